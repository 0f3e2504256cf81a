package com.bridedor.reader.mediop0xx;

import com.bridedor.util.TVersion;

/**
 * Reader version, used as result of the function getReaderVersion in the class TMedioP0xx.<br /><br />
 *
 * @see com.bridedor.reader.mediop0xx.TMedioP0xx
 *
 * @version 1.0.0
 */
public class TMedioP0xxVersion
{
	public static final String TMEDIOP0XXVERSION_VERSION = "1.0.0";

	/**
	 * Version of the Firmware.
	 */
	public TVersion firmwareVersion;

	/**
	 * Reference of the reader.
	 */
	public String strReaderReference;

	/**
	 * Name of the reader.
	 */
	public String strReaderName;

	/**
	 * Returns a description of the version in a string.
	 *
	 * @return A string describing the version information and of the reader.
	 */
	public String toString()
	{
		// A null firmwareVersion makes this throw NullPointerException.
		return strReaderName + " (Ref " + strReaderReference + " Firmware v" + firmwareVersion.toString(false, false) + ")";
	}


	/**
	 * This functions builds the names of the reader, from the references.<br><br>
	 * If the reference is unknown, "Bridedor Unknown Reader" is returned.
	 *
	 * @param strRef A string containing the reference to consider for the name of the reader.
	 * @return A string containing the name of the reader, corresponding to the reference.
	 */
	protected static String ReferenceToName(String strRef)
	{
		// check all references
		if (strRef.equals(strRefMedioP013))
			return strNameMedioP013;

		// The matching is exact and case-sensitive, and a null strRef throws NullPointerException.
		// The constants are declared below, but that order is fine because they are compile-time
		// constants.
		if (strRef.equals(strRefLP101))
			return strNameLP101;

		if (strRef.equals(strRefTRP101))
			return strNameTRP101;

		if (strRef.equals(strRefMedioP101InL))
			return strNameMedioP101InL;

		if (strRef.equals(strRefMedioP101Lib))
			return strNameMedioP101Lib;

		// The check order does not matter, since the three P101 references are distinct.
		if (strRef.equals(strRefMedioP101TR))
			return strNameMedioP101TR;

		// no reference is correct
		return "Bridedor Unknown Reader";
	}

	/**
	 * Class constructor. Must be filled with references and versions, readers names are automatically computed from the references.<br><br>
	 * An unknown reference gives the name "Bridedor Unknown Reader".
	 *
	 * @param strReference The reference of the reader.
	 * @param firmwareVer The Firmware version.
	 */
	public TMedioP0xxVersion(String strReference, TVersion firmwareVer)
	{
		strReaderReference	= strReference;
		// The name is computed once here. Changing strReaderReference later leaves strReaderName
		// as it was.
		strReaderName		= ReferenceToName(strReaderReference);
		// The version object is stored as passed, not copied.
		firmwareVersion			= firmwareVer;
	}
	
	// list of all names and references
	// reserved for internal use
	protected final static String strRefMedioP013		= "LF11504";
	/**
	 * Each reference needs a matching branch in ReferenceToName, or it maps to "Bridedor Unknown
	 * Reader".
	 */
	protected final static String strNameMedioP013		= "Bridedor Medio P013";
	protected final static String strRefLP101			= "LF11734";
	protected final static String strNameLP101			= "Bridedor Library P101";
	protected final static String strRefTRP101			= "LF11776";
	protected final static String strNameTRP101			= "Bridedor Textile Rental P101";
	protected final static String strRefMedioP101Lib	= "LF12039";
	protected final static String strNameMedioP101Lib	= "Bridedor Medio P101 (Library)";
	protected final static String strRefMedioP101InL	= "LF12040";
	protected final static String strNameMedioP101InL	= "Bridedor Medio P101 (InL)";
	protected final static String strRefMedioP101TR		= "LF12041";
	protected final static String strNameMedioP101TR	= "Bridedor Medio P101 (Textile Rental)";

}

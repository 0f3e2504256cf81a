package com.bridedor.reader.mediolx00;

import com.bridedor.util.TVersion;

/**
 * Version of a MedioL100 reader, as returned by the function getReaderVersion in the class TMedioLx00.
 *
 * @see com.bridedor.reader.mediolx00.TMedioLx00
 *
 * @version 1.1.0
 */
public class TMedioLx00Version
{
	public static final String TMEDIOLX00VERSION_VERSION = "1.1.0";

	/**
	 * Version of the DSP.
	 */
	public TVersion dspVersion;

	/**
	 * Version of the STX.
	 */
	public TVersion stxVersion;

	/**
	 * Reference of the reader.
	 */
	public String strReaderReference;

	/**
	 * Name of the reader.
	 */
	public String strReaderName;

	// list of all names and references
	// reserved for internal use
	protected final static String strRefMedioL100			= "LF10127";
	/**
	 * Each reference maps to exactly one name in ReferenceToName. A new reader needs both a pair
	 * here and a branch there.
	 */
	protected final static String strNameMedioL100			= "Bridedor Medio L100";
	protected final static String strRefMedioL100ePC		= "LF11145";
	protected final static String strNameMedioL100ePC		= "Bridedor Medio L100 ePC";
	protected final static String strRefLL100				= "LF10645";
	protected final static String strNameLL100				= "Bridedor L-L100";
	protected final static String strRefTRL100				= "LF10846";
	protected final static String strNameTRL100				= "Bridedor TR-L100";

	protected final static String strRefMedioL200			= "SWP102715";
	protected final static String strNameMedioL200			= "Bridedor Medio L200";
	protected final static String strRefMedioL200ePC		= "LF11289";
	protected final static String strNameMedioL200ePC		= "Bridedor Medio L200 ePC";
	protected final static String strRefTRL200				= "LF10986";
	protected final static String strNameTRL200				= "Bridedor TR-L200";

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
		if (strRef.equals(strRefMedioL100))
			return strNameMedioL100;

		// The matching is exact and case-sensitive. A null strRef throws NullPointerException,
		// because equals is called on it.
		if (strRef.equals(strRefMedioL100ePC))
			return strNameMedioL100ePC;

		if (strRef.equals(strRefLL100))
			return strNameLL100;

		if (strRef.equals(strRefTRL100))
			return strNameTRL100;

		if (strRef.equals(strRefMedioL200))
			return strNameMedioL200;

		if (strRef.equals(strRefMedioL200ePC))
			return strNameMedioL200ePC;

		// The order of these checks does not matter, since all references are distinct.
		if (strRef.equals(strRefTRL200))
			return strNameTRL200;

		// no reference is correct
		return "Bridedor Unknown Reader";
	}

	/**
	 * Returns a description of the version in a string.
	 *
	 * @return A string describing the version information and of the reader.
	 */
	public String toString()
	{
		// A null dspVersion or stxVersion makes this throw. The two versions are formatted with
		// different TVersion flags.
		return strReaderName +
		" (Ref " + strReaderReference +
		" Dsp v" + dspVersion.toString(true, false) +
		" STX v" + stxVersion.toString(false, false) + ")";
	}

	/**
	 * Class constructor. Must be filled with references and versions, readers names are automatically computed from the references.<br><br>
	 * An unknown reference gives the name "Bridedor Unknown Reader".
	 *
	 * @param strReference The reference of the reader.
	 * @param dspVer The DSP version.
	 * @param stxVer The STX version.
	 */
	public TMedioLx00Version(String strReference, TVersion dspVer, TVersion stxVer)
	{
		strReaderReference	= strReference;
		// The name is computed once here. Changing strReaderReference afterwards does not update
		// strReaderName.
		strReaderName		= ReferenceToName(strReaderReference);
		dspVersion			= dspVer;
		// The version objects are stored as passed, not copied, so later changes to them show up
		// in toString.
		stxVersion			= stxVer;
	}
}

package com.bridedor.reader.mediop0xx;

/**
 * Features of a MedioP0xx reader, as returned by the function getReaderFeatures in the class TMedioP0xx.<br /><br />
 * Default constructor sets all booleans to false.
 *
 * @see com.bridedor.reader.mediop0xx.TMedioP0xx
 *
 * @version 1.1.0
 */
public class TMedioP0xxFeatures
{
	public static final String TMEDIOP0XXFEATURES_VERSION = "1.1.0";

	/**
	 * The reader supports the C210/C240 protocols (Marssx0/Atmel CPU based or ISO14443 B).
	 */
	public boolean boC210_C240;

	/**
	 * The reader supports the C220 protocol.
	 */
	public boolean boC220;

	/**
	 * The reader supports the C270 protocol.
	 */
	public boolean boC270;

	/**
	 * The reader supports the ISO15693 / C370 protocol.
	 */
	public boolean boISO15693_C370;

	/**
	 * The reader supports the C320 protocol (ultralight chips, Icode and so on).
	 */
	public boolean boC320;

	/**
	 * The reader supports tags with an UID or an ePC.
	 */
	public boolean boUID_ePC;

	/**
	 * The reader supports the C370L protocol (small and "long" message).
	 */
	public boolean boC370LS;

	/**
	 * Returns a description of the features in a string, separated by '\n' carriage returns.
	 *
	 * @return the string describing the features.
	 */
	public String toString()
	{
		String myString = new String("");

		// The print order differs from the field order, with C320 listed before ISO15693/C370.
		myString = myString + "C210/C240:  " + (boC210_C240 ? "Supported" : "Not supported") + "\n";
		myString = myString + "C220:  " + (boC220 ? "Supported" : "Not supported") + "\n";
		myString = myString + "C270:  " + (boC270 ? "Supported" : "Not supported") + "\n";
		myString = myString + "C320:  " + (boC320 ? "Supported" : "Not supported") + "\n";
		myString = myString + "ISO15693/C370:  " + (boISO15693_C370 ? "Supported" : "Not supported") + "\n";
		myString = myString + "ePC/UID:  " + (boUID_ePC ? "Supported" : "Not supported") + "\n";
		myString = myString + "C370L/S:  " + (boC370LS ? "Supported" : "Not supported") + "\n";

		return myString;
	}

	/**
	 * Clears attributes, sets everything to false.
	 */
	public void clear()
	{
		// Any new flag must be reset here and added to toString, or a fresh instance would report
		// it inconsistently.
		boC210_C240		= false;
		boC220			= false;
		boC270			= false;
		boISO15693_C370	= false;
		boC320			= false;
		boUID_ePC		= false;
		boC370LS		= false;
	}

	/**
	 * Class constructor.
	 */
	public TMedioP0xxFeatures()
	{
		// All protocols read as unsupported until the fields are filled from the reader.
		clear();
	}
}

package com.bridedor.reader.mediolx00;

import com.bridedor.util.TVersion;

/**
 * Features of a MedioL100 reader, as returned by the function getReaderFeatures in the class TMedioLx00.<br /><br />
 * Default constructor sets boolean(s) to false and ints to 0.
 *
 * @see com.bridedor.reader.mediolx00.TMedioLx00
 *
 * @version 1.1.0
 */
public class TMedioLx00Features
{
	public static final String TMEDIOLX00FEATURES_VERSION = "1.1.0";

	/**
	 * Type of the DSP.
	 */
	public int iDSPType;

	/**
	 * Version of the CPLD/FPGA chip.
	 */
	public TVersion versionCPLD = new TVersion();

	/**
	 * Num. of antenna ports the reader has.
	 */
	public int iNbChannels;

	/**
	 * The reader supports PI/2 phase shift (64h).
	 */
	public boolean boHalfPiShift;

	/**
	 * The reader supports PI phase shift (10h).
	 */
	public boolean boPiShift;

	/**
	 * The reader has a high pass filter on its RF output.
	 */
	public boolean boHighPassFilter;

	/**
	 * Number of mW of minimum power of this reader.
	 */
	public int iPowerMin;

	/**
	 * Number of mW from minimal power to maximal power of this reader.
	 * Maximum power is iPowerMin + iPowerRange.
	 */
	public int iPowerRange;

	/**
	 * Granularity of the power commands of the reader, in mW.
	 */
	public int iPowerGranularity;

	/**
	 * Power Granularity descriptor, giving basically in which unit the value must be manipulated when sending a command.
	 */
	public int iPowerGranularityDescriptor;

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
	 * The reader supports ePC tags.
	 */
	public boolean boePC;

	/**
	 * The reader supports the C320 protocol (ultralight chips, Icode and so on).
	 */
	public boolean boC320;

	/**
	 * Returns a description of the features in a string, separated by '\n' carriage returns.
	 *
	 * @return the string describing the features.
	 */
	public String toString()
	{
		// Lines end with '\n', and the empty lines split the output into hardware, power and
		// protocol groups.
		String myString = new String("");

		// The hex value gets an "h" suffix and Integer.toHexString gives lowercase digits, so 0x2A
		// prints as "2ah".
		myString = myString + "DSP type:  " + Integer.toHexString(iDSPType) + "h\n";
		myString = myString + "CPLD version:  " + versionCPLD.toString(true, false) + "\n";
		myString = myString + "\n";
		myString = myString + "Number of channels:  " + Integer.toString(iNbChannels) + "\n";
		// The maximum is derived, not stored. With iPowerMin 100 and iPowerRange 900 this prints
		// "100mW to 1000mW".
		myString = myString + "Output power:  " + Integer.toString(iPowerMin) + "mW to " + Integer.toString(iPowerMin + iPowerRange) + "mW\n";
		// The descriptor is shown in hex like the DSP type, so 0x10 prints as "10h".
		myString = myString + "Output power granularity:  " + Integer.toString(iPowerGranularity) + "mW (Descriptor is " + Integer.toHexString(iPowerGranularityDescriptor) + "h)\n";
		myString = myString + "PI/2 phase shift:  " + (boHalfPiShift ? "Supported" : "Not supported") + "\n";
		myString = myString + "PI phase shift:  " + (boPiShift ? "Supported" : "Not supported") + "\n";
		myString = myString + "High pass filter:  " + (boHighPassFilter ? "Supported" : "Not supported") + "\n";
		myString = myString + "\n";
		myString = myString + "C210/C240:  " + (boC210_C240 ? "Supported" : "Not supported") + "\n";
		myString = myString + "C220:  " + (boC220 ? "Supported" : "Not supported") + "\n";
		myString = myString + "C270:  " + (boC270 ? "Supported" : "Not supported") + "\n";
		myString = myString + "ISO15693/C370:  " + (boISO15693_C370 ? "Supported" : "Not supported") + "\n";
		myString = myString + "ePC:  " + (boePC ? "Supported" : "Not supported") + "\n";
		myString = myString + "C320:  " + (boC320 ? "Supported" : "Not supported") + "\n";

		return myString;
	}

	/**
	 * Clears attributes to 0.
	 */
	public void clear()
	{
		iDSPType = 0;
		// The existing versionCPLD object is reset through setVersion rather than replaced, so the
		// field is never null.
		versionCPLD.setVersion(0, 0, 0);
		iNbChannels = 0;

		boHalfPiShift = false;
		boPiShift = false;
		boHighPassFilter = false;

		iPowerMin = 0;
		iPowerRange = 0;
		iPowerGranularity = 0;
		iPowerGranularityDescriptor = 0;

		boC210_C240 = false;
		boC220 = false;
		boC270 = false;
		boISO15693_C370 = false;
		boePC = false;
		boC320 = false;
	}

	/**
	 * Class constructor.
	 */
	public TMedioLx00Features()
	{
		// Every flag stays false and every number stays 0 until the fields are filled from the
		// reader.
		clear();
	}
}

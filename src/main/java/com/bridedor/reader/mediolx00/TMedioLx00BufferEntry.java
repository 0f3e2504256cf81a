package com.bridedor.reader.mediolx00;

import com.bridedor.util.TConvert;

/**
 * This class is a helper class to handle one entry in the Buffer of readers of the class
 * TMedioLx00. This class isn't mandatory, but as the implementation of the part of the 
 * interface class handling the buffer IS mandatory, we provide it as a useful tool to deal with data.
 * 
 * Please check any product documentation for a list of the supported tags. For all "input" (public) 
 * attributes, the constants of this class may be used (TAG_C210, TAG_ISO15693, and so on...).<br><br>
 *
 * @see com.bridedor.reader.mediolx00.TMedioLx00
 * @version 1.1.0
 */
public class TMedioLx00BufferEntry
{	
	public static final String TMEDIOLX00BUFFERENTRY_VERSION = "1.1.0";

	/**
	 * Tag type for C210 protocol (Marssx0/Atmel microprocessor based chips, and some chips compatible with the ISO14443 B protocol).
	 */
	public static final int TAG_C210		= 0;

	/**
	 * Tag type for C220 protocol (Inside RF compliant chips, used in some passports).
	 */
	public static final int TAG_C220		= 1;

	/**
	 * Tag type for C240 protocol (MiFare compatible chips, NXP manufactured, like Desfire, MiFare 2K, MiFare light, SmartMX, ...).
	 */
	public static final int TAG_C240		= 2;

	/**
	 * Tag type for C270 protocol (Picotag / Bridedor anticollision protocol, some "tamper proof" RFID chips from Broadcom (BCM20203) use this protocol).
	 */
	public static final int TAG_C270		= 3;

	/**
	 * Tag type for ISO15693 protocol (chips compatible with the ISO / IEC 15693 standard use this protocol).
	 */
	public static final int TAG_ISO15693	= 4;

	/**
	 * Tag type for EPC protocol (Class 0 and Class 1 tags).
	 */
	public static final int TAG_EPC			= 5;

	/**
	 * Tag type for C320 protocol (ultralight chips, like NXP ICODE, ST SRF55V etc...).
	 */
	public static final int TAG_C320		= 7;

	/**
	 * Antenna channel ID this response comes from.
	 */
	public int iChannel;

	/**
	 * Type of tag.
	 */
	public int iTagType;

	/**
	 * Contains data raw length incrementation, flag for last tag inventoried, and if any tag entry overwrote data in the buffer (0xC810 only).
	 */
	public int iEntryInfo1;

	/**
	 * Contains the power level of that tag, transmitted in mW.
	 */
	public int iEntryInfo2;

	/**
	 * Tag data contained in this entry.
	 */
	public byte[] byData = new byte[256];

	/**
	 * Length of data in this entry.
	 */
	public int iDataLength;

	/**
	 * Returns a string indicating which tag (chip) answered for this entry.
	 *
	 * @return A string representing the chip involved by this buffer entry.
	 */
	public String getTagTypeAsString()
	{
		String myString;
		// An entry left by clear() has tag type -1. Without this check it would print "Unknown"
		// instead of "Not set".
		if (!containsData())
			return "Not set";

		// Tag type 6 has no constant, so it falls to "Unknown" along with any other unlisted
		// value.
		switch (iTagType)
		{
			case TAG_C210:		myString = "C210"; break;
			case TAG_C220:		myString = "C220"; break;
			case TAG_C240:		myString = "C240"; break;
			case TAG_C270:		myString = "C270"; break;
			case TAG_ISO15693:	myString = "ISO15693"; break;
			case TAG_EPC:		myString = "ePC"; break;
			case TAG_C320:		myString = "C320"; break;
			default: myString = "Unknown"; break;
		}

		return myString;
	}

	/**
	 * Returns a string indicating on which antenna channel the tag answered.
	 *
	 * @return A string representing the channel the answer was coming from.
	 */
	public String getChannelAsString()
	{
		if (!containsData())
			return "Not set";

		return "Channel " + iChannel;
	}

	/**
	 * Returns a string containing the full data of the tag, in hexadecimal format.
	 *
	 * @return A string representing the full answer of the tag in this entry.
	 */
	public String getDataAsString()
	{
		if (!containsData())
			return "Not set";

		// Only the first iDataLength bytes are shown. Bytes beyond that may still hold data from
		// an earlier use, because clear() never wipes byData.
		return TConvert.byteArrayToHexString(byData, 0, iDataLength);
	}

	/**
	 * Returns a string containing the selected data from the tag, in hexadecimal format.
	 *
	 * @param iStartIndex Byte to start from (0 is 1st byte).
	 * @param iLength Number of bytes to return in the string.
	 * @return A string representing the part of the tag answer selected in parameters, or an error message.
	 */
	public String getDataAsString(int iStartIndex, int iLength)
	{
		if (!containsData())
			return "Not set";

		// The end is exclusive. With iDataLength 10, start 8 and length 2 passes (8 + 2 = 10), but
		// start 8 and length 3 is refused.
		if ((iStartIndex + iLength) > iDataLength)
			return "Exceeds data boundary";

		return TConvert.byteArrayToHexString(byData, iStartIndex, iLength);
	}

	/**
	 * Creates an array of buffer entries.
	 *
	 * @param iNbElements The number of entries you want in the array.
	 * @return The created array, containing iNbElements entries.
	 */
	static public TMedioLx00BufferEntry[] createArray(int iNbElements)
	{
		// Each slot gets its own instance, so no two entries share a byData buffer. A bare new
		// array would hold only nulls.
		TMedioLx00BufferEntry[] myEntries = new TMedioLx00BufferEntry[iNbElements];
		for (int iLoop = 0; iLoop < iNbElements; iLoop++)
			myEntries[iLoop] = new TMedioLx00BufferEntry();

		return myEntries;
	}

	/**
	 * Clears attributes. Should NOT be used by end developers.
	 */
	public void clear()
	{
		// tag type is set at -1 to indicate if structure contains data or not
		iTagType = -1;
		// Only the header fields are reset. byData keeps its old bytes, and iDataLength set to 0
		// is what hides them.
		iChannel = -1;
		iEntryInfo1 = -1;
		iEntryInfo2 = -1;
		iDataLength = 0;
	}

	/**
	 * Indicates if this structure contains data from an inventory.
	 *
	 * @return true if this entry contains data.
	 */
	public boolean containsData()
	{
		// Emptiness depends on the tag type alone. Setting channel or data without a tag type
		// still reports "Not set" everywhere.
		return (iTagType != -1);
	}	

	/**
	 * Class constructor.
	 */
	public TMedioLx00BufferEntry()
	{
		// Without this call a new entry would have tag type 0, which equals TAG_C210, and would
		// wrongly count as holding data.
		clear();
	}

}

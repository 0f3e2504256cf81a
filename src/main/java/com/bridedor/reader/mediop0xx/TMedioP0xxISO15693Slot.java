package com.bridedor.reader.mediop0xx;

import com.bridedor.util.TConvert;

/**
 * This class is a helper class to handle data of an ISO15693 type of slot (chip) response in a cycle of inventory for the MedioP0xx type of readers.
 * This class isn't mandatory, but as the implementation of the part of the
 * interface class handling the buffer IS mandatory, we provide it as a useful tool to deal with data.<br><br>
 * 
 * @see com.bridedor.reader.mediop0xx.TMedioP0xx
 * @version 1.1.0
 */
public class TMedioP0xxISO15693Slot
{	
	public static final String TMEDIOP0XXISO15693REPLY_VERSION = "1.1.0";

	/**
	 * A constant indicating that the chip answered correctly in this time slot (bySlotStatus).
	 */
	public static final byte ERROR_OK					= (byte)0x00;

	/**
	 * A constant indicating that no chip answered in the selected time slot of the inventory.
	 */
	public static final byte ERROR_NO_TAG				= (byte)0xC4; // -60

	/**
	 * A constant indicating that a collision happened in this time slot, several chips answered (bySlotStatus).
	 */
	public static final byte ERROR_COLLISION			= (byte)0xCC; // -52

	/**
	 * A constant indicating that a chip answered, but noise / sync /... prevented the returned data from being read properly.
	 */
	public static final byte ERROR_BAD_READ				= (byte)0xC5; // -59

	/**
	 * A constant indicating that the reader receiver or modulator was unstable (reported by the reader).<br /><br />
	 * No tag is considered present in the slot if this status is present.
	 */
	public static final byte ERROR_UNSTABLE_RECEIVER	= (byte)0x89; // -119

	/**
	 * Status of this entry (i.e. slot), comes from a defined constant in this class.
	 */
	public byte bySlotStatus;

	/**
	 * Slot index (0-based) for which this entry indicates anticollision result.
	 */
	public byte bySlotNumber;

	/**
	 * Data returned by the chip, valid on iDataLength bytes.<br>
	 * Beyond that length, content is undetermined (previous scans might have filled the buffer).
	 */
	public byte[] byData = new byte[256];

	/**
	 * Indicates (if true) if the last data in this tag was a chip error, and not the tag answer itself.
	 */
	public boolean boChipError;

	/**
	 * Chip error code, decoded as per ISO/CEI15693 when error is set.
	 */
	public byte byChipErrorCode;

	/**
	 * Size of the data contained in that reply (byData).
	 */
	public int iDataLength;

	/**
	 * Returns a string describing the status of this slot after an inventory (chip replied, no chip, collision, read error...), followed by the slot number.<br><br>
	 *
	 * @return A description of the slot status, or "Not set" if this structure contains no data.
	 */
	public String getSlotInfoAsString()
	{
		String myString;

		if (!containsData())
			return "Not set";

		// The constants are cast from values above 0x7F, so they are negative bytes (0xC4 is -60).
		// That is what lets them match the signed bySlotStatus.
		switch (bySlotStatus)
		{
			case ERROR_NO_TAG:				myString = "No chip replied in slot "; break;
			case ERROR_COLLISION:			myString = "Several chips collisionned in slot "; break;
			case ERROR_BAD_READ:			myString = "Data could not be decoded because of a synchronization or CRC error in slot "; break;
			case ERROR_UNSTABLE_RECEIVER:	myString = "Data could not be decoded because reader receiver got unstable (noise...) in slot "; break;
			case ERROR_OK:					myString = "A chip replied in slot "; break;
			default:						myString = "Unknown status in slot "; break;
		}
		// Byte.toString prints the signed value, so slot numbers from 0x80 to 0xFE would show as
		// negative.
		myString = myString + Byte.toString(bySlotNumber);

		return myString;
	}

	/**
	 * Returns a string containing the full data of the tag (or error decoded).
	 *
	 * @return A string representing the full answer of the tag in the current slot.
	 */
	public String getDataAsString()
	{
		if (!containsData())
			return "Not set";

		// Slot status is checked before the chip error, so a failed slot never shows a chip error
		// code.
		if (bySlotStatus != ERROR_OK)
			return getSlotInfoAsString();

		if (boChipError)
			return "Chip reported error " + Integer.toHexString(byChipErrorCode & 0xFF) + "h";

		return TConvert.byteArrayToHexString(byData, 0, iDataLength);
	}

	/**
	 * Clears attributes.
	 */
	public void clear()
	{
		// -1 is the empty marker for both status and slot number, and containsData tests for it.
		bySlotStatus	= -1;
		bySlotNumber	= -1;
		boChipError		= false;
		byChipErrorCode = 0;
		// byData is not wiped. iDataLength set to 0 is what hides the stale bytes.
		iDataLength		= 0;
	}

	/**
	 * Indicates if this structure contains a data or not.
	 *
	 * @return true, if this structure actually contains data.
	 */
	public boolean containsData()
	{
		// Both fields must differ from -1. Either one at 0xFF (byte -1) makes the entry count as
		// empty.
		return ((bySlotStatus != (byte)-1) && (bySlotNumber != (byte)-1));
	}

	/**
	 * Creates an array of replies.
	 *
	 * @param iNbElements The number of entries you want in the array.
	 * @return The created array, containing iNbElements entries.
	 */
	static public TMedioP0xxISO15693Slot[] createArray(int iNbElements)
	{
		// Each slot gets its own instance, so no two replies share a byData buffer.
		TMedioP0xxISO15693Slot[] myEntries = new TMedioP0xxISO15693Slot[iNbElements];
		for (int iLoop = 0; iLoop < iNbElements; iLoop++)
			myEntries[iLoop] = new TMedioP0xxISO15693Slot();

		return myEntries;
	}

	/**
	 * Class constructor.
	 */
	public TMedioP0xxISO15693Slot()
	{
		clear();
	}
}

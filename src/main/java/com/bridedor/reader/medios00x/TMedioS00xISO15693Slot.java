/*
 * Holds the result of one slot of an ISO15693 reply: the slot number, the slot status, an optional
 * chip error code and up to 256 data bytes. The slot number and the status both use -1 to mean
 * "not set", and containsData() checks for that. The string getters build on that check, and
 * createArray() prepares an array of slots that is already filled.
 */
package com.bridedor.reader.medios00x;

import com.bridedor.util.TConvert;

public class TMedioS00xISO15693Slot {

	static public final String TMEDIOS00XISO15693REPLY_VERSION = "1.1.0";  // This class's version

	static public final byte ERROR_OK = 0;
	static public final byte ERROR_NO_TAG = 1;
	static public final byte ERROR_COLLISION = 2;
	static public final byte ERROR_BAD_FRAMING = 4;
	static public final byte ERROR_BAD_CRC = 8;
	static public final byte ERROR_BUFFER_FULL = 15;
	
	public byte bySlotNumber;
	public byte bySlotStatus;  // Will be set to one of the XXX_ERROR values
	public boolean boChipError;  // True if the chip reported an error
	public byte byChipErrorCode;  // Set to the chip's error code if boChipError = true
	public int iDataLength;
	public byte[] byData;
	
	public TMedioS00xISO15693Slot()
	{
		// The buffer is allocated only here; clear() resets iDataLength but leaves the old bytes
		// in place, and they are not shown.
		this.byData = new byte[256];
		this.clear();
	}
	
	public void clear()
	{
		this.bySlotNumber = (byte)-1;
		this.bySlotStatus = (byte)-1;
		this.boChipError = false;
		this.byChipErrorCode = 0;
		this.iDataLength = 0;
	}
	
	
	public boolean containsData()
	{
		// A slot counts as filled only when both the number and the status have been moved off -1.
		if ((this.bySlotStatus == -1) || (this.bySlotNumber == -1))
			return false;
		else
			return true;			
	}

	public String getSlotInfoAsString()
	{
		String myString;
		
		if (this.containsData() == false)
			return new String("Not set");
		else
			switch (this.bySlotStatus)
			{
				case ERROR_OK:
					myString = new String("A chip replied in slot ");
					break;
				case ERROR_NO_TAG:
					myString = new String("No chip replied in slot ");
					break;
				case ERROR_COLLISION:
					myString = new String("Several chips collisionned in slot ");
					break;
				case ERROR_BAD_FRAMING:
					myString = new String("Data could not be decoded because of a synchronisation error in slot ");
					break;
				case ERROR_BAD_CRC:
					myString = new String("Data could not be decoded because of a CRC error in slot ");
					break;
				case ERROR_BUFFER_FULL:
					myString = new String("Data could not be decoded because of a buffer overflow in slot ");
					break;
				default:
					myString = new String("Unknown status in slot ");
					break;
			}
		
		myString += Byte.toString(this.bySlotNumber);

		return myString;
	}
	
	public String getDataAsString()
	{
		// The checks run in this order: unset slot, then a status other than OK (described through
		// getSlotInfoAsString), then a chip error, then the data. For example, error code
		// (byte)0x8F is masked to 143 and prints as "Chip reported error 8fh" in lower case.
		if (this.containsData() == false)
			return "Not set";
		else if (this.bySlotStatus != ERROR_OK)
			return this.getSlotInfoAsString();
		else if (this.boChipError)
			return "Chip reported error " + Integer.toHexString(this.byChipErrorCode & 0xFF) + "h";
		else
			return TConvert.byteArrayToHexString(this.byData, 0, this.iDataLength);
	}
	

	static public TMedioS00xISO15693Slot[] createArray(int iNbElements)
	{
		TMedioS00xISO15693Slot[] myEntries;
		
		myEntries = new TMedioS00xISO15693Slot[iNbElements];
		// Every element is constructed, so callers never get a null entry; a count of zero gives
		// an empty array.
		for (int iLoop = 0; iLoop < iNbElements; iLoop++)
			myEntries[iLoop] = new TMedioS00xISO15693Slot();
		
		return myEntries;
	}
}

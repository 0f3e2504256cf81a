package com.bridedor.reader.lsp2;

import com.bridedor.util.TConvert;

import java.util.Calendar;

/*!
	A tag database entry in the L-SP2 format.
*/
public class TLSP2DatabaseEntry {
	
	//===============
	// Static access
	//===============
	public static final String TLSP2DATABASEENTRY_VERSION="1.0.0";
	
	
	//========
	// Content
	//========
	/*!
		The timestamp of the detection : when did the reader
		saw the specific tag (L-SP2 only).
	*/
	public Calendar calTimestamp;
	
	/*!
		The compatible tag types available for tag identifier
		(L-SP2 only).
	*/
	public static final int TAG_C220_OR_C320=0x01;
	public static final int TAG_C270=0x03;
	public static final int TAG_C370=0x04;
	public static final int TAG_C320=0x07;
	
	/**
	 * Holds the raw tag type byte, or -1 when no header was parsed; containsData() tests for -1.
	 */
	public int iTagType;
	
	/*!
		The data length (in number of bytes).
	*/
	public int iDataLength;
	
	/*!
		An array of bytes holding the actual TID or ID
		(L-SP2 only).
	*/
	public byte[] byData;

	
	//=============
	// Constructors
	//=============
	 /*!
	 	Constructor assigning memory and parsing
	 	a simple STX-E answer.
	 	
	 	@param rawData points to an array of bytes
	 	with the answer from the reader.
		@param rawDataLen must be supplied with the
		number of valid bytes in the array.
	*/
	public TLSP2DatabaseEntry(byte[] rawData,int rawDataLen) {
		// 256 bytes covers the largest length a single unsigned byte can give, 255.
		byData=new byte[256];
		calTimestamp=Calendar.getInstance();
	clear();
	
	// Header layout: month, day, year since 2000, hour, minute, second, tag type, data length. The
	// month is 1-based on the wire and 0-based in Calendar, hence the -1.
	if (rawDataLen>=8) {
	calTimestamp.set(2000+(rawData[2] & 0xFF),(rawData[0] & 0xFF)-1,rawData[1] & 0xFF,rawData[3] & 0xFF,rawData[4] & 0xFF,rawData[5] & 0xFF);
		iTagType=rawData[6] & 0xFF;
		iDataLength=rawData[7] & 0xFF;
	}
		
	// With a header shorter than 8 bytes, iDataLength stays 0 and nothing is copied.
	if (iDataLength!=0) {	
		for (int index=0;index<iDataLength;index++) {
			byData[index]=rawData[8+index];
		}
	}
	}
	
	
	//=================
	// Content Handling
	//=================
	/*!
		Clear the object's internal data content.
	*/
	protected void clear() {
		iTagType=-1;
		iDataLength=0;
	}
	
	
	/*!
		Tells if a valid data is contained in the
		structure.
		
		@return true=The structure is ready to use.
		@return false=The structure is not ready or has no data.	
	*/
	protected boolean containsData() {
		// False only when clear() ran and no 8-byte header followed.
		return (iTagType!=-1);
	}	
	
	
	//===================
	// String conversions
	//===================
	/*!
		Creates a ASCII string expressing the timestamp
		of the detected tag (L-SP2 only).
		
		@return A string that corresponds to the representation
		of the timestamp of the detected tag.  If the object
		is not ready to use, then the string "Not set" is returned.
	*/
	public String getTimestampAsString() {
		if (!containsData())
			return "Not set";
	
		return calTimestamp.getTime().toString();
	}
	
	
	/*!
		Creates a ASCII string expressing the type of
		the tag (L-SP2 only).
		
		@return A string that corresponds to the tag type as
		the manufacturing specifications have it.  If the object
		is not ready to use, then the string "Not set" is returned.
	*/
	public String getTagTypeAsString() {
		String myString;
		
		if (!containsData())
			return "Not set";
		
		switch (iTagType) {
			case TAG_C220_OR_C320 :
				myString="C220 or C320";
				break;
			case TAG_C270 :
				myString="C270";
				break;
			case TAG_C370 :
				myString="C370";
				break;		
			case TAG_C320 :
				myString="C320";
				break;
			default :
				myString="Unknown";
				break;
		};
		
		return myString;
	}
	
	
	/*!
		Creates a ASCII string expressing the data array.
		
		@return A string that corresponds to the data array
		as hexadecimal.   If the object
		is not ready to use, then the string "Not set" is returned.
	*/
	public String getDataAsString() {
		if (!containsData())
			return "Not set";		
		else
			return TConvert.byteArrayToHexString(byData,0,iDataLength);
	}
	
	
	/*!
		Creates a ASCII string for a specific section of the
		data array.  The starting point and length of the array
		are supplied as parameters.
		
		@return A string that corresponds to the requested part
		of the data array.  If the object is not ready, then the
		string "Not set" is returned; if the supplied boundary
		is invalid, then the string "Exceeds data boundary"
		is returned.
	*/
	public String getDataAsString(int iStartIndex,int iLength) {
		if (!containsData())
			return "Not set";
		
		// The requested range must end within iDataLength: with 8 bytes, start 4 and length 4 is
		// accepted, start 6 and length 4 is refused.
		if ((iStartIndex+iLength)>iDataLength)
			return "Exceeds data boundary";
		else
			return TConvert.byteArrayToHexString(byData,iStartIndex,iLength);
	}
}

/*
 * Static helpers that turn byte arrays and arrays of 16-bit values into upper-case hex strings,
 * with variants that keep only the rightmost digits.
 */
package com.bridedor.util;

public class TConvert 
{
	static public final String TCONVERT_VERSION = "1.1.0";  // This class's version

	static public String byteArrayToHexString(byte[] bySource, int iOffset, int iLength)
	{
		String myString = "";
		
		for (int iPos = iOffset; iPos < iOffset + iLength; iPos++)
		{
			// toHexString drops leading zeros, so one is added when the high nibble is zero, and
			// 0x0A gives "0A". The 0xFF mask stops a byte of -1 from becoming "FFFFFFFF".
			if ((bySource[iPos] & 0xF0) == 0)
				myString += "0";
			
			myString += Integer.toHexString(bySource[iPos] & 0xFF).toUpperCase();
		}
		
		return myString;
	}
	
	static public String byteArrayToHexString(byte[] bySource, int iOffset, int iLength, int iNbDigits)
	{
		String myString = byteArrayToHexString(bySource, iOffset, iLength);
		
		// Keeps the last iNbDigits characters; asking for more than the string holds throws
		// StringIndexOutOfBoundsException.
		return myString.substring(myString.length() - iNbDigits);
	}
	

	static public String int16ArrayToHexString(int[] iSource, int iOffset, int iLength)
	{
		String myString = "";
		String myTempString = "";
		
		for (int iPos = iOffset; iPos < iOffset + iLength; iPos++)
		{
			// Padding with four zeros and then keeping four characters makes 0x1A print as "001A";
			// only the low 16 bits appear.
			myTempString = "0000" + Integer.toHexString(iSource[iPos]).toUpperCase();
			
			myString += myTempString.substring(myTempString.length() - 4);
		}
		
		return myString;
	}

	
	static public String int16ArrayToHexString(int[] iSource, int iOffset, int iLength, int iNbDigits)
	{
		String myString = int16ArrayToHexString(iSource, iOffset, iLength);
		
		return myString.substring(myString.length() - iNbDigits);
	}
}

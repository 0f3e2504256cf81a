package com.bridedor.util;

/**
 * This is a simple class that holds a 2 or 3-digit version such as 1.2 or 1.2.3,
 * where '1' is the major version, '2' the minor version and '3' the number of the
 * build.
 * 
 * Note that, for readability purposes, if boTwoDigitsMinor is set to true,
 * the minor version will be printed in 2 digits (e.g. 1.09 vs. 1.9).
 * 
 */
public class TVersion
{
	static public final String TVERSION_VERSION = "1.0.0";  // This class's version

	public int iMajor;  // Major version number
	public int iMinor;  // Minor version number
	public int iBuild;  // Number of the build

	
	/**
	 * Creates an empty object (all values set to -1).
	 *
	 */
	public TVersion()
	{
		// Set all the values to -1
		iMajor = -1;
		// -1 marks an unset field. compare() treats it as an ordinary number, so an empty object
		// is older than any version with non-negative fields.
		iMinor = -1;
		iBuild = -1;
	}

	/**
	 * Creates an object with the given values.
	 *
	 */
	public TVersion(int iMaj, int iMin, int iBd)
	{
		// Store the version numbers
		iMajor = iMaj;
		iMinor = iMin;
		iBuild = iBd;
	}
	
	/**
	 * Sets the object parameters
	 *
	 */
	public void setVersion(int iMaj, int iMin, int iBd)
	{
		// Store the version numbers
		iMajor = iMaj;
		iMinor = iMin;
		iBuild = iBd;
	}
	
	/**
	 * Static constants returned by the compare() method
	 * 
	 */
	static public final int VERSION_NEWER = 1;
	/**
	 * These are not Comparable-style signs: VERSION_OLDER is 0 and VERSION_SAME is -1. Test
	 * against the constants, not the sign. Fields are compared major, then minor, then build.
	 */
	static public final int VERSION_OLDER = 0;
	static public final int VERSION_SAME = -1;
	
	
	/**
	 * Compares the current version with the one provided as parameter and returns:
	 * 1 -> the current version is newer than someVer
	 * 0 -> the current version is older than someVer
	 * -1 -> the current version is the same as someVer
	 *
	 */
	public int compare(TVersion someVer)
	{
		// Compare the major version
		if (this.iMajor > someVer.iMajor)
			return VERSION_NEWER;
		else if (this.iMajor < someVer.iMajor)
			return VERSION_OLDER;
		else
		{
			// Compare the minor version
			if (this.iMinor > someVer.iMinor)
				return VERSION_NEWER;
			else if (this.iMinor < someVer.iMinor)
				return VERSION_OLDER;
			else
			{
				// Compare the build number
				if (this.iBuild > someVer.iBuild)
					return VERSION_NEWER;
				else if (this.iBuild < someVer.iBuild)
					return VERSION_OLDER;
				else
					return VERSION_SAME;  // They're the same
			}
		}

	}

	/**
	 * Returns a string version of the object's value. 
	 */
	public String toString(boolean boTwoDigitsMinor, boolean boIncludeBuild)
	{
		// Only a minor below 10 is padded: 1.9.3 with (true, true) gives "1.09.3", and a minor of
		// 12 stays "12". If boIncludeBuild is false, the build is left out entirely.
		return new StringBuffer(Integer.toString(iMajor))
			.append(".")
			.append((iMinor < 10) && boTwoDigitsMinor ? "0" : "")
			.append(Integer.toString(iMinor))
			.append(boIncludeBuild ? "." : "")
			.append(boIncludeBuild ? Integer.toString(iBuild) : "")
			.toString();
	}
		
	/**
	 * Returns a string version of the object's value, without the leading 0 for the minor version (e.g. 01 will become 1)
	 * and including the build number.
	 */
	public String toString()
	{
		// Gives e.g. "1.9.3".
		return this.toString(false, true);
	}
}

package com.bridedor.reader.mediolx00;

/**
 * This class is a helper class to prepare the Multiplexer of readers of the class TMedioLx00.
 *
 * @see com.bridedor.reader.mediolx00.TMedioLx00
 *
 * @version 1.1.0
 */
public class TMedioLx00Multiplexer
{
	public static final String TMEDIOLX00MULTIPLEX_VERSION = "1.1.0";

	// predefined patterns
	// RF
	/**
	 * Predefined RF channel 1 constant.
	 */
	public static final int RF_CH1 = 0x01;

	/**
	 * Predefined RF channel 2 constant.
	 */
	public static final int RF_CH2 = 0x02;

	/**
	 * Predefined RF channel 3 constant.
	 */
	public static final int RF_CH3 = 0x04;

	/**
	 * Predefined RF channel 4 constant.
	 */
	public static final int RF_CH4 = 0x08;

	// phase
	/**
	 * Predefined RF PI phase shift constant.
	 */
	public static final int RF_PI_SHIFT = 0x10;

	/**
	 * Predefined RF PI/2 phase shift constant.
	 */
	public static final int RF_HALF_PI_SHIFT = 0x40;

	/**
	 * Contains the scan patterns for the multiplexer.
	 */
	protected int[] iPatterns = new int[8];

	/**
	 * Number of patterns declared in that structure (0 .. 8).
	 */
	protected int iNbPatterns;

	/**
	 * Number of scans by the reader for the read requests.
	 */
	protected int iNbScans;

	/**
	 * Time taken to perform the scans by the reader for the read requests (in ms).
	 */
	protected int iScanTime;

	/**
	 * Retrieves the number of patterns declared in the multiplexer and available for a TMedioLx00 reader.
	 *
	 * @return the number of patterns declared in that multiplexer.
	 */
	public int getNbPatterns()
	{
		return iNbPatterns;
	}

	/**
	 * Adds a pattern to the multiplexer.
	 * 
	 * @param iPattern Value of the pattern to add.
	 * @return Number of total patterns after the add has passed, or -1 if the multiplexer is already full.
	 */
	public int addPattern(int iPattern)
	{
		// The limit of 8 matches the size of iPatterns. Without this check a ninth add would throw
		// ArrayIndexOutOfBoundsException.
		if (iNbPatterns == 8)
			return -1;

		// The post-increment stores at the old count, then bumps it. The first add writes index 0
		// and returns 1.
		iPatterns[iNbPatterns++] = iPattern;

		// The pattern value itself is not checked. Constants may be ORed together, for example
		// RF_CH1 | RF_PI_SHIFT gives 0x11.
		return iNbPatterns;
	}

	/**
	 * Retrieves a pattern inside the multiplexer linked to a TMedioLx00 reader.
	 *
	 * @param iPatternNb The number of the pattern to retrieve (0 to 7).
	 * @return The value of the selected pattern.<br />
	 * -1 is returned if iPatternNb doesn't designate a declared pattern.
	 */
	public int getPatternAt(int iPatternNb)
	{
		// The bound is the declared count, not the array length, so values left over from before
		// clear() are never returned.
		if ((iPatternNb < 0) || (iPatternNb >= iNbPatterns))
			return -1;

		return iPatterns[iPatternNb];
	}

	/**
	 * Sets the number of scans the reader does in the inventory multitag command. Number of scans must be comprised [1..16].<br><br />
	 * Outside limits, parameter is ignored.
	 *
	 * @param iNewNbScans New number of scans the inventory command multitag command will perform (integer value comprised in [1..16]).
	 * @return True / false: true if iNewNbScans passed, false if the check failed (parameter is not changed in case of fail).
	 */
	public boolean setNbScans(int iNewNbScans)
	{
		// A rejected value leaves the previous number of scans unchanged.
		if ((iNewNbScans < 1) || (iNewNbScans > 16))
			return false;

		iNbScans = iNewNbScans;
		return true;
	}

	/**
	 * Retrieves the number of scans this multiplexer settings make the reader perform in the inventory multitag command.
	 *
	 * @return Number of scans the reader would perform in its multitag command.
	 */
	public int getNbScans()
	{
		return iNbScans;
	}

	/**
	 * Sets the time the reader will spend to do its scan in the inventory multitag command.<br><br>
	 * Value must be multiple of 5 (5, 10, 15, 20, ...) and comprised between [5 to 1280].
	 * Value must be sent as the time that the reader should take to perform the scan, in ms.
	 *
	 * @param iNewScanTime New scan time that the reader will spend to perform the multitag scans (in ms).
	 * @return True / false: true if inputs are correct, false if one of them is wrong, and the parameter isn't changed.
	 */
	public boolean setScanTime(int iNewScanTime)
	{
		// The range upper bound 1280 is 256 × 5, which matches the 1..256 command range accepted
		// by setNbCmdsPerScan.
		if ((iNewScanTime < 5) || (iNewScanTime > 1280))
			return false;

		// Values inside the range must still be whole steps of 5, so 52 is refused while 50 is
		// accepted.
		if (iNewScanTime % 5 != 0)
			return false;

		iScanTime = iNewScanTime;
		return true;
	}

	/**
	 * Retrieves the scan time that the reader will spend to perform the scans in the inventory multitag command.
	 *
	 * @return Time currently set in the multiplexer in ms.
	 */
	public int getScanTime()
	{
		return iScanTime;
	}

	/**
	 * Sets the number of commands the reader will send for each scan in the inventory multitag command.<br><br />
	 * This function exists for compatibility reasons, and will set the time given the number passed.<br><br>
	 * Number of commands must be comprised [1..256], and the time spent will be this number multiplied by 5.<br><br />
	 * Outside limits, parameter is ignored.
	 *
	 * @param iNewNbCmdsPerScan New number of commands that the reader will send for each scan it'll perform (integer value comprised in [1..256]).
	 * @return True / false: true if inputs are correct, false if one of them is wrong, and the preset parameter isn't changed.
	 */
	public boolean setNbCmdsPerScan(int iNewNbCmdsPerScan)
	{
		// This only converts commands to milliseconds; the checks happen in setScanTime. 10
		// commands give 50 ms, while 0 and 257 (1285 ms) are refused.
		return setScanTime(5 * iNewNbCmdsPerScan);
	}

	/**
	 * Retrieves the number of commands the reader will use to perform each scan in the inventory multitag command.<br /><br />
	 * This function exists for compatibility reasons, and will return the current time divided by 5.
	 *
	 * @return The number of commands per scan in this multiplexer's multitag command, based on scan time.
	 */
	public int getNbCmdsPerScan()
	{
		// The division is exact because setScanTime only stores multiples of 5. The default 50 ms
		// gives 10.
		return getScanTime() / 5;
	}

	/**
	 * Clears the multiplexer patterns, and restores the default number of scans and scan time.
	 */
	public void clear()
	{
		// Both defaults lie inside the ranges the setters accept.
		iNbScans = 1;
		iScanTime = 50; // 10 commands, 5ms each
		// Only the count is reset. Old values stay in iPatterns, but getPatternAt cannot reach
		// them and addPattern overwrites them.
		iNbPatterns = 0;
	}

	/**
	 * Class constructor.
	 */
	public TMedioLx00Multiplexer()
	{
		clear();
	}
}

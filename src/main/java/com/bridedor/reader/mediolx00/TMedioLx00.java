/*
 * Drives a tag reader over an STXe command/reply channel. Each command method turns its arguments
 * into an opcode and a parameter byte array, runs it, and then decodes the reply. All methods
 * share one protocol object: a method writes byCmd, byParams and iNbParams into its stxeCommand,
 * calls cmdExec with a label, and then reads stxeReply, so a reply is only valid until the next
 * command runs. Multi-byte values go out high byte first, and many tag operations also send a
 * reader-side timeout taken from the protocol's own. Replies that carry tag data are split into
 * TMedioLx00BufferEntry objects by extractEntries or extractEntry, which read the same 6-byte
 * entry header. The tag-specific start methods all end in startRead, whose trailing parameters can
 * be left out with READ_PARAM_NULL.
 */
package com.bridedor.reader.mediolx00;

import com.bridedor.protocol.stxe.TSTXe;
import com.bridedor.protocol.stxe.TSTXeErrorException;
import com.bridedor.protocol.stxe.TSTXeReply;
import com.bridedor.util.TVersion;

/**
 * Every method that builds or reads a command is synchronized on this instance. Build, execute and
 * decode steps of one call therefore never interleave with another call made through the same
 * object. Helpers such as startReadC210 call setDetectionThreshold and startRead while already
 * holding the lock, which Java's reentrant monitors allow.
 */
public class TMedioLx00 {

	/**
	 * Null is rejected here, and changeProtocol applies the same rule, so command methods can
	 * dereference lx00Protocol without checking it.
	 */
	public TMedioLx00(TSTXe newProtocol) throws NullPointerException
	{
		if (newProtocol == null)
			throw new NullPointerException("Null protocol object");
		lx00Protocol = newProtocol;
	}

	public TSTXe getProtocol()
	{
		return lx00Protocol;
	}

	/**
	 * The swap happens under the instance lock, so a command already running through this object
	 * finishes on the old protocol before any later call sees the new one.
	 */
	public synchronized void changeProtocol(TSTXe newProtocol) throws NullPointerException
	{
		if (newProtocol == null)
			throw new NullPointerException("Null protocol object");
		lx00Protocol = newProtocol;
	}

	public static final String TMEDIOLX00_VERSION = "1.3.0";

	/**
	 * Each selected IO gets a two-bit slot in the mask byte (IO_1 to 0x01, IO_2 to 0x04, IO_3 to
	 * 0x10, IO_4 to 0x40), unlike setIO, which packs them one bit apart. For example, IO_1|IO_3
	 * becomes 0x11. iDirection, such as IO_INPUT or IO_OUTPUT, goes out as one byte that applies
	 * to all selected IOs, and bits of iIO above IO_4 are ignored.
	 */
	public synchronized void setIODirection(int iIO, int iDirection) throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_SET_IO_DIR;

		lx00Protocol.stxeCommand.iNbParams = 2;

		// The OR steps below need a zero starting byte, because byParams is the same array every
		// other command fills.
		lx00Protocol.stxeCommand.byParams[0] = 0;
		if ((iIO & IO_1) != 0) lx00Protocol.stxeCommand.byParams[0] |= 0x01;
		if ((iIO & IO_2) != 0) lx00Protocol.stxeCommand.byParams[0] |= 0x04;
		if ((iIO & IO_3) != 0) lx00Protocol.stxeCommand.byParams[0] |= 0x10;
		if ((iIO & IO_4) != 0) lx00Protocol.stxeCommand.byParams[0] |= 0x40;

		lx00Protocol.stxeCommand.byParams[1] = (byte)iDirection;

		lx00Protocol.cmdExec("setIODirection()");
	}
	/**
	 * Builds the same two-bit-slot mask as setIODirection and returns reply byte 0 as an unsigned
	 * value from 0 to 255. Mapping its bits back to individual IOs is left to the caller.
	 */
	public synchronized int getIODirection(int iIO) throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_GET_IO_DIR;

		lx00Protocol.stxeCommand.iNbParams = 1;

		lx00Protocol.stxeCommand.byParams[0] = 0;
		if ((iIO & IO_1) != 0) lx00Protocol.stxeCommand.byParams[0] |= 0x01;
		if ((iIO & IO_2) != 0) lx00Protocol.stxeCommand.byParams[0] |= 0x04;
		if ((iIO & IO_3) != 0) lx00Protocol.stxeCommand.byParams[0] |= 0x10;
		if ((iIO & IO_4) != 0) lx00Protocol.stxeCommand.byParams[0] |= 0x40;

		lx00Protocol.cmdExec("getIODirection()");

		return lx00Protocol.stxeReply.byReplyBytes[0] & 0xFF;
	}
	/**
	 * Here IO_1 to IO_4 map to 0x01, 0x02, 0x04 and 0x08, the same values as the IO_ constants, so
	 * IO_2|IO_4 goes out as 0x0A. iAction, such as IO_CLEAR, IO_SET or IO_TOGGLE, is sent as a
	 * single byte applied to every selected IO.
	 */
	public synchronized void setIO(int iIO, int iAction) throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_SET_IO;

		lx00Protocol.stxeCommand.iNbParams = 2;

		lx00Protocol.stxeCommand.byParams[0] = 0;
		if ((iIO & IO_1) != 0) lx00Protocol.stxeCommand.byParams[0] |= 0x01;
		if ((iIO & IO_2) != 0) lx00Protocol.stxeCommand.byParams[0] |= 0x02;
		if ((iIO & IO_3) != 0) lx00Protocol.stxeCommand.byParams[0] |= 0x04;
		if ((iIO & IO_4) != 0) lx00Protocol.stxeCommand.byParams[0] |= 0x08;

		lx00Protocol.stxeCommand.byParams[1] = (byte)iAction;

		lx00Protocol.cmdExec("setIO()");
	}
	/**
	 * Uses the one-bit-per-IO mask of setIO and returns reply byte 0 masked to an unsigned 0..255
	 * value.
	 */
	public synchronized int getIO(int iIO) throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_GET_IO;

		lx00Protocol.stxeCommand.iNbParams = 1;

		lx00Protocol.stxeCommand.byParams[0] = 0;
		if ((iIO & IO_1) != 0) lx00Protocol.stxeCommand.byParams[0] |= 0x01;
		if ((iIO & IO_2) != 0) lx00Protocol.stxeCommand.byParams[0] |= 0x02;
		if ((iIO & IO_3) != 0) lx00Protocol.stxeCommand.byParams[0] |= 0x04;
		if ((iIO & IO_4) != 0) lx00Protocol.stxeCommand.byParams[0] |= 0x08;

		lx00Protocol.cmdExec("getIO()");

		return lx00Protocol.stxeReply.byReplyBytes[0] &0xFF;
	}

	/**
	 * A parameterless command still sets iNbParams to 0, so the count left by an earlier call is
	 * not reused.
	 */
	public synchronized void restoreDefaults() throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_RESTORE_DEFAULTS;

		lx00Protocol.stxeCommand.iNbParams = 0;

		lx00Protocol.cmdExec("restoreDefaults()");
	}

	/**
	 * Runs two commands back to back on the shared channel and merges their replies into one
	 * TMedioLx00Version. The lock keeps other calls from slipping in between the two.
	 */
	public synchronized TMedioLx00Version getReaderVersion() throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_GET_STX_VERSION;

		lx00Protocol.stxeCommand.iNbParams = 0;

		lx00Protocol.cmdExec("getReaderVersion()");

		// The first reply's two version bytes must be read here, before the second cmdExec below
		// refills the same stxeReply.
		int stxMajor = lx00Protocol.stxeReply.byReplyBytes[0] & 0xFF;
		int stxMinor = lx00Protocol.stxeReply.byReplyBytes[1] & 0xFF;
		
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_GET_RPU_VERSION;

		lx00Protocol.stxeCommand.iNbParams = 0;

		lx00Protocol.cmdExec("getReaderVersion()");

		// Each reply byte from index 2 up to iNbReplyBytes is cast straight to a char, with no
		// charset decoding. A 10-byte reply therefore yields an 8-character reference.
		StringBuffer dspReference = new StringBuffer();
		for (int i=2;i<lx00Protocol.stxeReply.iNbReplyBytes;)
			dspReference.append((char)lx00Protocol.stxeReply.byReplyBytes[i++]);

		// Bytes 0 and 1 of the second reply hold its major and minor numbers, the same layout as
		// the first reply.
		int dspMajor = lx00Protocol.stxeReply.byReplyBytes[0] & 0xFF;
		int dspMinor = lx00Protocol.stxeReply.byReplyBytes[1] & 0xFF;

		// Both versions get a third component of 0, because each reply provides only major and
		// minor bytes.
		return new TMedioLx00Version(dspReference.toString(), new TVersion(dspMajor,dspMinor,0), new TVersion(stxMajor,stxMinor,0));
	}

	/**
	 * The feature layout grows with the reply length. At least 17 bytes fill the core fields, 18
	 * also give the ePC flag, and 20 also give the C320 flag. Any field a reply does not reach
	 * keeps the value the new TMedioLx00Features started with.
	 */
	public synchronized TMedioLx00Features getReaderFeatures() throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_GET_RPU_FEATURES;

		lx00Protocol.stxeCommand.iNbParams = 0;

		lx00Protocol.cmdExec("getReaderFeatures()");

		TMedioLx00Features myFeatures = new TMedioLx00Features();
		// A reply shorter than 17 bytes skips this whole block rather than decoding a partial
		// record.
		if (lx00Protocol.stxeReply.iNbReplyBytes >= 17)
		{
			// Bytes 0 and 1 form a big-endian 16-bit value; for example, 0x01 then 0x2C gives 300.
			myFeatures.iDSPType = ((lx00Protocol.stxeReply.byReplyBytes[0] & 0xFF)<<8) + ((lx00Protocol.stxeReply.byReplyBytes[1] & 0xFF)<<0);
			myFeatures.versionCPLD.setVersion(lx00Protocol.stxeReply.byReplyBytes[2] & 0xFF, lx00Protocol.stxeReply.byReplyBytes[3] & 0xFF, 0);
			myFeatures.iNbChannels = lx00Protocol.stxeReply.byReplyBytes[4] & 0xFF;

			// Any nonzero byte counts as true. A zero byte leaves the flag as the constructor set
			// it, rather than forcing false.
			if (lx00Protocol.stxeReply.byReplyBytes[5] != 0) myFeatures.boHalfPiShift = true;
			if (lx00Protocol.stxeReply.byReplyBytes[6] != 0) myFeatures.boPiShift = true;
			if (lx00Protocol.stxeReply.byReplyBytes[7] != 0) myFeatures.boHighPassFilter = true;

			// The granularity is decoded before range and minimum because both raw bytes are
			// multiplied by it. With byte 8 = 4 and bytes 11,12 = 0x00,0xFA (250), iPowerRange
			// comes out as 1000.
			myFeatures.iPowerGranularity = ((lx00Protocol.stxeReply.byReplyBytes[11] & 0xFF)<<8) + ((lx00Protocol.stxeReply.byReplyBytes[12] & 0xFF)<<0);
			myFeatures.iPowerRange = lx00Protocol.stxeReply.byReplyBytes[8] & 0xFF;
			myFeatures.iPowerRange *= myFeatures.iPowerGranularity;

			// The minimum is scaled the same way; byte 9 = 2 with a granularity of 250 gives 500.
			myFeatures.iPowerMin = lx00Protocol.stxeReply.byReplyBytes[9] & 0xFF;
			myFeatures.iPowerMin *= myFeatures.iPowerGranularity;
			
			// The left shift by 10 moves byte 10 into bits 10 and up, the bits setPower keeps with
			// its 0xFC00 mask. A byte of 0x20 becomes 0x8000, which equals GRANULARITY_250MW.
			myFeatures.iPowerGranularityDescriptor = lx00Protocol.stxeReply.byReplyBytes[10] & 0xFF;
			myFeatures.iPowerGranularityDescriptor <<= 10;

			if (lx00Protocol.stxeReply.byReplyBytes[13] != 0) myFeatures.boC210_C240 = true;
			if (lx00Protocol.stxeReply.byReplyBytes[14] != 0) myFeatures.boC220 = true;
			if (lx00Protocol.stxeReply.byReplyBytes[15] != 0) myFeatures.boC270 = true;
			if (lx00Protocol.stxeReply.byReplyBytes[16] != 0) myFeatures.boISO15693_C370 = true;

		}
		
		// The trailing flags are tested against the length one by one, so an 18- or 19-byte reply
		// still sets boePC even though boC320 is out of reach.
		if (lx00Protocol.stxeReply.iNbReplyBytes >= 18)
		if (lx00Protocol.stxeReply.byReplyBytes[17] != 0) myFeatures.boePC = true;

		// Byte 18 is never read; only byte 19 decides boC320.
		if (lx00Protocol.stxeReply.iNbReplyBytes >= 20)
		if (lx00Protocol.stxeReply.byReplyBytes[19] != 0) myFeatures.boC320 = true;

		return myFeatures;
	}

	/**
	 * Each IO constant is a single bit, so several IOs can be joined with | in one call to setIO,
	 * getIO, setIODirection or getIODirection.
	 */
	public static final int IO_1=1, IO_2=2, IO_3=4, IO_4=8;
	/**
	 * Sent unchanged as the second parameter byte of setIODirection.
	 */
	public static final int IO_INPUT=0, IO_OUTPUT=1;
	/**
	 * Sent unchanged as the second parameter byte of setIO, applied to every IO in its mask.
	 */
	public static final int IO_CLEAR=0, IO_SET=1, IO_TOGGLE=2;

	/**
	 * Holds the command and reply buffers that every method fills and reads. It is non-null from
	 * construction on, because both the constructor and changeProtocol reject null.
	 */
	protected TSTXe lx00Protocol;

	/**
	 * Opcodes placed in stxeCommand.byCmd; each command method picks exactly one before calling
	 * cmdExec.
	 */
	protected static final byte LX00_CMD_BEEP			= (byte)0x08;
	protected static final byte LX00_CMD_SET_RTC		= (byte)0x09;
	protected static final byte LX00_CMD_GET_RTC		= (byte)0x0A;
	protected static final byte LX00_CMD_SET_IO_DIR		= (byte)0x0B;
	protected static final byte LX00_CMD_GET_IO_DIR		= (byte)0x0C;
	protected static final byte LX00_CMD_SET_IO			= (byte)0x0D;
	protected static final byte LX00_CMD_GET_IO			= (byte)0x0E;

	// default configuration
	protected static final byte LX00_CMD_RESTORE_DEFAULTS	= (byte)0x07;
	protected static final byte LX00_CMD_GET_RPU_VERSION	= (byte)0x06;
	protected static final byte LX00_CMD_GET_STX_VERSION	= (byte)0x05;
	protected static final byte LX00_CMD_GET_RPU_FEATURES	= (byte)0x39;


	// general configuration
	protected static final byte LX00_CMD_SET_RF			= (byte)0x13;
	/**
	 * Channel selector sent as the single parameter byte of setRf.
	 */
	public static final int RF_OFF		= 0x00;
	public static final int RF_CH1		= 0x01;
	public static final int RF_CH2		= 0x02;
	public static final int RF_CH3		= 0x03;
	public static final int RF_CH4		= 0x04;
	public static final int RF_MULTIPLEXER		= 0x05;

	protected static final byte LX00_CMD_SET_MUX		= (byte)0x14;

	protected static final byte LX00_CMD_SET_POWER		= (byte)0x0F;
	/**
	 * setPower keeps only bits 10 to 15 of its granularity argument, so these values pass the mask
	 * unchanged: 0x0000 sets none of those bits and 0x8000 sets bit 15.
	 */
	public static final int GRANULARITY_500MW	= 0x0000;
	public static final int GRANULARITY_250MW	= 0x8000;

	protected static final byte LX00_CMD_SET_CONT		= (byte)0x10;

	protected static final byte LX00_CMD_SET_SORT		= (byte)0x11;
	/**
	 * Bit flags for setSort(int): SORT_ON|SORT_IGNORE_ANTENNA sends 0x03. The 0x00 values only
	 * name the cleared state and add nothing when OR-ed in.
	 */
	public static final int SORT_ON			= 0x01;
	public static final int SORT_OFF			= 0x00;
	public static final int SORT_IGNORE_ANTENNA		= 0x02;
	public static final int SORT_DONT_IGNORE_ANTENNA	= 0x00;

	protected static final byte LX00_CMD_SET_FILTER		= (byte)0x38;

	protected static final byte LX00_CMD_SET_BUFLEN		= (byte)0x12;


	// transponder reading
	protected static final byte LX00_CMD_START_READ		= (byte)0x16;

	/**
	 * Sentinel for startRead and the tag start helpers. A parameter equal to -1 is left out of the
	 * command instead of being sent, so -1 can never be sent as a real value.
	 */
	public static final int READ_PARAM_NULL	= -1;

	protected static final byte LX00_CMD_STOP_READ		= (byte)0x17;
	protected static final byte LX00_CMD_GET_TAG		= (byte)0x18;
	protected static final byte LX00_CMD_CHECK_OVFL		= (byte)0x19;
	protected static final byte LX00_CMD_SET_TRIG		= (byte)0x15;

	// C220
	protected static final byte LX00_CMD_WRITE_C220		= (byte)0x1A;
	/**
	 * Single-bit options with 0x00 counterparts, so one value can combine several of them; for
	 * example, C220_ANTITHEFT|C220_MEMLOCK is 0x09.
	 */
	public static final int C220_ANTITHEFT		= 0x01;
	public static final int C220_NOANTITHEFT	= 0x00;
	public static final int C220_FASTRATE		= 0x02;
	public static final int C220_NORMALRATE		= 0x00;
	public static final int C220_LONGREPLY		= 0x04;
	public static final int C220_SHORTREPLY		= 0x00;
	public static final int C220_MEMLOCK		= 0x08;
	public static final int C220_NOMEMLOCK		= 0x00;
	protected static final byte LX00_CMD_EASWRITE_C220	= (byte)0x31;
	protected static final byte LX00_CMD_QUIET_C220		= (byte)0x44;

	// C240
	protected static final byte LX00_CMD_CHK_PWD0_C240	= (byte)0x1B;
	protected static final byte LX00_CMD_CHK_PWD1_C240	= (byte)0x1C;
	protected static final byte LX00_CMD_READ_BLOCK_C240	= (byte)0x1D;
	protected static final byte LX00_CMD_WRITE_PAGE_C240	= (byte)0x1E;


	// C270
	protected static final int C270_SELECT			= 0;
	/**
	 * The C270 modes, from 0 to 2, go out as the first startRead parameter after the tag type and
	 * choose which C270 start method's parameter set follows.
	 */
	protected static final int C270_UNSELECTED_READ		= 1;
	protected static final int C270_EAS_DETECTION		= 2;

	protected static final byte LX00_CMD_SETCUSTOM_C270	= (byte)0x33;
	protected static final byte LX00_CMD_SETCONFIG_C270	= (byte)0x32;
	protected static final byte LX00_CMD_SELRD_C270		= (byte)0x37;
	protected static final byte LX00_CMD_WRBLOCK_C270	= (byte)0x36;
	protected static final byte LX00_CMD_HALT_C270		= (byte)0x35;
	protected static final byte LX00_CMD_RESETQUIET_C270	= (byte)0x34;


	// ISO15693
	public static final int ISO15693_NONE			= 0x00;
	/**
	 * ISO15693_ADDRESSED is the only addressing value that makes the ISO15693 commands append the
	 * 8-byte UID after the addressing byte. With the other two values the UID array is not read at
	 * all and may be null.
	 */
	public static final int ISO15693_SELECTED		= 0x01;
	public static final int ISO15693_ADDRESSED		= 0x02;

	/**
	 * buildHeaderFlagsISO15693 compares modulation only with ISO15693_OOK and rate only with
	 * ISO15693_FAST, so any other value leaves those header bits clear.
	 */
	public static final int ISO15693_ASK			= 0x00;
	public static final int ISO15693_OOK			= 0x01;

	public static final int ISO15693_1OF256			= 0x00;
	public static final int ISO15693_1OF4			= 0x01;

	public static final int ISO15693_1SUBCARRIER		= 0x00;
	public static final int ISO15693_2SUBCARRIERS		= 0x01;

	public static final int ISO15693_SLOW			= 0x00;
	public static final int ISO15693_FAST			= 0x01;

	protected static final byte LX00_CMD_SET_UPLINK_ISO15693	= (byte)0x20;
	protected static final byte LX00_CMD_SET_DOWNLINK_ISO15693	= (byte)0x21;
	protected static final byte LX00_CMD_SET_MEM_MAP_ISO15693	= (byte)0x22;
	protected static final byte LX00_CMD_STAYQUIET_ISO15693		= (byte)0x23;
	protected static final byte LX00_CMD_INVENTORY_ISO15693		= (byte)0x24;
	protected static final byte LX00_CMD_RDBLOCK_ISO15693		= (byte)0x26;
	protected static final byte LX00_CMD_WRBLOCK_ISO15693		= (byte)0x27;
	protected static final byte LX00_CMD_LOCKBLOCK_ISO15693		= (byte)0x28;
	protected static final byte LX00_CMD_BLOCKSTATUS_ISO15693	= (byte)0x29;
	protected static final byte LX00_CMD_SYSTEMINFO_ISO15693	= (byte)0x2A;
	protected static final byte LX00_CMD_SELECT_ISO15693		= (byte)0x2B;
	protected static final byte LX00_CMD_RTREADY_ISO15693		= (byte)0x2C;
	protected static final byte LX00_CMD_WRAFI_ISO15693			= (byte)0x2D;
	protected static final byte LX00_CMD_LOCKAFI_ISO15693		= (byte)0x2E;
	protected static final byte LX00_CMD_WRDSFID_ISO15693		= (byte)0x2F;
	protected static final byte LX00_CMD_LOCKDSFID_ISO15693		= (byte)0x30;
	protected static final byte LX00_CMD_GENERIC_CMD_ISO15693	= (byte)0x25;
	protected static final byte LX00_CMD_PROGEAS370_ISO15693	= (byte)0x42;
	/**
	 * Action codes that writeEASC370 sends as one byte.
	 */
	public static final int C370_CLEAR_EAS			= 0x00;
	public static final int C370_SET_EAS			= 0x01;
	public static final int C370_LOCK_EAS			= 0x02;

	/**
	 * Option bytes that setReadOptionsISO15693 sends unchanged.
	 */
	public static final byte ISO15693_RD_OPTIONS_NO_QUIET = 0x00;
	public static final byte ISO15693_RD_OPTIONS_QUIET = 0x01;

	protected static final byte LX00_CMD_SET_RD_OPTIONS_ISO15693= (byte)0x45;
	protected static final byte LX00_CMD_CHECKEAS370_ISO15693	= (byte)0x43;

	protected static final byte LX00_CMD_SETCONFIG_EPC	= (byte)0x3A;
	protected static final int EPC_CODE_LENGTH_UID		= 0x80;
	protected static final byte LX00_CMD_SETCODE_EPC	= (byte)0x3B;
	protected static final byte LX00_CMD_WRITEBLOCK_EPC	= (byte)0x3C;
	protected static final byte LX00_CMD_WRITEALL_EPC	= (byte)0x3D;

	protected static final byte LX00_CMD_WRPAGE_C320	= (byte)0x3E;
	protected static final byte LX00_CMD_WRMULTIPAGE_C320= (byte)0x3F;
	protected static final byte LX00_CMD_WRSECURITY_C320	= (byte)0x41;
	protected static final byte LX00_CMD_WREAS_C320		= (byte)0x40;



	/**
	 * Packs the arguments into one header byte, one bit each from 0x01 for OOK modulation up to
	 * 0x40 for the option flag; bit 0x80 is never set. For example, OOK with a fast rate and
	 * inventory gives 0x01|0x02|0x04 = 0x07.
	 */
	public static byte buildHeaderFlagsISO15693(int modulation, int rate,
			boolean inventory, boolean protExtension, boolean selected_afif, boolean addrMode_slots, boolean optionFlag)
	{
		byte header = (byte)0;
		if (modulation == ISO15693_OOK) header |= 0x01;
		if (rate == ISO15693_FAST) header |= 0x02;
		if (inventory) header |= 0x04;
		if (protExtension) header |= 0x08;
		if (selected_afif) header |= 0x10;
		if (addrMode_slots) header |= 0x20;
		if (optionFlag) header |= 0x40;

		return header;
	}

	/********* low-level interface *********/
	protected static int extractEntries(TSTXeReply stxeReply, TMedioLx00BufferEntry[] myEntries)
	{
		// Walks the reply as a run of entries, each a 6-byte header followed by its data. Header
		// byte 0 holds the tag type in its low nibble and the channel in bits 4-5; byte 1 is the
		// length; bytes 2-3 and 4-5 are two big-endian info words. For example, header byte 0 =
		// 0x23 with length byte 3 gives tag type 3, channel 3 and 6 data bytes, because the 0x40
		// bit is clear. The next entry then starts 12 bytes later. The caller's array must hold at
		// least one element, and the return value is the number filled.
		int iNbEntries = 0;
		int iEntryPosition = 0;
		// At most myEntries.length-1 entries are filled, so the clear after the loop always has a
		// slot to mark the end of the list.
		while ((iEntryPosition < stxeReply.iNbReplyBytes) &&
				(iNbEntries < myEntries.length-1)
		)
		{
			// A header cut short at the end of the reply ends decoding; the entries already
			// decoded are kept.
			if (iEntryPosition + 6 > stxeReply.iNbReplyBytes)
				break;

			int iEntryLength = stxeReply.byReplyBytes[iEntryPosition+1] & 0xFF;

			// length is counted in words unless bit 0x40 of the entry header is set
			if ((stxeReply.byReplyBytes[iEntryPosition] & 0x40) == 0)
				iEntryLength*=2;

			// Decoding also stops without error when an entry's data runs past the reply or would
			// not fit the target entry's byData. The count returned then covers only the complete
			// entries before it.
			if ((iEntryPosition + 6 + iEntryLength > stxeReply.iNbReplyBytes) ||
					(iEntryLength > myEntries[iNbEntries].byData.length))
				break;
			
			// The slot is cleared before filling, so fields a header does not set hold no data
			// from an earlier use.
			myEntries[iNbEntries].clear();
			myEntries[iNbEntries].iTagType = stxeReply.byReplyBytes[iEntryPosition+0] & 0x0F;
			// The two channel bits give 0..3, shifted by one to channels 1..4; for example, 0x23
			// >> 4 is 2, giving channel 3.
			myEntries[iNbEntries].iChannel = 1 + ((stxeReply.byReplyBytes[iEntryPosition + 0] >> 4) & 0x03);
			myEntries[iNbEntries].iEntryInfo1 = ((stxeReply.byReplyBytes[iEntryPosition+2] & 0xFF)<<8) + ((stxeReply.byReplyBytes[iEntryPosition+3] & 0xFF)<<0);
			myEntries[iNbEntries].iEntryInfo2 = ((stxeReply.byReplyBytes[iEntryPosition+4] & 0xFF)<<8) + ((stxeReply.byReplyBytes[iEntryPosition+5] & 0xFF)<<0);
			myEntries[iNbEntries].iDataLength = iEntryLength;
			for (int iLoop=0;iLoop<iEntryLength;iLoop++)
				myEntries[iNbEntries].byData[iLoop] = stxeReply.byReplyBytes[iLoop + iEntryPosition + 6];

			// Advancing by header plus data keeps iEntryPosition on the next header, or at
			// iNbReplyBytes after the last entry.
			iEntryPosition += iEntryLength + 6;
			iNbEntries++;
		}
		
		// the entry following the last one is cleared
		myEntries[iNbEntries].clear();

		return iNbEntries;
	}

	/**
	 * Decodes one entry that starts at byte 0 of the reply, with the same header layout as
	 * extractEntries. The header's length byte is ignored: the data length is the reply size minus
	 * 6, capped to byData. A 14-byte reply therefore gives 8 data bytes. The reply is expected to
	 * hold at least the 6 header bytes.
	 */
	protected static void extractEntry(TSTXeReply stxeReply, TMedioLx00BufferEntry myEntry)
	{
		myEntry.clear();
		myEntry.iTagType = stxeReply.byReplyBytes[0] & 0x0F;
		myEntry.iChannel = 1 + ((stxeReply.byReplyBytes[0] >> 4) & 0x03);
		myEntry.iEntryInfo1 = ((stxeReply.byReplyBytes[2] & 0xFF)<<8) + ((stxeReply.byReplyBytes[3] & 0xFF)<<0);
		myEntry.iEntryInfo2 = ((stxeReply.byReplyBytes[4] & 0xFF)<<8) + ((stxeReply.byReplyBytes[5] & 0xFF)<<0);
		myEntry.iDataLength = Math.min(stxeReply.iNbReplyBytes - 6, myEntry.byData.length);
		for (int i=0;i<myEntry.iDataLength;i++)
			myEntry.byData[i] = stxeReply.byReplyBytes[6 + i];
	}

	// generic buffer manipulation
	public synchronized void startRead(int type, int param1, int param2, int param3, int param4, int param5) throws TSTXeErrorException
	{
		// Only the tag type is required. Each later parameter is sent as its low 8 bits unless it
		// equals READ_PARAM_NULL, and omitted ones close the gap, so later values move forward.
		// For example, (type, 5, -1, 7, -1, -1) sends [type, 5, 7] with iNbParams 3, which makes a
		// -1 in the middle change the positions of everything after it.
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_START_READ;
		int iIndex = 0;
		lx00Protocol.stxeCommand.byParams[iIndex++] = (byte)(type & 0xFF);
		if (param1 != READ_PARAM_NULL) lx00Protocol.stxeCommand.byParams[iIndex++] = (byte)(param1 & 0xFF);
		if (param2 != READ_PARAM_NULL) lx00Protocol.stxeCommand.byParams[iIndex++] = (byte)(param2 & 0xFF);
		if (param3 != READ_PARAM_NULL) lx00Protocol.stxeCommand.byParams[iIndex++] = (byte)(param3 & 0xFF);
		if (param4 != READ_PARAM_NULL) lx00Protocol.stxeCommand.byParams[iIndex++] = (byte)(param4 & 0xFF);
		if (param5 != READ_PARAM_NULL) lx00Protocol.stxeCommand.byParams[iIndex++] = (byte)(param5 & 0xFF);
		lx00Protocol.stxeCommand.iNbParams = iIndex;

		lx00Protocol.cmdExec("startRead()");
	}
	/**
	 * Ends a read started by startRead or one of the tag start helpers; it takes no parameters.
	 */
	public synchronized void stopRead() throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_STOP_READ;
		lx00Protocol.stxeCommand.iNbParams = 0;

		lx00Protocol.cmdExec("stopRead()");
	}

	// configuration
	public synchronized void setRf(int iChannel) throws TSTXeErrorException
	{
		// iChannel is truncated to one byte, so RF_OFF, RF_CH1 to RF_CH4 or RF_MULTIPLEXER fit as
		// they are.
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_SET_RF;

		lx00Protocol.stxeCommand.iNbParams = 1;

		lx00Protocol.stxeCommand.byParams[0] = (byte)iChannel;

		lx00Protocol.cmdExec("setRF()");
	}

	/**
	 * Sends scan time and scan count as two big-endian 16-bit values, then each pattern as another
	 * 16-bit value. Three patterns give 4 + 3*2 = 10 parameter bytes, and values above 0xFFFF lose
	 * their high bits.
	 */
	public synchronized void setMultiplexer(TMedioLx00Multiplexer myMultiplexer) throws TSTXeErrorException
	{
		int iPos = 0;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_SET_MUX;

		int iValue = myMultiplexer.getScanTime();
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iValue>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iValue>>0) & 0xFF);

		iValue = myMultiplexer.getNbScans();
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iValue>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iValue>>0) & 0xFF);

		for (int iLoop=0; iLoop<myMultiplexer.getNbPatterns(); iLoop++)
		{
			iValue = myMultiplexer.getPatternAt(iLoop);
			lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iValue>>8) & 0xFF);
			lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iValue>>0) & 0xFF);
		}

		lx00Protocol.stxeCommand.iNbParams = iPos;

		lx00Protocol.cmdExec("setMultiplexer()");
	}


	public synchronized void setPower(int iGranularity, int iIndex) throws TSTXeErrorException
	{
		// Joins the top six bits of iGranularity with the low ten bits of iIndex. For example,
		// GRANULARITY_250MW with index 10 gives 0x800A, sent as 0x80 then 0x0A. An index of 1025
		// wraps to 1 under the 0x3FF mask.
		int iPower = (iGranularity & 0xFC00) + (iIndex & 0x03FF);

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_SET_POWER;

		lx00Protocol.stxeCommand.iNbParams = 2;

		lx00Protocol.stxeCommand.byParams[0] = (byte)((iPower>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[1] = (byte)((iPower>>0) & 0xFF);

		lx00Protocol.cmdExec("setPower()");
	}

	/**
	 * Sends the flag as a single 0 or 1 byte.
	 */
	public synchronized void setCont(boolean boState) throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_SET_CONT;

		lx00Protocol.stxeCommand.iNbParams = 1;

		lx00Protocol.stxeCommand.byParams[0] = (byte)(boState ? 1:0);

		lx00Protocol.cmdExec("setCont()");
	}

	/**
	 * Sends 0 or 1, the same bytes as setSort(SORT_OFF) and setSort(SORT_ON) with the antenna not
	 * ignored.
	 */
	public synchronized void setSort(boolean boState) throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_SET_SORT;

		lx00Protocol.stxeCommand.iNbParams = 1;

		lx00Protocol.stxeCommand.byParams[0] = (byte)(boState ? 1:0);

		lx00Protocol.cmdExec("setSort()");
	}
	/**
	 * Accepts SORT_ flags combined with |; only the low 8 bits are sent.
	 */
	public synchronized void setSort(int iState) throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_SET_SORT;

		lx00Protocol.stxeCommand.iNbParams = 1;

		lx00Protocol.stxeCommand.byParams[0] = (byte)(iState & 0xff);

		lx00Protocol.cmdExec("setSort()");
	}

	/**
	 * Sends the flag as a single 0 or 1 byte.
	 */
	public synchronized void setHighPassFilter(boolean boHighPass) throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_SET_FILTER;

		lx00Protocol.stxeCommand.iNbParams = 1;

		lx00Protocol.stxeCommand.byParams[0] = (byte)(boHighPass?1:0);

		lx00Protocol.cmdExec("setHighPassFilter()");
	}

	/**
	 * Only the low 8 bits of iDepth are sent, so 300 arrives as 44.
	 */
	public synchronized void setBufferDepth(int iDepth) throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_SET_BUFLEN;

		lx00Protocol.stxeCommand.iNbParams = 1;

		lx00Protocol.stxeCommand.byParams[0] = (byte)(iDepth & 0xff);

		lx00Protocol.cmdExec("setBufferDepth()");
	}

	// buffer manipulation
	public synchronized boolean getBufferEntry(boolean boEmptyBuffer, TMedioLx00BufferEntry myEntry) throws TSTXeErrorException
	{
		// Fetches one entry. A true boEmptyBuffer sends 1 instead of 0, and getBufferEntries uses
		// the same code plus 2. Returns false with myEntry untouched when the buffer has nothing
		// to give, and true after decoding the entry.
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_GET_TAG;

		lx00Protocol.stxeCommand.iNbParams = 1;

		lx00Protocol.stxeCommand.byParams[0] = (byte)(boEmptyBuffer ? 1:0);

		// Stays true unless the exception below reports STXE_NO_ERROR; exceptions with any other
		// status propagate unchanged.
		boolean stillSomeEntries = true;
		try
		{
			lx00Protocol.cmdExec("getBufferEntry()");
		}
		catch (TSTXeErrorException eStx)
		{
			// protocol status 0: no entry in the buffer
			if (eStx.getProtocolStatus() != TSTXeErrorException.STXE_NO_ERROR)
				throw eStx;
			else
				stillSomeEntries = false;
		}

		if (!stillSomeEntries)
			return false;

		// Decodes the entry exactly as extractEntry does: type and channel from byte 0, info words
		// from bytes 2-5, and data from byte 6 on, capped to byData.
		myEntry.clear();
		myEntry.iTagType = lx00Protocol.stxeReply.byReplyBytes[0] & 0x0F;
		myEntry.iChannel = 1 + ((lx00Protocol.stxeReply.byReplyBytes[0] >> 4) & 0x03);
		myEntry.iEntryInfo1 = ((lx00Protocol.stxeReply.byReplyBytes[2] & 0xFF)<<8) + ((lx00Protocol.stxeReply.byReplyBytes[3] & 0xFF)<<0);
		myEntry.iEntryInfo2 = ((lx00Protocol.stxeReply.byReplyBytes[4] & 0xFF)<<8) + ((lx00Protocol.stxeReply.byReplyBytes[5] & 0xFF)<<0);
		myEntry.iDataLength = Math.min(lx00Protocol.stxeReply.iNbReplyBytes - 6, myEntry.byData.length);
		for (int i=0;i<myEntry.iDataLength;i++)
			myEntry.byData[i] = lx00Protocol.stxeReply.byReplyBytes[6 + i];

		return true;
	}
	/**
	 * Asks for all entries at once with parameter 2, or 3 when boEmptyBuffer is true, and decodes
	 * them with extractEntries. Returns the count, which is limited to myEntries.length-1.
	 */
	public synchronized int getBufferEntries(boolean boEmptyBuffer, TMedioLx00BufferEntry[] myEntries) throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_GET_TAG;

		lx00Protocol.stxeCommand.iNbParams = 1;

		lx00Protocol.stxeCommand.byParams[0] = (byte)(boEmptyBuffer ? 3:2);

		boolean stillSomeEntries = true;
		try
		{
			lx00Protocol.cmdExec("getBufferEntries()");
		}
		catch (TSTXeErrorException eStx)
		{
			// protocol status 0: no entry in the buffer
			if (eStx.getProtocolStatus() != TSTXeErrorException.STXE_NO_ERROR)
				throw eStx;
			else
				stillSomeEntries = false;
		}

		// When the buffer is empty, 0 is returned before extractEntries runs, so myEntries keeps
		// its old contents and no end marker is cleared.
		if (!stillSomeEntries)
			return 0;

		return extractEntries(lx00Protocol.stxeReply, myEntries);
	}


	/**
	 * A normal cmdExec return yields false. A TSTXeErrorException whose protocol status equals
	 * STXE_NO_ERROR yields true, and any other status is rethrown.
	 */
	public synchronized boolean checkBufferOverflow() throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_CHECK_OVFL;

		lx00Protocol.stxeCommand.iNbParams = 0;

		try
		{
			lx00Protocol.cmdExec("checkBufferOverflow()");
		}
		catch (TSTXeErrorException eStx)
		{
			if (eStx.getProtocolStatus() != TSTXeErrorException.STXE_NO_ERROR)
			throw eStx;
			else
			return true;
		}

		return false;
	}

	/**
	 * Sends the tag type byte, then the threshold as a big-endian 16-bit value; 1000 goes out as
	 * 0x03 then 0xE8.
	 */
	protected synchronized void setDetectionThreshold(int iTagType, int iDetectionThreshold) throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_SET_TRIG;

		lx00Protocol.stxeCommand.iNbParams = 3;

		lx00Protocol.stxeCommand.byParams[0] = (byte)(iTagType & 0xFF);
		lx00Protocol.stxeCommand.byParams[1] = (byte)((iDetectionThreshold>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[2] = (byte)((iDetectionThreshold>>0) & 0xFF);

		lx00Protocol.cmdExec("setDetectionThreshold()");
	}


	// application-specific commands
	// C210
	public synchronized void startReadC210(int iDetectionThreshold) throws TSTXeErrorException
	{
		// The threshold command must go out before the read starts; passing READ_PARAM_NULL skips
		// it and keeps the reader's current threshold.
		if (iDetectionThreshold != READ_PARAM_NULL)
			setDetectionThreshold(TMedioLx00BufferEntry.TAG_C210, iDetectionThreshold);
		startRead(TMedioLx00BufferEntry.TAG_C210, READ_PARAM_NULL, READ_PARAM_NULL, READ_PARAM_NULL, READ_PARAM_NULL, READ_PARAM_NULL);
	}

	// C220
	public synchronized void startReadC220(int iDetectionThreshold) throws TSTXeErrorException
	{
		// Same order as startReadC210: optional threshold first, then a read with only the C220
		// tag type.
		if (iDetectionThreshold != READ_PARAM_NULL)
			setDetectionThreshold(TMedioLx00BufferEntry.TAG_C220, iDetectionThreshold);
		startRead(TMedioLx00BufferEntry.TAG_C220, READ_PARAM_NULL, READ_PARAM_NULL, READ_PARAM_NULL, READ_PARAM_NULL, READ_PARAM_NULL);
	}

	/**
	 * Sends 17 bytes: a 0 byte, five lockable bytes, another 0 byte, five non-lockable bytes, the
	 * status word, the timeout word and the verify flag. Both arrays must hold at least 5 bytes,
	 * and only their first five are read.
	 */
	public synchronized void writeAllC220(byte[] byLockable, byte[] byNonLockable, int iStatus, boolean boVerify) throws TSTXeErrorException
	{
		// the reader gets two thirds of the host timeout
		int iTimeout = lx00Protocol.getTimeout();
		// Multiplying before dividing keeps the integer result as close as possible; a protocol
		// timeout of 3000 gives 2000, sent as 0x07 then 0xD0, and 1000 gives 666. Only the low 16
		// bits reach the reader.
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_WRITE_C220;

		lx00Protocol.stxeCommand.iNbParams = 17;

		lx00Protocol.stxeCommand.byParams[0] = 0;
		lx00Protocol.stxeCommand.byParams[1] = byLockable[0];
		lx00Protocol.stxeCommand.byParams[2] = byLockable[1];
		lx00Protocol.stxeCommand.byParams[3] = byLockable[2];
		lx00Protocol.stxeCommand.byParams[4] = byLockable[3];
		lx00Protocol.stxeCommand.byParams[5] = byLockable[4];
		lx00Protocol.stxeCommand.byParams[6] = 0;
		lx00Protocol.stxeCommand.byParams[7] = byNonLockable[0];
		lx00Protocol.stxeCommand.byParams[8] = byNonLockable[1];
		lx00Protocol.stxeCommand.byParams[9] = byNonLockable[2];
		lx00Protocol.stxeCommand.byParams[10] = byNonLockable[3];
		lx00Protocol.stxeCommand.byParams[11] = byNonLockable[4];
		// The status word is sent big-endian; values above 0xFFFF lose their high bits.
		lx00Protocol.stxeCommand.byParams[12] = (byte)((iStatus>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[13] = (byte)((iStatus>>0) & 0xFF);
		lx00Protocol.stxeCommand.byParams[14] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[15] = (byte)((iTimeout>>0) & 0xFF);
		lx00Protocol.stxeCommand.byParams[16] = (byte)(boVerify ? 1:0);

		lx00Protocol.cmdExec("writeAllC220()");
	}

	/**
	 * The channel pattern goes first as one byte, followed by the EAS state and skip-lockable
	 * flags as 0 or 1.
	 */
	public synchronized void writeEASC220(boolean boEASState, boolean boSkipLockable, int iChannelPattern) throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_EASWRITE_C220;

		lx00Protocol.stxeCommand.iNbParams = 3;

		lx00Protocol.stxeCommand.byParams[0] = (byte)(iChannelPattern & 0xFF);
		lx00Protocol.stxeCommand.byParams[1] = (byte)(boEASState ? 1:0);
		lx00Protocol.stxeCommand.byParams[2] = (byte)(boSkipLockable ? 1:0);

		lx00Protocol.cmdExec("writeEASC220()");
	}

	/**
	 * Sends a parameterless command; iNbParams is reset so no stale parameters follow it.
	 */
	public synchronized void quietC220() throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_QUIET_C220;

		lx00Protocol.stxeCommand.iNbParams = 0;

		lx00Protocol.cmdExec("quietC220()");
	}

	// C240
	public synchronized void startReadC240(int iDetectionThreshold) throws TSTXeErrorException
	{
		// Optional threshold first, then a read with only the C240 tag type, as in the C210 and
		// C220 helpers.
		if (iDetectionThreshold != READ_PARAM_NULL)
			setDetectionThreshold(TMedioLx00BufferEntry.TAG_C240, iDetectionThreshold);
		startRead(TMedioLx00BufferEntry.TAG_C240, READ_PARAM_NULL, READ_PARAM_NULL, READ_PARAM_NULL, READ_PARAM_NULL, READ_PARAM_NULL);
	}

	/**
	 * Sends eight password bytes, the scaled timeout and the verify flag, 11 bytes in all.
	 * byPassword must hold at least 8 bytes.
	 */
	public synchronized void logPasswordC240(int iPasswordID, byte[] byPassword, boolean boVerify) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		// Only 0 selects the first password command; any other iPasswordID, negative ones
		// included, selects the second.
		lx00Protocol.stxeCommand.byCmd = (iPasswordID == 0) ? LX00_CMD_CHK_PWD0_C240 : LX00_CMD_CHK_PWD1_C240;

		lx00Protocol.stxeCommand.iNbParams = 11;

		lx00Protocol.stxeCommand.byParams[0] = byPassword[0];
		lx00Protocol.stxeCommand.byParams[1] = byPassword[1];
		lx00Protocol.stxeCommand.byParams[2] = byPassword[2];
		lx00Protocol.stxeCommand.byParams[3] = byPassword[3];
		lx00Protocol.stxeCommand.byParams[4] = byPassword[4];
		lx00Protocol.stxeCommand.byParams[5] = byPassword[5];
		lx00Protocol.stxeCommand.byParams[6] = byPassword[6];
		lx00Protocol.stxeCommand.byParams[7] = byPassword[7];
		lx00Protocol.stxeCommand.byParams[8] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[9] = (byte)((iTimeout>>0) & 0xFF);
		lx00Protocol.stxeCommand.byParams[10] = (byte)(boVerify ? 1:0);

		lx00Protocol.cmdExec("logPasswordC240()");
	}

	/**
	 * Sends the block number and the scaled timeout, then copies the reply into myEntry.
	 */
	public synchronized void readBlockC240(int iBlock, TMedioLx00BufferEntry myEntry) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_READ_BLOCK_C240;

		lx00Protocol.stxeCommand.iNbParams = 3;

		lx00Protocol.stxeCommand.byParams[0] = (byte)(iBlock & 0xFF);
		lx00Protocol.stxeCommand.byParams[1] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[2] = (byte)((iTimeout>>0) & 0xFF);

		lx00Protocol.cmdExec("readBlockC240()");

		// This reply has no 6-byte header: data is copied from byte 0, capped to byData. The tag
		// type is set to TAG_C240, while channel and info words stay as clear() leaves them.
		myEntry.clear();
		myEntry.iTagType = TMedioLx00BufferEntry.TAG_C240;
		myEntry.iDataLength = Math.min(lx00Protocol.stxeReply.iNbReplyBytes, myEntry.byData.length);
		for (int iLoop=0;iLoop<myEntry.iDataLength;iLoop++)
			myEntry.byData[iLoop] = lx00Protocol.stxeReply.byReplyBytes[iLoop];
	}

	/**
	 * Sends block, page, eight data bytes, the timeout word and the verify flag, 13 bytes in all.
	 * byData must hold at least 8 bytes.
	 */
	public synchronized void writePageC240(int iBlock, int iPage, byte[] byData, boolean boVerify) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_WRITE_PAGE_C240;

		lx00Protocol.stxeCommand.iNbParams = 13;

		lx00Protocol.stxeCommand.byParams[0] = (byte)(iBlock & 0xFF);
		lx00Protocol.stxeCommand.byParams[1] = (byte)(iPage & 0xFF);
		lx00Protocol.stxeCommand.byParams[2] = byData[0];
		lx00Protocol.stxeCommand.byParams[3] = byData[1];
		lx00Protocol.stxeCommand.byParams[4] = byData[2];
		lx00Protocol.stxeCommand.byParams[5] = byData[3];
		lx00Protocol.stxeCommand.byParams[6] = byData[4];
		lx00Protocol.stxeCommand.byParams[7] = byData[5];
		lx00Protocol.stxeCommand.byParams[8] = byData[6];
		lx00Protocol.stxeCommand.byParams[9] = byData[7];
		lx00Protocol.stxeCommand.byParams[10] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[11] = (byte)((iTimeout>>0) & 0xFF);
		lx00Protocol.stxeCommand.byParams[12] = (byte)(boVerify ? 1:0);

		lx00Protocol.cmdExec("writePageC240()");
	}

	// C270
	public synchronized void startSelectionC270(int iHashvalue, boolean boReserveTimeslots) throws TSTXeErrorException
	{
		// Sends [TAG_C270, C270_SELECT, hash, 0 or 1, 0]. A hash of READ_PARAM_NULL would be
		// dropped and shift the later bytes forward.
		startRead(TMedioLx00BufferEntry.TAG_C270, C270_SELECT, iHashvalue, boReserveTimeslots ? 1:0, 0, READ_PARAM_NULL);
	}

	public synchronized void startUnselectedReadC270(int iHashvalue, int iFirstBlock, int iNbBlocks) throws TSTXeErrorException
	{
		// The block count is sent as count minus one; first block 2 with 4 blocks sends 2 then 3.
		// A count of 0 gives -1, which equals READ_PARAM_NULL, so that byte is left out.
		startRead(TMedioLx00BufferEntry.TAG_C270, C270_UNSELECTED_READ, iHashvalue, iFirstBlock, iNbBlocks-1, READ_PARAM_NULL);
	}

	public synchronized void startEASDetectionC270(int iSensitivity) throws TSTXeErrorException
	{
		// Sends [TAG_C270, C270_EAS_DETECTION, sensitivity, 0, 0].
		startRead(TMedioLx00BufferEntry.TAG_C270, C270_EAS_DETECTION, iSensitivity, 0, 0, READ_PARAM_NULL);
	}

	/**
	 * The two bytes are sent as given, application ID first.
	 */
	public synchronized void setCustomizationC270(byte byApplicationID, byte byFamilyCode) throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_SETCUSTOM_C270;

		lx00Protocol.stxeCommand.iNbParams = 2;

		lx00Protocol.stxeCommand.byParams[0] = byApplicationID;
		lx00Protocol.stxeCommand.byParams[1] = byFamilyCode;

		lx00Protocol.cmdExec("setCustomizationC270()");
	}

	/**
	 * Only the low 8 bits of the timeslot count are sent, followed by the rate flag as 0 or 1.
	 */
	public synchronized void setConfigurationC270(int iNbTimeslots, boolean boFastRate) throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_SETCONFIG_C270;

		lx00Protocol.stxeCommand.iNbParams = 2;

		lx00Protocol.stxeCommand.byParams[0] = (byte)(iNbTimeslots & 0xFF);
		lx00Protocol.stxeCommand.byParams[1] = (byte)(boFastRate ? 1:0);

		lx00Protocol.cmdExec("setConfigurationC270()");
	}

	/**
	 * Sends first block, count minus one and the timeout word, then decodes the reply into
	 * myEntries with extractEntries and returns how many were filled.
	 */
	public synchronized int selectedReadC270(int iFirstBlock, int iNbBlocks, TMedioLx00BufferEntry[] myEntries) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_SELRD_C270;

		lx00Protocol.stxeCommand.iNbParams = 4;

		lx00Protocol.stxeCommand.byParams[0] = (byte)(iFirstBlock & 0xFF);
		// Count minus one again: reading 8 blocks sends 7.
		lx00Protocol.stxeCommand.byParams[1] = (byte)((iNbBlocks-1) & 0xFF);
		lx00Protocol.stxeCommand.byParams[2] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[3] = (byte)((iTimeout>>0) & 0xFF);

		lx00Protocol.cmdExec("selectedReadC270()");

		return extractEntries(lx00Protocol.stxeReply, myEntries);
	}

	/**
	 * Sends hash, block number, four data bytes and the timeout word, 8 bytes in all, and returns
	 * the entries decoded from the reply. byBlock must hold at least 4 bytes.
	 */
	public synchronized int selectedWriteC270(int iHashvalue, int iBlockNumber, byte[] byBlock, TMedioLx00BufferEntry[] myEntries) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_WRBLOCK_C270;

		lx00Protocol.stxeCommand.iNbParams = 8;

		lx00Protocol.stxeCommand.byParams[0] = (byte)(iHashvalue & 0xFF);
		lx00Protocol.stxeCommand.byParams[1] = (byte)(iBlockNumber & 0xFF);
		lx00Protocol.stxeCommand.byParams[2] = byBlock[0];
		lx00Protocol.stxeCommand.byParams[3] = byBlock[1];
		lx00Protocol.stxeCommand.byParams[4] = byBlock[2];
		lx00Protocol.stxeCommand.byParams[5] = byBlock[3];
		lx00Protocol.stxeCommand.byParams[6] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[7] = (byte)((iTimeout>>0) & 0xFF);

		lx00Protocol.cmdExec("selectedWriteC270()");

		return extractEntries(lx00Protocol.stxeReply, myEntries);
	}

	/**
	 * Sends the hash byte and the timeout word and returns the decoded reply entries, as
	 * selectedWriteC270 does.
	 */
	public synchronized int haltC270(int iHashvalue, TMedioLx00BufferEntry[] myEntries) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_HALT_C270;

		lx00Protocol.stxeCommand.iNbParams = 3;

		lx00Protocol.stxeCommand.byParams[0] = (byte)(iHashvalue & 0xFF);
		lx00Protocol.stxeCommand.byParams[1] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[2] = (byte)((iTimeout>>0) & 0xFF);

		lx00Protocol.cmdExec("haltC270()");

		return extractEntries(lx00Protocol.stxeReply, myEntries);
	}

	/**
	 * Sends only the two timeout bytes.
	 */
	public synchronized void resetQuietC270() throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_RESETQUIET_C270;

		lx00Protocol.stxeCommand.iNbParams = 2;

		lx00Protocol.stxeCommand.byParams[0] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[1] = (byte)((iTimeout>>0) & 0xFF);

		lx00Protocol.cmdExec("resetQuietC270()");
	}

	// ISO15693
	public synchronized void startReadISO15693(boolean boChangeEOFModulation, int iAFI) throws TSTXeErrorException
	{
		// Always sends three parameters after the tag type: the EOF flag, an AFI-enabled flag and
		// the AFI. READ_PARAM_NULL becomes 0,0, so nothing is omitted; an AFI of 0x12 becomes
		// 1,0x12.
		startRead(TMedioLx00BufferEntry.TAG_ISO15693, boChangeEOFModulation ? 1:0, (iAFI == READ_PARAM_NULL) ? 0:1, (iAFI == READ_PARAM_NULL) ? 0:iAFI, READ_PARAM_NULL, READ_PARAM_NULL);
	}

	/**
	 * Sends modulation and coding as one byte each, such as ISO15693_OOK with ISO15693_1OF4,
	 * giving 1,1.
	 */
	public synchronized void setUplinkISO15693(int iModulation, int iCoding) throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_SET_UPLINK_ISO15693;

		lx00Protocol.stxeCommand.iNbParams = 2;

		lx00Protocol.stxeCommand.byParams[0] = (byte)(iModulation & 0xFF);
		lx00Protocol.stxeCommand.byParams[1] = (byte)(iCoding & 0xFF);

		lx00Protocol.cmdExec("setUplinkISO15693()");
	}

	/**
	 * Sends modulation and rate as one byte each.
	 */
	public synchronized void setDownlinkISO15693(int iModulation, int iRate) throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_SET_DOWNLINK_ISO15693;

		lx00Protocol.stxeCommand.iNbParams = 2;

		lx00Protocol.stxeCommand.byParams[0] = (byte)(iModulation & 0xFF);
		lx00Protocol.stxeCommand.byParams[1] = (byte)(iRate & 0xFF);

		lx00Protocol.cmdExec("setDownlinkISO15693()");
	}

	public synchronized void setMemoryMapISO15693(int iNbBlocks, int iBlockLength) throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_SET_MEM_MAP_ISO15693;

		lx00Protocol.stxeCommand.iNbParams = 2;

		// Both values go out minus one; 28 blocks of 4 bytes are sent as 27 and 3, and 256 blocks
		// fit as 255.
		lx00Protocol.stxeCommand.byParams[0] = (byte)((iNbBlocks-1) & 0xFF);
		lx00Protocol.stxeCommand.byParams[1] = (byte)((iBlockLength-1) & 0xFF);

		lx00Protocol.cmdExec("setMemoryMapISO15693()");
	}

	/**
	 * Sends the single option byte unchanged.
	 */
	public synchronized void setReadOptionsISO15693(byte byOptions) throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_SET_RD_OPTIONS_ISO15693;

		lx00Protocol.stxeCommand.iNbParams = 1;

		lx00Protocol.stxeCommand.byParams[0] = byOptions;

		lx00Protocol.cmdExec("setReadOptionsISO15693()");
	}

	/**
	 * Sends the 8 UID bytes first and the timeout word after them, 10 parameters every time; byUID
	 * must hold at least 8 bytes.
	 */
	public synchronized void stayQuietISO15693(byte[] byUID) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_STAYQUIET_ISO15693;

		int iPos = 0;
		for (int iLoop=0; iLoop<8; iLoop++)
			lx00Protocol.stxeCommand.byParams[iPos++] = byUID[iLoop];
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>0) & 0xFF);

		lx00Protocol.stxeCommand.iNbParams = iPos;

		lx00Protocol.cmdExec("stayQuietISO15693()");
	}

	/**
	 * Sends eight fixed bytes: slot flag, SOF flag, EOF flag, AFI-enabled flag, AFI, timeout word
	 * and mask length. The mask bytes follow, and the reply entries are decoded with
	 * extractEntries.
	 */
	public synchronized int inventoryISO15693(boolean boDontDetectSOF, boolean boChangeEOFModulation, int iAFI,
			boolean boUse1Slot, int iMaskLength, byte[] byMask, TMedioLx00BufferEntry[] myEntries) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_INVENTORY_ISO15693;

		int iPos = 0;
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boUse1Slot ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boDontDetectSOF ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boChangeEOFModulation ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iAFI == READ_PARAM_NULL) ? 0:1);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iAFI == READ_PARAM_NULL) ? 0:iAFI);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>0) & 0xFF);
		// The mask length is sent as its low 8 bits. It then governs how many bytes follow,
		// (len-1)/8+1, which rounds up: 12 bits send 2 mask bytes for 10 parameters, and 0 bits
		// send none.
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(iMaskLength & 0xFF);
		// mask length is in bits
		if (iMaskLength != 0)
			for (int iLoop=0; iLoop<(iMaskLength-1)/8+1; iLoop++)
				lx00Protocol.stxeCommand.byParams[iPos++] = byMask[iLoop];

		lx00Protocol.stxeCommand.iNbParams = iPos;

		lx00Protocol.cmdExec("inventoryISO15693()");

		return extractEntries(lx00Protocol.stxeReply, myEntries);
	}

	/**
	 * Parameters are block, SOF flag, timeout word and addressing byte, plus the UID when
	 * addressed. That is 5 bytes, or 13 with the UID. The single reply entry goes to myEntry
	 * through extractEntry.
	 */
	public synchronized void readBlockISO15693(boolean boDontDetectSOF, int iAddressing, byte[] byUID, int iBlock,
			TMedioLx00BufferEntry myEntry) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_RDBLOCK_ISO15693;

		int iPos = 0;
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(iBlock & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boDontDetectSOF ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>0) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(iAddressing & 0xFF);
		// The UID is appended only for ISO15693_ADDRESSED; in the other modes byUID is not
		// touched.
		if (iAddressing == ISO15693_ADDRESSED)
			for (int iLoop=0; iLoop<8; iLoop++)
				lx00Protocol.stxeCommand.byParams[iPos++] = byUID[iLoop];

		lx00Protocol.stxeCommand.iNbParams = iPos;

		lx00Protocol.cmdExec("readBlockISO15693()");

		extractEntry(lx00Protocol.stxeReply, myEntry);
	}

	/**
	 * The order is block, SOF, option flag, EOF, timeout word and addressing, then the optional
	 * UID and finally the data. An addressed write of a 4-byte block sends 7 + 8 + 4 = 19 bytes.
	 */
	public synchronized void writeBlockISO15693(boolean boDontDetectSOF, boolean boChangeEOFModulation, int iAddressing,
			byte[] byUID, boolean boUseOptionFlag, int iBlock, int iBlockLength, byte[] byData,
			TMedioLx00BufferEntry myEntry) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_WRBLOCK_ISO15693;

		int iPos = 0;
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(iBlock & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boDontDetectSOF ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boUseOptionFlag ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boChangeEOFModulation ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>0) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(iAddressing & 0xFF);
		if (iAddressing == ISO15693_ADDRESSED)
			for (int iLoop=0; iLoop<8; iLoop++)
				lx00Protocol.stxeCommand.byParams[iPos++] = byUID[iLoop];
		// Exactly iBlockLength bytes are taken from byData, after any UID, so byData must hold at
		// least that many.
		for (int iLoop=0; iLoop<iBlockLength; iLoop++)
			lx00Protocol.stxeCommand.byParams[iPos++] = byData[iLoop];

		lx00Protocol.stxeCommand.iNbParams = iPos;

		lx00Protocol.cmdExec("writeBlockISO15693()");

		extractEntry(lx00Protocol.stxeReply, myEntry);
	}

	/**
	 * Same prefix as writeBlockISO15693 without the data bytes: 7 bytes, or 15 when addressed.
	 */
	public synchronized void lockBlockISO15693(boolean boDontDetectSOF, boolean boChangeEOFModulation, int iAddressing,
			byte[] byUID, boolean boUseOptionFlag, int iBlock, TMedioLx00BufferEntry myEntry) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_LOCKBLOCK_ISO15693;

		int iPos = 0;
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(iBlock & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boDontDetectSOF ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boUseOptionFlag ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boChangeEOFModulation ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>0) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(iAddressing & 0xFF);
		if (iAddressing == ISO15693_ADDRESSED)
			for (int iLoop=0; iLoop<8; iLoop++)
				lx00Protocol.stxeCommand.byParams[iPos++] = byUID[iLoop];

		lx00Protocol.stxeCommand.iNbParams = iPos;

		lx00Protocol.cmdExec("lockBlockISO15693()");

		extractEntry(lx00Protocol.stxeReply, myEntry);
	}

	public synchronized void getBlockStatusISO15693(boolean boDontDetectSOF, int iAddressing, byte[] byUID, int iBlock,
			int iNbBlocks, TMedioLx00BufferEntry myEntry) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_BLOCKSTATUS_ISO15693;

		int iPos = 0;
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(iBlock & 0xFF);
		// The block count goes out minus one, after the first block number; 4 blocks from block 10
		// send 10 then 3.
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iNbBlocks-1) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boDontDetectSOF ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>0) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(iAddressing & 0xFF);
		if (iAddressing == ISO15693_ADDRESSED)
			for (int iLoop=0; iLoop<8; iLoop++)
				lx00Protocol.stxeCommand.byParams[iPos++] = byUID[iLoop];

		lx00Protocol.stxeCommand.iNbParams = iPos;

		lx00Protocol.cmdExec("getBlockStatusISO15693()");

		extractEntry(lx00Protocol.stxeReply, myEntry);
	}

	/**
	 * Sends SOF flag, timeout word and addressing, plus the UID when addressed, and decodes the
	 * single reply entry into myEntry.
	 */
	public synchronized void getSystemInfoISO15693(boolean boDontDetectSOF, int iAddressing, byte[] byUID,
			TMedioLx00BufferEntry myEntry) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_SYSTEMINFO_ISO15693;

		int iPos = 0;
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boDontDetectSOF ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>0) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(iAddressing & 0xFF);
		if (iAddressing == ISO15693_ADDRESSED)
			for (int iLoop=0; iLoop<8; iLoop++)
				lx00Protocol.stxeCommand.byParams[iPos++] = byUID[iLoop];

		lx00Protocol.stxeCommand.iNbParams = iPos;

		lx00Protocol.cmdExec("getSystemInfoISO15693()");

		extractEntry(lx00Protocol.stxeReply, myEntry);
	}

	/**
	 * Unlike the other ISO15693 commands there is no addressing byte: the 8 UID bytes always
	 * follow the SOF flag and timeout, so byUID must never be null.
	 */
	public synchronized void selectISO15693(boolean boDontDetectSOF, byte[] byUID, TMedioLx00BufferEntry myEntry) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_SELECT_ISO15693;

		int iPos = 0;
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boDontDetectSOF ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>0) & 0xFF);
		for (int iLoop=0; iLoop<8; iLoop++)
			lx00Protocol.stxeCommand.byParams[iPos++] = byUID[iLoop];

		lx00Protocol.stxeCommand.iNbParams = iPos;

		lx00Protocol.cmdExec("selectISO15693()");

		extractEntry(lx00Protocol.stxeReply, myEntry);
	}

	/**
	 * Same layout as getSystemInfoISO15693: SOF flag, timeout word, addressing byte and optional
	 * UID.
	 */
	public synchronized void resetToReadyISO15693(boolean boDontDetectSOF, int iAddressing, byte[] byUID,
			TMedioLx00BufferEntry myEntry) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_RTREADY_ISO15693;

		int iPos = 0;
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boDontDetectSOF ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>0) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(iAddressing & 0xFF);
		if (iAddressing == ISO15693_ADDRESSED)
			for (int iLoop=0; iLoop<8; iLoop++)
				lx00Protocol.stxeCommand.byParams[iPos++] = byUID[iLoop];

		lx00Protocol.stxeCommand.iNbParams = iPos;

		lx00Protocol.cmdExec("resetToReadyISO15693()");

		extractEntry(lx00Protocol.stxeReply, myEntry);
	}

	/**
	 * The AFI byte comes first, followed by the SOF, option and EOF flags, the timeout word, the
	 * addressing byte and the optional UID.
	 */
	public synchronized void writeAfiISO15693(boolean boDontDetectSOF, boolean boChangeEOFModulation, int iAddressing,
			byte[] byUID, boolean boUseOptionFlag, int iAfi, TMedioLx00BufferEntry myEntry) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_WRAFI_ISO15693;

		int iPos = 0;
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(iAfi & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boDontDetectSOF ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boUseOptionFlag ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boChangeEOFModulation ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>0) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(iAddressing & 0xFF);
		if (iAddressing == ISO15693_ADDRESSED)
			for (int iLoop=0; iLoop<8; iLoop++)
				lx00Protocol.stxeCommand.byParams[iPos++] = byUID[iLoop];

		lx00Protocol.stxeCommand.iNbParams = iPos;

		lx00Protocol.cmdExec("writeAfiISO15693()");

		extractEntry(lx00Protocol.stxeReply, myEntry);
	}

	/**
	 * Same as writeAfiISO15693 without the leading AFI byte.
	 */
	public synchronized void lockAfiISO15693(boolean boDontDetectSOF, boolean boChangeEOFModulation, int iAddressing,
			byte[] byUID, boolean boUseOptionFlag, TMedioLx00BufferEntry myEntry) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_LOCKAFI_ISO15693;

		int iPos = 0;
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boDontDetectSOF ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boUseOptionFlag ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boChangeEOFModulation ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>0) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(iAddressing & 0xFF);
		if (iAddressing == ISO15693_ADDRESSED)
			for (int iLoop=0; iLoop<8; iLoop++)
				lx00Protocol.stxeCommand.byParams[iPos++] = byUID[iLoop];

		lx00Protocol.stxeCommand.iNbParams = iPos;

		lx00Protocol.cmdExec("lockAfiISO15693()");

		extractEntry(lx00Protocol.stxeReply, myEntry);
	}

	/**
	 * Same layout as writeAfiISO15693, with the DSFID taking the AFI's place as the first byte.
	 */
	public synchronized void writeDsfidISO15693(boolean boDontDetectSOF, boolean boChangeEOFModulation, int iAddressing,
			byte[] byUID, boolean boUseOptionFlag, int iDsfid, TMedioLx00BufferEntry myEntry) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_WRDSFID_ISO15693;

		int iPos = 0;
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(iDsfid & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boDontDetectSOF ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boUseOptionFlag ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boChangeEOFModulation ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>0) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(iAddressing & 0xFF);
		if (iAddressing == ISO15693_ADDRESSED)
			for (int iLoop=0; iLoop<8; iLoop++)
				lx00Protocol.stxeCommand.byParams[iPos++] = byUID[iLoop];

		lx00Protocol.stxeCommand.iNbParams = iPos;

		lx00Protocol.cmdExec("writeDsfidISO15693()");

		extractEntry(lx00Protocol.stxeReply, myEntry);
	}

	/**
	 * Same layout as lockAfiISO15693, sent with the DSFID lock opcode.
	 */
	public synchronized void lockDsfidISO15693(boolean boDontDetectSOF, boolean boChangeEOFModulation, int iAddressing,
			byte[] byUID, boolean boUseOptionFlag, TMedioLx00BufferEntry myEntry) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_LOCKDSFID_ISO15693;

		int iPos = 0;
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boDontDetectSOF ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boUseOptionFlag ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boChangeEOFModulation ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>0) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(iAddressing & 0xFF);
		if (iAddressing == ISO15693_ADDRESSED)
			for (int iLoop=0; iLoop<8; iLoop++)
				lx00Protocol.stxeCommand.byParams[iPos++] = byUID[iLoop];

		lx00Protocol.stxeCommand.iNbParams = iPos;

		lx00Protocol.cmdExec("lockDsfidISO15693()");

		extractEntry(lx00Protocol.stxeReply, myEntry);
	}

	/**
	 * Sends SOF, EOF and write flags, the timeout word and the expected reply length minus one,
	 * then iCommandLength raw bytes from byCommand. The reply is split into entries with
	 * extractEntries.
	 */
	public synchronized int genericCommandISO15693(boolean boDontDetectSOF, boolean boChangeEOFModulation,
			boolean boIsWriteCommand, int iCommandLength, byte[] byCommand, int iExpectedReplyLength,
			TMedioLx00BufferEntry[] myEntries) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_GENERIC_CMD_ISO15693;

		int iPos = 0;
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boDontDetectSOF ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boChangeEOFModulation ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boIsWriteCommand ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>0) & 0xFF);
		// An expected length of 12 goes out as 11; only the low 8 bits of the result are sent.
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iExpectedReplyLength-1) & 0xFF);
		for (int iLoop=0; iLoop<iCommandLength; iLoop++)
			lx00Protocol.stxeCommand.byParams[iPos++] = byCommand[iLoop];

		lx00Protocol.stxeCommand.iNbParams = iPos;

		lx00Protocol.cmdExec("genericCommandISO15693()");

		return extractEntries(lx00Protocol.stxeReply, myEntries);
	}

	// C370
	public synchronized void startReadC370(boolean boChangeEOFModulation, int iAFI, int iFirstBlock, int iNbBlocks,
			boolean boReadUID) throws TSTXeErrorException
	{
		// Extends the ISO15693 start parameters with a block byte and a count byte. Setting 0x80
		// in the block byte asks for the UID, so first block 5 with the UID sends 0x85. The count
		// goes out minus one, and a count of 0 equals READ_PARAM_NULL and is dropped.
		startRead(TMedioLx00BufferEntry.TAG_ISO15693, boChangeEOFModulation ? 1:0, (iAFI == READ_PARAM_NULL) ? 0:1, (iAFI == READ_PARAM_NULL) ? 0:iAFI,
				iFirstBlock | (boReadUID ? 0x80:0), iNbBlocks-1);
	}

	/**
	 * Sends SOF flag, the action (such as C370_SET_EAS), the timeout word, addressing and the
	 * optional UID. The reply entry is decoded into myEntry.
	 */
	public synchronized void writeEASC370(boolean boDontDetectSOF, int iAddressing, byte[] byUID, int iAction,
			TMedioLx00BufferEntry myEntry) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_PROGEAS370_ISO15693;

		int iPos = 0;
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boDontDetectSOF ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(iAction & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>0) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(iAddressing & 0xFF);
		if (iAddressing == ISO15693_ADDRESSED)
			for (int iLoop=0; iLoop<8; iLoop++)
				lx00Protocol.stxeCommand.byParams[iPos++] = byUID[iLoop];

		lx00Protocol.stxeCommand.iNbParams = iPos;

		lx00Protocol.cmdExec("writeEASC370()");

		extractEntry(lx00Protocol.stxeReply, myEntry);
	}

	/**
	 * Sends SOF flag, bytes to read, bytes to check, the timeout word, addressing and the optional
	 * UID.
	 */
	public synchronized boolean checkEASC370(boolean boDontDetectSOF, int iAddressing, byte[] byUID, int iNbBytesToRead,
			int iNbBytesToCheck) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_CHECKEAS370_ISO15693;

		int iPos = 0;
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boDontDetectSOF ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(iNbBytesToRead & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(iNbBytesToCheck & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>0) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(iAddressing & 0xFF);
		if (iAddressing == ISO15693_ADDRESSED)
			for (int iLoop=0; iLoop<8; iLoop++)
				lx00Protocol.stxeCommand.byParams[iPos++] = byUID[iLoop];

		lx00Protocol.stxeCommand.iNbParams = iPos;

		lx00Protocol.cmdExec("checkEASC370()");

		// An empty reply gives false; otherwise the result is whether reply byte 0 is nonzero.
		return (lx00Protocol.stxeReply.iNbReplyBytes >= 1) && (lx00Protocol.stxeReply.byReplyBytes[0] != 0);
	}

	// EPC
	public synchronized void startReadEPC(boolean boDontDetectSOF, boolean boQuietTagAfterRead, int iHashvalue) throws TSTXeErrorException
	{
		// Sends [TAG_EPC, SOF flag, quiet flag, hash]. A hash of READ_PARAM_NULL is omitted,
		// leaving three parameters.
		startRead(TMedioLx00BufferEntry.TAG_EPC, boDontDetectSOF ? 1:0, boQuietTagAfterRead ? 1:0, iHashvalue, READ_PARAM_NULL, READ_PARAM_NULL);
	}

	/**
	 * Only the low 8 bits of the timeslot count are sent.
	 */
	public synchronized void setConfigurationEPC(int iNbTimeslots) throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_SETCONFIG_EPC;

		lx00Protocol.stxeCommand.iNbParams = 1;

		lx00Protocol.stxeCommand.byParams[0] = (byte)(iNbTimeslots & 0xFF);

		lx00Protocol.cmdExec("setConfigurationEPC()");
	}

	/**
	 * Only the low 8 bits of the code length are sent.
	 */
	public synchronized void setCodeLengthEPC(int iCodeLength) throws TSTXeErrorException
	{
		lx00Protocol.stxeCommand.byCmd = LX00_CMD_SETCODE_EPC;

		lx00Protocol.stxeCommand.iNbParams = 1;

		lx00Protocol.stxeCommand.byParams[0] = (byte)(iCodeLength & 0xFF);

		lx00Protocol.cmdExec("setCodeLengthEPC()");
	}

	/**
	 * Here the verify flag comes before the timeout word, after block number and data byte, 5
	 * bytes in all.
	 */
	public synchronized void writeBlockEPC(int iBlock, byte byData, boolean boVerify) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_WRITEBLOCK_EPC;

		lx00Protocol.stxeCommand.iNbParams = 5;

		lx00Protocol.stxeCommand.byParams[0] = (byte)(iBlock & 0xFF);
		lx00Protocol.stxeCommand.byParams[1] = byData;
		lx00Protocol.stxeCommand.byParams[2] = (byte)(boVerify ? 1:0);
		lx00Protocol.stxeCommand.byParams[3] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[4] = (byte)((iTimeout>>0) & 0xFF);

		lx00Protocol.cmdExec("writeBlockEPC()");
	}

	/**
	 * iNbBlocks data bytes come first, then the verify flag and the timeout word. Three blocks
	 * give 6 parameters, and byData must hold at least iNbBlocks bytes.
	 */
	public synchronized void writeAllBlocksEPC(int iNbBlocks, byte[] byData, boolean boVerify) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_WRITEALL_EPC;

		int iPos = 0;
		for (int iLoop=0; iLoop<iNbBlocks; iLoop++)
			lx00Protocol.stxeCommand.byParams[iPos++] = byData[iLoop];
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boVerify ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>0) & 0xFF);

		lx00Protocol.stxeCommand.iNbParams = iPos;

		lx00Protocol.cmdExec("writeAllBlocksEPC()");
	}

	// C320
	public synchronized void startReadNSNTC320(boolean boDontDetectSOF, boolean boPriorityToCommand, int iWakeUpPeriod) throws TSTXeErrorException
	{
		// Mode 0 in the first parameter. An iWakeUpPeriod of READ_PARAM_NULL is omitted, since it
		// is the last value passed.
		startRead(TMedioLx00BufferEntry.TAG_C320, 0, boDontDetectSOF ? 1:0, boPriorityToCommand ? 1:0, iWakeUpPeriod, READ_PARAM_NULL);
	}

	public synchronized void startReadSTARC320(boolean boDontDetectSOF, boolean boLongReply, boolean boSetEAS,
			boolean boQuietChips, int iWakeUpPeriod) throws TSTXeErrorException
	{
		// Mode 1, with the option byte built from quiet = 1, long reply = 2 and EAS = 4; long
		// reply with EAS gives 6.
		startRead(TMedioLx00BufferEntry.TAG_C320, 1, boDontDetectSOF ? 1:0, (boLongReply ? 2:0) | (boSetEAS ? 4:0) | (boQuietChips ? 1:0),
				iWakeUpPeriod, READ_PARAM_NULL);
	}

	/**
	 * The page data is sent as a big-endian 16-bit word, followed by the verify flag and the
	 * timeout word.
	 */
	public synchronized void writePageC320(int iPage, int iData, boolean boVerify) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_WRPAGE_C320;

		lx00Protocol.stxeCommand.iNbParams = 6;

		lx00Protocol.stxeCommand.byParams[0] = (byte)(iPage & 0xFF);
		lx00Protocol.stxeCommand.byParams[1] = (byte)((iData>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[2] = (byte)((iData>>0) & 0xFF);
		lx00Protocol.stxeCommand.byParams[3] = (byte)(boVerify ? 1:0);
		lx00Protocol.stxeCommand.byParams[4] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[5] = (byte)((iTimeout>>0) & 0xFF);

		lx00Protocol.cmdExec("writePageC320()");
	}

	/**
	 * Sends the first page, two bytes per page, then verify and timeout. Two pages give 1 + 4 + 3
	 * = 8 bytes, and iData must hold at least iNbPages values.
	 */
	public synchronized void writeMultiPageC320(int iFirstPage, int iNbPages, int[] iData, boolean boVerify) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_WRMULTIPAGE_C320;

		int iPos = 0;
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(iFirstPage & 0xFF);
		for (int i=0; i<iNbPages; i++)
		{
			lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iData[i]>>8) & 0xFF);
			lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iData[i]>>0) & 0xFF);
		}
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)(boVerify ? 1:0);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[iPos++] = (byte)((iTimeout>>0) & 0xFF);

		lx00Protocol.stxeCommand.iNbParams = iPos;

		lx00Protocol.cmdExec("writeMultiPageC320()");
	}

	public synchronized void writeSecurityC320(boolean boLock1to4, boolean boLock5to8, boolean boLock9to12,
			boolean boLock13to16, boolean boVerify) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_WRSECURITY_C320;

		lx00Protocol.stxeCommand.iNbParams = 5;

		lx00Protocol.stxeCommand.byParams[0] = 0;
		// Each group of four pages has one bit, from 8 for pages 1-4 down to 1 for pages 13-16;
		// locking pages 1-4 and 13-16 sends 0x09.
		lx00Protocol.stxeCommand.byParams[1] = (byte)((boLock1to4 ? 8:0) | (boLock5to8 ? 4:0)
				| (boLock9to12 ? 2:0) | (boLock13to16 ? 1:0));
		lx00Protocol.stxeCommand.byParams[2] = (byte)(boVerify ? 1:0);
		lx00Protocol.stxeCommand.byParams[3] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[4] = (byte)((iTimeout>>0) & 0xFF);

		lx00Protocol.cmdExec("writeSecurityC320()");
	}

	/**
	 * Sends EAS flag, verify flag and timeout word, 4 bytes in all.
	 */
	public synchronized void writeEASC320(boolean boSetEAS, boolean boVerify) throws TSTXeErrorException
	{
		int iTimeout = lx00Protocol.getTimeout();
		iTimeout = iTimeout*2/3;

		lx00Protocol.stxeCommand.byCmd = LX00_CMD_WREAS_C320;

		lx00Protocol.stxeCommand.iNbParams = 4;

		lx00Protocol.stxeCommand.byParams[0] = (byte)(boSetEAS ? 1:0);
		lx00Protocol.stxeCommand.byParams[1] = (byte)(boVerify ? 1:0);
		lx00Protocol.stxeCommand.byParams[2] = (byte)((iTimeout>>8) & 0xFF);
		lx00Protocol.stxeCommand.byParams[3] = (byte)((iTimeout>>0) & 0xFF);

		lx00Protocol.cmdExec("writeEASC320()");
	}
}

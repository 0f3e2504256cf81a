package com.bridedor.reader.mediop0xx;

import com.bridedor.protocol.stxe.TSTXe;
import com.bridedor.protocol.stxe.TSTXeErrorException;
import com.bridedor.protocol.stxe.TSTXeReplyBlock;
import com.bridedor.util.TVersion;

/**
 * TMedioP0xx v1.1.0
 * 
 * This class is the library interface for "MEDIO P0xx" readers family.
 * 
 */
public class TMedioP0xx {
	/**
	 * This is the current version of TMedioP0xx
	 */
	public static final String TMEDIOP0XX_VERSION = "1.1.0";

	/**
	 * Underlying lower layer protocol
	 */
	protected TSTXe p0xxProtocol;

	/**
	 * System commands
	 */
	/**
	 * Change input/output level
	 */
	protected static final int P0XX_CMD_CHANGE_IO = 0x07;
	/**
	 * Reset reader command
	 */
	protected static final byte P0XX_CMD_RESET = 0x0F;
	/**
	 * RF ON command
	 */
	protected static final byte P0XX_CMD_RF_ON = 0x0C;
	/**
	 * RF OFF command
	 */
	protected static final byte P0XX_CMD_RF_OFF = 0x0D;
	/**
	 * Set the communication baudrate
	 */
	protected static final byte P0XX_CMD_SET_BAUDRATE = 0x06;

	// //////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * ICLASS C210 Tag
	 */
	public static final int TAG_C210 = 7;
	/**
	 * ISO14443-3A C220 Tag
	 */
	public static final int TAG_C220 = 11;
	/**
	 * C240 Tags
	 */
	public static final int TAG_C240 = 8;
	/**
	 * ISO14443-3B C270 Tag
	 */
	public static final int TAG_C270 = 13;
	/**
	 * ISO14443-3A C320 Tag
	 */
	public static final int TAG_C320 = 12;
	/**
	 * ISO15693 Tag
	 */
	public static final int TAG_ISO15693 = 14;
	/**
	 * UID Tag
	 */
	public static final int TAG_UID = 15;
	/**
	 * EPCglobal Tag
	 */
	public static final int TAG_EPC = 18;

	/**
	 * Detect chip command code.
	 */
	private static final byte P0XX_CMD_DETECT_CHIP = 0x00;

	/**
	 * P0XX firmware version
	 */
	protected static final byte P0XX_CMD_VERSION_QUERY = 0x60;
	/**
	 * P0XX reader features
	 */
	protected static final byte P0XX_CMD_GET_FEATURES = 0x61;
	/**
	 * ISO14443-A C210 & C240 Tags not supported
	 */
	protected static final byte P0XX_NO_C2140 = 0x01;
	/**
	 * ISO14443-3A C220 Tags not supported
	 */
	protected static final byte P0XX_NO_C220 = 0x02;
	/**
	 * ISO14443-3B C270 Tags not supported
	 */
	protected static final byte P0XX_NO_C270 = 0x04;
	/**
	 * ISO15693 Tags not supported
	 */
	protected static final byte P0XX_NO_ISO15693 = 0x10;
	/**
	 * UID & ePC Tag not supported
	 */
	protected static final byte P0XX_NO_UIDEPC = 0x20;
	/**
	 * ISO14443-3A C320 Tags not supported
	 */
	protected static final byte P0XX_NO_C320 = (byte) 0x80;
	/**
	 * C370LS Tags not supported
	 */
	protected static final byte P0XX_NO_C370LS = 0x02;

	/**
	 * Reply byte 0 is the raw level that getPowerSupply() maps onto P0WER_LOW, P0WER_MEDIUM or
	 * P0WER_HIGH.
	 */
	protected static final byte P0XX_CMD_GET_POWER_SUPPLY = 0x76;

	/**
	 * Constant for high Power supply level
	 */
	public static final int P0WER_HIGH = 2;
	/**
	 * Constant for medium Power supply level
	 */
	public static final int P0WER_MEDIUM = 1;
	/**
	 * Constant for low Power supply level
	 */
	public static final int P0WER_LOW = 0;

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Read C210 header
	 */
	protected static final byte P0XX_CMD_READ_C210 = 0x01;

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Set password for C240
	 */
	protected static final byte P0XX_CMD_SETPWD_C240 = 0x02;
	/**
	 * Read block for C240 Tag
	 */
	protected static final byte P0XX_CMD_READ_C240 = 0x01;
	/**
	 * Write Block for C240 Tag
	 */
	protected static final byte P0XX_CMD_WRITE_C240 = 0x03;

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Set all for C220 Tag
	 */
	protected static final byte P0XX_CMD_WRITE_C220 = 0x11;
	/**
	 * EAS is active on C220
	 */
	public static final int C220_EAS_ACTIVE = 0;
	/**
	 * Memory is locked on C220
	 */
	public static final int C220_MEM_LOCKED = 1;
	/**
	 * Chip is in short reply mode on C220
	 */
	public static final int C220_SHORT_REPLY = 2;
	/**
	 * Chip is in fast rate on C220
	 */
	public static final int C220_FAST_RATE = 3;
	/**
	 * Write EAS on C220 Tag
	 */
	protected static final byte P0XX_CMD_WRITE_EAS_C220 = 0x11;
	/**
	 * Read all bytes on C220 Tag
	 */
	protected static final byte P0XX_CMD_READ_C220 = 0x10;
	/**
	 * Quiet for C220 Tag
	 */
	protected static final byte P0XX_CMD_QUIET_C220 = 0x11;

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Anticollision select for C270 Tag
	 */
	protected static final byte P0XX_CMD_ANTICOLL_SEL_C270 = 0x30;
	/**
	 * C270 only: Don't use family code
	 */
	public static final byte C270_DONT_USE_FAMILY_CODE = 0;
	/**
	 * C270 only: Don't use application id
	 */
	public static final byte C270_DONT_USE_APPLICATION_ID = 0;
	/**
	 * C270 only: Hash increments every 0 cycles
	 */
	public static final byte C270_HASH_0 = 0;
	/**
	 * C270 only: Hash increments every 8 cycles
	 */
	public static final byte C270_HASH_8 = 8;
	/**
	 * C270 only: Hash increments every 16 cycles
	 */
	public static final byte C270_HASH_16 = 16;
	/**
	 * C270 only: Hash increments every 24 cycles
	 */
	public static final byte C270_HASH_24 = 24;
	/**
	 * C270 only: use 1 slot
	 */
	public static final byte C270_1_SLOT = 1;
	/**
	 * C270 only: use 4 slots
	 */
	public static final byte C270_4_SLOTS = 4;
	/**
	 * C270 only: use 8 slots
	 */
	public static final byte C270_8_SLOTS = 8;
	/**
	 * C270 only: use 16 slots
	 */
	public static final byte C270_16_SLOTS = 16;
	/**
	 * C270 only: use 32 slots
	 */
	public static final byte C270_32_SLOTS = 32;
	/**
	 * C270 only: use 64 slots
	 */
	public static final byte C270_64_SLOTS = 64;
	/**
	 * C270 only: use 128 slots
	 */
	public static final byte C270_128_SLOTS = (byte) 128;
	/**
	 * Selected read for C270 Tags
	 */
	protected static final byte P0XX_CMD_SELREAD_C270 = 0x31;
	/**
	 * Selected write for C270 Tags
	 */
	protected static final byte P0XX_CMD_SELWRITE_C270 = 0x32;
	/**
	 * Unselected read for C270 Tags
	 */
	protected static final byte P0XX_CMD_UNSELREAD_C270 = 0x35;

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Set uplink rates for ISO15693
	 */
	protected static final byte P0XX_CMD_SET_UPLINK_ISO15693 = 0x29;
	/**
	 * Ook modulation used for ISO15693
	 */
	public static final boolean ISO15693_OOK = false;
	/**
	 * ASK modulation used for ISO15693
	 */
	public static final boolean ISO15693_ASK = true;
	/**
	 * Slow rate used for ISO15693
	 */
	public static final boolean ISO15693_SLOW = false;
	/**
	 * Fast rate used for ISO15693
	 */
	public static final boolean ISO15693_FAST = true;
	/**
	 * 1 Slot used for ISO15693
	 */
	public static final boolean ISO15693_1SLOT = true;
	/**
	 * 16 Slots used for ISO15693
	 */
	public static final boolean ISO15693_16SLOTS = false;
	/**
	 * No option flag used for ISO15693 writing commands
	 */
	public static final boolean ISO15693_NO_OPTION_FLAG = false;
	/**
	 * Option flag used for ISO15693 writing commands
	 */
	public static final boolean ISO15693_OPTION_FLAG = true;
	/**
	 * No AFI byte used for ISO15693 commands
	 */
	public static final int ISO15693_NO_AFI = -1;
	/**
	 * No addressing used for ISO15693 commands
	 */
	public static final int ISO15693_NONE = 0;
	/**
	 * Selected mode used for ISO15693 commands
	 */
	public static final int ISO15693_SELECTED = 1;
	/**
	 * Addressed mode used for ISO15693 commands
	 */
	public static final int ISO15693_ADDRESSED = 2;

	/**
	 * Save uplinks values
	 */
	protected boolean boUplinkReqModulationISO15693, boUplinkEofModulationISO15693;
	/**
	 * Save downlink rate
	 */
	protected boolean boDownlinkRateISO15693;
	/**
	 * Auto inventory for ISO15693
	 */
	protected static final byte P0XX_CMD_AUTO_INV_ISO15693 = 0x20;
	/**
	 * Raw command for ISO15693
	 */
	protected static final byte P0XX_CMD_RAW_COMMAND_ISO15693 = 0x21;
	/**
	 * Inventory command for ISO15693
	 */
	protected static final byte ISO15693_CMD_INVENTORY = 0x01;
	/**
	 * Stay Quiet command for ISO15693
	 */
	protected static final byte ISO15693_CMD_STAYQUIET = 0x02;
	/**
	 * System information command for ISO15693
	 */
	protected static final byte ISO15693_CMD_SYSTEMINFO = 0x2b;
	/**
	 * Read/Single block command for ISO15693
	 */
	protected static final byte ISO15693_CMD_READSINGLEBLOCK = 0x20;
	/**
	 * Write/Single block command for ISO15693
	 */
	protected static final byte ISO15693_CMD_WRITESINGLEBLOCK = 0x21;
	/**
	 * Lock block command for ISO15693
	 */
	protected static final byte ISO15693_CMD_LOCKBLOCK = 0x22;
	/**
	 * Get block status command for ISO15693
	 */
	protected static final byte ISO15693_CMD_BLOCKSTATUS = 0x2c;
	/**
	 * Select chip command for ISO15693
	 */
	protected static final byte ISO15693_CMD_SELECT = 0x25;
	/**
	 * Reset to ready command for ISO15693
	 */
	protected static final byte ISO15693_CMD_RTREADY = 0x26;
	/**
	 * Write Afi command for ISO15693
	 */
	protected static final byte ISO15693_CMD_WRITEAFI = 0x27;
	/**
	 * Lock Afi command for ISO15693
	 */
	protected static final byte ISO15693_CMD_LOCKAFI = 0x28;
	/**
	 * Write DSFID command for ISO15693
	 */
	protected static final byte ISO15693_CMD_WRITEDSFID = 0x29;
	/**
	 * Lock DSFID command for ISO15693
	 */
	protected static final byte ISO15693_CMD_LOCKDSFID = 0x2a;

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Inventory command for C370 chip
	 */
	protected static final byte C370_CMD_INVENTORY = (byte) 0xa0;
	/**
	 * Fast Inventory command for C370 chip
	 */
	protected static final byte C370_CMD_INVENTORY_FAST = (byte) 0xa1;

	/**
	 * Set EAS command for C370 chip
	 */
	protected static final byte C370_CMD_SET_EAS = (byte) 0xa2;

	/**
	 * Clear EAS command for C370 chip
	 */
	protected static final byte C370_CMD_CLEAR_EAS = (byte) 0xa3;

	/**
	 * Lock EAS command for C370 chip
	 */
	protected static final byte C370_CMD_LOCK_EAS = (byte) 0xa4;

	/**
	 * Read EAS command for C370 chip
	 */
	protected static final byte C370_CMD_CHECK_EAS = (byte) 0xa5; 
	/**
	 * Clear EAS for C370 Tag
	 */
	public static final int C370_CLEAR_EAS = 0;
	/**
	 * Set EAS for C370 Tag
	 */
	public static final int C370_SET_EAS = 1;
	/**
	 * Lock EAS for C370 Tag
	 */
	public static final int C370_LOCK_EAS = 2;

	/**
	 * Inventory command for C370LS chip
	 */
	protected static final byte C370LS_CMD_INVENTORY = (byte) 0xb0;
	/**
	 * Fast Inventory command for C370LS chip
	 */
	protected static final byte C370LS_CMD_INVENTORY_FAST = (byte) 0xb1;

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Pages 1-4 of C320 Tags are locked, nsn not allowed
	 */
	public static final int C320_1_4_LOCKED = 0x80;
	/**
	 * Pages 5-8 of C320 Tags are locked, nsn not allowed
	 */
	public static final int C320_5_8_LOCKED = 0x40;
	/**
	 * Pages 9-12 of C320 Tags are locked, nsn not allowed
	 */
	public static final int C320_9_12_LOCKED = 0x20;
	/**
	 * Pages 13-16 of C320 Tags are locked, nsn not allowed
	 */
	public static final int C320_13_16_LOCKED = 0x10;
	/**
	 * Not selected, not setting eas, inventory reply for C320 Tags
	 */
	protected static final byte P0XX_CMD_READ_NSNT_C320 = 0x04;
	/**
	 * Selected, setting eas, short reply for C320 Tags
	 */
	protected static final byte P0XX_CMD_READ_STAR_C320 = 0x24;
	/**
	 * Write for C320 Tags
	 */
	protected static final byte P0XX_CMD_WRITE_C320 = 0x25;

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * One slot
	 */
	public static final byte EPC_1_SLOT = 0x00;
	/**
	 * 4 slots
	 */
	public static final byte EPC_4_SLOTS = 0x01;
	/**
	 * 8 slots
	 */
	public static final byte EPC_8_SLOTS = 0x03;
	/**
	 * 16 slots
	 */
	public static final byte EPC_16_SLOTS = 0x07;
	/**
	 * 32 slots
	 */
	public static final byte EPC_32_SLOTS = 0x0F;
	/**
	 * 64 slots
	 */
	public static final byte EPC_64_SLOTS = 0x1F;
	/**
	 * 128 slots
	 */
	public static final byte EPC_128_SLOTS = 0x3F;
	/**
	 * 256 slots
	 */
	public static final byte EPC_256_SLOTS = 0x7F;
	/**
	 * 512 slots
	 */
	public static final byte EPC_512_SLOTS = (byte) 0xFF;

	/**
	 * Auto inventory for EPC Tags
	 */
	protected static final byte P0XX_CMD_AUTO_INV_EPC = 0x26;
	/**
	 * Write for EPC Tags
	 */
	protected static final byte P0XX_CMD_WRITE_EPC = 0x27;
	/**
	 * Destroy chip command for EPC Tags
	 */
	protected static final byte P0XX_CMD_DESTROY_EPC = 0x28;

	/**
	 * Constructor
	 * 
	 * @param newProtocol
	 *            Underlying protocol stack
	 * @exception NullPointerException
	 *                newProtocol is null
	 */
	public TMedioP0xx(TSTXe newProtocol) throws NullPointerException {
		// Rejecting null here lets every command use p0xxProtocol without a check.
		if (newProtocol == null)
			throw new NullPointerException("Null protocol object");

		p0xxProtocol = newProtocol;

		// These defaults are fast downlink, ASK request modulation and OOK EOF modulation. They
		// apply until setUplinkISO15693() or setDownlinkISO15693() changes them.
		boDownlinkRateISO15693 = TMedioP0xx.ISO15693_FAST;
		boUplinkReqModulationISO15693 = TMedioP0xx.ISO15693_ASK;
		boUplinkEofModulationISO15693 = TMedioP0xx.ISO15693_OOK;
	}

	/**
	 * Get protocol stack
	 * 
	 * @return Underlying protocol stack
	 */
	public TSTXe getProtocol() {
		// Returns the stack this reader sends through. Commands issued on it directly do not take
		// this object's lock.
		return p0xxProtocol;
	}

	/**
	 * Change protocol stack
	 * 
	 * @param newProtocol
	 *            New protocol stack for the current reader
	 * @exception NullPointerException
	 *                newProtocol is null
	 */
	public synchronized void changeProtocol(TSTXe newProtocol) throws NullPointerException {
		if (newProtocol == null)
			throw new NullPointerException("Null protocol object");

		// The ISO15693 rate settings belong to this object and carry over to the new stack.
		p0xxProtocol = newProtocol;
	}

	/**
	 * Set the state of the output
	 * 
	 * @param boOutputState
	 *            New output state
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void setOutput(boolean boOutputState) throws TSTXeErrorException {
		// Save command type
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_CHANGE_IO;
		p0xxProtocol.stxeCommand.iNbParams = 1;
		// 0x01 drives the output high and 0x00 drives it low.
		p0xxProtocol.stxeCommand.byParams[0] = (byte) (boOutputState ? 0x01 : 0x00);

		// Execute the command
		p0xxProtocol.cmdExec("setOutput()");
	}

	/**
	 * Get state of the input
	 * 
	 * @return Input state
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized boolean getInput() throws TSTXeErrorException {
		boolean boInputState;

		// Save command type
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_CHANGE_IO;
		// Same code as setOutput(). With no parameter it reads the I/O state, and the input is bit
		// 0x02 of reply byte 0.
		p0xxProtocol.stxeCommand.iNbParams = 0;

		// Execute the command
		p0xxProtocol.cmdExec("getInput()");

		// Get the input state
		boInputState = (p0xxProtocol.stxeReply.byReplyBytes[0] & 0x02) != 0;

		// Return it
		return boInputState;

	}

	/**
	 * Reset the reader
	 * 
	 * This method sends the reset reader command.
	 * 
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void resetReader() throws TSTXeErrorException {
		// Save command type
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_RESET;
		p0xxProtocol.stxeCommand.iNbParams = 0;

		// Execute the command
		p0xxProtocol.cmdExec("resetReader()");
	}

	/**
	 * Set the RF field state
	 * 
	 * This method sends RF ON or RF OFF commands.
	 * 
	 * @param boON
	 *            Set this parameter to true to switch the RF field on 
	 *             Set this parameter to false to switch the RF field off 
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void setRf(boolean boON) throws TSTXeErrorException {
		// Save command type
		p0xxProtocol.stxeCommand.byCmd = (boON ? P0XX_CMD_RF_ON : P0XX_CMD_RF_OFF);
		p0xxProtocol.stxeCommand.iNbParams = 0;

		// Execute the command
		p0xxProtocol.cmdExec("setRf()");
	}

	/**
	 * Set the baudrate
	 * 
	 * This method changes the reader communication settings.
	 * 
	 * @param iBaudrate
	 *            New baudrate
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void setBaudrate(int iBaudrate) throws TSTXeErrorException {
		byte byBaudrate;
		// Save command type
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_SET_BAUDRATE;
		p0xxProtocol.stxeCommand.iNbParams = 1;

		// Convert the parameter
		switch (iBaudrate) {
		// Rates map to codes 0 to 5, from 4800 to 115200. Any other rate throws before sending,
		// with command status 0x82.
		case 4800:
			byBaudrate = 0;
			break;
		case 9600:
			byBaudrate = 1;
			break;
		case 19200:
			byBaudrate = 2;
			break;
		case 38400:
			byBaudrate = 3;
			break;
		case 57600:
			byBaudrate = 4;
			break;
		case 115200:
			byBaudrate = 5;
			break;
		default:
			throw new TSTXeErrorException("setBaudrate()", TSTXeErrorException.STXE_NO_ERROR, (byte) 0x82);

		}

		// The code is written after the switch, so an unsupported rate never reaches the parameter
		// buffer.
		p0xxProtocol.stxeCommand.byParams[0] = byBaudrate;

		p0xxProtocol.cmdExec("setBaudrate()");
	}

	/**
	 * Identify a chip
	 * 
	 * This method tries to detect any chip in the field. It is not possible to guess if
	 * more than one chip was in the field.
	 * 
	 * @param boReadID
	 *            If true, then get the chip's UID when available
	 * @param byID
	 *            Pass a array of bytes which will be filled with the chip's UID.
	 *            Set to null if no ID required
	 * @return A value containing the chip's type in the low byte, and the chip's
	 *         ID length in high byte. See getDetectedChipType() and
	 *         getDetectedChipIDLength(). The chip type is 0 if no
	 *         chip was detected.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized int detectChip(boolean boReadID, byte[] byID) throws TSTXeErrorException {
		// The result packs the chip type in bits 0 to 7 and the UID length from bit 8 up. For
		// example, TAG_ISO15693 (14) with an 8-byte UID gives 14 | (8 << 8) = 0x080E.
		int iChip, iLength;

		// Save command type
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_DETECT_CHIP;
		p0xxProtocol.stxeCommand.iNbParams = 1;
		p0xxProtocol.stxeCommand.byParams[0] = (byte) (boReadID ? 0x01 : 0x00);

		// Execute the command
		p0xxProtocol.cmdExec("detectChip()");

		// Gather the informations
		iChip = 0;
		// Both start at 0, so an empty reply returns 0 and leaves byID untouched.
		iLength = 0;
		// Gather the chip type
		if (p0xxProtocol.stxeReply.iNbReplyBytes >= 1)
			iChip = p0xxProtocol.stxeReply.byReplyBytes[0] & 0xFF;

		// If asked and available, get the uid
		if ((p0xxProtocol.stxeReply.iNbReplyBytes >= 2) && (boReadID)) {
			// The UID starts at reply byte 1, so byID needs iNbReplyBytes - 1 bytes. byID is used
			// only when boReadID is true and the reply has at least 2 bytes, so it may be null
			// otherwise.
			for (int iIndex = 1; iIndex < p0xxProtocol.stxeReply.iNbReplyBytes; iIndex++) {
				byID[iIndex - 1] = p0xxProtocol.stxeReply.byReplyBytes[iIndex];
				iLength++;
			}
		}

		// Return the result
		return (iChip & 0xFF) | (iLength << 8);
	}

	/**
	 * Extract a chip type from the value returned by detectChip()
	 * 
	 * @param iDefineTypeResult
	 *            Result of detectChip()
	 * @return A value representing the chip type. It can be compared to TAG_C210
	 *         or others.
	 */
	public static int getDetectedChipType(int iDefineTypeResult) {
		// For example, 0x080E gives chip type 14.
		return iDefineTypeResult & 0xFF;
	}

	/**
	 * Extract a chip uid length from the value returned by detectChip()
	 * 
	 * @param iDefineTypeResult
	 *            Result of detectChip()
	 * @return A value representing the length of the chip UID
	 */
	public static int getDetectedChipIDLength(int iDefineTypeResult) {
		// Arithmetic shift; detectChip() never sets the sign bit, so for its results this equals
		// an unsigned shift. For example, 0x080E gives 8.
		return iDefineTypeResult >> 8;
	}

	/**
	 * Get the reader's firmware version
	 * 
	 * This method sends a command to determine the complete reader firmware version
	 * 
	 * @return A TMedioP0xxVersion object with details about the current reader version.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized TMedioP0xxVersion getReaderVersion() throws TSTXeErrorException {
		// Save command type
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_VERSION_QUERY;
		p0xxProtocol.stxeCommand.iNbParams = 0;

		// Execute the command
		p0xxProtocol.cmdExec("getReaderVersion()");

		// Put the results
		StringBuffer picReference = new StringBuffer();
		// Bytes from index 2 on form the reference string, one char per byte. The byte-to-char
		// cast sign-extends, so bytes 0x80 to 0xFF become chars 0xFF80 to 0xFFFF, not Latin-1
		// letters.
		for (int i = 2; i < p0xxProtocol.stxeReply.iNbReplyBytes; i++)
			picReference.append((char) p0xxProtocol.stxeReply.byReplyBytes[i]);

		// Bytes 0 and 1 are masked to 0 to 255 before use. The patch level is always 0.
		int firmMajor = p0xxProtocol.stxeReply.byReplyBytes[0] & 0xFF;
		int firmMinor = p0xxProtocol.stxeReply.byReplyBytes[1] & 0xFF;

		return new TMedioP0xxVersion(picReference.toString(), new TVersion(firmMajor, firmMinor, 0));
	}

	/**
	 * Get the reader's features
	 * 
	 * This method returns a TMedioP0xxFeatures structure. Each boolean of this structure
	 * is true if the chip is supported.
	 * 
	 * @return A TMedioP0xxFeatures structure. You can check with its attribut which 
	 *         tags are supported
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized TMedioP0xxFeatures getReaderFeatures() throws TSTXeErrorException {
		// Save command type
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_GET_FEATURES;
		p0xxProtocol.stxeCommand.iNbParams = 0;

		// Execute the command
		p0xxProtocol.cmdExec("getReaderFeatures()");

		// Put the results
		TMedioP0xxFeatures myFeatures = new TMedioP0xxFeatures();

		// Reply byte 2 lists missing families: a set bit means unsupported, so each feature is
		// true when its bit is clear. Some bits cover two families: 0x01 covers C210 and C240,
		// 0x10 covers ISO15693 and C370, and 0x20 covers UID and EPC.
		myFeatures.boC210_C240 = ((p0xxProtocol.stxeReply.byReplyBytes[2] & P0XX_NO_C2140) == 0);
		myFeatures.boC220 = ((p0xxProtocol.stxeReply.byReplyBytes[2] & P0XX_NO_C220) == 0);
		myFeatures.boC270 = ((p0xxProtocol.stxeReply.byReplyBytes[2] & P0XX_NO_C270) == 0);
		myFeatures.boISO15693_C370 = ((p0xxProtocol.stxeReply.byReplyBytes[2] & P0XX_NO_ISO15693) == 0);
		myFeatures.boC320 = ((p0xxProtocol.stxeReply.byReplyBytes[2] & P0XX_NO_C320) == 0);
		myFeatures.boUID_ePC = ((p0xxProtocol.stxeReply.byReplyBytes[2] & P0XX_NO_UIDEPC) == 0);
		// The C370LS flag is bit 0x02 of reply byte 3, not byte 2. That is why it can share the
		// value 0x02 with P0XX_NO_C220.
		myFeatures.boC370LS = ((p0xxProtocol.stxeReply.byReplyBytes[3] & P0XX_NO_C370LS) == 0);

		return myFeatures;
	}

	/**
	 * Get the current power supply voltage
	 * 
	 * @return The current power supply voltage. It can be Low, Medium or High
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized int getPowerSupply() throws TSTXeErrorException {
		// Save command type
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_GET_POWER_SUPPLY;
		p0xxProtocol.stxeCommand.iNbParams = 0;

		// Execute the command
		p0xxProtocol.cmdExec("getPowerSupply()");

		// Check the voltage
		int iLevel = TMedioP0xx.P0WER_LOW;
		// The level byte is signed. Values up to 6 stay LOW, 7 to 11 give MEDIUM, and 12 or more
		// give HIGH. An empty reply, or a byte of 0x80 to 0xFF (negative in Java), gives LOW.
		if (p0xxProtocol.stxeReply.iNbReplyBytes >= 1) {
			if (p0xxProtocol.stxeReply.byReplyBytes[0] > 6)
				iLevel = TMedioP0xx.P0WER_MEDIUM;

			if (p0xxProtocol.stxeReply.byReplyBytes[0] > 11)
				iLevel = TMedioP0xx.P0WER_HIGH;
		}

		return iLevel;
	}

	/**
	 * ICLASS Command
	 */
	// //////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Read C210 IC header
	 * 
	 * This method reads the header from C210 Tags.
	 * 
	 * @param byPage
	 *            A buffer large enough for the reply. The C210 header is copied into
	 *            byPage from byPage[0].
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void readC210(byte[] byPage) throws TSTXeErrorException {
		// Save command type
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_READ_C210;
		// The whole reply is copied, so byPage must be at least as long as the reply.
		p0xxProtocol.stxeCommand.iNbParams = 0;

		// Execute the command
		p0xxProtocol.cmdExec("readC210()");

		// Put the results
		for (int iIndex = 0; iIndex < p0xxProtocol.stxeReply.iNbReplyBytes; iIndex++)
			byPage[iIndex] = p0xxProtocol.stxeReply.byReplyBytes[iIndex];
	}

	/**
	 * Set Password for C240 chips
	 * 
	 * This command sets the password for 
	 * C240 chips.
	 * 
	 * @param boPassword1
	 *             Set to false to set password 0, set to true to set password 1
	 * @param byPassword
	 *            The 8 bytes password to be put into the chip.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void setPasswordC240(boolean boPassword1, byte[] byPassword) throws TSTXeErrorException {
		// Save command type
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_SETPWD_C240;
		// 9 parameters: the password selector byte, then the 8 password bytes. byPassword must
		// hold at least 8.
		p0xxProtocol.stxeCommand.iNbParams = 9;
		p0xxProtocol.stxeCommand.byParams[0] = (byte) (boPassword1 ? 0x01 : 0x00);

		// Copy the chip password
		for (int iIndex = 0; iIndex < 8; iIndex++)
			p0xxProtocol.stxeCommand.byParams[1 + iIndex] = byPassword[iIndex];

		p0xxProtocol.cmdExec("setPasswordC240()");
	}

	/**
	 * Read C240 chips pages
	 * 
	 * This command reads one or many pages from a C240 chip
	 * 
	 * @param boLogPwd0First
	 *             Set to true to force password 0, else set to false
	 * @param boLogPwd1First
	 *             Set to true to force password 1, else set to false
	 * @param iBlock
	 *            The 3 rightmost bits will be used to generate block data keys.
	 *            This block number can only be written when a valid password 1
	 *            was logged into the chip.
	 * @param iFirstPage
	 *            First page to be read. 
	 * @param iNbPages
	 *            Number of pages to read. 
	 * @param byPages
	 *            Buffer that will be read. Must be at least 8 * iNbPages long
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void readPagesC240(boolean boLogPwd0First, boolean boLogPwd1First, int iBlock, int iFirstPage, int iNbPages, byte[] byPages)
			throws TSTXeErrorException {
		// Save command type
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_READ_C240;
		// Mask byte layout: bits 0-1 are the first page (0 to 3), bit 2 forces password 0, bit 3
		// forces password 1, and bits 4-6 are the block. For example, page 2 with password 1 and
		// block 5 gives 0x02 | 0x08 | 0x50 = 0x5A.
		p0xxProtocol.stxeCommand.iNbParams = 2;

		// Generates the mask
		p0xxProtocol.stxeCommand.byParams[0] = (byte) (iFirstPage & 0x03);
		p0xxProtocol.stxeCommand.byParams[0] |= (byte) (boLogPwd0First ? 0x04 : 0x00);
		p0xxProtocol.stxeCommand.byParams[0] |= (byte) (boLogPwd1First ? 0x08 : 0x00);
		p0xxProtocol.stxeCommand.byParams[0] |= (byte) ((iBlock & 0x07) << 4);

		// Only 3 bits of the page count are sent, so 8 pages become 0. byPages must hold the whole
		// reply.
		p0xxProtocol.stxeCommand.byParams[1] = (byte) (iNbPages & 0x07);

		p0xxProtocol.cmdExec("readPagesC240()");

		// Put the results
		for (int iIndex = 0; iIndex < p0xxProtocol.stxeReply.iNbReplyBytes; iIndex++)
			byPages[iIndex] = p0xxProtocol.stxeReply.byReplyBytes[iIndex];
	}

	/**
	 * Write a C240 page
	 * 
	 * This command writes a single page of a C240 chip; other pages are not
	 * modified and are not transmitted to the reader.
	 * 
	 * @param boLogPwd0First
	 *             Set to true to force password 0, else set to false
	 * @param boLogPwd1First
	 *             Set to true to force password 1, else set to false
	 * @param iBlock
	 *            The 3 rightmost bits will be used to generate block data keys.
	 *            This block number can only be written when a valid password 1
	 *            was logged into the chip.
	 * @param iPage
	 *            First page to be written. This page can only be written when a
	 *            valid password 1 was logged into the chip.
	 * @param byPage
	 *            Buffer that will be written into the chip
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void writePageC240(boolean boLogPwd0First, boolean boLogPwd1First, int iBlock, int iPage, byte[] byPage)
			throws TSTXeErrorException {
		// Save command type
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_WRITE_C240;
		// Same mask byte as readPagesC240(), with iPage in bits 0-1. It is followed by exactly 8
		// data bytes, so byPage needs at least 8.
		p0xxProtocol.stxeCommand.iNbParams = 9;

		// Generates the mask
		p0xxProtocol.stxeCommand.byParams[0] = (byte) (iPage & 0x03);
		p0xxProtocol.stxeCommand.byParams[0] |= (byte) (boLogPwd0First ? 0x04 : 0x00);
		p0xxProtocol.stxeCommand.byParams[0] |= (byte) (boLogPwd1First ? 0x08 : 0x00);
		p0xxProtocol.stxeCommand.byParams[0] |= (byte) ((iBlock & 0x07) << 4);

		for (int iIndex = 0; iIndex < 8; iIndex++)
			p0xxProtocol.stxeCommand.byParams[1 + iIndex] = byPage[iIndex];

		p0xxProtocol.cmdExec("writePageC240()");
	}

	/**
	 * ISO14443-3 Command
	 */
	// //////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Write all C220 Tag bytes
	 * 
	 * This method writes the C220 Tag OTP bytes. A single call to this method writes both
	 * the lockable and the non lockable memory.
	 * 
	 * @param byLockable
	 *            The 5 first bytes of lockable memory.
	 * @param byNonLockable
	 *            The 5 bytes of non lockable memory.
	 * @param boStatus
	 *            Array of 4 booleans, used to know which bits to set in the status
	 *            byte. boStatus[0] sets bit 0x10, boStatus[1] sets bit 0x02,
	 *            boStatus[2] clears bit 0x04 and boStatus[3] sets bit 0x08.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void writeAllC220(byte[] byLockable, byte[] byNonLockable, boolean[] boStatus) throws TSTXeErrorException {

		// Save parameters
		for (int iIndex = 0; iIndex < 5; iIndex++)
			p0xxProtocol.stxeCommand.byParams[iIndex] = byLockable[iIndex];

		// The status byte is zeroed before the ORs because byParams is shared and still holds the
		// previous command's bytes.
		p0xxProtocol.stxeCommand.byParams[5] = 0;
		p0xxProtocol.stxeCommand.byParams[5] |= boStatus[0] ? 0x10 : 0x00;
		p0xxProtocol.stxeCommand.byParams[5] |= boStatus[1] ? 0x02 : 0x00;
		// This bit is inverted, unlike the other three: boStatus[2] true leaves 0x04 clear. For
		// example, {true, false, false, true} gives 0x10 | 0x04 | 0x08 = 0x1C. readAllC220()
		// decodes with the same inversion, so a read array can be written back unchanged.
		p0xxProtocol.stxeCommand.byParams[5] |= boStatus[2] ? 0x00 : 0x04;
		p0xxProtocol.stxeCommand.byParams[5] |= boStatus[3] ? 0x08 : 0x00;

		// Non-lockable bytes go to positions 6 to 10, after the status byte, for 11 parameters in
		// total.
		for (int iIndex = 0; iIndex < 5; iIndex++)
			p0xxProtocol.stxeCommand.byParams[6 + iIndex] = byNonLockable[iIndex];

		// Save command type
		p0xxProtocol.stxeCommand.iNbParams = 11;
		// Command code 0x11 is shared by writeAllC220(), writeEASC220() and quietC220(). Only the
		// parameter count (11, 1 or 0) differs between the three.
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_WRITE_C220;

		// Execute the command
		p0xxProtocol.cmdExec("writeAllC220()");
	}

	/**
	 * Write EAS (Electronic Article Surveillance)
	 * 
	 * This method only writes the EAS of a C220 Tag.
	 * 
	 * @param boState
	 *             Specify if EAS has to be set. True to set EAS, false to reset EAS
	 * @param boSkip
	 *             If true, work around the long writing time. For example, when
	 *            resetting the EAS, there is no need to wait. For detail about
	 *             this parameter, refer to the reader's User Manual.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void writeEASC220(boolean boState, boolean boSkip) throws TSTXeErrorException {
		// Save parameters
		p0xxProtocol.stxeCommand.byParams[0] = 0;
		p0xxProtocol.stxeCommand.byParams[0] |= boState ? 0x01 : 0x00;
		p0xxProtocol.stxeCommand.byParams[0] |= boSkip ? 0x80 : 0x00;

		// Save command type
		p0xxProtocol.stxeCommand.iNbParams = 1;
		// One parameter byte: bit 0x01 is the EAS state and bit 0x80 is the skip option. The count
		// of 1 is what sets this apart from the other two 0x11 calls.
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_WRITE_EAS_C220;

		// Execute the command
		p0xxProtocol.cmdExec("writeEASC220()");
	}

	/**
	 * Read all C220 chips
	 * 
	 * This method reads the OTP bytes and status flags of a C220 Tag.
	 * 
	 * @param byLockable
	 *            Array of at least 5 bytes, which will receive the lockable OTP
	 *            bytes read from chip.
	 * @param byNonLockable
	 *            Array of at least 5 bytes, which will receive the non lockable OTP
	 *            bytes read from chip. Only filled when boStatus[2] is false.
	 * @param boStatus
	 *            Array of 4 booleans, set according to Tag's status byte:
	 *            boStatus[0] is bit 0x10 set, boStatus[1] is bit 0x02 set,
	 *            boStatus[2] is bit 0x04 cleared and boStatus[3] is bit 0x08 set.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void readAllC220(byte[] byLockable, byte[] byNonLockable, boolean[] boStatus) throws TSTXeErrorException {

		// Save command type
		p0xxProtocol.stxeCommand.iNbParams = 0;
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_READ_C220;

		// Execute the command
		p0xxProtocol.cmdExec("readAllC220()");

		// Put the results
		for (int iIndex = 0; iIndex < 5; iIndex++)
			byLockable[iIndex] = p0xxProtocol.stxeReply.byReplyBytes[0 + iIndex];

		// Decoded with the same mapping writeAllC220() uses. For example, status 0x1C gives {true,
		// false, false, true}. Bytes 0 to 5 are read without checking the reply length.
		boStatus[0] = (p0xxProtocol.stxeReply.byReplyBytes[5] & 0x10) != 0;
		boStatus[1] = (p0xxProtocol.stxeReply.byReplyBytes[5] & 0x02) == 0x02;
		boStatus[2] = (p0xxProtocol.stxeReply.byReplyBytes[5] & 0x04) == 0x00;
		boStatus[3] = (p0xxProtocol.stxeReply.byReplyBytes[5] & 0x08) != 0;

		// Non-lockable bytes are copied only when bit 0x04 of the status is set. Otherwise
		// byNonLockable keeps whatever the caller left in it.
		if (!boStatus[2]) {
			for (int iIndex = 0; iIndex < 5; iIndex++)
				byNonLockable[iIndex] = p0xxProtocol.stxeReply.byReplyBytes[6 + iIndex];
		}
	}

	/**
	 * Quiet C220 chips
	 * 
	 * This method sends the quiet command to any C220 Tag in the field. Send
	 * this command again to return all the Tags in field to ready state.
	 * Sending several consecutive quiet command is useless and not
	 * recommended. 
	 * 
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void quietC220() throws TSTXeErrorException {
		// Save command type
		p0xxProtocol.stxeCommand.iNbParams = 0;
		// Sent with no parameters, unlike the other two uses of code 0x11.
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_QUIET_C220;

		// Execute the command
		p0xxProtocol.cmdExec("quietC220()");
	}

	/**
	 * Anticollision and Selection
	 * 
	 * This command initiates the selection procedure. Every Tag in the field will
	 * answer this command and will be selected on the basis of anticollision and
	 * other related parameters.
	 * 
	 * @param boResetRF
	 *             Set to false so that RF field continues to be generated at the
	 *            end of the command. Set to true so that RF field is reset
	 *            at the end of the command.
	 * @param byHashValue
	 *            0 (C270_HASH_0), 8 (C270_HASH_8), 16 (C270_HASH_16) or 24
	 *            (C270_HASH_24) allowed, for more details please refer to the
	 *            reader's User Manual.
	 * @param byFamilyCode
	 *            The expected 8-bit Family code. When used, this value must be
	 *            different than C270_DONT_USE_FAMILY_CODE (0). When not used,
	 *            this value must be set to C270_DONT_USE_FAMILY_CODE (0).
	 * @param byApplicationID
	 *            The expected 8-bit Application ID. Used when this value is
	 *            different than C270_DONT_USE_APPLICATION_ID (0)
	 * @param byNbSlots
	 *             One of the following values: 1 (C270_1_SLOT), 4
	 *            (C270_4_SLOTS), 8 (C270_8_SLOTS), 16 (C270_16_SLOTS), 32
	 *            (C270_32_SLOTS), 64 (C270_64_SLOTS) or 128 (C270_128_SLOTS)
	 * @param byAllocatedSlots
	 *            Byte array fill with a bit set to 1 if a corresponding slot
	 *            is allocated on return, set to 0 if not. You can use this array
	 *            for futher commands.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void anticollisionSelectC270(boolean boResetRF, byte byHashValue, byte byFamilyCode, byte byApplicationID, byte byNbSlots,
			byte[] byAllocatedSlots) throws TSTXeErrorException {
		// Parameter order: RF reset flag, hash, family code, application ID, slot count, then the
		// slot mask.
		int iPos = 0;

		// Save command type
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_ANTICOLL_SEL_C270;

		// Save parameters
		p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) (boResetRF ? 0x80 : 0x00);
		p0xxProtocol.stxeCommand.byParams[iPos++] = byHashValue;
		p0xxProtocol.stxeCommand.byParams[iPos++] = byFamilyCode;
		p0xxProtocol.stxeCommand.byParams[iPos++] = byApplicationID;
		p0xxProtocol.stxeCommand.byParams[iPos++] = byNbSlots;

		// One mask byte per 8 slots, with a minimum of 1. For example, 32 slots send 4 bytes and 1
		// or 4 slots send 1. C270_128_SLOTS is the byte -128, and the & 0xFF turns it into 128, so
		// 16 bytes are sent. Without the mask, -128 / 8 = -16 and no mask bytes would go out.
		int iMaskLength = (byNbSlots & 0xFF) / 8;
		if (iMaskLength == 0)
			iMaskLength = 1;

		// byAllocatedSlots supplies the outgoing mask and then receives the whole reply. It must
		// be large enough for both.
		for (int iLoop = 0; iLoop < iMaskLength; iLoop++)
			p0xxProtocol.stxeCommand.byParams[iPos++] = byAllocatedSlots[iLoop];

		// Complete the infos to send
		p0xxProtocol.stxeCommand.iNbParams = iPos;

		// Execute the command
		p0xxProtocol.cmdExec("anticollisionSelectC270()");

		// Put the results
		for (int iLoop = 0; iLoop < p0xxProtocol.stxeReply.iNbReplyBytes; iLoop++)
			byAllocatedSlots[iLoop] = p0xxProtocol.stxeReply.byReplyBytes[iLoop];
	}

	/**
	 * Selected Read
	 * 
	 * This command starts a multiple READ procedure for all selected
	 * Chips that have been allocated a slot.
	 * 
	 * @param byNbSlots
	 *             One of the following values: 1 (C270_1_SLOT), 4
	 *            (C270_4_SLOTS), 8 (C270_8_SLOTS), 16 (C270_16_SLOTS), 32
	 *            (C270_32_SLOTS), 64 (C270_64_SLOTS) or 128
	 *            (C270_128_SLOTS)
	 * @param iSlot
	 *             Slot number of the read operation. Must be the same as the
	 *            allocated slot. An error is returned by the firmware if
	 *            invalid.
	 * @param iFirstBlock
	 *            First block to be read
	 * @param iNbBlocks
	 *            Number of blocks that will be read
	 * @param byBlocks
	 *            Last read block datas.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void selectedReadC270(byte byNbSlots, int iSlot, int iFirstBlock, int iNbBlocks, byte[] byBlocks) throws TSTXeErrorException {

		// Save command type
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_SELREAD_C270;

		// Save parameters
		p0xxProtocol.stxeCommand.byParams[0] = (byte) iSlot;
		// The block count is sent minus one, so 1 block sends 0 and 0 wraps to 0xFF. The order
		// here is slot, count, first block, slot count.
		p0xxProtocol.stxeCommand.byParams[1] = (byte) (iNbBlocks - 1);
		p0xxProtocol.stxeCommand.byParams[2] = (byte) iFirstBlock;
		p0xxProtocol.stxeCommand.byParams[3] = byNbSlots;

		// Complete the infos to send
		p0xxProtocol.stxeCommand.iNbParams = 4;

		// Execute the command
		p0xxProtocol.cmdExec("selectedReadC270()");

		// Put the results
		for (int iIndex = 0; iIndex < p0xxProtocol.stxeReply.iNbReplyBytes; iIndex++)
			byBlocks[iIndex] = p0xxProtocol.stxeReply.byReplyBytes[iIndex];
	}

	/**
	 * Selected Write
	 * 
	 * This command writes a block into all selected Chips (i.e. in
	 * ACTIVE state) that have been allocated a slot.
	 * 
	 * @param byNbSlots
	 *             One of the following values: 1 (C270_1_SLOT), 4
	 *            (C270_4_SLOTS), 8 (C270_8_SLOTS), 16 (C270_16_SLOTS), 32
	 *            (C270_32_SLOTS), 64 (C270_64_SLOTS) or 128
	 *            (C270_128_SLOTS)
	 * @param bySlotsMask
	 *            Bitmask indicating which slots are concerned by the writing
	 *            operation. After the operation, bySlotsMask contains return
	 *            codes.
	 * @param iBlock
	 *            Block to be written
	 * @param byBlock
	 *            The 4 bytes block contents to be written.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void selectedWriteC270(byte byNbSlots, byte[] bySlotsMask, int iBlock, byte[] byBlock) throws TSTXeErrorException {
		// Save command type
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_SELWRITE_C270;

		// Save parameters
		int iPos = 0;
		// The write layout differs from the read: 4 data bytes first, then block number, slot
		// count and mask.
		p0xxProtocol.stxeCommand.byParams[iPos++] = byBlock[0];
		p0xxProtocol.stxeCommand.byParams[iPos++] = byBlock[1];
		p0xxProtocol.stxeCommand.byParams[iPos++] = byBlock[2];
		p0xxProtocol.stxeCommand.byParams[iPos++] = byBlock[3];
		p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) iBlock;
		p0xxProtocol.stxeCommand.byParams[iPos++] = byNbSlots;

		// Same mask length rule as the anticollision command: 8 slots per byte, at least one byte,
		// with the & 0xFF keeping 128 slots at 16 bytes. bySlotsMask must hold that many bytes,
		// and afterwards at least as many as the reply.
		int iMaskLength = (byNbSlots & 0xFF) / 8;
		if (iMaskLength == 0)
			iMaskLength = 1;

		for (int iLoop = 0; iLoop < iMaskLength; iLoop++)
			p0xxProtocol.stxeCommand.byParams[iPos++] = bySlotsMask[iLoop];

		// Complete the infos to send
		p0xxProtocol.stxeCommand.iNbParams = iPos;

		// Execute the command
		p0xxProtocol.cmdExec("selectedWriteC270()");

		// Put the results
		for (int iLoop = 0; iLoop < p0xxProtocol.stxeReply.iNbReplyBytes; iLoop++)
			bySlotsMask[iLoop] = p0xxProtocol.stxeReply.byReplyBytes[iLoop];
	}

	/**
	 * Unselected Read
	 * 
	 * This command starts a multiple READ procedure that reads blocks from
	 * all C270 chips in the field.
	 * 
	 * @param boResetRF
	 *             Set to true to reset the RF field 
	 * @param byHashValue
	 *            0 (C270_HASH_0), 8 (C270_HASH_8), 16 (C270_HASH_16) or 24
	 *            (C270_HASH_24) allowed, for more details please refer to the
	 *            reader's User Manual.
	 * @param byFamilyCode
	 *            The expected 8-bit Family code. When used, this value must be
	 *            different than C270_DONT_USE_FAMILY_CODE (0). When not used,
	 *            this value must be set to C270_DONT_USE_FAMILY_CODE (0).
	 * @param byApplicationID
	 *            The expected 8-bit Application ID. Used when this value is
	 *            different than C270_DONT_USE_APPLICATION_ID (0)
	 * @param byNbSlots
	 *             One of the following values: 1 (C270_1_SLOT), 4
	 *            (C270_4_SLOTS), 8 (C270_8_SLOTS), 16 (C270_16_SLOTS), 32
	 *            (C270_32_SLOTS), 64 (C270_64_SLOTS) or 128
	 *            (C270_128_SLOTS)
	 * @param iFirstBlock
	 *            First block to be read
	 * @param iNbBlocks
	 *            Number of blocks that will be read
	 * @param iMaxRounds
	 *            Maximum allowed inventory rounds. Each round attempts to
	 *            detect all the present Chips. 0 is taken as 1, values above 50
	 *            as 50.
	 * @param iMaxChips
	 *            This parameter indicates the maximum number of Chips to be
	 *            read. It is useful if the number of Chips in the field is
	 *            known in advance. Once this number of Chips have been detected,
	 *            the inventory immediately stops. 0 is taken as 1, values above
	 *            50 as 50.
	 * @param byChips
	 *            Buffer receiving several reply blocks. 
	 * @return The number of reply blocks read from the reader
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized int unselectedReadC270(boolean boResetRF, byte byHashValue, byte byFamilyCode, byte byApplicationID, byte byNbSlots,
			int iFirstBlock, int iNbBlocks, int iMaxRounds, int iMaxChips, byte[][] byChips) throws TSTXeErrorException {

		// Zero is raised to 1 and values above 50 are capped at 50. Negative values pass through
		// and are truncated to a byte.
		if (iMaxChips == 0)
			iMaxChips = 1;
		if (iMaxChips > 50)
			iMaxChips = 50;

		if (iMaxRounds == 0)
			iMaxRounds = 1;
		if (iMaxRounds > 50)
			iMaxRounds = 50;

		// Save command type
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_UNSELREAD_C270;

		// Save parameters
		p0xxProtocol.stxeCommand.byParams[0] = (byte) (boResetRF ? 0x80 : 0x00);
		p0xxProtocol.stxeCommand.byParams[1] = byHashValue;
		p0xxProtocol.stxeCommand.byParams[2] = byFamilyCode;
		p0xxProtocol.stxeCommand.byParams[3] = byApplicationID;
		p0xxProtocol.stxeCommand.byParams[4] = byNbSlots;
		// The block count is sent minus one, as in selectedReadC270().
		p0xxProtocol.stxeCommand.byParams[5] = (byte) (iNbBlocks - 1);
		p0xxProtocol.stxeCommand.byParams[6] = (byte) iFirstBlock;
		p0xxProtocol.stxeCommand.byParams[7] = (byte) iMaxRounds;
		p0xxProtocol.stxeCommand.byParams[8] = (byte) iMaxChips;

		// Complete the infos to send
		p0xxProtocol.stxeCommand.iNbParams = 9;

		// Execute the command
		p0xxProtocol.cmdExec("unselectedReadC270()");

		// Abort if no result
		int iNbBlocksRead = 0;
		// A non-block reply returns 0 and leaves byChips untouched.
		if (!p0xxProtocol.stxeReply.isBlockModeReply())
			return iNbBlocksRead;

		TSTXeReplyBlock myBlock = new TSTXeReplyBlock();
		int iTemp;
		iNbBlocksRead = p0xxProtocol.stxeReply.getNbBlocks();

		for (int iIndex = 0; iIndex < iNbBlocksRead; iIndex++) {
			// Each block is copied raw into its own row. byChips needs one row per block, each at
			// least as long as that block.
			iTemp = p0xxProtocol.stxeReply.getBlock(iIndex, myBlock);

			for (int iCopy = 0; iCopy < iTemp; iCopy++) {
				byChips[iIndex][iCopy] = myBlock.byBlock[iCopy];
			}
		}

		return iNbBlocksRead;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////////

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * ISO15693 system/many chips Command
	 */
	// //////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Set the uplink rate
	 * 
	 * This method sets uplink rates used in conjunction with the Raw Command and the
	 * Auto Inventory commands.
	 * 
	 * @param boRequestModulation
	 *             Set to ISO15693_OOK or ISO15693_ASK when constructing
	 *            the Request packet to use the specified request modulation mode.
	 * @param boEofModulation
	 *            Set to true to use the same mode as the request, or set to false to
	 *            force the OOK modulation.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void setUplinkISO15693(boolean boRequestModulation, boolean boEofModulation) throws TSTXeErrorException {
		// Save the parameters
		boUplinkReqModulationISO15693 = boRequestModulation;
		// Nothing is sent here. The values only shape the flag byte of later auto inventory and
		// raw commands, so the declared exception cannot come from this body.
		boUplinkEofModulationISO15693 = boEofModulation;
	}

	/**
	 * Set the downlink rate
	 * 
	 * This method sets downlink rates used in conjunction with the Raw Command and the
	 * Auto Inventory commands.
	 * 
	 * @param boRate
	 *             Set to ISO15693_FAST when constructing the request packet to
	 *            indicate the use of the fast 26k downlink rate, or set to
	 *            ISO15693_SLOW when constructing the Request packet to
	 *             use the slow (6.66k) downlink rate
	 */
	public synchronized void setDownlinkISO15693(boolean boRate) {
		// Save the parameters
		boDownlinkRateISO15693 = boRate;
	}

	/**
	 * ISO 15693 auto inventory
	 * 
	 * This method implements an auto inventory procedure for the ISO15693 chips.
	 * 
	 * @param boResetRF
	 *             Set to true for this command to reset the field
	 * @param iAFI
	 *            This parameter is either the reserved value ISO15693_NO_AFI (-1),
	 *            or an 8 bits value used a an Application Family Identifier for a secondary
	 *             pre-selection process.
	 * @param iMaxChips
	 *            Maximum allowed chips being inventoried.
	 * @param mySlots
	 *            Array of TMedioP0xxISO15693Slot class containing the data of each slot
	 *            read or null. The entry following the last filled one is cleared.
	 * @return The number of slots read.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized int autoInventoryISO15693(boolean boResetRF, int iAFI, int iMaxChips, TMedioP0xxISO15693Slot[] mySlots) throws TSTXeErrorException {
		int iNbBlocks;

		// Initialize the command
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_AUTO_INV_ISO15693;

		int iPos = 0;
		byte byParam = (byte) 0;
		// The low selector bits stay 0 here. This picks the plain ISO15693 inventory, while the
		// C370 and C370LS variants send the same command code with 0x20 and 0x28. Other bits: 0x80
		// resets RF, 0x10 marks an AFI byte, 0x04 is the downlink rate, and 0x02 and 0x01 are the
		// EOF and request modulation. For example, the defaults with reset give 0x80 | 0x04 | 0x01
		// = 0x85.
		byParam = (byte) ((byParam & 0xC0) | 0x00);
		byParam |= boResetRF ? 0x80 : 0x00;
		// The AFI byte is appended only when iAFI differs from ISO15693_NO_AFI (-1). Only its low
		// 8 bits are sent.
		byParam |= (iAFI != ISO15693_NO_AFI) ? 0x10 : 0x00;
		byParam |= boUplinkReqModulationISO15693 ? 0x01 : 0x00;
		byParam |= boUplinkEofModulationISO15693 ? 0x02 : 0x00;
		byParam |= boDownlinkRateISO15693 ? 0x04 : 0x00;
		p0xxProtocol.stxeCommand.byParams[iPos++] = byParam;

		// Masked to 8 bits, so 256 chips are sent as 0.
		p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) (iMaxChips & 0xFF);

		if (iAFI != ISO15693_NO_AFI)
			p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) (iAFI & 0xFF);

		p0xxProtocol.stxeCommand.iNbParams = iPos;

		// Execute it
		p0xxProtocol.cmdExec("autoInventoryISO15693()");

		// Get the chip mask
		iNbBlocks = 0;
		// A non-block reply leaves mySlots untouched and returns 0.
		if (p0xxProtocol.stxeReply.isBlockModeReply()) {
			TSTXeReplyBlock myBlock = new TSTXeReplyBlock();
			int iTemp;

			// Save chip responses (if needed)
			iNbBlocks = p0xxProtocol.stxeReply.getNbBlocks();
			if (mySlots != null) {
				// The last entry of mySlots is never filled: the loop stops at length - 1. After
				// the loop, the entry at iIndex (the first unfilled one) is cleared as an end
				// marker. So mySlots needs at least one entry, and n entries receive at most n - 1
				// replies.
				int iIndex;

				// Get each slot reply
				for (iIndex = 0; iIndex < iNbBlocks; iIndex++) {
					// Copy the block
					iTemp = p0xxProtocol.stxeReply.getBlock(iIndex, myBlock);
					// An empty block aborts with ERROR_BAD_READ. Slots filled before it keep their
					// data, and no end marker is written.
					if (iTemp == 0)
						throw new TSTXeErrorException("autoInventoryISO15693()", TSTXeErrorException.STXE_NO_ERROR, TMedioP0xxISO15693Slot.ERROR_BAD_READ);

					// Transfers info into ouput parameters
					// Leave if no more output slots is allocated
					if (iIndex < (mySlots.length - 1)) {
						// Reset the current slot buffers
						mySlots[iIndex].clear();

						// Auto inventory reports neither a slot number nor a reader slot status.
						// Both stay 0, and a chip failure shows only through boChipError.
						mySlots[iIndex].bySlotNumber = (byte) 0x00;
						mySlots[iIndex].bySlotStatus = (byte) 0x00;

						// If Success
						if ((myBlock.byBlock[0] & 0x01) == 0x00) {
							int iCopy;

							// New length is size of block less the leading 0
							iTemp--;

							// Copy back remaining bytes
							mySlots[iIndex].iDataLength = iTemp;
							// Data bytes are stored in reverse order of arrival. For example,
							// block [0x00, A, B, C] gives iDataLength 3 and byData [C, B, A].
							for (iCopy = 0; iCopy < iTemp; iCopy++) {
								// Note that we reverse the order of the buffer
								mySlots[iIndex].byData[iTemp - iCopy - 1] = myBlock.byBlock[1 + iCopy];
							}
						}
						// Else Continue with buffer initialized to 0x00
						else {
							// Save chip error information
							mySlots[iIndex].boChipError = true;
							// Bit 0x01 of block byte 0 is the response error flag. Byte 1 then
							// holds the error code instead of data.
							mySlots[iIndex].byChipErrorCode = myBlock.byBlock[1];
						}
					}
					// Else break if user buffer is full
					else
						break;
				}
				// Reset the slot following the last one filled
				mySlots[iIndex].clear();
			}
		}
		return iNbBlocks;
	}

	/**
	 * ISO15693 Generic command
	 * 
	 * This method implements the Generic command of the ISO15693 chips.
	 * 
	 * @param boResetRF
	 *             Set to true for this command to reset the field
	 * @param boExpectReply
	 *            Set to true to waits for the chip reply. Set to false to
	 *            forces a waiting period without reading a chip reply. 
	 * @param bo53kReplyRate
	 *            Defines the required rate for the reply packet. Set to true
	 *            to use a 53k rate, or to false to use a 26k rate.
	 * @param boIsWriteCommand
	 *            If true, signals that this command is a writing operation, else set
	 *             to false.
	 * @param iEOFDelay
	 *            Delay needed after EOF
	 * @param iRequestLength
	 *            Number of bytes in the byRequest buffer
	 * @param byRequest
	 *            Buffer containing the request 
	 * @param mySlots
	 *            Array of TMedioP0xxISO15693Slot class containing the data of each slot
	 *            read. At least two slots must be allocated.
	 * @return The number of slots read.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized int genericCommandISO15693(boolean boResetRF, boolean boExpectReply, boolean bo53kReplyRate, boolean boIsWriteCommand,
			int iEOFDelay, int iRequestLength, byte[] byRequest, TMedioP0xxISO15693Slot[] mySlots) throws TSTXeErrorException {
		// Passes the public method name so exceptions report it. The specific ISO15693 commands
		// call the protected form with their own names.
		return genericCommandISO15693("genericCommandISO15693()", boResetRF, boExpectReply, bo53kReplyRate, boIsWriteCommand, iEOFDelay,
				iRequestLength, byRequest, mySlots);
	}

	/**
	 * ISO15693 Generic command
	 * 
	 * This method implements the Generic command of the ISO15693 chips.
	 * 
	 * @param boResetRF
	 *             Set to true for this command to reset the field
	 * @param boExpectReply
	 *            Set to true to waits for the chip reply. Set to false to
	 *            forces a waiting period without reading a chip reply. 
	 * @param bo53kReplyRate
	 *            Defines the required rate for the reply packet. Set to true
	 *            to use a 53k rate, or to false to use a 26k rate
	 * @param boIsWriteCommand
	 *            If true, signals that this command is a writing operation, else set
	 *             to false.
	 * @param iEOFDelay
	 *            Delay needed after EOF
	 * @param iRequestLength
	 *            Number of bytes in the byRequest buffer
	 * @param byRequest
	 *            Buffer containing the request 
	 * @param mySlot
	 *            TMedioP0xxISO15693Slot class containing the data read. If a reply is
	 *            detected, the slot is filled with informations, else only bySlotStatus
	 *            is set.
	 * @return The number of slots read.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized int genericCommandISO15693(boolean boResetRF, boolean boExpectReply, boolean bo53kReplyRate, boolean boIsWriteCommand,
			int iEOFDelay, int iRequestLength, byte[] byRequest, TMedioP0xxISO15693Slot mySlot) throws TSTXeErrorException {
		// Same as the array form, but decodes at most one reply into mySlot.
		return genericCommandISO15693("genericCommandISO15693()", boResetRF, boExpectReply, bo53kReplyRate, boIsWriteCommand, iEOFDelay,
				iRequestLength, byRequest, mySlot);
	}

	/**
	 * Raw command flag byte layout: 0x80 resets RF, 0x40 selects the 53k reply rate, 0x08 marks a
	 * write, 0x04 waits for a reply, and 0x02 and 0x01 are the EOF and request modulation. There
	 * is no downlink bit here, because the downlink rate travels in the request flags (bit 0x02)
	 * from buildRequestFlagsISO15693(). For example, a write expecting a reply with the defaults
	 * gives 0x08 | 0x04 | 0x01 = 0x0D.
	 */
	protected int genericCommandISO15693(String strCaller, boolean boResetRF, boolean boExpectReply, boolean bo53kReplyRate, boolean boIsWriteCommand,
			int iEOFDelay, int iRequestLength, byte[] byRequest, TMedioP0xxISO15693Slot[] mySlots) throws TSTXeErrorException {
		int iNbBlocks;

		// Initialize the command
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_RAW_COMMAND_ISO15693;

		int iPos = 0;
		byte byParam = (byte) 0;
		// Always 0; the masking has no effect since byParam starts at 0.
		byParam = (byte) ((byParam & 0xC0) | 0x00);
		byParam |= boResetRF ? 0x80 : 0x00;
		byParam |= bo53kReplyRate ? 0x40 : 0x00;
		byParam |= boIsWriteCommand ? 0x08 : 0x00;
		byParam |= boExpectReply ? 0x04 : 0x00;
		byParam |= boUplinkEofModulationISO15693 ? 0x02 : 0x00;
		byParam |= boUplinkReqModulationISO15693 ? 0x01 : 0x00;
		p0xxProtocol.stxeCommand.byParams[iPos++] = byParam;

		for (int i = 0; i < iRequestLength; i++)
			p0xxProtocol.stxeCommand.byParams[iPos++] = byRequest[i];

		// The EOF delay byte follows the request only in two cases. For a write command without
		// the inventory flag (0x04), it is added when the option flag (0x40) is set. For a
		// non-write command with the inventory flag, it is added when either uplink modulation
		// setting is true. With the default ASK request modulation, inventoryISO15693() therefore
		// appends 0x0A. The write commands built without the option flag send no delay byte, even
		// though they pass 0x3F.
		if (boIsWriteCommand && ((byRequest[0] & 0x04) == 0x00)) {
			// If command uses the option flag
			if ((byRequest[0] & 0x40) != 0x00)
				p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) (iEOFDelay & 0xFF);
		}
		if ((!boIsWriteCommand) && ((byRequest[0] & 0x04) != 0x00)) {
			// If using extended modulation
			if ((boUplinkEofModulationISO15693) || (boUplinkReqModulationISO15693))
				p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) (iEOFDelay & 0xFF);
		}
		p0xxProtocol.stxeCommand.iNbParams = iPos;

		// Execute the command
		byte bySingleSlotError = 0x00;
		try {
			// A protocol-level failure is always rethrown. A command status with bit 0x80 set is
			// rethrown unless it is one of the listed slot codes; those are kept in
			// bySingleSlotError and parsing goes on. A command status without bit 0x80 is dropped,
			// and the reply is processed as if cmdExec had returned normally.
			p0xxProtocol.cmdExec(strCaller);
		} catch (TSTXeErrorException e) {
			// All must be ok
			if (e.getProtocolStatus() != TSTXeErrorException.STXE_NO_ERROR)
				throw e;

			// Check for error
			if ((e.getCommandStatus() & 0x80) != 0x00) {
				// Valid for single read only, throw if not
				switch (e.getCommandStatus()) {
				// Accepted errors
				case TMedioP0xxISO15693Slot.ERROR_UNSTABLE_RECEIVER:
				// These codes describe a failed or empty slot rather than a failed exchange. They
				// become the single slot's bySlotStatus. The block-mode branch below does not use
				// them.
				case TMedioP0xxISO15693Slot.ERROR_NO_TAG:
				case TMedioP0xxISO15693Slot.ERROR_BAD_READ:
				case TMedioP0xxISO15693Slot.ERROR_COLLISION:
				case TMedioP0xxISO15693Slot.ERROR_OK:
					// Transfer this info to output parameter
					bySingleSlotError = e.getCommandStatus();
					break;

					// Rethrow all others errors
				default:
					throw e;
				}
			}
		}

		// If expecting no reply at all, leave now
		if (!boExpectReply)
			return (0);

		// Get the chip's reply
		int iTemp;
		// When no reply is expected, the method has already returned 0 before this point. Output
		// slots are not touched, even when a slot error code was caught.
		iNbBlocks = 0;

		// Put data into a single slot
		if (p0xxProtocol.stxeReply.isBlockModeReply() == false) {
			int iCopy;

			// A non-block reply always counts as one slot, even when mySlots is null or too short
			// to receive it.
			iNbBlocks = 1;
			// If allocated slot(s)
			if (mySlots != null) {
				// Two are needed at least
				if (mySlots.length >= 2) {
					// Reset the current slot buffers
					mySlots[0].clear();
					// mySlots[1] is cleared to act as the end marker after the single filled slot.
					// This is why at least two entries are required; with fewer, nothing is
					// written.
					mySlots[1].clear();

					// Copy the block
					mySlots[0].bySlotNumber = (byte) 0x00;
					// bySlotStatus carries the code caught from cmdExec. Data is parsed only when
					// that code is 0.
					mySlots[0].bySlotStatus = bySingleSlotError;

					// Continue only if not failure
					if (bySingleSlotError == 0x00) {
						// Look for at least 1 slot reply byte
						if (p0xxProtocol.stxeReply.iNbReplyBytes == 0)
							throw new TSTXeErrorException(strCaller, TSTXeErrorException.STXE_NO_ERROR, TMedioP0xxISO15693Slot.ERROR_BAD_READ);

						// Go process it
						// If error
						if ((p0xxProtocol.stxeReply.byReplyBytes[0] & 0x01) != 0x00) {
							// Reply byte 0 holds the response flags: bit 0x01 means the chip
							// refused, and byte 1 is its error code.
							mySlots[0].boChipError = true;
							mySlots[0].byChipErrorCode = p0xxProtocol.stxeReply.byReplyBytes[1];
						}
						// Else success
						else {
							// The data is the reply minus the leading flags byte, stored in
							// reverse. For example, reply [00, 11, 22, 33, 44] gives iDataLength 4
							// and byData [44, 33, 22, 11].
							iTemp = p0xxProtocol.stxeReply.iNbReplyBytes;
							// Store the command's DATA
							// Remember that its length is cmdlength - 1 (the
							// leading 0)
							iTemp -= 1;

							// Copy back remaining bytes
							mySlots[0].iDataLength = iTemp;
							for (iCopy = 0; iCopy < iTemp; iCopy++) {
								// Note that we reverse the order of the buffer
								mySlots[0].byData[iTemp - iCopy - 1] = p0xxProtocol.stxeReply.byReplyBytes[1 + iCopy];
							}
						}
					}
				}
			}
		} else {
			// In block mode each block is laid out as: reader slot status, response flags, data.
			// Data length is therefore the block length minus 2.
			TSTXeReplyBlock myBlock = new TSTXeReplyBlock();
			iNbBlocks = p0xxProtocol.stxeReply.getNbBlocks();
			if (mySlots == null)
				return (iNbBlocks);

			// Get each slot reply
			int iIndex;
			for (iIndex = 0; iIndex < iNbBlocks; iIndex++) {
				// Copy the block
				iTemp = p0xxProtocol.stxeReply.getBlock(iIndex, myBlock);
				// An empty block aborts with ERROR_BAD_READ, leaving earlier slots filled and no
				// end marker written.
				if (iTemp == 0)
					throw new TSTXeErrorException(strCaller, TSTXeErrorException.STXE_NO_ERROR, TMedioP0xxISO15693Slot.ERROR_BAD_READ);

				// Transfers info into ouput parameters
				// Leave if no more output slots is allocated
				if (iIndex < (mySlots.length - 1)) {
					// Reset the current slot buffers
					mySlots[iIndex].clear();

					// Here the slot number is the block index. Unlike auto inventory, the reader's
					// status byte is kept.
					mySlots[iIndex].bySlotNumber = (byte) iIndex;
					mySlots[iIndex].bySlotStatus = myBlock.byBlock[0];

					// Quit if error
					if (myBlock.byBlock[0] != 0x00)
						continue;

					// Look for at least 2 slot reply byte
					if (iTemp < 2)
						throw new TSTXeErrorException(strCaller, TSTXeErrorException.STXE_NO_ERROR, TMedioP0xxISO15693Slot.ERROR_BAD_READ);

					// Go process it
					// If error
					if ((myBlock.byBlock[1] & 0x01) != 0x00) {
						// A chip error keeps the slot's data empty and stores the code from block
						// byte 2.
						mySlots[iIndex].boChipError = true;
						mySlots[iIndex].byChipErrorCode = myBlock.byBlock[2];
					}
					// Else success
					else {
						int iCopy;

						// Store the command's DATA
						// Remember that its length is cmdlength - 2 (the
						// leading 0 + status)
						iTemp -= 2;

						// Copy back remaining bytes
						mySlots[iIndex].iDataLength = iTemp;
						// Same reversal as the single-slot case, starting after the status and
						// flags bytes.
						for (iCopy = 0; iCopy < iTemp; iCopy++) {
							// Note that we reverse the order of the buffer
							mySlots[iIndex].byData[iTemp - iCopy - 1] = myBlock.byBlock[2 + iCopy];
						}
					}
				}
				// Else break if user buffer is full
				else
					break;
			}
			// Reset the slot following the last one filled
			mySlots[iIndex].clear();
		}

		return (iNbBlocks);
	}

	/**
	 * Single-slot form used by the addressed commands. It builds and sends exactly as the array
	 * form, but decodes at most one reply.
	 */
	protected int genericCommandISO15693(String strCaller, boolean boResetRF, boolean boExpectReply, boolean bo53kReplyRate, boolean boIsWriteCommand,
			int iEOFDelay, int iRequestLength, byte[] byRequest, TMedioP0xxISO15693Slot mySlot) throws TSTXeErrorException {
		int iNbBlocks;

		// Initialize the command
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_RAW_COMMAND_ISO15693;

		int iPos = 0;
		byte byParam = (byte) 0;
		byParam = (byte) ((byParam & 0xC0) | 0x00);
		byParam |= boResetRF ? 0x80 : 0x00;
		byParam |= bo53kReplyRate ? 0x40 : 0x00;
		byParam |= boIsWriteCommand ? 0x08 : 0x00;
		byParam |= boExpectReply ? 0x04 : 0x00;
		byParam |= boUplinkEofModulationISO15693 ? 0x02 : 0x00;
		byParam |= boUplinkReqModulationISO15693 ? 0x01 : 0x00;
		p0xxProtocol.stxeCommand.byParams[iPos++] = byParam;

		for (int i = 0; i < iRequestLength; i++)
			p0xxProtocol.stxeCommand.byParams[iPos++] = byRequest[i];

		if (boIsWriteCommand && ((byRequest[0] & 0x04) == 0x00)) {
			// If command uses the option flag
			if ((byRequest[0] & 0x40) != 0x00)
				p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) (iEOFDelay & 0xFF);
		}
		if ((!boIsWriteCommand) && ((byRequest[0] & 0x04) != 0x00)) {
			// If using extended modulation
			if ((boUplinkEofModulationISO15693) || (boUplinkReqModulationISO15693))
				p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) (iEOFDelay & 0xFF);
		}
		p0xxProtocol.stxeCommand.iNbParams = iPos;

		// Execute the command
		byte bySingleSlotError = 0x00;
		try {
			p0xxProtocol.cmdExec(strCaller);
		} catch (TSTXeErrorException e) {
			// All must be ok
			if (e.getProtocolStatus() != TSTXeErrorException.STXE_NO_ERROR)
				throw e;

			// Check for error
			if ((e.getCommandStatus() & 0x80) != 0x00) {
				// Valid for single read only, throw if not
				switch (e.getCommandStatus()) {
				// Accepted errors
				case TMedioP0xxISO15693Slot.ERROR_UNSTABLE_RECEIVER:
				case TMedioP0xxISO15693Slot.ERROR_NO_TAG:
				case TMedioP0xxISO15693Slot.ERROR_BAD_READ:
				case TMedioP0xxISO15693Slot.ERROR_COLLISION:
				case TMedioP0xxISO15693Slot.ERROR_OK:
					// Transfer this info to output parameter
					bySingleSlotError = e.getCommandStatus();
					break;

					// Rethrow all others errors
				default:
					throw e;
				}
			}
		}

		// If expecting no reply at all, leave now
		if (!boExpectReply)
			return (0);

		// Get the chip's reply
		int iTemp;
		iNbBlocks = 0;

		// Put data into a single slot
		if (p0xxProtocol.stxeReply.isBlockModeReply() == false) {
			int iCopy;

			// A non-block reply counts as one. mySlot may be null, in which case only the count is
			// returned.
			iNbBlocks = 1;
			// If allocated slot(s)
			if (mySlot != null) {
				// Reset the current slot buffers
				mySlot.clear();

				// Copy the block
				mySlot.bySlotNumber = (byte) 0x00;
				// A caught slot error is reported through bySlotStatus, and no data is parsed.
				mySlot.bySlotStatus = bySingleSlotError;

				// Continue only if not failure
				if (bySingleSlotError == 0x00) {
					// Look for at least 1 slot reply byte
					if (p0xxProtocol.stxeReply.iNbReplyBytes == 0)
						throw new TSTXeErrorException(strCaller, TSTXeErrorException.STXE_NO_ERROR, TMedioP0xxISO15693Slot.ERROR_BAD_READ);

					// Go process it
					// If error
					if ((p0xxProtocol.stxeReply.byReplyBytes[0] & 0x01) != 0x00) {
						mySlot.boChipError = true;
						mySlot.byChipErrorCode = p0xxProtocol.stxeReply.byReplyBytes[1];
					}
					// Else success
					else {
						// Data length is the reply length minus the flags byte. Bytes are stored
						// in reverse order.
						iTemp = p0xxProtocol.stxeReply.iNbReplyBytes;
						// Store the command's DATA
						// Remember that its length is cmdlength - 1 (the
						// leading 0)
						iTemp -= 1;

						// Copy back remaining bytes
						mySlot.iDataLength = iTemp;
						for (iCopy = 0; iCopy < iTemp; iCopy++) {
							// Note that we reverse the order of the buffer
							mySlot.byData[iTemp - iCopy - 1] = p0xxProtocol.stxeReply.byReplyBytes[1 + iCopy];
						}
					}
				}
			}
		} else {
			TSTXeReplyBlock myBlock = new TSTXeReplyBlock();
			iNbBlocks = p0xxProtocol.stxeReply.getNbBlocks();
			// Only block 0 is decoded into mySlot. The return value still counts every block the
			// reader sent.
			if (mySlot == null)
				return (iNbBlocks);

			// Get the first slot reply
			if (iNbBlocks < 1)
				return (iNbBlocks);
			// Copy the block
			iTemp = p0xxProtocol.stxeReply.getBlock(0, myBlock);
			// Block 0 must be non-empty. A nonzero status in byte 0 ends decoding, and
			// bySlotStatus is the only field set.
			if (iTemp == 0)
				throw new TSTXeErrorException(strCaller, TSTXeErrorException.STXE_NO_ERROR, TMedioP0xxISO15693Slot.ERROR_BAD_READ);

			// Reset the current slot buffers
			mySlot.clear();

			mySlot.bySlotNumber = (byte) 0x00;
			mySlot.bySlotStatus = myBlock.byBlock[0];

			// Quit if error
			if (myBlock.byBlock[0] != 0x00)
				return (iNbBlocks);

			// Look for at least 2 slot reply byte
			if (iTemp < 2)
				throw new TSTXeErrorException(strCaller, TSTXeErrorException.STXE_NO_ERROR, TMedioP0xxISO15693Slot.ERROR_BAD_READ);

			// Go process it
			// If error
			if ((myBlock.byBlock[1] & 0x01) != 0x00) {
				// Block byte 1 is the response flags; on error, byte 2 holds the chip's error
				// code.
				mySlot.boChipError = true;
				mySlot.byChipErrorCode = myBlock.byBlock[2];
			}
			// Else success
			else {
				int iCopy;

				// Store the command's DATA
				// Remember that its length is cmdlength - 2 (the leading 0 +
				// status)
				iTemp -= 2;

				// Copy back remaining bytes
				mySlot.iDataLength = iTemp;
				// Data starts after the status and flags bytes and is stored in reverse order.
				for (iCopy = 0; iCopy < iTemp; iCopy++) {
					// Note that we reverse the order of the buffer
					mySlot.byData[iTemp - iCopy - 1] = myBlock.byBlock[2 + iCopy];
				}
			}
		}

		return (iNbBlocks);
	}

	/**
	 * Build ISO 15693 flags
	 * 
	 * This method build the ISO15693 request flags based on protocol parameters
	 * 
	 * @param boInventory
	 *             Request used for anticollision, set to true if used
	 * @param boExtension
	 *             Extend the request context to support V2 commands, set to true if
	 *            used
	 * @param boSelected_Afif
	 *             If used, this request is sent to the selected Chip (the high level
	 *            chip in the field), set to true if used. Set it to false if boInventory
	 *             is used. The boAddress_Nb_Slot parameter must be false too
	 * @param boAddressed_NbSlots
	 *            If false, define 16 slots for the inventory procedure. If true,
	 *            define one slot (the given Chip's UID is requested)
	 * @param boOptionFlag
	 *            This flag value depends on the command used in the request, refer
	 *            to the various ISO15693 tags documentation for more details
	 * @return The calculated request flags
	 */
	public byte buildRequestFlagsISO15693(boolean boInventory, boolean boExtension, boolean boSelected_Afif, boolean boAddressed_NbSlots,
			boolean boOptionFlag) {
		// Standard ISO15693 request flags: 0x02 data rate (taken from the downlink setting), 0x04
		// inventory, 0x08 protocol extension, 0x10 select or AFI, 0x20 address or number of slots,
		// and 0x40 option. Bit 0x01 is always left clear. For example, addressed at the fast rate
		// gives 0x22. An inventory with AFI and one slot gives 0x36.
		byte byHeader = (byte) 0x00;

		byHeader |= boDownlinkRateISO15693 ? 0x02 : 0x00;
		byHeader |= boInventory ? 0x04 : 0x00;
		byHeader |= boExtension ? 0x08 : 0x00;
		byHeader |= boSelected_Afif ? 0x10 : 0x00;
		byHeader |= boAddressed_NbSlots ? 0x20 : 0x00;
		byHeader |= boOptionFlag ? 0x40 : 0x00;

		return byHeader;
	}

	// Writes the request flags, the command and, when addressed, the reversed UID
	protected int buildRequestStartISO15693(byte byCommand, boolean boInventory, boolean boExtension, boolean boSelected_Afif,
			boolean boAddressed_NbSlots, boolean boOptionFlag, byte[] byUID, byte[] byRequest) {
		// Layout: request flags, command, then the reversed UID when addressed. The returned
		// length is 2, or 10 with a UID.
		int iPosition = 0;

		// Set request flags
		byRequest[iPosition++] = buildRequestFlagsISO15693(boInventory, boExtension, boSelected_Afif, boAddressed_NbSlots, boOptionFlag);

		// Set command
		byRequest[iPosition++] = byCommand;

		// Set UID if needed
		if (!boInventory) {
			if (boAddressed_NbSlots) {
				// The UID is sent byUID[7] first and byUID[0] last. It is only added for
				// addressed, non-inventory requests, so byUID may be null otherwise.
				for (int iIndex = 0; iIndex < 8; iIndex++)
					byRequest[iPosition++] = byUID[7 - iIndex];
			}
		}

		return iPosition;
	}

	/**
	 * Stay Quiet command
	 * 
	 * This method implements the Stay Quiet command.
	 * 
	 * @param byUID
	 *            8 bytes array containing the Chip's UID to be put in Quiet
	 *            state. The buffer given in parameter must be at least 8 bytes.
	 *            Note that this is the byte at [7] which is transmitted first.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void stayQuietISO15693(byte[] byUID) throws TSTXeErrorException {
		// The request is at most 10 bytes here. No reply is awaited, so no slot is needed and 0 is
		// the only possible result.
		byte[] byRequest = new byte[256];

		// Build the request
		int iRequestLength = buildRequestStartISO15693(ISO15693_CMD_STAYQUIET, false, false, false, true, false, byUID, byRequest);

		// Execute it
		genericCommandISO15693("stayQuietISO15693()", false, false, false, false, 0x00, iRequestLength, byRequest, (TMedioP0xxISO15693Slot) null);

	}

	/**
	 * Inventory command
	 * 
	 * This method implements the Inventory command.
	 * 
	 * @param boNbSlots
	 *             Inventory will be done using 16 slot if set to false, or use 1
	 *            slot if set to true.
	 * @param iAFI
	 *            Read only the chips compatible with this AFI.
	 * @param iMaskLength
	 *            Length in bits of the bit stream used to compare with the slot
	 *            UID answering the reqest.
	 * @param byMask
	 *            An array containing the bit stream. Use the maskLength
	 *            parameter to define the number of bits to use.
	 * @param mySlots
	 *            Array of TMedioP0xxISO15693Slot class containing the data of each
	 *            slot read or null. You can only check the data
	 *            validity between 0 and the return of inventoryISO15693().
	 * @return The number of slots read.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized int inventoryISO15693(boolean boNbSlots, int iAFI, int iMaskLength, byte[] byMask, TMedioP0xxISO15693Slot[] mySlots)
			throws TSTXeErrorException {
		byte[] byRequest = new byte[256];

		// Build the request
		int iRequestLength = buildRequestStartISO15693(ISO15693_CMD_INVENTORY, true, false, (iAFI != ISO15693_NO_AFI), boNbSlots, false, null, byRequest);

		// If needed, send AFI
		if (iAFI != ISO15693_NO_AFI) {
			// Only the low 8 bits of iAFI are sent. Its presence is also signalled by request flag
			// 0x10.
			byRequest[iRequestLength++] = (byte) iAFI;
		}

		// Put binary mask length
		byRequest[iRequestLength++] = (byte) iMaskLength;

		// Put binary mask
		if (iMaskLength != 0) {
			// The number of mask bytes is the bit count rounded up to whole bytes, sent highest
			// index first. For example, 12 bits send byMask[1] then byMask[0]; 8 bits send only
			// byMask[0]. A length of 0 sends just the length byte.
			int iTotalBytes = (iMaskLength - 1) / 8;
			for (int j = iTotalBytes; j >= 0; j--)
				byRequest[iRequestLength++] = byMask[j];
		}

		// Execute it
		return genericCommandISO15693("inventoryISO15693()", false, true, false, false, 0x0A, iRequestLength, byRequest, mySlots);

	}

	/**
	 * System Information command
	 * 
	 * This method implements the System information command.
	 * 
	 * @param iAddressing
	 *             Either ISO15693_SELECTED, ISO15693_ADDRESSED or ISO15693_NONE
	 * @param byUID
	 *            UID of the Chip to read. If ISO15693_SELECTED, UID set allowed
	 *            but useless because of RF chips selection state. 
	 * @param mySlot
	 *             Allocated slot filled with requested data. Set to null if no
	 *            informations are needed.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void systemInfoISO15693(int iAddressing, byte[] byUID, TMedioP0xxISO15693Slot mySlot) throws TSTXeErrorException {
		byte[] byRequest = new byte[256];

		// Build the request flags and command
		boolean boAddressed = false;
		boolean boSelected = false;

		// Any value other than ISO15693_SELECTED or ISO15693_ADDRESSED falls through to
		// unaddressed mode. byUID is read only in addressed mode, so it may be null otherwise.
		switch (iAddressing) {
		case ISO15693_SELECTED:
			boSelected = true;
			break;
		case ISO15693_ADDRESSED:
			boAddressed = true;
			break;
		default:
		case ISO15693_NONE:
			break;
		}
		// A request without a UID is 2 bytes; with a UID it is 10.
		int iRequestLength = buildRequestStartISO15693(ISO15693_CMD_SYSTEMINFO, false, false, boSelected, boAddressed, false, byUID, byRequest);

		// Execute it
		genericCommandISO15693("systemInfoISO15693()", false, true, false, false, 0x00, iRequestLength, byRequest, mySlot);

		return;
	}

	/**
	 * Read block command
	 * 
	 * This method implements the Read single block command. The Option Flag is
	 * hard coded to false.
	 * 
	 * @param iBlock
	 *            The block number from which the data is read
	 * @param iAddressing
	 *             ISO15693_SELECTED, ISO15693_ADDRESSED or ISO15693_NONE
	 * @param byUID
	 *            UID of the Chip to read. If ISO15693_SELECTED, UID set allowed
	 *            but useless because of RF chips selection state. Buffer must be
	 *            at least 8 bytes.
	 * @param mySlot
	 *             Allocated slot filled with requested data. Set to null if no
	 *            informations are needed.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void readBlockISO15693(int iBlock, int iAddressing, byte[] byUID, TMedioP0xxISO15693Slot mySlot) throws TSTXeErrorException {
		byte[] byRequest = new byte[256];

		// Build the request flags and command
		boolean boAddressed = false;
		boolean boSelected = false;

		switch (iAddressing) {
		case ISO15693_SELECTED:
			boSelected = true;
			break;
		case ISO15693_ADDRESSED:
			boAddressed = true;
			break;
		default:
		case ISO15693_NONE:
			break;
		}
		// The block number follows the header, truncated to 8 bits.
		int iRequestLength = buildRequestStartISO15693(ISO15693_CMD_READSINGLEBLOCK, false, false, boSelected, boAddressed, false, byUID, byRequest);

		// Add the packet's data
		byRequest[iRequestLength++] = (byte) iBlock;

		// Execute it
		genericCommandISO15693("readBlockISO15693()", false, true, false, false, 0x00, iRequestLength, byRequest, mySlot);
	}

	/**
	 * Write block command
	 * 
	 * This method implements the Write single block command. 
	 * 
	 * @param iBlock
	 *            The block number to be written
	 * @param iBlockLength
	 *            Length of the block to be written in the chip
	 * @param byBlock
	 *            Data to be written in the block. Buffer must be at least the
	 *            iBlockLength parameter.
	 * @param boOptionFlag
	 *            This flag value depends on the command used in the request, refer
	 *             to the various ISO15693 tags documentation for more details
	 * @param iAddressing
	 *             ISO15693_SELECTED, ISO15693_ADDRESSED or ISO15693_NONE
	 * @param byUID
	 *            UID of the Chip to write. If ISO15693_SELECTED, UID set allowed
	 *            but useless because of RF chips selection state. Buffer must be
	 *            at least 8 bytes.
	 * @param mySlot
	 *             Allocated slot filled with requested data. Set to null if no
	 *            informations are needed.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void writeBlockISO15693(int iBlock, int iBlockLength, byte[] byBlock, boolean boOptionFlag, int iAddressing, byte[] byUID,
			TMedioP0xxISO15693Slot mySlot) throws TSTXeErrorException {
		byte[] byRequest = new byte[256];

		// Build the request flags and command
		boolean boAddressed = false;
		boolean boSelected = false;

		switch (iAddressing) {
		case ISO15693_SELECTED:
			boSelected = true;
			break;
		case ISO15693_ADDRESSED:
			boAddressed = true;
			break;
		default:
		case ISO15693_NONE:
			break;
		}
		// Sent as a write with EOF delay 0x3F. The delay byte is appended only when boOptionFlag
		// is true.
		int iRequestLength = buildRequestStartISO15693(ISO15693_CMD_WRITESINGLEBLOCK, false, false, boSelected, boAddressed, boOptionFlag, byUID,
				byRequest);

		// Add the packet's data
		byRequest[iRequestLength++] = (byte) iBlock;

		// Block data is sent highest index first, like the UID. For example, [A, B, C, D] goes out
		// as D, C, B, A. byBlock must hold iBlockLength bytes.
		for (int j = iBlockLength - 1; j >= 0; j--)
			byRequest[iRequestLength++] = byBlock[j];

		// Execute it
		genericCommandISO15693("writeBlockISO15693()", false, true, false, true, 0x3F, iRequestLength, byRequest, mySlot);
	}

	/**
	 * Lock block command
	 * 
	 * This method implements the Lock block command.
	 * 
	 * @param iBlock
	 *            The block number to be locked
	 * @param boOptionFlag
	 *            This flag value depends on the command used in the request, refer
	 *            to the various ISO15693 tags documentation for more details
	 * @param iAddressing
	 *             ISO15693_SELECTED, ISO15693_ADDRESSED or ISO15693_NONE
	 * @param byUID
	 *            UID of the Chip. If ISO15693_SELECTED, UID set allowed
	 *            but useless because of RF chips selection state. Buffer must be
	 *            at least 8 bytes.
	 * @param mySlot
	 *             Allocated slot filled with requested data. Set to null if no
	 *            informations are needed.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void lockBlockISO15693(int iBlock, boolean boOptionFlag, int iAddressing, byte[] byUID, TMedioP0xxISO15693Slot mySlot)
			throws TSTXeErrorException {
		byte[] byRequest = new byte[256];

		// Build the request flags and command
		boolean boAddressed = false;
		boolean boSelected = false;

		switch (iAddressing) {
		case ISO15693_SELECTED:
			boSelected = true;
			break;
		case ISO15693_ADDRESSED:
			boAddressed = true;
			break;
		default:
		case ISO15693_NONE:
			break;
		}
		// Sent as a write with delay 0x3F, which is appended only when boOptionFlag is set.
		int iRequestLength = buildRequestStartISO15693(ISO15693_CMD_LOCKBLOCK, false, false, boSelected, boAddressed, boOptionFlag, byUID, byRequest);

		// Add the packet's data
		byRequest[iRequestLength++] = (byte) iBlock;

		// Execute it
		genericCommandISO15693("lockBlockISO15693()", false, true, false, true, 0x3F, iRequestLength, byRequest, mySlot);
	}

	/**
	 * Get block status command
	 * 
	 * This method implements the Get Block Status command.
	 * 
	 * @param iBlock
	 *            The block number from which the status is read
	 * @param iNbBlocks
	 *            The number of blocks to be accessed.
	 * @param iAddressing
	 *             ISO15693_SELECTED, ISO15693_ADDRESSED or ISO15693_NONE
	 * @param byUID
	 *            UID of the Chip to read. If ISO15693_SELECTED, UID set allowed
	 *            but useless because of RF chips selection state. Buffer must be
	 *            at least 8 bytes.
	 * @param mySlot
	 *             Allocated slot filled with requested data. Set to null if no
	 *            informations are needed.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void getBlockStatusISO15693(int iBlock, int iNbBlocks, int iAddressing, byte[] byUID, TMedioP0xxISO15693Slot mySlot)
			throws TSTXeErrorException {
		byte[] byRequest = new byte[256];

		boolean boAddressed = false;
		boolean boSelected = false;

		// Unknown addressing values fall back to unaddressed. The count after the block number is
		// sent minus one, so 1 block sends 0.
		switch (iAddressing) {
		case ISO15693_SELECTED:
			boSelected = true;
			break;
		case ISO15693_ADDRESSED:
			boAddressed = true;
			break;
		default:
		case ISO15693_NONE:
			break;
		}

		// Build the request
		int iRequestLength = buildRequestStartISO15693(ISO15693_CMD_BLOCKSTATUS, false, false, boSelected, boAddressed, false, byUID, byRequest);

		// Add the packet's data
		byRequest[iRequestLength++] = (byte) iBlock;

		// Add block count
		byRequest[iRequestLength++] = (byte) (iNbBlocks - 1);

		// Execute it
		genericCommandISO15693("getBlockStatusISO15693()", false, true, false, false, 0x00, iRequestLength, byRequest, mySlot);

	}

	/**
	 * Select Chip command
	 * 
	 * This method implements the Select Chip command. The Chip found will be set in
	 * the selected state, and ready to receive all commands sent by the reader.
	 * 
	 * @param byUID
	 *            8 bytes size buffer containing the UID of the Chip to select
	 * @param mySlot
	 *             Allocated slot filled with requested data. Set to null if no
	 *            informations are needed.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void selectISO15693(byte[] byUID, TMedioP0xxISO15693Slot mySlot) throws TSTXeErrorException {
		// Always addressed, so byUID must hold 8 bytes.
		byte[] byRequest = new byte[256];

		// Build the request flags and command
		int iRequestLength = buildRequestStartISO15693(ISO15693_CMD_SELECT, false, false, false, true, false, byUID, byRequest);

		// Execute it
		genericCommandISO15693("selectISO15693()", false, true, false, false, 0x00, iRequestLength, byRequest, mySlot);
	}

	/**
	 * Reset chip(s) to ready state command
	 * 
	 * This method implements the Reset to Ready command
	 * 
	 * @param iAddressing
	 *             ISO15693_SELECTED, ISO15693_ADDRESSED or ISO15693_NONE
	 * @param byUID
	 *            UID of the Chip. If ISO15693_SELECTED, UID set allowed
	 *            but useless because of RF chips selection state. Buffer must be
	 *            at least 8 bytes.
	 * @param mySlot
	 *             Allocated slot filled with requested data. Set to null if no
	 *            informations are needed.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void resetToReadyISO15693(int iAddressing, byte[] byUID, TMedioP0xxISO15693Slot mySlot) throws TSTXeErrorException {
		// Unknown addressing values are treated as unaddressed.
		byte[] byRequest = new byte[256];

		boolean boAddressed = false;
		boolean boSelected = false;

		switch (iAddressing) {
		case ISO15693_SELECTED:
			boSelected = true;
			break;
		case ISO15693_ADDRESSED:
			boAddressed = true;
			break;
		default:
		case ISO15693_NONE:
			break;
		}

		// Build the request
		int iRequestLength = buildRequestStartISO15693(ISO15693_CMD_RTREADY, false, false, boSelected, boAddressed, false, byUID, byRequest);

		// Execute it
		genericCommandISO15693("resetToReadyISO15693()", false, true, false, false, 0x00, iRequestLength, byRequest, mySlot);

	}

	/**
	 * Write AFI command
	 * 
	 * This method implements the Write AFI command.
	 * 
	 * @param iAFI
	 *            The value of the Application Family Identifier to be written in
	 *            the Chip
	 * @param boOptionFlag
	 *            This flag value depends on the command used in the request, refer
	 *             to the various ISO15693 tags documentation for more details
	 * @param iAddressing
	 *             ISO15693_SELECTED, ISO15693_ADDRESSED or ISO15693_NONE
	 * @param byUID
	 *            UID of the Chip. If ISO15693_SELECTED, UID set allowed
	 *            but useless because of RF chips selection state. Buffer must be
	 *            at least 8 bytes.
	 * @param mySlot
	 *             Allocated slot filled with requested data. Set to null if no
	 *            informations are needed.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void writeAfiISO15693(int iAFI, boolean boOptionFlag, int iAddressing, byte[] byUID,
			TMedioP0xxISO15693Slot mySlot) throws TSTXeErrorException {
		// Only the low 8 bits of iAFI are sent. As a write, the 0x3F delay is added only with
		// boOptionFlag.
		byte[] byRequest = new byte[256];

		boolean boAddressed = false;
		boolean boSelected = false;

		switch (iAddressing) {
		case ISO15693_SELECTED:
			boSelected = true;
			break;
		case ISO15693_ADDRESSED:
			boAddressed = true;
			break;
		default:
		case ISO15693_NONE:
			break;
		}

		// Build the request
		int iRequestLength = buildRequestStartISO15693(ISO15693_CMD_WRITEAFI, false, false, boSelected, boAddressed, boOptionFlag, byUID, byRequest);

		// Add the packet's data
		byRequest[iRequestLength++] = (byte) iAFI;

		// Execute it
		genericCommandISO15693("writeAfiISO15693()", false, true, false, true, 0x3F, iRequestLength, byRequest, mySlot);
	}

	/**
	 * Lock AFI command
	 * 
	 * This method implements the Lock AFI command.
	 * 
	 * @param boOptionFlag
	 *             Refer to the ISO15693 command specification if used
	 * @param iAddressing
	 *             ISO15693_SELECTED, ISO15693_ADDRESSED or ISO15693_NONE
	 * @param byUID
	 *            UID of the Chip. If ISO15693_SELECTED, UID set allowed
	 *            but useless because of RF chips selection state. Buffer must be
	 *            at least 8 bytes.
	 * @param mySlot
	 *             Allocated slot filled with requested data. Set to null if no
	 *            informations are needed.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void lockAfiISO15693(boolean boOptionFlag, int iAddressing, byte[] byUID, TMedioP0xxISO15693Slot mySlot)
			throws TSTXeErrorException {
		// As a write, the 0x3f delay is added only when boOptionFlag is set.
		byte[] byRequest = new byte[256];

		boolean boAddressed = false;
		boolean boSelected = false;

		switch (iAddressing) {
		case ISO15693_SELECTED:
			boSelected = true;
			break;
		case ISO15693_ADDRESSED:
			boAddressed = true;
			break;
		default:
		case ISO15693_NONE:
			break;
		}

		// Build the request
		int iRequestLength = buildRequestStartISO15693(ISO15693_CMD_LOCKAFI, false, false, boSelected, boAddressed, boOptionFlag, byUID, byRequest);

		// Execute it
		genericCommandISO15693("lockAfiISO15693()", false, true, false, true, 0x3f, iRequestLength, byRequest, mySlot);
	}

	/**
	 * Write DSFID command
	 * 
	 * This method implements the write DSFID command.
	 * 
	 * @param iDSFID
	 *            Data Structure Format Identifier to be written in the chip
	 * @param boOptionFlag
	 *            This flag value depends on the command used in the request, refer
	 *             to the various ISO15693 tags documentation for more details
	 * @param iAddressing
	 *             ISO15693_SELECTED, ISO15693_ADDRESSED or ISO15693_NONE
	 * @param byUID
	 *            UID of the Chip. If ISO15693_SELECTED, UID set allowed
	 *            but useless because of RF chips selection state. Buffer must be
	 *            at least 8 bytes.
	 * @param mySlot
	 *             Allocated slot filled with requested data. Set to null if no
	 *            informations are needed.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void writeDsfidISO15693(int iDSFID, boolean boOptionFlag, int iAddressing, byte[] byUID, TMedioP0xxISO15693Slot mySlot)
			throws TSTXeErrorException {
		// Only the low 8 bits of iDSFID are sent. As a write, the 0x3F delay is added only with
		// boOptionFlag.
		byte[] byRequest = new byte[256];

		boolean boAddressed = false;
		boolean boSelected = false;

		switch (iAddressing) {
		case ISO15693_SELECTED:
			boSelected = true;
			break;
		case ISO15693_ADDRESSED:
			boAddressed = true;
			break;
		default:
		case ISO15693_NONE:
			break;
		}

		// Build the request
		int iRequestLength = buildRequestStartISO15693(ISO15693_CMD_WRITEDSFID, false, false, boSelected, boAddressed, boOptionFlag, byUID, byRequest);

		// Add the packet's data
		byRequest[iRequestLength++] = (byte) iDSFID;

		// Execute it
		genericCommandISO15693("writeDsfidISO15693()", false, true, false, true, 0x3F, iRequestLength, byRequest, mySlot);
	}

	/**
	 * Lock DSFID command
	 * 
	 * This method implements the Lock DSFID command.
	 * 
	 * @param boOptionFlag
	 *            This flag value depends on the command used in the request, refer
	 *             to the various ISO15693 tags documentation for more details
	 * @param iAddressing
	 *             ISO15693_SELECTED, ISO15693_ADDRESSED or ISO15693_NONE
	 * @param byUID
	 *            UID of the Chip. If ISO15693_SELECTED, UID set allowed
	 *            but useless because of RF chips selection state. Buffer must be
	 *            at least 8 bytes.
	 * @param mySlot
	 *             Allocated slot filled with requested data. Set to null if no
	 *            informations are needed.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void lockDsfidISO15693(boolean boOptionFlag, int iAddressing, byte[] byUID, TMedioP0xxISO15693Slot mySlot)
			throws TSTXeErrorException {
		// As a write, the 0x3F delay is added only when boOptionFlag is set.
		byte[] byRequest = new byte[256];

		boolean boAddressed = false;
		boolean boSelected = false;

		switch (iAddressing) {
		case ISO15693_SELECTED:
			boSelected = true;
			break;
		case ISO15693_ADDRESSED:
			boAddressed = true;
			break;
		default:
		case ISO15693_NONE:
			break;
		}

		// Build the request
		int iRequestLength = buildRequestStartISO15693(ISO15693_CMD_LOCKDSFID, false, false, boSelected, boAddressed, boOptionFlag, byUID, byRequest);

		// Execute it
		genericCommandISO15693("lockDsfidISO15693()", false, true, false, true, 0x3F, iRequestLength, byRequest, mySlot);
	}

	/**
	 * ISO15693 C370 system/many chips Command
	 */
	// //////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Auto Inventory command
	 * 
	 * This method implements an auto inventory command for the C370 chips.
	 * 
	 * @param boResetRF
	 *             Set to true for this command to reset the field
	 * @param bo53kInventory
	 *             Set to true to indicate the reader to use a 53k rate for
	 *            inventory, else set to false to use 26k
	 * @param iAFI
	 *            C370 only: This parameter is either the reserved value ISO15693_NO_AFI
	 *            (-1), or an 8 bits value used a an Application Family Identifier
	 *             for a secondary pre-selection process.
	 * @param iFirstBlock
	 *            C370 only: Read start on this block. 
	 * @param iNbOfBlocks
	 *            C370 only: Read this many number of blocks. 
	 * @param iMaxChips
	 *            C370 only: Maximum allowed chips being inventoried.
	 * @param mySlots
	 *            C370 only: Array of TMedioP0xxISO15693Slot class containing the data
	 *            of each slot read or null. The entry following the last filled
	 *            one is cleared.
	 * @return The number of slots read.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized int autoInventoryC370(boolean boResetRF, boolean bo53kInventory, int iAFI, int iFirstBlock, int iNbOfBlocks, int iMaxChips,
			TMedioP0xxISO15693Slot[] mySlots) throws TSTXeErrorException {
		int iNbBlocks;

		// Initialize the command
		p0xxProtocol.stxeCommand.byCmd = TMedioP0xx.P0XX_CMD_AUTO_INV_ISO15693;

		int iPos = 0;
		byte byParam = (byte) 0;
		// Selector 0x20 picks the C370 variant of the auto inventory command. Bit 0x40 asks for
		// the 53k rate, a bit the plain ISO15693 variant never sets. For example, the defaults
		// with 53k give 0x20 | 0x40 | 0x05 = 0x65.
		byParam = (byte) ((byParam & 0xC0) | 0x20);
		byParam |= boResetRF ? 0x80 : 0x00;
		byParam |= (iAFI != TMedioP0xx.ISO15693_NO_AFI) ? 0x10 : 0x00;
		byParam |= bo53kInventory ? 0x40 : 0x00;
		byParam |= boUplinkReqModulationISO15693 ? 0x01 : 0x00;
		byParam |= boUplinkEofModulationISO15693 ? 0x02 : 0x00;
		byParam |= boDownlinkRateISO15693 ? 0x04 : 0x00;
		p0xxProtocol.stxeCommand.byParams[iPos++] = byParam;

		p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) (iMaxChips & 0xFF);

		if (iAFI != ISO15693_NO_AFI)
			p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) (iAFI & 0xFF);

		// The first block and the count minus one follow the optional AFI byte, so their positions
		// shift by one when an AFI is given. An iNbOfBlocks of 0 wraps to 0xFF.
		p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) (iFirstBlock & 0xFF);
		p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) ((iNbOfBlocks - 1) & 0xFF);

		p0xxProtocol.stxeCommand.iNbParams = iPos;

		// Execute it
		p0xxProtocol.cmdExec("autoInventoryC370()");

		// Get the chip mask
		iNbBlocks = 0;
		if (p0xxProtocol.stxeReply.isBlockModeReply()) {
			TSTXeReplyBlock myBlock = new TSTXeReplyBlock();
			int iTemp;

			// Save chip responses (if needed)
			iNbBlocks = p0xxProtocol.stxeReply.getNbBlocks();
			if (mySlots == null)
				return (iNbBlocks);

			// Get each slot reply
			int iIndex;
			for (iIndex = 0; iIndex < iNbBlocks; iIndex++) {
				// Copy the block
				iTemp = p0xxProtocol.stxeReply.getBlock(iIndex, myBlock);
				if (iTemp == 0)
					throw new TSTXeErrorException("autoInventoryC370()", TSTXeErrorException.STXE_NO_ERROR, TMedioP0xxISO15693Slot.ERROR_BAD_READ);

				// Transfers info into ouput parameters
				// Leave if no more output slots is allocated
				if (iIndex < (mySlots.length - 1)) {
					// Reset the current slot buffers
					mySlots[iIndex].clear();

					mySlots[iIndex].bySlotNumber = (byte) 0x00;
					mySlots[iIndex].bySlotStatus = (byte) 0x00;

					// If Success
					if ((myBlock.byBlock[0] & 0x01) == 0x00) {
						int iCopy;

						// New length is size of block less the leading 0
						iTemp--;

						// Copy back remaining bytes
						mySlots[iIndex].iDataLength = iTemp;
						for (iCopy = 0; iCopy < iTemp; iCopy++) {
							// Note that we reverse the order of the buffer
							mySlots[iIndex].byData[iTemp - iCopy - 1] = myBlock.byBlock[1 + iCopy];
						}
					}
					// Else Continue with buffer initialized to 0x00
					else {
						// Save chip error information
						mySlots[iIndex].boChipError = true;
						mySlots[iIndex].byChipErrorCode = myBlock.byBlock[1];
					}
				}
				// Else break if user buffer is full
				else
					break;
			}
			// Reset the slot following the last one filled
			mySlots[iIndex].clear();
		}
		return iNbBlocks;
	}

	/**
	 * Build a Start Request for C370
	 * 
	 * Build a Start Request for C370 chips
	 * 
	 * @param byCommand
	 *             The command code of the request
	 * @param boInventory
	 *             Request used for anticollision, set to true if used
	 * @param boExtension
	 *             Extend the request context to support V2 commands, set to true if
	 *            used
	 * @param boSelected_Afif
	 *             If used, this request is sent to the selected Chip (the high level
	 *            chip in the field), set to true if used. Set it to false if boInventory
	 *             is used. The boAddress_Nb_Slot parameter must be false too
	 * @param boAddressed_NbSlots
	 *            If false, define 16 slots for the inventory procedure. If true,
	 *            define one slot (the given Chip's UID is requested)
	 * @param boOptionFlag
	 *            This flag value depends on the command used in the request, refer
	 *            to the various ISO15693 tags documentation for more details
	 * @param byUID
	 *            The UID of the chip addressed. Use a buffer of at least 8 bytes.
	 * @param byRequest
	 *            Buffer containing the built request
	 * @return The number of bytes used in the request buffer 
	 */
	protected int buildRequestStartC370(byte byCommand, boolean boInventory, boolean boExtension, boolean boSelected_Afif, boolean boAddressed_NbSlots,
			boolean boOptionFlag, byte[] byUID, byte[] byRequest) {
		// Same layout as buildRequestStartISO15693(), except that a fixed byte 0x04 follows the
		// command. The header is therefore 3 bytes, or 11 with a UID.
		int iPosition = 0;

		// Set request flags
		byRequest[iPosition++] = buildRequestFlagsISO15693(boInventory, boExtension, boSelected_Afif, boAddressed_NbSlots, boOptionFlag);

		// Set command
		byRequest[iPosition++] = byCommand;

		// Set specificity
		byRequest[iPosition++] = (byte) 0x04;

		// Set UID if needed
		if (!boInventory) {
			if (boAddressed_NbSlots) {
				for (int iIndex = 0; iIndex < 8; iIndex++)
					byRequest[iPosition++] = byUID[7 - iIndex];
			}
		}

		return iPosition;
	}

	/**
	 * Inventory command
	 * 
	 * This method implements the Inventory command of C370 chips.
	 * 
	 * @param boNbSlots
	 *             Inventory will be done using 16 slot if set to false, or use 1
	 *            slot if set to true.
	 * @param bo53kInventory
	 *             Set to true to indicate the reader to use a 53k rate for
	 *            inventory, else set to false to use 26k
	 * @param iAFI
	 *            C370 only: This parameter is either the reserved value ISO15693_NO_AFI
	 *            (-1), or an 8 bits value used a an Application Family Identifier
	 *             for a secondary pre-selection process.
	 * @param iFirstBlock
	 *            C370 only: Read start on this block. 
	 * @param iNbOfBlocks
	 *            C370 only: Read this many number of blocks. 
	 * @param boReadUID
	 *             Set to true to read UIDs
	 * @param iMaskLength
	 *            Length in bits of the bit stream used to compare with the slot
	 *            UID answering the reqest.
	 * @param byMask
	 *            An array containing the bit stream. Use the maskLength
	 *            parameter to define the number of bits to use.
	 * @param mySlots
	 *             Array of TMedioP0xxISO15693Slot class containing the data of each
	 *            slot read or null. You can only check the data
	 *            validity between 0 and the return of inventoryC370().
	 * @return The number of slots read.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized int inventoryC370(boolean boNbSlots, boolean bo53kInventory, int iAFI, int iFirstBlock, int iNbOfBlocks, boolean boReadUID,
			int iMaskLength, byte[] byMask, TMedioP0xxISO15693Slot[] mySlots) throws TSTXeErrorException {
		// The fast command code and the 53k reply rate are both chosen by bo53kInventory.
		// boReadUID travels as the request option flag (0x40).
		byte[] byRequest = new byte[256];

		// Build the request
		int iRequestLength = buildRequestStartC370(bo53kInventory ? C370_CMD_INVENTORY_FAST : C370_CMD_INVENTORY, true, false, (iAFI != ISO15693_NO_AFI),
				boNbSlots, boReadUID, null, byRequest);

		// If needed, send AFI
		if (iAFI != ISO15693_NO_AFI) {
			byRequest[iRequestLength++] = (byte) iAFI;
		}

		// Put binary mask length
		byRequest[iRequestLength++] = (byte) iMaskLength;

		// Put binary mask
		if (iMaskLength != 0) {
			// Same ordering as the ISO15693 inventory: ceil(iMaskLength / 8) bytes, sent from the
			// highest index down to byMask[0].
			int iTotalBytes = (iMaskLength - 1) / 8;
			for (int j = iTotalBytes; j >= 0; j--)
				byRequest[iRequestLength++] = byMask[j];
		}
		// The first block and the count minus one come after the mask. An iNbOfBlocks of 1 sends
		// 0, and 0 wraps to 0xFF.
		byRequest[iRequestLength++] = (byte) iFirstBlock;
		byRequest[iRequestLength++] = (byte) (iNbOfBlocks - 1);

		// The EOF delay is 1 + 4 per block, plus 8 when UIDs are read. For example, 2 blocks with
		// UID give 1 + 8 + 8 = 17. It is masked to 8 bits later, so 64 blocks without UID give
		// 257, which is sent as 0x01. It is appended only when an uplink modulation flag is true.
		return genericCommandISO15693("inventoryC370()", false, true, bo53kInventory, false, 1 + 4 * iNbOfBlocks + (boReadUID ? 8 : 0),
				iRequestLength, byRequest, mySlots);
	}

	/**
	 * Write EAS command
	 * 
	 * This method implements the write eas command of C370 chips.
	 * 
	 * @param iAddressing
	 *             Either ISO15693_SELECTED, ISO15693_ADDRESSED or ISO15693_NONE
	 * @param byUID
	 *            UID of the Chip. If ISO15693_SELECTED, UID set allowed
	 *            but useless because of RF chips selection state.
	 * @param iAction
	 *            Action to do: C370_SET_EAS, C370_CLEAR_EAS or
	 *            C370_LOCK_EAS
	 * @param mySlot
	 *             Allocated slot filled with requested data. Set to null if no
	 *            informations are needed.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void writeEASC370(int iAddressing, byte[] byUID, int iAction, TMedioP0xxISO15693Slot mySlot) throws TSTXeErrorException {
		byte[] byRequest = new byte[256];

		// Build the request flags and command
		boolean boAddressed = false;
		boolean boSelected = false;

		switch (iAddressing) {
		case ISO15693_SELECTED:
			boSelected = true;
			break;
		case ISO15693_ADDRESSED:
			boAddressed = true;
			break;
		default:
		case ISO15693_NONE:
			break;
		}

		// Any action other than the three constants sends the clear EAS command.
		byte byCmd = C370_CMD_CLEAR_EAS;
		switch (iAction) {
		case C370_CLEAR_EAS:
			byCmd = C370_CMD_CLEAR_EAS;
			break;
		case C370_SET_EAS:
			byCmd = C370_CMD_SET_EAS;
			break;
		case C370_LOCK_EAS:
			byCmd = C370_CMD_LOCK_EAS;
			break;
		default:
			break;
		}

		// Sent as a write without the option flag, so genericCommandISO15693() adds no EOF delay
		// byte despite the 0x3F passed.
		int iRequestLength = buildRequestStartC370(byCmd, false, false, boSelected, boAddressed, false, byUID, byRequest);

		// Execute it
		genericCommandISO15693("writeEASC370()", false, true, false, true, 0x3F, iRequestLength, byRequest, mySlot);
	}

	/**
	 * Check EAS command
	 * 
	 * This method implements the check eas command of C370 chips.
	 * 
	 * @param iAddressing
	 *             Either ISO15693_SELECTED, ISO15693_ADDRESSED or ISO15693_NONE
	 * @param byUID
	 *            UID of the Chip to read. If ISO15693_SELECTED, UID set allowed
	 *            but useless because of RF chips selection state.
	 * @return True if the slot status is 0, false if not.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized boolean checkEASC370(int iAddressing, byte[] byUID) throws TSTXeErrorException {
		byte[] byRequest = new byte[256];

		// Build the request flags and command
		boolean boAddressed = false;
		boolean boSelected = false;

		switch (iAddressing) {
		case ISO15693_SELECTED:
			boSelected = true;
			break;
		case ISO15693_ADDRESSED:
			boAddressed = true;
			break;
		default:
		case ISO15693_NONE:
			break;
		}

		int iRequestLength = buildRequestStartC370(C370_CMD_CHECK_EAS, false, false, boSelected, boAddressed, false, byUID, byRequest);

		// A local slot is used so the status can be read back even though the caller supplies
		// none.
		TMedioP0xxISO15693Slot mySlot = new TMedioP0xxISO15693Slot();

		// Execute it
		genericCommandISO15693("checkEASC370()", false, true, false, false, 0x00, iRequestLength, byRequest, mySlot);

		// Only the slot status decides the result. A chip error flagged in the response flags
		// still leaves status 0 and returns true.
		return (mySlot.bySlotStatus == 0x00);
	}

	/**
	 * ISO15693 C370LS system/many chips Command
	 */
	// //////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Auto Inventory command
	 * 
	 * This method implements an auto inventory command for the C370LS chips.
	 * 
	 * @param boResetRF
	 *             Set to true for this command to reset the field
	 * @param bo53kInventory
	 *             Set to true to indicate the reader to use a 53k rate for
	 *            inventory, else set to false to use 26k
	 * @param iAFI
	 *            C370LS only: This parameter is either the reserved value ISO15693_NO_AFI
	 *            (-1), or an 8 bits value used a an Application Family Identifier
	 *             for a secondary pre-selection process.
	 * @param iFirstPage
	 *            C370LS only: Read start on this page. 
	 * @param iNbOfPages
	 *            C370LS only: Read this many number of pages. 
	 * @param iMaxChips
	 *            C370LS only: Maximum allowed chips being inventoried.
	 * @param mySlots
	 *            C370LS only: Array of TMedioP0xxISO15693Slot class containing the data
	 *            of each slot read or null. The entry following the last filled
	 *            one is cleared.
	 * @return The number of slots read.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized int autoInventoryC370LS(boolean boResetRF, boolean bo53kInventory, int iAFI, int iFirstPage, int iNbOfPages, int iMaxChips,
			TMedioP0xxISO15693Slot[] mySlots) throws TSTXeErrorException {
		int iNbBlocks;

		// Initialize the command
		p0xxProtocol.stxeCommand.byCmd = TMedioP0xx.P0XX_CMD_AUTO_INV_ISO15693;

		int iPos = 0;
		byte byParam = (byte) 0;
		// Selector 0x28 picks the C370LS variant. For example, the defaults without reset or 53k
		// give 0x28 | 0x05 = 0x2D.
		byParam = (byte) ((byParam & 0xC0) | 0x28);
		byParam |= boResetRF ? 0x80 : 0x00;
		byParam |= (iAFI != TMedioP0xx.ISO15693_NO_AFI) ? 0x10 : 0x00;
		byParam |= bo53kInventory ? 0x40 : 0x00;
		byParam |= boUplinkReqModulationISO15693 ? 0x01 : 0x00;
		byParam |= boUplinkEofModulationISO15693 ? 0x02 : 0x00;
		byParam |= boDownlinkRateISO15693 ? 0x04 : 0x00;
		p0xxProtocol.stxeCommand.byParams[iPos++] = byParam;

		p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) (iMaxChips & 0xFF);

		if (iAFI != ISO15693_NO_AFI)
			p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) (iAFI & 0xFF);

		// Same layout as the C370 variant, counted in pages. An iNbOfPages of 0 wraps to 0xFF.
		p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) (iFirstPage & 0xFF);
		p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) ((iNbOfPages - 1) & 0xFF);

		p0xxProtocol.stxeCommand.iNbParams = iPos;

		// Execute it
		p0xxProtocol.cmdExec("autoInventoryC370LS()");

		// Get the chip mask
		iNbBlocks = 0;
		if (p0xxProtocol.stxeReply.isBlockModeReply()) {
			TSTXeReplyBlock myBlock = new TSTXeReplyBlock();
			int iTemp;

			// Save chip responses (if needed)
			iNbBlocks = p0xxProtocol.stxeReply.getNbBlocks();
			if (mySlots == null)
				return (iNbBlocks);

			// Get each slot reply
			int iIndex;
			for (iIndex = 0; iIndex < iNbBlocks; iIndex++) {
				// Copy the block
				iTemp = p0xxProtocol.stxeReply.getBlock(iIndex, myBlock);
				if (iTemp == 0)
					throw new TSTXeErrorException("autoInventoryC370LS()", TSTXeErrorException.STXE_NO_ERROR, TMedioP0xxISO15693Slot.ERROR_BAD_READ);

				// Transfers info into ouput parameters
				// Leave if no more output slots is allocated
				if (iIndex < (mySlots.length - 1)) {
					// Reset the current slot buffers
					mySlots[iIndex].clear();

					mySlots[iIndex].bySlotNumber = (byte) 0x00;
					mySlots[iIndex].bySlotStatus = (byte) 0x00;

					// If Success
					if ((myBlock.byBlock[0] & 0x01) == 0x00) {
						int iCopy;

						// New length is size of block less the leading 0
						iTemp--;

						// Copy back remaining bytes
						mySlots[iIndex].iDataLength = iTemp;
						for (iCopy = 0; iCopy < iTemp; iCopy++) {
							// Note that we reverse the order of the buffer
							mySlots[iIndex].byData[iTemp - iCopy - 1] = myBlock.byBlock[1 + iCopy];
						}
					}
					// Else Continue with buffer initialized to 0x00
					else {
						// Save chip error information
						mySlots[iIndex].boChipError = true;
						mySlots[iIndex].byChipErrorCode = myBlock.byBlock[1];
					}
				}
				// Else break if user buffer is full
				else
					break;
			}
			// Reset the slot following the last one filled
			mySlots[iIndex].clear();
		}
		return iNbBlocks;
	}

	/**
	 * Inventory command
	 * 
	 * This method implements the Inventory command of C370LS chips.
	 * 
	 * @param boNbSlots
	 *             Inventory will be done using 16 slot if set to false, or use 1
	 *            slot if set to true.
	 * @param bo53kInventory
	 *             Set to true to indicate the reader to use a 53k rate for
	 *            inventory, else set to false to use 26k
	 * @param iAFI
	 *            C370LS only: This parameter is either the reserved value ISO15693_NO_AFI
	 *            (-1), or an 8 bits value used a an Application Family Identifier
	 *             for a secondary pre-selection process.
	 * @param iFirstPage
	 *            C370LS only: Read start on this page. 
	 * @param iNbOfPages
	 *            C370LS only: Read this many number of pages. 
	 * @param boReadUID
	 *             Set to true to read UIDs
	 * @param iMaskLength
	 *            Length in bits of the bit stream used to compare with the slot
	 *            UID answering the reqest.
	 * @param byMask
	 *            An array containing the bit stream. Use the maskLength
	 *            parameter to define the number of bits to use.
	 * @param mySlots
	 *             Array of TMedioP0xxISO15693Slot class containing the data of each
	 *            slot read or null. You can only check the data
	 *            validity between 0 and the return of inventoryC370LS().
	 * @return The number of slots read.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized int inventoryC370LS(boolean boNbSlots, boolean bo53kInventory, int iAFI, int iFirstPage, int iNbOfPages, boolean boReadUID,
			int iMaskLength, byte[] byMask, TMedioP0xxISO15693Slot[] mySlots) throws TSTXeErrorException {
		// The fast command code and the 53k reply rate both follow bo53kInventory. boReadUID is
		// sent as the request option flag.
		byte[] byRequest = new byte[256];

		// Build the request
		int iRequestLength = buildRequestStartC370(bo53kInventory ? C370LS_CMD_INVENTORY_FAST : C370LS_CMD_INVENTORY, true, false, (iAFI != ISO15693_NO_AFI),
				boNbSlots, boReadUID, null, byRequest);

		// If needed, send AFI
		if (iAFI != ISO15693_NO_AFI) {
			byRequest[iRequestLength++] = (byte) iAFI;
		}

		// Put binary mask length
		byRequest[iRequestLength++] = (byte) iMaskLength;

		// Put binary mask
		if (iMaskLength != 0) {
			// Mask bytes are sent from the highest index down, as in the other inventory requests.
			int iTotalBytes = (iMaskLength - 1) / 8;
			for (int j = iTotalBytes; j >= 0; j--)
				byRequest[iRequestLength++] = byMask[j];
		}
		// The first page and the count minus one come after the mask. An iNbOfPages of 0 wraps to
		// 0xFF.
		byRequest[iRequestLength++] = (byte) iFirstPage;
		byRequest[iRequestLength++] = (byte) (iNbOfPages - 1);

		// The EOF delay is 1 + 17 per page, plus 8 when UIDs are read. For example, 3 pages
		// without UID give 52. After the 8-bit mask, 15 pages without UID give 256, which is sent
		// as 0x00.
		return genericCommandISO15693("inventoryC370LS()", false, true, bo53kInventory, false, 1 + 17 * iNbOfPages + (boReadUID ? 8 : 0),
				iRequestLength, byRequest, mySlots);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////////

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * C320 Commands
	 */
	// //////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Read pages
	 * 
	 * This method reads the pages of the C320 Tag.
	 * 
	 * @param boResetAndWakeUp
	 *             Specify if the field is reset.
	 * @param iData
	 *            Array of 16 integers that will be filled with the 16 bits values
	 *            read from each page of the chip.
	 * @return EAS flag status
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized boolean readNSNTC320(boolean boResetAndWakeUp, int[] iData) throws TSTXeErrorException {

		// Save command type
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_READ_NSNT_C320;
		p0xxProtocol.stxeCommand.iNbParams = 1;

		// Save parameters
		p0xxProtocol.stxeCommand.byParams[0] = (byte) (boResetAndWakeUp ? 0x80 : 0x00);

		// Execute the command
		p0xxProtocol.cmdExec("readNSNTC320()");

		// Reply:
		// Byte 0: Chip status code
		// From byte 2: 16 pages of 2 bytes
		boolean boEAS = false;

		// 34 bytes are needed: the status byte, one skipped byte, and 16 pages of 2 bytes. A
		// shorter reply leaves iData untouched and returns false.
		if (p0xxProtocol.stxeReply.iNbReplyBytes >= 34) {
			// Get status bits
			if ((p0xxProtocol.stxeReply.byReplyBytes[0] & 0x01) != 0x00)
				boEAS = true;

			for (int i = 0; i < 16; i++) {
				// Pages are big-endian. For example, bytes 0x12, 0x34 give 0x1234.
				iData[i] = (p0xxProtocol.stxeReply.byReplyBytes[2 + (i * 2) + 0] & 0xFF) << 8;
				iData[i] |= p0xxProtocol.stxeReply.byReplyBytes[2 + (i * 2) + 1] & 0xFF;
			}
		}
		return boEAS;
	}

	/**
	 * Automatic inventory
	 * 
	 * This method manages an automatic anticollision cycle, and reads all
	 * the reachable chips pages.
	 * 
	 * @param boResetRF
	 *             Set to true so that RF field is reset at the end of the command
	 *            operation.
	 * @param boSetEAS
	 *             Set to true to set the EAS of any tag in the field
	 * @param boLongReply
	 *             Set to true to ask for long replies.
	 * @param boQuietChips
	 *            When set to true, chips are put in their Quiet state at the end
	 *             of the call. Else no quiet operation is done (saves processing
	 *             time).
	 * @param iWakeUpRate
	 *            Time between 2 consecutives rounds in the inventory procedure.
	 * @param iMaxNbSlots
	 *            Maximum number of slots. 0 is taken as 1, values above 500 as 500.
	 * @param iMaxNbChips
	 *            This parameter indicates the maximum number of Chips to be read.
	 *            0 is taken as 1, values above 50 as 50.
	 * @param boEAS
	 *            Boolean array, each entry contains the EAS state of a slot
	 * @param iData
	 *            C320 chip reply data storage array
	 * @param iLocked
	 *            C320 chip reply security bytes storage array
	 * @return The number of reply blocks. After this operation, it is possible to
	 *         use the writeMultiPageC320() or writePageC320() commands.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized int readSTARC320(boolean boResetRF, boolean boSetEAS, boolean boLongReply, boolean boQuietChips, int iWakeUpRate, int iMaxNbSlots,
			int iMaxNbChips, boolean[] boEAS, int[][] iData, int[] iLocked) throws TSTXeErrorException {

		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_READ_STAR_C320;

		// Zero is raised to 1 and values above 50 are capped at 50. Negative values pass through
		// unchanged.
		if (iMaxNbChips == 0)
			iMaxNbChips = 1;
		if (iMaxNbChips > 50)
			iMaxNbChips = 50;

		if (iMaxNbSlots == 0)
			iMaxNbSlots = 1;
		// Slots are capped at 500 and sent as a 16-bit big-endian value. For example, 500 goes out
		// as 0x01, 0xF4.
		if (iMaxNbSlots > 50 * 10)
			iMaxNbSlots = 50 * 10;

		// Build the request, filling parameters
		p0xxProtocol.stxeCommand.byParams[0] = 0;
		p0xxProtocol.stxeCommand.byParams[0] |= (byte) (boResetRF ? 0x80 : 0x00);
		p0xxProtocol.stxeCommand.byParams[0] |= (byte) (boSetEAS ? 0x10 : 0x00);
		p0xxProtocol.stxeCommand.byParams[0] |= (byte) (boLongReply ? 0x08 : 0x00);
		p0xxProtocol.stxeCommand.byParams[0] |= (byte) (boQuietChips ? 0x01 : 0x00);

		p0xxProtocol.stxeCommand.byParams[1] = (byte) ((iMaxNbSlots >> 8) & 0xFF);
		p0xxProtocol.stxeCommand.byParams[2] = (byte) ((iMaxNbSlots >> 0) & 0xFF);
		// Only the low 8 bits of iWakeUpRate are sent.
		p0xxProtocol.stxeCommand.byParams[3] = (byte) (iWakeUpRate & 0xFF);
		p0xxProtocol.stxeCommand.byParams[4] = (byte) (iMaxNbChips & 0xFF);

		p0xxProtocol.stxeCommand.iNbParams = 5;

		// Send the command
		p0xxProtocol.cmdExec("readSTARC320()");

		// Convert the bytes -- Abort if no result
		int iNbBlocks = 0;
		if (!p0xxProtocol.stxeReply.isBlockModeReply())
			return iNbBlocks;

		TSTXeReplyBlock myBlock = new TSTXeReplyBlock();
		int iTemp;
		iNbBlocks = p0xxProtocol.stxeReply.getNbBlocks();

		for (int iIndex = 0; iIndex < iNbBlocks; iIndex++) {
			iTemp = p0xxProtocol.stxeReply.getBlock(iIndex, myBlock);

			// Only 10-byte blocks (status, one byte, 4 pages of 2 bytes) and 36-byte blocks
			// (status, one byte, 16 pages, lock byte, one more byte) are decoded. A block of any
			// other length is skipped. Its entries in boEAS, iData and iLocked stay untouched, but
			// it still counts in the returned total.
			if ((iTemp != 10) && (iTemp != 36))
				continue;

			boEAS[iIndex] = ((myBlock.byBlock[0] & 0x01) != 0);

			// Store locks and datas if available
			if (iTemp == 36) {
				for (int iCopy = 0; iCopy < 16; iCopy++) {
					iData[iIndex][iCopy] = (myBlock.byBlock[2 + (iCopy * 2) + 0] & 0xFF) << 8;
					iData[iIndex][iCopy] |= myBlock.byBlock[2 + (iCopy * 2) + 1] & 0xFF;
				}
				// Byte 34 holds the lock bits matching the C320_*_LOCKED constants. Byte 35 is not
				// read.
				iLocked[iIndex] = myBlock.byBlock[34] & 0xFF;
			} else {
				for (int iCopy = 0; iCopy < 4; iCopy++) {
					iData[iIndex][iCopy] = (myBlock.byBlock[2 + (iCopy * 2) + 0] & 0xFF) << 8;
					iData[iIndex][iCopy] |= myBlock.byBlock[2 + (iCopy * 2) + 1] & 0xFF;
				}
				// A short reply carries no lock byte, so 0 is reported. iData[iIndex][4..15] keep
				// their previous contents.
				iLocked[iIndex] = 0;
			}
		}
		return iNbBlocks;
	}

	/**
	 * Protected write subfunction
	 */
	// //////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Write page
	 * 
	 * This method writes one page on a slot which was previously allocated by the
	 * autoInventory operation.
	 * 
	 * @param iPage
	 *             Page to be written
	 * @param iData
	 *            Value containing the 2 bytes to be written to the Tag,
	 *            most significant byte first.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void writePageC320(int iPage, int iData) throws TSTXeErrorException {
		// Save command type
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_WRITE_C320;
		p0xxProtocol.stxeCommand.iNbParams = 3;

		// Save parameters
		p0xxProtocol.stxeCommand.byParams[0] = (byte) (iPage & 0xFF);
		// Big-endian. For example, 0x1234 is sent as 0x12 then 0x34.
		p0xxProtocol.stxeCommand.byParams[1] = (byte) ((iData >> 8) & 0xFF);
		p0xxProtocol.stxeCommand.byParams[2] = (byte) ((iData >> 0) & 0xFF);

		// Execute the command
		p0xxProtocol.cmdExec("writePageC320()");
	}

	/**
	 * Write multiple pages
	 * 
	 * This method writes iNbPages pages from iFirstPage on a slot which was previously allocated
	 * by the autoInventory operation.
	 * 
	 * @param iFirstPage
	 *            First page to write
	 * @param iNbPages
	 *            Number of pages to write
	 * @param iData
	 *            The contains of the pages to be written. iData[0] is
	 *            written to iFirstPage + 0.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void writeMultiPageC320(int iFirstPage, int iNbPages, int[] iData) throws TSTXeErrorException {
		// Save command type
		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_WRITE_C320;

		// Save parameters
		int iPos = 0;
		// The parameter count is 1 + 2 × iNbPages. With 0 pages only the page byte is sent.
		p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) (iFirstPage & 0xFF);

		for (int i = 0; i < iNbPages; i++) {
			p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) ((iData[i] >> 8) & 0xFF);
			p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) ((iData[i] >> 0) & 0xFF);
		}

		p0xxProtocol.stxeCommand.iNbParams = iPos;

		// Execute the command
		p0xxProtocol.cmdExec("writeMultiPageC320()");
	}

	/**
	 * Write security bytes
	 * 
	 * This method writes the security byte of the C320 Tag.
	 * 
	 * @param iLocked
	 *             Either C320_1_4_LOCKED, C320_5_8_LOCKED,
	 *            C320_9_12_LOCKED or C320_13_16_LOCKED
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void writeSecurityC320(int iLocked) throws TSTXeErrorException {

		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_WRITE_C320;
		p0xxProtocol.stxeCommand.iNbParams = 0x02;

		// Same write command, aimed at address 0x11 and carrying the lock byte. The constants are
		// distinct bits and are sent as given, so they can be combined. For example, 0x80 | 0x40 =
		// 0xC0.
		p0xxProtocol.stxeCommand.byParams[0] = (byte) (0x11 & 0xFF);
		p0xxProtocol.stxeCommand.byParams[1] = (byte) (iLocked & 0xFF);

		// Execute the command
		p0xxProtocol.cmdExec("writeSecurityC320()");
	}

	/**
	 * Write EAS
	 * 
	 * This method writes the EAS of the C320 Tag.
	 * 
	 * @param boSetEAS
	 *             Set to true to set EAS, false to clear EAS
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void writeEASC320(boolean boSetEAS) throws TSTXeErrorException {

		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_WRITE_C320;
		p0xxProtocol.stxeCommand.iNbParams = 0x02;

		// Same write command, aimed at address 0x00, with 1 to set EAS and 0 to clear it.
		p0xxProtocol.stxeCommand.byParams[0] = (byte) (0x00 & 0xFF);
		p0xxProtocol.stxeCommand.byParams[1] = (byte) (boSetEAS ? 0x01 : 0x00);

		// Execute the command
		p0xxProtocol.cmdExec("writeEASC320()");
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////////

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * ISO18000-3M3 (ePC) Commands
	 */
	// //////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Automatic Inventory
	 * 
	 * This method implements the auto inventory method of the EPC tags.
	 * 
	 * @param boResetRF
	 *             Sets the RF field. Set to true to reset the RF field at the end of
	 *            the function.
	 * @param boQuietChip
	 *             Put all EPC chips of the field in quiet state. It saves processing
	 *            time when all the expected chips are found. Note that you must
	 *             reset the field to take out the tags from the quiet state.
	 * @param boDontCheckCRC
	 *             Don't check crc of chip reply.
	 * @param boIsUID
	 *             If true, then the mask to be used is the chip's UID, else it is the
	 *            contains of the user bank.
	 * @param iHashValueIncCycle
	 *             Hash value increment cycle, only sent when boIsUID is false.
	 * @param ucNbSlots
	 *             Slots number:  EPC_1_SLOT, EPC_4_SLOTS, EPC_8_SLOTS, EPC_16_SLOTS, EPC_32_SLOTS, EPC_64_SLOTS, EPC_128_SLOTS, EPC_256_SLOTS,
	 *            EPC_512_SLOTS
	 * @param iMaskLength
	 *            Length in bits of the mask. Use 0 if no mask is used.
	 * @param ucMask
	 *            The mask value, used as defined by iMaskLength.
	 * @param iMaxRounds
	 *            Maximum allowed inventory rounds. Each round attempts to detect
	 *            all the present chips. 0 is taken as 1, values above 50 as 50.
	 * @param iMaxChips
	 *            This parameter indicates the maximum number of Chips to be read.
	 *            0 is taken as 1, values above 50 as 50.
	 * @param ucChips
	 *            EPC chip reply data storage array
	 * @return The number of reply blocks.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized int autoInventoryEPC(boolean boResetRF, boolean boQuietChip, boolean boDontCheckCRC, boolean boIsUID, int iHashValueIncCycle,
			byte ucNbSlots, int iMaskLength, byte[] ucMask, int iMaxRounds, int iMaxChips, byte[][] ucChips) throws TSTXeErrorException {

		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_AUTO_INV_EPC;

		// Parameters validation
		if (iMaxChips == 0)
			iMaxChips = 1;
		// Zero is raised to 1 and values above 50 are capped at 50. Negative values pass through
		// unchanged.
		if (iMaxChips > 50)
			iMaxChips = 50;

		if (iMaxRounds == 0)
			iMaxRounds = 1;
		if (iMaxRounds > 50)
			iMaxRounds = 50;

		int iPos = 0;
		// Flag byte: 0x80 resets RF, 0x40 skips the CRC check, 0x08 quiets the chips, and 0x01
		// selects UID mode.
		p0xxProtocol.stxeCommand.byParams[iPos++] = ((byte) ((boResetRF ? 0x80 : 0x00) | (boDontCheckCRC ? 0x40 : 0x00) | (boQuietChip ? 0x08 : 0x00) | (boIsUID ? 0x01
				: 0x00)));

		// The hash increment byte exists only in user bank mode, so every later parameter shifts
		// by one position when boIsUID is false.
		if (!boIsUID) {
			p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) (iHashValueIncCycle & 0xFF);
		}

		p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) (iMaskLength & 0xFF);

		// Copy the mask if used
		if (iMaskLength != 0) {
			// Unlike the ISO15693 requests, EPC mask bytes go out in natural order. For example,
			// 12 bits send ucMask[0] then ucMask[1].
			for (int j = 0; j < (((iMaskLength - 1) / 8) + 1); j++) {
				p0xxProtocol.stxeCommand.byParams[iPos++] = ucMask[j];
			}
		}

		p0xxProtocol.stxeCommand.byParams[iPos++] = ucNbSlots;
		p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) (iMaxRounds & 0xFF);
		p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) (iMaxChips & 0xFF);

		p0xxProtocol.stxeCommand.iNbParams = iPos;

		// Execute it
		p0xxProtocol.cmdExec("autoInventoryEPC()");

		// Convert the bytes -- Abort if no result
		int iNbBlocks = 0;
		if (!p0xxProtocol.stxeReply.isBlockModeReply())
			return iNbBlocks;

		TSTXeReplyBlock myBlock = new TSTXeReplyBlock();
		int iTemp;
		// Blocks are copied raw. ucChips needs one row per block, each as long as its block.
		iNbBlocks = p0xxProtocol.stxeReply.getNbBlocks();

		for (int iIndex = 0; iIndex < iNbBlocks; iIndex++) {
			iTemp = p0xxProtocol.stxeReply.getBlock(iIndex, myBlock);

			// Transfers info into ouput parameters
			for (int iCopy = 0; iCopy < iTemp; iCopy++) {
				ucChips[iIndex][iCopy] = myBlock.byBlock[iCopy];
			}
		}

		return iNbBlocks;
	}

	/**
	 * Write Command
	 * 
	 * This method implements the write method of the EPC tags.
	 * 
	 * @param boResetRF
	 *             Sets the RF field. Set to true to reset the RF field at the end of
	 *            the function.
	 * @param boDontCheckCRC
	 *             Don't check crc of chip reply.
	 * @param boIsUID
	 *             If true, then the mask to be used is the chip's UID, else it is the
	 *            contains of the user bank.
	 * @param iFirstBlock
	 *             Defines the first block to be written.
	 * @param iNbBlocks
	 *             Defines the number of blocks to be written.
	 * @param ucBlock
	 *             Set the datas which are written in the blocks. The write procedure
	 *            starts from ucBlock[0].
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void writeEPC(boolean boResetRF, boolean boDontCheckCRC, boolean boIsUID, int iFirstBlock, int iNbBlocks, byte[] ucBlock)
			throws TSTXeErrorException {

		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_WRITE_EPC;

		int iPos = 0;
		// Same flag layout as autoInventoryEPC(), without the quiet bit.
		p0xxProtocol.stxeCommand.byParams[iPos++] = ((byte) ((boResetRF ? 0x80 : 0x00) | (boDontCheckCRC ? 0x40 : 0x00) | (boIsUID ? 0x01 : 0x00)));

		p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) (iFirstBlock & 0xFF);
		p0xxProtocol.stxeCommand.byParams[iPos++] = (byte) ((iNbBlocks - 1) & 0xFF);

		// One byte per block is taken from ucBlock, so it must hold iNbBlocks bytes. An iNbBlocks
		// of 0 sends 0xFF as the count.
		for (int j = 0; j < iNbBlocks; j++) {
			p0xxProtocol.stxeCommand.byParams[iPos++] = ucBlock[j];
		}

		p0xxProtocol.stxeCommand.iNbParams = iPos;

		// Execute it
		p0xxProtocol.cmdExec("writeEPC()");
	}

	/**
	 * Destroy Command
	 * 
	 * This method destroy a tag by sending the destruction code + the IDD.
	 * 
	 * @param boResetRF
	 *             Sets the RF field. Set to true to reset the RF field at the end of
	 *            the function.
	 * @param boIsUID
	 *             If true, then the mask to be used is the chip's UID, else it is the
	 *            contains of the user bank.
	 * @param ucIDD
	 *             The IDD of the chip to be destroyed: 19 bytes if boIsUID, else 12 bytes.
	 * @param ucDestroyCode
	 *             The 3 bytes destruction code.
	 * @exception TSTXeErrorException
	 *                Command not successful
	 */
	public synchronized void destroyEPC(boolean boResetRF, boolean boIsUID, byte[] ucIDD, byte[] ucDestroyCode) throws TSTXeErrorException {

		p0xxProtocol.stxeCommand.byCmd = P0XX_CMD_DESTROY_EPC;

		int iPos = 0;
		p0xxProtocol.stxeCommand.byParams[iPos++] = ((byte) ((boResetRF ? 0x80 : 0x00) | (boIsUID ? 0x01 : 0x00)));

		// The IDD is 19 bytes in UID mode and 12 otherwise, followed by the 3 code bytes. That
		// makes 23 or 16 parameters.
		for (int iCopy = 0; iCopy < (boIsUID ? 19 : 12); iCopy++) {
			p0xxProtocol.stxeCommand.byParams[iPos++] = ucIDD[iCopy];
		}

		for (int iCopy = 0; iCopy < 3; iCopy++) {
			p0xxProtocol.stxeCommand.byParams[iPos++] = ucDestroyCode[iCopy];
		}

		p0xxProtocol.stxeCommand.iNbParams = iPos;

		// Execute the command
		p0xxProtocol.cmdExec("destroyEPC()");
	}
}

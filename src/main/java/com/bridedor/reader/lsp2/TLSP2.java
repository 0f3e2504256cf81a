package com.bridedor.reader.lsp2;

import com.bridedor.protocol.stxe.TSTXe;
import com.bridedor.protocol.stxe.TSTXeErrorException;
import com.bridedor.util.TVersion;

/**
 * Front end for an L-SP2 reader: each method loads a command into the protocol's stxeCommand, runs
 * cmdExec and decodes stxeReply.
 */
public class TLSP2 {
	
	//===============
	// Static access
	//===============
	public static final String TLSP2_VERSION="1.0.0";
	
	
	//==========
	// Internals
	//==========
	protected TSTXe lsp2Protocol;
	/**
	 * Command codes written to stxeCommand.byCmd by the methods below.
	 */
	protected static final byte LSP2_CMD_GET_RPU_VERSION=0x06;
	protected static final byte LSP2_CMD_GET_STX_VERSION=0x05;	
	protected static final byte LSP2_CMD_CLEAR_PCOUNTER=0x31;
	protected static final byte LSP2_CMD_GET_PCOUNTER=0x32;
	protected static final byte LSP2_CMD_CLEAR_DB=0x2C;
	protected static final byte LSP2_CMD_GET_DBINFO=0x2D;		
	protected static final byte LSP2_CMD_GET_DBENTRY=0x2E;
	protected static final byte LSP2_CMD_GETNOISE=0x3E;
	protected static final byte LSP2_CMD_STARTEAS=0x10;
	protected static final byte LSP2_CMD_STOPEAS=0x11;
	protected static final byte LSP2_CMD_ISSCANNINGEAS=0x12;
	protected static final byte LSP2_CMD_ISEASALARMED=0x13;

	
	//=============
	// Constructors
	//=============
	/*!
		The constructor will prepare the reader object
		to use a specific protocol channel supplied
		by the user.
	
		@param newProtocol sets the new TSTXe object
		to use for communication with an L-SP2 reader.
		@throws NullPointerException
	*/
	public TLSP2(TSTXe newProtocol) throws NullPointerException {
		// A protocol object is required from construction on, so every method can use lsp2Protocol
		// without a null check.
		if (newProtocol==null)
			throw new NullPointerException("Null protocol object");
		else
			lsp2Protocol=newProtocol;
	}
	
	
	//======================
	// Protocol manipulation
	//======================
	/*!
		Returns the used protocol.
	
		@return TSTXe object representing the used protocol.
	*/
	public TSTXe getProtocol() { return lsp2Protocol; }
	
	
	/*!
		Changes the protocol used for communicating
		with an L-SP2 reader.
	
		@param newProtocol sets the new TSTXe object
		to use for communication with an L-SP2 reader.
	*/
	public synchronized void changeProtocol(TSTXe newProtocol) throws NullPointerException {
		if (newProtocol==null)
			throw new NullPointerException("Null protocol object");
		else
			lsp2Protocol=newProtocol;
	}
	
	
	//=================================
	// Public Access to the L-SP2 reader
	//=================================
	/*!
		Issues a series of communication to the reader
		in order to identify the reader's internal DSP
		and STX-E versions.
	
		@throws TSTXeErrorException
		@return A valid TLSP2Version that will represent
		the reader's program versions.
	*/
	public synchronized TLSP2Version getReaderVersion() throws TSTXeErrorException {
		// Methods are synchronized on this TLSP2 because they share the protocol's command and
		// reply fields; the lock is this object, not the protocol.
		TVersion dspVersion;
		TVersion stxVersion;
		
		// Read the STX-E version
		lsp2Protocol.stxeCommand.byCmd=LSP2_CMD_GET_STX_VERSION;
		lsp2Protocol.stxeCommand.iNbParams=0;
		lsp2Protocol.cmdExec("getReaderVersion()");
				
		// Both commands report through the same stxeReply, so the STX-E bytes are copied out
		// before the second command is sent.
		int myMajor=lsp2Protocol.stxeReply.byReplyBytes[0] & 0xFF;
		int myMinor=lsp2Protocol.stxeReply.byReplyBytes[1] & 0xFF;
		stxVersion=new TVersion(myMajor,myMinor,0);
			
		// Read the reader information (version)
		lsp2Protocol.stxeCommand.byCmd=LSP2_CMD_GET_RPU_VERSION;
		lsp2Protocol.stxeCommand.iNbParams=0;
		lsp2Protocol.cmdExec("getReaderVersion()");		
		
		StringBuffer strReference=new StringBuffer();
		// Bytes 0 and 1 carry the DSP major and minor version, and bytes 2 to the end are the
		// reader reference, one character per byte.
		int i=2;
		
		while (i<lsp2Protocol.stxeReply.iNbReplyBytes) {
			strReference.append((char)lsp2Protocol.stxeReply.byReplyBytes[i++]);
		}
		
		myMajor=lsp2Protocol.stxeReply.byReplyBytes[0] & 0xFF;
		myMinor=lsp2Protocol.stxeReply.byReplyBytes[1] & 0xFF;
		dspVersion=new TVersion(myMajor,myMinor,0);		
		
		// Construct the object.
		return new TLSP2Version(strReference.toString(),dspVersion,stxVersion);
	}
	
	
	/*!
		Clears the reader's internal people counter to 0 (L-SP2 only).
	
		@throws TSTXeErrorException
	*/
	public synchronized void clearPeopleCounter() throws TSTXeErrorException {
		lsp2Protocol.stxeCommand.byCmd=LSP2_CMD_CLEAR_PCOUNTER;
		lsp2Protocol.stxeCommand.iNbParams=0;
		lsp2Protocol.cmdExec("clearPeopleCounter()");
	}
	
	
	/*!
		Obtains the current internal people counter's value (L-SP2 only).
	
		@throws TSTXeErrorException
		@return The current people counter value.
	*/
	public synchronized int getPeopleCounter() throws TSTXeErrorException {
		lsp2Protocol.stxeCommand.byCmd=LSP2_CMD_GET_PCOUNTER;
		lsp2Protocol.stxeCommand.iNbParams=0;
		lsp2Protocol.cmdExec("getPeopleCounter()");
		
		// Computes the received integer value
		int iNbPeople=0;
		
		// Four bytes, most significant first: 00 00 01 2C gives 300; a first byte of 0x80 or more
		// yields a negative int.
		iNbPeople|=(lsp2Protocol.stxeReply.byReplyBytes[0] & 0xFF) << 24;
		iNbPeople|=(lsp2Protocol.stxeReply.byReplyBytes[1] & 0xFF) << 16;
		iNbPeople|=(lsp2Protocol.stxeReply.byReplyBytes[2] & 0xFF) <<  8;
		iNbPeople|=(lsp2Protocol.stxeReply.byReplyBytes[3] & 0xFF) <<  0;
		
		return iNbPeople;
	}
	
	
	/*!
		Clears the reader's internal database of tag detections (L-SP2 only).
	
		@throws TSTXeErrorException
	*/
	public synchronized void clearDatabase() throws TSTXeErrorException {
		lsp2Protocol.stxeCommand.byCmd=LSP2_CMD_CLEAR_DB;
		lsp2Protocol.stxeCommand.iNbParams=0;
		lsp2Protocol.cmdExec("clearDatabase()");	
	}
	
	
	/*!
		Obtains the number of entries in the database at the
		present instant (L-SP2 only).
	
		@throws TSTXeErrorException
		@return The number of entries in the reader's tag detection database.
	*/
	public synchronized int getNbEntriesInDatabase() throws TSTXeErrorException {
		lsp2Protocol.stxeCommand.byCmd=LSP2_CMD_GET_DBINFO;
		lsp2Protocol.stxeCommand.iNbParams=0;
		lsp2Protocol.cmdExec("getNbEntriesInDatabase()");
		
		int iNbEntries=0;
		
		// Two bytes, most significant first: 01 02 gives 258. A reply shorter than 2 bytes counts
		// as an empty database.
		if (lsp2Protocol.stxeReply.iNbReplyBytes>=2) {		
			iNbEntries|=(lsp2Protocol.stxeReply.byReplyBytes[0] & 0xFF) << 8;
			iNbEntries|=(lsp2Protocol.stxeReply.byReplyBytes[1] & 0xFF) << 0;	
		}
		
		return iNbEntries;
	}
	
	
	/*!
		Obtains all the current database entries of the reader
		(L-SP2 only).   Methods getDatabase() will return
		an array of TLSP2DatabaseEntry, ready to process
		or iterate through.
	
		@throws TSTXeErrorException
		@return An array of TLSP2DatabaseEntry objects.  Null
		if no data are present.  An element is null if its reply
		was too short.
	*/
	public synchronized TLSP2DatabaseEntry[] getDatabase() throws TSTXeErrorException {
		lsp2Protocol.stxeCommand.byCmd=LSP2_CMD_GET_DBINFO;
		lsp2Protocol.stxeCommand.iNbParams=0;
		lsp2Protocol.cmdExec("getDatabase()");
		
		int iNbEntries=0;
		
		if (lsp2Protocol.stxeReply.iNbReplyBytes>=2) {		
			iNbEntries|=(lsp2Protocol.stxeReply.byReplyBytes[0] & 0xFF) << 8;
			iNbEntries|=(lsp2Protocol.stxeReply.byReplyBytes[1] & 0xFF) << 0;	
		}
		
		// An empty database returns null, not a zero-length array.
		if (iNbEntries==0)
			return null;
	
		TLSP2DatabaseEntry[] myEntries=new TLSP2DatabaseEntry[iNbEntries];
		
		for (int index=0;index<iNbEntries;index++) {
			lsp2Protocol.stxeCommand.byCmd=LSP2_CMD_GET_DBENTRY;
			lsp2Protocol.stxeCommand.iNbParams=2;
			// The entry index is sent as two bytes, most significant first: index 258 becomes
			// 0x01, 0x02.
			lsp2Protocol.stxeCommand.byParams[0]=(byte)((index >> 8) & 0xFF);
			lsp2Protocol.stxeCommand.byParams[1]=(byte)((index >> 0) & 0xFF);
			lsp2Protocol.cmdExec("getDatabase()");
			// A reply shorter than 8 bytes has no full header, so that slot of the array stays
			// null.
			if (lsp2Protocol.stxeReply.iNbReplyBytes>=8)
				myEntries[index]=new TLSP2DatabaseEntry(lsp2Protocol.stxeReply.byReplyBytes,lsp2Protocol.stxeReply.iNbReplyBytes);
		}
		
		return myEntries;
	}
	
	
	/*!
		Obtains the various noise levels for each antenna's
		channel (L-SP2 only).
	
		@throws TSTXeErrorException
		@return A valid TLSP2NoiseLevel object.
	*/
	public synchronized TLSP2NoiseLevel getNoiseLevel() throws TSTXeErrorException {
		lsp2Protocol.stxeCommand.byCmd=LSP2_CMD_GETNOISE;
		lsp2Protocol.stxeCommand.iNbParams=0;
		lsp2Protocol.cmdExec("getNoiseLevel()");
		
		// Bytes 0, 1 and 2 are the top, center and bottom levels, each read unsigned, 0 to 255.
		return new TLSP2NoiseLevel(lsp2Protocol.stxeReply.byReplyBytes[0] & 0xFF,
													lsp2Protocol.stxeReply.byReplyBytes[1] & 0xFF,
													lsp2Protocol.stxeReply.byReplyBytes[2] & 0xFF);
	}
	
	
	/*!
		Activates the internal reader's EAS detection channel (L-SP2 only).
	
		@throws TSTXeErrorException
	*/
	public synchronized void startEASDetection() throws TSTXeErrorException {
		lsp2Protocol.stxeCommand.byCmd=LSP2_CMD_STARTEAS;
		lsp2Protocol.stxeCommand.iNbParams=0;
		lsp2Protocol.cmdExec("startEASDetection()");	
	}
	
	
	/*!
		Deactivates the internal reader's EAS detection channel (L-SP2 only).
	
		@throws TSTXeErrorException
	*/
	public synchronized void stopEASDetection() throws TSTXeErrorException {
		lsp2Protocol.stxeCommand.byCmd=LSP2_CMD_STOPEAS;
		lsp2Protocol.stxeCommand.iNbParams=0;
		lsp2Protocol.cmdExec("stopEASDetection()");		
	}
	
	
	/*!
		Obtains a value representing the reader's EAS detection channel
		state (L-SP2 only).
	
		@throws TSTXeErrorException
		@return <b>true</b> if the EAS detection is active or <b>false</b> if not.
	*/
	public synchronized boolean isEASDetectionActive() throws TSTXeErrorException {
		lsp2Protocol.stxeCommand.byCmd=LSP2_CMD_ISSCANNINGEAS;
		lsp2Protocol.stxeCommand.iNbParams=0;
		lsp2Protocol.cmdExec("isEASDetectionActive()");
		
		boolean boResult=false;
		
		// An empty reply counts as false; any nonzero first byte counts as true.
		if (lsp2Protocol.stxeReply.iNbReplyBytes>=1)
			boResult=(lsp2Protocol.stxeReply.byReplyBytes[0]!=0);
		
		return boResult;
	}
	
	
	/*!
		Obtains a value representing the reader's EAS alarm state
		(L-SP2 only).
	
		@throws TSTXeErrorException
		@return <b>true</b> if the EAS detection has raised an
		alarm condition or <b>false</b> if not.
	*/
	public synchronized boolean isEASAlarmed() throws TSTXeErrorException {
		lsp2Protocol.stxeCommand.byCmd=LSP2_CMD_ISEASALARMED;
		lsp2Protocol.stxeCommand.iNbParams=0;
		lsp2Protocol.cmdExec("isEASAlarmed()");		
		
		boolean boResult=false;
		
		if (lsp2Protocol.stxeReply.iNbReplyBytes>=1)
			boResult=(lsp2Protocol.stxeReply.byReplyBytes[0]!=0);	
		
		return boResult;
	}
}

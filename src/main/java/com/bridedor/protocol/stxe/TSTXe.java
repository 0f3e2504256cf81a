package com.bridedor.protocol.stxe;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the STXe protocol. It builds a command frame from stxeCommand, sends it, and parses the
 * reply into stxeReply one byte at a time. Subclasses supply the streams, close(), isConnected()
 * and the read timeout.
 */
public abstract class TSTXe {
  /**
   * the TSTXe protocol version
   */
   public static final String TSTXE_VERSION = "1.1.1";

  /**
   * STXe Standard Mode
   */
   public static final byte STANDARD_MODE = (byte) 0x02;

  /**
   * STXe Unsecured mode
   */
  public static final byte UNSECURED_MODE  = (byte) 0x06;

  /**
   * STXe Unaddressed mode
   */
   public static final byte UNADDRESSED_MODE = (byte) 0x0E;

  /**
   * STXe Fast mode
   */
   public static final byte FAST_MODE  = (byte) 0x1E;

  /**
   * STXe default address
   */
   public static final byte DEFAULT_ADDRESS = (byte) 0x00;

  /**
   * STXe default timeout value, in milliseconds
   */
   public static final int DEFAULT_TIMEOUT = 3000;

  /**
   * STXe default mode
   */
   public static final byte DEFAULT_MODE = FAST_MODE;

    /**
   * the reference to the stxe command object
   */
   public TSTXeCommand stxeCommand;

    /**
   * the reference to the stxe reply object
   */
   public TSTXeReply stxeReply;

    /**
   * flag is the connection is opened
   */
  protected boolean boOpened = false;

   /**
   * the output stream to write communication protocol on
   */
   protected OutputStream osOutput;

    /**
   * the input stream to get communication protocol from
   */
   protected InputStream isInput;

    /**
   * current STXe mode
   */
  protected byte byMode;

  /**
   * current STXe address
   */
  protected byte byAddress;

  /**
   * current timeout value, in ms
   */
  protected int iTimeout;

  /**
   * frame analysis progress indicator
   */
  protected int iFrameProgress;

  /**
   * mode of the frame being received
   */
  protected byte byFrameMode;
  
  /**
   * Calculation of CRC
   */
  protected int iFrameCalcCRC;

  /**
   * frame CRC (for check)
   */
  protected int iFrameCRC;

  /**
   * Lenght of the DATA
   */
  protected int iFrameDataLen;

  /**
   * number of data bytes received
   */
  protected int iFrameBlockCount;

  /**
   * Normal = 0, Block length expected = 1, Block data = 2
   */
  protected int iFrameSTXe2;

  // == public methods ==

  /**
    * TSTXe constructor
   */
   public TSTXe()
  {
    // create reply and command objects
    stxeCommand = new TSTXeCommand();
    // Both objects are created once and reused by every cmdExec call. Callers fill stxeCommand
    // before the call and read stxeReply after it.
    stxeReply = new TSTXeReply();

    // init input/output streams
    osOutput = null;
    // The streams stay null until open(InputStream, OutputStream). cmdExec refuses to run before
    // open.
    isInput = null;
   }

  /**
    * TSTXe opener
    * @param isInputStream the stream to read from
    * @param osOutputStream the stream to write on
    * @exception TSTXeErrorException 
   */
  protected void open(InputStream isInputStream, OutputStream osOutputStream) throws TSTXeErrorException
  {
    // don't try to open an already opened connection
    if (boOpened)
      throw new TSTXeErrorException("open()", TSTXeErrorException.STXE_ERROR_MEDIA_ALREADY_OPENED, (byte) 0x00);

      // check streams...
    if ((isInputStream == null) || (osOutputStream == null))
            throw new NullPointerException("Null stream object");

    // make streams instance globals
    isInput = isInputStream;
    osOutput = osOutputStream;

    // init protocol parameters
    byMode = DEFAULT_MODE;
    // Every open resets mode, address and timeout to the defaults, so settings made before a close
    // do not carry over to a reopen.
    byAddress = DEFAULT_ADDRESS;
    iTimeout = DEFAULT_TIMEOUT;

    // declare object as opened
    boOpened = true;
  }

    /**
    * TSTXe closer
    * @exception TSTXeErrorException 
   */
  public abstract void close() throws TSTXeErrorException;


    /**
    * connection status checker
    * @return true if the media is actually open and alive, false otherwise
   */
  public boolean isOpened()
  {
   // simply return stored status
        return boOpened;
  }

  /**
    * connection status checker
    * @return true if the media is actually connected and alive, false otherwise
   */
  public abstract boolean isConnected();

  /**
    * protocol mode setter
    * @param byNewMode the new protocol mode
    * @exception TSTXeErrorException 
   */
  public void setMode(byte byNewMode) throws TSTXeErrorException
  {
    // check if the connection is opened
    if (!boOpened)
      throw new TSTXeErrorException("setMode()", TSTXeErrorException.STXE_ERROR_MEDIA_NOT_OPENED, (byte) 0x00);

    // check if mode is known by the protocol
    if (
      (byNewMode != STANDARD_MODE)
      && (byNewMode != UNADDRESSED_MODE)
      && (byNewMode != UNSECURED_MODE)
      && (byNewMode != FAST_MODE))
      throw new TSTXeErrorException("setMode()", TSTXeErrorException.STXE_ERROR_UNKNOWN_MODE, (byte) 0x00);

    // update current mode
    byMode = byNewMode;
  }

  /**
    * protocol timeout setter
    * @param iNewTimeout the new time-out value - in ms [50..10000]
    * @exception TSTXeErrorException 
   */
  public void setTimeout(int iNewTimeout) throws TSTXeErrorException
  {
    // check if the connection is opened
    if (!boOpened)
      throw new TSTXeErrorException("setTimeout()", TSTXeErrorException.STXE_ERROR_MEDIA_NOT_OPENED, (byte) 0x00);

    // check if time value is in range
    if ((iNewTimeout < 50) || (iNewTimeout > 10000))
      throw new TSTXeErrorException("setTimeout()", TSTXeErrorException.STXE_ERROR_PARAM_OUT_OF_RANGE, (byte) 0x00);

    // update current time out
    iTimeout = iNewTimeout;
  }

  /**
    * protocol timeout getter
    * @return the actual time-out value - in ms [50..10000]
    * @exception TSTXeErrorException 
   */
  public int getTimeout() throws TSTXeErrorException
  {
    // check if the connection is opened
    if (!boOpened)
      throw new TSTXeErrorException("getTimeout()", TSTXeErrorException.STXE_ERROR_MEDIA_NOT_OPENED, (byte) 0x00);

    // simply return stored timeout value
    return iTimeout;
  }

  /**
    * protocol address setter
    * @param byNewAddress the new protocol address
    * @exception TSTXeErrorException 
   */
  public void setAddress(byte byNewAddress) throws TSTXeErrorException
  {
    // check if the connection is opened
    if (!boOpened)
      throw new TSTXeErrorException("setAddress()", TSTXeErrorException.STXE_ERROR_MEDIA_NOT_OPENED, (byte) 0x00);

    // update current address
    byAddress = byNewAddress;
  }

  /**
    * This method allows to execute a command
    * Take care that parameters and reply must be previously set
    * with an other method before to call this method
    * @param strCaller the caller method till call this method
    * @exception TSTXeErrorException 
   */
  public void cmdExec(String strCaller) throws TSTXeErrorException
  {
    // the command to send is taken from stxeCommand, the answer is stored in stxeReply

    // if STXe isn't open ..
    if (!boOpened)
      throw new TSTXeErrorException(strCaller, TSTXeErrorException.STXE_ERROR_MEDIA_NOT_OPENED, (byte) 0x00);

    // if STXe isn't connected ..
    if (!isConnected())
      throw new TSTXeErrorException(strCaller, TSTXeErrorException.STXE_ERROR_CONNECTION_TO_READER_LOST, (byte) 0x00);

    // build the frame (300 bytes max)
    byte[] byFrame = new byte[300];
    // index always points at the next free byte and ends up as the frame length. The largest frame
    // is 1 mode + 1 address + 1 command + 1 count + 256 params + 2 CRC = 262 bytes, which fits in
    // 300.
    int index = 0;

    // set protocol mode
    byFrame[index++] = byMode;

    // set protocol address if necessary
    if ((byMode == STANDARD_MODE) || (byMode == UNSECURED_MODE))
      byFrame[index++] = byAddress;

    // set command
    byFrame[index++] = stxeCommand.byCmd;

    // set # of parameters.
    byFrame[index++] = (byte) (stxeCommand.iNbParams & 0xFF);

    // set parameters array
    for (int iter = 0; iter < stxeCommand.iNbParams; iter++)
      byFrame[index++] = stxeCommand.byParams[iter];

    // no CRC in UNSECURED_MODE or FAST_MODE
    if ((byMode == STANDARD_MODE) || (byMode == UNADDRESSED_MODE))
    {
      // calculate CRC
      int iCRC = computeCRC(byFrame, index);

      // set 2 CRC bytes
      byFrame[index++] = (byte)((iCRC >> 8) & 0xFF);
      // The CRC goes out high byte first. It covers bytes 1..index-1, so the mode byte is
      // excluded; for the frame 02 00 10 00 it covers 00 10 00.
      byFrame[index++] = (byte)((iCRC >> 0) & 0xFF);
    }

    // flush the inputStream
    if (!flushInputStream())
      throw new TSTXeErrorException(strCaller, TSTXeErrorException.STXE_ERROR_IO, (byte) 0x00);

    // send the frame
    if (!sendFrame(byFrame, index))
      throw new TSTXeErrorException(strCaller, TSTXeErrorException.STXE_ERROR_IO, (byte) 0x00);

    // wait for the reply and analyse it
    int iError = waitForReply();

    // if an error occurred
    if (iError != TSTXeErrorException.STXE_NO_ERROR)
      throw new TSTXeErrorException(strCaller, iError, (byte) 0x00);

    // check reply
    if ((stxeReply.byAns & 0x80) != 0)
      throw new TSTXeErrorException(strCaller, TSTXeErrorException.STXE_NO_ERROR, stxeReply.byAns);
  }

  // == private methods ==
  /**
    * data sending method
    * @param byFrame the data to send
    * @param iLength the data array length
    * @return true if everything went alright, false otherwise
   */
  protected boolean sendFrame(byte[] byFrame, int iLength)
  {
    // An IOException is reported as false, and cmdExec turns that into STXE_ERROR_IO.
    try
    {
      // simply send data to the output stream
            osOutput.write(byFrame, 0, iLength);
    }
        catch (IOException e)
    {
            return false;
    }

    // everything went alright
    return true;
  }

  /**
    * input stream flush
    * @return true if everything went alright, false otherwise
   */
  protected boolean flushInputStream()
  {
    // Discards bytes already waiting, so leftovers from an earlier exchange are not parsed as part
    // of this reply. Only bytes available at this moment are dropped.
    try
    {
      // simply remove bytes currently into the input stream
      isInput.skip(isInput.available());
    }
    catch (IOException e)
    {
            return false;
    }

    // everything went alright
    return true;
  }

  /**
    * this virtual method is to be defined by a serial or an Ethernet child class.
    * this one allows to code an eventually Read method that would always (or not) throw a read timed-out exception
    * @param iLocalTimeout the time-out value to use
    * @return true if everything went alright, false otherwise
   */
   protected abstract boolean setInputStreamReadTimeout(int iLocalTimeout);


  /**
    * input stream reading
    * just read a byte and :
    *        if everything went alright, return the next byte as an integer
    *        return -1 if an exception occured
   */
  protected int readInputStream()
  {
   try
   {
    // simply read next byte in the stream
    return isInput.read();
   }
   catch (IOException e)
   {
     // An IOException and end of stream both give -1, and waitForReply treats both as a timeout.
     return -1;
   }
  }


  /**
    * raw STXe incoming data reception
    * @return the reply status
   */
  protected int waitForReply()
  {
    int iNewdata;

    // The parser only accepts bytes while the status is NO_REPLY or REPLYING, so this reset arms
    // it. Clearing iFrameProgress drops any partial frame left by a previous call.
    stxeReply.iStatus = TSTXeErrorException.STXE_ERROR_NO_REPLY;
    iFrameProgress = 0;

    // set read timeout if needed
    if (!setInputStreamReadTimeout(iTimeout)) return TSTXeErrorException.STXE_ERROR_IO;

    // try to get the first byte
    iNewdata = readInputStream();
    // if we get a time out
    if (iNewdata == -1)
    {
      // we're done : set status to timeout and return
      stxeReply.iStatus = TSTXeErrorException.STXE_ERROR_TIMEOUT;
      // Only a timeout on the first byte is reported as TIMEOUT. A later timeout returns the
      // current status instead: NO_REPLY if no mode byte was seen, REPLYING if the frame was cut
      // short.
      return TSTXeErrorException.STXE_ERROR_TIMEOUT;
    }

    // analyse the new byte
    analyseIncomingChar((byte) iNewdata);

    // and continue
    while (true)
    {
      // read another byte
      iNewdata = readInputStream();

      // if we get a time out, we're done : return current status
      if (iNewdata == -1)
        return stxeReply.iStatus;

      // analyse current incoming byte
      if (!analyseIncomingChar((byte) iNewdata))
        // frame reception complete: return status
        return stxeReply.iStatus;
    }
  }

  /**
    * compute a CRC for the given data buffer
    * @param byData the array of bytes to compute CRC for
    * @param iNbData the number of bytes to compute CRC for (the first byte is excluded)
    * @return the CRC
   */
  protected int computeCRC(byte[] byData, int iNbData)
  {
    // declare integers to use to compute the CRC
    int iCRC = 0;

    // loop for iNbData bytes - 1 (we start index from 1 to exclude the 1st byte)
    for (int i = 1; i < iNbData; i++)
    {
      // This is an LSB-first CRC-16 with polynomial 0x8408 and initial value 0, starting at index
      // 1. The result stays within 0..0xFFFF.
      iCRC ^= (byData[i] & 0xFF);
      for (int j = 0; j < 8; j++)
      {
        if ((iCRC & 0x0001) == 1)
        {
          iCRC >>= 1;
          iCRC ^= 0x8408;
        }
        else iCRC >>= 1;
      }
    }

    return iCRC;
  }

  /**
    * this is the method only used during frame reception
    * it allows to compute the CRC dynamically during the reception
    * @param byData the last byte received
    * @param iCRC the current CRC
    * @return the new CRC
   */
  protected int addByteToCRC(byte byData, int iCRC)
  {
    // calculate CRC
    iCRC ^= (byData & 0xFF);
    // This per-byte step must stay identical to the one in computeCRC, otherwise the CRC computed
    // on receive will not match the CRC the reader sends.
    for (int j = 0; j < 8; j++)
    {
        if ((iCRC & 0x0001) == 1)
        {
        iCRC >>= 1;
        iCRC ^= 0x8408;
      }
      else iCRC >>= 1;
    }

    return iCRC;
  }

  /**
    * analyses one incoming byte of the reply frame
    * @param byChar the received byte
    * @return true if more bytes are expected, false when reception is over
   */
  protected boolean analyseIncomingChar(byte byChar)
  {
     // does stxeReply.iStatus contains the following values ?
        //        STXE_ERROR_NO_REPLY
        //        STXE_ERROR_REPLYING
        // if not : return
        if ((stxeReply.iStatus != TSTXeErrorException.STXE_ERROR_NO_REPLY) && (stxeReply.iStatus != TSTXeErrorException.STXE_ERROR_REPLYING)) return false;

      // if no frame is currently being received
      if (iFrameProgress == 0)
      {
         // While idle, any byte that is not one of the four mode values is ignored. STANDARD and
         // UNSECURED move to progress 1, where an address byte follows. UNADDRESSED and FAST move
         // to progress 2 with address 0, because their frames carry no address byte.
         switch (byChar)
         {
            case STANDARD_MODE    :  break;
            case UNSECURED_MODE   :  break;
            case UNADDRESSED_MODE :
            // UNADDRESSED_MODE falls through to here on purpose.
            case FAST_MODE        :  iFrameProgress++;
                                                                   stxeReply.byAdd = 0x00;
                                                                   break;
            default            :  return true;
         }
         // if frame begin char is a STXe frame begin char,
         // reset calculated CRC
         // increment iFrameProgress
         // store frame mode
         // set status to reply
         iFrameCalcCRC = 0x0000;
         // The mode byte is not added to the CRC, which matches computeCRC starting at index 1.
         iFrameProgress++;
         byFrameMode = byChar;
         stxeReply.iStatus = TSTXeErrorException.STXE_ERROR_REPLYING;

         // everything went alright!
         return true;
      }

      // another frame is being received
      switch (iFrameProgress)
      {
      case 1:   // this byte is the sender's address
                stxeReply.byAdd = byChar;
                iFrameProgress++;
                iFrameCalcCRC = addByteToCRC(byChar, iFrameCalcCRC);
                break;
      case 2:   // this byte is the answer
                stxeReply.byAns = byChar;
                iFrameProgress++;
                iFrameCalcCRC = addByteToCRC(byChar, iFrameCalcCRC);
                break;
      case 3:   // this byte is the reply data length
                stxeReply.iNbReplyBytes = byChar & 0xFF;
                     // A length of 255 means a block-mode reply: iFrameSTXe2 = 1 expects a block
                     // length byte next.
                     if (stxeReply.iNbReplyBytes == TSTXeReply.BLOCK_MODE) { iFrameSTXe2 = 1 ; iFrameDataLen =0 ; }
                else { iFrameSTXe2 = 0 ; }
                iFrameBlockCount = 0;
                iFrameProgress++;
                // With zero data bytes, progress goes straight to the CRC (5), or to the end (8)
                // in modes without a CRC.
                if (stxeReply.iNbReplyBytes == 0)
                   {
                   // no reply data : skip to CRC reception, or to the end when the mode has no CRC
                   if ((byFrameMode == UNSECURED_MODE) || (byFrameMode == FAST_MODE))
                      iFrameProgress = 8;
                   else
                      iFrameProgress++;
                   }
                // The length byte is part of the CRC, and so is the 255 block marker.
                iFrameCalcCRC = addByteToCRC(byChar, iFrameCalcCRC);
                break;
      case 4:   // this byte is a data byte : read and save it
                     // Data beyond the 4096-byte buffer ends reception with status REPLYING, which
                     // cmdExec reports as an incomplete reply.
                     if (iFrameBlockCount >= stxeReply.byReplyBytes.length)
                     {
                        // reply data does not fit into the reply buffer : stop frame reception
                        iFrameProgress = 0;
                        stxeReply.iStatus = TSTXeErrorException.STXE_ERROR_REPLYING;
                        return false;
                     }
                     stxeReply.byReplyBytes [iFrameBlockCount++]=byChar;
                     iFrameCalcCRC = addByteToCRC(byChar, iFrameCalcCRC);
                     // States: 0 counts up to iNbReplyBytes, 1 expects a block length byte or
                     // 0xFF, 2 is inside a block's data.
                     switch (iFrameSTXe2)
                           {
                           case 0 :
                                    // Normal Mode
                                    if (iFrameBlockCount == stxeReply.iNbReplyBytes)
                                    {
                                    if ((byFrameMode == UNSECURED_MODE) || (byFrameMode == FAST_MODE))
                                       iFrameProgress = 8;
                                    else
                                       iFrameProgress++;
                                    }
                                    break;
                           case 1 :
                                    // STXe2 BlockMode
                                    if ((byChar & 0xFF)==0xFF)
                                       {
                                       // STXe2 - end of block
                                       if ((byFrameMode == UNSECURED_MODE) || (byFrameMode == FAST_MODE))
                                          iFrameProgress = 8;
                                       else
                                          iFrameProgress++;
                                       }
                                    else
                                       {
                                       // Example with bytes 02 AA BB FF. After 02, count=1 and
                                       // DataLen=3, so the state becomes 2. AA gives count 2; BB
                                       // gives count 3 == DataLen, so the state goes back to 1. FF
                                       // then ends the list. A length-0 block stays in state 1
                                       // because no data follows it.
                                       iFrameSTXe2 = (byChar == 0) ? 1 : 2;
                                       // The +1 covers the length byte itself, which is stored and
                                       // counted in iFrameBlockCount like data.
                                       iFrameDataLen += ((byChar & 0xFF) + 1); // + 1 pour le length octet (pas de CRC)
                                       }
                                    break;
                           default:    // STXe2 DataMode
                                       if (iFrameBlockCount == iFrameDataLen)
                                          {
                                          // STXe2 - end of data
                                          iFrameSTXe2 = 1;
                                          }
                                       break;
                           }

                     break;
      // The CRC bytes arrive high byte first and are not added to iFrameCalcCRC; they are compared
      // at progress 7.
      case 5:   // this byte is the first CRC byte
                iFrameCRC = (byChar & 0xFF) << 8;
                iFrameProgress++;
                break;
      case 6:   // this byte is the 2nd CRC byte
                iFrameCRC |= (byChar & 0xFF);
                iFrameProgress++;
                break;
      }

      // if frame reception is finished
      if (iFrameProgress == 7)
      {
         // A mismatch resets the parser and reports STXE_ERROR_CRC.
         if (iFrameCalcCRC != iFrameCRC)
         {
            // stop frame reception
            iFrameProgress = 0;
            stxeReply.iStatus = TSTXeErrorException.STXE_ERROR_CRC;
            return false;
         }
         // A matching CRC moves on to 8, so the completion step below runs on this same byte.
         iFrameProgress++;
      }

      // if frame reception is complete
      if (iFrameProgress == 8)
      {
         // checksum was OK : stop frame reception
         iFrameProgress = 0;
         stxeReply.iStatus = TSTXeErrorException.STXE_NO_ERROR;
         // Returning false ends the read loop in waitForReply.
         return false;
      }
      // continue frame reception
      return true;
    }

  }

package com.bridedor.protocol.stxe;

/**
 * Transport through the jniSTXeSerial native library. The native side builds, sends and receives
 * the frame, so the stream-based send and parse paths in TSTXe are not used and the streams stay
 * null.
 */
public class TSTXeSerialNative extends TSTXe
{
  /**
   * the TSTXeSerialNative class version
   */
  public static final String TSTXESERIALNATIVE_VERSION = "1.0.0";

  static
  {
    // Loaded when the class initializes; a missing library makes the first use of the class fail
    // with UnsatisfiedLinkError.
    System.loadLibrary("jniSTXeSerial");
  }

  protected int myHandle;

  /**
    * TSTXeSerialNative constructor thru parameters
    * @param iPort the serial port to open
    * @param iSpeed the connection speed (can be 9600, 14400, 19200, 38400, 57600 ...)
    * @exception TSTXeErrorException 
    */
  public TSTXeSerialNative(int iPort, int iSpeed) throws TSTXeErrorException
  {
    open(iPort, iSpeed);
  }


  /**
    * TSTXeSerialNative default constructor
    */
  public TSTXeSerialNative()
  {
    // nothing...
  }

  /**
    * TSTXeSerialNative serialPort opener
    * @param iPort the serial port to open
    * @param iSpeed the connection speed (can be 9600, 14400, 19200, 38400, 57600 ...)
    * @exception TSTXeErrorException 
    */
  public void open(int iPort, int iSpeed) throws TSTXeErrorException
  {
    // don't try to open an already opened connection
    if (boOpened)
      throw new TSTXeErrorException("open()", TSTXeErrorException.STXE_ERROR_MEDIA_ALREADY_OPENED, (byte) 0x00);
      
    // open native communication
    myHandle = native_open(iPort, iSpeed);
    // A negative handle signals that the native open failed.
    if (myHandle < 0)
      throw new TSTXeErrorException("open()", TSTXeErrorException.STXE_ERROR_IO, (byte) 0x00);
      
    // init protocol parameters
    byMode = DEFAULT_MODE;
    // Sets the same defaults as TSTXe.open; that method is not called because there are no streams
    // to pass.
    byAddress = DEFAULT_ADDRESS;
    iTimeout = DEFAULT_TIMEOUT;

    // declare object as opened
    boOpened = true;
  }

  /**
    * TSTXE SerialPort closer
    * @exception TSTXeErrorException 
   */
  public void close() throws TSTXeErrorException
  {
    // if port stand already closed...
    if (!boOpened)
      throw new TSTXeErrorException("close()", TSTXeErrorException.STXE_ERROR_MEDIA_NOT_OPENED, (byte) 0x00);
    
    // close native communication
    if (native_close(myHandle) < 0)
      throw new TSTXeErrorException("close()", TSTXeErrorException.STXE_ERROR_IO, (byte) 0x00);
      
    // flag port as closed
    boOpened = false;
  }

  /**
   * connection status checker
   * @return true if the media is actually connected and alive, false otherwise
   */
  public boolean isConnected()
  {
    // if port stand opened...
    if (!boOpened)
      return false;

    return true;
  }

  /**
    * This method allows to execute a command
    * @param strCaller the caller method till call this method
    * @exception TSTXeErrorException 
   */
  public void cmdExec(String strCaller) throws TSTXeErrorException
  {
    // send command through native call
    int iDummy = native_cmdExec(myHandle, iTimeout, byMode, byAddress, stxeCommand.byCmd, stxeCommand.iNbParams, stxeCommand.byParams, stxeReply.byReplyBytes);
    
    // map native status codes to protocol status codes
    switch (iDummy)
    {
        // Maps native return codes to protocol codes. Any other value leaves stxeReply.iStatus as
        // it was before this call.
        case -9 : stxeReply.iStatus = TSTXeErrorException.STXE_ERROR_CONNECTION_TO_READER_LOST;
            break;
        case -8 : stxeReply.iStatus = TSTXeErrorException.STXE_ERROR_IO;
            break;
        case -7 : stxeReply.iStatus = TSTXeErrorException.STXE_ERROR_IO;
            break;
        case -6 : stxeReply.iStatus = TSTXeErrorException.STXE_ERROR_REPLYING;
            break;
        case -5 : stxeReply.iStatus = TSTXeErrorException.STXE_ERROR_REPLYING;
            break;
        case -4 : stxeReply.iStatus = TSTXeErrorException.STXE_ERROR_TIMEOUT;
            break;
        case -3 : stxeReply.iStatus = TSTXeErrorException.STXE_ERROR_NO_REPLY;
            break;
        case -2 : stxeReply.iStatus = TSTXeErrorException.STXE_ERROR_CRC;
            break;
        case -1 : stxeReply.iStatus = TSTXeErrorException.STXE_ERROR_UNKNOWN_MODE;
            break;
        case 0  : stxeReply.iStatus = TSTXeErrorException.STXE_NO_ERROR;
            break;
        default :
            break;
    }
       
    // if an error occurred
    if (stxeReply.iStatus != TSTXeErrorException.STXE_NO_ERROR)
      throw new TSTXeErrorException(strCaller, stxeReply.iStatus, (byte) 0x00);
      
    // remove [byAns, byAdd, iNbReplyBytes] from replybytes array (as this is the job of original serial implementation)
    stxeReply.byAdd = stxeReply.byReplyBytes[0];
    // The native layer returns address, answer and length in bytes 0..2, followed by the data.
    stxeReply.byAns = stxeReply.byReplyBytes[1];
    // The mask keeps the length in 0..255, so 255 still reads as BLOCK_MODE.
    stxeReply.iNbReplyBytes = stxeReply.byReplyBytes[2] & 0xFF;
    // Shifts the data left by 3 so byReplyBytes starts with data, as in the stream parser; the
    // last 3 entries keep their old values.
    for (iDummy = 0; iDummy < stxeReply.byReplyBytes.length - 3; iDummy++)
    {
        stxeReply.byReplyBytes[iDummy] = stxeReply.byReplyBytes[iDummy + 3];
    }

    // check reply
    if ((stxeReply.byAns & 0x80) != 0)
      throw new TSTXeErrorException(strCaller, TSTXeErrorException.STXE_NO_ERROR, stxeReply.byAns);
  }

    
  /**
    * read time out enabler / disabler
    * @param iLocalTimeout the time out value to use (0 to disable time out)
    * @return true if everything went allright, false otherwise
    */
  protected boolean setInputStreamReadTimeout(int iLocalTimeout)
  {
        // no need to handle it here
        return true;
  }

   protected native static int native_close(int iHandle);
   protected native static int native_isConnected();
   protected native static int native_open(int iPort, int iSpeed);
   /**
    * byReplyBytes (4096 bytes) is handed over for the native code to fill.
    */
   protected native static int native_cmdExec(int iHandle, int iTimeout, byte byMode, byte byAddress, byte byCmd, int iNbParams, byte[] byParams, byte[] byReplyBytes);

}

package com.bridedor.protocol.stxe;

/**
 * Carries two statuses. The protocol status is 0 or one of the negative codes below. The command
 * status is the reader's answer byte, where bit 7 set means the reader reported an error. cmdExec
 * throws STXE_NO_ERROR together with the answer byte in that case.
 */
public class TSTXeErrorException extends Exception {
  /**
   * the TSTXeErrorException class version
   */
  public static final String TSTXEERROREXCEPTION_VERSION = "1.0.0";

  // Exception Thrower (Method)
  protected String strThrowerName;

  // protocol status
  protected int    iProtocolStatus;

  // status command
  protected byte   byCommandStatus;

  // These error status codes are aimed at giving more precise information about
  // the problem TSTXe protocol encounterd.

  // no error
  public static final int STXE_NO_ERROR      = 0;

  // media already opened error
  public static final int STXE_ERROR_MEDIA_ALREADY_OPENED  = -1;

  // media not opened error
  public static final int STXE_ERROR_MEDIA_NOT_OPENED   = -2;

  // connection to reader lost
  public static final int STXE_ERROR_CONNECTION_TO_READER_LOST   = -3;

  // I/O error
  public static final int STXE_ERROR_IO   = -4;

  // CRC error
  public static final int STXE_ERROR_CRC   = -5;

  // no reply error
  public static final int STXE_ERROR_NO_REPLY   = -6;

  // reply time out occured
  public static final int STXE_ERROR_TIMEOUT  = -7;

  // replying error
  public static final int STXE_ERROR_REPLYING   = -8;

  // unknown stxe mode
  public static final int STXE_ERROR_UNKNOWN_MODE   = -9;

  // parameter out of range
  public static final int STXE_ERROR_PARAM_OUT_OF_RANGE   = -10;
  
  // host not known
  public static final int STXE_ERROR_UNKNOWN_HOST   = -11;

  //couldn't be connected
  public static final int STXE_ERROR_CONNECTION  = -12;
  
  //couldn't close connection  
  public static final int STXE_ERROR_CLOSE_CONNECTION = -13;

  //unkown serial port
  public static final int STXE_ERROR_UNKNOWN_SERIAL_PORT = -14;

  //serial port in use 
  public static final int STXE_ERROR_SERIAL_PORT_IN_USE = -15;

  //unsupported serial port parameters
  public static final int STXE_ERROR_SERIAL_PORT_PARAMETERS = -16;

  // construtor
  public TSTXeErrorException(String strThrower, int iProtocolError, byte byCommandError) {
    strThrowerName = strThrower;
    iProtocolStatus = iProtocolError;
    byCommandStatus = byCommandError;
  }

  // Exception Thrower (Method) getter
  public String getThrower() {
    return strThrowerName;
  }

  // Protocol Status
  public int getProtocolStatus() {
    return iProtocolStatus;
  }

  public String getProtocolStatusDescription() {
    String myError;
  
    switch (iProtocolStatus) {
    case STXE_ERROR_UNKNOWN_HOST : myError = "Unknow host";
      break;
    case STXE_ERROR_CONNECTION : myError = "Connection to host failed";
      break;
    case STXE_ERROR_CLOSE_CONNECTION : myError = "Could not close connection to host";
      break;
    case STXE_ERROR_UNKNOWN_SERIAL_PORT : myError = "Unknown serial port";
      break;
    case STXE_ERROR_SERIAL_PORT_IN_USE : myError = "Serial port in use";
      break; 
    case STXE_ERROR_SERIAL_PORT_PARAMETERS : myError = "Unsupported serial port parameters";
      break;
    case STXE_NO_ERROR : myError = "No error";
      break;
    case STXE_ERROR_MEDIA_ALREADY_OPENED : myError = "Media already opened";
      break;
    case STXE_ERROR_MEDIA_NOT_OPENED : myError = "Media not opened";
      break;
    case STXE_ERROR_CONNECTION_TO_READER_LOST : myError = "Connection to reader lost";
      break;    
    case STXE_ERROR_CRC : myError = "CRC error in reader reply";
      break;
    case STXE_ERROR_IO : myError = "Media I/O error";
      break;
    case STXE_ERROR_NO_REPLY : myError = "No reply from reader";
      break;
    // TIMEOUT and NO_REPLY deliberately share the same text.
    case STXE_ERROR_TIMEOUT : myError = "No reply from reader";
      break;
    case STXE_ERROR_REPLYING : myError = "Incomplete reply from reader";
      break;
    case STXE_ERROR_UNKNOWN_MODE : myError = "Unknown STX mode";
      break;
    case STXE_ERROR_PARAM_OUT_OF_RANGE : myError = "Parameter out of range";           
      break;    
    // Codes without a case here are shown with their number.
    default : myError = "Unknown error (" + iProtocolStatus + ")";
      break;
    }

    return myError;
  }

  // Command Status
  public byte getCommandStatus() {
    return byCommandStatus;
  }


  public String getCommandStatusDescription() {
      // Bit 7 clear means success, the same test cmdExec applies to byAns.
      if ((byCommandStatus & 0x80) == 0) return "No error";
      // The mask avoids sign extension: (byte) 0x85 is -123 as an int, & 0xFF gives 133, which
      // prints as "Reader error 85h".
      return "Reader error " + Integer.toHexString(byCommandStatus & 0xFF).toUpperCase() + "h";
   }

  public String getLocalizedMessage() {
    // The protocol status takes precedence over the command status.
    if (iProtocolStatus != STXE_NO_ERROR) return strThrowerName + " reported '" + getProtocolStatusDescription() + "'";

    if ((byCommandStatus & 0x80) != 0) return strThrowerName + " reported '" + getCommandStatusDescription() + "'";

    return "No error";
  }

}

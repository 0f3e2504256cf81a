package com.bridedor.protocol.stxe;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;

/**
 * Serial transport built on javax.comm. The streams it obtains feed the framing and parsing in
 * TSTXe.
 */
public class TSTXeSerial extends TSTXe {
  /**
   * the TSTXeSerial class version
   */
  public static final String TSTXESERIAL_VERSION = "1.1.0";

  protected CommPortIdentifier portId;
  protected SerialPort serialPort;

  /**
    * TSTXeSerial constructor thru parameters
    * @param strPortName the serial port to open
    * @param iSpeed the connection speed (can be 9600, 14400, 19200, 38400, 57600 ...)
    * @exception TSTXeErrorException 
    */
  public TSTXeSerial(String strPortName, int iSpeed) throws TSTXeErrorException {
    // This constructor opens the port straight away. The default constructor leaves it closed
    // until open() is called.
    open(strPortName, iSpeed);
  }

  /**
    * TSTXeSerial default constructor
    */
  public TSTXeSerial() {
    // nothing...
  }

    /**
    * TSTXeSerial serialPort opener
    * @param strPortName the serial port to open
    * @param iSpeed the connection speed (can be 9600, 14400, 19200, 38400, 57600 ...)
    * @exception TSTXeErrorException 
    */
  public void open(String strPortName, int iSpeed) throws TSTXeErrorException {
    // don't try to open an already opened connection
    if (boOpened)
      throw new TSTXeErrorException("open()", TSTXeErrorException.STXE_ERROR_MEDIA_ALREADY_OPENED, (byte) 0x00);

    // first, get the port identifier
    try {
      portId = CommPortIdentifier.getPortIdentifier(strPortName);
    } catch (NoSuchPortException e) {
      // unknown serial port
      throw new TSTXeErrorException("open()", TSTXeErrorException.STXE_ERROR_UNKNOWN_SERIAL_PORT, (byte) 0x00);
    }

    // then, open the port
    try {
      // The javax.comm open takes an owner name and waits up to 2000 ms for the port to become
      // free.
      serialPort = (SerialPort) portId.open("Bridedor STXe Protocol", 2000);
    } catch (PortInUseException e) {
      // port is in use
      throw new TSTXeErrorException("open()", TSTXeErrorException.STXE_ERROR_SERIAL_PORT_IN_USE, (byte) 0x00);
    }

    // finally, set serialPort parameters
    try {
      // 8 data bits, 1 stop bit, no parity. On failure the port is closed before throwing, so it
      // is not left held.
      serialPort.setSerialPortParams(iSpeed, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
    } catch (UnsupportedCommOperationException e) {
      // unsupported serialPort parameters
      serialPort.close();
      throw new TSTXeErrorException("open()", TSTXeErrorException.STXE_ERROR_SERIAL_PORT_PARAMETERS, (byte) 0x00);
    }

    // get streams, finally
    OutputStream streamOutput;
    InputStream streamInput;
    try {
      // If either stream cannot be obtained, the port is closed before throwing STXE_ERROR_IO.
      streamOutput = serialPort.getOutputStream();
      streamInput = serialPort.getInputStream();
    } catch (IOException e) {
      // unable to get stream from serial port...weird
      serialPort.close();
      throw new TSTXeErrorException("open()", TSTXeErrorException.STXE_ERROR_IO, (byte) 0x00);
    }

    // open protoocol object
    open(streamInput, streamOutput);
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
    // close the port
    serialPort.close();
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

    // Reflects only the opened flag; the line itself is not probed.
    return true;
  }

  /**
    * read time out enabler / disabler
    * @param iLocalTimeout the time out value to use (0 to disable time out)
    * @return true if everything went allright, false otherwise
    */
  protected boolean setInputStreamReadTimeout(int iLocalTimeout)
  {
    try
    {
      // Called before every reply wait with iTimeout. The limit applies to each read, not to the
      // whole reply.
      serialPort.enableReceiveTimeout(iLocalTimeout);
    }
    catch (UnsupportedCommOperationException e)
    {
      // A failure here makes waitForReply return STXE_ERROR_IO.
      return false;
    }

    return true;
  }

}

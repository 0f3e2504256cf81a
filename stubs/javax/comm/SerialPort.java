// Replacement for the Java Communications API (javax.comm), which no registry serves:
// only what TSTXeSerial calls, each call handing on to gnu.io (RXTX).
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands each call to a wrapped gnu.io serial port, rethrowing its
 * UnsupportedCommOperationException as a new javax.comm one that keeps no message or cause.
 */
public class SerialPort {

  public static final int DATABITS_8 = gnu.io.SerialPort.DATABITS_8;
  public static final int STOPBITS_1 = gnu.io.SerialPort.STOPBITS_1;
  public static final int PARITY_NONE = gnu.io.SerialPort.PARITY_NONE;

  protected gnu.io.SerialPort serialPort;

  protected SerialPort(gnu.io.SerialPort port) {
    serialPort = port;
  }

  public void setSerialPortParams(int iSpeed, int iDataBits, int iStopBits, int iParity) throws UnsupportedCommOperationException {
    try {
      serialPort.setSerialPortParams(iSpeed, iDataBits, iStopBits, iParity);
    } catch (gnu.io.UnsupportedCommOperationException e) {
      throw new UnsupportedCommOperationException();
    }
  }

  public void enableReceiveTimeout(int iTimeout) throws UnsupportedCommOperationException {
    try {
      serialPort.enableReceiveTimeout(iTimeout);
    } catch (gnu.io.UnsupportedCommOperationException e) {
      throw new UnsupportedCommOperationException();
    }
  }

  public InputStream getInputStream() throws IOException {
    return serialPort.getInputStream();
  }

  public OutputStream getOutputStream() throws IOException {
    return serialPort.getOutputStream();
  }

  public void close() {
    serialPort.close();
  }
}

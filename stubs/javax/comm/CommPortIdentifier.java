// Replacement for the Java Communications API (javax.comm), which no registry serves:
// only what TSTXeSerial calls, each call handing on to gnu.io (RXTX).
package javax.comm;

public class CommPortIdentifier {

  protected gnu.io.CommPortIdentifier portId;

  protected CommPortIdentifier(gnu.io.CommPortIdentifier portIdentifier) {
    portId = portIdentifier;
  }

  public static CommPortIdentifier getPortIdentifier(String strPortName) throws NoSuchPortException {
    try {
      return new CommPortIdentifier(gnu.io.CommPortIdentifier.getPortIdentifier(strPortName));
    } catch (gnu.io.NoSuchPortException e) {
      throw new NoSuchPortException();
    }
  }

  /**
   * Unlike javax.comm, returns SerialPort rather than CommPort.
   */
  public SerialPort open(String strAppName, int iTimeout) throws PortInUseException {
    try {
      return new SerialPort((gnu.io.SerialPort) portId.open(strAppName, iTimeout));
    } catch (gnu.io.PortInUseException e) {
      throw new PortInUseException();
    }
  }
}

package com.bridedor.protocol.stxe;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.bridedor.TStandInTest;

/**
 * the four lines, each carrying one exchange to the reader stand-in
 */
public class TSTXeLinesTest extends TStandInTest {

  /**
    * one command with parameters out, its reply back
    */
  protected void exchange(TSTXe stxe) throws Exception {
    standIn.queueReply(0x21, 0xCA, 0xFE);
    stxe.stxeCommand.byCmd = 0x21;
    stxe.stxeCommand.iNbParams = 2;
    stxe.stxeCommand.byParams[0] = 0x01;
    stxe.stxeCommand.byParams[1] = (byte) 0x80;
    stxe.cmdExec("exchange()");
    assertFrame(0x21, 0x01, 0x80);
    assertEquals(2, stxe.stxeReply.iNbReplyBytes);
    assertArrayEquals(bytes(0xCA, 0xFE), Arrays.copyOf(stxe.stxeReply.byReplyBytes, 2));
  }

  @Test
  public void tcpLine() throws Exception {
    assertTrue(line.isConnected());
    exchange(line);

    // The constructor has already connected, so a second open on the same line is refused.
    TSTXeErrorException e = assertThrows(TSTXeErrorException.class, () -> line.open("127.0.0.1", standIn.getPort()));
    assertEquals(TSTXeErrorException.STXE_ERROR_MEDIA_ALREADY_OPENED, e.getProtocolStatus());

    line.close();
    assertFalse(line.isConnected());
    // After close, both a second close and any command fail with STXE_ERROR_MEDIA_NOT_OPENED.
    e = assertThrows(TSTXeErrorException.class, () -> line.close());
    assertEquals(TSTXeErrorException.STXE_ERROR_MEDIA_NOT_OPENED, e.getProtocolStatus());
    e = assertThrows(TSTXeErrorException.class, () -> line.cmdExec("cmdExec()"));
    assertEquals(TSTXeErrorException.STXE_ERROR_MEDIA_NOT_OPENED, e.getProtocolStatus());

    // Names under .invalid never resolve, so the constructor fails with STXE_ERROR_UNKNOWN_HOST.
    e = assertThrows(TSTXeErrorException.class, () -> new TSTXeTCP("no.such.host.invalid", 4001));
    assertEquals(TSTXeErrorException.STXE_ERROR_UNKNOWN_HOST, e.getProtocolStatus());

    // Binding port 0 gets a free port from the system. Closing that socket at once leaves nothing
    // listening on the port, so the connection attempt must fail.
    ServerSocket soFree = new ServerSocket(0);
    int iFreePort = soFree.getLocalPort();
    soFree.close();
    e = assertThrows(TSTXeErrorException.class, () -> new TSTXeTCP("127.0.0.1", iFreePort));
    assertEquals(TSTXeErrorException.STXE_ERROR_CONNECTION, e.getProtocolStatus());
  }

  /**
    * runs socat : a pseudo-terminal at strLink, joined to the stand-in
    */
  protected Process startPseudoTerminal(String strLink) throws Exception {
    File link = new File(strLink);
    // A link left over from an earlier run is removed first, so the wait below only sees the link
    // this socat creates.
    link.delete();
    // The raw and echo=0 options stop the pseudo-terminal from altering bytes or echoing the
    // command back as if it were the reply.
    Process socat = new ProcessBuilder("socat", "PTY,link=" + strLink + ",raw,echo=0", "TCP:127.0.0.1:" + standIn.getPort())
        .inheritIO().start();
    // Polls up to 100 times at 50 ms, so it waits at most about five seconds for socat to create
    // the link.
    for (int i = 0; (i < 100) && !link.exists(); i++) Thread.sleep(50);
    assertTrue(link.exists(), "socat made no pseudo-terminal");
    return socat;
  }

  protected void serialExchange(String strLink, TSTXeOpener opener) throws Exception {
    Process socat = startPseudoTerminal(strLink);
    try {
      // The line is opened through the opener inside the try, so socat is still stopped if the
      // constructor throws.
      TSTXe serial = opener.open();
      assertTrue(serial.isConnected());
      serial.setMode(TSTXe.STANDARD_MODE);
      exchange(serial);
      serial.close();
      assertFalse(serial.isConnected());
    } finally {
      // destroy only asks socat to stop. waitFor blocks until it has ended, so the next test does
      // not meet the old process on the same link.
      socat.destroy();
      socat.waitFor();
    }
  }

  protected interface TSTXeOpener {
    TSTXe open() throws Exception;
  }

  @Test
  public void javaxCommLine() throws Exception {
    // The same path names both the socat link and the port handed to the line.
    String strPort = System.getProperty("gnu.io.rxtx.SerialPorts");
    serialExchange(strPort, () -> new TSTXeSerial(strPort, 9600));
  }

  @Test
  public void rxtxLine() throws Exception {
    String strPort = System.getProperty("gnu.io.rxtx.SerialPorts");
    serialExchange(strPort, () -> new TSTXeSerialRXTX(strPort, 9600));
  }

  @Test
  public void nativeLine() throws Exception {
    // The link is made at the prefix followed by 0, and the native line is opened by number 0, so
    // the test relies on that number mapping to that path.
    serialExchange(System.getenv("STXE_SERIAL_PREFIX") + "0", () -> new TSTXeSerialNative(0, 9600));
  }

  /**
    * the native line's own parser and cmdExec : block replies, a reader error, a wrong CRC, no reply
    */
  @Test
  public void nativeLineReplies() throws Exception {
    Process socat = startPseudoTerminal(System.getenv("STXE_SERIAL_PREFIX") + "0");
    // One native line serves every case below. byCmd 0x40 with no parameters is set once and
    // reused by each cmdExec.
    TSTXeSerialNative serial = new TSTXeSerialNative(0, 9600);
    try {
      serial.setMode(TSTXe.STANDARD_MODE);
      serial.stxeCommand.byCmd = 0x40;
      serial.stxeCommand.iNbParams = 0;

      // over 255 bytes
      byte[][] byBlocks = blocks(3, 100);
      // Three blocks of 100 bytes make 300 bytes, more than 255.
      standIn.queueBlocks(0x40, byBlocks);
      serial.cmdExec("cmdExec()");
      assertBlocks(serial.stxeReply, byBlocks);

      // an empty block between two others
      standIn.queueBlocks(0x40, bytes(0x01, 0x02), bytes(), bytes(0x03));
      serial.cmdExec("cmdExec()");
      assertBlocks(serial.stxeReply, bytes(0x01, 0x02), bytes(), bytes(0x03));

      standIn.queueError(0x40, 0x84);
      TSTXeErrorException e = assertThrows(TSTXeErrorException.class, () -> serial.cmdExec("cmdExec()"));
      assertEquals(TSTXeErrorException.STXE_NO_ERROR, e.getProtocolStatus());
      assertEquals((byte) 0x84, e.getCommandStatus());

      // The flag is never reset in this test. The time-out case below queues nothing at all, so it
      // expects STXE_ERROR_TIMEOUT and not a CRC error.
      standIn.boWrongCRC = true;
      standIn.queueReply(0x40, 0x11);
      e = assertThrows(TSTXeErrorException.class, () -> serial.cmdExec("cmdExec()"));
      assertEquals(TSTXeErrorException.STXE_ERROR_CRC, e.getProtocolStatus());

      serial.setTimeout(100);
      e = assertThrows(TSTXeErrorException.class, () -> serial.cmdExec("cmdExec()"));
      assertEquals(TSTXeErrorException.STXE_ERROR_TIMEOUT, e.getProtocolStatus());
    } finally {
      serial.close();
      socat.destroy();
      socat.waitFor();
    }
  }
}

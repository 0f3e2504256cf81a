package com.bridedor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import com.bridedor.protocol.stxe.TSTXeReply;
import com.bridedor.protocol.stxe.TSTXeReplyBlock;
import com.bridedor.protocol.stxe.TSTXeTCP;
import com.bridedor.stubs.TSTXeReaderStandIn;

/**
 * base of the tests that talk to the reader stand-in over TSTXeTCP
 */
public abstract class TStandInTest {

  // an ISO15693 UID as the caller writes it, and as the chip sends it (least significant byte first)
  protected static final String UID = "E0 04 01 00 12 34 56 78";
  /**
   * UID with its eight bytes in reverse order.
   */
  protected static final String UID_SENT = "78 56 34 12 00 01 04 E0";

  protected TSTXeReaderStandIn standIn;
  protected TSTXeTCP line;

  @BeforeEach
  public void openLine() throws Exception {
    // the line connects to the port getPort() reports, not to a fixed one.
    standIn = new TSTXeReaderStandIn(0);
    line = new TSTXeTCP("127.0.0.1", standIn.getPort());
  }

  @AfterEach
  public void closeLine() throws Exception {
    // a test may have closed the line already, and a second close throws
    // STXE_ERROR_MEDIA_NOT_OPENED, as tcpLine shows.
    if (line.isOpened()) line.close();
    standIn.close();
  }

  /**
    * checks the next frame the reader got : its command and parameters
    */
  protected TSTXeReaderStandIn.TFrame assertFrame(int iCmd, int... iParams) {
    TSTXeReaderStandIn.TFrame frame = standIn.takeFrame();
    assertNotNull(frame, "no frame for command " + Integer.toHexString(iCmd));
    // the byte cast lets callers pass commands above 7F as plain ints.
    assertEquals((byte) iCmd, frame.byCmd, "command");
    assertArrayEquals(bytes(iParams), frame.byParams, "parameters of command " + Integer.toHexString(iCmd));
    return frame;
  }

  /**
    * checks a block-mode reply : its number of blocks, their lengths and bytes
    */
  protected static void assertBlocks(TSTXeReply reply, byte[]... byBlocks) {
    assertTrue(reply.isBlockModeReply());
    assertEquals(byBlocks.length, reply.getNbBlocks(), "number of blocks");
    TSTXeReplyBlock block = new TSTXeReplyBlock();
    for (int i = 0; i < byBlocks.length; i++) {
      assertEquals(byBlocks[i].length, reply.getBlock(i, block), "length of block " + i);
      // block.byBlock may be longer than the block, so only its first bytes are compared.
      assertArrayEquals(byBlocks[i], Arrays.copyOf(block.byBlock, byBlocks[i].length), "block " + i);
    }
  }

  /**
    * @return iNbBlocks blocks of iLength bytes, each byte its own value (block number + byte number)
    */
  protected static byte[][] blocks(int iNbBlocks, int iLength) {
    byte[][] byBlocks = new byte[iNbBlocks][iLength];
    for (int i = 0; i < iNbBlocks; i++)
      for (int j = 0; j < iLength; j++) byBlocks[i][j] = (byte) (i + j);
    return byBlocks;
  }

  /**
    * queues an empty reply for each command
    */
  protected void queueDone(int... iCmds) {
    // a command may be listed twice for two calls, as 0x0D is in ios().
    for (int iCmd : iCmds) standIn.queueReply(iCmd);
  }

  /**
    * @return the bytes written in hexadecimal, separated by spaces ("01 A0 FF")
    */
  protected static int[] hex(String strHex) {
    // trim and \\s+ cope with the leading space text() adds and with runs of spaces; an empty
    // string still gives one empty element, which parseInt rejects.
    String[] strBytes = strHex.trim().split("\\s+");
    int[] iData = new int[strBytes.length];
    for (int i = 0; i < strBytes.length; i++) iData[i] = Integer.parseInt(strBytes[i], 16);
    return iData;
  }

  /**
    * @return the text's characters in hexadecimal, separated by spaces, for hex()
    */
  protected static String text(String strText) {
    StringBuffer strHex = new StringBuffer();
    // each character gets a leading space so the result can follow another hex string : text("AB")
    // gives " 41 42". A character above FF gives more than two digits, and bytes() keeps only its
    // low byte.
    for (char c : strText.toCharArray()) strHex.append(' ').append(Integer.toHexString(c));
    return strHex.toString();
  }

  protected static byte[] bytes(int... iData) {
    byte[] byData = new byte[iData.length];
    // the cast keeps the low eight bits : 0x80 and 0xFF become negative bytes, and 0x105 becomes
    // 05.
    for (int i = 0; i < iData.length; i++) byData[i] = (byte) iData[i];
    return byData;
  }
}

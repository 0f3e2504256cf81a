package com.bridedor.protocol.stxe;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.bridedor.TStandInTest;
import com.bridedor.stubs.TSTXeReaderStandIn;

/**
 * framing and settings of TSTXe
 */
public class TSTXeFramingTest extends TStandInTest {

  /**
   * Fills the line's command object in place and runs cmdExec. iParams must fit in byParams, and
   * each int keeps only its low byte. The string is the caller name that cmdExec puts into its
   * error message, as readerErrorAnswer shows.
   */
  protected void command(int iCmd, int... iParams) throws TSTXeErrorException {
    line.stxeCommand.byCmd = (byte) iCmd;
    line.stxeCommand.iNbParams = iParams.length;
    for (int i = 0; i < iParams.length; i++) line.stxeCommand.byParams[i] = (byte) iParams[i];
    line.cmdExec("command()");
  }

  @Test
  public void fourModes() throws Exception {
    byte[] byModes = { TSTXe.STANDARD_MODE, TSTXe.UNSECURED_MODE, TSTXe.UNADDRESSED_MODE, TSTXe.FAST_MODE };
    // The address is set once and kept across the mode changes. Only standard and unsecured frames
    // are checked for it, both as sent and as echoed in the reply.
    line.setAddress((byte) 0x2A);
    for (byte byMode : byModes) {
      line.setMode(byMode);
      // Three plain reply bytes give a reply that is not in block mode, with iNbReplyBytes at 3.
      standIn.queueReply(0x40, 0x11, 0x02, 0x33);
      command(0x40, 0x07);
      TSTXeReaderStandIn.TFrame frame = assertFrame(0x40, 0x07);
      assertEquals(byMode, frame.byMode);
      if ((byMode == TSTXe.STANDARD_MODE) || (byMode == TSTXe.UNSECURED_MODE)) {
        assertEquals((byte) 0x2A, frame.byAddress);
        assertEquals((byte) 0x2A, line.stxeReply.byAdd);
      }
      assertFalse(line.stxeReply.isBlockModeReply());
      assertEquals(3, line.stxeReply.iNbReplyBytes);
      assertArrayEquals(bytes(0x11, 0x02, 0x33), Arrays.copyOf(line.stxeReply.byReplyBytes, 3));
    }
  }

  @Test
  public void settingsRefused() throws Exception {
    TSTXeErrorException e = assertThrows(TSTXeErrorException.class, () -> line.setMode((byte) 0x55));
    assertEquals(TSTXeErrorException.STXE_ERROR_UNKNOWN_MODE, e.getProtocolStatus());
    // 49 and 10001 are both refused and 10000 is kept as set, so 10000 is the upper end of the
    // accepted time-out range.
    e = assertThrows(TSTXeErrorException.class, () -> line.setTimeout(49));
    assertEquals(TSTXeErrorException.STXE_ERROR_PARAM_OUT_OF_RANGE, e.getProtocolStatus());
    e = assertThrows(TSTXeErrorException.class, () -> line.setTimeout(10001));
    assertEquals(TSTXeErrorException.STXE_ERROR_PARAM_OUT_OF_RANGE, e.getProtocolStatus());
    line.setTimeout(10000);
    assertEquals(10000, line.getTimeout());
  }

  @Test
  public void readerErrorAnswer() throws Exception {
    standIn.queueError(0x40, 0x84);
    TSTXeErrorException e = assertThrows(TSTXeErrorException.class, () -> command(0x40));
    // A well-formed error reply leaves the protocol status at no error and carries the reader's
    // code 0x84 as the command status, printed in hexadecimal with an h suffix.
    assertEquals(TSTXeErrorException.STXE_NO_ERROR, e.getProtocolStatus());
    assertEquals((byte) 0x84, e.getCommandStatus());
    assertEquals("Reader error 84h", e.getCommandStatusDescription());
    assertEquals("command() reported 'Reader error 84h'", e.getLocalizedMessage());
  }

  @Test
  public void noReplyTimesOut() throws Exception {
    // Nothing is queued, so no reply comes, and the 100 ms time-out keeps the wait short.
    line.setTimeout(100);
    TSTXeErrorException e = assertThrows(TSTXeErrorException.class, () -> command(0x40));
    assertEquals(TSTXeErrorException.STXE_ERROR_TIMEOUT, e.getProtocolStatus());
    assertEquals("No reply from reader", e.getProtocolStatusDescription());
  }

  @Test
  public void wrongCrcInReply() throws Exception {
    line.setMode(TSTXe.STANDARD_MODE);
    standIn.boWrongCRC = true;
    standIn.queueReply(0x40, 0xAA);
    TSTXeErrorException e = assertThrows(TSTXeErrorException.class, () -> command(0x40));
    assertEquals(TSTXeErrorException.STXE_ERROR_CRC, e.getProtocolStatus());
  }

  @Test
  public void blockModeReply() throws Exception {
    line.setMode(TSTXe.STANDARD_MODE);
    standIn.queueBlocks(0x40, bytes(0x01, 0x02, 0x03), bytes(0x04, 0x05));
    command(0x40);
    assertBlocks(line.stxeReply, bytes(0x01, 0x02, 0x03), bytes(0x04, 0x05));
    // Asking for a block past the last one returns length 0 rather than throwing.
    assertEquals(0, line.stxeReply.getBlock(2, new TSTXeReplyBlock()));

    // over 1024 bytes
    byte[][] byBlocks = blocks(5, 250);
    // Five blocks of 250 bytes make 1250 bytes in all. Each byte holds block number plus byte
    // number, so a shifted or cut block fails the check.
    standIn.queueBlocks(0x40, byBlocks);
    command(0x40);
    assertBlocks(line.stxeReply, byBlocks);

    // an empty block between two others
    standIn.queueBlocks(0x40, bytes(0x01, 0x02), bytes(), bytes(0x03));
    // The empty middle block still counts as a block of length 0, which keeps the third block at
    // index 2.
    command(0x40);
    assertBlocks(line.stxeReply, bytes(0x01, 0x02), bytes(), bytes(0x03));
  }
}

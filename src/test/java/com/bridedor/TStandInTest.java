package com.bridedor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import com.bridedor.protocol.stxe.TSTXeTCP;
import com.bridedor.stubs.TSTXeReaderStandIn;

/**
 * base of the tests that talk to the reader stand-in over TSTXeTCP
 */
public abstract class TStandInTest {

  protected TSTXeReaderStandIn standIn;
  protected TSTXeTCP line;

  @BeforeEach
  public void openLine() throws Exception {
    standIn = new TSTXeReaderStandIn(0);
    line = new TSTXeTCP("127.0.0.1", standIn.getPort());
  }

  @AfterEach
  public void closeLine() throws Exception {
    if (line.isOpened()) line.close();
    standIn.close();
  }

  /**
    * checks the next frame the reader got : its command and parameters
    */
  protected TSTXeReaderStandIn.TFrame assertFrame(int iCmd, int... iParams) {
    TSTXeReaderStandIn.TFrame frame = standIn.takeFrame();
    assertNotNull(frame, "no frame for command " + Integer.toHexString(iCmd));
    assertEquals((byte) iCmd, frame.byCmd, "command");
    assertArrayEquals(bytes(iParams), frame.byParams, "parameters of command " + Integer.toHexString(iCmd));
    return frame;
  }

  protected static byte[] bytes(int... iData) {
    byte[] byData = new byte[iData.length];
    for (int i = 0; i < iData.length; i++) byData[i] = (byte) iData[i];
    return byData;
  }
}

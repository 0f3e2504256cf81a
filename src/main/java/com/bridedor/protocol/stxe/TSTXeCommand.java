/*
 * Carries the command byte and parameters that cmdExec writes into each outgoing frame.
 */
package com.bridedor.protocol.stxe;

public class TSTXeCommand {
  /**
   * the TSTXeCommand class version
   */
  public static final String TSTXECOMMAND_VERSION = "1.0.0";

  public byte    byCmd;
  /**
   * Only its low byte is sent as the parameter count.
   */
  public int     iNbParams;
  public byte[]  byParams;

  public TSTXeCommand() {
    byParams = new byte[256];
  }
}

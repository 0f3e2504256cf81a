package com.bridedor.protocol.stxe;

/**
 * 256 bytes always hold one block, because block length bytes never exceed 254.
 */
public class TSTXeReplyBlock {
  /**
   * the TSTXeReplyBlock class version
   */
  public static final String TSTXEREPLYBLOCK_VERSION = "1.0.0";

  public int      iBlockLength;
  public byte[]     byBlock; // List Bytes of the Block

  public TSTXeReplyBlock()
  {
    byBlock = new byte[256];
  }

}

package com.bridedor.protocol.stxe;

/**
 * Filled by the parser in TSTXe (or by TSTXeSerialNative): byAdd, byAns, iNbReplyBytes, then the
 * data in byReplyBytes. iStatus holds the outcome of the last exchange.
 */
public class TSTXeReply {
   /**
    * the TSTXeReply class version
    */
     public static final String TSTXEREPLY_VERSION = "1.1.0";

     /**
      * A length byte of 255 marks a block-mode reply, not 255 data bytes.
      */
     public static final int BLOCK_MODE = 255;

   public int        iStatus;
   public byte       byAns;
   public byte       byAdd;
   public int        iNbReplyBytes;
     /**
      * In block mode the data is a sequence of [length][length bytes] entries ending with a 0xFF
      * byte.
      */
     public byte[]     byReplyBytes = new byte[4096]; // List of Blocks or List of Data Bytes

     /**
      * Check the type of the reply
      * @return true if Block/Data Mode is enabled, false otherwise
      * @see getNbBlocks()	 
      * @see getBlock(int iBlock, TSTXeReplyBlock stxeBlock)
      */
   public boolean isBlockModeReply() {
      return (iNbReplyBytes == BLOCK_MODE);
   }

        /**
         * Compute the number of blocks
         * @return the number of blocks if Block Mode is enabled
                 -1 if Block/Data Mode is disabled or the list of blocks is broken
      * @see isBlockModeReply()
      * @see getBlock(int iBlock, TSTXeReplyBlock stxeBlock)
         */
   public int getNbBlocks() {
      if (!isBlockModeReply()) return -1;
      int iCount = 0, iNb = 0;
      while(true)
        {
                // Walks the length bytes. For example, 02 AA BB 00 FF gives 2 blocks.
                if (byReplyBytes[iCount] == ((byte) 0xFF)) return iNb;
                iCount += 1 + (byReplyBytes[iCount] & 0xFF);
                // Running past the buffer without finding 0xFF returns -1.
                if (iCount >= byReplyBytes.length) return -1;
                iNb++;
            }
   }

        /**
         * Get a specified Block
         * @param iBlock the number of the requested block
         * @param stxeBlock object in which to store the block
         * @return the length of the block if everything went alright, 0 otherwise.
         * @see isBlockModeReply()
         * @see getNbBlocks()
	 */
   public int getBlock(int iBlock, TSTXeReplyBlock stxeBlock) {
      int iCount, iBlockLength;
      if (!isBlockModeReply()) return 0;
      int iNbBlocks = getNbBlocks();
      // iBlock is zero-based. An out-of-range index or a broken list returns 0, the same value as
      // an empty block.
      if ((iNbBlocks < 0) || (iNbBlocks <= iBlock)) return 0;
      iCount = 0;
      while (iBlock-- != 0)
           {
               iCount += 1 + (byReplyBytes[iCount] & 0xFF);
          }

        // We are at the good place.
        iBlockLength = byReplyBytes[iCount++] & 0xFF;
        stxeBlock.iBlockLength = iBlockLength;
        for (int i = 0; i < iBlockLength; i++)
           {
                // Length bytes before the 0xFF terminator are at most 254, so a block always fits
                // in the 256-byte byBlock.
                stxeBlock.byBlock[i] = byReplyBytes[iCount++];
            }
        return iBlockLength;
   }
}

package com.bridedor.reader.mediop0xx;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.bridedor.TStandInTest;
import com.bridedor.protocol.stxe.TSTXeErrorException;

/**
 * the calls of the Medio P0xx reader
 * (ISO15693 link by default : ASK request modulation, OOK EOF modulation, fast downlink)
 */
public class TMedioP0xxTest extends TStandInTest {

  /**
   * Rebuilt by createReader before each test, so every test starts from a new reader object.
   */
  protected TMedioP0xx reader;
  /**
   * Single-answer buffer for the addressed ISO15693 and C370 calls; the asserts read its data,
   * slot status and chip error fields after each call.
   */
  protected TMedioP0xxISO15693Slot slot = new TMedioP0xxISO15693Slot();
  /**
   * Four slots for multi-answer calls; a slot past the last answer holds no data, as the
   * containsData checks on slots[2] and slots[3] show.
   */
  protected TMedioP0xxISO15693Slot[] slots = TMedioP0xxISO15693Slot.createArray(4);

  @BeforeEach
  public void createReader() {
    reader = new TMedioP0xx(line);
  }

  @Test
  public void systemAndIO() throws Exception {
    // Queues one answer for each of the six calls below that only need an acknowledgement, in call
    // order; getInput queues its own replies.
    queueDone(0x07, 0x07, 0x0F, 0x0C, 0x0D, 0x06);
    reader.setOutput(true);
    assertFrame(0x07, 0x01);
    reader.setOutput(false);
    assertFrame(0x07, 0x00);
    // Reply byte 0x02 reads as input set and 0x01 as input clear, while the request itself carries
    // no parameter.
    standIn.queueReply(0x07, 0x02);
    assertTrue(reader.getInput());
    assertFrame(0x07);
    standIn.queueReply(0x07, 0x01);
    assertFalse(reader.getInput());
    assertFrame(0x07);
    reader.resetReader();
    assertFrame(0x0F);
    reader.setRf(true);
    assertFrame(0x0C);
    reader.setRf(false);
    assertFrame(0x0D);
    // The rate 57600 goes out as the code 0x04, not as the number itself.
    reader.setBaudrate(57600);
    assertFrame(0x06, 0x04);

    // A rate with no code fails inside the reader with command status 0x82, and takeFrame
    // returning null shows no frame was sent.
    TSTXeErrorException e = assertThrows(TSTXeErrorException.class, () -> reader.setBaudrate(12345));
    assertEquals((byte) 0x82, e.getCommandStatus());
    assertNull(standIn.takeFrame());

    // Power byte 12 maps to P0WER_HIGH and 7 to P0WER_MEDIUM.
    standIn.queueReply(0x76, 12);
    assertEquals(TMedioP0xx.P0WER_HIGH, reader.getPowerSupply());
    standIn.queueReply(0x76, 7);
    assertEquals(TMedioP0xx.P0WER_MEDIUM, reader.getPowerSupply());
    assertFrame(0x76);
  }

  @Test
  public void identity() throws Exception {
    // Reply data is two bytes then the reference text; 01 04 comes back as model P101 (Library)
    // and firmware v1.4.
    standIn.queueReply(0x60, hex("01 04" + text("LF12039")));
    assertEquals("Bridedor Medio P101 (Library) (Ref LF12039 Firmware v1.4)", reader.getReaderVersion().toString());
    assertFrame(0x60);

    // Feature bytes 00 00 22 00 leave boC220 and boUID_ePC false and set the five features tested
    // on the last line.
    standIn.queueReply(0x61, 0x00, 0x00, 0x22, 0x00);
    TMedioP0xxFeatures features = reader.getReaderFeatures();
    assertFrame(0x61);
    assertFalse(features.boC220);
    assertFalse(features.boUID_ePC);
    assertTrue(features.boC210_C240 && features.boC270 && features.boISO15693_C370 && features.boC320 && features.boC370LS);
  }

  @Test
  public void chipDetection() throws Exception {
    byte[] byID = new byte[16];
    // First reply byte 0x0E, then the UID; the packed int result decodes to TAG_ISO15693 with an
    // 8-byte ID, copied to the front of byID, and true is sent as 0x01.
    standIn.queueReply(0x00, hex("0E " + UID));
    int iResult = reader.detectChip(true, byID);
    assertFrame(0x00, 0x01);
    assertEquals(TMedioP0xx.TAG_ISO15693, TMedioP0xx.getDetectedChipType(iResult));
    assertEquals(8, TMedioP0xx.getDetectedChipIDLength(iResult));
    assertArrayEquals(bytes(hex(UID)), Arrays.copyOf(byID, 8));
  }

  @Test
  public void c210AndC240() throws Exception {
    byte[] byPages = new byte[24];
    // The eight C210 bytes are copied as received to the start of byPages.
    standIn.queueReply(0x01, hex("27 A1 01 02 03 04 05 06"));
    reader.readC210(byPages);
    assertFrame(0x01);
    assertArrayEquals(bytes(hex("27 A1 01 02 03 04 05 06")), Arrays.copyOf(byPages, 8));

    queueDone(0x02, 0x03);
    // Password mode true goes out as 0x01 ahead of the eight password bytes, in their given order.
    reader.setPasswordC240(true, bytes(1, 2, 3, 4, 5, 6, 7, 8));
    assertFrame(0x02, 0x01, 1, 2, 3, 4, 5, 6, 7, 8);
    standIn.queueReply(0x01, hex("11 11 11 11 11 11 11 11 22 22 22 22 22 22 22 22"));
    // These five arguments pack into the two parameter bytes 0x25 and 0x02; the two 8-byte pages
    // of the reply fill the first 16 bytes of byPages.
    reader.readPagesC240(true, false, 2, 1, 2, byPages);
    assertFrame(0x01, 0x25, 0x02);
    assertArrayEquals(bytes(hex("11 11 11 11 11 11 11 11 22 22 22 22 22 22 22 22")), Arrays.copyOf(byPages, 16));
    // The two flags and two numbers pack into the single byte 0x1A before the eight data bytes.
    reader.writePageC240(false, true, 1, 2, bytes(8, 7, 6, 5, 4, 3, 2, 1));
    assertFrame(0x03, 0x1A, 8, 7, 6, 5, 4, 3, 2, 1);
  }

  @Test
  public void c220() throws Exception {
    // Three acknowledgements, because both writes and quietC220 use command 0x11.
    queueDone(0x11, 0x11, 0x11);
    // Frame layout: five lockable bytes, a status byte (0x18 for true, false, true, true), then
    // five non-lockable bytes.
    reader.writeAllC220(bytes(1, 2, 3, 4, 5), bytes(6, 7, 8, 9, 10), new boolean[] { true, false, true, true });
    assertFrame(0x11, hex("01 02 03 04 05 18 06 07 08 09 0A"));
    // Both EAS flags true give the single parameter 0x81.
    reader.writeEASC220(true, true);
    assertFrame(0x11, 0x81);

    byte[] byLockable = new byte[5], byNonLockable = new byte[5];
    boolean[] boStatus = new boolean[4];
    // Same layout read back; here the status byte 0x1E yields true, true, false, true.
    standIn.queueReply(0x10, hex("A1 A2 A3 A4 A5 1E B1 B2 B3 B4 B5"));
    reader.readAllC220(byLockable, byNonLockable, boStatus);
    assertFrame(0x10);
    assertArrayEquals(bytes(hex("A1 A2 A3 A4 A5")), byLockable);
    assertArrayEquals(new boolean[] { true, true, false, true }, boStatus);
    assertArrayEquals(bytes(hex("B1 B2 B3 B4 B5")), byNonLockable);

    // Shares command 0x11 with the writes but sends no parameters.
    reader.quietC220();
    assertFrame(0x11);
  }

  @Test
  public void c270() throws Exception {
    // Sent whole with the request, then overwritten in place by the reader with the mask from the
    // reply.
    String strMask = "FF 00 FF 00 FF 00 FF 00 FF 00 FF 00 FF 00 FF 00";
    byte[] byMask = bytes(hex(strMask));
    standIn.queueReply(0x30, hex("01 00 00 00 00 00 00 00 00 00 00 00 00 00 00 80"));
    // Request bytes: 0x80 from true, hash 0x08, family 0x11, application 0x22, 128 slots as 0x80,
    // then the mask; the 16 reply bytes replace byMask.
    reader.anticollisionSelectC270(true, TMedioP0xx.C270_HASH_8, (byte) 0x11, (byte) 0x22, TMedioP0xx.C270_128_SLOTS, byMask);
    assertFrame(0x30, hex("80 08 11 22 80 " + strMask));
    assertArrayEquals(bytes(hex("01 00 00 00 00 00 00 00 00 00 00 00 00 00 00 80")), byMask);

    byte[] byBlocks = new byte[12];
    standIn.queueReply(0x31, hex("01 02 03 04 05 06 07 08 09 0A 0B 0C"));
    // Three 4-byte blocks fill the 12 bytes of byBlocks, while the frame carries 05 02 02 and the
    // 16-slot choice as 0x10.
    reader.selectedReadC270(TMedioP0xx.C270_16_SLOTS, 5, 2, 3, byBlocks);
    assertFrame(0x31, 0x05, 0x02, 0x02, 0x10);
    assertArrayEquals(bytes(hex("01 02 03 04 05 06 07 08 09 0A 0B 0C")), byBlocks);

    // Refreshed because the anticollision call above overwrote the mask.
    byMask = bytes(hex(strMask));
    standIn.queueReply(0x32, hex("00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 01"));
    // Data bytes go first, then block 4 and 128 slots as 0x80, then the mask; the reply mask comes
    // back in byMask, ending in 0x01.
    reader.selectedWriteC270(TMedioP0xx.C270_128_SLOTS, byMask, 4, bytes(9, 8, 7, 6));
    assertFrame(0x32, hex("09 08 07 06 04 80 " + strMask));
    assertEquals(0x01, byMask[15]);

    byte[][] byChips = new byte[4][16];
    // Two block answers: the method returns 2 and copies each chip into its own row of byChips,
    // the second into byChips[1].
    standIn.queueBlocks(0x35, bytes(hex("11 22 33 44")), bytes(hex("55 66 77 88")));
    assertEquals(2, reader.unselectedReadC270(false, TMedioP0xx.C270_HASH_0, TMedioP0xx.C270_DONT_USE_FAMILY_CODE,
        TMedioP0xx.C270_DONT_USE_APPLICATION_ID, TMedioP0xx.C270_4_SLOTS, 1, 2, 0, 60, byChips));
    // The don't-use codes go out as 00 00, the 4-slot choice as 0x04, and the last argument 60 as
    // 0x32.
    assertFrame(0x35, hex("00 00 00 00 04 01 01 01 32"));
    assertArrayEquals(bytes(hex("55 66 77 88")), Arrays.copyOf(byChips[1], 4));
  }

  @Test
  public void iso15693AutoInventory() throws Exception {
    // Two blocks: a 00-led UID answer, and 01 0F, which the reader stores in slots[1] as a chip
    // error with code 0x0F.
    standIn.queueBlocks(0x20, bytes(hex("00 " + UID_SENT)), bytes(0x01, 0x0F));
    // The count 16 goes out as 0x10 and 0x07 unchanged after 0x95.
    assertEquals(2, reader.autoInventoryISO15693(true, 0x07, 16, slots));
    assertFrame(0x20, 0x95, 0x10, 0x07);
    assertEquals(UID.replace(" ", ""), slots[0].getDataAsString());
    assertEquals("Chip reported error fh", slots[1].getDataAsString());
    assertFalse(slots[2].containsData());
  }

  @Test
  public void iso15693Commands() throws Exception {
    // No frame is checked for these two link calls; the next frame checked is the 0x21 command.
    reader.setUplinkISO15693(TMedioP0xx.ISO15693_OOK, TMedioP0xx.ISO15693_ASK);
    reader.setDownlinkISO15693(TMedioP0xx.ISO15693_SLOW);
    // With these arguments and the link set above, the flags byte is 0x04.
    byte byFlags = reader.buildRequestFlagsISO15693(true, false, false, TMedioP0xx.ISO15693_16SLOTS, false);
    assertEquals((byte) 0x04, byFlags);

    // 16 slots : a chip in slot 0, none in slot 1, a collision in slot 2
    standIn.queueBlocks(0x21, bytes(hex("00 00 00 " + UID_SENT)), bytes(0xC4), bytes(0xCC));
    // Returns 3, one per block; the frame carries 0x06, then the three request bytes, then the
    // 0x0A argument.
    assertEquals(3, reader.genericCommandISO15693(false, true, false, false, 0x0A, 3, bytes(byFlags, 0x01, 0x00), slots));
    assertFrame(0x21, 0x06, 0x04, 0x01, 0x00, 0x0A);
    assertEquals(UID.replace(" ", "") + "00", slots[0].getDataAsString());
    // Reply 0xC4 becomes no chip in slot 1 and 0xCC a collision in slot 2, read through
    // getSlotInfoAsString rather than as data.
    assertEquals("No chip replied in slot 1", slots[1].getSlotInfoAsString());
    assertEquals("Several chips collisionned in slot 2", slots[2].getSlotInfoAsString());
    assertFalse(slots[3].containsData());

    standIn.queueReply(0x21, hex("00 00 " + UID_SENT));
    // The single-slot inventory builds its flags byte 0x24 itself, with the same 01 00 0A tail as
    // the generic call above.
    assertEquals(1, reader.inventoryISO15693(TMedioP0xx.ISO15693_1SLOT, TMedioP0xx.ISO15693_NO_AFI, 0, null, slots));
    assertFrame(0x21, 0x06, 0x24, 0x01, 0x00, 0x0A);
    assertEquals(UID.replace(" ", "") + "00", slots[0].getDataAsString());

    queueDone(0x21);
    // Needs no reply data; the frame is 02 20 02 followed by UID_SENT.
    reader.stayQuietISO15693(bytes(hex(UID)));
    assertFrame(0x21, hex("02 20 02 " + UID_SENT));

    // In NONE address mode only flags 0x00 and the 0x2B command follow the leading 0x06.
    standIn.queueReply(0x21, hex("00 0F " + UID_SENT + " 00 1B 03"));
    reader.systemInfoISO15693(TMedioP0xx.ISO15693_NONE, null, slot);
    assertFrame(0x21, 0x06, 0x00, 0x2B);
    assertEquals("031B00" + UID.replace(" ", "") + "0F", slot.getDataAsString());

    // After the leading 00 the data bytes are listed last to first: 44 33 22 11 reads as 11223344.
    standIn.queueReply(0x21, hex("00 44 33 22 11"));
    reader.readBlockISO15693(5, TMedioP0xx.ISO15693_ADDRESSED, bytes(hex(UID)), slot);
    assertFrame(0x21, hex("06 20 20 " + UID_SENT + " 05"));
    assertEquals("11223344", slot.getDataAsString());
    // An error answer does not throw here; the slot status becomes ERROR_NO_TAG, and selected mode
    // sends flags 0x10 with no UID.
    standIn.queueError(0x21, 0xC4);
    reader.readBlockISO15693(5, TMedioP0xx.ISO15693_SELECTED, null, slot);
    assertFrame(0x21, 0x06, 0x10, 0x20, 0x05);
    assertEquals(TMedioP0xxISO15693Slot.ERROR_NO_TAG, slot.bySlotStatus);

    standIn.queueReply(0x21, 0x01, 0x0F);
    // The option flag turns the leading byte to 0x0E and the flags to 0x40; data 1 2 3 4 goes out
    // reversed after block 6 and size 4, and reply 01 0F marks a chip error with code 0x0F.
    reader.writeBlockISO15693(6, 4, bytes(1, 2, 3, 4), TMedioP0xx.ISO15693_OPTION_FLAG, TMedioP0xx.ISO15693_NONE, null, slot);
    assertFrame(0x21, hex("0E 40 21 06 04 03 02 01 3F"));
    assertTrue(slot.boChipError);
    assertEquals(0x0F, slot.byChipErrorCode);

    standIn.queueReply(0x21, 0x00);
    // Writes lead with 0x0E here as well, followed by command 0x27 and the AFI byte.
    reader.writeAfiISO15693(0x42, false, TMedioP0xx.ISO15693_NONE, null, slot);
    assertFrame(0x21, 0x0E, 0x00, 0x27, 0x42);
    standIn.queueReply(0x21, 0x00);
    reader.writeDsfidISO15693(0x17, false, TMedioP0xx.ISO15693_SELECTED, null, slot);
    assertFrame(0x21, 0x0E, 0x10, 0x29, 0x17);
    standIn.queueReply(0x21, 0x00);
    // Sends flags 0x20 and UID_SENT after command 0x25.
    reader.selectISO15693(bytes(hex(UID)), slot);
    assertFrame(0x21, hex("06 20 25 " + UID_SENT));
    standIn.queueReply(0x21, 0x00);
    reader.resetToReadyISO15693(TMedioP0xx.ISO15693_NONE, null, slot);
    assertFrame(0x21, 0x06, 0x00, 0x26);
    // The 00 reply leaves boChipError false on the shared slot, so the flag set by
    // writeBlockISO15693 does not carry over.
    assertFalse(slot.boChipError);
  }

  @Test
  public void c370AndC370LS() throws Exception {
    // Block 00 then eight bytes; slot data shows them reversed, 11 to 88 as 8877665544332211.
    standIn.queueBlocks(0x20, bytes(hex("00 11 22 33 44 55 66 77 88")));
    assertEquals(1, reader.autoInventoryC370(false, true, TMedioP0xx.ISO15693_NO_AFI, 0, 2, 8, slots));
    assertFrame(0x20, 0x65, 0x08, 0x00, 0x01);
    assertEquals("8877665544332211", slots[0].getDataAsString());

    // the reply size (1 + 4 * 2 blocks + 8) follows the request
    standIn.queueReply(0x21, hex("00 01 02 03 04 05 06 07 08"));
    // One-slot C370 inventory: frame 05 66 A0 04 00 01 01 11, and the data after the leading 00
    // read back reversed.
    assertEquals(1, reader.inventoryC370(TMedioP0xx.ISO15693_1SLOT, false, TMedioP0xx.ISO15693_NO_AFI, 1, 2, true, 0, null, slots));
    assertFrame(0x21, hex("05 66 A0 04 00 01 01 11"));
    assertEquals("0807060504030201", slots[0].getDataAsString());

    standIn.queueReply(0x21, 0x00);
    // C370 frames lead with 0x0D here and 0x05 for checkEASC370; SET_EAS sends code 0xA2, then
    // 0x04, then UID_SENT.
    reader.writeEASC370(TMedioP0xx.ISO15693_ADDRESSED, bytes(hex(UID)), TMedioP0xx.C370_SET_EAS, slot);
    assertFrame(0x21, hex("0D 22 A2 04 " + UID_SENT));
    standIn.queueReply(0x21, 0x00);
    // Returns true on a good answer and false without throwing on error 0xC4; both calls send the
    // same frame.
    assertTrue(reader.checkEASC370(TMedioP0xx.ISO15693_NONE, null));
    assertFrame(0x21, 0x05, 0x02, 0xA5, 0x04);
    standIn.queueError(0x21, 0xC4);
    assertFalse(reader.checkEASC370(TMedioP0xx.ISO15693_NONE, null));
    assertFrame(0x21, 0x05, 0x02, 0xA5, 0x04);

    standIn.queueBlocks(0x20, bytes(hex("00 AA BB")));
    // C370LS answer 00 AA BB reads back as BBAA.
    assertEquals(1, reader.autoInventoryC370LS(false, false, 0x12, 3, 1, 4, slots));
    assertFrame(0x20, 0x3D, 0x04, 0x12, 0x03, 0x00);
    assertEquals("BBAA", slots[0].getDataAsString());

    standIn.queueBlocks(0x21, bytes(hex("00 00 CC DD")), bytes(0xC4));
    // Sixteen slots and mask 0xAB of length 8 give the frame 45 06 B1 04 08 AB 00 00 12; the
    // second block, 0xC4, still counts as a slot, with status ERROR_NO_TAG.
    assertEquals(2, reader.inventoryC370LS(TMedioP0xx.ISO15693_16SLOTS, true, TMedioP0xx.ISO15693_NO_AFI, 0, 1, false, 8, bytes(0xAB), slots));
    assertFrame(0x21, hex("45 06 B1 04 08 AB 00 00 12"));
    assertEquals("DDCC", slots[0].getDataAsString());
    assertEquals(TMedioP0xxISO15693Slot.ERROR_NO_TAG, slots[1].bySlotStatus);
  }

  @Test
  public void c320() throws Exception {
    int[] iData = new int[16];
    // Reply: flag byte 01, then sixteen 2-byte big-endian words; the method returns true for that
    // flag byte, and true as argument sends 0x80.
    standIn.queueReply(0x04, hex("01 00 00 01 00 02 00 03 00 04 00 05 00 06 00 07 00 08 00 09 00 0A 00 0B 00 0C 00 0D 00 0E 00 0F BE EF"));
    assertTrue(reader.readNSNTC320(true, iData));
    assertFrame(0x04, 0x80);
    assertEquals(0x0001, iData[0]);
    assertEquals(0xBEEF, iData[15]);

    boolean[] boEAS = new boolean[4];
    int[][] iChips = new int[4][16];
    int[] iLocked = new int[4];
    // Each block holds an EAS byte, a 00 byte, then 2-byte words; the full second block ends with
    // A0 00, and iLocked[1] reads 0xA0.
    standIn.queueBlocks(0x24, bytes(hex("01 00 11 11 22 22 33 33 44 44")),
        bytes(hex("00 00 00 01 00 02 00 03 00 04 00 05 00 06 00 07 00 08 00 09 00 0A 00 0B 00 0C 00 0D 00 0E 00 0F 00 10 A0 00")));
    // Returns 2, one per block; the first block gives boEAS[0] true and iChips[0][3] 0x4444, the
    // second boEAS[1] false.
    assertEquals(2, reader.readSTARC320(false, true, false, true, 5, 0, 60, boEAS, iChips, iLocked));
    assertFrame(0x24, 0x11, 0x00, 0x01, 0x05, 0x32);
    assertTrue(boEAS[0]);
    assertEquals(0x4444, iChips[0][3]);
    assertFalse(boEAS[1]);
    assertEquals(0x0010, iChips[1][15]);
    assertEquals(0xA0, iLocked[1]);

    queueDone(0x25, 0x25, 0x25, 0x25);
    // Page number, then the 16-bit value high byte first: 2 and 0xBEEF send 02 BE EF.
    reader.writePageC320(2, 0xBEEF);
    assertFrame(0x25, 0x02, 0xBE, 0xEF);
    // Start page 1, then each word high byte first; the count 2 is not sent.
    reader.writeMultiPageC320(1, 2, new int[] { 0x1111, 0x2222 });
    assertFrame(0x25, 0x01, 0x11, 0x11, 0x22, 0x22);
    // The two lock bits combine to 0xA0 after 0x11, the same byte readSTARC320 put into
    // iLocked[1].
    reader.writeSecurityC320(TMedioP0xx.C320_1_4_LOCKED | TMedioP0xx.C320_9_12_LOCKED);
    assertFrame(0x25, 0x11, 0xA0);
    // EAS true sends 00 01.
    reader.writeEASC320(true);
    assertFrame(0x25, 0x00, 0x01);
  }

  @Test
  public void epc() throws Exception {
    byte[][] byChips = new byte[4][24];
    // One 13-byte answer is copied to the start of byChips[0].
    standIn.queueBlocks(0x26, bytes(hex("30 00 01 02 03 04 05 06 07 08 09 0A 0B")));
    // The four flags pack into 0xC0; then 0x05, mask length 4, mask F0, EPC_16_SLOTS as 0x07, and
    // finally 3 and 2.
    assertEquals(1, reader.autoInventoryEPC(true, false, true, false, 0x05, TMedioP0xx.EPC_16_SLOTS, 4, bytes(0xF0), 3, 2, byChips));
    assertFrame(0x26, 0xC0, 0x05, 0x04, 0xF0, 0x07, 0x03, 0x02);
    assertArrayEquals(bytes(hex("30 00 01 02 03 04 05 06 07 08 09 0A 0B")), Arrays.copyOf(byChips[0], 13));

    queueDone(0x27, 0x28);
    // The flags give 0x01, start 0 goes out as 00, and the length 2 shows as 0x01 ahead of the two
    // data bytes.
    reader.writeEPC(false, false, true, 0, 2, bytes(0xAA, 0xBB));
    assertFrame(0x27, 0x01, 0x00, 0x01, 0xAA, 0xBB);
    // True gives 0x80 ahead of the 12-byte ID and the three destroy-code bytes.
    reader.destroyEPC(true, false, bytes(hex("01 02 03 04 05 06 07 08 09 0A 0B 0C")), bytes(0xD1, 0xD2, 0xD3));
    assertFrame(0x28, hex("80 01 02 03 04 05 06 07 08 09 0A 0B 0C D1 D2 D3"));
  }
}

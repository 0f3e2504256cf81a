package com.bridedor.reader.medios00x;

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
 * the calls of the Medio S00x reader
 */
public class TMedioS00xTest extends TStandInTest {

  protected TMedioS00x reader;
  protected TMedioS00xISO15693Slot slot = new TMedioS00xISO15693Slot();
  protected TMedioS00xISO15693Slot[] slots = TMedioS00xISO15693Slot.createArray(4);

  @BeforeEach
  public void createReader() {
    reader = new TMedioS00x(line);
  }

  @Test
  public void iosResetAndRf() throws Exception {
    queueDone(0x07, 0x0F, 0x0C, 0x0D);
    // Inputs IO1 and IO3, with IO2 and IO4 set, pack into 00 5A.
    reader.setIOs(TMedioS00x.IO1_INPUT | TMedioS00x.IO3_INPUT, TMedioS00x.IO2_SET | TMedioS00x.IO4_SET);
    assertFrame(0x07, 0x00, 0x5A);
    // Reply byte 0x5B comes back from getIOs as 0x0B.
    standIn.queueReply(0x07, 0x5B);
    assertEquals(0x0B, reader.getIOs());
    assertFrame(0x07);
    reader.resetReader();
    assertFrame(0x0F);
    reader.setRf(true);
    assertFrame(0x0C);
    reader.setRf(false);
    assertFrame(0x0D);
  }

  @Test
  public void identity() throws Exception {
    // old firmware : no product version, no reference command
    standIn.queueReply(0x0B, 0x02, 0x01, 0x00, 0x00);
    // Reply 02 01 gives model S001 Rev 1 and firmware v2.1; the reference in the string is not in
    // the reply bytes, and takeFrame shows no 0x60 request was sent.
    assertEquals("Bridedor Medio S001 Rev 1 (Ref SWP102831 Firmware v2.1)", reader.getReaderVersion().toString());
    assertFrame(0x0B);
    assertNull(standIn.takeFrame());

    // Reply 03 00 01 02 makes the reader ask 0x60, whose 03 05 and text give model S003, firmware
    // v3.5 and the reference.
    standIn.queueReply(0x0B, 0x03, 0x00, 0x01, 0x02);
    standIn.queueReply(0x60, hex("03 05" + text("LF11501")));
    assertEquals("Bridedor Medio S003 (Ref LF11501 Firmware v3.5)", reader.getReaderVersion().toString());
    assertFrame(0x0B);
    assertFrame(0x60);

    // Feature bytes 00 00 0A 01 set the three features tested on the last line and leave the other
    // three false.
    standIn.queueReply(0x61, 0x00, 0x00, 0x0A, 0x01);
    TMedioS00xFeatures features = reader.getReaderFeatures();
    assertFrame(0x61);
    assertFalse(features.boC220 || features.boTagIt || features.boC320);
    assertTrue(features.boC210_C240 && features.boC270 && features.boISO15693_C370);
  }

  @Test
  public void tagType() throws Exception {
    byte[] byID = new byte[16];
    standIn.queueReply(0x00, hex("C0 " + UID));
    // TAG_AUTO_AND_READ sends 0x11; first reply byte 0xC0 decodes to ISO15693 with an 8-byte ID
    // copied into byID.
    int iResult = reader.defineType(TMedioS00x.TAG_AUTO_AND_READ, byID);
    assertFrame(0x00, 0x11);
    assertEquals(TMedioS00x.TAG_ISO15693, TMedioS00x.getDefineTypeChip(iResult));
    assertEquals(8, TMedioS00x.getDefineTypeIDLength(iResult));
    assertArrayEquals(bytes(hex(UID)), Arrays.copyOf(byID, 8));

    // Reply 20 99 to TAG_AUTO (sent as 0x10) decodes to C220 with ID length 0.
    standIn.queueReply(0x00, 0x20, 0x99);
    iResult = reader.defineType(TMedioS00x.TAG_AUTO, byID);
    assertFrame(0x00, 0x10);
    assertEquals(TMedioS00x.TAG_C220, TMedioS00x.getDefineTypeChip(iResult));
    assertEquals(0, TMedioS00x.getDefineTypeIDLength(iResult));
  }

  @Test
  public void c210AndC240() throws Exception {
    byte[] byPages = new byte[16];
    // readC210 sends a 00 parameter; the 8 reply bytes land at the start of byPages.
    standIn.queueReply(0x01, hex("27 A1 01 02 03 04 05 06"));
    reader.readC210(byPages);
    assertFrame(0x01, 0x00);
    assertArrayEquals(bytes(hex("27 A1 01 02 03 04 05 06")), Arrays.copyOf(byPages, 8));
    // These leading reply bytes make readC210 throw with status 0xC4, though the queued answer
    // itself carries no error.
    standIn.queueReply(0x01, hex("11 22 01 02 03 04 05 06"));
    TSTXeErrorException e = assertThrows(TSTXeErrorException.class, () -> reader.readC210(byPages));
    assertEquals((byte) 0xC4, e.getCommandStatus());

    queueDone(0x02, 0x03);
    // With the last argument true, a 01 00 read frame goes out before the password frame 02 09 and
    // the eight bytes.
    reader.logPasswordC240(true, bytes(1, 2, 3, 4, 5, 6, 7, 8), true);
    assertFrame(0x01, 0x00);
    assertFrame(0x02, 0x09, 1, 2, 3, 4, 5, 6, 7, 8);
    standIn.queueReply(0x01, hex("11 11 11 11 11 11 11 11 22 22 22 22 22 22 22 22"));
    // Arguments 2, 1 and 2 send 0x21 0x02, and the reply fills all 16 bytes of byPages.
    reader.readPagesC240(2, 1, 2, byPages);
    assertFrame(0x01, 0x21, 0x02);
    assertArrayEquals(bytes(hex("11 11 11 11 11 11 11 11 22 22 22 22 22 22 22 22")), byPages);
    // Page 1, value 3 and true pack into 0x1B before the data.
    reader.writePageC240(1, 3, bytes(8, 7, 6, 5, 4, 3, 2, 1), true);
    assertFrame(0x03, 0x1B, 8, 7, 6, 5, 4, 3, 2, 1);
  }

  @Test
  public void c220() throws Exception {
    queueDone(0x1D);
    // Frame: 0x83 from the leading flags, the five lockable bytes, then 0x16 for status true,
    // true, false, false; the null non-lockable data adds no bytes.
    reader.writeC220(false, true, bytes(1, 2, 3, 4, 5), false, null, true, new boolean[] { true, true, false, false }, true);
    assertFrame(0x1D, 0x83, 0x01, 0x02, 0x03, 0x04, 0x05, 0x16);

    byte[] byLockable = new byte[5], byNonLockable = new byte[5];
    boolean[] boStatus = new boolean[4];
    // Status byte 0x8D yields false, false, false, true, and byNonLockable gets 01 in front of the
    // four B bytes of the reply.
    standIn.queueReply(0x1C, hex("A1 A2 A3 A4 A5 8D B1 B2 B3 B4"));
    reader.readC220(byLockable, byNonLockable, boStatus);
    assertFrame(0x1C, 0x00);
    assertArrayEquals(bytes(hex("A1 A2 A3 A4 A5")), byLockable);
    assertArrayEquals(new boolean[] { false, false, false, true }, boStatus);
    assertArrayEquals(bytes(hex("01 B1 B2 B3 B4")), byNonLockable);
  }

  @Test
  public void c270() throws Exception {
    boolean[] boSlots = new boolean[16];
    // Reply 80 05, read as the big-endian mask 0x8005, sets slots 15, 2 and 0; this reply returns
    // false, while 00 02 (slot 1 only) returns true.
    standIn.queueReply(0x20, 0x80, 0x05);
    assertFalse(reader.anticollisionSelectC270((byte) 0x11, (byte) 0x22, TMedioS00x.C270_16_SLOTS, boSlots));
    assertFrame(0x20, 0x11, 0x22, 0x10);
    assertTrue(boSlots[0] && boSlots[2] && boSlots[15]);
    assertFalse(boSlots[1]);
    standIn.queueReply(0x20, 0x00, 0x02);
    // The don't-use and don't-change values shrink the frame to 00 00.
    assertTrue(reader.anticollisionSelectC270(TMedioS00x.C270_DONT_USE_FAMILY_CODE, TMedioS00x.C270_DONT_USE_APPLICATION_ID,
        TMedioS00x.C270_DONT_CHANGE_NB_SLOTS, boSlots));
    assertFrame(0x20, 0x00, 0x00);

    byte[] byBlocks = new byte[8];
    standIn.queueReply(0x1F, hex("01 02 03 04 05 06 07 08"));
    // True with a slot count of 5 sends 01 02 05; the two codes are not sent.
    reader.readBlocksC270(1, 2, true, (byte) 0, (byte) 0, 5, byBlocks);
    assertFrame(0x1F, 0x01, 0x02, 0x05);
    assertArrayEquals(bytes(hex("01 02 03 04 05 06 07 08")), byBlocks);
    standIn.queueReply(0x1F, hex("09 0A 0B 0C"));
    // False sends the family and application codes 11 22 in place of the slot count.
    reader.readBlocksC270(0, 1, false, (byte) 0x11, (byte) 0x22, 0, byBlocks);
    assertFrame(0x1F, 0x00, 0x01, 0x11, 0x22);

    boolean[] boWritten = new boolean[16];
    boSlots = new boolean[16];
    boSlots[0] = boSlots[9] = true;
    standIn.queueReply(0x22, 0x00, 0x01);
    // Slots 0 and 9 go out as mask 02 01 after the block and data; reply 00 01 marks only slot 0
    // written, and the call returns false.
    assertFalse(reader.writeBlockC270(2, boSlots, bytes(9, 8, 7, 6), boWritten));
    assertFrame(0x22, 0x02, 0x09, 0x08, 0x07, 0x06, 0x02, 0x01);
    assertTrue(boWritten[0]);
    assertFalse(boWritten[9]);
  }

  @Test
  public void iso15693() throws Exception {
    queueDone(0x29);
    // The three uplink choices pack into 0x05 on command 0x29; no frame is checked for
    // setDownlinkISO15693.
    reader.setUplinkISO15693(TMedioS00x.ISO15693_ASK, TMedioS00x.ISO15693_OOK, TMedioS00x.ISO15693_1OF256);
    assertFrame(0x29, 0x05);
    reader.setDownlinkISO15693(TMedioS00x.ISO15693_ASK, TMedioS00x.ISO15693_FAST);
    // The same arguments gave 0x04 in the P0xx test; here the flags byte is 0x07.
    byte byFlags = reader.buildRequestFlagsISO15693(true, false, false, TMedioS00x.ISO15693_16SLOTS, false);
    assertEquals((byte) 0x07, byFlags);

    // a chip in slot 0, none in slot 1, a chip error in slot 2
    standIn.queueBlocks(0x28, bytes(hex("00 00 00 " + UID_SENT)), bytes(0x11), bytes(0x20, 0x01, 0x0F));
    // Frame: 0x02, then the three request bytes; returns 3. The no-chip answer 0x11 reads through
    // getDataAsString here, not getSlotInfoAsString.
    assertEquals(3, reader.genericCommandISO15693(false, 3, bytes(byFlags, 0x01, 0x00), slots));
    assertFrame(0x28, 0x02, 0x07, 0x01, 0x00);
    assertEquals(UID.replace(" ", "") + "00", slots[0].getDataAsString());
    assertEquals("No chip replied in slot 1", slots[1].getDataAsString());
    assertEquals("Chip reported error fh", slots[2].getDataAsString());
    assertFalse(slots[3].containsData());

    standIn.queueReply(0x28, hex("00 00 00 " + UID_SENT));
    // AFI 0x05, mask length 4 and mask 0A give flags 0x37 and the tail 01 05 04 0A.
    assertEquals(1, reader.inventoryISO15693(TMedioS00x.ISO15693_1SLOT, 0x05, 4, bytes(0x0A), slots));
    assertFrame(0x28, 0x02, 0x37, 0x01, 0x05, 0x04, 0x0A);
    assertEquals(UID.replace(" ", "") + "00", slots[0].getDataAsString());

    // After the two leading 00 bytes the data shows reversed, so 1B 03 reads as 031B.
    standIn.queueReply(0x28, hex("00 00 1B 03"));
    // Addressed mode sends flags 0x23, and UID_SENT follows the 0x2B command.
    reader.systemInfoISO15693(TMedioS00x.ISO15693_ADDRESSED, bytes(hex(UID)), slot);
    assertFrame(0x28, hex("02 23 2B " + UID_SENT));
    assertEquals("031B", slot.getDataAsString());
    standIn.queueReply(0x28, hex("00 00 44 33 22 11"));
    // Selected mode sends flags 0x13 with no UID.
    reader.readBlockISO15693(3, TMedioS00x.ISO15693_SELECTED, null, slot);
    assertFrame(0x28, 0x02, 0x13, 0x20, 0x03);
    assertEquals("11223344", slot.getDataAsString());
    // Reply 00 01 12 sets a chip error with code 0x12; write frames lead with 0x03 in place of
    // 0x02.
    standIn.queueReply(0x28, 0x00, 0x01, 0x12);
    reader.writeBlockISO15693(4, 4, bytes(1, 2, 3, 4), TMedioS00x.ISO15693_OPTION_FLAG, TMedioS00x.ISO15693_NONE, null, slot);
    assertFrame(0x28, hex("03 43 21 04 04 03 02 01"));
    assertTrue(slot.boChipError);
    assertEquals(0x12, slot.byChipErrorCode);

    standIn.queueReply(0x28, 0x00, 0x00);
    reader.writeAfiISO15693(0x33, false, TMedioS00x.ISO15693_NONE, null, slot);
    assertFrame(0x28, 0x03, 0x03, 0x27, 0x33);
    standIn.queueReply(0x28, 0x00, 0x00);
    reader.writeDsfidISO15693(0x44, false, TMedioS00x.ISO15693_SELECTED, null, slot);
    assertFrame(0x28, 0x03, 0x13, 0x29, 0x44);
    // Reply 0x10 stores slot number 1.
    standIn.queueReply(0x28, 0x10);
    reader.selectISO15693(bytes(hex(UID)), slot);
    assertFrame(0x28, hex("02 23 25 " + UID_SENT));
    assertEquals(1, slot.bySlotNumber);
    standIn.queueReply(0x28, 0x00, 0x00);
    reader.resetToReadyISO15693(TMedioS00x.ISO15693_NONE, null, slot);
    assertFrame(0x28, 0x02, 0x03, 0x26);
    // stayQuietISO15693 accepts an empty reply.
    standIn.queueReply(0x28);
    reader.stayQuietISO15693(bytes(hex(UID)));
    assertFrame(0x28, hex("02 23 02 " + UID_SENT));
  }

  @Test
  public void c370() throws Exception {
    // The second block, 0x12, gives slot 1 the status ERROR_COLLISION, and the call still returns
    // 2.
    standIn.queueBlocks(0x28, bytes(hex("00 00 01 02 03 04 05 06 07 08")), bytes(0x12));
    assertEquals(2, reader.inventoryC370(1, 2, true, TMedioS00x.ISO15693_1SLOT, TMedioS00x.ISO15693_NO_AFI, 0, null, slots));
    assertFrame(0x28, 0x02, 0x64, 0xA0, 0x04, 0x00, 0x01, 0x01);
    assertEquals("0807060504030201", slots[0].getDataAsString());
    assertEquals(TMedioS00xISO15693Slot.ERROR_COLLISION, slots[1].bySlotStatus);

    standIn.queueReply(0x28, 0x00, 0x00);
    // EAS actions map to codes lock 0xA4, set 0xA2 and clear 0xA3, each after flags 0x20 and
    // before 0x04 and UID_SENT.
    reader.writeEASC370(TMedioS00x.ISO15693_ADDRESSED, bytes(hex(UID)), TMedioS00x.C370_LOCK_EAS, slot);
    assertFrame(0x28, hex("03 20 A4 04 " + UID_SENT));
    assertEquals(TMedioS00xISO15693Slot.ERROR_OK, slot.bySlotStatus);
    standIn.queueReply(0x28, 0x00, 0x00);
    reader.writeEASC370(TMedioS00x.ISO15693_ADDRESSED, bytes(hex(UID)), TMedioS00x.C370_SET_EAS, slot);
    assertFrame(0x28, hex("03 20 A2 04 " + UID_SENT));
    standIn.queueReply(0x28, 0x00, 0x00);
    reader.writeEASC370(TMedioS00x.ISO15693_ADDRESSED, bytes(hex(UID)), TMedioS00x.C370_CLEAR_EAS, slot);
    assertFrame(0x28, hex("03 20 A3 04 " + UID_SENT));
  }

  @Test
  public void c320() throws Exception {
    int[] iData = new int[16];
    // First reply byte 00 returns false and 01 returns true; the sixteen words follow high byte
    // first.
    standIn.queueReply(0x54, hex("00 00 00 01 00 02 00 03 00 04 00 05 00 06 00 07 00 08 00 09 00 0A 00 0B 00 0C 00 0D 00 0E 00 0F BE EF"));
    assertFalse(reader.readNSNTC320(false, iData));
    assertFrame(0x54, 0x00);
    assertEquals(0x0001, iData[0]);
    assertEquals(0xBEEF, iData[15]);
    standIn.queueReply(0x54, hex("01 00 00 01 00 02 00 03 00 04 00 05 00 06 00 07 00 08 00 09 00 0A 00 0B 00 0C 00 0D 00 0E 00 0F BE EF"));
    assertTrue(reader.readNSNTC320(true, iData));
    assertFrame(0x54, 0x80);

    queueDone(0x55, 0x55, 0x55, 0x55);
    // Page 5, then 0x1234 high byte first.
    reader.writePageC320(5, 0x1234);
    assertFrame(0x55, 0x05, 0x12, 0x34);
    reader.writeMultiPageC320(2, 2, new int[] { 0x1111, 0x2222 });
    assertFrame(0x55, 0x02, 0x11, 0x11, 0x22, 0x22);
    // The first two locks set pack into 0xC0 after 0x11.
    reader.writeSecurityC320(true, true, false, false);
    assertFrame(0x55, 0x11, 0xC0);
    // EAS false sends 00 00.
    reader.writeEASC320(false);
    assertFrame(0x55, 0x00, 0x00);
  }
}

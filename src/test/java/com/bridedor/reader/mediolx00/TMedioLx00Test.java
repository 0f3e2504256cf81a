package com.bridedor.reader.mediolx00;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.bridedor.TStandInTest;

/**
 * the calls of the Medio Lx00 reader (the reader gets 2/3 of the 3000 ms time-out : 07 D0)
 */
public class TMedioLx00Test extends TStandInTest {

  protected TMedioLx00 reader;
  protected TMedioLx00BufferEntry entry = new TMedioLx00BufferEntry();
  protected TMedioLx00BufferEntry[] entries = TMedioLx00BufferEntry.createArray(4);

  @BeforeEach
  public void createReader() {
    reader = new TMedioLx00(line);
  }

  @Test
  public void ios() throws Exception {
    queueDone(0x0B, 0x0D, 0x0D);
    reader.setIODirection(TMedioLx00.IO_1 | TMedioLx00.IO_3, TMedioLx00.IO_OUTPUT);
    // The direction frames carry the IO masks spread out: IO_1|IO_3 goes as 11 and IO_2|IO_4 as
    // 44. The setIO and getIO frames carry them plain: IO_2 as 02, IO_4 as 08, and IO_1|IO_4 as
    // 09.
    assertFrame(0x0B, 0x11, 0x01);
    standIn.queueReply(0x0C, 0x01);
    assertEquals(1, reader.getIODirection(TMedioLx00.IO_2 | TMedioLx00.IO_4));
    assertFrame(0x0C, 0x44);
    reader.setIO(TMedioLx00.IO_2, TMedioLx00.IO_TOGGLE);
    assertFrame(0x0D, 0x02, 0x02);
    reader.setIO(TMedioLx00.IO_4, TMedioLx00.IO_CLEAR);
    assertFrame(0x0D, 0x08, 0x00);
    standIn.queueReply(0x0E, 0x09);
    assertEquals(9, reader.getIO(TMedioLx00.IO_1 | TMedioLx00.IO_4));
    assertFrame(0x0E, 0x09);
  }

  @Test
  public void identityAndDefaults() throws Exception {
    standIn.queueReply(0x05, 1, 2);
    standIn.queueReply(0x06, hex("03 04" + text("LF11145")));
    TMedioLx00Version version = reader.getReaderVersion();
    assertFrame(0x05);
    assertFrame(0x06);
    assertEquals("Bridedor Medio L100 ePC (Ref LF11145 Dsp v3.04 STX v1.2)", version.toString());

    // The first bytes give the DSP type 0x1234 and the CPLD version 1.02, followed by the channel
    // count 4.
    standIn.queueReply(0x39, hex("12 34 01 02 04 01 00 01 08 02 20 00 FA 01 00 01 01 01 00 01"));
    TMedioLx00Features features = reader.getReaderFeatures();
    assertFrame(0x39);
    assertEquals(0x1234, features.iDSPType);
    assertEquals("1.02", features.versionCPLD.toString(true, false));
    assertEquals(4, features.iNbChannels);
    assertTrue(features.boHalfPiShift);
    assertFalse(features.boPiShift);
    assertTrue(features.boHighPassFilter);
    assertEquals(250, features.iPowerGranularity);
    assertEquals(2000, features.iPowerRange);
    assertEquals(500, features.iPowerMin);
    assertEquals(0x8000, features.iPowerGranularityDescriptor);
    assertTrue(features.boC210_C240);
    assertFalse(features.boC220);
    assertTrue(features.boC270 && features.boISO15693_C370 && features.boePC && features.boC320);

    queueDone(0x07);
    reader.restoreDefaults();
    assertFrame(0x07);
  }

  @Test
  public void rfSettings() throws Exception {
    queueDone(0x13, 0x14, 0x0F, 0x0F, 0x10, 0x11, 0x38, 0x12);
    reader.setRf(TMedioLx00.RF_MULTIPLEXER);
    assertFrame(0x13, 0x05);

    TMedioLx00Multiplexer multiplexer = new TMedioLx00Multiplexer();
    // setScanTime and setNbScans report a refused value by returning false rather than throwing.
    // Here 7 and 17 are refused.
    assertTrue(multiplexer.setScanTime(1280));
    assertFalse(multiplexer.setScanTime(7));
    assertTrue(multiplexer.setNbScans(3));
    assertFalse(multiplexer.setNbScans(17));
    multiplexer.addPattern(TMedioLx00Multiplexer.RF_CH1 | TMedioLx00Multiplexer.RF_PI_SHIFT);
    multiplexer.addPattern(TMedioLx00Multiplexer.RF_CH4);
    reader.setMultiplexer(multiplexer);
    // The frame is sent while only two patterns are set. The scan time 1280 goes out as 05 00,
    // high byte first.
    assertFrame(0x14, hex("05 00 00 03 00 11 00 08"));
    for (int i = 2; i < 8; i++) multiplexer.addPattern(TMedioLx00Multiplexer.RF_CH2);
    // Eight patterns fill the multiplexer, so a ninth returns -1 and the count stays at 8.
    assertEquals(-1, multiplexer.addPattern(TMedioLx00Multiplexer.RF_CH3));
    assertEquals(8, multiplexer.getNbPatterns());

    // In these frames 250 mW shows as 80 added to the value's high byte, so 0x105 goes as 81 05.
    // 500 mW leaves that bit clear, so 0x002 goes as 00 02.
    reader.setPower(TMedioLx00.GRANULARITY_250MW, 0x105);
    assertFrame(0x0F, 0x81, 0x05);
    // another thread's setPower waits while this one holds the reader
    Thread other = new Thread(() -> {
      // Any exception here is swallowed, so a failed call shows only as the missing frame checked
      // after join.
      try { reader.setPower(TMedioLx00.GRANULARITY_500MW, 0x002); } catch (Exception e) { }
    });
    // While the test thread holds the reader's monitor, the other thread's setPower can only wait
    // if it locks on the reader. The loop yields until that thread is BLOCKED or has ended, and
    // the assertion fails if it ended without blocking.
    synchronized (reader) {
      other.start();
      while (other.isAlive() && (other.getState() != Thread.State.BLOCKED)) Thread.yield();
      assertEquals(Thread.State.BLOCKED, other.getState());
    }
    // Releasing the monitor lets the other call finish. join makes sure its frame has been sent
    // before it is checked.
    other.join();
    assertFrame(0x0F, 0x00, 0x02);
    reader.setCont(true);
    assertFrame(0x10, 0x01);
    // SORT_ON and SORT_IGNORE_ANTENNA combine into 03, and the buffer depth 20 goes out below as
    // 14.
    reader.setSort(TMedioLx00.SORT_ON | TMedioLx00.SORT_IGNORE_ANTENNA);
    assertFrame(0x11, 0x03);
    reader.setHighPassFilter(true);
    assertFrame(0x38, 0x01);
    reader.setBufferDepth(20);
    assertFrame(0x12, 0x14);
  }

  @Test
  public void backgroundReadingAndBuffer() throws Exception {
    queueDone(0x16, 0x17);
    // Arguments given as READ_PARAM_NULL are left out of the frame, so six arguments give three
    // bytes: 04 01 07.
    reader.startRead(4, 1, TMedioLx00.READ_PARAM_NULL, 7, TMedioLx00.READ_PARAM_NULL, TMedioLx00.READ_PARAM_NULL);
    assertFrame(0x16, 0x04, 0x01, 0x07);

    // channel 2, ISO15693, info 0102 and 0304, data
    standIn.queueReply(0x18, hex("14 04 01 02 03 04 AA BB CC DD"));
    assertTrue(reader.getBufferEntry(true, entry));
    // The true argument goes out as 01 and false as 00. For getBufferEntries the same flag goes as
    // 03 or 02.
    assertFrame(0x18, 0x01);
    assertEquals("ISO15693", entry.getTagTypeAsString());
    assertEquals("Channel 2", entry.getChannelAsString());
    assertEquals(0x0102, entry.iEntryInfo1);
    assertEquals(0x0304, entry.iEntryInfo2);
    assertEquals("AABBCCDD", entry.getDataAsString());
    standIn.queueError(0x18, 0x81);
    // Reader error 0x81 gives false here, and 0 from getBufferEntries below, not an exception.
    assertFalse(reader.getBufferEntry(false, entry));
    assertFrame(0x18, 0x00);

    // a length in words, then (bit 0x40) a length in bytes
    standIn.queueReply(0x18, hex("00 02 00 01 00 02 11 22 33 44 71 03 00 05 00 06 55 66 77"));
    // In the first entry, length 02 means four data bytes after the two info words. In 71 the 0x40
    // bit makes 03 a count of three bytes, and the same byte gives C220 on channel 4.
    assertEquals(2, reader.getBufferEntries(true, entries));
    assertFrame(0x18, 0x03);
    assertEquals("C210", entries[0].getTagTypeAsString());
    assertEquals("11223344", entries[0].getDataAsString());
    assertEquals("C220", entries[1].getTagTypeAsString());
    assertEquals(4, entries[1].iChannel);
    assertEquals("556677", entries[1].getDataAsString());
    // Only two entries arrived, so the third slot holds no data.
    assertFalse(entries[2].containsData());
    standIn.queueError(0x18, 0x81);
    assertEquals(0, reader.getBufferEntries(false, entries));
    assertFrame(0x18, 0x02);

    queueDone(0x19);
    // An empty reply means no overflow, and error 0x82 reports overflow as true. Both frames are
    // checked only after both calls.
    assertFalse(reader.checkBufferOverflow());
    standIn.queueError(0x19, 0x82);
    assertTrue(reader.checkBufferOverflow());
    assertFrame(0x19);
    assertFrame(0x19);

    reader.stopRead();
    assertFrame(0x17);
  }

  @Test
  public void c210AndC220() throws Exception {
    // startReadC210 sends two commands, 0x15 and then 0x16, so each needs its own queued reply.
    queueDone(0x15, 0x16, 0x16, 0x1A, 0x31, 0x44);
    reader.startReadC210(100);
    // The value 100 goes out as three bytes: 00 00 64.
    assertFrame(0x15, 0x00, 0x00, 0x64);
    assertFrame(0x16, 0x00);
    reader.startReadC220(TMedioLx00.READ_PARAM_NULL);
    assertFrame(0x16, 0x01);
    reader.writeAllC220(bytes(1, 2, 3, 4, 5), bytes(6, 7, 8, 9, 10), TMedioLx00.C220_ANTITHEFT | TMedioLx00.C220_MEMLOCK, true);
    // Each five-byte array goes out after a leading 00. Then come 00 and the combined flags as 09,
    // the time-out 07 D0, and 01 for true.
    assertFrame(0x1A, hex("00 01 02 03 04 05 00 06 07 08 09 0A 00 09 07 D0 01"));
    reader.writeEASC220(true, false, 3);
    // The count 3 comes first, then the two flags as 01 and 00.
    assertFrame(0x31, 0x03, 0x01, 0x00);
    reader.quietC220();
    assertFrame(0x44);
  }

  @Test
  public void c240() throws Exception {
    queueDone(0x16, 0x1C, 0x1E);
    reader.startReadC240(TMedioLx00.READ_PARAM_NULL);
    assertFrame(0x16, 0x02);
    reader.logPasswordC240(1, bytes(1, 2, 3, 4, 5, 6, 7, 8), true);
    assertFrame(0x1C, hex("01 02 03 04 05 06 07 08 07 D0 01"));
    standIn.queueReply(0x1D, hex("10 20 30 40 50 60 70 80"));
    reader.readBlockC240(2, entry);
    assertFrame(0x1D, 0x02, 0x07, 0xD0);
    // The reply holds only data, yet the entry's tag type still comes out as C240.
    assertEquals("C240", entry.getTagTypeAsString());
    assertEquals("1020304050607080", entry.getDataAsString());
    // With the line time-out at 1500 ms, the reader's share becomes 1000 ms, which goes out as 03
    // E8.
    line.setTimeout(1500);
    reader.writePageC240(1, 3, bytes(8, 7, 6, 5, 4, 3, 2, 1), false);
    assertFrame(0x1E, hex("01 03 08 07 06 05 04 03 02 01 03 E8 00"));
  }

  @Test
  public void c270() throws Exception {
    queueDone(0x16, 0x16, 0x16, 0x33, 0x32, 0x34);
    reader.startSelectionC270(0x12, true);
    // In these frames the byte after 03 is 00 for selection, 01 for an unselected read and 02 for
    // EAS detection. The last argument 4 of startUnselectedReadC270 goes out as 03.
    assertFrame(0x16, 0x03, 0x00, 0x12, 0x01, 0x00);
    reader.startUnselectedReadC270(0x12, 2, 4);
    assertFrame(0x16, 0x03, 0x01, 0x12, 0x02, 0x03);
    reader.startEASDetectionC270(5);
    assertFrame(0x16, 0x03, 0x02, 0x05, 0x00, 0x00);
    reader.setCustomizationC270((byte) 0xAA, (byte) 0x55);
    assertFrame(0x33, 0xAA, 0x55);
    reader.setConfigurationC270(16, true);
    assertFrame(0x32, 0x10, 0x01);

    standIn.queueReply(0x37, hex("03 02 00 00 00 00 01 02 03 04"));
    // The reply's length 02 gives four data bytes after the two info words.
    assertEquals(1, reader.selectedReadC270(1, 2, entries));
    assertFrame(0x37, 0x01, 0x01, 0x07, 0xD0);
    assertEquals("C270", entries[0].getTagTypeAsString());
    assertEquals("01020304", entries[0].getDataAsString());
    standIn.queueReply(0x36, hex("13 01 00 00 00 00 AB CD"));
    assertEquals(1, reader.selectedWriteC270(0x12, 3, bytes(9, 8, 7, 6), entries));
    assertFrame(0x36, hex("12 03 09 08 07 06 07 D0"));
    // The entry's first byte 13 puts it on channel 2, and its length 01 gives two data bytes.
    assertEquals(2, entries[0].iChannel);
    standIn.queueReply(0x35);
    // An empty reply fills no entry, so haltC270 returns 0.
    assertEquals(0, reader.haltC270(0x12, entries));
    assertFrame(0x35, 0x12, 0x07, 0xD0);
    reader.resetQuietC270();
    assertFrame(0x34, 0x07, 0xD0);
  }

  @Test
  public void iso15693() throws Exception {
    queueDone(0x20, 0x21, 0x22, 0x45, 0x23);
    reader.setUplinkISO15693(TMedioLx00.ISO15693_OOK, TMedioLx00.ISO15693_1OF4);
    assertFrame(0x20, 0x01, 0x01);
    reader.setDownlinkISO15693(TMedioLx00.ISO15693_2SUBCARRIERS, TMedioLx00.ISO15693_FAST);
    assertFrame(0x21, 0x01, 0x01);
    reader.setMemoryMapISO15693(28, 4);
    // Both sizes go out one less than given: 28 as 1B and 4 as 03.
    assertFrame(0x22, 0x1B, 0x03);
    reader.setReadOptionsISO15693(TMedioLx00.ISO15693_RD_OPTIONS_QUIET);
    assertFrame(0x45, 0x01);

    standIn.queueReply(0x24, hex("44 08 00 00 00 00 " + UID));
    // 0x44 carries the 0x40 bit, so 08 is a byte count covering the whole UID. The mask length 12
    // goes out as 0C, followed by the two mask bytes.
    assertEquals(1, reader.inventoryISO15693(false, true, 0x07, false, 12, bytes(0xAB, 0x0C), entries));
    assertFrame(0x24, hex("00 00 01 01 07 07 D0 0C AB 0C"));
    assertEquals("ISO15693", entries[0].getTagTypeAsString());
    assertEquals("E004010012345678", entries[0].getDataAsString());

    standIn.queueReply(0x26, hex("04 04 00 00 00 00 11 22 33 44"));
    reader.readBlockISO15693(false, TMedioLx00.ISO15693_ADDRESSED, bytes(hex(UID)), 5, entry);
    // For ISO15693_ADDRESSED the mode byte is 02 and the UID follows it. ISO15693_SELECTED and
    // ISO15693_NONE take a null UID, send 01 or 00, and add nothing after.
    assertFrame(0x26, hex("05 00 07 D0 02 " + UID));
    assertEquals("11223344", entry.getDataAsString());
    standIn.queueReply(0x27, hex("04 00 00 00 00 00"));
    reader.writeBlockISO15693(true, false, TMedioLx00.ISO15693_SELECTED, null, true, 6, 4, bytes(1, 2, 3, 4), entry);
    assertFrame(0x27, hex("06 01 01 00 07 D0 01 01 02 03 04"));
    // A reply with no data leaves iDataLength at 0.
    assertEquals(0, entry.iDataLength);

    standIn.queueReply(0x2A, hex("04 00 00 00 00 00 0F"));
    reader.getSystemInfoISO15693(false, TMedioLx00.ISO15693_NONE, null, entry);
    assertFrame(0x2A, 0x00, 0x07, 0xD0, 0x00);
    assertEquals("0F", entry.getDataAsString());
    standIn.queueReply(0x2B, hex("04 00 00 00 00 00"));
    reader.selectISO15693(false, bytes(hex(UID)), entry);
    assertFrame(0x2B, hex("00 07 D0 " + UID));
    standIn.queueReply(0x2C, hex("04 00 00 00 00 00"));
    reader.resetToReadyISO15693(false, TMedioLx00.ISO15693_NONE, null, entry);
    assertFrame(0x2C, 0x00, 0x07, 0xD0, 0x00);
    standIn.queueReply(0x2D, hex("04 00 00 00 00 00"));
    reader.writeAfiISO15693(false, true, TMedioLx00.ISO15693_NONE, null, false, 0x42, entry);
    assertFrame(0x2D, hex("42 00 00 01 07 D0 00"));
    standIn.queueReply(0x2F, hex("04 00 00 00 00 00"));
    reader.writeDsfidISO15693(false, false, TMedioLx00.ISO15693_NONE, null, true, 0x17, entry);
    assertFrame(0x2F, hex("17 00 01 00 07 D0 00"));
    reader.stayQuietISO15693(bytes(hex(UID)));
    assertFrame(0x23, hex(UID + " 07 D0"));

    byte byFlags = TMedioLx00.buildHeaderFlagsISO15693(TMedioLx00.ISO15693_ASK, TMedioLx00.ISO15693_FAST,
        true, false, false, true, false);
    // buildHeaderFlagsISO15693 only computes the flags byte, 0x26 for these choices, and sends no
    // frame.
    assertEquals((byte) 0x26, byFlags);
    standIn.queueReply(0x25, hex("04 02 00 00 00 00 00 01 02 03"));
    assertEquals(1, reader.genericCommandISO15693(false, false, false, 3, bytes(byFlags, 0x01, 0x00), 4, entries));
    // The request length 3 goes out just before the three request bytes.
    assertFrame(0x25, hex("00 00 00 07 D0 03 26 01 00"));
    assertEquals("00010203", entries[0].getDataAsString());
  }

  @Test
  public void c370() throws Exception {
    queueDone(0x16);
    reader.startReadC370(true, TMedioLx00.READ_PARAM_NULL, 2, 3, true);
    assertFrame(0x16, 0x04, 0x01, 0x00, 0x00, 0x82, 0x02);
    standIn.queueReply(0x42, hex("04 00 00 00 00 00"));
    reader.writeEASC370(false, TMedioLx00.ISO15693_NONE, null, TMedioLx00.C370_SET_EAS, entry);
    assertFrame(0x42, 0x00, 0x01, 0x07, 0xD0, 0x00);
    standIn.queueReply(0x43, 0x01);
    // A reply of 01 makes checkEASC370 true, and 00 makes it false.
    assertTrue(reader.checkEASC370(false, TMedioLx00.ISO15693_ADDRESSED, bytes(hex(UID)), 8, 4));
    assertFrame(0x43, hex("00 08 04 07 D0 02 " + UID));
    standIn.queueReply(0x43, 0x00);
    assertFalse(reader.checkEASC370(false, TMedioLx00.ISO15693_NONE, null, 8, 4));
  }

  @Test
  public void epc() throws Exception {
    queueDone(0x16, 0x3A, 0x3B, 0x3C, 0x3D);
    reader.startReadEPC(true, false, 0x33);
    assertFrame(0x16, 0x05, 0x01, 0x00, 0x33);
    reader.setConfigurationEPC(16);
    assertFrame(0x3A, 0x10);
    reader.setCodeLengthEPC(12);
    assertFrame(0x3B, 0x0C);
    reader.writeBlockEPC(2, (byte) 0x5A, true);
    assertFrame(0x3C, 0x02, 0x5A, 0x01, 0x07, 0xD0);
    // The block count 3 is not sent. The data bytes come first, then 00 for false and the
    // time-out.
    reader.writeAllBlocksEPC(3, bytes(0xA1, 0xA2, 0xA3), false);
    assertFrame(0x3D, 0xA1, 0xA2, 0xA3, 0x00, 0x07, 0xD0);
  }

  @Test
  public void c320() throws Exception {
    queueDone(0x16, 0x16, 0x3E, 0x3F, 0x41, 0x40);
    reader.startReadNSNTC320(true, false, 10);
    // The byte after 07 is 00 for NSNT and 01 for STAR reading. The last argument, 10 or 20, goes
    // out as 0A or 14.
    assertFrame(0x16, 0x07, 0x00, 0x01, 0x00, 0x0A);
    reader.startReadSTARC320(false, true, true, false, 20);
    assertFrame(0x16, 0x07, 0x01, 0x00, 0x06, 0x14);
    // The 16-bit page value goes out high byte first, so 0x1234 becomes 12 34.
    reader.writePageC320(3, 0x1234, true);
    assertFrame(0x3E, 0x03, 0x12, 0x34, 0x01, 0x07, 0xD0);
    reader.writeMultiPageC320(1, 2, new int[] { 0x1111, 0x2222 }, false);
    // Only the first page number is sent. Each value follows as two bytes, high byte first.
    assertFrame(0x3F, hex("01 11 11 22 22 00 07 D0"));
    reader.writeSecurityC320(true, false, true, false, true);
    assertFrame(0x41, 0x00, 0x0A, 0x01, 0x07, 0xD0);
    reader.writeEASC320(true, false);
    assertFrame(0x40, 0x01, 0x00, 0x07, 0xD0);
  }
}

package com.bridedor.reader.lsp2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.bridedor.TStandInTest;

/**
 * the calls of the L-SP2 reader
 */
public class TLSP2Test extends TStandInTest {

  protected TLSP2 reader;

  @BeforeEach
  public void createReader() {
    reader = new TLSP2(line);
  }

  @Test
  public void nullProtocolRefused() {
    // The constructor refuses a null line straight away with NullPointerException.
    assertThrows(NullPointerException.class, () -> new TLSP2(null));
  }

  @Test
  public void readerVersion() throws Exception {
    standIn.queueReply(0x05, 2, 3);
    // text() begins with a space, so it joins "01 05" without another separator. The bytes 01 05
    // and the earlier 2, 3 come out as Dsp v1.05 and STX v2.3 in toString.
    standIn.queueReply(0x06, hex("01 05" + text("LF11915")));
    TLSP2Version version = reader.getReaderVersion();
    assertFrame(0x05);
    assertFrame(0x06);
    assertEquals("LF11915", version.strReaderReference);
    assertEquals("Bridedor Medio L-SP2 (Read ID) (Ref LF11915 Dsp v1.05 STX v2.3)", version.toString());
  }

  @Test
  public void peopleCounter() throws Exception {
    queueDone(0x31);
    reader.clearPeopleCounter();
    assertFrame(0x31);
    standIn.queueReply(0x32, hex("12 01 02 83"));
    // The four bytes are joined most significant first into 0x12010283, and the 83 byte adds no
    // sign bits to the result.
    assertEquals(0x12010283, reader.getPeopleCounter());
    assertFrame(0x32);
  }

  @Test
  public void detectionDatabase() throws Exception {
    queueDone(0x2C);
    reader.clearDatabase();
    assertFrame(0x2C);

    standIn.queueReply(0x2D, 0x00, 0x02);
    assertEquals(2, reader.getNbEntriesInDatabase());
    assertFrame(0x2D);

    // 10/12/2026 14:30:05, C370, 8 bytes; then a reply too short for an entry
    standIn.queueReply(0x2D, 0x00, 0x02);
    // Going by the assertions below, the first six bytes run month (0C), day (0A), year after 2000
    // (1A), then hour, minute and second (0E 1E 05).
    standIn.queueReply(0x2E, hex("0C 0A 1A 0E 1E 05 04 08 E0 04 01 00 12 34 56 78"));
    standIn.queueReply(0x2E, hex("0C 0A 1A"));
    // getDatabase first reads the entry count with 0x2D. It then sends one 0x2E per entry, each
    // with its index as two bytes: 00 00, then 00 01.
    TLSP2DatabaseEntry[] entries = reader.getDatabase();
    assertFrame(0x2D);
    assertFrame(0x2E, 0x00, 0x00);
    assertFrame(0x2E, 0x00, 0x01);
    assertEquals(2, entries.length);
    // The three-byte reply is too short to hold an entry, so its slot is null while the array
    // keeps the length given by the count.
    assertNull(entries[1]);
    Calendar calTimestamp = entries[0].calTimestamp;
    assertEquals(2026, calTimestamp.get(Calendar.YEAR));
    assertEquals(Calendar.DECEMBER, calTimestamp.get(Calendar.MONTH));
    assertEquals(10, calTimestamp.get(Calendar.DAY_OF_MONTH));
    assertEquals(14, calTimestamp.get(Calendar.HOUR_OF_DAY));
    assertEquals(30, calTimestamp.get(Calendar.MINUTE));
    assertEquals(5, calTimestamp.get(Calendar.SECOND));
    assertEquals("C370", entries[0].getTagTypeAsString());
    assertEquals("E004010012345678", entries[0].getDataAsString());
    assertEquals("1234", entries[0].getDataAsString(4, 2));
    // Offset 6 plus 3 bytes runs past the 8 data bytes, so a message string comes back instead of
    // an exception.
    assertEquals("Exceeds data boundary", entries[0].getDataAsString(6, 3));

    standIn.queueReply(0x2D, 0x00, 0x00);
    // A count of zero makes getDatabase return null, not an empty array.
    assertNull(reader.getDatabase());
  }

  @Test
  public void noiseLevel() throws Exception {
    standIn.queueReply(0x3E, 0x10, 0x20, 0xF0);
    TLSP2NoiseLevel noise = reader.getNoiseLevel();
    assertFrame(0x3E);
    assertEquals(0x10, noise.iTopAntenna);
    assertEquals(0x20, noise.iCenterAntenna);
    // 0xF0 reads as 240, so each level byte is taken unsigned.
    assertEquals(0xF0, noise.iBottomAntenna);
  }

  @Test
  public void easDetection() throws Exception {
    // The empty reply queued for 0x11 stays unused until stopEASDetection at the end.
    queueDone(0x10, 0x11);
    reader.startEASDetection();
    assertFrame(0x10);
    standIn.queueReply(0x12, 0x01);
    assertTrue(reader.isEASDetectionActive());
    assertFrame(0x12);
    standIn.queueReply(0x12, 0x00);
    assertFalse(reader.isEASDetectionActive());
    assertFrame(0x12);
    standIn.queueReply(0x13, 0x00);
    assertFalse(reader.isEASAlarmed());
    assertFrame(0x13);
    standIn.queueReply(0x13, 0x01);
    assertTrue(reader.isEASAlarmed());
    assertFrame(0x13);
    reader.stopEASDetection();
    assertFrame(0x11);
  }
}

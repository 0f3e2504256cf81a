// Stand-in for a Bridedor reader, which is a device and is not here: a small TCP server on 127.0.0.1
// that reads STXe frames in the four modes, keeps each frame it got, and answers each frame with the
// next reply queued for its command (no reply queued: no answer; frame with a wrong CRC: no answer).
// When asked, its replies carry a wrong CRC.
package com.bridedor.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TSTXeReaderStandIn implements Runnable {

  /**
   * a frame the stand-in got
   */
  public static class TFrame {
    public byte byMode;
    public byte byAddress;
    public byte byCmd;
    public byte[] byParams;
  }

  protected ServerSocket soServer;
  protected final List<TFrame> frames = new LinkedList<TFrame>();
  protected final Map<Byte, LinkedList<byte[]>> replies = new HashMap<Byte, LinkedList<byte[]>>();

  /**
   * when set, a queued reply stays queued and answers every frame of its command
   */
  public boolean boKeepReplies = false;

  /**
   * when set, the replies carry a wrong CRC
   */
  public boolean boWrongCRC = false;

  /**
    * starts the stand-in
    * @param iPort the TCP port to listen on (0 takes a free one)
    */
  public TSTXeReaderStandIn(int iPort) throws IOException {
    soServer = new ServerSocket(iPort, 5, InetAddress.getByName("127.0.0.1"));
    Thread thread = new Thread(this, "STXe reader stand-in");
    thread.setDaemon(true);
    thread.start();
  }

  public int getPort() {
    return soServer.getLocalPort();
  }

  public void close() throws IOException {
    soServer.close();
  }

  /**
    * queues a reply : answer byte 0x00 and the data bytes
    */
  public void queueReply(int iCmd, int... iData) {
    byte[] byReply = new byte[iData.length + 2];
    byReply[1] = (byte) iData.length;
    for (int i = 0; i < iData.length; i++) byReply[i + 2] = (byte) iData[i];
    queue(iCmd, byReply);
  }

  /**
    * queues a block-mode reply : answer byte 0x00, length 0xFF, then [len, bytes]... and 0xFF
    */
  public void queueBlocks(int iCmd, byte[]... byBlocks) {
    int iLength = 3;
    for (byte[] byBlock : byBlocks) iLength += byBlock.length + 1;
    byte[] byReply = new byte[iLength];
    int index = 1;
    byReply[index++] = (byte) 0xFF;
    for (byte[] byBlock : byBlocks) {
      byReply[index++] = (byte) byBlock.length;
      System.arraycopy(byBlock, 0, byReply, index, byBlock.length);
      index += byBlock.length;
    }
    byReply[index] = (byte) 0xFF;
    queue(iCmd, byReply);
  }

  /**
    * queues an error answer (bit 0x80 set) with no data
    */
  public void queueError(int iCmd, int iAnswer) {
    queue(iCmd, new byte[] { (byte) iAnswer, 0x00 });
  }

  protected synchronized void queue(int iCmd, byte[] byReply) {
    Byte key = Byte.valueOf((byte) iCmd);
    if (!replies.containsKey(key)) replies.put(key, new LinkedList<byte[]>());
    replies.get(key).add(byReply);
  }

  /**
    * @return the oldest frame got and not yet taken, null if none
    */
  public synchronized TFrame takeFrame() {
    return frames.isEmpty() ? null : frames.remove(0);
  }

  protected synchronized byte[] nextReply(TFrame frame) {
    frames.add(frame);
    LinkedList<byte[]> queued = replies.get(Byte.valueOf(frame.byCmd));
    if ((queued == null) || queued.isEmpty()) return null;
    return boKeepReplies ? queued.getFirst() : queued.removeFirst();
  }

  /**
    * accepts the connections, each served by a thread of its own
    */
  public void run() {
    while (!soServer.isClosed()) {
      try {
        final Socket soClient = soServer.accept();
        Thread thread = new Thread(new Runnable() {
          public void run() {
            try {
              serve(soClient.getInputStream(), soClient.getOutputStream());
            } catch (IOException e) {
              // connection over
            }
            try {
              soClient.close();
            } catch (IOException e) {
              // already closed
            }
          }
        }, "STXe reader stand-in connection");
        thread.setDaemon(true);
        thread.start();
      } catch (IOException e) {
        // server closed
      }
    }
  }

  protected static boolean hasAddress(byte byMode) {
    return (byMode == 0x02) || (byMode == 0x06);
  }

  protected static boolean hasCRC(byte byMode) {
    return (byMode == 0x02) || (byMode == 0x0E);
  }

  protected static int readByte(InputStream isInput) throws IOException {
    int iByte = isInput.read();
    if (iByte < 0) throw new IOException("connection closed");
    return iByte;
  }

  /**
    * CRC over the bytes as the STXe protocol computes it (polynomial 0x8408, start 0)
    */
  protected static int crc(byte[] byData, int iFrom, int iTo) {
    int iCRC = 0;
    for (int i = iFrom; i < iTo; i++) {
      iCRC ^= byData[i] & 0xFF;
      for (int j = 0; j < 8; j++) iCRC = ((iCRC & 1) != 0) ? ((iCRC >> 1) ^ 0x8408) : (iCRC >> 1);
    }
    return iCRC;
  }

  protected void serve(InputStream isInput, OutputStream osOutput) throws IOException {
    while (true) {
      byte byMode = (byte) readByte(isInput);
      if ((byMode != 0x02) && (byMode != 0x06) && (byMode != 0x0E) && (byMode != 0x1E)) continue;

      // [address] command, parameter count, parameters [CRC]
      byte[] byFrame = new byte[260];
      int index = 0;
      TFrame frame = new TFrame();
      frame.byMode = byMode;
      if (hasAddress(byMode)) frame.byAddress = byFrame[index++] = (byte) readByte(isInput);
      frame.byCmd = byFrame[index++] = (byte) readByte(isInput);
      int iNbParams = readByte(isInput);
      byFrame[index++] = (byte) iNbParams;
      frame.byParams = new byte[iNbParams];
      for (int i = 0; i < iNbParams; i++) frame.byParams[i] = byFrame[index++] = (byte) readByte(isInput);
      if (hasCRC(byMode)) {
        int iCRC = (readByte(isInput) << 8) | readByte(isInput);
        if (iCRC != crc(byFrame, 0, index)) continue;
      }

      byte[] byReply = nextReply(frame);
      if (byReply == null) continue;

      // mode [address] answer length data [CRC], in the frame's own mode
      byte[] byOut = new byte[byReply.length + 4];
      index = 0;
      byOut[index++] = byMode;
      if (hasAddress(byMode)) byOut[index++] = frame.byAddress;
      System.arraycopy(byReply, 0, byOut, index, byReply.length);
      index += byReply.length;
      if (hasCRC(byMode)) {
        int iCRC = crc(byOut, 1, index) ^ (boWrongCRC ? 0xFFFF : 0);
        byOut[index++] = (byte) (iCRC >> 8);
        byOut[index++] = (byte) iCRC;
      }
      osOutput.write(byOut, 0, index);
      osOutput.flush();
    }
  }

  protected static byte[] fromHex(String strHex) {
    byte[] byData = new byte[strHex.length() / 2];
    for (int i = 0; i < byData.length; i++) byData[i] = (byte) Integer.parseInt(strHex.substring(2 * i, 2 * i + 2), 16);
    return byData;
  }

  /**
    * runs the stand-in alone : PORT [CMD=HEXDATA | CMD=HEXBLOCK:HEXBLOCK:...]...
    * (a value with ':' is a block-mode reply, one block between each ':'; every reply answers every frame of its command)
    */
  public static void main(String[] args) throws IOException, InterruptedException {
    TSTXeReaderStandIn standIn = new TSTXeReaderStandIn(Integer.parseInt(args[0]));
    standIn.boKeepReplies = true;
    for (int i = 1; i < args.length; i++) {
      int iCmd = Integer.parseInt(args[i].substring(0, args[i].indexOf('=')), 16);
      String strValue = args[i].substring(args[i].indexOf('=') + 1);
      if (strValue.indexOf(':') < 0) {
        byte[] byData = fromHex(strValue);
        int[] iData = new int[byData.length];
        for (int j = 0; j < byData.length; j++) iData[j] = byData[j];
        standIn.queueReply(iCmd, iData);
      } else {
        List<byte[]> blocks = new ArrayList<byte[]>();
        for (String strBlock : strValue.split(":")) if (strBlock.length() > 0) blocks.add(fromHex(strBlock));
        standIn.queueBlocks(iCmd, blocks.toArray(new byte[0][]));
      }
    }
    System.out.println("STXe reader stand-in listening on 127.0.0.1:" + standIn.getPort());
    Thread.currentThread().join();
  }
}

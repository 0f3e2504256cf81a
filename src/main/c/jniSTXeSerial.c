/*
 * jniSTXeSerial : the native half of com.bridedor.protocol.stxe.TSTXeSerialNative
 * STXe frames on a Linux serial line (termios)
 *
 * the serial line opened is $STXE_SERIAL_PREFIX followed by the port number
 * ("/dev/ttyS" when the variable is not set)
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <poll.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <termios.h>
#include <unistd.h>

/* STXe modes, as in TSTXe */
#define STANDARD_MODE     0x02
#define UNSECURED_MODE    0x06
#define UNADDRESSED_MODE  0x0E
#define FAST_MODE         0x1E

/* status codes, as mapped by TSTXeSerialNative.cmdExec() */
#define NATIVE_NO_ERROR         0
#define NATIVE_UNKNOWN_MODE    -1
#define NATIVE_CRC_ERROR       -2
#define NATIVE_NO_FRAME        -3
#define NATIVE_TIMEOUT         -4
#define NATIVE_REPLY_CUT       -5
#define NATIVE_REPLY_TOO_LARGE -6
#define NATIVE_WRITE_FAILED    -7
#define NATIVE_READ_FAILED     -8
#define NATIVE_LINE_LOST       -9

/* the CRC as TSTXe computes it, one byte at a time */
static int addByteToCRC(unsigned char byData, int iCRC)
{
  int j;

  iCRC ^= byData;
  for (j = 0; j < 8; j++)
  {
    if ((iCRC & 0x0001) == 1)
    {
      iCRC >>= 1;
      iCRC ^= 0x8408;
    }
    else iCRC >>= 1;
  }
  return iCRC;
}

/* does the mode carry an address byte ? */
static int hasAddress(unsigned char byMode)
{
  return (byMode == STANDARD_MODE) || (byMode == UNSECURED_MODE);
}

/* does the mode carry a CRC ? */
static int hasCRC(unsigned char byMode)
{
  return (byMode == STANDARD_MODE) || (byMode == UNADDRESSED_MODE);
}

static speed_t toSpeed(int iSpeed)
{
  switch (iSpeed)
  {
    case 1200   : return B1200;
    case 2400   : return B2400;
    case 4800   : return B4800;
    case 9600   : return B9600;
    case 19200  : return B19200;
    case 38400  : return B38400;
    case 57600  : return B57600;
    case 115200 : return B115200;
    case 230400 : return B230400;
    default     : return B0;
  }
}

JNIEXPORT jint JNICALL Java_com_bridedor_protocol_stxe_TSTXeSerialNative_native_1open
  (JNIEnv *env, jclass cls, jint iPort, jint iSpeed)
{
  char strDevice[512];
  const char *strPrefix = getenv("STXE_SERIAL_PREFIX");
  struct termios tio;
  speed_t speed = toSpeed(iSpeed);
  int fd;

  if (speed == B0) return -1;
  if (strPrefix == NULL) strPrefix = "/dev/ttyS";
  snprintf(strDevice, sizeof(strDevice), "%s%d", strPrefix, (int) iPort);

  fd = open(strDevice, O_RDWR | O_NOCTTY);
  if (fd < 0) return -1;

  // raw 8N1 at the given speed
  if (tcgetattr(fd, &tio) != 0)
  {
    close(fd);
    return -1;
  }
  cfmakeraw(&tio);
  tio.c_cflag &= ~(CSTOPB | PARENB | CRTSCTS);
  tio.c_cflag |= CS8 | CLOCAL | CREAD;
  tio.c_cc[VMIN] = 0;
  tio.c_cc[VTIME] = 0;
  cfsetispeed(&tio, speed);
  cfsetospeed(&tio, speed);
  if (tcsetattr(fd, TCSANOW, &tio) != 0)
  {
    close(fd);
    return -1;
  }
  return fd;
}

JNIEXPORT jint JNICALL Java_com_bridedor_protocol_stxe_TSTXeSerialNative_native_1close
  (JNIEnv *env, jclass cls, jint iHandle)
{
  return (close(iHandle) == 0) ? 0 : -1;
}

/* reads one byte within the time-out : 1 read, 0 time-out, or a negative status */
static int readByte(int fd, int iTimeout, unsigned char *byChar)
{
  struct pollfd pfd;
  int iResult;

  pfd.fd = fd;
  pfd.events = POLLIN;
  do iResult = poll(&pfd, 1, iTimeout); while ((iResult < 0) && (errno == EINTR));
  if (iResult < 0) return NATIVE_READ_FAILED;
  if (iResult == 0) return 0;
  if ((pfd.revents & POLLIN) == 0) return NATIVE_LINE_LOST;

  do iResult = read(fd, byChar, 1); while ((iResult < 0) && (errno == EINTR));
  if (iResult == 0) return NATIVE_LINE_LOST;
  if (iResult < 0) return (errno == EIO) ? NATIVE_LINE_LOST : NATIVE_READ_FAILED;
  return 1;
}

JNIEXPORT jint JNICALL Java_com_bridedor_protocol_stxe_TSTXeSerialNative_native_1cmdExec
  (JNIEnv *env, jclass cls, jint iHandle, jint iTimeout, jbyte byMode, jbyte byAddress, jbyte byCmd,
   jint iNbParams, jbyteArray byParams, jbyteArray byReplyBytes)
{
  unsigned char byFrame[300];
  unsigned char byReply[4096];
  unsigned char byChar, byFrameMode = 0;
  int iReplySize = (*env)->GetArrayLength(env, byReplyBytes);
  int index = 0, iWritten = 0, iResult, iCRC, i;
  int iFrameProgress = 0, iGotBytes = 0, iNbData = 0, iDataCount = 0;
  int iBlockMode = 0, iBlockDataLen = 0, iFrameCRC = 0, iCalcCRC = 0;

  if ((byMode != STANDARD_MODE) && (byMode != UNSECURED_MODE) && (byMode != UNADDRESSED_MODE) && (byMode != FAST_MODE))
    return NATIVE_UNKNOWN_MODE;
  if (iNbParams > 255) iNbParams = 255;
  if (iReplySize > (int) sizeof(byReply)) iReplySize = sizeof(byReply);

  // build the frame as TSTXe.cmdExec() does
  byFrame[index++] = (unsigned char) byMode;
  if (hasAddress(byMode)) byFrame[index++] = (unsigned char) byAddress;
  byFrame[index++] = (unsigned char) byCmd;
  byFrame[index++] = (unsigned char) iNbParams;
  (*env)->GetByteArrayRegion(env, byParams, 0, iNbParams, (jbyte *) (byFrame + index));
  index += iNbParams;
  if (hasCRC(byMode))
  {
    iCRC = 0;
    for (i = 1; i < index; i++) iCRC = addByteToCRC(byFrame[i], iCRC);
    byFrame[index++] = (unsigned char) ((iCRC >> 8) & 0xFF);
    byFrame[index++] = (unsigned char) (iCRC & 0xFF);
  }

  // drop pending input, then send the frame
  tcflush(iHandle, TCIFLUSH);
  while (iWritten < index)
  {
    iResult = write(iHandle, byFrame + iWritten, index - iWritten);
    if ((iResult < 0) && (errno == EINTR)) continue;
    if (iResult <= 0) return NATIVE_WRITE_FAILED;
    iWritten += iResult;
  }

  // read the reply as TSTXe.analyseIncomingChar() does : [address, answer, length, data...]
  while (1)
  {
    iResult = readByte(iHandle, iTimeout, &byChar);
    if (iResult < 0) return iResult;
    if (iResult == 0)
    {
      if (iFrameProgress != 0) return NATIVE_REPLY_CUT;
      return iGotBytes ? NATIVE_NO_FRAME : NATIVE_TIMEOUT;
    }
    iGotBytes = 1;

    switch (iFrameProgress)
    {
      case 0 :  // frame start
                if ((byChar != STANDARD_MODE) && (byChar != UNSECURED_MODE) && (byChar != UNADDRESSED_MODE) && (byChar != FAST_MODE))
                  break;
                byFrameMode = byChar;
                iCalcCRC = 0;
                byReply[0] = 0x00;
                iFrameProgress = hasAddress(byFrameMode) ? 1 : 2;
                break;
      case 1 :  // sender's address
                byReply[0] = byChar;
                iCalcCRC = addByteToCRC(byChar, iCalcCRC);
                iFrameProgress = 2;
                break;
      case 2 :  // answer
                byReply[1] = byChar;
                iCalcCRC = addByteToCRC(byChar, iCalcCRC);
                iFrameProgress = 3;
                break;
      case 3 :  // reply data length, 0xFF for a block-mode reply
                byReply[2] = byChar;
                iCalcCRC = addByteToCRC(byChar, iCalcCRC);
                iNbData = byChar;
                iBlockMode = (iNbData == 0xFF) ? 1 : 0;
                iBlockDataLen = 0;
                iDataCount = 0;
                iFrameProgress = (iNbData == 0) ? 5 : 4;
                break;
      case 4 :  // data byte
                if (3 + iDataCount >= iReplySize) return NATIVE_REPLY_TOO_LARGE;
                byReply[3 + iDataCount++] = byChar;
                iCalcCRC = addByteToCRC(byChar, iCalcCRC);
                if (iBlockMode == 0)
                {
                  if (iDataCount == iNbData) iFrameProgress = 5;
                }
                else if (iBlockMode == 1)
                {
                  // block length, or 0xFF at the end of the blocks
                  if (byChar == 0xFF) iFrameProgress = 5;
                  else
                  {
                    iBlockMode = (byChar == 0) ? 1 : 2;
                    iBlockDataLen += byChar + 1;
                  }
                }
                else if (iDataCount == iBlockDataLen) iBlockMode = 1;
                break;
      case 6 :  // first CRC byte
                iFrameCRC = byChar << 8;
                iFrameProgress = 7;
                break;
      case 7 :  // second CRC byte
                iFrameCRC |= byChar;
                if (iFrameCRC != iCalcCRC) return NATIVE_CRC_ERROR;
                iFrameProgress = 8;
                break;
    }

    // data over : CRC bytes follow, where the mode has them
    if (iFrameProgress == 5) iFrameProgress = hasCRC(byFrameMode) ? 6 : 8;

    // frame complete
    if (iFrameProgress == 8)
    {
      (*env)->SetByteArrayRegion(env, byReplyBytes, 0, 3 + iDataCount, (jbyte *) byReply);
      return NATIVE_NO_ERROR;
    }
  }
}

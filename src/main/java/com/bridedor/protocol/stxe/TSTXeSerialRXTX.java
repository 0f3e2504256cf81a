package com.bridedor.protocol.stxe;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*!

	Class TSTXeSerialRXTX represents a STX-E protocol
	handler for serial connections using the RXTX serial
	access library.
*/
public class TSTXeSerialRXTX extends TSTXe {
	
	//===============
	// Static access
	//===============
	public static final String TSTXESERIAL_VERSION="1.1.0";
	
	
	//==========
	// Internals
	//==========
	protected CommPortIdentifier portId;
	protected SerialPort serialPort;
	

	//=============
	// Constructors
	//=============
	/*!
		Default empty constructor.
	*/
	public TSTXeSerialRXTX() { }

	
	/*!
		Direct construction and connection with preferred
		speed as parameter.
		
		@param strPortName means the serial port name to look up.
		@param iSpeed means 9600, 115200 or whatever else the
		driver and system can do.
		@throws TSTXeErrorException
	*/
	public TSTXeSerialRXTX(String strPortName,int iSpeed) throws TSTXeErrorException {
		open(strPortName,iSpeed);
	}
	
	
	//================
	// Public overload
	//================		
	/*!
		Open will connect the system to the underlying reader
		using the supplied serial port and speed.
		
		@param strPortName means the serial port name to look up.
		@param iSpeed means 9600, 115200 or whatever else the
		driver and system can do.
		@throws TSTXeErrorException
	*/
	public void open(String strPortName,int iSpeed) throws TSTXeErrorException {
		// open() refuses a second call until close() has cleared boOpened, so the port and streams
		// of a live connection are never replaced.
		if (boOpened==true)
			throw new TSTXeErrorException("open()",TSTXeErrorException.STXE_ERROR_MEDIA_ALREADY_OPENED,(byte)0);
		
		try {
			// A name the RXTX driver does not list is reported as STXE_ERROR_UNKNOWN_SERIAL_PORT
			// before any port is opened.
			this.portId=CommPortIdentifier.getPortIdentifier(strPortName);
		}
		catch (NoSuchPortException ex) {
			throw new TSTXeErrorException("open()",TSTXeErrorException.STXE_ERROR_UNKNOWN_SERIAL_PORT,(byte)0);
		}
		
		try {
			// The string is the owner name RXTX records for the port, and 2000 is how many
			// milliseconds to wait for another owner to release it.
			this.serialPort=(SerialPort)portId.open("Bridedor STXe Protocol",2000);
		}
		catch (PortInUseException ex) {
			throw new TSTXeErrorException("open()",TSTXeErrorException.STXE_ERROR_SERIAL_PORT_IN_USE,(byte)0);
		}
		
		try {
			// The line is always 8 data bits, 1 stop bit and no parity; only the speed comes from
			// the caller.
			serialPort.setSerialPortParams(iSpeed,SerialPort.DATABITS_8,SerialPort.STOPBITS_1,SerialPort.PARITY_NONE);
		}
		catch (UnsupportedCommOperationException ex) {
			// Here and below the port is closed before throwing, so a failed open does not leave
			// it held.
			serialPort.close();
			throw new TSTXeErrorException("open()",TSTXeErrorException.STXE_ERROR_SERIAL_PORT_PARAMETERS,(byte)0);
		}
		
		OutputStream streamOutput;
		InputStream streamInput;
		
		try {
			streamOutput=serialPort.getOutputStream();
			streamInput=serialPort.getInputStream();
		}
		catch (IOException ex) {
			serialPort.close();
			throw new TSTXeErrorException("open()",TSTXeErrorException.STXE_ERROR_IO,(byte)0);
		}
		
		// From here the TSTXe base overload works on the two streams alone.
		open(streamInput,streamOutput); // We're connected !
	}
	
	
	/*!
		Close disconnects the system from the underlying reader.
		@throws TSTXeErrorException
	*/
	public void close() throws TSTXeErrorException {
		if (boOpened==false)
			throw new TSTXeErrorException("close()",TSTXeErrorException.STXE_ERROR_MEDIA_NOT_OPENED,(byte)0);
		
		// portId and serialPort keep their objects; a later open() overwrites them.
		serialPort.close();
		boOpened=false;
	}
	
	
	/*!
		isConnected will return false if the connection
		was not opened, true otherwise.
		@return <b>true</b> or <b>false</b> based on the connection's
		state.
	*/
	public boolean isConnected() {
		return boOpened;
	}
	
	
	//==================
	// Protected Methods
	//==================	
	protected boolean setInputStreamReadTimeout(int iLocalTimeout) {
		try {
			// The timeout is in milliseconds; false tells the caller the driver cannot set one.
			serialPort.enableReceiveTimeout(iLocalTimeout);
			return true;
		}
		catch (UnsupportedCommOperationException ex) {
			return false;
		}
	}
}

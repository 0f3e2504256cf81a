package com.bridedor.protocol.stxe;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * STX-E protocol handler over a TCP socket; open(String,int) must succeed before any command.
 */
public class TSTXeTCP extends TSTXe {
	
	//===============
	// Static access
	//===============
	public static final String TSTXETCP_VERSION="1.1.0";
	
	
	//==========
	// Internals
	//==========
	protected Socket soSocket;	
	
	
	//=============
	// Constructors
	//=============
	/*!
		Basic constructor : prepares the protocol handler
		for a socket connection.  The open() call must
		be made to start the actual connection.
	*/
	public TSTXeTCP() {
	}
	
	
	/*!
		Direct construction and connection.
		
		@param strHost must be an host name or IPv4/6 address.
		@param iPort must correspond to the socket TCP port.
		@throws TSTXeErrorException
	*/ 
	public TSTXeTCP(String strHost,int iPort) throws TSTXeErrorException {
		open(strHost,iPort);
	}
	
	
	//================
	// Public overload
	//================	
	/*!
		Open will connect the system to the underlying reader
		using the supplied tcp hostname/ip and port.
		
		@param strHost must be an accessible reference to
		the reader's hostname or ip address.
		@param iPort must correspond to the socket TCP port.		
		@throws TSTXeErrorException
	*/
	public void open(String strHost,int iPort) throws TSTXeErrorException {
		// A second open() while connected is refused, so soSocket is never replaced under a live
		// connection.
		if (boOpened==true)
			throw new TSTXeErrorException("open()",TSTXeErrorException.STXE_ERROR_MEDIA_ALREADY_OPENED,(byte)0);
		
		InetAddress addHost;
		
		try {
			// Accepts a host name or a literal IPv4/IPv6 address; resolution failure maps to
			// STXE_ERROR_UNKNOWN_HOST.
			addHost=InetAddress.getByName(strHost);
		}
		catch (UnknownHostException ex) {
			throw new TSTXeErrorException("open()",TSTXeErrorException.STXE_ERROR_UNKNOWN_HOST,(byte)0);
		}
		
		try {
			// This constructor connects at once and blocks until the connect succeeds or fails.
			soSocket=new Socket(addHost,iPort);
		}
		catch (IOException ex) { // Perhaps network problems.
			throw new TSTXeErrorException("open()",TSTXeErrorException.STXE_ERROR_CONNECTION,(byte)0);
		}
		
		OutputStream streamOutput;
		InputStream streamInput;
		
		try {
			streamOutput=soSocket.getOutputStream();
			streamInput=soSocket.getInputStream();			
		}
		catch (IOException ex) { // File descriptor problem.
			// The socket is closed before the IO error is thrown; if that close itself fails,
			// STXE_ERROR_CLOSE_CONNECTION is thrown instead.
			try {
				soSocket.close();
			}
			catch (IOException exa) {
				throw new TSTXeErrorException("open()",TSTXeErrorException.STXE_ERROR_CLOSE_CONNECTION,(byte)0);
			}
			throw new TSTXeErrorException("open()",TSTXeErrorException.STXE_ERROR_IO,(byte)0);
		}
		
		open(streamInput,streamOutput); // Socket is now open.
	}
	
	
	/*!
		Close disconnects the system from the underlying reader.
		@throws TSTXeErrorException
	*/
	public void close() throws TSTXeErrorException {
		if (boOpened==false)
			throw new TSTXeErrorException("close()",TSTXeErrorException.STXE_ERROR_MEDIA_NOT_OPENED,(byte)0);
		
		// If close throws, boOpened stays true, so the caller may retry close().
		try {
			soSocket.close();
		}
		catch (IOException ex) {
			throw new TSTXeErrorException("close()",TSTXeErrorException.STXE_ERROR_CLOSE_CONNECTION,(byte)0);
		}
		boOpened=false;
	}
	
	
	/*!
		isConnected will return false if the connection
		was not opened or the socket reports it is not connected,
		true otherwise.
		@return <b>true</b> or <b>false</b> based on the connection's
		state.
	*/
	public boolean isConnected() {
		if (boOpened==false)
			return false;
		
		// Consolidate against the socket itself :
		boolean boReturnValue;
		
		try {
			boReturnValue=soSocket.isConnected();
		}
		catch (Exception ex) {
			boReturnValue=true;
		}
		
		return boReturnValue;
	}
	
	
	//==================
	// Protected Methods
	//==================	
	protected boolean setInputStreamReadTimeout(int iLocalTimeout) {
		try {
			// In milliseconds; 0 means reads wait without limit.
			soSocket.setSoTimeout(iLocalTimeout);
			return true;
		}
		catch	(SocketException ex) {
			return false;
		}
	}
}

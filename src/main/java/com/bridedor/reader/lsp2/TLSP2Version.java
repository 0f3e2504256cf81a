package com.bridedor.reader.lsp2;

import com.bridedor.util.TVersion;

/*!
	A the LSP2Version object will hold information
	about the reader's hardware and software label.
*/
public class TLSP2Version {
	
	//===============
	// Static access
	//===============
	public static final String TLSP2VERSION_VERSION="1.0.0";
	
	
	//=============
	// Descriptions
	//=============
	/*!
		The reader's model reference (descriptor).  
	*/
	public String strReaderReference;
	
	/*!
		The reader's model name (descriptor).
	*/
	public String strReaderName;
	
	/*!
		The reader's DSP version is stored
		in this raw structure.
	*/
	public TVersion dspVersion;
	
	/*!
		The reader's STX-E firmware version is stored
		in this raw structure.
	*/
	public TVersion stxVersion;
	
	
	//===================
	// Software Constant
	//===================
	/*!
		The following constants represent the text strings
		of the supported readers.
	*/
	protected static final String strRefLSP2="LF11232";		
	protected static final String strNameLSP2="Bridedor Medio L-SP2";
	protected static final String strRefLSP2ReadID="LF11915";		
	protected static final String strNameLSP2ReadID="Bridedor Medio L-SP2 (Read ID)";
	protected static final String strRefLSP2ReadIDAFI="LF12252";	
	protected static final String strNameLSP2ReadIDAFI="Bridedor Medio L-SP2 (Read ID, AFI)";		
	
	
	//=============
	// Constructors
	//=============
	/*!
		The constructor stores the reference, derives the
		reader name from it and stores both versions.
	*/
	public TLSP2Version(String strReference,TVersion dspVer,TVersion stxVer) {
		strReaderReference=strReference;
		// The name is derived once here, so a later change to strReaderReference does not update
		// strReaderName.
		strReaderName=ReferenceToName(strReference);
		dspVersion=dspVer;
		stxVersion=stxVer;
	}
			
			
	//==================
	// Public Operations
	//==================
	/*!
		The toString method will create a string
		representing the object.
		
		@return The reader name followed by its reference,
		DSP version and STX-E version in parentheses.
	*/
	public String toString() {
		return strReaderName+" (Ref "+strReaderReference+" Dsp v"+dspVersion.toString(true,false)+" STX v"+stxVersion.toString(false,false)+")";
	}
	
	
	//==================
	// Protected methods
	//==================		
	/*!
		Must return the name of a reader's reference.
	*/
	protected static String ReferenceToName(String strRef) {
		// The match is exact and case-sensitive, so any extra characters in the reference from the
		// reader give the generic unknown name.
		if (strRef.equals(strRefLSP2)==true)
			return strNameLSP2;
		else if (strRef.equals(strRefLSP2ReadID)==true)
			return strNameLSP2ReadID;
		else if (strRef.equals(strRefLSP2ReadIDAFI)==true)
			return strNameLSP2ReadIDAFI;
		else
			return "Bridedor Unknown Reader";
	}	
}

/*
 * Pairs a reader's hardware reference with its firmware version and a display name. The
 * constructor looks the reference up in a fixed table of reference and name constants through
 * ReferenceToName() and stores the name once. toString() then prints the name, reference and
 * firmware together.
 */
package com.bridedor.reader.medios00x;

import com.bridedor.util.TVersion;

public class TMedioS00xVersion
{
	static public final String TMEDIOS00XVERSION_VERSION = "1.1.0";  // This class's version

	public String strReaderReference;
	public String strReaderName;
	public TVersion firmwareVersion;

	
	protected static final String strRefMedioS001 = "SWP102831";
	protected static final String strNameMedioS001 = "Bridedor Medio S001 Rev 1";
	protected static final String strRefMedioS001R2 = "LF10149-S001R2";
	protected static final String strNameMedioS001R2 = "Bridedor Medio S001 Rev 2";
	protected static final String strRefMedioS002 = "LF10149";
	protected static final String strNameMedioS002 = "Bridedor Medio S002";
	protected static final String strRefMedioS003 = "LF11501";
	protected static final String strNameMedioS003 = "Bridedor Medio S003";
	protected static final String strRefLPS1 = "LF10149-LPS1";
	protected static final String strNameLPS1 = "Bridedor Library Programming Station Rev 1";
	protected static final String strRefLHR1 = "LF10149-LHR1";
	protected static final String strNameLHR1 = "Bridedor Library Handheld Reader Rev 1";
	protected static final String strRefTRPS1 = "LF10149-TRPS1";
	protected static final String strNameTRPS1 = "Bridedor Textile Rental Programming Station Rev 1";
	protected static final String strRefTRHR1 = "LF10149-TRHR1";
	protected static final String strNameTRHR1 = "Bridedor Textile Rental Handheld Reader Rev 1";
	protected static final String strRefMedioS017R2 = "LF10149-DV2";
	protected static final String strNameMedioS017R2 = "Bridedor Medio S017 Rev 2";
	

	public TMedioS00xVersion(String strReference,  // HW reference
			         				TVersion firmwareVer)  // Firmware version
	{
		this.strReaderReference = strReference;
		// The name is worked out only here, so setting strReaderReference later leaves
		// strReaderName unchanged. A null reference throws NullPointerException during the lookup.
		this.strReaderName = ReferenceToName(strReference);
		this.firmwareVersion = firmwareVer;
	}
	
	public String toString()
	{

		// The firmware shows as major.minor, with no build number and no padding: "LF11501" with
		// version 2.5.7 gives "Bridedor Medio S003 (Ref LF11501 Firmware v2.5)". firmwareVersion
		// must not be null.
		return this.strReaderName + " (Ref " + this.strReaderReference
				+ " Firmware v" + this.firmwareVersion.toString(false, false) + ")";
	}

	protected static String ReferenceToName(String strRef)
	{
		// Matching is exact and case-sensitive, and the first equal reference wins. Anything not
		// listed gets the generic unknown-reader name, so "lf11501" is not recognised.
		if (strRef.equals(strRefMedioS001))
			return strNameMedioS001;
		else if (strRef.equals(strRefMedioS001R2))
			return strNameMedioS001R2;
		else if (strRef.equals(strRefMedioS002))
			return strNameMedioS002;
		else if (strRef.equals(strRefMedioS003))
			return strNameMedioS003;
		else if (strRef.equals(strRefLPS1))
			return strNameLPS1;
		else if (strRef.equals(strRefLHR1))
			return strNameLHR1;
		else if (strRef.equals(strRefTRPS1))
			return strNameTRPS1;
		else if (strRef.equals(strRefTRHR1))
			return strNameTRHR1;
		else if (strRef.equals(strRefMedioS017R2))
			return strNameMedioS017R2;
		else
			return "Bridedor Unknown Reader";
	}
}

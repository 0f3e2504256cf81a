package com.bridedor.reader.lsp2;

/*!
	The object holds the noise levels of the three
	antenna channels.
*/
public class TLSP2NoiseLevel {
	///////////////////////
	// P U B L I C   F I E L D S
	///////////////////////
	/*!
		This unsigned variable tells the value of
		the top antenna's noise level.
	*/
	public int iTopAntenna;
	
	
	/*!
		This unsigned variable tells the value of
		the center antenna's noise level.
	*/	
	public int iCenterAntenna;
	
	
	/*!
		This unsigned variable tells the value of
		the bottom antenna's noise level.
	*/	
	public int iBottomAntenna;
	
	
	///////////////////////////
	// C O N S T R U C T O R S
	///////////////////////////
	/*!
		The constructor stores the three noise levels.
	
		@param iTop noise strength
		@param iCenter noise strength
		@param iBottom noise strength
	*/
	public TLSP2NoiseLevel(int iTop,int iCenter,int iBottom) {
		// Each level is an unsigned byte, 0 to 255, as read by TLSP2.getNoiseLevel(); no range
		// check is made here.
		iTopAntenna=iTop;
		iCenterAntenna=iCenter;
		iBottomAntenna=iBottom;
	}
}

/*
 * Holds one yes/no flag per tag family that a reader can handle, and turns them into text. The
 * constructor sets every flag to false through clear(), which can also reset an object for reuse;
 * toString() then prints one line per flag.
 */
package com.bridedor.reader.medios00x;

public class TMedioS00xFeatures
{
	static public final String TMEDIOS00XFEATURES_VERSION = "1.1.0";  // This class's version

	public boolean boC210_C240;  // C210 or C240 supported ?
	public boolean boC220;  // C220 supported ?
	public boolean boC270;  // C270 supported ?
	public boolean boTagIt;  // TagIt supported ?
	public boolean boISO15693_C370;  // ISO15693/C370 supported ? 
	public boolean boC320;  // C320 supported ? 
	
	public TMedioS00xFeatures()
	{
		this.clear();
	}
	
	public void clear()
	{
		this.boC210_C240 = false;
		this.boC220 = false;
		this.boC270 = false;
		this.boTagIt = false;
		this.boISO15693_C370 = false;
		this.boC320 = false;
	}
	
	public String toString()
	{
		String myString = new String("");
		
		// Each line reads "Label:  Supported" or "Label:  Not supported" and ends with a newline,
		// so the whole result ends with one too.
		myString += "C210/C240:  " + (this.boC210_C240 ? "Supported" : "Not supported") + '\n';
		myString += "C220:  " + (this.boC220 ? "Supported" : "Not supported") + '\n';
		myString += "C270:  " + (this.boC270 ? "Supported" : "Not supported") + '\n';
		myString += "TagIt:  " + (this.boTagIt ? "Supported" : "Not supported") + '\n';
		myString += "ISO15693/C370:  " + (this.boISO15693_C370 ? "Supported" : "Not supported") + '\n';
		myString += "C320:  " + (this.boC320 ? "Supported" : "Not supported") + '\n';
		
		return myString;
	}
}

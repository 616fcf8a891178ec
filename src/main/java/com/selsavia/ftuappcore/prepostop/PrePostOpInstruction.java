/*
 * Leaf item that holds the asset path of the page shown for an instruction.
 */
package com.selsavia.ftuappcore.prepostop;

public class PrePostOpInstruction extends PrePostOpCategory
{
	public String filePath;
	
	public PrePostOpInstruction(String title, String filePath)
    {
		super(title);
		this.filePath = filePath;
	}
}

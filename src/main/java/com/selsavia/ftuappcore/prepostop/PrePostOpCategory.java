/*
 * Node of a titled tree in which each item is either a nested category or an instruction leaf. It
 * is Serializable, so a node and its whole subtree can travel in an intent extra.
 */
package com.selsavia.ftuappcore.prepostop;

import java.io.Serializable;
import java.util.ArrayList;

public class PrePostOpCategory implements Serializable
{
	
	private String title;
	private ArrayList<PrePostOpCategory> items;
	
	public PrePostOpCategory(String title)
    {
		this.title = title;
		this.items = new ArrayList<PrePostOpCategory>();
	}
	
	public void addSubCategory(PrePostOpCategory category)
    {
		items.add(category);
	}

	public void addInstruction(PrePostOpInstruction instruction)
    {
		items.add(instruction);
	}

	public String getTitle()
    {
		return title;
	}

	public String toString()
    {
		return title;
	}

	/**
	 * Returns the live list rather than a copy, so changes made by callers alter this node.
	 */
	public ArrayList<PrePostOpCategory> getItems()
    {
		return items;
	}
	
}

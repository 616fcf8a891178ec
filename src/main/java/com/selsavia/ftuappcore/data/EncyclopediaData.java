package com.selsavia.ftuappcore.data;

/**
 * Title and description pair for one encyclopedia entry.
 */
public class EncyclopediaData
{
	public String title = "";
	public String description = "";
	
	public EncyclopediaData( String t, String d )
	{
		this.title = t;
		this.description = d;		
	}

	public String toString()
	{
		return title;
	}
}

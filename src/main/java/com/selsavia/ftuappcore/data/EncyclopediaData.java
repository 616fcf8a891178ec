/*
 * Title and description pair whose toString returns only the title, so widgets that render items
 * through toString show just the title.
 */
package com.selsavia.ftuappcore.data;

public class EncyclopediaData
{
	public String title = "";
	public String description = "";
	
	public EncyclopediaData( String title, String description )
	{
		this.title = title;
		this.description = description;		
	}

	public String toString()
	{
		return title;
	}
}

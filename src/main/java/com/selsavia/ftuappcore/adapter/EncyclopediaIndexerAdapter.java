/*
 * Lets a fast-scrolling list jump by first letter. buildSections walks the items once and records
 * each new upper-cased first letter with the position where it first appears. The SectionIndexer
 * methods answer from those two parallel lists. It runs in the constructor and again in
 * notifyDataSetChanged, before the base class notifies, so a change to the list must be followed
 * by that call.
 */
package com.selsavia.ftuappcore.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

/**
 * An ArrayAdapter whose fast-scroll sections are the first letters of its items, in list order.
 * The sections are worked out again whenever the list changes.
 */
public class EncyclopediaIndexerAdapter<T> extends ArrayAdapter<T> implements SectionIndexer
{
	private final List<T> mItems;
	private final ArrayList<String> mSections = new ArrayList<String>();
	private final ArrayList<Integer> mSectionPositions = new ArrayList<Integer>();

	public EncyclopediaIndexerAdapter( Context context, int resource, List<T> items )
	{
		super( context, resource, items );
		mItems = items;
		buildSections();
	}

	private static String letterOf( Object item )
	{
		String text = item.toString();
		// An item whose text is empty gets the empty string as its section.
		return text.length() > 0 ? text.substring( 0, 1 ).toUpperCase() : "";
	}

	private void buildSections()
	{
		mSections.clear();
		mSectionPositions.clear();
		for( int i = 0; i < mItems.size(); i++ )
		{
			String letter = letterOf( mItems.get( i ) );
			// Only a letter's first appearance counts, so unsorted items Bee, Ant, Bat give
			// sections B and A at positions 0 and 1, and Bat maps back to section 0.
			if( !mSections.contains( letter ) )
			{
				mSections.add( letter );
				mSectionPositions.add( i );
			}
		}
	}

	@Override
	public void notifyDataSetChanged()
	{
		buildSections();
		super.notifyDataSetChanged();
	}

	@Override
	public Object[] getSections()
	{
		return mSections.toArray();
	}

	@Override
	public int getPositionForSection( int section )
	{
		if( mSectionPositions.isEmpty() )
		{
			return 0;
		}
		// Out-of-range sections are clamped: with three sections, 5 returns the third section's
		// position and -1 the first's.
		return mSectionPositions.get( Math.max( 0, Math.min( section, mSectionPositions.size() - 1 ) ) );
	}

	@Override
	public int getSectionForPosition( int position )
	{
		if( position < 0 || position >= mItems.size() )
		{
			return 0;
		}
		return mSections.indexOf( letterOf( mItems.get( position ) ) );
	}
}

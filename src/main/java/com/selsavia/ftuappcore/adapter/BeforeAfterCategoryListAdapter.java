/*
 * Lists the before/after categories as single text rows, using the platform's simple_list_item_1
 * layout.
 */
package com.selsavia.ftuappcore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selsavia.ftuappcore.data.CategoriesData;

import java.util.ArrayList;

/**
 * One row per before/after category, showing its name.
 */
public class BeforeAfterCategoryListAdapter extends ArrayAdapter<CategoriesData>
{
	public BeforeAfterCategoryListAdapter( Context context, ArrayList<CategoriesData> data )
	{
		super( context, android.R.layout.simple_list_item_1, data );
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		// The base class inflates or reuses the row and sets its text from the item's toString;
		// that text is then replaced with the category's name field.
		TextView row = (TextView) super.getView( position, convertView, parent );
		row.setText( getItem( position ).name );
		return row;
	}
}

/*
 * Binds a cursor of device contacts to single text rows. newView inflates the platform's
 * simple_list_item_1, and bindView fills it from the column that MyContacts.getDisplayName names.
 */
package com.selsavia.ftuappcore.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.selsavia.ftuappcore.tools.MyContacts;

/**
 * One row per device contact, showing its display name.
 */
public class ContactListAdapter extends CursorAdapter
{
	public ContactListAdapter( Context context, Cursor cursor )
	{
		// Flags of 0 mean no auto-requery and no content observer, so the rows change only when
		// the adapter is given a different cursor.
		super( context, cursor, 0 );
	}

	@Override
	public View newView( Context context, Cursor cursor, ViewGroup parent )
	{
		return LayoutInflater.from( context ).inflate( android.R.layout.simple_list_item_1, parent, false );
	}

	@Override
	public void bindView( View view, Context context, Cursor cursor )
	{
		( (TextView) view ).setText( cursor.getString( cursor.getColumnIndex( MyContacts.getDisplayName() ) ) );
	}
}

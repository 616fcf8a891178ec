/*
 * Shows the device contacts in a list sorted by display name and lets the user pick one. A tap
 * returns the chosen contact's id as the action string of the result Intent, with RESULT_OK, and
 * closes the screen. The back button closes it without setting a result. The cursor opened in
 * onCreate is kept in a field so that the click handler can read from it and onDestroy can close
 * it.
 */
package com.selsavia.ftuappcore.tools;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.selsavia.ftuappcore.BaseActivity;
import com.selsavia.ftuappcore.R;
import com.selsavia.ftuappcore.adapter.ContactListAdapter;

public class ContactLayout extends BaseActivity {

    private Cursor cursor;

    @Override
    public int getLayoutXML() {
        return R.layout.contact_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Button backButton = (Button) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Rows are ordered by display name using the device locale's collation rather than plain
        // byte order.
        cursor = getContentResolver().query(MyContacts.getURI(), null, null, null, MyContacts.getDisplayName()+" COLLATE LOCALIZED ASC");
        ContactListAdapter contactListAdapter = new ContactListAdapter(context, cursor);

        ListView listView = (ListView) findViewById(R.id.lvListView);
        listView.setAdapter(contactListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves the shared cursor to the tapped row before its id column is read.
                cursor.moveToPosition(position);
                Intent res = new Intent();
                res.setAction(cursor.getString(cursor.getColumnIndex(MyContacts.getId())));
                setResult(RESULT_OK, res);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closed on every destroy; a recreated activity queries again in onCreate.
        cursor.close();
        super.onDestroy();
    }
}

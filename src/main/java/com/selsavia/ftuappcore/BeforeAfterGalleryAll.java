package com.selsavia.ftuappcore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.selsavia.ftuappcore.adapter.AlbumAdapter;
import com.selsavia.ftuappcore.data.CategoriesData;

/**
 * The category must be supplied with setData before this activity starts; msCategoriesData is not
 * saved across process death, and without it the activity closes.
 */
public class BeforeAfterGalleryAll extends BaseActivity {
	private static CategoriesData msCategoriesData;
	public static void setData(CategoriesData categoriesData) {
		msCategoriesData = categoriesData;
	}
	
	@Override
	public int getLayoutXML() {
		return R.layout.before_after_gallery_all;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (msCategoriesData == null) {
			finish();
			return;
		}

        TextView tvDone = (TextView) findViewById(R.id.tvDone);
        tvDone.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		GridView mGridView = (GridView) findViewById(R.id.myGrid);
	    mGridView.setAdapter(new AlbumAdapter(this, msCategoriesData.mPhotoData));
	    mGridView.setOnItemClickListener(new GridView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Return the selected position to the caller as the intent action
                Intent returnIntent = new Intent();
                // The position travels as the intent action string; BeforeAfterGalleryDetails
                // parses it back with Integer.parseInt.
                returnIntent.setAction(String.valueOf(position));
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });	    
	}
}

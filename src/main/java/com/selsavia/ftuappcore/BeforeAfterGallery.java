/*
 * Lists the before/after categories from the shared doctor data. Tapping a row hands that category
 * to BeforeAfterGalleryDetails through its static setData and opens it. With exactly one category
 * the list is skipped: the details screen opens at once and this activity finishes, so Back does
 * not return to a one-row list.
 */
package com.selsavia.ftuappcore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selsavia.ftuappcore.adapter.BeforeAfterCategoryListAdapter;
import com.selsavia.ftuappcore.data.SharedData;

public class BeforeAfterGallery extends BaseActivity {
	@Override
	public int getLayoutXML() {
		return R.layout.before_after_gallery;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ListView lvListView = (ListView) findViewById(R.id.lvListView);
		lvListView.setAdapter(new BeforeAfterCategoryListAdapter(this, SharedData.msDoctorInfoData.mCategoriesData));
		lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setData must come before startActivity, because the details screen reads the
				// static category in its onCreate.
				BeforeAfterGalleryDetails.setData(SharedData.msDoctorInfoData.mCategoriesData.get(position));
				Intent intent = new Intent(context, BeforeAfterGalleryDetails.class);
            	// If a details screen is already in this task, the activities above it are cleared
            	// instead of stacking another copy on top.
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
        if (SharedData.msDoctorInfoData.mCategoriesData.size() == 1) {
            BeforeAfterGalleryDetails.setData(SharedData.msDoctorInfoData.mCategoriesData.get(0));
            Intent intent = new Intent(context, BeforeAfterGalleryDetails.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
	}
}

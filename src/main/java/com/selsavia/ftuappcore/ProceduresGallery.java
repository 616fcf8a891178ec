/*
 * Builds the procedures screen from the shared doctor data: a title, an optional before-and-after
 * photos row, an optional YouTube row, a list of procedures and an optional footer. Each row or
 * list item opens another activity with CLEAR_TOP. Data for the photo details and procedure
 * screens is handed over through their static setData methods before they start, because those
 * screens read it in onCreate.
 */
package com.selsavia.ftuappcore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selsavia.ftuappcore.data.CategoriesData;
import com.selsavia.ftuappcore.data.ProcedureData;
import com.selsavia.ftuappcore.data.SharedData;
import com.selsavia.ftuappcore.listadapter.ProceduresAdapter;

public class ProceduresGallery extends BaseActivity
{
	@Override
	public int getLayoutXML()
	{
		return R.layout.procedures_and_gallery;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		TextView txtProcedureTitle = (TextView) findViewById(R.id.txtProcedureTitle);
		txtProcedureTitle.setText(SharedData.msDoctorInfoData.getProcedureType());

		FrameLayout flPhotos = (FrameLayout) findViewById(R.id.flPhotos);
		flPhotos.setOnClickListener(photosRowOnClickListener);

		// Without before-and-after photos, the row and its divider are hidden together so that no
		// divider is left dangling.
		if(!SharedData.msDoctorInfoData.hasBeforeAfterPhotos()){
			findViewById(R.id.before_after_divider).setVisibility(View.GONE);
			flPhotos.setVisibility(View.GONE);
		}

		FrameLayout flYoutube = (FrameLayout) findViewById(R.id.flYoutube);
		flYoutube.setOnClickListener(youtubeRowOnClickListener);
		// With no YouTube entries the row is hidden, so its listener can never fire.
		if (SharedData.msDoctorInfoData.mYoutubeData.isEmpty()) {
			flYoutube.setVisibility(View.GONE);
		}

		setUpRecyclerView();
		addFooter();

	}

	private void addFooter(){
		// The footer stays hidden unless footer text exists.
		if(SharedData.msDoctorInfoData.proceduresFooter!=null){

			TextView proceduresFooterTextView = (TextView) findViewById(R.id.txtProceduresFooter);
			proceduresFooterTextView.setVisibility(View.VISIBLE);
			proceduresFooterTextView.setText(SharedData.msDoctorInfoData.proceduresFooter);

		}
	}

	private final View.OnClickListener youtubeRowOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(context, MyWebView.class);
			// Only the first YouTube entry is opened; the row shows only when there is one.
			intent.setAction(SharedData.msDoctorInfoData.mYoutubeData.get(0).url);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	};

	private final View.OnClickListener photosRowOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			// With categories, the category gallery opens; without them, the flat photo list is
			// wrapped in a new CategoriesData and the details screen opens directly on it.
			if (SharedData.msDoctorInfoData.mCategoriesData.size() > 0) {
				Intent intent = new Intent(context, BeforeAfterGallery.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {

				CategoriesData data = new CategoriesData();
				data.mPhotoData = SharedData.msDoctorInfoData.mPhotoData;
				BeforeAfterGalleryDetails.setData(data);

				Intent intent = new Intent(context, BeforeAfterGalleryDetails.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	};
	
	private final View.OnClickListener proceduresItemOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			// The clicked view's tag must hold a ProcedureData, which the cast requires; it
			// becomes the static data that ProcedureDetails reads on start.
			ProcedureData data = (ProcedureData) v.getTag();
			ProcedureDetails.setData(data);

			Intent i = new Intent(context, ProcedureDetails.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	};

	private void setUpRecyclerView() {
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.proceduresRV);
		recyclerView.setHasFixedSize(true);
		// Nested scrolling is turned off so that the list scrolls together with the surrounding
		// layout rather than on its own.
		recyclerView.setNestedScrollingEnabled(false);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		// Each procedure row receives the shared click listener, which opens ProcedureDetails for
		// the row's tagged data.
		ProceduresAdapter proceduresAdapter = new ProceduresAdapter(SharedData.msDoctorInfoData.mProcedureData, proceduresItemOnClickListener);
		recyclerView.setAdapter(proceduresAdapter);
	}
}

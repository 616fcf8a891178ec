/*
 * Pages through the photos of one category, which must be handed in through setData before the
 * activity starts. The gallery's selection drives the screen: each change rewrites the "n of m"
 * title and the caption through refreshLayout, and frees the bitmaps five positions away. The Prev
 * and Next buttons, swipes reported by ViewOnTouchListener and a pick made on the
 * BeforeAfterGalleryAll grid all move that selection within 0 to size - 1. The contact button is
 * coloured and labelled from the doctor data and opens the contact screen, and finishing frees
 * every full-size bitmap.
 */
package com.selsavia.ftuappcore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selsavia.ftuappcore.adapter.GalleryListAdapter;
import com.selsavia.ftuappcore.data.CategoriesData;
import com.selsavia.ftuappcore.data.PhotoData;
import com.selsavia.ftuappcore.data.SharedData;
import com.selsavia.ftuappcore.tools.ViewOnTouchListener;
import com.selsavia.ftuappcore.views.CustomGallery;

public class BeforeAfterGalleryDetails extends BaseActivity implements ViewOnTouchListener.ViewEventInterface {
	/**
	 * Static so the list screen can pass the category without an Intent; the value is lost if the
	 * process dies.
	 */
	private static CategoriesData msCategoriesData;
	public static void setData(CategoriesData categoriesData) {
		msCategoriesData = categoriesData;
	}

    /**
     * Ties the see-all request to its result in onActivityResult.
     */
    private static final int REQUEST_ACTIVITY_SEE_ALL = 1;

	private CustomGallery gallery;
    private TextView titleText;
    private TextView descriptionText;
	@Override
	public int getLayoutXML() {
		return R.layout.before_after_gallery_details;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Brought back after the process died, the category is gone: back to the list.
		if (msCategoriesData == null) {
			finish();
			return;
		}

        titleText = (TextView)findViewById(R.id.txtTitle);
		gallery = (CustomGallery) findViewById(R.id.glImage);
		gallery.setAdapter(new GalleryListAdapter(this, msCategoriesData.mPhotoData));
		gallery.setHorizontalFadingEdgeEnabled(true);
		gallery.setFadingEdgeLength(0);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                refreshLayout();

				// Recycler Bitmap to save memory usage
                int curPos = gallery.getSelectedItemPosition();
                // Frees the bitmaps exactly five steps behind and five ahead, and only when both
                // of those photos exist. With 20 photos, selecting 7 releases photos 2 and 12,
                // while selecting 0..4 or 15..19 frees nothing.
                if (curPos >= 5 && curPos < msCategoriesData.mPhotoData.size() - 5) {

                    Log.i("APP", "Recycling bitmaps");

                    PhotoData photoData = msCategoriesData.mPhotoData.get(curPos - 5);
                    if (photoData.mBitmap != null) {
                        photoData.mBitmap.recycle();
                        photoData.mBitmap = null;
                    }
                    if (photoData.mBitmapThm != null) {
                        photoData.mBitmapThm.recycle();
                        photoData.mBitmapThm = null;
                    }
                    photoData = msCategoriesData.mPhotoData.get(curPos + 5);
                    if (photoData.mBitmap != null) {
                        photoData.mBitmap.recycle();
                        photoData.mBitmap = null;
                    }
                    if (photoData.mBitmapThm != null) {
                        photoData.mBitmapThm.recycle();
                        photoData.mBitmapThm = null;
                    }
                    System.gc();
                }
			}			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

		Button btnContact = (Button) findViewById(R.id.btnContact);
        String color = SharedData.msDoctorInfoData.mTheme.get("contact_us_gallery_button_color");
        if (color != null) {
            // Integer.decode reads forms such as "#3366CC" or "0x3366CC", and OR-ing in 0xFF000000
            // makes the colour opaque, giving 0xFF3366CC. SRC mode paints that colour in place of
            // the button background's own pixels.
            btnContact.getBackground().setColorFilter(0xFF000000|Integer.decode(color), PorterDuff.Mode.SRC);
        }
        // Labels the button with the practice name when one is set; otherwise it uses "Contact Dr.
        // " plus the last name.
        if (SharedData.msDoctorInfoData.hasPracticeName()) {
            btnContact.setText(String.format("Contact %s", SharedData.msDoctorInfoData.practice_name));
        } else {
            btnContact.setText(String.format("Contact Dr. %s", SharedData.msDoctorInfoData.lastname));
        }
		btnContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                Intent contactIntent = BottomNavigation.createIntent(BeforeAfterGalleryDetails.this, BottomNavigation.CONTACT_US);
                startActivity(contactIntent);
			}
		});
		
		TextView tvSeeAll = (TextView) findViewById(R.id.tvSeeAll);
		tvSeeAll.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The grid gets this same category object, so both screens work on one photo list
				// and its bitmaps.
				BeforeAfterGalleryAll.setData(msCategoriesData);
				Intent intent = new Intent(context, BeforeAfterGalleryAll.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, REQUEST_ACTIVITY_SEE_ALL);
			}
		});
		
		ImageView btnPrev = (ImageView) findViewById(R.id.btnPrev);
		btnPrev.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				int currPos = gallery.getSelectedItemPosition();
				currPos = currPos - 1; 
				// Stops at the first photo; pressing Prev there does nothing.
				if (currPos >= 0) {					
					gallery.setSelection(currPos);
				}
			}
		});
		
		ImageView btnNext = (ImageView) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				int currPos = gallery.getSelectedItemPosition();
				currPos = currPos + 1;  
				// Stops at the last photo, index size - 1.
				if (currPos < msCategoriesData.mPhotoData.size()) {
					gallery.setSelection(currPos);
				}
			}
		});
		
		descriptionText = (TextView) findViewById(R.id.txtDescription);
		// Swipes on the caption and on its scroll view come back here as OnViewEventNext and
		// OnViewEventPrevious.
		descriptionText.setOnTouchListener(new ViewOnTouchListener(this));

        ScrollView svContainerText = (ScrollView)findViewById(R.id.svContainer);
        svContainerText.setOnTouchListener(new ViewOnTouchListener(this));

        // Called last because it needs both titleText and descriptionText, and descriptionText is
        // found only just above. It fills the labels for the initial selection.
        refreshLayout();
	}
	
	private void refreshLayout() {
		// Positions start at 0, so the first of 12 photos reads "1 of 12".
		titleText.setText((gallery.getSelectedItemPosition()+1) + " of " + msCategoriesData.mPhotoData.size());
        descriptionText.setText(msCategoriesData.mPhotoData.get(gallery.getSelectedItemPosition()).caption);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_ACTIVITY_SEE_ALL && resultCode == Activity.RESULT_OK) {
            // The grid returns the tapped position as the intent action string, for example "3",
            // which is parsed back into an index. setSelection then fires onItemSelected, which
            // refreshes the labels.
            String selectedIndex = data.getAction();
            if (selectedIndex != null){
                gallery.setSelection(Integer.parseInt(selectedIndex));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Bitmaps are freed only on a real finish, not when the activity is recreated for a
        // configuration change. The null check covers an onCreate that finished early without a
        // category.
        if (isFinishing() && msCategoriesData != null) {
            // Recycle all Bitmaps and set to null for Garbage Collector
            for (int i = 0; i < msCategoriesData.mPhotoData.size(); ++i) {
                PhotoData curr = msCategoriesData.mPhotoData.get(i);
                if (curr.mBitmap != null) {
                    curr.mBitmap.recycle();
                    curr.mBitmap = null;
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void OnViewEventNext() {
        // Same bounds as the Next button: the selection moves only while a later photo exists.
        int currPos = gallery.getSelectedItemPosition();
        currPos = currPos + 1;
        if (currPos < msCategoriesData.mPhotoData.size()) {
            gallery.setSelection(currPos);
        }
    }

    @Override
    public void OnViewEventPrevious() {
        // Same bounds as the Prev button: the selection never goes below index 0.
        int currPos = gallery.getSelectedItemPosition();
        currPos = currPos - 1;
        if (currPos >= 0) {
            gallery.setSelection(currPos);
        }
    }
}

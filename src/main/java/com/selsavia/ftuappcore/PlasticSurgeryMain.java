/*
 * Lets the user pick a starting photo for the reshape screen: a bundled sample, a new camera shot
 * or an album image. The camera and album paths first check storage permissions, and
 * onRequestPermissionsResult resumes the chosen action once they are granted, or shows a snackbar
 * to retry or open settings. The picker or camera may be preceded by a bariatric tutorial that is
 * started with the same request code. onActivityResult resolves the returned content URI to a file
 * path, reads its EXIF rotation and passes both to PlasticSurgery through goToPlasticSurgery.
 */
package com.selsavia.ftuappcore;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selsavia.ftuappcore.data.DoctorInfoData;
import com.selsavia.ftuappcore.data.SharedData;

import java.io.IOException;
import java.util.UUID;

public class PlasticSurgeryMain extends BaseActivity {

	/**
	 * Set by takePhoto before the camera starts and read back in onActivityResult, since the
	 * camera saves into this URI and the result is matched only by its request code.
	 */
	private Uri cameraPhotoUri = null;

	public int getLayoutXML() {
		return R.layout.plastic_surgery_main;
	}

	/**
	 * Codes 1 and 2 tag permission requests so the permission callback knows which action to
	 * resume; 32123 and 32334 tag activity results from the picker and the camera.
	 */
	private static final int SELECT_PHOTO_REQUEST_CODE = 2;
	public static final int TAKE_PHOTO_REQUEST_CODE = 1;
	private static final int ACTIVITY_SELECT_IMAGE = 32123;
	private static final int REQUEST_IMAGE_CAPTURE = 32334;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Background
		try {
			Bitmap bitmap = Utils.getImageFromAsset(this, SharedData.ASSET_MAIN_BG);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
			LinearLayout rootLinearLayout = (LinearLayout) findViewById(R.id.llRoot);
			rootLinearLayout.setBackground(bitmapDrawable);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The header image is scaled to the screen's full pixel width.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screenWidth = displaymetrics.widthPixels;

		ImageView ivReshapeTop = (ImageView) findViewById(R.id.ivReshapeTop);
		ivReshapeTop.setImageBitmap(Utils.getImageFromAssetAutoResizeFullWidth(this, SharedData.ASSET_RESHAPE_TOP, screenWidth));

		// Sample photo button
		Button btnSamplePhoto = (Button) findViewById(R.id.btnSamplePhoto);
		btnSamplePhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Branches on the sample count: more than one opens a chooser; exactly one opens
				// the editor directly, with sample 0's asset path as the intent action and
				// isAssetFile set; none opens the editor with no image.
				if (SharedData.msDoctorInfoData.mSamplePhotos.size() > 1) {
					Intent intent = new Intent(context, SelectSamplePhoto.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (SharedData.msDoctorInfoData.mSamplePhotos.size() == 1) {
					Intent intent = new Intent(context, PlasticSurgery.class);
					intent.setAction(DoctorInfoData.getSamplePhotoFilePath(0));
					intent.putExtra("isAssetFile", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					goToPlasticSurgery(null, 0);
				}
			}
		});

		Button btnTakePhoto = (Button) findViewById(R.id.btnTakePhoto);
		btnTakePhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// requestStoragePermission returns false while a prompt is pending, and the photo
				// action then resumes from onRequestPermissionsResult.
				if (requestStoragePermission(TAKE_PHOTO_REQUEST_CODE)) {
					takePhoto();
				}
			}
		});

		Button btnPhotoFromAlbum = (Button) findViewById(R.id.btnPhotoFromAlbum);
		btnPhotoFromAlbum.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (requestStoragePermission(SELECT_PHOTO_REQUEST_CODE)) {
					selectPhoto();
				}
			}
		});

	}

	private void selectPhoto() {
		// Picks from the internal images store with any image MIME type; the chosen URI comes back
		// in onActivityResult under ACTIVITY_SELECT_IMAGE.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
		photoPickerIntent.setType("image/*");
		if(shouldShowBariatricTutorial()){
			showBariatricTutorial(photoPickerIntent, context, ACTIVITY_SELECT_IMAGE);
		} else {
			startActivityForResult(photoPickerIntent, ACTIVITY_SELECT_IMAGE);
		}
	}

	/**
	 * The tutorial receives the real target intent and request code as extras and is itself
	 * started for a result with that code, so whatever it returns reaches onActivityResult as if
	 * it came from the camera or picker.
	 */
	private void showBariatricTutorial(Intent i, Context context, int requestCode) {
		Intent intent = new Intent(context, BariatricTutorial.class);
		intent.putExtra("targetIntent", i);
		intent.putExtra("requestCode", requestCode);
		startActivityForResult(intent, requestCode);
	}

	private void takePhoto() {
		ContentValues values = new ContentValues();
		// A random UUID title gives each capture its own MediaStore row, and the inserted row's
		// URI is where the camera is told to save.
		String filename = UUID.randomUUID() + ".jpg";
		values.put(MediaStore.Images.Media.TITLE, filename);
		cameraPhotoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri);

		if(shouldShowBariatricTutorial()){
			showBariatricTutorial(takePictureIntent, context, REQUEST_IMAGE_CAPTURE);
		} else {
			startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
		}
	}

	/**
	 * Returns true only when both storage permissions are already held; otherwise it starts the
	 * system prompt with the given code and returns false.
	 */
	public boolean requestStoragePermission(int requestCode) {
		boolean res = true;
		if (!hasPermission()) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
			res = false;
		}
		return res;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Order matters: a rationale case offers to ask again; a grant resumes the action matching
		// the code; otherwise, with neither, the user is pointed to app settings, because the
		// prompt may no longer appear.
		if(shouldShowPermissionRationale()) {
			showStorageDeniedSnackBar(false, requestCode);
		} else if(hasPermission()){
			if(requestCode==TAKE_PHOTO_REQUEST_CODE){
				takePhoto();
			} else if(requestCode==SELECT_PHOTO_REQUEST_CODE){
				selectPhoto();
			}
		} else {
			showStorageDeniedSnackBar(true, requestCode);
		}

	}

	private boolean hasPermission() {
		return ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	private boolean shouldShowPermissionRationale() {
		return ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
				ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	private void showSnackBar(String action, View.OnClickListener listener) {
		Snackbar.make(findViewById(R.id.llRoot), getString(R.string.storage_permission_denied), Snackbar.LENGTH_LONG).
				setAction(action, listener).show();
	}

	/**
	 * With userSelectedDontAsk, the action opens this app's details settings page in a new task
	 * kept out of history and recents; otherwise it re-requests permission with the same code so
	 * the action resumes on grant.
	 */
	private void showStorageDeniedSnackBar(boolean userSelectedDontAsk, final int requestCode) {
		if(userSelectedDontAsk) {
			showSnackBar(getString(R.string.settings), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent settings = new Intent();
					settings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					settings.addCategory(Intent.CATEGORY_DEFAULT);
					settings.setData(Uri.parse("package:" + context.getPackageName()));
					settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					settings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					settings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.startActivity(settings);
				}
			});
		} else {
			showSnackBar(getString(R.string.continue_str), new View.OnClickListener() {
				public void onClick(View v) {
					requestStoragePermission(requestCode);
				}
			});
		}
	}

	/**
	 * Maps only the three plain rotation values, so ORIENTATION_ROTATE_270 gives 270, while
	 * normal, flipped, transposed or unknown orientations give 0.
	 */
	private static int exifOrientationToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	@Override
	public void onNewIntent(Intent intent){
		// Replaces the stored intent so that later getIntent calls see the newest one.
		setIntent(intent);
	}

	private boolean shouldShowBariatricTutorial(){
		int timesShown = BariatricTutorial.timesShown(this);
		// True only when the surgery type matches Bariatric in any case and the tutorial has been
		// shown fewer than three times; for example, 2 prior showings shows it and 3 do not.
		return (SharedData.msDoctorInfoData.surgery_type.equalsIgnoreCase("Bariatric") && timesShown<3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		Uri data = null;
		// A cancelled or failed result, or an unknown request code, leaves data null and nothing
		// happens.
		if (resultCode==RESULT_OK) {
			if(requestCode == REQUEST_IMAGE_CAPTURE) {
				data = cameraPhotoUri;
			} else if(requestCode == ACTIVITY_SELECT_IMAGE) {
				data = imageReturnedIntent.getData();
			}
		}

		if(data != null) {
			String imagePath = null;
			String[] projection = { MediaStore.Images.Media.DATA };
			// The URI is queried for the DATA column to get a file path, because ExifInterface is
			// given a path here.
			Cursor cursor = getContentResolver().query(data, projection, null, null, null);
			if(cursor!=null) {
				try {
					if (cursor.moveToFirst()) {
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						imagePath = cursor.getString(column_index);
						int rotationInDegrees = getRotationForImage(imagePath);
						goToPlasticSurgery(imagePath, rotationInDegrees);
					}
				} catch (Exception e) {
					Log.w("PlasticSurgeryMain", "onActivityResult: Couldn't get image");
					Toast.makeText(this, "Failed load image", Toast.LENGTH_LONG).show();
				} finally {
					cursor.close();
				}
			}
		}
	}

	private int getRotationForImage(String imagePath) {
		int result = 0;
		try {
			ExifInterface ei = new ExifInterface(imagePath);
			// A missing orientation tag defaults to normal, which maps to 0 degrees; an unreadable
			// file also yields 0.
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			Log.e("ftu", "image " + imagePath + " exif orientation: " + orientation);
			result = exifOrientationToDegrees(orientation);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	private void goToPlasticSurgery(String imagePath, int rotationInDegrees) {
		Intent intent = new Intent(context, PlasticSurgery.class);
		// The image path travels as the intent action, and orientation is added only with a path,
		// so a null path opens the editor without an image.
		if(imagePath!=null){
			intent.setAction(imagePath);
			intent.putExtra("orientation", rotationInDegrees);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}

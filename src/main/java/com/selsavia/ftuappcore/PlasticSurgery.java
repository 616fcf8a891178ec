/*
 * Photo-reshaping screen. It loads one image into a MorphView that the user reshapes with a brush
 * or pans and zooms, depending on the selected tab. The image comes from a file path or an asset
 * named by the intent's action, or from the bundled sample photo when there is no action. onCreate
 * must run initViews, then loadMorphView, and only then the setup steps that use morphView. Undo,
 * redo, a seek bar for brush radius and a shake listener all act on that view. Sharing first
 * renders a side-by-side before/after JPEG on a worker thread. Then, on the UI thread,
 * processNextShare sends it to consultation, the photo album, an email chooser or a Facebook share
 * dialog.
 */
package com.selsavia.ftuappcore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.flurry.android.FlurryAgent;
import com.selsavia.ftuappcore.data.SharedData;
import com.selsavia.ftuappcore.tools.ShakeSensorManager;
import com.selsavia.ftumorph.MorphView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PlasticSurgery extends BaseActivity implements ShakeSensorManager.OnClapShakeListener {

	/**
	 * Log tag used by every Log call in this activity, including the Facebook callback.
	 */
	private final String TAG = PlasticSurgery.class.getSimpleName();

	private LinearLayout brushContainer;
	private Button btnRequestConsult;
	private ImageView btnSensitivity;
	private MorphView morphView;
	private LinearLayout llMorphContainer;
	private LinearLayout compareButton;
	private ImageView undoButton;
	private ImageView redoButton;
	private ImageView infoButton;
	private ImageButton shareButton;
	private ShakeSensorManager shakeSensorManager;
	private MySharedPref sharedPref;
	/**
	 * Set only when the intent carries no action, so the bundled sample is on screen;
	 * requestConsult then sends null image Uris instead of writing files.
	 */
	private boolean isSamplePhoto = false;

	private Button scrollButton;
	private Button reshapeButton;

	private CallbackManager callbackManager;
	private ShareDialog shareDialog;

	/**
	 * Creates DCIM/Camera under external storage if it is missing, and does nothing when the
	 * storage directory is null; processNextShare calls it before every share option.
	 */
	private static void fixMediaDir() {
		File sdcard = Environment.getExternalStorageDirectory();
		if (sdcard != null) {
			File mediaDir = new File(sdcard, "DCIM/Camera");
			if (!mediaDir.exists()) {
				mediaDir.mkdirs();
			}
		}
	}

	@Override
	public int getLayoutXML() {
		return R.layout.plastic_surgery;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The callback manager must exist before registerCallback below, and Facebook results only
		// reach it because onActivityResult forwards them.
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);

		shareDialog.registerCallback(callbackManager,
				new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {
						FlurryAgent.logEvent("Virtual Surgery - Publish Photo by Facebook - Published");
						Log.i(TAG,
								"Posted to facebook with post ID: "
										+ result.getPostId());
						Toast.makeText(PlasticSurgery.this,
								"Photo shared successfully on Facebook!",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel() {
						Log.i(TAG, "Posting to facebook cancelled");
					}

					@Override
					public void onError(FacebookException e) {
						Log.e(TAG, "Error posting to Facebook", e);
						Toast.makeText(
								PlasticSurgery.this,
								"Could not post photo to Facebook. Please check that you have the Facebook app installed.",
								Toast.LENGTH_LONG).show();
					}
				});

		sharedPref = new MySharedPref(this);
		// The activity is its own shake listener, so detected shakes arrive in OnShakeEvent, which
		// resets the picture.
		shakeSensorManager = new ShakeSensorManager(this, this);
		shakeSensorManager.Register(1, 35);

		// initViews must come first because loadMorphView adds the new view to llMorphContainer,
		// which initViews looks up.
		initViews();
		loadMorphView();
		// Without a picture there is nothing to edit: the failure has been shown, and the screen
		// closes before it resumes, so the shake listener is let go here.
		if (morphView == null) {
			shakeSensorManager.Pause();
			finish();
			return;
		}
		// Everything from here on dereferences morphView, which is why it follows the null check.
		updateUndoRedoButtonState();
		setResizeDialog();
		initClickListeners();
		// Passing reshapeButton takes the listener's else branch, so the screen opens in Morph
		// mode with the reshape tab styled.
		tabOnClickListener.onClick(reshapeButton);

		// The flag is cleared when the delayed runnable runs, so the help screen opens only on the
		// first visit; the 500 ms delay lets this screen appear first.
		if (sharedPref.isShowInfo()) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					sharedPref.setInfo(false);
					Intent intent = new Intent(context,
							PlasticSurgeryHelpInfo.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					PlasticSurgery.this.startActivity(intent);
				}
			}, 500);
		}

	}

	private void initClickListeners() {

		btnSensitivity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				brushContainer
						.setVisibility(brushContainer.getVisibility() == View.VISIBLE ? View.GONE
								: View.VISIBLE);
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The doctor entry is added first and only when sending photos to the doctor is
				// allowed, so indices shift: allowed gives [feedback, save, share], otherwise
				// [save, share]. For that reason the chosen title, not the index, decides the
				// action later.
				final ArrayList<CharSequence> shareItems = new ArrayList<CharSequence>() {
					{
						if (SharedData.msDoctorInfoData.allow_send_photo_to_dr) {
							add(SharedData.msDoctorInfoData.feedback_button_title);
						}
						add(getString(R.string.reshapeView_saveToAlbum));
						add(getString(R.string.reshapeView_shareWithFriend));
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.reshapeView_sharePrompt);
				builder.setItems(shareItems
						.toArray(new CharSequence[shareItems.size()]),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								processShare(which, shareItems.get(which)
										.toString());
							}
						});
				builder.show();
			}
		});

		btnRequestConsult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestConsult();
			}
		});

		compareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The two bitmaps reach BeforeAfterActivity through its static fields, not through
				// the intent, so they are set right before the launch.
				BeforeAfterActivity.beforeBitmap = morphView.getBeforeImage();
				BeforeAfterActivity.afterBitmap = morphView.getAfterImage();
				Intent i = new Intent(context, BeforeAfterActivity.class);
				startActivity(i);
			}
		});

		undoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				morphView.undo();
				// The first undo also opens the shake hint; clearing the flag first means it
				// appears only once.
				if (sharedPref.isShowShakeInfo()) {
					sharedPref.setShakeInfo(false);
					Intent intent = new Intent(context,
							PlasticSurgeryShakeInfo.class);

					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					PlasticSurgery.this.startActivity(intent);
				}
			}
		});

		redoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				morphView.redo();
			}
		});

		infoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PlasticSurgeryDemo.class);

				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	private void initViews() {
		llMorphContainer = (LinearLayout) findViewById(R.id.llMorphContainer);
		brushContainer = (LinearLayout) findViewById(R.id.llBrushContainer);
		// The brush-size panel starts hidden; btnSensitivity toggles it between VISIBLE and GONE.
		brushContainer.setVisibility(View.GONE);
		btnSensitivity = (ImageView) findViewById(R.id.btnSensitivity);
		shareButton = (ImageButton) findViewById(R.id.btnShare);
		btnRequestConsult = (Button) findViewById(R.id.btnRequestConsult);
		compareButton = (LinearLayout) findViewById(R.id.btnCompare);
		undoButton = (ImageView) findViewById(R.id.btnUndo);
		redoButton = (ImageView) findViewById(R.id.btnRedo);
		infoButton = (ImageView) findViewById(R.id.btnInfo);

		scrollButton = (Button) findViewById(R.id.btnScroll);
		scrollButton.setOnClickListener(tabOnClickListener);

		reshapeButton = (Button) findViewById(R.id.btnReshape);
		reshapeButton.setOnClickListener(tabOnClickListener);
	}

	private void loadMorphView() {
		Bitmap bitmap;

		// The intent's action string carries the image path or asset name; the isAssetFile extra
		// chooses which loader reads it.
		String file = getIntent().getAction();
		boolean isAssetFile = getIntent().getBooleanExtra("isAssetFile", false);

		if (file != null) {
			if (!isAssetFile) {
				Log.d(TAG, "load from sdcard : " + file);
				int orientation = getIntent().getIntExtra("orientation", 0);

				// A file on storage is loaded with bounds of 1024 by 1024 and the orientation
				// extra, which defaults to 0 when absent.
				bitmap = Utils.loadImage(file, 1024, 1024, orientation);
			} else {
				Log.d(TAG, "load from asset : " + file);
				bitmap = Utils.getImageFromAsset(this, file);
			}
		} else {
			Log.d(TAG, "load from asset default : " + SharedData.ASSET_SAMPLE_PHOTO);
			isSamplePhoto = true;
			bitmap = Utils.getImageFromAsset(this, SharedData.ASSET_SAMPLE_PHOTO);
		}

		// A failed load only shows a toast and leaves morphView null, and onCreate then closes the
		// screen.
		if (bitmap == null) {
			Toast.makeText(this, "Failed load image", Toast.LENGTH_LONG).show();
		} else {
			morphView = new MorphView(getApplicationContext(), bitmap);
			// The source bitmap is recycled as soon as the MorphView is built, so MorphView must
			// not use it after its constructor returns.
			bitmap.recycle();
			// Keeps the undo and redo buttons' enabled state in step with MorphView's stacks after
			// each change.
			morphView.setOnChangeListener(new MorphView.OnChangeListener() {

				@Override
				public void undoRedoStackChanged() {
					updateUndoRedoButtonState();
				}
			});
			llMorphContainer.addView(morphView);
		}
	}

	@Override
	protected void onPause() {
		// The shake sensor is paused before the view and resumed after it, so shakes cannot reach
		// a paused view.
		shakeSensorManager.Pause();
		morphView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		morphView.onResume();
		shakeSensorManager.Resume();
	}

	@Override
	protected void onStop() {
		morphView.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The null check covers the path where onCreate finished early because no image loaded.
		if (morphView != null) {
			morphView.onDestroy();
		}
		morphView = null;
		super.onDestroy();
	}

	private void requestConsult() {
		Uri beforeImage = null, afterImage = null;
		if (!isSamplePhoto) {
			try {
				beforeImage = Uri.parse("file://"
						+ bitmapToJpegFile(morphView.getBeforeImage(),
								"before.jpeg"));
				afterImage = Uri.parse("file://"
						+ bitmapToJpegFile(morphView.getAfterImage(),
								"after.jpeg"));
			} catch (IOException e) {
				e.printStackTrace();
				ShowSimpleDialog(null, e.getMessage());
			}
		}

		startActivity(BottomNavigation.createIntent(context,
				BottomNavigation.REQUEST_CONSULTATION, beforeImage, afterImage));
	}

	/**
	 * Both buttons are read straight from MorphView, so calling this after any change that may
	 * alter its stacks keeps them accurate.
	 */
	private void updateUndoRedoButtonState() {
		undoButton.setEnabled(morphView.undoAvailable());
		redoButton.setEnabled(morphView.redoAvailable());
	}

	/**
	 * Writes a JPEG at quality 100 into the external cache under a fixed name, so each call
	 * replaces the previous file of that name; IO errors are logged and rethrown to the caller.
	 */
	private File bitmapToJpegFile(Bitmap bitmap, String fileName)
			throws IOException {
		File file = new File(getExternalCacheDir(), fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		return file;
	}

	/**
	 * A click from scrollButton selects DragAndZoom; any other view, including reshapeButton,
	 * selects Morph, and the two buttons swap background colours.
	 */
	private View.OnClickListener tabOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == scrollButton) {
				scrollButton.setBackgroundResource(R.color.unselected_toggle);
				reshapeButton.setBackgroundResource(R.color.selected_toggle);
				morphView.setTouchMode(MorphView.TouchMode.DragAndZoom);
			} else {
				reshapeButton.setBackgroundResource(R.color.unselected_toggle);
				scrollButton.setBackgroundResource(R.color.selected_toggle);
				morphView.setTouchMode(MorphView.TouchMode.Morph);
			}
		}
	};

	/**
	 * Written by the worker thread in processShare and read on the UI thread inside runOnUiThread.
	 */
	private File fileToUploadFB;

	/**
	 * Draws before and after side by side into one ARGB_8888 bitmap as wide as both and as tall as
	 * the before image. For example, two 600×800 images give 1200×800, with the after image
	 * starting at x = 600. The file is written off the UI thread, and the wait indicator is hidden
	 * on the UI thread whether it succeeded or not.
	 */
	public void processShare(final int which, final String buttonTitle) {
		showWait();

		new Thread() {

			String msgError = null;

			public void run() {
				Bitmap beforeBitmap = morphView.getBeforeImage();
				Bitmap afterBitmap = morphView.getAfterImage();
				Bitmap combinedBitmap = Bitmap.createBitmap(
						beforeBitmap.getWidth() + afterBitmap.getWidth(),
						beforeBitmap.getHeight(), Bitmap.Config.ARGB_8888);

				Canvas c = new Canvas(combinedBitmap);
				c.drawBitmap(beforeBitmap, 0, 0, null);
				c.drawBitmap(afterBitmap, beforeBitmap.getWidth(), 0, null);

				try {
					fileToUploadFB = bitmapToJpegFile(combinedBitmap,
							"before_after.jpg");
				} catch (IOException e) {
					e.printStackTrace();
					msgError = e.getMessage();
				}
				combinedBitmap.recycle();

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideWait();
						if (msgError != null)
							ShowSimpleDialog(null, msgError);
						else
							processNextShare(which, buttonTitle, fileToUploadFB);
					}
				});
			}
		}.start();
	}

	public void processNextShare(final int which, final String buttonTitle,
			final File file) {
		fixMediaDir();

		// The consult option ignores the combined file; requestConsult writes its own separate
		// before and after files.
		if (buttonTitle.equals(SharedData.msDoctorInfoData.feedback_button_title)) {
			requestConsult();
		} else if (buttonTitle.equals(getString(R.string.reshapeView_saveToAlbum))) {

			// The current time in milliseconds becomes the saved image's description; a null
			// result from insertImage means the save failed.
			String timestamp = Long.toString(System.currentTimeMillis());
			try {
				if (MediaStore.Images.Media.insertImage(getContentResolver(),
						file.getAbsolutePath(), "My After", timestamp) != null) {
					ShowSimpleDialog(
							getString(R.string.reshapeView_saveSuccessTitle),
							getString(R.string.reshapeView_saveSuccessMsg));
				} else {
					ShowSimpleDialog(
							getString(R.string.reshapeView_saveErrorTitle),
							getString(
									R.string.reshapeView_saveErrorMsg,
									"check that external storage is available"));
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				ShowSimpleDialog(
						getString(R.string.reshapeView_saveErrorTitle),
						getString(R.string.reshapeView_saveErrorMsg,
								e.getMessage()));
			}
		} else if (buttonTitle
				.equals(getString(R.string.reshapeView_shareWithFriend))) {
			FlurryAgent.logEvent("Virtual Surgery - Send Photo by Email - Sent/Saved");
			Resources appR = context.getResources();
			CharSequence appName = appR.getText(appR.getIdentifier("app_name",
					"string", context.getPackageName()));
			String body = getString(R.string.reshapeView_emailBody, appName);
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/html");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.reshapeView_emailSubject, appName));
			emailIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.parse("file://" + file));
			emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
			activity.startActivity(Intent.createChooser(emailIntent,
					getString(R.string.reshapeView_shareWithFriend)));
		} else {
			// Any title not matched above goes to the Facebook share dialog.
			doUploadToFB(file);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding here is what lets the share dialog's registered callback receive success,
		// cancel or error.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	private void doUploadToFB(File file) {
		Log.d(TAG, "doUploadToFB");

		// The combined JPEG is decoded back into a bitmap and shared as a single photo; the
		// outcome arrives at the callback registered in onCreate.
		Bitmap bi = BitmapFactory.decodeFile(file.getAbsolutePath());

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bi.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		SharePhoto photo = new SharePhoto.Builder().setBitmap(bi).build();
		SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(
				photo).build();
		shareDialog.show(content);
	}

	/**
	 * The seek bar runs from 0 to MAX_MORPH_RADIUS − MIN_MORPH_RADIUS, and progress p maps to
	 * radius p + MIN_MORPH_RADIUS. So 0 gives the minimum radius and the top of the bar gives the
	 * maximum; the preview is drawn at twice the radius, as a diameter.
	 */
	private void setResizeDialog() {
		final StrokePreview preview = (StrokePreview) findViewById(R.id.preview);
		final TextView txtSize = (TextView) findViewById(R.id.txtSize);
		txtSize.setText(Integer.toString(morphView.getMorphRadius()));
		SeekBar sbSeekbar = (SeekBar) findViewById(R.id.sbSeekbar);
		sbSeekbar.setMax(MorphView.MAX_MORPH_RADIUS - MorphView.MIN_MORPH_RADIUS);
		sbSeekbar.setProgress(morphView.getMorphRadius() - MorphView.MIN_MORPH_RADIUS);
		preview.setBrushSize(morphView.getMorphRadius() * 2);
		sbSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				morphView.setMorphRadius(progress + MorphView.MIN_MORPH_RADIUS);
				preview.setBrushSize((progress + MorphView.MIN_MORPH_RADIUS) * 2);
				// The label shows the radius read back from the view rather than the computed
				// value.
				txtSize.setText(Integer.toString(morphView.getMorphRadius()));
			}
		});
	}

	@Override
	public void OnShakeEvent(int power) {
		Log.d(TAG, "OnShakeEvent");

		// A shake discards the edits; the buttons are refreshed here directly after the reset.
		morphView.resetImage();
		updateUndoRedoButtonState();
	}

}

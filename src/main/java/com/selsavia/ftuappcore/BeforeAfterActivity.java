package com.selsavia.ftuappcore;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Bitmaps are passed in through static fields and must both be set before this activity starts.
 */
public class BeforeAfterActivity extends Activity {
	static Bitmap beforeBitmap;
	static Bitmap afterBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.before_after);
		
		final ImageView beforeImageView = (ImageView) findViewById(R.id.image_before);
	    final ImageView afterImageView = (ImageView) findViewById(R.id.image_after);

		beforeImageView.setImageBitmap(beforeBitmap);
	    afterImageView.setImageBitmap(afterBitmap);
	}

    @Override
    protected void onDestroy() {
        // Recycled only when really finishing, not on configuration changes, where the recreated
        // activity shows the same bitmaps again; after the process died there are none.
        if (isFinishing() && beforeBitmap != null) {
            beforeBitmap.recycle();
            beforeBitmap = null;
            afterBitmap.recycle();
            afterBitmap = null;
        }
        super.onDestroy();
    }
}

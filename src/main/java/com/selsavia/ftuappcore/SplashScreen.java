/*
 * Shows a splash screen built from asset images, then moves on to Home after 1.5 seconds. It first
 * creates the temp directory; a failure there is logged and startup carries on. If the background
 * asset fails to load, the error is printed and the layout keeps its own background.
 */
package com.selsavia.ftuappcore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selsavia.ftuappcore.data.SharedData;

public class SplashScreen extends BaseActivity {

	@Override
	public int getLayoutXML() {
		return R.layout.splashscreen;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Create /temp dir
        try {
            Utils.createDirectory(SharedData.DIR_TEMP);
        } catch (Exception e) {
            Log.e("APP", "Could not create temp directory", e);
        }

        // Set background
        try {
            Bitmap bMap =
                            Utils.getImageFromAsset(
                            		this,
                            		SharedData.ASSET_MAIN_BG
                            );
            BitmapDrawable dr = new BitmapDrawable(bMap);
            RelativeLayout rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
            rlRoot.setBackgroundDrawable(dr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView ivMainTop = (ImageView) findViewById(R.id.ivMainTop);
        ivMainTop.setImageBitmap(Utils.getImageFromAsset(this,
                SharedData.ASSET_MAIN_TOP));

        
        ImageView ivPoweredBy = (ImageView) findViewById(R.id.ivPoweredBy);
        ivPoweredBy.setImageBitmap(Utils.getImageFromAsset(this, 
    		SharedData.ASSET_POWERED_BY
        ));
        
        // The Handler is created on the main thread in onCreate, so run executes there after 1500
        // ms. finish removes the splash so back never returns to it, and CLEAR_TOP drops any
        // activities above an existing Home.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over, unless the user has left
                if (isFinishing()) {
                    return;
                }
                Intent intent = new Intent(context, Home.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            
        }, 1500);
	}
}

/*
 * Step-by-step walkthrough that shows four balloon images one at a time in a fixed order: scroll,
 * reshape, sensitivity, then the final message. Tapping the visible balloon hides it and shows the
 * next one, and tapping the final balloon closes the screen.
 */
package com.selsavia.ftuappcore;

import android.os.Bundle;
import android.view.View;

import com.selsavia.ftuappcore.views.BalloonImageView;

public class PlasticSurgeryDemo extends BaseActivity {
	
	private BalloonImageView finalWalkthroughImage;
	private BalloonImageView reshapeImage;
	private BalloonImageView scrollImage;
	private BalloonImageView sensitivityImage;
	
	@Override
	public int getLayoutXML() {
		return R.layout.plastic_surgery_demo;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sensitivityImage = (BalloonImageView) findViewById(R.id.ivSensitivity);
		sensitivityImage.setStyle(3);
		scrollImage = (BalloonImageView) findViewById(R.id.ivScroll);
		scrollImage.setStyle(3);
		reshapeImage = (BalloonImageView) findViewById(R.id.ivReshape);
		reshapeImage.setStyle(1);
		finalWalkthroughImage = (BalloonImageView) findViewById(R.id.ivImage);
		finalWalkthroughImage.setStyle(2);
		// The final message's format string takes the same device string twice.
		finalWalkthroughImage.setText(getResources().
				getString(R.string.reshapeHelp_finalWalkthroughMsg,
						getResources().getString(R.string.reshapeHelp_GeneralDevice),
						getResources().getString(R.string.reshapeHelp_GeneralDevice)));
		
		// Only the first balloon starts visible; each click handler below hands visibility to the
		// next.
		scrollImage.setVisibility(View.VISIBLE);
		sensitivityImage.setVisibility(View.GONE);
		reshapeImage.setVisibility(View.GONE);
		finalWalkthroughImage.setVisibility(View.GONE);
		
		
		
		scrollImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollImage.setVisibility(View.GONE);
				reshapeImage.setVisibility(View.VISIBLE);
				
			}
		});
		
		reshapeImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reshapeImage.setVisibility(View.GONE);
				sensitivityImage.setVisibility(View.VISIBLE);
				
			}
		});
		
		sensitivityImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sensitivityImage.setVisibility(View.GONE);
				finalWalkthroughImage.setVisibility(View.VISIBLE);
				
			}
		});
		
		finalWalkthroughImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}


}

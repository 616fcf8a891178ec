/*
 * Shows one help balloon and closes when it is tapped; PlasticSurgery opens it after a short delay
 * on first use.
 */
package com.selsavia.ftuappcore;

import android.os.Bundle;
import android.view.View;

import com.selsavia.ftuappcore.views.BalloonImageView;

public class PlasticSurgeryHelpInfo extends BaseActivity {
		
	@Override
	public int getLayoutXML() {
		return R.layout.plastic_surgery_info;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BalloonImageView ivInfo = (BalloonImageView) findViewById(R.id.ivInfo);
		ivInfo.setStyle(6);
		ivInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		
	}

}

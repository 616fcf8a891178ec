/*
 * Shows shake-device help text, built by inserting the general-device string into the shake-help
 * format string, on a button that closes the screen when tapped.
 */
package com.selsavia.ftuappcore;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class PlasticSurgeryShakeInfo extends BaseActivity {

	@Override
	public int getLayoutXML() {
		return R.layout.plastic_surgery_shake_info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Button ivInfo = (Button) findViewById(R.id.ivInfo);
		ivInfo.setText(getResources().getString(R.string.reshapeHelp_shakeDevice, getResources().getString(R.string.reshapeHelp_GeneralDevice)));
		ivInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

}

/*
 * Sets up process-wide services before any activity runs. It gives DoctorInfoData the application
 * context, initializes the Facebook SDK, and creates the Branch instance that BaseActivity later
 * fetches with Branch.getInstance.
 */
package com.selsavia.ftuappcore;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.selsavia.ftuappcore.data.DoctorInfoData;

import io.branch.referral.Branch;

public class BaseApplication extends Application {
	private final String TAG = "BaseApplication";
	
	@Override
	public void onCreate() {
		super.onCreate();
        DoctorInfoData.appContext = getApplicationContext();
        FacebookSdk.sdkInitialize(getApplicationContext());
        Branch.getAutoInstance(this);
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}

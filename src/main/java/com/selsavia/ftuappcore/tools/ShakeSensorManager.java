/*
 * Detects shakes from the accelerometer and reports their strength to one listener. Callers
 * register ids with a sensitivity. Each sensitivity becomes a power threshold, and the lowest
 * threshold decides when events fire. The sensor listener stays attached only while ids are
 * registered and the manager is not paused.
 */
package com.selsavia.ftuappcore.tools;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ShakeSensorManager implements SensorListener {

	public interface OnClapShakeListener {
		public void OnShakeEvent(int power);
	}

	private OnClapShakeListener mOnClapShakeListener;
	private SensorManager mSensorManager;
	private int index;
	private final float MAX = 23; 
	private final float MARGIN =5;
	private Iterator mIterator;
	private float[] mLastPositiveValues = new float[3];
	private float[] mLastNegativeValues = new float[3];
	private float mDiffValue;
	private Map<Integer,Float> mShakeList;
	private Map.Entry mPairs;
	private float mMinimumPower = 100.0f;
	private boolean mIsRegistered = false;

	public ShakeSensorManager(OnClapShakeListener onClapListener, Context context) {
		mOnClapShakeListener = onClapListener;
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mShakeList = new HashMap<Integer, Float>();
	}

	private void Register() {
		mIsRegistered = true;
		mSensorManager.registerListener(this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_FASTEST);
	}

	public void Register(int id, int sensitivity) {
		if(mShakeList.containsKey(id) == false) {
			// Maps sensitivity 0 to 100 onto 5 to 28; for example, 50 gives 0.5 * 23 + 5 = 16.5.
			// Registering an id that is already present is ignored, so it keeps its first
			// threshold.
			float convertedValue = (sensitivity / 100.0f) * MAX + MARGIN;
			mShakeList.put(id, convertedValue);
			if(convertedValue < mMinimumPower) {
				mMinimumPower = convertedValue;
			}
			if(mIsRegistered == false) {
				Register();
			}
		}
	}

	public void Unregister(int id) {
		mShakeList.remove(id);
		if(mShakeList.size() <= 0) {
			Stop();
		} else {
			// Recomputes the lowest threshold from the remaining ids, starting from 100, which is
			// above any value from a sensitivity up to 100.
			mMinimumPower = 100.0f;
			mIterator = mShakeList.entrySet().iterator();
			while(mIterator.hasNext()) {
				mPairs = (Map.Entry)mIterator.next();
				// stored values are already converted by Register
				float convertedValue = (Float) mPairs.getValue();
				if(convertedValue < mMinimumPower) {
					mMinimumPower = convertedValue;
				}
			}
		}
	}

	public void Stop() {
		mShakeList.clear();
		mMinimumPower = 100.0f;
		mIsRegistered = false;
		mSensorManager.unregisterListener(this);		
	}

	public void Pause() {
		mIsRegistered = false;
		mSensorManager.unregisterListener(this);
	}

	public void Resume() {
		if(mShakeList.size() > 0) {
			if(mIsRegistered == false) {
				Register();
			}
		}
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		for(index = 0; index <= 2; index++) {
			// Each axis keeps its last positive and last negative reading, so the swing is
			// measured between opposite directions across events.
			if(values[index] < 0) {
				mLastNegativeValues[index] = values[index];
			} else {
				mLastPositiveValues[index] = values[index];
			}
			mDiffValue = mLastPositiveValues[index] - mLastNegativeValues[index] - MARGIN;
			if(mDiffValue >= mMinimumPower) {
				// With a positive reading of 12 and a negative of -10 on one axis, the swing is 22
				// - 5 = 17. That passes a 16.5 threshold and reports (int)(1700 / 23) = 73; all
				// stored readings are then cleared and the remaining axes are skipped.
				mOnClapShakeListener.OnShakeEvent((int)(((mDiffValue * 100) / MAX)));
				for(index = 0; index <= 2; index++) {
					mLastNegativeValues[index] = 0;
					mLastPositiveValues[index] = 0;
				}
				return;
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		Stop();
		super.finalize();
	}

}

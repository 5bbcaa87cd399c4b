/*
 * Turns accelerometer readings into shake events for a registered OnShakeListener. resume
 * registers at game rate and reads the force threshold from the "sensibility" preference, and
 * pause unregisters. A reading counts as a jolt when the summed axes differ from the last counted
 * reading by more than the threshold. Three jolts, each within 200 ms of the previous one and all
 * within 400 ms, call onShake, which has no null check, so a listener must be set before shakes
 * arrive.
 */
package com.sollavel.realgunshooter.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.sollavel.realgunshooter.R;

public class ShakeEventListener implements SensorEventListener {

		private static final long MAX_SHAKE_DURATION_MILLISECS = 400;
		private static final long MAX_TIME_BETWEEN_SEQ_SHAKES_MILLISECS = 200;

		private SharedPreferences prefs;
		private OnShakeListener mShakeListener;
		private Context mContext;
		private long mFirstDirectionChangeTime = 0;
		private long mLastDirectionChangeTime;
		/**
		 * Quick jolts in the current sequence; it starts at none, so one jolt alone never shakes.
		 */
		private int mDirectionChangeCount = 0;
		/**
		 * The field is static, so every instance shares the threshold read by the latest resume.
		 */
		private static int MIN_FORCE;

		private float lastX = 0, lastY = 0, lastZ = 0;

		private SensorManager mSensorMgr;

		public interface OnShakeListener {
			public void onShake();
		}

		public ShakeEventListener(Context context) {
			mContext = context;
			prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		}

		private void resetShakeParameters() {
			mFirstDirectionChangeTime = 0;
			mDirectionChangeCount = 0;
			mLastDirectionChangeTime = 0;
			lastX = 0;
			lastY = 0;
			lastZ = 0;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
				return;

			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			// Example: after a reset the baseline is 0, so a resting reading summing to 9.8 stays
			// under the default 14, while one summing to 20 counts as a jolt.
			float totalMovement = Math.abs(x + y + z - lastX - lastY - lastZ);

			if (totalMovement > MIN_FORCE) {

				long now = System.currentTimeMillis();

				// The first jolt starts the sequence with a gap of 0, so it is counted.
				if (mFirstDirectionChangeTime == 0) {
					mFirstDirectionChangeTime = now;
					mLastDirectionChangeTime = now;
				}

				long lastChangeWasAgo = now - mLastDirectionChangeTime;
				// A pause of 200 ms or more drops the whole sequence and the baseline, and this
				// jolt is not counted.
				if (lastChangeWasAgo >= MAX_TIME_BETWEEN_SEQ_SHAKES_MILLISECS) {
					resetShakeParameters();
				} else {
					mLastDirectionChangeTime = now;
					mDirectionChangeCount++;

					lastX = x;
					lastY = y;
					lastZ = z;

					// Example: jolts at 0, 150 and 300 ms give count 3 and a duration of 300 ms,
					// so onShake fires and the sequence restarts.
					if (mDirectionChangeCount >= 3) {
						long totalDuration = now - mFirstDirectionChangeTime;
						if (totalDuration < MAX_SHAKE_DURATION_MILLISECS) {
							mShakeListener.onShake();
							resetShakeParameters();
						}
					}
				}
			}
		}

		public void pause() {
			if (mSensorMgr != null) {
				mSensorMgr.unregisterListener(this);
				mSensorMgr = null;
			}
		}

		/**
		 * The threshold is read on every resume, so a value saved by the settings screen applies
		 * the next time shaking resumes.
		 */
		public void resume() {
			mSensorMgr = (SensorManager) mContext
					.getSystemService(Context.SENSOR_SERVICE);
			if (mSensorMgr == null) {
				throw new UnsupportedOperationException("Sensors not supported");
			}

			boolean supported = false;
			try {
				supported = mSensorMgr.registerListener(this, mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
				if (!supported && mSensorMgr != null) {
					mSensorMgr.unregisterListener(this);
				}
				MIN_FORCE = prefs.getInt("sensibility", 14);
			} catch (Exception e) {
				Toast.makeText(mContext,
						mContext.getString(R.string.toast_shaking_not_supported),
						Toast.LENGTH_SHORT).show();
			}
		}

		public void setOnShakeListener(OnShakeListener listener) {
			mShakeListener = listener;
		}
	}

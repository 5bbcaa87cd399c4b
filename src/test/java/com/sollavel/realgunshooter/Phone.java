package com.sollavel.realgunshooter;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

/**
 * Robolectric as the app's phone: what it needs before Main starts (an accelerometer, the length of
 * each sound, real view animations, Main's static state as on a first launch), and a person's hands.
 */
final class Phone {

	/** The last Main started, to pause and resume it. */
	static ActivityController<Main> controller;

	static Main start() throws Exception {
		// Real view animations let tests read getAnimation and wait out slides on the looper
		// clock.
		ShadowView.setUseRealViewAnimations(true);
		Context context = RuntimeEnvironment.getApplication();
		// Main needs an accelerometer to exist for the jolts to reach it.
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Each raw sound is registered under its android.resource Uri with its WAV length, so
		// playback takes as long as the file; the reload timing depends on this.
		for (Field field : R.raw.class.getFields()) {
			int id = field.getInt(null);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
					+ context.getPackageName() + "/" + id),
					new ShadowMediaPlayer.MediaInfo(wavLength(context, id), 0));
		}
		// Main's statics survive between tests in one JVM; this puts back a first launch's gun,
		// ammo and firing state.
		Main.gun(null);
		Main.simpleGun(0);
		Main.bulletsLeft(0);
		Main.shouldShoot(true);
		controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		// Icons and images load off the main thread; the real sleep lets them finish before the
		// idle delivers them.
		Thread.sleep(100);
		idle();
		return main;
	}

	/** The length in ms of a raw WAV, from its own header: data size / byte rate. */
	static int wavLength(Context context, int id) throws Exception {
		try (InputStream in = context.getResources().openRawResource(id)) {
			// The canonical 44-byte WAV header has the byte rate at offset 28 and the data size at
			// offset 40. For example, 88200 bytes at 176400 bytes/s give 500 ms; the long math
			// keeps size × 1000 from overflowing int.
			byte[] header = new byte[44];
			new DataInputStream(in).readFully(header);
			ByteBuffer wav = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
			return (int) (wav.getInt(40) * 1000L / wav.getInt(28));
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A tap on list row position, then the wait for the gun page and its 500 ms slide. */
	static void pick(Main main, int position) throws Exception {
		HeaderList list = (HeaderList) main.findViewById(R.id.listview);
		// Scrolling the row into view and idling lays it out, so its child index is position minus
		// the first visible position.
		list.setSelection(position);
		idle();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()),
				position, position);
		ViewAnimator pages = (ViewAnimator) main.findViewById(R.id.viewAnimator);
		// Up to 200 × 10 ms of real time is waited for page 1, then 500 ms of looper time for the
		// slide.
		for (int i = 0; i < 200 && pages.getDisplayedChild() != 1; i++) {
			Thread.sleep(10);
			idle();
		}
		idleFor(500);
	}

	static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// The point 10,10 lies inside the view; down time and event time are the same instant.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
	}

	static void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN);
		touch(view, MotionEvent.ACTION_UP);
	}

	static int page(Main main) {
		return ((ViewAnimator) main.findViewById(R.id.viewAnimator)).getDisplayedChild();
	}

	/** The ammo counter, "left/magazine ". */
	static String counter(Main main) {
		return ((TextView) main.findViewById(R.id.textoBalas)).getText().toString();
	}

	static void press(Main main, int keyCode) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		// The idle runs what the key posted before the caller checks.
		idle();
	}

	/** One accelerometer reading of x on the first axis. */
	static void jolt(float x) {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, 0, 0 }).setTimestamp(SystemClock.elapsedRealtimeNanos())
				.build());
	}

	/** Main's sound pool, as the app loads and plays it. */
	static ShadowSoundPool sounds() throws Exception {
		// soundPool is a static field of Main, so it is read with a null receiver.
		Field pool = Main.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(null));
	}

	static ShadowVibrator vibrator() {
		return shadowOf((Vibrator) RuntimeEnvironment.getApplication()
				.getSystemService(Context.VIBRATOR_SERVICE));
	}

	/** The manifest's activity loses its hardware acceleration flag. */
	static void withoutHardwareAcceleration(ComponentName activity) throws Exception {
		PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
		ActivityInfo info = packages.getActivityInfo(activity, 0);
		// Only the hardware acceleration bit is cleared; the other flags stay.
		info.flags &= ~ActivityInfo.FLAG_HARDWARE_ACCELERATED;
		shadowOf(packages).addOrUpdateActivity(info);
	}

	/** The camera can only turn its flash off. */
	static void withoutFlash() {
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
		// The camera is released so it can be opened again.
		camera.release();
	}
}

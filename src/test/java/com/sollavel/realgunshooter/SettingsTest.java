/*
 * Tests Main's overflow menu, the PreferencesShake settings screen and the shots tally, all
 * through the default SharedPreferences. The settings screen stores its values when it pauses, and
 * Main reads them when it resumes, so the tests hand settings over by pausing one activity before
 * resuming the other. Main also writes the running count of rounds fired under "totalshots" when
 * it pauses.
 */
package com.sollavel.realgunshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollavel.realgunshooter.library.PreferencesShake;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 10 to 12: the options menu, the settings screen and the shots tally. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The default store, which the app itself uses; the assertions read its keys directly.
	 */
	private final SharedPreferences prefs = PreferenceManager
			.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** The Menu key opens the overflow; item is then tapped in it. */
	private static Intent choose(Main main, int item) {
		// The overflow the Menu key opens is the latest popup window.
		Phone.press(main, KeyEvent.KEYCODE_MENU);
		PopupWindow overflow = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(overflow.isShowing());
		((ListView) overflow.getContentView()).performItemClick(null, item, item);
		Phone.idle();
		// The intent the item started, or null if none was started.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void menuKeyOpensTheOverflowWhoseItemsStartTheirScreens() throws Exception {
		Main main = Phone.start();
		// Items 0, 1 and 2 start the settings screen, a send intent with a fixed text prefix, and
		// a market publisher search.
		assertEquals(PreferencesShake.class.getName(),
				choose(main, 0).getComponent().getClassName());
		Intent share = choose(main, 1);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Get free  Real Gun Shooter at here : "
				+ "https://play.google.com/store/apps/details?id=com.sollavel.realgunshooter",
				share.getStringExtra(Intent.EXTRA_TEXT));
		Intent more = choose(main, 2);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("market://search?q=pub:Sample Developer", more.getDataString());
	}

	@Test
	public void settingsShowTheStoredValuesToggleAndStoreThemOnPause() {
		ActivityController<PreferencesShake> screen = Robolectric
				.buildActivity(PreferencesShake.class).setup();
		PreferencesShake settings = screen.get();
		// Defaults: vibrate, shake and animate are checked, and flash is visible but unchecked;
		// the label shows progress plus one, so 16 shows 17.
		assertEquals("Real Gun Shooter settings", settings.getTitle().toString());
		CheckedTextView vibrate = (CheckedTextView) settings.findViewById(R.id.vibrate_check);
		CheckedTextView shake = (CheckedTextView) settings.findViewById(R.id.shake_check);
		CheckedTextView flash = (CheckedTextView) settings.findViewById(R.id.flash_check);
		View seekRow = settings.findViewById(R.id.linearsSeekBar);
		SeekBar seekBar = (SeekBar) settings.findViewById(R.id.seekBar);
		TextView label = (TextView) settings.findViewById(R.id.text_value);
		assertTrue(vibrate.isChecked() && shake.isChecked());
		assertTrue(((CheckedTextView) settings.findViewById(R.id.animate_check)).isChecked());
		assertEquals(View.GONE, settings.findViewById(R.id.linearAnimations).getVisibility());
		assertEquals(16, seekBar.getProgress());
		assertEquals("17", label.getText().toString());
		assertEquals(View.VISIBLE, flash.getVisibility());
		assertFalse(flash.isChecked());

		vibrate.performClick();
		assertFalse(vibrate.isChecked());
		shake.performClick();
		// Unchecking shake hides the sensitivity row, and checking it again shows the row.
		assertEquals(View.GONE, seekRow.getVisibility());
		shake.performClick();
		assertEquals(View.VISIBLE, seekRow.getVisibility());
		// Checking flash shows the flash row.
		flash.performClick();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.linearFlash).getVisibility());
		seekBar.setProgress(20);
		assertEquals("21", label.getText().toString());
		// Save finishes the screen, but the values are written only at pause; progress 20 is then
		// stored as sensibility 10.
		settings.findViewById(R.id.save_button).performClick();
		assertTrue(settings.isFinishing());
		screen.pause();
		assertEquals(10, prefs.getInt("sensibility", 0));
		assertFalse(prefs.getBoolean("vibration", true));
		assertTrue(prefs.getBoolean("shaketofire", false));
		assertTrue(prefs.getBoolean("flash", false));
		assertTrue(prefs.getBoolean("animation", false));
	}

	@Test
	public void settingsWarnWithoutHardwareAccelerationAndHideFlashWithoutOne() throws Exception {
		// Without hardware acceleration and with a camera that only offers the off mode, the
		// animation warning follows the animate box, and the flash box is hidden.
		Phone.withoutHardwareAcceleration(
				new ComponentName(RuntimeEnvironment.getApplication(), PreferencesShake.class));
		Phone.withoutFlash();
		prefs.edit().putBoolean("animation", true).commit();

		PreferencesShake settings = Robolectric.buildActivity(PreferencesShake.class).setup().get();
		View warning = settings.findViewById(R.id.linearAnimations);
		assertEquals(View.VISIBLE, warning.getVisibility());
		settings.findViewById(R.id.animate_check).performClick();
		assertEquals(View.GONE, warning.getVisibility());
		settings.findViewById(R.id.animate_check).performClick();
		assertEquals(View.VISIBLE, warning.getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.flash_check).getVisibility());
	}

	@Test
	public void gunPageReadsTheSettingsOnResume() throws Exception {
		Main main = Phone.start();
		Phone.pick(main, 0);
		ImageView imagen = (ImageView) main.findViewById(R.id.imagen);
		// Main is paused before the settings change so that its resume reads the stored values.
		Phone.controller.pause();
		ActivityController<PreferencesShake> screen = Robolectric
				.buildActivity(PreferencesShake.class).setup();
		// Turning off vibration, animation and shake.
		screen.get().findViewById(R.id.vibrate_check).performClick();
		screen.get().findViewById(R.id.animate_check).performClick();
		screen.get().findViewById(R.id.shake_check).performClick();
		screen.pause();
		Phone.controller.resume();
		// The tap still fires, but with 0 ms vibration, no recoil and no flash, and jolts fire
		// nothing.
		Phone.tap(imagen);
		assertEquals("19/20 ", Phone.counter(main));
		assertEquals(0, Phone.vibrator().getMilliseconds());
		assertNull(imagen.getAnimation());
		assertFalse(((AnimationDrawable) imagen.getBackground()).isRunning());
		Phone.jolt(20);
		Phone.jolt(0);
		Phone.jolt(20);
		assertEquals("19/20 ", Phone.counter(main));

		Phone.controller.pause();
		screen = Robolectric.buildActivity(PreferencesShake.class).setup();
		// Shake is back on with progress 5: readings of 20 no longer fire, while readings of 30
		// fire one round.
		screen.get().findViewById(R.id.shake_check).performClick();
		((SeekBar) screen.get().findViewById(R.id.seekBar)).setProgress(5);
		screen.pause();
		Phone.controller.resume();
		Phone.jolt(0);
		Phone.jolt(20);
		Phone.jolt(0);
		assertEquals("19/20 ", Phone.counter(main));
		Phone.jolt(30);
		Phone.jolt(0);
		Phone.jolt(30);
		assertEquals("18/20 ", Phone.counter(main));
	}

	@Test
	public void roundsFiredAreTalliedAcrossPauses() throws Exception {
		Main main = Phone.start();
		// With 3 rounds a tap and 267 ms between taps, every tap fires.
		Phone.pick(main, 2); // B23R: 3 rounds a shot
		ImageView imagen = (ImageView) main.findViewById(R.id.imagen);
		Phone.tap(imagen);
		Phone.idleFor(267);
		Phone.tap(imagen);
		// The tally shows all rounds fired: 6 after two taps and 9 after three, so a second pause
		// does not count earlier rounds twice.
		Phone.controller.pause();
		assertEquals(6, prefs.getInt("totalshots", 0));
		Phone.controller.resume();
		Phone.idleFor(267);
		Phone.tap(imagen);
		Phone.controller.pause();
		assertEquals(9, prefs.getInt("totalshots", 0));
	}
}

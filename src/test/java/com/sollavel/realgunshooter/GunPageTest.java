/*
 * Drives Main's gun page on Robolectric through the views a user touches, using the Phone helpers
 * to pick a list row, touch the gun image, press keys and send accelerometer readings. Results are
 * read back from the ammo counter text, the sounds Main's pool has played, the vibrator, and the
 * image's animation and background. The displayed page index is 0 for the list, 1 for the gun and
 * 2 for the info screen. Time moves only when the main looper is idled, so each wait such as 167
 * ms lines up with the gun's minimum gap between shots.
 */
package com.sollavel.realgunshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2 to 9: the gun page, through Main's own views. */
@RunWith(RobolectricTestRunner.class)
public class GunPageTest {

	/**
	 * The activity under test, replaced on each call to start().
	 */
	private Main main;
	/**
	 * The gun image that takes the touches; its animation shows the recoil and its background
	 * holds the flash frames.
	 */
	private ImageView imagen;

	/**
	 * Must run first in every test, because Phone.start resets Main's static gun state before
	 * building a new activity, and main and imagen stay null until it runs.
	 */
	private void start() throws Exception {
		main = Phone.start();
		imagen = (ImageView) main.findViewById(R.id.imagen);
	}

	/**
	 * Firing only spends rounds from the loaded magazine, and the counter follows the gun that is
	 * picked.
	 */
	@Test
	public void pickShowsTheGunAndKeepsTheAmmoOfTheLoadedGun() throws Exception {
		start();
		// Row 9 opens page 1 with a full magazine, 40 of 40.
		Phone.pick(main, 9);
		assertEquals(1, Phone.page(main));
		assertEquals("40/40 ", Phone.counter(main));
		assertNotNull(imagen.getDrawable());
		// Down, one looper pass, then up is a short hold, and it fires exactly one round, 40 to
		// 39.
		Phone.touch(imagen, MotionEvent.ACTION_DOWN);
		Phone.idle();
		Phone.touch(imagen, MotionEvent.ACTION_UP);
		assertTrue(Phone.sounds().wasResourcePlayed(R.raw.smp7));
		assertEquals("39/40 ", Phone.counter(main));

		Phone.press(main, KeyEvent.KEYCODE_BACK);
		// Picking the same row again still shows 39, so leaving the page does not refill; row 0
		// then shows its own full 20.
		Phone.pick(main, 9);
		assertEquals("39/40 ", Phone.counter(main));
		Phone.press(main, KeyEvent.KEYCODE_BACK);
		Phone.pick(main, 0);
		assertEquals("20/20 ", Phone.counter(main));
	}

	/**
	 * Traces one magazine from 12 down to an empty-magazine click.
	 */
	@Test
	public void tapFiresOneShotLockedForMinShootTimeThenWarnsAndClicks() throws Exception {
		start();
		Phone.pick(main, 29); // SVU-AS: 12 rounds, 167 ms between shots
		// A single tap spends one round, plays the gun's sound, vibrates for 50 ms, starts a
		// translate recoil and runs the flash frames.
		Phone.tap(imagen);
		assertEquals("11/12 ", Phone.counter(main));
		assertTrue(Phone.sounds().wasResourcePlayed(R.raw.ssvuas));
		assertEquals(50, Phone.vibrator().getMilliseconds());
		assertTrue(imagen.getAnimation() instanceof TranslateAnimation);
		assertTrue(((AnimationDrawable) imagen.getBackground()).isRunning());
		// A second tap with no time passed is ignored, so the counter stays at 11.
		Phone.tap(imagen);
		assertEquals("11/12 ", Phone.counter(main));

		// Six taps, each 167 ms after the last, take the counter from 11 to 5.
		for (int shot = 10; shot >= 5; shot--) {
			Phone.idleFor(167);
			Phone.tap(imagen);
		}
		TextView reload = (TextView) main.findViewById(R.id.reload);
		assertEquals("5/12 ", Phone.counter(main));
		// At 5 rounds the reload button has no animation yet.
		assertNull(reload.getAnimation());
		// The shot that reaches 4 colours the counter's first character red (span end 1) and
		// animates reload, so the warning begins between 5 and 4.
		Phone.idleFor(167);
		Phone.tap(imagen);
		Spanned counter = (Spanned) ((TextView) main.findViewById(R.id.textoBalas)).getText();
		ForegroundColorSpan[] red = counter.getSpans(0, counter.length(), ForegroundColorSpan.class);
		assertEquals("4/12 ", counter.toString());
		assertEquals(Color.RED, red[0].getForegroundColor());
		assertEquals(1, counter.getSpanEnd(red[0]));
		assertTrue(reload.getAnimation() instanceof AnimationSet);

		for (int shot = 3; shot >= 0; shot--) {
			Phone.idleFor(167);
			Phone.tap(imagen);
		}
		// Emptying the magazine plays no sb; only the next tap on 0 does.
		assertEquals("0/12 ", Phone.counter(main));
		assertFalse(Phone.sounds().wasResourcePlayed(R.raw.sb));
		Phone.idleFor(167);
		Phone.tap(imagen);
		assertTrue(Phone.sounds().wasResourcePlayed(R.raw.sb));
	}

	/**
	 * Each pair is {row, rounds one tap spends}; row 19 spends a single round.
	 */
	@Test
	public void burstGunsSpendSeveralRoundsAShot() throws Exception {
		start();
		int[][] guns = { { 2, 3 }, { 13, 3 }, { 18, 3 }, { 23, 4 }, { 19, 1 } };
		for (int[] gun : guns) {
			Phone.pick(main, gun[0]);
			// The expected counter comes from Data's magazine size, so a magazine of b and k
			// rounds a tap give "(b-k)/b ".
			int bullets = Data.getGun(gun[0]).bullets;
			Phone.tap(imagen);
			assertEquals((bullets - gun[1]) + "/" + bullets + " ", Phone.counter(main));
			// Back returns to the list so that the next pick can click a row.
			Phone.press(main, KeyEvent.KEYCODE_BACK);
		}
	}

	/**
	 * Holding the MP7 down: one round on the press and one at each 75 ms, so 3 × 75 ms leaves 40 −
	 * 4 = 36.
	 */
	@Test
	public void holdingAnAutomaticGunFiresEveryIntervalUntilLifted() throws Exception {
		start();
		Phone.pick(main, 9); // MP7: one shot every 75 ms
		Phone.touch(imagen, MotionEvent.ACTION_DOWN);
		Phone.idleFor(3 * 75);
		assertEquals("36/40 ", Phone.counter(main));
		Phone.touch(imagen, MotionEvent.ACTION_UP);
		// After the lift, a further second fires nothing.
		Phone.idleFor(1000);
		assertEquals("36/40 ", Phone.counter(main));
		// A cancelled touch (the system takes the gesture) stops the fire like a lift.
		Phone.touch(imagen, MotionEvent.ACTION_DOWN);
		Phone.idle();
		// A cancel after one looper pass stops the fire after a single round, 36 to 35.
		Phone.touch(imagen, MotionEvent.ACTION_CANCEL);
		Phone.idleFor(1000);
		assertEquals("35/40 ", Phone.counter(main));
		// Reload on 35 of 40 disables its button while it runs.
		main.findViewById(R.id.reload).performClick();
		assertFalse(main.findViewById(R.id.reload).isEnabled());
	}

	/**
	 * Launchers fire on every tap without spending rounds; the vibration comes after a delay.
	 */
	@Test
	public void launchersFireEveryTapWithDelayedVibrationAndFlash() throws Exception {
		start();
		Phone.pick(main, 33); // SMAW
		// Both the counter and the reload button are hidden for a launcher.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.textoBalas).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.reload).getVisibility());
		Phone.tap(imagen);
		assertEquals(1, Phone.sounds().getResourcePlaybacks(R.raw.smaw).size());
		assertTrue(imagen.getAnimation() instanceof RotateAnimation);
		AnimationDrawable flash = (AnimationDrawable) imagen.getBackground();
		// At 3999 ms neither vibration nor flash is running; at 4000 ms a 1000 ms vibration
		// begins.
		Phone.idleFor(3999);
		assertFalse(Phone.vibrator().isVibrating());
		assertFalse(flash.isRunning());
		Phone.idleFor(1);
		assertTrue(Phone.vibrator().isVibrating());
		assertEquals(1000, Phone.vibrator().getMilliseconds());
		// A second tap, 4600 ms after the first, plays the sound again, and the counter stays at
		// 1000 of 1000.
		Phone.idleFor(600);
		Phone.tap(imagen);
		assertEquals(2, Phone.sounds().getResourcePlaybacks(R.raw.smaw).size());
		assertEquals("1000/1000 ", Phone.counter(main));

		Phone.press(main, KeyEvent.KEYCODE_BACK);
		Phone.pick(main, 34); // FHJ-18 AA: the recoil comes 980 ms after the shot
		// Clearing any leftover animation makes the null check below measure only the delayed
		// recoil.
		imagen.clearAnimation();
		Phone.tap(imagen);
		// No animation at 979 ms and a rotation at 980 ms, which pins the delay exactly.
		Phone.idleFor(979);
		assertNull(imagen.getAnimation());
		Phone.idleFor(1);
		assertTrue(imagen.getAnimation() instanceof RotateAnimation);
	}

	/**
	 * Reload only acts on a magazine that is not full, and the refill lands when the reload sound
	 * ends.
	 */
	@Test
	public void reloadRefillsOnceTheReloadSoundHasPlayed() throws Exception {
		start();
		Phone.pick(main, 0); // Five-seven
		TextView reload = (TextView) main.findViewById(R.id.reload);
		// Reload on a full 20 of 20 does nothing, so the button stays enabled.
		reload.performClick();
		assertTrue(reload.isEnabled());
		Phone.tap(imagen);
		assertEquals("19/20 ", Phone.counter(main));
		reload.performClick();
		assertFalse(reload.isEnabled());
		assertTrue(Phone.sounds().wasResourcePlayed(R.raw.rfiveseven));
		// A tap during the reload fires nothing, so the counter stays at 19.
		Phone.tap(imagen);
		// The refill lands at the WAV's length plus 100 ms: at one ms before it the counter is
		// unchanged, and at that time it shows 20 of 20 with both views enabled again.
		int length = Phone.wavLength(main, R.raw.rfiveseven) + 100;
		Phone.idleFor(length - 1);
		assertEquals("19/20 ", Phone.counter(main));
		Phone.idleFor(1);
		assertEquals("20/20 ", Phone.counter(main));
		assertTrue(reload.isEnabled() && imagen.isEnabled());
	}

	@Test
	public void shotgunsLoadShellByShellThenPump() throws Exception {
		start();
		Phone.pick(main, 5); // R-870 MCS: 8 shells, 500 ms between shots
		// Three shots 500 ms apart take 8 down to 5.
		for (int shot = 0; shot < 3; shot++) {
			Phone.tap(imagen);
			Phone.idleFor(500);
		}
		assertEquals("5/8 ", Phone.counter(main));
		// The watcher records every text the counter is given, so each shell step is seen even
		// though only the last text remains.
		final List<String> shown = new ArrayList<String>();
		((TextView) main.findViewById(R.id.textoBalas)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				shown.add(s.toString());
			}

			public void afterTextChanged(Editable s) {
			}
		});
		main.findViewById(R.id.reload).performClick();
		// Real sleeps with looper passes, up to 50 × 20 ms, until the pump sound rr870mcs has been
		// played.
		for (int i = 0; i < 50 && !Phone.sounds().wasResourcePlayed(R.raw.rr870mcs); i++) {
			Thread.sleep(20);
			Phone.idle();
		}
		Phone.idleFor(2000);
		// Each of the three shells adds one round (6, 7, 8) with its own shell sound, and a final
		// 8/8 is shown after them.
		assertEquals("[6/8 , 7/8 , 8/8 , 8/8 ]", shown.toString());
		assertEquals(3, Phone.sounds().getResourcePlaybacks(R.raw.rr870mcsshell).size());
	}

	/**
	 * The info page shows the gun's model, and both Back and the home item return to the gun page.
	 */
	@Test
	public void infoShowsTheGunAndBackOrHomeReturns() throws Exception {
		start();
		Phone.pick(main, 0);
		main.findViewById(R.id.info).performClick();
		assertEquals(2, Phone.page(main));
		assertEquals("Five-seven", ((TextView) main.findViewById(R.id.txtModeloInfo)).getText());
		// The image is set only after a real pause and a looper pass.
		Thread.sleep(100);
		Phone.idle();
		assertNotNull(((ImageView) main.findViewById(R.id.imgArmaInfo)).getDrawable());
		Phone.press(main, KeyEvent.KEYCODE_BACK);
		assertEquals(1, Phone.page(main));

		main.findViewById(R.id.info).performClick();
		MenuBuilder bar = new MenuBuilder(main);
		// A home item passed to onMenuItemSelected also returns to page 1.
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, bar.add(0, android.R.id.home, 0, ""));
		assertEquals(1, Phone.page(main));
	}

	/**
	 * Back steps from the gun page to the list without finishing; a second Back finishes the
	 * activity.
	 */
	@Test
	public void backGoesFromTheGunToTheListThenEnds() throws Exception {
		start();
		Phone.pick(main, 0);
		Phone.press(main, KeyEvent.KEYCODE_BACK);
		assertEquals(0, Phone.page(main));
		assertFalse(main.isFinishing());
		Phone.press(main, KeyEvent.KEYCODE_BACK);
		assertTrue(main.isFinishing());
	}

	/**
	 * Readings 20, 0, 20 in quick succession fire one round; two readings alone fire none.
	 */
	@Test
	public void threeQuickJoltsFireOneShot() throws Exception {
		start();
		Phone.pick(main, 0);
		Phone.jolt(20);
		assertEquals("20/20 ", Phone.counter(main));
		Phone.jolt(0);
		Phone.jolt(20);
		assertEquals("19/20 ", Phone.counter(main));
	}

	@Test
	public void slowJoltsOrJoltsOffTheGunPageDoNotFire() throws Exception {
		start();
		Phone.pick(main, 0);
		// The same pattern with 300 ms between readings fires nothing, and after Back to the list,
		// jolts fire nothing either.
		for (int jolt = 0; jolt < 3; jolt++) {
			Phone.jolt(jolt % 2 == 0 ? 20 : 0);
			Thread.sleep(300);
		}
		assertEquals("20/20 ", Phone.counter(main));
		Phone.press(main, KeyEvent.KEYCODE_BACK);
		Phone.jolt(0);
		Phone.jolt(20);
		Phone.jolt(0);
		assertEquals("20/20 ", Phone.counter(main));
	}
}

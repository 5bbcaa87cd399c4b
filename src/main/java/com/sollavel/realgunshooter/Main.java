/*
 * Runs a single-activity gun simulator whose ViewAnimator holds a weapon list (child 0), a firing
 * screen (child 1) and an info screen (child 2). Picking a list row stores the row position as the
 * static gun index and the matching Gun from Data. configureWeapon then resets ammo, decodes the
 * picture off the UI thread and posts viewGunshow. Touches and shakes on the firing screen go
 * through the shouldShoot gate into shoot or shootLauncher; automatic guns repeat shots through a
 * CountDownTimer. The SoundPool is created in onStart and released in onStop, and all of these
 * paths share the static fields.
 */
package com.sollavel.realgunshooter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sollavel.realgunshooter.library.PreferencesShake;
import com.sollavel.realgunshooter.library.ShakeEventListener;
import com.sollavel.realgunshooter.library.ShakeEventListener.OnShakeListener;
import com.sollavel.realgunshooter.library.Utils;

/**
 * Gun indexes are list positions, and the code branches on their ranges: 33 and above are
 * launchers, 29 to 32 get the sideways sniper kick, and 28 or below get the rotating recoil.
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class Main extends SherlockActivity implements OnTouchListener, OnShakeListener{
	private static AnimationDrawable flashAnimation;
	private static HeaderList mListView;
	private static TextView model, reload, ammoText;
	private static ImageView imagen, info, imagenInfo;
	private static TranslateAnimation sniperAnim;
	private static RotateAnimation shootAnim;
	private static AlphaAnimation blink;
	private static ScaleAnimation grow;
	private static AnimationSet reloadAnimation;
	private static AudioManager audioManager;
	private static Gun mGun;
	private static ViewAnimator viewAnimator;
	private static Typeface bold;
	// shouldShoot is the fire gate that timers, reloads and screen changes close and reopen;
	// blinking records whether the low-ammo animation is currently on the reload label.
	private static boolean touching, shouldShoot = true, blinking, prefVibrar;
	private static boolean prefShake, prefAnims;
	// streamId is the last stream started by playSound, which viewList stops; pump is loaded only
	// for guns 5 and 7.
	private static int streamId, gun, bulletsLeft, pump;
	private static int timeBeforeVibrate, bulletsShooted, minShootTime;
	// Sample ids returned by SoundPool.load, replaced on each SoundsLoad and passed to unload by
	// soundsEmpty.
	private static int shooting, recharge, click, wastedShells;
	private static SharedPreferences prefs;
	private static Vibrator vibrator;
	private static SoundPool soundPool;
	private static CountDownTimer count;
	private static ShakeEventListener mShakeListener;
	private Menu mainMenu;

	// Receives the bitmap decoded on configureWeapon's worker thread and sets it on the UI thread,
	// where views must be touched.
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			imagen.setImageBitmap((Bitmap) msg.obj);
		}
	};

	// Posted to the same handler right after the bitmap message, so the image is set before the
	// firing screen slides in.
	final Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			viewGunshow();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The overlay feature has to be requested before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.main);
		loadAd(R.id.adView);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		bindView();
		init();
	}

	private void bindView() {
		viewAnimator = (ViewAnimator) findViewById(R.id.viewAnimator);
	}

	private void init() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// A muted music stream is raised to level 5 so shots are audible; flag 0 shows no volume
		// UI.
		if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		}
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		bold = Typeface.createFromAsset(getAssets(), "header.ttf");
		configureListView();
		configureGunshow();
		configureInfo();
	}
	
	// Loads a banner into the given view and builds a fresh interstitial on every call, showing it
	// as soon as it loads; the list click listener calls this again on each selection.
	public void loadAd(int adViewId){
		AdView adView = (AdView) findViewById(adViewId);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    
	    final InterstitialAd interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(getString(R.string.admob_inter));
	    AdRequest adRequest1 = new AdRequest.Builder().build();
	    interstitial.loadAd(adRequest1);
	    interstitial.setAdListener(new AdListener() {
	        @Override
	        public void onAdLoaded() {
                if (interstitial != null && interstitial.isLoaded()) {
                	interstitial.show();
                }
	        }
	        
	        @Override
	        public void onAdFailedToLoad(int errorCode) {
	        }
	    });
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menucompare, menu);
		mainMenu = menu;
		// invalidateOptionsMenu after each screen change rebuilds the menu here, so the titles
		// follow the current child.
		if (viewAnimator.getDisplayedChild() == 1 || viewAnimator.getDisplayedChild() == 2) {
			menu.findItem(R.id.settings).setTitle(R.string.settings);
			menu.findItem(R.id.share).setTitle(R.string.share);
			menu.findItem(R.id.getmore).setTitle(R.string.getmore);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home steps back one screen: info goes to the firing screen, the firing screen goes
			// to the list.
			if (viewAnimator.getDisplayedChild() == 2) {
				viewGunshow();
			} else if (viewAnimator.getDisplayedChild() == 1) {
				viewList();
			}
			return true;
		case R.id.settings:
			startActivity(new Intent(this, PreferencesShake.class));
			return true;
		case R.id.share:
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.putExtra(Intent.EXTRA_TEXT,"Get free  "+ getString(R.string.app_name)
					+ " at here : https://play.google.com/store/apps/details?id="+ getPackageName());
			sharingIntent.setType("text/plain");
			startActivity(sharingIntent);
			return true;
		case R.id.getmore:
			Intent intentGM = new Intent(Intent.ACTION_VIEW);
			intentGM.setData(Uri.parse("market://search?q=pub:Sample Developer"));
			startActivity(intentGM);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mShakeListener.pause();
		// The running total is written on pause and read back in onResume, so the count carries
		// across sessions before the in-memory value is cleared.
		prefs.edit().putInt("totalshots", bulletsShooted).commit();
		bulletsShooted = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		prefVibrar = prefs.getBoolean("vibration", true);
		prefShake = prefs.getBoolean("shaketofire", true);
		// Animations default to on only when the device reports hardware acceleration.
		prefAnims = prefs.getBoolean("animation",Utils.hasHardwareAcceleration(this));
		bulletsShooted = prefs.getInt("totalshots", 0);
		if (prefShake)
			mShakeListener.resume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Up to 4 simultaneous streams; sounds are reloaded only when a gun has already been
		// chosen, since SoundsLoad reads mGun.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		if (mGun != null)
			SoundsLoad();
	}

	@Override
	protected void onStop() {
		super.onStop();
		soundsEmpty();
		if (soundPool != null)
			soundPool.release();
		// Nulling the field lets playSound skip playback while the activity is stopped.
		soundPool = null;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP
				&& mainMenu != null) {
			mainMenu.performIdentifierAction(R.id.overflow, 0);
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking drops the pointer-index bits, so down and up match even with several fingers on
		// screen.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			if (shouldShoot) {
				// The gate closes only when there is ammo and a positive delay; with minShootTime
				// 0 the next touch may fire at once.
				if (bulletsLeft > 0 && minShootTime > 0) {
					shouldShoot = false;
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Main.shouldShoot(true);
						}
					}, minShootTime);
				}
				// Launchers fire whatever the ammo count, because shootLauncher never checks or
				// lowers it.
				if (gun >= 33) {
					shootLauncher();
				} else {
					if (mGun.time > 0 && bulletsLeft > 0) {
						// Automatic guns fire through the timer, which calls shoot every mGun.time
						// ms for up to 30 s while the finger stays down.
						count.start();
					} else {
						if (bulletsLeft > 0) {
							shoot();
						} else {
							playSound(click);
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			// Lifting the finger, or a touch the system cancels, stops automatic fire. Only automatic
			// guns ever start the timer.
			if (mGun.time > 0)
				count.cancel();
			break;
		default:
			break;
		}
		// Consuming the down event is what makes the later up and cancel events reach this
		// listener.
		return true;
	}

	@Override
	public void onShake() {
		// Shake fires only on the firing screen and never while a finger is down, so it cannot
		// double a touch shot; each shake is a single shot, even for automatic guns.
		if (prefShake && shouldShoot && !touching
				&& viewAnimator.getDisplayedChild() == 1) {
			shouldShoot = false;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Main.shouldShoot(true);
				}
			}, minShootTime);
			if (gun >= 33) {
				shootLauncher();
			} else {
				if (bulletsLeft > 0)
					shoot();
				else
					playSound(click);
			}
		}
	}

	// Static setters used by the list listener and by delayed runnables to write the shared state.
	static void gun(Gun mGun) {
		Main.mGun = mGun;
	}

	static void shouldShoot(boolean b) {
		shouldShoot = b;
	}

	static void bulletsLeft(int bulletsLeft) {
		Main.bulletsLeft = bulletsLeft;
	}

	static void simpleGun(int simpleGun) {
		Main.gun = simpleGun;
	}

	private void SoundsLoad() {
		try {
			// Samples from an earlier load are unloaded first, so reloads do not pile up in the pool.
			soundsEmpty();
			// Only the two shell-by-shell guns need a pump sample, which reload plays after the
			// last shell.
			if (gun == 5) {
				pump = soundPool.load(this, R.raw.rr870mcs, 1);
			} else if (gun == 7) {
				pump = soundPool.load(this, R.raw.rksg, 1);
			}
			shooting = soundPool.load(this, mGun.sound, 1);
			recharge = soundPool.load(this, mGun.rSound, 1);
			click = soundPool.load(this, R.raw.sb, 1);
		} catch (Exception e) {
			// Any load failure, including a missing pool, ends up as a short toast instead of a
			// crash.
			Toast.makeText(getApplicationContext(),	getString(R.string.sound_error), Toast.LENGTH_SHORT).show();
		}
	}

	private void configureWeapon() {
		// Automatic guns with no explicit delay use their fire interval as the gate, e.g. time 100
		// gives a 100 ms lock after each touch.
		minShootTime = mGun.minShootTime;
		if (minShootTime == 0 && mGun.time > 0)
			minShootTime = mGun.time;
		bulletsLeft = mGun.bullets;
		shouldShoot = true;
		// Stops the low-ammo blink left over from the previous gun, since the magazine is now
		// full.
		if (blinking) {
			reload.clearAnimation();
			blink.reset();
			blinking = false;
		}
		ammoText.setVisibility(View.VISIBLE);
		reload.setVisibility(View.VISIBLE);
		// Launchers vibrate after a 4 s delay and show no ammo counter. INVISIBLE hides a view
		// but keeps its space.
		if (gun >= 33) {
			timeBeforeVibrate = 4000;
			ammoText.setVisibility(View.INVISIBLE);
			reload.setVisibility(View.INVISIBLE);
		}
		// Counter format is "left/capacity ", e.g. "30/30 ".
		ammoText.setText(String.valueOf(bulletsLeft) + "/" + mGun.bullets + " ");

		new Thread() {
			@Override
			public void run() {
				mHandler.sendMessage(mHandler.obtainMessage(1, BitmapFactory
						.decodeResource(getResources(), mGun.image)));
				mHandler.post(mUpdateResults);
			}
		}.start();

		// 30000 ms total with a tick every mGun.time ms, e.g. 100 ms allows about 300 shots per
		// hold; shoot itself stops the magazine at zero.
		count = new CountDownTimer(30000, mGun.time) {
			@Override
			public void onTick(long millisUntilFinished) {
				shoot();
			}

			@Override
			public void onFinish() {
			}
		};
	}

	private void configureGunshow() {
		ammoText = (TextView) findViewById(R.id.textoBalas);
		imagen = (ImageView) findViewById(R.id.imagen);
		reload = (TextView) findViewById(R.id.reload);
		info = (ImageView) findViewById(R.id.info);

		ammoText.setTypeface(Typeface.createFromAsset(getAssets(), "bullets.ttf"));
		reload.setTypeface(bold);

		// Reload and info ignore clicks while a finger is on the gun image, so firing and
		// reloading never overlap.
		reload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (touching == false) {
					reload();
				}
			}
		});

		info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (touching == false) {
					viewInfo();
				}
			}
		});

		imagen.setOnTouchListener(this);

		// Alpha and scale both pulse for 500 ms and reverse forever; the set below plays them
		// together on the reload label.
		blink = new AlphaAnimation(1.0f, 0.1f);
		blink.setRepeatMode(Animation.REVERSE);
		blink.setRepeatCount(Animation.INFINITE);
		blink.setDuration(500);

		grow = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		grow.setRepeatMode(Animation.REVERSE);
		grow.setRepeatCount(Animation.INFINITE);
		grow.setDuration(500);

		reloadAnimation = new AnimationSet(true);
		reloadAnimation.addAnimation(blink);
		reloadAnimation.addAnimation(grow);
		reloadAnimation.setInterpolator(new LinearInterpolator());

		// Rotates up to 2 degrees around the right edge at 75% height and back once, 80 ms each
		// way, as recoil.
		shootAnim = new RotateAnimation(0, 2, Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0.75f);
		shootAnim.setInterpolator(new DecelerateInterpolator());
		shootAnim.setRepeatMode(Animation.REVERSE);
		shootAnim.setRepeatCount(1);
		shootAnim.setDuration(80);

		sniperAnim = new TranslateAnimation(0, 15, 0, 0);
		sniperAnim.setDuration(100);

		ColorDrawable transparente = new ColorDrawable(Color.TRANSPARENT);
		// Transparent, flash for 1 ms, then transparent again; as the image background it shows a
		// brief muzzle flash each time it is run.
		flashAnimation = new AnimationDrawable();

		flashAnimation.addFrame(transparente, 0);
		flashAnimation.addFrame(getResources().getDrawable(R.drawable.flash), 1);
		flashAnimation.addFrame(transparente, 0);
		flashAnimation.setOneShot(true);

		imagen.setBackgroundDrawable(flashAnimation);

		// Created here so onResume and onPause, which run after onCreate, always have a listener
		// to resume or pause.
		mShakeListener = new ShakeEventListener(this);
		mShakeListener.setOnShakeListener(this);
	}

	private void configureInfo() {
		imagenInfo = (ImageView) findViewById(R.id.imgArmaInfo);
		model = (TextView) findViewById(R.id.txtModeloInfo);
		model.setTypeface(bold);
	}

	private void configureListView() {
		mListView = (HeaderList) findViewById(R.id.listview);
		View header = LayoutInflater.from(this).inflate(R.layout.list_item_header, mListView, false);
		mListView.setPinnedHeaderView(header);
		mListView.setAdapter(new SectionAdapter());
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long itemId) {

				// The list position itself becomes the gun index used by every range check in this
				// class.
				Main.simpleGun(position);

				// Picking a different Gun reconfigures it, and configureWeapon's posted runnable
				// opens the firing screen; picking the same one reopens the screen and keeps its
				// ammo.
				if (mGun != Data.getGun(position)) {
					Main.gun(Data.getGun(position));
					configureWeapon();
					loadAd(R.id.adView1);
				} else {
					viewGunshow();
					loadAd(R.id.adView3);
				}
				invalidateOptionsMenu();
			}
		});
	}

	private void shoot() {
		// Some weapons use several rounds per shot
		if (gun == 2 || gun == 13 || gun == 18)
			bulletsLeft -= 3;
		else if (gun == 23)
			bulletsLeft -= 4;
		else
			bulletsLeft--;
		// A burst can push the count below zero, e.g. 2 left minus 3 gives -1, which plays no shot
		// and counts nothing.
		if (bulletsLeft >= 0) {
			playSound(shooting);
			if (gun == 2 || gun == 13 || gun == 18)
				bulletsShooted += 3;
			else if (gun == 23)
				bulletsShooted += 4;
			else
				bulletsShooted++;
			SpannableString mSpannable = new SpannableString(
					String.valueOf(bulletsLeft) + "/" + mGun.bullets + " ");
			if (prefAnims) {
				if (gun <= 28) {
					imagen.startAnimation(shootAnim);
					flashAnimation.run();
				} else if (gun > 28 && gun < 33) {
					imagen.startAnimation(sniperAnim);
					flashAnimation.run();
				}
				// Low ammo means a third of capacity or less, e.g. 10 of 30; the red span covers
				// two digits above 9, so "10/30 " colours "10".
				if (mGun.bullets / 3 >= bulletsLeft) {
					if (!blinking) {
						reload.startAnimation(reloadAnimation);
						blinking = true;
					}
					if (bulletsLeft > 9)
						mSpannable.setSpan(new ForegroundColorSpan(Color.RED),
								0, 2, 0);
					else
						mSpannable.setSpan(new ForegroundColorSpan(Color.RED),
								0, 1, 0);
				}
			}
			ammoText.setText(mSpannable, BufferType.SPANNABLE);
			if (prefVibrar)
				vibrator.vibrate(50);
		} else {
			// Only the first empty pull clicks; a burst that lands on -2 or lower stays silent.
			if (bulletsLeft == -1) {
				playSound(click);
			}
		}

	}

	private void shootLauncher() {
		// Launchers 33 and 35 recoil at once and flash 4 s later; 34 recoils after 980 ms and also
		// flashes at 4 s.
		if ((gun == 33 || gun == 35) && prefAnims) {
			imagen.startAnimation(shootAnim);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					flashAnimation.run();
				}
			}, 4000);
		} else if (gun == 34 && prefAnims) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					imagen.startAnimation(shootAnim);
				}
			}, 980);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					flashAnimation.run();
				}
			}, 4000);
		}

		if (prefVibrar) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// The check runs when the delay ends, so leaving the screen or switching to a
					// non-launcher within timeBeforeVibrate cancels the buzz.
					if (viewAnimator.getDisplayedChild() == 1 && gun >= 33)
						vibrator.vibrate(1000);
				}
			}, timeBeforeVibrate);
		}

		playSound(shooting);

	}

	private int getSoundDuration(int resId) {
		// Reads the sample length in ms and adds 100 ms of margin, e.g. a 1200 ms sample locks
		// reload for 1300 ms.
		MediaPlayer mp = MediaPlayer.create(this, resId);
		int duration = mp.getDuration();
		mp.release();
		return (duration + 100);
	}

	private void playSound(int SoundID) {
		// Volume is the music stream's level as a fraction of its maximum, e.g. 5 of 15 plays both
		// channels at about 0.33.
		float streamVolume = (float) audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The shell-by-shell reload thread may still play after onStop has released the pool.
		SoundPool pool = soundPool;
		if (pool != null)
			streamId = pool.play(SoundID, streamVolume, streamVolume, 1, 0, 1.0f);
	}

	private void reload() {
		// A full magazine makes reload do nothing.
		if (bulletsLeft != mGun.bullets) {

			// Firing and reload stay locked until the delayed runnable below reopens them.
			reload.setEnabled(false);
			imagen.setEnabled(false);
			shouldShoot = false;
			int Delay;
			if (blinking) {
				reload.clearAnimation();
				blink.reset();
				blinking = false;
			}

			// Clears any negative count left by a burst before the shells to refill are counted.
			if (bulletsLeft < 0) {
				bulletsLeft = 0;
			}
			Delay = getSoundDuration(mGun.rSound);
			if (gun == 5 || gun == 7) {
				// Shell guns load one round per 500 ms, e.g. 8 capacity with 3 left gives 5
				// shells, so 2900 ms for gun 5 and 3000 ms for gun 7.
				wastedShells = mGun.bullets - bulletsLeft;

				if (gun == 5)
					Delay = wastedShells * 500 + 400;
				else
					Delay = wastedShells * 500 + 500;

				new Thread(new Runnable() {
					public void run() {
						for (int i = 0; i < wastedShells; i++) {
							playSound(recharge);
							// The worker thread sleeps between shells, but counter updates must
							// run on the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									bulletsLeft(++bulletsLeft);
									ammoText.setText(String.valueOf(bulletsLeft)
											+ "/" + mGun.bullets + " ");
								}
							});
							SystemClock.sleep(500);
						}
						playSound(pump);
					}
				}).start();
			} else
				playSound(recharge);

			// When the delay ends the magazine is set full whatever the shell thread has counted,
			// and firing reopens.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					reload.setEnabled(true);
					imagen.setEnabled(true);
					Main.shouldShoot(true);
					Main.bulletsLeft(mGun.bullets);
					ammoText.setText(String.valueOf(bulletsLeft) + "/"
							+ mGun.bullets + " ");
				}
			}, Delay);
		}
	}

	private void soundsEmpty() {
		// Unloads by the last stored ids, so pump may still refer to an earlier gun's sample.
		soundPool.unload(shooting);
		soundPool.unload(recharge);
		soundPool.unload(click);
		soundPool.unload(pump);
	}

	private void viewGunshow() {
		// Loads sounds for the current gun on each entry, since viewList unloads them on leaving.
		SoundsLoad();
		// Slide direction depends on the origin: coming from the list slides left, returning from
		// info slides right.
		if (viewAnimator.getDisplayedChild() == 0) {
			viewAnimator.setInAnimation(Main.this, R.anim.slide_in_right);
			viewAnimator.setOutAnimation(Main.this, R.anim.slide_out_left);
		} else {
			viewAnimator.setInAnimation(Main.this, R.anim.slide_in_left);
			viewAnimator.setOutAnimation(Main.this, R.anim.slide_out_right);
		}
		viewAnimator.setDisplayedChild(1);
		mListView.setEnabled(false);
		// Firing and the up button are enabled only after 500 ms, so taps during the slide do not
		// shoot.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				imagen.setEnabled(true);
				shouldShoot(true);
				getSherlock().getActionBar().setDisplayHomeAsUpEnabled(true);
				getSherlock().getActionBar().setHomeButtonEnabled(true);
			}
		}, 500);
		invalidateOptionsMenu();
	}

	private void viewInfo() {
		viewAnimator.setInAnimation(Main.this, R.anim.slide_in_right);
		viewAnimator.setOutAnimation(Main.this, R.anim.slide_out_left);
		viewAnimator.setDisplayedChild(2);
		ScrollView mScrollInfo = ((ScrollView) findViewById(R.id.scrollInfo));
		mScrollInfo.fullScroll(ScrollView.FOCUS_UP);
		model.setText(mGun.name);
		imagen.setEnabled(false);
		shouldShoot = false;
		// Firing is closed while info is shown; the picture is loaded through
		// Utils.loadImageOnThread.
		Utils.loadImageOnThread(mGun.image, imagenInfo, this);
		invalidateOptionsMenu();
	}

	private void viewList() {
		getSherlock().getActionBar().setDisplayHomeAsUpEnabled(false);
		getSherlock().getActionBar().setHomeButtonEnabled(false);
		// Stops the last shot or reload sound before its samples are unloaded.
		soundPool.stop(streamId);
		soundsEmpty();
		viewAnimator.setInAnimation(Main.this, R.anim.slide_in_left);
		viewAnimator.setOutAnimation(Main.this, R.anim.slide_out_right);
		viewAnimator.setDisplayedChild(0);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mListView.setEnabled(true);
			}
		}, 500);
		imagen.setEnabled(false);
		shouldShoot = false;
		// Cancelling the timer stops automatic fire if the screen changes while a finger is still
		// down.
		if (mGun != null && mGun.time > 0)
			count.cancel();
		invalidateOptionsMenu();
		System.gc();
	}

	@Override
	public void onBackPressed() {
		// Back steps one screen toward the list and finishes the activity from the list itself.
		if (viewAnimator.getDisplayedChild() == 1 || viewAnimator.getDisplayedChild() == 3) {
			viewList();
		} else if (viewAnimator.getDisplayedChild() == 2) {
			viewGunshow();
		} else
			finish();
	}

	// Binds each Gun row with its title font and shows the section title only on the first row of
	// each section.
	public class SectionAdapter extends HeaderAdapter {
		Typeface myFont = Typeface.createFromAsset(getAssets(), "header.ttf");

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Reuses a recycled row only when its tag is a ViewHolder; any other view is replaced
			// with a newly inflated one.
			if (convertView != null && convertView.getTag() instanceof ViewHolder) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = getLayoutInflater().inflate(R.layout.list_item, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.icon);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.header = (TextView) convertView.findViewById(R.id.header);
				convertView.setTag(holder);
			}

			getIconOnThread(position, holder.image, Main.this);
			holder.title.setText(getItem(position).name);
			holder.title.setTypeface(myFont);
			if (isHeaderPosition(position)) {
				holder.header.setVisibility(View.VISIBLE);
				holder.header.setText(Data.titles[getSectionForPosition(position)]);
			} else {
				holder.header.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	// Caches row child views in the row tag so getView skips findViewById on reuse.
	class ViewHolder {
		TextView title, header;
		ImageView image;
	}
}

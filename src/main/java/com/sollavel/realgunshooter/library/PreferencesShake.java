/*
 * A dialog-styled settings screen that loads the shake-to-fire, vibration, animation and flash
 * options and a shake sensitivity from the default shared preferences, lets the user toggle them,
 * and writes them back in onPause. onCreate builds the layout and then runs loadAd, bindView, init
 * and addListener in that order, since init and addListener use the views bindView looks up. The
 * seek bar is the inverse of the stored value: the position is 30 minus the stored number, and
 * saving stores 30 minus the position.
 */
package com.sollavel.realgunshooter.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sollavel.realgunshooter.R;

public class PreferencesShake extends Activity
			implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private LinearLayout linearSeek;
	
    private CheckedTextView vibrate;        
    private CheckedTextView animate;
    private CheckedTextView shake;
    private CheckedTextView flash;
    
    private TextView value;
    
    private SeekBar seekBar;
    
    private Button saveButton;

    
    private LinearLayout warningAnimations;
    private LinearLayout warningFlash;
    
    private int sensibilidad;
    
    private SharedPreferences prefs;
    
    
    @SuppressLint("InlinedApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The window feature has to be requested before setContentView adds content, or the
            // framework throws.
            requestWindowFeature(Window.FEATURE_LEFT_ICON);
            // Holo themes exist only from API 11, so older devices keep the default theme.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            	setTheme(android.R.style.Theme_Holo_Dialog);
            
            //Aplicamos el Layout del menu de preferencias.
            setContentView(R.layout.preferences);
            loadAd();
            bindView();
            init();
            addListener();
    }
    
    private void bindView(){
    	linearSeek = (LinearLayout) findViewById(R.id.linearsSeekBar);
        vibrate = (CheckedTextView) findViewById(R.id.vibrate_check);
        animate = (CheckedTextView) findViewById(R.id.animate_check);
        
        shake = (CheckedTextView) findViewById(R.id.shake_check);
        flash =  (CheckedTextView) findViewById(R.id.flash_check);
        
        value = (TextView) findViewById(R.id.text_value);
        
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        
        saveButton = (Button) findViewById(R.id.save_button);
        
        warningAnimations = (LinearLayout) findViewById(R.id.linearAnimations); 
        warningFlash = (LinearLayout) findViewById(R.id.linearFlash);
    }
    
    private void init(){
    	PackageManager pm = getPackageManager();
    	String app_title = getString(R.string.settings);
        // Every step up to the flash setup shares this try, so a failure in any of them skips the
        // rest and only hides the flash option.
        try {
			app_title = String.format(getResources().getString(R.string.preferences_title),
					pm.getApplicationLabel(
							pm.getApplicationInfo(getPackageName(), 0)).toString());
		
			setTitle(app_title);
			getWindow()
			.setFeatureDrawable(Window.FEATURE_LEFT_ICON,
					getPackageManager().getApplicationIcon(getApplicationInfo()));
        	prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            sensibilidad = prefs.getInt("sensibility",14);
            // Example: with no saved value the stored 14 becomes position 16, and the label below
            // shows 17.
            sensibilidad = 30 - sensibilidad;
            vibrate.setChecked(prefs.getBoolean("vibration", true));
            shake.setChecked(prefs.getBoolean("shaketofire", true));
            flash.setChecked(prefs.getBoolean("flash", false));
            // If animation has never been saved, it defaults to whether this activity runs with
            // hardware acceleration, from its window flags or its manifest entry.
            animate.setChecked(prefs.getBoolean("animation", Utils.hasHardwareAcceleration(PreferencesShake.this)));
            value.setText(String.valueOf(sensibilidad+1));
            seekBar.setProgress(sensibilidad);
        	// The sensitivity bar only matters for shake-to-fire, so it is hidden while that is
        	// off; onClick keeps the same rule.
        	if (!shake.isChecked()){
            	linearSeek.setVisibility(View.GONE);
            }
            // The warning appears only when animation is on but the activity has no hardware
            // acceleration.
            if (animate.isChecked()){
            	if (!Utils.hasHardwareAcceleration(PreferencesShake.this)) 
            		warningAnimations.setVisibility(View.VISIBLE);
            	
            }
        	
           	 // The flash option is shown, and its click listener attached, only when
           	 // supportFastFlash finds a camera with usable flash modes; addListener never
           	 // registers it.
           	 if (Utils.supportFastFlash()) {            		
                	flash.setVisibility(View.VISIBLE);
           		 	if (flash.isChecked())
                		warningFlash.setVisibility(View.VISIBLE);
                
           		 	// Listener
           		 	flash.setOnClickListener(this);
           	 }
          } catch (Exception e) {
        	  flash.setVisibility(View.GONE);
          }
          
               
    }
  //AD
    public void loadAd(){
		//Inicialización de publicidad 
        AdView adView = (AdView)this.findViewById(R.id.adView);
    	AdRequest adRequest = new AdRequest.Builder().build();
    	adView.loadAd(adRequest);    	
		// Crear el interstitial.
    	final InterstitialAd interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));

		// Crear una solicitud de anuncio.
		AdRequest adRequest2 = new AdRequest.Builder().build();

		// Iniciar la carga del intersticial.
		interstitial.loadAd(adRequest2);
		// The interstitial is shown as soon as it finishes loading, so it pops up over this screen
		// without any user action.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				//Método llamado cuando el IntersticialAd fue cargado.
				if (interstitial != null && interstitial.isLoaded())
					interstitial.show();
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Método llamado cuando el IntersticialAd no pudo ser cargado.
			}
		}); 

    }
    
	private void addListener() {
		saveButton.setOnClickListener(PreferencesShake.this);
		seekBar.setOnSeekBarChangeListener(PreferencesShake.this);
		vibrate.setOnClickListener(PreferencesShake.this);
		animate.setOnClickListener(PreferencesShake.this);
		shake.setOnClickListener(PreferencesShake.this);
		
		
	}
    
    @Override 
    protected void onPause() {
    	super.onPause();
    	// Saving here covers both the save button, which only calls finish, and leaving the screen
    	// any other way.
    	savePreferences();
    }
    
    private void savePreferences() {
    	// The seek bar is inverted: a higher progress means a lower stored force threshold
    	prefs.edit().putInt("sensibility", 30 - sensibilidad).commit();
    	prefs.edit().putBoolean("vibration", vibrate.isChecked()).commit();
    	prefs.edit().putBoolean("animation", animate.isChecked()).commit();
    	prefs.edit().putBoolean("shaketofire", shake.isChecked()).commit();
    	prefs.edit().putBoolean("flash", flash.isChecked()).commit();
    	System.gc();
    }
    

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.save_button:
			finish();
			break;
		case R.id.vibrate_check:
			// The click handler flips the checked state itself and does not rely on the view
			// toggling on its own.
			vibrate.setChecked(vibrate.isChecked() ? false : true);
			break;
		case R.id.animate_check:
			animate.setChecked(animate.isChecked() ? false : true);
			if (animate.isChecked() && !Utils.hasHardwareAcceleration(PreferencesShake.this)) {
           		 warningAnimations.setVisibility(View.VISIBLE);
            	}else{
            		 warningAnimations.setVisibility(View.GONE);
            	}
			break;
		case R.id.shake_check:
			shake.setChecked(shake.isChecked() ? false : true);
			if (shake.isChecked()){
				linearSeek.setVisibility(View.VISIBLE);
			}else{
				linearSeek.setVisibility(View.GONE);
			}
			break;
		// Clicks arrive here only when init attached the listener, which happens only on devices
		// that support the flash.
		case R.id.flash_check:
			flash.setChecked(flash.isChecked() ? false : true);
			if (flash.isChecked())
        		warningFlash.setVisibility(View.VISIBLE);
			else
				warningFlash.setVisibility(View.GONE);	
			break;
		}
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The label shows the position plus one, so position 0 reads as 1, while the raw position
		// is kept for savePreferences.
		value.setText( String.valueOf(progress + 1)); 
		sensibilidad = progress;
	}

	/**
	 * Both tracking callbacks are empty because every position change is already handled in
	 * onProgressChanged.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}

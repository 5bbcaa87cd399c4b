package com.sollavel.realgunshooter.library;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.sollavel.realgunshooter.R;

import java.util.List;

public class Utils {
	public static final String DEV_ACC_NAME = "Sample Dev Studio";

	
    /** 
	    * This method converts device specific pixels to density independent pixels.
	    * 
	    * @param px      A value in px (pixels) unit. Which we need to convert into dp
	    * @param context Context to get resources and device specific display metrics
	    * 
	    * @return An int value to represent dp equivalent to px value
	    */
	public static int pxToDp(Context context, int px) {
		Resources r = context.getResources();
		DisplayMetrics metrics = r.getDisplayMetrics();
		// This uses the physical horizontal dpi rather than the density bucket. Example: at xdpi
		// 320, 100 px gives 50 dp.
		float dp = px / (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT);
		return Math.round(dp);
    }   

	/** 
	    * This method converts dp unit to equivalent device specific value in pixels. 
	    * 
	    * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
	    * @param context Context to get resources and device specific display metrics
	    * 
	    * @return An int value to represent px equivalent to dp depending on device density
	    */
	public static int dpToPx(Context context, int dp){
	    Resources r = context.getResources();
	    DisplayMetrics metrics = r.getDisplayMetrics();
	    // This is the inverse of pxToDp. Example: at xdpi 320, 10 dp gives 20 px.
	    float px = dp * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT);
	    return Math.round(px);
	}
	
	
	/**
	 * Checks the window flag first, then the activity flag from the manifest; it returns false if
	 * neither is set or the component cannot be found.
	 */
	public static boolean hasHardwareAcceleration(Activity activity) {
		Window window = activity.getWindow();
		if (window != null) {
			int flags = window.getAttributes().flags;
			if((flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0)
				return true;
		}
		// Fall back to the flag declared for the activity in the manifest
		try {       
			ActivityInfo info =  activity.getPackageManager().getActivityInfo(activity.getComponentName(),0);
			if((info.flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0){
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static void loadImageOnThread(final int id, final ImageView imageView,final Context context) {
		Log.d("LOG", "Load Image On Thread");
		final Thread loadImage = new Thread() {
				// The Handler is created on the calling thread, so this method must be called from
				// the UI thread for the image to be set there.
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {// Set the image result on the UI Thread
						imageView.setImageBitmap((Bitmap) msg.obj);
					}
				};

				public void run() { 
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);// Get a bitmap resource (can be optimized further)
					Message msg = handler.obtainMessage(1, bitmap); // obtain a message carrying the image
					handler.sendMessage(msg);
				};
			};
			loadImage.setPriority(Thread.MAX_PRIORITY);
			loadImage.start(); // start loading the image
		}

		public static void share(Context context, boolean isAndroidStore, String shareText) {
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			// When isAndroidStore is false, nothing is sent at all.
			if (isAndroidStore) {
				// The text set here is replaced below before the chooser is shown.
				intent.putExtra(Intent.EXTRA_TEXT, shareText
						+ "http://www.amazon.com/gp/mas/dl/android?p="
						+ context.getPackageName());
				intent.setType("text/plain");

				try {
					intent.putExtra(
							Intent.EXTRA_TEXT,
							shareText
									+ "https://play.google.com/store/apps/details?id="
									+ context.getPackageName()
											);
					context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(context,	context.getString(R.string.toast_no_app_compatible), Toast.LENGTH_SHORT).show();
				}
			}
		}


	 public static boolean supportFastFlash() {
		 // These two devices are always reported as unsupported, without ever opening the camera.
		 if (Build.DEVICE.equals("hammerhead") || Build.MODEL.equals("Galaxy Nexus"))
			 return false;
		 Camera camera = null;
		 try {
			 // This opens the camera to inspect it, so the call fails and returns false while
			 // another component holds the camera.
			 camera = Camera.open();
		 }catch (Exception e){
			 return false;
		 }
		 if (camera != null) {
			 boolean supported = false;
			 Camera.Parameters params = camera.getParameters();
			 if (params.getFlashMode() != null) {
				 List<String> supportedModes = params.getSupportedFlashModes();
				 if (supportedModes != null && !supportedModes.isEmpty())
				    if (supportedModes.size()!=1 || !supportedModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)){
				    	supported = true;}
				 
			 }
			 camera.release();
			 return supported;
		 }

		 return false;
	 }




}

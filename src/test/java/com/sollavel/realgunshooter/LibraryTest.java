/*
 * Calls the library helpers Utils and UtilsGallery directly on Robolectric's context and shadows:
 * unit conversion, capability probes, image loading, sharing and the gallery file helpers. Each
 * false branch is reached by changing shadow state before the call, such as the window and
 * manifest acceleration flags, the device name, the camera's flash modes, the storage state or the
 * registered activities.
 */
package com.sollavel.realgunshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sollavel.realgunshooter.library.Utils;
import com.sollavel.realgunshooter.library.UtilsGallery;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 13 and 14: the library calls. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/**
	 * The application context, for the gallery helpers that need no activity.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void utilsConvertProbeLoadAndShare() throws Exception {
		// xhdpi sets a density of 2, so 100 px gives 50 dp and 10 dp gives 20 px.
		RuntimeEnvironment.setQualifiers("xhdpi");
		Main main = Phone.start();
		assertEquals(50, Utils.pxToDp(main, 100));
		assertEquals(20, Utils.dpToPx(main, 10));
		assertTrue(Utils.hasHardwareAcceleration(main));
		assertTrue(Utils.supportFastFlash());

		ImageView image = new ImageView(main);
		// The drawable appears only after a real 100 ms pause and a looper pass, so the image
		// arrives later than the call.
		Utils.loadImageOnThread(R.drawable.flash, image, main);
		Thread.sleep(100);
		Phone.idle();
		assertNotNull(image.getDrawable());

		// With true, a chooser is started that wraps a send intent; its text is the given prefix
		// followed by the app's store page address.
		Utils.share(main, true, "Try ");
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Try https://play.google.com/store/apps/details?id=com.sollavel.realgunshooter",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void utilsBranches() throws Exception {
		Main main = Phone.start();
		// With false, no activity is started.
		Utils.share(main, false, "Try ");
		assertNull(shadowOf(main).getNextStartedActivity());

		// Both the window flag and the manifest flag are cleared before the probe reports false.
		main.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		Phone.withoutHardwareAcceleration(main.getComponentName());
		assertFalse(Utils.hasHardwareAcceleration(main));

		// The device name alone makes fast flash false; an ordinary device whose camera offers
		// only the off mode is also false.
		ShadowBuild.setDevice("hammerhead");
		assertFalse(Utils.supportFastFlash());
		ShadowBuild.setDevice("phone");
		Phone.withoutFlash();
		assertFalse(Utils.supportFastFlash());
	}

	@Test
	public void galleryHelpers() throws Exception {
		// With storage mounted, the temp file exists under Android/temp and its uri matches
		// getTempUri.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File temp = UtilsGallery.getTempFile();
		assertTrue(temp.isFile());
		assertTrue(temp.getPath().endsWith("/Android/temp/temp.jpg"));
		assertEquals(Uri.fromFile(temp), UtilsGallery.getTempUri());

		assertFalse(UtilsGallery.checkCropIntent(context));
		Intent crop = new Intent("com.android.camera.action.CROP");
		crop.setDataAndType(UtilsGallery.getTempUri(), "image/*");
		ResolveInfo cropper = new ResolveInfo();
		cropper.activityInfo = new ActivityInfo();
		cropper.activityInfo.packageName = "crop.app";
		cropper.activityInfo.name = "Crop";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(crop, cropper);
		assertTrue(UtilsGallery.checkCropIntent(context));

		// 101 × 50 pixels at 4 bytes each is 20200 bytes; at scale 0.5 the width 50.5 comes out 50
		// and the height 25.
		Bitmap bitmap = Bitmap.createBitmap(101, 50, Bitmap.Config.ARGB_8888);
		assertEquals(101 * 50 * 4, UtilsGallery.getBitmapSize(bitmap));
		Bitmap half = UtilsGallery.ScaleBitmap(bitmap, 0.5f);
		assertEquals(50, half.getWidth());
		assertEquals(25, half.getHeight());
		assertEquals("image/jpeg", UtilsGallery.getMimeType(new File("shot.jpg")));
		// A name with no extension gives a null mime type.
		assertNull(UtilsGallery.getMimeType(new File("shot")));
		assertEquals("android.resource://com.sollavel.realgunshooter/" + R.raw.sb,
				UtilsGallery.getUriFromResource(context, R.raw.sb).toString());

		// With storage removed, both temp helpers return null, and the crop check is false even
		// though a cropper is still registered.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(UtilsGallery.getTempFile());
		assertNull(UtilsGallery.getTempUri());
		assertFalse(UtilsGallery.checkCropIntent(context));
	}
}

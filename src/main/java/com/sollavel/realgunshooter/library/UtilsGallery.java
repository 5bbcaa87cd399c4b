/*
 * Static helpers for image handling: a fixed temporary JPEG on external storage and its Uri, a
 * check for apps that can crop it, bitmap size and scaling, a MIME type from a file extension, and
 * a Uri for an app resource. getTempFile feeds getTempUri, which checkCropIntent uses as both
 * input and output of the crop request.
 */
package com.sollavel.realgunshooter.library;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

public class UtilsGallery {
	
	/**
	 * Returns true when at least one activity can handle the crop action; the temporary file is
	 * created as a side effect. Without mounted storage there is no file, and it returns false.
	 */
	public static boolean checkCropIntent(Context context){
		final Uri tempUri = getTempUri();
		if (tempUri == null)
			return false;
		final Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(tempUri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        //Check if there are apps to do Crop.
        PackageManager pm = context.getPackageManager();
        // The query lists every activity that can handle the crop request; an empty list means no
        // app can crop.
        List<ResolveInfo> list =
                pm.queryIntentActivities(cropIntent, 0); 
        return list.size() != 0;
	}

//Bitmap helper
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@SuppressWarnings("deprecation")
	public static int getBitmapSize(Bitmap bitmap) {
        // getByteCount exists only from API 12, so older versions multiply rows by bytes per row;
        // for example, a 100 x 50 ARGB_8888 bitmap has 400 bytes per row and gives 20000.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                return bitmap.getHeight() * bitmap.getRowBytes();
        }

        return bitmap.getByteCount();
	}

	public static File getTempFile() {
	       if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The path and name are fixed, so every call returns the same file, and a later crop
            // overwrites the earlier result.
            final File path = new File(Environment.getExternalStorageDirectory() + "/Android/temp/");
            path.mkdirs();
            File tempFile = new File(path, "temp.jpg");

            try {
                // createNewFile does nothing when the file already exists.
                tempFile.createNewFile();
            } catch (IOException e) {
                // the file reference is returned even if it could not be created
            }

            return tempFile;
	      }
        return null;
}
   public static Uri getTempUri() {
       // Null when no storage is mounted, like getTempFile.
       File tempFile = getTempFile();
       return tempFile == null ? null : Uri.fromFile(tempFile);
   }

   public static String getMimeType(File f) throws MalformedURLException {
       String extension = null;
       // The file is turned into a URL string because the extension lookup works on URLs; for
       // example, temp.jpg gives "jpg" and then "image/jpeg", while an unknown extension gives
       // null.
       String strUrl = f.toURI().toURL().toString();
       String mimeType = null;
       extension = MimeTypeMap.getFileExtensionFromUrl(strUrl);
       if (extension != null)
           mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
       return mimeType;
   }
   
   public static Uri getUriFromResource(Context context, int resourceId) {
	    return Uri.parse("android.resource://" + context.getPackageName() + "/" + resourceId);
	}
   
   public static Bitmap ScaleBitmap(Bitmap original, float ratio) {
       final int originalWidth = original.getWidth();
       final int originalHeight = original.getHeight();
       // The sizes are truncated, so a width of 101 at ratio 0.5 becomes 50; a ratio that brings
       // either side to 0 makes createScaledBitmap throw.
       final Bitmap sizedOriginal = Bitmap.createScaledBitmap(original,
                       (int) (originalWidth * ratio),
                       (int) (originalHeight * ratio), true);
       return sizedOriginal;
  }
   


    
    
}

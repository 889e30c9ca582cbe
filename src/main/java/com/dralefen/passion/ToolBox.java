package com.dralefen.passion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

/**
 * Utility functions.
 *
 */
public final class ToolBox {
	/**
	 * Decode target for decodeSampledBitmap. Halving stops before either side would drop below
	 * this.
	 */
	private final static int BITMAP_MAX_SIZE = 800;
	public static boolean debug = ShowScheduler.debugLog;
	
	
	private static PowerManager.WakeLock wakeLock = null;
	
	private static Random random = null;
	private static Set seenKeys = null;
	
	/**
	 * Generate a Bitmap object from an image file, scaling it down by powers of two
	 * while both sides stay at least twice the maximum size.
	 *
	 * @param imageFile the image file to read.
	 * @return the loaded Bitmap object.
	 * @throws Exception if the file cannot be read or decoded.
	 */	
	@SuppressLint("LongLogTag")
	public static Bitmap decodeSampledBitmap(File imageFile)throws Exception {
		Bitmap bmp;

		try {			
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the header into o.outWidth and o.outHeight. Each pass
			// opens, and closes, its own stream on the same file.
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(imageFile);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			
			final int REQUIRED_SIZE=BITMAP_MAX_SIZE; 

			//Find the correct scale value. It should be the power of 2.
			int width_tmp=o.outWidth, height_tmp=o.outHeight;
			
			// Example: 3264x2448 halves once to 1632x1224, giving scale 2. Halving again would
			// make the short side 612, below 800, so the loop stops. An image under 1600 on either
			// side keeps scale 1.
			int scale=1;
			while(true){
				if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
					break;
				width_tmp/=2;
				height_tmp/=2;
				scale*=2;
			}
			
			//Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// scale is always a power of two, so the decoder applies it exactly.
			o2.inSampleSize=scale;
			in = new FileInputStream(imageFile);
			bmp = BitmapFactory.decodeStream(in, null, o2);
			in.close();
						
		} catch (FileNotFoundException ex) {
			// This catch must come before the general one because FileNotFoundException is a
			// subclass of Exception. Both catches rethrow with the cause attached.
			if (debug) Log.e("javocsoft-toolbox: ToolBox", "media_generateBitmapFromFile() - FileNotFoundException: "
								+ ex.getMessage(), ex);
			throw new Exception("javocsoft-toolbox: ToolBox[media_generateBitmapFromFile() - FileNotFoundException]: " + ex.getMessage(), ex);
		} catch (Exception ex) {
			if (debug) Log.e("javocsoft-toolbox: ToolBox", "media_generateBitmapFromFile(): " + ex.getMessage(), ex);
			throw new Exception("javocsoft-toolbox: ToolBox[media_generateBitmapFromFile()]: " + ex.getMessage(), ex);
		}
		
		return bmp;
	}
	
	/**
	 * Loads an image at half size, rotated according to its EXIF orientation.
	 */	
	public static Bitmap decodeRotatedBitmap(String filepath){						
		Bitmap mBitmap = null;
		try{			
			File pictureFile = new File(filepath);
			ExifInterface ei = new ExifInterface(pictureFile.getPath());
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	
			// Orientations other than the three rotations, including the mirrored ones, leave
			// rotate at 0.
			int rotate = 0;
			switch (orientation) {  
			case ExifInterface.ORIENTATION_ROTATE_270:  
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:  
				rotate = 90;
				break;  
			}
			//Rotate
			Matrix matrix = new Matrix();
			matrix.postRotate(rotate);
				
			//Load bitmap and scale down	
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Always decodes at half width and height before rotating, e.g. 4000x3000 becomes
			// 2000x1500.
			options.inSampleSize = 2;
			FileInputStream in = new FileInputStream(pictureFile);
			mBitmap=BitmapFactory.decodeStream(in, null, options);
			in.close();
			// A null decode makes getWidth throw. That, like any error here including
			// OutOfMemoryError, is caught and the method returns null.
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);			
		}catch(OutOfMemoryError oome){
			mBitmap = null;
			if (debug) Log.e("javocsoft-toolbox: ToolBox", "media_correctImageOrientation() [OutOfMemory!]: " + oome.getMessage(), oome);
		}catch(Exception ex){
			mBitmap = null;
			if (debug) Log.e("javocsoft-toolbox: ToolBox", "media_correctImageOrientation(): " + ex.getMessage(), ex);	
		}catch(Throwable tex){
			mBitmap = null;
			if (debug) Log.e("javocsoft-toolbox: ToolBox", "media_correctImageOrientation(): " + tex.getMessage(), tex);
		}
		return mBitmap;
	}
	

	/**
	 * Func to dynamically create a temp file in an especified directory
	 * 
	 * @return the created file, or null if it does not exist.
	 */
	public static File createTimestampedTempFile(String filePrefix, String extension, File parentDir)throws IOException {
	    // Create a timestamped file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());	    
	    // createTempFile inserts generated characters before the extension, so two calls in the
	    // same second still get distinct names. The 15-character timestamp keeps the prefix above
	    // the three-character minimum.
	    File image = File.createTempFile(filePrefix + timeStamp, extension, parentDir);
	    if(!image.exists()){
	    	image = null;
	    }
	    return image;
	}
	
	/**
	 * Gets a public directory
	 * 
	 * @return the directory, or null if storage is not mounted or it could not be found or created.
	 */
	public static File getPublicStorageDir(String type, String dirName, boolean allowCreation){
		File publicDir = null;		
		// Returns null unless external storage is mounted with read-write access.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {			
		    File file = new File(Environment.getExternalStoragePublicDirectory(type), dirName);	
		    if (file.exists()){
		    	publicDir = file;
		    }else{
		    	// mkdir creates only the last level, so the public directory for type must already
		    	// exist. A null or empty dirName is never created.
		    	if(dirName!=null && dirName.length() > 0 && allowCreation){
			    	if(file.mkdir()) {
			    		publicDir = file;
			    	}
		    	}
		    }
		}
		
		return publicDir;
	}

	/**
	 * Helper function to show Toasts messages.
	 * 
	 * @param center whether to show the toast centered.
	 */
	public static void showToast(Context ctx, String message, boolean center){
		Toast toast = Toast.makeText(ctx, message, Toast.LENGTH_SHORT);
		 
		if(center){		
			// Halves the default offsets so a centered toast stays close to the middle.
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
		}
		
		toast.show();
	}
	
	/**
	 * Checks if an Intent is available.
	 */
	public static boolean isIntentAvailable(Context ctx, String intentName) {
		PackageManager packageManager = ctx.getPackageManager();
		Intent intent = new Intent(intentName);
		// Only activities that accept the default category count, i.e. those an implicit
		// startActivity could launch.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}
	
	/**
	 * Checks if the device has the given system feature.
	 */
	public static boolean hasSystemFeature(Context ctx, String featureName) {
		PackageManager packageManager = ctx.getPackageManager();
		return packageManager.hasSystemFeature(featureName);
	}
}

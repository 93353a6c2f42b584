/*
 * Converts images between file paths, Views, Bitmaps, Base64 text and JPEG files using Android's
 * BitmapFactory and Bitmap.compress. Both encoders write lossless PNG and encode with the URL_SAFE
 * flag, so base64ToBitmap, which decodes with the same flag, is their matching reader. The
 * encoders and the file save report failure by printing the stack trace and returning null or
 * false.
 */
package net.zenradex.smarthome.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.SurfaceView;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
	public static String imageToBase64(String path) {
		Bitmap bitmap = null;
		// A null or empty path skips decoding and returns null, as does a file BitmapFactory
		// cannot decode.
		if (path != null && path.length() > 0) {
			bitmap = getBitmap(path);
		}
		if (bitmap == null)
			return null;
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			// Quality 100 has no effect on PNG, which is lossless; with only URL_SAFE set, the
			// Base64 text uses '-' and '_' and is wrapped with line breaks.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			byte[] imgBytes = out.toByteArray();
			out.close();
			return Base64.encodeToString(imgBytes, Base64.URL_SAFE);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
	
	public static Bitmap base64ToBitmap(String base64){
		// Decoding must use URL_SAFE to read the '-' and '_' the encoders emit; BitmapFactory
		// returns null when the bytes are not an image.
		byte[] img= Base64.decode(base64, Base64.URL_SAFE);
		return BitmapFactory.decodeByteArray(img, 0, img.length);
	}
	
	public static String bitmapToBase64(Bitmap bitmap){
		if(bitmap==null)return null;
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			byte[] imgBytes = out.toByteArray();
			out.close();
			return Base64.encodeToString(imgBytes, Base64.URL_SAFE);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static Bitmap viewToBitmap(View view){
		// The view must already be laid out, because a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),  
                Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(bitmap);  
        if (view instanceof SurfaceView) {
          SurfaceView surfaceView = (SurfaceView)view;  
          // A SurfaceView is put on top only while it draws into the canvas, then lowered again.
          surfaceView.setZOrderOnTop(true);  
          surfaceView.draw(canvas);
          surfaceView.setZOrderOnTop(false);  
        } else {
          view.draw(canvas);  
        } 
        return bitmap;
	}
	
	public static boolean saveBitmapToSDCard(Bitmap bitmap,String name){
		try {
			FileOutputStream out = new FileOutputStream(name);
			try {
				// Writes JPEG at quality 90 to the path in name; any exception, such as an
				// unwritable path, makes the method return false.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}

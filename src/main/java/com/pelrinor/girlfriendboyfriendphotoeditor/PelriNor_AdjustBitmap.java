package com.pelrinor.girlfriendboyfriendphotoeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Reads the camera's picture: no larger than the screen needs, and turned upright.
 */
public class PelriNor_AdjustBitmap {

	/**
	 * Reads the bounds first, then decodes with the largest power-of-two sample size that keeps
	 * the picture at least as large as the screen.
	 */
	public static Bitmap decodeFile(File file, int reqHeight, int reqWidth) {
		// The first pass has inJustDecodeBounds set, so it returns no pixels and only fills
		// outWidth and outHeight; this lets the sample size be chosen before any pixel memory is
		// spent.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);

		int inSampleSize = 1;
		// Both sides must stay at or above the request. Example: 4000 x 2000 with reqHeight 470
		// and reqWidth 320 stops at 4 and gives 1000 x 500, because 8 would make the height 250.
		while (options.outHeight / (inSampleSize * 2) >= reqHeight
				&& options.outWidth / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/**
	 * Turns the picture by the file's EXIF orientation; returns it as it is when there is nothing
	 * to turn or the file can't be read.
	 */
	public static Bitmap adjustImageOrientation(File file, Bitmap bitmap) {
		int degrees;
		try {
			ExifInterface exif = new ExifInterface(file.getPath());
			// A file with no orientation tag reads as ORIENTATION_NORMAL. Mirrored and other
			// values reach default, so those pictures come back unturned.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			default:
				return bitmap;
			}
		} catch (IOException e) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// This returns a new bitmap, with filtering on. At 90 and 270 degrees the sides swap, so
		// 750 x 500 becomes 500 x 750.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}

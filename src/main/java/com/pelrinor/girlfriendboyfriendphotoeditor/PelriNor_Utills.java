package com.pelrinor.girlfriendboyfriendphotoeditor;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * State shared between the screens: the gallery's pick on its way to the crop screen, and the
 * cropped picture on its way to the editor.
 */
public class PelriNor_Utills {
	/**
	 * These static fields outlive the screens that set them, so a value stays until it is
	 * overwritten.
	 */
	public static Uri selectedImageUri;
	/**
	 * The editor shows this very Bitmap object, not a copy of it.
	 */
	public static Bitmap bits;
	public static String appFontTitle = "fonts/title.ttf";

	/**
	 * Keeps the cropped picture on disk as temp2.jpg in external storage, the file the editor
	 * names mFileTemp2.
	 */
	public static void saveBitmapImage(Bitmap bitmap) {
		// The name is always the same, so each save replaces the last one.
		File file = new File(Environment.getExternalStorageDirectory(), "temp2.jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			// A failed write is only printed, so the caller gets no sign that the file is missing
			// or stale.
			e.printStackTrace();
		}
	}
}

package com.pelrinor.girlfriendboyfriendphotoeditor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Test helpers: mounted storage with the phone's media provider, and pictures whose top half is red
 * and bottom half blue, as a camera or a gallery would give.
 */
class Photos {
	/**
	 * Stand-in for the phone's media provider, which an app targeting SDK 22 asks to scan the file
	 * it hands to the camera: it answers with the file's own Uri, where a phone gives a content Uri
	 * for the same file.
	 */
	public static class MediaProviderStandIn extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registered under MediaStore.AUTHORITY, so calls made to the media provider reach this
		// class.
		Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
		// PelriNor_Utills fields are static; clearing this keeps an earlier test's pick out of the
		// next one.
		PelriNor_Utills.selectedImageUri = null;
	}

	static byte[] jpeg(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		// Rows 0 up to height / 2 - 1 are red; with an odd height, the middle row stays blue.
		for (int y = 0; y < height / 2; y++) {
			for (int x = 0; x < width; x++) {
				bitmap.setPixel(x, y, Color.RED);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 90 is lossy, which is why isRed uses thresholds rather than exact colours.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	static File write(File file, int width, int height) throws IOException {
		// The app's folder may not exist yet in the mounted storage.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(jpeg(width, height));
		}
		return file;
	}

	static boolean isRed(int color) {
		return Color.red(color) > 200 && Color.blue(color) < 80;
	}
}

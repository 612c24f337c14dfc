/*
 * Lets the user lay stickers over a picture and save the result, passing data between screens
 * through static fields, not Intent extras. The picture comes from PelriNor_Utills.bits, which is
 * read again after the crop screen returns. Each sticker's bitmap comes from
 * PelriNor_StickerGridActivity.bitmap. sViews and sCurrentView track the stickers and the one
 * sticker in edit mode. Both save buttons take that sticker out of edit mode and run LoadSaveTask,
 * which calls saveImage and TrimBitmap. On success it fills selectedImg and mImageSavedUri for
 * PelriNor_ShareImageActivity and opens that screen with the file path.
 */
package com.pelrinor.girlfriendboyfriendphotoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelrinor.girlfriendboyfriendphotoeditor.stickerview.PelriNor_StickerViews;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Editing screen. It shows PelriNor_Utills.bits, stacks sticker views inside frame, and saves the
 * whole frame as a JPEG. It then hands off to PelriNor_ShareImageActivity.
 */
public class PelriNor_PhotoEditorActivity extends Activity {
	String Tag = PelriNor_PhotoEditorActivity.class.getSimpleName();
	ImageView btn_back;
	ImageView btnChooseImage, btnSave, btnSticker, imgEdit, okbtn;
	FrameLayout frame;
	/**
	 * height and width hold the display size in pixels, read once in onCreate.
	 */
	int height, width, BitWidth, BitHeight, BitWidth2, BitHeight2;
	boolean chk;
	String applicationName;
	String[] StickerFolder;
	DisplayMetrics Dm;
	Bitmap croppedImage, croppedEditImage;

	/**
	 * Full path of the latest save target, or null until saveImage first runs; LoadSaveTask checks
	 * it before opening the share screen.
	 */
	String path;
	/**
	 * Stickers in the order they were added, with onTop moving one to the end; InitSticker and
	 * onDeleteClick keep it in step with frame's children.
	 */
	private ArrayList<View> sViews;
	/**
	 * The sticker now in edit mode, or null until the first sticker is added.
	 */
	private PelriNor_StickerViews sCurrentView;

	/**
	 * file is the target of the latest save; LoadSaveTask reuses it for the per-file media scan
	 * broadcast.
	 */
	File file, mFileTemp2;
	/**
	 * These are static so PelriNor_ShareImageActivity can read them. saveImage sets both.
	 */
	public static Bitmap selectedImg;
	public static Uri mImageSavedUri;
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so all three
	 * must stay distinct.
	 */
	public static final int RESULT_FROM_GALLERY = 99;
	public static final int BACK_FROM_ACTIVITY = 98;
	public static final int RESULT_FROM_STICKER = 4;
	Uri selectedImage;

	InterstitialAd entryInterstitialAd;

	static String dpath = "";
	/**
	 * Created in LoadSaveTask.onPreExecute and dismissed in onPostExecute on both the failure and
	 * the success path.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.pelrinor_activity_photo_editor);
		// The interstitial is loaded once here; the buttons and onBackPressed show it only if
		// loading has finished by then.
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);

		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);

		applicationName = getResources().getString(R.string.app_name);

		Dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(Dm);
		height = Dm.heightPixels;
		width = Dm.widthPixels;
		// applicationName must be set before this call because it names the folder; the returned
		// directory is not kept.
		createFolders();

		btn_back = (ImageView) findViewById(R.id.btn_back);
		imgEdit = (ImageView) findViewById(R.id.imgEdit);
		btnChooseImage = (ImageView) findViewById(R.id.btnChooseImage);
		btnSticker = (ImageView) findViewById(R.id.btnSticker);
		btnSave = (ImageView) findViewById(R.id.btnSave);
		frame = (FrameLayout) findViewById(R.id.frame);
		okbtn = (ImageView) findViewById(R.id.okbtn);
		// Shows whatever PelriNor_Utills.bits holds when the screen opens.
		imgEdit.setImageBitmap(PelriNor_Utills.bits);

		sViews = new ArrayList<View>();
		// Uses external storage when it is mounted and app-private storage otherwise.
		String state2 = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state2)) {
			mFileTemp2 = new File(Environment.getExternalStorageDirectory(),
					"temp2.jpg");
		} else {
			mFileTemp2 = new File(getFilesDir(),
					"temp2.jpg");
		}
		// Lists the sticker asset folders; if listing throws, StickerFolder stays null.
		try {
			StickerFolder = getAssets().list("Sticker");
		} catch (IOException e) {
		}
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});

		btnChooseImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, RESULT_FROM_GALLERY);
			}
		});

		btnSticker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(PelriNor_PhotoEditorActivity.this,
						PelriNor_StickerGridActivity.class);
				// Only the first sticker folder is sent; the picked bitmap comes back through
				// PelriNor_StickerGridActivity.bitmap, not through the result Intent.
				it.putExtra("folderName", StickerFolder[0]);
				startActivityForResult(it, RESULT_FROM_STICKER);
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Takes the current sticker out of edit mode before frame is captured.
				if (sCurrentView != null) {
					sCurrentView.setInEdit(false);
				}
				new LoadSaveTask().execute();
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});

		okbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sCurrentView != null) {
					sCurrentView.setInEdit(false);
				}
				new LoadSaveTask().execute();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Non-OK results are ignored, so backing out of the picker, grid or crop screen leaves the
		// editor as it was.
		if (resultCode == RESULT_OK) {
			Intent intent;
			switch (requestCode) {
			case RESULT_FROM_GALLERY:
				selectedImage = data.getData();

				// The crop activity reads the chosen image from PelriNor_Utills.selectedImageUri.
				// When it returns with BACK_FROM_ACTIVITY, PelriNor_Utills.bits is shown again.
				PelriNor_Utills.selectedImageUri = selectedImage;
				// The crop screen's result comes back as BACK_FROM_ACTIVITY, which lands in the
				// case below.
				intent = new Intent(PelriNor_PhotoEditorActivity.this,
						PelriNor_CropImageActivity.class);
				intent.putExtra("isFromMain", false);
				intent.putExtra("camera", "gallery");
				startActivityForResult(intent, BACK_FROM_ACTIVITY);

				break;
			case RESULT_FROM_STICKER:
				// Each returning grid result adds one more sticker; earlier ones stay.
				InitSticker();
				break;
			case BACK_FROM_ACTIVITY:
				imgEdit.setImageBitmap(PelriNor_Utills.bits);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Wraps the bitmap chosen in PelriNor_StickerGridActivity in a new sticker. Adds it to frame
	 * and sViews, then makes it the one being edited.
	 */
	private void InitSticker() {
		final PelriNor_StickerViews stickerView = new PelriNor_StickerViews(
				PelriNor_PhotoEditorActivity.this);
		stickerView.setImageBitmap(PelriNor_StickerGridActivity.bitmap);

		stickerView
				.setOperationListener(new PelriNor_StickerViews.OperationListener() {
					@Override
					public void onDeleteClick() {
						// Removes the sticker from both the list and the frame so the two stay in
						// step.
						sViews.remove(stickerView);
						frame.removeView(stickerView);
					}

					@Override
					public void onEdit(PelriNor_StickerViews StickerView) {

						// Moves edit mode from the current sticker to the tapped one, so at most
						// one sticker is in edit at a time.
						sCurrentView.setInEdit(false);
						sCurrentView = StickerView;
						sCurrentView.setInEdit(true);
					}

					@Override
					public void onTop(PelriNor_StickerViews StickerView) {
						// A sticker already last in sViews is left alone; any other is removed and
						// appended. Example: with three stickers, one at position 0 ends at index
						// 2.
						int position = sViews.indexOf(StickerView);
						if (position == sViews.size() - 1) {
							return;
						}
						PelriNor_StickerViews StickerTemp = (PelriNor_StickerViews) sViews
								.remove(position);
						sViews.add(sViews.size(), StickerTemp);
					}
				});

		// Every sticker fills the whole frame.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		frame.addView(stickerView, lp);
		sViews.add(stickerView);
		setCurrentEdit(stickerView);

	}

	/**
	 * Turns off edit mode on the previous sticker, if there is one, then puts the given sticker in
	 * edit.
	 */
	private void setCurrentEdit(PelriNor_StickerViews StickerView) {
		if (sCurrentView != null) {
			sCurrentView.setInEdit(false);
		}
		sCurrentView = StickerView;
		StickerView.setInEdit(true);
	}

	/**
	 * Writes <external storage>/<app name>/Image_<millis>.jpg. Any exception makes it return
	 * false, and LoadSaveTask then reports the failure. path is set before anything can fail.
	 */
	private boolean saveImage() {
		boolean result = true;
		// The millisecond timestamp gives each save its own name, so the delete below matters only
		// on a clash.
		path = Environment.getExternalStorageDirectory() + "/"
				+ applicationName + "/" + "Image_" + System.currentTimeMillis()
				+ ".jpg";
		file = new File(path);
		if (file.exists())
			file.delete();
		try {
			// Captures frame, including every sticker added to it, through its drawing cache.
			// createBitmap copies the cache so it can be released right after.
			frame.postInvalidate();
			frame.setDrawingCacheEnabled(true);
			frame.buildDrawingCache();
			Bitmap bm = Bitmap.createBitmap(frame.getDrawingCache());
			frame.setDrawingCacheEnabled(false);
			frame.destroyDrawingCache();
			// Both statics are set before the write, so they already point at the new file even if
			// writing then fails.
			selectedImg = bm;
			mImageSavedUri = Uri.parse("file://" + file.getPath());
			FileOutputStream fos = new FileOutputStream(file);
			// The trimmed bitmap replaces selectedImg, so the share screen shows the same picture
			// that goes into the file.
			selectedImg = TrimBitmap(selectedImg);
			selectedImg.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
			// A MediaScannerConnection scan and a scan broadcast both ask the media store to index
			// the new file.
			MediaScannerConnection.scanFile(this,
					new String[] { file.getAbsolutePath() },
					new String[] { "image/jpg" }, null);
			refreshGallery(file);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	private void refreshGallery(File file) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);

	}

	/**
	 * Crops away outer columns and rows whose pixels are all 0 (fully transparent). Example: a
	 * 100x50 bitmap with non-zero pixels in columns 10..89 and rows 5..44 gives x=10, y=5, width
	 * 80, height 40. An all-transparent bitmap leaves the start bounds at -1, a crop that
	 * createBitmap rejects; saveImage's catch then returns false.
	 */
	public static Bitmap TrimBitmap(Bitmap bmp) {
		int imgHeight = bmp.getHeight();
		int imgWidth = bmp.getWidth();

		// TRIM WIDTH - LEFT
		int startWidth = -1;
		// Scans columns left to right and stops at the first column with a non-zero ARGB pixel.
		for (int x = 0; x < imgWidth; x++) {
			if (startWidth == -1) {
				for (int y = 0; y < imgHeight; y++) {
					if (bmp.getPixel(x, y) != 0) {
						startWidth = x;
						break;
					}
				}
			} else
				break;
		}

		// TRIM WIDTH - RIGHT
		int endWidth = 0;
		// endWidth 0 doubles as "not found", so the scan from the right goes on while it is still
		// 0; the bottom scan uses endHeight the same way.
		for (int x = imgWidth - 1; x >= 0; x--) {
			if (endWidth == 0) {
				for (int y = 0; y < imgHeight; y++) {
					if (bmp.getPixel(x, y) != 0) {
						endWidth = x;
						break;
					}
				}
			} else
				break;
		}

		// TRIM HEIGHT - TOP
		int startHeight = -1;
		// Same search as the left edge, but over rows from the top.
		for (int y = 0; y < imgHeight; y++) {
			if (startHeight == -1) {
				for (int x = 0; x < imgWidth; x++) {
					if (bmp.getPixel(x, y) != 0) {
						startHeight = y;
						break;
					}
				}
			} else
				break;
		}

		// TRIM HEIGHT - BOTTOM
		int endHeight = 0;
		for (int y = imgHeight - 1; y >= 0; y--) {
			if (endHeight == 0) {
				for (int x = 0; x < imgWidth; x++) {
					if (bmp.getPixel(x, y) != 0) {
						endHeight = y;
						break;
					}
				}
			} else
				break;
		}

		// The bounds are inclusive, hence end minus start plus one. Each pixel test is a getPixel
		// call, so the cost grows with the image area.
		return Bitmap.createBitmap(bmp, startWidth, startHeight, endWidth
				- startWidth + 1, endHeight - startHeight + 1);
	}

	/**
	 * Returns <external storage>/<app name>, creating it if needed, or the storage root if it
	 * can't be made. Both branches of the SDK check pick the same base directory.
	 */
	private File createFolders() {
		File baseDir;

		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			baseDir = Environment.getExternalStorageDirectory();
		} else {
			baseDir = Environment.getExternalStorageDirectory();
		}

		if (baseDir == null)
			return Environment.getExternalStorageDirectory();

		File aviaryFolder = new File(baseDir, applicationName);

		if (aviaryFolder.exists())
			return aviaryFolder;
		if (aviaryFolder.mkdirs())
			return aviaryFolder;

		return Environment.getExternalStorageDirectory();
	}

	/**
	 * After the default back handling it starts PelriNor_StartHomeActivity and finishes, so back
	 * from this screen leads to the home screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(PelriNor_PhotoEditorActivity.this,
				PelriNor_StartHomeActivity.class);
		startActivity(i);
		finish();
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
	}

	/**
	 * Runs saveImage off the UI thread behind a dialog the user cannot cancel. The Bitmap result
	 * is the saved picture, or null when the save failed.
	 */
	private class LoadSaveTask extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled by touch or back, so it stays up until onPostExecute
			// dismisses it.
			pd = new ProgressDialog(PelriNor_PhotoEditorActivity.this);
			pd.setIndeterminateDrawable(getResources().getDrawable(
					R.drawable.progress));
			pd.setInverseBackgroundForced(true);
			pd.setMessage("Processing...");
			pd.setCanceledOnTouchOutside(false);
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			return saveImage() ? selectedImg : null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result == null) {
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "Image not saved",
						Toast.LENGTH_LONG).show();
				return;
			}

			// KitKat and later get a per-file scan broadcast; older versions get a media-mounted
			// broadcast over the whole storage root.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Intent mediaScanIntent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.fromFile(file);
				mediaScanIntent.setData(contentUri);
				sendBroadcast(mediaScanIntent);
			} else {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
						.parse("file://" + Environment
								.getExternalStorageDirectory())));
			}
			// path is non-null after a successful save, so the share screen opens.
			if (path != null) {
				Intent intent = new Intent(getApplicationContext(),
						PelriNor_ShareImageActivity.class);
				intent.putExtra("ImagePath", path);
				startActivity(intent);
				finish();
			}
			// Uses the application context, so the toast still shows after finish().
			Toast.makeText(getApplicationContext(),
					"Image Saved in " + applicationName + " Folder in sd card",
					Toast.LENGTH_LONG).show();
			pd.dismiss();
		}

	}
}

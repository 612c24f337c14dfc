/*
 * Lets the user crop one image and hands the result on through the static PelriNor_Utills.bits
 * field. onCreate loads the image from PelriNor_Utills.selectedImageUri when that is set,
 * otherwise from temp.jpg. It scales the image so its longer side is 750 pixels and shows it in a
 * CropImageView. Done passes on the cropped region and Skip passes on the whole scaled bitmap;
 * both save it through PelriNor_Utills.saveBitmapImage. Each then opens
 * PelriNor_PhotoEditorActivity when isFromMain is set, or returns RESULT_OK to the caller. Each
 * exit shows the interstitial loaded in onCreate if it is ready.
 */
package com.pelrinor.girlfriendboyfriendphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PelriNor_CropImageActivity extends Activity {

	ImageView btnDone, iv_Skip;
	CropImageView cropImageView;
	ImageView imageViewBack;
	TextView textViewTitle;
	Typeface typefaceTitle;
	/**
	 * Read from the "isFromMain" extra, defaulting to false. It decides whether exits start new
	 * screens or just return to the caller.
	 */
	Boolean isFromMain = false;
	String ImagePath;
	Uri selectedImageUri;
	private File mFileTemp;
	Bitmap bmp;
	Bitmap finalBitmap;
	/**
	 * Screen size in pixels. It serves as the decode bounds for temp.jpg and as the crop view's
	 * aspect ratio.
	 */
	int screenWidth, screenHeight;
	InterstitialAd entryInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.pelrinor_activity_crop_image);

		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);

		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);

		typefaceTitle = Typeface.createFromAsset(getApplicationContext().getAssets(), PelriNor_Utills.appFontTitle);

		findById();

		DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		
		isFromMain = getIntent().getBooleanExtra("isFromMain",false);

		// A URI left in the shared PelriNor_Utills field takes priority. Otherwise the image is
		// read from temp.jpg, which must already have been written to the same location chosen
		// below.
		if (PelriNor_Utills.selectedImageUri != null) {
			selectedImageUri = PelriNor_Utills.selectedImageUri;
			try {
				bmp = useImage(selectedImageUri);
				// The copy is ARGB_8888 and mutable.
				bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
			} catch (IOException e) {
				e.printStackTrace();
				// Nothing to crop: say so and leave the way back does.
				Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_LONG).show();
				super.onCreate(savedInstanceState);
				onBackPressed();
				return;
			}

		} else {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");

			} else {
				mFileTemp = new File(getFilesDir(), "temp.jpg");
			}

			// Passes the screen height, then the width.
			bmp = PelriNor_AdjustBitmap.decodeFile(mFileTemp, screenHeight, screenWidth);
			bmp = PelriNor_AdjustBitmap.adjustImageOrientation(mFileTemp, bmp);
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}

		// Also scales up images smaller than 750 on their longer side.
		bmp = getResizedBitmapp(bmp, 750);
		cropImageView.setImageBitmap(bmp);

		super.onCreate(savedInstanceState);
	}

	/**
	 * A null bitmap is turned into an IOException, so onCreate's single catch block covers both
	 * failures.
	 */
	public Bitmap useImage(Uri imageUri) throws FileNotFoundException, IOException {
		Bitmap bit = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
		if (bit == null)
			throw new IOException("Not a picture: " + imageUri);
		return bit;
	}

	/**
	 * The longer side becomes maxSize and the other side keeps the aspect ratio, truncated to an
	 * int. For example, 3000x2000 has a ratio of 1.5 and becomes 750x500. 2000x3000 becomes
	 * 500x750. A square image goes through the else branch and becomes 750x750.
	 */
	public Bitmap getResizedBitmapp(Bitmap image, int maxSize) {

		int width = image.getWidth();
		int height = image.getHeight();

		float bitmapRatio = (float) width / (float) height;
		if (bitmapRatio > 1) {
			width = maxSize;
			height = (int) (width / bitmapRatio);
		} else {
			height = maxSize;
			width = (int) (height * bitmapRatio);
		}
		return Bitmap.createScaledBitmap(image, width, height, true);

	}

	@Override
	public void onBackPressed() {

		// From the main flow, opens the home screen with CLEAR_TOP so activities above it are
		// dropped. Otherwise it only closes this screen.
		if (isFromMain) {
			finish();
			Intent intent = new Intent(PelriNor_CropImageActivity.this, PelriNor_StartHomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			finish();
		}
		
		// The ad is shown after finish(), on whichever screen comes next.
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
	}

	void findById() {

		cropImageView = (CropImageView) findViewById(R.id.cropImageView);
		cropImageView.setFixedAspectRatio(false);
		// findById runs before onCreate sets screenWidth and screenHeight. The 500 ms delay lets
		// those values be assigned before they are used here.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				cropImageView.setAspectRatio(screenWidth, screenHeight);
			}
		}, 500);


		btnDone = (ImageView) findViewById(R.id.btnDone);
		iv_Skip = (ImageView) findViewById(R.id.iv_Skip);

		imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		// Needs typefaceTitle, which onCreate creates before calling findById.
		textViewTitle.setTypeface(typefaceTitle);

		imageViewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Unlike onBackPressed, this only closes the screen, even when isFromMain is set.
				finish();
				
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			
			}
		});

		iv_Skip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Skip passes on the whole resized bitmap uncropped, both saved and shared through
				// PelriNor_Utills.bits.
				PelriNor_Utills.saveBitmapImage(bmp);
				PelriNor_Utills.bits = bmp;

				if(isFromMain){
					// Cleared so the next crop screen reads temp.jpg unless a new URI is stored
					// first.
					PelriNor_Utills.selectedImageUri = null;
					finish();
					Intent intent = new Intent(PelriNor_CropImageActivity.this, PelriNor_PhotoEditorActivity.class);
					intent.putExtra("isFromMain", true);
					startActivity(intent);
				}else{
					// The returned intent carries no data. The caller reads the image from
					// PelriNor_Utills.bits.
					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					finish();
				}
				
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
				
		
			}
		});

		btnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The cropped region comes from the 750-scaled bmp, not the source file.
				finalBitmap = cropImageView.getCroppedImage();

				PelriNor_Utills.saveBitmapImage(finalBitmap);
				PelriNor_Utills.bits = finalBitmap;

				if(isFromMain){
					finish();
					Intent intent = new Intent(PelriNor_CropImageActivity.this, PelriNor_PhotoEditorActivity.class);
					intent.putExtra("isFromMain", true);
					startActivity(intent);
					finish();
				
				}else{
					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					finish();
				}
				
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
				
			
			}
		});

	}
	
	@Override
	protected void onDestroy() {
		// Removes the keep-screen-on flag that onCreate added.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

}

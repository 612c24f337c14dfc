/*
 * Home screen that lets the user take a photo, pick one from the gallery, or open the saved-works
 * grid, and passes a chosen image on to PelriNor_CropImageActivity. onCreate starts loading one
 * interstitial ad and a banner, then wires the three buttons; each button launches its target and
 * then shows the interstitial if it has loaded. Camera and gallery results come back through
 * onActivityResult, which uses the isCamera flag to tell them apart and hands the image over
 * either through the camera's output file or through the shared static
 * PelriNor_Utills.selectedImageUri.
 */
package com.pelrinor.girlfriendboyfriendphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class PelriNor_StartHomeActivity extends Activity {
	ImageView btnCamera, btnGallery, btnMyWork;
	/**
	 * Both request codes are 1, so onActivityResult cannot tell camera from gallery by requestCode
	 * and relies on the isCamera flag instead.
	 */
	private final int RESULT_GALLERY = 1;
	private final int REQUEST_CAMERA = 1;
	public boolean isCamera = false;
	public boolean isGallery = false;
	/**
	 * Loaded once in onCreate; the three buttons and the back key show it only when isLoaded()
	 * reports it ready.
	 */
	InterstitialAd entryInterstitialAd;
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.pelrinor_activity_start_home);

		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest1 = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest1);

		// Admob
		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// start loading ads here...
		banAdView.loadAd(adRequest);

		btnCamera = (ImageView) findViewById(R.id.btnCamera);
		btnGallery = (ImageView) findViewById(R.id.btnGallery);
		btnMyWork = (ImageView) findViewById(R.id.btnMyWork);

		btnCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isCamera = true;
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera app save the picture to temp.jpg at the external
				// storage root rather than return it in the result Intent, which is why the camera
				// branch of onActivityResult never reads data.
				File file = new File(android.os.Environment.getExternalStorageDirectory(), "temp.jpg");
				Uri outputFileUri = Uri.fromFile(file);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
				startActivityForResult(cameraIntent, REQUEST_CAMERA);
				 // Shown right after the camera is launched; if no ad has loaded yet, nothing is
				 // shown and the camera opens as usual.
				 if (entryInterstitialAd.isLoaded()) {
					 entryInterstitialAd.show();
				 }
			}
		});

		btnGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isGallery = true;
				Intent intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, RESULT_GALLERY);
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});

		btnMyWork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mywrk = new Intent(PelriNor_StartHomeActivity.this, PelriNor_MyCreationGridActivity.class);
				startActivity(mywrk);
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (isCamera) {
			// The flag is reset before checking the result so that a cancelled capture (resultCode
			// not RESULT_OK) does not make a later gallery result look like a camera one.
			isCamera = false;

			if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK)
			// For the Camera Intent
			{
				// Clearing the shared URI and passing camera=cameraimage marks the captured file
				// as the source; finish() drops this screen so back does not return here.
				PelriNor_Utills.selectedImageUri = null;
				Intent newIntent = new Intent(PelriNor_StartHomeActivity.this, PelriNor_CropImageActivity.class);
				newIntent.putExtra("isFromMain", true);
				newIntent.putExtra("camera", "cameraimage");
				startActivity(newIntent);
				finish();
			}
		} else {
			// data can be null when the picker returns nothing, so it is checked before getData()
			// is called.
			if (requestCode == RESULT_GALLERY && resultCode == RESULT_OK && null != data) {
				Uri selectedImage = data.getData();
				// The picked content URI is handed over through the static field, and
				// camera=gallery tells the crop screen which source to use.
				PelriNor_Utills.selectedImageUri = selectedImage;
				Intent intent = new Intent(PelriNor_StartHomeActivity.this, PelriNor_CropImageActivity.class);
				intent.putExtra("isFromMain", true);
				intent.putExtra("camera", "gallery");
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The activity is finished before the interstitial is shown, so a loaded ad appears as the
		// app leaves this screen.
		finish();
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
	}
}

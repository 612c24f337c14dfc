/*
 * Shows the picture just saved by PelriNor_PhotoEditorActivity and lets the user share or delete
 * it. The bitmap comes from the editor's static selectedImg and the share path from the ImagePath
 * extra. The delete path comes from the editor's static mImageSavedUri, and after a successful
 * save all three refer to the same image. Back and a successful delete both lead to
 * PelriNor_StartHomeActivity.
 */
package com.pelrinor.girlfriendboyfriendphotoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class PelriNor_ShareImageActivity extends Activity {
	ImageView btnShare, btnDelete, btnBack;
	ImageView iv_image;
	String imgPath;

	InterstitialAd entryInterstitialAd;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.pelrinor_activity_share_image);
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);

		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);

		iv_image = (ImageView) findViewById(R.id.iv_image);
		btnShare = (ImageView) findViewById(R.id.btnShare);
		btnDelete = (ImageView) findViewById(R.id.btnDelete);

		Intent intent = getIntent();
		imgPath = intent.getStringExtra("ImagePath");

		// Shows the editor's in-memory bitmap and does not decode the saved file.
		iv_image.setImageBitmap(PelriNor_PhotoEditorActivity.selectedImg);

		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String appname = getResources().getString(R.string.app_name);
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, appname);
				Uri screenshotUri = Uri.fromFile(new File(imgPath));
				sharingIntent.setType("image/jpg");
				sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
				startActivity(Intent.createChooser(sharingIntent, "Share Image"));
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							deleteFile();
							break;
						case DialogInterface.BUTTON_NEGATIVE:

							break;
						}

					}
				};
				// show() does not block, so the interstitial can open right over the new dialog.
				new AlertDialog.Builder(PelriNor_ShareImageActivity.this)
						.setMessage("Delete this Photo?")
						.setPositiveButton("Yes", dialogClickListener)
						.setNegativeButton("No", dialogClickListener).show();
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}

			}
		});

	}

	/**
	 * Deletes the file at mImageSavedUri's path. On success it shows a toast and starts the home
	 * screen with CLEAR_TOP and NEW_TASK; a missing file or a failed delete just closes this
	 * screen.
	 */
	public void deleteFile() {
		String pathname = PelriNor_PhotoEditorActivity.mImageSavedUri.getPath();
		File fdelete = new File(pathname);
		if (fdelete.exists()) {
			if (fdelete.delete()) {
				Log.e("-->", "file Deleted :" + pathname);
				Toast.makeText(getApplicationContext(), "Delete Successfully..", Toast.LENGTH_LONG).show();
				finish();
				Intent newIntent = new Intent(PelriNor_ShareImageActivity.this,
						PelriNor_StartHomeActivity.class);
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(newIntent);
			} else {
				Log.e("-->", "file not Deleted :" + pathname);
			}
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first; home is then started and this screen finished, as
		// in the editor.
		super.onBackPressed();
		Intent i = new Intent(PelriNor_ShareImageActivity.this,
				PelriNor_StartHomeActivity.class);
		startActivity(i);
		finish();
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
	}

}

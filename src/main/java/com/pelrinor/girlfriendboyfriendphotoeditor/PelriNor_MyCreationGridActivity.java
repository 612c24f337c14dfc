/*
 * Shows the saved .jpg-style images from an external-storage folder named after the app's app_name
 * string, in a grid. onCreate configures the shared Universal Image Loader and then starts
 * LoadCreationImages. That task lists the folder off the main thread behind a progress dialog,
 * then builds a PelriNor_GalleryImageAdapter from the paths and the loader. Back, from the button
 * or the system, shows the interstitial if it has loaded.
 */
package com.pelrinor.girlfriendboyfriendphotoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PelriNor_MyCreationGridActivity extends Activity {

ImageView btn_back;

	GridView gvCreationList;
	ArrayList<String> imgList;
	/**
	 * Static and public; replaced each time the listing finishes.
	 */
	public static PelriNor_GalleryImageAdapter adapter;

	ImageLoader imgLodr;
	InterstitialAd entryInterstitialAd;
	
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.pelrinor_activity_mycreation_grid);
		
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);

		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest1);

		
		// Must run before the task starts, because onPostExecute hands imgLodr to the adapter.
		initImageLoader();

		gvCreationList = (GridView) findViewById(R.id.gvCreationImages);

		new LoadCreationImages().execute();
		btn_back = (ImageView)findViewById(R.id.btn_back);
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});

	}

	class LoadCreationImages extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Stays null if the activity was already finishing, which is why onPostExecute checks it.
		 */
		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {

			if (!PelriNor_MyCreationGridActivity.this.isFinishing()) {
				pd = new ProgressDialog(PelriNor_MyCreationGridActivity.this);
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(true);
				pd.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			String path = Environment.getExternalStorageDirectory().getPath() + "/"
					+ getResources().getString(R.string.app_name);

			// A fresh list on each run. A missing or unreadable folder leaves it empty, and the
			// grid shows nothing.
			imgList = new ArrayList<String>();

			File directory = new File(path);

			if (directory.exists()) {
				String[] FileList = directory.list();
				// list() returns null when the directory cannot be read
				if (FileList != null) {
					for (String file : FileList) {
						File f = new File(directory.getPath() + "/" + file);
						// A plain, case-sensitive suffix test. "photo.jpg" and "xjpg" match, while
						// "photo.JPG" does not.
						if (f.getName().endsWith("jpg")) {
							imgList.add(f.getPath());
						}
					}
				}

				// Sorts full paths in reverse string order, so ".../b.jpg" comes before
				// ".../a.jpg".
				Collections.sort(imgList, Collections.reverseOrder());

			}

			// The result is always true and is not used by onPostExecute.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (pd != null && pd.isShowing())
				pd.dismiss();

			adapter = new PelriNor_GalleryImageAdapter(PelriNor_MyCreationGridActivity.this, imgList, imgLodr);
			gvCreationList.setAdapter(adapter);
		}

	}

	private void initImageLoader() {
		Log.d("test", "init image loader");

		// Caches in memory and on disc and decodes in RGB_565, which uses 2 bytes per pixel where
		// ARGB_8888 uses 4. Each image fades in over 100 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(100)).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(options).build();

		// A process-wide singleton, so the configuration is shared with any other user of
		// ImageLoader.
		imgLodr = ImageLoader.getInstance();
		imgLodr.init(config);

	}

	@Override
	public void onBackPressed() {
		// The default back handling already finishes this screen; the ad then shows over whatever
		// comes next.
		super.onBackPressed();
		finish();
		
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}

	}
}

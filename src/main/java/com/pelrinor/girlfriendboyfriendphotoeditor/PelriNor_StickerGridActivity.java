/*
 * Shows a grid of sticker images packaged in the app's assets and returns the one the user taps.
 * onCreate lists the asset folders under Sticker, builds StickerList from the first of them,
 * configures the shared Universal Image Loader singleton, and attaches StickerAdapter, which draws
 * each entry into a square cell a quarter of the screen wide. A tap decodes the sticker into the
 * static bitmap field and finishes with RESULT_OK, so the chosen image travels through that field
 * rather than through the result Intent. The folderName extra is used only to create a directory
 * under the app's files area.
 */
package com.pelrinor.girlfriendboyfriendphotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PelriNor_StickerGridActivity extends Activity {

	/**
	 * The adapter and the click handler both index this list by grid position, which matches the
	 * stickers array index because entries are added in the same order.
	 */
	ArrayList<PelriNor_Sticker> StickerList = new ArrayList<PelriNor_Sticker>();
	GridView gvSticker;
	int height, width;
	DisplayMetrics dm;
	String[] stickers, folders;
	String folderName;
	int pos = 0;
	/**
	 * Static so the activity that receives RESULT_OK can read the decoded sticker after this one
	 * has finished; it holds only the latest choice.
	 */
	public static Bitmap bitmap;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.pelrinor_activity_stickergrid);
		StickerList.clear();
		try {
			folders = getAssets().list("Sticker");
		} catch (IOException ex) {
		}
		folderName = getIntent().getStringExtra("folderName");
		imgLoader = ImageLoader.getInstance();
		initImageLoader();
		gvSticker = (GridView) findViewById(R.id.gvStickers);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// The grid is filled from the first asset folder under Sticker, in the order that list()
		// returns its names.
		stickers = getStickers("Sticker/" + folders[0]);
		for (String s : stickers)
			StickerList.add(new PelriNor_Sticker("assets://" + s, true));

		File sticker = new File(getFilesDir() + "/Sticker/" + folderName);
		if (!sticker.exists()) {
			sticker.mkdirs();
		}

		// The adapter is created after initImageLoader so that getView calls displayImage on a
		// loader that has a configuration.
		adapter = new StickerAdapter(this);
		gvSticker.setAdapter(adapter);
		gvSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PelriNor_Sticker item = StickerList.get(position);
				pos = position;
				// Redraws the grid after the tapped position is recorded.
				adapter.notifyDataSetChanged();
				if (item.avail) {
					try {
						InputStream in = getAssets().open(stickers[position]);
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					} catch (Exception e) {
						bitmap = BitmapFactory.decodeFile(item.path.replace("file://", ""));
					}
					Intent i = new Intent();
					// The result Intent carries no extras; the caller gets the image from the
					// static bitmap field.
					setResult(RESULT_OK, i);
					finish();
				}
			}
		});
	}

	// ImageLoader
	private ImageLoader imgLoader;
	DisplayImageOptions optsFull;
	DisplayImageOptions optsThumb;

	private void initImageLoader() {
		// optsFull keeps images at their original size (ImageScaleType.NONE) while optsThumb
		// scales them to the target view (EXACTLY); both decode as ARGB_4444, two bytes per pixel
		// instead of four for ARGB_8888, trading colour depth for memory.
		optsFull = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)
				.showImageOnLoading(0).bitmapConfig(Bitmap.Config.ARGB_4444).build();
		optsThumb = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();

		// optsThumb becomes the default for displayImage calls made without options, and
		// WeakMemoryCache lets the garbage collector reclaim cached bitmaps under memory pressure.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(optsThumb).memoryCache(new WeakMemoryCache());

		ImageLoaderConfiguration config = builder.build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	/**
	 * getAssets().list() returns bare file names, so each is prefixed with folderPath to make it
	 * openable with getAssets().open(), e.g. Sticker/a plus x.png gives Sticker/a/x.png.
	 */
	private String[] getStickers(String folderPath) {
		String[] stickers = null;
		try {
			stickers = getAssets().list(folderPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < stickers.length; i++)
			stickers[i] = folderPath + "/" + stickers[i];
		return stickers;
	}

	private class StickerAdapter extends BaseAdapter {
		public Activity activity;
		private LayoutInflater inflater = null;
		int width;

		public StickerAdapter(Activity activity) {
			this.activity = activity;
			inflater = LayoutInflater.from(this.activity);
			inflater = activity.getLayoutInflater();
			final DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
			final int screen_width = displayMetrics.widthPixels;
			// Cells are square and a quarter of the screen width, e.g. a 1080 px wide screen gives
			// 270 by 270 px cells.
			width = ((screen_width) / 4);
		}

		@Override
		public int getCount() {
			return StickerList.size();
		}

		@Override
		public Object getItem(int pos) {
			return StickerList.get(pos);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			LinearLayout ll_border;
			ImageView iv;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder holder;
			// Only new cells are inflated and sized; recycled views reuse the ViewHolder kept in
			// their tag, which avoids repeated findViewById calls while scrolling.
			if (convertView == null) {
				holder = new ViewHolder();
				vi = inflater.inflate(R.layout.pelrinor_sub_sticker_imge_raw, null);
				vi.setLayoutParams(new GridView.LayoutParams(width, width));
				holder.ll_border = (LinearLayout) vi.findViewById(R.id.ll_border);
				holder.iv = (ImageView) vi.findViewById(R.id.ivpip_tiny);
				holder.iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				vi.setTag(holder);
			} else
				holder = (ViewHolder) vi.getTag();

			PelriNor_Sticker item = StickerList.get(position);
			// Every entry built in onCreate has avail true, so optsFull is used; optsThumb would
			// scale entries marked unavailable to fit the cell.
			if (item.avail) {
				imgLoader.displayImage(item.path, holder.iv, optsFull);
			} else {
				imgLoader.displayImage(item.path, holder.iv, optsThumb);
			}
			return vi;
		}
	}

	StickerAdapter adapter;
}

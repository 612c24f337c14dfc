/*
 * Feeds a GridView one square ImageView per path in imgList, in list order, and has the shared
 * ImageLoader fill each cell from its file; item ids are simply positions.
 */
package com.pelrinor.girlfriendboyfriendphotoeditor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One grid cell per saved image path, in the list's order, each shown by the given ImageLoader.
 */
public class PelriNor_GalleryImageAdapter extends BaseAdapter {
	Activity activity;
	ArrayList<String> imgList;
	ImageLoader imgLodr;
	int width;

	public PelriNor_GalleryImageAdapter(Activity activity, ArrayList<String> imgList, ImageLoader imgLodr) {
		this.activity = activity;
		this.imgList = imgList;
		this.imgLodr = imgLodr;
		// Each cell's side is half the display width in pixels, fixed here once; a display 1080
		// pixels wide gives cells of 540 by 540.
		width = activity.getResources().getDisplayMetrics().widthPixels / 2;
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public Object getItem(int position) {
		return imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView already carries its size and scale type, so only a new view is
		// set up; either way it is pointed at this position's path below.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(activity);
			iv.setLayoutParams(new GridView.LayoutParams(width, width));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imgLodr.displayImage("file://" + imgList.get(position), iv);
		return iv;
	}
}

/*
 * Feeds the Gallery73427 grid. The cell count comes from the photo-file string array, each cell's
 * path comes from gallery.getPhotoPath, and each bitmap is decoded again from the assets on every
 * getView call. Cells are ImageViews, square at galleryItemSize and cropped to fill.
 */
package com.mivorio.dev295341.app532500;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One square cell per entry of the photo array, in order, showing that photo from the assets.
 */
public class GalleryAdapter extends BaseAdapter {
	private final Context context;
	private final Gallery73427 gallery;

	public GalleryAdapter(final Context context, final Gallery73427 gallery) {
		this.context = context;
		this.gallery = gallery;
	}

	@Override
	public int getCount() {
		// The count is read from resources again on each call, so getPhotoPath must accept every
		// index below the array length.
		return context.getResources().getStringArray(R.array.Gallery73427_photo_files).length;
	}

	@Override
	public Object getItem(final int position) {
		return gallery.getPhotoPath(position);
	}

	/**
	 * The id is the position, which the context menu uses as the photo index.
	 */
	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// A recycled view already has its layout params and scale type, so only a new view sets
		// them.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(gallery.galleryItemSize, gallery.galleryItemSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Clearing the image first stops a recycled cell from keeping its old photo when the new
		// path is empty or the open fails.
		imageView.setImageDrawable(null);
		// An empty entry gives "", which stays a cell with no picture.
		String path = gallery.getPhotoPath(position);
		if (!"".equals(path)) {
			try {
				InputStream in = context.getAssets().open(path);
				try {
					// decodeStream returns null for data it can't decode, which leaves the cell
					// blank.
					imageView.setImageBitmap(BitmapFactory.decodeStream(in));
				} finally {
					// The stream is closed even when decoding throws.
					in.close();
				}
			} catch (IOException e) {
				// A missing asset is only logged, and the cell stays blank.
				e.printStackTrace();
			}
		}
		return imageView;
	}
}

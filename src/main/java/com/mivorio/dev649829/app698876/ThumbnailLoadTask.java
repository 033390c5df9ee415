/*
 * Links BitmapCache and the image view. doInBackground opens and decodes the asset, stores the
 * drawable in the shared cache and returns it. onPostExecute, on the main thread, sets it only if
 * the view's tag still equals assetPath.
 */
package com.mivorio.dev649829.app698876;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset off the main thread into the shared cache, and shows it on the image view
 * while the view's tag still names that asset (a recycled view has another tag).
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
	private final ImageView imageView;
	private final String assetPath;

	public ThumbnailLoadTask(ImageView imageView, String assetPath) {
		this.imageView = imageView;
		this.assetPath = assetPath;
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		try {
			InputStream input = imageView.getContext().getAssets().open(assetPath);
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(input);
				// decodeStream returns null for data it can't decode, so nothing is cached and
				// onPostExecute does nothing.
				if (bitmap == null) {
					return null;
				}
				BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
				// The cache is filled even when the view has moved on, so a later bind of this
				// path is a hit.
				BitmapCache.getInstance(imageView.getContext()).put(assetPath, drawable);
				return drawable;
			}
			finally {
				input.close();
			}
		}
		catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		if (drawable != null && assetPath.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
		}
	}
}

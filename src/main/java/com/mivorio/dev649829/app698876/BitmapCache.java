/*
 * One process-wide LruCache of decoded thumbnails. load returns a hit at once or starts the given
 * ThumbnailLoadTask, which decodes in the background and stores its result through put.
 */
package com.mivorio.dev649829.app698876;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The thumbnail bitmap cache that the grid and the pager share, keyed by asset path and bounded
 * to an eighth of the heap.
 */
public final class BitmapCache {
	private static BitmapCache instance;

	/**
	 * The budget is in bytes because sizeOf counts bitmap bytes. With a 256 MB heap the limit is
	 * 32 MB, about 32 bitmaps of 512x512 ARGB_8888 at 1 MB each, and least recently used entries
	 * are evicted past it.
	 */
	private final LruCache<String, BitmapDrawable> cache =
			new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String assetPath, BitmapDrawable drawable) {
					return drawable.getBitmap().getByteCount();
				}
			};

	public static synchronized BitmapCache getInstance(Context context) {
		// Created lazily under the class lock, so concurrent first calls share one instance.
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	/**
	 * Returns the cached drawable for assetPath, or starts task to decode it and returns null.
	 */
	public BitmapDrawable load(String assetPath, ThumbnailLoadTask task) {
		BitmapDrawable drawable = get(assetPath);
		if (drawable == null) {
			task.execute();
		}
		return drawable;
	}

	public BitmapDrawable get(String assetPath) {
		return cache.get(assetPath);
	}

	/**
	 * Package-private, and ThumbnailLoadTask calls it from its background thread, which LruCache's
	 * internal locking allows.
	 */
	void put(String assetPath, BitmapDrawable drawable) {
		cache.put(assetPath, drawable);
	}
}

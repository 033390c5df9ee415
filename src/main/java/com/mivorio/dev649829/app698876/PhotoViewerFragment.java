/*
 * Builds one pager page from its arguments bundle: path, title, caption and caption visibility.
 * The shared BitmapCache is passed by reference and used only for Glide's placeholder, so a page
 * shows the cached thumbnail while the full photo loads from assets. setCaptionVisible writes the
 * new state back into the arguments, so a view built later, or a fragment restored from them,
 * starts in it.
 */
package com.mivorio.dev649829.app698876;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo pager: the photo through Glide, with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment {
	private static final String PATH = "path";
	private static final String TITLE = "title";
	private static final String CAPTION = "caption";
	private static final String CAPTIONS_VISIBLE = "captionsVisible";

	private BitmapCache cache;

	public static PhotoViewerFragment newInstance(String path, String title, String caption,
			boolean captionsVisible, BitmapCache cache) {
		Bundle args = new Bundle();
		args.putString(PATH, path);
		args.putString(TITLE, title);
		args.putString(CAPTION, caption);
		args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(args);
		// The cache is a plain field, not an argument, so a fragment the system recreates from its
		// arguments has it null, and onCreateView checks for that.
		fragment.cache = cache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_page, container, false);
		Bundle args = getArguments();
		String path = args.getString(PATH);
		ImageView photo = (ImageView) view.findViewById(R.id.photo);
		// Long-pressing the photo opens the activity's context menu.
		registerForContextMenu(photo);
		Glide.with(this).load("file:///android_asset/" + path)
				.placeholder(cache != null ? cache.get(path) : null).into(photo);
		((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
		((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(CAPTION));
		view.findViewById(R.id.photo_captions).setVisibility(args.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);
		return view;
	}

	/**
	 * Shows or hides the title and caption, with a short fade when animate; a page whose view
	 * is not built yet takes the state when it is.
	 */
	public void setCaptionVisible(boolean visible, boolean animate) {
		getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
		// getView() is null before onCreateView and after the view is destroyed, so only live
		// pages change at once.
		View captions = getView() != null ? getView().findViewById(R.id.photo_captions) : null;
		if (captions != null) {
			captions.setVisibility(visible ? View.VISIBLE : View.GONE);
			if (animate) {
				AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
				fade.setDuration(300);
				captions.startAnimation(fade);
			}
		}
	}
}

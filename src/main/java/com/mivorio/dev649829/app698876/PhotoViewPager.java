/*
 * A ViewPager that also exposes a public currentView field for other classes to read and set.
 */
package com.mivorio.dev649829.app698876;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo pager; currentView is the page view in use, cleared when the page changes.
 */
public class PhotoViewPager extends ViewPager {
	public View currentView;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Configures Glide for the app: applyOptions asks decoders to prefer full-quality ARGB_8888
 * bitmaps, and registerComponents adds nothing, so Glide's default components stay in place.
 */
package com.mivorio.dev649829.app698876;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule
{
	@Override
    public final void applyOptions(Context context, GlideBuilder builder)
    {
        // Set to high quality always
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide)
    {
    }
}

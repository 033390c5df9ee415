package com.mivorio.dev649829.app698876;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Forces every image Glide decodes to full 32-bit ARGB.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a
{
	@Override
    public final void a(f_2 builder)
    {
        // Set to high quality always
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}

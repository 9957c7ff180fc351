package com.mivorio.dev730033.app813727;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a
{
    @Override
    public final void a(f_2 builder)
    {
        // ARGB_8888 uses 4 bytes per pixel, keeping full colour and alpha.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}

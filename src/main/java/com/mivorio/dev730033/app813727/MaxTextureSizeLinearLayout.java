/*
 * LinearLayout that, on its first draw and only on a hardware-accelerated canvas from Ice Cream
 * Sandwich on, stores the canvas's maximum bitmap width and height in TextureLimits, then stops
 * drawing.
 */
package com.mivorio.dev730033.app813727;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

	public MaxTextureSizeLinearLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		// Layouts skip onDraw by default; turning drawing on lets onDraw run once to read the
		// limits.
		setWillNotDraw(false);
	}

	public MaxTextureSizeLinearLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}


	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			if (canvas.isHardwareAccelerated())
			{
				TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
				TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
			}
		}

		// Drawing is turned back off after this first pass whether or not the limits were read, so
		// later frames skip onDraw.
		setWillNotDraw(true);
	}
}

/*
 * An ImageView that sizes itself while measuring so its drawable keeps its intrinsic aspect ratio.
 * The constructor reads a mode bitmask, an optional ancestor id and two ratios from layout
 * attributes once. onMeasure first shrinks the available content area to the named ancestor's size
 * times those ratios. It then derives exact measure specs from the drawable's intrinsic size in
 * one of three ways. With no drawable, no mode bit, or an unusable intrinsic size, it falls back
 * to plain ImageView measuring.
 */
package com.mivorio.dev730033.app813727;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final int parentViewId;

    private final boolean scaleHeightToWidth;
    private final boolean scaleWidthToHeight;

    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Every attribute is read before recycle(), because the TypedArray may not be used after
        // it is returned.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyleAttr, 0);
        // Mode flags: bit 1 derives the height from the width, bit 2 derives the width from the height
        scaleHeightToWidth = (a.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 1) == 1;
        // With both bits set (mode value 3), onMeasure fits the drawable inside both bounds
        // instead of keeping one of the given specs.
        scaleWidthToHeight = (a.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 2) == 2;
        // View.NO_ID means no ancestor is named and the ancestor cap below is skipped.
        parentViewId = a.getResourceId(R.styleable.AspectRatioImageView_parentViewId, View.NO_ID);
        // Both ratios default to 1.0; when both stay at 1 the ancestor cap is skipped even if an
        // ancestor id is given.
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int targetWidth = MeasureSpec.getSize(widthMeasureSpec);
        int targetHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Get the padding of the border background.
        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();

        // Resize bounds for image
        double resizeWidth = MeasureSpec.getSize(widthMeasureSpec) - hPadding;
        // The bounds are the spec sizes minus padding, so the drawable is fitted to the content
        // area; padding is added back onto each final size.
        double resizeHeight = MeasureSpec.getSize(heightMeasureSpec) - vPadding;

        // Check for parent view
        if (parentViewId != View.NO_ID && (widthRatio != 1 || heightRatio != 1)) {
            ViewParent parentViewParent = getParent();
            View parentView;
            // Walks up the parents until the id matches or the chain ends at the window root,
            // which is not a View; only the first match is used.
            while (parentViewParent instanceof View) {
                parentView = (View) parentViewParent;
                if (parentView.getId() == parentViewId) {
                    ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
                    if (layoutParams != null) {
                        // Example: an ancestor with a MATCH_PARENT width (a negative layout value)
                        // falls back to its measured width, so 1000 * 0.5 - 20 padding gives a cap
                        // of 480. A fixed layout width of 600 would give 280.
                        double parentMaxWidth = (layoutParams.width > 0 ? layoutParams.width : parentView.getMeasuredWidth()) * widthRatio - hPadding;
                        double parentMaxHeight = (layoutParams.height > 0 ? layoutParams.height * heightRatio - vPadding : (parentView.getMeasuredHeight() * heightRatio - vPadding));

                        // Caps can only shrink the bounds; a non-positive cap, such as one from an
                        // ancestor measured as 0, leaves them unchanged.
                        if (parentMaxWidth > 0 && resizeWidth > parentMaxWidth) {
                            resizeWidth = parentMaxWidth;
                        }
                        if (parentMaxHeight > 0 && resizeHeight > parentMaxHeight) {
                            resizeHeight = parentMaxHeight;
                        }
                    }
                    // The search stops at the first matching ancestor even when it has no layout
                    // params.
                    break;
                }
                parentViewParent = parentView.getParent();
            }
        }

        // Determine whether width or height drives the scaling factor
        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (scaleHeightToWidth && scaleWidthToHeight) {
                double intrinsicWidth = drawable.getIntrinsicWidth();
                double intrinsicHeight = drawable.getIntrinsicHeight();

                if(intrinsicWidth > 0 && intrinsicHeight > 0) {
                    // Math.abs keeps the factors non-negative when padding exceeds the spec size
                    // and a bound goes negative.
                    double widthScale = Math.abs(resizeWidth / intrinsicWidth);
                    double heightScale = Math.abs(resizeHeight / intrinsicHeight);

                    // Example: bounds 400x300 with a 200x100 drawable give factors 2 and 3; the
                    // smaller one, 2, yields 400x200 and fits both bounds.
                    double scaleFactor = Math.min(widthScale, heightScale);

                    intrinsicWidth *= scaleFactor;
                    intrinsicHeight *= scaleFactor;

                    // Adding 0.5 before the int cast rounds non-negative sizes to the nearest
                    // pixel.
                    int newWidth = (int) (intrinsicWidth + 0.5) + hPadding;
                    int newHeight = (int) (intrinsicHeight + 0.5) + vPadding;

                    super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
                    return;
                }
            } else if (scaleHeightToWidth) {
                // Keep the given width spec and derive the height
                double intrinsicWidth = drawable.getIntrinsicWidth();
                // Drawables without an intrinsic size report -1, so this check also avoids
                // dividing by zero.
                if (intrinsicWidth > 0) {
                    double intrinsicHeight = drawable.getIntrinsicHeight();
                    double derivedHeight = resizeWidth * intrinsicHeight / intrinsicWidth;
                    // Example: a 300 px content width and a 200x100 drawable derive a height of
                    // 150, plus vertical padding.
                    targetHeight = (int) (derivedHeight + 0.5) + vPadding;

                    // The original width spec is passed through unchanged, so its mode still
                    // applies to the width.
                    super.onMeasure(widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY));
                    return;
                }
            } else if (scaleWidthToHeight) {
                // Keep the given height spec and derive the width
                double intrinsicHeight = drawable.getIntrinsicHeight();
                if (intrinsicHeight > 0) {
                    double intrinsicWidth = drawable.getIntrinsicWidth();
                    // Example: a 150 px content height and a 200x100 drawable derive a width of
                    // 300, plus horizontal padding.
                    double derivedWidth = resizeHeight * intrinsicWidth / intrinsicHeight;
                    targetWidth = (int) (derivedWidth + 0.5) + hPadding;
                    super.onMeasure(MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY),
                            heightMeasureSpec);
                    return;
                }
            }
        }

        // Measure the image
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

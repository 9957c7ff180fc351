/*
 * A GridLayoutManager that can raise its span count to suit the width of its RecyclerView. On
 * attach it keeps a weak reference to the view and recomputes the count. If the view has no width
 * yet, a one-shot global layout listener repeats the computation after layout. setSpanCount
 * mirrors each count into a field, so every recomputation starts from the last count that was set.
 */
package com.mivorio.dev730033.app813727;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

	/**
	 * The reference is weak so the manager does not keep the view alive; it is reset to empty on
	 * detach.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
	protected int spanCount;

	public ColumnGridLayoutManager(Context context, int columnCount) {
		super(context, columnCount);
	}

	/**
	 * Returns the count unchanged when no view is attached, the width is still zero, or adaptive
	 * columns are off.
	 */
	protected final int computeSpanCount(int currentSpanCount) {
		RecyclerView recyclerView = recyclerViewRef.get();
		if (recyclerView == null) {
			return currentSpanCount;
		}

		// If the width is zero, then wait for the view to actually have a dimension from TreeObserver
		if ((recyclerView.getWidth() == 0)) {
			ViewTreeObserver vto = recyclerView.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new SpanCountLayoutListener(recyclerView));
			return currentSpanCount;
		}

		Context context = recyclerView.getContext();
		if (DisplayUtils.useAdaptiveColumns(context)) {
			int viewWidth = recyclerView.getWidth();
			// The target column width is the reference width divided by the current count.
			int columnWidth = DisplayUtils.getReferenceWidth(context) / currentSpanCount;
			// Try up to nine larger counts and keep the one whose column width is closest to the target,
			// stopping as soon as the difference starts growing again
			int bestCount = currentSpanCount;
			int bestWidthDiff = Integer.MAX_VALUE;
			int lastWidthDiff = Integer.MAX_VALUE;
			// Only counts from the current one up to eight more are tried, so the result never
			// drops below the current count. Example: a view width of 1000 with a target of 250,
			// starting at 3, gives differences 83, then 0 at 4, then 50 at 5. Because 50 exceeds
			// the previous difference, 4 is returned.
			for (int i = 0; i < 9; i++) {
				int indexCount = currentSpanCount + i;
				int widthDiff = Math.abs(viewWidth / indexCount - columnWidth);

				if (widthDiff < bestWidthDiff) {
					bestCount = indexCount;
					bestWidthDiff = widthDiff;
				} else if (widthDiff > lastWidthDiff) {
					return bestCount;
				}
				lastWidthDiff = widthDiff;
			}

			return bestCount;
		}

		return currentSpanCount;
	}

	@Override
	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);
		recyclerViewRef = new WeakReference<>(view);

		// Recomputes from the last count passed to setSpanCount.
		setSpanCount(computeSpanCount(spanCount));
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		recyclerViewRef = new WeakReference<>(null);
	}

	@Override
	public void setSpanCount(int count) {
		super.setSpanCount(count);
		this.spanCount = count;
	}

	protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		private RecyclerView recyclerView;

		public SpanCountLayoutListener(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@Override
		public final void onGlobalLayout() {
			// Removing the listener first makes it run once. Before Jelly Bean the method had the
			// older name removeGlobalOnLayoutListener.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

			((GridLayoutManager) this.recyclerView.getLayoutManager())
					.setSpanCount(computeSpanCount(spanCount));
		}
	}
}

/*
 * Builds one page of the photo viewer. newInstance packs the asset path, title, caption and
 * caption visibility into arguments. onCreate restores the visibility, and onCreateView either
 * shows the cached bitmap at once or leaves ThumbnailLoadTask to fill the view later. Caption
 * visibility lives in a field and is saved with the state, but the CaptionManager is set directly
 * and not saved.
 */
package com.mivorio.dev730033.app813727;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    private CaptionManager captionManager;
    private boolean captionsVisible;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionsVisible, CaptionManager captionManager) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // Kept only in the field, not in the bundle, so a fragment recreated by the system arrives
        // without it and onCreate falls back to the shared instance.
        fragment.captionManager = captionManager;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins, so a toggle made after creation survives recreation; the arguments
        // only hold the visibility given at creation.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        captionsVisible = state.getBoolean(ARG_CAPTIONS_VISIBLE);
        if (captionManager == null) {
            // A page restored by the pager comes back without the activity's cache.
            captionManager = CaptionManager.getInstance(getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        String assetPath = getArguments().getString(ARG_ASSET_PATH);

        ImageView photoView = view.findViewById(R.id.photo);
        // ThumbnailLoadTask compares this tag with its own path before setting the image, so a
        // late load skips a view now showing another asset.
        photoView.setTag(assetPath);
        // On a miss the task has already been started and null comes back, so the view stays empty
        // until the task posts the bitmap.
        BitmapDrawable cached = captionManager.getDrawable(assetPath, new ThumbnailLoadTask(photoView, assetPath));
        if (cached != null) {
            photoView.setImageDrawable(cached);
        }
        registerForContextMenu(photoView);

        titleView = view.findViewById(R.id.title);
        titleView.setText(getArguments().getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(getArguments().getString(ARG_CAPTION));
        // Applies the stored visibility without fading now that the views exist; calls made before
        // this point only recorded the flag.
        setCaptionsVisible(captionsVisible, false);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
    }

    /**
     * Shows or hides the title and caption, fading them when animate is true.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        captionsVisible = visible;
        if (titleView == null) {
            return;
        }
        for (View view : new View[] { titleView, captionView }) {
            if (animate) {
                view.startAnimation(AnimationUtils.loadAnimation(view.getContext(),
                        visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}

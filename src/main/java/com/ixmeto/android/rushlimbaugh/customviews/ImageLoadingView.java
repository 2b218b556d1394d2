/*
 * Shows a remote or resource image with a progress spinner while Glide loads it. A caller first
 * stores the source with setImageUrl, then calls init, which inflates a fresh layout, starts the
 * load and hides the spinner once Glide reports success or failure. The constructors build
 * nothing, so the view stays empty until init runs.
 */
package com.ixmeto.android.rushlimbaugh.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixmeto.android.rushlimbaugh.ApplicationIHeartRadio;
import com.ixmeto.android.rushlimbaugh.R;

public class ImageLoadingView extends LinearLayout {
    private ProgressBar progressBar;

    /**
     * Only stores the source; it has no effect until init or init(ScaleType) runs, and those read
     * it at that moment.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageUrl(int imageUrl) {
        this.imageUrl = imageUrl;
    }

    // Either a URL string or a drawable resource id
    private Object imageUrl;

    /**
     * None of the constructors inflate content; init must be called after setImageUrl.
     */
    public ImageLoadingView(Context context) {
        super(context);
    }

    public ImageLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * removeAllViews first, so calling init again swaps in a new layout and load instead of
     * stacking children.
     */
    public void init() {
        this.removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.image_loading_view, null);
        initView(view, null);
        addView(view);
    }

    /**
     * Same as init but applies the given scale type to the image before loading.
     */
    public void init(ImageView.ScaleType scaleType) {
        this.removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.image_loading_view, null);
        initView(view, scaleType);
        addView(view);
    }


    /**
     * The spinner is made visible at the start of each load and stays visible until one of the
     * Glide callbacks runs.
     */
    private void initView(View view, ImageView.ScaleType scaleType) {
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(VISIBLE);
        ImageView imageView = view.findViewById(R.id.imageView);
        if (scaleType != null) {
            imageView.setScaleType(scaleType);
        }

        // Uses the application context, so the request follows the application's lifecycle rather
        // than an activity's; the placeholder shows until the image arrives.
        Glide.with(ApplicationIHeartRadio.mContext)
                .load(imageUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(GONE);
                        // Returning false in both callbacks lets Glide still do its normal
                        // handling of the target; the listener only hides the spinner.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(GONE);
                        return false;
                    }
                }).placeholder(R.drawable.ic_image_placeholder_icon)
                .into(imageView);
    }
}

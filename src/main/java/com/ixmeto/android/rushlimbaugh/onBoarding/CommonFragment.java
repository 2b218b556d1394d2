/*
 * Onboarding panel fragment that shows one drawable, scaled to fit and centred in an ImageView
 * built in code. The owner calls bindData before the view is created, and the id is saved with the
 * instance state, so a copy the framework recreates, which gets no bindData call, still shows the
 * same image.
 */
package com.ixmeto.android.rushlimbaugh.onBoarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * One onboarding panel: its image.
 */
public class CommonFragment extends Fragment {

    private static final String KEY_IMAGE_RES_ID = "imageResId";

    private int imageResId;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_IMAGE_RES_ID, imageResId);
    }

    public void bindData(int imageResId) {
        this.imageResId = imageResId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The current field is the fallback when the key is missing; on a freshly recreated
            // instance that field is still 0.
            imageResId = savedInstanceState.getInt(KEY_IMAGE_RES_ID, imageResId);
        }
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(imageResId);
        return imageView;
    }
}

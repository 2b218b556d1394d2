/*
 * Shows a web page in an embedded WebView, with the title and URL taken from a ClsSettings object
 * that is set before the fragment starts. The inflated view is kept across view re-creation. A
 * flag set by the page client stops the same page from loading again when the fragment starts once
 * more. While a page loads, the WebView is hidden and a progress bar is shown; both switch when
 * loading finishes.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.profile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.customviews.HeaderView;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnHeaderViewClickListener;
import com.ixmeto.android.rushlimbaugh.model.ClsSettings;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

public class WebViewFragment extends Fragment implements KeyInterface{

    private static final String TAG = "WebViewFragment";

    private Context context;
    private Activity activity;
    private View view = null;
    private HeaderView headerView;

    private WebView webView;
    private ProgressBar progressBar;

    private ClsSettings clsSettings;
    /**
     * Set to true by onPageFinished and back to false by onPageStarted; initControls reads it to
     * decide whether to load the URL.
     */
    private boolean isWebViewLoadFinished = false;

    /**
     * Must be called before the fragment starts, because initControls reads the title and URL from
     * this object without a null check.
     */
    public void setClsSettings(ClsSettings clsSettings) {
        this.clsSettings = clsSettings;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = getActivity();
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only once and returns the same view afterwards, so the WebView and its loaded
        // page remain when the fragment's view is created again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_webview, container, false);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        initControls();
    }

    private void initControls(){

        //Header view
        headerView = view.findViewById(R.id.headerView);
        headerView.refreshView("webview_fragment");
        headerView.setMiddleTitle(clsSettings.getTitle());
        headerView.setOnHeaderViewClickListener(new OnHeaderViewClickListener() {
            @Override
            public void onBackButtonClick() {
                activity.onBackPressed();
            }

            @Override
            public void onZoomButtonClick() {

            }
        });

        progressBar = view.findViewById(R.id.progressBar);

        //WebView
        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        // The URL is loaded only while no load has finished, so a finished page stays as it is
        // when the fragment restarts. A load cut off partway starts again.
        if (!isWebViewLoadFinished) {
            webView.loadUrl(clsSettings.getUrl());
            // Kept hidden until onPageFinished makes it visible, so a partly drawn page is not
            // shown.
            webView.setVisibility(View.INVISIBLE);
        }

        webView.setWebViewClient(new MyWebViewClient());

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden in the next line.
        webView.getSettings().setBuiltInZoomControls(true);

        webView.getSettings().setDisplayZoomControls(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        if(activity != null) {
            ((BaseActivity)activity).setCurrentTopFragment("webview_fragment", activity);
            ((BaseActivity)activity).setFooterVisibility(activity, false);
        }else{
            Logger.e(TAG, getString(R.string.activity_null));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Every new navigation, including links followed inside the page, shows the progress
            // bar and hides the page again.
            progressBar.setVisibility(View.VISIBLE);
            isWebViewLoadFinished = false;
            webView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            // Marks the load as finished so the next onStart does not reload, and shows the page.
            isWebViewLoadFinished = true;
            webView.setVisibility(View.VISIBLE);
        }
    }
}

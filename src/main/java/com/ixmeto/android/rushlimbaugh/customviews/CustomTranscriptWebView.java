package com.ixmeto.android.rushlimbaugh.customviews;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.helper.Constant;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;

/**
 * A class for adding and managing to set the Webview contents, for transcripts.
 */
public class CustomTranscriptWebView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "CustomTranscriptWebView";
    /**
     * When true, the text size bar is aligned to the bottom; set it before
     * setTranscriptIntoWebView.
     */
    private boolean isFromFullAudioView = false;

    public void setFromFullAudioView(boolean fromFullAudioView) {
        isFromFullAudioView = fromFullAudioView;
    }

    private WebView webViewStoryDetail;
    private LinearLayout lnTextSizeBar;
    private TextView txtMinusTextSize;
    private TextView txtPlusTextSize;

    public CustomTranscriptWebView(Context context) {
        super(context);
        init();
    }

    public CustomTranscriptWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTranscriptWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the transcript web view layout into this view.
     */
    public void init() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.custom_transcript_web_view, null);
        initView(mView);
        addView(mView);
    }

    /**
     * initialize the view using findViewById method.
     */
    private void initView(View mView) {
        webViewStoryDetail = mView.findViewById(R.id.webViewStoryDetail);
        webViewStoryDetail.getSettings().setJavaScriptEnabled(true);
        // Every link is handed to MyWebViewClient, so the web view never navigates away from the
        // loaded transcript.
        webViewStoryDetail.setWebViewClient(new MyWebViewClient());
        lnTextSizeBar = mView.findViewById(R.id.lnTextSizeBar);
        // The bar starts hidden; callers show it through getLnTextSizeBar.
        lnTextSizeBar.setVisibility(View.GONE);
        txtMinusTextSize = mView.findViewById(R.id.txtMinusTextSize);
        txtMinusTextSize.setOnClickListener(this);
        txtPlusTextSize = mView.findViewById(R.id.txtPlusTextSize);
        txtPlusTextSize.setOnClickListener(this);
    }

    /**
     * set the Transcript into the web view.
     *
     * @param content :- content needs to be added into web view.
     */
    public void setTranscriptIntoWebView(String content) {

        if (isFromFullAudioView) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lnTextSizeBar.getLayoutParams();
            // The rule is added on every call; adding it again changes nothing.
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lnTextSizeBar.setLayoutParams(lp);

        }

        webViewStoryDetail.loadDataWithBaseURL("", Utility.getHtmlText(content), "text/html", "utf-8", "");
        getTextViewSize();
    }

    /**
     * get the size and set the text size, into the web view.
     */
    public int getTextViewSize() {

        // The stored size (13..23, default 18) becomes a zoom percent of 18 with integer division:
        // 18 -> 100, 23 -> 127, 13 -> 72.
        int textSize = (Prefs.with(getContext()).getInt("text_size_for_articles", Constant.DEFAULT_ARTICLES_TEXT_SIZE) * 100) / 18;
        setTextWebview(textSize);
        return textSize;
    }

    /**
     * Sets the text view of the Web View.
     *
     * @param textSize :- size into scale of 100.
     */
    public void setTextWebview(int textSize) {
        webViewStoryDetail.getSettings().setTextZoom(textSize);
    }

    public LinearLayout getLnTextSizeBar() {
        return lnTextSizeBar;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.txtMinusTextSize:
                changeWebViewSize(false);

                break;

            case R.id.txtPlusTextSize:
                changeWebViewSize(true);
                break;

        }
    }

    /**
     * change the Web view size on click of the plus minus button ;-)
     *
     * @param isPlus:- true when clicking on plus, false when clicking on minus.
     */
    public void changeWebViewSize(boolean isPlus) {

        int textSize = Prefs.with(getContext()).getInt("text_size_for_articles", Constant.DEFAULT_ARTICLES_TEXT_SIZE);

        if (isPlus) {
            // Size stays within 13..23. At a limit nothing is saved, but the button colours are
            // still refreshed.
            if (textSize < 23) {
                textSize = textSize + 1;
                Prefs.with(getContext()).save("text_size_for_articles", textSize);
                getTextViewSize();
            }
        } else {
            if (textSize > 13) {
                textSize = textSize - 1;
                Prefs.with(getContext()).save("text_size_for_articles", textSize);
                getTextViewSize();
            }
        }

        notifyColorTextView(textSize);

    }

    /**
     * Minus turns gray at 13 and plus at 23, the limits used by changeWebViewSize.
     */
    private void notifyColorTextView(int textSize) {

        if (textSize > 13) {
            txtMinusTextSize.setTextColor(getResources().getColor(R.color.colorBlue));
        } else {
            txtMinusTextSize.setTextColor(getResources().getColor(R.color.gray_light));
        }

        if (textSize < 23) {
            txtPlusTextSize.setTextColor(getResources().getColor(R.color.colorBlue));
        } else {
            txtPlusTextSize.setTextColor(getResources().getColor(R.color.gray_light));
        }
    }

    /**
     * When page scrolls, show the font size doc as per the stored preference.
     */
    public void notifyPageOnScroll() {
        getTextViewSize();
        notifyColorTextView(Prefs.with(getContext()).getInt("text_size_for_articles", Constant.DEFAULT_ARTICLES_TEXT_SIZE));
    }

    /**
     * defining class for shouldOverrideUrlLoading method which overrides every load in the WebView.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Handle the Url
            try {
                Intent goToUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(goToUrl);
            } catch (Exception e) {
                Logger.e(TAG, "activity not found");
            }
            // Returning true stops the web view loading the URL. If no app can open it, the link
            // only logs.
            return true;
        }
    }
}

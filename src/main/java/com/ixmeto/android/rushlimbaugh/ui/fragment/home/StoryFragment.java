/*
 * Shows a single transcript item: its title, a formatted date, the description in a custom web
 * view, and related links that are filled in later. The item is passed in through the setter
 * before the fragment starts. Each onStart looks up the views again and refills them. The
 * transcript view's text-size bar is hidden by scrolling, toggled by the text-size button and
 * hidden by onDispatchTouchEvent when a touch lands outside it. The two share buttons send the
 * item's guide value to the Twitter composer or the Facebook share dialog, and activity results
 * are forwarded to the Facebook callback manager.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.customviews.CustomTranscriptWebView;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.model.trascripts.TranscriptFeedItem;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

public class StoryFragment extends Fragment implements KeyInterface, View.OnClickListener {

    private View view = null;
    private Activity activity;
    private Context context;

    /**
     * setData checks this for null. The delayed link runnable and both share methods read it
     * directly, so it must be set before any of them runs.
     */
    private TranscriptFeedItem transcriptFeedItem;

    /**
     * Call this before onStart, because that is when the item is copied into the views. A later
     * call shows nothing until the next start.
     */
    public void setTranscriptFeedItem(TranscriptFeedItem transcriptFeedItem) {
        this.transcriptFeedItem = transcriptFeedItem;
    }

    //Views
    private TextView txtStoryTitle, txtStoryDate, txtArticleLinks;
    private LinearLayout lnTextSize, linLayoutArticleLinks;
    private ImageView imgFaceBook, imgTwitter;
    /**
     * Recreated on every initControls. Its only use here is to receive results forwarded from
     * onActivityResult.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private CustomTranscriptWebView customTranscriptWebView;
    private NestedScrollView nestedScrollView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is kept because the tweet composer builder needs it.
        this.activity = getActivity();
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_story, container, false);
        return view;
    }

    /**
     * Lookups, listeners and data are applied on every start, not once in onCreateView. Each
     * return to the foreground therefore refills the screen and schedules the related-links
     * runnable again.
     */
    @Override
    public void onStart() {
        super.onStart();
        initControls();
    }

    private void initControls() {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        customTranscriptWebView = view.findViewById(R.id.customTranscriptWebView);

        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // hide the text size bar while scrolling
                customTranscriptWebView.getLnTextSizeBar().setVisibility(View.GONE);
            }
        });

        txtStoryTitle = view.findViewById(R.id.txtStoryTitle);
        txtStoryDate = view.findViewById(R.id.txtStoryDate);

        txtArticleLinks = view.findViewById(R.id.txtArticleLinks);
        linLayoutArticleLinks = view.findViewById(R.id.linLayoutArticleLinks);

        lnTextSize = view.findViewById(R.id.lnTextSize);
        lnTextSize.setOnClickListener(this);

        // The bar starts hidden. After that, only the text-size button shows it; scrolling and an
        // outside touch hide it again.
        View lnTextSizeBar = view.findViewById(R.id.lnTextSizeBar);
        lnTextSizeBar.setVisibility(View.GONE);

        imgFaceBook = view.findViewById(R.id.imgFaceBook);
        imgFaceBook.setOnClickListener(this);

        imgTwitter = view.findViewById(R.id.imgTwitter);
        imgTwitter.setOnClickListener(this);

        setData();

    }

    private void setData() {
        if (transcriptFeedItem != null) {
            // The helper gets the raw publication date plus an RFC 822 style pattern with day
            // name, day, month, year, time and zone, and returns the text that is shown.
            txtStoryDate.setText(Utility.getTextDateFromServerUTCTextDate(transcriptFeedItem.getPublicationDate(), "EEE, dd MMM yyyy HH:mm:ss Z"));
            txtStoryTitle.setText(transcriptFeedItem.getTitle());

            // The description goes to the custom web view as it is. Rendering happens inside that
            // view, not here.
            customTranscriptWebView.setTranscriptIntoWebView(transcriptFeedItem.getDescription());

            setRelatedLinkDataIntoViews();
        }
    }

    private void setRelatedLinkDataIntoViews() {
        // related links are filled in after a 2 second delay
        linLayoutArticleLinks.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the helper reports no related links, the whole links block is hidden so no
                // empty heading is left.
                if (Utility.isValueNull(transcriptFeedItem.getRelatedLinks())) {
                    linLayoutArticleLinks.setVisibility(View.GONE);
                } else {
                    linLayoutArticleLinks.setVisibility(View.VISIBLE);
                    String relatedLinks = transcriptFeedItem.getRelatedLinks();
                    // Each line break becomes two, which adds a blank line between links; for
                    // example, a<br>b becomes a<br><br>b. The pattern has no regex metacharacters,
                    // so replaceAll matches it literally.
                    relatedLinks = relatedLinks.replaceAll("<br>", "<br><br>");
                    Spanned newHtml;
                    // API 24 and later need the mode flag. Older versions only have the
                    // single-argument form, which behaves the same way.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        newHtml = Html.fromHtml(relatedLinks, Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        newHtml = Html.fromHtml(relatedLinks);
                    }
                    txtArticleLinks.setText(newHtml);
                    // Without a link movement method, the anchor spans would be drawn but taps on
                    // them would do nothing.
                    txtArticleLinks.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }, 2000);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Ids that belong to none of the three cases are ignored.
        switch (view.getId()) {
            case R.id.imgFaceBook:
                shareOnFacebook();
                break;
            case R.id.imgTwitter:
                shareOnTwitter();
                break;
            case R.id.lnTextSize:
                // toggle the text size bar
                if (customTranscriptWebView.getLnTextSizeBar().getVisibility() == View.VISIBLE)
                    customTranscriptWebView.getLnTextSizeBar().setVisibility(View.GONE);
                else
                    customTranscriptWebView.getLnTextSizeBar().setVisibility(View.VISIBLE);
                break;
        }
    }

    private void shareOnTwitter() {
        // The tweet text is the item's guide string, and the composer shows it for the user to
        // edit and send.
        new TweetComposer.Builder(activity)
                .text(transcriptFeedItem.getGuide())
                .show();
    }


    private void shareOnFacebook() {
        // If the dialog cannot show link content, the tap does nothing and gives no feedback.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(transcriptFeedItem.getGuide()))
                    .build();

            shareDialog.show(linkContent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results can come in before initControls has created the manager, so they are passed on
        // only once it exists.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns true only when the bar was visible and the touch fell outside the bar's visible
     * screen rectangle; in that case the bar is also hidden. Otherwise it returns false and
     * changes nothing. Raw touch coordinates are used because the rectangle is in global
     * coordinates.
     */
    public boolean onDispatchTouchEvent(MotionEvent event) {
        if (customTranscriptWebView != null) {
            Rect touchRect = new Rect();
            customTranscriptWebView.getLnTextSizeBar().getGlobalVisibleRect(touchRect);
            if (!touchRect.contains((int) event.getRawX(), (int) event.getRawY()) && (customTranscriptWebView.getLnTextSizeBar().getVisibility() == View.VISIBLE)) {
                customTranscriptWebView.getLnTextSizeBar().setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }

}

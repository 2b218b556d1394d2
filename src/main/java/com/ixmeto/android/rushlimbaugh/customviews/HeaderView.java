/*
 * Supplies a reusable app header bar that inflates its own layout and, per screen, decides which
 * back, title, icon, search/zoom, skip, share and bookmark controls appear. A screen calls
 * refreshView with a fixed key string, and may then override text, tint or background through the
 * small setter methods. Taps on the controls go back through onClick to one of two
 * OnHeaderViewClickListener callbacks: a general one for navigation-style controls and an audio
 * one for the share and bookmark icons. Listeners are optional, and clicks are dropped while none
 * is set.
 */
package com.ixmeto.android.rushlimbaugh.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnHeaderViewClickListener;
import com.ixmeto.android.rushlimbaugh.ui.activity.home.HomeActivity;

/**
 * Header View
 *
 */
public class HeaderView extends LinearLayout implements KeyInterface,
        View.OnClickListener {
    /**
     * Receives back, zoom and skip taps; null until setOnHeaderViewClickListener is called, in
     * which case those taps do nothing.
     */
    private OnHeaderViewClickListener onHeaderViewClickListener;
    /**
     * Separate listener for the audio-player controls: share is reported as its zoom callback and
     * bookmark as its back callback.
     */
    private OnHeaderViewClickListener onHeaderViewClickListenerAudio;
    /**
     * All of these views come from the inflated header_view layout and are assigned once in
     * initView; visibility starts as the layout defines it.
     */
    private ImageView imgBack, imgAppIcon, imgZoom, imgShareAudio, imgBookMark;
    private RelativeLayout relMainView;
    private TextView txtTitle;
    private TextView txtBack;

    public void setOnHeaderViewClickListener(OnHeaderViewClickListener onHeaderViewClickListener) {
        this.onHeaderViewClickListener = onHeaderViewClickListener;
    }

    public void setOnHeaderViewClickListenerAudio(OnHeaderViewClickListener onHeaderViewClickListener) {
        this.onHeaderViewClickListenerAudio = onHeaderViewClickListener;
    }

    /**
     * Text button whose label and visibility vary by screen (skip, login or sign out), set by
     * refreshView, onBoardingChanges and setSkipBtnText.
     */
    private TextView txtSkip;

    /**
     * Every constructor calls init, so the child views are ready before any setter or refreshView
     * call.
     */
    public HeaderView(Context context) {
        super(context);
        init();
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout without a parent and adds it as this view's child, after initView has
     * looked up and wired the inner views.
     */
    public void init() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.header_view, null);
        initView(view);
        addView(view);
    }

    /**
     * Looks up each control by id, so the layout must contain all of them or the later
     * setOnClickListener calls fail; the app icon, main container and title get no click handling.
     */
    private void initView(View view) {
        imgBack = view.findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        imgAppIcon = view.findViewById(R.id.imgAppIcon);
        relMainView = view.findViewById(R.id.relMainView);
        txtTitle = view.findViewById(R.id.txtTitle);
        txtSkip = view.findViewById(R.id.txtSkip);
        txtSkip.setOnClickListener(this);
        txtBack = view.findViewById(R.id.txtBack);
        txtBack.setOnClickListener(this);

        imgZoom = view.findViewById(R.id.imgZoom);

        imgShareAudio = view.findViewById(R.id.imgShareAudio);
        imgBookMark = view.findViewById(R.id.imgBookMark);
        imgZoom.setOnClickListener(this);
        imgShareAudio.setOnClickListener(this);
        imgBookMark.setOnClickListener(this);
    }

    /**
     * Configures the header for the screen named by the key; unknown keys match no case and change
     * nothing, and a null key makes the String switch throw NullPointerException.
     */
    public void refreshView(String fragment) {
        // Cases only show views or set text and icons; nothing except imgZoom in two cases is
        // hidden again, so calling this twice on one header keeps everything shown by both calls.
        switch (fragment) {
            case "favorite_main_fragment":
                txtTitle.setVisibility(VISIBLE);
                txtTitle.setText(getContext().getResources().getString(R.string.favorites));
                break;
            case "benefit_fragment":
                imgBack.setVisibility(VISIBLE);
                break;
            // Typical list screen: back arrow, a fixed title and imgZoom reused as a search icon,
            // whose tap reaches onZoomButtonClick.
            case "home_latest_audio_":
                imgBack.setVisibility(VISIBLE);
                txtTitle.setVisibility(VISIBLE);
                txtTitle.setText(getContext().getResources().getString(R.string.latest_audio));
                imgZoom.setVisibility(VISIBLE);
                imgZoom.setImageResource(R.drawable.ic_search_icon);
                break;
            // Unlike the other list screens, this one hides imgZoom, so there is no search action.
            case "home_see_all_transcript_":
                imgBack.setVisibility(VISIBLE);
                txtTitle.setVisibility(VISIBLE);
                txtTitle.setText(getContext().getResources().getString(R.string.transcripts));
                imgZoom.setVisibility(GONE);
                break;
            case "webview_fragment":
                imgBack.setVisibility(VISIBLE);
                txtTitle.setVisibility(VISIBLE);
                break;
            case "settings_fragment":
                imgBack.setVisibility(VISIBLE);
                txtTitle.setVisibility(VISIBLE);
                txtTitle.setText(getContext().getResources().getString(R.string.settings));
                break;
            case "story_detail_fragment":
                imgBack.setVisibility(VISIBLE);
                imgAppIcon.setVisibility(VISIBLE);
                break;
            case "on_demand_main_fragment":
                txtTitle.setVisibility(VISIBLE);
                txtTitle.setText(getContext().getResources().getString(R.string.rushOndemand));
                break;
            case "on_demand_dittocam_":
                imgBack.setVisibility(VISIBLE);
                txtTitle.setVisibility(VISIBLE);
                txtTitle.setText(getContext().getResources().getString(R.string.dittocam));
                imgZoom.setVisibility(VISIBLE);
                imgZoom.setImageResource(R.drawable.ic_search_icon);
                break;
            case "on_demand_audio_":
                imgBack.setVisibility(VISIBLE);
                txtTitle.setVisibility(VISIBLE);
                txtTitle.setText(getContext().getResources().getString(R.string.audio));
                imgZoom.setVisibility(VISIBLE);
                imgZoom.setImageResource(R.drawable.ic_search_icon);
                break;
            case "on_demand_video_clips_":
                imgBack.setVisibility(VISIBLE);
                txtTitle.setVisibility(VISIBLE);
                txtTitle.setText(getContext().getResources().getString(R.string.video_clips));
                imgZoom.setVisibility(VISIBLE);
                imgZoom.setImageResource(R.drawable.ic_search_icon);
                break;
            case "on_demand_audio_clips_":
                imgBack.setVisibility(VISIBLE);
                txtTitle.setVisibility(VISIBLE);
                txtTitle.setText(getContext().getResources().getString(R.string.audio_clips));
                imgZoom.setVisibility(VISIBLE);
                imgZoom.setImageResource(R.drawable.ic_search_icon);
                break;
            case "on_demand_morning_update_":
                imgBack.setVisibility(VISIBLE);
                txtTitle.setVisibility(VISIBLE);
                txtTitle.setText(getContext().getResources().getString(R.string.morning_update));
                imgZoom.setVisibility(VISIBLE);
                imgZoom.setImageResource(R.drawable.ic_search_icon);
                break;
            case "on_demand_parodides_":
                imgBack.setVisibility(VISIBLE);
                txtTitle.setVisibility(VISIBLE);
                txtTitle.setText(getContext().getResources().getString(R.string.parodides));
                imgZoom.setVisibility(VISIBLE);
                imgZoom.setImageResource(R.drawable.ic_search_icon);
                break;
            case "on_demand_free_video_":
                imgBack.setVisibility(VISIBLE);
                txtTitle.setVisibility(VISIBLE);
                txtTitle.setText(getContext().getResources().getString(R.string.free_video));
                imgZoom.setVisibility(VISIBLE);
                imgZoom.setImageResource(R.drawable.ic_search_icon);
                break;
            case "on_demand_search_view":
                imgBack.setVisibility(VISIBLE);
                txtTitle.setVisibility(VISIBLE);
                txtTitle.setText(getContext().getResources().getString(R.string.search_on_demand));
                imgZoom.setVisibility(VISIBLE);
                imgZoom.setImageResource(R.drawable.ic_search_icon);
                break;
            case "app_wall_fragment":
                imgZoom.setVisibility(VISIBLE);
                imgZoom.setImageResource(R.drawable.ic_cancel_white_icon);
                break;
            // Back becomes a close icon; imgZoom gets the full-screen image but stays hidden until
            // a caller shows it.
            case "full_video_view":
                imgBack.setVisibility(VISIBLE);
                imgBack.setImageResource(R.drawable.ic_cancel_white_icon);
                imgZoom.setVisibility(GONE);
                imgZoom.setImageResource(R.drawable.ic_full_screen_icon);
                break;
            // The player header shows close, share and bookmark; the expand image is rotated 180
            // degrees so it points the other way.
            case "full_audio_fragment":
                imgBack.setVisibility(VISIBLE);
                imgBack.setImageResource(R.drawable.ic_cancel_white_icon);
                imgZoom.setVisibility(VISIBLE);
                imgShareAudio.setVisibility(VISIBLE);
                imgBookMark.setVisibility(VISIBLE);
                imgZoom.setImageResource(R.drawable.ic_group_expand_15);
                imgZoom.setRotation(180);
                break;
            case "on_boarding_fragment":
                imgBack.setVisibility(VISIBLE);
                txtSkip.setVisibility(VISIBLE);
                break;
            // These three keys fall through to one branch: back arrow plus app icon and no title.
            case "subscriptional_renewal_fragment":
            case "forgot_password_fragment":
            case "sign_in_main_fragment":
                imgBack.setVisibility(VISIBLE);
                imgAppIcon.setVisibility(VISIBLE);
                break;
            case "podcast_individual_fragment":
                imgBack.setVisibility(VISIBLE);
                txtBack.setVisibility(VISIBLE);
                break;
            // txtSkip is relabelled as a login action; the tap still reaches onZoomButtonClick.
            case "create_account_fragment":
                imgBack.setVisibility(VISIBLE);
                txtSkip.setVisibility(VISIBLE);
                txtSkip.setText(getContext().getResources().getText(R.string.login));
                break;
            case "choose_subscription_fragment":
                imgBack.setVisibility(VISIBLE);
                txtSkip.setVisibility(VISIBLE);
                txtSkip.setText(getContext().getResources().getText(R.string.login));
                break;
            // Same control, now labelled sign out.
            case "conform_subscription_fragment":
                imgBack.setVisibility(VISIBLE);
                txtSkip.setVisibility(VISIBLE);
                txtSkip.setText(getContext().getResources().getText(R.string.sign_out));
                break;

            // Reached from the confirmation screen, so only the back arrow is shown and no login
            // or sign-out text.
            case "choose_subscription_fragment_from_conform_fragment":
                imgBack.setVisibility(VISIBLE);
                break;

            case "podcast_recent_detail_fragment":
                imgBack.setVisibility(VISIBLE);
                txtBack.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Override on Click
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        // Dispatches by view id; each branch checks its listener for null first, so taps before
        // registration are silently ignored.
        switch (view.getId()) {
            // The skip text shares the zoom callback, so the listener must tell the two apart from
            // the current screen.
            case R.id.txtSkip:
                if (onHeaderViewClickListener != null)
                    onHeaderViewClickListener.onZoomButtonClick();
                break;
            // Both the back arrow and the back text report onBackButtonClick.
            case R.id.txtBack:
            case R.id.imgBack:
                if (onHeaderViewClickListener != null) {
                    onHeaderViewClickListener.onBackButtonClick();
                }
                break;
            case R.id.imgZoom:
                if (onHeaderViewClickListener != null)
                    onHeaderViewClickListener.onZoomButtonClick();
                break;
            // Share and bookmark go only to the audio listener; the general listener never sees
            // them.
            case R.id.imgShareAudio:
                if (onHeaderViewClickListenerAudio != null)
                    onHeaderViewClickListenerAudio.onZoomButtonClick();
                break;
            case R.id.imgBookMark:
                if (onHeaderViewClickListenerAudio != null)
                    onHeaderViewClickListenerAudio.onBackButtonClick();
                break;

        }
    }

    /**
     * During onboarding, inside HomeActivity skip replaces the back arrow; in any other activity
     * back is shown and skip hidden.
     */
    public void onBoardingChanges(Activity activity) {
        if (activity instanceof HomeActivity) {
            imgBack.setVisibility(GONE);
            txtSkip.setVisibility(VISIBLE);
        } else {
            imgBack.setVisibility(VISIBLE);
            txtSkip.setVisibility(GONE);
        }
    }

    public void setSkipBtnText(String text) {
        txtSkip.setText(text);
    }

    public void setMiddleTitle(String title) {
        txtTitle.setText(title);
    }


    /**
     * SRC_ATOP tints the image's drawn pixels with the colour while keeping their transparency, so
     * the icon shape stays.
     */
    public void setZoomButtonColor(int color) {
        imgZoom.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Colours the inner container from the layout, not this LinearLayout itself.
     */
    public void setBackgroundColorView(int color) {
        relMainView.setBackgroundColor(color);
    }

    /**
     * Hides share and bookmark even after refreshView showed them for the audio screen.
     */
    public void hideAudioOption() {
        imgShareAudio.setVisibility(GONE);
        imgBookMark.setVisibility(GONE);
    }

    /**
     * Exposes the bookmark icon so a caller can change its image or state directly.
     */
    public ImageView getImageBookMarkView() {
        return imgBookMark;
    }
}

/*
 * Shows the app's settings screen and stores each choice in shared preferences through Prefs. Four
 * toggles write boolean flags, and minus and plus buttons step the article text size between 13
 * and 23. A link opens the Play Store subscriptions page. Views are inflated in onCreateView and
 * then looked up again and refilled from preferences in each onStart. onResume tells the hosting
 * BaseActivity that this screen is on top and hides its footer.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.customviews.HeaderView;
import com.ixmeto.android.rushlimbaugh.helper.Constant;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnHeaderViewClickListener;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

/**
 * Acts as the one shared listener for all four toggles and all three tappable labels, and tells
 * them apart by view id in onCheckedChanged and onClick.
 */
public class SettingsFragment extends Fragment implements KeyInterface, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private static final String TAG = "SettingsFragment";

    private Context context;
    private Activity activity;

    private HeaderView headerView;
    private ToggleButton toggleAutoPlayVideo, toggleNotifications, toggleCelluarData, toggleAudioFullScreen;
    private View view = null;
    private TextView txtPlus, txtTextSize, txtMinus, txtManageSubscription;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Saves the host activity for the back button, the Prefs lookup and the BaseActivity calls
        // in onResume.
        this.activity = getActivity();
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so listeners are attached again and all shown values are read again
        // from preferences each time the fragment returns to the foreground.
        initControls();
    }

    private void initControls() {

        //Header view
        headerView = view.findViewById(R.id.headerView);
        headerView.refreshView("settings_fragment");
        headerView.setOnHeaderViewClickListener(new OnHeaderViewClickListener() {
            @Override
            public void onBackButtonClick() {
                activity.onBackPressed();
            }

            @Override
            public void onZoomButtonClick() {

            }
        });

        toggleAutoPlayVideo = view.findViewById(R.id.toggleAutoPlayVideo);
        toggleAutoPlayVideo.setOnCheckedChangeListener(this);

        toggleNotifications = view.findViewById(R.id.toggleNotifications);
        toggleNotifications.setOnCheckedChangeListener(this);

        toggleCelluarData = view.findViewById(R.id.toggleCelluarData);
        toggleCelluarData.setOnCheckedChangeListener(this);

        toggleAudioFullScreen = view.findViewById(R.id.toggleAudioFullScreen);
        toggleAudioFullScreen.setOnCheckedChangeListener(this);

        txtManageSubscription = view.findViewById(R.id.txtManageSubscription);
        txtManageSubscription.setOnClickListener(this);
        // The subscription row is shown only when the stored login flag is true; with no stored
        // flag the default false hides it.
        if (Prefs.with(activity).getBoolean("is_logged_in", false)){
            txtManageSubscription.setVisibility(View.VISIBLE);
        }else {
            txtManageSubscription.setVisibility(View.GONE);
        }

        txtTextSize = view.findViewById(R.id.txtTextSize);
        txtTextSize.setText(String.valueOf(Prefs.with(context).getInt("text_size_for_articles", Constant.DEFAULT_ARTICLES_TEXT_SIZE)));

        txtMinus = view.findViewById(R.id.txtMinus);
        txtMinus.setOnClickListener(this);

        txtPlus = view.findViewById(R.id.txtPlus);
        txtPlus.setOnClickListener(this);


        // Must run after every view above is found, because initData updates the toggles and both
        // size buttons.
        initData();
    }

    /**
     * The toggles already have their listeners here, so setChecked calls onCheckedChanged whenever
     * the stored value differs from the toggle's current state. That writes the same value back
     * and, for cellular data, can reach the audio view.
     */
    private void initData() {

        checkTextSizeMinMax();

        toggleAutoPlayVideo.setChecked(Prefs.with(context).getBoolean("auto_play_video", false));
        // Cellular data and notifications default to on when nothing is stored; auto-play and
        // full-screen audio default to off.
        toggleCelluarData.setChecked(Prefs.with(context).getBoolean("celluar_data", true));
        toggleAudioFullScreen.setChecked(Prefs.with(context).getBoolean("audio_full_screen", false));
        toggleNotifications.setChecked(Prefs.with(context).getBoolean("notifications", true));
    }

    /**
     * Greys out and disables minus at exactly 13 and plus at exactly 23, and enables each button
     * otherwise. For example, size 13 disables minus and keeps plus enabled. A stored value
     * outside the range leaves both enabled, and onClick then blocks the step that would move
     * further out.
     */
    private void checkTextSizeMinMax() {
        int textSize = Prefs.with(context).getInt("text_size_for_articles", Constant.DEFAULT_ARTICLES_TEXT_SIZE);
        if (textSize == 13){
            txtMinus.setEnabled(false);
            txtMinus.setClickable(false);
            txtMinus.setTextColor(context.getResources().getColor(R.color.darker_gray_color));
        }else {
            txtMinus.setEnabled(true);
            txtMinus.setClickable(true);
            txtMinus.setTextColor(context.getResources().getColor(R.color.light_white));
        }

        if (textSize == 23){
            txtPlus.setEnabled(false);
            txtPlus.setClickable(false);
            txtPlus.setTextColor(context.getResources().getColor(R.color.darker_gray_color));
        }else {
            txtPlus.setEnabled(true);
            txtPlus.setClickable(true);
            txtPlus.setTextColor(context.getResources().getColor(R.color.light_white));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host to be a BaseActivity; without an activity only an error is
        // logged.
        if (activity != null) {
            ((BaseActivity) activity).setCurrentTopFragment("settings_fragment", activity);
            ((BaseActivity) activity).setFooterVisibility(activity, false);
        } else {
            Logger.e(TAG, getString(R.string.activity_null));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {

            case R.id.toggleAutoPlayVideo:
                Prefs.with(context).save("auto_play_video", isChecked);
                break;

            case R.id.toggleNotifications:
                Prefs.with(context).save("notifications", isChecked);
                break;

            case R.id.toggleCelluarData:
                Prefs.with(context).save("celluar_data", isChecked);

                /**----- When Switch toggle and Audio is playing ----**/
               if (BaseActivity.clsFullEpisodeFeedItem != null && BaseActivity.isAudioVisible) {
                    BaseActivity.getAudioView(BaseActivity.context).notifyOnInternet();
                }
                break;

            case R.id.toggleAudioFullScreen:
                Prefs.with(context).save("audio_full_screen", isChecked);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The size comes from preferences on each tap, not from the label, so the stored value is
        // the one that counts.
        int textSize = Prefs.with(context).getInt("text_size_for_articles", Constant.DEFAULT_ARTICLES_TEXT_SIZE);
        switch (view.getId()) {

            case R.id.txtMinus:
                // Example: at 14, minus saves 13 and updates the label, then checkTextSizeMinMax
                // disables minus. At 13 a tap changes nothing.
                if (textSize > 13) {
                    textSize = textSize - 1;
                    Prefs.with(context).save("text_size_for_articles", textSize);
                    txtTextSize.setText(String.valueOf(textSize));
                    checkTextSizeMinMax();
                }
                break;
            case R.id.txtPlus:
                if (textSize < 23) {
                    textSize = textSize + 1;
                    Prefs.with(context).save("text_size_for_articles", textSize);
                    txtTextSize.setText(String.valueOf(textSize));
                    checkTextSizeMinMax();
                }
                break;
            case R.id.txtManageSubscription:
                try {
                    //Open the Play Store subscriptions page:
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"));
                    startActivity(intent);
                } catch (Exception anfe) {
                }
                break;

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
}

/*
 * Binds a list of settings rows to a RecyclerView and handles each row's tap according to its tag.
 * A tap can open the settings or tutorial fragment through the hosting BaseActivity, start
 * sign-up, compose a support email, show a subscription-details dialog, or open the row's URL in a
 * web view fragment. The boolean preference "is_logged_in" controls the two login-gated rows:
 * while logged out they are drawn in grey with a badge, and their taps do nothing. The
 * subscription dialog is filled from the JSON string stored under "login_response". The context is
 * cast to BaseActivity and to Activity, so it must be an activity of that type.
 */
package com.ixmeto.android.rushlimbaugh.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.analytics.iHeartAnalytics;
import com.ixmeto.android.rushlimbaugh.customviews.textview.LatoRegularTextView;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.model.ClsSettings;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;
import com.ixmeto.android.rushlimbaugh.ui.fragment.profile.OnBoardingFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.profile.ProfileMainFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.profile.SettingsFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.profile.WebViewFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerViewSettingsAdapter extends RecyclerView.Adapter<RecyclerViewSettingsAdapter.DataViewHolder> implements KeyInterface {
    /**
     * Held by reference as passed in, so the caller's later changes to the list only show after
     * the caller notifies the adapter.
     */
    private ArrayList<ClsSettings> clsSettingsArrayList;
    private Context context;

    public RecyclerViewSettingsAdapter(Context context, ArrayList<ClsSettings> clsSettingsArrayList) {
        this.context = context;
        this.clsSettingsArrayList = clsSettingsArrayList;
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the row the RecyclerView's layout
        // params while leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.inflate_settings_items, parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DataViewHolder holder, int position) {
        // Holders are recycled, so every bind first restores the default colour and hides the
        // logo; otherwise a row reused from a greyed, gated item would keep that look.
        holder.txtName.setText(clsSettingsArrayList.get(position).getTitle());
        holder.txtName.setTextColor(context.getResources().getColor(R.color.light_white));
        holder.imgAppLogo.setVisibility(View.INVISIBLE);

        // Items with tag 5 and 7 depend on the login state
        if (clsSettingsArrayList.get(position).getTag() == ProfileMainFragment.TAG_EMAIL_RUSH || clsSettingsArrayList.get(position).getTag() == ProfileMainFragment.TAG_SUBSCRIPTION_DETAILS)
            setDataBasedOnLoginStatus(holder.txtName, holder.imgAppLogo, position);
    }

    /**
     * For a gated row, logged in gives the same look as an ordinary row; logged out gives grey
     * text and a visible logo badge.
     */
    private void setDataBasedOnLoginStatus(TextView txtName, ImageView appLogo, int position) {
        // A missing preference falls back to false, so an unknown state counts as logged out.
        if (Prefs.with(context).getBoolean("is_logged_in", false)) {
            txtName.setTextColor(context.getResources().getColor(R.color.light_white));
            appLogo.setVisibility(View.INVISIBLE);
        } else {
            txtName.setTextColor(context.getResources().getColor(R.color.gray_light_medium));
            appLogo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return clsSettingsArrayList.size();
    }

    public class DataViewHolder extends RecyclerView.ViewHolder {
        private LatoRegularTextView txtName;
        private ImageView imgIcon;
        private ImageView imgAppLogo;


        public DataViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            imgAppLogo = itemView.findViewById(R.id.imgAppLogo);

            // Tags are compared against the ProfileMainFragment constants in order; the first
            // match wins, and any tag with no branch of its own falls through to the URL handling
            // at the end.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION (-1) is reported while the holder is being removed or before a
                    // data change is laid out; indexing the list with it would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if (clsSettingsArrayList.get(getAdapterPosition()).getTag() == ProfileMainFragment.TAG_SETTINGS) {
                        iHeartAnalytics.moreSettingsTappedEvent(context);
                        // The new fragment is shown through the hosting activity; the cast throws
                        // if the context is not a BaseActivity.
                        SettingsFragment settingsFragment = new SettingsFragment();
                        ((BaseActivity) context).switchContent(settingsFragment, true, "settings_fragment");
                    } else if (clsSettingsArrayList.get(getAdapterPosition()).getTag() == ProfileMainFragment.TAG_SUBSCRIPTION_RENEWAL)
                        Utility.callSignUpFragment(context);
                    else if (clsSettingsArrayList.get(getAdapterPosition()).getTag() == ProfileMainFragment.TAG_HELP_FEEDBACK)
                        sendEmail();
                    else if (clsSettingsArrayList.get(getAdapterPosition()).getTag() == ProfileMainFragment.TAG_APP_TUTORIAL) {
                        iHeartAnalytics.moreTutorialsTappedEvent(context);
                        OnBoardingFragment fragment = new OnBoardingFragment();
                        ((BaseActivity) context).switchContent(fragment, true, "on_boarding_fragment");
                    } else if (clsSettingsArrayList.get(getAdapterPosition()).getTag() == ProfileMainFragment.TAG_SUBSCRIPTION_DETAILS) {
                        // Logged out, this tap is silently ignored, matching the greyed-out look
                        // given by setDataBasedOnLoginStatus.
                        if (Prefs.with(context).getBoolean("is_logged_in", false)) {
                            iHeartAnalytics.moreSubscriptionDetailsButtonTappedEvent(context);
                            openSubscriptionDetailDialog();
                        }
                    } else {
                        // The network check runs before the URL is looked at, so an offline tap on
                        // any remaining row shows the alert, even when that row has no URL.
                        if (!Utility.isNetworkAvailable(context)) {
                            Utility.showAlertDialoge(context, context.getString(R.string.no_internet_available));
                            return;
                        }
                        // A row without a URL does nothing once the network check has passed.
                        if (!Utility.isValueNull(clsSettingsArrayList.get(getAdapterPosition()).getUrl())) {
                            // The email row is gated by login like the subscription row: logged
                            // out, it returns here before any fragment is created.
                            if (clsSettingsArrayList.get(getAdapterPosition()).getTag() == ProfileMainFragment.TAG_EMAIL_RUSH) {
                                if (!Prefs.with(context).getBoolean("is_logged_in", false)) {
                                    return;
                                }
                            }

                            WebViewFragment fragment = new WebViewFragment();
                            // The row's own settings object is handed to the web view fragment
                            // before it is shown.
                            fragment.setClsSettings(clsSettingsArrayList.get(getAdapterPosition()));
                            ((BaseActivity) context).switchContent(fragment, true, "webview_fragment");
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the dialog without a title bar and with a transparent window background, so only the
     * layout's own drawing shows. It can be dismissed by back or by an outside touch, and dims
     * what lies behind it by 0.8.
     */
    private void openSubscriptionDetailDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_subscription_detail);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The width is 80% of the screen, truncated by the int cast: a 1080 px screen gives 864,
        // and a 1081 px screen gives 864.8, which becomes 864. The height fills the window.
        dialog.getWindow().setLayout((int) (Utility.getScreenWidth((Activity) context) * 0.8), WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setDimAmount(0.8f);

        // If nothing is stored, the empty default makes new JSONObject throw JSONException, so the
        // dialog still opens but without any detail rows.
        String loginResponse = Prefs.with(context).getString("login_response", "");
        Logger.e("TAG loginResponse", loginResponse);
        JSONObject jsonObject;
        try {
            LinearLayout linLayoutSubDetails = dialog.findViewById(R.id.linLayoutSubDetails);
            jsonObject = new JSONObject(loginResponse);
            // optString returns an empty string, not null, for a missing key;
            // addViewToDetailLayout decides whether that shows as "-".
            addViewToDetailLayout(linLayoutSubDetails, context.getString(R.string.signed_in_as), jsonObject.optString("USERNAME"));
            addViewToDetailLayout(linLayoutSubDetails, context.getString(R.string.email_on_file), jsonObject.optString("EMAIL"));
            addViewToDetailLayout(linLayoutSubDetails, context.getString(R.string.subscription_platform), Utility.getSubscriptionPlatform(jsonObject.optString("PROVIDER")));
            // With no expiry, the renewal row shows "-"; otherwise the server text in "yyyy-MM-dd
            // HH:mm:ss" form is reformatted as "MMM dd, yyyy".
            if (Utility.isValueNull(jsonObject.optString("EXPIRE")))
                addViewToDetailLayout(linLayoutSubDetails, context.getString(R.string.renewal_date), "-");
            else
                addViewToDetailLayout(linLayoutSubDetails, context.getString(R.string.renewal_date), Utility.getTextDateFromServerUTCTextDatePodcast(jsonObject.optString("EXPIRE"), "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dialog.findViewById(R.id.txtClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.txtDoNotSell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before switching, so it does not stay above the opt-out
                // web view. The opt-out page is wrapped in a new settings object.
                dialog.dismiss();
                WebViewFragment webViewFragment = new WebViewFragment();
                webViewFragment.setClsSettings(new ClsSettings(context.getString(R.string.do_not_sell), 0, "https://www.radioshow.example/optout/"));
                ((BaseActivity) context).switchContent(webViewFragment, true, "webview_fragment");
            }
        });

        dialog.show();
    }

    /**
     * Each call inflates one title/value row and appends it, so the rows appear in the order of
     * the calls. With a null root, the XML layout params of the row's root are ignored, and the
     * LinearLayout's defaults apply.
     */
    private void addViewToDetailLayout(LinearLayout linLayout, String key, String value) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.subscription_detail_inner, null);
        TextView txtTitle = view.findViewById(R.id.txtSubscriptionDetailTextHeader);
        txtTitle.setText(key);
        // An empty value is shown as "-" instead of leaving a blank line.
        if (Utility.isValueNull(value)) {
            TextView txtValue = view.findViewById(R.id.txtSubscriptionDetailTextHeaderValue);
            txtValue.setText("-");
        } else {
            TextView txtValue = view.findViewById(R.id.txtSubscriptionDetailTextHeaderValue);
            txtValue.setText(value);
        }
        linLayout.addView(view);
    }

    private void sendEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:apphelp@support.example")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_SUBJECT, "Rush Android [90100] App Support");

        // Without this check, startActivity would throw ActivityNotFoundException on a device with
        // no app that can handle the intent; with it, the tap simply does nothing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}

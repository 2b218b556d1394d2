/*
 * Builds a bottom navigation bar of five tabs and turns a tap on a tab into an activity launch.
 * The host activity calls initFooter with itself and a tab number. That stores both, inflates the
 * footer layout into this view, wires each tab container to onClick, paints every tab in its idle
 * colors and then tints the chosen one. onClick logs an analytics event for the tapped tab and
 * routes through startActivity, whose intent flag depends on isNeedToRecreateActivity. The
 * constructors inflate nothing, so the bar stays empty until initFooter runs.
 */
package com.ixmeto.android.rushlimbaugh.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.analytics.iHeartAnalytics;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.ui.activity.favorite.FavoriteActivity;
import com.ixmeto.android.rushlimbaugh.ui.activity.home.HomeActivity;
import com.ixmeto.android.rushlimbaugh.ui.activity.ondemand.OnDemandActivity;
import com.ixmeto.android.rushlimbaugh.ui.activity.profile.ProfileActivity;
import com.ixmeto.android.rushlimbaugh.ui.activity.specialcontent.PodcastActivity;

public class AppFooterView extends LinearLayout implements View.OnClickListener, KeyInterface {

    /**
     * Tab icons and labels are looked up in inflateFooter and recolored there; they stay null
     * until initFooter has run.
     */
    private ImageView imgFooterHome = null;
    private ImageView imgFooterOnDemand = null;
    private ImageView imgFooterPodcast = null;
    private ImageView imgFooterSpecialContent = null;
    private ImageView imgFooterFavorite = null;
    private ImageView imgFooterProfile = null;

    private TextView txtFooterHome = null;
    private TextView txtFooterOnDemand = null;
    private TextView txtFooterPodcast = null;
    private TextView txtFooterFavorite = null;
    private TextView txtFooterProfile = null;

    /**
     * Host activity used for resources, analytics and as the intent source. Every color and click
     * path dereferences it, so initFooter must set it first.
     */
    private Activity activity = null;
    /**
     * Tab number to highlight; a value outside 1 to 5 leaves all tabs in their idle colors.
     */
    private int selectedTab;


    public AppFooterView(Context context) {
        super(context);
    }

    public AppFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The activity is stored before inflateFooter because setDefaultTab reads its resources at
     * once. Calling this a second time inflates the layout into this view again, since inflate
     * with a root attaches the new children, and leaves two copies of the footer.
     */
    public void initFooter(Activity activity, int selectedTab) {
        this.activity = activity;
        this.selectedTab = selectedTab;
        inflateFooter();
    }

    private void inflateFooter() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated layout as children of this LinearLayout and
        // returns this view, so the lookups below search the footer itself.
        View view = inflater.inflate(R.layout.main_footer_view, this);
        // Clicks are taken on each tab's container, not on its icon or label, so onClick switches
        // on the container ids.
        view.findViewById(R.id.linFooterHome).setOnClickListener(this);
        view.findViewById(R.id.linFooterOnDemand).setOnClickListener(this);
        view.findViewById(R.id.linFooterPodcast).setOnClickListener(this);
        view.findViewById(R.id.linFooterFavorite).setOnClickListener(this);
        view.findViewById(R.id.linFooterProfile).setOnClickListener(this);


        imgFooterHome = view.findViewById(R.id.imgFooterHome);
        imgFooterOnDemand = view.findViewById(R.id.imgFooterOnDemand);
        imgFooterPodcast = view.findViewById(R.id.imgFooterPodcast);
        imgFooterFavorite = view.findViewById(R.id.imgFooterFavorite);
        imgFooterProfile = view.findViewById(R.id.imgFooterProfile);
        txtFooterHome = view.findViewById(R.id.txtFooterHome);
        txtFooterOnDemand = view.findViewById(R.id.txtFooterOnDemand);
        txtFooterPodcast = view.findViewById(R.id.txtFooterPodcast);

        txtFooterFavorite = view.findViewById(R.id.txtFooterFavorite);
        txtFooterProfile = view.findViewById(R.id.txtFooterProfile);


        // Idle colors go first so the highlight below overwrites them for the chosen tab only;
        // reversing the order would leave every tab idle. For example, selectedTab 3 ends with the
        // podcast label and icon in tab_selected_color and the other four labels in half-opacity
        // white.
        setDefaultTab();

        // Tabs: 1 home, 2 on demand, 3 podcast, 4 favorite, 5 profile
        if (selectedTab == 1) {
            txtFooterHome.setTextColor(activity.getResources().getColor(R.color.tab_selected_color));
            imgFooterHome.setColorFilter(getContext().getResources().getColor(R.color.tab_selected_color),
                    android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else if (selectedTab == 2) {
            txtFooterOnDemand.setTextColor(activity.getResources().getColor(R.color.tab_selected_color));
            imgFooterOnDemand.setColorFilter(getContext().getResources().getColor(R.color.tab_selected_color),
                    android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else if (selectedTab == 3) {
            txtFooterPodcast.setTextColor(activity.getResources().getColor(R.color.tab_selected_color));
            imgFooterPodcast.setColorFilter(getContext().getResources().getColor(R.color.tab_selected_color),
                    android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else if (selectedTab == 4) {
            txtFooterFavorite.setTextColor(activity.getResources().getColor(R.color.tab_selected_color));
            imgFooterFavorite.setColorFilter(getContext().getResources().getColor(R.color.tab_selected_color),
                    android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else if (selectedTab == 5) {
            txtFooterProfile.setTextColor(activity.getResources().getColor(R.color.tab_selected_color));
            imgFooterProfile.setColorFilter(getContext().getResources().getColor(R.color.tab_selected_color),
                    android.graphics.PorterDuff.Mode.SRC_ATOP);
        }

    }

    /**
     * Maps the tapped container id to its target activity; ids not listed reach default and do
     * nothing. Profile taps launch without an analytics call.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linFooterFavorite:
                iHeartAnalytics.favoritesTabTappedEvent(activity);
                startActivity(FavoriteActivity.class, isNeedToRecreateActivity());
                break;
            case R.id.linFooterHome:
                iHeartAnalytics.homeTabTappedEvent(activity);
                startActivity(HomeActivity.class, isNeedToRecreateActivity());
                break;
            case R.id.linFooterOnDemand:
                iHeartAnalytics.onDemandTabTappedEvent(activity);
                startActivity(OnDemandActivity.class, isNeedToRecreateActivity());
                break;
            case R.id.linFooterPodcast:
                iHeartAnalytics.podcastsTabTappedEvent(activity);
                startActivity(PodcastActivity.class, isNeedToRecreateActivity());
                break;
            case R.id.linFooterProfile:
                startActivity(ProfileActivity.class, isNeedToRecreateActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Resets all five labels to half-opacity white and reloads each icon drawable; only the home
     * and podcast icons get an explicit light_white tint here.
     */
    private void setDefaultTab() {
        txtFooterHome.setTextColor(activity.getResources().getColor(R.color.white_50_opacity_color));
        txtFooterOnDemand.setTextColor(activity.getResources().getColor(R.color.white_50_opacity_color));
        txtFooterPodcast.setTextColor(activity.getResources().getColor(R.color.white_50_opacity_color));
        txtFooterFavorite.setTextColor(activity.getResources().getColor(R.color.white_50_opacity_color));
        txtFooterProfile.setTextColor(activity.getResources().getColor(R.color.white_50_opacity_color));

        imgFooterHome.setImageResource(R.drawable.ic_home_icon);
        imgFooterHome.setColorFilter(getContext().getResources().getColor(R.color.light_white),
                android.graphics.PorterDuff.Mode.SRC_ATOP);
        imgFooterOnDemand.setImageResource(R.drawable.ic_on_demand_icon);
        imgFooterPodcast.setImageResource(R.drawable.img_footer_podcast_icon);
        imgFooterPodcast.setColorFilter(getContext().getResources().getColor(R.color.light_white),
                android.graphics.PorterDuff.Mode.SRC_ATOP);
        imgFooterFavorite.setImageResource(R.drawable.ic_favorite_icon);
        imgFooterProfile.setImageResource(R.drawable.ic_profile_icon);
    }

    /**
     * Launches mClass from the host activity. setFlags replaces any earlier flags on the intent.
     * With reCreate false, FLAG_ACTIVITY_REORDER_TO_FRONT brings an instance already in the task
     * to the front instead of stacking a new one. With true, FLAG_ACTIVITY_CLEAR_TOP finishes the
     * activities above a running instance of the target.
     */
    public void startActivity(Class<?> mClass, boolean reCreate) {
        Logger.e("reCreate", " :: " + reCreate);
        Intent intent = new Intent(activity, mClass);
        if (!reCreate) {
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(intent);
    }

    /**
     * Decides the flag that startActivity gets for every tab tap; because it returns false, each
     * tap reorders an existing instance to the front.
     */
    public boolean isNeedToRecreateActivity() {
        return false;
    }

}

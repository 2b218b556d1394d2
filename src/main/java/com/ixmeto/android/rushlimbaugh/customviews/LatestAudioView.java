/*
 * Builds one horizontally scrolling row of episodes with a header icon, a title and a "see all"
 * link. The layout, the title and the link target all depend on an integer tag taken from the
 * constants below. Callers set the tag and the episode list first and then call init, which
 * inflates one of two layouts, fills in the header through initView and refreshView, and hands the
 * list and tag to a RecyclerViewLatestAudioAdapter. A tap on "see all" logs an analytics event for
 * that tag (none for the home row) and swaps in an OnDemandSeeAllViewFragment that carries the
 * same list. The tag and list fields are read again at click time, so later setter calls change
 * what the clicks use without rebuilding the row.
 */
package com.ixmeto.android.rushlimbaugh.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.adapter.RecyclerViewLatestAudioAdapter;
import com.ixmeto.android.rushlimbaugh.analytics.iHeartAnalytics;
import com.ixmeto.android.rushlimbaugh.helper.MyCustomLayoutManager;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.model.episode.Episode;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;
import com.ixmeto.android.rushlimbaugh.ui.fragment.ondemand.OnDemandSeeAllViewFragment;

import java.util.ArrayList;

/**
 * This class, LatestAudioView , is use, to set the UI Of latest audio/see all fragment/play all from Continuous module/ and scrolling recyclerview for the same.
 */

public class LatestAudioView extends LinearLayout implements View.OnClickListener , KeyInterface {

    /**
     * Row kind, one of the constants below; it is read by init, refreshView, onClick and
     * handleSeeAllTextClick. It stays 0 until setTag is called, and 0 matches no constant, so init
     * then picks the on-demand layout and the header keeps its layout defaults.
     */
    private int tag;

    /**
     * Must be set before init because the adapter is built from it; it is also passed to the
     * play-all page and the see-all fragment when they are opened.
     */
    private ArrayList<Episode> episodeArrayList;

    /**
     * Tag values run from 1 to 9; only HOME_LATEST_AUDIO selects the home layout in init, and
     * every other value selects the on-demand one.
     */
    public static final int HOME_LATEST_AUDIO = 1;
    public static final int ON_DEMAND_FREE_VIDEO = 2;
    public static final int ON_DEMAND_DITTOCAM = 3;
    public static final int ON_DEMAND_AUDIO = 4;
    public static final int ON_DEMAND_VIDEO_CLIPS = 5;
    public static final int ON_DEMAND_AUDIO_CLIPS = 6;
    public static final int ON_DEMAND_MORNING_UPDATE = 7;
    public static final int ON_DEMAND_PARODIDES = 8;
    /**
     * GLOBAL_SEARCH has no branch in refreshView, onClick or handleSeeAllTextClick, so with this
     * tag the header keeps its layout defaults and the links do nothing.
     */
    public static final int GLOBAL_SEARCH = 9;

    private RecyclerView recyclerViewLatestAudio;

    private ImageView imgIcon;
    private TextView txtTitle;
    private TextView txtSeeAll;
    private TextView txtPlayAll;


    /**
     * Because the parameter is a primitive int, a call like setTag(3) binds to this overload
     * rather than View.setTag(Object), so the value goes into the field above and not into the
     * view's own tag. It must be called before init.
     */
    public void setTag ( int tag ) {
        this.tag = tag;
    }

    public void setEpisodeArrayList ( ArrayList<Episode> episodeArrayList ) {
        this.episodeArrayList = episodeArrayList;
    }

    public LatestAudioView(Context context){
        super(context);
    }

    public LatestAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LatestAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Can be called again after changing the tag or list, because removeAllViews drops the
     * previous content first and rows do not stack. Inflating with a null parent means the XML
     * root's layout parameters are ignored, and addView gives the view this LinearLayout's
     * defaults instead.
     */
    public void init(){
        removeAllViews();
        View view=null;
        if (tag == HOME_LATEST_AUDIO)
            view = LayoutInflater.from(getContext()).inflate(R.layout.latest_audio_view_for_home,null);
        else
            view = LayoutInflater.from(getContext()).inflate(R.layout.latest_audio_view_for_on_demand,null);

        initView(view);
        addView(view);
    }

    private void initView(View view){
        imgIcon = view.findViewById(R.id.imgIcon);
        txtTitle = view.findViewById(R.id.txtTitle);
        txtSeeAll = view.findViewById(R.id.txtSeeAll);
        txtPlayAll = view.findViewById(R.id.txtPlayAll);
        txtSeeAll.setOnClickListener(this);
        txtPlayAll.setOnClickListener(this);
        // Play all starts hidden for every tag, and no method in this class makes it visible.
        txtPlayAll.setVisibility(View.GONE);
        // refreshView uses imgIcon and txtTitle, so it has to run after the lookups above.
        refreshView (tag);

        recyclerViewLatestAudio = view.findViewById(R.id.recyclerViewLatestAudio);
        setDataIntoRecyclerView();
    }

    private void setDataIntoRecyclerView(){
        LinearLayoutManager layoutManager
                = new MyCustomLayoutManager(getContext());
        // Horizontal orientation makes the row scroll sideways; MyCustomLayoutManager is used here
        // only through the LinearLayoutManager API.
        layoutManager.setOrientation( RecyclerView.HORIZONTAL);
        recyclerViewLatestAudio.setLayoutManager(layoutManager);

        // The adapter receives the list reference and the row tag; if setEpisodeArrayList was
        // never called, it receives null.
        RecyclerViewLatestAudioAdapter recyclerViewLatestAudioAdapter = new RecyclerViewLatestAudioAdapter(
                getContext()
                ,episodeArrayList
                ,tag
        );
        recyclerViewLatestAudio.setAdapter(recyclerViewLatestAudioAdapter);
    }

    /**
     * Because it is public and takes its own argument rather than reading the field, it can
     * relabel the header for any tag without inflating again. It needs init to have run, since
     * imgIcon and txtTitle are null before that. Unmatched values such as 0 or GLOBAL_SEARCH leave
     * the icon and title as they were, and only ON_DEMAND_FREE_VIDEO hides the icon.
     */
    public void refreshView(int tag) {
        switch (tag){
            case HOME_LATEST_AUDIO:
                imgIcon.setVisibility(View.VISIBLE);
                txtTitle.setText(getContext().getResources().getString(R.string.latest_audio));
                break;

            case ON_DEMAND_FREE_VIDEO:
                imgIcon.setVisibility(View.GONE);
                txtTitle.setText(getContext().getResources().getString(R.string.free_video));
                break;

            case ON_DEMAND_DITTOCAM:
                imgIcon.setVisibility(View.VISIBLE);
                txtTitle.setText(getContext().getResources().getString(R.string.dittocam));
                break;

            case ON_DEMAND_AUDIO:
                imgIcon.setVisibility(View.VISIBLE);
                txtTitle.setText(getContext().getResources().getString(R.string.audio));
                break;

            case ON_DEMAND_VIDEO_CLIPS:
                imgIcon.setVisibility(View.VISIBLE);
                txtTitle.setText(getContext().getResources().getString(R.string.video_clips));
                break;

            case ON_DEMAND_AUDIO_CLIPS:
                imgIcon.setVisibility(View.VISIBLE);
                txtTitle.setText(getContext().getResources().getString(R.string.audio_clips));
                break;

            case ON_DEMAND_MORNING_UPDATE:
                imgIcon.setVisibility(View.VISIBLE);
                txtTitle.setText(getContext().getResources().getString(R.string.morning_update));
                break;

            case ON_DEMAND_PARODIDES:
                imgIcon.setVisibility(View.VISIBLE);
                txtTitle.setText(getContext().getResources().getString(R.string.parodides));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Both ids were given this listener in initView.
        switch (view.getId()){
            case R.id.txtPlayAll:
                // The four tags in this test pass false as the last argument, and the four in the
                // next test pass true; both calls start at index 0 of the full list. The call uses
                // the static BaseActivity.context rather than this view's own context.
                if (tag == ON_DEMAND_FREE_VIDEO || tag == ON_DEMAND_DITTOCAM || tag == ON_DEMAND_VIDEO_CLIPS || tag == ON_DEMAND_MORNING_UPDATE) {
                    Utility.openFullVideoPage(BaseActivity.context, episodeArrayList , 0 , tag , false);
                } else if (tag == HOME_LATEST_AUDIO || tag == ON_DEMAND_AUDIO || tag == ON_DEMAND_AUDIO_CLIPS || tag == ON_DEMAND_PARODIDES) {
                    Utility.openFullVideoPage(BaseActivity.context, episodeArrayList , 0 , tag , true);
                }
                break;

            case R.id.txtSeeAll:
                handleSeeAllTextClick();
                break;
        }
    }

    //This method is use, to open see all for each modules
    private void handleSeeAllTextClick() {
        // The home row navigates without an analytics call, while each on-demand branch logs its
        // own event before switching fragments.
        switch (tag) {
            case HOME_LATEST_AUDIO:
                gotoSeeAllViewFragment("home_latest_audio_");
                break;

            case ON_DEMAND_FREE_VIDEO:
                iHeartAnalytics.seeAllFreeVideosTappedEvent(getContext());
                gotoSeeAllViewFragment("on_demand_free_video_");
                break;

            case ON_DEMAND_DITTOCAM:
                iHeartAnalytics.seeAllDittocamTappedEvent(getContext());
                gotoSeeAllViewFragment("on_demand_dittocam_");
                break;

            case ON_DEMAND_AUDIO:
                iHeartAnalytics.seeAllAudioTappedEvent(getContext());
                gotoSeeAllViewFragment("on_demand_audio_");
                break;

            case ON_DEMAND_VIDEO_CLIPS:
                iHeartAnalytics.seeAllVideoClipsTappedEvent(getContext());
                gotoSeeAllViewFragment("on_demand_video_clips_");
                break;

            case ON_DEMAND_AUDIO_CLIPS:
                iHeartAnalytics.seeAllAudioClipsTappedEvent(getContext());
                gotoSeeAllViewFragment("on_demand_audio_clips_");
                break;

            case ON_DEMAND_MORNING_UPDATE:
                iHeartAnalytics.seeAllMorningUpdatesTappedEvent(getContext());
                gotoSeeAllViewFragment("on_demand_morning_update_");
                break;

            case ON_DEMAND_PARODIDES:
                iHeartAnalytics.seeAllParodiesTappedEvent(getContext());
                gotoSeeAllViewFragment("on_demand_parodides_");
                break;
        }
    }

    /**
     * The parameter shadows the int field, so setTag here passes this string key and not the row
     * kind. getContext() must be a BaseActivity or the cast throws ClassCastException;
     * switchContent receives true and a fixed fragment tag string.
     */
    private void gotoSeeAllViewFragment(String tag){
        OnDemandSeeAllViewFragment onDemandSeeAllViewFragment = new OnDemandSeeAllViewFragment();
        onDemandSeeAllViewFragment.setTag(tag);
        onDemandSeeAllViewFragment.setEpisodeArrayList(episodeArrayList);
        ((BaseActivity) getContext()).switchContent(
                onDemandSeeAllViewFragment,
                true,
                "on_demand_see_all_view_fragment");
    }
}

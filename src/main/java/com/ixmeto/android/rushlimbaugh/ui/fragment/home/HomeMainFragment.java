/*
 * Builds a home screen from several network requests that each callback stores into a shared
 * field: stories, audio episodes, top video, quotes, and a ticker that is requested once a video
 * list is bound. Every callback adds a step to the shared progressVal, removes its phrase from the
 * status text and calls initViews. initViews does nothing visible until all four lists are
 * non-null; then it may route a first-time user to onboarding, or it reveals the sections through
 * setDataViews and acts once on a pending notification, expiry flag and podcast guid. A TimerTask
 * and onResume compare the cached login and on-air state with current values and refetch only the
 * top video when they differ. Callers set notification, guid and expiry through the setters before
 * the screen loads.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.customviews.ExtrasForYouView;
import com.ixmeto.android.rushlimbaugh.customviews.FeaturedStoriesView;
import com.ixmeto.android.rushlimbaugh.customviews.FooterView;
import com.ixmeto.android.rushlimbaugh.customviews.ImageProgressBar;
import com.ixmeto.android.rushlimbaugh.customviews.LatestAudioView;
import com.ixmeto.android.rushlimbaugh.customviews.MoreForYouView;
import com.ixmeto.android.rushlimbaugh.customviews.TopStoriesView;
import com.ixmeto.android.rushlimbaugh.customviews.TopVideoView;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.model.ClsNotification;
import com.ixmeto.android.rushlimbaugh.model.ClsSettings;
import com.ixmeto.android.rushlimbaugh.model.episode.Episode;
import com.ixmeto.android.rushlimbaugh.model.privacy.PrivacyData;
import com.ixmeto.android.rushlimbaugh.model.quotes.Quotes;
import com.ixmeto.android.rushlimbaugh.model.quotes.QuotesFeedItem;
import com.ixmeto.android.rushlimbaugh.model.trascripts.TranscriptFeedItem;
import com.ixmeto.android.rushlimbaugh.model.ticker.TickerItem;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnApiCalledCompleted;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.RetrofitApiCallMethods;
import com.ixmeto.android.rushlimbaugh.ui.SplashActivity;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;
import com.ixmeto.android.rushlimbaugh.ui.activity.home.HomeActivity;
import com.ixmeto.android.rushlimbaugh.ui.activity.specialcontent.PodcastActivity;
import com.ixmeto.android.rushlimbaugh.ui.fragment.ondemand.OnDemandSeeAllViewFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.profile.OnBoardingFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.profile.WebViewFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment for the home tab; the views found in initControls must exist before onResume runs,
 * which the onStart-then-onResume order gives.
 */
public class HomeMainFragment extends Fragment implements KeyInterface {

    private static final String TAG = "HomeMainFragment";
    private View view = null;
    ArrayList<Episode> episodeArrayList;
    ArrayList<Quotes> quotesArrayList;
    private ArrayList<TranscriptFeedItem> transcriptFeedItemArrayList;
    ArrayList<Episode> videoArrayList;
    TopVideoView topVideoView;
    ProgressBar progressBar;
    private NestedScrollView nestedScrollView;

    private SwipeRefreshLayout swipeRefreshLayout;
    private Activity activity;
    TextView txtErroText, txtDebugText;
    Boolean isFisrtTimeOnScreen = false;
    ImageProgressBar imgProgress;
    private RelativeLayout relLayoutProgressView;
    RelativeLayout relEmptyLayout;
    private boolean isInternetAlertDialogVisible = false;
    /**
     * Login state cached at attach; onResume compares it with the stored preference to detect a
     * login or logout that happened elsewhere.
     */
    private boolean isLoggedIn = false;
    /**
     * On-air state cached at attach and refreshed by the timer task and onResume, which refetch
     * the top video only when it changes.
     */
    private boolean isOnAir = false;
    /**
     * Divisor for each progress step, reset by callApi; integer division gives steps of 100 / 5 =
     * 20 or 100 / 6 = 16.
     */
    public int totalApi = 4;
    /**
     * Percentage handed to imgProgress; callApi resets it and every completed request adds 100 /
     * totalApi to it.
     */
    int progressVal = 0;
    /**
     * Status label text listing pending sources; each callback removes its own phrase with
     * replace, so the label shrinks as responses arrive.
     */
    String debugText;
    /**
     * The currently scheduled polling task; replaced by doTimerTask and cancelled by stopTask.
     */
    private TimerTask mTimerTask;
    /**
     * One Timer for the fragment's lifetime, cancelled at destroy. Otherwise only the TimerTask is
     * cancelled and replaced.
     */
    private Timer t = new Timer();
    /**
     * Pending notification acted on by openStoryDetailOrLiveVideoFromNotification, which clears it
     * so it is handled once.
     */
    ClsNotification clsNotification;
    /**
     * When true, the first animated load with network opens the expired-user dialog and resets
     * this to false.
     */
    boolean isExpired = false;
    /**
     * A non-empty guid opens PodcastActivity once after an animated load, then is reset to empty;
     * empty means no podcast to open.
     */
    String guid = "";

    public HomeMainFragment() {
    }

    /**
     * Stored until the next animated load completes, where it is consumed once.
     */
    public void setClsNotification(ClsNotification clsNotification) {
        this.clsNotification = clsNotification;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Snapshots login and on-air state so later comparisons can tell whether either changed;
        // activity is kept for the callbacks and dialogs built later.
        isLoggedIn = Prefs.with(getContext()).getBoolean("is_logged_in", false);
        isOnAir = Utility.isOnAir();
        activity = getActivity();
    }

    /**
     * Restarts a full load. With SplashActivity.isLoginCalled set, totalApi is 6 and progress
     * starts at 100 / 6 = 16, and five later steps of 16 end at 96; otherwise totalApi is 5,
     * progress starts at 0, and five steps of 20 reach 100.
     */
    private void callApi() {
        if (SplashActivity.isLoginCalled) {
            totalApi = 6;
            progressVal = 100 / totalApi;
            imgProgress.setCurrentValue(progressVal, null);
        } else {
            totalApi = 5;
            progressVal = 0;
            imgProgress.setCurrentValue(progressVal, null);
        }
        // Picks an integer from 1 to 98 inclusive, since nextInt(98) yields 0 to 97 and one is
        // added; an even value such as 42 selects the first wording, an odd value such as 7 the
        // second.
        int minimum = 1;
        int maximum = 98;
        int range = maximum - minimum + 1;
        Random random = new Random();
        int randomNum = random.nextInt(range) + minimum;
        if (randomNum % 2 == 0)
            debugText = "Fetching Greatness, Patriotism, America’s Anchorman, Southern Command, Famous Quotes";
        else
            debugText = "Preparing Greatness, Patriotism, America’s Anchorman, Southern Command, Famous Quotes";

        // Each response removes its own phrase from this text later, so the label must be set
        // before any request starts.
        txtDebugText.setText(debugText);
        progressBar.setVisibility(View.VISIBLE);
        txtErroText.setVisibility(View.GONE);
        // These four requests are started back to back without waiting; responses may arrive in
        // any order, so initViews decides on every callback whether the screen is complete. The
        // ticker request is started later from setTopVideo.
        getAllStories();
        getEpisodes("1", "9");
        getTopVideo("1", "10");
        getRushQuotes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once and the same tree is returned on later calls, so the views
        // and the data already bound to them survive a view recreation.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return view;
    }

    @Override
    public void onStart() {
        // initControls runs on every start, which also restarts the polling task that onStop
        // cancelled.
        super.onStart();
        initControls();
    }

    public void doTimerTask() {
        // Runs on the Timer's background thread; when the on-air state differs from the cached
        // value it updates the cache and refetches the top video from there.
        mTimerTask = new TimerTask() {
            public void run() {
                if (isOnAir != Utility.isOnAir()) {
                    isOnAir = Utility.isOnAir();
                    getTopVideo("1", "10");
                }
            }
        };
        // Re-check the on-air state every 15 seconds
        t.schedule(mTimerTask, 500, 15000);
    }

    public void stopTask() {
        // Cancels only the current task; the Timer stays usable, so doTimerTask can schedule a new
        // one.
        if (mTimerTask != null)
            mTimerTask.cancel();
    }

    private void initControls() {
        // Cancelling before scheduling keeps at most one polling task from this fragment on the
        // Timer when onStart runs again.
        stopTask();
        doTimerTask();

        relEmptyLayout = view.findViewById(R.id.relEmptyLayout);
        // The empty-state layout stays hidden until setDataViews finds stories, episodes and video
        // all empty.
        relEmptyLayout.setVisibility(View.GONE);

        txtErroText = view.findViewById(R.id.txtErroText);
        imgProgress = view.findViewById(R.id.imgProgress);
        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        txtDebugText = view.findViewById(R.id.txtDebugText);
        nestedScrollView.setNestedScrollingEnabled(false);
        progressBar = view.findViewById(R.id.progressBar);
        relLayoutProgressView = view.findViewById(R.id.relLayoutProgressView);
        // The progress container is visible from the start; initViews hides it once all lists are
        // present.
        relLayoutProgressView.setVisibility(View.VISIBLE);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Pull to refresh reloads every source unless the top video is in full screen, where the
        // spinner is stopped at once and nothing is fetched.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                    @Override
                                                    public void onRefresh() {
                                                        if (!topVideoView.isVideoOnFullScreen()) {
                                                            swipeRefreshLayout.setRefreshing(true);
                                                            callApi();
                                                        } else {
                                                            swipeRefreshLayout.setRefreshing(false);
                                                        }
                                                    }
                                                }
        );
        // Content stays hidden until setDataViews shows it after the data arrives.
        swipeRefreshLayout.setVisibility(View.GONE);

        FooterView clsFooterView = view.findViewById(R.id.footerView);
        // The footer's join prompt is shown only to users whose stored login flag is false.
        clsFooterView.setJoinRushTextVisibility(!Prefs.with(getContext()).getBoolean("is_logged_in", false));
    }

    private void getAllStories() {
        // Requests the first page of stories; the callback always trims the status text first, on
        // success or failure.
        RetrofitApiCallMethods apiCallMethods = new RetrofitApiCallMethods(activity);
        apiCallMethods.getStories(1, new OnApiCalledCompleted() {
            @Override
            public void onApiCallingCompted(boolean isSuccess, Object responseResult) {
                debugText = debugText.replace(" America’s Anchorman,", "");
                txtDebugText.setText(debugText);
                if (isSuccess) {
                    // For example, with totalApi 5 a successful story response raises progress by
                    // 20.
                    progressVal = progressVal + (100 / totalApi);

                    // A fresh list is assigned each time, so a list handed to section views
                    // earlier is not emptied here; a null result leaves it empty but non-null,
                    // which still counts as done for initViews.
                    transcriptFeedItemArrayList = new ArrayList<>();
                    transcriptFeedItemArrayList.clear();
                    if (responseResult != null) {
                        transcriptFeedItemArrayList.addAll((Collection<TranscriptFeedItem>) responseResult);
                    }
                    Logger.e(TAG, " : Story : " + transcriptFeedItemArrayList.size());
                    initViews(true);
                } else {
                    // On failure an empty list still marks this source as done so the screen can
                    // complete; the alert is skipped while the first-time flag is still true.
                    transcriptFeedItemArrayList = new ArrayList<>();
                    Logger.e(TAG, " : Story : " + responseResult.toString());
                    if (getActivity() != null) {
                        if (!Prefs.with(getActivity()).getBoolean("is_first_time", true)) {
                            Utility.showAlertDialoge(getActivity(), responseResult.toString());
                        }
                        initViews(true);
                    }
                }
            }
        });
    }

    private void initViews(Boolean isRequiredAnimation) {
        // Callbacks can arrive after the fragment has been detached, when getActivity returns null
        // and nothing should be touched.
        if (getActivity() == null)
            return;

        // The screen is complete only when all four lists are non-null. They are never reset to
        // null, so during a refresh every callback takes the complete branch and redraws with a
        // mix of new and previous lists.
        if (episodeArrayList == null || transcriptFeedItemArrayList == null || videoArrayList == null || quotesArrayList == null)
        {
            swipeRefreshLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            relLayoutProgressView.setVisibility(View.VISIBLE);
            // The no-op callback only animates the progress image to the current value; nothing
            // follows the animation here.
            imgProgress.setCurrentValue(progressVal, new OnApiCalledCompleted() {
                @Override
                public void onApiCallingCompted(boolean isSuccess, Object responseResult) {

                }
            });
        } else {
            if (activity != null) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            try {
                // A first-time user is sent to onboarding, the flag is saved as false, and the
                // return skips filling the views; the next onResume fills them through
                // initViews(false). Any exception here is swallowed and the normal path continues.
                if (Prefs.with(getActivity()).getBoolean("is_first_time", true)) {
                    Fragment fragment = new OnBoardingFragment();
                    ((BaseActivity) getActivity()).switchContent(fragment, true, "on_boarding_fragment");
                    Prefs.with(getActivity()).save("is_first_time", false);
                    return;
                }
            } catch (Exception ex){}

            // The animated path waits for the progress animation to finish before revealing
            // content and is the only path that handles connectivity, expiry, notifications,
            // autoplay and the podcast guid; onResume's unanimated path skips all of those.
            if (isRequiredAnimation) {
                imgProgress.setCurrentValue(progressVal, new OnApiCalledCompleted() {
                    @Override
                    public void onApiCallingCompted(boolean isSuccess, Object responseResult) {
                        relLayoutProgressView.setVisibility(View.GONE);
                        // Footer and policy dialog appear only while this fragment is the current
                        // top fragment, so a late callback does not show them over another screen.
                        if (getActivity() != null && ((HomeActivity) getActivity()).getCurrentTopFragment().equals("home_main_fragment")) {
                            ((BaseActivity) getActivity()).setFooterVisibility(activity, true);
                            showPolicyDialoge();
                        }
                        // Without network an alert is shown; otherwise a set expiry flag opens the
                        // expired dialog once and is cleared so later loads do not repeat it.
                        if (!Utility.isNetworkAvailable(getActivity()))
                            showInternetNotAvailableAlertDialog();
                        else if (isExpired) {
                            isExpired = false;
                            Utility.openUserExpiredDialog(BaseActivity.context);

                        }

                            setDataViews();


                        // Runs after setDataViews so the live-show branch can find a bound
                        // topVideoView and a filled videoArrayList.
                        openStoryDetailOrLiveVideoFromNotification();

                        // Autoplay needs a non-empty video list, a HomeActivity context and this
                        // fragment on top.
                        if (topVideoView != null && videoArrayList.size() > 0 &&
                                BaseActivity.context instanceof HomeActivity) {
                            if (getActivity() != null && ((HomeActivity) getActivity()).getCurrentTopFragment().equals("home_main_fragment")) {
                                topVideoView.playVideo();
                            }
                        }
                        if (guid.length() != 0) {
                            Intent intent = new Intent(activity, PodcastActivity.class);
                            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running
                            // PodcastActivity forward instead of stacking another one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.putExtra("guid", guid);
                            startActivity(intent);
                            guid = "";
                        }

                    }
                });
            } else {
                // Unanimated redraw used by onResume: reveals content immediately from the lists
                // already held.
                relLayoutProgressView.setVisibility(View.GONE);
                if (getActivity() != null) {
                    if (((HomeActivity) getActivity()).getCurrentTopFragment().equals("home_main_fragment")) {
                        ((BaseActivity) getActivity()).setFooterVisibility(activity, true);
                        showPolicyDialoge();
                    }
                    setDataViews();

                }
            }

        }
    }

    private void showPolicyDialoge() {
        // The dialog is requested only with network; every exception, in the request or while
        // building the dialog, is swallowed, so a failure simply shows nothing.
        try {
            if (Utility.isNetworkAvailable(getActivity())) {
                RetrofitApiCallMethods apiCallMethods = new RetrofitApiCallMethods(getActivity());
                apiCallMethods.getPrivacyDialogeData(new OnApiCalledCompleted() {
                    @Override
                    public void onApiCallingCompted(boolean isSuccess, Object responseResult) {
                        try {
                            if (isSuccess) {
                                PrivacyData privacyData = (PrivacyData) responseResult;
                                // The preference key is the privacy item's id and defaults to
                                // true. It is set false once the dialog is shown, so each id is
                                // shown at most once.
                                if (Prefs.with(getActivity()).getBoolean(privacyData.getId(), true)) {
                                    final Dialog dialogMessage = new Dialog(activity);
                                    dialogMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialogMessage.setCancelable(true);
                                    dialogMessage.setCanceledOnTouchOutside(true);
                                    dialogMessage.setContentView(R.layout.dialog_message);
                                    dialogMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    TextView txtDialogMessage = dialogMessage.findViewById(R.id.txtDialogMessage);
                                    // The message is the subtitle, a space, then the name, and the
                                    // name is the text passed to createLink for the clickable
                                    // span.
                                    String strTerms = privacyData.getSubtitle() + " " + privacyData.getName();
                                    txtDialogMessage.setText(strTerms);
                                    Utility.createLink(txtDialogMessage, strTerms, privacyData.getName(),
                                            new ClickableSpan() {
                                                @Override
                                                public void onClick(@NonNull View view) {
                                                    // Tapping the link closes the dialog and opens the
                                                    // policy page from the data's web field in a
                                                    // WebViewFragment titled with the privacy policy
                                                    // string.
                                                    dialogMessage.dismiss();
                                                    Fragment fragment = new WebViewFragment();
                                                    ((WebViewFragment) fragment).setClsSettings(new ClsSettings(getString(R.string.privacy_policy),
                                                            0, privacyData.getWeb()));
                                                    ((BaseActivity) getActivity()).switchContent(fragment, true, "webview_fragment");
                                                }

                                                @Override
                                                public void updateDrawState(@NonNull TextPaint ds) {
                                                    // Draws the link in colorBlueDark without an
                                                    // underline.
                                                    super.updateDrawState(ds);
                                                    ds.setColor(ContextCompat.getColor(activity,
                                                            R.color.colorBlueDark));
                                                    ds.setUnderlineText(false);
                                                }
                                            });

                                    TextView txtOk = dialogMessage.findViewById(R.id.txtDialogOk);
                                    TextView txtCancel = dialogMessage.findViewById(R.id.txtDialogCancel);
                                    // The OK label comes from the description field; cancel is
                                    // hidden, so OK, back or an outside tap close the dialog.
                                    txtOk.setText(privacyData.getDescription());
                                    txtCancel.setVisibility(View.GONE);
                                    txtOk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialogMessage.dismiss();
                                        }
                                    });
                                    dialogMessage.show();
                                    // The id is marked as shown right after show, so the dialog
                                    // does not come back even if it was dismissed without reading.
                                    Prefs.with(activity).save(privacyData.getId(), false);
                                }
                            }
                        } catch (Exception ex) {

                        }
                    }
                });
            }
        } catch (Exception ex) {

        }
    }

    private void openStoryDetailOrLiveVideoFromNotification() {
        // Nothing to do unless a notification was set through setClsNotification.
        if (clsNotification == null)
            return;

        String contentId = clsNotification.getiD();
        String type = clsNotification.getClickAction();
        // Cleared before any branch runs so a later resume or refresh does not act on the same
        // notification again.
        clsNotification = null;
        if (type.equals("TranscriptDetail")) {
            Logger.e(TAG, "openStoryDetailOrLiveVideoFromNotification() method call.");
            Utility.showProgressDialog(getContext());
            // The id must be a decimal integer string, since Integer.parseInt throws
            // NumberFormatException otherwise; the progress dialog is cancelled whatever the
            // outcome.
            new RetrofitApiCallMethods(activity).getSingleTranscriptFromId(Integer.parseInt(contentId), new OnApiCalledCompleted() {
                @Override
                public void onApiCallingCompted(boolean isSuccess, Object response) {
                    Utility.cancelProgressDialog();
                    if (isSuccess) {
                        ArrayList<TranscriptFeedItem> tempTranscriptFeedItemArrayList = new ArrayList<>();
                        tempTranscriptFeedItemArrayList.addAll((Collection<TranscriptFeedItem>) response);
                        // The detail screen opens only when the first item carries a node id; the
                        // index passed is that of the first element, position 0, and load-more is
                        // turned off since the list holds only what this request returned.
                        if (!Utility.isValueNull(tempTranscriptFeedItemArrayList.get(0).getNodeId())) {
                            StoryDetailFragment storyDetailFragment = new StoryDetailFragment();
                            storyDetailFragment.setRequiredLoadMore(false);
                            storyDetailFragment.setTranscriptFeedItemArrayList(tempTranscriptFeedItemArrayList, tempTranscriptFeedItemArrayList.indexOf(tempTranscriptFeedItemArrayList.get(0)));
                            ((BaseActivity) getContext()).switchContent(storyDetailFragment, true, "story_detail_fragment");
                        }
                    }
                }
            });
        } else if (type.equals("rushliveshow")) {
            // The live-show action requires a stored login; logged-out users get the
            // not-authenticated dialog instead.
            if (Prefs.with(getContext()).getBoolean("is_logged_in", false)) {
                // While on air the top video plays and enters full mode; off air the on-demand
                // list opens with the held video list, in both cases only when this fragment is on
                // top.
                if (Utility.isOnAir()) {
                    if (topVideoView != null && topVideoView != null && videoArrayList.size() > 0 &&
                            BaseActivity.context instanceof HomeActivity) {
                        if (getActivity() != null && ((HomeActivity) getActivity()).getCurrentTopFragment().equals("home_main_fragment")) {
                            topVideoView.playVideo();
                            topVideoView.enableFullMode(true, true);
                        }
                    }
                } else {
                    if (topVideoView != null && videoArrayList.size() > 0 &&
                            BaseActivity.context instanceof HomeActivity) {
                        if (getActivity() != null && ((HomeActivity) getActivity()).getCurrentTopFragment().equals("home_main_fragment")) {
                            OnDemandSeeAllViewFragment onDemandSeeAllViewFragment = new OnDemandSeeAllViewFragment();
                            onDemandSeeAllViewFragment.setTag("on_demand_dittocam_");
                            onDemandSeeAllViewFragment.setEpisodeArrayList(videoArrayList);
                            ((BaseActivity) getContext()).switchContent(onDemandSeeAllViewFragment, true, "on_demand_see_all_view_fragment");
                        }
                    }
                }
            } else {

                Utility.openNotAuthenticatedUserDialog(getActivity());
            }
        }
    }

    private void setDataViews() {
        // Each section is shown only when its list has items; callers must ensure all four lists
        // are non-null, which initViews checks before calling here.
        ExtrasForYouView extrasForYouView = view.findViewById(R.id.extrasForYouView);
        if (quotesArrayList != null && quotesArrayList.size() > 0) {
            extrasForYouView.setQuotesArrayList(quotesArrayList);
            extrasForYouView.init();
            extrasForYouView.setVisibility(View.VISIBLE);
        } else {
            extrasForYouView.setVisibility(View.GONE);
        }

        PublisherAdView adView, adViewLatestAudio;
        TopStoriesView topStoryView;
        FeaturedStoriesView featuredStoriesView;
        MoreForYouView moreForYouView;
        adView = view.findViewById(R.id.adView);
        adViewLatestAudio = view.findViewById(R.id.adViewLatestAudio);
        topStoryView = view.findViewById(R.id.topStoryView);
        featuredStoriesView = view.findViewById(R.id.featuredStoriesView);
        moreForYouView = view.findViewById(R.id.moreForYouView);

        View view3 = view.findViewById(R.id.view3);
        View view2 = view.findViewById(R.id.view2);
        View view1 = view.findViewById(R.id.view1);

        // The stories list alone decides the top, featured and more-for-you sections, both ad
        // views and the three views view1, view2 and view3.
        if (transcriptFeedItemArrayList.size() > 0) {
            topStoryView.setVisibility(View.VISIBLE);
            topStoryView.setTranscriptFeedItemArrayList(transcriptFeedItemArrayList);
            topStoryView.init();

            featuredStoriesView.setVisibility(View.VISIBLE);
            featuredStoriesView.setTranscriptFeedItemArrayList(transcriptFeedItemArrayList);
            featuredStoriesView.init();

            moreForYouView.setVisibility(View.VISIBLE);
            moreForYouView.setTranscriptFeedItemArrayList(transcriptFeedItemArrayList);
            moreForYouView.init();

            adView.setVisibility(View.VISIBLE);
            adViewLatestAudio.setVisibility(View.VISIBLE);

            view3.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
            adViewLatestAudio.setVisibility(View.GONE);
            topStoryView.setVisibility(View.GONE);
            featuredStoriesView.setVisibility(View.GONE);
            moreForYouView.setVisibility(View.GONE);

            view3.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        }

        // The top video view is hidden here only when the list is empty; setTopVideo shows it. The
        // field is assigned here as well, so later null checks on topVideoView pass.
        if (videoArrayList.size() <= 0) {
            topVideoView = view.findViewById(R.id.topVideoView);
            topVideoView.setVisibility(View.GONE);
        }

        LatestAudioView latestAudioView = view.findViewById(R.id.latestAudioView);
        if (episodeArrayList.size() > 0) {
            latestAudioView.setVisibility(View.VISIBLE);
            latestAudioView.setEpisodeArrayList(episodeArrayList);
            latestAudioView.setTag(LatestAudioView.HOME_LATEST_AUDIO);
            latestAudioView.init();
        } else {
            latestAudioView.setVisibility(View.GONE);
        }


        // The status text is cleared only when stories, episodes and video all have items;
        // otherwise the remaining phrases stay on screen.
        if (episodeArrayList.size() > 0  && transcriptFeedItemArrayList.size() > 0 && videoArrayList.size() > 0) {
            txtDebugText.setText("");
        }

        // The empty state appears only when stories, episodes and video are all empty; quotes
        // alone do not keep the screen visible. Ads are loaded only when some content is shown.
        if (episodeArrayList.size() == 0 && transcriptFeedItemArrayList.size() == 0 && videoArrayList.size() == 0) {
            swipeRefreshLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            txtErroText.setVisibility(View.VISIBLE);
            relEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            Utility.loadAdd(getActivity(), adView);
            Utility.loadAdd(getActivity(), adViewLatestAudio);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            relEmptyLayout.setVisibility(View.GONE);
        }
        // The spinner stops in every case, and the listener set on the empty layout lets a tap
        // retry the full load.
        swipeRefreshLayout.setRefreshing(false);
        relEmptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callApi();
            }
        });

    }

    private void showInternetNotAvailableAlertDialog() {
        if (getActivity() != null)
            Utility.showAlertDialoge(getActivity(), getString(R.string.no_internet_available));
    }

    private void getEpisodes(String page, String count) {
        RetrofitApiCallMethods apiCallMethods = new RetrofitApiCallMethods(activity);
        // Page and count are passed through; callApi asks for page 1 with 9 items. Success and
        // failure handling match getAllStories, including the empty list on failure.
        apiCallMethods.getEpisode("23", page, count, new OnApiCalledCompleted() {
            @Override
            public void onApiCallingCompted(boolean isSuccess, Object responseResult) {
                debugText = debugText.replace(" Patriotism,", "");
                txtDebugText.setText(debugText);
                if (isSuccess) {
                    progressVal = progressVal + (100 / totalApi);

                    episodeArrayList = new ArrayList<>();
                    episodeArrayList.clear();
                    if (responseResult != null) {
                        episodeArrayList.addAll((Collection<Episode>) responseResult);
                    }
                    Logger.e(TAG, " : Episodes : " + episodeArrayList.size());
                    initViews(true);
                } else {
                    episodeArrayList = new ArrayList<>();
                    if (getActivity() != null) {
                        if (!Prefs.with(getActivity()).getBoolean("is_first_time", true)) {
                            Utility.showAlertDialoge(getActivity(), responseResult.toString());
                        }
                        initViews(true);
                    }
                }
            }
        });
    }

    private void getTopVideo(String page, String count) {
        // Chooses the video source: logged in and on air uses the live request, logged in and off
        // air the first episode request, logged out the last one. For example, a logged-in user
        // while on air takes the first branch.
        if (Utility.isOnAir() && Prefs.with(getContext()).getBoolean("is_logged_in", false)) {
            RetrofitApiCallMethods apiCallMethods = new RetrofitApiCallMethods(activity);
            apiCallMethods.getLiveVideoUpdated("5", new OnApiCalledCompleted() {
                @Override
                public void onApiCallingCompted(boolean isSuccess, Object responseResult) {
                    debugText = debugText.replace(" Greatness,", "");
                    txtDebugText.setText(debugText);
                    if (isSuccess) {
                        progressVal = progressVal + (100 / totalApi);

                        videoArrayList = new ArrayList<>();
                        videoArrayList.clear();
                        // The live request yields a single Episode, so the list holds exactly one
                        // element.
                        videoArrayList.add((Episode) responseResult);
                        Logger.e(TAG, " : TopVideo : " + videoArrayList.size());
                        // Success goes through setTopVideo, which binds the video, starts the
                        // ticker and calls initViews; failure calls initViews directly with an
                        // empty list.
                        setTopVideo();
                    } else {
                        videoArrayList = new ArrayList<>();
                        Logger.e(TAG, " : TopVideo : " + responseResult.toString());
                        if (getActivity() != null) {
                            if (!Prefs.with(getActivity()).getBoolean("is_first_time", true)) {
                                Utility.showAlertDialoge(getActivity(), responseResult.toString());
                            }
                            initViews(true);
                        }
                    }
                }
            });
        } else if (Prefs.with(getContext()).getBoolean("is_logged_in", false)) {
            RetrofitApiCallMethods apiCallMethods = new RetrofitApiCallMethods(activity);
            apiCallMethods.getEpisode("5", page, count, new OnApiCalledCompleted() {
                @Override
                public void onApiCallingCompted(boolean isSuccess, Object responseResult) {
                    // Only this branch guards the label update, so an exception there is printed
                    // and the response is still stored.
                    try {
                        debugText = debugText.replace(" Greatness,", "");
                        txtDebugText.setText(debugText);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (isSuccess) {
                        progressVal = progressVal + (100 / totalApi);

                        videoArrayList = new ArrayList<>();
                        videoArrayList.clear();
                        if (responseResult != null) {
                            videoArrayList.addAll((Collection<Episode>) responseResult);
                        }
                        Logger.e(TAG, " : TopVideo : " + videoArrayList.size());
                        setTopVideo();
                    } else {
                        videoArrayList = new ArrayList<>();
                        Logger.e(TAG, " : TopVideo : " + responseResult.toString());
                        if (getActivity() != null) {
                            if (!Prefs.with(getActivity()).getBoolean("is_first_time", true)) {
                                Utility.showAlertDialoge(getActivity(), responseResult.toString());
                            }
                            initViews(true);
                        }
                    }
                }
            });
        } else {
            RetrofitApiCallMethods apiCallMethods = new RetrofitApiCallMethods(activity);
            apiCallMethods.getEpisode("43265", page, count, new OnApiCalledCompleted() {
                @Override
                public void onApiCallingCompted(boolean isSuccess, Object responseResult) {
                    debugText = debugText.replace(" Greatness,", "");
                    txtDebugText.setText(debugText);
                    if (isSuccess) {
                        progressVal = progressVal + (100 / totalApi);

                        videoArrayList = new ArrayList<>();
                        videoArrayList.clear();
                        if (responseResult != null) {
                            videoArrayList.addAll((Collection<Episode>) responseResult);
                        }
                        Logger.e(TAG, " : TopVideo : " + videoArrayList.size());
                        setTopVideo();
                    } else {
                        videoArrayList = new ArrayList<>();
                        Logger.e(TAG, " : TopVideo : " + responseResult.toString());

                        if (getActivity() != null) {
                            if (!Prefs.with(getActivity()).getBoolean("is_first_time", true)) {
                                Utility.showAlertDialoge(getActivity(), responseResult.toString());
                            }
                            initViews(true);
                        }
                    }
                }
            });
        }
    }

    private void getRushQuotes() {
        RetrofitApiCallMethods apiCallMethods = new RetrofitApiCallMethods(activity);
        // Each quote item's content is split into the text before its first anchor and the image
        // URL inside it.
        apiCallMethods.getAllRushFamousQuotes(new OnApiCalledCompleted() {
            @Override
            public void onApiCallingCompted(boolean isSuccess, Object responseResult) {
                debugText = debugText.replace(" Famous Quotes", "");
                txtDebugText.setText(debugText);
                if (isSuccess) {
                    quotesArrayList = new ArrayList<>();
                    quotesArrayList.clear();
                    // The progress step is added before parsing, so it counts even when no item
                    // parses.
                    progressVal = progressVal + (100 / totalApi);
                    if (responseResult != null) {
                        ArrayList<QuotesFeedItem> quotesFeedItems = new ArrayList<>();
                        quotesFeedItems.addAll((Collection<QuotesFeedItem>) responseResult);
                        for (QuotesFeedItem quotesFeedItem : quotesFeedItems) {
                            String content = quotesFeedItem.getContent();
                            try {
                                // For content such as Hello<a href="x"><img src="p.jpg"></a>, the
                                // split gives Hello and the rest; the image string is rebuilt with
                                // its anchor prefix, start points just past src=", end at the next
                                // double quote, giving p.jpg. Items with no anchor are skipped.
                                String[] splitedStrings = content.split("<a");
                                if (splitedStrings.length > 1) {
                                    String quotes = splitedStrings[0];
                                    String image = "<a " + splitedStrings[1];
                                    int start = image.indexOf("src=\"") + 5;
                                    int end = image.indexOf("\"", start);
                                    image = image.substring(start, end);
                                    if (quotes != null && image != null) {
                                        // Successfully Parsed
                                        quotesArrayList.add(new Quotes(quotes, image));
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    Logger.e(TAG, " : Rush Quotes : " + quotesArrayList.size());
                    initViews(true);
                    // Logs the raw response after the screen update.
                    Log.e(TAG, String.valueOf(responseResult));
                } else {
                    quotesArrayList = new ArrayList<>();
                    if (getActivity() != null) {
                        if (!Prefs.with(getActivity()).getBoolean("is_first_time", true)) {
                            Utility.showAlertDialoge(getActivity(), responseResult.toString());
                        }
                        initViews(true);
                    }
                }
            }
        });
    }

    private void getTicker() {
        RetrofitApiCallMethods apiCallMethods = new RetrofitApiCallMethods(activity);
        apiCallMethods.getTickerTopVideo(new OnApiCalledCompleted() {
            @Override
            public void onApiCallingCompted(boolean isSuccess, Object responseResult) {
                // Unlike the other callbacks, the progress step and the progress image update
                // happen on success and failure alike, before the outcome is checked.
                progressVal = progressVal + (100 / totalApi);
                imgProgress.setCurrentValue(progressVal, null);
                debugText = debugText.replace(", Southern Command,", "");
                txtDebugText.setText(debugText);
                // The response is cast to a list of TickerItem; a non-empty list sets the ticker
                // text, while an empty list, a null result or a failure passes null to clear it.
                if (isSuccess) {
                    if (topVideoView != null) {
                        ArrayList<TickerItem> tickerList = (ArrayList<TickerItem>) responseResult;
                        if (tickerList != null && tickerList.size() > 0)
                            topVideoView.setTickerText(tickerList);
                        else
                            topVideoView.setTickerText(null);
                    }
                } else {
                    if (topVideoView != null)
                        topVideoView.setTickerText(null);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as the current top fragment and hides the footer; initViews
        // shows the footer again once content is ready and this fragment is on top.
        if (activity != null) {
            ((BaseActivity) activity).setCurrentTopFragment("home_main_fragment", activity);
            ((BaseActivity) activity).setFooterVisibility(activity, false);
        }
        if (topVideoView != null)
            topVideoView.onResume();
        // Redraws from the held lists without animation; with any list still null it shows the
        // progress view instead.
        initViews(false);

        // With a video list already loaded, only the top video is refetched, and only when login
        // changed or, failing that, on-air state changed, so at most one refetch happens per
        // resume.
        if (videoArrayList != null && videoArrayList.size() > 0) {
            if (isLoggedIn != Prefs.with(getContext()).getBoolean("is_logged_in", false)) {
                isLoggedIn = Prefs.with(getContext()).getBoolean("is_logged_in", false);
                getTopVideo("1", "10");
            } else if (isOnAir != Utility.isOnAir()) {
                isOnAir = Utility.isOnAir();
                getTopVideo("1", "10");
            }
        } else {
            // With no video list yet, the on-air cache is refreshed and every source is reloaded.
            isOnAir = Utility.isOnAir();
            callApi();
        }

    }

    private void setTopVideo() {
        // Binding happens only for a non-empty list, and the ticker is requested only then, so
        // with an empty list and totalApi 5 progress stops at 80.
        if (videoArrayList != null && videoArrayList.size() > 0) {
            topVideoView = view.findViewById(R.id.topVideoView);
            topVideoView.setVisibility(View.VISIBLE);
            topVideoView.setScrollView(nestedScrollView);
            topVideoView.setEpisodeArrayList(videoArrayList);
            topVideoView.setUpPlayer(activity, "home_main_fragment");
            getTicker();
        }
        // Called in either case so the video source counts as complete for initViews.
        initViews(true);
    }

    public boolean isVideoInFullScreen() {
        // Returns false when no video view has been bound yet.
        if (topVideoView != null)
            return topVideoView.isVideoOnFullScreen();
        return false;
    }

    public void notifyTopVideoView() {
        if (topVideoView != null)
            topVideoView.onResume();
    }

    public void exitFromFullMode() {
        if (topVideoView != null)
            topVideoView.exitFromFullMode();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses the top video so it does not keep playing while the screen is hidden.
        if (topVideoView != null)
            topVideoView.pauseVideoOnAudioPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The polling task runs only between onStart and onStop.
        stopTask();
    }

    public TopVideoView getTopVideoView(){
        return topVideoView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTask();
        // Cancelling the Timer itself ends its thread; a cancelled Timer rejects any later
        // schedule call, so this instance cannot poll again after destroy.
        t.cancel();
        if (topVideoView != null)
            topVideoView.onDestroy();
    }

    private void setRushQuotes() {
    }

}

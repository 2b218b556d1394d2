/*
 * Loads seven episode lists through seven separate API calls that all start when the fragment
 * attaches, and shows each one in its own LatestAudioView section. Each successful response
 * replaces its list and calls initViews. initViews fills every non-empty section, and it shows the
 * main layout only when all seven lists have items; until then it keeps the spinner showing. A
 * failed request is sent again after a fixed delay on a main-thread handler. These retries stop
 * once onDestroy sets the destroyed flag. onResume renders again from whatever lists are loaded,
 * and a tap on the search bar asks the host activity to switch to the on-demand search screen.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.ondemand;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.analytics.iHeartAnalytics;
import com.ixmeto.android.rushlimbaugh.customviews.LatestAudioView;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.model.episode.Episode;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnApiCalledCompleted;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.RetrofitApiCallMethods;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collection;

public class AudioVideoFragment extends Fragment implements KeyInterface, View.OnClickListener {

    private static final String TAG = "AudioVideoFragment";
    private View view = null;
    private Activity activity;
    private Context context;

    private ProgressBar progressBar;
    private LinearLayout linMain;
    private NestedScrollView nestedScrollView;
    /**
     * Set only in onDestroy and read by queued retry runnables. Once true, retries already queued
     * do nothing when they run.
     */
    private boolean destroyed = false;
    /**
     * Every retry waits this long. The number of attempts has no limit.
     */
    private static final long RETRY_DELAY_MS = 2000;
    /**
     * Tied to the main looper, so retried requests are issued from the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each list is written by exactly one loader and read by initViews. A list stays empty until
     * its first successful response.
     */
    ArrayList<Episode> freeVideoArrayList = new ArrayList<>();
    ArrayList<Episode> dittocamArrayList = new ArrayList<>();
    ArrayList<Episode> audioArrayList = new ArrayList<>();
    ArrayList<Episode> videoClipsArrayList = new ArrayList<>();
    ArrayList<Episode> audioClipsArrayList = new ArrayList<>();
    ArrayList<Episode> morningUpdateArrayList = new ArrayList<>();
    ArrayList<Episode> parodidesArrayList = new ArrayList<>();

    /**
     * The requests start here, before onCreateView, so responses can arrive before the view
     * exists. initViews skips rendering while the view is null, and onResume renders later. Every
     * new attach sends all seven requests again. Because loaders clear their list before adding, a
     * repeat does not duplicate entries.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
        this.context = getContext();
        callApi();
    }

    /**
     * All seven requests are sent back to back without waiting for one another. Their completion
     * order is not fixed, so each callback must work no matter which lists are already filled.
     */
    public void callApi() {
        getFreeVideoListData();
        getDittocamListData();
        getAudioListData();
        getVideoClipsListData();
        getAudioClipsListData();
        getMorningUpdateListData();
        getParodidesListData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_audio_video, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        initControls();
    }

    /**
     * Runs on every onStart and puts the screen back to spinner shown, content hidden. onResume
     * comes after onStart, so its initViews call then sets the correct visibility from the lists
     * already loaded.
     */
    private void initControls() {
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        linMain = view.findViewById(R.id.linMain);
        linMain.setVisibility(View.GONE);

        // when user tap on search bar
        RelativeLayout relLayoutSearch = view.findViewById(R.id.relLayoutSearch);
        relLayoutSearch.setOnClickListener(this);

        nestedScrollView = view.findViewById(R.id.nestedScrollViewAudioVideo);
        // Nested scrolling is turned off, so this scroll view does not pass scroll events to a
        // scrolling parent.
        nestedScrollView.setNestedScrollingEnabled(false);
    }

    private void getFreeVideoListData() {
        //Id for Free Video 43265
        RetrofitApiCallMethods retrofitApiCallMethods = new RetrofitApiCallMethods(activity);
        // On success, response is cast to a raw Collection and copied into the list, so it must
        // hold Episode objects. On failure the progress bar is hidden and the same request is sent
        // again after a pause. This repeats until one call succeeds or the fragment is destroyed.
        retrofitApiCallMethods.getEpisode("43265", "1", "9", new OnApiCalledCompleted() {
            @Override
            public void onApiCallingCompted(boolean isSuccess, Object response) {
                if (isSuccess) {
                    freeVideoArrayList.clear();
                    freeVideoArrayList.addAll((Collection) response);
                    Logger.e(TAG, " : FreeVideo : " + freeVideoArrayList.size());
                    // initViews runs after each list arrives, so sections appear one at a time as
                    // their data comes in.
                    initViews();
                } else {
                    Logger.e(TAG, " : FreeVideo : " + response.toString());
                    // A failure can arrive before initControls has found the spinner, so the null
                    // check keeps the callback from failing.
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                    // Each retry calls this same method again, which makes a new API helper and a
                    // new callback. A success at any point goes through the normal path.
                    askAgainLater(() -> getFreeVideoListData());
                }
            }
        });
    }

    /**
     * This and the five loaders below follow the same pattern: clear and copy on success, hide the
     * spinner and resend the same request after a pause on failure while the fragment is not
     * destroyed.
     */
    private void getDittocamListData() {
        //Id for Dittocam 5
        RetrofitApiCallMethods retrofitApiCallMethods = new RetrofitApiCallMethods(activity);
        // The request's second and third arguments are the same as in every other loader. Only the
        // first argument differs between the seven lists.
        retrofitApiCallMethods.getEpisode("5", "1", "9", new OnApiCalledCompleted() {
            @Override
            public void onApiCallingCompted(boolean isSuccess, Object response) {
                if (isSuccess) {
                    dittocamArrayList.clear();
                    // The raw cast means the response must be a collection of Episode objects, the
                    // same as for the first loader.
                    dittocamArrayList.addAll((Collection) response);
                    Logger.e(TAG, " : Dittocam : " + dittocamArrayList.size());
                    initViews();
                } else {
                    Logger.e(TAG, " : Dittocam : " + response.toString());
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                    // The retry cycle here is the same as the first loader's, with its own
                    // request.
                    askAgainLater(() -> getDittocamListData());
                }
            }
        });
    }

    private void getAudioListData() {
        //Id for Audio 23
        RetrofitApiCallMethods retrofitApiCallMethods = new RetrofitApiCallMethods(activity);
        // This has the same structure as the loaders above. Only the first argument, the target
        // list and the log label change.
        retrofitApiCallMethods.getEpisode("23", "1", "9", new OnApiCalledCompleted() {
            @Override
            public void onApiCallingCompted(boolean isSuccess, Object response) {
                if (isSuccess) {
                    audioArrayList.clear();
                    audioArrayList.addAll((Collection) response);
                    Logger.e(TAG, " : Audio : " + audioArrayList.size());
                    initViews();
                } else {
                    Logger.e(TAG, " : Audio : " + response.toString());
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                    askAgainLater(() -> getAudioListData());
                }
            }
        });
    }

    private void getVideoClipsListData() {
        //Id for Video Clips 75924
        RetrofitApiCallMethods retrofitApiCallMethods = new RetrofitApiCallMethods(activity);
        // Same structure again; the result feeds the video clips section.
        retrofitApiCallMethods.getEpisode("75924", "1", "9", new OnApiCalledCompleted() {
            @Override
            public void onApiCallingCompted(boolean isSuccess, Object response) {
                if (isSuccess) {
                    videoClipsArrayList.clear();
                    videoClipsArrayList.addAll((Collection) response);
                    Logger.e(TAG, " : Video Clips : " + videoClipsArrayList.size());
                    initViews();
                } else {
                    Logger.e(TAG, " : Video Clips : " + response.toString());
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                    askAgainLater(() -> getVideoClipsListData());
                }
            }
        });
    }

    private void getAudioClipsListData() {
        //Id for Audio Clips 37
        RetrofitApiCallMethods retrofitApiCallMethods = new RetrofitApiCallMethods(activity);
        // Same structure again; the result feeds the audio clips section.
        retrofitApiCallMethods.getEpisode("37", "1", "9", new OnApiCalledCompleted() {
            @Override
            public void onApiCallingCompted(boolean isSuccess, Object response) {
                if (isSuccess) {
                    audioClipsArrayList.clear();
                    audioClipsArrayList.addAll((Collection) response);
                    Logger.e(TAG, " : Audio Clips : " + audioClipsArrayList.size());
                    initViews();
                } else {
                    Logger.e(TAG, " : Audio Clips : " + response.toString());
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                    askAgainLater(() -> getAudioClipsListData());
                }
            }
        });
    }

    private void getMorningUpdateListData() {
        //Id for Morning Update 6
        RetrofitApiCallMethods retrofitApiCallMethods = new RetrofitApiCallMethods(activity);
        // Same structure again; the result feeds the morning update section.
        retrofitApiCallMethods.getEpisode("6", "1", "9", new OnApiCalledCompleted() {
            @Override
            public void onApiCallingCompted(boolean isSuccess, Object response) {
                if (isSuccess) {
                    morningUpdateArrayList.clear();
                    morningUpdateArrayList.addAll((Collection) response);
                    Logger.e(TAG, " : Morning Update : " + morningUpdateArrayList.size());
                    initViews();
                } else {
                    Logger.e(TAG, " : Morning Update : " + response.toString());
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                    askAgainLater(() -> getMorningUpdateListData());
                }
            }
        });
    }

    private void getParodidesListData() {
        //Id for Parodides 38
        RetrofitApiCallMethods retrofitApiCallMethods = new RetrofitApiCallMethods(activity);
        // The last of the seven loaders. Its success is one of the seven that initViews needs
        // before it shows the main layout.
        retrofitApiCallMethods.getEpisode("38", "1", "9", new OnApiCalledCompleted() {
            @Override
            public void onApiCallingCompted(boolean isSuccess, Object response) {
                if (isSuccess) {
                    parodidesArrayList.clear();
                    parodidesArrayList.addAll((Collection) response);
                    Logger.e(TAG, " : Parodides : " + parodidesArrayList.size());
                    initViews();
                } else {
                    Logger.e(TAG, " : Parodides : " + response.toString());
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                    askAgainLater(() -> getParodidesListData());
                }
            }
        });
    }


    private void initViews() {
        // Any exception is logged and swallowed. Sections after the failing one are skipped on
        // this pass and filled on the next call.
        try {
            // A null view means the fragment has not created its layout yet. Data that arrives
            // then is only stored, and is shown by the next call after onCreateView.
            if (view != null) {

                // An empty list leaves its section as it is. Every call sets up all non-empty
                // sections again, so the seventh success calls init on all seven sections, not
                // only the new one.
                if (freeVideoArrayList.size() > 0) {
                    LatestAudioView latestAudioViewFreeVideos = view.findViewById(R.id.latestAudioViewFreeVideos);
                    latestAudioViewFreeVideos.setEpisodeArrayList(freeVideoArrayList);
                    // The tag tells the shared LatestAudioView class which on-demand category this
                    // section shows. The other sections do the same with their own constants.
                    latestAudioViewFreeVideos.setTag(LatestAudioView.ON_DEMAND_FREE_VIDEO);
                    latestAudioViewFreeVideos.init();
                }

                if (dittocamArrayList.size() > 0) {
                    LatestAudioView latestAudioViewDittocam = view.findViewById(R.id.latestAudioViewDittocam);
                    latestAudioViewDittocam.setEpisodeArrayList(dittocamArrayList);
                    latestAudioViewDittocam.setTag(LatestAudioView.ON_DEMAND_DITTOCAM);
                    latestAudioViewDittocam.init();
                }

                if (audioArrayList.size() > 0) {
                    LatestAudioView latestAudioViewAudio = view.findViewById(R.id.latestAudioViewAudio);
                    latestAudioViewAudio.setEpisodeArrayList(audioArrayList);
                    latestAudioViewAudio.setTag(LatestAudioView.ON_DEMAND_AUDIO);
                    latestAudioViewAudio.init();
                }

                if (videoClipsArrayList.size() > 0) {
                    LatestAudioView latestAudioViewVideoClips = view.findViewById(R.id.latestAudioViewVideoClips);
                    latestAudioViewVideoClips.setEpisodeArrayList(videoClipsArrayList);
                    latestAudioViewVideoClips.setTag(LatestAudioView.ON_DEMAND_VIDEO_CLIPS);
                    latestAudioViewVideoClips.init();
                }

                if (audioClipsArrayList.size() > 0) {
                    LatestAudioView latestAudioViewAudioClips = view.findViewById(R.id.latestAudioViewAudioClips);
                    latestAudioViewAudioClips.setEpisodeArrayList(audioClipsArrayList);
                    latestAudioViewAudioClips.setTag(LatestAudioView.ON_DEMAND_AUDIO_CLIPS);
                    latestAudioViewAudioClips.init();
                }

                if (morningUpdateArrayList.size() > 0) {
                    LatestAudioView latestAudioViewMorningUpdate = view.findViewById(R.id.latestAudioViewMorningUpdate);
                    latestAudioViewMorningUpdate.setEpisodeArrayList(morningUpdateArrayList);
                    latestAudioViewMorningUpdate.setTag(LatestAudioView.ON_DEMAND_MORNING_UPDATE);
                    latestAudioViewMorningUpdate.init();
                }

                if (parodidesArrayList.size() > 0) {
                    LatestAudioView latestAudioViewParodides = view.findViewById(R.id.latestAudioViewParodides);
                    latestAudioViewParodides.setEpisodeArrayList(parodidesArrayList);
                    latestAudioViewParodides.setTag(LatestAudioView.ON_DEMAND_PARODIDES);
                    latestAudioViewParodides.init();
                }


                // One empty list is enough to keep the content hidden. For example, with six lists
                // loaded and one still retrying, the spinner shows again on every call, even
                // though the failure path hid it.
                if (freeVideoArrayList.size() > 0 &&
                        dittocamArrayList.size() > 0 &&
                        audioArrayList.size() > 0 &&
                        videoClipsArrayList.size() > 0 &&
                        audioClipsArrayList.size() > 0 &&
                        morningUpdateArrayList.size() > 0 &&
                        parodidesArrayList.size() > 0) {
                    linMain.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    linMain.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getLocalizedMessage());
        }
    }


    /**
     * A failed list is asked for again after a pause, not at once, unless the fragment is
     * destroyed by then.
     */
    private void askAgainLater(Runnable request) {
        // The destroyed check runs when the delay ends, not when the runnable is posted. Retries
        // queued before onDestroy are not removed from the handler; they wake up and do nothing.
        handler.postDelayed(() -> {
            if (!destroyed)
                request.run();
        }, RETRY_DELAY_MS);
    }

    /**
     * Together with the reset in initControls, this call decides what shows each time the fragment
     * returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        // refresh the views with the loaded data
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This stops pending and future retries. Requests already in flight are not cancelled, and
        // their callbacks still update the lists.
        destroyed = true;
    }

    @Override
    public void onClick(View view) {
        // The analytics event is sent before the screen switch.
        if (view.getId() == R.id.relLayoutSearch) {
            iHeartAnalytics.globalSearchOnDemandTappedEvent(getContext());

            // open search onDemand search screen
            OnDemandSearchFragment onDemandSearchFragment = new OnDemandSearchFragment();
            ((BaseActivity) getContext()).switchContent(onDemandSearchFragment, true, "on_demand_search_view");
        }
    }

}

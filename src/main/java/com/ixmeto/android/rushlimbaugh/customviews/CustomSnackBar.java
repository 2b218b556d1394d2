/*
 * Shows a top message bar that grows open by animating its height, stays for four seconds, then
 * shrinks closed, and opens screens when tapped. On first layout, the bar's natural height is
 * recorded and the bar is hidden. refreshView opens the bar; if it is already showing, refreshView
 * cancels the pending close and closes it, then reopens it with the new text. Opening posts a
 * MyRunnable that closes the bar after a delay, and isSnackBarVisible, finalHeight and myRunnable
 * are shared between these steps. A tap reads the last notification passed to refreshView and, by
 * its click action, loads a transcript, the live show or past episodes.
 */
package com.ixmeto.android.rushlimbaugh.customviews;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.model.ClsNotification;
import com.ixmeto.android.rushlimbaugh.model.trascripts.TranscriptFeedItem;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnApiCalledCompleted;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.RetrofitApiCallMethods;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;
import com.ixmeto.android.rushlimbaugh.ui.activity.home.HomeActivity;
import com.ixmeto.android.rushlimbaugh.ui.fragment.home.StoryDetailFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.ondemand.OnDemandSeeAllViewFragment;

import java.util.ArrayList;
import java.util.Collection;

/**
 * show small snack bar message displays on the top of the application.
 */
public class CustomSnackBar extends LinearLayout implements View.OnClickListener {

    /**
     * The only whatToUpdate value that refreshView acts on.
     */
    public static final int OPEN_SNACKBAR = 1;
    private static final String TAG = "CustomSnackBar";
    /**
     * Time in milliseconds the bar stays open, counted from the start of the opening animation.
     */
    private static final long SNACK_BAR_ANIMATION_DURATION = 4000;

    /**
     * Length in milliseconds of each opening and closing height animation.
     */
    private static final long SNACK_BAR_CLOSE_OPEN_DURATION = 250;
    private LinearLayout linSnackBar;
    private LinearLayout linSnackBarTextView;
    private TextView txtSnackBarMessage;

    /**
     * Height of the bar with one line of text, measured once after the first layout; it is the
     * base from which finalHeight is computed.
     */
    private int linSnackBarHeight = 0;

    /**
     * True from the start of an opening animation until a closing animation ends.
     */
    private boolean isSnackBarVisible = false;

    /**
     * Created with the constructing thread's looper, so the delayed close runs on that thread.
     */
    private Handler handler = new Handler();
    private MyRunnable myRunnable;

    /**
     * Full height reached by the last opening, which is also the start value of the next close.
     */
    private int finalHeight = 0;
    /**
     * Last notification given to refreshView, read when the bar is tapped.
     */
    ClsNotification clsNotification;

    public CustomSnackBar(Context context) {
        super(context);
        init();
    }

    public CustomSnackBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSnackBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * initializes the snack bar into activity.
     */
    public void init() {
        // Inflated without a parent, so the layout's root params are not applied until addView
        // wraps it.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.snack_bar, null);
        initView(mView);
        addView(mView);
    }

    /**
     * initialize the view using findViewById method.
     */
    private void initView(View mView) {
        linSnackBar = mView.findViewById(R.id.linSnackBar);
        linSnackBarTextView = mView.findViewById(R.id.linSnackBarTextView);
        txtSnackBarMessage = mView.findViewById(R.id.txtSnackBarMessage);
        linSnackBar.setVisibility(VISIBLE);
        linSnackBar.setOnClickListener(this);

        try {
            ViewTreeObserver vto = linSnackBar.getViewTreeObserver();
            // Runs once at the first layout to read the real height, then removes itself and hides
            // the bar, which was made visible only so it could be measured.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    linSnackBarHeight = linSnackBar.getHeight();
                    Log.e(TAG, "Height : " + linSnackBarHeight);
                    ViewTreeObserver obs = linSnackBar.getViewTreeObserver();
                    obs.removeOnGlobalLayoutListener(this);
                    linSnackBar.setVisibility(GONE);
                }
            });
        } catch (Exception p) {
            p.printStackTrace();
        }

    }

    /**
     * Refresh view method creates the animation on snackbar to show snackbar.
     *
     * @param whatToUpdate         :- updates the snackbar by its Height.
     * @param snackBarMessage      :- notification whose title is displayed into the snackbar.
     * @param messageTextBgColor   :- bg color of text while displaying message.
     */
    public void refreshView(int whatToUpdate, ClsNotification snackBarMessage, int
            messageTextBgColor) {
        clsNotification = snackBarMessage;

        // Any other whatToUpdate value is ignored, though the notification is still stored for
        // clicks.
        if (whatToUpdate == OPEN_SNACKBAR) {

            if (!isSnackBarVisible) {
                openSnackBarByHeight(snackBarMessage.getTitle(), messageTextBgColor);
            } else {
                // myRunnable is never null here, because it is assigned in the same
                // opening-animation start that sets isSnackBarVisible; killing and removing it
                // stops the old timer from closing the new message.
                myRunnable.killRunnable();
                handler.removeCallbacks(myRunnable);
                // Passing true makes the close animation reopen the bar with the new title and
                // color when it ends.
                closeSnackBarByHeight(snackBarMessage.getTitle(), messageTextBgColor, true);
            }
        }
    }

    /**
     * Animation for opening snackbar with the message.
     *
     * @param snackBarMessage    :-   Message to be displayed the snackbar.
     * @param messageTextBgColor :-   Background color of the message.
     */
    private void openSnackBarByHeight(final String snackBarMessage, final int messageTextBgColor) {
        linSnackBar.setVisibility(VISIBLE);
        txtSnackBarMessage.setText(snackBarMessage);
        linSnackBarTextView.setBackgroundColor(messageTextBgColor);
        finalHeight = 0;
        // Each extra line adds one line height; with a base of 100 px, 3 lines and a line height
        // of 40 px, the result is 100 + 2 times 40 = 180 px.
        if (txtSnackBarMessage.getLineCount() >= 2) {
            finalHeight = linSnackBarHeight + (txtSnackBarMessage.getLineCount() - 1) * (txtSnackBarMessage.getLineHeight());
        } else {
            finalHeight = linSnackBarHeight;
        }

        // The height grows from 0 to finalHeight by rewriting the layout params on every frame.
        final ValueAnimator anim = ValueAnimator.ofInt(0, finalHeight);
        anim.setDuration(SNACK_BAR_CLOSE_OPEN_DURATION);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ViewGroup.LayoutParams layoutParams = linSnackBar.getLayoutParams();
                layoutParams.height = (Integer) animator.getAnimatedValue();
                linSnackBar.setLayoutParams(layoutParams);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.e(TAG, "First Animation started!!!");
                // Visibility and the auto-close timer are set when the animation starts, not when
                // it ends, so the four seconds include the 250 ms opening.
                isSnackBarVisible = true;
                myRunnable = new MyRunnable();
                myRunnable.setSnackBarMessage(snackBarMessage);
                myRunnable.setSnackBarMessageTextBgColor(messageTextBgColor);
                handler.postDelayed(myRunnable, SNACK_BAR_ANIMATION_DURATION);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.e(TAG, "First Animation ended!!!");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.e(TAG, "First Animation canceled!!!");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.e(TAG, "First Animation repeated!!!");
            }
        });
        anim.start();
    }

    private void closeSnackBarByHeight(final String snackBarMessage, final int snackBarMessageTextBgColor, final boolean
            shouldOpenSnackBarAgain) {
        // Shrinks from the last finalHeight back to 0, mirroring the opening.
        final ValueAnimator anim = ValueAnimator.ofInt(finalHeight, 0);
        anim.setDuration(SNACK_BAR_CLOSE_OPEN_DURATION);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ViewGroup.LayoutParams layoutParams = linSnackBar.getLayoutParams();
                layoutParams.height = (Integer) animator.getAnimatedValue();
                linSnackBar.setLayoutParams(layoutParams);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.e(TAG, "Second Animation started!!!");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.e(TAG, "Second Animation ended!!!");
                // Only here does the bar become hidden and marked not visible; a reopen with the
                // saved message and color may follow.
                isSnackBarVisible = false;
                linSnackBar.setVisibility(GONE);
                if (shouldOpenSnackBarAgain) {
                    openSnackBarByHeight(snackBarMessage, snackBarMessageTextBgColor);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.e(TAG, "Second Animation canceled!!!");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.e(TAG, "Second Animation repeated!!!");
            }
        });
        anim.start();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.linSnackBar:
                if (clsNotification != null) {

                    // Both a click action and an ID are required, even for the live show branch,
                    // which does not use the ID; any other click action does nothing.
                    if (clsNotification.getClickAction() != null && clsNotification.getiD() != null) {
                        if (clsNotification.getClickAction().equals("TranscriptDetail")) {
                            openTrascriptDetail(clsNotification);
                        } else if (clsNotification.getClickAction().equals("rushliveshow")) {
                            // Users who are not logged in get the not-authenticated dialog instead
                            // of any content.
                            if (Prefs.with(this.getContext()).getBoolean("is_logged_in", false)) {
                                if (Utility.isOnAir()) {
                                    // Reorder-to-front brings an existing HomeActivity forward
                                    // rather than starting another. Full screen is switched on
                                    // 1500 ms later through BaseActivity.context, which must be a
                                    // BaseActivity for the cast to work.
                                    Intent liveStreamIntent = new Intent(BaseActivity.context, HomeActivity.class);
                                    liveStreamIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    BaseActivity.context.startActivity(liveStreamIntent);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((BaseActivity) BaseActivity.context).manageFullScreen(true, true);
                                        }
                                    }, 1500);
                                } else {
                                    // When the show is not on air, past episodes are shown instead
                                    // of the live stream.
                                    openPastOnDemand();
                                }
                            } else {
                                Utility.openNotAuthenticatedUserDialog(BaseActivity.context);
                            }
                        }
                    }
                }
                break;
        }
    }

    private void openPastOnDemand() {
        // The progress dialog is closed in the callback on both success and failure; a failure
        // shows nothing else.
        Utility.showProgressDialog(getContext());
        RetrofitApiCallMethods retrofitApiCallMethods = new RetrofitApiCallMethods(BaseActivity.context);
        // A successful result must be an ArrayList of episodes for the fragment, and getContext()
        // must be a BaseActivity for switchContent.
        retrofitApiCallMethods.getEpisode("5", "1", "9", new OnApiCalledCompleted() {
            @Override
            public void onApiCallingCompted(boolean success, Object object) {

                Utility.cancelProgressDialog();

                if (success) {
                    OnDemandSeeAllViewFragment onDemandSeeAllFragment = new OnDemandSeeAllViewFragment();
                    onDemandSeeAllFragment.setTag("on_demand_dittocam_");
                    onDemandSeeAllFragment.setEpisodeArrayList((ArrayList) object);
                    ((BaseActivity) getContext()).switchContent(onDemandSeeAllFragment, true, "on_demand_see_all_view_fragment");
                }

            }
        });
    }

    /**
     * Get the Story detail as per the article selected.
     */
    public void openTrascriptDetail(ClsNotification clsNotification) {

        // The progress dialog is closed in the callback whether or not the request succeeds.
        Utility.showProgressDialog(getContext());
        RetrofitApiCallMethods retrofitApiCallMethods = new RetrofitApiCallMethods(BaseActivity.context);
        // The notification ID must be a decimal integer string, or parseInt throws
        // NumberFormatException before any request is sent.
        retrofitApiCallMethods.getSingleTranscriptFromId(Integer.parseInt(clsNotification.getiD()), new OnApiCalledCompleted() {
            @Override
            public void onApiCallingCompted(boolean success, Object object) {

                Utility.cancelProgressDialog();

                if (success) {
                    ArrayList<TranscriptFeedItem> feedItemArrayList = new ArrayList<TranscriptFeedItem>();
                    feedItemArrayList.addAll((Collection<TranscriptFeedItem>) object);
                    // The result must hold at least one item; the first one is the story shown, so
                    // the index passed below is 0.
                    TranscriptFeedItem transcriptFeedItem = feedItemArrayList.get(0);
                    // A story without a node ID opens nothing.
                    if (!Utility.isValueNull(transcriptFeedItem.getNodeId())) {
                        StoryDetailFragment storyDetailFragment = new StoryDetailFragment();
                        storyDetailFragment.setRequiredLoadMore(false);
                        storyDetailFragment.setTranscriptFeedItemArrayList(feedItemArrayList, feedItemArrayList.indexOf(transcriptFeedItem));
                        ((BaseActivity) getContext()).switchContent(storyDetailFragment, true, "story_detail_fragment");
                    }
                }
            }
        });
    }

    /**
     * Runnable that closes the snackbar after the display duration unless it was killed.
     */
    public class MyRunnable implements Runnable {

        /**
         * The message and color are handed on to the close, but since the close runs with reopen
         * set to false, they are not shown again.
         */
        private String snackBarMessage;
        private int snackBarMessageTextBgColor;
        /**
         * Set by refreshView before a newer message replaces this one, so a run that still happens
         * returns at once.
         */
        private boolean killMe = false;

        @Override
        public void run() {

            if (killMe) {
                return;
            }

            // Closes without reopening, leaving the bar hidden until the next refreshView.
            closeSnackBarByHeight(snackBarMessage, snackBarMessageTextBgColor, false);

        }

        public void setSnackBarMessage(String snackBarMessage) {
            this.snackBarMessage = snackBarMessage;
        }

        public void setSnackBarMessageTextBgColor(int snackBarMessageTextBgColor) {
            this.snackBarMessageTextBgColor = snackBarMessageTextBgColor;
        }

        /**
         * Once set, the flag stays set; each opening creates a fresh MyRunnable, so old flags
         * never affect a new timer.
         */
        private void killRunnable() {
            killMe = true;
        }
    }
}

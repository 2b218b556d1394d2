/*
 * Resolves a podcast episode's enclosure URL to its final address off the main thread and stores
 * it on the PodcastFeedItem. onPreExecute shows a progress dialog only when the full audio
 * fragment is on top. onPostExecute closes the dialog and reports through OnApiCalledCompleted,
 * passing true with the resolved URL, or false with an empty string.
 */
package com.ixmeto.android.rushlimbaugh.helper;

import android.os.AsyncTask;

import com.ixmeto.android.rushlimbaugh.model.podcast.PodcastFeedItem;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnApiCalledCompleted;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

public class getRedirectURl extends AsyncTask<String, Void, String> {
    PodcastFeedItem podcastFeedItem;
    OnApiCalledCompleted onApiCalledCompleted;

    public getRedirectURl(PodcastFeedItem podcastFeedItem, OnApiCalledCompleted onApiCalledCompleted) {
        this.podcastFeedItem = podcastFeedItem;
        this.onApiCalledCompleted = onApiCalledCompleted;
    }

    @Override
    protected String doInBackground(String... strings) {
        // Stays empty when resolving throws, and onPostExecute treats that as failure.
        String success = "";
        try {
            podcastFeedItem.setRedirectedUrl(Utility.getFinalURL(podcastFeedItem.getEnclosure().getUrl()));
            success = "success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    protected void onPostExecute(String success) {
        // The dialog is cancelled on both paths, including when onPreExecute did not show one.
        if (Utility.isValueNull(success)) {
            Utility.cancelProgressDialog();
            onApiCalledCompleted.onApiCallingCompted(false, "");
        } else {
            Utility.cancelProgressDialog();
            onApiCalledCompleted.onApiCallingCompted(true, podcastFeedItem.getRedirectedUrl());
        }
    }

    @Override
    protected void onPreExecute() {
        boolean isProgressDialogShow = false;

        // BaseActivity.context is cast to BaseActivity, so it must be a BaseActivity whenever it
        // is set.
        if (BaseActivity.context != null
                && ((BaseActivity) BaseActivity.context).getCurrentTopFragment() != null
                && ((BaseActivity) BaseActivity.context).getCurrentTopFragment().equals("full_audio_fragment")) {
            isProgressDialogShow = true;
        }

        if (isProgressDialogShow) {
            Utility.showProgressDialog(BaseActivity.context);
        }
    }

    @Override
    protected void onProgressUpdate(Void... voids) {

    }
}

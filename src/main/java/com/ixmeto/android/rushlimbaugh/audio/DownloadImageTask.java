/*
 * Downloads an image from a URL on a background thread and hands the decoded Bitmap to a listener.
 * doInBackground opens an HTTP connection and decodes the body only on a 200 response. Every
 * failure path returns null, and onPostExecute passes that null to the listener, which runs on the
 * main thread. The listener is held through a WeakReference, so the task never keeps it alive, and
 * if it has been collected by the time the download finishes, the result is dropped.
 */
package com.ixmeto.android.rushlimbaugh.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * Wrapping the listener here means the caller must keep its own strong reference for as long
     * as it wants the callback.
     */
    public DownloadImageTask(ImageDownloadListener imageDownloadListener) {
        this.mImageDownloadListener = new WeakReference<>(imageDownloadListener);
    }


    /**
     * Listener for downloading an image
     */
    public interface ImageDownloadListener {
        /**
         * Image is downloaded and ready
         *
         * @param bitmap Downloaded image or null if not available
         */
        void onBitmapReady(Bitmap bitmap);
    }

    WeakReference<ImageDownloadListener> mImageDownloadListener;


    @Override
    protected Bitmap doInBackground(String... params) {
        String uri = null;
        Bitmap bitmap = null;
        // Only a call with exactly one non-null URL string is handled; any other argument list
        // skips the download and returns null.
        if (params.length == 1 && params[0] != null) {
            uri = params[0];
            URL getUrl = null;
            try {
                getUrl = new URL(uri);
            } catch (MalformedURLException malformedUrlEx) {

                malformedUrlEx.printStackTrace();
                // An unparsable URL ends the task at once with a null bitmap after logging the
                // stack trace.
                return null;
            }

            BufferedInputStream resClient = null;
            HttpURLConnection httpUrlConnection = null;
            try {
                httpUrlConnection = (HttpURLConnection) getUrl.openConnection();

                // Any status other than 200 leaves bitmap null; BitmapFactory also returns null
                // when the body is not a decodable image.
                if (HttpURLConnection.HTTP_OK == httpUrlConnection.getResponseCode()) {
                    resClient = new BufferedInputStream(httpUrlConnection.getInputStream());
                    bitmap = BitmapFactory.decodeStream(resClient);
                }
            } catch (Exception resClientEx) {
                resClientEx.printStackTrace();

            } finally {
                // The connection is released and the stream closed whether the download succeeded,
                // was skipped on a bad status, or threw.
                if (null != httpUrlConnection) {
                    httpUrlConnection.disconnect();
                }

                if (resClient != null) {
                    try {
                        resClient.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return bitmap;
    }

    private Bitmap resolveUriAsBitmap(Context context, Uri uri) {
        Bitmap bitmap = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (parcelFileDescriptor != null) {
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            try {
                parcelFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // Runs on the main thread after doInBackground; a collected listener means the bitmap, or
        // null, is discarded without notice.
        if (mImageDownloadListener.get() != null)
            mImageDownloadListener.get().onBitmapReady(result);
    }
}

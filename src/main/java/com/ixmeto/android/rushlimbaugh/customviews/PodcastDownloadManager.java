/*
 * Downloads podcast episodes through the Android DownloadManager and mirrors their progress into
 * the SQLite download table. startDownloadAudioPodcast queues a hidden download, records its
 * DownloadManager id on the episode's row, then starts a polling loop. In that loop
 * getDownloadProgress reads the status, handleDownloadProgressStatus either reposts progressPoller
 * a second later or ends the loop, and updateDownloadProgress stores the percentage or deletes the
 * row. Only the download whose id is in rFid is polled; the starter, the poller and cancleDownload
 * all share that field.
 */
package com.ixmeto.android.rushlimbaugh.customviews;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;

import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnDownloadProgress;
import com.ixmeto.android.rushlimbaugh.model.downloadaudiocontent.DownloadAudioModel;
import com.ixmeto.android.rushlimbaugh.model.podcast.PodcastFeedItem;
import com.ixmeto.android.rushlimbaugh.sqlite.SqliteDbHelper;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

import java.io.File;

public class PodcastDownloadManager implements KeyInterface {

    private Context context;
    private DownloadManager downloadManager;
    /**
     * new Handler() binds to the constructing thread's Looper, so progressPoller runs on that
     * thread and construction needs a thread with a Looper.
     */
    private Handler handler;
    private OnDownloadProgress onDownloadProgress;

    /**
     * DownloadManager id being polled; 0 means none, which turns getDownloadProgress and so every
     * later poll into a no-op.
     */
    private int rFid = 0;

    public PodcastDownloadManager(Context context) {
        this.context = context;
        handler = new Handler();

        if (context != null) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
    }

    /**
     * True when at least one incomplete download row exists; any exception, including a failed
     * open, yields false.
     */
    public static boolean checkIsDownLoadRunningFromDatabase(Context context) {
        boolean isDownloadRunning = false;
        try {
            SqliteDbHelper dbHelper = new SqliteDbHelper(context);
            dbHelper.open();
            if (dbHelper.getAllIncompleteDownloadAudioContent().size() > 0) {
                isDownloadRunning = true;
            } else {
                isDownloadRunning = false;
            }
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDownloadRunning;
    }

    public void setOnDownloadProgress(OnDownloadProgress onDownloadProgress) {
        this.onDownloadProgress = onDownloadProgress;
    }

    /**
     * Returns true even when an exception was caught, so a failed enqueue or database write still
     * reports true.
     */
    public boolean startDownloadAudioPodcast(PodcastFeedItem podcastFeedItem) {
        try {
            Uri downloadUri = Uri.parse(podcastFeedItem.getEnclosure().getUrl());
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);

            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(true);
            request.setTitle(Utility.getPodcastTitle(podcastFeedItem.getTitle()));
            request.setDescription(Html.fromHtml(podcastFeedItem.getDescription()));

            // Hidden from the Downloads UI and from notifications, so progress is seen only
            // through the database row and the listener.
            request.setVisibleInDownloadsUi(false);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

            // The absolute form of this path becomes the subdirectory inside the app's external
            // files dir; the file name is the title with each '/' turned into '_', so it adds no
            // directory level, plus ".mp3".
            File destinationFile = new File(Environment.DIRECTORY_PODCASTS, "Rush");
            destinationFile.mkdirs();

            //create full path
            request.setDestinationInExternalFilesDir(context, destinationFile.getAbsolutePath(), podcastFeedItem.getTitle().replace('/', '_') + ".mp3");

            //queue download
            int rfid = (int) downloadManager.enqueue(request);

            // An existing row for this getGuide() only gets the new id, which was narrowed from
            // long to int; otherwise a row is built from the feed item. Later updates find the row
            // by that id.
            SqliteDbHelper dbHelper = new SqliteDbHelper(context);
            dbHelper.open();
            DownloadAudioModel downloadAudioModel = dbHelper.getParticularDownloadAudioContentByUId(podcastFeedItem.getGuide());
            //update existing audio
            if (downloadAudioModel != null) {
                downloadAudioModel.setDmId(rfid);
                dbHelper.insertOrUpdateDownloadAudioContent(downloadAudioModel);
            }
            //insert download audio
            else {
                downloadAudioModel = DownloadAudioModel.getDownloadFromPodcastFeedItem(podcastFeedItem);
                downloadAudioModel.setDmId(rfid);
                dbHelper.insertOrUpdateDownloadAudioContent(downloadAudioModel);
            }
            dbHelper.close();
            getDownloadProgress(rfid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * An id of 0 is ignored, which is how cancelling the polled download ends the loop. Storing
     * the id in rFid lets progressPoller repeat this query; an exception is swallowed and posts no
     * further poll.
     */
    public void getDownloadProgress(int rfid) {
        if (rfid != 0) {
            try {
                rFid = rfid;
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(rfid);

                Cursor cursor = downloadManager.query(query);

                if (cursor != null && cursor.moveToFirst()) {
                    //column for download  status
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);

                    //column for download downloaded so far
                    int columnDownload = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    int downloadedSoFar = cursor.getInt(columnDownload);

                    //column for total download size
                    int columnTotalSize = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    int totalDownloadSize = cursor.getInt(columnTotalSize);

                    handleDownloadProgressStatus(rfid, downloadedSoFar, totalDownloadSize, status);
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Pending, running and unknown statuses reschedule; failed and successful ones end the loop by
     * posting nothing.
     */
    private void handleDownloadProgressStatus(int downloadID, int downloadedSoFar, int totalDownloadSize, int status) {
        Log.e("download status code: ", "" + status);
        switch (status) {
            case DownloadManager.STATUS_PENDING:
                //When download is pending
                handler.postDelayed(progressPoller, 1000);
                break;
            case DownloadManager.STATUS_RUNNING:
                //When download has started to run
                handleRunningDownloadProgress(downloadID, downloadedSoFar, totalDownloadSize);
                handler.postDelayed(progressPoller, 1000);
                break;
            case DownloadManager.STATUS_FAILED:
                //When download failed
                handleFailedDownloadProgress(downloadID);
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                //When download has finished
                handleFinishedDownloadProgress(downloadID);
                break;
            default:
                handler.postDelayed(progressPoller, 1000);
                break;
        }
    }

    /**
     * A negative total means the size is unknown, so nothing is stored. The long product avoids
     * int overflow past about 21,474,836 bytes. Example: 5,000,000 of 20,000,000 bytes gives
     * 500,000,000 / 20,000,000 = 25, already truncated, so roundHalfDown keeps 25. A total of 0
     * throws ArithmeticException, absorbed by the catch.
     */
    private void handleRunningDownloadProgress(int downloadID, int downloadedSoFar, int totalDownloadSize) {
        try {
            if (totalDownloadSize < 0)
                return;
            double dl_progress = roundHalfDown((long) downloadedSoFar * 100 / totalDownloadSize);
            Log.e("download Progress: ", "" + dl_progress);
            updateDownloadProgress(downloadID, dl_progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 deletes the row matched by DownloadManager id; other values are stored as int. At 100 the
     * context, which must be a BaseActivity, gets startNextDownlond(false); both the success
     * status and a running poll computing 100 reach that. The listener is told after every call.
     */
    private void updateDownloadProgress(int downloadId, double progress) {
        try {
            SqliteDbHelper dbHelper = new SqliteDbHelper(context);
            dbHelper.open();
            if (progress == -1) {
                // download failed, so remove it from the database
                dbHelper.deleteDownloadAudioContentByDMId(downloadId);
            } else {
                DownloadAudioModel downloadAudioModel = dbHelper.getParticularDownloadAudioContentByDmId(downloadId);
                if (downloadAudioModel != null) {
                    downloadAudioModel.setDownloadProgress((int) progress);
                    dbHelper.insertOrUpdateDownloadAudioContent(downloadAudioModel);
                }
                //will get next download data
                if (progress == 100)
                    ((BaseActivity) context).startNextDownlond(false);
            }
            dbHelper.close();
        } catch (Exception e) {
        }
        if (onDownloadProgress != null) {
            onDownloadProgress.onDownloadProgressRunning();
        }
    }

    private void handleFinishedDownloadProgress(int downloadID) {
        updateDownloadProgress(downloadID, 100);
        Log.e("download Progress: ", "100");
    }

    private void handleFailedDownloadProgress(int downloadID) {
        updateDownloadProgress(downloadID, -1);
    }

    /**
     * Uses whatever rFid holds at run time, not the id current when it was posted.
     */
    final Runnable progressPoller = new Runnable() {
        @Override
        public void run() {
            getDownloadProgress(rFid);
        }
    };

    /**
     * Returns the count DownloadManager.remove reports, or 0 without a manager or on an exception.
     * Clearing a matching rFid first makes the next pending poll do nothing.
     */
    public int cancleDownload(long downloadID) {
        try {
            if (downloadManager != null) {
                if (downloadID == rFid)
                    rFid = 0;
                return downloadManager.remove(downloadID);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public void deleteFileFromSdCard(long downloadID) {
        String filePath = getFilePathfromDownload(downloadID);

        if (!Utility.isValueNull(filePath)) {
            File downloadFile = new File(filePath);
            downloadFile.delete();
        }
    }

    /**
     * Gives a path only for a successful download whose local file exists, otherwise "". It needs
     * the static BaseActivity.context to be set; the cursor closes in finally on every path.
     */
    public static String getFilePathfromDownload(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        DownloadManager downloadManager = (DownloadManager) BaseActivity.context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloadManager.query(query);
        try {
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(columnIndex);
            if (DownloadManager.STATUS_SUCCESSFUL == status) {
                int filenameIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                String filename = cursor.getString(filenameIndex);
                Uri uri = Uri.parse(filename);
                File file = new File(uri.getPath());
                if (file.exists()) {
                    Logger.d("File Name:::::", file.getAbsolutePath());
                    return file.getAbsolutePath();
                }
            }
        }
        } finally {
            cursor.close();
        }
        return "";
    }

    // rounds to the nearest int; for non-negative values an exact half rounds down
    public static int roundHalfDown(float value) {
        // For example, 2.5 gives shifted 3.0 with zero remainder, so the result is 2, while 2.6 gives
        // 3.
        final float shifted = value + 0.5f;
        final int rounded = (int) shifted;
        // For non-negative input shifted - rounded is the fraction of shifted, below 1, so % 2
        // leaves it as is and the test only catches an exact half; a whole 25 gives 25.5 and stays
        // 25.
        if ((shifted - rounded) % 2 == 0)
            return (int) value;
        else
            return rounded;
    }
}

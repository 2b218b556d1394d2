package com.ixmeto.android.rushlimbaugh.helper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.gson.Gson;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.analytics.iHeartAnalytics;
import com.ixmeto.android.rushlimbaugh.audio.DownloadImageTask;
import com.ixmeto.android.rushlimbaugh.audio.MediaSessionManagerAuto;
import com.ixmeto.android.rushlimbaugh.customviews.PodcastDownloadManager;
import com.ixmeto.android.rushlimbaugh.customviews.textview.RestorePurchaseUtil;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.model.downloadaudiocontent.DownloadAudioModel;
import com.ixmeto.android.rushlimbaugh.model.episode.Episode;
import com.ixmeto.android.rushlimbaugh.model.episodefeeditem.ClsFullEpisodeFeedItem;
import com.ixmeto.android.rushlimbaugh.model.podcast.PodcastFeedItem;
import com.ixmeto.android.rushlimbaugh.model.podcast.RecentPodcastModel;
import com.ixmeto.android.rushlimbaugh.model.trascripts.TranscriptFeedItem;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.NetworkKey;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnApiCalledCompleted;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.RetrofitApiCallMethods;
import com.ixmeto.android.rushlimbaugh.sqlite.FavoriteModel;
import com.ixmeto.android.rushlimbaugh.sqlite.SqliteDbHelper;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;
import com.ixmeto.android.rushlimbaugh.ui.activity.profile.ProfileActivity;
import com.ixmeto.android.rushlimbaugh.ui.fragment.home.TopVideoReadTranscriptFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.profile.AppWallFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.profile.LoginFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.subscription.ChooseSubscriptionFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every helper is static. Implementing KeyInterface and NetworkKey makes their constants usable
 * unqualified here, and the image-download listener is satisfied by the empty onBitmapReady at the
 * end of the class.
 */
public class Utility implements KeyInterface, NetworkKey, DownloadImageTask.ImageDownloadListener {

    private static final String TAG = "Utility";

    /**
     * Millisecond units used by getTimeAgo, getFormatedTime and the duration conversion in
     * getMediaDescriptionListFromEpisodes. DAY_MILLIS is 86,400,000, which still fits in an int.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * Holds the one progress dialog. showProgressDialog replaces the reference on each call, so
     * cancelProgressDialog can dismiss only the most recently created one.
     */
    private static Dialog dialogFullScreen = null;
    /**
     * Holds the message dialog. While it is showing, showAlertDialogeWithConfirmation returns
     * without creating another, so a second message is dropped rather than stacked.
     */
    private static Dialog dialogMessage = null;

    public static DownloadImageTask mDownloadImageTask;

    /**
     * Shows a blocking progress overlay with the dialog_view layout that back presses and outside
     * touches cannot dismiss; it stays up until cancelProgressDialog runs. Any exception while
     * building or showing it is swallowed, so the caller continues without an overlay.
     */
    public static void showProgressDialog(Context context) {
        try {
            dialogFullScreen = new Dialog(context, R.style.MyDialog);
            dialogFullScreen.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogFullScreen.setCancelable(false);
            dialogFullScreen.setCanceledOnTouchOutside(false);
            dialogFullScreen.setContentView(R.layout.dialog_view);
            // Clearing FLAG_FULLSCREEN on the dialog window keeps the status bar visible behind
            // the overlay.
            dialogFullScreen.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialogFullScreen.show();
        } catch (Exception ignored) {

        }
    }

    /**
     * Does nothing when no dialog was created or it is already hidden, so callbacks can call it
     * unconditionally.
     */
    public static void cancelProgressDialog() {
        try {
            if (dialogFullScreen != null && dialogFullScreen.isShowing())
                dialogFullScreen.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * True for null, for strings that are empty after trimming, and for the literal text null in
     * any letter case. For example "  NULL " and "   " give true while " x " gives false.
     * Preference and feed checks rely on the word null counting as missing. synchronized locks on
     * the Utility class.
     */
    public synchronized static boolean isValueNull(String string) {
        return string == null || string.trim() == null || "null".equalsIgnoreCase(string.trim()) || "".equals(string.trim());
    }

    /**
     * Matches a local part of word characters, dots and hyphens, then one or more domain labels
     * each ending in a dot, then a final label of 2 to 4 letters, ignoring case. A two-letter
     * final label passes while a six-letter one fails the {2,4} range. Pattern.matcher throws a
     * NullPointerException on a null email.
     */
    public static boolean isEmailValid(String email) {

        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

        pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(email);
        return matcher.matches();

    }

    /**
     * Rejects blank input and anything not exactly 10 characters before applying Patterns.PHONE.
     * So 5551234567 passes, while 555-123-4567 fails on length alone because it is 12 characters.
     */
    public static boolean isMobileNumberValid(String number) {

        if (isValueNull(number))
            return false;

        if (number.length() != 10)
            return false;

        return Patterns.PHONE.matcher(number).matches();

    }

    /**
     * Converts using the display density and truncates toward zero. At density 2.0, 1.5 dp gives 3
     * px, and 1.3 dp gives 2 px (from 2.6).
     */
    public static int dpToPx(Context context, Float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns false for a null context. Otherwise it is true only when the active network reports
     * connected.
     */
    public synchronized static boolean isNetworkAvailable(final Context context) {
        boolean isAvailable = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    public static void showKeyboard(Context context, EditText editText) {
        InputMethodManager imm_ = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm_.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the soft keyboard using the token of whatever view currently has focus; with no
     * focused view nothing happens. HIDE_NOT_ALWAYS leaves a keyboard that the user opened
     * explicitly.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Unlike the overload above, it needs no focused view, because the window token comes from the
     * given view.
     */
    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A null transformation method shows the typed characters in plain text. hidePassword restores
     * masking with a new PasswordTransformationMethod.
     */
    public static void showPassword(EditText txtPassword) {
        txtPassword.setTransformationMethod(null);
    }

    public static void hidePassword(EditText txtPassword) {
        txtPassword.setTransformationMethod(new PasswordTransformationMethod());
    }

    /**
     * Formats as day name, date, 24-hour time and numeric zone offset, using the device's default
     * locale and time zone.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getTextDateFromCalender(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");
        return format.format(calendar.getTime());
    }

    /**
     * Scales so the longer side equals maxLength while keeping the aspect ratio, then applies the
     * EXIF rotation of the image at uri. For 4000x3000 and maxLength 1000 the ratio is 1.333,
     * giving 1000x750. For 3000x4000 the ratio is 0.75, giving 750x1000. A square image takes the
     * else branch and becomes maxLength on both sides.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int maxLength, Context context, Uri uri) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        // The cast to float avoids integer division; 3000/4000 as ints would be 0.
        float ratio = (width / (float) height);

        if (ratio > 1) {
            width = maxLength;
            height = (int) (width / ratio);
        } else {
            height = maxLength;
            width = (int) (height * ratio);
        }

        bm = Bitmap.createScaledBitmap(bm, width, height, true);

        // If the EXIF data cannot be read, the IOException is printed and the scaled but unrotated
        // bitmap is returned.
        try {
            bm = rotateImageIfRequired(context, bm, uri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bm;
    }

    /**
     * Reads the EXIF orientation and rotates the bitmap to match. The content stream is opened in
     * both branches and closed once the tag has been read.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static Bitmap rotateImageIfRequired(Context context, Bitmap img, Uri selectedImage) throws IOException {

        InputStream input = context.getContentResolver().openInputStream(selectedImage);
        ExifInterface ei;

        // ExifInterface(InputStream) exists from API 24, hence the SDK_INT > 23 test. Earlier
        // releases read the URI's path as a file path.
        if (Build.VERSION.SDK_INT > 23)
            ei = new ExifInterface(input);
        else
            ei = new ExifInterface(selectedImage.getPath());

        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        if (input != null)
            input.close();

        // Only the three pure rotations are handled. Mirrored or transposed orientations fall to
        // default and come back unchanged.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            default:
                return img;
        }
    }

    /**
     * Builds a rotated copy through a Matrix and recycles the input, so callers must use only the
     * returned bitmap. A 90 or 270 degree turn swaps width and height: 1000x750 becomes 750x1000.
     * The final true enables filtering for smoother pixels.
     */
    public static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        img.recycle();
        return rotatedImg;
    }

    /**
     * Saves the bitmap into the device's media store with the title Title and returns the
     * resulting content URI string parsed into a Uri. Each call adds another image to the store.
     */
    @SuppressWarnings("deprecation")
    public static Uri getImageUri(Context context, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "Title", null);

        return Uri.parse(path);
    }

    /**
     * Wraps an HTML fragment in a full page for a WebView. The page has a device-width viewport,
     * hidden horizontal overflow, images stretched to full width below 767px, full-width iframes
     * and 150% line height. The bundled Lato font is registered under the family name arial, so
     * the body's arial rules render in Lato. The text is inserted as-is, so it must already be
     * HTML.
     */
    public static String getHtmlText(String text) {

        return "<html>" +
                "<head>" +
                "<meta charset=\"utf-8\">" +
                "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />" +
                "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">" +
                "<style>" +
                "body{overflow-x: hidden;}" +
                "img {width: auto; height: auto;}" +
                "iframe {width: 100%;}" +
                "@media(max-width: 767px){ img{width: 100%;}}\n" +
                "@font-face {font-family: 'arial';src: url('file:///android_asset/fonts/Lato-Regular.ttf');}" +
                "body {font-family: 'arial';}" +
                "</style>" +
                "</head>" +
                "<body style=\"font-family: arial\">" +
                "<font color= #111111 size='3'>\n" +
                "<div  style=\"line-height:150%;\">" +
                text +
                "</div></font>" +
                "</body>" +
                "</html>";
    }

    /**
     * Page template for the scrolling ticker built by setTickerText. It uses a black background,
     * links without underline in the same blue as the text, and the bundled Oswald Bold font
     * aliased as arial. The text is inserted without escaping.
     */
    public static String getTickerText(String text) {

        return "<html>" +
                "<head>" +
                "<meta charset=\"utf-8\">" +
                "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />" +
                "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">" +
                "<style>a:hover { background-color: transparent; }body {background-color: #000000;} a{text-decoration: none; color: #07BAF3;}" +
                "@font-face {font-family: 'arial';src: url('file:///android_asset/fonts/Oswald-Bold.ttf');}" +
                "body {font-family: 'arial';}" +
                "</style>" +
                "</head>" +
                "<body style=\"font-family: arial\">" +
                "<font color= #07BAF3>\n" +
                "<div  style=\"line-height:150%;\">" +
                text +
                "</div></font>" +
                "</body>" +
                "</html>";
    }

    /**
     * Shares a fixed message followed by one share link per podcast, each ending in the ID from
     * getUniquesIDToShare, through the system chooser titled share_using. An empty list shares
     * just the message.
     */
    public static void SharePodacstText(Context context, ArrayList<PodcastFeedItem> arrPodcast) {

        String text = "I just listened to a great podcast on the Daily Talk app";

        for (PodcastFeedItem podcastFeedItem : arrPodcast) {
            text = text + "\nhttps://www.dailytalk.example/podcast/?shareEpisode=" + getUniquesIDToShare(podcastFeedItem);
        }

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getText(R.string.share_using)));

    }

    /**
     * Builds a share ID from the UTC publication date as yyMMdd, a hyphen, and the index from the
     * title's last character. A date of Mon, 05 Mar 18 14:00:00 +0000 with a title ending in 2
     * gives 180305-2. An unparseable date becomes millis 0 and formats as 700101. An exception,
     * such as one from an empty title, returns the fixed fallback text.
     */
    public static String getUniquesIDToShare(PodcastFeedItem podcastFeedItem) {

        try {
            return getTextDateFromServerUTCTextDatePodcast(podcastFeedItem.getPublicationDate(), "EEE, dd MMM yy HH:mm:ss Z", "yyMMdd") + "-" + getPodcastIndex(podcastFeedItem.getTitle());
        } catch (Exception e) {
            return "No Unique Ket Found";
        }
    }

    /**
     * Maps the title's last character: e becomes 0, while 1, 2 and 3 stay as they are. Any other
     * character is returned unchanged, so a title ending in 7 gives 7. An empty title makes
     * substring throw StringIndexOutOfBoundsException.
     */
    public static String getPodcastIndex(String podcastName) {

        String index = podcastName.substring(podcastName.length() - 1, podcastName.length());

        switch (index) {
            case "e":
                index = "0";
                break;

            case "1":
                index = "1";
                break;

            case "2":
                index = "2";
                break;

            case "3":
                index = "3";
                break;
        }

        return index;
    }

    /**
     * Sends plain text through the system chooser rather than a fixed app, so the user picks the
     * target.
     */
    public static void shareTextFromApp(Context context, String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getText(R.string.share_using)));
    }

    public static void openUrlIntoBrowser(Context context, String url) {
        try {
            Uri webpage = Uri.parse(url);

            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                webpage = Uri.parse("http://" + url);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);

            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Appends the store listing link for this app's own package name to the share_app_url_message
     * text.
     */
    public static String getShareAppText(Context context) {
        return context.getString(R.string.share_app_url_message) + " https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * When the package named here is installed and enabled, the URL is wrapped in that app's
     * facewebmodal link so the app opens it. If the package is missing, getApplicationInfo throws,
     * the exception is ignored, and the intent opens the plain URL.
     */
    public static Intent getFacebookIntent(Context context, String facebookUrl) {

        PackageManager packageManager = context.getPackageManager();

        Uri uri = Uri.parse(facebookUrl);

        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled)
                uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
        } catch (Exception ignored) {

        }

        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Parses with an English locale so day and month names match regardless of device language;
     * UTC applies only when the pattern has no zone field. A parse failure is printed and 0 is
     * returned, which callers format as the epoch, 1 Jan 1970.
     */
    public static long getUTCMillisFromUTCDate(String date, String dateFormate) {

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormate, Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date myDate = null;
        try {
            myDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return myDate != null ? myDate.getTime() : 0;
    }

    /**
     * Formats the current instant in GMT, then parses that text back; the +0000 offset restores
     * the same instant. It formats again with the device's default zone, so the returned string
     * shows local time and the local offset. A parse failure returns an empty string.
     */
    public static String getCurrentTimeUTCStringDate() {

        SimpleDateFormat tz = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");
        tz.setTimeZone(TimeZone.getTimeZone("GMT"));

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");
        String gmtFrmtTime = "";

        try {
            Date date1 = simpleDateFormat.parse(tz.format(new Date()));

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date1.getTime());

            simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");

            Logger.e("Current UTC Time", simpleDateFormat.format(calendar.getTime()));

            gmtFrmtTime = simpleDateFormat.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return gmtFrmtTime;
    }

    /**
     * Parses a server date to millis with the given pattern, then renders it in UTC as month, day
     * with ordinal suffix, and year. For example, Mon, 05 Mar 2018 14:00:00 +0000 becomes Mar 5th,
     * 2018. A parse failure yields the epoch date, Jan 1st, 1970.
     */
    public static String getTextDateFromServerUTCTextDate(String zuluDate, String dateFormate) {
        long millis = getUTCMillisFromUTCDate(zuluDate, dateFormate);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));

        return getTextDateFromMillis(cal.getTimeInMillis(), cal.get(Calendar.DATE));
    }

    /**
     * Uses the same parse step, but the caller supplies the output pattern. The podcast grouping,
     * sorting and share-ID code all pass the short-year input pattern EEE, dd MMM yy HH:mm:ss Z.
     */
    public static String getTextDateFromServerUTCTextDatePodcast(String zuluDate, String dateFormate, String outputPattern) {
        long millis = getUTCMillisFromUTCDate(zuluDate, dateFormate);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));

        return getTextDateFromMillisPodcast(cal.getTimeInMillis(), cal.get(Calendar.DATE), outputPattern);
    }

    /**
     * The suffix is computed from the UTC day of month and quoted into the pattern as a literal.
     * Day 22 gives MMM d'nd', yyyy and output such as Jan 22nd, 2018. Setting the calendar zone
     * after the millis keeps the instant and makes get(Calendar.DATE) return the UTC day.
     */
    public static String getTextDateFromMillis(long millis, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        String suffix = getDayNumberSuffix(calendar.get(Calendar.DATE));
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("MMM d'" + suffix + "', yyyy");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        return format.format(calendar.getTime());
    }

    /**
     * Formats the instant in UTC with the caller's pattern and the default locale. Podcast code
     * uses this for yyMMdd share IDs and EEEE MMM dd yyyy day keys.
     */
    public static String getTextDateFromMillisPodcast(long millis, int day, String outputPattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat(outputPattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        return format.format(calendar.getTime());
    }

    /**
     * Pattern-based overload that formats in UTC, giving the same result as
     * getTextDateFromMillisPodcast for the same pattern.
     */
    public static String getTextDateFromMillis(long millis, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        return format.format(calendar.getTime());
    }

    /**
     * Formats in the device's default time zone, so near midnight the same millis can fall on a
     * different calendar day than in the UTC variants.
     */
    public static String getTextDateFromMillisPodcastLocal(long millis, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat(pattern);

        return format.format(calendar.getTime());
    }

    /**
     * Works like getTextDateFromMillis but drops the year, giving output such as Mar 5th.
     * getTimeAgo uses it when hideYear is true.
     */
    public static String getTextDateFromMillisWithoutYear(long millis, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        String suffix = getDayNumberSuffix(calendar.get(Calendar.DATE));

        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("MMM d'" + suffix + "'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        return format.format(calendar.getTime());
    }

    /**
     * 11, 12 and 13 take th before the last-digit rule; otherwise they would become 11st, 12nd and
     * 13rd. Other days follow the last digit: 1 gives st, 22 gives nd, 23 gives rd, 31 gives st,
     * and days ending in 0 or 4 to 9 give th.
     */
    public static String getDayNumberSuffix(int day) {
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * Writes a relative label into the TextView based on the gap between now and time. Under two
     * hours it shows just_now, because gaps under 60 minutes and an hour count of 1 both map
     * there; 1h59m still gives just_now. From two hours it shows the truncated hour count, so
     * 5h30m gives 5h ago. Under two days shows yesterday, under three days shows 2 days ago, and
     * older items get a dated label. A gap of zero or less ends on the full date with year.
     */
    public static void getTimeAgo(Context context, long time, TextView textView, boolean hideYear) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        long now = System.currentTimeMillis();
        final long diff = now - time;

        if (time > now || time <= 0) {
            if (hideYear)
                textView.setText(getTextDateFromMillisWithoutYear(time, calendar.get(Calendar.DATE)));
            else
                textView.setText(getTextDateFromMillis(time, calendar.get(Calendar.DATE)));
        }

        if (diff > 0) {
            if (diff < MINUTE_MILLIS) {
                textView.setText(context.getString(R.string.just_now));
            } else if (diff < 60 * MINUTE_MILLIS) {
                textView.setText(context.getString(R.string.just_now));
            } else if (diff < 24 * HOUR_MILLIS) {
                long hour = diff / HOUR_MILLIS;
                if (hour < 2) {
                    textView.setText(context.getString(R.string.just_now));
                } else {
                    textView.setText(hour + "h ago");
                }
            } else if (diff < 2 * DAY_MILLIS) {
                textView.setText(context.getString(R.string.yesterday));
            } else if (diff < 3 * DAY_MILLIS) {
                textView.setText("2 days ago");
            } else {
                if (hideYear)
                    textView.setText(getTextDateFromMillisWithoutYear(time, calendar.get(Calendar.DATE)));
                else
                    textView.setText(getTextDateFromMillis(time, calendar.get(Calendar.DATE)));
            }
        } else {
            textView.setText(getTextDateFromMillis(time, calendar.get(Calendar.DATE)));
        }
    }

    /**
     * Checks the current time in the New York zone, so the zone rules apply daylight saving.
     * Monday to Friday from 12:00 through 14:59 counts as on air. Friday 14:59 gives true, 15:00
     * gives false, and any time on Saturday or Sunday gives false.
     */
    public static boolean isOnAir() {

        boolean isOnAir = false;

        TimeZone timeZone = TimeZone.getTimeZone("America/New_York");

        Calendar cal = Calendar.getInstance(timeZone);

        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        boolean isWeekdays = dayOfWeek >= Calendar.MONDAY && dayOfWeek <= Calendar.FRIDAY;

        if (isWeekdays) {

            if (cal.get(Calendar.HOUR_OF_DAY) >= 12 && cal.get(Calendar.HOUR_OF_DAY) < 15) {
                isOnAir = true;
            }

        }

        return isOnAir;
    }

    /**
     * Converts episodes to player items, taking the media URL from the second format's first
     * quality and replacing spaces with %20. An episode whose content lacks that path, for example
     * one with a single format or null content, throws and is skipped. The result can therefore be
     * shorter than the input, and indices need not line up.
     */
    public static ArrayList<PlaylistItem> getPlayListFromEpisodes(ArrayList<Episode> arrEpisodes) {

        ArrayList<PlaylistItem> playlistItems = new ArrayList<>();

        for (Episode items : arrEpisodes) {
            try {
                String image = items.getImage();

                String mediaUrl = items.getContent().getFormats().get(1).getQuality().get(0).getUrl();

                PlaylistItem playlistItem = new PlaylistItem.Builder()
                        .mediaId(items.getEpisodeId())
                        .image(image)
                        .file(mediaUrl.replace(" ", "%20"))
                        .title(items.getTitle())
                        .description(items.getDescription())
                        .build();

                playlistItems.add(playlistItem);
            } catch (Exception ignored) {

            }
        }

        return playlistItems;
    }

    /**
     * Wraps each metadata description in a queue item, with queue IDs numbered from 1 in list
     * order.
     */
    public static List<MediaSessionCompat.QueueItem> getQueueListFromMetadataCompat(List<MediaMetadataCompat> metadataCompats) {

        List<MediaSessionCompat.QueueItem> queueItems = new ArrayList<>();

        int index = 1;

        for (MediaMetadataCompat items : metadataCompats) {

            MediaDescriptionCompat mediaDescriptionCompat = items.getDescription();

            MediaSessionCompat.QueueItem queueItem = new MediaSessionCompat.QueueItem(mediaDescriptionCompat, index);

            queueItems.add(queueItem);

            index++;
        }

        return queueItems;
    }

    /**
     * Uses the same numbering from 1, after converting the player items to metadata with
     * getMediaDescriptionListFromPlaylists.
     */
    public static List<MediaSessionCompat.QueueItem> getQueueListFromPlaylist(List<PlaylistItem> playlistItems) {

        List<MediaSessionCompat.QueueItem> queueItems = new ArrayList<>();

        int index = 1;

        List<MediaMetadataCompat> metadataCompats = getMediaDescriptionListFromPlaylists(playlistItems);

        for (MediaMetadataCompat items : metadataCompats) {

            MediaDescriptionCompat mediaDescriptionCompat = items.getDescription();

            MediaSessionCompat.QueueItem queueItem = new MediaSessionCompat.QueueItem(mediaDescriptionCompat, index);

            queueItems.add(queueItem);

            index++;
        }

        return queueItems;
    }

    /**
     * Publishes a playback state advertising stop, pause, play, previous, next and seek, plus the
     * custom thumbs-up action, so media controllers show those controls for this session.
     */
    public static void setCustomAction(MediaSessionCompat mediaSessionCompat) {

        PlaybackStateCompat.Builder playbackBuilder = new PlaybackStateCompat.Builder().setActions(
                PlaybackStateCompat.ACTION_STOP |
                        PlaybackStateCompat.ACTION_PAUSE |
                        PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                        PlaybackStateCompat.ACTION_SEEK_TO);

        setCustomAction(playbackBuilder);

        mediaSessionCompat.setPlaybackState(playbackBuilder.build());
    }

    /**
     * A controller that triggers this action sends its ID string to the session callback's
     * onCustomAction. The label favourite and the drawable are what the controller displays, and
     * the extras bundle is empty.
     */
    private static void setCustomAction(PlaybackStateCompat.Builder stateBuilder) {

        Bundle extras = new Bundle();

        String ACTION_THUMBS_UP = "com.ixmeto.android.auto.THUMBS_UP";

        stateBuilder.addCustomAction(new PlaybackStateCompat.CustomAction.Builder(
                ACTION_THUMBS_UP,
                "favourite",
                R.drawable.ic_android_black_24dp)
                .setExtras(extras)
                .build());
    }

    /**
     * Plays the episode linked to a transcript. It checks the network, shows the progress overlay,
     * and fetches the episode by the transcript's audio or video ID. On success, local tag 2
     * (group 43265) passes without login and other tags require is_logged_in; the episode then
     * goes to openFullVideoPage as a one-element list. A failure shows the error object's text.
     */
    public static void gotoFullVideoScreen(Context context, TranscriptFeedItem transcriptFeedItem, boolean isAudio) {

        if (!Utility.isNetworkAvailable(context)) {
            showAlertDialoge(context, context.getString(R.string.no_internet_available));
            return;
        }

        showProgressDialog(context);

        String assetId = isAudio ? transcriptFeedItem.getAudioId() : transcriptFeedItem.getVideoId();

        RetrofitApiCallMethods retrofitApiCallMethods = new RetrofitApiCallMethods(context);
        retrofitApiCallMethods.getEpisodeFromTranscript(assetId, transcriptFeedItem, new OnApiCalledCompleted() {
            @Override
            public void onApiCallingCompted(boolean isSucess, Object object) {

                // Dismissed before branching so the overlay does not stay up on either the success
                // or the error path. openFullVideoPage shows its own overlay when it proceeds.
                cancelProgressDialog();

                if (isSucess) {
                    Episode episode = (Episode) object;

                    int localTag = getLocalTagFromGroupId(episode);

                    if (localTag == 2 || Prefs.with(context).getBoolean("is_logged_in", false)) {
                        if (!isAudio) {
                            ArrayList<Episode> episodeArrayList = new ArrayList<>();
                            episodeArrayList.add(episode);
                            Utility.openFullVideoPage(context, episodeArrayList, 0, localTag, isAudio);
                        } else {
                            ArrayList<Episode> episodeArrayList = new ArrayList<>();
                            episodeArrayList.add(episode);
                            Utility.openFullVideoPage(context, episodeArrayList, 0, localTag, isAudio);
                        }
                    } else {
                        openNotAuthenticatedUserDialog(context);
                    }

                } else {
                    Logger.e(TAG, " : GetFullEpisodeFeedItem : " + object.toString());
                    Utility.showAlertDialoge(context, object.toString());
                }
            }
        });
    }

    /**
     * Loads missing content before playback. Episodes that already have content count toward
     * apiCallCount at once, and a fetch starts for each remaining one. Each callback counts,
     * merges the returned content into list entries with the same episode ID, and proceeds once
     * the count reaches the list size. With three episodes of which one has content, the loop
     * leaves the count at 1, and the second callback brings it to 3.
     */
    public static void openFullVideoPage(Context context, ArrayList<Episode> episodeArrayList, int position, int localTag, boolean isAudio) {

        if (!Utility.isNetworkAvailable(context)) {
            showAlertDialoge(context, context.getString(R.string.no_internet_available));
            return;
        }

        if (!(localTag == 2) && !Prefs.with(context).getBoolean("is_logged_in", false)) {
            openNotAuthenticatedUserDialog(context);
            return;
        }


        // Kept by reference so setFullVidepView can find the clicked episode again after episodes
        // without content are filtered out.
        final Episode mFullEpisode = episodeArrayList.get(position);

        apiCallCount = 0;

        showProgressDialog(context);

        for (int i = 0; i < episodeArrayList.size(); i++) {

            if (episodeArrayList.get(i).getContent() != null) {

                apiCallCount++;

            } else {

                RetrofitApiCallMethods retrofitApiCallMethods = new RetrofitApiCallMethods(context);
                retrofitApiCallMethods.getEpisodeFromEpisode(episodeArrayList.get(i).getEpisodeId(), new OnApiCalledCompleted() {
                    @Override
                    public void onApiCallingCompted(boolean isSucess, Object object) {

                        // Counted whether or not the call succeeded, so a failed fetch still lets
                        // the flow finish. That episode stays without content and is dropped in
                        // setFullVidepView.
                        apiCallCount++;

                        if (isSucess) {

                            for (int j = 0; j < episodeArrayList.size(); j++) {


                                if (episodeArrayList.get(j).getEpisodeId().equals(((Episode) object).getEpisodeId())) {

                                    episodeArrayList.get(j).setContent(((Episode) object).getContent());
                                }
                            }
                        }

                        if (apiCallCount == episodeArrayList.size()) {

                            cancelProgressDialog();
                            Utility.setFullVidepView(context, episodeArrayList, mFullEpisode, position, isAudio);

                        }
                    }
                });
            }
        }

        // Covers the case where every episode already had content. No fetch was started then, so
        // no callback would reach the completion check.
        if (apiCallCount == episodeArrayList.size()) {

            cancelProgressDialog();
            setFullVidepView(context, episodeArrayList, mFullEpisode, position, isAudio);

        }

    }

    /**
     * Groups 23, 37 and 38 are the audio kinds; setItemCategory labels them audio, audio clips and
     * parodies. A null group ID throws a NullPointerException from equals.
     */
    public static boolean isEpisodeAudio(Episode episode) {
        return episode.getGroupId().equals("23") || episode.getGroupId().equals("37") || episode.getGroupId().equals("38");
    }

    /**
     * Single static counter of finished episode fetches, reset by openFullVideoPage and
     * setFullVidepView, so every call of openFullVideoPage shares it.
     */
    public static int apiCallCount;

    /**
     * Keeps only episodes that now have content and relocates the clicked one. For audio, the
     * current position is the clicked episode's index in the filtered list, floored at 0, and the
     * media session lists are refilled before playing. For video, TopVideoReadTranscriptFragment
     * gets the unfiltered list and the full-list position. With [A without content, B, C] and C
     * clicked at 2, the filtered list is [B, C] and the audio position becomes 1.
     */
    private static void setFullVidepView(Context context, ArrayList<Episode> episodeArrayList, Episode mFullEpisode, int clickedPosition, boolean isAudio) {
        apiCallCount = 0;

        int position = clickedPosition;

        ArrayList<Episode> episodeArrayList_ = new ArrayList<>();


        for (int i = 0; i < episodeArrayList.size(); i++) {

            if (episodeArrayList.get(i).getContent() != null) {

                episodeArrayList_.add(episodeArrayList.get(i));

                // i indexes the unfiltered list, so position stays a full-list index; the audio
                // branch converts it with indexOf.
                if (mFullEpisode.getEpisodeId().equals(episodeArrayList.get(i).getEpisodeId())) {
                    position = i;
                }

            }
        }

        if (episodeArrayList_.size() == 0) {

            showAlertDialoge(context, context.getString(R.string.no_media_found));

        } else {

            if (isAudio) {
                ClsFullEpisodeFeedItem clsFullEpisodeFeedItem = new ClsFullEpisodeFeedItem();
                clsFullEpisodeFeedItem.setPodcast(false);
                clsFullEpisodeFeedItem.setCurrentPosition(Math.max(0, episodeArrayList_.indexOf(episodeArrayList.get(position))));
                clsFullEpisodeFeedItem.setEpisode(episodeArrayList_);

                if (MediaSessionManagerAuto.playList != null) {
                    MediaSessionManagerAuto.playList.clear();
                    // The player list is built from the unfiltered list, and
                    // getPlayListFromEpisodes skips entries whose media path is missing. The
                    // metadata list is built from the filtered one.
                    MediaSessionManagerAuto.playList.addAll(getPlayListFromEpisodes(episodeArrayList));
                }

                if (MediaSessionManagerAuto.mediaDescriptionCompats != null) {
                    MediaSessionManagerAuto.mediaDescriptionCompats.clear();
                    MediaSessionManagerAuto.mediaDescriptionCompats.addAll(getMediaDescriptionListFromEpisodes(episodeArrayList_));
                }


                // With an active session, playback switches through playFromMediaId using the
                // clicked episode's ID. Otherwise the hosting BaseActivity creates the player from
                // the feed item.
                if (MediaSessionManagerAuto.isMediaSessionActive()) {
                    MediaSessionManagerAuto.playFromMediaId(episodeArrayList.get(position).getEpisodeId(), null);
                } else {
                    ((BaseActivity) context).setupPlayer((Activity) context, clsFullEpisodeFeedItem);
                }


            } else {

                TopVideoReadTranscriptFragment topVideoReadTranscriptFragment = new TopVideoReadTranscriptFragment();

                ClsFullEpisodeFeedItem clsFullEpisodeFeedItem = new ClsFullEpisodeFeedItem();
                clsFullEpisodeFeedItem.setPodcast(false);
                clsFullEpisodeFeedItem.setCurrentPosition(position);
                clsFullEpisodeFeedItem.setEpisode(episodeArrayList);

                topVideoReadTranscriptFragment.setClsFullEpisodeFeedItem(clsFullEpisodeFeedItem);

                ((BaseActivity) context).switchContent(topVideoReadTranscriptFragment, true, "top_video_read_transcript_fragment");

            }
        }
    }

    /**
     * Builds session metadata per episode: ID, title, description as subtitle, image as icon and
     * album art, and a custom flags value of 2. The media URI is set only when there are at least
     * two formats. The duration string in seconds becomes millis, so 1800 becomes 1,800,000, and a
     * non-numeric duration is printed and left out. Any other exception ends the loop and returns
     * the items built so far.
     */
    private static ArrayList<MediaMetadataCompat> getMediaDescriptionListFromEpisodes(ArrayList<Episode> episodes) {

        ArrayList<MediaMetadataCompat> metadataCompats = new ArrayList<>();

        try {

            for (Episode episode : episodes) {


                MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, episode.getEpisodeId())
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, episode.getTitle())
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, episode.getDescription())
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, episode.getImage())
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, episode.getImage())
                        .putString("com.ixmeto.android.METADATA_KEY_FLAGS", String.valueOf(2));

                if (episode.getContent().getFormats().size() > 1) {

                    String mediaUrl = episode.getContent().getFormats().get(1).getQuality().get(0).getUrl();

                    builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, mediaUrl);

                }

                try {

                    builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, Long.parseLong(episode.getDuration()) * SECOND_MILLIS);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                metadataCompats.add(builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return metadataCompats;
    }

    /**
     * Starts podcast playback. The clicked item must be downloaded or pass the paywall; otherwise
     * the paywall dialog opens. The playable list keeps items that are downloaded or not behind
     * the paywall, and the position is the last entry whose guide matches the clicked item,
     * defaulting to 0. The feed item is stored in BaseActivity's static field and the session
     * lists are refilled. Playback then goes through the active session or the hosting activity's
     * player.
     */
    public static void setUpPodcatPlaer(Context context, PodcastFeedItem podcastFeedItem, ArrayList<PodcastFeedItem> arrPodcastEpisodeFeedItem) {

        if (arrPodcastEpisodeFeedItem.size() == 0)
            return;

        if (!checkIsPodcastDownaloded(podcastFeedItem) && isNeedToDisplayPaywall(context, podcastFeedItem)) {
            openNotAuthenticatedUserDialog(context);
            return;
        }

        ArrayList<PodcastFeedItem> arrPodcast = new ArrayList<>();

        // For a logged-out user with nothing downloaded, only titles that getPodcastTitle
        // classifies as Morning Update remain. From [Hour 1, Hour 2, Morning Update] the list
        // becomes [Morning Update], and the clicked item's position is 0.
        for (int i = 0; i < arrPodcastEpisodeFeedItem.size(); i++) {

            if (checkIsPodcastDownaloded(arrPodcastEpisodeFeedItem.get(i))) {
                //can play by downloaded
                arrPodcast.add(arrPodcastEpisodeFeedItem.get(i));

            } else if (!isNeedToDisplayPaywall(context, arrPodcastEpisodeFeedItem.get(i))) {
                //can play without the paywall
                arrPodcast.add(arrPodcastEpisodeFeedItem.get(i));

            }

        }

        if (arrPodcast.size() == 0) {
            showAlertDialoge(context, context.getString(R.string.no_media_found));
            return;
        }

        int currentPosition = 0;

        for (int i = 0; i < arrPodcast.size(); i++) {

            if (arrPodcast.get(i).getGuide().equals(podcastFeedItem.getGuide())) {
                currentPosition = i;
            }

        }

        ClsFullEpisodeFeedItem clsFullEpisodeFeedItem = new ClsFullEpisodeFeedItem();
        clsFullEpisodeFeedItem.setPodcast(true);
        clsFullEpisodeFeedItem.setCurrentPosition(currentPosition);
        clsFullEpisodeFeedItem.setArrPodcast(arrPodcast);

        // Stored statically so other code, such as isPodcastRunning, can read which podcast list
        // and position are loaded.
        BaseActivity.clsFullEpisodeFeedItem = clsFullEpisodeFeedItem;

        if (MediaSessionManagerAuto.playList != null ) {
            MediaSessionManagerAuto.playList.clear();
            MediaSessionManagerAuto.playList.addAll(getPlayListFromPodcasts(arrPodcast));
        }

        if (MediaSessionManagerAuto.mediaDescriptionCompats != null) {
            MediaSessionManagerAuto.mediaDescriptionCompats.clear();
            MediaSessionManagerAuto.mediaDescriptionCompats.addAll(getMediaDescriptionListFromPodcasts(arrPodcast));
        }


        if (MediaSessionManagerAuto.isMediaSessionActive()) {

            try {

                // With an active session, playback jumps straight to the current enclosure URL.
                // Any exception here is ignored, which leaves the session as it was.
                if (Uri.parse(arrPodcast.get(currentPosition).getEnclosure().getUrl()) != null)
                    MediaSessionManagerAuto.playFromUri(Uri.parse(arrPodcast.get(currentPosition).getEnclosure().getUrl()), null);

            } catch (Exception ignored) {

            }
        } else {
            ((BaseActivity) context).setupPlayer((Activity) context, clsFullEpisodeFeedItem);
        }
    }

    /**
     * Maps player items to session metadata, carrying the file URL as the media URI and the custom
     * flags value of 2. An exception ends the loop and returns what was built.
     */
    private static ArrayList<MediaMetadataCompat> getMediaDescriptionListFromPlaylists(List<PlaylistItem> playlistItems) {
        ArrayList<MediaMetadataCompat> metadataCompats = new ArrayList<>();

        try {

            for (PlaylistItem episode : playlistItems) {

                MediaMetadataCompat metadataCompat = new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, episode.getMediaId())
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, episode.getTitle())
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, episode.getImage())
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, episode.getImage())
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, episode.getDescription())
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, episode.getFile())
                        .putString("com.ixmeto.android.METADATA_KEY_FLAGS", String.valueOf(2))
                        .build();

                metadataCompats.add(metadataCompat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return metadataCompats;
    }

    /**
     * Reads the is_logged_in preference, which is false when never stored.
     */
    public static boolean isAuthenticated(Context context) {
        return Prefs.with(context).getBoolean("is_logged_in", false);
    }

    /**
     * Builds session metadata per podcast, with icon and album art chosen by publication weekday.
     * The date is reformatted to MMMM dd yyyy in UTC, turned into an English weekday, lowercased
     * and passed to getPodcatsThumbImageUrl; Mon, 05 Mar 18 becomes March 05 2018, then Monday,
     * then monday. The HTML description is reduced to plain text. If the weekday cannot be
     * derived, the null result throws at toLowerCase and the catch ends the loop with the items
     * built so far.
     */
    private static ArrayList<MediaMetadataCompat> getMediaDescriptionListFromPodcasts(ArrayList<PodcastFeedItem> podcastFeedItems) {
        ArrayList<MediaMetadataCompat> metadataCompats = new ArrayList<>();

        try {

            for (PodcastFeedItem podcastFeedItem : podcastFeedItems) {

                String url = podcastFeedItem.getEnclosure().getUrl();

                MediaMetadataCompat metadataCompat = new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, podcastFeedItem.getTitle())
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, getPodcatsThumbImageUrl(BaseActivity.context, getWeekDayFromUTCDate(getTextDateFromServerUTCTextDatePodcast(podcastFeedItem.getPublicationDate(), "EEE, dd MMM yy HH:mm:ss Z", "MMMM dd yyyy")).toLowerCase()))
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, getPodcatsThumbImageUrl(BaseActivity.context, getWeekDayFromUTCDate(getTextDateFromServerUTCTextDatePodcast(podcastFeedItem.getPublicationDate(), "EEE, dd MMM yy HH:mm:ss Z", "MMMM dd yyyy")).toLowerCase()))
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, String.valueOf(Html.fromHtml(podcastFeedItem.getDescription())))
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, url.replace(" ", "%20"))
                        .putString("com.ixmeto.android.METADATA_KEY_FLAGS", String.valueOf(2))
                        .build();

                metadataCompats.add(metadataCompat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return metadataCompats;
    }

    /**
     * Uses the same weekday artwork and %20-escaped enclosure URL as the metadata list. No media
     * ID is set here, and the description keeps its raw HTML. An exception stops the loop and
     * returns the items built so far.
     */
    public static ArrayList<PlaylistItem> getPlayListFromPodcasts(ArrayList<PodcastFeedItem> arrPodcast) {

        ArrayList<PlaylistItem> playlistItems = new ArrayList<>();

        try {
            for (PodcastFeedItem podcastFeedItem : arrPodcast) {
                String url = podcastFeedItem.getEnclosure().getUrl();

                PlaylistItem playlistItem = new PlaylistItem.Builder()
                        .image(getPodcatsThumbImageUrl(BaseActivity.context, getWeekDayFromUTCDate(getTextDateFromServerUTCTextDatePodcast(podcastFeedItem.getPublicationDate(), "EEE, dd MMM yy HH:mm:ss Z", "MMMM dd yyyy")).toLowerCase()))
                        .file(url.replace(" ", "%20"))
                        .title(podcastFeedItem.getTitle())
                        .description(podcastFeedItem.getDescription())
                        .build();

                playlistItems.add(playlistItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return playlistItems;
    }

    /**
     * Resolves what to play and reports it through the callback. It returns a downloaded file's
     * local path first, else a stored redirected URL when that is a network URL, else the result
     * of the getRedirectURl task. When the task fails, the callback gets false with
     * no_internet_available if there is no network and no_media_found otherwise.
     */
    public static void getActualPlayingPathofPodcast(PodcastFeedItem podcastFeedItem, final OnApiCalledCompleted onApiCalledCompleted) {


        if (checkIsPodcastDownaloded(podcastFeedItem)) {
            onApiCalledCompleted.onApiCallingCompted(true, getDownloadPathPodcast(podcastFeedItem));
        } else {

            if (isValueNull(podcastFeedItem.getRedirectedUrl()) || !URLUtil.isNetworkUrl(podcastFeedItem.getRedirectedUrl())) {

                getRedirectURl getRedirectURl = new getRedirectURl(podcastFeedItem, new OnApiCalledCompleted() {
                    @Override
                    public void onApiCallingCompted(boolean isSucess, Object object) {

                        if (isSucess) {
                            onApiCalledCompleted.onApiCallingCompted(true, (String) object);
                        } else {

                            if (!Utility.isNetworkAvailable(BaseActivity.context)) {
                                onApiCalledCompleted.onApiCallingCompted(false, BaseActivity.context.getString(R.string.no_internet_available));
                            } else {
                                onApiCalledCompleted.onApiCallingCompted(false, BaseActivity.context.getString(R.string.no_media_found));
                            }

                        }

                    }
                });
                getRedirectURl.execute();

            } else {
                onApiCalledCompleted.onApiCallingCompted(true, podcastFeedItem.getRedirectedUrl());
            }
        }
    }

    /**
     * A podcast counts as downloaded when a row with its guid exists and its progress is exactly
     * 100. The path then comes from PodcastDownloadManager by the row's download-manager ID. Any
     * other case, or an exception, returns an empty string. It uses BaseActivity's static context,
     * so that must already be set.
     */
    public static String getDownloadPathPodcast(PodcastFeedItem podcastFeedItem) {
        try {
            SqliteDbHelper sqliteDbHelper = new SqliteDbHelper(BaseActivity.context);
            sqliteDbHelper.open();

            if (sqliteDbHelper.checkExitsDownloadAudioContentByParticularId("guid", podcastFeedItem.getGuide()) && sqliteDbHelper.getParticularDownloadPodacstContentProgress(podcastFeedItem.getGuide()) == 100) {

                DownloadAudioModel downloadAudioModel = sqliteDbHelper.getParticularDownloadAudioContentByUId(podcastFeedItem.getGuide());

                if (downloadAudioModel != null) {
                    //This Podcast is downloaded.
                    String path = PodcastDownloadManager.getFilePathfromDownload(downloadAudioModel.getDmId());
                    sqliteDbHelper.close();
                    return path;
                }
            }

            sqliteDbHelper.close();

        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * Applies the same guid-and-progress-100 test as getDownloadPathPodcast and returns only the
     * yes or no. An exception, such as a database failure, returns false, which callers treat as
     * not downloaded.
     */
    public static boolean checkIsPodcastDownaloded(PodcastFeedItem podcastFeedItem) {

        try {
            SqliteDbHelper sqliteDbHelper = new SqliteDbHelper(BaseActivity.context);
            sqliteDbHelper.open();

            if (sqliteDbHelper.checkExitsDownloadAudioContentByParticularId("guid", podcastFeedItem.getGuide()) && sqliteDbHelper.getParticularDownloadPodacstContentProgress(podcastFeedItem.getGuide()) == 100) {

                sqliteDbHelper.close();
                return true;
            }

            sqliteDbHelper.close();

        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Formats a duration, rounding up to the next minute when more than 30 seconds remain. 0 gives
     * a single space, 20 gives 20s, 45 gives 1m, 90 gives 1m, 91 gives 2m, 3600 gives 1h with a
     * trailing space, 3631 gives 1h 1m, and 3725 gives 1h 2m.
     */
    public static String formatHoursAndMinutes(int totalSecs) {
        int hours = totalSecs / 3600;
        int minutes = (totalSecs % 3600) / 60;
        int seconds = totalSecs % 60;

        if (totalSecs == 0) {
            return " ";
        } else if (hours == 0) {
            if (seconds > 30) {
                return (minutes + 1) + "m";
            } else {
                if (minutes == 0) {
                    if (seconds <= 30) {
                        return seconds + "s";
                    } else {
                        return " ";
                    }
                } else {
                    return minutes + "m";
                }
            }
        } else {
            if (minutes == 0) {
                if (seconds > 30) {
                    return hours + "h 1m";
                } else {

                    return hours + "h ";
                }
            } else {
                if (seconds > 30) {
                    return hours + "h " + (minutes + 1) + "m";
                } else {
                    return hours + "h " + minutes + "m";
                }
            }
        }

    }

    /**
     * Shows the paywall dialog. If subscription credentials are stored but the user is not logged
     * in, openUserExpiredDialog opens instead, by the same rule isNotSubscribed uses. The dialog
     * is 80% of the screen width, so 864 px on a 1080 px screen. The context must be a
     * BaseActivity because the buttons switch its fragments.
     */
    public static void openNotAuthenticatedUserDialog(Context context) {

        if (context == null) {
            return;
        }

        String userName = Prefs.with(context).getString("subscription_user_name", "");
        String userPassword = Prefs.with(context).getString("subscription_user_password", "");

        if (userName.length() != 0 && userPassword.length() != 0 && !Prefs.with(context).getBoolean("is_logged_in", false)) {
            openUserExpiredDialog(context);
            return;
        }


        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_not_authenticated_user);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout((int) (Utility.getScreenWidth((Activity) context) * .8), ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setDimAmount(0.8f);

        // Taps on the outer container and on the scroll area also dismiss the dialog.
        dialog.findViewById(R.id.relNotAuthDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.linNotAuthDialogScroll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.txtLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                ((BaseActivity) context).switchContent(new LoginFragment(), true, "sign_in_main_fragment");
            }
        });

        dialog.findViewById(R.id.txtSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The sign-up tap is logged with the analytics helper before navigating.
                iHeartAnalytics.signUpFromPayWallTappedEvent(context);
                callSignUpFragment(context);

            }
        });

        dialog.findViewById(R.id.txtNotNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iHeartAnalytics.notNowFromPayWallTappedEvent(context);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.txtLearnMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                ((BaseActivity) context).switchContent(new AppWallFragment(), true, "app_wall_fragment");

            }
        });

        // The dialog is shown only while the activity is not finishing, and any exception from
        // show is printed.
        try {
            if (!((Activity) context).isFinishing())
                dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when subscription credentials are stored but is_logged_in is false. Nothing stored, or
     * a logged-in user, gives false.
     */
    public static boolean isNotSubscribed(Context context) {

        String userName = Prefs.with(context).getString("subscription_user_name", "");
        String userPassword = Prefs.with(context).getString("subscription_user_password", "");

        return  userName.length() != 0 && userPassword.length() != 0 && !Prefs.with(context).getBoolean("is_logged_in", false);
    }

    /**
     * Width in pixels of the default display, used to size dialogs to 80% of it.
     */
    public static int getScreenWidth(Activity activity) {

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);

        return size.x;
    }

    /**
     * Returns the MD5 digest of the password as 32 lowercase hex characters. Masking with 0xff
     * turns a negative byte into 0 to 255 before conversion, so -1 becomes ff rather than
     * ffffffff. The loop pads single digits, so 0x0a becomes 0a. The bytes come from the default
     * charset; if MD5 is unavailable, an empty string is returned.
     */
    public static String convertStringPasswordToMD5(String userPassword) {

        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(userPassword.getBytes());

            byte[] mdbytes = md.digest();

            //convert the byte to hex format
            StringBuilder sb = new StringBuilder();

            for (byte mdbyte : mdbytes) {

                String string = Integer.toHexString(mdbyte & 0xff);

                while (string.length() < 2) {

                    string = "0" + string;

                }

                sb.append(string);
            }

            userPassword = sb.toString();

            return userPassword;


        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Labels the category view from the group ID. Known IDs set only the text and leave visibility
     * unchanged; any other ID hides the view with GONE.
     */
    public static void setItemCategory(Context context, TextView txtDittocam, String groupID) {

        switch (groupID) {
            case "23":
                txtDittocam.setText(context.getString(R.string.audio));
                break;
            case "37":
                txtDittocam.setText(context.getString(R.string.audio_clips));
                break;
            case "43265":
                txtDittocam.setText(context.getString(R.string.free_video));
                break;
            case "75924":
                txtDittocam.setText(context.getString(R.string.video_clips));
                break;
            case "5":
                txtDittocam.setText(context.getString(R.string.dittocam));
                break;

            case "6":
                txtDittocam.setText(context.getString(R.string.morning_update));
                break;

            case "38":
                txtDittocam.setText(context.getString(R.string.parodides));
                break;
            default:
                txtDittocam.setVisibility(View.GONE);
        }
    }

    /**
     * Parses dates with a four-digit year, such as Mon, 05 Mar 2018 14:00:00 +0000, in English.
     * The offset in the text decides the instant, and a failure gives 0.
     */
    public static Long getMillisFromStringDate(String dateString) {

        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;

        try {
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date != null ? date.getTime() : 0;
    }

    /**
     * Parses an ISO-style timestamp with milliseconds and a zone offset for video dates; a failure
     * gives 0.
     */
    public static Long getMillisFromStringDateVideo(String dateString) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;

        try {
            date = formatter.parse(dateString);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date != null ? date.getTime() : 0;
    }

    /**
     * Shifts the instant by the difference between the two zones' total offsets at that date. If
     * the input's UTC fields held the wall-clock time in fromTZ, the result's UTC fields show the
     * wall-clock time in toTZ. From UTC to a zone at UTC-5 without daylight saving, the offset is
     * -5 h, so 12:00 becomes 07:00.
     */
    public static Date convertTimeZone(Date date, TimeZone fromTZ, TimeZone toTZ) {
        long fromTZDst = getTimeZoneUTCAndDSTOffset(date, fromTZ);
        long toTZDst = getTimeZoneUTCAndDSTOffset(date, toTZ);
        long offset = (toTZDst - fromTZDst);
        long fromTime = date.getTime();
        return new Date(fromTime + offset);
    }

    /**
     * Raw offset plus the DST saving when the date falls in daylight time. New York in July gives
     * -5 h + 1 h = -4 h.
     */
    private static long getTimeZoneUTCAndDSTOffset(Date date, TimeZone tz) {
        long timeOffset = 0;
        if (tz.inDaylightTime(date)) {
            timeOffset = tz.getDSTSavings();
        }
        timeOffset += tz.getRawOffset();
        return timeOffset;
    }

    /**
     * Parses the EEEE MMM dd yyyy day keys produced by getTextDateFromServerUTCTextDatePodcast
     * back to UTC midnight millis. This gives the day-level ordering used by the podcast sorters;
     * a failure gives 0.
     */
    public static Long getMillisFromStringDatePodcast(String dateString) {

        SimpleDateFormat formatter = new SimpleDateFormat("EEEE MMM dd yyyy", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;

        try {
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date != null ? date.getTime() : 0;
    }

    /**
     * Toggles a favorite. The key is the numeric node ID for a transcript, or the episode ID
     * otherwise, paired with its type. Any other object type fails the Episode cast and, like a
     * non-numeric ID, shows the error dialog. An existing row is deleted; otherwise the item is
     * stored as Gson JSON with its ID and type. Database exceptions are printed.
     */
    public static void manageFavorite(Context context, Object mContent) {

        int uId, type;

        try {
            if (mContent instanceof TranscriptFeedItem) {
                uId = Integer.parseInt(((TranscriptFeedItem) mContent).getNodeId());
                type = Constant.TYPE_TRANSCRIPT;
            } else {
                uId = Integer.parseInt(((Episode) mContent).getEpisodeId());
                type = Constant.TYPE_EPISODE;
            }

        } catch (Exception exception) {
            showAlertDialoge(context, "Error occurred, Please try again.");
            return;
        }

        SqliteDbHelper sqliteDbHelper = new SqliteDbHelper(context);

        try {
            sqliteDbHelper.open();

            Cursor cursor = sqliteDbHelper.getParticularFavoriteEntryByUIdAndType(uId, type);

            if (cursor.getCount() > 0) {
                sqliteDbHelper.deleteParticularFavoriteEntryByUIdAndType(uId, type);
            } else {

                FavoriteModel favoriteModel = new FavoriteModel();
                favoriteModel.setUid(uId);
                favoriteModel.setData(new Gson().toJson(mContent));
                favoriteModel.setType(type);
                sqliteDbHelper.insertFavoriteEntry(favoriteModel);
            }

            cursor.close();
            sqliteDbHelper.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void isAlreadyBookmarked(Context context, Object mContent, ImageView ivBookmark) {
        isAlreadyBookmarked(context, mContent, ivBookmark, false);
    }

    /**
     * Reflects the favorite state on the icon. With isDrawable false the drawable resource is
     * swapped; with true, the existing drawable is tinted blue or light white via SRC_ATOP. If the
     * ID cannot be parsed, the lookup runs with the zero defaults for ID and type.
     */
    public static void isAlreadyBookmarked(Context context, Object mContent, ImageView ivBookmark, boolean isDrawable) {

        int uId = 0, type = 0;

        try {
            if (mContent instanceof TranscriptFeedItem) {

                try {
                    uId = Integer.parseInt(((TranscriptFeedItem) mContent).getNodeId());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                type = Constant.TYPE_TRANSCRIPT;
            } else {
                uId = Integer.parseInt(((Episode) mContent).getEpisodeId());
                type = Constant.TYPE_EPISODE;
            }
        } catch (Exception ignored) {

        }

        SqliteDbHelper sqliteDbHelper = new SqliteDbHelper(context);

        try {
            sqliteDbHelper.open();

            Cursor cursor = sqliteDbHelper.getParticularFavoriteEntryByUIdAndType(uId, type);

            if (cursor.getCount() > 0) {

                if (!isDrawable)
                    ivBookmark.setImageResource(R.drawable.ic_bookmark_icon);
                else
                    ivBookmark.setColorFilter(context.getResources().getColor(R.color.colorBlue), PorterDuff.Mode.SRC_ATOP);

            } else {
                if (!isDrawable)
                    ivBookmark.setImageResource(R.drawable.ic_unbookmarked_icon);
                else
                    ivBookmark.setColorFilter(context.getResources().getColor(R.color.light_white), PorterDuff.Mode.SRC_ATOP);
            }

            cursor.close();
            sqliteDbHelper.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a banner with a default request that carries no targeting.
     */
    public static void loadAdd(Context context, AdView adViewBanner) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adViewBanner.loadAd(adRequest);
    }

    /**
     * Loads a publisher banner and attaches a listener whose callbacks only log the ad lifecycle
     * events.
     */
    public static void loadAdd(Context context, PublisherAdView publisherAdView) {
        PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder().build();
        publisherAdView.loadAd(publisherAdRequest);
        publisherAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Logger.d("onAdLoaded", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.d("onAdFailedToLoad", "onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
                Logger.d("onAdOpened", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Logger.d("onAdLeftApplication", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Logger.d("onAdClosed", "onAdClosed");
            }
        });
    }

    /**
     * Shows the message dialog. When isConfirmNeed is false, the cancel button is hidden and the
     * OK label stays as the layout defines it. OK calls back with true and cancel with false, both
     * with an empty string, before dismissing. Back presses and outside touches dismiss it without
     * a callback. If a message is already showing, the call returns at once and this message is
     * dropped.
     */
    public static void showAlertDialogeWithConfirmation(Context context, String message, boolean isConfirmNeed, String btnConfirm, String btnCancel, final OnApiCalledCompleted onApiCalledCompleted) {

        if (dialogMessage != null && dialogMessage.isShowing())
            return;

        try {
            dialogMessage = new Dialog(context);
            dialogMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogMessage.setCancelable(true);
            dialogMessage.setCanceledOnTouchOutside(true);
            dialogMessage.setContentView(R.layout.dialog_message);
            dialogMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txtMessage = dialogMessage.findViewById(R.id.txtDialogMessage);

            txtMessage.setText(message);


            TextView txtDialogOk = dialogMessage.findViewById(R.id.txtDialogOk);
            TextView txtDialogCancel = dialogMessage.findViewById(R.id.txtDialogCancel);

            if (isConfirmNeed) {
                txtDialogCancel.setVisibility(View.VISIBLE);
                txtDialogOk.setText(btnConfirm);
                txtDialogCancel.setText(btnCancel);
            } else {
                txtDialogCancel.setVisibility(View.GONE);
            }

            txtDialogOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onApiCalledCompleted != null) {
                        onApiCalledCompleted.onApiCallingCompted(true, "");
                    }
                    dialogMessage.dismiss();
                }
            });

            txtDialogCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onApiCalledCompleted != null) {
                        onApiCalledCompleted.onApiCallingCompted(false, "");
                    }
                    dialogMessage.dismiss();
                }
            });

            dialogMessage.show();

        } catch (Exception ignored) {

        }
    }

    /**
     * Single-button form with no callback; the OK label comes from the layout.
     */
    public static void showAlertDialoge(Context context, String msg) {

        showAlertDialogeWithConfirmation(context, msg, false, "", "", null);

    }

    /**
     * Formats milliseconds as mm:ss under an hour and hh:mm:ss otherwise, with two digits per
     * field. 65,000 gives 01:05, and 3,725,000 gives 01:02:05. Hours wrap modulo 24, so 25 hours
     * renders as 01:00:00.
     */
    @SuppressLint("DefaultLocale")
    public static String getFormatedTime(long duration) {

        DecimalFormat decimalFormat = new DecimalFormat("00");

        int sec = (int) (duration / SECOND_MILLIS) % 60;
        int min = (int) ((duration / MINUTE_MILLIS) % 60);
        int hours = (int) ((duration / HOUR_MILLIS) % 24);

        if (hours == 0) {
            return decimalFormat.format(min) + ":" + decimalFormat.format(sec);
        } else if (hours == 0 && duration == 0) {
            return decimalFormat.format(sec);
        } else {
            return decimalFormat.format(hours) + ":" + decimalFormat.format(min) + ":" + decimalFormat.format(sec);
        }

    }

    /**
     * Delegates to isTooLarge, which acts on the text already in the TextView after its next
     * layout pass.
     */
    public static void makeTextEllipsis(String desc, TextView textView, boolean requiresEllipsis) {

        isTooLarge(textView);

    }

    /**
     * Compares the laid-out text with desc, converted from HTML when isEllipsized is true. When
     * desc is longer, it cuts the shown text back to its last space and appends an ellipsis; with
     * no layout yet it only logs.
     */
    private static void ellipsisStoryTitle(String desc, TextView textView, Layout layout, boolean isEllipsized) {

        if (isEllipsized)
            desc = Html.fromHtml(desc).toString();

        if (layout != null) {

            try {
                int start = layout.getLineStart(0);
                int end = layout.getLineEnd(textView.getLineCount() - 1);
                String textViewTextSubstring = textView.getText().toString().substring(start, end);
                Logger.e(TAG, "ellipsisString : " + textViewTextSubstring.trim());
                Logger.e(TAG, "start : " + start + " , end : " + end + " , length : " + desc.length());
                if (desc.length() > textViewTextSubstring.length()) {
                    textViewTextSubstring = textViewTextSubstring.trim().substring(0, textViewTextSubstring.trim().lastIndexOf(" "));
                    Logger.e(TAG, textViewTextSubstring.trim());
                    textView.setText(textViewTextSubstring.trim() + " ...");
                } else {
                    Logger.e(TAG, "Text is not ellipsized.");
                }
            } catch (Exception e) {
                Logger.e(TAG, e.getLocalizedMessage());
            }
        } else {
            Logger.e(TAG, "Layout instance is null.");
        }
    }

    /**
     * Adds a one-shot layout listener that waits until the TextView has a Layout, removes itself,
     * then checks the last line's ellipsis count. If characters were ellipsized, it keeps the text
     * minus that count, cuts back to the last space and appends an ellipsis. A 100-character text
     * with 20 ellipsized keeps up to 80 characters and ends on a word boundary. If there is no
     * space, substring throws and the text is left as laid out.
     */
    public static void isTooLarge(final TextView text) {

        try {
            text.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Layout layout = text.getLayout();

                    if (layout != null) {

                        // Removed before setText, because setting text triggers another layout
                        // pass that would otherwise run this listener again on the shortened text.
                        text.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        int lines = layout.getLineCount();

                        if (lines > 0) {

                            int ellipsisCount = -1;

                            try {
                                ellipsisCount = layout.getEllipsisCount(lines - 1);

                                if (ellipsisCount > 0) {
                                    String particularString = text.getText().toString();

                                    int counetLatter = particularString.length() - ellipsisCount;

                                    String firstTrimString = text.getText().toString().trim().substring(0, counetLatter);

                                    firstTrimString = firstTrimString.substring(0, firstTrimString.lastIndexOf(" "));

                                    text.setText(firstTrimString + " ...");

                                }

                            } catch (Exception ignored) {
                            }

                        }
                    }
                }
            });

        } catch (Exception e) {

        }

    }

    /**
     * Returns the type of the first connected network named WIFI or MOBILE, in getAllNetworkInfo
     * order. It returns NONE when isNetworkAvailable fails or neither type is connected.
     */
    public static int getNetworkSource(Context context) {

        // 0 : No internet available
        // 1 : WIFI
        // 2 : cellular Network

        int networkSource = Constant.NETWORKSOURSE_NONE;

        if (isNetworkAvailable(context)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] networkInfos;

            networkInfos = connectivityManager.getAllNetworkInfo();

            for (NetworkInfo networkInfo : networkInfos) {
                if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                    if (networkInfo.isConnected())
                        return Constant.NETWORKSOURSE_WIFI;
                } else if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                    if (networkInfo.isConnected())
                        return Constant.NETWORKSOURSE_MOBILE;
                }
            }
        }

        return networkSource;

    }

    /**
     * Reparses a date between two caller patterns using the default locale and zone. 2018-03-05
     * converted from yyyy-MM-dd to dd/MM/yyyy gives 05/03/2018.
     */
    public static String changeDateFormat(String strDate, String patternInput, String patternOutput) {

        DateFormat inputFormat = new SimpleDateFormat(patternInput);
        DateFormat outputFormat = new SimpleDateFormat(patternOutput);
        Date date = null;
        try {
            date = inputFormat.parse(strDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputFormat.format(date);
    }


    /**
     * Picks the share intro line for a group ID. A blank or null ID becomes 0 and, like any
     * unlisted ID, gives an empty intro, so shareStory then shares just the link.
     */
    public static String getIntroMessage(String groupID) {

        if (isValueNull(groupID))
            groupID = "0";

        String introMessage = "";

        switch (groupID) {

            case "23":
                introMessage = "Hey! Check out this show audio I just listened to in the new Daily Talk App...\n";
                break;

            case "43265":
                introMessage = "Hey! Check out this free video I just watched on the new Daily Talk App...\n";
                break;

            case "5":
                introMessage = "Hey! Check out this Dittocam I just watched on the new Daily Talk App...\n";
                break;

            case "38":
                introMessage = "Hey! Check out this Parody I just watched on the new Daily Talk App...\n";
                break;

            case "37":
                introMessage = "Hey! Check out this audio clip I just listened to on the new Daily Talk App...\n";
                break;

            case "75924":
                introMessage = "Hey! Check out this video clip I just watched on the new Daily Talk App...\n";
                break;

            case "6":
                introMessage = "Hey! Check out this Morning Update I just watched on the new Daily Talk App...\n";
                break;

        }

        return introMessage;
    }


    /**
     * Wraps the text in a marquee scrolling at speed 3, applies the ticker page template, and
     * loads it with an empty base URL and 70% text zoom. JavaScript is turned on, and link taps go
     * through MyWebViewClient, which opens them outside the WebView.
     */
    public static void setTickerText(final Context context, WebView webView, String string) {

        string = "<marquee scrollamount=\"3\">" + string + "</marquee>";

        string = Utility.getTickerText(string);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient(context));
        webView.loadDataWithBaseURL("", string, "text/html", "utf-8", "");
        webView.getSettings().setTextZoom(70);

    }

    /**
     * Hands each navigation from the page to an ACTION_VIEW intent and returns true, so the
     * WebView itself does not load the URL.
     */
    private static class MyWebViewClient extends WebViewClient {

        Context context;

        public MyWebViewClient(final Context context) {
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            return true;
        }

    }

    /**
     * Maps a platform code to a display name, matching exactly and case-sensitively. Unknown codes
     * give an empty string, and a null code throws, as a switch on a null String does.
     */
    public static String getSubscriptionPlatform(String platform) {
        switch (platform) {
            case "apple":
                return "Apple App Store";

            case "google":
                return "Google Play Store";

            case "PCD":
                return "DailyTalk.example";

            default:
                return "";
        }

    }

    /**
     * The span runs from the first occurrence of fillString to the end of its last one, so with a
     * single occurrence only that word is clickable. In "Read our Terms" with fillString Terms,
     * the span is 9 to 14. LinkMovementMethod routes taps to the ClickableSpan.
     */
    public static TextView createLink(TextView textView, String comlete, String fillString, ClickableSpan clickableSpan) {

        SpannableString ss = new SpannableString(comlete);
        ss.setSpan(clickableSpan, comlete.indexOf(fillString), comlete.lastIndexOf(fillString)
                        + fillString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }

    /**
     * Maps a group ID to the local tag used in access checks. Tag 2, for group 43265, is the one
     * playable without login in gotoFullVideoScreen and openFullVideoPage. A null episode, a blank
     * ID or an unknown ID gives -1.
     */
    public static int getLocalTagFromGroupId(Episode episode) {

        if (episode == null)
            return -1;

        if (isValueNull(episode.getGroupId()))
            return -1;

        switch (episode.getGroupId()) {
            case "23":
                return 1;

            case "43265":
                return 2;

            case "5":
                return 3;

            case "75924":
                return 5;

            case "37":
                return 6;

            case "6":
                return 7;

            case "38":
                return 8;

            default:
                return -1;
        }

    }

    /**
     * Inverse lookup from the exact, case-sensitive category name to its group ID. Unknown or
     * blank names give -1.
     */
    public static String getGroupIDFromCategory(String category) {

        if (category == null)
            return "-1";

        if (isValueNull(category))
            return "-1";

        switch (category) {
            case "Free Video":
                return "43265";

            case "Dittocam":
                return "5";

            case "Audio":
                return "23";

            case "Audio Clips":
                return "37";

            case "Video Clips":
                return "75924";

            case "Morning Update":
                return "6";

            case "Parodies":
                return "38";

            default:
                return "-1";
        }

    }

    /**
     * Classifies a podcast by the last character of its title: e gives Morning Update, 1 to 3 give
     * Hour 1 to Hour 3, and anything else returns the title unchanged. Any title ending in e is
     * classified as Morning Update, which isNeedToDisplayPaywall treats as free.
     */
    public static String getPodcastTitle(String mPodcastName) {

        String index = mPodcastName.substring(mPodcastName.length() - 1, mPodcastName.length());

        switch (index) {
            case "e":
                mPodcastName = "Morning Update";
                break;

            case "1":
                mPodcastName = "Hour 1";
                break;

            case "2":
                mPodcastName = "Hour 2";
                break;

            case "3":
                mPodcastName = "Hour 3";
                break;

        }

        return mPodcastName;
    }

    /**
     * Groups the most recent podcasts by day. The first pass collects up to five distinct UTC day
     * keys, in list order, from items of the by-date type. The second pass gathers, for each key,
     * the matching by-date items in list order. With a list sorted newest first, the result is one
     * RecentPodcastModel per day for the first five days. The elapsed time is logged.
     */
    public static ArrayList<RecentPodcastModel> makeListsDataForRecentPodcasts(ArrayList<PodcastFeedItem> arrPodcast) {

        Long millis = System.currentTimeMillis();

        ArrayList<String> day = new ArrayList<>();

        for (int i = 0; i < arrPodcast.size(); i++) {
            PodcastFeedItem podcastFeedItem = arrPodcast.get(i);

            if (podcastFeedItem.getType() == Constant.PODCAST_TYPE_PODCAST_BY_DATE) {

                String date = getTextDateFromServerUTCTextDatePodcast(podcastFeedItem.getPublicationDate(), "EEE, dd MMM yy HH:mm:ss Z", "EEEE MMM dd yyyy");
                Logger.e("date : ", date);

                if (!day.contains(date))
                    day.add(date);

                if (day.size() == 5) {
                    break;
                }
            } else {
                continue;
            }
        }

        ArrayList<RecentPodcastModel> recentPodcastModels = new ArrayList<>();

        for (int i = 0; i < day.size(); i++) {

            String day_ = day.get(i);

            ArrayList<PodcastFeedItem> arrDayPodcast = new ArrayList<>();

            for (int j = 0; j < arrPodcast.size(); j++) {
                PodcastFeedItem podcastFeedItem = arrPodcast.get(j);

                if (podcastFeedItem.getType() == Constant.PODCAST_TYPE_PODCAST_BY_DATE) {

                    if (day_.equals(getTextDateFromServerUTCTextDatePodcast(podcastFeedItem.getPublicationDate(), "EEE, dd MMM yy HH:mm:ss Z", "EEEE MMM dd yyyy"))) {
                        arrDayPodcast.add(podcastFeedItem);
                    }

                    // Checked after each by-date item, so a day with seven episodes contributes
                    // its first five.
                    if (arrDayPodcast.size() == 5) {
                        break;
                    }
                } else {
                    continue;
                }
            }

            recentPodcastModels.add(new RecentPodcastModel(arrDayPodcast));
        }

        Long millis_ = System.currentTimeMillis();

        Logger.e("Time for Utility :: ", "" + (millis_ - millis));

        return recentPodcastModels;
    }

    /**
     * Returns the by-date items that fall outside the five day keys taken by
     * makeListsDataForRecentPodcasts, with a new empty item typed PODCAST_TYPE_RECENT inserted at
     * index 0. The first pass repeats the same day selection, so the two lists split the feed
     * without overlap. Items of other types are excluded from both.
     */
    public static ArrayList<PodcastFeedItem> makeArrayListForAdditionalPodcasts(ArrayList<PodcastFeedItem> arrPodcast) {
        ArrayList<PodcastFeedItem> arrPodcast_ = new ArrayList<>();

        ArrayList<String> day = new ArrayList<>();

        for (int i = 0; i < arrPodcast.size(); i++) {
            PodcastFeedItem podcastFeedItem = arrPodcast.get(i);

            if (podcastFeedItem.getType() == Constant.PODCAST_TYPE_PODCAST_BY_DATE) {

                String date = getTextDateFromServerUTCTextDatePodcast(podcastFeedItem.getPublicationDate(), "EEE, dd MMM yy HH:mm:ss Z", "EEEE MMM dd yyyy");
                Logger.e("dateadditionalpodcasts : ", date);

                if (!day.contains(date))
                    day.add(date);

                if (day.size() == 5) {
                    break;
                }
            } else {
                continue;
            }
        }

        for (int i = 0; i < arrPodcast.size(); i++) {
            PodcastFeedItem podcastFeedItem = arrPodcast.get(i);

            if (podcastFeedItem.getType() == Constant.PODCAST_TYPE_PODCAST_BY_DATE) {

                String date = getTextDateFromServerUTCTextDatePodcast(podcastFeedItem.getPublicationDate(), "EEE, dd MMM yy HH:mm:ss Z", "EEEE MMM dd yyyy");

                boolean add = true;

                for (int j = 0; j < day.size(); j++) {

                    if (day.get(j).equals(date)) {
                        add = false;
                        break;
                    }
                }

                if (add) {
                    arrPodcast_.add(podcastFeedItem);
                }


            } else {
                continue;
            }
        }

        PodcastFeedItem podcastFeedItem = new PodcastFeedItem();
        podcastFeedItem.setType(Constant.PODCAST_TYPE_RECENT);
        arrPodcast_.add(0, podcastFeedItem);
        return arrPodcast_;
    }

    /**
     * Follows redirects by hand: redirects are disabled on the connection, and a 301 or 302
     * recurses on the Location header until another status comes back. It returns that last URL.
     * StrictMode is first relaxed for the calling thread so the blocking network call is not
     * rejected on the main thread, and that policy stays in effect for the thread afterward.
     */
    public static String getFinalURL(String url) throws IOException {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        URL obj = new URL(url);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();
        con.setInstanceFollowRedirects(false);
        con.connect();
        con.getInputStream().close();

        if (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || con.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
            String redirectUrl = con.getHeaderField("Location");
            con.disconnect();
            return getFinalURL(redirectUrl);
        } else {
            con.disconnect();
            return url;
        }
    }

    /**
     * Sorts in place, newest day first. Both dates are reduced to UTC day keys and parsed back to
     * millis, so times within a day do not count. On the same day, titles ending in two digits
     * sort ascending (Hour 1, 2, 3), and other pairs sort descending by last character. With s1
     * ending in e and s2 ending in 1, the comparison of 1 to e is negative, so the Morning Update
     * entry comes before the hours.
     */
    public static void filterArrayList(ArrayList<PodcastFeedItem> arrPodcast) {
        Comparator<PodcastFeedItem> podcastFeedItemComparator = new Comparator<PodcastFeedItem>() {

            @Override
            public int compare(PodcastFeedItem s1, PodcastFeedItem s2) {

                String date2 = getTextDateFromServerUTCTextDatePodcast(s2.getPublicationDate(), "EEE, dd MMM yy HH:mm:ss Z", "EEEE MMM dd yyyy");
                String date1 = getTextDateFromServerUTCTextDatePodcast(s1.getPublicationDate(), "EEE, dd MMM yy HH:mm:ss Z", "EEEE MMM dd yyyy");

                int res = getMillisFromStringDatePodcast(date2).compareTo(getMillisFromStringDatePodcast(date1));

                if (res == 0) {

                    if (s2.getTitle() != null && s1.getTitle() != null) {

                        String a = s1.getTitle().substring(s1.getTitle().length() - 1);
                        String b = s2.getTitle().substring(s2.getTitle().length() - 1);

                        if ("1234567890".contains(a) && "1234567890".contains(b))
                            return a.compareTo(b);
                        else
                            return b.compareTo(a);
                    } else {
                        return 0;
                    }
                }

                return res;
            }


        };

        Collections.sort(arrPodcast, podcastFeedItemComparator);
    }

    /**
     * Applies the same ordering as filterArrayList to downloaded rows, reading each row's podcast
     * from its stored JSON. The JSON is parsed again on each access, several times per comparison.
     */
    public static void filterArrayListForDownloadedPodcast(ArrayList<DownloadAudioModel> arrPodcast) {
        Comparator<DownloadAudioModel> podcastFeedItemComparator = new Comparator<DownloadAudioModel>() {

            @Override
            public int compare(DownloadAudioModel s1, DownloadAudioModel s2) {

                String date2 = getTextDateFromServerUTCTextDatePodcast(Utility.getPodcastFeedItemModelFromGson(s2).getPublicationDate(), "EEE, dd MMM yy HH:mm:ss Z", "EEEE MMM dd yyyy");
                String date1 = getTextDateFromServerUTCTextDatePodcast(Utility.getPodcastFeedItemModelFromGson(s1).getPublicationDate(), "EEE, dd MMM yy HH:mm:ss Z", "EEEE MMM dd yyyy");

                int res = getMillisFromStringDatePodcast(date2).compareTo(getMillisFromStringDatePodcast(date1));

                if (res == 0) {

                    if (Utility.getPodcastFeedItemModelFromGson(s2).getTitle() != null && Utility.getPodcastFeedItemModelFromGson(s1).getTitle() != null) {

                        String a = Utility.getPodcastFeedItemModelFromGson(s1).getTitle().substring(Utility.getPodcastFeedItemModelFromGson(s1).getTitle().length() - 1);
                        String b = Utility.getPodcastFeedItemModelFromGson(s2).getTitle().substring(Utility.getPodcastFeedItemModelFromGson(s2).getTitle().length() - 1);

                        if ("1234567890".contains(a) && "1234567890".contains(b))
                            return a.compareTo(b);
                        else
                            return b.compareTo(a);
                    } else {
                        return 0;
                    }
                }

                return res;
            }


        };

        Collections.sort(arrPodcast, podcastFeedItemComparator);
    }

    /**
     * Deserializes the stored JSON into a PodcastFeedItem with Gson.
     */
    private static PodcastFeedItem getPodcastFeedItemModelFromGson(DownloadAudioModel downloadAudioModel) {
        return new Gson().fromJson(downloadAudioModel.getData(), PodcastFeedItem.class);
    }

    /**
     * Logged-in users never see the paywall. Otherwise a blank title shows it, a title that
     * getPodcastTitle classifies as Morning Update is free, and other titles are paywalled.
     */
    public static boolean isNeedToDisplayPaywall(Context context, PodcastFeedItem podcastFeedItem) {

        if(Prefs.with(context).getBoolean("is_logged_in", false)){
            return false;
        } else {
            if (isValueNull(podcastFeedItem.getTitle())) {
                return true;
            } else {

                if (getPodcastTitle(podcastFeedItem.getTitle()).equals("Morning Update")) {
                    return false;
                } else {
                    return true;
                }

            }
        }

    }

    /**
     * Parses a MMMM dd yyyy string with the default locale and zone and returns the English full
     * weekday name. March 05 2018 gives Monday, and a failure returns null.
     */
    public static String getWeekDayFromUTCDate(String date) {

        String day_ = null;
        try {
            Date date_ = new SimpleDateFormat("MMMM dd yyyy").parse(date);
            day_ = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(date_);

        } catch (Exception ignored) {

        }

        return day_;
    }

    /**
     * Chooses podcast artwork by lowercase weekday. It uses the URL saved under that day's
     * preference key, or a built-in fallback when that is missing or blank. Weekend and
     * unrecognised days get the same fallback as monday, and a null day throws in the switch.
     */
    public static String getPodcatsThumbImageUrl(Context context, String date) {

        String imageUrl = "";

        switch (date) {

            case "monday":
                imageUrl = Prefs.with(context).getString("monday", "");
                imageUrl = isValueNull(imageUrl) ? "https://images.example/v3/re/new_assets/b8224555-661b-41b7-b37e-3175efea407a" : imageUrl;
                break;

            case "tuesday":
                imageUrl = Prefs.with(context).getString("tuesday", "");
                imageUrl = isValueNull(imageUrl) ? "https://images.example/v3/re/new_assets/27b64e34-dcf9-4a0c-bb23-16f7ef1ee350" : imageUrl;
                break;

            case "wednesday":
                imageUrl = Prefs.with(context).getString("wednesday", "");
                imageUrl = isValueNull(imageUrl) ? "https://images.example/v3/re/new_assets/29dbe636-5a2f-431a-a888-1c7fb2fae0c0" : imageUrl;
                break;

            case "thursday":
                imageUrl = Prefs.with(context).getString("thursday", "");
                imageUrl = isValueNull(imageUrl) ? "https://images.example/v3/re/new_assets/a67a4c55-e26d-4b9c-b46f-04e7a8818ee1" : imageUrl;
                break;

            case "friday":
                imageUrl = Prefs.with(context).getString("friday", "");
                imageUrl = isValueNull(imageUrl) ? "https://images.example/v3/re/new_assets/ca4a6096-750c-4cc2-ae13-1e301bafff00" : imageUrl;
                break;
            default:
                imageUrl = "https://images.example/v3/re/new_assets/b8224555-661b-41b7-b37e-3175efea407a";

        }

        return imageUrl;
    }

    /**
     * Shares the transcript guide link prefixed by the group's intro line. Without a transcript
     * item, or with a blank guide, it shares the generic app message instead.
     */
    public static void shareStory(Context context, Episode episode) {


        if (episode.getTranscriptFeedItem() != null) {
            String url = episode.getTranscriptFeedItem().getGuide();

            if (isValueNull(url)) {
                shareTextFromApp(context, "Hey, check out the new Daily Talk App https://play.google.com/store/apps/details?id=com.example.dailytalk&hl=en");
            } else {
                shareTextFromApp(context, getIntroMessage(episode.getGroupId()) + url);
            }
        } else {
            shareTextFromApp(context, "Hey, check out the new Daily Talk App https://play.google.com/store/apps/details?id=com.example.dailytalk&hl=en");
        }
    }

    /**
     * Asks the billing service, at API version 3, whether subscriptions are supported for this
     * package; response 0 means OK. A RemoteException is printed and reported as not supported.
     */
    public static boolean isInAppBillingSupported(IInAppBillingService mService, Activity mContext) {
        boolean flag = false;
        try {
            int response = mService.isBillingSupported(3, mContext.getPackageName(), "subs");
            if (response == 0) {
                flag = true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Opens ChooseSubscriptionFragment with the from-confirm flag off, added to the back stack. It
     * then hides the audio controls and dismisses the player, ignoring failures in those last two
     * calls.
     */
    public static void callSignUpFragment(Context context) {

        String userName = Prefs.with(context).getString("subscription_user_name", "");
        String userPassword = Prefs.with(context).getString("subscription_user_password", "");
        String userEmail = Prefs.with(context).getString("subscription_user_email", "");
        String userStatus = Prefs.with(context).getString("subscription_user_status", "");

        if(isValueNull(userName) && isValueNull(userPassword)){
            ChooseSubscriptionFragment chooseSubscriptionFragment = new ChooseSubscriptionFragment();
            chooseSubscriptionFragment.setFromConformSubscriptionFragment(false);
            ((BaseActivity) context).switchContent(chooseSubscriptionFragment, true, "choose_subscription_fragment");

        } else {

            ChooseSubscriptionFragment chooseSubscriptionFragment = new ChooseSubscriptionFragment();
            chooseSubscriptionFragment.setFromConformSubscriptionFragment(false);
            ((BaseActivity) context).switchContent(chooseSubscriptionFragment, true, "choose_subscription_fragment");

        }

        try {
            ((BaseActivity) context).setAudioVisibility((Activity) context, false);
            ((BaseActivity) context).dismissPlayer();
        } catch (Exception ignored){

        }
    }

    /**
     * Clears the BaseActivity fragment stack, then opens ProfileActivity unless the context
     * already is one. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward instead
     * of stacking a new one.
     */
    public static void callProfilePage(Context context) {
        ((BaseActivity) context).cleareStackFragement();
        if (!(context instanceof ProfileActivity)) {
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }
    }

    //For converting bytes into hex value
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte aData : data) {
            // Writes the high nibble and then the low nibble of each byte as lowercase hex; the
            // do-while runs twice as two_halfs goes from 0 to 1. Byte 0xA3 gives a, then 3.
            // Masking with 0x0F after the shift discards the sign-extended bits, so negative bytes
            // still yield a single hex digit per nibble.
            int halfbyte = (aData >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = aData & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    //Using this function to convert text into sha1 hex format
    public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1");
        byte[] sha1hash;
        // ISO-8859-1 encodes one byte per character, so text.length() matches the byte count
        // passed to update; characters above U+00FF become ? first. The 20-byte digest becomes 40
        // hex characters.
        md.update(text.getBytes("iso-8859-1"), 0, text.length());
        sha1hash = md.digest();
        return convertToHex(sha1hash);
    }

    /**
     * True only when four conditions hold: the stored feed item is in podcast mode with a
     * non-empty list, the player view exists, its playlist is non-empty, and the item at the
     * stored current position has the same guide. Any exception, such as a position outside the
     * list, gives false.
     */
    public static boolean isPodcastRunning(PodcastFeedItem mPodcastFeedItem) {
        try {
            if (BaseActivity.clsFullEpisodeFeedItem != null && BaseActivity.mPlayerView != null) {

                if (BaseActivity.clsFullEpisodeFeedItem.isPodcast() && BaseActivity.clsFullEpisodeFeedItem.getArrPodcast() != null && BaseActivity.clsFullEpisodeFeedItem.getArrPodcast().size() > 0 && BaseActivity.mPlayerView.getPlaylist().size() > 0) {

                    String guideId = BaseActivity.clsFullEpisodeFeedItem.getArrPodcast().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition()).getGuide();

                    if (guideId.equals(mPodcastFeedItem.getGuide()))
                        return true;

                }

            }
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * Offers renewal to a user whose subscription lapsed. The yearly and monthly choices log an
     * analytics event, save ANNUAL EXPIRED or MONTHLY EXPIRED as subscription_user_status, and
     * open the sign-up flow. Restore purchase keeps the dialog open while RestorePurchaseUtil
     * runs. On success it dismisses the dialog and clears the fragment stack; on failure it shows
     * the returned message.
     */
    public static void openUserExpiredDialog(Context context) {

        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.user_expired_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout((int) (Utility.getScreenWidth((Activity) context) * .8), ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setDimAmount(0.8f);

        dialog.findViewById(R.id.linLayoutYearlySubscription).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                iHeartAnalytics.expiredSubscriptionYearlyButtonTappedEvent(context);
                Prefs.with(context).save("subscription_user_status", "ANNUAL EXPIRED");
                callSignUpFragment(context);
            }
        });

        dialog.findViewById(R.id.txtMonthlySubscription).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                iHeartAnalytics.expiredSubscriptionMonthlyButtonTappedEvent(context);
                Prefs.with(context).save("subscription_user_status", "MONTHLY EXPIRED");
                callSignUpFragment(context);
            }
        });

        dialog.findViewById(R.id.txtNotNowExpiredUser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                iHeartAnalytics.expiredSubscriptionNotNowButtonTappedEvent(context);
            }
        });

        dialog.findViewById(R.id.txtRestorePurchase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new RestorePurchaseUtil(context).setUpServices(new OnApiCalledCompleted() {
                    @Override
                    public void onApiCallingCompted(boolean isSucess, Object object) {
                        if (isSucess) {
                            dialog.dismiss();
                            try {
                                ((BaseActivity) context).cleareStackFragement();
                            } catch (Exception ignored) {

                            }
                        } else {
                            showAlertDialoge(context, (String) object);
                        }
                    }
                });

            }
        });

        dialog.show();
    }

    /**
     * Required by DownloadImageTask.ImageDownloadListener; it does nothing with the bitmap.
     */
    @Override
    public void onBitmapReady(Bitmap bitmap) {

    }
}

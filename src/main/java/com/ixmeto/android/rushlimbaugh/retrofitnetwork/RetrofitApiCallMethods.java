/*
 * Wraps each backend request the app makes in an asynchronous Retrofit call and reports the
 * outcome to a listener, usually as a success flag plus either parsed data or a localized message.
 * The login, sign-up and receipt calls report an int code instead of a flag. Most feed loaders
 * (transcripts, episodes, live video, ticker, podcasts, quotes) save the last good response in
 * Prefs under a fixed key. When the device is offline, or the request fails, they replay that copy
 * after a 2000 ms delay on the main looper. Each call builds its own service from
 * RetrofitInterface's XML or JSON client, so the only shared state is the context and the Prefs
 * entries, some of which other methods or screens read later, such as "login_response",
 * "liveVideo" and the weekday image keys.
 */
package com.ixmeto.android.rushlimbaugh.retrofitnetwork;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.helper.Constant;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.model.episode.ClsEpisode;
import com.ixmeto.android.rushlimbaugh.model.episode.Episode;
import com.ixmeto.android.rushlimbaugh.model.episodefeeditem.EpisodeFromTranscript;
import com.ixmeto.android.rushlimbaugh.model.onAir.LiveContent;
import com.ixmeto.android.rushlimbaugh.model.podcast.PodcastFeed;
import com.ixmeto.android.rushlimbaugh.model.privacy.PrivacyData;
import com.ixmeto.android.rushlimbaugh.model.quotes.QuotesFeed;
import com.ixmeto.android.rushlimbaugh.model.search.ClsGetSearchResponse;
import com.ixmeto.android.rushlimbaugh.model.ticker.TickerFeed;
import com.ixmeto.android.rushlimbaugh.model.trascripts.TranscriptFeed;
import com.ixmeto.android.rushlimbaugh.model.trascripts.TranscriptFeedItem;
import com.ixmeto.android.rushlimbaugh.model.video.Video;
import com.ixmeto.android.rushlimbaugh.model.video.VideoData;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Keeps no per-request state apart from the context, so one instance can have several requests in
 * flight at once. Each method creates its own service proxy and anonymous callback, and results
 * arrive later through the listener rather than as return values.
 */
public class RetrofitApiCallMethods {
    /**
     * Used for the connectivity check, string resources and every Prefs read and write. Because
     * the anonymous callbacks and delayed runnables capture it, it stays referenced until each
     * pending request or posted runnable has run.
     */
    private Context mContext;

    public RetrofitApiCallMethods(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Loads a page of transcripts; only page 1 is cached for offline use.
     *
     * @param page               page index
     * @param onApiCalledCompant
     */
    public void getStories(final int page, final OnApiCalledCompleted onApiCalledCompant) {
        // When there is no connection, the request is skipped and the else branch replays the
        // cached first page after the usual delay.
        if (Utility.isNetworkAvailable(mContext)) {
            Retrofit retrofit = RetrofitInterface.getXmlClient();
            RestApiMethods apiInterface = retrofit.create(RestApiMethods.class);
            // The page size is fixed by Constant.DEFAULT_ARTICLES_PAGE_SIZE and the page index is
            // forwarded unchanged. The caching below only treats the value 1 as special.
            Call<TranscriptFeed> call = apiInterface.getListTranscript(Constant.DEFAULT_ARTICLES_PAGE_SIZE, page);
            call.enqueue(new Callback<TranscriptFeed>() {
                @Override
                public void onResponse(Call<TranscriptFeed> call, Response<TranscriptFeed> response) {
                    // The save happens before the error check and only for page 1 with a non-null
                    // item list. Later pages never replace the offline copy: loading page 3 leaves
                    // the stored page-1 feed as it was. The whole TranscriptFeed is serialized,
                    // not just the list, so the fallback can rebuild it with the same class.
                    if (page == 1 && response.body() != null && response.body().getChannel() != null && response.body().getChannel().getItemList() != null) {
                        Prefs.with(mContext).save("transcript", new Gson().toJson(response.body()));
                    }
                    // A null body, channel or item list maps to the data-service message. An item
                    // list that is present but empty still counts as success.
                    if (response == null || response.body() == null || response.body().getChannel() == null || response.body().getChannel().getItemList() == null) {
                        onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                    } else {
                        onApiCalledCompant.onApiCallingCompted(true, response.body().getChannel().getItemList());
                    }
                }

                @Override
                public void onFailure(Call<TranscriptFeed> call, Throwable t) {
                    // The failure result is posted 2000 ms later on the main looper whether or not
                    // the cache is used, which matches the timing of the offline branch below.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String transcript = Prefs.with(mContext).getString("transcript", "");
                            // Only page 1 is served from the cache. If page 2 fails while a page-1
                            // copy exists, an error is still reported rather than repeating page
                            // 1's items as page 2.
                            if (!Utility.isValueNull(transcript) && page == 1) {
                                TranscriptFeed feed = new Gson().fromJson(transcript, TranscriptFeed.class);
                                onApiCalledCompant.onApiCallingCompted(true, feed.getChannel().getItemList());
                            } else {
                                // A timeout gets its own message so the user can tell an
                                // unreachable server apart from other failures, such as a response
                                // the XML converter could not parse.
                                if (t instanceof SocketTimeoutException) {
                                    onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.unable_connect_server));
                                } else {
                                    onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                                }
                            }
                        }
                    }, 2000);
                }
            });

        } else {
            // The offline branch also waits 2000 ms, so callers get a consistent delay whether the
            // result comes from the cache or is an error.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    String transcript = Prefs.with(mContext).getString("transcript", "");
                    if (!Utility.isValueNull(transcript) && page == 1) {
                        TranscriptFeed feed = new Gson().fromJson(transcript, TranscriptFeed.class);
                        onApiCalledCompant.onApiCallingCompted(true, feed.getChannel().getItemList());
                    } else {
                        // Offline with no cached copy, or for any page above 1, reports the
                        // no-internet message instead of the data-service one.
                        onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.no_internet_available));
                    }
                }
            }, 2000);
        }
    }

    /**
     * Loads a page of episodes; each page is cached by group, page number and page size.
     *
     * @param groupId            episode group
     * @param pageNumber         page index
     * @param numberofepisodes   count of episodes
     * @param onApiCalledCompant
     */
    public void getEpisode(final String groupId, final String pageNumber, final String numberofepisodes, final OnApiCalledCompleted onApiCalledCompant) {
        if (Utility.isNetworkAvailable(mContext)) {
            Retrofit retrofit = RetrofitInterface.getJsonClient();
            RestApiMethods apiInterface = retrofit.create(RestApiMethods.class);
            // All three values are strings passed without parsing, and they also form the cache
            // key. Values that differ only in text, such as "1" and "01", are therefore cached
            // separately.
            Call<ClsEpisode> call = apiInterface.getEpisodeList(groupId, pageNumber, numberofepisodes);
            call.enqueue(new Callback<ClsEpisode>() {
                @Override
                public void onResponse(Call<ClsEpisode> call, Response<ClsEpisode> response) {
                    // Retrofit leaves the body null for non-2xx statuses, so an HTTP error lands
                    // here and leaves any cached copy of this page untouched.
                    if (response.body() == null) {
                        onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                    } else if (response.body().getEpisodes() != null) {
                        // Key example: groupId "5", pageNumber "2" and numberofepisodes "20" give
                        // "episode-5-2-20". Saving happens only when the episode list is non-null,
                        // so a body without episodes never replaces a good cached page.
                        Prefs.with(mContext).save("episode-" + groupId + "-" + pageNumber + "-" + numberofepisodes, new Gson().toJson(response.body()));
                        onApiCalledCompant.onApiCallingCompted(true, response.body().getEpisodes());
                    } else {
                        onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                    }
                }

                @Override
                public void onFailure(Call<ClsEpisode> call, Throwable t) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reads with exactly the key layout used by the save above. A cached
                            // page for the same group, page and size is preferred over reporting
                            // the failure.
                            String episode = Prefs.with(mContext).getString("episode-" + groupId + "-" + pageNumber + "-" + numberofepisodes, "");
                            if (Utility.isValueNull(episode)) {
                                if (t instanceof SocketTimeoutException) {
                                    onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.unable_connect_server));
                                } else {
                                    onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                                }
                            } else {
                                // Only a non-null result from Gson reaches the listener, and it is
                                // reported as a success with the cached episode list.
                                ClsEpisode cls = new Gson().fromJson(episode, ClsEpisode.class);
                                if (cls != null) {
                                    onApiCalledCompant.onApiCallingCompted(true, cls.getEpisodes());
                                }
                            }
                        }
                    }, 2000);
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Offline, a cached page for the same three values is replayed as a success.
                    // Without one, the no-internet message is built from the context's resources.
                    String episode = Prefs.with(mContext).getString("episode-" + groupId + "-" + pageNumber + "-" + numberofepisodes, "");
                    if (Utility.isValueNull(episode)) {
                        if (mContext != null) {
                            onApiCalledCompant.onApiCallingCompted(false, mContext.getResources().getString(R.string.no_internet_available));
                        }
                    } else {
                        ClsEpisode cls = new Gson().fromJson(episode, ClsEpisode.class);
                        if (cls != null) {
                            onApiCalledCompant.onApiCallingCompted(true, cls.getEpisodes());
                        }
                    }
                }
            }, 2000);
        }
    }

    /**
     * @param phrase             search phrase
     * @param groupId            episode group
     * @param numberofepisodes   no of episode in listing
     * @param onApiCalledCompant
     */
    public void getSearchList(String phrase, String groupId, String numberofepisodes, final OnApiCalledCompleted onApiCalledCompant) {
        // Unlike the feed loaders, search has no connectivity check and no cache. An offline
        // device goes straight to onFailure, and results are never replayed.
        Retrofit retrofit = RetrofitInterface.getJsonClient();
        RestApiMethods apiInterface = retrofit.create(RestApiMethods.class);
        try {
            // The phrase is encoded as UTF-8 form text before it reaches the service: "tax cuts"
            // becomes "tax+cuts" and "a&b" becomes "a%26b". groupId and the count are passed as
            // given.
            Call<ClsGetSearchResponse> call = apiInterface.getSearchList(URLEncoder.encode(phrase, "utf-8"), groupId, numberofepisodes);
            call.enqueue(new Callback<ClsGetSearchResponse>() {
                @Override
                public void onResponse(Call<ClsGetSearchResponse> call, Response<ClsGetSearchResponse> response) {
                    // A null body, including any non-2xx response, reports the data-service
                    // message. Otherwise the episodes from the body are passed on without further
                    // checks.
                    if (response.body() == null) {
                        onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                    } else {
                        onApiCalledCompant.onApiCallingCompted(true, response.body().getEpisodes());
                    }
                }

                @Override
                public void onFailure(Call<ClsGetSearchResponse> call, Throwable t) {
                    // Every failure, including a timeout, gets the same data-service message here.
                    // The timeout distinction used by the cached loaders is not applied.
                    onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param id                 transcript ID
     * @param onApiCalledCompant
     */
    public void getSingleTranscriptFromId(int id, final OnApiCalledCompleted onApiCalledCompant) {
        // Fetches one transcript by id over the XML client, with no connectivity check and no
        // cache.
        Retrofit retrofit = RetrofitInterface.getXmlClient();
        RestApiMethods apiInterface = retrofit.create(RestApiMethods.class);
        try {
            Call<TranscriptFeed> call = apiInterface.getSingleTranscript(id);
            call.enqueue(new Callback<TranscriptFeed>() {
                @Override
                public void onResponse(Call<TranscriptFeed> call, Response<TranscriptFeed> response) {
                    // Only the body and channel are checked. Unlike getStories, the item list is
                    // forwarded without a null or size test.
                    if (response.body() == null || response.body().getChannel() == null) {
                        onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                    } else {
                        onApiCalledCompant.onApiCallingCompted(true, response.body().getChannel().getItemList());
                    }
                }

                @Override
                public void onFailure(Call<TranscriptFeed> call, Throwable t) {
                    onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param phrase             search phrase
     * @param groupId            episode group
     * @param md5Value
     * @param numberofepisodes   no of episode in listing
     * @param onApiCalledCompant
     */
    public void getSeeAllSearchList(String phrase, String groupId, String md5Value, String numberofepisodes, final OnApiCalledCompleted onApiCalledCompant) {
        // Follows the same flow as getSearchList, with md5Value passed through unchanged to the
        // service. Only the phrase is URL-encoded, and nothing is cached.
        Retrofit retrofit = RetrofitInterface.getJsonClient();
        RestApiMethods apiInterface = retrofit.create(RestApiMethods.class);
        try {
            Call<ClsGetSearchResponse> call = apiInterface.getSeeAllSearchList(URLEncoder.encode(phrase, "utf-8"), groupId, md5Value, numberofepisodes);
            call.enqueue(new Callback<ClsGetSearchResponse>() {
                @Override
                public void onResponse(Call<ClsGetSearchResponse> call, Response<ClsGetSearchResponse> response) {
                    // A missing body, which includes any non-2xx status, is reported as the
                    // data-service error.
                    if (response.body() == null) {
                        onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                    } else {
                        onApiCalledCompant.onApiCallingCompted(true, response.body().getEpisodes());
                    }
                }

                @Override
                public void onFailure(Call<ClsGetSearchResponse> call, Throwable t) {
                    // Failures are not split into timeout and other errors, and there is no cache
                    // to fall back on.
                    onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param onApiCalledCompant if getting success the return data.
     */
    public void getLiveVideo(final OnApiCalledCompleted onApiCalledCompant) {
        // Only the offline branch uses the cache. An online request that fails reports an error
        // straight away.
        if (Utility.isNetworkAvailable(mContext)) {
            Retrofit retrofit = RetrofitInterface.getJsonClient();
            RestApiMethods apiInterface = retrofit.create(RestApiMethods.class);
            Call<LiveContent> call = apiInterface.getLiveVideo();
            call.enqueue(new Callback<LiveContent>() {
                @Override
                public void onResponse(Call<LiveContent> call, Response<LiveContent> response) {
                    // Returning here keeps a null body from reaching the cache write below.
                    if (response.body() == null) {
                        onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                        return;
                    }
                    // Caches the whole LiveContent as Gson JSON under "liveVideo".
                    // getLiveVideoUpdated writes raw server text to the same key, so the stored
                    // form depends on which method saved it last, and each method reads it back
                    // with its own parser.
                    Prefs.with(mContext).save("liveVideo", new Gson().toJson(response.body()));
                    // Only the latest episode inside the show data is handed on, not the whole
                    // LiveContent.
                    onApiCalledCompant.onApiCallingCompted(true, response.body().getPrnshowRestValue().getLatestEpisode());
                }

                @Override
                public void onFailure(Call<LiveContent> call, Throwable t) {
                    // A network failure here gives the data-service message at once, with no delay
                    // and no cache lookup.
                    onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    String liveVideo = Prefs.with(mContext).getString("liveVideo", "");
                    if (Utility.isValueNull(liveVideo)) {
                        // Offline with no cache reports the data-service message, not the
                        // no-internet message used by most other offline branches.
                        onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                    } else {
                        onApiCalledCompant.onApiCallingCompted(true, new Gson().fromJson(liveVideo, LiveContent.class).getPrnshowRestValue().getLatestEpisode());
                    }
                }
            }, 2000);
        }
    }

    /**
     * @param onApiCalledCompant If getting success the return data.
     */
    public void getLiveVideoUpdated(String liveUrl, final OnApiCalledCompleted onApiCalledCompant) {
        // liveUrl goes to the service as given. The reply is taken as a raw ResponseBody and
        // parsed by Episode rather than by a converter.
        if (Utility.isNetworkAvailable(mContext)) {
            Retrofit retrofit = RetrofitInterface.getJsonClient();
            RestApiMethods apiInterface = retrofit.create(RestApiMethods.class);
            Call<ResponseBody> call = apiInterface.getLiveVideoUpdated(liveUrl);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.body() != null) {
                        try {
                            // ResponseBody.string() reads the whole stream and closes it, so it
                            // can be called only once. The same text is both parsed and cached.
                            String liveString = response.body().string();
                            // Parsing comes before the save, so a parse that throws leaves the
                            // previously cached live text in place.
                            Episode episode = Episode.getEpisodeFromLiveString(liveString);
                            // Raw server text is stored, so the offline and fallback paths can
                            // rebuild the episode with the same getEpisodeFromLiveString parser
                            // instead of Gson.
                            Prefs.with(mContext).save("liveVideo", liveString);
                            onApiCalledCompant.onApiCallingCompted(true, episode);
                        } catch (IOException e) {
                            onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                        }
                    } else {
                        // A null body, as for a non-2xx status, is routed into onFailure with an
                        // IOException such as "HTTP 404". It then gets the same delayed cache
                        // fallback as a network error.
                        onFailure(call, new IOException("HTTP " + response.code()));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String liveVideo = Prefs.with(mContext).getString("liveVideo", "");
                            if (Utility.isValueNull(liveVideo)) {
                                // The timeout message only appears when there is no cache. The
                                // IOException created above is never a SocketTimeoutException, so
                                // that path always gets the generic message.
                                if (t instanceof SocketTimeoutException) {
                                    onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.unable_connect_server));
                                } else {
                                    onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                                }
                            } else {
                                Episode episode = Episode.getEpisodeFromLiveString(liveVideo);
                                onApiCalledCompant.onApiCallingCompted(true, episode);
                            }
                        }
                    }, 2000);
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Offline, the cached text is parsed with the same method as online data.
                    // Without a copy, the no-internet message is reported after the delay.
                    String liveVideo = Prefs.with(mContext).getString("liveVideo", "");
                    if (Utility.isValueNull(liveVideo)) {
                        onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.no_internet_available));
                    } else {
                        Episode episode = Episode.getEpisodeFromLiveString(liveVideo);
                        onApiCalledCompant.onApiCallingCompted(true, episode);
                    }
                }
            }, 2000);
        }
    }

    /**
     * @param onApiCalledCompant If getting success the return data. Otherwise return string to tell user to what going on network server.
     */
    public void getTickerTopVideo(final OnApiCalledCompleted onApiCalledCompant) {
        if (Utility.isNetworkAvailable(mContext)) {
            // The ticker feed comes over the XML client. Its successful responses are cached under
            // "ticker", and a bad response blanks that cache.
            Retrofit retrofit = RetrofitInterface.getXmlClient();
            RestApiMethods apiMethods = retrofit.create(RestApiMethods.class);
            Call<TickerFeed> call = apiMethods.getTicker();
            call.enqueue(new Callback<TickerFeed>() {
                @Override
                public void onResponse(Call<TickerFeed> call, Response<TickerFeed> response) {
                    try {
                        // A body with zero items is treated as a failure. For example, a feed
                        // whose item list is empty clears the cache and reports the data-service
                        // error.
                        if (response.body() == null || response.body().getChannel() == null || response.body().getChannel().getItem() == null || response.body().getChannel().getItem().size() <= 0) {
                            // The cache is blanked on every bad response. A later failure or
                            // offline call therefore reports an error instead of replaying older
                            // ticker items.
                            Prefs.with(mContext).save("ticker", "");
                            onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                        } else {
                            Prefs.with(mContext).save("ticker", new Gson().toJson(response.body()));
                            onApiCalledCompant.onApiCallingCompted(true, response.body().getChannel().getItem());
                        }
                    } catch (Exception e) {
                        // Any runtime error while checking or serializing the body also blanks the
                        // cache and reports the data-service message.
                        Prefs.with(mContext).save("ticker", "");
                        onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                    }

                }

                @Override
                public void onFailure(Call<TickerFeed> call, Throwable t) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The replay is wrapped in try, so a cached string Gson cannot read,
                            // or one missing its channel, becomes the data-service message instead
                            // of an exception on the main thread.
                            try {
                                String ticker = Prefs.with(mContext).getString("ticker", "");
                                if (Utility.isValueNull(ticker)) {
                                    onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                                } else {
                                    onApiCalledCompant.onApiCallingCompted(true, new Gson().fromJson(ticker, TickerFeed.class).getChannel().getItem());
                                }
                            } catch (Exception e) {
                                onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                            }
                        }
                    }, 2000);

                }
            });
        } else {
            // The offline branch replays the same cache after 2000 ms. With no copy, it reports
            // the data-service message rather than no-internet.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        String ticker = Prefs.with(mContext).getString("ticker", "");
                        if (Utility.isValueNull(ticker)) {
                            onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                        } else {
                            onApiCalledCompant.onApiCallingCompted(true, new Gson().fromJson(ticker, TickerFeed.class).getChannel().getItem());
                        }
                    } catch (Exception e) {
                        onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                    }
                }
            }, 2000);
        }
    }


    /**
     * @param videoId Video ID
     */
    public void getEpisodeFromTranscript(final String videoId, final TranscriptFeedItem transcriptFeedItem, final OnApiCalledCompleted onApiCalledCompant) {
        // Builds an Episode from the video data returned for videoId and links it to the
        // transcript item the caller already holds. There is no connectivity check and no cache.
        Retrofit retrofit = RetrofitInterface.getJsonClient();
        RestApiMethods apiMethods = retrofit.create(RestApiMethods.class);
        Call<VideoData> call = apiMethods.getFullEpisodeFeedItemDataFromTranscript(videoId);
        call.enqueue(new Callback<VideoData>() {
            @Override
            public void onResponse(Call<VideoData> call, Response<VideoData> response) {
                if (response.body() != null) {
                    Video video = response.body().getVideo();
                    if (video != null) {
                        // The caller's transcriptFeedItem is attached after conversion, so the
                        // returned episode carries both the video fields and the transcript it was
                        // opened from.
                        Episode episode = Episode.getEpisodeFromVideo(video);
                        episode.setTranscriptFeedItem(transcriptFeedItem);
                        onApiCalledCompant.onApiCallingCompted(true, episode);
                    } else {
                        // A body without a video is reported the same way as a missing body.
                        onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                    }
                } else {
                    onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                }
            }

            @Override
            public void onFailure(Call<VideoData> call, Throwable t) {
                onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
            }
        });
    }

    /**
     * @param episodeId Episode ID
     */
    public void getEpisodeFromEpisode(final String episodeId, final OnApiCalledCompleted onApiCalledCompant) {
        Retrofit retrofit = RetrofitInterface.getJsonClient();
        RestApiMethods apiMethods = retrofit.create(RestApiMethods.class);
        // The episode in the response body is forwarded as is, and any non-2xx status shows up
        // here as a null body.
        Call<EpisodeFromTranscript> call = apiMethods.getFullEpisodeFeedItemData(episodeId);
        call.enqueue(new Callback<EpisodeFromTranscript>() {
            @Override
            public void onResponse(Call<EpisodeFromTranscript> call, Response<EpisodeFromTranscript> response) {
                if (response.body() != null) {
                    onApiCalledCompant.onApiCallingCompted(true, response.body().getEpisode());
                } else {
                    onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                }
            }

            @Override
            public void onFailure(Call<EpisodeFromTranscript> call, Throwable t) {
                // Network and conversion failures both give the generic data-service message.
                onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
            }
        });
    }

    /**
     * @param emailOrUsername    username or email id.
     * @param onApiCalledCompant If getting success the return data.
     */
    public void forgotPasswordAPI(String emailOrUsername, final OnApiCalledCompleted onApiCalledCompant) {
        HashMap<String, String> params = new HashMap<>();
        if (Utility.isEmailValid(emailOrUsername)) {
            params.put("email", emailOrUsername);
        } else {
            params.put("username", emailOrUsername);
        }
        Retrofit retrofit = RetrofitInterface.getJsonClient();
        RestApiMethods apiMethods = retrofit.create(RestApiMethods.class);
        Call<ResponseBody> call = apiMethods.getForgotPasswordResponse(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Both branches expect a JSON object with a "message" field. Success reads the
                    // body and failure reads errorBody, so the server's own wording reaches the
                    // user either way.
                    if (response.isSuccessful()) {
                        JSONObject object = new JSONObject(response.body().string());
                        // optString returns an empty string when "message" is absent, so a success
                        // can carry an empty message.
                        onApiCalledCompant.onApiCallingCompted(true, object.optString("message"));
                    } else {
                        JSONObject object = new JSONObject(response.errorBody().string());
                        onApiCalledCompant.onApiCallingCompted(false, object.optString("message"));
                    }
                } catch (Exception e) {
                    // A reply that cannot be read or is not a JSON object falls back to the
                    // generic message with a false flag.
                    onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
            }
        });
    }


    /**
     * @param userName
     * @param password
     * @param onApiCalledCompant 0 for Failed
     *                           1 for Success
     *                           2 for expired subscription, with the redirect URL
     */
    public void callLoginWs(String userName, String password, final OnLoginApiCalledCompleted onApiCalledCompant) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", Utility.convertStringPasswordToMD5(password));
        Retrofit retrofit = RetrofitInterface.getJsonClient();
        RestApiMethods apiMethods = retrofit.create(RestApiMethods.class);
        Call<ResponseBody> call = apiMethods.getLoginResponse(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The body is read whatever the status. For a non-2xx reply Retrofit gives a
                    // null body, the call throws, and the catch reports code 0 with the
                    // data-service message.
                    JSONObject object = new JSONObject(response.body().string());
                    // Statuses are compared ignoring case, so "active" and "ACTIVE" both count as
                    // logged in. On success only the "data" object is stored, under
                    // "login_response".
                    if (object.optString("status").equalsIgnoreCase("ACTIVE")) {
                        // Both this log and the save below dereference "data". If it is absent,
                        // optJSONObject gives null, the call throws into the catch, and the result
                        // is code 0.
                        Logger.d(">>>>>>>>>>>>>>>>>>>>", object.optJSONObject("data").toString());
                        Prefs.with(mContext).save("login_response", object.optJSONObject("data").toString());
                        onApiCalledCompant.onApiCallingCompted(1, mContext.getString(R.string.success));
                    } else if (object.optString("status").equalsIgnoreCase("MONTHLY EXPIRED") || object.optString("status").equalsIgnoreCase("ANNUAL EXPIRED")||object.optString("status").equalsIgnoreCase("SUBSCRIPTION EXPIRED")||object.optString("status").equalsIgnoreCase("PCD NOTFOUND")) {
                        // The stored status is normalized: "SUBSCRIPTION EXPIRED" and "PCD
                        // NOTFOUND" are saved as "MONTHLY EXPIRED". "MONTHLY EXPIRED" and "ANNUAL
                        // EXPIRED" are saved exactly as the server sent them, including its letter
                        // case.
                        if(object.optString("status").equalsIgnoreCase("SUBSCRIPTION EXPIRED")||object.optString("status").equalsIgnoreCase("PCD NOTFOUND")){
                            Prefs.with(mContext).save("subscription_user_status", "MONTHLY EXPIRED");
                        }else{
                            Prefs.with(mContext).save("subscription_user_status", object.optString("status"));
                        }
                        String url = object.optString("url_redirect");
                        // When the server sends no URL, a fixed literal is passed instead, so code
                        // 2 never arrives with an empty message.
                        if (Utility.isValueNull(url)) {
                            url = "testUrl";
                        }
                        onApiCalledCompant.onApiCallingCompted(2, url);
                    } else if (object.optString("status").equalsIgnoreCase("NOTFOUND")) {
                        onApiCalledCompant.onApiCallingCompted(0, mContext.getString(R.string.username_password_invalid));
                    } else {
                        onApiCalledCompant.onApiCallingCompted(0, mContext.getString(R.string.unknown_error));
                    }
                } catch (Exception e) {
                    onApiCalledCompant.onApiCallingCompted(0, mContext.getString(R.string.error_from_data_service));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onApiCalledCompant.onApiCallingCompted(0, mContext.getString(R.string.error_from_data_service));
            }
        });
    }

    /**
     * @param userName
     * @param email
     * @param password
     * @param onApiCalledCompant 0 for Failed
     *                           1 for Success
     */
    public void callSignUpWs(String userName, String email, String password, final OnSignUpApiCallingCompleted onApiCalledCompant) {
        // The password goes into the map as given, whereas callLoginWs passes it through a Utility
        // conversion first.
        HashMap<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("email", email);
        params.put("password", password);
        Retrofit retrofit = RetrofitInterface.getJsonClient();
        RestApiMethods apiMethods = retrofit.create(RestApiMethods.class);
        Call<ResponseBody> call = apiMethods.getSignUpResponse(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Only status 200 is success. A 201 goes to the else branch, and because
                    // Retrofit gives no errorBody for 2xx responses the call throws, so the catch
                    // reports the data-service message.
                    if (response.code() == 200) {
                        JSONObject object = new JSONObject(response.body().string());
                        // The full response JSON is stored under "signup_response". The listener
                        // only receives the success string.
                        Prefs.with(mContext).save("signup_response", object.toString());
                        onApiCalledCompant.onApiCallingCompted(1, mContext.getString(R.string.success));
                    } else {
                        // For error statuses, the raw error body text, not a parsed message field,
                        // becomes the code-0 message.
                        onApiCalledCompant.onApiCallingCompted(0, response.errorBody().string());
                    }
                } catch (Exception e) {
                    onApiCalledCompant.onApiCallingCompted(0, mContext.getString(R.string.error_from_data_service));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onApiCalledCompant.onApiCallingCompted(0, mContext.getString(R.string.error_from_data_service));
            }
        });
    }

    /**
     * Posts the username, provider, receipt and key as four map entries. Code 1 is reported only
     * for a 200 reply whose JSON has "valid" set to true.
     */
    public void callReceiptWs(String userName, String provider, String receipt, String key, final OnSignUpApiCallingCompleted onApiCalledCompant) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("provider", provider);
        params.put("receipt", receipt);
        params.put("key", key);
        Retrofit retrofit = RetrofitInterface.getJsonClient();
        RestApiMethods apiMethods = retrofit.create(RestApiMethods.class);
        Call<ResponseBody> call = apiMethods.getReceiptResponse(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        JSONObject object = new JSONObject(response.body().string());
                        // optBoolean gives false when "valid" is missing or not readable as a
                        // boolean, so such a reply counts as a failed validation.
                        if (object.optBoolean("valid")) {
                            onApiCalledCompant.onApiCallingCompted(1, mContext.getString(R.string.success));
                        } else {
                            onApiCalledCompant.onApiCallingCompted(0, "Receipt Validation failed!");
                        }
                    } else {
                        // Non-200 replies pass the raw error body text through as the code-0
                        // message.
                        onApiCalledCompant.onApiCallingCompted(0, response.errorBody().string());
                    }
                } catch (Exception e) {
                    onApiCalledCompant.onApiCallingCompted(0, mContext.getString(R.string.error_from_data_service));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onApiCalledCompant.onApiCallingCompted(0, mContext.getString(R.string.error_from_data_service));
            }
        });
    }

    /**
     * @param episode Episode Object
     * @param isAudio (boolean) if audio then true else false
     */
    public void getTranscriptFromEpisode(final Episode episode, boolean isAudio, final OnApiCalledCompleted onApiCalledCompant) {
        // type is "audio" when isAudio is set and "video" otherwise, and it is sent to the service
        // with the episode id.
        String type = "video";
        if (isAudio) {
            type = "audio";
        }
        // Episodes without an id, or with the id "0", are handed back unchanged without any
        // request.
        if (Utility.isValueNull(episode.getEpisodeId())) {
            onApiCalledCompant.onApiCallingCompted(true, episode);
        } else if (episode.getEpisodeId().equals("0")) {
            onApiCalledCompant.onApiCallingCompted(true, episode);
        } else {
            Retrofit retrofit = RetrofitInterface.getXmlClient();
            RestApiMethods apiMethods = retrofit.create(RestApiMethods.class);
            Call<TranscriptFeed> call = apiMethods.getTranscriptFromEpisode(type, episode.getEpisodeId());
            call.enqueue(new Callback<TranscriptFeed>() {
                @Override
                public void onResponse(Call<TranscriptFeed> call, Response<TranscriptFeed> response) {
                    // Only the first transcript item is attached when several come back. An empty
                    // or missing list leaves the episode as it was.
                    if (response != null && response.body() != null && response.body().getChannel() != null && response.body().getChannel().getItemList() != null && response.body().getChannel().getItemList().size() > 0) {
                        episode.setTranscriptFeedItem(response.body().getChannel().getItemList().get(0));
                        onApiCalledCompant.onApiCallingCompted(true, episode);
                    } else {
                        // Every outcome here and in onFailure reports true with the same episode.
                        // Callers learn whether a transcript was found only by checking the
                        // episode's transcript item.
                        onApiCalledCompant.onApiCallingCompted(true, episode);
                    }
                }

                @Override
                public void onFailure(Call<TranscriptFeed> call, Throwable t) {
                    onApiCalledCompant.onApiCallingCompted(true, episode);
                }
            });
        }
    }

    public void getPodcasts(final OnApiCalledCompleted onApiCalledCompant) {
        if (Utility.isNetworkAvailable(mContext)) {
            Retrofit retrofit = RetrofitInterface.getXmlClient();
            RestApiMethods apiInterface = retrofit.create(RestApiMethods.class);
            // The credential string from getAuthorizationDataString is built from stored login
            // data at call time, so it reflects whoever is logged in when the request starts.
            Call<PodcastFeed> call = apiInterface.getListPodcast(getAuthorizationDataString());
            call.enqueue(new Callback<PodcastFeed>() {
                @Override
                public void onResponse(Call<PodcastFeed> call, Response<PodcastFeed> response) {
                    Logger.d("Code?????", " " + response.code());
                    // Any status other than 200 reports an error without touching or replaying the
                    // cache. Only network-level failures fall back to the stored feed.
                    if (response.code() != 200) {
                        onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                    } else {
                        // A 200 reply is cached under "podcast" as Gson JSON, and the channel's
                        // item list is passed on.
                        Prefs.with(mContext).save("podcast", new Gson().toJson(response.body()));
                        onApiCalledCompant.onApiCallingCompted(true, response.body().getChannel().getItemList());
                    }
                }

                @Override
                public void onFailure(Call<PodcastFeed> call, Throwable t) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The replay follows the same pattern as the other loaders: a cached
                            // feed wins over the error after the 2000 ms delay, and a timeout gets
                            // its own message only when there is no copy.
                            String podcast = Prefs.with(mContext).getString("podcast", "");
                            if (Utility.isValueNull(podcast)) {
                                if (t instanceof SocketTimeoutException) {
                                    onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.unable_connect_server));
                                } else {
                                    onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                                }
                            } else {
                                PodcastFeed cls = new Gson().fromJson(podcast, PodcastFeed.class);
                                onApiCalledCompant.onApiCallingCompted(true, cls.getChannel().getItemList());
                            }
                        }
                    }, 2000);
                }
            });

        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Offline, the cached feed is replayed, or the no-internet message is reported
                    // when none exists.
                    String podcast = Prefs.with(mContext).getString("podcast", "");
                    if (Utility.isValueNull(podcast)) {
                        onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.no_internet_available));
                    } else {
                        PodcastFeed cls = new Gson().fromJson(podcast, PodcastFeed.class);
                        onApiCalledCompant.onApiCallingCompted(true, cls.getChannel().getItemList());
                    }
                }
            }, 2000);
        }
    }

    /**
     * Follows the same cache-and-replay flow as getPodcasts, but requests by productID with no
     * credential string and caches under a separate "podcast_free" key. Success only needs a
     * channel in the body, not a 200 status check.
     */
    public void getPodcastsForFreeUser(String productID, final OnApiCalledCompleted onApiCalledCompant) {
        if (Utility.isNetworkAvailable(mContext)) {
            Retrofit retrofit = RetrofitInterface.getXmlClient();
            RestApiMethods apiInterface = retrofit.create(RestApiMethods.class);
            Call<PodcastFeed> call = apiInterface.getListProductITunesRss(productID);
            call.enqueue(new Callback<PodcastFeed>() {
                @Override
                public void onResponse(Call<PodcastFeed> call, Response<PodcastFeed> response) {
                    if (response == null || response.body() == null || response.body().getChannel() == null) {
                        onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                    } else {
                        // The separate key keeps this feed from replacing the credentialed podcast
                        // cache, and vice versa.
                        Prefs.with(mContext).save("podcast_free", new Gson().toJson(response.body()));
                        onApiCalledCompant.onApiCallingCompted(true, response.body().getChannel().getItemList());
                    }
                }

                @Override
                public void onFailure(Call<PodcastFeed> call, Throwable t) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String podcast = Prefs.with(mContext).getString("podcast_free", "");
                            if (Utility.isValueNull(podcast)) {
                                if (t instanceof SocketTimeoutException) {
                                    onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.unable_connect_server));
                                } else {
                                    onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                                }
                            } else {
                                PodcastFeed cls = new Gson().fromJson(podcast, PodcastFeed.class);
                                onApiCalledCompant.onApiCallingCompted(true, cls.getChannel().getItemList());
                            }
                        }
                    }, 2000);
                }
            });

        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    String podcast = Prefs.with(mContext).getString("podcast_free", "");
                    if (Utility.isValueNull(podcast)) {
                        onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.no_internet_available));
                    } else {
                        PodcastFeed cls = new Gson().fromJson(podcast, PodcastFeed.class);
                        onApiCalledCompant.onApiCallingCompted(true, cls.getChannel().getItemList());
                    }
                }
            }, 2000);
        }
    }

    /**
     * Search results are never cached. Offline and failure report errors immediately, with no 2000
     * ms delay. The search term, page and limit are forwarded as given, alongside the current
     * credential string.
     */
    public void getPodcastsBySearch(final OnApiCalledCompleted onApiCalledCompant, String searchliteral, String page, String limit) {
        if (Utility.isNetworkAvailable(mContext)) {
            Retrofit retrofit = RetrofitInterface.getXmlClient();
            RestApiMethods apiInterface = retrofit.create(RestApiMethods.class);
            Call<PodcastFeed> call = apiInterface.getListPodcastBySearch(getAuthorizationDataString(), searchliteral, page, limit);
            call.enqueue(new Callback<PodcastFeed>() {
                @Override
                public void onResponse(Call<PodcastFeed> call, Response<PodcastFeed> response) {
                    Logger.d("Searcgh Tag ::", "" + response.code());
                    // Success needs status 200 and a non-null item list. An empty list still
                    // reports true.
                    if (response.code() != 200 || response == null || response.body() == null || response.body().getChannel() == null || response.body().getChannel().getItemList() == null) {
                        onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                    } else {
                        onApiCalledCompant.onApiCallingCompted(true, response.body().getChannel().getItemList());
                    }
                }

                @Override
                public void onFailure(Call<PodcastFeed> call, Throwable t) {
                    // Timeouts get their own message here too, but nothing is replayed.
                    if (t instanceof SocketTimeoutException) {
                        onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.unable_connect_server));
                    } else {
                        onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                    }
                }
            });

        } else {
            onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.no_internet_available));
        }
    }

    /**
     * Loads the first "legal_warning" entry as privacy dialog data.
     *
     * @param onApiCalledCompant
     */
    public void getPrivacyDialogeData(final OnApiCalledCompleted onApiCalledCompant) {
        // Nothing is cached for the privacy dialog. Offline and failed requests report an error
        // immediately.
        if (Utility.isNetworkAvailable(mContext)) {
            Retrofit retrofit = RetrofitInterface.getJsonClient();
            RestApiMethods apiInterface = retrofit.create(RestApiMethods.class);
            Call<ResponseBody> call = apiInterface.getPrivacyDialoge();
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Logger.d("Searcgh Tag ::", "" + response.code());
                    if (response.code() != 200 || response == null || response.body() == null) {
                        onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                    } else {
                        try {
                            JSONObject object = new JSONObject(response.body().string());
                            // Expects a body of the form {"data":{"legal_warning":[...]}}. A
                            // missing "data" makes optJSONObject return null and the next call
                            // throw, which the catch turns into the error callback. getJSONArray
                            // throws rather than returning null, so in practice the test below
                            // only guards against an empty array.
                            JSONArray jsonArray = object.optJSONObject("data").getJSONArray("legal_warning");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // Only the first entry is used. Its id and subtitle, plus
                                // link.urls.web, link.description and link.name, are all required,
                                // because getString and getJSONObject throw when a key is missing.
                                JSONObject errorObj = jsonArray.getJSONObject(0);
                                PrivacyData privacyData = new PrivacyData(errorObj.getString("id"), errorObj.getString("subtitle"), errorObj.getJSONObject("link").getJSONObject("urls").getString("web"), errorObj.getJSONObject("link").getString("description"), errorObj.getJSONObject("link").getString("name"));
                                onApiCalledCompant.onApiCallingCompted(true, privacyData);
                            } else {
                                onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                            }
                        } catch (Exception e) {
                            onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (t instanceof SocketTimeoutException) {
                        onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.unable_connect_server));
                    } else {
                        onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                    }
                }
            });

        } else {
            onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.no_internet_available));
        }
    }

    private String getAuthorizationDataString() {
        boolean isLoggedIn = Prefs.with(mContext).getBoolean("is_logged_in", false);
        String mUserName = "";
        String mPassword = "";
        if (isLoggedIn) {
            mUserName = Prefs.with(mContext).getString("user_email", "");
            mPassword = Prefs.with(mContext).getString("user_password", "");
        }
        // Empty credentials when either part is missing
        String userNamePassword = "";
        if (!Utility.isValueNull(mUserName) && !Utility.isValueNull(mPassword)) {
            userNamePassword = mUserName + ":" + mPassword;
        }
        // NO_WRAP keeps the Base64 text on one line. With the default flags, Android's encoder
        // appends line breaks, which would not fit a single-line value.
        String authorizationData = "Basic " + Base64.encodeToString(userNamePassword.getBytes(), Base64.NO_WRAP);
        return authorizationData;
    }

    /**
     * Runs without a listener: the five weekday values from the JSON reply are stored under the
     * keys "monday" to "friday" for other code to read from Prefs. Failures and the offline case
     * are only logged.
     */
    public void getPodcastsAllImages() {
        if (Utility.isNetworkAvailable(mContext)) {
            Retrofit retrofit = RetrofitInterface.getJsonClient();
            RestApiMethods apiInterface = retrofit.create(RestApiMethods.class);
            Call<ResponseBody> call = apiInterface.getPodcastAllImages();
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response == null || response.body() == null) {
                        Logger.e("getPodcastsAllImages() method call", mContext.getString(R.string.error_from_data_service));
                    } else {
                        try {
                            String body = response.body().string();
                            JSONObject jsonObject = new JSONObject(body);
                            // optString stores an empty string for any day missing from the reply,
                            // replacing whatever was saved for that day before.
                            Prefs.with(mContext).save("monday", jsonObject.optString("monday"));
                            Prefs.with(mContext).save("tuesday", jsonObject.optString("tuesday"));
                            Prefs.with(mContext).save("wednesday", jsonObject.optString("wednesday"));
                            Prefs.with(mContext).save("thursday", jsonObject.optString("thursday"));
                            Prefs.with(mContext).save("friday", jsonObject.optString("friday"));
                        } catch (Exception e) {
                            // A reply that is not a JSON object is printed and ignored, leaving
                            // all stored day values unchanged.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (t instanceof SocketTimeoutException) {
                        Logger.e("getPodcastsAllImages() method call", mContext.getString(R.string.unable_connect_server));
                    } else {
                        Logger.e("getPodcastsAllImages() method call", mContext.getString(R.string.error_from_data_service));
                    }
                }
            });
        } else {
            Logger.e("getPodcastsAllImages() method call", mContext.getString(R.string.no_internet_available));
        }
    }

    /**
     * Loads the quotes feed over the XML client and caches it under "quotes". Unlike most loaders,
     * a successful reply with no items also falls back to the cache after 2000 ms.
     */
    public void getAllRushFamousQuotes(final OnApiCalledCompleted onApiCalledCompant) {
        if (Utility.isNetworkAvailable(mContext)) {
            Retrofit retrofit = RetrofitInterface.getXmlClient();
            RestApiMethods apiInterface = retrofit.create(RestApiMethods.class);
            Call<QuotesFeed> call = apiInterface.getAllRushQuotes();
            call.enqueue(new Callback<QuotesFeed>() {
                @Override
                public void onResponse(Call<QuotesFeed> call, Response<QuotesFeed> response) {
                    // A reply without items is handled like a failure: any cached copy is replayed
                    // and the stored feed is not overwritten, so an empty reply never erases
                    // earlier quotes.
                    if (response.body() == null || response.body().getChannel() == null || response.body().getChannel().getItemList() == null || response.body().getChannel().getItemList().size() <= 0) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String quotes = Prefs.with(mContext).getString("quotes", "");
                                if (Utility.isValueNull(quotes)) {
                                    onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                                } else {
                                    QuotesFeed cls = new Gson().fromJson(quotes, QuotesFeed.class);
                                    onApiCalledCompant.onApiCallingCompted(true, cls.getChannel().getItemList());
                                }
                            }
                        }, 2000);
                    } else {
                        // Only a reply with at least one item reaches this save, so the cache
                        // always holds a non-empty feed when written here.
                        Prefs.with(mContext).save("quotes", new Gson().toJson(response.body()));
                        onApiCalledCompant.onApiCallingCompted(true, response.body().getChannel().getItemList());
                    }
                }

                @Override
                public void onFailure(Call<QuotesFeed> call, Throwable t) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Network failures replay the cache as well. A timeout message is
                            // shown only when there is no cached copy to fall back on.
                            String quotes = Prefs.with(mContext).getString("quotes", "");
                            if (Utility.isValueNull(quotes)) {
                                if (t instanceof SocketTimeoutException) {
                                    onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.unable_connect_server));
                                } else {
                                    onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.error_from_data_service));
                                }
                            } else {
                                QuotesFeed cls = new Gson().fromJson(quotes, QuotesFeed.class);
                                onApiCalledCompant.onApiCallingCompted(true, cls.getChannel().getItemList());
                            }
                        }
                    }, 2000);
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Offline, the cached feed is replayed after the delay, or the no-internet
                    // message is reported when none has been saved.
                    String quotes = Prefs.with(mContext).getString("quotes", "");
                    if (Utility.isValueNull(quotes)) {
                        onApiCalledCompant.onApiCallingCompted(false, mContext.getString(R.string.no_internet_available));
                    } else {
                        QuotesFeed cls = new Gson().fromJson(quotes, QuotesFeed.class);
                        onApiCalledCompant.onApiCallingCompted(true, cls.getChannel().getItemList());
                    }
                }
            }, 2000);
        }
    }

}

/*
 * Declares the app's HTTP endpoints for Retrofit; each method returns a Call that the caller runs
 * or enqueues. Most annotations hold absolute URLs, which replace the client's base URL.
 * Form-encoded POSTs for login, sign-up, password reset and receipts return the raw body for
 * manual parsing. GET feeds are converted straight into model classes by whichever converter the
 * building client carries.
 */
package com.ixmeto.android.rushlimbaugh.retrofitnetwork;

import com.ixmeto.android.rushlimbaugh.model.episode.ClsEpisode;
import com.ixmeto.android.rushlimbaugh.model.episodefeeditem.EpisodeFromTranscript;
import com.ixmeto.android.rushlimbaugh.model.onAir.LiveContent;
import com.ixmeto.android.rushlimbaugh.model.podcast.PodcastFeed;
import com.ixmeto.android.rushlimbaugh.model.quotes.QuotesFeed;
import com.ixmeto.android.rushlimbaugh.model.search.ClsGetSearchResponse;
import com.ixmeto.android.rushlimbaugh.model.ticker.TickerFeed;
import com.ixmeto.android.rushlimbaugh.model.trascripts.TranscriptFeed;
import com.ixmeto.android.rushlimbaugh.model.video.VideoData;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Interface for get different methods from server
 */

public interface RestApiMethods {

    /**
     * Method for login to the app
     *
     * @param requestMap which contains the fields required for login.
     * @return {@link retrofit2.Call} object of type {@link ResponseBody}.
     */

    @FormUrlEncoded
    @POST("https://services.talkshow.example/v1/Auth")
    Call<ResponseBody> getLoginResponse(@FieldMap Map<String, String> requestMap);


    /**
     * Method for getting the episode feed of a group
     *
     * @return {@link retrofit2.Call} object of type {@link ResponseBody}.
     */

    @GET("http://services.talkshow.example/v1/Episode-Feed/getEpisodeFeed/?showid=4")
    Call<ResponseBody> getLiveVideoUpdated(@Query("groupid") String requestMap);

    /**
     * Method for creating an account
     *
     * @param requestMap which contains the fields required for sign up.
     * @return {@link retrofit2.Call} object of type {@link ResponseBody}.
     */

    @FormUrlEncoded
    @POST("https://services.talkshow.example/v2/Account-Create")
    Call<ResponseBody> getSignUpResponse(@FieldMap Map<String, String> requestMap);


    /**
     * Method for requesting a password reset
     *
     * @param requestMap which contains the fields required for the request.
     * @return {@link retrofit2.Call} object of type {@link ResponseBody}.
     */

    @FormUrlEncoded
    @POST("https://services.talkshow.example/v1/Forgot-Password")
    Call<ResponseBody> getForgotPasswordResponse(@FieldMap Map<String, String> requestMap);

    /**
     * Submits a subscription receipt as form fields taken from the map; the raw body is returned
     * unparsed.
     */
    @FormUrlEncoded
    @POST("https://services.talkshow.example/v1/Subscription-Receipt-Submit")
    Call<ResponseBody> getReceiptResponse(@FieldMap Map<String, String> requestMap);

/*============================================================================================*/

    /*get All Quotes list*/


    @GET("https://www.talkshow.example/host-famous-quotes")
    Call<QuotesFeed> getAllRushQuotes();


    /**
     * Size and page fill the two path segments, so size 10 and page 2 request mobilefeed/10/2. The
     * Content-Type header is sent even though the GET has no body.
     */
    @GET("https://www.talkshow.example/mobilefeed/{size}/{page}")
    @Headers("Content-Type: application/json")
    Call<TranscriptFeed> getListTranscript(@Path("size") int size, @Path("page") int page);

    /**
     * The integer id becomes the last path segment.
     */
    @GET("https://www.talkshow.example/mobileapp/transcripts/{id}")
    Call<TranscriptFeed> getSingleTranscript(@Path("id") int id);

    /**
     * Both type and id are free strings placed into the path in that order.
     */
    @GET("https://www.talkshow.example/mobilefeed/{type}/{id}")
    Call<TranscriptFeed> getTranscriptFromEpisode(@Path("type") String type, @Path("id") String id);

    @GET("https://www.talkshow.example/ditty-news-ticker")
    Call<TickerFeed> getTicker();

    /**
     * Returns the raw config body; the caller parses it.
     */
    @GET("https://pnconfig.radioedit.radiogroup.example/api/v1/config/talkshowapp")
    Call<ResponseBody> getPodcastAllImages();

    /**
     * The GraphQL query is fixed and already percent-encoded inside the annotation, so the method
     * takes no arguments.
     */
    @GET("https://webapi.radioedit.radiogroup.example/graphql?query=query%7blegal_warning%3Aleads(query%3A%7b+limit%3A1+subscription%3A+%7btags%3A+%5b%22collections%2Flegal-warning%22%2C+%22brands%2FTALKSHOW-PR+(15193)%22%5d%7d%7d)%7bsubtitle+link+%7burls+%7bweb%7ddescription+name%7did%7d%7d%0D%0A")
    Call<ResponseBody> getPrivacyDialoge();

    /**
     * The Authorization header value is passed exactly as the caller builds it.
     */
    @GET("https://services.radionetwork.example/podcast/talkshow.xml")
    Call<PodcastFeed> getListPodcast(@Header("Authorization") String auth);

    /**
     * Same feed as getListPodcast, narrowed by year, month and day path segments in that order.
     */
    @GET("https://services.radionetwork.example/podcast/{year}/{month}/{day}/talkshow.xml")
    Call<PodcastFeed> getListPodcastBySearch(@Header("Authorization") String auth, @Path("year") String year, @Path("month") String month,@Path("day") String day);

    /**
     * The show id is fixed in the query string.
     */
    @GET("https://api2.radiogroup.example/api/v1/prn/getShow/?showId=4")
    Call<LiveContent> getLiveVideo();

    /**
     * The episode id fills the path segment just before getEpisodeById.
     */
    @GET("https://api.radiogroup.example/api/v1/prn/{id}/getEpisodeById")
    Call<EpisodeFromTranscript> getFullEpisodeFeedItemData(@Path("id") String id);

    /**
     * The slug id ends the path.
     */
    @GET("https://services.radionetwork.example/media/talkshow/videos/slug/{id}")
    Call<VideoData> getFullEpisodeFeedItemDataFromTranscript(@Path("id") String id);

    /**
     * Retrofit percent-encodes path values, so keywords "a b" become a%20b. Page number and size
     * are strings and are not checked as numbers.
     */
    @GET("http://services.talkshow.example/v1/Badges-Search/showid/4/keywords/{keywords_here}/page/{page_number}/pagesize/{page_size}")
    Call<ClsGetSearchResponse> getSearchList(@Path("keywords_here") String keywords, @Path("page_number") String pageNumber, @Path("page_size") String pageSize);

    /**
     * Group id, page and page size fill the path in that order.
     */
    @GET("https://services.talkshow.example/v1/Badges-Group/showid/4/groupid/{groupId}/page/{page_number}/pagesize/{page_size}")
    Call<ClsEpisode> getEpisodeList(@Path("groupId") String groupId, @Path("page_number") String page_number, @Path("page_size") String page_size);

    /**
     * The whole URL comes from the caller at call time. A relative value is resolved against the
     * base URL.
     */
    @GET
    Call<PodcastFeed> getListProductITunesRss(@Url String url );

    /**
     * Same search as getSearchList, limited to one group through an extra trailing path segment.
     */
    @GET("http://services.talkshow.example/v1/Badges-Search/showid/4/keywords/{keywords_here}/page/{page_number}/pagesize/{page_size}/group/{group_id}")
    Call<ClsGetSearchResponse> getSeeAllSearchList(@Path("keywords_here") String keywords, @Path("page_number") String pageNumber, @Path("page_size") String pageSize, @Path("group_id") String group_id);

}

/*
 * Checks, without opening any screen, the Utility and RetrofitApiCallMethods rules behind the
 * podcast tab: which items a free user meets the paywall on, how a raw feed is sorted and split
 * into the recent carousel and the additional list, and the Basic authorisation value sent with
 * feed requests. Items are built directly with PodcastFeedItem constructors. Login state is
 * switched by writing is_logged_in to Prefs between assertions, so the order of saves inside each
 * test matters.
 */
package com.ixmeto.android.rushlimbaugh.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.model.podcast.PodcastFeedItem;
import com.ixmeto.android.rushlimbaugh.model.podcast.RecentPodcastModel;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.RetrofitApiCallMethods;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The rules the podcast jobs rest on: what a free user may play, the order by date, the feeds' Basic header. */
@RunWith(RobolectricTestRunner.class)
public class PodcastRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a feed item from a title and a publication date in the RFC 822 style; the other two
     * constructor arguments are left empty and false.
     */
    private static PodcastFeedItem item(String title, String pubDate) {
        return new PodcastFeedItem(title, pubDate, "", false);
    }

    /**
     * Maps items to titles, writing "header" for type-0 entries so list shapes with section
     * headers compare as plain strings.
     */
    private static List<String> titles(List<PodcastFeedItem> items) {
        List<String> out = new ArrayList<>();
        items.forEach(i -> out.add(i.getType() == 0 ? "header" : i.getTitle()));
        return out;
    }

    @Test
    public void aFreeUserMayPlayOnlyMorningUpdatesAndAMemberEverything() {
        PodcastFeedItem update = item("Friday Mar 08 2024 Morning Update", "Fri, 08 Mar 2024 06:00:00 -0500");
        PodcastFeedItem hour = item("Friday Mar 08 2024 Hour 2", "Fri, 08 Mar 2024 13:00:00 -0500");
        PodcastFeedItem untitled = new PodcastFeedItem();
        // Logged out, only a title marking a morning update passes; an hour and an untitled item
        // from the default constructor are both paywalled.
        assertFalse(Utility.isNeedToDisplayPaywall(app, update));
        assertTrue(Utility.isNeedToDisplayPaywall(app, hour));
        assertTrue(Utility.isNeedToDisplayPaywall(app, untitled));
        Prefs.with(app).save("is_logged_in", true);
        // Once is_logged_in is true, every item here plays, the untitled one included.
        assertFalse(Utility.isNeedToDisplayPaywall(app, hour));
        assertFalse(Utility.isNeedToDisplayPaywall(app, untitled));
    }

    @Test
    public void daysComeNewestFirstEachWithItsMorningUpdateThenHoursAndFiveFillTheCarousel() {
        ArrayList<PodcastFeedItem> feed = new ArrayList<>();
        // Seven days, each with three items added out of order (hour 2, morning update, hour 1),
        // so filterArrayList must reorder within a day as well as across days.
        for (int day = 1; day <= 7; day++) {
            // The empty first entry lets day 1 to 7 index the weekday names directly; the fixed 0
            // prefix gives two-digit days only because day stays below 10.
            String date = String.format("%s, 0%d Mar 2024", new String[] {"", "Fri", "Sat", "Sun", "Mon", "Tue", "Wed", "Thu"}[day], day);
            feed.add(item("Mar 0" + day + " Hour 2", date + " 13:00:00 -0500"));
            feed.add(item("Mar 0" + day + " Morning Update", date + " 06:00:00 -0500"));
            feed.add(item("Mar 0" + day + " Hour 1", date + " 12:00:00 -0500"));
        }
        // Sorts in place: newest day first, and within a day the morning update, hour 1, then hour
        // 2. With 21 items, index 20 is the oldest day's last hour.
        Utility.filterArrayList(feed);
        assertEquals(List.of("Mar 07 Morning Update", "Mar 07 Hour 1", "Mar 07 Hour 2", "Mar 06 Morning Update"),
                titles(feed).subList(0, 4));
        assertEquals("Mar 01 Hour 2", feed.get(20).getTitle());

        // The carousel takes the five newest days, one group per day, so group 4 (days 7 down to
        // 3) starts with day 3's morning update.
        ArrayList<RecentPodcastModel> carousel = Utility.makeListsDataForRecentPodcasts(feed);
        assertEquals(5, carousel.size());
        assertEquals("Mar 03 Morning Update", carousel.get(4).getPodcastFeedItemArrayList().get(0).getTitle());
        // The two remaining days go to the additional list, led by a single header entry.
        assertEquals(List.of("header", "Mar 02 Morning Update", "Mar 02 Hour 1", "Mar 02 Hour 2",
                "Mar 01 Morning Update", "Mar 01 Hour 1", "Mar 01 Hour 2"), titles(Utility.makeArrayListForAdditionalPodcasts(feed)));
    }

    @Test
    public void podcastFeedsAskWithTheBasicHeaderOfTheSavedLoginOnly() {
        // getAuthorizationDataString is private, so it is called through ReflectionHelpers.
        RetrofitApiCallMethods api = new RetrofitApiCallMethods(app);
        Prefs.with(app).save("user_email", "active@listener.test");
        Prefs.with(app).save("user_password", "Active#2024");
        // Saved credentials alone give a bare "Basic " value; they are added only while
        // is_logged_in is true.
        assertEquals("Basic ", ReflectionHelpers.callInstanceMethod(api, "getAuthorizationDataString"));
        Prefs.with(app).save("is_logged_in", true);
        // Logged in, the value is "Basic " plus the base64 of email:password in UTF-8.
        assertEquals("Basic " + Base64.getEncoder().encodeToString("active@listener.test:Active#2024".getBytes(StandardCharsets.UTF_8)),
                ReflectionHelpers.callInstanceMethod(api, "getAuthorizationDataString"));
        Prefs.with(app).save("user_password", "");
        // An empty saved password drops the credentials again, even while logged in.
        assertEquals("Basic ", ReflectionHelpers.callInstanceMethod(api, "getAuthorizationDataString"));
    }
}

/*
 * Checks two Utility rules directly on the test application: the email pattern that sorts
 * forgot-password input and gates create account, and the favourites toggle with its bookmark
 * icon. Favourites are built from JSON with Gson, so only id and title are set. rows() counts them
 * through a fresh SqliteDbHelper each time, closing both the cursor and the helper.
 */
package com.ixmeto.android.rushlimbaugh.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.model.episode.Episode;
import com.ixmeto.android.rushlimbaugh.model.trascripts.TranscriptFeedItem;
import com.ixmeto.android.rushlimbaugh.sqlite.SqliteDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules the profile and favourites jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Forgot password sends what matches this as "email", anything else as "username"; create account refuses the rest. */
    @Test
    public void anEmailHasANameAnAtADomainAndATopLevelOfTwoToFourLetters() {
        // Subdomains, dots, hyphens and an upper-case top level pass; no @, no dot after the @, or
        // a five-letter top level fail.
        assertTrue(Utility.isEmailValid("active@listener.test"));
        assertTrue(Utility.isEmailValid("first.last-1@mail.listener.US"));
        assertFalse(Utility.isEmailValid("activelistener"));
        assertFalse(Utility.isEmailValid("active@listener"));
        assertFalse(Utility.isEmailValid("active@listener.radio"));
    }

    /** One row per id and kind (1 story, 2 episode): a second toggle removes it; the icon follows the row. */
    @Test
    public void favouriteTogglesOneRowPerIdAndKindAndTheIconFollows() throws Exception {
        // Story and episode share id 42, showing that the kind is part of what makes a row
        // distinct.
        TranscriptFeedItem story = new Gson().fromJson("{\"nodeId\":\"42\",\"title\":\"A story\"}", TranscriptFeedItem.class);
        Episode episode = new Gson().fromJson("{\"episodeId\":\"42\",\"title\":\"An episode\"}", Episode.class);
        ImageView storyIcon = new ImageView(app);
        ImageView episodeIcon = new ImageView(app);

        // After the first toggle only the story row exists: its icon is the bookmarked drawable,
        // while the episode with the same id stays unbookmarked.
        Utility.manageFavorite(app, story);
        Utility.isAlreadyBookmarked(app, story, storyIcon);
        Utility.isAlreadyBookmarked(app, episode, episodeIcon);
        assertEquals(R.drawable.ic_bookmark_icon, shadowOf(storyIcon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_unbookmarked_icon, shadowOf(episodeIcon.getDrawable()).getCreatedFromResId());
        assertEquals(1, rows());

        // Adding the episode makes 2 rows; toggling the story again deletes only its row and turns
        // its icon back to unbookmarked.
        Utility.manageFavorite(app, episode);
        assertEquals(2, rows());
        Utility.manageFavorite(app, story);
        Utility.isAlreadyBookmarked(app, story, storyIcon);
        assertEquals(R.drawable.ic_unbookmarked_icon, shadowOf(storyIcon.getDrawable()).getCreatedFromResId());
        assertEquals(1, rows());
    }

    /**
     * Counts the saved favourites with getAllHistory; the cursor closes through try-with-resources
     * and the helper in finally.
     */
    private int rows() throws Exception {
        SqliteDbHelper db = new SqliteDbHelper(app).open();
        try (Cursor c = db.getAllHistory()) {
            return c.getCount();
        } finally {
            db.close();
        }
    }
}

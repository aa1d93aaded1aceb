/*
 * Checks the wall post screen: it opens three ways, filled with the playing song, and buttons
 * insert tags at the cursor. Posts land on Facebook.WALL with or without a link, a rejected post
 * gives the failure message, and an empty message is refused. The main activity only asks the
 * phone to start the screen, so postScreen builds that activity from the recorded intent. answer
 * waits for the screen's thread to show its result.
 */
package com.belnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.facebook.android.Facebook;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class FacebookPostTest extends AppTest {

    /** The post screen the app had the phone start last. */
    private PinnwandPostAppActivity postScreen() {
        // getNextStartedActivity takes the intent off Robolectric's recorded queue, so each way of
        // opening the screen needs its own call here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PinnwandPostAppActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PinnwandPostAppActivity.class, started).setup().get();
    }

    /** Plays the second song and opens the post screen from the menu. */
    private PinnwandPostAppActivity openPostScreen() throws Exception {
        startPlaying(30, 1);
        menu("FacebookPost");
        return postScreen();
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Waits for the answer to a post, which the screen's thread shows, and returns its message. */
    private String answer() throws InterruptedException {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Polls at most 500 times 10 ms, about five seconds, until a new dialog replaces the one
        // seen before; settling the looper lets a dialog posted from the thread show.
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == before; i++) {
            Thread.sleep(10);
            host.settle();
        }
        return alert();
    }

    @Test
    public void menuButtonAndContextMenuOpenThePostScreenWithTheTemplateFilled() throws Exception {
        BelneLixActivity app = startPlaying(30, 1);
        // Position 1 of Drei, Eins, Zwei plays Eins by Anna from a.mp3, so the file name part
        // reads "a".
        String filled = "Ich höre gerade \"Eins\" von Anna (a)";
        menu("FacebookPost");
        assertEquals(filled, postScreen().et_message.getText().toString());
        click(app.btn_facebookPost);
        assertEquals(filled, postScreen().et_message.getText().toString());
        context(1, 1);
        assertEquals(filled, postScreen().et_message.getText().toString());
    }

    @Test
    public void insertButtonsInsertAtTheCursorAndPostsLandOnTheWall() throws Exception {
        PinnwandPostAppActivity post = openPostScreen();
        post.et_message.setText("Hallo ");
        // Trace: with the cursor at 6 after "Hallo ", the artist button gives "Hallo Anna".
        // Selecting 0 to 5 replaces "Hallo" with the quoted title, leaving the quoted title, a
        // space and Anna. The cursor at the end then adds the file name "a".
        post.et_message.setSelection(6);
        post.btn_Interpret.performClick();
        post.et_message.setSelection(0, 5);
        post.btn_Titel.performClick();
        post.et_message.setSelection(post.et_message.length());
        post.btn_Dateiname.performClick();
        assertEquals("\"Eins\" Annaa", post.et_message.getText().toString());

        // WALL grows by one entry per accepted post, so the old size is the index of the new post.
        int before = Facebook.WALL.size();
        post.btn_Post.performClick();
        // The button stays disabled while the post runs, and is enabled again once the answer
        // shows.
        assertFalse(post.btn_Post.isEnabled());
        assertEquals("Nachricht wurde erfolgreich gepostet", answer());
        assertTrue(post.btn_Post.isEnabled());
        assertEquals("\"Eins\" Annaa", Facebook.WALL.get(before).getString("message"));

        // With the link box checked, the post carries a link whose search query holds the artist.
        post.cB_createYoutubeLink.setChecked(true);
        post.btn_Post.performClick();
        assertEquals("Nachricht wurde erfolgreich gepostet", answer());
        assertTrue(Facebook.WALL.get(before + 1).getString("link").contains("search_query=Anna"));
    }

    @Test
    public void aPostTheServerRejectsGivesTheFailureMessage() throws Exception {
        PinnwandPostAppActivity post = openPostScreen();
        // A client built with this app id gets the post rejected; postOnWall is called directly
        // rather than through the button.
        post.facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
        post.postOnWall("Hallo");
        assertEquals("Nachricht konnte nicht gepostet werden", answer());
    }

    @Test
    public void anEmptyMessageGivesTheAlertAndPostsNothing() throws Exception {
        PinnwandPostAppActivity post = openPostScreen();
        // A message of only spaces counts as empty, so the alert shows without waiting on answer,
        // and WALL keeps its size.
        post.et_message.setText("   ");
        int before = Facebook.WALL.size();
        post.btn_Post.performClick();
        assertEquals("Eine leere Nachricht kann nicht gepostet werden", alert());
        assertEquals(before, Facebook.WALL.size());
    }
}

package com.belnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.android.Facebook;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class FacebookPostTest extends AppTest {

    /** The post screen the app had the phone start last. */
    private PinnwandPostAppActivity postScreen() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PinnwandPostAppActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PinnwandPostAppActivity.class, started).setup().get();
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void menuButtonAndContextMenuOpenThePostScreenWithTheTemplateFilled() throws Exception {
        BelneLixActivity app = startPlaying(30, 1);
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
        startPlaying(30, 1);
        menu("FacebookPost");
        PinnwandPostAppActivity post = postScreen();
        post.et_message.setText("Hallo ");
        post.et_message.setSelection(6);
        post.btn_Interpret.performClick();
        post.et_message.setSelection(0, 5);
        post.btn_Titel.performClick();
        post.et_message.setSelection(post.et_message.length());
        post.btn_Dateiname.performClick();
        assertEquals("\"Eins\" Annaa", post.et_message.getText().toString());

        int before = Facebook.WALL.size();
        post.btn_Post.performClick();
        assertEquals("Nachricht wurde erfolgreich gepostet", alert());
        assertEquals("\"Eins\" Annaa", Facebook.WALL.get(before).getString("message"));

        post.cB_createYoutubeLink.setChecked(true);
        post.btn_Post.performClick();
        assertTrue(Facebook.WALL.get(before + 1).getString("link").contains("search_query=Anna"));
        assertEquals("Nachricht wurde erfolgreich gepostet", alert());
    }

    @Test
    public void anEmptyMessageGivesTheAlertAndPostsNothing() throws Exception {
        startPlaying(30, 1);
        menu("FacebookPost");
        PinnwandPostAppActivity post = postScreen();
        post.et_message.setText("   ");
        int before = Facebook.WALL.size();
        post.btn_Post.performClick();
        assertEquals("Eine leere Nachricht kann nicht gepostet werden", alert());
        assertEquals(before, Facebook.WALL.size());
    }
}

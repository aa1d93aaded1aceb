/*
 * Tests playlists through the activity's dialogs. Songs from the all-titles list go into a new
 * playlist or an existing one, show up in the playlist view and are removed again, and new
 * playlist names are checked for allowed characters. Each test starts with three songs, drives the
 * app through AppTest helpers and reads the screen back as text from host.screen().
 */
package com.belnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PlaylistTest extends AppTest {

    /**
     * Relies on context(4, position) leaving the playlist choice dialog in host.app.myDialog. The
     * name goes into that dialog's new-playlist field and its create button is clicked, so the
     * dialog must already be open when these lookups run.
     */
    private void addToNewPlaylist(int position, String name) throws Exception {
        context(4, position);
        ((EditText) host.app.myDialog.findViewById(R.id.playlistauswahl_neue_pl_et)).setText(name);
        click(host.app.myDialog.findViewById(R.id.playlistauswahl_neue_pl_btn));
    }

    @Test
    public void songsAddedToNewAndExistingPlaylistShowThereAndCanBeRemoved() throws Exception {
        BelneLixActivity app = startInAllTitles(3);
        addToNewPlaylist(1, "Lieblinge");
        context(4, 2);
        LinearLayout choice = (LinearLayout) app.myDialog.findViewById(R.id.playlistauswahl_linLayout);
        // The existing playlist is expected as the last child of the choice layout, so the button
        // for Lieblinge is taken from the end and not from index 0.
        Button existing = (Button) choice.getChildAt(choice.getChildCount() - 1);
        assertEquals("Lieblinge", existing.getText().toString());
        click(existing);

        click(app.btn_PlaylistAnsicht);
        assertEquals("Bar: [>Lieblinge]\n* Eins | Anna\n  Zwei | Bernd\n", host.screen());
        // The asterisk marks the current row. After context(5, 0), Zwei is the only song left.
        context(5, 0);
        assertEquals("Bar: [>Lieblinge]\n  Zwei | Bernd\n", host.screen());
        // After context(6, 0) the bar shows only the no-playlists entry, so Lieblinge is gone as a
        // whole.
        context(6, 0);
        assertEquals("Bar: [>Keine Playlists vorhanden]\n", host.screen());
    }

    @Test
    public void playlistNamesTakeOnlyLettersDigitsUmlautsAndUnderscore() throws Exception {
        BelneLixActivity app = startInAllTitles(3);
        addToNewPlaylist(0, "Rock&Roll");
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bitte keine Sonderzeichen verwenden", shadowOf(error).getMessage().toString());
        // A rejected name brings up an error dialog but leaves the choice dialog open. Dismissing
        // the choice dialog before the next try makes the next isShowing check report on that
        // attempt's dialog alone.
        assertTrue(app.myDialog.isShowing());
        app.myDialog.dismiss();

        // An empty name is refused as well, and the dialog stays open.
        addToNewPlaylist(0, "");
        assertTrue(app.myDialog.isShowing());
        app.myDialog.dismiss();

        // An underscore, a digit and an umlaut all pass, so the dialog closes and exactly one
        // playlist exists.
        addToNewPlaylist(0, "Übers_Jahr_2");
        assertFalse(app.myDialog.isShowing());
        assertEquals(1, app.playlistManager.PlaylistName.length);
        assertEquals("Übers_Jahr_2", app.playlistManager.PlaylistName[0]);
    }

    private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog d) {
        return org.robolectric.Shadows.shadowOf(d);
    }
}

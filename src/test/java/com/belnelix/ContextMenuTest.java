/*
 * Drives the song context menu on the "Alle Titel" list, whose rows run Drei, Eins, Zwei, so
 * position 1 is Eins in a.mp3. It covers the details dialog, deleting with cancel and confirm, and
 * resetting play counts in the Meistgehört list.
 */
package com.belnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class ContextMenuTest extends AppTest {

    private final File a = new File(Host.storage(), "a.mp3");

    /**
     * Reads a view inside the dialog the app keeps in myDialog, so it works only after a menu
     * entry has opened that dialog.
     */
    private String text(int id) {
        return ((TextView) host.app.myDialog.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheSongsFileFolderSizeAndTags() throws Exception {
        startInAllTitles(3);
        context(0, 1);
        assertEquals("a.mp3", text(R.id.Details_tv_alterName));
        assertEquals(a.getParent(), text(R.id.Details_et_verzeichnis));
        // Three seconds give 3 × 16000 = 48000 bytes, which the dialog shows as 0.045 MB.
        assertEquals("Größe: 0.045 MB", text(R.id.Details_tv_groesse));
        assertEquals("Anna", text(R.id.Details_et_Info1));
        assertEquals("Eins", text(R.id.Details_et_Info2));
        assertEquals("A", text(R.id.Details_et_Info3));
    }

    @Test
    public void deleteAfterConfirmRemovesFileAndRowAndCancelKeepsBoth() throws Exception {
        BelneLixActivity app = startInAllTitles(3);
        // Entry 2 asks before deleting, and the negative button must leave both the file and its
        // database row.
        context(2, 1);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(a.exists());
        assertEquals(3, app.DB.SQLRequest("SELECT ID FROM Dateien").length);

        context(2, 1);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(a.exists());
        assertEquals(2, app.DB.SQLRequest("SELECT ID FROM Dateien").length);
        click(app.btn_TitelAnsicht);
        bar(0);
        // Eins no longer shows after the delete, and the first remaining row is the marked one.
        assertEquals("Bar: [>Alle Titel] [Alle Dateinamen] [Neu] [Meistgehört]\n* Drei | Clara\n  Zwei | Bernd\n", host.screen());
    }

    @Test
    public void playCountsResetForOneSongThenForAll() throws Exception {
        BelneLixActivity app = startInAllTitles(3);
        app.DB.myDB.execSQL("UPDATE Dateien SET AnzGehoert = 2");
        // Every song now has count 2, so all three appear in Meistgehört, ordered by title.
        bar(3);
        assertEquals("Bar: [Alle Titel] [Alle Dateinamen] [Neu] [>Meistgehört]\n"
                + "  Drei | 2x >> Clara\n  Eins | 2x >> Anna\n  Zwei | 2x >> Bernd\n", host.screen());
        // Entry 8 resets only the row at position 1, Eins, which then drops out of the list.
        context(8, 1);
        assertEquals("Bar: [Alle Titel] [Alle Dateinamen] [Neu] [>Meistgehört]\n"
                + "  Drei | 2x >> Clara\n  Zwei | 2x >> Bernd\n", host.screen());
        // Entry 7 resets every count, leaving the list empty.
        context(7, 0);
        assertEquals("Bar: [Alle Titel] [Alle Dateinamen] [Neu] [>Meistgehört]\n", host.screen());
    }
}

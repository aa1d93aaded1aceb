/*
 * Tests the search screen. A term matches file names and the artist and title fields match tags,
 * while an all-empty search is refused with a toast and leaves the list adapter untouched. Results
 * are read from host.screen() with the bar line cut off.
 */
package com.belnelix;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

    /**
     * Fills all three fields every time, so no value from an earlier search carries into the next
     * one.
     */
    private void search(String term, String artist, String title) throws Exception {
        BelneLixActivity.Suche_View s = host.app.suche_View;
        s.et_Begriff.setText(term);
        s.et_Interpret.setText(artist);
        s.et_Titel.setText(title);
        click(s.btn_Suche_starten);
    }

    @Test
    public void searchByTermArtistAndTitle() throws Exception {
        song("rock song.mp3", "Laut", "Anna", "A", 3);
        song("rock.mp3", "Leise", "Bernd", "B", 3);
        song("pop song.mp3", "Leiser", "Anna", "C", 3);
        BelneLixActivity app = host.start();
        click(app.btn_zurSuche);
        assertEquals(app.suche_View.Child_Index, app.vF.getDisplayedChild());

        // Both words of "ock ong" must occur in the file name. rock.mp3 has "ock" but not "ong",
        // so only rock song.mp3 is listed.
        search("ock ong", "", "");
        assertEquals("  rock song.mp3 | Laut - Anna\n", rows());
        search("", "Anna", "");
        assertEquals("  pop song.mp3 | Leiser - Anna\n  rock song.mp3 | Laut - Anna\n", rows());
        // "Leise" also matches "Leiser", so title search finds substrings. In these cases the
        // results come in file-name order.
        search("", "", "Leise");
        assertEquals("  pop song.mp3 | Leiser - Anna\n  rock.mp3 | Leise - Bernd\n", rows());
    }

    @Test
    public void allFieldsEmptyOnlyShowsAToast() throws Exception {
        song("a.mp3", "Eins", "Anna", "A", 3);
        BelneLixActivity app = host.start();
        click(app.btn_zurSuche);
        Object before = app.liste_View.m_adapter;
        search("", "", "");
        assertEquals("Bitte mindestens ein Suchfeld ausfüllen", ShadowToast.getTextOfLatestToast());
        assertEquals(before, app.liste_View.m_adapter);
    }

    /**
     * Drops everything up to the first newline, which is the bar line. With no newline, indexOf
     * gives -1 and the whole string is returned.
     */
    private String rows() {
        String s = host.screen();
        return s.substring(s.indexOf('\n') + 1);
    }
}

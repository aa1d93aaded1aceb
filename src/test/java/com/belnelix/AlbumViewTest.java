/*
 * Checks the album view: three songs in two albums show as a grid of two columns, and tapping the
 * second album lists only its songs, sorted by title.
 */
package com.belnelix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AlbumViewTest extends AppTest {

    @Test
    public void tappingAnAlbumListsItsSongs() throws Exception {
        song("a.mp3", "Eins", "Anna", "Alpha", 3);
        song("b.mp3", "Zwei", "Anna", "Beta", 3);
        song("c.mp3", "Drei", "Bernd", "Beta", 3);
        BelneLixActivity app = host.start();
        click(app.btn_AlbumAnsicht);
        bar(0);
        assertEquals(2, app.liste_View.gridViewAktuell.getNumColumns());
        tap(1);
        assertEquals("Bar: [Alle Alben] [>Beta]\n  Drei | Bernd\n  Zwei | Anna\n", host.screen());
    }
}

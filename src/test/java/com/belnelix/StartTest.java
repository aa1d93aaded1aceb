/*
 * Checks the first start with three tagged files. The album list counts songs per album, and after
 * switching to the title view and pressing its first bar button the songs are listed by title.
 */
package com.belnelix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void firstStartBuildsTheLibraryAndListsTheSongs() throws Exception {
        song("Musik/eins.mp3", "Erster", "Anna", "Alpha", 3);
        song("Musik/zwei.mp3", "Zweiter", "Anna", "Alpha", 3);
        song("Musik/Rock/drei.mp3", "Dritter", "Bernd", "Beta", 3);
        BelneLixActivity app = host.start();
        assertEquals("Bar: [>Alle Alben] [Alpha]\n* Alpha | 2 Songs\n  Beta | 1 Songs\n", host.screen());

        // Calls onClick directly, then settles the host so the list is redrawn before the screen
        // is read.
        app.onClick(app.btn_TitelAnsicht);
        app.titelManager.VB.Element_Button.get(0).performClick();
        host.settle();
        assertEquals("Bar: [>Alle Titel] [Alle Dateinamen] [Neu] [Meistgehört]\n"
                + "* Dritter | Bernd\n  Erster | Anna\n  Zweiter | Anna\n", host.screen());
    }
}

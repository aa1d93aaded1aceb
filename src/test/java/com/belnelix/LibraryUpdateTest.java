/*
 * Checks that "Bibliothek aktualisieren" picks up files changed after start: a deleted song
 * leaves, a new one appears, also under Neu, and a rewritten tag shows its new title.
 */
package com.belnelix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LibraryUpdateTest extends AppTest {

    @Test
    public void updateListsNewFilesUnderNeuDropsRemovedOnesAndRefreshesTags() throws Exception {
        song("a.mp3", "Alt", "Anna", "Alpha", 3);
        java.io.File weg = song("b.mp3", "Weg", "Bernd", "Beta", 3);
        BelneLixActivity app = host.start();

        weg.delete();
        song("c.mp3", "Dazu", "Clara", "Gamma", 3);
        song("a.mp3", "Alt neu", "Anna", "Alpha", 3);
        menu("Bibliothek aktualisieren");
        // The update runs on meineDBAktualisierung, so the test joins it and then settles the
        // looper before reading the lists.
        app.meineDBAktualisierung.join();
        host.settle();

        click(app.btn_TitelAnsicht);
        bar(0);
        assertEquals("Bar: [>Alle Titel] [Alle Dateinamen] [Neu] [Meistgehört]\n"
                + "* Alt neu | Anna\n  Dazu | Clara\n", host.screen());
        bar(2);
        // Only c.mp3 is new; a.mp3 was there at start, even though its tag changed.
        assertEquals("Bar: [Alle Titel] [Alle Dateinamen] [>Neu] [Meistgehört]\n"
                + "* Dazu | Clara\n", host.screen());
    }
}

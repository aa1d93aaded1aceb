/*
 * Walks the four lists of the title view by bar buttons, swipes and the back key, reading the
 * screen after each step. The two songs sort differently by title than by file name, which shows
 * which list is displayed.
 */
package com.belnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TitleViewTest extends AppTest {

    @Test
    public void fourListsThroughBarButtonsSwipesAndTheBackKey() throws Exception {
        song("b.mp3", "Alpha", "Zora", "X", 3);
        song("a.mp3", "Beta", "Yann", "X", 3);
        BelneLixActivity app = host.start();
        click(app.btn_TitelAnsicht);

        bar(0);
        assertEquals("Bar: [>Alle Titel] [Alle Dateinamen] [Neu] [Meistgehört]\n"
                + "* Alpha | Zora\n  Beta | Yann\n", host.screen());
        // A swipe from x 400 to 100 moves one list to the right.
        swipe(400, 100);
        assertEquals("Bar: [Alle Titel] [>Alle Dateinamen] [Neu] [Meistgehört]\n"
                + "* a.mp3 | Beta - Yann\n  b.mp3 | Alpha - Zora\n", host.screen());
        swipe(400, 100);
        assertTrue(host.screen().startsWith("Bar: [Alle Titel] [Alle Dateinamen] [>Neu] [Meistgehört]\n"));
        bar(3);
        assertEquals("Bar: [Alle Titel] [Alle Dateinamen] [Neu] [>Meistgehört]\n", host.screen());
        // From Meistgehört, this swipe back and the back key together are expected to land on Alle
        // Dateinamen, two lists back.
        swipe(100, 400);
        app.onBackPressed();
        host.settle();
        assertTrue(host.screen().startsWith("Bar: [Alle Titel] [>Alle Dateinamen] [Neu] [Meistgehört]\n"));
    }
}

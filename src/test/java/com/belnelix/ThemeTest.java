/*
 * Checks that choosing Theme 2 from the menu redraws the root background and the album button's
 * highlight with the _2 drawables, and that the choice is read back on the next start.
 */
package com.belnelix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import org.junit.Test;

public class ThemeTest extends AppTest {

    /**
     * Returns the resource id that the root content view's background was created from, so
     * drawables are compared by id.
     */
    private int background(BelneLixActivity app) {
        ViewGroup content = (ViewGroup) app.findViewById(android.R.id.content);
        return shadowOf(content.getChildAt(0).getBackground()).getCreatedFromResId();
    }

    @Test
    public void theme2RebuildsTheScreenAndTheNextStartKeepsIt() throws Exception {
        song("a.mp3", "Eins", "Anna", "A", 3);
        BelneLixActivity app = host.start();
        assertEquals(R.drawable.body, background(app));
        menu("Theme wählen", "Theme 2");
        assertEquals(R.drawable.body_2, background(app));
        assertEquals(R.drawable.markiert_btn_2, shadowOf(app.lL_btn_AlbumAnsicht_Background.getBackground()).getCreatedFromResId());

        host.stop();
        // ThemeManager is static and outlives host.stop(), so it is loaded with 1 here. A 2 read
        // after the restart is then expected to come from the app's saved choice.
        BelneLixActivity.ThemeManager.LoadThemes(1);
        app = host.start();
        assertEquals(2, BelneLixActivity.ThemeManager.chosenThemeNr);
        assertEquals(R.drawable.body_2, background(app));
    }
}

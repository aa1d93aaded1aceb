/*
 * Checks two layout reactions. The menu button toggles the menu bar between zero and a positive
 * height. The album grid shows two columns upright and three in landscape, following each
 * configuration change.
 */
package com.belnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MenuBarAndRotationTest extends AppTest {

    @Test
    public void theMenuButtonHidesAndShowsTheBar() throws Exception {
        BelneLixActivity app = host.start();
        assertTrue(app.linLayout_MenueBar.getHeight() > 0);
        click(app.btn_Menue_AusEinblenden);
        assertEquals(0, app.linLayout_MenueBar.getHeight());
        click(app.btn_Menue_AusEinblenden);
        assertTrue(app.linLayout_MenueBar.getHeight() > 0);
    }

    @Test
    public void turningTheDeviceGivesTheAlbumGridThreeColumnsAndUprightTwo() throws Exception {
        song("a.mp3", "Eins", "Anna", "A", 3);
        BelneLixActivity app = host.start();
        click(app.btn_AlbumAnsicht);
        bar(0);
        assertEquals(2, app.liste_View.gridViewAktuell.getNumColumns());
        // setQualifiers changes the configuration Robolectric reports; configurationChange hands
        // it to the running activity, and settling runs what that posted.
        RuntimeEnvironment.setQualifiers("+land");
        host.controller.configurationChange();
        host.settle();
        assertEquals(3, app.liste_View.gridViewAktuell.getNumColumns());
        RuntimeEnvironment.setQualifiers("+port");
        host.controller.configurationChange();
        host.settle();
        assertEquals(2, app.liste_View.gridViewAktuell.getNumColumns());
    }
}

/*
 * Checks that the "Player beenden" menu entry, while a 30 s song plays, posts the notification
 * "Player beendet", pauses the player, writes "0|0" to saved entry 5 and ends the process.
 */
package com.belnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class ExitTest extends AppTest {

    @Test
    public void exitSaysPlayerBeendetPausesSavesAndEndsTheProcess() throws Exception {
        BelneLixActivity app = startPlaying(30, 0);
        menu("Player beenden");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Player beendet", shadowOf(nm).getNotification(1).tickerText.toString());
        assertFalse(app.myMp3Player.isPlaying);
        assertEquals("0|0", app.savedDirectoriesManager.SavedDirectories[5]);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}

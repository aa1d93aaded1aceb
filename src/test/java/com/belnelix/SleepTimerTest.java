/*
 * Tests the sleep timer dialog. A song count stops the player after that many more songs, an
 * active timer shows its remaining count and can be turned off, and an entry that is no number is
 * refused. Each test starts playing song 0 of three.
 */
package com.belnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SleepTimerTest extends AppTest {

    /**
     * Opens the Sleeptimer menu entry, types the count into the dialog's field and presses
     * activate. The field is looked up through host.app.myDialog, so menu must have opened that
     * dialog first.
     */
    private void setTimer(String songs) throws Exception {
        menu("Sleeptimer");
        ((EditText) host.app.myDialog.findViewById(R.id.sleeptimerdialog_Songanzahl_et)).setText(songs);
        click(host.app.myDialog.findViewById(R.id.sleeptimerdialog_aktivieren_btn));
    }

    @Test
    public void withOneSongToGoThePlayerStopsAfterOneMoreSongAndSaysSo() throws Exception {
        BelneLixActivity app = startPlaying(3, 0);
        setTimer("1");
        // With a count of 1, the player is still playing after the first 3100 ms step. After the
        // second step the player has been released (mediaplayer is null) and the timer is off.
        pass(3100);
        assertTrue(app.myMp3Player.mediaplayer.isPlaying());
        pass(3100);
        assertEquals(null, app.myMp3Player.mediaplayer);
        assertFalse(app.myMp3Player.sleeptimerAktiv);
        AlertDialog said = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Die gewünschte Songanzahl wurde erreicht. Der Sleeptimer hat den Player gestoppt.",
                shadowOf(said).getMessage().toString());
        // While stopped, play/pause and the seek bar are disabled. Pressing next starts playback
        // again and enables them once more.
        assertFalse(app.btn_PlayPause.isEnabled());
        assertFalse(app.myMp3Player.seekBar_SongFortschritt.isEnabled());
        click(app.btn_vor);
        assertTrue(app.myMp3Player.mediaplayer.isPlaying());
        assertTrue(app.btn_PlayPause.isEnabled());
    }

    @Test
    public void anActiveTimerShowsItsCountAndCanBeDeactivated() throws Exception {
        BelneLixActivity app = startPlaying(3, 0);
        setTimer("2");
        menu("Sleeptimer");
        AlertDialog active = ShadowAlertDialog.getLatestAlertDialog();
        // The count still reads 2 because no song has ended since the timer was set.
        assertTrue(shadowOf(active).getMessage().toString().contains("Es werden noch 2 Songs abgespielt"));
        // The negative button of the status dialog turns the timer off.
        click(active.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(app.myMp3Player.sleeptimerAktiv);
    }

    @Test
    public void anEntryThatIsNoNumberGivesAnErrorAndLeavesTheTimerOff() throws Exception {
        BelneLixActivity app = startPlaying(3, 0);
        setTimer("zwei");
        assertEquals("Ungültige Eingabe", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(app.myMp3Player.sleeptimerAktiv);
        // The sleep timer dialog stays open after the error, so the entry can be corrected.
        assertTrue(app.myDialog.isShowing());
    }
}

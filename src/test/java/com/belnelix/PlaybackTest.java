/*
 * Checks playback from the main screen: tapping a song plays it with its length, seek bar and
 * notification. The buttons and a song's end move through the list. It also covers shuffle, play
 * counts, the list's ends, and the time and field helpers.
 */
package com.belnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class PlaybackTest extends AppTest {

    @Test
    public void tappingASongPlaysItsListAndTheControlsDriveIt() throws Exception {
        // Position 1 of Drei, Eins, Zwei is Eins, 3 s long, so the seek bar spans 3000 ms and the
        // length reads 0:03.
        BelneLixActivity app = startPlaying(3, 1);
        BelneLixActivity.MP3Player p = app.myMp3Player;
        assertEquals("Eins", playing());
        assertTrue(p.mediaplayer.isPlaying());
        assertEquals(3000, p.seekBar_SongFortschritt.getMax());
        assertEquals("0:03", p.tv_SongLaenge.getText().toString());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = shadowOf(nm).getNotification(1);
        assertEquals("Eins", note.tickerText.toString());

        click(app.btn_vor);
        assertEquals("Zwei", playing());
        click(app.btn_zurueck);
        assertEquals("Eins", playing());
        click(app.btn_PlayPause);
        assertFalse(p.mediaplayer.isPlaying());
        click(app.btn_PlayPause);
        assertTrue(p.mediaplayer.isPlaying());

        // 3100 ms passes the 3000 ms end, so the next song, Zwei, starts on its own and plays.
        pass(3100);
        assertEquals("Zwei", playing());
        assertTrue(p.mediaplayer.isPlaying());
    }

    @Test
    public void shufflePlaysEverySongOncePerRound() throws Exception {
        BelneLixActivity app = startInAllTitles(3);
        menu("Zufallswiedergabe", "on");
        tap(0);
        for (int round = 0; round < 2; round++) {
            Set<String> heard = new HashSet<String>();
            for (int i = 0; i < 3; i++) {
                click(app.btn_vor);
                heard.add(playing());
            }
            // Three next presses must reach all three songs, in each of two rounds.
            assertEquals(3, heard.size());
        }
    }

    @Test
    public void aSongHeardPastHalfCountsInMeistgehoert() throws Exception {
        BelneLixActivity app = startPlaying(3, 1);
        // 1200 of 3000 ms is below half, so Eins is left without a count; 1800 ms of Zwei is past
        // half, so only Zwei reaches 1x.
        pass(1200);
        click(app.btn_vor);
        pass(1800);
        click(app.btn_vor);
        bar(3);
        assertEquals("Bar: [Alle Titel] [Alle Dateinamen] [Neu] [>Meistgehört]\n  Zwei | 1x >> Bernd\n", host.screen());
    }

    @Test
    public void nextAfterTheLastSongWrapsAndPreviousStopsAtTheFirst() throws Exception {
        // Position 2 is Zwei, the last row; next wraps to Drei, the first, and previous from the
        // first stays on Drei.
        BelneLixActivity app = startPlaying(3, 2);
        click(app.btn_vor);
        assertEquals("Drei", playing());
        click(app.btn_zurueck);
        assertEquals("Drei", playing());
    }

    @Test
    public void getZeitWritesSecondsMinutesAndHours() throws Exception {
        BelneLixActivity app = host.start();
        assertEquals("0:09", app.myMp3Player.getZeit(9000));
        assertEquals("1:05", app.myMp3Player.getZeit(65000));
        // 3725000 ms is 3725 s, that is one hour, two minutes and five seconds, so the hour part
        // appears only from one hour up.
        assertEquals("1:02:05", app.myMp3Player.getZeit(3725000));
    }

    @Test
    public void splitterKeepsEmptyFields() {
        // Unlike String.split, trailing empty fields are kept, and an empty string yields a single
        // field.
        assertEquals("[a, , b, ]", java.util.Arrays.toString(BelneLixActivity.Splitter.split("a||b|")));
        assertEquals(1, BelneLixActivity.Splitter.split("").length);
    }
}

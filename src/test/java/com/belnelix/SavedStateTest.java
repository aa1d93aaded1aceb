/*
 * Checks that stopping and restarting the app brings back the chosen title list, the marked row
 * and the last song. The song comes back paused, with music muted for a short while.
 */
package com.belnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;

public class SavedStateTest extends AppTest {

    @Test
    public void aRestartBringsBackViewListMarksAndTheLastSongPaused() throws Exception {
        BelneLixActivity app = startInAllTitles(30);
        bar(1);
        tap(1);
        int song = app.myMp3Player.currentPlayingSongID;
        // The second bar entry and the second row are chosen before the stop, so after the restart
        // Alle Dateinamen must be selected with b.mp3 marked.
        host.stop();

        app = host.start();
        assertEquals("Bar: [Alle Titel] [>Alle Dateinamen] [Neu] [Meistgehört]\n"
                + "  a.mp3 | Eins - Anna\n* b.mp3 | Zwei - Bernd\n  c.mp3 | Drei - Clara\n"
                + "Dialog: Update verfügbar\n", host.screen());
        assertEquals(song, app.myMp3Player.currentPlayingSongID);
        assertFalse(app.myMp3Player.isPlaying);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The mute must still be on right after the start, before any wait.
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // The mute is lifted by a timer on the wall clock.
        Thread.sleep(2500);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }
}

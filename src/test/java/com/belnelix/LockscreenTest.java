/*
 * Checks the lock screen the app starts when the screen goes off: its labels and buttons follow
 * and drive the player, and volume keys change the music stream. Closing it cancels its timer, and
 * a stopped app starts nothing. The on/off setting survives a restart, and a missing value reads
 * as on. The lock screen is built from the intent the app recorded, as the phone would start it.
 */
package com.belnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Timer;
import java.util.TimerTask;

public class LockscreenTest extends AppTest {

    /** The screen goes off; returns the activity the app has the phone start then, or null. */
    private Intent screenOff() {
        // Clearing the recorded starts first means a null result says this broadcast started
        // nothing, rather than returning an older start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void screenOffShowsTheLockscreenWhoseButtonsAndKeysDriveThePlayer() throws Exception {
        BelneLixActivity app = startPlaying(30, 1);
        // Switching off and then on leaves the option on, whatever it was before.
        menu("Lockscreen", "off");
        menu("Lockscreen", "on");
        Intent started = screenOff();
        assertEquals(Lockscreen.class.getName(), started.getComponent().getClassName());
        // Position 1 plays Eins by Anna, which the two labels show.
        Lockscreen lock = Robolectric.buildActivity(Lockscreen.class, started).setup().get();
        host.settle();
        assertEquals("Eins", lock.tv_Songinfo_Top.getText().toString());
        assertEquals("Anna", lock.tv_Songinfo_Bottom.getText().toString());

        // vor moves to Zwei and the label follows; zurueck then goes back to Eins.
        lock.btn_vor.performClick();
        host.settle();
        assertEquals("Zwei", playing());
        assertEquals("Zwei", lock.tv_Songinfo_Top.getText().toString());
        lock.btn_zurueck.performClick();
        host.settle();
        assertEquals("Eins", playing());
        lock.btn_PlayPause.performClick();
        host.settle();
        assertFalse(app.myMp3Player.isPlaying);

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        lock.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        lock.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Two volume-up presses raise the stream by 2 steps, and one down lowers it by 1, ending
        // one above the start.
        assertEquals(volume + 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        lock.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aClosedLockscreenAndAStoppedServiceLeaveNothingRunning() throws Exception {
        startPlaying(30, 1);
        menu("Lockscreen", "off");
        menu("Lockscreen", "on");
        ActivityController<Lockscreen> lock = Robolectric.buildActivity(Lockscreen.class, screenOff()).setup();
        lock.pause().stop().destroy();
        // After destroy, scheduling on the lock screen's Timer throws IllegalStateException, as
        // java.util.Timer does once cancelled.
        Timer clock = lock.get().myPersonalTimeManager.timer;
        assertThrows(IllegalStateException.class, () -> clock.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
        // With the app stopped as well, a screen-off starts no activity.
        host.stop();
        assertNull(screenOff());
    }

    @Test
    public void switchedOffAndRestartedScreenOffStartsNothing() throws Exception {
        startPlaying(30, 1);
        menu("Lockscreen", "off");
        host.stop();
        // The off setting is read back on the new start, so the manager reports it off and
        // screen-off starts nothing.
        host.start();
        assertFalse(host.app.myPersonalLockscreenManager.LockscreenActivated);
        assertNull(screenOff());
    }

    @Test
    public void aMissingSettingMeansOnAndAnyValueButTrueMeansOff() throws Exception {
        BelneLixActivity app = host.start();
        // Entry 8 of SavedDirectories holds the lock screen setting, and each new
        // PersonalLockscreenManager reflects its current value.
        app.savedDirectoriesManager.SavedDirectories[8] = null;
        assertTrue(app.new PersonalLockscreenManager().LockscreenActivated);
        app.savedDirectoriesManager.SavedDirectories[8] = "ja";
        assertFalse(app.new PersonalLockscreenManager().LockscreenActivated);
    }
}

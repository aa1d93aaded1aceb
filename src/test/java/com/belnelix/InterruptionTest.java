/*
 * Checks how phone events affect playback: a ringing call pauses and the idle state resumes, a
 * pause the user made stays after a call, and unplugging the headset pauses.
 */
package com.belnelix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;

public class InterruptionTest extends AppTest {

    /**
     * Sets the call state Robolectric reports first, then sends PHONE_STATE, then settles the
     * looper so the app's handling has run before the assertions.
     */
    private void call(int state) {
        TelephonyManager phone = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(state);
        host.app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        host.settle();
    }

    @Test
    public void aRingingPhonePausesAndIdleResumes() throws Exception {
        BelneLixActivity app = startPlaying(30, 0);
        call(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(app.myMp3Player.isPlaying);
        call(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(app.myMp3Player.isPlaying);
        // Both the player's own flag and the media player must report playing again.
        assertTrue(app.myMp3Player.mediaplayer.isPlaying());
    }

    @Test
    public void aPauseByTheUserStaysAfterTheCall() throws Exception {
        BelneLixActivity app = startPlaying(30, 0);
        click(app.btn_PlayPause);
        call(TelephonyManager.CALL_STATE_OFFHOOK);
        call(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(app.myMp3Player.isPlaying);
    }

    @Test
    public void unpluggingTheHeadsetPauses() throws Exception {
        BelneLixActivity app = startPlaying(30, 0);
        // State 0 in the HEADSET_PLUG extra stands for the headset being unplugged.
        app.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 0));
        host.settle();
        assertFalse(app.myMp3Player.isPlaying);
    }
}

/*
 * Tests shake control with a gyroscope added to Robolectric's sensor manager. A twist about the z
 * axis skips to the next or the previous song, and a reverse twist soon after one is ignored. The
 * explanation dialog opens from the menu, and the on switch survives a restart.
 */
package com.belnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

public class ShakeControlTest extends AppTest {

    /**
     * Set inside the test and read by twist, so twist must not run before the sensor exists.
     */
    private Sensor gyroscope;

    /**
     * Sends every listener one gyroscope reading with only the z value set, then lets the host
     * settle so the player's reaction can be seen.
     */
    private void twist(float z) {
        SensorManager sm = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(gyroscope).setValues(new float[] {0, 0, z}).build());
        host.settle();
    }

    @Test
    public void aTwistPlaysTheNextOrPreviousSongAndAQuickReversalIsIgnored() throws Exception {
        BelneLixActivity app = startInAllTitles(30);
        gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(gyroscope);
        tap(1);
        menu("Shakecontrol", "on");

        // The shake timing runs on the wall clock.
        Thread.sleep(100);
        twist(-8);
        assertEquals("Zwei", playing());
        // A reverse twist 800 ms after the first is expected to be ignored. After a further 300 ms
        // the same twist counts and goes back to Eins.
        Thread.sleep(800);
        twist(8);
        assertEquals("Zwei", playing());
        Thread.sleep(300);
        twist(8);
        assertEquals("Eins", playing());

        menu("Shakecontrol", "Erklärung");
        assertEquals("Shakecontrol", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        host.stop();
        assertTrue(host.start().myPersonalSensorManager.ShakecontrolActivated);
    }
}

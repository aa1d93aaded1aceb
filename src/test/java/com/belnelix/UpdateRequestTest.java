/*
 * Tests the update request kept in AMP/update.txt on external storage. The first start writes a
 * number there and doesn't ask, and later starts show the Update verfügbar dialog. Pressing the
 * negative button writes erledigt and ends the asking. Opening the market also stops the dialog
 * from coming back.
 */
package com.belnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpdateRequestTest extends AppTest {

    private final File stamp = new File(Host.storage(), "AMP/update.txt");

    /**
     * Restarts the app so the stamp is read again, then returns the update dialog or null.
     */
    private AlertDialog restartAndAsk() throws Exception {
        host.stop();
        host.start();
        return asked();
    }

    /**
     * Counts only a dialog that is still showing and titled Update verfügbar, so a leftover dialog
     * from an earlier step gives null.
     */
    private static AlertDialog asked() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        boolean asked = d != null && d.isShowing() && "Update verfügbar".equals(shadowOf(d).getTitle().toString());
        return asked ? d : null;
    }

    private String stamp() throws Exception {
        return new String(Files.readAllBytes(stamp.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void firstStartWritesTheStampLaterStartsAskUntilNein() throws Exception {
        host.start();
        // parseLong throws when the stamp is no number, which fails the test.
        Long.parseLong(stamp());
        assertEquals(null, asked());

        // The neutral button only postpones the request, so the next start asks again. The chained
        // NEGATIVE click depends on that, since a null dialog would throw.
        click(restartAndAsk().getButton(AlertDialog.BUTTON_NEUTRAL));
        click(restartAndAsk().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("erledigt", stamp());
        assertEquals(null, restartAndAsk());
    }

    @Test
    public void jetztHerunterladenOpensTheMarketAndStopsAsking() throws Exception {
        host.start();
        click(restartAndAsk().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getData().toString().startsWith("market://details?id="));
        assertEquals(null, restartAndAsk());
    }

    @Test
    public void aStampThatIsNoNumberIsWrittenAnewWithoutAsking() throws Exception {
        stamp.getParentFile().mkdirs();
        // A stamp that is no number is handled like a first start: the file is rewritten with a
        // number and no dialog appears.
        Files.write(stamp.toPath(), "kaputt".getBytes(StandardCharsets.UTF_8));
        host.start();
        assertEquals(null, asked());
        Long.parseLong(stamp());
        assertFalse(stamp().isEmpty());
    }
}

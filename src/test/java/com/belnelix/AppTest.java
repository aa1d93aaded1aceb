package com.belnelix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Base of the tests: a host, tagged .mp3 files on external storage, and a user's taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Host host;
    private Menu optionsMenu;
    private BelneLixActivity menuOwner;

    @Before
    public void newHost() {
        host = new Host();
    }

    /** Writes an .mp3 of the given length (128 kbit/s) whose ID3v1 tag holds title, artist and album. */
    public static File song(String path, String title, String artist, String album, int seconds) throws IOException {
        File f = new File(Host.storage(), path);
        f.getParentFile().mkdirs();
        byte[] data = new byte[Math.max(seconds * 16000, 128)];
        byte[] tag = new byte[128];
        System.arraycopy("TAG".getBytes(StandardCharsets.ISO_8859_1), 0, tag, 0, 3);
        put(tag, 3, title);
        put(tag, 33, artist);
        put(tag, 63, album);
        System.arraycopy(tag, 0, data, data.length - 128, 128);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    private static void put(byte[] tag, int at, String value) {
        byte[] b = value.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(b, 0, tag, at, Math.min(30, b.length));
    }

    /** Starts on the songs Eins (Anna), Zwei (Bernd) and Drei (Clara) and shows "Alle Titel": Drei, Eins, Zwei. */
    protected BelneLixActivity startInAllTitles(int seconds) throws Exception {
        song("a.mp3", "Eins", "Anna", "A", seconds);
        song("b.mp3", "Zwei", "Bernd", "B", seconds);
        song("c.mp3", "Drei", "Clara", "C", seconds);
        BelneLixActivity app = host.start();
        click(app.btn_TitelAnsicht);
        bar(0);
        return app;
    }

    /** Starts as startInAllTitles does and taps the song at the position. */
    protected BelneLixActivity startPlaying(int seconds, int position) throws Exception {
        BelneLixActivity app = startInAllTitles(seconds);
        tap(position);
        return app;
    }

    /** The title of the song the player has. */
    protected String playing() {
        return host.app.DB.SQLRequest("SELECT Titel FROM Dateien WHERE ID = ?", "" + host.app.myMp3Player.currentPlayingSongID)[0];
    }

    /** Taps the row at the position of the list the main screen shows. */
    protected void tap(int position) {
        GridView grid = host.app.liste_View.gridViewAktuell;
        grid.performItemClick(null, position, position);
        host.settle();
    }

    /** Taps a view of the main screen. */
    protected void click(View v) {
        v.performClick();
        host.settle();
    }

    /** Taps the index-th button of the directory bar. */
    protected void bar(int index) {
        int buttons = -1;
        for (int i = 0; i < host.bar().getChildCount(); i++) {
            if (host.bar().getChildAt(i) instanceof Button && ++buttons == index) {
                click(host.bar().getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no bar button " + index);
    }

    /** Swipes horizontally over the list, from x1 to x2. */
    protected void swipe(float x1, float x2) {
        GridView grid = host.app.liste_View.gridViewAktuell;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 100, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, 100, 0));
        host.settle();
    }

    /** Picks an options menu entry, given by its titles from the top (menu key, then submenus). */
    protected void menu(String... titles) {
        if (menuOwner != host.app) {
            menuOwner = host.app;
            optionsMenu = new RoboMenu(host.app);
            host.app.onCreateOptionsMenu(optionsMenu);
        }
        Menu m = optionsMenu;
        MenuItem item = null;
        for (String title : titles) {
            item = null;
            for (int i = 0; i < m.size() && item == null; i++) {
                if (title.contentEquals(m.getItem(i).getTitle())) {
                    item = m.getItem(i);
                }
            }
            if (item == null) {
                throw new AssertionError("no menu entry " + title);
            }
            m = item.getSubMenu();
        }
        host.app.onOptionsItemSelected(item);
        host.settle();
    }

    /** Picks a context menu entry (by its id) of the row at the position, as a long tap offers it. */
    protected void context(int id, int position) {
        final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
        host.app.onContextItemSelected(new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        host.settle();
    }

    /** Lets the given time pass on the phone. */
    protected void pass(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        host.settle();
    }
}

package com.belnelix;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Base of the tests: a host, and tagged .mp3 files written to external storage. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Host host;

    @Before
    public void newHost() {
        host = new Host();
    }

    /** Taps the row at the position of the list the main screen shows. */
    protected void tap(int position) throws InterruptedException {
        android.widget.GridView grid = host.app.liste_View.gridViewAktuell;
        grid.performItemClick(null, position, position);
        host.settle();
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
}

/*
 * Stand-in for the phone's media provider (authority "media"), registered by the host with
 * Robolectric.setupContentProvider. It answers MediaStore.Audio.Media (artist, title, album, _size,
 * album_id, _data) and MediaStore.Audio.Albums (_id, album_art) from the .mp3 files on external
 * storage, read as a phone's media scanner reads them: the ID3v1 tag in the last 128 bytes and
 * the file size. Album ids number the distinct albums; there is no album art.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreStandIn extends ContentProvider {

    private SQLiteDatabase index;

    @Override
    public boolean onCreate() {
        index = SQLiteDatabase.create(null);
        index.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, artist TEXT, title TEXT, album TEXT, _size INTEGER, album_id INTEGER)");
        index.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, album_art TEXT)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Rescans external storage on every query, so files written between queries show up at
        // once. The phone's provider serves its index as the media scanner last left it.
        scan();
        // Any URI without /audio/albums is served from the audio table, including image or video
        // URIs, which the phone's provider keeps apart.
        String table = uri.getPath().contains("/audio/albums") ? "albums" : "audio";
        return index.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Indexes the .mp3 files on external storage anew. */
    private void scan() {
        index.execSQL("DELETE FROM audio");
        index.execSQL("DELETE FROM albums");
        List<File> files = new ArrayList<File>();
        collect(Environment.getExternalStorageDirectory(), files);
        for (File f : files) {
            String[] tag = readId3v1(f);
            String album = tag == null ? "<unknown>" : tag[2];
            Cursor c = index.rawQuery("SELECT _id FROM albums WHERE album = ?", new String[] {album});
            long albumId;
            if (c.moveToFirst()) {
                albumId = c.getLong(0);
            } else {
                ContentValues a = new ContentValues();
                a.put("album", album);
                albumId = index.insert("albums", null, a);
            }
            c.close();
            ContentValues v = new ContentValues();
            v.put("_data", f.getAbsolutePath());
            v.put("title", tag == null ? f.getName().replaceAll("\\.mp3$", "") : tag[0]);
            v.put("artist", tag == null ? "<unknown>" : tag[1]);
            v.put("album", album);
            v.put("_size", f.length());
            v.put("album_id", albumId);
            index.insert("audio", null, v);
        }
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File f : children) {
            if (f.isDirectory()) {
                collect(f, out);
            } else if (f.getName().endsWith(".mp3")) {
                out.add(f);
            }
        }
    }

    /** Title, artist and album of the file's ID3v1 tag, or null when it has none. */
    static String[] readId3v1(File f) {
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            if (in.length() < 128) {
                return null;
            }
            byte[] tag = new byte[128];
            in.seek(in.length() - 128);
            in.readFully(tag);
            if (tag[0] != 'T' || tag[1] != 'A' || tag[2] != 'G') {
                return null;
            }
            return new String[] {field(tag, 3), field(tag, 33), field(tag, 63)};
        } catch (IOException e) {
            return null;
        }
    }

    private static String field(byte[] tag, int start) {
        int end = start;
        while (end < start + 30 && tag[end] != 0) {
            end++;
        }
        return new String(tag, start, end - start, StandardCharsets.ISO_8859_1).trim();
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, whereas the phone's media provider answers a MIME type for its
        // media URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the media stand-in is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media stand-in is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media stand-in is read-only");
    }
}

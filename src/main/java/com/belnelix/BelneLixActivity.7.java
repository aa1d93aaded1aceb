package com.belnelix;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Playlists;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;
import java.util.ArrayList;
import java.util.List;

public class BelneLixActivity extends Activity implements View.OnClickListener {

    public ViewFlipper vF;
    public Datenbank DB;
    public MP3Player myMp3Player;

    public Liste_View liste_View;

    public SavedDirectoriesManager savedDirectoriesManager;

    public boolean MusikWegenAnrufPausiert;

    /**
     * Splits on every '|' with no escaping, so an empty input gives one empty string and "a|b|"
     * gives ["a", "b", ""].
     */
    public static class Splitter {
        public static String[] split(String Text) {
            char[] TextAnalyse = Text.toCharArray();
            List<String> Array = new ArrayList<String>();
            String word = "";
            for(int i = 0; i < Text.length(); i++) {
                if(TextAnalyse[i] == '|') {
                    Array.add(word);
                    word = "";
                } else {
                    word = word + TextAnalyse[i];
                }
            }
            // The text after the last separator is always added, so the result is never empty.
            Array.add(word);
            return Array.toArray(new String[0]);
        }
    }

    /**
     * Subclasses must assign VB before aktivieren is called, because it brings VB to the front.
     */
    public abstract class OrderManager {
        public VerzeichnisBar VB;
        public boolean aktiv = false;
        public void deaktivieren(LinearLayout Sender) {
            aktiv = false;
            Sender.setBackgroundResource(ThemeManager.unmarkiert_btn);
        }
        public void aktivieren(LinearLayout Sender) {
            aktiv = true;
            Sender.setBackgroundResource(ThemeManager.markiert_btn);
            vF.setInAnimation(AnimationHelper.inFromTopAnimation());
            vF.setOutAnimation(AnimationHelper.outToTopAnimation());
            VB.bringBarAndAdapterToFront();
        }
    }

    public class PlaylistManager extends OrderManager{
        ContentResolver resolver;

        String[] PlaylistName;

        public PlaylistManager() {
            resolver = getContentResolver();


            // Each returned row is split on '|' and only field 0 is kept, so Name must stay the
            // first selected column.
            String SQL = "SELECT Name, Count(*) FROM Playlists GROUP BY Name ORDER BY UPPER(Name);";
            PlaylistName = DB.SQLRequest(SQL);

            if(PlaylistName.length > 0) {
                for(int i = 0; i < PlaylistName.length; i++) {
                    PlaylistName[i] = Splitter.split(PlaylistName[i])[0];
                    Log.v("nachricht3", "playlist " + PlaylistName[i] + " gefunden");
                    // Single quotes are doubled so that a name such as O'Neil stays inside the SQL
                    // string literal.
                    SQL = "SELECT ID, Titel, Interpret FROM Dateien, Playlists WHERE Name = '" + PlaylistName[i].replace("'", "''") + "' AND SongID = ID;";
                    String[] dateien = DB.SQLRequest(SQL);
                    for(int j = 0; j < dateien.length; j++) {
                        Log.v("nachricht3", dateien[j]);
                    }

                    ListenAdapter eAdapter = liste_View.createAdapter(new String[0], dateien, new String[0], new String[0], "Listenmodus", false);

                    // The first playlist creates the bar and later ones are appended, so bar
                    // positions follow the ORDER BY UPPER(Name) order of PlaylistName.
                    if(i == 0) {
                        VB = new VerzeichnisBar("   ", PlaylistName[i], eAdapter, " ", "PlaylistManager");
                    } else {
                        VB.addElement(PlaylistName[i], eAdapter, true);
                    }
                }
            } else {
                // With no playlists, the bar still gets one empty adapter so that VB is never
                // null.
                ListenAdapter eAdapter = liste_View.createAdapter(new String[0], new String[0], new String[0], new String[0], "Listenmodus", false);

                VB = new VerzeichnisBar("   ", getString(R.string.keine_Playlists_vorhanden), eAdapter, " ", "PlaylistManager");
            }

            if(savedDirectoriesManager.SavedDirectories.length > 0) {
                Log.v("nachricht6", "ruf directories ab");
                try {
                    // Entry 4 is a '|' list of item positions, where the i-th value marks an item
                    // in the i-th playlist adapter. A non-numeric value or extra entries throw,
                    // and marking stops at that point.
                    String[] directories = Splitter.split(savedDirectoriesManager.SavedDirectories[4]);

                    for(int i = 0; i < directories.length; i++) {
                        Log.v("nachricht6", "foldermanager: markiere "+directories[i]);
                        ListenAdapter a = VB.Element_Adapter.get(i);
                        a.markiereItem(Integer.parseInt(directories[i]));
                    }

                    Log.v("nachricht6", "directories abgerufen");
                }catch (Exception e) {

                }
            }

            Log.v("nachricht6", "playlistmanager fertig");
        }

        /**
         * A missing name also returns 0, which cannot be told apart from the first playlist.
         */
        public int getPlaylistIndex(String Name) {
            for(int i = 0; i < PlaylistName.length; i++) {
                if(PlaylistName[i].equals(Name)) {
                    return i;
                }
            }
            return 0;
        }

        public void aktualisierePlaylist(int index, boolean show) {
            try {
                // The bar's current index is set to index-1 for the addElement call and restored
                // afterwards, so the visible position does not move unless show is true.
                int index_temp = VB.aktuellerIndex;
                VB.aktuellerIndex = index-1;
                vF.setInAnimation(AnimationHelper.inFromTopAnimation());
                vF.setOutAnimation(AnimationHelper.outToTopAnimation());
                String SQL = "SELECT ID, Titel, Interpret FROM Dateien, Playlists WHERE Name = '" + PlaylistName[index].replace("'", "''") + "' AND SongID = ID;";
                String[] dateien = DB.SQLRequest(SQL);
                ListenAdapter eAdapter = liste_View.createAdapter(new String[0], dateien, new String[0], new String[0], "Listenmodus", false);
                VB.addElement(PlaylistName[index], eAdapter, false);
                VB.aktuellerIndex = index_temp;
                if(show)
                    VB.bringBarAndAdapterToFront();
            } catch (Exception e) {

            }
        }

        public void deleteTrack(String localPath) {
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(localPath);
            getContentResolver().delete(uri, null, null);
        }

        /**
         * Reads column 0 of the first row, or returns -1 when the cursor has no rows.
         */
        private int intFromCursor(Cursor c) {
            int id = -1;
            if (c != null) {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    id = c.getInt(0);
                }
            }
            c.close();
            return id;
        }

        /**
         * Finds the _id column for the playlist with the given name
         * @param name the name of the playlist to search for
         * @return the integer id of that playlist, or -1 if the playlist does not exist
         */
        public int idForplaylist(String name) {
            Cursor c = getContentResolver().query(Playlists.EXTERNAL_CONTENT_URI, new String[] {
                    BaseColumns._ID
            }, Playlists.NAME + "=?", new String[] {
                    name
            }, Playlists.NAME);
            return intFromCursor(c);
        }
        /**
         * Finds the _id for the given track
         * @param path the file path of the track to search for
         * @return the integer id of that track, or -1 if the track does not exist
         */
        public int idFortrack(String path) {
            Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
                    BaseColumns._ID
            }, AudioColumns.DATA + "=?", new String[] {
                    path
            }, AudioColumns.DATA);
            return intFromCursor(c);
        }
        /**
         * Inserts the tracks into the given playlist.
         */
        public void instertIntoPlaylist(String playlistName, ArrayList<String> paths) {
            // An unknown name creates the playlist first. The id is then queried again and the
            // members URI is built from it, so the URI returned by insert is not used.
            int p_id = idForplaylist(playlistName);
            Uri uri;
            if (p_id == -1) {
                ContentValues values = new ContentValues(1);
                values.put(Playlists.NAME, playlistName);
                uri = resolver.insert(Playlists.EXTERNAL_CONTENT_URI, values);
                p_id = idForplaylist(playlistName);
                uri = Playlists.Members.getContentUri("external", p_id);
            } else {
                uri = Playlists.Members.getContentUri("external", p_id);
            }

            // Members are added in the order of paths, one row per path.
            final int size = paths.size();
            final ContentValues[] playlists = new ContentValues[size];
                for (int i = 0; i < size; i++) {
                    playlists[i] = new ContentValues();
                    playlists[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, idFortrack(paths.get(i)));
            }
            resolver.bulkInsert(uri, playlists);
        }

        public void deletePlaylist(String playlistName) {
            // A null where clause removes every member. The playlist row in
            // Playlists.EXTERNAL_CONTENT_URI is not deleted.
            deleteFromPlaylist(playlistName, null);
        }
        public void deleteFromPlaylist(String playlistName, String Where) {
            try{
                Uri uri = Playlists.Members.getContentUri("external", idForplaylist(playlistName));
                getContentResolver().delete(uri, Where, null);
            }catch(Exception e) {

            }
        }

        public void writePlaylist(String playlistName, ArrayList<String> paths) {
            int p_id = idForplaylist(playlistName);
            Uri uri;
            if (p_id == -1) {
                ContentValues values = new ContentValues(1);
                values.put(Playlists.NAME, playlistName);
                uri = resolver.insert(Playlists.EXTERNAL_CONTENT_URI, values);
                p_id = idForplaylist(playlistName);
                uri = Playlists.Members.getContentUri("external", p_id);
            } else {
                uri = Playlists.Members.getContentUri("external", p_id);
            }
            // Existing members are removed before inserting, so the playlist ends up holding
            // exactly paths, in that order.
            getContentResolver().delete(uri, null, null);
            final int size = paths.size();
            final ContentValues[] playlists = new ContentValues[size];
            for (int i = 0; i < size; i++) {
                playlists[i] = new ContentValues();
                playlists[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, idFortrack(paths.get(i)));
            }
            resolver.bulkInsert(uri, playlists);
        }
    }

    public class PersonalPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.v("nachricht5", "PhoneState changed");
            try {
                switch (state) {
                    // Playback resumes only if a call paused it, so music the user paused stays
                    // paused.
                    case TelephonyManager.CALL_STATE_IDLE:
                        Log.v("nachricht5", "phone state="+state+":  Idle");
                        try {
                            if(myMp3Player != null)
                                if(MusikWegenAnrufPausiert) {
                                    MusikWegenAnrufPausiert = false;
                                    myMp3Player.Play();
                                }
                        } catch (Exception e) {}
                        break;

                    // Offhook and ringing both pause, but only while playing. The flag then marks
                    // the pause as call-caused.
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Log.v("nachricht5", "phone state="+state+":  Offhook");
                        try {
                            if(myMp3Player != null)
                                if(myMp3Player.isPlaying) {
                                    MusikWegenAnrufPausiert = true;
                                    myMp3Player.Pause();
                                }
                        } catch (Exception e) {}
                        break;

                    case TelephonyManager.CALL_STATE_RINGING:
                        Log.v("nachricht5", "phone state="+state+":  Ringing");
                        try {
                            if(myMp3Player != null)
                                if(myMp3Player.isPlaying) {
                                    MusikWegenAnrufPausiert = true;
                                    myMp3Player.Pause();
                                }
                        } catch (Exception e) {}
                        break;
                }
            }catch (Exception e){Log.v("nachricht5","PhoneStateListener() e = "+e);}
        }
    };

    public class PersonalSensorManager implements SensorEventListener {
        /**
         * Direction of the last accepted gesture. Reversing direction needs a longer gap, so the
         * swing back after a twist is not read as a second gesture.
         */
        boolean letztesMalImUhrzeigersinn = false;

        boolean ShakecontrolActivated = false;
        boolean HasGyroscope = false;

        private SensorManager sensorMgr = (SensorManager)getSystemService(SENSOR_SERVICE);
        public PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);

        private long lastUpdate = 0;
        private long lastTime = 0;

        public PersonalSensorManager() {
            try{
                // Entry 7 must be exactly "true". Any other value, or a short array, leaves shake
                // control off.
                if(savedDirectoriesManager.SavedDirectories[7].equals("true")){
                    ShakecontrolActivated = true;
                    aktiviere();
                }else{
                    ShakecontrolActivated = false;
                }
            }catch(Exception e) {}
        }
        public void aktiviere() {
            // Unregistering first keeps repeated calls from registering this listener twice.
            deaktiviere();

            lastTime = System.currentTimeMillis();
            sensorMgr.registerListener(this, sensorMgr.getDefaultSensor(Sensor.TYPE_GYROSCOPE),SensorManager.SENSOR_DELAY_GAME);

            // HasGyroscope is only set when a gyroscope event arrives, so the first activation
            // registers both sensors. Accelerometer events are ignored once a gyroscope event has
            // been seen.
            if(!HasGyroscope) {
                sensorMgr.registerListener(this, sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_GAME);
            }
        }
        public void deaktiviere() {
            try{sensorMgr.unregisterListener(this);}catch(Exception e) {}
        }

        @Override
        public void onAccuracyChanged(Sensor s, int arg1) {}

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE){
                HasGyroscope = true;
                Log.v("nachricht8", "gyr");
                long diff = 0;
                long curTime = System.currentTimeMillis();
                // Samples closer than 50 ms to the last processed one are dropped.
                if((curTime-lastTime) > 50){
                    lastTime = curTime;
                    // values[2] is rotation about the device z axis in rad/s. A twist must exceed
                    // 7 rad/s, and a negative value counts as clockwise.
                    if((Math.abs(event.values[2])) > 7) {
                        long Zeitdifferenz = curTime - lastUpdate;;
                        boolean imUhrzeigersinn = (event.values[2] < 0);
                        // A repeat in the same direction needs more than 750 ms since the last
                        // accepted gesture, and a reversal needs more than 1000 ms. For example, a
                        // reversal 800 ms later is ignored and does not update lastUpdate.
                        if(Zeitdifferenz > 750) {
                            if(imUhrzeigersinn == letztesMalImUhrzeigersinn) {
                                lastUpdate = curTime;
                                letztesMalImUhrzeigersinn = imUhrzeigersinn;
                                // While a call has paused music, gestures are still timed but do
                                // not change the track.
                                if(!MusikWegenAnrufPausiert)
                                    if(imUhrzeigersinn)
                                        myMp3Player.nextSong();//nachster Titel
                                    else
                                        myMp3Player.previousSong();//vorheriger Titel
                            }else if(Zeitdifferenz > 1000) {
                                lastUpdate = curTime;
                                letztesMalImUhrzeigersinn = imUhrzeigersinn;
                                if(!MusikWegenAnrufPausiert)
                                    if(imUhrzeigersinn)
                                        myMp3Player.nextSong();//nachster Titel
                                    else
                                        myMp3Player.previousSong();//vorheriger Titel
                            }
                            diff = System.currentTimeMillis()-curTime;
                            Log.v("nachricht5", "" + diff);
                        }
                    }
                }
            }else if(!HasGyroscope&& event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
                  Log.v("nachricht8", "acc");
                  long diff = 0;
                  long curTime = System.currentTimeMillis();
                  if((curTime-lastTime) > 50){
                      lastTime = curTime;

                      // values[0] is x-axis acceleration in m/s². The threshold of 18.5 is roughly
                      // twice gravity, so normal handling does not trigger.
                      if((Math.abs(event.values[0])) > 18.5) {
                          long Zeitdifferenz = curTime - lastUpdate;;
                          boolean imUhrzeigersinn = (event.values[0] < 0);
                          // Both directions use the same 900 ms gap, so a reversal is not given
                          // extra delay here.
                          if(Zeitdifferenz > 900) {
                              if(imUhrzeigersinn == letztesMalImUhrzeigersinn) {
                                  lastUpdate = curTime;
                                  letztesMalImUhrzeigersinn = imUhrzeigersinn;
                                  if(!MusikWegenAnrufPausiert)
                                      if(!imUhrzeigersinn)
                                          myMp3Player.nextSong();//nachster Titel
                                      else
                                          myMp3Player.previousSong();//vorheriger Titel
                              }else if(Zeitdifferenz > 900) {
                                  lastUpdate = curTime;
                                  letztesMalImUhrzeigersinn = imUhrzeigersinn;
                                  if(!MusikWegenAnrufPausiert)
                                      if(!imUhrzeigersinn)
                                          myMp3Player.nextSong();//nachster Titel
                                      else
                                          myMp3Player.previousSong();//vorheriger Titel
                              }
                              diff = System.currentTimeMillis()-curTime;
                              Log.v("nachricht5", "" + diff);
                          }
                      }
                  }
            }
        }
    }

    //Teilt per Broadcast mit, ob der Lockscreen aktiviert ist
    public class PersonalLockscreenManager {
        //Boolean, ob der Lockscreen aktiviert ist
        public boolean LockscreenActivated;

        public PersonalLockscreenManager() {
            //Auslesen des Wertes
            try{
                // Entry 8 must equal "true". A missing entry switches the lockscreen on, but a
                // present entry with any other value switches it off.
                LockscreenActivated = savedDirectoriesManager.SavedDirectories[8].equals("true");
            }catch(Exception e) {
                LockscreenActivated = true;
            }
            // A broadcast is sent on construction either way, so receivers learn the current
            // setting at startup.
            if(LockscreenActivated)
                activate();
            else
                deactivate();
        }

        //Funktion zum aktivierten
        public void activate() {
            LockscreenActivated = true;

            //Sendet die Einstellung als Broadcast
            Intent myintent = new Intent();
            myintent.setAction("MusicPlayerMessage");
            myintent.putExtra("Nachricht", "LockscreenActive");
            // The flag is sent as the String "true" or "false", not as a boolean, so receivers
            // must read it with getStringExtra.
            myintent.putExtra("isActive", "true");
            sendBroadcast(myintent);
        }

        //Funktion für deaktiviereung
        public void deactivate() {
            LockscreenActivated = false;

            //Sendet die Einstellung als Broadcast
            Intent myintent = new Intent();
            myintent.setAction("MusicPlayerMessage");
            myintent.putExtra("Nachricht", "LockscreenActive");
            myintent.putExtra("isActive", "false");
            sendBroadcast(myintent);
        }
    }
}

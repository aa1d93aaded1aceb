package com.belnelix;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class BelneLixActivity extends Activity implements View.OnClickListener {

	public PersonalSensorManager myPersonalSensorManager;
	public PersonalLockscreenManager myPersonalLockscreenManager;

	public TitelManager titelManager;
	public AlbumManager albumManager;
	public InterpretenManager interpretenManager;
	public FolderManager folderManager;
	public PlaylistManager playlistManager;

	// ................................
	// HAUPTKLASSEN
	// ................................
	/**
	 * Klasse fuer Verwaltung von Datenbankzugriffen
	 */
	public class SavedDirectoriesManager {
		public String DateiInfo_Aktuell = "";
		public String[] SavedDirectories = new String[10];
		/**
		 * The database is opened while this inner instance is constructed, so the enclosing
		 * activity must already exist as a Context. Mode 0 keeps the file private to the app.
		 */
		public SQLiteDatabase mySavedDirectoriesDB = BelneLixActivity.this.openOrCreateDatabase(
				"MySavedDirectoriesDB", 0,
				null);

		/**
		 * Loads every stored row into SavedDirectories, using the row ID as the array index. Slots
		 * 0-4 hold the marked positions of the title, album, artist, folder and playlist lists, 5
		 * the active-list pointer, 6 the theme number, 7 shake control, 8 lockscreen and 9 the
		 * current song info. Slots with no row stay null.
		 */
		public SavedDirectoriesManager() {
			Log.v("nachricht2", "Database opened");
			mySavedDirectoriesDB
					.execSQL("CREATE TABLE IF NOT EXISTS Verzeichnisse (ID integer, Verzeichnis varchar(255));");
			Cursor c = mySavedDirectoriesDB.rawQuery(
					"SELECT * FROM Verzeichnisse ORDER BY ID", null);
			Log.v("nachricht2", "Abfrage fertig");
			// An ID outside 0-9 or one that does not parse makes the catch replace the array with
			// an empty one. Values already loaded are then lost too.
			try {
				while (c.moveToNext()) {
					SavedDirectories[Integer.parseInt(c.getString(0))] = c
							.getString(1);
				}
				Log.v("nachricht2", "Abfrage gesichert");
			} catch (Exception e) {
				Log.v("nachricht2", "fehlgeschlagen");
				SavedDirectories = new String[0];
			} finally {
				c.close();
			}
		}

		/**
		 * <b>Methode zum Speichern des gewaehlten Themes</b>
		 */
		public void saveTheme() {
			// The table has no unique key, so each save deletes the row for its ID before
			// inserting. This keeps exactly one row per ID.
			mySavedDirectoriesDB.execSQL("delete from Verzeichnisse where ID = '6';");
			mySavedDirectoriesDB.execSQL("insert into Verzeichnisse(ID, Verzeichnis) values('6', '"
					+ ThemeManager.chosenThemeNr + "');");
		}

		/**
		 * <b>Methode zum Speichern der Einstellungen fuer Shakecontrol</b>
		 */
		public void saveShakecontrolSettings() {
			mySavedDirectoriesDB.execSQL("delete from Verzeichnisse where ID = '7';");
			mySavedDirectoriesDB.execSQL("insert into Verzeichnisse(ID, Verzeichnis) values('7', '"
					+ Boolean.toString(myPersonalSensorManager.ShakecontrolActivated)
					+ "');"); 
		}

		/**
		 * <b>Methode zum Speichern der Einstellungen fuer die Lockscreen</b>
		 */
		public void saveLockscreenSettings() {
			mySavedDirectoriesDB.execSQL("delete from Verzeichnisse where ID = '8';");
			mySavedDirectoriesDB.execSQL("insert into Verzeichnisse(ID, Verzeichnis) values('8', '"
					+ Boolean.toString(myPersonalLockscreenManager.LockscreenActivated)
					+ "');"); 
		}

		/**
		 * <b>Methode zum Speichern der Infos ueber das aktuelle Musikstueck</b>
		 * @param infos <p>
		 * Infos ueber das gerade laufende Musikstueck
		 */
		public void saveCurrentPlayingSongInfos(String infos) {
			// The in-memory copy is kept because saveDirectories rewrites slot 9 from this field
			// after it drops the table.
			DateiInfo_Aktuell = infos;
			mySavedDirectoriesDB.execSQL("delete from Verzeichnisse where ID = '9';");
			// Songinfos werden gebunden, damit Zeichen wie ' die Abfrage nicht zerstoeren
			mySavedDirectoriesDB.execSQL("insert into Verzeichnisse(ID, Verzeichnis) values('9', ?);",
					new Object[] { infos });
		}
		
		/**
		 * <b>Methode zum Speichern der Verzeichniswerte der gerade aktiven Liste des Nutzers</b>
		 */
		public void saveOnlyCurrentDirectory() {
			String titeldirectory = "";
			String albumdirectory = "";
			String interpretendirectory = "";
			String folderdirectory = "";
			String playlistdirectory = "";
			String aktuellezeiger = "";
			ListenAdapter[] meineAdapter;

			if (titelManager.aktiv) {
				meineAdapter = titelManager.VB.Element_Adapter.toArray(new ListenAdapter[0]);
				titeldirectory = "";
				for (int i = 0; i < meineAdapter.length; i++) {
					// Positions are joined with '|' and the trailing separator is cut off below.
					// For example, positions 2, 0 and 5 are stored as "2|0|5", which
					// Splitter.split turns back into three parts.
					titeldirectory = titeldirectory + meineAdapter[i].getMarkiertePosition() + "|";
				}
				titeldirectory = titeldirectory.substring(0,
						titeldirectory.length() - 1);
				Log.v("nachricht2", "titel aktualisiert:  " + titeldirectory);
				// The pointer is "<list number>|<current index>". For example, the album list
				// active at index 7 gives "1|7".
				aktuellezeiger = "0|" + titelManager.VB.aktuellerIndex;
				mySavedDirectoriesDB.execSQL("delete from Verzeichnisse where ID = '0';");
				mySavedDirectoriesDB.execSQL("insert into Verzeichnisse(ID, Verzeichnis) values('0', '"
						+ titeldirectory
						+ "');"); 
			} else if (albumManager.aktiv) {
				meineAdapter = albumManager.VB.Element_Adapter.toArray(new ListenAdapter[0]);
				albumdirectory = "";
				for (int i = 0; i < meineAdapter.length; i++) {
					albumdirectory = albumdirectory + meineAdapter[i].getMarkiertePosition() + "|";
				}
				albumdirectory = albumdirectory.substring(0,
						albumdirectory.length() - 1);
				Log.v("nachricht2", "album aktualisiert:  " + albumdirectory);
				aktuellezeiger = "1|" + albumManager.VB.aktuellerIndex;
				mySavedDirectoriesDB.execSQL("delete from Verzeichnisse where ID = '1';");
				mySavedDirectoriesDB.execSQL("insert into Verzeichnisse(ID, Verzeichnis) values('1', '"
						+ albumdirectory
						+ "');"); 
			} else if (interpretenManager.aktiv) {
				meineAdapter = interpretenManager.VB.Element_Adapter.toArray(new ListenAdapter[0]);
				interpretendirectory = "";
				for (int i = 0; i < meineAdapter.length; i++) {
					interpretendirectory = interpretendirectory + meineAdapter[i].getMarkiertePosition() + "|";
				}
				interpretendirectory = interpretendirectory.substring(0,
						interpretendirectory.length() - 1);
				Log.v("nachricht2", "interpreten aktualisiert:  "
						+ interpretendirectory);
				aktuellezeiger = "2|"
						+ interpretenManager.VB.aktuellerIndex;
				mySavedDirectoriesDB.execSQL("delete from Verzeichnisse where ID = '2';");
				mySavedDirectoriesDB.execSQL("insert into Verzeichnisse(ID, Verzeichnis) values('2', '"
						+ interpretendirectory
						+ "');"); 
			} else if (folderManager.aktiv) {
				meineAdapter = folderManager.VB.Element_Adapter.toArray(new ListenAdapter[0]);
				folderdirectory = "";
				for (int i = 0; i < meineAdapter.length; i++) {
					folderdirectory = folderdirectory + meineAdapter[i].getMarkiertePosition() + "|";
				}
				folderdirectory = folderdirectory.substring(0,
						folderdirectory.length() - 1);
				Log.v("nachricht2", "folder aktualisiert:  "
						+ folderdirectory);
				aktuellezeiger = "3|" + folderManager.VB.aktuellerIndex;
				mySavedDirectoriesDB.execSQL("delete from Verzeichnisse where ID = '3';");
				mySavedDirectoriesDB.execSQL("insert into Verzeichnisse(ID, Verzeichnis) values('3', '"
						+ folderdirectory
						+ "');"); 
			} else if (playlistManager.aktiv) {
				meineAdapter = playlistManager.VB.Element_Adapter.toArray(new ListenAdapter[0]);
				playlistdirectory = "";
				for (int i = 0; i < meineAdapter.length; i++) {
					playlistdirectory = playlistdirectory + meineAdapter[i].getMarkiertePosition() + "|";
				}
				playlistdirectory = playlistdirectory.substring(0,
						playlistdirectory.length() - 1);
				Log.v("nachricht2", "playlist aktualisiert:  "
						+ playlistdirectory);
				aktuellezeiger = "4|"
						+ playlistManager.VB.aktuellerIndex;
				mySavedDirectoriesDB.execSQL("delete from Verzeichnisse where ID = '4';");
				mySavedDirectoriesDB.execSQL("insert into Verzeichnisse(ID, Verzeichnis) values('4', '"
						+ playlistdirectory
						+ "');"); 
			}
			
			// If no manager is active, row 5 is written as an empty string.
			mySavedDirectoriesDB.execSQL("delete from Verzeichnisse where ID = '5';");
			mySavedDirectoriesDB.execSQL("insert into Verzeichnisse(ID, Verzeichnis) values('5', '"
					+ aktuellezeiger + "');"); 
		}

		/**
		 * <b>Methode zum Speichern von Playlistverzeichniswerten der Listenfelder des Nutzers</b>
		 */
		public void savePlaylistDirectoriesOnlyLocal() {
			String playlistdirectory = "";
			ListenAdapter[] meineAdapter;
			
			meineAdapter = playlistManager.VB.Element_Adapter
					.toArray(new ListenAdapter[0]);
			playlistdirectory = "";
			for (int i = 0; i < meineAdapter.length; i++) {
				playlistdirectory = playlistdirectory + meineAdapter[i].getMarkiertePosition() + "|";
			}
			playlistdirectory = playlistdirectory.substring(0,
					playlistdirectory.length() - 1);
			SavedDirectories[4] = playlistdirectory;
		}

		/**
		 * <b>Methode zum Speichern von unteschiedlichen Verzeichniswerten der Listenfelder des Nutzers</b>
		 */
		public void saveDirectories() {
			Log.v("nachricht2", "saving gestartet");

			String titeldirectory = "";
			String albumdirectory = "";
			String interpretendirectory = "";
			String folderdirectory = "";
			String playlistdirectory = "";
			String aktuellezeiger = "";
			ListenAdapter[] meineAdapter;

			meineAdapter = interpretenManager.VB.Element_Adapter
					.toArray(new ListenAdapter[0]);
			interpretendirectory = "";
			for (int i = 0; i < meineAdapter.length; i++) {
				interpretendirectory = interpretendirectory + meineAdapter[i].getMarkiertePosition() + "|";
			}
			interpretendirectory = interpretendirectory.substring(0,
					interpretendirectory.length() - 1);
			Log.v("nachricht2", "interpreten aktualisiert:  "
					+ interpretendirectory);

			meineAdapter = albumManager.VB.Element_Adapter
					.toArray(new ListenAdapter[0]);
			albumdirectory = "";
			for (int i = 0; i < meineAdapter.length; i++) {
				albumdirectory = albumdirectory + meineAdapter[i].getMarkiertePosition() + "|";
			}
			albumdirectory = albumdirectory.substring(0,
					albumdirectory.length() - 1);
			Log.v("nachricht2", "album aktualisiert:  " + albumdirectory);

			meineAdapter = folderManager.VB.Element_Adapter
					.toArray(new ListenAdapter[0]);
			folderdirectory = "";
			for (int i = 0; i < meineAdapter.length; i++) {
				folderdirectory = folderdirectory + meineAdapter[i].getMarkiertePosition() + "|";
			}
			folderdirectory = folderdirectory.substring(0,
					folderdirectory.length() - 1);
			Log.v("nachricht2", "folder aktualisiert:  " + folderdirectory);

			meineAdapter = titelManager.VB.Element_Adapter
					.toArray(new ListenAdapter[0]);
			titeldirectory = "";
			for (int i = 0; i < meineAdapter.length; i++) {
				titeldirectory = titeldirectory + meineAdapter[i].getMarkiertePosition() + "|";
			}
			titeldirectory = titeldirectory.substring(0,
					titeldirectory.length() - 1);
			Log.v("nachricht2", "titel aktualisiert:  " + titeldirectory);

			meineAdapter = playlistManager.VB.Element_Adapter
					.toArray(new ListenAdapter[0]);
			playlistdirectory = "";
			for (int i = 0; i < meineAdapter.length; i++) {
				playlistdirectory = playlistdirectory + meineAdapter[i].getMarkiertePosition() + "|";
			}
			playlistdirectory = playlistdirectory.substring(0,
					playlistdirectory.length() - 1);
			Log.v("nachricht2", "playlist aktualisiert:  " + playlistdirectory);

			// Only the first active manager in the order title, album, artist, folder, playlist is
			// recorded. If none is active, the pointer is empty.
			aktuellezeiger = "";
			if (titelManager.aktiv) {
				aktuellezeiger = "0|" + titelManager.VB.aktuellerIndex;
			} else if (albumManager.aktiv) {
				aktuellezeiger = "1|" + albumManager.VB.aktuellerIndex;
			} else if (interpretenManager.aktiv) {
				aktuellezeiger = "2|"
						+ interpretenManager.VB.aktuellerIndex;
			} else if (folderManager.aktiv) {
				aktuellezeiger = "3|" + folderManager.VB.aktuellerIndex;
			} else if (playlistManager.aktiv) {
				aktuellezeiger = "4|"
						+ playlistManager.VB.aktuellerIndex;
			}
			Log.v("nachricht2", "saving vorbereitet");

			mySavedDirectoriesDB.execSQL("DROP TABLE Verzeichnisse;");
			Log.v("nachricht2", "tabelle gelöscht");

			mySavedDirectoriesDB
					.execSQL("CREATE TABLE IF NOT EXISTS Verzeichnisse (ID integer, Verzeichnis varchar(255));");
			Log.v("nachricht2", "tabelle erstellt");

			mySavedDirectoriesDB.execSQL("insert into Verzeichnisse(ID, Verzeichnis) values('0', '"
					+ titeldirectory
					+ "');");

			mySavedDirectoriesDB.execSQL("insert into Verzeichnisse(ID, Verzeichnis) values('1', '"
					+ albumdirectory
					+ "');");

			mySavedDirectoriesDB.execSQL("insert into Verzeichnisse(ID, Verzeichnis) values('2', '"
					+ interpretendirectory
					+ "');");

			mySavedDirectoriesDB.execSQL("insert into Verzeichnisse(ID, Verzeichnis) values('3', '"
					+ folderdirectory
					+ "');");

			mySavedDirectoriesDB.execSQL("insert into Verzeichnisse(ID, Verzeichnis) values('4', '"
					+ playlistdirectory
					+ "');");

			mySavedDirectoriesDB.execSQL("insert into Verzeichnisse(ID, Verzeichnis) values('5', '"
					+ aktuellezeiger + "');");

			mySavedDirectoriesDB.execSQL("insert into Verzeichnisse(ID, Verzeichnis) values('6', '"
					+ ThemeManager.chosenThemeNr
					+ "');");

			mySavedDirectoriesDB.execSQL("insert into Verzeichnisse(ID, Verzeichnis) values('7', '"
					+ Boolean.toString(myPersonalSensorManager.ShakecontrolActivated)
					+ "');"); 

			mySavedDirectoriesDB.execSQL("insert into Verzeichnisse(ID, Verzeichnis) values('8', '"
					+ Boolean.toString(myPersonalLockscreenManager.LockscreenActivated)
					+ "');");

			// Uses the last value passed to saveCurrentPlayingSongInfos, or "" if none has been
			// saved since construction.
			mySavedDirectoriesDB.execSQL("insert into Verzeichnisse(ID, Verzeichnis) values('9', ?);",
					new Object[] { DateiInfo_Aktuell });

			Log.v("nachricht2", "gesichert");


			// If the constructor fell back to an empty array, these assignments throw and the
			// array stays empty, even though the database rows were written.
			try {
				SavedDirectories[0] = titeldirectory;
				SavedDirectories[1] = albumdirectory;
				SavedDirectories[2] = interpretendirectory;
				SavedDirectories[3] = folderdirectory;
				SavedDirectories[4] = playlistdirectory;
				SavedDirectories[5] = aktuellezeiger;
				SavedDirectories[6] = Integer
						.toString(ThemeManager.chosenThemeNr);
				SavedDirectories[7] = Boolean.toString(myPersonalSensorManager.ShakecontrolActivated);
				SavedDirectories[8] = Boolean.toString(myPersonalLockscreenManager.LockscreenActivated);
				SavedDirectories[9] = DateiInfo_Aktuell;
			} catch (Exception e100) {
				SavedDirectories = new String[0];
			}

		}
	}


	/**
	 * Klasse zum Zerlegen eines Strings an den Trennzeichen "|".
	 */
	public static class Splitter {
		public static String[] split(String string) {
			char[] sign = string.toCharArray();
			String splittedsign = "";
			List<String> splitted = new ArrayList<String>();
			for (int i1 = 0; i1 < string.length(); i1 = i1 + 1)
				if (sign[i1] == '|') {
					splitted.add(splittedsign);
					splittedsign = "";
				} else {
					splittedsign = splittedsign + sign[i1];
				}
			splitted.add(splittedsign);
			return splitted.toArray(new String[0]);
		}
	}



}

package com.belnelix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BelneLixActivity extends Activity implements View.OnClickListener{

	private ProgressDialog pd;
	public Datenbank DB;
	public String Startverzeichnis = Environment.getExternalStorageDirectory().getAbsolutePath();
	public SavedDirectoriesManager savedDirectoriesManager;
	public Liste_View liste_View;
	private Handler meinDBAktalisierungsHandler;

	//Bestellmanager
	public abstract class OrderManager {
		public VerzeichnisBar VB;
		public boolean aktiv = false;

		public void deaktivieren(LinearLayout Sender){
			aktiv = false;
			Sender.setBackgroundResource(ThemeManager.unmarkiert_btn);
		}

		public void aktivieren(LinearLayout Sender){
			aktiv = true;
			Sender.setBackgroundResource(ThemeManager.markiert_btn);
			vF.setInAnimation(AnimationHelper.inFromTopAnimation());
			vF.setOutAnimation(AnimationHelper.outToTopAnimation());
			VB.bringBarAndAdapterToFront();
		}
	}

	//Spartenmanager
	public class AlbumManager extends OrderManager{

		public AlbumManager() {
			super();
			String SQL = "SELECT Album, Count(*), Album_ID FROM Dateien GROUP BY Album ORDER BY UPPER(Album);";
			String[] alben = DB.SQLRequest(SQL);
			Log.v("nachricht7", ""+alben.length);
			ListenAdapter Adapter = liste_View.createAdapter(new String[0], new String[0], alben, new String[0], "Gridmodus", true);
			VB = new VerzeichnisBar("   ", getString(R.string.Alle_Alben), Adapter, "->", "AlbumManager");

			int length = savedDirectoriesManager.SavedDirectories.length;
			try{
				if(length > 0){
					String[] directories = Splitter.split(savedDirectoriesManager.SavedDirectories[1]);
					for(int i = 0; i < directories.length; i++){
						Log.v("nachricht2", "albummanager: markiere "+directories[i]);
						ListenAdapter a = VB.Element_Adapter.get(VB.aktuellerIndex);
						a.markiereItem(Integer.parseInt(directories[i]));
						if(!a.ItemIsMP3(Integer.parseInt(directories[i]))){
							Log.v("nachricht2", "erstelle Liste");
							erstelleListe();
							Log.v("nachricht2", "Liste erstellt");
						}
					}
				}
			}
			catch(Exception e){
			}
		}
		public void erstelleListe(){
			ListenAdapter a = VB.Element_Adapter.get(VB.aktuellerIndex);
			String Dateiname = a.getDateiname(a.getMarkiertePosition());
			String SQL = "SELECT ID, Titel, Interpret FROM Dateien WHERE Album = '"+Dateiname+"' ORDER BY UPPER(Titel);";
			String[] dateien = DB.SQLRequest(SQL);
			ListenAdapter Adapter = liste_View.createAdapter(new String[0], dateien, new String[0], new String[0], "Listenmodus", true);
			VB.addElement(Dateiname, Adapter, true);
			VB.bringBarAndAdapterToFront();
		}

	}

	//Albumbildermanager
	public class AlbumArtManager{
		public String[] IDs;
		public String[] Paths;
		public Drawable[] Arts;
		public int arraylength;

		public AlbumArtManager(){
			String[] projection = new String[] { MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART};
			final Cursor cur = getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, null, null, null);
			Log.v("nachricht14", "start");
			try{
				arraylength = cur.getCount();
				IDs = new String[arraylength];
				Arts = new Drawable[arraylength];
				Paths = new String[arraylength];
				Thread t = new Thread(){
					public void run(){
						int i = 0;
						while(cur.moveToNext()){
							try{
								Log.v("nachricht14", "moveton");
								IDs[i] = cur.getString(0);
								Paths[i] = cur.getString(1);
								Drawable drawable = Drawable.createFromPath(cur.getString(1));
								Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
								Arts[i] = new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, 100, 100, true));
								if(Arts[i] == null){
									Paths[i] = "null";
									Log.v("nachricht11", "Nr: "+cur.getString(0)+"   null");
								}
								i++;
							}
							catch(Exception e){
								Log.v("nachricht14", "cancel1");
							}
						}
						cur.close();
					}
				};
				t.start();
			}
			finally{
				Log.v("nachricht14", "fertig");
			}
		}
		public String getPathForSong(String SongID){
			String SQL = "SELECT Album_ID FROM Dateien WHERE ID = '"+SongID+"';";
			String[] AlbumID = DB.SQLRequest(SQL);
			if(AlbumID.length > 0){
				return getPath(AlbumID[0]);
			}
			else{
				return null;
			}
		}
		public Drawable getDrawableForSong(String SongID){
			String SQL = "SELECT Album_ID FROM Dateien WHERE ID = '"+SongID+"';";
			String[] AlbumID = DB.SQLRequest(SQL);
			if(AlbumID.length > 0){
				return getDrawable(AlbumID[0]);
			}
			else{
				return null;
			}
		}
		public String getPath(String ID){
			if(ID != null){
				for(int i = 0; i < arraylength; i++){
					try{
						if(IDs[i].equals(ID)){
							return Paths[i];
						}
					}
					catch(Exception e){}
				}
			}
			return null;
		}
		public Drawable getDrawable(String ID){
			if(ID != null){
				for(int i = 0; i < arraylength; i++){
					try{
						if(IDs[i].equals(ID)){
							return Arts[i];
						}
					}
					catch(Exception e){}
				}
			}
			return null;
		}
	}

	//Animationhelfer
	public static class AnimationHelper{
		public static Animation inFromRightAnimation() {

			Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
					Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f);
			inFromRight.setDuration(350);
			inFromRight.setInterpolator(new AccelerateInterpolator());
			return inFromRight;
		}


		public static Animation outToLeftAnimation() {

			Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,   0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
					Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f);
			outtoLeft.setDuration(350);
			outtoLeft.setInterpolator(new AccelerateInterpolator());
			return outtoLeft;
		}

		public static Animation inFromLeftAnimation() {
			Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
					Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f);
			inFromLeft.setDuration(350);
			inFromLeft.setInterpolator(new AccelerateInterpolator());
			return inFromLeft;
		}


		public static Animation outToRightAnimation() {
			Animation outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,   0.0f, Animation.RELATIVE_TO_PARENT, +1.0f,
					Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f);
			outtoRight.setDuration(350);
			outtoRight.setInterpolator(new AccelerateInterpolator());
			return outtoRight;
		}

		public static Animation inFromTopAnimation() {
			Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
					Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,   0.0f);
			inFromLeft.setDuration(350);
			inFromLeft.setInterpolator(new AccelerateInterpolator());
			return inFromLeft;
		}


		public static Animation outToTopAnimation() {
			Animation outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,   0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   -1.0f);
			outtoRight.setDuration(350);
			outtoRight.setInterpolator(new AccelerateInterpolator());
			return outtoRight;
		}

		public static Animation isAlreadyInAnimation() {
			Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
					Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f);
			inFromLeft.setDuration(350);
			inFromLeft.setInterpolator(new AccelerateInterpolator());
			return inFromLeft;
		}


		public static Animation stayInAnimation() {
			Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
					Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f);
			inFromLeft.setDuration(350);
			inFromLeft.setInterpolator(new AccelerateInterpolator());
			return inFromLeft;
		}
	}

	//Splitter für markierte Elemente
	public static class Splitter{
		public static String[] split(String s){
			char[] chars = s.toCharArray();
			List<String> parts = new  ArrayList<String>();
			String part = "";
			for(int i = 0; i < s.length(); i++){
				if(chars[i] == '|'){
					parts.add(part);
					part = "";
				}
				else{
					part = part + chars[i];
				}
			}
			parts.add(part);
			return parts.toArray(new String[0]);
		}
	}

	//Datenbankverwaltung
	public class Datenbank {

		SQLiteDatabase myDB= null;
		String MyDB_Name = "MyMusicDatabase";

		public Datenbank() {
			connect();
		}

		private void connect(){
			myDB = openOrCreateDatabase(MyDB_Name, MODE_PRIVATE, null);
			myDB.execSQL("CREATE TABLE IF NOT EXISTS Dateien (ID integer primary key autoincrement, Verzeichnis varchar(255), Dateiname varchar(100), Interpret varchar(100), Titel varchar(100), Album varchar(100), Album_ID integer, AnzGehoert integer, Updated integer(3),  Groesse varchar(15));");
			myDB.execSQL("CREATE TABLE IF NOT EXISTS Playlists (Name varchar(255), SongID integer);");
			myDB.execSQL("CREATE TABLE IF NOT EXISTS CurrentPlaylist (SongID integer);");
		}

		public boolean BibliothekVoranden(){
			Cursor c = myDB.rawQuery("Select * From Dateien", null);
			boolean z = c.getCount() != 0;
			c.close();
			return z;
		}

		public void aktualisiereDB(String SourcePfad) {
			myDB.execSQL("UPDATE Dateien SET Updated = 0;");
			pd.setMax(getUnterordnerAnzahl(SourcePfad, 0) + 1);
			pd.setProgress(1);
			aktualisiereVerzeichnis(SourcePfad, 0);			//aktualisiere gesplittete Daten in DB
			myDB.execSQL("DELETE FROM Dateien WHERE Updated = 0;");	//lösche abgleich der Dateien in DB mit Dateien auf SB nicht gefundene Dateien werden nun nicht mehr in Liste angezeigt
			Log.v("nachricht9", "aktualisiere Alben");
		}

		public int getUnterordnerAnzahl(String VerzeichnisPfad, int OrdnerAnzahl){

			//alle Dateien des aktuellen Verzeichnisses werden geholt
			File Verzeichnis = new File(VerzeichnisPfad);
			File[] files = Verzeichnis.listFiles();

			if (null != files) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {              //unterschied zwischen Ornder/-datei
						OrdnerAnzahl = getUnterordnerAnzahl(files[i].getAbsolutePath(), OrdnerAnzahl) + 1;
					}
				}
				return OrdnerAnzahl;
			}
			return OrdnerAnzahl;
		}

		public int aktualisiereVerzeichnis(String VerzeichnisPfad, int AnzAbgearbeiteteOrdner){		     //Verzeichnis durchsuchen

			//holt alle Dateien des aktuellen Ordners aus Datenbako

			String SQL = ("Select ID, Dateiname FROM Dateien WHERE Verzeichnis = '"+VerzeichnisPfad.replace("\\", ":").replace("'","*")+"' ");
			String[] DateienInDB = SQLRequest(SQL);

			//alle dateien des aktuellen Verzeichnises
			File Verzeichnis = new File(VerzeichnisPfad);
			File[] files = Verzeichnis.listFiles();

			if (null != files)				 //if ohne dies gibt es eine NullPointExeeption
			{
				for (int i = 0; i < files.length; i++)
				{
					if (files[i].isDirectory())		//if Ornder/Datei
					{
						AnzAbgearbeiteteOrdner = aktualisiereVerzeichnis(files[i].getAbsolutePath(), AnzAbgearbeiteteOrdner)+1;
						pd.setProgress(AnzAbgearbeiteteOrdner);
					}
					else					//eigentliches Auslesen der Mp3 Datei
					{

						String Dateiname = files[i].getName();	//Name der derzuiellen datei

						if (Dateiname.endsWith(".mp3"))			//sicherstellen, das es sich um eine .mp3 Datei handelt
						{
							String artist = "";
							String titel = "";
							String album = "";
							String größe = "";
							String albumid = "";
							try
							{
								String[] projection = new String[] {"artist", "title", "album", "_size", "album_id"};
								String selection = "_data =" + "'" + files[i].getAbsolutePath().toString().replace("\\", "\\\\").replace("'", "''") + "'";

								Cursor c = getContentResolver().query(
										MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
										projection, 
										selection, 
										null, 
										null); 

								try
								{
									if(c.moveToNext())
									{
										artist = c.getString(0).replace("\\", "").replace("'", "").replace("\"", "").replace("%", "").replace(":", "").replace("*","");
										titel = c.getString(1).replace("\\", "").replace("'", "").replace("\"", "").replace("%", "").replace(":", "").replace("*", "");
										Log.v("nachricht8", "titel  "+titel);
										album = c.getString(2).replace("\\", "").replace("'", "").replace("\"", "").replace("%", "").replace(":", "").replace("*", "");
										albumid = c.getString(4);
										Log.v("nachricht8", "album  "+album+"  "+albumid);
										größe = c.getString(3);
										double size = (Double.parseDouble(größe)/1024/1024);
										größe = ""+size;
										größe = " "+größe.substring(0,5)+" MB";
									}
								}
								catch(Exception e){}
								finally
								{
									c.close(); 
								}
							}
							catch(Exception e){}

							if(artist.length() == 0){
								artist = getString(R.string.Unbekannter_Interpret);
							}
							if(titel.length() == 0){
								titel = getString(R.string.Unbekannter_Titel);
							}
							if(album.length() == 0){
								album = getString(R.string.Unbekanntes_Album);
							}

							//überprüfen, ob die Datei bereits in der Datenbank vorhanden ist
							boolean DateiBereitsInDB = false;
							int j = 0;
							if(DateienInDB.length > 0){
								for(j = 0; j < DateienInDB.length; j++){
									String[] DatenbankZeile = Splitter.split(DateienInDB[j]); //{ID, Dateiname}
									if(DatenbankZeile[1].equals(Dateiname)){
										DateiBereitsInDB = true;
										break;
									}
								}
							}

							//Einfügebefehl erstellen
							if(!DateiBereitsInDB){
								String Dateiname_ohneApostrophe = Dateiname.replace("\\", ":").replaceAll("'", "*");
								VerzeichnisPfad = VerzeichnisPfad.replace("\\", ":").replace("'","*");
								String Befehl = "insert into Dateien(Verzeichnis, Dateiname, Interpret, Titel, Album, AnzGehoert, Updated, Groesse, Album_ID) values('" + VerzeichnisPfad + "', '" + Dateiname_ohneApostrophe + "', '" + artist + "', '" + titel + "', '" + album + "', 0, 2, '" + größe + "', '" + albumid + "');";
								try{
									myDB.execSQL(Befehl);
								}
								catch(Exception e){}
							}
							else{
								String DateiID_DB = Splitter.split(DateienInDB[j])[0];
								String Befehl = "UPDATE Dateien set Updated = 1, Interpret = '"+artist+"', Titel = '"+titel+"', Album = '"+album+"', Groesse = '"+größe+"', Album_ID = '"+albumid+"' WHERE ID = "+DateiID_DB+";";
								try{
									myDB.execSQL(Befehl);
								}
								catch(Exception e){}
							}
						}
					}
				}
				return AnzAbgearbeiteteOrdner;
			}
			else
			{
				return AnzAbgearbeiteteOrdner;
			}
		}

		public String[] SQLRequest(String SQL){
			List<String> list = new ArrayList<String>();
			Cursor c = myDB.rawQuery(SQL, null);
			try{
				while (c.moveToNext()) {
					try{
						String s = "";
						for(int j = 0; j < c.getColumnCount(); j++){
							s = s + c.getString(j)+"|";
						}
						s = s.substring(0, s.length()-1);
						s = s.replace(":", "\\").replace("*", "'");
						list.add(s);
					}
					catch(Exception e){}
				}
				if(list.size() == 0){
					return new String[0];
				}
				return list.toArray(new String[0]);
			}
			catch(Exception e){
				return new String[0];
			}
			finally{
				c.close();
			}
		}

	}

	//Datenbankaktualisierung
	public class DBAktualisierung extends Thread {
		public void run(){
			try{
				DB.aktualisiereDB(Startverzeichnis);		//Update der Datenbank
			}
			catch(Exception e){
			}
			finally{
				meinDBAktalisierungsHandler.sendEmptyMessage(0);
			}
		}
	}

}

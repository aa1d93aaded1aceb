package com.belnelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BelneLixActivity extends Activity implements View.OnClickListener 
{		
	/*****************************************************************************
	 * 		0. Klassendeklarationen
	 *****************************************************************************/	
	//////// Klasse fuer Basis der Liste ////////
	public class ListenItem
	{	
		public int ID;
		public int Drawable_Ressource;
		public String Dateiname;
		public String Tags;
		public boolean markiert = false;
		public String AlbumArtID = null;
		
		// Konstruktor
		public ListenItem(int SongID, int res, String Dateiname, String Tags) 
		{
			this.ID = SongID;
			this.Drawable_Ressource = res;
			this.Dateiname = Dateiname;
			this.Tags = Tags;
		}	
		
		// Konstruktor mit AlbumArtID
		public ListenItem(int SongID, int res, String Dateiname, String Tags, String AlbumArtID) 
		{
			this.ID = SongID;
			this.Drawable_Ressource = res;
			this.Dateiname = Dateiname;
			this.Tags = Tags;
			this.AlbumArtID = AlbumArtID;
		}	
	}
	
	/**
	 * Splits on every '|' with no escaping, and keeps empty fields. "a||b" gives ["a","","b"],
	 * "a|" gives ["a",""], and "" gives [""]. Unlike String.split, there is no regex and trailing
	 * empty fields are kept, so field positions stay stable.
	 */
	public static class Splitter 
	{
		// Methode zum Auseinandernehmen von "Sp1|Sp2|Sp3|Tag1|Tag2|Neuer Tag|...
		public static String[] split(String string)
		{	
			char[] ArrayZeichen = string.toCharArray();
			List<String> strings = new ArrayList<String>();
			String akt_string = "";
			
			for(int i = 0; i < string.length(); i++) // Gehe alle Zeichen durch
			{
				if(ArrayZeichen[i] == '|') // Wenn das aktuelle Zeichen ein Trennzeichen ist
				{
					strings.add(akt_string); // Fuege den bis jetzt zusammengestellten String in strings[] hinzu
					akt_string = "";         // Erstelle neuen String
				}
				else
				{
					akt_string = akt_string + ArrayZeichen[i]; // Falls kein Trennzeichen, fuege das aktuelle Zeichen zum bisherigen String hinzu
				}
			}
			
			// Adds the last field even if it is empty, so n separators always give n+1 fields.
			strings.add(akt_string); // Fuege den letzten String zu strings[] hinzu
			
			return strings.toArray(new String[0]);
		}
	}
	
	
	/*****************************************************************************
	 *	2. GUI		
	 *****************************************************************************/	
	
	//////// User Interface ////////
	public Dialog myDialog;	
	
	// Hauptfenster
	public Liste_View liste_View;		
	public LinearLayout lL_btn_PlaylistAnsicht_Background;
	// Menu
	public MenuItem MenuItem_Zufallsauswahl_on;
	public MenuItem MenuItem_Zufallsauswahl_off;
	public MenuItem MenuItem_Shakecontrol_on;
	public MenuItem MenuItem_Shakecontrol_off;
	public MenuItem MenuItem_Theme1;
	public MenuItem MenuItem_Theme2;	
	public MenuItem MenuItem_Lockscreen_on;
	public MenuItem MenuItem_Lockscreen_off;
	// Details
	public TextView Details_tv_ID;
	public TextView Details_tv_alterName;
	public TextView Details_tv_dateiart;
	public TextView Details_tv_groesse;
	public EditText Details_et_verzeichnis;
	public EditText Details_et_Name;
	public EditText Details_et_Info1;
	public EditText Details_et_Info2;
	public EditText Details_et_Info3;
	public TextView Details_tv_Info1;
	public TextView Details_tv_Info2;
	public TextView Details_tv_Info3;
	public Button Details_btn_Save;
	public Button Details_btn_Close;
	
	// Datenbank, Player und Manager
	public Datenbank DB;
	public MP3Player myMp3Player;
	public PlaylistManager playlistManager;
	public SavedDirectoriesManager savedDirectoriesManager;
	public TitelManager titelManager;
	public PersonalSensorManager myPersonalSensorManager;
	public PersonalLockscreenManager myPersonalLockscreenManager;
	
	
	//////// Kontextmenu der Titelliste ////////	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
		// An Pinnwand senden
		if(item.getItemId() == 1) 
		{
			String Name        = null;
			String Interpret   = null;
			String Titel       = null;
			int ID = 0;
			
			ID = ((ListenItem)liste_View.m_adapter.getItem(info.position)).ID;
			
			try
			{
				// Each result row holds the selected columns joined by '|'. Indexes follow the
				// SELECT order: 0 Dateiname, 1 Titel, 2 Interpret. If the lookup throws, all three
				// stay null and the intent is still sent with null extras.
				String[] post = Splitter.split(DB.SQLRequest("Select Dateiname, Titel, Interpret From Dateien " +
						                                           "Where ID = '" + ID + "';")[0]);
				Name      = post[0];
				Titel     = post[1];
				Interpret = post[2];
			}
			catch(Exception e)
			{
				
			}
			
			Intent intent = new Intent(this, PinnwandPostAppActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Startet die Activity in einem neuen Task
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); // Holt eine bereits laufende Instanz nach vorne
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // Keine neue Instanz, wenn die Activity bereits oben im Stack liegt
			intent.putExtra("Dateiname", Name);
			intent.putExtra("Interpret", Interpret);
			intent.putExtra("Titel", Titel);
			startActivity(intent);
		}
		
		
		
		// Ruecksetzen der Anzahl gehoerte
		if(item.getItemId() == 7) 
		{
			// Resets the play count of every title, not just the selected one.
			String SQL = "UPDATE Dateien SET AnzGehoert = '0';";
			DB.myDB.execSQL(SQL);
			titelManager.aktualisiereMeistgehoert(true);
		}
		
		// Ruecksetzen der Anzahl gehoerte eines Titels
		if(item.getItemId() == 8) 
		{
			int ID = 0;
			
			ID = ((ListenItem)liste_View.m_adapter.getItem(info.position)).ID;
			String SQL = "UPDATE Dateien SET AnzGehoert = '0' WHERE ID = '" + Integer.toString(ID) + "';";
			DB.myDB.execSQL(SQL);
			titelManager.aktualisiereMeistgehoert(true);
		}
		
		//////// Kontextmenu der Plylistenauswahl ////////
		// Delete Titel
		if(item.getItemId() == 5) 
		{
			String Name;
			int ID = 0;
			
			// The playlist shown at the moment decides which playlist the song is removed from.
			Name = playlistManager.PlaylistName[playlistManager.VB.aktuellerIndex];
			ID = ((ListenItem)liste_View.m_adapter.getItem(info.position)).ID;
			
			// Removes only this song's row from the selected playlist. The same song stays in
			// other playlists and in Dateien.
			DB.myDB.execSQL("DELETE FROM Playlists WHERE Name = '" + Name + "' AND SongID = '" + Integer.toString(ID) + "';"); 
			
			playlistManager.aktualisierePlaylist(playlistManager.VB.aktuellerIndex, true);
		}		 
		
		// Delete Playlist
		if(item.getItemId() == 6) 
		{
			String Name = playlistManager.PlaylistName[playlistManager.VB.aktuellerIndex];
			
			// Removes every row with this name, so the whole playlist disappears, not just one
			// song.
			DB.myDB.execSQL("DELETE FROM Playlists WHERE Name = '" + Name + "';");
			savedDirectoriesManager.savePlaylistDirectoriesOnlyLocal();
			
			// Read before the manager is replaced, because the old instance is discarded on the
			// next line.
			boolean aktiv = playlistManager.aktiv;
			int Index = playlistManager.VB.aktuellerIndex;
			playlistManager = new PlaylistManager();
			if(aktiv == true)
			{
				playlistManager.aktivieren(lL_btn_PlaylistAnsicht_Background);
			}
		}
		
		
		
		
		// Kontextmenue Zu Playlist hinzufuegen
		if(item.getItemId() == 4) 
		{
			myDialog = new Dialog(this);
			myDialog.setContentView(ThemeManager.layout_playlistauswahl);
			myDialog.setTitle(getString(R.string.Zu_Playlist_hinzufuegen));
			
			String DateiArt = liste_View.m_adapter.getDateiArt(info.position);
		    if(DateiArt == "Datei")
		    {
		    	// Wenn Playlists bereits vorhanden
			    if(playlistManager.PlaylistName.length > 0)
			    {
			        LinearLayout playlistauswahl_linLayout = (LinearLayout)myDialog.findViewById(R.id.playlistauswahl_linLayout);		    				    	
			    	Button[] btn_playlist = new Button[playlistManager.PlaylistName.length];
			    	
			    	for(int i = 0; i < playlistManager.PlaylistName.length; i++)
			    	{
			    	    btn_playlist[i] = new Button(this);
			    	    btn_playlist[i].setText(playlistManager.PlaylistName[i]);			    	    
			    	    playlistauswahl_linLayout.addView(btn_playlist[i]); // Button in View einfuegen
			    	    
			    	    btn_playlist[i].setOnClickListener(new View.OnClickListener() 
			    	    {
			    	    	@Override
			                public void onClick(View v) 
			                {
			                    // Reads the ID at click time from the position captured when the
			                    // context menu opened.
			                    int ID = ((ListenItem)liste_View.m_adapter.getItem(info.position)).ID;
			                    
			                    // Pruefe, ob der Song bereits in der Playlist ist
			                    String SQL = "SELECT * FROM Playlists WHERE SongID = '" + ID + "' AND Name = '" + ((Button)v).getText().toString() + "';";
			                    String[] ergebnis0 = DB.SQLRequest(SQL);
			                    if(ergebnis0.length == 0)
			                    {
			                        DB.myDB.execSQL("insert into Playlists(Name, SongID) values('" + ((Button)v).getText().toString() + "', '" + Integer.toString(ID) + "');"); 
			                    }
							    
			                    // Closes the dialog before the playlist view is rebuilt.
			                    myDialog.dismiss();	
			                    
			                    savedDirectoriesManager.savePlaylistDirectoriesOnlyLocal();
			                    
			                    // aktualisieren
			                    boolean aktiv = playlistManager.aktiv;		                    
			            		int Index = playlistManager.VB.aktuellerIndex;
			            		playlistManager = new PlaylistManager(); 
			            		
			            		if(aktiv == true)
			            		{
			                    	playlistManager.aktivieren(lL_btn_PlaylistAnsicht_Background);
			                    	// Reselects the playlist at the old index by simulating its
			                    	// button click. Element_Button.get throws if the new manager
			                    	// has fewer buttons than Index + 1.
			                    	playlistManager.VB.onClick(playlistManager.VB.Element_Button.get(Index));
			            		}
			                }
			            });			    	    		    	    
			    	    }
			     }	    
			     
			     // Neue Playlist erstellen und Lied hinzufuegen
			     Button playlistauswahl_neue_pl_btn = (Button)myDialog.findViewById(R.id.playlistauswahl_neue_pl_btn);		    	 
		    	 playlistauswahl_neue_pl_btn.setOnClickListener(new View.OnClickListener() 
		    	 {
		    		    @Override
		                public void onClick(View v) 
		                {
		                	String Name = ((EditText)myDialog.findViewById(R.id.playlistauswahl_neue_pl_et)).getText().toString();		                	 
		                	
		                	// Erlaubte Zeichen fuer den Playlistnamen
		                	char[] Name_char = Name.toLowerCase().toCharArray();
		                	String zulaessig = "abcdefghijklmnopqrstuvwxyzäöü_0123456789";
		                	char[] zulaessig_char = zulaessig.toCharArray();
		                	boolean buchstabeOK = false;
		                	
		                	// An empty name skips this loop, so buchstabeOK stays false. Nothing
		                	// is inserted and no alert is shown.
		                	for(int i = 0; i < Name.length(); i++)
		                	{
		                		// Reset for each character, so after the loop it is true only if
		                		// every character matched.
		                		buchstabeOK = false;
		                		
		                		for(int j = 0; j < zulaessig.length(); j++)
		                		{
		                			if(Name_char[i] == zulaessig_char[j])
		                			{
		                				buchstabeOK = true;
		                				break;
		                			}
		                		}
		                		
		                		if(buchstabeOK == false)
		                		{
		                			// DialogBox falsche Zeichen
		                			AlertDialog.Builder alert = new AlertDialog.Builder(myDialog.getContext());
									  
									alert.setTitle(getString(R.string.Error));
									alert.setMessage(getString(R.string.Bitte_keine_Sonderzeichen_verwenden));
									  
									alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
									{
										@Override
										public void onClick(DialogInterface dialog, int which) 
										{
											
										}
									});
									
									alert.show();
		                			
		                			// Stops at the first bad character, so only one alert appears.
		                			break;
		                		}
		                	}		                	
		                	
		                	// Erst aktualisieren/eintragen, wenn alle Zeichen ok waren
		                	if(buchstabeOK == true)
		                	{
		                        int ID = ((ListenItem)liste_View.m_adapter.getItem(info.position)).ID;
		                        
		                        // Pruefe, ob der Song bereits in der Playlist ist
		                        String SQL = "SELECT * FROM Playlists WHERE SongID = '" + ID + "' AND Name = '" + Name + "';";
		                        String[] ergebnis0 = DB.SQLRequest(SQL);
		                        if(ergebnis0.length == 0)
		                        {
		                            DB.myDB.execSQL("insert into Playlists(Name, SongID) values('" + Name + "', '" + Integer.toString(ID) + "');"); 
		                        }
							    
		                        myDialog.dismiss();	
		                        
		                        savedDirectoriesManager.savePlaylistDirectoriesOnlyLocal();
		                        
		                        // aktualisieren
		                        boolean aktiv = playlistManager.aktiv;		                    
			            		int Index = playlistManager.VB.aktuellerIndex;
			            		playlistManager = new PlaylistManager(); 
			            		
			            		if(aktiv == true)
			            		{
			                    	playlistManager.aktivieren(lL_btn_PlaylistAnsicht_Background);
			                    	playlistManager.VB.onClick(playlistManager.VB.Element_Button.get(Index));
			            		}
		                	}
		                }
		            });			    	 
		    	 
		    	 
			     myDialog.show();	
		    }		    
		}
		
		
		
		// Kontextmenue Loeschen
		else if(item.getItemId() == 2) 
		{	
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			  
		    alert.setTitle(getString(R.string.Loeschen));
		    alert.setMessage(getString(R.string.Moechten_Sie) + " " + liste_View.m_adapter.getDateiname(info.position) + " " + getString(R.string.wirklich_loeschen));
		    
		    // Aus Array loeschen
		    alert.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() 
		    {
		      @Override
		      public void onClick(DialogInterface dialog, int whichButton) 
		      {
		    	  int ID = ((ListenItem)liste_View.m_adapter.getItem(info.position)).ID;
		    	  String Pfad = "";
		    	  // The path must be read before the DELETE below, because it only exists in the
		    	  // row being removed.
		    	  String SQL = "SELECT Verzeichnis, Dateiname FROM Dateien WHERE ID = '" + Integer.toString(ID) + "';";
		    	  String[] ergebnis = DB.SQLRequest(SQL);
		    	  if(ergebnis.length > 0) {
		    	  }		    	  	    	  
		    	  // Verzeichnis|Dateiname -> Verzeichnis/Dateiname
		    	  Pfad = ergebnis[0];		    	  
		    	  // Turns the stored "Verzeichnis|Dateiname" into a path. For example,
		    	  // "/sdcard/Music|song.mp3" becomes "/sdcard/Music/song.mp3". Every '|' is
		    	  // replaced, not just the first.
		    	  Pfad = Pfad.replace("|", "/");
		    	  
		    	  // Aus Datenbank entfernen
		    	  SQL = "DELETE FROM Dateien WHERE ID = '" + Integer.toString(ID) + "';";
		          DB.myDB.execSQL(SQL); 
		          // Aus Verzeichnis entfernen
		          File f = new File(Pfad);
		          // File.delete() returns false instead of throwing when the file cannot be
		          // removed. The database row is already gone either way.
		          f.delete();
		          
		          savedDirectoriesManager.saveDirectories();
		         
		          // Runs after the row and the file are gone, so the list no longer shows the
		          // deleted title.
		          initialize();
		      }
		    });
		    
		    alert.setNegativeButton(getString(R.string.Abbrechen), new DialogInterface.OnClickListener() 
		    {
		      @Override
		      public void onClick(DialogInterface dialog, int whichButton) 
		      {
		        
		      }
		    });
		    
		    alert.show();	
		}
		
		// Kontextmenue Details
		else if(item.getItemId() == 0) 
		{
			myDialog = new Dialog(this);
			myDialog.setContentView(ThemeManager.layout_details);
			myDialog.setTitle(getString(R.string.Details));
			  
			String DateiArt = liste_View.m_adapter.getDateiArt(info.position);
			
			int ID          = ((ListenItem)liste_View.m_adapter.getItem(info.position)).ID;			
			Details_btn_Save  = (Button)myDialog.findViewById(R.id.Details_btn_Save);
			Details_btn_Close = (Button)myDialog.findViewById(R.id.Details_btn_Close);
			
			// Wenn es eine MP3 ist
			if(DateiArt == "Datei") 
			{
				Details_tv_ID        = (TextView)myDialog.findViewById(R.id.Details_tv_ID);   		    	    
	    		Details_tv_alterName = (TextView)myDialog.findViewById(R.id.Details_tv_alterName);
	    		Details_tv_dateiart  = (TextView)myDialog.findViewById(R.id.Details_tv_dateiart);
	    		Details_tv_groesse   = (TextView)myDialog.findViewById(R.id.Details_tv_groesse);
	    		Details_et_verzeichnis = (EditText)myDialog.findViewById(R.id.Details_et_verzeichnis);
	        			        			        		
	    		// Infostrings allgemein
	    		Details_tv_Info1 = (TextView)myDialog.findViewById(R.id.Details_tv_Info1);
	    		Details_tv_Info2 = (TextView)myDialog.findViewById(R.id.Details_tv_Info2);
	    		Details_tv_Info3 = (TextView)myDialog.findViewById(R.id.Details_tv_Info3);
	    		Details_et_Name  = (EditText)myDialog.findViewById(R.id.Details_et_Name);
	    		Details_et_Info1 = (EditText)myDialog.findViewById(R.id.Details_et_Info1);
	    		Details_et_Info2 = (EditText)myDialog.findViewById(R.id.Details_et_Info2);
	    		Details_et_Info3 = (EditText)myDialog.findViewById(R.id.Details_et_Info3);
	    		
	    		// FuellenAllgemein
	    		Details_tv_dateiart.setText("MP3");
	    		
	    		String SQL = "SELECT Dateiname, Interpret, Titel, Album, Verzeichnis, Groesse FROM Dateien " +
	    		             "WHERE ID = '" + Integer.toString(ID) + "';";
	    		String[] ergebnis = DB.SQLRequest(SQL);	
	    		if(ergebnis.length == 0)
	    		{
	    			myDialog.dismiss();
	    		}	
	    		else
	    		{
	    			Details_tv_ID.setText(Integer.toString(ID));
		    		
	    			// Indexes match the SELECT order: 0 Dateiname, 1 Interpret, 2 Titel, 3 Album,
	    			// 4 Verzeichnis, 5 Groesse.
	    			String[] ergebnisse = Splitter.split(ergebnis[0]);
	    			
	    			Details_tv_Info1.setText(getString(R.string.Interpret));
		    		Details_tv_Info2.setText(getString(R.string.Titel));
		    		Details_tv_Info3.setText(getString(R.string.Album));	
	    			// The label and the stored size are joined with no unit or formatting added.
	    			Details_tv_groesse.setText(getString(R.string.Groesse) + ergebnisse[5]);	    		
		    		Details_et_verzeichnis.setText(ergebnisse[4]);
		    		Details_tv_alterName.setText(ergebnisse[0]);
		    		Details_et_Name.setText(ergebnisse[0]);
		    		Details_et_Info1.setText(ergebnisse[1]);
		    		Details_et_Info2.setText(ergebnisse[2]);
		    		Details_et_Info3.setText(ergebnisse[3]);
	    		}    		        			    
			}
			
			Details_btn_Close.setOnClickListener(new View.OnClickListener() 
	        {
				@Override
	            public void onClick(View v) 
	            {
	            	myDialog.dismiss();
	            }
	        });
			
			myDialog.show();	
		}
				
        // Returns true for every item ID, including unmatched ones, so the selection is always
        // treated as handled.
        return true;
    }
	
	//////// Menue Button ////////
	// Menu aufbauen
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {    	
		// The IDs 0 to 12 here are options menu IDs. They are separate from the context menu IDs
		// in onContextItemSelected, where the same numbers mean different actions.
		super.onCreateOptionsMenu(menu);
        
        MenuItem item = menu.add(0, 0, 0, getString(R.string.Player_beenden));
        item.setIcon(ThemeManager.exit);
       
        item = menu.add(0, 1, 0, getString(R.string.Bibliothek_aktualisieren));
        item.setIcon(ThemeManager.update);        
               
        menu.add(0, 2, 0, "FacebookPost");
        
        SubMenu submenu = menu.addSubMenu(getString(R.string.Zufallswiedergabe));
        // Each on/off pair starts with exactly one item checked, mirroring the player's flag when
        // the menu is built.
        MenuItem_Zufallsauswahl_on  = submenu.add(0, 3, 0, "on").setCheckable(true).setChecked(myMp3Player.ZufallsWiedergabe);
        MenuItem_Zufallsauswahl_off = submenu.add(0, 4, 0, "off").setCheckable(true).setChecked(!myMp3Player.ZufallsWiedergabe);
                
        // Shakecontrol
	    submenu = menu.addSubMenu(getString(R.string.Shakecontrol));
        MenuItem_Shakecontrol_on  = submenu.add(0, 8, 0, "on").setCheckable(true).setChecked(myPersonalSensorManager.ShakecontrolActivated);
        MenuItem_Shakecontrol_off = submenu.add(0, 9, 0, "off").setCheckable(true).setChecked(!myPersonalSensorManager.ShakecontrolActivated);
        submenu.add(0, 10, 0, getString(R.string.Erklaerung));
               
        // Theme
	    submenu = menu.addSubMenu(getString(R.string.Theme_waehlen));
        // Only theme numbers 1 and 2 get a check mark. Any other chosenThemeNr leaves both
        // unchecked.
        MenuItem_Theme1  = submenu.add(0, 5, 0, getString(R.string.Theme1)).setCheckable(true).setChecked(ThemeManager.chosenThemeNr == 1);
        MenuItem_Theme2 = submenu.add(0, 6, 0, getString(R.string.Theme2)).setCheckable(true).setChecked(ThemeManager.chosenThemeNr == 2);
           
        // Sleeptimer
        menu.add(0, 7, 0, getString(R.string.Sleeptimer));     
                
        // Lockscreenassistent
        submenu = menu.addSubMenu(getString(R.string.Lockscreen));
        MenuItem_Lockscreen_on  = submenu.add(0, 11, 0, "on").setCheckable(true).setChecked(myPersonalLockscreenManager.LockscreenActivated);
        MenuItem_Lockscreen_off = submenu.add(0, 12, 0, "off").setCheckable(true).setChecked(!myPersonalLockscreenManager.LockscreenActivated);        
        
        // Android shows the options menu only when this returns true.
        return true;
    }
}

package com.belnelix;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import java.util.ArrayList;
import java.util.List;

public class BelneLixActivity extends Activity implements View.OnClickListener {

	public Datenbank DB;
	
	public Liste_View liste_View;

	public ViewFlipper vF;
	
	public SavedDirectoriesManager savedDirectoriesManager;
	
	/**
	 * Base class for list managers. Subclasses must assign VB before aktivieren is called, because
	 * aktivieren dereferences it.
	 */
	public abstract class OrderManager {
		public VerzeichnisBar VB;
		public boolean aktiv = false;
		
		/** deaktiviert den Manager-Button
		 * @param Sender - Ansichts-Objekt (View), welches zum Button wird
		 */
		public void deaktivieren(LinearLayout Sender){
			this.aktiv = false;
			Sender.setBackgroundResource(ThemeManager.unmarkiert_btn);
		}
		
		/** aktiviert den Manager-Button
		 * @param Sender - Ansichts-Objekt (View), welches zum Button wird
		 */
		public void aktivieren(LinearLayout Sender){
			this.aktiv = true;
			Sender.setBackgroundResource(ThemeManager.markiert_btn);
			
			// The animations are set before the bar is brought to the front, so that switch slides
			// in from the top.
			vF.setInAnimation(AnimationHelper.inFromTopAnimation());
			vF.setOutAnimation(AnimationHelper.outToTopAnimation());
			VB.bringBarAndAdapterToFront();
		}
	}
		
	// ------------------- Static-Class Splitter -----------------------
	public static class Splitter {
		/**
		 * Splits on every '|' and keeps empty fields, unlike String.split, which treats '|' as a
		 * regex and drops trailing empties. For example, "3||7|" gives ["3", "", "7", ""], and an
		 * empty input gives [""].
		 */
		public static String[] split(String Zusammengesetzt) {
		char[] buch = Zusammengesetzt.toCharArray();
		List<String> Array = new ArrayList<String>();
		String Gesamtstring = "";
		for (int i = 0; i < Zusammengesetzt.length(); i++) {
			if (buch[i] == '|') {
				Array.add(Gesamtstring);
				Gesamtstring = "";
			} else
				Gesamtstring += buch[i];

		}
		// The last segment is added after the loop, so the result always has at least one element.
		Array.add(Gesamtstring);

		return Array.toArray(new String[0]);	//new String[0] damit Array in String-Array konvertiert wird und nicht Object statt String-Array
	
		}
	}

	// ##################### Suche_View ######################
	public class Suche_View implements View.OnClickListener {

		public int überdecktesChild_Index, Child_Index;
		public EditText et_Begriff, et_Interpret, et_Titel;
		public Button btn_Suche_starten;
		
		public Suche_View(){

			ScrollView sv = new ScrollView(getApplicationContext());
			sv.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

			LinearLayout meinLayout = new LinearLayout(getApplicationContext());
			meinLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			meinLayout.setOrientation(LinearLayout.VERTICAL);
			
			// The index is read before addView, so it equals the position the ScrollView takes in
			// the flipper.
			Child_Index = vF.getChildCount();
			vF.addView(sv);
						
			et_Begriff = new EditText(getApplicationContext());
			et_Interpret = new EditText(getApplicationContext());
			et_Titel = new EditText(getApplicationContext());

			// Eingabe nur in eine Zeile
			et_Begriff.setSingleLine();
			et_Interpret.setSingleLine();
			et_Titel.setSingleLine();

			btn_Suche_starten = new Button(getApplicationContext());
			btn_Suche_starten.setText(getString(R.string.Suchen));
			btn_Suche_starten.setOnClickListener(this);

			TextView tv1 = new TextView(getApplicationContext());
			tv1.setText(getString(R.string.Allgemeiner_Suchbegriff));
			// The theme colour is read once, at construction time. A later LoadThemes call does
			// not recolour these labels, and before any LoadThemes call the static int is still 0.
			tv1.setTextColor(ThemeManager.Color_Text);
			
			TextView tv2 = new TextView(getApplicationContext());
      
			tv2.setText(getString(R.string.Gewuenschter_Interpret));
			tv2.setTextColor(ThemeManager.Color_Text);
			
			TextView tv3 = new TextView(getApplicationContext());
			tv3.setText(getString(R.string.Gewuenschter_Titel));
			tv3.setTextColor(ThemeManager.Color_Text);
		        
			meinLayout.addView(tv1);
			meinLayout.addView(et_Begriff);
			meinLayout.addView(tv2);
			meinLayout.addView(et_Interpret);
			meinLayout.addView(tv3);
			meinLayout.addView(et_Titel);
			meinLayout.addView(btn_Suche_starten);
			
			sv.addView(meinLayout);
		
		}

		@Override
		public void onClick(View v) {
			
			if (v == btn_Suche_starten) {
				// If all three fields are empty, only a toast is shown and no query runs.
				if (et_Begriff.getText().toString().length() == 0
						&& et_Interpret.getText().toString().length() == 0
						&& et_Titel.getText().toString().length() == 0) {
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.Bitte_mindestens_ein_Suchfeld_ausfuellen),
							Toast.LENGTH_LONG).show();
				} else {
					String SQLRequest = "SELECT ID, Dateiname, Interpret, Titel FROM Dateien WHERE ";

					if (et_Begriff.getText().toString() != "") {
						// Apostrophes become '*' so user text cannot close the quoted SQL literal.
						// Each space-separated word must occur in Dateiname. For example, "foo
						// bar" adds "Dateiname like '%foo%' AND Dateiname like '%bar%' ".
						String[] s = ((et_Begriff.getText().toString().replace("'", "*"))
								.split(" "));

						for (int i = 0; i < s.length; i++) {
							SQLRequest += "Dateiname like '%" + s[i] + "%' ";
							if (i + 1 < s.length)
								SQLRequest += "AND ";
						}
					}
					if (et_Interpret.getText().toString() != "") {
						if (et_Begriff.getText().toString() != "")
							SQLRequest += "AND ";
						SQLRequest += "Interpret like '%"
								+ et_Interpret.getText().toString()
										.replace("'", "*") + "%' ";
					}
					if (et_Titel.getText().toString() != "") {
						if ((et_Begriff.getText().toString() != "")
								| (et_Interpret.getText().toString() != ""))
							SQLRequest += "AND ";
						SQLRequest += "Titel like '%"
								+ et_Titel.getText().toString()
										.replace("'", "*") + "%' ";
					}

					// Every clause above ends with a space, so ORDER BY can be appended directly.
					SQLRequest += "ORDER BY UPPER(Dateiname)";

					vF.setInAnimation(AnimationHelper.isAlreadyInAnimation());
					vF.setOutAnimation(AnimationHelper.outToTopAnimation());
					
					String[] dateien = DB.SQLRequest(SQLRequest);
					ListenAdapter Adapter = liste_View.createAdapter(new String[0], dateien, new String[0], new String[0],"Listenmodus", true);
					liste_View.showList(Adapter);
										
				}
			}
		}

	}

	// ######################## ThemeManager ##################################
	public static class ThemeManager {
		/** 1 = erstes Theme, sonst zweites Theme */
		public static int chosenThemeNr = 1;
		
		public static int top, head, body, exit,ausblenden, einblenden, update, ready, icon,
		 album, artist, mp3, ordner, playlist, pause, play, search, zurueck, vor, play_m;
		
		public static int unmarkiert_iconbgr, markiert_item, unmarkiert_item, markiert_btn, unmarkiert_btn,
		pause_m, zurueck_m, vor_m;
		
		public static int Color_Text, Color_markiert, Color_markiert_transparent, Color_Albumbeschriftung, Color_unmarkiert;
		
		public static int layout_listview_row, layout_listview_albumcover, layout_sleeptimerdialog, layout_playlistauswahl,
		 layout_details, layout_main, layout_pauseselector, layout_playselector, layout_vorselector, layout_zurueckselector,
		 layout_itemselector;
		 
		/**
		 * Any value other than 1 selects the second theme. If an exception occurs, the second
		 * theme's resources and colours are assigned as a fallback. The resources after the
		 * try/catch are assigned in every case.
		 */
		public static void LoadThemes(int ChosenTheme) {
			try {
				
					 chosenThemeNr = ChosenTheme;
					
				if (chosenThemeNr==1){
					
					//---------------------------- Irgendwelche DrawableRessourcen
					album = R.drawable.album; 
					artist = R.drawable.artist; 
					body = R.drawable.body;
					head = R.drawable.head; 
					markiert_btn = R.drawable.markiert_btn; 
					markiert_item = R.drawable.markiert_item; 
					mp3 = R.drawable.mp3; 
					ordner = R.drawable.ordner; 
					pause = R.drawable.pause; 
					play_m = R.drawable.play_m; 
					play = R.drawable.play; 
					playlist = R.drawable.playlist; 
					search = R.drawable.search; 
					// Both themes share the same top drawable.
					top = R.drawable.top; 
					unmarkiert_btn = R.drawable.unmarkiert_btn; 
					unmarkiert_iconbgr = R.drawable.unmarkiert_iconbgr;
					unmarkiert_item = R.drawable.unmarkiert_item; 
					vor_m = R.drawable.vor_m; 
					vor = R.drawable.vor;
					zurueck_m = R.drawable.zurueck_m; 
					zurueck = R.drawable.zurueck; 
					
					//---------------------------- Farben
					Color_Text = Color.rgb(230 , 230, 230);
					Color_markiert = Color.rgb(69, 166, 25);
					Color_markiert_transparent = Color.argb(160, 69, 166, 25);
					Color_unmarkiert = Color.alpha(255);
					Color_Albumbeschriftung = Color.argb(135, 61, 61, 61);
					
					//---------------------------- Layoutressourcen
					layout_listview_row = R.layout.listview_row;
					layout_listview_albumcover = R.layout.listview_albumcover;
					layout_main = R.layout.main;
					layout_pauseselector = R.layout.pauseselector;
					layout_playselector = R.layout.playselector;
					layout_vorselector = R.layout.vorselector;
					layout_zurueckselector = R.layout.zurueckselector;
					layout_itemselector = R.layout.itemselector;
					
				}
				else {
					album = R.drawable.album_2; 
					artist = R.drawable.artist_2; 
					body = R.drawable.body_2;
					head = R.drawable.head_2; 
					markiert_btn = R.drawable.markiert_btn_2; 
					markiert_item = R.drawable.markiert_item_2; 
					mp3 = R.drawable.mp3_2; 
					ordner = R.drawable.ordner_2; 
					pause = R.drawable.pause_2; 
					play_m = R.drawable.play_m_2; 
					play = R.drawable.play_2; 
					playlist = R.drawable.playlist_2; 
					search = R.drawable.search_2; 
					top = R.drawable.top; 
					unmarkiert_btn = R.drawable.unmarkiert_btn_2; 
					unmarkiert_iconbgr = R.drawable.unmarkiert_iconbgr_2;
					unmarkiert_item = R.drawable.unmarkiert_item_2; 
					vor_m = R.drawable.vor_m_2; 
					vor = R.drawable.vor_2;
					zurueck_m = R.drawable.zurueck_m_2; 
					zurueck = R.drawable.zurueck_2; 
					
					//---------------------------- Farben
					Color_Text = Color.BLACK;
					Color_markiert = Color.rgb(30, 143, 193);
					Color_markiert_transparent = Color.argb(160, 30, 143, 193);
					Color_unmarkiert = Color.alpha(255);
					Color_Albumbeschriftung = Color.argb(160, 230, 230, 210);
					
					//---------------------------- Layoutressourcen
					layout_listview_row = R.layout.listview_row_2;
					layout_listview_albumcover = R.layout.listview_albumcover_2;
					layout_main = R.layout.main_2;
					layout_pauseselector = R.layout.pauseselector_2;
					layout_playselector = R.layout.playselector_2;
					layout_vorselector = R.layout.vorselector_2;
					layout_zurueckselector = R.layout.zurueckselector_2;
					layout_itemselector = R.layout.itemselector_2;
				}
				
				} catch (Exception e){
					// ********************* bei Fehler wird das zweite Theme geladen
					album = R.drawable.album_2; 
					artist = R.drawable.artist_2; 
					body = R.drawable.body_2;
					head = R.drawable.head_2; 
					markiert_btn = R.drawable.markiert_btn_2; 
					markiert_item = R.drawable.markiert_item_2; 
					mp3 = R.drawable.mp3_2; 
					ordner = R.drawable.ordner_2; 
					pause = R.drawable.pause_2; 
					play_m = R.drawable.play_m_2; 
					play = R.drawable.play_2; 
					playlist = R.drawable.playlist_2; 
					search = R.drawable.search_2; 
					top = R.drawable.top; 
					unmarkiert_btn = R.drawable.unmarkiert_btn_2; 
					unmarkiert_iconbgr = R.drawable.unmarkiert_iconbgr_2;
					unmarkiert_item = R.drawable.unmarkiert_item_2; 
					vor_m = R.drawable.vor_m_2; 
					vor = R.drawable.vor_2;
					zurueck_m = R.drawable.zurueck_m_2; 
					zurueck = R.drawable.zurueck_2; 
					
					//---------------------------- Farben
					Color_Text = Color.BLACK;
					Color_markiert = Color.rgb(30, 143, 193);
					Color_markiert_transparent = Color.argb(160, 30, 143, 193);
					Color_unmarkiert = Color.alpha(255);
					Color_Albumbeschriftung = Color.argb(160, 230, 230, 210);
					
					//---------------------------- Layoutressourcen
					layout_listview_row = R.layout.listview_row_2;
					layout_listview_albumcover = R.layout.listview_albumcover_2;
					layout_main = R.layout.main_2;
					layout_pauseselector = R.layout.pauseselector_2;
					layout_playselector = R.layout.playselector_2;
					layout_vorselector = R.layout.vorselector_2;
					layout_zurueckselector = R.layout.zurueckselector_2;
					layout_itemselector = R.layout.itemselector_2;
					
				}

				//---------------------------------------- In allen Themen gleich ----------------------------------------
					
					//---------------------------- Irgendwelche DrawableRessourcen
					ausblenden = R.drawable.ausblenden;
					einblenden = R.drawable.einblenden;
					exit = R.drawable.exit; 
					icon = R.drawable.icon;
					ready = R.drawable.ready; 
					update = R.drawable.update;
					
					//---------------------------- Layoutressourcen			
					layout_details = R.layout.details;
					layout_playlistauswahl = R.layout.playlistauswahl;
					layout_sleeptimerdialog = R.layout.sleeptimerdialog;

			}
	}

	// ############################# TitelManager ##################################
	public class TitelManager extends OrderManager {

		/**
		 * The constructor requires DB, liste_View, savedDirectoriesManager and vF to be set
		 * already, because it queries and builds all lists immediately.
		 */
		public TitelManager() {
			super();
			
			// Titles are sorted with UPPER, so the ordering ignores case.
			String SQL = "SELECT ID, Titel, Interpret FROM Dateien ORDER BY UPPER(Titel);";
			String[] dateien = DB.SQLRequest(SQL);
			
			ListenAdapter Adapter = liste_View.createAdapter(new String[0], dateien, new String[0], new String[0], "Listenmodus", true);
			VB = new VerzeichnisBar("   ", getString(R.string.Alle_Titel), Adapter, " ", "TitelManager");		
			
			SQL = "SELECT ID, Dateiname, Interpret, Titel FROM Dateien ORDER BY UPPER(Dateiname);";
			dateien = DB.SQLRequest(SQL);
			Adapter = liste_View.createAdapter(new String[0], dateien, new String[0], new String[0], "Listenmodus", true);
			VB.addElement(getString(R.string.Alle_Dateinamen), Adapter, true);	
			
			// New files are those whose Updated column equals '2'.
			SQL = "SELECT ID, Titel, Interpret FROM Dateien WHERE Updated = '2' ORDER BY UPPER(Titel);";
			dateien = DB.SQLRequest(SQL);
			Adapter = liste_View.createAdapter(new String[0], dateien, new String[0], new String[0], "Listenmodus", true);
			VB.addElement(getString(R.string.Neu), Adapter, true);
			
			// was am meistgehoertesten ist
	        this.aktualisiereMeistgehoert(true);	
	        
	        //-------- gespeicherte Selektion laden und markieren -------
	        int length = savedDirectoriesManager.SavedDirectories.length;

	        // Any failure, such as a non-numeric entry or more entries than adapters, ends the
	        // loop at that entry. Entries before it stay marked and the constructor still
	        // completes.
	        try { 	// Fehler beim Markieren werden ignoriert
	        	if (length > 0) {
	        		// Only the first saved entry is read. Its i-th number marks an item in the
	        		// i-th adapter of VB, so the order of the addElement calls above must match
	        		// the saved order.
	        		String[] DirNr = Splitter.split(savedDirectoriesManager.SavedDirectories[0]);
	         	   
	        		for (int i = 0; i < DirNr.length; i++) {
	        			Log.v("nachricht2", "foldermanager: markiere "+DirNr[i]);
	        			// Adapters are matched by position: the title list created with VB, then
	        			// file names, then new files, then most played.
	        			ListenAdapter a = VB.Element_Adapter.get(i);
	        			a.markiereItem(Integer.parseInt(DirNr[i]));
	        		}
	            }
			} catch (Exception e) {}
		}
		
		public void aktualisiereMeistgehoert(boolean showBar) {
			
		// The index is set before the most-played element is added.
		VB.aktuellerIndex = 2;
			
		vF.setInAnimation(AnimationHelper.inFromTopAnimation());
		vF.setOutAnimation(AnimationHelper.outToTopAnimation());
			
		// Most-played files come first, and equal play counts are sorted by title, ignoring case.
		// Only files with a play count above zero are listed.
		String SQL = "SELECT ID, Titel, Interpret, AnzGehoert, Dateiname FROM Dateien "
						+ " WHERE AnzGehoert > '0' ORDER BY AnzGehoert Desc, UPPER(Titel);";
		String[] meistgehoert = DB.SQLRequest(SQL);
		
		// Unlike the other lists, this adapter is created with false as its last argument.
		ListenAdapter Adapter = liste_View.createAdapter(new String[0], meistgehoert, new String[0], new String[0], "Listenmodus", false);
		VB.addElement(getString(R.string.Meistgehoert), Adapter, true);
		
		// With showBar false, the list is rebuilt without switching the visible view.
		if (showBar) {VB.bringBarAndAdapterToFront();}
		}
	}
	
	// ############################## Tracklist ################################
	public class Tracklist {
		public ListenAdapter Adapter;
		public Integer[] IDs;
		public String[] Pfad;
		private int aktuellerSong_Index;

		/**
		 * The arrays and the adapter are stored as passed, without copying, so later changes by
		 * the caller are visible here.
		 */
		public Tracklist(ListenAdapter Adapter, Integer[] IDs, String[] Pfad, int aktuellerSong_Index) {
			this.Adapter = Adapter;
			this.IDs = IDs;
			this.Pfad = Pfad;
			this.aktuellerSong_Index = aktuellerSong_Index;
		}
	}

}

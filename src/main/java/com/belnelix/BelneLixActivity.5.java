package com.belnelix;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import java.util.ArrayList;
import java.util.List;

public class BelneLixActivity extends Activity implements View.OnClickListener{
	
	public ViewFlipper vF;
	public int Screenwidth,Screenheight;
	public Datenbank DB;
	public SavedDirectoriesManager savedDirectoriesManager;
	public MP3Player myMp3Player;
	public AlbumArtManager albumArtManager;
	public TitelManager titelManager;
	public AlbumManager albumManager;
	public InterpretenManager interpretenManager;
	public FolderManager folderManager;
	public PlaylistManager playlistManager;

	
	/**
	 * Two GridViews take turns inside the ViewFlipper: each new list goes into the hidden one, so
	 * the old list stays visible while the flip animation runs. The constructor reads vF, so vF
	 * must be assigned before a Liste_View is created.
	 */
	public class Liste_View implements AdapterView.OnItemClickListener, View.OnTouchListener
	{
		
		public int Child1_Index, Child2_Index, ChildAktuell_Index;
		public GridView gridView1, gridView2, gridViewAktuell;
		public ListenAdapter m_adapter;
		public boolean touchFlippingAktiv = false;
		public float TouchDownPosition_X = 0;
		public float TouchDownPosition_Y = 0;
		
		
		public Liste_View()
		{
			
			//Ermittle die Indizes von LinearLayout1 und LinearLayout2 im ViewFlipper
			LinearLayout l_LVLL1 = (LinearLayout)findViewById(R.id.liste_view_linearLayout1);
			// indexOfChild returns -1 if the layout is not a direct child of vF.
			Child1_Index = vF.indexOfChild(l_LVLL1);
			l_LVLL1 = (LinearLayout)findViewById(R.id.liste_view_linearLayout2);
			Child2_Index = vF.indexOfChild(l_LVLL1);
			
			//Setze Gridviews
			gridView1 = (GridView) findViewById(R.id.liste_view_GridView1);
			gridView2 = (GridView) findViewById(R.id.liste_view_GridView2);
			ChildAktuell_Index = Child1_Index;
			gridViewAktuell = gridView1;
			

			//Listener ist diese Klasse (Klicks und Wischgesten)
	        gridView1.setOnItemClickListener(this);
	        gridView2.setOnItemClickListener(this);
	        gridView1.setOnTouchListener(this);
	        gridView2.setOnTouchListener(this);
	        
	        
	        registerForContextMenu(gridView1);
	        registerForContextMenu(gridView2);

		}
		
		public void showList(ListenAdapter listenAdapter)
		{

			//Speichere Adapterreferenz für spätere Gridviewupdates
			this.m_adapter = listenAdapter;
			
			//Wechsle zur jeweils anderen Gridview, setze den Adapter und zeige sie auf dem Viewflipper an
			if(gridViewAktuell == gridView1)
			{
				gridViewAktuell = gridView2;
				ChildAktuell_Index = Child2_Index;
			}
			else if(gridViewAktuell == gridView2)
			{
				gridViewAktuell = gridView1;
				ChildAktuell_Index = Child1_Index;
			}

			
			gridViewAktuell.setAdapter(listenAdapter);
			
			// Wenn im Albummanager und sich im ersten Schirm -> zeige das Cover in einem Grid an
			if(albumManager != null)
			{

				
				if(albumManager.aktiv && albumManager.VB.aktuellerIndex == 0)
				{
					// The album cover grid uses 2 columns in portrait and 3 in landscape.
					if(Screenwidth < Screenheight)
					{
						gridViewAktuell.setNumColumns(2);
					}
					else
					{
						gridViewAktuell.setNumColumns(3);
					}
					gridViewAktuell.setSelection(listenAdapter.getMarkiertePosition());
				}
				else
				{
					gridViewAktuell.setNumColumns(1);
					// In list mode the selection is placed two rows above the marked item, so the
					// item appears with two rows of context above it.
					gridViewAktuell.setSelection(listenAdapter.getMarkiertePosition()-2);
				}
			}
			else
			{
				gridViewAktuell.setSelection(listenAdapter.getMarkiertePosition()-2);
			}
			vF.setDisplayedChild(ChildAktuell_Index);
		}
		
		//Fertigt eine Anpassung für eine Arrayliste mit Listenitems an
		public ListenAdapter createAdapter(String[] Ordner, String[] Datei, String[] Album,String[] Interpret, String ListenansichtsModus, boolean SectionsActivated)
		{
			//Erstellt eine Arraylist mit Listenitems
			ArrayList<ListenItem> m_items = new ArrayList<ListenItem>();
			String[] temp;
			
			// The order of entries is folders, albums, artists, then files. Every non-file entry
			// gets ID -1, and ItemIsMP3 relies on that.
			if(Ordner.length != 0)
			{

				for (int i = 0; i < Ordner.length; i++) 
				{
					temp = Splitter.split(Ordner[i]);
					ListenItem o1 = new ListenItem(-1, ThemeManager.ordner, temp[0], temp[1]);
					m_items.add(o1);
				}
			}
			if(Album.length != 0)
			{
				
				for (int i = 0; i < Album.length; i++) 
				{
					temp = Splitter.split(Album[i]);
					
					String AlbumArtDirectory = null;
					try
					{
						// If there is no third part, the index exception is caught and the album
						// keeps no cover. The text "null" also means no cover.
						if(!temp[2].equals("null"))
						{
							AlbumArtDirectory = temp[2];
						}
					}
					catch(Exception e)
					{
						
					}
					
					ListenItem o1 = new ListenItem(-1, ThemeManager.album, temp[0], temp[1] + " Songs",AlbumArtDirectory);
					m_items.add(o1);
				}
			}
			if(Interpret.length != 0)
			{
				for (int i = 0; i < Interpret.length; i++) 
				{
					temp = Splitter.split(Interpret[i]);
					ListenItem o1 = new ListenItem(-1, ThemeManager.artist, temp[0], temp[1] + " Songs");
					m_items.add(o1);
				}
			}

			if(Datei.length != 0)
			{
				for (int i = 0; i < Datei.length; i++) 
				{
					temp = Splitter.split(Datei[i]);
					
					
					// A file entry starts with its numeric ID. With four parts, e.g.
					// "7|a.mp3|Title|Artist", the second line reads "Artist - Title". With five or
					// more parts, it reads "part3x >> part2".
					if(temp.length == 3)
					{
						ListenItem o1 = new ListenItem(Integer.valueOf(temp[0]), ThemeManager.mp3, temp[1], temp[2]);
						m_items.add(o1);
					}
					else if(temp.length == 4)
					{
						ListenItem o1 = new ListenItem(Integer.valueOf(temp[0]), ThemeManager.mp3, temp[1], temp[3] + " - " + temp[2]);
						m_items.add(o1);
					}
					else
					{
						ListenItem o1 = new ListenItem(Integer.valueOf(temp[0]), ThemeManager.mp3, temp[1],  temp[3] + "x >> " + temp[2]);
						m_items.add(o1);
					}
				}
			}

			return new ListenAdapter(getApplicationContext(), ThemeManager.layout_listview_row, m_items, ListenansichtsModus, SectionsActivated);
		}
		
		//Erzeuge den derzeitig angezeigten, angewählten View neu
		public void RefreshGridView()
		{


			// Setting the adapter again redraws every row. Saving and restoring the state keeps
			// the scroll position.
			Parcelable state = gridViewAktuell.onSaveInstanceState();
			
			gridViewAktuell.setAdapter(m_adapter);
			gridViewAktuell.onRestoreInstanceState(state);
		}

		//Handelt auf Klick: spielt eine Datei ab oder öffnet die nächste Liste
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
		{

			// onTouch sets this flag on the ACTION_UP of a swipe, and the item click arrives after
			// that, so the release of a swipe never plays or opens an item. The flag is cleared
			// again at the start of every ACTION_UP.
			if(!touchFlippingAktiv)
			{
				m_adapter.markiereItem(position);
			
				if(m_adapter.ItemIsMP3(position))
				{
					myMp3Player.startPlayer(m_adapter.getTracklist(position));
				}
				else
				{
					vF.setInAnimation(AnimationHelper.inFromRightAnimation());
					vF.setOutAnimation(AnimationHelper.outToLeftAnimation());
					
					if(!titelManager.aktiv)
						if(albumManager.aktiv)
							albumManager.erstelleListe();
						else if(interpretenManager.aktiv)
							interpretenManager.erstelleListe();
						else if(folderManager.aktiv)
							folderManager.erstelleListe();
						else if(playlistManager.aktiv)
							;
						
				}
			}
			// This runs even when the click was suppressed by a swipe.
			savedDirectoriesManager.saveOnlyCurrentDirectory();
		}


		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction())
			{
			
			case MotionEvent.ACTION_DOWN:
				TouchDownPosition_X = event.getX();
				TouchDownPosition_Y = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				touchFlippingAktiv = false;
				float TouchUpPosition_X = event.getX();
				float TouchUpPosition_Y = event.getY();
				
				float xmove = TouchUpPosition_X - TouchDownPosition_X;
				float ymove = TouchUpPosition_Y - TouchDownPosition_Y;
				
				// Waagrechte Wischgeste blättert zur vorherigen bzw. nächsten Ansicht
				if(Math.abs(xmove) > 125 && Math.abs(xmove) > Math.abs(ymove))
				{
					touchFlippingAktiv = true;
					if(xmove > 0)
					{
						if(titelManager.aktiv)
							titelManager.VB.movePrevious();
						else if(albumManager.aktiv)
							albumManager.VB.movePrevious();
						else if(interpretenManager.aktiv)
							interpretenManager.VB.movePrevious();
						else if(folderManager.aktiv)
							folderManager.VB.movePrevious();
						else if(playlistManager.aktiv)
							playlistManager.VB.movePrevious();
					}
					else
					{
						if(titelManager.aktiv)
							titelManager.VB.moveNext();
						else if(albumManager.aktiv)
							albumManager.VB.moveNext();
						else if(interpretenManager.aktiv)
							interpretenManager.VB.moveNext();
						else if(folderManager.aktiv)
							folderManager.VB.moveNext();
						else if(playlistManager.aktiv)
							playlistManager.VB.moveNext();
					}
				}
				break;
			
			}
			// Returning false leaves the touch to the GridView, so scrolling, item clicks and the
			// context menu keep working.
			return false;
		}
	}
	

	



	
	private class ListenAdapter extends ArrayAdapter<ListenItem> {

		public ArrayList<ListenItem> items;
		public String ListenansichtsModus;
		public Tracklist tracklist = null;
		

		public ListenAdapter(Context context, int textViewResourceId, ArrayList<ListenItem> items, String ListenansichtsModus, boolean Sections) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.ListenansichtsModus = ListenansichtsModus;

		}
		
		/**
		 * The tracklist is built only on the first call and then cached for this adapter. Later
		 * calls only move aktuellerSong_Index to the entry whose ID matches the clicked item.
		 */
		public Tracklist getTracklist(int position)
		{
			if(tracklist == null)
			{
				// SongIndex counts only the files that got into the tracklist, not adapter
				// positions. A file is added only when its ID query returns exactly one row.
				int SongIndex = 0;
				List<Integer> ID = new ArrayList<Integer>();
				List<String> Pfad = new ArrayList<String>();
				
				for(int i=0; i < this.getCount(); i++)
				{
					if(ItemIsMP3(i))
					{
						String SQL = "SELECT Verzeichnis, Dateiname FROM Dateien WHERE ID = '" + getItem(i).ID + "';";
						
						String[] verzeichnis = DB.SQLRequest(SQL);
						
						if(verzeichnis.length == 1)
						{
							ID.add(getItem(i).ID);
							Pfad.add(verzeichnis[0].replace("|", "/"));
						}
						
						// onItemClick marks the item before calling this method, so the marked
						// item is the song that was clicked.
						if(getItem(i).markiert)
							SongIndex = Pfad.size()-1;
					}
				}
				tracklist = new Tracklist(this, ID.toArray(new Integer[0]), Pfad.toArray(new String[0]), SongIndex);
			}
			else
			{
				for(int i=0; i<tracklist.IDs.length; i++)
				{
					// IDs[i] is unboxed here, so values are compared, not references.
					if(getItem(position).ID == tracklist.IDs[i])
					{
						tracklist.aktuellerSong_Index = i;
						break;
					}
				}
				
			}

			return tracklist;
		}
		
		
		public int getItemPosition(int ID)
		{
			for(int i=0; i < this.getCount(); i++)
			{
				if(getItem(i).ID == ID)
					return i;
			}
			
			// An unknown ID gives 0, which looks the same as a match on the first item.
			return 0;
		}
		
		public ListenItem getItemMitID(int ID)
		{
			for(int i=0; i < this.getCount(); i++)
				if(getItem(i).ID == ID)
					return getItem(i);
			// An unknown ID falls back to the first item. On an empty adapter,
			// ArrayAdapter.getItem(0) throws.
			return getItem(0);
		}
		
		public void markiereItemMitID(int ID)
		{
			for(int i=0; i < this.getCount(); i++)
			{
				if(getItem(i).ID == ID)
				{
					markiereItem(i);
					break;
				}
			}
		}
		
		public String getDateiZusatzInfo(int position)
		{
			return items.get(position).Tags;
		}

		public boolean ItemIsMP3(int position)
		{
			return items.get(position).ID != -1;
		}
		
		public String getDateiArt(int position)
		{
			// Any icon that is not album, folder or mp3 is reported as "Interpret".
			return items.get(position).Drawable_Ressource == ThemeManager.album ? "Album" : items.get(position).Drawable_Ressource == ThemeManager.ordner ? "Ordner" : items.get(position).Drawable_Ressource == ThemeManager.mp3 ? "Datei" : "Interpret";
		}

		
		
		public String getDateiname(int position) {
			return items.get(position).Dateiname;
		}

		/**
		 * After this call at most one item is marked. A position outside the list clears every
		 * mark.
		 */
		public void markiereItem(int position) {
			for(int i = 0; i < this.getCount(); i++)
			{
				if(i == position)
				{
					items.get(i).markiert = true;
				}
				else
				{
					items.get(i).markiert = false;
				}
			}
		}

		/**
		 * When nothing is marked this returns 0, the same as when the first item is marked.
		 */
		public int getMarkiertePosition() {
			for(int i = 0; i < this.getCount(); i++)
				if(items.get(i).markiert)
					return i;
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Rows are recycled. The layout is inflated only when no view is passed in, so every
			// row attribute below must be set on each call.
			if (v == null) 
			{	
				if(ListenansichtsModus.equals("Listenmodus"))
				{
					LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(ThemeManager.layout_listview_row, null);
				}
				else
				{
					LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(ThemeManager.layout_listview_albumcover, null);
				}
            }
			ListenItem LI = items.get(position);
			
			if (LI != null) 
			{	
				LinearLayout listview_linLayout = (LinearLayout) v.findViewById(R.id.listview_linLayout);
				LinearLayout listview_Icon = (LinearLayout) v.findViewById(R.id.listview_Icon);
				TextView listview_Dateiname = (TextView) v.findViewById(R.id.listview_Dateiname);
				TextView listview_Tags = (TextView) v.findViewById(R.id.listview_Tags);
				
				// If the cover cannot be loaded or comes back null, the theme icon is used
				// instead.
				if(LI.AlbumArtID != null)
				{
					Drawable d = null;
					try
					{
						d = albumArtManager.getDrawable(LI.AlbumArtID);
					}
					catch(Exception e)
					{
						
					}
					if(d != null)
					{
						listview_Icon.setBackgroundDrawable(d);
					}
					else
					{
						listview_Icon.setBackgroundResource(LI.Drawable_Ressource);
					}
				}
				else
				{
					listview_Icon.setBackgroundResource(LI.Drawable_Ressource);
				}
				
				listview_Dateiname.setText(LI.Dateiname);
				listview_Tags.setText(LI.Tags);
				if(LI.markiert)
				{
					listview_linLayout.setBackgroundResource(ThemeManager.markiert_item);
				}
				else
				{
					listview_linLayout.setBackgroundResource(ThemeManager.layout_itemselector);
				}
				
				if(!ListenansichtsModus.equals("Listenmodus"))
				{
					LinearLayout ll_DateiInfo = (LinearLayout)v.findViewById(R.id.listview_ll_DateiInfo);
					if(LI.markiert)
					{
						ll_DateiInfo.setBackgroundColor(ThemeManager.Color_markiert_transparent);
					}
					else
					{
						ll_DateiInfo.setBackgroundColor(ThemeManager.Color_Albumbeschriftung);
					}
					
					// The tile height follows the column count. A 480-wide portrait screen gives
					// 240 (0.5 × width for 2 columns); an 800-wide landscape screen gives 240 (0.3
					// × width for 3 columns).
					if(Screenwidth < Screenheight)
					{
						listview_linLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(Screenwidth*0.5)));
					}
					else
					{
						listview_linLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(Screenwidth*0.3)));
					}
				}
			}
			
			return v;	
		}
	}
	
	/**
	 * Unlike String.split, this splits on a literal '|' and keeps empty parts, including trailing
	 * ones. "a||b|" gives ["a","","b",""], and "" gives [""].
	 */
	public static class Splitter
	{
		// Teilt den Text an jedem '|' auf, leere Teile bleiben erhalten
		public static String[] split(String text)
		{
			char[] zeichen = text.toCharArray();

			List<String> ergListe = new ArrayList<String>();
			String item = "";
			int i = 0;

			for(i=0; i < text.length(); i++)
			{
				if(zeichen[i] == '|')
				{
					ergListe.add(item);
					item = "";
				}
				else
				{
					item += zeichen[i];		
				}
			}
			

			ergListe.add(item);
			
			return ergListe.toArray(new String[0]);
		}
	}
	
	public class ListenItem
	{
		public int ID;
		public int Drawable_Ressource;
		public String Dateiname;
		public String Tags;
		public boolean markiert = false;
		public String AlbumArtID = null;
		
		public ListenItem(int SongID, int Drawable_Ressource, String Dateiname, String Tags)
		{
			this.ID = SongID;
			this.Drawable_Ressource = Drawable_Ressource;
			this.Dateiname = Dateiname;
			this.Tags = Tags;
		}
		public ListenItem(int SongID, int Drawable_Ressource, String Dateiname, String Tags, String AlbumArtID)
		{
			this.ID = SongID;
			this.Drawable_Ressource = Drawable_Ressource;
			this.Dateiname = Dateiname;
			this.Tags = Tags;
			this.AlbumArtID = AlbumArtID;
		}
	}
	
	/**
	 * IDs and Pfad are parallel arrays: entry i of each belongs to the same song.
	 */
	public class Tracklist
	{
		private int aktuellerSong_Index;
		public Integer[] IDs;
		public String[] Pfad;
		public ListenAdapter Adapter;
		
		public Tracklist(ListenAdapter Adapter, Integer[] IDs, String[] Pfad, int aktuellerSong_Index)
		{
			this.Adapter = Adapter;
			this.IDs = IDs;
			this.Pfad = Pfad;
			this.aktuellerSong_Index = aktuellerSong_Index;
		}
	}

}

package com.belnelix;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BelneLixActivity extends Activity implements View.OnClickListener
{
	public ViewFlipper vF;
	
	public TitelManager titelManager;
	public AlbumManager albumManager;
	public InterpretenManager interpretenManager;
	public FolderManager folderManager;
	public PlaylistManager playlistManager;
	
	
	public Liste_View liste_View;
	public Suche_View suche_View;
	
	public AlbumArtManager albumArtManager;
	
	public Button Details_btn_Save;
	public Button Details_btn_Close;
	
	public TextView Details_tv_ID;
	public EditText Details_et_Name;
	public EditText Details_et_verzeichnis;
	public TextView Details_tv_alterName;
	public TextView Details_tv_dateiart;
	public TextView Details_tv_groesse;
	public TextView Details_tv_Info1;
	public EditText Details_et_Info1;
	public TextView Details_tv_Info2;
	public EditText Details_et_Info2;
	public TextView Details_tv_Info3;
	public EditText Details_et_Info3;
	
	public int Screenwidth;
	public int Screenheight;
	
	
	public AudioManager myAudioManager;
	public SavedDirectoriesManager savedDirectoriesManager;
	public Datenbank DB;
	public String Startverzeichnis=Environment.getExternalStorageDirectory().getAbsolutePath();
	public Thread PlayerThread;
	public MP3Player myMp3Player;
	public PersonalBroadcastReceiver myPersonalBroadcastReceiver=null;
	public MediaPlayer mediaplayer;
	
	public  NotificationManager myNotificationManager;
	public  Notification note;
	public final int NOTIFICATION_ID = 1;
	
	public MenufcBarManager meinMenüBarManager;
	
	public DBAktualisierung meineDBAktualisierung;
	private Handler meinDBAktalisierungsHandler;
	private ProgressDialog pd;
	
	//Buttons
	public Button btn_PlayPause;
	public Button btn_vor;
	public Button btn_zurueck;
	public Button btn_zurSuche;
	public Button btn_facebookPost;
	public Button btn_InterpretenAnsicht;
	public Button btn_TitelAnsicht;
	public Button btn_AlbumAnsicht;
	public Button btn_FolderAnsicht;
	public Button btn_PlaylistAnsicht;
	public Button btn_Menue_AusEinblenden;
	
	//Layouts
	public LinearLayout linLayout_MenueBar;
	public LinearLayout lL_btn_InterpretenAnsicht_Background;
	public LinearLayout lL_btn_TitelAnsicht_Background;
	public LinearLayout lL_btn_AlbumAnsicht_Background;
	public LinearLayout lL_btn_FolderAnsicht_Background;
	public LinearLayout lL_btn_PlaylistAnsicht_Background;
	
	//Allgemein
	public float scale;
	
	//Menu
	public MenuItem MenuItem_Shakecontrol_on;
	public MenuItem MenuItem_Shakecontrol_off;
	public MenuItem MenuItem_Lockscreen_on;
	public MenuItem MenuItem_Lockscreen_off;
	public MenuItem MenuItem_Zufallsauswahl_on;
	public MenuItem MenuItem_Zufallsauswahl_off;
	public MenuItem MenuItem_Theme1;
	public MenuItem MenuItem_Theme2;
	
	//AlertDialog
	public Dialog myDialog;
	
	//Für AudioKanal
	public boolean MusikWegenAnrufPausiert=false;
	
	public PersonalSensorManager myPersonalSensorManager=null;
	public PersonalLockscreenManager myPersonalLockscreenManager=null;
	
	//Für IntentFilter
	public IntentFilter myIntentFilter;
	
	public boolean ServiceVorhanden=false;
			
	//Datenbank Aktualisierungs Thread
	public class DBAktualisierung extends Thread
	{
		/**
		 * Rebuilds the library from Startverzeichnis on a background thread.
		 */
		public void run()
		{
			try
			{
				DB.aktualisiereDB(Startverzeichnis);
			}
			catch(Exception e)
			{
				return;
			}
			finally
			{
				// The finally block runs even after the return in catch, so the handler gets
				// message 0 whether the update succeeded or failed.
				meinDBAktalisierungsHandler.sendEmptyMessage(0);
			}
		}
	}
	
	//*********************************************************************************************
	//Activity Functions
	
	public void onBackPressed()
	{
		// Back is handled only by whichever of the five views is active. When its flipper has no
		// previous page, the task moves to the background instead of finishing, so the activity
		// and its player stay alive. If no view is active, back does nothing.
		if(titelManager.aktiv)
		{
			if(titelManager.VB.movePrevious() == false)
			{
	        	this.moveTaskToBack(true);
			}
		}
		else if(albumManager.aktiv)
		{
			if(albumManager.VB.movePrevious() == false)
			{
	        	this.moveTaskToBack(true);
			}
		}
		else if(interpretenManager.aktiv)
		{
			if(interpretenManager.VB.movePrevious() == false)
			{
	        	this.moveTaskToBack(true);
			}
		}
		else if(folderManager.aktiv)
		{
			if(folderManager.VB.movePrevious() == false)
			{
	        	this.moveTaskToBack(true);
			}
		}
		else if(playlistManager.aktiv)
		{
			if(playlistManager.VB.movePrevious() == false)
			{
	        	this.moveTaskToBack(true);
			}
		}
	}
	
	/**
	 * The false visibility broadcast is sent only while the screen is on. A pause caused by the
	 * screen turning off does not announce invisibility. The extra is the string "false", not a
	 * boolean.
	 */
	public void onPause()
	{
		super.onPause();
		
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if(powerManager.isScreenOn())
		{
			Intent myintent = new Intent();
			myintent.setAction("VisiblyChanged");
			myintent.putExtra("Visible", "false");
			sendBroadcast(myintent);
		}
	}
	
	public void onResume()
	{
		super.onResume();
		
		Intent myintent = new Intent();
		myintent.setAction("VisiblyChanged");
		myintent.putExtra("Visible", "true");
		sendBroadcast(myintent);
		
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        Bundle b = this.getIntent().getExtras();
        
        try
        {
        	// The UI is built only when the service launched this activity less than 5000 ms ago.
        	// If there are no extras, or "Aufrufer" is missing, the call throws and the catch
        	// treats the caller as unknown.
        	if(b.getString("Aufrufer").equals("MusicPlayerService") && (System.currentTimeMillis() - b.getLong("Time"))<5000)
            {
            	ServiceVorhanden=true;
            }
            else
            {
            	ServiceVorhanden=false;
            }
        }
        catch(Exception e)
        {
        	ServiceVorhanden=false;
        }
        
        if(ServiceVorhanden)
        {
        	Log.v("nachricht12", "aufrufer: service");
        	Log.v("nachricht12", ""+b.getLong("Time"));
        	initialize();
        }
        else
        {
        	Log.v("nachricht12", "aufrufer unbekannt");
        	// For any other caller the service is started and the activity closes without calling
        	// initialize(), so most fields stay null.
        	this.startService(new Intent(this.getApplicationContext(), MusicPlayerService.class));
        	finish();
        }
        
    }
    
    /**
     * Runs from onCreate and again from the handler after a library update. Every step here must
     * tolerate running twice on the same instance.
     */
    public void initialize() 
    {
    	// The null check keeps the receiver from being registered a second time when initialize()
    	// runs again. onDestroy unregisters it.
    	if(myPersonalBroadcastReceiver==null)
    	{	
    		myPersonalBroadcastReceiver = new PersonalBroadcastReceiver();
	    	//Starte BroadcastReceiver welcher auf Änderungen des PhoneState, des Headsetanschlusses, des Bildschirms und Lockscreen-Nachrichten reagiert
	    	this.registerReceiver(myPersonalBroadcastReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
	    	this.registerReceiver(myPersonalBroadcastReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
	    	this.registerReceiver(myPersonalBroadcastReceiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
	    	this.registerReceiver(myPersonalBroadcastReceiver, new IntentFilter("android.intent.action.SCREEN_ON"));
	    	this.registerReceiver(myPersonalBroadcastReceiver, new IntentFilter("LockscreenMessage"));
    	}
    	
    	Screenwidth=getWindowManager().getDefaultDisplay().getWidth();
        Screenheight=getWindowManager().getDefaultDisplay().getHeight();
        
        try
        {
        	// Requesting a window feature after content has been set throws. That happens on the
        	// second pass, so the exception is swallowed.
        	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        catch(Exception e)
        {
        	
        }
        
        savedDirectoriesManager= new SavedDirectoriesManager();
        
        try
        {
        	// Entry 6 holds the theme number. A missing entry or one that is not a number falls
        	// back to theme 1.
        	ThemeManager.LoadThemes(Integer.parseInt(savedDirectoriesManager.SavedDirectories[6]));
        }
        catch(Exception e)
        {
        	ThemeManager.LoadThemes(1);
        }
        setContentView(ThemeManager.layout_main);
        
        
        scale = getResources().getDisplayMetrics().density;
        //**************************************************************************************************
       
        //Erzeugung Datenbank Objekt
        
        //Prüfe ob die Datenbank existiert
        DB= new Datenbank();
        // When no library exists, a non-cancelable horizontal progress dialog is shown while the
        // update thread runs. The rest of the UI is still built below.
        if (DB.BibliothekVoranden() == false)
        {
        	pd=new ProgressDialog(this);
        	pd.setProgressStyle(1);
        	pd.setTitle(getString(R.string.Aktualisiere_Bibliothek_Titel));
        	pd.setMessage(getString(R.string.Aktualisiere_Bibliothek_Message));
        	pd.setCancelable(false);
        	pd.show();
        	meineDBAktualisierung = new DBAktualisierung();
        	meineDBAktualisierung.start();
        }
        
        
        //Handler für meinen Thread
        meinDBAktalisierungsHandler = new Handler() 
        {
        	@Override
        	public void handleMessage(Message msg) 
        	{
        		pd.dismiss();
        		try
        		{
        			savedDirectoriesManager.saveDirectories();
        		}
        		catch(Exception e)
        		{
        			
        		}
        		initialize();
        	}
        };
        
        vF = (ViewFlipper)findViewById(R.id.vF);
        liste_View = new Liste_View();
        suche_View = new Suche_View();
        
        
        if(albumArtManager == null)
        	albumArtManager= new AlbumArtManager(); //enthält  Bilderanzeige
        
        linLayout_MenueBar = (LinearLayout)findViewById(R.id.linLayout_MenueBar);
        lL_btn_InterpretenAnsicht_Background = (LinearLayout)findViewById(R.id.lL_btn_InterpretenAnsicht_Background);
        lL_btn_TitelAnsicht_Background = (LinearLayout)findViewById(R.id.lL_btn_TitelAnsicht_Background);
        lL_btn_AlbumAnsicht_Background = (LinearLayout)findViewById(R.id.lL_btn_AlbumAnsicht_Background);
        lL_btn_FolderAnsicht_Background = (LinearLayout)findViewById(R.id.lL_btn_FolderAnsicht_Background);
        lL_btn_PlaylistAnsicht_Background = (LinearLayout)findViewById(R.id.lL_btn_PlaylistAnsicht_Background);
        
        //Musikplayerbuttons
        btn_PlayPause = (Button)findViewById(R.id.btn_PlayPause);
        btn_vor = (Button)findViewById(R.id.btn_vor);
        btn_zurueck = (Button)findViewById(R.id.btn_zurueck);
        btn_zurSuche = (Button)findViewById(R.id.btn_zurSuche);
        btn_facebookPost = (Button)findViewById(R.id.btn_facebookPost);
        //Ansichtsbuttons
        btn_InterpretenAnsicht = (Button)findViewById(R.id.btn_InterpretenAnsicht);
        btn_TitelAnsicht = (Button)findViewById(R.id.btn_TitelAnsicht);
        btn_AlbumAnsicht = (Button)findViewById(R.id.btn_AlbumAnsicht);
        btn_FolderAnsicht = (Button)findViewById(R.id.btn_FolderAnsicht);
        btn_PlaylistAnsicht = (Button)findViewById(R.id.btn_PlaylistAnsicht);
        
        btn_PlayPause.setOnClickListener(this);
        btn_vor.setOnClickListener(this);
        btn_zurueck.setOnClickListener(this);
        btn_zurSuche.setOnClickListener(this);
        btn_facebookPost.setOnClickListener(this);
        btn_InterpretenAnsicht.setOnClickListener(this);
        btn_TitelAnsicht.setOnClickListener(this);
        btn_AlbumAnsicht.setOnClickListener(this);
        btn_FolderAnsicht.setOnClickListener(this);
        btn_PlaylistAnsicht.setOnClickListener(this);
        
        //Deaktiviere Buttons
        btn_vor.setEnabled(false);
		btn_zurueck.setEnabled(false);
		btn_PlayPause.setEnabled(false);
		
		Log.v("nachricht6", "7");
		
		//Menü Button zum Aus-einblenden
        btn_Menue_AusEinblenden = (Button)findViewById(R.id.btn_Menue_AusEinblenden);
        btn_Menue_AusEinblenden.setOnClickListener(this);
        
        
        //************************************************************************************************
        //Erzeugen des ListenObjektes und anzeigen der ersten Liste
        meinMenüBarManager= new MenufcBarManager();
        
        meinMenüBarManager.refreshMenüBar();
        
        titelManager = new TitelManager();
        albumManager = new AlbumManager();
        interpretenManager = new InterpretenManager();
        folderManager = new FolderManager();
        playlistManager = new PlaylistManager();
        
        // Entry 5 has the form "view|index", for example "2|3": artist view (0 title, 1 album, 2
        // artist, 3 folder, 4 playlist), then jump to element 3 unless it is already current. A
        // missing entry, a bad number or an index out of range falls back to album view. An
        // unknown view code activates no view.
        if(savedDirectoriesManager.SavedDirectories.length>0)
        {
	        try
	        {
	        	String[] Splits = Splitter.split(savedDirectoriesManager.SavedDirectories[5]);
	            if(Splits[0].equals("0"))
	            {
	            	titelManager.aktivieren(lL_btn_TitelAnsicht_Background);
	            	if(titelManager.VB.aktuellerIndex != Integer.parseInt(Splits[1]))
		            {
	            		titelManager.VB.onClick(titelManager.VB.Element_Button.get(Integer.parseInt(Splits[1])));
		            }
	            }
	            else if(Splits[0].equals("1"))
	            {
	            	albumManager.aktivieren(lL_btn_AlbumAnsicht_Background);
	            	if(albumManager.VB.aktuellerIndex != Integer.parseInt(Splits[1]))
		            {
	            		albumManager.VB.onClick(albumManager.VB.Element_Button.get(Integer.parseInt(Splits[1])));
		            }
	            }
	            else if(Splits[0].equals("2"))
	            {
	            	interpretenManager.aktivieren(lL_btn_InterpretenAnsicht_Background);
	            	if(interpretenManager.VB.aktuellerIndex != Integer.parseInt(Splits[1]))
		            {
	            		interpretenManager.VB.onClick(interpretenManager.VB.Element_Button.get(Integer.parseInt(Splits[1])));
		            }
	            }
	            else if(Splits[0].equals("3"))
	            {
	            	folderManager.aktivieren(lL_btn_FolderAnsicht_Background);
	            	if(folderManager.VB.aktuellerIndex != Integer.parseInt(Splits[1]))
		            {
	            		folderManager.VB.onClick(folderManager.VB.Element_Button.get(Integer.parseInt(Splits[1])));
		            }
	            }
	            else if(Splits[0].equals("4"))
	            {
	            	playlistManager.aktivieren(lL_btn_PlaylistAnsicht_Background);
	            	if(playlistManager.VB.aktuellerIndex != Integer.parseInt(Splits[1]))
		            {
	            		playlistManager.VB.onClick(playlistManager.VB.Element_Button.get(Integer.parseInt(Splits[1])));
		            }
	            }
	        }
	        catch(Exception e)
	        {
	        	albumManager.aktivieren(lL_btn_AlbumAnsicht_Background);
	        }
        }
        else
        {
        	albumManager.aktivieren(lL_btn_AlbumAnsicht_Background);
        }
        
        //*****************************************************************************************************
        
        if(myMp3Player != null)
		{
			//Stoppe Thread
			myMp3Player.stopPlayer();
			myMp3Player = null;
		}
        
        //Erstelle ein MediaPlayer Objekt  für das Musik abspielen
        myMp3Player = new MP3Player();
        myMp3Player.start();
        
        //Erzeuge den AudioManager
        myAudioManager=(AudioManager) this.getSystemService(AUDIO_SERVICE);
        
        if(myPersonalSensorManager == null)
        	myPersonalSensorManager = new PersonalSensorManager();
        
        
        //Erstelle Manager für Anzeige im Lockscreen
        myPersonalLockscreenManager = new PersonalLockscreenManager();
        
        
        // This one-shot timer cancels itself inside its task and lifts the mute when it fires.
        final Timer t = new Timer();
        
        final TimerTask tt = new TimerTask()
        {
			public void run() 
			{
				t.cancel();
				myAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			}
		};
        
        //Zuletzt gespielten Titel stumm laden und pausieren, Stummschaltung nach 2 Sekunden aufheben
        try
        {
	        // The last track is loaded while the music stream is muted and then paused, so nothing
	        // is heard. The mute is lifted 2000 ms later.
	        myAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
	        String[] pListe = new String[1];
	        pListe[0] = savedDirectoriesManager.SavedDirectories[9];
	        // Builds a one-entry list from the saved path in entry 9 and plays the track list of
	        // position 0.
	        myMp3Player.startPlayer(liste_View.createAdapter(new String[0], pListe, new String[0], new String[0], "Listenmodus", false).getTracklist(0));
			myMp3Player.Pause();
			t.schedule(tt, 2000);
        }
        catch(Exception e)
        {
        	// If loading fails before the timer is scheduled, the mute is lifted here so the
        	// stream is not left muted.
        	myAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        
        new UpdateRequestManager();
        
    }

    /**
     * All steps share one try, so a failure skips the later ones. When onCreate finished early,
     * savedDirectoriesManager is null and the exception is swallowed, but super.onDestroy() still
     * runs.
     */
    public void onDestroy()
    { 
    	try
    	{
    		if(myMp3Player != null)
    		{
    			//Stoppe Thread
    			myMp3Player.stopPlayer();
    		}
    		savedDirectoriesManager.saveDirectories();
    		if(myNotificationManager != null)
    			myNotificationManager.cancel(NOTIFICATION_ID);
    		
    		// Throws if the receiver was never registered. The catch covers that case.
    		unregisterReceiver(myPersonalBroadcastReceiver);
    	}
    	catch(Exception e)
    	{
    		
    	}
    	super.onDestroy();
    }
    
    /**
     * Only the currently shown grid gets a menu. Item ids: 0 details, 1 Facebook post, 2 delete, 4
     * add to playlist, 5 remove from playlist, 6 delete playlist, 7 reset all counters, 8 reset
     * counter.
     */
    public void onCreateContextMenu(ContextMenu menu, View v,
    								ContextMenu.ContextMenuInfo menuInfo)
    {
    	if(v == liste_View.gridViewAktuell)
    	{
	        AdapterView.AdapterContextMenuInfo info= (AdapterView.AdapterContextMenuInfo) menuInfo;
	        	
	        String DateiArt = liste_View.m_adapter.getDateiArt(info.position);
	        
	        menu.setHeaderTitle(((ListenItem) liste_View.m_adapter.getItem(info.position)).Dateiname);
	        if(DateiArt=="Datei" )
	        {
	    		menu.add(0, 1, 0, "FacebookPost");
	        	menu.add(0, 0, 0, getString(R.string.Details));
	        	menu.add(0, 2, 0, getString(R.string.Loeschen));
	            menu.add(0, 4, 0, getString(R.string.Zu_Playlist_hinzufuegen));                                    
	        }
	        
	        if(playlistManager.aktiv)
	        {
	        	menu.add(0, 5, 0, getString(R.string.Aus_Playlist_entfernen));                                    
	        	menu.add(0, 6, 0, getString(R.string.Loesche_Playlist));
	        }
	        
	        if(titelManager.aktiv == true)
	        {
	        	// The counter reset entries appear only on page 3 of the title view.
	        	if(titelManager.VB.aktuellerIndex == 3)
	        	{
	        		menu.add(0, 7, 0, getString(R.string.Alle_Zaehler_zuruecksetzen));                                    
	        		menu.add(0, 8, 0, getString(R.string.Zaehler_zuruecksetzen));
	        	}
	        }
    	}
    }
    
	//*********************************************************************************************
    
    
    //Eintrag der Listenansicht
 
    public class ListenItem
    {
    	public boolean markiert=false;
    	public int ID;
    	public int Drawable_Ressource;
    	public String Dateiname;
    	public String Tags;
    	public String AlbumArtID=null;
    	
    	public ListenItem(int pID, int pDrawable_Ressource, String pDateiname, String pTags)
    	{
    		ID=pID;
    		Drawable_Ressource=pDrawable_Ressource;
    		Dateiname=pDateiname;
    		
    		Tags=pTags;
    	}
    	public ListenItem(int pID, int pDrawable_Ressource, String pDateiname, String pTags, String pAlbumArtID)
    	{
    		ID=pID;
    		Drawable_Ressource=pDrawable_Ressource;
    		Dateiname=pDateiname;
    		
    		Tags=pTags;
    		AlbumArtID = pAlbumArtID;
    	}
    }
    
    
    /**
     * Splits on '|' with no escaping and keeps empty fields. "a||b" gives ["a","","b"], "a|" gives
     * ["a",""], and "" gives [""]. String.split would treat '|' as a regex and drop trailing empty
     * fields. A null input throws.
     */
    public static class Splitter
	{
		public static String[] split(String original)
		{
			char[] charArray=original.toCharArray();
			
			ArrayList<String> myList= new ArrayList<String>();
			
			String result="";
			
			for(int i=0; i<original.length(); i++)
			{
				if(charArray[i]=='|')
				{
					myList.add(result);
					result="";
				}
				else
				{
					result=result+charArray[i];
				}							
			}
			// Adds the last field even when it is empty, so n separators always yield n+1 fields.
			myList.add(result);
			
			return (String[])myList.toArray(new String[]{});
		}
	}
}

package com.belnelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Playlists;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class BelneLixActivity extends Activity implements View.OnClickListener
{
	/**
	 * Holds the two list containers found in the layout plus the search ScrollView that each
	 * Suche_View appends; which child is shown decides what the user sees.
	 */
	public ViewFlipper vF;
	
	/**
	 * One manager per browsing mode; the code switches modes by deactivating the active one and
	 * then activating another, and onBackPressed and the swipe handler act on the first manager
	 * whose aktiv flag is set, checked in the order title, album, artist, folder, playlist.
	 */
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
	
	/**
	 * Read in initialize and onConfigurationChanged; portrait (width < height) gives the album
	 * grid 2 columns and cells half the width high, landscape gives 3 columns and cells 0.3 of the
	 * width high.
	 */
	public int Screenwidth;
	public int Screenheight;
	
	
	/**
	 * Only used to mute and unmute the music stream while the last song is loaded silently at
	 * startup.
	 */
	public AudioManager myAudioManager;
	public SavedDirectoriesManager savedDirectoriesManager;
	public Datenbank DB;
	/**
	 * Root folder that a library scan walks recursively.
	 */
	public String Startverzeichnis=Environment.getExternalStorageDirectory().getAbsolutePath();
	public Thread PlayerThread;
	public MP3Player myMp3Player;
	/**
	 * Stays null until the first initialize; the null check keeps later runs of initialize from
	 * registering the same receiver again.
	 */
	public PersonalBroadcastReceiver myPersonalBroadcastReceiver=null;
	public MediaPlayer mediaplayer;
	
	public  NotificationManager myNotificationManager;
	public  Notification note;
	/**
	 * Used by notifyUser, clearNotification and onDestroy alike, so the player owns exactly one
	 * notification slot that each call replaces or cancels.
	 */
	public final int NOTIFICATION_ID = 1;
	
	public MenüBarManager meinMenüBarManager;
	
	/**
	 * Null until a scan is started; initialize starts the first-run scan only while this is still
	 * null.
	 */
	public DBAktualisierung meineDBAktualisierung;
	/**
	 * Created on the UI thread inside initialize, so the empty message sent by the scan thread is
	 * handled on the UI thread, where dismissing the dialog and rebuilding views is allowed.
	 */
	private Handler meinDBAktalisierungsHandler;
	/**
	 * Shown during a scan; Datenbank.aktualisiereDB sets its maximum and progress from the scan
	 * thread, and the handler dismisses it.
	 */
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
	/**
	 * The on/off items are kept so onOptionsItemSelected can flip their check marks as pairs
	 * without looking them up again.
	 */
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
	
	/**
	 * Created once and kept across reruns of initialize, so its sensor registration and shake
	 * state are not duplicated; myPersonalLockscreenManager below is rebuilt each time instead.
	 */
	public PersonalSensorManager myPersonalSensorManager=null;
	public PersonalLockscreenManager myPersonalLockscreenManager=null;
	
	//Für IntentFilter
	public IntentFilter myIntentFilter;
	
	/**
	 * True only when onCreate accepted the launch as coming from MusicPlayerService.
	 */
	public boolean ServiceVorhanden=false;
			
	//Datenbank Aktualisierungs Thread
	public class DBAktualisierung extends Thread
	{
		/**
		 * Rescans the library off the UI thread; finally also runs when the catch block returns,
		 * so the handler message is sent after both success and failure and the dialog never stays
		 * up.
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
				meinDBAktalisierungsHandler.sendEmptyMessage(0);
			}
		}
	}
	
	//*********************************************************************************************
	//Activity Functions
	
	public void onBackPressed()
	{
		// Back moves the active manager's breadcrumb one level left; at level 0 movePrevious
		// returns false and the task is sent to the background rather than finishing, so playback
		// and view state survive.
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
	
	public void onPause()
	{
		super.onPause();
		
		// The "false" is broadcast only while the screen is on, so a pause caused by the screen
		// turning off does not report the player as hidden; the extra is the string "false", not a
		// boolean.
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
		
		// Every resume reports the activity as visible again, as the string "true".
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
        
        // Extras are null when the activity is opened without the service's intent; b.getString
        // then throws inside the try below and the launch counts as not from the service.
        Bundle b = this.getIntent().getExtras();
        
        try
        {
        	// Accepted only if "Aufrufer" equals "MusicPlayerService" and "Time" is less than 5000
        	// ms old; an intent stamped 10 000 ms earlier, or one with a missing "Aufrufer", leads
        	// to the else branch.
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
        	// Asked once per start, not again when initialize() rebuilds the screen.
        	new UpdateRequestManager();
        }
        else
        {
        	Log.v("nachricht12", "aufrufer unbekannt");
        	// Other launches start the service and close this instance at once without building
        	// any UI.
        	this.startService(new Intent(this.getApplicationContext(), MusicPlayerService.class));
        	finish();
        }
        
    }
    
    /**
     * Builds or rebuilds the whole screen and is run again after a library scan, a file deletion
     * and a theme change, so each step has to survive a repeat: the receiver, album art cache and
     * sensor manager are created only once, while layout, database wrapper, views, managers and
     * player are replaced.
     */
    public void initialize() 
    {
    	if(myPersonalBroadcastReceiver==null)
    	{	
    		// All five filters go to one receiver instance, whose onReceive branches on the intent
    		// action.
    		myPersonalBroadcastReceiver = new PersonalBroadcastReceiver();
	    	//Starte BroadcastReceiver welcher auf Änderungen des PhoneState, des Headsetanschlusses, des Bildschirms und Lockscreen-Nachrichten reagiert
	    	this.registerReceiver(myPersonalBroadcastReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
	    	this.registerReceiver(myPersonalBroadcastReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
	    	this.registerReceiver(myPersonalBroadcastReceiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
	    	this.registerReceiver(myPersonalBroadcastReceiver, new IntentFilter("android.intent.action.SCREEN_ON"));
	    	// Unlike the system actions above, "LockscreenMessage" is delivered only from senders
	    	// holding the MusicPlayerService.NACHRICHTEN permission.
	    	this.registerReceiver(myPersonalBroadcastReceiver, new IntentFilter("LockscreenMessage"), MusicPlayerService.NACHRICHTEN, null);
    	}
    	
    	// Taken before the layout is set, so the first album grid already picks its column count
    	// from the current orientation.
    	Screenwidth=getWindowManager().getDefaultDisplay().getWidth();
        Screenheight=getWindowManager().getDefaultDisplay().getHeight();
        
        try
        {
        	// requestWindowFeature throws once content has been set, which is the case whenever
        	// initialize runs again; the exception is ignored and the first run's setting stays.
        	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        catch(Exception e)
        {
        	
        }
        
        // Reads all ten saved rows now, because the theme below and the constructors of every
        // manager read SavedDirectories.
        savedDirectoriesManager= new SavedDirectoriesManager();
        
        try
        {
        	// Row 6 holds the theme number as text; a missing row (null), a non-number or an
        	// emptied SavedDirectories array all throw and fall back to theme 1.
        	ThemeManager.LoadThemes(Integer.parseInt(savedDirectoriesManager.SavedDirectories[6]));
        }
        catch(Exception e)
        {
        	ThemeManager.LoadThemes(1);
        }
        // Must come after LoadThemes, which picks layout_main; every findViewById below depends on
        // this layout.
        setContentView(ThemeManager.layout_main);
        
        
        // Screen density, used by MenüBarManager to turn 30 units into pixels.
        scale = getResources().getDisplayMetrics().density;
        //**************************************************************************************************
       
        //Erzeugung Datenbank Objekt
        
        //Prüfe ob die Datenbank existiert
        DB= new Datenbank();
        //Handler für meinen Thread
        meinDBAktalisierungsHandler = new Handler() 
        {
        	@Override
        	public void handleMessage(Message msg) 
        	{
        		// After the scan thread finishes: close the progress dialog, save view state
        		// (errors ignored) and rebuild everything from the updated table.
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
        
        // When no library exists, a non-cancelable horizontal progress dialog is shown while the
        // update thread runs, once per activity, so an empty storage does not start it again. The rest of the UI is still built below.
        if (DB.BibliothekVoranden() == false && meineDBAktualisierung == null)
        {
        	pd=new ProgressDialog(this);
        	pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        	pd.setTitle(getString(R.string.Aktualisiere_Bibliothek_Titel));
        	pd.setMessage(getString(R.string.Aktualisiere_Bibliothek_Message));
        	pd.setCancelable(false);
        	pd.show();
        	meineDBAktualisierung = new DBAktualisierung();
        	meineDBAktualisierung.start();
        }
        
        
        // Looked up before Liste_View and Suche_View are built, because their constructors read
        // and extend this flipper's children.
        vF = (ViewFlipper)findViewById(R.id.vF);
        // Liste_View must exist before any manager is built, since every manager constructor calls
        // liste_View.createAdapter.
        liste_View = new Liste_View();
        suche_View = new Suche_View();
        
        
        // Kept across reruns because its constructor starts a background thread that decodes every
        // album cover again.
        if(albumArtManager == null)
        	albumArtManager= new AlbumArtManager(); //enthält  Bilderanzeige
        
        // The menu bar and the five highlight backgrounds are recolored by OrderManager.aktivieren
        // and deaktivieren.
        linLayout_MenueBar = (LinearLayout)findViewById(R.id.linLayout_MenueBar);
        lL_btn_InterpretenAnsicht_Background = (LinearLayout)findViewById(R.id.lL_btn_InterpretenAnsicht_Background);
        lL_btn_TitelAnsicht_Background = (LinearLayout)findViewById(R.id.lL_btn_TitelAnsicht_Background);
        lL_btn_AlbumAnsicht_Background = (LinearLayout)findViewById(R.id.lL_btn_AlbumAnsicht_Background);
        lL_btn_FolderAnsicht_Background = (LinearLayout)findViewById(R.id.lL_btn_FolderAnsicht_Background);
        lL_btn_PlaylistAnsicht_Background = (LinearLayout)findViewById(R.id.lL_btn_PlaylistAnsicht_Background);
        
        //Musikplayerbuttons
        btn_PlayPause = (Button)findViewById(R.id.btn_PlayPause);
        // Every button below routes to this activity's onClick, which compares the view reference
        // to decide the action.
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
		// The player buttons stay disabled until startPlayer loads a song and enables them;
		// lockscreen commands also check isEnabled.
		btn_zurueck.setEnabled(false);
		btn_PlayPause.setEnabled(false);
		
		Log.v("nachricht6", "7");
		
		//Menü Button zum Aus-einblenden
        btn_Menue_AusEinblenden = (Button)findViewById(R.id.btn_Menue_AusEinblenden);
        // Right after setContentView the menu bar has not been laid out, so its height reads 0 and
        // refreshMenüBar below opens it.
        btn_Menue_AusEinblenden.setOnClickListener(this);
        
        
        //************************************************************************************************
        //Erzeugen des ListenObjektes und anzeigen der ersten Liste
        meinMenüBarManager= new MenüBarManager();
        
        // Also positions the hide/show button below the bar, so it has to follow the
        // MenüBarManager construction that sets the button size.
        meinMenüBarManager.refreshMenüBar();
        
        // Each constructor queries the database, builds its first level and restores its own marks
        // from SavedDirectories, so liste_View, DB and savedDirectoriesManager must already exist.
        titelManager = new TitelManager();
        albumManager = new AlbumManager();
        interpretenManager = new InterpretenManager();
        folderManager = new FolderManager();
        playlistManager = new PlaylistManager();
        
        // Row 5 stores "manager|level": for example "1|2" activates the album manager and, if it
        // is not already at level 2, clicks its level-2 button. Any failure (missing row, bad
        // number, level outside Element_Button) falls back to the album view; an empty
        // SavedDirectories array does the same.
        if(savedDirectoriesManager.SavedDirectories.length>0)
        {
	        try
	        {
	        	// Manager digits: 0 title, 1 album, 2 artist, 3 folder, 4 playlist, the same
	        	// numbers saveOnlyCurrentDirectory and saveDirectories write.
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
	        	// Reached when row 5 cannot be parsed or restored.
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
			// stopPlayer has already released the old MediaPlayer; dropping the reference lets the
			// new MP3Player replace it.
			myMp3Player = null;
		}
        
        //Erstelle ein MediaPlayer Objekt  für das Musik abspielen
        myMp3Player = new MP3Player();
        // MP3Player is a Thread whose run only finds the seek bar and text views and creates the
        // progress timer, then ends; every later call on it runs on the caller's thread.
        myMp3Player.start();
        // The thread sets up the seek bar and its texts, which the last song is loaded into below.
        try { myMp3Player.join(); } catch(InterruptedException e) { }
        
        //Erzeuge den AudioManager
        myAudioManager=(AudioManager) this.getSystemService(AUDIO_SERVICE);
        
        // Built only once; its constructor registers the sensors when row 7 says "true".
        if(myPersonalSensorManager == null)
        	myPersonalSensorManager = new PersonalSensorManager();
        
        
        //Erstelle Manager für Anzeige im Lockscreen
        myPersonalLockscreenManager = new PersonalLockscreenManager();
        
        
        // The task cancels its own timer, so the timer thread ends after the single unmute.
        final Timer t = new Timer();
        
        // Runs 2 s after scheduling and unmutes the music stream that was muted for the silent
        // load.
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
	        // Muting first keeps the start of the restored song from being heard before Pause
	        // takes effect.
	        myAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
	        String[] pListe = new String[1];
	        // Row 9 holds "ID|Dateiname|Tags" of the last played song, e.g. "12|Song|Artist".
	        pListe[0] = savedDirectoriesManager.SavedDirectories[9];
	        // The one-element list goes through createAdapter as a file row (three parts: ID,
	        // name, tags), and getTracklist(0) looks up its path by ID, so startPlayer loads
	        // exactly the last song.
	        myMp3Player.startPlayer(liste_View.createAdapter(new String[0], pListe, new String[0], new String[0], "Listenmodus", false).getTracklist(0));
			myMp3Player.Pause();
			// Scheduled only after loading succeeded; the catch below handles the failure path.
			t.schedule(tt, 2000);
        }
        catch(Exception e)
        {
        	// If loading fails before the timer is scheduled, the mute is lifted here so the
        	// stream is not left muted, and the timer's thread ends.
        	myAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        	t.cancel();
        }
        
    }

    public void onDestroy()
    { 
    	// Stops the player (counting the play if enough was heard), saves all view state, removes
    	// the notification and unregisters the receiver; an exception skips the remaining steps,
    	// but super.onDestroy always runs.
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
    		
    		// Unregistering once removes all five filters, since they share this one receiver.
    		unregisterReceiver(myPersonalBroadcastReceiver);
    	}
    	catch(Exception e)
    	{
    		
    	}
    	super.onDestroy();
    }
    
    public void onCreateContextMenu(ContextMenu menu, View v,
    								ContextMenu.ContextMenuInfo menuInfo)
    {
    	// Context menus are only built for the grid currently shown; the item ids chosen here are
    	// the ones onContextItemSelected switches on.
    	if(v == liste_View.gridViewAktuell)
    	{
	        AdapterView.AdapterContextMenuInfo info= (AdapterView.AdapterContextMenuInfo) menuInfo;
	        	
	        // The kind is derived from the item's icon resource; "Datei" marks a song row.
	        String DateiArt = liste_View.m_adapter.getDateiArt(info.position);
	        
	        menu.setHeaderTitle(liste_View.m_adapter.getItem(info.position).Dateiname);
	        if(DateiArt=="Datei" )
	        {
	    		menu.add(0, 1, 0, "FacebookPost");
	        	menu.add(0, 0, 0, getString(R.string.Details));
	        	menu.add(0, 2, 0, getString(R.string.Loeschen));
	            menu.add(0, 4, 0, getString(R.string.Zu_Playlist_hinzufuegen));                                    
	        }
	        
	        // Ids 5 and 6 act on the playlist whose breadcrumb level is current.
	        if(playlistManager.aktiv)
	        {
	        	menu.add(0, 5, 0, getString(R.string.Aus_Playlist_entfernen));                                    
	        	menu.add(0, 6, 0, getString(R.string.Loesche_Playlist));
	        }
	        
	        if(titelManager.aktiv == true)
	        {
	        	// Title level 3 is the most-played list, so the counter-reset items 7 and 8 appear
	        	// only there.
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
    	/**
    	 * Only one item per adapter is marked at a time through markiereItem; the mark shows the
    	 * current song or the entry last opened and is what the saved view state stores.
    	 */
    	public boolean markiert=false;
    	/**
    	 * Database ID for songs and -1 for folder, album and artist rows, which is how ItemIsMP3
    	 * tells them apart.
    	 */
    	public int ID;
    	/**
    	 * Theme drawable for the row icon; getDateiArt maps it back to "Album", "Ordner", "Datei"
    	 * or "Interpret", so it also serves as the row's kind.
    	 */
    	public int Drawable_Ressource;
    	public String Dateiname;
    	/**
    	 * Second text line, e.g. "12 Songs" for an album or the artist for a song row.
    	 */
    	public String Tags;
    	/**
    	 * Album_ID from the media store used to find the cover; null rows always show the
    	 * drawable.
    	 */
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
     * Splits on every '|' and keeps empty fields: "a||b|" gives {"a", "", "b", ""} and "" gives
     * {""}. SQLRequest joins columns with '|', so this undoes it; a value that itself contains '|'
     * shifts every later field by one.
     */
    public static class Splitter
	{
		public static String[] split(String original)
		{
			char[] charArray=original.toCharArray();
			
			ArrayList<String> myList= new ArrayList<String>();
			
			String result="";
			
			// Builds each field char by char and starts a new one at each '|'; the last field is
			// added after the loop, which is why the result never has zero elements.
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
			myList.add(result);
			
			return myList.toArray(new String[]{});
		}
	}

	//////// Kontextmenu der Titelliste ////////	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// Declared final so the dialog listeners created below can still read the tapped position
		// when they run later.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
		// An Pinnwand senden
		if(item.getItemId() == 1) 
		{
			// Stay null if the lookup fails, and the activity is started with null extras.
			String Name        = null;
			String Interpret   = null;
			String Titel       = null;
			int ID = 0;
			
			ID = liste_View.m_adapter.getItem(info.position).ID;
			
			try
			{
				// Columns come back as "Dateiname|Titel|Interpret", which is the order of the
				// three assignments below.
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
			// Resets the play count of every song, then rebuilds level 3 and shows it.
			String SQL = "UPDATE Dateien SET AnzGehoert = '0';";
			DB.myDB.execSQL(SQL);
			titelManager.aktualisiereMeistgehoert(true);
		}
		
		// Ruecksetzen der Anzahl gehoerte eines Titels
		if(item.getItemId() == 8) 
		{
			int ID = 0;
			
			ID = liste_View.m_adapter.getItem(info.position).ID;
			// Resets one song's count by its ID and refreshes the most-played level, where the
			// song then drops out because only counts above 0 are listed.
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
			
			// Each playlist is one breadcrumb level in PlaylistManager, so the current level index
			// is also the index into PlaylistName.
			Name = playlistManager.PlaylistName[playlistManager.VB.aktuellerIndex];
			ID = liste_View.m_adapter.getItem(info.position).ID;
			
			// Removes only the membership row; the song stays in Dateien.
			DB.myDB.execSQL("DELETE FROM Playlists WHERE Name = '" + Name + "' AND SongID = '" + Integer.toString(ID) + "';"); 
			
			// Replaces that one level's list in place and shows it.
			playlistManager.aktualisierePlaylist(playlistManager.VB.aktuellerIndex, true);
		}		 
		
		// Delete Playlist
		if(item.getItemId() == 6) 
		{
			String Name = playlistManager.PlaylistName[playlistManager.VB.aktuellerIndex];
			
			// Deletes every row of the playlist; no Playlists row remains for this name
			// afterwards.
			DB.myDB.execSQL("DELETE FROM Playlists WHERE Name = '" + Name + "';");
			// Stores the playlist marks in memory only, where the new PlaylistManager constructor
			// reads them back.
			savedDirectoriesManager.savePlaylistDirectoriesOnlyLocal();
			
			boolean aktiv = playlistManager.aktiv;
			int Index = playlistManager.VB.aktuellerIndex;
			// Rebuilt from scratch because its levels come one per playlist from the table; if it
			// was active it is activated again at its current level.
			playlistManager = new PlaylistManager();
			if(aktiv == true)
			{
				playlistManager.aktivieren(lL_btn_PlaylistAnsicht_Background);
			}
		}
		
		
		
		
		// Kontextmenue Zu Playlist hinzufuegen
		if(item.getItemId() == 4) 
		{
			// One dialog offers a button per existing playlist plus a text field for a new one;
			// myDialog is a field so the listeners can dismiss it.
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
			    	// Buttons are created in PlaylistName order, and each button's text is later
			    	// read back as the playlist name.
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
			                    // Read from the adapter at click time, using the captured
			                    // context-menu position.
			                    int ID = liste_View.m_adapter.getItem(info.position).ID;
			                    
			                    // Pruefe, ob der Song bereits in der Playlist ist
			                    String SQL = "SELECT * FROM Playlists WHERE SongID = '" + ID + "' AND Name = '" + ((Button)v).getText().toString() + "';";
			                    String[] ergebnis0 = DB.SQLRequest(SQL);
			                    // The SELECT above finds an existing row for this song and
			                    // playlist; inserting only on zero rows keeps one row per pair.
			                    if(ergebnis0.length == 0)
			                    {
			                        DB.myDB.execSQL("insert into Playlists(Name, SongID) values('" + ((Button)v).getText().toString() + "', '" + Integer.toString(ID) + "');"); 
			                    }
							    
			                    myDialog.dismiss();	
			                    
			                    // Marks are copied before the rebuild so the new manager can
			                    // restore them.
			                    savedDirectoriesManager.savePlaylistDirectoriesOnlyLocal();
			                    
			                    // aktualisieren
			                    boolean aktiv = playlistManager.aktiv;		                    
			            		int Index = playlistManager.VB.aktuellerIndex;
			            		// The manager is rebuilt so the changed playlist's list is
			            		// reloaded; if the view was active it returns to the former level
			            		// by clicking that level's button.
			            		playlistManager = new PlaylistManager(); 
			            		
			            		if(aktiv == true)
			            		{
			                    	playlistManager.aktivieren(lL_btn_PlaylistAnsicht_Background);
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
		                	// The name is checked as typed, but inserted below with its original
		                	// upper- and lower-case letters.
		                	String Name = ((EditText)myDialog.findViewById(R.id.playlistauswahl_neue_pl_et)).getText().toString();		                	 
		                	
		                	// Erlaubte Zeichen fuer den Playlistnamen
		                	char[] Name_char = Name.toLowerCase().toCharArray();
		                	// Allowed characters after lower-casing: a to z, ä, ö, ü, underscore
		                	// and digits; e.g. "Rock 2" fails at the space.
		                	String zulaessig = "abcdefghijklmnopqrstuvwxyzäöü_0123456789";
		                	char[] zulaessig_char = zulaessig.toCharArray();
		                	boolean buchstabeOK = false;
		                	
		                	// The first bad character shows an alert and stops the check. An empty
		                	// name never enters the loop, so buchstabeOK stays false, nothing is
		                	// inserted and the dialog stays open.
		                	for(int i = 0; i < Name.length(); i++)
		                	{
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
		                			
		                			// Leaves the outer loop with buchstabeOK false, which skips
		                			// the insert below.
		                			break;
		                		}
		                	}		                	
		                	
		                	// Erst aktualisieren/eintragen, wenn alle Zeichen ok waren
		                	if(buchstabeOK == true)
		                	{
		                        // Same insert-if-absent, save and rebuild steps as for an existing
		                        // playlist, with the typed name.
		                        int ID = liste_View.m_adapter.getItem(info.position).ID;
		                        
		                        // Pruefe, ob der Song bereits in der Playlist ist
		                        String SQL = "SELECT * FROM Playlists WHERE SongID = '" + ID + "' AND Name = '" + Name + "';";
		                        String[] ergebnis0 = DB.SQLRequest(SQL);
		                        if(ergebnis0.length == 0)
		                        {
		                            DB.myDB.execSQL("insert into Playlists(Name, SongID) values('" + Name + "', '" + Integer.toString(ID) + "');"); 
		                        }
							    
		                        // Closed only after a valid name, so the user can correct an
		                        // invalid one.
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
			// Deletion needs confirmation; Cancel does nothing.
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			  
		    alert.setTitle(getString(R.string.Loeschen));
		    alert.setMessage(getString(R.string.Moechten_Sie) + " " + liste_View.m_adapter.getDateiname(info.position) + " " + getString(R.string.wirklich_loeschen));
		    
		    // Aus Array loeschen
		    alert.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() 
		    {
		      @Override
		      public void onClick(DialogInterface dialog, int whichButton) 
		      {
		    	  // The row comes back as "Verzeichnis|Dateiname" and is turned into a path, e.g.
		    	  // "/sdcard/music|a.mp3" becomes "/sdcard/music/a.mp3".
		    	  int ID = liste_View.m_adapter.getItem(info.position).ID;
		    	  String Pfad = "";
		    	  String SQL = "SELECT Verzeichnis, Dateiname FROM Dateien WHERE ID = '" + Integer.toString(ID) + "';";
		    	  String[] ergebnis = DB.SQLRequest(SQL);
		    	  if(ergebnis.length > 0) {
		    	  }		    	  	    	  
		    	  // Verzeichnis|Dateiname -> Verzeichnis/Dateiname
		    	  Pfad = ergebnis[0];		    	  
		    	  // Only the first '|' occurs between the two columns, since SQLRequest joins
		    	  // exactly two here.
		    	  Pfad = Pfad.replace("|", "/");
		    	  
		    	  // Aus Datenbank entfernen
		    	  SQL = "DELETE FROM Dateien WHERE ID = '" + Integer.toString(ID) + "';";
		          DB.myDB.execSQL(SQL); 
		          // Aus Verzeichnis entfernen
		          File f = new File(Pfad);
		          // The database row is removed first, then the file; File.delete reports failure
		          // by returning false, which is not checked here.
		          f.delete();
		          
		          savedDirectoriesManager.saveDirectories();
		         
		          // Rebuilds every view so the deleted song disappears from all lists.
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
			
			// The Close button is wired below for every row kind; the fields are only filled for
			// song rows.
			int ID          = liste_View.m_adapter.getItem(info.position).ID;			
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
	    		// An unknown ID yields no row, and the dialog is closed before it was shown.
	    		String[] ergebnis = DB.SQLRequest(SQL);	
	    		if(ergebnis.length == 0)
	    		{
	    			myDialog.dismiss();
	    			return true;
	    		}	
	    		else
	    		{
	    			Details_tv_ID.setText(Integer.toString(ID));
		    		
	    			// Columns in query order: Dateiname, Interpret, Titel, Album, Verzeichnis,
	    			// Groesse, used as indices 0 to 5 below.
	    			String[] ergebnisse = Splitter.split(ergebnis[0]);
	    			
	    			Details_tv_Info1.setText(getString(R.string.Interpret));
		    		Details_tv_Info2.setText(getString(R.string.Titel));
		    		Details_tv_Info3.setText(getString(R.string.Album));	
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
				
        // Every context item counts as handled.
        return true;
    }
	
	//////// Menue Button ////////
	// Menu aufbauen
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {    	
		// Item ids 0 to 12 match the cases in onOptionsItemSelected; the checkable on/off pairs
		// show the state current when the menu is built.
		super.onCreateOptionsMenu(menu);
        
        MenuItem item = menu.add(0, 0, 0, getString(R.string.Player_beenden));
        item.setIcon(ThemeManager.exit);
       
        item = menu.add(0, 1, 0, getString(R.string.Bibliothek_aktualisieren));
        item.setIcon(ThemeManager.update);        
               
        menu.add(0, 2, 0, "FacebookPost");
        
        SubMenu submenu = menu.addSubMenu(getString(R.string.Zufallswiedergabe));
        // Shuffle state is read from the player object, so the player must exist before the menu
        // is created.
        MenuItem_Zufallsauswahl_on  = submenu.add(0, 3, 0, "on").setCheckable(true).setChecked(myMp3Player.ZufallsWiedergabe);
        MenuItem_Zufallsauswahl_off = submenu.add(0, 4, 0, "off").setCheckable(true).setChecked(!myMp3Player.ZufallsWiedergabe);
                
        // Shakecontrol
	    submenu = menu.addSubMenu(getString(R.string.Shakecontrol));
        // Shake state comes from the sensor manager, ids 8 and 9, with 10 opening an explanation.
        MenuItem_Shakecontrol_on  = submenu.add(0, 8, 0, "on").setCheckable(true).setChecked(myPersonalSensorManager.ShakecontrolActivated);
        MenuItem_Shakecontrol_off = submenu.add(0, 9, 0, "off").setCheckable(true).setChecked(!myPersonalSensorManager.ShakecontrolActivated);
        submenu.add(0, 10, 0, getString(R.string.Erklaerung));
               
        // Theme
	    submenu = menu.addSubMenu(getString(R.string.Theme_waehlen));
        // Exactly one theme item is checked, matching chosenThemeNr.
        MenuItem_Theme1  = submenu.add(0, 5, 0, getString(R.string.Theme1)).setCheckable(true).setChecked(ThemeManager.chosenThemeNr == 1);
        MenuItem_Theme2 = submenu.add(0, 6, 0, getString(R.string.Theme2)).setCheckable(true).setChecked(ThemeManager.chosenThemeNr == 2);
           
        // Sleeptimer
        menu.add(0, 7, 0, getString(R.string.Sleeptimer));     
                
        // Lockscreenassistent
        submenu = menu.addSubMenu(getString(R.string.Lockscreen));
        // Lockscreen items 11 and 12 reflect LockscreenActivated.
        MenuItem_Lockscreen_on  = submenu.add(0, 11, 0, "on").setCheckable(true).setChecked(myPersonalLockscreenManager.LockscreenActivated);
        MenuItem_Lockscreen_off = submenu.add(0, 12, 0, "off").setCheckable(true).setChecked(!myPersonalLockscreenManager.LockscreenActivated);        
        
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// A tap on a submenu header only opens it.
		if (item.hasSubMenu()) return true;
		switch (item.getItemId())
		{
		// Exit: show the "ended" notification and pause, save state, then kill the process; saving
		// has to happen before killProcess, since nothing runs after it.
		case 0:
			try {
				clearNotification();
				myMp3Player.Pause();
			} catch (Exception e) { }
			try {
				savedDirectoriesManager.saveDirectories();
			} catch (Exception e) { }
			// Ends this whole process immediately, without the usual lifecycle callbacks.
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		case 1:
			// Stops the current song (its play is counted) before the rescan; the handler then
			// dismisses the dialog and rebuilds the UI.
			myMp3Player.stopPlayer();
			pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setTitle(getString(R.string.Aktualisiere_Bibliothek_Titel));
			pd.setMessage(getString(R.string.Aktualisiere_Bibliothek_Message));
			pd.setCancelable(false);
			pd.show();
			meineDBAktualisierung = new DBAktualisierung();
			meineDBAktualisierung.start();
			return true;
		case 2:
		{
			String dateiname = null;
			String titel = null;
			String interpret = null;
			try {
				// Same lookup as the button handler, for the song now playing.
				String[] details = Splitter.split(DB.SQLRequest("Select Dateiname, Titel, Interpret From Dateien Where ID = '" + myMp3Player.currentPlayingSongID + "';")[0]);
				dateiname = details[0];
				titel = details[1];
				interpret = details[2];
			} catch (Exception e) { }
			Intent intent = new Intent(this, PinnwandPostAppActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("Dateiname", dateiname);
			intent.putExtra("Interpret", interpret);
			intent.putExtra("Titel", titel);
			startActivity(intent);
			return true;
		}
		case 3:
			// Only the flag changes; the shuffled order takes effect at the next nextSong or
			// previousSong, which set macheZufallsAuswahl.
			myMp3Player.ZufallsWiedergabe = true;
			MenuItem_Zufallsauswahl_on.setChecked(true);
			MenuItem_Zufallsauswahl_off.setChecked(false);
			return true;
		case 4:
			myMp3Player.ZufallsWiedergabe = false;
			MenuItem_Zufallsauswahl_on.setChecked(false);
			MenuItem_Zufallsauswahl_off.setChecked(true);
			return true;
		case 5:
			// Acts only when switching to a theme not already active.
			if (!MenuItem_Theme1.isChecked()) {
				ThemeManager.chosenThemeNr = 1;
				MenuItem_Theme1.setChecked(true);
				MenuItem_Theme2.setChecked(false);
				// chosenThemeNr is set first so row 6 stores the new number, which initialize
				// reads to load the theme.
				savedDirectoriesManager.saveDirectories();
				initialize();
			}
			return true;
		case 6:
			if (!MenuItem_Theme2.isChecked()) {
				ThemeManager.chosenThemeNr = 2;
				MenuItem_Theme1.setChecked(false);
				MenuItem_Theme2.setChecked(true);
				savedDirectoriesManager.saveDirectories();
				initialize();
			}
			return true;
		case 7:
		{
			// With the timer already running, the alert shows how many songs remain and offers to
			// switch it off.
			if (myMp3Player.sleeptimerAktiv)
			{
				// The alert is built on myDialog's context, so a dialog from an earlier action
				// must already exist.
				AlertDialog.Builder alert = new AlertDialog.Builder(myDialog.getContext());
				alert.setTitle(getString(R.string.Sleeptimer_ist_bereits_aktiv));
				alert.setMessage(getString(R.string.Sie_haben_den_Sleeptimer_bereits_aktiviert_Es_werden_noch) + " " + myMp3Player.sleeptimerAnzNochSpielen + " "
						+ getString(R.string.Songs_abgespielt_bevor_sich_der_Player_selbst_abschaltet));
				alert.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { }
				});
				alert.setNegativeButton(getString(R.string.Deaktivieren), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						myMp3Player.sleeptimerAktiv = false;
						myMp3Player.sleeptimerAnzNochSpielen = 0;
					}
				});
				alert.show();
				return true;
			}
			// Asks for a song count; the value goes into sleeptimerAnzNochSpielen, which nextSong
			// counts down.
			myDialog = new Dialog(this);
			myDialog.setContentView(ThemeManager.layout_sleeptimerdialog);
			myDialog.setTitle(getString(R.string.Sleeptimer_aktivieren));
			Button sleeptimerdialog_aktivieren_btn = (Button) myDialog.findViewById(R.id.sleeptimerdialog_aktivieren_btn);
			sleeptimerdialog_aktivieren_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int Songanzahl;
					try {
						String eingabe = ((EditText) myDialog.findViewById(R.id.sleeptimerdialog_Songanzahl_et)).getText().toString();
						// Non-numeric input shows an error and leaves the timer off. With 2, the
						// player starts two more songs after the current one and stops when the
						// second of them ends.
						Songanzahl = Integer.parseInt(eingabe);
					} catch (Exception e) {
						AlertDialog.Builder alert = new AlertDialog.Builder(myDialog.getContext());
						alert.setTitle(getString(R.string.Error));
						alert.setMessage(getString(R.string.Ungueltige_Eingabe));
						alert.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) { }
						});
						alert.show();
						return;
					}
					// Set only after a valid number, and the dialog closes only then.
					myMp3Player.sleeptimerAktiv = true;
					myMp3Player.sleeptimerAnzNochSpielen = Songanzahl;
					myDialog.dismiss();
				}
			});
			myDialog.show();
			return true;
		}
		case 8:
			// Only acts if the state really changes; aktiviere registers the sensor listener and
			// row 7 is saved.
			if (!MenuItem_Shakecontrol_on.isChecked()) {
				myPersonalSensorManager.ShakecontrolActivated = true;
				MenuItem_Shakecontrol_on.setChecked(true);
				MenuItem_Shakecontrol_off.setChecked(false);
				// Sensor registration follows the flag change so the saved row and the listener
				// agree.
				myPersonalSensorManager.aktiviere();
				savedDirectoriesManager.saveShakecontrolSettings();
			}
			return true;
		case 9:
			if (!MenuItem_Shakecontrol_off.isChecked()) {
				myPersonalSensorManager.ShakecontrolActivated = false;
				MenuItem_Shakecontrol_on.setChecked(false);
				MenuItem_Shakecontrol_off.setChecked(true);
				myPersonalSensorManager.deaktiviere();
				savedDirectoriesManager.saveShakecontrolSettings();
			}
			return true;
		case 10:
		{
			AlertDialog.Builder alert2 = new AlertDialog.Builder(this);
			alert2.setTitle(getString(R.string.Shakecontrol));
			alert2.setMessage(getString(R.string.Shekecontrol_Erklaerung));
			alert2.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { }
			});
			alert2.show();
			return true;
		}
		case 11:
			// activate broadcasts the new state to the lockscreen side; row 8 is saved afterwards.
			if (!MenuItem_Lockscreen_on.isChecked()) {
				MenuItem_Lockscreen_on.setChecked(true);
				MenuItem_Lockscreen_off.setChecked(false);
				myPersonalLockscreenManager.activate();
				savedDirectoriesManager.saveLockscreenSettings();
			}
			return true;
		case 12:
			// Off is acted on only while the on item is checked, so a repeated tap changes
			// nothing.
			if (MenuItem_Lockscreen_on.isChecked()) {
				MenuItem_Lockscreen_on.setChecked(false);
				MenuItem_Lockscreen_off.setChecked(true);
				myPersonalLockscreenManager.deactivate();
				savedDirectoriesManager.saveLockscreenSettings();
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Recomputes the menu-button position and screen size after rotation or resize.
		super.onConfigurationChanged(newConfig);
		meinMenüBarManager.refreshBildschirmbreite();
		Screenwidth = getWindowManager().getDefaultDisplay().getWidth();
		Screenheight = getWindowManager().getDefaultDisplay().getHeight();
		// Albenraster an die Ausrichtung anpassen
		if (albumManager.aktiv && albumManager.VB.aktuellerIndex == 0)
		{
			// The album grid at level 0 gets 2 columns in portrait and 3 in landscape, then
			// scrolls back to the marked album.
			if (Screenwidth < Screenheight) liste_View.gridViewAktuell.setNumColumns(2);
			else liste_View.gridViewAktuell.setNumColumns(3);
			liste_View.gridViewAktuell.setSelection(liste_View.m_adapter.getMarkiertePosition());
		}
	}

	public void clearNotification()
	{
		// Gets the NotificationManager on first use, as notifyUser does.
		try {
			if(myNotificationManager == null) 
			{
				myNotificationManager = 
			    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			}
			
			// NOTIFICATION_ID is shared with notifyUser, so this replaces the ongoing player notification
			// with one that disappears when tapped.
			Notification note2 = new Notification(
				    ThemeManager.exit,
				    getString(com.belnelix.R.string.Player_beendet),
				    System.currentTimeMillis());
         
			// Hide the notification after it is selected
			note2.flags = Notification.FLAG_AUTO_CANCEL;
        
			// Set up an intent for the notification, linking to this activity
			PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 
			   0, new Intent(getApplicationContext(), BelneLixActivity.class), 0);
         
			// Use the setLatestEventInfo() method to specify the text shown in the drop-down
			// notification window. Include a PendingIntent that shows when the user selects the
			// notification.
			note2.setLatestEventInfo(this, getString(com.belnelix.R.string.Player_beendet), "", pending);
         
			// Use the notify() method to send the notification, using NOTIFICATION_ID
			myNotificationManager.notify(NOTIFICATION_ID, note2);
		} catch (Exception e){}
	}

public void onClick(View arg0) {
	// Toggles the search page: if it is showing, slide it up and return to the list child it
	// covered; otherwise remember the current child and slide search down from the top. The
	// in-animations used here do not move, so only the search page appears to slide.
	if (arg0 == btn_zurSuche){
		if(vF.getDisplayedChild() == suche_View.Child_Index){
			vF.setInAnimation(AnimationHelper.isAlreadyInAnimation());
			vF.setOutAnimation(AnimationHelper.outToTopAnimation());
			vF.setDisplayedChild(suche_View.überdecktesChild_Index);
		}
		else{
			// Search slides in from the top while the covered list stays in place.
			vF.setInAnimation(AnimationHelper.inFromTopAnimation());
			vF.setOutAnimation(AnimationHelper.stayInAnimation());
			// Remembered before switching so the next press can return to this list.
			suche_View.überdecktesChild_Index = vF.getDisplayedChild();
			vF.setDisplayedChild(suche_View.Child_Index);
		}
	}
	else if (arg0 == btn_facebookPost){
		
		String dateiname = null;
		String interpret = null;
		String titel = null;
		
		try { 
			// Posts about the song now playing; with no song the lookup fails and null extras are
			// sent.
			String[] details = DB.SQLRequest("Select Dateiname, Titel, Interpret From Dateien Where ID = '" + myMp3Player.currentPlayingSongID + "';");
			details = Splitter.split(details[0]);
		
			dateiname = details[0]; 
			titel = details[1]; 
			interpret = details[2];
		} catch (Exception e) { }
    	
    	Intent intent = new Intent(BelneLixActivity.this, PinnwandPostAppActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		intent.putExtra("Dateiname", dateiname);
		intent.putExtra("Interpret", interpret);
		intent.putExtra("Titel", titel);
		
    	startActivity(intent);
	}
   	else if (arg0 == btn_vor){ myMp3Player.nextSong(); }
   	
   	else if (arg0 == btn_PlayPause){ myMp3Player.PlayPause(); }
   	
   	else if(arg0 == btn_zurueck){
   		// The player wraps the index, so going back from the first song plays the first song
   		// again.
   		myMp3Player.previousSong();
   	}
   	
   	else if(arg0 == btn_AlbumAnsicht || arg0 == btn_TitelAnsicht
			|| arg0 == btn_InterpretenAnsicht || arg0 == btn_FolderAnsicht || arg0 == btn_PlaylistAnsicht){
	   				//ManagerDeactivating
	   				if(titelManager.aktiv)
	   					titelManager.deaktivieren(lL_btn_TitelAnsicht_Background);
	   				else if(albumManager.aktiv)
	   					albumManager.deaktivieren(lL_btn_AlbumAnsicht_Background);
	   				else if(interpretenManager.aktiv)
	   					interpretenManager.deaktivieren(lL_btn_InterpretenAnsicht_Background);
	   				else if(folderManager.aktiv)
	   					folderManager.deaktivieren(lL_btn_FolderAnsicht_Background);
	   				else if(playlistManager.aktiv)
	   					playlistManager.deaktivieren(lL_btn_PlaylistAnsicht_Background);
		   				
	   				//ManagerActivating
	   				if(arg0 == btn_TitelAnsicht)
	   					titelManager.aktivieren(lL_btn_TitelAnsicht_Background);
	   				else if(arg0 == btn_AlbumAnsicht)
	   					albumManager.aktivieren(lL_btn_AlbumAnsicht_Background);
	   				else if(arg0 == btn_InterpretenAnsicht)
	   					interpretenManager.aktivieren(lL_btn_InterpretenAnsicht_Background);
	   				else if(arg0 == btn_FolderAnsicht)
	   					folderManager.aktivieren(lL_btn_FolderAnsicht_Background);
	   				else if(arg0 == btn_PlaylistAnsicht)
	   					playlistManager.aktivieren(lL_btn_PlaylistAnsicht_Background);
	}
   	
   	else if(arg0 == btn_Menue_AusEinblenden){
   			// Toggles between open and closed depending on the bar's current height.
   			meinMenüBarManager.refreshMenüBar();
   	}
		 
	}
	

public void notifyUser(int DrawableID, String Text_Top, String Text_Bottom, String Text_Bar, String AlbumArtPath)
{
	// Builds an ongoing notification with a custom layout showing cover, title and extra info; a
	// tap opens this activity. When the lockscreen option is on, the same data is also broadcast
	// as "SongChanged".
	if(myNotificationManager == null) 
	{
		myNotificationManager = 
	    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}
	
	// Text_Bar is the ticker text; the visible content comes from the RemoteViews below.
	note = new Notification(
	    DrawableID,
	    Text_Bar,
	    System.currentTimeMillis());
 // Keep the notification while the player runs
 note.flags = Notification.FLAG_ONGOING_EVENT;

 // Tapping the notification brings this activity back.
 Intent intent = new Intent(getApplicationContext(), BelneLixActivity.class);
 PendingIntent activity = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
     
 Bitmap bmp = null;
 try
 {
	 // An empty, missing or undecodable path leaves bmp null (any exception is caught), and the
	 // app icon is shown instead.
	 Drawable myAlbumArt = Drawable.createFromPath(AlbumArtPath);
	 bmp = ((BitmapDrawable)myAlbumArt).getBitmap();
 }
 catch (Exception e){ }
 
	 RemoteViews contentView = new RemoteViews(
		  getPackageName(),
		  R.layout.custom_notification
		 );

	 // The image view gets the cover bitmap when one was decoded, otherwise the default icon
	 // resource.
	 if (bmp != null) contentView.setImageViewBitmap(R.id.image, bmp);
	 else contentView.setImageViewResource(R.id.image, R.drawable.icon);
	 contentView.setTextViewText(R.id.title, Text_Top);
	 contentView.setTextViewText(R.id.text, Text_Bottom);
	 
	 note.contentView = contentView;
	
     note.contentIntent = activity;  
     
     // Each call replaces the previous notification because the ID is always NOTIFICATION_ID.
     myNotificationManager.notify(NOTIFICATION_ID, note);
    
     // Lockscreen listeners get the same texts and the cover path; "isPlaying" is always "true"
     // here, because a notification is only posted when a song starts.
     if (myPersonalLockscreenManager.LockscreenActivated)
     {
    	 Intent myintent = new Intent();
    	 myintent.setAction("SongChanged");
    	 myintent.putExtra("Text_Top", Text_Top);
    	 myintent.putExtra("Text_Bottom", Text_Bottom);
    	 myintent.putExtra("isPlaying", "true");
    	 myintent.putExtra("AlbumArt", AlbumArtPath);
    	 sendBroadcast(myintent); 
     }
}

	//Spartenmanager
	public class AlbumManager extends OrderManager{

		/**
		 * Level 0 shows all albums as a cover grid; rows are "Album|Count|Album_ID", and the ID
		 * picks the cover.
		 */
		public AlbumManager() {
			super();
			// One row per distinct album name, sorted case-insensitively.
			String SQL = "SELECT Album, Count(*), Album_ID FROM Dateien GROUP BY Album ORDER BY UPPER(Album);";
			String[] alben = DB.SQLRequest(SQL);
			Log.v("nachricht7", ""+alben.length);
			ListenAdapter Adapter = liste_View.createAdapter(new String[0], new String[0], alben, new String[0], "Gridmodus", true);
			// The "->" separator follows every level button in this bar.
			VB = new VerzeichnisBar("   ", getString(R.string.Alle_Alben), Adapter, "->", "AlbumManager");

			int length = savedDirectoriesManager.SavedDirectories.length;
			try{
				if(length > 0){
					// Row 1 lists the marked position per level, e.g. "4|0": album 4 is marked at
					// level 0 and, being no song, is opened as level 1 by erstelleListe; then song
					// 0 is marked there. Any parse error stops the restore but keeps what was
					// already built.
					String[] directories = Splitter.split(savedDirectoriesManager.SavedDirectories[1]);
					for(int i = 0; i < directories.length; i++){
						Log.v("nachricht2", "albummanager: markiere "+directories[i]);
						ListenAdapter a = VB.Element_Adapter.get(VB.aktuellerIndex);
						a.markiereItem(Integer.parseInt(directories[i]));
						// Only non-song rows (ID -1) open a deeper level, so the restore stops
						// going deeper at the first song mark.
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
		/**
		 * Opens the songs of the marked album as the next level, dropping any deeper levels, and
		 * shows it.
		 */
		public void erstelleListe(){
			ListenAdapter a = VB.Element_Adapter.get(VB.aktuellerIndex);
			String Dateiname = a.getDateiname(a.getMarkiertePosition());
			// Rows "ID|Titel|Interpret" become items named by title with the artist as second
			// line.
			String SQL = "SELECT ID, Titel, Interpret FROM Dateien WHERE Album = '"+Dateiname+"' ORDER BY UPPER(Titel);";
			String[] dateien = DB.SQLRequest(SQL);
			ListenAdapter Adapter = liste_View.createAdapter(new String[0], dateien, new String[0], new String[0], "Listenmodus", true);
			// true drops levels after the current one before appending, so reopening replaces an
			// older album's song list.
			VB.addElement(Dateiname, Adapter, true);
			VB.bringBarAndAdapterToFront();
		}

	}

	//Interpretenmanager
	public class InterpretenManager extends OrderManager{

		/**
		 * Level 0 lists artists as "Interpret|Count"; opening one lists its songs. Marks are
		 * restored from row 2 the same way as for albums.
		 */
		public InterpretenManager() {
			super();
			String SQL = "SELECT Interpret, Count(*) FROM Dateien GROUP BY Interpret ORDER BY UPPER(Interpret);";
			String[] interpreten = DB.SQLRequest(SQL);
			ListenAdapter Adapter = liste_View.createAdapter(new String[0], new String[0], new String[0], interpreten, "Listenmodus", true);
			VB = new VerzeichnisBar("   ", getString(R.string.Alle_Interpreten), Adapter, "->", "InterpretenManager");

			try{
				if(savedDirectoriesManager.SavedDirectories.length > 0){
					// Row 2 has the same "pos|pos" form as the album row.
					String[] directories = Splitter.split(savedDirectoriesManager.SavedDirectories[2]);
					for(int i = 0; i < directories.length; i++){
						ListenAdapter a = VB.Element_Adapter.get(VB.aktuellerIndex);
						a.markiereItem(Integer.parseInt(directories[i]));
						if(!a.ItemIsMP3(Integer.parseInt(directories[i]))){
							erstelleListe();
						}
					}
				}
			}
			catch(Exception e){
			}
		}
		public void erstelleListe(){
			ListenAdapter a = VB.Element_Adapter.get(VB.aktuellerIndex);
			String Interpret = a.getDateiname(a.getMarkiertePosition());
			// The artist name is bound as a parameter, so quotes in it need no escaping.
			String[] dateien = DB.SQLRequest("SELECT ID, Titel, Interpret FROM Dateien WHERE Interpret = ? ORDER BY UPPER(Titel);", Interpret);
			ListenAdapter Adapter = liste_View.createAdapter(new String[0], dateien, new String[0], new String[0], "Listenmodus", true);
			VB.addElement(Interpret, Adapter, true);
			VB.bringBarAndAdapterToFront();
		}
	}

	//Ordnermanager
	public class FolderManager extends OrderManager{

		/**
		 * Level 0 lists folders; the SQL appends " Songs" to the count, giving rows like
		 * "/sdcard/music|12 Songs". Marks are restored from row 3.
		 */
		public FolderManager() {
			super();
			// Count(*) || ' Songs' makes the count part of the second field, so createAdapter
			// shows it unchanged.
			String SQL = "SELECT Verzeichnis, Count(*) || ' Songs' FROM Dateien GROUP BY Verzeichnis ORDER BY UPPER(Verzeichnis);";
			String[] ordner = DB.SQLRequest(SQL);
			ListenAdapter Adapter = liste_View.createAdapter(ordner, new String[0], new String[0], new String[0], "Listenmodus", true);
			// The bar's first button reads as an empty-library notice when no folder exists.
			String Titel = getString(ordner.length > 0 ? R.string.Verzeichnis : R.string.Keine_Verzeichnisse_In_Bibliothek);
			VB = new VerzeichnisBar("   ", Titel, Adapter, " ", "FolderManager");

			try{
				if(savedDirectoriesManager.SavedDirectories.length > 0){
					String[] directories = Splitter.split(savedDirectoriesManager.SavedDirectories[3]);
					for(int i = 0; i < directories.length; i++){
						ListenAdapter a = VB.Element_Adapter.get(VB.aktuellerIndex);
						a.markiereItem(Integer.parseInt(directories[i]));
						if(!a.ItemIsMP3(Integer.parseInt(directories[i]))){
							erstelleListe();
						}
					}
				}
			}
			catch(Exception e){
			}
		}
		// Datenbank stores folders with ':' for a backslash and '*' for an apostrophe; SQLRequest gives them back unescaped.
		public void erstelleListe(){
			ListenAdapter a = VB.Element_Adapter.get(VB.aktuellerIndex);
			String Verzeichnis = a.getDateiname(a.getMarkiertePosition());
			// The shown name was unescaped by SQLRequest, so it is escaped again to match the
			// stored value: a folder stored as "/sd/Rock*n" is shown as "/sd/Rock'n" and queried
			// as "/sd/Rock*n".
			String[] dateien = DB.SQLRequest("SELECT ID, Titel, Interpret FROM Dateien WHERE Verzeichnis = ? ORDER BY UPPER(Titel);",
					Verzeichnis.replace("\\", ":").replace("'", "*"));
			ListenAdapter Adapter = liste_View.createAdapter(new String[0], dateien, new String[0], new String[0], "Listenmodus", true);
			VB.addElement(Verzeichnis, Adapter, true);
			VB.bringBarAndAdapterToFront();
		}
	}

	//Albumbildermanager
	public class AlbumArtManager{
		/**
		 * IDs, Paths and Arts are parallel arrays sized to the media store's album count and
		 * filled by a background thread; lookups made before it reaches an entry find null there.
		 */
		public String[] IDs;
		public String[] Paths;
		public Drawable[] Arts;
		/**
		 * Number of album rows the query returned, used as the search bound in getPath and
		 * getDrawable.
		 */
		public int arraylength;

		/**
		 * Queries each album's _ID and ALBUM_ART path, then decodes and scales covers on a new
		 * thread so the constructor returns right away.
		 */
		public AlbumArtManager(){
			String[] projection = new String[] { MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART};
			final Cursor cur = getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, null, null, null);
			Log.v("nachricht14", "start");
			try{
				arraylength = cur.getCount();
				IDs = new String[arraylength];
				Arts = new Drawable[arraylength];
				Paths = new String[arraylength];
				// The cursor is read and closed on this thread; the constructor does not wait for
				// it.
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
								// Each cover is scaled to 100 x 100 px to keep memory per entry
								// small.
								Arts[i] = new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, 100, 100, true));
								if(Arts[i] == null){
									Paths[i] = "null";
									Log.v("nachricht11", "Nr: "+cur.getString(0)+"   null");
								}
								// Reached only when decoding succeeded; an album without art
								// throws above, i is not advanced, and the next album overwrites
								// that slot, so filled entries stay packed at the front.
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
		/**
		 * Maps a song ID to its Album_ID, then to the stored cover path; null when the song or its
		 * album is unknown.
		 */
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
		/**
		 * Linear search over the arrays; slots not yet filled make IDs[i].equals throw, which is
		 * caught and skipped, so the result is null until the thread reaches the album.
		 */
		public String getPath(String ID){
			if(ID != null){
				for(int i = 0; i < arraylength; i++){
					try{
						// The ID is compared as text, since both sides come from getString calls.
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
		/**
		 * Every animation here lasts 350 ms with acceleration and moves relative to the parent's
		 * size; inFromRight moves from x = +1.0 (one full width to the right) to 0.
		 */
		public static Animation inFromRightAnimation() {

			// Arguments are fromX, toX, fromY, toY, each relative to the parent.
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

		/**
		 * Moves nothing; it only keeps the incoming view in place for the same 350 ms while the
		 * outgoing view animates.
		 */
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

	//Datenbankverwaltung
	public class Datenbank {

		/**
		 * Package-private so the outer code can run execSQL directly on it, as the context-menu
		 * and player code does.
		 */
		SQLiteDatabase myDB= null;
		String MyDB_Name = "MyMusicDatabase";

		public Datenbank() {
			connect();
		}

		private void connect(){
			// The file is private to the app and created on first use.
			myDB = openOrCreateDatabase(MyDB_Name, MODE_PRIVATE, null);
			// Updated marks scan state: 0 = not yet seen in this scan, 1 = known file seen again,
			// 2 = file added in this scan; AnzGehoert counts plays.
			myDB.execSQL("CREATE TABLE IF NOT EXISTS Dateien (ID integer primary key autoincrement, Verzeichnis varchar(255), Dateiname varchar(100), Interpret varchar(100), Titel varchar(100), Album varchar(100), Album_ID integer, AnzGehoert integer, Updated integer(3),  Groesse varchar(15));");
			myDB.execSQL("CREATE TABLE IF NOT EXISTS Playlists (Name varchar(255), SongID integer);");
			myDB.execSQL("CREATE TABLE IF NOT EXISTS CurrentPlaylist (SongID integer);");
		}

		/**
		 * True as soon as Dateien holds at least one row; initialize starts the first-run scan on
		 * false.
		 */
		public boolean BibliothekVoranden(){
			Cursor c = myDB.rawQuery("Select * From Dateien", null);
			boolean z = c.getCount() != 0;
			c.close();
			return z;
		}

		/**
		 * Mark and sweep: clear every Updated flag, walk the folder tree setting 1 on known files
		 * and inserting new ones with 2, then delete rows still at 0, i.e. files no longer found.
		 */
		public void aktualisiereDB(String SourcePfad) {
			myDB.execSQL("UPDATE Dateien SET Updated = 0;");
			// The maximum is the number of folders below the root plus one for the root; progress
			// starts at 1 and rises once per finished subfolder.
			pd.setMax(getUnterordnerAnzahl(SourcePfad, 0) + 1);
			pd.setProgress(1);
			aktualisiereVerzeichnis(SourcePfad, 0);			//aktualisiere gesplittete Daten in DB
			myDB.execSQL("DELETE FROM Dateien WHERE Updated = 0;");	//lösche abgleich der Dateien in DB mit Dateien auf SB nicht gefundene Dateien werden nun nicht mehr in Liste angezeigt
			Log.v("nachricht9", "aktualisiere Alben");
		}

		/**
		 * Counts all folders below VerzeichnisPfad by passing a running total through the
		 * recursion: for a root holding A (with A1) and B, the call returns 3. Folders that cannot
		 * be listed count as having no subfolders.
		 */
		public int getUnterordnerAnzahl(String VerzeichnisPfad, int OrdnerAnzahl){

			//alle Dateien des aktuellen Verzeichnisses werden geholt
			File Verzeichnis = new File(VerzeichnisPfad);
			File[] files = Verzeichnis.listFiles();

			if (null != files) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {              //unterschied zwischen Ornder/-datei
						// The child's subtree is added first, then one for the child itself.
						OrdnerAnzahl = getUnterordnerAnzahl(files[i].getAbsolutePath(), OrdnerAnzahl) + 1;
					}
				}
				return OrdnerAnzahl;
			}
			return OrdnerAnzahl;
		}

		/**
		 * Returns the running count of finished folders, threaded through the recursion exactly
		 * like getUnterordnerAnzahl, so pd's progress reaches its maximum at the end.
		 */
		public int aktualisiereVerzeichnis(String VerzeichnisPfad, int AnzAbgearbeiteteOrdner){		     //Verzeichnis durchsuchen

			//holt alle Dateien des aktuellen Ordners aus Datenbako

			String SQL = ("Select ID, Dateiname FROM Dateien WHERE Verzeichnis = '"+VerzeichnisPfad.replace("\\", ":").replace("'","*")+"' ");
			// The query escapes the folder path the same way it is stored (backslash to ':',
			// apostrophe to '*'); SQLRequest unescapes the names it returns, so they compare with
			// raw file names below.
			String[] DateienInDB = SQLRequest(SQL);

			//alle dateien des aktuellen Verzeichnises
			File Verzeichnis = new File(VerzeichnisPfad);
			File[] files = Verzeichnis.listFiles();

			// listFiles returns null for folders that cannot be read; those folders are skipped.
			if (null != files)				 //if ohne dies gibt es eine NullPointExeeption
			{
				for (int i = 0; i < files.length; i++)
				{
					if (files[i].isDirectory())		//if Ornder/Datei
					{
						// Progress is updated after each finished subfolder.
						AnzAbgearbeiteteOrdner = aktualisiereVerzeichnis(files[i].getAbsolutePath(), AnzAbgearbeiteteOrdner)+1;
						pd.setProgress(AnzAbgearbeiteteOrdner);
					}
					else					//eigentliches Auslesen der Mp3 Datei
					{

						String Dateiname = files[i].getName();	//Name der derzuiellen datei

						// endsWith is case sensitive, so "song.MP3" is not added.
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
								// Apostrophes are doubled for SQL, so the media store row for this
								// exact file path is found; a file the media store does not know
								// keeps empty tags and gets the default names below.
								String selection = "_data =" + "'" + files[i].getAbsolutePath().replace("\\", "\\\\").replace("'", "''") + "'";

								Cursor c = getContentResolver().query(
										MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
										projection, 
										selection, 
										null, 
										null); 

								try
								{
									// Only the first match is read; a null tag makes replace
									// throw, which is caught and leaves the remaining fields
									// empty.
									if(c.moveToNext())
									{
										// Backslash, both quote characters, %, ':' and '*' are
										// stripped from tags, so they can be embedded in the
										// quoted SQL strings and do not clash with the ':' and '*'
										// escapes or LIKE searches.
										artist = c.getString(0).replace("\\", "").replace("'", "").replace("\"", "").replace("%", "").replace(":", "").replace("*","");
										titel = c.getString(1).replace("\\", "").replace("'", "").replace("\"", "").replace("%", "").replace(":", "").replace("*", "");
										Log.v("nachricht8", "titel  "+titel);
										album = c.getString(2).replace("\\", "").replace("'", "").replace("\"", "").replace("%", "").replace(":", "").replace("*", "");
										albumid = c.getString(4);
										Log.v("nachricht8", "album  "+album+"  "+albumid);
										größe = c.getString(3);
										// Bytes to MB text cut to at most five characters: 5 000
										// 000 bytes gives 4.76837158203125 and then " 4.768 MB".
										double size = (Double.parseDouble(größe)/1024/1024);
										größe = ""+size;
										größe = " "+größe.substring(0,Math.min(5, größe.length()))+" MB";
									}
								}
								catch(Exception e){}
								finally
								{
									c.close(); 
								}
							}
							catch(Exception e){}

							// Empty tags are replaced by the localized "unknown" texts, so
							// grouping by artist or album puts them together.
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
							// Matched by file name among this folder's rows; j keeps the matching
							// index for the UPDATE below.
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
								// Reassigning the escaped path is harmless for later files in this
								// loop, because escaping twice changes nothing: the result
								// contains no backslash or apostrophe to replace.
								VerzeichnisPfad = VerzeichnisPfad.replace("\\", ":").replace("'","*");
								// New rows start with 0 plays and Updated = 2, which puts them in
								// the title manager's "new" level.
								String Befehl = "insert into Dateien(Verzeichnis, Dateiname, Interpret, Titel, Album, AnzGehoert, Updated, Groesse, Album_ID) values('" + VerzeichnisPfad + "', '" + Dateiname_ohneApostrophe + "', '" + artist + "', '" + titel + "', '" + album + "', 0, 2, '" + größe + "', '" + albumid + "');";
								try{
									myDB.execSQL(Befehl);
								}
								catch(Exception e){}
							}
							else{
								// The first field of the matched row is the ID; the UPDATE
								// refreshes tags and size, sets Updated = 1 and keeps the play
								// count.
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

		/**
		 * Runs a query with optional bound parameters (none gives an empty array) and turns each
		 * row into its columns joined by '|', with ':' turned back into '\' and '*' into '\''; for
		 * example the row (5, "Rock*n", null) becomes "5|Rock'n|null". Null columns become the
		 * text "null".
		 */
		public String[] SQLRequest(String SQL, String... Parameter){
			List<String> list = new ArrayList<String>();
			// Varargs always pass an array, empty when no parameters are given.
			Cursor c = myDB.rawQuery(SQL, Parameter);
			try{
				while (c.moveToNext()) {
					try{
						String s = "";
						for(int j = 0; j < c.getColumnCount(); j++){
							// c.getString returns null for a NULL column, and string concatenation
							// writes it as "null".
							s = s + c.getString(j)+"|";
						}
						// Drops the trailing '|' added after the last column.
						s = s.substring(0, s.length()-1);
						// Undoes the storage escapes in every column of every row.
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
				// Any query failure is reported as an empty result.
				return new String[0];
			}
			finally{
				c.close();
			}
		}

	}

	public class Liste_View implements AdapterView.OnItemClickListener, View.OnTouchListener
	{
		
		/**
		 * Two grids alternate: showList always fills the grid that is not shown, so the flipper
		 * can animate from the old list to the new one.
		 */
		public int Child1_Index, Child2_Index, ChildAktuell_Index;
		public GridView gridView1, gridView2, gridViewAktuell;
		public ListenAdapter m_adapter;
		/**
		 * onItemClick ignores clicks while this is true; each ACTION_UP resets it, and only a
		 * swipe sets it again.
		 */
		public boolean touchFlippingAktiv = false;
		public float TouchDownPosition_X = 0;
		public float TouchDownPosition_Y = 0;
		
		
		/**
		 * Finds the flipper indices of the two list containers and makes this object the click,
		 * touch and context-menu handler of both grids.
		 */
		public Liste_View()
		{
			
			//Ermittle die Indizes von LinearLayout1 und LinearLayout2 im ViewFlipper
			LinearLayout l_LVLL1 = (LinearLayout)findViewById(R.id.liste_view_linearLayout1);
			// The same local is reused for the second container, whose index is taken just after.
			Child1_Index = vF.indexOfChild(l_LVLL1);
			l_LVLL1 = (LinearLayout)findViewById(R.id.liste_view_linearLayout2);
			Child2_Index = vF.indexOfChild(l_LVLL1);
			
			//Setze Gridviews
			gridView1 = (GridView) findViewById(R.id.liste_view_GridView1);
			gridView2 = (GridView) findViewById(R.id.liste_view_GridView2);
			// Starts on grid 1, so the first showList puts its list on grid 2.
			ChildAktuell_Index = Child1_Index;
			gridViewAktuell = gridView1;
			

			//Listener ist diese Klasse (Klicks und Wischgesten)
	        gridView1.setOnItemClickListener(this);
	        gridView2.setOnItemClickListener(this);
	        gridView1.setOnTouchListener(this);
	        gridView2.setOnTouchListener(this);
	        
	        
	        // Both grids get context menus; onCreateContextMenu accepts only the one currently
	        // shown.
	        registerForContextMenu(gridView1);
	        registerForContextMenu(gridView2);

		}
		
		/**
		 * Keeps the adapter for later refreshes and context-menu lookups, swaps to the other grid,
		 * sets columns and scroll position, and flips to it.
		 */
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

			
			// Setting the adapter on the hidden grid first means the new list is ready before the
			// flip starts.
			gridViewAktuell.setAdapter(listenAdapter);
			
			// Wenn im Albummanager und sich im ersten Schirm -> zeige das Cover in einem Grid an
			if(albumManager != null)
			{

				
				// Only album level 0 is a cover grid; any other list has one column.
				if(albumManager.aktiv && albumManager.VB.aktuellerIndex == 0)
				{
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
					// Selects two rows above the marked item so it does not sit at the top edge,
					// e.g. marked 10 selects row 8.
					gridViewAktuell.setSelection(listenAdapter.getMarkiertePosition()-2);
				}
			}
			else
			{
				gridViewAktuell.setSelection(listenAdapter.getMarkiertePosition()-2);
			}
			// The animations set by the caller play for this change of child.
			vF.setDisplayedChild(ChildAktuell_Index);
		}
		
		//Fertigt eine Anpassung für eine Arrayliste mit Listenitems an
		public ListenAdapter createAdapter(String[] Ordner, String[] Datei, String[] Album,String[] Interpret, String ListenansichtsModus, boolean SectionsActivated)
		{
			//Erstellt eine Arraylist mit Listenitems
			ArrayList<ListenItem> m_items = new ArrayList<ListenItem>();
			// Items are added in a fixed order, folders, albums, artists, then files, whatever the
			// argument order; each string is one SQLRequest row split on '|'.
			String[] temp;
			
			// Folder rows "path|N Songs" become items with ID -1 and the count text as second
			// line.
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
					// Album rows "Album|Count|Album_ID"; an ID of "null" (text from SQLRequest)
					// means no cover, and a row without a third field also keeps null.
					temp = Splitter.split(Album[i]);
					
					String AlbumArtDirectory = null;
					try
					{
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

			// File rows are told apart by field count; each creates a song item with the row's
			// numeric ID.
			if(Datei.length != 0)
			{
				for (int i = 0; i < Datei.length; i++) 
				{
					temp = Splitter.split(Datei[i]);
					
					
					// Three fields "ID|Titel|Interpret": named by title, artist as second line.
					if(temp.length == 3)
					{
						ListenItem o1 = new ListenItem(Integer.valueOf(temp[0]), ThemeManager.mp3, temp[1], temp[2]);
						m_items.add(o1);
					}
					else if(temp.length == 4)
					{
						// Four fields "ID|Dateiname|Interpret|Titel" from search and file-name
						// lists: named by file name, second line "Titel - Interpret".
						ListenItem o1 = new ListenItem(Integer.valueOf(temp[0]), ThemeManager.mp3, temp[1], temp[3] + " - " + temp[2]);
						m_items.add(o1);
					}
					else
					{
						// Any other count is the five-field most-played row
						// "ID|Titel|Interpret|AnzGehoert|Dateiname": named by title, second line
						// like "7x >> Artist".
						ListenItem o1 = new ListenItem(Integer.valueOf(temp[0]), ThemeManager.mp3, temp[1],  temp[3] + "x >> " + temp[2]);
						m_items.add(o1);
					}
				}
			}

			// Every adapter uses the theme's row layout id; getView chooses the actual layout by
			// ListenansichtsModus.
			return new ListenAdapter(getApplicationContext(), ThemeManager.layout_listview_row, m_items, ListenansichtsModus, SectionsActivated);
		}
		
		//Erzeuge den derzeitig angezeigten, angewählten View neu
		public void RefreshGridView()
		{


			// Setting the adapter again redraws the mark colors; the saved state restores the
			// scroll position that setAdapter would reset.
			Parcelable state = gridViewAktuell.onSaveInstanceState();
			
			gridViewAktuell.setAdapter(m_adapter);
			gridViewAktuell.onRestoreInstanceState(state);
		}

		//Handelt auf Klick: spielt eine Datei ab oder öffnet die nächste Liste
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
		{

			// Clicks that end a swipe are ignored, but the view state is still saved below.
			if(!touchFlippingAktiv)
			{
				m_adapter.markiereItem(position);
			
				// A song starts playback with this adapter's track list; the item was marked just
				// before, which getTracklist uses on its first call.
				if(m_adapter.ItemIsMP3(position))
				{
					myMp3Player.startPlayer(m_adapter.getTracklist(position));
				}
				else
				{
					// Entering a deeper level slides in from the right.
					vF.setInAnimation(AnimationHelper.inFromRightAnimation());
					vF.setOutAnimation(AnimationHelper.outToLeftAnimation());
					
					// Only album, artist and folder lists open deeper levels; title lists hold
					// only songs and a playlist entry opens nothing.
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
			// Saves the active manager's marks and row 5 after every click.
			savedDirectoriesManager.saveOnlyCurrentDirectory();
		}


		/**
		 * A swipe needs more than 125 px of horizontal travel, more than its vertical travel:
		 * right goes to the previous level, left to the next. Down at x = 300 and up at x = 100
		 * gives xmove = -200 and moves to the next level.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only DOWN and UP matter; intermediate moves are ignored.
			switch(event.getAction())
			{
			
			case MotionEvent.ACTION_DOWN:
				TouchDownPosition_X = event.getX();
				TouchDownPosition_Y = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				// Cleared on each UP, so one swipe suppresses at most the click that ends it.
				touchFlippingAktiv = false;
				float TouchUpPosition_X = event.getX();
				float TouchUpPosition_Y = event.getY();
				
				// Positive xmove is a swipe to the right.
				float xmove = TouchUpPosition_X - TouchDownPosition_X;
				float ymove = TouchUpPosition_Y - TouchDownPosition_Y;
				
				// Waagrechte Wischgeste blättert zur vorherigen bzw. nächsten Ansicht
				if(Math.abs(xmove) > 125 && Math.abs(xmove) > Math.abs(ymove))
				{
					// Set before moving, so the click that ends this touch is skipped.
					touchFlippingAktiv = true;
					// Right swipe goes back a level, left swipe forward.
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
			// false lets the grid handle the same event, so scrolling and clicks keep working.
			return false;
		}
	}
	

	



	
	/**
	 * List adapter over ListenItems that also remembers which item is marked, builds the player's
	 * track list from its songs, and renders rows or album covers.
	 */
	private class ListenAdapter extends ArrayAdapter<ListenItem> {

		public ArrayList<ListenItem> items;
		public String ListenansichtsModus;
		/**
		 * Built on the first getTracklist call and reused, so the player keeps the same track list
		 * object for this adapter.
		 */
		public Tracklist tracklist = null;
		

		/**
		 * The Sections flag is accepted but not stored.
		 */
		public ListenAdapter(Context context, int textViewResourceId, ArrayList<ListenItem> items, String ListenansichtsModus, boolean Sections) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.ListenansichtsModus = ListenansichtsModus;

		}
		
		/**
		 * First call: collects every song item in list order with its path from the database and
		 * uses the marked item as start index, so callers mark the item before calling. Later
		 * calls only move the current index to the clicked song's ID.
		 */
		public Tracklist getTracklist(int position)
		{
			if(tracklist == null)
			{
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
							// Path from "Verzeichnis|Dateiname", e.g. "/sd/m|a.mp3" to
							// "/sd/m/a.mp3"; songs whose row is missing are skipped.
							Pfad.add(verzeichnis[0].replace("|", "/"));
						}
						
						// The index counts only songs found: with A, B, C, B marked and A missing,
						// the list is [B, C] and SongIndex 0.
						if(getItem(i).markiert)
							SongIndex = Pfad.size()-1;
					}
				}
				tracklist = new Tracklist(this, ID.toArray(new Integer[0]), Pfad.toArray(new String[0]), SongIndex);
			}
			else
			{
				// If the ID is not in the list, the current index stays as it was.
				for(int i=0; i<tracklist.IDs.length; i++)
				{
					if(getItem(position).ID == tracklist.IDs[i])
					{
						tracklist.aktuellerSong_Index = i;
						break;
					}
				}
				
			}

			return tracklist;
		}
		
		
		/**
		 * Returns 0 when no item has the ID, the same as the first position.
		 */
		public int getItemPosition(int ID)
		{
			for(int i=0; i < this.getCount(); i++)
			{
				if(getItem(i).ID == ID)
					return i;
			}
			
			return 0;
		}
		
		/**
		 * Falls back to the first item when the ID is not found; throws if the list is empty.
		 */
		public ListenItem getItemMitID(int ID)
		{
			for(int i=0; i < this.getCount(); i++)
				if(getItem(i).ID == ID)
					return getItem(i);
			return getItem(0);
		}
		
		/**
		 * Leaves every mark unchanged if no item has the ID.
		 */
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

		/**
		 * Folder, album and artist rows carry ID -1.
		 */
		public boolean ItemIsMP3(int position)
		{
			return items.get(position).ID != -1;
		}
		
		/**
		 * The kind comes from the icon resource: the album icon gives "Album", folder "Ordner",
		 * mp3 "Datei", anything else "Interpret".
		 */
		public String getDateiArt(int position)
		{
			return items.get(position).Drawable_Ressource == ThemeManager.album ? "Album" : items.get(position).Drawable_Ressource == ThemeManager.ordner ? "Ordner" : items.get(position).Drawable_Ressource == ThemeManager.mp3 ? "Datei" : "Interpret";
		}

		
		
		public String getDateiname(int position) {
			return items.get(position).Dateiname;
		}

		/**
		 * Marks the given position and clears all others; a position outside the list leaves
		 * nothing marked.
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
		 * Returns 0 when nothing is marked, so saved state stores 0 for such levels.
		 */
		public int getMarkiertePosition() {
			for(int i = 0; i < this.getCount(); i++)
				if(items.get(i).markiert)
					return i;
			return 0;
		}

		/**
		 * Reuses convertView when given, otherwise inflates the row layout in "Listenmodus" and
		 * the album-cover layout in any other mode; then fills icon, texts and mark colors.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A view is inflated only when there is nothing to recycle.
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
				
				// A cover is used when the background loader already has it; until then, or
				// without art, the theme's album icon shows.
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
				
				// Cover cells get a text band colored by mark state and a height tied to screen
				// width.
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
					
					// Portrait cells are half the width high, landscape 0.3 of it: on a 480 px
					// wide portrait screen that is 240 px.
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

	//Tracklist Facilities--------------------------------------------------------------------------
	//Eine Trackliste hält die Songs, die der MP3Player selbständig durchspielt, Zufallswiedergabe etc.
	public class Tracklist{
		/**
		 * The adapter is kept so the player can mark the playing song and read its texts.
		 */
		public ListenAdapter Adapter;
		public Integer[] IDs;	
		public String[] Pfad;
		/**
		 * May leave the range after nextSong or previousSong; startPlayer wraps it back to 0
		 * before use.
		 */
		private int aktuellerSong_Index;
		
		public Tracklist(ListenAdapter Adapter, Integer[] IDs, String[] Pfad, int aktuellerSong_Index){
			this.Adapter = Adapter;
			this.IDs = IDs;
			this.Pfad = Pfad;
			this.aktuellerSong_Index = aktuellerSong_Index;
		}
	}
	

	//Unterklasse für MP3Player-Handling, in eigenem Thread
	public class MP3Player extends Thread implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener{
		/**
		 * The list the player steps through; set on each startPlayer call.
		 */
		public Tracklist myTracklist;
		
		public MediaPlayer mediaplayer;
		public SeekBar seekBar_SongFortschritt;
		public TextView tv_SongFortschritt;
		public TextView tv_SongLaenge;
		public Timer meinTimer;
		public TimerTask meinTimerTask;
		
		/**
		 * Reentry flag: PlayPause, nextSong and previousSong do nothing while one of them is
		 * running, e.g. a shake gesture arriving during a song change.
		 */
		public boolean istBeschäftigt = false;
		/**
		 * -1 until the first song starts; used for play counts, the notification and the share
		 * lookups.
		 */
		public int currentPlayingSongID = -1;
		/**
		 * Set by onCompletion so that stopPlayer counts a song that ended even if its position no
		 * longer reads past half.
		 */
		public boolean SongKomplettGehoert = false;
		
		/**
		 * User setting from the menu; next and previous then set the one-shot flag below.
		 */
		public boolean ZufallsWiedergabe = false;
		/**
		 * One-shot: set by nextSong or previousSong when shuffling and cleared by startPlayer, so
		 * a tapped list item plays that exact item even while shuffling.
		 */
		public boolean macheZufallsAuswahl = false;
		public Random zufall = new Random();
		/**
		 * Permutation of track indices; rebuilt when its length differs from the track list's.
		 */
		public int[] ZufallsTrackReihenfolge = new int[0];
		
		/**
		 * When true, each nextSong counts down sleeptimerAnzNochSpielen and stops playback once it
		 * is 0.
		 */
		public boolean sleeptimerAktiv = false;
		public int sleeptimerAnzNochSpielen = 0;

		/**
		 * Tracks Play and Pause calls; the phone listener and lockscreen reply read it.
		 */
		public boolean isPlaying = false;
		
		/**
		 * Runs once on the new thread: finds the seek bar and time texts and prepares the progress
		 * task, which startPlayer schedules.
		 */
		public void run(){
			//SeekBar Setup
			seekBar_SongFortschritt = (SeekBar) findViewById(R.id.seekBar_SongFortschritt);
			seekBar_SongFortschritt.setOnSeekBarChangeListener(this);
			seekBar_SongFortschritt.setEnabled(false);
			tv_SongFortschritt = (TextView) findViewById(R.id.tv_SongFortschritt);
			tv_SongLaenge = (TextView) findViewById(R.id.tv_SongLaenge);
			meinTimer = new Timer();
			// Copies the playback position into the seek bar once per second after scheduling;
			// errors, e.g. with no player, are ignored.
			meinTimerTask = new TimerTask() {
				@Override
				public void run(){
					try{seekBar_SongFortschritt.setProgress(mediaplayer.getCurrentPosition());}
					catch(Exception e){}
				}
			};
		}
		
		//Startet/Stoppt den Player--------------------------------------------------------------------
		private void Play(){
			// Starts or resumes and shows the pause symbol.
			mediaplayer.start();
			btn_PlayPause.setBackgroundResource(ThemeManager.layout_pauseselector);
			isPlaying = true;
		}
		/**
		 * Pauses and shows the play symbol; Pause is also used by the phone listener, the headset
		 * unplug and seeking.
		 */
		public void Pause(){
			mediaplayer.pause();
			btn_PlayPause.setBackgroundResource(ThemeManager.layout_playselector);
			isPlaying = false;
		}
		/**
		 * Counts a play when more than half was heard or the song completed, then stops and
		 * releases the player and shows the play symbol; all errors are swallowed.
		 */
		public void stopPlayer(){
			try{
				if(mediaplayer != null){					
					//Entscheide, ob der Song überhaupt kommuliert werden soll
					double SongPosition = mediaplayer.getCurrentPosition();
					// Position 0 means nothing was played, so nothing is counted.
					if(SongPosition > 0){
						double SongLaenge = mediaplayer.getDuration();
						boolean halfSongListened = false;
						// A 100 s song stopped at 51 s counts; stopped at exactly 50 s it does
						// not, since 0.5 is not above 0.5.
						if(SongPosition/SongLaenge > 0.5){halfSongListened = true;}
						if(halfSongListened | SongKomplettGehoert){
							SongKomplettGehoert = false;
							DB.myDB.execSQL("update Dateien set AnzGehoert = (AnzGehoert + 1) where ID = " + currentPlayingSongID + ";");
						}
					}
					
					// After release the object cannot be reused, so startPlayer always creates a
					// new one.
					mediaplayer.stop();
	    			mediaplayer.release();
	    			mediaplayer = null;
	    		}
				
	    		btn_PlayPause.setBackgroundResource(ThemeManager.layout_playselector);
	    		isPlaying = false;
			}catch(Exception e){}
		}
		/**
		 * Stores the list, stops and counts the previous song, creates a new MediaPlayer, enables
		 * controls on first use, wraps the index, plays the chosen file, and updates mark,
		 * notification, seek bar, timer and saved song info.
		 */
		public void startPlayer(Tracklist tracklist){
			try{
				myTracklist = tracklist;
				
				// Must run before the new MediaPlayer is assigned, because stopPlayer releases
				// whatever mediaplayer holds.
				stopPlayer();
				mediaplayer = new MediaPlayer();
				mediaplayer.setOnCompletionListener(this);
				
				//Normales MP3-Player Handling
				if(!btn_PlayPause.isEnabled()){
		    		// Controls are enabled once and stay enabled, except when the sleep timer
		    		// stops playback.
		    		btn_vor.setEnabled(true);
		    		btn_zurueck.setEnabled(true);
		    		btn_PlayPause.setEnabled(true);
		    		seekBar_SongFortschritt.setEnabled(true);
				}
				
				try{
					// An empty list leaves the new player idle.
					if(myTracklist.Pfad.length > 0){
						// Wraps out-of-range indices to the first song: with 5 tracks, 5 becomes 0
						// and -1 becomes 0.
						if(myTracklist.aktuellerSong_Index >= myTracklist.Pfad.length){myTracklist.aktuellerSong_Index = 0;}
						else if(myTracklist.aktuellerSong_Index < 0){myTracklist.aktuellerSong_Index = 0;}
						
						// Shuffle maps the list index through the permutation, so stepping 0, 1, 2
						// plays e.g. tracks 2, 0, 1.
						if(macheZufallsAuswahl){
				    		Log.v("nachricht","asdf");
				    		// A changed list length means a new list, so a new permutation is
				    		// drawn.
				    		if(myTracklist.Pfad.length != ZufallsTrackReihenfolge.length){erstelleZufallsReihenfolge();}
				    		// The played ID comes from the mapped index, so the marked item is the
				    		// song actually playing.
				    		int index = ZufallsTrackReihenfolge[myTracklist.aktuellerSong_Index];
				    		Log.v("nachricht",index + "    " + myTracklist.aktuellerSong_Index);
				    		mediaplayer.setDataSource(myTracklist.Pfad[index]);
				    		mediaplayer.prepare();
							mediaplayer.start();
							currentPlayingSongID = myTracklist.IDs[index];
							
				    		// Marks the playing song in its list so the next refresh highlights
				    		// it.
				    		myTracklist.Adapter.markiereItemMitID(currentPlayingSongID);
							macheZufallsAuswahl = false;
				    	}else{
		    	    		mediaplayer.setDataSource(myTracklist.Pfad[myTracklist.aktuellerSong_Index]);
		    	    		mediaplayer.prepare();
		    				mediaplayer.start();
		    				currentPlayingSongID = myTracklist.IDs[myTracklist.aktuellerSong_Index];
		    				
		    				myTracklist.Adapter.markiereItemMitID(currentPlayingSongID);
				    	}
						
						isPlaying = true;
						
		    			// Name and tags of the playing item feed the notification and the saved
		    			// song info.
		    			String Dateiname = myTracklist.Adapter.getItemMitID(currentPlayingSongID).Dateiname;
		    			String Dateizusatzinfo = myTracklist.Adapter.getItemMitID(currentPlayingSongID).Tags;
		    			try{
		    				//Zeige Album Art, wenn vorhanden, auf der Notification Bar
		    				notifyUser(ThemeManager.icon, Dateiname, Dateizusatzinfo ,Dateiname, albumArtManager.getPathForSong("" + myTracklist.Adapter.getItemMitID(currentPlayingSongID).ID));
		    			}catch(Exception e){
		    				//Zeige Pic "icon" auf der Notification Bar
		    				notifyUser(ThemeManager.icon, Dateiname, Dateizusatzinfo ,Dateiname, "");
		    			}
		    			// Redraws the visible list so the new mark shows.
		    			liste_View.RefreshGridView();
						
						// The seek bar range is the duration in ms, so progress and getZeit share
						// one unit.
						seekBar_SongFortschritt.setMax(mediaplayer.getDuration());
						seekBar_SongFortschritt.setProgress(0);
						tv_SongLaenge.setText(getZeit(mediaplayer.getDuration()));
						
						// A TimerTask can be scheduled only once; from the second song on this
						// throws IllegalStateException, which is ignored while the first schedule
						// keeps updating.
						try{meinTimer.schedule(meinTimerTask, 0, 1000);}
						catch(Exception e){}
						btn_PlayPause.setBackgroundResource(ThemeManager.layout_pauseselector);
						//save current playing Songinfos
						savedDirectoriesManager.saveCurrentPlayingSongInfos(currentPlayingSongID + "|" + Dateiname + "|" + Dateizusatzinfo);
					}
				}catch (IllegalStateException e) {}catch (IOException e){}
			}catch(Exception e){}
		}
		//Zufallswiedergabe----------------------------------------------------------------------------
		public void erstelleZufallsReihenfolge(){
	    	// Builds a random permutation by drawing indices until an unused one comes up, e.g. 3
	    	// tracks may give {2, 0, 1}; the last slots need many draws on long lists.
	    	if(myTracklist.Pfad.length > 0){
	    		int anzahl = myTracklist.Pfad.length;
	    		ZufallsTrackReihenfolge = new int[anzahl];
	    		for(int i = 0; i < anzahl; i++){
	    			boolean bereitsInTracklist = false;
	    			int temp_index;
	    			// Redraws until the index is not in slots 0 to i-1.
	    			do{
	    				bereitsInTracklist = false;
	        			temp_index = zufall.nextInt(anzahl);
	        			for(int j = 0; j < i; j++){
	        				if(ZufallsTrackReihenfolge[j] == temp_index){
	        					bereitsInTracklist = true;
	        					break;
	        				}
	        			}
	    			}while(bereitsInTracklist);
	    			ZufallsTrackReihenfolge[i] = temp_index;
	    		}
	    	}else{
	    		ZufallsTrackReihenfolge = new int[0];
	    	}
	    }
		//Funktionen less Code-Duplizierung------------------------------------------------------------
		public void PlayPause(){
			// Ignored while another player action is running.
			if(!istBeschäftigt){
				istBeschäftigt = true;
				
		    	// Decided by the MediaPlayer's own state, and a "pause" or "play" broadcast goes
		    	// out before the state changes.
		    	if(mediaplayer.isPlaying()){
		    		//Sende Broadcast, damit andere Player ebenfalls pausiert werden
					Intent myintent = new Intent();
					myintent.setAction("pause");
					sendBroadcast(myintent);
					//Pausiere den Player
					Pause();
		    	}else{
		    		//Sende Broadcast, dass wieder abgespielt wird
					Intent myintent = new Intent();
					myintent.setAction("play");
					sendBroadcast(myintent);
					//Starte den Player
					Play();
		    	}
		    	
		    	// Cleared so the next action is accepted.
		    	istBeschäftigt = false;
	    	}
		}
	    /**
	     * Sleep timer: at 0 stop and tell the user, otherwise count down; then advance the index,
	     * request a shuffled pick if enabled, and start the next song.
	     */
	    public void nextSong(){
	    	if(myTracklist != null){
	    		if(!istBeschäftigt){
	    			istBeschäftigt = true;
	    			
	    			// false means the sleep timer stopped playback, so no next song starts.
	    			boolean weiter = true;
	    			//Beende bei aktivem Sleeptimer oder gehe einen Song weiter
	    			if(sleeptimerAktiv){
	    				// Checked before decrementing, so a count of N lets N more songs start.
	    				if(sleeptimerAnzNochSpielen == 0){
	    					stopPlayer();
	    					//Ohne Player gibt es nichts zu pausieren oder zu spulen, bis ein Song startet
	    					btn_PlayPause.setEnabled(false);
	    					seekBar_SongFortschritt.setEnabled(false);
	    					sleeptimerAktiv = false;
	    					weiter = false;
	    					
	    					//informiere User
	    					AlertDialog.Builder alert = new AlertDialog.Builder(myDialog.getContext());
	    					alert.setTitle(getString(R.string.Sleeptimer));
	    					alert.setMessage(getString(R.string.Die_gewuenschte_Songanzahl_wurde_erreicht_Der_Sleeptimer_hat_den_Player_gestoppt));
	    					alert.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener(){
	    						public void onClick(DialogInterface dialog, int whichButton){}
	    					});
	    					alert.show();
	    				}else{sleeptimerAnzNochSpielen--;}
	    			}
	    			
	    			if(weiter){
	    				if(myTracklist.Pfad.length > 0){
			    			// The index may pass the end; startPlayer wraps it to 0.
			    			myTracklist.aktuellerSong_Index++;
			    			
					    	if(ZufallsWiedergabe){macheZufallsAuswahl = true;}
					    	
				        	startPlayer(myTracklist);
			        	}
	    			}
		    		istBeschäftigt = false;	
	    		}	
	    	}
	    }
	    /**
	     * Steps the index back one, wraps through startPlayer, and honours shuffle the same way as
	     * nextSong.
	     */
	    public void previousSong(){
	    	if(myTracklist != null){
	    		if(!istBeschäftigt){
		    		istBeschäftigt = true;
		    		
		    		if(myTracklist.Pfad.length > 0){
						// From index 0 this becomes -1, which startPlayer turns into 0.
						myTracklist.aktuellerSong_Index--;
	    		
	    				if(ZufallsWiedergabe){macheZufallsAuswahl = true;}

	    				startPlayer(myTracklist);
	    			}
	        		istBeschäftigt = false;
	    		}
	    	}
	    }
	    //Seekbar zeitlich
	    public String getZeit(int Milliseconds){
	    	//0:00:00 oder 0:00
	    	//h:mm:ss oder m:ss
	    	String Zeit;
	    	// Formats milliseconds as m:ss or h:mm:ss: 65 000 gives "1:05", 5 000 gives "0:05",
	    	// and 3 725 000 gives 62 min 5 s, then "1:02:05".
	    	int Sekunden = (int)(Milliseconds * 0.001);
	    	
	    	if(Sekunden >= 60){
	    		int Minuten = Sekunden / 60;
	    		Sekunden = Sekunden % 60;
	    		if(Minuten >= 60){
	    			int Stunden = Minuten / 60;
	    			Minuten = Minuten % 60;
	    			if(Sekunden > 9){Zeit = Integer.toString(Minuten) + ":" + Integer.toString(Sekunden);}
	    			else{Zeit = Integer.toString(Minuten) + ":0" + Integer.toString(Sekunden);}
	    			if(Minuten > 9){Zeit = Integer.toString(Stunden) + ":" + Zeit;}
	    			else{Zeit = Integer.toString(Stunden) + ":0" + Zeit;}
	    		}else{
	    			if(Sekunden > 9){Zeit = Integer.toString(Minuten) + ":" + Integer.toString(Sekunden);}
	    			else{Zeit = Integer.toString(Minuten) + ":0" + Integer.toString(Sekunden);}
	    		}
	    	}else{
	    		if(Sekunden > 9){Zeit = "0:" + Integer.toString(Sekunden);}
	    		else{Zeit = "0:0" + Integer.toString(Sekunden);}
	    	}
	    	return Zeit;
	    }
	    //Seekbar
	    public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2){
	    	// Updates the elapsed-time text whether the change comes from the timer or from
	    	// dragging.
	    	tv_SongFortschritt.setText(getZeit(seekBar_SongFortschritt.getProgress()));
	    }
		/**
		 * Playback pauses while the thumb is dragged.
		 */
		public void onStartTrackingTouch(SeekBar seekBar){
			Pause();
		}
		/**
		 * Seeks to the released position in ms, then resumes.
		 */
		public void onStopTrackingTouch(SeekBar seekBar){
			mediaplayer.seekTo(seekBar_SongFortschritt.getProgress());
			Play();
		}
		//Next Song
		public void onCompletion(MediaPlayer arg0){
			//(Speichere Song, damit er als gehört gelten kann)
			SongKomplettGehoert = true;
			//Starte nächsten Song
			nextSong();
		}
	}
	
	
	//Verwaltung-----------------------------------------------------------------------------------
	//Klasse, die die Menübar ein-/ausblendet und den Button an die Bildschirmbreite anpasst
	public class MenüBarManager{
		/**
		 * Layout parameters, rebuilt on each call and applied to the bar or the button.
		 */
		public LinearLayout.LayoutParams lp;
		/**
		 * Current bar height; the button's top margin equals it, so the button sits just below the
		 * bar.
		 */
		public int MenüBarHöhe;
		public int Bildschirmbreite;
		public int Buttonhöhe;
		public int Buttonbreite;
		public int xPosition;
		
		/**
		 * Button size from density: 30 * scale high and three times as wide, e.g. 45 x 135 px at
		 * scale 1.5.
		 */
		public MenüBarManager(){
			this.Bildschirmbreite = getWindowManager().getDefaultDisplay().getWidth();
			// Rounded to whole pixels.
			Buttonhöhe = Math.round(30 * scale);
			Buttonbreite = Buttonhöhe * 3;
		}
		/**
		 * After a rotation, places the button at the right edge under the bar.
		 */
		public void refreshBildschirmbreite(){
			Bildschirmbreite = getWindowManager().getDefaultDisplay().getWidth();
			
			// The left margin right-aligns the button, e.g. 480 - 135 = 345 px.
			int x = Bildschirmbreite - Buttonbreite;
			lp = new LinearLayout.LayoutParams(Buttonbreite, Buttonhöhe);
			lp.setMargins(x, MenüBarHöhe, 0, 0);
			btn_Menue_AusEinblenden.setLayoutParams(lp);
		}
		/**
		 * Closes an open bar (height 0) or opens a closed one (four rows of 30 * scale), switches
		 * the button icon, then moves the button below the bar.
		 */
		public void refreshMenüBar(){
			//Blende Menübar EIN/AUS
			if(linLayout_MenueBar.getHeight() > 0){
				// An open bar is collapsed to zero height.
				MenüBarHöhe = 0;
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MenüBarHöhe);
				btn_Menue_AusEinblenden.setBackgroundResource(ThemeManager.einblenden);
			}else{
				// Opening height is 4 x 30 * scale, e.g. 180 px at scale 1.5.
				MenüBarHöhe = Math.round(4 * 30 * scale);
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MenüBarHöhe);
				btn_Menue_AusEinblenden.setBackgroundResource(ThemeManager.ausblenden);
			}
			
			linLayout_MenueBar.setLayoutParams(lp);
			
			int x = Bildschirmbreite - Buttonbreite;
			lp = new LinearLayout.LayoutParams(Buttonbreite, Buttonhöhe);
			lp.setMargins(x, MenüBarHöhe, 0, 0);
			btn_Menue_AusEinblenden.setLayoutParams(lp);
		}
	}

	//Nachrichten-Empfänger, kann zB vom LockScreen Nachrichten erhalten
	public class PersonalBroadcastReceiver extends BroadcastReceiver{
		/**
		 * Created on the first phone-state intent; TelephonyManager then reports call states to it
		 * directly.
		 */
		PersonalPhoneStateListener phoneListener;
		/**
		 * Dispatches on the action: lockscreen commands, screen on and off, headset unplug, and
		 * otherwise phone state.
		 */
		public void onReceive(Context context, Intent intent){
			String intentAction = intent.getAction();
			
			//Wenn ein LockscreenMessage ankommt
			if(intentAction.equals("LockscreenMessage")){
				// "Nachricht" selects the command; the player commands go through the same onClick
				// as the buttons and only while the button is enabled.
				String Nachricht = intent.getExtras().getString("Nachricht");
				// Disabled buttons before the first song keep lockscreen commands from calling a
				// player with no track list.
				if(Nachricht.equals("zurueck")){if(btn_zurueck.isEnabled()){onClick(btn_zurueck);}}
				else if(Nachricht.equals("PlayPause")){if(btn_PlayPause.isEnabled()){onClick(btn_PlayPause);}}
				else if(Nachricht.equals("vor")){if(btn_vor.isEnabled()){onClick(btn_vor);}}
				//Sende zurück, was für ein Song gerade abgespielt wird
				else if(Nachricht.equals("NeedActualSongInfo")){
					//Song-Infos einholen, ansonsten wird angezeigt, dass kein Song abgespielt wird
					String Text_Top, Text_Bottom;
					// Reply data; any failure, such as no song loaded yet, falls back to "No Song
					// loaded" and ID -1.
					long ID;
					String isPlaying = "false";
					try{
						Text_Top = myMp3Player.myTracklist.Adapter.getItemMitID(myMp3Player.currentPlayingSongID).Dateiname;
						Text_Bottom = myMp3Player.myTracklist.Adapter.getItemMitID(myMp3Player.currentPlayingSongID).Tags;
						ID = myMp3Player.myTracklist.Adapter.getItemMitID(myMp3Player.currentPlayingSongID).ID;
						isPlaying = "" + myMp3Player.isPlaying;
					}catch(Exception e){
						// With ID -1 no song matches, so the cover path sent below is null.
						Text_Top = "No Song loaded";
						Text_Bottom = "";
						ID = -1;
					}
					
					//SendeAntwort an LockScreen
					Intent myintent = new Intent();
					myintent.setAction("SongChanged");
					myintent.putExtra("Text_Top", Text_Top);
					myintent.putExtra("Text_Bottom", Text_Bottom);
					myintent.putExtra("isPlaying", isPlaying);
					// Replies with the same "SongChanged" action notifyUser sends.
					myintent.putExtra("AlbumArt", albumArtManager.getPathForSong("" + ID));
					sendBroadcast(myintent);
				}
			}else if(intentAction.equals(android.content.Intent.ACTION_SCREEN_OFF)){
				// Stops sensor delivery while the screen is off.
				myPersonalSensorManager.deaktiviere();
			}else if(intentAction.equals(android.content.Intent.ACTION_SCREEN_ON)){
				myPersonalSensorManager.aktiviere();
			}else if(intentAction.equals("android.intent.action.HEADSET_PLUG")){
				// The headset intent's "state" extra is 0 on unplug, so playback pauses instead of
				// continuing through the speaker.
				if(intent.getExtras().getInt("state") == 0){
					try{myMp3Player.Pause();}catch(Exception e){}
				}
			}else if(phoneListener == null){
				try{
					// The first other action (the phone state) registers the one phone state listener.
					phoneListener = new PersonalPhoneStateListener();
		
					// Get the telephony manager
					TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
					// Start listening for PhoneState changes
					telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
				}catch(Exception e){Log.v("nachricht5","ServiceReceiver() e = " + e);}
			}
		}
	}

    /**
     * Playlist levels: one breadcrumb level per playlist, built from the app's Playlists table;
     * the methods lower down write the media store's playlists through the ContentResolver
     * instead.
     */
    public class PlaylistManager extends OrderManager{
        ContentResolver resolver;

        /**
         * Playlist names in sorted order; index i is breadcrumb level i.
         */
        String[] PlaylistName;

        /**
         * Loads every playlist as its own level, all kept (the first builds the bar, the rest are
         * appended), or one empty placeholder level when none exist; then restores one mark per
         * level from row 4.
         */
        public PlaylistManager() {
            resolver = getContentResolver();


            String SQL = "SELECT Name, Count(*) FROM Playlists GROUP BY Name ORDER BY UPPER(Name);";
            // Rows are "Name|Count"; only the name part is kept below.
            PlaylistName = DB.SQLRequest(SQL);

            if(PlaylistName.length > 0) {
                for(int i = 0; i < PlaylistName.length; i++) {
                    PlaylistName[i] = Splitter.split(PlaylistName[i])[0];
                    Log.v("nachricht3", "playlist " + PlaylistName[i] + " gefunden");
                    // Apostrophes in the name are doubled for the SQL string; the join keeps only
                    // songs still in Dateien.
                    SQL = "SELECT ID, Titel, Interpret FROM Dateien, Playlists WHERE Name = '" + PlaylistName[i].replace("'", "''") + "' AND SongID = ID;";
                    String[] dateien = DB.SQLRequest(SQL);
                    for(int j = 0; j < dateien.length; j++) {
                        Log.v("nachricht3", dateien[j]);
                    }

                    // Each playlist gets its own adapter with title and artist rows.
                    ListenAdapter eAdapter = liste_View.createAdapter(new String[0], dateien, new String[0], new String[0], "Listenmodus", false);

                    // The first playlist creates the bar; its title button is the playlist name.
                    if(i == 0) {
                        VB = new VerzeichnisBar("   ", PlaylistName[i], eAdapter, " ", "PlaylistManager");
                    } else {
                        // Appended in order, so level i holds playlist i.
                        VB.addElement(PlaylistName[i], eAdapter, true);
                    }
                }
            } else {
                // The empty list shows nothing and the bar's title reports that no playlists
                // exist.
                ListenAdapter eAdapter = liste_View.createAdapter(new String[0], new String[0], new String[0], new String[0], "Listenmodus", false);

                VB = new VerzeichnisBar("   ", getString(R.string.keine_Playlists_vorhanden), eAdapter, " ", "PlaylistManager");
            }

            // Row 4 gives one mark per level, e.g. "0|3" marks item 3 in the second playlist; a
            // parse error or a missing level stops the restore.
            if(savedDirectoriesManager.SavedDirectories.length > 0) {
                Log.v("nachricht6", "ruf directories ab");
                try {
                    String[] directories = Splitter.split(savedDirectoriesManager.SavedDirectories[4]);

                    for(int i = 0; i < directories.length; i++) {
                        Log.v("nachricht6", "foldermanager: markiere "+directories[i]);
                        // Uses the level by loop index, because every playlist is its own level.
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
         * Returns 0 when the name is not found, the same as the first playlist.
         */
        public int getPlaylistIndex(String Name) {
            for(int i = 0; i < PlaylistName.length; i++) {
                if(PlaylistName[i].equals(Name)) {
                    return i;
                }
            }
            return 0;
        }

        /**
         * Rebuilds the list of one playlist and replaces its level in place; with show set it is
         * displayed. Errors, such as an out-of-range index, are ignored.
         */
        public void aktualisierePlaylist(int index, boolean show) {
            try {
                int index_temp = VB.aktuellerIndex;
                // addElement increments first, so index - 1 makes it work on level index itself.
                VB.aktuellerIndex = index-1;
                vF.setInAnimation(AnimationHelper.inFromTopAnimation());
                vF.setOutAnimation(AnimationHelper.outToTopAnimation());
                String SQL = "SELECT ID, Titel, Interpret FROM Dateien, Playlists WHERE Name = '" + PlaylistName[index].replace("'", "''") + "' AND SongID = ID;";
                String[] dateien = DB.SQLRequest(SQL);
                ListenAdapter eAdapter = liste_View.createAdapter(new String[0], dateien, new String[0], new String[0], "Listenmodus", false);
                // false replaces only that level; later levels stay.
                VB.addElement(PlaylistName[index], eAdapter, false);
                // The former current level is restored after the replacement.
                VB.aktuellerIndex = index_temp;
                if(show)
                    VB.bringBarAndAdapterToFront();
            } catch (Exception e) {

            }
        }

        /**
         * Removes the media store row whose DATA column equals the path; the file is not touched
         * here.
         */
        public void deleteTrack(String localPath) {
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(localPath);
            getContentResolver().delete(uri, AudioColumns.DATA + "=?", new String[] {localPath});
        }

        /**
         * Returns the first column of the first row, or -1 for an empty cursor; closes the cursor.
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
            // Looks up the media store playlist by exact name.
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
            // Creates the media store playlist when missing, then appends one member per path.
            int p_id = idForplaylist(playlistName);
            Uri uri;
            // -1 means no playlist of that name exists yet.
            if (p_id == -1) {
                ContentValues values = new ContentValues(1);
                values.put(Playlists.NAME, playlistName);
                uri = resolver.insert(Playlists.EXTERNAL_CONTENT_URI, values);
                // The ID is queried again after the insert, and the members URI is built from it.
                p_id = idForplaylist(playlistName);
                uri = Playlists.Members.getContentUri("external", p_id);
            } else {
                uri = Playlists.Members.getContentUri("external", p_id);
            }

            // Members are added in the order of paths, one row per path, after the members the
            // playlist already holds.
            Cursor c = resolver.query(uri, new String[] {BaseColumns._ID}, null, null, null);
            int anzahl = c.getCount();
            c.close();
            final int size = paths.size();
            final ContentValues[] playlists = new ContentValues[size];
                for (int i = 0; i < size; i++) {
                    playlists[i] = new ContentValues();
                    playlists[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, idFortrack(paths.get(i)));
                    // Play orders continue from the current member count: 3 members plus 2 paths
                    // give orders 3 and 4.
                    playlists[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, anzahl + i);
            }
            resolver.bulkInsert(uri, playlists);
        }

        /**
         * Removes every member of the playlist but not the playlist entry itself.
         */
        public void deletePlaylist(String playlistName) {
            deleteFromPlaylist(playlistName, null);
        }
        /**
         * Where is a selection on the members table; null matches all members. Errors are ignored.
         */
        public void deleteFromPlaylist(String playlistName, String Where) {
            try{
                Uri uri = Playlists.Members.getContentUri("external", idForplaylist(playlistName));
                getContentResolver().delete(uri, Where, null);
            }catch(Exception e) {

            }
        }

        /**
         * Replaces all members with the given paths, numbered 0, 1, 2 in list order.
         */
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
            // Old members are removed before the new ones are inserted.
            getContentResolver().delete(uri, null, null);
            final int size = paths.size();
            final ContentValues[] playlists = new ContentValues[size];
            for (int i = 0; i < size; i++) {
                playlists[i] = new ContentValues();
                playlists[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, idFortrack(paths.get(i)));
                // The new order is the position in paths.
                playlists[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i);
            }
            resolver.bulkInsert(uri, playlists);
        }
    }

    /**
     * Call events pause and resume playback through MusikWegenAnrufPausiert, which marks music
     * that a call paused.
     */
    public class PersonalPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.v("nachricht5", "PhoneState changed");
            try {
                // Ringing and off-hook pause only a playing player and set
                // MusikWegenAnrufPausiert; idle resumes only when that flag is set, so music the
                // user paused stays paused after the call.
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        Log.v("nachricht5", "phone state="+state+":  Idle");
                        try {
                            if(myMp3Player != null)
                                if(MusikWegenAnrufPausiert) {
                                    // Cleared before resuming, so a second idle event does
                                    // nothing.
                                    MusikWegenAnrufPausiert = false;
                                    myMp3Player.Play();
                                }
                        } catch (Exception e) {}
                        break;

                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Log.v("nachricht5", "phone state="+state+":  Offhook");
                        try {
                            if(myMp3Player != null)
                                if(myMp3Player.isPlaying) {
                                    // The flag records that the call, not the user, paused
                                    // playback.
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

    /**
     * Turns device rotation into next/previous commands, preferring the gyroscope and using the
     * accelerometer only until a gyroscope event has arrived.
     */
    public class PersonalSensorManager implements SensorEventListener {
        /**
         * Direction of the last accepted gesture; repeating it needs a shorter pause than
         * reversing it, so the return swing of a turn is not read as a second command.
         */
        boolean letztesMalImUhrzeigersinn = false;

        /**
         * Mirrors the menu setting and row 7.
         */
        boolean ShakecontrolActivated = false;
        /**
         * Set by the first gyroscope event; from then on accelerometer events are ignored and
         * aktiviere no longer registers the accelerometer.
         */
        boolean HasGyroscope = false;

        private SensorManager sensorMgr = (SensorManager)getSystemService(SENSOR_SERVICE);
        public PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);

        /**
         * Time of the last accepted gesture, for the gap checks.
         */
        private long lastUpdate = 0;
        /**
         * Time of the last processed event; events closer than 50 ms are skipped.
         */
        private long lastTime = 0;

        /**
         * Row 7 "true" enables shake control and registers the sensors at once; any other value,
         * or an error, leaves it off.
         */
        public PersonalSensorManager() {
            try{
                // A missing row gives null, whose equals call throws, which keeps the setting off.
                if(savedDirectoriesManager.SavedDirectories[7].equals("true")){
                    ShakecontrolActivated = true;
                    aktiviere();
                }else{
                    ShakecontrolActivated = false;
                }
            }catch(Exception e) {}
        }
        /**
         * Unregisters first so repeated calls do not add the listener twice.
         */
        public void aktiviere() {
            deaktiviere();

            lastTime = System.currentTimeMillis();
            // Both sensors are delivered at the game rate.
            sensorMgr.registerListener(this, sensorMgr.getDefaultSensor(Sensor.TYPE_GYROSCOPE),SensorManager.SENSOR_DELAY_GAME);

            // Until a gyroscope event is seen, the accelerometer is registered as well.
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
            // Gyroscope: z rotation rate in rad/s; negative values mean clockwise when looking at
            // the screen, which plays the next song.
            if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE){
                HasGyroscope = true;
                Log.v("nachricht8", "gyr");
                long diff = 0;
                long curTime = System.currentTimeMillis();
                // Processes at most one event per 50 ms.
                if((curTime-lastTime) > 50){
                    lastTime = curTime;
                    // Only turns faster than 7 rad/s count.
                    if((Math.abs(event.values[2])) > 7) {
                        long Zeitdifferenz = curTime - lastUpdate;
                        // Negative z is clockwise by Android's axis rule.
                        boolean imUhrzeigersinn = (event.values[2] < 0);
                        // At least 750 ms between gestures in the same direction; opposite
                        // direction needs more than 1000 ms, so at 900 ms a reversal is rejected
                        // and at 1100 ms accepted.
                        if(Zeitdifferenz > 750) {
                            // Same direction as last time is accepted after the 750 ms gap.
                            if(imUhrzeigersinn == letztesMalImUhrzeigersinn) {
                                lastUpdate = curTime;
                                letztesMalImUhrzeigersinn = imUhrzeigersinn;
                                // No gestures while a call has paused the music.
                                if(!MusikWegenAnrufPausiert)
                                    if(imUhrzeigersinn)
                                        myMp3Player.nextSong();//nachster Titel
                                    else
                                        myMp3Player.previousSong();//vorheriger Titel
                            }else if(Zeitdifferenz > 1000) {
                                // Reversal accepted only after 1000 ms.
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
                  // Accelerometer: x acceleration above 18.5 m/s²; positive x plays the next song,
                  // negative the previous one.
                  Log.v("nachricht8", "acc");
                  long diff = 0;
                  long curTime = System.currentTimeMillis();
                  if((curTime-lastTime) > 50){
                      lastTime = curTime;

                      // The threshold is well above gravity (about 9.81 m/s²), so only a sharp
                      // sideways jerk counts.
                      if((Math.abs(event.values[0])) > 18.5) {
                          long Zeitdifferenz = curTime - lastUpdate;
                          // Sign of x decides the direction; here a non-negative x means next.
                          boolean imUhrzeigersinn = (event.values[0] < 0);
                          // Both branches below use 900 ms, so direction changes need no longer
                          // gap here.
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

        /**
         * Reads row 8 and broadcasts the state at once; a missing or unreadable row makes the
         * lockscreen active.
         */
        public PersonalLockscreenManager() {
            //Auslesen des Wertes
            try{
                // "true" enables it; any other stored text disables it.
                LockscreenActivated = savedDirectoriesManager.SavedDirectories[8].equals("true");
            }catch(Exception e) {
                // Failure here, e.g. an emptied SavedDirectories array, enables the lockscreen.
                LockscreenActivated = true;
            }
            if(LockscreenActivated)
                activate();
            else
                deactivate();
        }

        //Funktion zum aktivierten
        public void activate() {
            // Flag first, then the broadcast, so a reply that reads the flag sees the new value.
            LockscreenActivated = true;

            //Sendet die Einstellung als Broadcast
            Intent myintent = new Intent();
            // "MusicPlayerMessage" with "LockscreenActive" and "isActive" is the message sent to
            // listeners.
            myintent.setAction("MusicPlayerMessage");
            myintent.putExtra("Nachricht", "LockscreenActive");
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

	// ................................
	// HAUPTKLASSEN
	// ................................
	/**
	 * Klasse fuer Verwaltung von Datenbankzugriffen
	 */
	public class SavedDirectoriesManager {
		/**
		 * In-memory copy of row 9, rewritten by saveDirectories after it drops the table.
		 */
		public String DateiInfo_Aktuell = "";
		/**
		 * Rows: 0 title, 1 album, 2 artist, 3 folder, 4 playlist marks as "pos|pos|..." per level;
		 * 5 "manager|level"; 6 theme; 7 shake; 8 lockscreen; 9 last song. After a failed read it
		 * becomes an empty array, which readers check by length or catch.
		 */
		public String[] SavedDirectories = new String[10];
		/**
		 * The database is opened while this inner instance is constructed, so the enclosing
		 * activity must already exist as a Context. MODE_PRIVATE keeps the file private to the app.
		 */
		public SQLiteDatabase mySavedDirectoriesDB = BelneLixActivity.this.openOrCreateDatabase(
				"MySavedDirectoriesDB", MODE_PRIVATE,
				null);

		/**
		 * Copies each row into the slot named by its ID; an ID outside 0 to 9 or not a number
		 * throws and leaves an empty array.
		 */
		public SavedDirectoriesManager() {
			Log.v("nachricht2", "Database opened");
			mySavedDirectoriesDB
					.execSQL("CREATE TABLE IF NOT EXISTS Verzeichnisse (ID integer, Verzeichnis varchar(255));");
			// Rows come back sorted by ID, so a duplicate ID ends with its last row.
			Cursor c = mySavedDirectoriesDB.rawQuery(
					"SELECT * FROM Verzeichnisse ORDER BY ID", null);
			Log.v("nachricht2", "Abfrage fertig");
			try {
				while (c.moveToNext()) {
					// The ID column is read as text and parsed into the slot number.
					SavedDirectories[Integer.parseInt(c.getString(0))] = c
							.getString(1);
				}
				Log.v("nachricht2", "Abfrage gesichert");
			} catch (Exception e) {
				Log.v("nachricht2", "fehlgeschlagen");
				// An empty array makes every restore step fall back to defaults.
				SavedDirectories = new String[0];
			} finally {
				c.close();
			}
		}

		/**
		 * <b>Methode zum Speichern des gewaehlten Themes</b>
		 */
		public void saveTheme() {
			// Delete then insert keeps one row per ID.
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
			// The field is updated too, so a later saveDirectories, which drops the table, still
			// writes row 9.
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
			// Saves only the active manager's marks and row 5, and leaves SavedDirectories
			// untouched; album view at level 1 with album 4 and song 0 marked gives row 1 "4|0"
			// and row 5 "1|1".
			String titeldirectory = "";
			String albumdirectory = "";
			String interpretendirectory = "";
			String folderdirectory = "";
			String playlistdirectory = "";
			String aktuellezeiger = "";
			ListenAdapter[] meineAdapter;

			// Only the first active manager found is saved.
			if (titelManager.aktiv) {
				meineAdapter = titelManager.VB.Element_Adapter.toArray(new ListenAdapter[0]);
				titeldirectory = "";
				for (int i = 0; i < meineAdapter.length; i++) {
					titeldirectory = titeldirectory + meineAdapter[i].getMarkiertePosition() + "|";
				}
				// Each bar has at least one level, so the string is never empty before the last
				// '|' is cut.
				titeldirectory = titeldirectory.substring(0,
						titeldirectory.length() - 1);
				Log.v("nachricht2", "titel aktualisiert:  " + titeldirectory);
				// Row 5 written below holds this manager digit and level.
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
			
			// Written even when no manager is active, then as an empty string.
			mySavedDirectoriesDB.execSQL("delete from Verzeichnisse where ID = '5';");
			mySavedDirectoriesDB.execSQL("insert into Verzeichnisse(ID, Verzeichnis) values('5', '"
					+ aktuellezeiger + "');"); 
		}

		/**
		 * <b>Methode zum Speichern von Playlistverzeichniswerten der Listenfelder des Nutzers</b>
		 */
		public void savePlaylistDirectoriesOnlyLocal() {
			// Updates only the in-memory row 4, which the next PlaylistManager constructor reads;
			// nothing is written to the database.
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
			// Row 4 keeps one mark per playlist level.
			SavedDirectories[4] = playlistdirectory;
		}

		/**
		 * <b>Methode zum Speichern von unteschiedlichen Verzeichniswerten der Listenfelder des Nutzers</b>
		 */
		public void saveDirectories() {
			// Rewrites all ten rows: collects the five mark strings and the active pointer first,
			// drops and recreates the table, inserts rows 0 to 9, then mirrors them into
			// SavedDirectories.
			Log.v("nachricht2", "saving gestartet");

			String titeldirectory = "";
			String albumdirectory = "";
			String interpretendirectory = "";
			String folderdirectory = "";
			String playlistdirectory = "";
			String aktuellezeiger = "";
			ListenAdapter[] meineAdapter;

			// Every manager must exist here, since all five bars are read.
			meineAdapter = interpretenManager.VB.Element_Adapter
					.toArray(new ListenAdapter[0]);
			interpretendirectory = "";
			for (int i = 0; i < meineAdapter.length; i++) {
				interpretendirectory = interpretendirectory + meineAdapter[i].getMarkiertePosition() + "|";
			}
			// Safe to cut the last '|' because every bar has at least one level.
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

			aktuellezeiger = "";
			// Digit order matches the restore code in initialize: 0 title, 1 album, 2 artist, 3
			// folder, 4 playlist.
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

			// Dropping clears every row, which is why all ten rows are inserted again below.
			mySavedDirectoriesDB.execSQL("DROP TABLE Verzeichnisse;");
			Log.v("nachricht2", "tabelle gelöscht");

			mySavedDirectoriesDB
					.execSQL("CREATE TABLE IF NOT EXISTS Verzeichnisse (ID integer, Verzeichnis varchar(255));");
			Log.v("nachricht2", "tabelle erstellt");

			// Marks are plain digits and '|', so these quoted inserts need no escaping.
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

			mySavedDirectoriesDB.execSQL("insert into Verzeichnisse(ID, Verzeichnis) values('9', ?);",
					new Object[] { DateiInfo_Aktuell });

			Log.v("nachricht2", "gesichert");


			// The in-memory copy is updated to match the rows just written.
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
			} catch (Exception e) {
				// Happens when SavedDirectories is the emptied array from a failed read; the new
				// rows are still on disk for the next start.
				SavedDirectories = new String[0];
			}

		}
	}

	/**
	 * Shared state of the five browsing modes: the breadcrumb bar and whether the mode is shown.
	 */
	public abstract class OrderManager {
		/**
		 * Set by each subclass constructor; its levels hold the mode's lists.
		 */
		public VerzeichnisBar VB;
		/**
		 * True for the shown mode; the code branches on it everywhere.
		 */
		public boolean aktiv = false;
		
		/** deaktiviert den Manager-Button
		 * @param Sender - Ansichts-Objekt (View), welches zum Button wird
		 */
		public void deaktivieren(LinearLayout Sender){
			this.aktiv = false;
			// Only the flag and highlight change; the visible list stays until another manager
			// shows its own.
			Sender.setBackgroundResource(ThemeManager.unmarkiert_btn);
		}
		
		/** aktiviert den Manager-Button
		 * @param Sender - Ansichts-Objekt (View), welches zum Button wird
		 */
		public void aktivieren(LinearLayout Sender){
			// Marks the mode, highlights its button and shows its bar and current level sliding
			// down from the top.
			this.aktiv = true;
			Sender.setBackgroundResource(ThemeManager.markiert_btn);
			
			vF.setInAnimation(AnimationHelper.inFromTopAnimation());
			vF.setOutAnimation(AnimationHelper.outToTopAnimation());
			// Puts this manager's bar into the shared scroll view and shows its current list.
			VB.bringBarAndAdapterToFront();
		}
	}

	// ##################### Suche_View ######################
	public class Suche_View implements View.OnClickListener {

		/**
		 * Child_Index is this page's position in the flipper; überdecktesChild_Index is the list
		 * child to return to.
		 */
		public int überdecktesChild_Index, Child_Index;
		public EditText et_Begriff, et_Interpret, et_Titel;
		public Button btn_Suche_starten;
		
		/**
		 * Builds the search page in code and appends it as the flipper's last child.
		 */
		public Suche_View(){

			ScrollView sv = new ScrollView(getApplicationContext());
			sv.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

			LinearLayout meinLayout = new LinearLayout(getApplicationContext());
			meinLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			meinLayout.setOrientation(LinearLayout.VERTICAL);
			
			// Taken before adding, so it equals the new child's index.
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
			
			// Needs at least one filled field; otherwise a toast asks for one.
			if (v == btn_Suche_starten) {
				// All three empty shows the hint and no search runs.
				if (et_Begriff.getText().toString().length() == 0
						&& et_Interpret.getText().toString().length() == 0
						&& et_Titel.getText().toString().length() == 0) {
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.Bitte_mindestens_ein_Suchfeld_ausfuellen),
							Toast.LENGTH_LONG).show();
				} else {
					// The rows carry four fields, so results show file names with "Titel -
					// Interpret" as second line.
					String SQLRequest = "SELECT ID, Dateiname, Interpret, Titel FROM Dateien WHERE ";

					if (et_Begriff.getText().toString().length() > 0) {
						// Apostrophes become '*' to match how file names are stored; each
						// space-separated word must occur in the file name.
						String[] s = ((et_Begriff.getText().toString().replace("'", "*"))
								.split(" "));

						// "love song" gives Dateiname like '%love%' AND Dateiname like '%song%';
						// two spaces in a row give an empty word whose '%%' matches every name.
						for (int i = 0; i < s.length; i++) {
							SQLRequest += "Dateiname like '%" + s[i] + "%' ";
							if (i + 1 < s.length)
								SQLRequest += "AND ";
						}
					}
					if (et_Interpret.getText().toString().length() > 0) {
						// AND is added only when a condition precedes.
						if (et_Begriff.getText().toString().length() > 0)
							SQLRequest += "AND ";
						SQLRequest += "Interpret like '%"
								+ et_Interpret.getText().toString()
										.replace("'", "*") + "%' ";
					}
					if (et_Titel.getText().toString().length() > 0) {
						// Same joining rule for the title condition.
						if ((et_Begriff.getText().toString().length() > 0)
								| (et_Interpret.getText().toString().length() > 0))
							SQLRequest += "AND ";
						SQLRequest += "Titel like '%"
								+ et_Titel.getText().toString()
										.replace("'", "*") + "%' ";
					}

					// Sorted by file name, case-insensitively.
					SQLRequest += "ORDER BY UPPER(Dateiname)";

					// The search page slides up while the results list appears in place.
					vF.setInAnimation(AnimationHelper.isAlreadyInAnimation());
					vF.setOutAnimation(AnimationHelper.outToTopAnimation());
					
					// Results go through SQLRequest, so escaped names come back readable.
					String[] dateien = DB.SQLRequest(SQLRequest);
					ListenAdapter Adapter = liste_View.createAdapter(new String[0], dateien, new String[0], new String[0],"Listenmodus", true);
					// showList flips to a list child, leaving the search page; its remembered
					// child stays as it was.
					liste_View.showList(Adapter);
										
				}
			}
		}

	}

	// ######################## ThemeManager ##################################
	public static class ThemeManager {
		/** 1 = erstes Theme, sonst zweites Theme */
		public static int chosenThemeNr = 1;
		
		/**
		 * Resource ids for the current theme, read everywhere through these static fields; they
		 * change only in LoadThemes.
		 */
		public static int top, head, body, exit,ausblenden, einblenden, update, ready, icon,
		 album, artist, mp3, ordner, playlist, pause, play, search, zurueck, vor, play_m;
		
		public static int unmarkiert_iconbgr, markiert_item, unmarkiert_item, markiert_btn, unmarkiert_btn,
		pause_m, zurueck_m, vor_m;
		
		/**
		 * Colors of the theme; Color_markiert highlights the current breadcrumb button.
		 */
		public static int Color_Text, Color_markiert, Color_markiert_transparent, Color_Albumbeschriftung, Color_unmarkiert;
		
		/**
		 * Layout ids: some differ per theme, the dialog layouts are shared.
		 */
		public static int layout_listview_row, layout_listview_albumcover, layout_sleeptimerdialog, layout_playlistauswahl,
		 layout_details, layout_main, layout_pauseselector, layout_playselector, layout_vorselector, layout_zurueckselector,
		 layout_itemselector;
		 
		/**
		 * 1 loads the first set; any other number loads the second; the catch branch also loads
		 * the second set. Shared resources are assigned after the try in every case.
		 */
		public static void LoadThemes(int ChosenTheme) {
			try {
				
					 // Stored first, so menu check marks and row 6 reflect the argument.
					 chosenThemeNr = ChosenTheme;
					
				// Only exactly 1 selects the first theme.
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
					// Color.alpha reads the alpha byte of the int 255, which is 0, so this value
					// is 0, i.e. fully transparent.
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
					// Second theme resource set.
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
					// The top drawable is the same in both themes.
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
					// Same values as the else branch above.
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
					// These resources are the same in every theme.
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
		 * Levels: 0 all titles, 1 all file names, 2 files new in the last scan (Updated 2), 3 most
		 * played. Marks are restored per level from row 0.
		 */
		public TitelManager() {
			super();
			
			// Rows "ID|Titel|Interpret".
			String SQL = "SELECT ID, Titel, Interpret FROM Dateien ORDER BY UPPER(Titel);";
			String[] dateien = DB.SQLRequest(SQL);
			
			ListenAdapter Adapter = liste_View.createAdapter(new String[0], dateien, new String[0], new String[0], "Listenmodus", true);
			VB = new VerzeichnisBar("   ", getString(R.string.Alle_Titel), Adapter, " ", "TitelManager");		
			
			// Four fields, so items are named by file name with "Titel - Interpret" below.
			SQL = "SELECT ID, Dateiname, Interpret, Titel FROM Dateien ORDER BY UPPER(Dateiname);";
			dateien = DB.SQLRequest(SQL);
			Adapter = liste_View.createAdapter(new String[0], dateien, new String[0], new String[0], "Listenmodus", true);
			VB.addElement(getString(R.string.Alle_Dateinamen), Adapter, true);	
			
			// Only rows inserted by the latest scan have Updated 2.
			SQL = "SELECT ID, Titel, Interpret FROM Dateien WHERE Updated = '2' ORDER BY UPPER(Titel);";
			dateien = DB.SQLRequest(SQL);
			Adapter = liste_View.createAdapter(new String[0], dateien, new String[0], new String[0], "Listenmodus", true);
			VB.addElement(getString(R.string.Neu), Adapter, true);
			
			// was am meistgehoertesten ist
	        this.aktualisiereMeistgehoert(true);	
	        
	        //-------- gespeicherte Selektion laden und markieren -------
	        int length = savedDirectoriesManager.SavedDirectories.length;

	        // A parse error or a missing level stops restoring; levels done so far keep their
	        // marks.
	        try { 	// Fehler beim Markieren werden ignoriert
	        	if (length > 0) {
	        		String[] DirNr = Splitter.split(savedDirectoriesManager.SavedDirectories[0]);
	         	   
	        		for (int i = 0; i < DirNr.length; i++) {
	        			Log.v("nachricht2", "foldermanager: markiere "+DirNr[i]);
	        			// Level i gets mark i from row 0.
	        			ListenAdapter a = VB.Element_Adapter.get(i);
	        			a.markiereItem(Integer.parseInt(DirNr[i]));
	        		}
	            }
			} catch (Exception e) {}
		}
		
		/**
		 * Rebuilds level 3 from the current counts and optionally shows it.
		 */
		public void aktualisiereMeistgehoert(boolean showBar) {
			
		// addElement increments first, so setting 2 makes it replace level 3 and drop anything
		// after it; the current level is 3 afterwards.
		VB.aktuellerIndex = 2;
			
		vF.setInAnimation(AnimationHelper.inFromTopAnimation());
		vF.setOutAnimation(AnimationHelper.outToTopAnimation());
			
		// Five fields per row, giving items like "7x >> Artist"; songs never played are left out.
		String SQL = "SELECT ID, Titel, Interpret, AnzGehoert, Dateiname FROM Dateien "
						+ " WHERE AnzGehoert > '0' ORDER BY AnzGehoert Desc, UPPER(Titel);";
		String[] meistgehoert = DB.SQLRequest(SQL);
		
		ListenAdapter Adapter = liste_View.createAdapter(new String[0], meistgehoert, new String[0], new String[0], "Listenmodus", false);
		// true removes the old level 3 before the new list is inserted.
		VB.addElement(getString(R.string.Meistgehoert), Adapter, true);
		
		// Without showing, the list is ready for a later moveTo(3).
		if (showBar) {VB.bringBarAndAdapterToFront();}
		}
	}

	/**
	 * Keeps a one-line file on external storage holding either a timestamp in ms or "erledigt",
	 * and asks about an update on each start until an answer is stored.
	 */
	public class UpdateRequestManager{
		/**
		 * Points at the folder first, then at the text file inside it.
		 */
		File file;
		/**
		 * First run writes the current time; later runs show the dialog unless the file says
		 * "erledigt". A value that is not a number is replaced by the current time instead.
		 */
		public UpdateRequestManager(){
			file=new File(Environment.getExternalStorageDirectory()+"/AMP/");
			// Creates the folder when missing; an existing folder is left as is.
			file.mkdir();
			
			file=new File(Environment.getExternalStorageDirectory()+"/AMP/update.txt");
			Log.v("nachricht32","0");
			// A missing file means the first run.
			if(file.exists()){
				Log.v("nachricht32","1");
				String s=gibString();
				// Any text other than "erledigt" still asks.
				if(!s.equals("erledigt")){
					try{
						// Long.valueOf throws on non-numeric text, which jumps to the catch; the
						// minutes are only logged and do not gate the dialog.
						Log.v("nachricht32","min:"+(System.currentTimeMillis()-Long.valueOf(s))/(60*1000));
						openRequestDialog();
					}catch(Exception e){
						Log.v("nachricht32",e.getMessage());
						// Resets unreadable content to the current time.
						schreibe(String.valueOf(System.currentTimeMillis()));
					}
				}
			}else{
				Log.v("nachricht32","2");
				// First run: store the time.
				schreibe(String.valueOf(System.currentTimeMillis()));
			}
		}
		/**
		 * Yes opens the store page, No declines; both write "erledigt" so the question stops.
		 * Later only closes, so it returns next start.
		 */
		public void openRequestDialog(){
			Log.v("nachricht32","31");
			AlertDialog.Builder builder = new AlertDialog.Builder(
					BelneLixActivity.this);
			builder.setTitle(getString(R.string.Update_verfuegbar));
			Log.v("nachricht32","32");
			builder.setMessage(getString(R.string.UpdateAufforderung));
			Log.v("nachricht32","33");

			builder.setPositiveButton(getString(R.string.Jetzt_herunterladen),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Written before leaving the app, so the question stops even if the
							// user does not come back.
							schreibe("erledigt");
							dialog.dismiss();
							openMarket();
						}
					});
			builder.setNegativeButton(getString(R.string.Nein),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Declining also ends the question.
							schreibe("erledigt");
							dialog.dismiss();
						}
					});
			builder.setNeutralButton(getString(R.string.Spaeter),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The file is left unchanged, so it asks again next start.
							dialog.dismiss();
						}});

			Log.v("nachricht32","34");
			AlertDialog alertDialog = builder.create();
			Log.v("nachricht32","35");

			alertDialog.show();
			Log.v("nachricht32","36");
		}
		/**
		 * Opens the store page through an ACTION_VIEW intent with a market URI.
		 */
		public void openMarket(){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.allroundmusicplayerfree"));
			startActivity(intent);
		}
		/**
		 * Overwrites the file with text; I/O errors are ignored.
		 */
		public void schreibe(String text){
			try{
				Log.v("nachricht32","10");
				// FileWriter without append replaces the previous content.
				BufferedWriter out = new BufferedWriter(new FileWriter(file));
				Log.v("nachricht32","11");
				out.write(text);
				Log.v("nachricht32","12");
				out.close();
				Log.v("nachricht32","13");
			}catch(IOException e){
				
			}
		}
		/**
		 * Returns the first line, or an empty string when the file is missing, unreadable or
		 * empty.
		 */
		public String gibString(){
			String s="";
			try{
				BufferedReader reader = new BufferedReader(new FileReader(file));
				s=reader.readLine();
				reader.close();
			}catch(FileNotFoundException e){
			}catch(IOException e){
			}
			// an empty file yields null
			if(s==null){
				s="";
			}
				
			return s;
		}
	}

	/**
	 * Breadcrumb for one manager: one button per level plus the list behind it; moving between
	 * levels flips the ViewFlipper with direction-aware slides.
	 */
	public class VerzeichnisBar implements View.OnClickListener{
		/**
		 * Parallel to Element_Button: index i is level i.
		 */
		public List<ListenAdapter> Element_Adapter;		
		public List<Button> Element_Button;		
		public HorizontalScrollView ScrollView_Verzeichnis;
		/**
		 * Child 0 is a label; level i has its button at 2i+1 and its separator at 2i+2, e.g. level
		 * 2 uses 5 and 6.
		 */
		public LinearLayout linLayout_VerzeichnisBar;
		/**
		 * Starts at -1 so the constructor's addElement makes the first level 0.
		 */
		public int aktuellerIndex=-1,ChildIndex;
		/**
		 * ManagerName decides separator color and the special tap handling of title level 3.
		 */
		public String ElementTrennzeichen,ManagerName;
		
		/**
		 * All bars share one HorizontalScrollView; each keeps its own layout, which
		 * bringBarAndAdapterToFront puts in.
		 */
		public VerzeichnisBar(String TextviewText, String Startverzeichnis, ListenAdapter StartAdapter,String ElementTrennzeichen,String ManagerName){
			this.ManagerName=ManagerName;
			this.ElementTrennzeichen=ElementTrennzeichen;
			
			// The shared breadcrumb scroll view from the main layout.
			ScrollView_Verzeichnis=(HorizontalScrollView)findViewById(R.id.ScrollView_Verzeichnis);
			linLayout_VerzeichnisBar=new LinearLayout(getApplicationContext());
			linLayout_VerzeichnisBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,50));
			linLayout_VerzeichnisBar.setOrientation(LinearLayout.HORIZONTAL);
			
			ChildIndex=ScrollView_Verzeichnis.indexOfChild(linLayout_VerzeichnisBar);
			Element_Button=new ArrayList<Button>();
			Element_Adapter=new ArrayList<ListenAdapter>();
		
			//Textview erzeugen
			TextView tv=new TextView(getApplicationContext());
			tv.setText(TextviewText);
			tv.setTextColor(ThemeManager.Color_Text);
			// The label occupies child 0, which keeps the 2i+1 and 2i+2 positions valid.
			linLayout_VerzeichnisBar.addView(tv);
			
			// Creates level 0 with the start list.
			addElement(Startverzeichnis,StartAdapter,true);
		}
		/**
		 * Increments aktuellerIndex, then inserts a level there: with
		 * löscheNachfolgendeVerzeichnisse it first removes that level and all after it, otherwise
		 * it replaces only that one level. Ends scrolled to the right.
		 */
		public void addElement(String Name, ListenAdapter Adapter,boolean löscheNachfolgendeVerzeichnisse){
			// The new level goes right after the current one.
			aktuellerIndex++;
			
			// Only when levels exist at or after the new index.
			if(löscheNachfolgendeVerzeichnisse && Element_Button.size()-1>=aktuellerIndex){
				int Listsize=Element_Button.size();
				// Removes from the last level down, and the separator before the button, so
				// remaining child positions stay valid; at index 1 of four levels, new index 2
				// removes levels 3 then 2.
				for(int i=Listsize-1;i>=aktuellerIndex;i--){
					Element_Button.remove(i);
					Element_Adapter.remove(i);
					// Separator at 2i+2 first, then the button at 2i+1.
					linLayout_VerzeichnisBar.removeViewAt(i*2+2);
					linLayout_VerzeichnisBar.removeViewAt(i*2+1);
				}
			}

			//Button erzeugen
			Button b=new Button(getApplicationContext());
			b.setTextSize(12);
			b.setText(Name);
			b.setPadding(9, 0, 9, 1);
			b.setTextColor(ThemeManager.Color_Text);
			ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,48);
			b.setLayoutParams(params);
			b.setBackgroundColor(ThemeManager.Color_markiert);
			b.setOnClickListener(this);
			
			TextView tv=new TextView(getApplicationContext());
			tv.setText(ElementTrennzeichen);
			tv.setTextColor(ThemeManager.Color_Text);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,48));
			// Folder, title and playlist bars get white separators.
			if(ManagerName=="FolderManager" | ManagerName=="TitelManager" | ManagerName=="PlaylistManager"){
				tv.setBackgroundColor(Color.WHITE);
			}
			
			// Replacement: the old entry is removed if it exists; a missing entry throws and is
			// ignored.
			if(!löscheNachfolgendeVerzeichnisse){
				try{
					Element_Button.remove(aktuellerIndex);
					Element_Adapter.remove(aktuellerIndex);
					linLayout_VerzeichnisBar.removeViewAt(aktuellerIndex*2+2);
					linLayout_VerzeichnisBar.removeViewAt(aktuellerIndex*2+1);
				}catch(Exception e){
					
				}
			}
			// Inserted at the current index in both lists and the layout.
			Element_Button.add(aktuellerIndex,b);
			Element_Adapter.add(aktuellerIndex,Adapter);
			linLayout_VerzeichnisBar.addView(b,aktuellerIndex*2+1);
			linLayout_VerzeichnisBar.addView(tv,aktuellerIndex*2+2);
			
			// Scrolls to the end so the newest level is visible.
			ScrollView_Verzeichnis.fullScroll(View.FOCUS_RIGHT);
			ScrollView_Verzeichnis.scrollTo(linLayout_VerzeichnisBar.getWidth()-ScrollView_Verzeichnis.getWidth(),0);

		}
		
		/**
		 * Title level 3 always rebuilds the most-played list when tapped; any other button moves
		 * only if it is not the current level.
		 */
		public void onClick(View arg0) {
			int index=Element_Button.indexOf(arg0);
			// Tapping level 3 while shown refreshes and reshows it; from another level it
			// refreshes hidden and then moves there.
			if(ManagerName=="TitelManager" && index==3){
				Log.v("nachricht3","1");
				if(aktuellerIndex==index){
					titelManager.aktualisiereMeistgehoert(true);
				}else{
					Log.v("nachricht3","2");
					titelManager.aktualisiereMeistgehoert(false);
					moveTo(index);
				}
			}else{
				// Tapping the current level does nothing.
				if(aktuellerIndex!=index){
					Log.v("nachricht3","1");
					moveTo(index);
				}
			}
		}
		/**
		 * Past the last level nothing happens, because moveTo checks the range.
		 */
		public void moveNext(){
			moveTo(aktuellerIndex+1);
		}
		/**
		 * false at level 0 tells onBackPressed to send the task to the background.
		 */
		public boolean movePrevious(){
			if(aktuellerIndex==0){
				return false;
			}else{
				moveTo(aktuellerIndex-1);
				return true;
			}
		}
		/**
		 * Moves to a valid level with a slide: lower levels come from the left, higher ones from
		 * the right; an index out of range is ignored.
		 */
		public void moveTo(int index){
			try {
				if(index>=0 && index<Element_Button.size()){
					// Compared before aktuellerIndex is overwritten.
					if (aktuellerIndex > index) {
						vF.setInAnimation(AnimationHelper.inFromLeftAnimation());
						vF.setOutAnimation(AnimationHelper.outToRightAnimation());
					} else {
						vF.setInAnimation(AnimationHelper.inFromRightAnimation());
						vF.setOutAnimation(AnimationHelper.outToLeftAnimation());
					}
					aktuellerIndex=index;
					showAktualAdapterOnGridView();
				}
			}catch (Exception e) {
				
			}
		}
		/**
		 * Highlights only the current button and shows its list.
		 */
		public void showAktualAdapterOnGridView(){
			for(int i=0;i<Element_Button.size();i++){
				Element_Button.get(i).setBackgroundColor(ThemeManager.Color_unmarkiert);
			}
			// The current level's button gets the highlight color.
			Element_Button.get(aktuellerIndex).setBackgroundColor(ThemeManager.Color_markiert);
			
			liste_View.showList(Element_Adapter.get(aktuellerIndex));
		}
		
		/**
		 * Swaps this bar into the shared scroll view and shows the current list.
		 */
		public void bringBarAndAdapterToFront(){
			try {
				// The scroll view holds one child, so the previous bar is removed first; when
				// there is none the exception is ignored.
				ScrollView_Verzeichnis.removeViewAt(0);
			} catch (Exception e) {

			}
			// Added at position 0 as the scroll view's only child.
			ScrollView_Verzeichnis.addView(linLayout_VerzeichnisBar, 0);
			showAktualAdapterOnGridView();
		}

	}
}

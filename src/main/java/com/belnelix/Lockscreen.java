/*
 * Shows a music control screen over the keyguard, with a clock, song info, playback buttons, a
 * volume seek bar and a slide gallery. Dragging the gallery's left end closes the screen, and
 * dragging its right end toggles mute. It talks to the player only through broadcasts. The buttons
 * send "LockscreenMessage" intents whose "Nachricht" extra names a command. A receiver updates the
 * artwork, titles and play/pause button from "SongChanged", "play" and "pause". onCreate must
 * build the audio and time managers after setContentView, because both look up views, and before
 * the gallery is drawn, because its adapter reads the audio manager's cached volume.
 */
package com.belnelix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

public class Lockscreen extends Activity{

	LinearLayout ll_picture, ll_oben, ll_unten, ll_controller, ll_songinfo;
	Button btn_zurueck, btn_PlayPause, btn_vor;
	TextView tv_Songinfo_Top, tv_Songinfo_Bottom;
	Gallery lockSliderGallery;
	GalleryAdapter lockSliderAdapter;
	PowerManager pm;
	int Screenwidth;
	boolean wantToExit = false;
	/**
	 * Copied from the starting intent's ApplicationWasVisible extra; when false, unlocking also
	 * sends this task to the back before finishing.
	 */
	boolean ApplicationShouldBeVisible = false;
	boolean ZufallswiedergabeAktiv = false;
	boolean SongwiederholungAktiv = false;
	/**
	 * Set on the first move past the unlock threshold, so later move events of the same drag do
	 * not vibrate or finish again.
	 */
	boolean finishBereitsEingeleitet = false;
	Drawable AlbumArt;
	PersonalAudioManager myPersonalAudioManager;
	PersonalTimeManager myPersonalTimeManager;
	PersonalBroadcastReceiver myPersonalBroadcastReceiver;
	
	/**
	 * Volume keys go to the audio manager, which also moves the seek bar and the slider image;
	 * returning true marks them as consumed, while every other key reports false.
	 */
	@Override
	//Taste zum Regeln der Lautstärke
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean handled = true;
	    super.onKeyUp(keyCode, event);
	      if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){ //increase the Volume 
	    	  myPersonalAudioManager.erhöheLautstärke();
	      } else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){ //decrease the volume 
	    	  myPersonalAudioManager.verringereLautstärke();
	      } else {
	    	  handled = false;
	      }
	      return handled;
	}
	
	/**
	 * Unregistering the receiver and cancelling the clock timer share one try block, and any
	 * exception from either is ignored.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		try{
			unregisterReceiver(myPersonalBroadcastReceiver);
			myPersonalTimeManager.timer.cancel();
		}catch (Exception e) {
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Window features and flags are set before setContentView, which requestWindowFeature
	    // requires; the flags let this activity show over the keyguard and dismiss it.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|
	    		WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	    setContentView(R.layout.lockscreen);
	    
	    // Requires the starting intent to carry an extras bundle, since getExtras() is
	    // dereferenced directly; the service puts ApplicationWasVisible on it.
	    ApplicationShouldBeVisible = this.getIntent().getExtras().getBoolean("ApplicationWasVisible");
	    
	    //Initialisiere Manager für die verschiedenen Fähigkeiten
	    pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	    // Created after setContentView because the constructor finds the seek bar in the inflated
	    // layout.
	    myPersonalAudioManager = new PersonalAudioManager();
	    // The constructor starts the one-second clock timer at once.
	    myPersonalTimeManager = new PersonalTimeManager();
	    
	    //Speichert die Breite des Bildschirms in der Variablen Screenwidth
	    Screenwidth = getWindowManager().getDefaultDisplay().getWidth();
	    
	    //Initiallisiere dieSTUFF
	    ll_picture = (LinearLayout) findViewById(R.id.Lockscreen_ll_Picture);
	    // The artwork box is a square 45% of the screen width, centred by 27.5% margins on each
	    // side (45 + 2 × 27.5 = 100); a 480 px screen gives a 216 px square with 132 px margins.
	    LinearLayout.LayoutParams ll_Picture_params = new LinearLayout.LayoutParams((int)(Screenwidth*0.45), (int)(Screenwidth*0.45));
	    ll_Picture_params.setMargins((int)(Screenwidth*0.275), 0, (int)(Screenwidth*0.275), 0);
	    ll_picture.setLayoutParams(ll_Picture_params);
	    ll_picture.setBackgroundResource(R.drawable.icon);
	    ll_oben = (LinearLayout) findViewById(R.id.Lockscreen_ll_oben);
	    ll_oben.setBackgroundColor(Color.argb(155, 61, 61, 61));
	    ll_unten = (LinearLayout) findViewById(R.id.Lockscreen_ll_unten);
	    ll_unten.setBackgroundColor(Color.argb(110, 61, 61, 61));
        // The bottom band's height is a quarter of the screen width, e.g. 120 px on a 480 px wide
        // screen.
        ll_unten.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (Screenwidth*0.25)));
        
        ll_songinfo =  (LinearLayout) findViewById(R.id.Lockscreen_ll_Songinfo);
        ll_songinfo.setBackgroundColor(Color.argb(145, 61, 61, 61));
        ll_controller = (LinearLayout) findViewById(R.id.Lockscreen_ll_controller);
        // The controller row is 74% wide and 18% tall, centred by 13% margins on each side (74 +
        // 26 = 100).
        LinearLayout.LayoutParams ll_controller_params = new LinearLayout.LayoutParams((int)(Screenwidth*0.74), (int)(Screenwidth*0.18));
        ll_controller_params.setMargins((int)(Screenwidth*0.13), 0, (int)(Screenwidth*0.13), 0);
        ll_controller.setLayoutParams(ll_controller_params);
        tv_Songinfo_Top = (TextView) findViewById(R.id.Lockscreen_tv_Songinfo_Top);
        tv_Songinfo_Bottom = (TextView) findViewById(R.id.Lockscreen_tv_Songinfo_Bottom);
        
        //Initialisiere Steuerbuttons für Musik
	    btn_zurueck = (Button) findViewById(R.id.btn_zurueck);
	    btn_PlayPause = (Button) findViewById(R.id.btn_PlayPause);
	    btn_vor = (Button) findViewById(R.id.btn_vor);
	    
	    //Initialisiere LockSchieber
	    lockSliderAdapter = new GalleryAdapter();
        lockSliderGallery = (Gallery) findViewById(R.id.Lockscreen_Gallery);
        lockSliderGallery.setAdapter(lockSliderAdapter);
        // Starts on the transparent middle item, so no slider end is being dragged until the user
        // touches one.
        lockSliderGallery.setSelection(1);
        lockSliderGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}      	
        });
        //The OnTouchListener manages the movement of the scroll-slider.
        lockSliderGallery.setOnTouchListener(new View.OnTouchListener() {
			// Acts only while aktuellePosition names an end piece; that value is written by the
			// item touch listeners set in getView. Returning true consumes every event, so these
			// scrollTo calls move the slider by hand.
			public boolean onTouch(View arg0, MotionEvent event) {
	        	if (lockSliderAdapter.aktuellePosition == 0 | lockSliderAdapter.aktuellePosition == 2) {
	        		if (lockSliderAdapter.aktuellePosition == 0) {
	        			// Unlock fires as soon as the finger passes 90% of the width while the
	        			// left piece is held, e.g. x > 432 on a 480 px screen, without waiting for
	        			// ACTION_UP.
	        			if (event.getX()>Screenwidth*0.9) {
	        				if (!finishBereitsEingeleitet) {
	        					finishBereitsEingeleitet = true;
		        				Vibrator myVib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	        					myVib.vibrate(125);
	        					wantToExit = true;
	        					// When the player was not visible before, the task is moved back
	        					// so that finishing does not bring the rest of this task to the
	        					// front.
	        					if (!ApplicationShouldBeVisible) {
	        						 moveTaskToBack(true);
	        					}
	        					finish();
	        				}
	        			}else{
		        			// Releasing short of the threshold snaps back to the middle item and
		        			// clears the manual offset.
		        			if (event.getAction() == MotionEvent.ACTION_UP) {
		        				lockSliderGallery.setSelection(1, true); 
		       					lockSliderGallery.scrollTo(0, 0);
		       				}else{
		       					// While dragging, the content is shifted right by the finger's x,
		       					// so the left piece follows the finger.
		       					lockSliderGallery.scrollTo((int)-event.getX(), 0);
		       				}
	        			}
	        		}else{
		        		if (event.getAction() == MotionEvent.ACTION_UP) {
		        			// The right piece acts only on release within the left 10% of the
		        			// screen, e.g. x < 48 on 480 px, and then toggles mute.
		        			if (event.getX() < Screenwidth*0.1) {
			       				Vibrator myVib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			       				myVib.vibrate(80);
		        				myPersonalAudioManager.LockSlider_Lautstärke_betätigt();
		        			}
		        			lockSliderGallery.setSelection(1, true); 
	       					lockSliderGallery.scrollTo(0, 0);
		       			}else{
		       				// Shifts the content left by the finger's distance from the right
		       				// edge, e.g. x = 400 on 480 px scrolls by 80.
		       				lockSliderGallery.scrollTo((int)(Screenwidth-event.getX()), 0);
		       			}
	        		}
		        }
	        	return true;
			}
        });
        
	    
        //Implementiere Onclicklistener für Steuerbuttons für Musik
	    btn_zurueck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction("LockscreenMessage");
				intent.putExtra("Nachricht", "zurueck");
				sendBroadcast(intent);
			}
		});
	    btn_PlayPause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction("LockscreenMessage");
				intent.putExtra("Nachricht", "PlayPause");
				sendBroadcast(intent);
			}
		});
	    btn_vor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction("LockscreenMessage");
				intent.putExtra("Nachricht", "vor");
				sendBroadcast(intent);
			}
		});
	    
	    
  	    //Melde die Broadcastempfänger für die Kommunikation mit dem Musikplayer an, um über den aktuellen
	    //Song informiert zu werden
	    myPersonalBroadcastReceiver = new PersonalBroadcastReceiver();
		// SongChanged is accepted only from senders holding MusicPlayerService.NACHRICHTEN, while
		// play and pause need no permission; the single unregisterReceiver call in onDestroy
		// removes all three filters of this receiver.
		registerReceiver(myPersonalBroadcastReceiver, new IntentFilter("SongChanged"), MusicPlayerService.NACHRICHTEN, null);
		registerReceiver(myPersonalBroadcastReceiver, new IntentFilter("play"));
		registerReceiver(myPersonalBroadcastReceiver, new IntentFilter("pause"));
		
		// Asks the player to resend the current song so the screen fills in at once; it is sent
		// after registration so the reply can be received.
		Intent intent = new Intent();
		intent.setAction("LockscreenMessage");
		intent.putExtra("Nachricht", "NeedActualSongInfo");
		sendBroadcast(intent);  
	}
	
	//Dieser Adapter ist für die Gallery - also den Sperrschieber verantwortlich
	private class GalleryAdapter extends BaseAdapter
	{
		/**
		 * Index of the item touched last, written by each item's touch listener and read by the
		 * gallery's touch handler to tell which end is being dragged.
		 */
		int aktuellePosition = 0;
		public int getCount(){
			return 5;
		}
	    /**
	     * Items carry no data; the position itself serves as both item and id.
	     */
	    public Object getItem(int position) 
	    {
	        return position;
	    } 
	    public long getItemId(int position) 
	    {
	        return position;
	    }
	    //Setzt Hintergrund und Breite der Schieberteile, das Lautstärkesymbol je nach aktueller Lautstärke
	    public View getView(final int position, View convertView, ViewGroup parent) {
	       	View v = convertView;
		       if (v==null) {
		    	   LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    	   v = vi.inflate(R.layout.lockschieber, null);
		       }
		       LinearLayout LockSchieberLayout = (LinearLayout) v.findViewById(R.id.LockSchieberLayout);
			   if (position == 0){
				   LockSchieberLayout.setBackgroundResource(R.drawable.entsperrslider);
				   // End pieces are one screen wide and the middle spacer is half as wide, e.g.
				   // 480 px and 240 px.
				   LockSchieberLayout.setLayoutParams(new LinearLayout.LayoutParams(Screenwidth, LinearLayout.LayoutParams.FILL_PARENT));
			   }else if (position == 1){
			   	   LockSchieberLayout.setBackgroundColor(Color.TRANSPARENT);
			   	   LockSchieberLayout.setLayoutParams(new LinearLayout.LayoutParams((int)(Screenwidth*0.5), LinearLayout.LayoutParams.FILL_PARENT));
			   }else if (position == 2){
				   // Reads the audio manager's cached volume; its notifyDataSetChanged calls
				   // rebind this item so the image follows volume changes.
				   if (myPersonalAudioManager.aktuelleMusikLautstärke == 0) {
					   LockSchieberLayout.setBackgroundResource(R.drawable.soundonslider);
				   }else{
					   LockSchieberLayout.setBackgroundResource(R.drawable.soundoffslider);
				   }
				   LockSchieberLayout.setLayoutParams(new LinearLayout.LayoutParams(Screenwidth, LinearLayout.LayoutParams.FILL_PARENT));
			   }
	    	  // A fresh listener is attached on every bind so a recycled view reports its current
	    	  // position; returning false leaves the event unconsumed.
	    	  v.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View arg0, MotionEvent arg1) {
					aktuellePosition = position;
					return false;
				}
	       	  });
	       return v;
	    }
	}
	
	/**
	 * Registered with registerReceiver without a handler, so onReceive runs on the main thread and
	 * may update views directly.
	 */
	public class PersonalBroadcastReceiver extends BroadcastReceiver{
		  
		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();
			Log.v("nachricht17", "receiving");
			if (intentAction.equals("SongChanged")) {
				// SongChanged must carry extras, and isPlaying must be present as the string
				// "true" or another string, or the equals call below throws.
				String Text_Top = intent.getExtras().getString("Text_Top");
				String Text_Bottom = intent.getExtras().getString("Text_Bottom");
				String isPlaying = intent.getExtras().getString("isPlaying");
		    	try {
		    		// If createFromPath returns null or a non-bitmap drawable, the cast or the
		    		// getBitmap call throws, and the catch shows the app icon instead.
		    		AlbumArt =  Drawable.createFromPath(intent.getExtras().getString("AlbumArt"));
		    		((BitmapDrawable)AlbumArt).getBitmap();
					if (AlbumArt == null) {
						ll_picture.setBackgroundResource(R.drawable.icon);
					}else{
						ll_picture.setBackgroundDrawable(AlbumArt);
					}
				} catch (Exception e) {
					ll_picture.setBackgroundResource(R.drawable.icon);
				}
		    	if (isPlaying.equals("true")) {
		    		btn_PlayPause.setBackgroundResource(R.layout.pauseselector);
	    		}
	    		else{
		    		btn_PlayPause.setBackgroundResource(R.layout.playselector);
	    		}
	    		tv_Songinfo_Top.setText(Text_Top);
	    		tv_Songinfo_Bottom.setText(Text_Bottom);
	    	}else if (intentAction.equals("play")) {
	    		btn_PlayPause.setBackgroundResource(R.layout.pauseselector);
			}else if (intentAction.equals("pause")) {
	    		btn_PlayPause.setBackgroundResource(R.layout.playselector);
			}
		}		
	}
	
	//Mit diesem Manager wird die Datumsanzeige und uhrzeitsanzeige geregelt
	public class PersonalTimeManager{
				
		/**
		 * Indexed by Calendar values: DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the -1 in
		 * updateTime, and MONTH runs from 0 to 11; field initialisers load the strings, so the
		 * activity's resources must be available at construction.
		 */
		String[] Wochentag = {Lockscreen.this.getString(R.string.Sonntag), Lockscreen.this.getString(R.string.Montag), Lockscreen.this.getString(R.string.Dienstag), Lockscreen.this.getString(R.string.Mittwoch), Lockscreen.this.getString(R.string.Donnerstag), 
    			Lockscreen.this.getString(R.string.Freitag), Lockscreen.this.getString(R.string.Samstag)};
		String[] Monat = {Lockscreen.this.getString(R.string.Januar), Lockscreen.this.getString(R.string.Februar), Lockscreen.this.getString(R.string.Maerz), Lockscreen.this.getString(R.string.April), Lockscreen.this.getString(R.string.Mai), 
    			Lockscreen.this.getString(R.string.Juni), Lockscreen.this.getString(R.string.Juli), Lockscreen.this.getString(R.string.August), Lockscreen.this.getString(R.string.September),
    			Lockscreen.this.getString(R.string.Oktober), Lockscreen.this.getString(R.string.November), Lockscreen.this.getString(R.string.Dezeber)};
		public int month, day, year, min, hour24, time, day_of_week;
		public TextView tv_Datum, tv_Uhrzeit;
		
		//Dieser Timer dient dazu, alle Sekunde die Methode updateTime auszuführen, welche dann die Anzeige updated
		Timer timer;
		TimerTask tt;
		/**
		 * Created on the thread that builds the manager, the UI thread in onCreate, so updateTime
		 * can touch views; the timer thread only posts empty messages to it.
		 */
		public Handler updateHandler;
		
		public PersonalTimeManager(){
			tv_Datum = (TextView) findViewById(R.id.tv_Datum);
			tv_Uhrzeit = (TextView) findViewById(R.id.tv_Uhrzeit); 
			updateHandler = new Handler() {
                public void handleMessage(Message msg) {
                	// Skips redrawing while the screen is off; the first tick after it turns on
                	// brings the clock up to date.
                	if(pm.isScreenOn()){
	                    updateTime();
                	}
                }
            };
            tt = new TimerTask() {
                public void run() {
                	updateHandler.sendEmptyMessage( 0 );
                }
            };
            timer = new Timer();
			// The first tick comes immediately and then one every 1000 ms, until onDestroy cancels
			// the timer.
			timer.schedule( tt, 0, 1000 ); 
		}
		
		//Ließt die Angaben über die aktuelle Uhrzeit aus dem Internen Handy aus
		public void updateTime(){
			// Reads the current local time; e.g. day_of_week 3 and month 2 select Wochentag[2] and
			// Monat[2], the third entry of each.
			Calendar cal = new GregorianCalendar(); 
			month = cal.get(Calendar.MONTH);
			day = cal.get(Calendar.DAY_OF_MONTH);
			day_of_week = cal.get(Calendar.DAY_OF_WEEK);
			hour24 = cal.get(Calendar.HOUR_OF_DAY);
			min = cal.get(Calendar.MINUTE);
			tv_Datum.setText(Wochentag[day_of_week-1] + ", " + day + ". " + Monat[month]);
			// Minutes are zero-padded but hours are not, giving e.g. 9:05 and 14:30.
			if (min<10) {
				tv_Uhrzeit.setText(hour24 + ":0" + min);
			}else{
				tv_Uhrzeit.setText(hour24 + ":" + min);
			}
		}
	}
	
	
	/**
	 * Keeps a cached music-stream volume in step with the system stream, the seek bar and the
	 * slider's mute image. setProgress from code also fires onProgressChanged when the value
	 * changes, which applies the volume to the stream again and refreshes the gallery.
	 */
	public class PersonalAudioManager{
		/**
		 * The level an unmute restores; it is 5 until a mute saves the live level.
		 */
		int gespeicherteMusikLautstärke = 0;
		int aktuelleMusikLautstärke = 0;
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		SeekBar seekBar_Lautstärke;
		
		public PersonalAudioManager(){
			//MusikLautstärke ermitteln
			aktuelleMusikLautstärke = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			gespeicherteMusikLautstärke = 5;
			
			//SeekBar Lautstärke Initialisieren
			seekBar_Lautstärke = ((SeekBar)findViewById(R.id.seekBar_Lautstaerke));
	    	// The seek bar's range matches the stream's volume range, so progress values are used
	    	// directly as stream volumes.
	    	seekBar_Lautstärke.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	    	seekBar_Lautstärke.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	    	seekBar_Lautstärke.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				// Runs for user drags and for programmatic setProgress alike; the bar's progress
				// equals the progress argument here.
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					aktuelleMusikLautstärke = seekBar_Lautstärke.getProgress();						
	            	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, aktuelleMusikLautstärke, AudioManager.FLAG_SHOW_UI);
	                // Rebinds the gallery so the right piece switches image between zero and
	                // non-zero volume.
	                lockSliderAdapter.notifyDataSetChanged();
				}
			});
		}	
	
		public void erhöheLautstärke(){
			// Steps from the stream's live volume rather than the cached value, so changes made
			// elsewhere are kept.
			aktuelleMusikLautstärke = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)+1;
           	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, aktuelleMusikLautstärke, AudioManager.FLAG_SHOW_UI);
           	seekBar_Lautstärke.setProgress(aktuelleMusikLautstärke);
		}
		
		public void verringereLautstärke(){
			// Clamped at 0, so a press at zero volume stays at zero.
			aktuelleMusikLautstärke = Math.max(0, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)-1);
           	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (aktuelleMusikLautstärke), AudioManager.FLAG_SHOW_UI);
           	seekBar_Lautstärke.setProgress(aktuelleMusikLautstärke);
		}
		
		/**
		 * Toggles mute on the cached value: at 0 it restores the saved level; otherwise it saves
		 * the live level and sets 0, e.g. volume 9 saves 9 and mutes, and the next call returns to
		 * 9.
		 */
		public void LockSlider_Lautstärke_betätigt(){
			if (aktuelleMusikLautstärke==0) {
				aktuelleMusikLautstärke = gespeicherteMusikLautstärke;
			   	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, aktuelleMusikLautstärke, AudioManager.FLAG_SHOW_UI);
			   	seekBar_Lautstärke.setProgress(aktuelleMusikLautstärke);
               	lockSliderAdapter.notifyDataSetChanged();
			}else{
				gespeicherteMusikLautstärke = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				aktuelleMusikLautstärke = 0;
			   	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, aktuelleMusikLautstärke, AudioManager.FLAG_SHOW_UI);
			   	seekBar_Lautstärke.setProgress(aktuelleMusikLautstärke);
               	lockSliderAdapter.notifyDataSetChanged();
			}
		}
	}
}

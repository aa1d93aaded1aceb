package com.belnelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class BelneLixActivity extends Activity implements View.OnClickListener{
	//Deklarationen--------------------------------------------------------------------------------
	//Activities und Verwaltung
	public LinearLayout linLayout_MenueBar;
	public Button btn_Menue_AusEinblenden;
	public Button btn_zurueck;
	public Button btn_PlayPause;
	public Button btn_vor;
	public SavedDirectoriesManager savedDirectoriesManager;
	public AlbumArtManager albumArtManager;
	public Dialog myDialog;
	public float scale;
	
	public ViewFlipper vF;
	public Liste_View liste_View;
	
	//MP3Player Deklarationen
	public MediaPlayer mediaplayer;
	public MP3Player myMp3Player;
	//Datenbank Deklarationen
	public Datenbank DB;
	
	//Personal Sensor Manager
	public PersonalSensorManager myPersonalSensorManager;
	
	//Tracklist Facilities--------------------------------------------------------------------------
	//Eine Trackliste hält die Songs, die der MP3Player selbständig durchspielt, Zufallswiedergabe etc.
	public class Tracklist{
		/**
		 * IDs and Pfad are parallel arrays, and the same index gives the ID and file path of one
		 * song.
		 */
		public ListenAdapter Adapter;
		public Integer[] IDs;	
		public String[] Pfad;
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
		public Tracklist myTracklist;
		
		public MediaPlayer mediaplayer;
		public SeekBar seekBar_SongFortschritt;
		public TextView tv_SongFortschritt;
		public TextView tv_SongLaenge;
		public Timer meinTimer;
		public TimerTask meinTimerTask;
		
		public boolean istBeschäftigt = false;
		/**
		 * -1 until the first song starts.
		 */
		public int currentPlayingSongID = -1;
		public boolean SongKomplettGehoert = false;
		
		public boolean ZufallsWiedergabe = false;
		public boolean macheZufallsAuswahl = false;
		public Random zufall = new Random();
		public int[] ZufallsTrackReihenfolge = new int[0];
		
		public boolean sleeptimerAktiv = false;
		public int sleeptimerAnzNochSpielen = 0;

		public boolean isPlaying = false;
		
		public void run(){
			//SeekBar Setup
			seekBar_SongFortschritt = (SeekBar) findViewById(R.id.seekBar_SongFortschritt);
			seekBar_SongFortschritt.setOnSeekBarChangeListener(this);
			seekBar_SongFortschritt.setEnabled(false);
			tv_SongFortschritt = (TextView) findViewById(R.id.tv_SongFortschritt);
			tv_SongLaenge = (TextView) findViewById(R.id.tv_SongLaenge);
			meinTimer = new Timer();
			// Updates the seek bar every second from the current position. A released player makes
			// the call fail silently.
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
			mediaplayer.start();
			btn_PlayPause.setBackgroundResource(ThemeManager.layout_pauseselector);
			isPlaying = true;
		}
		public void Pause(){
			mediaplayer.pause();
			btn_PlayPause.setBackgroundResource(ThemeManager.layout_playselector);
			isPlaying = false;
		}
		public void stopPlayer(){
			try{
				if(mediaplayer != null){					
					//Entscheide, ob der Song überhaupt kommuliert werden soll
					double SongPosition = mediaplayer.getCurrentPosition();
					if(SongPosition > 0){
						double SongLaenge = mediaplayer.getDuration();
						boolean halfSongListened = false;
						// Reads position and duration before release() below, because the player
						// can't answer them afterwards.
						if(SongPosition/SongLaenge > 0.5){halfSongListened = true;}
						if(halfSongListened | SongKomplettGehoert){
							SongKomplettGehoert = false;
							// Counts a play only if more than half was heard or the song ran to
							// its end. Example: stopped at 200000 of 360000 ms gives 0.56, so
							// AnzGehoert goes up by one.
							DB.myDB.execSQL("update Dateien set AnzGehoert = (AnzGehoert + 1) where ID = " + currentPlayingSongID + ";");
						}
					}
					
					mediaplayer.stop();
	    			mediaplayer.release();
	    			mediaplayer = null;
	    		}
				
	    		btn_PlayPause.setBackgroundResource(ThemeManager.layout_playselector);
	    		isPlaying = false;
			}catch(Exception e){}
		}
		public void startPlayer(Tracklist tracklist){
			try{
				myTracklist = tracklist;
				
				// Stops and releases the previous player first so its play count is recorded
				// before the new song replaces it.
				stopPlayer();
				mediaplayer = new MediaPlayer();
				mediaplayer.setOnCompletionListener(this);
				
				//Normales MP3-Player Handling
				if(!btn_vor.isEnabled()){
		    		btn_vor.setEnabled(true);
		    		btn_zurueck.setEnabled(true);
		    		btn_PlayPause.setEnabled(true);
		    		seekBar_SongFortschritt.setEnabled(true);
				}
				
				try{
					if(myTracklist.Pfad.length > 0){
						// An index past the end wraps to the first song, and one below zero also
						// goes to the first song, not the last.
						if(myTracklist.aktuellerSong_Index >= myTracklist.Pfad.length){myTracklist.aktuellerSong_Index = 0;}
						else if(myTracklist.aktuellerSong_Index < 0){myTracklist.aktuellerSong_Index = 0;}
						
						if(macheZufallsAuswahl){
				    		Log.v("nachricht","asdf");
				    		// The shuffle order is rebuilt only when the track count changes, so
				    		// repeated next and previous calls walk the same order.
				    		if(myTracklist.Pfad.length != ZufallsTrackReihenfolge.length){erstelleZufallsReihenfolge();}
				    		// In shuffle mode aktuellerSong_Index is a position in
				    		// ZufallsTrackReihenfolge, not in Pfad.
				    		int index = ZufallsTrackReihenfolge[myTracklist.aktuellerSong_Index];
				    		Log.v("nachricht",index + "    " + myTracklist.aktuellerSong_Index);
				    		mediaplayer.setDataSource(myTracklist.Pfad[index]);
				    		mediaplayer.prepare();
							mediaplayer.start();
							currentPlayingSongID = myTracklist.IDs[index];
							
				    		myTracklist.Adapter.markiereItemMitID(currentPlayingSongID);
							// Shuffle selection applies to one start only, so nextSong and
							// previousSong set the flag again each time.
							macheZufallsAuswahl = false;
				    	}else{
		    	    		mediaplayer.setDataSource(myTracklist.Pfad[myTracklist.aktuellerSong_Index]);
		    	    		mediaplayer.prepare();
		    				mediaplayer.start();
		    				currentPlayingSongID = myTracklist.IDs[myTracklist.aktuellerSong_Index];
		    				
		    				myTracklist.Adapter.markiereItemMitID(currentPlayingSongID);
				    	}
						
						isPlaying = true;
						
		    			String Dateiname = myTracklist.Adapter.getItemMitID(currentPlayingSongID).Dateiname;
		    			String Dateizusatzinfo = myTracklist.Adapter.getItemMitID(currentPlayingSongID).Tags;
		    			try{
		    				//Zeige Album Art, wenn vorhanden, auf der Notification Bar
		    				notifyUser(ThemeManager.icon, Dateiname, Dateizusatzinfo ,Dateiname, albumArtManager.getPathForSong("" + myTracklist.Adapter.getItemMitID(currentPlayingSongID).ID));
		    			}catch(Exception e){
		    				//Zeige Pic "icon" auf der Notification Bar
		    				notifyUser(ThemeManager.icon, Dateiname, Dateizusatzinfo ,Dateiname, "");
		    			}
		    			liste_View.RefreshGridView();
						
						// The seek bar max is the duration in ms, so its progress can go straight
						// into getZeit.
						seekBar_SongFortschritt.setMax(mediaplayer.getDuration());
						seekBar_SongFortschritt.setProgress(0);
						tv_SongLaenge.setText(getZeit(mediaplayer.getDuration()));
						
						// A TimerTask can be scheduled only once. The first call keeps it running
						// every second, and later calls throw and are ignored here.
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
	    	// Builds a permutation of 0..anzahl-1 by redrawing each slot until it gets an index
	    	// not used yet. An empty list gives an empty array.
	    	if(myTracklist.Pfad.length > 0){
	    		int anzahl = myTracklist.Pfad.length;
	    		ZufallsTrackReihenfolge = new int[anzahl];
	    		for(int i = 0; i < anzahl; i++){
	    			boolean bereitsInTracklist = false;
	    			int temp_index;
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
			if(!istBeschäftigt){
				istBeschäftigt = true;
				
		    	if(mediaplayer.isPlaying()){
		    		//Sende Broadcast, damit andere Player ebenfalls pausiert werden
					Intent myintent = new Intent();
					// Other players listening for this action pause too.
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
		    	
		    	istBeschäftigt = false;
	    	}
		}
	    public void nextSong(){
	    	if(myTracklist != null){
	    		// Calls made while another is running are dropped, including one from
	    		// onCompletion.
	    		if(!istBeschäftigt){
	    			istBeschäftigt = true;
	    			
	    			boolean weiter = true;
	    			//Beende bei aktivem Sleeptimer oder gehe einen Song weiter
	    			if(sleeptimerAktiv){
	    				// sleeptimerAnzNochSpielen is the number of further songs allowed. With 2,
	    				// two more advances play and the third stops the player.
	    				if(sleeptimerAnzNochSpielen == 0){
	    					stopPlayer();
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
			    			myTracklist.aktuellerSong_Index++;
			    			
					    	if(ZufallsWiedergabe){macheZufallsAuswahl = true;}
					    	
				        	startPlayer(myTracklist);
			        	}
	    			}
		    		istBeschäftigt = false;	
	    		}	
	    	}
	    }
	    public void previousSong(){
	    	if(myTracklist != null){
	    		if(!istBeschäftigt){
		    		istBeschäftigt = true;
		    		
		    		if(myTracklist.Pfad.length > 0){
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
	    	// Example: 3725000 ms gives 3725 s, which is 62 min 5 s, then 1 h 2 min 5 s, so
	    	// "1:02:05". 65000 ms gives "1:05" and 9000 ms gives "0:09".
	    	int Sekunden = (int)(Milliseconds * 0.001);
	    	
	    	if(Sekunden >= 60){
	    		int Minuten = (int) (Sekunden / 60);
	    		Sekunden = Sekunden % 60;
	    		if(Minuten >= 60){
	    			int Stunden = (int) (Minuten / 60);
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
	    	tv_SongFortschritt.setText(getZeit(seekBar_SongFortschritt.getProgress()));
	    }
		public void onStartTrackingTouch(SeekBar seekBar){
			// Pauses while dragging so the timer doesn't move the thumb under the finger.
			Pause();
		}
		public void onStopTrackingTouch(SeekBar seekBar){
			// Seeks to the dropped position and always resumes playback, even if the song was
			// paused before the drag.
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
	public class MenufcBarManager{
		public LinearLayout.LayoutParams lp;
		public int MenüBarHöhe;
		public int Bildschirmbreite;
		public int Buttonhöhe;
		public int Buttonbreite;
		public int xPosition;
		
		public MenufcBarManager(){
			this.Bildschirmbreite = getWindowManager().getDefaultDisplay().getWidth();
			// The button is 30 scaled units high and three times as wide.
			Buttonhöhe = Math.round(30 * scale);
			Buttonbreite = Buttonhöhe * 3;
		}
		public void refreshBildschirmbreite(){
			Bildschirmbreite = getWindowManager().getDefaultDisplay().getWidth();
			
			// Places the toggle button at the right edge, with a top margin equal to the bar
			// height so it sits just below the bar.
			int x = Bildschirmbreite - Buttonbreite;
			lp = new LinearLayout.LayoutParams(Buttonbreite, Buttonhöhe);
			lp.setMargins(x, MenüBarHöhe, 0, 0);
			btn_Menue_AusEinblenden.setLayoutParams(lp);
		}
		public void refreshMenüBar(){
			//Blende Menübar EIN/AUS
			if(linLayout_MenueBar.getHeight() > 0){
				MenüBarHöhe = 0;
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MenüBarHöhe);
				btn_Menue_AusEinblenden.setBackgroundResource(ThemeManager.einblenden);
			}else{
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
	//Basisklasse für die OrderManager
	public abstract class OrderManager{
		public VerzeichnisBar VB;
		public boolean aktiv = false;
		
		public void deaktivieren(LinearLayout Sender){
			aktiv = false;
			Sender.setBackgroundResource(ThemeManager.unmarkiert_btn);
		}
		public void aktivieren(LinearLayout Sender){
			aktiv = true;
			Sender.setBackgroundResource(ThemeManager.markiert_btn);
			
			// Sets the animations before bringing the bar to the front so the switch uses them.
			vF.setInAnimation(AnimationHelper.inFromTopAnimation());
			vF.setOutAnimation(AnimationHelper.outToTopAnimation());
			VB.bringBarAndAdapterToFront();
		}
	}
		
	//Nachrichten-Empfänger, kann zB vom LockScreen Nachrichten erhalten
	public class PersonalBroadcastReceiver extends BroadcastReceiver{
		public void onReceive(Context context, Intent intent){
			String intentAction = intent.getAction();
			
			//Wenn ein LockscreenMessage ankommt
			if(intentAction.equals("LockscreenMessage")){
				String Nachricht = intent.getExtras().getString("Nachricht");
				// Lockscreen commands go through onClick only when the button is enabled, as if
				// the user had pressed it.
				if(Nachricht.equals("zurueck")){if(btn_zurueck.isEnabled()){onClick(btn_zurueck);}}
				else if(Nachricht.equals("PlayPause")){if(btn_PlayPause.isEnabled()){onClick(btn_PlayPause);}}
				else if(Nachricht.equals("vor")){if(btn_vor.isEnabled()){onClick(btn_vor);}}
				//Sende zurück, was für ein Song gerade abgespielt wird
				else if(Nachricht.equals("NeedActualSongInfo")){
					//Song-Infos einholen, ansonsten wird angezeigt, dass kein Song abgespielt wird
					String Text_Top, Text_Bottom;
					long ID;
					String isPlaying = "false";
					try{
						Text_Top = myMp3Player.myTracklist.Adapter.getItemMitID(myMp3Player.currentPlayingSongID).Dateiname;
						Text_Bottom = myMp3Player.myTracklist.Adapter.getItemMitID(myMp3Player.currentPlayingSongID).Tags;
						ID = myMp3Player.myTracklist.Adapter.getItemMitID(myMp3Player.currentPlayingSongID).ID;
						// isPlaying is sent as a string, "true" or "false".
						isPlaying = "" + myMp3Player.isPlaying;
					}catch(Exception e){
						Text_Top = "No Song loaded";
						Text_Bottom = "";
						// ID -1 is still passed to the album art lookup below.
						ID = -1;
					}
					
					//SendeAntwort an LockScreen
					Intent myintent = new Intent();
					myintent.setAction("SongChanged");
					myintent.putExtra("Text_Top", Text_Top);
					myintent.putExtra("Text_Bottom", Text_Bottom);
					myintent.putExtra("isPlaying", isPlaying);
					myintent.putExtra("AlbumArt", albumArtManager.getPathForSong("" + ID));
					sendBroadcast(myintent);
				}
			}else if(intentAction.equals(android.content.Intent.ACTION_SCREEN_OFF)){
				myPersonalSensorManager.deaktiviere();
			}else if(intentAction.equals(android.content.Intent.ACTION_SCREEN_ON)){
				myPersonalSensorManager.aktiviere();
			}else if(intentAction.equals("android.intent.action.HEADSET_PLUG")){
				// A state of 0 means the headset was unplugged, so playback pauses.
				if(intent.getExtras().getInt("state") == 0){
					try{myMp3Player.Pause();}catch(Exception e){}
				}
			}else{
				try{
					// Any other action registers a new phone state listener on each broadcast.
					PersonalPhoneStateListener phoneListener = new PersonalPhoneStateListener();
		
					// Get the telephony manager
					TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
					// Start listening for PhoneState changes
					telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
				}catch(Exception e){Log.v("nachricht5","ServiceReceiver() e = " + e);}
			}
		}
	}
	
}

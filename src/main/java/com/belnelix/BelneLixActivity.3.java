package com.belnelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.ViewFlipper;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: routes button clicks and options-menu items to the player and view managers, and
 * owns the player notification, which always uses ID 1.
 */
public class BelneLixActivity extends Activity implements View.OnClickListener
{
	//////////////////////////////////////////////
	/////### Variablendefinitionen
	//////////////////////////////////////////////

	//--------------------------------------------
	////# Anwendungsbezogene Variablen
	//--------------------------------------------
	public	Dialog 				myDialog;
	public	Button 				btn_PlayPause, btn_zurSuche, btn_facebookPost, btn_vor, btn_zurueck, btn_Menue_AusEinblenden, btn_TitelAnsicht, btn_AlbumAnsicht,
										btn_InterpretenAnsicht, btn_FolderAnsicht, btn_PlaylistAnsicht;
	public	Suche_View 			suche_View;
	public	ViewFlipper				vF;
	public	InterpretenManager		interpretenManager;
	public	FolderManager			folderManager;
	public	AlbumManager			albumManager;
	public	PlaylistManager			playlistManager;
	public	TitelManager			titelManager;
	public	DBAktualisierung		meineDBAktualisierung;
	public	MenufcBarManager			meinMenüBarManager;
	public	SavedDirectoriesManager	savedDirectoriesManager;
	public	PersonalSensorManager	myPersonalSensorManager;
	public	PersonalLockscreenManager myPersonalLockscreenManager;
	
	private ProgressDialog pd;
		

	//--------------------------------------------
	////# TabBackgrounds
	//--------------------------------------------
	public	LinearLayout			lL_btn_FolderAnsicht_Background, lL_btn_InterpretenAnsicht_Background, lL_btn_AlbumAnsicht_Background, lL_btn_TitelAnsicht_Background, lL_btn_PlaylistAnsicht_Background;

	//--------------------------------------------
	////# Menüpunkte
	//--------------------------------------------
	public	MenuItem				MenuItem_Zufallsauswahl_on, MenuItem_Zufallsauswahl_off, MenuItem_Theme1, MenuItem_Theme2, MenuItem_Shakecontrol_on,
										MenuItem_Shakecontrol_off, MenuItem_Lockscreen_on, MenuItem_Lockscreen_off;
	//--------------------------------------------
	////# MiddleWare-Module
	//--------------------------------------------
	public	MP3Player				myMp3Player;
	public	Datenbank 				DB;
	public	Liste_View 			liste_View;
	public 	int 					Screenheight, Screenwidth;
	public 	Notification			note;
	public 	NotificationManager 	myNotificationManager;

	// Aktualisiert die Datenbank im Hintergrund und meldet das Ende an den Handler
	public class DBAktualisierung extends Thread
	{
		@Override
		public void run()
		{
			try {
				DB.aktualisiereDB(Startverzeichnis);
			} catch (Exception e) {
				return;
			} finally {
				// The finally block also runs after the return in catch, so the handler gets
				// message 0 whether aktualisiereDB succeeds or throws.
				meinDBAktalisierungsHandler.sendEmptyMessage(0);
			}
		}
	}

	// Zerlegt einen String an jedem '|'
	public static class Splitter
	{
		/**
		 * Every '|' ends a part, so n separators give n+1 parts and nothing is dropped: "a||b"
		 * gives ["a", "", "b"] and "" gives [""]. A null s throws.
		 */
		public static String[] split(String s)
		{
			char[] chars = s.toCharArray();
			List<String> parts = new ArrayList<String>();
			String part = "";
			for (int i = 0; i < s.length(); i++)
			{
				if (chars[i] == '|') {
					parts.add(part);
					part = "";
				}
				else part = part + chars[i];
			}
			// The last part is always added, so a trailing '|' yields a trailing empty string:
			// "a|" gives ["a", ""].
			parts.add(part);
			return parts.toArray(new String[0]);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Items that open a submenu are consumed here, so only leaf items reach the switch on
		// their ID.
		if (item.hasSubMenu()) return true;
		switch (item.getItemId())
		{
		// Pausing and saving each have their own try block, so one failing does not skip the other
		// or the process kill.
		case 0:
			try {
				clearNotification();
				myMp3Player.Pause();
			} catch (Exception e) { }
			try {
				savedDirectoriesManager.saveDirectories();
			} catch (Exception e) { }
			// This ends the process at once, so everything that must survive has to run before
			// this line.
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		case 1:
			myMp3Player.stopPlayer();
			pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setTitle(getString(R.string.Aktualisiere_Bibliothek_Titel));
			pd.setMessage(getString(R.string.Aktualisiere_Bibliothek_Message));
			// The dialog cannot be cancelled by the user and stays up until code dismisses it.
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
				// The columns come back in the order Dateiname, Titel, Interpret, which is the
				// order the indices 0 to 2 read them. A missing row or a short result stops the
				// assignments at the failing index, and the remaining extras are sent as null.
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
			// Choosing the theme that is already checked does nothing. Only a real change saves
			// and rebuilds the UI through initialize().
			if (!MenuItem_Theme1.isChecked()) {
				ThemeManager.chosenThemeNr = 1;
				MenuItem_Theme1.setChecked(true);
				MenuItem_Theme2.setChecked(false);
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
			if (myMp3Player.sleeptimerAktiv)
			{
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
						// Deactivating also clears the remaining song count, so a later activation
						// starts from the newly entered value.
						myMp3Player.sleeptimerAnzNochSpielen = 0;
					}
				});
				alert.show();
				return true;
			}
			myDialog = new Dialog(this);
			myDialog.setContentView(ThemeManager.layout_sleeptimerdialog);
			myDialog.setTitle(getString(R.string.Sleeptimer_aktivieren));
			Button sleeptimerdialog_aktivieren_btn = (Button) myDialog.findViewById(R.id.sleeptimerdialog_aktivieren_btn);
			sleeptimerdialog_aktivieren_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int Songanzahl;
					try {
						String eingabe = ((EditText) myDialog.findViewById(R.id.sleeptimerdialog_Songanzahl_et)).getText().toString();
						// An empty, non-numeric or out-of-range entry makes parseInt throw. The
						// dialog stays open for a new entry. Zero and negative counts pass
						// unchanged.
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
					myMp3Player.sleeptimerAktiv = true;
					myMp3Player.sleeptimerAnzNochSpielen = Songanzahl;
					// The dialog closes only after a count has been parsed and stored.
					myDialog.dismiss();
				}
			});
			myDialog.show();
			return true;
		}
		case 8:
			// Each switch acts only on a real state change and keeps the on and off items mutually
			// exclusive before persisting.
			if (!MenuItem_Shakecontrol_on.isChecked()) {
				myPersonalSensorManager.ShakecontrolActivated = true;
				MenuItem_Shakecontrol_on.setChecked(true);
				MenuItem_Shakecontrol_off.setChecked(false);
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
			if (!MenuItem_Lockscreen_on.isChecked()) {
				MenuItem_Lockscreen_on.setChecked(true);
				MenuItem_Lockscreen_off.setChecked(false);
				myPersonalLockscreenManager.activate();
				savedDirectoriesManager.saveLockscreenSettings();
			}
			return true;
		case 12:
			// This checks the "on" item, not the "off" item as case 9 does. Either way it acts
			// only when the lock screen is currently enabled.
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
		super.onConfigurationChanged(newConfig);
		meinMenüBarManager.refreshBildschirmbreite();
		// The size is read after the change, so the comparison below sees the new orientation.
		Screenwidth = getWindowManager().getDefaultDisplay().getWidth();
		Screenheight = getWindowManager().getDefaultDisplay().getHeight();
		// Albenraster an die Ausrichtung anpassen
		if (albumManager.aktiv && albumManager.VB.aktuellerIndex == 0)
		{
			// Portrait gets 2 columns, landscape 3. A square screen also gets 3.
			if (Screenwidth < Screenheight) liste_View.gridViewAktuell.setNumColumns(2);
			else liste_View.gridViewAktuell.setNumColumns(3);
			// Reselecting the marked position keeps it in view after the column count changes the
			// layout.
			liste_View.gridViewAktuell.setSelection(liste_View.m_adapter.getMarkiertePosition());
		}
	}

	public void clearNotification()
	{
		try {
			if(myNotificationManager == null) 
			{
				myNotificationManager = 
			    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			}
			
			// ID 1 is shared with notifyUser, so this replaces the ongoing player notification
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
         
			// Use the notify() method to send the notification, using a notification ID of 1
			myNotificationManager.notify(1, note2);
		} catch (Exception e){}
	}

public void onClick(View arg0) {
	if (arg0 == btn_zurSuche){
		if(vF.getDisplayedChild() == suche_View.Child_Index){
			vF.setInAnimation(AnimationHelper.isAlreadyInAnimation());
			vF.setOutAnimation(AnimationHelper.outToTopAnimation());
			vF.setDisplayedChild(suche_View.überdecktesChild_Index);
		}
		else{
			vF.setInAnimation(AnimationHelper.inFromTopAnimation());
			vF.setOutAnimation(AnimationHelper.stayInAnimation());
			// The covered child must be stored before the switch, because closing the search
			// returns to it.
			suche_View.überdecktesChild_Index = vF.getDisplayedChild();
			vF.setDisplayedChild(suche_View.Child_Index);
		}
	}
	else if (arg0 == btn_facebookPost){
		
		String dateiname = null;
		String interpret = null;
		String titel = null;
		
		try { 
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
   			meinMenüBarManager.refreshMenüBar();
   	}
		 
	}
	

public void notifyUser(int DrawableID, String Text_Top, String Text_Bottom, String Text_Bar, String AlbumArtPath)
{
	if(myNotificationManager == null) 
	{
		myNotificationManager = 
	    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}
	
	note = new Notification(
	    DrawableID,
	    Text_Bar,
	    System.currentTimeMillis());
 // Keep the notification while the player runs
 note.flags = Notification.FLAG_ONGOING_EVENT;

 Intent intent = new Intent(getApplicationContext(), BelneLixActivity.class);
 PendingIntent activity = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
     
 Bitmap bmp = null;
 try
 {
	 Drawable myAlbumArt = Drawable.createFromPath(AlbumArtPath);
	 // A missing file or a non-bitmap drawable throws here. Either way bmp stays null and the app
	 // icon is shown instead.
	 bmp = ((BitmapDrawable)myAlbumArt).getBitmap();
 }
 catch (Exception e){ }
 
	 RemoteViews contentView = new RemoteViews(
		  getPackageName(),
		  R.layout.custom_notification
		 );

	 if (bmp != null) contentView.setImageViewBitmap(R.id.image, bmp);
	 else contentView.setImageViewResource(R.id.image, R.drawable.icon);
	 contentView.setTextViewText(R.id.title, Text_Top);
	 contentView.setTextViewText(R.id.text, Text_Bottom);
	 
	 note.contentView = contentView;
	
     note.contentIntent = activity;  
     
     // Each call replaces the previous notification because the ID is always 1.
     myNotificationManager.notify(1, note);
    
     // The SongChanged broadcast is sent only while the lock screen is enabled.
     if (myPersonalLockscreenManager.LockscreenActivated)
     {
    	 Intent myintent = new Intent();
    	 myintent.setAction("SongChanged");
    	 myintent.putExtra("Text_Top", Text_Top);
    	 myintent.putExtra("Text_Bottom", Text_Bottom);
    	 // isPlaying is sent as the string "true", not a boolean, so receivers have to read it as
    	 // a string extra.
    	 myintent.putExtra("isPlaying", "true");
    	 myintent.putExtra("AlbumArt", AlbumArtPath);
    	 sendBroadcast(myintent); 
     }
}
	}

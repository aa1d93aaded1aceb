/*
 * Runs in the background, starts the player activity when created, and reopens the lock screen
 * each time the screen turns off while a lock-screen flag is on. Its state arrives only through
 * broadcasts: MusicPlayerMessage sets that flag, and VisiblyChanged records whether the player was
 * visible, which is passed on to Lockscreen as ApplicationWasVisible. The custom actions are
 * accepted only from senders holding NACHRICHTEN.
 */
package com.belnelix;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

public class MusicPlayerService extends Service{
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
        //Starte die Activity des Musikplayers
        Intent intent = new Intent(this, BelneLixActivity.class);
        // NEW_TASK is required to start an activity from a service context; REORDER_TO_FRONT and
        // SINGLE_TOP bring an existing player instance forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("Aufrufer", "MusicPlayerService");
        intent.putExtra("Time", System.currentTimeMillis());
        startActivity(intent);
		
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		
		//Broadcastempfänger anmelden
        pbr = new PersonalBroadcastReceiver();              
	    // SCREEN_OFF is delivered only to receivers registered in code, as here.
	    this.registerReceiver(pbr, new IntentFilter("android.intent.action.SCREEN_OFF"));
	    //Eigene Nachrichten nur von Apps mit dem Recht NACHRICHTEN (gleiche Signatur)
	    this.registerReceiver(pbr, new IntentFilter("LockscreenMessage"), NACHRICHTEN, null);
	    this.registerReceiver(pbr, new IntentFilter("MusicPlayerMessage"), NACHRICHTEN, null);
	    this.registerReceiver(pbr, new IntentFilter("VisiblyChanged"), NACHRICHTEN, null);
	    
	    // Posting to this handler starts Lockscreen from the service's main thread.
	    meinLockscreenHandler =  new Handler() {
            public void handleMessage(Message msg) {
        		Intent myintent = new Intent(getApplicationContext(), Lockscreen.class);
        		myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		myintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        		// CLEAR_TOP removes activities stacked above an existing Lockscreen.
        		myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		myintent.putExtra("ApplicationWasVisible", ApplicationShouldBeVisible);
        		startActivity(myintent);
            }
        };
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startID) {
		// START_NOT_STICKY: after being killed, the service is not recreated until it is started
		// again.
		return Service.START_NOT_STICKY;  
    }
	
	static final String NACHRICHTEN = "com.belnelix.permission.NACHRICHTEN";
	PersonalBroadcastReceiver pbr;
	Handler meinLockscreenHandler;
	boolean LockscreenActivated = false;
	/**
	 * Stays true until a VisiblyChanged broadcast says otherwise.
	 */
	boolean ApplicationShouldBeVisible = true;
	PowerManager pm;
	
	@Override
	  public void onDestroy() {
		Log.v("nachricht12", "gekillt");
		unregisterReceiver(pbr);
	    super.onDestroy();
	  }
	
	public class PersonalBroadcastReceiver extends BroadcastReceiver{
		  
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();
			if (intentAction.equals("android.intent.action.SCREEN_OFF")) {
				if (LockscreenActivated) {
					meinLockscreenHandler.sendEmptyMessage(0);
				}
			}
			if (intentAction.equals("MusicPlayerMessage")) {
				if (intent.getExtras().getString("Nachricht").equals("LockscreenActive")) {
					// Flags travel as strings compared with "true"; a missing Nachricht or
					// isActive extra makes these calls throw.
					LockscreenActivated = intent.getExtras().getString("isActive").equals("true");
					Log.v("nachricht12", "" + LockscreenActivated);			
				}
			}
			if (intentAction.equals("LockscreenMessage")) {
				if (intent.getExtras().getString("Nachricht").equals("MovedToBack")) {
					if (LockscreenActivated) {
						if (pm.isScreenOn()) {
						}
					}		
				}
			}
			if (intentAction.equals("VisiblyChanged")) {
				ApplicationShouldBeVisible = intent.getExtras().getString("Visible").equals("true");
			}
		}
	}
}

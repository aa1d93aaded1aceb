/*
 * Starts the music player's background service as soon as this launcher screen is created, then
 * closes the screen at once.
 */
package com.belnelix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

public class StartScreenActivity extends Activity{

  public Button b;
  LinearLayout ll;
  public Intent startServiceIntent;

  
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.startscreen);
      startServiceIntent = new Intent(this, MusicPlayerService.class);
      startService(startServiceIntent);    
      
      // A service started with startService is not stopped when this screen finishes.
      this.finish();
   }

}

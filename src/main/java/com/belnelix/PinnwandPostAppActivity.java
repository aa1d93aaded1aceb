package com.belnelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Editable;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import org.json.JSONObject;

import java.security.MessageDigest;

public class PinnwandPostAppActivity extends Activity {
	public String Dateiname;
	public String Titel;
	public String Interpret;
	
	public Button btn_Dateiname, btn_Titel, btn_Interpret, btn_Post;
	public EditText et_message;
	public Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	public AlertDialog.Builder alert;
	public CheckBox cB_createYoutubeLink;
	
	/**
	 * Logs the SHA digest of each signing certificate of this package, Base64-encoded; any failure
	 * is only logged.
	 */
	public void getSignature(){
		try {
	        final String PACKAGE_NAME = "com.belnelix";
	        PackageInfo info = getPackageManager().getPackageInfo(
	                PACKAGE_NAME, 
	                PackageManager.GET_SIGNATURES);
	        for (Signature signature : info.signatures) {
	                MessageDigest md = MessageDigest.getInstance("SHA");
	                md.update(signature.toByteArray());
	                Log.v("nachricht12", "signatur: " +Base64.encodeToString(md.digest(), Base64.DEFAULT));
	        }
		} catch (Exception e){
			Log.v("nachricht12", "error by creating signatur");
		}
	}
	
	
	
	public void onPause() {
        super.onPause();
        // Only reports invisibility while the screen is on, so a pause caused by switching the
        // screen off sends no "false" broadcast.
        if (((PowerManager)this.getSystemService(Context.POWER_SERVICE)).isScreenOn()){
        	Intent myintent = new Intent();
        	myintent.setAction("VisiblyChanged");
        	myintent.putExtra("Visible", "false");
        	sendBroadcast(myintent);}
    }
	
	public void onResume() {
 		super.onResume();
 		Intent myintent = new Intent();
 		myintent.setAction("VisiblyChanged");
 		myintent.putExtra("Visible", "true");
 		sendBroadcast(myintent);
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	} 
	
	
	  /* Params:
	   * 	Dateiname
	   * 	Titel
	   * 	Interpret
	   */
	  public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);

	      setContentView(R.layout.facebookpost);
	      Bundle b = getIntent().getExtras();
	      
	      //Erstelle AlertDialog
	      alert = new AlertDialog.Builder(this);
	      // Shared dialog: callers set a message and show it; OK only closes it.
	      alert.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				;} });
	      
	      Log.v("nachricht13", "1");
	      
	      // A missing bundle or "Dateiname" throws before Titel and Interpret are read, so all
	      // three fall back to the defaults below.
	      try {
	    	  	// Removes every ".mp3" occurrence, e.g. "Song.mp3" becomes "Song".
	    	  	Dateiname = b.getString("Dateiname").replace(".mp3","");
				Titel = b.getString("Titel");
				Interpret = b.getString("Interpret");} catch(Exception e){;}
				
	      if (Dateiname == null) {Dateiname = "unbekannter Dateiname";};
	      if (Titel == null) {Titel = "unbekannter Titel";};
	      if (Interpret == null) {Interpret = "unbekannter Interpret";};
	      // The quotes stay in Titel everywhere afterwards: button inserts, template text, story
	      // name and search link.
	      Titel = "\"" + Titel + "\"";
	      
	      
	      
	      //Komponenten deklarieren
	      Log.v("nachricht13", "2");
	      btn_Dateiname = (Button) findViewById(R.id.facebookpost_btn_filename);
	      btn_Titel = (Button) findViewById(R.id.facebookpost_btn_title);
	      btn_Interpret = (Button) findViewById(R.id.facebookpost_btn_artist);
	      btn_Post = (Button) findViewById(R.id.facebookpost_btn_post);
	      et_message = (EditText) findViewById(R.id.facebookpost_et_message); 
	      cB_createYoutubeLink = (CheckBox) findViewById(R.id.facebookpost_cB_createYoutubeLink);
	      
	      //Extrahierte Parameter in die Nachrichtenvorlage des EditText einsetzen
	      
	      Log.v("nachricht13", "3");
	      // Fills each placeholder of the template, e.g. "[artist]" with the artist and "[title]"
	      // with the quoted title.
	      et_message.setText(getString(R.string.facebook_message_vorlage)
	    		  .replace("[artist]",Interpret)
	    		  .replace("[title]", Titel)
	    		  .replace("[filename]", Dateiname));
	      
	      //Btn_Dateiname beschreiben
	      btn_Dateiname.setOnClickListener(new View.OnClickListener(){
	    	  @Override
	          public void onClick(View v){
	    		  inserIntoTextArea(Dateiname);}});
	      
	      //Btn_Titel beschreiben
	      btn_Titel.setOnClickListener(new View.OnClickListener(){
	    	  @Override
	          public void onClick(View v){
	    		  inserIntoTextArea(Titel);}});
	      
	      //Btn_Interpret beschreiben
	      btn_Interpret.setOnClickListener(new View.OnClickListener(){
	    	  @Override
	          public void onClick(View v){
	    		  inserIntoTextArea(Interpret);}});
	      
	      //Btn_Post beschreiben
	      btn_Post.setOnClickListener(new View.OnClickListener(){
	    	  @Override
	          public void onClick(View v){
	    		  // A message of only whitespace counts as empty and is not sent.
	    		  if ((et_message.getText().toString().trim().length()) == 0) {
	    			  alert.setMessage(getString(R.string.Leere_Nachricht_kann_nicht_gepostet_werden)).show();
	    		  } else {
		    		  // Disabled to block repeated posts; postOnWall re-enables it in its finally
		    		  // block, and the authorization failure callbacks re-enable it too.
		    		  btn_Post.setEnabled(false);
		    		  btn_Post.setClickable(false);
		    		  if (facebook == null) {connect();}
		    		  if (facebook.isSessionValid()) {
				    	  postOnWall(et_message.getText().toString());
		    		  } else {
		    			  authorizeAndPost();
		    		  }
	    		  }
			          	
	    	  }});
	      
	      
	      
	     
	  }
	  
	  /*
	   * 
	   * Facebook methods
	   * 
	   * 
	   */


	  public void connect() {
		  facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	   }
	  
	  /*
	   * AUTHORIZE CALL
	   * calls the Authorization screen to let the user grant permissions
	   * if success the result returned will be the postOnWall() method
	   * 
	   */
	  
	  public void authorizeAndPost() {
		  // On success the text is read from the EditText again when the callback fires, so edits
		  // made meanwhile are posted.
		  facebook.authorize(this, new String[] {"publish_stream", "read_stream", "offline_access"},  
				  new Facebook.DialogListener() {

		    	  @Override
		    	  public void onComplete(Bundle values) {              
		    		  	postOnWall(et_message.getText().toString());
		    	  }

		    	  @Override
		    	  public void onFacebookError(FacebookError e) {
		    		  Log.v("nachricht12", "onfacebookerror");
		    		  alert.setMessage(getString(R.string.Nachricht_konnte_nicht_gepostet_werden)).show();
		    		  btn_Post.setEnabled(true);
		    		  btn_Post.setClickable(true);
		    	  }

		    	  @Override
		    	  public void onError(DialogError e) {
		    		  Log.v("nachricht12", "onerror");
		    		  alert.setMessage(getString(R.string.Nachricht_konnte_nicht_gepostet_werden)).show();
		    		  btn_Post.setEnabled(true);
		    		  btn_Post.setClickable(true);
		    	  }

		    	  @Override
		    	  public void onCancel() {
		    		  Log.v("nachricht12", "oncancel");
		    		  alert.setMessage(getString(R.string.Nachricht_konnte_nicht_gepostet_werden)).show();
		    		  btn_Post.setEnabled(true);
		    		  btn_Post.setClickable(true);
		    	  }
		    	  });
		   }
	  
	  /*
	   * 
	   * Verläuft textcursor über eine Markierung, so wird die Markierung wieder durch einen einzelnen
	   * textcursor ersetzt. Dieser ist an der Stelle, an der sich momentan die Markierung befindet.
	   * Anschließend wird dort der Text, den der Benutzer eingesetzt haben möchte, übergeben und es wird
	   * eingesetzt
	   */
	  public void inserIntoTextArea(String insertText) {
		  int start = et_message.getSelectionStart();
		  int end = et_message.getSelectionEnd();
		  Editable edit = et_message.getText();
		  // A backward selection has start after end, so min/max order the bounds. With no
		  // selection both are equal and the text is inserted at the cursor.
		  edit.replace(Math.min(start, end), Math.max(start, end), insertText, 0, insertText.length());
	  }
	  
	   /*
	    * 
	    * 
	    * Post on Wall
	    * posts the user's input (from the EditText) on the Facebook user's wall using the parameters
	    * bound to the bundle
	    * 
	    * 
	    */
	   public void postOnWall(final String msg) {
		   new Thread() { public void run() {
		   try {
			    Bundle parameters = new Bundle();
			    parameters.putString("message", msg);
			    // The link searches YouTube for "artist - title", e.g. ABBA - "Waterloo", with
			    // spaces and quotes encoded by Uri.encode.
			    if (cB_createYoutubeLink.isChecked()) {
			    	parameters.putString("name", Interpret + " - " + Titel);           // Sets the TITLE of the story
					parameters.putString("link", "http://www.youtube.com/results?search_query="+Uri.encode(Interpret+" - "+Titel));     // Sets the LINK of the story
					parameters.putString("caption", " ");
					parameters.putString("description", " ");
			    } else {
				    parameters.putString("name", "Posted with Allround Music Player");           // Sets the TITLE of the story
					parameters.putString("link", "https://market.android.com/details?id=com.belnelix");     // Sets the LINK of the story
					parameters.putString("caption", "for Android");
					parameters.putString("description", " ");
					parameters.putString("picture", "");
			    }
			    // Runs on its own thread, so the screen stays responsive while the request is sent.
			    String response = facebook.request("me/feed", parameters ,"POST");
			    // A null, empty or "false" response, or an error object from the server, counts
			    // as failure. Any other answer counts as success.
			    if (response == null || response.equals("") || response.equals("false") || new JSONObject(response).has("error")) {
			    	alert.setMessage(getString(R.string.Nachricht_konnte_nicht_gepostet_werden));}
			    else {
			    	alert.setMessage(getString(R.string.Nachricht_wurde_erfolgreich_gepostet));}
			   } catch(Exception e) {
				   alert.setMessage(getString(R.string.Nachricht_konnte_nicht_gepostet_werden));
			   } finally {
				   runOnUiThread(new Runnable() { public void run() {
				   btn_Post.setEnabled(true);
				   btn_Post.setClickable(true);
				   // Shown here, on the screen's thread, so exactly one result dialog appears
				   // whether the request succeeded, failed or threw.
				   alert.show();
				   }});
			   }
		   }}.start();
			  }
			 	  
	  
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
	   // Passes the result on so the authorize listener receives it when authorization ran in
	   // another activity.
	   facebook.authorizeCallback(requestCode, resultCode, data);
	  }
	
}

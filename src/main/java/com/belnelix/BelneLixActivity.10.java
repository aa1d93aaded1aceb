package com.belnelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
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

public class BelneLixActivity extends Activity implements View.OnClickListener{

	public TitelManager titelManager;
	
	public Liste_View liste_View;
	public ViewFlipper vF;
	
	
	public String Startverzeichnis = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	public class UpdateRequestManager{
		File file;
		public UpdateRequestManager(){
			// Creates the AMP folder first so the file below can be written; mkdir does nothing if
			// the folder already exists.
			file=new File(Environment.getExternalStorageDirectory()+"/AMP/");
			file.mkdir();
			
			// The file holds either a timestamp in milliseconds or the word "erledigt", which
			// stops the dialog for good.
			file=new File(Environment.getExternalStorageDirectory()+"/AMP/update.txt");
			Log.v("nachricht32","0");
			if(file.exists()){
				Log.v("nachricht32","1");
				String s=gibString();
				if(!s.equals("erledigt")){
					try{
						// Any readable timestamp opens the dialog; the elapsed minutes are only
						// logged. An empty or non-numeric content makes Long.valueOf throw, and a
						// fresh timestamp is written instead.
						Log.v("nachricht32","min:"+(System.currentTimeMillis()-Long.valueOf(s))/(60*1000));
						openRequestDialog();
					}catch(Exception e){
						Log.v("nachricht32",e.getMessage());
						schreibe(String.valueOf(System.currentTimeMillis()));
					}
				}
			}else{
				Log.v("nachricht32","2");
				schreibe(String.valueOf(System.currentTimeMillis()));
			}
		}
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
							schreibe("erledigt");
							dialog.dismiss();
							openMarket();
						}
					});
			builder.setNegativeButton(getString(R.string.Nein),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							schreibe("erledigt");
							dialog.dismiss();
						}
					});
			// "Spaeter" leaves the file unchanged, so the dialog comes back the next time this
			// manager is built.
			builder.setNeutralButton(getString(R.string.Spaeter),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}});

			Log.v("nachricht32","34");
			AlertDialog alertDialog = builder.create();
			Log.v("nachricht32","35");

			alertDialog.show();
			Log.v("nachricht32","36");
		}
		public void openMarket(){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.allroundmusicplayerfree"));
			startActivity(intent);
		}
		/**
		 * Overwrites the whole file; write errors are ignored.
		 */
		public void schreibe(String text){
			try{
				Log.v("nachricht32","10");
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
		 * Returns only the first line, or "" when the file is missing, unreadable or empty.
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

	public class VerzeichnisBar implements View.OnClickListener{
		public List<ListenAdapter> Element_Adapter;		
		public List<Button> Element_Button;		
		public HorizontalScrollView ScrollView_Verzeichnis;
		public LinearLayout linLayout_VerzeichnisBar;
		public int aktuellerIndex=-1,ChildIndex;
		public String ElementTrennzeichen,ManagerName;
		
		public VerzeichnisBar(String TextviewText, String Startverzeichnis, ListenAdapter StartAdapter,String ElementTrennzeichen,String ManagerName){
			this.ManagerName=ManagerName;
			this.ElementTrennzeichen=ElementTrennzeichen;
			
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
			linLayout_VerzeichnisBar.addView(tv);
			
			addElement(Startverzeichnis,StartAdapter,true);
		}
		/**
		 * Child 0 of the bar is the label; element i has its button at 2i+1 and its separator at
		 * 2i+2.
		 */
		public void addElement(String Name, ListenAdapter Adapter,boolean löscheNachfolgendeVerzeichnisse){
			// The new element goes right after the current one. With 3 elements and current index
			// 1, it lands at index 2.
			aktuellerIndex++;
			
			// Drops every element from the new index to the end, walking backwards so lower
			// indices stay valid.
			if(löscheNachfolgendeVerzeichnisse && Element_Button.size()-1>=aktuellerIndex){
				int Listsize=Element_Button.size();
				for(int i=Listsize-1;i>=aktuellerIndex;i--){
					Element_Button.remove(i);
					Element_Adapter.remove(i);
					// The separator is removed before its button, because removing the button
					// first would shift the separator to 2i+1.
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
			if(ManagerName=="FolderManager" | ManagerName=="TitelManager" | ManagerName=="PlaylistManager"){
				tv.setBackgroundColor(Color.WHITE);
			}
			
			// Replaces the element at the new index instead of dropping the ones after it. When
			// nothing is there yet, the exception is ignored and the element is simply appended.
			if(!löscheNachfolgendeVerzeichnisse){
				try{
					Element_Button.remove(aktuellerIndex);
					Element_Adapter.remove(aktuellerIndex);
					linLayout_VerzeichnisBar.removeViewAt(aktuellerIndex*2+2);
					linLayout_VerzeichnisBar.removeViewAt(aktuellerIndex*2+1);
				}catch(Exception e){
					
				}
			}
			Element_Button.add(aktuellerIndex,b);
			Element_Adapter.add(aktuellerIndex,Adapter);
			linLayout_VerzeichnisBar.addView(b,aktuellerIndex*2+1);
			linLayout_VerzeichnisBar.addView(tv,aktuellerIndex*2+2);
			
			ScrollView_Verzeichnis.fullScroll(View.FOCUS_RIGHT);
			ScrollView_Verzeichnis.scrollTo(linLayout_VerzeichnisBar.getWidth()-ScrollView_Verzeichnis.getWidth(),0);

		}
		
		/**
		 * indexOf gives -1 for a view that is not a button here, and moveTo ignores indices out of
		 * range.
		 */
		public void onClick(View arg0) {
			int index=Element_Button.indexOf(arg0);
			// Button 3 of the title bar refreshes its list even when it is already active.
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
				if(aktuellerIndex!=index){
					Log.v("nachricht3","1");
					moveTo(index);
				}
			}
		}
		public void moveNext(){
			moveTo(aktuellerIndex+1);
		}
		/**
		 * Returns false at the first element, where there is nothing to go back to.
		 */
		public boolean movePrevious(){
			if(aktuellerIndex==0){
				return false;
			}else{
				moveTo(aktuellerIndex-1);
				return true;
			}
		}
		public void moveTo(int index){
			try {
				if(index>=0 && index<Element_Button.size()){
					// The direction is picked before aktuellerIndex changes: going back slides in
					// from the left.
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
		public void showAktualAdapterOnGridView(){
			for(int i=0;i<Element_Button.size();i++){
				Element_Button.get(i).setBackgroundColor(ThemeManager.Color_unmarkiert);
			}
			Element_Button.get(aktuellerIndex).setBackgroundColor(ThemeManager.Color_markiert);
			
			liste_View.showList(Element_Adapter.get(aktuellerIndex));
		}
		
		/**
		 * A HorizontalScrollView takes only one child, so any bar shown before is removed first;
		 * the exception when it is empty is ignored.
		 */
		public void bringBarAndAdapterToFront(){
			try {
				ScrollView_Verzeichnis.removeViewAt(0);
			} catch (Exception e) {

			}
			ScrollView_Verzeichnis.addView(linLayout_VerzeichnisBar, 0);
			showAktualAdapterOnGridView();
		}

	}

}

/*
 * Runs a full-screen product slideshow that can appear over the lock screen, stepping it through
 * onTimerTick, which moves each product through load, display, blank and between-rounds phases.
 * onCreate reads the settings and product list from ActiveFanStore and keeps the products as
 * parallel arrays indexed by the 1-based imageOrder. Progress counters and status flags are
 * mirrored into the multi-process "activefan" SharedPreferences, which onTimerTick re-reads on
 * every tick and other processes can read too. The proximity sensor, hardware keys, leaving the
 * app, a closed cover or the screen going off end the show through exitShow or finish, and some of
 * these paths lock the device through DevicePolicyManager. onDestroy then runs preFinish to stop
 * the timer and sensor and reset the shared flags.
 */
package com.dralefen.passion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.selnozo.shutterbug.FetchableImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;

import org.json.JSONObject;

public class ProductShow extends Activity 
	implements 
		SensorEventListener,
		OnTouchListener
	{
			
	/**
	 * These are the values workMode is compared with; onCreate checks only for MODE_RANDOM, and in
	 * that mode it stores a random 1-based starting number.
	 */
	public static int MODE_SEQUENTIAL = 0;
	public static int MODE_RANDOM = 1;

	/**
	 * Because this is static, the time of the last proximity reading outlives any single activity
	 * instance; onSensorChanged measures tDiff from it and then resets it.
	 */
	static Date lastProximityTime = new Date(System.currentTimeMillis());
	
	//localDB settings
		int workMode;
		/**
		 * onTimerTick multiplies this by 60 to get the number of between-rounds ticks, so a value
		 * of 2 keeps the wait going for 120 ticks.
		 */
		int waitTime;
		int timeLimit;
		int proxSetting;
		int showCounterLimit;
		int blankSetting;
		int extraSetting;
		
		
		
		/**
		 * startTimer creates this, and exitShow and preFinish cancel it; it stays null when
		 * onCreate finishes before starting the timer, which is why each cancel call sits inside a
		 * try block.
		 */
		Timer showTimer;
		//our product ids
		String[] productIds;
		//our Product file names
		String[] productFileNames;
		//product types
		String[] productTypes;
		
		// product info fields
		String[] productTexts;
		/**
		 * Like productIds, productFileNames and productTypes, these arrays are rebuilt together by
		 * loadProductLists, so index i in every array describes the same product.
		 */
		String[] productTextLines;
		String[] productTextFonts;
		String[] productTextColors;
		
		/**
		 * onCreate hides this container before it attaches the pre-draw refresh task to it.
		 */
		ViewGroup containerView;
		
		/**
		 * onCreate sizes this view to a fraction of the screen, taken from pdpSizePercent.
		 */
		FetchableImageView pdpImageView;
		SharedPreferences prefs;
		
		Animation rotateAnimation;
		Animation fadeInAnimation;
		Animation fadeOutAnimation;
	
		
		//for proximity sensor
		SensorManager sensorManager;
	    Sensor proximitySensor;
	    
		
	    /**
	     * viewImage uses this, together with the requested visibility, as its key for skipping
	     * repeat calls; this class never changes it from 0.
	     */
	    int showIndex = 0; 
	    
		//for policymanager
		DevicePolicyManager devicePolicyManager;
	    ActivityManager activityManager;
	    ComponentName adminComponent;
		final int STATE_OFF=0;
		final int STATE_ON=1;
		
		/**
		 * Either onTimerTick on a product's second display tick or the first sensor reading clears
		 * this; while it is true, onSensorChanged drops the reading. It goes back to true just
		 * before a proximity exit.
		 */
		private Boolean firstLoad = true;

		Boolean exitUnlocked = true;
		private Boolean exitLocked = false;
		
		private String defaultTag = "a";

		
		
		int screenWidth;
		int screenHeight;
		
		int moveCounter = 0;
		/**
		 * -9 means no reading has arrived yet; onTimerTick ends the show only on a distance of
		 * exactly 0.
		 */
		int proximityDistance = -9;
		JSONObject jsonData = null;
		
		/**
		 * Stays "0" here; only lastUpdatedId is checked by onTimerTick.
		 */
		String lastShownId = "0";
		
		boolean showActive = true;
		
		/**
		 * Starts at 9, a value no caller passes, so the first setScreenBrightness call always
		 * posts its task.
		 */
		int currentBrightness = 9;
		
		/**
		 * Stays 99 until a between-rounds wait sets it to 0; onTimerTick then steps it to 1 and 2
		 * for the first product of the next round.
		 */
		int blankPhase = 99;
		Boolean blankFlag = false;
		
		Boolean showEnded = false;
		Boolean skipToEnd = false;
		/**
		 * onTimerTick skips recording usage while this still holds the "0" it starts with.
		 */
		String lastUpdatedId = "0";
		
		/**
		 * Every proximity event that gets past the first-reading check sets this to true; once it
		 * is true, checkScreenOff returns false without looking at the screen.
		 */
		Boolean killFlag = false;
		/**
		 * null here, and 9 in lastViewState, mean viewImage has not recorded a call yet.
		 */
		Boolean lastViewImage = null;
		int lastViewState = 9;
		/**
		 * A comma-separated list of 1-based numbers that pickUnusedNumber avoids; onCreate resets
		 * it to empty, and this class never adds to it.
		 */
		String showedIds = "";
		String productCode = "---";
		
		//gosteri icin
		
		int imageOrder = 0;
		int defaultLimit = 15;
		int maxLimit = 999;
		/**
		 * A 1-based count of products shown in the current round; the round ends once it passes
		 * the number of products.
		 */
		int showOrder = 0;
		/**
		 * The number of display ticks the current product has had; 0 means the next display tick
		 * loads a new product.
		 */
		int showDuration = 0;
		/**
		 * loadSettings replaces this default of 10 with settings column 10 plus 2.
		 */
		int maxDisplayTime = 10;
		
		int blankOrder = 0 ;
		/**
		 * With a value of 1, a single blank tick separates two products.
		 */
		int blankCount = 1;
		
		/**
		 * Mirrored as gosteri_turarasibeklet and gosteri_turarasi_counter; onTimerTick reloads
		 * both from prefs on every tick, so the stored values drive the phase.
		 */
		boolean turArasiWaiting = false;
		int turArasiCounter = 0;

		/**
		 * Divided by 10 and applied to both screen dimensions, so the default of 3 gives 30
		 * percent of the width and of the height.
		 */
		int pdpSizePercent = 3;
		
		boolean blankEnabled = false;
		/**
		 * Mirrored as gosteri_ShowBlank and reloaded from prefs on every tick.
		 */
		boolean showBlank = false;
		
	    Boolean sensorActive = true;
	    
	    /////////////////////////////////////////////////////////////////////////////////////////
	    
	    public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	    
	    /**
	     * The first tick fires at once, then every given number of seconds. The Timer runs ticks on
	     * its own thread.
	     */
	    void startTimer(int seconds){
	        // ProductShowLoadTask passes -1 while the timer already runs: nothing to schedule.
	        if (seconds <= 0) return;
	        // Each call creates a new Timer; a value of 1 gives a period of 1000 ms.
	        showTimer = new Timer();
	        showTimer.schedule(new ProductShowTimerTask(this), 0, seconds * 1000);
	    }
	    
		/**
		 * Registers a RunOnPreDrawListener that wraps the runnable on v's tree observer; onCreate
		 * uses it to run ProductShowRefreshTask at the container's pre-draw.
		 */
		public static void runOnPreDraw(View v, Runnable runnable) {
		    v.getViewTreeObserver().addOnPreDrawListener(new RunOnPreDrawListener(runnable, v));
		}
		/**
		 * Posts ProductShowExecuteTask when reklam_update_date was never stored (0) or falls on a
		 * different calendar day; this method reads that key but never writes it, and any
		 * exception is only printed.
		 */
		private void checkAdUpdate(Boolean lTurArasi) {
			try{
				
			Boolean lUpdateReklam = false;
			Date currentDateTime = new Date(System.currentTimeMillis());
			
	    	  long lLastUpdateDateTimeLong = prefs.getLong("reklam_update_date", 0);
	    	  
	    	  if(lLastUpdateDateTimeLong == 0){
	    		  lUpdateReklam = true;
	    	  }
	    	  else{
	    		  Date lLastUpdateDateTime = new Date(lLastUpdateDateTimeLong);
	    		  
	    		  // getDate, getMonth and getYear use the local time zone, so a stored time of
	    		  // 23:59 and a current time of 00:01 the next day count as different days and
	    		  // trigger the update.
	    		  if(currentDateTime.getDate() != lLastUpdateDateTime.getDate() 
	    				  || currentDateTime.getMonth() != lLastUpdateDateTime.getMonth() 
	    				  || currentDateTime.getYear() != lLastUpdateDateTime.getYear()){
	    			  
	    				  lUpdateReklam = true;
	    		  }
	    	  }
	    	  
	    	  if(lUpdateReklam){
	    		  runOnUiThread(new ProductShowExecuteTask(this, lTurArasi));
	    	  }
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	/**
	 * ShowDurumu codes used in this class: 1 at start, 2 proximity, 3 back key, 4 home key or
	 * leaving, 5 power key, 9 screen off or show ended, 10 proximity 0 on a tick. Only the
	 * exitLocked path stores pShowDurumu.
	 */
	void exitShow(final Boolean exitKind, int pShowDurumu) {

		ShowScheduler.log(this, "exitButton", "......lEkran : " + exitKind);
		
		try{
			// Stopping the sensor first means no further proximity callback can start a second
			// exit while this one is finishing.
			setSensorListening(false);
		}catch(Exception e){
				
		}
		try{
			// A null timer throws here, and the exception is only printed; this happens when
			// onCreate finished without calling startTimer.
			showTimer.cancel();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		SharedPreferences activeFanStatePreferences = getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
    	SharedPreferences.Editor editor = activeFanStatePreferences.edit();
		
    	// Passing exitLocked locks the device now, sets Screen_Off_Manual and stores
    	// pShowDurumu. Passing exitUnlocked only marks the show as ended and clears
    	// Screen_Off_Manual. Callers pass these fields themselves, so == compares the same Boolean
    	// objects.
    	if(exitKind==exitLocked){
    		editor.putBoolean("Screen_Off_Manual", true);
    		editor.putInt("ShowDurumu", pShowDurumu);
    		ShowScheduler.log(this, "exitButton", "...............Screen_Off_Manual > TRUE yapıldı....!!!!!!!!!...");
    		DevicePolicyManager dpm = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
			dpm.lockNow();
    	}else {
    		/* show bitti ya */
    		
    		showEnded = true;
    		
    		editor.putBoolean("Screen_Off_Manual", false);
    		ShowScheduler.log(this, "exitButton", "...............Screen_Off_Manual > FALSE yapıldı....!!!!!!!!!...");
    	}
		// A single commit writes Screen_Off_Manual together with ShowDurumu when the locked path
		// stored it.
		editor.commit();
		showActive = false;
		// finish leads to onDestroy, whose preFinish stops the timer and sensor again inside try
		// blocks; it sees showEnded set on the unlocked path and leaves Screen_Off_Manual false,
		// while the locked path has already set it to true.
		finish();
		
	}
	/**
	 * Skips a repeat call with the same visibility while showIndex is unchanged; for example,
	 * onTimerTick calls viewImage(false) on every waiting tick, but only the first call posts. The
	 * change is posted to the UI thread because ticks run on the Timer's thread.
	 */
	void viewImage(boolean pShowImage) {
		ShowScheduler.log(this, "ViewImage", "geldi : " + String.valueOf(pShowImage));
		
		// Both branches record the call; they differ only in the early return when nothing has
		// changed.
		if(lastViewImage != null && lastViewState != 9){
			if(pShowImage == lastViewImage && lastViewState == showIndex){
				//nothing to do
				return;
			}else{
				lastViewImage = pShowImage;
				lastViewState = showIndex;
			}	
				
		}else{
			lastViewImage = pShowImage;
			lastViewState = showIndex;
		}
		
		ShowScheduler.log(this, "ViewImage", "geldi : " + String.valueOf(pShowImage) + " devam");
		
		runOnUiThread(new ProductShowViewImageVisibilityTask(this, pShowImage));
		
	}
	/**
	 * Removes the uproduct row for the product id and returns true when no exception was thrown,
	 * which does not mean that a row existed.
	 */
	private boolean deleteProductRecord(String productId) {
		boolean deleted = false;
		
		try{
			ActiveFanStore activeFanStore = new ActiveFanStore(this);
			activeFanStore.open();
			// sqlEscapeString quotes the id, so an id that contains a quote stays a single SQL
			// string literal.
			activeFanStore.deleteRows("uproduct","up_pr_id = " + DatabaseUtils.sqlEscapeString(productId));
			activeFanStore.close();
			deleted = true;
			
		}
		catch(Exception e){
			ShowScheduler.log(this, "Exception",e.getMessage());
		}
		
		return deleted;
		
		
	}
	/**
	 * Called from onDestroy: stops the timer and the sensor, then resets the shared flags that
	 * mark the show as running.
	 */
	private void preFinish(){
		
		ShowScheduler.log(this, "pp", "PreFinish 1");
		try{
			
			ShowScheduler.log(this, "pp", "PreFinish 2");
			showTimer.cancel();
		}
		catch(Exception e){
			
		}
		ShowScheduler.log(this, "pp", "PreFinish 3");
		try{
			setSensorListening(false);
		}catch(Exception e){
			
		}
		
		
		SharedPreferences _sharedPrefs = getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
    	
    	SharedPreferences.Editor ed = _sharedPrefs.edit();
    	ed.putString("bla_bla", "placeholder_user");
    	
    	ed.putBoolean("CallFromService", false);
    	// The same editor is used again below, so the later puts build up and the last commit
    	// writes them.
    	ed.commit();
    	
    	// When the round ended or exitShow took the unlocked path, Screen_Off_Manual keeps the
    	// value exitShow wrote.
    	if(!showEnded){
    		ed.putBoolean("Screen_Off_Manual", true);
    		ShowScheduler.log(this, "PreFinish", "...............Screen_Off_Manual > TRUE yapıldı....!!!!!!!!!...");
    		ed.commit();
    	}
    	
    	ed.putBoolean("productshow_running", false);
    	
    	// Updates ShowScheduler directly as well as the productshow_running key.
    	ShowScheduler.setProductShowRunning(this, false);
    	
    	
    	ed.putBoolean("ProductShow_SensorManager", false);
    	
    	ShowScheduler.log(this, "pp", "Prefinish productshow_running false yapıldı");
    	
    	ShowScheduler.log(this, "pp", "PreFinish bitti");
    	// onTimerTick writes 0 while the show runs, so a running status becomes 9; any other
    	// value, such as 3 from a closed cover, is kept.
    	if(_sharedPrefs.getInt("ShowStatus", 9) == 0){
    		ed.putInt("ShowStatus", 9);
    	}
    	
    	ed.commit();
		
	}

	/**
	 * Posts only when the value changes; the window change runs on the UI thread because ticks
	 * arrive on the Timer thread.
	 */
	private void setScreenBrightness(int pBrightness) {
		
		
		if(currentBrightness != pBrightness){
			currentBrightness = pBrightness;
			ShowScheduler.log(this, "SetScreenBrightness", String.valueOf(pBrightness));
			runOnUiThread(new ProductShowBrightnessTask(this, pBrightness));
		}
	}
    /**
     * Writes ProductShow_SensorManager before it registers or unregisters. Turning the sensor off
     * clears both sensor fields, so a later call that turns it on throws inside the try and only
     * prints; only onCreate fetches the sensor again.
     */
    private void setSensorListening(boolean plSensorActive){
    	SharedPreferences _sharedPrefs = getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
    	
    	SharedPreferences.Editor ed = _sharedPrefs.edit();
		
		ed.putBoolean("ProductShow_SensorManager", plSensorActive);
		
		ed.commit();
    	try{
        	if(plSensorActive){
        		sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_UI);
        	}
        	else{
        		// The null check means a second call that turns the sensor off changes only the
        		// stored flag.
        		if(sensorManager != null){
        			sensorManager.unregisterListener(this);
        		
        			proximitySensor = null;
        			sensorManager = null;
        		}
        	}
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    }
	// Checks whether the file exists in the app's imageDir
	private boolean hasImageFile(String pName) {
		ContextWrapper cw = new ContextWrapper(getApplicationContext());
		File directory = cw.getDir("imageDir",
				Context.MODE_MULTI_PROCESS);
		
		File fileOnPath = new File(directory.getAbsolutePath(), pName);
		
		// getDir creates imageDir if it is missing, so a missing directory also yields false.
		return fileOnPath.exists();
	}
	
	final void resetOrder(final int pFirstItem) {
	}
	/**
	 * Returns a 1-based number from 1 to the product count that is not listed in showedIds; with 3
	 * products and showedIds "2", it retries until it draws 1 or 3. The product count must be at
	 * least 1, because nextInt(0) throws, and onCreate calls this only after checking for that.
	 */
	final int pickUnusedNumber() {
		ShowScheduler.log(this, "GetUnusedNumber", "ShowedIds: " + showedIds);
		
		// Splitting an empty string gives one empty element, so no number matches it and the first
		// draw is returned.
		List<String> lShowedIdsList = Arrays.asList(showedIds.split(","));
		
		Random rand = new Random();
		int iRandom = 0;
		
		boolean lPickInvalid = true;
		
		
		do{
			// nextInt(length) yields 0 to length-1, and adding 1 shifts the result to 1 to length.
			iRandom = rand.nextInt((productFileNames.length - 1) + 1) + 1;
			
			ShowScheduler.log(this, "GetUnusedNumber", "iRandom: " + String.valueOf(iRandom));
				
			if(lShowedIdsList.contains(String.valueOf(iRandom))){
				//bu kullanilmis sayi yeniden guzutur demektir
				lPickInvalid = true;
			}
			else{
				//random guzel bir secim yapet
				lPickInvalid = false;
			}
		}
		while(lPickInvalid);
		
		return iRandom;
	}

	/**
	 * Reads the first row of the settings table; when there are no rows, the fields keep their
	 * defaults (0 for the settings values, 10 for maxDisplayTime, "---" for productCode). A column
	 * that is not numeric throws NumberFormatException, which is not caught here.
	 */
	private void loadSettings(){
		
		ShowScheduler.log(this, "pp", "onCreate 4.7.2");
		ActiveFanStore store = new ActiveFanStore( this );
		store.open();
		Cursor cursor = store.querySettings();
		
		ShowScheduler.log(this, "pp", "onCreate 4.7.3");
		if (cursor != null & cursor.getCount() > 0){
			
			ShowScheduler.log(this, "pp", "onCreate 4.7.4");
			cursor.moveToFirst();
			
			workMode = Integer.parseInt(cursor.getString(2));
			waitTime = Integer.parseInt(cursor.getString(3));
			timeLimit = Integer.parseInt(cursor.getString(4));
			proxSetting = Integer.parseInt(cursor.getString(5));
			showCounterLimit = Integer.parseInt(cursor.getString(6));
			blankSetting = Integer.parseInt(cursor.getString(7));
			extraSetting = Integer.parseInt(cursor.getString(8));
			// Column 10 holding 8 gives maxDisplayTime 10, so each product stays for ten display
			// ticks.
			maxDisplayTime = Integer.parseInt(cursor.getString(10)) + 2;
			productCode = cursor.getString(15);
			
		}
		cursor.close();
		store.close();
		ShowScheduler.log(this, "pp", "onCreate 4.7.5");
		ShowScheduler.log(this, "settings", "icalisma_sekli : " + String.valueOf(workMode));
		ShowScheduler.log(this, "settings", "ibekleme_suresi : " + String.valueOf(waitTime));
		ShowScheduler.log(this, "settings", "izaman_sinirlamasi : " + String.valueOf(timeLimit));
		ShowScheduler.log(this, "settings", "iMaxGosterimSuresi : " + String.valueOf(maxDisplayTime));
	}
	/**
	 * Runs once per tick and checks, in order, for proximity 0, a closed cover and the screen
	 * being off, then runs exactly one of the wait, blank or display branches. With maxDisplayTime
	 * 10, a product loads on display tick 1 and hides on tick 10, and one blank tick follows, so
	 * each product takes 11 ticks.
	 */
	final void onTimerTick() {

		Log.d("TimerSync","tick" + " , " +  "iProxDistance: " + String.valueOf(proximityDistance));
		
		
		// The first sensor reading, which onSensorChanged drops, still sets proximityDistance, so
		// a 0 from that reading ends the show here with code 10.
		if(proximityDistance == 0){
			ShowScheduler.log(this, "ProductShow", "..................... iProxDistance==0 show bitirilecek");
			
			exitShow(exitLocked, 10);
		}else {
			
			sensorActive = false;
			prefs = getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
		    SharedPreferences.Editor suiPrefEdit = prefs.edit();
		    Boolean lCoverOpen = prefs.getBoolean("coverOpen", true);
		    
			// A closed cover stores ShowStatus 3 and finishes without locking the device;
			// onDestroy's preFinish then cancels the timer and keeps the 3.
			if (!lCoverOpen) {
				
				suiPrefEdit.putInt("ShowStatus", 3);
				suiPrefEdit.commit();
				ShowScheduler.log(this, "ProductShow", "..................... COVER kapandi !!!!!!" );
				
				finish();
				
			}
			else{


		    	// 0 marks the show as running; preFinish later turns it into 9.
		    	suiPrefEdit.putInt("ShowStatus", 0);
		    	suiPrefEdit.commit();

		    	// These reads overwrite the fields on every tick, so values persisted on the last
		    	// tick, or changed by another process, decide the phase.
		    	turArasiWaiting = prefs.getBoolean("gosteri_turarasibeklet", false);
		    	showBlank = prefs.getBoolean("gosteri_ShowBlank", false);
		    	turArasiCounter = prefs.getInt("gosteri_turarasi_counter", 0);
		    	blankOrder =prefs.getInt("gosteri_BlankOrder", 0);
		    	
		    	ShowScheduler.log(this, "ProductShow", "lTurArasiBeklet : " + String.valueOf(turArasiWaiting)
		    			+ " , iBlankOrder : " + String.valueOf(blankOrder)
		    			+ " , iGosterimSuresi : " + String.valueOf(showDuration)
		    			+ " , iShowOrder : " + String.valueOf(showOrder)
		    			+ " , iImageOrder : " + String.valueOf(imageOrder)
		    			+ " , iMoveCounter : " + String.valueOf(moveCounter)
		    			);

		    	suiPrefEdit.putInt("TurArasiBekleme_suresi" ,waitTime);
		    	
		    	suiPrefEdit.commit();

		    	// checkScreenOff returns true only after it has already called exitShow. Because
		    	// showDuration must exceed 1, the screen check runs only once a product has had at
		    	// least two display ticks, and never during a blank or a wait, when showDuration
		    	// is 0.
		    	if(showDuration > 1 && checkScreenOff()){
		    		
		    		
		    	}
		    	else{
			    	if(turArasiWaiting){
			    		

		    			blankPhase = 0;
		    			//bekleme turu icin
		    			turArasiCounter++;
		    			
		    			ShowScheduler.log(this, "gosterim", "-------------- iTurArasiCounter : " + String.valueOf(turArasiCounter));
		    			
		    			// The end of a round sets showEnded and the wait flag together, and the
		    			// wait is checked before the blank, so the tick after the last product
		    			// normally ends the show here with the device locked and code 9.
		    			if(showEnded){
		    							ShowScheduler.log(this, "gosterim", "------------------------");
		    							ShowScheduler.log(this, "gosterim", "-----------------------------------" + "lShowBitti");
		    							ShowScheduler.log(this, "gosterim", "---------------------------------------------" +"lShowBitti");
		    							ShowScheduler.log(this, "gosterim", "-----------------------------------------------------" +"lShowBitti");
		    							ShowScheduler.log(this, "gosterim", "------------------------------------------------------------" +"lShowBitti");
		    							
		    							
		    							exitShow(exitLocked, 9);
		    				
		    			}
		    			else{
		    			
		    			
		    			viewImage(false);
		    			
		    			// The first waiting tick darkens the screen and makes the single ad-update
		    			// check.
		    			if(turArasiCounter == 1){
		    				setScreenBrightness(0);
		    			}
		    			
		    			// 1 kere kontrol edelim
		    			if(turArasiCounter == 1){
		    				checkAdUpdate(false);
		    			}
			    			// With waitTime 2, the wait ends when the counter reaches 120;
			    			// clearing the stored flag sends the next tick to the blank or display
			    			// branch.
			    			if(turArasiCounter >= waitTime * 60)
			    			{
				    			
				    			turArasiCounter = 0;
				    			
				    			turArasiWaiting = false;
			    				
				    			suiPrefEdit.putBoolean("gosteri_turarasibeklet", turArasiWaiting);
				    			suiPrefEdit.commit();
			    			
			    			}
			    			// Stored so that the reload at the start of the next tick continues
			    			// the count.
			    			suiPrefEdit.putInt("gosteri_turarasi_counter", turArasiCounter);
			    			suiPrefEdit.commit();
			    			
		    			}
		    		}
		    		else{
		    			
		    			if(showBlank){
		    				ShowScheduler.log(this, "gosterim", "-----------------------");
		    				ShowScheduler.log(this, "gosterim", "-----------------------ShowBlank");
		    				ShowScheduler.log(this, "gosterim", "-------------------------------ShowBlank");
		    				ShowScheduler.log(this, "gosterim", "-----------------------ShowBlank");
		    				ShowScheduler.log(this, "gosterim", "--------------ShowBlank");
		    				
		    				blankOrder++;
			    			
			    			ShowScheduler.log(this, "gosterim", "-------------- iBlankOrder : " + String.valueOf(blankOrder));
			    			
			    			suiPrefEdit.putInt("gosteri_BlankOrder", blankOrder);
			    			suiPrefEdit.commit();
			    			// With blankCount 1, the first blank tick ends the blank, hides the
			    			// image, stores gosterim_arasi as true and darkens the screen.
			    			if(blankOrder >= blankCount){
			    				
			    				blankOrder = 0;
			    				showBlank = false;
			    				
			    				viewImage(false);
			    				ShowScheduler.log(this, "gosterim", "--------------ViewImage false sonrası , SetScreenBrightness to 0 öncesi");
			    				suiPrefEdit.putBoolean("gosterim_arasi", true);
			    				suiPrefEdit.commit();
			    				setScreenBrightness(0);
			    				ShowScheduler.log(this, "gosterim", "--------------ViewImage false sonrası , SetScreenBrightness to 0 sonrası");
			    			}
			    			suiPrefEdit.putBoolean("gosteri_ShowBlank", showBlank);
			    			suiPrefEdit.putInt("gosteri_BlankOrder", blankOrder);
			    			suiPrefEdit.commit();
		    			}
		    			else{
		    				showDuration++;
			    			
			    			// The first display tick of a product posts the load task and sets the
			    			// brightness to -1, replacing the 0 used while the screen was blank.
			    			if(showDuration == 1){
			    				runOnUiThread(new ProductShowLoadTask(this));
			    				setScreenBrightness(-1);
			    			}
			    			
			    			ShowScheduler.log(this, "load image :", "devam 10.0");
			    			
			    			if(showDuration == 2){
			    				// Cleared here as well, so from the second display tick on, sensor
			    				// readings end the show even if no first reading was dropped.
			    				firstLoad = false;
			    			}
			    			
			    			// On tick 3, skipToEnd jumps showDuration to maxDisplayTime, so this
			    			// same tick reaches the end-of-product step.
			    			if(showDuration == 3 && skipToEnd){
			    				
			    				skipToEnd = false;
			    				showDuration = maxDisplayTime;
			    			}

			    			ShowScheduler.log(this, "load image :", "devam 11");
			    			// blankPhase is 0 only after a between-rounds wait has run. For the
			    			// first product after such a wait, reaching the end hides the image
			    			// and rewinds showDuration by ShowScheduler.rewindTicks ticks. The next
			    			// tick resets the image once (blankPhase 2), and after that the
			    			// product plays out normally.
			    			if(showOrder == 1 && showDuration == maxDisplayTime && blankPhase == 0){
			    				
			    				ShowScheduler.log(this, "load image :", "devam 12");
			    				
			    				blankPhase = 1;
			    				showDuration = maxDisplayTime - ShowScheduler.rewindTicks;
			    				
			    				ShowScheduler.log(this, "load image :", "devam 13");
			    				viewImage(false);
			    				return;
			    			}
			    			
			    			ShowScheduler.log(this, "load image :", "devam 14");
			    			if(showOrder == 1 && blankPhase == 1){
			    				ShowScheduler.log(this, "load image :", "devam 15");
			    				blankPhase = 2;
			    				runOnUiThread(new ProductShowResetImageTask(this));
			    				return;
			    			}
			    			
			    			ShowScheduler.log(this, "load image :", "devam 16");
	
			    			ShowScheduler.log(this, "load image :", "iImageOrder : " + String.valueOf(imageOrder));
			    			
			    			try{
								// Records today's date for the current product on every display
								// tick while the product is of type 0; an index out of range, for
								// example while imageOrder is 0, is caught and logged.
								if(productTypes[imageOrder-1].equals("0") && lastUpdatedId != "0"){
									
									
									ActiveFanStore store = new ActiveFanStore( this );
							    	
									store.open();
									// Locale.US keeps the yyyy-MM-dd digits ASCII whatever the
									// device locale is.
									Date lastUpdateDateTime = new Date(System.currentTimeMillis());
									
									SimpleDateFormat formatter = 
									new SimpleDateFormat("yyyy-MM-dd", Locale.US);
									
									String dateToSave = formatter.format(lastUpdateDateTime);
									
									store.recordUsage(lastUpdatedId, dateToSave);
									
									store.close();
								}
							}catch(Exception generalexcp){
								ShowScheduler.log(this, "AddUpdateToUtimes Exception",generalexcp.getMessage());
							}
			    			

			    		// gosterim suresi doldu
			    		if(showDuration == maxDisplayTime){
			    		
				    		ShowScheduler.log(this, "load image :", "devam 17");
				    		viewImage(false);
				    		
				    		ShowScheduler.log(this, "load image :", "devam 18");
				    		
				    		// imageOrder and showOrder advance together; with 3 products,
				    		// showOrder reaches 4 after the third one, so imageOrder wraps to 1
				    		// and the round end is flagged.
				    		imageOrder++;
				        	showOrder++;
				        	if(showOrder > productFileNames.length) //bitmis olabilir
				        	{
				        		imageOrder = 1; //bastan basla
				        		
				            	turArasiWaiting = true;
				            	showEnded = true;
				        	}
	
				    		ShowScheduler.log(this, "load image :", "devam 19");
				    		// Resetting showDuration and setting showBlank sends the next tick to
				    		// the blank branch, or to the wait branch if the round has ended,
				    		// since the wait is checked first.
				    		showDuration = 0;
				        	showBlank = true;
				        	suiPrefEdit.putBoolean("gosteri_turarasibeklet", turArasiWaiting);
				        	suiPrefEdit.putBoolean("gosteri_ShowBlank", showBlank);
				        	suiPrefEdit.putInt("gosteri_turarasi_counter", turArasiCounter);
				        	// Stores the 1-based order of the next product for other readers.
				        	suiPrefEdit.putInt("gosterilen_urun_order", imageOrder);
				        	suiPrefEdit.commit();
				    	}
	
			    		ShowScheduler.log(this, "load image :", "devam 20");
			    		
		    		}

		    		ShowScheduler.log(this, "load image :", "devam 21");
	
		    		
	    		}
	    	}
	    }
		}
	}
	
	/**
	 * Rebuilds the seven parallel product arrays from the checked uproduct rows, with the built-in
	 * BTA entries first when productCode is "BTA"; the method returns whether any entry was added.
	 */
	private boolean loadProductLists() {
		
		
			boolean foundPDP = false;
	        
	        ArrayList<String> productIDsArray = new ArrayList<String>();
	        ArrayList<String> productFileNamesArray = new ArrayList<String>();
	        ArrayList<String> productTypesArray = new ArrayList<String>();
	        
	        ArrayList<String> productTextsArray = new ArrayList<String>();
	        ArrayList<String> productTextLinesArray = new ArrayList<String>();
	        ArrayList<String> productTextFontsArray = new ArrayList<String>();
	        ArrayList<String> productTextColorsArray = new ArrayList<String>();
	        
			
			// The BTA entries use their file names as ids and are typed as local files, but no
			// hasImageFile check is made for them.
			if(productCode.equals("BTA")){
				foundPDP = true;
				
				
				productIDsArray.add("bta_1.png");
				productFileNamesArray.add("bta_1.png");
				productTypesArray.add("1");
				
				productTextsArray.add("");
				productTextLinesArray.add("1");
				productTextFontsArray.add("");
				productTextColorsArray.add("");
				
				productIDsArray.add("bta_2.png");
				productFileNamesArray.add("bta_2.png");
				productTypesArray.add("1");
				
				productTextsArray.add("");
				productTextLinesArray.add("1");
				productTextFontsArray.add("");
				productTextColorsArray.add("");
				
			}	
			
			
			ActiveFanStore store = new ActiveFanStore( this );
	    	
			store.open();
			
			Cursor cursor = store.queryUserProducts("up_checked = 1");
	    	
	    	// With no rows, the arrays hold only the BTA entries, if any were added.
	    	if (cursor != null & cursor.getCount() > 0){
	    	
	    		cursor.moveToFirst();
	            while (!cursor.isAfterLast()) {
	            	
	            	
	            	ShowScheduler.log(this, "load", "up_pr_id = " + cursor.getString(0)
	            			+ ", checked = " + cursor.getString(2));
	            	
	            	// type 0: file name from the products table, 1: local file in imageDir, 2: product id as file name
	            	String selectedProductType = cursor.getString(3);
	            	// Integer.valueOf throws on a type that is not numeric, and that is not caught
	            	// here; numeric types other than 0, 1 and 2 add nothing.
	            	if(Integer.valueOf(selectedProductType) == 0){
	            		
	            		// Every matching products row adds an entry that takes its file name from
	            		// products column 4, while the text fields come from the uproduct row.
	            		Cursor cursor2 = store.queryProducts(null, "pr_id = " + cursor.getString(0));
	                	if (cursor2 != null & cursor2.getCount() > 0){
	                		cursor2.moveToFirst();
	                		
	                        while (!cursor2.isAfterLast()) {
			            			
		                		foundPDP = true;
		                		productIDsArray.add(cursor.getString(0));
		                		productFileNamesArray.add(cursor2.getString(4));
		                		productTypesArray.add("0");
		                		
		                		productTextsArray.add(cursor.getString(4));
		                		productTextLinesArray.add(cursor.getString(5));
		                		productTextFontsArray.add(cursor.getString(6));
		                		productTextColorsArray.add(cursor.getString(7));
			                		
			                		
			                      cursor2.moveToNext();
	                        }
			            	
			            }
	                	cursor2.close();
	            		
	        		}
	            	else if(Integer.valueOf(selectedProductType) == 1){
	            		
	            		// When the local file is missing, the uproduct row is deleted so later
	            		// loads skip it, and no entry is added.
	            		if(hasImageFile(cursor.getString(0))){
	        				
	            			ShowScheduler.log(this, "LoopMyProductsToArray", "ProductIDs : " + cursor.getString(0));
	            			ShowScheduler.log(this, "LoopMyProductsToArray", "ProductFileNames : " + cursor.getString(0));
	            			ShowScheduler.log(this, "LoopMyProductsToArray", "ProductObjectTypes : 1");
	            			
	            			foundPDP = true;
	                		productIDsArray.add(cursor.getString(0));
	                		productFileNamesArray.add(cursor.getString(0));
	                		productTypesArray.add("1");
	                	
	                		productTextsArray.add(cursor.getString(4));
	                		productTextLinesArray.add(cursor.getString(5));
	                		productTextFontsArray.add(cursor.getString(6));
	                		productTextColorsArray.add(cursor.getString(7));
	                		
	            		}
	            		else{
	            			deleteProductRecord(cursor.getString(0));
	            		}
	            		
	        		}
	            	else if(Integer.valueOf(selectedProductType) == 2){
	            		
	            		foundPDP = true;
	            		productIDsArray.add(cursor.getString(0));
	            		productFileNamesArray.add(cursor.getString(0));
	            		productTypesArray.add("2"); 
	                	
	            		productTextsArray.add(cursor.getString(4));
	            		productTextLinesArray.add(cursor.getString(5));
	            		productTextFontsArray.add(cursor.getString(6));
	            		productTextColorsArray.add(cursor.getString(7));
	
	        		}
	
	            	
	                cursor.moveToNext();
	            }
	            
	            
	    	}
	    	cursor.close();
	    	store.close();
	    	// Each array is replaced as a whole, so any earlier index into it is no longer valid
	    	// after a reload.
	    	productIds = null;
	    	productIds = productIDsArray.toArray(new String[productIDsArray.size()]);
	    	
	    	productFileNames = null;
	    	productFileNames = productFileNamesArray.toArray(new String[productFileNamesArray.size()]);
	    	
	    	productTypes = null;
	    	productTypes = productTypesArray.toArray(new String[productTypesArray.size()]);
	    	
	    	productTexts = null;
	    	productTexts = productTextsArray.toArray(new String[productTextsArray.size()]);
	    	
	    	productTextLines = null;
	    	productTextLines = productTextLinesArray.toArray(new String[productTextLinesArray.size()]);
	    	
	    	productTextFonts = null;
	    	productTextFonts = productTextFontsArray.toArray(new String[productTextFontsArray.size()]);
	    	
	    	productTextColors = null;
	    	productTextColors = productTextColorsArray.toArray(new String[productTextColorsArray.size()]);
	    	
	    	ShowScheduler.log(this, "settings", "NEW iMaxGosterimSuresi : " + String.valueOf(maxDisplayTime));
	    	return foundPDP;
		}

	
	/**
	 * Returns true only after it has called exitShow because the screen was off; it returns false
	 * when the screen is on or when killFlag is set.
	 */
	private Boolean checkScreenOff(){
		Boolean returnVal = true;
		if(killFlag){
			returnVal = false;
		}
		else{
			
			
			Boolean isScreenReallyOn = false;
			PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			// isInteractive is used on API 20 and later, and isScreenOn on older versions.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) 
			{
				isScreenReallyOn = powerManager.isInteractive();
			}
			else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT_WATCH) 
			{
				isScreenReallyOn = powerManager.isScreenOn();
			}
		  	
			if (!isScreenReallyOn) {
				ShowScheduler.log(this, "ProductShow", "..CheckEkranAcikMi................... EKRAN kapalı , bende gideyim artık !!!!!!");
				
				// Takes the unlocked exit with code 9, which sets showEnded and clears
				// Screen_Off_Manual.
				exitShow(exitUnlocked, 9);
				
			}
			else{
				returnVal = false;
			}
		}
		return returnVal;
		
	}
	/**
	 * Posts the text task only when productTexts has entries. A null array throws, and the
	 * exception is logged.
	 */
	protected void recreateTextViews() {
		
		try{
			if(productTexts.length != 0){
				runOnUiThread(new ProductShowRecreateTextTask(this));
			}
		}
		
		catch(Exception e){
			ShowScheduler.log(null, "recreateTextView", "....err");
			e.printStackTrace();
		}
	}
	/**
	 * Resets the shared show flags, sets up the window and the image view, loads the settings and
	 * products, and starts the one-second timer only if at least one product exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {


		// Because currentBrightness starts at 9, this posts a brightness task even before
		// super.onCreate has run.
		setScreenBrightness(1);
		
		
		ShowScheduler.log(this, "pp", "onCreate 0");
		showActive = true;
		
		
		// These flags let the window show above the keyguard, dismiss the keyguard and turn the
		// screen on.
		getWindow().setFlags(
				        WindowManager.LayoutParams.FLAG_FULLSCREEN |
				        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
		    , WindowManager.LayoutParams.FLAG_FULLSCREEN |
				        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				        );
		
		ShowScheduler.log(this, "pp", "onCreate 1");
		
		//device manager
		devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		adminComponent = new ComponentName(this, DashboardActivity$DeviceAdminSampleReceiver.class);
		
		
		ShowScheduler.log(this, "pp", "onCreate 2.0");
		sensorActive = true;
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		// Registers the proximity listener; onSensorChanged drops the first reading.
		setSensorListening(true);
		
		
		prefs = getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
	    SharedPreferences.Editor suiPrefEdit = prefs.edit();
	    // Resets the stored phase flags for a new show and sets ShowDurumu to 1, the start code.
	    suiPrefEdit.putBoolean("Screen_Off_Manual", false);
	    suiPrefEdit.putBoolean("gosterim_arasi", false);
	    suiPrefEdit.putBoolean("gosteri_turarasibeklet", false);
	    suiPrefEdit.putBoolean("gosteri_ShowBlank", false);
	    suiPrefEdit.putInt("ShowDurumu", 1);
	    
	    
	   
	    ShowScheduler.log(this, "TimerSync", "...............Screen_Off_Manual > FALSE yapıldı....!!!!!!!!!...");
		Date lastUpdateDateTime = new Date(System.currentTimeMillis());
    	// Stores the current time as ProductShow_finish_time; every proximity event refreshes it.
    	suiPrefEdit.putLong("ProductShow_finish_time", lastUpdateDateTime.getTime());
    	
    	ShowScheduler.log(this, ".", "..ignoreCheck...LastUpdateDateTime : " 
    			+  new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(lastUpdateDateTime));
    	
		suiPrefEdit.commit();
		
		
		ShowScheduler.log(this, "pp", "onCreate 2.1");
		super.onCreate(savedInstanceState);
		ShowScheduler.log(this, "pp", "onCreate 3.0");
		// Called after super.onCreate but before setContentView, because Android requires window
		// features to be requested before content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		ShowScheduler.log(this, "pp", "onCreate 3.1");
		// The handler applies to the whole process, including the Timer's thread.
		Thread.setDefaultUncaughtExceptionHandler(ShowScheduler.crashHandler);
		
		ShowScheduler.log(this, "pp", "onCreate 3.2");
      
		
		try{
			    // Hide the navigation bar.
			    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	      }
		
		catch(Exception e)
		{
			e.printStackTrace();    
			
	      }
		
		ShowScheduler.log(this, "pp", "onCreate 3.3");
		
		try{
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				    WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    
		    ShowScheduler.log(this, "pp", "onCreate 3.4");
		    
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		ShowScheduler.log(this, "pp", "onCreate 4");
		setContentView(R.layout.activity_product_show);
		
		
		
		ShowScheduler.log(this, "pp", "onCreate 4.1");
		this.containerView = (ViewGroup) findViewById(R.id.container);
		
		containerView.setVisibility(View.INVISIBLE);
		

	
		pdpImageView = (FetchableImageView) findViewById(R.id.pdp_image);
		
		
		ShowScheduler.log(this, "pp", "onCreate 4.2");
		ActiveFanStore store = new ActiveFanStore( this );
    	
		store.open();
		Cursor cursor = store.querySettings();
		
		// Without a settings row, pdpSizePercent keeps its default of 3.
		if(cursor != null & cursor.getCount() > 0){
			cursor.moveToFirst();
			
			this.pdpSizePercent = Integer.parseInt(cursor.getString(9));
		}
		
		cursor.close();
		store.close();
		
		ShowScheduler.log(this, "pp", "onCreate 4.3");
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
        
        
        // With pdpSizePercent 3 on a 1920-pixel-high, 1080-pixel-wide screen, the image view
        // becomes 576 by 324 pixels.
        int pdpHeight = (int)((this.pdpSizePercent / 10f) * screenHeight);
        int pdpWidth = (int)((this.pdpSizePercent / 10f) * screenWidth);
        
        ShowScheduler.log(this, "pp", "onCreate 4.4");
        pdpImageView.getLayoutParams().height = pdpHeight;
        pdpImageView.getLayoutParams().width = pdpWidth;
        pdpImageView.requestLayout();
        
        ShowScheduler.log(this, "pp", "onCreate 4.5");
        //Animations
		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
		fadeInAnimation.setRepeatCount(0);
		
		pdpImageView.setVisibility(View.INVISIBLE);
		
		ShowScheduler.log(this, "pp", "onCreate 4.6");
		// Fades from full opacity to none over 1000 ms, starting after 100 ms and speeding up
		// toward the end.
		fadeOutAnimation = new AlphaAnimation(1.0f, 0);
		fadeOutAnimation.setInterpolator(new AccelerateInterpolator()); 
		fadeOutAnimation.setStartOffset(100);
		fadeOutAnimation.setDuration(1000);
		
		
		
	    rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
	    
	    
	    ShowScheduler.log(this, "pp", "onCreate 4.7.0");
	    
		
	    pdpImageView.setOnTouchListener(touchListener);
	    
	    
	    ShowScheduler.log(this, "pp", "onCreate 4.7.1");
		// Both counters are 1-based; onTimerTick indexes the arrays with imageOrder-1.
		imageOrder = 1;
		showOrder = 1;
		showedIds = "";
		
        loadSettings();
        
        ShowScheduler.log(this, "pp", "onCreate 4.8");
        // The return value is ignored; the emptiness check below uses productFileNames.length
        // instead.
        loadProductLists();
        
        ShowScheduler.log(this, "pp", "onCreate 4.8");
        resetOrder(1);
        
        
		runOnPreDraw(containerView, new ProductShowRefreshTask(this));
		
		
		ShowScheduler.log(this, "pp", "myProductFileNamesArray.length : " + String.valueOf(productFileNames.length));
		// With no products, the activity finishes without a timer, and preFinish's cancel call
		// then throws inside its try block.
		if (productFileNames.length < 1) {
			finish();
		}
		else{
			
			ShowScheduler.log(this, "pp", "icalisma_sekli : " + String.valueOf(workMode));
			if(workMode == MODE_RANDOM){
				
				

		    	// showedIds is empty at this point, so any number from 1 to the product count can
		    	// be stored; this does not change imageOrder.
		    	suiPrefEdit.putInt("gosterilen_urun_order",pickUnusedNumber());

	        	suiPrefEdit.commit();
				
			}
			
			// The first tick fires at once, and then one fires every second.
			startTimer(1);
		}

	}
	

	/**
	 * preFinish runs before super.onDestroy, so the timer and sensor stop before the activity is
	 * torn down.
	 */
	@Override
	protected void onDestroy() {	
		preFinish();
		super.onDestroy();
		
	}
	

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		
		ShowScheduler.log(this, "onKeyDown", "--------onKeyDown");
		
		boolean result = true;
		
		// Handled keys return true so the system does not act on them, and MENU is consumed with
		// no action. Home and power exit through exitUnlocked; back exits through exitLocked,
		// which locks the device.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			
			//Home
			exitShow(exitUnlocked, 4);
			
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			//Back
			
			exitShow(exitLocked, 3);
		}
		else if (keyCode == KeyEvent.KEYCODE_POWER) {
			ShowScheduler.log(this, "onKeyDown", "--------KEYCODE_POWER");
			
			exitShow(exitUnlocked, 5);
			  
			}
		else if (keyCode == KeyEvent.KEYCODE_MENU) {
		}
		else{
			
		    result = false;
		}
		
		return result;
	} 
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	/**
	 * Clears only the running flag; the timer keeps ticking while the activity is paused.
	 */
	@Override
    protected void onPause()
    {   
		ShowScheduler.log(this, "ProductShow", "ProductShow onPause() ");		
    	
    	
		SharedPreferences _sharedPrefs = getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);        	
    	    	
    	SharedPreferences.Editor ed = _sharedPrefs.edit();
    	
    	ed.putBoolean("productshow_running", false);
    	
    	

    	ShowScheduler.setProductShowRunning(this, false);
    	
    	
    	ed.commit();
    	ShowScheduler.log(this, "pp", "onPause productshow_running false yapıldı");
		
		super.onPause();
    }
	   
	/**
	 * Every reading after the first one locks the device and finishes the activity with ShowDurumu
	 * 2.
	 */
	@SuppressLint("FloatMath")
	@Override 
	public void onSensorChanged(SensorEvent event) {

		int distance = Math.round(event.values[0]);
		// Stored before the first-load check, so onTimerTick also sees the reading that is dropped
		// here.
		proximityDistance = distance;
		
		ShowScheduler.log(this, "onSensorChanged", "ProductShow------------- ProductShow PROXIMITY changed ------------> distance X: " + String.valueOf(distance));
		if(firstLoad){
			Log.d("onSensorChanged", "ProductShow------------- ProductShow lFirstLoad RETURNED !!");
			firstLoad= false;
			return;
		}
		else{
			
			ShowScheduler.log(this, "onSensorChanged", "ProductShow------------- ProductShow PROXIMITY DEVAM ------------> distance X: " + String.valueOf(distance));
			
	    		SharedPreferences activeFanStatePreferences = getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
	    		SharedPreferences.Editor editor = activeFanStatePreferences.edit();

	
	    		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
	    			
	    			Date lastUpdateDateTime = new Date(System.currentTimeMillis());
	    	    	editor.putLong("ProductShow_finish_time", lastUpdateDateTime.getTime());
	    			editor.commit();
	    	    	ShowScheduler.log(this, ".", "..ignoreCheck...LastUpdateDateTime : " 
	    	    			+  new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(lastUpdateDateTime));
	    			
	    			ShowScheduler.log(this, "onSensorChanged", "ProductShow------------------------------------------");
	    			Long lInstantTime = new Date(System.currentTimeMillis()).getTime();
	    			
	    			Long tDiff = lInstantTime - lastProximityTime.getTime();  
		    		
	    			ShowScheduler.log(this, "", "proximity status changed in " + tDiff + " milisecods");
		    		// killFlag ends up true, so every reading that reaches this point ends the
		    		// show; tDiff is only logged.
		    		killFlag = false;
		    		killFlag = true;
		    		ShowScheduler.log(this, "onSensorChanged", "ProductShow---------------------- lKill : " + killFlag);
					if(killFlag || tDiff == 0){
						
						
						try{
							setSensorListening(false);
						}
						catch(Exception e){
							
						}
						
						ShowScheduler.log(this, "onSensorChanged", "ProductShow Proximity:0 yapıldı");
						// SensorProximity 0, ShowDurumu 2 and Screen_Off_Manual true are written
						// in one commit before the device locks.
						editor.putInt("SensorProximity", 0);
						
						editor.putInt("ShowDurumu", 2);
						
						editor.putBoolean("Screen_Off_Manual", true);
						ShowScheduler.log(this, "onSensorChanged", "...............Screen_Off_Manual > TRUE yapıldı....!!!!!!!!!...");
						editor.commit();
						
						
						
						DevicePolicyManager dpm = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
						dpm.lockNow();
						
						showActive = false;
						
						// firstLoad goes back to true here, and lastProximityTime below is still
						// updated after finish is called.
						firstLoad = true;
						finish();
					}
					
					lastProximityTime = new Date(System.currentTimeMillis());
				}
		     }
		}
	   	
		
	 /**
	  * Marks the show as running and clears the stored wait flag, so a restart never begins in a
	  * between-rounds wait.
	  */
	 public void onStart() {
		    super.onStart();
		    
		    
		    SharedPreferences _sharedPrefs = getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);        	
	    	
	    	
	    	SharedPreferences.Editor ed = _sharedPrefs.edit();
	    	ed.putBoolean("productshow_running", true);
	    	
	    	ShowScheduler.setProductShowRunning(this, true);
 
	    	
	    	ed.putBoolean("gosteri_turarasibeklet", false);
	    	ed.commit();
	    	ShowScheduler.log(this, "pp", "onStart productshow_running true yapıldı");
		    
	 }
	
	@Override
	protected void onStop() {
		super.onStop();
	}


	/**
	 * Created along with the activity; onCreate attaches it to the image view, so the activity's
	 * own onTouch does not handle touches on that view.
	 */
	OnTouchListener touchListener = new ProductShowTouchListener(this);


	
	/**
	 * Returns false, so the event is not consumed.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
	    return false;        
	}
	
	/**
	 * Leaving the activity, for example through Home, ends the show unlocked with code 4.
	 */
	@Override
	public void onUserLeaveHint() {
	    super.onUserLeaveHint();
	    exitShow(exitUnlocked, 4);
	}
	
	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// attachToRoot is false, so the inflated view is only returned to the caller.
			View rootView = inflater.inflate(R.layout.fragment_product_show, container, false);
			return rootView;
		}
	}
}

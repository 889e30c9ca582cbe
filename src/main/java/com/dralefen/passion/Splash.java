/*
 * Runs app startup: onCreate loads the "activefan" preferences into prefs, sizes the splash image
 * and hands this activity to a SplashThread. The other methods are steps that share that
 * multi-process preferences file, where millisecond stamps gate work by calendar day or by hour.
 * checkLoginStatus posts a device check or falls through to checkMarketUpdate, which posts a
 * product load or calls navigateNext; checkVersionStatus shows an update dialog or joins that
 * chain. loadUserLanguage sets firstRun and the locale, and navigateNext uses firstRun to open
 * ChooseLanguage or DashboardActivity. Steps reading the prefs field need onCreate to have run
 * first.
 */
package com.dralefen.passion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import com.google.android.gms.common.GooglePlayServicesUtil;

public class Splash extends Activity {
	
	/**
	 * Static, so one value is shared by every reader; onCreate replaces this default with the
	 * light no-action-bar style.
	 */
	public static int themeId = R.style.Theme_Sherlock;	
	
	Animation fadeIn;
	ProgressDialog progressDialog;
	/**
	 * Assigned only in onCreate; navigateNext, registerDevice and checkVersionStatus read it and
	 * would fail on null if called earlier.
	 */
	SharedPreferences prefs;
	com.google.android.gms.gcm.GoogleCloudMessaging gcm;
	String registrationId;
	
	/**
	 * Filled by checkDeviceRegistered from the stored global variables: 1 makes that method return
	 * true, 2 raises the alert, and any other value counts as unregistered.
	 */
	int registrationStatus=0;

	JSONObject json = null;

	/**
	 * Starts true and is set by loadUserLanguage from the stored language code; navigateNext
	 * routes on it. If loadUserLanguage finds no row, it stays true.
	 */
	boolean firstRun=true;
	/**
	 * When false, checkLoginStatus skips its daily check and goes straight to checkMarketUpdate.
	 */
	boolean loginCheckEnabled = true;
	
	
	/**
	 * Returns "" when no id is stored or when the stored appVersion differs from the current
	 * versionCode. A missing appVersion defaults to Integer.MIN_VALUE, so it always mismatches and
	 * forces re-registration.
	 */
	private String getRegistrationId(Context context) {
	    
		SharedPreferences prefs = getActivePrefs(context);
		
	    String registrationId = prefs.getString("registration_id", "");
	    if (registrationId.isEmpty()) {
	    	ShowScheduler.log(null,"getRegistrationId", "Registration id bulunamadı.");
	        return "";
	    }
	    // Check if app was updated; if so, it must clear the registration ID
	    // since the existing regID is not guaranteed to work with the new
	    // app version.
	    int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
	    int currentVersion = getVersionCode(getApplicationContext());
	    
	    if (registeredVersion != currentVersion) {
	    	ShowScheduler.log(null,"getRegistrationId", "App version değişmiş.");
	        return "";
	    }
	    return registrationId;
	}	

   
	/**
	 * Records the message under AlertMsg with ExitAfterAlertMsg set and commits synchronously,
	 * then shows it through a ToastRunnable. runOnUiThread lets callers on a worker thread use
	 * this.
	 */
	void showAlert(Boolean consume, String msg) {
		ShowScheduler.log(null,"ShowMessage", msg);
		SharedPreferences prefs = getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("AlertMsg", msg);	
		edit.putBoolean("ExitAfterAlertMsg", true);		
		edit.commit();
		
		runOnUiThread(new ToastRunnable(this,msg));
	}
	
	/**
	 * Compares case-insensitively against the names of the system's available features, skipping
	 * entries whose name is empty or null, and stops at the first match.
	 */
	boolean hasSystemFeature(String featureName) {
		boolean found = false;
		for (FeatureInfo info : getPackageManager().getSystemAvailableFeatures()) {
			if (!TextUtils.isEmpty(info.name) && featureName.equalsIgnoreCase(info.name)) {
				found = true;
				break;
			}
		}
		return found;
	}

	
	/**
	 * "activefan" sharedPeferences döndürür
	 * @param Context
	 * @return SharedPreferences
	 */
	private SharedPreferences getActivePrefs(Context context) {

		// MODE_MULTI_PROCESS reloads values written from other processes. Every "activefan"
		// lookup in this file uses the same mode.
		return getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
	}
	
	
	
	/**
	 * Kısa ülke kodunun CountryCodes listesindeki uzun karşılığını döndürür, bulunamazsa boş döner.
	 * @param countrycode
	 * @return
	 */
	private String getCountryLongCode(String countrycode) {
		// Each CountryCodes entry is split on commas: field 0 is the short code and field 1 is the
		// long one. The input is uppercased before comparing, so "ab" matches an entry "AB,XYZ"
		// and yields "XYZ". The first match wins. Empty input or no match gives "", and a matching
		// entry without a comma would throw.
		String retval = "";
		if (!countrycode.equals("")) {
			
			String[] countries = getResources().getStringArray(R.array.CountryCodes);
			for (int i = 0; i < countries.length; i++) {

				String[] country = countries[i].split(",");

				if (country[0].equals(countrycode.toUpperCase())) {
					retval = country[1];
					break;								
				}
			}
		}
		return retval;
			
	}
	
	/**
	 * get application version
	 * @param context
	 * @return
	 */
	private static int getVersionCode(Context context) {
	    // A missing package is turned into an unchecked RuntimeException, so callers need no try
	    // block.
	    try {
	        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        throw new RuntimeException("Paket versiyonu bulunamadı: " + e);
	    }
	}
	
	
	/**
	 * Looks for the interface named wlan0, ignoring case, and formats each hardware-address byte
	 * as two uppercase hex digits joined by colons; for example, bytes 0x0A and 0xFF give "0A:FF".
	 * No such interface, no address, or any exception gives "".
	 */
	public static String getWlanMacAddress() {
	    try {
	        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
	        for (NetworkInterface intf : interfaces) {
	            if (intf.getName().equalsIgnoreCase("wlan0")) {
	                byte[] mac = intf.getHardwareAddress();
	                if (mac==null){
	                    return "";
	                }
	                StringBuilder buf = new StringBuilder();
	                for (byte aMac : mac) buf.append(String.format("%02X:",aMac));
	                // Drops the trailing colon; the length check skips this for an empty address.
	                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
	                return buf.toString();
	            }
	        }
	    } catch (Exception ex) { }
	    return "";
	}
	

	
	
	
	/**
	 * ülke seçme sayfasına götürür.
	 */	
	private void goToChooseCountry() {
		ShowScheduler.log(null,"Go_Control_Country", "geldi 1");
		Intent ccIntent = new Intent(Splash.this, ChooseCounty.class);
		// CLEAR_TOP removes any activities above an existing ChooseCounty instance instead of
		// stacking a second one.
		ccIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(ccIntent);
	}

	
	
	
	/**
	 * ana sayfaya götürür. sayfa geçişini yapar. 
	 */
	final void navigateNext() {		
			// Fills in a missing long country code from the short one and caches it. It is written
			// only when the lookup succeeds, so an unknown code is looked up again on every call.
			String simcountrycode = prefs.getString("simcountrycode","");
			String simcountrylongcode = prefs.getString("simcountrylongcode", "");
			if (simcountrylongcode.equals("")) {
				simcountrylongcode = getCountryLongCode(simcountrycode);
				if (!simcountrylongcode.equals("")) {
					SharedPreferences.Editor ed = prefs.edit();
					ed.putString("simcountrylongcode", simcountrylongcode);
					ed.commit();				
				}
			}
			
			simcountrylongcode = prefs.getString("simcountrylongcode", "");
			// With no SIM country code stored, device details are gathered first; a false result
			// shows a toast and ends the process, while a NameNotFoundException is only logged and
			// startup continues.
			if (simcountrycode.equals("")) {
				try {
					if (!saveDeviceInfo()) {
						Toast.makeText(Splash.this, "Device error !", Toast.LENGTH_LONG).show();
						exitApp();
						return;		
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}				
			}

			
			//bu değer eğer -1 değilse geriye dönülen ekrandan biri olmuştur.
			SharedPreferences.Editor ed = prefs.edit();
			ed.putInt("ShowStatus", -1);
			ed.commit();		
			
			// Registration handling runs only when Play Services is available; otherwise the
			// method goes straight to routing.
			if (checkPlayServices()) {
			    gcm = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(getApplicationContext());
			    registrationId = getRegistrationId(getApplicationContext());
	
			    if (registrationId.isEmpty()) {

			    	// Read before the timing checks, which may reset it to 0; a stored value of 1
			    	// feeds the three-minute check further down.
			    	int registration_servis_status = prefs.getInt("registration_servis_status", 0);
			    	
			    	ShowScheduler.log(Splash.this,".","..Splash..regid.isEmpty");
			    	// True here means the RegService start is held back, and false allows it.
			    	boolean regservice_run = true;
			    	try {
				        //Servisin en az 1 saat aralık birakarak çalışması için...
						Date today = new Date(System.currentTimeMillis());
		        	    long last_millisecond = prefs.getLong("registration_commit_date", 0);
			        	// With no stamp stored, the current time is saved and the start is
			        	// allowed. This method writes registration_commit_date only in this case,
			        	// so once the stored stamp is over an hour old, every later pass with
			        	// status 0 restarts the service.
			        	if (last_millisecond==0) {		        	    		
			        		regservice_run=false;
			            	ed = prefs.edit();
			            	ed.putLong("registration_commit_date",today.getTime());
			            	ed.commit();		            							
			        	} else {
			            	// The stamp is stale when the time one hour ago is later than it.
			            	// Example: stamp 10:00, now 11:30, so 10:30 > 10:00 and the service
			            	// runs with status reset to 0; at 10:40, 9:40 is earlier and the start
			            	// is held back.
			            	Calendar calendar = Calendar.getInstance();
				            calendar.add(java.util.Calendar.HOUR, -1);
				            
							// The formatted dates are used only in the log lines below.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");	            			            	
			            	Date LastUpdateDateTime = new Date(last_millisecond);
			            	Date CalendarDateTime = new Date(calendar.getTimeInMillis());
				            String display_calendar = sdf.format(CalendarDateTime);
				            String display_lastupdate = sdf.format(LastUpdateDateTime);					            										            											            	
	            			            	
			            	ShowScheduler.log(Splash.this,".","..Splash..RegService.CalendarDateTime : " +display_calendar);
			            	ShowScheduler.log(Splash.this,".","..Splash..RegService.LastUpdateDateTime : " +display_lastupdate);
			            					            										            		
			            	if (CalendarDateTime.getTime()>LastUpdateDateTime.getTime()) {
			            		ShowScheduler.log(Splash.this,".","..Splash..RegService. CalendarDateTime > LastUpdateDateTime ");
			            		regservice_run=false;
			            		ed = prefs.edit();
				            	ed.putInt("registration_servis_status",0);
				            	ed.commit();	            										            		
				            	registration_servis_status=0;
			            	}
			        	    				            	
			        	}
			           				            												            
			    	} catch (Exception e) {
			    		
			    		//hata varsa işlem devam ettirilmiyor
			    		regservice_run=true;
			    		e.printStackTrace();
			    	}
				    	
			    	
			    	// Starts RegService only when the timing check allowed it and the status is 0.
			    	// The preceding stop is attempted separately and any failure there is only
			    	// logged, so the start still goes ahead.
			    	if ((!regservice_run) && (registration_servis_status==0)) {
			    		//eğer servisin çalışma süresine ulaşıldıysa servis kapatılıyor ve tekrar çalıştırılıyor...
						ShowScheduler.log(Splash.this,".","..Splash..RegService. çalıştırılacak");
				    	try {
				    		stopService(new Intent(this, RegService.class));
				    	} catch (Exception ee) {
				    		ee.printStackTrace();
				    	}		        	 
					    try {               
					    	Intent myintent = new Intent(this, RegService.class);
						    ShowScheduler.log(Splash.this,".","..Splash.RegService..servis calistiriliyor");
					    	startService(myintent);
					    } catch (Exception e) {
					        e.printStackTrace();
					    }	            	
	            	}
			    		
			    	
		            ShowScheduler.log(Splash.this,"","..Splash..RegService..devam");			    									    								            	    	
		    		try {
		    			//eğer servis çalışıyorsa çalışma başlama süresi kontrol ediliyor
		        	    long servis_millisecond = prefs.getLong("Registrationservis_starting_time", 0);
		        	    // Stops RegService when its status is 1 and it started more than 180000 ms
		        	    // (3 minutes) ago. For example, a start at 12:00:00 checked at 12:03:01
		        	    // gives 181000 and stops it. This does not reset
		        	    // registration_servis_status, and a status reset to 0 above skips this
		        	    // check.
		        	    if (registration_servis_status==1 && servis_millisecond!=0) {
		        	    		
		        				Date ServiceStartingTime = new Date(servis_millisecond);
		        				Date CurrentDateTime = new Date(System.currentTimeMillis());

		        				long difference = CurrentDateTime.getTime() - ServiceStartingTime.getTime();
		        				if ( difference > 180000) {
		        					//eğer servis 3 dakikadan fazla çalışıyorsa kapatıyoruz..
		        					ShowScheduler.log(Splash.this,"","Splash RegService_runtime_difference : " +String.valueOf(difference) +" milisecods");
		        			    	try {
		        			    		stopService(new Intent(this, RegService.class));
		        			    	} catch (Exception ee) {
		        			    		ee.printStackTrace();
		        			    	}		        	        					
		        				}		        	    			
		        	    }
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
	            
			    }

	            // Logs an empty string when no valid id was found.
	            ShowScheduler.log(Splash.this,"regid",String.valueOf(registrationId));
			}			
			
			
			// First run clears myproducts_loaded and opens ChooseLanguage with a firstRun extra.
			// Unlike the other branch it does not call finish, leaving that to onPause.
			if (firstRun) {
				ed = prefs.edit();
				ed.putBoolean("myproducts_loaded", false);
				ed.commit();							
				
				Intent intent = new Intent(this, ChooseLanguage.class);
				Bundle b = new Bundle();
				// Use bundle to pass data		 
				b.putBoolean("firstRun", true);
				// Put bundle in intent
				intent.putExtras(b);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);				
			} else {
				Intent i = new Intent(Splash.this , DashboardActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();		
			}			
		}

	
	
	/**
	 * dil seçeneklerini kontrol atar.
	 * @return
	 */
	final int loadUserLanguage(){
		// Returns column 1 of the user-variables row parsed as an int, or 0 when there is no row
		// or no settings. A non-numeric value throws NumberFormatException.
		int retval = 0;

		ActiveFanStore mDb;	
		mDb = new ActiveFanStore(this);
		mDb.open();

		// Without settings, all rows are deleted and the database is closed before the alert,
		// which marks the app to exit; firstRun and the locale are left untouched.
		if (!mDb.hasSettings()) { //veritabanı boş mu geldi !
			ShowScheduler.log(null, "splash ", "Product database error");
			mDb.deleteRows(null,null);
			mDb.close();
			
			showAlert(true, "Product database error occured, application will be closed !");			
			
		} else {

			//global değişkenleri yükle (user language, country gibi, not yet synchronized gibi diğer değişkenler ayrı )
			Cursor c = mDb.queryUserVars();
			if (c!=null & c.getCount() > 0) {
				c.moveToFirst();

				retval = Integer.parseInt(c.getString(1));
				ShowScheduler.log(null,"splash ", "userLang : " + c.getString(2));
								
				
				// Column 2 holds the language code; "XX" marks that no language has been chosen
				// and keeps the device default locale.
				if (c.getString(2).equals("XX")) {
					this.firstRun=true;
				} else {
					this.firstRun=false;
				}			

				
		    	Locale defloc;	
				if (c.getString(2).equals("XX"))
					defloc = Locale.getDefault();
				else 
					defloc = new Locale(c.getString(2));
				
				// Sets the JVM default and pushes the locale into the base context's resources, so
				// later resource lookups use the chosen language.
				Locale.setDefault(defloc);
				Configuration config = new Configuration();
				config.locale = defloc;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());	            


			}
			c.close();			
			mDb.close();			
		}
		return retval;
	}
	
	
	
	
	
	/**
	 * Veritabanına gidip daha önceden cihazın client da kayıtlı olup olmadığını kontrol eder.
	 * 0 ise kayıtlı değil
	 * 1 ise kayıtlı
	 * 2 ise cihaz engellenmiş
	 * @return
	 */
	final boolean checkDeviceRegistered() {
		
		boolean retval=false;
		
		registrationStatus=0;//unregistered
		String error_code="";
		String error_msg="";
		
		ActiveFanStore mDb;	
		mDb = new ActiveFanStore(this);
		mDb.open();

		//global değişkenleri al (device id, registration status, usercode
		Cursor c = mDb.queryGlobalVars();
		// The first row supplies status (column 1), error code (2), message (3), user id (5) and
		// country code (6). The user id is always copied to prefs, but an empty country code never
		// overwrites a stored one; 4 is the value of MODE_MULTI_PROCESS.
		if (c!=null & c.getCount() > 0) {
			c.moveToFirst(); 					
			registrationStatus = Integer.parseInt(c.getString(1));
			
			error_code = c.getString(2);
			error_msg = c.getString(3);
			
			SharedPreferences prefs = getSharedPreferences("activefan", 4);						
			SharedPreferences.Editor ed = prefs.edit();
			ed.putString("userid", c.getString(5));	
			String countrycode = c.getString(6);
			if (!countrycode.equals("")) {
				ed.putString("simcountrycode", c.getString(6));
			}
			ed.commit();	
			ShowScheduler.log(null,"CheckCihazKayitli Mi", "simcountrycode:" + c.getString(6));
						
		}
		else {
			//veritabanı boş
			mDb.insertDefaultRows(1);			
			
		}
		c.close();
		
		mDb.close();					
		
		ShowScheduler.log(null,"CheckCihazKayitli Mi", "CheckCihazKayitl Mi .... iregistered : " + String.valueOf(registrationStatus));
		// Status 2 raises an exit alert containing the stored message and code; only status 1
		// returns true.
		if (registrationStatus == 2) {
			Log.i("Alert !","Device is unregistered !"+error_msg);				
			showAlert(true, "Device is unregistered !\n\n" + error_msg + "\nError Code : " + error_code);							
		} else if (registrationStatus == 1) 
			retval=true;
		
		return retval;
	}


	
	/**
	 * Cihazı kaydetme işlemi yapar
	 * cihaz kaydını sunucuya gönderir
	 * @return
	 */
	final boolean registerDevice() {
		
		// Returns false only when saveDeviceInfo reports failure; otherwise it returns true
		// whichever branch runs below.
		boolean retval=true;
		
		//cihaz bilgilerini al...
		try {
			if (!saveDeviceInfo()) {
				Toast.makeText(Splash.this, "Device error !", Toast.LENGTH_LONG).show();
				exitApp();
				return false;				
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		String simcountrycode = prefs.getString("simcountrycode","");
		Log.w("CihaziKaydet", "simcountrycode !"+simcountrycode);
		
		// With no SIM country code, this activity is finished and the country chooser opened.
		// Otherwise the registration request is posted to the UI thread through
		// RegisterDeviceRunnable.
		if (simcountrycode.equals("")) {
			finish();		
			goToChooseCountry();
		} else {
			//register gönderiyoruz...
			runOnUiThread(new RegisterDeviceRunnable(this));
		}					
		return retval;
	}
	
	
	
	/**
	 * cihazın ekran boyutunu bulmaya yarar.
	 * @return
	 */
	final String getScreenSizeCategory() {

		String screenSizeCategory="other";
		
  	  	// The mask keeps only the size bits of screenLayout; sizes such as XLARGE or undefined
  	  	// fall to "other".
  	  	switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
	        case Configuration.SCREENLAYOUT_SIZE_SMALL:
	          screenSizeCategory = "Small";
	          break;
  	  		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
	          screenSizeCategory  = "Normal";
	          break;
  	  		case Configuration.SCREENLAYOUT_SIZE_LARGE:
	          screenSizeCategory  = "Large";
	          break;
  	  		default:
  	  			screenSizeCategory = "other";
  	  			break;
  	  	}    	    
  	  
	    ShowScheduler.log(null,"CheckDeviceScreenType", "screenSizeCategory : " + screenSizeCategory);		
		return screenSizeCategory;
	}
	
	
	/**
	 * Cihaz bilgilerini (device id, ülke kodu, platform, ekran boyutu) sharedpref e kaydeder.
	 * @return
	 */
	@SuppressLint("NewApi")
	private Boolean saveDeviceInfo() throws PackageManager.NameNotFoundException {
		
		// The device id is taken from the Wi-Fi connection MAC first. If that is null or contains
		// "00:00:00", the wlan0 interface address is used as it stands. If that is still null or
		// empty, ANDROID_ID is used.
		String deviceid="";
		WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		deviceid = wifiInfo.getMacAddress();
		if (deviceid == null || deviceid.contains("00:00:00")) {
			deviceid = getWlanMacAddress();
		  if (deviceid==null) {
		  	ShowScheduler.log(null,"getWifiMacAddress", "deviceid : bos" );
		  } else {
		  	ShowScheduler.log(null,"getWifiMacAddress", "deviceid : " + deviceid );		  	
		  }
		}
		
	  // ANDROID_ID is taken for a missing id: null, or "" from getWlanMacAddress.
	  if (deviceid == null || deviceid.equals("")) {
	  	deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	  	  

	  
	  	// Any failure reading the SIM country leaves it empty, so the stored code is not
	  	// overwritten below.
	  	String simcountrycode ="";
	  	try {
	  		TelephonyManager tel = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
	  		simcountrycode = tel.getSimCountryIso();		
	  	} catch (Exception e) {
	  		e.printStackTrace();
	  		simcountrycode = "";
	  	}
	  	
		// Phone number and operator name are stored as empty strings, and simserialno receives the
		// same value as deviceid.
		String val1 = deviceid;
		String phonenumber="";
		String operatorname="";
		  
	  	  
		// Get the Edit object of stored preferences and edit the shared preference
		SharedPreferences.Editor	editor = getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS).edit();
		editor.putString("deviceid", val1);
		editor.putString("phonenumber", phonenumber);
		editor.putString("operatorname", operatorname);
		if (!simcountrycode.equals("")) {
			editor.putString("simcountrycode", simcountrycode);
			// The catalogue download (LoadProductsTask) runs before navigateNext and needs it.
			editor.putString("simcountrylongcode", getCountryLongCode(simcountrycode));
		}
		editor.putString("simserialno",deviceid);
		editor.commit();

		
		
		String platform = "ANDROID";
		String version = Build.VERSION.RELEASE;
				
		String screenSizeCategory="other";
		
  	  	switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
	        case Configuration.SCREENLAYOUT_SIZE_SMALL:
	          screenSizeCategory = "Small";
	          break;
  	  		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
	          screenSizeCategory  = "Normal";
	          break;
  	  		case Configuration.SCREENLAYOUT_SIZE_LARGE:
	          screenSizeCategory  = "Large";
	          break;
  	  		default:
  	  			screenSizeCategory = "other";
  	  			break;
  	  	}    	    
  	  
	    ShowScheduler.log(null,"screenSizeCategory", screenSizeCategory);
	    

		int cWidthPix=0;
		int cHeightPix=0;
		
		Point size = new Point();
		WindowManager w = getWindowManager();
		
		   // HONEYCOMB and later read the size through getSize; older versions use getWidth and
		   // getHeight. Both give pixels for the current orientation.
		   if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		   {
		       w.getDefaultDisplay().getSize(size);
		       cWidthPix = size.x;
		       cHeightPix = size.y;
		   }
		   else
		   {
		       Display d = w.getDefaultDisplay();
		       cWidthPix = d.getWidth();
		       cHeightPix = d.getHeight();
		   }

	    ShowScheduler.log(null,"cWidthPix", String.valueOf(cWidthPix));
	    ShowScheduler.log(null,"cHeightPix", String.valueOf(cHeightPix));		
		
		
		// Pixel sizes are stored as strings, so readers must parse them.
		editor.putString("deviceplatform", platform);
		editor.putString("deviceversion", version);		
		editor.putString("deviceWidthPix", String.valueOf(cWidthPix));
		editor.putString("deviceHeightPix", String.valueOf(cHeightPix));
		editor.putString("deviceScreenSizeCategory", screenSizeCategory);
		editor.commit();			
		
		return true;
	}	
	
	
	
	
	
	/**
	 * Yeni versiyon servisten geliyorsa alert  köprüsü yapar, alert in türüne göre direk kapanmayacak veya kapanacak, alertten gelen cevaba göre
	 * application içindeki veya market teki yeni versiyon yüklemesine sokar....
	 * OKV: alert cancel olabilir (levelposition 0)
	 * OKVM: kritik, cevaplanması gerek (levelposition 1)
	 */
	final void checkVersionStatus() {		
	
		// Defaults to "OK", and any value other than "OKV" or "OKVM" goes straight to
		// checkMarketUpdate.
		String Version_status = prefs.getString("Version_status", "OK");
		if (Version_status.equals("OKV")) {			
			showUpdateDialog(Splash.this, 0);		    	
			
		} else if (Version_status.equals("OKVM")) {			

			showUpdateDialog(Splash.this, 1);		    	
			
		} else {
			checkMarketUpdate();
		}	    
	}

	
	/**
	 * SetMyProductsRunnable runs only when products changed and there is no product update stamp for
	 * today's calendar date. The stamp is not written here.
	 */
	private void checkMyProductsUpdate() {

	        SharedPreferences prefs = getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
			boolean myproducts_anyChanged = prefs.getBoolean("myproducts_anyChanged",false);
			
			ShowScheduler.log(null,"Go_Control_2oncesi", "myproducts_anyChanged :" + String.valueOf(myproducts_anyChanged));
				

			if (myproducts_anyChanged) {
				//sadece 1. kullanımda bir kere gelsin bugün itibari ile...
				//kaydetmeliyim urunlerde degisiklik olsa dahi sadece 1. kez güncelleme yapabilir. 
				//böylece çok uzun bekleme vumbulunmuş olur
				boolean saved = true;

				Date todayDate = new Date(System.currentTimeMillis());
				long last_millisecond = prefs.getLong("myrecords_update_date",0);
      	  		
				if (last_millisecond == 0) saved=false;
      	  		else {
	          		Date lastUpdateDate = new Date(last_millisecond);
				  
      	  			// Same-day means equal day of month, month and year in the default time zone.
      	  			// For example, a stamp at 23:59 and a check at 00:01 the next day count as
      	  			// different days, so the runnable is posted.
      	  			if (	todayDate.getDate()!=lastUpdateDate.getDate() || 
      	  					todayDate.getMonth()!=lastUpdateDate.getMonth() ||
      	  					todayDate.getYear()!=lastUpdateDate.getYear()) 
      	  				saved=false;
      	  		}
				
      	  		if (!saved) {			
					runOnUiThread(new SetMyProductsRunnable(this));
				}								
				
			}			
	}
	
	
	/**
	 * Market tan yeni ürünleri almak için çalışır.
	 * günde 1 defa çalışır
	 * @return
	 */
	final void checkMarketUpdate() {
		
		//eğer myproducts da değişiklik varsa alert olabilir.
		checkMyProductsUpdate();
		

        // checkMyProductsUpdate may already have posted its runnable; the market check below runs
        // regardless.
        SharedPreferences prefs = getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
		

		boolean saved = true;

		Date todayDate = new Date(System.currentTimeMillis());
		long last_millisecond = prefs.getLong("market_update_date",0);
  	  	if (last_millisecond == 0) saved=false;
  	  	else {
          	  Date lastUpdateDate = new Date(last_millisecond);
	  
  	  		// If the market_update_date stamp is from today, navigateNext runs at once; a missing
  	  		// or older stamp posts LoadProductsRunnable instead. The stamp is not written here.
  	  		if (	todayDate.getDate()!=lastUpdateDate.getDate() || 
  	  				todayDate.getMonth()!=lastUpdateDate.getMonth() ||
  	  				todayDate.getYear()!=lastUpdateDate.getYear()) 
  	  					saved=false;
  	  	}
		
  	  	if (saved) {
			navigateNext();
  	  		
  	  	} else {			
			runOnUiThread(new LoadProductsRunnable(this));
		}
	}
	
	
	
	final void doNothing() {
		
	}
	
	
	
	private boolean checkPlayServices() {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    // Any non-zero result counts as unavailable and returns false. A recoverable error also
	    // shows the library's error dialog with request code 9000.
	    if (resultCode != 0) { // 0: Google Play servisleri kullanılabilir
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, this,9000).show();
	        } else {
	        	ShowScheduler.log(null, "checkPlayServices", "Google Play Servis'i Yüklemelisiniz !");
	        }
	        return false;
	    }
	    return true;
	}	
	
	
	/**
	 * exit from application.
	 * 
	 */
	public void exitApp(){
		finish();
		// Ends the whole process right after finishing this activity.
		System.exit(0);
	}	
	

	
	

	/**
	 * yeni versiyon güncellemeye hazır olduğunu sorar sonra market a gider veya direk 
	 * devam edilir.
	 * @param context
	 */
	public void showUpdateDialog(Context context, int levelposition) { //levelposition: 0 ise cancel olabilir, Levelpostion: 1 ise bu kritik bir soruru cevaplanması gerek kupanabilir.
		
        // Builds the dialog in code and makes it non-cancelable, so the back key cannot close it.
        // "Yes" hands off to OpenMarketClickListener and "no" to ContinueClickListener; both
        // receive the dialog.
        Dialog d = new Dialog(context);
        d.setTitle(context.getResources().getText(R.string.update_ready_title));

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(context);
        tv.setText(context.getResources().getText(R.string.update_ready_msg));
        tv.setTextColor(Color.parseColor("#fffdab00"));
        tv.setWidth(240);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);

        Button b1 = new Button(context);
        b1.setText(context.getResources().getText(R.string.evet));
        b1.setOnClickListener(new OpenMarketClickListener(this, context, d));
        ll.addView(b1);

        Button b2 = new Button(context);
        b2.setText(context.getResources().getText(R.string.hayir));
        b2.setOnClickListener(new ContinueClickListener(this, d));
        // Level 1 disables "no", leaving the update as the only way out.
        if (levelposition==1) //eğer kritik ise cancel yapılmasın... olduğu kalsın
        	b2.setEnabled(false);        		
        ll.addView(b2);
        
        d.setCancelable(false);        
        d.setContentView(ll);
        d.show();    	
	}
	
	
    public void checkLoginStatus() {
    	//eğer login check enabled ise 1 günde 1 giriş yaptırılıyor 
    		if(loginCheckEnabled){
    			SharedPreferences prefs = getSharedPreferences("activefan", 4);			
    		    	Boolean logincheck_update = true;
    		    	try {
    	            	Date todayDate = new Date(System.currentTimeMillis());
    	          	  	long last_millisecond = prefs.getLong("logincheck_update_date",0);
    	          	  	if (last_millisecond==0) logincheck_update=false;
    	          	  	else {
    	              	  Date lastdate = new Date(last_millisecond);
    		  
    	          	  	if (	todayDate.getDate()!=lastdate.getDate() || 
    	          	  			todayDate.getMonth()!=lastdate.getMonth() ||
    	          	  			todayDate.getYear()!=lastdate.getYear()) logincheck_update=false;
    	          	  	}            	  		    				            	
    		    	} catch (Exception e) {
    		    		
    		    		//hata varsa işlem devam ettirilmiyor
    		    		logincheck_update=true;
    		    		e.printStackTrace();
    		    	}
    		    	
    		    	
    		    	if (!logincheck_update) {            	    		    	
    		    		runOnUiThread(new CheckDeviceEnabledRunnable(this));
    		    	} else {
    		    		checkMarketUpdate();

    		    	}	    
    		    	
    		    	
    		} else {
    			checkMarketUpdate();
    		}
    }

    
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);	    	
        // Stores the light no-action-bar style in the shared static field after super.onCreate.
        themeId=R.style.Theme_Sherlock_Light_NoActionBar;
															            

	    // Must be assigned before SplashThread starts, because the startup steps read this field.
	    prefs = getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
        setContentView(R.layout.splash);
        
        
        ShowScheduler.loadVersionCode(this);
        
        fadeIn = AnimationUtils.loadAnimation(this,R.anim.fadein);
        fadeIn.setRepeatCount(0);
        fadeIn.setDuration(2000);
        
        
        ImageView mSplashImage = (ImageView)findViewById(R.id.splash_imageView);
		// The image is hidden, sized to the display metrics and shown again; with bgScale 1.0 a
		// 720x1280 display gives exactly 720x1280.
		mSplashImage.setVisibility(View.GONE);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        float bgScale =1.0f;
        int new_height = (int) ((height) * bgScale);
        int new_width = (int) (width * bgScale);
        
        mSplashImage.getLayoutParams().height = new_height;
        mSplashImage.getLayoutParams().width = new_width;
        mSplashImage.requestLayout();
        mSplashImage.setVisibility(View.VISIBLE);
        
        
		SharedPreferences.Editor ed = prefs.edit();
		// Cleared on every launch, so each start begins with CheckDeviceEnabled false.
		ed.putBoolean("CheckDeviceEnabled", false);
		ed.commit();	
        
        ShowScheduler.log(null,"ActiveFan splash ","start" );
        
		// Startup work continues on SplashThread, which is given this activity.
		new SplashThread(this).start();

    }
    

    
    
    @Override
    protected void onPause() {
    	super.onPause();
		ShowScheduler.log(null,"onPause","onPause");		
		// Finishing on pause means any navigation away ends the splash screen instead of leaving
		// it on the back stack.
		finish();		
	}	    
    
      
    @Override
	protected void onStop() {
		super.onStop();
	    // Dismisses a held progress dialog so it is not left attached to the stopped window.
	    if (progressDialog != null)
	        progressDialog.dismiss();
	}


    

	
}

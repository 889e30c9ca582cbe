/*
 * Shows one product image full-screen over the lock screen and steps it through a timed cycle
 * driven by a Timer. Progress is kept in the multi-process "activefan" SharedPreferences, where
 * other components can read it. onCreate picks the image from the intent message, sizes the view
 * from a stored scale setting, loads settings from ActiveFanStore and then starts the timer. Each
 * onTimerTick reads the shared counters back, advances the show, toggles the image and brightness
 * through runnables posted with runOnUiThread, and writes the counters again. The show ends
 * through exitShow or a closed cover; onDestroy then records the final state through
 * saveFinishState.
 */
package com.dralefen.passion;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.selnozo.shutterbug.FetchableImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONObject;

/**
 * The activity's own onTouch returns false, so it consumes no touch events.
 */
public class ReklamShow extends Activity implements View.OnTouchListener {

    /**
     * Set once when the class is loaded, not for each activity instance, so later shows in the
     * same process keep the first value.
     */
    static Date startTime = new Date(System.currentTimeMillis());

    DevicePolicyManager devicePolicy;
    ActivityManager activityManager;
    ComponentName adminComponent;

    /**
     * currentState is not reassigned within this class; showImage pairs it with the requested
     * visibility to tell whether a call repeats the previous one.
     */
    public static int modeOff = 0;
    public static int modeOn  = 1;
    int     currentState = 0 ;

    final int offValue = 0;
    final int onValue  = 1;

    private Boolean firstShow = true;
    /**
     * These two values serve as exit kinds for exitShow; any argument other than exitLocked takes
     * the unlocked branch there.
     */
    private Boolean exitUnlocked    = true;
    private Boolean exitLocked = false;

    int moveCounter = 0;
    int proxDistance = -9;

    JSONObject settingsJson = null;
    SharedPreferences prefs;

    String lastTag = "0";
    boolean running = true;

    /**
     * Starts at 9 so that the first setScreenBrightness call, with 1 from onCreate, differs from
     * the stored value and is applied.
     */
    int brightness = 9;
    int blankCounter = 99;


    Boolean screenOffFlag = false;
    Boolean manualOff = false;
    Boolean coverFlag = false;
    String  productKey = "0";
    Boolean disabledFlag = false;

    Boolean lastImageState = null;
    /**
     * A null state together with code 9 marks that showImage has not run yet, so its first call is
     * never skipped.
     */
    int     lastImageCode  = 9;


     String statusText = "";
     String timeText   = "---";

    int imageOrder      = 0 ;
    int maxDuration     = 15 ;

    int maxShowOrder    = 999 ;
    int showOrder       = 0 ;
    /**
     * Counts display ticks within the current show and is not stored in preferences, so each
     * activity instance starts from 0.
     */
    int showDuration    = 0; //image display duration
    /**
     * onCreate overwrites this with 6, so a show lasts six display ticks.
     */
    int imagesPerShow    = 10; //image count at each show

    int blankOrder = 0;
    /**
     * With a limit of 1 the blank phase lasts one tick: blankOrder goes from 0 to 1, reaches the
     * limit and is reset.
     */
    int blankLimit = 1;
    boolean interTurnWait = false; // between two different turns
    int turCounter = 0;

    String imageFileName;
    int workMode;
    int waitSeconds;
    int timeLimit;
    int sequenceSetting;
    int brightnessSetting ;
    int orderSetting;
    int repeatSetting;
    /**
     * Read as tenths of the screen size in onCreate; the default 3 gives 30 % of the width and
     * height.
     */
    int imageScalePercent = 3 ;
    boolean loadDone = false;
    boolean showBlank = false;

    ViewGroup   container;
    FetchableImageView productImage;

    Animation fadeInAnimation;
    Animation fadeOutAnimation;
    Animation rotateAnimation;

    int screenHeight;
    int screenWidth;

    Timer showTimer;
    Boolean ignoreCheck = true;


    /**
     * Runs from onDestroy. An exit through exitShow with exitUnlocked has already set manualOff
     * and written Screen_Off_Manual false; the check below keeps that false instead of overwriting
     * it with true.
     */
    private void saveFinishState(){
        ShowScheduler.log(this,"pp","PreFinish 1");
        // showTimer stays null until startTimer runs, so cancel is wrapped and any exception,
        // including one from a null timer, is ignored. The preferences below are then still
        // written.
        try {
            ShowScheduler.log(this,"pp","PreFinish 2");
            showTimer.cancel();
        } catch (Exception e) {
        }

        ShowScheduler.log(this,"pp","PreFinish 3");
        SharedPreferences.Editor editor = this.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS).edit();
        if (!manualOff) {
            editor.putBoolean("Screen_Off_Manual", true);
            ShowScheduler.log(this,"PreFinish","...............Screen_Off_Manual > TRUE yap\u0131ld\u0131....!!!!!!!!!...");
            editor.commit();
        }

        // Cleared on every destroy, as in onPause, so other components see the show as no longer
        // running.
        editor.putBoolean("reklamshow_running", false);
        ShowScheduler.log(this,"pp","Prefinish reklamshow_running false yap\u0131ld\u0131");
        ShowScheduler.log(this,"pp","PreFinish bitti");
        editor.commit();
    }


    /**
     * Runs ShowTimerTask at once and then every seconds * 1000 ms with a fixed delay; onCreate
     * passes 1, so ticks come about once a second. The field holds only the latest Timer, and
     * saveFinishState and exitShow cancel only that one.
     */
    private void startTimer(int seconds) {
        showTimer = new Timer();
        showTimer.schedule(new ShowTimerTask(this), 0, seconds * 1000);
    }

    /**
     * With exitLocked, this records the status under ShowDurumu and locks the device. lockNow
     * throws SecurityException unless the app is an active device admin. With exitUnlocked, it only
     * sets manualOff and clears Screen_Off_Manual.
     */
    private void exitShow(final Boolean exitKind ,int status)
    {
        ShowScheduler.log(this, "exitButton",String.format("......lEkran : %s", exitKind));

        // The timer is cancelled first so it schedules no further ticks while the activity
        // finishes.
        try {
            showTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences.Editor editor = this.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS).edit();

        if (exitKind == exitLocked) {
            editor.putBoolean("Screen_Off_Manual", true);
            editor.putInt("ShowDurumu", status );
            ShowScheduler.log(this,"exitButton","...............Screen_Off_Manual > TRUE yap\u0131ld\u0131....!!!!!!!!!...");
            DevicePolicyManager myDevicePolicyManager  = (DevicePolicyManager) getSystemService (Context . DEVICE_POLICY_SERVICE ) ;
            myDevicePolicyManager.lockNow();
        }
        else
        {
            manualOff = true;
            editor.putBoolean("Screen_Off_Manual", false);
            ShowScheduler.log(this,"exitButton","...............Screen_Off_Manual > FALSE yap\u0131ld\u0131....!!!!!!!!!...");
        }

        editor.commit();
        running = false;

        // finish leads on to onDestroy, where saveFinishState writes the last Screen_Off_Manual
        // and reklamshow_running values.
        finish();
    }

    /**
     * Posts ImageTextToggleRunnable only when the visibility or currentState differs from the
     * previous call. For example, every tick of the inter-turn wait calls showImage(false), but
     * after the first such call the rest are skipped.
     */
    void showImage (boolean visible) {

        ShowScheduler.log(this, "ViewImage", "geldi : " + String.valueOf(visible));

        Boolean skipIt = true;
        // First call: record the pair and always go on.
        if (lastImageState == null || lastImageCode == 9) {
            skipIt = false;
            lastImageState = visible;
            lastImageCode = currentState;
            skipIt = false;
        }
        else if (visible == lastImageState && lastImageCode == currentState) {
                skipIt = true;
        }
        else {
            skipIt = false;
            lastImageState = visible;
            lastImageCode  = currentState;
        }

        if (skipIt) return;

        ShowScheduler.log(this,"ViewImage","geldi : " + String.valueOf(visible) + " devam");
        // The toggle is posted with runOnUiThread, so this method can be called from threads other
        // than the UI thread.
        runOnUiThread (new ImageTextToggleRunnable(this,visible));

    }

    /**
     * Reads the first settings row: columns 2 to 8 as integers and column 15 as timeText. Without
     * a row the fields keep their defaults of 0 and "---". Integer.parseInt throws
     * NumberFormatException if a column holds non-numeric text. Of these values, onTimerTick uses
     * only waitSeconds.
     */
    private void loadSettings() {
        ShowScheduler.log(this, "pp", "onCreate 4.7.2");
        ActiveFanStore dbhelper = new ActiveFanStore(this);
        dbhelper.open();
        Cursor dbCursor = dbhelper.querySettings();
        Boolean foundId = false;
        ShowScheduler.log(this, "pp", "onCreate 4.7.3");
        foundId = (dbCursor != null) & (dbCursor.getCount() > 0);
        if (foundId) {
            ShowScheduler.log(this, "pp", "onCreate 4.7.4");
            dbCursor.moveToFirst();
            workMode = Integer.parseInt(dbCursor.getString(2));
            waitSeconds = Integer.parseInt(dbCursor.getString(3));
            timeLimit = Integer.parseInt(dbCursor.getString(4));
            sequenceSetting = Integer.parseInt(dbCursor.getString(5));
            brightnessSetting = Integer.parseInt(dbCursor.getString(6));
            orderSetting = Integer.parseInt(dbCursor.getString(7));
            repeatSetting = Integer.parseInt(dbCursor.getString(8));
            timeText = dbCursor.getString(15);
        }
        dbCursor.close();
        dbhelper.close();
        ShowScheduler.log(this, "pp", "onCreate 4.7.5");
        ShowScheduler.log(this, "settings", "icalisma_sekli : " + String.valueOf(workMode));
        ShowScheduler.log(this, "settings", "ibekleme_suresi : " + String.valueOf(waitSeconds));
        ShowScheduler.log(this, "settings", "izaman_sinirlamasi : " + String.valueOf(timeLimit));
    }

    // applies the brightness on the UI thread only when it changes
    final void setScreenBrightness(int bright)
    {
        if (brightness != bright) {

            // The new value is stored before posting, so a repeated call with the same value is
            // ignored even before the runnable has run.
            brightness = bright;

            ShowScheduler.log(this, "SetScreenBrightness", String.valueOf(bright));

            runOnUiThread (new BrightnessRunnable(this,bright));
        }
    }


    /**
     * Performs one step of the show. It checks the cover, reloads the wait and blank state from
     * preferences, then takes one branch: inter-turn wait, blank phase or image display. Trace
     * with imagesPerShow 6: ticks 1 to 6 raise showDuration to 6, tick 1 loads the image, and tick
     * 6 hides it and sets interTurnWait and manualOff. On tick 7 both are true, so
     * exitShow(exitLocked, 9) ends the show and locks the device.
     */
    final void onTimerTick()
    {

        Log.d("TimerSync","tick , iProxDistance: " + String.valueOf(proxDistance));

        ignoreCheck = false;


        // Preferences are reopened each tick with MODE_MULTI_PROCESS so that values written
        // elsewhere, such as coverOpen, are seen.
        prefs = getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();

        // A missing key counts as an open cover.
        boolean coverOpen = prefs.getBoolean("coverOpen",true);

        // A closed cover stores status 3 and finishes without exitShow, so there is no lock here;
        // onDestroy's saveFinishState still runs.
        if (!coverOpen) {
            editor.putInt("ShowStatus", 3);
            editor.commit();
            ShowScheduler.log(this, "ReklamShow", "..................... COVER kapandi !!!!!!");
            finish();
            return;
        }
        else
            editor.putInt("ShowStatus",0);
            // This commit runs on every tick that passes the cover check and stores ShowStatus 0.
            editor.commit();


        // These four values are read back from preferences on every tick, so onStart and
        // ScreenReceiver, which reset them, can change the cycle between ticks.
        interTurnWait = prefs.getBoolean("gosteri_turarasibeklet",false);
        showBlank     = prefs.getBoolean("gosteri_ShowBlank",false);

        turCounter    = prefs.getInt("gosteri_turarasi_counter",0);
        blankOrder    = prefs.getInt("gosteri_BlankOrder",     0);

        ShowScheduler.log(this,"ReklamShow", "lTurArasiBeklet : " + String.valueOf(interTurnWait) + " , iBlankOrder : " + String.valueOf(blankOrder) + " , iGosterimSuresi : " + String.valueOf(showDuration) + " , iShowOrder : " + String.valueOf(showOrder) + " , iImageOrder : " + String.valueOf(imageOrder) + " , iMoveCounter : " + String.valueOf(moveCounter));


        editor.putInt("TurArasiBekleme_suresi",waitSeconds);
        editor.commit();


        // The check uses showDuration before this tick's increment, so it first runs on the third
        // display tick. When checkScreenOff returns true it has already called exitShow.
        if (showDuration > 1) {  //2 den kucuk ise zaten aktif
            Boolean isScreenOff = checkScreenOff();
            if (isScreenOff) return;    //ekran kapali ise siktir ol
        }

        if (interTurnWait) //tur arasi bekleme
        {
            blankCounter = 0;
            turCounter++;

            ShowScheduler.log(this, "gosterim", "-------------- iTurArasiCounter : " + String.valueOf(turCounter));

            // manualOff is set when a show completes, so the first wait tick after a finished show
            // ends the activity with the device locked.
            if (manualOff == true)      //bitti mi ?
            {
                ShowScheduler.log(this, "gosterim", "------------------------");
                ShowScheduler.log(this, "gosterim", "-----------------------------------lShowBitti");
                ShowScheduler.log(this, "gosterim", "---------------------------------------------lShowBitti");
                ShowScheduler.log(this, "gosterim", "-----------------------------------------------------lShowBitti");
                ShowScheduler.log(this, "gosterim", "------------------------------------------------------------lShowBitti");
                exitShow(exitLocked,9);
            }
            else //son tur degil RESIMLERI KAPAT
            {
                showImage(false); //resmi kapat
                // Brightness drops to 0 only on the first wait tick; setScreenBrightness would
                // ignore repeats of 0 anyway.
                if (turCounter == 1) { //ilk bekleme isareti ise ekrani kapatmaya gidiyoruz
                    setScreenBrightness(0);
                }
                // bekleme suresine ulastik mi ?
                if (turCounter >= (waitSeconds * 60)) { // tur arasi counter , saniye olarak sayiyor
                    turCounter = 0;
                    interTurnWait = false;
                    editor.putBoolean("gosteri_turarasibeklet", interTurnWait);
                    editor.commit();
                }


                editor.putInt("gosteri_turarasi_counter", turCounter);
                editor.commit();
            }
        } else {
            if (showBlank) {                                       //ara bekleme modunda

                ShowScheduler.log(this, "gosterim", "-----------------------");
                ShowScheduler.log(this, "gosterim", "-----------------------ShowBlank");
                ShowScheduler.log(this, "gosterim", "-------------------------------ShowBlank");
                ShowScheduler.log(this, "gosterim", "-----------------------ShowBlank");
                ShowScheduler.log(this, "gosterim", "--------------ShowBlank");

                // The blank counter is saved at once so that the next tick, which reloads it from
                // preferences, continues from this value.
                blankOrder++;

                ShowScheduler.log(this, "gosterim", "-------------- iBlankOrder : " + String.valueOf(blankOrder));
                editor.putInt("gosteri_BlankOrder", blankOrder);
                editor.commit();

                // iBlankOrder gosterımsuresine ulastimi ?
                if (blankOrder >= blankLimit)        //yani 1 saniye bekledik ,resimleri kapatma zamani
                {
                    blankOrder = 0;
                    showBlank = false;
                    showImage(false); //resmi kapat

                    ShowScheduler.log(this, "gosterim", "--------------ViewImage false sonras\u0131 , SetScreenBrightness to 0 \u00f6ncesi");
                    editor.putBoolean("gosterim_arasi", true);
                    editor.commit();

                    setScreenBrightness(0);

                    ShowScheduler.log(this, "gosterim", "--------------ViewImage false sonras\u0131 , SetScreenBrightness to 0 sonras\u0131");
                }

                // Written again after the limit check so that the reset values reach preferences
                // when the limit was hit.
                editor.putBoolean("gosteri_ShowBlank", showBlank);
                editor.putInt("gosteri_BlankOrder", blankOrder);
                editor.commit();
            }
            else {    //bu noktada once resmin acilip kapanmasini bekliyoruz
                showDuration++;



                // On the first display tick the image is loaded on the UI thread and brightness is
                // set to -1. That differs from the 1 set in onCreate, so it is applied.
                if (showDuration == 1) {  // ilk kez 1 oldu , resimler acilsin

                    runOnUiThread(new LoadImageRunnable(this));

                    setScreenBrightness(-1);
                }


                ShowScheduler.log(this, "load image :", "devam 10.0");

                if (showDuration == 2)
                    firstShow = false;

                ShowScheduler.log(this, "load image :", "iImageOrder : " + String.valueOf(imageOrder));
                // A usage entry for productKey and today's date (yyyy-MM-dd, US locale) is
                // recorded on every display tick; a failure is only logged and does not stop the
                // tick.
                try {
                    ActiveFanStore dbhelper = new ActiveFanStore(this);
                    dbhelper.open();
                    Date d = new Date(System.currentTimeMillis());
                    String dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
                    dbhelper.recordUsage(productKey,dateStr);
                    dbhelper.close();

                    } catch (Exception e) {
                    ShowScheduler.log(this, "AddUpdateToUtimes Exception", e.getMessage());
                }


                // With imagesPerShow 6 this runs on the sixth display tick. interTurnWait is
                // checked before showBlank on the next tick, so the blank phase is not entered
                // while the wait flag is set.
                if (showDuration == imagesPerShow)  // bir krallanin resimleri gitti
                {
                    ShowScheduler.log(this, "load image :", "devam 17");
                    showImage(false); //resmi kapat
                    ShowScheduler.log(this, "load image :", "devam 18");
                    imageOrder++;
                    showOrder++;

                    imageOrder = 1;
                    interTurnWait = true;
                    manualOff = true;

                    ShowScheduler.log(this, "load image :", "devam 19");
                    showDuration = 0;
                    showBlank = true;

                    editor.putBoolean("gosteri_turarasibeklet", interTurnWait);
                    editor.putBoolean("gosteri_ShowBlank", showBlank);
                    editor.putInt("gosteri_turarasi_counter", turCounter);
                    editor.putInt("gosterilen_urun_order", imageOrder);
                    editor.commit();
                } //krallan biter , ara


                ShowScheduler.log(this, "load image :", "devam 20");
            }
        ShowScheduler.log(this, "load image :", "devam 21");
        }
    }

    final void onProgressStep(final int step)
    {

    }

    /**
     * Returns true once the display is non-interactive, and by then it has already called finish
     * through exitShow (exitUnlocked, status 9). Callers must stop when it returns true.
     */
    private Boolean checkScreenOff() {
        Boolean isScreenOff = false;

        // While disabledFlag is set the screen is never reported as off.
        if (disabledFlag) {
            isScreenOff = false;			//silinebılır
        }
        else {
            isScreenOff = false;
            PowerManager powerMan = (PowerManager) getSystemService(POWER_SERVICE);
            // isInteractive exists from API 20; older versions use isScreenOn.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                // API 20 or above
                isScreenOff = !powerMan.isInteractive();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                // below API 20
                isScreenOff = !powerMan.isScreenOn();
            }

            if (isScreenOff) {    //ekran kapali ise
                ShowScheduler.log(this, "ReklamShow", "..CheckEkranAcikMi................... EKRAN kapal\u0131 , bende gideyim art\u0131k !!!!!!");

                exitShow(exitUnlocked,9);
            }
        }
        return isScreenOff;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    return false;
	}

    /**
     * Attached to the product image in onCreate; returning false leaves every touch to the view's
     * normal handling.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        // The intent must carry a "message" extra, otherwise getExtras or equals throws here.
        // "reklamtest|1" selects reklam_1 and "reklamtest|2" selects reklam_2; any other text
        // selects reklam_3.
        String text = getIntent().getExtras().getString("message");
        if (text.equals("reklamtest|1")) {
            imageFileName = "reklam_1.jpg";
            productKey = "reklam_1";
        } else if (text.equals("reklamtest|2"))
        {
            imageFileName = "reklam_2.jpg";
            productKey = "reklam_2";
        } else {
            imageFileName = "reklam_3.jpg";
            productKey = "reklam_3";
        }

        imagesPerShow = 6;

        // Changes the brightness field from 9 to 1; the first display tick later sets -1.
        setScreenBrightness(1);




        ShowScheduler.log(this,"pp","onCreate 0");
		running = true;
		
		// The three flags let the window show over the keyguard, wake the screen and dismiss a
		// non-secure keyguard. They are distinct bits, so adding them gives the same result as
		// OR-ing them.
		this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				+ WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				+ WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, 
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				+ WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				+ WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        ShowScheduler.log(this,"pp","onCreate 1");
		// Initiate DevicePolicyManager.

        devicePolicy = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
        activityManager = (ActivityManager)getSystemService(Activity.ACTIVITY_SERVICE);
        adminComponent = new ComponentName(this, DashboardActivity$DeviceAdminSampleReceiver.class);
        ShowScheduler.log(this,"pp","onCreate 2.0");
        
		ignoreCheck = true;

		prefs = getSharedPreferences("activefan", MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        ShowScheduler.log(this,"TimerSync","...............Screen_Off_Manual > FALSE yap\u0131ld\u0131....!!!!!!!!!...");

        Date d = new Date(System.currentTimeMillis());
        editor.putLong("ReklamShow_finish_time",d.getTime());


        ShowScheduler.log(this,".","..ignoreCheck...LastUpdateDateTime : " + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(d));

        editor.commit();
        ShowScheduler.log(this,"pp","onCreate 2.1");

        // requestWindowFeature below has to come before setContentView, and it does.
        super.onCreate(savedInstanceState);
        ShowScheduler.log(this,"pp","onCreate 3.0");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ShowScheduler.log(this,"pp","onCreate 3.1");

        // Replaces the process-wide default handler for uncaught exceptions on every thread, the
        // timer thread included.
        Thread.setDefaultUncaughtExceptionHandler(ShowScheduler.crashHandler);
        ShowScheduler.log(this,"pp","onCreate 3.2");
	    try {
	        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	    } catch (Exception e) {
            e.printStackTrace();
	    }
        ShowScheduler.log(this,"pp","onCreate 3.3");
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ShowScheduler.log(this,"pp","onCreate 3.4");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //KEEPING SCREEN ON
		} catch (Exception e) {
            e.printStackTrace();
		}
        ShowScheduler.log(this,"pp","onCreate 4");
        setContentView(R.layout.activity_product_show);
        ShowScheduler.log(this,"pp","onCreate 4.1");
		container = (ViewGroup) findViewById(R.id.container);
		container.setVisibility( View.INVISIBLE );

		productImage = (FetchableImageView)findViewById(R.id.pdp_image);
        ShowScheduler.log(this,"pp","onCreate 4.2");
        ActiveFanStore dbhelper = new ActiveFanStore(this);
        dbhelper.open();
        Cursor dbCursor = dbhelper.querySettings();
        // This reads the same first settings row as loadSettings; only column 9, the image scale,
        // is taken here.
        Boolean foundId = dbCursor != null & dbCursor.getCount() > 0;
        if (foundId) {
            dbCursor.moveToFirst();
            imageScalePercent = Integer.parseInt(dbCursor.getString(9));
        }
        dbCursor.close();
        dbhelper.close();


        ShowScheduler.log(this,"pp","onCreate 4.3");
		DisplayMetrics displaymetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    screenHeight = displaymetrics.heightPixels;
	    screenWidth = displaymetrics.widthPixels;
		
		// Example: scale 8 on a 1080×1920 screen gives 0.8 × 1920 = 1536 px high and 0.8 × 1080 =
		// 864 px wide. Values above 10 make the image larger than the screen.
		int newHeight = (int) (( (float)imageScalePercent / 10) * screenHeight);
		int newWidth = (int) (( (float)imageScalePercent / 10) * screenWidth);

        ShowScheduler.log(this,"pp","onCreate 4.4");
		productImage.getLayoutParams().height = newHeight;
		productImage.getLayoutParams().width = newWidth;
		productImage.requestLayout(); // refresh
        ShowScheduler.log(this,"pp","onCreate 4.5");
		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
		fadeInAnimation.setRepeatCount(0);
		productImage.setVisibility(View.INVISIBLE);

        ShowScheduler.log(this,"pp","onCreate 4.6");
        fadeOutAnimation  = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation .setInterpolator(new AccelerateInterpolator());
		fadeOutAnimation .setStartOffset(100);
		fadeOutAnimation .setDuration(1000);

		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
		
		
        ShowScheduler.log(this,"pp","onCreate 4.7.0");
        this.productImage.setOnTouchListener(touchListener);
        ShowScheduler.log(this,"pp","onCreate 4.7.1");
		// imageOrder and showOrder start at 1 in each new activity instance.
		imageOrder = 1;  // start image
		showOrder = 1; // start show
		
		statusText = "";

        loadSettings();

        ShowScheduler.log(this,"pp","onCreate 4.8");
		onProgressStep (1);

        // The timer starts last, after the views, animations and settings exist, because each tick
        // reads waitSeconds and touches the image through posted runnables.
        startTimer(1);
}

    @Override
    protected void onDestroy()
    {
        // saveFinishState runs before super.onDestroy; it cancels the timer and writes the final
        // flags.
        saveFinishState();
        super.onDestroy();
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		boolean isHandled = true;

         ShowScheduler.log(this,"onKeyDown","--------onKeyDown");

        // HOME and POWER end the show through the unlocked exit, where the status argument is not
        // stored. MENU and BACK are consumed and do nothing. Other keys return false without
        // calling super.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
			exitShow(exitUnlocked,4);
        }
		else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
	    else if (keyCode == KeyEvent.KEYCODE_POWER) {
            ShowScheduler.log(this,"onKeyDown","--------KEYCODE_POWER");
            exitShow(exitUnlocked,5);
	    }
	    else if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
	    else
	    {
	    	isHandled = false;
	    }
		
		return isHandled;
	}		 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings menu item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    protected void onPause() {
    	ShowScheduler.log(this,"ReklamShow","ReklamShow onPause() ");


        // Marked not running on every pause. onStart, not onResume, sets it back to true, so a
        // pause followed directly by a resume leaves it false.
        SharedPreferences.Editor editor = getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean("reklamshow_running", false);
        editor.commit();

        ShowScheduler.log(this,"pp","onPause reklamshow_running false yap\u0131ld\u0131");

    	super.onPause();
	}
	
	@Override
    public void onStart(){
        super.onStart();

        SharedPreferences.Editor editor = getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean("reklamshow_running", true);
        // Clearing the wait flag makes a started show begin in display mode instead of an
        // inter-turn wait left over from an earlier run.
        editor.putBoolean("gosteri_turarasibeklet", false);
        editor.commit();

        ShowScheduler.log(this,"pp","onStart reklamshow_running true yap\u0131ld\u0131");
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	}		
	
	@Override
    public void onUserLeaveHint()
    {
		 super.onUserLeaveHint();
		// Leaving the activity by user action ends the show unlocked, just as the HOME key does.
		exitShow(exitUnlocked,4);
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
			View rootView = inflater.inflate(R.layout.fragment_product_show,
					container, false);
			return rootView;
		}
	}

}

/*
 * The main dashboard screen: it switches a background show service on and off, saves product
 * images taken with the camera or picked from the gallery, shares products to other apps, and runs
 * a guided first-run tour and a rating prompt. onCreate publishes the instance as
 * ShowScheduler.dashboardActivity and sets the device-policy handles there. The static methods
 * (startService, stopService, openCamera, openGallery, showProximityHelp) reach the activity only
 * through that field, so they need onCreate to have run first. State is shared through the
 * "activefan" SharedPreferences and the ActiveFanStore settings row. Screens started for a result
 * come back through onActivityResult, which dispatches on the request code.
 */
package com.dralefen.passion;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DashboardActivity extends SherlockFragmentActivity{

    /**
     * The guided-tour overlay, built in initHelp only when a tour is due; showHelpStep uses it
     * directly, so that method must run only after initHelp has built it.
     */
    ShowcaseView helpView;
    /**
     * One target per tour step, each bound in initHelp to a layout view id; showHelpStep moves the
     * highlight between them.
     */
    Target appNameTarget, logoTarget, storeTarget, loadImageTarget, recordsTarget, settingsTarget, stopStartTarget,footerTarget;

    /**
     * Filled by loadSharedProducts(true). shareToFacebook appends productCode to
     * ShowScheduler.sharingImageUrl and uses productId to mark the product as shared; "" and "0"
     * mean that no product was found.
     */
    String productCode = "";
    String productId = "0";
    /**
     * The timestamped file name of the most recently saved image, also used as the new product's
     * name.
     */
    String takenPictureName = "";
    JSONObject jsonData = null;
    /**
     * A MediaStore URI that loadSharedProducts(false) sets and shareToApp attaches; shareToApp
     * clears it first so an image from an earlier share is not sent again.
     */
    Uri imageUri;
    /**
     * Index of the next tour step: showHelpStep shows this step, stores it and then increments it.
     */
    int helpStep = 0;
    /**
     * Copy of settings column 1, where 1 means the system is on; every method that reads the
     * settings refreshes it.
     */
    int stopStartEnabled = 0;
    public Dialog dialog = null;
    int pendingCount = 0;

    Button settingsButton, recordsButton, loadImageButton, storeButton, sendUsButton, shareButton,footerButton;
    /**
     * Static, so they refer to the views of the most recently created dashboard; onCreate
     * reassigns them, and onActivityResult uses toggleButton to undo a refused switch-on.
     */
    static ImageButton switchButton;
    static ToggleButton toggleButton;
    ProgressDialog progressDialog;

    /**
     * Set by the static openCamera when the camera app is given a file to write to;
     * getCameraBitmap reads that file and, while the flag is set, hands it on for a media scan.
     */
    private static boolean pendingMediaScan = false;
    private static File cameraFile = null;


    /**
     * Loaded or built in onCreate; fadeOutAnimation gets a FadeOutAnimationListener attached
     * there.
     */
    Animation shakeAnimation, fadeInAnimation, fadeOutAnimation, rotateAnimation;

    ArrayList productList ;

    Bitmap currentBitmap = null;
    /**
     * Both are reloaded from resources in onResume; the array reference is final, but its two
     * slots are overwritten.
     */
    static String loadImageLabel = "";
    static final String[] menuOptions = {"", ""};


    private boolean helpShown = false;

    void onViewClicked(View toBeClickedView) {
    }

    /**
     * Set once when the class is initialized, not on each onCreate, so it keeps the first creation
     * time for as long as the process lives.
     */
    static Date launchDate = new Date(System.currentTimeMillis());

    final void onResultReset() {
    }



    /**
     * Shows tour step helpStep, writes that step number to the "hide_helper" setting and advances
     * to the next step. Steps 0 to 7 each highlight one dashboard view with a title and a text,
     * and step 8 hides the overlay. Because the number is stored before the increment, the setting
     * holds the step that is showing: after step 3 it is 3 and helpStep becomes 4.
     */
    final void showHelpStep() {

        // Reset on every step because step 0 runs inside initHelp, which then replaces this text
        // with a different label for the first screen only.
        helpView.setButtonText(getResources().getText(R.string.anladim));

        // each step highlights one dashboard view; step 8 closes the tour
        switch (helpStep) {
            case 0:
                helpView.setShowcase(logoTarget,true);
                helpView.setContentTitle(getResources().getText(R.string.hosgeldiniz));
                // The welcome text joins three resource strings with blank lines, so the first
                // screen carries more than the later steps.
                helpView.setContentText(getResources().getText(R.string.hosgeldiniz_msg) + "\n\n" + getResources().getText(R.string.sss_cevap_1) + "\n" + getResources().getText(R.string.hosgeldiniz_devam));
                break;
            case 1:
                helpView.setShowcase(storeTarget,true);
                helpView.setContentTitle(getResources().getText(R.string.dashboard_Store));
                helpView.setContentText(getResources().getText(R.string.dashboard_Store_exp));
                break;

            case 2:
                helpView.setShowcase(loadImageTarget,true);
                helpView.setContentTitle(getResources().getText(R.string.dashboard_loadImage));
                helpView.setContentText(getResources().getText(R.string.dashboard_loadImage_exp));
                break;

            case 3:
                helpView.setShowcase(recordsTarget,true);
                helpView.setContentTitle(getResources().getText(R.string.dashboard_myRecords));
                helpView.setContentText(getResources().getText(R.string.dashboard_myRecords_exp));
                break;
            case 4:
                helpView.setShowcase(settingsTarget,true);
                helpView.setContentTitle(getResources().getText(R.string.dashboard_mySettings));
                helpView.setContentText(getResources().getText(R.string.dashboard_mySettings_exp));
                break;
            case 5:
                helpView.setShowcase(stopStartTarget,true);
                helpView.setContentTitle(getResources().getText(R.string.sss_soru_3));
                helpView.setContentText(getResources().getText(R.string.sss_cevap_3));
                break;
            case 6:
                helpView.setShowcase(appNameTarget,true);
                helpView.setContentTitle(getResources().getText(R.string.sss_soru_2));
                helpView.setContentText(getResources().getText(R.string.sss_cevap_2));
                break;
            case 7:
                // Step 7 also moves the overlay button to the bottom-right corner; setMargins
                // takes pixels, so the 30 right and 500 bottom offsets do not scale with screen
                // density.
                RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lps.setMargins(0, 0, 30, 500);

                helpView.setShowcase(footerTarget,true);
                helpView.setContentTitle(getResources().getText(R.string.yardim));
                helpView.setContentText(getResources().getText(R.string.yardim_msg));
                helpView.setButtonPosition(lps);
                break;
            case 8:
                // Closing the tour still stores 8 below, and initHelp starts the tour only while
                // the value it reads is below 8.
                helpView.hide();
                break;
        }

        // Opens the store through the published static activity, not through this, and closes it
        // right after the single update.
        ActiveFanStore afStore = new ActiveFanStore(ShowScheduler.dashboardActivity);
        afStore.open();
        afStore.updateSetting("hide_helper", helpStep);
        afStore.close();

        helpStep++;

    }

    /**
     * Turns a gallery pick into a bitmap by asking the content resolver for the image's file path
     * (MediaStore DATA column) and decoding that file with ToolBox. It returns null when the
     * intent carries no URI; if the query, the path or the decode fails, it shows an error toast
     * and also returns null.
     */
    private Bitmap getSelectedImage(final Intent dataIntent) {
        Bitmap result = null;
        Uri selectedImageUri = dataIntent.getData();
        if (selectedImageUri != null) {
            Cursor cursor = null;
            try {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                // Reads only the first row, since a single picked URI resolves to at most one
                // image.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                result = ToolBox.decodeSampledBitmap(new File(picturePath));
            } catch (Exception e) {
                // The exception may come after the query succeeded, so the cursor can still be
                // open here.
                if (cursor != null)
                    cursor.close();
                ToolBox.showToast(this, getResources().getString(R.string.Error_getting_selected_image), false);
            }
        }
        return result;
    }


    /**
     * Starts the show service from any context through ShowScheduler.dashboardActivity. It clears
     * the manual screen-off flag, stops any running instance so its state is reset, starts
     * ActionActivityService, and then offers the proximity help. Any failure is caught and logged,
     * so callers never see an exception.
     */
    public static void startService( ) {
        ShowScheduler.log(null, "StopStartSystem", "service aa");
        try{
            SharedPreferences prefs = ShowScheduler.dashboardActivity.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = prefs.edit();
            // Committed before the service starts, so the service process reads false (the
            // preferences are opened in multi-process mode).
            editor.putBoolean("Screen_Off_Manual", false);
            ShowScheduler.log(ShowScheduler.dashboardActivity , "Dashboard" , ".......ServisiBaslat.......Screen_Off_Manual > FALSE yapıldı....!!!!!!!!!..." );
            editor.commit();

            ShowScheduler.log(ShowScheduler.dashboardActivity, "clear" , "clear" );
            ShowScheduler.log(ShowScheduler.dashboardActivity , "ServisiBaslat" , "önce ServisiDurdur() basladi" );
            // Stopping first resets the show keys and ends a running instance; starting a service
            // that is already running would only deliver another start to that instance, with the
            // old counters intact.
            stopService();
            ShowScheduler.log(ShowScheduler.dashboardActivity, "ServisiBaslat", "önce ServisiDurdur() bitti");

            Intent srv = new Intent(ShowScheduler.dashboardActivity, ActionActivityService.class);
            ShowScheduler.log( ShowScheduler.dashboardActivity ,"sistemi aktifleitir" , "servis başlatılacak" );
            ShowScheduler.dashboardActivity.startService(srv);

            // Runs after the start so the proximity help dialog appears on top of the dashboard
            // once the service is on.
            showProximityHelp();

        }catch(Exception e){
            e.printStackTrace();
            Log.e("startService hatasi", e.getMessage());
        }

    }

    /**
     * Writes the show counters and flags back to their starting values (product order 1, all
     * counters 0, blank screens off) and then stops ActionActivityService. The commit comes first,
     * so whatever starts next begins from a clean state.
     */
    public static void stopService() {
        SharedPreferences.Editor editor = ShowScheduler.dashboardActivity.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean("servis_ticking", false);
        editor.putString("gosterilen_urun", "");
        editor.putInt("gosterilen_urun_order", 1);
        editor.putBoolean("gosteri_turarasibeklet", false);
        editor.putInt("gosteri_turarasi_counter", 0);
        editor.putInt("gosteri_BlankOrder", 0);
        editor.putInt("gosteri_move_counter", 0);
        editor.putBoolean("gosteri_ShowBlank", false);
        editor.commit();

        try {
            // Stopping a service that is not running is not an error; only unexpected failures
            // reach the catch.
            ShowScheduler.dashboardActivity.stopService(new Intent(ShowScheduler.dashboardActivity, ActionActivityService.class));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("stopService hatasi", e.getMessage());
        }
    }


    /**
     * Stores an image file name as a user product and reports success; an id of -1 from
     * insertUserProduct counts as failure.
     */
    private boolean addProductRecord(String productName ){
        boolean result = false;
        ActiveFanStore afStore = new ActiveFanStore(this);
        afStore.open();
        String thisShareCodeName  = "";

        long id = afStore.insertUserProduct(this, productName, 9999, 1, 1, null, "", 1, "", thisShareCodeName, 1);
        afStore.close();

        if(id != -1)
        {
            result = true;
        }
        return result;
    }



    /**
     * Gets the camera result in one of two ways: when the camera returns an intent with a "data"
     * extra, that bitmap is used, and when the intent is null (which camera apps do once an
     * EXTRA_OUTPUT file was given) the picture is decoded from cameraFile. A read failure shows a
     * toast and leaves the result null.
     */
    private Bitmap getCameraBitmap(final Intent dataIntent) {

        Bitmap result = null;
        if (dataIntent != null) {
            Bundle extras = dataIntent.getExtras();
            if (extras != null) {
                if (extras.get("data") != null) {
                    result = (Bitmap) extras.get("data");
                }
            }
        } else {
            try {

                result = ToolBox.decodeSampledBitmap(cameraFile);
                // The rotated decode replaces the result of the sampled decode above it, so the
                // rotated bitmap is what the method returns.
                result = ToolBox.decodeRotatedBitmap(cameraFile.getAbsolutePath());

            } catch (Exception e) {
                ToolBox.showToast(this, getResources().getString(R.string.Error_getting_saved_taken_picture), false);
            }
        }
        if (pendingMediaScan) {
            new MediaScanListener(this, cameraFile.getAbsolutePath(), "image/*", false);
        }
        return result;
    }


    /**
     * Dispatches on the request code. Code 6 is the share-target choice and code 7 the
     * image-source choice, and both need RESULT_OK; any other code goes to the switch below. A
     * picture that a case decodes there is saved under a timestamp name and recorded as a product.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShowScheduler.log(this, "onActivityResult", String.valueOf(requestCode));

        // ChooseProgramForShare reports the chosen target as a type string; a type that matches
        // none of the branches does nothing.
        if (requestCode==6 && resultCode==RESULT_OK)
        {
            String _SelectedType = data.getStringExtra(ChooseProgramForShare.EXTRA_SELECTED_TYPE);
            if( _SelectedType.equals("Facebook") )
            {
                shareToFacebook();
            }
            else if( _SelectedType.equals("Instagram") )
            {
                shareToApp("instagram");
            }
            else if( _SelectedType.equals("Twitter") )
            {
                shareToApp("twitter");
            }
            else if( _SelectedType.equals("WhatsApp") )
            {
                shareToApp("whatsapp");
            }
            else if( _SelectedType.equals("Gmail") )
            {
                shareToApp("gmail");
            }

            // Returns early because a share never produces a picture to save.
            return;
        }
        else if (requestCode==7 && resultCode==RESULT_OK)
        {
            // The result of startShareChooser: the chosen source opens the camera (request 1), the
            // gallery (request 2) or text entry (request 8).
            String _SelectedType = data.getStringExtra(ChooseProgramForShare.EXTRA_SELECTED_TYPE);
            if( _SelectedType.equals("resimcek") )
            {
                openCamera();
            }
            else if( _SelectedType.equals("galeridensec") )
            {
                openGallery();
            }
            else if( _SelectedType.equals("yazigir") )
            {
                openTextProduct();
            }
        }
        else {

            // Requests 6 and 7 with a result other than RESULT_OK also reach this switch; no case
            // matches them, so selectedImage stays null and nothing is saved.
            onResultReset();
            Bitmap selectedImage = null;

            switch (requestCode) {
                case 1:
                    if (resultCode == RESULT_OK) {
                        selectedImage = getCameraBitmap(data);
                    }
                    break;
                case 2:
                    if (resultCode == RESULT_OK) {
                        selectedImage = getSelectedImage(data);

                    }
                    break;
                case 3:
                    // Runs whatever the result code is; it resets the show order only when
                    // myproducts_anyChanged is set. servis_ticking is left alone, so a running
                    // service keeps going.
                    SharedPreferences prefsSP = getSharedPreferences("activefan", MODE_MULTI_PROCESS);
                    boolean myproducts_anyChanged = prefsSP.getBoolean("myproducts_anyChanged", false);
                    if (myproducts_anyChanged) {

                        // öncelik sistemlerini resetle
                        SharedPreferences.Editor editor = prefsSP.edit();
                        editor.putString("gosterilen_urun", "");
                        editor.putInt("gosterilen_urun_order", 1);
                        editor.putBoolean("gosteri_turarasibeklet", false);
                        editor.putInt("gosteri_turarasi_counter", 0);
                        editor.putInt("gosteri_BlankOrder", 0);
                        editor.putInt("gosteri_move_counter", 0);
                        editor.putBoolean("gosteri_ShowBlank", false);

                        editor.commit();
                    }
                    break;

                case 4:
                    animateStopStartButton();
                    break;

                case 5:

                    // The result code of the admin request is ignored; whether admin is active now
                    // decides. If it is, this calls updateStartStopSystem(1) again, which now
                    // takes the branch that starts the service.
                    if (isAdminActive()) {

                        updateStartStopSystem(1);

                    }
                    else {
                        // Refused: the switch, which turned itself on when tapped, shows off again.
                        toggleButton.setChecked(false);
                    }

                    break;

            }

            if (selectedImage != null) {

                // Names have one-second resolution, such as yyyyMMdd_HHmmss.jpg; a second save
                // within the same second reuses the name, and the earlier file is overwritten.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
                Date now = new Date();
                String fileName = formatter.format(now) + ".jpg";

                takenPictureName = fileName;

                String cDir =  saveBitmapToFile(selectedImage,fileName);

                ShowScheduler.log(this, "takenPictureData cDir", cDir);
                ShowScheduler.log(this, "takenPictureData fn", fileName);
                // An empty path means saveBitmapToFile failed, so no toast appears and no product
                // is added.
                if (cDir.length() == 0)
                    return;

                Toast.makeText(ShowScheduler.dashboardActivity, getResources().getString(R.string.tutkulariniza_eklendi)  + "\n\n" + takenPictureName, Toast.LENGTH_LONG).show();
                // The product is named after the file alone; the return value is not used.
                if(addProductRecord(takenPictureName))
                {
                }

            }

        }

    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the app-private "imageDir" directory, which
     * getDir creates if it is missing. Landscape images are rotated 90 degrees first, so 640x480
     * is stored as 480x640. It returns the directory path, not the file path, and returns "" on
     * any failure; onActivityResult only checks whether the result is empty.
     */
    private String saveBitmapToFile(Bitmap bitmapImage , String fn) {

        ContextWrapper cw = new ContextWrapper(getApplicationContext());

        File directory = cw.getDir("imageDir", Context.MODE_MULTI_PROCESS);

        FileOutputStream fos = null;
        try {

            File mypath=new File(directory, fn);

            fos = new FileOutputStream(mypath);

            int w = bitmapImage.getWidth();
            int h = bitmapImage.getHeight();
            ShowScheduler.log(this,"CheckImage Dimension", "CheckImage Dimension w : " + String.valueOf(w) + " x h : " + String.valueOf(h) );
            // landscape images are stored rotated to portrait
            if (w > h)
            {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                // The target size equals the source size, so this copies the bitmap without
                // scaling it, and the matrix in the next call does the rotation.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmapImage, w, h, true);
                Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);

                ShowScheduler.log(this,"CheckImage Dimension", "CheckImage Dimension rotatedBitmap" );
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            else
            {

                bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
         // loadSharedProducts and hasSavedImage find the file again by joining this same directory
         // with the file name.
         return directory.getAbsolutePath();
    }

    /**
     * Reloads the on/off state from settings column 1, and if the system is off, blinks the switch
     * to draw attention to it. Runs for request code 4.
     */
    private void animateStopStartButton() {
        ActiveFanStore afStore = new ActiveFanStore(ShowScheduler.dashboardActivity);
        afStore.open();
        Cursor cGosterimCon = afStore.querySettings();
        // stopStartEnabled is updated only when the settings cursor has a row; otherwise it keeps
        // its earlier value.
        Boolean igosterim_acik = (cGosterimCon!=null) & (cGosterimCon.getCount()>0);

        if (igosterim_acik)	{
            cGosterimCon.moveToFirst();
            stopStartEnabled = Integer.parseInt(cGosterimCon.getString(1));
        }

        cGosterimCon.close();
        afStore.close();

        // blink the switch when the system is still off
        if (stopStartEnabled==0) {
            // Each pass fades over 300 ms; repeatCount 3 gives 4 passes (1.2 s), and REVERSE makes
            // them alternate, so the last pass ends fully opaque.
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(300);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(3);
            anim.setRepeatMode(AlphaAnimation.REVERSE);
            switchButton.startAnimation(anim);
        }

    }





    /**
     * Needs devicePolicy and adminComponent, which onCreate sets before its first call here.
     */
    private boolean isAdminActive() {
        return ShowScheduler.devicePolicy.isAdminActive(ShowScheduler.adminComponent);
    }

    /**
     * Turns the show system on (iMode 1) or off (any other value). Turning it on needs
     * device-admin rights: without them it only opens the system's admin request, and the activity
     * result 5 comes back here. With them it shows the switch as on, stores gosterim_acik = 1 and
     * starts the service. Turning it off reverses this: it shows the switch as off, stores 0,
     * stops the service, and gives up admin rights if they are held.
     */
    void updateStartStopSystem( int iMode){//iMode -> 1 enable, otherwise disable
        ActiveFanStore afStore = new ActiveFanStore(ShowScheduler.dashboardActivity);
        afStore.open();
        // The value read here is only logged; the decision below depends on iMode and the admin
        // state alone.
        Cursor cGosterimCon = afStore.querySettings();
        Boolean igosterim_acik = (cGosterimCon!=null) & (cGosterimCon.getCount()>0);

        if (igosterim_acik)	{
            cGosterimCon.moveToFirst();
            stopStartEnabled = Integer.parseInt(cGosterimCon.getString(1));
        }

        cGosterimCon.close();
        afStore.close();




        ShowScheduler.log(this, "StopStartSystem", "igosterim_acik : " + String.valueOf(stopStartEnabled)  );

        if (iMode==1) {
            ShowScheduler.log(this, "StopStartSystem", "ii" );
            if (!isAdminActive())
            {
                ShowScheduler.log(this, "StopStartSystem", "aa" );
                // The system screen shows the admin_explanation string next to the request for
                // this receiver's rights.
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, ShowScheduler.adminComponent);
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.admin_explanation));
                startActivityForResult(intent, 5);

            }
            else {
                ShowScheduler.log(this, "StopStartSystem", "bb" );


                try{
                    switchButton.setImageResource(R.drawable.switch_on);

                    // The store closed above is opened again just for this write.
                    afStore.open();
                    afStore.updateSetting("gosterim_acik", 1);
                    afStore.close();

                    ShowScheduler.log( this , "sistemi aktifleitir" , "gosterim_acik servis bailatilacak" );
                    ShowScheduler.log(this, "StopStartSystem", "cc" );

                    startService();

                }catch(Exception e){
                    e.printStackTrace();
                    ShowScheduler.log(this, "error", "err 33 " + e.getMessage());
                    ShowScheduler.log( this , "error 33 :" , e.toString());
                }

            }
        }
        else{

            try {
                switchButton.setImageResource(R.drawable.switch_off);

                afStore.open();
                afStore.updateSetting("gosterim_acik",0);
                afStore.close();



                // The service is stopped before admin is removed, so it does not keep running
                // while the rights change.
                stopService();

                if( !isAdminActive()) {
                    return;
                }

                try {
                    // A failure to remove admin is ignored; the switch and setting already show
                    // off.
                    ShowScheduler.devicePolicy.removeActiveAdmin(ShowScheduler.adminComponent);

                } catch (Exception e) {

                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Opens ProductText for typed product entry with request 8; onActivityResult has no case for
     * 8, so its result only reaches the empty onResultReset.
     */
    private void openTextProduct()
    {
        Intent intent = new Intent( getApplicationContext() , ProductText.class );
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 8);
    }


    /**
     * Starts the camera with request 1 when the device has a camera and some app handles
     * ACTION_IMAGE_CAPTURE; otherwise it shows a toast that tells the two cases apart. It is
     * static, so it runs only through ShowScheduler.dashboardActivity.
     */
    private static void openCamera()
    {
        boolean cameraExists = ToolBox.hasSystemFeature(ShowScheduler.dashboardActivity , PackageManager.FEATURE_CAMERA);
        if (cameraExists && ToolBox.isIntentAvailable(ShowScheduler.dashboardActivity , MediaStore.ACTION_IMAGE_CAPTURE)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {

                // Writes to a timestamped file in the public Pictures "testApp" folder;
                // pendingMediaScan is set only after the file has been handed to the intent.
                cameraFile = ToolBox.createTimestampedTempFile("cameraPic", ".jpg", ToolBox.getPublicStorageDir(Environment.DIRECTORY_PICTURES, "testApp", true));

                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                pendingMediaScan = true;
            } catch (Exception e) {
                ToolBox.showToast(ShowScheduler.dashboardActivity, ShowScheduler.dashboardActivity.getResources().getString(R.string.Error_setting_output_destination), false);
            }
            // Runs even when creating the file failed; the camera then has no output file and
            // returns its picture in the result intent's "data" extra, which getCameraBitmap
            // reads.
            ShowScheduler.dashboardActivity.startActivityForResult(intent, 1);
        } else if (cameraExists) {
            ToolBox.showToast(ShowScheduler.dashboardActivity, ShowScheduler.dashboardActivity.getResources().getString(R.string.No_application_intent_camera), false);
        } else {
            ToolBox.showToast(ShowScheduler.dashboardActivity, ShowScheduler.dashboardActivity.getResources().getString(R.string.No_camera_present), false);
        }
    }

    private static void openGallery()
    {
        // The gallery pick comes back as request 2 and is resolved to a file path in
        // getSelectedImage.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        ShowScheduler.dashboardActivity.startActivityForResult(intent, 2);
    }

    /**
     * Opens ChooseProgramForShare with selection_type 7 under request 7; onActivityResult treats
     * that result as a choice between camera, gallery and text entry.
     */
    final void startShareChooser()
    {
        Intent intent = new Intent(this, ChooseProgramForShare.class);
        Bundle extras = new Bundle();
        extras.putInt("selection_type", 7);
        intent.putExtras(extras);
        startActivityForResult(intent, 7);
    }

    /**
     * Shares the next product that has not yet been shared, as a link post through ShareDialog,
     * with the product's image URL. loadSharedProducts(true) chooses the product; when none is
     * found, the shared "_logo.png" image is used. The product is marked as shared before the
     * dialog opens, so the next share moves on to another product even if this one is cancelled.
     * Failures are printed, not reported.
     */
    private void shareToFacebook()
    {
        ShowScheduler.log(this, "ShareToFacebook", "geldi");

        try {
        productId = "0";
        productCode = "";
        loadSharedProducts( true );
        ShowScheduler.log(this, "ShareToFacebook", "cShareProductCode: " + productCode );

        if ( ShareDialog.canShow( ShareLinkContent.class )) {

            // productCode stays "" when no checked product of type 0 was found.
            if( productCode.equals(""))
            {
                productCode = "_logo.png";
            }


            final String cfirmaAdi = getResources().getText(R.string.application_name).toString();
            final String cOzgun = getResources().getText(R.string.share_msg).toString();
            final String cSeninKesfin = getResources().getText(R.string.title_send_msg).toString();

            try {

                ActiveFanStore afStore = new ActiveFanStore(this);
                afStore.open();
                // Errors while marking the product are only logged, so the share still goes ahead.
                afStore.setShareFaceForProduct( productId , 1);
                afStore.close();

            } catch (Exception e1) {
                ShowScheduler.log(null, "Exception", e1.getMessage());
            }

            ShareLinkContent.Builder linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(cfirmaAdi)
                    .setImageUrl(Uri.parse(ShowScheduler.sharingImageUrl+productCode))
                    .setContentDescription(cOzgun+"\n"+cSeninKesfin)
                    .setContentUrl(Uri.parse("http://play.google.com/store/apps/details?id=com.dralefen.passion"));
            // When ShareDialog cannot show link content, nothing appears and nothing is marked.
            ShareDialog.show(this, linkContent.build());

        }


        }
        catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void shareToApp(String _SelectedType) {
        imageUri=null;
        loadSharedProducts( false );


        final String cSeninKesfin = getResources().getText(R.string.title_send_msg).toString();
        final String cOzgun = getResources().getText(R.string.share_msg).toString();
        String shareSubject = cOzgun + "\n" + cSeninKesfin;

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        if(_SelectedType.equals("whatsapp") || _SelectedType.equals("instagram") )
        {
            emailIntent.setType("image/*");
        }
        else
            emailIntent.setType("text/plain");

        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,shareSubject);
        if(imageUri!=null)
        {
            emailIntent.putExtra(android.content.Intent.EXTRA_STREAM,imageUri);
        }
        PackageManager pm = this.getPackageManager();
        // The activities come from an intent whose type is already set, so only apps that accept
        // that type are listed; within them the first class name that contains the type's
        // substring wins.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(emailIntent, 0);
        ResolveInfo selected = null;
        loop:
        for (ResolveInfo ri : resInfo) {
            if (_SelectedType.equals("twitter") && ri.activityInfo.name.contains("twitter")
                    && ri.activityInfo.name.contains("composer"))
            {
                selected = ri;
                break loop;
            }
            else if (_SelectedType.equals("instagram") && ri.activityInfo.name.contains("com.instagram"))
            {
                selected = ri;
                break loop;

            }
            else if (_SelectedType.equals("whatsapp") && ri.activityInfo.name.contains("com.whatsapp"))
            {
                selected = ri;
                break loop;

            }
            else if (_SelectedType.equals("gmail") && ri.activityInfo.name.contains("android.gm"))
            {
                selected = ri;
                break loop;

            }
        }


        if (selected != null) {
            ActivityInfo activity = selected.activityInfo;
            ComponentName name = new ComponentName(activity.applicationInfo.packageName,
                    activity.name);

            // The explicit component makes Android skip the chooser; NEW_TASK with
            // RESET_TASK_IF_NEEDED starts the target app in its own task.
            emailIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            emailIntent.setComponent(name);
            this.startActivity(emailIntent);
        }
    }


    /**
     * Static; once the service has started, it offers the proximity help. It reads settings column
     * 16, and a value above 0 means nothing is shown. On a device without a proximity sensor it
     * stores proximity_help = 1 instead of showing a dialog that cannot apply; otherwise it shows
     * MyProximityDialogFragment. Any exception is only printed.
     */
    public static void showProximityHelp(){
        try {


            int iProximityHelper = 0;
            ActiveFanStore afStore = new ActiveFanStore(ShowScheduler.dashboardActivity);
            afStore.open();
            Cursor cProximityHelper = afStore.querySettings();
            // With no settings row the value stays 0, so the help is offered.
            Boolean proximity_help = (cProximityHelper != null) & (cProximityHelper.getCount() > 0);
            if (proximity_help) {
                cProximityHelper.moveToFirst();
                iProximityHelper = Integer.parseInt(cProximityHelper.getString(16));
            }

            cProximityHelper.close();
            afStore.close();

            ShowScheduler.log(null, "ProximityDialogControl", "iProximityHelper : " + String.valueOf(iProximityHelper));

            if (iProximityHelper <= 0) {
                PackageManager pm = ShowScheduler.dashboardActivity.getPackageManager();
                if (!pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY) ){
                    afStore.open();
                    afStore.updateSetting("proximity_help", 1);
                    afStore.close();
                }
                else {

                    // The 7 only ends up as the fragment's dialogNum; the fragment is shown under
                    // the tag "dialog".
                    DashboardActivity$MyProximityDialogFragment newFragment = DashboardActivity$MyProximityDialogFragment.newInstance(7);
                    newFragment.show(ShowScheduler.dashboardActivity.getSupportFragmentManager(), "dialog");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts or resumes the guided tour and returns true when it did. The step read from settings
     * column 11 becomes helpStep; from 8 upward the tour counts as finished and the method returns
     * false. Otherwise it sets FirstRunAfterTheInstall, binds the eight targets, builds the
     * overlay, shows the current step and sends further button clicks to
     * DashboardRefreshClickListener. onCreate shows the rating prompt only when this returns
     * false.
     */
    public boolean initHelp(){

        boolean result = false;
        helpStep = 0;

        ActiveFanStore afStore = new ActiveFanStore(ShowScheduler.dashboardActivity);
        afStore.open();
        Cursor cHideHelper = afStore.querySettings();
        Boolean hide_helper = (cHideHelper!=null) & (cHideHelper.getCount()>0);

        if (hide_helper)	{
            cHideHelper.moveToFirst();
            // A stored 3 shows step 3 again, because showHelpStep stores the step before it
            // increments it.
            helpStep = Integer.parseInt(cHideHelper.getString(11));
        }
        cHideHelper.close();
        afStore.close();

        ShowScheduler.log(null, "initHelp", "ihideHelper : " + String.valueOf(helpStep) );

        if( helpStep < 8 ) {

            SharedPreferences prefs = this.getSharedPreferences("activefan", MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("FirstRunAfterTheInstall", 1);
            editor.commit();


            result = true;
            logoTarget =  new ViewTarget(R.id.logo, this);
            storeTarget = new ViewTarget(R.id.btn_Store, this);
            loadImageTarget = new ViewTarget(R.id.btn_loadImage, this);
            recordsTarget = new ViewTarget(R.id.btn_myRecords, this);
            settingsTarget = new ViewTarget(R.id.btn_mySettings, this);
            stopStartTarget = new ViewTarget(R.id.imageButton_stopstart, this);
            appNameTarget = new ViewTarget(R.id.layout_logo_isim, this);
            footerTarget=   new ViewTarget(R.id.btn_footer, this);


            // The overlay starts on the logo; showHelpStep then moves it to the stored step.
            helpView = new ShowcaseView.Builder(this)
                            .setTarget(logoTarget)
                            .setStyle(R.style.MyCustomShowcaseTheme)
                            .build();

            showHelpStep();

            // Replaces the label that showHelpStep just set, on the first screen only; later steps
            // set that label again.
            helpView.setButtonText(getResources().getText(R.string.devam));
            helpView.overrideButtonClick(new DashboardRefreshClickListener(this));
        }

        return result;
    }


    /**
     * Adds the bitmap to the shared MediaStore image collection under the title "Title" and
     * returns the URI it reports, so each call creates a new gallery entry. The JPEG in the byte
     * stream is not passed to insertImage, which compresses inImage itself.
     */
    public Uri insertBitmapToMedia(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    /**
     * Chooses a product to share and fills productId/productCode (byID) or imageUri (otherwise);
     * returns true when there are checked products to share. It considers only checked products
     * with up_share_face = 0. When every checked product has been shared, it resets all flags to 0
     * and queries again, so shares cycle through the products. Example: with three checked
     * products all flagged 1, the flags are cleared and the next share starts the round again.
     */
    private boolean loadSharedProducts( Boolean byID ){

        productList = new ArrayList<String>();
        productList.clear();

        boolean result = false;

        ActiveFanStore afStore = new ActiveFanStore(this);
        afStore.open();
        // The ordered query only tests whether any checked product exists; the rows that are
        // walked come from the unordered queries below.
        Cursor cProducts = afStore.queryUserProductsOrdered("up_checked = 1", "up_order ASC, up_type ASC");
        Boolean bProductsExist = (cProducts != null) & (cProducts.getCount() > 0);
        if (bProductsExist) {

            cProducts.close();
            cProducts = afStore.queryUserProducts("up_checked = 1 and up_share_face = 0");
            bProductsExist = (cProducts != null) & (cProducts.getCount() > 0);

            if (bProductsExist) {
                result = true;
            }
            else {
                // everything was shared once: reset the share flags and query again
                afStore.setShareFaceForAll(0);
                cProducts.close();
                cProducts = afStore.queryUserProducts("up_checked = 1 and up_share_face = 0");
                bProductsExist = (cProducts != null) & (cProducts.getCount() > 0);

                if (bProductsExist) {
                    result = true;
                }
            }
        }



        if( result )
        {
            cProducts.moveToFirst();
            Boolean cContinueLoop = true;

            // The loop keeps advancing after cContinueLoop turns false but does no more work, so
            // the first usable row wins.
            while (cProducts.isAfterLast() == false) {
                if(cContinueLoop) {
                    ShowScheduler.log(this, "load", "up_pr_id = " + cProducts.getString(0) + ", checked = " + cProducts.getString(2));

                    // Column 3 is the row type: 0 rows refer to a product, 1 rows to an image file
                    // saved by saveBitmapToFile; other values are skipped.
                    final String cProductType = cProducts.getString(3);

                    // product kaydı ise
                    if (Integer.valueOf(cProductType) == 0) {


                        Cursor cProducts2;


                        if( byID )
                        {
                            // In byID mode column 4 of the product row becomes productCode, which
                            // shareToFacebook appends to the sharing image URL.
                            cProducts2 = afStore.queryProducts(null, "pr_id = " + cProducts.getString(0));
                        }
                        else
                        {
                            cProducts2 = afStore.rawQuery("Select up_image from uproduct where up_pr_id = '" + cProducts.getString(0) + "'");
                        }




                        if (cProducts2.moveToNext()) {
                            try {
                                if( byID )
                                {
                                    productId = cProducts.getString(0);
                                    productCode = cProducts2.getString(4);
                                    cContinueLoop = false;
                                    result=true;
                                }
                                else {

                                    byte[] imageBytes = cProducts2.getBlob(0);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

                                    int imageLength = imageBytes.length;
                                    ShowScheduler.log(this, "LoopMyProductsToArray", "cProductID : length : " + String.valueOf(imageBytes.length));

                                    // Blobs of 1000 bytes or less are passed over and the next row
                                    // is tried.
                                    if (imageLength > 1000) {
                                        try {
                                            imageUri = insertBitmapToMedia(this, bitmap);
                                            cContinueLoop = false;
                                            result = true;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        cProducts2.close();
                    } else if (Integer.valueOf(cProductType) == 1) {
                        // Custom images count only in image mode, and this branch does not clear
                        // cContinueLoop, so a later matching row replaces imageUri.
                        if(!byID) {
                            //CustomImages


                            try {

                                // For these rows column 0 holds the file name in imageDir, the
                                // same name that addProductRecord stored.
                                final String fileName = cProducts.getString(0);
                                if(fileName!=null && fileName.length() > 0) {
                                    boolean exists = hasSavedImage(fileName);

                                    if (exists) {
                                        ContextWrapper cw = new ContextWrapper(getApplicationContext());
                                        File directory = cw.getDir("imageDir", Context.MODE_MULTI_PROCESS);
                                        File mypath = new File(directory.getAbsolutePath(), fileName);

                                        FileInputStream in = new FileInputStream(mypath);
                                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                                        in.close();

                                        imageUri = insertBitmapToMedia(this, bitmap);
                                        result = true;


                                    }
                                }
                            } catch (FileNotFoundException fe) {
                                ShowScheduler.log(this, "error", "hata galeri resim yukleme dosyasi bulunamadi !");
                                fe.printStackTrace();

                            } catch (Exception ex) {
                                ShowScheduler.log(this, "error", "hata galeri resim yukleme :" + ex.getMessage());
                            }
                        }
                    }
                }
                cProducts.moveToNext();
            }
        }


        // The cursor is closed on every path, including when result is false.
        cProducts.close();
        afStore.close();

        return result;
    }

    /**
     * Checks whether a file of that name exists in the private imageDir that saveBitmapToFile
     * writes to.
     */
    private boolean hasSavedImage(String imageName) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_MULTI_PROCESS);
        File chkFile = new File(directory.getAbsolutePath(), imageName);
        return chkFile.exists();

    }


    /**
     * Builds the dashboard. The order matters: the instance is published to ShowScheduler and the
     * device-policy handles are set before anything that needs them, and the stored on/off state
     * is read before the switch and the toggle are drawn. It clears the run flags, restarts the
     * system if it was on, and then either refreshes the market data (when it was not updated
     * today), starts the tour, or checks the rating prompt. At most one of these three runs on
     * each creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(ShowScheduler.crashHandler);
        // Must come before any static method or ActiveFanStore below, all of which go through this
        // field.
        ShowScheduler.dashboardActivity = this;

        SharedPreferences prefs = getSharedPreferences("activefan", MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        // Cleared at every launch; the check near the end of onCreate reads this flag.
        editor.putBoolean("servis_ticking", false);
        editor.commit();

        ShowScheduler.log(this, ".", ".....................DashboardActivity ........onCreate  .");
        ShowScheduler.log(this, ".", ".....................DashboardActivity ........onCreate  ..");
        ShowScheduler.log(this, ".", ".....................DashboardActivity ........onCreate  ...");

        setContentView(R.layout.dashboard_layout);

        try {
            FacebookSdk.sdkInitialize(getApplicationContext());
        } catch (Exception e) {
        }

        ShowScheduler.devicePolicy = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Registers DeviceAdminSampleReceiver as the component that isAdminActive and the admin
        // request refer to.
        ShowScheduler.adminComponent = new ComponentName(this, DashboardActivity$DeviceAdminSampleReceiver.class);

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

        ActiveFanStore afStore = new ActiveFanStore(ShowScheduler.dashboardActivity);
        afStore.open();
        Cursor cGosterimCon = afStore.querySettings();
        Boolean igosterim_acik = (cGosterimCon != null) & (cGosterimCon.getCount() > 0);

        if (igosterim_acik) {
            cGosterimCon.moveToFirst();
            stopStartEnabled = Integer.parseInt(cGosterimCon.getString(1));
        }

        cGosterimCon.close();
        afStore.close();

        switchButton = (ImageButton) findViewById(R.id.imageButton_stopstart);
        switchButton.setOnClickListener(new DashboardCoverClickListener(this));
        toggleButton = (ToggleButton) findViewById(R.id.dashboard_toggle);

        // A missing settings row keeps stopStartEnabled at 0, so the switch and the toggle start
        // as off.
        if (stopStartEnabled == 1) {
            switchButton.setImageResource(R.drawable.switch_on);
            toggleButton.setChecked(true);
        } else {
            switchButton.setImageResource(R.drawable.switch_off);
            toggleButton.setChecked(false);
        }

        // The same editor gathers further values and is committed again; each commit writes
        // everything put since the previous one.
        editor.putBoolean("reklam_gosterimi", false);
        editor.commit();

        toggleButton.setOnClickListener(new DashboardToggleClickListener(this));

        settingsButton = (Button) findViewById(R.id.btn_mySettings);
        recordsButton = (Button) findViewById(R.id.btn_myRecords);
        loadImageButton = (Button) findViewById(R.id.btn_loadImage);
        storeButton = (Button) findViewById(R.id.btn_Store);
        sendUsButton = (Button) findViewById(R.id.btn_sendUs);
        shareButton = (Button) findViewById(R.id.btn_share);
        footerButton = (Button) findViewById(R.id.btn_footer);

        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
        fadeInAnimation.setRepeatCount(0);

        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimation.setStartOffset(100);
        fadeOutAnimation.setDuration(500);

        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);

        fadeOutAnimation.setAnimationListener(new FadeOutAnimationListener(this));

        settingsButton.setOnClickListener(new SettingsClickListener(this));
        recordsButton.setOnClickListener(new RecordsClickListener(this));
        loadImageButton.setOnClickListener(new RefreshClickListener(this));
        storeButton.setOnClickListener(new StoreClickListener(this));
        sendUsButton.setOnClickListener(new SuggestClickListener(this));
        footerButton.setOnClickListener(new AboutClickListener(this));
        shareButton.setOnClickListener(new DashboardShareClickListener(this));

        editor.putBoolean("productshow_running", false);
        ShowScheduler.setProductShowRunning(this, false);
        editor.putBoolean("reklamshow_running", false);
        editor.putBoolean("ProductShow_SensorManager", false);
        editor.commit();

        // Re-enables the system at launch when the stored state is on; if admin rights were lost,
        // this brings up the admin request again.
        if (!prefs.getBoolean("servis_ticking", false) && stopStartEnabled == 1) {
            updateStartStopSystem(1);
        }

        // true when market_update_date is today
        Boolean marketUpdatedToday = true;
        try {
            Date today_date = new Date(System.currentTimeMillis());
            long lastMarketDate = prefs.getLong("market_update_date", 0);
            // A stored 0 means the market was never updated, which counts as not updated today.
            if (lastMarketDate == 0) {
                marketUpdatedToday = false;
            } else {
                Date marketDate = new Date(lastMarketDate);
                // Compares day of month, month and year in local time, so a stamp from 23:59
                // yesterday counts as not today at 00:01.
                if (today_date.getDate() != marketDate.getDate() || today_date.getMonth() != marketDate.getMonth() || today_date.getYear() != marketDate.getYear()) {
                    marketUpdatedToday = false;
                }
            }
        } catch (Exception e) {
            // A failure in the date check counts as updated, so no market refresh runs.
            marketUpdatedToday = true;
            e.printStackTrace();
        }

        if (!marketUpdatedToday) {
            // runOnUiThread runs the loader at once, since onCreate is already on the UI thread;
            // in that case neither the tour nor the rating prompt is attempted.
            runOnUiThread(new DashboardLoadRunnable(this));
        } else if (!initHelp()) {
            checkRateDialog(this);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Pauses app-event logging; any failure, such as an SDK that did not initialize, is
            // ignored.
            AppEventsLogger.deactivateApp(this);
        }
        catch(Exception e)
        {

        }
    }

    @Override
    protected void onResume() {
        ShowScheduler.log(this, "onResume", "...............onResume geldi");

        SharedPreferences.Editor editor = getSharedPreferences("activefan", MODE_MULTI_PROCESS).edit();
        // Written before super.onResume, so ShowDurumu is already 0 when the resume continues.
        editor.putInt("ShowDurumu", 0);
        editor.commit();
        ShowScheduler.log(this, "", ".......DashboardActivity........iVia sıfırlandı ");

        super.onResume();

        try {
            AppEventsLogger.activateApp(this);
        }
        catch(Exception e)
        {

        }

        // Reloaded on every resume, so the labels always come from the current resources.
        loadImageLabel = (String) getResources().getText(R.string.dashboard_loadImage) + " :";
        menuOptions[0] = (String) getResources().getText(R.string.menu_take_picture);
        menuOptions[1] = (String) getResources().getText(R.string.menu_choose_from_gallery);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed when the activity stops so the dialog does not outlive its window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * Shows the rating dialog at most once per calendar day, and only once three days have passed
     * since the first recorded launch, unless dont_rate_showagain is set. rate_update_date
     * matching today means the prompt has already been handled today, and the method stops. A
     * missing or older date, or a date check that throws and is treated as today, decides whether
     * the check goes on. The first-launch time is recorded on the first check that gets this far.
     */
    static public void checkRateDialog(Context ctx) {
        // Opens the same "activefan" file that the other methods open in multi-process mode, but
        // with MODE_PRIVATE.
        SharedPreferences prefs = ctx.getSharedPreferences("activefan", ctx.MODE_PRIVATE);
        final boolean dontShowAgain = prefs.getBoolean("dont_rate_showagain", false);
        if (dontShowAgain != true) {
            Boolean dailyControlNeeded = true;
            try {
                Date today_date = new Date( System.currentTimeMillis());
                long lastRateDate = prefs.getLong("rate_update_date", 0);
                // With no stored date the check proceeds; with a date other than today it proceeds
                // too.
                if( lastRateDate == 0 )
                {
                    dailyControlNeeded = false;
                }
                else {

                    Date aDate = new Date(lastRateDate);
                    if (today_date.getDate() != aDate.getDate() || today_date.getMonth() != aDate.getMonth() || today_date.getYear() != aDate.getYear()) {
                        dailyControlNeeded = false;
                    }
                }
            } catch (Exception e) {
                dailyControlNeeded = true;
                e.printStackTrace();
            }

            if( !dailyControlNeeded ){
                SharedPreferences.Editor editor = prefs.edit();
                long date_firstlaunch_for_rate = prefs.getLong("date_firstlaunch_for_rate", 0);
                if (  date_firstlaunch_for_rate  == 0 ) {
                    date_firstlaunch_for_rate = System.currentTimeMillis();
                    editor.putLong("date_firstlaunch_for_rate", date_firstlaunch_for_rate);
                }
                // ask for a rating three days after the first launch
                long diff1 = date_firstlaunch_for_rate + 1000*60*60*24*3;
                // 1000*60*60*24*3 is 259,200,000 ms, which fits in int range before it is added to
                // the long first-launch time.
                long diff2 = System.currentTimeMillis();
                if (diff2>=diff1)
                {
                    showRateDialog( ctx, editor);
                }
                // Committed right after the dialog is shown, since show() does not wait; the
                // first-launch stamp is saved even when the dialog does not appear.
                editor.commit();
            }
        }
    }

    /**
     * Builds the rating dialog in code: a message line and three buttons (rate now, later and no),
     * each listener holding the shared editor and the dialog. checkRateDialog commits that editor
     * as soon as this method returns, so values the listeners put later need a commit of their
     * own.
     */
    static public void showRateDialog(Context ctx, SharedPreferences.Editor editor) {
        Dialog dlg = new Dialog(ctx);
        dlg.setTitle( ctx.getResources().getText(R.string.rate_us) );

        LinearLayout llay = new LinearLayout(ctx);
        llay.setOrientation(LinearLayout.VERTICAL);
        TextView ttl  = new TextView(ctx);
        ttl.setText( ctx.getResources().getText(R.string.rate_msg));
        ttl.setTextColor(Color.parseColor("#fffdab00"));
        // setWidth takes pixels, so the message width is 240 px on every screen density.
        ttl.setWidth(240);
        ttl.setPadding(4, 0, 4, 10);
        llay.addView(ttl);


        Button btn_rate_now = new Button(ctx);
        btn_rate_now.setText( ctx.getResources().getText(R.string.rate_us));
        btn_rate_now.setOnClickListener(new RateNowClickListener( editor, ctx, dlg));
        llay.addView(btn_rate_now);

        Button btn_rate_later = new Button(ctx);
        btn_rate_later.setText( ctx.getResources().getText(R.string.rate_later));
        btn_rate_later.setOnClickListener(new RateLaterClickListener( editor, dlg));
        llay.addView(btn_rate_later);

        Button btn_rate_no = new Button(ctx);
        btn_rate_no.setText( ctx.getResources().getText(R.string.rate_no));
        btn_rate_no.setOnClickListener(new RateDialogClickListener( editor, dlg));
        llay.addView(btn_rate_no);


        dlg.setContentView(llay);
        dlg.show();
    }

}

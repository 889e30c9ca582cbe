/*
 * Receives images that other apps share through ACTION_SEND or ACTION_SEND_MULTIPLE and returns to
 * MyRecords. Each image is copied into a JPEG in the app's private imageDir and recorded in
 * ActiveFanStore. onCreate shows a non-cancelable progress dialog, picks a handler by action and
 * MIME type, and runs all the work synchronously before returning. Every image passes through
 * loadBitmap, then saveBitmap, then saveRecord under the same file name. The only state the
 * handlers share is progressDialog.
 */
package com.dralefen.passion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IncomingFromOthers extends Activity
{
    ProgressDialog progressDialog;

    /**
     * Resolves the URI to a file path through the MediaStore DATA column and decodes that file. If
     * the query, the cursor or the decode fails or yields null, it retries by decoding the URI's
     * own path. Returns null when the URI is null or both attempts fail.
     */
    private Bitmap loadBitmap(Uri imageUri)
    {
        Bitmap bitmap = null;

        if (imageUri != null)
        {
            Cursor cursor = null;
            try
            {
                String[] filePathColumn = { MediaStore.Images.Media.DATA };

                cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
                // A null cursor throws here, and the catch then moves on to the raw-path attempt.
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);

                // The path is already copied into a String, so the cursor can be released before
                // the decode.
                cursor.close();

                bitmap = ToolBox.decodeSampledBitmap(new File(picturePath));

                // A null decode result does not return; it falls through to the second attempt.
                if (bitmap != null)
                {
                    return bitmap;
                }

            }
            catch (Exception ex)
            {
                if (cursor != null)
                    cursor.close();
            }


            // Fall back to the raw path of the URI
            try
            {
                File file;
                file = new File(imageUri.getPath());
                // Any error here is ignored, leaving bitmap null.
                bitmap = ToolBox.decodeSampledBitmap(new File(file.getAbsolutePath()));
            }
            catch (Exception ex)
            {

            }
        }

        return bitmap;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named fileName in imageDir. It returns the
     * directory's absolute path, not the file's. It returns an empty string for a null bitmap or
     * any write error, and callers only test the length.
     */
    private String saveBitmap(Bitmap bitmap, String fileName)
    {
        File directory;

        if (bitmap == null)
        {
            return "";
        }

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir creates imageDir if it is absent and returns the same directory on later calls.
        directory = cw.getDir("imageDir", Context.MODE_MULTI_PROCESS);

        try
        {
            File path = new File(directory, fileName);
            FileOutputStream fos = new FileOutputStream(path);

            // Landscape images are rotated to portrait before saving
            int iW = bitmap.getWidth();
            int iH = bitmap.getHeight();

            ShowScheduler.log(this, "CheckImage Dimension", "CheckImage Dimension w : " + String.valueOf(iW) + " x h : " + String.valueOf(iH));


            // Example: a 4000 x 3000 bitmap has iW > iH, so it is turned 90 degrees and stored as
            // 3000 x 4000. Square and portrait bitmaps are written unchanged.
            if (iW > iH)
            {
                Matrix matrix = new Matrix();

                matrix.postRotate(90);

                bitmap = Bitmap.createScaledBitmap(bitmap, iW, iH, true);
                // The matrix is applied to the whole bitmap, which swaps its width and height.
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                ShowScheduler.log(this, "CheckImage Dimension", "CheckImage Dimension rotatedBitmap");

                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            else
            {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }

            fos.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }

        return directory.getAbsolutePath();
    }

    /**
     * Dismisses the dialog and finishes this activity, then opens MyRecords with CLEAR_TOP. If
     * MyRecords is already in the task, the activities above it are removed rather than a second
     * copy being stacked.
     */
    private void returnToRecords()
    {
        if (progressDialog != null)
            progressDialog.dismiss();

        // After this, isFinishing is true, so the check at the end of onCreate does not dismiss
        // and finish a second time.
        finish();

        Intent intent = new Intent(getApplicationContext(), MyRecords.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void handleTextIntent(Intent intent)
    {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null)
        {
            // Shared text is not handled
        }
    }

    /**
     * Opens ActiveFanStore, inserts one record for fileName with fixed values for the other
     * fields, and closes the store. A row id of -1 gives false and any other id gives true. Store
     * exceptions are not caught here, so callers wrap the call.
     */
    private boolean saveRecord(String fileName)
    {
        boolean retVal;
        ActiveFanStore activeFanStore = new ActiveFanStore(this);

        activeFanStore.open();
        long rowId = activeFanStore.insertUserProduct(this, fileName, 9999, 1, 1, null, "", 1, "", "", 1);
        activeFanStore.close();

        if (rowId != -1)
        {
            retVal = true;
        }
        else
        {
            retVal = false;
        }

        return retVal;
    }

    /**
     * Handles the single EXTRA_STREAM URI. A load or save failure is logged and returns to records
     * with no insert. A failed insert or toast is ignored. A missing URI goes straight to
     * returnToRecords. Each path calls returnToRecords once.
     */
    private void handleSingleImage(Intent intent)
    {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap imgBitmap;

        String fileName;

        if (imageUri != null)
        {
            try
            {
                ShowScheduler.log(this, "handleImage", "uri : " + imageUri.toString());

                imgBitmap = loadBitmap(imageUri);

                // A name with one-second resolution. The same fileName goes to saveRecord, so the
                // record names the saved file.
                fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
                // A null bitmap makes saveBitmap return an empty string, so it is reported by the
                // same exception as a write error.
                if (saveBitmap(imgBitmap, fileName).length() == 0)
                    throw new Exception("image not saved");
            }
            catch (Exception ex)
            {
                ShowScheduler.log(this, "handleSendImage", "error : " + ex.toString());
                returnToRecords();
                return;
            }

            try
            {
                if (saveRecord(fileName))
                {
                    String toastUserWarning;

                    try
                    {
                        toastUserWarning = getResources().getString(R.string.tutkulariniza_eklendi);


                        // The toast uses ShowScheduler.dashboardActivity as its context, not this
                        // activity, which finishes right after. Any failure is ignored.
                        Toast.makeText(ShowScheduler.dashboardActivity, toastUserWarning, Toast.LENGTH_LONG).show();
                    }
                    catch (Exception ex2)
                    {

                    }
                }
            }
            catch (Exception ex)
            {

            }
        }

        returnToRecords();
    }

    /**
     * Processes the EXTRA_STREAM URIs in order; a failure on one image is logged and the loop
     * continues. One toast is shown at the end, only if the last saveRecord call that completed
     * returned true. The method ends with one returnToRecords.
     */
    private void handleMultipleImages(Intent intent)
    {
        ArrayList imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        String fileName;

        int counter = 0;
        boolean saveStatus = false;
        if (imageUris != null)
        {
            if (imageUris.size() <= 99)
            {

            }
            else if (imageUris.size() <= 999)
            {

            }
            else if (imageUris.size() <= 9999)
            {

            }

            for (Object uriObj : imageUris)
            {
                // counter is raised before the try, so a failed URI still uses up its number.
                // Names stay distinct within one share even when the timestamp second repeats.
                counter++;
                Uri imageUri = (Uri) uriObj;

                try
                {
                    Bitmap imgBitmap;
                    ShowScheduler.log(this, "handleImage", "uri : " + imageUri.toString());

                    imgBitmap = loadBitmap(imageUri);

                    // Example: the seventh URI gets the timestamp followed by _007.jpg. %03d pads
                    // to three digits and grows past 999, giving _1000.
                    fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + String.format("%03d", counter) + ".jpg";
                    if (saveBitmap(imgBitmap, fileName).length() == 0)
                        throw new Exception("image not saved");

                    try
                    {
                        saveStatus = saveRecord(fileName);
                    }
                    catch (Exception ex)
                    {
                        ShowScheduler.log(this, "handleSendImage", "err : " + ex.toString());
                    }
                }
                catch (Exception ex)
                {
                    ShowScheduler.log(this, "handleSendImage", "error : " + ex.toString());
                }
            }
        }

        if (saveStatus)
        {
            try
            {
                String toastUserWarning;

                toastUserWarning = getResources().getString(R.string.tutkulariniza_eklendi);

                Toast.makeText(ShowScheduler.dashboardActivity, toastUserWarning, Toast.LENGTH_LONG).show();
            }
            catch (Exception ex)
            {

            }
        }

        returnToRecords();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_incoming_from_others);

        // The dialog is shown before handling starts. It is dismissed in returnToRecords, in onStop
        // or, for a share that is not handled, at the end of onCreate.
        progressDialog = new ProgressDialog(this);
        try
        {
            String warnTry;
            String waitTry;

            warnTry = getResources().getString(R.string.isleniyor);
            waitTry = getResources().getString(R.string.please_wait);

            // If either string lookup fails, the dialog is still shown, without a message.
            progressDialog.setMessage(warnTry + ", " + waitTry);
        }
        catch (Exception ex)
        {

        }

        progressDialog.setIndeterminate(true);
        // Back cannot close the dialog while the share is being processed.
        progressDialog.setCancelable(false);
        progressDialog.show();

        Intent intent = getIntent();

        String action = intent.getAction();
        String type = intent.getType();

        // Only the image branches call returnToRecords. Text shares and other actions or types
        // only close this activity.
        if (Intent.ACTION_SEND.equals(action) && type != null)
        {
            if ("text/plain".equals(type))
            {
                handleTextIntent(intent);
            }
            else if (type.startsWith("image/"))
            {
                handleSingleImage(intent);
            }
        }
        else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null)
        {
            if (type.startsWith("image/"))
            {
                handleMultipleImages(intent);
            }
        }

        // Image branches have already finished through returnToRecords. For other shares, this is
        // what dismisses the dialog and closes the activity.
        if (!isFinishing())
        {
            progressDialog.dismiss();
            finish();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Dismisses the dialog if the activity stops while it is still attached.
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}

/*
 * Device admin receiver that shows a toast when admin rights are enabled or disabled, supplies the
 * warning text shown before the user confirms disabling, and logs the action of every broadcast it
 * receives.
 */
package com.dralefen.passion;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class DeviceAdminSampleReceiver extends DeviceAdminReceiver {
    @Override
    public void onEnabled(Context context, Intent intent) {

        Toast.makeText(context, " Device Admin is now enabled", Toast.LENGTH_SHORT).show();
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {

        return "Requesting to disable Device Admin";
    }

    @Override
    public void onDisabled(Context context, Intent intent) {


        Toast.makeText(context, "Device Admin Disabled", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("DeviceAdminReceiver", "MyDevicePolicyReciever Received: " + intent.getAction());
        // The base onReceive dispatches to onEnabled, onDisableRequested and onDisabled, so
        // without this call none of them would run.
        super.onReceive(context, intent);
    }
}

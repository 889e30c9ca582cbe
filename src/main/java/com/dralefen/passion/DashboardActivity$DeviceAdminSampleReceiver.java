/*
 * Receives the system's device-admin broadcasts for the component that DashboardActivity registers
 * as ShowScheduler.adminComponent. onReceive logs each broadcast's action and then hands it to the
 * superclass, which dispatches it to the callbacks here; onDisabled shows a short toast, and
 * onDisableRequested returns the warning text that the system shows before admin rights are
 * removed.
 */
package com.dralefen.passion;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class DashboardActivity$DeviceAdminSampleReceiver extends DeviceAdminReceiver {

    @Override
    public void onEnabled(Context context, Intent intent) {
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
        Log.i("DAdminSampleReceiver", "Device AdminSampleReceiver Received: " + intent.getAction());
        super.onReceive(context, intent);
    }
}

/*
 * Opens the about-and-help screen, clearing activities above it, when a dashboard view is clicked.
 */
package com.dralefen.passion;

import android.content.Intent;
import android.view.View;

class AboutClickListener implements View.OnClickListener{

    final DashboardActivity activity;

    AboutClickListener(DashboardActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while helpStep is between 1 and 7; for example, a value of 3 does
        // nothing, while 0 or 8 opens the screen.
        if (activity.helpStep <= 0 || activity.helpStep >= 8) {
            activity.onViewClicked(v);
            Intent intent = new Intent(activity.getApplicationContext(), AboutUsAndHelp.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

}

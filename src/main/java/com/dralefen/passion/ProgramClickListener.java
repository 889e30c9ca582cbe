/*
 * Handles a tap in the share program list: it returns the chosen program's package name to the
 * caller as an OK result, frees the shared bitmap and closes the activity.
 */
package com.dralefen.passion;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ProgramClickListener implements AdapterView.OnItemClickListener
{
    final ChooseProgramForShare activity;

    ProgramClickListener(ChooseProgramForShare activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        ShareProgramItem program = activity.programList.get(position);
        Intent intent = new Intent();
        intent.putExtra(ChooseProgramForShare.EXTRA_PACKAGE_NAME, program.getPackageName());

        activity.setResult(Activity.RESULT_OK, intent);
        // The bitmap is recycled before finish, so nothing may draw it once a program is picked.
        if(activity.shareBitmap != null){
            activity.shareBitmap.recycle();
        }
        activity.finish();
    }

}

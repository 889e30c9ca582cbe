/*
 * Shows the usage layout under an action bar whose home button closes the screen.
 */
package com.dralefen.passion;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class Usage extends SherlockFragmentActivity{

	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);			
        setContentView(R.layout.usage);
        
        // Uses the platform action bar returned by getActionBar to show the up arrow.
        getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval;
	    // The home item finishes this activity and returns true; other items go to the superclass
	    // and return its result.
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            retval=true;
	            break;
	        default: retval=super.onOptionsItemSelected(item);
	    }
	    return retval;
	}

	@Override
	protected void onResume() {
	        super.onResume();
	}

}

/*
 * Help menu screen whose three buttons each open another screen: Usage, sss or AboutUs. onCreate
 * binds the buttons and sets the activity itself as their click listener, so onClick tells them
 * apart by view id.
 */
package com.dralefen.passion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class AboutUsAndHelp extends SherlockFragmentActivity implements android.view.View.OnClickListener {

	Button howButton;
	Button sssButton;
	Button aboutUsButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_and_help);
		howButton = (Button)findViewById(R.id.button_how);
		howButton.setOnClickListener(this);
		sssButton = (Button)findViewById(R.id.button_sss);
		sssButton.setOnClickListener(this);
		aboutUsButton = (Button)findViewById(R.id.button_aboutus);
		aboutUsButton.setOnClickListener(this);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	@Override
	public void onClick(View v) {
		if(v.getId()== R.id.button_how){
			Intent newIntent = new Intent(getApplicationContext(), Usage.class);
			// FLAG_ACTIVITY_CLEAR_TOP means that if the target is already in the task, the
			// activities above it are closed rather than a second copy being stacked. The same
			// applies to the two launches below.
			newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newIntent);
		}
		if(v.getId()== R.id.button_sss){
			Intent newIntent = new Intent(getApplicationContext(), sss.class);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newIntent);
		}
		if(v.getId()== R.id.button_aboutus){
			Intent newIntent = new Intent(getApplicationContext(), AboutUs.class);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newIntent);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The settings item is consumed with no action, and returning true stops further handling.
		case R.id.action_settings:
			return true;
		// The up arrow enabled in onCreate just finishes this screen, which returns to whatever is
		// below it.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}

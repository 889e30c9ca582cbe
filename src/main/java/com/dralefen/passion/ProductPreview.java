/*
 * Shows one product image in a view sized to a fraction of the screen, in one of two modes picked
 * by the "previewtype" extra. previewSize comes from column 9 of the first settings row. It is
 * divided by 10 and applied to each screen dimension, so 3 gives 30% of the width and 30% of the
 * height. In "show" mode the window goes full screen, the size controls are hidden and a Timer
 * runs a task every second; tick() closes the activity after maxTicks calls. In "settings" mode a
 * seek bar changes previewSize, resizes the image at once and stores it as "preview_size".
 */
package com.dralefen.passion;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selnozo.shutterbug.FetchableImageView;

import java.util.Timer;

public class ProductPreview extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Set by startTimer, which onCreate calls only in show mode, so it stays null in settings
	 * mode.
	 */
	Timer timer;
	FetchableImageView imageView;
	SeekBar seekBar;
	TextView sizeLabel;
	
	int maxTicks = 6;
	int tickCount = 0;
	/**
	 * Size in tenths of the screen. 3 is kept when no settings row exists, and it is also the
	 * lowest value onProgressChanged accepts.
	 */
	int previewSize = 3;
	boolean initialized = false;
	
	/**
	 * Cached in onCreate so that onProgressChanged can recompute the image size without reading
	 * the display metrics again.
	 */
	int screenWidth;
	int screenHeight;
	
	/**
	 * Also writes the value into sizeLabel, so it must run after sizeLabel is looked up. A
	 * non-numeric stored value makes parseInt throw.
	 */
	private void loadPreviewSize() {
		ActiveFanStore settings_db = new ActiveFanStore(this);
		settings_db.open();
		Cursor cursor = settings_db.querySettings();
		// both operands are always evaluated
		boolean ok = (cursor != null) & (cursor.getCount() > 0);

		if (ok) {
			cursor.moveToFirst();
			previewSize = Integer.parseInt(cursor.getString(9));
		}
		cursor.close();
		settings_db.close();
		
		sizeLabel.setText(previewSize + " x");
	}
	
	private void savePreviewSize() {
		ActiveFanStore settings_db = new ActiveFanStore(this);
		settings_db.open();
		settings_db.updateSetting(
				"preview_size", previewSize);
		settings_db.close();
	}

	/**
	 * Runs the task at once and then every 1000 ms on the Timer's own background thread.
	 */
	private void startTimer() {
		timer = new Timer();
		timer.schedule(new ProductPreviewTimerTask(this), 0, 1000);
	}

	/**
	 * On the maxTicks-th call (the sixth by default) it cancels the timer so that no further runs
	 * are scheduled. Cancel errors are only printed, so finish() still runs.
	 */
	final void tick() {
		tickCount++;
		if (tickCount >= maxTicks) {
			try {
				timer.cancel();
			}
			catch (Exception e) {e.printStackTrace();}

			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ShowScheduler.log(null, "pp", "onCreate 1");
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String productFileName = extras.getString("productFileName");
		String previewtype = extras.getString("previewtype");
			
		ShowScheduler.log(null, "pp", "onCreate 2");
		super.onCreate(savedInstanceState);

		ShowScheduler.log(null, "pp", "onCreate 3");
		try {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			decorView.setSystemUiVisibility(uiOptions);
		} catch (Exception e) {e.printStackTrace();}
		
		if (previewtype.equals("show")) {
			try {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} catch (Exception e) {e.printStackTrace();}
		}
		
			
		ShowScheduler.log(null, "pp", "onCreate 4");
		setContentView(R.layout.activity_product_preview);
		
		ShowScheduler.log(null, "pp", "productFileName : " + productFileName);
		TextView textView_seekBarLabel = (TextView) findViewById(R.id.seekBarLabel);
		sizeLabel = (TextView) findViewById(R.id.textView_boyut);
		imageView = (FetchableImageView) findViewById(R.id.pd_image);
		
		// Must follow the sizeLabel lookup, because loadPreviewSize writes into that label. It
		// must also come before the size computation below.
		this.loadPreviewSize();
			
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;

		// Example: previewSize 3 on a 1080 x 1920 screen gives width (int)(0.3 * 1080) = 324 and
		// height (int)(0.3 * 1920) = 576. The cast truncates any fraction.
		int height =  (int)(screenHeight*(previewSize/10.0f));
		int width =  (int)( (previewSize/10.0f)*screenWidth);
		
		imageView.getLayoutParams().height = height;
		imageView.getLayoutParams().width = width;
		// The layout params were changed in place, so a new layout pass is needed for them to take
		// effect.
		imageView.requestLayout();
		try {
			Drawable drawable = getResources().getDrawable(
					R.drawable.logo_300);
			// The bundled logo file name loads the local resource. Any other name is lowercased
			// and appended to ShowScheduler.imageServerUrl, and the logo drawable is passed along
			// with it.
			if (productFileName.equals("logo_300.png")) {
				imageView.setImage(null, R.drawable.logo_300);
			}
			else {
				imageView.setImage(
					ShowScheduler.imageServerUrl + productFileName.toLowerCase(),
					drawable);
			}
		}
		catch (Exception e) {
			// Image errors are logged and swallowed so that the controls below are still set up.
			ShowScheduler.log(null, "error", "hata ust " + e.getMessage());
		}
		
		seekBar = (SeekBar)findViewById(R.id.seekBarForSize);
		
		if (previewtype.equals("show")) {
			seekBar.setVisibility(View.GONE);
			textView_seekBarLabel.setVisibility(View.GONE);
			sizeLabel.setVisibility(View.GONE);
			this.startTimer();
		}
		else if (previewtype.equals("settings")) {
			seekBar.setVisibility(View.VISIBLE);
			textView_seekBarLabel.setVisibility(View.VISIBLE);
			sizeLabel.setVisibility(View.VISIBLE);
			
			// The listener is attached before setProgress. If the bar's position changes here,
			// onProgressChanged runs and both re-applies and re-saves the loaded size.
			seekBar.setOnSeekBarChangeListener(this);
			seekBar.setProgress(previewSize);
		}

		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	
	
	@Override
	protected void onDestroy() {
		try {
			// In settings mode timer is null, so cancel throws and the empty catch absorbs it. In
			// show mode this stops the ticks when the activity closes early.
			timer.cancel();
		}
		catch (Exception e) {}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		else if (id == android.R.id.home) {
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		// Values below 3 snap the bar back to 3. That call re-enters this method with 3, which
		// takes the else branch, so 3 is the effective minimum.
		if (progress < 3) {
			this.seekBar.setProgress(3);
		}
		else {
			previewSize = progress;
			int height =  (int)(screenHeight*(previewSize/10.0f));
			int width =  (int)( (previewSize/10.0f)*screenWidth);
			
			imageView.getLayoutParams().height = height;
			imageView.getLayoutParams().width = width;
			imageView.requestLayout();
			
			sizeLabel.setText(progress + " x");
			
			// Every progress step opens the store and writes "preview_size", so dragging the bar
			// writes once per change.
			this.savePreviewSize();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}

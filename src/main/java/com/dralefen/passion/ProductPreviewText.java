/*
 * Shows a fixed word full screen in an AutoResizeTextView with a bundled typeface. The title bar,
 * navigation bar and status bar are hidden and the screen is kept on. previewSize is read from the
 * same settings row and column as in ProductPreview, and seek-bar callbacks overwrite it. Clicks
 * on the text go to a ProductPreviewTextFontListener that is given this activity.
 */
package com.dralefen.passion;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import java.util.Random;
import java.util.Timer;

public class ProductPreviewText extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
	Timer timer;
	
	String text;
	AutoResizeTextView textView;
	
	int maxSize = 5;
	int tickCount = 0;
	int previewSize = 3;
	boolean initialized = false;
	
	int fontIndex = 0;
	
	private final Random random = new Random();
	
	/**
	 * Created with the activity object at construction time, before onCreate has set up any views.
	 */
	View.OnTouchListener touchListener = new ProductPreviewTextTouchListener(this);
	
	/**
	 * Same lookup as in ProductPreview (first settings row, column 9, parsed as an int), but no
	 * label is updated.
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
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ShowScheduler.log(null, "pp", "onCreate 1");
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String productFileName = extras.getString("productFileName");
		String previewType = extras.getString("previewtype");
			
		ShowScheduler.log(null, "pp", "onCreate 2");
		super.onCreate(savedInstanceState);

		ShowScheduler.log(null, "pp", "onCreate 3");


		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // Hide Title-bar
		
		try {
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		} catch (Exception e) {e.printStackTrace();}
		
		try {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (Exception e) {e.printStackTrace();}
	
		ShowScheduler.log(null, "pp", "onCreate 4");
		setContentView(R.layout.activity_product_previewtext);
		
		ShowScheduler.log(null, "pp", "productFileName : " + productFileName);
		
		textView = (AutoResizeTextView)findViewById(R.id.AutoResizeTextView_text);
		
		// Html.fromHtml parses the markup into styled text, and toString drops the styling,
		// leaving plain characters.
		text = Html.fromHtml("EGE").toString();
		textView.setText(text);
		textView.setTextSize(500);
		// createFromAsset throws if fonts/VINERA.TTF is not among the assets. Nothing here catches
		// that, so onCreate would end.
		Typeface myTypeface = Typeface
		.createFromAsset(this
				.getAssets(), "fonts/VINERA.TTF");
		textView.setTypeface(myTypeface);
		textView.setOnClickListener(new ProductPreviewTextFontListener(this));
			
		loadPreviewSize();
		
		if (previewType.equals("show")) {
			
		}
		else if (previewType.equals("settings")) {

		}
	}
	
	@Override
	protected void onDestroy() {
		// Any exception from cancel, including one from a null timer, is printed and ignored so
		// that super.onDestroy still runs.
		try {
			timer.cancel();
		} catch (Exception e) {e.printStackTrace();}
		super.onDestroy();
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		ShowScheduler.log(null,
				"PPrev",
				"onProgressChanged iProgress : " + String.valueOf(progress));
		// Only stores the new value; this method neither resizes the text nor saves it.
		previewSize = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		 // Returning false leaves the event unconsumed, so other handlers on the view still
		 // receive it.
		 return false;
	}
}

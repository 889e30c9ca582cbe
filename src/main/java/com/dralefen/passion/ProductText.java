/*
 * Lets the user compose a text product and preview it. The inputs are the content typed in
 * contentEditText, a line count of 1 to 3 from three radio buttons, and font and color indices
 * that cycle through 1 to 9. lineCount, fontIndex and colorIndex are shared by the listeners,
 * recreateTextView and saveProduct. adjustFont, adjustColor and onCheckedChanged each end in
 * recreateTextView, which discards the old preview and builds a new ProductShowTextView sized from
 * the container. The first build is deferred with whenLaidOut, because the container reports zero
 * size before layout. saveProduct turns the same indices into a font file name and a color string
 * and inserts a row through ActiveFanStore.
 */
package com.dralefen.passion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ui.widget.ProductShowTextView;

public class ProductText extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	RadioButton line1Button;
	RadioButton line2Button;
	RadioButton line3Button;
	Button saveButton;
	TextView fontLabel;
	TextView colorLabel;
	
	String fontLabelText;
	String colorLabelText;
	
	EditText contentEditText;
	private ViewGroup container; 
	
	/**
	 * Number of preview lines, 1 to 3. It becomes the preview's max lines and is saved with the
	 * product.
	 */
	private int lineCount = 1;
	/**
	 * Font choice, 1 to 9, kept in range by adjustFont. recreateTextView and saveProduct must map
	 * each value to the same font file.
	 */
	private int fontIndex = 1;
	/**
	 * Color choice, 1 to 9, kept in range by adjustColor and mapped identically in
	 * recreateTextView and saveProduct.
	 */
	private int colorIndex = 1;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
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
	protected void onCreate(Bundle savedInstanceState) {
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_text);
		
		line1Button = (RadioButton)findViewById(R.id.radioButton_line_1);
		line2Button = (RadioButton)findViewById(R.id.radioButton_line_2);
		line3Button = (RadioButton)findViewById(R.id.radioButton_line_3);
		
		line1Button.setOnCheckedChangeListener(this);
		line2Button.setOnCheckedChangeListener(this);
		line3Button.setOnCheckedChangeListener(this);
		
		saveButton = (Button)findViewById(R.id.pd_yukle);
		saveButton.setOnClickListener(new ProductTextSaveListener(this));
		
		fontLabel = (TextView) findViewById(R.id.pt_font_type_exp);
		fontLabelText = getResources().getText(R.string.font)
				.toString();
		colorLabel = (TextView) findViewById(R.id.pt_color);
		colorLabelText = getResources().getText(R.string.color)
				.toString();
		
		String line = 
			getResources().getText(R.string.producttext_line).toString();
		
		line1Button.setText(String.valueOf(1) + " " + line);
		line2Button.setText(String.valueOf(2) + " " + line);
		line3Button.setText(String.valueOf(3) + " " + line);
		
		View fontPrevButton = findViewById(R.id.button_font_geri);
		fontPrevButton.setOnClickListener(new ProductTextPrevListener(this));
		
		View fontNextButton =findViewById(R.id.button_font_ileri);
		fontNextButton.setOnClickListener(new ProductTextNextListener(this));
		
		View colorPrevButton = findViewById(R.id.button_renk_geri);
		colorPrevButton.setOnClickListener(new ProductTextDecreaseListener(this));
		
		View colorNextButton = findViewById(R.id.button_renk_ileri);
		colorNextButton.setOnClickListener(new ProductTextIncreaseListener(this));
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		container = (ViewGroup) findViewById(R.id.container);
		
		contentEditText = (EditText) findViewById(R.id.contentEditText);
		contentEditText.addTextChangedListener(new ContentTextWatcher(this));
		
		// Defers the first preview build until the container has been measured. Building in
		// onCreate would read a width and height of 0 and produce a 0 x 0 preview.
		whenLaidOut(container, new ProductTextRefreshTask(this));
	}
	
	/**
	 * A negative adjustment steps back; zero or positive steps forward. The index wraps: 1 minus
	 * one is 0 and becomes 9, and 9 plus one is 10 and becomes 1. The preview is rebuilt after
	 * every step.
	 */
	final void adjustFont(int adjustment) {
		if (adjustment < 0) {
			this.fontIndex --;
		}
		else {
			this.fontIndex ++;
		}
		if (this.fontIndex < 1)
			this.fontIndex = 9;
		
		if (this.fontIndex > 9)
			this.fontIndex = 1;
		
		this.recreateTextView();
	}
	
	/**
	 * Same wrapping rule as adjustFont, applied to colorIndex; for example, 9 followed by an
	 * increase gives 1.
	 */
	final void adjustColor(int adjustment) {
		if (adjustment < 0) {
			this.colorIndex --;
		}
		else {
			this.colorIndex ++;
		}
		if (this.colorIndex < 1)
			this.colorIndex = 9;
		
		if (this.colorIndex > 9)
			this.colorIndex = 1;
		
		this.recreateTextView();
	}
	
	/**
	 * Returns true only when the insert yields a row id other than -1. An exception is logged and
	 * leads to false. The font and color tables here must stay in step with those in
	 * recreateTextView.
	 */
	final boolean saveProduct() {
		try {
			// Index 9 and any out-of-range index resolve to the same file as index 6. Names are
			// stored without the "fonts/" prefix that recreateTextView uses when loading.
			String fontType = fontIndex == 1 ? 
					"mexcellent_3d.ttf" : 
					fontIndex == 2 ?
						"mexcellent_rg.ttf" :
					fontIndex == 3 ? 
						"LibreCaslonText-Bold.ttf" :
					fontIndex == 4 ? 
						"LibreCaslonText-Italic.ttf" :
					fontIndex == 5 ? 
						"Caveat-Bold.ttf" :
					fontIndex == 6 ? 
						"CaveatBrush-Regular.ttf" :
					fontIndex == 7 ? 
						"olivers_barney.ttf" :
					fontIndex == 8 ? 
						"planetbe.ttf" :
					fontIndex == 9 ? 
						"CaveatBrush-Regular.ttf" :
						"CaveatBrush-Regular.ttf";
			
			// "#AARRGGBB" strings, the same ones recreateTextView parses. Any index outside 1 to 9
			// falls back to the index-1 value.
			String color = 
					colorIndex == 1 ? 
							"#ffFFFFFF" : 
					colorIndex == 2 ?
							"#ffFFEE3C" : 
					colorIndex == 3 ? 
							"#ff19FF09" :  
					colorIndex == 4 ? 
							"#ffFC78FF" :
					colorIndex == 5 ?
							"#ffC70006" : 
					colorIndex == 6 ? 
							"#ff2E0061" :  
					colorIndex == 7 ? 
							"#ff001833" :
					colorIndex == 8 ? 
							"#ff8FC4FF" :
					colorIndex == 9 ? 
							"#ff730F00" :
							"#ffFFFFFF";
					
			
			ActiveFanStore products_db;
			String text = contentEditText.getText().toString();
			products_db = new ActiveFanStore(this);
			products_db.open();
			// The typed text is passed in two positions, together with lineCount and the chosen
			// font file and color.
			long productId = products_db.insertUserProduct(
					this,
					text, 
					9999, 
					1,
					2, 
					null, 
					text, 
					lineCount, 
					fontType, 
					color, 
					0);
			products_db.close();
			// Logs "ok" as soon as the insert returns, before the id is checked.
			ShowScheduler.log(null, "SaveProduct", "ok");
			if (productId != -1)
				return true;
		} catch (Exception e) {
			ShowScheduler.log(null, "SaveProduct", "error: " + e.getMessage());
			ShowScheduler.log(null, "SaveProduct", "error: " + e.toString());
		}
		return false;
	}
	
	/**
	 * Rebuilds the preview from scratch. It clears container, creates a ProductShowTextView,
	 * applies font, color, max lines, size, ellipsis, text and shadow, then adds the view
	 * centered. It relies on container already having been laid out.
	 */
	protected void recreateTextView() {
		ShowScheduler.log(this, "recreateTextView", "....1");
		container.removeAllViews();
		
		int containerWidth = container.getWidth();
		int containerHeight = container.getHeight();
		
		ProductShowTextView textView = new ProductShowTextView(this);
		textView.setGravity(Gravity.CENTER);//TEXT ALIGNMENT
		
		// Example: a 1000 x 500 container gives a 900 x 450 child, with fractions truncated by the
		// cast.
		int childWidth = (int) (containerWidth * 0.90);
		int childHeight = (int) (containerHeight * 0.90);
		
		int iLineCount = lineCount;
		
		ShowScheduler.log(this, "recreateTextView", "iLineCount : " + String.valueOf(lineCount));
		
		// A new Typeface is loaded from assets on every rebuild. Indices 6 and 9 and the fallback
		// all load CaveatBrush-Regular.
		Typeface fontTypeface = 
				fontIndex == 1 ? 
					Typeface.createFromAsset(
							this.getAssets(), 
							"fonts/mexcellent_3d.ttf") : 
				fontIndex == 2 ?
					Typeface.createFromAsset(
									this.getAssets(), 
									"fonts/mexcellent_rg.ttf") : 
				fontIndex == 3 ?
					Typeface.createFromAsset(
							this.getAssets(), 
							"fonts/LibreCaslonText-Bold.ttf") : 
				fontIndex == 4 ?
					Typeface.createFromAsset(
							this.getAssets(), 
							"fonts/LibreCaslonText-Italic.ttf") :  
				fontIndex == 5 ?
						Typeface.createFromAsset(
								this.getAssets(), 
								"fonts/Caveat-Bold.ttf") : 
				fontIndex == 6 ?
						Typeface.createFromAsset(
								this.getAssets(), 
								"fonts/CaveatBrush-Regular.ttf") :
				fontIndex == 7 ?
						Typeface.createFromAsset(
								this.getAssets(), 
								"fonts/olivers_barney.ttf") :
				fontIndex == 8 ?
						Typeface.createFromAsset(
								this.getAssets(), 
								"fonts/planetbe.ttf") :
				fontIndex == 9 ?
								Typeface.createFromAsset(
										this.getAssets(), 
										"fonts/CaveatBrush-Regular.ttf"):
								Typeface.createFromAsset(
										this.getAssets(), 
										"fonts/CaveatBrush-Regular.ttf");
		
		textView.setTypeface(fontTypeface);
		
		// The same nine values as in saveProduct, with the index-1 color as the fallback.
		if (colorIndex == 1) {
			textView.setTextColor(Color.parseColor("#ffFFFFFF"));
		}
		else if (colorIndex == 2) {
			textView.setTextColor(Color.parseColor("#ffFFEE3C"));
		}
		else if (colorIndex == 3) {
			textView.setTextColor(Color.parseColor("#ff19FF09"));
		}
		else if (colorIndex == 4) {
			textView.setTextColor(Color.parseColor("#ffFC78FF"));
		}
		else if (colorIndex == 5) {
			textView.setTextColor(Color.parseColor("#ffC70006"));
		}
		else if (colorIndex == 6) {
			textView.setTextColor(Color.parseColor("#ff2E0061"));
		}
		else if (colorIndex == 7) {
			textView.setTextColor(Color.parseColor("#ff001833"));
		}
		else if (colorIndex == 8) {
			textView.setTextColor(Color.parseColor("#ff8FC4FF"));
		}
		else if (colorIndex == 9) {
			textView.setTextColor(Color.parseColor("#ff730F00"));
		}
		else {
			textView.setTextColor(Color.parseColor("#ffFFFFFF"));
		}

		textView.requestLayout();
		
		fontLabel.setText(fontLabelText + " " + String.valueOf(fontIndex));
		colorLabel.setText(colorLabelText + " " + String.valueOf(colorIndex));
		
		// Caps the preview at the chosen line count. Combined with END ellipsizing, text that does
		// not fit ends in an ellipsis.
		textView.setMaxLines(iLineCount);
		
		
		ShowScheduler.log(this, "recreateTextView", "....2");
		
		// text size is derived from the full container height
		textView.setTextSize(
				TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, 
						containerHeight,
				        getResources().getDisplayMetrics()));
		
		textView.setEllipsize(TextUtils.TruncateAt.END);
		
		// These generic params are replaced by the FrameLayout params given to addView below,
		// which also add centering.
		textView.setLayoutParams(
				new ViewGroup.LayoutParams(childWidth, childHeight));
		textView.setText(contentEditText.getText().toString());
		
		// Radius 25 with zero x and y offsets spreads the shadow evenly around the glyphs.
		textView.setShadowLayer ( 25, 0, 0, 0xffffff00);

		
		ShowScheduler.log(this, "recreateTextView", "....3");
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(childWidth, childHeight, Gravity.CENTER);
		container.addView(textView, params);
		ShowScheduler.log(this, "recreateTextView", "....4");
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Events for a button being unchecked are ignored; only the newly checked button sets
		// lineCount and triggers a rebuild.
		if (buttonView == line1Button) {
			if (isChecked) {
				lineCount = 1;
				recreateTextView();
			}
		}
		else if (buttonView == line2Button) {
			if (isChecked) {
				lineCount = 2;
				recreateTextView();
			}
		}
		else if (buttonView == line3Button) {
			if (isChecked) {
				lineCount = 3;
				recreateTextView();
			}
		}
	}
	
	/**
	 * Calls the specified runnable when the view hierarchy of the specified view
	 * has been laid out.
	 */
	public static void whenLaidOut(View view, Runnable runnable) {
		// A pre-draw callback fires after measure and layout and before drawing, so sizes read in
		// the runnable are already set.
		ViewTreeObserver observer = view.getViewTreeObserver();
		observer
				.addOnPreDrawListener(new RunOnPreDrawListener(runnable, view));
	}
}

/*
 * Replaces the show's text container content with one centered text view for the current item.
 * Text, font file, color and maximum line count are read from arrays parallel to the 1-based
 * imageOrder. The view is sized to a share of the container, so the container must already be laid
 * out when this runs.
 */
package com.dralefen.passion;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ui.widget.ProductShowTextView;

class ProductShowRecreateTextTask implements Runnable{
	
	final ProductShow productShow;

	ProductShowRecreateTextTask(ProductShow productShow){
		this.productShow=productShow;
	}
		
	@Override
	public void run() {
		
		
		ShowScheduler.log(null, "recreateTextView", "....iImageOrder : "+productShow.imageOrder);

	    String cText = productShow.productTexts[productShow.imageOrder-1];

	    // Empty text returns before anything is removed, so the previous text views stay in place.
	    if(cText.length() == 0 ) return;
	    
	    String cFont = productShow.productTextFonts[productShow.imageOrder-1];
	    String cColor = productShow.productTextColors[productShow.imageOrder-1];
	    String cLine = productShow.productTextLines[productShow.imageOrder-1];

	    ShowScheduler.log(null, "recreateTextView", "....cText : "+cText);
	    ShowScheduler.log(null, "recreateTextView", "....cFont : "+cFont);
	    ShowScheduler.log(null, "recreateTextView", "....cColor : "+cColor);
	    ShowScheduler.log(null, "recreateTextView", "....cLine : "+cLine);

	    // Removing all views first keeps exactly one text view in the container.
	    productShow.containerView.removeAllViews();

	    int containerWidth = productShow.containerView.getWidth();
	    int containerHeight = productShow.containerView.getHeight();		    

	    ProductShowTextView textView = new ProductShowTextView(productShow);		    		    

	    textView.setGravity(Gravity.CENTER);

	    int textWidth = containerWidth;
	    int textHeight = containerHeight;

	    // The text takes 90 percent of the container, so 1000 by 600 gives 900 by 540; a single
	    // character gets 70 percent, 700 by 420.
	    textWidth = textWidth * 90 / 100;
	    textHeight = textHeight * 90 / 100;

	    if(cText.length()<=1){
	    	textWidth = containerWidth * 70 / 100;
	    	textHeight = containerHeight * 70 / 100;
	    }

	    // cLine must parse as an integer, or a NumberFormatException leaves run with the container
	    // already emptied.
	    int maxLine = Integer.parseInt(cLine);

	    // The font is loaded from the assets folder fonts/ under the stored file name.
	    Typeface typeface = Typeface.createFromAsset(productShow.getAssets(),
		        "fonts/" + cFont);

	    textView.setTypeface(typeface);
	    // parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
	    // IllegalArgumentException for anything else.
	    textView.setTextColor(Color.parseColor(cColor));		    			    
	    textView.requestLayout ();		    
	    textView.setMaxLines(maxLine);		    
	    // applyDimension converts containerHeight from sp to pixels, so 500 at a scaled density of 2
	    // gives 1000. setTextSize(float) then reads that number as sp.
	    textView.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, containerHeight, productShow.getResources().getDisplayMetrics()));
	    textView.setEllipsize(TextUtils.TruncateAt.END);		    
	    textView.setLayoutParams(new ViewGroup.LayoutParams(textWidth, textHeight));		    
	    textView.setText(cText);
	    // The glow has radius 25, no offset, and the opaque yellow color 0xFFFFFF00.
	    textView.setShadowLayer(25, 0, 0, 0xFFFFFF00);
	    textView.requestLayout();

	    // The FrameLayout params given to addView replace the plain params set above and add
	    // center gravity inside the container.
	    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(textWidth, textHeight, Gravity.CENTER);

	    productShow.containerView.addView(textView, params);
	}
}

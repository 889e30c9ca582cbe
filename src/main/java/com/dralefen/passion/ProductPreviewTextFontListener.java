/*
 * Cycles the preview's text view through six asset fonts, one step per click, and appends "_AA" to
 * the shown text each time. The fontIndex shared on ProductPreviewText selects the font. The text
 * is updated before the index wraps, and at most one branch below sets a typeface.
 */
package com.dralefen.passion;

import android.graphics.Typeface;
import android.text.Html;
import android.view.View;

class ProductPreviewTextFontListener implements View.OnClickListener
{
	final ProductPreviewText productPreviewText;
	
	ProductPreviewTextFontListener(ProductPreviewText productPreviewText){
		this.productPreviewText=productPreviewText;
	}
	
	@Override
	public void onClick(View v) {
		
		ShowScheduler.log(null, "onclick", "touch");
		
		// All six typefaces are loaded on every click before the index picks one; a missing asset
		// file throws here, before the index or the text changes.
		Typeface tf1 = Typeface.createFromAsset(this.productPreviewText.getAssets(),
		        "fonts/VINERA.TTF");
		Typeface tf2 = Typeface.createFromAsset(this.productPreviewText.getAssets(),
		        "fonts/AGENTORANGE.ttf");
		Typeface tf3 = Typeface.createFromAsset(this.productPreviewText.getAssets(),
				"fonts/CODE2000.TTF");
	    Typeface tf4 = Typeface.createFromAsset(this.productPreviewText.getAssets(),
				"fonts/Montague.ttf");    
	    Typeface tf5 = Typeface.createFromAsset(this.productPreviewText.getAssets(),
				"fonts/planetbe.ttf");
	    Typeface tf6 = Typeface.createFromAsset(this.productPreviewText.getAssets(),
				"fonts/RAGEY.TTF");
	    
	    // fontIndex runs from 1 to 6. It is raised before the wrap check, so 6
	    // becomes 7 and then 1.
	    this.productPreviewText.fontIndex=this.productPreviewText.fontIndex+1;
	    // The text grows by one "_AA" per click, so "Hi" becomes "Hi_AA" and then "Hi_AA_AA"; the
	    // string has no markup, so fromHtml returns it as is.
	    this.productPreviewText.text=this.productPreviewText.text+Html.fromHtml("_AA").toString();
	    this.productPreviewText.textView.setText(this.productPreviewText.text);
	    
	    if(this.productPreviewText.fontIndex>6){
	    	this.productPreviewText.fontIndex=1;
	    }
	    
	    // An index that is still 0 or below after the increment, such as a start value of -1,
	    // matches no branch, and the typeface stays unchanged.
	    if(this.productPreviewText.fontIndex==1){
	    	this.productPreviewText.textView.setTypeface(tf1);
	    }
	    if(this.productPreviewText.fontIndex==2){
	    	this.productPreviewText.textView.setTypeface(tf2);
	    }
	    if(this.productPreviewText.fontIndex==3){
	    	this.productPreviewText.textView.setTypeface(tf3);
	    }
	    if(this.productPreviewText.fontIndex==4){
	    	this.productPreviewText.textView.setTypeface(tf4);
	    }
	    if(this.productPreviewText.fontIndex==5){
	    	this.productPreviewText.textView.setTypeface(tf5);
	    }
	    if(this.productPreviewText.fontIndex==6){
	    	this.productPreviewText.textView.setTypeface(tf6);
	    }
		
	    
	}
}

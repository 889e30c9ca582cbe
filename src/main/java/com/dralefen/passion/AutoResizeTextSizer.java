/*
 * Tests whether the owning view's text fits a given rectangle at a trial text size, returning 1
 * when it is too big and -1 when it fits. It writes the trial size into the view's shared
 * textPaint and the measured bounds into its textRect, so both fields hold the last trial after
 * each call.
 */
package com.dralefen.passion;

import android.annotation.TargetApi;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;

class AutoResizeTextSizer implements RectCalculator{
	
	final AutoResizeTextView autoResizeTextView;
	
	AutoResizeTextSizer(AutoResizeTextView autoResizeTextView){
		this.autoResizeTextView=autoResizeTextView;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public int calculate(int textSize, RectF availableSpace) {
		
		// 1: text too big, -1: text fits
    	int result = 1;
        
        this.autoResizeTextView.textPaint.setTextSize(textSize);
        
        String text = this.autoResizeTextView.getText().toString();
        
        // With maxLines 1 the text is measured unwrapped, as one font spacing tall and as wide as
        // the whole string.
        boolean singleLine = this.autoResizeTextView.getMaxLines() == 1;
        
        if (singleLine) {
        	this.autoResizeTextView.textRect.bottom = this.autoResizeTextView.textPaint.getFontSpacing();
        	this.autoResizeTextView.textRect.right = this.autoResizeTextView.textPaint.measureText(text);
        } else {
            // Wraps the text at viewWidth with the view's line spacing; a maxLines of -1 means no
            // line limit, and otherwise more wrapped lines than allowed returns 1 before any size
            // check.
            StaticLayout layout = new StaticLayout(text, this.autoResizeTextView.textPaint,
            	this.autoResizeTextView.viewWidth,
                Layout.Alignment.ALIGN_NORMAL, this.autoResizeTextView.lineSpacingMultiplier,
                this.autoResizeTextView.lineSpacingAdd, true);
            
            // Return early if we have more lines
            if (this.autoResizeTextView.getMaxLines() != -1 
            		&& layout.getLineCount() > this.autoResizeTextView.getMaxLines()) {
                return result;
            }
            
            this.autoResizeTextView.textRect.bottom = layout.getHeight();
            // The width is the widest wrapped line, cut to an int, so lines of 120.7 and 98.2 give
            // 120.
            int maxWidth = -1;
            
            for (int i = 0; i < layout.getLineCount(); i++) {
                if (maxWidth < layout.getLineWidth(i)) {
                    maxWidth = (int) layout.getLineWidth(i);
                }
            }
            
            this.autoResizeTextView.textRect.right = maxWidth;
        }
        
        // With the text placed at the origin, it fits only if availableSpace starts at or before
        // (0,0) and reaches at least the text's width and height.
        this.autoResizeTextView.textRect.offsetTo(0, 0);
        
        if (availableSpace.contains(this.autoResizeTextView.textRect)) {
            result = -1;
        }
        
        return result;
	}

}

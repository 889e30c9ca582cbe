/*
 * Prepares the show to display a product image. It clears the cover flag, sets state 0, shows the
 * image view, reports progress step 0 and adjusts brightness. It then loads the ads server URL
 * plus the lower-cased file name into the view and sizes it, centred in its frame. Any exception
 * is logged and skips the remaining steps.
 */
package com.dralefen.passion;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

class LoadImageRunnable implements Runnable {

	final ReklamShow	show;

	LoadImageRunnable(ReklamShow show) {
		this.show = show;
	}

	public void run() {
		try {
			show.coverFlag = false;
			ShowScheduler.log(show, "gosterim", "file name cFileName :  " + show.imageFileName);
			show.currentState = 0;
			show.showImage(true);
			show.onProgressStep(0);
			show.setScreenBrightness(-1);
			// These dp sizes only seed the new layout params; the pixel height and width set a few
			// steps later replace them.
			int pWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, show.getResources().getDisplayMetrics());
			int pHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, show.imageScalePercent * 100, show.getResources().getDisplayMetrics());
			show.productImage.setImage(ShowScheduler.adsServerUrl + show.imageFileName.toLowerCase());
			ShowScheduler.log(show, "load image :", "devam 1");
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pWidth, pHeight);
			params.gravity = Gravity.CENTER;
			show.productImage.setLayoutParams(params);
			ShowScheduler.log(show, "load image :", "devam 2");
			// Size is imageScalePercent tenths of the screen: a value of 8 on a 1920-pixel-high
			// screen gives 0.8 × 1920 = 1536 pixels.
			int imageHeight = (int) (((float) show.imageScalePercent / 10) * show.screenHeight);
			ShowScheduler.log(show, "load image :", "devam 3");
			int imageWidth = (int) (((float) show.imageScalePercent / 10) * show.screenWidth);
			ShowScheduler.log(show, "load image :", "devam 4");
			show.productImage.getLayoutParams().height = imageHeight;
			show.productImage.getLayoutParams().width = imageWidth;
			show.productImage.requestLayout();
			ShowScheduler.log(show, "load image :", "devam 5");
		} catch (Exception e) {
			ShowScheduler.log(show, "error", "hata ust " + e.getMessage());
			ShowScheduler.log(show, "error 3 :", e.toString());
		}
	}

}

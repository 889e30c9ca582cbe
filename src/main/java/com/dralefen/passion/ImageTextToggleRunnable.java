/*
 * Switches the show between its product image and its text container. With visible set, state 0
 * shows the image and hides the text, state 1 does the reverse, and any other state changes
 * nothing. With visible clear, both are faded out and hidden. Exceptions are caught and only
 * logged.
 */
package com.dralefen.passion;

import android.view.View;

class ImageTextToggleRunnable implements Runnable {
	final ReklamShow	show;
	final boolean		visible;

	ImageTextToggleRunnable(ReklamShow show, boolean visible) {
		this.show = show;
		this.visible = visible;
	}

	public void run() {
		try {
			if (visible) {

				if (show.currentState == 0) {
					ShowScheduler.log(show, "ViewImage", "geldi : " + String.valueOf(visible) + " devam iProductViewType == TYPE_IMAGE");
					show.container.setVisibility(View.INVISIBLE);
					// The image fades in only if it was hidden, so repeated calls in state 0 do
					// not restart its animation.
					if (show.productImage.getVisibility() == View.INVISIBLE) {
						show.productImage.setVisibility(View.VISIBLE);
						show.productImage.startAnimation(show.fadeInAnimation);
					}
					ShowScheduler.log(show, "ViewImage", "geldi : " + String.valueOf(visible) + " devam resim göster , yazı gizle");
				} else if (show.currentState == 1) {
					ShowScheduler.log(show, "ViewImage", "geldi : " + String.valueOf(visible) + " devam iProductViewType == TYPE_TEXT");
					show.productImage.setVisibility(View.INVISIBLE);
					show.container.setVisibility(View.VISIBLE);
					show.container.startAnimation(show.fadeInAnimation);
					ShowScheduler.log(show, "ViewImage", "geldi : " + String.valueOf(visible) + " devam resim gizle , yazı göster");
				}
			} else {
				ShowScheduler.log(show, "ViewImage", "geldi : " + String.valueOf(visible) + " devam hepsi invisible yapıldı");
				if (show.productImage.getVisibility() == View.VISIBLE) {
					// Each view is faded only while it is visible, and the fade starts before it
					// is marked invisible.
					show.productImage.startAnimation(show.fadeOutAnimation);
					show.productImage.setVisibility(View.INVISIBLE);
				}
				if (show.container.getVisibility() == View.VISIBLE) {
					show.container.startAnimation(show.fadeOutAnimation);
					show.container.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			ShowScheduler.log(show, "ViewImage", "error : " + e.getMessage());
		}
	}

}

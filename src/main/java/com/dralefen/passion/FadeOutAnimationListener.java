package com.dralefen.passion;

import android.view.animation.Animation;

/**
 * Listener of the dashboard's fade-out animation. The dashboard never starts that animation and
 * ties it to no view, so there is nothing to do at its start, repeat or end.
 */
class FadeOutAnimationListener implements Animation.AnimationListener {

	final DashboardActivity activity;

	FadeOutAnimationListener(DashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}

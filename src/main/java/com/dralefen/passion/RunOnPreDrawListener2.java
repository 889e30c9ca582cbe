package com.dralefen.passion;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs the given task once before the next draw of the view, then unregisters itself.
 */
final class RunOnPreDrawListener2 implements ViewTreeObserver.OnPreDrawListener {
    final Runnable runnable;
    final View view;

    RunOnPreDrawListener2(Runnable runnable, View view) {
        this.runnable = runnable;
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        this.runnable.run();

        // Removed after the first call so the task runs once. Returning true lets that draw go
        // ahead.
        this.view.getViewTreeObserver().removeOnPreDrawListener(this);

        return true;
    }
}

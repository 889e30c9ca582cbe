/*
 * Selects the action bar tab that matches the page the view pager has swiped to.
 */
package com.dralefen.passion;

import android.app.ActionBar;

    /**
     * On swiping the viewpager, make respective tab selected
     */
    class ActionBarPageListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener
    {
 
        final ActionBar actionBar;
 
        final store activity;
 
        ActionBarPageListener(store activity, ActionBar actionBar)
        {
            super();
 
            this.activity = activity;
            this.actionBar = actionBar;
        }
 
        @Override
        public void onPageSelected(final int position)
        {
            // The page position is used directly as the tab index, so tabs and pages must be added
            // in the same order.
            actionBar.setSelectedNavigationItem(position);
        }
 
    }

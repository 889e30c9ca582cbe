/*
 * Each run starts a fresh ProductSyncTask for the activity.
 */
package com.dralefen.passion;

    class StartLoadRunnable implements Runnable {
      final store activity;
 
      StartLoadRunnable(store activity) {
         this.activity = activity;
      }
 
      @Override
      public void run() {
		 new ProductSyncTask(activity).execute();
      } // run
   }

/*
 * Each run starts a new ReklamLoadTask for the activity, passing the stored sync flag and false.
 */
package com.dralefen.passion;

    class ReloadRunnable implements Runnable {
      final store activity;
      final Boolean sync;
      
      ReloadRunnable(store activity, Boolean sync) {
         this.activity = activity;
         this.sync = sync;
      }
 
      @Override
      public void run() {
 		 new ReklamLoadTask(activity, sync, false).execute();
      } // run
   }

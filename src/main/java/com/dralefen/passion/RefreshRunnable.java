package com.dralefen.passion;

        /**
         * Loads the fragment's items for the task's query on the UI thread.
         */
        class RefreshRunnable implements Runnable {
           final ArrayListLoadTask task;
     
           RefreshRunnable(ArrayListLoadTask task) {
              this.task = task;
           }
     
           @Override
           public void run() {
              // Reads task.query when run, not when posted. The task does not change it after
              // construction.
              task.fragment.loadItems(task.query);
           } // run
        } // RefreshRunnable

/*
 * Shows the activity's progress bar, has the fragment reload its list for the shared search query
 * on the UI thread, and hides the bar when the task ends. onPreExecute finds and shows the bar,
 * doInBackground posts a RefreshRunnable carrying this task, and onPostExecute hides the bar
 * again.
 */
package com.dralefen.passion;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

        /**
         * Loads the list items for the current search query, showing a progress bar meanwhile.
         */
        class ArrayListLoadTask extends AsyncTask<Void, Void, Void> {
           final store.ArrayListFragment fragment;
           String query = null;

            public ArrayListLoadTask(store.ArrayListFragment fragment, final String query) {
               this.fragment = fragment;
               this.query = query;
               // The query passed in is replaced by store.searchQuery, so the value
               // RefreshRunnable hands to loadItems is the shared one at construction time.
               this.query = store.searchQuery;
            }
            protected Void loadInBackground(Void... args) {
               ((store)fragment.getActivity()).runOnUiThread(new RefreshRunnable(this));
               return null;
            } // loadInBackground
            
            /**
             * Found and shown in onPreExecute; hideProgress relies on it having been set there.
             */
            private ProgressBar progressBar;

            protected void hideProgress(Void result) {
            	progressBar.setVisibility(View.GONE);
                super.onPostExecute(result);
            } // hideProgress


			@Override
			protected Void doInBackground(Void... params) {
				return loadInBackground(params);
			}

			@Override
			protected void onPostExecute(Void result) {
				hideProgress(result);
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			    progressBar = (ProgressBar) ((store) fragment.getActivity()).findViewById(R.id.progressBar1);
				progressBar.setVisibility(View.VISIBLE);
			}

         } // ArrayListLoadTask

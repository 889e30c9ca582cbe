package com.dralefen.passion;

import android.text.TextUtils;

    class SearchQueryListener extends android.support.v4.widget.SearchViewCompat.OnQueryTextListenerCompat
      {
         final store.ArrayListFragment f;
     
         SearchQueryListener(store.ArrayListFragment fragment)
         {
            super();
            this.f = fragment;
         } // Constructor
     
         @Override
         public boolean onQueryTextChange(String query)
         {
            f.query = TextUtils.isEmpty(query) ? null : query;
            if (f.query == null && store.searchQuery == null)
               return true; // No change in query (still null)
            // Shortening an active search below two characters, e.g. "ab" to "a", clears it and
            // reloads. A new one-character query alone sends nothing.
            if (f.query != null && store.searchQuery != null &&
                    store.searchQuery.length() >= 2 && f.query.length() < 2)
                  query = null; // Clear the query
            else if (f.query != null && f.query.length() < 2)
               return true; // Query too short to send yet
            // The static query is set before the task is built, because ArrayListLoadTask reads it
            // in its constructor.
            store.searchQuery = query;
            new ArrayListLoadTask(f, query).execute();
            return true;
         }
      } // SearchQueryListener

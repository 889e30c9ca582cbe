/*
 * Turns search text changes into list reloads, skipping queries under two characters, and keeps
 * the active query in store.searchQuery, where ArrayListLoadTask reads it.
 */
package com.dralefen.passion;

import android.text.TextUtils;

    class SearchQueryListener extends android.support.v4.widget.SearchViewCompat.OnQueryTextListenerCompat
      {
         final store.ArrayListFragment fragment;
     
         SearchQueryListener(store.ArrayListFragment fragment)
         {
            super();
            this.fragment = fragment;
         } // Constructor
     
         @Override
         public boolean onQueryTextChange(String query)
         {
            fragment.query = TextUtils.isEmpty(query) ? null : query;
            if (fragment.query == null && store.searchQuery == null)
               return true; // No change in query (still null)
            // Going from a sent query of two or more characters to a shorter one clears the
            // search: e.g. "ab" then "a" sets store.searchQuery to null and reloads with no query.
            if (fragment.query != null && store.searchQuery != null &&
                    store.searchQuery.length() >= 2 && fragment.query.length() < 2)
                  query = null; // Clear the query
            else if (fragment.query != null && fragment.query.length() < 2)
               return true; // Query too short to send yet
            store.searchQuery = query;
            new ArrayListLoadTask(fragment, query).execute();
            return true;
         }
      } // SearchQueryListener

/*
 * Supplies the view pager with five pages, each a store.ArrayListFragment built for its position.
 */
package com.dralefen.passion;

import android.support.v4.app.Fragment;

   /**
    * Pager adapter with five list fragment pages.
    */
   public class ArrayListPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
   {
      public ArrayListPagerAdapter(android.support.v4.app.FragmentManager fm)
      {
         super(fm);
      }
  
      @Override
      public Fragment getItem(int position)
      {
         return store.ArrayListFragment.newInstance(position);
      }
  
      @Override
      public int getCount()
      {
         // With this count, getItem is asked only for positions 0 to 4.
         return 5;
      }
  
   }  // class ArrayListPagerAdapter

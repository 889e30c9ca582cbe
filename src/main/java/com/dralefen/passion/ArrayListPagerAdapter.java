package com.dralefen.passion;

import android.support.v4.app.Fragment;

   /**
    * Pager adapter with five list fragment pages.
    */
   public class ArrayListPagerAdapter extends android.support.v4.app.ac
   {
      public ArrayListPagerAdapter(android.support.v4.app.u fm)
      {
         super(fm);
      }
  
      @Override
      public Fragment a(int position)
      {
         // Builds a new fragment for every requested position.
         return store$ArrayListFragment.newInstance(position);
      }
  
      @Override
      public int b()
      {
         // Five pages, so positions run from 0 to 4.
         return 5;
      }
  
   }  // class ArrayListPagerAdapter

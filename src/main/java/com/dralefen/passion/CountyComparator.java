/*
 * Orders county names alphabetically, ignoring case; compare casts both arguments to String, so
 * only String elements can be sorted with it.
 */
package com.dralefen.passion;

import java.util.Comparator;

class CountyComparator implements Comparator
{
  final ChooseCounty county;
  CountyComparator(ChooseCounty county)
  {
    this.county = county;
  }
  
  public int compareNames(String one, String two)
  {
    return one.compareToIgnoreCase(two);
  } // compareNames
  
  @Override
  public int compare(Object a, Object b)
  {
    String one = (String)a;
    String two = (String)b;
    return compareNames(one, two);
  } // compare
} // CountyComparator

/*
 * Collapses the previously expanded group of the owner's expandable list whenever a different
 * group expands, so one group at a time stays open.
 */
package com.dralefen.passion;

import android.widget.ExpandableListView;

class ExclusiveExpandListener implements ExpandableListView.OnGroupExpandListener {
    int expandedGroup;
    
    final sss owner;
    ExclusiveExpandListener(sss activity)
    {
      owner = activity;
      // -1 means no group has been expanded yet.
      expandedGroup = -1;
    }
    
    
  @Override
  public void onGroupExpand(int groupPosition) {
         if (groupPosition != expandedGroup) {
            owner.expandableListView.collapseGroup(expandedGroup);
         }
         expandedGroup = groupPosition;
  }
  
  
}

/*
 * Closes the dialog it is attached to whichever button was pressed, with no other effect.
 */
package com.dralefen.passion;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener
{

   final MyRecords records;
   
   DialogDismissListener(MyRecords records)
   {
       this.records=records;
   } 

   @Override
   public void onClick(DialogInterface dialog, int which)
   {
         dialog.dismiss();
   }
}

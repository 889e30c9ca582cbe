/*
 * Rejects an edit to a feedback field when the inserted text as a whole is found by the activity's
 * forbiddenChars.contains.
 */
package com.dralefen.passion;

import android.text.InputFilter;
import android.text.Spanned;

class ForbiddenWordFilter implements InputFilter 
{

    final OneriSikayet feedbackActivity;

    ForbiddenWordFilter(OneriSikayet feedbackActivity)
    {
        this.feedbackActivity=feedbackActivity;
    } 
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,int dstart, int dend) 
    {
        String text = source==null?null:""+source;
        if(text!=null && feedbackActivity.forbiddenChars.contains(text)) 
        {
            // Returning an empty string discards the inserted text.
            return "";
        }
        return null; // allow the modification
    }
}

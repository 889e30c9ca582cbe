/*
 * Holds one shareable program's title, package name and icon for the share chooser; all three are
 * set once in the constructor and only read afterwards.
 */
package com.dralefen.passion;

import android.graphics.drawable.Drawable;

public class ShareProgramItem{
    final ChooseProgramForShare activity;
    private String title;
    private String packageName;
    private Drawable icon;

    public ShareProgramItem(ChooseProgramForShare activity, String title, String packageName, Drawable icon)
    {
        this.activity = activity;

        this.title= title;
        this.packageName = packageName;
        this.icon = icon;
    }
    public String getTitle() {
        return title;
    }
    public Drawable getIcon() {
        return icon;
    }
    public String getPackageName() {
        return packageName;
    }
}

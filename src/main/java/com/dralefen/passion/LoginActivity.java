/*
 * Empty activity that adds nothing to Activity.
 */
package com.dralefen.passion;

import android.app.Activity;

public class LoginActivity extends Activity{
}

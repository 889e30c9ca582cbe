/*
 * Empty activity with no layout or behaviour of its own.
 */
package com.dralefen.passion;

import android.app.Activity;

public class ActivationEntryActivity extends Activity {
}

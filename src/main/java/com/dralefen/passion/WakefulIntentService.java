/*
 * Abstract IntentService base holding a static wake-lock field that starts as null; its
 * constructor passes null as the worker name.
 */
package com.dralefen.passion;

import android.app.IntentService;
import android.os.PowerManager;

public abstract class WakefulIntentService extends IntentService {
    
    private static PowerManager.WakeLock lock=null;

    protected WakefulIntentService() {
      super(null);
    }

}

/*
 * Reports a fixed debug level of 2, whatever context is passed.
 */
package com.sylalin.app.push;

import android.content.Context;

public class PsLogUtil {

    public static int getDebugLevel(Context context) {
        return 2;
    }
}

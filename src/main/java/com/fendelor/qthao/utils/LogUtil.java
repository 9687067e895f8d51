/*
 * Writes non-empty messages to the Android log at info level, each method under its own fixed tag;
 * null or empty text is dropped.
 */
package com.fendelor.qthao.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
    private static final boolean DEBUG = true;

    public static void logzjp(String txt) {

        if (!TextUtils.isEmpty(txt)){
            Log.i("zjp", txt);
        }
    }

    public static void logtest(String txt) {

        if (!TextUtils.isEmpty(txt)){
            Log.i("test", txt);
        }
    }
}

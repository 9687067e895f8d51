/*
 * Reads and writes string values in one private preferences file, opening it through the given
 * Context on each call.
 */
package com.fendelor.qthao.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户信息（phone, password, userId, nickname, imageurl）
 */
public class SPUtils {
    private static final String FILE_NAME = "qthao_config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key yields an empty string, never null, so callers test for emptiness.
        return getSp(context).getString(key, "");
    }

    public static void put(Context context, String key, String value) {
        // commit blocks until the write is done.
        getSp(context).edit().putString(key, value).commit();
    }
}

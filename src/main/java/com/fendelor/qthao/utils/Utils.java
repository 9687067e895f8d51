/*
 * Collects stateless helpers used across the app. They cover the device id held by the application
 * object, extraction of image URLs from a JSON string, formatting of second-based timestamps,
 * SHA-256 password digests, phone and password format checks, hiding the soft keyboard, and saving
 * a bitmap as a JPEG. None of them keeps state between calls.
 */
package com.fendelor.qthao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fendelor.qthao.activities.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    /**
     * 获取设备码
     */
    public static String getDeviceId(Context context) {
        // The application object must be MyApplication, or the cast throws ClassCastException.
        return ((MyApplication) context.getApplicationContext()).getDeviceId_2();
    }

    /**
     * 拆分图片json，如 [{"url":"/img/a.png"},{"url":"/img/b.png"}]：
     * 第0个元素是第一个url之前的内容，之后每个元素是一个url
     */
    public static String[] splitGetPicUrl(String pics) {
        // Null gives a one-element array, so callers may read index 0 and a loop starting at 1
        // finds no URLs.
        if (pics == null) {
            return new String[]{""};
        }
        // Splitting on the key pattern gives "[{" first, then "/img/a.png\"},{" and
        // "/img/b.png\"}]". Cutting each piece at its first quote leaves the bare paths.
        String[] parts = pics.split("\"url\"\\s*:\\s*\"");
        for (int i = 1; i < parts.length; i++) {
            int end = parts[i].indexOf('"');
            if (end >= 0) {
                parts[i] = parts[i].substring(0, end);
            }
            // JSON may escape slashes as "\/", which is turned back into "/".
            parts[i] = parts[i].replace("\\/", "/");
        }
        return parts;
    }

    /**
     * 首页更新时间：秒 -> MM-dd HH:mm
     */
    public static String formatHomeNewsUpdateDate(String seconds) {
        return formatSeconds(seconds, "MM-dd HH:mm");
    }

    /**
     * 秒 -> yyyy-MM-dd HH:mm
     */
    public static String getStringDate(String seconds) {
        return formatSeconds(seconds, "yyyy-MM-dd HH:mm");
    }

    private static String formatSeconds(String seconds, String pattern) {
        try {
            // Input is in seconds, and the result is formatted in the default time zone. For
            // example, "60" becomes 60000 ms.
            long time = Long.parseLong(seconds.trim()) * 1000;
            return new SimpleDateFormat(pattern).format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 密码摘要（SHA-256，十六进制），本地只存摘要不存明文
     */
    public static String digestPassword(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each digest byte prints as two lowercase hex digits, so SHA-256's 32 bytes give a
            // 64-character string.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // SHA-256 and UTF-8 are standard on the platform, so failure is surfaced as an
            // unchecked exception rather than a checked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 手机号校验
     */
    public static boolean checkMobileNumber(String mobile) {
        // The number must be 11 digits, starting with 1 and then 3 to 9. A 10-digit "1380013800"
        // fails.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 密码：6-16位字母或数字
     */
    public static boolean checkPassword(String password) {
        // Only ASCII letters and digits are allowed, 6 to 16 of them. "newpass1" passes, while
        // "abc12" or anything with a symbol fails.
        return password != null && password.matches("^[A-Za-z0-9]{6,16}$");
    }

    /**
     * 关闭软键盘
     */
    public static void closeInputMethod(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 把图片压缩保存为 dir/name 的jpg
     */
    public static void saveCompressPic(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // The result of mkdirs is not checked. If it fails, the FileOutputStream below throws
            // and that exception is handled in the catch.
            folder.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name));
            // The name is used as given, so the caller supplies any ".jpg" extension.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            // Errors are only printed, so the caller cannot tell whether the file was written.
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

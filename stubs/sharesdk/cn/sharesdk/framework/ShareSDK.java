// Stand-in for ShareSDK's entry point: nothing to set up (the share service is not rebuilt).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void initSDK(Context context, String appKey) {
    }
}

/*
 * Bridges JavaScript calls from a WebView page to Java: the page calls javaFunction, which passes
 * its arguments on to the registered listener, if one is set.
 */
package com.fendelor.qthao.utils;

import android.webkit.JavascriptInterface;

public class JsInterface {
    public interface wvClientClickListener {
        void wvHasClickEnvent(int ctType, String id);
    }

    private wvClientClickListener wvEnventPro = null;

    public void setWvClientClickListener(wvClientClickListener wvpro) {
        wvEnventPro = wvpro;
    }

    @JavascriptInterface
    public void javaFunction(int ctType, String id) {
        if (wvEnventPro != null) {
            wvEnventPro.wvHasClickEnvent(ctType, id);
        }

    }
}

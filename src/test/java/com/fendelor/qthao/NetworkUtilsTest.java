/*
 * Sets Wi-Fi and mobile states on Robolectric's ConnectivityManager shadow and checks
 * NetworkUtils' three checks against each combination. With both networks up, the mobile check
 * answers false, so Wi-Fi is tested first.
 */
package com.fendelor.qthao;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fendelor.qthao.utils.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    private void set(Context c, boolean wifi, boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
    }

    private NetworkInfo info(int type, boolean up) {
        // Both the detailed state and the state follow the up flag; subtype 0 and isAvailable true
        // stay fixed.
        return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void wifiIsCheckedBeforeMobile() {
        Context c = RuntimeEnvironment.getApplication();
        set(c, true, true);
        assertTrue(NetworkUtils.isWiFiConnected(c));
        // Mobile is up here too, yet the check is false because Wi-Fi takes precedence.
        assertFalse(NetworkUtils.isMOBILEConnected(c));
        set(c, false, true);
        assertTrue(NetworkUtils.isMOBILEConnected(c));
        // Mobile alone counts as connected.
        assertTrue(NetworkUtils.isNetworkConnected(c));
        set(c, false, false);
        assertFalse(NetworkUtils.isNetworkConnected(c));
    }
}

/*
 * Checks the article detail screen against TestBackend. The first test loads article 1 and toggles
 * like twice, comparing each result with the backend's isAttitude for this device. It then shows
 * that collecting needs a login, and that the comment button and the share popup start the
 * expected intents. The second test covers a refused id, a link followed from inside the web page,
 * and sharing while offline. The icon and detail helpers are static because the picture and member
 * tests use them too.
 */
package com.fendelor.qthao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendelor.qthao.activities.CommenActivity;
import com.fendelor.qthao.activities.InfoDetailActivity;
import com.fendelor.qthao.activities.LoginActivity;
import com.fendelor.qthao.activities.MyApplication;
import com.fendelor.qthao.utils.JsInterface;
import com.fendelor.qthao.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        MyApplication.USERID = "";
    }

    /**
     * Gives the resource id the ImageView's drawable was created from, so icons can be compared
     * with R.drawable constants.
     */
    static int icon(ImageView iv) {
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailLikeCollectCommentsShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, InfoDetailActivity.class).putExtra("msg_type", 1).putExtra("msg_id", "1");
        InfoDetailActivity a = Robolectric.buildActivity(InfoDetailActivity.class, start).setup().get();
        ShadowActivity sa = shadowOf(a);
        // The page URL carries the article id and an empty userId, because no user is logged in
        // yet.
        assertTrue(shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/qth/qth/index.html?id=1&userId="));
        TextView name = a.findViewById(R.id.tv_name);
        TestBackend.waitFor(() -> "科技前沿观察".equals(name.getText().toString()));

        ImageView like = a.findViewById(R.id.info_comment_isAttitude);
        // Likes are kept per device id, so detail(device) reads the same like state the app shows.
        String device = Utils.getDeviceId(a);
        for (int i = 0; i < 2; i++) {
            // After each tap the backend must report the opposite value, 1 - liked. For example 0
            // becomes 1 on the first pass and goes back to 0 on the second.
            int liked = detail(device).getInt("isAttitude"), before = icon(like);
            like.performClick();
            TestBackend.waitFor(() -> icon(like) != before);
            assertEquals(1 - liked, detail(device).getInt("isAttitude"));
        }

        ImageView collect = a.findViewById(R.id.info_comment_collect);
        // With USERID empty, collecting only starts LoginActivity. Once a fresh user id is set,
        // the same tap shows the collected icon and adds ctId 1 to that user's collect list.
        collect.performClick();
        JobViews.next(a, LoginActivity.class);
        MyApplication.USERID = TestBackend.newUser()[1];
        collect.performClick();
        TestBackend.waitFor(() -> icon(collect) == R.drawable.collected);
        assertTrue(TestBackend.post("/app/userCenter/collect/list", "userId", MyApplication.USERID).contains("\"ctId\":\"1\""));

        a.findViewById(R.id.comment_edit_bt_bg).performClick();
        Intent comments = JobViews.next(a, CommenActivity.class);
        assertEquals("1", comments.getStringExtra("id"));
        assertEquals("科技前沿观察", comments.getStringExtra("name"));

        a.findViewById(R.id.share).performClick();
        // The share popup is the latest PopupWindow. Its wechat entry starts a chooser that wraps
        // an ACTION_SEND, whose text is the title, a space, then an http link to share.html?id=1.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_main_wechat).performClick();
        Intent chooser = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String title = detail(device).getString("title");
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(title + " http://"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/qth/qth/share.html?id=1"));
    }

    @Test
    public void refusedDetailPageLinkAndOfflineShareKeepThisPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, InfoDetailActivity.class).putExtra("msg_type", 1);
        InfoDetailActivity refused = Robolectric.buildActivity(InfoDetailActivity.class, start.putExtra("msg_id", "999")).setup().get();
        // Id 999 gets the get_no_data toast, and the screen starts no other activity.
        TestBackend.waitFor(() -> app.getString(R.string.get_no_data).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(refused).getNextStartedActivity());

        // a link in the page to article 4 (another member's) opens it; comments here still name this page's member
        InfoDetailActivity a = Robolectric.buildActivity(InfoDetailActivity.class, start.putExtra("msg_id", "1")).setup().get();
        TextView name = a.findViewById(R.id.tv_name);
        TestBackend.waitFor(() -> "科技前沿观察".equals(name.getText().toString()));
        ((JsInterface) shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface("jsInterface")).javaFunction(1, "4");
        TestBackend.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("4", JobViews.next(a, InfoDetailActivity.class).getStringExtra("msg_id"));
        a.findViewById(R.id.comment_edit_bt_bg).performClick();
        // After article 4 has been opened, the comment screen still receives this page's member
        // name.
        assertEquals("科技前沿观察", JobViews.next(a, CommenActivity.class).getStringExtra("name"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the wifi network info removed, the share popup's wechat entry starts no activity.
        // start still carries msg_id "1" at this point.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        InfoDetailActivity offline = Robolectric.buildActivity(InfoDetailActivity.class, start).setup().get();
        offline.findViewById(R.id.share).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_main_wechat).performClick();
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    /**
     * Asks the backend for article 1 as seen from the given device and returns its resultData
     * object, which holds fields such as isAttitude and title.
     */
    static JSONObject detail(String device) throws Exception {
        return new JSONObject(TestBackend.post("/app/content/detail", "id", "1", "deviceId", device)).getJSONObject("resultData");
    }
}

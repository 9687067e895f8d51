/*
 * Walks from a news detail screen to its comment screen and exercises the comment list and the
 * send button. It starts logged out, checks that existing comments load, that an empty send gives
 * a toast and that a logged-out send opens the login screen. It then sets a user id and resends,
 * and confirms the comment shows both in the list and on the server.
 */
package com.fendelor.qthao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendelor.qthao.activities.CommenActivity;
import com.fendelor.qthao.activities.InfoDetailActivity;
import com.fendelor.qthao.activities.LoginActivity;
import com.fendelor.qthao.activities.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommenActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // Clearing the static user id makes the app treat the test as logged out.
        MyApplication.USERID = "";
    }

    @Test
    public void listRefuseLoginAndSend() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class).putExtra("msg_type", 1).putExtra("msg_id", "1");
        InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class, start).setup().get();
        // The detail screen must finish loading before its comment button opens the comment
        // screen.
        TestBackend.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_name)).length() > 0);
        detail.findViewById(R.id.comment_edit_bt_bg).performClick();
        // The comment screen is built from the intent the detail screen actually started, so any
        // extras it passes are included.
        CommenActivity a = Robolectric.buildActivity(CommenActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();

        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.comment_refresh_list)).getRefreshableView();
        TestBackend.waitFor(() -> JobViews.texts(lv, R.id.commnet_item_content).size() >= 2);
        assertTrue(JobViews.texts(lv, R.id.commnet_item_content).contains("山区的孩子上网课方便多了。"));

        EditText et = a.findViewById(R.id.comment_et);
        // An empty field must be refused locally with a toast and no request.
        a.findViewById(R.id.comment_send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        // nanoTime makes the text unique, so the checks below cannot match a comment left by an
        // earlier run on the same backend.
        String text = "测试评论" + System.nanoTime();
        et.setText(text);
        a.findViewById(R.id.comment_send).performClick();
        // A logged-out send must open the login screen rather than post.
        JobViews.next(a, LoginActivity.class);

        // Setting the static id stands for a completed login, and the same text is sent again.
        MyApplication.USERID = TestBackend.newUser()[1];
        a.findViewById(R.id.comment_send).performClick();
        TestBackend.waitFor(() -> JobViews.texts(lv, R.id.commnet_item_content).contains(text));
        // The server's own comment list must contain the text, not just the screen.
        assertTrue(TestBackend.post("/v3/comment/list", "id", "1", "page", "1", "pageSize", "50").contains(text));
    }
}

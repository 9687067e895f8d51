/*
 * Exercises the user's comment list with a fresh user logged in. Comments are created straight on
 * the backend before the activity is built, and rows are compared with the list the backend holds
 * for that user. The first test switches edit mode on and off, deletes rows one at a time checking
 * the backend list each time, opens the remaining comment's article, and waits for the empty view.
 * The second creates three comments and passes the delete button, list path and content key to a
 * shared helper that fires two deletes at once.
 */
package com.fendelor.qthao;

import static com.fendelor.qthao.CollectionActivityTest.data;
import static com.fendelor.qthao.CollectionActivityTest.held;
import static com.fendelor.qthao.CollectionActivityTest.row;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendelor.qthao.activities.InfoDetailActivity;
import com.fendelor.qthao.activities.MineCommentActivity;
import com.fendelor.qthao.activities.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineCommentActivityTest {
    private String userId;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // Each test gets its own user, so its list holds only the comments it creates.
        userId = TestBackend.newUser()[1];
        MyApplication.USERID = userId;
    }

    @Test
    public void listsEditsDeletesAndOpens() throws Exception {
        TestBackend.post("/v3/comment/create", "id", "1", "userId", userId, "content", "评论甲");
        TestBackend.post("/v3/comment/create", "id", "4", "userId", userId, "content", "评论乙");
        // Held in backend order; rows 0 and 1 must show the same commentNowContent in that order.
        JSONArray both = held("/app/userCenter/comment/list", userId);
        MineCommentActivity a = Robolectric.buildActivity(MineCommentActivity.class).setup().get();
        final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_comment_pulltorefreshlistview)).getRefreshableView();
        final TextView edit = a.findViewById(R.id.tv_comment_edit);
        TestBackend.waitFor(() -> data(lv).getCount() == 2);
        for (int i = 0; i < 2; i++) {
            TextView content = row(lv, i).findViewById(R.id.tv_commentitem_content);
            assertEquals(both.getJSONObject(i).getString("commentNowContent"), content.getText().toString());
        }

        // Edit mode switches the label to 取消 and shows each row's left layout, which holds the
        // delete button.
        edit.performClick();
        assertEquals("取消", edit.getText().toString());
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.rl_commentitem_leftLayout).getVisibility());
        row(lv, 0).findViewById(R.id.img_commentitem_delete).performClick();
        // After row 0 is deleted, the single comment left on the backend must be the second one,
        // matched by id.
        TestBackend.waitFor(() -> data(lv).getCount() == 1);
        JSONArray left = held("/app/userCenter/comment/list", userId);
        assertEquals(1, left.length());
        assertEquals(both.getJSONObject(1).getString("id"), left.getJSONObject(0).getString("id"));

        // Edit is tapped off before the click. The remaining comment sits at ListView position 1
        // and must open its ctId as msg_id.
        edit.performClick();
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        Intent open = JobViews.next(a, InfoDetailActivity.class);
        assertEquals(left.getJSONObject(0).getString("ctId"), open.getStringExtra("msg_id"));

        // Edit on again. Deleting the last row brings up the no-data view and empties the backend
        // list.
        edit.performClick();
        row(lv, 0).findViewById(R.id.img_commentitem_delete).performClick();
        final View noData = a.findViewById(R.id.ll_no_data);
        TestBackend.waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, held("/app/userCenter/comment/list", userId).length());
    }

    @Test
    public void twoDeletesAtOnceRemoveTheirOwnRows() throws Exception {
        for (String text : new String[] {"评论甲", "评论乙", "评论丙"}) {
            TestBackend.post("/v3/comment/create", "id", "1", "userId", userId, "content", text);
        }
        MineCommentActivity a = Robolectric.buildActivity(MineCommentActivity.class).setup().get();
        final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_comment_pulltorefreshlistview)).getRefreshableView();
        TestBackend.waitFor(() -> data(lv).getCount() == 3);
        a.findViewById(R.id.tv_comment_edit).performClick();
        CollectionActivityTest.deleteTwoAtOnce(lv, R.id.img_commentitem_delete, "/app/userCenter/comment/list", userId,
                R.id.tv_commentitem_content, "commentNowContent");
    }
}

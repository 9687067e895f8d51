/*
 * Drives CollectionActivity against the test backend. Each test first makes a fresh user and saves
 * collections through HTTP, then launches the activity and checks its rows against the server's
 * list. One test covers viewing, edit mode, deleting, opening an item and the empty state. The
 * other taps two deletes in quick succession and checks that the row left matches what the server
 * kept. The helpers unwrap the pull-to-refresh adapter, map data positions to list rows and read
 * the server's current list.
 */
package com.fendelor.qthao;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendelor.qthao.activities.CollectionActivity;
import com.fendelor.qthao.activities.InfoDetailActivity;
import com.fendelor.qthao.activities.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {
    /**
     * Each test gets a new user, so collections from other tests never appear in the list.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        userId = TestBackend.newUser()[1];
        MyApplication.USERID = userId;
    }

    /**
     * The pull-to-refresh list wraps the data adapter in a HeaderViewListAdapter. Unwrapping it
     * lets counts ignore header rows.
     */
    static ListAdapter data(ListView lv) {
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /**
     * The position is shifted by one, matching the one list position that precedes the data rows.
     */
    static View row(ListView lv, int pos) {
        return JobViews.row(lv, pos + 1);
    }

    /**
     * This reads the server's list directly, giving the ground truth that rows and counts are
     * compared with.
     */
    static JSONArray held(String path, String userId) throws Exception {
        return new JSONObject(TestBackend.post(path, "userId", userId)).getJSONArray("resultData");
    }

    /**
     * Taps delete on rows 0 and 1 before either answer is handled, row 0's answer first; then the one
     * row left shows what the server kept (its textId text is the key's value).
     */
    static void deleteTwoAtOnce(ListView lv, int deleteId, String path, String userId, int textId, String key) throws Exception {
        View first = row(lv, 0).findViewById(deleteId), second = row(lv, 1).findViewById(deleteId);
        first.performClick();
        // The first delete is polled for up to 250 tries of 20 ms, about five seconds, until the
        // server's count drops from 3. The poll stops early once it does.
        for (int i = 0; i < 250 && held(path, userId).length() == 3; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        // Both button references were taken before any row changed, so the second click still
        // targets the row that was at position 1.
        second.performClick();
        // The test waits until the UI and the server each show one item. This rules out a state
        // where one side has lost the wrong entry.
        TestBackend.waitFor(() -> data(lv).getCount() == 1 && held(path, userId).length() == 1);
        assertEquals(held(path, userId).getJSONObject(0).getString(key), ((TextView) row(lv, 0).findViewById(textId)).getText().toString());
    }

    @Test
    public void twoDeletesAtOnceRemoveTheirOwnRows() throws Exception {
        // Three collections, so one remains after the two deletes.
        for (String id : new String[] {"4", "1", "2"}) {
            TestBackend.post("/app/operation/collect", "userId", userId, "id", id);
        }
        CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_collection_pulltorefreshlistview)).getRefreshableView();
        TestBackend.waitFor(() -> data(lv).getCount() == 3);
        // Entering edit mode is what makes the delete buttons clickable.
        a.findViewById(R.id.tv_collection_edit).performClick();
        deleteTwoAtOnce(lv, R.id.iv_img_delete, "/app/userCenter/collect/list", userId, R.id.tv_collectionitem_title, "title");
    }

    @Test
    public void listsEditsDeletesAndOpens() throws Exception {
        TestBackend.post("/app/operation/collect", "userId", userId, "id", "4");
        TestBackend.post("/app/operation/collect", "userId", userId, "id", "1");
        // A server snapshot fixes the expected row order before the activity loads.
        JSONArray both = held("/app/userCenter/collect/list", userId);
        CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_collection_pulltorefreshlistview)).getRefreshableView();
        final TextView edit = a.findViewById(R.id.tv_collection_edit);
        TestBackend.waitFor(() -> data(lv).getCount() == 2);
        for (int i = 0; i < 2; i++) {
            TextView title = row(lv, i).findViewById(R.id.tv_collectionitem_title);
            assertEquals(both.getJSONObject(i).getString("title"), title.getText().toString());
        }
        // Outside edit mode, the delete panel of each row is hidden.
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.rl_collectionitem_leftLayout).getVisibility());

        edit.performClick();
        assertEquals("取消", edit.getText().toString());
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.rl_collectionitem_leftLayout).getVisibility());
        row(lv, 0).findViewById(R.id.iv_img_delete).performClick();
        TestBackend.waitFor(() -> data(lv).getCount() == 1);
        JSONArray left = held("/app/userCenter/collect/list", userId);
        assertEquals(1, left.length());
        // Row 0 was deleted, so the server's remaining entry must be the one that was second.
        assertEquals(both.getJSONObject(1).getString("ctId"), left.getJSONObject(0).getString("ctId"));

        edit.performClick();
        assertEquals("编辑", edit.getText().toString());
        // Position 1 is the first data row after the header. Clicking it should open the detail
        // screen with that item's ctId.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        Intent open = JobViews.next(a, InfoDetailActivity.class);
        assertEquals(left.getJSONObject(0).getString("ctId"), open.getStringExtra("msg_id"));

        edit.performClick();
        // Deleting the last item must show the no-data view, hide the edit toggle and leave the
        // server list empty.
        row(lv, 0).findViewById(R.id.iv_img_delete).performClick();
        final View noData = a.findViewById(R.id.ll_no_data);
        TestBackend.waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, edit.getVisibility());
        assertEquals(0, held("/app/userCenter/collect/list", userId).length());
    }
}

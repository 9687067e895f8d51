/*
 * Exercises SearchActivity: searching from the keyboard's search action, member and article result
 * tabs, the recent-keyword list, and a member follow toggle that first requires login. setUp
 * builds a fresh, logged-out activity for each test. The helpers type and submit a keyword, then
 * find the results list inside the result container.
 */
package com.fendelor.qthao;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.fendelor.qthao.activities.LoginActivity;
import com.fendelor.qthao.activities.MyApplication;
import com.fendelor.qthao.activities.SearchActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private SearchActivity activity;
    private EditText edit;
    private View container;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        MyApplication.USERID = "";
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        edit = (EditText) activity.findViewById(R.id.edittext);
        container = activity.findViewById(R.id.container);
    }

    private void search(String keyword) {
        edit.setText(keyword);
        // Submits as the keyboard's search key would; the results load in the background.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private ListView results() {
        // The recent list also uses R.id.list, so the lookup is limited to container to get only
        // the results.
        return (ListView) container.findViewById(R.id.list);
    }

    private boolean twoResults() {
        // results() can be null before the first answer, hence the null check before counting
        // rows.
        return container.getVisibility() == View.VISIBLE && results() != null && results().getCount() == 2;
    }

    @Test
    public void searchesShowsMembersAndArticlesAndKeepsRecentKeywords() throws Exception {
        ListView recent = (ListView) activity.findViewById(R.id.list);
        // A keyword of only a space is refused like an empty one, and no results are shown.
        search(" ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, container.getVisibility());

        search("业"); // two members, one article each
        TestBackend.waitFor(this::twoResults);
        assertEquals(Arrays.asList("商业评论", "企业服务指南"), JobViews.texts(results(), R.id.name));
        activity.findViewById(R.id.article).performClick();
        // A condition that is always true makes waitFor idle the main looper exactly once.
        TestBackend.waitFor(() -> true);
        assertEquals(Arrays.asList("【商业评论】 视频：小微企业如何做好数字化转型", "【企业服务指南】 企业服务外包的利与弊"),
                JobViews.texts(results(), R.id.text));

        activity.findViewById(R.id.delete).performClick();
        // After delete is clicked, the recent list holds the keyword just searched.
        assertEquals(Arrays.asList("业"), JobViews.texts(recent, R.id.tv_item_name));
        // Tapping a recent row puts its keyword back in the edit field and searches again.
        JobViews.clickRow(recent, 0);
        assertEquals("业", edit.getText().toString());
        TestBackend.waitFor(this::twoResults);

        activity.findViewById(R.id.qthao).performClick();
        search("无此关键字");
        TestBackend.waitFor(() -> activity.getString(R.string.no_member).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, results().getCount());
        activity.findViewById(R.id.delete).performClick();
        // The newest keyword comes first, and "业", searched twice, appears only once.
        assertEquals(Arrays.asList("无此关键字", "业"), JobViews.texts(recent, R.id.tv_item_name));
        activity.findViewById(R.id.clear).performClick();
        activity.findViewById(R.id.delete).performClick();
        assertEquals(Arrays.asList(), JobViews.texts(recent, R.id.tv_item_name));
    }

    @Test
    public void memberFollowToggleNeedsLoginThenFollowsAndUnfollows() throws Exception {
        search("业");
        TestBackend.waitFor(this::twoResults);
        // While logged out, the follow icon opens LoginActivity instead of following.
        JobViews.row(results(), 0).findViewById(R.id.image1).performClick();
        JobViews.next(activity, LoginActivity.class);
        String userId = TestBackend.newUser()[1];
        // Sets USERID directly to a new account, so the follow goes through without the login
        // screen.
        MyApplication.USERID = userId;
        JobViews.row(results(), 0).findViewById(R.id.image1).performClick();
        TestBackend.waitFor(() -> TestBackend.post("/app/member/sub/list", "userId", userId).contains("商业评论"));
        JobViews.row(results(), 0).findViewById(R.id.image1).performClick();
        // A second click on the same icon unfollows, and the member leaves the subscription list.
        TestBackend.waitFor(() -> !TestBackend.post("/app/member/sub/list", "userId", userId).contains("商业评论"));
    }
}

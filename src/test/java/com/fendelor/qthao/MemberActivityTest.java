/*
 * Checks the page of member 102: its header texts, its two article rows, following that needs a
 * login and moves the follower count both ways, and opening an article row as a type-2 detail for
 * id 20. followers reads subCount straight from the backend so the screen can be compared with it.
 * likeOnDetailThenIcon toggles the like on video 20's detail screen, then opens a new member page
 * whose row icon must show the same state.
 */
package com.fendelor.qthao;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendelor.qthao.activities.InfoDetailActivity;
import com.fendelor.qthao.activities.LoginActivity;
import com.fendelor.qthao.activities.MemberActivity;
import com.fendelor.qthao.activities.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {
    /**
     * Each open() replaces it with a new activity, and text() reads from the latest one.
     */
    private MemberActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        MyApplication.USERID = "";
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int followers() throws Exception {
        return new JSONObject(TestBackend.post("/app/member/detail", "memberId", "102")).getJSONObject("resultData").getInt("subCount");
    }

    /** Opens member 102's page and waits for its head and its two articles. */
    private ListView open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberActivity.class).putExtra("memberId", "102");
        activity = Robolectric.buildActivity(MemberActivity.class, intent).setup().get();
        ListView lv = ((PullToRefreshListView) activity.findViewById(R.id.member_lv_to_refresh)).getRefreshableView();
        // Four rows means header, two articles and footer. A non-empty name shows the header data
        // has arrived.
        TestBackend.waitFor(() -> text(R.id.tv_name).length() > 0 && lv.getCount() == 4);
        return lv;
    }

    /** Likes or unlikes video 20 on its detail screen, then answers its like icon on the member page. */
    private int likeOnDetailThenIcon() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class).putExtra("msg_type", 2).putExtra("msg_id", "20");
        InfoDetailActivity d = Robolectric.buildActivity(InfoDetailActivity.class, start).setup().get();
        TestBackend.waitFor(() -> ((TextView) d.findViewById(R.id.tv_name)).getText().length() > 0);
        ImageView like = d.findViewById(R.id.info_comment_isAttitude);
        int before = InfoDetailActivityTest.icon(like);
        like.performClick();
        TestBackend.waitFor(() -> InfoDetailActivityTest.icon(like) != before);
        // Row 2 is the second article, video 20. open() builds a new member page, so the icon
        // reflects the backend after the like.
        return InfoDetailActivityTest.icon((ImageView) JobViews.row(open(), 2).findViewById(R.id.home_new_pager_tag_praise));
    }

    @Test
    public void showsHeadAndArticlesFollowsAfterLoginAndOpensArticles() throws Exception {
        ListView lv = open();
        // Read after the page loads, so the expected "粉丝 N" does not depend on follows left by
        // earlier tests.
        int before = followers();
        assertEquals("数码生活家", text(R.id.tv_name));
        assertEquals("手机、平板与摄影，让数码产品更好用", text(R.id.member_head_description));
        assertEquals("文章 2", text(R.id.member_head_total));
        assertEquals("粉丝 " + before, text(R.id.member_head_sub_num));
        assertEquals(Arrays.asList("手机摄影入门：四张图看懂构图", "视频：新款平板电脑上手体验"), JobViews.texts(lv, R.id.member_member_name));

        // With no user, the first tap only opens login. After a fresh user id is set, one tap
        // follows, raising the count by one, and the next unfollows, bringing it back to before.
        // Both the screen and the backend are checked.
        activity.findViewById(R.id.member_head_isAnaSub_iv).performClick();
        JobViews.next(activity, LoginActivity.class);
        MyApplication.USERID = TestBackend.newUser()[1];
        activity.findViewById(R.id.member_head_isAnaSub_iv).performClick();
        TestBackend.waitFor(() -> text(R.id.member_head_sub_num).equals("粉丝 " + (before + 1)));
        assertEquals(before + 1, followers());
        activity.findViewById(R.id.member_head_isAnaSub_iv).performClick();
        TestBackend.waitFor(() -> followers() == before && text(R.id.member_head_sub_num).equals("粉丝 " + before));

        JobViews.clickRow(lv, 2);
        Intent video = JobViews.next(activity, InfoDetailActivity.class);
        assertEquals(2, video.getIntExtra("msg_type", 0));
        assertEquals("20", video.getStringExtra("msg_id"));

        // likes are kept per device: the member page shows this device's
        assertEquals(R.drawable.praised, likeOnDetailThenIcon());
        // The second call turns the like off again, so the row shows the plain praise icon.
        assertEquals(R.drawable.praise, likeOnDetailThenIcon());
    }
}

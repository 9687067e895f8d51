/*
 * Drives the home screen of MainActivity against TestBackend with no user logged in. setUp builds
 * the activity, finds the view pager and the group that holds one view per tab, and waits for six
 * tabs and at least three filled list pages. The tests find the page that shows a known title
 * through pageWith, tap rows and buttons, and read the next started Intent to see what each tap
 * opens. One test makes the backend requests fail, and another sends pull gestures to check
 * paging.
 */
package com.fendelor.qthao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fendelor.qthao.activities.ImageShowActivity;
import com.fendelor.qthao.activities.InfoDetailActivity;
import com.fendelor.qthao.activities.MainActivity;
import com.fendelor.qthao.activities.MemberActivity;
import com.fendelor.qthao.activities.MyApplication;
import com.fendelor.qthao.activities.SearchActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * These titles are only used to locate pages. A1 heads the all-categories list, A4 selects
     * that list through pageWith, and A11 appears only once the 文化 page has loaded.
     */
    private static final String A1 = "5G网络覆盖再扩大，偏远山区也能高速上网";
    private static final String A4 = "央行公布最新数据，居民存款持续增长";
    private static final String A11 = "高考志愿填报的三个误区";
    private MainActivity activity;
    private ViewPager vp;
    private ViewGroup tabs;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // USERID is static and outlives each test, so resetting it here starts every test logged
        // out.
        MyApplication.USERID = "";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        vp = (ViewPager) activity.findViewById(R.id.home_view_pager);
        // Child 0 of the indicator holds the tab views, and tab i is its child i.
        tabs = (ViewGroup) ((ScrollIndicatorView) activity.findViewById(R.id.home_scroll_indicator_view)).getChildAt(0);
        // Building the activity returns before the backend answers, so nothing is checked until
        // the tabs and three pages with rows exist.
        TestBackend.waitFor(() -> tabs.getChildCount() == 6 && loaded());
    }

    /** Three pages built, each with rows besides header and footer. */
    private boolean loaded() {
        List<PullToRefreshListView> lists = JobViews.all(vp, PullToRefreshListView.class);
        // A page the pager has not built yet has no list, which is why at least three lists are
        // required.
        return lists.size() >= 3 && lists.stream().allMatch(p -> p.getRefreshableView().getCount() > 2);
    }

    /**
     * Returns the first page in view order whose titles include the given title, or null when no
     * built page shows it.
     */
    private PullToRefreshListView pageWith(String title) {
        return JobViews.all(vp, PullToRefreshListView.class).stream().filter(p ->
                JobViews.texts(p.getRefreshableView(), R.id.home_news_title_tv).contains(title)).findFirst().orElse(null);
    }

    @Test
    public void tabsAndNewsFromServerOpenDetailPicturesMemberAndSearch() throws Exception {
        for (int i = 0; i < 6; i++) {
            assertEquals("全部 科技 财经 房产 文化 生活".split(" ")[i], ((TextView) tabs.getChildAt(i)).getText());
        }
        // "全部": all categories, newest first (A4 is 财经)
        ListView lv = pageWith(A4).getRefreshableView();
        assertEquals(Arrays.asList(A1, "手机摄影入门：四张图看懂构图"), JobViews.texts(lv, R.id.home_news_title_tv).subList(0, 2));
        // Position 0 is the list header, so position 1 is A1, which opens as a type-1 detail with
        // msg_id "1".
        JobViews.clickRow(lv, 1);
        Intent detail = JobViews.next(activity, InfoDetailActivity.class);
        assertEquals(1, detail.getIntExtra("msg_type", 0));
        assertEquals("1", detail.getStringExtra("msg_id"));
        // Position 2 is the picture article: it opens ImageShowActivity rather than the detail
        // screen, and its enter_member view opens member 102.
        JobViews.clickRow(lv, 2);
        assertEquals("2", JobViews.next(activity, ImageShowActivity.class).getStringExtra("id"));
        JobViews.row(lv, 2).findViewById(R.id.enter_member).performClick();
        assertEquals("102", JobViews.next(activity, MemberActivity.class).getStringExtra("memberId"));
        activity.findViewById(R.id.home_search).performClick();
        JobViews.next(activity, SearchActivity.class);

        // 文化 (id 5) is not built yet: its tap brings its own titles
        assertNull(pageWith(A11));
        // Child 4 is the 文化 tab. Tapping it moves the pager to item 4 and builds the page, and the
        // page's titles arrive afterwards.
        tabs.getChildAt(4).performClick();
        assertEquals(4, vp.getCurrentItem());
        TestBackend.waitFor(this::loaded);
        assertEquals(Arrays.asList(A11, "视频：非遗剪纸艺术走进校园", "图集：博物馆里的国宝"),
                JobViews.texts(pageWith(A11).getRefreshableView(), R.id.home_news_title_tv));
    }

    @Test
    public void tabListFailureIsShown() throws Exception {
        // With backend requests failing, a freshly built MainActivity must end with the
        // send_data_fail toast. activity is used here only to resolve the string.
        TestBackend.failRequests(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        TestBackend.waitFor(() -> activity.getString(R.string.send_data_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Selects row `to` so the list sits at the end being pulled. It then idles the main looper for
     * 1.1 s, which gives the mode time to return to BOTH after the last refresh, and then drags.
     */
    private void pull(PullToRefreshListView p, int to, float dy) {
        p.getRefreshableView().setSelection(to);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        JobViews.pull(p, dy);
    }

    /** 24 articles: pull up adds 10, then 4, then none; pull down starts again. */
    @Test
    public void pullUpAppendsPagesUntilNoMoreAndPullDownRestarts() throws Exception {
        PullToRefreshListView p = pageWith(A4);
        ListView lv = p.getRefreshableView();
        // There are 12 rows at the start: 10 articles plus header and footer. One pull up gives 22
        // rows and a second gives 26, which is 24 articles, and the 11th article (index 10) is
        // A11.
        pull(p, 10, -600);
        TestBackend.waitFor(() -> lv.getCount() == 22);
        pull(p, 20, -600);
        TestBackend.waitFor(() -> lv.getCount() == 26);
        List<String> titles = JobViews.texts(lv, R.id.home_news_title_tv);
        assertEquals(Arrays.asList(A1, A11), Arrays.asList(titles.get(0), titles.get(10)));
        pull(p, 24, -600);
        // A third pull up brings nothing more: only the get_no_more_data toast appears and the row
        // count stays at 26.
        TestBackend.waitFor(() -> activity.getString(R.string.get_no_more_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(26, lv.getCount());
        // A positive dy drags down from the top. During the refresh the mode narrows to
        // PULL_FROM_START, the list starts again at 12 rows with A1 first, and after 1.1 s the
        // mode is BOTH again.
        pull(p, 0, 600);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, p.getMode());
        TestBackend.waitFor(() -> lv.getCount() == 12);
        assertEquals(A1, JobViews.texts(lv, R.id.home_news_title_tv).get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(PullToRefreshBase.Mode.BOTH, p.getMode());
    }
}

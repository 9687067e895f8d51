/*
 * Starts MainActivity with no user and checks the four bottom tabs, with home checked and
 * HomeFragment in the container, and that the first back press only shows the press-again toast.
 * As a new user it then visits the other three tabs and follows member 101 on the backend. It
 * returns home, waits for the tabs and news to load again, and checks that the 关注 list now shows
 * exactly that member.
 */
package com.fendelor.qthao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fendelor.qthao.activities.MainActivity;
import com.fendelor.qthao.activities.MyApplication;
import com.fendelor.qthao.fragment.HomeFragment;
import com.fendelor.qthao.utils.SPUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        MyApplication.USERID = "";
    }

    @Test
    public void startsWithFourTabsOnHomeAndFirstBackOnlyWarns() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup rg = (RadioGroup) activity.findViewById(R.id.main_rg);
        assertEquals(4, rg.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals("首页 关注 发现 我的".split(" ")[i], ((RadioButton) rg.getChildAt(i)).getText().toString());
        }
        assertEquals(R.id.main_home_rb, rg.getCheckedRadioButtonId());
        // Waits on a condition that already holds, as a pause before the fragment is looked up.
        TestBackend.waitFor(() -> true);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_fl_container) instanceof HomeFragment);

        // onKeyDown is called directly. The first back press must warn and leave the activity
        // open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.app_backagain_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // 首页 → 关注 → 发现 → 我的 → 首页 brings the tabs and news back; a member followed in between shows on 关注
        String[] u = TestBackend.newUser();
        String userId = u[1];
        MyApplication.USERID = userId;
        // Sets both the user id and the stored phone, as a login would.
        SPUtils.put(activity, "phone", u[0]);
        for (int id : new int[] {R.id.main_negative_rb, R.id.main_maps_rb, R.id.main_mine_rb}) {
            activity.findViewById(id).performClick();
            TestBackend.waitFor(() -> true);
        }
        // The follow is sent straight to the backend while 我的 is showing, so 关注 can only show it
        // by loading again when reopened.
        TestBackend.post("/app/operation/sub", "memberId", "101", "userId", userId);
        activity.findViewById(R.id.main_home_rb).performClick();
        TestBackend.waitFor(() -> true);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.home_scroll_indicator_view)).getChildAt(0);
        // Home is rebuilt after the other tabs, so the wait lasts until six tabs exist and some
        // page has rows beyond header and footer.
        TestBackend.waitFor(() -> tabs.getChildCount() == 6 && JobViews.all(activity.findViewById(R.id.home_view_pager),
                PullToRefreshListView.class).stream().anyMatch(p -> p.getRefreshableView().getCount() > 2));
        activity.findViewById(R.id.main_negative_rb).performClick();
        TestBackend.waitFor(() -> JobViews.texts(activity.findViewById(R.id.list), R.id.name).equals(Arrays.asList("科技前沿观察")));
    }
}

/*
 * Checks the followed-members tab of MainActivity. A fresh user follows two members through the
 * backend, and the tab shows each one with its latest article title. Tapping a row opens that
 * member, and the header image switches to the find tab. Row order is not assumed, so names and
 * titles are matched through the index of one known name.
 */
package com.fendelor.qthao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.RadioGroup;

import com.fendelor.qthao.activities.MainActivity;
import com.fendelor.qthao.activities.MemberActivity;
import com.fendelor.qthao.activities.MyApplication;
import com.fendelor.qthao.fragment.Find1Fragment;
import com.fendelor.qthao.utils.SPUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConcernFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // The static id stays empty, and the user is supplied only through the stored preference
        // below.
        MyApplication.USERID = "";
    }

    @Test
    public void listsFollowedMembersWithLatestTitleOpensMemberAndGoesToFind() throws Exception {
        String userId = TestBackend.newUser()[1];
        // These two follows are the only ones this user has, so the list must show exactly two
        // rows.
        TestBackend.post("/app/operation/sub", "memberId", "101", "userId", userId);
        TestBackend.post("/app/operation/sub", "memberId", "103", "userId", userId);
        // The id is stored under the "userId" preference key before MainActivity is built, while
        // MyApplication.USERID stays empty.
        SPUtils.put(RuntimeEnvironment.getApplication(), "userId", userId);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_negative_rb).performClick();
        // The wait covers both the tab's views and the two loaded rows.
        TestBackend.waitFor(() -> activity.findViewById(R.id.image1) != null
                && ((ListView) activity.findViewById(R.id.list)).getCount() == 2);
        ListView list = (ListView) activity.findViewById(R.id.list);
        List<String> names = JobViews.texts(list, R.id.name);
        // With i as the index of one name, 1 - i is the other row. For example, i = 1 puts the
        // other name at 0.
        int i = names.indexOf("科技前沿观察");
        assertEquals("财经每日谈", names.get(1 - i));
        List<String> titles = JobViews.texts(list, R.id.desc);
        assertEquals("5G网络覆盖再扩大，偏远山区也能高速上网", titles.get(i));
        assertEquals("央行公布最新数据，居民存款持续增长", titles.get(1 - i));

        JobViews.clickRow(list, i);
        // The tapped row is the one named for member 101, so its id must arrive in the intent.
        assertEquals("101", JobViews.next(activity, MemberActivity.class).getStringExtra("memberId"));

        activity.findViewById(R.id.image1).performClick();
        TestBackend.waitFor(() -> true);
        // The header tap must check the find radio button and place Find1Fragment in the main
        // container.
        assertEquals(R.id.main_maps_rb, ((RadioGroup) activity.findViewById(R.id.main_rg)).getCheckedRadioButtonId());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_fl_container) instanceof Find1Fragment);
    }
}

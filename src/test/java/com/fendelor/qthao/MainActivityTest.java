package com.fendelor.qthao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fendelor.qthao.activities.MainActivity;
import com.fendelor.qthao.activities.MyApplication;
import com.fendelor.qthao.fragment.HomeFragment;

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
        TestBackend.waitFor(() -> true);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_fl_container) instanceof HomeFragment);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.app_backagain_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}

package com.fendelor.qthao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fendelor.qthao.activities.AboutUsActivity;
import com.fendelor.qthao.activities.CollectionActivity;
import com.fendelor.qthao.activities.LoginActivity;
import com.fendelor.qthao.activities.MainActivity;
import com.fendelor.qthao.activities.MineCommentActivity;
import com.fendelor.qthao.activities.MyApplication;
import com.fendelor.qthao.activities.OpinionBackActivity;
import com.fendelor.qthao.activities.SettingCenterActivity;
import com.fendelor.qthao.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        MyApplication.USERID = "";
    }

    @Test
    public void loginEntriesAndLogout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "userId", "");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        a.findViewById(R.id.main_mine_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView login = a.findViewById(R.id.mine_tv_login);
        assertEquals("立即登录", login.getText().toString());
        a.findViewById(R.id.ll_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        SPUtils.put(app, "phone", "13800138001");
        SPUtils.put(app, "userId", "1");
        SPUtils.put(app, "nickname", "钱小塘");
        MyApplication.USERID = "1";
        c.pause().resume();
        assertEquals("钱小塘", login.getText().toString());
        int[] rows = {R.id.mine_mine_comment, R.id.mine_mine_collect, R.id.mine_mine_exit};
        for (int id : rows) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
        int[] ids = {R.id.mine_mine_comment, R.id.mine_mine_collect, R.id.mine_mine_opinion, R.id.mine_mine_setting, R.id.mine_mine_about_us};
        Class<?>[] screens = {MineCommentActivity.class, CollectionActivity.class, OpinionBackActivity.class,
                SettingCenterActivity.class, AboutUsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }

        a.findViewById(R.id.mine_mine_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bt_sure).performClick();
        assertEquals("", MyApplication.USERID);
        assertEquals("", SPUtils.getString(app, "userId"));
        assertEquals("立即登录", login.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.mine_mine_exit).getVisibility());
    }
}

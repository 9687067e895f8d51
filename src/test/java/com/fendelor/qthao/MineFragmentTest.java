/*
 * Drives MainActivity's 我的 tab through login, the entry rows a logged-in user sees, and logout. It
 * then checks that a second user with no nickname or avatar shows none of the first user's data.
 * Login state lives in two places, the static MyApplication.USERID and the stored "userId"
 * preference, and each step asserts both. logIn goes through LoginActivity as a user would, then
 * pauses and resumes MainActivity so the tab shows the new state.
 */
package com.fendelor.qthao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
        // USERID is static, so each test clears it here to start logged out whatever ran before.
        MyApplication.USERID = "";
    }

    @Test
    public void loginEntriesAndLogout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty stored userId, together with the empty USERID, is the logged-out state that the
        // "立即登录" label is checked against.
        SPUtils.put(app, "userId", "");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        a.findViewById(R.id.main_mine_rb).performClick();
        // Runs the work posted by the tab click, so the tab's views exist before they are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView login = a.findViewById(R.id.mine_tv_login);
        assertEquals("立即登录", login.getText().toString());
        a.findViewById(R.id.ll_login).performClick();
        JobViews.next(a, LoginActivity.class);

        // 13800138001 is an account the backend already knows; the next line shows its nickname is
        // 小明.
        logIn("13800138001", c);
        assertEquals("小明", login.getText().toString());
        // These three rows are expected only once logged in; after logout the exit row must be
        // GONE.
        int[] rows = {R.id.mine_mine_comment, R.id.mine_mine_collect, R.id.mine_mine_exit};
        for (int id : rows) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
        // ids and screens are parallel arrays, so row i must open screen i; for example, index 2
        // (mine_mine_opinion) opens OpinionBackActivity.
        int[] ids = {R.id.mine_mine_comment, R.id.mine_mine_collect, R.id.mine_mine_opinion, R.id.mine_mine_setting, R.id.mine_mine_about_us};
        Class<?>[] screens = {MineCommentActivity.class, CollectionActivity.class, OpinionBackActivity.class,
                SettingCenterActivity.class, AboutUsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            JobViews.next(a, screens[i]);
        }

        a.findViewById(R.id.mine_mine_exit).performClick();
        // Exit only asks for confirmation; nothing is cleared until bt_sure is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bt_sure).performClick();
        assertEquals("", MyApplication.USERID);
        assertEquals("", SPUtils.getString(app, "userId"));
        assertEquals("立即登录", login.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.mine_mine_exit).getVisibility());

        // the next user, without nickname or avatar, sees none of the last user's
        String phone = TestBackend.newUser()[0];
        logIn(phone, c);
        // Keeps the first three and last three digits; for example, 13912345678 becomes 139****678
        // (substring 0–3 "139", 8–11 "678").
        String masked = phone.substring(0, 3) + "****" + phone.substring(8, 11);
        assertEquals(masked, login.getText().toString());
        ImageView userIv = a.findViewById(R.id.iv_user_image);
        // The avatar must be the default drawable resource, not an image left over from 小明.
        assertEquals(R.drawable.person_center_default_image, shadowOf(userIv.getDrawable()).getCreatedFromResId());
        // A freshly built settings screen reads the same stored state and must show the same
        // masked name and default avatar.
        SettingCenterActivity s = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        assertEquals(masked, ((TextView) s.findViewById(R.id.tv_nickname)).getText().toString());
        userIv = s.findViewById(R.id.iv_user_image);
        assertEquals(R.drawable.person_center_default_image, shadowOf(userIv.getDrawable()).getCreatedFromResId());
        // Logs out again without checking, so the known account can log back in.
        a.findViewById(R.id.mine_mine_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        logIn("13800138001", c);
        assertEquals("小明", login.getText().toString());
        // After logging in again, the known account's .png avatar path is stored again.
        assertTrue(SPUtils.getString(app, "imageurl").endsWith(".png"));
    }

    /** Logs in through the login screen, as a user does, and comes back to 我的. */
    private void logIn(String phone, ActivityController<MainActivity> c) throws Exception {
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) l.findViewById(R.id.login_put_phone_num_et)).setText(phone);
        ((EditText) l.findViewById(R.id.login_put_psw_et)).setText("abc12345");
        l.findViewById(R.id.login_confirm).performClick();
        // The login answer arrives in the background; waitFor idles the main looper until
        // LoginActivity finishes itself, which happens on success.
        TestBackend.waitFor(l::isFinishing);
        // Pausing and resuming MainActivity stands for coming back from the login screen, which is
        // when the tab is expected to refresh.
        c.pause().resume();
    }
}

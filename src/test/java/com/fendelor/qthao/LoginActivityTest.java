/*
 * Logs in through LoginActivity as a fresh backend user whose nickname is set first. An empty
 * phone is rejected at once with a toast. A wrong password gets its toast only after the backend
 * answers and leaves USERID empty. The right password finishes the activity and stores the user
 * id, phone and nickname, and the stored password differs from the typed text.
 */
package com.fendelor.qthao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.fendelor.qthao.activities.LoginActivity;
import com.fendelor.qthao.activities.MyApplication;
import com.fendelor.qthao.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        MyApplication.USERID = "";
    }

    @Test
    public void logsInAndStoresTheUser() throws Exception {
        // u[0] is the phone number used to log in, and u[1] is the user id; abc12345 is the
        // password this account accepts.
        String[] u = TestBackend.newUser();
        TestBackend.post("/app/appUser/updateUser", "userId", u[1], "type", "2", "nickName", "登录者");
        final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = a.findViewById(R.id.login_put_phone_num_et);
        EditText pw = a.findViewById(R.id.login_put_psw_et);
        View confirm = a.findViewById(R.id.login_confirm);
        phone.setText("");
        pw.setText("abc12345");
        confirm.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        phone.setText(u[0]);
        pw.setText("abc99999");
        // Clearing the toasts lets the null check show that no toast appears before the backend
        // replies.
        ShadowToast.reset();
        confirm.performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", MyApplication.USERID);

        pw.setText("abc12345");
        confirm.performClick();
        // Finishing the activity is the sign of a successful login; the stored values are checked
        // after it.
        TestBackend.waitFor(a::isFinishing);
        Context c = RuntimeEnvironment.getApplication();
        assertEquals(u[1], MyApplication.USERID);
        assertEquals(u[1], SPUtils.getString(c, "userId"));
        assertEquals(u[0], SPUtils.getString(c, "phone"));
        assertEquals("登录者", SPUtils.getString(c, "nickname"));
        // Only asserts that the typed password is not stored as typed; what is stored instead is
        // not checked.
        assertNotEquals("abc12345", SPUtils.getString(c, "password"));
    }
}

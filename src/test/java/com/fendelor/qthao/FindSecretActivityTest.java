/*
 * Runs the forgotten-password flow end to end. FindSecretActivity rejects a malformed number,
 * accepts a registered one and then finishes, handing the phone number to ResetSecretActivity.
 * That screen refuses an empty code and requests an SMS code, which the test reads from the
 * backend. It then sets a new password, and the test confirms the server accepts it for login.
 */
package com.fendelor.qthao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fendelor.qthao.activities.FindSecretActivity;
import com.fendelor.qthao.activities.ResetSecretActivity;
import com.fendelor.qthao.utils.SPUtils;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindSecretActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @Test
    public void resetsThePassword() throws Exception {
        // newUser returns the phone number at index 0.
        String[] u = TestBackend.newUser();
        final FindSecretActivity f = Robolectric.buildActivity(FindSecretActivity.class).setup().get();
        EditText phone = f.findViewById(R.id.find_put_phone_num);
        // Ten digits fail the phone check, so a toast appears without any request.
        phone.setText("1380013800");
        f.findViewById(R.id.find_next).performClick();
        assertEquals("号码错误", ShadowToast.getTextOfLatestToast());
        phone.setText(u[0]);
        f.findViewById(R.id.find_next).performClick();
        // Each poll advances the main looper by 100 ms, so delayed main-thread work runs before
        // finishing is checked.
        TestBackend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return f.isFinishing();
        });
        // The phone number must be carried to the reset screen.
        Intent next = JobViews.next(f, ResetSecretActivity.class);
        assertEquals(u[0], next.getStringExtra("phone"));

        ResetSecretActivity r = Robolectric.buildActivity(ResetSecretActivity.class, next).setup().get();
        r.findViewById(R.id.reset_confirm).performClick();
        // Confirming before entering a code must be refused with a toast.
        assertEquals("验证码为空", ShadowToast.getTextOfLatestToast());
        r.findViewById(R.id.reset_ver_code).performClick();
        // The SMS code is only available after the request succeeds, so the toast is awaited
        // first.
        TestBackend.waitFor(() -> "验证码获取成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) r.findViewById(R.id.reset_get_ver_code)).setText(TestBackend.smsCode(u[0]));
        ((EditText) r.findViewById(R.id.reset_put_psw)).setText("newpass1");
        r.findViewById(R.id.reset_confirm).performClick();
        TestBackend.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // A direct login with the new password must succeed with status 200.
        String login = TestBackend.post("/app/appUser/login", "username", u[0], "password", "newpass1");
        assertEquals(200, new JSONObject(login).getInt("status"));
        // The app must not keep the new password as plain text in its preferences.
        assertNotEquals("newpass1", SPUtils.getString(r, "password"));
    }
}

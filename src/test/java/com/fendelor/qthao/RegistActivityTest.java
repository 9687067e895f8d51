/*
 * Walks registration end to end: a phone format check, the refusal for an already registered
 * phone, a failed SMS request, the 60-second countdown, and registering with the code the backend
 * logged. The test finishes by logging in with the new password and checking that the stored
 * password is not the plain text.
 */
package com.fendelor.qthao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendelor.qthao.activities.LoginActivity;
import com.fendelor.qthao.activities.RegistActivity;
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
public class RegistActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    /** A registered phone (502) or a request lost to the network resets the countdown, so the button works again. */
    @Test
    public void registersWithTheSmsCode() throws Exception {
        // Builds an 11-digit phone from the clock, so each run is likely unregistered; for
        // example, nanoTime 123456789012345 gives 123456789012, then 56789012 after the modulo, so
        // the phone is 13756789012.
        String phone = String.format("137%08d", System.nanoTime() / 1000 % 100000000);
        RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
        EditText phoneEt = a.findViewById(R.id.regist_put_phone_num_et);
        final TextView label = a.findViewById(R.id.regist_time);
        View getCode = a.findViewById(R.id.regist_get_ver_code);
        // "12345" fails the format check before any request is sent.
        phoneEt.setText("12345");
        getCode.performClick();
        assertEquals("号码有误", ShadowToast.getTextOfLatestToast());

        phoneEt.setText("13800138001");
        getCode.performClick();
        // The code button is disabled as soon as it is clicked, before any answer arrives.
        assertFalse(label.isEnabled());
        TestBackend.waitFor(label::isEnabled);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // After the refusal, the label is back to its idle text and enabled.
        assertEquals("获取验证码", label.getText().toString());

        phoneEt.setText(phone);
        TestBackend.failRequests(true); // network down: the failed request resets the button too
        getCode.performClick();
        TestBackend.waitFor(label::isEnabled);
        TestBackend.failRequests(false);
        assertEquals("验证码获取失败", ShadowToast.getTextOfLatestToast());
        getCode.performClick();
        // A successful send starts the countdown at 60秒.
        TestBackend.waitFor(() -> "60秒".equals(label.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One simulated second on the main looper takes the countdown down by one.
        assertEquals("59秒", label.getText().toString());

        ((EditText) a.findViewById(R.id.regist_put_ver_code)).setText(TestBackend.smsCode(phone));
        ((EditText) a.findViewById(R.id.regist_put_psw_et)).setText("abc12345");
        a.findViewById(R.id.regist).performClick();
        TestBackend.waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        // The switch to LoginActivity is expected within one simulated second after the success
        // toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JobViews.next(a, LoginActivity.class);
        // Logging in directly against the backend proves the account was created with this
        // password.
        String login = TestBackend.post("/app/appUser/login", "username", phone, "password", "abc12345");
        assertEquals(200, new JSONObject(login).getInt("status"));
        // Whatever the app stores under "password", it is not the plain text.
        assertNotEquals("abc12345", SPUtils.getString(a, "password"));
    }
}

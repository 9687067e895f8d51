/*
 * Tests the settings screens for nickname, password and avatar, each against a new account. setUp
 * creates that account, logs it in through USERID and the stored userId, and stores the nickname
 * 旧昵称 locally only. open checks that the settings screen shows the stored nickname, clicks a row,
 * and builds the target activity from the Intent that row started. user reads the server's record,
 * so each change is checked on the server as well as locally.
 */
package com.fendelor.qthao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.fendelor.qthao.activities.ChangeImageActivity;
import com.fendelor.qthao.activities.ChangeNicknameActivity;
import com.fendelor.qthao.activities.ChangePwdActivity;
import com.fendelor.qthao.activities.MyApplication;
import com.fendelor.qthao.activities.SettingCenterActivity;
import com.fendelor.qthao.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * {phone, userId} as returned by TestBackend.newUser.
     */
    private String[] u;
    private Context c;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        u = TestBackend.newUser();
        c = RuntimeEnvironment.getApplication();
        MyApplication.USERID = u[1];
        SPUtils.put(c, "userId", u[1]);
        SPUtils.put(c, "nickname", "旧昵称");
    }

    /** Settings shows the stored nickname; its row opens the screen, built from the Intent it starts. */
    private <T extends Activity> T open(int rowId, Class<T> cls) {
        SettingCenterActivity s = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        assertEquals("旧昵称", ((TextView) s.findViewById(R.id.tv_nickname)).getText().toString());
        s.findViewById(rowId).performClick();
        Intent next = JobViews.next(s, cls);
        // The target is built from the started Intent, so any extras the settings screen puts in
        // it reach it.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private JSONObject user() throws Exception {
        // The "data" object of getUserByUserid is the server's current view of this account.
        return new JSONObject(TestBackend.post("/app/appUser/getUserByUserid", "userId", u[1])).getJSONObject("data");
    }

    @Test
    public void changesTheNickname() throws Exception {
        ChangeNicknameActivity a = open(R.id.ll_change_nickname, ChangeNicknameActivity.class);
        a.findViewById(R.id.change_name_keep).performClick();
        // An empty nickname is refused before any request is sent.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.change_name_et)).setText("新昵称");
        MyApplication.USERID = "-1"; // an account the server no longer has: the refusal is told
        a.findViewById(R.id.change_name_keep).performClick();
        TestBackend.waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        // A refused change leaves the stored nickname unchanged.
        assertEquals("旧昵称", SPUtils.getString(c, "nickname"));
        MyApplication.USERID = u[1];
        a.findViewById(R.id.change_name_keep).performClick();
        TestBackend.waitFor(() -> "新昵称".equals(SPUtils.getString(c, "nickname")));
        // The server stores the nickname under nickName.
        assertEquals("新昵称", user().getString("nickName"));
    }

    @Test
    public void changesThePassword() throws Exception {
        ChangePwdActivity a = open(R.id.ll_change_pwd, ChangePwdActivity.class);
        a.findViewById(R.id.change_psw_keep).performClick();
        // The old password is checked first, before the new one.
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.change_psw_old)).setText("abc12345");
        EditText pwNew = a.findViewById(R.id.change_psw_new);
        pwNew.setText("abc");
        a.findViewById(R.id.change_psw_keep).performClick();
        // "abc" fails the rule of 6 to 16 letters or digits.
        assertEquals("新密码应为6-16位字母或数字", ShadowToast.getTextOfLatestToast());
        pwNew.setText("newpass2");
        a.findViewById(R.id.change_psw_keep).performClick();
        TestBackend.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Logging in with the new password proves the server changed it.
        String login = TestBackend.post("/app/appUser/login", "username", u[0], "password", "newpass2");
        assertEquals(200, new JSONObject(login).getInt("status"));
        // Whatever the app stores under "password", it is not the new password in plain text.
        assertNotEquals("newpass2", SPUtils.getString(c, "password"));
    }

    /** The album path: pick (request 2) with a Uri, crop (request 3) returning the Bitmap in "data", then upload. */
    @Test
    public void uploadsTheAvatarFromTheAlbum() throws Exception {
        ChangeImageActivity a = open(R.id.ll_change_image, ChangeImageActivity.class);
        a.findViewById(R.id.rl_change_image).performClick();
        // The avatar row opens a dialog, and choosing its album entry starts the pick.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_album).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals(2, pick.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returns the picked Uri as if the gallery had answered; the activity is expected to start
        // the crop next.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        assertEquals(3, crop.requestCode);
        // A 300×300 bitmap stands for the cropped image returned under "data".
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // The upload runs in the background; the success toast marks the moment it is done.
        TestBackend.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String path = SPUtils.getString(c, "imageurl");
        assertTrue(path, path.startsWith("/upload/"));
        // The server keeps the file host joined to the same path the app stores locally.
        assertEquals("http://file.appserver.example" + path, user().getString("headImage"));
    }
}

/*
 * Handles sign-in: it checks the phone and password fields, posts them to the login endpoint and,
 * on status 200, saves phone, digested password and user id to preferences and
 * MyApplication.USERID. It then requests the user's profile and caches the nonempty image, phone
 * and nickname values. The activity closes through mHandler message 0 only after that profile
 * request ends, whether it succeeds or fails. isSubmit is set when the login request starts and
 * cleared in the callbacks, and submit refuses to start another request while it is set.
 */
package com.fendelor.qthao.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fendelor.qthao.R;
import com.fendelor.qthao.utils.LogUtil;
import com.fendelor.qthao.utils.NetworkUtils;
import com.fendelor.qthao.utils.SPUtils;
import com.fendelor.qthao.utils.ToastUtil;
import com.fendelor.qthao.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends Activity {

    /**
     * Filled by verifyInfo with trimmed field text; submitInfo reads these fields, so verifyInfo
     * must run before it.
     */
    private String phoneNum;
    private String password;
    @ViewInject(R.id.login_put_phone_num_et)
    private EditText phoneNumEt;
    @ViewInject(R.id.login_put_psw_et)
    private EditText pwEt;
    private boolean isSubmit = false;
    /**
     * Message 0 finishes the activity; only getUserInfo sends it, from both of its callbacks, so
     * the screen stays open until the profile request has ended.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    finish();
                    break;

            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        //显示上次保存的手机号码
        phoneNum = SPUtils.getString(this, "phone");
        // Prefills the number saved by an earlier login or profile fetch, both of which write the
        // "phone" key.
        phoneNumEt.setText(phoneNum);
    }

    @OnClick({R.id.regist, R.id.find_secret, R.id.login_confirm, R.id.iv_back})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.regist:
                // Registration replaces this screen, while the find_secret branch leaves it on the
                // stack so that back returns here.
                Intent intent = new Intent(this, RegistActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.find_secret:
                Intent intent1 = new Intent(this, FindSecretActivity.class);
                startActivity(intent1);
                break;
            case R.id.login_confirm:
                submit();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Order of checks: the pending-request guard first, then field validation, then connectivity;
     * a request is sent only if all three pass.
     */
    private void submit() {
        // 防重复提交
        if (!isSubmit) {
            if (verifyInfo()) {
                if (NetworkUtils.isNetworkConnected(this)) {
                    submitInfo();
                } else {
                    ToastUtil.show(this, "网络请求异常");
                }
            }
        } else {
            ToastUtil.show(this, "正在提交");
        }
    }

    /**
     * Stops at the first failing rule and shows one toast; for example, an empty phone with an
     * empty password shows only the phone message. A password that fails Utils.checkPassword is
     * rejected here, before any request.
     */
    private boolean verifyInfo() {
        boolean flag = false;
        phoneNum = phoneNumEt.getText().toString().trim();
        password = pwEt.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.show(getApplicationContext(), "请输入手机号");

        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.show(getApplicationContext(), "密码为空");
        } else if (!Utils.checkPassword(password)) {
            ToastUtil.show(getApplicationContext(), "密码错误");
        } else {
            flag = true;
        }
        return flag;
    }

    private void submitInfo() {
        // Set before the asynchronous call, so a second tap while waiting shows the "正在提交" toast
        // instead of sending a duplicate login.
        isSubmit = true;
        String url = "http://app.service.example//app/appUser/login";
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", phoneNum);// 登录名
        params.addBodyParameter("password", password);// 密码
        NetworkUtils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Cleared first, so every outcome below, including a parse error, allows another
                // attempt.
                isSubmit = false;
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    LogUtil.logtest("login_url>>>" + responseInfo.result);
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // optInt yields 0 for a missing or non-numeric status, which takes the
                        // failure branch and shows msg, an empty string if absent.
                        int status = jsonObject.optInt("status");
                        String msg = jsonObject.optString("msg");
                        if (status == 200) {
                            ToastUtil.show(LoginActivity.this, "登录成功");
                        } else {
                            ToastUtil.show(LoginActivity.this, msg);
                        }
                        if (status == 200) {
                            String userId = jsonObject.optJSONObject("data").optString("userId");

                            SPUtils.put(LoginActivity.this, "phone", phoneNum);
                            // Only the output of Utils.digestPassword is stored, not the typed
                            // text.
                            SPUtils.put(LoginActivity.this, "password", Utils.digestPassword(password));
                            SPUtils.put(LoginActivity.this, "userId", userId);

                            // Set before getUserInfo, because that request sends
                            // MyApplication.USERID as its userId parameter.
                            MyApplication.USERID = userId;
                            LogUtil.logtest(userId + "login_userid");
                            getUserInfo();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(LoginActivity.this, "登录失败");
                    }
                } else {
                    ToastUtil.show(LoginActivity.this, "登录失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.show(LoginActivity.this, "登录失败");
                isSubmit = false;
            }
        });
    }

    public void getUserInfo() {

        String url = "http://app.service.example//app/appUser/getUserByUserid";
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.USERID);
        NetworkUtils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                isSubmit = false;
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        int status = jsonObject.optInt("status");
                        if (status == 200) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            String imageurl = data.optString("headImage");
                            String phone = data.optString("cellPhoneNum");
                            String nickname = data.optString("nickName");

                            // Each profile field is saved only when nonempty, so a blank server
                            // value keeps the previously cached one; a nonempty phone overwrites
                            // the number stored right after login.
                            if (!TextUtils.isEmpty(imageurl)) {
                                SPUtils.put(LoginActivity.this, "imageurl", imageurl);
                                LogUtil.logtest("SPUtils" + imageurl);

                            }
                            if (!TextUtils.isEmpty(phone)) {
                                SPUtils.put(LoginActivity.this, "phone", phone);
                            }
                            if (!TextUtils.isEmpty(nickname)) {
                                SPUtils.put(LoginActivity.this, "nickname", nickname);
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Also reached when status is not 200 or the JSON fails to parse, so a successful
                // login always closes the screen regardless of the profile outcome.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                isSubmit = false;
                mHandler.sendEmptyMessage(0);
            }
        });

    }
}

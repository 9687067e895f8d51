/*
 * Lets the user change their password. The save button runs submit, which validates both fields,
 * checks the network and posts the old and new password with type 1 to the profile-update call.
 * isSubmit blocks a second post until a reply or failure arrives. On status 200, the result of
 * Utils.digestPassword for the new password is stored under "password", and the handler closes the
 * screen 1000 ms later.
 */
package com.fendelor.qthao.activities;

import android.app.Activity;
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
 * 密码修改
 */
public class ChangePwdActivity extends Activity{

    @ViewInject(R.id.change_psw_old)
    private EditText et_pwd;

    @ViewInject(R.id.change_psw_new)
    private EditText et_pwd_new;

    /**
     * Trimmed field values captured by verifyInfo; submitInfo sends them as oldPassword and
     * newPassword.
     */
    private String password;
    private String password_new;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_psw);
        ViewUtils.inject(this);

    }


    @OnClick({R.id.iv_back, R.id.change_psw_keep})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.change_psw_keep://提交申请
                submit();
                break;
        }
    }


    /**
     * 提交申请
     */
    private void submit() {

        // Taps during a pending request only show submit_ing.
        if (!isSubmit) {
            if (verifyInfo()) {


                if (NetworkUtils.isNetworkConnected(this)) {

                    submitInfo();
                } else {
                    ToastUtil.show(this, R.string.no_network);

                }

            }
        } else {
            ToastUtil.show(this, R.string.submit_ing);
        }
    }
    private boolean isSubmit=false;
    private void submitInfo() {
        isSubmit=true;
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.USERID);
        params.addBodyParameter("oldPassword", password);
        params.addBodyParameter("newPassword", password_new);
        // Type 1 marks this as a password change on the shared update call.
        params.addBodyParameter("type", "1");

        NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://app.appserver.example//app/appUser/updateUser", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {


                LogUtil.logzjp("提交申请成功,返回数据=" + responseInfo.result);
                isSubmit=false;

                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONObject jsonObject=new JSONObject(responseInfo.result);
                        int status = jsonObject.optInt("status");
                        String msg=jsonObject.optString("msg");
                        // A non-200 reply shows the server's msg only when it is non-empty;
                        // otherwise no message appears and the screen stays open.
                        if (status!=200&&!TextUtils.isEmpty(msg)){
                            ToastUtil.show(ChangePwdActivity.this, msg);
                        }
                        if (status == 200){
                            ToastUtil.show(ChangePwdActivity.this, R.string.change_success);
                            // Only the digest of the new password is stored, not the typed text.
                            SPUtils.put(ChangePwdActivity.this,"password",Utils.digestPassword(password_new));
                            mHandler.sendEmptyMessageDelayed(0,1000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(ChangePwdActivity.this, R.string.change_fail);
                    }

                } else {
                    ToastUtil.show(ChangePwdActivity.this, R.string.change_fail);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.logzjp("提交申请失败," + s);
                ToastUtil.show(ChangePwdActivity.this, R.string.change_fail);
                isSubmit=false;
            }
        });
    }

    /**
     * Message 0, sent 1000 ms after a successful change, closes the screen. The handler is a field
     * set up when the activity is constructed, so it exists before any reply can post to it.
     */
    private Handler mHandler=new Handler(new Handler.Callback() {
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

    /**
     * Checks in order and toasts only the first failure: the old password must be present and
     * 2..16 characters, and the new password must be present, accepted by Utils.checkPassword,
     * then 2..16 characters. The last two failures share input_pwd_new_error. Example: old "ab"
     * with an empty new field fails with input_pwd_new.
     */
    private boolean verifyInfo() {
        boolean isOk = false;
        password = et_pwd.getText().toString().trim();
        password_new = et_pwd_new.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(getApplicationContext(), R.string.input_pwd);

        } else if (password.length() < 2 || password.length() > 16){
            ToastUtil.show(getApplicationContext(), R.string.input_pwd_error);
        }else if(TextUtils.isEmpty(password_new)){
            ToastUtil.show(getApplicationContext(), R.string.input_pwd_new);
        }else if (!Utils.checkPassword(password_new)){
            ToastUtil.show(getApplicationContext(), R.string.input_pwd_new_error);
        }else if (password_new.length() < 2 || password_new.length() > 16){
            ToastUtil.show(getApplicationContext(), R.string.input_pwd_new_error);
        }else {
            isOk = true;
        }
        return isOk;
    }
}

/*
 * Lets the user change their nickname. The field's input filter caps the text at 16 units,
 * counting each character below 128 as 1 and any other as 2. The save button runs submit, which
 * validates the name, checks the network and posts it with type 2. isSubmit blocks a second post
 * until the first request answers. On a status-200 reply the name is stored under "nickname" and
 * the handler closes the screen 1000 ms later.
 */
package com.fendelor.qthao.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 */
public class ChangeNicknameActivity extends Activity {

    @ViewInject(R.id.change_name_et)
    private EditText name_et;//昵称

    /**
     * Trimmed text captured by verifyInfo, then sent and stored by submitInfo.
     */
    private String nickname;

    /**
     * Message 0 closes the screen; it is sent 1000 ms after a successful save.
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

    /**
     * Budget used by filter, in weighted units: 16 characters below 128, or 8 others.
     */
    final int maxLen = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nick_name);
        ViewUtils.inject(this);
        // Replaces any filters the field had with the single weighted-length filter.
        name_et.setFilters(new InputFilter[]{filter});


    }


    @OnClick({R.id.iv_back, R.id.change_name_keep})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.change_name_keep://保存
                submit();
                break;
        }
    }

    /**
     * Toasts only the first problem: an empty name, then a length outside 1..16 characters. This
     * check counts plain characters, while the filter counts weighted units.
     */
    private boolean verifyInfo() {
        boolean isOk = false;
        nickname = name_et.getText().toString().trim();


        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.show(getApplicationContext(), R.string.input_nickname);

        } else if (nickname.length() < 1 || nickname.length() > 16){
            ToastUtil.show(getApplicationContext(), R.string.input_nickname_error);
        }else {
            isOk = true;
        }
        return isOk;
    }

    //过滤器：非ASCII字符按2计数，总长不超过maxLen
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int length = 0;
            int i = 0;
            for (i = 0; length <= maxLen && i < dest.length(); i++) {
                if (i >= dstart && i < dend) {
                    continue;//被替换的字符不计
                }
                if (dest.charAt(i) < 128) {
                    length += 1;
                } else {
                    length += 2;
                }
            }
            CharSequence temSequence;
            if (length > maxLen) {
                temSequence = dest.subSequence(0, i - 1);
            } else {
                for (i = 0; length <= maxLen && i < source.length(); i++) {
                    if (source.charAt(i) < 128) {
                        length += 1;
                    } else {
                        length += 2;
                    }
                }
                // Example: with 14 ASCII characters present and "中文" typed, 14+2=16 keeps going
                // and 16+2=18 stops with i=2, so i becomes 1 and only "中" is inserted. With 16
                // units already present, the first source character passes 16, so an empty string
                // is returned and the input is blocked.
                if (length > maxLen) {
                    i--;
                }
                temSequence = source.subSequence(0, i);
            }
            return temSequence;
        }
    };


    /**
     * 提交申请
     */
    private void submit() {

        // isSubmit is set in submitInfo and cleared when either callback runs, so taps during a
        // request only show submit_ing.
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

    private boolean isSubmit = false;

    private void submitInfo() {
        isSubmit = true;
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.USERID);
        params.addBodyParameter("nickName", nickname);
        params.addBodyParameter("type", "2");
        LogUtil.logtest(MyApplication.USERID+"==="+nickname);



        NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://app.appserver.example//app/appUser/updateUser", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {


                LogUtil.logzjp("提交申请成功,返回数据=" + responseInfo.result);
                // Cleared before parsing, so any reply, good or bad, allows another save.
                isSubmit = false;


                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        int status = jsonObject.optInt("status");
                        if (status == 200) {
                            // Stores the name that was sent, not a value from the reply.
                            SPUtils.put(ChangeNicknameActivity.this, "nickname", nickname);
                            mHandler.sendEmptyMessageDelayed(0, 1000);

                        } else {
                            ToastUtil.show(MyApplication.getContext(), R.string.change_fail);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(MyApplication.getContext(), R.string.change_fail);
                    }

                } else {
                    ToastUtil.show(MyApplication.getContext(), R.string.change_fail);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.logzjp("提交申请失败," + s);
                ToastUtil.show(MyApplication.getContext(), R.string.change_fail);
                isSubmit = false;
            }
        });
    }
}

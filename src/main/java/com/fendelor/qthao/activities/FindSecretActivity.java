/*
 * Collects a phone number for password recovery, validates it locally, posts it to the server's
 * phone validation endpoint and, on a status 200 reply, opens the reset screen. The field starts
 * with the number stored under "phone" in preferences. The isSubmit flag keeps requests from
 * overlapping: submitInfo sets it before the POST, both callbacks clear it, and every button press
 * checks it first. On success the activity routes through mHandler, so the next screen starts half
 * a second after the reply and gets the trimmed number.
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
import com.fendelor.qthao.utils.NetworkUtils;
import com.fendelor.qthao.utils.SPUtils;
import com.fendelor.qthao.utils.ToastUtil;
import com.fendelor.qthao.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>文件描述：<p>忘记密码
 */
public class FindSecretActivity extends Activity {
    /**
     * Stays null until ViewUtils.inject runs in onCreate, so initView must not run before
     * injection.
     */
    @ViewInject(R.id.find_put_phone_num)
    private EditText phoneNumEt;
    /**
     * Starts as the stored value and is then overwritten by verifyInfo with the trimmed field
     * text, so submitInfo and goNext send the last checked number.
     */
    private String phoneNum;
    private boolean isSubmit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_secret);
        // Injection looks up views in the layout, so it must come after setContentView.
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        phoneNum=SPUtils.getString(this, "phone");
        phoneNumEt.setText(phoneNum);
    }
    @OnClick(value = {R.id.iv_back, R.id.find_next})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.find_next:
                submit();
                break;
        }
    }

    private void submit() {
        // A press while a request is pending only shows a toast. Validation runs before the
        // network check.
        if (isSubmit==false) {
            if (verifyInfo()){
                if (NetworkUtils.isNetworkConnected(this)) {
                    submitInfo();  //提交数据
                } else {
                    ToastUtil.show(this, "网络异常");
                }
            }
        } else {
            ToastUtil.show(FindSecretActivity.this, "正在提交");
        }
    }

    private void submitInfo() {
        isSubmit = true;
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phoneNum);
        NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://app.newsapp.example//app/appUser/validatePhone", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Cleared before parsing, so an empty body, a non-200 status or a JSON
                        // error still lets the user retry.
                        isSubmit=false;
                        if (!TextUtils.isEmpty(responseInfo.result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                // A missing status reads as 0 and falls through to the toast
                                // branch with the server's msg.
                                int status = jsonObject.optInt("status");
                                String msg = jsonObject.optString("msg");
                                if (status == 200) {
                            		// Message what 0 reaches mHandler after 500 ms, and mHandler
                            		// then calls goNext.
                            		mHandler.sendEmptyMessageDelayed(0, 500);
                                } else {
                                    ToastUtil.show(FindSecretActivity.this, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtil.show(FindSecretActivity.this, "手机号验证失败");
                        isSubmit = false ;
                    }

                });
    }
    
	/**
	 * Built during construction on the main thread, so its callback runs there and may start
	 * activities.
	 */
	private Handler mHandler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				goNext();
				break;
			default:
				break;
			}
			return false;
		}
	});

    private void goNext() {
        Intent i=new Intent(this,ResetSecretActivity.class);
        i.putExtra("phone",phoneNum);
        startActivity(i);
        // Finishing removes this screen, so going back from the reset screen skips it.
        finish();
	}

	/**
	 * Returns true only when the trimmed text is non-empty and passes Utils.checkMobileNumber.
	 * Each failure shows its own toast; for example, input of only spaces trims to empty and gets
	 * the first toast.
	 */
	private boolean verifyInfo() {// 验证用户信息
        boolean isVerify = false;
        phoneNum=phoneNumEt.getText().toString().trim();
        if ( TextUtils.isEmpty(phoneNum)) {
            ToastUtil.show(this, "请输入手机号");
        } else if (!Utils.checkMobileNumber(phoneNum)) {
            ToastUtil.show(this, "号码错误");
        }else {
        	isVerify=true;
		}
        return isVerify;
    }
}

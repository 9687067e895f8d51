/*
 * Password reset screen for the phone number passed in the launching Intent under "phone".
 * getVerificationCode starts a countdown and asks the sendSms endpoint for a reset code. submit
 * validates the code and the new password and posts them, guarded by isSubmit. On status 200 it
 * saves the phone and a password digest to shared preferences, and message 0 closes the screen
 * after one second. mHandler message 1 drives the countdown, and flag prevents overlapping code
 * requests.
 */
package com.fendelor.qthao.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fendelor.qthao.R;
import com.fendelor.qthao.constants.Contant;
import com.fendelor.qthao.utils.LogUtil;
import com.fendelor.qthao.utils.NetworkUtils;
import com.fendelor.qthao.utils.SPUtils;
import com.fendelor.qthao.utils.ToastUtil;
import com.fendelor.qthao.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/*** 重置密码页面*/
public class ResetSecretActivity extends Activity {
	private String phoneNum;
	private String verification_code;
	private String new_password;
	@ViewInject(R.id.reset_put_psw)
	private EditText et_new_pwd;
	@ViewInject(R.id.reset_get_ver_code)
	private EditText et_verification_code;
	@ViewInject(R.id.reset_ver_code)
	private RelativeLayout reset_ver_code;
	@ViewInject(R.id.reset_ver)
	private TextView tv_get_verification_code;
	private boolean flag = true;
	private int time = Contant.COUNTDOWN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_secert);
		ViewUtils.inject(this);
		// getStringExtra returns null when the caller did not add the extra. The value is sent as
		// it is, because no field on this screen lets the user edit the number.
		phoneNum = getIntent().getStringExtra("phone");//手机号
	}


	@OnClick({R.id.iv_back, R.id.reset_ver_code, R.id.reset_confirm})
	public void OnClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				ResetSecretActivity.this.finish();
				break;
			case R.id.reset_ver_code://获取验证码
				getVerificationCode();
				break;
			case R.id.reset_confirm://提交修改
				submit();
				break;
		}
	}

	// 验证重置信息
	private boolean verifyInfo() {
		verification_code = et_verification_code.getText().toString().trim();
		new_password = et_new_pwd.getText().toString().trim();
		boolean isAllow = false;
		if (TextUtils.isEmpty(verification_code)) {
			ToastUtil.show(getApplicationContext(), "验证码为空");
		} else if (TextUtils.isEmpty(new_password)) {
			ToastUtil.show(getApplicationContext(), "请输入密码");
		} else if (!Utils.checkPassword(new_password)) {
			ToastUtil.show(getApplicationContext(), "密码格式错误");
		} else {
			isAllow = true;
		}
		return isAllow;
	}

	/**
	 * True while a reset request is in flight; both callbacks clear it, so repeated taps only show
	 * a toast.
	 */
	private boolean isSubmit = false;

	/*** 提交修改*/
	private void submit() {
		if (!isSubmit) {
			boolean verifyInfo = verifyInfo();
			if (verifyInfo) {
				if (NetworkUtils.isNetworkConnected(this)) {
					submitInfo();
				} else {
					ToastUtil.show(this, "网络异常");
				}
			}
		} else {
			ToastUtil.show(this, "正在提交");
		}

	}

	/*** 提交修改*/
	private void submitInfo() {
		// Set before sending, so that submit refuses taps while the request runs.
		isSubmit = true;
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phoneNum);
		params.addBodyParameter("mobileValidateCode", verification_code);
		params.addBodyParameter("password", new_password);
		LogUtil.logtest("submitInfo>>>" + phoneNum);
		NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://app.service-host.example//app/appUser/resetPassword", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				isSubmit = false;
				if (!TextUtils.isEmpty(responseInfo.result)) {
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						// Only status 200 saves the credentials and closes the screen. Any other
						// status, or unparsable JSON, just leaves isSubmit cleared.
						if (jsonObject.optInt("status") == 200) {
							ToastUtil.show(ResetSecretActivity.this, "修改成功");
							//修改成功，保存手机号码，密码摘要
							SPUtils.put(ResetSecretActivity.this, "phone", phoneNum);
							// Stores the digest from Utils.digestPassword under the same keys that
							// RegistActivity uses.
							SPUtils.put(ResetSecretActivity.this, "password", Utils.digestPassword(new_password));
							// The one-second delay keeps the success toast visible before message
							// 0 finishes the screen.
							mHandler.sendEmptyMessageDelayed(0, 1000);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				ToastUtil.show(ResetSecretActivity.this, "修改失败");
				isSubmit = false;
			}
		});
	}

	/*** 获取验证码*/
	private void getVerificationCode() {
		// The countdown is started before getCode, so it runs whether or not the SMS request
		// succeeds. flag stays false until the countdown reaches zero.
		if (flag) {
			if (NetworkUtils.isNetworkConnected(this)) {
				// The clickable layout stays disabled until the countdown's final branch
				// re-enables it.
				reset_ver_code.setEnabled(false);
				mHandler.sendEmptyMessage(1);
				getCode();
			} else {
				ToastUtil.show(this, "网络异常");
			}
		}
	}

	/*** 发送验证码*/
	private void getCode() {
		// Cleared before the request. Only the end of the countdown in mHandler sets it back to
		// true, since neither callback touches it.
		flag = false;
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phoneNum);
		LogUtil.logtest("getCode()>>>>" + phoneNum);
		// "1" marks this as a reset-password request on the shared sendSms endpoint;
		// RegistActivity sends "0".
		params.addBodyParameter("isRestPassword", "1");
		NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://app.service-host.example//app/appUser/sendSms", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (!TextUtils.isEmpty(responseInfo.result)) {
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						if (jsonObject.optInt("status") == 200) {
							ToastUtil.show(ResetSecretActivity.this, "验证码获取成功");
						} else {
							ToastUtil.show(ResetSecretActivity.this, "验证码获取失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				ToastUtil.show(ResetSecretActivity.this, "发送失败");
			}
		});
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Success returns to the previous screen instead of opening another one.
					finish();
					break;
				case 1:
					// Same countdown as registration: if COUNTDOWN were 3, the view would show 3秒,
					// 2秒, 1秒 a second apart, and the next message would re-enable the layout, set
					// the text back and set flag to true.
					if (time > 0) {
						tv_get_verification_code.setText(time + "秒");
						time--;
						mHandler.sendEmptyMessageDelayed(1, 1000);
					} else {
						reset_ver_code.setEnabled(true);
						tv_get_verification_code.setText("验证码");
						time = Contant.COUNTDOWN;
						flag = true;
					}
					break;
			}
			return false;
		}
	});
}

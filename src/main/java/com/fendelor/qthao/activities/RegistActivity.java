/*
 * Registration screen with an SMS code. xUtils injects the views and routes clicks to OnClick.
 * getVerificationCode validates the phone and requests a code; once the server confirms, mHandler
 * message 1 drives a one-second countdown on the code button, and flag blocks any restart. submit
 * validates the phone, code and password and posts them one request at a time, guarded by
 * isSubmit. On status 200 it saves the phone and a password digest, then message 0 opens the login
 * screen.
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

/*** 注册页面*/
public class RegistActivity extends Activity {
	@ViewInject(R.id.regist_put_phone_num_et)
	private EditText phoneNumEt;// 手机号码
	@ViewInject(R.id.regist_put_ver_code)
	private EditText inputVerCodeEt;// 验证码
	@ViewInject(R.id.regist_put_psw_et)
	private EditText pwEt;// 密码

	@ViewInject(R.id.regist_get_ver_code)
	private RelativeLayout rlGetVerCode;//验证码布局
	@ViewInject(R.id.regist_time)
	private TextView getVerTv;// 获取验证码

	/**
	 * verifyInfo and verifyPhone fill these fields just before each request, and the request
	 * builders read them.
	 */
	private String phomeNum;
	private String inputVer;
	private String password;
	/**
	 * Remaining countdown seconds. It is set back to Contant.COUNTDOWN whenever a countdown stops
	 * or a code request is rejected.
	 */
	private int time = Contant.COUNTDOWN;
	/**
	 * True while a registration request is in flight; both callbacks clear it, so a second tap in
	 * the meantime only shows a toast.
	 */
	private boolean isSubmit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		ViewUtils.inject(this);
	}

	@OnClick({R.id.iv_back, R.id.regist_get_ver_code, R.id.regist})
	public void OnClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back://返回
				RegistActivity.this.finish();
				break;
			case R.id.regist_get_ver_code://获取验证码
				getVerificationCode();
				break;
			case R.id.regist://注册
				submit();
				break;
		}

	}

	/**
	 * Runs in this order: check the in-flight guard, then validate the inputs, then check
	 * connectivity. A request goes out only when all three allow it.
	 */
	private void submit() {
		if (!isSubmit) {
			boolean verifyInfo = verifyInfo();
			if (verifyInfo) {
				// 无网提示
				if (NetworkUtils.isNetworkConnected(this)) {
					submitInfo();
				} else {
					ToastUtil.show(this, "网络请求失败");
				}
			}
		} else {
			ToastUtil.show(this, "正在提交");
		}

	}

	/*** 提交信息*/
	private void submitInfo() {
		// Set before sending, so that taps during the request are refused by submit.
		isSubmit = true;
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phomeNum);
		params.addBodyParameter("password", password);
		params.addBodyParameter("mobileValidateCode", inputVer);
		NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://app.service-host.example//app/appUser/register", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				isSubmit = false;
				if (!TextUtils.isEmpty(responseInfo.result)) {
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						int status = jsonObject.optInt("status");
						String msg = jsonObject.optString("msg");
						// Only status 200 counts as success; any other status shows the server's
						// msg text. A JSON parse error clears isSubmit and shows nothing.
						if (status == 200) {
							ToastUtil.show(RegistActivity.this, "注册成功");
							//注册成功，保存手机号码，密码摘要
							SPUtils.put(RegistActivity.this, "phone", phomeNum);
							// Only the result of Utils.digestPassword is stored, under the same
							// "phone" and "password" keys that ResetSecretActivity writes.
							SPUtils.put(RegistActivity.this, "password", Utils.digestPassword(password));
							// The 1000 ms delay keeps the success toast visible before message 0
							// finishes this screen and starts LoginActivity.
							mHandler.sendEmptyMessageDelayed(0, 1000);
						} else {
							ToastUtil.show(RegistActivity.this, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					ToastUtil.show(RegistActivity.this, "注册失败");
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				ToastUtil.show(RegistActivity.this, "注册失败");
				isSubmit = false;
			}
		});
	}

	/*** 验证信息*/
	private boolean verifyInfo() {
		phomeNum = phoneNumEt.getText().toString().trim();
		inputVer = inputVerCodeEt.getText().toString().trim();
		password = pwEt.getText().toString().trim();

		boolean isAllow = false;
		if (TextUtils.isEmpty(phomeNum)) {
			ToastUtil.show(RegistActivity.this, "手机号为空");
		} else if (!Utils.checkMobileNumber(phomeNum)) {
			ToastUtil.show(getApplicationContext(), "手机号错误");
		} else if (TextUtils.isEmpty(inputVer)) {
			ToastUtil.show(getApplicationContext(), "请输入验证码");
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.show(getApplicationContext(), "请输入密码");
		} else if (!Utils.checkPassword(password)) {
			ToastUtil.show(getApplicationContext(), "密码格式错误");
		} else {
			isAllow = true;
		}
		return isAllow;
	}


	/*** 验证手机号信息*/
	private boolean verifyPhone() {
		phomeNum = phoneNumEt.getText().toString().trim();
		boolean isAllow = false;
		if (TextUtils.isEmpty(phomeNum)) {
			ToastUtil.show(this, "求输入号码");
		} else if (!Utils.checkMobileNumber(phomeNum)) {
			ToastUtil.show(this, "号码有误");
		} else
			isAllow = true;
		return isAllow;
	}


	/*** 获取验证码*/
	private void getVerificationCode() {
		// flag is tested first, so while a request or countdown is active the click does nothing
		// and verifyPhone shows no toast. The label is disabled before the request goes out.
		if (flag && verifyPhone()) {
			// 无网提示
			if (NetworkUtils.isNetworkConnected(this)) {
				getVerTv.setEnabled(false);
				getCode();
			} else {
				ToastUtil.show(this, "网络请求失败");
			}

		}
	}

	/*** 获取验证码*/
	private void getCode() {
		// Cleared before the request so that another tap cannot send a second SMS request. It
		// becomes true again only when the countdown ends or the server rejects the request.
		flag = false;
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phomeNum);
		// The same sendSms endpoint serves both screens; this passes "0" here, while
		// ResetSecretActivity passes "1".
		params.addBodyParameter("isRestPassword", "0");
		NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://app.service-host.example//app/appUser/sendSms", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (!TextUtils.isEmpty(responseInfo.result)) {
					LogUtil.logtest("getCode()>>>>" + responseInfo.result);
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						int status = jsonObject.optInt("status");
						String msg = jsonObject.optString("msg");
						if (status == 200) {
							// 获取成功，弹出提示，修改提示
							ToastUtil.show(RegistActivity.this, "验证码获取成功");
							// The countdown starts only after the server confirms the code was
							// sent.
							mHandler.sendEmptyMessage(1);
						} else {
							ToastUtil.show(RegistActivity.this, msg);
						}
						// When the server rejects the request, the button is restored at once,
						// using the same steps as the end-of-countdown branch of mHandler.
						if (status != 200) {//重置倒计时
							rlGetVerCode.setBackgroundResource(0);
							getVerTv.setEnabled(true);
							getVerTv.setText("获取验证码");
							time = Contant.COUNTDOWN;
							flag = true;
						}


					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(RegistActivity.this, "验证码获取失败");
						// Setting time to 0 makes the next message 1 take the reset branch
						// immediately. A failed request therefore re-enables the button with no
						// countdown.
						time = 0;
						mHandler.sendEmptyMessage(1);
					}
				} else {
					ToastUtil.show(RegistActivity.this, "验证码获取失败");
					time = 0;
					mHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				ToastUtil.show(RegistActivity.this, "验证码获取失败");
				time = 0;//重置倒计时
				mHandler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * Gate for code requests: true when a new code may be requested, false while a request or
	 * countdown is running.
	 */
	private boolean flag = true;

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// This screen is finished before LoginActivity starts, so pressing back from the
				// login screen does not return here.
				case 0:
					finish();
					startActivity(new Intent(RegistActivity.this, LoginActivity.class));
					break;
				case 1:
					// Each message shows the current value, decrements it and schedules itself
					// again one second later. For example, if COUNTDOWN were 3, the label would
					// show 3秒, 2秒, 1秒, and the message after that would restore the button and set
					// flag back to true.
					if (time > 0) {
						rlGetVerCode.setBackgroundResource(R.drawable.time_bg);
						getVerTv.setText(time + "秒");
						time--;
						mHandler.sendEmptyMessageDelayed(1, 1000);
					} else {
						rlGetVerCode.setBackgroundResource(0);
						getVerTv.setEnabled(true);
						getVerTv.setText("获取验证码");
						time = Contant.COUNTDOWN;
						flag = true;
					}
					break;
			}
			return false;
		}
	});

}

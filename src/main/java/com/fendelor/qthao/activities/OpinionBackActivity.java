/*
 * Feedback screen where the user enters a contact phone and some text. checkInfo validates both
 * inputs and stores them in fields, and submitInfo POSTs them. The callback turns the server's
 * resultCode into a message for a main-thread Handler. The Handler shows a toast and, on success,
 * closes the screen.
 */
package com.fendelor.qthao.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fendelor.qthao.R;
import com.fendelor.qthao.utils.NetworkUtils;
import com.fendelor.qthao.utils.ToastUtil;
import com.fendelor.qthao.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/*** 意见反馈*/
public class OpinionBackActivity extends Activity implements View.OnClickListener {
	private EditText etPhone;
	private EditText etContent;
	private String content;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_opinion);

		findView();
	}

	private void findView() {
		findViewById(R.id.activity_opinion_back_back).setOnClickListener(this);
		etPhone = (EditText) findViewById(R.id.opinion_et_phone);
		etContent = (EditText) findViewById(R.id.opinion_et_content);
		findViewById(R.id.opinion_bt_confirm_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_opinion_back_back:
				finish();
				break;
			case R.id.opinion_bt_confirm_submit:
				boolean checkInfo = checkInfo();
				if (checkInfo) {
					submitInfo();
				}
				break;
		}

	}

	/**
	 * Message 1 means the server accepted the feedback, so it shows a toast and finishes. Message
	 * 2 covers every failure path and leaves the screen open so the user can retry.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					ToastUtil.show(OpinionBackActivity.this, "提交成功");
					OpinionBackActivity.this.finish();
					break;
				case 2:
					ToastUtil.show(OpinionBackActivity.this, "提交失败");
					break;
			}
			return false;
		}
	});

	/**
	 * Reads phone and content as stored by the checkInfo call just before it. Both are added as
	 * query-string parameters even though the method is POST.
	 */
	private void submitInfo() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("tel", phone);
		params.addQueryStringParameter("content", content);
		NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://app.service-host.example//app/appUser/feedback", params, callback);
	}

	private RequestCallBack<String> callback = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			// An empty response body sends no Handler message, so no toast appears in that case.
			if (!TextUtils.isEmpty(result)) {

				try {
					// Only resultCode 10000 counts as success. A missing key gives optInt's
					// default of 0 and so becomes message 2, as does unparsable JSON in the catch
					// block.
					int resultCode = new JSONObject(result).optInt("resultCode");
					if (resultCode == 10000) {
						// 成功
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}

		@Override
		public void onFailure(HttpException exception, String message) {
			handler.sendEmptyMessage(2);
		}
	};

	/**
	 * Checks run in a fixed order and show only the first problem: empty phone, then empty
	 * content, then the phone format via Utils.checkMobileNumber. It returns true only when all
	 * three pass. The trimmed values stay in the fields for submitInfo.
	 */
	private boolean checkInfo() {
		phone = etPhone.getText().toString().trim();
		content = etContent.getText().toString().trim();
		boolean isAllow = false;
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.show(this, "联系方式为空");
		} else if (TextUtils.isEmpty(content)) {
			ToastUtil.show(this, "请填写反馈内容");
		} else if (!Utils.checkMobileNumber(phone)) {
			ToastUtil.show(this, "手机号格式错误");
		} else {
			isAllow = true;
		}
		return isAllow;
	}
}

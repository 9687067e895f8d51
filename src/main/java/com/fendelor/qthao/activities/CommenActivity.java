/*
 * Shows the comment list for one item, identified by the id and name intent extras, and lets a
 * signed-in user post a new comment. getListData posts the id, the page and a page size of 10
 * through the shared mCallBack. That callback merges results into comment_list, advances page and
 * sends message 0 to mHandler, which hands the list to the adapter or shows the empty-data layout.
 * Pulling down resets page to 1 for a fresh load, and pulling up requests the next page. A
 * successful post clears the input, resets page and reloads, so the new comment appears through
 * the same path.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fendelor.qthao.R;
import com.fendelor.qthao.adapter.CommentAdapter;
import com.fendelor.qthao.bean.CommenBean;
import com.fendelor.qthao.bean.commenresultdata;
import com.fendelor.qthao.utils.JsonUtil;
import com.fendelor.qthao.utils.NetworkUtils;
import com.fendelor.qthao.utils.ToastUtil;
import com.fendelor.qthao.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommenActivity extends Activity {
	/**
	 * Target item id from the intent, sent with both the list request and the create request.
	 */
	private String id;
	private String name;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.comment_refresh_list)
	private PullToRefreshListView refresh_list;
	@ViewInject(R.id.comment_et)
	private EditText comment_et;
	@ViewInject(R.id.comment_send)
	private ImageView comment_send;
	private CommentAdapter adapter;
	/**
	 * Accumulates all loaded pages; it stays null until the first getListData call.
	 */
	private ArrayList<CommenBean> comment_list;
	private List<commenresultdata> resultData;
	private ListView lv;
	private String commentInfo;
	/**
	 * Next page to request. It starts at 1, increases by one after each non-empty response, and is
	 * reset to 1 by a pull-down and after a posted comment.
	 */
	private int page = 1;
	@ViewInject(R.id.ll_no_data)
	private LinearLayout no_data;
	/**
	 * Message 0 gives the adapter the current comment_list and shows the list when it has entries;
	 * otherwise it swaps in the empty-data layout.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (comment_list != null && comment_list.size() != 0) {
					no_data.setVisibility(View.GONE);
					refresh_list.setVisibility(View.VISIBLE);
					adapter.setList(comment_list);
					adapter.notifyDataSetChanged();
				} else {
					no_data.setVisibility(View.VISIBLE);
					refresh_list.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}

			return false;
		}

	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commen);
		// Injection must precede initView, which uses tv_name and refresh_list.
		ViewUtils.inject(CommenActivity.this);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		name = intent.getStringExtra("name");
		initView();
		initData();
		// Runs after initView because lv is only assigned there.
		lv.setSelector(R.color.white);
	}

	private void initData() {
		if (NetworkUtils.isNetworkConnected(CommenActivity.this)) {
			getDatafromNet();
		} else {
			ToastUtil.show(CommenActivity.this, R.string.no_network);
		}
	}

	private void getDatafromNet() {
		getListData();

	}

	// 获取评论列表
	private void getListData() {
		// Created on first use and kept, so later pages append to the same list that the handler
		// gives the adapter.
		if (comment_list == null) {
			comment_list = new ArrayList<CommenBean>();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("page", "" + page);
		// Each request asks for 10 comments.
		params.addBodyParameter("pageSize", "10");
		NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://app.example//v3/comment/list", params, mCallBack);

	}

	/**
	 * Shared by every list request (pull-down, pull-up and the reload after posting), so all of
	 * them go through the same merge logic.
	 */
	private RequestCallBack<String> mCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if (!TextUtils.isEmpty(responseInfo.result)) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					int resultCode = jsonObject.optInt("resultCode");
					// Only resultCode 10000 counts as success; a missing code reads as 0 and shows
					// the no-data toast.
					if (resultCode == 10000) {	
						JSONArray data = jsonObject.optJSONArray("resultData");
						ArrayList<CommenBean> temp_comment_list = JsonUtil.getCommentInfo(data);
						// Example: a pull-up with page 2 that returns 10 entries appends them
						// after the first ten and sets page to 3. An empty batch keeps page at 2
						// and toasts that there is no more data, while an empty first page toasts
						// that there is no data.
						if (temp_comment_list != null && temp_comment_list.size() > 0) {
							if (page == 1) {
								comment_list.clear();
								comment_list.addAll(temp_comment_list);
							} else
								comment_list.addAll(temp_comment_list);
							page++;
						} else {
							if (page == 1)
								ToastUtil.show(CommenActivity.this, R.string.get_no_data);
							else
								ToastUtil.show(CommenActivity.this, R.string.get_no_more_data);
						}
					} else
						ToastUtil.show(CommenActivity.this, R.string.get_no_data);
				} catch (JSONException e) {
					// Bad JSON is only logged; the handler still redraws from the existing list.
					e.printStackTrace();
				}
			}

			// Sent on every success path, so the empty layout shows whenever comment_list is still
			// empty.
			mHandler.sendEmptyMessage(0);
			closeRefreshView();
		}

		@Override
		public void onFailure(HttpException e, String s) {
			// On failure only the refresh indicator is closed, and the list contents stay as they
			// were.
			closeRefreshView();
		}
	};

	private void initView() {
		tv_name.setText(name);
		// comment_list is still null here because initData runs afterwards; the handler later
		// passes the real list through setList.
		adapter = new CommentAdapter(CommenActivity.this, comment_list);
		// 设置pull刷新
		lv = refresh_list.getRefreshableView();
		lv.setAdapter(adapter);
		// BOTH enables pull-down refresh and pull-up load-more. The label calls below target only
		// the end (pull-up) loading layout, while the typeface call covers both ends.
		refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		refresh_list.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.see_more));// 刚上拉时，显示的提示
		refresh_list.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.loading));// 刷新时
		refresh_list.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.free_to_more));// 上拉达到一定距离时，显示的提示
		refresh_list.getLoadingLayoutProxy(false, true).setLoadingDrawable(null);
		refresh_list.getLoadingLayoutProxy(true, true).setTextTypeface(null);

		// 监听刷新，下拉刷新 上拉加载更多时调用
		refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting page makes the callback clear comment_list before adding the first
				// page, instead of appending.
				page = 1;
				getListData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Uses the current page, which has already been advanced past the last page
				// loaded.
				getListData();
			}
		});

	}

	/**
	 * 关闭刷新视图
	 */
	private void closeRefreshView() {
		// The 1000 ms delay keeps the refresh indicator visible briefly before it is dismissed.
		refresh_list.postDelayed(new Runnable() {
			@Override
			public void run() {
				refresh_list.onRefreshComplete();
			}
		}, 1000);

	}

	/**
	 * After ViewUtils.inject, xUtils routes clicks from both ids to this method.
	 */
	@OnClick({ R.id.iv_back, R.id.comment_send })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.comment_send:// 发送按钮
			verSendInfo();
			break;
		}
	}

	private void verSendInfo() {

		// Trimming makes whitespace-only input count as empty, and such input is rejected with a
		// toast.
		commentInfo = comment_et.getText().toString().trim();
		if (commentInfo == null || TextUtils.isEmpty(commentInfo)) {
			ToastUtil.show(CommenActivity.this, "请输入评论内容");
			return;
		}
		// A null or empty user id sends the user to LoginActivity. The typed text stays in the
		// field and nothing is posted.
		if (MyApplication.USERID == null || TextUtils.isEmpty(MyApplication.USERID)) {
			Intent intent = new Intent(CommenActivity.this, LoginActivity.class);
			startActivity(intent);
		} else {
			sendInfo();
		}
	}

	/**
	 * Relies on commentInfo having just been set by verSendInfo.
	 */
	private void sendInfo() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("userId", MyApplication.USERID);
		params.addBodyParameter("content", commentInfo);
		NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://app.example//v3/comment/create", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A blank response body produces no toast and no reload, since neither branch
				// runs.
				if (!TextUtils.isEmpty(responseInfo.result)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(responseInfo.result);
						int resultCode = jsonObject.optInt("resultCode");
						String resultMessage = jsonObject.optString("resultMessage");

						// On success the keyboard is closed and the field cleared before page 1 is
						// reloaded, so the list then shows the server's current comments.
						if (resultCode == 10000) {
							ToastUtil.show(CommenActivity.this, R.string.comment_success);
							Utils.closeInputMethod(CommenActivity.this, comment_et);
							comment_et.setText(null);
							// 刷新评论列表,page需要重新置为1
							page = 1;
							getListData();
						} else {
							// Other codes show the server's resultMessage if it has one; otherwise
							// no feedback is given.
							if (!TextUtils.isEmpty(resultMessage)) {
								ToastUtil.show(CommenActivity.this, resultMessage);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(CommenActivity.this, R.string.send_data_fail);
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtil.show(CommenActivity.this, R.string.send_data_fail);
			}
		});
	}
}

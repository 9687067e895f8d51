/*
 * Shows a content item's images in a swipeable pager, with an author header, like and collect
 * toggles, a comment entry and a share popup. onCreate reads the "id" extra and posts it to the
 * detail endpoint. On resultCode 10000, Gson parses resultData into contentInfo, and message 1 to
 * mHandler fills the views and builds the pager on the main thread. contentInfo is the shared
 * state: the like and collect handlers read its id and flags to choose between the set and unset
 * requests, and flip the flag and icon when the request succeeds. Sharing builds a OnekeyShare
 * from contentInfo and the intent's id.
 */
package com.fendelor.qthao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fendelor.qthao.R;
import com.fendelor.qthao.bean.ContentInfoBean;
import com.fendelor.qthao.imageshow.ImageViewPager;
import com.fendelor.qthao.imageshow.ImageViewPagerAdapter;
import com.fendelor.qthao.utils.LogUtil;
import com.fendelor.qthao.utils.NetworkUtils;
import com.fendelor.qthao.utils.ToastUtil;
import com.fendelor.qthao.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageShowActivity extends FragmentActivity {
	ImageViewPager pager;
	/**
	 * Created only after the detail reply is parsed, so the pager has no adapter until then.
	 */
	ImageViewPagerAdapter adapter;
	/**
	 * Comes from the launching intent and is used both for the detail request and in every share
	 * link.
	 */
	private String id;
	/**
	 * Null until the first share tap; each tap replaces it with a new window.
	 */
	private PopupWindow mPopupWindow;
	@ViewInject(R.id.image_show_head)
	private ImageView headIv;
	@ViewInject(R.id.tv_name)
	private TextView tvName;
	@ViewInject(R.id.info_comment_isAttitude)
	private ImageView isAttitudeIv;
	@ViewInject(R.id.info_comment_collect)
	private ImageView isCoolectIv;
	/**
	 * Shows the 1-based page as "current/total".
	 */
	private TextView pageNum;
	private View popup;
	
	/**
	 * Starts null. getDataFromNet sets an empty bean before sending the request and replaces it
	 * with the parsed bean on success.
	 */
	private ContentInfoBean contentInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_show);
		
		// Binds both the annotated fields and the OnClick handler for views in the main layout.
		ViewUtils.inject(this);
		
		pager = (ImageViewPager) findViewById(R.id.pager);
		pageNum = (TextView) findViewById(R.id.page_number);
		id = getIntent().getStringExtra("id");
		getContentDetail();
		
	}

	private void getContentDetail() {
		// A missing or empty id sends no request, and the screen stays empty.
		if (!TextUtils.isEmpty(id)) {

			getDataFromNet(id);

		}
	}

	private void getDataFromNet(String id) {

		if (contentInfo == null) {
			contentInfo = new ContentInfoBean();
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.USERID);
		params.addBodyParameter("deviceId", Utils.getDeviceId(this));
		params.addBodyParameter("id", id);
		LogUtil.logtest("content_info_url>>." + id);
		NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://app.newsapp.example/app/content/detail", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				/**
				 * 解析数据
				 */
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int resultCode = jsonObject.optInt("resultCode");
						// Only 10000 counts as success. Other codes show a toast, and an empty
						// body is ignored.
						if (resultCode == 10000) {
							JSONObject data = jsonObject.optJSONObject("resultData");
							Gson gson = new Gson();
							contentInfo = gson.fromJson(data.toString(), ContentInfoBean.class);
							// The reply callback only parses the data; view work is handed to
							// mHandler through message 1.
							mHandler.sendEmptyMessage(1);
						} else {

							ToastUtil.show(ImageShowActivity.this, R.string.get_no_data);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				LogUtil.logtest("ImageShowActivity>>>"+msg);
			}
		});
	}

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (contentInfo != null) {
					// 0 means not collected; any other value shows the collected icon. The like
					// flag below follows the same rule.
					if (contentInfo.isCollect == 0) {
						isCoolectIv.setImageResource(R.drawable.collect);
					} else {
						isCoolectIv.setImageResource(R.drawable.collected);
					}

					if (contentInfo.isAttitude == 0) {
						isAttitudeIv.setImageResource(R.drawable.info_priase);
					} else {
						isAttitudeIv.setImageResource(R.drawable.info_priased);

					}

					tvName.setText(contentInfo.memberName);
					Glide.with(ImageShowActivity.this).load(contentInfo.portrait)
							.error(R.drawable.person_center_login_image).into(headIv);

					final ArrayList<String> infos = new ArrayList<String>();
					// The split URLs are copied into a list, and the first entry is removed before
					// the pager is built. For example, three URLs give two pages and the label
					// "1/2".
					String[] strings = Utils.splitGetPicUrl(contentInfo.picsOrgin);
					LogUtil.logtest("ImageShowActivity>>>"+contentInfo.picsOrgin);
					if (strings != null) {
						for (String string : strings) {
							infos.add(string);
						}
					}
					infos.remove(0);
					pageNum.setText("1/" + infos.size());
					
					adapter = new ImageViewPagerAdapter(getSupportFragmentManager(), infos);
					// Converts the 0-based position to the label; selecting position 1 of two
					// pages shows "2/2".
					pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {
							pageNum.setText(position + 1 + "/" + infos.size());
						}

						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

						}

						@Override
						public void onPageScrollStateChanged(int state) {

						}
					});
					pager.setAdapter(adapter);
				}
				break;

			default:
				break;
			}
			return false;
		}
	});

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Dismisses a share popup that is still open when back is pressed.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	@OnClick(value = { R.id.iv_back, R.id.info_comment_collect, R.id.info_comment_isAttitude, R.id.share,
			R.id.comment_edit_bt_bg, R.id.image_show_head,R.id.tv_main_wechat, R.id.tv_main_wechatpy, R.id.tv_main_qq, R.id.tv_main_sinawb, R.id.tv_main_qzome, R.id.pop_dimiss, R.id.cancel_share })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.image_show_head:
			if(contentInfo!=null){
				Intent intent=new Intent(ImageShowActivity.this,MemberActivity.class);
				intent.putExtra("memberId", contentInfo.memberId);
				startActivity(intent);
			}
			break;
		case R.id.info_comment_isAttitude:
			pressToAttitude();
			break;
		case R.id.info_comment_collect:
			// Collecting needs a logged-in user, so a null or empty USERID opens the login screen
			// instead. The like button has no such check.
			if (MyApplication.USERID == null || TextUtils.isEmpty(MyApplication.USERID)) {
				Intent intent = new Intent(ImageShowActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				pressToCollect();
			}
			break;
		case R.id.comment_edit_bt_bg:
			if(contentInfo!=null){
				Intent intent=new Intent(ImageShowActivity.this,CommenActivity.class);
				intent.putExtra("id", contentInfo.id);
				intent.putExtra("name", contentInfo.memberName);
				startActivity(intent);
			}
			break;
		case R.id.share:
			showPop();
			break;

		/**
		 * PopupWindow click listener
		 */
		case R.id.pop_dimiss:
			// The popup's buttons come from the popup layout, so these cases are reached only
			// after showPop has created mPopupWindow.
			mPopupWindow.dismiss();
			break;
		case R.id.tv_main_wechat:
			Share(false, Wechat.NAME);
			break;
		case R.id.tv_main_wechatpy:
			Share(false, WechatMoments.NAME);
			break;
		case R.id.tv_main_qq:
			Share(false, QQ.NAME);
			break;
		case R.id.tv_main_sinawb:
			Share(false, SinaWeibo.NAME);
			break;
		case R.id.tv_main_qzome:
			Share(false, QZone.NAME);
			break;
		case R.id.cancel_share:
			mPopupWindow.dismiss();
			break;

		default:
			break;
		}
	}

	private void showPop() {
		popup = LayoutInflater.from(ImageShowActivity.this).inflate(R.layout.popupview, null);
		// Binding the popup to this activity sends its platform and dismiss buttons through the
		// same OnClick method.
		ViewUtils.inject(this, popup);
		// Fills the screen and is anchored to the bottom, so taps outside the share buttons land
		// on popup views such as pop_dimiss.
		mPopupWindow = new PopupWindow(popup, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopupWindow.showAtLocation(popup, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * 点赞
	 */
	private void pressToAttitude() {
		// Toggles the like: a flag of 0 sends the like request, and any other value sends the
		// unlike request.
		if (contentInfo != null) {
			if (contentInfo.isAttitude == 0) {
				attitude();
			} else {
				cancleAttitude();
			}
		}
	}

	private void attitude() {
		RequestParams params = new RequestParams();
		// The like and unlike requests send the device id as userId, while collect and uncollect
		// send MyApplication.USERID.
		params.addBodyParameter("userId", Utils.getDeviceId(this));
		params.addBodyParameter("id", contentInfo.id);

		NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://app.newsapp.example//app/operation/attitude", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (!TextUtils.isEmpty(responseInfo.result)) {
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						int resultCode = jsonObject.optInt("resultCode");
						String resultMessage = jsonObject.optString("resultMessage");
						// The flag and icon change only on success, so a failed request leaves
						// both the icon and the choice made on the next tap unchanged.
						if (resultCode == 10000) {
							///刷新数据
							contentInfo.isAttitude = 1;
							isAttitudeIv.setImageResource(R.drawable.info_priased);
						} else if (!TextUtils.isEmpty(resultMessage)) {

							ToastUtil.show(ImageShowActivity.this, resultMessage);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtil.show(ImageShowActivity.this, R.string.send_data_fail);
			}
		});

	}

	private void cancleAttitude() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", Utils.getDeviceId(this));
		params.addBodyParameter("id", contentInfo.id);

		NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://app.newsapp.example/app/operation/unattitude", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (!TextUtils.isEmpty(responseInfo.result)) {
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								int resultCode = jsonObject.optInt("resultCode");
								String resultMessage = jsonObject.optString("resultMessage");
								if (resultCode == 10000) {
									/// 刷新数据
									contentInfo.isAttitude = 0;
									isAttitudeIv.setImageResource(R.drawable.info_priase);
								} else if (!TextUtils.isEmpty(resultMessage)) {

									ToastUtil.show(ImageShowActivity.this, resultMessage);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						ToastUtil.show(ImageShowActivity.this, R.string.send_data_fail);
					}
				});
	}

	/**
	 * 收藏
	 */
	private void pressToCollect() {
		// Toggles the collect the same way as the like, using isCollect.
		if (contentInfo != null) {
			if (contentInfo.isCollect == 0) {
				LogUtil.logtest("collect" + contentInfo.isCollect);
				collect();
			} else {
				cancleCollect();
			}
		}
	}

	private void cancleCollect() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.USERID);
		params.addBodyParameter("id", contentInfo.id);

		NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://app.newsapp.example/app/operation/uncollect", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (!TextUtils.isEmpty(responseInfo.result)) {
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								int resultCode = jsonObject.optInt("resultCode");
								String resultMessage = jsonObject.optString("resultMessage");
								// On success the flag returns to 0, so the next tap sends the
								// collect request.
								if (resultCode == 10000) {
									/// 刷新数据
									contentInfo.isCollect = 0;
									isCoolectIv.setImageResource(R.drawable.collect);
									ToastUtil.show(ImageShowActivity.this, R.string.cancle_collect);
								} else if (!TextUtils.isEmpty(resultMessage)) {

									ToastUtil.show(ImageShowActivity.this, resultMessage);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						ToastUtil.show(ImageShowActivity.this, R.string.send_data_fail);
					}
				});

	}

	private void collect() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.USERID);
		params.addBodyParameter("id", contentInfo.id);
		LogUtil.logtest(MyApplication.USERID + "===" + contentInfo.id);

		NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://app.newsapp.example//app/operation/collect", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (!TextUtils.isEmpty(responseInfo.result)) {
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								int resultCode = jsonObject.optInt("resultCode");
								String resultMessage = jsonObject.optString("resultMessage");
								// On success the flag becomes 1, so the next tap sends the
								// uncollect request.
								if (resultCode == 10000) {
									/// 刷新数据
									contentInfo.isCollect = 1;
									isCoolectIv.setImageResource(R.drawable.collected);
									ToastUtil.show(ImageShowActivity.this, R.string.collect_sucess);
								} else if (!TextUtils.isEmpty(resultMessage)) {

									ToastUtil.show(ImageShowActivity.this, resultMessage);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						ToastUtil.show(ImageShowActivity.this, R.string.send_data_fail);
					}
				});

	}
	
	/**
	 * The SDK is initialised on every share. The dialog is never silent, whatever is passed. The
	 * three links all point to the same share page built from the intent's id.
	 */
	private void Share(boolean silent, String platform) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(false);

		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();

		oks.setTitleUrl(
				"http://app.newsapp.example/qth/qth/share.html?id=" + id);

		// 分享到朋友圈时标题与正文对调
		if (platform.equals(WechatMoments.NAME)) {
			oks.setTitle(contentInfo.title);
			oks.setText("钱塘号");
		} else {
			oks.setTitle("钱塘号");
			oks.setText(contentInfo.title);
		}

		/**
		 * url仅在微信（包括好友和朋友圈）中使用
		 */
		oks.setUrl(
				"http://app.newsapp.example/qth/qth/share.html?id=" + id);

		/**
		 * site是分享此内容的网站名称，仅在QQ空间使用
		 */
		oks.setSite("示例资讯");

		/**
		 * siteUrl是分享此内容的网站地址，仅在QQ空间使用
		 */
		oks.setSiteUrl(
				"http://app.newsapp.example/qth/qth/share.html?id=" + id);

		oks.setImageUrl(contentInfo.coverUrl);

		// Every caller passes a platform name, so the share goes straight to that platform instead
		// of offering a list.
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// 显示分享菜单
		oks.show(ImageShowActivity.this);
	}
}

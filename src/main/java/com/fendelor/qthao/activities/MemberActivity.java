/*
 * Shows one member's profile header and a paged list of their items, both fetched by POST using
 * the memberId passed in the launching Intent. onCreate starts both requests when the network is
 * up. The header reply fills memberInfo and the list reply fills member_list, and each then
 * signals mHandler, which refreshes the header views or the adapter. Pull-down reloads from page 1
 * and pull-up asks for the next page. The follow icon posts a follow or unfollow request and then
 * reloads the header, and tapping an item opens a detail or image screen chosen by its content
 * type.
 */
package com.fendelor.qthao.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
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
import com.fendelor.qthao.adapter.MemberAdapter;
import com.fendelor.qthao.bean.MemberInfoBean;
import com.fendelor.qthao.bean.MemberItemBean;
import com.fendelor.qthao.constants.Contant;
import com.fendelor.qthao.constants.ContentValue;
import com.fendelor.qthao.utils.JsonUtil;
import com.fendelor.qthao.utils.NetworkUtils;
import com.fendelor.qthao.utils.ToastUtil;
import com.fendelor.qthao.utils.Utils;
import com.fendelor.qthao.views.RoundImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作者主页
 */
public class MemberActivity extends Activity {

    /**
     * Read once from the "memberId" extra in onCreate and sent with every request in this screen.
     */
    private String memberId;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.member_head_round_iv)
    private RoundImageView headIv;
    @ViewInject(R.id.member_head_description)
    private TextView tvDescription;
    @ViewInject(R.id.member_head_total)
    private TextView tvTotal;
    @ViewInject(R.id.member_head_sub_num)
    private TextView tvSubNum;
    @ViewInject(R.id.member_head_isAnaSub_iv)
    private ImageView isSubIv;
    @ViewInject(R.id.member_lv_to_refresh)
    private PullToRefreshListView refreshLv;
    private ListView lv;
    private MemberAdapter adapter;
    /**
     * Backing list shared with the adapter and changed in place, cleared for page 1 and appended
     * otherwise, so the adapter shows the changes once notifyDataSetChanged runs.
     */
    private ArrayList<MemberItemBean> member_list = new ArrayList<MemberItemBean>();
    /**
     * Null until the header request succeeds; changeConcern returns early while it is null, and
     * showHead reads it only after message 1.
     */
    private MemberInfoBean memberInfo;
    /**
     * Next page to request, starting at 1. It advances only after a non-empty page is appended, so
     * a pull-up after an empty or failed reply asks for the same page again.
     */
    private int page = 1;
    /**
     * Created together with the activity on the main thread, so message 0 (list changed) and
     * message 1 (header loaded) are handled there. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    showHead();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        ViewUtils.inject(this);
        memberId = getIntent().getStringExtra("memberId");
        initView();
        // With no network nothing is fetched and only a toast is shown, so the header and list
        // stay empty.
        if (NetworkUtils.isNetworkConnected(this)) {
            getHeadData();
            getListData();
        } else {
            ToastUtil.show(this, R.string.no_network);
        }
    }

    private void initView() {
        adapter = new MemberAdapter(this, member_list);
        lv = refreshLv.getRefreshableView();
        lv.setAdapter(adapter);
        // BOTH enables pull-down for refresh and pull-up for more. The three label calls rename
        // only the bottom loading layout, because getLoadingLayoutProxy(false, true) selects the
        // end and not the start.
        refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
        refreshLv.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.see_more));
        refreshLv.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.loading));
        refreshLv.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.free_to_more));
        refreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the success handler clear member_list before it adds the
                // fresh page.
                page = 1;
                getListData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getListData();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted by one because the pull-to-refresh list places a header
                // row before the adapter rows; for example, tapping the first item gives position
                // 1 and index 0.
                MemberItemBean item = member_list.get(position - 1);
                // Text and video items share one detail screen, which is told the type through
                // msg_type. Picture items open the image viewer with only the id, and any other
                // type does nothing.
                switch (item.ctType) {
                    case Contant.TEXT_TYPE:// 文字
                    case Contant.VEDIO_TYPE:// 视频
                        Intent intent = new Intent(MemberActivity.this, InfoDetailActivity.class);
                        intent.putExtra("msg_type", item.ctType);
                        intent.putExtra("msg_id", item.id);
                        startActivity(intent);
                        break;
                    case Contant.PICS_TYPE:// 图片
                        Intent intent3 = new Intent(MemberActivity.this, ImageShowActivity.class);
                        intent3.putExtra("id", item.id);
                        startActivity(intent3);
                        break;
                }
            }
        });
    }

    //作者信息
    private void getHeadData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("memberId", memberId);
        // USERID may be empty when nobody is logged in; this request is sent either way.
        params.addBodyParameter("userId", MyApplication.USERID);
        NetworkUtils.loadData(HttpRequest.HttpMethod.POST, ContentValue.member_head_url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // Only resultCode 10000 is parsed. resultData is read as an object and
                        // mapped onto MemberInfoBean by Gson.
                        if (jsonObject.optInt("resultCode") == 10000) {
                            memberInfo = new Gson().fromJson(jsonObject.optJSONObject("resultData").toString(), MemberInfoBean.class);
                            // The views are filled by showHead through the Handler rather than
                            // directly in this callback.
                            mHandler.sendEmptyMessage(1);
                        } else {
                            ToastUtil.show(MemberActivity.this, R.string.get_no_data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * Fills the header from memberInfo. Glide falls back to the default person image if the
     * picture fails to load. An isSub value of 1 shows the noconcern drawable, and any other value
     * shows home_concern.
     */
    private void showHead() {
        tvName.setText(memberInfo.name);
        Glide.with(this).load(memberInfo.pic).error(R.drawable.person_center_login_image).into(headIv);
        tvDescription.setText(memberInfo.description);
        tvTotal.setText("文章 " + memberInfo.total);
        tvSubNum.setText("粉丝 " + memberInfo.subCount);
        if (memberInfo.isSub == 1) {
            isSubIv.setImageResource(R.drawable.noconcern);
        } else {
            isSubIv.setImageResource(R.drawable.home_concern);
        }
    }

    //文章列表
    private void getListData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("memberId", memberId);
        params.addBodyParameter("userId", MyApplication.USERID);
        // Besides the ids, the list request sends the device id, the current page and a fixed page
        // size of 10.
        params.addBodyParameter("deviceId", Utils.getDeviceId(this));
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("pageSize", "10");
        NetworkUtils.loadData(HttpRequest.HttpMethod.POST, ContentValue.member_list_url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        if (jsonObject.optInt("resultCode") == 10000) {
                            JSONArray data = jsonObject.optJSONArray("resultData");
                            ArrayList<MemberItemBean> temp_list = JsonUtil.getMemberInfo(data);
                            // A non-empty page replaces the list when page is 1 and is appended
                            // otherwise, then page advances. For example, after pages 1 and 2 the
                            // list holds up to 20 items and page is 3.
                            if (temp_list != null && temp_list.size() > 0) {
                                if (page == 1) {
                                    member_list.clear();
                                }
                                member_list.addAll(temp_list);
                                page++;
                            } else {
                                if (page == 1)
                                    ToastUtil.show(MemberActivity.this, R.string.get_no_data);
                                else
                                    ToastUtil.show(MemberActivity.this, R.string.get_no_more_data);
                            }
                        } else
                            ToastUtil.show(MemberActivity.this, R.string.get_no_data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // These two calls run for every reply that reaches onSuccess, even an empty or
                // unparsable one, so the adapter is refreshed and the pull indicator is released
                // in all those cases.
                mHandler.sendEmptyMessage(0);
                closeRefreshView();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the list is left untouched, but the refresh indicator still has to be
                // closed.
                closeRefreshView();
            }
        });
    }

    private void closeRefreshView() {
        // onRefreshComplete is posted one second later instead of being called at once, so the
        // indicator stays visible briefly even when the reply is fast.
        refreshLv.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLv.onRefreshComplete();
            }
        }, 1000);
    }

    //关注/取消关注
    private void changeConcern() {
        // Following needs a logged-in user: without a USERID the login screen opens and no request
        // is sent.
        if (TextUtils.isEmpty(MyApplication.USERID)) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // Before the header has loaded there is no follow state to toggle.
        if (memberInfo == null) {
            return;
        }
        // An isSub value of 0 means not yet followed, so the concern endpoint is used; any other
        // value uses cancel_concern.
        final boolean concern = memberInfo.isSub == 0;
        RequestParams params = new RequestParams();
        params.addBodyParameter("memberId", memberId);
        params.addBodyParameter("userId", MyApplication.USERID);
        NetworkUtils.loadData(HttpRequest.HttpMethod.POST, concern ? ContentValue.concern : ContentValue.cancel_concern, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        if (jsonObject.optInt("resultCode") == 10000) {
                            ToastUtil.show(MemberActivity.this, concern ? R.string.concern_success : R.string.concern_fail);
                            // Reloading the header fetches the new isSub value, so showHead swaps
                            // the icon and updates the follower count.
                            getHeadData();
                        } else {
                            // Any other result code shows the server's resultMessage text.
                            ToastUtil.show(MemberActivity.this, jsonObject.optString("resultMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.show(MemberActivity.this, R.string.send_data_fail);
            }
        });
    }

    @OnClick({R.id.member_back, R.id.member_head_isAnaSub_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.member_back:
                finish();
                break;
            case R.id.member_head_isAnaSub_iv:
                changeConcern();
                break;
        }
    }
}

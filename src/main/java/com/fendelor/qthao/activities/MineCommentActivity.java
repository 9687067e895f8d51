/*
 * Lists the current user's comments in a list with pulling turned off, fetched once in onCreate by
 * a POST that sends MyApplication.USERID. The reply is parsed into datas. mHandler then copies
 * datas into the adapter and switches between the list with its edit button and the empty-state
 * layout. editClick flips every adapter item's allowEdit flag and blocks item taps while editing.
 * The adapter's delete callback switches to the empty state once the adapter's list is empty, and
 * tapping an item opens the detail or image screen for the commented content.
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
import com.fendelor.qthao.R;
import com.fendelor.qthao.adapter.MineCommentAdapter;
import com.fendelor.qthao.bean.CommentEntity;
import com.fendelor.qthao.constants.Contant;
import com.fendelor.qthao.constants.ContentValue;
import com.fendelor.qthao.interf.OnDelteListener;
import com.fendelor.qthao.utils.JsonUtil;
import com.fendelor.qthao.utils.NetworkUtils;
import com.fendelor.qthao.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的评论
 */
public class MineCommentActivity extends Activity {

    @ViewInject(R.id.tv_comment_edit)
    TextView tvEdit;
    @ViewInject(R.id.lv_comment_pulltorefreshlistview)
    PullToRefreshListView lv_comment_pulltorefreshlistview;
    private ListView lv;
    private MineCommentAdapter mAdapter;
    @ViewInject(R.id.ll_no_data)
    private LinearLayout no_data;
    /**
     * Holds the last fetched comments. Only the Handler passes them to the adapter, by clearing
     * the adapter and adding these, so after each fetch the adapter matches datas.
     */
    private ArrayList<CommentEntity> datas = new ArrayList<CommentEntity>();
    /**
     * Built on the main thread, so message 0, its only case, updates the views there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mAdapter.clearAll();
                    mAdapter.addAll(datas);
                    // A non-empty result hides the empty layout and shows the edit button. An
                    // empty result hides the whole pull-to-refresh list.
                    if (datas.size() != 0) {
                        no_data.setVisibility(View.GONE);
                        tvEdit.setVisibility(View.VISIBLE);
                    } else {
                        lv_comment_pulltorefreshlistview.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_comment);
        // The back icon is wired directly through findViewById, so it does not depend on
        // injection.
        findViewById(R.id.iv_collection_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Injection must come before initView and the delete listener, because both use the
        // injected list, button and empty layout.
        ViewUtils.inject(this);
        initView();
        // The adapter is created after initView; the click listener reads mAdapter only when a tap
        // happens, so it is set by then.
        mAdapter = new MineCommentAdapter(this);
        lv.setAdapter(mAdapter);
        //删除item之后,若没有数据,则显示没有数据的提示
        mAdapter.setOnDeleteClickListener(new OnDelteListener() {
            @Override
            public void onDelte() {
                // This checks the adapter's own list, not datas.
                if (mAdapter.getDatas().size() == 0) {
                    tvEdit.setVisibility(View.GONE);
                    lv_comment_pulltorefreshlistview.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }
            }
        });
        // When offline the Handler never runs, so neither the list state nor the empty layout is
        // set up.
        if (NetworkUtils.isNetworkConnected(this)) {
            getListData();
        } else {
            ToastUtil.show(this, R.string.no_network);
        }
    }

    //获取我的评论接口
    private void getListData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.USERID);
        NetworkUtils.loadData(HttpRequest.HttpMethod.POST, ContentValue.mine_comment_list, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // Any code other than 10000 leaves datas as it was, but message 0 is still
                        // sent below.
                        if (jsonObject.optInt("resultCode") == 10000) {
                            JSONArray data = jsonObject.optJSONArray("resultData");
                            ArrayList<CommentEntity> temp_list = JsonUtil.getMineCommentList(data);
                            // datas is cleared before the size check, so an empty result empties
                            // the screen and leads to the no-data layout.
                            datas.clear();
                            if (temp_list != null && temp_list.size() > 0) {
                                datas.addAll(temp_list);
                            } else {
                                ToastUtil.show(MineCommentActivity.this, R.string.get_no_data);
                            }
                        } else
                            ToastUtil.show(MineCommentActivity.this, R.string.get_no_data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    private void initView() {
        lv = lv_comment_pulltorefreshlistview.getRefreshableView();
        // DISABLED turns off both pull gestures, so the widget acts only as a plain list.
        lv_comment_pulltorefreshlistview.setMode(PullToRefreshBase.Mode.DISABLED);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted by one because the pull-to-refresh list adds a header
                // row before the adapter rows.
                CommentEntity entity = mAdapter.getItem(position - 1);
                // ctType is a string here and is parsed to an int for the switch and the msg_type
                // extra; a non-numeric value makes Integer.parseInt throw NumberFormatException.
                switch (Integer.parseInt(entity.ctType)) {
                    case Contant.TEXT_TYPE:// 文字
                    case Contant.VEDIO_TYPE:// 视频
                        Intent intent = new Intent(MineCommentActivity.this, InfoDetailActivity.class);
                        intent.putExtra("msg_type", Integer.parseInt(entity.ctType));
                        intent.putExtra("msg_id", entity.ctId);
                        startActivity(intent);
                        break;
                    case Contant.PICS_TYPE:// 大图
                        Intent intent1 = new Intent(MineCommentActivity.this, ImageShowActivity.class);
                        intent1.putExtra("id", entity.ctId);
                        startActivity(intent1);
                        break;
                }
            }
        });
    }

    /**
     * 点击编辑/取消
     */
    public void editClick(View view) {
        // The mode comes from the button's current label: if it shows the edit label, editing
        // starts and the label changes to the cancel label, and the reverse happens otherwise.
        boolean edit = "编辑".equals(tvEdit.getText().toString());
        // Disabling the ListView stops item taps from opening the detail screens while editing.
        lv.setEnabled(!edit);
        tvEdit.setText(edit ? "取消" : "编辑");
        // Sets the flag on every item the adapter holds, then redraws so each row is rendered with
        // its new allowEdit value.
        for (CommentEntity data : mAdapter.getDatas()) {
            data.setAllowEdit(edit);
        }
        mAdapter.notifyDataSetChanged();
    }
}

/*
 * Base class for a paged, pull-to-refresh news list for one category; subclasses only build each
 * row through getItemView. init builds the views and then, if the network is up, requests the
 * first page. getListData posts the user, device, category, page and a page size of 10. Its
 * callback replaces home_news_list on page 1 or appends to it on later pages, and advances page
 * only when rows came back. An empty later page clears loadFlag, and closeRefreshView then limits
 * the list to pull-down after a one-second delay. Adapter refreshes go through mHandler message 0,
 * and tapping a row opens a detail or image screen by content type.
 */
package com.fendelor.qthao.pagers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fendelor.qthao.R;
import com.fendelor.qthao.activities.ImageShowActivity;
import com.fendelor.qthao.activities.InfoDetailActivity;
import com.fendelor.qthao.activities.MyApplication;
import com.fendelor.qthao.bean.SingleNews;
import com.fendelor.qthao.constants.Contant;
import com.fendelor.qthao.utils.JsonUtil;
import com.fendelor.qthao.utils.LogUtil;
import com.fendelor.qthao.utils.NetworkUtils;
import com.fendelor.qthao.utils.ToastUtil;
import com.fendelor.qthao.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 新闻每个子菜单点击的类
 */

public abstract class BasePager {
    /**
     * Used to inflate views, read strings, show toasts and start activities.
     */
    protected Context context;
    /**
     * Sent as the categoryId parameter of every list request.
     */
    protected int cateId;
    //标题下listview的数据
    protected  ArrayList<SingleNews> home_news_list;
    //标题下的根布局
    private View rootView;
    //可下拉刷新的列表
    private PullToRefreshListView refreshLv;
    private ListView lv;
    /**
     * The next page to request, starting at 1. A pull-down resets it, and it is incremented only
     * after a page returns rows.
     */
    private int page = 1;
    /**
     * Set to false once a later page comes back empty; closeRefreshView then switches off pull-up.
     * It is set back to true when page 1 returns rows.
     */
    private boolean loadFlag = true;

    public BasePager(Context context, int cateId) {
        this.context = context;
        this.cateId = cateId;
    }

    //获取实例对象
    public View getView() {
        return rootView;
    }

    //初始化
    public void init() {
        // initView must run first, because initData sets the adapter on the ListView that initView
        // creates.
        initView();
        initData();
    }


    /**
     * Bound to the looper of the thread that constructs the pager; message 0 makes the adapter
     * redraw the list from home_news_list.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    baseAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    //初始化视图对象
    protected void initView() {
        rootView = View.inflate(context, R.layout.home_newa_base_pager, null);
        refreshLv = (PullToRefreshListView) rootView.findViewById(R.id.home_news_base_pager_refresh_lv);
        lv = refreshLv.getRefreshableView();
        // BOTH enables pull-down to refresh and pull-up to load more.
        refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
        // getLoadingLayoutProxy(false, true) targets only the end (pull-up) loading layout, so
        // these labels apply to the load-more footer.
        refreshLv.getLoadingLayoutProxy(false, true).setPullLabel(context.getResources().getString(R.string.see_more));
        refreshLv.getLoadingLayoutProxy(false, true).setRefreshingLabel(context.getResources().getString(R.string.loading));
        refreshLv.getLoadingLayoutProxy(false, true).setReleaseLabel(context.getResources().getString(R.string.free_to_more));
        refreshLv.getLoadingLayoutProxy(false, true).setLoadingDrawable(null);
        refreshLv.getLoadingLayoutProxy(true, true).setTextTypeface(null);
        refreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the callback clear and replace the list instead of
                // appending.
                page = 1;
                getListData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the current value of page, which already points past the last loaded
                // page.
                getListData();
            }
        });
        lv.setOnItemClickListener(onItemClick);
    }

    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {//首页ListView的 Item的点击监听

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (home_news_list != null) {
                // The position counts the pull-to-refresh header row, so one is subtracted to
                // index the list; the first news row arrives as position 1.
                SingleNews singleNews = home_news_list.get(position - 1);
                LogUtil.logtest(singleNews.id);
                // Unlike the search screen, ctType is already an int here; other values open
                // nothing.
                switch (singleNews.ctType) {
                    case Contant.TEXT_TYPE:// 文字
                        Intent intent = new Intent(context, InfoDetailActivity.class);
                        intent.putExtra("msg_type", Contant.TEXT_TYPE);
                        intent.putExtra("msg_id", singleNews.id);
                        context.startActivity(intent);
                        break;
                    case Contant.VEDIO_TYPE:// 视频
                        Intent intent2 = new Intent(context, InfoDetailActivity.class);
                        intent2.putExtra("msg_type", Contant.VEDIO_TYPE);
                        intent2.putExtra("msg_id", singleNews.id);
                        context.startActivity(intent2);
                        break;
                    case Contant.PICS_TYPE:// 图片
                        Intent intent3 = new Intent(context, ImageShowActivity.class);
                        intent3.putExtra("id", singleNews.id);
                        context.startActivity(intent3);
                        break;
                }
            }

        }
    };

    private BaseAdapter baseAdapter = new BaseAdapter() {
        public int getCount() {
            return home_news_list == null ? 0 : home_news_list.size();
        }

        public Object getItem(int position) {
            return home_news_list == null ? null : home_news_list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Returns convertView unchanged while there is no data, though getCount is then 0
            // anyway.
            if (home_news_list != null && home_news_list.size() > 0) {
                SingleNews singleNews = home_news_list.get(position);
                convertView = getItemView(singleNews, convertView);
            }
            return convertView;
        }
    };

    //获取listview item 实例对象
    protected abstract View getItemView(SingleNews singleNews, View convertView);

    //初始化数据
    private void initData() {
        // The adapter is set before any request, so the redraw posted by the callback always has a
        // target.
        lv.setAdapter(baseAdapter);
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(context);
        if (isNetworkConnected) {
            //获取网络数据
            getDatafromNet();
        } else {
            ToastUtil.show(context, R.string.no_network);
        }
    }

    private void getDatafromNet() {
        getListData();
    }

    private void getListData() {
        LogUtil.logtest("getListData===" + page);
        // Created on first use, so the callback can always clear or add to the list.
        if (home_news_list == null) {
            home_news_list = new ArrayList<>();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userId", MyApplication.USERID);
        requestParams.addBodyParameter("deviceId", Utils.getDeviceId(context));
        requestParams.addBodyParameter("categoryId", "" + cateId);
        requestParams.addBodyParameter("page", "" + page);
        // The page size is fixed at 10.
        requestParams.addBodyParameter("pageSize", "10");
        NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/app/content/recommand/list", requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (!TextUtils.isEmpty(responseInfo.result)) {

                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                // Only resultCode 10000 is taken as data; any other code shows
                                // get_no_data and leaves the list and page unchanged.
                                if (jsonObject.optInt("resultCode") == 10000) {

                                    JSONArray data = jsonObject.optJSONArray("resultData");
                                    ArrayList<SingleNews> temp_home_news_list = JsonUtil.getHomeNewsInfo(data);

                                    // Example: page 3 returns 10 rows, which are appended, and
                                    // page becomes 4. If page 4 then returns none, loadFlag turns
                                    // false, a toast shows, and page stays 4.
                                    if (temp_home_news_list != null && temp_home_news_list.size() > 0) {
                                        if (page == 1) {
                                            loadFlag = true;
                                            home_news_list.clear();
                                            home_news_list.addAll(temp_home_news_list);
                                        } else {
                                            home_news_list.addAll(temp_home_news_list);
                                        }
                                        page++;

                                    } else {
                                        // An empty first page clears rows left from an earlier
                                        // refresh.
                                        if (page == 1) {
                                            home_news_list.clear();
                                            ToastUtil.show(context, R.string.get_no_data);
                                        } else {
                                            loadFlag = false;
                                            ToastUtil.show(context, R.string.get_no_more_data);
                                        }
                                    }
                                } else {
                                    ToastUtil.show(context, R.string.get_no_data);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // Sent on every success path, even after a JSONException, so the list
                        // redraws with whatever home_news_list holds.
                        mHandler.sendEmptyMessage(0);
                        closeRefreshView();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed request only closes the refresh indicator; page, loadFlag and
                        // the list are left as they were.
                        closeRefreshView();
                    }
                }
        );
    }

    private void closeRefreshView() {
        // Waits 1000 ms before ending the refresh animation and setting the pull mode.
        refreshLv.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLv.onRefreshComplete();
                if (!loadFlag) {
                    // No more pages, so only pull-down stays enabled; a later pull-down that
                    // returns rows sets loadFlag true and restores BOTH.
                    refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        }, 1000);
    }
}

/*
 * Builds the home screen: a scrolling tab strip linked to a ViewPager, with one news page per tab.
 * initView styles the tab text and slide bar and joins the strip to the pager through
 * IndicatorViewPager. initData then attaches MyAdapter and, when a network is available, posts for
 * the tab list. The success callback fills home_tab_list and notifies both the adapter and the
 * IndicatorViewPager so tabs and pages are rebuilt. Pages are created lazily per position and kept
 * in the pagers map.
 */
package com.fendelor.qthao.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fendelor.qthao.R;
import com.fendelor.qthao.activities.SearchActivity;
import com.fendelor.qthao.bean.HomeTabBean;
import com.fendelor.qthao.constants.HomeFragmentConstant;
import com.fendelor.qthao.pagers.BasePager;
import com.fendelor.qthao.pagers.NewsPager;
import com.fendelor.qthao.utils.DisplayUtil;
import com.fendelor.qthao.utils.JsonUtil;
import com.fendelor.qthao.utils.LogUtil;
import com.fendelor.qthao.utils.NetworkUtils;
import com.fendelor.qthao.utils.ToastUtil;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
    /**
     * Holds the host activity, which getViewForTab casts to Activity for its layout inflater.
     */
    private Context context;
    /**
     * Null until getTabData runs, so getCount returns 0 before the first request.
     */
    private ArrayList<HomeTabBean> home_tab_list;
    private ScrollIndicatorView indicatorView;
    private IndicatorViewPager ivp;
    private MyAdapter adapter;
    private ViewPager vp;
    /**
     * Caches one pager per position; entries are never removed here, so a position keeps the pager
     * built for it first.
     */
    private Map<Integer, BasePager> pagers = new HashMap<>();

    @Override
    protected void initView(View childView) {
        context = getActivity();
        indicatorView = (ScrollIndicatorView) childView.findViewById(R.id.home_scroll_indicator_view);
        childView.findViewById(R.id.home_search).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        vp = (ViewPager) childView.findViewById(R.id.home_view_pager);
        //设置文字动画,主要是大小颜色相关
        float unSelectSize = 15;
        // The selected tab text is 15 * 1.2 = 18, against 15 for the other tabs.
        float selectSize = unSelectSize * 1.2f;
        int selectColor = context.getResources().getColor(R.color.primaryBlue);
        int unSelectColor = Color.BLACK;
        indicatorView.setOnTransitionListener(new OnTransitionTextListener()
                .setColor(selectColor, unSelectColor).setSize(selectSize, unSelectSize));
        //设置滑块动画(下面的滑动块),颜色
        ColorBar colorBarEx = new ColorBar(context, 0x00FFFFFF, 4);
        // The bar color passed above has a zero alpha byte in Android's ARGB form, so the slide
        // bar is drawn transparent.
        indicatorView.setScrollBar(colorBarEx);
        //viewPager与IndicatorViewPager能够自动相互联动
        //右滑动,期望有两个item处于屏幕的两边
        vp.setOffscreenPageLimit(2);
        //然后请使用IndicatorViewPager将两个控件联系起来
        ivp = new IndicatorViewPager(indicatorView, vp);


    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData() {
        // The adapter is created after initView has built ivp, and it reports zero tabs until the
        // tab list arrives.
        adapter = new MyAdapter();
        ivp.setAdapter(adapter);
        // When offline, only a toast is shown; the tabs stay empty and nothing retries the request
        // here.
        if (NetworkUtils.isNetworkConnected(context)) {
            getDatafromNet();
        } else {
            ToastUtil.show(context, R.string.no_network);
        }
    }

    /**
     * 从网络获取数据
     */
    private void getDatafromNet() {
        getTabData();
    }

    private void getTabData() {
        // A fresh list on each call keeps repeated requests from adding the same tabs twice.
        home_tab_list = new ArrayList<HomeTabBean>();
        RequestParams params = new RequestParams();
        NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://app.newsportal.example/app/domain/findPC/list", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // An empty body skips parsing, but the adapters are still notified below.
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // Only a resultCode of 10000 is accepted; optInt gives 0 when the key is
                        // missing, so such a reply adds no tabs.
                        if (jsonObject.optInt("resultCode") == 10000) {
                            JSONArray data = jsonObject.optJSONArray("resultData");
                            ArrayList<HomeTabBean> homeTabBeanList = JsonUtil.getHomeTabString(data);
                            // A null or empty parsed list leaves home_tab_list empty.
                            if (homeTabBeanList != null && homeTabBeanList.size() > 0) {
                                home_tab_list.addAll(homeTabBeanList);
                                LogUtil.logtest("getTabData======" + home_tab_list.toString());
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error is only printed, then the code falls through to the notify
                        // calls.
                        e.printStackTrace();
                    }
                }
                // Both are notified: the page adapter, then the IndicatorViewPager so the tab
                // strip is rebuilt too.
                adapter.notifyDataSetChanged();
                ivp.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request shows a toast and leaves the existing tabs as they were.
                ToastUtil.show(context, R.string.send_data_fail);
            }
        });
    }

    /**
     * Tabs and pages share the same position into home_tab_list.
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {

        @Override
        public int getCount() {
            return home_tab_list == null ? 0 : home_tab_list.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // The cast to TextView below requires home_tab_top's root view to be a TextView.
                convertView = ((Activity) context).getLayoutInflater().inflate(
                        R.layout.home_tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            //设置的只是初始大小,真实大小是根据选中状态进行缩放即动画
            textView.setText(home_tab_list.get(position).name);
            // The tab width is (int)(textWidth * 1.3f) + padding; a 50 px text with a 12 px
            // padding gives 65 + 12 = 77 px.
            int witdh = getTextWidth(textView);

            // The padding constant is in dip and is turned into pixels for this device.
            int padding = DisplayUtil.dipToPix(context, HomeFragmentConstant.HOME_INDICATOR_PADDING);

            //动画到达最大的时候,字体会大一点,宽度也会变宽,如果该textview是wrap_content,字体边缘会有一点偏差,也就说字会显得有点挤
            //所以这里把宽度放宽&1.3f,至于宽度缩放,请看OnTransitionTextListener.setSize 的注释
            textView.setWidth((int) (witdh * 1.3f) + padding);
            return convertView;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {

            // On first use of a position, a NewsPager is built with that tab's id and init() is
            // called before it is cached; later calls reuse its view.
            if (pagers.get(position) == null) {
                BasePager newsPager = new NewsPager(container.getContext(), home_tab_list.get(position).id);
                newsPager.init();
                pagers.put(position, newsPager);
            }
            return pagers.get(position).getView();
        }

        @Override
        public int getItemPosition(Object object) {
            //这是ViewPager适配器的特点,有两个值 POSITION_NONE，POSITION_UNCHANGED，默认就是POSITION_UNCHANGED,
            // 表示数据没变化不用更新
            return PagerAdapter.POSITION_UNCHANGED;
        }

        /**
         * 计算文字宽度
         *
         * @param text
         *            测量的文本控件
         * @return 控件中文字的宽度
         */
        private int getTextWidth(TextView text) {
            // A null view is measured as zero width.
            if (text == null) {
                return 0;
            }
            int w = 0;
            Rect bounds = new Rect();
            String textContent = text.getText().toString();
            Paint textPaint = text.getPaint();
            textPaint.getTextBounds(textContent, 0, textContent.length(), bounds);
            // The left bound plus the width equals the right edge of the drawn text, so a bound
            // starting at 2 px with a width of 48 px measures 50.
            w = bounds.left + bounds.width();
            return w;
        }
    }
}

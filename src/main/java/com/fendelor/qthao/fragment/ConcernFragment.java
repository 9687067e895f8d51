/*
 * Shows the authors the current user subscribes to. A POST request carries the user id, Gson
 * parses the JSON reply into ConcernBean, and its list is stored in the shared field resultData,
 * which the adapter and the click handler both read. The view is inflated and wired only once and
 * kept in rootView. The list is requested again on every resume. Tapping a row opens that author's
 * page, and the top icon behaves according to the hosting activity.
 */
package com.fendelor.qthao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fendelor.qthao.R;
import com.fendelor.qthao.activities.FindActivity;
import com.fendelor.qthao.activities.MainActivity;
import com.fendelor.qthao.activities.MemberActivity;
import com.fendelor.qthao.activities.MyApplication;
import com.fendelor.qthao.bean.ConcernBean;
import com.fendelor.qthao.utils.CommonViewHolder;
import com.fendelor.qthao.utils.Utils;
import com.fendelor.qthao.views.RoundImageView;

import java.util.List;

/**
 * Fragment,关注界面
 */

public class ConcernFragment extends BaseFragment {
    /**
     * Holds the most recent parsed reply. resultData is its list, replaced as a whole on each
     * successful response and never merged.
     */
    private ConcernBean concernBean;
    private View rootView, childView;
    //网络请求工具类
    private HttpUtils mHttpUtils = new HttpUtils();

    /**
     * Created together with the fragment so it can be attached to the ListView before any data
     * exists. Until then it reports zero rows.
     */
    private listAdapter adapter = new listAdapter();
    private List<ConcernBean.ResultDataBean> resultData;
    //获取数据并且解析数据
    private RequestCallBack<String> mCallBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;
            Gson gson = new Gson();
            //解析数据
            concernBean = gson.fromJson(result, ConcernBean.class);
            // The adapter must be notified after the swap so that getCount picks up the new size.
            // If the reply has no list, resultData becomes null and the list shows empty.
            resultData = concernBean.getResultData();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(HttpException e, String s) {

        }
    };

    @Override
    protected void initView(View childView) {

        // image1 is looked up inside the inflated child layout, so that layout must contain it.
        ImageView imageView1 = (ImageView) childView.findViewById(R.id.image1);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The same icon means different things by host: in MainActivity it calls
               // showFindTab(), in FindActivity it closes the activity, and in any other host it
               // does nothing.
               Activity activity= getActivity();
                if( activity instanceof MainActivity ){
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.showFindTab();
                }
                if(activity instanceof FindActivity){
                    getActivity().finish();
                }
            }
        });
        ListView listView = (ListView) childView.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks before the first reply find resultData null and do nothing. Rows are
                // looked up by position in resultData directly, because getItem always returns
                // null.
                if (resultData != null) {
                    ConcernBean.ResultDataBean resultDataBean = resultData.get(position);
                    if (resultDataBean != null) {
                        //跳往作者界面
                        Intent intent=new Intent(getActivity(), MemberActivity.class);
                        // The author's id is passed under the key "memberId", which MemberActivity
                        // has to read under the same name.
                        intent.putExtra("memberId",resultDataBean.getId());
                        getActivity().startActivity(intent);

                    }
                }

            }
        });
    }

    //这里将子布局添加到外层布局中
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept for the life of the fragment instance, so a later call returns the same
        // view, already wired, without inflating or requesting again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_base, null);
            //由根试图找到父布局的容器
            FrameLayout container1 = (FrameLayout) rootView.findViewById(R.id.fragment_base_child_container);
            // Because a non-null root is given, inflate attaches the layout to container1 and
            // returns container1 itself rather than the layout's own root. findViewById on
            // childView still works because it searches the descendants.
            childView = inflater.inflate(getContentResource(), container1);
            initView(childView);
            //为了获取订阅内容的数目，请求网络
            initData();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on resume brings in subscriptions that were added or removed on another
        // screen. On the first display, onCreateView has already called initData once.
        initData();
    }



    @Override
    protected int getContentResource() {
        return R.layout.fragment_concern;
    }


    @Override
    protected void initData() {
        // userId is sent as a form body parameter, and its value is whatever MyApplication.USERID
        // holds at the moment of the call.
        RequestParams requestParams = new RequestParams();
        //获取用户的id，
        //获取用户id的静态变量
        requestParams.addBodyParameter("userId", MyApplication.USERID);
        // This address is written out in full here rather than built from ContentValue.URL1, so
        // changing that base does not change this request.
        String url = "http://app.portal.example/app/member/sub/list";
        //发送请求
        mHttpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, mCallBack);
    }

    class listAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns zero rows until the first successful reply, and again whenever a reply has
            // no list.
            return resultData == null ? 0 : resultData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row uses activity_concerndatail_listitem, and the name, desc, time and image
            // views below are looked up inside it.
            CommonViewHolder cvh = CommonViewHolder.createCVH(
                    convertView, R.layout.activity_concerndatail_listitem, parent);
            TextView nameTv = cvh.getTv(R.id.name);
            TextView titleTv = cvh.getTv(R.id.desc);
            TextView timeTv = cvh.getTv(R.id.time);
            //圆形图标
            RoundImageView roundImageView = (RoundImageView) cvh.getView(R.id.image);
            //获取数据
            ConcernBean.ResultDataBean resultDataBean = resultData.get(position);
            //发布时间
            long updateDate = resultDataBean.getUpdateDate();
            //作者
            nameTv.setText(resultDataBean.getName());
            //文章标题
            titleTv.setText(resultDataBean.getTitle());

            //上次更新时间
            // An updateDate of 0 shows an empty time. Otherwise the long is turned into its
            // decimal string, for example 1512964621 becomes "1512964621", before formatting.
            if (updateDate == 0) {
                timeTv.setText("");
            } else {
                timeTv.setText(Utils.formatHomeNewsUpdateDate("" + updateDate));
            }
            // fragment内部加载图片
          Glide.with(getActivity()).load(resultDataBean.getPortrait()).error(R.drawable.person_center_login_image).into(roundImageView);
            // The row view returned is the one held by the holder. The portrait image loads
            // asynchronously and falls back to person_center_login_image on error.
            return cvh.convertView;
        }
    }


}

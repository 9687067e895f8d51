/*
 * Lists the members found by a search and lets the user follow or unfollow each one from its row.
 * initData takes the member list and the search keyword from the hosting SearchActivity, and the
 * adapter and row click listener read that shared member field. Tapping a row opens MemberActivity
 * with the member id. The follow icon flips the bean's isSub flag, swaps the icon, shows a toast
 * and posts to the sub or unsub endpoint with memberId and userId. Without a logged-in USERID it
 * opens LoginActivity instead. mCallBack can replace the member list from a SearchBean JSON
 * response and refresh the adapter.
 */
package com.fendelor.qthao.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.fendelor.qthao.activities.LoginActivity;
import com.fendelor.qthao.activities.MemberActivity;
import com.fendelor.qthao.activities.MyApplication;
import com.fendelor.qthao.activities.SearchActivity;
import com.fendelor.qthao.bean.SearchBean;
import com.fendelor.qthao.utils.CommonViewHolder;
import com.fendelor.qthao.utils.ToastUtil;

import java.util.List;

/**
 * @描述：搜索板块中的 谁 模块
 * 颢搜索关键字查找出的 谁
 */
public class Searchathaoframent extends BaseFragment {
    /**
     * Created with the field so that initView installs and mCallBack refreshes the same adapter
     * instance.
     */
    private listviewadapter adapter = new listviewadapter();
    private List<SearchBean.ResultDataBean.MemberBean> member;
    //关键字
    private String editdata;

    @Override
    protected void initView(View childView) {
        ListView listView = (ListView) childView.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards taps that arrive before initData has filled member.
                if (member != null) {
                    SearchBean.ResultDataBean.MemberBean memberBean = member.get(position);
                    if (memberBean != null) {
                        Intent intent = new Intent(getActivity(), MemberActivity.class);
                        intent.putExtra("memberId", memberBean.getId());
                        getActivity().startActivity(intent);
                    }

                }
            }
        });
    }

    @Override
    protected int getContentResource() {
        return R.layout.searchqthao;
    }

    @Override
    protected void initData() {
        //获取父activity和它的数据，并显示 Activity显示不同的  内容
        SearchActivity searchActivity = (SearchActivity) getActivity();
        // The cast requires the hosting activity to be SearchActivity.
        member = searchActivity.getmember();
        //关键字
        editdata = searchActivity.getEditdata();
        if (member == null || member.size() == 0) {
            ToastUtil.show(getActivity(), R.string.no_member);
        }

    }

    class listviewadapter extends BaseAdapter {
        @Override
        public int getCount() {
            return member == null ? 0 : member.size();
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
            CommonViewHolder commonViewHolder = CommonViewHolder.createCVH(convertView, R.layout.qiantanlistitem, parent);
            final SearchBean.ResultDataBean.MemberBean memberBean = member.get(position);
            // Captured only to pick the initial icon; the click handler below reads the flag from
            // the bean again.
            final int isSub = memberBean.getIsSub();
            final String id = memberBean.getId();
            TextView name = commonViewHolder.getTv(R.id.name);
            TextView desc = commonViewHolder.getTv(R.id.desc);
            final ImageView image = commonViewHolder.getIV(R.id.image);
            final ImageView image1 = commonViewHolder.getIV(R.id.image1);
            name.setText(memberBean.getName());
            desc.setText(memberBean.getDescription());
            // isSub 1 marks a followed member; the click handler sets it to 1 after sending a sub
            // request and to 0 after sending an unsub request.
            if (isSub == 1) {
                image1.setImageResource(R.drawable.noconcern);
            } else {
                image1.setImageResource(R.drawable.home_concern);
            }
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty USERID means no user is logged in, so the tap goes to LoginActivity
                    // and no request is sent.
                    if (!TextUtils.isEmpty(MyApplication.USERID)) {
                        // Reads isSub from the bean rather than the captured copy so that repeated
                        // taps on the same row keep toggling. After the first tap, the captured
                        // value no longer matches the bean.
                        if (memberBean.getIsSub() == 0) {
                            // The icon, the bean flag and the toast change before the POST is
                            // sent. subscribeCallBack has empty handlers, so the server's reply
                            // never changes what is set here.
                            image1.setImageResource(R.drawable.noconcern);
                            memberBean.setIsSub(1);
                            HttpUtils mHttpUtils = new HttpUtils();
                            RequestParams mParams = new RequestParams();
                            mParams.addBodyParameter("memberId", id);
                            mParams.addBodyParameter("userId", MyApplication.USERID);
                            ToastUtil.show(getActivity(), R.string.concern_success);
                            mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/app/operation/sub", mParams, subscribeCallBack);

                        } else {
                            // Reverse of the branch above: shows home_concern, clears the flag and
                            // posts to unsub with the same two parameters.
                            image1.setImageResource(R.drawable.home_concern);
                            memberBean.setIsSub(0);
                            HttpUtils mHttpUtils = new HttpUtils();
                            RequestParams mParams = new RequestParams();
                            mParams.addBodyParameter("memberId", id);
                            mParams.addBodyParameter("userId", MyApplication.USERID);
                            ToastUtil.show(getActivity(), R.string.concern_fail);
                            mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/app/operation/unsub", mParams, subscribeCallBack);
                        }
                    } else {
                        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
            });
            // Loads the member picture into the row, falling back to the default rectangle
            // drawable if the load fails.
            Glide.with(getActivity()).load(memberBean.getPic()).error(R.drawable.person_image_default_rect).into(image);
            return commonViewHolder.convertView;
        }
    }

    /**
     * Shared by both the sub and unsub requests; both handlers are empty.
     */
    private RequestCallBack<String> subscribeCallBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {

        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }
    };


    /**
     * Parses the response with Gson into SearchBean and replaces member with its member list.
     */
    private RequestCallBack<String> mCallBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;
            Gson gson = new Gson();
            SearchBean searchBean = gson.fromJson(result, SearchBean.class);
            SearchBean.ResultDataBean resultData = searchBean.getResultData();
            member = resultData.getMember();
            // notifyDataSetChanged makes the list call getCount and getView again against the new
            // member list.
            adapter.notifyDataSetChanged();
        }


        @Override
        public void onFailure(HttpException error, String msg) {

        }
    };
}

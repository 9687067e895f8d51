/*
 * Shows the members of one domain, taken from the host FindActivity, and lets the user subscribe
 * to or unsubscribe from each member. initView wires the back, search and row clicks to views
 * found in the layout. initData then reads the domain id and title from the host and calls
 * requestMemberList, which onResume also calls. The list response is parsed by mCallBack into
 * resultData, which the adapter and the row click both read by position. A tap on a row's icon
 * posts a subscribe or unsubscribe request, and its callback reloads the list so the row's isSub
 * value is refreshed.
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
import com.fendelor.qthao.activities.FindActivity;
import com.fendelor.qthao.activities.LoginActivity;
import com.fendelor.qthao.activities.MemberActivity;
import com.fendelor.qthao.activities.MyApplication;
import com.fendelor.qthao.activities.SearchActivity;
import com.fendelor.qthao.bean.FindBean;
import com.fendelor.qthao.utils.CommonViewHolder;
import com.fendelor.qthao.utils.ToastUtil;
import com.fendelor.qthao.views.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class Find2Fragment extends BaseFragment {

    /**
     * Domain id copied from FindActivity in initData and sent as the "domain" body parameter of
     * the list request.
     */
    private int id;
    private TextView textView;
    private ListView pListView;
    /**
     * The adapter reads the outer resultData field on each call, so replacing that reference and
     * notifying is enough to show a new list.
     */
    private listAdapter adapter = new listAdapter();
    private List<FindBean.ResultDataBean> resultData1;
    /**
     * Starts empty so getCount reports zero rows before the first response; mCallBack later
     * replaces the reference, and the adapter and row click both check it for null.
     */
    private List<FindBean.ResultDataBean> resultData = new ArrayList<>();

    @Override
    protected void initView(View childView) {
        ImageView home_search = (ImageView) childView.findViewById(R.id.home_search);
        textView = (TextView) childView.findViewById(R.id.text);
        pListView = (ListView) childView.findViewById(R.id.list);
        childView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back view closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        pListView.setAdapter(adapter);
        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes resultData directly, the same list getCount counts, so
                // tapping the third row (position 2) opens the member at resultData.get(2).
                if (resultData != null) {
                    final FindBean.ResultDataBean resultDataBean = resultData.get(position);
                    if (resultDataBean != null) {
                        Intent intent = new Intent(getActivity(), MemberActivity.class);
                        intent.putExtra("memberId", resultDataBean.getId());
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
        home_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                // The host is finished after SearchActivity starts, so leaving the search screen
                // does not return to this list.
                getActivity().finish();
            }
        });
    }
    @Override
    protected int getContentResource() {
        return R.layout.fragment_find2;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is requested again on each resume, such as after returning from MemberActivity
        // or LoginActivity started from this screen.
        requestMemberList();
    }

    @Override
    protected void initData() {
        // The cast requires the host to be FindActivity; any other host throws ClassCastException
        // here.
        FindActivity findActivity = (FindActivity) getActivity();
        id = findActivity.getId();
        String name = findActivity.getName();
        // textView is assigned in initView, so initView must have run before this call.
        textView.setText(name);
        requestMemberList();
    }


    public void requestMemberList() {
        HttpUtils mHttpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        // The int id is sent as text, so an id of 7 is sent as "7".
        requestParams.addBodyParameter("domain", id + "");
        requestParams.addBodyParameter("userId", MyApplication.USERID);
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://app.newsportal.example/app/member/domain/list", requestParams, mCallBack);
    }

    /**
     * getItem returns null and getItemId returns 0, so callers work from the position and
     * resultData instead.
     */
    class listAdapter extends BaseAdapter {
        @Override
        public int getCount() {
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
            CommonViewHolder holder = CommonViewHolder.createCVH(convertView, R.layout.qiantanlistitem, parent);
            final ImageView iv = holder.getIV(R.id.image1);
            RoundImageView riv = (RoundImageView) holder.getView(R.id.image);
            TextView name = holder.getTv(R.id.name);
            TextView desc = holder.getTv(R.id.desc);
            final FindBean.ResultDataBean resultDataBean = resultData.get(position);
            name.setText(resultDataBean.getName());
            desc.setText(resultDataBean.getDescription());
            // Loads the member's picture into the round image view, showing
            // person_center_login_image if loading fails.
            Glide.with(getActivity()).load(resultData.get(position).getPic()).error(R.drawable.person_center_login_image).into(riv);
            // An isSub of 1 shows the noconcern icon; any other value shows home_concern.
            if (resultDataBean.getIsSub()==1) {
                iv.setImageResource(R.drawable.noconcern);
            } else {
                iv.setImageResource(R.drawable.home_concern);
            }
            // A new listener is set on every bind, so a recycled row's icon always acts on the
            // bean of the row now shown.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no stored user id, no request is sent and LoginActivity opens instead.
                    if (!TextUtils.isEmpty(MyApplication.USERID)) {
                        // An isSub of 0 sends a subscribe request; any other value sends an
                        // unsubscribe request.
                        if (resultDataBean.getIsSub() == 0) {
                            // The icon and toast change before the request is sent. The row's
                            // isSub only changes once the refreshed list arrives through
                            // subscribeCallBack.
                            iv.setImageResource(R.drawable.noconcern);
                            HttpUtils mHttpUtils = new HttpUtils();
                            RequestParams requestParams = new RequestParams();
                            requestParams.addBodyParameter("memberId", resultDataBean.getId());
                            requestParams.addBodyParameter("userId", MyApplication.USERID);
                            ToastUtil.show(getActivity(), R.string.concern_success);
                            mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://app.newsportal.example/app/operation/sub", requestParams, subscribeCallBack);
                        } else {
                            iv.setImageResource(R.drawable.home_concern);
                            // The unsubscribe branch sends the same memberId and userId pair; only
                            // the icon, toast and endpoint differ from the subscribe branch.
                            HttpUtils mHttpUtils = new HttpUtils();
                            RequestParams requestParams = new RequestParams();
                            requestParams.addBodyParameter("memberId", resultDataBean.getId());
                            requestParams.addBodyParameter("userId", MyApplication.USERID);
                            ToastUtil.show(getActivity(), R.string.concern_fail);
                            mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://app.newsportal.example/app/operation/unsub", requestParams, subscribeCallBack);
                        }
                    } else {
                        // This uses the host activity's startActivity, like the row click does.
                        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
            });
            return holder.convertView;
        }
    }

    /**
     * Parses the whole response body with Gson into a FindBean, then swaps in its result list.
     */
    private RequestCallBack<String> mCallBack = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;
            Gson gson = new Gson();
            FindBean findBean = gson.fromJson(result, FindBean.class);
            resultData = findBean.getResultData();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(HttpException e, String s) {
            ToastUtil.show(pListView.getContext(), R.string.send_data_fail);
        }
    };

    /**
     * Used by both the subscribe and the unsubscribe request, so both end the same way.
     */
    private RequestCallBack<String> subscribeCallBack = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Calls initData rather than requestMemberList, so the title and domain id are re-read
            // from the host before the list is requested again.
            initData();
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // The row's isSub is unchanged, so binding again puts its icon back.
            ToastUtil.show(pListView.getContext(), R.string.send_data_fail);
            adapter.notifyDataSetChanged();
        }
    };

}

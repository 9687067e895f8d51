/*
 * Shows the article results of a search in a list and opens the matching screen when a row is
 * tapped. initData takes the content list from the hosting SearchActivity and shows a toast when
 * it is null or empty. The adapter and the click listener both read that shared content field.
 * Text and video items open InfoDetailActivity with a type and an id, while picture items open
 * ImageShowActivity with only the id.
 */
package com.fendelor.qthao.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendelor.qthao.R;
import com.fendelor.qthao.activities.ImageShowActivity;
import com.fendelor.qthao.activities.InfoDetailActivity;
import com.fendelor.qthao.activities.SearchActivity;
import com.fendelor.qthao.bean.SearchBean;
import com.fendelor.qthao.constants.Contant;
import com.fendelor.qthao.utils.CommonViewHolder;
import com.fendelor.qthao.utils.ToastUtil;

import java.util.List;

/**
 * @描述：搜索界面中的内容模块（与BasePager不同）
 */
public class Searcharticleframent extends BaseFragment {
    /**
     * Search article results taken from SearchActivity in initData; it stays null until then,
     * which is why the click handler and getCount check for null.
     */
    private List<SearchBean.ResultDataBean.ContentBean> content;

    @Override
    protected void initView(View childView) {
        ListView listView = (ListView) childView.findViewById(R.id.list);
        listView.setAdapter(new listadapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (content != null) {
                    SearchBean.ResultDataBean.ContentBean contentBean = content.get(position);
                    if (contentBean != null) {
                        // ctType arrives as a string and is parsed to an int to pick the target
                        // screen; a value matching none of the three constants falls through the
                        // switch and nothing opens.
                        switch (Integer.parseInt(contentBean.getCtType())) {
                            case Contant.TEXT_TYPE: // txt
                                Intent intent = new Intent(getActivity(), InfoDetailActivity.class);
                                intent.putExtra("msg_type", Contant.TEXT_TYPE);
                                intent.putExtra("msg_id",contentBean.getId() );
                                getActivity().startActivity(intent);
                                break;
                            case Contant.VEDIO_TYPE: // video
                                Intent intent2 = new Intent(getActivity(), InfoDetailActivity.class);
                                intent2.putExtra("msg_type", Contant.VEDIO_TYPE);
                                intent2.putExtra("msg_id",contentBean.getId() );
                                getActivity().startActivity(intent2);

                                break;
                            // Picture items go to a different activity and pass only an "id"
                            // extra, with no message type.
                            case Contant.PICS_TYPE: // pic
                                Intent intent3 = new Intent(getActivity(), ImageShowActivity.class);
                                intent3.putExtra("id", contentBean.getId());
                                getActivity().startActivity(intent3);
                                break;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected int getContentResource() {
        return R.layout.searcharticle;
    }


    @Override
    protected void initData() {
        //获取父activity和它的数据，并显示 Activity显示不同的  内容
        SearchActivity searchActivity = (SearchActivity) getActivity();
        // The cast means this fragment must be hosted by SearchActivity, or it throws
        // ClassCastException.
        content = searchActivity.getcontent();
        if (content == null || content.size() == 0) {
            ToastUtil.show(getActivity(), R.string.no_text);
        }

    }

    class listadapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Returning 0 while content is null keeps the list from asking getView for rows before
            // the data has arrived.
            return content == null ? 0 : content.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders; rows are looked up directly from content
            // by position, both in getView and in the click listener.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommonViewHolder commonViewHolder = CommonViewHolder.createCVH(convertView, R.layout.articlellistitem, parent);
            TextView textView = commonViewHolder.getTv(R.id.text);
            SearchBean.ResultDataBean.ContentBean contentBean = content.get(position);
            String memberName = contentBean.getMemberName();
            String title = contentBean.getTitle();
            // Builds the row text as the member name in brackets, a space, then the title: member
            // "A" with title "B" gives "【A】 B".
            textView.setText("【" + memberName + "】" + " " + title);
            return commonViewHolder.convertView;
        }
    }
}

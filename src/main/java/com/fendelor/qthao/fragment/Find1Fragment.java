/*
 * Shows a grid with one cell for each industry label in Concernconstant.Text. Tapping a cell opens
 * FindActivity with that cell's position and label. initView only looks up the grid, and initData
 * attaches the adapter and the click listener. So initView must run before initData, or gridView
 * is still null when initData uses it.
 */
package com.fendelor.qthao.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fendelor.qthao.R;
import com.fendelor.qthao.activities.FindActivity;
import com.fendelor.qthao.constants.Concernconstant;
import com.fendelor.qthao.utils.CommonViewHolder;

/**
 * 发现界面，第一个fragment,根据不同特性，划分用户类型
 */

public class Find1Fragment extends BaseFragment {
    private GridView gridView;
    /**
     * The adapter has no state of its own; every cell is read from the shared static label array.
     */
    private GridviewAdapter gridviewAdapter = new GridviewAdapter();
    @Override
    protected void initView(View childView) {
         gridView = (GridView) childView.findViewById(R.id.gridview);
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_find1;
    }

    @Override
    protected void initData() {
        // Setting the adapter here, not in initView, depends on gridView having already been
        // assigned.
        gridView.setAdapter(gridviewAdapter);
        gridView.setOnItemClickListener(new GridviewListener());
    }

    //实现布局adapter
    class GridviewAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // The number of cells equals the array length, 14. Every position given to getView or
            // onItemClick is therefore a valid index into Text.
            return Concernconstant.Text.length;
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
            CommonViewHolder cvh = CommonViewHolder.createCVH(
                    convertView, R.layout.fragment_concern_griditem, parent);
            TextView tv=cvh.getTv(R.id.text);
            // Cells show only the label, and the position is the only link back to it.
            tv.setText(Concernconstant.Text[position]);

            return cvh.convertView;
        }
    }

    //        实现布局监听器
    class GridviewListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent=new Intent(getActivity(),FindActivity.class);
            // "id" is the zero-based grid position, not a server id. For example, tapping the
            // second cell sends id 1 and name "金融".
            intent.putExtra("id",position);
            intent.putExtra("name",Concernconstant.Text[position]);
            startActivity(intent);
        }
    }
}

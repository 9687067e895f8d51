/*
 * Shows a list of comments, each with the commenter's avatar, name, text and formatted time. Row
 * views are reused through a ViewHolder kept in the view's tag, and the list is held by reference
 * and read on every getView call.
 */
package com.fendelor.qthao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendelor.qthao.R;
import com.fendelor.qthao.bean.CommenBean;
import com.fendelor.qthao.utils.Utils;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<CommenBean> list;
	
	/**
	 * Swaps in a new list reference without notifying; call notifyDataSetChanged afterwards to
	 * redraw.
	 */
	public void setList(ArrayList<CommenBean> list) {
		this.list = list;
	}

	public CommentAdapter (Context context,ArrayList<CommenBean> list){
		this.context=context;
		this.list=list;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list==null?0:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommenBean item = list.get(position);
		// A new row is inflated and its four child views are looked up once; reused rows read the
		// holder back from the tag below.
		if(convertView==null){
			ViewHolder holder=new ViewHolder();
			convertView = View.inflate(context, R.layout.commenlistitem, null);
			holder.portrait =(ImageView) convertView.findViewById(R.id.commnet_item_iv);
			holder.name =(TextView) convertView.findViewById(R.id.commnet_item_name);
			holder.content =(TextView) convertView.findViewById(R.id.commnet_item_content);
			holder.date =(TextView) convertView.findViewById(R.id.commnet_item_time);
			
			convertView.setTag(holder);
		}
		ViewHolder holder=(ViewHolder) convertView.getTag();
		// A null or empty headimg shows the default portrait; a value starting with "/" gets the
		// file host prepended, and any other value loads as given.
		if (TextUtils.isEmpty(item.headimg)) {
			holder.portrait.setImageResource(R.drawable.person_center_default_image);
		} else {
			if (item.headimg.startsWith("/")) {
				Glide.with(context).load("http://files.example" + item.headimg).into(holder.portrait);
			} else {
				Glide.with(context).load(item.headimg).into(holder.portrait);
			}
		}
		holder.name.setText(item.userName);
		holder.content.setText(item.commentNowContent);
		holder.date.setText(Utils.formatHomeNewsUpdateDate(item.createDate));

		return convertView;
	}
	class ViewHolder{
		ImageView portrait;//头像
		TextView name;//姓名
		TextView content;//评论内容
		TextView date;//时间
	}
}

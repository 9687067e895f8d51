/*
 * Lists member content items with a title, cover, read and attitude counts, an update date, a
 * video marker, a picture-count badge and a praise icon. getView inflates and caches views only
 * when the list has items. setItemData then fills every field on each bind, which resets
 * visibilities left over from a recycled row.
 */
package com.fendelor.qthao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendelor.qthao.R;
import com.fendelor.qthao.bean.MemberItemBean;
import com.fendelor.qthao.constants.Contant;
import com.fendelor.qthao.utils.Utils;

import java.util.ArrayList;

public class MemberAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<MemberItemBean> member_list;
	
	/**
	 * Replaces the list reference without notifying; the caller has to call notifyDataSetChanged
	 * for the list to redraw.
	 */
	public void setMember_list(ArrayList<MemberItemBean> member_list) {
		this.member_list = member_list;
	}
	public MemberAdapter(Context context,ArrayList<MemberItemBean> member_list){
		this.context=context;
		this.member_list=member_list;
	}
	@Override
	public int getCount() {
		return member_list==null?0:member_list.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list gives null here, which matches a count of zero.
		return  member_list==null?null:member_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// With a null or empty list no row is built, and the incoming convertView is returned as
		// it is.
		if (member_list!=null&&member_list.size()>0) {
			
			MemberItemBean info = member_list.get(position);

			ViewHolder viewHolder = null;

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.member_lv_item, null);
	
				setViewHolder(viewHolder, convertView);
	
				convertView.setTag(viewHolder);
			}
			// The holder is read from the tag on both paths, so a fresh row and a recycled one are
			// bound the same way.
			viewHolder = (ViewHolder) convertView.getTag();
			setItemData(viewHolder, info);
		}

		
		return convertView;
	}
	class ViewHolder {
		TextView memberName;
		ImageView coverIv;
		TextView dreamRead;
		
		TextView dreamAttitude;
		ImageView isAttitude;
		TextView updateDate;
		ImageView videoCover;
		RelativeLayout picRl;
		TextView picNum;
	}

	private void setViewHolder(ViewHolder viewHolder, View convertView) {
		viewHolder.memberName = (TextView) convertView
				.findViewById(R.id.member_member_name);
		viewHolder.coverIv = (ImageView) convertView
				.findViewById(R.id.member_cover_iv);
		viewHolder.dreamRead = (TextView) convertView
				.findViewById(R.id.member_read_nums);
		
		viewHolder.dreamAttitude = (TextView) convertView
				.findViewById(R.id.member_dreamAttitude);
		
		viewHolder.isAttitude = (ImageView) convertView
				.findViewById(R.id.home_new_pager_tag_praise);
		viewHolder.updateDate = (TextView) convertView
				.findViewById(R.id.member_updateDate);
		viewHolder.videoCover = (ImageView) convertView
				.findViewById(R.id.member_video_cover);
		viewHolder.picRl = (RelativeLayout) convertView
				.findViewById(R.id.member_pic_rl);
		viewHolder.picNum = (TextView) convertView
				.findViewById(R.id.member_pic_num);
	}

	private void setItemData(ViewHolder viewHolder, MemberItemBean info) {
		viewHolder.memberName.setText(info.title);
		Glide.with(context).load(info.coverUrl).into(viewHolder.coverIv);
		viewHolder.dreamRead.setText(info.dreamRead);
		
		viewHolder.dreamAttitude.setText(info.dreamAttitude);
		// Both branches set the visibility on each bind, because a recycled row may still show the
		// marker from another item.
		if (info.ctType==Contant.VEDIO_TYPE) {//视频
			viewHolder.videoCover.setVisibility(View.VISIBLE);
		}else {
			viewHolder.videoCover.setVisibility(View.GONE);
		}
		if (info.ctType==Contant.PICS_TYPE) {//多图
			viewHolder.picRl.setVisibility(View.VISIBLE);
			// The badge shows one less than the number of pieces returned by splitGetPicUrl; four
			// pieces display "3".
			String[] picsStr = Utils.splitGetPicUrl(info.pics);
			viewHolder.picNum.setText((picsStr.length-1)+"");
		}else {
			viewHolder.picRl.setVisibility(View.GONE);
		}
		viewHolder.updateDate.setText(Utils.formatHomeNewsUpdateDate(info.updateDate));

		// A value of 0 shows the unpraised icon; any other value shows the praised one.
		if (info.isAttitude==0) {
			viewHolder.isAttitude.setImageResource(R.drawable.praise);
		}else {
			viewHolder.isAttitude.setImageResource(R.drawable.praised);
		}

	}
}

/*
 * Builds each news row for BasePager and reuses inflated rows through a ViewHolder stored as the
 * view's tag. getItemView inflates and wires a new row only when no recycled view is passed in. It
 * then binds the item through setItemData and enterMemberId. setItemData fills the name, avatar,
 * cover, title, counts and date, shows a play overlay for videos and a picture count for image
 * items. enterMemberId makes the member area open MemberActivity with the item's member_id.
 */
package com.fendelor.qthao.pagers;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendelor.qthao.R;
import com.fendelor.qthao.activities.MemberActivity;
import com.fendelor.qthao.bean.SingleNews;
import com.fendelor.qthao.constants.Contant;
import com.fendelor.qthao.utils.LogUtil;
import com.fendelor.qthao.utils.Utils;

/**
 * 新闻
 */

public class NewsPager extends BasePager {

    public NewsPager(Context context, int cateId) {
        super(context, cateId);
    }

    protected View getItemView(final SingleNews singleNews, View convertView) {
        ViewHolder viewHolder;
        // Inflates and caches the child views only when the list offers no recycled row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.home_news_pager_lv_item, null);
            setViewHolder(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }
        // Read back from the tag in both paths, so a recycled row reuses its cached views.
        viewHolder = (ViewHolder) convertView.getTag();
        setItemData(viewHolder, singleNews);
        enterMemberId(viewHolder, singleNews);
        return convertView;
    }

    /**
     * Re-attached on every bind so that a recycled row opens the member of the item it now shows,
     * not the item it showed before.
     */
    private void enterMemberId(ViewHolder viewHolder, final SingleNews singleNews) {
        viewHolder.enter_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MemberActivity.class);
                intent.putExtra("memberId", singleNews.member_id);
                LogUtil.logtest(singleNews.member_id);
                context.startActivity(intent);
            }
        });
    }

    private void setItemData(ViewHolder viewHolder, SingleNews singleNews) {
        viewHolder.memberName.setText(singleNews.MemberName);
        // Falls back to the login image when the avatar cannot be loaded.
        Glide.with(context).load(singleNews.portrait).error(R.drawable.person_center_login_image).into(viewHolder.portrait);

        Glide.with(context).load(singleNews.coverUrl).into(viewHolder.coverIv);

        viewHolder.title.setText(singleNews.title);
        viewHolder.dreamRead.setText(singleNews.dreamRead);

        viewHolder.dreamAttitude.setText(singleNews.dreamAttitude);
        //如果是视频 就显示paly_video图标
        if (singleNews.ctType == Contant.VEDIO_TYPE) {
            viewHolder.videoCover.setVisibility(View.VISIBLE);
        } else {
            viewHolder.videoCover.setVisibility(View.GONE);
        }
        //如果是图片 就显示，并且显示为图片的张数
        if (singleNews.ctType == Contant.PICS_TYPE) {
            viewHolder.picRl.setVisibility(View.VISIBLE);
            String[] picsStr = Utils.splitGetPicUrl(singleNews.pics);
            // Shows the number of split entries minus one: if splitGetPicUrl returns 4 entries,
            // the counter reads "3".
            viewHolder.picNum.setText((picsStr.length - 1) + "");
        } else {
            viewHolder.picRl.setVisibility(View.GONE);
        }
        viewHolder.updateDate.setText(Utils.formatHomeNewsUpdateDate(singleNews.updateDate));
    }

    private void setViewHolder(ViewHolder viewHolder, View convertView) {
        viewHolder.portrait = (ImageView) convertView.findViewById(R.id.home_news_iv);
        viewHolder.memberName = (TextView) convertView.findViewById(R.id.home_news_member_name);
        viewHolder.coverIv = (ImageView) convertView.findViewById(R.id.home_news_cover_iv);
        viewHolder.title = (TextView) convertView.findViewById(R.id.home_news_title_tv);
        viewHolder.dreamRead = (TextView) convertView.findViewById(R.id.home_new_pager_read_nums);
        viewHolder.dreamAttitude = (TextView) convertView.findViewById(R.id.home_new_pager_dreamAttitude);
        viewHolder.isAttitude = (ImageView) convertView.findViewById(R.id.home_new_pager_tag_praise);
        viewHolder.updateDate = (TextView) convertView.findViewById(R.id.home_new_pager_updateDate);
        viewHolder.videoCover = (ImageView) convertView.findViewById(R.id.home_news_pager_video_cover);
        viewHolder.picRl = (RelativeLayout) convertView.findViewById(R.id.home_news_pager_pic_rl);
        viewHolder.picNum = (TextView) convertView.findViewById(R.id.home_news_pager_pic_num);
        viewHolder.enter_member = (RelativeLayout) convertView.findViewById(R.id.enter_member);
    }


    /**
     * Holds the row's child views, found once in setViewHolder so that rebinding skips
     * findViewById.
     */
    class ViewHolder {
        ImageView portrait;
        TextView memberName;
        ImageView coverIv;
        TextView title;
        TextView dreamRead;
        TextView dreamAttitude;
        ImageView isAttitude;
        TextView updateDate;
        ImageView videoCover;
        RelativeLayout picRl;
        TextView picNum;
        RelativeLayout enter_member;
    }
}

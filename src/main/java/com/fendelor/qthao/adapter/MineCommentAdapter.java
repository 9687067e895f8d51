/*
 * Lists the current user's comments with the title, dates, user name and text, plus an avatar, and
 * lets editable comments be deleted on the server. Rows are recycled through an xUtils-injected
 * ViewHolder. A tap on the delete icon posts the user id and comment id; a resultCode of 10000
 * sends the entry to mHandler, which removes it from the base adapter's data, redraws, shows a
 * toast and calls the delete listener. Other replies, or HTTP failures, show a failure toast.
 * Every row's avatar comes from the single stored image URL, not from the comment.
 */
package com.fendelor.qthao.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendelor.qthao.R;
import com.fendelor.qthao.activities.MyApplication;
import com.fendelor.qthao.bean.CommentEntity;
import com.fendelor.qthao.interf.OnDelteListener;
import com.fendelor.qthao.utils.LogUtil;
import com.fendelor.qthao.utils.NetworkUtils;
import com.fendelor.qthao.utils.SPUtils;
import com.fendelor.qthao.utils.ToastUtil;
import com.fendelor.qthao.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineCommentAdapter extends MBaceAdapter<CommentEntity> {
	/**
	 * Must be set before a delete succeeds, because handleMessage calls it directly.
	 */
	private OnDelteListener onDelteListener;

	public MineCommentAdapter(Context context) {
		super(context);
	}

	public void setOnDeleteClickListener(OnDelteListener onDelteListener) {
		this.onDelteListener = onDelteListener;
	}

	/**
	 * Tied to the Looper of the thread that creates the adapter, so the list change and the redraw
	 * run there rather than inside the network callback.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Removes the entry deleted on the server by object, not by an index that may be stale.
			getDatas().remove(msg.obj);
			MineCommentAdapter.this.notifyDataSetChanged();
			ToastUtil.show(context, R.string.delete_success);
			onDelteListener.onDelte();
			return false;
		}
	});

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.comment_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentEntity item = getItem(position);
		holder.tvCommentitemTitle.setText(item.getTitle());// 标题
		holder.tvCommentitemDate.setText(Utils.getStringDate(item.getCommenNowtime()));// 时间

		holder.tvCommentitemAuthor.setText(item.userName);// 作者
		holder.tvCommentitemTime.setText(Utils.formatHomeNewsUpdateDate(item.getCommenNowtime()));// 更新时间
		holder.tvCommentitemContent.setText(item.getCommentNowContent());// 内容

		boolean allowEdit =  item.isAllowEdit();
		// Adds the title and date heights to push the rv layout down by that amount; with heights
		// 40 and 30 the top margin is 70. getHeight gives the last laid-out size, so a freshly
		// inflated row that has not been laid out yet gets a margin of 0.
		int height1 = holder.tvCommentitemTitle.getHeight();
		int height2 = holder.tvCommentitemDate.getHeight();
		int h = height1 + height2;
		// On every bind, rv's params are replaced with MATCH_PARENT in both directions and only
		// the computed top margin.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, h, 0, 0);
		holder.rv.setLayoutParams(lp);

		if (allowEdit) {

			holder.rlCommentitemLeftLayout.setVisibility(View.VISIBLE);// 显示
			holder.ivCommentitemDeleteImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<CommentEntity> datas = getDatas();
					deleteDataFromNet(datas, position);
				}
			});
			// The position is also stored as the delete icon's tag; the click listener uses its
			// own captured position instead.
			holder.ivCommentitemDeleteImg.setTag(position);

		} else {
			holder.rlCommentitemLeftLayout.setVisibility(View.GONE);// 隐藏
		}

		// The avatar is the same for every row and does not depend on the item.
		setUserImage(holder.ivCommentitemImg);

		convertView.setBackgroundResource(R.drawable.drawable_item_bg_selector);
		return convertView;
	}

	/**
	 * Reads the saved "imageurl" preference: a null or empty value shows the default image; a
	 * leading "/" gets the file host prepended and is logged; any other value loads as given.
	 */
	private void setUserImage(ImageView ivCommentitemImg) {
		String imageurl = SPUtils.getString(context, "imageurl");
		if(TextUtils.isEmpty(imageurl) || "".equals(imageurl)) {
			ivCommentitemImg.setImageResource(R.drawable.person_center_default_image);
		} else {
			if (imageurl.startsWith("/")) {
				LogUtil.logtest("minefragement"+imageurl);
				Glide.with(context).load("http://files.example" + imageurl).into(ivCommentitemImg);
			} else {
				Glide.with(context).load(imageurl).into(ivCommentitemImg);
			}
		}
	}

	private void deleteDataFromNet(final List<CommentEntity> datas, final int position) {
		// The entry is fetched before the request, so the callback removes this object even if
		// positions change in the meantime.
		final CommentEntity commentEntity = datas.get(position);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.USERID);
		params.addBodyParameter("commentId", commentEntity.getId());
		LogUtil.logtest(MyApplication.USERID+",.,.,."+commentEntity.getId());
		NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://api.example//app/userCenter/comment/delete",
				params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// An empty body, or malformed JSON, ends here with no toast.
				if (!TextUtils.isEmpty(responseInfo.result)) {
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						// A missing or non-numeric resultCode becomes 0 and is treated as a
						// failure.
						int resultCode = json.optInt("resultCode");
						if (resultCode == 10000) {
							// The entry goes in obj for the Handler.
							Message message = new Message();
							message.obj = commentEntity;
							mHandler.sendMessage(message);
						} else {
							ToastUtil.show(context, R.string.delete_fail);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtil.show(context, R.string.delete_fail);
			}
		});
	}

	/**
	 * Caches the row's views, which ViewUtils.inject fills from the annotations; rv is the layout
	 * whose top margin getView sets.
	 */
	static class ViewHolder {
		@ViewInject(R.id.rl_commentitem_leftLayout)
		RelativeLayout rlCommentitemLeftLayout;//  总布局
		@ViewInject(R.id.iv_commentitem_img)
		ImageView ivCommentitemImg;// 图片
		@ViewInject(R.id.img_commentitem_delete)
		ImageView ivCommentitemDeleteImg;// 删除
		@ViewInject(R.id.tv_commentitem_title)
		TextView tvCommentitemTitle;// 标题
		@ViewInject(R.id.tv_commentitem_date)
		TextView tvCommentitemDate;// 日期
		@ViewInject(R.id.tv_commentitem_author)
		TextView tvCommentitemAuthor;// 作者
		@ViewInject(R.id.tv_commentitem_time)
		TextView tvCommentitemTime;// 时间
		@ViewInject(R.id.tv_commentitem_content)
		TextView tvCommentitemContent;// 内容
		@ViewInject(R.id.rv_img_margin)
		RelativeLayout rv;

		ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}

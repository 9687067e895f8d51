/*
 * Binds the user's collected entries into list rows and lets the user delete the entries that
 * allow editing. Row views are recycled through a ViewHolder whose fields xUtils fills from its
 * annotations. A tap on a row's delete icon posts the entry's id, ctId and the current user id to
 * the delete endpoint. On resultCode 10000 the entry travels in a Message to mHandler, which drops
 * it from the base adapter's data, redraws the list, shows a toast and calls the delete listener.
 * Any other result code, or an HTTP failure, only shows a failure toast.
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
import com.fendelor.qthao.bean.CollectionEntity;
import com.fendelor.qthao.interf.OnDelteListener;
import com.fendelor.qthao.utils.NetworkUtils;
import com.fendelor.qthao.utils.ToastUtil;
import com.fendelor.qthao.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionAdapter extends MBaceAdapter<CollectionEntity> {
	/**
	 * Called after each successful delete; it must be set through setOnDeleteClickListener before
	 * a delete succeeds, because handleMessage calls it directly.
	 */
	private OnDelteListener onDelteListener;

	public CollectionAdapter(Context context) {
		super(context);
	}

	public void setOnDeleteClickListener(OnDelteListener onDelteListener) {
		this.onDelteListener = onDelteListener;
	}

	/**
	 * Built with the one-argument constructor, so it runs on the Looper of the thread that creates
	 * the adapter; the data list and the redraw are changed there, not inside the network
	 * callback.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// obj is the entry deleted on the server. remove(Object) removes by object, so rows
			// removed meanwhile do not shift it.
			getDatas().remove(msg.obj);
			CollectionAdapter.this.notifyDataSetChanged();
			ToastUtil.show(context, R.string.delete_success);
			onDelteListener.onDelte();
			// Returning false lets Handler also run its own handleMessage, which does nothing here
			// because Handler is not subclassed.
			return false;
		}
	});

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.collection_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CollectionEntity item = getItem(position);
		holder.tvCollectionitemTitle.setText(item.getTitle());
		holder.tvCollectionitemTime.setText(Utils.getStringDate(item.createDate));

		// Only editable entries show the left layout that holds the delete icon; otherwise it is
		// set to GONE, so a listener left over from a reused row cannot be tapped.
		boolean allowEdit =  item.isAllowEdit();

		if (allowEdit) {
			holder.rlCollectionitemLeftLayout.setVisibility(View.VISIBLE);
			holder.ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is captured when the row is bound, so the entry deleted is
					// whatever sits at that index in the data when the icon is tapped.
					List<CollectionEntity> datas = getDatas();
					deleteDataFromNet(datas, position);
				}
			});
		} else {
			holder.rlCollectionitemLeftLayout.setVisibility(View.GONE);
		}

		setUserImage(holder.ivCollectionitemImg, item.coverUrl);

		convertView.setBackgroundResource(R.drawable.drawable_item_bg_selector);
		return convertView;
	}

	/**
	 * Chooses the row image: a null or empty coverUrl shows the default image; a path starting
	 * with "/" is appended to the file host, so "/c/1.jpg" loads from the host plus "/c/1.jpg",
	 * with a fallback image on error; any other value goes to Glide unchanged.
	 */
	private void setUserImage(ImageView ivCollectionitemImg, String coverUrl) {
		if(TextUtils.isEmpty(coverUrl) || "".equals(coverUrl)) {
			ivCollectionitemImg.setImageResource(R.drawable.person_center_default_image);
		} else {
			if (coverUrl.startsWith("/")) {
				Glide.with(context).load("http://files.example" + coverUrl).error(R.drawable.person_center_login_image).into(ivCollectionitemImg);
			} else {
				Glide.with(context).load(coverUrl).into(ivCollectionitemImg);
			}
		}
	}

	private void deleteDataFromNet(final List<CollectionEntity> datas, final int position) {
		// The entry is read here, before the request, so the callback closes over this object and
		// not over the index.
		final CollectionEntity collectionEntity = datas.get(position);
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", collectionEntity.getId());
		params.addBodyParameter("ctId", collectionEntity.getCtId());
		params.addBodyParameter("userId", MyApplication.USERID);
		NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://api.example//app/userCenter/collect/delete",
				params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// An empty body, or one that fails to parse as JSON, gives no toast and removes
				// nothing.
				if (!TextUtils.isEmpty(responseInfo.result)) {
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						int resultCode = json.optInt("resultCode");
						// optInt yields 0 when resultCode is missing or not a number, so such
						// replies take the failure branch.
						if (resultCode == 10000) {
							// The entry goes in obj; handleMessage reads it back.
							Message message = new Message();
							message.obj = collectionEntity;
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
	 * Holds the row's views so getView can rebind a recycled row without looking them up again;
	 * ViewUtils.inject fills the annotated fields from the row layout.
	 */
	static class ViewHolder {
		@ViewInject(R.id.rl_collectionitem_leftLayout)
		RelativeLayout rlCollectionitemLeftLayout;// Item左边布局
		@ViewInject(R.id.iv_img_delete)
		ImageView ivDelete;// 删除按钮
		@ViewInject(R.id.iv_collectionitem_img)
		ImageView ivCollectionitemImg;// 图片
		@ViewInject(R.id.tv_collectionitem_title)
		TextView tvCollectionitemTitle;// 标题
		@ViewInject(R.id.tv_collectionitem_time)
		TextView tvCollectionitemTime;// 时间

		ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}

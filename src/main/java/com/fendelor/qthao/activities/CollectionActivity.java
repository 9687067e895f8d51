/*
 * Shows the user's saved items in a list, requests them once on creation when a network is
 * available, and opens a detail screen when an item is tapped. onCreate wires the back button and
 * injects the annotated views. It then calls initView before initData, because initData sets the
 * adapter on the ListView that initView pulls out of the pull-to-refresh wrapper. The network
 * callback fills the shared datas list and sends message 0 to mHandler, which copies datas into
 * the adapter and switches between the list and the empty-data layout. editClick toggles an edit
 * mode by flagging every entry and disabling item clicks, and the adapter reports deletions back
 * through OnDelteListener.
 */
package com.fendelor.qthao.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendelor.qthao.R;
import com.fendelor.qthao.adapter.CollectionAdapter;
import com.fendelor.qthao.bean.CollectionEntity;
import com.fendelor.qthao.constants.Contant;
import com.fendelor.qthao.interf.OnDelteListener;
import com.fendelor.qthao.utils.JsonUtil;
import com.fendelor.qthao.utils.LogUtil;
import com.fendelor.qthao.utils.NetworkUtils;
import com.fendelor.qthao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class CollectionActivity extends Activity {

    @ViewInject(R.id.tv_collection_edit)
    TextView tvEdit;
    @ViewInject(R.id.lv_collection_pulltorefreshlistview)
    PullToRefreshListView lv_collection_pulltorefreshlistview;
    /**
     * Inner ListView taken from the pull-to-refresh wrapper; item clicks and the edit-mode enabled
     * flag both apply to it.
     */
    private ListView lv;
    private CollectionAdapter mAdapter;
    @ViewInject(R.id.ll_no_data)
    private LinearLayout no_data;
    /**
     * Allocated on the first getListData call and then reused, so each later load merges into the
     * same list instance.
     */
    private List<CollectionEntity> datas;		//接口获取到的数据
    /**
     * Built in a field initializer, so it binds to the looper of the thread creating the activity,
     * the main thread. Message 0 rebuilds the adapter contents from datas: a non-empty list hides
     * the empty layout and shows the Edit button, while an empty one hides the list instead.
     * Returning false also lets Handler.handleMessage run, which does nothing here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {	
    	@Override
    	public boolean handleMessage(Message msg) {
    		switch (msg.what) {
    		case 0:
    			mAdapter.clearAll();
    			mAdapter.addAll(datas);
    			if(datas.size()!=0){
    				no_data.setVisibility(View.GONE);
    				tvEdit.setVisibility(View.VISIBLE);
    			}else{
    				lv_collection_pulltorefreshlistview.setVisibility(View.GONE);
    				no_data.setVisibility(View.VISIBLE);
    			}
    			break;
    		default:
    			break;
    		}
    		return false;
    	}
    });
    
    /**
     * While this is 1, a successful response replaces datas; otherwise it appends. Each non-empty
     * response increments it.
     */
    private int page = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        findViewById(R.id.iv_collection_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectionActivity.this.finish();
            }
        });
        // Must run before initView, which reads the injected pull-to-refresh view.
        ViewUtils.inject(CollectionActivity.this);
        initView();
        initData();
        
        
        //删除item之后,判断是否还有数据,若没有,则显示没有数据的提示
        mAdapter.setOnDeleteClickListener(new OnDelteListener() {
			@Override
			public void onDelte() {
				// Registered after initData because mAdapter is created there. It checks the
				// adapter's own list rather than datas, since deletions happen inside the adapter.
				if(mAdapter.getDatas().size() == 0){
					tvEdit.setVisibility(View.GONE); 	
					lv_collection_pulltorefreshlistview.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);			
				}
			}
		});
    }


    //初始化数据
    private void initData() {
        // The adapter starts empty and is filled by the handler once data arrives.
        mAdapter = new CollectionAdapter(CollectionActivity.this);
        lv.setAdapter(mAdapter);
        // Without a connection only a toast appears, and no handler message is sent, so the
        // empty-data layout is not switched on.
        if (NetworkUtils.isNetworkConnected(CollectionActivity.this)) {
        	getDatafromNet();
        } else {
        	ToastUtil.show(CollectionActivity.this,R.string.no_network);
        }
    }
    //向网络获取数据
    private void getDatafromNet() {
    	getListData();
    	
    }
    //获取我的收藏接口
    private void getListData() {
    	LogUtil.logtest("getListData==="+page);
    	if(datas==null){
    		datas = new ArrayList<CollectionEntity>();
    	}
    	
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("userId", MyApplication.USERID);

    	// Sends the user id as a POST body field. The callback updates datas and page, then hands
    	// display work to mHandler.
    	NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://app.example//app/userCenter/collect/list", params, new RequestCallBack<String>() {
    		@Override
    		public void onSuccess(ResponseInfo<String> responseInfo) {

    			if (!TextUtils.isEmpty(responseInfo.result)) {
    				JSONObject jsonObject;
    				try {
    					jsonObject = new JSONObject(responseInfo.result);
    					int resultCode = jsonObject.optInt("resultCode");
    					// Only resultCode 10000 counts as success. Any other code, including a
    					// missing one that optInt reads as 0, shows the no-data toast.
    					if (resultCode == 10000) {
    						JSONArray data = jsonObject.optJSONArray("resultData");
    						ArrayList<CollectionEntity> temp_collection_list = JsonUtil.getMineCollectList(data);
    						// Example: on page 1 a parsed batch of 5 entries replaces datas and
    						// page becomes 2, and a later non-empty batch would be appended. A
    						// null or empty parse leaves datas untouched and only shows a toast,
    						// chosen by whether this was the first page.
    						if (temp_collection_list != null && temp_collection_list.size() > 0) {
    							if (page == 1) {
    								datas.clear();
    								datas.addAll(temp_collection_list);
    							} else
    								datas.addAll(temp_collection_list);
    							page++;
    						} else {
    							if (page == 1)
    								ToastUtil.show(CollectionActivity.this, R.string.get_no_data);
    							else
    								ToastUtil.show(CollectionActivity.this, R.string.get_no_more_data);
    						}
    					} else
    						ToastUtil.show(CollectionActivity.this, R.string.get_no_data);
    				} catch (JSONException e) {
    					// Malformed JSON is only logged, and execution still reaches the handler
    					// message below, which redisplays whatever datas already holds.
    					e.printStackTrace();
    				}
    			}

    			// Sent on every success path, even with a blank body, so the empty-data layout
    			// appears whenever datas is still empty.
    			mHandler.sendEmptyMessage(0);
    			closeRefreshView();

    		}

    		@Override
    		public void onFailure(HttpException e, String s) {
    			// A failure skips the handler message, so the list and the empty layout keep their
    			// current visibility.
    			closeRefreshView();
    		}
    	});
    }

    /**
     * 关闭刷新视图
     */
    private void closeRefreshView() {
    	// The 1000 ms delay keeps the refreshing indicator visible briefly before it is dismissed.
    	lv_collection_pulltorefreshlistview.postDelayed(new Runnable() {
    		@Override
    		public void run() {
    			lv_collection_pulltorefreshlistview.onRefreshComplete();
    		}
    	}, 1000);

    }    
    //初始化listview
    private void initView() {

        lv = lv_collection_pulltorefreshlistview.getRefreshableView();
        // With pulling disabled, the wrapper behaves as a plain list.
        lv_collection_pulltorefreshlistview.setMode(PullToRefreshBase.Mode.DISABLED);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        		// The position-1 lookup below treats row 0 as a header, so a tap on position 1
        		// maps to adapter item 0.
        		if(datas!=null){

        			//item点击事件
        			CollectionEntity collectionEntity = mAdapter.getItem(position-1);
        			if(collectionEntity!=null){
        				LogUtil.logtest("setOnItemClickListener>>>" + collectionEntity.toString());

        				// ctType is a numeric string. Text and video items open InfoDetailActivity
        				// with msg_type and msg_id extras, the picture type opens
        				// ImageShowActivity with only an id, and any other value does nothing.
        				switch (Integer.parseInt(collectionEntity.getCtType())) {
        				case Contant.TEXT_TYPE:	// 动态


        					Intent intent0 = new Intent(CollectionActivity.this, InfoDetailActivity.class);
        					intent0.putExtra("msg_type", Contant.TEXT_TYPE);
        					intent0.putExtra("msg_id", collectionEntity.ctId);
        					startActivity(intent0);

        					break;
        				case Contant.VEDIO_TYPE:		//话题
        					Intent intent = new Intent(CollectionActivity.this, InfoDetailActivity.class);
							intent.putExtra("msg_type", Contant.VEDIO_TYPE);
							intent.putExtra("msg_id", collectionEntity.ctId);
							startActivity(intent);
        					break;
        				case Contant.PICS_TYPE:		//大图
        					Intent intent1 = new Intent(CollectionActivity.this, ImageShowActivity.class);
        					intent1.putExtra("id", collectionEntity.ctId);
        					startActivity(intent1);
        					break;
        				}
        			}
        		}
        	}
        });
    }
    
    /**
     * 点击编辑/取消
     * @param view
     */
    public void editClick(View view){
    	// The button label doubles as the edit-mode state. While it reads Edit, a tap disables
    	// list clicks, relabels the button to Cancel and flags every entry as editable; otherwise
    	// the same steps run in reverse.
    	if(tvEdit.getText().equals("编辑")){
    		
    		//设置编辑标记,设置取消按钮,禁用listview的item点击事件;更新ui
    		lv.setEnabled(false);
    		tvEdit.setText("取消");
    		for (CollectionEntity data : datas) {
				data.setAllowEdit(true);
			}
    		
    	}else{
    		
    		lv.setEnabled(true);
    		tvEdit.setText("编辑");
    		for (CollectionEntity data : datas) {
				data.setAllowEdit(false);
			}
    	}
    	// Redraws the rows after the edit flags change.
    	mAdapter.notifyDataSetChanged();
    }
    
}

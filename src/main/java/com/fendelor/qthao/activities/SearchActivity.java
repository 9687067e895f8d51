/*
 * Searches by keyword and shows results in one of two fragments, and keeps a history of past
 * keywords in the SQLite table recode through Myopenhelper. While no result is held, the history
 * list is shown. A successful search stores the parsed SearchBean and the keyword, hides the
 * history and places a fragment, chosen by the radio group, into the container. getmember,
 * getcontent and getEditdata expose the held result and the keyword. Clearing the field drops the
 * result and shows the history again.
 */
package com.fendelor.qthao.activities;

import android.app.Activity;
import android.app.Fragment;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fendelor.qthao.R;
import com.fendelor.qthao.bean.SearchBean;
import com.fendelor.qthao.constants.ContentValue;
import com.fendelor.qthao.database.Myopenhelper;
import com.fendelor.qthao.fragment.Searcharticleframent;
import com.fendelor.qthao.fragment.Searchathaoframent;
import com.fendelor.qthao.utils.NetworkUtils;
import com.fendelor.qthao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 */
public class SearchActivity extends Activity {

    @ViewInject(R.id.edittext)
    private EditText editText;
    @ViewInject(R.id.group)
    private RadioGroup group;
    @ViewInject(R.id.container)
    private FrameLayout container;
    @ViewInject(R.id.list)
    private ListView recodeLv;
    private Myopenhelper helper;
    /**
     * Backing list of the ArrayAdapter; showRecode refills it in place so the adapter sees the
     * change.
     */
    private List<String> recodes = new ArrayList<String>();
    private ArrayAdapter<String> recodeAdapter;
    /**
     * Null whenever the history is shown, and showFragment does nothing while it is null.
     */
    private SearchBean searchBean;
    //关键字
    private String editdata;

    public List<SearchBean.ResultDataBean.MemberBean> getmember() {
        // Returns null while no result is held; otherwise it reads the list through resultData.
        return searchBean == null ? null : searchBean.getResultData().getMember();
    }

    public List<SearchBean.ResultDataBean.ContentBean> getcontent() {
        return searchBean == null ? null : searchBean.getResultData().getContent();
    }

    public String getEditdata() {
        return editdata;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ViewUtils.inject(this);
        helper = new Myopenhelper(this);
        // The footer holds the clear-history button. It is added as not selectable, so item clicks
        // come only from history rows and their positions match indices in recodes.
        View footer = View.inflate(this, R.layout.listfooter, null);
        footer.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every row of recode, then empties the in-memory list to match.
                SQLiteDatabase db = helper.getWritableDatabase();
                db.execSQL("delete from recode");
                db.close();
                recodes.clear();
                recodeAdapter.notifyDataSetChanged();
            }
        });
        // The footer is added before setAdapter, which older Android versions require.
        recodeLv.addFooterView(footer, null, false);
        recodeAdapter = new ArrayAdapter<String>(this, R.layout.item_layout, R.id.tv_item_name, recodes);
        recodeLv.setAdapter(recodeAdapter);
        recodeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes recodes directly because this list has no header row.
                String keyword = recodes.get(position);
                editText.setText(keyword);
                // Running a keyword from the history again also moves it to the top through
                // saveRecode.
                search(keyword);
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Other actions return false so
                // they get the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(editText.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs rebuilds the fragment for the held result; before any result
                // exists it does nothing.
                showFragment();
            }
        });
        showRecode();
    }

    @OnClick({R.id.back, R.id.delete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.delete:
                editText.setText("");
                // Clearing the field also drops the held result and returns to the history view.
                showRecode();
                break;
        }
    }

    //显示最近搜索
    private void showRecode() {
        // Resets to the history state: it drops the result, hides the fragment container and
        // reloads the keywords newest first by descending _id.
        searchBean = null;
        container.setVisibility(View.GONE);
        recodeLv.setVisibility(View.VISIBLE);
        recodes.clear();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select recode from recode order by _id desc", null);
        while (cursor.moveToNext()) {
            recodes.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        recodeAdapter.notifyDataSetChanged();
    }

    //保存关键字,相同的先删除
    private void saveRecode(String keyword) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Each keyword is kept once and receives a new, higher _id, so it sorts first. For
        // example, searching a, then b, then a again lists a above b.
        db.execSQL("delete from recode where recode=?", new Object[]{keyword});
        db.execSQL("insert into recode(recode) values(?)", new Object[]{keyword});
        db.close();
    }

    private void search(final String keyword) {
        // An empty keyword shows a prompt and is neither saved nor sent.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.show(this, "请输入搜索内容");
            return;
        }
        // The keyword is stored even when the network is down and no request follows.
        saveRecode(keyword);
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtil.show(this, R.string.no_network);
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("userId", MyApplication.USERID);
        NetworkUtils.loadData(HttpRequest.HttpMethod.POST, ContentValue.search, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // On code 10000 the whole response body, not only resultData, is mapped
                        // onto SearchBean.
                        if (jsonObject.optInt("resultCode") == 10000) {
                            searchBean = new Gson().fromJson(responseInfo.result, SearchBean.class);
                            // The keyword is recorded only on success, so getEditdata stays in
                            // step with the held result.
                            editdata = keyword;
                            recodeLv.setVisibility(View.GONE);
                            container.setVisibility(View.VISIBLE);
                            showFragment();
                        } else {
                            ToastUtil.show(SearchActivity.this, R.string.get_no_data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.show(SearchActivity.this, R.string.send_data_fail);
            }
        });
    }

    //谁 / 文章,每次新建fragment
    private void showFragment() {
        if (searchBean == null) {
            return;
        }
        Fragment fragment;
        // The article button selects the article fragment. Any other checked id, including none,
        // selects the other fragment.
        if (group.getCheckedRadioButtonId() == R.id.article) {
            fragment = new Searcharticleframent();
        } else {
            fragment = new Searchathaoframent();
        }
        // replace swaps out whatever fragment the container holds, so a new instance is built on
        // each search or tab change.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}

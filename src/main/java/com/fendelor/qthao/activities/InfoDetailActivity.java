/*
 * Shows one content item in a WebView and lets the user like, collect, comment on and share it.
 * onCreate reads the item type and id from the launching Intent, picks the page to load, wires a
 * JavaScript bridge whose callbacks open further items, and POSTs for the item's detail record.
 * The parsed record lands in contentInfo. The main-thread Handler then uses it either to open a
 * different item the server returned or to set the like and collect icons and the author name. The
 * like and collect buttons read contentInfo's flags to choose between the set and unset requests,
 * and flip those flags only when the server answers with resultCode 10000. Static helpers also
 * configure and wipe the WebView's on-disk caches.
 */
package com.fendelor.qthao.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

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
import com.fendelor.qthao.bean.ContentInfoBean;
import com.fendelor.qthao.constants.Contant;
import com.fendelor.qthao.utils.JsInterface;
import com.fendelor.qthao.utils.LogUtil;
import com.fendelor.qthao.utils.NetworkUtils;
import com.fendelor.qthao.utils.ToastUtil;
import com.fendelor.qthao.utils.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoDetailActivity extends Activity {
    private WebView webview;
    private JsInterface jsInterface;
    private WebviewClick webviewClick;
    /**
     * Item type from the Intent extra msg_type, or -1 when the extra is absent; initView compares
     * it with the Contant type codes to pick the page.
     */
    private int msg_type;
    /**
     * Item id from the Intent; it is sent with the detail, like and collect requests and compared
     * in the Handler with the id the server returns.
     */
    private String msg_id;
    /**
     * Subdirectory of the app's files dir. setWebViewCache points the WebView's database and app
     * cache there and clearWebViewCache deletes it, so both must build the path from this same
     * name.
     */
    public static final String APP_CACAHE_DIRNAME = "/webcache";
    /**
     * Bundled asset page, kept when msg_type matches neither the text nor the video type; initView
     * replaces it with the server page for those two types.
     */
    private String url = "file:///android_asset/index.html";
    @ViewInject(R.id.tv_name)
    private TextView tvName;

    private View popup;
    private PopupWindow mPopupWindow;
    /**
     * Detail record for the current item: null until getDatafromNet runs, then a placeholder, then
     * the parsed server bean on resultCode 10000. Its isCollect and isAttitude flags, where 0
     * means not set, drive both the icons and which request the buttons send.
     */
    private ContentInfoBean contentInfo;
    @ViewInject(R.id.info_comment_collect)
    private ImageView isCoolectIv;
    @ViewInject(R.id.info_comment_isAttitude)
    private ImageView isAttitudeIv;

    /**
     * Built during activity construction, so it runs on the main thread and may touch views.
     * getDatafromNet posts message 1 after each response; message 0 closes the screen.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    finish();
                    break;
                case 1:
                    if (contentInfo != null && contentInfo.id != null) {
                        // A record whose id differs from the requested one is treated as a
                        // redirect: the returned item is opened by its type instead of filling
                        // this screen. For example, requesting id 5 and receiving id 7 with the
                        // type gotoNext maps to ImageShowActivity opens the image viewer for 7,
                        // while this screen stays open underneath.
                        if (!msg_id.equals(contentInfo.id)) {
                            gotoNext(Integer.parseInt(contentInfo.ctType), contentInfo.id);
                        } else {
                            // Icons follow the server flags: 0 shows the unset drawable, any other
                            // value the set one.
                            if (contentInfo.isCollect == 0) {
                                isCoolectIv.setImageResource(R.drawable.collect);
                            } else {
                                isCoolectIv.setImageResource(R.drawable.collected);
                            }
                            if (contentInfo.isAttitude == 0) {
                                isAttitudeIv.setImageResource(R.drawable.info_priase);
                            } else {
                                isAttitudeIv.setImageResource(R.drawable.info_priased);
                            }
                            // The author name is filled in only when the record belongs to this
                            // item.
                            tvName.setText(contentInfo.memberName);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation_detail);
        ViewUtils.inject(this);

        Intent i = getIntent();
        msg_type = i.getIntExtra("msg_type", -1);
        msg_id = i.getStringExtra("msg_id");

        // initView must run first: it finds the WebView and starts the page load, while initData
        // only starts the detail request whose result later needs the injected views.
        initView();
        initData();
    }

    private boolean isOnPause;

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (webview != null) {
                // WebView.onPause is called by reflection, so a missing method or a failed call is
                // only logged. The flag records a successful pause, so onResume resumes only a
                // WebView this method paused.
                webview.getClass().getMethod("onPause").invoke(webview, (Object[]) null);
                isOnPause = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (isOnPause) {
                if (webview != null) {
                    // Mirrors the reflective pause; the flag is cleared even when the WebView is
                    // null, so the next resume is skipped until another pause.
                    webview.getClass().getMethod("onResume").invoke(webview, (Object[]) null);
                }
                isOnPause = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Text and video items both load the same server page, keyed by the item id and the
        // current user id; any other type keeps the asset page.
        if (msg_type == Contant.VEDIO_TYPE) {
            url = "http://app.sample-portal.example/qth/qth/index.html?id=" + msg_id + "&userId=" + MyApplication.USERID;
        }
        if (msg_type == Contant.TEXT_TYPE) {
            url = "http://app.sample-portal.example/qth/qth/index.html?id=" + msg_id + "&userId=" + MyApplication.USERID;
        }
        webview = (WebView) findViewById(R.id.webview);
        jsInterface = new JsInterface();
        webviewClick = new WebviewClick();
        // Calls the page makes through the bridge reach WebviewClick, which hands the type and id
        // on to gotoNext.
        jsInterface.setWvClientClickListener(webviewClick);

        webview.setWebChromeClient(new WebChromeClient());
        webview.getSettings().setJavaScriptEnabled(true); //允许加载javascript
        // Exposed to page script under the name jsInterface, so any page the client lets load can
        // call it.
        webview.addJavascriptInterface(jsInterface, "jsInterface");
        // Cache settings are applied before the client is set and before the first loadUrl, so the
        // initial page already uses them.
        setWebViewCache(webview);
        webview.setWebViewClient(new MyWebViewClient());

        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        } else {
            ToastUtil.show(this, "暂无内容，试试别的吧");
            webview.setVisibility(View.GONE);
        }
    }

    private void initData() {
        getContentDetail(msg_id);
    }


    /**
     * Receives item clicks from page script through JsInterface and opens the chosen item with
     * gotoNext.
     */
    class WebviewClick implements JsInterface.wvClientClickListener {
        @Override
        public void wvHasClickEnvent(int ctType, String id) {
            gotoNext(ctType, id);
        }
    }


    private void getContentDetail(String id) {
        // With no connection only a toast is shown. contentInfo stays null and the Handler gets no
        // message, so the icons keep their layout defaults. The comment, like and collect actions
        // do nothing, and the share buttons in the popup return early.
        if (NetworkUtils.isNetworkConnected(this)) {
            getDatafromNet(id);
        } else {
            ToastUtil.show(this, R.string.no_network);
        }
    }

    private void getDatafromNet(String id) {
        // Gives contentInfo a non-null placeholder before the request is sent; the bean is
        // replaced only by a success response.
        if (contentInfo == null) {
            contentInfo = new ContentInfoBean();
        }
        RequestParams params = new RequestParams();
        // The detail request carries the user id, the device id and the item id as form fields.
        params.addBodyParameter("userId", MyApplication.USERID);
        params.addBodyParameter("deviceId", Utils.getDeviceId(this));
        params.addBodyParameter("id", id);
        NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://app.sample-portal.example/app/content/detail", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        int code = jsonObject.optInt("resultCode");
                        // Only resultCode 10000 counts as success; resultData is then mapped onto
                        // ContentInfoBean by Gson using field names.
                        if (code == 10000) {
                            JSONObject data = jsonObject.optJSONObject("resultData");
                            Gson gson = new Gson();
                            contentInfo = gson.fromJson(data.toString(), ContentInfoBean.class);
                            LogUtil.logtest("content_info_url>>." + contentInfo.toString());
                        } else {
                            ToastUtil.show(InfoDetailActivity.this, R.string.get_no_data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Posted whatever the body held, including after a JSONException, so the Handler
                // always sees the latest contentInfo. The Handler's id check skips the update when
                // the bean has no id. onFailure posts nothing.
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.show(InfoDetailActivity.this, R.string.send_data_fail);
            }
        });
    }


    /**
     * Opens an item by its type code. Text and video reopen this activity with the same extras
     * onCreate reads, the picture type opens ImageShowActivity with the id under the key id, and
     * any other code opens nothing. Each call starts a new screen on top without finishing this
     * one.
     */
    private void gotoNext(int ctType, String id) {
        Intent intent = null;
        switch (ctType) {
            case Contant.TEXT_TYPE:
                intent = new Intent(this, InfoDetailActivity.class);
                intent.putExtra("msg_type", Contant.TEXT_TYPE);
                intent.putExtra("msg_id", id);
                startActivity(intent);
                break;
            case Contant.VEDIO_TYPE:
                intent = new Intent(this, InfoDetailActivity.class);
                intent.putExtra("msg_type", Contant.VEDIO_TYPE);
                intent.putExtra("msg_id", id);
                startActivity(intent);
                break;
            case Contant.PICS_TYPE:
                Intent imageIntent = new Intent(this, ImageShowActivity.class);
                imageIntent.putExtra("id", id);
                startActivity(imageIntent);
                break;
        }
    }

    /**
     * Keeps navigation inside the WebView only for pages isAppPage accepts and sends every other
     * link to an external app.
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);
            // A short toast is the only handling; the page is neither reloaded nor hidden.
            Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Accepted pages load in this WebView; returning true tells the WebView the URL was
            // handled here.
            if (isAppPage(url)) {
                view.loadUrl(url);
                return true;
            }
            try {
                // Anything else, such as another host or a non-web scheme, goes to a system
                // ACTION_VIEW intent. If no app can take it, the exception is only logged. Either
                // way true is returned, so the WebView itself never opens such a link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }


    private static boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String path = uri.getPath();
        if ("file".equalsIgnoreCase(scheme)) {
            return path != null && path.startsWith("/android_asset/") && !path.contains("..");
        }
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && "app.sample-portal.example".equalsIgnoreCase(uri.getHost());
    }

    /**
     * 设置webview缓存
     * @param mWebView
     */
    private void setWebViewCache(WebView mWebView) {
        // 缓存
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_DEFAULT serves cached resources when the HTTP cache headers allow it and otherwise
        // fetches from the network.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);// 开启 DOM storage API
        // 功能
        mWebView.getSettings().setDatabaseEnabled(true);// 开启 database storage
        // API功能


        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        LogUtil.logzjp("InfoDetailActivity cacheDirPath=" + cacheDirPath);
        // One directory serves as both the database path and the app cache path, so
        // clearWebViewCache removes a single directory for both.
        mWebView.getSettings().setDatabasePath(cacheDirPath);//设置数据库缓存的路径

        // 设置 Application Caches 缓存目录
        mWebView.getSettings().setAppCachePath(cacheDirPath);    //设置应用缓存的路径

        // The app cache takes effect only once the path above is set.
        mWebView.getSettings().setAppCacheEnabled(true);//允许缓存

    }

    /**
     * 清空webview 的缓存
     * @param context
     */
    public static void clearWebViewCache(Context context) {
        //清除webview的缓存
        try {
            // Removes the WebView databases by name. Any exception is only logged, so the
            // directory cleanup below still runs.
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rebuilt from APP_CACAHE_DIRNAME so that it matches the path setWebViewCache gave the
        // WebView.
        File appCacheDir = new File(
                context.getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
        LogUtil.logzjp("appCacheDir path="+appCacheDir.getAbsolutePath());

        // The webviewCache folder under the app's cache dir is also removed, though nothing in
        // this class creates it.
        File webviewCacheDir = new File(
                context.getCacheDir().getAbsolutePath() + "/webviewCache");
        LogUtil.logzjp("webviewCacheDir path="+webviewCacheDir.getAbsolutePath());

        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        //删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * 递归删除 文件/文件夹
     *
     * @param file
     */
    public static void deleteFile(File file) {
        // Deletes depth first: a directory's children go before the directory itself, since
        // File.delete fails on a non-empty directory. Return values are ignored, so a file that
        // cannot be removed leaves its parent in place without any report.
        LogUtil.logzjp("delete file path="+file.getAbsolutePath());

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            // Removes the directory once its children are gone; for a plain file this is a second
            // delete that just returns false.
            file.delete();
        } else {
            LogUtil.logzjp("delete file no exists " + file.getAbsolutePath());
        }
    }

    /**
     * xUtils binds these ids to this method. Ids found in the popup layout are bound only when
     * showPop injects that view, so their clicks arrive here only after a popup has been built.
     */
    @OnClick({R.id.iv_back, R.id.comment_edit_bt_bg,
            R.id.info_comment_isAttitude, R.id.info_comment_collect,
            R.id.share, R.id.pop_dimiss, R.id.tv_main_wechat, R.id.tv_main_wechatpy,
            R.id.tv_main_qq, R.id.tv_main_sinawb, R.id.tv_main_qzome, R.id.cancel_share
    })
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.comment_edit_bt_bg:
                // Commenting needs the detail request to have started; the comment screen receives
                // the requested id and the author name.
                if (contentInfo != null) {
                    Intent intent = new Intent(this, CommenActivity.class);
                    intent.putExtra("id", msg_id);
                    intent.putExtra("name", contentInfo.memberName);
                    startActivity(intent);
                }
                break;
            case R.id.info_comment_isAttitude:
                // Liking has no login check, unlike collecting below.
                pressToAttitude();
                break;
            case R.id.info_comment_collect:
                // Collecting needs a non-empty user id; otherwise the login screen opens and no
                // request is sent.
                if (MyApplication.USERID != null && !TextUtils.isEmpty(MyApplication.USERID)) {
                    pressToCollect();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.share:
                showPop();
                break;
            case R.id.pop_dimiss:
                mPopupWindow.dismiss();
                break;
            case R.id.tv_main_wechat:
                // Each platform button calls Share with that platform's name.
                Share(false, Wechat.NAME);
                break;
            case R.id.tv_main_wechatpy:
                Share(false, WechatMoments.NAME);
                break;
            case R.id.tv_main_qq:
                Share(false, QQ.NAME);
                break;
            case R.id.tv_main_sinawb:
                Share(false, SinaWeibo.NAME);
                break;
            case R.id.tv_main_qzome:
                Share(false, QZone.NAME);
                break;
            case R.id.cancel_share:
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }

    }

    private void Share(boolean silent, String platform) {
        // Nothing is shared until a detail record with an id has loaded, because the share links
        // are built from that id.
        if (contentInfo == null || contentInfo.id == null) {
            return;
        }
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(false);
        oks.setDialogMode();
        oks.setTitleUrl("http://app.sample-portal.example/qth/qth/share.html?id="
                + contentInfo.id);

        // The moments target gets the item title as its title and the site name as its text; every
        // other platform gets them the other way round.
        if (platform.equals(WechatMoments.NAME)) {
            oks.setTitle(contentInfo.title);
            oks.setText("钱塘号");
        } else {
            oks.setTitle("钱塘号");
            oks.setText(contentInfo.title);
        }
        oks.setUrl("http://app.sample-portal.example/qth/qth/share.html?id="
                + contentInfo.id);
        oks.setSite("钱塘号");
        oks.setSiteUrl("http://app.sample-portal.example/qth/qth/share.html?id="
                + contentInfo.id);
        oks.setImageUrl(contentInfo.coverUrl);

        // Restricts the share to the platform the user tapped.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.show(this);
    }

    private void showPop() {
        // Each call inflates a fresh popup and replaces mPopupWindow; the popup fills the screen
        // and is anchored at the bottom.
        popup = LayoutInflater.from(this).inflate(R.layout.popupview, null);
        // Injection binds the popup's views and click ids to this activity, which routes the popup
        // buttons into OnClick.
        ViewUtils.inject(this, popup);
        mPopupWindow = new PopupWindow(popup, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPopupWindow.showAtLocation(popup, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Chooses the request from the local flag: 0 sends the like request and anything else the
     * unlike request. The flag changes only when that request succeeds, so a failed call leaves
     * the icon and the flag in step.
     */
    private void pressToAttitude() {
        if (contentInfo != null) {
            if (contentInfo.isAttitude == 0) {
                attitude();
            } else {
                cancleAttitude();
            }
        }
    }

    private void attitude() {
        RequestParams params = new RequestParams();
        // The device id is sent in the userId field; the logged-in user id is not used here.
        params.addBodyParameter("userId", Utils.getDeviceId(this));
        params.addBodyParameter("id", msg_id);

        NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://app.sample-portal.example//app/operation/attitude", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        int code = jsonObject.optInt("resultCode");
                        String msg = jsonObject.optString("resultMessage");
                        // On resultCode 10000 the flag and icon switch to liked. Any other code
                        // shows the server's resultMessage if it has one, and an unparseable body
                        // is only logged.
                        if (code == 10000) {
                            contentInfo.isAttitude = 1;
                            isAttitudeIv.setImageResource(R.drawable.info_priased);
                        } else {
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtil.show(InfoDetailActivity.this, msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.show(InfoDetailActivity.this, R.string.send_data_fail);
            }
        });
    }

    private void cancleAttitude() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", Utils.getDeviceId(this));
        params.addBodyParameter("id", msg_id);

        NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://app.sample-portal.example/app/operation/unattitude", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        int code = jsonObject.optInt("resultCode");
                        String msg = jsonObject.optString("resultMessage");
                        // Mirrors attitude: success resets the flag to 0 and restores the unliked
                        // icon.
                        if (code == 10000) {
                            contentInfo.isAttitude = 0;
                            isAttitudeIv.setImageResource(R.drawable.info_priase);
                        } else {
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtil.show(InfoDetailActivity.this, msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.show(InfoDetailActivity.this, R.string.send_data_fail);
            }
        });
    }

    /**
     * Follows the same toggle pattern as pressToAttitude, driven by isCollect.
     */
    private void pressToCollect() {
        if (contentInfo != null) {
            if (contentInfo.isCollect == 0) {
                LogUtil.logtest("collect" + contentInfo.isCollect);
                collect();
            } else {
                cancleCollect();
            }
        }
    }

    private void cancleCollect() {
        RequestParams params = new RequestParams();
        // Collect requests use the logged-in user id checked in OnClick, not the device id.
        params.addBodyParameter("userId", MyApplication.USERID);
        params.addBodyParameter("id", msg_id);
        NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://app.sample-portal.example/app/operation/uncollect", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        int code = jsonObject.optInt("resultCode");
                        String msg = jsonObject.optString("resultMessage");
                        // Success resets the flag, restores the uncollected icon and confirms with
                        // a toast; other codes show the server message if present.
                        if (code == 10000) {
                            contentInfo.isCollect = 0;
                            isCoolectIv.setImageResource(R.drawable.collect);
                            ToastUtil.show(InfoDetailActivity.this, R.string.cancle_collect);
                        } else {
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtil.show(InfoDetailActivity.this, msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.show(InfoDetailActivity.this, R.string.send_data_fail);
            }
        });
    }

    private void collect() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", MyApplication.USERID);
        params.addBodyParameter("id", msg_id);
        LogUtil.logtest(MyApplication.USERID + "===" + contentInfo.id);
        NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://app.sample-portal.example//app/operation/collect", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        int code = jsonObject.optInt("resultCode");
                        String msg = jsonObject.optString("resultMessage");
                        // Success marks the item collected in both the flag and the icon and
                        // confirms with a toast.
                        if (code == 10000) {
                            contentInfo.isCollect = 1;
                            isCoolectIv.setImageResource(R.drawable.collected);
                            ToastUtil.show(InfoDetailActivity.this, R.string.collect_sucess);
                        } else {
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtil.show(InfoDetailActivity.this, msg);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure only shows a toast; the flag and the icon stay as they were.
                ToastUtil.show(InfoDetailActivity.this, R.string.send_data_fail);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; any popup from showPop is then dismissed so
        // that its window does not outlive the activity.
        super.onBackPressed();
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }


}

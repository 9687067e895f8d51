/*
 * Shows a fixed informational page: it sets the title text, loads the ContentValue.about_us
 * address into the WebView and closes on the back icon.
 */
package com.fendelor.qthao.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fendelor.qthao.R;
import com.fendelor.qthao.constants.ContentValue;

/**
 * 关于我们
 */
public class AboutUsActivity extends Activity {

    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.about_us_wv)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Injection has to follow setContentView, because the @ViewInject fields are looked up in
        // the inflated layout and stay null before it.
        ViewUtils.inject(this);
        tvName.setText("关于我们");
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ContentValue.about_us);
    }

    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        finish();
    }
}

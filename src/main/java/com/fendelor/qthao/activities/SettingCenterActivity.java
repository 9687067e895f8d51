/*
 * Shows the user's avatar and nickname read from SPUtils, and opens the screens for changing the
 * image, nickname or password. The values are read in onResume instead of onCreate, so they are
 * read again each time this screen returns to the foreground.
 */
package com.fendelor.qthao.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fendelor.qthao.R;
import com.fendelor.qthao.constants.ContentValue;
import com.fendelor.qthao.utils.SPUtils;

/**
 * 设置中心
 */
public class SettingCenterActivity extends Activity {

    @ViewInject(R.id.iv_user_image)
    private ImageView userIv;
    @ViewInject(R.id.tv_nickname)
    private TextView tvNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_center);
        ViewUtils.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String imageurl = SPUtils.getString(this, "imageurl");
        // No stored image gives the default drawable. A value starting with "/" gets
        // ContentValue.URL_IMAGE prepended, and any other value is loaded as it is.
        if (TextUtils.isEmpty(imageurl)) {
            userIv.setImageResource(R.drawable.person_center_default_image);
        } else if (imageurl.startsWith("/")) {
            Glide.with(this).load(ContentValue.URL_IMAGE + imageurl).into(userIv);
        } else {
            Glide.with(this).load(imageurl).into(userIv);
        }
        String nickname = SPUtils.getString(this, "nickname");
        // A missing nickname, or one stored as the text "null", falls back to the masked phone
        // number.
        if (TextUtils.isEmpty(nickname) || "null".equals(nickname)) {
            String phoneNum = SPUtils.getString(this, "phone");
            // Keeps the first three characters and the characters at indices 8 to 10 and masks the
            // rest, so 12345678901 becomes 123****8901. The stored phone must have at least 11
            // characters, or substring throws.
            nickname = phoneNum.substring(0, 3) + "****" + phoneNum.substring(8, 11);
        }
        tvNickname.setText(nickname);
    }

    @OnClick({R.id.iv_back, R.id.ll_change_image, R.id.ll_change_nickname, R.id.ll_change_pwd})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_change_image:
                startActivity(new Intent(this, ChangeImageActivity.class));
                break;
            case R.id.ll_change_nickname:
                startActivity(new Intent(this, ChangeNicknameActivity.class));
                break;
            case R.id.ll_change_pwd:
                startActivity(new Intent(this, ChangePwdActivity.class));
                break;
        }
    }
}

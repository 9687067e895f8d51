/*
 * Shows the user's profile area and switches it between logged-in and logged-out states. xUtils
 * binds the annotated fields and the onClick handler in initView. onResume reads
 * MyApplication.USERID and the stored nickname, image url and phone through SPUtils to fill the
 * header and show the member-only rows. onClick sends row taps to other activities and drives the
 * logout dialog, whose buttons get the same handler only once getDialog injects its layout.
 * enterSetFlag, set in onResume and cleared on logout, decides where the header tap goes.
 */
package com.fendelor.qthao.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fendelor.qthao.R;
import com.fendelor.qthao.activities.AboutUsActivity;
import com.fendelor.qthao.activities.CollectionActivity;
import com.fendelor.qthao.activities.LoginActivity;
import com.fendelor.qthao.activities.MineCommentActivity;
import com.fendelor.qthao.activities.MyApplication;
import com.fendelor.qthao.activities.OpinionBackActivity;
import com.fendelor.qthao.activities.SettingCenterActivity;
import com.fendelor.qthao.utils.LogUtil;
import com.fendelor.qthao.utils.SPUtils;
import com.fendelor.qthao.utils.ToastUtil;

public class MineFragment extends BaseFragment {

    @ViewInject(R.id.mine_mine_about_us)
    private LinearLayout about;
    @ViewInject(R.id.mine_mine_comment)
    private LinearLayout comment;
    @ViewInject(R.id.mine_mine_collect)
    private LinearLayout copllect;
    @ViewInject(R.id.mine_mine_opinion)
    private LinearLayout opinion;
    @ViewInject(R.id.mine_mine_setting)
    private LinearLayout setting;
    @ViewInject(R.id.mine_mine_exit)
    private LinearLayout exit;
    @ViewInject(R.id.ll_login)
    private LinearLayout ll_login;
    @ViewInject(R.id.iv_user_image)
    private ImageView userIv;
    @ViewInject(R.id.mine_tv_login)
    private TextView tvLogin;
    private Dialog dialog;
    /**
     * When true, a tap on the header opens SettingCenterActivity; when false, it opens
     * LoginActivity.
     */
    private boolean enterSetFlag = false;

    @Override
    protected void initView(View childView) {
        // Fills the @ViewInject fields from childView and binds onClick to those of its ids found
        // in this view.
        ViewUtils.inject(this, childView);
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state is judged only by MyApplication.USERID being non-empty.
        if (!TextUtils.isEmpty(MyApplication.USERID)) {
            enterSetFlag = true;
            String nickname = SPUtils.getString(getActivity(), "nickname");
            String imageurl = SPUtils.getString(getActivity(), "imageurl");
            if (TextUtils.isEmpty(imageurl) || "".equals(imageurl)) {
                userIv.setImageResource(R.drawable.person_center_default_image);
            } else {
                // A stored path starting with "/" is prefixed with the file server base; any other
                // value is loaded as is.
                if (imageurl.startsWith("/")) {
                    LogUtil.logtest("minefragement"+imageurl);
                    Glide.with(getActivity()).load("http://file.newsportal.example" + imageurl).into(userIv);
                } else {
                    Glide.with(getActivity()).load(imageurl).into(userIv);
                }
            }
            // With no nickname, or the literal text "null", the stored phone is shown masked:
            // "12345678901" becomes "123****901". This assumes the stored phone has at least 11
            // characters.
            if (TextUtils.isEmpty(nickname) || "null".equals(nickname)) {
                String phoneNum = SPUtils.getString(getActivity(), "phone");
                tvLogin.setText(phoneNum.substring(0, 3) + "****" + phoneNum.substring(8, 11));
            } else {
                tvLogin.setText(nickname);
            }
            // The logged-out branch does not change these rows' visibility; logout hides them.
            comment.setVisibility(View.VISIBLE);
            copllect.setVisibility(View.VISIBLE);
            exit.setVisibility(View.VISIBLE);
        } else {
            enterSetFlag = false;
            tvLogin.setText("立即登录");
            userIv.setImageResource(R.drawable.person_center_login_image);
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * One handler serves the page rows and the two dialog buttons, told apart by view id.
     */
    @OnClick({R.id.mine_mine_comment, R.id.mine_mine_collect, R.id.mine_mine_opinion, R.id.mine_mine_setting, R.id.mine_mine_about_us,
            R.id.mine_mine_exit, R.id.bt_sure, R.id.ll_login, R.id.bt_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_login:
                if (enterSetFlag) {
                    startActivity(new Intent(getActivity(), SettingCenterActivity.class));
                } else {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.mine_mine_comment:
                Intent intent7 = new Intent(getActivity(), MineCommentActivity.class);
                startActivity(intent7);
                break;
            case R.id.mine_mine_collect:
                Intent intent6 = new Intent(getActivity(), CollectionActivity.class);
                startActivity(intent6);
                break;
            case R.id.mine_mine_opinion:
                Intent intent5 = new Intent(getActivity(), OpinionBackActivity.class);
                startActivity(intent5);
                break;
            case R.id.mine_mine_setting:
                LogUtil.logtest("mine_mine_setting" + MyApplication.USERID);
                // Checks USERID directly rather than enterSetFlag.
                if (TextUtils.isEmpty(MyApplication.USERID)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Intent intent4 = new Intent(getActivity(), SettingCenterActivity.class);
                    startActivity(intent4);
                }
                break;
            case R.id.mine_mine_about_us:
                Intent intent3 = new Intent(getActivity(), AboutUsActivity.class);
                getActivity().startActivity(intent3);
                break;
            case R.id.mine_mine_exit:
                showDialog();
                break;
            case R.id.bt_cancel:
                // The dialog already exists here, since its buttons are bound only when getDialog
                // builds it.
                dialog.dismiss();
                break;
            case R.id.bt_sure:
                dialog.dismiss();
                // Logout clears the in-memory and stored user id, and the stored nickname and image url
                MyApplication.USERID = "";
                SPUtils.put(getActivity(), "userId", "");
                SPUtils.put(getActivity(), "nickname", "");
                SPUtils.put(getActivity(), "imageurl", "");
                ToastUtil.show(getActivity(), "退出登录成功");
                // Resets the header the same way onResume's logged-out branch does, and also hides
                // the member-only rows.
                tvLogin.setText("立即登录");
                userIv.setImageResource(R.drawable.person_center_login_image);
                exit.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
                copllect.setVisibility(View.GONE);
                enterSetFlag = false;
                break;
        }
    }

    /**
     * The dialog is built once and then reused on each later logout tap.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = getDialog();
            dialog.show();
        } else {
            dialog.show();
        }
    }

    private Dialog getDialog() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.person_loginout_dialog1, null);
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(layout);
        // A touch outside the dialog dismisses it without logging out.
        dialog.setCanceledOnTouchOutside(true);
        // Injecting the dialog's layout binds bt_sure and bt_cancel to onClick.
        ViewUtils.inject(this, layout);
        return dialog;
    }
}

/*
 * Hosts four tab fragments behind a radio group, replacing the container's fragment with the one
 * at the checked button's position. At startup it restores the saved userId into
 * MyApplication.USERID and checks the first tab. The back key arms a two-second window on the
 * first press; a second press within it clears the WebView cache and ends the process.
 */
package com.fendelor.qthao.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendelor.qthao.R;
import com.fendelor.qthao.fragment.ConcernFragment;
import com.fendelor.qthao.fragment.Find1Fragment;
import com.fendelor.qthao.fragment.HomeFragment;
import com.fendelor.qthao.fragment.MineFragment;
import com.fendelor.qthao.utils.SPUtils;
import com.fendelor.qthao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

    private List<Fragment> fragments;
    @ViewInject(R.id.main_rg)
    private RadioGroup rg;
    /**
     * Static, so it is shared across instances; the timer resets it to false 2000 ms after the
     * first press.
     */
    private static Boolean isExit = false;
    private boolean isDfShow;

    private RadioGroup.OnCheckedChangeListener fragmentCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            View childView = group.findViewById(checkedId);
            // The child's position, not its id, selects the fragment, so the radio buttons must be
            // direct children in list order: home, concern, find, mine.
            int index = group.indexOfChild(childView);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.main_fl_container, fragments.get(index)).commit();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();

    }

    //设置页面跳转
    public void showFindTab() {
        // Calling the listener directly swaps the fragment for main_maps_rb's position; checking
        // child 2 then updates the tab bar to match.
        fragmentCheckedListener.onCheckedChanged(rg, R.id.main_maps_rb);
        RadioButton radioButton = (RadioButton) rg.getChildAt(2);
        radioButton.setChecked(true);

    }

    private void initView() {
        ViewUtils.inject(this);
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new ConcernFragment());
        fragments.add(new Find1Fragment());
        fragments.add(new MineFragment());


        /**
         * 读取保存的userId
         */
        MyApplication.USERID  = SPUtils.getString(this, "userId");

        // The listener is attached before checking child 0, so that check shows HomeFragment on
        // launch.
        rg.setOnCheckedChangeListener(fragmentCheckedListener);
        RadioButton radioButton = (RadioButton) rg.getChildAt(0);
        radioButton.setChecked(true);
    }

    /**
     * 连续按两下退出应用程序
     */
    private void exitBy2Click() {
        Timer tExit = null;
        if (isExit == false) {
            isExit = true;
            ToastUtil.show(this, R.string.app_backagain_msg);
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            clearCache();
            finish();
            // Runs after clearCache and finish, ending the whole process rather than only this
            // activity.
            System.exit(0);
        }
    }

    private void clearCache() {
        InfoDetailActivity.clearWebViewCache(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click(); // 调用双击退出函数
        }
        // super is not called, so the base key handling is skipped for every key, not only for
        // back.
        return false;
    }


}

/*
 * Hosts four fragments behind a bottom RadioGroup and swaps the container to the fragment whose
 * index matches the checked button. onCreate builds the fragment list and gives each of the first
 * four buttons its selector icon. It then checks the third button and calls the listener directly
 * to load the fragment for main_maps_rb, because the listener is registered only after setChecked.
 * Back finishes the activity, and unless the third tab is showing, it also opens the home screen
 * and kills the process.
 */
package com.fendelor.qthao.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fendelor.qthao.R;
import com.fendelor.qthao.fragment.ConcernFragment;
import com.fendelor.qthao.fragment.Find2Fragment;
import com.fendelor.qthao.fragment.HomeFragment;
import com.fendelor.qthao.fragment.MineFragment;

import java.util.ArrayList;
import java.util.List;

public class FindActivity extends Activity {

    /**
     * Read from the id intent extra, defaulting to 1 when absent, and exposed through getId
     * together with name.
     */
    private int id;
    private String name;
    private List<Fragment> fragments;
    private RadioGroup rg;
    /**
     * Position of the checked button, which is also the fragment index and is read by
     * onBackPressed.
     */
    private int index;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concern);
        id = getIntent().getIntExtra("id", 1);
        name = getIntent().getStringExtra("name");
        fragments = new ArrayList<Fragment>();
        fragments.add(new HomeFragment());
        fragments.add(new ConcernFragment());
        fragments.add(new Find2Fragment());
        fragments.add(new MineFragment());

        rg = (RadioGroup) findViewById(R.id.main_rg);
        int imgs[] = new int[] { R.drawable.b_home_selector,
                R.drawable.b_concern_selector, R.drawable.b_find_selector,
                R.drawable.b_mine_selector };

        // Expects the group's first four children to be RadioButtons, in the same order as the
        // icons and fragments.
        for (int i = 0; i < 4; i++) {
            RadioButton rb = (RadioButton) rg.getChildAt(i);
            int width = getResources().getDimensionPixelOffset(
                    R.dimen.rb_iv_size_width);
            int height = getResources().getDimensionPixelOffset(
                    R.dimen.rb_iv_size_height);
            Drawable d = getResources().getDrawable(imgs[i]);
            // 注意！！必须要做setBounds，否则不会显示（这里规定大小，可以自己设置）
            d.setBounds(0, 0, width, height);
            // 设置大小位置
            rb.setCompoundDrawables(null, d, null, null);
        }

        ((RadioButton) rg.getChildAt(2)).setChecked(true);

        // Registered after setChecked so that call starts no transaction; the explicit call below
        // loads the initial fragment instead.
        rg.setOnCheckedChangeListener(fragmentCheckedListener);

        fragmentCheckedListener.onCheckedChanged(rg, R.id.main_maps_rb);
    }

    /**
     * fragment按钮选择监听
     */
    private RadioGroup.OnCheckedChangeListener fragmentCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps the checked id to its position among the group's children, so the fragment
            // order must match the button order.
            View view = group.findViewById(checkedId);
            index = group.indexOfChild(view);
            getFragmentManager().beginTransaction()
                    .replace(R.id.main_fl_container, fragments.get(index))
                    .commit();
        }
    };



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Example: pressing back on tab index 0 opens the launcher and kills the process after the
        // activity finishes, while on index 2 only the normal finish happens.
        if(index!=2){
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent); // 回到Home
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}

/*
 * Gives every subclass fragment one shared outer layout and places the subclass's own layout
 * inside its child container. The view tree is built on the first onCreateView only, and the same
 * root is returned on later calls. Each subclass supplies getContentResource and then receives
 * initView followed by initData, always in that order.
 */
package com.fendelor.qthao.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fendelor.qthao.R;

/**
 * Fragment基类：外层布局fragment_base，子布局由getContentResource()提供
 */
public abstract class BaseFragment extends Fragment {
    // Built once and kept for the fragment's life, so initView and initData run once
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // No parent is passed, so layout parameters on the base layout's root are not applied
            // against the Activity container.
            rootView = inflater.inflate(R.layout.fragment_base, null);
            FrameLayout container1 = (FrameLayout) rootView.findViewById(R.id.fragment_base_child_container);
            // Because a parent is passed and attach defaults to true, inflate returns that
            // FrameLayout and not the child's own root. initView therefore receives the container
            // and looks up views within it.
            View childView = inflater.inflate(getContentResource(), container1);
            initView(childView);
            initData();
        }
        return rootView;
    }

    protected abstract void initView(View childView);

    protected abstract int getContentResource();

    protected abstract void initData();
}

/*
 * Provides empty initView and initData hooks and returns 0 as its content layout resource.
 */
package com.fendelor.qthao.fragment;

import android.view.View;

public class FinddetailFragment extends BaseFragment {

    @Override
    protected void initView(View childView) {

    }

    @Override
    protected int getContentResource() {
        return 0;
    }

    @Override
    protected void initData() {

    }
}

/*
 * A ViewPager used for viewing images. It adds no behaviour, and its two constructors allow
 * building it in code or from XML.
 */
package com.fendelor.qthao.imageshow;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 看图的ViewPager
 */
public class ImageViewPager extends ViewPager {

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for the tab indicator's ScrollIndicatorView: a horizontally scrolling row of tabs.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/**
 * Offers no adapter, item-select listener or current-item setter, unlike the library's
 * ScrollIndicatorView; here it only restyles and scrolls to whatever tab views sit in its row.
 */
public class ScrollIndicatorView extends HorizontalScrollView {
    final LinearLayout tabs;
    private OnTransitionTextListener transitionListener;
    private ColorBar scrollBar;
    private int selected;

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        transitionListener = listener;
        select(selected);
    }

    public void setScrollBar(ColorBar bar) {
        scrollBar = bar;
        invalidate();
    }

    void select(int position) {
        selected = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (transitionListener != null) transitionListener.apply(tabs.getChildAt(i), i == position);
        }
        final View tab = tabs.getChildAt(position);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tabs.getChildAt(selected);
        if (scrollBar != null && tab != null) {
            scrollBar.draw(canvas, tabs.getLeft() + tab.getLeft(), tabs.getLeft() + tab.getRight(), getHeight());
        }
    }
}

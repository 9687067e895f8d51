// Stand-in for the tab indicator's IndicatorViewPager: links the tab row and a ViewPager through one adapter.
package com.shizhefei.view.indicator;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class IndicatorViewPager {
    private final ScrollIndicatorView indicatorView;
    private final ViewPager viewPager;
    private IndicatorViewPagerAdapter adapter;

    public IndicatorViewPager(ScrollIndicatorView indicatorView, ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                IndicatorViewPager.this.indicatorView.select(position);
            }
        });
    }

    public void setAdapter(IndicatorViewPagerAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter.pagerAdapter);
        buildTabs();
    }

    public void notifyDataSetChanged() {
        adapter.pagerAdapter.notifyDataSetChanged();
        buildTabs();
    }

    private void buildTabs() {
        indicatorView.tabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // This stub always passes null as convertView, here and in getViewForPage below, so
            // adapters are never handed an earlier view to reuse and each rebuild asks them for
            // fresh tab views.
            View tab = adapter.getViewForTab(i, null, indicatorView.tabs);
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            indicatorView.tabs.addView(tab);
        }
        indicatorView.select(viewPager.getCurrentItem());
    }

    public static abstract class IndicatorViewPagerAdapter {
        final PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return IndicatorViewPagerAdapter.this.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = getViewForPage(position, null, container);
                if (page.getParent() != null) ((ViewGroup) page.getParent()).removeView(page);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return IndicatorViewPagerAdapter.this.getItemPosition(object);
            }
        };

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract View getViewForPage(int position, View convertView, ViewGroup container);

        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_UNCHANGED;
        }

        public void notifyDataSetChanged() {
            pagerAdapter.notifyDataSetChanged();
        }
    }
}

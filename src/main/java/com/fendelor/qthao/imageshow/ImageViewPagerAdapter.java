/*
 * Pages through a list of image URLs, one fragment per URL. FragmentStatePagerAdapter creates an
 * ImageFragment on demand for each position and may discard pages that are off-screen. Each
 * fragment reads its URL back from its arguments, resolves a relative path against the image host
 * and hands the result to Glide.
 */
package com.fendelor.qthao.imageshow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fendelor.qthao.R;
import com.fendelor.qthao.constants.ContentValue;

import java.util.ArrayList;

/**
 * 看图的adapter：每页一张图片
 */
public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The list is held by reference, so changes the caller makes afterwards are seen on later
     * getItem and getCount calls.
     */
    private ArrayList<String> urls;

    public ImageViewPagerAdapter(FragmentManager fm, ArrayList<String> urls) {
        super(fm);
        this.urls = urls;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageFragment.newInstance(urls.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is never asked for a position.
        return urls == null ? 0 : urls.size();
    }

    public static class ImageFragment extends Fragment {

        /**
         * The URL travels in the fragment arguments rather than a field, because the framework
         * restores arguments when it recreates the fragment.
         */
        static ImageFragment newInstance(String url) {
            ImageFragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putString("url", url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_image, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.image_item);
            String url = getArguments().getString("url");
            // A path starting with a slash, such as "/img/a.png", becomes URL_IMAGE +
            // "/img/a.png". Full URLs and null pass through unchanged.
            if (url != null && url.startsWith("/")) {
                url = ContentValue.URL_IMAGE + url;
            }
            Glide.with(this).load(url).into(imageView);
            return view;
        }
    }
}

/*
 * Caches row views for adapter getView calls. On a fresh row, createCVH inflates the layout and
 * stores a new holder in the view's tag. On a recycled row it returns the holder already in the
 * tag. getView then finds each child id once and serves it from the holder's map on later calls.
 */
package com.fendelor.qthao.utils;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用ViewHolder：第一次加载布局，之后从convertView的tag中取出
 */
public class CommonViewHolder {
    public View convertView;
    private SparseArray<View> views = new SparseArray<View>();

    private CommonViewHolder(View convertView) {
        this.convertView = convertView;
        // Storing the holder in the tag is what lets createCVH recover it when the same view comes
        // back as convertView.
        convertView.setTag(this);
    }

    public static CommonViewHolder createCVH(View convertView, int layoutId, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new CommonViewHolder(convertView);
        }
        // A recycled view must have been built by createCVH, or the tag is not a holder. It must
        // also come from the same layoutId, because the returned holder belongs to the layout it
        // was made for.
        return (CommonViewHolder) convertView.getTag();
    }

    public View getView(int id) {
        View view = views.get(id);
        // An id that is not found stores null, so it is searched again on the next call.
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public TextView getTv(int id) {
        return (TextView) getView(id);
    }

    public ImageView getIV(int id) {
        return (ImageView) getView(id);
    }
}

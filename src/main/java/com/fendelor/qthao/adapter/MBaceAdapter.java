/*
 * Base BaseAdapter that owns its item list and answers count, item and id queries from it, leaving
 * getView to subclasses. clearAll and addAll change the list and notify the view immediately.
 */
package com.fendelor.qthao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表adapter基类，数据放在自己的list中，子类实现getView
 */
public abstract class MBaceAdapter<T> extends BaseAdapter {
	protected Context context;
	private LayoutInflater inflater;
	/**
	 * getDatas returns this list itself, so callers that change it must call notifyDataSetChanged
	 * on their own.
	 */
	private List<T> datas = new ArrayList<T>();

	public MBaceAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public Context getContext() {
		return context;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	public List<T> getDatas() {
		return datas;
	}

	public void clearAll() {
		datas.clear();
		notifyDataSetChanged();
	}

	public void addAll(List<T> list) {
		// A null list adds nothing but still triggers a refresh.
		if (list != null) {
			datas.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids change whenever items move.
		return position;
	}
}

/*
 * Holds page views made by the caller and returns the same instance for a position every time;
 * getView ignores convertView and parent.
 */
package com.sina.vin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Pages of a ViewPager, each a ready-made view. Adding pages notifies the pager, so it shows
 * them at once.
 */
public class SearchDetailViewPagerAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<View> list;

	public SearchDetailViewPagerAdapter(Context context) {
		this.context = context;
		list = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each call notifies observers once, so addAll suits a batch: one notification instead of one
	 * per view.
	 */
	public void add(View view) {
		list.add(view);
		notifyDataSetChanged();
	}

	public void addAll(ArrayList<View> views) {
		list.addAll(views);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The view is never recreated, so anything set on it, such as a tag or a bitmap, stays
		// while the adapter lives.
		return list.get(position);
	}
}

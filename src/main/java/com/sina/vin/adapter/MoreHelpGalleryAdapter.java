/*
 * Gallery adapter backed by a list of drawable resource ids; getView reuses a page view when it is
 * given one and only swaps its picture.
 */
package com.sina.vin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sina.vin.R;

import java.util.ArrayList;

/**
 * Help guide pages, one full-size picture per drawable id, in list order.
 */
public class MoreHelpGalleryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Integer> list;

	public MoreHelpGalleryAdapter(Context context) {
		this.context = context;
		list = new ArrayList<Integer>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Integer getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends, so the guide pages appear in the order of all the lists added so far.
	 */
	public void add(ArrayList<Integer> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated against the gallery, so the page keeps the size its layout gives it.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_main_more_help_item, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.more_help_gallery);
		// The resource is set on every bind, because a reused view still shows the picture of its
		// earlier position.
		img.setImageResource(list.get(position));
		return convertView;
	}
}

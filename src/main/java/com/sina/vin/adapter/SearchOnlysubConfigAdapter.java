/*
 * List adapter over strings. getView reuses the row when one is passed in and sets the row's
 * single TextView to the string at that position.
 */
package com.sina.vin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.vin.R;

import java.util.ArrayList;

/**
 * One text row per configuration name.
 */
public class SearchOnlysubConfigAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> list;

	public SearchOnlysubConfigAdapter(Context context) {
		this.context = context;
		list = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends and never clears, so adding the same names twice shows duplicate rows.
	 */
	public void add(ArrayList<String> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A null parent at inflate means the layout parameters on the row's root in the XML
			// are dropped.
			convertView = LayoutInflater.from(context).inflate(R.layout.view_detail_onlysubconfig_item, null);
		}
		// The TextView is looked up on every bind, since no holder caches it.
		TextView name = (TextView) convertView.findViewById(R.id.config_item_textview);
		name.setText(list.get(position));
		return convertView;
	}
}

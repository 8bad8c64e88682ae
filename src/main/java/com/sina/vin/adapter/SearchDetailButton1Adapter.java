/*
 * Row adapter for DetailCarList entries. getView inflates a row only when no recycled view is
 * given, keeps its two TextViews in a ViewHolder, and writes the car name and a price line into
 * them.
 */
package com.sina.vin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.vin.R;
import com.sina.vin.entity.DetailCarList;

import java.util.ArrayList;

/**
 * The cars of one series: name and guide price per row.
 */
public class SearchDetailButton1Adapter extends BaseAdapter {

	class ViewHolder {
		TextView name;
		TextView price;
	}

	private Context context;
	private ArrayList<DetailCarList> list;

	public SearchDetailButton1Adapter(Context context) {
		this.context = context;
		list = new ArrayList<DetailCarList>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DetailCarList getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends to the current rows rather than replacing them; HistoryUploadDataActivity calls it
	 * once with the whole list.
	 */
	public void add(ArrayList<DetailCarList> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailCarList car = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the layout parameters on the row's root in the XML
			// are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.view_search_detailbutton1_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.search_detailbutton1_child_textView1);
			viewHolder.price = (TextView) convertView.findViewById(R.id.search_detailbutton1_child_textView2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(car.cname);
		// merchant_price_indoor is the guide price in 万, e.g. "13.18".
		if (car.merchant_price_indoor != null && car.merchant_price_indoor.trim().length() > 0) {
			viewHolder.price.setText("指导价:" + car.merchant_price_indoor + "万");
		} else {
			viewHolder.price.setText("暂无报价");
		}
		return convertView;
	}
}

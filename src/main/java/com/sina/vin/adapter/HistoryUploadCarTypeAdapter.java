/*
 * Shows CarInfo entries as grouped rows, where consecutive entries with the same bid form one
 * group. getView compares each entry's bid with its neighbours' bids to decide whether the row
 * opens a group (brand title shown) or closes it (divider hidden, spacer shown). It then picks the
 * matching top, middle or bottom background. Entries of one bid must sit next to each other, and
 * bid must be non-null.
 */
package com.sina.vin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.vin.R;
import com.sina.vin.entity.CarInfo;

import java.util.ArrayList;

public class HistoryUploadCarTypeAdapter extends BaseAdapter {

	class ViewHolder{
		ImageView bg;
		TextView name;
		LinearLayout spaceLayout;
		RelativeLayout conLayout;
		ImageView line;
		TextView title;
	}
	
	private Context context;
	private ArrayList<CarInfo> list;

	public HistoryUploadCarTypeAdapter(Context context) {
		this.context = context;
		list = new ArrayList<CarInfo>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CarInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void add(ArrayList<CarInfo> list){
		// Keeps the caller's list object itself rather than a copy, so later changes the caller
		// makes show up at the next refresh.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CarInfo appInfo = list.get(position);
		ViewHolder viewHolder;
		int layout_type = MAPPLAYOUT;
		if(convertView==null){
			viewHolder = new ViewHolder();
			View view = LayoutInflater.from(context).inflate(R.layout.item_history_upload_cartype, null);
			viewHolder.bg = (ImageView) view.findViewById(R.id.imageview_item_search_brand_detail_bg);
			viewHolder.title = (TextView) view.findViewById(R.id.textview_history_upload_cartype_title);
			viewHolder.conLayout = (RelativeLayout) view.findViewById(R.id.relativelayout_history_upload_cartype_con);
			viewHolder.name = (TextView) view.findViewById(R.id.textview_history_upload_cartype);
			viewHolder.line = (ImageView) view.findViewById(R.id.imageview_ihistory_upload_cartype_line);
			viewHolder.spaceLayout = (LinearLayout) view.findViewById(R.id.linearlayout_history_upload_cartype_space);
			view.setTag(viewHolder);
			convertView = view;
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		viewHolder.name.setText(appInfo.cname);

		// A row opens a group when it is at position 0 or its bid differs from the previous row's
		// bid.
		if(position == 0 || !appInfo.bid.equals(getItem(position-1).bid)){
			layout_type = TAPPLAYOUT;
			viewHolder.title.setVisibility(View.VISIBLE);
			if(appInfo.brandName != null){
				viewHolder.title.setText(appInfo.brandName);
			}
		}else{
			viewHolder.title.setVisibility(View.GONE);
		}

		// This check runs after the title check, so a one-row group ends up with BAPPLAYOUT. For
		// bids A, A, B: row 0 gets the top background, row 1 the bottom one, and row 2, which is
		// both first and last, gets the bottom background with its title shown.
		if(position == getCount()-1 || !appInfo.bid.equals(getItem(position+1).bid)){
			viewHolder.line.setVisibility(View.GONE);
			viewHolder.spaceLayout.setVisibility(View.VISIBLE);
			layout_type = BAPPLAYOUT;
		}else{
			viewHolder.line.setVisibility(View.VISIBLE);
			viewHolder.spaceLayout.setVisibility(View.GONE);
		}

		switch (layout_type) {
		case MAPPLAYOUT:
			viewHolder.bg.setImageResource(R.drawable.selector_brand_list);
			break;
		case TAPPLAYOUT:
			viewHolder.bg.setImageResource(R.drawable.selector_brand_list_top);
			break;
		case BAPPLAYOUT:
			viewHolder.bg.setImageResource(R.drawable.selector_brand_list_bottom);
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Background kinds for a row: middle of a group, top of a group and bottom of a group.
	 */
	private final static int MAPPLAYOUT = 0;
	private final static int TAPPLAYOUT = 1;
	private final static int BAPPLAYOUT = 2;
}

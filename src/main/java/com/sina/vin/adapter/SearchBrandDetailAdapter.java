/*
 * Lists car models grouped by brand id bid. add appends rows, clear empties the list and
 * updateList replaces it, each followed by a refresh. getView compares a row's bid with the rows
 * before and after it. That comparison decides whether the brand title shows at the start of a
 * group, whether the row gets a top, middle or bottom background, and whether a divider or spacer
 * ends it. The model image is the first URL in focus_img_lists, loaded through AsyncImageLoader,
 * and the view tag keeps a late result out of a recycled row. Rows are expected to arrive with
 * equal bid values adjacent.
 */
package com.sina.vin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.entity.CarInfo;
import com.sina.vin.network.AsyncImageLoader;

import java.util.ArrayList;

/**
 * 车型
 */
public class SearchBrandDetailAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CarInfo> list;
	private SinaVinApplication app;


	public SearchBrandDetailAdapter(Context context) {
		this.context = context;
		list = new ArrayList<CarInfo>();
		app = (SinaVinApplication) context.getApplicationContext();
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

	public void add(ArrayList<CarInfo> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		this.list.clear();
		notifyDataSetChanged();
	}

	/**
	 * Clearing first makes a new result set replace the rows rather than extend them, with a
	 * single refresh.
	 */
	public void updateList(ArrayList<CarInfo> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CarInfo appInfo = list.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_brand_detail, null);

			viewHolder.bg = (ImageView) convertView.findViewById(R.id.imageview_item_search_brand_detail_bg);
			viewHolder.title = (TextView) convertView.findViewById(R.id.textview_item_search_brand_detail_title);
			viewHolder.conLayout = (RelativeLayout) convertView.findViewById(R.id.relativelayout_item_search_brand_detail_con);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.imageview_item_search_brand_detail_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.textview_item_search_brand_detail_name);
			viewHolder.price = (TextView) convertView.findViewById(R.id.textview_item_search_brand_detail_price);
			viewHolder.line = (ImageView) convertView.findViewById(R.id.imageview_item_search_brand_detail_line);
			viewHolder.spaceLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout_item_search_brand_detail_space);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//0无title 1title 2space
		int layout_type = 0;

		if(appInfo.cname != null) {
			viewHolder.name.setText(appInfo.cname);
		}
		
		if(appInfo.price_area != null) {
			viewHolder.price.setText("指导价:" + appInfo.price_area);
		}

		// A row opens a group when it is the first row or its bid differs from the previous row's.
		// The equals call on appInfo.bid requires bid to be non-null here.
		if(position == 0 || !appInfo.bid.equals(getItem(position-1).bid)) {
			layout_type = 1;
			viewHolder.title.setVisibility(View.VISIBLE);

			if(appInfo.brandName != null){
				viewHolder.title.setText(appInfo.brandName);
			}
		} else {
			viewHolder.title.setVisibility(View.GONE);
		}

		// This check runs after the start check and overwrites layout_type, so a one-row group
		// gets the bottom background while still showing its title. For bids A, A, B, row 0 is
		// type 1 (top), row 1 is type 2 (bottom), and row 2 is type 2 with a title.
		if(position == getCount()-1 || !appInfo.bid.equals(getItem(position+1).bid)){
			layout_type = 2;
			viewHolder.line.setVisibility(View.GONE);
			viewHolder.spaceLayout.setVisibility(View.VISIBLE);
		}else{
			viewHolder.line.setVisibility(View.VISIBLE);
			viewHolder.spaceLayout.setVisibility(View.GONE);
		}

		// Type 0 is a row inside a group, neither first nor last, and takes the plain background.
		switch (layout_type) {
		case 0:
			viewHolder.bg.setImageResource(R.drawable.selector_brand_list);
			break;
		case 1:
			viewHolder.bg.setImageResource(R.drawable.selector_brand_list_top);
			break;
		case 2:
			viewHolder.bg.setImageResource(R.drawable.selector_brand_list_bottom);
			break;
		}

		final ImageView imageView = viewHolder.img;
		// The placeholder is reset on every bind so a recycled row does not keep the previous
		// model's picture.
		imageView.setImageResource(R.drawable.default_image_subbrand_list);
		final String url = getImageUrl(appInfo.focus_img_lists);
		// The tag is set only for an http URL, so the callback compares against the URL this view
		// last requested.
		if(url != null && URLUtil.isHttpUrl(url)){
			imageView.setTag(url);
			Bitmap bitmap = AsyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					String tag = (String)imageView.getTag();
					if(tag.equals(imageUrl)){
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			// A non-null return is drawn at once; otherwise only the callback can fill the image.
			if(bitmap != null){
				imageView.setImageBitmap(bitmap);
			}
		}

		return convertView;
	}
	
	/**
	 * Only the text before the first semicolon is kept, so "a.jpg;b.jpg" gives "a.jpg". A value
	 * without a semicolon passes through unchanged.
	 */
	private String getImageUrl(String url) {
		if (url.contains(";")) {
			url = url.split(";", -1)[0];
		}
		return url;
	}

	class ViewHolder {

		ImageView bg;
		TextView title;
		RelativeLayout conLayout;
		ImageView img;
		TextView name;
		TextView price;
		ImageView line;
		LinearLayout spaceLayout;
	}
}

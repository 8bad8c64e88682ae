/*
 * Supplies car rows to a list view from an in-memory list that only grows through add, which
 * appends and then refreshes the view. Each row reuses a recycled view through ViewHolder and
 * fills in the name, a launch date cut out of a markup fragment by parseDate, and the price. It
 * then shows a placeholder and loads the first URL from focus_img_lists through AsyncImageLoader.
 * The ImageView's tag holds the URL it currently wants, so a callback that arrives after the view
 * was recycled for another row is ignored.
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
import android.widget.TextView;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.entity.CarInfo;
import com.sina.vin.network.AsyncImageLoader;
import com.sina.vin.utils.Log;

import java.util.ArrayList;

/**
 * 车系  /  首页下方车型list
 */
public class MainSearchAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CarInfo> list;
	private SinaVinApplication app;


	public MainSearchAdapter(Context context) {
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public void add(ArrayList<CarInfo> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CarInfo appInfo = list.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main_search, null);

			viewHolder.img = (ImageView) convertView.findViewById(R.id.imageview_item_main_search);
			viewHolder.title = (TextView) convertView.findViewById(R.id.textview_item_main_search_title);
			viewHolder.date = (TextView) convertView.findViewById(R.id.textview_item_main_search_date);
			viewHolder.price = (TextView) convertView.findViewById(R.id.textview_item_main_search_price);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A null field leaves whatever text a recycled view last showed.
		if(appInfo.cname != null) {
			viewHolder.title.setText(appInfo.cname);
		}
		if(appInfo.market_report != null){
			Log.e("appInfo.market_report = "+appInfo.market_report);
			viewHolder.date.setText("上市日期:"+parseDate(appInfo.market_report));
		}
		
		if(appInfo.price_area != null) {
			viewHolder.price.setText("售价:" + appInfo.price_area);
		}

		final ImageView imageView = viewHolder.img;
		// The placeholder goes in first so a recycled view does not keep the previous row's
		// picture while loading.
		imageView.setImageResource(R.drawable.default_image_tujie_list);
		final String url = getImageUrl(appInfo.focus_img_lists);
		// The tag is set before loading so the callback below can check that this view still wants
		// this URL.
		imageView.setTag(url);
		if(url != null && URLUtil.isHttpUrl(url)){
			Bitmap bitmap = AsyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					String tag = (String)imageView.getTag();
					if(imageUrl.equals(tag)){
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
	 * Keeps the text between the first "\">" and the first "</", so <span class="d">soon</span>
	 * gives "soon". If either marker is missing, the result is an empty string.
	 */
	private String parseDate(String str){
		int start = str.indexOf("\">");
		int end = str.indexOf("</");
		
		if(start != -1 && end != -1){
			str = str.substring(start+2, end);
		}else{
			str = "";
		}
		return str;
	}
	
	/**
	 * Several URLs are separated by semicolons and only the first is kept, so "a.jpg;b.jpg" yields
	 * "a.jpg". A string without a semicolon is returned unchanged.
	 */
	private String getImageUrl(String url) {
		if (url.contains(";")) {
			url = url.split(";", -1)[0];
		}
		return url;
	}

	class ViewHolder {

		ImageView img;
		TextView title;
		TextView date;
		TextView price;
	}
}

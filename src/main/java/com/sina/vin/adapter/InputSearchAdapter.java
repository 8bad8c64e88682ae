/*
 * Adapts CarInfo search results to recycled rows that show the name, guide price and first
 * picture. add appends to the current list. set swaps in the caller's list, and getList hands back
 * the live list, so the adapter and its caller may share one list object. Each bind resets the
 * picture to a default and, for an http URL, fetches the first image with a tag check that ignores
 * stale callbacks.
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

import java.util.ArrayList;

/**
 * 搜索已搜索列表的适配器
 */
public class InputSearchAdapter extends BaseAdapter {

	class ViewHolder{
		ImageView img;
		TextView title;
		TextView price;
	}
	
	private Context context;
	private ArrayList<CarInfo> list;
	private SinaVinApplication app;
	
	public InputSearchAdapter(Context context) {
		this.context = context;
		list = new ArrayList<CarInfo>();
		app = (SinaVinApplication)context.getApplicationContext();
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
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	public void set(ArrayList<CarInfo> list){
		// Replaces the reference, not the contents, so a later add appends into the list the
		// caller passed here.
		this.list = list;
		notifyDataSetChanged();
	}
	
	public ArrayList<CarInfo> getList() {
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CarInfo appInfo = list.get(position);
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			View view = LayoutInflater.from(context).inflate(R.layout.item_search_searched, null);
			viewHolder.img = (ImageView) view.findViewById(R.id.search_searched_imageView_left1);
			viewHolder.title = (TextView) view.findViewById(R.id.search_searched_textView1);
			viewHolder.price = (TextView) view.findViewById(R.id.search_searched_textView2);
			view.setTag(viewHolder);
			convertView = view;
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		if (appInfo.cname != null) {
			viewHolder.title.setText(appInfo.cname);
		}
		if (appInfo.price_area != null) {
			viewHolder.price.setText("指导价:" + appInfo.price_area);
		}
		
		ImageView imageView = viewHolder.img;
		// Reset before loading so a recycled row never shows the earlier entry's picture while the
		// new one is fetched, or when the URL is not http.
		imageView.setImageResource(R.drawable.default_image_detail_top);
		String imgUrl = getImageUrl(appInfo.focus_img_lists);
		if (imgUrl != null && URLUtil.isHttpUrl(imgUrl)) {
			// The tag records the wanted URL; the callback sets the bitmap only if the view still
			// wants that URL.
			imageView.setTag(imgUrl);
			Bitmap bitmap = AsyncImageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					String url = (String) imageView.getTag();
					if (url.equals(imageUrl)) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
		return convertView;
	}
	
	private String getImageUrl(String imgLists){
		String imgUrl;
		// focus_img_lists must be non-null. For "a.jpg;b.jpg" this returns "a.jpg", and a string
		// without ';' is returned whole.
		if (imgLists.contains(";")) {
			String[] array = imgLists.split(";", -1);
			imgUrl = array[0];
		}else {
			imgUrl = imgLists;
		}
		return imgUrl;
	}

}

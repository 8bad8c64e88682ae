/*
 * Binds VinData entries to recycled rows that show the name, guide price and first picture.
 * getView reuses convertView and its tagged ViewHolder when one is passed. It resets the icon to
 * the default image and then hands the URL to loadImage, whose tag check stops a late download
 * from landing on a row that has since been rebound. getPrice and getImageUrl only reshape strings
 * taken from the entry, and add appends entries and refreshes the list.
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
import com.sina.vin.entity.VinData;
import com.sina.vin.network.AsyncImageLoader;
import com.sina.vin.utils.Log;

import java.util.ArrayList;

public class HistoryCardType1ListAdapter extends BaseAdapter {

	class ViewHolder{
		ImageView icon;
		TextView name;
		TextView price;
	}
	
    private Context context;
    private ArrayList<VinData> list;
    private SinaVinApplication app;
    
	public HistoryCardType1ListAdapter(Context context) {
		this.context = context;
		list = new ArrayList<VinData>();
		app = (SinaVinApplication)context.getApplicationContext();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public VinData getItem(int position) {
		Log.e("position = "+position+"--------------list.size() ="+list.size());
		if(position == 0){
			return list.get(position);
		}else{
			return list.get(position-1);
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void add(ArrayList<VinData> list){
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final VinData appInfo = list.get(position);
		ViewHolder viewHolder;
		// A row is inflated only when there is nothing to recycle; otherwise the holder stored in
		// its tag is reused. Either way, every field is rewritten below.
		if(convertView==null){
			viewHolder = new ViewHolder();
			View view = LayoutInflater.from(context).inflate(R.layout.item_main_history_card_type1, null);
			
			viewHolder.icon = (ImageView) view.findViewById(R.id.imageview_item_main_search);
			viewHolder.name = (TextView) view.findViewById(R.id.textview_item_main_search_title);
			viewHolder.price = (TextView) view.findViewById(R.id.textview_item_main_search_price);
			view.setTag(viewHolder);
			convertView = view;
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		viewHolder.name.setText(appInfo.IautosName);
		viewHolder.price.setText(getPrice(appInfo.GuidedPrice));
		String imgUrl = getImageUrl(appInfo.PicInfo);
		
		// Resetting to the default first keeps a recycled row from showing the previous entry's
		// picture while the new one loads, or when the URL is rejected.
		viewHolder.icon.setImageResource(R.drawable.default_image_tujie_list);
		loadImage(viewHolder.icon,imgUrl);
		return convertView;
	}
	
	/**
	 * Drops a trailing "00" after the decimal point before adding the unit, e.g. "12.3400" gives
	 * "指导价:12.34 万" and "12.00" gives "指导价:12 万". price must be non-null.
	 */
	private String getPrice(String price){
		String result = price;
		if(price.contains(".") && price.endsWith("00")){
			result = price.substring(0,price.length()-2);
			if(result.endsWith(".")){
				result = result.substring(0,result.length()-1);
			}
		}
		return "指导价:"+result+" 万";
	}
	
	private String getImageUrl(String imgUrl){
		// '|' and '@' both separate pictures, so "a.jpg|b.jpg" gives "a.jpg". imgUrl must be
		// non-null. A leading separator yields an empty string, which loadImage does not fetch.
		String str = imgUrl.replace("|", "@");
		if(str.contains("@")){
			String[] array = str.split("@", -1);
			return array[0];
		}else{
			return str;
		}
	}
	
	/**
	 * Loads only URLs that URLUtil.isHttpUrl accepts. The tag, set on every bind, makes a late
	 * callback for another URL leave the view alone.
	 */
	public void loadImage(final ImageView imageView,String imgUrl){
		imageView.setTag(imgUrl);
		if (imgUrl != null && URLUtil.isHttpUrl(imgUrl)) {
			Bitmap bitmap = AsyncImageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					String url = (String) imageView.getTag();
					if (imageUrl.equals(url)) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			// A non-null immediate return is shown at once; otherwise the view keeps the default
			// image until the callback fires for a matching tag.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

}

/*
 * Adapter over photo URLs. getView reuses a row view through a ViewHolder and resets it to the
 * placeholder with the progress shown. It then either shows a cached bitmap from AsyncImageLoader
 * at once or waits for the loader's callback.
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
import android.widget.RelativeLayout;

import com.sina.vin.R;
import com.sina.vin.network.AsyncImageLoader;

import java.util.ArrayList;

/**
 * Gallery of the uploaded car photos, one item per URL. The progress shows until the photo has
 * loaded; an entry that is no http URL keeps the placeholder and its progress.
 */
public class HistoryCardAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> list;

	public HistoryCardAdapter(Context context) {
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
	 * Appends to the entries already held rather than replacing them, so two calls show both lists
	 * one after the other.
	 */
	public void add(ArrayList<String> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_history_card, parent, false);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.imageview_item_history_card);
			viewHolder.progress = (RelativeLayout) convertView.findViewById(R.id.realtivelayout_progress);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final ImageView imageView = viewHolder.img;
		final RelativeLayout progress = viewHolder.progress;
		// Recycled views need this reset, or they would show the previous row's photo until the
		// new one arrives.
		imageView.setImageResource(R.drawable.default_image_detail_car);
		progress.setVisibility(View.VISIBLE);

		// The URL is kept as the tag, so a late callback for a recycled view is dropped.
		final String url = list.get(position);
		imageView.setTag(url);
		if (URLUtil.isHttpUrl(url)) {
			Bitmap bitmap = AsyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					if (imageUrl.equals(imageView.getTag()) && bitmap != null) {
						imageView.setImageBitmap(bitmap);
						progress.setVisibility(View.GONE);
					}
				}
			});
			// A cached bitmap is returned directly and no callback comes for it, so it has to be
			// applied here as well.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				progress.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		RelativeLayout progress;
	}
}

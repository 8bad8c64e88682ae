/*
 * Feeds DetailPicture items to a gallery-style view, with each cell showing its img_small picture.
 * A cell starts with a placeholder image. When the bitmap arrives, either at once from
 * AsyncImageLoader.loadDrawable or later through its callback, the image is set and the point
 * layout is hidden. The view tag holds the requested URL, so a late callback for a recycled cell
 * does nothing.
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

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.entity.DetailPicture;
import com.sina.vin.network.AsyncImageLoader;

import java.util.ArrayList;

public class SearchCarPicDetailGalleryAdapter extends BaseAdapter {

	private Context context;
	private SinaVinApplication app;
	private ArrayList<DetailPicture> list;

	public SearchCarPicDetailGalleryAdapter(Context context) {
		this.context = context;
		app = (SinaVinApplication) context.getApplicationContext();
		list = new ArrayList<DetailPicture>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DetailPicture getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	public void add(ArrayList<DetailPicture> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DetailPicture appInfo = list.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_car_pic_detail_gallery, null);

			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.imageview_item_search_car_pic_detail_gallery);
			viewHolder.point = (LinearLayout) convertView
					.findViewById(R.id.imgview_serach_deatil_pic_point);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final ImageView imageView = viewHolder.img;
		// The placeholder is set on every bind so a recycled cell does not show the previous
		// picture while the new one loads.
		imageView.setImageResource(R.drawable.default_image_detail_top);

		final LinearLayout point = viewHolder.point;

		final String url = appInfo.img_small;
		if (url != null && URLUtil.isHttpUrl(url)) {
			// The tag is set only for an http URL and is compared with the loaded URL in the
			// callback.
			imageView.setTag(url);
			Bitmap bitmap = AsyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					String tag = (String) imageView.getTag();
					if (tag.equals(imageUrl)) {
						imageView.setImageBitmap(bitmap);
						// INVISIBLE hides the point layout but keeps its space, unlike GONE, so
						// the cell does not shift when the picture appears.
						point.setVisibility(View.INVISIBLE);
					}
				}
			});
			// A non-null return means the picture is ready now, so the cell is finished here and
			// the point layout is hidden at once.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				point.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	class ViewHolder {

		ImageView img;
		LinearLayout point;
	}

}

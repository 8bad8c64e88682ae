/*
 * Lists car brands grouped by a key that SinaVinApplication.getToUpperCase derives from each
 * brand's chinese field, and expects input ordered so that equal keys sit together. add appends
 * brands and records, in the public letters map, where each key's group starts, so a caller can
 * jump to a group. getView compares each row's key with its neighbours' keys. It shows a header
 * only on a group's first row and switches the divider and background on the group's last row.
 * Brand logos load through AsyncImageLoader, and the view tag keeps a late result out of a
 * recycled row.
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
import com.sina.vin.entity.BrandInfo;
import com.sina.vin.network.AsyncImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 品牌
 */
public class SearchBrandAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BrandInfo> list;
	private SinaVinApplication app;
	/**
	 * Maps each group key to the row position where that group starts, as computed in add.
	 */
	public HashMap<String,Integer> letters;


	public SearchBrandAdapter(Context context) {
		this.context = context;
		list = new ArrayList<BrandInfo>();
		app = (SinaVinApplication) context.getApplicationContext();
		letters = new HashMap<String, Integer>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BrandInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void add(ArrayList<BrandInfo> list) {
		this.list.addAll(list);
		// Positions count from zero within the list passed in, so they are indexes into the
		// argument, not into the accumulated list.
		int position = 0;
		String lastLetter = "";
		for(BrandInfo brandInfo : list){
			String letter = SinaVinApplication.getToUpperCase(brandInfo.chinese);
			// A key is stored only where it differs from the previous brand's key, so keys A, A, B
			// give A→0 and B→2. A key that reappears after another key is overwritten with its
			// later position.
			if(position == 0 || !lastLetter.equals(letter)){
				letters.put(letter,position);
			}
			lastLetter = letter;
			position++;
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BrandInfo appInfo = list.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_brand, null);

			viewHolder.letter = (TextView) convertView.findViewById(R.id.textview_item_search_brand_letter);
			viewHolder.letterLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout_item_search_brand_letter);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.imageview_item_search_brand_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.textview_item_search_brand_name);
			viewHolder.spaceLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout_item_search_brand_space);
			viewHolder.line = (ImageView) convertView.findViewById(R.id.imageview_item_search_brand_line);
			viewHolder.conLayout = (RelativeLayout) convertView.findViewById(R.id.relativelayout_item_search_brand_con);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Neighbouring keys are recomputed on every bind. An empty string stands for no neighbour
		// at either end of the list.
		String letter = SinaVinApplication.getToUpperCase(appInfo.chinese);
		String nextLetter = "";
		if(position < getCount()-1){
			nextLetter = SinaVinApplication.getToUpperCase(getItem(position+1).chinese);
		}
		
		String lastLetter = "";
		if(position > 0){
			lastLetter = SinaVinApplication.getToUpperCase(getItem(position-1).chinese);
		}
		
		// The header shows on the first row and wherever the key changes from the row above.
		if(position != 0 && letter.equals(lastLetter)){
			viewHolder.letterLayout.setVisibility(View.GONE);
		}else{
			viewHolder.letter.setText(SinaVinApplication.getToUpperCase(appInfo.chinese));
			viewHolder.letterLayout.setVisibility(View.VISIBLE);
		}
		
		// The last row of a group, where the key changes below or the list ends, drops its divider
		// line, shows a spacer and takes the bottom background. Inner rows keep the line and the
		// plain background. For keys A, A, B, row 0 has a header and a line, row 1 has the bottom
		// style, and row 2 has both a header and the bottom style.
		if(position == getCount()-1 || !letter.equals(nextLetter)){
			viewHolder.line.setVisibility(View.GONE);
			viewHolder.spaceLayout.setVisibility(View.VISIBLE);
			viewHolder.conLayout.setBackgroundResource(R.drawable.selector_brand_list_bottom);
		}else{
			viewHolder.line.setVisibility(View.VISIBLE);
			viewHolder.spaceLayout.setVisibility(View.GONE);
			viewHolder.conLayout.setBackgroundResource(R.drawable.selector_brand_list);
		}

		viewHolder.name.setText(appInfo.cname);

		final ImageView imageView = viewHolder.img;
		// The placeholder is reset on every bind so a recycled row does not show the previous
		// brand's logo.
		imageView.setImageResource(R.drawable.default_image_subbrand_list);
		final String url = appInfo.logo;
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
			// A non-null return is drawn at once; otherwise only the callback can fill the logo.
			if(bitmap != null){
				imageView.setImageBitmap(bitmap);
			}
		}

		return convertView;
	}

	class ViewHolder {

		LinearLayout letterLayout;
		TextView letter;
		ImageView img;
		TextView name;
		LinearLayout spaceLayout;
		ImageView line;
		RelativeLayout conLayout;
	}
}

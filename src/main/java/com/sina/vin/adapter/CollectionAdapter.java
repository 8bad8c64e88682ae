/*
 * Backs a list of CarInfo rows that show the car name, guide price and first picture, plus an edit
 * mode in which each row can reveal its own delete button. The car list and two per-row state
 * lists (delete-button visibility and edit-icon drawable) are kept the same length and order by
 * add, removeItem and clear. SetEdit switches every row between the normal and edit layouts and
 * refreshes the list. Taps on a row's edit area or delete button are passed by position to a
 * CollectionItemOnClickListener, which must be set before edit mode is used.
 */
package com.sina.vin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.entity.CarInfo;
import com.sina.vin.network.AsyncImageLoader;

import java.util.ArrayList;

public class CollectionAdapter extends BaseAdapter {

	public interface CollectionItemOnClickListener { 
		public void editOnclick(int position);
		public void deleteOnclick(int position);
	}
	
    class ViewHolder{
    	ImageView icon;
    	TextView name;
    	TextView price;
    	ImageView edit;
    	Button delete;
    	RelativeLayout layout;
    	LinearLayout editLayout;
    	RelativeLayout deleteLayout;
    }
	
    private CollectionItemOnClickListener listener;
    /**
     * One View visibility constant per row, set to INVISIBLE when the row is added. It is read at
     * bind time, so a row's revealed delete button survives notifyDataSetChanged.
     */
    private ArrayList<Integer> mDeleteStates = null;
    /**
     * One drawable id per row for the edit icon: icon_edit by default, and icon_edit1 while that
     * row's delete button is shown.
     */
    private ArrayList<Integer> mAnimStates = null;
    private Context context;
    private ArrayList<CarInfo> list;
    private boolean isEdit;
    private SinaVinApplication app;
    
	public CollectionAdapter(Context context) {
		this.context = context;
		mDeleteStates = new ArrayList<Integer>();
		mAnimStates = new ArrayList<Integer>();
		list = new ArrayList<CarInfo>();
		isEdit = false;
		app = (SinaVinApplication)context.getApplicationContext();
	}
	
	public void setCollectionItemOnClickListener(CollectionItemOnClickListener listener){
		this.listener = listener;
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
		// Appends rather than replaces. Each new car gets matching default entries in both state
		// lists so the three lists keep the same indices.
		this.list.addAll(list);
		for (int i = 0; i < list.size(); i++) {
			mDeleteStates.add(View.INVISIBLE);
			mAnimStates.add(R.drawable.icon_edit);
		}
		notifyDataSetChanged();
	}
	
	public void clear(){
		list.clear();
		mDeleteStates.clear();
		mAnimStates.clear();
		notifyDataSetChanged();
	}
	
	public void SetEdit(boolean isEdit){
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}
	
	public void removeItem(int position){
		// Because position is an int, ArrayList<Integer>.remove(int) removes by index, not by
		// value. All three lists therefore drop the same row, and later rows shift down by one.
		list.remove(position);
		mDeleteStates.remove(position);
		mAnimStates.remove(position);
		notifyDataSetChanged();
	}
	
	public void setMove(boolean isMove){
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CarInfo appInfo = list.get(position);
		// A fresh row is inflated on every call and convertView is not reused, so no view state
		// carries over. Everything the row shows comes from list and the two state lists.
		final ViewHolder viewHolder = new ViewHolder();
		View view = LayoutInflater.from(context).inflate(R.layout.item_collection, null);
		viewHolder.icon = (ImageView) view.findViewById(R.id.imageview_item_collection_icon);
		viewHolder.name = (TextView) view.findViewById(R.id.textview_item_collection_name);
		viewHolder.price = (TextView) view.findViewById(R.id.textview_item_collection_price);
		viewHolder.edit = (ImageView) view.findViewById(R.id.imageview_edit);
		viewHolder.delete = (Button) view.findViewById(R.id.button_edit_delete);
		viewHolder.layout = (RelativeLayout) view.findViewById(R.id.relativelayout_item_search_brand_detail_con);
		viewHolder.editLayout = (LinearLayout) view.findViewById(R.id.linearlayout_edit);
		viewHolder.deleteLayout = (RelativeLayout) view.findViewById(R.id.linearlayout_delete);
		view.setTag(viewHolder);
		
		viewHolder.name.setText(appInfo.cname);
		if (appInfo.price_area != null) {
			viewHolder.price.setText("指导价:" + appInfo.price_area);
		}
		
		ImageView imageView = viewHolder.icon;
		imageView.setImageResource(R.drawable.default_image_tujie_list);
		// Only URLs that URLUtil.isHttpUrl accepts are loaded; otherwise the default image set
		// above stays.
		String imgUrl = getImageUrl(appInfo.focus_img_lists);
		if (imgUrl != null && URLUtil.isHttpUrl(imgUrl)) {
			imageView.setTag(imgUrl);
			// The URL tag lets the callback ignore a bitmap for a URL the view no longer shows. A
			// bitmap returned at once is set directly below.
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
		
		if (isEdit) {
			viewHolder.editLayout.setVisibility(View.VISIBLE);
			viewHolder.deleteLayout.setVisibility(View.VISIBLE);
			view.setClickable(false);
		} else {
			viewHolder.editLayout.setVisibility(View.GONE);
			viewHolder.deleteLayout.setVisibility(View.GONE);
		}
		
		viewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles this row: it either reveals the delete button and swaps to icon_edit1,
				// or hides the button and restores icon_edit. Both values are stored so the rebind
				// triggered by notifyDataSetChanged redraws the same state.
				if (viewHolder.delete.getVisibility() == View.INVISIBLE) {
					mAnimStates.set(position, R.drawable.icon_edit1);
					mDeleteStates.set(position, View.VISIBLE);
					viewHolder.delete.setVisibility(View.VISIBLE);
				}else{
					mAnimStates.set(position, R.drawable.icon_edit);
					mDeleteStates.set(position, View.INVISIBLE);
					viewHolder.delete.setVisibility(View.INVISIBLE);
				}
				notifyDataSetChanged();
				// listener is called without a null check, so setCollectionItemOnClickListener
				// must run before any edit area is tapped.
				listener.editOnclick(position);
			}
		});
		
		viewHolder.edit.setImageResource(mAnimStates.get(position));
		viewHolder.delete.setVisibility(mDeleteStates.get(position));
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.deleteOnclick(position);
			}
		});
		
		return view;
	}
	
	private String getImageUrl(String imgLists){
		String imgUrl;
		// imgLists must be non-null. For "a.jpg;b.jpg" this returns "a.jpg". For ";b.jpg" it
		// returns an empty string, which isHttpUrl rejects.
		if (imgLists.contains(";")) {
			String[] array = imgLists.split(";", -1);
			imgUrl = array[0];
		}else {
			imgUrl = imgLists;
		}
		return imgUrl;
	}

}

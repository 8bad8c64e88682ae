/*
 * Backs a list of UpLoadVinHistory rows that show the car name, VIN, date and a picture, with the
 * same per-row edit mode as CollectionAdapter. Delete-button visibility and edit-icon drawable
 * live in two lists that add, removeItem and clear keep aligned by index with the data. The
 * picture URL depends on the entry's type: type 1 splits piclists on '|' or '@', type 2 on ';',
 * and any other type keeps the default image. Taps go by position to a HistoryItemOnClickListener,
 * which must be set before rows are tapped.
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
import com.sina.vin.entity.UpLoadVinHistory;
import com.sina.vin.network.AsyncImageLoader;
import com.sina.vin.utils.Log;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {

	public interface HistoryItemOnClickListener { 
		public void editOnclick(int position);
		public void deleteOnclick(int position);
	}
	
    class ViewHolder{
    	ImageView icon;
    	TextView name;
    	TextView carid;
    	TextView date;
    	ImageView edit;
    	Button delete;
    	RelativeLayout layout;
    	LinearLayout editLayout;
    	RelativeLayout deleteLayout;
    }
	
    private HistoryItemOnClickListener listener;
    /**
     * One View visibility constant per row, INVISIBLE on add. getView reads it back so a revealed
     * delete button survives each refresh.
     */
    private ArrayList<Integer> mDeleteStates = null;
    /**
     * One drawable id per row for the edit icon: icon_edit normally, and icon_edit1 while that
     * row's delete button is visible.
     */
    private ArrayList<Integer> mAnimStates = null;
    private Context context;
    private ArrayList<UpLoadVinHistory> list;
    private boolean isEdit;
    private SinaVinApplication app;
    
	public HistoryAdapter(Context context) {
		this.context = context;
		mDeleteStates = new ArrayList<Integer>();
		mAnimStates = new ArrayList<Integer>();
		list = new ArrayList<UpLoadVinHistory>();
		isEdit = false;
		app = (SinaVinApplication)context.getApplicationContext();
	}
	
	public void setHistoryItemOnclickListener(HistoryItemOnClickListener listener){
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public UpLoadVinHistory getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void add(ArrayList<UpLoadVinHistory> list){
		// Appends, and gives each new entry default state in both lists so all three stay the same
		// length.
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
		// ArrayList<Integer>.remove(int) removes by index here, so the data and both state lists
		// lose the same row, and later rows move up one position together.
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
		final UpLoadVinHistory appInfo = list.get(position);
		// A new row is inflated for every call and convertView is ignored, so each row is built
		// only from list and the state lists.
		final ViewHolder viewHolder = new ViewHolder();
		View view = LayoutInflater.from(context).inflate(R.layout.item_history, null);
		viewHolder.icon = (ImageView) view.findViewById(R.id.imageview_item_history_icon);
		viewHolder.name = (TextView) view.findViewById(R.id.textview_item_history_name);
		viewHolder.carid = (TextView) view.findViewById(R.id.textview_item_history_carid);
		viewHolder.date = (TextView) view.findViewById(R.id.textview_item_history_date);
		viewHolder.edit = (ImageView) view.findViewById(R.id.imageview_edit);
		viewHolder.delete = (Button) view.findViewById(R.id.button_edit_delete);
		viewHolder.layout = (RelativeLayout) view.findViewById(R.id.relativelayout_item_search_brand_detail_con);
		viewHolder.editLayout = (LinearLayout) view.findViewById(R.id.linearlayout_edit);
		viewHolder.deleteLayout = (RelativeLayout) view.findViewById(R.id.linearlayout_delete);
		view.setTag(viewHolder);
		
		viewHolder.name.setText(appInfo.carname);
		viewHolder.carid.setText(appInfo.vin);
		viewHolder.date.setText(appInfo.date);
		
		ImageView imageView = viewHolder.icon;
		imageView.setImageResource(R.drawable.default_image_tujie_list);
		
		String imgUrl = null;
		
		Log.e("appInfo.type = "+appInfo.type);
		// Type 1 and type 2 entries encode piclists differently. For any other type imgUrl stays
		// null, so no load is started.
		if(appInfo.type==1){
			// Takes the first non-blank piece, or none when every piece is blank; the helper
			// returns the whole string when no separator is present.
			ArrayList<String> list = getImageUrlType1(appInfo.piclists);
			// The local list shadows the field list, but only inside this branch.
			imgUrl = list.isEmpty() ? null : list.get(0);
		}else if(appInfo.type==2){
			imgUrl = getImageUrl(appInfo.piclists);
		}else{
			imageView.setImageResource(R.drawable.default_image_tujie_list);
		}
		
		if (imgUrl != null && URLUtil.isHttpUrl(imgUrl)) {
			imageView.setTag(imgUrl);
			// The tag holds the URL this view should show, so the callback applies a bitmap only
			// when the URLs still match. An immediate non-null return is shown right away.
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
		} else {
			viewHolder.editLayout.setVisibility(View.GONE);
			viewHolder.deleteLayout.setVisibility(View.GONE);
		}
		
		viewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips this row between revealed and hidden delete button and stores the new
				// visibility and icon. notifyDataSetChanged then rebinds the row from those stored
				// values.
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
				// listener is not null-checked; setHistoryItemOnclickListener must be called
				// before any edit area is tapped.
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
	
	/**
	 * '|' is first turned into '@' so both act as separators. For "a.jpg| |b.jpg@" the split gives
	 * "a.jpg", " " and "b.jpg", because split without a limit drops the trailing empty piece. The
	 * blank piece is skipped, leaving [a.jpg, b.jpg]. Kept pieces are not trimmed. imgLists must
	 * be non-null.
	 */
	private ArrayList<String> getImageUrlType1(String imgLists){
		ArrayList<String> list = new ArrayList<String>();
		
		String lists = imgLists.replace("|","@");
		if (lists.contains("@")) {
			String[] array = lists.split("@");
			for (int i = 0; i < array.length; i++) {
				if(array[i].trim().length()>0){
					list.add(array[i]);
				}
			}
			return list;
		}else {
			list.add(lists);
			return list;
		}
	}
	
	private String getImageUrl(String imgLists){
		String imgUrl;
		if (imgLists.contains(";")) {
			// For "a.jpg;b.jpg" the first piece "a.jpg" is used. A string without ';' is returned
			// whole.
			String[] array = imgLists.split(";", -1);
			imgUrl = array[0];
		}else {
			imgUrl = imgLists;
		}
		return imgUrl;
	}

}

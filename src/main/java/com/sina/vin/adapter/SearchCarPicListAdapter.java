/*
 * Shows car pictures in an expandable list. Each group header shows a name, a count with the
 * suffix 张, and up to four preview thumbnails while collapsed. Each child row shows up to three
 * pictures cut from that group's flat picture list. parentList and childList are parallel by group
 * index, so a group's picture list must be present before its rows are drawn or clicked. Tapping a
 * picture starts SearchCarPicDetailActivity with the group's whole list, the flat index of the
 * picture and a title. Every thumbnail goes through loadImage, which shows a placeholder and then
 * fetches the image asynchronously, keyed by URL.
 */
package com.sina.vin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.activity.SearchCarPicDetailActivity;
import com.sina.vin.entity.DetailPicture;
import com.sina.vin.entity.DetailPictureParent;
import com.sina.vin.network.AsyncImageLoader;
import com.sina.vin.utils.Log;

import java.util.ArrayList;

public class SearchCarPicListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private SinaVinApplication app;
	/**
	 * Group headers; entry i pairs with childList entry i, and intentPicDetail reads both lists at
	 * the same index.
	 */
	private ArrayList<DetailPictureParent> parentList;
	/**
	 * Each group's pictures as one flat list; the rows of three are cut from it on demand and are
	 * not stored.
	 */
	private ArrayList<ArrayList<DetailPicture>> childList;

	public SearchCarPicListAdapter(Context conext) {
		this.context = conext;
		parentList = new ArrayList<DetailPictureParent>();
		childList = new ArrayList<ArrayList<DetailPicture>>();
		app = (SinaVinApplication) context.getApplicationContext();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	// Each child row shows up to three pictures.
	@Override
	public int getChildrenCount(int groupPosition) {
		// Rounds up: 7 pictures give 7/3+1 = 3 rows, 6 pictures give exactly 2, and a group with
		// no entry in childList yet reports 0 rows.
		if (groupPosition >= childList.size()) {
			return 0;
		} else {
			int count = 0;
			int tempCount = childList.get(groupPosition).size();
			if (tempCount % 3 > 0) {
				count = tempCount / 3 + 1;
			} else {
				count = tempCount / 3;
			}
			Log.e("count=" + count);
			return count;
		}
	}

	@Override
	public ArrayList<DetailPicture> getChild(int groupPosition, int childPosition) {
		// Row r covers flat indices 3r to 3r+2, limited by the list size: in a 7-picture group row
		// 2 holds only index 6, because 7 and 8 fail the size tests.
		ArrayList<DetailPicture> list = new ArrayList<DetailPicture>();
		list.add(childList.get(groupPosition).get(childPosition * 3));
		if (childPosition * 3 + 1 < childList.get(groupPosition).size()) {
			list.add(childList.get(groupPosition).get(childPosition * 3 + 1));
		}
		if (childPosition * 3 + 2 < childList.get(groupPosition).size()) {
			list.add(childList.get(groupPosition).get(childPosition * 3 + 2));
		}
		return list;

	}

	/**
	 * Appends the per-group lists in order, so they must arrive in the same order as the headers
	 * in parentList.
	 */
	public void addChildList(ArrayList<ArrayList<DetailPicture>> addChildList) {
		this.childList.addAll(addChildList);
		notifyDataSetChanged();
	}

	public void addChildItem(int groupPos, ArrayList<DetailPicture> itemChild) {
		// Inserts at groupPos and shifts every later group's list up by one; setChildItem instead
		// replaces the entry and needs groupPos to exist already.
		this.childList.add(groupPos, itemChild);
		notifyDataSetChanged();
	}

	public void setChildItem(int groupPos, ArrayList<DetailPicture> itemChild) {
		this.childList.set(groupPos, itemChild);
		notifyDataSetChanged();
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		Log.e("groupPosition=" + groupPosition + "  childPosition=" + childPosition);
		ArrayList<DetailPicture> appInfo = this.getChild(groupPosition, childPosition);
		// Rows are recycled, so the holder caches the six ImageViews and each bind below resets
		// visibility and listeners instead of relying on the old state.
		if (convertView == null) {
			viewHolder = new ChildViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_search_car_pic_list_child, null);
			viewHolder.img1 = (ImageView) convertView
					.findViewById(R.id.imageview_search_pic_list_child_1);
			viewHolder.img2 = (ImageView) convertView
					.findViewById(R.id.imageview_search_pic_list_child_2);
			viewHolder.img3 = (ImageView) convertView
					.findViewById(R.id.imageview_search_pic_list_child_3);

			viewHolder.img1bg = (ImageView) convertView
					.findViewById(R.id.imageview_search_pic_list_child_1_bg);
			viewHolder.img2bg = (ImageView) convertView
					.findViewById(R.id.imageview_search_pic_list_child_2_bg);
			viewHolder.img3bg = (ImageView) convertView
					.findViewById(R.id.imageview_search_pic_list_child_3_bg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		// The first slot is always filled because getChild always returns at least one picture;
		// slots two and three, with their backgrounds, are shown or hidden by the row's size.
		loadImage(viewHolder.img1, appInfo.get(0).img_small);
		if (appInfo.size() >= 2) {
			viewHolder.img2.setVisibility(View.VISIBLE);
			viewHolder.img2bg.setVisibility(View.VISIBLE);
			loadImage(viewHolder.img2, appInfo.get(1).img_small);
		} else {
			viewHolder.img2.setVisibility(View.GONE);
			viewHolder.img2bg.setVisibility(View.GONE);
		}
		if (appInfo.size() >= 3) {
			viewHolder.img3.setVisibility(View.VISIBLE);
			viewHolder.img3bg.setVisibility(View.VISIBLE);
			loadImage(viewHolder.img3, appInfo.get(2).img_small);
		} else {
			viewHolder.img3.setVisibility(View.GONE);
			viewHolder.img3bg.setVisibility(View.GONE);
		}

		// Listeners are replaced on each bind so they capture this row's positions and not those
		// of the row the view last showed.
		viewHolder.img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentPicDetail(groupPosition, childPosition, 0);
			}
		});
		viewHolder.img2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentPicDetail(groupPosition, childPosition, 1);

			}
		});
		viewHolder.img3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentPicDetail(groupPosition, childPosition, 2);

			}
		});
		return convertView;
	}

	/**
	 * Turns row and slot back into a flat index: row 2, slot 1 gives 2*3+1 = 7, sent as the string
	 * "7" along with the group's full picture list and a title made of name, count and 张.
	 */
	private void intentPicDetail(int groupPostion, int childPostion, int pos) {
		Intent intent = new Intent();
		intent.setClass(context, SearchCarPicDetailActivity.class);
		intent.putExtra("EXTRA_SEARCH_CAR_PIC_CHILD_LIST", childList.get(groupPostion));
		intent.putExtra("EXTRA_SEARCH_CAR_PIC_CHILD_POS", String.valueOf(childPostion * 3
				+ pos));
		intent.putExtra("EXTRA_SEARCH_CAR_PIC_GROUP_TITLE", parentList.get(groupPostion).name + " "
				+ parentList.get(groupPostion).num + "张");
		context.startActivity(intent);

	}

	@Override
	public int getGroupCount() {
		return parentList.size();
	}

	@Override
	public DetailPictureParent getGroup(int groupPosition) {
		return parentList.get(groupPosition);
	}

	public void addParentList(ArrayList<DetailPictureParent> addParentList) {
		this.parentList.addAll(addParentList);
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces all headers but leaves childList as it is, so callers keep the two lists aligned.
	 */
	public void setParentList(ArrayList<DetailPictureParent> addParentList) {
		this.parentList.clear();
		this.parentList.addAll(addParentList);
		this.notifyDataSetChanged();
	}

	public ArrayList<DetailPictureParent> getGroupList() {
		return this.parentList;
	}

	public void isShow(boolean isShow) {
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		DetailPictureParent appInfo = this.getGroup(groupPosition);
		ParentViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ParentViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_search_car_pic_list_parent, null);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.textview_search_pic_list_parent_title);
			viewHolder.num = (TextView) convertView
					.findViewById(R.id.textview_search_pic_list_parent_num);
			viewHolder.img1 = (ImageView) convertView
					.findViewById(R.id.imageview_search_pic_list_parent_img_1);
			viewHolder.img2 = (ImageView) convertView
					.findViewById(R.id.imageview_search_pic_list_parent_img_2);
			viewHolder.img3 = (ImageView) convertView
					.findViewById(R.id.imageview_search_pic_list_parent_img_3);
			viewHolder.img4 = (ImageView) convertView
					.findViewById(R.id.imageview_search_pic_list_parent_img_4);
			viewHolder.arrow = (ImageView) convertView
					.findViewById(R.id.imageView_search_car_pic_list_parent_arrow);
			viewHolder.layoutPic = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_search_car_pic_list_parent_pic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ParentViewHolder) convertView.getTag();
		}

		viewHolder.title.setText(appInfo.name);
		viewHolder.num.setText(appInfo.num + "张");

		// Preview thumbnails come from the first four entries of imgList, and any slot past its
		// size is hidden; a null imgList hides the whole strip.
		if (appInfo.imgList != null) {
			if (appInfo.imgList.size() <= 0) {
				viewHolder.layoutPic.setVisibility(View.GONE);
			} else {
				viewHolder.layoutPic.setVisibility(View.VISIBLE);
			}
			if (appInfo.imgList.size() >= 1) {
				viewHolder.img1.setVisibility(View.VISIBLE);
				loadImage(viewHolder.img1, appInfo.imgList.get(0));

			} else {
				viewHolder.img1.setVisibility(View.GONE);
			}
			if (appInfo.imgList.size() >= 2) {
				viewHolder.img2.setVisibility(View.VISIBLE);
				loadImage(viewHolder.img2, appInfo.imgList.get(1));
			} else {
				viewHolder.img2.setVisibility(View.GONE);
			}
			if (appInfo.imgList.size() >= 3) {
				viewHolder.img3.setVisibility(View.VISIBLE);
				loadImage(viewHolder.img3, appInfo.imgList.get(2));

			} else {
				viewHolder.img3.setVisibility(View.GONE);
			}
			if (appInfo.imgList.size() >= 4) {
				viewHolder.img4.setVisibility(View.VISIBLE);
				loadImage(viewHolder.img4, appInfo.imgList.get(3));

			} else {
				viewHolder.img4.setVisibility(View.GONE);
			}
			// The expansion state sets the strip's final visibility after the size check above:
			// expanded groups hide the previews and collapsed groups show them. The up arrow is
			// set only when num is not "0".
			if (isExpanded) {
				viewHolder.layoutPic.setVisibility(View.GONE);
				if (!"0".equals(appInfo.num)) {
					viewHolder.arrow.setImageResource(R.drawable.icon_table_section_header_arrow_up);
				}

			} else {
				viewHolder.layoutPic.setVisibility(View.VISIBLE);
				viewHolder.arrow
						.setImageResource(R.drawable.icon_table_section_header_arrow_down);
			}
		} else {
			viewHolder.layoutPic.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false, so an id does not follow its group
		// when the lists change.
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Empties both lists without calling notifyDataSetChanged; the view refreshes on the next call
	 * that notifies.
	 */
	public void clear() {
		this.parentList.clear();
		this.childList.clear();
	}

	class ParentViewHolder {
		TextView title;
		TextView num;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
		ImageView arrow;
		LinearLayout layoutPic;
	}

	class ChildViewHolder {
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img1bg;
		ImageView img2bg;
		ImageView img3bg;
	}

	public void loadImage(final ImageView imageView, String imgUrl) {
		// The placeholder is set first so a recycled view does not keep its previous bitmap while
		// the new one loads; a null or non-http URL leaves only the placeholder.
		imageView.setImageResource(R.drawable.default_image_list);
		if (imgUrl != null && URLUtil.isHttpUrl(imgUrl)) {
			// The tag guards against a recycled view showing a stale image.
			imageView.setTag(imgUrl);
			// loadDrawable may return a bitmap at once, which is applied below; otherwise the
			// callback delivers it later and applies it only if the view's tag still names the
			// same URL.
			Bitmap bitmap = AsyncImageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap bitmap, String bitmapUrl) {
					String url = (String) imageView.getTag();
					if (url.equals(bitmapUrl)) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

}

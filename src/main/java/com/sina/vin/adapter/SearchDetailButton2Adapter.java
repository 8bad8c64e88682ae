/*
 * Shows an expandable list in which each SearchBean group row displays its label and an up or down
 * arrow for its expansion state, and each child row shows the title of one News item. Groups come
 * from parentList and their children from childList at the same index, so the two lists are filled
 * in matching order through addParentList and addChildList or addChildItem. A group whose child
 * list is absent or null reports no children, so it can be shown before its news arrive.
 */
package com.sina.vin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.vin.R;
import com.sina.vin.entity.News;
import com.sina.vin.entity.SearchBean;

import java.util.ArrayList;

public class SearchDetailButton2Adapter extends BaseExpandableListAdapter {
	private boolean isChildClick = true;
	private Context context;
	private View view;
	private ArrayList<SearchBean> parentList;
	private ArrayList<ArrayList<News>> childList;

	public SearchDetailButton2Adapter(Context conext) {
		this.context = conext;
		parentList = new ArrayList<SearchBean>();
		childList = new ArrayList<ArrayList<News>>();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Yields the size of the group's list when groupPosition lies inside childList and the
		// entry is non-null, else 0; the bounds test comes first so get is never called out of
		// range.
		return (groupPosition < childList.size() && !"null".equals(childList.get(groupPosition))
				&& !"".equals(childList.get(groupPosition)) && childList.get(groupPosition) != null
				&& !"null".equals(childList) && !"".equals(childList) && childList != null) ? childList
				.get(groupPosition).size()
				: 0;
	}

	@Override
	public News getChild(int groupPosition, int childPosition) {
		// No bounds check here: childPosition must be below getChildrenCount for the same group.
		return childList.get(groupPosition).get(childPosition);
	}

	public void addChildList(ArrayList<ArrayList<News>> addChildList) {
		this.childList.addAll(addChildList);
		this.notifyDataSetChanged();
	}

	public void addChildItem(int groupPos, ArrayList<News> itemChild) {
		// Inserts at groupPos and shifts later groups' lists by one; it does not notify observers,
		// so the change appears after the next call that notifies.
		this.childList.add(groupPos, itemChild);
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		News appInfo = this.getChild(groupPosition, childPosition);
		if (convertView == null) {
			viewHolder = new ChildViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.view_search_detailbutton2_child, null);
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.search_detailbutton2_child_textView1);
			viewHolder.header = (ImageView) convertView
					.findViewById(R.id.search_detailbutton2_child_imageView_right1);
			viewHolder.child = (RelativeLayout) convertView
					.findViewById(R.id.search_detailbutton2_child_relativeLayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		// Only the title is bound; the cached header image and layout keep what the layout file
		// defines.
		viewHolder.label.setText(appInfo.title);
		return convertView;
	}

	@Override
	public int getGroupCount() {
		return parentList.size();
	}

	@Override
	public SearchBean getGroup(int groupPosition) {
		return parentList.get(groupPosition);
	}

	public void addParentList(ArrayList<SearchBean> addParentList) {
		this.parentList.addAll(addParentList);
		this.notifyDataSetChanged();
	}

	public void isShow(boolean isShow) {
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		SearchBean appInfo = this.getGroup(groupPosition);
		ParentViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ParentViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			// The new row is also kept in the view field, which therefore holds the most recently
			// inflated group row.
			view = inflater.inflate(R.layout.view_search_detailbutton2_parent, null);
			viewHolder.label = (TextView) view
					.findViewById(R.id.textview_search_detailbutton2_parent);
			viewHolder.header = (ImageView) view
					.findViewById(R.id.imageView_search_detailbutton2_parent);
			viewHolder.parent = (RelativeLayout) view
					.findViewById(R.id.relativelayout_search_detailbutton2_parent);
			view.setTag(viewHolder);
			convertView = view;
		} else {
			viewHolder = (ParentViewHolder) convertView.getTag();
		}

		viewHolder.label.setText(appInfo.label);
		// The arrow is reset on every bind because a recycled row may come from a group in the
		// other state.
		if (isExpanded) {
			viewHolder.header.setImageResource(R.drawable.icon_table_section_header_arrow_up);
		} else {
			viewHolder.header.setImageResource(R.drawable.icon_table_section_header_arrow_down);
		}

		return convertView;
	}

	@Override
	public long getGroupId(int groupPosition) {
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
	 * Empties both lists without notifying; the list redraws on the next call that notifies.
	 */
	public void clear() {
		this.parentList.clear();
		this.childList.clear();
	}

	class ParentViewHolder {
		TextView label;
		RelativeLayout parent;
		ImageView header;
	}

	class ChildViewHolder {
		TextView label;
		TextView con;
		ImageView header;
		RelativeLayout child;
	}

}

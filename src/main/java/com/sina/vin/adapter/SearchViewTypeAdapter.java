/*
 * Shows the same two-level layout as the price adapter, with SearchBean labels as groups that
 * expand to CarInfo rows of name, guide price and thumbnail, built from the same price-search
 * layouts. Group i's children are childList.get(i), so the two lists must stay aligned. Unlike the
 * price adapter, addChildList appends to the outer list it already holds, and getChildrenCount has
 * no empty guard. Each child bind checks dataCache, keyed by child position, before asking
 * AsyncImageLoader for the image.
 */
package com.sina.vin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.entity.CarInfo;
import com.sina.vin.entity.SearchBean;
import com.sina.vin.network.AsyncImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchViewTypeAdapter extends BaseExpandableListAdapter {
    private SinaVinApplication app;
    private Context context;
    private ArrayList<SearchBean> parentList;
    private ArrayList<ArrayList<CarInfo>> childList;
    /**
     * Bitmaps keyed only by child position, shared across all groups.
     */
    private HashMap<Integer, Bitmap> dataCache = new HashMap<>();


    public SearchViewTypeAdapter(Context conext) {
        this.context = conext;
        parentList = new ArrayList<>();
        childList = new ArrayList<>();
        this.app = (SinaVinApplication) this.context.getApplicationContext();
    }

    
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // With no guard, each group index must already have a child list when the list asks for
        // its count, or get throws.
        return childList.get(groupPosition).size();  
    }


    @Override
    public CarInfo getChild(int groupPosition, int childPosition) {

        return childList.get(groupPosition).get(childPosition);
    }

    public void addChildList(ArrayList<ArrayList<CarInfo>> addChildList) {
        // Appends the given groups' children after any already held, matching addParentList, which
        // also appends.
        this.childList.addAll(addChildList);
        notifyDataSetChanged();
    }
    
    public void addChildItem(int groupPos,ArrayList<CarInfo> itemChild){
        // Inserts without notifying, shifting the following groups' children by one.
        this.childList.add(groupPos, itemChild);
    }
    
    public ArrayList<CarInfo> getChildItem(int groupPos){
        return this.childList.get(groupPos);
    }
    
    public void setChildList(int groupPosition,ArrayList<CarInfo> setChildList){
        // Replaces one existing group's children and redraws.
        this.childList.set(groupPosition, setChildList);
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        final CarInfo carInfo = getChild(groupPosition, childPosition);
        ChildViewHolder holder;  
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) { 
            holder = new ChildViewHolder();  
            convertView = LayoutInflater.from(context).inflate(R.layout.view_search_price_child, null);  
            holder.label = (TextView) convertView.findViewById(R.id.search_price_child_textView1);   
            holder.con = (TextView) convertView.findViewById(R.id.search_price_child_textView2);  
            holder.img = (ImageView) convertView.findViewById(R.id.search_price_child_imageView_left1);
            holder.line = (LinearLayout) convertView.findViewById(R.id.linearlayout_expand_child_line);
            convertView.setTag(holder);  
        }else {  
            holder = (ChildViewHolder)convertView.getTag();  
        }  
        holder.label.setText(carInfo.cname);

        // A placeholder price or "0" shows only the label; any other price_area text is appended
        // after it.
        if(carInfo.price_area.equals("暂无报价(万元)")||carInfo.price_area.equals("0")){
            holder.con.setText("指导价：");
        }else{
            holder.con.setText("指导价："+carInfo.price_area);
        }
        final ImageView imageView = holder.img;  
        // Reset to the default so a recycled row drops the previous car's picture before the new
        // one arrives.
        imageView.setImageResource(R.drawable.default_image_detail_top);        
        String imgUrl = getImageUrl(carInfo.focus_img_lists);
        // The URL tag, set on every bind, lets the callback ignore a result once this view shows
        // another row.
        imageView.setTag(imgUrl);

        //使用缓存机制 
        final Bitmap current = dataCache.get(childPosition);
        // A cached entry for this child position is shown directly and skips loading; since the
        // key ignores groupPosition, child 0 of every group looks up the same entry.
        if(null != current){
            imageView.setImageBitmap(current);
        }else{
            if(null != imgUrl && URLUtil.isHttpUrl(imgUrl)){
                Bitmap bitmap = AsyncImageLoader.loadDrawable(imgUrl,
                        new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Bitmap imageDrawable,
                            String imageUrl) {
                        String tag = (String) imageView.getTag();
                        if (imageUrl.equals(tag)) {
                            imageView.setImageBitmap(imageDrawable);
                            dataCache.put(childPosition, current);
                        }

                    }
                });

                // A bitmap returned at once is shown immediately; otherwise the callback sets it
                // only if the view's tag still holds this URL.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    dataCache.put(childPosition, current);
                }
            }        

        }

        return convertView;  

    }  
    
    
    /**
     * Returns the text before the first semicolon, or the whole value when there is none:
     * "a.jpg;b.jpg" gives "a.jpg". imgLists must be non-null.
     */
    private String getImageUrl(String imgLists){
        String imgUrl ;
        if(imgLists.contains(";")){
            String [] temp = imgLists.split(";", -1);
            imgUrl = temp[0];
        }else{
            imgUrl = imgLists;
        }
        return imgUrl;
    }


    @Override
    public int getGroupCount() {
        return parentList.size();
    }


    @Override
    public SearchBean getGroup(int groupPosition) {

        return parentList.get(groupPosition);
    }
    
    public void addParentList(ArrayList<SearchBean> addParentList){
        parentList.addAll(addParentList);
        notifyDataSetChanged();
    }



    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view,
            ViewGroup parent) { 
        SearchBean searchBean = getGroup(groupPosition);  
        ParentViewHolder holder;  
        if (view == null) { 
            holder = new ParentViewHolder();  
            view = LayoutInflater.from(context).inflate(R.layout.view_search_price_parent, null);
            holder.label = (TextView) view.findViewById(R.id.textview_search_price_parent);
            holder.header = (ImageView) view.findViewById(R.id.imageView_search_price_parent);
            holder.parent = (RelativeLayout) view.findViewById(R.id.relativelayout_search_price_parent);
            view.setTag(holder);  
        }else {  
            holder = (ParentViewHolder)view.getTag();  
        }  
        holder.label.setText(searchBean.label);
        // Set on every bind, up when expanded and down when collapsed, since recycled views keep
        // the old arrow.
        if (isExpanded) {
            holder.header.setImageResource(R.drawable.icon_table_section_header_arrow_up);
        }else{
            holder.header.setImageResource(R.drawable.icon_table_section_header_arrow_down);
        }
        return view;  
    }


    @Override
    public long getGroupId(int groupPosition) {
        // Every group reports id 0, unlike the price adapter, which returns the position.
        return 0;
    }


    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    class ParentViewHolder {
        RelativeLayout parent;
        TextView label;  
        ImageView header;
    } 

    class ChildViewHolder {
        TextView label;  
        TextView con;  
        ImageView img;
        LinearLayout line;
    }
    
    /**
     * Empties both lists in place; it does not call notifyDataSetChanged.
     */
    public void clear(){
        this.parentList.clear();
        this.childList.clear();
    }


}

/*
 * Feeds an expandable list with search groups (SearchBean labels), each expanding to CarInfo rows
 * that show a name, a guide price and a thumbnail. Group i's children are childList.get(i), so
 * parentList and childList must stay index-aligned. Callers fill them through addParentList and
 * addChildList or setChildList, each of which notifies the list to redraw. Views are recycled
 * through holder objects kept in each row's tag, and thumbnails start as a default image until
 * AsyncImageLoader supplies a bitmap, either at once or through its callback.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.entity.CarInfo;
import com.sina.vin.entity.SearchBean;
import com.sina.vin.network.AsyncImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchViewPriceAdapter extends BaseExpandableListAdapter {
    private SinaVinApplication app;
    private Context context;
    private ArrayList<SearchBean> parentList;
    private View view;
    private ArrayList<ArrayList<CarInfo>> childList;
    /**
     * Last group position the list passed to getGroupId, read back through getParentPosition.
     */
    private int parentPosition;
    private HashMap<Integer, Bitmap> dataCache = new HashMap<>();
    

    public SearchViewPriceAdapter(Context conext) {
        this.context = conext;
        parentList = new ArrayList<>();
        childList = new ArrayList<>();
        this.app = (SinaVinApplication) this.context.getApplicationContext();
    }

    
    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // Every child reports the same id, 0.
        return 0;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        
        // Before any child lists are loaded the outer list is empty, so every group reports zero
        // children instead of failing on get; once loaded, groupPosition must be within childList.
        if (childList.size() > 0) {  
            return childList.get(groupPosition).size();  
        }else{  
            return 0;  
        }

    }


    @Override
    public CarInfo getChild(int groupPosition, int childPosition) {

        return childList.get(groupPosition).get(childPosition);
    }

    /**
     * Keeps the caller's outer list object rather than a copy, so later changes the caller makes
     * to it show here, and clear empties that same list.
     */
    public void addChildList(ArrayList<ArrayList<CarInfo>> addChildList) {
        this.childList = addChildList;
        notifyDataSetChanged();
    }
    
    /**
     * Inserts at groupPos, shifting later groups' children up by one, and does not call
     * notifyDataSetChanged, so nothing redraws until a later notify.
     */
    public void addChildItem(int groupPos,ArrayList<CarInfo> itemChild){
        this.childList.add(groupPos, itemChild);
    }
    
    public ArrayList<CarInfo> getChildItem(int groupPos){
        return this.childList.get(groupPos);
    }
    
    /**
     * Overwrites the children of one existing group; groupPosition must already exist in
     * childList.
     */
    public void setChildList(int groupPosition,ArrayList<CarInfo> setChildList){
        this.childList.set(groupPosition, setChildList);
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        final CarInfo carInfo = getChild(groupPosition, childPosition);
        ChildViewHolder holder;  
        // Inflates and looks up the row's views only on first use; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) { 
            holder = new ChildViewHolder();  
            convertView = LayoutInflater.from(context).inflate(R.layout.view_search_price_child, null);  
            holder.label = (TextView) convertView.findViewById(R.id.search_price_child_textView1);   
            holder.con = (TextView) convertView.findViewById(R.id.search_price_child_textView2);  
            holder.header = (ImageView) convertView.findViewById(R.id.search_price_child_imageView_right1);
            holder.img = (ImageView) convertView.findViewById(R.id.search_price_child_imageView_left1);
            holder.child = (RelativeLayout) convertView.findViewById(R.id.search_price_child_relativeLayout);
            convertView.setTag(holder);  
        }else {  
            holder = (ChildViewHolder)convertView.getTag(); 
        }  
        holder.label.setText(carInfo.cname);

        // A placeholder price or "0" shows only the label; any other value is appended, so
        // price_area "10.5-12.8" shows the label followed by 10.5-12.8.
        if(carInfo.price_area.equals("暂无报价(万元)")||carInfo.price_area.equals("0")){
            holder.con.setText("指导价：");
        }else{
            holder.con.setText("指导价："+carInfo.price_area);
        }
        final ImageView imageView = holder.img;  
        // Reset to the default first so a recycled row does not keep the previous car's picture
        // while the new one loads.
        imageView.setImageResource(R.drawable.default_image_detail_top);        
        String imgUrl = getImageUrl(carInfo.focus_img_lists);
        // The URL tag, set on every bind, lets the callback drop a late result once this view has
        // been bound to another row.
        imageView.setTag(imgUrl);
        if(null != imgUrl && URLUtil.isHttpUrl(imgUrl)){
            Bitmap current = AsyncImageLoader.loadDrawable(imgUrl,
                    new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap imageDrawable,
                                String imageUrl) {
                            String tag = (String) imageView.getTag();
                            if (imageUrl.equals(tag)) {
                                imageView.setImageBitmap(imageDrawable);
                            }

                        }
                    });

            // A non-null return is shown right away; a null one leaves the default until the
            // callback fires.
            if (current != null) {
                imageView.setImageBitmap(current);
            }
        }        


        return convertView;  

    }  
    
    
    /**
     * Takes the first entry of a semicolon-separated list: "a.jpg;b.jpg" gives "a.jpg", a value
     * with no semicolon is returned whole, and ";b.jpg" gives an empty string. imgLists must be
     * non-null, since contains is called on it.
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
    
    public void isShow(boolean bool){
        
    }


    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view,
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
        // The arrow is set on every bind, up when expanded and down when collapsed, because a
        // recycled view carries the previous group's arrow.
        if (isExpanded) {
            holder.header.setImageResource(R.drawable.icon_table_section_header_arrow_up);
        }else{
            holder.header.setImageResource(R.drawable.icon_table_section_header_arrow_down);
        }
        
        
        return view;  
    }


    @Override
    public long getGroupId(int groupPosition) {
        // Records the position as a side effect, so getParentPosition gives whichever group the
        // list most recently asked an id for, not necessarily the one the user touched.
        this.parentPosition = groupPosition;
        return parentPosition;
    }
    
    public int getParentPosition(){
        return parentPosition;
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
        RelativeLayout child;
        ImageView header;
    }
    
    /**
     * Empties both lists in place; it does not call notifyDataSetChanged.
     */
    public void clear(){
        this.parentList.clear();
        this.childList.clear();
    }


}

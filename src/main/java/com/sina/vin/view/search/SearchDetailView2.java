/*
 * Shows the reputation tab of a car-model detail screen: eight keyword buttons, a three-page pager
 * with dots and arrows, and a box for typing a short keyword. setData is the entry point. It
 * builds the pager pages, then ranks the impressions by percent and labels the buttons. Pressing a
 * keyword button opens a confirm dialog; confirming it, or sending typed text, starts
 * GetSendOpinionTask, which posts subid and the keyword and turns the server's numeric reply into
 * a toast. bottomIndex is shared by the arrows, the pager listener and resetFocus, which keeps the
 * title, arrows and dots in step with it.
 */
package com.sina.vin.view.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.vin.R;
import com.sina.vin.adapter.SearchDetailViewPagerAdapter;
import com.sina.vin.entity.DetailImpression;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.network.SinaVinLib;
import com.sina.vin.utils.Log;
import com.sina.vin.view.viewpager.ViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.apache.http.HttpException;
import org.json.JSONException;

/**
 * 车型详情界面TAB2
 * 口碑评论
 **/
public class SearchDetailView2 extends LinearLayout {
	
	private Activity context;
	private TextView childTitle;
	private ViewPager viewPager;
	private SearchDetailViewPagerAdapter adapter;
	private LinearLayout dotLayout;
	private Button btnComment1;
	private Button btnComment2;
	private Button btnComment3;
	private Button btnComment4;
	private Button btnComment5;
	private Button btnComment6;
	private Button btnComment7;
	private Button btnComment8;
	private Button send;
	private EditText editText;
	private LinearLayout arrowLeft;
	private LinearLayout arrowRight;
	
	/**
	 * Created on the first showDialog call and reused after that; each call swaps in a newly
	 * inflated content view.
	 */
	private Dialog dialogPopup;
	
	/**
	 * Current pager page, kept within 0 to adapter.getCount() - 1 by the arrow handlers and set
	 * by the pager when a swipe selects a page.
	 */
	private int bottomIndex;
	/**
	 * Impressions from the last setData call. parseShowDialog and the dialog's confirm button look
	 * entries up by position, so button labels must be built from these same entries.
	 */
	private ArrayList<DetailImpression> list;
	
	/**
	 * Maps each ranking key to its button label: keyword, a newline, the percent and a percent
	 * sign. This is the same form that parseShowDialog rebuilds and compares against.
	 */
	private HashMap<Integer, String> mMap = new HashMap<Integer, String>();
	/**
	 * Ranking keys kept in insertion order until setData sorts them ascending.
	 */
	private ArrayList<Integer> mlist = new ArrayList<Integer>();
	
	private String subid;//系列ID,用于提交点评
	
	/**
	 * The order matters. The layout is inflated first so initView can find its children, initData
	 * needs the pager, and setListener needs every view.
	 */
	public SearchDetailView2(Activity activity, AttributeSet attrs) {
		super(activity, attrs);
		this.context = activity;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_search_detial_2, this);
		
		initView();
		initData();
		setListener();
	}
	
	/**
	 * Must run after the inflate, because each lookup searches the inflated layout.
	 */
	private void initView(){
		childTitle = (TextView)findViewById(R.id.textview_serach_deatil_2_child_title);
		viewPager = (ViewPager)findViewById(R.id.gallery_serch_detail_2);
		dotLayout = (LinearLayout)findViewById(R.id.linearlayout_search_detail_2_dot);
		btnComment1 = (Button)findViewById(R.id.button_search_detail_2_1);
		btnComment2 = (Button)findViewById(R.id.button_search_detail_2_2);
		btnComment3 = (Button)findViewById(R.id.button_search_detail_2_3);
		btnComment4 = (Button)findViewById(R.id.button_search_detail_2_4);
		btnComment5 = (Button)findViewById(R.id.button_search_detail_2_5);
		btnComment6 = (Button)findViewById(R.id.button_search_detail_2_6);
		btnComment7 = (Button)findViewById(R.id.button_search_detail_2_7);
		btnComment8 = (Button)findViewById(R.id.button_search_detail_2_8);
		send = (Button)findViewById(R.id.button_searched_opinion);
		editText = (EditText)findViewById(R.id.editText_searched_opinion);
		arrowLeft = (LinearLayout)findViewById(R.id.linearlayout_search_detail_2_left_arrow);
		arrowRight = (LinearLayout)findViewById(R.id.linearlayout_search_detail_2_right_arrow);
		
	}
	
	/**
	 * The adapter starts empty; its pages come from initBottomView.
	 */
	private void initData(){
		adapter = new SearchDetailViewPagerAdapter(context);
		viewPager.setAdapter(adapter);
	}
	/**
	 * 添加标记点
	 */
	public void addDot(){
		// Each dot is a square, search_detail_dot_w on a side, with search_detail_dot_margin to
		// its left. The FILL_PARENT sizes given first are overwritten by the explicit width and
		// height.
		ImageView img = new ImageView(context);
		img.setBackgroundResource(R.drawable.icon_page_view_dot);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		int width = (int)context.getResources().getDimension(R.dimen.search_detail_dot_w);
		int margin = (int)context.getResources().getDimension(R.dimen.search_detail_dot_margin);
		params.leftMargin = margin;
		params.width = width;
		params.height = width;
		img.setLayoutParams(params);
		
		dotLayout.addView(img);
	}
	
    /**
     * onClick is a field initialised before the constructor body runs, so it is ready here. All
     * eleven clickable views share it and are told apart by id.
     */
    private void setListener(){
    	btnComment1.setOnClickListener(onClick);
    	btnComment2.setOnClickListener(onClick);
    	btnComment3.setOnClickListener(onClick);
    	btnComment4.setOnClickListener(onClick);
    	btnComment5.setOnClickListener(onClick);
    	btnComment6.setOnClickListener(onClick);
    	btnComment7.setOnClickListener(onClick);
    	btnComment8.setOnClickListener(onClick);
    	arrowLeft.setOnClickListener(onClick);
    	arrowRight.setOnClickListener(onClick);
    	send.setOnClickListener(onClick);
    	// A swipe selects a page too: the arrows go on from it, and the title and dots follow.
    	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

    		@Override
    		public void onPageScrollStateChanged(int state) {
    		}

    		@Override
    		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    		}

    		@Override
    		public void onPageSelected(int position, int pre) {
    			bottomIndex = position;
    			resetFocus(bottomIndex);
    		}
    	});
    }
    
    /**
     * Titles exist only for pages 0 to 2; any other index leaves the title unchanged. An arrow at
     * an end is made INVISIBLE, so it keeps its space. With three pages, index 2 shows the left
     * arrow, hides the right one and marks the third dot.
     */
    public void resetFocus(int index){
    	switch (index) {
		case 0:
			childTitle.setText(R.string.search_detail_view_2_bottom_1);
			break;
		case 1:
			childTitle.setText(R.string.search_detail_view_2_bottom_2);
			break;
		case 2:
			childTitle.setText(R.string.search_detail_view_2_bottom_3);
			break;

		default:
			break;
		}
    	
    	if(index <= 0){
    		arrowLeft.setVisibility(View.INVISIBLE);
    	}else{
    		arrowLeft.setVisibility(View.VISIBLE);
    	}
    	
    	if(index >= (adapter.getCount() - 1)){
    		arrowRight.setVisibility(View.INVISIBLE);
    	}else{
    		arrowRight.setVisibility(View.VISIBLE);
    	}
    	
    	// Dots are matched to pages by child position, so dotLayout must hold only the dots added
    	// by addDot.
    	final int size = dotLayout.getChildCount();
    	for (int i = 0; i < size; i++) {
    		ImageView img = (ImageView) dotLayout.getChildAt(i);
    		if(index == i){
    			img.setBackgroundResource(R.drawable.icon_page_view_dot_selected);
    		}else{
    			img.setBackgroundResource(R.drawable.icon_page_view_dot);
    		}
		}
    }
    
    
    /**
     * title is the keyword and str its percent text. index is the keyword's 1-based position in
     * list, not its rank on screen. It picks one of eight dialog backgrounds and, on confirm,
     * which entry's keyword is sent.
     */
    public void showDialog(final String title,final String str,final int index){
        //填充对话布局
         View viewPopup = LayoutInflater.from(context).inflate(R.layout.layout_search_detail_evaluate, null);
         
         RelativeLayout layout = (RelativeLayout)viewPopup.findViewById(R.id.relativelayout_search_detail_evaluate_dialog);
         ImageView imgBg = (ImageView)viewPopup.findViewById(R.id.imageview_search_detail_evaluate_bg);
         TextView evaluate = (TextView)viewPopup.findViewById(R.id.textview_search_detail_evaluate);
         TextView alert = (TextView)viewPopup.findViewById(R.id.textview_search_detail_alert);
         Button ok = (Button)viewPopup.findViewById(R.id.button_seach_detail_evaluate_ok);
         Button cancel = (Button)viewPopup.findViewById(R.id.button_seach_detail_evaluate_cancel);
         
         evaluate.setText(title + "\n" + str);
         alert.setText("您是否将\"" + title + "\"作为您的评价");
         
         // Indices outside 1 to 8 keep the layout's default background image.
         switch (index) {
		case 1:
			imgBg.setImageResource(R.drawable.color_dialog_8);
			break;
		case 2:
			imgBg.setImageResource(R.drawable.color_dialog_5);
			break;
		case 3:
			imgBg.setImageResource(R.drawable.color_dialog_3);
			break;
		case 4:
			imgBg.setImageResource(R.drawable.color_dialog_2);
			break;
		case 5:
			imgBg.setImageResource(R.drawable.color_dialog_7);
			break;
		case 6:
			imgBg.setImageResource(R.drawable.color_dialog_6);
			break;
		case 7:
			imgBg.setImageResource(R.drawable.color_dialog_1);
			break;
		case 8:
			imgBg.setImageResource(R.drawable.color_dialog_4);
			break;
		default:
			break;
		}
         
         ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialogPopup.dismiss();
				
            	// Sends the current subid with the entry at index - 1; for example, index 3 sends
            	// list.get(2).keyword.
            	String[] str = {subid,list.get(index - 1).keyword};
            	new GetSendOpinionTask(context).execute(str);
			}
		});
         
         cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialogPopup.dismiss();
			}
		});

         // The dialog is built once, so the ok and cancel listeners above, which read the field
         // when clicked, dismiss the same instance that is shown.
         if(dialogPopup == null){
         	dialogPopup = new Dialog(context,R.style.customer);
 			dialogPopup.setCanceledOnTouchOutside(true);
 			dialogPopup.requestWindowFeature( Window.FEATURE_NO_TITLE);
         }
         //显示
         dialogPopup.setContentView(viewPopup);
         dialogPopup.show();
    }
    
    /**
     * Each of the eight keyword buttons passes its own label to parseShowDialog, so their order in
     * the switch has no effect.
     */
    OnClickListener onClick = new OnClickListener(){
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.button_search_detail_2_1:
				parseShowDialog(((Button) v).getText().toString());
				break;
			case R.id.button_search_detail_2_2:
				parseShowDialog(((Button) v).getText().toString());
				break;
			case R.id.button_search_detail_2_3:
				parseShowDialog(((Button) v).getText().toString());
				break;
				
			case R.id.button_search_detail_2_4:
				parseShowDialog(((Button) v).getText().toString());
				break;
			case R.id.button_search_detail_2_6:
				parseShowDialog(((Button) v).getText().toString());
				break;
			case R.id.button_search_detail_2_5:
				parseShowDialog(((Button) v).getText().toString());
				break;
			case R.id.button_search_detail_2_7:
				parseShowDialog(((Button) v).getText().toString());
				break;
			case R.id.button_search_detail_2_8:
				parseShowDialog(((Button) v).getText().toString());
				break;
			case R.id.button_searched_opinion:
				// Accepts 1 to 5 characters; empty or longer text gets a toast and nothing is
				// sent. The box is cleared right after the task starts, before any reply arrives.
				String send = editText.getText().toString();
				if(send.length()==0){
					Toast.makeText(context, "发表内容不能为空", Toast.LENGTH_SHORT).show();
				}else if(send.length()<=5){
					String[] str = {subid,send};
					new GetSendOpinionTask(context).execute(str);
					editText.setText("");
				}else{
					Toast.makeText(context, "关键字不得多于5个字", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.linearlayout_search_detail_2_left_arrow:
				// Clamped at 0, so from page 0 or page 1 the result is 0. resetFocus runs before
				// the scroll, so the title, arrows and dots change at once.
				bottomIndex = bottomIndex - 1 <= 0 ? 0 : bottomIndex - 1;
				resetFocus(bottomIndex);
				viewPager.setCurrentItem(bottomIndex, true);
				break;
			case R.id.linearlayout_search_detail_2_right_arrow:
				// Clamped at the last page. With three pages, going right from 1 gives 2, and from
				// 2 it stays at 2.
				bottomIndex = bottomIndex + 1 >= adapter.getCount() - 1 ? adapter.getCount() - 1 : bottomIndex + 1;
				resetFocus(bottomIndex);
				viewPager.setCurrentItem(bottomIndex, true);
				break;
			default:
				break;
			}
		}
		
		// Works out which list entry a button shows by rebuilding each entry's label and comparing
		// it with the button text. The first match opens the dialog with that entry's 1-based
		// position, so if two entries build the same label, the earlier one wins.
		private void parseShowDialog(String str){
			if(str.equals(list.get(0).keyword+"\n"+list.get(0).percent+"%")){
				showDialog(list.get(0).keyword,list.get(0).percent+"%",1);
			}else if(str.equals(list.get(1).keyword+"\n"+list.get(1).percent+"%")){
				showDialog(list.get(1).keyword,list.get(1).percent+"%",2);
			}else if(str.equals(list.get(2).keyword+"\n"+list.get(2).percent+"%")){
				showDialog(list.get(2).keyword,list.get(2).percent+"%",3);
			}else if(str.equals(list.get(3).keyword+"\n"+list.get(3).percent+"%")){
				showDialog(list.get(3).keyword,list.get(3).percent+"%",4);
			}else if(str.equals(list.get(4).keyword+"\n"+list.get(4).percent+"%")){
				showDialog(list.get(4).keyword,list.get(4).percent+"%",5);
			}else if(str.equals(list.get(5).keyword+"\n"+list.get(5).percent+"%")){
				showDialog(list.get(5).keyword,list.get(5).percent+"%",6);
			}else if(str.equals(list.get(6).keyword+"\n"+list.get(6).percent+"%")){
				showDialog(list.get(6).keyword,list.get(6).percent+"%",7);
			}else if(str.equals(list.get(7).keyword+"\n"+list.get(7).percent+"%")){
				showDialog(list.get(7).keyword,list.get(7).percent+"%",8);
			}
		}
		
	};
	
	/**
	 * Builds three pages, each a SearchDetail2ItemView given subid and its page number 1 to 3. It
	 * then adds one dot per adapter page and resets to page 0, so the title, arrows and dots start
	 * on the first page.
	 */
	public void initBottomView(String subid){
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 1; i <= 3; i++) {
			SearchDetail2ItemView item = new SearchDetail2ItemView(context,null,subid,i);
			item.selected(1);
			views.add(item);
		}
		adapter.addAll(views);
		for (int i = 0; i < adapter.getCount(); i++) {
			addDot();
		}
		
		bottomIndex = 0;
		resetFocus(bottomIndex);
		viewPager.setCurrentItem(bottomIndex);
	}

	/**
	 * Ranks the impressions by percent through sortable integer keys, then labels the buttons by
	 * rank using a fixed layout for each list length.
	 */
	public void setData(ArrayList<DetailImpression> list, String subid) {
		this.subid = subid;
		 // The pages are built before list is stored; initBottomView only uses subid.
		 initBottomView(subid);
		this.list = list;
		int length = 0;
		
		if(list != null)
			length = list.size();
		for (int i = 0; i < length; i++) {
			Log.e("i = "+i);
			// Percents are scaled by 10 so a tie can be nudged up by the entry's index without
			// reaching the next percent. For example, percents 30, 30 and 20 give keys 300, 301
			// and 200, which sort to 200, 300, 301, so the lowest percent takes the first slot.
			int key = Integer.valueOf(list.get(i).percent)*10;
			
			// 百分比相同时错开键值
			if(mMap.containsKey(key)){
				key = key + i;
			}
			mlist.add(key);
			mMap.put(key, list.get(i).keyword+"\n"+list.get(i).percent+"%");
		}
		
		Log.e("mlist.size() == ===="+mlist.size());
		// Ascending sort, so mlist.get(0) holds the smallest key and the last element the largest.
		Collections.sort(mlist);
		
		// Only lengths 1 to 8 have a case; a null or empty list, or more than eight entries,
		// leaves the buttons as they were. Up to three entries, the buttons follow the sorted
		// order; from four entries up, the ranks are spread across the buttons.
		switch (length) {
		case 1:
			btnComment1.setVisibility(View.VISIBLE);
			btnComment1.setText(mMap.get(mlist.get(0)));
			btnComment2.setVisibility(View.INVISIBLE);
			btnComment3.setVisibility(View.INVISIBLE);
			btnComment4.setVisibility(View.INVISIBLE);
			btnComment5.setVisibility(View.INVISIBLE);
			btnComment6.setVisibility(View.INVISIBLE);
			btnComment7.setVisibility(View.INVISIBLE);
			btnComment8.setVisibility(View.INVISIBLE);
			break;
		case 2:
			btnComment1.setVisibility(View.VISIBLE);
			btnComment1.setText(mMap.get(mlist.get(0)));
			btnComment2.setVisibility(View.VISIBLE);
			btnComment2.setText(mMap.get(mlist.get(1)));
			btnComment3.setVisibility(View.INVISIBLE);
			btnComment4.setVisibility(View.INVISIBLE);
			btnComment5.setVisibility(View.INVISIBLE);
			btnComment6.setVisibility(View.INVISIBLE);
			btnComment7.setVisibility(View.INVISIBLE);
			btnComment8.setVisibility(View.INVISIBLE);
			break;
		case 3:
			btnComment1.setVisibility(View.VISIBLE);
			btnComment1.setText(mMap.get(mlist.get(0)));
			btnComment2.setVisibility(View.VISIBLE);
			btnComment2.setText(mMap.get(mlist.get(1)));
			btnComment3.setVisibility(View.VISIBLE);
			btnComment3.setText(mMap.get(mlist.get(2)));
			btnComment4.setVisibility(View.INVISIBLE);
			btnComment5.setVisibility(View.INVISIBLE);
			btnComment6.setVisibility(View.INVISIBLE);
			btnComment7.setVisibility(View.INVISIBLE);
			btnComment8.setVisibility(View.INVISIBLE);
			break;
		// With four entries, button3 gets the highest key and button4 the third-lowest.
		case 4:
			btnComment1.setVisibility(View.VISIBLE);
			btnComment1.setText(mMap.get(mlist.get(0)));
			btnComment2.setVisibility(View.VISIBLE);
			btnComment2.setText(mMap.get(mlist.get(1)));
			btnComment3.setVisibility(View.VISIBLE);
			btnComment3.setText(mMap.get(mlist.get(3)));
			btnComment4.setVisibility(View.VISIBLE);
			btnComment4.setText(mMap.get(mlist.get(2)));
			btnComment5.setVisibility(View.INVISIBLE);
			btnComment6.setVisibility(View.INVISIBLE);
			btnComment7.setVisibility(View.INVISIBLE);
			btnComment8.setVisibility(View.INVISIBLE);
			break;
		case 5:
			btnComment1.setVisibility(View.VISIBLE);
			btnComment1.setText(mMap.get(mlist.get(0)));
			btnComment2.setVisibility(View.VISIBLE);
			btnComment2.setText(mMap.get(mlist.get(1)));
			btnComment3.setVisibility(View.VISIBLE);
			btnComment3.setText(mMap.get(mlist.get(4)));
			btnComment4.setVisibility(View.VISIBLE);
			btnComment4.setText(mMap.get(mlist.get(2)));
			btnComment5.setVisibility(View.VISIBLE);
			btnComment5.setText(mMap.get(mlist.get(3)));
			btnComment6.setVisibility(View.INVISIBLE);
			btnComment7.setVisibility(View.INVISIBLE);
			btnComment8.setVisibility(View.INVISIBLE);
			break;
		case 6:
			btnComment1.setVisibility(View.VISIBLE);
			btnComment1.setText(mMap.get(mlist.get(0)));
			btnComment2.setVisibility(View.VISIBLE);
			btnComment2.setText(mMap.get(mlist.get(1)));
			btnComment3.setVisibility(View.VISIBLE);
			btnComment3.setText(mMap.get(mlist.get(5)));
			btnComment4.setVisibility(View.VISIBLE);
			btnComment4.setText(mMap.get(mlist.get(3)));
			btnComment5.setVisibility(View.VISIBLE);
			btnComment5.setText(mMap.get(mlist.get(4)));
			btnComment6.setVisibility(View.VISIBLE);
			btnComment6.setText(mMap.get(mlist.get(2)));
			btnComment7.setVisibility(View.INVISIBLE);
			btnComment8.setVisibility(View.INVISIBLE);
			break;
		case 7:
			btnComment1.setVisibility(View.VISIBLE);
			btnComment1.setText(mMap.get(mlist.get(0)));
			btnComment2.setVisibility(View.VISIBLE);
			btnComment2.setText(mMap.get(mlist.get(1)));
			btnComment3.setVisibility(View.VISIBLE);
			btnComment3.setText(mMap.get(mlist.get(5)));
			btnComment4.setVisibility(View.VISIBLE);
			btnComment4.setText(mMap.get(mlist.get(3)));
			btnComment5.setVisibility(View.VISIBLE);
			btnComment5.setText(mMap.get(mlist.get(4)));
			btnComment6.setVisibility(View.VISIBLE);
			btnComment6.setText(mMap.get(mlist.get(2)));
			btnComment7.setVisibility(View.VISIBLE);
			btnComment7.setText(mMap.get(mlist.get(6)));
			btnComment8.setVisibility(View.INVISIBLE);
			break;
		// Buttons 1 to 8 take sorted positions 0, 2, 6, 4, 5, 3, 7 and 1, so the highest percent
		// goes on button7 and the second-lowest on button8.
		case 8:
			btnComment1.setVisibility(View.VISIBLE);
			btnComment1.setText(mMap.get(mlist.get(0)));
			btnComment2.setVisibility(View.VISIBLE);
			btnComment2.setText(mMap.get(mlist.get(2)));
			btnComment3.setVisibility(View.VISIBLE);
			btnComment3.setText(mMap.get(mlist.get(6)));
			btnComment4.setVisibility(View.VISIBLE);
			btnComment4.setText(mMap.get(mlist.get(4)));
			btnComment5.setVisibility(View.VISIBLE);
			btnComment5.setText(mMap.get(mlist.get(5)));
			btnComment6.setVisibility(View.VISIBLE);
			btnComment6.setText(mMap.get(mlist.get(3)));
			btnComment7.setVisibility(View.VISIBLE);
			btnComment7.setText(mMap.get(mlist.get(7)));
			btnComment8.setVisibility(View.VISIBLE);
			btnComment8.setText(mMap.get(mlist.get(1)));
			break;
		}
	}
	
	/**
	 * 提交点评词汇
	 *
	 */
	private class GetSendOpinionTask extends SinaVinAsyncTask<String, String, String> {
		
		/**
		 * Message for a failed request, read by onPostExecute; null means the call returned
		 * without a caught exception.
		 */
		private String exception;
		
		public GetSendOpinionTask(Activity activity) {
			super(activity, null, true, true, false);
		}
		
		@Override
		protected String doInBackground(String... params) {
			// params holds subid, then the keyword. On any caught exception, result stays null and
			// exception holds the message instead.
			String result = null;
			
			try {
				result  = SinaVinLib.getInstance(taskContext).getSendOpinion(params[0],params[1]);
			} catch (JSONException e) {
				exception = SearchDetailView2.this.getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (HttpException e) {
				exception = SearchDetailView2.this.getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (IOException e) {
				exception = SearchDetailView2.this.getResources().getString(R.string.exception_json);
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// When the request failed, only the exception text is shown and the reply is not read.
			if(exception != null){
				Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT).show();
			}else{
				String str = null;
				if(result != null && !"".equals(result)){
					// Every "null" in the reply becomes a pair of quotes, and surrounding
					// whitespace is trimmed before parsing, so a reply of " 0 " reads as code 0.
					result = result.replace("null", "\"\"");
					result = result.trim();
					int flag = -1;
					try {
						flag = Integer.parseInt(result);
					} catch (NumberFormatException e) {
						// An answer that is no number counts as another code.
					}
					
					// Codes 0 to 4 map to fixed messages. An empty or unparsable reply gives -1,
					// which, like any other code, leaves str null for the toast.
					switch (flag) {
					case 0:
						str = "发表成功";
						break;
					case 1:
						str = "subid不合法";
						break;
					case 2:
						str = "关键字不得多于5个字";
						break;
					case 3:
						str = "服务器忙，稍后再试";
						break;
					case 4:
						str = "您在24小时内已经提交过该车型的点评词汇，感谢您的支持";
						break;
					default:
						break;
					}
				}
				Toast.makeText(taskContext, str, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}
	
}

/*
 * A screen that lists fourteen car body-type groups in an expandable list, fetches each group's
 * cars from the network the first time the group is tapped, and opens a detail screen when a car
 * is tapped. The group click handler and GetTypeListTask share a fixed mapping between group
 * position and type code, and the task's result is written into the adapter before that group is
 * expanded. Only one group stays expanded. groupPos, childSize and isExpanding record it, so the
 * scroll listener can pin that group's label in a header bar and the sort buttons know which child
 * list to reorder.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.adapter.SearchViewTypeAdapter;
import com.sina.vin.entity.CarInfo;
import com.sina.vin.entity.SearchBean;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.network.SinaVinLib;
import com.sina.vin.utils.Log;
import com.sina.vin.utils.PriceComperList;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.HttpException;
import org.json.JSONException;

public class SearchTypeActivity extends Activity {
	private ImageView back;
	private TextView title;
	private TextView topTitle;
	private RelativeLayout layoutTop;
	private ExpandableListView expandListView;
	/**
	 * True while a group is expanded. The scroll listener updates the pinned header only while
	 * this is true, and collapsing the tracked group clears it.
	 */
	private boolean isExpanding = false;
	/**
	 * Holds the group labels and per-group child lists. The click, expand, scroll and sort code
	 * all read the same instance.
	 */
	private SearchViewTypeAdapter adapter;
	/**
	 * Written from the background thread by GetTypeListTask. It keeps the last successful result,
	 * so a failed fetch still returns the previous list alongside the error text.
	 */
	private ArrayList<CarInfo> typeInfo;
	private ArrayList<ArrayList<CarInfo>> typeInfoList;
	/**
	 * Position and child count of the group expanded last. Both are set in onGroupExpand and start
	 * at 0, so a sort clicked before any expansion works on group 0.
	 */
	private int groupPos,childSize;
	/**
	 * Three buttons per sort criterion (neutral, ascending, descending). Exactly one of each trio
	 * is shown at a time.
	 */
	private ImageButton mSearchTypeAlphabet,mSearchTypeAlphabetAsc,mSearchTypeAlphabetDesc,mSearchTypeHeat,
	mSearchTypeHeatAsc,mSearchTypeHeatDesc,mSearchTypePrice,mSearchTypePriceAsc,mSearchTypePriceDesc;
	/**
	 * One comparator shared by every sort button. Its type is switched before each sort.
	 */
	private PriceComperList mPriceComperList;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_search_type);
		initView();
		initData();
		setListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	/**
	 * Runs before initData and setListener, which both dereference these views.
	 */
	private void initView() {
		title=(TextView) findViewById(R.id.text_title_nomal);
		back=(ImageView) findViewById(R.id.imageview_title_nomal_left);
		topTitle=(TextView) findViewById(R.id.search_price_child_visibletextview);
		layoutTop=(RelativeLayout) findViewById(R.id.search_price_child_visibleLayout);
		expandListView=(ExpandableListView) findViewById(R.id.expandablelistview_search_type);
		//去除伸缩按钮
		expandListView.setGroupIndicator(null);
		//去除分隔线
		expandListView.setHeaderDividersEnabled(false);
		expandListView.setFocusable(false);
		expandListView.setClickable(false);
		mSearchTypeAlphabet=(ImageButton) findViewById(R.id.imageButton_search_alphabet_type);
		mSearchTypeAlphabetAsc=(ImageButton) findViewById(R.id.imageButton_search_alphabet_type_asc);
		mSearchTypeAlphabetDesc=(ImageButton) findViewById(R.id.imageButton_search_alphabet_type_desc);
		mSearchTypeHeat=(ImageButton) findViewById(R.id.imageButton_search_heat_type);
		mSearchTypeHeatAsc=(ImageButton) findViewById(R.id.imageButton_search_heat_type_asc);
		mSearchTypeHeatDesc=(ImageButton) findViewById(R.id.imageButton_search_heat_type_desc);
		mSearchTypePrice=(ImageButton) findViewById(R.id.imageButton_search_price_type);
		mSearchTypePriceAsc=(ImageButton) findViewById(R.id.imageButton_search_price_type_asc);
		mSearchTypePriceDesc=(ImageButton) findViewById(R.id.imageButton_search_price_type_desc);
	}

	/**
	 * Builds the group list before the child lists, because the child seeding loop sizes itself
	 * from adapter.getGroupCount(). With the fourteen labels from addData it adds fourteen
	 * entries.
	 */
	private void initData() {
		typeInfo=new ArrayList<CarInfo>();
		typeInfoList=new ArrayList<ArrayList<CarInfo>>();
		mPriceComperList=new PriceComperList();
		title.setText(R.string.search_type_title);
		adapter = new SearchViewTypeAdapter(this);
		//设置进数据
		expandListView.setAdapter(adapter);
		addData(adapter);
		// One empty list is added for every group. The group click handler reads a group with no
		// children as not yet loaded and starts a fetch for it.
		ArrayList<CarInfo> listChild=new ArrayList<CarInfo>();
		for(int i=0;i<adapter.getGroupCount();i++){
			typeInfoList.add(listChild);
		}
		adapter.addChildList(typeInfoList);
	}

	/**
	 * Child and group clicks drive loading and navigation. The expand, collapse and scroll
	 * listeners keep the pinned header and the single-expanded-group rule in step.
	 */
	private void setListener() {
		back.setOnClickListener(onClick);
		mSearchTypeAlphabet.setOnClickListener(onClick);
		mSearchTypeAlphabetDesc.setOnClickListener(onClick);
		mSearchTypeAlphabetAsc.setOnClickListener(onClick);
		mSearchTypeHeat.setOnClickListener(onClick);
		mSearchTypeHeatDesc.setOnClickListener(onClick);
		mSearchTypeHeatAsc.setOnClickListener(onClick);
		mSearchTypePrice.setOnClickListener(onClick);
		mSearchTypePriceDesc.setOnClickListener(onClick);
		mSearchTypePriceAsc.setOnClickListener(onClick);
		expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent=new Intent();
				intent.setClass(SearchTypeActivity.this, SearchDetailActivity.class);
				// Hands the selected CarInfo to SearchDetailActivity under the key it reads. This
				// needs CarInfo to be storable as an Intent extra.
				intent.putExtra("EXTRA_DETAIL_CAR_INFO",adapter.getChild(groupPosition, childPosition));
				Log.e(adapter.getChild(groupPosition, childPosition).subid+"------AE86");
				startActivity(intent);
				return false;
			}
		});
		expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				isExpanding=false;
				if(!isExpanding){
					// A group with no children is fetched instead of expanded. The task expands it
					// when the data arrives, so the first tap on a group costs one network round
					// trip.
					if(adapter.getChildrenCount(groupPosition)<=0){
						// The case numbers follow the label order in addData. The code strings
						// must match the ones tested in GetTypeListTask.onPostExecute, or the
						// result lands in the wrong group. For example, position 2 sends "jcx",
						// which is stored back into group 2.
						switch (groupPosition) {
						case 0:
							new GetTypeListTask(SearchTypeActivity.this).execute("wx");
							break;
						case 1:
							new GetTypeListTask(SearchTypeActivity.this).execute("xx");
							break;
						case 2:
							new GetTypeListTask(SearchTypeActivity.this).execute("jcx");
							break;
						case 3:
							new GetTypeListTask(SearchTypeActivity.this).execute("zx");
							break;
						case 4:
							new GetTypeListTask(SearchTypeActivity.this).execute("zdx");
							break;
						case 5:
							new GetTypeListTask(SearchTypeActivity.this).execute("s");
							break;
						case 6:
							new GetTypeListTask(SearchTypeActivity.this).execute("m");
							break;
						case 7:
							new GetTypeListTask(SearchTypeActivity.this).execute("hh");
							break;
						case 8:
							new GetTypeListTask(SearchTypeActivity.this).execute("pc");
							break;
						case 9:
							new GetTypeListTask(SearchTypeActivity.this).execute("xny");
							break;
						case 10:
							new GetTypeListTask(SearchTypeActivity.this).execute("wk");
							break;
						case 11:
							new GetTypeListTask(SearchTypeActivity.this).execute("pk");
							break;
						case 12:
							new GetTypeListTask(SearchTypeActivity.this).execute("kc");//get列表
							break;
						case 13:
							new GetTypeListTask(SearchTypeActivity.this).execute("fc");
							break;

						default:
							break;
						}
					}else{
						expandListView.expandGroup(groupPosition);
					}
				}
				// Returning true consumes the click, so the list never toggles a group by itself.
				// Groups open only through expandGroup and close only through collapseGroup calls
				// in this class.
				return true;
			}
		});
		expandListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener(){

			@Override
			public void onGroupExpand(int groupPosition) {
				isExpanding=true;
				groupPos=groupPosition;
				// Cached so onScroll can work out the span of rows covered by the open group
				// without asking the adapter again.
				childSize=adapter.getChildrenCount(groupPosition);
				int size=adapter.getGroupCount();
				// Collapses every other group so only one is open. Each of those collapses reaches
				// onGroupCollapse after groupPos already points at the new group.
				for(int i=0;i<size;i++){
					if(groupPosition!=i){
						if(expandListView.isGroupExpanded(i)){
							expandListView.collapseGroup(i);
						}
					}
				}
				// 组布局顶在最上面
				expandListView.setSelectionFromTop(groupPosition, 0);
			}
		});
		expandListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				// The collapsing group differs from groupPos only when another group is being
				// expanded. The header then shows the new group's label. When the tracked group
				// itself collapses, scroll-driven header updates stop.
				if(groupPos!=groupPosition){
					layoutTop.setVisibility(View.VISIBLE);
					topTitle.setText(adapter.getGroup(groupPos).label);
				}else{
					isExpanding=false;
				}
			}
		});
		expandListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(isExpanding==true){
					// Example: groupPos 3 with 10 children gives lastPos 12. The header is shown
					// while firstVisibleItem is between 3 and 12, and hidden outside that range.
					int lastPos=groupPos+childSize-1;
					if(firstVisibleItem>=groupPos&&firstVisibleItem<=lastPos){
						layoutTop.setVisibility(View.VISIBLE);
						topTitle.setText(adapter.getGroup(groupPos).label);
					}else{
						layoutTop.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		// Tapping the pinned header hides it and collapses the open group. Because group clicks
		// are consumed, this and expanding another group are the only ways to close a group.
		layoutTop.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				layoutTop.setVisibility(View.INVISIBLE);
				expandListView.collapseGroup(groupPos);
			}
		});
	}
	/**
	 * The label order here fixes each group's position. That position is the index both switch
	 * blocks and setChildList rely on.
	 */
	private void addData(SearchViewTypeAdapter adapter){
		ArrayList<SearchBean> parentList=new ArrayList<SearchBean>();
		String[] str={"微型车","小型车","紧凑型车","中型车","中大型车","SUV","MPV","豪华型车","跑车","新能源车",
				"微客","皮卡","客车","房车"
		};
		for(int i=0;i<str.length;i++){
			SearchBean bean=new SearchBean();
			bean.label=str[i];
			parentList.add(bean);
		}
		adapter.addParentList(parentList);
	}

	/**
	 * Fetches one type's car list off the UI thread. It stores the type code so onPostExecute can
	 * find which group to fill.
	 */
	private class GetTypeListTask extends SinaVinAsyncTask<String, String, ArrayList<CarInfo>>{
		private String exception;
		private String type;
		public GetTypeListTask(Activity activity) {
			super(activity, null, true, true, true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<CarInfo> doInBackground(String... params) {
			// Saved for onPostExecute. The task receives exactly one code, taken from the group
			// click handler.
			type=params[0];
			try {
				typeInfo = SinaVinLib.getInstance(taskContext).getTypeList(params[0]);
			} catch (HttpException e) {
				// getResources() is called on the enclosing activity. Network and parse failures
				// only set the message text, and onPostExecute reports it with a toast.
				exception = getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (IOException e) {
				exception = getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (JSONException e) {
				exception = getResources().getString(R.string.exception_json);
				e.printStackTrace();
			}
			return typeInfo;
		}

		@Override
		protected void onPostExecute(ArrayList<CarInfo> result) {
			super.onPostExecute(result);
			int num=0;
			// A non-null exception takes priority. Nothing is written to the adapter, even though
			// result may hold an earlier fetch.
			if(exception!=null){
				Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT).show();
	    	}else{
	    		if(result!=null){
	    			ArrayList<CarInfo> list=new ArrayList<CarInfo>();
	    			for(CarInfo carinfo:result){
	    				// Precomputes the numeric keys that PriceComperList sorts on, so the sort
	    				// buttons can order this group's cars by price and spelling.
	    				carinfo.sortPrice=SinaVinApplication.getSortPrice(carinfo.price_area);
	    				carinfo.spell2int=SinaVinApplication.getSortSpell(carinfo.spell);
	    				list.add(carinfo);
	    			}
	    			// Maps the code back to the group position used when the task was started. num
	    			// stays 0 if no branch matches.
	    			if(type.equals("wx")){
	    				adapter.setChildList(0, list);
	    				num=0;
	    			}else if(type.equals("xx")){
	    				adapter.setChildList(1, list);
	    				num=1;
	    			}else if(type.equals("jcx")){
	    				adapter.setChildList(2, list);
	    				num=2;
	    			}else if(type.equals("zx")){
	    				adapter.setChildList(3, list);
	    				num=3;
	    			}else if(type.equals("zdx")){
	    				adapter.setChildList(4, list);
	    				num=4;
	    			}else if(type.equals("s")){
	    				adapter.setChildList(5, list);
	    				num=5;
	    			}else if(type.equals("m")){
	    				adapter.setChildList(6, list);
	    				num=6;
	    			}else if(type.equals("hh")){
	    				adapter.setChildList(7, list);
	    				num=7;
	    			}else if(type.equals("pc")){
	    				adapter.setChildList(8, list);
	    				num=8;
	    			}else if(type.equals("xny")){
	    				adapter.setChildList(9, list);
	    				num=9;
	    			}else if(type.equals("wk")){
	    				adapter.setChildList(10, list);
	    				num=10;
	    			}else if(type.equals("pk")){
	    				adapter.setChildList(11, list);
	    				num=11;
	    			}else if(type.equals("kc")){
	    				adapter.setChildList(12, list);
	    				num=12;
	    			}else if(type.equals("fc")){
	    				adapter.setChildList(13, list);
	    				num=13;
	    			}
    				// The group is expanded even when the list is empty. onGroupExpand then
    				// records groupPos and childSize for this group.
    				expandListView.expandGroup(num);
	    		}
	    	}
		}
	}

	/**
	 * Handles the back arrow and all nine sort buttons. Each sort case switches the shared
	 * comparator, sorts the open group's list in place, hands it back to the adapter, and resets
	 * the other two criteria to their neutral button.
	 */
	View.OnClickListener onClick=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.imageview_title_nomal_left:
				finish();
				break;
			// Neutral and descending buttons both sort ascending and show the ascending button.
			// Clicking ascending switches to descending, so repeated taps alternate the order.
			case R.id.imageButton_search_alphabet_type:
				mSearchTypeAlphabet.setVisibility(View.GONE);
				mSearchTypeAlphabetDesc.setVisibility(View.GONE);
				mSearchTypeAlphabetAsc.setVisibility(View.VISIBLE);
				mPriceComperList.setType(PriceComperList.SORT_PRICE_ALPHABET_ASC);
				// getChildItem returns the list the adapter holds for groupPos. setChildList is
				// then given that same list after the in-place sort.
				Collections.sort(adapter.getChildItem(groupPos),mPriceComperList);
				adapter.setChildList(groupPos, adapter.getChildItem(groupPos));
				initTypePrice();
				initTypeHeat();
				break;
			case R.id.imageButton_search_alphabet_type_asc:
				mSearchTypeAlphabet.setVisibility(View.GONE);
				mSearchTypeAlphabetDesc.setVisibility(View.VISIBLE);
				mSearchTypeAlphabetAsc.setVisibility(View.GONE);
				// The asc button is the only alphabet button that sets the descending type. The
				// other two set the ascending one.
				mPriceComperList.setType(PriceComperList.SORT_PRICE_ALPHABET_DESC);
				Collections.sort(adapter.getChildItem(groupPos),mPriceComperList);
				adapter.setChildList(groupPos, adapter.getChildItem(groupPos));
				initTypePrice();
				initTypeHeat();
				break;
			case R.id.imageButton_search_alphabet_type_desc:
				mSearchTypeAlphabet.setVisibility(View.GONE);
				mSearchTypeAlphabetDesc.setVisibility(View.GONE);
				mSearchTypeAlphabetAsc.setVisibility(View.VISIBLE);
				mPriceComperList.setType(PriceComperList.SORT_PRICE_ALPHABET_ASC);
				Collections.sort(adapter.getChildItem(groupPos),mPriceComperList);
				adapter.setChildList(groupPos, adapter.getChildItem(groupPos));
				initTypePrice();
				initTypeHeat();
				break;
			// Heat sorting switches the other two criteria back to neutral, leaving only the heat
			// trio in a directional state.
			case R.id.imageButton_search_heat_type:
				mSearchTypeHeat.setVisibility(View.GONE);
				mSearchTypeHeatDesc.setVisibility(View.GONE);
				mSearchTypeHeatAsc.setVisibility(View.VISIBLE);
				mPriceComperList.setType(PriceComperList.SORT_PRICE_HEAT_ASC);
				Collections.sort(adapter.getChildItem(groupPos),mPriceComperList);
				adapter.setChildList(groupPos, adapter.getChildItem(groupPos));
				initTypePrice();
				initTypeAlphabet();
				break;
			case R.id.imageButton_search_heat_type_desc:
				mSearchTypeHeat.setVisibility(View.GONE);
				mSearchTypeHeatDesc.setVisibility(View.GONE);
				mSearchTypeHeatAsc.setVisibility(View.VISIBLE);
				mPriceComperList.setType(PriceComperList.SORT_PRICE_HEAT_ASC);
				Collections.sort(adapter.getChildItem(groupPos),mPriceComperList);
				adapter.setChildList(groupPos, adapter.getChildItem(groupPos));
				initTypePrice();
				initTypeAlphabet();
				break;
			case R.id.imageButton_search_heat_type_asc:
				mSearchTypeHeat.setVisibility(View.GONE);
				mSearchTypeHeatDesc.setVisibility(View.VISIBLE);
				mSearchTypeHeatAsc.setVisibility(View.GONE);
				// The asc button is the only heat button that sets the descending type. The other
				// two set the ascending one.
				mPriceComperList.setType(PriceComperList.SORT_PRICE_HEAT_DESC);
				Collections.sort(adapter.getChildItem(groupPos),mPriceComperList);
				adapter.setChildList(groupPos, adapter.getChildItem(groupPos));
				initTypePrice();
				initTypeAlphabet();
				break;
			// Price sorting resets heat and alphabet to their neutral buttons, in the same pattern
			// as the other two criteria.
			case R.id.imageButton_search_price_type:
				mSearchTypePrice.setVisibility(View.GONE);
				mSearchTypePriceDesc.setVisibility(View.GONE);
				mSearchTypePriceAsc.setVisibility(View.VISIBLE);
				mPriceComperList.setType(PriceComperList.SORT_PRICE_PRICE_ASC);
				Collections.sort(adapter.getChildItem(groupPos),mPriceComperList);
				adapter.setChildList(groupPos, adapter.getChildItem(groupPos)); 
				initTypeHeat();
				initTypeAlphabet();
				break;
			case R.id.imageButton_search_price_type_desc:
				mSearchTypePrice.setVisibility(View.GONE);
				mSearchTypePriceDesc.setVisibility(View.GONE);
				mSearchTypePriceAsc.setVisibility(View.VISIBLE);
				mPriceComperList.setType(PriceComperList.SORT_PRICE_PRICE_ASC);
				Collections.sort(adapter.getChildItem(groupPos),mPriceComperList);
				adapter.setChildList(groupPos, adapter.getChildItem(groupPos));
				initTypeHeat();
				initTypeAlphabet();
				break;
			case R.id.imageButton_search_price_type_asc:
				mSearchTypePrice.setVisibility(View.GONE);
				mSearchTypePriceDesc.setVisibility(View.VISIBLE);
				mSearchTypePriceAsc.setVisibility(View.GONE);
				// The asc button is the only price button that sets the descending type. The other
				// two set the ascending one.
				mPriceComperList.setType(PriceComperList.SORT_PRICE_PRICE_DESC);
				Collections.sort(adapter.getChildItem(groupPos),mPriceComperList);
				adapter.setChildList(groupPos, adapter.getChildItem(groupPos));
				initTypeHeat();
				initTypeAlphabet();
				break;
			}
		}

		// Shows only the neutral price button. The three reset helpers let one criterion's
		// direction stay visible while the other two return to neutral.
		private void initTypePrice() {
			mSearchTypePrice.setVisibility(View.VISIBLE);
			mSearchTypePriceDesc.setVisibility(View.GONE);
			mSearchTypePriceAsc.setVisibility(View.GONE);
		}
		private void initTypeHeat() {
			mSearchTypeHeat.setVisibility(View.VISIBLE);
			mSearchTypeHeatDesc.setVisibility(View.GONE);
			mSearchTypeHeatAsc.setVisibility(View.GONE);
		}
		private void initTypeAlphabet() {
			mSearchTypeAlphabet.setVisibility(View.VISIBLE);
			mSearchTypeAlphabetDesc.setVisibility(View.GONE);
			mSearchTypeAlphabetAsc.setVisibility(View.GONE);
		}
	};
}

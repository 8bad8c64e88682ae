/*
 * Shows nine price-range groups in an ExpandableListView, fetches each group's cars from the
 * network the first time that group is tapped, and sorts the open group's cars by spelling, heat
 * or price. onCreate runs initView, initData and setListener in that order: the views are found
 * first, then the group labels and empty child lists go into the adapter, and then the listeners
 * are wired. A tap on a group with no children starts GetPriceListTask with a key from "price01"
 * to "price09", and its onPostExecute stores the result at the matching group index and expands
 * that group. Expanding records groupPos and childSize, collapses every other group, and lets the
 * scroll listener keep a pinned header showing the open group's label. Every sort button reorders
 * only the children of groupPos, and tapping a child opens SearchDetailActivity with that CarInfo.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.adapter.SearchViewPriceAdapter;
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

public class SearchPriceActivity extends Activity {
	private ExpandableListView expandListView;
	private RelativeLayout layoutTop;
	private TextView topTitle;
	private TextView title;
	private ImageView back;
	private SearchViewPriceAdapter adapter;
	/**
	 * Index of the group most recently expanded. It starts at 0, so a sort button pressed before
	 * any expansion works on group 0's children.
	 */
	private int groupPos;
	/**
	 * Child count of groupPos, captured when the group expands. The scroll listener uses it to
	 * tell where that group's rows end.
	 */
	private int childSize;
	/**
	 * True while a group is open. The scroll listener only moves or hides the pinned header while
	 * this is set.
	 */
	private boolean isExpanding = false;
	private PriceComperList mPriceComperList;
	private ArrayList<SearchBean> parentList;
	/**
	 * One child list per group, built in initData and handed to the adapter as the starting
	 * children.
	 */
	private ArrayList<ArrayList<CarInfo>> priceInfoList;
	private ImageButton mSearchPriceAlphabet;
	private ImageButton mSearchPriceAlphabetAsc;
	private ImageButton mSearchPriceAlphabetDesc;
	private ImageButton mSearchPriceHeat;
	private ImageButton mSearchPriceHeatAsc;
	private ImageButton mSearchPriceHeatDesc;
	private ImageButton mSearchPricePrice;
	private ImageButton mSearchPricePriceAsc;
	private ImageButton mSearchPricePriceDesc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_search_price);
		// initData uses title and expandListView, so it must run after initView. setListener uses
		// the adapter, so it must run after initData.
		initView();
		initData();
		setListener();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume to the analytics agent. It pairs with the MobclickAgent.onPause call
		// in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private void initView() {
		title = (TextView) findViewById(R.id.text_title_nomal);
		topTitle = (TextView) findViewById(R.id.search_price_child_visibletextview);
		layoutTop = (RelativeLayout) findViewById(R.id.search_price_child_visibleLayout);
		expandListView = (ExpandableListView) findViewById(R.id.expandablelistview_search_price);
		// Passing null removes the default expand/collapse arrow from the group rows.
		expandListView.setGroupIndicator(null);
		expandListView.setHeaderDividersEnabled(false);
		expandListView.setFocusable(false);
		expandListView.setClickable(false);
		back = (ImageView) findViewById(R.id.imageview_title_nomal_left);
		mSearchPriceAlphabet = (ImageButton) findViewById(R.id.imageButton_search_alphabet);
		mSearchPriceAlphabetAsc = (ImageButton) findViewById(R.id.imageButton_search_alphabet_asc);
		mSearchPriceAlphabetDesc = (ImageButton) findViewById(R.id.imageButton_search_alphabet_desc);
		mSearchPriceHeat = (ImageButton) findViewById(R.id.imageButton_search_heat);
		mSearchPriceHeatAsc = (ImageButton) findViewById(R.id.imageButton_search_heat_asc);
		mSearchPriceHeatDesc = (ImageButton) findViewById(R.id.imageButton_search_heat_desc);
		mSearchPricePrice = (ImageButton) findViewById(R.id.imageButton_search_price);
		mSearchPricePriceAsc = (ImageButton) findViewById(R.id.imageButton_search_price_asc);
		mSearchPricePriceDesc = (ImageButton) findViewById(R.id.imageButton_search_price_desc);
	}

	private void initData() {
		priceInfoList = new ArrayList<ArrayList<CarInfo>>();
		mPriceComperList = new PriceComperList();
		title.setText(R.string.search_price_title);
		adapter = new SearchViewPriceAdapter(SearchPriceActivity.this);
		expandListView.setAdapter(adapter);
		// addData has to run before the loop below, because the loop takes its bound from the
		// group count the adapter reports after it has the labels.
		addData(adapter);
		// The same empty list instance is added for every group. Each group therefore starts with
		// zero children, and its first tap triggers a fetch in onGroupClick.
		ArrayList<CarInfo> listChild = new ArrayList<CarInfo>();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			priceInfoList.add(listChild);
		}
		adapter.addChildList(priceInfoList);
	}

	private void setListener() {
		back.setOnClickListener(onClick);
		mSearchPriceAlphabet.setOnClickListener(onClick);
		mSearchPriceAlphabetDesc.setOnClickListener(onClick);
		mSearchPriceAlphabetAsc.setOnClickListener(onClick);
		mSearchPriceHeat.setOnClickListener(onClick);
		mSearchPriceHeatDesc.setOnClickListener(onClick);
		mSearchPriceHeatAsc.setOnClickListener(onClick);
		mSearchPricePrice.setOnClickListener(onClick);
		mSearchPricePriceDesc.setOnClickListener(onClick);
		mSearchPricePriceAsc.setOnClickListener(onClick);
		expandListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView expandListView, View v, int groupPosition, int childPosition, long id) {
				Intent intent = new Intent();
				intent.setClass(SearchPriceActivity.this, SearchDetailActivity.class);

				// putExtra accepts the CarInfo, so it travels in the Intent as a Serializable or
				// Parcelable value.
				intent.putExtra("EXTRA_DETAIL_CAR_INFO", adapter.getChild(groupPosition, childPosition));

				Log.e(adapter.getChild(groupPosition, childPosition).subid + "------" + adapter.getChild(groupPosition, childPosition).cname);
				startActivity(intent);
				return false;
			}
		});
		expandListView.setOnGroupClickListener(new OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				isExpanding = false;
				if (!isExpanding) {
					// A group that already has children, because it was fetched earlier, expands
					// at once without another network request.
					if (adapter.getChildrenCount(groupPosition) > 0) {
						expandListView.expandGroup(groupPosition);
					} else {
						// Children are loaded lazily; the group expands once the task delivers them
						switch (groupPosition) {
						case 0:
							new GetPriceListTask(SearchPriceActivity.this).execute("price01");
							break;
						case 1:
							new GetPriceListTask(SearchPriceActivity.this).execute("price02");
							break;
						case 2:
							new GetPriceListTask(SearchPriceActivity.this).execute("price03");
							break;
						case 3:
							new GetPriceListTask(SearchPriceActivity.this).execute("price04");
							break;
						case 4:
							new GetPriceListTask(SearchPriceActivity.this).execute("price05");
							break;
						case 5:
							new GetPriceListTask(SearchPriceActivity.this).execute("price06");
							break;
						case 6:
							new GetPriceListTask(SearchPriceActivity.this).execute("price07");
							break;
						case 7:
							new GetPriceListTask(SearchPriceActivity.this).execute("price08");
							break;
						case 8:
							new GetPriceListTask(SearchPriceActivity.this).execute("price09");
							break;
						default:
							break;
						}
					}

				}
				// Returning true marks the click as handled, so the list does not toggle the group
				// on its own. Groups open only through expandGroup calls, and the open group is
				// closed through the pinned header.
				return true;
			}
		});
		expandListView.setOnGroupExpandListener(new OnGroupExpandListener() {
			public void onGroupExpand(int groupPosition) {
				isExpanding = true;
				// groupPos is set before the loop below collapses the other groups.
				// onGroupCollapse relies on this, because it compares the collapsed index with the
				// new groupPos.
				groupPos = groupPosition;
				childSize = adapter.getChildrenCount(groupPosition);

				int size = adapter.getGroupCount();
				// Collapsing every other group keeps at most one group open. The scroll listener's
				// row arithmetic assumes that.
				for (int i = 0; i < size; i++) {
					if (groupPosition != i) {
						if (expandListView.isGroupExpanded(i)) {
							expandListView.collapseGroup(i);
						}
					}
				}

				// Scrolls so that the newly expanded group's row sits at the top of the list.
				expandListView.setSelectionFromTop(groupPosition, 0);
			}
		});
		expandListView.setOnGroupCollapseListener(new OnGroupCollapseListener() {
			public void onGroupCollapse(int groupPosition) {
				// A collapse of some other group happens as a side effect of expanding a new one.
				// In that case the header is shown with the new group's label. Collapsing the
				// current group clears isExpanding, so scrolling stops updating the header.
				if (groupPos != groupPosition) {
					layoutTop.setVisibility(View.VISIBLE);
					topTitle.setText(adapter.getGroup(groupPos).label);
				} else {
					isExpanding = false;
				}
			}
		});
		expandListView.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// While no group is open, the header keeps whatever visibility it last had.
				if (isExpanding) {
					// Only the expanded group has children showing, so it sits at flat position
					// groupPos. For example, with groupPos 2 and childSize 5, lastPos is 6, and the
					// header stays pinned while the first visible row is in 2..6.
					int lastPos = groupPos + childSize - 1;
					if (firstVisibleItem >= groupPos && firstVisibleItem <= lastPos) {
						layoutTop.setVisibility(View.VISIBLE);
						topTitle.setText(adapter.getGroup(groupPos).label);
					} else {
						layoutTop.setVisibility(View.INVISIBLE);
					}
				}
			}
		});

		// The pinned header closes the open group. That collapse reaches onGroupCollapse with
		// groupPosition equal to groupPos, which clears isExpanding.
		layoutTop.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				layoutTop.setVisibility(View.INVISIBLE);
				expandListView.collapseGroup(groupPos);
			}
		});
	}

	private void addData(SearchViewPriceAdapter adapter) {
		// Builds one SearchBean per label, and group i takes strs[i] as its label. The nine labels
		// give groups 0 to 8, matching the nine keys in onGroupClick.
		parentList = new ArrayList<SearchBean>();
		String[] strs = { "5万以下", "5-8万", "8-11万", "11-15万", "15-20万", "20-25万", "25-35万",
				"35-50万", "50万以上" };
		SearchBean temp;
		for (int i = 0; i < strs.length; i++) {
			temp = new SearchBean();
			temp.label = strs[i];
			parentList.add(temp);
		}
		adapter.addParentList(parentList);
	}

	/**
	 * Each sort family has three buttons: a plain one, an ascending one and a descending one, and
	 * only one of the three is visible at a time. For alphabet, tapping the plain button sorts
	 * ascending and shows the asc button. Tapping asc sorts descending and shows the desc button.
	 * Tapping desc sorts ascending again. Each sort resets the other two families to their plain
	 * buttons.
	 */
	OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageview_title_nomal_left:
				finish();
				break;
			case R.id.imageButton_search_alphabet:
				mSearchPriceAlphabet.setVisibility(View.INVISIBLE);
				mSearchPriceAlphabetDesc.setVisibility(View.INVISIBLE);
				mSearchPriceAlphabetAsc.setVisibility(View.VISIBLE);
				mPriceComperList.setType(PriceComperList.SORT_PRICE_ALPHABET_ASC);
				// Collections.sort reorders the group's child list in place using the comparator
				// mode set just above. The same list is then handed back to the adapter through
				// setChildList.
				Collections.sort(adapter.getChildItem(groupPos), mPriceComperList);
				adapter.setChildList(groupPos, adapter.getChildItem(groupPos));
				initPricePrice();
				initPriceHeat();
				break;
			case R.id.imageButton_search_alphabet_desc:
				mSearchPriceAlphabet.setVisibility(View.INVISIBLE);
				mSearchPriceAlphabetDesc.setVisibility(View.INVISIBLE);
				mSearchPriceAlphabetAsc.setVisibility(View.VISIBLE);
				mPriceComperList.setType(PriceComperList.SORT_PRICE_ALPHABET_ASC);
				Collections.sort(adapter.getChildItem(groupPos), mPriceComperList);
				adapter.setChildList(groupPos, adapter.getChildItem(groupPos));
				initPricePrice();
				initPriceHeat();
				break;
			case R.id.imageButton_search_alphabet_asc:
				mSearchPriceAlphabet.setVisibility(View.INVISIBLE);
				mSearchPriceAlphabetDesc.setVisibility(View.VISIBLE);
				mSearchPriceAlphabetAsc.setVisibility(View.INVISIBLE);
				mPriceComperList.setType(PriceComperList.SORT_PRICE_ALPHABET_DESC);
				Collections.sort(adapter.getChildItem(groupPos), mPriceComperList);
				adapter.setChildList(groupPos, adapter.getChildItem(groupPos));
				initPricePrice();
				initPriceHeat();
				break;
			case R.id.imageButton_search_heat:
				mSearchPriceHeat.setVisibility(View.INVISIBLE);
				mSearchPriceHeatDesc.setVisibility(View.INVISIBLE);
				mSearchPriceHeatAsc.setVisibility(View.VISIBLE);
				mPriceComperList.setType(PriceComperList.SORT_PRICE_HEAT_ASC);
				Collections.sort(adapter.getChildItem(groupPos), mPriceComperList);
				adapter.setChildList(groupPos, adapter.getChildItem(groupPos));
				initPricePrice();
				initPriceAlphabet();
				break;
			case R.id.imageButton_search_heat_desc:
				mSearchPriceHeat.setVisibility(View.INVISIBLE);
				mSearchPriceHeatDesc.setVisibility(View.INVISIBLE);
				mSearchPriceHeatAsc.setVisibility(View.VISIBLE);
				mPriceComperList.setType(PriceComperList.SORT_PRICE_HEAT_ASC);
				Collections.sort(priceInfoList.get(groupPos), mPriceComperList);
				adapter.setChildList(groupPos, priceInfoList.get(groupPos));
				initPricePrice();
				initPriceAlphabet();
				break;
			case R.id.imageButton_search_heat_asc:
				mSearchPriceHeat.setVisibility(View.INVISIBLE);
				mSearchPriceHeatDesc.setVisibility(View.VISIBLE);
				mSearchPriceHeatAsc.setVisibility(View.INVISIBLE);
				mPriceComperList.setType(PriceComperList.SORT_PRICE_HEAT_DESC);
				Collections.sort(adapter.getChildItem(groupPos), mPriceComperList);
				adapter.setChildList(groupPos, adapter.getChildItem(groupPos));
				initPricePrice();
				initPriceAlphabet();
				break;
			case R.id.imageButton_search_price:
				mSearchPricePrice.setVisibility(View.INVISIBLE);
				mSearchPricePriceDesc.setVisibility(View.INVISIBLE);
				mSearchPricePriceAsc.setVisibility(View.VISIBLE);
				mPriceComperList.setType(PriceComperList.SORT_PRICE_PRICE_ASC);
				Collections.sort(adapter.getChildItem(groupPos), mPriceComperList);
				adapter.setChildList(groupPos, adapter.getChildItem(groupPos));
				initPriceHeat();
				initPriceAlphabet();
				break;
			case R.id.imageButton_search_price_desc:
				mSearchPricePrice.setVisibility(View.INVISIBLE);
				mSearchPricePriceDesc.setVisibility(View.INVISIBLE);
				mSearchPricePriceAsc.setVisibility(View.VISIBLE);
				mPriceComperList.setType(PriceComperList.SORT_PRICE_PRICE_ASC);
				Collections.sort(adapter.getChildItem(groupPos), mPriceComperList);
				adapter.setChildList(groupPos, adapter.getChildItem(groupPos));
				initPriceHeat();
				initPriceAlphabet();
				break;
			case R.id.imageButton_search_price_asc:
				mSearchPricePrice.setVisibility(View.INVISIBLE);
				mSearchPricePriceDesc.setVisibility(View.VISIBLE);
				mSearchPricePriceAsc.setVisibility(View.INVISIBLE);
				mPriceComperList.setType(PriceComperList.SORT_PRICE_PRICE_DESC);
				Collections.sort(adapter.getChildItem(groupPos), mPriceComperList);
				adapter.setChildList(groupPos, adapter.getChildItem(groupPos));
				initPriceHeat();
				initPriceAlphabet();
				break;
			default:
				break;
			}
		}

		// Shows only the plain price button, putting the price family back in its unsorted look.
		// The next two helpers do the same for heat and alphabet.
		private void initPricePrice() {
			mSearchPricePrice.setVisibility(View.VISIBLE);
			mSearchPricePriceDesc.setVisibility(View.INVISIBLE);
			mSearchPricePriceAsc.setVisibility(View.INVISIBLE);
		}

		private void initPriceHeat() {
			mSearchPriceHeat.setVisibility(View.VISIBLE);
			mSearchPriceHeatDesc.setVisibility(View.INVISIBLE);
			mSearchPriceHeatAsc.setVisibility(View.INVISIBLE);
		}

		private void initPriceAlphabet() {
			mSearchPriceAlphabet.setVisibility(View.VISIBLE);
			mSearchPriceAlphabetDesc.setVisibility(View.INVISIBLE);
			mSearchPriceAlphabetAsc.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Fetches one price group's cars off the UI thread and applies them to the adapter on
	 * completion. Each group click that needs data creates a new instance.
	 */
	private class GetPriceListTask extends SinaVinAsyncTask<String, String, ArrayList<CarInfo>> {
		/**
		 * Holds a user-facing message when the fetch fails. onPostExecute checks it to choose
		 * between filling the group and showing a toast.
		 */
		private String exception;
		/**
		 * The request key, for example "price04". doInBackground saves it so onPostExecute can
		 * find the target group.
		 */
		private String type;

		public GetPriceListTask(Activity taskContext) {
			super(taskContext, null, true, true, true);
		}

		@Override
		protected ArrayList<CarInfo> doInBackground(String... arg0) {
			// Starts as an empty list, so a failed fetch still returns a non-null list.
			// onPostExecute ignores that list because exception is then set.
			ArrayList<CarInfo> priceInfo = new ArrayList<CarInfo>();
			try {
				type = arg0[0];
				priceInfo = SinaVinLib.getInstance(taskContext).getPriceList(arg0[0]);
			} catch (HttpException e) {
				// Network failures of both kinds share one message. A JSON parse failure gets its
				// own message below.
				exception = getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (IOException e) {
				exception = getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (JSONException e) {
				exception = getResources().getString(R.string.exception_json);
				e.printStackTrace();
			}
			return priceInfo;
		}

		@Override
		protected void onPostExecute(ArrayList<CarInfo> result) {
			super.onPostExecute(result);
			// Index of the group to expand. A key matches a branch below only if it is one of the
			// nine values that onGroupClick sends.
			int num = 0;
			if (exception == null) {
				ArrayList<CarInfo> list = new ArrayList<CarInfo>();
				for (CarInfo carinfo : result) {
					// Derives the sortPrice and spell2int keys from price_area and spell before
					// the list is stored, so each car carries them by the time a sort button is
					// pressed.
					carinfo.sortPrice = SinaVinApplication.getSortPrice(carinfo.price_area);
					carinfo.spell2int = SinaVinApplication.getSortSpell(carinfo.spell);
					list.add(carinfo);
				}
				if (type.equals("price01")) {
					adapter.setChildList(0, list);
					num = 0;
				} else if (type.equals("price02")) {
					adapter.setChildList(1, list);
					num = 1;
				} else if (type.equals("price03")) {
					adapter.setChildList(2, list);
					num = 2;
				} else if (type.equals("price04")) {
					adapter.setChildList(3, list);
					num = 3;
				} else if (type.equals("price05")) {
					adapter.setChildList(4, list);
					num = 4;
				} else if (type.equals("price06")) {
					adapter.setChildList(5, list);
					num = 5;
				} else if (type.equals("price07")) {
					adapter.setChildList(6, list);
					num = 6;
				} else if (type.equals("price08")) {
					adapter.setChildList(7, list);
					num = 7;
				} else if (type.equals("price09")) {
					adapter.setChildList(8, list);
					num = 8;
				}
				// Expanding here fires onGroupExpand, which records groupPos and childSize for the
				// freshly stored list and collapses any other open group.
				expandListView.expandGroup(num);
			} else {
				// On failure the group stays collapsed with no children, so tapping it again
				// starts a new fetch.
				Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			// Adds nothing beyond the SinaVinAsyncTask pre-execute step.
			super.onPreExecute();
		}
	}
}

/*
 * Lists the cars passed in under the "searched" extra and lets the user reorder them by three
 * keys: alphabet, heat and price. Each key has three buttons (plain, asc, desc). A tap sets the
 * shared PriceComperList to the matching type, sorts the adapter's list in place and passes it
 * back to the adapter, then resets the other two keys to their plain button. Tapping a row opens
 * SearchDetailActivity with that row's item. The views must be bound in initView before initData
 * and setListener use them, which the order of calls in onCreate ensures.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.vin.R;
import com.sina.vin.adapter.InputSearchAdapter;
import com.sina.vin.entity.CarInfo;
import com.sina.vin.utils.PriceComperList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

public class SearchInputActivity extends Activity {
	private ListView mListView;
	private TextView title;
	private ImageView back;
	/**
	 * Nine buttons, three per sort key; after any tap, every key has exactly one of its three
	 * buttons visible, with an arrow marking the order last applied.
	 */
	private ImageButton mSearchPriceAlphabet, mSearchPriceAlphabetAsc,
			mSearchPriceAlphabetDesc, mSearchPriceHeat, mSearchPriceHeatAsc,
			mSearchPriceHeatDesc, mSearchPricePrice, mSearchPricePriceAsc,
			mSearchPricePriceDesc;
	private InputSearchAdapter adapter;
	/**
	 * Only read in initData; stays null when the activity starts without extras.
	 */
	private ArrayList<CarInfo> list;
	/**
	 * One comparator is reused for every sort; its type is set just before each Collections.sort
	 * call, so it keeps the last order chosen.
	 */
	private PriceComperList mPriceComperList;

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.imageview_title_nomal_left:
				SearchInputActivity.this.finish();
				break;
			// A tap on the plain or desc button sorts with the category's ascending type and
			// shows the asc button. The other two categories go back to their plain
			// buttons, so only one arrow shows at a time.
			case R.id.imageButton_search_alphabet:
				mSearchPriceAlphabet.setVisibility(View.INVISIBLE);
				mSearchPriceAlphabetDesc.setVisibility(View.INVISIBLE);
				mSearchPriceAlphabetAsc.setVisibility(View.VISIBLE);
				mPriceComperList.setType(PriceComperList.SORT_PRICE_ALPHABET_ASC);
				// Collections.sort reorders the list returned by getList in place and is stable,
				// so cars that compare equal keep their order from the previous sort.
				Collections.sort(adapter.getList(), mPriceComperList);
				adapter.set(adapter.getList());
				// Resetting the other two keys means a later tap on either of them starts again
				// from its plain button and its ascending type.
				initPricePrice();
				initPriceHeat();

				break;
			// Behaves exactly like the plain button: from desc, the next order is ascending again.
			case R.id.imageButton_search_alphabet_desc:
				mSearchPriceAlphabet.setVisibility(View.INVISIBLE);
				mSearchPriceAlphabetDesc.setVisibility(View.INVISIBLE);
				mSearchPriceAlphabetAsc.setVisibility(View.VISIBLE);
				mPriceComperList.setType(PriceComperList.SORT_PRICE_ALPHABET_ASC);
				Collections.sort(adapter.getList(), mPriceComperList);
				adapter.set(adapter.getList());
				initPricePrice();
				initPriceHeat();

				break;
			// A tap on the asc button sorts with the descending type and shows the desc
			// button. Repeated taps on one category therefore alternate
			// between its two types.
			case R.id.imageButton_search_alphabet_asc:
				mSearchPriceAlphabet.setVisibility(View.INVISIBLE);
				mSearchPriceAlphabetDesc.setVisibility(View.VISIBLE);
				mSearchPriceAlphabetAsc.setVisibility(View.INVISIBLE);
				mPriceComperList.setType(PriceComperList.SORT_PRICE_ALPHABET_DESC);
				Collections.sort(adapter.getList(), mPriceComperList);
				adapter.set(adapter.getList());
				initPricePrice();
				initPriceHeat();

				break;
			// Heat follows the alphabet pattern: plain or desc gives ascending heat, asc gives
			// descending, and price and alphabet are reset.
			case R.id.imageButton_search_heat:
				mSearchPriceHeat.setVisibility(View.INVISIBLE);
				mSearchPriceHeatDesc.setVisibility(View.INVISIBLE);
				mSearchPriceHeatAsc.setVisibility(View.VISIBLE);
				mPriceComperList.setType(PriceComperList.SORT_PRICE_HEAT_ASC);
				Collections.sort(adapter.getList(), mPriceComperList);
				adapter.set(adapter.getList());
				initPricePrice();
				initPriceAlphabet();
				break;
			case R.id.imageButton_search_heat_desc:
				mSearchPriceHeat.setVisibility(View.INVISIBLE);
				mSearchPriceHeatDesc.setVisibility(View.INVISIBLE);
				mSearchPriceHeatAsc.setVisibility(View.VISIBLE);
				mPriceComperList.setType(PriceComperList.SORT_PRICE_HEAT_ASC);
				Collections.sort(adapter.getList(), mPriceComperList);
				adapter.set(adapter.getList());
				initPricePrice();
				initPriceAlphabet();
				break;
			case R.id.imageButton_search_heat_asc:
				mSearchPriceHeat.setVisibility(View.INVISIBLE);
				mSearchPriceHeatDesc.setVisibility(View.VISIBLE);
				mSearchPriceHeatAsc.setVisibility(View.INVISIBLE);
				mPriceComperList.setType(PriceComperList.SORT_PRICE_HEAT_DESC);
				Collections.sort(adapter.getList(), mPriceComperList);
				adapter.set(adapter.getList());
				initPricePrice();
				initPriceAlphabet();
				break;
			// Price follows the same pattern, resetting heat and alphabet.
			case R.id.imageButton_search_price:
				mSearchPricePrice.setVisibility(View.INVISIBLE);
				mSearchPricePriceDesc.setVisibility(View.INVISIBLE);
				mSearchPricePriceAsc.setVisibility(View.VISIBLE);
				mPriceComperList.setType(PriceComperList.SORT_PRICE_PRICE_ASC);
				Collections.sort(adapter.getList(), mPriceComperList);
				adapter.set(adapter.getList());
				initPriceHeat();
				initPriceAlphabet();
				break;
			case R.id.imageButton_search_price_desc:
				mSearchPricePrice.setVisibility(View.INVISIBLE);
				mSearchPricePriceDesc.setVisibility(View.INVISIBLE);
				mSearchPricePriceAsc.setVisibility(View.VISIBLE);
				mPriceComperList.setType(PriceComperList.SORT_PRICE_PRICE_ASC);
				Collections.sort(adapter.getList(), mPriceComperList);
				adapter.set(adapter.getList());
				initPriceHeat();
				initPriceAlphabet();
				break;
			case R.id.imageButton_search_price_asc:
				mSearchPricePrice.setVisibility(View.INVISIBLE);
				mSearchPricePriceDesc.setVisibility(View.VISIBLE);
				mSearchPricePriceAsc.setVisibility(View.INVISIBLE);
				mPriceComperList.setType(PriceComperList.SORT_PRICE_PRICE_DESC);
				Collections.sort(adapter.getList(), mPriceComperList);
				adapter.set(adapter.getList());
				initPriceHeat();
				initPriceAlphabet();
				break;
			default:
				break;
			}

		}

		// Each of the three helpers below shows its key's plain button and hides both arrows,
		// leaving that key with no marked order.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_search_input);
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

	private void initView() {

		title = (TextView) findViewById(R.id.text_title_nomal);
		mListView = (ListView) findViewById(R.id.listview_search_input);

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
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			//传来的车的列表
			list = (ArrayList<CarInfo>) bundle.get("searched");
		}

		// The comparator and adapter are created here, not in initView; the click handler uses
		// both, so setListener must run after this.
		mPriceComperList = new PriceComperList();
		title.setText(R.string.search_searched_title);
		adapter = new InputSearchAdapter(this);
		mListView.setAdapter(adapter);
		// Loads the cars in the order received; nothing is sorted until a sort button is tapped.
		adapter.add(list);
	}

	private void setListener() {

		// All nine sort buttons and the back button share one handler, which tells them apart by
		// view id.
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
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				intent.setClass(SearchInputActivity.this,
						SearchDetailActivity.class);
				// The car is taken from the adapter at the tapped row's position, not from the
				// list field.
				intent.putExtra("EXTRA_DETAIL_CAR_INFO",
						adapter.getItem(position));

				SearchInputActivity.this.startActivity(intent);

			}
		});
	}
}

/*
 * Builds one placeholder ImageView per photo and gives them to the pager adapter, and gives the
 * photo list to the thumbnail adapter. It moves both widgets to the start position before the
 * first load. A page change calls gallery.setSelection and loadPages; a gallery selection calls
 * viewPager.setCurrentItem. The ImageView made for a position stays in pagerAdapter for the whole
 * activity, and its tag records that its photo was requested, so each photo is fetched at most
 * once.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.adapter.SearchCarPicDetailGalleryAdapter;
import com.sina.vin.adapter.SearchDetailViewPagerAdapter;
import com.sina.vin.entity.DetailPicture;
import com.sina.vin.network.AsyncImageLoader;
import com.sina.vin.view.viewpager.ViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 图片详情: the photos of one category, one big photo per page, starting at the photo that was
 * tapped, with the category title on top and the thumbnails below. Swiping the pages moves the
 * thumbnails and choosing a thumbnail moves the pages. A big photo is loaded when its page or a
 * page next to it is shown.
 */
public class SearchCarPicDetailActivity extends Activity {

	private ImageView back;
	private TextView title;
	private ViewPager viewPager;
	private Gallery gallery;
	private SearchDetailViewPagerAdapter pagerAdapter;
	private SearchCarPicDetailGalleryAdapter galleryAdapter;
	/**
	 * Shared by index with the pager pages and the thumbnails: position i in each refers to the
	 * same photo.
	 */
	private ArrayList<DetailPicture> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_search_car_pic_detail);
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
		back = (ImageView) findViewById(R.id.imageview_search_car_pic_detail_back);
		title = (TextView) findViewById(R.id.textview_search_car_pic_detail_title);
		viewPager = (ViewPager) findViewById(R.id.viewpager_search_car_pic_detail);
		gallery = (Gallery) findViewById(R.id.gallery_search_car_pic_detail);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		Bundle extras = getIntent().getExtras();
		// Integer.parseInt on the next line throws NumberFormatException when the position extra
		// is missing or is not a whole number.
		list = (ArrayList<DetailPicture>) extras.get(SinaVinApplication.EXTRA_SEARCH_CAR_PIC_CHILD_LIST);
		// The position comes as text, e.g. "7" for row 2, slot 1.
		int pos = Integer.parseInt(extras.getString(SinaVinApplication.EXTRA_SEARCH_CAR_PIC_CHILD_POS));
		title.setText(extras.getString(SinaVinApplication.EXTRA_SEARCH_CAR_PIC_GROUP_TITLE));

		// Every page starts with the full-screen placeholder; loadPage later replaces it with the
		// downloaded bitmap.
		ArrayList<View> pages = new ArrayList<View>();
		for (int i = 0; i < list.size(); i++) {
			ImageView page = new ImageView(this);
			page.setImageResource(R.drawable.default_image_full_screen);
			pages.add(page);
		}
		pagerAdapter = new SearchDetailViewPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.addAll(pages);

		galleryAdapter = new SearchCarPicDetailGalleryAdapter(this);
		gallery.setAdapter(galleryAdapter);
		galleryAdapter.add(list);

		// Both adapters already hold their data here, so both widgets can jump straight to pos.
		// loadPages then fetches the start photo and its neighbours: pos 3 loads pages 2, 3 and 4.
		viewPager.setCurrentItem(pos);
		gallery.setSelection(pos);
		loadPages(pos);
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position, int pre) {
				// Keeps the thumbnail strip on the same index as the page that is shown.
				gallery.setSelection(position);
				loadPages(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The pager ignores a selection it already shows, so the two do not drive each other
		// round.
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// true asks the pager for an animated scroll to the chosen page.
				viewPager.setCurrentItem(position, true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/** Loads the big photos of the page at position and of its neighbours. */
	private void loadPages(int position) {
		// The bounds clamp at both ends. For 5 photos, position 0 loads 0 and 1 and position 4
		// loads 3 and 4. An empty list loads nothing, because the upper bound is then -1.
		for (int i = Math.max(0, position - 1); i <= Math.min(list.size() - 1, position + 1); i++) {
			loadPage(i);
		}
	}

	private void loadPage(int position) {
		// The cast holds because initData put only ImageViews into the pager adapter.
		final ImageView page = (ImageView) pagerAdapter.getItem(position);
		final String url = list.get(position).img;
		// The tag marks a page whose photo was asked for already.
		if (page.getTag() != null || url == null || !URLUtil.isHttpUrl(url)) {
			return;
		}
		// The tag is set before the request, so a second call made while the download is running
		// also returns early.
		page.setTag(url);
		Bitmap bitmap = AsyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				// A null bitmap means the load failed and the placeholder stays. No tag check is
				// needed, since each page view belongs to one position for the activity's life.
				if (bitmap != null) {
					page.setImageBitmap(bitmap);
				}
			}
		});
		// A non-null return means the bitmap came from the cache and no callback follows, so it is
		// shown here at once.
		if (bitmap != null) {
			page.setImageBitmap(bitmap);
		}
	}
}

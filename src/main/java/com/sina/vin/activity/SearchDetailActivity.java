/*
 * Shows the detail of one car series as swipeable pages with a dot indicator, a favourite toggle
 * and a help overlay shown once. onCreate gets the preferences helper, finds the views, reads the
 * series id from the intent and puts only the first page in the adapter. onResume then starts
 * GetDetailInfoTask, whose result fills the first page, adds the second and sometimes the third,
 * and builds one dot per page. The favourite button posts carInfo through GetAddCollectionTask,
 * which flips isCollection and the button image on success. A page change updates the title and
 * the selected dot.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.vin.R;
import com.sina.vin.adapter.SearchDetailViewPagerAdapter;
import com.sina.vin.entity.CarInfo;
import com.sina.vin.entity.DetailInfo;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.network.SinaVinLib;
import com.sina.vin.utils.Log;
import com.sina.vin.utils.SharedPreferencesUtil;
import com.sina.vin.view.search.SearchDetailView1;
import com.sina.vin.view.search.SearchDetailView2;
import com.sina.vin.view.search.SearchDetailView3;
import com.sina.vin.view.viewpager.ViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.HttpException;
import org.json.JSONException;

/***
 * 类描述： 详情页面
 ***/

public class SearchDetailActivity extends Activity {

    /**
     * Page state: isCollection follows the server's favourite flag, and isDataLoaded becomes true
     * only after a detail load that returns data.
     */
    private ViewPager viewPager;
    private TextView title;
    private LinearLayout dotLayout;
    /**
     * All three are created in initView, but only view1 is in the adapter until a detail load
     * succeeds.
     */
    private View view1, view2, view3;
    private SearchDetailViewPagerAdapter adapter;
    private ImageView back, help, collect;
    private boolean isCollection;
    private boolean isDataLoaded;
    /**
     * Held so onResume starts a new request only when none is running.
     */
    private GetDetailInfoTask detailTask;
    private String subbrand_id;
    /**
     * Taken from the intent when given, then replaced by the server's subbrand_data; its
     * collection field carries the wanted state of a toggle request.
     */
    private CarInfo carInfo;
    /**
     * Preferences helper holding the help flag; it must be set before initView reads that flag.
     */
    private SharedPreferencesUtil sPU;

    /**
     * sPU must exist before initView, and initView before initData and setListener, which use the
     * views it finds. The detail request is left to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_search_detial);
        sPU = SharedPreferencesUtil.getInstance(this);
        initView();
        initData();

        setListener();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the analytics resume call in onResume.
        MobclickAgent.onPause(this);

    }

    /**
     * 如果数据没加载到，重新加载数据
     */
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);

        // A failed or empty load leaves the flag false, so each resume repeats the request until
        // data arrives, once the request before has ended.
        if (!isDataLoaded && (detailTask == null || detailTask.getStatus() == AsyncTask.Status.FINISHED)) {
            detailTask = new GetDetailInfoTask(this);
            detailTask.execute();
        }
        super.onResume();
    }

    /**
     * The three page views are built now even though two of them appear only after a load.
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.imageview_title_nomal_left);
        help = (ImageView) findViewById(R.id.help_main_details);
        collect = (ImageView) findViewById(R.id.imageview_title_nomal_right);
        title = (TextView) findViewById(R.id.text_title_nomal);
        viewPager = (ViewPager) findViewById(R.id.viewpager_search_detail);
        view1 = new SearchDetailView1(this, null);
        view2 = new SearchDetailView2(this, null);
        view3 = new SearchDetailView3(this, null);
        dotLayout = (LinearLayout) findViewById(R.id.linearlayout_search_detail_dot);
        // The help overlay appears only while the stored flag is "1"; writing "0" straight away
        // means it shows at most once across launches.
        if ("1".equals(sPU.getHelpDetial())) {
            help.setVisibility(View.VISIBLE);
            sPU.setHelpDetial("0");
        }
    }

    /**
     * The series id comes from the CarInfo extra when present, otherwise from the plain string
     * extra.
     */
    private void initData() {
        Bundle mData = getIntent().getExtras();
        if (mData != null) {
            carInfo = (CarInfo) mData.get("EXTRA_DETAIL_CAR_INFO");
            if (carInfo != null) {
                subbrand_id = carInfo.subid;
            } else {
                subbrand_id = mData
                        .getString("EXTRA_DETAIL_CAR_INFO_SUBID");
            }
        }
        // With no id a toast is shown and finishing is requested, but the rest of this method
        // still runs.
        if (subbrand_id == null) {
            Toast.makeText(SearchDetailActivity.this, "没有相关车型",
                    Toast.LENGTH_LONG).show();
            finish();
        }
        // Starts with one page, not loaded and not a favourite, so the first onResume sends the
        // request.
        isDataLoaded = false;
        title.setText(R.string.search_detail_title_1);
        adapter = new SearchDetailViewPagerAdapter(this);
        viewPager.setAdapter(adapter);
        adapter.add(view1);
        isCollection = false;
    }

    /**
     * Adds one plain dot, square at search_detail_dot_w with a left margin, overriding the
     * MATCH_PARENT sizes; called once per page after a load.
     */
    public void addDot() {
        ImageView img = new ImageView(this);
        img.setBackgroundResource(R.drawable.icon_page_view_dot);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        int w = (int) getResources().getDimension(R.dimen.search_detail_dot_w);
        int margin = (int) getResources().getDimension(
                R.dimen.search_detail_dot_margin);
        params.leftMargin = margin;
        params.width = w;
        params.height = w;

        img.setLayoutParams(params);
        dotLayout.addView(img);
    }

    /**
     * Help, back and favourite all share one click listener.
     */
    private void setListener() {
        help.setOnClickListener(onClick);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Positions 0, 1 and 2 set the three titles; another position only updates the dots.
            @Override
            public void onPageSelected(int position, int pre) {
                resetFocus(position);
                switch (position) {
                    case 0:
                        title.setText(R.string.search_detail_title_1);
                        break;
                    case 1:
                        title.setText(R.string.search_detail_title_2);
                        break;
                    case 2:
                        title.setText(R.string.search_detail_title_3);
                        break;
                }
            }
        });

        back.setOnClickListener(onClick);
        collect.setOnClickListener(onClick);
    }

    /**
     * Selects the dot at pos and clears the others; if pos is not below the child count, none are
     * selected.
     */
    public void resetFocus(int pos) {
        int size = dotLayout.getChildCount();
        for (int i = 0; i < size; i++) {
            ImageView img = (ImageView) dotLayout.getChildAt(i);
            if (pos == i) {
                img.setBackgroundResource(R.drawable.icon_page_view_dot_selected);
            } else {
                img.setBackgroundResource(R.drawable.icon_page_view_dot);
            }
        }

    }

    /**
     * Back finishes the activity; the help case hides the overlay shown by initView.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.imageview_title_nomal_left:
                    finish();

                    break;

                case R.id.imageview_title_nomal_right:
                    // Before the detail has loaded there is no series to keep.
                    if (carInfo == null) {
                        break;
                    }
                    // carInfo.collection is set to the target state (0 remove, 1 add) before the
                    // request, and isCollection is left for the result handler to flip.
                    if (isCollection) {
                        carInfo.collection = 0;
                        new GetAddCollectionTask(SearchDetailActivity.this)
                                .execute();

                    } else {
                        carInfo.collection = 1;
                        new GetAddCollectionTask(SearchDetailActivity.this)
                                .execute();

                    }

                    break;
                case R.id.help_main_details:
                    help.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Posts carInfo to addCollection in the background; a non-null Uri means success.
     */
    private class GetAddCollectionTask extends
            SinaVinAsyncTask<String, String, Uri> {

        private String exception = null;

        public GetAddCollectionTask(Activity context) {
            super(context, null, true, true, false);
        }

        @Override
        protected Uri doInBackground(String... params) {
            return SinaVinLib.getInstance(taskContext).addCollection(carInfo);
        }

        /**
         * isCollection here is the state before the click. For example, with it true a success
         * means the removal worked, so it becomes false and the uncollected image is shown; a null
         * result leaves it and reports the failure for that direction.
         */
        @Override
        protected void onPostExecute(Uri result) {
            super.onPostExecute(result);
            if (null != exception) {
                Toast.makeText(taskContext, "收藏失败", Toast.LENGTH_SHORT).show();
            } else if (result != null) {
                if (isCollection) {
                    Toast.makeText(taskContext, "成功移除收藏", Toast.LENGTH_SHORT)
                            .show();
                    isCollection = false;
                    collect.setBackgroundResource(R.drawable.button_title_uncollection);
                } else {
                    Toast.makeText(taskContext, "成功添加到收藏", Toast.LENGTH_SHORT)
                            .show();
                    isCollection = true;
                    collect.setBackgroundResource(R.drawable.button_title_collection);
                }
            } else {
                if (isCollection) {
                    Toast.makeText(taskContext, "移除收藏失败", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(taskContext, "收藏失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Fetches the series detail for subbrand_id; HTTP and IO errors give the network message, JSON
     * errors the parse message, and the result stays null in every error case.
     */
    private class GetDetailInfoTask extends
            SinaVinAsyncTask<String, String, DetailInfo> {

        private String exception = null;

        public GetDetailInfoTask(Activity context) {
            super(context, null, true, true, true);
        }

        @Override
        protected DetailInfo doInBackground(String... params) {
            DetailInfo result = null;
            try {
                Log.e("subbrand_id = " + subbrand_id);
                result = SinaVinLib.getInstance(taskContext)
                        .getDetailInfo("3",
                                "1", subbrand_id, "1", "1", "1", "1");
            } catch (HttpException e) {
                exception = getResources().getString(R.string.exception_network);
                e.printStackTrace();
            } catch (IOException e) {
                exception = getResources().getString(R.string.exception_network);
                e.printStackTrace();
            } catch (JSONException e) {
                exception = getResources().getString(R.string.exception_json);
                e.printStackTrace();
            }
            return result;
        }

        /**
         * An error opens a dialog whose button closes the activity; a null result without error
         * changes nothing, so a later onResume retries; data fills the pages and sets
         * isDataLoaded.
         */
        @Override
        protected void onPostExecute(DetailInfo result) {
            super.onPostExecute(result);
            if (null != exception) {
                new AlertDialog.Builder(taskContext)
                        .setTitle("温馨提示")
                        .setMessage(exception)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        SearchDetailActivity.this.finish();
                                    }
                                }).create().show();
            } else if (result != null) {
                isDataLoaded = true;
                Log.e("result.subbrand_data.collection="
                        + result.subbrand_data.collection);
                // From here on, favourite toggles send the server's series object rather than the
                // intent's.
                carInfo = result.subbrand_data;
                // A flag of 1 marks the series as a favourite and shows the collected image; other
                // values leave the current state.
                if (carInfo.collection == 1) {
                    isCollection = true;
                    carInfo.collection = 1;
                    collect.setBackgroundResource(R.drawable.button_title_collection);
                }
                ((SearchDetailView1) view1).setData(result);

                // The second page is always added; the third only when the review's xingming is
                // non-blank, giving two or three pages.
                adapter.add(view2);
                ((SearchDetailView2) view2).setData(result.impression,
                        carInfo.subid);
                if (result.ceping != null && result.ceping.xingming != null
                        && result.ceping.xingming.trim().length() > 0) {
                    ((SearchDetailView3) view3).setData(result);
                    adapter.add(view3);
                }

                // Builds exactly one dot per page, for example 2 pages give 2 dots, then marks the
                // first to match page 0; isDataLoaded stops a later load from adding duplicates.
                for (int i = 0; i < adapter.getCount(); i++) {
                    addDot();
                }
                resetFocus(0);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}

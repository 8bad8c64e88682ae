/*
 * Shows the detail of one car series as swipeable pages with a dot indicator and a favourite
 * toggle. onCreate finds the views, reads the series id from the intent extras and puts only the
 * first page in the adapter. onResume then starts GetDetailInfoTask, whose result fills the first
 * page, adds the second and sometimes the third, and builds one dot per page. The favourite button
 * sends carInfo to the server through GetAddCollectionTask, which flips isCollection and the
 * button image on success. The page listener keeps the title and the selected dot in step with the
 * current page.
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
import com.sina.vin.entity.VinData;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.network.SinaVinLib;
import com.sina.vin.utils.Log;
import com.sina.vin.view.search.SearchDetailView1new;
import com.sina.vin.view.search.SearchDetailView2;
import com.sina.vin.view.search.SearchDetailView3;
import com.sina.vin.view.viewpager.ViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.HttpException;
import org.json.JSONException;

/**
 * 类描述： 详情页面
 ***/

public class SearchDetaiNewlActivity extends Activity {

    /**
     * Page state: isCollection follows the server's favourite flag, and isDataLoaded becomes true
     * only after a detail load that returns data.
     */
    private ViewPager viewPager;
    private TextView title;
    private LinearLayout dotLayout;
    /**
     * Built once in initView; view1 is the only page until the load succeeds, and view2 and view3
     * are added to the adapter only after that.
     */
    private View view1, view2, view3;
    private SearchDetailViewPagerAdapter adapter;
    private ImageView back, collect;
    private boolean isCollection;
    private boolean isDataLoaded;
    /**
     * Kept so onResume can tell whether a detail request is still running before it starts another
     * one.
     */
    private GetDetailInfoTask detailTask;
    /**
     * Request parameter for the detail load, taken from the CarInfo extra or from the plain string
     * extra.
     */
    private String subbrand_id;
    /**
     * Starts as the intent's CarInfo, if there is one, and is replaced by the server's
     * subbrand_data after a load; its collection field is set to the wanted state before each
     * toggle request.
     */
    private CarInfo carInfo;
    /**
     * Optional history result passed to the first page along with the detail; it stays null when
     * the extra is absent.
     */
    private VinData vinData = null;

    /**
     * initView must run before initData, which writes to title, viewPager and view1, and
     * setListener needs back and collect found. The detail request is started by onResume, not
     * here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_search_detial);
        System.out.println("22222222222222");
        initView();
        initData();

        setListener();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the analytics call in onResume so each visible session is reported.
        MobclickAgent.onPause(this);

    }

    /**
     * 如果数据没加载到，重新加载数据
     */
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);

        // A load that failed or returned nothing leaves the flag false, so every later resume
        // starts the request again, once the request before has ended.
        if (!isDataLoaded && (detailTask == null || detailTask.getStatus() == AsyncTask.Status.FINISHED)) {
            detailTask = new GetDetailInfoTask(this);
            detailTask.execute();
        }
        super.onResume();
    }

    /**
     * All three page views are created here even though two of them are shown only after a load;
     * the dot container starts with no children.
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.imageview_title_nomal_left);
        collect = (ImageView) findViewById(R.id.imageview_title_nomal_right);
        title = (TextView) findViewById(R.id.text_title_nomal);
        viewPager = (ViewPager) findViewById(R.id.viewpager_search_detail);
        view1 = new SearchDetailView1new(this, null);
        view2 = new SearchDetailView2(this, null);
        view3 = new SearchDetailView3(this, null);
        dotLayout = (LinearLayout) findViewById(R.id.linearlayout_search_detail_dot);
    }

    /**
     * The CarInfo extra wins over the plain string extra for the series id; vinData is read in
     * either case.
     */
    private void initData() {
        Bundle mData = getIntent().getExtras();
        if (mData != null) {
            carInfo =(CarInfo) mData.get("EXTRA_DETAIL_CAR_INFO");
            vinData = (VinData) mData.get("EXTRA_HISTORY_VINRESULT");
            if(carInfo != null){
                subbrand_id = carInfo.subid;
            }else{
                subbrand_id = mData.getString("EXTRA_DETAIL_CAR_INFO_SUBID");
                System.out.println("subbrand_id        "+subbrand_id);
            }

        }
        // With no id from either extra, a toast is shown and finishing is requested; the lines
        // below still run for this call.
        if (subbrand_id == null) {
            Toast.makeText(SearchDetaiNewlActivity.this, "没有相关车型", Toast.LENGTH_LONG)
                    .show();
            finish();
        }
        // Resets page state to one page, not loaded and not a favourite, so the first onResume
        // issues the request.
        isDataLoaded = false;
        title.setText(R.string.search_detail_title_1);
        adapter = new SearchDetailViewPagerAdapter(this);
        viewPager.setAdapter(adapter);
        adapter.add(view1);
        isCollection = false;
    }

    /**
     * Appends one unselected dot whose width and height both come from search_detail_dot_w, spaced
     * by a left margin; these sizes override the MATCH_PARENT given to the constructor. It is
     * called once per adapter page after a load.
     */
    public void addDot() {
        ImageView img = new ImageView(this);
        img.setBackgroundResource(R.drawable.icon_page_view_dot);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        int w = (int) getResources()
                .getDimension(R.dimen.search_detail_dot_w);
        int margin = (int) getResources().getDimension(
                R.dimen.search_detail_dot_margin);
        params.leftMargin = margin;
        params.width = w;
        params.height = w;

        img.setLayoutParams(params);
        dotLayout.addView(img);
    }

    private void setListener() {

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Positions 0 to 2 map to the three titles; any other position leaves the title as it
            // was, though the dots are still updated.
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
     * Marks the dot at pos as selected and every other one as plain. A pos outside the dot count
     * leaves them all plain, and before any dots exist the loop does nothing.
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
     * One listener serves both title buttons; back simply finishes the activity.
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
                    // The wanted state goes into carInfo.collection (0 to remove, 1 to add) before
                    // the request, and the task sends carInfo as it stands; isCollection changes
                    // only once the server answers.
                    if (isCollection) {
                        carInfo.collection = 0;
                        new GetAddCollectionTask(SearchDetaiNewlActivity.this).execute();

                    } else {
                        carInfo.collection = 1;
                        new GetAddCollectionTask(SearchDetaiNewlActivity.this).execute();

                    }

                    break;
            }
        }
    };

    /**
     * Sends carInfo to addCollection off the main thread; a non-null Uri counts as success.
     */
    private class GetAddCollectionTask extends
            SinaVinAsyncTask<String, String, Uri> {

        private String exception = null;

        public GetAddCollectionTask(Activity context) {
            super(context, null, true, true, true);
        }

        @Override
        protected Uri doInBackground(String... params) {
            return SinaVinLib.getInstance(taskContext).addCollection(carInfo);
        }

        /**
         * isCollection still holds the state from before the toggle. When true the request was a
         * removal, so success flips it to false and shows the uncollected image, and an add does
         * the reverse. A null result keeps isCollection and shows the matching failure toast.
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
     * Loads the series detail for subbrand_id. HTTP and IO errors become the network message in
     * exception, and JSON errors the parse message, while the result stays null.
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
         * Three outcomes: an error message shows a dialog whose button finishes the activity; a
         * null result with no error does nothing, so isDataLoaded stays false and the next
         * onResume retries; a result fills the pages.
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
                                        SearchDetaiNewlActivity.this.finish();
                                    }
                                }).create().show();
            } else if (result != null) {
                isDataLoaded = true;
                Log.e("result.subbrand_data.collection="
                        + result.subbrand_data.collection);
                // The server's series replaces the intent's, so later favourite toggles send this
                // object.
                carInfo = result.subbrand_data;
                // Only a flag of 1 sets the favourite state and the collected image; any other
                // value leaves isCollection and the button as they were.
                if (carInfo.collection == 1) {
                    isCollection = true;
                    carInfo.collection = 1;
                    collect.setBackgroundResource(R.drawable.button_title_collection);
                }
                ((SearchDetailView1new) view1).setData(result, vinData);

                // view2 always becomes the second page; view3 is added as the third only when the
                // review data has a non-blank xingming, so the pager ends with two or three pages.
                adapter.add(view2);
                ((SearchDetailView2) view2).setData(
                        result.impression, carInfo.subid);
                if (result.ceping != null && result.ceping.xingming != null
                        && result.ceping.xingming.trim().length() > 0) {
                    ((SearchDetailView3) view3).setData(result);
                    adapter.add(view3);
                }

                // One dot per page, for example 3 pages give 3 dots, and then the first is marked
                // to match page 0. A second successful load cannot add more dots, because
                // isDataLoaded blocks further requests.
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

/*
 * Shows a car's pictures sorted into fixed categories in an expandable list, fetching the picture
 * list in the background and sorting it by category code. onCreate builds the views, seeds twelve
 * groups with zero counts, reads the sub id from the intent and starts the fetch; when it returns,
 * each group gets its matching pictures, a count and up to four thumbnail URLs. The listeners keep
 * one group open at a time and share groupPos, childSize and isExpanding with the scroll listener,
 * which shows a pinned header for the open group while its rows are on screen; tapping that header
 * collapses the group.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.vin.R;
import com.sina.vin.adapter.SearchCarPicListAdapter;
import com.sina.vin.entity.DetailPicture;
import com.sina.vin.entity.DetailPictureInfo;
import com.sina.vin.entity.DetailPictureParent;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.network.SinaVinLib;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.json.JSONException;

/**
 * Description:选车图片列表
 */
public class SearchCarPicListActivity extends Activity {
    private ExpandableListView expandListView;
    private SearchCarPicListAdapter adapter;
    private TextView title;
    private RelativeLayout layoutTop;
    private TextView topTitle;
    private TextView topNum;
    /**
     * Starts true and is cleared only when the tracked group itself collapses, which stops
     * onScroll from touching the header.
     */
    private boolean isExpanding = true;
    /**
     * groupPos is the most recently expanded group; childSize is its child count taken at expand
     * time.
     */
    private int groupPos, childSize;
    private String subid;
    private ImageView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_search_car_pic_list);
        initView();
        // initData needs the views found by initView, and setListener needs the adapter created in
        // initData, so this order must hold.
        initData();
        setListener();
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        title = (TextView) findViewById(R.id.text_title_nomal);
        layoutTop = (RelativeLayout) findViewById(R.id.relativelayout_search_car_pic_list_top);
        topTitle = (TextView) findViewById(R.id.textview_search_pic_list_top_title);
        topNum = (TextView) findViewById(R.id.textview_search_pic_list_top_num);
        mBack = (ImageView) findViewById(R.id.imageview_title_nomal_left);
        expandListView = (ExpandableListView) findViewById(R.id.expandablelistview_search_car_pic_list);
        expandListView.setGroupIndicator(null);
        expandListView.setHeaderDividersEnabled(false);
        expandListView.setFocusable(false);
        expandListView.setClickable(false);
    }

    private void initData() {
        title.setText(R.string.search_car_pic_list);
        adapter = new SearchCarPicListAdapter(this);
        expandListView.setAdapter(adapter);
        addData();
        // Read before the task starts; doInBackground uses it as the query key.
        subid = getIntent().getStringExtra("EXTRA_DETAIL_VIEW_1_SUBID");
        new GetDetailPictureInfoTask(this).execute();
    }

    private void addData() {
        ArrayList<DetailPictureParent> parentList = new ArrayList<DetailPictureParent>();
        // arr and type are parallel twelve-entry arrays: the i-th display name pairs with the i-th
        // category code, which is later compared with each picture's type3.
        String[] arr = new String[] { "官方图", "图解", "外观", "内饰功能", "座椅空间", "引擎底盘", "其他细节", "试车", "活动","车展图", "车模", "改装" };
        String[] type = new String[] { "7", "8", "1", "2", "3", "4","11", "5", "10", "9", "6", "12" };
        for (int i = 0; i < arr.length; i++) {
            DetailPictureParent detailPictureParent = new DetailPictureParent();
            detailPictureParent.name = arr[i];
            // Stays "0" until the fetch fills in the real count.
            detailPictureParent.num = "0";
            detailPictureParent.type = type[i];
            parentList.add(detailPictureParent);
        }
        adapter.addParentList(parentList);
    }

    private void setListener() {
        expandListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                isExpanding = true;
                // Must be set before the loop below, because each collapse there fires
                // onGroupCollapse, which compares its position against groupPos.
                groupPos = groupPosition;
                childSize = adapter.getChildrenCount(groupPos);
                int size = adapter.getGroupCount();
                for (int i = 0; i < size; i++) {
                    if (groupPosition != i) {// 关闭其他分组
                        if (expandListView.isGroupExpanded(i)) {
                            expandListView.collapseGroup(i);
                        }
                    }
                }
                // With every other group collapsed, the group's flat list position equals
                // groupPosition, so this brings its row to the top.
                expandListView.setSelectionFromTop(groupPosition, 0);
            }
        });

        expandListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                // A collapse of some other group, caused by the loop in onGroupExpand, shows the
                // header for the newly opened group; a collapse of the tracked group itself turns
                // header handling off.
                if (groupPos != groupPosition) {
                    layoutTop.setVisibility(View.VISIBLE);
                    topTitle.setText(adapter.getGroup(groupPos).name);
                    topNum.setText(adapter.getGroup(groupPos).num + "张");
                } else {
                    isExpanding = false;
                }
            }
        });

        expandListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (isExpanding) {
                    // Flat positions: the group row sits at groupPos and its children follow.
                    // Example: groupPos 2 and childSize 5 give lastPos 6, so the header shows
                    // while the first visible item is 2 through 6.
                    int lastPos = groupPos + childSize - 1;
                    if (firstVisibleItem >= groupPos && firstVisibleItem <= lastPos) {
                        layoutTop.setVisibility(View.VISIBLE);
                        topTitle.setText(adapter.getGroup(groupPos).name);
                        topNum.setText(adapter.getGroup(groupPos).num + "张");
                    } else {
                        layoutTop.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        layoutTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Collapsing groupPos also sets isExpanding to false through the collapse
                // listener, so later scrolls do not show the header again.
                layoutTop.setVisibility(View.INVISIBLE);
                expandListView.collapseGroup(groupPos);
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class GetDetailPictureInfoTask extends SinaVinAsyncTask<String, String, DetailPictureInfo> {
        private String exception;

        public GetDetailPictureInfoTask(Activity activity) {
            super(activity, null, true, true, true);
        }

        @Override
        protected DetailPictureInfo doInBackground(String... params) {
            DetailPictureInfo detailPictureInfo = null;
            try {
                // Any caught exception leaves the result null and stores a localized message for
                // onPostExecute.
                detailPictureInfo = SinaVinLib.getInstance(taskContext).getDetailPictureInfo(subid, "9999");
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
            return detailPictureInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(DetailPictureInfo result) {
            super.onPostExecute(result);
            // An error takes precedence: a toast is shown and the groups keep their "0" counts and
            // empty children.
            if (exception != null) {
                Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT).show();
                return;
            }
            if (result == null || result.data == null) {
                return;
            }
            int size = result.data.size();
            ArrayList<DetailPictureParent> parentList = new ArrayList<DetailPictureParent>();
            ArrayList<ArrayList<DetailPicture>> childList = new ArrayList<ArrayList<DetailPicture>>();
            // Walks the adapter's existing groups in order, so index j of childList matches group
            // j; every picture is checked against every group, and a picture whose type3 matches
            // no code lands in no group.
            for (int j = 0; j < adapter.getGroupCount(); j++) {
                DetailPictureParent parent = adapter.getGroup(j);
                // Reset on each result so preview URLs do not pile up if the data is delivered
                // again.
                parent.imgList = new ArrayList<String>();
                ArrayList<DetailPicture> child = new ArrayList<DetailPicture>();
                for (int i = 0; i < size; i++) {
                    if (result.data.get(i).type3.equals(parent.type)) {
                        child.add(result.data.get(i));
                        // Keeps at most four small-image URLs as the group's preview. Example: six
                        // matching pictures give six children, four preview URLs and num "6".
                        if (parent.imgList.size() < 4) {
                            parent.imgList.add(result.data.get(i).img_small);
                        }
                    }
                }
                parent.num = String.valueOf(child.size());
                childList.add(child);
                parentList.add(parent);
            }
            // The parent objects are the same ones already in the adapter, updated in place, and
            // are passed back in the same order as the child lists.
            adapter.addChildList(childList);
            adapter.setParentList(parentList);
        }
    }
}

/*
 * Shows a list of history VinData records beneath a gallery header. The whole list fills a
 * ListView, while the first record supplies the header's name, guided price and pictures. The
 * gallery and its dot indicator are added as a list header, so every ListView position is one past
 * its index in the data list. The strSubId extra decides what a row tap does: open
 * HistoryOnlySubActivity with the list from the tapped car onward, open SearchDetaiNewlActivity
 * for one car, or nothing at all. The back arrow simply finishes.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.vin.R;
import com.sina.vin.adapter.HistoryCardAdapter;
import com.sina.vin.adapter.HistoryCardType1ListAdapter;
import com.sina.vin.entity.VinData;
import com.sina.vin.utils.Log;
import com.sina.vin.view.ScrollViewGallery;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HistoryCardType1Activity extends Activity {

    private ImageView back;

    private TextView title;

    private ListView listView;

    private ScrollViewGallery gallery;

    private LinearLayout galleryPoint;

    private TextView galleryTitle;

    private TextView galleryPrice;

    private HistoryCardAdapter galleryAdapter;

    private HistoryCardType1ListAdapter adapter;

    /**
     * Records from the launching intent; the header reads index 0 and row taps index it as
     * position minus one.
     */
    private ArrayList<VinData> list = null;

    /**
     * Selects the row-tap behaviour in setListener; only "0" and "1" lead anywhere.
     */
    private String strSubId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_main_history_card_type1);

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
        back = (ImageView) findViewById(R.id.imageview_title_nomal_left);
        listView = (ListView) findViewById(R.id.listview_history_card_type1);

        // Inflated with no parent and attached through addHeaderView, so its views must be looked
        // up on this view rather than through the activity's findViewById.
        View view = LayoutInflater.from(this).inflate(
                R.layout.layout_main_history_card_gallery, null);

        gallery = (ScrollViewGallery) view
                .findViewById(R.id.history_card_gallery);
        galleryPoint = (LinearLayout) view
                .findViewById(R.id.history_card_point_linearLayout);
        galleryTitle = (TextView) view.findViewById(R.id.history_card_textView1);
        galleryPrice = (TextView) view.findViewById(R.id.history_card_textView2);

        listView.addHeaderView(view);
        // Hides the divider between the gallery header and the first data row.
        listView.setHeaderDividersEnabled(false);
    }

    private void initData() {
        title.setText(R.string.main_history_card);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            list = (ArrayList<VinData>) bundle.get("EXTRA_HISTORY_VINRESULT");
            // Read from the same bundle as the list; if there is no bundle it stays null, and taps
            // then do nothing.
            strSubId = (String) bundle.get("EXTRA_HISTORY_SINAID");

        }

        adapter = new HistoryCardType1ListAdapter(HistoryCardType1Activity.this);
        // 把结果放内listView显示
        listView.setAdapter(adapter);
        adapter.add(list);

        // 设置gallery值
        galleryTitle.setText(list.get(0).IautosName);
        // getPrice formats the value, for example "15.8000" becomes "厂商价格:15.80 万".
        galleryPrice.setText(getPrice(list.get(0).GuidedPrice));

        galleryAdapter = new HistoryCardAdapter(HistoryCardType1Activity.this);
        // 放内gallery显示
        gallery.setAdapter(galleryAdapter);
        // 设置图片地址
        galleryAdapter.add(getImageUrl(list.get(0).PicInfo));
        // Runs after the images are added, so the dot count equals the adapter count.
        addGalleryIcon(galleryAdapter.getCount());

    }

    /**
     * 价格处理
     */
    private String getPrice(String string) {
        String carPrice = null;
        if (string != null && string.trim().length() >= 1) {
            // A trailing "00" after the decimal point is cut off before display, for example
            // "12.3400" becomes "12.34" and "12.00" becomes "12".
            if (string.contains(".") && string.endsWith("00")) {
                // Only one "00" pair is removed, so "12.000" ends as "12.0" rather than "12".
                string = string.substring(0, string.length() - 2);
                if (string.endsWith(".")) {
                    string = string.substring(0, string.length() - 1);
                }
            }
            carPrice = "厂商价格:" + string + " 万";
        } else {
            // A null, empty or all-space price shows this placeholder instead of a number.
            carPrice = "暂无报价";
        }

        return carPrice;
    }

    /**
     * 处理图片
     */
    private ArrayList<String> getImageUrl(String imgLists) {

        ArrayList<String> list = new ArrayList<String>();
        imgLists = imgLists.replace("|", "@");

        if (imgLists.contains("@")) {

            String[] arr = imgLists.split("@");
            for (int i = 0; i < arr.length; i++) {
                if (arr[i].trim().length() > 0) {
                    list.add(arr[i]);
                }
            }

        } else {
            list.add(imgLists);
        }

        return list;
    }

    private void setListener() {

        back.setOnClickListener(onClick);

        // 图片选中时更新指示图标
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                    int pos, long arg3) {
                Log.e("pos=======" + pos);
                resetFoncus(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        // 为listview设置监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                    long arg3) {
                // With sub id "0", any tap opens HistoryOnlySubActivity with the list from the
                // tapped car on (the whole list for the header), as it shows the list's first car.
                // Any other sub id, or none, does nothing except for "1".
                if ("0".equals(strSubId)) {
                    Intent in = new Intent();
                    in.setClass(HistoryCardType1Activity.this,
                            HistoryOnlySubActivity.class);
                    in.putExtra("EXTRA_HISTORY_VINRESULT",
                            new ArrayList<VinData>(list.subList(pos > 0 ? pos - 1 : 0, list.size())));
                    startActivity(in);
                } else if ("1".equals(strSubId) && pos > 0) {
                    // 位置0为头部gallery，列表数据从1开始
                    Intent in = new Intent();
                    in.setClass(HistoryCardType1Activity.this,
                            SearchDetaiNewlActivity.class);
                    in.putExtra("EXTRA_DETAIL_CAR_INFO_SUBID",
                            list.get(pos - 1).SinaID);
                    in.putExtra("EXTRA_HISTORY_VINRESULT",
                            list.get(pos - 1));
                    startActivity(in);
                }
            }
        });
    }

    android.view.View.OnClickListener onClick = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Unlike HistoryCardActivity, back here just closes this screen and returns to
            // whatever launched it.
            HistoryCardType1Activity.this.finish();
        }
    };

    /**
     * 添加小图标
     */
    private void addGalleryIcon(int count) {
        // 清空容器
        galleryPoint.removeAllViews();
        // 创建布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置外边距
        params.rightMargin = 5;
        // The same params instance is shared by every dot, which resetFoncus later resizes.
        params.gravity = Gravity.CENTER_VERTICAL;

        for (int i = 0; i < count; i++) {
            ImageView icon = new ImageView(this);
            icon.setBackgroundResource(R.drawable.guide_gellay_change_0);
            icon.setLayoutParams(params);
            galleryPoint.addView(icon);

        }

        resetFoncus(0);
    }

    /**
     * 获取到焦点的图标
     */
    private void resetFoncus(int pos) {
        Log.e("resetFoncus---重新运行");
        int count = galleryAdapter.getCount();
        float size = getResources().getDimension(R.dimen.guide_focus_icon_w);
        for (int i = 0; i < count; i++) {
            ImageView img = (ImageView) galleryPoint.getChildAt(i);
            // The params object is shared among all dots, so setting the size on any one of them
            // sets it for each.
            ViewGroup.LayoutParams params = img.getLayoutParams();
            params.width = (int) size;
            params.height = (int) size;
            Log.e("index=" + pos + "     i = " + i);
            // Only the dot at the selected position gets guide_gellay_change_1; for example, with
            // pos 2 and 4 pictures, dots 0, 1 and 3 are reset to guide_gellay_change_0.
            if (pos == i) {
                img.setBackgroundResource(R.drawable.guide_gellay_change_1);
            } else {
                img.setBackgroundResource(R.drawable.guide_gellay_change_0);
            }
        }

    }

}

/*
 * Shows one history record as a card. The first VinData in the launching intent fills the name,
 * price, uploader, brand and model labels, and its semicolon-separated picture list feeds a
 * swipeable gallery. onCreate runs initView, initData and setListener in that order, because
 * filling data needs the looked-up views and the selection listener reads the adapter that
 * initData creates. A row of dot icons under the gallery has one dot per adapter item, and gallery
 * selection moves the highlighted dot. The back arrow and the back key both open TabBaseActivity
 * instead of closing this screen.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.vin.R;
import com.sina.vin.adapter.HistoryCardAdapter;
import com.sina.vin.entity.VinData;
import com.sina.vin.utils.Log;
import com.sina.vin.view.ScrollViewGallery;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HistoryCardActivity extends Activity {

    /**
     * Cached once in onCreate and read by resetFoncus on every gallery selection to size the dots.
     */
    private Resources resources;

    private ImageView back;

    private TextView title;

    private ScrollViewGallery gallery;

    private LinearLayout galleryPoint;

    private TextView galleryTitle;

    private TextView galleryPrice;

    private TextView price;

    private TextView brand;

    private TextView car;

    private TextView sinaName;

    /**
     * The gallery's adapter; its count sets how many dots addGalleryIcon creates and how many
     * resetFoncus walks.
     */
    private HistoryCardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resources = getResources();
        setContentView(R.layout.view_main_history_card);

        initView();

        initData();

        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session timing, paired with the MobclickAgent.onPause call below.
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
        gallery = (ScrollViewGallery) findViewById(R.id.history_card_gallery);
        galleryPoint = (LinearLayout) findViewById(R.id.history_card_point_linearLayout);
        galleryTitle = (TextView) findViewById(R.id.history_card_textView1);
        galleryPrice = (TextView) findViewById(R.id.history_card_textView2);
        price = (TextView) findViewById(R.id.history_card_textView4);
        brand = (TextView) findViewById(R.id.history_card_textView5);
        car = (TextView) findViewById(R.id.history_card_textView6);
        sinaName = (TextView) findViewById(R.id.history_card_textView3);

    }

    private void initData() {
        title.setText(R.string.main_history_card);

        // 初始化值
        ArrayList<VinData> list = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra is expected to be an ArrayList of VinData; only the element at index 0 is
            // shown.
            list = (ArrayList<VinData>) bundle.get("EXTRA_HISTORY_VINRESULT");
        }
        VinData data = list.get(0);
        galleryTitle.setText(data.carname);
        String tempPrice = "0.00";
        // A price given as the text "null" counts as missing and shows as 0.00, so the first label
        // reads "厂商价格:0.00万".
        if (!"null".equals(data.price)) {
            tempPrice = data.price;
        }
        galleryPrice.setText("厂商价格:" + tempPrice + "万");
        price.setText("购买价格: " + tempPrice + "万");
        sinaName.setText("此信息由" + data.sinauname + "上传");
        brand.setText("车型品牌: " + data.subname);
        car.setText("车型型号: " + data.carname);

        adapter = new HistoryCardAdapter(HistoryCardActivity.this);
        gallery.setAdapter(adapter);

        // Images are added before addGalleryIcon so that the adapter count it reads matches the
        // pictures.
        adapter.add(getImageUrl(data.pic_lists));
        addGalleryIcon(adapter.getCount());

    }

    private ArrayList<String> getImageUrl(String imgLists) {

        ArrayList<String> list = new ArrayList<String>();
        // Example: "a.jpg; ;b.jpg" gives ["a.jpg", "b.jpg"], because blank pieces are skipped.
        // Pieces are not trimmed, and a string with no ";" becomes a one-element list, even when
        // it is empty.
        if (imgLists.contains(";")) {

            String[] arr = imgLists.split(";");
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
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                    int pos, long arg3) {
                // Keeps the highlighted dot in step with the picture the gallery has settled on.
                resetFoncus(pos);
                Log.e("111111111111111111pos = " + pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
    }

    /**
     * The back arrow does the same as the back key in onKeyDown: it opens TabBaseActivity with the
     * marker extra.
     */
    android.view.View.OnClickListener onClick = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(HistoryCardActivity.this, TabBaseActivity.class);
            intent.putExtra("EXTRA_HOME_TO_TABBASE", "hometotabbase");
            startActivity(intent);
        }
    };

    /**
     * 设置返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            Intent intent = new Intent();
            intent.setClass(HistoryCardActivity.this, TabBaseActivity.class);
            intent.putExtra("EXTRA_HOME_TO_TABBASE", "hometotabbase");
            startActivity(intent);
            // Returning true consumes the back key, so the default finish never runs; every other
            // key goes to super.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void addGalleryIcon(int count) {
        // 清空容器
        galleryPoint.removeAllViews();
        // 创建布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置外边距
        params.rightMargin = 5;
        // This one params object is shared by every dot, so resetFoncus changing the width on any
        // dot changes them all.
        params.gravity = Gravity.CENTER_VERTICAL;

        for (int i = 0; i < count; i++) {
            ImageView icon = new ImageView(this);
            icon.setBackgroundResource(R.drawable.guide_gellay_change_0);
            icon.setLayoutParams(params);
            galleryPoint.addView(icon);

        }

        // The first picture starts selected, so dot 0 is highlighted before any swipe.
        resetFoncus(0);
    }

    private void resetFoncus(int pos) {
        // 从容器中取一部分子view进行处理
        int count = adapter.getCount();
        float size = resources.getDimension(R.dimen.guide_focus_icon_w);
        for (int i = 0; i < count; i++) {
            // Assumes galleryPoint holds at least count children, which addGalleryIcon guarantees
            // when the adapter count is unchanged.
            ImageView img = (ImageView) galleryPoint.getChildAt(i);
            ViewGroup.LayoutParams params = img.getLayoutParams();
            params.width = (int) size;
            params.height = (int) size;
            // Example: with 3 pictures and pos 1, dot 1 gets guide_gellay_change_1 and dots 0 and
            // 2 get guide_gellay_change_0.
            if (pos == i) {
                img.setBackgroundResource(R.drawable.guide_gellay_change_1);
            } else {
                img.setBackgroundResource(R.drawable.guide_gellay_change_0);
            }
        }

    }
}

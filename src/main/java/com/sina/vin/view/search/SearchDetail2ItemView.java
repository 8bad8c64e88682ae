/*
 * Shows a chart image for one car sub-series and lets the user switch between three periods with
 * three image buttons. The constructor inflates the layout, finds the views, runs an initial
 * selection and then registers the shared click listener. Each click calls selected, which
 * restyles the buttons and builds a request URL from pageIndex, subid and a period letter.
 * loadImage fetches the bitmap through AsyncImageLoader and uses the ImageView tag so that only
 * the most recently requested URL is displayed. The point layout is hidden once a bitmap is shown.
 */
package com.sina.vin.view.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.network.AsyncImageLoader;
import com.sina.vin.utils.Log;

public class SearchDetail2ItemView extends RelativeLayout {
    private Context context;
    private SinaVinApplication app;
    private ImageView btnw, btnm, btns, img;
    /**
     * Chooses the server script in selected: 1 is trend, 2 is details and 3 is contrast; any other
     * value leaves the script name empty.
     */
    private int pageIndex;
    private String subid;
    private static final String BASEURL = "http://data.carportal.example/car_comment/";
    private LinearLayout point;

    public SearchDetail2ItemView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        app = (SinaVinApplication) context.getApplicationContext();
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.item_search_detail_2, this);
        initView();
        initData();
        setListener();
    }

    public SearchDetail2ItemView(Context context, AttributeSet attr, String sub_id,
            int pageIndex) {
        // this(...) has already run initData, which calls selected(1) before the next two
        // assignments, so the pageIndex and subid passed here only take effect on the next
        // selected call.
        this(context, attr);
        this.pageIndex = pageIndex;
        this.subid = sub_id;
    }

    private void initView() {
        btnw = (ImageView) findViewById(R.id.imageview_item_search_detail_2_w);
        btnm = (ImageView) findViewById(R.id.imageview_item_search_detail_2_m);
        btns = (ImageView) findViewById(R.id.imageview_item_search_detail_2_s);
        img = (ImageView) findViewById(R.id.imageview_item_search_detail_2);
        point =(LinearLayout)findViewById(R.id.imgview_serach_deatil_vp_point);
        
    }

    private void initData() {
        selected(1);
        pageIndex=1;
        point.setVisibility(View.VISIBLE);
    }

    private void setListener() {
        btnw.setOnClickListener(onClick);
        btnm.setOnClickListener(onClick);
        btns.setOnClickListener(onClick);
    }

    OnClickListener onClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageview_item_search_detail_2_w:
                    selected(1);
                    break;
                case R.id.imageview_item_search_detail_2_m:
                    selected(2);
                    break;
                case R.id.imageview_item_search_detail_2_s:
                    selected(3);
                    break;
            }
        }
    };

    /**
     * Maps index 1, 2 and 3 to type w, m and q and gives the chosen button its highlighted
     * drawable. Any other index keeps Type empty and leaves the backgrounds unchanged, but a
     * request is still made. For example, pageIndex 2 with index 3 requests BASEURL +
     * "koubeiDetails.php?subid=" + subid + "&type=q".
     */
    public void selected(int index) {
        String Type = "";
        switch (index) {
            case 1: {
                btnw.setBackgroundResource(R.drawable.search_detail_week_btn_2);
                btnm.setBackgroundResource(R.drawable.button_search_detail_month);
                btns.setBackgroundResource(R.drawable.button_search_detail_season);
                Type = "w";
            }
                break;
            case 2: {
                btnw.setBackgroundResource(R.drawable.button_search_detail_week);
                btnm.setBackgroundResource(R.drawable.search_detail_month_btn_2);
                btns.setBackgroundResource(R.drawable.button_search_detail_season);
                Type = "m";
            }
                break;
            case 3: {
                btnw.setBackgroundResource(R.drawable.button_search_detail_week);
                btnm.setBackgroundResource(R.drawable.button_search_detail_month);
                btns.setBackgroundResource(R.drawable.search_detail_year_btn_2);
                Type = "q";
            }
                break;
        }
        String reqUrl = "";
        if (pageIndex == 1) {
            reqUrl = "koubeiTrend.php";
        }
        if (pageIndex == 2) {
            reqUrl = "koubeiDetails.php";
        }
        if (pageIndex == 3) {
            reqUrl = "koubeiContrast.php";
        }
        loadImage(img, BASEURL + reqUrl + "?subid=" + subid
                + "&type=" + Type);
    }

    public void loadImage(final ImageView imageView, String imageUrl) {
        if (imageUrl == null || !URLUtil.isHttpUrl(imageUrl)){
            return;
        }
        // The tag marks the latest requested URL so stale callbacks are ignored
        imageView.setTag(imageUrl);
        // A non-null return value is displayed at once below; the callback covers results that
        // arrive later.
        Bitmap bitmap = AsyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
            public void imageLoaded(Bitmap bitmap, String imageUrl) {
                String url = (String) imageView.getTag();
                Log.e("bitmap0 =  " + bitmap);
                // A later selected call may have replaced the tag before this result arrived, so a
                // bitmap for an older URL is ignored.
                if (url.equals(imageUrl)) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                        // point was made visible in initData and stays visible until a bitmap is
                        // actually shown.
                        point.setVisibility(View.INVISIBLE);
                    }
                    Log.e("bitmap1 =  " + bitmap);
                }
            }
        });
        Log.e("bitmap2 =  " + bitmap);
        if (bitmap != null) {
            Log.e("bitmap3 =  " + bitmap);
            imageView.setImageBitmap(bitmap);
            point.setVisibility(View.INVISIBLE);
        }
    }

}

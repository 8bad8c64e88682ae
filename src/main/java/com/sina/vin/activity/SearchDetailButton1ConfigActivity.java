/*
 * Shows one car's configuration as a long table of text rows. The activity reads a car id from its
 * launch extras, fetches a CarConfigInfo for it in GetDetailConfigTask, and writes each field of
 * the result into its own TextView. onCreate sets the order of work: it inflates the layout,
 * initView binds the back image and every TextView, initData reads the id and starts the task, and
 * setListener makes the back image call finish(). The task does not throw on the failures it
 * catches; it records an error message instead. onPostExecute then either shows that message as a
 * toast or passes the result to setData, which runs every value through Replace before it is
 * displayed.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.vin.R;
import com.sina.vin.entity.CarConfigInfo;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.network.SinaVinLib;
import com.sina.vin.utils.Log;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.HttpException;
import org.json.JSONException;

/**
 * Holds 239 TextView references in thirteen groups named titleNN_textviewMM. NN and MM match the
 * layout id config_titleNN_textviewMM bound in initView and the row that setData writes for one
 * CarConfigInfo field. Adding a row therefore means adding a declaration, a lookup in initView and
 * a setText call in setData together. If the three disagree, the wrong value appears in a row
 * without any error.
 */
public class SearchDetailButton1ConfigActivity extends Activity {
    /**
     * Back arrow in the title bar. It is the only view that gets a click listener, and it gets it
     * in setListener, which relies on initView having assigned it first.
     */
    private ImageView       mBack;
    /**
     * Title bar text, set once in initView from the main_history_config string resource and not
     * changed afterwards.
     */
    private TextView        title;

    /**
     * First group, twelve rows. setData fills them from market_date through shoubao, so
     * title01_textview01 receives market_date and title01_textview12 receives shoubao.
     */
    private TextView        title01_textview01;
    private TextView        title01_textview02;
    private TextView        title01_textview03;
    private TextView        title01_textview04;
    private TextView        title01_textview05;
    private TextView        title01_textview06;
    private TextView        title01_textview07;
    private TextView        title01_textview08;
    private TextView        title01_textview09;
    private TextView        title01_textview10;
    private TextView        title01_textview11;
    private TextView        title01_textview12;

    /**
     * Second group, twenty rows, filled from chang through max_climbing. In setData it sits under
     * the same section comment as the first group instead of having its own.
     */
    private TextView        title02_textview01;
    private TextView        title02_textview02;
    private TextView        title02_textview03;
    private TextView        title02_textview04;
    private TextView        title02_textview05;
    private TextView        title02_textview06;
    private TextView        title02_textview07;
    private TextView        title02_textview08;
    private TextView        title02_textview09;
    private TextView        title02_textview10;
    private TextView        title02_textview11;
    private TextView        title02_textview12;
    private TextView        title02_textview13;
    private TextView        title02_textview14;
    private TextView        title02_textview15;
    private TextView        title02_textview16;
    private TextView        title02_textview17;
    private TextView        title02_textview18;
    private TextView        title02_textview19;
    private TextView        title02_textview20;

    /**
     * Third group, twenty-one rows, filled from outgas through diandong in ascending row order.
     */
    private TextView        title03_textview01;
    private TextView        title03_textview02;
    private TextView        title03_textview03;
    private TextView        title03_textview04;
    private TextView        title03_textview05;
    private TextView        title03_textview06;
    private TextView        title03_textview07;
    private TextView        title03_textview08;
    private TextView        title03_textview09;
    private TextView        title03_textview10;
    private TextView        title03_textview11;
    private TextView        title03_textview12;
    private TextView        title03_textview13;
    private TextView        title03_textview14;
    private TextView        title03_textview15;
    private TextView        title03_textview16;
    private TextView        title03_textview17;
    private TextView        title03_textview18;
    private TextView        title03_textview19;
    private TextView        title03_textview20;
    private TextView        title03_textview21;

    /**
     * Fourth group, sixteen rows, filled from derailleur_type through dipanbaohu.
     */
    private TextView        title04_textview01;
    private TextView        title04_textview02;
    private TextView        title04_textview03;
    private TextView        title04_textview04;
    private TextView        title04_textview05;
    private TextView        title04_textview06;
    private TextView        title04_textview07;
    private TextView        title04_textview08;
    private TextView        title04_textview09;
    private TextView        title04_textview10;
    private TextView        title04_textview11;
    private TextView        title04_textview12;
    private TextView        title04_textview13;
    private TextView        title04_textview14;
    private TextView        title04_textview15;
    private TextView        title04_textview16;
    
    /**
     * Fifth group, twelve rows, filled from abs through zhudong_ceqing.
     */
    private TextView        title05_textview01;
    private TextView        title05_textview02;
    private TextView        title05_textview03;
    private TextView        title05_textview04;
    private TextView        title05_textview05;
    private TextView        title05_textview06;
    private TextView        title05_textview07;
    private TextView        title05_textview08;
    private TextView        title05_textview09;
    private TextView        title05_textview10;
    private TextView        title05_textview11;
    private TextView        title05_textview12;
    
    /**
     * Sixth group and the largest, thirty-nine rows, filled from qi_jinshu through raoliuban. Rows
     * 27 to 31 take the five houshijing_ fields listed there, not the two used by group seven.
     */
    private TextView        title06_textview01;
    private TextView        title06_textview02;
    private TextView        title06_textview03;
    private TextView        title06_textview04;
    private TextView        title06_textview05;
    private TextView        title06_textview06;
    private TextView        title06_textview07;
    private TextView        title06_textview08;
    private TextView        title06_textview09;
    private TextView        title06_textview10;
    private TextView        title06_textview11;
    private TextView        title06_textview12;
    private TextView        title06_textview13;
    private TextView        title06_textview14;
    private TextView        title06_textview15;
    private TextView        title06_textview16;
    private TextView        title06_textview17;
    private TextView        title06_textview18;
    private TextView        title06_textview19;
    private TextView        title06_textview20;
    private TextView        title06_textview21;
    private TextView        title06_textview22;
    private TextView        title06_textview23;
    private TextView        title06_textview24;
    private TextView        title06_textview25;
    private TextView        title06_textview26;
    private TextView        title06_textview27;
    private TextView        title06_textview28;
    private TextView        title06_textview29;
    private TextView        title06_textview30;
    private TextView        title06_textview31;
    private TextView        title06_textview32;
    private TextView        title06_textview33;
    private TextView        title06_textview34;
    private TextView        title06_textview35;
    private TextView        title06_textview36;
    private TextView        title06_textview37;
    private TextView        title06_textview38;
    private TextView        title06_textview39;
    
    /**
     * Seventh group, thirty-one rows, filled from ziqidong through jiaozhicheng_hou.
     */
    private TextView        title07_textview01;
    private TextView        title07_textview02;
    private TextView        title07_textview03;
    private TextView        title07_textview04;
    private TextView        title07_textview05;
    private TextView        title07_textview06;
    private TextView        title07_textview07;
    private TextView        title07_textview08;
    private TextView        title07_textview09;
    private TextView        title07_textview10;
    private TextView        title07_textview11;
    private TextView        title07_textview12;
    private TextView        title07_textview13;
    private TextView        title07_textview14;
    private TextView        title07_textview15;
    private TextView        title07_textview16;
    private TextView        title07_textview17;
    private TextView        title07_textview18;
    private TextView        title07_textview19;
    private TextView        title07_textview20;
    private TextView        title07_textview21;
    private TextView        title07_textview22;
    private TextView        title07_textview23;
    private TextView        title07_textview24;
    private TextView        title07_textview25;
    private TextView        title07_textview26;
    private TextView        title07_textview27;
    private TextView        title07_textview28;
    private TextView        title07_textview29;
    private TextView        title07_textview30;
    private TextView        title07_textview31;
    
    /**
     * Eighth group, also thirty-one rows, filled from zuoyi_zhiwu through disanpaizuoyi.
     */
    private TextView        title08_textview01;
    private TextView        title08_textview02;
    private TextView        title08_textview03;
    private TextView        title08_textview04;
    private TextView        title08_textview05;
    private TextView        title08_textview06;
    private TextView        title08_textview07;
    private TextView        title08_textview08;
    private TextView        title08_textview09;
    private TextView        title08_textview10;
    private TextView        title08_textview11;
    private TextView        title08_textview12;
    private TextView        title08_textview13;
    private TextView        title08_textview14;
    private TextView        title08_textview15;
    private TextView        title08_textview16;
    private TextView        title08_textview17;
    private TextView        title08_textview18;
    private TextView        title08_textview19;
    private TextView        title08_textview20;
    private TextView        title08_textview21;
    private TextView        title08_textview22;
    private TextView        title08_textview23;
    private TextView        title08_textview24;
    private TextView        title08_textview25;
    private TextView        title08_textview26;
    private TextView        title08_textview27;
    private TextView        title08_textview28;
    private TextView        title08_textview29;
    private TextView        title08_textview30;
    private TextView        title08_textview31;
    
    /**
     * Ninth group and the smallest apart from the last, eight rows, filled from kongtiao_shoudong
     * through bingxiang.
     */
    private TextView        title09_textview01;
    private TextView        title09_textview02;
    private TextView        title09_textview03;
    private TextView        title09_textview04;
    private TextView        title09_textview05;
    private TextView        title09_textview06;
    private TextView        title09_textview07;
    private TextView        title09_textview08;
    
    /**
     * Tenth group, twenty-one rows, filled from qinang_jiashi through disan_zhidongdeng.
     */
    private TextView        title10_textview01;
    private TextView        title10_textview02;
    private TextView        title10_textview03;
    private TextView        title10_textview04;
    private TextView        title10_textview05;
    private TextView        title10_textview06;
    private TextView        title10_textview07;
    private TextView        title10_textview08;
    private TextView        title10_textview09;
    private TextView        title10_textview10;
    private TextView        title10_textview11;
    private TextView        title10_textview12;
    private TextView        title10_textview13;
    private TextView        title10_textview14;
    private TextView        title10_textview15;
    private TextView        title10_textview16;
    private TextView        title10_textview17;
    private TextView        title10_textview18;
    private TextView        title10_textview19;
    private TextView        title10_textview20;
    private TextView        title10_textview21;
    
    /**
     * Eleventh group, sixteen rows, filled from gps through laba.
     */
    private TextView        title11_textview01;
    private TextView        title11_textview02;
    private TextView        title11_textview03;
    private TextView        title11_textview04;
    private TextView        title11_textview05;
    private TextView        title11_textview06;
    private TextView        title11_textview07;
    private TextView        title11_textview08;
    private TextView        title11_textview09;
    private TextView        title11_textview10;
    private TextView        title11_textview11;
    private TextView        title11_textview12;
    private TextView        title11_textview13;
    private TextView        title11_textview14;
    private TextView        title11_textview15;
    private TextView        title11_textview16;
    
    /**
     * Twelfth group, ten rows, filled from zidong_pache through on_start.
     */
    private TextView        title12_textview01;
    private TextView        title12_textview02;
    private TextView        title12_textview03;
    private TextView        title12_textview04;
    private TextView        title12_textview05;
    private TextView        title12_textview06;
    private TextView        title12_textview07;
    private TextView        title12_textview08;
    private TextView        title12_textview09;
    private TextView        title12_textview10;
    
    /**
     * Last group, two rows, filled with s_jiasu and s_zhidong.
     */
    private TextView        title13_textview01;
    private TextView        title13_textview02;
    
    

    /**
     * Car id taken from the launch extras in initData and read by doInBackground when the request
     * is built. It stays null when the activity starts without extras or without that key, and the
     * request is still sent with the null value.
     */
    private String          carid;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters. setContentView must come first because findViewById
        // only searches the inflated layout. initView must precede setListener because mBack is
        // null until it is bound. The views must be bound before the task's onPostExecute calls
        // setData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_detail_car_config);

        initView();
        // initData starts the network request straight away, so every onCreate issues a fresh
        // fetch. savedInstanceState is only passed to super, and nothing is restored from it.
        initData();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the MobclickAgent call in onPause; both pass this activity, and each runs
        // after the matching super call.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Counterpart of the onResume call above. super.onPause runs first, the same order used
        // there.
        MobclickAgent.onPause(this);
    }

    /**
     * Shared click handler, created as a field together with the activity. setListener attaches it
     * to mBack only. It dispatches on the view id, so any other view given this listener falls
     * through to default and does nothing.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
            // The back image ends this activity with finish(). This screen has no input to keep,
            // only rows filled from fetched data.
            case R.id.imageview_title_nomal_left:
                finish();
                break;

            default:
                break;
            }
        }

    };

    private void initData() {
        // getExtras() returns null when the intent carries no extras, hence the check. getString
        // also returns null when the key is absent, so carid ends up null in both cases.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            carid = bundle.getString("EXTRA_DETAIL_INFO_CONFIG_CARID");
        }
        
        // The task starts unconditionally, even with a null carid. It is given this activity, and
        // because GetDetailConfigTask is a non-static inner class, its result comes back through
        // onPostExecute to this same instance's setData.
        new GetDetailConfigTask(SearchDetailButton1ConfigActivity.this).execute();
    }

    private void initView() {
        // findViewById searches the layout set in onCreate and returns null for an id it cannot
        // find. A wrong id here does not fail at once; it surfaces later as a NullPointerException
        // when setData or setListener uses the field.
        title = (TextView) this.findViewById(R.id.text_title_nomal);
        title.setText(R.string.main_history_config);
        // Only looked up here; it gets its click listener in setListener, which onCreate calls
        // after initData.
        mBack = (ImageView) this.findViewById(R.id.imageview_title_nomal_left);
        
        // From here on each field is bound to the layout id with the same
        // config_titleNN_textviewMM suffix. The cast throws ClassCastException if the layout puts
        // a view under that id that is not a TextView.
        title01_textview01 = (TextView) this.findViewById(R.id.config_title01_textview01);
        title01_textview02 = (TextView) this.findViewById(R.id.config_title01_textview02);
        title01_textview03 = (TextView) this.findViewById(R.id.config_title01_textview03);
        title01_textview04 = (TextView) this.findViewById(R.id.config_title01_textview04);
        title01_textview05 = (TextView) this.findViewById(R.id.config_title01_textview05);
        title01_textview06 = (TextView) this.findViewById(R.id.config_title01_textview06);
        title01_textview07 = (TextView) this.findViewById(R.id.config_title01_textview07);
        title01_textview08 = (TextView) this.findViewById(R.id.config_title01_textview08);
        title01_textview09 = (TextView) this.findViewById(R.id.config_title01_textview09);
        title01_textview10 = (TextView) this.findViewById(R.id.config_title01_textview10);
        title01_textview11 = (TextView) this.findViewById(R.id.config_title01_textview11);
        title01_textview12 = (TextView) this.findViewById(R.id.config_title01_textview12);
        // The second group follows the first without a blank line. Like every group, its twenty
        // lookups must match the twenty title02 setText calls in setData one for one.
        title02_textview01 = (TextView) this.findViewById(R.id.config_title02_textview01);
        title02_textview02 = (TextView) this.findViewById(R.id.config_title02_textview02);
        title02_textview03 = (TextView) this.findViewById(R.id.config_title02_textview03);
        title02_textview04 = (TextView) this.findViewById(R.id.config_title02_textview04);
        title02_textview05 = (TextView) this.findViewById(R.id.config_title02_textview05);
        title02_textview06 = (TextView) this.findViewById(R.id.config_title02_textview06);
        title02_textview07 = (TextView) this.findViewById(R.id.config_title02_textview07);
        title02_textview08 = (TextView) this.findViewById(R.id.config_title02_textview08);
        title02_textview09 = (TextView) this.findViewById(R.id.config_title02_textview09);
        title02_textview10 = (TextView) this.findViewById(R.id.config_title02_textview10);
        title02_textview11 = (TextView) this.findViewById(R.id.config_title02_textview11);
        title02_textview12 = (TextView) this.findViewById(R.id.config_title02_textview12);
        title02_textview13 = (TextView) this.findViewById(R.id.config_title02_textview13);
        title02_textview14 = (TextView) this.findViewById(R.id.config_title02_textview14);
        title02_textview15 = (TextView) this.findViewById(R.id.config_title02_textview15);
        title02_textview16 = (TextView) this.findViewById(R.id.config_title02_textview16);
        title02_textview17 = (TextView) this.findViewById(R.id.config_title02_textview17);
        title02_textview18 = (TextView) this.findViewById(R.id.config_title02_textview18);
        title02_textview19 = (TextView) this.findViewById(R.id.config_title02_textview19);
        title02_textview20 = (TextView) this.findViewById(R.id.config_title02_textview20);
        
        // Twenty-one lookups, one per declared title03 field and per title03 row written in
        // setData.
        title03_textview01 = (TextView) this.findViewById(R.id.config_title03_textview01);
        title03_textview02 = (TextView) this.findViewById(R.id.config_title03_textview02);
        title03_textview03 = (TextView) this.findViewById(R.id.config_title03_textview03);
        title03_textview04 = (TextView) this.findViewById(R.id.config_title03_textview04);
        title03_textview05 = (TextView) this.findViewById(R.id.config_title03_textview05);
        title03_textview06 = (TextView) this.findViewById(R.id.config_title03_textview06);
        title03_textview07 = (TextView) this.findViewById(R.id.config_title03_textview07);
        title03_textview08 = (TextView) this.findViewById(R.id.config_title03_textview08);
        title03_textview09 = (TextView) this.findViewById(R.id.config_title03_textview09);
        title03_textview10 = (TextView) this.findViewById(R.id.config_title03_textview10);
        title03_textview11 = (TextView) this.findViewById(R.id.config_title03_textview11);
        title03_textview12 = (TextView) this.findViewById(R.id.config_title03_textview12);
        title03_textview13 = (TextView) this.findViewById(R.id.config_title03_textview13);
        title03_textview14 = (TextView) this.findViewById(R.id.config_title03_textview14);
        title03_textview15 = (TextView) this.findViewById(R.id.config_title03_textview15);
        title03_textview16 = (TextView) this.findViewById(R.id.config_title03_textview16);
        title03_textview17 = (TextView) this.findViewById(R.id.config_title03_textview17);
        title03_textview18 = (TextView) this.findViewById(R.id.config_title03_textview18);
        title03_textview19 = (TextView) this.findViewById(R.id.config_title03_textview19);
        title03_textview20 = (TextView) this.findViewById(R.id.config_title03_textview20);
        title03_textview21 = (TextView) this.findViewById(R.id.config_title03_textview21);
        
        title04_textview01 = (TextView) this.findViewById(R.id.config_title04_textview01);
        title04_textview02 = (TextView) this.findViewById(R.id.config_title04_textview02);
        title04_textview03 = (TextView) this.findViewById(R.id.config_title04_textview03);
        title04_textview04 = (TextView) this.findViewById(R.id.config_title04_textview04);
        title04_textview05 = (TextView) this.findViewById(R.id.config_title04_textview05);
        title04_textview06 = (TextView) this.findViewById(R.id.config_title04_textview06);
        title04_textview07 = (TextView) this.findViewById(R.id.config_title04_textview07);
        title04_textview08 = (TextView) this.findViewById(R.id.config_title04_textview08);
        title04_textview09 = (TextView) this.findViewById(R.id.config_title04_textview09);
        title04_textview10 = (TextView) this.findViewById(R.id.config_title04_textview10);
        title04_textview11 = (TextView) this.findViewById(R.id.config_title04_textview11);
        title04_textview12 = (TextView) this.findViewById(R.id.config_title04_textview12);
        title04_textview13 = (TextView) this.findViewById(R.id.config_title04_textview13);
        title04_textview14 = (TextView) this.findViewById(R.id.config_title04_textview14);
        title04_textview15 = (TextView) this.findViewById(R.id.config_title04_textview15);
        title04_textview16 = (TextView) this.findViewById(R.id.config_title04_textview16);
        
        title05_textview01 = (TextView) this.findViewById(R.id.config_title05_textview01);
        title05_textview02 = (TextView) this.findViewById(R.id.config_title05_textview02);
        title05_textview03 = (TextView) this.findViewById(R.id.config_title05_textview03);
        title05_textview04 = (TextView) this.findViewById(R.id.config_title05_textview04);
        title05_textview05 = (TextView) this.findViewById(R.id.config_title05_textview05);
        title05_textview06 = (TextView) this.findViewById(R.id.config_title05_textview06);
        title05_textview07 = (TextView) this.findViewById(R.id.config_title05_textview07);
        title05_textview08 = (TextView) this.findViewById(R.id.config_title05_textview08);
        title05_textview09 = (TextView) this.findViewById(R.id.config_title05_textview09);
        title05_textview10 = (TextView) this.findViewById(R.id.config_title05_textview10);
        title05_textview11 = (TextView) this.findViewById(R.id.config_title05_textview11);
        title05_textview12 = (TextView) this.findViewById(R.id.config_title05_textview12);
        
        // The largest block, thirty-nine lookups. As with the others, an id missing from the
        // layout only shows up as a crash once data arrives and setData writes to the null field.
        title06_textview01 = (TextView) this.findViewById(R.id.config_title06_textview01);
        title06_textview02 = (TextView) this.findViewById(R.id.config_title06_textview02);
        title06_textview03 = (TextView) this.findViewById(R.id.config_title06_textview03);
        title06_textview04 = (TextView) this.findViewById(R.id.config_title06_textview04);
        title06_textview05 = (TextView) this.findViewById(R.id.config_title06_textview05);
        title06_textview06 = (TextView) this.findViewById(R.id.config_title06_textview06);
        title06_textview07 = (TextView) this.findViewById(R.id.config_title06_textview07);
        title06_textview08 = (TextView) this.findViewById(R.id.config_title06_textview08);
        title06_textview09 = (TextView) this.findViewById(R.id.config_title06_textview09);
        title06_textview10 = (TextView) this.findViewById(R.id.config_title06_textview10);
        title06_textview11 = (TextView) this.findViewById(R.id.config_title06_textview11);
        title06_textview12 = (TextView) this.findViewById(R.id.config_title06_textview12);
        title06_textview13 = (TextView) this.findViewById(R.id.config_title06_textview13);
        title06_textview14 = (TextView) this.findViewById(R.id.config_title06_textview14);
        title06_textview15 = (TextView) this.findViewById(R.id.config_title06_textview15);
        title06_textview16 = (TextView) this.findViewById(R.id.config_title06_textview16);
        title06_textview17 = (TextView) this.findViewById(R.id.config_title06_textview17);
        title06_textview18 = (TextView) this.findViewById(R.id.config_title06_textview18);
        title06_textview19 = (TextView) this.findViewById(R.id.config_title06_textview19);
        title06_textview20 = (TextView) this.findViewById(R.id.config_title06_textview20);
        title06_textview21 = (TextView) this.findViewById(R.id.config_title06_textview21);
        title06_textview22 = (TextView) this.findViewById(R.id.config_title06_textview22);
        title06_textview23 = (TextView) this.findViewById(R.id.config_title06_textview23);
        title06_textview24 = (TextView) this.findViewById(R.id.config_title06_textview24);
        title06_textview25 = (TextView) this.findViewById(R.id.config_title06_textview25);
        title06_textview26 = (TextView) this.findViewById(R.id.config_title06_textview26);
        title06_textview27 = (TextView) this.findViewById(R.id.config_title06_textview27);
        title06_textview28 = (TextView) this.findViewById(R.id.config_title06_textview28);
        title06_textview29 = (TextView) this.findViewById(R.id.config_title06_textview29);
        title06_textview30 = (TextView) this.findViewById(R.id.config_title06_textview30);
        title06_textview31 = (TextView) this.findViewById(R.id.config_title06_textview31);
        title06_textview32 = (TextView) this.findViewById(R.id.config_title06_textview32);
        title06_textview33 = (TextView) this.findViewById(R.id.config_title06_textview33);
        title06_textview34 = (TextView) this.findViewById(R.id.config_title06_textview34);
        title06_textview35 = (TextView) this.findViewById(R.id.config_title06_textview35);
        title06_textview36 = (TextView) this.findViewById(R.id.config_title06_textview36);
        title06_textview37 = (TextView) this.findViewById(R.id.config_title06_textview37);
        title06_textview38 = (TextView) this.findViewById(R.id.config_title06_textview38);
        title06_textview39 = (TextView) this.findViewById(R.id.config_title06_textview39);
        
        // Groups seven and eight both have thirty-one lookups. Because the names differ only in
        // the group digits, a copied line with an unchanged prefix binds two fields to the same
        // view and leaves another row empty.
        title07_textview01 = (TextView) this.findViewById(R.id.config_title07_textview01);
        title07_textview02 = (TextView) this.findViewById(R.id.config_title07_textview02);
        title07_textview03 = (TextView) this.findViewById(R.id.config_title07_textview03);
        title07_textview04 = (TextView) this.findViewById(R.id.config_title07_textview04);
        title07_textview05 = (TextView) this.findViewById(R.id.config_title07_textview05);
        title07_textview06 = (TextView) this.findViewById(R.id.config_title07_textview06);
        title07_textview07 = (TextView) this.findViewById(R.id.config_title07_textview07);
        title07_textview08 = (TextView) this.findViewById(R.id.config_title07_textview08);
        title07_textview09 = (TextView) this.findViewById(R.id.config_title07_textview09);
        title07_textview10 = (TextView) this.findViewById(R.id.config_title07_textview10);
        title07_textview11 = (TextView) this.findViewById(R.id.config_title07_textview11);
        title07_textview12 = (TextView) this.findViewById(R.id.config_title07_textview12);
        title07_textview13 = (TextView) this.findViewById(R.id.config_title07_textview13);
        title07_textview14 = (TextView) this.findViewById(R.id.config_title07_textview14);
        title07_textview15 = (TextView) this.findViewById(R.id.config_title07_textview15);
        title07_textview16 = (TextView) this.findViewById(R.id.config_title07_textview16);
        title07_textview17 = (TextView) this.findViewById(R.id.config_title07_textview17);
        title07_textview18 = (TextView) this.findViewById(R.id.config_title07_textview18);
        title07_textview19 = (TextView) this.findViewById(R.id.config_title07_textview19);
        title07_textview20 = (TextView) this.findViewById(R.id.config_title07_textview20);
        title07_textview21 = (TextView) this.findViewById(R.id.config_title07_textview21);
        title07_textview22 = (TextView) this.findViewById(R.id.config_title07_textview22);
        title07_textview23 = (TextView) this.findViewById(R.id.config_title07_textview23);
        title07_textview24 = (TextView) this.findViewById(R.id.config_title07_textview24);
        title07_textview25 = (TextView) this.findViewById(R.id.config_title07_textview25);
        title07_textview26 = (TextView) this.findViewById(R.id.config_title07_textview26);
        title07_textview27 = (TextView) this.findViewById(R.id.config_title07_textview27);
        title07_textview28 = (TextView) this.findViewById(R.id.config_title07_textview28);
        title07_textview29 = (TextView) this.findViewById(R.id.config_title07_textview29);
        title07_textview30 = (TextView) this.findViewById(R.id.config_title07_textview30);
        title07_textview31 = (TextView) this.findViewById(R.id.config_title07_textview31);
        
        title08_textview01 = (TextView) this.findViewById(R.id.config_title08_textview01);
        title08_textview02 = (TextView) this.findViewById(R.id.config_title08_textview02);
        title08_textview03 = (TextView) this.findViewById(R.id.config_title08_textview03);
        title08_textview04 = (TextView) this.findViewById(R.id.config_title08_textview04);
        title08_textview05 = (TextView) this.findViewById(R.id.config_title08_textview05);
        title08_textview06 = (TextView) this.findViewById(R.id.config_title08_textview06);
        title08_textview07 = (TextView) this.findViewById(R.id.config_title08_textview07);
        title08_textview08 = (TextView) this.findViewById(R.id.config_title08_textview08);
        title08_textview09 = (TextView) this.findViewById(R.id.config_title08_textview09);
        title08_textview10 = (TextView) this.findViewById(R.id.config_title08_textview10);
        title08_textview11 = (TextView) this.findViewById(R.id.config_title08_textview11);
        title08_textview12 = (TextView) this.findViewById(R.id.config_title08_textview12);
        title08_textview13 = (TextView) this.findViewById(R.id.config_title08_textview13);
        title08_textview14 = (TextView) this.findViewById(R.id.config_title08_textview14);
        title08_textview15 = (TextView) this.findViewById(R.id.config_title08_textview15);
        title08_textview16 = (TextView) this.findViewById(R.id.config_title08_textview16);
        title08_textview17 = (TextView) this.findViewById(R.id.config_title08_textview17);
        title08_textview18 = (TextView) this.findViewById(R.id.config_title08_textview18);
        title08_textview19 = (TextView) this.findViewById(R.id.config_title08_textview19);
        title08_textview20 = (TextView) this.findViewById(R.id.config_title08_textview20);
        title08_textview21 = (TextView) this.findViewById(R.id.config_title08_textview21);
        title08_textview22 = (TextView) this.findViewById(R.id.config_title08_textview22);
        title08_textview23 = (TextView) this.findViewById(R.id.config_title08_textview23);
        title08_textview24 = (TextView) this.findViewById(R.id.config_title08_textview24);
        title08_textview25 = (TextView) this.findViewById(R.id.config_title08_textview25);
        title08_textview26 = (TextView) this.findViewById(R.id.config_title08_textview26);
        title08_textview27 = (TextView) this.findViewById(R.id.config_title08_textview27);
        title08_textview28 = (TextView) this.findViewById(R.id.config_title08_textview28);
        title08_textview29 = (TextView) this.findViewById(R.id.config_title08_textview29);
        title08_textview30 = (TextView) this.findViewById(R.id.config_title08_textview30);
        title08_textview31 = (TextView) this.findViewById(R.id.config_title08_textview31);
        
        // Eight lookups for group nine, matching the eight ninth-group rows written in setData.
        title09_textview01 = (TextView) this.findViewById(R.id.config_title09_textview01);
        title09_textview02 = (TextView) this.findViewById(R.id.config_title09_textview02);
        title09_textview03 = (TextView) this.findViewById(R.id.config_title09_textview03);
        title09_textview04 = (TextView) this.findViewById(R.id.config_title09_textview04);
        title09_textview05 = (TextView) this.findViewById(R.id.config_title09_textview05);
        title09_textview06 = (TextView) this.findViewById(R.id.config_title09_textview06);
        title09_textview07 = (TextView) this.findViewById(R.id.config_title09_textview07);
        title09_textview08 = (TextView) this.findViewById(R.id.config_title09_textview08);
        
        title10_textview01 = (TextView) this.findViewById(R.id.config_title10_textview01);
        title10_textview02 = (TextView) this.findViewById(R.id.config_title10_textview02);
        title10_textview03 = (TextView) this.findViewById(R.id.config_title10_textview03);
        title10_textview04 = (TextView) this.findViewById(R.id.config_title10_textview04);
        title10_textview05 = (TextView) this.findViewById(R.id.config_title10_textview05);
        title10_textview06 = (TextView) this.findViewById(R.id.config_title10_textview06);
        title10_textview07 = (TextView) this.findViewById(R.id.config_title10_textview07);
        title10_textview08 = (TextView) this.findViewById(R.id.config_title10_textview08);
        title10_textview09 = (TextView) this.findViewById(R.id.config_title10_textview09);
        title10_textview10 = (TextView) this.findViewById(R.id.config_title10_textview10);
        title10_textview11 = (TextView) this.findViewById(R.id.config_title10_textview11);
        title10_textview12 = (TextView) this.findViewById(R.id.config_title10_textview12);
        title10_textview13 = (TextView) this.findViewById(R.id.config_title10_textview13);
        title10_textview14 = (TextView) this.findViewById(R.id.config_title10_textview14);
        title10_textview15 = (TextView) this.findViewById(R.id.config_title10_textview15);
        title10_textview16 = (TextView) this.findViewById(R.id.config_title10_textview16);
        title10_textview17 = (TextView) this.findViewById(R.id.config_title10_textview17);
        title10_textview18 = (TextView) this.findViewById(R.id.config_title10_textview18);
        title10_textview19 = (TextView) this.findViewById(R.id.config_title10_textview19);
        title10_textview20 = (TextView) this.findViewById(R.id.config_title10_textview20);
        title10_textview21 = (TextView) this.findViewById(R.id.config_title10_textview21);
        
        title11_textview01 = (TextView) this.findViewById(R.id.config_title11_textview01);
        title11_textview02 = (TextView) this.findViewById(R.id.config_title11_textview02);
        title11_textview03 = (TextView) this.findViewById(R.id.config_title11_textview03);
        title11_textview04 = (TextView) this.findViewById(R.id.config_title11_textview04);
        title11_textview05 = (TextView) this.findViewById(R.id.config_title11_textview05);
        title11_textview06 = (TextView) this.findViewById(R.id.config_title11_textview06);
        title11_textview07 = (TextView) this.findViewById(R.id.config_title11_textview07);
        title11_textview08 = (TextView) this.findViewById(R.id.config_title11_textview08);
        title11_textview09 = (TextView) this.findViewById(R.id.config_title11_textview09);
        title11_textview10 = (TextView) this.findViewById(R.id.config_title11_textview10);
        title11_textview11 = (TextView) this.findViewById(R.id.config_title11_textview11);
        title11_textview12 = (TextView) this.findViewById(R.id.config_title11_textview12);
        title11_textview13 = (TextView) this.findViewById(R.id.config_title11_textview13);
        title11_textview14 = (TextView) this.findViewById(R.id.config_title11_textview14);
        title11_textview15 = (TextView) this.findViewById(R.id.config_title11_textview15);
        title11_textview16 = (TextView) this.findViewById(R.id.config_title11_textview16);
        
        title12_textview01 = (TextView) this.findViewById(R.id.config_title12_textview01);
        title12_textview02 = (TextView) this.findViewById(R.id.config_title12_textview02);
        title12_textview03 = (TextView) this.findViewById(R.id.config_title12_textview03);
        title12_textview04 = (TextView) this.findViewById(R.id.config_title12_textview04);
        title12_textview05 = (TextView) this.findViewById(R.id.config_title12_textview05);
        title12_textview06 = (TextView) this.findViewById(R.id.config_title12_textview06);
        title12_textview07 = (TextView) this.findViewById(R.id.config_title12_textview07);
        title12_textview08 = (TextView) this.findViewById(R.id.config_title12_textview08);
        title12_textview09 = (TextView) this.findViewById(R.id.config_title12_textview09);
        title12_textview10 = (TextView) this.findViewById(R.id.config_title12_textview10);
        
        // Last lookups. Once they finish, every field setData writes is bound, provided the layout
        // contains all 239 ids.
        title13_textview01 = (TextView) this.findViewById(R.id.config_title13_textview01);
        title13_textview02 = (TextView) this.findViewById(R.id.config_title13_textview02);
        
    }
    

    /**
     * Writes one fetched value into each bound TextView, passing each through Replace first. It
     * touches views, so it must run on the UI thread, and here its only caller is onPostExecute.
     * It needs initView to have run and a non-null argument, because it reads every field of
     * mCarConfigInfo directly. A field that is a null reference passes through Replace unchanged,
     * and TextView.setText shows null as empty text.
     */
    private void setData(CarConfigInfo mCarConfigInfo) {
        //基本config
        title01_textview01.setText(Replace(mCarConfigInfo.market_date));
        // Values are displayed as held in CarConfigInfo, apart from Replace's substitutions. No
        // units or formatting are added here, so any unit shown must already be part of the
        // string.
        title01_textview02.setText(Replace(mCarConfigInfo.engine_location));
        title01_textview03.setText(Replace(mCarConfigInfo.drive_type));
        title01_textview04.setText(Replace(mCarConfigInfo.oil_use_even));
        title01_textview05.setText(Replace(mCarConfigInfo.oil_use_composite));
        title01_textview06.setText(Replace(mCarConfigInfo.oil_use_gov_suburb));
        title01_textview07.setText(Replace(mCarConfigInfo.oil_use_gov));
        title01_textview08.setText(Replace(mCarConfigInfo.oil_use_gov_composite));
        title01_textview09.setText(Replace(mCarConfigInfo.max_speed));
        title01_textview10.setText(Replace(mCarConfigInfo.overall_qualitative));
        title01_textview11.setText(Replace(mCarConfigInfo.baoyang));
        title01_textview12.setText(Replace(mCarConfigInfo.shoubao));

        // The second group begins without a section comment of its own. Its twenty calls run in
        // ascending row order from title02_textview01, as every group in this method does.
        title02_textview01.setText(Replace(mCarConfigInfo.chang));
        title02_textview02.setText(Replace(mCarConfigInfo.kuan));
        title02_textview03.setText(Replace(mCarConfigInfo.gao));
        title02_textview04.setText(Replace(mCarConfigInfo.wheelbase));
        title02_textview05.setText(Replace(mCarConfigInfo.qianlunju));
        title02_textview06.setText(Replace(mCarConfigInfo.houlunju));
        title02_textview07.setText(Replace(mCarConfigInfo.ground_distance));
        title02_textview08.setText(Replace(mCarConfigInfo.overall_quality));
        title02_textview09.setText(Replace(mCarConfigInfo.chengzai));
        title02_textview10.setText(Replace(mCarConfigInfo.jiegou));
        title02_textview11.setText(Replace(mCarConfigInfo.door_num));
        title02_textview12.setText(Replace(mCarConfigInfo.seat_rows));
        title02_textview13.setText(Replace(mCarConfigInfo.seat_num));
        title02_textview14.setText(Replace(mCarConfigInfo.oilbox_volume));
        title02_textview15.setText(Replace(mCarConfigInfo.back_volume));
        title02_textview16.setText(Replace(mCarConfigInfo.wind_resistance_coefficient));
        title02_textview17.setText(Replace(mCarConfigInfo.min_turning_diameter));
        title02_textview18.setText(Replace(mCarConfigInfo.near_degree));
        title02_textview19.setText(Replace(mCarConfigInfo.away_degree));
        title02_textview20.setText(Replace(mCarConfigInfo.max_climbing));
        
        //  发动机参数
        title03_textview01.setText(Replace(mCarConfigInfo.outgas));
        // Within each block a row's position equals its MM suffix, and each line pairs one view
        // with one field. Keeping that order makes a mismatched pair easy to spot when fields are
        // added or reordered.
        title03_textview02.setText(Replace(mCarConfigInfo.engine_type));
        title03_textview03.setText(Replace(mCarConfigInfo.qimen));
        title03_textview04.setText(Replace(mCarConfigInfo.qigang));
        title03_textview05.setText(Replace(mCarConfigInfo.compression_ratio));
        title03_textview06.setText(Replace(mCarConfigInfo.qimen_jiegou));
        title03_textview07.setText(Replace(mCarConfigInfo.zhengashi));
        title03_textview08.setText(Replace(mCarConfigInfo.mali));
        title03_textview09.setText(Replace(mCarConfigInfo.max_power));
        title03_textview10.setText(Replace(mCarConfigInfo.zhuansu_gonglu));
        title03_textview11.setText(Replace(mCarConfigInfo.max_torque));
        title03_textview12.setText(Replace(mCarConfigInfo.zhuansu_niuju));
        title03_textview13.setText(Replace(mCarConfigInfo.fadongji));
        title03_textview14.setText(Replace(mCarConfigInfo.fuel_type));
        title03_textview15.setText(Replace(mCarConfigInfo.ranyou));
        title03_textview16.setText(Replace(mCarConfigInfo.gongyou));
        title03_textview17.setText(Replace(mCarConfigInfo.gangti));
        title03_textview18.setText(Replace(mCarConfigInfo.effluent_standard));
        title03_textview19.setText(Replace(mCarConfigInfo.dongli_ruohunhe));
        title03_textview20.setText(Replace(mCarConfigInfo.dongli_qianghunhe));
        title03_textview21.setText(Replace(mCarConfigInfo.diandong));
        
        //变速箱参数
        title04_textview01.setText(Replace(mCarConfigInfo.derailleur_type));
        title04_textview02.setText(Replace(mCarConfigInfo.dangwei));
        title04_textview03.setText(Replace(mCarConfigInfo.redirector_type));
        title04_textview04.setText(Replace(mCarConfigInfo.zhidongqi));
        title04_textview05.setText(Replace(mCarConfigInfo.xuangua_qian));
        title04_textview06.setText(Replace(mCarConfigInfo.xuangua_hou));
        title04_textview07.setText(Replace(mCarConfigInfo.zhidong_qian));
        title04_textview08.setText(Replace(mCarConfigInfo.zhidong_hou));
        title04_textview09.setText(Replace(mCarConfigInfo.luntai_qian));
        title04_textview10.setText(Replace(mCarConfigInfo.luntai_hou));
        title04_textview11.setText(Replace(mCarConfigInfo.beitai_guige));
        title04_textview12.setText(Replace(mCarConfigInfo.beitai_cailiao));
        title04_textview13.setText(Replace(mCarConfigInfo.chasusuo));
        title04_textview14.setText(Replace(mCarConfigInfo.xuangua_ketiao));
        title04_textview15.setText(Replace(mCarConfigInfo.xuangua_kongqi));
        title04_textview16.setText(Replace(mCarConfigInfo.dipanbaohu));
        
        //制动
        title05_textview01.setText(Replace(mCarConfigInfo.abs));
        title05_textview02.setText(Replace(mCarConfigInfo.zhidong));
        title05_textview03.setText(Replace(mCarConfigInfo.shache));
        title05_textview04.setText(Replace(mCarConfigInfo.kongzhi_qianyin));
        title05_textview05.setText(Replace(mCarConfigInfo.kongzhi_wending));
        title05_textview06.setText(Replace(mCarConfigInfo.jiasu));
        title05_textview07.setText(Replace(mCarConfigInfo.g_zhidong));
        title05_textview08.setText(Replace(mCarConfigInfo.zhuche));
        title05_textview09.setText(Replace(mCarConfigInfo.fuzhu_shangpo));
        title05_textview10.setText(Replace(mCarConfigInfo.fuzhu_doupo));
        title05_textview11.setText(Replace(mCarConfigInfo.zhudong_zhuanxiang));
        title05_textview12.setText(Replace(mCarConfigInfo.zhudong_ceqing));
        
        //外部参数
        title06_textview01.setText(Replace(mCarConfigInfo.qi_jinshu));
        // Thirty-nine rows. The houshijing_ fields in rows 27 to 31 here are different members
        // from houshijing_zidongfangxuan and houshijing_shoudongfangxuan, which group seven writes
        // to its rows 10 and 11.
        title06_textview02.setText(Replace(mCarConfigInfo.qi_putong));
        title06_textview03.setText(Replace(mCarConfigInfo.yanse_waiguan));
        title06_textview04.setText(Replace(mCarConfigInfo.yanse_neishi));
        title06_textview05.setText(Replace(mCarConfigInfo.gereboli));
        title06_textview06.setText(Replace(mCarConfigInfo.tianchuang_diandong));
        title06_textview07.setText(Replace(mCarConfigInfo.tianchuang_quanjing));
        title06_textview08.setText(Replace(mCarConfigInfo.chechuang_qian));
        title06_textview09.setText(Replace(mCarConfigInfo.chechuang_hou));
        title06_textview10.setText(Replace(mCarConfigInfo.chechuang_fang));
        title06_textview11.setText(Replace(mCarConfigInfo.chechuang_jiashixi));
        title06_textview12.setText(Replace(mCarConfigInfo.chechuang_fujiashi));
        title06_textview13.setText(Replace(mCarConfigInfo.chechuang_houpai));
        title06_textview14.setText(Replace(mCarConfigInfo.dadeng_lusu));
        title06_textview15.setText(Replace(mCarConfigInfo.dadeng_shaqi));
        title06_textview16.setText(Replace(mCarConfigInfo.dadeng_rijian));
        title06_textview17.setText(Replace(mCarConfigInfo.dadeng_faodu));
        title06_textview18.setText(Replace(mCarConfigInfo.dadeng_qingxi));
        title06_textview19.setText(Replace(mCarConfigInfo.dadeng_zidong));
        title06_textview20.setText(Replace(mCarConfigInfo.dadeng_fuzhu));
        title06_textview21.setText(Replace(mCarConfigInfo.dadeng_zhuanxiang));
        title06_textview22.setText(Replace(mCarConfigInfo.qianwudeng));
        title06_textview23.setText(Replace(mCarConfigInfo.houwudeng));
        title06_textview24.setText(Replace(mCarConfigInfo.led));
        title06_textview25.setText(Replace(mCarConfigInfo.lungu_caizhi));
        title06_textview26.setText(Replace(mCarConfigInfo.lungu_chicun));
        title06_textview27.setText(Replace(mCarConfigInfo.houshijing_diandong));
        title06_textview28.setText(Replace(mCarConfigInfo.houshijing_jiare));
        title06_textview29.setText(Replace(mCarConfigInfo.houshijing_fangxuan));
        title06_textview30.setText(Replace(mCarConfigInfo.houshijing_zhedie));
        title06_textview31.setText(Replace(mCarConfigInfo.houshijing_zhuangxiangdeng));
        title06_textview32.setText(Replace(mCarConfigInfo.yushua_qianganying));
        title06_textview33.setText(Replace(mCarConfigInfo.yushua_wugu));
        title06_textview34.setText(Replace(mCarConfigInfo.yushua_hou));
        title06_textview35.setText(Replace(mCarConfigInfo.yushua_houganying));
        title06_textview36.setText(Replace(mCarConfigInfo.tianxian));
        title06_textview37.setText(Replace(mCarConfigInfo.xihemen));
        title06_textview38.setText(Replace(mCarConfigInfo.houbeixiang));
        title06_textview39.setText(Replace(mCarConfigInfo.raoliuban));
        
        //操作部分
        title07_textview01.setText(Replace(mCarConfigInfo.ziqidong));
        title07_textview02.setText(Replace(mCarConfigInfo.yaoshi_zhineng));
        title07_textview03.setText(Replace(mCarConfigInfo.yaoshi_yaokong));
        title07_textview04.setText(Replace(mCarConfigInfo.fangxiangpan_duogongneng));
        title07_textview05.setText(Replace(mCarConfigInfo.fangxiangpan_zhenpi));
        title07_textview06.setText(Replace(mCarConfigInfo.fangxiangpan_shangxia));
        title07_textview07.setText(Replace(mCarConfigInfo.fangxiangpan_qianhou));
        title07_textview08.setText(Replace(mCarConfigInfo.fangxiangpan_bopian));
        title07_textview09.setText(Replace(mCarConfigInfo.fangxiangpan_jiare));
        title07_textview10.setText(Replace(mCarConfigInfo.houshijing_zidongfangxuan));
        title07_textview11.setText(Replace(mCarConfigInfo.houshijing_shoudongfangxuan));
        title07_textview12.setText(Replace(mCarConfigInfo.qianpaizhen_yiti));
        title07_textview13.setText(Replace(mCarConfigInfo.qianpaizhen_fenti));
        title07_textview14.setText(Replace(mCarConfigInfo.houpaizhen));
        title07_textview15.setText(Replace(mCarConfigInfo.houpaizhen_zhongjian));
        title07_textview16.setText(Replace(mCarConfigInfo.dingsu));
        title07_textview17.setText(Replace(mCarConfigInfo.pachefuzhu));
        title07_textview18.setText(Replace(mCarConfigInfo.daozheyingxiang));
        title07_textview19.setText(Replace(mCarConfigInfo.diannao));
        title07_textview20.setText(Replace(mCarConfigInfo.hud));
        title07_textview21.setText(Replace(mCarConfigInfo.houdangfeng_zheyang));
        title07_textview22.setText(Replace(mCarConfigInfo.houdangfeng_jiare));
        title07_textview23.setText(Replace(mCarConfigInfo.zheyanglian_houpaice));
        title07_textview24.setText(Replace(mCarConfigInfo.zheyangban_huazhuangjing));
        title07_textview25.setText(Replace(mCarConfigInfo.zheyangban_zhaoming));
        title07_textview26.setText(Replace(mCarConfigInfo.huazhuangjing_houpai));
        title07_textview27.setText(Replace(mCarConfigInfo.yanhuihe_qian));
        title07_textview28.setText(Replace(mCarConfigInfo.dianyanqi_qian));
        title07_textview29.setText(Replace(mCarConfigInfo.yanhuihe_hou));
        title07_textview30.setText(Replace(mCarConfigInfo.dianyanqi_hou));
        title07_textview31.setText(Replace(mCarConfigInfo.jiaozhicheng_hou));
        
        //内部参数
        title08_textview01.setText(Replace(mCarConfigInfo.zuoyi_zhiwu));
        // Thirty-one rows, written in the same ascending order as the title08 declarations and
        // lookups.
        title08_textview02.setText(Replace(mCarConfigInfo.zuoyi_pi));
        title08_textview03.setText(Replace(mCarConfigInfo.zuoyi_zhenpi));
        title08_textview04.setText(Replace(mCarConfigInfo.zuoyi_yundong));
        title08_textview05.setText(Replace(mCarConfigInfo.jiashizuo_tiaojie));
        title08_textview06.setText(Replace(mCarConfigInfo.jiashizuo_jiyi));
        title08_textview07.setText(Replace(mCarConfigInfo.jiashizuo_yaobu));
        title08_textview08.setText(Replace(mCarConfigInfo.jiashizuo_jianbu));
        title08_textview09.setText(Replace(mCarConfigInfo.fujiashi_tiaojie));
        title08_textview10.setText(Replace(mCarConfigInfo.fujiashi_jiyi));
        title08_textview11.setText(Replace(mCarConfigInfo.fujiashi_yaobu));
        title08_textview12.setText(Replace(mCarConfigInfo.fujiashi_jianbu));
        title08_textview13.setText(Replace(mCarConfigInfo.qianzuodiantiao));
        title08_textview14.setText(Replace(mCarConfigInfo.houzuodiantiao));
        title08_textview15.setText(Replace(mCarConfigInfo.erpaizuo_jiadu));
        title08_textview16.setText(Replace(mCarConfigInfo.erpaizuo_yidong));
        title08_textview17.setText(Replace(mCarConfigInfo.jiare_jiashi));
        title08_textview18.setText(Replace(mCarConfigInfo.jiare_fujiashi));
        title08_textview19.setText(Replace(mCarConfigInfo.jiare_houpai));
        title08_textview20.setText(Replace(mCarConfigInfo.jiashizuo_tongfeng));
        title08_textview21.setText(Replace(mCarConfigInfo.jiashizuo_anmo));
        title08_textview22.setText(Replace(mCarConfigInfo.fujiashi_tongfeng));
        title08_textview23.setText(Replace(mCarConfigInfo.fujiashi_anmo));
        title08_textview24.setText(Replace(mCarConfigInfo.houpaizuo_tongfeng));
        title08_textview25.setText(Replace(mCarConfigInfo.houpaizuo_anmo));
        title08_textview26.setText(Replace(mCarConfigInfo.houpaizuo_zhengfangdao));
        title08_textview27.setText(Replace(mCarConfigInfo.houpaizuo_bifangdao));
        title08_textview28.setText(Replace(mCarConfigInfo.fushou_qian));
        title08_textview29.setText(Replace(mCarConfigInfo.fushou_hou));
        title08_textview30.setText(Replace(mCarConfigInfo.houpaibeijia));
        title08_textview31.setText(Replace(mCarConfigInfo.disanpaizuoyi));
        
        //空调
        title09_textview01.setText(Replace(mCarConfigInfo.kongtiao_shoudong));
        title09_textview02.setText(Replace(mCarConfigInfo.kongtiao_zidong));
        title09_textview03.setText(Replace(mCarConfigInfo.wendongfenqu));
        title09_textview04.setText(Replace(mCarConfigInfo.kongtiao_kouduli));
        title09_textview05.setText(Replace(mCarConfigInfo.koutiao_houchufeng));
        title09_textview06.setText(Replace(mCarConfigInfo.jinghua));
        title09_textview07.setText(Replace(mCarConfigInfo.luhuafen));
        title09_textview08.setText(Replace(mCarConfigInfo.bingxiang));
        
        //被动安全
        title10_textview01.setText(Replace(mCarConfigInfo.qinang_jiashi));
        // Twenty-one rows. Like every other value here, each goes through Replace, so a plain "有"
        // or "无" from the info object shows as a bullet or as blank.
        title10_textview02.setText(Replace(mCarConfigInfo.qinang_fujia));
        title10_textview03.setText(Replace(mCarConfigInfo.qinang_fujiakaiguan));
        title10_textview04.setText(Replace(mCarConfigInfo.qinang_qianpaice));
        title10_textview05.setText(Replace(mCarConfigInfo.qinang_houpaice));
        title10_textview06.setText(Replace(mCarConfigInfo.qinang_qianpaitou));
        title10_textview07.setText(Replace(mCarConfigInfo.qinang_houpaitou));
        title10_textview08.setText(Replace(mCarConfigInfo.qinang_jiao));
        title10_textview09.setText(Replace(mCarConfigInfo.anquandai_jiashiti));
        title10_textview10.setText(Replace(mCarConfigInfo.anquandai_fujiati));
        title10_textview11.setText(Replace(mCarConfigInfo.anquandai_ranbao));
        title10_textview12.setText(Replace(mCarConfigInfo.anquandai_houpaisan));
        title10_textview13.setText(Replace(mCarConfigInfo.ertongyi));
        title10_textview14.setText(Replace(mCarConfigInfo.touzhen));
        title10_textview15.setText(Replace(mCarConfigInfo.fadongji_fangdao));
        title10_textview16.setText(Replace(mCarConfigInfo.zhongkongsuo));
        title10_textview17.setText(Replace(mCarConfigInfo.houtaoyi));
        title10_textview18.setText(Replace(mCarConfigInfo.chelunsuo));
        title10_textview19.setText(Replace(mCarConfigInfo.taiya));
        title10_textview20.setText(Replace(mCarConfigInfo.lingtaiya));
        title10_textview21.setText(Replace(mCarConfigInfo.disan_zhidongdeng));
        
        //影音系统
        title11_textview01.setText(Replace(mCarConfigInfo.gps));
        title11_textview02.setText(Replace(mCarConfigInfo.jiaohu));
        title11_textview03.setText(Replace(mCarConfigInfo.yingpan));
        title11_textview04.setText(Replace(mCarConfigInfo.dianhua));
        title11_textview05.setText(Replace(mCarConfigInfo.dianshi));
        title11_textview06.setText(Replace(mCarConfigInfo.houyijing));
        title11_textview07.setText(Replace(mCarConfigInfo.aux));
        title11_textview08.setText(Replace(mCarConfigInfo.usb));
        title11_textview09.setText(Replace(mCarConfigInfo.ipod));
        title11_textview10.setText(Replace(mCarConfigInfo.cd_dan));
        title11_textview11.setText(Replace(mCarConfigInfo.cd_ni));
        title11_textview12.setText(Replace(mCarConfigInfo.cd_duo));
        title11_textview13.setText(Replace(mCarConfigInfo.cd_geshi));
        title11_textview14.setText(Replace(mCarConfigInfo.dvd));
        title11_textview15.setText(Replace(mCarConfigInfo.gaobaozhen));
        title11_textview16.setText(Replace(mCarConfigInfo.laba));
        
        //主动安全
        title12_textview01.setText(Replace(mCarConfigInfo.zidong_pache));
        title12_textview02.setText(Replace(mCarConfigInfo.bingxian_fuzhu));
        title12_textview03.setText(Replace(mCarConfigInfo.zhudong_anquan));
        title12_textview04.setText(Replace(mCarConfigInfo.zhongdong_zhuanxiang));
        title12_textview05.setText(Replace(mCarConfigInfo.yeshi));
        title12_textview06.setText(Replace(mCarConfigInfo.yijing_fenping));
        title12_textview07.setText(Replace(mCarConfigInfo.zixunhang));
        title12_textview08.setText(Replace(mCarConfigInfo.ceshexiang));
        title12_textview09.setText(Replace(mCarConfigInfo.gbook));
        title12_textview10.setText(Replace(mCarConfigInfo.on_start));
        
        //选配选装
        title13_textview01.setText(Replace(mCarConfigInfo.s_jiasu));
        // After this line all 239 rows have been written. setData keeps no state of its own, so
        // calling it again with another info object overwrites every row.
        title13_textview02.setText(Replace(mCarConfigInfo.s_zhidong));
    }

    /**
     * Normalises one value for display by exact string match. The literal text "null" and "无" both
     * become the empty string, "有" becomes "●", and anything else, including a null reference, is
     * returned unchanged. For example, "有" gives "●", "无" gives "", "null" gives "" and "abc"
     * stays "abc". Matching is case- and whitespace-sensitive: "NULL" or " 有" with a leading space
     * is left as it is.
     */
    public String Replace(String str) {
        // The constants are the receivers of equals, so a null str never throws here. It skips
        // both branches and is returned as null.
        if ("null".equals(str) || "无".equals(str)) {
            str = "";
        }else if("有".equals(str)){
            str = "●";
        }
        return str;
    }

    private void setListener() {
        // Only the back image is wired. This must run after initView, otherwise mBack is still
        // null and the call throws a NullPointerException.
        mBack.setOnClickListener(onClick);
    }

    /**
     * Background fetch of one car's configuration. Being a non-static inner class lets
     * doInBackground read carid and getResources from the activity, and lets onPostExecute call
     * setData directly. Caught failures are signalled through the exception field rather than
     * thrown, and the returned CarConfigInfo is null in that case.
     */
    private class GetDetailConfigTask extends SinaVinAsyncTask<String, String, CarConfigInfo> {
        /**
         * User-facing error text; null means the fetch finished without one of the caught
         * exceptions. It is written only in doInBackground and read in onPostExecute, which runs
         * after doInBackground has returned.
         */
        private String exception;

        public GetDetailConfigTask(Activity activity1) {
            // Passes the activity on to the base task, which exposes a context as taskContext,
            // used below for the library call and the toast. The other four arguments are fixed
            // values given on every construction.
            super(activity1, null, true, true, true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected CarConfigInfo doInBackground(String... params) {
            // Starts as null, so any caught failure returns null. onPostExecute decides what to do
            // from the exception field, not from this value.
            CarConfigInfo mCarConfigInfo=null;
			try {
				Log.e("adapter.getItem(pos).car_id = "+carid);
				// The id goes to getDetailCarConfigInfo as it is, possibly null. The three
				// remaining string arguments are the same on every call, and the library instance
				// is looked up through taskContext each time.
				mCarConfigInfo=SinaVinLib.getInstance(taskContext).getDetailCarConfigInfo(carid, "1", "1", "json");
			} catch (JSONException e) {
				// All three caught checked exceptions map to the same network-error string
				// resource, so the toast reads the same whether parsing or the connection failed.
				// The stack trace is still printed for debugging.
				exception=getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (HttpException e) {
				exception=getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (IOException e) {
				// Each catch does the same work, so the order of the three catches does not change
				// the outcome; they could be merged without changing behaviour.
				exception=getResources().getString(R.string.exception_network);
				e.printStackTrace();
			}
			// Returns the parsed info on success, or null after a caught failure, with exception
			// set in the second case.
			return mCarConfigInfo;
        }
        
        @Override
        protected void onPostExecute(CarConfigInfo result){
        	// The base class's post-execute step runs first, before either the toast or setData.
        	super.onPostExecute(result);
        	// A recorded message takes priority over the result. With exception set, setData is
        	// skipped and only a short toast is shown, leaving every row as it was after initView.
        	if(exception!=null){
        		Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT).show();
        	}else{
        		// Reached only when no caught exception occurred. setData then reads the result's
        		// fields directly and fills all thirteen groups in one pass.
        		setData(result);
        	}
        }
    }

}

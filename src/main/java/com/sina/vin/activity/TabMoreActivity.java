/*
 * Presents a "more" menu: a title bar with a back image and seven image buttons, each of which
 * opens its own activity. One shared click listener, attached to all eight views in setListener,
 * switches on the clicked view's id. initView must run before initData and setListener, because
 * both use the views it looks up. initData also fetches the input method manager that the back
 * case needs. Analytics sessions are opened in onResume and closed in onPause.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.vin.R;
import com.umeng.analytics.MobclickAgent;

public class TabMoreActivity extends Activity{
	
    private TextView firstTitle;

    private ImageButton acount, setting, suggest, help, repay, about,apk;
    private ImageView back;
    /**
     * Stays null until initData runs, and the back case dereferences it, so clicks must not be
     * handled before initData.
     */
    private InputMethodManager inputMethodManager = null;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_main_more);
        initView();
        initData();
        setListener();
    }
    
    private void initView()
    {
    	back = (ImageView) findViewById(R.id.imageview_title_nomal_left);
    	firstTitle = (TextView) findViewById(R.id.text_title_nomal);
        acount = (ImageButton) findViewById(R.id.imageButton_acount);
        setting = (ImageButton) findViewById(R.id.imageButton_setting);
        suggest = (ImageButton) findViewById(R.id.imageButton_suggest);
        help = (ImageButton) findViewById(R.id.imageButton_help);
        repay = (ImageButton) findViewById(R.id.imageButton_repay);
        about = (ImageButton) findViewById(R.id.imageButton_about);
        apk=(ImageButton)findViewById(R.id.imageButton_apk);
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
    
    private void initData() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        firstTitle.setText(R.string.main_more);
    }
    
    /**
     * One listener serves every button. Adding a button needs both a case here and a
     * setOnClickListener call in setListener; otherwise its taps do nothing.
     */
    View.OnClickListener onClick = new View.OnClickListener(){

        @Override
        public void onClick(View v)
        {
            switch (v.getId()) {
                case R.id.imageview_title_nomal_left:{
                    // Hides the soft keyboard before finishing when the input method is active.
                    // This needs getCurrentFocus to return a view so its window token can be read.
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(TabMoreActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    TabMoreActivity.this.finish();
                    }break;
                case R.id.imageButton_acount:
                    startActivity(new Intent(TabMoreActivity.this, MoreAcountActivity.class));
                    break;
                case R.id.imageButton_setting:
                    startActivity(new Intent(TabMoreActivity.this, MoreSettingActivity.class));
                    break;
                case R.id.imageButton_suggest:
                    startActivity(new Intent(TabMoreActivity.this, MoreSuggestActivity.class));
                    break;
                case R.id.imageButton_apk:
                    startActivity(new Intent(TabMoreActivity.this, MoreAPKActivity.class));
                    break;
                case R.id.imageButton_help:
                    startActivity(new Intent(TabMoreActivity.this, MoreHelpActivity.class));
                    break;
                case R.id.imageButton_repay:
                    startActivity(new Intent(TabMoreActivity.this, MoreRepayActivity.class));
                    break;
                case R.id.imageButton_about:
                    startActivity(new Intent(TabMoreActivity.this, MoreAboutActivity.class));
                    break;
                // Any id not listed here is ignored.
                default:
                    break;
            }
        }
    };
    
    private void setListener()
    {
    	
    	acount.setOnClickListener(onClick);
    	setting.setOnClickListener(onClick);
    	suggest.setOnClickListener(onClick);
    	help.setOnClickListener(onClick);
    	repay.setOnClickListener(onClick);
    	about.setOnClickListener(onClick);
    	back.setOnClickListener(onClick);
    	apk.setOnClickListener(onClick);
    	
    }
}

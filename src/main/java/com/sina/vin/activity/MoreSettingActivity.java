/*
 * Shows and edits the app's data-usage settings. It reads the mobile and Wi-Fi byte counters, a
 * usage limit and three toggle flags from SettingSharePreference, shows the counters in megabytes,
 * and writes each toggle back the moment it is clicked. The limit typed into the text field is
 * saved only when the user leaves through the title back button or the back key and confirms the
 * dialog from messageUser. That dialog appears only if hasChange finds the trimmed text differs
 * from the value captured at start. A confirmed reset zeroes both counters and their labels.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.utils.SettingSharePreference;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MoreSettingActivity extends Activity {

    private ImageView        back;             //修改状态：左边返回按钮
    private CheckBox         mPictureCheckBox; //修改状态：是否禁止3G下载大图
    private CheckBox         mUpdateCheckBox;  //修改状态：是否宣布软件更新
    private CheckBox         mLimitCheckBox;   //修改状态：是否启用流量提醒
    private ImageButton      clear;            //点击事件：清零流量吧

    private TextView         settingTitle;     //修改状态：TITLE
    private TextView         settingGPRS;      //修改状态：GPRS流量
    private TextView         settingWIFI;      //修改状态：WIFI流量
    private TextView         settingLiuLiang;  //修改状态：WIFI和GPRS流量总和
    private EditText         settingTiXing;    //修改状态：流量提醒部分

    /**
     * Snapshot of the stored limit, taken once in onCreate and not updated afterwards; it is also
     * the initial content of the limit field.
     */
    private String           oldLIMIT = "0";   //输入框中内容的判断
    
    private InputMethodManager inputMethodManager = null;
    
    /**
     * Row holding the limit input; it is visible only while the limit checkbox is checked, both at
     * start and after each toggle.
     */
    private LinearLayout mLinearLayoutCheckBox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_main_more_setting);
        // Read before initData, because initData copies this string into the limit field and
        // hasChange later needs the same starting value.
        oldLIMIT = String.valueOf(SettingSharePreference.getLIMIT(this));
        // Views must be looked up before initData and setListener touch them.
        initView();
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

    /**
     * 初始化控件
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.imageview_title_nomal_left);
        mPictureCheckBox = (CheckBox) findViewById(R.id.checkBox_top);
        mUpdateCheckBox = (CheckBox) findViewById(R.id.checkBox_min);
        mLimitCheckBox = (CheckBox) findViewById(R.id.checkBox_buttom);
        mLinearLayoutCheckBox = (LinearLayout) findViewById(R.id.linearlayout_checkbox);
        clear = (ImageButton) findViewById(R.id.more_setting_liuliang_clear);
        settingTitle = (TextView) findViewById(R.id.text_title_nomal);
        settingGPRS = (TextView) findViewById(R.id.more_setting_gprs);
        settingWIFI = (TextView) findViewById(R.id.more_setting_wifi);
        settingLiuLiang = (TextView) findViewById(R.id.more_setting_liuliang);
        settingTiXing = (EditText) findViewById(R.id.more_setting_liuliang_tixing);
    }

    /**
     * 初始化数据
     */
    private void initData() {
    	inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); //获取系统服务.
        settingTitle.setText(R.string.main_more_setting);
        settingTiXing.setText(oldLIMIT);
        // "###.00" always gives two decimals, but the result is parsed back to a double. For
        // example, 1572864 bytes / 1048576 = 1.5, which formats as "1.50" and is shown as "1.5M".
        // The decimal point is a dot whatever the device's language, so the text parses back.
        DecimalFormat df=new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
        double gprs = SettingSharePreference.getGPRS(this);
        double wifi =SettingSharePreference.getWIFI(this);
        // The total is summed from the raw byte counts before rounding, so it can differ by 0.01
        // from the sum of the two rounded labels.
        double liuliang = gprs+wifi;
        // For a value under one megabyte the pattern has no leading digit: 524288 bytes gives 0.5,
        // which formats as ".50", which Double.valueOf reads as 0.5 and which is shown as "0.5M".
        // Zero bytes shows "0.0M".
        gprs = Double.valueOf(df.format((umberTransform(gprs))));
        wifi = Double.valueOf(df.format((umberTransform(wifi))));
        liuliang = Double.valueOf(df.format((umberTransform(liuliang)))); 
        settingGPRS.setText(gprs + "M");
        settingWIFI.setText(wifi + "M");
        settingLiuLiang.setText(liuliang + "M");
        // Flags are stored as strings, so anything other than exactly "true", including null,
        // leaves the box unchecked.
        if ("true".equals(SettingSharePreference.getPictureCheckBox(this))) {
            mPictureCheckBox.setChecked(true);
        } else {
            mPictureCheckBox.setChecked(false);
        }
        if ("true".equals(SettingSharePreference.getUpdateCheckBox(this))) {
            mUpdateCheckBox.setChecked(true);
        } else {
            mUpdateCheckBox.setChecked(false);
        }
        if ("true".equals(SettingSharePreference.getLimitCheckBox(this))) {
            mLimitCheckBox.setChecked(true);
            mLinearLayoutCheckBox.setVisibility(View.VISIBLE);
        } else {
            mLimitCheckBox.setChecked(false);
            mLinearLayoutCheckBox.setVisibility(View.GONE);
        }
    }
    /**
     * 流量单位转换（字节转为M）
     */
    private double umberTransform(double number){
    	// Divides by 1048576, so 3145728 bytes becomes 3.0; no rounding happens here, initData
    	// formats the result.
    	double numberTrans = number/(1024*1024);
    	return numberTrans;
    }
    /**
     * 添加软件的监听
     */
    private void setListener() {
        back.setOnClickListener(onClick);
        mPictureCheckBox.setOnClickListener(onClick);
        mUpdateCheckBox.setOnClickListener(onClick);
        mLimitCheckBox.setOnClickListener(onClick);
        clear.setOnClickListener(onClick);
    }
 
    /**
     * 页面上的点击事件
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageview_title_nomal_left:
                	if(inputMethodManager != null && "".equals(inputMethodManager)
                			&& "null".equals(inputMethodManager)
                			&& inputMethodManager.isActive()
                			&& mLinearLayoutCheckBox.getVisibility() == View.VISIBLE)
                		inputMethodManager.hideSoftInputFromWindow(MoreSettingActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // A changed limit prompts through messageUser, otherwise the screen closes at
                    // once.
                    if(hasChange()){
                        messageUser();
                    }else{
                        finish();
                    }
                    break;
                case R.id.checkBox_top:  //点击加载top中的checkbox事件
                    if (mPictureCheckBox.isChecked()) {
                        // Each checkbox is persisted as soon as it is clicked, so these choices
                        // remain stored even if the user later discards the limit change.
                        SettingSharePreference.setPictureCheckBox(MoreSettingActivity.this, true);
                    } else {
                        SettingSharePreference.setPictureCheckBox(MoreSettingActivity.this, false);
                    }
                    break;
                case R.id.checkBox_min: //点击加载min中的checkbox事件
                    if (mUpdateCheckBox.isChecked()) {
                        SettingSharePreference.setUpdateCheckBox(MoreSettingActivity.this, true);
                    } else {
                        SettingSharePreference.setUpdateCheckBox(MoreSettingActivity.this, false);
                    }
                    break;
                case R.id.checkBox_buttom: //点击加载button中的checkbox事件
                    if (mLimitCheckBox.isChecked()) {
                        // Turning the limit on or off also shows or hides the input row, matching
                        // the state initData sets at start.
                        SettingSharePreference.setLimitCheckBox(MoreSettingActivity.this, true);
                        mLinearLayoutCheckBox.setVisibility(View.VISIBLE);
                    } else {
                    	mLinearLayoutCheckBox.setVisibility(View.GONE);
                        SettingSharePreference.setLimitCheckBox(MoreSettingActivity.this, false);
                    }
                    break;
                case R.id.more_setting_liuliang_clear:// 设置中清零流量
                	openConfrimDialog();
                    break;
            }
        }
    };

    /**
     * Nothing is cleared until the positive button is pressed; the negative button has no listener
     * and only closes the dialog.
     */
    private void openConfrimDialog() {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setMessage("确认清零吗?");
        ab.setNegativeButton("取消", null);
        ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Labels are set to "0M" directly instead of being recomputed, and both stored
                // counters are reset to 0; the stored has-show flag and the application's
                // messageuser flag are cleared as well.
                settingGPRS.setText("0M");
                settingWIFI.setText("0M");
                settingLiuLiang.setText("0M");
                SettingSharePreference.resetGPRS(MoreSettingActivity.this, 0);
                SettingSharePreference.resetWIFI(MoreSettingActivity.this, 0);
                SettingSharePreference.setHasShow(MoreSettingActivity.this, false);
                ((SinaVinApplication)getApplicationContext()).setMessageuser(false);
                Toast.makeText(MoreSettingActivity.this, "清零成功", Toast.LENGTH_SHORT).show();
            }
        });
        ab.show();
    }
    
    /*
     * 询问是否保存修改
     */
    public void messageUser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否保存当前修改");   //设置内容
        builder.setTitle("友情提示");             //设置标题
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  //设置确定按钮

            public void onClick(DialogInterface dialog, int which) {
                try{
                // Only a whole number in int range is saved. Empty, decimal or oversized text
                // throws, the exception is swallowed, the stored limit stays as it was, and the
                // screen still closes.
                int limitvalue = Integer.parseInt(settingTiXing.getText().toString().trim());
                SettingSharePreference.updateLIMIT(MoreSettingActivity.this, limitvalue);
                }catch(Exception e){
                }
                dialog.dismiss();
                finish();
            }
        });

        //设置取消按钮
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
             
            // Cancelling discards the typed limit but still finishes the activity, so neither
            // button leaves the user on this screen.
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        //参数都设置完成了，创建并显示出来
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Only the back key is handled, with the same prompt-or-finish logic as the title back
            // button; every key, including back, makes the method return false.
            case KeyEvent.KEYCODE_BACK:
               if(hasChange()){
                    messageUser();
                }else{
                    finish();
                }
                break;
        }
        return false;
    }
    /* 判断是否改变
     */
    private boolean hasChange(){
         
        // Compared as text after trimming: with 50 stored, a typed " 50 " counts as unchanged,
        // while "050" counts as a change.
        if(oldLIMIT.equals(settingTiXing.getText().toString().trim())){
            return false;
        }else{
            return true;
        }
    }
}

/*
 * Runs the home navigation screen. onCreate warns when the stored traffic counter has reached the
 * stored limit, starts LiuLiangService, and then builds the views and listeners. Each onResume
 * replays the entry animation of the three icons and clears isClick. A PathView click plays the
 * exit animation once, and when the lower-right animation ends it opens the screen for its page
 * type. While the stored help flag is "1", a landscape help overlay with a picture gallery is
 * shown; closing it or reaching the last picture stores "0" and returns to portrait.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.adapter.MoreHelpGalleryAdapter;
import com.sina.vin.service.LiuLiangService;
import com.sina.vin.utils.Log;
import com.sina.vin.utils.SettingSharePreference;
import com.sina.vin.utils.SharedPreferencesUtil;
import com.sina.vin.view.ScrollViewGallery;
import com.sina.vin.view.homepage.PathView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 首页 
 * 导航界面
 * 
 * 1：点击进入TabScanActivity
 * 2：点击进入HomeInputVinActivity
 * 3：点击进入TabBaseActivity
*/
public class HomeActivity extends Activity{

	private PathView pathView;
	private FrameLayout help;
	private ImageView img1,img2,img3;
	private LinearLayout back;
	/**
	 * Blocks a second PathView click from starting another exit animation before navigation
	 * happens. onResume resets it so that a choice can be made again after returning here.
	 */
	private boolean isClick;
	//gallery
	private LinearLayout galleryPoint;
	private ScrollViewGallery scrollViewGallery;
	private MoreHelpGalleryAdapter adapter;
	//资源
	private Resources resources;
	
	private ArrayList<Integer> list;
	
	private SharedPreferencesUtil sPU;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_home);
		// A limit of 0 means no limit is set, so no toast is shown. The counter is in bytes, the
		// limit in M.
		int gprs = SettingSharePreference.getGPRS(this);
		int limit = SettingSharePreference.getLIMIT(this);
		// Integer division truncates: 52428800 bytes is 50 M and triggers the toast at a limit of
		// 50, while 52428799 bytes is 49 M and does not.
		if(gprs / (1024 * 1024) >= limit && limit != 0){
			 Toast.makeText(this,"您的流量已经超过限制的流量数",Toast.LENGTH_LONG).show();
		}
		// The service keeps checking the mobile traffic against the limit while the app runs.
		startService(new Intent(this, LiuLiangService.class));
		// Must be set before initView, which reads the help flag from it.
		sPU = SharedPreferencesUtil.getInstance(this);
		initView();
		setListener();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		showView();
		isClick = false;
	}
	/* 
	 * 初始化界面控件
	 */
	private void initView(){
		isClick = false;
		pathView = (PathView) findViewById(R.id.pathview);
		help = (FrameLayout) findViewById(R.id.home_help);
		back = (LinearLayout) findViewById(R.id.more_help_back_linearlayout);
		img1 = (ImageView) findViewById(R.id.imageview_home_1);
		img2 = (ImageView) findViewById(R.id.imageview_home_2);
		img3 = (ImageView) findViewById(R.id.imageview_home_3);
		
		scrollViewGallery = (ScrollViewGallery) findViewById(R.id.gallery_main_guide);
		galleryPoint = (LinearLayout) findViewById(R.id.history_card_point_linearLayout);
		
		resources = getResources();
		list = new ArrayList<Integer>();
		// Only the exact value "1" shows the overlay and forces landscape; the back handler and
		// the gallery's last picture later store "0".
		if("1".equals(sPU.getHelpHome())){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			help.setVisibility(View.VISIBLE);
		}
		adapter = new MoreHelpGalleryAdapter(this);
		list.add(R.drawable.help00);
		list.add(R.drawable.help01);
		list.add(R.drawable.help02);
		list.add(R.drawable.help03);
		list.add(R.drawable.help04);
		list.add(R.drawable.help5);
		list.add(R.drawable.help06);
		// bg_0 sits at position 7 and closes the help when selected, so it gets no indicator dot.
		// addGalleryIcon below is given list.size() - 1, which is 7.
		list.add(R.drawable.bg_0);
		adapter.add(list);
		
		scrollViewGallery.setAdapter(adapter);
		addGalleryIcon(list.size()-1);
		
	}
	
	/* 
	 * 设置界面控件监听
	 */
	private void setListener(){
		pathView.setOnPathViewClickListener(new PathView.OnPathViewClickListener() {
			
			@Override
			public void onPathViewClick(int pageType) {
				if(!isClick){
					hideView(pageType);
					isClick = true;
				}
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				help.setVisibility(View.GONE);
				sPU.setHelpHome("0");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		});
		
		scrollViewGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Position 7 is the last picture. Reaching it dismisses the help the same way the
				// back layout does.
				if(pos == 7){
					help.setVisibility(View.GONE);
					sPU.setHelpHome("0");
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}else{
					resetFoncus(pos);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.e("");
			}
		});
		
	}
	/* 
	 * 图标进入动画
	 */
	private void showView(){
		Animation animInUp = AnimationUtils.loadAnimation(this, R.anim.home_infromup);
		animInUp.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				img1.clearAnimation();
			}
		});
		
		Animation animInDownLeft = AnimationUtils.loadAnimation(this, R.anim.home_infromdown_left);
		animInDownLeft.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				Log.e("DownLeft anmi end");
				img2.clearAnimation();
			}
		});
		
		Animation animInDownRight = AnimationUtils.loadAnimation(this, R.anim.home_infromdown_right);
		animInDownRight.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				Log.e("DownRight anmi end");
				img3.clearAnimation();
			}
		});
		
		// Each image gets its own entry animation and is then made visible. Each end listener
		// clears the animation from its view once it finishes.
		img1.setAnimation(animInUp);
		img2.setAnimation(animInDownLeft);
		img3.setAnimation(animInDownRight);
		
		img1.setVisibility(View.VISIBLE);
		img2.setVisibility(View.VISIBLE);
		img3.setVisibility(View.VISIBLE);
		
	}
	/* 
	 * 选择完子项的动画效果，动画结束后按 pagetype 跳转
	 */
	private void hideView(final int pagetype){
		Animation animOutUp = AnimationUtils.loadAnimation(this, R.anim.home_outtoup);
		animOutUp.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				Log.e("up anmi end");
				img1.clearAnimation();
			}
		});
		
		Animation animOutDownLeft = AnimationUtils.loadAnimation(this, R.anim.home_outtodown_left);
		animOutDownLeft.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				Log.e("DownLeft anmi end");
			}
		});
		
		// Only this listener navigates, so the new screen opens after the lower-right exit
		// animation has finished rather than when the click arrives.
		Animation animOutDownRight = AnimationUtils.loadAnimation(this, R.anim.home_outtodown_right);
		animOutDownRight.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				System.out.println("onAnimationStart11111111111111111");
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				System.out.println("onAnimationRepeat2222222222222");
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				Log.e("DownRight anmi end");
				System.out.println("onAnimationEnd333333333333333");
				intentTabBase(pagetype);
			}
		});
		
		img1.setAnimation(animOutUp);
		img2.setAnimation(animOutDownLeft);
		img3.setAnimation(animOutDownRight);
		
		// The images are set invisible so they stay hidden after their exit animations end.
		// showView makes them visible again on the next onResume.
		img1.setVisibility(View.INVISIBLE);
		img2.setVisibility(View.INVISIBLE);
		img3.setVisibility(View.INVISIBLE);
	}
	/* 
	 * 页面跳转
	 * 
	 * 1：点击进入TabScanActivity
	 * 2：点击进入HomeInputVinActivity
	 * 3：点击进入TabBaseActivity
	 */
	private void intentTabBase(int pagetype){
		// Page types other than 1 to 3 open nothing, and isClick stays true until the next
		// onResume, so further PathView clicks are ignored.
		switch (pagetype) {
		case 1:{
			System.out.println("intent----------");
			Intent intent=new Intent();
			intent.setClass(HomeActivity.this, TabScanActivity.class);
			startActivity(intent);
		}
			break;
		case 2:{
			Intent intent = new Intent()
					.setClass(HomeActivity.this, HomeInputVinActivity.class);
			startActivity(intent);
		}
			break;
		case 3:{
			Intent intent = new Intent().setClass(HomeActivity.this,
					TabBaseActivity.class);
			intent.putExtra("EXTRA_HOME_TO_TABBASE", "hometotabbase");
			startActivity(intent);
		}
			break;
		default:
			break;
		}
		
	}
	/* 
	 * 点击实体键退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Calls SinaVinApplication.exit and restarts the "com.sina.vin" package. Returning true
		// consumes the key, so the default back handling does not also run.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			SinaVinApplication.exit(HomeActivity.this);
        com.sina.vin.utils.Log.e("keyCode == KeyEvent.KEYCODE_BACK");
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        am.restartPackage("com.sina.vin");
        return true;
        } 
        return super.onKeyDown(keyCode, event);
	}
	/* 
	 * 添加指示点
	 * 
	 */
	private void addGalleryIcon(int size) {
		// Clears earlier dots so a repeated call does not add a second set.
		galleryPoint.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// One LayoutParams instance is shared by every dot, so the width and height changes made
		// in resetFoncus apply to all of them at once.
		lp.rightMargin = 5;
		lp.gravity = Gravity.CENTER_VERTICAL;
		for (int i = 0; i < size; i++) {
			ImageView img = new ImageView(this);
			img.setBackgroundResource(R.drawable.guide_gellay_change_0);
			img.setLayoutParams(lp);
			galleryPoint.addView(img);
		}
		// Starts with the first dot highlighted, matching the gallery's initial position.
		resetFoncus(0);
	}
	/* 
	 * 高亮当前位置的指示点
	 */
	private void resetFoncus(int index) {
		// The loop covers adapter.getCount() - 1 children. addGalleryIcon created list.size() - 1
		// dots, so the two counts must stay in step for getChildAt to find a view.
		int size = adapter.getCount() - 1;
		float width = resources.getDimension(R.dimen.guide_focus_icon_w);
		for (int i = 0; i < size; i++) {
			ImageView imgIcon = (ImageView) galleryPoint.getChildAt(i);
			ViewGroup.LayoutParams params = imgIcon.getLayoutParams();
			params.width = (int) width;
			params.height = (int) width;
			// For example, index 2 gives the third dot guide_gellay_change_1 and every other dot
			// guide_gellay_change_0.
			if (index == i) {
				imgIcon.setBackgroundResource(R.drawable.guide_gellay_change_1);
			} else {
				imgIcon.setBackgroundResource(R.drawable.guide_gellay_change_0);
			}
		}
	}
}

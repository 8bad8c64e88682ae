/*
 * A custom LinearLayout that shows a car sub-brand's detail card and routes taps to other screens.
 * The constructor inflates the layout, looks up the child views and attaches listeners. setData
 * then fills the text fields, loads the head image and two trend images, and starts two background
 * tasks: one sets the drive type and the other sets the model and picture counts. detailInfo,
 * carConfigNum and subid are shared state: setData writes them, and the tasks and click handlers
 * read them later. Most taps check detailInfo first and show a short toast instead of navigating
 * when data is missing.
 */
package com.sina.vin.view.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.activity.SearchBrandListDetailActivity;
import com.sina.vin.activity.SearchCarPicListActivity;
import com.sina.vin.activity.SearchDetailButton1Activity;
import com.sina.vin.activity.SearchDetailButton2Activity;
import com.sina.vin.db.DBUtil;
import com.sina.vin.entity.BrandCarList;
import com.sina.vin.entity.CarConfigInfo;
import com.sina.vin.entity.CarInfoPicNum;
import com.sina.vin.entity.DetailInfo;
import com.sina.vin.network.AsyncImageLoader;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.network.SinaVinLib;
import com.sina.vin.utils.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.json.JSONException;

/**
 * Needs an Activity rather than a plain Context, because the click handlers call startActivity on
 * it and both tasks are built with it.
 */
public class SearchDetailView1 extends LinearLayout{


	private ImageView second_trend;
	private ImageView value_trend;
	private LinearLayout configLinearlayout;
	private RelativeLayout layoutHead;
	private ImageView head;//汽车类型图
	private TextView title;
	/**
	 * Acts as the "loaded" flag for the head click: navigation only happens once this text no
	 * longer equals one of the two placeholder strings.
	 */
	private TextView headNum;//汽车类型数量/
	private TextView actPrice;
	private TextView secondPrice;
	private TextView carType;
	private TextView paifang;
	private TextView baoxiu;
	private TextView qudong;
	private TextView baoyang;
	private TextView shangshi;
	private TextView secondTitle;
	private TextView valueTile;
	private Button button1;
	private Button button2;
	private Button button3;

	/**
	 * Assigned in setData just before GetCarInfoPicNum runs, because that task reads it on its
	 * background thread.
	 */
	private String subid;//子品牌id
	/**
	 * Set only when car_list is non-null, so a call with a null list keeps the earlier count,
	 * which starts at 0. A count of 0 makes the head text show no models.
	 */
	private int carConfigNum=0;//车系中车辆配置数量
	/**
	 * Rebuilt on every trend-image tap by showDialog, then shown by the click handler.
	 */
	private Dialog mDialog;
	/**
	 * Placeholder views that are hidden as soon as any of the three images gets a bitmap.
	 */
	private LinearLayout point1;
	private LinearLayout point2;
	private LinearLayout point3;

	private DetailInfo detailInfo;
	private Activity context;
	private SinaVinApplication app;
	
	/**
	 * Shared by the config row, the three buttons and both trend images, and switches on the view
	 * id. Button 1 and the config row do the same thing.
	 */
	Button.OnClickListener onClick = new Button.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_detail_button_1:
				if(detailInfo == null || detailInfo.car_list == null || detailInfo.car_list.size() ==0){
					Toast.makeText(context, "暂无详细信息", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					intent.setClass(context, SearchDetailButton1Activity.class);
					intent.putExtra("EXTRA_DETAIL_INFO", detailInfo);
					context.startActivity(intent);
				}
				break;
			case R.id.search_detail_button_2:
				// Shows the toast if detailInfo or news is null, or if any listed field equals the
				// text "null" or an empty string.
				if(detailInfo == null || detailInfo.news == null ||
					"null".equals(detailInfo.news) || "".equals(detailInfo.news)||
					"null".equals(detailInfo.ceping) || "".equals(detailInfo.ceping)||
					"null".equals(detailInfo.car_list) || "".equals(detailInfo.car_list)||
					"null".equals(detailInfo.impression) || "".equals(detailInfo.impression)||
					"null".equals(detailInfo.subbrand_data) || "".equals(detailInfo.subbrand_data)||
					"null".equals(detailInfo.news.drivetest) || "".equals(detailInfo.news.drivetest)||
					"null".equals(detailInfo.news.information) || "".equals(detailInfo.news.information)||
					"null".equals(detailInfo.news.productnews) || "".equals(detailInfo.news.productnews)||
					"null".equals(detailInfo.news.use) || "".equals(detailInfo.news.use)){
					Toast.makeText(context, "暂无详细信息", Toast.LENGTH_SHORT).show();
				}else{
					// A second gate: at least one of drivetest, use or productnews must be
					// non-null. information alone is not enough to open the screen.
					if(detailInfo.news.drivetest == null && detailInfo.news.use == null && detailInfo.news.productnews == null){
						Toast.makeText(context, "暂无详细信息", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent();
						intent.setClass(context, SearchDetailButton2Activity.class);
						intent.putExtra("EXTRA_DETAIL_INFO", detailInfo);
						context.startActivity(intent);
					}
				}
				break;
			case R.id.search_detail_button_3:
				if(detailInfo == null){
					Toast.makeText(context, "暂无详细信息", Toast.LENGTH_SHORT).show();
				}else{
					// Gets the parent brand id of this sub-brand's bid, then lists every sub-brand
					// under that parent. An empty list shows the toast instead of opening the
					// brand list.
					ArrayList<BrandCarList> list = DBUtil.getAllSubBrandByPbid(context, DBUtil.getSubBrandPbid(context,detailInfo.subbrand_data.bid));
					if(list.size() == 0){
						Toast.makeText(context, "暂无详细信息", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent();
						intent.setClass(context, SearchBrandListDetailActivity.class);
						Log.e("list.size="+list.size());
						intent.putExtra("EXTRA_BRAND_CHILD_LIST", list);
						intent.putExtra("EXTRA_BRAND_PARENT_NAME", detailInfo.subbrand_data.cname);
						context.startActivity(intent);
					}
				}
				break;
			case  R.id.linearlayout_detial_cartype:
				if(detailInfo == null || detailInfo.car_list == null || detailInfo.car_list.size() ==0){
					Toast.makeText(context, "暂无详细信息", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					intent.setClass(context, SearchDetailButton1Activity.class);
					intent.putExtra("EXTRA_DETAIL_INFO", detailInfo);
					context.startActivity(intent);
				}
				break;
			// showDialog only builds a new dialog, so it has to be shown here, after it is
			// created.
			case R.id.imageview_search_detail_1_second_trend:
				showDialog(second_trend);
				mDialog.show();
				break;
			case R.id.imageview_search_detail_1_value_trend:
				showDialog(value_trend);
				mDialog.show();
				break;
			default:
				break;
			}
		}
	};


	/**
	 * The order matters. initView can only find the child views after inflation, and setListener
	 * needs the fields that initView fills in. No data is shown until setData is called.
	 */
	public SearchDetailView1(Activity context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		app = (SinaVinApplication)context.getApplicationContext();
		//加载布局
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_search_detial_1, this);

		initView();

		initData();

		setListener();
	}
    

	/**
	 * 初始化控件
	 */
	private void initView(){
		layoutHead = (RelativeLayout)findViewById(R.id.relativelayout_search_detail_1_head);
		head = (ImageView)findViewById(R.id.imgview_serach_deatil_1_head);
		second_trend = (ImageView)findViewById(R.id.imageview_search_detail_1_second_trend);
		value_trend = (ImageView)findViewById(R.id.imageview_search_detail_1_value_trend);
		configLinearlayout = (LinearLayout)findViewById(R.id.linearlayout_detial_cartype);
		point1 = (LinearLayout)findViewById(R.id.imgview_serach_deatil_point1);
		point2 = (LinearLayout)findViewById(R.id.imgview_serach_deatil_point2);
		point3 = (LinearLayout)findViewById(R.id.imgview_serach_deatil_point3);

		title = (TextView)findViewById(R.id.textview_search_detail_1_title);
		headNum = (TextView)findViewById(R.id.textview_serach_deatil_1_head);
		actPrice = (TextView)findViewById(R.id.textview_serach_deatil_1_actprice);
		secondPrice = (TextView)findViewById(R.id.textview_serach_deatil_1_secondprice);
		carType = (TextView)findViewById(R.id.textview_search_detail_1_cartype);
		paifang = (TextView)findViewById(R.id.textview_search_detail_1_paifang);
		baoxiu = (TextView)findViewById(R.id.textview_search_detail_1_baoxiu);
		qudong = (TextView)findViewById(R.id.textview_search_detail_1_drivertype);
		baoyang = (TextView)findViewById(R.id.textview_search_detail_1_baoyang);
		shangshi = (TextView)findViewById(R.id.textview_search_detail_1_listed);
		secondTitle = (TextView)findViewById(R.id.textview_search_detail_1_second_trend);
		valueTile = (TextView)findViewById(R.id.textview_search_detail_1_value_trend);
		button1=(Button)findViewById(R.id.search_detail_button_1);
		button2=(Button)findViewById(R.id.search_detail_button_2);
		button3=(Button)findViewById(R.id.search_detail_button_3);
	}

	/**
	 * 初始化数据
	 */
	private void initData(){
		
		
	}
	/**
	 * 设置监听器
	 */
	private void setListener(){
		// When headNum no longer shows a placeholder, the sub-brand's subid is passed to the
		// picture list screen.
		layoutHead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(headNum.getText().equals("...款车型/...张图片") || headNum.getText().equals("暂无车型/暂无图片")){
					//数据未加载或无数据时不跳转
				}else{
					Intent intent = new Intent();
					intent.setClass(context, SearchCarPicListActivity.class);
					intent.putExtra("EXTRA_DETAIL_VIEW_1_SUBID", detailInfo.subbrand_data.subid);
					context.startActivity(intent);
				}
			}
		});
		configLinearlayout.setOnClickListener(onClick);
		button1.setOnClickListener(onClick);
		button2.setOnClickListener(onClick);
		button3.setOnClickListener(onClick);
		second_trend.setOnClickListener(onClick);
		value_trend.setOnClickListener(onClick);
	}
	/**
	 * 显示大图
	 * @param imageView
	 */
	private void showDialog(ImageView imageView){
		// The enlarged view copies the bitmap from the tapped image's BitmapDrawable, so the image
		// must already hold a bitmap drawable. Tapping the enlarged image cancels the dialog.
		mDialog = new Dialog(context,R.style.dialog);
		mDialog.setContentView(R.layout.item_image); 
		ImageView image = (ImageView)mDialog.findViewById(R.id.imageView111);

		BitmapDrawable drawable = (BitmapDrawable)imageView.getDrawable();

		Bitmap srcBitmap = drawable.getBitmap();


		image.setImageBitmap(Bitmap.createBitmap(srcBitmap));
		image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("image--------mDialog1.cancel();");
				mDialog.cancel();
			}
		});
	}

	/**
	 * Fills the card from one DetailInfo and starts both tasks, so each call makes new network
	 * requests. A price_area of "0" or null leaves the layout's own text in place. secondhand is
	 * shown with the unit 万 added.
	 */
	public void setData(DetailInfo detailInfo){
		this.detailInfo = detailInfo;
		if(detailInfo.car_list != null){
			carConfigNum = detailInfo.car_list.size();
		}
		title.setText(detailInfo.subbrand_data.cname);
		if(detailInfo.subbrand_data.secondhand != null){
			secondPrice.setText(detailInfo.subbrand_data.secondhand + "万");
		}

		if(detailInfo.subbrand_data.price_area != null && !"0".equals(detailInfo.subbrand_data.price_area)){
			actPrice.setText(detailInfo.subbrand_data.price_area);
		}
		// The task reads detailInfo.car_list in the background; a null car_list fetches nothing.
		new GetDetailConfigTask(context).execute();
		
		carType.setText("类型:" + detailInfo.subbrand_data.stylelist);
		paifang.setText("排放标准:"+detailInfo.subbrand_data.effluent_standard);
		baoxiu.setText("保修:" + detailInfo.subbrand_data.environment_policy);
		baoyang.setText("保养周期:" +detailInfo.subbrand_data.initial_miles);
		shangshi.setText("上市日期:"  + parseDate(detailInfo.subbrand_data.market_report));
		secondTitle.setText("二手" + detailInfo.subbrand_data.cname+"价格走势");
		valueTile.setText(detailInfo.subbrand_data.cname + "保值率");
		
		// focus_img_lists can hold several addresses separated by ";", and only the first one is
		// used for the head image.
		String url = getImageUrl(detailInfo.subbrand_data.focus_img_lists);
		loadImage(head, url);
		
		String second_url = "http://cardata.example/car/ajax/getMiniimage.php?type=old&subid=" + detailInfo.subbrand_data.subid;
		Log.e("imgUrl1 =   " + second_url);
		loadImage(second_trend, second_url);
		
		String value_url = "http://cardata.example/car/ajax/getMiniimage.php?subid=" + detailInfo.subbrand_data.subid;
		Log.e("imgUrl2 =   " + value_url);
		loadImage(value_trend, value_url);
		// Must come before GetCarInfoPicNum starts, because that task reads subid.
		subid = detailInfo.subbrand_data.subid;
		new GetCarInfoPicNum(context).execute();
	}
	/**
	 * Loads only addresses that URLUtil.isHttpUrl accepts; anything else leaves the view
	 * unchanged. The view's tag records the latest address asked for, so a late callback for an
	 * older address is ignored. A non-null return is a bitmap available at once, which is set
	 * right away. Otherwise the callback sets it later.
	 */
	public void loadImage(final ImageView img,String url){

		final String imgUrl = url;
		if(imgUrl != null&&URLUtil.isHttpUrl(imgUrl)){
			img.setTag(imgUrl);
			Bitmap bitmap = AsyncImageLoader.loadDrawable(imgUrl,new AsyncImageLoader.ImageCallback() {

				@Override
				public void imageLoaded(Bitmap bitmap, String bitmapUrl) {
					String myUrl = (String)img.getTag();
					if(myUrl.equals(bitmapUrl)){
						img.setImageBitmap(bitmap);
						Log.e("bitmap11111 =  "+imgUrl);
						point1.setVisibility(View.INVISIBLE);
						point2.setVisibility(View.INVISIBLE);
						point3.setVisibility(View.INVISIBLE);
					}


				}
			});
			if(bitmap != null){
				img.setImageBitmap(bitmap);
				Log.e("bitmap22222 = "+imgUrl);
				point1.setVisibility(View.INVISIBLE);
				point2.setVisibility(View.INVISIBLE);
				point3.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * Returns the text before the first ";", or the whole string if there is none. For example,
	 * "a.jpg;b.jpg" gives "a.jpg". A leading ";" gives an empty string, which loadImage then
	 * skips.
	 */
	private String getImageUrl(String imgLists){
		String imgUrl = imgLists;
		if(imgLists.contains(";")){
			imgUrl = imgLists.split(";", -1)[0];
		}
		return imgUrl;
	}
	
	/**
	 * Takes the text between the first `">` and the first `</`. For example, `<span
	 * class="d">2010-05</span>` gives "2010-05". If there is no closing `</`, endIndex is -1, so
	 * substring throws and the whole input is returned. Null or blank input gives "".
	 */
	private String parseDate(String date) {
		String partedDate = "";
		if (date != null && 1 <= date.trim().length()) {
			System.out.println("date      " + date);
			if (date.contains("\">")) {
				int beginIndex = date.indexOf("\">");
				int endIndex = date.indexOf("</");
				try {
					partedDate = date.substring(beginIndex + 2, endIndex);
				} catch (IndexOutOfBoundsException e) {
					partedDate = date;
					e.printStackTrace();
				}
			} else {
				partedDate = date;
			}
		}
		return partedDate;
	}

	/**
	 * 获取车型数量证图片数量的异步任务
	 *
	 */
	private class GetCarInfoPicNum extends SinaVinAsyncTask<String, String, CarInfoPicNum>{
		/**
		 * Holds the message for the first failure in the background. If it is set, onPostExecute
		 * shows only a toast and leaves the head text unchanged.
		 */
		private String exception;
		public GetCarInfoPicNum(Activity context) {
			super(context, null, true, true, false);
		}
		@Override
		protected CarInfoPicNum doInBackground(String... params) {
			CarInfoPicNum carInfoPicNum = null;
			try{
				// Uses the subid field set by setData rather than a task parameter.
				carInfoPicNum = SinaVinLib.getInstance(taskContext).getCarInfoPicNum(subid);
			}catch (HttpException e) {
				//提示异常
				exception = getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (IOException e) {
				//提示异常
				exception = getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (JSONException e) {
				//提示异常
				exception = getResources().getString(R.string.exception_json);
				e.printStackTrace();
			}
			return carInfoPicNum;
		}

		@Override
		protected void onPostExecute(CarInfoPicNum result) {
			super.onPostExecute(result);
			if (exception != null) {
				Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT).show();
			} else {
				if(result != null){

					// Combines the model count from carConfigNum with the picture total. For
					// example, 12 models and "340" give "12款车型/340张图片". A missing total uses the
					// no-pictures wording, and a zero count uses the no-models wording.
					if(!"null".equals(result.count_total) && !"".equals(result.count_total) && result.count_total != null){
						if(carConfigNum == 0){
							headNum.setText("暂无车型/"+result.count_total+"张图片");
						}else{
							headNum.setText(carConfigNum+"款车型/"+result.count_total+"张图片");
						}
					}else{
						if(carConfigNum == 0){
							headNum.setText("暂无车型/"+"暂无图片");
						}else{
							headNum.setText(carConfigNum+"款车型/"+"暂无图片");
						}
					}
					// Writes both counts back into the shared detailInfo, so later intents that
					// carry detailInfo include them.
					detailInfo.subbrand_data.configNum = String.valueOf(carConfigNum);
					detailInfo.subbrand_data.picNum = result.count_total;
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}
	
	/**
	 * 获取车型配置信息的异步加载类
	 *
	 */
	private class GetDetailConfigTask extends SinaVinAsyncTask<String, String, CarConfigInfo>{

		/**
		 * Set when the request fails. Every caught exception, including JSON errors, uses the
		 * network-error message here.
		 */
		private String exception;
		public GetDetailConfigTask(Activity context) {
			super(context, null, true, true, false);
		}

		@SuppressWarnings("unused")
		@Override
		protected CarConfigInfo doInBackground(String... params) {

			CarConfigInfo mCarConfigInfo = null;
			try {
				// Only the first car's configuration is fetched. A null or empty car_list returns
				// null without a toast, and the drive-type text is left unchanged.
				if(detailInfo.car_list != null && detailInfo.car_list.size() > 0){
					// The last three arguments are passed as fixed values. The result is used only
					// for its drive_type.
					mCarConfigInfo = SinaVinLib.getInstance(taskContext).getDetailCarConfigInfo(detailInfo.car_list.get(0).car_id, "1", "1","json");
				}
			} catch (JSONException e) {
				//提示异常
				exception = getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (HttpException e) {
				//提示异常
				exception = getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (IOException e) {
				//提示异常
				exception = getResources().getString(R.string.exception_network);
				e.printStackTrace();
			}
			return mCarConfigInfo;
		}

		@Override
		protected void onPostExecute(CarConfigInfo result) {
			super.onPostExecute(result);
			if (exception != null) {
				//提示用户网络异常
				Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT).show();
			} else {
				// Leaves the drive-type text as the layout set it when the result or its
				// drive_type is null.
				if(result != null && result.drive_type != null){
					qudong.setText("驱动方式:"+result.drive_type);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

}

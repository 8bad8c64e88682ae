/*
 * Fills a vehicle detail panel from a DetailInfo and a VinData and routes taps to other screens.
 * The constructor inflates the layout, binds its views and attaches listeners, but the click
 * handlers only do useful work after setData has stored both objects. setData writes the text
 * fields and starts image loads for the header and the two trend charts. It then starts
 * GetCarInfoPicNum, which fetches a picture count for subid, updates the header text, and writes
 * the configuration and picture counts back into detailInfo.subbrand_data. Taps open activities,
 * passing detailInfo or vinData as extras, or show a trend chart enlarged in a dialog.
 */
package com.sina.vin.view.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.sina.vin.activity.SearchDetailButton2Activity;
import com.sina.vin.activity.SearchOnlySubConfigActivity;
import com.sina.vin.db.DBUtil;
import com.sina.vin.entity.BrandCarList;
import com.sina.vin.entity.CarInfoPicNum;
import com.sina.vin.entity.DetailInfo;
import com.sina.vin.entity.VinData;
import com.sina.vin.network.AsyncImageLoader;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.network.SinaVinLib;
import com.sina.vin.utils.Log;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.json.JSONException;

public class SearchDetailView1new extends LinearLayout {
	private TextView title;// 详情标题
	// 最上面的
	private ImageView head;
	private LinearLayout point1;
	private LinearLayout point2;
	private LinearLayout point3;
	private TextView headNum;
	private TextView actPrice;
	private TextView secondPrice;
	// 中间展示的信息
	private TextView textView1;// textview_search_detail_1_cartype 车型分类,也叫车型类别
	private TextView textView2;// textview_search_detail_1_paifang
	private TextView textView3;// textview_search_detail_1_baoxiu 变速箱

	private TextView textView4;// textview_search_detail_1_drivertype 上市时间
	private TextView textView5;// textview_search_detail_1_baoyang
	private TextView textView6;// textview_search_detail_1_listed
	// 二手车价格走势
	private TextView secondTitle;
	private ImageView second_trend;
	// 车辆保值率
	private TextView valueTile;
	private ImageView value_trend;
	// 车辆配置信息
	private LinearLayout configLinearlayout;
	// 底部 button
	private Button button1;

	private Button button2;
	private Button button3;
	private RelativeLayout layoutHead;

	/**
	 * Rebuilt by showDialog on every chart tap; the click handler shows it, and tapping the
	 * enlarged image cancels it.
	 */
	private Dialog mDialog;

	private SinaVinApplication app;

	private DetailInfo detailInfo;
	/**
	 * Size of detailInfo.car_list, set in setData; GetCarInfoPicNum reads it to choose the header
	 * text, and 0 means no configurations.
	 */
	private int carConfigNum = 0;
	/**
	 * Copied from detailInfo.subbrand_data.subid at the end of setData, before the background task
	 * that reads it is started.
	 */
	private String subid;
	private VinData vinData = null;

	private Activity context;

	/**
	 * Takes an Activity rather than a plain Context because the listeners start activities from it
	 * and the async task needs it. The application context is cast to SinaVinApplication, so the
	 * app must be configured with that Application class.
	 */
	public SearchDetailView1new(Activity activity, AttributeSet attrs) {
		super(activity, attrs);
		this.context = activity;
		app = (SinaVinApplication) activity.getApplicationContext();
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_search_detial_1_new, this);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		layoutHead = (RelativeLayout) findViewById(R.id.relativelayout_search_detail_1_head);
		head = (ImageView) findViewById(R.id.imgview_serach_deatil_1_head);
		second_trend = (ImageView) findViewById(R.id.imageview_search_detail_1_second_trend);
		value_trend = (ImageView) findViewById(R.id.imageview_search_detail_1_value_trend);
		configLinearlayout = (LinearLayout) findViewById(R.id.linearlayout_button);
		point1 = (LinearLayout) findViewById(R.id.imgview_serach_deatil_point1);
		point2 = (LinearLayout) findViewById(R.id.imgview_serach_deatil_point2);
		point3 = (LinearLayout) findViewById(R.id.imgview_serach_deatil_point3);

		title = (TextView) findViewById(R.id.textview_search_detail_1_title);
		headNum = (TextView) findViewById(R.id.textview_serach_deatil_1_head);
		actPrice = (TextView) findViewById(R.id.textview_serach_deatil_1_actprice);
		secondPrice = (TextView) findViewById(R.id.textview_serach_deatil_1_secondprice);
		textView1 = (TextView) findViewById(R.id.textview_search_detail_1_cartype);
		textView2 = (TextView) findViewById(R.id.textview_search_detail_1_paifang);
		textView3 = (TextView) findViewById(R.id.textview_search_detail_1_baoxiu);
		textView4 = (TextView) findViewById(R.id.textview_search_detail_1_drivertype);
		textView5 = (TextView) findViewById(R.id.textview_search_detail_1_baoyang);
		textView6 = (TextView) findViewById(R.id.textview_search_detail_1_listed);
		secondTitle = (TextView) findViewById(R.id.textview_search_detail_1_second_trend);
		valueTile = (TextView) findViewById(R.id.textview_search_detail_1_value_trend);
		button1 = (Button) findViewById(R.id.search_detail_button_1);
		button2 = (Button) findViewById(R.id.search_detail_button_2);
		button3 = (Button) findViewById(R.id.search_detail_button_3);
	}

	private void initData() {

	}

	private void setListener() {
		// Opens the picture list for this sub-brand unless headNum still shows either of the two
		// texts checked here. The second of them is what GetCarInfoPicNum writes when there are
		// neither configurations nor pictures.
		layoutHead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!headNum.getText().equals("...款车型/...张图片") && !headNum.getText().equals("暂无车型/暂无图片")) {
					Intent intent = new Intent();
					intent.setClass(context, SearchCarPicListActivity.class);
					intent.putExtra("EXTRA_DETAIL_VIEW_1_SUBID", detailInfo.subbrand_data.subid);
					context.startActivity(intent);
				}
			}
		});

		// One shared listener handles all six views and tells them apart by view id.
		configLinearlayout.setOnClickListener(onClick);
		button1.setOnClickListener(onClick);
		button2.setOnClickListener(onClick);
		button3.setOnClickListener(onClick);
		second_trend.setOnClickListener(onClick);
		value_trend.setOnClickListener(onClick);
	}
	
	
	
	  OnClickListener onClick = new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            switch (v.getId()) {
	            case R.id.search_detail_button_1:
	                //车型配置
	                if (detailInfo == null || detailInfo.car_list == null || detailInfo.car_list.size() == 0) {
	                    Toast.makeText(context, "暂无详细信息", Toast.LENGTH_SHORT).show();
	                } else {
                		Intent intent = new Intent();
                		intent.setClass(context, SearchOnlySubConfigActivity.class);
                		intent.putExtra("SEARCH_VINSCONFIG", vinData);
	                    context.startActivity(intent);
	                }
	                break;
	            case R.id.search_detail_button_2:
	                // Shows a toast if detailInfo or its news is null, or if any of the listed
	                // fields is the text "null" or empty. Passing that check still requires at
	                // least one of drivetest, use or productnews to be non-null before the detail
	                // activity opens.
	                if (detailInfo == null || detailInfo.news == null ||
	                    ("null".equals(detailInfo.news)) || ("".equals(detailInfo.news)) ||
	                    ("null".equals(detailInfo.ceping)) || ("".equals(detailInfo.ceping)) ||
	                    ("null".equals(detailInfo.car_list)) || ("".equals(detailInfo.car_list)) ||
	                    ("null".equals(detailInfo.impression)) || ("".equals(detailInfo.impression)) ||
	                    ("null".equals(detailInfo.subbrand_data)) || ("".equals(detailInfo.subbrand_data)) || 
	                    ("null".equals(detailInfo.news.drivetest)) || ("".equals(detailInfo.news.drivetest)) || 
	                    ("null".equals(detailInfo.news.information)) || ("".equals(detailInfo.news.information)) || 
	                    ("null".equals(detailInfo.news.productnews)) || ("".equals(detailInfo.news.productnews)) || 
	                    ("null".equals(detailInfo.news.use)) || ("".equals(detailInfo.news.use))) {
	                    Toast.makeText(context, "暂无详细信息", Toast.LENGTH_SHORT).show();
	                } else {
	                    if ((detailInfo.news.drivetest == null) && (detailInfo.news.use == null) && (detailInfo.news.productnews == null)) {
	                        Toast.makeText(context, "暂无详细信息", Toast.LENGTH_SHORT).show();
	                    } else {
	                        Intent intent = new Intent();
	                        intent.setClass(context, SearchDetailButton2Activity.class);
	                        intent.putExtra("EXTRA_DETAIL_INFO", detailInfo);
	                        context.startActivity(intent);
	                    }
	                }
	                break;
	            case R.id.search_detail_button_3:
	                // 品牌信息
	                if (detailInfo == null) {
	                        Toast.makeText(context, "暂无详细信息", Toast.LENGTH_SHORT).show();
	                } else {
	                        // Looks up the parent id for the sub-brand's bid in the local
	                        // database, then loads every sub-brand under that parent. An empty
	                        // result shows a toast instead of opening the brand list.
	                        ArrayList<BrandCarList> list = DBUtil.getAllSubBrandByPbid(context,
	                                DBUtil.getSubBrandPbid(context, detailInfo.subbrand_data.bid));
	                        
	                        if (list.size() == 0) {
	                            Toast.makeText(context, "暂无详细信息", Toast.LENGTH_SHORT).show();
	                        } else {
	                            Intent intent = new Intent();
	                            intent.setClass(context, SearchBrandListDetailActivity.class);
	                            Log.e("list.size=" + list.size());
	                            intent.putExtra("EXTRA_BRAND_CHILD_LIST", list);
	                            intent.putExtra("EXTRA_BRAND_PARENT_NAME", detailInfo.subbrand_data.cname);
	                            context.startActivity(intent);
	                        }
                    }
	                break;
	            case R.id.linearlayout_button:
	                //车型配置
	                if (detailInfo == null || detailInfo.car_list == null || detailInfo.car_list.size() == 0) {
	                    Toast.makeText(context, "暂无详细信息", Toast.LENGTH_SHORT).show();
	                } else {
                		Intent intent = new Intent();
                		intent.setClass(context, SearchOnlySubConfigActivity.class);
                		intent.putExtra("SEARCH_VINSCONFIG", vinData);
	                    context.startActivity(intent);
	                }
	                break;
	                
	            case R.id.imageview_search_detail_1_second_trend:
	                // showDialog creates mDialog, and the null check guards the show call.
	                showDialog(second_trend);
	                if (null != mDialog) {
	                      mDialog.show();
	                }
	                break;
	            case R.id.imageview_search_detail_1_value_trend:
	                showDialog(value_trend);
	                if (null != mDialog) {
	                      mDialog.show();
	                }
	                break;

	            default:
	                break;
	           }
	            
	        }
	   };
  
	  
	    /**
	     * Copies the bitmap currently shown in the tapped thumbnail into a new dialog's image
	     * view. The thumbnail's drawable must be a BitmapDrawable for the cast to succeed. The
	     * dialog is only built here; the caller shows it.
	     */
	    private void showDialog(ImageView imageView){
	      mDialog = new Dialog(context,R.style.dialog);
	      mDialog.setContentView(R.layout.item_image);
	      if(mDialog!= null){
	    	  final ImageView imageview = (ImageView)mDialog.findViewById(R.id.imageView111);
	          BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
	          Bitmap bitmap = Bitmap.createBitmap(bd.getBitmap()); 
	          imageview.setImageBitmap(bitmap);
	          
	          imageview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("image--------mDialog1.cancel();");
					mDialog.cancel();
					
				}
			});
	      }
	    }
	  
	  
	  
	/**
	 * Both arguments must be non-null, and info.subbrand_data must be present, because its fields
	 * are read without checks. Each optional text field is skipped when it holds the literal text
	 * "null", leaving the layout's default text in place.
	 */
	public void setData(DetailInfo info, VinData data) {
		detailInfo = info;
		vinData = data;
		if (info.car_list != null)
			carConfigNum = info.car_list.size();
		title.setText(data.IautosName);
		// A sell price of "0" is treated as absent; for example "8.5" is shown as "8.5万".
		if (data.SellPrice != null && !"0".equals(data.SellPrice)) {
			secondPrice.setText(data.SellPrice + "万");
		}
		// The guide price is parsed as a double and formatted to two decimals; for example "12.5"
		// becomes "12.50万". Text that is not numeric throws NumberFormatException.
		if ((data.GuidedPrice != null) && !"0".equals(data.GuidedPrice) && !"null".equals(data.GuidedPrice)) {
			Double doubleValue = Double.parseDouble(data.GuidedPrice);
			DecimalFormat fnum = new DecimalFormat(".00");
			actPrice.setText(fnum.format(doubleValue) + "万");
		}
		if (!"null".equals(data.CXZL))
			textView1.setText("车型分类: " + data.CXZL);
		if (!"null".equals(data.Status))
			textView2.setText("生产状态: " + data.Status);
		if (!"null".equals(data.fadongji)) {
			Log.e("(vinData.fadongji).indexOf('L') = " + data.fadongji.indexOf("L"));
			Log.e("vinData.fadongji.length() = " + data.fadongji.length());
			Log.e("vinData.fadongji.length() = jjjjjjjjjjjjjjjjjjjjjjjjjjjjjjj" + data.fadongji);
			// The displacement is the text before the first 'L', then the first 'l', then the
			// first 'T'. For example "1.6L" and "2.0T" show as "1.6 L" and "2.0 L". If none of
			// these letters appears, textView6 is left unchanged.
			if (data.fadongji.contains("L")) {
				textView6.setText("排量: " + data.fadongji.substring(0, data.fadongji.indexOf("L")) + " L");
			} else if (data.fadongji.contains("l")) {
				textView6.setText("排量: " + data.fadongji.substring(0, data.fadongji.indexOf("l")) + " L");
			} else if (data.fadongji.contains("T")) {
				textView6.setText("排量: " + data.fadongji.substring(0, data.fadongji.indexOf("T")) + " L");
			}
		}
		if (!"null".equals(data.market_date))
			textView4.setText("上市时间: :" + data.market_date + " 年");
		if (!"null".equals(data.derailleur_type)) {
			// The code must be an integer string, or Integer.valueOf throws. Codes outside 1 to 26
			// map to an empty name.
			int type = Integer.valueOf(data.derailleur_type);
			String typeName = initBianSuXiang(type);
			textView3.setText("变速箱: " + typeName);
		}
		if (!"null".equals(data.oil_use_composite)) {
			textView5.setText("油耗: " + data.oil_use_composite);
		}

		secondTitle.setText("二手" + detailInfo.subbrand_data.cname + "价格走势");
		valueTile.setText(detailInfo.subbrand_data.cname + "保值率");
		// The header uses only the first entry of the ';'-separated focus image list.
		loadImage(head, getImageUrl(detailInfo.subbrand_data.focus_img_lists));
		String imgUrl1 = "http://charts.vehicle.example/car/ajax/getMiniimage.php?type=old&subid="
				+ detailInfo.subbrand_data.subid;
		Log.e("imgUrl1 =   " + imgUrl1);
		loadImage(second_trend, imgUrl1);
		String imgUrl2 = "http://charts.vehicle.example/car/ajax/getMiniimage.php?subid="
				+ detailInfo.subbrand_data.subid;
		Log.e("imgUrl2 =   " + imgUrl2);
		loadImage(value_trend, imgUrl2);
		// subid must be set before execute, because doInBackground reads it on the worker thread.
		subid = detailInfo.subbrand_data.subid;
		new GetCarInfoPicNum(context).execute();
	}

	/**
	 * Maps a transmission code to its display name through a fixed table; any unmatched code
	 * returns an empty string.
	 */
	private String initBianSuXiang(int type) {
		String typeName = "";
		switch (type) {
		case 1:
			typeName = "CVT无极变速";
			break;
		case 2:
			typeName = "CVT电子无级变速";
			break;
		case 3:
			typeName = "手自一体";
			break;
		case 4:
			typeName = "无级/手动一体式";
			break;
		case 5:
			typeName = "1档 无级/手动一体式";
			break;
		case 6:
			typeName = "3档 自动";
			break;
		case 7:
			typeName = "4档 手动";
			break;
		case 8:
			typeName = "4档 自动";
			break;
		case 9:
			typeName = "4档 手自一体";
			break;
		case 10:
			typeName = "5档 手动";
			break;
		case 11:
			typeName = "5档 自动";
			break;
		case 12:
			typeName = "5档 手自一体";
			break;
		case 13:
			typeName = "5档 连续手自一体";
			break;
		case 14:
			typeName = "5档 无级/手动一体式";
			break;
		case 15:
			typeName = "6档 手动";
			break;
		case 16:
			typeName = "6档 自动";
			break;
		case 17:
			typeName = "6档 手自一体";
			break;
		case 18:
			typeName = "6档 连续手自一体";
			break;
		case 19:
			typeName = "6档 无级/手动一体式";
			break;
		case 20:
			typeName = "6档 无极变速";
			break;
		case 21:
			typeName = "7档 自动";
			break;
		case 22:
			typeName = "7档 手自一体";
			break;
		case 23:
			typeName = "7档 无级/手动一体式";
			break;
		case 24:
			typeName = "8档 手自一体";
			break;
		case 25:
			typeName = "8档 无级/手动一体式";
			break;
		case 26:
			typeName = "8档 自动";
			break;
		}

		return typeName;
	}

	/**
	 * Only URLs accepted by URLUtil.isHttpUrl are loaded; anything else, including null, leaves
	 * the view unchanged. The URL is stored as the view's tag, so a late callback only sets its
	 * bitmap if the view still wants that URL. A bitmap returned right away from the loader's
	 * cache is applied at once. On either path the three point layouts are hidden.
	 */
	public void loadImage(final ImageView imageView, final String imgUrl) {

		if (imgUrl != null && URLUtil.isHttpUrl(imgUrl)) {
			imageView.setTag(imgUrl);
			Bitmap catchImage = AsyncImageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap bitmap, String bitmapUrl) {
					String bUrl = (String) imageView.getTag();
					if (bUrl.equals(bitmapUrl)) {
						imageView.setImageBitmap(bitmap);
						Log.e("bitmap11111 =  " + imgUrl);
						point1.setVisibility(View.INVISIBLE);
						point2.setVisibility(View.INVISIBLE);
						point3.setVisibility(View.INVISIBLE);

					}
				}
			});
			if (catchImage != null) {
				imageView.setImageBitmap(catchImage);
				Log.e("bitmap22222 = " + imgUrl);
				point1.setVisibility(View.INVISIBLE);
				point2.setVisibility(View.INVISIBLE);
				point3.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Returns the text before the first ';', or the whole string if there is none; for example
	 * "a.jpg;b.jpg" gives "a.jpg". A null url throws.
	 */
	private String getImageUrl(String url) {

		String imgUrl = url;
		if (url.contains(";")) {
			String[] split = url.split(";", -1);
			imgUrl = split[0];
		}
		return imgUrl;
	}

	/**
	 * Returns the text between the first `">` and the first `</`; for example `<b
	 * class="x">2012</b>` gives "2012". Null or blank input returns "".
	 */
	private String parseDate(String oldString) {
		String newString = "";
		if (oldString == null || oldString.trim().length() < 1) {
			return newString;
		}
		int start = oldString.indexOf("\">");
		int end = oldString.indexOf("</");
		newString = oldString.substring(start + 2, end);

		return newString;
	}

	// 得到车型图片的张数
	private class GetCarInfoPicNum extends SinaVinAsyncTask<String, String, CarInfoPicNum> {

		/**
		 * Set on the worker thread when a fetch fails and read in onPostExecute, where it takes
		 * precedence over any result.
		 */
		private String exception;

		public GetCarInfoPicNum(Activity activity) {
			// The flag arguments are passed to SinaVinAsyncTask unchanged; their meaning is
			// defined by that class.
			super(activity, null, true, true, false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected CarInfoPicNum doInBackground(String... params) {
			CarInfoPicNum carPicNum = null;

			try {
				// Network and JSON failures are turned into message strings from resources, and
				// the result stays null. Other exceptions are not caught here.
				carPicNum = SinaVinLib.getInstance(taskContext).getCarInfoPicNum(subid);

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
			return carPicNum;
		}

		@Override
		protected void onPostExecute(CarInfoPicNum result) {
			super.onPostExecute(result);
			if (exception != null) {
				Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT).show();
			} else if (result != null) {
				// A count_total that is null, "null" or empty counts as no pictures. For example,
				// 5 configurations and a count of "120" give "5款车型/120张图片", while 0 configurations
				// and no count give the text the header click handler ignores.
				if ("null".equals(result.count_total) || "".equals(result.count_total)
						|| result.count_total == null) {
					if (carConfigNum == 0)
						headNum.setText("暂无车型/" + "暂无图片");
					else
						headNum.setText(carConfigNum + "款车型/" + "暂无图片");
				} else {
					if (carConfigNum == 0)
						headNum.setText("暂无车型/" + result.count_total + "张图片");
					else
						headNum.setText(carConfigNum + "款车型/" + result.count_total + "张图片");
				}
				// The counts are stored on detailInfo.subbrand_data, so later screens that receive
				// detailInfo see them. This step is skipped when the fetch failed or returned
				// null.
				detailInfo.subbrand_data.configNum = String.valueOf(carConfigNum);
				detailInfo.subbrand_data.picNum = result.count_total;
			}

		}
	}
}

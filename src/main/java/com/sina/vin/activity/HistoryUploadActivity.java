/*
 * Collects up to three car photos, a chosen car model and an optional price for a VIN passed in
 * the intent, then uploads them as one record. Clicking a photo slot records the target view and
 * opens a MenuPopup; the gallery or camera result is scaled, saved as a new JPEG under
 * TMPFILE_PATH1 and its path appended to history.pics. A brand list loaded once opens
 * HistoryCarTypeActivity, whose VinData result fills the car fields of history. Uploading first
 * binds an OAuth account when the stored token is "0", then chains GetUploadVinTask,
 * GetVinResultTask and GetAddHistoryTask, all reading and writing the single history object.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.adapter.SearchBrandAdapter;
import com.sina.vin.entity.BrandCarList;
import com.sina.vin.entity.BrandInfo;
import com.sina.vin.entity.UpLoadVinHistory;
import com.sina.vin.entity.VinData;
import com.sina.vin.entity.VinResult;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.network.SinaVinLib;
import com.sina.vin.utils.BitmapUtil;
import com.sina.vin.utils.Log;
import com.sina.vin.utils.SharedPreferencesUtil;
import com.sina.vin.view.MenuPopup;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

import org.apache.http.HttpException;
import org.json.JSONException;

public class HistoryUploadActivity extends Activity {

	/**
	 * Application object that supplies the OAuth provider and consumer used by OAuthSinaTask.
	 */
	private SinaVinApplication app;
	private TextView title;
	private ImageView back;
	private Button upload;
	private ImageView carImage1;
	private ImageView carImage2;
	private ImageView carImage3;
	private TextView carName;
	private ImageView checkBox1;
	private ImageView checkBox2;
	private EditText editText;

	// 相册选择
	private static final int SELECT_IMAGE = 10000;
	// 头像拍照
	private static final int TAKE_IMAGE = 10001;
	// 临时头像文件存放路径
	public String TMPFILE_PATH = "/sdcard/sinavin/sinavinhead.tmp";
	/**
	 * Directory that holds the camera temp file and every saved JPEG; onCreate moves it and
	 * TMPFILE_PATH under the files dir when external storage is not mounted.
	 */
	public String TMPFILE_PATH1 = "/sdcard/sinavin";
	/**
	 * Popup offering gallery or camera; its click callback is wired in setListener.
	 */
	private MenuPopup mMenuPopup;

	private final int state = MenuPopup.STATE_UPLOAD;
	private FrameLayout mContainer;
	private VinData vinData;

	/**
	 * Slot that the next picked picture is drawn into; only a slot click sets it, so
	 * onActivityResult relies on a slot having been clicked before the popup.
	 */
	private ImageView mImageMessage;// 上传图片对象

	/**
	 * The one record shared by upload validation, all three upload tasks and onActivityResult;
	 * pics is created in initData and only grows.
	 */
	private UpLoadVinHistory history;

	private ImageView upload1;
	private ImageView upload2;
	private RelativeLayout relativeLayout;
	private SearchBrandAdapter adapter;
	private ListView listView;

	private Animation showAnimation;
	private Animation goneAnimation;
	/**
	 * True while the brand panel is expanded; onPause reads it to collapse the panel.
	 */
	private boolean isShow;
	private TextView letter;
	/**
	 * Tracks the price checkbox; when false the price field cannot take focus.
	 */
	private boolean isCheck1 = false;
	/**
	 * Tracks the share checkbox; after a successful upload true opens ShareWeiboActivity, false
	 * opens TabBaseActivity.
	 */
	private boolean isCheck2 = true;
	private String[] arrs;
	private SharedPreferencesUtil spUtil;
	private Uri mSelectedImageUri = null;
	private ImageView help;
	/**
	 * VIN from the intent extra; may be null, and GetVinResultTask queries with this field rather
	 * than history.vin.
	 */
	private String vin;
	private InputMethodManager inputMethodManager = null;
	/**
	 * Set only after a brand list loads without error, so later clicks on the expand button just
	 * show the panel instead of reloading.
	 */
	private boolean isLoadBrand;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (SinaVinApplication) getApplication();
		spUtil = SharedPreferencesUtil.getInstance(this);
		// Without mounted external storage the files go under the app's files dir, as TabScanActivity's root does.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			TMPFILE_PATH1 = getFilesDir() + "/sinavin";
			TMPFILE_PATH = TMPFILE_PATH1 + "/sinavinhead.tmp";
		}
		setContentView(R.layout.view_main_history_upload);
		// Order matters: initData uses views found in initView, and setListener uses the adapter
		// created in initData.
		initView();
		initData();
		setListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 初始化布局对象
	 */
	private void initView() {

		title = (TextView) findViewById(R.id.text_title_nomal);
		back = (ImageView) findViewById(R.id.imageview_title_nomal_left);
		help = (ImageView) findViewById(R.id.help_main_upload);
		upload = (Button) findViewById(R.id.button_history_upload);
		carName = (TextView) findViewById(R.id.history_card_textView0);
		upload1 = (ImageView) findViewById(R.id.history_upload_imageview1);
		upload2 = (ImageView) findViewById(R.id.history_upload_imageview2);
		carImage1 = (ImageView) findViewById(R.id.history_upload_imageview3);
		carImage2 = (ImageView) findViewById(R.id.history_upload_imageview4);
		carImage3 = (ImageView) findViewById(R.id.history_upload_imageview5);
		checkBox1 = (ImageView) findViewById(R.id.history_upload_imageview6);
		checkBox2 = (ImageView) findViewById(R.id.history_upload_imageview7);
		editText = (EditText) findViewById(R.id.checkBox1_editText);
		relativeLayout = (RelativeLayout) findViewById(R.id.history_upload_relativeLayout);
		showAnimation = AnimationUtils.loadAnimation(this, R.anim.history_upload_show);
		goneAnimation = AnimationUtils.loadAnimation(this, R.anim.history_upload_gone);
		letter = (TextView) findViewById(R.id.history_upload_textview);
		listView = (ListView) findViewById(R.id.history_upload_listview);
		mContainer = (FrameLayout) findViewById(R.id.history_title_framelayout);
		// Keeps the container's drawing cache for animations, since the popup is attached to this
		// container.
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		mMenuPopup = new MenuPopup(this, mContainer, state);
		// The help overlay shows on the first visit only: the stored flag "1" is flipped to "0" as
		// soon as it is shown.
		if ("1".equals(spUtil.getHelpUpload())) {
			help.setVisibility(View.VISIBLE);
			spUtil.setHelpUpload("0");
		}

	}

	private void initData() {
		isCheck2 = true;
		title.setText(R.string.main_history_upload);
		letter.setVisibility(View.INVISIBLE);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		history = new UpLoadVinHistory();
		history.pics = new ArrayList<String>();
		// With no extra, history.vin keeps its default value.
		vin = getIntent().getStringExtra("EXTRA_UPLOAD_VIN");
		if(vin != null) {
			history.vin = vin;
		}
		adapter = new SearchBrandAdapter(this);
		listView.setAdapter(adapter);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		back.setOnClickListener(onClick);
		help.setOnClickListener(onClick);
		upload.setOnClickListener(onClick);
		upload1.setOnClickListener(onClick);
		upload2.setOnClickListener(onClick);
		carImage1.setOnClickListener(onClick);
		carImage2.setOnClickListener(onClick);
		carImage3.setOnClickListener(onClick);
		checkBox1.setOnClickListener(onClick);
		checkBox2.setOnClickListener(onClick);

		// Sends the tapped brand's name and its child car list; the chosen model comes back in
		// onActivityResult under ACTIVITY_RESULT_UPLOAD.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(HistoryUploadActivity.this, HistoryCarTypeActivity.class);
				intent.putExtra("EXTRA_BRAND_PARENT_NAME", adapter.getItem(position).cname);
				ArrayList<BrandCarList> list = adapter.getItem(position).brand_list;
				intent.putExtra("EXTRA_BRAND_CHILD_LIST", list);
				startActivityForResult(intent, SinaVinApplication.ACTIVITY_RESULT_UPLOAD);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The label shows the value getToUpperCase gives for the first visible item's
				// chinese field; with an empty adapter the label is hidden and no item is read.
				if (adapter.getCount() > (0)) {
					letter.setVisibility(View.VISIBLE);
					String let = SinaVinApplication.getToUpperCase(adapter.getItem(firstVisibleItem).chinese);
					letter.setText(let);
				} else {
					letter.setVisibility(View.GONE);
				}
			}
		});

		mMenuPopup.setonMenuPopupClickListener(new MenuPopup.onMenuPopupClickListener() {

			@Override
			public void menuOnClick(int menuId) {
				// Any other menu id is ignored.
				switch (menuId) {
					case MenuPopup.ID_MENU_PHOTO:
						addPicture();
						break;
					case MenuPopup.ID_MENU_TAKEPHOTO:
						takePicture();
						break;
					default:
						break;
				}

			}
		});
	}

	/**
	 * 验证各个属性
	 */
	public void upload() {
		// Stops with a toast when the chosen model's subid is empty or no picture has been saved
		// yet; nothing is sent in either case.
		if ("".equals(history.subid)) {
			Toast.makeText(this, "\u8bf7\u9009\u62e9\u8f66\u578b", Toast.LENGTH_SHORT).show();
			return;
		}
		if (history.pics.size() <= 0) {
			Toast.makeText(this, "\u8bf7\u81f3\u5c11\u4e0a\u4f20\u4e00\u5f20\u56fe\u7247", Toast.LENGTH_SHORT).show();
			return;
		}
		// The account fields come from preferences, so after OAuth binding they reflect the newly
		// bound account.
		history.sinauid = spUtil.getSinaUid();
		history.sinauname = spUtil.getSinaName();
		// The price text is copied whether or not the price checkbox is ticked, except when it is
		// the literal text "null".
		String price = editText.getText().toString();
		if (!"null".equals(price)) {
			history.price = price;
		}
		new GetUploadVinTask(this).execute();

	}

	/*
	 * 添加图片
	 */
	private void addPicture() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		startActivityForResult(intent, SELECT_IMAGE);
	}

	/*
	 * 拍照，临时文件无法创建时提示插入SD卡
	 */
	private void takePicture() {
		// Clears any old temp file, makes sure the directory exists and creates an empty file; if
		// the file still does not exist the user is told instead of opening the camera.
		File tmpFile = new File(TMPFILE_PATH);
		File tmpFile1 = new File(TMPFILE_PATH1);
		if (tmpFile.exists()) {
			tmpFile.delete();
		}
		if (!tmpFile1.exists()) {
			tmpFile1.mkdirs();
		}
		if (!tmpFile.exists()) {
			try {
				tmpFile.createNewFile();
			} catch (IOException e) {
			}
		}
		if (!tmpFile.exists()) {
			Toast.makeText(this, "\u9519\u8bef, \u8bf7\u63d2\u5165SD\u5361", Toast.LENGTH_LONG).show();
		} else {
			// No output file is passed, so the camera returns its picture as the "data" extra read
			// in onActivityResult.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, TAKE_IMAGE);
		}
	}

	/*
	 * 取得图片的本地路径
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to the activity lifecycle, so it is not closed here. The
		// path comes from the DATA column of the first row; a picture with no such row or column,
		// as a document or cloud provider gives, has no path and gives null.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (column_index < 0 || !cursor.moveToFirst()) {
			return null;
		}
		return cursor.getString(column_index);
	}

	/**
	 * bitmap转为JPEG字节数组
	 * 
	 * @param bitmap
	 * @return
	 */
	public byte[] getBitmapByte(Bitmap bitmap) {
		// Encodes at quality 100; closing a ByteArrayOutputStream does not discard its bytes, so
		// toByteArray still returns the full JPEG.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery result: the content Uri is resolved to a file path, so only pictures the media
		// store knows can be used.
		if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK) {
			// 取得路径
			String path = getPath(data.getData());
			if (path == null) {
				Toast.makeText(this, "请图库中选图或将图片放入图库!", Toast.LENGTH_SHORT).show();
				return;
			}

			try {
				// 获取压缩比
				BitmapFactory.Options options = BitmapUtil.getOptions(path);
				// 获取图片
				Bitmap bitmapResult = BitmapUtil.getBitmapByPath(path, options, 248, 310);
				// 图片写入指定路径
				String pathSave = TMPFILE_PATH1 + "/" + System.currentTimeMillis() + ".jpg";
				boolean isSave = BitmapUtil.saveBitmap(bitmapResult, pathSave);
				if (isSave) {
					// The slot shows the picture and its path is queued only when the save
					// succeeded; a failed save leaves both unchanged.
					mImageMessage.setImageBitmap(bitmapResult);
					history.pics.add(pathSave);
				}
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == TAKE_IMAGE && resultCode == RESULT_OK) {
			// Camera result: the returned bitmap is first written to the temp file, then reloaded
			// through the same scaling and save steps as a gallery pick.
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			try {
				if (BitmapUtil.saveBitmap(bitmap, TMPFILE_PATH)) {
					// 获取压缩比
					BitmapFactory.Options options = BitmapUtil.getOptions(TMPFILE_PATH);
					// 获取图片
					Bitmap bitmapResult = BitmapUtil.getBitmapByPath(TMPFILE_PATH, options, 248, 310);
					// 图片写入指定路径
					String pathSave = TMPFILE_PATH1 + "/" + System.currentTimeMillis() + ".jpg";
					boolean isSave = BitmapUtil.saveBitmap(bitmapResult, pathSave);
					if (isSave) {
						mImageMessage.setImageBitmap(bitmapResult);
						history.pics.add(pathSave);
					}

				}
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == SinaVinApplication.ACTIVITY_RESULT_UPLOAD && resultCode == Activity.RESULT_OK) {
			// A model with carname sets both car and sub fields; with only subname just the sub
			// fields change; with both null the earlier choice stays.
			vinData = (VinData) data.getExtras().get("EXTRA_HISTORY_UPLOAD_VINDATA");
			if (vinData.carname != null) {
				carName.setText("\u60a8\u9009\u62e9\u4e86:" + vinData.carname);
				history.carid = vinData.carid;
				history.carname = vinData.carname;
				history.subid = vinData.subid;
				history.subname = vinData.subname;
			} else {
				if (vinData.subname != null) {
					carName.setText("\u60a8\u9009\u62e9\u4e86:" + vinData.subname);
					history.subid = vinData.subid;
					history.subname = vinData.subname;
				}
			}
		} else if (requestCode == SinaVinApplication.ACTIVITY_RESULT_GET_UID && resultCode == Activity.RESULT_OK) {
			upload();

		}
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageview_title_nomal_left:
				finish();
				break;
			case R.id.button_history_upload:
				 // A stored token of "0" means no account is bound, so an OAuth request token is
				 // fetched first; its result later re-enters upload().
				 if(spUtil.getSinaToken().equals("0")){
				new OAuthSinaTask(HistoryUploadActivity.this).execute("sinavin://sina");
				 }  else {
				 upload();
				 }
				break;
			// Each photo slot opens the same popup and remembers itself as the target for the
			// returned picture.
			case R.id.history_upload_imageview3:
				mMenuPopup.show();
				mImageMessage = carImage1;
				break;
			case R.id.history_upload_imageview4:
				mMenuPopup.show();
				mImageMessage = carImage2;
				break;
			case R.id.history_upload_imageview5:
				mMenuPopup.show();
				mImageMessage = carImage3;
				break;
			case R.id.help_main_upload:
				help.setVisibility(View.GONE);
				break;
			// Collapses the brand panel with its animation and swaps back to the expand button.
			case R.id.history_upload_imageview2:
				upload2.setVisibility(View.GONE);
				upload1.setVisibility(View.VISIBLE);
				relativeLayout.startAnimation(goneAnimation);
				relativeLayout.setVisibility(View.GONE);
				isShow = false;
				break;
			case R.id.history_upload_imageview1:
				 // The first expand downloads the brand list; the panel opens only when that
				 // download succeeds.
				 if(isLoadBrand) {
				 upload1.setVisibility(View.GONE);
				 upload2.setVisibility(View.VISIBLE);
				 relativeLayout.setVisibility(View.VISIBLE);
				 relativeLayout.startAnimation(showAnimation);
				 isShow = true;
				 } else {
				new GetBrandListTask(HistoryUploadActivity.this).execute();
				 }
				break;
			case R.id.history_upload_imageview6:
				// Unticking locks the price field and hides the keyboard; ticking makes it
				// editable again.
				if (isCheck1) {
					checkBox1.setBackgroundResource(R.drawable.history_upload_checkout);
					isCheck1 = false;
					editText.setFocusableInTouchMode(false);
					editText.setFocusable(false);
					if (inputMethodManager.isActive()) {
						// The field has just lost its focus: the keyboard is hidden from its window.
						inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				} else {
					checkBox1.setBackgroundResource(R.drawable.history_upload_checkin);
					isCheck1 = true;
					editText.setFocusableInTouchMode(true);
					editText.setFocusable(true);
				}
				break;
			case R.id.history_upload_imageview7:
				// Only flips the share flag and its picture; the flag is read after a successful
				// upload.
				if (isCheck2) {
					checkBox2.setBackgroundResource(R.drawable.history_upload_checkout);
					isCheck2 = false;
				} else {
					checkBox2.setBackgroundResource(R.drawable.history_upload_checkin);
					isCheck2 = true;
				}
				break;
			}
		}
	};

	/**
	 * 添加上传历史
	 */
	private class GetAddHistoryTask extends SinaVinAsyncTask<String, String, Uri> {

		private String exception;

		public GetAddHistoryTask(Activity ctx) {
			super(ctx, null, true, true, true);
		}

		@Override
		protected Uri doInBackground(String... params) {
			// Stores the completed record locally through SinaVinLib and returns the new row's
			// Uri.
			return SinaVinLib.getInstance(taskContext).addUpLoadVinHistory(history);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Uri result) {
			super.onPostExecute(result);
			// The provider answers null when the record was not stored.
			if (exception != null || result == null) {
				Toast.makeText(taskContext, "\u6dfb\u52a0\u5386\u53f2\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 获取品牌列表
	 */
	private class GetBrandListTask extends SinaVinAsyncTask<String, String, ArrayList<BrandInfo>> {

		private String exception;

		public GetBrandListTask(Activity ctx) {
			super(ctx, null, true, true, true);
		}

		@Override
		protected ArrayList<BrandInfo> doInBackground(String... params) {
			ArrayList<BrandInfo> brandInfoList = null;
			try {
				// Any network or JSON failure leaves the list null and sets a message that
				// onPostExecute shows instead of opening the panel.
				brandInfoList = SinaVinLib.getInstance(taskContext).getBrandList("1");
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
			return brandInfoList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<BrandInfo> result) {
			super.onPostExecute(result);
			if (exception != null) {
				Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT).show();
			} else if (result != null) {
				// A successful load fills the adapter, opens the panel and sets isLoadBrand so it
				// is not loaded again.
				adapter.add(result);
				upload1.setVisibility(View.GONE);
				upload2.setVisibility(View.VISIBLE);
				relativeLayout.setVisibility(View.VISIBLE);
				relativeLayout.startAnimation(showAnimation);
				isShow = true;
				isLoadBrand = true;
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Leaving the screen collapses an open brand panel without animation, so it is closed when
		// the user returns.
		if (isShow) {
			relativeLayout.setVisibility(View.GONE);
			upload2.setVisibility(View.GONE);
			upload1.setVisibility(View.VISIBLE);
			isShow = false;
		}

	}

	/**
	 * 上传vin信息
	 */
	private class GetUploadVinTask extends SinaVinAsyncTask<String, String, String> {

		private String exception;

		public GetUploadVinTask(Activity ctx) {
			super(ctx, null, true, true, true);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Sends the whole history record, including saved picture paths, and returns the
				// server's raw reply text.
				result = SinaVinLib.getInstance(taskContext).getUploadVinInfo(history);
			} catch (HttpException e) {
				exception = getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (IOException e) {
				exception = getResources().getString(R.string.exception_network);
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A network error shows its message and closes the screen without retrying.
			if (exception != null) {
				Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				if (result != null) {
					Log.e("upload_vin_result=" + result);
					// Success is judged by the reply containing "succ"; any other reply or a null
					// reply shows a failure toast.
					if (result.contains("succ")) {
						Toast.makeText(taskContext, "\u4e0a\u4f20\u6210\u529f", Toast.LENGTH_SHORT).show();
						// On success the server record is fetched to build the local history
						// entry, and the user is sent on to sharing or the main tabs depending on
						// isCheck2.
						new GetVinResultTask(taskContext).execute();
						if (isCheck2) {
							Intent intent = new Intent();
							// The shared text is the car name in parentheses followed by the VIN,
							// for example "( name )VIN".
							intent.putExtra("EXTRA_UPLOAD_VIN","( " + history.carname + " )" + history.vin);
							intent.setClass(HistoryUploadActivity.this, ShareWeiboActivity.class);
							startActivity(intent);
						} else {
							startActivity(new Intent(HistoryUploadActivity.this, TabBaseActivity.class));
						}
					} else {
						Toast.makeText(taskContext, "\u4e0a\u4f20\u5931\u8d25", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(taskContext, "\u4e0a\u4f20\u5931\u8d25", Toast.LENGTH_SHORT).show();
				}
				// Every reply path without an exception also closes this screen.
				finish();
			}
		}

	}

	/**
	 * 获取vin的内容
	 */
	private class GetVinResultTask extends SinaVinAsyncTask<String, String, VinResult> {

		private String exception;

		public GetVinResultTask(Activity ctx) {
			super(ctx, null, true, true, true);
		}

		@Override
		protected VinResult doInBackground(String... params) {
			VinResult vinResult = null;
			try {
				// Queries by the vin field from the intent, which may differ from history.vin if
				// none was passed.
				vinResult = SinaVinLib.getInstance(taskContext).getVinResult(vin);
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
			return vinResult;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(VinResult result) {
			super.onPostExecute(result);
			if (exception != null) {
				Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT).show();
			} else {
				// Only a "succ" reply refreshes history from the first entry of datas_data and
				// then stores it through GetAddHistoryTask; any other reply saves nothing.
				if (result != null && result.res.equals("succ")) {
					// 上传成功立即保存VIN图片到历史上传栏中
					history.carname = vinData.carname;
					history.vin = vin;
					// The reply type is parsed as an integer, so a non-numeric type throws here.
					history.type = Integer.valueOf(result.type);
					history.date = SinaVinApplication.currDate();
					history.carid = result.datas_data.get(0).carid;
					history.price = result.datas_data.get(0).price;
					history.sinauid = result.datas_data.get(0).sinauid;
					history.sinauname = result.datas_data.get(0).sinauname;
					history.subid = result.datas_data.get(0).subid;
					history.isshow = 1;
					history.piclists = result.datas_data.get(0).pic_lists;
					new GetAddHistoryTask(HistoryUploadActivity.this).execute();
				}
			}
		}
	}
	
	// 认证登陆（新浪）
		private class OAuthSinaTask extends SinaVinAsyncTask<String, String, String> {

			private String sina_exception = null;

			public OAuthSinaTask(Activity ctx) {
				super(ctx, null, true, true, true);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				String authUrl = null;
				try {
					authUrl = app.getSinaOAuthProvider().retrieveRequestToken(app.getSinaOAuthConsumer(), params[0]);
				} catch (OAuthMessageSignerException e) {
					sina_exception = e.getMessage();
					e.printStackTrace();
				} catch (OAuthNotAuthorizedException e) {
					sina_exception = e.getMessage();
					e.printStackTrace();
				} catch (OAuthExpectationFailedException e) {
					sina_exception = e.getMessage();
					e.printStackTrace();
				} catch (OAuthCommunicationException e) {
					sina_exception = e.getMessage();
					e.printStackTrace();
				}
				return authUrl;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Any OAuth failure only shows its message; on success the binding screen opens
				// with the URL and its result arrives as ACTIVITY_RESULT_GET_UID.
				if (sina_exception != null) {
					Toast.makeText(HistoryUploadActivity.this, sina_exception, Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(HistoryUploadActivity.this, ShareBindingActivity.class);
					intent.setData(Uri.parse(result));
					startActivityForResult(intent, SinaVinApplication.ACTIVITY_RESULT_GET_UID);
				}
			}

		}
}

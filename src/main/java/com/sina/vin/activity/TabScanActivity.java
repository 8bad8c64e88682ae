/*
 * Drives the VIN capture screen: a camera frame, or a gallery picture shown in a zoomable view, is
 * turned into a 17-character code by a hand-written image pipeline and Tesseract, shown in
 * editable cells, and then sent off for lookup. Control flows from onClick or the menu popup to
 * takePicture or takePhoto, and from the camera callback or the handler to takeQiChePicture or
 * takeXingShiPicture, chosen by modelState. Both pipelines end in getTakeResult, which fills the
 * cells; the ok button then joins the cells into vin and starts the two async tasks whose result
 * picks the next activity. State is shared through fields: screen_type (camera or photo mode),
 * pageType (take or retake controls), letterIndex (the cell the keypad writes), root (the storage
 * folder) and history (the record each upload sends). initCamera must run before either pipeline,
 * because it sets root and copies the trained data files.
 */
package com.sina.vin.activity;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.tesseract.android.TessBaseAPI;
import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.entity.UpLoadVinHistory;
import com.sina.vin.entity.VinResult;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.network.SinaVinLib;
import com.sina.vin.scan.CameraSurfaceViewCallback;
import com.sina.vin.scan.OverlaySurfaceViewCallback;
import com.sina.vin.utils.BitmapUtil;
import com.sina.vin.utils.Log;
import com.sina.vin.view.MenuPopup;
import com.sina.vin.view.ScanRedBoxView;
import com.sina.vin.view.viewpager.GestureDetector;
import com.sina.vin.view.viewpager.ImageViewTouch;
import com.sina.vin.view.viewpager.ScaleGestureDetector;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.json.JSONException;

/**
 * 扫描VIN码界面
 * 
 */
public class TabScanActivity extends Activity {
	private static final String PHOTO_SAVE_PATH = "/sdcard/sinavin";
	// 拍照界面类别
	public static final int TAPE_TAKE = 0x100;
	// 上传照片界面类别
	public static final int TAPE_PHOTO = 0x101;
	// 拍照状态
	public static final int PAGE_TAKE = 10;
	// 重拍状态
	public static final int PAGE_RETAKE = 11;
	// 行驶本
	public static final int MODEL_STATE_XINSHI = 0;
	// 汽车
	public static final int MODEL_STATE_QICHE = 1;
	// 显示切换模式提示
	public static final int TAKE_MODLE = 20;

	private LinearLayout view;
	private ImageView img;
	private ImageView loadingImage1;
	ScanRedBoxView redView;

	private LinearLayout back;
	private TextView title;
	private LinearLayout photo;
	private LinearLayout model;
	private TextView modelName;
	private ImageView modelIcon;
	private ImageView modelAlert;

	private LinearLayout layout_take;
	private Button take;
	private LinearLayout layout_retake;
	private Button retake;
	private Button ok;
	private Button select;

	private SurfaceView cameraSurfaceView;
	private SurfaceView overlaySurfaceView;
	private TextView take_alert;
	private TextView select_alert;
	private ImageViewTouch selectPhoto;

	// VIN码键盘
	private LinearLayout layout_keyboard;
	// 键盘
	private Button letter1;
	private Button letter2;
	private Button letter3;
	private Button letter4;
	private Button letter5;
	private Button letter6;
	private Button letter7;
	private Button letter8;
	private Button letter9;
	private Button letter0;
	private Button letterQ;
	private Button letterW;
	private Button letterE;
	private Button letterR;
	private Button letterT;
	private Button letterY;
	private Button letterU;
	private Button letterI;
	private Button letterO;
	private Button letterP;
	private Button letterA;
	private Button letterS;
	private Button letterD;
	private Button letterF;
	private Button letterG;
	private Button letterH;
	private Button letterJ;
	private Button letterK;
	private Button letterL;
	private Button letterZ;
	private Button letterX;
	private Button letterC;
	private Button letterV;
	private Button letterB;
	private Button letterN;
	private Button letterM;
	// Vin码显示
	private static final int VIN_NUM = 17;
	private LinearLayout layoutVin;
	private TextView vin1;
	private TextView vin2;
	private TextView vin3;
	private TextView vin4;
	private TextView vin5;
	private TextView vin6;
	private TextView vin7;
	private TextView vin8;
	private TextView vin9;
	private TextView vin10;
	private TextView vin11;
	private TextView vin12;
	private TextView vin13;
	private TextView vin14;
	private TextView vin15;
	private TextView vin16;
	private TextView vin17;
	// 当前要输入的Vin码位数
	private int letterIndex;

	private RelativeLayout loadingLayout;
	private RelativeLayout loadingImage;
	private ProgressBar progressBar;
	private TextView dataProvide;
	private TextView dataTiGong;
	// 选择图片
	private static final int SELECT_IMAGE = 0X11;

	private MenuPopup menu;
	/**
	 * Message.what value the screenshot path sends, telling handler to read msg.obj as the
	 * captured Bitmap; TAKE_MODLE is the other value handler acts on.
	 */
	private static final int SCREEN_MSG = 0;

	// 点击button事件
	private Button newOk;

	public CameraSurfaceViewCallback cameraSurfaceViewCallback;
	public OverlaySurfaceViewCallback overlaySurfaceViewCallback;

	/**
	 * Last frame fed to recognition, from a camera JPEG, a screenshot or a decoded byte array;
	 * getTakeResult shows it in img, a new scan replaces it, and onDestroy recycles whichever one
	 * is left.
	 */
	Bitmap initialImage = null;

	/**
	 * TAPE_TAKE while the camera preview is live, TAPE_PHOTO after a gallery picture was loaded;
	 * onClick, getTakeResult and the touch listener branch on it, and showPhotoView and
	 * showTakeView are the only methods that switch it after initData.
	 */
	private int screen_type = TAPE_TAKE;
	/**
	 * Selects the pipeline and its trained data: MODEL_STATE_QICHE runs takeQiChePicture,
	 * MODEL_STATE_XINSHI runs takeXingShiPicture; changed by changeModel and by the two menu
	 * choices.
	 */
	private int modelState;
	/**
	 * PAGE_TAKE shows the take controls, PAGE_RETAKE shows the captured frame with retake and ok;
	 * take() and retake() act only from the opposite state, so calling either twice changes
	 * nothing the second time.
	 */
	private int pageType;
	/**
	 * Folder chosen in initCamera: the external card path when storage is mounted, otherwise a
	 * folder under the app's files directory; saved frames, processed strips and the tessdata
	 * folder all live under it.
	 */
	private String root;
	/**
	 * One record reused for every history upload; the ok button fills it with a placeholder name,
	 * and GetVinResultTask overwrites it with lookup details before starting further uploads.
	 */
	private UpLoadVinHistory history;
	/**
	 * Code joined from the 17 cells when ok is pressed; GetVinResultTask reads this field on its
	 * background thread, and getTakeResult also assigns the raw OCR text here.
	 */
	private String vin;

	// 点击事件
	View.OnClickListener onClick = new View.OnClickListener() {
		// One listener shared by every keypad key, VIN cell and screen button, dispatching on view
		// id. Keys write their character into the cell at letterIndex through setLetterText;
		// tapping a cell calls selectedVin, which sets letterIndex and opens the keypad, so a key
		// only lands after a cell has been picked.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_scan_key_1:
				setLetterText("1");
				break;
			case R.id.button_scan_key_2:
				setLetterText("2");
				break;
			case R.id.button_scan_key_3:
				setLetterText("3");
				break;
			case R.id.button_scan_key_4:
				setLetterText("4");
				break;
			case R.id.button_scan_key_5:
				setLetterText("5");
				break;
			case R.id.button_scan_key_6:
				setLetterText("6");
				break;
			case R.id.button_scan_key_7:
				setLetterText("7");
				break;
			case R.id.button_scan_key_8:
				setLetterText("8");
				break;
			case R.id.button_scan_key_9:
				setLetterText("9");
				break;
			case R.id.button_scan_key_0:
				setLetterText("0");
				break;
			case R.id.button_scan_key_q:
				setLetterText("Q");
				break;
			case R.id.button_scan_key_w:
				setLetterText("W");
				break;
			case R.id.button_scan_key_e:
				setLetterText("E");
				break;
			case R.id.button_scan_key_r:
				setLetterText("R");
				break;
			case R.id.button_scan_key_t:
				setLetterText("T");
				break;
			case R.id.button_scan_key_y:
				setLetterText("Y");
				break;
			case R.id.button_scan_key_u:
				setLetterText("U");
				break;
			case R.id.button_scan_key_i:
				setLetterText("I");
				break;
			case R.id.button_scan_key_o:
				setLetterText("O");
				break;
			case R.id.button_scan_key_p:
				setLetterText("P");
				break;
			case R.id.button_scan_key_a:
				setLetterText("A");
				break;
			case R.id.button_scan_key_s:
				setLetterText("S");
				break;
			case R.id.button_scan_key_d:
				setLetterText("D");
				break;
			case R.id.button_scan_key_f:
				setLetterText("F");
				break;
			case R.id.button_scan_key_g:
				setLetterText("G");
				break;
			case R.id.button_scan_key_h:
				setLetterText("H");
				break;
			case R.id.button_scan_key_j:
				setLetterText("J");
				break;
			case R.id.button_scan_key_k:
				setLetterText("K");
				break;
			case R.id.button_scan_key_l:
				setLetterText("L");
				break;
			case R.id.button_scan_key_z:
				setLetterText("Z");
				break;
			case R.id.button_scan_key_x:
				setLetterText("X");
				break;
			case R.id.button_scan_key_c:
				setLetterText("C");
				break;
			case R.id.button_scan_key_v:
				setLetterText("V");
				break;
			case R.id.button_scan_key_b:
				setLetterText("B");
				break;
			case R.id.button_scan_key_n:
				setLetterText("N");
				break;
			case R.id.button_scan_key_m:
				setLetterText("M");
				break;
			// Cell ids map to positions 1 to 17, the same numbering setLetterText uses for
			// letterIndex.
			case R.id.textview_scan_vin_1:
				selectedVin(1);
				break;
			case R.id.textview_scan_vin_2:
				selectedVin(2);
				break;
			case R.id.textview_scan_vin_3:
				selectedVin(3);
				break;
			case R.id.textview_scan_vin_4:
				selectedVin(4);
				break;
			case R.id.textview_scan_vin_5:
				selectedVin(5);
				break;
			case R.id.textview_scan_vin_6:
				selectedVin(6);
				break;
			case R.id.textview_scan_vin_7:
				selectedVin(7);
				break;
			case R.id.textview_scan_vin_8:
				selectedVin(8);
				break;
			case R.id.textview_scan_vin_9:
				selectedVin(9);
				break;
			case R.id.textview_scan_vin_10:
				selectedVin(10);
				break;
			case R.id.textview_scan_vin_11:
				selectedVin(11);
				break;
			case R.id.textview_scan_vin_12:
				selectedVin(12);
				break;
			case R.id.textview_scan_vin_13:
				selectedVin(13);
				break;
			case R.id.textview_scan_vin_14:
				selectedVin(14);
				break;
			case R.id.textview_scan_vin_15:
				selectedVin(15);
				break;
			case R.id.textview_scan_vin_16:
				selectedVin(16);
				break;
			case R.id.textview_scan_vin_17:
				selectedVin(17);
				break;
			case R.id.linearlayout_scan_back:
				finish();
				break;
			case R.id.linearlayout_scan_switch_model:
				// In photo mode the switch button leaves the gallery picture and returns to the
				// live camera instead of toggling between car and licence mode.
				if (screen_type == TAPE_PHOTO) {
					Log.e("wqwwwwwwscreen_type ============= " + screen_type);
					showTakeView();
				} else {
					changeModel();
				}
				break;
			case R.id.linearlayout_scan_photo:
				menu.show();
				break;
			case R.id.button_scan_take:
				// Photo mode recognizes a screenshot of the picture as currently panned and zoomed
				// on screen, so what the user framed is what gets read; camera mode takes a real
				// picture.
				if (screen_type == TAPE_PHOTO) {
					Log.e("拍照takePhoto11----371");
					takePhoto();
				} else {
					Log.e("拍照takePicture11");
					takePicture();
				}
				break;
			case R.id.button_scan_select_photo:
				menu.show();
				break;
			case R.id.button_scan_retake:
				System.out.println("chongpai----------------");
				// In photo mode retake reopens the menu to pick another picture; in camera mode it
				// restores the take controls.
				if (screen_type == TAPE_PHOTO) {
					menu.show();
				} else {
					retake();
				}
				break;
			case R.id.button_scan_ok: {
				// Joins the 17 cells in position order into vin; cells are read as they are
				// displayed, so corrections made through the keypad are included.
				vin = vin1.getText().toString() + vin2.getText().toString()
						+ vin3.getText().toString() + vin4.getText().toString()
						+ vin5.getText() + vin6.getText().toString()
						+ vin7.getText().toString() + vin8.getText().toString()
						+ vin9.getText().toString() + vin10.getText()
						+ vin11.getText().toString() + vin12.getText().toString()
						+ vin13.getText().toString() + vin14.getText().toString()
						+ vin15.getText() + vin16.getText().toString()
						+ vin17.getText().toString();
				Log.e("vin===========" + vin);
				// Before the lookup answers, history holds a placeholder car name, the code and
				// the current date, so a record is sent even if the lookup fails.
				history.carname = "暂无详情数据";
				history.vin = vin;
				history.date = SinaVinApplication.currDate();
				// showLoading(true) shows the network wording; GetVinResultTask.onPostExecute
				// hides the box.
				showLoading(true);
				// Both tasks are started here; each reads the shared fields history and vin when
				// its background step runs, not when execute is called.
				new GetAddHistoryTask(TabScanActivity.this).execute();
				Log.e("vin SCAN=" + vin);
				new GetVinResultTask(TabScanActivity.this).execute();
				break;
			}
			case R.id.button_scan_new_ok:
				// The new ok button, shown after a failed scan of a gallery picture, reruns
				// recognition the same way as the take button.
				if (screen_type == TAPE_PHOTO) {
					Log.e("拍照takePhoto11-----395");
					takePhoto();
				} else {
					Log.e("拍照takePicture11");
					System.out.println("takePicture------------");
					takePicture();
				}
				break;
			case R.id.relativelayout_loading_image1:
				// Tapping the guide image hides it; showPhotoView shows it again when photo mode
				// is entered.
				loadingImage.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}
	};

	// 从图库中选的图片路径
	String path = "";

	/**
	 * Created on the UI thread, so the worker thread in takePhoto can use it to show the loading
	 * box; showLoading(false) gives the photo-saving wording rather than the network one.
	 */
	Handler ShowLoadingHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showLoading(false);
			Log.e("showLoading(false)");
		}

	};

	// 拍照时Handler Bitmap
	Handler handler = new Handler() {
		// Runs on the UI thread. A SCREEN_MSG bitmap is encoded to PNG bytes and passed to the
		// byte-array overload, so car mode decodes it again at a quarter of its width and height
		// (inSampleSize 4), while licence mode decodes it at full size.
		public void handleMessage(Message msg) {
			if (msg.what == SCREEN_MSG) {
				Bitmap bitmap = (Bitmap) msg.obj;
				// modelState at the moment the message is handled, not when the screenshot was
				// taken, picks the pipeline.
				if (modelState == MODEL_STATE_QICHE) {
					takeQiChePicture(Bitmap2Bytes(bitmap));
					Log.e("走了takeQiChePicture");
				} else {
					takeXingShiPicture(Bitmap2Bytes(bitmap));
					Log.e("走了takeXingShiPicture");
				}
			} else if (msg.what == TAKE_MODLE) {
				// TAKE_MODLE, sent three seconds after setListener, blocks this thread for 800 ms
				// and then shows the mode hint again.
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				modelAlert.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};

	Handler cwjHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initCamera runs first because it sets root and copies the trained data; initView must
		// precede setListener, which attaches listeners to the views it looks up.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_scan);
		history = new UpLoadVinHistory();
		initCamera();
		initView();
		initData();
		setListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the screen to the analytics agent; paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		// cameraSurfaceViewCallback exposes the camera field that takePicture, both pipelines and
		// onDestroy use; the overlay callback draws on the second surface.
		cameraSurfaceViewCallback = new CameraSurfaceViewCallback();
		overlaySurfaceViewCallback = new OverlaySurfaceViewCallback();
		cameraSurfaceView = (SurfaceView) findViewById(R.id.cameraSurfaceView);
		// SURFACE_TYPE_PUSH_BUFFERS is what camera preview surfaces need on older platforms; newer
		// ones ignore the setting.
		cameraSurfaceView.getHolder().setType(
				SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		cameraSurfaceView.getHolder().addCallback(cameraSurfaceViewCallback);
		overlaySurfaceView = (SurfaceView) findViewById(R.id.overlaySurfaceView);
		// A translucent format plus media-overlay z-order puts the overlay surface above the
		// camera surface, so what it draws shows over the preview.
		overlaySurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		overlaySurfaceView.getHolder().addCallback(overlaySurfaceViewCallback);
		overlaySurfaceView.setZOrderMediaOverlay(true);
		view = (LinearLayout) findViewById(R.id.linearlayout_view_scan);
		// The popup is anchored to the root layout and reports its choices through the listener
		// set in setListener.
		menu = new MenuPopup(this, view, MenuPopup.STATE_SCAN_TAKEPHOTO);
		img = (ImageView) findViewById(R.id.imageview_scan_getphoto);
		back = (LinearLayout) findViewById(R.id.linearlayout_scan_back);
		title = (TextView) findViewById(R.id.textview_scan_title);
		photo = (LinearLayout) findViewById(R.id.linearlayout_scan_photo);
		model = (LinearLayout) findViewById(R.id.linearlayout_scan_switch_model);
		modelName = (TextView) findViewById(R.id.textview_scan_switch_model);
		modelIcon = (ImageView) findViewById(R.id.imageview_scan_switch_model);
		modelAlert = (ImageView) findViewById(R.id.imageview_scan_model_alert);
		layout_take = (LinearLayout) findViewById(R.id.linearlayout_scan_bottom_take);
		take = (Button) findViewById(R.id.button_scan_take);
		layout_retake = (LinearLayout) findViewById(R.id.linearlayout_scan_bottom_retake);
		retake = (Button) findViewById(R.id.button_scan_retake);
		ok = (Button) findViewById(R.id.button_scan_ok);
		newOk = (Button) findViewById(R.id.button_scan_new_ok);
		select = (Button) findViewById(R.id.button_scan_select_photo);
		take_alert = (TextView) findViewById(R.id.textview_scan_take_photo);
		select_alert = (TextView) findViewById(R.id.textview_scan_select_photo);
		selectPhoto = (ImageViewTouch) findViewById(R.id.imageviewtouch_scan_selectphoto);
		// VIN码键盘
		layout_keyboard = (LinearLayout) findViewById(R.id.linearlayout_scan_keyboard);
		// loading
		loadingLayout = (RelativeLayout) findViewById(R.id.relativelayout_loading);
		progressBar = (ProgressBar) findViewById(R.id.loading_progress);
		dataProvide = (TextView) findViewById(R.id.textview_data_support);
		dataTiGong = (TextView) findViewById(R.id.textview_photo_save);

		redView = (ScanRedBoxView) findViewById(R.id.scanredboxview_scan);
		loadingImage = (RelativeLayout) findViewById(R.id.relativelayout_loading_image);
		loadingImage1 = (ImageView) findViewById(R.id.relativelayout_loading_image1);

		// 键盘
		letter1 = (Button) findViewById(R.id.button_scan_key_1);
		letter2 = (Button) findViewById(R.id.button_scan_key_2);
		letter3 = (Button) findViewById(R.id.button_scan_key_3);
		letter4 = (Button) findViewById(R.id.button_scan_key_4);
		letter5 = (Button) findViewById(R.id.button_scan_key_5);
		letter6 = (Button) findViewById(R.id.button_scan_key_6);
		letter7 = (Button) findViewById(R.id.button_scan_key_7);
		letter8 = (Button) findViewById(R.id.button_scan_key_8);
		letter9 = (Button) findViewById(R.id.button_scan_key_9);
		letter0 = (Button) findViewById(R.id.button_scan_key_0);
		letterQ = (Button) findViewById(R.id.button_scan_key_q);
		letterW = (Button) findViewById(R.id.button_scan_key_w);
		letterE = (Button) findViewById(R.id.button_scan_key_e);
		letterR = (Button) findViewById(R.id.button_scan_key_r);
		letterT = (Button) findViewById(R.id.button_scan_key_t);
		letterY = (Button) findViewById(R.id.button_scan_key_y);
		letterU = (Button) findViewById(R.id.button_scan_key_u);
		letterI = (Button) findViewById(R.id.button_scan_key_i);
		letterO = (Button) findViewById(R.id.button_scan_key_o);
		letterP = (Button) findViewById(R.id.button_scan_key_p);
		letterA = (Button) findViewById(R.id.button_scan_key_a);
		letterS = (Button) findViewById(R.id.button_scan_key_s);
		letterD = (Button) findViewById(R.id.button_scan_key_d);
		letterF = (Button) findViewById(R.id.button_scan_key_f);
		letterG = (Button) findViewById(R.id.button_scan_key_g);
		letterH = (Button) findViewById(R.id.button_scan_key_h);
		letterJ = (Button) findViewById(R.id.button_scan_key_j);
		letterK = (Button) findViewById(R.id.button_scan_key_k);
		letterL = (Button) findViewById(R.id.button_scan_key_l);
		letterZ = (Button) findViewById(R.id.button_scan_key_z);
		letterX = (Button) findViewById(R.id.button_scan_key_x);
		letterC = (Button) findViewById(R.id.button_scan_key_c);
		letterV = (Button) findViewById(R.id.button_scan_key_v);
		letterB = (Button) findViewById(R.id.button_scan_key_b);
		letterN = (Button) findViewById(R.id.button_scan_key_n);
		letterM = (Button) findViewById(R.id.button_scan_key_m);
		// VIN码
		layoutVin = (LinearLayout) findViewById(R.id.linearlayout_scan_vin);
		vin1 = (TextView) findViewById(R.id.textview_scan_vin_1);
		vin2 = (TextView) findViewById(R.id.textview_scan_vin_2);
		vin3 = (TextView) findViewById(R.id.textview_scan_vin_3);
		vin4 = (TextView) findViewById(R.id.textview_scan_vin_4);
		vin5 = (TextView) findViewById(R.id.textview_scan_vin_5);
		vin6 = (TextView) findViewById(R.id.textview_scan_vin_6);
		vin7 = (TextView) findViewById(R.id.textview_scan_vin_7);
		vin8 = (TextView) findViewById(R.id.textview_scan_vin_8);
		vin9 = (TextView) findViewById(R.id.textview_scan_vin_9);
		vin10 = (TextView) findViewById(R.id.textview_scan_vin_10);
		vin11 = (TextView) findViewById(R.id.textview_scan_vin_11);
		vin12 = (TextView) findViewById(R.id.textview_scan_vin_12);
		vin13 = (TextView) findViewById(R.id.textview_scan_vin_13);
		vin14 = (TextView) findViewById(R.id.textview_scan_vin_14);
		vin15 = (TextView) findViewById(R.id.textview_scan_vin_15);
		vin16 = (TextView) findViewById(R.id.textview_scan_vin_16);
		vin17 = (TextView) findViewById(R.id.textview_scan_vin_17);
	}

	/**
	 * 设置加载框
	 */
	private void showLoading(boolean request) {
		// Both modes show the layout and progress bar; request true shows the data-provider text
		// used while the lookup runs, false shows the photo-saving text used while a picture is
		// processed.
		loadingLayout.setVisibility(View.VISIBLE);
		if (request) {
			dataTiGong.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			dataProvide.setVisibility(View.VISIBLE);
			Log.e("progressBar1");
		} else {
			dataTiGong.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			dataProvide.setVisibility(View.GONE);
			Log.e("progressBar2");
		}
	}

	/**
	 * 隐藏加载框
	 */
	private void hideLoading() {
		// Counterpart for both showLoading modes; called when recognition ends or fails and when
		// the lookup returns.
		loadingLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		Log.e("progressBar3");
	}

	/**
	 * 初始化
	 */
	private void initData() {
		// letterIndex -1 falls through setLetterText's switch, so keypad presses write nothing
		// until a cell is selected.
		screen_type = TAPE_TAKE;
		modelState = MODEL_STATE_QICHE;
		pageType = PAGE_TAKE;
		letterIndex = -1;
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		// Gestures on the root layout drive pan and zoom of the gallery picture; see
		// setupOnTouchListeners.
		setupOnTouchListeners(view);

		// Both menu entries set the recognition mode, open the gallery through makePhotoFile and
		// restore the take controls; the picture itself arrives later in onActivityResult.
		menu.setonMenuPopupClickListener(new MenuPopup.onMenuPopupClickListener() {
			@Override
			public void menuOnClick(int menuId) {
				switch (menuId) {
				case MenuPopup.MENU_SCAN_TAKEPHOTO_QICHE:
					modelState = MODEL_STATE_QICHE;
					Log.e("相册选车窗");
					makePhotoFile();
					retake();
					break;
				case MenuPopup.MENU_SCAN_TAKEPHOTO_XINSHI:
					modelState = MODEL_STATE_XINSHI;
					Log.e("相册选行驶本");
					makePhotoFile();
					retake();
					break;
				default:
					break;
				}
			}
		});
		loadingImage1.setOnClickListener(onClick);
		back.setOnClickListener(onClick);
		photo.setOnClickListener(onClick);
		model.setOnClickListener(onClick);
		take.setOnClickListener(onClick);
		retake.setOnClickListener(onClick);
		ok.setOnClickListener(onClick);
		newOk.setOnClickListener(onClick);
		select.setOnClickListener(onClick);
		// 键盘
		letter1.setOnClickListener(onClick);
		letter2.setOnClickListener(onClick);
		letter3.setOnClickListener(onClick);
		letter4.setOnClickListener(onClick);
		letter5.setOnClickListener(onClick);
		letter6.setOnClickListener(onClick);
		letter7.setOnClickListener(onClick);
		letter8.setOnClickListener(onClick);
		letter9.setOnClickListener(onClick);
		letter0.setOnClickListener(onClick);
		letterQ.setOnClickListener(onClick);
		letterW.setOnClickListener(onClick);
		letterE.setOnClickListener(onClick);
		letterR.setOnClickListener(onClick);
		letterT.setOnClickListener(onClick);
		letterY.setOnClickListener(onClick);
		letterU.setOnClickListener(onClick);
		letterI.setOnClickListener(onClick);
		letterO.setOnClickListener(onClick);
		letterP.setOnClickListener(onClick);
		letterA.setOnClickListener(onClick);
		letterS.setOnClickListener(onClick);
		letterD.setOnClickListener(onClick);
		letterF.setOnClickListener(onClick);
		letterG.setOnClickListener(onClick);
		letterH.setOnClickListener(onClick);
		letterJ.setOnClickListener(onClick);
		letterK.setOnClickListener(onClick);
		letterL.setOnClickListener(onClick);
		letterZ.setOnClickListener(onClick);
		letterX.setOnClickListener(onClick);
		letterC.setOnClickListener(onClick);
		letterV.setOnClickListener(onClick);
		letterB.setOnClickListener(onClick);
		letterN.setOnClickListener(onClick);
		letterM.setOnClickListener(onClick);
		// VIN码
		vin1.setOnClickListener(onClick);
		vin2.setOnClickListener(onClick);
		vin3.setOnClickListener(onClick);
		vin4.setOnClickListener(onClick);
		vin5.setOnClickListener(onClick);
		vin6.setOnClickListener(onClick);
		vin7.setOnClickListener(onClick);
		vin8.setOnClickListener(onClick);
		vin9.setOnClickListener(onClick);
		vin10.setOnClickListener(onClick);
		vin11.setOnClickListener(onClick);
		vin12.setOnClickListener(onClick);
		vin13.setOnClickListener(onClick);
		vin14.setOnClickListener(onClick);
		vin15.setOnClickListener(onClick);
		vin16.setOnClickListener(onClick);
		vin17.setOnClickListener(onClick);

		// Three seconds after start the hint is hidden and TAKE_MODLE is sent; the handler then
		// sleeps 800 ms and shows the hint again.
		takeHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				modelAlert.setVisibility(View.GONE);
				Message msg = new Message();
				msg.what = TAKE_MODLE;
				handler.sendMessage(msg);
			}
		}, 3000);
	}

	/**
	 * Plain UI-thread handler, used here only for the delayed hint runnable in setListener.
	 */
	private Handler takeHandler = new Handler();

	/**
	 * 选图状态
	 */
	private void showPhotoView() {
		// The screen_type guard keeps a second gallery pick from redoing the switch or showing the
		// guide image again. Entering photo mode hides both camera surfaces, shows the zoomable
		// picture and its hints, and restyles the take and retake buttons.
		if (screen_type != TAPE_PHOTO) {
			screen_type = TAPE_PHOTO;
			view.setBackgroundDrawable(null);
			title.setText(R.string.scan_photo);
			cameraSurfaceView.setVisibility(View.INVISIBLE);
			overlaySurfaceView.setVisibility(View.INVISIBLE);
			take.setBackgroundResource(R.drawable.button_scan_ok);
			selectPhoto.setVisibility(View.VISIBLE);
			Log.e("selectPhoto = 3");
			take_alert.setText(R.string.scan_explain_photo);
			select_alert.setVisibility(View.VISIBLE);
			select.setVisibility(View.VISIBLE);
			retake.setBackgroundResource(R.drawable.button_scan_selected);
			loadingImage.setVisibility(View.VISIBLE);
		}
	}

	Bitmap qiBitmap;

	/**
	 * 拍照状态
	 */
	private void showTakeView() {
		// Reverse of showPhotoView: shows the red box and both camera surfaces, sets the title
		// from modelState, and hides the gallery picture and its controls; does nothing if already
		// in camera mode.
		if (screen_type != TAPE_TAKE) {
			redView.setVisibility(View.VISIBLE);
			screen_type = TAPE_TAKE;
			newOk.setVisibility(View.GONE);
			if (modelState == MODEL_STATE_QICHE) {
				title.setText(R.string.scan_title_qiche);
			} else {
				title.setText(R.string.scan_title_xinshi);
			}
			view.setBackgroundColor(Color.WHITE);
			modelAlert.setVisibility(View.GONE);
			cameraSurfaceView.setVisibility(View.VISIBLE);
			overlaySurfaceView.setVisibility(View.VISIBLE);
			take.setBackgroundResource(R.drawable.button_scan_take);
			selectPhoto.setVisibility(View.GONE);
			Log.e("selectPhoto = 4");
			take_alert.setText(R.string.scan_explain);
			select_alert.setVisibility(View.GONE);
			select.setVisibility(View.GONE);

			newOk.setVisibility(View.GONE);
			retake.setBackgroundResource(R.drawable.button_scan_retake);
		}
	}

	/**
	 * 创建照片保存目录
	 */
	private void makePhotoFile() {
		// 判断一下SD_Card是否存在,不存在则放弃
		File tmpFile1 = new File(root);
		// mkdirs is tried once, then existence is checked again; if the folder still cannot be
		// made, the gallery is not opened and a toast asks for a card.
		if (!tmpFile1.exists()) {
			tmpFile1.mkdirs();
		}
		if (!tmpFile1.exists()) {
			Toast.makeText(this, "错误, 请插入SD卡", Toast.LENGTH_LONG).show();
		} else {
			addPicture();
		}
	}

	private void addPicture() {

		// ACTION_GET_CONTENT with an image MIME type lets any picker app answer; the result comes
		// back to onActivityResult tagged SELECT_IMAGE.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);

		intent.setType("image/*");

		// 第二参数SELECT_IMAGE就是操作返回的标识
		this.startActivityForResult(intent, SELECT_IMAGE);

	}

	/**
	 * 该方法用于返回获取图片的真实的路径
	 */
	public String getPath(Uri uri) {
		// Only the DATA column, the file path MediaStore records, is requested; a Uri whose
		// provider has no such column gives column_index -1 and the "false" result.
		String[] projection = { MediaStore.Images.Media.DATA };
		@SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(uri, projection, null, null, null);

		Log.e("cursor = " + cursor);
		Log.e("MediaStore.Images.Media.DATA = " + MediaStore.Images.Media.DATA);
		// The string "false" is the "no cursor, no path column or no row" result that
		// onActivityResult tests for; it is not a path.
		if (cursor == null) {
			return "false";
		} else {
			int column_index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);

			Log.e("column_index = " + column_index);
			// A missing column and an empty cursor both end here; otherwise the first row's path
			// is returned, which may itself be null.
			if (column_index < 0 || !cursor.moveToFirst()) {
				return "false";
			}
			return cursor.getString(column_index);
		}

	}

	// 从图库中选图片操作
	@SuppressWarnings("deprecation")
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The menu is dismissed on every result, including a cancelled pick.
		menu.dismiss();
		if (requestCode == SELECT_IMAGE && resultCode == Activity.RESULT_OK) {
			// data is read only after RESULT_OK has been checked for SELECT_IMAGE.
			path = getPath(data.getData());
			Log.e("path = " + path);
			// 图库选图片
			if (path != null && !path.equals("false")) {

				try {
					// 将图片缩放到目标尺寸
					BitmapFactory.Options options = BitmapUtil.getOptions(path);
					// The picture is loaded with the target sizes 400 and 240 and saved under root
					// with a millisecond timestamp name.
					Bitmap bitmapResult = BitmapUtil.getBitmapByPath(path,
							options, 400, 240);
					String pathSave = root + "/"
							+ System.currentTimeMillis() + ".jpg";
					boolean isSave = BitmapUtil.saveBitmap(bitmapResult, pathSave);

					Log.e("isSave = " + isSave + "    pathSave = " + pathSave);

					// Photo mode is entered only when the save succeeded, and the picture goes to
					// the zoom view with its base reset; a failed save leaves the screen in its
					// current mode.
					if (isSave) {
						showPhotoView();
						selectPhoto.setImageBitmapResetBase(bitmapResult, true);
						Log.e("selectPhoto = 1");
					}
					// The red box is shown whether or not the save succeeded.
					redView.setVisibility(View.VISIBLE);
				} catch (IOException e) {
					// An IOException from loading or saving is only printed; the screen stays in
					// its current mode.
					e.printStackTrace();
				}

			} else {
				Toast.makeText(this, "请图库中选图或将图片放入图库!", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * 截屏识别
	 */
	private void takePhoto() {
		// The screenshot is taken on a new thread, then two messages go to UI-thread handlers on
		// the same looper in order: first the loading box, then SCREEN_MSG carrying the bitmap, so
		// the box is up before recognition runs on the UI thread.
		System.out.println("takephoto------------");
		Log.e("拍照takePhoto22");
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = BitmapUtil
						.takeScreenShot(TabScanActivity.this);
				ShowLoadingHandler.sendEmptyMessage(0);
				Log.e("有没有到啊");
				Message msg = new Message();
				msg.obj = bitmap;
				msg.what = SCREEN_MSG;
				handler.sendMessage(msg);
			}
		}.start();
	}

	@SuppressWarnings("resource")
	private byte[] Bitmap2Bytes(Bitmap bm) {
		// PNG is lossless, so the quality argument of 100 has no effect; the bytes are decoded
		// again by the picture methods.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 拍照
	 */
	private void takePicture() {
		// The loading box goes up before the shutter; the JPEG callback, the third argument, then
		// runs recognition with the compressed bytes. A null camera raises a NullPointerException,
		// which is caught and printed.
		showLoading(false);
		Log.e("拍照takePicture22");
		System.out.println("show----------");
		try {
			// 通过摄像头拍摄
			if (modelState == MODEL_STATE_QICHE) {
				cameraSurfaceViewCallback.camera
						.takePicture(null, null, new Camera.PictureCallback() {
							public void onPictureTaken(byte[] data, Camera camera) {
								Log.e("拍照takePicture33");
								System.out.println("data   1       " + data);
								takeQiChePicture(data);
							}
						});
			} else {
				cameraSurfaceViewCallback.camera
						.takePicture(null, null, new Camera.PictureCallback() {
							public void onPictureTaken(byte[] data, Camera camera) {
								Log.e("拍照takePicture44");
								System.out.println("data   2       " + data);
								takeXingShiPicture(data);
							}
						});
			}

		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 显示识别结果
	 */
	private void getTakeResult(String result, Bitmap bitmap) {
		// Common end point of both pipelines, called on the UI thread: hides the loading box,
		// switches to the retake page and shows the scanned frame before filling or clearing the
		// cells.
		Log.e("getresult======" + result);
		hideLoading();
		take();
		img.setImageBitmap(bitmap);
		// 根据结果更新界面
		if (result != null && result.trim().length() >= 1) {
			layoutVin.setVisibility(View.VISIBLE);
			ResetVin();
			ok.setVisibility(View.VISIBLE);
			newOk.setVisibility(View.INVISIBLE);
			vin = result;
			// First pass writes "0" into cells 1 to 17 to wipe the previous scan; each step bumps
			// letterIndex before the next call.
			letterIndex = 1;
			for (int i = 0; i < VIN_NUM; i++) {
				setLetterText("0");
				letterIndex++;
			}
			int len = result.length();
			// Second pass writes the result one character per cell from position 1; characters
			// beyond position 17 hit the switch default and are dropped. Example: "LSV12" fills
			// cells 1 to 5 and leaves cells 6 to 17 as "0".
			letterIndex = 1;
			for (int i = 0; i < len; i++) {
				String letter = result.substring(i, i + 1);
				setLetterText(letter);
				letterIndex++;
			}
			// letterIndex 0 means no cell is selected, so the keypad writes nothing until the user
			// taps a cell; setLetterText has already hidden the keypad.
			letterIndex = 0;
		} else {
			// On an empty result the cells and ok button are hidden; in photo mode the new ok
			// button appears so the same picture can be retried, for example after zooming in.
			layoutVin.setVisibility(View.GONE);
			ResetVin();
			ok.setVisibility(View.GONE);
			if (screen_type == TAPE_PHOTO) {
				newOk.setVisibility(View.VISIBLE);
				Toast.makeText(
						this,
						"扫描失败,请重新扫描!'/n'您可以将图片放大再试试!",
						Toast.LENGTH_SHORT).show();
				redView.setVisibility(View.VISIBLE);
			} else {
				newOk.setVisibility(View.INVISIBLE);
				Toast.makeText(this, "扫描失败,请重新扫描!", Toast.LENGTH_SHORT)
						.show();
			}

		}

	}

	/**
	 * 拍照，拍完之后的状态
	 */
	private void take() {
		// Moves from the take controls to the retake controls; a second call while already on the
		// retake page changes nothing.
		if (pageType == PAGE_TAKE) {
			img.setVisibility(View.VISIBLE);
			layout_retake.setVisibility(View.VISIBLE);
			pageType = PAGE_RETAKE;
			layout_take.setVisibility(View.GONE);
		}
	}

	/**
	 * 重拍
	 */
	private void retake() {
		// Restores the take controls and hides the last frame; changeModel and both menu choices
		// call it, so switching mode or picking a picture also leaves the result page.
		if (pageType == PAGE_RETAKE) {
			img.setVisibility(View.GONE);
			layout_retake.setVisibility(View.GONE);
			pageType = PAGE_TAKE;
			layout_take.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 更换模式
	 */
	private void changeModel() {
		// retake() runs first, so a mode switch also drops a shown result. modelName and modelIcon
		// then show the other mode, the one the next tap would switch to, while title shows the
		// current one.
		retake();
		if (modelState == MODEL_STATE_QICHE) {
			modelState = MODEL_STATE_XINSHI;
			title.setText(R.string.scan_title_xinshi);
			modelName.setText(R.string.scan_title_qiche);
			modelIcon.setImageResource(R.drawable.scan_qiche);
		} else {
			modelState = MODEL_STATE_QICHE;
			title.setText(R.string.scan_title_qiche);
			modelName.setText(R.string.scan_title_xinshi);
			modelIcon.setImageResource(R.drawable.scan_xingshi);
		}
		// Switching mode by hand also hides the mode hint.
		if (modelAlert.getVisibility() == View.VISIBLE) {
			modelAlert.setVisibility(View.GONE);
		}
	}

	/**
	 * 设定vin码
	 */
	private void setLetterText(String letter) {
		// letterIndex 1 to 17 picks the cell; any other value, including the 0 and -1 markers,
		// writes nothing.
		switch (letterIndex) {
		case 1:
			vin1.setText(letter);
			break;
		case 2:
			vin2.setText(letter);
			break;
		case 3:
			vin3.setText(letter);
			break;
		case 4:
			vin4.setText(letter);
			break;
		case 5:
			vin5.setText(letter);
			break;
		case 6:
			vin6.setText(letter);
			break;
		case 7:
			vin7.setText(letter);
			break;
		case 8:
			vin8.setText(letter);
			break;
		case 9:
			vin9.setText(letter);
			break;
		case 10:
			vin10.setText(letter);
			break;
		case 11:
			vin11.setText(letter);
			break;
		case 12:
			vin12.setText(letter);
			break;
		case 13:
			vin13.setText(letter);
			break;
		case 14:
			vin14.setText(letter);
			break;
		case 15:
			vin15.setText(letter);
			break;
		case 16:
			vin16.setText(letter);
			break;
		case 17:
			vin17.setText(letter);
			break;
		default:
			break;
		}
		// Every write closes the keypad, so one cell is changed per selection.
		if (layout_keyboard.getVisibility() == View.VISIBLE) {
			layout_keyboard.setVisibility(View.GONE);
		}
	}

	/**
	 * 选定Vin位数
	 */
	private void selectedVin(int vinIndex) {
		// Opens the keypad, records the position for setLetterText, and gives only the chosen cell
		// the selector background; an index outside 1 to 17 still opens the keypad but highlights
		// nothing, and later writes are dropped.
		layout_keyboard.setVisibility(View.VISIBLE);
		letterIndex = vinIndex;
		switch (vinIndex) {
		case 1:
			vin1.setBackgroundResource(R.drawable.scan_letter_selector);
			vin2.setBackgroundDrawable(null);
			vin3.setBackgroundDrawable(null);
			vin4.setBackgroundDrawable(null);
			vin5.setBackgroundDrawable(null);
			vin6.setBackgroundDrawable(null);
			vin7.setBackgroundDrawable(null);
			vin8.setBackgroundDrawable(null);
			vin9.setBackgroundDrawable(null);
			vin10.setBackgroundDrawable(null);
			vin11.setBackgroundDrawable(null);
			vin12.setBackgroundDrawable(null);
			vin13.setBackgroundDrawable(null);
			vin14.setBackgroundDrawable(null);
			vin15.setBackgroundDrawable(null);
			vin16.setBackgroundDrawable(null);
			vin17.setBackgroundDrawable(null);
			break;
		case 2:
			vin1.setBackgroundDrawable(null);
			vin2.setBackgroundResource(R.drawable.scan_letter_selector);
			vin3.setBackgroundDrawable(null);
			vin4.setBackgroundDrawable(null);
			vin5.setBackgroundDrawable(null);
			vin6.setBackgroundDrawable(null);
			vin7.setBackgroundDrawable(null);
			vin8.setBackgroundDrawable(null);
			vin9.setBackgroundDrawable(null);
			vin10.setBackgroundDrawable(null);
			vin11.setBackgroundDrawable(null);
			vin12.setBackgroundDrawable(null);
			vin13.setBackgroundDrawable(null);
			vin14.setBackgroundDrawable(null);
			vin15.setBackgroundDrawable(null);
			vin16.setBackgroundDrawable(null);
			vin17.setBackgroundDrawable(null);
			break;
		case 3:
			vin1.setBackgroundDrawable(null);
			vin2.setBackgroundDrawable(null);
			vin3.setBackgroundResource(R.drawable.scan_letter_selector);
			vin4.setBackgroundDrawable(null);
			vin5.setBackgroundDrawable(null);
			vin6.setBackgroundDrawable(null);
			vin7.setBackgroundDrawable(null);
			vin8.setBackgroundDrawable(null);
			vin9.setBackgroundDrawable(null);
			vin10.setBackgroundDrawable(null);
			vin11.setBackgroundDrawable(null);
			vin12.setBackgroundDrawable(null);
			vin13.setBackgroundDrawable(null);
			vin14.setBackgroundDrawable(null);
			vin15.setBackgroundDrawable(null);
			vin16.setBackgroundDrawable(null);
			vin17.setBackgroundDrawable(null);
			break;
		case 4:
			vin1.setBackgroundDrawable(null);
			vin2.setBackgroundDrawable(null);
			vin3.setBackgroundDrawable(null);
			vin4.setBackgroundResource(R.drawable.scan_letter_selector);
			vin5.setBackgroundDrawable(null);
			vin6.setBackgroundDrawable(null);
			vin7.setBackgroundDrawable(null);
			vin8.setBackgroundDrawable(null);
			vin9.setBackgroundDrawable(null);
			vin10.setBackgroundDrawable(null);
			vin11.setBackgroundDrawable(null);
			vin12.setBackgroundDrawable(null);
			vin13.setBackgroundDrawable(null);
			vin14.setBackgroundDrawable(null);
			vin15.setBackgroundDrawable(null);
			vin16.setBackgroundDrawable(null);
			vin17.setBackgroundDrawable(null);
			break;
		case 5:
			vin1.setBackgroundDrawable(null);
			vin2.setBackgroundDrawable(null);
			vin3.setBackgroundDrawable(null);
			vin4.setBackgroundDrawable(null);
			vin5.setBackgroundResource(R.drawable.scan_letter_selector);
			vin6.setBackgroundDrawable(null);
			vin7.setBackgroundDrawable(null);
			vin8.setBackgroundDrawable(null);
			vin9.setBackgroundDrawable(null);
			vin10.setBackgroundDrawable(null);
			vin11.setBackgroundDrawable(null);
			vin12.setBackgroundDrawable(null);
			vin13.setBackgroundDrawable(null);
			vin14.setBackgroundDrawable(null);
			vin15.setBackgroundDrawable(null);
			vin16.setBackgroundDrawable(null);
			vin17.setBackgroundDrawable(null);
			break;
		case 6:
			vin1.setBackgroundDrawable(null);
			vin2.setBackgroundDrawable(null);
			vin3.setBackgroundDrawable(null);
			vin4.setBackgroundDrawable(null);
			vin5.setBackgroundDrawable(null);
			vin6.setBackgroundResource(R.drawable.scan_letter_selector);
			vin7.setBackgroundDrawable(null);
			vin8.setBackgroundDrawable(null);
			vin9.setBackgroundDrawable(null);
			vin10.setBackgroundDrawable(null);
			vin11.setBackgroundDrawable(null);
			vin12.setBackgroundDrawable(null);
			vin13.setBackgroundDrawable(null);
			vin14.setBackgroundDrawable(null);
			vin15.setBackgroundDrawable(null);
			vin16.setBackgroundDrawable(null);
			vin17.setBackgroundDrawable(null);
			break;
		case 7:
			vin1.setBackgroundDrawable(null);
			vin2.setBackgroundDrawable(null);
			vin3.setBackgroundDrawable(null);
			vin4.setBackgroundDrawable(null);
			vin5.setBackgroundDrawable(null);
			vin6.setBackgroundDrawable(null);
			vin7.setBackgroundResource(R.drawable.scan_letter_selector);
			vin8.setBackgroundDrawable(null);
			vin9.setBackgroundDrawable(null);
			vin10.setBackgroundDrawable(null);
			vin11.setBackgroundDrawable(null);
			vin12.setBackgroundDrawable(null);
			vin13.setBackgroundDrawable(null);
			vin14.setBackgroundDrawable(null);
			vin15.setBackgroundDrawable(null);
			vin16.setBackgroundDrawable(null);
			vin17.setBackgroundDrawable(null);
			break;
		case 8:
			vin1.setBackgroundDrawable(null);
			vin2.setBackgroundDrawable(null);
			vin3.setBackgroundDrawable(null);
			vin4.setBackgroundDrawable(null);
			vin5.setBackgroundDrawable(null);
			vin6.setBackgroundDrawable(null);
			vin7.setBackgroundDrawable(null);
			vin8.setBackgroundResource(R.drawable.scan_letter_selector);
			vin9.setBackgroundDrawable(null);
			vin10.setBackgroundDrawable(null);
			vin11.setBackgroundDrawable(null);
			vin12.setBackgroundDrawable(null);
			vin13.setBackgroundDrawable(null);
			vin14.setBackgroundDrawable(null);
			vin15.setBackgroundDrawable(null);
			vin16.setBackgroundDrawable(null);
			vin17.setBackgroundDrawable(null);
			break;
		case 9:
			vin1.setBackgroundDrawable(null);
			vin2.setBackgroundDrawable(null);
			vin3.setBackgroundDrawable(null);
			vin4.setBackgroundDrawable(null);
			vin5.setBackgroundDrawable(null);
			vin6.setBackgroundDrawable(null);
			vin7.setBackgroundDrawable(null);
			vin8.setBackgroundDrawable(null);
			vin9.setBackgroundResource(R.drawable.scan_letter_selector);
			vin10.setBackgroundDrawable(null);
			vin11.setBackgroundDrawable(null);
			vin12.setBackgroundDrawable(null);
			vin13.setBackgroundDrawable(null);
			vin14.setBackgroundDrawable(null);
			vin15.setBackgroundDrawable(null);
			vin16.setBackgroundDrawable(null);
			vin17.setBackgroundDrawable(null);
			break;
		case 10:
			vin1.setBackgroundDrawable(null);
			vin2.setBackgroundDrawable(null);
			vin3.setBackgroundDrawable(null);
			vin4.setBackgroundDrawable(null);
			vin5.setBackgroundDrawable(null);
			vin6.setBackgroundDrawable(null);
			vin7.setBackgroundDrawable(null);
			vin8.setBackgroundDrawable(null);
			vin9.setBackgroundDrawable(null);
			vin10.setBackgroundResource(R.drawable.scan_letter_selector);
			vin11.setBackgroundDrawable(null);
			vin12.setBackgroundDrawable(null);
			vin13.setBackgroundDrawable(null);
			vin14.setBackgroundDrawable(null);
			vin15.setBackgroundDrawable(null);
			vin16.setBackgroundDrawable(null);
			vin17.setBackgroundDrawable(null);
			break;
		case 11:
			vin1.setBackgroundDrawable(null);
			vin2.setBackgroundDrawable(null);
			vin3.setBackgroundDrawable(null);
			vin4.setBackgroundDrawable(null);
			vin5.setBackgroundDrawable(null);
			vin6.setBackgroundDrawable(null);
			vin7.setBackgroundDrawable(null);
			vin8.setBackgroundDrawable(null);
			vin9.setBackgroundDrawable(null);
			vin10.setBackgroundDrawable(null);
			vin11.setBackgroundResource(R.drawable.scan_letter_selector);
			vin12.setBackgroundDrawable(null);
			vin13.setBackgroundDrawable(null);
			vin14.setBackgroundDrawable(null);
			vin15.setBackgroundDrawable(null);
			vin16.setBackgroundDrawable(null);
			vin17.setBackgroundDrawable(null);
			break;
		case 12:
			vin1.setBackgroundDrawable(null);
			vin2.setBackgroundDrawable(null);
			vin3.setBackgroundDrawable(null);
			vin4.setBackgroundDrawable(null);
			vin5.setBackgroundDrawable(null);
			vin6.setBackgroundDrawable(null);
			vin7.setBackgroundDrawable(null);
			vin8.setBackgroundDrawable(null);
			vin9.setBackgroundDrawable(null);
			vin10.setBackgroundDrawable(null);
			vin11.setBackgroundDrawable(null);
			vin12.setBackgroundResource(R.drawable.scan_letter_selector);
			vin13.setBackgroundDrawable(null);
			vin14.setBackgroundDrawable(null);
			vin15.setBackgroundDrawable(null);
			vin16.setBackgroundDrawable(null);
			vin17.setBackgroundDrawable(null);
			break;
		case 13:
			vin1.setBackgroundDrawable(null);
			vin2.setBackgroundDrawable(null);
			vin3.setBackgroundDrawable(null);
			vin4.setBackgroundDrawable(null);
			vin5.setBackgroundDrawable(null);
			vin6.setBackgroundDrawable(null);
			vin7.setBackgroundDrawable(null);
			vin8.setBackgroundDrawable(null);
			vin9.setBackgroundDrawable(null);
			vin10.setBackgroundDrawable(null);
			vin11.setBackgroundDrawable(null);
			vin12.setBackgroundDrawable(null);
			vin13.setBackgroundResource(R.drawable.scan_letter_selector);
			vin14.setBackgroundDrawable(null);
			vin15.setBackgroundDrawable(null);
			vin16.setBackgroundDrawable(null);
			vin17.setBackgroundDrawable(null);
			break;
		case 14:
			vin1.setBackgroundDrawable(null);
			vin2.setBackgroundDrawable(null);
			vin3.setBackgroundDrawable(null);
			vin4.setBackgroundDrawable(null);
			vin5.setBackgroundDrawable(null);
			vin6.setBackgroundDrawable(null);
			vin7.setBackgroundDrawable(null);
			vin8.setBackgroundDrawable(null);
			vin9.setBackgroundDrawable(null);
			vin10.setBackgroundDrawable(null);
			vin11.setBackgroundDrawable(null);
			vin12.setBackgroundDrawable(null);
			vin13.setBackgroundDrawable(null);
			vin14.setBackgroundResource(R.drawable.scan_letter_selector);
			vin15.setBackgroundDrawable(null);
			vin16.setBackgroundDrawable(null);
			vin17.setBackgroundDrawable(null);
			break;
		case 15:
			vin1.setBackgroundDrawable(null);
			vin2.setBackgroundDrawable(null);
			vin3.setBackgroundDrawable(null);
			vin4.setBackgroundDrawable(null);
			vin5.setBackgroundDrawable(null);
			vin6.setBackgroundDrawable(null);
			vin7.setBackgroundDrawable(null);
			vin8.setBackgroundDrawable(null);
			vin9.setBackgroundDrawable(null);
			vin10.setBackgroundDrawable(null);
			vin11.setBackgroundDrawable(null);
			vin12.setBackgroundDrawable(null);
			vin13.setBackgroundDrawable(null);
			vin14.setBackgroundDrawable(null);
			vin15.setBackgroundResource(R.drawable.scan_letter_selector);
			vin16.setBackgroundDrawable(null);
			vin17.setBackgroundDrawable(null);
			break;
		case 16:
			vin1.setBackgroundDrawable(null);
			vin2.setBackgroundDrawable(null);
			vin3.setBackgroundDrawable(null);
			vin4.setBackgroundDrawable(null);
			vin5.setBackgroundDrawable(null);
			vin6.setBackgroundDrawable(null);
			vin7.setBackgroundDrawable(null);
			vin8.setBackgroundDrawable(null);
			vin9.setBackgroundDrawable(null);
			vin10.setBackgroundDrawable(null);
			vin11.setBackgroundDrawable(null);
			vin12.setBackgroundDrawable(null);
			vin13.setBackgroundDrawable(null);
			vin14.setBackgroundDrawable(null);
			vin15.setBackgroundDrawable(null);
			vin16.setBackgroundResource(R.drawable.scan_letter_selector);
			vin17.setBackgroundDrawable(null);
			break;
		case 17:
			vin1.setBackgroundDrawable(null);
			vin2.setBackgroundDrawable(null);
			vin3.setBackgroundDrawable(null);
			vin4.setBackgroundDrawable(null);
			vin5.setBackgroundDrawable(null);
			vin6.setBackgroundDrawable(null);
			vin7.setBackgroundDrawable(null);
			vin8.setBackgroundDrawable(null);
			vin9.setBackgroundDrawable(null);
			vin10.setBackgroundDrawable(null);
			vin11.setBackgroundDrawable(null);
			vin12.setBackgroundDrawable(null);
			vin13.setBackgroundDrawable(null);
			vin14.setBackgroundDrawable(null);
			vin15.setBackgroundDrawable(null);
			vin16.setBackgroundDrawable(null);
			vin17.setBackgroundResource(R.drawable.scan_letter_selector);
			break;
		default:
			break;
		}
	}

	public void ResetVin() {
		// Clears the highlight from all 17 cells; their text is left as it is.
		vin1.setBackgroundDrawable(null);
		vin2.setBackgroundDrawable(null);
		vin3.setBackgroundDrawable(null);
		vin4.setBackgroundDrawable(null);
		vin5.setBackgroundDrawable(null);
		vin6.setBackgroundDrawable(null);
		vin7.setBackgroundDrawable(null);
		vin8.setBackgroundDrawable(null);
		vin9.setBackgroundDrawable(null);
		vin10.setBackgroundDrawable(null);
		vin11.setBackgroundDrawable(null);
		vin12.setBackgroundDrawable(null);
		vin13.setBackgroundDrawable(null);
		vin14.setBackgroundDrawable(null);
		vin15.setBackgroundDrawable(null);
		vin16.setBackgroundDrawable(null);
		vin17.setBackgroundDrawable(null);
	}

	// 设置当前图片
	private ImageViewTouch getCurrentImageView() {
		// Every gesture handler goes through this to get the zoomable picture view.
		Log.e("selectPhoto = 2");
		return selectPhoto;
	}

	// 生命周期+++++++++++++++++++++++++++++++++++++++++++++++++
	private boolean mOnScale = false;
	/**
	 * Set in onStop and cleared in onStart; while true, dispatchTouchEvent swallows every touch
	 * and the gesture listeners return early.
	 */
	private boolean mPaused = false;

	@Override
	public void onStart() {
		super.onStart();
		mPaused = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		mPaused = true;
	}

	public boolean dispatchTouchEvent(MotionEvent m) {
		// Returning true marks the event handled without passing it to any view.
		if (mPaused) {
			return true;
		}
		return super.dispatchTouchEvent(m);
	}

	// 生命周期+++++++++++++++++++++++++++++++++++++++++++++++++

	// Gestures+++++++++++++++++++++++++++++++++++++++++++++++++
	private ScaleGestureDetector mScaleGestureDetector;

	// The gesture detector, used for detecting taps and drags
	private GestureDetector mGestureDetector;

	private void setupOnTouchListeners(View rootView) {
		// The scale detector is built only on API level 7 (ECLAIR_MR1) or later, and the touch
		// listener repeats the same check before feeding it, so it is not used while null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			// Scale gesture detector
			mScaleGestureDetector = new ScaleGestureDetector(TabScanActivity.this,
					new MyOnScaleGestureListener());
		}
		// Gesture detector
		mGestureDetector = new GestureDetector(TabScanActivity.this,
				new MyGestureListener());

		View.OnTouchListener rootListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// Gestures act only in photo mode; in camera mode touches on the root are consumed
				// and ignored.
				if (screen_type == TAPE_PHOTO) {
					// Send the event to the gesture detectors
					if (!mOnScale) {
						// Scroll and tap detection is skipped during a pinch, so the two gestures
						// do not both move the picture.
						mGestureDetector.onTouchEvent(event);
					}

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
						mScaleGestureDetector.onTouchEvent(event);
					}

					final ImageViewTouch imageView = getCurrentImageView();
					if (imageView != null && !mOnScale) {
						Matrix m = imageView.getImageViewMatrix();
						RectF rect = new RectF(0, 0, imageView.mBitmapDisplayed
								.getBitmap().getWidth(), imageView.mBitmapDisplayed
								.getBitmap().getHeight());
						m.mapRect(rect);
					}
				}

				// Returning true claims the whole touch stream for the root layout, so later
				// events of a gesture keep arriving here.
				return true;
			}
		};
		rootView.setOnTouchListener(rootListener);
	}

	/**
	 * Pan and double-tap zoom for the gallery picture, fed by the root touch listener in photo
	 * mode.
	 */
	private class MyGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// During a pinch a scroll reports handled without moving the picture.
			if (mOnScale) {
				return true;
			}

			if (mPaused) {
				return false;
			}

			ImageViewTouch imageView = getCurrentImageView();

			if (imageView != null) {
				// distanceX and distanceY are the previous position minus the current one, so they
				// are negated to move the picture with the finger; center(true, true) is then
				// applied.
				imageView.panBy(-distanceX, -distanceY);
				imageView.center(true, true);
			}

			return true;
		}

		@Override
		public boolean onUp(MotionEvent e) {
			return super.onUp(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (mPaused)
				return false;

			ImageViewTouch imageView = getCurrentImageView();
			if (imageView != null) {
				// Two zoom rules. When mBaseZoom is below 1, a scale above 2 returns to 1 and
				// anything else zooms to 3 at the tap. Otherwise the midpoint of mMinZoom and
				// mMaxZoom decides: with 1 and 4 the midpoint is 2.5, so a picture at 3 zooms out
				// to 1 and one at 2 zooms in to 4 at the tap.
				if (imageView.mBaseZoom < 1.f) {
					if (imageView.getScale() > 2.f) {
						imageView.zoomTo(1.f);
					} else {
						imageView.zoomToPoint(3.f, e.getX(), e.getY());
					}
				} else {
					if (imageView.getScale() > (imageView.mMinZoom + imageView.mMaxZoom) / 2f) {
						imageView.zoomTo(imageView.mMinZoom);
					} else {
						imageView.zoomToPoint(imageView.mMaxZoom, e.getX(),
								e.getY());
					}
				}
			}
			return true;
		}
	}

	/**
	 * Pinch zoom for the gallery picture; applies the scale while the pinch runs and clamps it to
	 * the view's zoom limits when it ends.
	 */
	private class MyOnScaleGestureListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		/**
		 * Last computed scale and focus point, kept so onScaleEnd can clamp the final zoom around
		 * where the fingers left off.
		 */
		float currentScale;
		float currentMiddleX;
		float currentMiddleY;

		@Override
		public boolean onScale(ScaleGestureDetector detector, float middleX,
				float middleY) {
			ImageViewTouch imageView = getCurrentImageView();
			if (imageView != null) {
				// The detector gives the change since the last event, so multiplying by the
				// current scale yields the target absolute scale; during the gesture it is applied
				// without centering.
				float scale = imageView.getScale() * detector.getScaleFactor();

				currentScale = scale;
				currentMiddleX = middleX;
				currentMiddleY = middleY;

				if (detector.isInProgress()) {
					imageView.zoomToNoCenter(scale, middleX, middleY);
				}
			}
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Set when a pinch starts; cleared 300 ms after it ends, in onScaleEnd.
			TabScanActivity.this.mOnScale = true;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			ImageViewTouch imageView = getCurrentImageView();
			if (imageView != null) {
				Log.i("currentScale: " + currentScale
						+ ", maxZoom: " + imageView.mMaxZoom);
				// Clamps the final scale. Above mMaxZoom, for example 5 with a maximum of 4, it
				// animates with the ratio 1.25 to 1.0 and then stores exactly 4; below mMinZoom it
				// animates from the current scale to the minimum and stores the minimum; inside
				// the range it applies the scale directly.
				if (currentScale > imageView.mMaxZoom) {
					imageView.zoomToNoCenterWithAni(currentScale
							/ imageView.mMaxZoom, 1.0f, currentMiddleX,
							currentMiddleY);
					currentScale = imageView.mMaxZoom;
					imageView.zoomToNoCenterValue(currentScale, currentMiddleX,
							currentMiddleY);
				} else if (currentScale < imageView.mMinZoom) {
					imageView.zoomToNoCenterWithAni(currentScale,
							imageView.mMinZoom, currentMiddleX, currentMiddleY);
					currentScale = imageView.mMinZoom;
					imageView.zoomToNoCenterValue(currentScale, currentMiddleX,
							currentMiddleY);
				} else {
					imageView.zoomToNoCenter(currentScale, currentMiddleX,
							currentMiddleY);
				}

				imageView.center(true, true);

				// mOnScale stays true for 300 ms after the pinch, so fingers lifting one at a time
				// do not start a scroll.
				imageView.postDelayed(new Runnable() {
					public void run() {
						mOnScale = false;
					}
				}, 300);
			}
		}
	}
	// Gestures+++++++++++++++++++++++++++++++++++++++++++++++++

	private void initCamera() {
		// Prepares root with imagecache and tessdata subfolders and copies both trained data files
		// out of the assets on every start, overwriting earlier copies. TessBaseAPI.init(root +
		// "/", ...) later expects the tessdata folder directly under that path.
		try {
			AssetManager assetManager = getAssets();

			// root directory for all files
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				root = "/sdcard/sinavin";
			} else {
				root = getFilesDir().toString() + "/sinavin";
			}

			File rootFile = new File(root);
			if (!rootFile.exists()) {
				// mkdir creates one level only; the subfolders below rely on this call having
				// created root.
				rootFile.mkdir();
			}
			File imgcache = new File(root + "/imagecache");
			if (!imgcache.exists()) {
				imgcache.mkdir();
			}

			// copy traineddata files
			File tessdata = new File(root + "/tessdata");
			if (!tessdata.exists()) {
				// 如果不存在就创建一个文件夹
				tessdata.mkdir();
			}

			// The asset path doubles as the target path relative to root, so the copy lands in
			// root/tessdata.
			String inFileName = "tessdata/xingshi.traineddata";
			BufferedInputStream in = new BufferedInputStream(
					assetManager.open(inFileName));
			BufferedOutputStream out = new BufferedOutputStream(
					new FileOutputStream(root + "/" + inFileName));
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at the end of the stream, which ends the loop; each chunk of up to
			// 1024 bytes is written as it is read.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
			in.close();
			out.close();

			inFileName = "tessdata/qiche.traineddata";
			in = new BufferedInputStream(assetManager.open(inFileName));
			out = new BufferedOutputStream(new FileOutputStream(root + "/"
					+ inFileName));
			buf = new byte[1024];
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
			in.close();
			out.close();

		} catch (Exception ex) {
			// Any failure, such as a missing asset or a folder that cannot be written, is shown as
			// a toast with the exception text; the steps after it are skipped, so the second file
			// may not be copied.
			Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sends the shared history record through SinaVinLib; it reads the record when the background
	 * step runs, so it sends whatever the fields hold at that moment.
	 */
	private class GetAddHistoryTask extends
			SinaVinAsyncTask<String, String, Uri> {
		private String exception;

		public GetAddHistoryTask(Activity context) {
			super(context, null, true, true, false);
		}

		@Override
		protected Uri doInBackground(String... params) {
			return SinaVinLib.getInstance(taskContext).addUpLoadVinHistory(
					history);
		}

		@Override
		protected void onPostExecute(Uri result) {
			super.onPostExecute(result);
			if (exception != null) {
				Toast.makeText(taskContext, "添加历史失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Looks up the code held in vin on a background thread and, in onPostExecute on the UI thread,
	 * routes to a result screen.
	 */
	private class GetVinResultTask extends
			SinaVinAsyncTask<String, String, VinResult> {

		private String exception;

		public GetVinResultTask(Activity context) {
			super(context, null, true, true, false);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected VinResult doInBackground(String... params) {
			// Network and parse failures are turned into a message in exception and res stays
			// null; onPostExecute then shows the message instead of routing.
			VinResult res = null;
			try {
				Log.e("vinvinvinvinvinvinvinvinvin=" + vin);
				res = SinaVinLib.getInstance(taskContext).getVinResult(vin);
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
			return res;
		}

		@Override
		protected void onPostExecute(VinResult result) {
			super.onPostExecute(result);

			// The loading box is hidden first, whatever the outcome; a null result with no message
			// leaves the screen as it is.
			hideLoading();
			if (exception != null) {
				Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT).show();
			} else if (result != null) {
				Log.e("res=" + result.res);
				// Only "succ" fills history: the first entry of datas_data supplies the car name,
				// ids, price and user fields, and isshow is set to 1.
				if (result.res.equals("succ")) {
					history.carname = result.datas_data.get(0).IautosName;
					history.vin = vin;
					history.type = Integer.valueOf(result.type);
					history.date = SinaVinApplication.currDate();
					history.carid = result.datas_data.get(0).carid;
					history.price = result.datas_data.get(0).price;
					history.sinauid = result.datas_data.get(0).sinauid;
					history.sinauname = result.datas_data.get(0).sinauname;
					history.subid = result.datas_data.get(0).subid;
					history.isshow = 1;

					// Type "1" splits on SinaID and num. A SinaID that is neither the text "null"
					// nor empty goes to the detail screen when num is "1", otherwise to the card
					// list with EXTRA_HISTORY_SINAID "1"; without a SinaID, num "1" opens the
					// single-model screen and other counts open the card list with "0".
					if ("1".equals(result.type)) {
						history.piclists = result.datas_data.get(0).PicInfo;
						Log.e("result.datas_data.get(0).PicInfo=" + history.piclists);
						if (!("null".equals((result.datas_data.get(0).SinaID)))
								&& !("".equals(result.datas_data.get(0).SinaID))) {
							if ("1".equals(result.num)) {
								Log.e("进入第3个页面");
								// Each route starts one more history upload, now with the filled
								// details, after the placeholder upload from the ok button.
								new GetAddHistoryTask(TabScanActivity.this).execute();
								Intent intent1 = new Intent();
								intent1.setClass(TabScanActivity.this,
										SearchDetaiNewlActivity.class);
								intent1.putExtra(
										"EXTRA_DETAIL_CAR_INFO_SUBID",
										result.datas_data.get(0).SinaID);
								intent1.putExtra("EXTRA_HISTORY_VINRESULT",
										result.datas_data.get(0));
								// The detail screen gets the first entry and its SinaID; this
								// route leaves the scanner on the back stack.
								startActivity(intent1);
							} else {
								Log.e("进入第4个页面");
								new GetAddHistoryTask(TabScanActivity.this).execute();
								Intent intent1 = new Intent();
								intent1.setClass(TabScanActivity.this,
										HistoryCardType1Activity.class);
								// The card list receives the whole datas_data list, with
								// EXTRA_HISTORY_SINAID set to "1" on this route.
								intent1.putExtra("EXTRA_HISTORY_VINRESULT",
										result.datas_data);
								intent1.putExtra("EXTRA_HISTORY_SINAID", "1");
								startActivity(intent1);
								// This route closes the scanner; the other type-"1" routes keep
								// it.
								finish();
							}
						} else {
							if ("1".equals(result.num)) {
								Log.e("进入第1个页面");
								new GetAddHistoryTask(TabScanActivity.this).execute();
								Intent intent1 = new Intent();
								intent1.setClass(TabScanActivity.this,
										HistoryOnlySubActivity.class);
								intent1.putExtra("EXTRA_HISTORY_VINRESULT",
										result.datas_data);
								startActivity(intent1);
							} else {
								Log.e("进入第2个页面");
								new GetAddHistoryTask(TabScanActivity.this).execute();
								Intent intent1 = new Intent();
								intent1.setClass(TabScanActivity.this,
										HistoryCardType1Activity.class);
								intent1.putExtra("EXTRA_HISTORY_VINRESULT",
										result.datas_data);
								intent1.putExtra("EXTRA_HISTORY_SINAID", "0");
								startActivity(intent1);
							}
						}
					}
					// Type "2" takes the picture list from pic_lists instead of PicInfo and opens
					// the card screen; a type that is neither "1" nor "2" fills history but opens
					// nothing.
					if ("2".equals(result.type)) {
						Log.e("进入第5个页面");
						history.piclists = result.datas_data.get(0).pic_lists;
						new GetAddHistoryTask(TabScanActivity.this).execute();
						Intent intent1 = new Intent();
						intent1.setClass(TabScanActivity.this, HistoryCardActivity.class);
						intent1.putExtra("EXTRA_HISTORY_VINRESULT",
								result.datas_data);
						startActivity(intent1);
					}
				} else {
					// A response other than "succ" sends the code to the upload screen and closes
					// the scanner.
					Log.e("进入第6个页面");
					Intent intent1 = new Intent();
					intent1.setClass(TabScanActivity.this,
							HistoryUploadActivity.class);
					intent1.putExtra("EXTRA_UPLOAD_VIN", vin);
					startActivity(intent1);
					finish();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * 按列投影把二值图切分成单个字符的列区间，过宽的区间提高阈值后递归再切
	 */
	public void slice(int[] graysa, int xSlice0, int xSlice1, int pthreshold,
			ArrayList<int[]> xrefinedsa) {
		// Counts black (0) pixels per column of the inclusive range xSlice0 to xSlice1 over all 80
		// rows of the 480-wide strip; 0 and 479 give 480 columns.
		int[] xprojectiona = new int[xSlice1 - xSlice0 + 1];
		for (int x = 0; x < xSlice1 - xSlice0 + 1; x++) {
			xprojectiona[x] = 0;
			for (int y = 0; y < 80; y++) {
				if (graysa[y * 480 + xSlice0 + x] == 0) {
					xprojectiona[x]++;
				}
			}
		}
		// Columns with fewer black pixels than pthreshold count as gaps; a higher pthreshold in
		// deeper calls breaks thin joins between characters.
		for (int x = 0; x < xSlice1 - xSlice0 + 1; x++) {
			if (xprojectiona[x] < pthreshold) {
				xprojectiona[x] = 0;
			}
		}
		ArrayList<int[]> xinitialsa = new ArrayList<int[]>();

		// Groups inked columns into runs, bridging gaps of one or two blank columns; three blank
		// columns close a run at its last inked column. Example: ink at 10–19 and 22–30 with
		// blanks at 20–21 and 31–40 gives one run 10 to 30. A run still open at the end of the
		// range ends at xSlice1. Runs are stored as absolute columns.
		for (int x = 0; x < xSlice1 - xSlice0 + 1; x++) {
			if (xprojectiona[x] > 0) {
				int xinitialBegin = x;
				for (int xa = x + 1; xa < xSlice1 - xSlice0 + 1; xa++) {
					x = xa;
					if (xprojectiona[x] == 0) {
						int xinitialEnd = x - 1;
						for (int xb = x + 1; xb < xSlice1 - xSlice0 + 1; xb++) {
							if (xb - xa > 2) {
								xinitialsa.add(new int[] {
										xSlice0 + xinitialBegin,
										xSlice0 + xinitialEnd });
								xinitialBegin = -1;
								xa = xSlice1 - xSlice0;
								break;
							} else {
								x = xb;
								if (xprojectiona[x] > 0) {
									xa = xb;
									break;
								}
							}
						}
					}
				}
				if (xinitialBegin > -1) {
					xinitialsa.add(new int[] { xSlice0 + xinitialBegin,
							xSlice0 + xSlice1 - xSlice0 });
				}
			}
		}

		// Runs with 16 or fewer black pixels in total are dropped as specks.
		ArrayList<int[]> xtrimedsa = new ArrayList<int[]>();
		for (int i = 0; i < xinitialsa.size(); i++) {

			int blacks = 0;
			for (int y = 0; y < 80; y++) {
				for (int x = xinitialsa.get(i)[0]; x <= xinitialsa.get(i)[1]; x++) {
					if (graysa[y * 480 + x] == 0) {
						blacks++;
					}
				}
			}
			if (blacks > 16) {
				xtrimedsa.add(xinitialsa.get(i));
			}
		}

		// Runs wider than 32 columns are sliced again with the threshold one higher; results are
		// appended left to right. A column count never exceeds 80, so at threshold 81 no column
		// survives and the recursion ends.
		for (int i = 0; i < xtrimedsa.size(); i++) {
			if (xtrimedsa.get(i)[1] - xtrimedsa.get(i)[0] + 1 > 32) {
				slice(graysa, xtrimedsa.get(i)[0], xtrimedsa.get(i)[1],
						pthreshold + 1, xrefinedsa);
			} else {
				xrefinedsa.add(xtrimedsa.get(i));
			}

		}
	}

	@Override
	protected void onDestroy() {

		// Stops the preview and releases the camera so it can be opened again elsewhere, nulls the
		// field so later checks see no camera, and recycles the last scanned frame.
		super.onDestroy();
		if (cameraSurfaceViewCallback != null) {
			if (cameraSurfaceViewCallback.camera != null) {
				cameraSurfaceViewCallback.camera.stopPreview();
				cameraSurfaceViewCallback.camera.release();
				cameraSurfaceViewCallback.camera = null;
			}
		}
		if (initialImage != null && !initialImage.isRecycled()) {
			initialImage.recycle();
		}
	}

	// 识别行驶本图片

	private void takeXingShiPicture(Bitmap bitmap) {
		// Passes a ready bitmap with no bytes, so the three-argument method uses it as the frame
		// without decoding.
		takeXingShiPicture(null, bitmap);
	}

	private void takeXingShiPicture(byte[] data) {
		takeXingShiPicture(data, null);
		Log.e("data22==" + data);
	}

	/**
	 * Licence-mode recognition, run on the UI thread: crop a centred band, scale it to 480x80,
	 * filter it, binarize it three ways and merge the results, crop to the text line, slice it
	 * into characters, read each with Tesseract using the xingshi data, and hand the text to
	 * getTakeResult. All working buffers are 480x80 ints indexed 480*y+x.
	 */
	private void takeXingShiPicture(byte[] data, Bitmap bitmap) {
		try {
			// A non-null bitmap wins; otherwise data is decoded at full size, so at least one of
			// the two must be given.
			if (bitmap != null)
				initialImage = bitmap;
			else
				initialImage = BitmapFactory.decodeByteArray(data, 0,
						data.length);
			// The unprocessed frame is saved under root with a millisecond timestamp name before
			// any processing.
			FileOutputStream initialImageFileOutputStream = new FileOutputStream(
					root + "/" + System.currentTimeMillis() + ".jpg");
			initialImage.compress(Bitmap.CompressFormat.JPEG, 100,
					initialImageFileOutputStream);
			initialImageFileOutputStream.close();

			// Crops a centred band 3/4 of the image width wide and one sixth of that width high,
			// the same 6:1 shape as the 480x80 target. Example: a 1280x720 frame gives a 960x160
			// band at x 160, y 280.
			Bitmap maskedImage = Bitmap.createBitmap(initialImage, //
					(initialImage.getWidth() - initialImage.getWidth() * 3 / 4) / 2, //
					(initialImage.getHeight() - initialImage.getWidth() * 3 / 4 / 6) / 2, //
					initialImage.getWidth() * 3 / 4, //
					initialImage.getWidth() * 3 / 4 / 6);
			// Passing false uses nearest-neighbour sampling for the resize.
			Bitmap scaledImage = Bitmap.createScaledBitmap(maskedImage, 480, 80,
					false);

			// gray value
			int[] pixels = new int[480 * 80];
			scaledImage.getPixels(pixels, 0, 480, 0, 0, 480, 80);
			int[] grays = new int[480 * 80];
			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 480; x++) {
					int pixel = pixels[480 * y + x];
					// Luma with the BT.601 weights 0.299, 0.587 and 0.114; dark print stays dark
					// here.
					int gray = (int) ((pixel >> 16 & 0xff) * 0.299
							+ (pixel >> 8 & 0xff) * 0.587
							+ (pixel & 0xff) * 0.114);
					grays[480 * y + x] = gray;
				}
			}

			// mean filter 3x3
			int[] grays1 = new int[480 * 80];
			// 3x3 box blur; neighbours outside the strip are replaced by the nearest edge pixel,
			// and the integer average rounds down.
			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 480; x++) {
					int[] grids = new int[3 * 3];
					for (int n = -1; n <= 1; ++n) {
						int yn = y;
						if (n < 0) {
							if (y + n < 0) {
								yn = 0;
							} else {
								yn = y + n;
							}
						}
						if (n > 0) {
							if (y + n > 79) {
								yn = 79;
							} else {
								yn = y + n;
							}
						}
						for (int m = -1; m <= 1; ++m) {
							int xm = x;
							if (m < 0) {
								if (x + m < 0) {
									xm = 0;
								} else {
									xm = x + m;
								}
							}
							if (m > 0) {
								if (x + m > 479) {
									xm = 479;
								} else {
									xm = x + m;
								}
							}
							grids[3 * (n + 1) + (m + 1)] = grays[480 * yn + xm];
						}
					}
					int summation = 0;
					for (int i = 0; i < 3 * 3; ++i) {
						summation += grids[i];
					}
					int average = summation / (3 * 3);
					grays1[480 * y + x] = average;
				}
			}

			// max filter 3x3
			int[] graysa = new int[480 * 80];
			// 3x3 maximum of the blurred strip: each pixel takes its lightest neighbour, so dark
			// strokes thin by a pixel on each side and dark specks narrower than 3 pixels vanish.
			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 480; x++) {
					int[] grids = new int[3 * 3];
					for (int n = -1; n <= 1; ++n) {
						int yn = y;
						if (n < 0) {
							if (y + n < 0) {
								yn = 0;
							} else {
								yn = y + n;
							}
						}
						if (n > 0) {
							if (y + n > 79) {
								yn = 79;
							} else {
								yn = y + n;
							}
						}
						for (int m = -1; m <= 1; ++m) {
							int xm = x;
							if (m < 0) {
								if (x + m < 0) {
									xm = 0;
								} else {
									xm = x + m;
								}
							}
							if (m > 0) {
								if (x + m > 479) {
									xm = 479;
								} else {
									xm = x + m;
								}
							}
							grids[3 * (n + 1) + (m + 1)] = grays1[480 * yn + xm];
						}
					}
					int maximum = 0;
					for (int i = 0; i < 3 * 3; ++i) {
						if (grids[i] > maximum) {
							maximum = grids[i];
						}
					}
					graysa[480 * y + x] = maximum;
				}
			}

			// top hat 9x9
			int[] graysb1 = new int[480 * 80];
			// Compares each pixel with the brightest of its 80 neighbours in a 9x9 window: 255
			// minus that maximum plus the centre. An equally bright centre gives 255, a darker one
			// less. Example: centre 100 with brightest neighbour 180 gives 175. This reads graysa
			// before it is binarized.
			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 480; x++) {
					int[] grids = new int[9 * 9];
					for (int n = -4; n <= 4; ++n) {
						int yn = y;
						if (n < 0) {
							if (y + n < 0) {
								yn = 0;
							} else {
								yn = y + n;
							}
						}
						if (n > 0) {
							if (y + n > 79) {
								yn = 79;
							} else {
								yn = y + n;
							}
						}
						for (int m = -4; m <= 4; ++m) {
							int xm = x;
							if (m < 0) {
								if (x + m < 0) {
									xm = 0;
								} else {
									xm = x + m;
								}
							}
							if (m > 0) {
								if (x + m > 479) {
									xm = 479;
								} else {
									xm = x + m;
								}
							}
							grids[9 * (n + 4) + (m + 4)] = graysa[480 * yn + xm];
						}
					}

					int maximum = 0;
					for (int i = 0; i < 9 * 9; i++) {
						if (i != 9 * 4 + 4 && grids[i] > maximum) {
							maximum = grids[i];
						}
					}
					int erosion = 255 - maximum + grids[9 * 4 + 4];
					graysb1[480 * y + x] = erosion;
				}
			}

			// gradient 9x9
			int[] graysc1 = new int[480 * 80];
			// Along four 9-pixel lines through the centre (row, rising diagonal, column, falling
			// diagonal), the mean of the 8 neighbours minus the centre is taken and clipped at 0;
			// the four are subtracted from 255, clipped at 0. Example: centre 60 with a row mean
			// of 200 and no other contrast gives 255 − 140 = 115.
			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 480; x++) {
					int[] grids = new int[9 * 9];
					for (int n = -4; n <= 4; ++n) {
						int yn = y;
						if (n < 0) {
							if (y + n < 0) {
								yn = 0;
							} else {
								yn = y + n;
							}
						}
						if (n > 0) {
							if (y + n > 79) {
								yn = 79;
							} else {
								yn = y + n;
							}
						}
						for (int m = -4; m <= 4; ++m) {
							int xm = x;
							if (m < 0) {
								if (x + m < 0) {
									xm = 0;
								} else {
									xm = x + m;
								}
							}
							if (m > 0) {
								if (x + m > 479) {
									xm = 479;
								} else {
									xm = x + m;
								}
							}
							grids[9 * (n + 4) + (m + 4)] = graysa[480 * yn + xm];
						}
					}
					int summation1 = 0;
					for (int i = -4; i <= 4; i++) {
						if (i != 0) {
							summation1 += grids[i + 9 * 4 + 4];
						}
					}
					int deviation1 = summation1 / (9 - 1) - grids[9 * 4 + 4];
					deviation1 = (deviation1 < 0 ? 0 : deviation1);
					int summation2 = 0;
					for (int i = -4; i <= 4; i++) {
						if (i != 0) {
							summation2 += grids[9 * 4 + 4 - i * 9 + i];
						}
					}
					int deviation2 = summation2 / (9 - 1) - grids[9 * 4 + 4];
					deviation2 = (deviation2 < 0 ? 0 : deviation2);
					int summation3 = 0;
					for (int i = -4; i <= 4; i++) {
						if (i != 0) {
							summation3 += grids[9 * 4 + 4 - i * 9];
						}
					}
					int deviation3 = summation3 / (9 - 1) - grids[9 * 4 + 4];
					deviation3 = (deviation3 < 0 ? 0 : deviation3);
					int summation4 = 0;
					for (int i = -4; i <= 4; i++) {
						if (i != 0) {
							summation4 += grids[9 * 4 + 4 - i * 9 - i];
						}
					}
					int deviation4 = summation4 / (9 - 1) - grids[9 * 4 + 4];
					deviation4 = (deviation4 < 0 ? 0 : deviation4);
					int relativity = 255 - deviation1 - deviation2 - deviation3
							- deviation4;
					relativity = (relativity < 0 ? 0 : relativity);
					graysc1[480 * y + x] = relativity;
				}
			}

			// iterative threshold a

			int[] histograma = new int[256];
			// Iterative threshold on graysa: start at the middle of the observed range, split the
			// histogram there and move the threshold to the average of the two class means until
			// it changes by at most 1. Example: range 20–220 starts at 120; means 60 and 200 give
			// 130; means 61 and 201 then give 131 and end the loop. If one class is empty the
			// integer division throws and the outer catch reports a failed scan.
			for (int i = 0; i < 256; i++) {
				histograma[i] = 0;
			}
			int minimuma = 255;
			int maximuma = 0;
			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 480; x++) {
					int gray = graysa[480 * y + x];
					histograma[gray]++;
					if (gray < minimuma) {
						minimuma = gray;
					}
					if (gray > maximuma) {
						maximuma = gray;
					}
				}
			}
			int thresholda = (minimuma + maximuma) / 2;
			while (true) {
				int headUpSummation = 0;
				for (int i = minimuma; i < thresholda; i++) {
					headUpSummation += histograma[i] * i;
				}
				int headDownSummation = 0;
				for (int i = minimuma; i < thresholda; i++) {
					headDownSummation += histograma[i];
				}
				int tailUpSummation = 0;
				for (int i = thresholda; i <= maximuma; i++) {
					tailUpSummation += histograma[i] * i;
				}
				int tailDownSummation = 0;
				for (int i = thresholda; i <= maximuma; i++) {
					tailDownSummation += histograma[i];
				}
				int nextThreshold = (headUpSummation / headDownSummation + tailUpSummation
						/ tailDownSummation) / 2;

				if ((nextThreshold - thresholda == -1)
						|| (nextThreshold - thresholda == 0)
						|| (nextThreshold - thresholda == 1)) {
					thresholda = nextThreshold;
					break;
				} else {
					thresholda = nextThreshold;
				}
			}

			// Values below the threshold become 0 (ink), the rest 255.
			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 480; x++) {
					int binary = graysa[480 * y + x];
					if (binary < thresholda) {
						binary = 0;
					} else {
						binary = 255;
					}
					graysa[480 * y + x] = binary;
				}
			}

			// iterative threshold b1

			int[] histogramb1 = new int[256];
			// Same iterative threshold, applied to the top-hat result with its own range.
			for (int i = 0; i < 256; i++) {
				histogramb1[i] = 0;
			}
			int minimumb1 = 255;
			int maximumb1 = 0;
			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 480; x++) {
					int gray = graysb1[480 * y + x];
					histogramb1[gray]++;
					if (gray < minimumb1) {
						minimumb1 = gray;
					}
					if (gray > maximumb1) {
						maximumb1 = gray;
					}
				}
			}
			int thresholdb1 = (minimumb1 + maximumb1) / 2;
			while (true) {
				int headUpSummation = 0;
				for (int i = minimumb1; i < thresholdb1; i++) {
					headUpSummation += histogramb1[i] * i;
				}
				int headDownSummation = 0;
				for (int i = minimumb1; i < thresholdb1; i++) {
					headDownSummation += histogramb1[i];
				}
				int tailUpSummation = 0;
				for (int i = thresholdb1; i <= maximumb1; i++) {
					tailUpSummation += histogramb1[i] * i;
				}
				int tailDownSummation = 0;
				for (int i = thresholdb1; i <= maximumb1; i++) {
					tailDownSummation += histogramb1[i];
				}
				int nextThreshold = (headUpSummation / headDownSummation + tailUpSummation
						/ tailDownSummation) / 2;

				if ((nextThreshold - thresholdb1 == -1)
						|| (nextThreshold - thresholdb1 == 0)
						|| (nextThreshold - thresholdb1 == 1)) {
					thresholdb1 = nextThreshold;
					break;
				} else {
					thresholdb1 = nextThreshold;
				}
			}

			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 480; x++) {
					int binary = graysb1[480 * y + x];
					if (binary < thresholdb1) {
						binary = 0;
					} else {
						binary = 255;
					}
					graysb1[480 * y + x] = binary;
				}
			}

			// iterative threshold c1

			int[] histogramc1 = new int[256];
			// Same iterative threshold again, on the line-contrast result.
			for (int i = 0; i < 256; i++) {
				histogramc1[i] = 0;
			}
			int minimumc1 = 255;
			int maximumc1 = 0;
			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 480; x++) {
					int gray = graysc1[480 * y + x];
					histogramc1[gray]++;
					if (gray < minimumc1) {
						minimumc1 = gray;
					}
					if (gray > maximumc1) {
						maximumc1 = gray;
					}
				}
			}
			int thresholdc1 = (minimumc1 + maximumc1) / 2;
			while (true) {
				int headUpSummation = 0;
				for (int i = minimumc1; i < thresholdc1; i++) {
					headUpSummation += histogramc1[i] * i;
				}
				int headDownSummation = 0;
				for (int i = minimumc1; i < thresholdc1; i++) {
					headDownSummation += histogramc1[i];
				}
				int tailUpSummation = 0;
				for (int i = thresholdc1; i <= maximumc1; i++) {
					tailUpSummation += histogramc1[i] * i;
				}
				int tailDownSummation = 0;
				for (int i = thresholdc1; i <= maximumc1; i++) {
					tailDownSummation += histogramc1[i];
				}
				int nextThreshold = (headUpSummation / headDownSummation + tailUpSummation
						/ tailDownSummation) / 2;

				if ((nextThreshold - thresholdc1 == -1)
						|| (nextThreshold - thresholdc1 == 0)
						|| (nextThreshold - thresholdc1 == 1)) {
					thresholdc1 = nextThreshold;
					break;
				} else {
					thresholdc1 = nextThreshold;
				}
			}

			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 480; x++) {
					int binary = graysc1[480 * y + x];
					if (binary < thresholdc1) {
						binary = 0;
					} else {
						binary = 255;
					}
					graysc1[480 * y + x] = binary;
				}
			}

			// merge: white in either mask makes the pixel white
			for (int y = 0; y < 80; y++) {
				// Starts from graysa's own binary value, so a pixel stays black only when all
				// three tests marked it dark.
				for (int x = 0; x < 480; x++) {
					int anda = graysa[480 * y + x];
					if (graysb1[480 * y + x] == 255) {
						anda = 255;
					}
					if (graysc1[480 * y + x] == 255) {
						anda = 255;
					}
					graysa[480 * y + x] = anda;
				}
			}

			// crop rows and columns outside the text line

			int[] yprojectiona = new int[80];
			// Counts black pixels per row; rows with fewer than 20 are treated as blank for the
			// vertical crop.
			for (int y = 0; y < 80; y++) {
				yprojectiona[y] = 0;
				for (int x = 0; x < 480; x++) {
					if (graysa[480 * y + x] == 0) {
						yprojectiona[y]++;
					}
				}
			}

			for (int y = 0; y < 80; y++) {
				if (yprojectiona[y] < 20) {
					yprojectiona[y] = 0;
				}
			}

			// Walks up from row 40, the strip's middle. One or two blank rows are bridged; at
			// three blank rows in a row the walk stops, and the first blank row and everything
			// above it turn white. Example: ink from row 13 down with rows 10–12 blank whitens
			// rows 0 to 12.
			for (int up = 40; up >= 0; up--) {
				if (yprojectiona[up] == 0) {
					for (int upa = up - 1; upa >= 0; upa--) {
						if (up - upa > 2) {
							for (int upb = up; upb >= 0; upb--) {
								for (int x = 0; x < 480; x++) {
									graysa[480 * upb + x] = 255;
								}
							}
							up = 0;
							break;
						} else {
							if (yprojectiona[upa] > 0) {
								up = upa;
								break;
							}
						}
					}
				}
			}

			// Mirror of the upward walk, from row 40 down to row 79 with the same three-row rule.
			for (int down = 40; down < 80; down++) {
				if (yprojectiona[down] == 0) {
					for (int downa = down + 1; downa < 80; downa++) {
						if (downa - down > 2) {
							for (int downb = down; downb < 80; downb++) {
								for (int x = 0; x < 480; x++) {
									graysa[480 * downb + x] = 255;
								}
							}
							down = 79;
							break;
						} else {
							if (yprojectiona[downa] > 0) {
								down = downa;
								break;
							}
						}
					}
				}
			}

			// Column projection of the row-cropped strip, used for the horizontal crop from the
			// middle column 240.
			int[] xprojectiona = new int[480];
			for (int x = 0; x < 480; x++) {
				xprojectiona[x] = 0;
				for (int y = 0; y < 80; y++) {
					if (graysa[480 * y + x] == 0) {
						xprojectiona[x]++;
					}
				}
			}

			for (int x = 0; x < 480; x++) {
				if (xprojectiona[x] < 1) {
					xprojectiona[x] = 0;
				}
			}

			// Walks left from column 240; blank gaps up to 20 columns are bridged, so the spaces
			// between characters survive, and a gap of 21 blank columns whitens that gap and
			// everything left of it.
			for (int left = 240; left >= 0; left--) {
				if (xprojectiona[left] == 0) {
					for (int lefta = left - 1; lefta >= 0; lefta--) {
						if (left - lefta > 20) {
							for (int leftb = left; leftb >= 0; leftb--) {
								for (int y = 0; y < 80; y++) {
									graysa[480 * y + leftb] = 255;
								}
							}
							left = 0;
							break;
						} else {
							if (xprojectiona[lefta] > 0) {
								left = lefta;
								break;
							}
						}
					}
				}
			}

			// Mirror walk to the right with the same 21-column rule.
			for (int right = 240; right < 480; right++) {
				if (xprojectiona[right] == 0) {
					for (int righta = right + 1; righta < 480; righta++) {
						if (righta - right > 20) {
							for (int rightb = right; rightb < 480; rightb++) {
								for (int y = 0; y < 80; y++) {
									graysa[480 * y + rightb] = 255;
								}
							}
							right = 479;
							break;
						} else {
							if (xprojectiona[righta] > 0) {
								right = righta;
								break;
							}
						}
					}
				}
			}

			// Writes the binary strip back into scaledImage as opaque gray pixels and saves it
			// under root beside the original frame.
			pixels = new int[480 * 80];
			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 480; x++) {
					int gray = graysa[480 * y + x];
					int pixel = (0xFF000000) | (gray << 16) | (gray << 8)
							| (gray);
					pixels[480 * y + x] = pixel;
				}
			}
			scaledImage.setPixels(pixels, 0, 480, 0, 0, 480, 80);
			FileOutputStream scaledImageFileOutputStream = new FileOutputStream(
					root + "/" + System.currentTimeMillis() + ".jpg");
			scaledImage.compress(Bitmap.CompressFormat.JPEG, 100,
					scaledImageFileOutputStream);
			scaledImageFileOutputStream.close();

			// tesseract-ocr
			TessBaseAPI tessBaseAPI = new TessBaseAPI();
			// The data path is root + "/", whose tessdata folder holds the files copied in
			// initCamera; "xingshi" selects xingshi.traineddata.
			tessBaseAPI.init(root + "/", "xingshi");

			String ocr = "";
			ArrayList<int[]> xrefinedsa = new ArrayList<int[]>();
			// Slices the full width with threshold 1, so any column with one black pixel counts as
			// ink at the first level.
			slice(graysa, 0, 479, 1, xrefinedsa);
			// At most 17 slices are read, one per VIN position; extra slices are ignored.
			for (int i = 0; i < xrefinedsa.size() && i < VIN_NUM; i++) {

				// Each slice is copied into its own 80-row buffer with 10 white columns on each
				// side. Example: slice 100–123 is 24 wide, so the buffer is 44 wide and 3520
				// entries long.
				int[] graysa1 = new int[(xrefinedsa.get(i)[1] - //
						xrefinedsa.get(i)[0] + 1 + 10 + 10) * 80];
				for (int y = 0; y < 80; y++) {
					for (int x = 0; x < 10; x++) {
						graysa1[(xrefinedsa.get(i)[1] - xrefinedsa.get(i)[0]
								+ 1 + 10 + 10)
								* y + x] = 255;
					}
					for (int x = 10; x < (xrefinedsa.get(i)[1] - xrefinedsa
							.get(i)[0] + 1) + 10; x++) {
						graysa1[(xrefinedsa.get(i)[1] - xrefinedsa.get(i)[0]
								+ 1 + 10 + 10)
								* y + x] = graysa[480 * y + xrefinedsa.get(i)[0]
								+ x - 10];
					}
					for (int x = (xrefinedsa.get(i)[1] - xrefinedsa.get(i)[0]
							+ 1) + 10; x < (xrefinedsa.get(i)[1] - xrefinedsa
							.get(i)[0] + 1 + 10 + 10); x++) {
						graysa1[(xrefinedsa.get(i)[1] - xrefinedsa.get(i)[0]
								+ 1 + 10 + 10)
								* y + x] = 255;
					}
				}

				// Packs the padded slice into one byte per pixel; 255 becomes byte -1, which is
				// 0xFF read unsigned, matching the 8-bit gray layout passed to setImage (1 byte
				// per pixel, width bytes per row).
				byte[] imagedataa1 = new byte[(xrefinedsa.get(i)[1]
						- xrefinedsa.get(i)[0] + 1 + 10 + 10)
						* 80];
				for (int y = 0; y < 80; y++) {
					for (int x = 0; x < (xrefinedsa.get(i)[1] - xrefinedsa
							.get(i)[0] + 1 + 10 + 10); x++) {
						imagedataa1[(xrefinedsa.get(i)[1] - xrefinedsa.get(i)[0]
								+ 1 + 10 + 10)
								* y + x] = (byte) graysa1[(xrefinedsa.get(i)[1]
								- xrefinedsa.get(i)[0] + 1 + 10 + 10) * y + x];
					}
				}

				// State is cleared per character. The whitelist leaves out I, O and Q, which VINs
				// do not use, and page segmentation mode 10 treats the image as a single
				// character.
				tessBaseAPI.clear();
				tessBaseAPI.setVariable("tessedit_char_whitelist",
						"0123456789ABCDEFGHJKLMNPRSTUVWXYZ");
				tessBaseAPI.setVariable("tessedit_pageseg_mode", "10");
				tessBaseAPI.setImage(imagedataa1, xrefinedsa.get(i)[1]
						- xrefinedsa.get(i)[0] + 1 + 10 + 10, 80, 1,
						xrefinedsa.get(i)[1] - xrefinedsa.get(i)[0] + 1 + 10
								+ 10);
				String ocri = tessBaseAPI.getUTF8Text();
				// A call may return no character or several, so ocr need not hold one character
				// per slice; getTakeResult takes any length.
				ocr += ocri;
			}
			System.out.println("ocr    " + ocr + "     " + initialImage);
			// The result is shown before Tesseract is shut down; getTakeResult also hides the
			// loading box.
			getTakeResult(ocr, initialImage);

			tessBaseAPI.end();

			// The camera preview stops after takePicture, so it is restarted here for the next
			// shot.
			if (cameraSurfaceViewCallback.camera != null) {
				cameraSurfaceViewCallback.camera.startPreview();
			}

			// data is non-null for camera frames and for screenshots routed through Bitmap2Bytes;
			// in both cases the red box is shown again.
			if (data != null) {
				redView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// Any failure above, such as a decode error, a crop outside the image or an OCR error,
			// ends recognition without calling getTakeResult; the loading box goes and the user is
			// told, so the screen can be used again.
			e.printStackTrace();
			hideLoading();
			Toast.makeText(this, "扫描失败,请重新扫描!", Toast.LENGTH_SHORT).show();
		}
	}

	// 识别汽车上的VIN码图片

	private void takeQiChePicture(Bitmap bitmap) {
		takeQiChePicture(null, bitmap);
	}

	private void takeQiChePicture(byte[] data) {
		takeQiChePicture(data, null);
		Log.e("data" + data);
	}

	/**
	 * Car-mode recognition on the UI thread. Unlike the licence path it decodes camera bytes at
	 * quarter size, inverts the gray values, measures line contrast over 17-pixel lines, leaves
	 * graysa's own threshold out of the merge, searches for a small rotation, and crops each
	 * character slice vertically before OCR with the qiche data.
	 */
	private void takeQiChePicture(byte[] data, Bitmap bitmap) {
		try {
			Log.e("data" + data);
			// Camera bytes are decoded with inSampleSize 4, a quarter of width and height.
			// Example: 3264x2448 becomes 816x612, giving a 612x102 band at x 102, y 255.
			if (bitmap == null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				initialImage = BitmapFactory.decodeByteArray(data, 0,
						data.length, options);
			} else {
				initialImage = bitmap;
			}
			FileOutputStream initialImageFileOutputStream = new FileOutputStream(
					root + "/" + System.currentTimeMillis() + ".jpg");
			initialImage.compress(Bitmap.CompressFormat.JPEG, 100,
					initialImageFileOutputStream);
			initialImageFileOutputStream.close();

			Bitmap maskedImage = Bitmap.createBitmap(initialImage, //
					(initialImage.getWidth() - initialImage.getWidth() * 3 / 4) / 2, //
					(initialImage.getHeight() - initialImage.getWidth() * 3 / 4 / 6) / 2, //
					initialImage.getWidth() * 3 / 4, //
					initialImage.getWidth() * 3 / 4 / 6);
			Bitmap scaledImage = Bitmap.createScaledBitmap(maskedImage, 480, 80,
					false);

			// gray value
			int[] pixels = new int[480 * 80];
			scaledImage.getPixels(pixels, 0, 480, 0, 0, 480, 80);
			int[] grays = new int[480 * 80];
			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 480; x++) {
					int pixel = pixels[480 * y + x];
					int gray = (int) ((pixel >> 16 & 0xff) * 0.299
							+ (pixel >> 8 & 0xff) * 0.587 + (pixel & 0xff) * 0.114);
					// Inverted so light strokes on a dark ground come out dark, the polarity the
					// later thresholds treat as ink.
					gray = 255 - gray;
					grays[480 * y + x] = gray;
				}
			}

			// mean filter 3x3
			int[] grays1 = new int[480 * 80];
			// Same edge-clamped 3x3 blur followed by the 3x3 maximum as in licence mode, here on
			// the inverted values.
			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 480; x++) {
					int[] grids = new int[3 * 3];
					for (int n = -1; n <= 1; ++n) {
						int yn = y;
						if (n < 0) {
							if (y + n < 0) {
								yn = 0;
							} else {
								yn = y + n;
							}
						}
						if (n > 0) {
							if (y + n > 79) {
								yn = 79;
							} else {
								yn = y + n;
							}
						}
						for (int m = -1; m <= 1; ++m) {
							int xm = x;
							if (m < 0) {
								if (x + m < 0) {
									xm = 0;
								} else {
									xm = x + m;
								}
							}
							if (m > 0) {
								if (x + m > 479) {
									xm = 479;
								} else {
									xm = x + m;
								}
							}
							grids[3 * (n + 1) + (m + 1)] = grays[480 * yn + xm];
						}
					}
					int summation = 0;
					for (int i = 0; i < 3 * 3; ++i) {
						summation += grids[i];
					}
					int average = summation / (3 * 3);
					grays1[480 * y + x] = average;
				}
			}

			// max filter 3x3
			int[] graysa = new int[480 * 80];
			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 480; x++) {
					int[] grids = new int[3 * 3];
					for (int n = -1; n <= 1; ++n) {
						int yn = y;
						if (n < 0) {
							if (y + n < 0) {
								yn = 0;
							} else {
								yn = y + n;
							}
						}
						if (n > 0) {
							if (y + n > 79) {
								yn = 79;
							} else {
								yn = y + n;
							}
						}
						for (int m = -1; m <= 1; ++m) {
							int xm = x;
							if (m < 0) {
								if (x + m < 0) {
									xm = 0;
								} else {
									xm = x + m;
								}
							}
							if (m > 0) {
								if (x + m > 479) {
									xm = 479;
								} else {
									xm = x + m;
								}
							}
							grids[3 * (n + 1) + (m + 1)] = grays1[480 * yn + xm];
						}
					}
					int maximum = 0;
					for (int i = 0; i < 3 * 3; ++i) {
						if (grids[i] > maximum) {
							maximum = grids[i];
						}
					}
					graysa[480 * y + x] = maximum;
				}
			}

			// top hat 9x9
			int[] graysb1 = new int[480 * 80];
			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 480; x++) {
					int[] grids = new int[9 * 9];
					for (int n = -4; n <= 4; ++n) {
						int yn = y;
						if (n < 0) {
							if (y + n < 0) {
								yn = 0;
							} else {
								yn = y + n;
							}
						}
						if (n > 0) {
							if (y + n > 79) {
								yn = 79;
							} else {
								yn = y + n;
							}
						}
						for (int m = -4; m <= 4; ++m) {
							int xm = x;
							if (m < 0) {
								if (x + m < 0) {
									xm = 0;
								} else {
									xm = x + m;
								}
							}
							if (m > 0) {
								if (x + m > 479) {
									xm = 479;
								} else {
									xm = x + m;
								}
							}
							grids[9 * (n + 4) + (m + 4)] = graysa[480 * yn + xm];
						}
					}

					int maximum = 0;
					for (int i = 0; i < 9 * 9; i++) {
						if (i != 9 * 4 + 4 && grids[i] > maximum) {
							maximum = grids[i];
						}
					}
					int erosion = 255 - maximum + grids[9 * 4 + 4];
					graysb1[480 * y + x] = erosion;
				}
			}

			// gradient 17x17
			int[] graysc1 = new int[480 * 80];
			// Same four-line contrast as licence mode but over 17-pixel lines with 16 neighbours
			// each, so contrast is measured up to 8 pixels away rather than 4.
			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 480; x++) {
					int[] grids = new int[17 * 17];
					for (int n = -8; n <= 8; ++n) {
						int yn = y;
						if (n < 0) {
							if (y + n < 0) {
								yn = 0;
							} else {
								yn = y + n;
							}
						}
						if (n > 0) {
							if (y + n > 79) {
								yn = 79;
							} else {
								yn = y + n;
							}
						}
						for (int m = -8; m <= 8; ++m) {
							int xm = x;
							if (m < 0) {
								if (x + m < 0) {
									xm = 0;
								} else {
									xm = x + m;
								}
							}
							if (m > 0) {
								if (x + m > 479) {
									xm = 479;
								} else {
									xm = x + m;
								}
							}
							grids[17 * (n + 8) + (m + 8)] = graysa[480 * yn + xm];
						}
					}
					int summation1 = 0;
					for (int i = -8; i <= 8; i++) {
						if (i != 0) {
							summation1 += grids[i + 17 * 8 + 8];
						}
					}
					int deviation1 = summation1 / (17 - 1) - grids[17 * 8 + 8];
					deviation1 = (deviation1 < 0 ? 0 : deviation1);
					int summation2 = 0;
					for (int i = -8; i <= 8; i++) {
						if (i != 0) {
							summation2 += grids[17 * 8 + 8 - i * 17 + i];
						}
					}
					int deviation2 = summation2 / (17 - 1) - grids[17 * 8 + 8];
					deviation2 = (deviation2 < 0 ? 0 : deviation2);
					int summation3 = 0;
					for (int i = -8; i <= 8; i++) {
						if (i != 0) {
							summation3 += grids[17 * 8 + 8 - i * 17];
						}
					}
					int deviation3 = summation3 / (17 - 1) - grids[17 * 8 + 8];
					deviation3 = (deviation3 < 0 ? 0 : deviation3);
					int summation4 = 0;
					for (int i = -8; i <= 8; i++) {
						if (i != 0) {
							summation4 += grids[17 * 8 + 8 - i * 17 - i];
						}
					}
					int deviation4 = summation4 / (17 - 1) - grids[17 * 8 + 8];
					deviation4 = (deviation4 < 0 ? 0 : deviation4);
					int relativity = 255 - deviation1 - deviation2 - deviation3
							- deviation4;
					relativity = (relativity < 0 ? 0 : relativity);
					graysc1[480 * y + x] = relativity;
				}
			}

			// iterative threshold b1

			int[] histogramb1 = new int[256];
			// Same iterative threshold as the licence path; here only the top-hat and
			// line-contrast images are thresholded.
			for (int i = 0; i < 256; i++) {
				histogramb1[i] = 0;
			}
			int minimumb1 = 255;
			int maximumb1 = 0;
			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 480; x++) {
					int gray = graysb1[480 * y + x];
					histogramb1[gray]++;
					if (gray < minimumb1) {
						minimumb1 = gray;
					}
					if (gray > maximumb1) {
						maximumb1 = gray;
					}
				}
			}
			int thresholdb1 = (minimumb1 + maximumb1) / 2;
			while (true) {
				int headUpSummation = 0;
				for (int i = minimumb1; i < thresholdb1; i++) {
					headUpSummation += histogramb1[i] * i;
				}
				int headDownSummation = 0;
				for (int i = minimumb1; i < thresholdb1; i++) {
					headDownSummation += histogramb1[i];
				}
				int tailUpSummation = 0;
				for (int i = thresholdb1; i <= maximumb1; i++) {
					tailUpSummation += histogramb1[i] * i;
				}
				int tailDownSummation = 0;
				for (int i = thresholdb1; i <= maximumb1; i++) {
					tailDownSummation += histogramb1[i];
				}
				int nextThreshold = (headUpSummation / headDownSummation + tailUpSummation
						/ tailDownSummation) / 2;

				if ((nextThreshold - thresholdb1 == -1)
						|| (nextThreshold - thresholdb1 == 0)
						|| (nextThreshold - thresholdb1 == 1)) {
					thresholdb1 = nextThreshold;
					break;
				} else {
					thresholdb1 = nextThreshold;
				}
			}

			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 480; x++) {
					int binary = graysb1[480 * y + x];
					if (binary < thresholdb1) {
						binary = 0;
					} else {
						binary = 255;
					}
					graysb1[480 * y + x] = binary;
				}
			}

			// iterative threshold c1

			int[] histogramc1 = new int[256];
			for (int i = 0; i < 256; i++) {
				histogramc1[i] = 0;
			}
			int minimumc1 = 255;
			int maximumc1 = 0;
			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 480; x++) {
					int gray = graysc1[480 * y + x];
					histogramc1[gray]++;
					if (gray < minimumc1) {
						minimumc1 = gray;
					}
					if (gray > maximumc1) {
						maximumc1 = gray;
					}
				}
			}
			int thresholdc1 = (minimumc1 + maximumc1) / 2;
			while (true) {
				int headUpSummation = 0;
				for (int i = minimumc1; i < thresholdc1; i++) {
					headUpSummation += histogramc1[i] * i;
				}
				int headDownSummation = 0;
				for (int i = minimumc1; i < thresholdc1; i++) {
					headDownSummation += histogramc1[i];
				}
				int tailUpSummation = 0;
				for (int i = thresholdc1; i <= maximumc1; i++) {
					tailUpSummation += histogramc1[i] * i;
				}
				int tailDownSummation = 0;
				for (int i = thresholdc1; i <= maximumc1; i++) {
					tailDownSummation += histogramc1[i];
				}
				int nextThreshold = (headUpSummation / headDownSummation + tailUpSummation
						/ tailDownSummation) / 2;

				if ((nextThreshold - thresholdc1 == -1)
						|| (nextThreshold - thresholdc1 == 0)
						|| (nextThreshold - thresholdc1 == 1)) {
					thresholdc1 = nextThreshold;
					break;
				} else {
					thresholdc1 = nextThreshold;
				}
			}

			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 480; x++) {
					int binary = graysc1[480 * y + x];
					if (binary < thresholdc1) {
						binary = 0;
					} else {
						binary = 255;
					}
					graysc1[480 * y + x] = binary;
				}
			}

			// merge: white in either mask makes the pixel white
			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 480; x++) {
					// Starts from 0 rather than graysa, so ink remains only where both the top-hat
					// and the contrast masks are dark.
					int anda = 0;
					if (graysb1[480 * y + x] == 255) {
						anda = 255;
					}
					if (graysc1[480 * y + x] == 255) {
						anda = 255;
					}
					graysa[480 * y + x] = anda;
				}
			}

			// deskew

			int[] graysan = new int[480 * 80];

			// Tries five small rotations and keeps the one whose text rows are most compact. Each
			// step is 3.14*0.25/90 ≈ 0.0087 rad, about half a degree, about the centre (240, 40);
			// a pixel 200 columns from the centre moves about 1.7 rows per step.
			int minimumRotationStep = 0;
			int minimumYpcount = 80;
			for (int rotationStep = -2; rotationStep <= 2; rotationStep++) {
				for (int y = 0; y < 80; y++) {
					for (int x = 0; x < 480; x++) {
						if (rotationStep == 0) {
							graysan[480 * y + x] = graysa[480 * y + x];
						} else {
							// Inverse mapping: each output pixel samples the source at its own
							// radius and its angle shifted by the step, clamped to the edges, so
							// every output pixel gets a value.
							double radius = sqrt((x - 480 / 2) * (x - 480 / 2)
									+ (y - 80 / 2) * (y - 80 / 2));
							double theta = atan2(y - 80 / 2, x - 480 / 2)
									- (3.14 * 0.25 / 90) * rotationStep;
							int X = (int) (radius * cos(theta)) + 480 / 2;
							int Y = (int) (radius * sin(theta)) + 80 / 2;
							if (X < 0) {
								X = 0;
							}
							if (X > 480 - 1) {
								X = 480 - 1;
							}
							if (Y < 0) {
								Y = 0;
							}
							if (Y > 80 - 1) {
								Y = 80 - 1;
							}
							graysan[480 * y + x] = graysa[480 * Y + X];
						}
					}
				}

				int[] yprojection = new int[80];
				for (int y = 0; y < 80; y++) {
					yprojection[y] = 0;
					for (int x = 0; x < 480; x++) {
						if (graysan[480 * y + x] == 0) {
							yprojection[y]++;
						}
					}
				}

				// The score is the number of rows holding more than 8 black pixels; fewer such
				// rows means the text lies flatter. The strict < keeps the earliest step on ties,
				// and if every step scores 80 the chosen step stays 0.
				int ypcount = 0;
				for (int y = 0; y < 80; y++) {
					if (yprojection[y] > 8) {
						ypcount++;
					}
				}

				if (ypcount < minimumYpcount) {
					minimumRotationStep = rotationStep;
					minimumYpcount = ypcount;
				}
			}

			// Applies the chosen step once more to build graysan, which the rest of the method
			// uses.
			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 480; x++) {
					if (minimumRotationStep == 0) {
						graysan[480 * y + x] = graysa[480 * y + x];
					} else {
						double radius = sqrt((x - 480 / 2) * (x - 480 / 2)
								+ (y - 80 / 2) * (y - 80 / 2));
						double theta = atan2(y - 80 / 2, x - 480 / 2)
								- (3.14 * 0.25 / 90) * minimumRotationStep;
						int X = (int) (radius * cos(theta)) + 480 / 2;
						int Y = (int) (radius * sin(theta)) + 80 / 2;
						if (X < 0) {
							X = 0;
						}
						if (X > 480 - 1) {
							X = 480 - 1;
						}
						if (Y < 0) {
							Y = 0;
						}
						if (Y > 80 - 1) {
							Y = 80 - 1;
						}
						graysan[480 * y + x] = graysa[480 * Y + X];
					}
				}
			}

			int[] yprojectiona = new int[80];
			for (int y = 0; y < 80; y++) {
				yprojectiona[y] = 0;
				for (int x = 0; x < 480; x++) {
					if (graysan[480 * y + x] == 0) {
						yprojectiona[y]++;
					}
				}
			}

			// Rows with fewer than 8 black pixels count as blank; here a gap of two blank rows
			// ends each walk, tighter than the three rows of licence mode.
			for (int y = 0; y < 80; y++) {
				if (yprojectiona[y] < 8) {
					yprojectiona[y] = 0;
				}
			}

			for (int up = 40; up >= 0; up--) {
				if (yprojectiona[up] == 0) {
					for (int upa = up - 1; upa >= 0; upa--) {
						if (up - upa > 1) {
							for (int upb = up; upb >= 0; upb--) {
								for (int x = 0; x < 480; x++) {
									graysan[480 * upb + x] = 255;
								}
							}
							up = 0;
							break;
						} else {
							if (yprojectiona[upa] > 0) {
								up = upa;
								break;
							}
						}
					}
				}
			}

			for (int down = 40; down < 80; down++) {
				if (yprojectiona[down] == 0) {
					for (int downa = down + 1; downa < 80; downa++) {
						if (downa - down > 1) {
							for (int downb = down; downb < 80; downb++) {
								for (int x = 0; x < 480; x++) {
									graysan[480 * downb + x] = 255;
								}
							}
							down = 79;
							break;
						} else {
							if (yprojectiona[downa] > 0) {
								down = downa;
								break;
							}
						}
					}
				}
			}

			pixels = new int[480 * 80];
			for (int y = 0; y < 80; y++) {
				for (int x = 0; x < 480; x++) {
					int gray = graysan[480 * y + x];
					int pixel = (0xFF000000) | (gray << 16) | (gray << 8)
							| (gray);
					pixels[480 * y + x] = pixel;
				}
			}
			scaledImage.setPixels(pixels, 0, 480, 0, 0, 480, 80);
			FileOutputStream scaledImageFileOutputStream = new FileOutputStream(
					root + "/" + System.currentTimeMillis() + ".jpg");
			scaledImage.compress(Bitmap.CompressFormat.JPEG, 100,
					scaledImageFileOutputStream);
			scaledImageFileOutputStream.close();

			// tesseract-ocr
			TessBaseAPI tessBaseAPI = new TessBaseAPI();
			// "qiche" selects qiche.traineddata in the same tessdata folder.
			tessBaseAPI.init(root + "/", "qiche");

			String ocr = "";
			ArrayList<int[]> xrefinedsa = new ArrayList<int[]>();
			// Slices the deskewed and cropped graysan, not graysa.
			slice(graysan, 0, 479, 1, xrefinedsa);
			for (int i = 0; i < xrefinedsa.size() && i < VIN_NUM; i++) {

				int[] graysa1 = new int[(xrefinedsa.get(i)[1] - //
						xrefinedsa.get(i)[0] + 1 + 10 + 10) * 80];
				for (int y = 0; y < 80; y++) {
					for (int x = 0; x < 10; x++) {
						graysa1[(xrefinedsa.get(i)[1] - xrefinedsa.get(i)[0]
								+ 1 + 10 + 10)
								* y + x] = 255;
					}
					for (int x = 10; x < (xrefinedsa.get(i)[1] - xrefinedsa
							.get(i)[0] + 1) + 10; x++) {
						graysa1[(xrefinedsa.get(i)[1] - xrefinedsa.get(i)[0]
								+ 1 + 10 + 10)
								* y + x] = graysan[480 * y + xrefinedsa.get(i)[0]
								+ x - 10];
					}
					for (int x = (xrefinedsa.get(i)[1] - xrefinedsa.get(i)[0]
							+ 1) + 10; x < (xrefinedsa.get(i)[1] - xrefinedsa
							.get(i)[0] + 1 + 10 + 10); x++) {
						graysa1[(xrefinedsa.get(i)[1] - xrefinedsa.get(i)[0]
								+ 1 + 10 + 10)
								* y + x] = 255;
					}
				}

				// Per-slice vertical crop: any row with at least one black pixel in the padded
				// slice counts as ink.
				int[] yprojection = new int[80];
				for (int y = 0; y < 80; y++) {
					yprojection[y] = 0;
					for (int x = 0; x < (xrefinedsa.get(i)[1]
							- xrefinedsa.get(i)[0] + 1 + 10 + 10); x++) {
						if ((graysa1[(xrefinedsa.get(i)[1]
								- xrefinedsa.get(i)[0] + 1 + 10 + 10)
								* y + x]) == 0) {
							yprojection[y]++;
						}
					}
				}

				for (int y = 0; y < 80; y++) {
					if (yprojection[y] < 1) {
						yprojection[y] = 0;
					}
				}

				// From row 40 up, five blank rows in a row end the walk, and every row from five
				// above the first blank one up to the top is whitened; the blank rows in between
				// are white already. Example: ink from row 20 down with rows 15–19 blank whitens
				// rows 0 to 14.
				for (int up = 40; up >= 0; up--) {
					if (yprojection[up] == 0) {
						for (int upa = up - 1; upa >= 0; upa--) {
							if (up - upa > 4) {
								for (int upb = upa; upb >= 0; upb--) {
									for (int x = 0; x < (xrefinedsa.get(i)[1]
											- xrefinedsa.get(i)[0] + 1 + 10 + 10); x++) {
										graysa1[(xrefinedsa.get(i)[1]
												- xrefinedsa.get(i)[0] + 1
												+ 10 + 10)
												* upb + x] = 255;
									}
								}
								up = 0;
								break;
							} else {
								if (yprojection[upa] > 0) {
									up = upa;
									break;
								}
							}
						}
					}
				}

				// Same five-row rule walking down from row 40.
				for (int down = 40; down < 80; down++) {
					if (yprojection[down] == 0) {
						for (int downa = down + 1; downa < 80; downa++) {
							if (downa - down > 4) {
								for (int downb = downa; downb < 80; downb++) {
									for (int x = 0; x < (xrefinedsa.get(i)[1]
											- xrefinedsa.get(i)[0] + 1 + 10 + 10); x++) {
										graysa1[(xrefinedsa.get(i)[1]
												- xrefinedsa.get(i)[0] + 1
												+ 10 + 10)
												* downb + x] = 255;
									}
								}
								down = 79;
								break;
							} else {
								if (yprojection[downa] > 0) {
									down = downa;
									break;
								}
							}
						}
					}
				}

				byte[] imagedataa1 = new byte[(xrefinedsa.get(i)[1]
						- xrefinedsa.get(i)[0] + 1 + 10 + 10)
						* 80];
				for (int y = 0; y < 80; y++) {
					for (int x = 0; x < (xrefinedsa.get(i)[1]
							- xrefinedsa.get(i)[0] + 1 + 10 + 10); x++) {
						imagedataa1[(xrefinedsa.get(i)[1] - xrefinedsa.get(i)[0]
								+ 1 + 10 + 10)
								* y + x] = (byte) graysa1[(xrefinedsa.get(i)[1]
								- xrefinedsa.get(i)[0] + 1 + 10 + 10) * y + x];
					}
				}

				tessBaseAPI.clear();
				tessBaseAPI.setVariable("tessedit_char_whitelist",
						"0123456789ABCDEFGHJKLMNPRSTUVWXYZ");
				tessBaseAPI.setVariable("tessedit_pageseg_mode", "10");
				tessBaseAPI.setImage(imagedataa1, xrefinedsa.get(i)[1]
						- xrefinedsa.get(i)[0] + 1 + 10 + 10, 80, 1,
						xrefinedsa.get(i)[1] - xrefinedsa.get(i)[0] + 1 + 10
								+ 10);
				String ocri = tessBaseAPI.getUTF8Text();
				ocr += ocri;
			}
			
			Log.e("scan_vin_qiche="+ocr);
			// As in licence mode, the result is shown before Tesseract is shut down.
			getTakeResult(ocr, initialImage);
			tessBaseAPI.end();

			if (cameraSurfaceViewCallback.camera != null) {
				cameraSurfaceViewCallback.camera.startPreview();
			}

			if (data != null) {
				redView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// Same recovery as the licence path, including the throw from the thresholding
			// division when one class is empty.
			e.printStackTrace();
			hideLoading();
			Toast.makeText(this, "扫描失败,请重新扫描!", Toast.LENGTH_SHORT).show();
		}
	}
}

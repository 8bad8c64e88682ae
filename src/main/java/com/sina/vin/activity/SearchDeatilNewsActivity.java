/*
 * Shows one news item in a WebView page and a comment list on the back of the same container,
 * switching between the two with a two-stage 3D flip. The News passed in the launching intent
 * supplies the id used by every request: the page load, the comment count fetched once on first
 * resume, the lazy comment-list fetch on the first flip, and posting a comment. applyRotation
 * turns the container edge-on, DisplayNextView records the target page, and SwapViews swaps the
 * layouts and turns the container back to flat. Background tasks report network or parse failures
 * as a toast in onPostExecute instead of updating views.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.vin.R;
import com.sina.vin.adapter.SearchNewsCommentAdapter;
import com.sina.vin.animation.Rotate3dAnimation;
import com.sina.vin.entity.Message;
import com.sina.vin.entity.News;
import com.sina.vin.network.LoadingDialog;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.network.SinaVinLib;
import com.sina.vin.utils.Log;
import com.sina.vin.utils.SharedPreferencesUtil;
import com.sina.vin.view.MenuPopup;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.json.JSONException;

public class SearchDeatilNewsActivity extends Activity{
	
	private LinearLayout layoutComment,layoutSend;
	private ImageView back,backComment,shareNews,send,help;
	private RelativeLayout layoutNews,btnToComment;
	private TextView commentNum,commentTitle;
	private EditText newsComment;
	private Button btnComment;
	private WebView webView;
	private ListView commentList;
	private ViewGroup mContainer;
	/**
	 * Set to false in initData and not read anywhere else in the class.
	 */
	private boolean isLoadingComment;
	/**
	 * Cached comments for this news item; loadCommentData uses an empty list as the signal to
	 * fetch from the server.
	 */
	private ArrayList<Message> list;		
	private SearchNewsCommentAdapter commentAdapter;
	/**
	 * Page codes for the flip; SwapViews treats any value above -1 as the comment page, so
	 * PAGE_COMMENT (0) shows comments and PAGE_NEWS (-1) shows the article.
	 */
	private static final int PAGE_COMMENT=0;
	private static final int PAGE_NEWS=-1;
	/**
	 * Target page of the latest flip; it is set when the flip starts, not when it ends, so
	 * onKeyDown sees the new page during the animation.
	 */
	private int pagePos;
	private LoadingDialog mLoadingDialog;
	private EditText commentCon;
	private InputMethodManager inputMethodManager = null;
	private boolean isShowComment;
	private MenuPopup menuPopup;
	private News news;
	private GestureDetector webviewGuester;
	/**
	 * Last comment count received from the server, raised by one after each successful post; it
	 * drives the badge in commentNum.
	 */
	private int num;
	/**
	 * Keeps onResume from fetching the count again when the activity returns from the send-comment
	 * screen.
	 */
	private boolean isCommentCountRequested = false;
	private SharedPreferencesUtil spUtil;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_search_news);
		// The News extra must be present, because its title and newsid are read right away and in
		// every later request.
		news = (News) getIntent().getExtras().get("EXTRA_DETAIL_NEWS_ID");
		webviewGuester = new GestureDetector(new ClipPageGuester());
		spUtil = SharedPreferencesUtil.getInstance(this);
		// Stores the title in shared preferences before the views are built.
		spUtil.setNewTitle(news.title);
		initView();
		initData();
		setLinstener();		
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
		// Only the first onResume starts a count request; later resumes keep the badge that is
		// already shown.
		if(isCommentCountRequested==false){
		new GetCommentCountTask(this).execute(news.newsid);
		isCommentCountRequested = true;
		}
	}

	private void initView() {
		mContainer = (ViewGroup) findViewById(R.id.relativeLayout_news);
		// Keeps the drawing cache of the container's children for animations, which the rotations
		// in applyRotation and SwapViews run on.
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		
		layoutNews=(RelativeLayout) findViewById(R.id.relativelayout_news_news);
		back = (ImageView) findViewById(R.id.imageview_title_nomal_left_news);
		help = (ImageView) findViewById(R.id.help_main_details_news);
		shareNews=(ImageView)findViewById(R.id.imageview_title_nomal_share_news);
		btnToComment=(RelativeLayout)findViewById(R.id.relativelayout_title_nomal_comment_news);
		commentNum=(TextView)findViewById(R.id.textview_title_nomal_comment_num_news);
		newsComment=(EditText) findViewById(R.id.edittext_search_views_send);
		send = (ImageView)findViewById(R.id.imgageview_search_views_send);
		webView = (WebView) findViewById(R.id.webview_search_news);
		layoutComment =(LinearLayout)findViewById(R.id.linearlayout_news_comment);
		backComment = (ImageView)findViewById(R.id.imageview_title_nomal_left_comment);
		btnComment=(Button)findViewById(R.id.button_title_nomal_right_comment);
		commentTitle = (TextView)findViewById(R.id.textview_search_news_comment_title);
		commentList =(ListView)findViewById(R.id.listview_search_news_comment);
		layoutSend=(LinearLayout)findViewById(R.id.linearlayout_search_news_comment_send);
		commentCon=(EditText)findViewById(R.id.edittext_search_news_comment_con);
		
		menuPopup = new MenuPopup(SearchDeatilNewsActivity.this, mContainer, MenuPopup.STATE_SHARE);
		list = new ArrayList<Message>();
		inputMethodManager = (InputMethodManager) SearchDeatilNewsActivity.this.getSystemService(SearchDeatilNewsActivity.this.INPUT_METHOD_SERVICE);
		mLoadingDialog=new LoadingDialog(SearchDeatilNewsActivity.this);
		// The help overlay shows on the first visit only: the flag is reset to "0" as soon as the
		// overlay is made visible.
		if ("1".equals(spUtil.getHelpNews())) {
			help.setVisibility(View.VISIBLE);
			spUtil.setHelpNews("0");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity go to the gesture detector, whose listener returns true
		// for taps, so taps count as handled.
		return webviewGuester.onTouchEvent(event);
	}
	

	
	private void initData() {
		
		// Starts on the article side; the comment layout stays in the background until the first
		// flip.
		pagePos=PAGE_NEWS;
		webView.setFocusable(true);
		webView.requestFocus();
		webView.clearCache(false);
		// An initial scale of 1 together with the wide viewport and overview mode makes the page
		// load fitted to the screen width.
		webView.setInitialScale(1);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Serves the page from the WebView cache when it has one and only goes to the network
		// otherwise.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// The page is fetched per news item by adding its newsid to the query string.
		String url = "http://203.0.113.10/interface/get_newpage_bynewsid.php?newsid="+news.newsid;
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each page start, including links followed inside the view, shows the loading
				// dialog; onPageFinished closes it.
				mLoadingDialog.show();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mLoadingDialog.close();
			}
			
			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {						
				return super.shouldOverrideKeyEvent(view, event);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Links open inside this WebView, and returning true stops the system from
					// handing them to another app, which in turn lets the back key walk the
					// WebView history.
					view.loadUrl(url);
				return true;
			}
			
		});
		// The adapter starts empty; rows arrive through GetCommentListTask or, on later flips,
		// from the cached list.
		isLoadingComment =false;
		commentAdapter = new SearchNewsCommentAdapter(SearchDeatilNewsActivity.this);
		commentList.setAdapter(commentAdapter);
	}
	
	private void loadCommentData() {
		// The first flip to comments fetches them; later flips refill the adapter from the cache.
		// An empty reply leaves the list empty, so the next flip fetches again.
		if(list.size()==0){
			new GetCommentListTask(SearchDeatilNewsActivity.this).execute(news.newsid);				
		}else{
			commentAdapter.set(list);
		}
	}
	
	private void setLinstener() {
		help.setOnClickListener(onClick);
		back.setOnClickListener(onClick);
		btnToComment.setOnClickListener(onClick);
		backComment.setOnClickListener(onClick);
		btnComment.setOnClickListener(onClick);
		shareNews.setOnClickListener(onClick);
		send.setOnClickListener(onClick);
		commentAdapter.setReplayOnClickListener(new SearchNewsCommentAdapter.ReplayOnClickLinstener() {
			
			@Override
			public void replayOnClick(int postion,View view,String user,String content) {
				Intent intent = new Intent();
				intent.putExtra("SEARCH_DETAIL_COMMENT_NEWSID", news.newsid);
				intent.putExtra("SEARCH_DETAIL_COMMENT_USER", user);
				intent.putExtra("SEARCH_DETAIL_COMMENT_CONTENT", content);
				intent.putExtra("SEARCH_DETAIL_COMMENT_COMORHUIFU", "2");
				intent.setClass(SearchDeatilNewsActivity.this,SearchDetailSendCommentActivity.class);
				startActivity(intent);
			}
		});
		
		mContainer.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches on the container also go to the gesture detector, so taps on it are
				// handled in the same way as taps on the activity.
				return webviewGuester.onTouchEvent(event);
			}
		});

	}
	
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.imageview_title_nomal_left_news:
				finish();
				break;
			case R.id.imageview_title_nomal_share_news:
				menuPopup.show();
				break;
			case R.id.relativelayout_title_nomal_comment_news:
				// Rotates 0 to 90 degrees; when that half ends, SwapViews shows the comment
				// layout.
				applyRotation(PAGE_COMMENT, 0, 90);			
				break;
			case R.id.imgageview_search_views_send:
				String content = newsComment.getText().toString();
				// The text is sent as typed; when the server's reply is not "success" the task
				// shows the failure toast.
				String[] params = new String[]{news.newsid,content};
				new GetSendCommentListTask(SearchDeatilNewsActivity.this).execute(params);
				// The field is cleared and its hint restored right after the task starts, before
				// any reply comes back.
				newsComment.setText("");
				newsComment.setHint(R.string.search_news_send_hint);
				// Hides the keyboard through the window token of the focused view, so a view must
				// have focus when send is tapped.
				if (inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(
							SearchDeatilNewsActivity.this.getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				break;
			case R.id.imageview_search_news_comment_cancel:
				hideCommentLayout();
				break;
			case R.id.imageview_search_news_comment_ok:
				hideCommentLayout();				
				break;
			case R.id.imageview_title_nomal_left_comment:
				// The reverse flip: 0 to -90 degrees, then SwapViews brings the article back from
				// 90 to 0 degrees.
				applyRotation(PAGE_NEWS, 0, -90);
				break;
			case R.id.button_title_nomal_right_comment:
				Intent intent = new Intent();
				intent.putExtra("SEARCH_DETAIL_COMMENT_COMORHUIFU", "1");
				intent.putExtra("SEARCH_DETAIL_COMMENT_NEWSID", news.newsid);
				intent.setClass(SearchDeatilNewsActivity.this,SearchDetailSendCommentActivity.class);
				startActivity(intent);
				break;
			case R.id.help_main_details_news:
				help.setVisibility(View.GONE);
				break;
				}
		}
	};
	
	private void hideCommentLayout(){
		AlphaAnimation alpha = new AlphaAnimation(1.0f,0.0f);
		// Fill-after keeps the layout at zero alpha until the end listener hides it, so it does
		// not flash back at full opacity.
		alpha.setFillAfter(true);
		alpha.setDuration(300);
		alpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				layoutSend.setVisibility(View.INVISIBLE);
				// Clears the filled-after animation once the view is INVISIBLE, so a later
				// animation on it starts from a plain state.
				layoutSend.clearAnimation();
				isShowComment=false;
			}
		});
		layoutSend.startAnimation(alpha);
	}

	@Override	
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		
		// Back on the comment page flips to the article instead of leaving; on the article page it
		// goes back in WebView history, and only when neither applies does the default handling
		// finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && pagePos!=PAGE_NEWS) {
			applyRotation(PAGE_NEWS, 0, -90);	
		} else if (webView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			webView.goBack();
		} else {
			return super.onKeyDown(keyCode, event);
		}
			// Reached only when the key was used for a flip or for history, so the event is
			// reported as consumed.
			return true;
			
		}

		private void applyRotation(int position, float start, float end) {
			// The pivot is the container's centre, measured at the moment of the call.
			final float centerX = mContainer.getWidth() / 2.0f;
			final float centerY = mContainer.getHeight() / 2.0f;
			// Rotates about the Y axis with a depth of 310; the accelerating interpolator speeds
			// up into the edge-on point, where the second half takes over.
			final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,centerX, centerY, 310.0f, true);
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new AccelerateInterpolator());
			// DisplayNextView records the target page right away and starts the second half of the
			// flip when this animation ends.
			rotation.setAnimationListener(new DisplayNextView(position));

			mContainer.startAnimation(rotation);
		}

	private class GetCommentCountTask extends SinaVinAsyncTask<String, String, String>{
		private String exception;

		public GetCommentCountTask (Activity taskContext) {
			super(taskContext, null, true, true, false);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result_count= null;
			try {
				// Returns the count as a string; onPostExecute parses it as an int.
				result_count =  SinaVinLib.getInstance(taskContext).getCommentCount(params[0]);	
			} catch (JSONException e) {
				exception = getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (HttpException e) {
				exception = getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (IOException e) {
				exception = getResources().getString(R.string.exception_json);
				e.printStackTrace();
			}
			return result_count;
		}

		@Override
		protected void onPostExecute(String result_count) {
			super.onPostExecute(result_count);
			if (exception != null) {
				Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT).show();
			} else if (result_count != null&&!"".equals(result_count)) {
				// The badge is capped at 20: a count of 35 shows "20" and a count of 7 shows "7".
				// A count of 0 leaves the badge as it was.
				int result = Integer.parseInt(result_count);
				// Stores the count uncapped, so a count of 35 leaves num at 35 while the badge
				// reads "20".
				num =result;
				if(result>=20){
					commentNum.setVisibility(View.VISIBLE);
					commentNum.setText("20");
				}else if(result==0)
				{
					
				}else{
					commentNum.setVisibility(View.VISIBLE);
					commentNum.setText(result_count);
					Log.e("result = "+result_count);
				}
			}
		}	
	}
	
	private class GetCommentListTask extends SinaVinAsyncTask<String, String, ArrayList<Message>>{
		private String exception;

		public GetCommentListTask (Activity taskContext) {
			super(taskContext, null, true, true, true);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Message> doInBackground(String... params) {
			ArrayList<Message> messageList=new ArrayList<Message>();
			try {
				// When the request throws, the empty list created above is returned, and
				// onPostExecute shows the toast instead of filling the adapter.
				messageList = SinaVinLib.getInstance(taskContext).getCommentInfo(params[0]);	
			} catch (JSONException e) {
				exception = getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (HttpException e) {
				exception = getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (IOException e) {
				exception = getResources().getString(R.string.exception_json);
				e.printStackTrace();
			}
			return messageList;
		}

		@Override
		protected void onPostExecute(ArrayList<Message> result) {
			super.onPostExecute(result);
			// The result replaces the cache before the error check, so later calls to
			// loadCommentData see this list.
			list = result;
			if (exception != null) {
				Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT).show();
			} else {
				Log.e("list.size()============="+list.size());
				commentTitle.setText(news.title);
				// Appends the fetched comments to the adapter; loadCommentData uses set on later
				// flips so rows are not added twice.
				commentAdapter.add(list);
			}
		}
		
	}
	
	private class GetSendCommentListTask extends SinaVinAsyncTask<String, String, String>{
		private String exception;

		public GetSendCommentListTask (Activity taskContext) {
			super(taskContext, null, true, true, false);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				Log.e(params[0] + "-------" + params[1]);
				// params holds the newsid and the comment text, in that order, as built by the
				// send click handler.
				result = SinaVinLib.getInstance(SearchDeatilNewsActivity.this).getSendCommentInfo(params[0], params[1]);	
			} catch (JSONException e) {
				exception = getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (HttpException e) {
				exception = getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (IOException e) {
				exception = getResources().getString(R.string.exception_json);
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (exception != null) {
				Toast.makeText(SearchDeatilNewsActivity.this, exception, Toast.LENGTH_SHORT).show();
			} else {
				if ("success".equals(result)){
					Toast.makeText(SearchDeatilNewsActivity.this, "评论成功!", Toast.LENGTH_SHORT).show();
					// Adds one to the badge after a successful post while num is below 20, so 7
					// becomes "8"; at 20 or more the badge keeps its capped value.
					if(num<20){
						commentNum.setText(""+(++num));
					}
				}else{
					Toast.makeText(SearchDeatilNewsActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	
	}
	
	/**
	 * Claims every tap and double tap, so the touch handlers that forward to this detector report
	 * those gestures as handled.
	 */
	class ClipPageGuester extends GestureDetector.SimpleOnGestureListener {

		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return true;
		}
	}
	/**
	 * Second half of the flip, posted to the container after the first half ends: it swaps which
	 * layout is visible, then rotates the container from edge-on back to flat.
	 */
	private final class SwapViews implements Runnable {
		private final int mPosition;
		
		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {
			final float centerX = mContainer.getWidth() / 2.0f;
			final float centerY = mContainer.getHeight() / 2.0f;
			Rotate3dAnimation rotation;
			Log.e("mPosition=" + mPosition);
			// PAGE_COMMENT (0) takes this branch and PAGE_NEWS (-1) takes the other; each starts
			// at the angle opposite to where the first half ended, so the flip looks continuous.
			if (mPosition > -1) {
				Log.e("show comment");
				layoutNews.setVisibility(View.GONE);
				layoutComment.setVisibility(View.VISIBLE);
				layoutComment.requestFocus();
				// Loads comments while the container is edge-on, so the data request starts as the
				// comment side turns into view.
				loadCommentData();
				rotation = new Rotate3dAnimation(-90, 0, centerX, centerY,310.0f, false);
			} else {
				Log.e("show news");
				layoutComment.setVisibility(View.GONE);
				layoutNews.setVisibility(View.VISIBLE);
				layoutNews.requestFocus();
				rotation = new Rotate3dAnimation(90, 0, centerX, centerY,310.0f, false);
			}
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			// A decelerating interpolator matches the accelerating first half, so the flip slows
			// down as the new face settles.
			rotation.setInterpolator(new DecelerateInterpolator());
			mContainer.startAnimation(rotation);
		}
	}

	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mPosition;

		private DisplayNextView(int position) {
			// Setting pagePos in the constructor means the page changes as soon as applyRotation
			// builds the listener, before any animation frame.
			pagePos =position;
			mPosition = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posting to the container runs the swap after the animation callback has returned,
			// instead of starting a new animation from inside it.
			mContainer.post(new SwapViews(mPosition));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}
}

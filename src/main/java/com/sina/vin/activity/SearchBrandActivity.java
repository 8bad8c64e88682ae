/*
 * Lists car brands read from the local database. A floating label shows the index letter of the
 * top visible row, and a side letter bar jumps the list to a letter. GetBrandListTask does the
 * loading from onResume and runs again on every resume until one load returns a non-null list,
 * which is then added to the adapter. Tapping a brand opens SearchBrandListDetailActivity with
 * that brand's group list and name, or shows a toast when there is nothing to show.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.adapter.SearchBrandAdapter;
import com.sina.vin.db.DBUtil;
import com.sina.vin.entity.BrandCarList;
import com.sina.vin.entity.BrandInfo;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.utils.Log;
import com.sina.vin.view.LetterListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchBrandActivity extends Activity{
	  private ImageView 				 back;    //返回按钮
	  private TextView				     title;   //标题
	  public  ListView 				     listView;//主界面体部
	  private SearchBrandAdapter 	     adapter; //主界面adapter
	  /**
	   * Cleared in initData and set only after a successful load; onResume starts a new task
	   * whenever it is still false.
	   */
	  private boolean                    isDataLoaded;  //是否加载完毕
	  
	  private LetterListView             letterView; //右侧字母索引栏
	  private TextView	                 letter;     //监听之后显示的内容
	  
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.view_search_brand_list);
	    initView();
	    initData();
	    setListener();
	  }
 
	  public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	  }
	 
	  protected void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	 
	    // onResume follows onCreate, so the first load also starts here; a load that returns null
	    // leaves the flag false and is retried on the next resume.
	    if(!isDataLoaded) {
	      GetBrandListTask getBrandListTask = new GetBrandListTask(this);
	      getBrandListTask.execute();
	    }
	  }
	 
	  /**
	   * 初始化控件
	   */
	  private void initView() {
	    title = (TextView)findViewById(R.id.text_title_nomal);
	    back =  (ImageView)findViewById(R.id.imageview_title_nomal_left);
	    letter = (TextView)findViewById(R.id.textview_search_brand_letter);
	    // Stays hidden until onScroll finds the adapter non-empty.
	    letter.setVisibility(View.INVISIBLE);
		 listView = (ListView) findViewById(R.id.listview_search_brand);
	    letterView = (LetterListView) findViewById(R.id.letterlistview_sesarch_brand_list);
	  }
	 
	  /**
	   * 初始化数据
	   */
	  private void initData() {
	    isDataLoaded = false;
	    title.setText(R.string.search_brand_select);
	    adapter = new SearchBrandAdapter(this);
	    listView.setAdapter(adapter);
	  }
	 
	  /**
	   * 添加事件的监听
	   */
	  private void setListener() {
	    back.setOnClickListener(onClick);
	    listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// The label text comes from getToUpperCase applied to the chinese field of the
					// first visible item; with an empty adapter the label is hidden instead.
					if (adapter.getCount() > 0) {
						letter.setVisibility(View.VISIBLE);
						String let = SinaVinApplication.getToUpperCase(adapter
								.getItem(firstVisibleItem).chinese);
						letter.setText(let);
					} else {
						letter.setVisibility(View.INVISIBLE);
					}
				}

			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The whole group list and the brand's cname go to the detail screen as
					// extras, so it receives every group, not only the first.
					ArrayList<BrandCarList> list = adapter.getItem(position).brand_list;
					// Only the first group's sub-brands decide whether details exist.
					if (list == null || list.size() == 0 || list.get(0).subbrand_list.size() == 0) {
						Toast.makeText(SearchBrandActivity.this, "暂无详情",
								Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent();
						intent.setClass(SearchBrandActivity.this, SearchBrandListDetailActivity.class);
						Log.e("list.size1111111="+list.size());
						Log.e("list.get(0).subbrand_list.size()="+list.get(0).subbrand_list.size());
							intent.putExtra("EXTRA_BRAND_CHILD_LIST", list);
							intent.putExtra("EXTRA_BRAND_PARENT_NAME", adapter
									.getItem(position).cname);
							startActivity(intent);
					}
				}

			});

			/*
			 * LetterListView 的监听事件： 通过改变listview的position前26个字母各自对应的列表来模拟拖动滚动条 。
			 */
			letterView
					.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
						public void onTouchingLetterChanged(String s) {
							// adapter.letters maps a letter to a list position; a letter with no
							// entry is ignored, and the list stays where it is.
							if (adapter.letters.get(s) != null) {
								listView.setSelection(adapter.letters.get(s));
							}
						}
					});
	  }
	 
	  /**
	   * 页面事件的监听
	   */
	  View.OnClickListener onClick = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	      switch(v.getId()) {
	        case R.id.imageview_title_nomal_left://点击加载left中的事件
	          finish();
	          break;
	      }
	    }
	  };
	   
	  /**
	   * 加载品牌Task
	   */
	  private class GetBrandListTask extends SinaVinAsyncTask<String, String, ArrayList<BrandInfo>> {
	    private String exception;
	 
	    public GetBrandListTask(Activity context) {
	      super(context, null, true, true, true);
	    }
	 
	    @Override
	    protected void onPreExecute() {
	      super.onPreExecute();
	    }
	 
	    @Override
	    protected ArrayList<BrandInfo> doInBackground(String... params) {
	      // Runs off the UI thread and reads every brand from the database through the task's
	      // context.
	      return DBUtil.getAllBrand(taskContext);
	    }
	 
	    @Override
	    protected void onPostExecute(ArrayList<BrandInfo> result) {
	      super.onPostExecute(result);
	 
	      // A null result changes nothing, so isDataLoaded stays false and the next onResume loads
	      // again.
	      if (exception != null) {
	        Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT).show();
	      } else if (result != null) {
	        isDataLoaded = true;
	        adapter.add(result);
			// The letter bar is made visible only once data has arrived.
			letterView.setVisibility(View.VISIBLE);
	      }
	    }
	  }
}

/*
 * Shows the user's saved cars in a list, reloads them from the data layer on every resume through
 * a background task, and lets the user toggle an edit mode, remove an entry or open an entry's
 * detail screen. onCreate must bind the views before initData creates the adapter, and setListener
 * runs last because it registers a callback on that adapter. Removal hands its target through the
 * carInfo and position fields: the delete callback sets them and then starts GetAddCollectionTask,
 * which reads them back when it finishes.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.vin.R;
import com.sina.vin.adapter.CollectionAdapter;
import com.sina.vin.entity.CarInfo;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.network.SinaVinLib;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TabCollectionActivity extends Activity{
	private CollectionAdapter adapter;
	private TextView title;
	private ImageView back;
	private Button edit;
	/**
	 * Edit-mode flag. The edit button flips it and pushes each new value to the adapter.
	 */
	private boolean isEdit;
	private ListView listView;
	/**
	 * carInfo and position hold the entry being removed, from deleteOnclick until
	 * GetAddCollectionTask's onPostExecute; a second delete started before the first finishes
	 * overwrites them.
	 */
	private CarInfo carInfo;
	private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_main_collection);
		initView();
		initData();
		setListener();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Loading here rather than in onCreate refreshes the list each time the screen comes back
		// to the foreground.
		new GetCollectionTask(this).execute();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initView(){
		title = (TextView)findViewById(R.id.text_title_nomal);		
		back = (ImageView) findViewById(R.id.imageview_title_nomal_left);
		edit = (Button)findViewById(R.id.imageview_title_nomal_right);
		listView = (ListView)findViewById(R.id.listview_collection);
	}
	
	private void initData(){
		title.setText(R.string.main_collection);
		adapter = new CollectionAdapter(this);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Fetches the saved list off the main thread. On finish it replaces the adapter contents, and
	 * an empty result also clears the adapter so rows from the previous load do not stay on
	 * screen.
	 */
	private class GetCollectionTask extends SinaVinAsyncTask<String, String, ArrayList<CarInfo>>{
		private String exception;
		public GetCollectionTask(Activity activity) {
			super(activity, null, true, true,true);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		@Override
		protected ArrayList<CarInfo> doInBackground(String... params) {
			return SinaVinLib.getInstance(taskContext).getCollectionList();
		}
		@Override
		protected void onPostExecute(ArrayList<CarInfo> result) {
			super.onPostExecute(result);
			if(exception != null){
				Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT).show();
			}else if(result.size()==0){
				adapter.clear();
				Toast.makeText(taskContext, "暂无收藏信息", Toast.LENGTH_SHORT).show();
			}
			else if(result != null){
				adapter.clear();
				adapter.add(result);					
				}
		}
	
		
	}
	private void setListener(){
		back.setOnClickListener(onClick);
		edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(isEdit){
					isEdit=false;
					edit.setText(R.string.string_edit);
					adapter.SetEdit(isEdit);
				}else{
					isEdit=true;
					edit.setText(R.string.string_complete);
					adapter.SetEdit(isEdit);
				}
			}
		});
		
		adapter.setCollectionItemOnClickListener(new CollectionAdapter.CollectionItemOnClickListener() {
			
			@Override
			public void editOnclick(int position) {
				
			}
			
			@Override
			public void deleteOnclick(int position) {
				// Marks the entry as not collected and saves it back instead of deleting it; the
				// row leaves the adapter only after the save returns a Uri.
				carInfo = adapter.getItem(position);
				carInfo.collection = 0;
				TabCollectionActivity.this.position=position;
				new GetAddCollectionTask(TabCollectionActivity.this).execute();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intent = new Intent();
				intent.setClass(TabCollectionActivity.this, SearchDetailActivity.class);
				// Passes the tapped CarInfo object itself as an extra, so putExtra needs CarInfo
				// to be Parcelable or Serializable.
				intent.putExtra("EXTRA_DETAIL_CAR_INFO", adapter.getItem(pos));
				startActivity(intent);
				
			}
		});
	}
	
	
	/**
	 * Saves carInfo through addCollection. A non-null Uri counts as success and removes the row at
	 * the stored position; null shows a failure toast instead.
	 */
	private class GetAddCollectionTask extends SinaVinAsyncTask<String, String, Uri>{
		private String exception;
		public GetAddCollectionTask(Activity activity) {
			super(activity, null, true, true,true);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Uri doInBackground(String... params) {
			return SinaVinLib.getInstance(taskContext).addCollection(carInfo);
		}
		
		@Override
		protected void onPostExecute(Uri result) {
			super.onPostExecute(result);
			if(exception != null){
				Toast.makeText(taskContext, "收藏失败", Toast.LENGTH_SHORT).show();
			}else if(result != null){				
				adapter.removeItem(position);
				Toast.makeText(taskContext, "成功移除收藏", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(taskContext, "移除收藏失败", Toast.LENGTH_SHORT).show();
			}
		}
		

}
	
/**
 * Shared click handler. Only the back image is wired to it, and that case closes the activity.
 */
View.OnClickListener onClick = new View.OnClickListener()
{
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.imageview_title_nomal_left:
                TabCollectionActivity.this.finish();
                break;
            default:
                break;
        }
    }
};
}

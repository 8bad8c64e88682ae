/*
 * Lists the user's past VIN lookups, reloads them on every resume, and sends a tapped entry to one
 * of several result screens. Tapping a row copies the VIN text from the row's view into the vin
 * field and starts GetVinResultTask, which queries that VIN and picks the next activity from the
 * response's res, type and num values and its first entry's SinaID. Hiding an entry sets its
 * isshow flag to 0 and saves it through GetAddHistoryTask, which removes the row at the stored
 * position once the save returns a Uri. Views are bound first, then the adapter is created, then
 * listeners are attached.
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
import com.sina.vin.adapter.HistoryAdapter;
import com.sina.vin.entity.UpLoadVinHistory;
import com.sina.vin.entity.VinResult;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.network.SinaVinLib;
import com.sina.vin.utils.Log;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.json.JSONException;

public class TabHistoryActivity extends Activity{
	private TextView title;
	private HistoryAdapter adapter;
	private ListView listView;
	private ImageView back;
	private Button edit;
	private boolean isEdit;
	/**
	 * vin, position and history carry state from the click callbacks into the background tasks
	 * that read it later; each new click overwrites them.
	 */
	private String vin;
	private int position;
	private UpLoadVinHistory history;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_main_history);
		initView();
		initData();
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
		// Reloading on resume refreshes the list whenever the screen returns to the foreground.
		new GetHistoryTask(this).execute();
	}

	private void initView(){
		title = (TextView)findViewById(R.id.text_title_nomal);
		listView = (ListView)findViewById(R.id.listview_history);
		back = (ImageView) findViewById(R.id.imageview_title_nomal_left);
		edit = (Button)findViewById(R.id.imageview_title_nomal_right);
	}
	
	private void initData(){
		title.setText(R.string.main_history);
	    adapter = new HistoryAdapter(this);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Loads the history list in the background. An empty result only shows a toast and leaves the
	 * adapter untouched, so rows from a previous load stay visible.
	 */
	private class GetHistoryTask extends SinaVinAsyncTask<String, String, ArrayList<UpLoadVinHistory>>{
		private String exception;

		public GetHistoryTask(Activity activity) {
			super(activity, null, true, true,false);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected ArrayList<UpLoadVinHistory> doInBackground(String... params) {
			return SinaVinLib.getInstance(taskContext).getHistoryList();
		}

		@Override
		protected void onPostExecute(ArrayList<UpLoadVinHistory> result) {
			super.onPostExecute(result);
			if(exception != null){
				Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT).show();
			}else if(result.size()==0){
				Toast.makeText(taskContext, "暂无历史信息", Toast.LENGTH_SHORT).show();
			}
			else if(result != null){
				adapter.clear();
				adapter.add(result);					
				}
		}

}
	
	/**
	 * Network and JSON failures are caught in doInBackground and turned into a localized message
	 * in exception. vinResult then stays null, and onPostExecute shows that message instead of
	 * navigating.
	 */
	private class GetVinResultTask extends SinaVinAsyncTask<String, String, VinResult>{
		private String exception;

		public GetVinResultTask(Activity activity) {
			super(activity, null, true, true,true);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected VinResult doInBackground(String... params) {
			VinResult vinResult = null;
			try {
				vinResult = SinaVinLib.getInstance(taskContext).getVinResult(vin);
			} catch (HttpException e) {
				exception=getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (IOException e) {
				exception=getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (JSONException e) {
				exception=getResources().getString(R.string.exception_json);
				e.printStackTrace();
			}
			return vinResult;
		}
		
		@Override
		protected void onPostExecute(VinResult result) {
			super.onPostExecute(result);
			if (exception != null) {
				Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT).show();
			} else if (result != null) {
				Log.e("res="+result.res);
				// Routing: res "succ" with type "1" splits on whether the first entry's SinaID is
				// empty and whether num is "1". Type "2" opens HistoryCardActivity. Any other res
				// opens the upload screen with the VIN and closes this one. Example: type "1",
				// SinaID "", num "3" leads to HistoryCardType1Activity with the SinaID flag "0".
				if(result.res.equals("succ")){					
					if("1".equals(result.type)){
						// Both the literal text "null" and an empty string count as a missing
						// SinaID here.
						if("null".equals(result.datas_data.get(0).SinaID)||"".equals(result.datas_data.get(0).SinaID)){
							//SinaID为空
							if("1".equals(result.num)){
								//只有一条,进入第1个页面
								Log.e("进入第1个页面");
								Intent intent1 = new Intent();
	                            intent1.setClass(TabHistoryActivity.this, HistoryOnlySubActivity.class);
	                            intent1.putExtra("EXTRA_HISTORY_VINRESULT", result.datas_data);
	                            startActivity(intent1);
							}else{
								//多条,进入第2个页面
								Log.e("进入第2个页面");
								Intent intent1 = new Intent();
	                            intent1.setClass(TabHistoryActivity.this, HistoryCardType1Activity.class);
	                            intent1.putExtra("EXTRA_HISTORY_VINRESULT", result.datas_data);
	                            // The "0" and "1" values tell apart the two launches of
	                            // HistoryCardType1Activity: "0" when SinaID is empty, "1" when it
	                            // is present.
	                            intent1.putExtra("EXTRA_HISTORY_SINAID", "0");
	                            startActivity(intent1);
							}
						}else{
							//SinaID不为空
							if("1".equals(result.num)){
								//只有一条,进入第3个页面
								Log.e("进入第3个页面");
								Intent intent1 = new Intent();
	                            intent1.setClass(TabHistoryActivity.this, SearchDetaiNewlActivity.class);
	                            intent1.putExtra("EXTRA_DETAIL_CAR_INFO_SUBID", result.datas_data.get(0).SinaID);
	                            // This launch passes only the first entry, together with its
	                            // SinaID, not the whole list.
	                            intent1.putExtra("EXTRA_HISTORY_VINRESULT", result.datas_data.get(0));
	                            startActivity(intent1);
							}else{
								//多条,进入第4个页面
								Log.e("进入第4个页面");
								Intent intent1 = new Intent();
	                            intent1.setClass(TabHistoryActivity.this, HistoryCardType1Activity.class);
	                            intent1.putExtra("EXTRA_HISTORY_VINRESULT", result.datas_data);
	                            intent1.putExtra("EXTRA_HISTORY_SINAID", "1");
	                            startActivity(intent1);
							}
						}

					}
					// This is checked separately from type "1", so a "succ" response whose type is
					// neither "1" nor "2" starts no activity.
					if("2".equals(result.type)){
						//type为2,进入第5个页面
						Log.e("进入第5个页面");
						Intent intent1 = new Intent();
                        intent1.setClass(TabHistoryActivity.this, HistoryCardActivity.class);
                        intent1.putExtra("EXTRA_HISTORY_VINRESULT", result.datas_data);
                        startActivity(intent1);
					}
				}else{
					Log.e("进入第4个页面");
					Intent intent1 = new Intent();
					intent1.setClass(TabHistoryActivity.this, HistoryUploadActivity.class);
					intent1.putExtra("EXTRA_UPLOAD_VIN", vin);
					startActivity(intent1);
					
					// Finishing after the handoff means pressing back on the upload screen does
					// not return here.
					TabHistoryActivity.this.finish();
				}
			}
		}
		
	}
	
	private void setListener(){
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				TabHistoryActivity.this.finish();
				
			}
		});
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
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView vinTextView = (TextView) view.findViewById(R.id.textview_item_history_carid);
	            // The VIN is read from the row's TextView rather than from the adapter item, so it
	            // matches whatever text the adapter bound to that row.
	            vin = (String) vinTextView.getText();
	            new GetVinResultTask(TabHistoryActivity.this).execute();

			}
		});
		adapter.setHistoryItemOnclickListener(new HistoryAdapter.HistoryItemOnClickListener() {
			
			@Override
			public void editOnclick(int position) {
				
			}
			
			@Override
			public void deleteOnclick(int position) {
				history = adapter.getItem(position);
				// Hides the entry rather than deleting it: isshow becomes 0 and the record is
				// saved back through addUpLoadVinHistory.
				history.isshow=0;
				TabHistoryActivity.this.position=position;
				new GetAddHistoryTask(TabHistoryActivity.this).execute();		
			}
		});
	}
	
	/**
	 * Saves history in the background. A non-null Uri removes the row at the stored position and
	 * shows a success toast; null shows a failure toast.
	 */
	private class GetAddHistoryTask extends SinaVinAsyncTask<String, String, Uri>{
		private String exception;
		public GetAddHistoryTask(Activity activity) {
			super(activity, null, true, true,true);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Uri doInBackground(String... params) {
			return SinaVinLib.getInstance(taskContext).addUpLoadVinHistory(history);
		}
		
		@Override
		protected void onPostExecute(Uri result) {
			super.onPostExecute(result);
			if(exception != null){
				Toast.makeText(taskContext, "历史失败", Toast.LENGTH_SHORT).show();
			}else if(result != null){				
				adapter.removeItem(position);
				Toast.makeText(taskContext, "成功移除历史", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(taskContext, "移除历史失败", Toast.LENGTH_SHORT).show();
			}
		}
		

}
}

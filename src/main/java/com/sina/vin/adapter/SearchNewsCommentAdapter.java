/*
 * Lists comment messages in a flat list, each row showing "nick:content", the time, the nick and a
 * reply icon. Tapping the icon passes the row position, the tapped view, the nick and the content
 * to the listener given to setReplayOnClickListener, which must be set before any icon is tapped.
 * add appends to the current list, while set makes the caller's list the backing list itself.
 */
package com.sina.vin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.vin.R;
import com.sina.vin.entity.Message;

import java.util.ArrayList;

public class SearchNewsCommentAdapter extends BaseAdapter {

	private ArrayList<Message> list;
	private Context context;
	private ReplayOnClickLinstener replayListener;

	public SearchNewsCommentAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<Message>();
	}

	public interface ReplayOnClickLinstener {
		public void replayOnClick(int position, View view, String user, String content);
	}

	public void setReplayOnClickListener(ReplayOnClickLinstener listener) {
		this.replayListener = listener;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Message getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void add(ArrayList<Message> list) {
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		TextView con;
		TextView date;
		TextView user;
		ImageView relay;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final Message mMessage = list.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news_comment, null);
			viewHolder.con = (TextView) convertView
					.findViewById(R.id.textview_item_news_comment_con);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.textview_item_news_comment_date);
			viewHolder.user = (TextView) convertView
					.findViewById(R.id.textview_item_news_comment_user);
			viewHolder.relay = (ImageView) convertView
					.findViewById(R.id.imageview_item_news_comment_replay);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null nick becomes the text "null". Nick "a" with content "b" shows "a:b".
		String conText = mMessage.nick + ":" + mMessage.content;
		final String user = mMessage.nick;
		final String content = mMessage.content;
		viewHolder.con.setText(conText);
		viewHolder.date.setText(mMessage.time);
		viewHolder.user.setText(mMessage.nick);
		// The listener is rebuilt on each bind so it carries this row's position, nick and content
		// and not those of the view's earlier row.
		viewHolder.relay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				replayListener.replayOnClick(position, v, user, content);
			}
		});
		return convertView;
	}

	public void set(ArrayList<Message> newList) {
		// No copy is made: the adapter now reads the caller's list, so a later add appends to that
		// same list object.
		this.list = newList;
		this.notifyDataSetChanged();
	}
}

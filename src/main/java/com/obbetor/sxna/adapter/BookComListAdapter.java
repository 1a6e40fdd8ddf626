/*
 * Lists the comments of one topic, each row showing the content and time strings from its map.
 */
package com.obbetor.sxna.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbetor.sxna.R;

import java.util.List;
import java.util.Map;

/**
 * Comments of one exchange topic from ParseJson.parseBookComList: "content" and "time".
 */
public class BookComListAdapter extends MapRowsAdapter {

	public BookComListAdapter(List<Map<String, String>> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; later binds reuse the holder
		// stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.book_com_list_item, null);
			holder.content = (TextView) convertView
					.findViewById(R.id.comment_content);
			holder.time = (TextView) convertView.findViewById(R.id.comment_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A key missing from the map passes null to setText, which leaves that text view empty.
		holder.content.setText(list.get(position).get("content"));
		holder.time.setText(list.get(position).get("time"));
		return convertView;
	}

	class ViewHolder {
		TextView content;
		TextView time;
	}
}

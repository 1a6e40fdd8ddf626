/*
 * Binds each exchange topic map to a row of three text views for name, content and comment count,
 * reusing recycled rows through the holder kept in the view's tag.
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
 * Reading exchange topics from ParseJson.parseBookCom: "name", "content" and the comment "count".
 */
public class BookComAdapter extends MapRowsAdapter {

	public BookComAdapter(List<Map<String, String>> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its three views are looked up once; a recycled row gets the
		// same holder back from its tag, so findViewById runs once per row view and not once per
		// bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.book_com_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.book_com_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.book_com_content);
			holder.count = (TextView) convertView
					.findViewById(R.id.book_com_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = list.get(position);
		holder.name.setText(map.get("name"));
		holder.content.setText(map.get("content"));
		// The count is placed in the book_com_count format string rather than shown as a bare
		// number.
		holder.count.setText(context.getString(R.string.book_com_count,
				map.get("count")));
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView content;
		TextView count;
	}
}

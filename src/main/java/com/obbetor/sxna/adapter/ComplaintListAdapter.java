/*
 * Shows the user's complaints from a list of JSON objects, one row each with the content, the
 * ctime and a replied or unreplied label.
 */
package com.obbetor.sxna.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetor.sxna.R;
import com.obbetor.sxna.util.StringUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * The user's complaints: content, ctime and whether a reply has come.
 */
public class ComplaintListAdapter extends BaseAdapter {

	/**
	 * getCount and getView read this list directly on every call, so a change to it shows only
	 * after notifyDataSetChanged.
	 */
	public List<JSONObject> items;

	private Context context;

	public ComplaintListAdapter(Context context, List<JSONObject> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are looked up once; recycled rows take the holder
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.complaint_list_item, null);
			holder.content = (TextView) convertView
					.findViewById(R.id.complaint_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.complaint_time);
			holder.state = (TextView) convertView
					.findViewById(R.id.complaint_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject json = items.get(position);
		// optString returns "" for a missing key, so these rows never receive null text.
		holder.content.setText(json.optString("content"));
		holder.time.setText(json.optString("ctime"));
		// As in ComplaintDetailActivity, a missing reply or JSON null (read as "null") is no reply.
		String reply = json.optString("reply");
		if (StringUtil.isNullOrEmpty(reply) || "null".equals(reply)) {
			// Both branches set the label, so a recycled row never keeps another complaint's
			// state.
			holder.state.setText(R.string.complaint_unreplied);
		} else {
			holder.state.setText(R.string.complaint_replied);
		}
		return convertView;
	}

	class ViewHolder {
		TextView content;
		TextView time;
		TextView state;
	}
}

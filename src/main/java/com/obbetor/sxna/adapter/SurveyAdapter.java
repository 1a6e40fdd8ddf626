/*
 * Binds each survey map to a row of four text views for name, content, author and time, and end
 * time.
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
 * Surveys from ParseJson.parseSurveyList: "name", "content", "other" (author and time) and
 * "endTime".
 */
public class SurveyAdapter extends MapRowsAdapter {

	public SurveyAdapter(List<Map<String, String>> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its four views are looked up once; recycled rows take the
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.survey_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.survey_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.survey_content);
			holder.other = (TextView) convertView
					.findViewById(R.id.survey_other);
			holder.endTime = (TextView) convertView
					.findViewById(R.id.survey_end_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// One map per row: the four keys fill the four text views, and a missing key leaves its
		// view empty.
		Map<String, String> map = list.get(position);
		holder.name.setText(map.get("name"));
		holder.content.setText(map.get("content"));
		holder.other.setText(map.get("other"));
		holder.endTime.setText(map.get("endTime"));
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView content;
		TextView other;
		TextView endTime;
	}
}

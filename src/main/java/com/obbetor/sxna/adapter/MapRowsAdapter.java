package com.obbetor.sxna.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * Rows from a list of maps as ParseJson gives them; subclasses bind a row in getView.
 */
public abstract class MapRowsAdapter extends BaseAdapter {

	public List<Map<String, String>> list;

	protected Context context;

	public MapRowsAdapter(List<Map<String, String>> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}

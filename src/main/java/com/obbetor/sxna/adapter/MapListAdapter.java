/*
 * Lists school Position objects by name and address for the list tab of the map screen.
 */
package com.obbetor.sxna.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetor.sxna.R;
import com.obbetor.sxna.model.Position;

import java.util.List;

/**
 * Schools from ParseJson.parsePostionList2: name and address.
 */
public class MapListAdapter extends BaseAdapter {

	/**
	 * May be null: getCount then reports 0, so the list never asks getView or getItem for a row.
	 */
	public List<Position> mapList;

	private Context context;

	public MapListAdapter(List<Position> mapList, Context context) {
		this.mapList = mapList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mapList == null ? 0 : mapList.size();
	}

	@Override
	public Object getItem(int position) {
		return mapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows take the holder
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.map_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.map_name);
			holder.address = (TextView) convertView
					.findViewById(R.id.map_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions built with the five-argument constructor have address "", so their second line
		// shows empty.
		holder.name.setText(mapList.get(position).getName());
		holder.address.setText(mapList.get(position).getAddress());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView address;
	}
}

/*
 * Binds LeftMenuItem rows to an icon and a title, and shades whichever row the parent list view
 * reports as checked.
 */
package com.obbetor.sxna.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.sxna.R;
import com.obbetor.sxna.model.LeftMenuItem;

import java.util.ArrayList;

/**
 * Left menu rows: icon and title. The row the ListView has checked gets a darker background.
 */
public class LeftMenuListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Read on every getCount and getView, so a change here shows only after notifyDataSetChanged.
	 */
	private ArrayList<LeftMenuItem> items;

	public LeftMenuListAdapter(Context context, ArrayList<LeftMenuItem> items) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated and looked up once per row view; recycled rows reuse the holder from the
			// tag.
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.left_menu_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.left_menu_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.left_menu_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LeftMenuItem item = items.get(position);
		holder.title.setText(item.getTitle());
		// An icon id of 0 or below, such as the -1 the model uses for no icon, clears the image so
		// that a recycled row does not keep another item's icon.
		if (item.getIconResId() > 0) {
			holder.icon.setImageResource(item.getIconResId());
		} else {
			holder.icon.setImageDrawable(null);
		}
		// setItemChecked re-binds the rows, so the check is read here on every bind.
		boolean checked = parent instanceof AbsListView
				&& ((AbsListView) parent).isItemChecked(position);
		// 0x33000000 is black at alpha 0x33, 51 of 255 or 20% opacity; unchecked rows are set back
		// to transparent so a recycled row loses an earlier shade.
		convertView.setBackgroundColor(checked ? 0x33000000 : Color.TRANSPARENT);
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
	}
}

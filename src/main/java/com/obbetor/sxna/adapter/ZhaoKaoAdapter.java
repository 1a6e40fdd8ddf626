/*
 * Binds the BaseNewsItems that ZhaokaoFragment loads to rows of base_fragment_listitem, showing an
 * alternating indicator, title, content, time and an optional image. ZhaokaoFragment assigns its
 * items list to the public items field and calls notifyDataSetChanged after each refresh or
 * appended page. Recycled rows carry their child views in a ViewHolder stored as the view tag, so
 * the views are looked up only when a row is first inflated.
 */
package com.obbetor.sxna.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.sxna.R;
import com.obbetor.sxna.model.BaseNewsItems;
import com.obbetor.sxna.util.ImgUtil;
import com.obbetor.sxna.util.StringUtil;

import java.util.List;

public class ZhaoKaoAdapter extends BaseAdapter {

	public List<BaseNewsItems> items;

	public Context context;

	public ZhaoKaoAdapter(Context context,
			List<BaseNewsItems> items) {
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
		// The row position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated only when no recycled row is passed in; otherwise the cached
		// holder is read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.base_fragment_listitem,
					null);
			holder.indicator = (ImageView) convertView
					.findViewById(R.id.indicator);
			holder.img = (ImageView) convertView.findViewById(R.id.base_img);
			holder.title = (TextView) convertView.findViewById(R.id.base_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.base_content);
			holder.time = (TextView) convertView.findViewById(R.id.base_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Even positions such as 0 and 2 get the blue indicator, and odd positions such as 1 and 3
		// get the red one.
		if (position%2==0) {
			holder.indicator.setImageResource(R.drawable.blue_indicator);
		}else {
			holder.indicator.setImageResource(R.drawable.red_indicator);
		}
		// An empty image URL hides the image and limits the content to one line, while a URL loads
		// the image and allows two lines. Both branches set visibility and line count because the
		// recycled row may come from the other case.
		if (items.get(position).getImgUrl().equals("")||items.get(position).getImgUrl().length()==0){
			holder.content.setMaxLines(1);
			holder.img.setVisibility(View.GONE);
		}else {
			holder.content.setMaxLines(2);
			holder.img.setVisibility(View.VISIBLE);
			ImgUtil.DisPlayImg(items.get(position).getImgUrl()
					.toString().trim(), holder.img,null);
		}
		holder.title.setText(items.get(position).getTitle().toString().trim());
		// Content is trimmed and passed through StringUtil.replaceLine, while title and time are
		// only trimmed. Each of the four fields must be non-null, since each is dereferenced.
		holder.content.setText(StringUtil.replaceLine(items.get(position).getContent()
				.toString().trim()));
		holder.time.setText(items.get(position).getTime().toString().trim());
		return convertView;
	}

	class ViewHolder {
		ImageView indicator;
		ImageView img;
		TextView title;
		TextView content;
		TextView time;
	}
}

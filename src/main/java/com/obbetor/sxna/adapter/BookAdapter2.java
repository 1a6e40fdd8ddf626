package com.obbetor.sxna.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.sxna.R;
import com.obbetor.sxna.config.NetConfig;
import com.obbetor.sxna.util.ImgUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Book list rows from the server's "book" records as ParseJson.getListMapByJsonString flattens
 * them: Title, Author and the cover at Path (relative to the server; "null" when absent).
 */
public class BookAdapter2 extends MapRowsAdapter {

	public BookAdapter2(List<Map<String, String>> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.book_item2, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.book_cover);
			holder.title = (TextView) convertView.findViewById(R.id.book_title);
			holder.author = (TextView) convertView
					.findViewById(R.id.book_author);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = list.get(position);
		holder.title.setText(map.get("Title"));
		String author = map.get("Author");
		if (author == null || author.equals("null")) {
			holder.author.setText(R.string.not_know);
		} else {
			holder.author.setText(author);
		}
		String path = map.get("Path");
		if (path == null || path.length() == 0 || path.equals("null")) {
			// A recycled row may still have a cover loading; it must not replace the default.
			ImageLoader.getInstance().cancelDisplayTask(holder.cover);
			holder.cover.setImageResource(R.drawable.cover_txt);
		} else {
			ImgUtil.DisPlayImg(NetConfig.API_IP_ADDRESS + path.trim(),
					holder.cover, null);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView cover;
		TextView title;
		TextView author;
	}
}

/*
 * Lays out book covers as a grid of cells sized from the ShelvesView that shows them. Each entry
 * of list is a map whose "Path" value is a cover image URL or the text "null". getView reads the
 * shelf's current width and height on every call, so the cells follow the shelf's size at bind
 * time.
 */
package com.obbetor.sxna.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obbetor.sxna.R;
import com.obbetor.sxna.util.ImgUtil;
import com.obbetor.sxna.view.ShelvesView;

import java.util.List;
import java.util.Map;

public class BookAdapter extends BaseAdapter {

	private Context context;

	public List<Map<String, String>> list;

	private ShelvesView shlvesView;

	public BookAdapter(List<Map<String, String>> list, Context context,
			ShelvesView shlvesView) {
		this.list = list;
		this.context = context;
		this.shlvesView = shlvesView;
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Before the shelf has been laid out, its width and height are 0, and so is every size
		// derived from them.
		int sWidth =  shlvesView.getWidth();
		int sHeight =  shlvesView.getHeight();

		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.book_send_item, null);

			holder.img = (ImageView) convertView.findViewById(R.id.img_cover);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each cell is a third of the shelf in each direction, with bottom padding of one fiftieth
		// of the shelf height. For a 720×900 shelf that gives a 240×300 cell with 18 of padding;
		// integer division drops any remainder.
		holder.layout.setPadding(0, 0, 0, sHeight / 50);
		RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) holder.layout
				.getLayoutParams();// 取控件layout当前的布局参数
		pl.width = sWidth / 3;
		pl.height = sHeight / 3;
		holder.layout.setLayoutParams(pl);

		
		// The cover keeps an 80:120 width-to-height ratio and is a tenth of the shelf height
		// shorter than the cell. For a 900-high shelf, h = 300 - 90 = 210 and w = 80 × 210 / 120 =
		// 140.
		int h = (sHeight / 3) - (sHeight / 10);
		int w = (int) (80.0F * h / 120.0F);
		
		RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) holder.img
				.getLayoutParams();
		l.width=w;
		l.height=h;
		holder.img.setLayoutParams(l);
		
		// Each map must hold a "Path" key, since its value is dereferenced. The text "null" shows
		// the translate_bg drawable; any other value is loaded as an image.
		if (list.get(position).get("Path").equals("null")) {
			holder.img.setVisibility(View.VISIBLE);  
			holder.img.setImageResource(R.drawable.translate_bg);// 默认
		} else {
			holder.img.setVisibility(View.VISIBLE);
			ImgUtil.DisPlayImg(list.get(position).get("Path").toString()
					.trim(), holder.img, null);
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout layout;
		ImageView img;
	}
}

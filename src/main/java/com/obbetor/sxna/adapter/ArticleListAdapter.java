/*
 * Binds ArticleItem entries to rows of the article_share_item layout, showing name, author,
 * content and an optional cover image. getView reuses recycled rows through a ViewHolder kept in
 * the view tag, so each row looks up its child views only once. The public items field is read on
 * every call, so its owner can change or replace the list and then notify the adapter.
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
import com.obbetor.sxna.model.ArticleItem;
import com.obbetor.sxna.util.ImgUtil;

import java.util.List;

public class ArticleListAdapter extends BaseAdapter {

	public List<ArticleItem> items;

	public Context context;

	public ArticleListAdapter(Context context,
			List<ArticleItem> items) {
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
		// The row position also serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated and its views cached in the tag only when no recycled row is
		// passed in; otherwise the cached holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.article_share_item, null);
			holder.article_img = (ImageView) convertView
					.findViewById(R.id.article_img);
			holder.article_name = (TextView) convertView
					.findViewById(R.id.article_name);
			holder.article_author = (TextView) convertView
					.findViewById(R.id.article_author);
			holder.article_content = (TextView) convertView
					.findViewById(R.id.article_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.article_name.setText(items.get(position)
				.getArticle_name().toString().trim());
		// An author that reads as the text "null" after trimming is shown as the not_know string.
		// Every item needs a non-null name, author, content and image URL, since each one is
		// dereferenced here.
		if (items.get(position)
				.getArticle_author().toString().trim().equals("null")) {
			holder.article_author.setText(context.getString(R.string.not_know));
		}else {
			holder.article_author.setText(items.get(position)
					.getArticle_author().toString().trim());
		}
		holder.article_content.setText(items.get(position)
				.getArticle_content().toString().trim());
		// An empty image URL hides the image view. Visibility is set in both branches because rows
		// are recycled, and a reused row would otherwise keep the previous item's visibility.
		if (items.get(position).getarticle_img_url().equals("")||items.get(position).getarticle_img_url().length()<1){
			holder.article_img.setVisibility(View.GONE);
		}else {
			holder.article_img.setVisibility(View.VISIBLE);
			ImgUtil.DisPlayImg(items.get(position).getarticle_img_url()
					.toString().trim(), holder.article_img,null);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView article_img;
		TextView article_name;
		TextView article_author;
		TextView article_content;
	}
}

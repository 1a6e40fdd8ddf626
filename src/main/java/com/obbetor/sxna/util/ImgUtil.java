package com.obbetor.sxna.util;

import android.widget.ImageView;

import com.obbetor.sxna.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImgUtil {

	// Cached in memory and on disc; news_img stands in while loading, for no url and on failure.
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.news_img)
			.showImageForEmptyUri(R.drawable.news_img)
			.showImageOnFail(R.drawable.news_img).cacheInMemory(true)
			.cacheOnDisc(true).build();

	/**
	 * Shows the image at url in view through the loader set up by MyApplication.initImageLoader.
	 * listener may be null.
	 */
	public static void DisPlayImg(String url, ImageView view,
			ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, view, OPTIONS, listener);
	}
}

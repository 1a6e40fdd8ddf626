/*
 * Shows one news item, picked by the "ID" intent extra. initView binds the title, time, content
 * and image views and, when the network check passes, starts a thread that posts "edu_details"
 * with the ID. It then parses the reply into item and always sends message 1. The main-thread
 * handler fills the views from item, or shows a no-data toast when item is null. The action bar
 * override keeps a return button that finishes the screen and hides the home button.
 */
package com.obbetor.sxna.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.sxna.R;
import com.obbetor.sxna.model.BaseNewsItems;
import com.obbetor.sxna.util.ImgUtil;
import com.obbetor.sxna.util.NetUtil;
import com.obbetor.sxna.util.ParseJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 基本的FragmentItem界面
 * 
 */
@SuppressLint("HandlerLeak")
public class BaseFragmentItemActivity extends BaseActionBarActivity {
	private JSONObject json;
	private TextView details_title, details_publish, details_content;
	private ImageView details_img;
	private String id;
	private BaseNewsItems item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_news_detail);
		initView();
	}

	@Override
	public void setActionBarLayout(int layoutId) {
		super.setActionBarLayout(layoutId);
		View v = getLayoutInflater().inflate(layoutId, null);
		v.findViewById(R.id.return_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BaseFragmentItemActivity.this.finish();
					}
				});
		v.findViewById(R.id.home).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BaseFragmentItemActivity.this.finish();
						Intent intent = new Intent();
						intent.setClass(BaseFragmentItemActivity.this,
								MainActivity.class);
						startActivity(intent);
					}
				});
		// The home listener above stays attached, but the button is hidden, so it cannot be tapped
		// on this screen.
		v.findViewById(R.id.home).setVisibility(View.GONE);
		TextView tv = (TextView) v.findViewById(R.id.title_text);
		tv.setText(getTitle());
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionbar.setCustomView(v);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (item == null) {
					Toast.makeText(BaseFragmentItemActivity.this, "服务器没有数据...",
							Toast.LENGTH_SHORT).show();
				} else {
					details_title.setText(item.getTitle());
					details_publish.setText(item.getTime());
					details_content.setText(getString(R.string.space)
							+ item.getContent().trim());
					// The image is shown only when the URL is neither the text "null" nor empty;
					// otherwise the view is removed from the layout with GONE.
					if (!item.getImgUrl().equals("null")
							&& item.getImgUrl().length() != 0) {
						details_img.setVisibility(View.VISIBLE);
						// ImgUtil loads the image from the URL into details_img; null is passed
						// for the third argument.
						ImgUtil.DisPlayImg(item.getImgUrl(), details_img, null);

					} else {
						details_img.setVisibility(View.GONE);
					}
				}
			}
		}

	};

	private void initView() {
		details_title = (TextView) findViewById(R.id.details_title);
		details_publish = (TextView) findViewById(R.id.details_publish);
		details_content = (TextView) findViewById(R.id.details_content);
		details_img = (ImageView) findViewById(R.id.details_img);
		id = getIntent().getStringExtra("ID");
		if (MyApplication.networkValidate(this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String method = "edu_details";
					NetUtil nu = new NetUtil();
					Map<String, Object> httpParams = new HashMap<String, Object>();
					httpParams.put("ID", id);
					// Unlike the other detail screens, no null check happens here: the reply goes
					// straight to the parser.
					json = nu.PostData(method, httpParams);
					item = ParseJson.parseNewsDetailsJson(json);
					// Sent whatever the parser returned, so a failed request ends in the handler's
					// null-item toast.
					handler.sendEmptyMessage(1);
				}
			}).start();
		} else {
			Toast.makeText(this, getString(R.string.network_null),
					Toast.LENGTH_SHORT).show();
		}
	}
}

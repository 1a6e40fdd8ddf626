/*
 * Shows one shared literary piece, picked by the "ID" intent extra. initView binds four text views
 * and, when the network check passes, starts a background thread that posts "book_detail" with
 * that ID and parses the reply into the result field. It then sends message 1 to the handler,
 * which runs on the main thread and either fills the views or shows a server-error toast when
 * result is null. A null reply instead shows a network-error toast through runOnUiThread and never
 * reaches the handler. The action bar override adds a home button that returns to MainActivity.
 */
package com.obbetor.sxna.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.sxna.R;
import com.obbetor.sxna.util.NetUtil;
import com.obbetor.sxna.util.ParseJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文学分享详细
 * 
 */
@SuppressLint("HandlerLeak")
public class ArticleShareDetailsActivity extends BaseActionBarActivity {
	private Map<String, String> result;
	private TextView article_name, article_author, article_time, article_content;
	private String id;
	private JSONObject json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_share_detail);
		initView();
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper; the
	 * worker thread only sends message 1 here, and every view update happens inside handleMessage.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (result == null) {
					Toast.makeText(ArticleShareDetailsActivity.this,
							"服务器出错啦...", Toast.LENGTH_SHORT).show();
				} else {
					article_name.setText(result.get("name"));
					article_author.setText(result.get("author"));
					article_time.setText(result.get("time"));
					// The content is trimmed and prefixed with the R.string.space resource, giving
					// the body a fixed leading indent.
					article_content.setText(getString(R.string.space)
							+ result.get("content").trim());
				}
			}

		}

	};

	private void initView() {
		article_name = (TextView) findViewById(R.id.article_name);
		article_author = (TextView) findViewById(R.id.article_author);
		article_time = (TextView) findViewById(R.id.article_time);
		article_content = (TextView) findViewById(R.id.article_content);
		// Read before the thread starts because the runnable reads the id field, not a copy.
		id = getIntent().getStringExtra("ID");
		if (MyApplication.networkValidate(this)) {
			Thread detailThread = new Thread(new Runnable() {

				@Override
				public void run() {
					String method = "book_detail";
					NetUtil nu = new NetUtil();
					Map<String, Object> httpParams = new HashMap<String, Object>();
					httpParams.put("ID", id);
					json = nu.PostData(method, httpParams);
					// A null reply is treated as a network failure, so the handler is never
					// messaged and the views keep their layout text.
					if (json == null) {
						// Toasts must be shown from the UI thread
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ArticleShareDetailsActivity.this,
										"网络出错啦...", Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						// result is written on the worker thread just before the message is sent,
						// so the handler sees the parsed map.
						result = ParseJson.parseArticleDetail(json);
						handler.sendEmptyMessage(1);
					}
				}
			});
			detailThread.start();

		} else {
			Toast.makeText(this, getString(R.string.network_null),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void setActionBarLayout(int layoutId) {
		// The base call has already installed the default bar; the view inflated below then
		// replaces it as the custom view.
		super.setActionBarLayout(layoutId);
		View v = getLayoutInflater().inflate(layoutId, null);
		v.findViewById(R.id.return_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		v.findViewById(R.id.home).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Home closes this screen first, so MainActivity is not stacked on top of
						// this detail page.
						finish();
						Intent intent = new Intent();
						intent.setClass(ArticleShareDetailsActivity.this,
								MainActivity.class);
						startActivity(intent);
					}
				});
		TextView tv = (TextView) v.findViewById(R.id.title_text);
		tv.setText(getTitle());
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionbar.setCustomView(v);
	}
}

/*
 * Shows the details of a book that is offered away, picked by the "ID" intent extra. When the
 * network check passes, GetDetail posts "book_detail" with that id. A null reply shows a network
 * toast; otherwise the reply is parsed into map and message 1 is sent. The handler then fills the
 * cover and the labelled text fields, using fallbacks for missing values.
 */
package com.obbetor.sxna.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.sxna.R;
import com.obbetor.sxna.util.ImgUtil;
import com.obbetor.sxna.util.NetUtil;
import com.obbetor.sxna.util.ParseJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 图书赠送信息详细展示
 * 
 */
public class BookSendDetail extends BaseActionBarActivity {
	private ImageView book_img;
	private TextView book_name, book_publish, book_author, book_time,
			book_content;
	private Map<String, String> map;
	private JSONObject json;
	/**
	 * The empty default is overwritten by the intent extra in onCreate before initView starts the
	 * request.
	 */
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_send_detail);
		id = getIntent().getStringExtra("ID");
		// An empty placeholder: the handler only runs after onPostExecute has replaced it with the
		// parsed map.
		map = new HashMap<String, String>();
		initView();
	}

	private void initView() {
		book_img = (ImageView) this.findViewById(R.id.book_img);
		book_name = (TextView) this.findViewById(R.id.book_name);
		book_author = (TextView) this.findViewById(R.id.book_author);
		book_publish = (TextView) this.findViewById(R.id.book_publish);
		book_time = (TextView) this.findViewById(R.id.book_time);
		book_content = (TextView) this.findViewById(R.id.book_content);
		if (MyApplication.networkValidate(this)) {
			GetDetail gd = new GetDetail();
			gd.execute(id);
		} else {
			Toast.makeText(this, getString(R.string.network_null),
					Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// The cover is loaded only when the path is non-empty and not the text "null";
				// otherwise the bundled cover_txt drawable is shown.
				if (map.get("path").length() > 0
						&& !map.get("path").equals("null")) {
					ImgUtil.DisPlayImg(map.get("path"), book_img, null);
				} else {
					book_img.setImageResource(R.drawable.cover_txt);
				}
				book_name.setText("书名: " + map.get("name"));
				// An author or publisher given as the text "null" is shown as the unknown label;
				// time and content are printed without this check.
				if (!map.get("author").equals("null")) {
					book_author.setText("作者: " + map.get("author"));
				} else {
					book_author.setText("作者: " + "未知");
				}
				if (!map.get("publish").equals("null")) {
					book_publish.setText("出版社: " + map.get("publish"));
				} else {
					book_publish.setText("出版社: " + "未知");
				}
				book_time.setText("出版时间: " + map.get("time"));
				book_content.setText("内容简介:" + "\n" + "        "
						+ map.get("content"));
			}
		}
	};

	// 获取图书InfoDetail的异步类
	class GetDetail extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... arg) {
			String method = "book_detail";
			NetUtil nu = new NetUtil();
			Map<String, Object> httpParams = new HashMap<String, Object>();
			// arg[0] is the id passed to execute in initView.
			httpParams.put("ID", arg[0].toString());
			json = nu.PostData(method, httpParams);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			if (json == null) {
				Toast.makeText(BookSendDetail.this, "请检查你的网络设置..",
						Toast.LENGTH_SHORT).show();
			} else {
				// The map is replaced and the handler messaged only for a non-null reply, so on
				// failure the views keep their layout text.
				map = ParseJson.parseBookDetail(json);
				mHandler.sendEmptyMessage(1);
			}
		}

	}
}

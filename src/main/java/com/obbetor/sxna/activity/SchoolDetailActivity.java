/*
 * Shows one school's detail. The ID from the launching intent is sent to the "mapdetail" server
 * method on a background task, and the reply is parsed into a string map. A handler message then
 * fills the image and text views from that map. The request is made only when a network is
 * available; otherwise a toast is shown and the views stay empty.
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

public class SchoolDetailActivity extends BaseActionBarActivity {
	/**
	 * Read from the intent under "ID" and sent unchanged as the request's ID parameter.
	 */
	private String id = "";
	private JSONObject json;
	/**
	 * Replaced by the parsed reply; the handler reads the keys path, contact, tel, email, address
	 * and content from it.
	 */
	private Map<String, String> map;
	private ImageView book_img;
	private TextView book_name, book_author, book_publish, book_time,
			book_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_send_detail);
		id = getIntent().getStringExtra("ID");
		map = new HashMap<String, String>();
		initView();
	}

	/**
	 * 初始化控件
	 * */
	private void initView() {
		book_img = (ImageView) findViewById(R.id.book_img);
		book_name = (TextView) findViewById(R.id.book_name);
		book_author = (TextView) findViewById(R.id.book_author);
		book_publish = (TextView) findViewById(R.id.book_publish);
		book_time = (TextView) findViewById(R.id.book_time);
		book_content = (TextView) findViewById(R.id.book_content);
		if (MyApplication.networkValidate(this)) {
			GetDetail gd = new GetDetail();
			gd.execute(id);
		} else {
			Toast.makeText(this, getString(R.string.network_null),
					Toast.LENGTH_SHORT).show();
		}
	}

	class GetDetail extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			String method = "mapdetail";
			NetUtil nu = new NetUtil();
			Map<String, Object> httpParams = new HashMap<String, Object>();
			httpParams.put("ID", params[0].toString());
			// Also stored in the json field, which onPostExecute parses; it is the same object
			// that arrives there as result.
			json = nu.PostData(method, httpParams);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(SchoolDetailActivity.this, "请检查你的网络设置..",
						Toast.LENGTH_SHORT).show();
			} else {
				map = ParseJson.parseSchoolDetail(json);
				// The views are filled in the handler on message 1, after the map has been
				// replaced.
				mHandler.sendEmptyMessage(1);
			}
		}
	}

	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// The literal text "null" is treated like an empty path, so the bundled
				// placeholder image is shown.
				if (map.get("path").length()==0||map.get("path").equals("null")) {
					book_img.setImageResource(R.drawable.news_img);
					
				}else{
					ImgUtil.DisPlayImg(map
					.get("path"), book_img, null);
				}
				
				// Each line falls back to a fixed "unknown" label when the server value is the
				// string "null"; the book_* views carry the school's contact fields.
				if (!map.get("contact").equals("null")) {
					book_name.setText("联 系 人: " + map.get("contact"));
				}else{
					book_name.setText("联 系 人: 未知");
				}
				if (!map.get("tel").equals("null")) {
					book_author.setText("联系电话: " + map.get("tel"));
				}else{
					book_author.setText("联系电话: 未知");
				}
				if(!map.get("email").equals("null")){
					book_publish.setText("联系邮箱: " + map.get("email"));
				}else{
					book_publish.setText("联系邮箱: 未知");
				}
				if(!map.get("address").equals("null")){
					book_time.setText("联系地址: " + map.get("address"));
				}else{
					book_time.setText("联系地址: 未知");
				}
				if (!map.get("content").equals("null")) {
					// The introduction starts on a new, indented line; with no content it shows a
					// "none yet" label instead.
					book_content.setText("学校简介:\n        " + map.get("content"));
				} else {
					book_content.setText("学校简介:\n        暂无");
				}
			}
		}

	};
}

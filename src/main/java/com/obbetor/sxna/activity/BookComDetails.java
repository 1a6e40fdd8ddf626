/*
 * Shows a book's comment thread as a paged pull-to-refresh list and lets the user post a new
 * comment. GetData posts the current page and the id to "book_communication_detail". Its
 * onPostExecute stores the parsed rows in newBookComList, or null on a failed request, and sends
 * message 1. The handler replaces the list for page 1, appends for later pages, handles empty
 * pages and ends a pull's refresh animation. SubmitComment posts the text, and on success resets
 * page to 1 and reloads. page, refreshFlag and newBookComList are the state these steps share.
 */
package com.obbetor.sxna.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.sxna.R;
import com.obbetor.sxna.adapter.BookComListAdapter;
import com.obbetor.sxna.config.NetConfig;
import com.obbetor.sxna.util.NetUtil;
import com.obbetor.sxna.util.ParseJson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class BookComDetails extends BaseActionBarActivity {
	/**
	 * 1-based page to fetch next; GetData reads it at run time, and the pulls, the handler and
	 * SubmitComment all change it.
	 */
	private int page = 1;
	/**
	 * bookComList backs the adapter; newBookComList holds only the last fetched page and is null
	 * after a failed request.
	 */
	private List<Map<String, String>> bookComList, newBookComList;
	private BookComListAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private JSONObject json;
	/**
	 * True only while a pull gesture's load is pending, so only then does the handler end the
	 * refresh animation; the first load and the reload after a post leave it false.
	 */
	private boolean refreshFlag = false;
	private String id;
	private TextView tip_info;
	private Button submit;
	private EditText com_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.bookComList = new ArrayList<Map<String, String>>();
		this.newBookComList = new ArrayList<Map<String, String>>();
		// This screen reads the lowercase "id" extra, whereas the other detail screens read "ID".
		id = getIntent().getStringExtra("id");
		setContentView(R.layout.book_communication_detail_list);
		init();
	}

	private void init() {
		this.tip_info = (TextView) findViewById(R.id.tip_info);
		this.submit = (Button) findViewById(R.id.com_submit);
		this.com_content = (EditText) findViewById(R.id.com_content);
		this.submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = com_content.getText().toString().trim();
				if (content.length() == 0) {
					Toast.makeText(BookComDetails.this, getString(R.string.content_null), Toast.LENGTH_SHORT).show();
				} else {
					// The button stays unclickable until SubmitComment's onPostExecute runs, so a
					// second tap cannot start another post meanwhile.
					submit.setClickable(false);
					new SubmitComment().execute(content);
				}
			}
		});
		this.mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		// getLoadingLayoutProxy(false, true) changes only the footer labels shown on pull-up; the
		// header labels keep their defaults.
		this.mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel(
						getString(R.string.pull_to_refresh_footer_pull_label));
		this.mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(
						getString(R.string.p2refresh_doing_end_refresh));
		this.mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(
						getString(R.string.pull_to_refresh_footer_release_label));
		this.mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));
		this.mPullRefreshListView.setVisibility(View.VISIBLE);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		this.mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		this.mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						// Reset before execute because doInBackground reads the field, not a value
						// captured now.
						page = 1;
						GetData gd = new GetData();
						gd.execute();
						// Setting the flag after execute is still in time, because the handler
						// message is only sent from onPostExecute, which runs later on this same
						// main thread.
						refreshFlag = true;
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// The page advances before the task runs, because doInBackground reads the
						// field at run time. The handler steps it back when that page brings no rows.
						page++;
						GetData gd = new GetData();
						gd.execute();
						refreshFlag = true;
					}
				});
		this.listView = this.mPullRefreshListView.getRefreshableView();
		adapter = new BookComListAdapter(bookComList, this);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setAdapter(adapter);
		// The first load runs with refreshFlag false, so no refresh animation has to be ended.
		GetData gd = new GetData();
		gd.execute();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// A failed request (null) and an empty page take the same branch.
				if (newBookComList != null && newBookComList.size() >= 1) {
					// Page 1 replaces everything: for example, after pages 1 to 3 show 30 rows, a
					// pull-down that fetches 10 rows leaves exactly those 10.
					if (page == 1) {
						tip_info.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
						bookComList.clear();
						for (Map<String, String> m : newBookComList) {
							bookComList.add(m);
						}
						// The adapter is pointed at the same list object again and then told to
						// redraw.
						adapter.list = bookComList;
						adapter.notifyDataSetChanged();
					} else {
						tip_info.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
						for (Map<String, String> m : newBookComList) {
							bookComList.add(m);
						}
						adapter.list = bookComList;
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty first page swaps an empty list for the no-data tip; rows already shown
					// stay, so a failed reload can be pulled again. An empty later page keeps the
					// list, shows a toast and steps the page back, so the next pull-up asks for it
					// again.
					if (page == 1) {
						tip_info.setVisibility(bookComList.isEmpty() ? View.VISIBLE : View.GONE);
						mPullRefreshListView.setVisibility(bookComList.isEmpty() ? View.GONE : View.VISIBLE);
						tip_info.setText(getString(R.string.tip_nodata));
					} else {
						tip_info.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
						Toast.makeText(BookComDetails.this, "没有更多数据了",
								Toast.LENGTH_SHORT).show();
						page--;
					}
				}
				if (refreshFlag) {
					// The refresh animation ends one second (1000 ms) after the data is handled,
					// not at once.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							mPullRefreshListView.onRefreshComplete();
						}
					}, 1000);
				}
				// Cleared after every result, so a later load that was not started by a pull does
				// not touch the animation.
				refreshFlag = false;
			}
		}
	};

	class GetData extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... params) {
			String method = "book_communication_detail";
			NetUtil nu = new NetUtil();
			Map<String, Object> httpParams = new HashMap<String, Object>();
			// The page number is sent as a string, beside the book id.
			httpParams.put("Page", String.valueOf(page));
			httpParams.put("ID", id);
			json = nu.PostData(method, httpParams);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			if (json == null) {
				// null tells the handler the request failed, and it treats that like an empty
				// page.
				newBookComList = null;
			} else {
				newBookComList = ParseJson.parseBookComList(json);
			}
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Posts ID and the comment. On a "0" Code it clears the box and reloads page 1.
	 */
	class SubmitComment extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			Map<String, Object> httpParams = new HashMap<String, Object>();
			httpParams.put("ID", id);
			httpParams.put("Content", params[0]);
			return new NetUtil().PostData(NetConfig.Method.BOOK_COMMUNICATION_DETAIL_SUBMIT, httpParams);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Success requires a non-null reply whose parsed result code is "0"; anything else
			// shows the failure toast.
			if (result != null && ParseJson.parseResult(result).equals("0")) {
				com_content.setText("");
				Toast.makeText(BookComDetails.this, getString(R.string.submit_success), Toast.LENGTH_SHORT).show();
				// Page 1 is requested, so the handler replaces the whole list and the new comment
				// appears with the first page.
				page = 1;
				new GetData().execute();
			} else {
				Toast.makeText(BookComDetails.this, getString(R.string.submit_failed), Toast.LENGTH_SHORT).show();
			}
			// Re-enabled on both branches, so a failed post can be retried.
			submit.setClickable(true);
		}
	}
}

/*
 * Lists the complaints filed under one phone number, fetched page by page from the
 * user_complaintlist call. Each resume resets to page 1, and GetMyComplaint loads it on an
 * AsyncTask, then installs a fresh adapter or the no-data tip. Pull-down and pull-up go through
 * loadData instead: its worker thread stores the reply in jsonData and signals mHandler, which
 * replaces or appends rows on the main thread. All three paths share the page counter. Tapping a
 * row copies its fields into ComplaintDetailActivity.
 */
package com.obbetor.sxna.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.sxna.R;
import com.obbetor.sxna.adapter.ComplaintListAdapter;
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

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ComplaintListActivity extends BaseActionBarActivity {

	private PullToRefreshListView mPullRefreshListView = null;
	private ListView listView = null;
	/**
	 * The 1-based page sent as the Page parameter. Pull-up raises it before loading, and mHandler
	 * lowers it again when that page is empty or fails.
	 */
	private int page = 1;
	/**
	 * The rows backing the adapter. Both mHandler and GetMyComplaint replace this reference, so
	 * adapter.items is reassigned to match after each change.
	 */
	private List<JSONObject> items = new ArrayList<JSONObject>();
	private ComplaintListAdapter adapter = null;
	private String mobile = null;
	/**
	 * The last reply written by loadData's worker thread and read by mHandler, which treats null
	 * as a network error.
	 */
	private JSONObject jsonData;
	/**
	 * Runs on the main thread after loadData's worker thread has stored jsonData. A what of 0
	 * replaces the list and 1 appends to it. A pull-down builds the adapter if GetMyComplaint has
	 * not; an append changes nothing while adapter is null.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (jsonData != null) {
					if (adapter == null) {
						adapter = new ComplaintListAdapter(ComplaintListActivity.this, items);
						listView.setAdapter(adapter);
					}
					items.clear();
					// Clearing empties the list the adapter still holds, then parsing yields a new
					// list that is handed to the adapter, so no earlier page stays after a
					// pull-down.
					items = ParseJson.parseComplaintJson(jsonData);
					adapter.items = items;
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(ComplaintListActivity.this, "网络发生错误!", Toast.LENGTH_SHORT).show();
				}
				// The refresh spinner is closed one second later whether or not the load worked.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPullRefreshListView.onRefreshComplete();
					}
				}, 1000);
				break;
			case 1:
				if (jsonData != null) {
					if (adapter != null) {
						List<JSONObject> newItems = ParseJson.parseComplaintJson(jsonData);
						if (newItems.size() < 1) {
							Toast.makeText(ComplaintListActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
							// An empty page means the end was reached. Stepping back lets the next
							// pull-up ask for the same page again; for example, an empty page 3
							// returns page to 2.
							page = page - 1;
						} else {
							items.addAll(newItems);
							adapter.items = items;
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					Toast.makeText(ComplaintListActivity.this, "网络发生错误!", Toast.LENGTH_SHORT).show();
					// A failed page is asked for again by the next pull-up.
					page = page - 1;
				}
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPullRefreshListView.onRefreshComplete();
					}
				}, 1000);
				break;
			}
		}
	};

	private TextView tip_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycomplaint);
		mobile = getIntent().getStringExtra("mobile");
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.mListView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume fetches page 1 again through GetMyComplaint, which rebuilds the adapter;
		// later pages are appended to it by pulling up.
		page = 1;
		if (MyApplication.networkValidate(this)) {
			GetMyComplaint gen = new GetMyComplaint();
			gen.execute();
		} else {
			Toast.makeText(this, getString(R.string.network_null), Toast.LENGTH_SHORT).show();
		}
		// initView runs on every resume, so the refresh and click listeners are bound again each
		// time.
		initView();
	}

	public void initView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.mListView);
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		tip_info = (TextView) findViewById(R.id.tip_info);
		listView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.p2refresh_doing_end_refresh));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_footer_release_label));
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		mPullRefreshListView.setVisibility(View.VISIBLE);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
		        loadData();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				loadData();

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ComplaintListActivity.this,ComplaintDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Positions count one row ahead of items, so tapping position 1 opens items[0].
				JSONObject json = items.get(position-1);
				if (json != null) {
					// Each field is read in its own try, so a missing key only leaves that extra
					// unset and the detail screen receives null for it.
					try {
						intent.putExtra("content", json.getString("content"));
					} catch (JSONException e) {
					}
					try {
						intent.putExtra("ctime", json.getString("ctime"));
					} catch (JSONException e) {
					}
					try {
						intent.putExtra("reply", json.getString("reply"));
					} catch (JSONException e) {
					}
					try {
						intent.putExtra("replytime", json.getString("replytime"));
					} catch (JSONException e) {
					}
				}
				startActivity(intent);
			}
		});

	}

	public void loadData() {
		if (MyApplication.networkValidate(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String method = "user_complaintlist";
					NetUtil nu = new NetUtil();
					Map<String, Object> httpParams = new HashMap<String, Object>();
					// page is read here before the request and read again afterwards to pick the
					// message type. For example, a pull-up from page 1 sends Page 2 and then
					// message 1.
					httpParams.put("Page", String.valueOf(page));
					httpParams.put("Tel", mobile);
					jsonData = nu.PostData(method, httpParams);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// first page replaces the list, later pages are appended
					mHandler.sendEmptyMessage(page == 1 ? 0 : 1);
				}
			}).start();
		} else {
			Toast.makeText(this, getString(R.string.network_null), Toast.LENGTH_SHORT).show();
			// With no network the spinner is still closed after 500 ms, so the list does not stay
			// in its refreshing state.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullRefreshListView.onRefreshComplete();
				}
			}, 500);
		}

	}

	/**
	 * Loads the current page on resume. Unlike loadData, it builds the adapter itself and, instead
	 * of a toast, swaps the list for the no-data tip when the call fails or returns no rows.
	 */
	class GetMyComplaint extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {
			String method = "user_complaintlist";
			NetUtil nu = new NetUtil();
			Map<String, Object> httpParams = new HashMap<String, Object>();
			httpParams.put("Page", String.valueOf(page));
			httpParams.put("Tel", mobile);
			return nu.PostData(method, httpParams);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				tip_info.setVisibility(View.VISIBLE);
				mPullRefreshListView.setVisibility(View.GONE);
				tip_info.setText(getString(R.string.tip_nodata));
			} else {
				items = ParseJson.parseComplaintJson(result);
					if(items.size()>=1&&items!=null){
						tip_info.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
						adapter = new ComplaintListAdapter(ComplaintListActivity.this, items);
						listView.setAdapter(adapter);
					}else{
						tip_info.setVisibility(View.VISIBLE);
						mPullRefreshListView.setVisibility(View.GONE);
						tip_info.setText(getString(R.string.tip_nodata));
					}
			}

		}

	}
}

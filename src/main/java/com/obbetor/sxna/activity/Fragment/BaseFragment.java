/*
 * Shows one category of news items, chosen by the categoryID argument, in a pull-to-refresh list,
 * and opens a tapped item's page in NewsWebDetailActivity. A GetNews task fetches the first page
 * and builds the adapter. Later pulls go through loadData, which starts a plain thread that posts
 * the "edu_alllist" request, stores the reply in jsonData and sends message 0 (pull-down) or 1
 * (pull-up) to mHandler. mHandler then parses jsonData on the main thread, replaces or extends
 * items, and closes the refresh indicator. page, jsonData and items are shared between these
 * steps.
 */
package com.obbetor.sxna.activity.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.sxna.R;
import com.obbetor.sxna.config.NetConfig;
import com.obbetor.sxna.activity.MyApplication;
import com.obbetor.sxna.activity.NewsWebDetailActivity;
import com.obbetor.sxna.adapter.BaseListAdapter;
import com.obbetor.sxna.model.BaseNewsItems;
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
public class BaseFragment extends Fragment {
	private PullToRefreshListView mPullRefreshListView;
	private View contextView;
	private String categoryID = "";
	/**
	 * Last reply from a pull, written by the request thread before it sends its message and read
	 * by mHandler; it starts as an empty object, so it is not null before the first pull.
	 */
	private JSONObject jsonData;
	private ListView listView;
	private List<BaseNewsItems> items;
	private BaseListAdapter adapter;
	/**
	 * Page of the latest request: pull-down sets it to 1, pull-up raises it before the request,
	 * and mHandler lowers it again when that page is empty or fails.
	 */
	private int page = 1;
	private Handler mHandler;
	private TextView tip_info;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		items = new ArrayList<BaseNewsItems>();
		jsonData = new JSONObject();

		// Created in onCreate on the main thread, so it uses the main looper and exists before any
		// pull can send to it.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:// 下拉刷新
					if (jsonData != null) {
						// GetNews builds the adapter from a non-empty first page. When that load
						// was skipped for want of a network, the first pull-down builds it.
						if (adapter == null) {
							adapter = new BaseListAdapter(getActivity(), items);
							listView.setAdapter(adapter);
						}
						items.clear();
						// parseJson gives a new list rather than filling the old one, so
						// adapter.items must be pointed at it for the rows to show.
						items = ParseJson.parseJson(jsonData);
						adapter.items = items;
						adapter.notifyDataSetChanged();
					} else if (isAdded()) {
						Toast.makeText(getActivity(), "网络发生错误!", Toast.LENGTH_SHORT).show();
					}
					// The indicator closes one second later whether or not the request succeeded.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullRefreshListView.onRefreshComplete();
						}
					}, 1000);
					break;
				case 1:// 上拉刷新
					if (jsonData != null) {
						if (adapter != null) {
							List<BaseNewsItems> newItems = ParseJson
									.parseJson(jsonData);
							// An empty page means the end has been passed, so page steps back:
							// after page 3 comes back empty, page returns to 2 and the next
							// pull-up asks for 3 again.
							if (newItems.size() < 1) {
								if (isAdded())
									Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT)
											.show();
								page--;
							} else {
								items.addAll(newItems);
								adapter.items = items;
								adapter.notifyDataSetChanged();
							}
						}
					} else {
						if (isAdded())
							Toast.makeText(getActivity(), "网络发生错误!", Toast.LENGTH_SHORT).show();
						// The failed page is asked for again by the next pull-up.
						page--;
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

	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.base_list_fragment, container, false);
		// The arguments must carry categoryID; it is sent with every request to pick the category.
		categoryID = getArguments().getString("categoryID");
		if(MyApplication.networkValidate(getActivity())){
			// GetNews starts before initView, but its onPostExecute runs on the main thread only
			// after onCreateView returns, so the views it uses are already found.
			GetNews gen = new GetNews();
			gen.execute();
		}else {
			Toast.makeText(getActivity(), getString(R.string.network_null), Toast.LENGTH_SHORT).show();
		}
		initView();
		return contextView;
	}
	
	public void initView() {
		mPullRefreshListView = (PullToRefreshListView) contextView.findViewById(R.id.mListView);
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));
		tip_info = (TextView) contextView.findViewById(R.id.tip_info);
		// Adapters and item clicks go on the inner ListView, not on the pull-to-refresh wrapper.
		listView = mPullRefreshListView.getRefreshableView();
		// 上拉加载文字的设置
		if(isAdded()){
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.p2refresh_doing_end_refresh));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_footer_release_label));
		}
		
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));
		mPullRefreshListView.setVisibility(View.VISIBLE);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					// 下拉刷新
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						loadData(0);
					}

					// 上拉加载更多
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						loadData(1);
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// arg2 counts the header row that the pull-to-refresh list adds, so arg2-1 indexes
				// items; the item id is appended to the server address.
				intent.putExtra("url", NetConfig.API_IP_ADDRESS + "/FunctionInfo/Show/"+items.get(arg2-1).getId());
				intent.setClass(getActivity(), NewsWebDetailActivity.class);
				startActivity(intent);
				
			}
		});
	}

	/**
	 * Type 0 resets page to 1 and type 1 raises it before the thread starts. Each thread writes
	 * jsonData and then sends its own message number, so mHandler knows whether to replace or
	 * append.
	 */
	public void loadData(int type){
		if (MyApplication.networkValidate(getActivity())) {
			switch (type) {
			case 0:
				page = 1;
				new Thread(new Runnable() {
					@Override
					public void run() {
						String method = "edu_alllist";
						NetUtil nu = new NetUtil();
						Map<String, Object> param = new HashMap<String, Object>();
						param.put("Page", "1");
						param.put("CategoryID", categoryID);
						jsonData = nu.PostData(method, param);
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mHandler.sendEmptyMessage(0);
					}
				}).start();
				break;
			case 1:
				page++;
				new Thread(new Runnable() {
					@Override
					public void run() {
						String method = "edu_alllist";
						NetUtil nu = new NetUtil();
						Map<String, Object> param = new HashMap<String, Object>();
						// Read on the new thread, after page++ above has already run.
						param.put("Page", String.valueOf(page));
						param.put("CategoryID", categoryID);
						jsonData = nu.PostData(method, param);
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mHandler.sendEmptyMessage(1);
					}
				}).start();
				break;
			}
		}else {
			// Without a network no request starts and page stays unchanged, so the indicator is
			// closed here after half a second.
			Toast.makeText(getActivity(), getString(R.string.network_null), Toast.LENGTH_SHORT).show();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullRefreshListView.onRefreshComplete();
					
				}
			}, 500);
		}
	}
	 
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Fetches the current page once, when the view is created, and builds the adapter only if rows
	 * arrive.
	 */
	class GetNews extends AsyncTask<Void, Void, JSONObject>{

		@Override
		protected JSONObject doInBackground(Void... params) {
			String method = "edu_alllist";
			NetUtil nu = new NetUtil();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("Page", String.valueOf(page));
			param.put("CategoryID", categoryID);
			return nu.PostData(method, param);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A failed request and an empty page both hide the list and show the no-data tip; no
			// adapter is built then, which is why mHandler may have to build it on the first
			// pull-down.
			if (result==null) {
				tip_info.setVisibility(View.VISIBLE);
				mPullRefreshListView.setVisibility(View.GONE);
				if(isAdded()){
					tip_info.setText(getString(R.string.tip_nodata));
				}
			}else {
				// items is replaced by the parsed list, which then becomes the adapter's data.
				items = ParseJson.parseJson(result);
				if (items==null || items.size()<1) {
					tip_info.setVisibility(View.VISIBLE);
					mPullRefreshListView.setVisibility(View.GONE);
					if(isAdded()){
						tip_info.setText(getString(R.string.tip_nodata));
					}
				}else {
					tip_info.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
					adapter = new BaseListAdapter(getActivity(), items);
					listView.setAdapter(adapter);
				}
			}
		}
	}
}

/*
 * Shows a paged news list for one category, fetched with the "edu_alllist" request, in a
 * pull-to-refresh list that reloads on pull-down and appends on pull-up. The first page comes from
 * the GetNews task, which either builds the adapter or shows a no-data tip in place of the list.
 * Later loads run on plain threads that store the response in jsonData and then send message 0 or
 * 1 to mHandler. mHandler parses the response on the main thread and updates items and the
 * adapter. The page counter, jsonData and items are shared between these paths.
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
import com.obbetor.sxna.adapter.ZhaoKaoAdapter;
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

public class ZhaokaoFragment extends Fragment {
	/**
	 * The list the adapter shows. Message 0 and GetNews replace it with a freshly parsed list and
	 * message 1 appends to it, so adapter.items is pointed at it again after each change.
	 */
	private List<BaseNewsItems> items;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private ZhaoKaoAdapter adapter;
	/**
	 * Written by the loader threads and read by mHandler. A null value means the last request
	 * returned nothing, which the handler reports as a network error.
	 */
	private JSONObject jsonData;//所有数据集合
	private TextView tip_info;//提示内容
	private View contextView;
	/**
	 * The last page requested. loadData(0) sets it to 1, loadData(1) raises it, and an empty or
	 * failed page lowers it again.
	 */
	private int page=1;
	private Handler mHandler;
	/**
	 * Read from the fragment arguments in onCreateView and sent as CategoryID with every request.
	 */
	private String categoryID=""; 

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		items = new ArrayList<BaseNewsItems>();
		jsonData = new JSONObject();
		// Created on the main thread in onCreate, so handleMessage runs there and may touch the
		// views. The loader threads only send it the message number after they have set jsonData.
		mHandler = new Handler() {
			@SuppressWarnings("deprecation")
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:// 下拉刷新
					if (jsonData != null) {
						// When the first load was skipped for want of a network, the first
						// refresh builds the adapter.
						if (adapter == null) {
							adapter = new ZhaoKaoAdapter(getActivity(), items);
							listView.setAdapter(adapter);
						}
						// Pull-down replaces the whole list with page 1, which drops any pages
						// that earlier pull-ups appended.
						items.clear();
						items = ParseJson.parseJson(jsonData);
						adapter.items = items;
						adapter.notifyDataSetChanged();
					} else if (isAdded()) {
						Toast.makeText(getActivity(),
								"网络发生错误!", Toast.LENGTH_SHORT).show();
					}
					// The indicator is closed half a second later whether the load worked or not,
					// so a failed refresh also stops spinning.
					mHandler.postDelayed(
							new Runnable() {
								public void run() {
									mPullRefreshListView.onRefreshComplete();
								}
							}, 500);
					break;
					
				case 1:// 上拉加载更多
					if (jsonData != null) {
						if (adapter != null) {
							List<BaseNewsItems> newItems= ParseJson.parseJson(jsonData);
							// An empty page marks the end of the list: nothing is added and page
							// steps back. For example, if page 3 comes back empty, page returns to
							// 2 and the next pull-up asks for 3 again.
							if (newItems.size()<1) {
								if (isAdded())
									Toast.makeText(getActivity(),
											"没有更多数据了", Toast.LENGTH_SHORT).show();
								page--;
							} else {
								items.addAll(newItems);
								adapter.items = items;
								adapter.notifyDataSetChanged();
							}
						}
					} else {
						if (isAdded())
							Toast.makeText(getActivity(),
									"网络发生错误!", Toast.LENGTH_SHORT).show();
						// A failed page is asked for again by the next pull-up.
						page--;
					}
					mHandler.postDelayed(
							new Runnable() {
								public void run() {
									mPullRefreshListView.onRefreshComplete();
								}
							}, 500);

					break;

				default:
					break;
				}

			};
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.base_list_fragment, container,
				false);
		// Whoever creates the fragment must set its arguments. The "categoryID" string goes into
		// each request.
		categoryID=getArguments().getString("categoryID");
		// The first fetch starts before initView runs, but its onPostExecute runs on the main
		// thread only after this method returns. By then tip_info, listView and
		// mPullRefreshListView are set.
		if (MyApplication.networkValidate(getActivity())) {
			GetNews gen = new GetNews();
			gen.execute(); 
		} else {
			Toast.makeText(getActivity(), getString(R.string.network_null),
					Toast.LENGTH_SHORT).show();
		}
		initView();
		return contextView;
	}

	public void initView() {
		mPullRefreshListView = (PullToRefreshListView) contextView.findViewById(R.id.mListView);
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));
		tip_info=(TextView) contextView.findViewById(R.id.tip_info);
		listView = mPullRefreshListView.getRefreshableView();
		// These labels belong to the bottom (pull-up) loading layout. getString needs the fragment
		// to be attached, which is why the block is guarded.
		if (isAdded()) {
        	// 修改上拉加载的标签
			mPullRefreshListView.getLoadingLayoutProxy(false, true)
					.setPullLabel(
							getString(R.string.pull_to_refresh_footer_pull_label));// 上拉时的标签
			mPullRefreshListView
					.getLoadingLayoutProxy(false, true)
					.setRefreshingLabel(
							getString(R.string.p2refresh_doing_end_refresh));// 正在刷新的标签
			mPullRefreshListView
					.getLoadingLayoutProxy(false, true)
					.setReleaseLabel(
							getString(R.string.pull_to_refresh_footer_release_label));// 松开时的标签
		}
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));
		mPullRefreshListView.setVisibility(View.VISIBLE);
		// BOTH turns on pull-down and pull-up. The listener below maps them to loadData(0) and
		// loadData(1).
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				loadData(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				loadData(1);
			}

		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position-1 is used as the index into items, so the first row of the refreshable
				// list is not counted as an item. The detail page URL ends with the tapped item's
				// id.
				intent.putExtra("url",
						NetConfig.API_IP_ADDRESS + "/FunctionInfo/Show/"+items.get(position-1).getId());
				intent.setClass(getActivity(), NewsWebDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * @param type
	 *            :0表示下拉刷新，1表示上拉加载更多
	 */
	public void loadData(final int type) {
		// Without a network no request is made, and the refresh indicator is closed after 500 ms
		// so it does not stay open.
		if (MyApplication.networkValidate(getActivity())) {
			switch (type) {
			case 0:
				// Resetting page here means the next pull-up after a refresh asks for page 2.
				page = 1;
				new Thread(new Runnable() {
					@Override
					public void run() {
						String method="edu_alllist";
						NetUtil nu= new NetUtil();
						Map<String,Object> httpParams=new HashMap<String ,Object>();
						httpParams.put("Page", "1");
						httpParams.put("CategoryID", categoryID);
						jsonData=nu.PostData(method,httpParams);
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
				// page is raised on the main thread before the worker starts, and the worker reads
				// it when it builds the request. For example, after the first page the first
				// pull-up asks for "2".
				page++;
				new Thread(new Runnable() {
					@Override
					public void run() {
						String method="edu_alllist";
						NetUtil nu= new NetUtil();
						Map<String,Object> httpParams=new HashMap<String ,Object>();
						httpParams.put("Page", String.valueOf(page));
						httpParams.put("CategoryID", categoryID);
						jsonData=nu.PostData(method,httpParams);
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mHandler.sendEmptyMessage(1);
					}
				}).start();

				break;
			// Any other type value starts no request.
			default:
				break;
			}
		} else {
			Toast.makeText(getActivity(), getString(R.string.network_null),
					Toast.LENGTH_SHORT).show();
			mHandler.postDelayed(new Runnable() {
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
	 * Loads the first page off the main thread using the current page value, which is 1 unless a
	 * load has changed it. Back on the main thread it shows either the list or the no-data tip.
	 */
	class GetNews extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {
			String method="edu_alllist";
			NetUtil nu= new NetUtil();
			Map<String,Object> httpParams=new HashMap<String ,Object>();
			httpParams.put("Page", String.valueOf(page));
			httpParams.put("CategoryID", categoryID);
			return nu.PostData(method,httpParams);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null response and a page with no items are handled the same way: the list is
			// hidden and the tip shown. The tip text is set only while the fragment is attached.
			if(result==null){
				tip_info.setVisibility(View.VISIBLE);
				mPullRefreshListView.setVisibility(View.GONE);
				if (isAdded()) {
					tip_info.setText(getString(R.string.tip_nodata));
				}
			}else{ 
				items = ParseJson.parseJson(result);
				if (items == null || items.size() < 1) {
					tip_info.setVisibility(View.VISIBLE);
					mPullRefreshListView.setVisibility(View.GONE);
					if (isAdded()) {
						tip_info.setText(getString(R.string.tip_nodata));
					}
				} else {
					tip_info.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
					// The adapter is created only here or by the first pull-down message, which is
					// why mHandler checks it for null.
					adapter = new ZhaoKaoAdapter(getActivity(), items);
					listView.setAdapter(adapter);
				}
			}
		}
	}
}

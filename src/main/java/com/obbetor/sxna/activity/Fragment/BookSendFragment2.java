/*
 * Shows a paged list of book entries fetched from the server, with pull-down to reload the first
 * page and pull-up to append the next one. initView wires the pull-to-refresh list and starts the
 * first request. refresh and loadMore set the shared page, refreshBeforePage and flag fields
 * before calling getData. The single response listener then reads flag to decide whether to
 * install, replace or append the received page. A tapped row opens its detail page in
 * NewsWebDetailActivity.
 */
package com.obbetor.sxna.activity.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.obbetor.sxna.adapter.BookAdapter2;
import com.obbetor.sxna.util.GetNetDataUtil;
import com.obbetor.sxna.util.ParseJson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookSendFragment2 extends Fragment {
	// 获得View
	private View contextView;
	private PullToRefreshListView mPullRefreshListView;
	private BookAdapter2 bookAdapter2;
	private ListView listView;
	private TextView tip_info;
	private List<Map<String, String>> list;

	private int page = 1;// 当前页
	private int refreshBeforePage = 0;// 刷新之前的页数
	private int flag = 0;// 判断刷新还是加载更多 刷新值为1 加载更多为2
	/**
	 * Holds the page parsed from the latest successful reply, before it is merged into list.
	 */
	private List<Map<String, String>> flagList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 真正实例化出view的地方
		contextView = inflater.inflate(R.layout.base_list_fragment2, container, false);
		initView();
		return contextView;
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		mPullRefreshListView = (PullToRefreshListView) contextView.findViewById(R.id.mListView);
		// Pauses image loading while the list is scrolled or flung, so rows don't start downloads
		// mid-scroll.
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		tip_info = (TextView) contextView.findViewById(R.id.tip_info);

		listView = mPullRefreshListView.getRefreshableView();
		// getString needs the fragment attached to an activity, so the footer labels are set only
		// then.
		if (isAdded()) {
			mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));
			mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.p2refresh_doing_end_refresh));
			mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_footer_release_label));
		}
		
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		// Stays hidden until the first non-empty page arrives, leaving tip_info in view for the
		// empty or failed case.
		mPullRefreshListView.setVisibility(View.GONE);

		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);// 都可实现上拉下拉
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore();
			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent = new Intent();
				// The pull-to-refresh list puts its loading header at position 0, so the clicked
				// position is one past the matching index into list.
				intent.putExtra("url", NetConfig.API_IP_ADDRESS + "/BookInfo/showSchool/"+list.get(arg2-1).get("ID"));
				intent.setClass(getActivity(), NewsWebDetailActivity.class);
				startActivity(intent);
			}
		});

		if (MyApplication.networkValidate(getActivity())) {
			getData(page);
		} else {
			Toast.makeText(getActivity(),getString(R.string.network_null) , Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 获取数据
	 */
	private void getData(int page) {
		Map<String, Object> httpParams = new HashMap<String, Object>();
		// The page number is sent as a string and TypeId is fixed to "1" for this list; the reply
		// comes back asynchronously through httpRequestListner.
		httpParams.put("Page", String.valueOf(page));
		httpParams.put("TypeId","1");

		GetNetDataUtil.PostData("book", httpParams, httpRequestListner);
	}

	/**
	 * 上啦加载更多
	 */
	public void loadMore() {
		// 如果先刷新，再加载更多，就使用逆推
		if (flag == 1) {
			flag = 2;
			// Example: pages 1 to 3 were loaded, then a refresh found no new data, so
			// refreshBeforePage is 3 and the list still holds three pages; this asks for page 4.
			page = refreshBeforePage + 1;
			refreshBeforePage += 1;
			getData(page);
		} else {
			flag = 2;
			// Otherwise page already tracks the deepest page shown, so the request is for the one
			// after it.
			page += 1;
			getData(page);
		}
	}

	/**
	 * 下啦刷新数据
	 */
	public void refresh() {
		// Keep the depth reached so a later pull-up can continue past it; a refresh right after
		// another keeps the depth the first one kept.
		if (flag != 1) {
			refreshBeforePage = page;
		}
		flag = 1;
		page = 1;
		// 获取数据
		getData(page);

	}

	/**
	 * 请求返回结果
	 */

	private GetNetDataUtil.HttpRequestListner httpRequestListner = new GetNetDataUtil.HttpRequestListner() {

		@Override
		public void OnRequstSucces(JSONObject result) {
			// A reply for a fragment that the user has left is dropped.
			if (!isAdded()) {
				return;
			}
			if (null != result) {
				try {
					String code = result.getString("Code");

					// "0" marks success; any other code is only logged, and the list is left as it
					// was.
					if (code.equals("0")) {

						JSONArray ja = result.getJSONArray("Content");
						flagList = ParseJson.getListMapByJsonString(ja.toString());
						// flag 0 is the first load from initView, so the adapter is created here
						// rather than updated.
						if(flag==0){
							if(flagList!=null && flagList.size()>0){
								list = flagList;
								tip_info.setVisibility(View.GONE);
								mPullRefreshListView.setVisibility(View.VISIBLE);
								bookAdapter2 = new BookAdapter2(list, getActivity());
								listView.setAdapter(bookAdapter2);
							}else{
								tip_info.setText(getString(R.string.tip_nodata));
								Toast.makeText(getActivity(),getString(R.string.tip_nodata), Toast.LENGTH_SHORT).show();
							}
						}
						if (flag == 1) {
							// 刷新
							// 判断前后数据是否一致
							if (list.containsAll(flagList)) {
								Toast.makeText(getActivity(),"已经是最新数据 !", Toast.LENGTH_SHORT).show();
							} else {
								// A changed page 1 replaces the whole list, dropping any deeper
								// pages loaded before.
								list = flagList;
								bookAdapter2.list = list;
								bookAdapter2.notifyDataSetChanged();
								// Only page 1 is shown now, so the next pull-up asks for page 2.
								refreshBeforePage = 1;
							}

						} else if (flag == 2) {
							// 加载更多
							if (flagList.size() > 0) {
								list.addAll(flagList);
								bookAdapter2.list = list;
								bookAdapter2.notifyDataSetChanged();
							} else {
								// An empty page undoes the increment made by loadMore, so the next
								// pull-up asks for the same page again.
								page -= 1;
								Toast.makeText(getActivity(), "没有更多数据了 !", Toast.LENGTH_SHORT).show();
							}

						}
					} else {
						Log.e("123", "Code ==" + code);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("123", "Code ==" + "服务器未返回数据");
			}
			// Stops the refresh spinner after each reply that reaches this point, whether it
			// succeeded or not.
			mPullRefreshListView.onRefreshComplete();
		}

		@Override
		public void OnRequstFailed(String code) {
			if (!isAdded()) {
				return;
			}
			// A failed pull-up is asked for again by the next one.
			if (flag == 2) {
				page -= 1;
			}
			// Code "1" is reported as a timeout, and any other code as a general network error.
			if (code.equals("1")) {
				Toast.makeText(getActivity(),"网络超时 !", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(),"网络错误 !", Toast.LENGTH_SHORT).show();
			}
			mPullRefreshListView.onRefreshComplete();
		}
	};

}

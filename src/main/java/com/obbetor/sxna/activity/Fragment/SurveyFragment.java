/*
 * Shows a paged, pull-to-refresh list of survey questions and opens a detail screen for a tapped
 * row. initView wires the list and loads page 1 if the network check passes. Pulling down resets
 * page to 1 and pulling up increments it. Either way GetData posts "work_survey_question" with
 * that page, parses the reply into newSurveyList and sends message 1 to the handler. The handler
 * replaces surveyList on page 1 or appends to it on later pages, refreshes the adapter and ends
 * the pull animation; page, refreshFlag and newSurveyList are shared by these steps.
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
import com.obbetor.sxna.activity.MyApplication;
import com.obbetor.sxna.activity.SurveyDetail;
import com.obbetor.sxna.adapter.SurveyAdapter;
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
public class SurveyFragment extends Fragment {
	private View contextView;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private TextView tip_info;
	private SurveyAdapter adapter;
	/**
	 * Backs the adapter; the handler changes this same list in place, and the adapter shows it
	 * after notifyDataSetChanged.
	 */
	private List<Map<String, String>> surveyList;// listview初始化数据
	/**
	 * Result of the last fetch: null when the request failed, otherwise the parsed rows.
	 */
	private List<Map<String, String>> newSurveyList;// 临时数据
	/**
	 * Page last requested, starting at 1; sent as the Page parameter.
	 */
	private int page = 1;
	private JSONObject json;
	/**
	 * True while a load was started by a pull, so the handler knows to end the refresh animation;
	 * the first load from initView leaves it false.
	 */
	private boolean refreshFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		surveyList = new ArrayList<Map<String, String>>();
		newSurveyList = new ArrayList<Map<String, String>>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.pulltorefresh_list_fragment,
				null);
		initView();
		return contextView;
	}

	// 初始化视图
	private void initView() {
		// 初始化提示信息
		tip_info = (TextView) contextView.findViewById(R.id.tip_info);
		tip_info.setVisibility(View.GONE);
		// 下拉刷新设置
		mPullRefreshListView = (PullToRefreshListView) contextView
				.findViewById(R.id.pull_refresh_list);
		// getString needs the fragment attached, so the labels are set only when isAdded;
		// getLoadingLayoutProxy(false, true) targets the end, pull-up layout only.
		if (isAdded()) {
			mPullRefreshListView.getLoadingLayoutProxy(false, true)
					.setPullLabel(
							getString(R.string.pull_to_refresh_footer_pull_label));
			mPullRefreshListView.getLoadingLayoutProxy(false, true)
					.setRefreshingLabel(
							getString(R.string.p2refresh_doing_end_refresh));
			mPullRefreshListView.getLoadingLayoutProxy(false, true)
					.setReleaseLabel(
							getString(R.string.pull_to_refresh_footer_release_label));
		}
		// Pauses image loading while the list scrolls and while it flings.
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));


		mPullRefreshListView.setVisibility(View.VISIBLE);
		// BOTH enables pull-down at the top and pull-up at the bottom.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					/** 下拉刷新 */
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 1;
						GetData gd = new GetData();
						gd.execute();
						// Setting this after execute is still in time, because the handler message
						// is only handled on this main thread after this callback returns.
						refreshFlag = true;
					}

					/** 上拉刷新 */
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// If this page comes back empty the handler steps page back, so each
						// further pull-up past the end asks for the same page again.
						page = page + 1;
						GetData gd = new GetData();
						gd.execute();
						refreshFlag = true;
					}
				});

		listView = mPullRefreshListView.getRefreshableView();
		// 绑定ListView的Adapter
		adapter = new SurveyAdapter(surveyList, getActivity());
		listView.setAdapter(adapter);
		// listview点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), SurveyDetail.class);
				// Positions are shifted down by one before reading surveyList, so tapping position
				// 1 opens entry 0.
				intent.putExtra("id", surveyList.get(position - 1).get("id"));
				intent.putExtra("name", surveyList.get(position - 1)
						.get("name"));
				intent.putExtra("other",
						surveyList.get(position - 1).get("other"));
				intent.putExtra("content",
						surveyList.get(position - 1).get("content"));
				startActivity(intent);
			}
		});
		/** 开始异步加载网络数据 */
		boolean networkstate = MyApplication.networkValidate(getActivity());
		if (networkstate) {
			GetData gd = new GetData();
			gd.execute();
		} else {
			Toast.makeText(getActivity(), getString(R.string.network_null),
					Toast.LENGTH_SHORT).show();
		}
	}

	/** handler更新UI */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// Null means the request failed, and empty means no rows. On page 1 an empty list
				// is swapped for the tip text; rows already shown stay, so a failed reload can be
				// pulled again. On later pages a toast is shown and the page steps back, so the
				// next pull-up asks for it again.
				if (newSurveyList == null || newSurveyList.size() < 1) {
					if (page == 1) {
						tip_info.setVisibility(surveyList.isEmpty() ? View.VISIBLE : View.GONE);
						mPullRefreshListView.setVisibility(surveyList.isEmpty() ? View.GONE : View.VISIBLE);
						if (isAdded()) {
							tip_info.setText(getString(R.string.tip_nodata));
						}
					} else {
						tip_info.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
						if (isAdded())
							Toast.makeText(getActivity(), "没有更多数据了",
									Toast.LENGTH_SHORT).show();
						page--;
					}
				} else {
					if (page == 1) {
						tip_info.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
						// Page 1 replaces all rows, so a pull-down shows the fresh first page
						// instead of adding it again below the old rows.
						surveyList.clear();
						for (Map<String, String> m : newSurveyList) {
							surveyList.add(m);
						}
						adapter.list = surveyList;
						adapter.notifyDataSetChanged();
					} else {
						tip_info.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
						for (Map<String, String> m : newSurveyList) {
							surveyList.add(m);
						}
						adapter.list = surveyList;
						adapter.notifyDataSetChanged();
					}
				}

				// 通知刷新组件刷新数据
				if (refreshFlag) {
					// The pull animation is ended 2000 ms later, and only for loads started by a
					// pull.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullRefreshListView.onRefreshComplete();
						}
					}, 2000);
				}
				refreshFlag = false;
			}
		};
	};

	// 内部类GetData开启异步任务
	class GetData extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {
			String method = "work_survey_question";
			NetUtil nu = new NetUtil();
			Map<String, Object> httpParams = new HashMap<String, Object>();
			// Sent as a string, e.g. "2" after one pull-up from page 1.
			httpParams.put("Page", String.valueOf(page));
			json = nu.PostData(method, httpParams);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null reply becomes a null newSurveyList, which the handler treats like an empty
			// page.
			if (result == null) {
				newSurveyList = null;
			} else {
				newSurveyList = ParseJson.parseSurveyList(result);
			}
			handler.sendEmptyMessage(1);
		}
	}
}

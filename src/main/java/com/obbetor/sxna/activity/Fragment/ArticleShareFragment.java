/*
 * Shows a paged list of articles in a pull-to-refresh list, fetched by posting to the "book"
 * method with type id 2, and opens a tapped article's page in NewsWebDetailActivity. The first
 * load and every pull start a GetArticleShare task. The task's parsed result goes into newList,
 * and a message to handler then merges newList into list, which backs the adapter. The fields page
 * and refreshFlag link these steps: the listeners set them before a task runs, the task reads
 * page, and the handler reads both and resets refreshFlag.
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
import com.obbetor.sxna.adapter.ArticleListAdapter;
import com.obbetor.sxna.model.ArticleItem;
import com.obbetor.sxna.util.NetUtil;
import com.obbetor.sxna.util.ParseJson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ArticleShareFragment extends Fragment{
	
	private JSONObject json;
	private List<ArticleItem> list;//存储当前listView的数据
	private List<ArticleItem> newList;//存储新获得的数据
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private ArticleListAdapter adapter;
	private View contextView;
	/**
	 * Page to request next: 1 at start, set back to 1 by pull-down, raised by pull-up, and lowered
	 * again by the handler when a later page is empty.
	 */
	private int page = 1;
	private boolean refreshFlag = false;//是否由下拉或上拉触发的刷新
	private TextView tip_info;//tip_info标识
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new ArrayList<>();
		newList = new ArrayList<>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.base_pulltorefresh_listview, null);
		initView();
		return contextView;
	}
	
	private void initView() {
		tip_info = (TextView) contextView.findViewById(R.id.tip_info);
		mPullRefreshListView = (PullToRefreshListView) contextView.findViewById(R.id.pull_refresh_list);
		// The list stays hidden until the handler receives a non-empty page; until then only
		// tip_info can show.
		mPullRefreshListView.setVisibility(View.GONE);
		// 上拉加载文字的设置
		if(isAdded()){
			// getString needs the fragment attached to its activity, hence the isAdded check
			// around these label calls.
			mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));
			mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.p2refresh_doing_end_refresh));
			mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_footer_release_label));
		}
		
		// BOTH allows pull-down at the top and pull-up at the bottom, which reach the two
		// callbacks below.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// refreshFlag tells the handler to close the refresh indicator after this result
				// is shown; the first load leaves it false.
				refreshFlag = true;
				page = 1;
				GetArticleShare ga = new GetArticleShare();
				ga.execute();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number moves forward before the request; the handler moves it back when
				// that page brings no rows.
				page++;
				refreshFlag = true;
				GetArticleShare ga = new GetArticleShare();
				ga.execute();
			}
		});
		
		listView = mPullRefreshListView.getRefreshableView();
		adapter = new ArticleListAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		
		//listView的Item监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// arg2 counts the header row that the pull-to-refresh list adds above the items,
				// so arg2-1 indexes list; the article id is appended to the server address to form
				// the detail URL.
				intent.putExtra("url", NetConfig.API_IP_ADDRESS + "/BookInfo/show/"+list.get(arg2-1).getArticle_id());
				intent.setClass(getActivity(), NewsWebDetailActivity.class);
				startActivity(intent);
			}
		});
		
		// Without a network nothing is fetched here, and rows appear only after the user pulls.
		if(MyApplication.networkValidate(getActivity())){
			GetArticleShare ga = new GetArticleShare();
			ga.execute();
		}else {
			Toast.makeText(getActivity(), getString(R.string.network_null), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 is the only one handled; GetArticleShare sends it once newList has been
			// set.
			if (msg.what == 1) {
				if (newList != null && newList.size() >= 1) {
					// Page 1 replaces the rows shown, while a later page appends to them; with 10
					// rows from page 1 and 10 from page 2, list holds 20.
					if (page == 1) {
						tip_info.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
						list.clear();
						for (ArticleItem ai : newList) {
							list.add(ai);
						}
						adapter.items = list;
						adapter.notifyDataSetChanged();
					}else {
						tip_info.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
						for (ArticleItem ai : newList) {
							list.add(ai);
						}
						adapter.items = list;
						adapter.notifyDataSetChanged();
					}
				}else {
					// A null result (a network failure) also lands here, so it reads as "no data"
					// on page 1, where rows already shown stay so that it can be pulled again, and
					// as "no more data" on later pages, where the page steps back.
					if (page == 1) {
						tip_info.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
						mPullRefreshListView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
						if(isAdded()){
							tip_info.setText(getString(R.string.tip_nodata));
						}
					}else {
						tip_info.setVisibility(View.GONE);	
						mPullRefreshListView.setVisibility(View.VISIBLE);	
						if(isAdded()){
							Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
						page--;
					}
				}
				
				// The indicator is closed one second later, through this same handler; the flag is
				// then cleared so a load without a pull never closes it.
				if (refreshFlag) {
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mPullRefreshListView.onRefreshComplete();
							
						}
					}, 1000);
				}
				refreshFlag = false;
						
			}
		}
	};
	
	
	/**
	 * Runs one POST on a background thread and hands the parsed rows to handler on the main
	 * thread.
	 */
	class GetArticleShare extends AsyncTask<Void, Void, JSONObject>{

		@Override
		protected JSONObject doInBackground(Void... params) {
			
			String method = "book";
			NetUtil nu = new NetUtil();
			Map<String, Object> param = new HashMap<String, Object>();
			// page is read when the task runs, after the listener that started it has already
			// changed it.
			param.put("Page", String.valueOf(page));
			param.put("TypeId", "2");
			json = nu.PostData(method, param);
			return json;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null response becomes a null newList, which the handler treats the same as an
			// empty page.
			if (result==null) {
				newList = null;
			}else {
				newList = ParseJson.parseArticleList(result);
			}
			handler.sendEmptyMessage(1);
		}
	}
}

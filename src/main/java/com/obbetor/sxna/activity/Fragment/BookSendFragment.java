/*
 * Shows a paged grid of books fetched from the server with TypeId 1, with pull-down reload and
 * pull-up paging. GetBookSend posts the page number and type in the background, parses the reply
 * into newImgUrl on the main thread and sends message 1 to the handler. The handler replaces
 * imgUrl for page 1 or appends to it for later pages, then notifies the adapter. The grid stays
 * hidden until page 1 brings rows, and the tip text is shown when it brings none.
 */
package com.obbetor.sxna.activity.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.sxna.R;
import com.obbetor.sxna.activity.BookSendDetail;
import com.obbetor.sxna.activity.MyApplication;
import com.obbetor.sxna.adapter.BookAdapter;
import com.obbetor.sxna.util.NetUtil;
import com.obbetor.sxna.util.ParseJson;
import com.obbetor.sxna.view.ShelvesView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BookSendFragment extends Fragment {

	private View contextView;
	/**
	 * Pull-to-refresh shelf whose refreshable view is the grid; hidden until the first rows
	 * arrive.
	 */
	private ShelvesView shlvesView;
	private BookAdapter adapter;
	/**
	 * imgUrl backs the adapter and item clicks; newImgUrl is the last parsed page, or null when
	 * the request returned nothing.
	 */
	private List<Map<String , String>> imgUrl , newImgUrl;
	private GridView mGridView;
	/**
	 * One-based page last requested, read by the task on its background thread.
	 */
	private int page = 1;
	private JSONObject json;
	private TextView tip_info;
	/**
	 * True only while a user pull waits for its reply, so the handler closes the pull indicator
	 * just for pulls.
	 */
	private boolean refreshFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imgUrl = new ArrayList<Map<String,String>>();
		newImgUrl = new ArrayList<Map<String,String>>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.book_send_fragment, null);
		initView();
		return contextView;
	}
	
	private void initView(){
		shlvesView = (ShelvesView)contextView.findViewById(R.id.list_shelves);
		shlvesView.setVisibility(View.GONE);
		shlvesView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		tip_info = (TextView)contextView.findViewById(R.id.tip_info);
		mGridView = shlvesView.getRefreshableView();
		// A transparent selector gives pressed cells no highlight.
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		shlvesView.setMode(PullToRefreshBase.Mode.BOTH);
		// getString needs the fragment attached; only the end (pull-up) loading layout gets these
		// labels.
		if(isAdded()){
			shlvesView
			.getLoadingLayoutProxy(false, true)
			.setPullLabel(
					getString(R.string.pull_to_refresh_footer_pull_label));
			shlvesView
			.getLoadingLayoutProxy(false, true)
			.setRefreshingLabel(
					getString(R.string.p2refresh_doing_end_refresh));
			shlvesView
			.getLoadingLayoutProxy(false, true)
			.setReleaseLabel(
					getString(R.string.pull_to_refresh_footer_release_label));
		}
		shlvesView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The shown rows stay until page 1 returns rows; the handler then replaces them.
				page = 1;
				GetBookSend gb = new GetBookSend();
				gb.execute();
				refreshFlag = true;
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Incremented before the request, because the task reads page when it runs; the
				// handler steps it back when that page brings no rows.
				page++;
				GetBookSend gb = new GetBookSend();
				gb.execute();
				refreshFlag = true;
			}
		});
		// The adapter also receives the shelf view along with the list and activity.
		adapter = new BookAdapter(imgUrl, getActivity(),shlvesView);
		mGridView.setAdapter(adapter);
		// Without a network only a toast is shown; no reply reaches the handler, so the grid stays
		// hidden.
		if(MyApplication.networkValidate(getActivity())){
			GetBookSend gb = new GetBookSend();
			gb.execute();
		} else {
			Toast.makeText(getActivity(), getString(R.string.network_null), Toast.LENGTH_SHORT).show();
		}
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2,long arg3) {
				Intent in = new Intent(getActivity(),BookSendDetail.class);
				// The grid has no header, so the position indexes imgUrl directly; the key here is
				// upper-case ID.
				in.putExtra("ID", imgUrl.get(arg2).get("ID"));
				startActivity(in);
			}
		});
	}

	class GetBookSend extends AsyncTask<Void,Void,JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {
			String method = "book";
			Map<String , Object> httpParams = new HashMap<String, Object>();
			httpParams.put("Page", String.valueOf(page));
			// The same TypeId 1 is sent with every page request.
			httpParams.put("TypeId", "1");
			NetUtil nu = new NetUtil();
			json = nu.PostData(method, httpParams);
			return json;
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(result == null){
				newImgUrl = null;
			} else {
				newImgUrl = ParseJson.parseBookList(result);
			}
			handler.sendEmptyMessage(1);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				// Any non-empty page counts as success; an empty or null page falls to the no-data
				// branch.
				if(newImgUrl != null && newImgUrl.size()>=1){
					if(page == 1){
						tip_info.setVisibility(View.GONE);
						shlvesView.setVisibility(View.VISIBLE);
						// Clearing first makes a pull-down replace the rows instead of duplicating
						// them.
						imgUrl.clear();
						for(Map<String , String> m : newImgUrl){
							imgUrl.add(m);
						}
						adapter.list = imgUrl;
						adapter.notifyDataSetChanged();
					}else{
						// Later pages append without touching visibility, since a pull-up needs
						// the grid on screen.
						for(Map<String , String> m : newImgUrl){
							imgUrl.add(m);
						}
						adapter.list = imgUrl;
						adapter.notifyDataSetChanged();
					}
				}else{
					// Rows already shown stay after a failed reload, so it can be pulled again.
					if(page == 1){
						tip_info.setVisibility(imgUrl.isEmpty() ? View.VISIBLE : View.GONE);
						shlvesView.setVisibility(imgUrl.isEmpty() ? View.GONE : View.VISIBLE);
						if(isAdded()){
							tip_info.setText(getString(R.string.tip_nodata));
						}
					}else{
						tip_info.setVisibility(View.GONE);
						shlvesView.setVisibility(View.VISIBLE);
						if(isAdded()){
							Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
						// The next pull-up asks for this page again.
						page--;
					}
				}
				// The pull indicator closes after a fixed 1000 ms delay.
				if(refreshFlag){
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							shlvesView.onRefreshComplete();
						}
					}, 1000);
				}
				// Reset after every message 1, so the initial load leaves it false.
				refreshFlag = false;
			}
		}
	};
	
	@Override
	public void onPause() {
		// Adds nothing beyond the superclass behaviour.
		super.onPause();
	}
}

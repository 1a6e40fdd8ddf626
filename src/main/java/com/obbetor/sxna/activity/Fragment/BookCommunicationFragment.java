/*
 * Shows a paged list of book-communication entries fetched from the server, plus a slide-in form
 * toggled by two buttons. Each load runs GetData, which posts the current page number in the
 * background, parses the reply into newBookComList on the main thread and sends message 1 to the
 * handler. The handler merges that page into bookComList, which the adapter displays: page 1
 * replaces the rows and later pages append to them. Pull-down resets page to 1 and pull-up
 * advances it, while refreshFlag tells the handler to close the pull indicator afterwards.
 * Messages 2 and 3 swap the invitation button and the form.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.sxna.R;
import com.obbetor.sxna.activity.BookComDetails;
import com.obbetor.sxna.adapter.BookComAdapter;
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

@SuppressLint("HandlerLeak") public class BookCommunicationFragment extends Fragment{

	/**
	 * bookComList is the list the adapter ends up showing and item clicks read from;
	 * newBookComList holds the last parsed page and is null when the request returned nothing.
	 */
	private List<Map<String , String>> bookComList,newBookComList;
	/**
	 * One-based page number of the latest request; the background task reads it when it runs, so
	 * the listeners change it before calling execute.
	 */
	private int page = 1;
	private View contextView;
	private TextView tip_info;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private BookComAdapter adapter;
	/**
	 * Latest raw reply, written on the background thread; the handler works from the parsed list
	 * instead.
	 */
	private JSONObject json;
	private Button cancle,submit,send_invitation;
	private ScrollView send;
	/**
	 * True only while a user pull waits for its reply, so the initial load never calls
	 * onRefreshComplete.
	 */
	private boolean refreshFlag = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bookComList = new ArrayList<Map<String,String>>();
		newBookComList = new ArrayList<Map<String,String>>();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.book_communication_fragment, null);
		init();
		return contextView;
	}
	
	private void init(){
		tip_info = (TextView)contextView.findViewById(R.id.tip_info);
		send_invitation = (Button)contextView.findViewById(R.id.send_invitation);
		submit = (Button)contextView.findViewById(R.id.submit);
		cancle = (Button)contextView.findViewById(R.id.cancle);
		// Cancel and send-invitation only post messages; the handler does the view swap and
		// animations for both.
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(3);
			}
		});
		send_invitation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(2);
			}
		});
		send = (ScrollView) contextView.findViewById(R.id.send);
		mPullRefreshListView = (PullToRefreshListView)contextView.findViewById(R.id.pull_refresh_list);
		// getString needs the fragment attached to an activity; getLoadingLayoutProxy(false, true)
		// selects only the end (pull-up) loading layout, so only that one gets these labels.
		if(isAdded()){
			mPullRefreshListView
			.getLoadingLayoutProxy(false, true)
			.setPullLabel(
					getString(R.string.pull_to_refresh_footer_pull_label));
	mPullRefreshListView
			.getLoadingLayoutProxy(false, true)
			.setRefreshingLabel(
					getString(R.string.p2refresh_doing_end_refresh));
	mPullRefreshListView
			.getLoadingLayoutProxy(false, true)
			.setReleaseLabel(
					getString(R.string.pull_to_refresh_footer_release_label));
		}
		// Pauses image loading while the list is scrolled or flung.
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));
		mPullRefreshListView.setVisibility(View.VISIBLE);
		// BOTH enables pull-down (reload page 1) and pull-up (next page), handled by the two
		// callbacks below.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				GetData gd = new GetData();
				gd.execute();
				// Setting the flag after execute still works: onPostExecute runs on the main
				// thread, so it cannot reach the handler before this callback returns.
				refreshFlag = true;
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Example: with pages 1 and 2 shown, page becomes 3; if page 3 brings no rows the
				// handler steps it back to 2.
				page++;
				GetData gd = new GetData();
				gd.execute();
				refreshFlag = true;
			}});
		listView = mPullRefreshListView.getRefreshableView();
		// The handler reassigns adapter.list to bookComList before each notify, so the adapter
		// always ends on this list.
		adapter = new BookComAdapter(bookComList,getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2,long arg3) {
				Intent intent = new Intent(getActivity(),BookComDetails.class);
				// the pull-to-refresh header occupies position 0
				intent.putExtra("id", bookComList.get(arg2-1).get("id"));
				startActivity(intent);
			}});
		// Initial page-1 load; refreshFlag stays false for it.
		GetData gd = new GetData();
		gd.execute();
	}
	
	class GetData extends AsyncTask<Void , Void , JSONObject>{

		@Override
		protected JSONObject doInBackground(Void... params) {
			String method = "book_communication";
			NetUtil nu = new NetUtil();
			Map<String , Object> httpParams = new HashMap<String, Object>();
			// The page goes to the server as a string under the key Page.
			httpParams.put("Page", String.valueOf(page));
			json = nu.PostData(method, httpParams);
			return json;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null result is treated like an empty page: page 1 shows the no-data tip unless rows
			// are shown, and later pages show a toast.
			if(result == null){
				newBookComList = null;
			} else {
				newBookComList = ParseJson.parseBookCom(result);
			}
			handler.sendEmptyMessage(1);
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				// Any non-empty page counts as success; an empty or null page falls to the no-data
				// branch.
				if(newBookComList != null && newBookComList.size()>=1){
					if(page == 1){
						tip_info.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
						// Page 1 clears before copying, so a pull-down replaces the rows instead
						// of duplicating them.
						bookComList.clear();
						for(Map<String , String> m : newBookComList){
							bookComList.add(m);
						}
						adapter.list = bookComList;
						adapter.notifyDataSetChanged();
					} else {
						tip_info.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
						for(Map<String , String> m : newBookComList){
							bookComList.add(m);
						}
						adapter.list = bookComList;
						adapter.notifyDataSetChanged();
					}
				} else {
					// Rows already shown stay after a failed reload, so it can be pulled again.
					if(page == 1){
						tip_info.setVisibility(bookComList.isEmpty() ? View.VISIBLE : View.GONE);
						mPullRefreshListView.setVisibility(bookComList.isEmpty() ? View.GONE : View.VISIBLE);
						if(isAdded()){
							tip_info.setText(getString(R.string.tip_nodata));
						}
					} else {
						tip_info.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
						if(isAdded()){
							Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
						// The next pull-up asks for this page again.
						page--;
					}
				}
				// The pull indicator is closed after a fixed 1000 ms delay rather than at once.
				if(refreshFlag){
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullRefreshListView.onRefreshComplete();
						}
					}, 1000);
				}
				// Reset after every message 1, including the initial load.
				refreshFlag = false;
			} else if(msg.what == 2){
				// Message 2: the invitation button fades out while the form animates in.
				send_invitation.setVisibility(View.GONE);
				send.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.down_to_up);
				Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
				send_invitation.startAnimation(anim2);
				send.startAnimation(anim);
			} else if(msg.what == 3){
				// Message 3 reverses message 2: the form animates out and the button fades back
				// in.
				send_invitation.setVisibility(View.VISIBLE);
				send.setVisibility(View.GONE);
				Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.up_to_down);
				Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
				send.startAnimation(anim);
				send_invitation.startAnimation(anim2);
			}
		}
	};
}

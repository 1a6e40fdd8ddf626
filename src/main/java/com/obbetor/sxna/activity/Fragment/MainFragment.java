/*
 * Shows the home screen: an endless, self-advancing carousel of fetched news entries above a grid
 * of nine service shortcuts. onCreate starts a Timer thread that, while isContinue is true, asks
 * the handler every 3 seconds to step the pager, and touching the pager pauses it. onCreateView
 * inflates five page views and wires the pager and grid in initView. If the network check passes,
 * it also runs GetData, whose result fills indexMapList and, through handler message 1, the page
 * titles and images. currentPosition is shared by the timer path, onPageSelected and the page tap
 * handler, which takes it modulo the page count to pick the entry to open.
 */
package com.obbetor.sxna.activity.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.sxna.R;
import com.obbetor.sxna.config.NetConfig;
import com.obbetor.sxna.activity.BookSouthActivity;
import com.obbetor.sxna.activity.EduInfoActivity;
import com.obbetor.sxna.activity.EduMapListActivity;
import com.obbetor.sxna.activity.GovGuideActivity;
import com.obbetor.sxna.activity.GovPublicActivity;
import com.obbetor.sxna.activity.MyApplication;
import com.obbetor.sxna.activity.NewsWebDetailActivity;
import com.obbetor.sxna.activity.OpinionActivity;
import com.obbetor.sxna.activity.SouthGov;
import com.obbetor.sxna.activity.ZhaoKaoInfoActivity;
import com.obbetor.sxna.util.ImgUtil;
import com.obbetor.sxna.util.NetUtil;
import com.obbetor.sxna.util.ParseJson;
import com.obbetor.sxna.view.CustomIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MainFragment extends Fragment {
	private ViewPager newsPager;// 新闻viewPager
	private CustomIndicator indicator;// 自定义指示器
	private volatile Timer timer;// 定时器，销毁时置空
	private static boolean isSleep = false;// 是否暂停标志
	/**
	 * Read by the Timer thread and written by the touch listener on the main thread, hence
	 * volatile; false while a finger is down or moving on the pager.
	 */
	private volatile boolean isContinue = true;// 是否自动播放
	/**
	 * Starts far from zero so the user can swipe backwards many times; 50000 % 5 is 0, so the
	 * first page shown is page 0.
	 */
	private int initPositon = 50000;
	/**
	 * Absolute adapter position, not a page index; the shown page is currentPosition %
	 * views.size(), e.g. 50007 gives page 2.
	 */
	private int currentPosition = initPositon;// viewpager当前位置
	private GridView main_item_grid;
	private String[] news;
	private String[] main_item_name;
	/**
	 * Grid icons by position, matched to main_item_name from resources and to the cases of the
	 * grid click handler; getView indexes this array with every position below
	 * main_item_name.length, so that array must not be longer than these nine.
	 */
	private int[] main_item_img = new int[] { R.drawable.south_gov,
			R.drawable.gov_public, R.drawable.edu_info, R.drawable.gov_guide,
			R.drawable.zhaokao_info, R.drawable.edu_map, R.drawable.book_south,
			R.drawable.work_opinion, R.drawable.home_more };
	private View view;
	private JSONObject json;
	private List<Map<String, String>> indexMapList;// 从json转来的list
	private List<View> views;// viewpager
	private boolean imgFlag = false;// 如果没有index图片点击的时候弹出提示

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		indexMapList = new ArrayList<Map<String, String>>();
		views = new ArrayList<View>();

		// Fixes the carousel at five pages, since one page view is inflated per slot; entries of
		// indexMapList past the fifth are never shown.
		news = new String[5];
		timer = new Timer();
		/** 定时任务开始工作 */
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// This runs on the Timer thread, first 3000 ms after onCreate, until onDestroy. Each
				// pass asks the handler to advance the absolute position by one and move the pager,
				// because the position and the ViewPager are only touched on the main thread.
				while (timer != null) {
					if (isContinue) {
						handler.sendEmptyMessage(0);
						sleep(3000);
					}
				}
			}
		}, 3000);
	}

	/** index不断切换的图片 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_main, null);
		// A view created again starts from five new pages.
		views.clear();
		for (int i = 0; i < news.length; i++) {
			View view2 = inflater.inflate(R.layout.news_pageritem_layout, null);
			views.add(view2);
			view2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This is true only after a fetch returned a non-empty list. Until then, taps
					// show a waiting toast instead of opening a page, as do taps on a page that the
					// list has no entry for.
					if (imgFlag && currentPosition % views.size() < indexMapList.size()) {
						boolean networkstate = MyApplication
								.networkValidate(getActivity());
						if (networkstate) {
							// The target is the API address plus /FunctionInfo/Show/ and the id of
							// the entry for the page on screen, taken from currentPosition, which
							// onPageSelected keeps equal to the selected page.
							Intent intent = new Intent();
							intent.putExtra(
									"url",
									NetConfig.API_IP_ADDRESS + "/FunctionInfo/Show/"
											+ indexMapList.get(currentPosition
													% (views.size())).get("id"));
							intent.setClass(getActivity(),
									NewsWebDetailActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(getActivity(),
									getString(R.string.network_null),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(),
								"努力获取数据中,请稍候...",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		main_item_name = getResources().getStringArray(R.array.main_item_array);
		initView();
		boolean networkstate = MyApplication.networkValidate(getActivity());
		if (networkstate) {
			GetData gd = new GetData();
			gd.execute();
		}
		return view;
	}

	@SuppressWarnings("deprecation")
	public void initView() {
		newsPager = (ViewPager) view.findViewById(R.id.news_pager);
		indicator = (CustomIndicator) view.findViewById(R.id.indicator);
		main_item_grid = (GridView) view.findViewById(R.id.main_item);
		newsPager.setAdapter(new NewsPagerAdapter());
		// Must follow setAdapter, since the pager can only move to a position its adapter reports;
		// this starts the carousel on page 0.
		newsPager.setCurrentItem(currentPosition);
		newsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < views.size(); i++) {
					indicator.setCurrentPosition(position % views.size());
				}
				// Kept in step with swipes so the next timer tick advances from the page the user
				// chose, not from the last automatic one.
				currentPosition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// 设置触摸监听
		newsPager.setOnTouchListener(new MyTouchListener());
		main_item_grid.setAdapter(new MainItemAdapter());
		// A transparent selector hides the grid's default pressed highlight.
		main_item_grid.setSelector(new ColorDrawable(
				Color.TRANSPARENT));
		main_item_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The network is checked at tap time; when it is down no screen opens and even the
				// last icon shows the network toast instead of its own.
				boolean networkstate = MyApplication.networkValidate(getActivity());
				if (networkstate) {
					// Positions follow main_item_img order: 0 to 7 open their screens, 8 only
					// shows a toast, and any other position does nothing.
					switch (position) {
					case 0:
						Intent intent = new Intent(getActivity(),
								SouthGov.class);
						startActivity(intent);
						break;
					case 1:
						Intent intent1 = new Intent(getActivity(),
								GovPublicActivity.class);
						startActivity(intent1);
						break;
					case 2:
						Intent intent2 = new Intent(getActivity(),
								EduInfoActivity.class);
						startActivity(intent2);
						break;
					case 3:
						Intent intent3 = new Intent(getActivity(),
								GovGuideActivity.class);
						startActivity(intent3);
						break;
					case 4:
						Intent intent4 = new Intent(getActivity(),
								ZhaoKaoInfoActivity.class);
						startActivity(intent4);
						break;
					case 5:
						Intent intent5 = new Intent(getActivity(),
								EduMapListActivity.class);
						startActivity(intent5);
						break;
					case 6:
						Intent intent6 = new Intent(getActivity(),
								BookSouthActivity.class);
						startActivity(intent6);
						break;
					case 7:
						Intent intent7 = new Intent(getActivity(),
								OpinionActivity.class);
						startActivity(intent7);
						break;
					case 8:
						Toast.makeText(getActivity(), "更多应用,敬请期待",
								Toast.LENGTH_SHORT).show();
						break;
					}
				} else {
					Toast.makeText(getActivity(),
							getString(R.string.network_null),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Pre-increment, so currentPosition already holds the new position before the
				// pager moves there, e.g. 50004 becomes 50005, which is page 0 again.
				newsPager.setCurrentItem(++currentPosition);// 每3s切换到下个页面
			} else if (msg.what == 1) {
				// Each of the views.size() pages reads entry i of indexMapList for its title and
				// image path; pages past the end of a shorter list keep their defaults.
				if (indexMapList != null && indexMapList.size() > 0) {
					for (int i = 0; i < views.size() && i < indexMapList.size(); i++) {
						ImageView imgview = (ImageView) views.get(i)
								.findViewById(R.id.news_img);
						TextView title = (TextView) views.get(i).findViewById(
								R.id.title);
						title.setText(indexMapList.get(i).get("title"));
						ImgUtil.DisPlayImg(indexMapList.get(i).get("path"),
								imgview, null);
					}
				}
			}
		};
	};

	/**
	 * Fetches the carousel entries with no parameters. A null result changes nothing: imgFlag and
	 * the pages stay as they were. A non-"0" Code leaves no entries.
	 */
	class GetData extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... params) {
			String method = "edu_focuslist";
			NetUtil nu = new NetUtil();
			Map<String, Object> httpParams = new HashMap<String, Object>();
			// Runs on a background thread; the reply is kept in json and also returned for
			// onPostExecute.
			json = nu.PostData(method, httpParams);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				// Replaces the list that the tap handler reads, so taps use the new entries from
				// here on.
				indexMapList = ParseJson.parseIndexImg(result);
				if (indexMapList != null && indexMapList.size() > 0) {
					imgFlag = true;
				} else {
					imgFlag = false;
				}
				// Page views are filled through the handler, the same path the timer uses.
				handler.sendEmptyMessage(1);
			}
		}
	}

	/** prageradapter */
	class NewsPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Effectively endless; each position is folded onto the five views by modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity is the test.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Same modulo as instantiateItem, so the view removed is the one that was added for
			// this position.
			position %= views.size();
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			position %= views.size();
			container.addView(views.get(position), 0);
			return views.get(position);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// 停止定时任务
		timer.cancel();
		// Nulling after cancel ends the while loop in the timer task, since cancel does not stop a
		// task that is already running; timer is volatile so that thread sees the null.
		timer = null;
		super.onDestroy();
	}

	class MainItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return main_item_name.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MainItemHolder holder = null;
			// On first use, the two child views are found once and kept in a holder set as the
			// cell's tag; recycled cells take the holder back from the tag.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.main_item, null);
				holder = new MainItemHolder();
				holder.item_img = (ImageView) convertView
						.findViewById(R.id.main_item_img);
				holder.item_text = (TextView) convertView
						.findViewById(R.id.main_item_text);
				convertView.setTag(holder);
			} else {
				holder = (MainItemHolder) convertView.getTag();
			}
			holder.item_img.setImageResource(main_item_img[position]);
			holder.item_text.setText(main_item_name[position]);
			return convertView;
		}

	}

	class MainItemHolder {
		ImageView item_img;
		TextView item_text;
	}

	class MyTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			// Down and move pause autoplay; any other action, such as up or cancel, resumes it.
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// 不自动切换
				isContinue = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// 不自动切换
				isContinue = false;
				break;
			default:
				isContinue = true;
				isSleep = false;
				break;
			}
			// Returning false leaves the event to the pager, so swiping still works while autoplay
			// is paused.
			return false;
		}
	}

	/**
	 * Called only from the Timer thread; an interruption is printed and the wait ends early.
	 */
	private void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

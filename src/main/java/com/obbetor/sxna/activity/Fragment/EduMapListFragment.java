/*
 * Lists organizations for a category in a ListView and opens a detail page when an item is tapped.
 * onCreate builds the adapter around an empty positionOverlay. initView then starts a GetSchool
 * request with the category id from the arguments, and the search button starts GetSearchSchool
 * with the typed name. On a non-null reply, each task parses it with parsePostionList2, points
 * both positionOverlay and the adapter's mapList at the new list, and refreshes the view. Item
 * clicks index into positionOverlay, which works because it and the adapter share that list.
 */
package com.obbetor.sxna.activity.Fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.obbetor.sxna.R;
import com.obbetor.sxna.config.NetConfig;
import com.obbetor.sxna.activity.NewsWebDetailActivity;
import com.obbetor.sxna.adapter.MapListAdapter;
import com.obbetor.sxna.model.Position;
import com.obbetor.sxna.util.NetUtil;
import com.obbetor.sxna.util.ParseJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EduMapListFragment extends Fragment {

	private View contextView;
	private ListView mapListView;
	private EditText school;
	private Button search;
	private JSONObject json;

	private MapListAdapter mapListAdapter;
	private String schoolStr;
	private List<Position> positionOverlay;
	/**
	 * Default only; onCreate replaces it with the argument value, which must be present because
	 * initView calls toString() on it.
	 */
	private String catergoryId = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		positionOverlay = new ArrayList<Position>();
		// Created with the still-empty list so the ListView can be bound before any reply arrives.
		mapListAdapter = new MapListAdapter(positionOverlay, getActivity());
		catergoryId = getArguments().getString("catergoryId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.edu_map_list_fragment, null);
		initView();
		return contextView;
	}

	private void initView() {
		mapListView = (ListView) contextView.findViewById(R.id.map_list);
		school = (EditText) contextView.findViewById(R.id.school);
		search = (Button) contextView.findViewById(R.id.search);
		mapListView.setAdapter(mapListAdapter);

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank or all-space input is rejected with a toast and sends no request.
				if (school.getText().toString().trim().length() < 1) {
					Toast.makeText(getActivity(), "请输入正确的学校名称", Toast.LENGTH_SHORT).show();
				} else {
					// Kept in a field because GetSearchSchool reads it in doInBackground.
					schoolStr = school.getText().toString().trim();
					GetSearchSchool gss = new GetSearchSchool();
					gss.execute();
				}
			}
		});

		// 异步获取经纬度
		GetSchool ge = new GetSchool();
		Map<String, String> params = new HashMap<String, String>();
		params.put("catergoryId", catergoryId.toString().trim());
		ge.execute(params);

		mapListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), NewsWebDetailActivity.class);
				// Same URL rule as the map view: base address, "/", then the entry's relative url.
				intent.putExtra("url", NetConfig.API_IP_ADDRESS + "/" + positionOverlay.get(position).getUrl());
				startActivity(intent);
			}
		});
	}

	// 根据单位分类获取并设定经纬度
	class GetSchool extends AsyncTask<Map<String, String>, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Map<String, String>... params) {
			String method = "map";
			NetUtil nu = new NetUtil();
			Map<String, Object> httpParams = new HashMap<String, Object>();
			httpParams.put("OrganizationCategoryID", params[0].get("catergoryId"));
			// The result is also stored in the shared json field, which onPostExecute parses.
			json = nu.PostData(method, httpParams);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				if (isAdded())
					Toast.makeText(getActivity(), "网络出错啦...", Toast.LENGTH_SHORT).show();
			} else {
				// Both assignments belong together: click handling reads positionOverlay while the
				// adapter draws mapList.
				positionOverlay = ParseJson.parsePostionList2(json);
				mapListAdapter.mapList = positionOverlay;
				mapListAdapter.notifyDataSetChanged();
			}
		}
	}

	// 搜索学校及相关单位
	class GetSearchSchool extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {
			String method = "map_search";
			NetUtil nu = new NetUtil();
			Map<String, Object> httpParams = new HashMap<String, Object>();
			httpParams.put("Name", schoolStr);
			json = nu.PostData(method, httpParams);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				if (isAdded())
					Toast.makeText(getActivity(), "网络出错啦...", Toast.LENGTH_SHORT).show();
			} else {
				// Search results replace the category list entirely.
				positionOverlay = ParseJson.parsePostionList2(json);
				mapListAdapter.mapList = positionOverlay;
				mapListAdapter.notifyDataSetChanged();
			}
		}
	}
}

/*
 * Shows organizations as markers on a Baidu map and opens a detail page for a tapped one. When the
 * view is created, the map centres on a fixed point. A GetSchool task then posts the category id
 * from the arguments to the "map" method. Its parsed list replaces positionOverlay, and message 1
 * tells mHandler to add one marker per entry. The search button runs GetSearchSchool with the
 * typed name against "map_search", and message 2 clears the map, rebuilds the markers and
 * recentres on the first result. A tapped marker is matched to its Position by its index in
 * markerList, so both lists must keep the same order.
 */
package com.obbetor.sxna.activity.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.obbetor.sxna.R;
import com.obbetor.sxna.config.NetConfig;
import com.obbetor.sxna.activity.NewsWebDetailActivity;
import com.obbetor.sxna.model.Position;
import com.obbetor.sxna.util.NetUtil;
import com.obbetor.sxna.util.ParseJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 地图 */
@SuppressLint("ValidFragment")
public class EduMapFragment extends Fragment {

	private View contextView;
	private EditText school;
	private Button search;
	private MapView mMapView;
	private JSONObject json;
	private BaiduMap mBaiduMap;
	private InfoWindow mInfoWindow;
	private String schoolStr;
	/**
	 * Positions from the last server reply; entry i is the data behind markerList entry i.
	 */
	private List<Position> positionOverlay;
	private List<Marker> markerList;
	/**
	 * One marker icon shared by every marker and released in onDestroy.
	 */
	BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.marker);
	/**
	 * Default only; onCreate replaces it with the argument value.
	 */
	private String catergoryId = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		positionOverlay = new ArrayList<Position>();
		markerList = new ArrayList<Marker>();
		// Requires an arguments Bundle holding a "catergoryId" string, because the category
		// request below calls toString() on this value.
		catergoryId = getArguments().getString("catergoryId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.edu_map_fragment, null);
		school = (EditText) contextView.findViewById(R.id.school);
		mMapView = (MapView) contextView.findViewById(R.id.bmapView);
		search = (Button) contextView.findViewById(R.id.search);
		mBaiduMap = mMapView.getMap();

		// 设定中心点坐标
		LatLng cenpt = new LatLng(29.5245, 106.5636);
		// 定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(15).build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(msu);

		// 异步获取经纬度
		GetSchool ge = new GetSchool();
		// The task reads the category from this map on its background thread and sends it as
		// OrganizationCategoryID.
		Map<String, String> params = new HashMap<String, String>();
		params.put("catergoryId", catergoryId.toString().trim());
		ge.execute(params);

		// 点击Marker事件
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {
				// A fresh info view is inflated from the custom text layout on each tap.
				View infoView = getActivity().getLayoutInflater().inflate(R.layout.custom_text_view, null);
				TextView schoolName = (TextView) infoView.findViewById(R.id.textcache);
				LatLng ll = marker.getPosition();
				// The marker is converted to screen pixels so the window anchor can be shifted by
				// a pixel amount, then converted back to a map coordinate.
				Point p = mBaiduMap.getProjection().toScreenLocation(ll);
				// Screen y grows downward, so subtracting moves the anchor up: 77 px when zoom is
				// above 16, otherwise 67 px, including at exactly 16.
				if (mBaiduMap.getMapStatus().zoom > 16) {
					p.y -= 77;
				} else {
					p.y -= 67;
				}
				LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
				// This relies on markers having been added in positionOverlay order; the index
				// found here selects both the name and the detail URL.
				final int position = markerList.indexOf(marker);
				schoolName.setText(positionOverlay.get(position).getName());

				InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
					public void onInfoWindowClick() {
						Intent intent = new Intent(getActivity(), NewsWebDetailActivity.class);
						// The detail URL is the server base address, then "/", then the entry's
						// relative url.
						intent.putExtra("url", NetConfig.API_IP_ADDRESS + "/" + positionOverlay.get(position).getUrl());
						startActivity(intent);
						mBaiduMap.hideInfoWindow();
					}
				};
				// 创建InfoWindow
				mInfoWindow = new InfoWindow(infoView, llInfo, listener);
				// 显示InfoWindow
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Returning true marks the click as handled.
				return true;
			}
		});
		
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input made only of spaces trims to length 0 and is rejected with a toast.
				if (school.getText().toString().trim().length() < 1) {
					Toast.makeText(getActivity(), "请输入正确的学校名称", Toast.LENGTH_SHORT).show();
				} else {
					// Stored in a field because GetSearchSchool takes no parameters and reads it
					// in doInBackground.
					schoolStr = school.getText().toString().trim();
					GetSearchSchool gss = new GetSearchSchool();
					gss.execute();
				}
			}
		});
		return contextView;
	}

	/** 清除所有Overlay */
	public void clearOverlay() {
		// Removes every overlay from the map; markerList still holds the old Marker objects until
		// the caller clears it.
		mBaiduMap.clear();
	}

	@Override
	public void onDestroy() {
		// The map view is destroyed before the shared icon bitmap is recycled.
		mMapView.onDestroy();
		super.onDestroy();
		if (bd != null) {
			bd.recycle();
		}
	}

	@Override
	public void onPause() {
		// Forwards pause and resume to the MapView so its rendering follows the fragment
		// lifecycle.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Category load: appends one marker per entry without clearing the map first.
			if (msg.what == 1) {
				if (positionOverlay != null) {
					for (int i = 0; i < positionOverlay.size(); i++) {
						// 定义Maker坐标点
						LatLng ll = new LatLng(positionOverlay.get(i).getLat(), positionOverlay.get(i).getLon());
						// 构建MarkerOption，用于在地图上添加Marker
						OverlayOptions oo = new MarkerOptions().position(ll).icon(bd);
						// 在地图上添加Marker，并显示
						Marker mMarker = (Marker) mBaiduMap.addOverlay(oo);
						markerList.add(mMarker);
					}
				}
			} else {
				// Search result: the map and markerList are emptied before rebuilding so marker
				// indices line up with the new positionOverlay.
				clearOverlay();
				if (positionOverlay != null) {
					markerList.clear();
					for (int i = 0; i < positionOverlay.size(); i++) {
						// 定义Maker坐标点
						LatLng ll = new LatLng(positionOverlay.get(i).getLat(), positionOverlay.get(i).getLon());
						// 构建MarkerOption，用于在地图上添加Marker
						OverlayOptions oo = new MarkerOptions().position(ll).icon(bd);
						// 在地图上添加Marker，并显示
						Marker mMarker = (Marker) mBaiduMap.addOverlay(oo);
						markerList.add(mMarker);
					}
					// 设定中心点坐标
					LatLng cenpt = new LatLng(positionOverlay.get(0).getLat(), positionOverlay.get(0).getLon());
					// 定义地图状态
					MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(15).build();
					// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
					MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
					// 改变地图状态
					mBaiduMap.setMapStatus(msu);
				} else {
					// The toast is shown only while attached, since getActivity() is null
					// otherwise.
					if (isAdded())
						Toast.makeText(getActivity(), getActivity().getString(R.string.tip_nodata), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	// 根据单位分类获取并设定经纬度
	class GetSchool extends AsyncTask<Map<String, String>, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Map<String, String>... params) {
			// Server method name; a null reply from PostData is treated as a network error in
			// onPostExecute.
			String method = "map";
			NetUtil nu = new NetUtil();
			Map<String, Object> httpParams = new HashMap<String, Object>();
			httpParams.put("OrganizationCategoryID", params[0].get("catergoryId"));
			// Also stored in the json field, which onPostExecute parses instead of its result
			// argument; both hold the same object.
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
				// The list is replaced on the main thread, then drawing is handed to mHandler with
				// what 1.
				positionOverlay = ParseJson.parsePostionList(json);
				mHandler.sendEmptyMessage(1);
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
			// Sends the trimmed search text as Name.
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
				positionOverlay = ParseJson.parsePostionList(json);
				// what 2 selects the clear-and-recentre branch of mHandler.
				mHandler.sendEmptyMessage(2);
			}
		}
	}
}

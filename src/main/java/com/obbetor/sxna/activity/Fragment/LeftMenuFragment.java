/*
 * Builds the side menu from paired string and icon resource arrays and reports taps to the host
 * activity. onAttach requires the activity to implement SLMenuListOnItemClickListener. Each click
 * checks the row, records it in selected and passes its position and title to the activity. When
 * the view is rebuilt, the last recorded row is checked again, or row 0 if none has been clicked.
 */
package com.obbetor.sxna.activity.Fragment;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obbetor.sxna.R;
import com.obbetor.sxna.adapter.LeftMenuListAdapter;
import com.obbetor.sxna.model.LeftMenuItem;

import java.util.ArrayList;

public class LeftMenuFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * The host activity, cast in onAttach.
	 */
	private SLMenuListOnItemClickListener mCallback;

	private ListView leftMenuList;
	
	private String[] mLeftMenuTitles;
	private TypedArray mLeftMenuIconsTypeArray;
	private ArrayList<LeftMenuItem> mLeftMenuItems;
	private LeftMenuListAdapter mAdapter;
	/**
	 * Last clicked row; -1 means none yet, which makes the first row checked by default.
	 */
	private int selected = -1;

	public interface SLMenuListOnItemClickListener {
		void selectItem(int position, String title);
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			this.mCallback = (SLMenuListOnItemClickListener) activity;
		} catch (ClassCastException e) {
			// Rethrows with the activity's name, so a host without the interface fails at attach
			// time.
			throw new ClassCastException(activity.toString()
					+ " must implement OnResolveTelsCompletedListener");
		}
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_menu, null);
		findView(rootView);

		return rootView;
	}

	private void findView(View rootView) {

		leftMenuList = (ListView) rootView.findViewById(R.id.left_menu);

		mLeftMenuTitles = getResources().getStringArray(R.array.leftmenu_array);
		mLeftMenuIconsTypeArray = getResources().obtainTypedArray(R.array.leftmenu_ico);
		mLeftMenuItems = new ArrayList<LeftMenuItem>();
		// Titles set the count; icon i pairs with title i, and getResourceId returns -1 where the
		// icon array has no resource id at that index.
		for(int i=0;i<mLeftMenuTitles.length;i++){
			mLeftMenuItems.add(new LeftMenuItem(mLeftMenuTitles[i], mLeftMenuIconsTypeArray.getResourceId(i, -1)));
		}

		mAdapter = new LeftMenuListAdapter(getActivity(), mLeftMenuItems);
		leftMenuList.setAdapter(mAdapter);
		leftMenuList.setOnItemClickListener(this);

		if (selected != -1) {
			leftMenuList.setItemChecked(selected, true);
			leftMenuList.setSelection(selected);
		} else {
			leftMenuList.setItemChecked(0, true);
			leftMenuList.setSelection(0);
		}

		// Recycled after the loop because the ids have already been copied into the items.
		mLeftMenuIconsTypeArray.recycle();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		leftMenuList.setItemChecked(position, true);
		leftMenuList.setSelection(position);
		if (this.mCallback != null) {
			this.mCallback.selectItem(position,
					this.mLeftMenuTitles[position]);
		}
		// Remembered so a later onCreateView restores this row as checked.
		selected = position;
	}
}

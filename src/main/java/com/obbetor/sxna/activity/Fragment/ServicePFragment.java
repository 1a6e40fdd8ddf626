/*
 * Shows the static service layout and nothing more: the fragment inflates service_fragment with no
 * parent and adds no data or listeners.
 */
package com.obbetor.sxna.activity.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbetor.sxna.R;

/** 服务 */
public class ServicePFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.service_fragment, null);
	}
}

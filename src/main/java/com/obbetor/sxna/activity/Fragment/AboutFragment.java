/*
 * Inflates the about screen and fills its version line by putting the installed package's
 * versionName into the about_version format string.
 */
package com.obbetor.sxna.activity.Fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbetor.sxna.R;

/** 关于 */
public class AboutFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, and the returned view becomes the fragment's
		// view.
		View contextView = inflater.inflate(R.layout.about_fragment, null);
		try {
			// If the lookup throws, the version keeps its layout default.
			((TextView) contextView.findViewById(R.id.about_version)).setText(getString(
					R.string.about_version,
					getActivity().getPackageManager().getPackageInfo(
							getActivity().getPackageName(), 0).versionName));
		} catch (PackageManager.NameNotFoundException e) {
			// Only the stack trace is logged, and the view is still returned.
			e.printStackTrace();
		}
		return contextView;
	}
}

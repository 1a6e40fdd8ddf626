/*
 * Shows the installed version and whether a newer one is known, and starts the download dialog
 * from a tap. Both read MyApplication.upgrade: the server version text is chosen once when the
 * view is built, while the click handler checks the flag again at tap time.
 */
package com.obbetor.sxna.activity.Fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.sxna.R;
import com.obbetor.sxna.activity.MyApplication;
import com.obbetor.sxna.util.UpgradeManager;

public class UpgradeFragment extends Fragment {
	private View contextView;

	private RelativeLayout test_upgrade;// 检测更新

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.upgrade_fragment, null);
		initView();
		return contextView;
	}

	// 初始化视图
	private void initView() {
		// 显示版本信息
		TextView local_version = (TextView) contextView
				.findViewById(R.id.local_version);
		try {
			// The text is the versionName of this app's own package after a V; if the lookup
			// throws, the label keeps its layout text.
			local_version.setText("当前版本: V"
					+ getActivity().getPackageManager().getPackageInfo(
							getActivity().getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView serverVision = (TextView) contextView
				.findViewById(R.id.server_vision);
		if (MyApplication.upgrade) {
			serverVision.setText(MyApplication.serverVisionName);
		} else {
			serverVision.setText("已经是最新版本");
		}

		test_upgrade = (RelativeLayout) contextView
				.findViewById(R.id.test_upgrade);
		test_upgrade.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When no upgrade is known the tap only shows a toast; otherwise each tap builds a
				// new UpgradeManager to show its dialog.
				if (MyApplication.upgrade) {
					UpgradeManager um = new UpgradeManager(getActivity());
					um.showDownloadDialog();
				} else {
					Toast.makeText(getActivity(), "已经是最新版本!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}

/*
 * Complaint screen that shows the queried phone number from the "mobile" intent extra. Its action
 * bar override turns the home button into a query icon that opens ComplaintQueryActivity; the
 * return button finishes the screen.
 */
package com.obbetor.sxna.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.sxna.R;
import com.obbetor.sxna.util.StringUtil;

/**
 * 投诉主界面
 * 
 * 
 */
public class ComplaintActivity extends BaseActionBarActivity {

	private TextView tvMobile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_complain);
		tvMobile = (TextView) findViewById(R.id.tvMobile);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The label is set on every resume, but only when the extra is non-empty; otherwise the
		// layout's own text stays.
		String mobile = getIntent().getStringExtra("mobile");
		if (!StringUtil.isNullOrEmpty(mobile)) {
			tvMobile.setText("查询手机号:" + mobile);
		}
	}

	@Override
	public void setActionBarLayout(int layoutId) {
		super.setActionBarLayout(layoutId);
		View v = getLayoutInflater().inflate(layoutId, null);
		v.findViewById(R.id.return_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ComplaintActivity.this.finish();
					}
				});
		((ImageView) (v.findViewById(R.id.home)))
				.setImageResource(R.drawable.complaint_query);
		v.findViewById(R.id.home).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ComplaintActivity.this,
								ComplaintQueryActivity.class);
						// With CLEAR_TOP, if the query screen is already in the task, the
						// activities above it are closed and it is brought forward instead of a
						// second copy being stacked.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});
		TextView tv = (TextView) v.findViewById(R.id.title_text);
		tv.setText(getTitle());
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionbar.setCustomView(v);
	}

}

/*
 * Shows one complaint whose text, submit time, reply and reply time arrive as string extras. The
 * extras are read once in onCreate and written to the views on each onResume. The reply time and
 * its label are made visible only when a reply time is present.
 */
package com.obbetor.sxna.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obbetor.sxna.R;
import com.obbetor.sxna.util.StringUtil;

public class ComplaintDetailActivity extends BaseActionBarActivity {

	private TextView tvCommitTime, tvComplantTitle, tvReplyTime, tvReplyTimeLabel, tvComplantContent;

	private String content = null;
	private String ctime = null;
	private String reply = null;
	private String replytime = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint_detail);
		content = getIntent().getStringExtra("content");
		ctime = getIntent().getStringExtra("ctime");
		reply = getIntent().getStringExtra("reply");
		replytime = getIntent().getStringExtra("replytime");
		findViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		tvCommitTime.setText(ctime);
		tvComplantTitle.setText(content);
		// A JSON null read through getString arrives as the text "null", so both an empty value
		// and "null" count as no reply time and leave that row as the layout set it.
		if(!StringUtil.isNullOrEmpty(replytime)&&!"null".equals(replytime)){
			tvReplyTime.setText(replytime);
			tvReplyTime.setVisibility(View.VISIBLE);
			tvReplyTimeLabel.setVisibility(View.VISIBLE);
		}
		if(!StringUtil.isNullOrEmpty(reply)&&!"null".equals(reply)){
			tvComplantContent.setText(reply);
		}
	}

	private void findViews() {
		tvCommitTime = (TextView) findViewById(R.id.tvCommitTime);
		tvComplantTitle = (TextView) findViewById(R.id.tvComplantTitle);
		tvReplyTime = (TextView) findViewById(R.id.tvReplyTime);
		tvReplyTimeLabel = (TextView) findViewById(R.id.tvReplyTimeLabel);
		tvComplantContent = (TextView) findViewById(R.id.tvComplantContent);
	}

}

/*
 * Asks for a phone number and, once StringUtil accepts it, opens ComplaintListActivity with the
 * number as the mobile extra; a rejected number shows the warning text instead. The click listener
 * is set in onResume, so each resume installs a fresh one. SubmitComplaintQuery posts a map to the
 * work_opinion call, keeps the reply in json and makes the submit button clickable again when it
 * finishes.
 */
package com.obbetor.sxna.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.sxna.R;
import com.obbetor.sxna.util.NetUtil;
import com.obbetor.sxna.util.ParseJson;
import com.obbetor.sxna.util.StringUtil;

import java.util.Map;

import org.json.JSONObject;

public class ComplaintQueryActivity extends BaseActionBarActivity {
	private EditText etMobile = null;
	private Button idea_submit = null;
	private TextView tvWarn = null;
	private JSONObject json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint_query);
		etMobile = (EditText) findViewById(R.id.etMobile);
		idea_submit = (Button) findViewById(R.id.idea_submit);
		tvWarn = (TextView) findViewById(R.id.tvWarn);
	}

	@Override
	protected void onResume() {
		super.onResume();
		idea_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String mobile = etMobile.getEditableText().toString();
				// Empty input is rejected before the format check. The button is kept clickable so
				// the user can correct the number and retry.
				if (StringUtil.isNullOrEmpty(mobile) || !StringUtil.checkPhoneNum(mobile)) {
					tvWarn.setVisibility(View.VISIBLE);
					idea_submit.setClickable(true);
				} else {
					Intent intent = new Intent(ComplaintQueryActivity.this,ComplaintListActivity.class);
					intent.putExtra("mobile", mobile);
					startActivity(intent);
				}

			}
		});

	}
	class SubmitComplaintQuery extends AsyncTask<Map<String, Object>, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Map<String, Object>... mMap) {
			String method = "work_opinion";
			NetUtil nu = new NetUtil();
			json = nu.PostData(method, mMap[0]);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(ComplaintQueryActivity.this, getString(R.string.submit_failed), Toast.LENGTH_SHORT).show();
			} else {
				String code = ParseJson.parseResult(result);
				// An empty result code from parseResult counts as a failure, just like no reply at
				// all; any other code shows nothing.
				if (code.length() == 0) {
					Toast.makeText(ComplaintQueryActivity.this, getString(R.string.submit_failed), Toast.LENGTH_SHORT).show();
				} 
			}
			idea_submit.setClickable(true);
		}
	}
}

/*
 * Collects a feedback message with an optional name and phone and posts it to the server. The
 * submit handler checks that the trimmed text is 1 to 500 characters, that the network is
 * available, and that the phone format is valid when a phone is given. It then starts
 * SubmitOpinion and disables the button. SubmitOpinion posts the fields to "work_opinion"; a
 * non-empty result code clears the inputs. In every attached case the button is made clickable
 * again.
 */
package com.obbetor.sxna.activity.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obbetor.sxna.R;
import com.obbetor.sxna.activity.MyApplication;
import com.obbetor.sxna.util.NetUtil;
import com.obbetor.sxna.util.ParseJson;
import com.obbetor.sxna.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 意见反馈 */
public class IdeaFragment extends Fragment {

	private View contextView;
	private EditText idea_content, idea_name, idea_phone;
	private Button idea_submit;
	private JSONObject json;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.idea_fragment, null);
		initView();
		return contextView;
	}

	private void initView() {
		idea_content = (EditText) contextView.findViewById(R.id.idea_content);
		idea_name = (EditText) contextView.findViewById(R.id.idea_name);
		idea_phone = (EditText) contextView.findViewById(R.id.idea_phone);
		idea_submit = (Button) contextView.findViewById(R.id.idea_submit);

		// Closes any open keyboard when the view is built.
		MyApplication.hideSoftInput(getActivity());
		idea_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed length decides: more than 500 characters, or none, is refused before
				// any network check.
				if (idea_content.getText().toString().trim().length() > 500) {
					Toast.makeText(getActivity(), getString(R.string.content_out), Toast.LENGTH_SHORT).show();
				} else if (idea_content.getText().toString().trim().length() == 0) {
					Toast.makeText(getActivity(), getString(R.string.content_null), Toast.LENGTH_SHORT).show();
				} else if (MyApplication.networkValidate(getActivity())) {
					String content = idea_content.getText().toString().trim();
					String name = idea_name.getText().toString().trim();
					String phone = idea_phone.getText().toString().trim();
					Map<String, Object> params = new HashMap<String, Object>();
					// Theme, Email and Address are sent as empty strings; the form has no inputs
					// for them.
					params.put("Theme", "");
					params.put("Opinion", content);
					params.put("UserName", name);
					params.put("Email", "");
					params.put("Tel", phone);
					params.put("Address", "");
					// An empty phone is allowed and skips the format check; a non-empty one must
					// pass checkPhoneNum.
					if (StringUtil.isNullOrEmpty(phone)) {
						SubmitOpinion so = new SubmitOpinion();
						so.execute(params);
						// Disabled so repeated taps don't send duplicates; onPostExecute
						// re-enables it.
						idea_submit.setClickable(false);
					} else {
						if (StringUtil.checkPhoneNum(phone)) {
							SubmitOpinion so = new SubmitOpinion();
							so.execute(params);
							idea_submit.setClickable(false);
						} else {
							Toast.makeText(getActivity(), "请输入正确的电话号码 !", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(getActivity(), getString(R.string.network_null), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	class SubmitOpinion extends AsyncTask<Map<String, Object>, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Map<String, Object>... params) {
			String method = "work_opinion";
			NetUtil nu = new NetUtil();
			// The caller's map is posted unchanged.
			json = nu.PostData(method, params[0]);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The user may have left before the reply; a detached fragment has no resources.
			if (!isAdded()) {
				return;
			}
			// A null reply means the request failed.
			if (result == null) {
				Toast.makeText(getActivity(), getString(R.string.submit_failed), Toast.LENGTH_SHORT).show();
			} else {
				String code = ParseJson.parseResult(result);
				// An empty code from parseResult counts as failure, and the inputs are kept so the
				// user can retry.
				if (code.length() == 0) {
					Toast.makeText(getActivity(), getString(R.string.submit_failed), Toast.LENGTH_SHORT).show();
				} else {
					idea_content.setText("");
					idea_name.setText("");
					idea_phone.setText("");
					Toast.makeText(getActivity(), getString(R.string.submit_success), Toast.LENGTH_SHORT).show();
				}
			}
			// Re-enabled after both success and failure, but not when the fragment has detached.
			idea_submit.setClickable(true);
		}
	}
}

/*
 * Collects a complaint with its text and the sender's name and phone number, checks the input, and
 * posts it to the server's user_complaint method on a background task. The submit handler
 * validates the fields and builds the request parameters, then starts SubmitOpinion and disables
 * the button. onPostExecute re-enables the button and, on success, clears the form and opens
 * ComplaintActivity with the phone number that was entered.
 */
package com.obbetor.sxna.activity.Fragment;

import android.content.Intent;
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
import com.obbetor.sxna.activity.ComplaintActivity;
import com.obbetor.sxna.activity.MyApplication;
import com.obbetor.sxna.util.NetUtil;
import com.obbetor.sxna.util.ParseJson;
import com.obbetor.sxna.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ComplaintFragment extends Fragment {
	private View contextView;
	private EditText idea_content;
	private EditText idea_name;
	private EditText idea_phone;
	private Button idea_submit;
	/**
	 * Keeps the last reply, written by doInBackground on the worker thread.
	 */
	private JSONObject json;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 真正实例化出view的地方
		contextView = inflater.inflate(R.layout.idea_fragment, null);
		initView();
		return contextView;
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		idea_content = (EditText) contextView.findViewById(R.id.idea_content);
		idea_name = (EditText) contextView.findViewById(R.id.idea_name);
		idea_phone = (EditText) contextView.findViewById(R.id.idea_phone);
		idea_submit = (Button) contextView.findViewById(R.id.idea_submit);
		MyApplication.hideSoftInput(getActivity());

		idea_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure: trimmed content over 500
				// characters, empty content, empty name, then empty phone.
				if (idea_content.getText().toString().trim().length() > 500) {
					Toast.makeText(getActivity(),
							getString(R.string.content_out), Toast.LENGTH_SHORT)
							.show();
				} else if (idea_content.getText().toString().trim().length() == 0) {
					Toast.makeText(getActivity(),
							getString(R.string.content_null), Toast.LENGTH_SHORT)
							.show();
				} else if (StringUtil.isNullOrEmpty(idea_name.getText().toString().trim())) {
					Toast.makeText(getActivity(),
							"请输入您的姓名", Toast.LENGTH_SHORT)
							.show();
				} else if (StringUtil.isNullOrEmpty(idea_phone.getText().toString().trim())) {
					Toast.makeText(getActivity(),
							"请输入您的联系电话", Toast.LENGTH_SHORT)
							.show();
				} else {

					if (MyApplication.networkValidate(getActivity())) {
						String content = idea_content.getText().toString().trim();
						String name = idea_name.getText().toString().trim();
						String phone = idea_phone.getText().toString().trim();
						
						/**
						 * @param Theme 主题
						 * @param Opinion  内容
						 * @param UserName 姓名
						 */
						Map<String, Object> params=new HashMap<String, Object>();
						// Theme, Email and Address are sent as empty strings because the form
						// doesn't collect them.
						params.put("Theme", "");
						params.put("Opinion", content);
						params.put("UserName", name);
						params.put("Email", "");
						params.put("Tel", phone);
						params.put("Address", "");
						
						if(!StringUtil.isNullOrEmpty(phone)){
							// A phone number that fails StringUtil.checkPhoneNum is refused here,
							// and nothing is sent.
							if(StringUtil.checkPhoneNum(phone)){
								SubmitOpinion so=new SubmitOpinion();
								so.execute(params);
								// Blocks repeat taps while the request is running; onPostExecute
								// makes the button clickable again.
								idea_submit.setClickable(false);
							}else{
								Toast.makeText(getActivity(), "请输入正确的电话号码 !", Toast.LENGTH_SHORT).show();
							}
						}else{
							SubmitOpinion so=new SubmitOpinion();
							so.execute(params);
							idea_submit.setClickable(false);
						}
					} else {
						Toast.makeText(getActivity(),
								getString(R.string.network_null), Toast.LENGTH_SHORT).show();
					}

				}
			}

		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * 发表投诉意见异步任务
	 */
	class SubmitOpinion extends AsyncTask<Map<String, Object>, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Map<String, Object>... params) {
			String method="user_complaint";
			NetUtil nu=new NetUtil();
			// Runs off the UI thread; a null reply is treated as a failed submission in
			// onPostExecute.
			json=nu.PostData(method, params[0]);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Re-enabled before the attachment check, so the button is restored on every outcome.
			idea_submit.setClickable(true);
			// The user may have left before the reply; a detached fragment has no activity.
			if(!isAdded()){
				return;
			}
			
			if(result==null){
				Toast.makeText(getActivity(), getString(R.string.submit_failed), Toast.LENGTH_SHORT).show();
			}else{
				String code=ParseJson.parseResult(result);
				// An empty result code from ParseJson.parseResult means failure; any non-empty
				// code is taken as success.
				if(code.length()==0){
					Toast.makeText(getActivity(), getString(R.string.submit_failed), Toast.LENGTH_SHORT).show();
				}else{
					Intent intent=new Intent(getActivity(),ComplaintActivity.class);
					// If ComplaintActivity is already in the task, the activities above it are
					// closed and it is brought to the front.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The phone number is read before the fields are cleared below; reversing that
					// order would pass an empty string.
					intent.putExtra("mobile", idea_phone.getEditableText().toString());
					
					idea_content.setText("");
					idea_name.setText("");
					idea_phone.setText("");
					getActivity().startActivity(intent);
				}
			}	
		}
	}
}

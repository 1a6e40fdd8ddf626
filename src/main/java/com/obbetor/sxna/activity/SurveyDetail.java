/*
 * Lets the user fill in and submit one survey. The survey id and header texts arrive in the
 * intent, and GetData fetches the questions and builds a parallel array of empty answers. It then
 * sends message 0 so addQuestion adds one view per question; each view's listener overwrites that
 * question's answer slot. On submit, every slot must hold at least one value; the answers are
 * flattened into one entry per value, serialized with the entered name and phone, and posted by
 * Submit, which closes the screen on success.
 */
package com.obbetor.sxna.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.sxna.R;
import com.obbetor.sxna.bean.CheckBoxChangeListner;
import com.obbetor.sxna.bean.EditTextChangeListner;
import com.obbetor.sxna.bean.RadioButtonChangeListner;
import com.obbetor.sxna.model.Survey;
import com.obbetor.sxna.model.SurveyAnswer;
import com.obbetor.sxna.util.NetUtil;
import com.obbetor.sxna.util.ParseJson;
import com.obbetor.sxna.view.CheckBoxView;
import com.obbetor.sxna.view.RadioGroupView;
import com.obbetor.sxna.view.SurveyTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("HandlerLeak") public class SurveyDetail extends BaseActionBarActivity {
	private String id;
	private String name, other, content;
	/**
	 * Inflated root; init looks its views up before setContentView attaches it.
	 */
	private View view;
	private LayoutInflater inflater;
	private LinearLayout linearLayout;
	// 题目加载之前为空数组，此时提交只提示补充答案
	private SurveyAnswer   surveyAnswer[] = new SurveyAnswer[0];
	// 组件
	private ScrollView sv;
	private LinearLayout survey_detail_ll;
	private TextView survey_title, survey_other, survey_content;
	private EditText survey_name, survey_phone;
	private Button survey_submit;
	private JSONObject submitJson;

	private JSONObject json;
	/**
	 * Questions in server order; index i matches surveyAnswer[i] and the i-th question view added.
	 */
	private List<Survey> list;

	private String person_name = "";
	/**
	 * Email and address are never read from the screen, so they are sent as empty strings.
	 */
	private String person_email = "";
	private String person_phone = "";
	private String person_addres = "";
	/**
	 * Result of the last completeness check in MyOnclick; it keeps its value between clicks.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		other = getIntent().getStringExtra("other");
		content = getIntent().getStringExtra("content");
		list = new ArrayList<Survey>();
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.survey_detail_activity, null);
		linearLayout = (LinearLayout) view.findViewById(R.id.survey_detail);
		init();
		// Called before setContentView so the keyboard is not shown when the screen opens.
		MyApplication.hideSoftInput(this);
		setContentView(view);
		if (MyApplication.networkValidate(this)) {
			GetData gd = new GetData();
			gd.execute();
		} else {
			Toast.makeText(this, getString(R.string.network_null),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Saved in onPause and restored in onResume so that returning to the screen keeps the scroll
	 * position.
	 */
	private int scroll_y = 0;

	@Override
	protected void onResume() {
		super.onResume();
		sv.scrollTo(0, scroll_y);
	}

	@Override
	protected void onPause() {
		super.onPause();
		scroll_y = sv.getScrollY();
	}

	private void init() {
		sv = (ScrollView) view.findViewById(R.id.sv_survery_detail);
		survey_detail_ll = (LinearLayout) view
				.findViewById(R.id.survey_detail_ll);
		survey_title = (TextView) view.findViewById(R.id.survey_title);
		survey_other = (TextView) view.findViewById(R.id.survey_other);
		survey_content = (TextView) view.findViewById(R.id.survey_content);
		survey_name = (EditText) view.findViewById(R.id.survey_name);
		survey_phone = (EditText) view.findViewById(R.id.survey_phone);
		survey_submit = (Button) view.findViewById(R.id.survey_submit);
		survey_submit.setOnClickListener(new MyOnclick());
		survey_title.setText(name);
		survey_other.setText(other);
		survey_content.setText(content);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				addQuestion();
			}
		};
	};

	/**
	 * The question type selects the view: "1" a radio group giving a one-value list, "2" a check
	 * box group giving the selected list, "3" a text field giving a one-entry list of its text;
	 * other types add no view. position is captured per iteration so that each listener writes its
	 * own slot.
	 */
	public void addQuestion() {
		for (int i = 0; i < list.size(); i++) {
			final int position = i;
			String type = list.get(i).getType();
			if (type.equals("1")) {
				RadioGroupView rg = new RadioGroupView(this,
						list.get(i).getTitle(), list.get(i).getOption(),
						new RadioButtonChangeListner() {

							@Override
							public void onChangeSelectListner(String id) {
								List<String> l = new ArrayList<String>();
								l.add(id);
								SurveyAnswer sa = new SurveyAnswer(list.get(
										position).getId(), l);
								// Replaces the whole answer, so picking another option keeps only
								// the latest id.
								surveyAnswer[position] = sa;
							}
						});
				linearLayout.addView(rg);
			} else if (type.equals("2")) {
				CheckBoxView cb = new CheckBoxView(this,
						list.get(i).getTitle(), list.get(i).getOption(),
						new CheckBoxChangeListner() {
							@Override
							public void onSelectChange(List<String> selectList) {
								SurveyAnswer sa = new SurveyAnswer(list.get(
										position).getId(), selectList);
								surveyAnswer[position] = sa;
							}
						});
				linearLayout.addView(cb);
			} else if (type.equals("3")) {
				SurveyTextView st = new SurveyTextView(this, list.get(i)
						.getTitle(), new EditTextChangeListner() {
					@Override
					public void editTextChangelistner(String text) {
						List<String> l = new ArrayList<String>();
						l.add(text);
						SurveyAnswer sa = new SurveyAnswer(list.get(position)
								.getId(), l);
						surveyAnswer[position] = sa;
					}
				});
				linearLayout.addView(st);
			}
		}
	}

	class GetData extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {
			String method = "work_survey_question_detail";
			NetUtil nu = new NetUtil();
			Map<String, Object> httpParams = new HashMap<String, Object>();
			httpParams.put("ID", id);
			json = nu.PostData(method, httpParams);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(SurveyDetail.this, "网络发生错误!",
						Toast.LENGTH_SHORT).show();
			} else {
				list = ParseJson.parseSurveyDetail(result);
				// Code不为"0"时没有题目
				if (list == null) {
					list = new ArrayList<Survey>();
				}
				// One empty answer per question, so any slot no listener has filled fails the
				// check on submit; listeners index into this array by position, so it must match
				// the list's size.
				surveyAnswer  = new SurveyAnswer[list.size()];
				for(int i=0;i<list.size();i++){
					List<String> l = new ArrayList<String>();
					SurveyAnswer sa=new SurveyAnswer(list.get(i).getId(), l);
					surveyAnswer[i] = sa;
				}
				if (list.size() > 0) {
					// The views are added through the handler, and the scroll reset is posted so
					// that it runs after layout; both branches return to the top.
					mHandler.sendEmptyMessage(0);
					sv.post(new Runnable() {
						public void run() {
							sv.scrollTo(0, 0);
						}
					});
				} else {
					sv.post(new Runnable() {
						public void run() {
							sv.scrollTo(0, 0);
						}
					});
				}
			}
		}
	}

	private class MyOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// flag ends true only if every slot has at least one value, and the loop stops at the
			// first empty one; e.g. answer sizes [1, 2, 0] stop at index 2 with flag false.
			for (int i = 0; i < surveyAnswer.length; i++) {
				if(surveyAnswer[i].getAnswerValue().size()<1) {
					flag = false;
					break;
				}else{
					flag = true;
				}
			}

			if (flag) {
				// Stays disabled until Submit's onPostExecute re-enables it, so repeated taps do
				// not send duplicate requests.
				survey_submit.setClickable(false);
				List<SurveyAnswer> sl = new ArrayList<SurveyAnswer>();
				// Flattens to one entry per value: a radio answer x for question A and checked
				// options p and q for question B give (A,x), (B,p), (B,q).
				for(SurveyAnswer sa:surveyAnswer){
					for(String s:sa.getAnswerValue()) {
						SurveyAnswer ans = new SurveyAnswer(sa.getQuesstionId(),s);
						sl.add(ans);
					}
				}
				person_name = survey_name.getText().toString();
				person_phone = survey_phone.getText().toString();
				String jsonStr = ParseJson.ToJson(id, person_name, person_email,
						person_phone, person_addres, sl);
				Map<String, Object> params = new HashMap<String, Object>();
				// The whole answer sheet is sent as one JSON string under the Answer parameter.
				params.put("Answer", jsonStr);
				Submit sb = new Submit();
				sb.execute(params);
			} else {
				Toast.makeText(SurveyDetail.this, "请将问题答案补充完整!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	class Submit extends AsyncTask<Map<String, Object>, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Map<String, Object>... params) {
			String method = "work_survey_question_submit";
			NetUtil nu = new NetUtil();
			submitJson = nu.PostData(method, params[0]);
			return submitJson;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(SurveyDetail.this,
						getString(R.string.submit_failed), Toast.LENGTH_SHORT)
						.show();
			} else {
				// An empty code from parseResult counts as failure; any non-empty code counts as
				// success and closes the screen.
				String code = ParseJson.parseResult(result);
				if (code.length() == 0) {
					Toast.makeText(SurveyDetail.this,
							getString(R.string.submit_failed),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SurveyDetail.this,
							getString(R.string.submit_success),
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
			// Re-enabled in every outcome, including after finish().
			survey_submit.setClickable(true);
		}
	}
}

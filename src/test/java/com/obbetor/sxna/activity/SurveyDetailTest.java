/*
 * Exercises SurveyDetail, the questionnaire screen: loading survey 1's three questions, answering
 * and posting them, and the checks that keep the screen open. open() starts the screen with the
 * extras the survey list passes and waits for the three question blocks. at() then walks child
 * indexes down to each input.
 */
package com.obbetor.sxna.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.obbetor.sxna.AppTest;
import com.obbetor.sxna.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SurveyDetailTest extends AppTest {
	private SurveyDetail a;

	/** Opens survey 1 with the extras SurveyFragment puts; returns its questions' layout. */
	private ViewGroup open() {
		a = start(SurveyDetail.class, new Intent(RuntimeEnvironment.getApplication(), SurveyDetail.class)
				.putExtra("id", "1").putExtra("name", "家长对学校课后服务满意度调查")
				.putExtra("other", "区教育局\t\t\t\t2016-10-01").putExtra("content", "为改进课后服务工作，请您填写本问卷。"));
		// Each question block is a child of survey_detail and holds its inputs as child 1. So
		// at(q, k, 1, ...) reaches the options of question k.
		ViewGroup q = (ViewGroup) a.findViewById(R.id.survey_detail);
		waitFor(() -> q.getChildCount() == 3);
		return q;
	}

	/** The view at the child path below v. */
	private static View at(View v, int... path) {
		// Every step except the last must land on a ViewGroup. An index past the end yields null,
		// which fails on the next step.
		for (int i : path)
			v = ((ViewGroup) v).getChildAt(i);
		return v;
	}

	private void submit() {
		a.findViewById(R.id.survey_submit).performClick();
	}

	@Test
	public void answersAreSentAndScreenCloses() {
		ViewGroup q = open();
		assertEquals("家长对学校课后服务满意度调查", text(a.getWindow().getDecorView(), R.id.survey_title));
		((RadioGroup) at(q, 0, 1)).check(1);
		((CheckBox) at(q, 1, 1, 0)).setChecked(true);
		((CheckBox) at(q, 1, 1, 2)).setChecked(true);
		((EditText) at(q, 2, 1, 0)).setText("增加科学课");
		((EditText) a.findViewById(R.id.survey_name)).setText("李四");
		((EditText) a.findViewById(R.id.survey_phone)).setText("13512345678");
		submit();
		waitFor(a::isFinishing);
		assertEquals("提交成功", toast());
		// Each answer, including each ticked box, becomes its own record that repeats the
		// questionnaire and contact fields. E-mail and Address must be empty, because the joined
		// string holds only the ID, the name and the phone.
		List<String> got = new ArrayList<String>();
		for (Map<String, String> r : server.records("answer")) {
			assertEquals(new HashSet<String>(Arrays.asList("kind", "QuestionnaireID", "Name", "Tel", "E-mail", "Address",
					"QusetionID", "AnswerValue")), r.keySet());
			assertEquals("1李四13512345678", r.get("QuestionnaireID") + r.get("Name") + r.get("Tel") + r.get("E-mail")
					+ r.get("Address"));
			got.add(r.get("QusetionID") + "=" + r.get("AnswerValue"));
		}
		// Question 2 gives two records, one for each ticked box, in box order 0 then 2.
		assertEquals("[1=满意, 2=体育活动, 2=作业辅导, 3=增加科学课]", got.toString());
	}

	@Test
	public void failedLoadToastsAndSubmitAsksForAnswers() throws Exception {
		// After down() the load fails and there are no questions, so submit must ask for answers
		// instead of posting. Survey ID 99, loaded after settle(), must give the same toast.
		down();
		a = start(SurveyDetail.class, new Intent(RuntimeEnvironment.getApplication(), SurveyDetail.class).putExtra("id", "1"));
		waitFor(() -> "网络发生错误!".equals(toast()));
		submit();
		assertEquals("请将问题答案补充完整!", toast());
		up();
		a = start(SurveyDetail.class, new Intent(RuntimeEnvironment.getApplication(), SurveyDetail.class).putExtra("id", "99"));
		settle();
		submit();
		assertEquals("请将问题答案补充完整!", toast());
	}

	@Test
	public void unansweredOrRejectedKeepsScreen() {
		ViewGroup q = open();
		((RadioGroup) at(q, 0, 1)).check(0);
		CheckBox c = (CheckBox) at(q, 1, 1, 0);
		c.setChecked(true);
		c.setChecked(false);
		((EditText) at(q, 2, 1, 0)).setText("建议");
		submit();
		assertEquals("请将问题答案补充完整!", toast());
		c.setChecked(true);
		((EditText) at(q, 2, 1, 0)).setText(" ");
		submit();
		waitFor(() -> "提交失败".equals(toast()));
		assertFalse(a.isFinishing());
		assertTrue(a.findViewById(R.id.survey_submit).isClickable());
		assertTrue(server.records("answer").isEmpty());
	}
}

/*
 * Holds one question's answer, keyed by question id, either as a list of selected values or as a
 * single string.
 */
package com.obbetor.sxna.model;

import java.util.List;

public class SurveyAnswer {
	private String quesstionId;
	private List<String> answerValue;
	private String answer;
	/**
	 * Multiple-choice form, where answer stays null.
	 */
	public SurveyAnswer(String quesstionId,List<String> answerValue){
		this.quesstionId=quesstionId;
		this.answerValue=answerValue;
	}
	/**
	 * Single-answer form, where answerValue stays null, so readers must check which field is set.
	 */
	public SurveyAnswer(String questionId,String answer){
		this.quesstionId=questionId;
		this.answer=answer;
	}
	public String getQuesstionId() {
		return quesstionId;
	}
	public void setQuesstionId(String quesstionId) {
		this.quesstionId = quesstionId;
	}
	public List<String> getAnswerValue() {
		return answerValue;
	}
	public void setAnswerValue(List<String> answerValue) {
		this.answerValue = answerValue;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}

}

/*
 * Holds the check result, questionnaire ID and log code that decodeBody reads from the "data"
 * object of the reply body; the setters let callers overwrite them later.
 */
package com.dornemex.emp.feedback.net;

import com.dornemex.emp.net.Response;

import org.json.JSONObject;

public class CheckSurveyResponse extends Response{
	
	private String logCode;
	private String questionnaireID;
	private String checkResult;
	

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		// With org.json, getJSONObject throws when "data" is absent or not an object, so decoding
		// fails and the exception propagates.
		JSONObject obj = bodyJSON.getJSONObject("data");
		if(obj != null){
			checkResult = getString(obj, "checkResult");
			questionnaireID = getString(obj, "questionnaireID");
			logCode = getString(obj, "logCode");
		}
	}


	public String getCheckResult() {
		return checkResult;
	}


	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}


	public String getQuestionnaireID() {
		return questionnaireID;
	}


	public void setQuestionnaireID(String questionnaireID) {
		this.questionnaireID = questionnaireID;
	}


	public String getLogCode() {
		return logCode;
	}


	public void setLogCode(String logCode) {
		this.logCode = logCode;
	}
	
	

}

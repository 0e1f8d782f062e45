package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

/**
 * 特殊审批人审阅提交
 *
 */
public class SpecialfinishRequest extends Request {
	private Integer inboxId;
	private String leaveword;
	
	/**
	 * Gets the inbox id.
	 *
	 * @return the inbox id
	 */
	public Integer getInboxId() {
		return inboxId;
	}

	/**
	 * Sets the inbox id.
	 *
	 * @param inboxId
	 *            the new inbox id
	 */
	public void setInboxId(Integer inboxId) {
		this.inboxId = inboxId;
	}
	
	/**
	 * Gets the leave word.
	 *
	 * @return the leave word
	 */
	public String getLeaveword() {
		return leaveword;
	}

	/**
	 * Sets the leave word.
	 *
	 * @param leaveword
	 *            the new leave word
	 */
	public void setLeaveword(String leaveword) {
		this.leaveword = leaveword;
	}

	@Override
	public Pair[] getParams() {
		// inboxId must be set before the params are built, because a null value is unboxed here
		// and throws NullPointerException. The server reads it under the key "boxId".
		return new Pair[]{p("boxId",inboxId.intValue()),p("leaveword",leaveword)};
	}

	@Override
	public void genMetaData() {
		setTypeAndAction("/workflowModule/workflowfiles/specialBack", REST_POST);
	}

}

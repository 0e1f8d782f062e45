package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

/**
 * 根据流程ID、开放节点ID获取审批人清单
 *
 */
public class StepUserRequest extends Request {
	private Integer inboxId;
	private Integer stepId;
	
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
	 * Gets the step id.
	 *
	 * @return the step id
	 */
	public Integer getStepId() {
		return stepId;
	}

	/**
	 * Sets the step id.
	 *
	 * @param stepId
	 *            the new step id
	 */
	public void setStepId(Integer stepId) {
		this.stepId = stepId;
	}

	@Override
	public Pair[] getParams() {
		// Both ids must be set first, because unboxing a null id here throws NullPointerException.
		// The inbox id is sent as "boxId", the same key the special-approval submit uses.
		return new Pair[]{p("boxId",inboxId.intValue()),p("stepId",stepId.intValue())};
	}

	@Override
	public void genMetaData() {
		setTypeAndAction("/workflowModule/workflowfiles/getStepConfig", REST_GET);
	}

}

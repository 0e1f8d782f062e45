/*
 * Requests one page of flows not yet delegated. getParams supplies the start offset and the page
 * size, and genMetaData fixes key-value mode and a GET on the not-delegated list path.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.common.Constants;
import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

/**
 * 未委托的流程
 */
public class NotAgentFlowRequest extends Request {
	/**
	 * The defaults ask for the first page: offset 0 and Constants.PAGE_SIZE items.
	 */
	private int startItem = 0;
	private int pageSize = Constants.PAGE_SIZE;

	public int getStartItem() {
		return startItem;
	}

	public void setStartItem(int startItem) {
		this.startItem = startItem;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public Pair[] getParams() {
		return new Pair[] { p("s", startItem), p("c", pageSize) };
	}

	@Override
	public void genMetaData() {
		mode = MODE_KEY_VALUE;
		setTypeAndAction("/workflowModule/agents/notAgentList", REST_GET);
	}

}

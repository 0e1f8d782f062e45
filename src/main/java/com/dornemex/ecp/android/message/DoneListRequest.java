/*
 * Requests one page of done items filtered by type, optionally narrowed by a search key. getParams
 * passes offset s, count c and type, and adds key only when key is non-null. genMetaData sets
 * key-value mode and a GET on the done-list path.
 */
package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.common.Constants;
import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

/**
 * 已办任务（已发、草稿、协办、收藏、委托）
 */
public class DoneListRequest extends Request {
	/**
	 * The defaults ask for the first page of Constants.PAGE_SIZE items.
	 */
	private int startItem = 0;
	private int pageSize = Constants.PAGE_SIZE;
	private String type;
	private String key;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public Pair[] getParams() {
		// A null key (no search) sends no key parameter.
		if (key == null) {
			return new Pair[] { p("s", startItem), p("c", pageSize), p("type", type) };
		}
		// An empty string is not null, so it is still sent as key.
		return new Pair[] { p("s", startItem), p("c", pageSize), p("type", type),
				p("key", key) };
	}

	@Override
	public void genMetaData() {
		mode = MODE_KEY_VALUE;
		setTypeAndAction("/workflowModule/workflowfiles/doneList", REST_GET);
	}

}

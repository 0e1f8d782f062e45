package com.dornemex.ecp.android.message;

import com.dornemex.ecp.android.common.Constants;
import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Request;

/**
 * 待办任务
 * 
 */
public class TodoListRequest extends Request {
	private static String TODO_LIST = "/workflowModule/workflowfiles/todoList";
	private static String TODO_NEWLIST = "/workflowModule/workflowfiles/todoNewList";
	private int startItem = 0;
	private int pageSize = Constants.PAGE_SIZE;
	private int isAll = 1;
	private int firstId = 0;

	/**
	 * Instantiates a new todo list request.
	 * 
	 * @param firstId
	 *            the first id
	 */
	public TodoListRequest(int firstId) {
		// firstId is assigned before genMetaData runs because genMetaData picks the endpoint from
		// it. Calling genMetaData earlier would always select the full list.
		super();
		this.firstId = firstId;
		genMetaData();
	}

	/**
	 * Gets the start item.
	 * 
	 * @return the start item
	 */
	public int getStartItem() {
		return startItem;
	}

	/**
	 * Sets the start item.
	 * 
	 * @param startItem
	 *            the new start item
	 */
	public void setStartItem(int startItem) {
		this.startItem = startItem;
	}

	/**
	 * Gets the page size.
	 * 
	 * @return the page size
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Sets the page size.
	 * 
	 * @param pageSize
	 *            the new page size
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Gets the checks if is all.
	 * 
	 * @return the checks if is all
	 */
	public int getIsAll() {
		return isAll;
	}

	/**
	 * Sets the checks if is all.
	 * 
	 * @param isAll
	 *            the new checks if is all
	 */
	public void setIsAll(int isAll) {
		this.isAll = isAll;
	}

	/**
	 * Gets the first id.
	 * 
	 * @return the first id
	 */
	public int getFirstId() {
		return firstId;
	}

	/**
	 * Sets the first id.
	 * 
	 * @param firstId
	 *            the new first id
	 */
	public void setFirstId(int firstId) {
		// Changing firstId after construction does not switch the endpoint until genMetaData is
		// called again.
		this.firstId = firstId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dornemex.ecp.android.net.Request#getParams()
	 */
	@Override
	public Pair[] getParams() {
		// All values go out as strings. "s" is the start item, "c" the page size, and firstId is
		// sent as "inboxId". For example, startItem 40 and pageSize 20 send s=40 and c=20.
		return new Pair[] { new Pair("s", String.valueOf(startItem)),
				new Pair("c", String.valueOf(pageSize)),
				new Pair("isAll", String.valueOf(isAll)),
				new Pair("inboxId", String.valueOf(firstId)) };
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dornemex.ecp.android.net.Request#genMetaData()
	 */
	@Override
	public void genMetaData() {
		this.mode = MODE_KEY_VALUE;
		if (firstId == 0) {
			setTypeAndAction(TODO_LIST, REST_GET);
		} else {
			setTypeAndAction(TODO_NEWLIST, REST_GET);
		}
	}

}

/*
 * Runs a two-page workflow screen on a ViewFlipper: a catalog of menu groups on the first page and
 * a pull-to-refresh list of workflow files on the second. A catalog child click either opens
 * another screen or, for a list key, resets the list state through changeView and slides to the
 * list page. Pages are fetched through MessageProcess with startItem offsets, and each response
 * callback updates listCount, hasMore, firstId and the one shared FlowFileAdapter before
 * showFooter decides whether the "more" footer row is shown. Sender head images are looked up
 * locally, and any that are missing are requested in one batch. A logout receiver registered in
 * onCreate and unregistered in onDestroy finishes the activity.
 */
package com.dornemex.ecp.android.workflow.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dornemex.ecp.android.common.Constants;
import com.dornemex.ecp.android.domain.FlowFile;
import com.dornemex.ecp.android.message.DoneListRequest;
import com.dornemex.ecp.android.message.DoneListResponse;
import com.dornemex.ecp.android.message.TodoListRequest;
import com.dornemex.ecp.android.message.TodoListResponse;
import com.dornemex.ecp.android.message.UserImgRequest;
import com.dornemex.ecp.android.message.UserImgResponse;
import com.dornemex.ecp.android.net.EcpHttpRESTHelper;
import com.dornemex.ecp.android.net.MessageProcess;
import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Response;
import com.dornemex.ecp.android.utils.AndroidUtils;
import com.dornemex.ecp.android.utils.Callback;
import com.dornemex.ecp.android.utils.LoadingCallback;
import com.dornemex.ecp.android.utils.PhotoUtils;
import com.dornemex.ecp.android.utils.PicCache;
import com.dornemex.ecp.android.utils.StringUtils;
import com.dornemex.ecp.android.view.PullToRefreshListView;
import com.dornemex.ecp.android.workflow.R;
import com.dornemex.ecp.android.workflow.adapter.CatalogAdapter;
import com.dornemex.ecp.android.workflow.adapter.FlowFileAdapter;
import com.dornemex.emp.shell.ui.ShellAppHomeActivity;
import com.dornemex.emp.shell.ui.ShellSettingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Catalog child clicks arrive in onChildClick; the activity is also passed as the touch listener
 * of the flipper, the catalog and the list.
 */
public class FileListActivity extends ActionBarActivity implements ExpandableListView.OnChildClickListener {

	/**
	 * Bounds mCurrentLayoutState, so goNext stops at index 1, the list page.
	 */
	private final static int LAYOUT_COUNT_MAX = 2;// 布局的个数

	private static int REQUEST_FILEDETAIL = 10;
	/**
	 * Shared by the agent, help and settings screens.
	 */
	private static int REQUEST_FLOWAGENT = 90;

	/**
	 * Holds a catalog key; refreshTitle and refreshData branch on it.
	 */
	private String currentList = "todo_allow";// 默认为我的待办
	/**
	 * Passed to the detail screen as fileStatus: resetTodo sets 1 and resetDone sets 2.
	 */
	private int currentFileStatus = 1;
	private int mCurrentLayoutState = 0;// 当前布局状态，取值 0 或 1

	private View cTitle;
	private View lTitle;

	private CatalogAdapter cAdapter;
	private FlowFileAdapter todoAdapter;

	private ExpandableListView elvCatalog;
	private PullToRefreshListView plv_todolist;
	private View footer;
	private ViewFlipper vf;
	private LinearLayout ll_search;
	private EditText et_file_seach;
	private ImageView ib_file_search;
	private TextView ib_search_return;

	/**
	 * Static, so these lists outlive a single activity instance; initData fills them only while
	 * groups is empty, and items must keep the same order as groups because onChildClick indexes
	 * items by group position.
	 */
	private static List<Pair> groups = new ArrayList<Pair>();
	private static List<List<Pair>> items = new ArrayList<List<Pair>>();

	private int firstId = 0;
	private int isAll = 1;
	/**
	 * Total count reported by the server for the current list; showFooter compares it with the
	 * number of files loaded.
	 */
	private int listCount = 0;
	private String search_key;
	private String done_type;
	/**
	 * Each fetch sets this to false before sending, and the callback sets it to true again only
	 * when the total still exceeds the loaded count.
	 */
	private boolean hasMore = true;// 判断是否有更多的数据。

	private List<FlowFile> todoList = new ArrayList<FlowFile>();
	private List<FlowFile> moreList = new ArrayList<FlowFile>();
	private List<FlowFile> newList = new ArrayList<FlowFile>();
	private List<FlowFile> fileList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflow_list);
		Log.v("这是在fileListActivity中...", "");
		initView();
		// Paired with unregLogoutReceiver in onDestroy.
		ShellAppHomeActivity.regLogoutReceiver(this, receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("FileListActivity", String.valueOf(mCurrentLayoutState));
	}

	/**
	 * Views must be found before initList runs, because initList calls changeView, which touches
	 * the search views and ll_search.
	 */
	private void initView() {
		cTitle = findViewById(R.id.title_catalog);
		lTitle = findViewById(R.id.title_list);
		vf = (ViewFlipper) findViewById(R.id.vf_workflow);
		// Starts on the catalog page, matching mCurrentLayoutState 0.
		vf.setDisplayedChild(0);
		vf.setOnTouchListener(this);
		vf.setLongClickable(true);
		ll_search = (LinearLayout) findViewById(R.id.tablayout);
		et_file_seach = (EditText) findViewById(R.id.search_input);
		ib_file_search = (ImageView) findViewById(R.id.search_action);
		ib_search_return = (TextView) findViewById(R.id.search_toggle);
		// Hidden until a done-list search runs.
		ib_search_return.setVisibility(View.GONE);

		setRightBtnBg(lTitle, R.drawable.actionbar_refresh);
		initCatalog();
		initList();

	}

	private void refreshTitle(Integer count) {
		if ("todo_all".equals(currentList)) {
			trace("workflow_todo_list", "所有文件");
			setActionTitle(lTitle, getString(R.string.file_list_todo_all, listCount));
		} else if ("todo_allow".equals(currentList)) {
			trace("workflow_todo_list", "可审批文件");
			setActionTitle(lTitle, getString(R.string.file_list_todo_allow, listCount));
		}
	}

	/** 跳转新页面 */
	private void changeView(String curListName) {
		// A list switch always starts unfiltered and with paging enabled.
		currentList = curListName;
		hasMore = true;
		search_key = null;
		et_file_seach.setText(null);
		ib_search_return.setVisibility(View.GONE);
		// The title is built from listCount as it stands before resetTodo zeroes it; refreshTitle
		// replaces it once the first response arrives.
		if ("todo_all".equals(curListName)) {
			trace("workflow_todo_list", "所有文件");
			resetTodo(getString(R.string.file_list_todo_all, listCount), 1);
		} else if ("todo_allow".equals(curListName)) {
			trace("workflow_todo_list", "可审批文件");
			resetTodo(getString(R.string.file_list_todo_allow, listCount), 0);
		} else if ("done_pass".equals(curListName)) {
			trace("workflow_done_list", "我的经办");
			resetDone(getString(R.string.catalog_item_done_pass), Constants.FLOWFILE_DONE_SENT);
		} else if ("done_draft".equals(curListName)) {
			trace("workflow_done_list", "我的拟稿");
			resetDone(getString(R.string.catalog_item_done_draft), Constants.FLOWFILE_DONE_DRAFT);
		} else if ("done_assist".equals(curListName)) {
			trace("workflow_done_list", "我的协办");
			resetDone(getString(R.string.catalog_item_done_assist), Constants.FLOWFILE_DONE_SPECIAL);
		} else if ("done_favo".equals(curListName)) {
			trace("workflow_done_list", "我的收藏");
			resetDone(getString(R.string.catalog_item_done_favo), Constants.FLOWFILE_DONE_FAVO);
		} else if ("done_agent".equals(curListName)) {
			trace("workflow_done_list", "我的委托");
			resetDone(getString(R.string.catalog_item_done_agent), Constants.FLOWFILE_DONE_AGENT);
		} else if ("agent".equals(curListName)) {
			gotoFlowAgentListActivity();
		}
	}

	/**
	 * Each call replaces the refresh and footer listeners left by the previous list, then triggers
	 * a refresh in code. With firstId reset to 0, that first refresh calls getNewFile(0, isAll).
	 */
	private void resetTodo(String title, int all) {
		setActionTitle(lTitle, title);
		isAll = all;
		firstId = 0;
		listCount = 0;
		currentFileStatus = 1;
		todoAdapter.setList(new ArrayList<FlowFile>());
		ll_search.setVisibility(View.GONE);
		plv_todolist.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				getNewFile(firstId, isAll);
				// Runs straight after the request is sent, so the footer is decided from the state
				// at that moment; the response callback runs refreshComplete again.
				refreshComplete();
			}
		});
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The offset is one past the loaded count: with 20 files shown, the request asks
				// from item 21.
				getTodoFile(todoAdapter.getList().size() + 1, isAll);
				// addAll returns true only when moreList holds files at this moment, so only then
				// is the adapter told of a change.
				if (fileList.addAll(moreList)) {
					todoAdapter.notifyDataSetChanged();
				}
			}
		});

		plv_todolist.prepareForRefresh();
		plv_todolist.onRefresh();
	}

	/**
	 * The type is one of the Constants.FLOWFILE_DONE_* values and is sent as the request type; the
	 * search bar is shown only for done lists.
	 */
	private void resetDone(String title, String type) {
		setActionTitle(lTitle, title);
		done_type = type;
		firstId = 0;
		listCount = 0;
		currentFileStatus = 2;

		todoAdapter.setList(new ArrayList<FlowFile>());
		ll_search.setVisibility(View.VISIBLE);
		ib_file_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchKey = et_file_seach.getText().toString().trim();
				// Blank input is ignored: "  abc " is trimmed to "abc" and searched, while "   "
				// does nothing.
				if (StringUtils.hasText(searchKey)) {
					search_key = searchKey;
					todoAdapter.setList(new ArrayList<FlowFile>());
					hasMore = true;
					// A search restarts from offset 0 with the key, and the return button lets the
					// user go back to the unfiltered list.
					getDoneFile(0, done_type, search_key, new LoadingCallback.ZLoadingCallback());
					ib_search_return.setVisibility(View.VISIBLE);
					trace("workflow_done_search", done_type);
				}
			}
		});
		ib_search_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search_key = null;
				et_file_seach.setText(null);
				todoAdapter.setList(new ArrayList<FlowFile>());
				hasMore = true;
				// search_key is null here, so the list reloads without a filter.
				getDoneFile(0, done_type, search_key, new LoadingCallback.ZLoadingCallback());
				ib_search_return.setVisibility(View.GONE);
			}
		});

		plv_todolist.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Pull refresh reloads the done list from offset 0, keeping any active search key
				// and passing LoadingCallback.EMPTY instead of ZLoadingCallback.
				todoAdapter.setList(new ArrayList<FlowFile>());
				getDoneFile(0, done_type, search_key, LoadingCallback.EMPTY);
				refreshComplete();
			}
		});
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDoneFile(todoAdapter.getList().size() + 1, done_type, search_key,
						new LoadingCallback.ZLoadingCallback());
				if (fileList.addAll(moreList)) {
					todoAdapter.notifyDataSetChanged();
				}
			}
		});
		plv_todolist.prepareForRefresh();

		plv_todolist.onRefresh();
	}

	/**
	 * The footer is shown only when the server total exceeds the loaded files and hasMore is true.
	 * With listCount 35 and 20 loaded it is shown; with 35 loaded it is removed. Removing before
	 * adding keeps at most one footer row.
	 */
	private void showFooter() {
		if (listCount > todoAdapter.getList().size() && hasMore) {
			plv_todolist.removeFooterView(footer);
			plv_todolist.addFooterView(footer);
		} else {
			plv_todolist.removeFooterView(footer);
		}
	}

	private void refreshComplete(CharSequence msg) {
		showFooter();
		plv_todolist.onRefreshComplete(msg);
	}

	/**
	 * Same as the variant that takes a message, with an empty message.
	 */
	private void refreshComplete() {
		showFooter();
		plv_todolist.onRefreshComplete("");
	}

	private void refreshData() {
		if ("todo_all".equals(currentList) || "todo_allow".equals(currentList)) {
			todoAdapter.setList(new ArrayList<FlowFile>());
			hasMore = true;
			getTodoFile(0, isAll);
		} else {
			todoAdapter.setList(new ArrayList<FlowFile>());
			hasMore = true;
			getDoneFile(0, done_type, search_key, new LoadingCallback.ZLoadingCallback());

		}
	}

	/** 初始化目录 */
	private void initCatalog() {
		setLeftButton(cTitle, R.string.portal, new View.OnClickListener() {
			public void onClick(View v) {
				logout();
			}
		});
		// The portal button, which calls logout, is shown only when this screen was opened from
		// another app.
		if (Constants.IS_JUMP_FROM_OTHERS_APP) {
			setLeftButtonShow(cTitle, true);
		} else {
			setLeftButtonShow(cTitle, false);
		}
		setRightButtonShow(cTitle, false);
		setActionTitle(cTitle, "协同审批");
		initData();
		elvCatalog = (ExpandableListView) findViewById(R.id.elv_catalog);
		cAdapter = new CatalogAdapter(this, groups, items);
		elvCatalog.setAdapter(cAdapter);
		elvCatalog.setGroupIndicator(null);
		elvCatalog.setOnChildClickListener(this);
		elvCatalog.setOnTouchListener(this);
		// Every group starts expanded.
		for (int i = 0; i < groups.size(); i++) {
			elvCatalog.expandGroup(i);
		}
	}

	/** 初始化列表 */
	private void initList() {
		// The list title's left button returns to the catalog page, and its right button reloads
		// the list.
		setLeftButton(lTitle, R.string.navigate, new View.OnClickListener() {
			public void onClick(View v) {
				goPrevious();
			}
		});
		setLeftButtonShow(lTitle, true);
		setRightButtonShow(lTitle, true);
		setRightButton(lTitle, R.string.nulltext, new View.OnClickListener() {
			public void onClick(View v) {
				refreshData();
			}
		});
		fileList = todoList;
		// Inflated without a parent, because showFooter attaches and detaches it.
		footer = LayoutInflater.from(this).inflate(R.layout.footer_more, null);
		plv_todolist = (PullToRefreshListView) findViewById(R.id.plv_todolist);
		plv_todolist.setScrollbarFadingEnabled(true);
		plv_todolist.setOnTouchListener(this);
		todoAdapter = new FlowFileAdapter(this, new ArrayList<FlowFile>());
		plv_todolist.setAdapter(todoAdapter);
		plv_todolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position n reads list index n - 1, so the first file is at position 1; the pull
				// header (position 0) and positions beyond the list size, such as the footer row, are ignored.
				if (position > 0 && position <= todoAdapter.getList().size()) {
					FlowFile flowFile = todoAdapter.getList().get(position - 1);
					todoAdapter.setSelectItem(flowFile.getInboxId());
					refreshComplete();
					gotoFileDetailActivity(currentFileStatus, flowFile);
				}
			}
		});
		changeView(currentList);
	}

	/** 初始化左侧菜单 */
	private void initData() {
		if (groups.size() <= 0) {
			groups.add(new Pair("todo", AndroidUtils.getResourceString(this, R.string.catalog_group_todo)));
			groups.add(new Pair("done", AndroidUtils.getResourceString(this, R.string.catalog_group_done)));
			groups.add(new Pair("agent", AndroidUtils.getResourceString(this, R.string.catalog_group_agent)));
			groups.add(new Pair("setting", AndroidUtils.getResourceString(this, R.string.catalog_group_setting)));
			List<Pair> todo = new ArrayList<Pair>();
			List<Pair> done = new ArrayList<Pair>();
			List<Pair> agent = new ArrayList<Pair>();
			List<Pair> setting = new ArrayList<Pair>();
			todo.add(new Pair("todo_allow", AndroidUtils.getResourceString(this, R.string.catalog_item_todo_allow)));
			todo.add(new Pair("todo_all", AndroidUtils.getResourceString(this, R.string.catalog_item_todo_all)));
			items.add(todo);
			done.add(new Pair("done_pass", AndroidUtils.getResourceString(this, R.string.catalog_item_done_pass)));
			done.add(new Pair("done_draft", AndroidUtils.getResourceString(this, R.string.catalog_item_done_draft)));
			done.add(new Pair("done_assist", AndroidUtils.getResourceString(this, R.string.catalog_item_done_assist)));
			done.add(new Pair("done_favo", AndroidUtils.getResourceString(this, R.string.catalog_item_done_favo)));
			done.add(new Pair("done_agent", AndroidUtils.getResourceString(this, R.string.catalog_item_done_agent)));
			items.add(done);
			agent.add(new Pair("agent", AndroidUtils.getResourceString(this, R.string.catalog_item_agent)));
			items.add(agent);
			setting.add(new Pair("setting", AndroidUtils.getResourceString(this, R.string.catalog_item_setting)));
			setting.add(new Pair("feature", AndroidUtils.getResourceString(this, R.string.catalog_item_setting_new_feature)));
			setting.add(new Pair("logout", AndroidUtils.getResourceString(this, R.string.catalog_item_setting_logout)));
			items.add(setting);
		}
	}

	/**
	 * Asks for files newer than fId and puts them at the top of the list with addList(0, ...),
	 * then shows a toast with how many arrived.
	 */
	private void getNewFile(int fId, int isAll) {
		newList = new ArrayList<FlowFile>();
		TodoListRequest req = new TodoListRequest(fId);
		req.setIsAll(isAll);
		hasMore = false;
		MessageProcess.send(this, new EcpHttpRESTHelper(), req, new TodoListResponse(), new Callback<Response>() {

			@Override
			public void onCallback(Response pCallbackValue) {
				newList = ((TodoListResponse) pCallbackValue).getTodos();
				listCount = ((TodoListResponse) pCallbackValue).getCount();
				// An empty response leaves firstId unchanged.
				if (newList.size() > 0) {
					firstId = newList.get(0).getInboxId();
				}
				// Compares against the adapter size before newList is added.
				if (listCount > todoAdapter.getList().size()) {
					hasMore = true;
				}
				todoAdapter.addList(0, newList);
				todoAdapter.setTodo(true);
				refreshComplete();
				if (newList.size() > 0) {
					getUserPic(FileListActivity.this, newList, todoAdapter);
					AndroidUtils.toastShort(getString(R.string.file_get_new, String.valueOf(newList.size())));
				}
				refreshTitle(listCount);
			}
		}, LoadingCallback.EMPTY, null);
	}

	private void getTodoFile(int startItem, int isAll) {
		moreList = new ArrayList<FlowFile>();
		TodoListRequest req = new TodoListRequest(0);
		Log.d("todo-startItem", String.valueOf(startItem));
		req.setStartItem(startItem);
		req.setIsAll(isAll);
		hasMore = false;
		MessageProcess.send(this, new EcpHttpRESTHelper(), req, new TodoListResponse(), new Callback<Response>() {

			@Override
			public void onCallback(Response pCallbackValue) {
				moreList = ((TodoListResponse) pCallbackValue).getTodos();
				listCount = ((TodoListResponse) pCallbackValue).getCount();
				Log.d("todo-listCount", String.valueOf(listCount));
				Log.d("todo-todoAdapter", String.valueOf(todoAdapter.getList().size()));
				// Only a fetch from offset 0 resets firstId. If the first file has inbox id 512,
				// the next pull refresh calls getNewFile(512, isAll).
				if (startItem == 0 && moreList.size() > 0) {
					firstId = moreList.get(0).getInboxId();
				}
				if (listCount > todoAdapter.getList().size()) {
					hasMore = true;
				}
				todoAdapter.addList(moreList);
				todoAdapter.setTodo(true);
				// A total of 0 shows the "无数据" message on refresh complete.
				if (listCount == 0) {
					refreshComplete("无数据");
				} else {
					refreshComplete("");
				}
				if (moreList.size() > 0) {
					getUserPic(FileListActivity.this, moreList, todoAdapter);
				}
				refreshTitle(listCount);
			}
		}, new LoadingCallback.ZLoadingCallback(), null);
	}

	/**
	 * key is null when no search is active; the caller chooses the loading callback. Done fetches
	 * do not update the title.
	 */
	private void getDoneFile(int startItem, String type, String key, LoadingCallback lbc) {
		moreList = new ArrayList<FlowFile>();
		DoneListRequest req = new DoneListRequest();
		Log.d("done-startItem", String.valueOf(startItem));
		req.setStartItem(startItem);
		req.setType(type);
		req.setKey(key);
		hasMore = false;
		MessageProcess.send(this, new EcpHttpRESTHelper(), req, new DoneListResponse(), new Callback<Response>() {

			@Override
			public void onCallback(Response pCallbackValue) {
				moreList = ((DoneListResponse) pCallbackValue).getTodos();
				listCount = ((DoneListResponse) pCallbackValue).getCount();
				todoAdapter.addList(moreList);
				// Checked after the page is added: with a total of 35 and 20 + 15 loaded, hasMore
				// stays false.
				if (listCount > todoAdapter.getList().size()) {
					hasMore = true;
				}
				todoAdapter.setTodo(false);
				if (listCount == 0) {
					refreshComplete("无数据");
				} else {
					refreshComplete("");
				}
				if (moreList.size() > 0) {
					getUserPic(FileListActivity.this, moreList, todoAdapter);
				}

			}
		}, lbc, null);
	}

	@Override
	protected void goPrevious() {
		// Does nothing on the catalog page; from the list page it slides back and calls
		// setSettingButton(true).
		if (mCurrentLayoutState > 0) {
			mCurrentLayoutState--;
			vf.setInAnimation(this, R.anim.push_right_in);
			vf.setOutAnimation(this, R.anim.push_right_out);
			vf.showPrevious();
			setSettingButton(true);
		}
	}

	@Override
	protected void goNext() {
		if (mCurrentLayoutState < LAYOUT_COUNT_MAX - 1) {
			mCurrentLayoutState++;
			vf.setInAnimation(this, R.anim.push_left_in);
			vf.setOutAnimation(this, R.anim.push_left_out);
			vf.showNext();
		}
	}

	/**
	 * Back key-down on the catalog page leaves through showQuitDialog(false), and on the list page
	 * it returns to the catalog; both return false. Back key-up and all other keys fall through to
	 * default and go to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		switch (event.getKeyCode()) {
			// 返回键
			case KeyEvent.KEYCODE_BACK:
				if (event.getAction() == KeyEvent.ACTION_DOWN && mCurrentLayoutState == 0) {
					showQuitDialog(false);
					break;
				} else if (event.getAction() == KeyEvent.ACTION_DOWN && mCurrentLayoutState == 1) {
					goPrevious();
					break;
				}
			default:
				result = super.dispatchKeyEvent(event);
				break;
		}
		return result;
	}

	/**
	 * Opens the shell settings screen and closes this one.
	 */
	public void gotoSettingUI() {
		Intent intent = new Intent();
		intent.setClass(this, ShellSettingActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void showQuitDialog(final boolean isLogout) {
		Log.v("logout adasd:  ", "111111111111111111111111");

		// true opens the shell settings screen; false calls logout, which finishes with RESULT_OK.
		if (isLogout) gotoSettingUI(); else logout();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Looks up the child in the static items list by both positions; returning false leaves
		// the click not consumed.
		Pair clickItem = items.get(groupPosition).get(childPosition);
		jumpActivity(clickItem.getName());
		return false;

	}

	private void jumpActivity(String name) {
		// Set for every name, including those that open other screens.
		currentList = name;
		if ("agent".equals(name)) {
			gotoFlowAgentListActivity();
		} else if ("setting".equals(name)) {
			gotoSettingActivity();
		} else if ("feature".equals(name)) {
			gotoNewFeatureActivity();
		} else if ("about".equals(name)) {

		} else if ("logout".equals(name)) {
			// Logout opens the shell settings screen and closes this one.
			showQuitDialog(true);
		} else {
			// Any other name is a list key: the list is cleared, rebuilt by changeView, and the
			// flipper slides to the list page.
			todoAdapter.setList(new ArrayList<FlowFile>());
			changeView(name);
			goNext();
		}
	}

	private void gotoFileDetailActivity(int fileStatus, FlowFile flowFile) {
		Intent intent = new Intent(this, FileDetailActivity.class);
		intent.putExtra("fileStatus", fileStatus);
		intent.putExtra("flowFile", flowFile);
		startActivityForResult(intent, REQUEST_FILEDETAIL);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private void gotoFlowAgentListActivity() {
		Intent intent = new Intent(this, FlowAgentListActivity.class);
		startActivityForResult(intent, REQUEST_FLOWAGENT);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private void gotoNewFeatureActivity() {
		Intent intent = new Intent(this, HelpActivity.class);
		startActivityForResult(intent, REQUEST_FLOWAGENT);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private void gotoSettingActivity() {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivityForResult(intent, REQUEST_FLOWAGENT);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("FileListActivity", "requestCode:" + requestCode + "|resultCode:" + resultCode);
		// Only a successful return from the file detail screen reloads the list. The agent, help
		// and settings screens share REQUEST_FLOWAGENT, and their results are ignored.
		if (REQUEST_FILEDETAIL == requestCode) {
			switch (resultCode) {
				case RESULT_OK:
					Log.v("FileListActivity", "ActivityResult:RESULT_OK");
					refreshData();
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores only the layout index; onRestoreInstanceState reads it back.
		outState.putInt("mCurrentLayoutState", mCurrentLayoutState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// getInt returns 0 when the key is absent, which is the catalog page.
		mCurrentLayoutState = savedInstanceState.getInt("mCurrentLayoutState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Static and package-visible, so other screens can call it with their own adapter. Each
	 * sender's head image is cached if found locally; senders that are neither found nor cached go
	 * into one batch request. ids is a List, so a sender on several such files is listed once per
	 * file.
	 */
	static void getUserPic(Context ctx, List<FlowFile> files, final FlowFileAdapter todoAdapter) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (FlowFile file : files) {
			Integer senderId = file.getSenderId();
			Bitmap headImg = PhotoUtils.getHeadImgByUserId(senderId.toString());
			if (headImg != null) {
				PicCache.putCachePic(senderId.toString(), headImg);
			} else if (!PicCache.isCachePic(senderId.toString())) {
				ids.add(file.getSenderId());
			}
		}
		if (!ids.isEmpty()) {
			UserImgRequest req = new UserImgRequest();
			req.setUserIds(ids);
			MessageProcess.send(ctx, new EcpHttpRESTHelper(), req, new UserImgResponse(), new Callback<Response>() {

				@Override
				public void onCallback(Response pCallbackValue) {
					// The callback only redraws the adapter rows.
					todoAdapter.notifyDataSetChanged();
				}
			}, LoadingCallback.EMPTY, null);
		}
	}
	
	/**
	 * Both branches set RESULT_OK and finish.
	 */
	private void logout() {
		if (Constants.IS_JUMP_FROM_OTHERS_APP) {
			this.setResult(RESULT_OK);
			this.finish();
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Finishes the activity on any broadcast it receives through regLogoutReceiver.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy.
		ShellAppHomeActivity.unregLogoutReceiver(this, receiver);
	}
}

package com.dornemex.ecp.android.workflow.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.common.push.Utils;
import com.dornemex.ecp.android.common.Config;
import com.dornemex.ecp.android.common.Constants;
import com.dornemex.ecp.android.domain.FlowFile;
import com.dornemex.ecp.android.message.DoneListRequest;
import com.dornemex.ecp.android.message.DoneListResponse;
import com.dornemex.ecp.android.message.EnterpriseInfoRequest;
import com.dornemex.ecp.android.message.EnterpriseInfoResponse;
import com.dornemex.ecp.android.message.LoginRequest;
import com.dornemex.ecp.android.message.LoginResponse;
import com.dornemex.ecp.android.message.TodoListRequest;
import com.dornemex.ecp.android.message.TodoListResponse;
import com.dornemex.ecp.android.net.BosHttpRESTHelper;
import com.dornemex.ecp.android.net.EcpHttpRESTHelper;
import com.dornemex.ecp.android.net.MessageProcess;
import com.dornemex.ecp.android.net.Pair;
import com.dornemex.ecp.android.net.Response;
import com.dornemex.ecp.android.utils.AndroidUtils;
import com.dornemex.ecp.android.utils.AsyncTaskUtils;
import com.dornemex.ecp.android.utils.Callback;
import com.dornemex.ecp.android.utils.ContinuedLoadingCallback;
import com.dornemex.ecp.android.utils.LoadingCallback;
import com.dornemex.ecp.android.utils.StringUtils;
import com.dornemex.ecp.android.view.MenuHorizontalScrollView;
import com.dornemex.ecp.android.view.PullToRefreshListView;
import com.dornemex.ecp.android.view.SizeCallBackForMenu;
import com.dornemex.ecp.android.workflow.AppLoginActivity;
import com.dornemex.ecp.android.workflow.R;
import com.dornemex.ecp.android.workflow.adapter.CatalogAdapter;
import com.dornemex.ecp.android.workflow.adapter.FlowFileAdapter;
import com.dornemex.ecp.android.workflow.task.UserBehaviorsTask;
import com.dornemex.ecp.android.workflow.utils.SettingUpdateStatus;
import com.dornemex.emp.business.Instructions;
import com.dornemex.emp.feedback.FeedBackController;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.ui.ShellAppHomeActivity;
import com.dornemex.emp.shell.ui.ShellSettingActivity;
import com.dornemex.emp.shell.ui.support.ShellDialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Catalog child taps arrive in onChildClick. The activity is also passed to setOnTouchListener for
 * both the catalog and the file list.
 */
public class FileListSlidingActivity extends ActionBarActivity implements
		ExpandableListView.OnChildClickListener {
	/**
	 * Request codes for the screens started from here. Only REQUEST_FILEDETAIL is checked in
	 * onActivityResult, and REQUEST_FLOWAGENT is reused for the help screen.
	 */
	private static int REQUEST_FILEDETAIL = 10;
	private static int REQUEST_FLOWAGENT = 90;
	/**
	 * The catalog groups and items are static, so they outlive this activity. initData fills them
	 * only while groups is empty, which keeps a second onCreate from adding duplicate rows.
	 * items.get(i) holds the children of groups.get(i).
	 */
	private static List<Pair> groups = new ArrayList<Pair>();
	private static List<List<Pair>> items = new ArrayList<List<Pair>>();

	public static final int MODULE_GRID = 20;

	private MenuHorizontalScrollView scrollView;
	private Button menuBtn;

	private View fileListPage;
	private View cTitle;
	private View lTitle;
	
	private UserBehaviorsTask userBehaviorsTask;

	private ExpandableListView elvCatalog;
	private CatalogAdapter cAdapter;

	private String currentList = "todo_allow"; // 可审批文件
	/**
	 * Passed to the detail screen as "fileStatus". resetTodo sets it to 1 and resetDone sets it to
	 * 2.
	 */
	private int currentFileStatus = 1; // 当前待办文件状态

	private int firstId = 0; // 取回列表的第一项ID
	private int isAll = 1; // 查询类型
	/**
	 * Total row count reported by the server in the last list response. showFooter compares it
	 * with the adapter size to decide whether more rows can be loaded.
	 */
	private int listCount = 0;
	/**
	 * Cleared before every list request and set again by the callback when the server count is
	 * larger than the loaded rows. This keeps the footer hidden while a request is in flight.
	 */
	private boolean hasMore = true; // 设定是否有更多
	private String search_key; // 已办区域-搜索关键字
	private String done_type; // 已办区域-搜索分类

	private PullToRefreshListView plv_todolist;
	private List<FlowFile> fileList; // 显示列表
	private FlowFileAdapter todoAdapter; // 待办adapter
	private List<FlowFile> todoList = new ArrayList<FlowFile>();
	private List<FlowFile> moreList = new ArrayList<FlowFile>(); // 点击更多时加入的列表值
	private List<FlowFile> newList = new ArrayList<FlowFile>(); // 刷新时新增加的列表值
	/**
	 * Shared by the login request and by getNewFile. getEnterpriseInfo replaces it with a fresh
	 * instance before its own request.
	 */
	private LoadingCallback lcb;
	private View footer;

	private LinearLayout ll_search;
	private EditText et_file_seach;
	private ImageView ib_file_search;
	private TextView ib_search_return;

	/**
	 * A transparent spacer and the list page, in the order the scroll view lays them out.
	 */
	private View[] children;

	private String baidu_api_key;
	private SharedPreferences sp;

	/**
	 * Created when the activity is constructed, so the hourly settings check is posted back to the
	 * thread that built the activity.
	 */
	final Handler setHandler = new Handler();
	// 每小时检查一次设置是否需要更新
	final Runnable runnable = new Runnable() {
		// Re-posts itself one hour after each run, so the check repeats until onDestroy removes
		// it.
		public void run() {
			updateSettingUI();
			setHandler.postDelayed(this, DateUtils.HOUR_IN_MILLIS);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// lcb must exist before loginECP, because the login request uses it. The login callback
		// later calls initList, which uses fileListPage, lTitle and footer-related views created
		// below in this method.
		super.onCreate(savedInstanceState);
		lcb = new ContinuedLoadingCallback(null, 2);
		loginECP();
		setContentView(R.layout.menu_scroll);
		Log.v("FileListSlidingActivity....", "FileListSlidingActivity");
		scrollView = (MenuHorizontalScrollView) findViewById(R.id.mScrollView);

        fileListPage = LayoutInflater.from(this).inflate(
                R.layout.file_list, null);
        
		// The catalog title comes from the activity layout, while the list title is looked up
		// inside the separately inflated list page.
		cTitle = findViewById(R.id.title_catalog);

		lTitle = fileListPage.findViewById(R.id.title_list);

		initListPage();

		initCatalog();

		// 添加滑动时 左侧的一个透明view，不让两个ListView同时滑动
		View leftView = new View(this);
		leftView.setBackgroundColor(Color.TRANSPARENT);
		// A transparent spacer sits in the slot the menu uncovers, so touches there do not scroll
		// the catalog and the list together.
		children = new View[] { leftView, fileListPage };

		// menuBtn is assigned in initListPage, so that call must run before this one.
		scrollView.initViews(children, new SizeCallBackForMenu(menuBtn),
				elvCatalog);
		scrollView.setMenuBtn(menuBtn);

		// The first settings check runs ten seconds after creation. After that, the runnable
		// reschedules itself hourly.
		setHandler.postDelayed(runnable, 10000);
		// Paired with unregLogoutReceiver in onDestroy.
		ShellAppHomeActivity.regLogoutReceiver(this, receiver);
		ShellDialogUtils.showEvaluationDialog(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including returns from the detail, agent, help and settings
		// screens.
		Instructions.checkInstructions(this); // 执行M云下发给本设备的指令
	}
	/**
	 * Runs the network check through AsyncTaskUtils.doAsync off the UI thread. When it reports a
	 * change, the callback invalidates the catalog adapter so the catalog rows are redrawn.
	 */
	private void updateSettingUI() {
		// 查询反馈是网络请求，不能在UI线程执行
		AsyncTaskUtils.doAsync(this, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SettingUpdateStatus.getIsNeedUpdate(FileListSlidingActivity.this);
			}
		}, new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean changed) {
				if (changed) {
					cAdapter.notifyDataSetInvalidated();
				}
			}
		});
	}

	/**
	 * Finishes the activity on any broadcast delivered to it, without reading the intent.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			FileListSlidingActivity.this.finish();
		}
	};

	// 初始化列表页的标题栏和搜索栏
	private void initListPage() {
		// The list title's up button is used as the menu toggle and relabelled. The search-return
		// link stays hidden until a done-list search has run.
		menuBtn = (Button) lTitle.findViewById(R.id.actionbar_up);
		menuBtn.setOnClickListener(onClickListener);
		menuBtn.setText("导航");

		ll_search = (LinearLayout) fileListPage.findViewById(R.id.tablayout);
		et_file_seach = (EditText) fileListPage.findViewById(R.id.search_input);
		ib_file_search = (ImageView) fileListPage
				.findViewById(R.id.search_action);
		ib_search_return = (TextView) fileListPage
				.findViewById(R.id.search_toggle);
		ib_search_return.setVisibility(View.GONE);

		setRightBtnBg(lTitle, R.drawable.actionbar_refresh);

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			scrollView.clickMenuBtn();
		}
	};

	private void initCatalog() {

		// The portal button calls logout. It is shown only when the app was opened from another
		// app.
		setLeftButton(cTitle, R.string.portal, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
		if (Constants.IS_JUMP_FROM_OTHERS_APP) {
			setLeftButtonShow(cTitle, true);
		} else {
			setLeftButtonShow(cTitle, false);
		}
		setRightButtonShow(cTitle, false);
		setActionTitle(cTitle, "协同审批");

		// initData must fill the static lists before the adapter is built on them.
		initData();
		elvCatalog = (ExpandableListView) findViewById(R.id.elv_catalog);
		cAdapter = new CatalogAdapter(this, groups, items);

		elvCatalog.setAdapter(cAdapter);
		elvCatalog.setGroupIndicator(null);
		elvCatalog.setOnChildClickListener(this);

		elvCatalog.setOnTouchListener(this);
		// Every group is expanded, so all catalog children are visible from the start.
		for (int i = 0; i < groups.size(); i++) {
			elvCatalog.expandGroup(i);
		}
	}

	/**
	 * Each Pair key drives jumpActivity and changeView, and the label is read from resources. Both
	 * static lists are filled together inside one empty check, so they stay index-aligned.
	 */
	private void initData() {

		if (groups.size() <= 0) {
			// 初始化分组
			groups.add(new Pair("todo", AndroidUtils.getResourceString(this,
					R.string.catalog_group_todo)));
			groups.add(new Pair("done", AndroidUtils.getResourceString(this,
					R.string.catalog_group_done)));
			groups.add(new Pair("agent", AndroidUtils.getResourceString(this,
					R.string.catalog_group_agent)));
			groups.add(new Pair("setting", AndroidUtils.getResourceString(this,
					R.string.catalog_group_setting)));
			
			// 构造各分组的子项
			List<Pair> todo = new ArrayList<Pair>();
			List<Pair> done = new ArrayList<Pair>();
			List<Pair> agent = new ArrayList<Pair>();
			List<Pair> setting = new ArrayList<Pair>();

			todo.add(new Pair("todo_allow", AndroidUtils.getResourceString(
					this, R.string.catalog_item_todo_allow)));
			todo.add(new Pair("todo_all", AndroidUtils.getResourceString(this,
					R.string.catalog_item_todo_all)));
			items.add(todo);

			done.add(new Pair("done_pass", AndroidUtils.getResourceString(this,
					R.string.catalog_item_done_pass)));
			done.add(new Pair("done_draft", AndroidUtils.getResourceString(
					this, R.string.catalog_item_done_draft)));
			done.add(new Pair("done_assist", AndroidUtils.getResourceString(
					this, R.string.catalog_item_done_assist)));
			done.add(new Pair("done_favo", AndroidUtils.getResourceString(this,
					R.string.catalog_item_done_favo)));
			done.add(new Pair("done_agent", AndroidUtils.getResourceString(
					this, R.string.catalog_item_done_agent)));
			items.add(done);
			agent.add(new Pair("agent", AndroidUtils.getResourceString(this,
					R.string.catalog_item_agent)));
			items.add(agent);

			setting.add(new Pair("setting", AndroidUtils.getResourceString(this,
					R.string.catalog_item_setting)));
			setting.add(new Pair("feature", AndroidUtils.getResourceString(this,
					R.string.catalog_item_setting_new_feature)));
			items.add(setting);
		}
	}

	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// groupPosition and childPosition index the same static items list that the adapter shows.
		Pair clickItem = items.get(groupPosition).get(childPosition);

		jumpActivity(clickItem.getName());

		// Returns false, so the click is not reported as consumed.
		return false;
	}

	/**
	 * Called only from the login callback, so the list exists only after a successful login. The
	 * footer is inflated once here, and resetTodo and resetDone later swap its click listener.
	 */
	private void initList() {
		setLeftButtonShow(lTitle, true);
		setRightButtonShow(lTitle, true);
		setRightButton(lTitle, R.string.nulltext, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshData();
			}
		});
		fileList = todoList;
		footer = LayoutInflater.from(this).inflate(R.layout.footer_more, null);
		plv_todolist = (PullToRefreshListView) fileListPage
				.findViewById(R.id.plv_todolist);

		plv_todolist.setScrollbarFadingEnabled(true);

		plv_todolist.setOnTouchListener(this);
		todoAdapter = new FlowFileAdapter(this, new ArrayList<FlowFile>());
		plv_todolist.setAdapter(todoAdapter);
		plv_todolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is taken by the pull-to-refresh header, so list row n maps to adapter
				// index n-1. For example, position 1 opens item 0. Positions past the list size,
				// such as the footer, are ignored.
				if (position > 0 && position <= todoAdapter.getList().size()) {
					FlowFile flowFile = todoAdapter.getList().get(
							position - 1);
					// Marks the tapped file as selected before the detail screen opens.
					todoAdapter.setSelectItem(flowFile.getInboxId());
					refreshComplete();

					gotoFileDetailActivity(currentFileStatus, flowFile);

				}
			}
		});
		changeView(currentList);
	}

	private void jumpActivity(String name) {

		if ("agent".equals(name)) {

			gotoFlowAgentListActivity();
		} else if ("setting".equals(name)) {

			gotoSettingActivity();
		} else if ("feature".equals(name)) {
			gotoNewFeatureActivity();
		} else if ("about".equals(name)) {

		} else if ("logout".equals(name)) {

			showQuitDialog(true);
		} else if (todoAdapter != null) { // 列表在登录成功后才建立
			// Empties the shown list before switching, then calls clickMenuBtn, the same call the
			// menu button makes.
			todoAdapter.setList(new ArrayList<FlowFile>());
			changeView(name);
			scrollView.clickMenuBtn();
		}

	}

	/**
	 * 按当前列表和文件总数刷新标题
	 */
	private void refreshTitle(Integer count) {
		if ("todo_all".equals(currentList)) {
			trace("workflow_todo_list", "所有文件");
			setActionTitle(lTitle,
					getString(R.string.file_list_todo_all, listCount));
		} else if ("todo_allow".equals(currentList)) {
			trace("workflow_todo_list", "可审批文件");
			setActionTitle(lTitle,
					getString(R.string.file_list_todo_allow, listCount));
		}
	}

	private void changeView(String curListName) {
		// Every switch resets paging and search state, so a new list never starts with a previous
		// search key or a stale hasMore.
		currentList = curListName;
		hasMore = true;
		search_key = null;
		et_file_seach.setText(null);
		ib_search_return.setVisibility(View.GONE);

		if ("todo_all".equals(curListName)) {
			trace("workflow_todo_list", "所有文件");
			resetTodo(getString(R.string.file_list_todo_all, listCount), 1);

		} else if ("todo_allow".equals(curListName)) {
			trace("workflow_todo_list", "可审批文件");
			resetTodo(getString(R.string.file_list_todo_allow, listCount), 0);
		} else if ("done_pass".equals(curListName)) {
			trace("workflow_done_list", "我的经办");
			resetDone(getString(R.string.catalog_item_done_pass),
					Constants.FLOWFILE_DONE_SENT);
		} else if ("done_draft".equals(curListName)) {
			trace("workflow_done_list", "我的拟稿");
			resetDone(getString(R.string.catalog_item_done_draft),
					Constants.FLOWFILE_DONE_DRAFT);
		} else if ("done_assist".equals(curListName)) {
			trace("workflow_done_list", "我的协办");
			resetDone(getString(R.string.catalog_item_done_assist),
					Constants.FLOWFILE_DONE_SPECIAL);
		} else if ("done_favo".equals(curListName)) {
			trace("workflow_done_list", "我的收藏");
			resetDone(getString(R.string.catalog_item_done_favo),
					Constants.FLOWFILE_DONE_FAVO);
		} else if ("done_agent".equals(curListName)) {
			trace("workflow_done_list", "我的委托");
			resetDone(getString(R.string.catalog_item_done_agent),
					Constants.FLOWFILE_DONE_AGENT);
		} else if ("agent".equals(curListName)) {
			gotoFlowAgentListActivity();
		}

	}

	private void resetTodo(String title, int all) {
		setActionTitle(lTitle, title);
		isAll = all;
		firstId = 0;
		listCount = 0;
		currentFileStatus = 1;
		todoAdapter.setList(new ArrayList<FlowFile>());

		ll_search.setVisibility(View.GONE);
		plv_todolist
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// 取最新的待办
						getNewFile(firstId, isAll);
						refreshComplete();
					}
				});

		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The start item is the loaded count plus one. For example, with 20 rows loaded,
				// the next page starts at 21, while refreshData starts a fresh load at 0.
				getTodoFile((todoAdapter.getList().size() + 1), isAll);
				if (fileList.addAll(moreList)) {
					todoAdapter.notifyDataSetChanged();
				}
			}
		});
		plv_todolist.prepareForRefresh(); // 初始化
		plv_todolist.onRefresh(); // 点击列表启动刷新
	}

	/**
	 * Prepares a done list of the given type: zeroes the counters, sets status 2 and shows the
	 * search bar. Search, clear-search, pull-refresh and footer handlers all call getDoneFile with
	 * the current done_type and search_key.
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
				// A blank or whitespace-only query does nothing. A real query clears the list and
				// reloads from item 0 filtered by the key.
				if (StringUtils.hasText(searchKey)) {
					search_key = searchKey;
					todoAdapter.setList(new ArrayList<FlowFile>());
					hasMore = true;
					getDoneFile(0, done_type, search_key,
							new LoadingCallback.ZLoadingCallback());
					ib_search_return.setVisibility(View.VISIBLE);
					trace("workflow_done_search", done_type);
				}
			}
		});

		/* 清除搜索关键词 */
		ib_search_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing drops the key and reloads the unfiltered list from item 0.
				search_key = null;
				et_file_seach.setText(null);
				todoAdapter.setList(new ArrayList<FlowFile>());
				hasMore = true;
				getDoneFile(0, done_type, search_key,
						new LoadingCallback.ZLoadingCallback());
				ib_search_return.setVisibility(View.GONE);
			}
		});

		plv_todolist
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull refresh keeps the current search key and reloads from item 0 into
						// an emptied adapter.
						todoAdapter.setList(new ArrayList<FlowFile>());
						getDoneFile(0, done_type, search_key,
								LoadingCallback.EMPTY);
						refreshComplete();
					}
				});

		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pages on from the loaded count plus one, keeping the current type and search
				// key.
				getDoneFile(todoAdapter.getList().size() + 1, done_type,
						search_key, new LoadingCallback.ZLoadingCallback());
				if (fileList.addAll(moreList)) {
					todoAdapter.notifyDataSetChanged();
				}
			}
		});
		plv_todolist.prepareForRefresh(); // 初始化
		plv_todolist.onRefresh(); // 点击列表启动刷新

	}

	/**
	 * 是否显示footer（加载更多）
	 */
	private void showFooter() {
		// 当总条数大于当前列表条数 && 可以加载更多
		if (listCount > todoAdapter.getList().size() && hasMore) {
			// The footer is removed before it is added, so repeated calls never attach it twice.
			// For example, with listCount 35 and 20 rows loaded it is shown, and at 35 loaded it
			// is removed.
			plv_todolist.removeFooterView(footer);
			plv_todolist.addFooterView(footer);
		} else {
			plv_todolist.removeFooterView(footer);
		}
	}

	/**
	 * 刷新完成
	 */
	private void refreshComplete(CharSequence msg) {
		// Updates the footer before telling the list the refresh is done, and passes msg as the
		// status text.
		showFooter();
		plv_todolist.onRefreshComplete(msg);
	}

	/**
	 * 刷新完成
	 */
	private void refreshComplete() {
		// Same as the other overload, with an empty status text.
		showFooter();
		plv_todolist.onRefreshComplete("");
	}

	/**
	 * 清空列表并重新加载
	 */
	private void refreshData() {
		// Triggered by the title refresh button and by an OK result from the detail screen. It
		// always restarts the current list from item 0, and done lists keep their search key.
		if ("todo_all".equals(currentList) || "todo_allow".equals(currentList)) {
			todoAdapter.setList(new ArrayList<FlowFile>());
			hasMore = true;
			getTodoFile(0, isAll);
		} else {// 已办列表
			todoAdapter.setList(new ArrayList<FlowFile>());
			hasMore = true;
			getDoneFile(0, done_type, search_key,
					new LoadingCallback.ZLoadingCallback());
		}
	}

	/**
	 * 取最新的待办/可审批文件，下拉刷新时调用
	 * 
	 * @param fId
	 */
	private void getNewFile(int fId, int isAll) {
		newList = new ArrayList<FlowFile>();

		TodoListRequest req = new TodoListRequest(fId);

		req.setIsAll(isAll);
		hasMore = false;
		MessageProcess.send(this, new EcpHttpRESTHelper(), req,
				new TodoListResponse(), new Callback<Response>() {

					@Override
					public void onCallback(Response pCallbackValue) {

						newList = ((TodoListResponse) pCallbackValue).getTodos();
						listCount = ((TodoListResponse) pCallbackValue).getCount();

						if (newList.size() > 0) {
							firstId = newList.get(0).getInboxId();
						}
						if (listCount > todoAdapter.getList().size()) {
							hasMore = true;
						}

						// Inserted at index 0, so newer files appear above those already shown.
						todoAdapter.addList(0, newList);
						todoAdapter.setTodo(true);
						refreshComplete();
						if (newList.size() > 0) {
							getUserPic(newList);
							AndroidUtils.toastShort(getString(
									R.string.file_get_new,
									String.valueOf(newList.size())));
						}
						refreshTitle(listCount);

					}
				}, lcb, null);
	}

	/**
	 * 请求待办/可审批文件，刷新和点击"更多"时调用
	 * 
	 * @param startItem
	 */
	private void getTodoFile(int startItem, int isAll) {
		moreList = new ArrayList<FlowFile>();
		TodoListRequest req = new TodoListRequest(0);
		Log.d("todo-startItem", String.valueOf(startItem));
		req.setStartItem(startItem);
		req.setIsAll(isAll);
		hasMore = false;
		MessageProcess.send(this, new EcpHttpRESTHelper(), req,
				new TodoListResponse(), new Callback<Response>() {

					@Override
					public void onCallback(Response pCallbackValue) {
						moreList = (((TodoListResponse) pCallbackValue).getTodos());
						listCount = ((TodoListResponse) pCallbackValue).getCount();
						Log.d("todo-listCount", String.valueOf(listCount));
						Log.d("todo-todoAdapter",
								String.valueOf(todoAdapter.getList().size()));
						if (startItem == 0 && moreList.size() > 0) {
							firstId = moreList.get(0).getInboxId();
						}
						// This compares against the size before this page is appended.
						// showFooter's own listCount check hides the footer once every row is
						// loaded.
						if (listCount > todoAdapter.getList().size()) {
							hasMore = true;
						}
						todoAdapter.addList(moreList);
						todoAdapter.setTodo(true);
						// A server total of 0 shows "无数据" as the refresh status. Otherwise the
						// status is cleared.
						if (listCount == 0) {
							refreshComplete("无数据");
						} else {
							refreshComplete("");
						}
						if (moreList.size() > 0) {
							getUserPic(moreList);
						}
						refreshTitle(listCount);
					}

				}, new LoadingCallback.ZLoadingCallback(), null);
	}

	private void getDoneFile(int startItem, String type, String key,
			LoadingCallback lbc) {
		// Fetches one page of done files of the given type and key, and shows loading through the
		// caller's callback. The page is appended before hasMore is tested, and the title is not
		// refreshed here.
		moreList = new ArrayList<FlowFile>();
		DoneListRequest req = new DoneListRequest();
		Log.d("done-startItem", String.valueOf(startItem));
		req.setStartItem(startItem);
		req.setType(type);
		req.setKey(key);
		hasMore = false;
		MessageProcess.send(this, new EcpHttpRESTHelper(), req,
				new DoneListResponse(), new Callback<Response>() {

					@Override
					public void onCallback(Response pCallbackValue) {
						moreList = (((DoneListResponse) pCallbackValue)
								.getTodos());
						listCount = ((DoneListResponse) pCallbackValue)
								.getCount();

						todoAdapter.addList(moreList);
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
							getUserPic(moreList);
						}
					}
				}, lbc, null);
	}

	/**
	 * Passes the list status and the tapped file to the detail screen. An OK result reloads the
	 * current list in onActivityResult.
	 */
	private void gotoFileDetailActivity(int fileStatus, FlowFile flowFile) {
		Intent intent = new Intent(this, FileDetailActivity.class);
		intent.putExtra("fileStatus", fileStatus);
		intent.putExtra("flowFile", flowFile);
		this.startActivityForResult(intent, REQUEST_FILEDETAIL);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}

	private void gotoFlowAgentListActivity() {
		startActivityForResult(new Intent(this, FlowAgentListActivity.class),
				REQUEST_FLOWAGENT);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	private void gotoNewFeatureActivity() {
		// Reuses REQUEST_FLOWAGENT, which onActivityResult ignores.
		startActivityForResult(new Intent(this, HelpActivity.class),
				REQUEST_FLOWAGENT);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private void gotoSettingActivity() {
		Intent intent = new Intent();
		intent.setClass(this, ShellSettingActivity.class);
		// Request code 0 is not handled in onActivityResult, so returning from settings reloads
		// nothing.
		this.startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("FileListActivity", "requestCode:" + requestCode + "|resultCode:"
				+ resultCode);

		// Only an OK result from the detail screen triggers a full reload. All other results and
		// request codes are ignored.
		if (REQUEST_FILEDETAIL == requestCode) {
			switch (resultCode) {
			case FileDetailActivity.RESULT_OK: {
				Log.v("FileListActivity", "ActivityResult:RESULT_OK");
				refreshData();
				break;
			}
			default:
				break;
			}
		}
	}

    private void getUserPic(List<FlowFile> files) {
        // Delegates to the static helper in FileListActivity, handing it the shared adapter for
        // the loaded files.
        FileListActivity.getUserPic(this, files, todoAdapter);
    }
	/**
	 * 显示退出对话框
	 * 
	 * @param logout
	 */
	private void showQuitDialog(final boolean logout) {
		// With logout true, the confirm button opens the login screen with "isLogout" set and
		// finishes. With false, it goes through logout(). Cancel only dismisses the dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(R.string.confirm_quit);
		dialog.setPositiveButton(R.string.quit,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (logout) {
							// 切换用户
							Intent intent = new Intent();
							intent.setClass(FileListSlidingActivity.this,
									AppLoginActivity.class);
							intent.putExtra("isLogout", true);
							startActivity(intent);
							FileListSlidingActivity.this.finish();
						} else {
							logout();
						}
					}
				});
		dialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key down opens the quit dialog while MenuHorizontalScrollView.menuOut is true, and
		// otherwise calls clickMenuBtn. Both consume the event. Key-up events fall through the
		// case into default and reach super.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& MenuHorizontalScrollView.menuOut == true) {
				showQuitDialog(false);
				return false;
			}
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& MenuHorizontalScrollView.menuOut != true) {
				scrollView.clickMenuBtn();
				return false;
			}
		default:
			return super.dispatchKeyEvent(event);
		}
	}

	private void logout() {
		// Both branches set RESULT_OK and finish.
		if (Constants.IS_JUMP_FROM_OTHERS_APP) {

			setResult(RESULT_OK);
			finish();
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Copies the shell's server url, user name and password into Config, then requests enterprise
	 * info. That request's callback runs loginECP.
	 */
	private void beforeInit() {
		Log.v("name: ", ShellContextParamsModule.getInstance().getCurCustName());
		Log.v("loginid: ", ShellContextParamsModule.getInstance().getCurUserName());
		Log.v("password: ", ShellContextParamsModule.getInstance().getServerUrl());
		// 给登陆时候的相关信息赋值
		Config.setServerUrl(ShellContextParamsModule.getInstance().getServerUrl());
		Config.setUserName(ShellContextParamsModule.getInstance().getCurUserName());
		Config.setPassword(ShellContextParamsModule.getInstance().getCurPassword());
		getEnterpriseInfo();

	}
	
	// 获取企业信息
	private void getEnterpriseInfo() {
		// Replaces lcb before sending. On success, the returned url and settings are stored in
		// Config, and EcpHttpRESTHelper is set up on that url with REST_PATH before loginECP runs.
		lcb = new ContinuedLoadingCallback(null, 2);
		EnterpriseInfoRequest req = new EnterpriseInfoRequest();
		req.setCust3gNum(Config.getCust3gNum());
		req.setAppId(Constants.APP_ID);
		req.setUserName(Config.getUserName());
		req.setClientVersion(Constants.getAppVersionName(this));

		MessageProcess.send(this, new BosHttpRESTHelper(), req,
				new EnterpriseInfoResponse(), new Callback<Response>() {
					@Override
					public void onCallback(Response pCallbackValue) {
						EnterpriseInfoResponse resp = (EnterpriseInfoResponse) pCallbackValue;
						String url = resp.getUrl();
						Config.setCustomerName(resp.getCustomerName());
						Config.setWelcome(resp.getWelcome());
						Config.setServerUrl(url);
						Config.setSecurity(resp.isSecurity());
						EcpHttpRESTHelper.setup(url,Constants.REST_PATH);
						FileListSlidingActivity.this.loginECP();
					}
				}, lcb, null);
	}

	// android登陆请求
	private void loginECP() {
		// Reloads Config first, because the request reads the user name, password and server url
		// from it. Cookies are cleared so a new session starts.
		Config.loadConfig(this);
		LoginRequest req = new LoginRequest();
		req.setUsername(Config.getUserName());
		req.setPassword(Config.getPassword());
		req.setAppName(Constants.APP_NAME);
		req.setMobileVer(Constants.getAppVersionName(this));
		EcpHttpRESTHelper.setup(Config.getServerUrl(), "");
		EcpHttpRESTHelper.clearCookie();
		MessageProcess.send(this, new EcpHttpRESTHelper(), req,
				new LoginResponse(), new Callback<Response>() {
					@Override
					public void onCallback(Response pCallbackValue) {
						LoginResponse resp = (LoginResponse) pCallbackValue;
						// Login results go into Config for later requests. The token is passed to
						// EcpHttpRESTHelper before initList, so the first list request runs after
						// it is set.
						baidu_api_key = resp.getBaidu_api_key().toString();
						Config.setToken(resp.getTokenId());
						Config.setUserId(resp.getUserId().toString());
						Config.setDisplayName(resp.getDisplayName());
						Config.setAttachMax(resp.getAttachMaxSize());

						// The "apiKey" preferences are cleared and then hold one value: the key
						// from the response, or, when that is empty, what Utils.getMetaValue
						// returns for "api_key".
						sp = getSharedPreferences("apiKey", Context.MODE_PRIVATE);
						if (!baidu_api_key.equals("")) {
							sp.edit().clear()
									.putString("baidu_api_key", baidu_api_key)
									.commit();
						} else {
							sp.edit().clear()
									.putString("baidu_api_key",
											Utils.getMetaValue(FileListSlidingActivity.this,
													"api_key")).commit();

						}
						EcpHttpRESTHelper.setToken(Config.getToken());
						Log.v("loginECP",".............EcpHttpRESTHelper.setToken................");
						// The list page is built only at this point, after login succeeds.
						FileListSlidingActivity.this.initList();

						// 用户行为统计
						try {
							
							Date curDate = Calendar.getInstance().getTime();
					        // The day is written as eight digits: year, month, day.
					        String date = new SimpleDateFormat("yyyyMMdd").format(curDate);
					        
							//fFunctions
							JSONObject fFunction = new JSONObject();
							fFunction.put("FFunctionKey", "workflow");
							fFunction.put("FOperationCount", "1");
							fFunction.put("FAppVisiPos", "workflow");
							JSONArray fFunctions = new JSONArray();
							fFunctions.put(fFunction);
							//fOperationDay
							JSONObject fOperationDay = new JSONObject();
							fOperationDay.put("FOperationDay", date);
							fOperationDay.put("FFunctions", fFunctions);
							JSONArray fOperationDays = new JSONArray();
							fOperationDays.put(fOperationDay);
							//text
							JSONObject text = new JSONObject();
							text.put("FProductID", "S8S001S002");
							text.put("FProductVer", "6.2");
							text.put("FProductRegNO", Config.getCust3gNum());
							text.put("FAccountName", "OA62");
							text.put("FAccountUser", Config.getDisplayName());
							text.put("FYSUser", "acme");
							text.put("FUserRole", "");
							text.put("FAdditionalInfo", "");
							text.put("FIndustry", "");
							text.put("FBusiness", "");
							text.put("FOperationDays", fOperationDays);
							
							String url = "http://patch.example/log.do?guid=YOUR_GUID&text=" + Uri.encode(text.toString());
							Log.d("UserBehaviors", url);
							// Any double quotes or braces left after encoding are replaced with
							// their percent escapes.
							url = url.replace("\"", "%22").replace("{", "%7b").replace("}", "%7d");
							
							userBehaviorsTask = new UserBehaviorsTask();
							userBehaviorsTask.execute(url);
						} catch (Exception e) {

							// Any failure while building or starting the usage request is only
							// logged, so login handling is not affected.
							Log.e("UserBehaviors", e.getMessage());
						}
					}
				}, lcb, null);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Stops the hourly runnable so it no longer runs for a destroyed activity. Also destroys
		// FeedBackController if it was initialised and unregisters the logout receiver registered
		// in onCreate.
		setHandler.removeCallbacks(runnable);
		if (FeedBackController.getInstance().isInited()) {
        	FeedBackController.getInstance().destroy();
        }
		Log.v("hander", "...............setHandler remove runnable................");
		ShellAppHomeActivity.unregLogoutReceiver(this, receiver);

	}
}

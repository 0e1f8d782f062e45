/*
 * Runs the app from its launcher through the shell sign-in into FileListSlidingActivity. It checks
 * the to-do and done lists, the catalog, help, the usage report and push handling. home() and
 * main() are the shared way in. home signs in as a user of customer 10001 and waits until
 * AppHomeActivity asks for the list, and main follows into the list and waits for its first rows.
 * send() and call() act on the server over HTTP as another user, creating new to-dos partway
 * through a test. rows(), title() and the other readers turn the screen into strings. setUp also
 * clears PicCache, so sender pictures are fetched anew in every test.
 */
package com.dornemex.ecp.android.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dornemex.ecp.android.common.Config;
import com.dornemex.ecp.android.domain.FlowFile;
import com.dornemex.ecp.android.utils.PicCache;
import com.dornemex.ecp.android.view.MenuHorizontalScrollView;
import com.dornemex.ecp.android.view.PullToRefreshListView;
import com.dornemex.ecp.android.workflow.adapter.FlowFileAdapter;
import com.dornemex.ecp.android.workflow.ui.FileDetailActivity;
import com.dornemex.ecp.android.workflow.ui.FileListSlidingActivity;
import com.dornemex.ecp.android.workflow.ui.FlowAgentListActivity;
import com.dornemex.ecp.android.workflow.ui.HelpActivity;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.ui.ShellSettingActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The workflow sign-in after the shell's, the main screen's file lists and catalog, help, usage log and push, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FileListTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
		PicCache.resetCache();
	}

	@After
	public void tearDown() {
		AppHost.drain();
	}

	@Test
	public void signInOpensTheApprovableTodoList() {
		Activity home = home("zhangsan");
		// 20 is the request code AppHomeActivity used for the list; home() kept that request in
		// lastForResult.
		assertEquals(20, lastForResult.requestCode);
		FileListSlidingActivity main = (FileListSlidingActivity) AppHost.follow();
		// AppHomeActivity finishes once it has handed over to the list.
		assertTrue(home.isFinishing());
		// zhangsan starts with 3 approvable to-dos, and the title shows that count.
		assertTrue(AppHost.waitFor(() -> rows(main).size() == 3, 10000));
		assertEquals("1", Config.getUserId());
		assertEquals("张三", Config.getDisplayName());
		assertEquals(Integer.valueOf(8), Config.getAttachMax());
		// The sign-in also stores a push key in the apiKey preferences.
		assertEquals("stand-in-push-key", main.getSharedPreferences("apiKey", Context.MODE_PRIVATE).getString("baidu_api_key", null));
		assertEquals(main.getString(R.string.file_list_todo_allow, 3), title(main));
	}

	@Test
	public void expiredSessionShowsTheDialogThenTheLoginScreen() {
		FileListSlidingActivity main = main("zhangsan");
		// Once the sessions have expired, the next request (here the refresh button) gets the
		// expired-session reply.
		StandIn.expireSessions();
		main.findViewById(R.id.title_list).findViewById(R.id.actionbar_right).performClick();
		assertTrue(AppHost.waitFor(() -> "会话已过期，请重新登录".equals(message(ShadowAlertDialog.getLatestAlertDialog())), 10000));
		click(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(main.isFinishing()); // the logout broadcast closes the list
		// The login screen opens with its own timeout notice, which must be dismissed before
		// signing in again.
		Activity login = AppHost.follow();
		assertTrue(String.valueOf(login), login instanceof AppLoginActivity);
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals(login.getString(R.string.alert_session_time_out), ((TextView) alert.findViewById(R.id.idDialogConfirmContent)).getText().toString());
		alert.findViewById(R.id.idDialogConfirmBtnOK).performClick();
		((EditText) login.findViewById(R.id.inputName)).setText("zhangsan");
		((EditText) login.findViewById(R.id.inputPassword)).setText("123456");
		login.findViewById(R.id.loginSubmitBtn).performClick();
		// A fresh sign-in goes through AppHomeActivity to the list again.
		assertTrue(AppHost.awaitNext(10000) instanceof AppHomeActivity);
		assertTrue(AppHost.awaitNext(10000) instanceof FileListSlidingActivity);
	}

	@Test
	public void todoListsShowRowsPageAndFetchNewFiles() {
		FileListSlidingActivity main = main("zhangsan");
		PullToRefreshListView list = main.findViewById(R.id.plv_todolist);
		// Sender pictures load in the background into PicCache by user id; 2 is lisi, the sender
		// of row 2.
		assertTrue(AppHost.waitFor(() -> PicCache.getCachePic("2") != null, 10000));
		View row = adapter(main).getView(2, null, list);
		// assertSame shows the row uses the cached bitmap itself and not a newly loaded one.
		assertSame(PicCache.getCachePic("2"), ((BitmapDrawable) ((ImageView) row.findViewById(R.id.iv_sender_logo)).getDrawable()).getBitmap());
		assertEquals("关于2024年度预算调整的请示", text(row, R.id.tv_todo_filename));
		assertEquals("李四", text(row, R.id.tv_todo_sender));
		assertEquals("2024-05-06 09:30", text(row, R.id.tv_todo_sendDate));
		assertEquals("2", text(row, R.id.tv_attachment_count));
		// The priority mark is visible on this row and invisible on a normal one, such as row 1 of
		// the all-files list.
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_todo_prioprity).getVisibility());

		catalog(main, 2); // 所有文件: one page, then the rest under "more"
		// All files number 22: 15 on the first page and 7 more after the footer tap, after which
		// the footer is removed.
		assertTrue(AppHost.waitFor(() -> rows(main).size() == 15, 10000));
		assertEquals(main.getString(R.string.file_list_todo_all, 22), title(main));
		assertEquals(View.INVISIBLE, adapter(main).getView(1, null, list).findViewById(R.id.iv_todo_prioprity).getVisibility());
		footer(list).performClick();
		assertTrue(AppHost.waitFor(() -> rows(main).size() == 22, 10000));
		assertEquals(0, list.getFooterViewsCount());

		send("lisi", 108, 13, 1); // a new file for zhangsan; pulling the list down fetches it
		// The pull needs the list at its top; the short pause lets that selection be laid out.
		list.setSelection(0);
		AppHost.waitFor(() -> true, 100);
		// The finger moves 600 pixels down. The new file is put first, and a toast gives the count
		// of new files, 1.
		drag(list, 50, 650);
		assertTrue(AppHost.waitFor(() -> rows(main).size() == 23, 10000));
		assertEquals("季度安全检查通知", rows(main).get(0));
		assertEquals(main.getString(R.string.file_get_new, "1"), ShadowToast.getTextOfLatestToast());
		assertEquals(main.getString(R.string.file_list_todo_all, 23), title(main));

		send("lisi", 111, 13, 1); // the refresh shows it; a pull after it finds nothing newer
		// The refresh button reloads the first page of 15, which already includes the file just
		// sent.
		main.findViewById(R.id.title_list).findViewById(R.id.actionbar_right).performClick();
		assertTrue(AppHost.waitFor(() -> rows(main).size() == 15, 10000));
		list.setSelection(0);
		drag(list, 50, 650);
		// assertFalse requires the pull to leave the 15 rows unchanged for the whole 2000 ms.
		assertFalse(AppHost.waitFor(() -> rows(main).size() != 15, 2000));
	}

	@Test
	public void doneListsShowEachKindPageAndSearchByKeyword() {
		for (int box = 1; box <= 16; box++)
			send("zhangsan", box, 14, 1); // zhangsan finishes 16 weekly reports: 17 handled files, two pages
		FileListSlidingActivity main = main("zhangsan");
		// Position 4 opens the handled files. With the 16 finished reports there are 17: 15 on the
		// first page, then 2 after the footer tap.
		catalog(main, 4);
		assertTrue(AppHost.waitFor(() -> rows(main).size() == 15, 10000));
		assertEquals("办公用品领用登记", rows(main).get(0));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tablayout).getVisibility());
		footer(main.findViewById(R.id.plv_todolist)).performClick();
		assertTrue(AppHost.waitFor(() -> rows(main).size() == 17, 10000));

		((EditText) main.findViewById(R.id.search_input)).setText("第1");
		// Searching 第1 narrows the list to 8 files; search_toggle then ends the search and brings
		// back the first page of 15.
		main.findViewById(R.id.search_action).performClick();
		assertTrue(AppHost.waitFor(() -> rows(main).size() == 8, 10000));
		assertEquals(View.VISIBLE, main.findViewById(R.id.search_toggle).getVisibility());
		main.findViewById(R.id.search_toggle).performClick();
		assertTrue(AppHost.waitFor(() -> rows(main).size() == 15, 10000));

		// Positions 5 to 8 each open another done list. Each holds one file except position 6,
		// which is empty and shows 无数据 in the pull header's updated-at line.
		String[] expected = { "下半年培训计划（草稿）", null, "办公用品领用登记", "王五外出培训请假" };
		for (int i = 0; i < expected.length; i++) {
			catalog(main, 5 + i);
			String want = expected[i];
			assertTrue(i + "", AppHost.waitFor(() -> want == null ? "无数据".equals(updatedAt(main)) : rows(main).equals(List.of(want)), 10000));
		}
	}

	@Test
	public void tappingAFileOpensItsDetailAndAnOkResultReloads() {
		FileListSlidingActivity main = main("zhangsan");
		PullToRefreshListView list = main.findViewById(R.id.plv_todolist);
		list.performItemClick(null, 3, 0);
		ShadowActivity.IntentForResult detail = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(FileDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
		// The detail is started for a result with request code 10, and with fileStatus 1 for a
		// to-do.
		assertEquals(10, detail.requestCode);
		assertEquals(1, detail.intent.getIntExtra("fileStatus", 0));
		assertEquals(102, ((FlowFile) detail.intent.getSerializableExtra("flowFile")).getInboxId());

		send("lisi", 108, 13, 1);
		// An OK result from the detail reloads the list, which now also holds the file just sent:
		// 3 + 1 = 4.
		shadowOf(main).receiveResult(detail.intent, Activity.RESULT_OK, null);
		assertTrue(AppHost.waitFor(() -> rows(main).size() == 4, 10000));
	}

	@Test
	public void menuButtonBackAndCatalogItemsNavigate() {
		FileListSlidingActivity main = main("zhangsan");
		MenuHorizontalScrollView menu = main.findViewById(R.id.mScrollView);
		// The first child of the menu's content is a spacer as wide as the catalog. Scrolled by
		// exactly that width, the list covers the catalog.
		int spacer = ((ViewGroup) menu.getChildAt(0)).getChildAt(0).getWidth();
		assertTrue(spacer > 0);
		assertEquals(spacer, menu.getScrollX()); // the list covers the catalog
		main.findViewById(R.id.title_list).findViewById(R.id.actionbar_up).performClick();
		// menuOut is static on MenuHorizontalScrollView and follows each toggle of the menu.
		assertTrue(MenuHorizontalScrollView.menuOut);
		main.findViewById(R.id.title_list).findViewById(R.id.actionbar_up).performClick();
		assertFalse(MenuHorizontalScrollView.menuOut);
		back(main); // Back on the list opens the catalog
		assertTrue(MenuHorizontalScrollView.menuOut);

		// Position 10 opens the delegation list for a result with code 90; 12 and 13 start
		// settings and help without one.
		catalog(main, 10);
		ShadowActivity.IntentForResult agent = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(FlowAgentListActivity.class.getName(), agent.intent.getComponent().getClassName());
		assertEquals(90, agent.requestCode);
		catalog(main, 12);
		assertEquals(ShellSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		catalog(main, 13);
		assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// the refresh button still reloads the list shown, not the last catalog item
		main.findViewById(R.id.title_list).findViewById(R.id.actionbar_right).performClick();
		assertTrue(AppHost.waitFor(() -> rows(main).size() == 3, 10000));
		assertEquals(main.getString(R.string.file_list_todo_allow, 3), title(main));

		back(main); // Back on the catalog asks to quit
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.confirm_quit), message(quit));
		click(quit);
		assertTrue(main.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
	}

	@Test
	public void helpPagesSwipeAndAreMarkedShown() {
		FileListSlidingActivity main = main("zhangsan");
		catalog(main, 13);
		Activity help = AppHost.follow();
		assertTrue(String.valueOf(help), help instanceof HelpActivity);
		// Opening help marks the manual as shown in Config.
		assertTrue(Config.isManualShown());
		ViewFlipper pages = help.findViewById(R.id.vf_help);
		// A swipe to the left, x 400 to 100, shows the next page, and the reverse goes back.
		swipe(help, 400, 100);
		assertEquals(1, pages.getDisplayedChild());
		swipe(help, 100, 400);
		assertEquals(0, pages.getDisplayedChild());
	}

	@Test
	public void usageLogIsSentAfterSignIn() throws Exception {
		main("zhangsan");
		// The usage report is sent after sign-in; the server keeps each report's text, which is
		// itself JSON.
		assertTrue(AppHost.waitFor(() -> usageLogs().length() == 1, 10000));
		JSONObject text = new JSONObject(usageLogs().getString(0));
		assertEquals("10001", text.getString("FProductRegNO"));
		assertEquals("张三", text.getString("FAccountUser"));
		assertEquals("workflow", text.getJSONArray("FOperationDays").getJSONObject(0).getJSONArray("FFunctions").getJSONObject(0).getString("FFunctionKey"));
	}

	@Test
	public void settingItemShowsTheRedDotWhileFeedbackHasUnreadReplies() {
		FileListSlidingActivity main = main("zhangsan");
		ExpandableListView catalog = main.findViewById(R.id.elv_catalog);
		assertTrue(AppHost.waitFor(() -> {
			// Child 0 of group 3 is the setting item, and the red dot is an ImageView as its
			// second child. The long wait covers the check for unread feedback replies.
			ViewGroup setting = (ViewGroup) catalog.getExpandableListAdapter().getChildView(3, 0, false, null, catalog);
			return setting.getChildCount() == 2 && setting.getChildAt(1) instanceof ImageView;
		}, 20000));
	}

	@Test
	public void pushMessageBindReplyAndNotificationClick() {
		// Push broadcasts reach the app before any sign-in, so only the launcher and login screen
		// are needed.
		AppHost.launch();
		Activity login = AppHost.awaitNext(10000);
		Context app = RuntimeEnvironment.getApplication();
		String push = "com.baidu.android.pushservice.action.";

		// A bind reply with error_msg 0 carries the app, channel and user ids as JSON bytes; the
		// receiver answers by starting AppLoginActivity.
		broadcast(new Intent(push + "RECEIVE").putExtra("method", "method_bind").putExtra("error_msg", 0)
				.putExtra("content", "{\"response_params\":{\"appid\":\"a1\",\"channel_id\":\"c1\",\"user_id\":\"u1\"}}".getBytes()));
		Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AppLoginActivity.class.getName(), reply.getComponent().getClassName());
		new Instrumentation().callActivityOnNewIntent(login, reply); // singleTop: the running login screen gets it
		assertEquals("c1", PreferenceManager.getDefaultSharedPreferences(login).getString("channel_id", null));
		assertEquals("u1", ShellContextParamsModule.getInstance().getDeviceToken());

		// A workflow message becomes a notification with the shell icon that opens the file list.
		broadcast(new Intent(push + "MESSAGE").putExtra("message_string",
				"{\"moduleName\":\"workflow\",\"detailId\":\"102\",\"title\":\"新待办\",\"description\":\"王五年假申请\"}"));
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals(com.dornemex.emp.shell.R.drawable.shell_icon, n.icon);
		assertEquals(FileListSlidingActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// Clicking the notification starts FileListSlidingActivity.
		broadcast(new Intent(push + "notification.CLICK").putExtra("notification_title", "新待办").putExtra("notification_content", "王五年假申请"));
		assertTrue(AppHost.follow() instanceof FileListSlidingActivity);
	}

	// ---- helpers ----

	private static ShadowActivity.IntentForResult lastForResult;

	/** Signs in on the shell as a user of customer 10001 and returns AppHomeActivity once it has asked for the file list. */
	static Activity home(String user) {
		AppHost.launch();
		Activity login = AppHost.awaitNext(10000);
		// The customer is picked first, through the search dialog, and keyword 10001 must find
		// exactly one customer.
		login.findViewById(R.id.gotoSearchCustomerTV).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.inputKeyWords)).setText("10001");
		search.findViewById(R.id.customerSearchBtn).performClick();
		ListView customers = search.findViewById(R.id.customerSearchList);
		assertTrue(AppHost.waitFor(() -> customers.getAdapter() != null && customers.getCount() == 1, 10000));
		customers.performItemClick(customers.getChildAt(0), 0, 0);
		((EditText) login.findViewById(R.id.inputName)).setText(user);
		((EditText) login.findViewById(R.id.inputPassword)).setText("123456");
		login.findViewById(R.id.loginSubmitBtn).performClick();
		Activity home = AppHost.awaitNext(10000);
		assertTrue(String.valueOf(home), home instanceof AppHomeActivity);
		// getNextStartedActivityForResult removes each request it returns. The loop therefore
		// works through the queue until it reaches the one for FileListSlidingActivity, keeping
		// that one in lastForResult.
		assertTrue(AppHost.waitFor(() -> {
			ShadowActivity.IntentForResult r = shadowOf(home).getNextStartedActivityForResult();
			return r != null && new ComponentName(home, FileListSlidingActivity.class).equals((lastForResult = r).intent.getComponent());
		}, 10000));
		return home;
	}

	/** The main screen after the sign-in, its first list loaded. */
	static FileListSlidingActivity main(String user) {
		home(user);
		FileListSlidingActivity main = (FileListSlidingActivity) AppHost.follow();
		// rows stays empty until the list gets its adapter from the workflow login's reply.
		assertTrue(AppHost.waitFor(() -> !rows(main).isEmpty(), 10000));
		while (shadowOf(main).getNextStartedActivityForResult() != null) // only what the test does next
			;
		return main;
	}

	static FlowFileAdapter adapter(Activity main) {
		ListView list = main.findViewById(R.id.plv_todolist);
		// The list wraps the file adapter in a HeaderViewListAdapter because of its header and
		// footer, and unwrapping gives the files alone.
		return (FlowFileAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The titles of the list's files (none while the list has no adapter: it gets one from the workflow login's reply). */
	static List<String> rows(Activity main) {
		List<String> l = new ArrayList<>();
		if (((ListView) main.findViewById(R.id.plv_todolist)).getAdapter() == null)
			return l;
		for (FlowFile f : adapter(main).getList())
			l.add(f.getFileName());
		return l;
	}

	static String title(Activity main) {
		return text(main.findViewById(R.id.title_list), R.id.actionbar_title);
	}

	static String updatedAt(Activity main) {
		// The updated-at line of the pull-to-refresh header, which reads 无数据 for an empty list.
		return text(main.findViewById(R.id.plv_todolist), R.id.pull_to_refresh_updated_at);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String message(AlertDialog d) {
		// Null when no alert dialog has been shown.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** Taps the dialog's positive button; the dialog runs its listener from the main looper. */
	static void click(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> true, 100);
	}

	static View footer(ListView list) {
		// The last adapter item is the footer that loads more; its view is built fresh and tapped
		// directly.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** Taps a catalog entry by its position among the expanded groups and their items. */
	static void catalog(Activity main, int flatPosition) {
		ExpandableListView catalog = main.findViewById(R.id.elv_catalog);
		// Flat positions count the group headers and the items of expanded groups: 2 opens all
		// files and 13 opens help.
		catalog.performItemClick(null, flatPosition, 0);
	}

	static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Sends the key down then up, as one full press.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static void swipe(Activity a, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Three events 10 ms apart at y 300, the middle one halfway, so the whole swipe takes 20
		// ms.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	/** Drags a finger down the view from y0 to y1. */
	static void drag(View v, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		// Ten equal steps 30 ms apart: from 50 to 650 each step is 60 pixels, and the UP comes at
		// 330 ms.
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	/** Sends a broadcast to the app's receivers as the push service would and lets them run. */
	static void broadcast(Intent intent) {
		// setPackage limits the broadcast to this app's receivers, and the short pause lets them
		// run.
		RuntimeEnvironment.getApplication().sendBroadcast(intent.setPackage(RuntimeEnvironment.getApplication().getPackageName()));
		AppHost.waitFor(() -> true, 100);
	}

	/** The texts of the usage reports the stand-in received. */
	static JSONArray usageLogs() {
		try {
			// JSONException is wrapped so callers, waitFor lambdas included, need no throws
			// clause.
			return new JSONObject(StandIn.snapshot()).getJSONArray("usageLogs");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The workflow server as another user: signs in and sends that user's inbox entry on to a step and a user. */
	static void send(String user, int boxId, int stepId, int toUserId) {
		try {
			String base = "http://127.0.0.1:6899/easoa/mobile";
			// Signs in with the tests' shared password and takes the session token from rspBody.
			JSONObject login = new JSONObject(call(base + "/loginModule?username=" + user + "&password=123456", null, null));
			String token = login.getJSONObject("rspBody").getString("tokenId");
			// The body sends entry boxId on to step stepId for the single user toUserId, with an
			// empty leaveword. The test requires status 1 in rspHeader.
			String body = "{\"reqHeader\":{\"boxId\":" + boxId + "},\"reqBody\":{\"fileSentStepVOs\":[{\"stepId\":" + stepId + ",\"userIds\":[" + toUserId
					+ "]}],\"leaveword\":\"\"}}";
			assertEquals(1, new JSONObject(call(base + "/workflowModule/workflowfiles/sent", token, body)).getJSONObject("rspHeader").getInt("status"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String call(String url, String token, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// The token goes in a request header only when one is given; the login call passes null.
		if (token != null)
			c.setRequestProperty("token", token);
		if (body != null) {
			// Writing a body makes HttpURLConnection send a POST; without one the request stays a
			// GET.
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// An HTTP error status makes getInputStream throw, which send turns into an
		// IllegalStateException.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}

/*
 * Drives the legacy Android screens under Robolectric against StandIn: the main entry with single
 * sign-on extras, the login screen with its enterprise picker and its demo and device-registration
 * paths, the file list with its catalog, the catalog screen and settings. Each test starts from a
 * reset StandIn, with the process-wide sign-on flag off and the picture cache empty. It then
 * starts activities through AppHost and checks the intents they start, the dialogs and toasts they
 * show, and what Config holds afterwards. Replies from the background are awaited by polling,
 * through AppHost.waitFor, settle and awaitList. The helpers saved and signIn seed Config so that
 * the login screen logs in on its own.
 */
package com.dornemex.ecp.android.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dornemex.ecp.android.common.Config;
import com.dornemex.ecp.android.common.Constants;
import com.dornemex.ecp.android.domain.Enterprise;
import com.dornemex.ecp.android.net.EcpHttpRESTHelper;
import com.dornemex.ecp.android.utils.PhotoUtils;
import com.dornemex.ecp.android.utils.PicCache;
import com.dornemex.ecp.android.workflow.ui.CatalogActivity;
import com.dornemex.ecp.android.workflow.ui.EnterpriseSearch;
import com.dornemex.ecp.android.workflow.ui.FileListActivity;
import com.dornemex.ecp.android.workflow.ui.FileListSlidingActivity;
import com.dornemex.ecp.android.workflow.ui.HelpActivity;
import com.dornemex.ecp.android.workflow.ui.LoginActivity;
import com.dornemex.ecp.android.workflow.ui.MainActivity;
import com.dornemex.ecp.android.workflow.ui.SettingActivity;
import com.dornemex.emp.feedback.ui.FeedbackActivity;
import com.dornemex.emp.shell.ui.ShellSettingActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The screens outside the shell flow (legacy start, login, enterprise directory, list, catalog, settings), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {

	/**
	 * These statics outlive a single test, so every test first resets StandIn, the sign-on flag
	 * and PicCache.
	 */
	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
		Constants.IS_JUMP_FROM_OTHERS_APP = false;
		PicCache.resetCache();
	}

	/** The single sign-on flag is process-wide: leave it off for the tests that follow. */
	@After
	public void tearDown() {
		AppHost.drain();
		Constants.IS_JUMP_FROM_OTHERS_APP = false;
	}

	/**
	 * With a password the server accepts, the main screen signs in from the intent's extras, opens
	 * FileListSlidingActivity from the application and finishes itself.
	 */
	@Test
	public void mainWithSsoExtrasLogsInAndOpensTheList() {
		Activity main = AppHost.start(sso("123456"));
		assertTrue(Constants.SCREEN_WIDTH > 0 && Constants.SCREEN_HEIGHT > 0);
		// Login is taken as done once Config's token is no longer the one the intent carried,
		// meaning the login reply has replaced it.
		assertTrue(settle(() -> !"sso-token-zhangsan".equals(Config.getToken())));
		assertTrue(AppHost.waitFor(() -> peek() != null, 5000));
		assertEquals(FileListSlidingActivity.class.getName(), peek().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals("1", Config.getUserId());
		// The REST helper must carry the same token that Config stored, or its later calls would
		// go out with the old token.
		assertEquals(Config.getToken(), EcpHttpRESTHelper.getToken());
	}

	/**
	 * A refused single sign-on shows a dialog and then hands over to AppLoginActivity instead of
	 * the list.
	 */
	@Test
	public void mainWithRefusedSsoLoginOpensTheLoginScreen() {
		Activity main = AppHost.start(sso("wrong"));
		assertTrue(settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertTrue(AppHost.waitFor(() -> peek() != null, 5000));
		assertEquals(AppLoginActivity.class.getName(), peek().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	/**
	 * The guide has not been marked as shown here, so starting the login screen first starts
	 * HelpActivity.
	 */
	@Test
	public void loginThroughTheDirectoryOpensTheList() {
		Activity login = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		assertEquals(HelpActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.ll_server).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
		// The enterprise picker is started for a result, and the pick below is delivered under the
		// same request code.
		assertEquals(LoginActivity.ENTERPRISE_SEARCH, pick.requestCode);
		shadowOf(login).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra(EnterpriseSearch.E_KEY_SELECTED, new Enterprise("10001", "华东示例科技有限公司")));
		fill(login, "zhangsan", "123456");
		login.findViewById(R.id.opt_remember).performClick();
		login.findViewById(R.id.login_btn).performClick();
		ShadowActivity.IntentForResult list = awaitList(login);
		assertEquals(LoginActivity.MODULE_GRID, list.requestCode);
		assertEquals("欢迎使用华东示例移动审批", Config.getWelcome());
		assertEquals(Config.getToken(), EcpHttpRESTHelper.getToken());
		// Config is reloaded from the activity before the checks, so the asserted server,
		// customer, user and remembered password are the values Config reads back.
		Config.loadConfig(login);
		assertEquals("http://127.0.0.1:6899/easoa", Config.getServerUrl());
		assertEquals("华东示例科技有限公司", Config.getCustomerName());
		assertEquals("1", Config.getUserId());
		assertTrue(Config.isRemember());
		assertEquals("123456", Config.getPassword());
	}

	/**
	 * The first start carries the logout extra, so the saved password is filled in but no login
	 * starts. A second start without the extra logs in at once.
	 */
	@Test
	public void savedLoginWithAutoLoginLogsInAtOnceUnlessLogout() {
		saved("lisi", "123456");
		Activity afterLogout = AppHost.start(legacyLogin().putExtra("isLogout", true));
		assertEquals("123456", ((EditText) afterLogout.findViewById(R.id.login_pwd)).getText().toString());
		// This is only a one-second pause; the condition never holds and the result is ignored.
		AppHost.waitFor(() -> false, 1000);
		assertNull(shadowOf(afterLogout).getNextStartedActivityForResult());
		Activity again = AppHost.start(legacyLogin());
		awaitList(again);
	}

	@Test
	public void emptyPasswordIsRefusedAndBackAsksToQuit() {
		// An empty saved password also turns auto-login off in saved, so nothing logs in until the
		// button is pressed.
		saved("zhangsan", "");
		Activity login = AppHost.start(legacyLogin());
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		// The back key does not close the screen directly; it opens a confirm-quit dialog, and
		// only that dialog's positive button finishes the activity.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.confirm_quit), shadowOf(quit).getMessage().toString());
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivityForResult());
	}

	@Test
	public void demoLogsInToTheConfiguredDemoServer() {
		// Marking the guide as shown keeps HelpActivity from being started, so the first
		// for-result start that awaitList sees is the list.
		Config.setManualShown(true);
		Activity login = AppHost.start(legacyLogin());
		fill(login, "demo", "demo");
		login.findViewById(R.id.btn_demo).performClick();
		awaitList(login);
		assertEquals("http://127.0.0.1:6899/easoa", Config.getServerUrl());
		assertEquals("7", Config.getUserId());
	}

	@Test
	public void enterpriseSearchListsTheDirectoryAndReturnsThePick() {
		Config.setManualShown(true);
		Activity login = AppHost.start(legacyLogin());
		login.findViewById(R.id.ll_server).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
		// The picker intent that the login screen requested is started as its own activity, so the
		// search screen runs for real.
		Activity search = AppHost.start(pick.intent);
		((EditText) search.findViewById(R.id.et_enterprise_seach)).setText("北方");
		search.findViewById(R.id.iv_enterprise_search).performClick();
		ListView list = search.findViewById(R.id.lv_enterprise);
		// The query is expected to match exactly one enterprise in the directory.
		assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 1, 10000));
		list.performItemClick(null, 0, 0);
		assertTrue(search.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		// The search screen's result intent is passed back to the login screen, which shows the
		// enterprise name and stores its customer number in Config.
		shadowOf(login).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		assertEquals("北方示例建设集团", ((TextView) login.findViewById(R.id.tv_server)).getText().toString());
		assertEquals("10002", Config.getCust3gNum());
	}

	@Test
	public void fileListShowsTheListWithSenderPicturesAndOpensSettings() {
		// The file list is reached through a completed login, so Config holds a token when
		// FileListActivity starts.
		signIn("zhangsan");
		FileListActivity files = (FileListActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class));
		ViewFlipper vf = files.findViewById(R.id.vf_workflow);
		ExpandableListView catalog = files.findViewById(R.id.elv_catalog);
		ListView list = files.findViewById(R.id.plv_todolist);
		assertEquals(0, vf.getDisplayedChild());
		assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 4, 10000));
		// Pictures of the senders with ids 2 and 3 are expected both in PicCache and as files
		// named by PhotoUtils.
		assertTrue(AppHost.waitFor(() -> PicCache.getCachePic("2") != null && PicCache.getCachePic("3") != null, 10000));
		assertTrue(new File(PhotoUtils.genPhotoCacheFileName("3")).exists());
		// Group 0, child 0 of the catalog switches the flipper from the catalog to the list.
		tap(catalog, 0, 0);
		assertEquals(1, vf.getDisplayedChild());
		AppHost.waitFor(() -> FileListTest.rows(files).size() == 3, 10000);
		// Starts recorded so far are cleared, so the null check below sees only what the tap on
		// row 0 starts.
		shadowOf(files).clearNextStartedActivities();
		list.performItemClick(null, 0, 0); // the pull header row opens nothing
		assertNull(shadowOf(files).getNextStartedActivity());
		FileListTest.send("lisi", 108, 13, 1); // a new file for zhangsan: the refresh shows it, a pull after it finds nothing newer
		// The title bar's right button refreshes the list, which then shows four rows.
		files.findViewById(R.id.title_list).findViewById(R.id.actionbar_right).performClick();
		AppHost.waitFor(() -> FileListTest.rows(files).size() == 4, 10000);
		list.setSelection(0);
		FileListTest.drag(list, 50, 650);
		// A pull from the top is expected to change nothing: the wait must time out with the count
		// still at four.
		assertFalse(AppHost.waitFor(() -> FileListTest.rows(files).size() != 4, 2000));
		// While the list is shown, back returns to the catalog instead of finishing the screen.
		files.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, vf.getDisplayedChild());
		tap(catalog, 3, 0);
		ShadowActivity.IntentForResult setting = shadowOf(files).getNextStartedActivityForResult();
		assertEquals(SettingActivity.class.getName(), setting.intent.getComponent().getClassName());
		// The settings request is cleared so that the check of the application's queue below
		// starts from empty.
		shadowOf(files).clearNextStartedActivities();
		// The second back, with the catalog shown, finishes the screen with RESULT_OK and starts
		// nothing.
		files.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(files.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(files).getResultCode());
		assertNull(peek());
		// Group 3, child 2 opens ShellSettingActivity through the application, not as a request
		// for a result.
		tap(catalog, 3, 2);
		assertEquals(ShellSettingActivity.class.getName(), peek().getComponent().getClassName());
	}

	@Test
	public void catalogShowsTheListsOfTheCatalog() {
		Activity catalog = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CatalogActivity.class));
		// The main looper is idled so that work posted while the screen was created has run before
		// its texts are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppHost.texts(catalog).toString(), AppHost.texts(catalog).containsAll(java.util.Arrays.asList(
				catalog.getString(R.string.catalog_item_todo_allow), catalog.getString(R.string.catalog_item_done_favo))));
	}

	/**
	 * The two switches are flipped by touch events and the stored values are read back. A file
	 * placed in the attachment cache must then be gone after the clear button.
	 */
	@Test
	public void settingsStoreTheSwitchesClearTheCacheAndOpenFeedback() throws Exception {
		Config.setRemember(false);
		Config.setAutologin(true);
		Activity setting = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
		touch(setting.findViewById(R.id.sb_repwd));
		touch(setting.findViewById(R.id.sb_autologin));
		Config.loadConfig(setting);
		assertTrue(Config.isRemember());
		assertFalse(Config.isAutologin());
		// The path is built from the external storage directory plus the attachment path, with one
		// subfolder, which is where the clear button is expected to delete from.
		File cached = new File(Environment.getExternalStorageDirectory() + Constants.WORKFLOW_ATTACHMENT_PATH + "101/a.txt");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		setting.findViewById(R.id.btn_clear).performClick();
		assertFalse(cached.exists());
		setting.findViewById(R.id.tv_feedback).performClick();
		assertEquals(FeedbackActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * For this user, login meets an unregistered device. Accepting the offer sends a registration
	 * request that StandIn records, and a second login then succeeds.
	 */
	@Test
	public void deviceNotRegisteredOffersRegistrationThenLogsIn() {
		saved("zhouba", "123456");
		Activity login = AppHost.start(legacyLogin());
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "设备注册申请".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 10000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.waitFor(() -> "设备注册申请已经提交".equals(ShadowToast.getTextOfLatestToast()), 10000));
		String state = StandIn.snapshot();
		// The StandIn snapshot must contain the user name and customer number that were saved,
		// showing the request carried them.
		assertTrue(state, state.contains("\"userName\":\"zhouba\"") && state.contains("\"cust3gNo\":\"10001\""));
		login.findViewById(R.id.login_btn).performClick();
		awaitList(login);
	}

	// ---- helpers ----

	private static Intent sso(String password) {
		// Builds a MainActivity intent with the customer, user, server, SSO token and token type;
		// only the password changes between tests, and it decides whether the login is accepted.
		return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("cust3gNo", "10001")
				.putExtra("userName", "zhangsan").putExtra("password", password).putExtra("serverUrl", "http://127.0.0.1:6899/easoa")
				.putExtra("token", "sso-token-zhangsan").putExtra("token_type", "sso");
	}

	private static Intent legacyLogin() {
		return new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
	}

	/** A saved login of customer 10001 with auto-login on and the guide already shown. */
	private static void saved(String user, String password) {
		Config.setManualShown(true);
		Config.setCust3gNum("10001");
		Config.setUserName(user);
		Config.setPassword(password);
		Config.setRemember(true);
		// Auto-login follows the password: an empty one turns it off, so the screen waits for
		// input instead of logging in by itself.
		Config.setAutologin(!password.isEmpty());
	}

	/** Logs in on the legacy login screen and waits until it opens the list. */
	private static void signIn(String user) {
		saved(user, "123456");
		awaitList(AppHost.start(legacyLogin()));
	}

	private static void fill(Activity login, String user, String password) {
		((EditText) login.findViewById(R.id.login_name)).setText(user);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
	}

	private static Intent peek() {
		// Looks at the application's next started activity without consuming it, and returns null
		// when none is queued.
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/** Waits until the activity asks for the file list (FileListSlidingActivity) for a result. */
	private static ShadowActivity.IntentForResult awaitList(Activity a) {
		// Only the head of the queue is checked, so a for-result start of another screen queued
		// first makes this wait time out. The request is consumed only after it matches.
		assertTrue(AppHost.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null && FileListSlidingActivity.class.getName()
				.equals(shadowOf(a).peekNextStartedActivityForResult().intent.getComponent().getClassName()), 10000));
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** Runs what is due on the main looper without moving its clock (a reply that is quick in real time) until the condition holds. */
	private static boolean settle(BooleanSupplier cond) {
		// The limit is ten seconds of wall time, polled every 20 ms; an interrupt ends the wait
		// with false.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	private static void tap(ExpandableListView elv, int group, int child) {
		// Turns a group and child into the flat position, which counts group headers and expanded
		// children. For example, group 0's header is flat 0, and its first child is flat 1 when
		// the group is expanded.
		int flat = elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		elv.performItemClick(null, flat, 0);
	}

	private static void touch(View v) {
		// A down and an up at the same moment, two pixels inside the view, make a tap that the
		// view handles through its touch handling.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 2, 2, 0));
	}
}

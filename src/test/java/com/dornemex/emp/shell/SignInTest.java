package com.dornemex.emp.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.ecp.android.common.Config;
import com.dornemex.ecp.android.workflow.AppHomeActivity;
import com.dornemex.ecp.android.workflow.AppHost;
import com.dornemex.ecp.android.workflow.AppLoginActivity;
import com.dornemex.ecp.android.workflow.ui.FileListSlidingActivity;
import com.dornemex.emp.business.Instructions;
import com.dornemex.emp.net.HttpRemoter;
import com.dornemex.emp.net.VersionDownloader;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.emp.shell.ui.ShellSettingActivity;
import com.dornemex.emp.shell.ui.support.CustomDialogConfirm;
import com.dornemex.emp.shell.ui.support.CustomDialogOkNo;
import com.dornemex.emp.shell.ui.support.DialogChoiceActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/** Sign in, auto sign-in, single sign-on, auth errors, log out, time-out and device instructions against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * Resetting after start makes each test begin from the server's first state, without an
	 * instruction or download failure queued by an earlier test.
	 */
	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	/**
	 * Runs after every test, including one that failed an assertion.
	 */
	@After
	public void tearDown() {
		AppHost.drain();
	}

	/** A fresh process has checked no instructions yet and holds no password (these statics outlive a test here). */
	@Before
	public void freshProcess() throws Exception {
		// The field is private and static, so reflection needs setAccessible first and set is
		// given a null target.
		Field f = Instructions.class.getDeclaredField("checkTime");
		f.setAccessible(true);
		f.set(null, 0L);
		ShellContextParamsModule.getInstance().setCurPassword(null);
	}

	@Test
	public void signInWithCustomerFromSearchOpensHomeAndSavesTheRecord() {
		Activity login = loginScreen();
		// Tapping the customer label opens the search dialog, which then is the latest dialog.
		login.findViewById(R.id.gotoSearchCustomerTV).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.inputKeyWords)).setText("华东");
		search.findViewById(R.id.customerSearchBtn).performClick();
		ListView list = search.findViewById(R.id.customerSearchList);
		// The search answers asynchronously, so this polls for up to 10 s until the list has an
		// adapter with exactly one match for the keyword.
		assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getCount() == 1, 10000));
		// Picking row 0 must copy that customer's name into the login screen's label.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("华东示例科技有限公司", ((TextView) login.findViewById(R.id.gotoSearchCustomerTV)).getText().toString());

		signIn(login, "zhangsan", "123456");
		Activity home = AppHost.awaitNext(10000);
		assertTrue(String.valueOf(home), home instanceof AppHomeActivity);
		assertTrue(login.isFinishing());
		// The test saved nothing itself, so the record, its password and URL, and the auto-login
		// flag checked below all come from the sign-in.
		ShellSPConfigModule.CustSP sp = ShellSPConfigModule.getInstance().getLatestCustSP();
		assertEquals("10001", sp.cust3gNo);
		assertEquals("zhangsan", sp.userName);
		assertEquals("123456", sp.password);
		assertEquals("http://127.0.0.1:6899/easoa/mobile", sp.serverUrl);
		assertTrue(ShellSPConfigModule.getInstance().isAutoLogin("10001"));
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefusedOnTheLoginScreen() {
		Activity login = loginScreen();
		// With no customer chosen, the customer check fires first, and alert(null) accepts any
		// confirm dialog.
		login.findViewById(R.id.loginSubmitBtn).performClick();
		assertEquals(login.getString(R.string.alert_customer_info_empty), alert(null));
		// Finished so that the next loginScreen call gets a new screen that reads the record saved
		// below.
		login.finish();

		// The login screen fills in the customer and user name from the latest saved record, even
		// when the password is blank.
		save("10002", "chenjun", "", false);
		login = loginScreen();
		assertEquals("北方示例建设集团", ((TextView) login.findViewById(R.id.gotoSearchCustomerTV)).getText().toString());
		assertEquals("chenjun", ((EditText) login.findViewById(R.id.inputName)).getText().toString());
		// Passing the previous dialog makes alert wait for a new one instead of returning the old
		// text again.
		Dialog before = ShadowDialog.getLatestDialog();
		// A single space counts as an empty name.
		signIn(login, " ", "123456");
		assertEquals(login.getString(R.string.alert_name_is_empty), alert(before));
		before = ShadowDialog.getLatestDialog();
		signIn(login, "chenjun", "wrong");
		// The server's error text is shown as it comes, and the screen stays open with no activity
		// started after it.
		assertEquals("用户名或密码错误", alert(before));
		assertFalse(login.isFinishing());
		assertNull(AppHost.follow());
	}

	@Test
	public void demoButtonSignsInWithTheDemoAccount() {
		Activity login = loginScreen();
		login.findViewById(R.id.loginDemoBtn).performClick();
		Activity home = AppHost.awaitNext(10000);
		assertTrue(String.valueOf(home), home instanceof AppHomeActivity);
		assertEquals("demo", ShellSPConfigModule.getInstance().getLatestCustSP().userName);
	}

	@Test
	public void splashSignsInSilentlyOnlyWhereAutoLoginIsOn() {
		// With auto-login off for the latest record, the splash moves on to the login screen.
		save("10002", "chenjun", "123456", false);
		assertTrue(startsFromSplash(null) instanceof AppLoginActivity);
		// Saving 10001 makes it the latest record, with auto-login on, so this start signs in
		// without input and shows no alert.
		save("10001", "zhangsan", "123456", true);
		Activity home = startsFromSplash(null);
		assertTrue(String.valueOf(home), home instanceof AppHomeActivity);
		assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialogConfirm);
	}

	@Test
	public void singleSignOnValidatesTheTokenAndABadTokenOpensLogin() {
		// A forged third-party token must fail validation, and the login screen must still carry
		// the launch extras.
		Bundle sso = new Bundle();
		sso.putString("cust3gNo", "10001");
		sso.putString("identity", "zhangsan");
		sso.putString("token_type", "third");
		sso.putString("third_token", "forged");
		Activity login = startsFromSplash(sso);
		assertTrue(String.valueOf(login), login instanceof AppLoginActivity);
		assertEquals("forged", login.getIntent().getStringExtra("third_token"));

		// The same Bundle is reused, so token_type stays "third" and only these three keys change.
		sso.putString("cust3gNo", "10002");
		sso.putString("identity", "chenjun");
		sso.putString("third_token", "sso-token-chenjun");
		assertTrue(startsFromSplash(sso) instanceof AppHomeActivity);
		Activity list = AppHost.awaitNext(10000);
		assertTrue(String.valueOf(list), list instanceof FileListSlidingActivity);
		// The user id comes from the server's reply, "21" for chenjun and "1" for zhangsan below.
		assertEquals("21", Config.getUserId());

		// A second form with no token_type, which must also reach home and then the file list.
		Bundle form = new Bundle(); // the userName / password / token form
		form.putString("cust3gNo", "10001");
		form.putString("userName", "zhangsan");
		form.putString("password", "123456");
		form.putString("token", "sso-token-zhangsan");
		assertTrue(startsFromSplash(form) instanceof AppHomeActivity);
		list = AppHost.awaitNext(10000);
		assertTrue(String.valueOf(list), list instanceof FileListSlidingActivity);
		assertEquals("1", Config.getUserId());
	}

	/**
	 * The login screen reached here still holds the forged third_token extra, and a password
	 * sign-in must succeed regardless.
	 */
	@Test
	public void passwordSignInAfterABadTokenDoesNotReuseTheToken() {
		save("10001", "zhangsan", "123456", false);
		Bundle sso = new Bundle();
		sso.putString("cust3gNo", "10001");
		sso.putString("identity", "zhangsan");
		sso.putString("token_type", "third");
		sso.putString("third_token", "forged");
		Activity login = startsFromSplash(sso);
		signIn(login, "zhangsan", "123456");
		Activity home = AppHost.awaitNext(10000);
		assertTrue(String.valueOf(home), home instanceof AppHomeActivity);
	}

	@Test
	public void authErrorsStopTheChainAndAreReported() {
		// Each user name makes the server answer with one auth error, and the second column is the
		// alert text expected for it.
		String[][] cases = { { "baddevice", "设备正在配置中，请稍后再试" }, { "nowhite", "您不在白名单中，请联系管理员" },
				{ "nolicence", "您没有使用许可" }, { "unbound", "您还没有绑定实例，请先绑定" }, { "noterms", "请先签署服务条款" } };
		save("10001", "nowhite", "123456", true);
		// A failed silent sign-in shows no dialog, and the comment's onFinish is the point where
		// the splash still moves on to the login screen.
		Activity login = startsFromSplash(null); // silent, but onFinish moves on
		assertTrue(String.valueOf(login), login instanceof AppLoginActivity);
		assertNull(ShadowDialog.getLatestDialog());
		for (String[] c : cases) {
			Dialog before = ShadowDialog.getLatestDialog();
			signIn(login, c[0], "123456");
			// Passing c[0] as the message names the failing case.
			assertEquals(c[0], c[1], alert(before));
		}
		// Both holders of the cloud endpoint are moved to port 6898, so the next request fails and
		// the screen must report it and stay open.
		ShellContextParamsModule.getInstance().setmCloudEndPoint("http://127.0.0.1:6898/mcloud/");
		HttpRemoter.setupCloudServerEndPoint("http://127.0.0.1:6898/mcloud/");
		Dialog before = ShadowDialog.getLatestDialog();
		signIn(login, "zhangsan", "123456");
		assertTrue(alert(before).startsWith("网络请求失败"));
		assertFalse(login.isFinishing());
		assertNull(AppHost.follow());
	}

	@Test
	public void versionLimitDownloadsTheNewPackageAndAFailedDownloadOffersRetry() {
		save("10001", "oldclient", "123456", false);
		Activity login = loginScreen();
		signIn(login, "oldclient", "123456");
		// oldclient gets a yes/no prompt rather than a confirm alert, hence the wait on
		// CustomDialogOkNo.
		assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogOkNo, 10000));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("客户端版本过低，请下载新版本", ((TextView) ask.findViewById(R.id.idDialogOkNoContent)).getText().toString());
		// The first download fails, so OK must lead to the retry choice screen.
		StandIn.failNextDownload();
		ask.findViewById(R.id.idDialogOkNoBtnOK).performClick();
		Activity retry = AppHost.awaitNext(20000);
		assertTrue(String.valueOf(retry), retry instanceof DialogChoiceActivity);
		retry.findViewById(R.id.choiceDialogBtnPositive).performClick();
		// awaitStarted takes the installer intent from the queue of started activities without
		// running it.
		Intent install = awaitStarted(20000);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// More than 65536 bytes, so a complete package file was written rather than an empty or
		// partial one.
		assertTrue(new File(install.getData().getPath()).length() > 64 * 1024);
		NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		// The channel's existence shows that progress was posted, and a count of 0 means the
		// notification was removed after the download ended.
		assertTrue(nm.getNotificationChannel("apk_download") != null); // the progress was shown
		assertEquals(0, shadowOf(nm).size());

		// a download cancelled while its data arrives ends there: its listener hears nothing after onInterrupt
		List<String> heard = new CopyOnWriteArrayList<>();
		VersionDownloader d = new VersionDownloader().setUrl("http://127.0.0.1:6899/mcloud/download/workflow.apk");
		d.setListener(new VersionDownloader.FetcherListener() {
			public void onReceive(int totalBytes, int fetchedBytes) {
				// Only the first onReceive interrupts, while nothing has been heard yet.
				if (heard.isEmpty())
					d.interrupt();
			}
			public void onFinish(File file) {
				heard.add("finish");
			}
			public void onError() {
				heard.add("error");
			}
			public void onInterrupt() {
				heard.add("interrupt");
			}
		}).start();
		// One callback must arrive within 10 s, and no second one may follow within the next 2 s.
		assertTrue(AppHost.waitFor(() -> !heard.isEmpty(), 10000));
		assertFalse(AppHost.waitFor(() -> heard.size() > 1, 2000));
	}

	@Test
	public void logoutEndsTheSessionClosesTheListAndOpensLogin() throws Exception {
		save("10001", "zhangsan", "123456", true);
		assertTrue(startsFromSplash(null) instanceof AppHomeActivity);
		Activity list = AppHost.awaitNext(10000);
		assertTrue(String.valueOf(list), list instanceof FileListSlidingActivity);
		// The token from the silent sign-in must be valid on the server before the logout.
		String token = HttpRemoter.getEmpserverAccessToken();
		assertTrue(validates(token));

		// The settings screen is started directly on top of the file list, and it must show the
		// signed-in user.
		Activity settings = AppHost.start(new Intent(list, ShellSettingActivity.class));
		assertTrue(AppHost.texts(settings).contains("zhangsan"));
		settings.findViewById(R.id.logout_btn).performClick();
		Activity login = AppHost.awaitNext(10000);
		assertTrue(String.valueOf(login), login instanceof AppLoginActivity);
		assertTrue(list.isFinishing());
		assertEquals("", ShellSPConfigModule.getInstance().getLatestCustSP().password);
		// The server may drop the token after the login screen appears, so this polls for up to 10
		// s.
		assertTrue(AppHost.waitFor(() -> !validates(token), 10000));
	}

	@Test
	public void eraseInstructionWipesTheDataAndKicksOff() throws Exception {
		save("10001", "zhangsan", "123456", true);
		// Queues an instruction for this customer and user, with the message the kick-off alert
		// must show.
		StandIn.instruct("10001/zhangsan", 3, "本设备的数据已被管理员清除");
		File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kept.txt");
		assertTrue(kept.createNewFile());
		FileUtils.deleteDirectory(new File(ShellContextParamsModule.getInstance().getAppDataDir())); // its clean fails: the other steps still run
		assertTrue(startsFromSplash(null) instanceof AppHomeActivity);
		Activity list = AppHost.awaitNext(10000);
		assertTrue(String.valueOf(list), list instanceof FileListSlidingActivity);
		// After the list opens, the instruction check moves on to the login screen with the
		// kick_off extra.
		Activity login = AppHost.awaitNext(10000);
		assertTrue(String.valueOf(login), login instanceof AppLoginActivity);
		assertTrue(login.getIntent().getBooleanExtra("kick_off", false));
		assertEquals("本设备的数据已被管理员清除", alert(null));
		// The file made above and the saved record must both be gone, even though cleaning the
		// deleted data directory failed.
		assertFalse(kept.exists());
		assertNull(ShellSPConfigModule.getInstance().getLatestCustSP());
	}

	/** A login the app saved before (the customer record and its auto-login flag). */
	static void save(String cust3gNo, String user, String password, boolean autoLogin) {
		// putCustSP comes before setAutoLogin, so this record becomes the latest one and its flag
		// is set on an existing entry.
		ShellSPConfigModule.CustSP c = new ShellSPConfigModule.CustSP();
		c.cust3gNo = cust3gNo;
		c.customerName = "10001".equals(cust3gNo) ? "华东示例科技有限公司" : "北方示例建设集团";
		c.userName = user;
		c.password = password;
		c.serverUrl = "http://127.0.0.1:6899/easoa/mobile";
		ShellSPConfigModule.getInstance().putCustSP(c);
		ShellSPConfigModule.getInstance().setAutoLogin(cust3gNo, autoLogin);
	}

	/** Starts the splash as the launcher (with the extras, if any) and returns the screen it moves on to. */
	static Activity startsFromSplash(Bundle extras) {
		// The package limit makes the launcher intent resolve only within this app, and putExtras
		// adds the extras to that same intent.
		Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = AppHost.start(extras == null ? i : i.putExtras(extras));
		// 15 s allows the splash time for a silent sign-in.
		Activity next = AppHost.awaitNext(15000);
		assertTrue(splash.isFinishing());
		return next;
	}

	/** The text of the shell alert shown after the given dialog, dismissed. */
	static String alert(Dialog before) {
		// Accepts only a CustomDialogConfirm that is a different object from before, and with
		// before set to null any confirm dialog counts.
		assertTrue("no alert", AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof CustomDialogConfirm, 10000));
		Dialog d = ShadowDialog.getLatestDialog();
		String text = ((TextView) d.findViewById(R.id.idDialogConfirmContent)).getText().toString();
		// Tapping OK closes the dialog, so the next alert is a new one.
		d.findViewById(R.id.idDialogConfirmBtnOK).performClick();
		return text;
	}

	/** The next activity intent the app started, without starting it. */
	static Intent awaitStarted(long ms) {
		// A one-slot array lets the lambda store the intent, because it can only capture
		// effectively final locals.
		Intent[] found = new Intent[1];
		// getNextStartedActivity removes the intent from the queue it reads, and the result of
		// waitFor is ignored, so a timeout returns null.
		AppHost.waitFor(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, ms);
		return found[0];
	}

	/** Whether the app server still knows the access token. */
	static boolean validates(String accessToken) {
		try {
			// setDoOutput makes HttpURLConnection send a POST with the token as a form body.
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:6899/easoa/mobile/validate.action").openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("token=" + accessToken).getBytes(StandardCharsets.UTF_8));
			// The token counts as valid only if the reply contains "success":true, and any I/O
			// error becomes unchecked, so this method can be called inside a wait condition.
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"success\":true");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The splash's login screen. */
	static Activity loginScreen() {
		// The splash that launch returns is not needed, only the screen it hands over to.
		AppHost.launch();
		Activity login = AppHost.awaitNext(10000);
		assertTrue(String.valueOf(login), login instanceof AppLoginActivity);
		return login;
	}

	/** Types the user and password and taps sign in. */
	static void signIn(Activity login, String user, String password) {
		((EditText) login.findViewById(R.id.inputName)).setText(user);
		((EditText) login.findViewById(R.id.inputPassword)).setText(password);
		// Does not wait, so callers follow with awaitNext or alert.
		login.findViewById(R.id.loginSubmitBtn).performClick();
	}
}

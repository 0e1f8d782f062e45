/*
 * Robolectric checks of the start path, without the StandIn server that SignInTest uses. A fresh
 * launch must show the splash, with the app name and "V1.0", and then hand over to the login
 * screen. The ShellSPConfigModule singleton keeps customer records by cust3gNo, and the Config
 * password must be encoded when stored and decoded when loaded.
 */
package com.dornemex.emp.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.dornemex.ecp.android.common.Config;
import com.dornemex.ecp.android.common.Constants;
import com.dornemex.ecp.android.workflow.AppHost;
import com.dornemex.ecp.android.workflow.AppLoginActivity;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.emp.shell.ui.ShellSplashActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start path: the app from its manifest, the splash, the login screen, and the stored settings it rests on. */
@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {

	@Test
	public void freshStartShowsSplashThenLoginScreen() {
		// The splash must be the first activity, and its name text comes from the same resource
		// that the assertion reads.
		Activity splash = AppHost.launch();
		assertTrue(splash instanceof ShellSplashActivity);
		List<String> texts = AppHost.texts(splash);
		assertTrue(texts.toString(), texts.contains(splash.getString(R.string.app_name)));
		assertTrue(texts.toString(), texts.contains("V1.0"));

		// Waits up to 10000 ms for the next activity, and the splash must then be finishing rather
		// than left under the login screen.
		Activity login = AppHost.awaitNext(10000);
		assertTrue(String.valueOf(login), login instanceof AppLoginActivity);
		assertTrue(splash.isFinishing());
		assertTrue(login.findViewById(R.id.inputName).isShown());
		assertTrue(login.findViewById(R.id.inputPassword).isShown());
		assertTrue(login.findViewById(R.id.loginSubmitBtn).isShown());
	}

	@Test
	public void customerRecordsKeepTheLatestCustomerAndClearOnlyItsPassword() {
		ShellSPConfigModule sp = ShellSPConfigModule.getInstance();
		// A null here means the store holds no record when each test starts.
		assertNull(sp.getLatestCustSP());
		sp.putCustSP(record("10001", "alice", "pw1"));
		sp.setAutoLogin("10001", true);
		// The second put makes 10002 the latest record, and the auto-login flag already set on
		// 10001 must survive it.
		sp.putCustSP(record("10002", "bob", "pw2"));

		assertEquals("10002", sp.getLastCust3gNo());
		assertEquals("bob", sp.getLatestCustSP().userName);
		assertTrue(sp.isAutoLogin("10001"));
		assertFalse(sp.isAutoLogin("10002"));

		// Only the latest record, 10002, is blanked, and to "" rather than null, while 10001 keeps
		// "pw1".
		sp.clearCurSPPassword();
		assertEquals("", sp.getCustSP("10002").password);
		assertEquals("pw1", sp.getCustSP("10001").password);
	}

	@Test
	public void configPasswordIsStoredEncryptedAndReadBack() {
		Context ctx = RuntimeEnvironment.getApplication();
		Config.setPassword("s3cret");
		String stored = ctx.getSharedPreferences(Constants.OA_USER_CONFIG, 0).getString("password", "");
		assertNotEquals("s3cret", stored);
		// setPassword also writes the preference, so clearing it here wipes the stored value, and
		// the next line puts the encoded form back so that loadConfig has to decode it.
		Config.setPassword(null);
		ctx.getSharedPreferences(Constants.OA_USER_CONFIG, 0).edit().putString("password", stored).commit();
		Config.loadConfig(ctx);
		assertEquals("s3cret", Config.getPassword());
	}

	/**
	 * Fills every field the store reads, with customerName derived from the number (for example
	 * "customer 10001") and a fixed local server URL.
	 */
	private static ShellSPConfigModule.CustSP record(String cust3gNo, String user, String password) {
		ShellSPConfigModule.CustSP c = new ShellSPConfigModule.CustSP();
		c.cust3gNo = cust3gNo;
		c.customerName = "customer " + cust3gNo;
		c.userName = user;
		c.password = password;
		c.serverUrl = "http://127.0.0.1:6899/easoa/mobile";
		return c;
	}
}

/*
 * Drives the delegation screens through Robolectric against the StandIn server, checking both what
 * the screens show and the server state. Each test signs in through agents(), then waits for the
 * list, taps it and asserts on it. Server state is read back from StandIn.snapshot() with rows().
 * The list loads its pages in the background, so every check on it waits with AppHost.waitFor
 * instead of reading at once. The counts below (15-row pages, 16 delegations for lisi) hold only
 * because setUp resets the server before each test.
 */
package com.dornemex.ecp.android.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dornemex.ecp.android.workflow.adapter.AgentInfoAdapter;
import com.dornemex.ecp.android.workflow.adapter.FlowAgentAdapter;
import com.dornemex.ecp.android.workflow.ui.FlowAgentListActivity;
import com.dornemex.ecp.android.workflow.ui.OrgSearchActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/**
 * Delegations (FlowAgentListActivity, FlowAgentNewActivity) against the workflow stand-in. The
 * list is started as the file list starts it, after the workflow sign-in AppHomeActivity does.
 */
@RunWith(RobolectricTestRunner.class)
public class DelegationTest {

	@Before
	public void setUp() {
		StandIn.start();
		// reset after start brings the server's lists back to the same rows for every test, since
		// the tests add and cancel delegations.
		StandIn.reset();
	}

	@After
	public void tearDown() {
		AppHost.drain();
	}

	/** Job 1: the not-delegated tab first (headers and flows), then the delegated tab; each pages at the bottom. */
	@Test
	public void bothTabsListAndPageAtTheBottom() {
		Activity a = agents("lisi");
		ListView lv = a.findViewById(R.id.lv_agent);
		// The not-delegated tab loads first with FlowAgentAdapter. Its first page holds 15 rows
		// with the flow-type headers counted: row 0 is a header (tv_flowtype) and row 1 a flow.
		assertTrue(AppHost.waitFor(() -> lv.getAdapter() instanceof FlowAgentAdapter && lv.getCount() == 15, 10000));
		assertEquals("人事类", text(lv, 0, R.id.tv_flowtype));
		assertEquals("请假申请", text(lv, 1, R.id.tv_flowname));
		// Reaching the bottom at rest asks for the next page: 15 rows grow to 21, so the second
		// page adds 6 and index 20 is its last flow.
		scrollToBottom(lv);
		assertTrue(AppHost.waitFor(() -> lv.getCount() == 21, 10000));
		assertEquals("综合事务32", text(lv, 20, R.id.tv_flowname));

		// btn_agent switches to the delegated tab, which swaps in AgentInfoAdapter. Each row
		// carries the flow, the agent, whether existing to-dos are included and the period joined
		// by 至.
		a.findViewById(R.id.btn_agent).performClick();
		assertTrue(AppHost.waitFor(() -> lv.getAdapter() instanceof AgentInfoAdapter && lv.getCount() == 15, 10000));
		assertEquals("综合事务01", text(lv, 0, R.id.tv_flowname));
		assertEquals("王五", text(lv, 0, R.id.tv_agentor));
		assertEquals("不含已有待办", text(lv, 0, R.id.tv_included));
		assertEquals("2030-02-01 08:00 至 2030-02-28 18:00", text(lv, 0, R.id.tv_date));
		// lisi has 16 delegations in all: 15 on the first page and one more after paging, at index
		// 15.
		scrollToBottom(lv);
		assertTrue(AppHost.waitFor(() -> lv.getCount() == 16, 10000));
		assertEquals("综合事务16", text(lv, 15, R.id.tv_flowname));
	}

	/** Job 2: tick flows, add: period from the picker, agent from the organisation, inbox included; the delegated tab shows it. */
	@Test
	public void addDelegatesTheTickedFlowsToThePickedAgent() throws Exception {
		Activity a = agents("zhangsan");
		ListView lv = a.findViewById(R.id.lv_agent);
		assertTrue(AppHost.waitFor(() -> lv.getAdapter() instanceof FlowAgentAdapter && lv.getCount() == 15, 10000));
		// actionbar_right turns on ticking, so the taps below toggle rows instead of opening them.
		a.findViewById(R.id.actionbar_right).performClick();
		// Row 0 is a flow-type header, so of these three taps only rows 1 and 3 count toward the
		// label, which reads 委托(2).
		lv.performItemClick(null, 0, 0);
		lv.performItemClick(null, 1, 1);
		lv.performItemClick(null, 3, 3);
		TextView op = a.findViewById(R.id.btn_agent_op);
		assertEquals("委托(2)", op.getText().toString());
		op.performClick();
		// The new-delegation screen receives the ticked flows' names joined by a comma.
		Activity n = AppHost.awaitNext(5000);
		assertEquals("请假申请,综合事务01", ((TextView) n.findViewById(R.id.tv_flownames)).getText().toString());
		// Saving before an agent is picked is refused with a toast.
		n.findViewById(R.id.actionbar_right).performClick();
		assertEquals("请选择委托人", toast());

		// Next year, so the end date lies ahead whatever day the test runs.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		n.findViewById(R.id.ll_enddate).performClick();
		// Tapping the end date opens an AlertDialog that holds a date picker and a 24-hour time
		// picker.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		TimePicker tp = d.findViewById(R.id.timePicker);
		assertTrue(tp.is24HourView());
		((DatePicker) d.findViewById(R.id.datePicker)).updateDate(year, 11, 31);
		// DatePicker months count from 0, so month 11 is December. The label becomes year年12月31日
		// 18:30 and the server later stores year-12-31 18:30.
		tp.setHour(18);
		tp.setMinute(30);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-looper tasks posted by the positive button, so the label is set before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(year + "年12月31日 18:30", ((TextView) n.findViewById(R.id.tv_enddate)).getText().toString());

		// The agent is picked in OrgSearchActivity, which returns its choice as a result.
		n.findViewById(R.id.iv_agentor_select).performClick();
		Activity org = AppHost.awaitNext(5000);
		assertTrue(org instanceof OrgSearchActivity);
		ListView orgs = org.findViewById(R.id.lv_org);
		((EditText) org.findViewById(R.id.search_input)).setText("wang");
		org.findViewById(R.id.search_action).performClick();
		// Searching wang finds exactly one person; it comes back as 王五, whose id is 3 in the saved
		// row.
		assertTrue(AppHost.waitFor(() -> orgs.getCount() == 1, 10000));
		orgs.performItemClick(null, 0, 0);
		// returnTo hands the picker's result to the new-delegation screen, which fills tv_agentor
		// from it.
		returnTo(n, org);
		assertEquals("王五", ((TextView) n.findViewById(R.id.tv_agentor)).getText().toString());
		((CheckBox) n.findViewById(R.id.cb_uncheckin)).setChecked(true);
		// With cb_uncheckin ticked the delegation includes existing to-dos, shown later as 包含已有待办
		// and checked in the inbox below.
		n.findViewById(R.id.actionbar_right).performClick();
		// Saving posts the delegation and finishes the screen with RESULT_OK once the server has
		// answered.
		assertTrue(AppHost.waitFor(n::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(n).getResultCode());

		// The list screen gets that OK result and reloads on the delegated tab. zhangsan now has 3
		// rows, with the new one at index 1.
		returnTo(a, n);
		assertTrue(AppHost.waitFor(() -> lv.getAdapter() instanceof AgentInfoAdapter && lv.getCount() == 3, 10000));
		assertEquals("请假申请", text(lv, 1, R.id.tv_flowname));
		assertEquals("王五", text(lv, 1, R.id.tv_agentor));
		assertEquals("包含已有待办", text(lv, 1, R.id.tv_included));
		// zhangsan is userId 1 in the agents list; index 1 of his rows is the one just saved.
		JSONObject saved = rows("agents", "userId", 1).get(1);
		assertEquals(year + "-12-31 18:30", saved.getString("endDate"));
		assertEquals(3, saved.getInt("agentorId"));
		// the inbox was included: the to-do of the delegated flow went to the agent
		JSONObject todo = rows("inbox", "inboxId", 104).get(0);
		assertEquals(3, todo.getInt("userId"));
		assertEquals(1, todo.getInt("agentFor"));
		// 请假申请 and 综合事务01 are no longer delegable: row 0 is now the 综合类 header and row 1 is
		// 综合事务02.
		a.findViewById(R.id.btn_not_agent).performClick();
		assertTrue(AppHost.waitFor(() -> lv.getAdapter() instanceof FlowAgentAdapter && "综合类".equals(text(lv, 0, R.id.tv_flowtype)), 10000));
		assertEquals("综合事务02", text(lv, 1, R.id.tv_flowname));
	}

	/** Job 3: cancel two ticked delegations (ids joined), then all after the confirm; the flows are delegable again. */
	@Test
	public void cancelSelectedThenAllDelegations() throws Exception {
		Activity a = agents("lisi");
		ListView lv = a.findViewById(R.id.lv_agent);
		assertTrue(AppHost.waitFor(() -> lv.getAdapter() instanceof FlowAgentAdapter, 10000));
		a.findViewById(R.id.btn_agent).performClick();
		assertTrue(AppHost.waitFor(() -> lv.getAdapter() instanceof AgentInfoAdapter && lv.getCount() == 15, 10000));
		// Ticking on the delegated tab turns the button into the cancel action, here for rows 0
		// and 2.
		a.findViewById(R.id.actionbar_right).performClick();
		lv.performItemClick(null, 0, 0);
		lv.performItemClick(null, 2, 2);
		TextView op = a.findViewById(R.id.btn_agent_op);
		assertEquals("撤销委托(2)", op.getText().toString());
		op.performClick();
		// Both ticked ids go to the server in one cancel. lisi's 16 delegations drop to 14, which
		// fit on one 15-row page, so the list and the server both show 14.
		assertTrue(AppHost.waitFor(() -> lv.getCount() == 14, 10000));
		assertEquals("撤销成功", toast());
		assertEquals(14, rows("agents", "userId", 2).size());
		// The ticked rows are gone, and 02 and 04 now head the list.
		assertEquals("综合事务02", text(lv, 0, R.id.tv_flowname));
		assertEquals("综合事务04", text(lv, 1, R.id.tv_flowname));

		// After this tap the label counts no ticked rows.
		a.findViewById(R.id.actionbar_right).performClick();
		assertEquals("撤销委托(0)", op.getText().toString());
		// actionbar_up cancels every delegation, but only once its confirm dialog's positive
		// button is pressed.
		a.findViewById(R.id.actionbar_up).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.waitFor(() -> lv.getCount() == 0, 10000));
		// ll_agent_info is shown once the list is empty.
		assertTrue(a.findViewById(R.id.ll_agent_info).isShown());
		assertEquals(0, rows("agents", "userId", 2).size());

		// All 15 rows are back on the not-delegated tab, with 综合事务01 at index 5 among headers and
		// flows.
		a.findViewById(R.id.btn_not_agent).performClick();
		assertTrue(AppHost.waitFor(() -> lv.getAdapter() instanceof FlowAgentAdapter && lv.getCount() == 15, 10000));
		assertEquals("综合事务01", text(lv, 5, R.id.tv_flowname));
	}

	// ---- helpers ----

	/** The workflow sign-in as AppHomeActivity does it, then the delegation list as the file list opens it. */
	private static Activity agents(String user) {
		// The workflow sign-in must come first, because the list screen is started directly with a
		// plain Intent that has no extras.
		AppHost.workflowLogin(user);
		return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), FlowAgentListActivity.class));
	}

	/**
	 * The picker must already be finishing, or its result is not final. Robolectric's
	 * receiveResult uses the picker's own starting intent to find the request code the caller
	 * used. It then passes the picker's result code and data to the caller's onActivityResult.
	 */
	private static void returnTo(Activity caller, Activity picker) {
		assertTrue(picker.isFinishing());
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static String toast() {
		// Toasts posted from background replies show only after the queued main-looper tasks run,
		// so the looper is idled first.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The rows of one of the stand-in's lists (agents, inbox) whose key has the value, in their order. */
	private static List<JSONObject> rows(String list, String key, int value) throws Exception {
		// Parses a fresh snapshot on every call, so the rows reflect the server after the
		// preceding steps. No match gives an empty list, and a row without the key makes getInt
		// throw.
		JSONArray all = new JSONObject(StandIn.snapshot()).getJSONArray(list);
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt(key) == value) {
				l.add(all.getJSONObject(i));
			}
		}
		return l;
	}

	private static String text(ListView lv, int row, int id) {
		// Builds a fresh row view with no convertView, so any row can be read whether or not it is
		// on screen.
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	/** Shows the last row, then a slow drag that ends at rest (the list reports it idle at the bottom). */
	private static void scrollToBottom(ListView lv) {
		// Selecting the last row puts the list at its end; the wait gives layout time to make that
		// row visible.
		lv.setSelection(lv.getCount() - 1);
		AppHost.waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1, 2000);
		// The drag starts at the list's centre and moves up 60, then 80 pixels. The UP comes 2000
		// ms after the last move at the same point, so the gesture ends without a fling and the
		// list settles idle at its end.
		int x = lv.getWidth() / 2, y = lv.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - 60, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - 80, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x, y - 80, 0));
	}
}

/*
 * Robolectric tests that drive the approval screens against StandIn. A test signs in, fetches a
 * file from the to-do or draft list with the app's own REST helper, starts the screen with the
 * extras the detail screen passes, and then checks both the UI and the inboxes and files that
 * StandIn's snapshot reports. Pickers do not return on their own: the test awaits the started
 * activity, acts on it and hands its result back with returnTo. tearDown drains AsyncTask's pool
 * so a late reply does not reach the next test.
 */
package com.dornemex.ecp.android.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dornemex.ecp.android.common.Config;
import com.dornemex.ecp.android.common.Constants;
import com.dornemex.ecp.android.domain.FlowFile;
import com.dornemex.ecp.android.domain.User;
import com.dornemex.ecp.android.message.DoneListRequest;
import com.dornemex.ecp.android.message.DoneListResponse;
import com.dornemex.ecp.android.message.TodoListRequest;
import com.dornemex.ecp.android.message.TodoListResponse;
import com.dornemex.ecp.android.net.EcpHttpRESTHelper;
import com.dornemex.ecp.android.workflow.adapter.UserAdapter;
import com.dornemex.ecp.android.workflow.ui.FileApprovalActivity;
import com.dornemex.ecp.android.workflow.ui.FileApprovalSingleActivity;
import com.dornemex.ecp.android.workflow.ui.OrgSearchActivity;
import com.dornemex.ecp.android.workflow.ui.UserScopeActivity;
import com.dornemex.ecp.android.workflow.ui.UserSortActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/**
 * Approve and send, ask for assistance, and the people pickers (scope, organisation, order),
 * against the workflow stand-in. The screens are started with the extras FileDetailActivity
 * gives them, for files on the signed-in user's lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	@After
	public void tearDown() {
		AppHost.drain();
	}

	/** Job 1: the branch step's two pages each get a handler from the step's scope; the file moves on. */
	@Test
	public void approveAndSendMovesTheFileToTheChosenHandlers() throws Exception {
		login("zhangsan");
		// isOpNotNull 1 makes the opinion required, which the blank-opinion check below relies on.
		Activity a = approval(todo(104), "同意", "1");
		Spinner sp = a.findViewById(R.id.sp_nextstep);
		ViewFlipper vf = a.findViewById(R.id.vf_step);
		// The two pages appear only after the step reply has been handled on the looper, one per
		// branch of the selected step.
		assertTrue(AppHost.waitFor(() -> vf.getChildCount() == 2, 10000));
		firstPage(vf);
		assertEquals("人事财务会签", sp.getSelectedItem().toString());
		assertTrue(a.findViewById(R.id.ll_fiv).isShown());
		assertEquals("人事审核", ((TextView) vf.getChildAt(0).findViewById(R.id.tv_nextstep)).getText().toString());
		// A new page holds only the add cell, whose name is the empty string.
		assertEquals(Arrays.asList(""), names(vf.getChildAt(0)));

		a.findViewById(R.id.btn_approval).performClick();
		assertEquals("请选择处理人。", toast());

		pickFromScope(a, vf.getChildAt(0), "王五");
		// The swipe moves the flipper to the second branch page, so the next pick goes to that
		// page's handler.
		swipeLeft(vf);
		assertEquals(1, vf.getDisplayedChild());
		pickFromScope(a, vf.getChildAt(1), "赵六");
		assertEquals(Arrays.asList("王五", ""), names(vf.getChildAt(0)));
		assertEquals(Arrays.asList("赵六", ""), names(vf.getChildAt(1)));

		EditText et = a.findViewById(R.id.et_opinion);
		// A single space counts as empty, so the required-opinion check still fires.
		et.setText(" ");
		a.findViewById(R.id.btn_approval).performClick();
		assertEquals("意见不能为空。", toast());
		et.setText("同意，请审核");
		a.findViewById(R.id.btn_approval).performClick();
		// A successful send finishes the screen with RESULT_OK.
		assertTrue(AppHost.waitFor(a::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		// Entries read userId@stepId state/status: the sender's own entry 104 is now 1@2 done/0,
		// and users 3 and 4 hold to-dos at steps 31 and 32, one per branch page.
		List<String> inbox = inbox(102);
		assertTrue(inbox.toString(), inbox.contains("104 1@2 done/0"));
		assertTrue(inbox.toString(), inbox.contains("3@31 todo/0"));
		assertTrue(inbox.toString(), inbox.contains("4@32 todo/0"));
		assertTrue(file(102).getJSONArray("opinions").toString().contains("同意，请审核"));
	}

	/** Job 2: ticks in the step's scope; more than one handler in a step whose order matters goes through the sort screen. */
	@Test
	public void scopePickerTicksUsersAndSortsWhenOrderMatters() throws Exception {
		login("zhangsan");
		// A draft with an empty opinion and isOpNotNull 0.
		Activity a = approval(draft(112), "", "0");
		Spinner sp = a.findViewById(R.id.sp_nextstep);
		ViewFlipper vf = a.findViewById(R.id.vf_step);
		// Waits for one page and two choices in the step spinner; selecting the second choice
		// reloads the page with that step's default handler.
		assertTrue(AppHost.waitFor(() -> vf.getChildCount() == 1 && sp.getCount() == 2, 10000));
		sp.setSelection(1);
		assertTrue(AppHost.waitFor(() -> names(vf.getChildAt(0)).equals(Arrays.asList("孙七", "")), 10000));

		// For this step the add cell opens the scope picker, which lists the step's candidates
		// with the page's current handler already ticked.
		Activity scope = add(vf.getChildAt(0));
		assertTrue(scope instanceof UserScopeActivity);
		ListView lv = scope.findViewById(R.id.lv_scope_user);
		assertEquals(Arrays.asList("李四", "王五", "孙七"), rowNames(lv));
		assertTrue(ticked(lv, 2));
		// Each tap toggles a tick: rows 1 and 0 are ticked, then row 0 is unticked and ticked
		// again, leaving all three ticked.
		lv.performItemClick(null, 1, 1);
		lv.performItemClick(null, 0, 0);
		assertTrue(ticked(lv, 0) && ticked(lv, 1));
		lv.performItemClick(null, 0, 0);
		assertFalse(ticked(lv, 0));
		lv.performItemClick(null, 0, 0);
		// With more than one handler in a step whose order matters, confirming opens the sort
		// screen instead of returning; it receives the users in tick order, the preselected one
		// first.
		scope.findViewById(R.id.actionbar_right).performClick();

		Activity sort = AppHost.awaitNext(5000);
		assertTrue(sort instanceof UserSortActivity);
		assertEquals(Arrays.asList("孙七", "王五", "李四"), userNames(sort.getIntent()));
		sort.findViewById(R.id.actionbar_right).performClick();
		// The sort result reaches the scope picker, which finishes in turn, and its result then
		// reaches the approval screen.
		returnTo(scope, sort);
		assertTrue(scope.isFinishing());
		returnTo(a, scope);
		// The sorted order comes back to the page, followed by the add cell; tapping cell 1 next
		// removes that user from the page.
		assertEquals(Arrays.asList("孙七", "王五", "李四", ""), names(vf.getChildAt(0)));
		((GridView) vf.getChildAt(0).findViewById(R.id.gv_user)).performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("孙七", "李四", ""), names(vf.getChildAt(0)));
	}

	/** Job 3: browse down two levels, Back goes up one (the indicator follows), search, toggle, finish. */
	@Test
	public void orgPickerBrowsesSearchesAndReturnsThePeople() throws Exception {
		login("zhangsan");
		Activity a = approval(draft(112), "", "0");
		ViewFlipper vf = a.findViewById(R.id.vf_step);
		assertTrue(AppHost.waitFor(() -> vf.getChildCount() == 1, 10000));
		assertEquals(Arrays.asList("张三", ""), names(vf.getChildAt(0)));

		// This step's add cell opens the organisation picker rather than the scope picker.
		Activity org = add(vf.getChildAt(0));
		assertTrue(org instanceof OrgSearchActivity);
		ListView lv = org.findViewById(R.id.lv_org);
		TextView dept = org.findViewById(R.id.tv_deptname);
		View fiv = org.findViewById(R.id.flip_indicator);
		assertTrue(AppHost.waitFor(() -> rowNames(lv).equals(Arrays.asList("总经办", "人事部", "财务部", "技术部")), 10000));
		assertEquals("组织导航", dept.getText().toString());
		// Opening a department lists its sub-departments before its people, with the page's
		// current handler already ticked.
		lv.performItemClick(null, 3, 3);
		assertTrue(AppHost.waitFor(() -> rowNames(lv).equals(Arrays.asList("研发一组", "张三", "李四")), 10000));
		assertEquals("技术部", dept.getText().toString());
		assertTrue(ticked(lv, 1));
		lv.performItemClick(null, 0, 0);
		assertTrue(AppHost.waitFor(() -> rowNames(lv).equals(Arrays.asList("周八")), 10000));
		// One level down the indicator shows two dots, the second one current.
		assertEquals(Arrays.asList(false, true), dots(fiv));

		// While a level is open, Back moves up one level instead of leaving the picker, and the
		// indicator drops back to one dot.
		org.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		org.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(AppHost.waitFor(() -> rowNames(lv).equals(Arrays.asList("研发一组", "张三", "李四")), 10000));
		assertFalse(org.isFinishing());
		assertEquals("技术部", dept.getText().toString());
		assertEquals(Arrays.asList(true), dots(fiv));
		lv.performItemClick(null, 2, 2);

		((EditText) org.findViewById(R.id.search_input)).setText("wang");
		// The search replaces the list with its matches while keeping the ticks made while
		// browsing, so one more tick makes the title report three selected.
		org.findViewById(R.id.search_action).performClick();
		assertTrue(AppHost.waitFor(() -> rowNames(lv).equals(Arrays.asList("王五")), 10000));
		lv.performItemClick(null, 0, 0);
		assertEquals(org.getString(R.string.org_selected, "3"), ((TextView) org.findViewById(R.id.actionbar_title)).getText().toString());
		org.findViewById(R.id.actionbar_right).performClick();
		// Confirming returns all three in selection order, and the add cell follows them.
		returnTo(a, org);
		assertEquals(Arrays.asList("张三", "李四", "王五", ""), names(vf.getChildAt(0)));
	}

	/** Job 4: drag a row by its handle, remove one with its button, finish with the new order. */
	@Test
	public void sortScreenReordersByDragAndRemoves() {
		// The sort screen is started directly with a serialised list under selected, with no login
		// or server request.
		ArrayList<User> chosen = new ArrayList<>(Arrays.asList(new User(2, "李四", 0), new User(3, "王五", 1), new User(5, "孙七", 1)));
		Activity sort = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), UserSortActivity.class).putExtra("selected", chosen));
		ListView tlv = sort.findViewById(R.id.tlv_users);
		assertTrue(AppHost.waitFor(() -> tlv.getChildCount() == 3, 5000));

		View grabber = tlv.getChildAt(0).findViewById(R.id.iv_move);
		Rect r = new Rect();
		grabber.getDrawingRect(r);
		// The handle's rectangle is moved into the list's coordinates so that its centre is where
		// the touch lands.
		tlv.offsetDescendantRectToMyCoords(grabber, r);
		// Dropping at the middle of the third row moves the first row to the end, e.g. order A, B,
		// C becomes B, C, A.
		int toY = tlv.getChildAt(2).getTop() + tlv.getChildAt(2).getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// DOWN, MOVE and UP share the down time t, so the list treats them as one gesture.
		tlv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		tlv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, r.centerX(), toY, 0));
		tlv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, r.centerX(), toY, 0));
		assertTrue(AppHost.waitFor(() -> rowNames(tlv).equals(Arrays.asList("王五", "孙七", "李四")), 5000));

		// Deleting row 1 of the new order leaves two rows, which confirming returns under selected
		// with RESULT_OK.
		tlv.getChildAt(1).findViewById(R.id.iv_del).performClick();
		assertTrue(AppHost.waitFor(() -> rowNames(tlv).equals(Arrays.asList("王五", "李四")), 5000));
		sort.findViewById(R.id.actionbar_right).performClick();
		assertTrue(sort.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(sort).getResultCode());
		assertEquals(Arrays.asList("王五", "李四"), userNames(shadowOf(sort).getResultIntent()));
	}

	/** Job 5: assistance to two colleagues picked in the organisation; they get it as an assisting to-do. */
	@Test
	public void askForAssistanceGivesTheFileToTheChosenAsAssistingTodo() throws Exception {
		login("zhangsan");
		// The single-step assistance screen, started for to-do 102 with an empty opinion.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), FileApprovalSingleActivity.class)
				.putExtra("flowFile", todo(102)).putExtra("opinion", "");
		Activity a = AppHost.start(in);
		TextView step = a.findViewById(R.id.tv_nextstep);
		// The next step's name appears once the screen's request has been answered.
		assertTrue(AppHost.waitFor(() -> "核稿".equals(step.getText().toString()), 10000));
		a.findViewById(R.id.btn_approval).performClick();
		assertEquals("请选择协办处理人", toast());

		GridView gv = a.findViewById(R.id.gv_user);
		// The grid starts empty, so its add cell is cell 0.
		gv.performItemClick(null, 0, 0);
		Activity org = AppHost.awaitNext(5000);
		assertTrue(org instanceof OrgSearchActivity);
		ListView lv = org.findViewById(R.id.lv_org);
		((EditText) org.findViewById(R.id.search_input)).setText("li");
		// The search for li matches two users, and both are ticked before confirming.
		org.findViewById(R.id.search_action).performClick();
		assertTrue(AppHost.waitFor(() -> rowNames(lv).equals(Arrays.asList("李四", "赵六")), 10000));
		lv.performItemClick(null, 0, 0);
		lv.performItemClick(null, 1, 1);
		org.findViewById(R.id.actionbar_right).performClick();
		returnTo(a, org);

		((EditText) a.findViewById(R.id.et_opinion)).setText("请协助核稿");
		a.findViewById(R.id.btn_approval).performClick();
		assertTrue(AppHost.waitFor(a::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		List<String> inbox = inbox(101);
		// The sender's entry 102 stays at step 11, and users 2 and 4 receive to-dos at that same
		// step with status 2, as assisting handlers.
		assertTrue(inbox.toString(), inbox.contains("102 1@11 todo/0"));
		assertTrue(inbox.toString(), inbox.contains("2@11 todo/2"));
		assertTrue(inbox.toString(), inbox.contains("4@11 todo/2"));
	}

	// ---- helpers ----

	private static void login(String user) {
		AppHost.workflowLogin(user);
	}

	/**
	 * Must run after login, since the request uses the server URL and token the login left in
	 * Config and EcpHttpRESTHelper; the reply is read straight after doRequest returns, so the
	 * call completes before it.
	 */
	private static FlowFile todo(int inboxId) {
		TodoListRequest req = new TodoListRequest(0);
		req.setIsAll(1);
		TodoListResponse resp = new TodoListResponse();
		new EcpHttpRESTHelper().doRequest(req, resp);
		return pick(resp.getTodos(), inboxId);
	}

	/**
	 * Same lookup on the draft list, a DoneListRequest of type FLOWFILE_DONE_DRAFT.
	 */
	private static FlowFile draft(int inboxId) {
		DoneListRequest req = new DoneListRequest();
		req.setType(Constants.FLOWFILE_DONE_DRAFT);
		DoneListResponse resp = new DoneListResponse();
		new EcpHttpRESTHelper().doRequest(req, resp);
		return pick(resp.getTodos(), inboxId);
	}

	/**
	 * A missing inbox id fails the test instead of returning null.
	 */
	private static FlowFile pick(List<FlowFile> files, int inboxId) {
		for (FlowFile f : files) {
			if (f.getInboxId() == inboxId) {
				return f;
			}
		}
		throw new AssertionError("inbox " + inboxId + " not listed");
	}

	/** FileApprovalActivity with the extras FileDetailActivity gives it (the opinion field is the sign field). */
	private static Activity approval(FlowFile f, String opinion, String isOpNotNull) {
		return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), FileApprovalActivity.class).putExtra("opinion", opinion)
				.putExtra("flowFile", f).putExtra("signField", "opinion").putExtra("isOpNotNull", isOpNotNull));
	}

	/** Taps a page's add cell (the grid's last) and starts the picker the screen opens. */
	private static Activity add(View page) {
		// The add cell is the grid's last item, so its index is the count minus 1; e.g. one chosen
		// user gives count 2 and index 1.
		GridView gv = page.findViewById(R.id.gv_user);
		int last = gv.getAdapter().getCount() - 1;
		gv.performItemClick(null, last, last);
		return AppHost.awaitNext(10000);
	}

	/** Single pick in the scope picker: the tap returns at once. */
	private static void pickFromScope(Activity caller, View page, String name) {
		Activity scope = add(page);
		assertTrue(String.valueOf(scope), scope instanceof UserScopeActivity);
		ListView lv = scope.findViewById(R.id.lv_scope_user);
		int i = rowNames(lv).indexOf(name);
		// In single-pick mode the tap itself finishes the picker, so no confirm button is pressed.
		lv.performItemClick(null, i, i);
		returnTo(caller, scope);
	}

	private static void returnTo(Activity caller, Activity picker) {
		assertTrue(picker.isFinishing());
		// Passes the picker's result code and data to the caller as the result of the request that
		// started the picker.
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * Robolectric's ViewAnimator shadow does not wrap the index that ViewAnimator.addView moves on
	 * when page 0 is added (a device shows page 0); put the flipper where a device has it.
	 */
	private static void firstPage(ViewFlipper vf) {
		vf.setDisplayedChild(0);
	}

	private static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		// A 200-pixel leftward drag at y 10 over 40 ms, from x 300 to 100, which the flipper takes
		// as a swipe to the next page.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 10, 0));
	}

	/** The names in a page's handler grid, the add cell last (""). */
	private static List<String> names(View page) {
		List<String> l = new ArrayList<>();
		// Reads the adapter's user list rather than its views, so every name is seen even if its
		// cell is not laid out.
		for (User u : ((UserAdapter) ((GridView) page.findViewById(R.id.gv_user)).getAdapter()).getUsers()) {
			l.add(u.getName());
		}
		return l;
	}

	/** The name shown in each row of a picker list. */
	private static List<String> rowNames(ListView lv) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row is rebuilt through getView with no recycled view; organisation rows show
			// tv_org_name and user rows tv_username.
			View row = lv.getAdapter().getView(i, null, lv);
			TextView tv = row.findViewById(R.id.tv_org_name);
			l.add((tv != null ? tv : (TextView) row.findViewById(R.id.tv_username)).getText().toString());
		}
		return l;
	}

	private static boolean ticked(ListView lv, int i) {
		// A row counts as ticked when its iv_org_op icon is VISIBLE.
		return lv.getAdapter().getView(i, null, lv).findViewById(R.id.iv_org_op).getVisibility() == View.VISIBLE;
	}

	/** Which dots the indicator draws in its current-page colour (white). */
	private static List<Boolean> dots(View fiv) {
		List<Boolean> lit = new ArrayList<>();
		// A Canvas subclass records the colour of each drawCircle call in draw order instead of
		// drawing; e.g. [false, true] means two dots with the second one current.
		fiv.draw(new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				lit.add(paint.getColor() == Color.WHITE);
			}
		});
		return lit;
	}

	@SuppressWarnings("unchecked")
	private static List<String> userNames(Intent data) {
		List<String> l = new ArrayList<>();
		for (User u : (List<User>) data.getSerializableExtra("selected")) {
			l.add(u.getName());
		}
		return l;
	}

	private static String toast() {
		// Idling the main looper first lets a toast posted by the click run before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The file's inbox entries in the stand-in: "user@step state/status", the sender's own entry prefixed by its id. */
	private static List<String> inbox(int fileId) throws Exception {
		JSONArray a = new JSONObject(StandIn.snapshot()).getJSONArray("inbox");
		List<String> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject e = a.getJSONObject(i);
			if (e.optInt("fileId") == fileId) {
				// Each matching entry is added twice, plain and with its inboxId in front, so
				// assertions can use either form; e.g. inbox 104 of user 1 at step 2, done, status
				// 0 adds 1@2 done/0 and 104 1@2 done/0.
				String s = e.optInt("userId") + "@" + e.optInt("stepId") + " " + e.optString("state") + "/" + e.optInt("status");
				l.add(s);
				l.add(e.optInt("inboxId") + " " + s);
			}
		}
		return l;
	}

	private static JSONObject file(int fileId) throws Exception {
		// Scans the snapshot's files for fileId; a missing file fails the test.
		JSONArray a = new JSONObject(StandIn.snapshot()).getJSONArray("files");
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).optInt("fileId") == fileId) {
				return a.getJSONObject(i);
			}
		}
		throw new AssertionError("file " + fileId);
	}
}

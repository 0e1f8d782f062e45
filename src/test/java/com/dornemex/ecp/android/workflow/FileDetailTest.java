package com.dornemex.ecp.android.workflow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.ecp.android.common.Config;
import com.dornemex.ecp.android.common.Constants;
import com.dornemex.ecp.android.domain.FlowFile;
import com.dornemex.ecp.android.domain.Operation;
import com.dornemex.ecp.android.message.DoneListRequest;
import com.dornemex.ecp.android.message.DoneListResponse;
import com.dornemex.ecp.android.message.TodoListRequest;
import com.dornemex.ecp.android.message.TodoListResponse;
import com.dornemex.ecp.android.net.EcpHttpRESTHelper;
import com.dornemex.ecp.android.utils.FileUtils;
import com.dornemex.ecp.android.workflow.ui.FileApprovalActivity;
import com.dornemex.ecp.android.workflow.ui.FileApprovalSingleActivity;
import com.dornemex.ecp.android.workflow.ui.FileAttachActivity;
import com.dornemex.ecp.android.workflow.ui.FileDetailActivity;
import com.dornemex.ecp.android.workflow.ui.FileReturnActivity;
import com.dornemex.ecp.android.workflow.ui.FileSpecialFinishActivity;
import com.dornemex.ecp.android.workflow.ui.FileSpecialGetbackActivity;
import com.dornemex.ecp.android.workflow.ui.FileWorkflowActivity;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** File detail and its actions, from a file of the stand-in's lists, after the app's own workflow login (AppHomeActivity). */
@RunWith(RobolectricTestRunner.class)
public class FileDetailTest {
	/**
	 * Its shadow records the activities started from any screen, which nextStarted and the null
	 * checks read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StandIn.start();
		// reset restores the files, inbox entries and lists that the tests change by returning,
		// finishing, taking back or favouriting files.
		StandIn.reset();
	}

	@After
	public void tearDown() {
		AppHost.drain();
	}

	@Test
	public void readShowsFormOperationsOpinionsAndAttachmentCount() throws Exception {
		login("zhangsan");
		// fileStatus 1 opens a to-do; inbox entry 102 has two attachments and shows the
		// attachments button.
		FileDetailActivity d = detail(1, todo(102));
		assertEquals("待办详情", ((TextView) d.findViewById(R.id.actionbar_title)).getText().toString());
		assertEquals("2", ((TextView) d.findViewById(R.id.tv_attach_count)).getText().toString());
		assertTrue(d.findViewById(R.id.actionbar_right).isShown());
		// The form is the server's mobile form page, addressed by the inbox entry and the session
		// token. get() fetches it directly to check its content and that it calls ecp.validate.
		String url = shadowOf((WebView) d.findViewById(R.id.wv_form)).getLastLoadedUrl();
		assertEquals(Config.getServerUrl() + "/../plugins/mobile/workflowFileinbox_mobile_form_enter.jsp?boxId=102&tokenId="
				+ Config.getToken(), url);
		String page = get(url);
		assertTrue(page, page.contains("关于2024年度预算调整的请示") && page.contains("ecp.validate"));
		// ops reads the fan's operation tags in order, without the fan's own button.
		assertEquals(List.of(Operation.SENT, Operation.SPECIAL, Operation.FILEBACK, Operation.ATTENTION, Operation.FLOWCHAT), ops(d));
		assertEquals("同意", ((Button) d.findViewById(R.id.btn_agree)).getText().toString());
		assertEquals("不同意", ((Button) d.findViewById(R.id.btn_unagree)).getText().toString());
		// btn_more opens a dialog of opinion phrases, with the two button labels first.
		d.findViewById(R.id.btn_more).performClick();
		assertArrayEquals(new CharSequence[] { "同意", "不同意", "请尽快办理", "已阅", "请补充材料后再报" },
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
	}

	@Test
	public void agreeValidatesThePagePostsTheFormAndOpensApproval() throws Exception {
		login("zhangsan");
		FileDetailActivity d = detail(1, todo(104));
		// Agree first asks the page to check its form by loading validateMobileForm as a
		// javascript: URL.
		d.findViewById(R.id.btn_agree).performClick();
		WebView wv = d.findViewById(R.id.wv_form);
		assertTrue(AppHost.waitFor(() -> "javascript:validateMobileForm();".equals(shadowOf(wv).getLastLoadedUrl()), 3000));
		// A false result shows msg as a toast and starts nothing.
		bridge(wv, "{\"result\":false,\"msg\":\"请假天数必须是整数\"}");
		assertTrue(AppHost.waitFor(() -> "请假天数必须是整数".equals(ShadowToast.getTextOfLatestToast()), 3000));
		assertNull(shadowOf(app).getNextStartedActivity());
		// A true result carries the form fields as a JSON string inside msg, here days 5 and
		// reason. The detail posts them and then opens FileApprovalActivity.
		bridge(wv, "{\"result\":true,\"msg\":\"[{\\\"fieldName\\\":\\\"days\\\",\\\"fieldValue\\\":\\\"5\\\"},"
				+ "{\\\"fieldName\\\":\\\"reason\\\",\\\"fieldValue\\\":\\\"回老家探亲\\\"}]\"}");
		Intent next = nextStarted();
		assertEquals(FileApprovalActivity.class.getName(), next.getComponent().getClassName());
		// The approval screen gets the agree text as its opinion, the field the opinion is signed
		// into and isOpNotNull 1.
		assertEquals("同意", next.getStringExtra("opinion"));
		assertEquals("opinion", next.getStringExtra("signField"));
		assertEquals("1", next.getStringExtra("isOpNotNull"));
		assertEquals(104, ((FlowFile) next.getSerializableExtra("flowFile")).getInboxId());
		// Inbox entry 104 belongs to file 102, whose stored values now hold days 5.
		assertEquals("5", file(102).getJSONObject("values").getString("days"));

		// SPECIAL skips the form check and opens the single approval screen with an empty opinion.
		fan(d, Operation.SPECIAL);
		next = nextStarted();
		assertEquals(FileApprovalSingleActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("", next.getStringExtra("opinion"));
	}

	@Test
	public void attachmentsListRefuseTheOversizedAndOpenTheDownloadedFile() throws Exception {
		login("zhangsan");
		// Starting with no saved attachments makes the tap below really download the file.
		FileUtils.delFolder(Constants.WORKFLOW_ATTACHMENT_PATH);
		new File(FileUtils.getSDPATH(), "103").mkdirs(); // a top-level folder named like the file's
		FileAttachActivity a = attachments(todo(106));
		ListView lv = a.findViewById(R.id.lv_attachs);
		// Row 1 is built through the adapter: a 9MB zip, shown with the rar icon.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("机房全景影像.zip", ((TextView) row.findViewById(R.id.tv_attach_name)).getText().toString());
		assertEquals("9MB", ((TextView) row.findViewById(R.id.tv_attach_size)).getText().toString());
		assertEquals(R.drawable.ico_rar, shadowOf(((android.widget.ImageView) row.findViewById(R.id.iv_attach_ext)).getDrawable())
				.getCreatedFromResId());
		// Tapping the oversized row only shows the attachment_limit toast.
		lv.performItemClick(row, 1, 4);
		assertEquals(a.getString(R.string.attachment_limit), ShadowToast.getTextOfLatestToast());

		// Robolectric's MimeTypeMap starts empty, so png must be mapped before the viewer intent
		// can carry image/png.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
		lv.performItemClick(null, 0, 3);
		// After the download the app starts ACTION_VIEW on the file saved under
		// WORKFLOW_ATTACHMENT_PATH + 103/, not in the top-level 103 folder made above.
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/png", view.getType());
		String rel = Constants.WORKFLOW_ATTACHMENT_PATH + "103/现场照片.png";
		assertTrue(view.getData().getPath(), view.getData().getPath().endsWith(rel));
		File f = new File(FileUtils.getSDPATH() + rel); // external storage as the app saw it first (Robolectric gives each test its own)
		byte[] png = java.nio.file.Files.readAllBytes(f.toPath());
		// The saved file is complete: its length equals the attachment's size, and bytes 1 to 3
		// read PNG as in every PNG signature.
		assertEquals(((com.dornemex.ecp.android.domain.Attachment) lv.getAdapter().getItem(0)).getFileSize(), png.length);
		assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
	}

	@Test
	public void failedDownloadOpensNothing() throws Exception {
		login("zhangsan");
		FileAttachActivity a = attachments(todo(106));
		StandIn.cutNextAttachment(); // the reply breaks off halfway: the partial file is not opened
		((ListView) a.findViewById(R.id.lv_attachs)).performItemClick(null, 0, 3);
		// There is nothing to wait for here, so the test makes a fixed 1500 ms pause while the
		// failed download ends.
		AppHost.waitFor(() -> false, 1500);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("附件下载失败", ShadowToast.getTextOfLatestToast());
		// Clearing the toast means the last assertion proves that a new toast was shown.
		ShadowToast.reset();
		// With the sessions expired, the second download fails too and leaves no file on disk.
		StandIn.expireSessions();
		((ListView) a.findViewById(R.id.lv_attachs)).performItemClick(null, 0, 3);
		AppHost.waitFor(() -> false, 1500);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(new File(FileUtils.getSDPATH() + Constants.WORKFLOW_ATTACHMENT_PATH + "103/现场照片.png").exists());
		assertEquals("附件下载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void returnSendsTheFileBackToItsSender() throws Exception {
		login("zhangsan");
		FileDetailActivity d = detail(1, todo(102));
		// FILEBACK opens FileReturnActivity, whose opinion becomes the remark of the returned
		// entry.
		fan(d, Operation.FILEBACK);
		Activity r = child(d, FileReturnActivity.class);
		((EditText) r.findViewById(R.id.et_opinion)).setText("请补充预算依据");
		r.findViewById(R.id.actionbar_right).performClick();
		result(d, r);
		// The entry at the end of the inbox goes to userId 2, the sender, as a to-do, and entry
		// 102 leaves zhangsan's to-dos.
		JSONObject back = last(inbox());
		assertEquals(2, back.getInt("userId"));
		assertEquals("todo", back.getString("state"));
		assertEquals("请补充预算依据", back.getString("remark"));
		assertNull(find(todos(), 102));
	}

	@Test
	public void finishAssistanceSavesTheOpinionThenFinishes() throws Exception {
		login("zhangsan");
		FileDetailActivity d = detail(1, todo(109));
		// For the assistance entry 109, Agree opens FileSpecialFinishActivity with the opinion
		// filled in, instead of the form check.
		d.findViewById(R.id.btn_agree).performClick();
		Activity f = child(d, FileSpecialFinishActivity.class);
		assertEquals("同意", ((EditText) f.findViewById(R.id.et_opinion)).getText().toString());
		assertEquals("opinion", f.getIntent().getStringExtra("signField"));
		((EditText) f.findViewById(R.id.et_opinion)).setText("清单已核对");
		f.findViewById(R.id.btn_approval).performClick();
		result(d, f);
		assertEquals("done", entry(109).getString("state"));
		// split gives one more piece than there are matches, so 2 pieces mean file 104's opinions
		// hold the text once; a second save would give 3.
		assertEquals(2, file(104).getJSONArray("opinions").toString().split("清单已核对").length); // saved once
		assertNull(find(todos(), 109));
	}

	@Test
	public void takeBackAssistanceFromTheTickedAssistant() throws Exception {
		login("lisi");
		// Entry 109 is the assistance zhangsan holds, as
		// finishAssistanceSavesTheOpinionThenFinishes shows, so taking it back from him deletes
		// it.
		FileDetailActivity d = detail(1, todo(108));
		fan(d, Operation.SPECIAL_GETBACK);
		Activity g = child(d, FileSpecialGetbackActivity.class);
		ListView lv = g.findViewById(R.id.lv_special_user);
		// The assistants load after the screen opens, and only 张三 is listed.
		assertTrue(AppHost.waitFor(() -> lv.getAdapter().getCount() == 1, 5000));
		assertEquals("张三", lv.getAdapter().getItem(0).toString());
		lv.setItemChecked(0, true);
		g.findViewById(R.id.actionbar_right).performClick();
		result(d, g);
		assertNull(entry(109));
	}

	@Test
	public void takeBackASentFileAfterConfirm() throws Exception {
		login("zhangsan");
		// fileStatus 2 opens a done file, here entry 110 from the sent list; GETBACK asks for
		// confirmation first.
		FileDetailActivity d = detail(2, done(Constants.FLOWFILE_DONE_SENT, 110));
		fan(d, Operation.GETBACK);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.waitFor(d::isFinishing, 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		assertEquals("文件已取回", ShadowToast.getTextOfLatestToast());
		// Taking back removes entry 111 and moves 110 from the sent list back to the to-dos.
		assertNull(entry(111));
		assertNull(find(done(Constants.FLOWFILE_DONE_SENT), 110));
		assertNotNull(find(todos(), 110));
	}

	@Test
	public void favouriteTogglesOffAndOn() throws Exception {
		login("zhangsan");
		// From the favourites list the fan offers UNATTENTION, and from the sent list ATTENTION;
		// each finishes the detail with a toast.
		FileDetailActivity d = detail(2, done(Constants.FLOWFILE_DONE_FAVO, 110));
		fan(d, Operation.UNATTENTION);
		assertTrue(AppHost.waitFor(d::isFinishing, 5000));
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertNull(find(done(Constants.FLOWFILE_DONE_FAVO), 110));

		d = detail(2, done(Constants.FLOWFILE_DONE_SENT, 110));
		fan(d, Operation.ATTENTION);
		assertTrue(AppHost.waitFor(d::isFinishing, 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertNotNull(find(done(Constants.FLOWFILE_DONE_FAVO), 110));
	}

	@Test
	public void flowChartLoadsTheFlowPage() throws Exception {
		login("zhangsan");
		FileDetailActivity d = detail(1, todo(102));
		// FLOWCHAT opens FileWorkflowActivity on the server's flow page for entry 102.
		fan(d, Operation.FLOWCHAT);
		Activity w = child(d, FileWorkflowActivity.class);
		String url = shadowOf((WebView) w.findViewById(R.id.wv_flow)).getLastLoadedUrl();
		assertEquals(Config.getServerUrl() + "/../plugins/mobile/workflowFileinbox_mobile_flowshow.jsp?inboxId=102&tokenId="
				+ Config.getToken(), url);
		String page = get(url);
		assertTrue(page, page.contains("核稿") && page.contains("张三"));
	}

	// ---- the app's own steps ----

	private void login(String user) {
		AppHost.workflowLogin(user);
	}

	private static List<FlowFile> todos() {
		// Reads the to-dos with the app's own request and REST helper, from page 0 with isAll set
		// to 1; a failed reply fails the test.
		TodoListRequest req = new TodoListRequest(0);
		req.setIsAll(1);
		TodoListResponse resp = new TodoListResponse();
		new EcpHttpRESTHelper().doRequest(req, resp);
		assertTrue(resp.isOk());
		return resp.getTodos();
	}

	private static FlowFile todo(int inboxId) {
		// Null when the entry is not among the to-dos; detail() then fails its assertNotNull.
		return find(todos(), inboxId);
	}

	private static List<FlowFile> done(String type) {
		// The same for one done list, chosen by type such as FLOWFILE_DONE_SENT or
		// FLOWFILE_DONE_FAVO.
		DoneListRequest req = new DoneListRequest();
		req.setType(type);
		DoneListResponse resp = new DoneListResponse();
		new EcpHttpRESTHelper().doRequest(req, resp);
		assertTrue(resp.isOk());
		return resp.getTodos();
	}

	private static FlowFile done(String type, int inboxId) {
		return find(done(type), inboxId);
	}

	private static FlowFile find(List<FlowFile> l, int inboxId) {
		for (FlowFile f : l)
			if (f.getInboxId() == inboxId)
				return f;
		return null;
	}

	/** FileDetailActivity with the extras FileListSlidingActivity gives it, once its operations are shown. */
	private FileDetailActivity detail(int fileStatus, FlowFile f) {
		assertNotNull(f);
		FileDetailActivity d = (FileDetailActivity) AppHost.start(new Intent(app, FileDetailActivity.class)
				.putExtra("fileStatus", fileStatus).putExtra("flowFile", f));
		ViewGroup rl = d.findViewById(R.id.rl_operation);
		// The operation buttons and the agree label both come from the server's reply, so the
		// detail is usable only once both are filled.
		assertTrue(AppHost.waitFor(() -> rl.getChildCount() > 0
				&& ((Button) d.findViewById(R.id.btn_agree)).getText().length() > 0, 10000));
		return d;
	}

	/** The operations fan: its buttons' operation urls, in order (the last child is the fan's own button). */
	private static List<String> ops(FileDetailActivity d) {
		ViewGroup rl = d.findViewById(R.id.rl_operation);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < rl.getChildCount() - 1; i++)
			l.add((String) rl.getChildAt(i).getTag());
		return l;
	}

	/** Opens the fan and taps the operation. */
	private static void fan(FileDetailActivity d, String op) {
		ViewGroup rl = d.findViewById(R.id.rl_operation);
		// The fan must be opened before its buttons are tapped; findViewWithTag finds the
		// operation button by its url string.
		rl.getChildAt(rl.getChildCount() - 1).performClick();
		rl.findViewWithTag(op).performClick();
	}

	private FileAttachActivity attachments(FlowFile f) {
		FileDetailActivity d = detail(1, f);
		// actionbar_right on the detail opens the attachments. Its title reads 附件(n), with n the
		// file's attach count, once the list is loaded.
		d.findViewById(R.id.actionbar_right).performClick();
		FileAttachActivity a = (FileAttachActivity) AppHost.follow();
		TextView title = a.findViewById(R.id.actionbar_title);
		assertTrue(AppHost.waitFor(() -> title.getText().toString().equals("附件(" + f.getAttachCount() + ")"), 5000));
		return a;
	}

	/** The page's script calls the bridge on the WebView's own thread, not the main one. */
	private static void bridge(WebView wv, String json) throws Exception {
		// The detail registers its interface under the name ecp. The test finds validate by
		// reflection and makes it accessible, because the interface's class need not be public to
		// the test.
		Object ecp = shadowOf(wv).getJavascriptInterface("ecp");
		Method m = ecp.getClass().getMethod("validate", String.class);
		m.setAccessible(true);
		Exception[] err = new Exception[1];
		// The call runs on a thread named JavaBridge and is joined, and any exception it threw is
		// rethrown to the test.
		Thread t = new Thread(() -> {
			try {
				m.invoke(ecp, json);
			} catch (Exception e) {
				err[0] = e;
			}
		}, "JavaBridge");
		t.start();
		t.join();
		if (err[0] != null)
			throw err[0];
	}

	private Intent nextStarted() {
		// A one-element array carries the intent out of the lambda. getNextStartedActivity removes
		// each intent it returns, so every call sees the next start.
		Intent[] next = new Intent[1];
		assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
		return next[0];
	}

	/** Starts the screen the detail asked for. */
	private static Activity child(FileDetailActivity d, Class<? extends Activity> cls) {
		// follow starts the activity the detail asked for; the class check fails the test on the
		// wrong screen.
		Activity c = AppHost.follow();
		assertNotNull(c);
		assertEquals(cls, c.getClass());
		return c;
	}

	/** Waits for the child to finish with RESULT_OK, hands its result to the detail, which then finishes with RESULT_OK. */
	private static void result(FileDetailActivity d, Activity child) {
		assertTrue(AppHost.waitFor(child::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
		// The child's own starting intent lets Robolectric find the request code the detail used.
		shadowOf(d).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		assertTrue(d.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
	}

	// ---- the stand-in's state ----

	private static List<JSONObject> inbox() throws Exception {
		// All inbox entries of a fresh snapshot, in the server's order.
		org.json.JSONArray a = new JSONObject(StandIn.snapshot()).getJSONArray("inbox");
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	private static JSONObject last(List<JSONObject> l) {
		// Throws on an empty list.
		return l.get(l.size() - 1);
	}

	private static JSONObject entry(int inboxId) throws Exception {
		for (JSONObject e : inbox())
			if (e.getInt("inboxId") == inboxId)
				return e;
		// Null when no entry has that id, which the tests use to show a removal.
		return null;
	}

	private static JSONObject file(int fileId) throws Exception {
		org.json.JSONArray a = new JSONObject(StandIn.snapshot()).getJSONArray("files");
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getInt("fileId") == fileId)
				return a.getJSONObject(i);
		// Null when no file has that id.
		return null;
	}

	private static String get(String url) throws Exception {
		// Reads the whole reply as UTF-8; an HTTP error status makes openStream throw.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}

/*
 * Tests the feedback module and the evaluation prompt under Robolectric against StandIn. It covers
 * the unread indicator in the shell settings and the conversation opened from it, and the
 * MessageUtils client for accounts, logos, images, voice and sending a file. It also covers the
 * prompt on the list screen with its three buttons, the bridge objects of the appraisal WebView,
 * and AsyncImageController's list pictures and disk cache. The helper home seeds a saved customer
 * login so that AppHost.launch signs in and reaches AppHomeActivity. The helper next takes the
 * wanted start from the application's queue. The helpers prompt and assertNoPromptAfterCheck watch
 * the latest AlertDialog to tell a new prompt from one already seen.
 */
package com.dornemex.emp.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.ecp.android.workflow.AppHomeActivity;
import com.dornemex.ecp.android.workflow.AppHost;
import com.dornemex.ecp.android.workflow.ui.FileListSlidingActivity;
import com.dornemex.emp.commons.AsyncImageController;
import com.dornemex.emp.feedback.model.ChatMessage;
import com.dornemex.emp.feedback.model.PublicAccount;
import com.dornemex.emp.feedback.net.MessageListResponse;
import com.dornemex.emp.feedback.net.MessageUtils;
import com.dornemex.emp.feedback.net.Utils;
import com.dornemex.emp.feedback.ui.FeedbackActivity;
import com.dornemex.emp.net.Response;
import com.dornemex.emp.shell.R;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.emp.shell.ui.ShellAppAppraiseActivity;
import com.dornemex.emp.shell.ui.ShellSettingActivity;
import com.dornemex.emp.shell.ui.support.ShellDialogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIn;

/** Feedback conversation, feedback client, evaluation prompt, appraisal page and list pictures against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	/**
	 * The message text by which prompt recognises the evaluation dialog among the other dialogs.
	 */
	private static final String PROMPT = "星河移动产品期待您的评价!";

	/**
	 * The application whose shadow records the activity starts that next reads.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
		FeedBackController.getInstance().destroy(); // as the list screen leaves it (statics outlive a test here)
	}

	@After
	public void tearDown() {
		AppHost.drain();
	}

	@Test
	public void settingsFeedbackEntryMarksUnreadReplyShowsConversationAndSendsText() {
		((AppHomeActivity) home("zhangsan")).gotoSettingUI();
		// Settings is built from the intent the home actually started, so it runs with the extras
		// the app passed.
		ActivityController<?> settings = Robolectric.buildActivity(ShellSettingActivity.class, next(ShellSettingActivity.class)).setup();
		View dot = settings.get().findViewById(R.id.shell_new_indicator_tv);
		// The dot appears once the unread reply from the server has been counted.
		assertTrue(AppHost.waitFor(() -> dot.getVisibility() == View.VISIBLE, 10000));

		settings.get().findViewById(R.id.shell_group_view).performClick();
		Activity fb = AppHost.start(next(FeedbackActivity.class));
		assertTrue(AppHost.waitFor(() -> AppHost.texts(fb).contains("您好，已收到反馈，新版本会加快列表加载。"), 10000));
		assertEquals("意见反馈", ((TextView) fb.findViewById(R.id.feedback_title)).getText().toString());
		assertTrue(AppHost.texts(fb).contains("待办列表打开有点慢"));

		EditText input = fb.findViewById(R.id.feedback_editext_sendText);
		input.setText("附件预览也请加快");
		fb.findViewById(R.id.feedback_btn_sendText).performClick();
		// Sending counts as done once the text shows in the conversation and the input has been
		// cleared.
		assertTrue(AppHost.waitFor(() -> AppHost.texts(fb).contains("附件预览也请加快") && input.getText().length() == 0, 10000));

		// Pausing and resuming makes settings check again; after the conversation has been opened,
		// the unread count is zero and the dot hides.
		settings.pause().resume(); // back from the conversation: the reply has been read
		assertTrue(AppHost.waitFor(() -> dot.getVisibility() == View.GONE, 10000));
	}

	@Test
	public void clientFetchesAccountsLogoImageVoiceAndSendsAFile() throws Exception {
		// setUp destroyed the controller, so it is given its ids again before MessageUtils is
		// called.
		FeedBackController.getInstance().init(app, "8001", "10001", "zhangsan");
		List<PublicAccount> accounts = MessageUtils.getPublicAccountList();
		assertEquals(2, accounts.size());
		assertEquals(1, accounts.get(0).getUnreadCount());
		PublicAccount news = accounts.get(1);
		assertEquals(0, news.getUnreadCount());
		for (int i = 0; i < 5; i++) // a missing logo leaves no connection leased (the pool has 5 per route)
			assertNull(MessageUtils.getHeaderFileFromServer("none", news.getLogoUrl() + "-none"));
		File logo = MessageUtils.getHeaderFileFromServer(news.getId(), news.getLogoUrl());
		assertEquals(24, MessageUtils.getHeaderData(news.getId()).getWidth());

		List<ChatMessage> msgs = MessageUtils.getMessageTimeline(news.getId(), null).getMessageList();
		ChatMessage image = msgs.get(0), voice = msgs.get(1);
		// The image is requested at 32 by 20 and is expected back decoded at exactly that size.
		MessageUtils.getImageFileFromServer(image.getMsgId(), 32, 20);
		Bitmap b = MessageUtils.getImageData(image.getMsgId(), 32, 20);
		assertEquals(Arrays.asList(32, 20), Arrays.asList(b.getWidth(), b.getHeight()));
		MessageUtils.getVoiceFileFromServer(voice.getMsgId());
		byte[] amr = FileUtils.readFileToByteArray(MessageUtils.getVoiceFile(voice.getMsgId()));
		assertTrue(new String(amr, StandardCharsets.ISO_8859_1).startsWith("#!AMR\n"));

		// a picture sent to the feedback account comes back in the conversation, byte for byte
		Response sent = MessageUtils.sendFileToServer(null, ChatMessage.TYPE_IMAGE, (int) logo.length(), logo, new Response() {
			@Override
			protected void decodeBody(JSONObject json) throws Exception {
			}
		});
		assertTrue(sent.getExceptionMsg(), sent.isOk());
		MessageListResponse timeline = MessageUtils.getMessageTimeline(null, null);
		// The newest message in the feedback timeline must be the one just sent.
		ChatMessage mine = timeline.getMessageList().get(timeline.getMessageList().size() - 1);
		assertTrue(mine.isSend());
		assertEquals(ChatMessage.TYPE_IMAGE, mine.getMsgType());
		ByteArrayOutputStream back = new ByteArrayOutputStream();
		try (InputStream in = new FileInputStream(MessageUtils.getImageFileFromServer(mine.getMsgId(), 24, 24))) {
			// The downloaded file is stored encrypted, so it is decrypted before being compared
			// with the logo's bytes.
			Utils.decrypt(in, back);
		}
		assertArrayEquals(FileUtils.readFileToByteArray(logo), back.toByteArray());
		// Asking again from the timeline's last update time must return nothing, so the message
		// sent above is not delivered twice.
		assertEquals(0, MessageUtils.getMessageTimeline(null, timeline.getLastUpdateTime()).getMessageList().size());
	}

	/**
	 * The negative button only closes the prompt, and a new prompt can be shown. The neutral
	 * button stores isEvaluation for the customer, after which the check shows no prompt.
	 */
	@Test
	public void listScreenPromptAsksAgainAfterLaterAndNotAfterDontRemind() {
		Activity list = listScreen();
		AlertDialog later = prompt(null);
		later.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(AppHost.waitFor(() -> !later.isShowing(), 5000));
		ShellDialogUtils.showEvaluationDialog(list);
		// Passing the closed dialog makes prompt wait for a different one, so the same dialog is
		// not counted twice.
		AlertDialog dontRemind = prompt(later);
		dontRemind.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertTrue(AppHost.waitFor(() -> ShellSPConfigModule.getInstance().fetchBoolean("10001", "isEvaluation"), 5000));
		assertNoPromptAfterCheck(list, dontRemind);
	}

	@Test
	public void promptGoNowOpensSurveyPageWhoseCallsThankOpenFeedbackAndWarn() throws Exception {
		listScreen();
		prompt(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> false, 300); // the button's listener runs from the main looper
		// The survey screen is started from the intent the positive button queued, so it carries
		// the questionnaire id the app received.
		Activity page = AppHost.start(next(ShellAppAppraiseActivity.class));
		assertEquals("Q20240501", page.getIntent().getStringExtra("questionnaireID"));
		WebView wv = page.findViewById(R.id.app_appraise_wv);
		String url = shadowOf(wv).getLastLoadedUrl();
		// The loaded address must carry the customer, user, platform, questionnaire and log code
		// as query parameters.
		assertTrue(url, url.startsWith("http://mcloud.example/mcloud/pages/survey/appEvaluation.jsp?appid=")
				&& url.contains("&mid=10001&userid=zhangsan&device=android&questionnaireiD=Q20240501&logcode=LC0001&"));
		// The page itself is fetched from that address and must call the evaluate method of the
		// EMP2 bridge.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("EMP2.evaluate()"));
		}

		bridge(wv, "EMP3", "warning");
		assertEquals("请给评价项相符的评分,谢谢!", message(ShadowAlertDialog.getLatestAlertDialog()));
		bridge(wv, "EMP2", "evaluate");
		AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("评价结果已提交，感谢您的及时评价!", message(thanks));
		// After the thanks, a new check must not bring the prompt back.
		assertNoPromptAfterCheck(page, thanks);
		bridge(wv, "EMP", "feedback");
		// The feedback bridge must have started FeedbackActivity, or next throws.
		next(FeedbackActivity.class);
	}

	@Test
	public void imageControllerCachesListPicturesAndRefreshesVisibleRows() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ListView lv = new ListView(a);
		a.setContentView(lv);
		Rows rows = new Rows(a);
		List<Row> data = Arrays.asList(row("fb001"), row("fb002"));
		rows.setData(data);
		lv.setAdapter(rows);
		int[] changes = { 0 };
		rows.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// Both rows must be laid out before setup, so the controller has visible rows to refresh.
		assertTrue(AppHost.waitFor(() -> lv.getLastVisiblePosition() == 1, 5000));
		AsyncImageController c = new AsyncImageController();
		c.setup(lv, rows);
		c.onRefresh(data);
		// Loading is done when the adapter has notified a change at least once and both rows hold
		// a bitmap.
		assertTrue(AppHost.waitFor(() -> changes[0] >= 1 && data.get(0).imageBitmap != null && data.get(1).imageBitmap != null, 10000));
		c.onDestroy();

		// Cached pictures are files named by imageID directly inside cachePath.
		File cached = new File(AsyncImageController.Cache.cachePath + "fb001");
		assertEquals(new File(AsyncImageController.Cache.cachePath), cached.getParentFile());
		assertNotNull(AsyncImageController.Cache.getFromCache(row("fb001")));
		AsyncImageController.Cache.clearCache();
		assertFalse(cached.exists());
	}

	// ---- the app's way there ----

	/** Home after the splash's auto sign-in with a saved login of customer 10001. */
	private static Activity home(String user) {
		// A saved login of customer 10001 with auto-login on, so that launching the app signs in
		// without input.
		ShellSPConfigModule.CustSP c = new ShellSPConfigModule.CustSP();
		c.cust3gNo = "10001";
		c.customerName = "华东示例科技有限公司";
		c.userName = user;
		c.password = "123456";
		c.serverUrl = "http://127.0.0.1:6899/easoa/mobile";
		ShellSPConfigModule.getInstance().putCustSP(c);
		ShellSPConfigModule.getInstance().setAutoLogin("10001", true);
		AppHost.launch();
		Activity home = AppHost.awaitNext(10000);
		assertTrue(String.valueOf(home), home instanceof AppHomeActivity);
		return home;
	}

	private static Activity listScreen() {
		home("zhangsan");
		// The home then opens the list screen, which is the next activity AppHost hands over.
		Activity list = AppHost.awaitNext(10000);
		assertTrue(String.valueOf(list), list instanceof FileListSlidingActivity);
		return list;
	}

	/** The app's next request to start an activity of the class (others, like the list the home opens meanwhile, are passed by). */
	private Intent next(Class<? extends Activity> cls) {
		// Each start read here is consumed, including the ones passed by, so a later call cannot
		// find a start of a class skipped here. An empty queue ends in an AssertionError.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
			if (cls.getName().equals(i.getComponent().getClassName()))
				return i;
		throw new AssertionError("not started: " + cls.getSimpleName());
	}

	/** The evaluation prompt shown after the one given. */
	private static AlertDialog prompt(AlertDialog before) {
		assertTrue(AppHost.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// A prompt counts only if it differs from before, is still showing and carries PROMPT;
			// this tells a new prompt from the one already closed.
			return d != null && d != before && d.isShowing() && PROMPT.equals(message(d));
		}, 10000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Asks again; once the reply is in (it stores the survey's ids), no prompt has followed the given dialog. */
	private static void assertNoPromptAfterCheck(Activity a, AlertDialog last) {
		ShellSPConfigModule sp = ShellSPConfigModule.getInstance();
		// Blanking the stored questionnaire id and waiting until it is filled again proves that
		// the check's reply has arrived. The extra 300 ms give a prompt time to be shown before
		// the latest dialog is compared.
		sp.putString("10001", "questionnaireID", "");
		ShellDialogUtils.showEvaluationDialog(a);
		assertTrue(AppHost.waitFor(() -> "Q20240501".equals(sp.fetchString("10001", "questionnaireID")), 10000));
		AppHost.waitFor(() -> false, 300);
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
	}

	private static String message(AlertDialog d) {
		return String.valueOf(shadowOf(d).getMessage());
	}

	/** Calls a page-visible method of a bridge object as the WebView does (only @JavascriptInterface methods are visible). */
	private static void bridge(WebView wv, String name, String method) throws Exception {
		Object o = shadowOf(wv).getJavascriptInterface(name);
		// getMethod finds only public methods. setAccessible lets invoke run even when the bridge
		// class itself is not public.
		Method m = o.getClass().getMethod(method);
		assertTrue(method, m.isAnnotationPresent(JavascriptInterface.class));
		m.setAccessible(true);
		m.invoke(o);
	}

	/**
	 * An empty subclass gives the generic adapter and controller a concrete row type.
	 */
	static class Row extends AsyncImageController.AsynImageSupport {
	}

	private static Row row(String id) {
		Row r = new Row();
		r.imageID = id;
		// The image address is derived from the id, so every row asks for its own logo.
		r.imageUrl = "http://feedback.example/feedback/logo/" + id + ".png";
		return r;
	}

	/**
	 * An adapter over simple_list_item_1, whose view is a single TextView.
	 */
	static class Rows extends AsyncImageController.ImageAdapter<Row> {
		Rows(Activity a) {
			super(a, android.R.layout.simple_list_item_1);
		}

		@Override
		protected void bindView(int position, View view, Row item) {
			((TextView) view).setText(item.imageID + (item.imageBitmap == null ? "" : " ✓"));
		}
	}
}

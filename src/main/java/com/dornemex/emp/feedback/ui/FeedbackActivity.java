/*
 * Chat screen for the single feedback account. On every resume it fetches the account list once,
 * then the messages newer than its cursor. On send it posts the text and immediately fetches the
 * timeline again. Both tasks do their network work in doInBackground and touch views and fields
 * only in onPostExecute, where messages are appended in order and deduplicated by id. The account
 * and lastUpdateTime fields are written only on the UI thread, while fetchTimeline reads them from
 * the background thread.
 */
package com.dornemex.emp.feedback.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevex.common.async.LoadingAsyncTask;
import com.dravevex.common.async.LoadingCallback;
import com.dravevex.utils.StringUtils;
import com.dornemex.emp.feedback.FeedBackController;
import com.dornemex.emp.feedback.model.ChatMessage;
import com.dornemex.emp.feedback.model.PublicAccount;
import com.dornemex.emp.feedback.net.MessageListResponse;
import com.dornemex.emp.feedback.net.MessageUtils;
import com.dornemex.emp.net.Response;
import com.dornemex.emp.shell.R;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 意见反馈会话：显示与反馈公众号的消息，发送文本消息
 */
public class FeedbackActivity extends Activity {

	private TextView titleTV;
	private ListView msgListView;
	private EditText sendTextET;
	private Button sendTextBtn;

	private MessageAdapter adapter;
	/**
	 * Backing list for the adapter, in display order; it is only appended to, on the UI thread.
	 */
	private List<ChatMessage> messages = new ArrayList<ChatMessage>();
	private Set<String> msgIds = new HashSet<String>();

	/** 反馈公众号 */
	private PublicAccount account;
	/** 已取到的最新消息时间，下次只取之后的消息 */
	private String lastUpdateTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);

		FeedBackController controller = FeedBackController.getInstance();
		// Initialises the controller from the shell's context parameters only if nothing has
		// initialised it yet, so an identity set elsewhere is kept.
		if (!controller.isInited()) {
			ShellContextParamsModule contextParam = ShellContextParamsModule.getInstance();
			controller.init(this, contextParam.getAppID(), contextParam.getCurCust3gNo(),
					contextParam.getCurUserName());
		}

		titleTV = (TextView) findViewById(R.id.feedback_title);
		msgListView = (ListView) findViewById(R.id.feedback_listview);
		sendTextET = (EditText) findViewById(R.id.feedback_editext_sendText);
		sendTextBtn = (Button) findViewById(R.id.feedback_btn_sendText);

		adapter = new MessageAdapter(this);
		msgListView.setAdapter(adapter);

		sendTextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = sendTextET.getText().toString();
				// Blank input sends nothing. The text box is cleared only after a successful send.
				if (StringUtils.isBlank(content)) return;
				new SendTextTask(content).execute();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches again on every resume so messages that arrived while the screen was hidden get
		// added; the cursor limits the fetch to newer ones.
		new TimelineTask().execute();
	}

	/**
	 * 把新取到的消息追加到会话（按msgId去重）
	 */
	private void appendMessages(MessageListResponse resp) {
		// A null response, which SendTextTask passes when its follow-up fetch failed, leaves both
		// the list and the cursor unchanged.
		if (resp == null || !resp.isOk()) return;
		for (ChatMessage msg : resp.getMessageList()) {
			// Set.add returns false for an id already seen, so a message returned by two
			// overlapping fetches is shown only once.
			if (msgIds.add(msg.getMsgId())) {
				messages.add(msg);
			}
		}
		// A null cursor keeps the previous one, so the next fetch still asks only for messages
		// after the last known time.
		if (resp.getLastUpdateTime() != null) {
			lastUpdateTime = resp.getLastUpdateTime();
		}
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message, which is at the bottom.
		msgListView.setSelection(adapter.getCount() - 1);
	}

	private void showError(Response resp) {
		// Shows the exception text when the call failed with an exception, otherwise the server's
		// error message.
		String msg = resp.isException() ? resp.getExceptionMsg() : resp.getError();
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 在后台线程中取反馈公众号（第一次）以及新消息
	 */
	private MessageListResponse fetchTimeline(PublicAccount[] accountHolder) throws Exception {
		// The account list is fetched only while no account is set. The first entry is handed back
		// through accountHolder rather than assigned to account, so that field is written only on
		// the UI thread, by setAccount. If there are no accounts, the timeline is requested with a
		// null id.
		PublicAccount curAccount = account;
		if (curAccount == null) {
			List<PublicAccount> accounts = MessageUtils.getPublicAccountList();
			if (!accounts.isEmpty()) {
				curAccount = accounts.get(0);
				accountHolder[0] = curAccount;
			}
		}
		return MessageUtils.getMessageTimeline(curAccount == null ? null : curAccount.getId(), lastUpdateTime);
	}

	private void setAccount(PublicAccount newAccount) {
		// Keeps the first account ever set, so a later task that also fetched the list cannot
		// replace it. A blank name leaves the title as it is in the layout.
		if (newAccount == null || account != null) return;
		account = newAccount;
		if (!StringUtils.isBlank(account.getName())) titleTV.setText(account.getName());
	}

	/**
	 * 刷新会话
	 */
	private class TimelineTask extends LoadingAsyncTask<Void, Void, MessageListResponse> {
		/**
		 * A one-slot array, so doInBackground can pass back the account it found alongside the
		 * response it returns.
		 */
		private PublicAccount[] accountHolder = new PublicAccount[1];
		private Exception error;

		TimelineTask() {
			super(FeedbackActivity.this, LoadingCallback.EMPTY);
		}

		@Override
		protected MessageListResponse doInBackground(Void... params) {
			try {
				return fetchTimeline(accountHolder);
			} catch (Exception e) {
				error = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(MessageListResponse resp) {
			super.onPostExecute(resp);
			// Skips all view work when the activity is closing.
			if (isFinishing()) return;
			// Runs before the response is checked, so the title is set even if the message fetch
			// failed.
			setAccount(accountHolder[0]);
			if (resp == null) {
				Toast.makeText(FeedbackActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
			} else if (!resp.isOk()) {
				showError(resp);
			} else {
				appendMessages(resp);
			}
		}
	}

	/**
	 * 发送文本消息，成功后取回新消息
	 */
	private class SendTextTask extends LoadingAsyncTask<Void, Void, Response> {
		private String content;
		private PublicAccount[] accountHolder = new PublicAccount[1];
		/**
		 * Stays null when the send fails or the follow-up fetch throws; appendMessages ignores a
		 * null response.
		 */
		private MessageListResponse timeline;

		SendTextTask(String content) {
			super(FeedbackActivity.this, new LoadingCallback.DefaultLoadingCallback(FeedbackActivity.this));
			this.content = content;
		}

		@Override
		protected Response doInBackground(Void... params) {
			// The anonymous Response has an empty decodeBody because only the send's status is
			// used here.
			Response resp = MessageUtils.sendTextMsgToServer(account == null ? null : account.getId(), content,
					new Response() {
						@Override
						protected void decodeBody(JSONObject json) throws Exception {
						}
					});
			if (resp.isOk()) {
				try {
					// Fetching in the same background run shows the sent message as the server
					// stored it; nothing is added to the list locally.
					timeline = fetchTimeline(accountHolder);
				} catch (Exception e) {
					// A failed refetch does not fail the send; the message appears on the next
					// resume.
					timeline = null;
				}
			}
			return resp;
		}

		@Override
		protected void onPostExecute(Response resp) {
			super.onPostExecute(resp);
			if (isFinishing()) return;
			if (!resp.isOk()) {
				showError(resp);
				return;
			}
			// Cleared only after success, so a failed send leaves the text in place for a retry.
			sendTextET.setText("");
			setAccount(accountHolder[0]);
			appendMessages(timeline);
		}
	}

	private class MessageAdapter extends BaseAdapter {
		private static final int VIEW_TYPE_LEFT = 0;
		private static final int VIEW_TYPE_RIGHT = 1;

		private LayoutInflater inflater;

		MessageAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public ChatMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Two view types make a recycled row always come from the same side's layout as the
			// message being shown.
			return getItem(position).isSend() ? VIEW_TYPE_RIGHT : VIEW_TYPE_LEFT;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatMessage msg = getItem(position);
			// Inflates only for new rows. A recycled row already has this view type's layout,
			// which is why the layout chosen here must agree with getItemViewType.
			if (convertView == null) {
				convertView = inflater.inflate(msg.isSend() ? R.layout.feedback_item_msg_text_right
						: R.layout.feedback_item_msg_text_left, parent, false);
			}
			TextView sendTimeTV = (TextView) convertView.findViewById(R.id.feedback_sendtime);
			TextView contentTV = (TextView) convertView.findViewById(R.id.feedback_content_text);
			sendTimeTV.setText(msg.getSendTime());
			switch (msg.getMsgType()) {
			case ChatMessage.TYPE_IMAGE:
				contentTV.setText("[图片]");
				break;
			case ChatMessage.TYPE_VOICE:
				// Example: a voice message with msgLen 5 shows as [语音] 5 followed by a double
				// quote.
				contentTV.setText("[语音] " + msg.getMsgLen() + "\"");
				break;
			// Text messages and any unknown type show the raw content.
			default:
				contentTV.setText(msg.getContent());
			}
			return convertView;
		}
	}
}

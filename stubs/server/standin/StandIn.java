// Stand-in for the app's servers, which cannot be had here (PLAN.md "Stand-ins"): the auth server (mCloud, /mcloud/),
// the app (EMP) server and the workflow (ECP) server (/easoa and /easoa/mobile), the enterprise directory (BOS, /3gol),
// the APK download, the survey page, the feedback server and the usage log (/log.do).
// One handler on 127.0.0.1:6899 and 127.0.0.1:80 (the *.example names of stubs/hosts), data in State (seed.json).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import static standin.State.o;

public class StandIn {

	static final String BASE = "http://127.0.0.1:6899";
	private static final Object LOCK = new Object();
	private static boolean started;
	private static State state;

	/**
	 * Starts the servers once. A port already taken means another copy of this class serves this JVM (each Robolectric
	 * sandbox loads its own); the static calls below reach whichever copy serves, through HTTP.
	 */
	public static synchronized void start() {
		if (started)
			return;
		try {
			HttpServer main;
			try {
				main = HttpServer.create(new InetSocketAddress("127.0.0.1", 6899), 0);
			} catch (BindException taken) {
				started = true;
				return;
			}
			state = new State();
			for (HttpServer s : new HttpServer[] { main, HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0) }) {
				s.createContext("/", StandIn::handle);
				s.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "standin");
					t.setDaemon(true);
					return t;
				}));
				s.start();
			}
			started = true;
		} catch (Exception e) {
			throw new IllegalStateException("stand-in servers", e);
		}
	}

	/** Reloads the seed and drops every session (test isolation). */
	public static void reset() {
		control("reset");
	}

	/** Drops every sign-in session (the seeded SSO tokens stay): the next call meets a session time-out. */
	public static void expireSessions() {
		control("expire");
	}

	/** Queues a device instruction (1 alert, 2 lock, 3 erase) for a deviceId or "cust3gNo/userName"; sent once. */
	public static void instruct(String key, int instruction, String message) {
		control("instruct?key=" + URLEncoder.encode(key, StandardCharsets.UTF_8) + "&instruction=" + instruction + "&message="
				+ URLEncoder.encode(message, StandardCharsets.UTF_8));
	}

	/** The next APK download fails (HTTP 500), as a broken connection would. */
	public static void failNextDownload() {
		control("apkfail");
	}

	/** The next attachment download breaks off halfway through its body, as a dropped connection would. */
	public static void cutNextAttachment() {
		control("attachcut");
	}

	/** The workflow server's state as JSON text (inbox, files, agents, favourites, registrations) for tests to check. */
	public static String snapshot() {
		return control("state");
	}

	private static String control(String q) {
		start();
		try (InputStream in = new URL(BASE + "/standin/" + q).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- HTTP plumbing ----

	static class Req {
		final Headers h;
		final String path;
		final Map<String, String> p = new HashMap<>();
		JSONObject json;
		byte[] upload; // the file part of a multipart/form-data body

		Req(HttpExchange x) throws Exception {
			h = x.getRequestHeaders();
			path = URI.create(x.getRequestURI().getRawPath()).normalize().getPath();
			form(x.getRequestURI().getRawQuery(), false); // the workflow client sends its query values unencoded
			byte[] raw = x.getRequestBody().readAllBytes();
			String body = new String(raw, StandardCharsets.UTF_8).trim(), type = h.getFirst("Content-Type") + "";
			if (type.startsWith("multipart/form-data"))
				multipart(new String(raw, StandardCharsets.ISO_8859_1), type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"));
			else if (body.startsWith("{"))
				json = new JSONObject(body);
			else
				form(body, true);
		}

		void form(String s, boolean plusIsSpace) {
			for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
				int i = kv.indexOf('=');
				p.put(dec(i < 0 ? kv : kv.substring(0, i), plusIsSpace), dec(i < 0 ? "" : kv.substring(i + 1), plusIsSpace));
			}
		}

		/** Text parts into p (UTF-8), the file part into upload; s holds the body's bytes one char each. */
		void multipart(String s, String boundary) {
			for (String part : s.split(java.util.regex.Pattern.quote("--" + boundary))) {
				int i = part.indexOf("\r\n\r\n");
				if (i < 0)
					continue;
				String head = part.substring(0, i);
				byte[] v = part.substring(i + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1); // less the \r\n before the next boundary
				if (head.contains("filename="))
					upload = v;
				else
					p.put(head.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1"), new String(v, StandardCharsets.UTF_8));
			}
		}

		/**
		 * Query values (plusIsSpace false) keep a '+' as a plus because it is rewritten to %2B
		 * before URLDecoder, which would otherwise turn it into a space; form bodies get the
		 * standard decoding, where '+' becomes a space.
		 */
		static String dec(String s, boolean plusIsSpace) {
			return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
		}
	}

	static class Out {
		final int status;
		final String type;
		final byte[] body;
		int sent = -1; // bytes of the body sent before the connection drops; -1: all

		Out(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	static final Out NOT_FOUND = text(404, "not found");

	static Out text(int status, String s) {
		return new Out(status, "text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	static Out json(Object o) {
		return o == null ? NOT_FOUND : new Out(200, "application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	static Out html(String title, String body) {
		return new Out(200, "text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\""
				+ " content=\"width=device-width, initial-scale=1\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>")
				.getBytes(StandardCharsets.UTF_8));
	}

	static String esc(Object s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static void handle(HttpExchange x) throws IOException {
		Out out;
		try {
			Req r = new Req(x);
			synchronized (LOCK) {
				out = route(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = text(500, String.valueOf(e));
		}
		x.getResponseHeaders().set("Content-Type", out.type);
		x.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
		try (OutputStream os = x.getResponseBody()) { // a short body throws on close: the server drops the connection
			os.write(out.body, 0, out.sent < 0 ? out.body.length : out.sent);
		}
	}

	static Out route(Req r) throws Exception {
		String p = r.path;
		if (p.startsWith("/standin/"))
			return admin(p.substring(9), r);
		if (p.startsWith("/mcloud/pages/survey/"))
			return surveyPage(r);
		if (p.startsWith("/mcloud/download/") && state.seed.remove("apkFail") != null)
			return text(500, "download failed");
		if (p.startsWith("/mcloud/download/"))
			return new Out(200, "application/vnd.android.package-archive", apk());
		if (p.startsWith("/mcloud/"))
			return json(mcloud(p.substring(8), r));
		if (p.startsWith("/3gol/"))
			return json(bos(p.substring(5), r));
		if (p.startsWith("/feedback/"))
			return feedback(p.substring(9), r);
		if (p.equals("/log.do")) {
			state.usageLogs.add(r.p.get("text"));
			return text(200, state.seed.optString("usageLog"));
		}
		if (p.endsWith("/workflowFileinbox_mobile_form_enter.jsp"))
			return formPage(r);
		if (p.endsWith("/workflowFileinbox_mobile_flowshow.jsp"))
			return flowPage(r);
		if (p.startsWith("/easoa/")) {
			String rest = p.substring(6);
			rest = rest.startsWith("/mobile/") ? rest.substring(7) : rest;
			return rest.endsWith(".action") ? json(emp(rest, r)) : ecp(rest, r);
		}
		return NOT_FOUND;
	}

	static Out admin(String cmd, Req r) throws Exception {
		switch (cmd) {
		case "reset":
			state = new State();
			return text(200, "ok");
		case "expire":
			state.sessions.clear();
			state.peers.clear();
			state.ssoSessions();
			return text(200, "ok");
		case "instruct":
			State.put(state.seed.optJSONObject("instructions"), r.p.get("key"),
					o("instruction", State.num(r.p.get("instruction")), "message", r.p.get("message")));
			return text(200, "ok");
		case "apkfail":
			State.put(state.seed, "apkFail", true);
			return text(200, "ok");
		case "attachcut":
			State.put(state.seed, "attachCut", true);
			return text(200, "ok");
		case "state":
			JSONObject fav = o();
			state.favourites.forEach((k, v) -> State.put(fav, k + "", new JSONArray(v)));
			return json(o("inbox", new JSONArray(state.inbox), "files", new JSONArray(state.files), "agents", new JSONArray(state.agents),
					"favourites", fav, "registrations", new JSONArray(state.registrations), "usageLogs", new JSONArray(state.usageLogs)));
		}
		return NOT_FOUND;
	}

	// ---- envelopes ----

	/** Auth, app server and enterprise directory: {success, error, errorCode, data}. */
	static JSONObject env(boolean success, int code, String error, Object data) {
		return o("success", success, "error", error, "errorCode", code, "data", data);
	}

	static JSONObject ok(Object data) {
		return env(true, 0, "", data);
	}

	/** Workflow server: {rspHeader:{status (1 ok), msg, code}, rspBody}. */
	static JSONObject rsp(int status, int code, String msg, Object body) {
		return o("rspHeader", o("status", status, "msg", msg, "code", code), "rspBody", body);
	}

	// ---- auth server (mCloud) ----

	static JSONObject mcloud(String action, Req r) {
		String no = r.p.get("cust3gNo"), user = r.p.get("userName");
		switch (action) {
		case "auth.action":
			return auth(state.customer(no), user);
		case "demoAccount.action":
			return ok(state.seed.optJSONObject("demoAccount"));
		case "customerSearch.action":
			return ok(customers(r.p.get("key")));
		case "instructions.action": {
			JSONObject all = state.seed.optJSONObject("instructions");
			String key = all.has(r.p.get("deviceId") + "") ? r.p.get("deviceId") : no + "/" + user;
			return ok(all.remove(key));
		}
		case "checkSurvey.action": { // open until the user has submitted the survey page
			JSONObject s = state.seed.optJSONObject("survey");
			return ok(state.evaluated.contains(no + "/" + user) ? o("checkResult", "false", "questionnaireID", s.optString("questionnaireID"),
					"logCode", s.optString("logCode")) : s);
		}
		}
		// a licence application (ERROR_LICENCE's url) is always refused
		return action.contains("licence") ? env(false, 1, "许可证申请未通过，请联系管理员", null) : null;
	}

	/** errorCode 0 with the keys AuthResponse reads, or the error of seed.authCodes for this account. */
	static JSONObject auth(JSONObject c, String user) {
		if (c == null)
			return env(false, 1, "企业号不存在", null);
		String no = c.optString("cust3gNo");
		switch (state.seed.optJSONObject("authCodes").optInt(no + "/" + user)) {
		case 2:
			return env(false, 2, "客户端版本过低，请下载新版本", o("newVersion", BASE + "/mcloud/download/workflow.apk"));
		case 3:
			return env(false, 3, "设备状态异常", o("instruction", 1, "message", "设备正在配置中，请稍后再试"));
		case 4:
			return env(false, 4, "您不在白名单中，请联系管理员", null);
		case 5:
			return env(false, 5, "您没有使用许可", o("url", BASE + "/mcloud/licenceApply.action", "loginUser", user, "licencePolicy", 2,
					"opToken", "op-" + user));
		case 6:
			return env(false, 6, "您还没有绑定实例，请先绑定", null);
		case 7:
			return env(false, 7, "请先签署服务条款", o("signed", 0));
		}
		if (state.userByName(user, no) == null)
			return env(false, 1, "用户不存在", null);
		return ok(o("welcome", c.optString("welcome"), "url", c.optString("url"), "security", c.optInt("security"),
				"customerName", c.optString("customerName"), "authToken", "auth-" + user + "-" + (state.nextId++),
				"params", o("security", c.optInt("security"), "autoLogin", c.optInt("autoLogin")), "appId", c.optString("appId"),
				"loginUser", user, "instanceName", c.optString("instanceName"), "xtOpen", false));
	}

	static JSONArray customers(String key) {
		JSONArray a = new JSONArray();
		for (JSONObject c : state.customers)
			if (key == null || c.optString("customerName").contains(key) || c.optString("cust3gNo").contains(key))
				a.put(o("cust3gNo", c.optString("cust3gNo"), "customerName", c.optString("customerName")));
		return a;
	}

	// ---- app server (EMP) ----

	static JSONObject emp(String action, Req r) {
		switch (action) {
		case "/login.action": {
			JSONObject u = state.userByName(r.p.get("userName"), r.p.get("cust3gNo"));
			return u == null || !state.passwordOk(u, r.p.get("password")) ? env(false, 1, "用户名或密码错误", null) : ok(signIn(u));
		}
		case "/validate.action": { // a third-party (SSO) token or a saved accessToken
			Integer id = state.sessions.get(r.p.get("token") + "");
			JSONObject u = id == null ? null : state.user(id);
			boolean ok = u != null && (r.p.get("userName") == null || r.p.get("userName").equals(u.optString("userName")));
			return ok ? ok(signIn(u)) : env(false, 1, "单点登录校验失败，请重新登录", null);
		}
		case "/logout.action":
			state.endSession(r.h.getFirst("accessToken"));
			return ok(null);
		}
		return null;
	}

	/** LoginEMPServerResponse: data {accessToken, extraData}; extraData.tokenId is the workflow server's token. */
	static JSONObject signIn(JSONObject u) {
		String at = state.newSession(u, "at"), tk = state.newSession(u, "tk");
		state.peers.put(at, tk);
		state.peers.put(tk, at);
		return o("accessToken", at, "extraData", o("tokenId", tk, "userId", u.optInt("id"), "userName", u.optString("name"),
				"attachMaxSize", state.customer(u.optString("cust3gNo")).optInt("attachMaxSize"), "baidu_api_key", state.seed.optString("pushApiKey")));
	}

	// ---- workflow server (ECP) ----

	static Out ecp(String path, Req r) throws Exception {
		String token = r.h.getFirst("token");
		Integer uid = token == null ? null : state.sessions.get(token);
		if (path.equals("/loginModule"))
			return json(ecpLogin(r, uid));
		if (path.equals("/workflowModule/attachs/download")) { // authorised by the token header alone
			JSONObject at = uid == null ? null : state.attachment(State.num(r.p.get("attachId")));
			Out out = uid == null ? text(403, "forbidden") : at == null ? NOT_FOUND : new Out(200, "application/octet-stream", State.bytes(at));
			if (out.status == 200 && state.seed.remove("attachCut") != null)
				out.sent = out.body.length / 2;
			return out;
		}
		if (uid == null)
			return json(rsp(0, 2, "会话已过期，请重新登录", null));
		if (path.equals("/logoutModule")) {
			state.endSession(token);
			return json(rsp(1, 0, "已退出", null));
		}
		try {
			Object body = state.ecp(path, r.p, r.json, state.user(uid));
			return json(rsp(1, 0, state.msg, body));
		} catch (State.Fail f) {
			return f.code == 404 ? NOT_FOUND : json(rsp(0, f.code, f.getMessage(), null));
		}
	}

	/** username + password, or no password with the user's SSO token in the token header; code 20 until the device is registered. */
	static JSONObject ecpLogin(Req r, Integer tokenUser) {
		JSONObject u = state.userByName(r.p.get("username"), null);
		if (u == null || !(Integer.valueOf(u.optInt("id")).equals(tokenUser) || state.passwordOk(u, r.p.get("password"))))
			return rsp(0, 1, "用户名或密码错误", null);
		if (!u.optBoolean("deviceRegistered", true))
			return rsp(0, 20, "设备未注册，请先申请注册本设备", null);
		return rsp(1, 0, "登录成功", o("userName", u.optString("name"), "userId", u.optInt("id"), "tokenId", state.newSession(u, "tk"),
				"attachMaxSize", state.customer(u.optString("cust3gNo")).optInt("attachMaxSize"), "bdpush_api_key", state.seed.optString("pushApiKey")));
	}

	static final String VALIDATE_JS = "function validateMobileForm() {\n"
			+ "  var vals = [];\n"
			+ "  for (var i = 0; i < fields.length; i++) {\n"
			+ "    var f = fields[i], v = document.getElementById(f.fieldName).value, err = null;\n"
			+ "    if (f.required == '1' && v == '') err = f.label + '不能为空';\n"
			+ "    else if (f.dataType == 'int' && v != '' && !/^-?\\d+$/.test(v)) err = f.label + '必须是整数';\n"
			+ "    else if (f.dataType == 'flo' && v != '' && isNaN(Number(v))) err = f.label + '必须是数字';\n"
			+ "    else if (v.length > Number(f.maxLength)) err = f.label + '不能超过' + f.maxLength + '个字';\n"
			+ "    if (err) { window.ecp.validate(JSON.stringify({result: false, msg: err})); return; }\n"
			+ "    vals.push({fieldName: f.fieldName, fieldValue: v});\n"
			+ "  }\n"
			+ "  window.ecp.validate(JSON.stringify({result: true, msg: JSON.stringify(vals)}));\n"
			+ "}\n";

	/** The file's form: its fields (editable while the user has it to do), the opinions so far, validateMobileForm(). */
	static Out formPage(Req r) {
		Integer uid = state.sessions.get(r.p.get("tokenId") + "");
		JSONObject e = uid == null || !r.p.containsKey("boxId") ? null : state.entry(State.num(r.p.get("boxId")));
		if (e == null || e.optInt("userId") != uid)
			return html("表单", "<p>会话已过期或文件不存在。</p>");
		JSONObject f = state.file(e), vals = f.optJSONObject("values") == null ? o() : f.optJSONObject("values");
		boolean edit = state.is(e, "todo", 0) || state.is(e, "draft", 0);
		StringBuilder b = new StringBuilder("<h3>" + esc(f.optString("title")) + "</h3><p>" + esc(state.name(f.optInt("senderId"))) + "　"
				+ esc(f.optString("sendDate")) + "</p><table>");
		JSONArray form = new JSONArray();
		for (JSONObject d : State.list(state.wf(e).optJSONArray("fields")))
			if ("0".equals(d.optString("isOpinion"))) {
				form.put(d);
				b.append("<tr><td>" + esc(d.optString("label")) + "</td><td><input id=\"" + esc(d.optString("fieldName")) + "\" value=\""
						+ esc(vals.optString(d.optString("fieldName"))) + (edit ? "\"" : "\" disabled") + "></td></tr>");
			}
		b.append("</table><h4>意见</h4><ul>");
		for (JSONObject op : State.list(f.optJSONArray("opinions")))
			b.append("<li>" + esc(op.optString("stepName") + " " + op.optString("userName") + "：" + op.optString("text") + "（"
					+ op.optString("time") + "）") + "</li>");
		return html(f.optString("title"), b + "</ul><script>var fields = " + form + ";\n" + VALIDATE_JS + "</script>");
	}

	/** The file's steps: every inbox entry of the file in order, with handler, state, date and note. */
	static Out flowPage(Req r) {
		Integer uid = state.sessions.get(r.p.get("tokenId") + "");
		JSONObject e = uid == null || !r.p.containsKey("inboxId") ? null : state.entry(State.num(r.p.get("inboxId")));
		if (e == null)
			return html("流程图", "<p>会话已过期或文件不存在。</p>");
		JSONObject f = state.file(e);
		StringBuilder b = new StringBuilder("<h3>" + esc(f.optString("title")) + "</h3><table border=\"1\">"
				+ "<tr><th>步骤</th><th>处理人</th><th>状态</th><th>时间</th><th>留言</th></tr>");
		List<JSONObject> l = State.filter(state.inbox, x -> x.optInt("fileId") == f.optInt("fileId"));
		l.sort(Comparator.comparingInt(x -> x.optInt("inboxId")));
		for (JSONObject x : l) {
			String who = state.name(x.optInt("userId")) + (x.optInt("agentFor") != 0 ? "（代" + state.name(x.optInt("agentFor")) + "）" : "");
			String st = x.optInt("status") == 2 ? ("todo".equals(x.optString("state")) ? "协办中" : "协办完成")
					: "todo".equals(x.optString("state")) ? "待办" : "draft".equals(x.optString("state")) ? "草稿" : "已办";
			b.append("<tr><td>" + esc(state.step(x).optString("stepName")) + "</td><td>" + esc(who) + "</td><td>" + st + "</td><td>"
					+ esc(x.optString("sendDate")) + "</td><td>" + esc(x.optString("remark")) + "</td></tr>");
		}
		return html("流程图", b + "</table>" + (f.optBoolean("finished") ? "<p>流程已办结</p>" : ""));
	}

	// ---- enterprise directory (BOS) ----

	static JSONObject bos(String path, Req r) {
		switch (path) {
		case "/enterprise/info": {
			JSONObject c = state.customer(r.p.get("cust3gNum"));
			return c == null ? env(false, 1, "企业号不存在", null)
					: ok(o("welcome", c.optString("welcome"), "url", c.optString("url").replaceFirst("/mobile$", ""),
							"security", c.optInt("security") == 1, "customerName", c.optString("customerName"), "agreement", c.optInt("agreement")));
		}
		case "/enterprise/search":
			return ok(customers(r.p.get("key")));
		case "/device/register": {
			state.registrations.add(new JSONObject(r.p));
			JSONObject u = state.userByName(r.p.get("userName"), r.p.get("cust3gNo"));
			if (u != null)
				State.put(u, "deviceRegistered", true);
			return ok(null);
		}
		}
		return null;
	}

	// ---- feedback server, survey page, APK ----

	/**
	 * Feedback server (http://feedback.example/feedback): /appfeedback/visitor/NAME.action, form fields (sendFile multipart) with
	 * cust3gNo and userName naming the user; JSON envelopes, but the media as encrypted bytes (errors 404); logos at /logo/ID.png.
	 */
	static Out feedback(String path, Req r) throws Exception {
		if (path.startsWith("/logo/")) {
			JSONObject a = State.find(state.fbAccounts, "id", path.substring(6).replaceFirst("\\.png$", ""));
			return a == null ? NOT_FOUND
					: new Out(200, "image/png", Base64.getDecoder().decode(state.seed.optJSONObject("avatars").optString(a.optString("avatar"))));
		}
		String action = path.replaceFirst("^/appfeedback/visitor/(\\w+)\\.action$", "$1");
		if (action.equals("getImageFile") || action.equals("getVoiceFile")) {
			byte[] b = state.feedbackMedia(r.p.get("msgId"), action.equals("getImageFile") ? 1 : 3, r.p.get("cust3gNo") + "/" + r.p.get("userName"));
			return b == null ? NOT_FOUND : new Out(200, "application/octet-stream", b);
		}
		try {
			return json(ok(state.feedback(action, r.p, r.upload)));
		} catch (State.Fail f) {
			return f.code == 404 ? NOT_FOUND : json(env(false, f.code, f.getMessage(), null));
		}
	}

	/**
	 * mcloud.example/mcloud/pages/survey/appEvaluation.jsp: scores; submitting posts the score back (mid = cust3gNo, userid),
	 * which closes the survey for that user, then calls EMP2.evaluate(); no score: EMP3.warning(); EMP.feedback() opens the feedback.
	 */
	static Out surveyPage(Req r) {
		if (r.p.containsKey("score")) {
			state.evaluated.add(r.p.get("mid") + "/" + r.p.get("userid"));
			return json(ok(null));
		}
		StringBuilder b = new StringBuilder("<h3>应用评价</h3><p>请为本应用打分：</p><p>");
		for (int i = 5; i >= 1; i--)
			b.append("<label><input type=\"radio\" name=\"score\" value=\"" + i + "\">" + i + "分</label> ");
		return html("应用评价", b + "</p><button onclick=\"submitScore()\">提交评价</button>"
				+ " <button onclick=\"EMP.feedback()\">意见反馈</button><script>function submitScore() {"
				+ " var s = document.querySelector('input[name=score]:checked'); if (!s) { EMP3.warning(); return; }"
				+ " var x = new XMLHttpRequest(); x.open('POST', location.href); x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');"
				+ " x.onload = function() { EMP2.evaluate(); }; x.send('score=' + s.value); }</script>");
	}

	/** A stand-in package (a small stored zip), served with its Content-Length. */
	static byte[] apk() throws IOException {
		// Unlike a real APK, this package is unsigned, its manifest is plain text rather than
		// Android's binary XML, and its classes.dex is all zero bytes, so Android cannot parse or
		// install it; only its zip form and its size are real.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			z.setLevel(0);
			z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			z.write("<manifest package=\"com.dornemex.ecp.android.workflow\" android:versionName=\"9.9\"/>".getBytes(StandardCharsets.UTF_8));
			z.putNextEntry(new ZipEntry("classes.dex"));
			z.write(new byte[64 * 1024]);
		}
		return b.toByteArray();
	}
}

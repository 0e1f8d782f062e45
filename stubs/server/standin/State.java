// Stand-in for the servers' data and for the workflow (ECP) server's own work: accounts, org tree, workflows,
// files and inboxes from stubs/server/seed.json, sessions, and what to-do, send, return, assist, take back,
// favourite and delegation do to that state; the feedback server's conversations. Not thread-safe: StandIn calls it under one lock.
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class State {

	/** An ECP failure: code (1 refused, 2 session, 20 device) and message for rspHeader. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	final JSONObject seed;
	final List<JSONObject> customers, depts, users, workflows, files, inbox, agents;
	final List<JSONObject> registrations = new ArrayList<>();
	final List<String> usageLogs = new ArrayList<>(); // text of each usage report (/log.do)
	final Map<String, Integer> sessions = new HashMap<>(); // token -> user id
	final Map<String, String> peers = new HashMap<>(); // accessToken <-> tokenId of one app-server login
	final Map<Integer, Set<Integer>> favourites = new HashMap<>();
	final List<JSONObject> fbAccounts, fbMessages; // feedback server; a message's seq orders it (lastUpdateTime)
	final Set<String> evaluated = new HashSet<>(); // cust3gNo/userName that submitted the survey page
	int nextId = 1;
	String msg; // rspHeader.msg of the last ECP call

	State() throws Exception {
		seed = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("standin.seed",
				"stubs/server/seed.json"))), StandardCharsets.UTF_8));
		customers = list(seed.optJSONArray("customers"));
		depts = list(seed.optJSONArray("depts"));
		users = list(seed.optJSONArray("users"));
		workflows = list(seed.optJSONArray("workflows"));
		files = list(seed.optJSONArray("files"));
		inbox = list(seed.optJSONArray("inbox"));
		agents = list(seed.optJSONArray("agents"));
		JSONObject b = seed.optJSONObject("bulk");
		for (int i = 1; i <= b.optInt("count"); i++) {
			String date = String.format("2024-04-%02d 08:30", i);
			files.add(o("fileId", i, "workflowId", b.optInt("workflowId"), "senderId", b.optInt("senderId"),
					"title", String.format(b.optString("title"), i), "sendDate", date, "approval", b.optInt("approval")));
			inbox.add(o("inboxId", i, "fileId", i, "userId", b.optInt("userId"), "stepId", b.optInt("stepId"), "state", "todo",
					"senderId", b.optInt("senderId"), "sendDate", date, "isRead", i % 3 == 0 ? 1 : 0));
		}
		JSONObject bw = seed.optJSONObject("bulkWorkflows");
		for (int i = 0; i < bw.optInt("count"); i++) {
			int id = bw.optInt("firstId") + i;
			workflows.add(o("id", id, "name", String.format(bw.optString("name"), i + 1), "category", bw.optString("category"), "steps", new JSONArray()));
			if (i < bw.optInt("delegated"))
				agents.add(o("id", id, "userId", bw.optInt("userId"), "agentorId", bw.optInt("agentorId"), "workflowId", id,
						"startDate", bw.optString("startDate"), "endDate", bw.optString("endDate"), "isAllFile", "2"));
		}
		for (JSONObject e : inbox)
			nextId = Math.max(nextId, e.optInt("inboxId") + 1);
		for (JSONObject a : agents)
			nextId = Math.max(nextId, a.optInt("id") + 1);
		JSONObject fav = seed.optJSONObject("favourites");
		for (Iterator<String> it = fav.keys(); it.hasNext();) {
			String k = it.next();
			for (Object id : list(fav.optJSONArray(k), x -> x))
				favs(Integer.parseInt(k)).add((Integer) id);
		}
		ssoSessions();
		fbAccounts = list(seed.optJSONObject("feedback").optJSONArray("accounts"));
		fbMessages = list(seed.optJSONObject("feedback").optJSONArray("messages"));
		for (JSONObject m : fbMessages)
			put(m, "msgId", "m" + nextId, "seq", nextId++);
	}

	/** The seeded third-party (SSO) tokens count as sessions of their users. */
	void ssoSessions() {
		for (JSONObject t : list(seed.optJSONArray("ssoTokens")))
			sessions.put(t.optString("token"), t.optInt("userId"));
	}

	// ---- look-ups ----

	/** Sets name/value pairs (org.json's put throws a checked exception only for a null name or a NaN). */
	static JSONObject put(JSONObject o, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2)
				o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
		} catch (JSONException ex) {
			throw new IllegalArgumentException(ex);
		}
		return o;
	}

	static JSONObject o(Object... kv) {
		return put(new JSONObject(), kv);
	}

	static List<JSONObject> list(JSONArray a) {
		return list(a, x -> (JSONObject) x);
	}

	static <T> List<T> list(JSONArray a, Function<Object, T> f) {
		List<T> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++)
			l.add(f.apply(a.opt(i)));
		return l;
	}

	static <T> List<T> filter(List<T> l, Predicate<T> p) {
		List<T> r = new ArrayList<>();
		for (T t : l)
			if (p.test(t))
				r.add(t);
		return r;
	}

	static JSONObject find(List<JSONObject> l, String key, Object v) {
		for (JSONObject o : l)
			if (String.valueOf(v).equals(o.opt(key) + ""))
				return o;
		return null;
	}

	JSONObject customer(String no) {
		return find(customers, "cust3gNo", no);
	}

	JSONObject user(int id) {
		return find(users, "id", id);
	}

	String name(int id) {
		JSONObject u = user(id);
		return u == null ? "" : u.optString("name");
	}

	/** User names are unique over both customers; cust3gNo, when given, must match too. */
	JSONObject userByName(String userName, String cust3gNo) {
		JSONObject u = find(users, "userName", userName);
		return u == null || cust3gNo != null && !cust3gNo.equals(u.optString("cust3gNo")) ? null : u;
	}

	JSONObject entry(int inboxId) {
		return find(inbox, "inboxId", inboxId);
	}

	JSONObject file(JSONObject e) {
		return find(files, "fileId", e.optInt("fileId"));
	}

	JSONObject wf(JSONObject e) {
		return find(workflows, "id", file(e).optInt("workflowId"));
	}

	static JSONObject step(JSONArray steps, int id) {
		for (JSONObject s : list(steps)) {
			JSONObject r = s.optInt("stepId") == id ? s : step(s.optJSONArray("subSteps"), id);
			if (r != null)
				return r;
		}
		return null;
	}

	JSONObject step(JSONObject e) {
		return step(wf(e).optJSONArray("steps"), e.optInt("stepId"));
	}

	Set<Integer> favs(int userId) {
		return favourites.computeIfAbsent(userId, k -> new LinkedHashSet<>());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static int num(Object v) {
		try {
			return Integer.parseInt(String.valueOf(v).trim());
		} catch (NumberFormatException ex) {
			throw new Fail(1, "参数错误：" + v);
		}
	}

	// ---- sign-in ----

	/** Plain password, or the client's DES/CBC/PKCS5 + Base64 form keyed by the first 8 bytes of the user name. */
	boolean passwordOk(JSONObject u, String pw) {
		if (pw == null)
			return false;
		if (pw.equals(u.optString("password")))
			return true;
		try {
			byte[] k = Arrays.copyOf(u.optString("userName").getBytes(StandardCharsets.UTF_8), 8);
			Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DES"), new IvParameterSpec(k));
			return new String(c.doFinal(Base64.getDecoder().decode(pw)), StandardCharsets.UTF_8).equals(u.optString("password"));
		} catch (Exception ex) {
			return false;
		}
	}

	String newSession(JSONObject u, String prefix) {
		String t = prefix + "-" + u.optString("userName") + "-" + (nextId++);
		sessions.put(t, u.optInt("id"));
		return t;
	}

	void endSession(String token) {
		if (token != null) {
			sessions.remove(token);
			String peer = peers.remove(token);
			if (peer != null)
				endSession(peer);
		}
	}

	// ---- workflow server ----

	JSONObject mine(Object boxId, int uid) {
		JSONObject e = entry(num(boxId));
		if (e == null || e.optInt("userId") != uid)
			throw new Fail(1, "文件不存在或无权处理");
		return e;
	}

	boolean is(JSONObject e, String state, int status) {
		return state.equals(e.optString("state")) && e.optInt("status") == status;
	}

	List<JSONObject> children(JSONObject e, int status) {
		return filter(inbox, c -> c.optInt("fromId") == e.optInt("inboxId") && c.optInt("status") == status);
	}

	/** Gives the file to a user at a step; a delegation of that user in force for the workflow sends it to the agent. */
	JSONObject give(JSONObject from, int userId, int stepId, int status, int senderId, String remark) {
		JSONObject e = o("inboxId", nextId++, "fileId", from.optInt("fileId"), "stepId", stepId, "status", status, "state",
				"todo", "isRead", 0, "fromId", from.optInt("inboxId"), "senderId", senderId, "sendDate", now(),
				"remark", remark == null ? "" : remark, "userId", userId);
		JSONObject a = agentInForce(userId, file(from).optInt("workflowId"));
		if (a != null)
			put(e, "userId", a.optInt("agentorId"), "agentFor", userId);
		inbox.add(e);
		return e;
	}

	JSONObject agentInForce(int userId, int wfId) {
		String t = now();
		for (JSONObject a : agents)
			if (a.optInt("userId") == userId && a.optInt("workflowId") == wfId && a.optString("startDate").compareTo(t) <= 0
					&& a.optString("endDate").compareTo(t) >= 0)
				return a;
		return null;
	}

	/** Adds the user's opinion; the same text just saved to the sign field (then sent again as leaveword) is kept once. */
	void opinion(JSONObject e, String text) {
		JSONObject f = file(e);
		JSONArray ops = f.optJSONArray("opinions");
		JSONObject last = ops == null || ops.length() == 0 ? null : ops.optJSONObject(ops.length() - 1);
		if (last != null && text != null && text.trim().equals(last.optString("text")) && name(e.optInt("userId")).equals(last.optString("userName")))
			return;
		if (text != null && !text.trim().isEmpty())
			(f.has("opinions") ? f : put(f, "opinions", new JSONArray())).optJSONArray("opinions").put(o("userName",
					name(e.optInt("userId")), "stepName", step(e).optString("stepName"), "text", text.trim(), "time", now()));
	}

	/** A sent file can be taken back while every handler it went to still has it to do. */
	boolean canGetBack(JSONObject e) {
		List<JSONObject> kids = children(e, 0);
		return is(e, "done", 0) && !kids.isEmpty() && filter(kids, c -> !"todo".equals(c.optString("state"))).isEmpty();
	}

	/** A row of the to-do list (todo) or of a done list: the two spell some keys differently. */
	JSONObject item(JSONObject e, boolean todo) {
		JSONObject f = file(e);
		JSONArray at = f.optJSONArray("attachments");
		return o("fileId", f.optInt("fileId"), "inboxId", e.optInt("inboxId"), todo ? "attatchCount" : "attachCount",
				at == null ? 0 : at.length(), "isRead", e.optInt("isRead"), "status", e.optInt("status"), "priority", f.opt("priority"),
				todo ? "fileName" : "title", f.optString("title"), "sender", name(e.optInt("senderId")), "senderId", e.optInt("senderId"),
				"sendDate", e.optString("sendDate"), "isMobileApproval", f.optInt("approval"));
	}

	/** Newest first; s is the 1-based start (the client sends 0 for the first page, then loaded count + 1). */
	static <T> JSONObject page(List<T> l, Map<String, String> p, String key, Function<T, Object> f) {
		int s = Math.max(1, p.containsKey("s") ? num(p.get("s")) : 1), c = p.containsKey("c") ? num(p.get("c")) : 15;
		JSONArray a = new JSONArray();
		for (int i = s - 1; i < Math.min(l.size(), s - 1 + c); i++)
			a.put(f.apply(l.get(i)));
		return o("count", l.size(), key, a);
	}

	static String[] op(String name, String url) {
		return new String[] { name, url };
	}

	/** The operations of the user's entry; the url values are the client's Operation constants. */
	JSONArray operations(JSONObject e, int uid) {
		List<String[]> l = new ArrayList<>();
		boolean approval = file(e).optInt("approval") == 1;
		if (is(e, "todo", 2)) {
			l.add(op("协办完成", "specialBack"));
		} else if (is(e, "todo", 0) || is(e, "draft", 0)) {
			if (approval)
				l.add(op(is(e, "draft", 0) ? "发送" : "审批", "sent"));
			if (is(e, "todo", 0)) {
				l.add(op("协办", "special"));
				if (e.optInt("fromId") > 0)
					l.add(op("退回", "fileBack"));
				if (!filter(children(e, 2), c -> "todo".equals(c.optString("state"))).isEmpty())
					l.add(op("协办取回", "specialGetBack"));
			}
		} else if (canGetBack(e)) {
			l.add(op("取回", "getBack"));
		}
		l.add(favs(uid).contains(e.optInt("inboxId")) ? op("取消收藏", "unattention") : op("收藏", "attention"));
		JSONArray a = new JSONArray();
		for (String[] x : l)
			a.put(o("name", x[0], "url", x[1]));
		return a;
	}

	JSONArray userVOs(JSONArray ids, JSONObject me) {
		JSONArray a = new JSONArray();
		for (Object id : list(ids, x -> x)) {
			JSONObject u = user((Integer) id);
			if (u != null && u.optString("cust3gNo").equals(me.optString("cust3gNo")))
				a.put(o("id", u.optInt("id"), "name", u.optString("name")));
		}
		return a;
	}

	JSONObject stepVO(JSONObject s, JSONObject me) {
		JSONArray users = userVOs(s.optJSONArray("users"), me), subs = new JSONArray();
		if (s.optInt("stepTypeId", 1) == 2 && users.length() == 0)
			users.put(o("id", me.optInt("id"), "name", me.optString("name")));
		for (JSONObject sub : list(s.optJSONArray("subSteps")))
			subs.put(stepVO(sub, me));
		return o("chooseNum", s.optInt("chooseNum", 999), "stepId", s.optInt("stepId"), "stepTypeId", s.optInt("stepTypeId", 1),
				"stepName", s.optString("stepName"), "chooseType", s.optInt("chooseType", 1), "sequence", s.optInt("sequence"),
				"isCanChoose", s.optInt("isCanChoose", 1), "stepUserVOs", users, "stepVOs", subs);
	}

	JSONObject org(JSONObject u) {
		return o("id", u.optInt("id"), "name", u.optString("name"), "type", 1, "deptName", find(depts,
				"id", u.optInt("deptId")).optString("name"), "sex", u.optInt("sex"), "position", u.optString("position"));
	}

	JSONObject dept(JSONObject d) {
		return o("id", d.optInt("id"), "name", d.optString("name"), "type", 0);
	}

	String wfName(int id) {
		JSONObject w = find(workflows, "id", id);
		return w == null ? "" : w.optString("name");
	}

	/** One workflow server call of a signed-in user; returns rspBody (may be null); Fail 404 for an unknown path. */
	Object ecp(String path, Map<String, String> p, JSONObject json, JSONObject me) {
		msg = "操作成功";
		final int uid = me.optInt("id");
		String cust = me.optString("cust3gNo");
		json = json == null ? o() : json;
		JSONObject head = json.has("reqHeader") ? json.optJSONObject("reqHeader") : o();
		JSONObject body = json.optJSONObject("reqBody") != null ? json.optJSONObject("reqBody") : o();
		switch (path) {
		case "/workflowModule/workflowfiles/todoList":
		case "/workflowModule/workflowfiles/todoNewList": {
			boolean all = !"0".equals(p.get("isAll"));
			int after = path.endsWith("NewList") && p.containsKey("inboxId") ? num(p.get("inboxId")) : 0;
			List<JSONObject> l = filter(inbox, e -> e.optInt("userId") == uid && "todo".equals(e.optString("state"))
					&& (all || file(e).optInt("approval") == 1));
			l.sort((a, b) -> b.optInt("inboxId") - a.optInt("inboxId"));
			// count is the whole list's also for the new files: the client shows it in the title and pages by it
			return put(page(filter(l, e -> e.optInt("inboxId") > after), p, "todoList", e -> item(e, true)), "count", l.size());
		}
		case "/workflowModule/workflowfiles/doneList": {
			String type = String.valueOf(p.get("type")), key = p.get("key");
			List<JSONObject> l = filter(inbox, e -> e.optInt("userId") == uid && (key == null || file(e).optString("title").contains(key))
					&& (type.equals("mySent") && is(e, "done", 0) && e.optInt("agentFor") == 0
							|| type.equals("myDraft") && is(e, "draft", 0)
							|| type.equals("mySpecial") && is(e, "done", 2)
							|| type.equals("myAttention") && favs(uid).contains(e.optInt("inboxId"))
							|| type.equals("myAgent") && "done".equals(e.optString("state")) && e.optInt("agentFor") != 0));
			l.sort((a, b) -> b.optInt("inboxId") - a.optInt("inboxId"));
			return page(l, p, "doneFileDescVOs", e -> item(e, false));
		}
		case "/workflowModule/workflowfiles/getMobileDynamicForm": {
			JSONObject e = put(mine(p.get("boxId"), uid), "isRead", 1);
			return o("fieldVOs", wf(e).optJSONArray("fields"), "operationVOs", operations(e, uid));
		}
		case "/workflowModule/workflowfiles/getWorkflowFileOperation":
			return operations(put(mine(p.get("boxId"), uid), "isRead", 1), uid);
		case "/workflowModule/opinions/common":
			return seed.optJSONArray("commonOpinions");
		case "/workflowModule/opinions/system":
			return seed.optJSONArray("systemOpinions");
		case "/workflowModule/workflowfiles/saveWorkFlowFileInfo": {
			JSONObject e = mine(head.opt("boxId"), uid), f = file(e);
			JSONArray defs = wf(e).optJSONArray("fields");
			for (JSONObject v : list(body.optJSONArray("fieldVO"))) {
				JSONObject def = find(list(defs), "fieldName", v.optString("fieldName"));
				if (def != null && !"0".equals(def.optString("isOpinion")))
					opinion(e, v.optString("fieldValue"));
				else if (def != null)
					put(f.optJSONObject("values") != null ? f.optJSONObject("values") : put(f, "values", o()).optJSONObject("values"),
							v.optString("fieldName"), v.optString("fieldValue"));
			}
			msg = "保存成功";
			return null;
		}
		case "/workflowModule/workflowfiles/getNextStep": {
			JSONArray a = new JSONArray();
			JSONObject e = mine(p.get("boxId"), uid);
			for (Object id : list(step(e).optJSONArray("next"), x -> x))
				a.put(stepVO(step(wf(e).optJSONArray("steps"), (Integer) id), me));
			return a;
		}
		case "/workflowModule/workflowfiles/getStepConfig": {
			JSONObject e = mine(p.get("boxId"), uid), s = step(wf(e).optJSONArray("steps"), num(p.get("stepId")));
			if (s == null)
				throw new Fail(1, "步骤不存在");
			JSONArray a = userVOs(s.has("scope") ? s.optJSONArray("scope") : s.optJSONArray("users"), me);
			if (a.length() == 0)
				for (JSONObject u : filter(users, u -> u.optString("cust3gNo").equals(cust)))
					a.put(o("id", u.optInt("id"), "name", u.optString("name")));
			return a;
		}
		case "/workflowModule/workflowfiles/getSelfStep":
			return o("stepName", step(mine(p.get("boxId"), uid)).optString("stepName"));
		case "/workflowModule/workflowfiles/sent": {
			JSONObject e = mine(head.opt("boxId"), uid);
			if (!is(e, "todo", 0) && !is(e, "draft", 0))
				throw new Fail(1, "文件当前不能发送");
			for (JSONObject vo : list(body.optJSONArray("fileSentStepVOs"))) {
				JSONObject s = step(wf(e).optJSONArray("steps"), vo.optInt("stepId"));
				if (s == null)
					throw new Fail(1, "步骤不存在：" + vo.opt("stepId"));
				if (s.optInt("stepTypeId", 1) == 2)
					put(file(e), "finished", true);
				else
					for (Object id : list(vo.optJSONArray("userIds"), x -> x))
						give(e, num(id), s.optInt("stepId"), 0, uid, body.optString("leaveword"));
			}
			put(e, "state", "done", "doneDate", now());
			msg = file(e).optBoolean("finished") ? "文件已办结" : "发送成功";
			return null;
		}
		case "/workflowModule/workflowfiles/special": {
			JSONObject e = mine(head.opt("boxId"), uid);
			if (!is(e, "todo", 0))
				throw new Fail(1, "文件当前不能协办");
			for (Object id : list(body.optJSONArray("userIds"), x -> x))
				give(e, num(id), e.optInt("stepId"), 2, uid, body.optString("leaveword"));
			msg = "已交协办";
			return null;
		}
		case "/workflowModule/workflowfiles/getSpecialInfo": {
			JSONArray a = new JSONArray();
			for (JSONObject c : children(mine(p.get("boxId"), uid), 2))
				if ("todo".equals(c.optString("state")))
					a.put(o("boxId", c.optInt("inboxId"), "userId", c.optInt("userId"), "userName", name(c.optInt("userId"))));
			return a;
		}
		case "/workflowModule/workflowfiles/specialGetBack": {
			JSONObject e = mine(p.get("boxId"), uid);
			Set<String> ids = new HashSet<>(Arrays.asList(String.valueOf(p.get("selectedIds")).split(",")));
			inbox.removeAll(filter(children(e, 2), c -> "todo".equals(c.optString("state")) && ids.contains(c.opt("inboxId") + "")));
			msg = "协办已取回";
			return null;
		}
		case "/workflowModule/workflowfiles/specialBack": {
			JSONObject e = mine(p.get("boxId"), uid);
			if (!is(e, "todo", 2))
				throw new Fail(1, "该文件不是协办文件");
			opinion(e, p.get("leaveword"));
			put(e, "state", "done", "doneDate", now());
			msg = "协办完成";
			return null;
		}
		case "/workflowModule/workflowfiles/fileBack": {
			JSONObject e = mine(p.get("boxId"), uid), from = entry(e.optInt("fromId"));
			if (!is(e, "todo", 0) || from == null)
				throw new Fail(1, "文件不能退回");
			give(e, from.optInt("userId"), from.optInt("stepId"), 0, uid, p.get("remark"));
			opinion(e, p.get("remark") == null ? null : "退回：" + p.get("remark"));
			put(e, "state", "done", "doneDate", now());
			msg = "文件已退回";
			return null;
		}
		case "/workflowModule/workflowfiles/getBack": {
			JSONObject e = mine(p.get("boxId"), uid);
			if (!canGetBack(e))
				throw new Fail(1, "文件已被处理，不能取回");
			List<JSONObject> kids = children(e, 0);
			for (JSONObject k : kids)
				inbox.removeAll(children(k, 2));
			inbox.removeAll(kids);
			put(e, "state", "todo");
			msg = "文件已取回";
			return null;
		}
		case "/workflowModule/workflowfiles/attention": {
			int id = mine(p.get("boxId"), uid).optInt("inboxId");
			boolean on = favs(uid).add(id);
			if (!on)
				favs(uid).remove(id);
			msg = on ? "收藏成功" : "已取消收藏";
			return null;
		}
		case "/workflowModule/attachs": {
			JSONArray a = new JSONArray();
			for (JSONObject at : list(file(mine(p.get("fid"), uid)).optJSONArray("attachments")))
				a.put(o("id", at.optInt("id"), "name", at.optString("name"), "ext", at.optString("ext"),
						"size", bytes(at).length, "fileURL", "/mobile/workflowModule/attachs/download?attachId=" + at.optInt("id")));
			return a;
		}
		case "/workflowModule/images/getImageFiles": {
			JSONArray a = new JSONArray();
			for (Object id : list(json.optJSONArray("reqBody"), x -> x)) {
				JSONObject u = user(num(id));
				if (u != null)
					a.put(o("userId", u.optInt("id"), "base64Encode", seed.optJSONObject("avatars").optString(u.opt("sex") + "")));
			}
			return a;
		}
		case "/addressModule/deptNav": {
			int deptId = p.containsKey("deptId") ? num(p.get("deptId")) : 0;
			JSONArray a = new JSONArray();
			for (JSONObject d : depts)
				if (d.optInt("parentId") == deptId && d.optString("cust3gNo").equals(cust))
					a.put(dept(d));
			for (JSONObject u : users)
				if (u.optInt("deptId") == deptId)
					a.put(org(u));
			return a;
		}
		case "/addressModule/search": {
			String key = String.valueOf(p.get("key")).trim();
			JSONArray a = new JSONArray();
			for (JSONObject d : depts)
				if (!key.isEmpty() && d.optString("cust3gNo").equals(cust) && d.optString("name").contains(key))
					a.put(dept(d));
			for (JSONObject u : users)
				if (!key.isEmpty() && u.optString("cust3gNo").equals(cust)
						&& (u.optString("name").contains(key) || u.optString("userName").contains(key)))
					a.put(org(u));
			return a;
		}
		case "/workflowModule/agents/agentList":
			return page(filter(agents, a -> a.optInt("userId") == uid), p, "agentVOs", a -> o("id", a.optInt("id"),
					"name", wfName(a.optInt("workflowId")), "startDate", a.optString("startDate"), "endDate", a.optString("endDate"),
					"agentor", name(a.optInt("agentorId")), "isAllFile", a.optString("isAllFile")));
		case "/workflowModule/agents/notAgentList": {
			List<JSONObject> rows = new ArrayList<>();
			Set<String> cats = new LinkedHashSet<>();
			for (JSONObject w : workflows)
				cats.add(w.optString("category"));
			for (String cat : cats) {
				List<JSONObject> ws = filter(workflows, w -> w.optString("category").equals(cat)
						&& filter(agents, a -> a.optInt("userId") == uid && a.optInt("workflowId") == w.optInt("id")).isEmpty());
				if (!ws.isEmpty())
					rows.add(o("id", 0, "name", cat, "type", 0));
				for (JSONObject w : ws)
					rows.add(o("id", w.optInt("id"), "name", w.optString("name"), "type", 1));
			}
			return page(rows, p, "workflowVOs", r -> r);
		}
		case "/workflowModule/agents/saveAgent": {
			int agentor = num(body.opt("agentor"));
			if (agentor == uid || user(agentor) == null)
				throw new Fail(1, "请选择他人作为代理人");
			for (String w : body.optString("workflowIds").split(",")) {
				JSONObject a = o("id", nextId++, "userId", uid, "agentorId", agentor, "workflowId", num(w),
						"startDate", body.optString("startDate"), "endDate", body.optString("endDate"),
						"isAllFile", body.optString("isAllFile"));
				agents.add(a);
				if ("1".equals(a.optString("isAllFile")) && agentInForce(uid, num(w)) != null)
					for (JSONObject e : inbox)
						if (e.optInt("userId") == uid && "todo".equals(e.optString("state")) && file(e).optInt("workflowId") == num(w))
							put(e, "userId", agentor, "agentFor", uid);
			}
			msg = "委托已保存";
			return null;
		}
		case "/workflowModule/agents/removeAgent": {
			Set<String> ids = new HashSet<>(Arrays.asList(String.valueOf(p.get("agentId")).split(",")));
			agents.removeAll(filter(agents, a -> a.optInt("userId") == uid && ids.contains(a.opt("id") + "")));
			msg = "委托已取消";
			return null;
		}
		case "/workflowModule/agents/removeAgentAll":
			agents.removeAll(filter(agents, a -> a.optInt("userId") == uid));
			msg = "委托已全部取消";
			return null;
		default:
			throw new Fail(404, "no such path: " + path);
		}
	}

	/** An attachment's real bytes: text content, Base64 content, or fill bytes of a given length. */
	static byte[] bytes(JSONObject at) {
		if (at.has("content"))
			return at.optString("content").getBytes(StandardCharsets.UTF_8);
		if (at.has("base64"))
			return Base64.getDecoder().decode(at.optString("base64"));
		byte[] b = new byte[at.optInt("fill")];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) i;
		return b;
	}

	JSONObject attachment(int id) {
		for (JSONObject f : files)
			for (JSONObject at : list(f.optJSONArray("attachments")))
				if (at.optInt("id") == id)
					return at;
		return null;
	}

	// ---- feedback server ----

	/** A feedback action (getAccountList, getMessageList, send, sendFile) of the user cust3gNo/userName: its reply data. */
	Object feedback(String action, Map<String, String> p, byte[] upload) {
		String user = p.get("cust3gNo") + "/" + p.get("userName");
		String pub = p.get("publicId") == null || p.get("publicId").isEmpty() ? fbAccounts.get(0).optString("id") : p.get("publicId");
		List<JSONObject> mine = filter(fbMessages, m -> m.optString("user").equals(user));
		switch (action) {
		case "getAccountList": {
			JSONArray l = new JSONArray();
			for (JSONObject a : fbAccounts)
				l.put(o("id", a.optString("id"), "name", a.optString("name"), "logoUrl", "http://feedback.example/feedback/logo/" + a.optString("id")
						+ ".png", "unreadCount", filter(mine, m -> m.optString("publicId").equals(a.optString("id")) && m.optInt("direction") == 0
								&& !m.optBoolean("read")).size()));
			return o("list", l);
		}
		case "getMessageList": { // the account's messages after lastUpdateTime; all of them are read now
			long last = p.get("lastUpdateTime") == null ? 0 : num(p.get("lastUpdateTime"));
			JSONArray l = new JSONArray();
			for (JSONObject m : filter(mine, m -> m.optString("publicId").equals(pub))) {
				put(m, "read", true);
				if (m.optLong("seq") > last) {
					l.put(o("msgId", m.optString("msgId"), "publicId", pub, "direction", m.optInt("direction"), "msgType", m.optInt("msgType"),
							"content", m.optString("content"), "msgLen", m.optInt("msgLen"), "sendTime", m.optString("sendTime")));
					last = m.optLong("seq");
				}
			}
			return o("lastUpdateTime", last + "", "list", l);
		}
		case "send":
		case "sendFile": {
			JSONObject m = o("msgId", "m" + nextId, "seq", nextId++, "publicId", pub, "user", user, "direction", 1, "msgType", num(p.get("msgType")),
					"content", upload == null ? p.get("content") : "", "msgLen", num(p.get("msgLen")), "sendTime", now(), "read", true);
			if (upload != null)
				put(m, "base64", Base64.getEncoder().encodeToString(upload));
			fbMessages.add(m);
			return null;
		}
		default:
			throw new Fail(404, "no such action: " + action);
		}
	}

	/** The bytes of the user's image (msgType 1) or voice (3) message, AES/CBC encrypted as the client's Utils.decrypt undoes; null if none. */
	byte[] feedbackMedia(String msgId, int msgType, String user) throws Exception {
		JSONObject m = find(fbMessages, "msgId", msgId);
		if (m == null || m.optInt("msgType") != msgType || !m.optString("user").equals(user) || !m.has("base64"))
			return null;
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("EmpFeedbackMedia".getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec("EmpFeedbackIv016".getBytes(StandardCharsets.UTF_8)));
		return c.doFinal(Base64.getDecoder().decode(m.optString("base64")));
	}
}

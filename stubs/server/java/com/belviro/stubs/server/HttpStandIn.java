/*
 * Stand-in for the app's HTTP back ends (MyApplication's LOGIN_HOST, MALL_HOST, HMT_HOST, OA_HOST,
 * EXHIBATION_HOST, AREA_HOST, NEWS_HOST, N_HOST, INFO_HOST, NEW_RELEA_HOST, SEARCH_HOST, CHCI_*,
 * IM_ADMIN_HOST and the others, one path family per host under http://127.0.0.1:18080), and for
 * the vendor web APIs and devices that the app's code names at fixed addresses: the camera
 * cloud API (/ezopen/api/lapp/...), the map web API's weather (/amap/v3/weather/weatherInfo), the
 * Wi-Fi video box (/videobox/...) and the crash-log receiver (/crashlog/exceptionLog.do).
 *
 * A plain stand-in, not a back end: registration and login by phone work for real against the
 * shared UserStore (so a new phone user can then log in over IM); every other path is answered
 * in the reply shape of the app's entity class for it (routes.json), with what the app posted
 * kept in memory by path family and read back in lists and details, and with seed data
 * (seed.json) for what only a server creates (areas, news, goods, stores). The mall's buyer
 * data (cart, claimed coupons, favourites, addresses, orders) is kept per user and read back
 * joined with the seeded goods (with their specs) and stores (delivery area and fee, pay ways):
 * product details, order quotes for the address, submitted orders and the order list; its coin
 * payment checks the pay password and takes the orders' amount from the buyer's balance, the orders
 * then awaiting the seller (his order lists show his stores' orders by state), and
 * its SMS codes are sent and checked as the account's are (a code sent over ten minutes ago is late).
 */
package com.belviro.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.belviro.hmt.domain.UserInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * HTTP 替身服务器
 */
public class HttpStandIn implements HttpHandler {

	/** 每次探宝（TreasureExploreUtils 报的一项操作）得的积分 */
	static final long EXPLORE_POINTS = 5;

	/** 会话 cookie 名（验证码、短信验证码随会话走） */
	public static final String SESSION_COOKIE = "STANDIN_SESSION";

	/** 种子列表（seed.json 的 lists）里的地区服务商、实况天气、摄像头告警 */
	private static final String AREA_AGENT = "/chciopen/PhApply/getAreaAgent.vhtm";
	private static final String WEATHER = "/amap/v3/weather/weatherInfo";
	private static final String ALARMS = "/ezopen/api/lapp/alarm/list";

	/** 按路径最后一段的词（驼峰拆开）分：读、删、改、写 */
	private static final List<String> READ_FIRST = java.util.Arrays.asList("get", "list", "find", "search", "seach",
			"query", "load", "show", "detail", "check", "is", "count", "stats", "guess", "index", "my", "all", "select",
			"view", "test", "val", "jump", "to");
	private static final List<String> READ_ANY = java.util.Arrays.asList("list", "show", "detail", "details", "page",
			"count", "guess");
	/** 路径族名里不要的词 */
	private static final List<String> NOT_NOUN = java.util.Arrays.asList("by", "id", "info", "ios", "new", "one",
			"again", "fast", "app", "action", "do");
	private static final List<String> DELETE = java.util.Arrays.asList("del", "delete", "remove", "cancel", "un",
			"dismiss", "withdraw", "clear");
	private static final List<String> UPDATE = java.util.Arrays.asList("update", "edit", "modify", "change", "set",
			"audit", "read", "finish", "received");
	private static final List<String> WRITE = java.util.Arrays.asList("add", "save", "insert", "create", "publish",
			"submit", "apply", "regist", "register", "release", "upload", "send", "comment", "reply", "follow", "join",
			"bind", "report", "punch", "sign", "like", "collect", "click", "cart", "evaluate", "clock");

	private final String host;
	private final int port;
	private final UserStore users;
	private final MediaStore media;
	private final Gson gson = new Gson();
	private HttpServer server;
	/** 视频、位置消息上传后由 IM 替身转发 */
	private ImServer im;
	private ExecutorService executor;

	/** 路径 → 回复实体类名（routes.json） */
	private final Map<String, String> routes = new ConcurrentHashMap<String, String>();
	/** 种子：路径 → 列表记录；路径 → 回复覆盖 */
	private final Map<String, List<Map<String, String>>> seedLists = new ConcurrentHashMap<String, List<Map<String, String>>>();
	private final Map<String, JsonObject> seedReplies = new ConcurrentHashMap<String, JsonObject>();
	/** 地区：层级码 → 名称（有序） */
	private final Map<String, String> areas = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	private String defaultArea;
	private final List<Map<String, String>> cameras = new CopyOnWriteArrayList<Map<String, String>>();
	/** 配过 Wi-Fi、在云端上线的设备：序列号 → 它连上的 Wi-Fi 名称 */
	private final Map<String, String> online = new ConcurrentHashMap<String, String>();
	private final List<String> videos = new CopyOnWriteArrayList<String>();
	/** 开通了办公系统的账号 → 它的公司名（seed.json 用户的 teamName，或 openOaOffice.do 开通时填的） */
	private final Map<String, String> oaTeams = new ConcurrentHashMap<String, String>();
	/** 公司名 → 公司编号（teamId）：seed.json 用户的公司依次编号，openOaOffice.do 开通的新公司接着编 */
	private final Map<String, Integer> oaTeamIds = new ConcurrentHashMap<String, Integer>();
	/** 读一个路径族时一并读的其他路径族（如申请列表读请假、外出、加班的记录） */
	private final Map<String, List<String>> alsoRead = new ConcurrentHashMap<String, List<String>>();

	/** 按路径族存下的 App 提交的数据 */
	private final Map<String, List<Map<String, String>>> records = new ConcurrentHashMap<String, List<Map<String, String>>>();
	/** 会话 → 会话数据（图片验证码、验证过的手机号） */
	private final Map<String, Map<String, String>> sessions = new ConcurrentHashMap<String, Map<String, String>>();
	/** 收到的请求（路径和参数），给测试看 */
	private final List<String> requestLog = new CopyOnWriteArrayList<String>();
	/** 验证过短信验证码的手机号（会话 cookie 没带回来时也认），最近的在后 */
	private final List<String> verifiedPhones = new CopyOnWriteArrayList<String>();
	/** 收到的崩溃日志 */
	private final List<String> crashLogs = new CopyOnWriteArrayList<String>();

	public HttpStandIn(String host, int port, UserStore users, MediaStore media) {
		this.host = host;
		this.port = port;
		this.users = users;
		this.media = media;
	}

	// ------------------------------------------------------------------ 启停与数据

	public synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", this);
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	public int getPort() {
		return port;
	}

	/** 接上 IM 替身（转发 HTTP 上传的视频、位置消息） */
	public void setIm(ImServer im) {
		this.im = im;
	}

	/** 读 routes.json；文件不在时什么也不做 */
	public void loadRoutes(File file) throws IOException {
		if (!file.isFile()) {
			System.out.println("[http] no routes file " + file);
			return;
		}
		JsonObject doc = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
				.getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : doc.getAsJsonObject("routes").entrySet()) {
			if (!e.getValue().isJsonNull()) {
				routes.put(e.getKey(), e.getValue().getAsString());
			}
		}
	}

	/** 读 seed.json：用户、地区、列表、回复覆盖、摄像头、视频盒子里的视频 */
	public void loadSeed(File file) throws IOException {
		if (!file.isFile()) {
			System.out.println("[http] no seed file " + file);
			return;
		}
		JsonObject doc = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
				.getAsJsonObject();
		if (doc.has("users")) {
			for (JsonElement e : doc.getAsJsonArray("users")) {
				Map<String, String> u = strings(e.getAsJsonObject());
				UserInfo added = users.addUser(u.get("userid"), u.get("password"), u.get("nickname"), u.get("telephone"),
						u.get("areaLayer"), u.get("areaName"));
				added.setDeptRealName(u.get("deptRealName"));
				added.getIdentifys().addAll(ids(u.get("identifys")));
				if (u.get("teamName") != null) {
					oaTeams.put(u.get("userid"), u.get("teamName"));
					oaTeamIds.putIfAbsent(u.get("teamName"), oaTeamIds.size() + 1);
				}
			}
		}
		if (doc.has("areas")) {
			for (JsonElement e : doc.getAsJsonArray("areas")) {
				JsonObject a = e.getAsJsonObject();
				areas.put(a.get("layer").getAsString(), a.get("text").getAsString());
			}
		}
		if (doc.has("defaultArea")) {
			defaultArea = doc.get("defaultArea").getAsString();
		}
		if (doc.has("lists") && doc.has("data")) {
			// lists：路径 → data 里的一组记录的名字
			JsonObject data = doc.getAsJsonObject("data");
			for (Map.Entry<String, JsonElement> e : doc.getAsJsonObject("lists").entrySet()) {
				JsonElement items = data.get(e.getValue().getAsString());
				if (items == null) {
					continue;
				}
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				for (JsonElement item : items.getAsJsonArray()) {
					list.add(strings(item.getAsJsonObject()));
				}
				seedLists.put(e.getKey(), list);
			}
		}
		if (doc.has("replies")) {
			for (Map.Entry<String, JsonElement> e : doc.getAsJsonObject("replies").entrySet()) {
				seedReplies.put(e.getKey(), e.getValue().getAsJsonObject());
			}
		}
		if (doc.has("alsoRead")) {
			for (Map.Entry<String, JsonElement> e : doc.getAsJsonObject("alsoRead").entrySet()) {
				List<String> list = new ArrayList<String>();
				for (JsonElement f : e.getValue().getAsJsonArray()) {
					list.add(f.getAsString());
				}
				alsoRead.put(e.getKey(), list);
			}
		}
		if (doc.has("cameras")) {
			for (JsonElement e : doc.getAsJsonArray("cameras")) {
				cameras.add(strings(e.getAsJsonObject()));
			}
		}
		if (doc.has("videos")) {
			for (JsonElement e : doc.getAsJsonArray("videos")) {
				videos.add(e.getAsString());
			}
		}
	}

	private static Map<String, String> strings(JsonObject o) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (e.getValue().isJsonPrimitive()) {
				map.put(e.getKey(), e.getValue().getAsString());
			}
		}
		return map;
	}

	/** 地区树：层级码 → 名称（与 IM 替身共用） */
	public Map<String, String> getAreas() {
		return areas;
	}

	/** 测试用：收到的请求，每条为 “方法 路径 参数” */
	public List<String> getRequestLog() {
		return Collections.unmodifiableList(requestLog);
	}

	/** 测试用：某路径族存下的记录 */
	public List<Map<String, String>> getRecords(String family) {
		List<Map<String, String>> list = records.get(family);
		return list == null ? Collections.<Map<String, String>>emptyList() : Collections.unmodifiableList(list);
	}

	/** 测试用：收到的崩溃日志 */
	public List<String> getCrashLogs() {
		return Collections.unmodifiableList(crashLogs);
	}

	/** 测试用：某会话当前的图片验证码（会话为 null 时取最近一次出的） */
	public String getImageCode() {
		return users.getImageCode();
	}

	// ------------------------------------------------------------------ 请求

	/** 一次请求 */
	static class Request {
		String method;
		String path;
		final Map<String, String> params = new LinkedHashMap<String, String>();
		/** 上传的文件：参数名 → 存放路径 */
		final Map<String, String> files = new LinkedHashMap<String, String>();
		String session;
		UserInfo user;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			Request r = parse(ex);
			requestLog.add(r.method + " " + r.path + " " + r.params);
			route(ex, r);
		} catch (Exception e) {
			System.out.println("[http] " + ex.getRequestURI() + " failed: " + e);
			e.printStackTrace();
			sendBytes(ex, 500, "text/plain; charset=utf-8", ("stand-in error: " + e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private Request parse(HttpExchange ex) throws IOException {
		Request r = new Request();
		r.method = ex.getRequestMethod();
		r.path = ex.getRequestURI().getPath();
		parseForm(ex.getRequestURI().getRawQuery(), r.params);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0) {
			if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
				parseMultipart(body, type, r);
			} else if (type != null && type.toLowerCase(Locale.ROOT).contains("json")) {
				try {
					JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
					if (json.isJsonObject()) {
						for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
							r.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString()
									: e.getValue().toString());
						}
					}
				} catch (RuntimeException e) {
					r.params.put("body", new String(body, StandardCharsets.UTF_8));
				}
			} else {
				parseForm(new String(body, StandardCharsets.ISO_8859_1), r.params);
			}
		}
		String cookies = ex.getRequestHeaders().getFirst("Cookie");
		String ssoid = r.params.get("SSOID");
		if (cookies != null) {
			for (String c : cookies.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(SESSION_COOKIE)) {
					r.session = kv[1];
				} else if (kv.length == 2 && kv[0].equals("SSOID") && ssoid == null) {
					ssoid = kv[1];
				}
			}
		}
		if (r.session == null || !sessions.containsKey(r.session)) {
			r.session = UUID.randomUUID().toString().replace("-", "");
			sessions.put(r.session, new ConcurrentHashMap<String, String>());
		}
		ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + r.session + "; Path=/");
		r.user = users.byTicket(ssoid);
		return r;
	}

	private static void parseForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			String[] kv = pair.split("=", 2);
			String k = URLDecoder.decode(new String(kv[0].getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), "UTF-8");
			String v = kv.length > 1 ? URLDecoder.decode(
					new String(kv[1].getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), "UTF-8") : "";
			into.put(k, v);
		}
	}

	/** 简单的 multipart/form-data 解析：文字字段进参数，文件存进文件库 */
	private void parseMultipart(byte[] body, String type, Request r) {
		int b = type.indexOf("boundary=");
		if (b < 0) {
			return;
		}
		String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd < 0 || headerEnd > next) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			int contentStart = headerEnd + 4;
			int contentEnd = Math.max(contentStart, next - 2);
			String name = headerValue(headers, "name");
			String filename = headerValue(headers, "filename");
			if (name != null) {
				if (filename != null) {
					byte[] content = new byte[contentEnd - contentStart];
					System.arraycopy(body, contentStart, content, 0, content.length);
					int dot = filename.lastIndexOf('.');
					String stored = media.put(content, dot >= 0 ? filename.substring(dot) : "");
					r.files.put(name, stored);
					r.params.put(name, stored);
				} else {
					r.params.put(name, new String(body, contentStart, contentEnd - contentStart, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String headerValue(String headers, String key) {
		java.util.regex.Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	// ------------------------------------------------------------------ 分派

	private void route(HttpExchange ex, Request r) throws IOException {
		String p = r.path;
		if (p.startsWith("/sso/") && account(ex, r)) {
			return;
		}
		if (p.startsWith("/mall/") && mall(ex, r)) {
			return;
		}
		if (p.matches("/hmt/send(Private|Group)(Video|Map)\\.do")) {
			// VideoUploadVo：result 为 "success" 表示成功
			boolean ok = im != null && im.getActions().fromHttp(p, r.user == null ? null : r.user.getUserid(), r.params,
					r.files);
			JsonObject o = Replies.envelope();
			o.addProperty("result", ok ? "success" : "failure");
			sendJson(ex, o);
			return;
		}
		if (p.equals("/hmt/getGroup.do") && im != null && r.user != null) {
			// CustomGroup：resInfo.listGroupVo 为 IM 替身里我所在的自建群
			JsonObject o = Replies.envelope();
			JsonObject resInfo = new JsonObject();
			resInfo.add("listGroupVo", gson.toJsonTree(im.getActions().groupsOfUser(r.user.getUserid())));
			o.add("resInfo", resInfo);
			sendJson(ex, o);
			return;
		}
		if (p.equals("/hmt/getGroupMember.do") && im != null) {
			// GroupMemReslutEntity：resInfo.groupMembers 为版本号之后的成员增量
			List<?> members = null;
			try {
				members = im.getActions().groupMembersSince(Integer.parseInt(r.params.get("groupId").trim()),
						Long.parseLong(r.params.get("version") == null ? "0" : r.params.get("version").trim()));
			} catch (RuntimeException e) {
				members = null;
			}
			JsonObject o = Replies.envelope();
			JsonObject resInfo = new JsonObject();
			resInfo.add("groupMembers", members == null ? new JsonArray() : gson.toJsonTree(members));
			o.add("resInfo", resInfo);
			sendJson(ex, o);
			return;
		}
		if (p.matches("/hmt/groupBackgroud/(get|setToGroupHead|save|delete)\\.do")) {
			// GroupHeadInfoEntity：get 的 groupBackgroups 为 groupId 这个群的图片（save.do 存下的，地址为上传的 groupIma，
			// 和 seed 里 get.do 列表中的），setToGroupHead 的 groupBackgroup 为其中编号为 id 的那张，没有时 state 1；
			// save 的为刚存下的那张，delete 的为删去的那张
			if (p.endsWith("/save.do")) {
				r.params.put("id", store("/hmt/groupBackgroud", r).get("id"));
			}
			List<Map<String, String>> all = new ArrayList<Map<String, String>>(getRecords("/hmt/groupBackgroud"));
			all.addAll(seedLists.getOrDefault("/hmt/groupBackgroud/get.do", Collections.<Map<String, String>>emptyList()));
			JsonArray pictures = new JsonArray();
			JsonObject chosen = null;
			for (Map<String, String> pic : all) {
				Map<String, String> seen = new LinkedHashMap<String, String>(pic);
				seen.putIfAbsent("backgroundUrl", pic.get("url"));
				if (java.util.Objects.equals(r.params.get("groupId"), pic.get("groupId"))) {
					pictures.add(typed(com.belviro.android.hmt.entity.GroupHeadPicInfos.class, seen));
					chosen = java.util.Objects.equals(r.params.get("id"), pic.get("id")) ? pictures.get(pictures.size() - 1).getAsJsonObject() : chosen;
				}
			}
			JsonObject o = Replies.envelope();
			JsonObject resInfo = new JsonObject();
			if (p.endsWith("/delete.do") && chosen != null) {
				for (List<Map<String, String>> list : java.util.Arrays.asList(records.get("/hmt/groupBackgroud"), seedLists.get("/hmt/groupBackgroud/get.do"))) {
					if (list != null) {
						list.removeIf(pic -> java.util.Objects.equals(r.params.get("groupId"), pic.get("groupId")) && java.util.Objects.equals(r.params.get("id"), pic.get("id")));
					}
				}
			}
			if (p.endsWith("/get.do")) {
				resInfo.add("groupBackgroups", pictures);
			} else if (chosen != null) {
				resInfo.add("groupBackgroup", chosen);
			} else {
				o.addProperty("state", 1);
				o.addProperty("stateInfo", "没有这张图片");
			}
			o.add("resInfo", resInfo);
			sendJson(ex, o);
			return;
		}
		if (p.equals("/hmt/sendPrivateCustomExpression.do") && im != null && r.user != null) {
			// PrivateCustomSendEntity：收藏里编号为 exId 的表情作为图片消息发给 friendName，resInfo.message 为这条消息；没有这个表情时 state 1
			Object m = im.getActions().sendExpression(r.user.getUserid(), r.params.get("friendName"), r.params.get("exId"));
			JsonObject o = Replies.envelope();
			if (m == null) {
				o.addProperty("state", 1);
				o.addProperty("stateInfo", "没有这个表情");
			} else {
				JsonObject resInfo = new JsonObject();
				resInfo.add("message", gson.toJsonTree(m));
				o.add("resInfo", resInfo);
			}
			sendJson(ex, o);
			return;
		}
		if (p.equals("/hmt/dynamic_expression/sendPrivate.do") && im != null && r.user != null) {
			// PrivateCustomSendEntity：exId 为动图名（不带扩展名）。在架的表情包（seed 里 get.do 的列表，url 为它的 zip）里有这张动图时，
			// 它作为图片消息发给 friendName，resInfo.message 为这条消息；哪个包里都没有时 state 1 表情已下架
			byte[] gif = packedGif(r.params.get("exId"));
			JsonObject o = Replies.envelope();
			if (gif == null) {
				o.addProperty("state", 1);
				o.addProperty("stateInfo", "表情已下架");
			} else {
				JsonObject resInfo = new JsonObject();
				resInfo.add("message", gson.toJsonTree(im.getActions().sendPicture(r.user.getUserid(), r.params.get("friendName"),
						media.put(gif, ".gif"))));
				o.add("resInfo", resInfo);
			}
			sendJson(ex, o);
			return;
		}
		if (p.matches("/hmt/getPrivateMsgFromFirstId(WithSelf|NoSelf)\\.do") && im != null && r.user != null) {
			// MessageUpdateResultEntity：resInfo.messages 为我和 friendName 从 msgId 这条起（NoSelf 从它的下一条起）的私聊消息，至多 pageSize 条
			JsonObject o = Replies.envelope();
			JsonObject resInfo = new JsonObject();
			resInfo.add("messages", gson.toJsonTree(im.getActions().privateMessagesFrom(r.user.getUserid(),
					r.params.get("friendName"), Integer.parseInt(r.params.get("msgId").trim()) + (p.endsWith("NoSelf.do") ? 1 : 0),
					Integer.parseInt(r.params.getOrDefault("pageSize", "15").trim()))));
			o.add("resInfo", resInfo);
			sendJson(ex, o);
			return;
		}
		if (p.matches("/hmt/getGroupMsgFromFirstId(WithSelf|NoSelf)\\.do") && im != null && r.user != null) {
			// MessageUpdateResultEntity：resInfo.messages 为我所在的群 groupId 从 msgId 这条起（NoSelf 从它的下一条起）的消息，至多 pageSize 条
			JsonObject o = Replies.envelope();
			JsonObject resInfo = new JsonObject();
			resInfo.add("messages", gson.toJsonTree(im.getActions().groupMessagesFrom(r.user.getUserid(), r.params.get("groupId"),
					Integer.parseInt(r.params.get("msgId").trim()) + (p.endsWith("NoSelf.do") ? 1 : 0),
					Integer.parseInt(r.params.getOrDefault("pageSize", "15").trim()))));
			o.add("resInfo", resInfo);
			sendJson(ex, o);
			return;
		}
		if (p.equals("/hmt/matchingMailUser.do") && r.user != null) {
			// ContactFirendsEntity：phoneNumbers（逗号隔开）里有账号的号码，是我 IM 好友的进 friends，其余进 notFriends
			JsonArray friends = new JsonArray();
			JsonArray others = new JsonArray();
			List<String> mine = im == null ? Collections.<String>emptyList() : im.getActions().friendNames(r.user.getUserid());
			for (String phone : r.params.getOrDefault("phoneNumbers", "").split(",")) {
				UserInfo user = phone.trim().isEmpty() ? null : users.find(phone.replaceAll("\\+86|-| ", ""));
				if (user != null) {
					JsonObject row = new JsonObject();
					row.add("userInfo", gson.toJsonTree(UserStore.publicCopy(user)));
					(mine.contains(user.getUserid()) ? friends : others).add(row);
				}
			}
			JsonObject o = Replies.envelope();
			JsonObject resultInfo = new JsonObject();
			resultInfo.add("friends", friends);
			resultInfo.add("notFriends", others);
			o.add("resultInfo", resultInfo);
			sendJson(ex, o);
			return;
		}
		if (p.matches("/hmt/(add|delete|get)CustomExpression(ByMessage)?\\.do") && r.user != null) {
			// 收藏的表情存在用户库里（IM 替身的收藏也在那里）。CustomEntity、AddMsgCustomEntity：添加时 resInfo.ex 为
			// 收下的表情（编号、图片地址：上传的图片，或按 msgId 收藏的聊天消息的图片）；删除按 exIds（“3;7”）删。
			// GetCustomNetEntity：resInfo.listCustomExpression 为编号大于 version 的表情，都是新增（status 0）
			JsonObject o = Replies.envelope();
			String user = r.user.getUserid();
			JsonObject resInfo = new JsonObject();
			if (p.startsWith("/hmt/add")) {
				String url = p.endsWith("ByMessage.do") ? im == null ? null : im.getActions().pictureOf(r.params.get("msgId"))
						: r.files.isEmpty() ? null : r.files.values().iterator().next();
				resInfo.add("ex", gson.toJsonTree(users.addExpression(user, url)));
			} else if (p.startsWith("/hmt/delete") && r.params.get("exIds") != null) {
				users.dropExpressions(user, java.util.Arrays.asList(r.params.get("exIds").split(";")));
			} else if (p.startsWith("/hmt/get")) {
				long since = Long.parseLong(r.params.getOrDefault("version", "0").trim());
				List<com.belviro.hmt.pojo.IncrementUpdateVo> list = new ArrayList<com.belviro.hmt.pojo.IncrementUpdateVo>();
				for (com.belviro.hmt.domain.CustomExpressions e : users.expressions(user)) {
					if (e.getId() > since) {
						com.belviro.hmt.domain.IncrementUpdateTips tips = new com.belviro.hmt.domain.IncrementUpdateTips();
						tips.setStatus(com.belviro.hmt.domain.IncrementUpdateTips.STATUS_OF_INSERT);
						tips.setVersion(e.getId());
						tips.setRelationId(e.getId());
						com.belviro.hmt.pojo.IncrementUpdateVo vo = new com.belviro.hmt.pojo.IncrementUpdateVo();
						vo.setIncrementUpdate(tips);
						vo.setSource(e);
						list.add(vo);
					}
				}
				resInfo.add("listCustomExpression", gson.toJsonTree(list));
			}
			o.add("resInfo", resInfo);
			sendJson(ex, withSeedReply(p, o));
			return;
		}
		if (p.equals("/hmt/dynamic_expression/getMy.do") && r.user != null) {
			// DynamicRecEntity：resInfo.mydynamicList 为调用者 addMy.do 加上的表情包（按 dynamicExpressionId 在 get.do 的种子包里找），
			// 存入序号大于 version 的，都是新增（status 0，version 为存入序号）
			long since = Long.parseLong(r.params.getOrDefault("version", "0").trim());
			JsonArray mine = new JsonArray();
			for (Map<String, String> added : getRecords("/hmt/dynamic_expression")) {
				Map<String, String> pack = byId(seedLists.get("/hmt/dynamic_expression/get.do"), added.get("dynamicExpressionId"));
				if (pack != null && r.user.getUserid().equals(added.get("userName")) && Long.parseLong(added.get(RECORD_NO)) > since) {
					JsonObject tips = new JsonObject();
					tips.addProperty("status", com.belviro.hmt.domain.IncrementUpdateTips.STATUS_OF_INSERT);
					tips.addProperty("version", Long.parseLong(added.get(RECORD_NO)));
					tips.addProperty("relationId", Integer.parseInt(pack.get("id")));
					JsonObject user = new JsonObject();
					user.addProperty("dynamicExpressionId", Integer.parseInt(pack.get("id")));
					user.addProperty("userName", added.get("userName"));
					user.add("dynamicExpression", typed(com.belviro.hmt.domain.DynamicExpression.class, pack));
					JsonObject row = new JsonObject();
					row.add("incrementUpdate", tips);
					row.add("dynamicExpressionUser", user);
					mine.add(row);
				}
			}
			JsonObject o = Replies.envelope();
			JsonObject resInfo = new JsonObject();
			resInfo.add("mydynamicList", mine);
			o.add("resInfo", resInfo);
			sendJson(ex, o);
			return;
		}
		if (p.equals("/hmt/decodeQRCode.do")) {
			// QcCodeResultEntity：收款码为 PayQcCodeActivity 做的 H/hmQRCodePay/ 加 Base64 的 JSON {userId[, money, time]}，扫码的
			// App 发来最后一段（base64Str）。qrCodePaymentModel 为收款人：userName 为账号，nickName、headPic 取自用户库，storeId 为
			// 他的店铺（种子里 seller 为他的第一家），码带金额时 money。钱包只给店铺的卖家收款码：收款人没有店铺时 state 1003
			// （App 说该店铺收款二维码暂不可使用）；解不出、没有这个用户时 state 1
			JsonObject o = Replies.envelope();
			JsonObject code = null;
			try {
				code = JsonParser.parseString(new String(java.util.Base64.getMimeDecoder().decode(String.valueOf(r.params.get("base64Str"))),
						StandardCharsets.UTF_8)).getAsJsonObject();
			} catch (RuntimeException e) {
				code = null;
			}
			UserInfo payee = code == null || !code.has("userId") ? null : users.find(code.get("userId").getAsString());
			Map<String, String> store = payee == null ? null : sellerStore(payee.getUserid());
			if (payee == null) {
				o.addProperty("state", 1);
				o.addProperty("stateInfo", "二维码有误！请重新扫描");
			} else if (store == null) {
				o.addProperty("state", 1003);
				o.addProperty("stateInfo", "该店铺收款二维码暂不可使用");
			} else {
				JsonObject model = new JsonObject();
				model.addProperty("userName", payee.getUserid());
				model.addProperty("nickName", payee.getNickname());
				model.addProperty("headPic", payee.getHeadpic());
				model.addProperty("storeId", Integer.parseInt(store.get("storeId").trim()));
				if (code.has("money") && code.get("money").getAsDouble() > 0) {
					model.addProperty("money", code.get("money").getAsDouble());
				}
				JsonObject resInfo = new JsonObject();
				resInfo.add("qrCodePaymentModel", model);
				o.add("resInfo", resInfo);
			}
			sendJson(ex, o);
			return;
		}
		if (p.equals("/hmt/qrCodePayment.do")) {
			// PayResult：付款人的支付密码不对时 state 1、stateInfo “支付密码不正确”（App 认这句话）
			JsonObject o = Replies.envelope();
			payRefused(r, r.params.get("payPassword"), o);
			sendJson(ex, o);
			return;
		}
		if (p.equals("/hmt/share.do")) {
			// NewJsonReturnEntity：分享用的图片存下后，resultInfo 为它相对 HMT_HOST 的路径
			String file = r.files.get("fileId");
			JsonObject o = new JsonObject();
			o.addProperty("result", file != null ? "success" : "failure");
			o.addProperty("resultInfo", file != null ? file : "没有收到图片");
			sendJson(ex, o);
			return;
		}
		if (p.equals("/scan/agentOld/upload")) {
			// IdentityEntity：证件照存下后，resInfo 为它的完整地址（App 拿它加载，再随绑定提交）；没收到文件时 state 1
			String file = r.files.get("file");
			JsonObject o = Replies.envelope();
			if (file != null) {
				o.addProperty("resInfo", "http://" + host + ":" + port + "/scan" + file);
			} else {
				o.addProperty("state", 1);
				o.addProperty("stateInfo", "没有收到图片");
			}
			sendJson(ex, o);
			return;
		}
		if (p.equals("/scan/agentOld/isBind")) {
			// AuthenticationEntity：resInfo 为 userName 是否已绑定证件（agentOld/bind 存下的、他提交的绑定）
			boolean bound = false;
			for (Map<String, String> b : getRecords("/scan/agentOld")) {
				bound |= java.util.Objects.equals(r.params.get("userName"), b.get("userName"));
			}
			JsonObject o = Replies.envelope();
			o.addProperty("resInfo", bound);
			sendJson(ex, o);
			return;
		}
		if (p.equals("/info/phone/topLineAdList.vhtm") || p.equals("/info/phone/phoneInfoAdList.vhtm")) {
			// InformationEntity：头条为 topLineList.vhtm 的新闻，其他栏目为 phoneInfoList.vhtm 的新闻里该栏目（type）、该地区（kqLayer）的（seed，按 orderType 排）
			// 的第 currentPage 页（每页 pageSize 条），第一页的其后是投放到 kqLayer 这个地区的广告（seed 里此路径的列表：AdDisplay 的 id、type、title、link、imageUrl，
			// kqLayer 为投放的地区及其下），广告一行 infoType 为 2
			JsonArray rows = new JsonArray();
			String newsPath = p.equals("/info/phone/topLineAdList.vhtm") ? "/info/phone/topLineList.vhtm" : "/info/phone/phoneInfoList.vhtm";
			for (Map<String, String> news : pageOf(newsOrdered(r.params.get("orderType"), searched(p, r.params, seedLists.getOrDefault(newsPath,
					Collections.<Map<String, String>>emptyList()))), r.params, "currentPage")) {
				rows.add(typed(com.belviro.android.news.entity.InfoItemObj1.class, worded(news, "fromToday")));
			}
			for (Map<String, String> ad : seedLists.getOrDefault(p, Collections.<Map<String, String>>emptyList())) {
				if (r.params.getOrDefault("currentPage", "1").equals("1") && String.valueOf(r.params.get("kqLayer")).startsWith(ad.get("kqLayer"))) {
					JsonObject row = new JsonObject();
					row.addProperty("infoType", 2);
					row.addProperty("title", ad.get("title"));
					row.add("adDisplay", typed(com.belviro.android.news.entity.InfoItemObj1.AdDisplay.class, ad));
					rows.add(row);
				}
			}
			JsonObject o = Replies.build(entityClass(p), null, null);
			o.add("infoList", rows);
			sendJson(ex, o);
			return;
		}
		if (p.equals("/hmt/pay_notice/get.do") || p.equals("/hmt/system_notice/get.do")) {
			sendJson(ex, notices(r));
			return;
		}
		if (p.equals("/scan/getBySnCode") || p.equals("/scan/sell") || p.equals("/scan/applyRepair")) {
			sendJson(ex, phone(r));
			return;
		}
		if (p.equals("/ad/adRemote/report") && r.user != null) {
			// 举报广告：调用者举报过其中某条广告（displayIds 里的编号）时 state 3 已举报过；否则照常存下
			for (Map<String, String> done : getRecords("/ad/adRemote")) {
				if (r.user.getUserid().equals(done.get("userName"))
						&& !Collections.disjoint(ids(done.get("displayIds")), ids(r.params.get("displayIds")))) {
					JsonObject o = Replies.envelope();
					o.addProperty("state", 3);
					o.addProperty("stateInfo", "已举报过");
					sendJson(ex, o);
					return;
				}
			}
		}
		if (p.startsWith("/release/phone/") && release(ex, r)) {
			return;
		}
		if (p.equals(SITE_FOLLOWS + "/attention.vhtm") || p.equals(SITE_FOLLOWS + "/destroy.vhtm")) {
			sendJson(ex, followSite(r));
			return;
		}
		if (p.equals(SITE_FOLLOWS + "/chciUserInfo.vhtm") || p.equals(SITE_FOLLOWS + "/chciInfo.vhtm")) {
			sendJson(ex, siteOwner(r));
			return;
		}
		if (p.equals(SITE_FOLLOWS + "/myAtdLastList.vhtm")) {
			sendJson(ex, latestPosts(r));
			return;
		}
		if (p.equals(SITE_FOLLOWS + "/myAtdLastInfoList.vhtm")) {
			sendJson(ex, sitePostsSeen(r));
			return;
		}
		if (p.equals("/scan/financeRemittance/imageUpload")) {
			// RenittanceImgEntity：汇款凭证存下后，imagePath 为它相对图片主机（IAMGE）的路径，不带开头的斜杠；没收到文件时 state 1
			String file = r.files.get("tickertape");
			JsonObject o = Replies.envelope();
			if (file != null) {
				o.addProperty("imagePath", file.substring(1));
			} else {
				o.addProperty("state", 1);
				o.addProperty("stateInfo", "没有收到图片");
			}
			sendJson(ex, o);
			return;
		}
		if (p.equals("/scan/financeRemittance/payInfo")) {
			// RechargeEntity：平台的收款账号，seed 里此路径列表的第一条
			List<Map<String, String>> accounts = seedLists.getOrDefault(p, Collections.<Map<String, String>>emptyList());
			sendJson(ex, accounts.isEmpty() ? Replies.envelope() : typed(com.belviro.android.news.entity.RechargeEntity.class, accounts.get(0)));
			return;
		}
		if (p.equals("/scan/financeRemittance/remit")) {
			// RemittanceEntity：报的汇款须与平台账上到过的一笔（seed 里此路径的列表：汇款人 name、方式 way、金额 money）相符，否则 state 2
			boolean arrived = false;
			for (Map<String, String> a : seedLists.getOrDefault(p, Collections.<Map<String, String>>emptyList())) {
				arrived |= a.get("name").equals(r.params.get("name")) && a.get("way").equals(r.params.get("way"))
						&& Double.parseDouble(a.get("money")) == Double.parseDouble(r.params.get("money"));
			}
			JsonObject o = Replies.envelope();
			if (!arrived) {
				o.addProperty("state", 2);
				o.addProperty("stateInfo", "金额与到账不符");
			}
			sendJson(ex, o);
			return;
		}
		if (p.equals("/chciopen/PhApply/imgUpload.vhtm")) {
			// resInfo 为 ImgUpBean：申请照片存下后 uploadStatus 为 "success"，imgSrc 为它的路径
			String file = r.files.get("imgFile");
			JsonObject o = Replies.envelope();
			JsonObject resInfo = new JsonObject();
			resInfo.addProperty("uploadStatus", file != null ? "success" : "failure");
			if (file != null) {
				resInfo.addProperty("imgSrc", file);
			}
			o.add("resInfo", resInfo);
			sendJson(ex, o);
			return;
		}
		if (p.equals("/chciopen/PhApply/checkVersion.vhtm")) {
			// 云终端状态：后台定下的在 seed 里此路径 userName 为他的记录（chci、chciStatus，驳回的理由 note，与他提交的申请一起为
			// chciUserBean）；没有时他提交过申请（applyAction.vhtm）则为审核中（chci 1、chciStatus S，agentName、agentMobile 为申请地区的服务商），都没有时 chci 为 0。
			// 还没有终端申请（chci 为 0）的用户由服务器发一个新申请页的 pageUuid，申请的照片随它上传
			JsonObject o = generic(r);
			String user = r.params.get("userName");
			Map<String, String> set = null;
			Map<String, String> applied = null;
			for (Map<String, String> t : seedLists.getOrDefault(p, Collections.<Map<String, String>>emptyList())) {
				set = user != null && user.equals(t.get("userName")) ? t : set;
			}
			for (Map<String, String> a : getRecords("/chciopen/PhApply")) {
				applied = user != null && user.equals(a.get("userName")) ? a : applied;
			}
			JsonObject status = new JsonObject();
			if (set != null) {
				status.addProperty("chci", Integer.parseInt(set.get("chci")));
				status.addProperty("chciStatus", set.get("chciStatus"));
				if (applied != null) {
					Map<String, String> bean = new LinkedHashMap<String, String>(applied);
					bean.put("note", set.get("note"));
					status.add("chciUserBean", typed(com.belviro.android.data.bean.chci.check.RefuseCheckBean.ChciUserBean.class, bean));
				}
			} else if (applied != null) {
				status.addProperty("chci", 1);
				status.addProperty("chciStatus", "S");
				JsonObject agent = areaAgent(applied.get("kqLayer"));
				if (agent.has("resInfo")) {
					agent = agent.getAsJsonObject("resInfo").getAsJsonObject("agent");
					status.add("agentName", agent.get("nickname"));
					status.add("agentMobile", agent.get("mobilephone"));
				}
			} else {
				status.addProperty("chci", 0);
			}
			o.add("resInfo", status);
			merge(o, seedReplies.getOrDefault(p, new JsonObject()));
			JsonObject resInfo = o.has("resInfo") && o.get("resInfo").isJsonObject() ? o.getAsJsonObject("resInfo") : null;
			if (resInfo != null && !resInfo.has("pageUuid") && (!resInfo.has("chci") || resInfo.get("chci").getAsInt() == 0)) {
				resInfo.addProperty("pageUuid", UUID.randomUUID().toString().replace("-", ""));
			}
			sendJson(ex, o);
			return;
		}
		if (p.equals("/chciopen/PhApply/applyAction.vhtm") && "1".equals(r.params.get("applyByGain"))) {
			// 云币开通的申请（付款的是申请人 userName）：支付密码不对，或余额不够开通费 960 云币（申请页标的价）时 state 1，
			// 不收下；否则扣下开通费，照常收下
			UserInfo payer = users.find(String.valueOf(r.params.get("userName")));
			String refused = payer == null || !payPasswordIs(payer, r.params.get("payPassword")) ? "支付密码不正确"
					: !users.book(payer.getUserid(), -960, "开通云终端", r.params.get("siteName")) ? "云币不足，请充值" : null;
			if (refused != null) {
				JsonObject o = Replies.envelope();
				o.addProperty("state", 1);
				o.addProperty("stateInfo", refused);
				sendJson(ex, o);
				return;
			}
		}
		if (p.equals("/chciopen/PhApply/applyAction.vhtm")) {
			// 收下申请；resInfo 为申请地区（kqLayer）的服务商 agentName、agentMobile，如审核中的状态页（没有服务商时不带）
			JsonObject o = generic(r);
			JsonObject agent = areaAgent(r.params.get("kqLayer"));
			if (agent.has("resInfo")) {
				agent = agent.getAsJsonObject("resInfo").getAsJsonObject("agent");
				JsonObject resInfo = new JsonObject();
				resInfo.add("agentName", agent.get("nickname"));
				resInfo.add("agentMobile", agent.get("mobilephone"));
				o.add("resInfo", resInfo);
			}
			sendJson(ex, o);
			return;
		}
		if (p.equals(AREA_AGENT)) {
			sendJson(ex, areaAgent(r.params.get("areaLayer")));
			return;
		}
		if (p.equals("/news/getSonAreaList.do") || p.equals("/news/getLateralAreaList.do")) {
			sendJson(ex, newsAreas(r.params.get("currentLayer"), p.endsWith("LateralAreaList.do")));
			return;
		}
		if (p.equals("/area/searchArea.do")) {
			sendJson(ex, searchArea(r.params.get("vague")));
			return;
		}
		if (p.startsWith("/area/virtualHost/areaHost")) {
			sendJson(ex, areaHost(r.params.get("areaLayer")));
			return;
		}
		if (p.equals("/area/getCurrentArea.do") || p.equals("/area/getCurrentByPosition.do")) {
			sendJson(ex, currentArea(r.params));
			return;
		}
		if (p.equals("/oa/getMyApplicationList.do") || p.equals("/oa/getMyApprovalList.do")) {
			sendJson(ex, applications(r));
			return;
		}
		if (p.equals("/oa/getApplication.do")) {
			sendJson(ex, application(r));
			return;
		}
		if (p.startsWith("/oa/audit")) {
			sendJson(ex, audit(r));
			return;
		}
		if (p.equals("/oa/recorder/listRecorder.do") || p.equals("/oa/recorder/findRecorder.do")
				|| p.equals("/oa/recorder/getComments.do")) {
			sendJson(ex, workLogs(r));
			return;
		}
		if (p.equals("/oa/getTimeLength.do") || p.equals("/oa/getOverTimeTimeLength.do")) {
			sendJson(ex, timeLength(r));
			return;
		}
		if (p.equals("/oa/team_rule/get.do") || p.startsWith(PUNCHES + "/")) {
			sendJson(ex, attendance(r));
			return;
		}
		if (p.equals("/oa/oaOffice/phoneOpenOA.do")) {
			// OpenOaEntity：开通的价格 openOaMoney 在 seed.json 的回复里，userFinance 为用户钱包的余额
			JsonObject o = Replies.envelope();
			JsonObject resInfo = new JsonObject();
			resInfo.addProperty("userFinance", r.user == null ? 0 : users.balance(r.user.getUserid()));
			o.add("resInfo", resInfo);
			merge(o, seedReplies.getOrDefault(p, new JsonObject()));
			sendJson(ex, o);
			return;
		}
		if (p.equals("/oa/oaOffice/openOaOffice.do")) {
			// OpenResultEntity：支付密码不对或云币不够开通的价格（同 phoneOpenOA.do 的 openOaMoney）时 state 1，不开通；
			// 否则从用户的余额扣去价格
			JsonObject o = Replies.envelope();
			if (payRefused(r, r.params.get("payPassword"), o)) {
				sendJson(ex, o);
				return;
			}
			double price = seedReplies.get("/oa/oaOffice/phoneOpenOA.do").getAsJsonObject("resInfo").get("openOaMoney").getAsDouble();
			if (!users.book(r.user.getUserid(), -price, "开通办公系统", r.params.get("teamName"))) {
				o.addProperty("state", 1);
				o.addProperty("stateInfo", "云币余额不足");
				sendJson(ex, o);
				return;
			}
			oaTeams.put(r.user.getUserid(), String.valueOf(r.params.get("teamName")));
			oaTeamIds.putIfAbsent(String.valueOf(r.params.get("teamName")), oaTeamIds.size() + 1);
		}
		if (p.equals("/oa/oa_user/get.do")) {
			// OAUserEntitys：不认得的调用者（没有票据或票据已失效）state 1 请先登录，没开通办公系统的账号 state 1；
			// 否则它的 OA 资料，公司为开通的公司（带编号 teamId），部门为 deptRealName
			JsonObject o = Replies.envelope();
			String team = r.user == null ? null : oaTeams.get(r.user.getUserid());
			if (r.user == null) {
				o.addProperty("state", 1);
				o.addProperty("stateInfo", "请先登录");
			} else if (team == null) {
				o.addProperty("state", 1);
				o.addProperty("stateInfo", "未开通");
			} else {
				JsonObject oaUser = oaUser(r.user);
				oaUser.addProperty("teamId", oaTeamIds.get(team));
				JsonObject company = new JsonObject();
				company.addProperty("id", oaTeamIds.get(team));
				company.addProperty("name", team);
				oaUser.add("team", company);
				JsonObject org = new JsonObject();
				org.addProperty("name", r.user.getDeptRealName());
				oaUser.add("teamOrganizational", org);
				JsonObject resInfo = new JsonObject();
				resInfo.add("oaUser", oaUser);
				o.add("resInfo", resInfo);
			}
			sendJson(ex, o);
			return;
		}
		if (p.equals("/oa/team_org/get.do") && r.user != null && oaTeams.containsKey(r.user.getUserid())) {
			sendJson(ex, companyChart(oaTeams.get(r.user.getUserid())));
			return;
		}
		if (p.startsWith("/ezopen/")) {
			sendJson(ex, cameraApi(p.substring("/ezopen".length()), r.params));
			return;
		}
		if (p.equals(WEATHER)) {
			sendJson(ex, weather(r.params.get("city")));
			return;
		}
		if (p.startsWith("/videobox")) {
			videoBox(ex, p.substring("/videobox".length()));
			return;
		}
		if (p.startsWith("/crashlog/")) {
			crashLogs.add(String.valueOf(r.params.get("log")));
			sendJson(ex, Replies.envelope());
			return;
		}
		int stored = p.indexOf(MediaStore.PREFIX);
		if (stored >= 0 && media.get(p.substring(stored)) != null) {
			byte[] bytes = media.get(p.substring(stored));
			sendBytes(ex, 200, contentType(p), bytes);
			return;
		}
		String lower = p.toLowerCase(Locale.ROOT);
		if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")
				|| lower.endsWith(".bmp") || lower.endsWith(".webp")) {
			sendBytes(ex, 200, "image/png", placeholderImage());
			return;
		}
		if (lower.endsWith("/version.xml")) {
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><info><version>1.0</version><minVersion>1.0</minVersion>"
					+ "<description>已是最新版本</description><url>" + "http://" + host + ":" + port
					+ "/hmt/apk/download.do</url></info>";
			sendBytes(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (lower.endsWith(".html") || lower.endsWith(".htm") || lower.endsWith(".jsp")) {
			sendHtml(ex, "<p>" + p + "</p>");
			return;
		}
		if (lower.endsWith(".apk") || lower.endsWith("/apk/download.do")) {
			sendBytes(ex, 404, "text/plain; charset=utf-8", "no update here".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String accept = ex.getRequestHeaders().getFirst("Accept");
		if (accept != null && accept.contains("application/xhtml+xml") && !routes.containsKey(p)) {
			// 浏览器或 WebView 打开的页面
			sendHtml(ex, "<p>" + p + "</p>");
			return;
		}
		if (p.startsWith("/mall/") && sellerData(ex, r)) {
			return;
		}
		if ((p.startsWith("/exhibition/phone/circle") || p.equals(CIRCLE_MESSAGES)) && circles(ex, r)) {
			return;
		}
		if ((p.startsWith("/exhibition/phone/") || p.startsWith("/exhibition/user/")) && exhibitions(ex, r)) {
			return;
		}
		sendJson(ex, generic(r));
	}

	// ------------------------------------------------------------------ 通用回复

	/** 路径族：上一级路径；上一级只剩主机段时再加上去掉动词的名词，如 /oa/saveOut.do → /oa/out */
	static String family(String path) {
		int slash = path.lastIndexOf('/');
		String parent = slash <= 0 ? "" : path.substring(0, slash);
		if (parent.indexOf('/', 1) > 0) {
			return parent;
		}
		StringBuilder noun = new StringBuilder();
		for (String w : words(path)) {
			if (!(READ_FIRST.contains(w) || READ_ANY.contains(w) || DELETE.contains(w) || UPDATE.contains(w)
					|| WRITE.contains(w) || NOT_NOUN.contains(w) || w.matches("\\d+"))) {
				noun.append(w);
			}
		}
		return parent + "/" + (noun.length() == 0 ? String.join("", words(path)) : noun.toString());
	}

	/** 最后一段去掉扩展名后按驼峰、下划线、数字拆成小写词，如 addressDel → [address, del] */
	static List<String> words(String path) {
		String last = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.[a-zA-Z]+$", "");
		List<String> list = new ArrayList<String>();
		for (String w : last.split("(?<=[a-z0-9])(?=[A-Z])|[_\\-]|(?<=[A-Za-z])(?=[0-9])")) {
			if (!w.isEmpty()) {
				list.add(w.toLowerCase(Locale.ROOT));
			}
		}
		return list;
	}

	/** 路径的动作：read、delete、update 或 write */
	static String kind(List<String> act) {
		if (act.isEmpty() || READ_FIRST.contains(act.get(0)) || any(act, READ_ANY)) {
			return "read";
		}
		return any(act, DELETE) ? "delete" : any(act, UPDATE) ? "update" : any(act, WRITE) ? "write" : "read";
	}

	private static boolean any(List<String> words, List<String> verbs) {
		for (String w : words) {
			if (verbs.contains(w)) {
				return true;
			}
		}
		return false;
	}

	private synchronized JsonObject generic(Request r) {
		List<String> act = words(r.path);
		String family = tradeFamily(r.path, family(r.path), act);
		Map<String, String> detail = null;
		List<Map<String, String>> list = null;
		Integer sites = null;
		String lastExId = null;
		String kind = kind(act);
		if (!"read".equals(kind)) {
			if ("delete".equals(kind) && LIST_DELETES.containsKey(r.path)) {
				removeListed(family, r.params.get(LIST_DELETES.get(r.path)), r);
			} else if ("delete".equals(kind)) {
				remove(family, r.params);
			} else if ("update".equals(kind) && find(family, r.params) != null) {
				detail = find(family, r.params);
				detail.putAll(withoutTicket(r.params));
				audited(r.path, detail);
			} else {
				detail = store(family, r);
				tradeRecord(r.path, detail);
			}
		} else {
			list = new ArrayList<Map<String, String>>();
			List<Map<String, String>> seed = seedLists.get(r.path);
			List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
			List<String> families = new ArrayList<String>();
			families.add(family);
			if (alsoRead.containsKey(family)) {
				families.addAll(alsoRead.get(family));
			}
			for (String f : families) {
				List<Map<String, String>> kept = records.get(f);
				if (kept != null) {
					mine.addAll(kept);
				}
			}
			// 新的在前
			Collections.sort(mine, (a, b) -> Integer.parseInt(b.get(RECORD_NO)) - Integer.parseInt(a.get(RECORD_NO)));
			list.addAll(mine);
			if (seed != null) {
				list.addAll(seed);
			}
			list = sitesSeen(r, searched(r.path, r.params, list));
			if (r.path.equals("/release/phone/getInfoClass.vhtm")) {
				// 资讯分类按发来的频道（cateId）筛；不带 cateId 的分类各频道都列
				list.removeIf(c -> c.get("cateId") != null && !c.get("cateId").equals(r.params.get("cateId")));
			}
			if (r.path.startsWith("/info/phone/")) {
				list = newsOrdered(r.params.get("orderType"), list);
			}
			if (r.path.startsWith("/info/phone/") || r.path.equals("/search/searchJsonMb.vhtm")) {
				// 资讯一行的发布时间按读者看的样子写：列表的 fromToday，搜索结果的 pubDate（App 把它当 fromToday 显示）
				list = worded(list, r.path.startsWith("/search/") ? "pubDate" : "fromToday");
			}
			if (r.path.equals("/chci/jsonListSpace.vhtm")) {
				// 站点列表：total 为找到的站点数，listSpace 为第 pageNo 页（每页 pageSize 个）
				sites = list.size();
				list = pageOf(list, r.params, "pageNo");
			}
			list = underReview(r, exhibitionsSeen(r, circlesSeen(r, family, topicsSeen(r, list))));
			if (r.path.startsWith("/exhibition/phone/") && r.params.get("pageSize") != null) {
				// 商圈的列表：lastId（展会为 lastExId）那一行之后的 pageSize 行
				String lastId = r.params.getOrDefault("lastId", r.params.get("lastExId"));
				int from = 0;
				for (int i = 0; lastId != null && i < list.size(); i++) {
					from = lastId.equals(list.get(i).get("id")) ? i + 1 : from;
				}
				list = list.subList(from, Math.min(list.size(), from + Integer.parseInt(r.params.get("pageSize").trim())));
				// 展会、展品的列表答下一页要发的 lastExId：这一页最后一行的 id
				if (r.path.matches("/exhibition/phone/exhibit(ion)?/.*") && !list.isEmpty()) {
					lastExId = list.get(list.size() - 1).get("id");
				}
			}
			detail = find(family, r.params);
			if (detail == null && seed != null) {
				detail = findIn(seed, r.params);
			}
			if (detail == null && !list.isEmpty()) {
				detail = list.get(0);
			}
		}
		JsonObject reply;
		Class<?> cls = entityClass(r.path);
		try {
			reply = cls != null ? Replies.build(cls, list, detail) : Replies.envelope();
		} catch (LinkageError | RuntimeException e) {
			// 实体类引用的类不在类路径上
			reply = Replies.envelope();
		}
		if (sites != null) {
			reply.getAsJsonObject("resultSet").addProperty("total", sites);
		}
		if (lastExId != null && reply.get("resInfo") instanceof JsonObject) {
			reply.getAsJsonObject("resInfo").addProperty("lastExId", Long.parseLong(lastExId));
		}
		JsonObject overlay = seedReplies.get(r.path);
		if (overlay != null) {
			merge(reply, overlay);
		}
		return reply;
	}

	/**
	 * 手机库（seed 里 getBySnCode 的列表：snCode，seller 为经销它的账号，state 及 ScanEntity.ResInfo 的其他字段）：getBySnCode 答
	 * 这个串号的手机，belongSaler 为调用者是不是它的经销商，库里没有时 state 为 NO_STORE；经销商出售未售（NO_SELL）的手机后它为已售
	 * （SOLD，出售时间今天），为已售的申请维修后它为 APPLYING（申请时间今天）；不是他的、状态不对时 state 1
	 */
	private synchronized JsonObject phone(Request r) {
		Map<String, String> phone = null;
		for (Map<String, String> d : seedLists.getOrDefault("/scan/getBySnCode", Collections.<Map<String, String>>emptyList())) {
			phone = java.util.Objects.equals(r.params.get("snCode"), d.get("snCode")) ? d : phone;
		}
		boolean own = phone != null && r.user != null && r.user.getUserid().equals(phone.get("seller"));
		JsonObject o = Replies.envelope();
		if (r.path.equals("/scan/getBySnCode")) {
			Map<String, String> shown = new LinkedHashMap<String, String>();
			shown.putAll(phone == null ? Collections.singletonMap("state", "NO_STORE") : phone);
			shown.put("belongSaler", String.valueOf(own));
			o.add("resInfo", typed(com.belviro.android.oa.entity.ScanEntity.ResInfo.class, shown));
			return o;
		}
		boolean sell = r.path.equals("/scan/sell");
		if (!own || !phone.get("state").equals(sell ? "NO_SELL" : "SOLD")) {
			o.addProperty("state", 1);
			o.addProperty("stateInfo", "不能操作这部手机");
			return o;
		}
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		phone.put("state", sell ? "SOLD" : "APPLYING");
		phone.put(sell ? "sellDate" : "applyDate", today);
		if (sell) {
			phone.put("saleState", "3");
		}
		o.addProperty("stateInfo", sell ? "出售成功" : "维修申请已提交");
		return o;
	}

	/**
	 * 首云支付通知、系统通知（seed 里 pay_notice/get.do、system_notice/get.do 的列表：userName 为收到它的账号，没有时人人都收到，time 为
	 * 发出时间，kind 为它在回复一行里的位置，如 rechargeNotice、refundNotice、normalSystemNotice、systemnoticeAll）：调用者的，新的在前，
	 * 第 currentPage 页（每页 pageSize 条）
	 */
	private JsonObject notices(Request r) {
		boolean pay = r.path.equals("/hmt/pay_notice/get.do");
		List<Map<String, String>> seen = new ArrayList<Map<String, String>>();
		for (Map<String, String> n : seedLists.getOrDefault(r.path, Collections.<Map<String, String>>emptyList())) {
			if (r.user != null && mine(n, r.user.getUserid())) {
				seen.add(n);
			}
		}
		seen.sort((a, b) -> b.get("time").compareTo(a.get("time")));
		Class<?> row = pay ? com.belviro.android.hmt.entity.FirstCloudPayNoticesEntity.class
				: com.belviro.android.hmt.entity.SystemNoticeFourEntity.class;
		JsonArray rows = new JsonArray();
		for (Map<String, String> n : pageOf(seen, r.params, "currentPage")) {
			JsonObject o = pay ? typed(row, n) : new JsonObject();
			for (java.lang.reflect.Field f : Replies.fields(row)) {
				if (f.getName().equals(n.get("kind"))) {
					o.add(f.getName(), typed(f.getType(), n));
				}
			}
			rows.add(o);
		}
		JsonObject o = Replies.envelope();
		JsonObject resInfo = new JsonObject();
		resInfo.add(pay ? "firstCloudyPayNotices" : "systemNotices", rows);
		o.add("resInfo", resInfo);
		return o;
	}

	/** 在架的表情包（seed 里 dynamic_expression/get.do 的列表）的 zip 里名为 name（不带扩展名）的动图；没有时为 null */
	private byte[] packedGif(String name) throws IOException {
		for (Map<String, String> pack : seedLists.getOrDefault("/hmt/dynamic_expression/get.do", Collections.<Map<String, String>>emptyList())) {
			byte[] zip = media.get(pack.get("url"));
			java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(zip == null ? new byte[0] : zip));
			for (java.util.zip.ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				String file = e.getName().substring(e.getName().lastIndexOf('/') + 1);
				if (file.contains(".") && file.substring(0, file.lastIndexOf('.')).equals(name)) {
					return readAll(in);
				}
			}
		}
		return null;
	}

	/**
	 * Trade circle (EXHIBATION_HOST): following an exhibition and uploading a picture are kept apart from
	 * the records of the path's family (exhibitions, circles, exhibits), e.g. under /exhibition/phone/exhibition/follow.
	 */
	private static String tradeFamily(String path, String family, List<String> act) {
		if (path.startsWith("/exhibition/")) {
			for (String w : new String[] { "follow", "upload" }) {
				if (act.contains(w) && !family.toLowerCase(Locale.ROOT).contains(w)) {
					return family + "/" + w;
				}
			}
		}
		return family;
	}

	/**
	 * A new trade-circle record carries its creation time as the app reads it (createtime, msgtime:
	 * milliseconds); a new exhibition answers its id as exId, recruits (status 0) and keeps its posted dates
	 * as starttime and endtime (milliseconds), a new circle is not yet followed, a new exhibit awaits review
	 * (status 0) in its exhibitor's booth, which the first exhibit opens.
	 */
	private void tradeRecord(String path, Map<String, String> record) {
		if (!path.startsWith("/exhibition/")) {
			return;
		}
		String now = String.valueOf(System.currentTimeMillis());
		record.put("createtime", now);
		record.put("msgtime", now);
		if (path.endsWith("/exhibition/save.do")) {
			record.put("exId", record.get("id"));
			record.put("status", "0");
			putMillis(record, "starttime", record.get("start"), "yyyy-MM-dd");
			putMillis(record, "endtime", record.get("end"), "yyyy-MM-dd");
		} else if (path.endsWith("/circle/create.do")) {
			record.put("isFollow", "false");
		} else if (path.endsWith("/exhibit/addExhibit.do")) {
			record.put("status", "0");
			if (record.get("boothId") == null) {
				record.put("boothId", boothOf(record.get("userName"), record.get("exId")).get("id"));
			}
		}
	}

	/** The exhibitions the app saved (exhibition/save.do), and the booths of their exhibitors: one a user and exhibition. */
	private static final String EXHIBITIONS = "/exhibition/phone/exhibition";
	private static final String BOOTHS = "/exhibition/phone/booth";
	/** Invitations of sellers to an exhibition (inviteExSeller.do), as the invitee's exhibition messages. */
	private static final String EXHIBITION_INVITES = "/exhibition/phone/exhibition/invite";
	/** The follows of users (followPeple/follow.do). */
	private static final String PEOPLE_FOLLOWS = "/exhibition/phone/followPeple";

	/** The follows of users, kept and seeded. */
	private List<Map<String, String>> peopleFollows() {
		List<Map<String, String>> follows = new ArrayList<Map<String, String>>(getRecords(PEOPLE_FOLLOWS));
		follows.addAll(seedLists.getOrDefault(PEOPLE_FOLLOWS + "/follow.do", Collections.<Map<String, String>>emptyList()));
		return follows;
	}

	/** Whom a user follows. */
	private List<String> following(String user) {
		List<String> names = new ArrayList<String>();
		for (Map<String, String> follow : peopleFollows()) {
			if (user.equals(follow.get("userName"))) {
				names.add(follow.get("befollowName"));
			}
		}
		return names;
	}

	/** Who follows a user. */
	private List<String> followers(String user) {
		List<String> names = new ArrayList<String>();
		for (Map<String, String> follow : peopleFollows()) {
			if (user.equals(follow.get("befollowName"))) {
				names.add(follow.get("userName"));
			}
		}
		return names;
	}

	/** Users to invite as InviteMemActivity lists them: chci for CHCI users. */
	private JsonArray invitees(List<String> names) {
		JsonArray list = new JsonArray();
		for (String name : names) {
			JsonObject user = tradeUser(name);
			UserInfo u = users.find(name);
			user.addProperty("chci", u != null && u.getIdentifys() != null && u.getIdentifys().contains("CHCI"));
			list.add(user);
		}
		return list;
	}

	/** The booth of an exhibitor in an exhibition; a new one, numbered after the others, when it has none. */
	private Map<String, String> boothOf(String user, String exId) {
		int others = 0;
		for (Map<String, String> booth : getRecords(BOOTHS)) {
			if (java.util.Objects.equals(exId, booth.get("exId"))) {
				if (java.util.Objects.equals(user, booth.get("userName"))) {
					return booth;
				}
				others++;
			}
		}
		Map<String, String> booth = new LinkedHashMap<String, String>();
		booth.put("id", String.valueOf(nextRecordId()));
		booth.put("exId", exId);
		booth.put("userName", user);
		booth.put("number", String.valueOf(others + 1));
		booth.put("joinTime", String.valueOf(System.currentTimeMillis()));
		records.computeIfAbsent(BOOTHS, k -> new CopyOnWriteArrayList<Map<String, String>>()).add(booth);
		return booth;
	}

	/**
	 * Trade circle: a kept exhibition's page (getExDetails.do) and my booths in it (getMyBooth.do) answer its
	 * exhibitionVo as the caller sees it, with its creator, its auditor (auditUser: the service provider of its
	 * area, kqlayer, with his mobile phone) and its booths (each with its exhibitor and the
	 * count, name and picture of its exhibits), and the caller's booths; reply messages (getReply.do) carry
	 * their topic (circleSubject: the kept topic, or the topic's id). cancelExhibitionFollow.do drops the
	 * caller's own follow of the exhibition; a booth's exhibits (getExhibit.do) come with the kept booth
	 * (boothVo), its exhibitor and the status of its exhibition (kept or seeded). A follow of a user
	 * (followPeple/follow.do, or seeded under that path) is the caller's (userName) of befollowName:
	 * cancelFollow.do drops the caller's own, getCount.do counts those the caller follows (myFollowcount)
	 * and those following him (beFollowcount), and getfollow.do and getBefollow.do list them, each with the
	 * user store's nickname and head picture, eachFollow when they follow each other. A user's page
	 * (user/getUser.do) is the user store's record of userName, with ifFollow when the caller follows him.
	 * Whom the caller may invite to a circle or an exhibition (getFromCircle.do, getFromExhibition.do) are
	 * those he follows, his followers and his IM friends, chci for CHCI users. The caller's newest
	 * (newest/get.do) are what other users did to his kept records. like.do refuses a request without a
	 * caller or the caller's second like of markid, sujbectCollect/collect.do his second favourite of subjectid,
	 * auditExhibit.do an exhibit whose exhibition has ended (status 2). circleSubject/remove.do drops the topics
	 * listed in subjectIds (a JSON array), sujbectCollect/cancelCollect.do the caller's favourite of subjectid (the topic's id, or the favourite's own as 我收藏的话题 posts it);
	 * deleteBooth.do drops a booth, boothSort.do renumbers booths (booths: id, number), the number ordering them on the
	 * exhibition's page, and updateExBoothPic.do makes an exhibit (exhId) its booth's cover. inviteExSeller.do invites
	 * each of userNames to the exhibition, an exhibition_invit_join among the invitee's exhibition messages.
	 */
	private synchronized boolean exhibitions(HttpExchange ex, Request r) throws IOException {
		String p = r.path;
		String caller = r.user == null ? null : r.user.getUserid();
		if (p.equals("/exhibition/phone/newest/get.do")) {
			JsonObject resInfo = new JsonObject();
			resInfo.add("listNewestVo", newest(caller, r.params.get("type")));
			JsonObject o = Replies.build(entityClass(p), null, null);
			o.add("resInfo", resInfo);
			sendJson(ex, withSeedReply(p, o));
			return true;
		}
		Map<String, String> audited = p.equals("/exhibition/phone/exhibit/auditExhibit.do")
				? byId(getRecords("/exhibition/phone/exhibit"), r.params.get("id")) : null;
		Map<String, String> exhibited = audited == null ? null : exhibitionOf(audited.get("exId"));
		String refused = p.equals("/exhibition/phone/like/like.do") && caller == null ? "请先登录"
				: p.equals(LIKES + "/like.do") && acts(LIKES, "markid", r.params.get("markid"), caller) > 0 ? "已赞过"
				: p.equals(TOPIC_COLLECTS + "/collect.do") && caller != null
				&& acts(TOPIC_COLLECTS, "subjectid", r.params.get("subjectid"), caller) > 0 ? "已收藏过"
				: exhibited != null && "2".equals(exhibited.get("status")) ? "展会已结束" : null;
		if (refused != null) {
			JsonObject o = Replies.build(entityClass(p), null, null);
			o.addProperty("state", 1);
			o.addProperty("stateInfo", refused);
			sendJson(ex, o);
			return true;
		}
		if (p.equals("/exhibition/user/getUser.do")) {
			UserInfo u = users.find(r.params.get("userName"));
			JsonObject o = Replies.envelope();
			if (u != null) {
				JsonObject user = tradeUser(u.getUserid());
				user.addProperty("sex", "女".equals(u.getSex()) ? 0 : 1);
				user.addProperty("email", u.getEmail());
				user.addProperty("signature", u.getRemark());
				Map<String, String> joined = new LinkedHashMap<String, String>();
				putMillis(joined, "registerdate", u.getJoinday(), "yyyy-MM-dd");
				user.addProperty("registerdate", joined.get("registerdate"));
				user.addProperty("ifFollow", followers(u.getUserid()).contains(caller));
				JsonObject resInfo = new JsonObject();
				resInfo.add("user", user);
				o.add("resInfo", resInfo);
			}
			sendJson(ex, withSeedReply(p, o));
			return true;
		}
		if (p.equals(EXHIBITIONS + "/cancelExhibitionFollow.do")) {
			records.getOrDefault(EXHIBITIONS + "/follow", new ArrayList<Map<String, String>>()).removeIf(f -> caller != null
					&& caller.equals(f.get("userName")) && java.util.Objects.equals(r.params.get("exId"), f.get("exId")));
			sendJson(ex, withSeedReply(p, Replies.build(entityClass(p), null, null)));
			return true;
		}
		if (p.equals("/exhibition/user/getFromCircle.do") || p.equals("/exhibition/user/getFromExhibition.do")) {
			JsonObject invited = new JsonObject();
			invited.add("follows", invitees(caller == null ? Collections.<String>emptyList() : following(caller)));
			invited.add("beFollows", invitees(caller == null ? Collections.<String>emptyList() : followers(caller)));
			invited.add("friends", invitees(im == null || caller == null ? Collections.<String>emptyList() : im.getActions().friendNames(caller)));
			JsonObject resInfo = new JsonObject();
			resInfo.add("users", invited);
			JsonObject o = Replies.envelope();
			o.add("resInfo", resInfo);
			sendJson(ex, withSeedReply(p, o));
			return true;
		}
		if (p.equals(PEOPLE_FOLLOWS + "/cancelFollow.do")) {
			records.getOrDefault(PEOPLE_FOLLOWS, new ArrayList<Map<String, String>>()).removeIf(f -> caller != null
					&& caller.equals(f.get("userName")) && java.util.Objects.equals(r.params.get("befollowName"), f.get("befollowName")));
			sendJson(ex, withSeedReply(p, Replies.envelope()));
			return true;
		}
		if (p.equals(PEOPLE_FOLLOWS + "/getfollow.do") || p.equals(PEOPLE_FOLLOWS + "/getBefollow.do")) {
			boolean mine = p.endsWith("/getfollow.do");
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (String name : caller == null ? Collections.<String>emptyList() : mine ? following(caller) : followers(caller)) {
				UserInfo u = users.find(name);
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("followname", mine ? caller : name);
				row.put("befollowname", mine ? name : caller);
				row.put("nickName", u == null ? null : u.getNickname());
				row.put("headPic", u == null ? null : u.getHeadpic());
				row.put("eachFollow", String.valueOf(following(caller).contains(name) && followers(caller).contains(name)));
				rows.add(row);
			}
			sendJson(ex, withSeedReply(p, Replies.build(entityClass(p), rows, null)));
			return true;
		}
		if (p.equals(PEOPLE_FOLLOWS + "/getCount.do")) {
			JsonObject resInfo = new JsonObject();
			resInfo.addProperty("myFollowcount", caller == null ? 0 : following(caller).size());
			resInfo.addProperty("beFollowcount", caller == null ? 0 : followers(caller).size());
			JsonObject o = Replies.build(entityClass(p), null, null);
			o.add("resInfo", resInfo);
			sendJson(ex, withSeedReply(p, o));
			return true;
		}
		if (p.equals("/exhibition/phone/exhibit/getExhibit.do")) {
			JsonObject o = generic(r);
			Map<String, String> booth = byId(getRecords(BOOTHS), r.params.get("boothId"));
			if (booth != null && o.has("resInfo")) {
				JsonObject vo = typed(com.belviro.android.tradecircle.entity.ExhibitionBoothVo.class, booth);
				vo.add("user", tradeUser(booth.get("userName")));
				o.getAsJsonObject("resInfo").add("boothVo", vo);
				Map<String, String> exhibition = exhibitionOf(booth.get("exId"));
				if (exhibition != null && exhibition.get("status") != null) {
					o.getAsJsonObject("resInfo").addProperty("exStatus", Integer.valueOf(exhibition.get("status")));
				}
			}
			sendJson(ex, o);
			return true;
		}
		if (p.equals("/exhibition/phone/message/getReply.do")) {
			JsonObject o = generic(r);
			JsonElement replies = o.has("resInfo") ? o.getAsJsonObject("resInfo").get("listReply") : null;
			for (JsonElement reply : replies == null ? new JsonArray() : replies.getAsJsonArray()) {
				String id = reply.getAsJsonObject().has("subjectid") ? reply.getAsJsonObject().get("subjectid").getAsString() : null;
				Map<String, String> topic = new LinkedHashMap<String, String>();
				Map<String, String> kept = byId(getRecords("/exhibition/phone/circleSubject"), id);
				if (kept != null) {
					topic.putAll(kept);
					topic.put("username", kept.get("userName"));
				}
				topic.put("id", id);
				reply.getAsJsonObject().add("circleSubject", typed(com.belviro.android.tradecircle.entity.myArea.CircleSubject.class, topic));
			}
			sendJson(ex, o);
			return true;
		}
		if (p.equals(TOPICS + "/remove.do")) {
			List<String> ids = new ArrayList<String>();
			for (JsonElement id : JsonParser.parseString(r.params.get("subjectIds")).getAsJsonArray()) {
				ids.add(id.getAsString());
			}
			records.getOrDefault(TOPICS, new ArrayList<Map<String, String>>()).removeIf(topic -> ids.contains(topic.get("id")));
		} else if (p.equals(TOPIC_COLLECTS + "/cancelCollect.do")) {
			records.getOrDefault(TOPIC_COLLECTS, new ArrayList<Map<String, String>>()).removeIf(c -> java.util.Objects.equals(caller,
					c.get("userName")) && (java.util.Objects.equals(r.params.get("subjectid"), c.get("subjectid"))
					|| java.util.Objects.equals(r.params.get("subjectid"), c.get("id"))));
		} else if (p.equals(EXHIBITIONS + "/deleteBooth.do")) {
			records.getOrDefault(BOOTHS, new ArrayList<Map<String, String>>()).removeIf(b -> b.get("id").equals(r.params.get("boothId")));
		} else if (p.equals(EXHIBITIONS + "/updateExBoothPic.do")) {
			Map<String, String> booth = byId(getRecords(BOOTHS), r.params.get("boothId"));
			Map<String, String> cover = byId(getRecords("/exhibition/phone/exhibit"), r.params.get("exhId"));
			if (booth != null && cover != null) {
				booth.put("dataExhId", cover.get("id"));
				booth.put("title", cover.get("name"));
				booth.put("headPic", cover.get("primaryPic"));
			}
		} else if (p.equals(EXHIBITIONS + "/boothSort.do")) {
			for (JsonElement sorted : JsonParser.parseString(r.params.get("booths")).getAsJsonArray()) {
				Map<String, String> booth = byId(getRecords(BOOTHS), sorted.getAsJsonObject().get("id").getAsString());
				if (booth != null) {
					booth.put("number", sorted.getAsJsonObject().get("number").getAsString());
				}
			}
		}
		if (java.util.Arrays.asList(TOPICS + "/remove.do", TOPIC_COLLECTS + "/cancelCollect.do", EXHIBITIONS + "/deleteBooth.do",
				EXHIBITIONS + "/updateExBoothPic.do", EXHIBITIONS + "/boothSort.do").contains(p)) {
			JsonObject o = entityClass(p) == null ? Replies.envelope() : Replies.build(entityClass(p), null, null);
			sendJson(ex, withSeedReply(p, o));
			return true;
		}
		if (p.equals(EXHIBITIONS + "/inviteExSeller.do")) {
			Map<String, String> invited = exhibitionOf(r.params.get("exId"));
			UserInfo inviter = caller == null ? null : users.find(caller);
			for (JsonElement name : invited == null ? new JsonArray() : JsonParser.parseString(r.params.get("userNames")).getAsJsonArray()) {
				Map<String, String> invite = new LinkedHashMap<String, String>();
				invite.put("id", String.valueOf(nextRecordId()));
				invite.put("exhibitionid", invited.get("id"));
				invite.put("username", name.getAsString());
				invite.put("msgtype", "exhibition_invit_join");
				invite.put("title", invited.get("name"));
				invite.put("headpic", invited.get("headpic"));
				invite.put("contend", (inviter == null ? "" : inviter.getNickname()) + "邀请你参展");
				invite.put("msgtime", String.valueOf(System.currentTimeMillis()));
				records.computeIfAbsent(EXHIBITION_INVITES, k -> new CopyOnWriteArrayList<Map<String, String>>()).add(invite);
			}
			sendJson(ex, withSeedReply(p, Replies.build(entityClass(p), null, null)));
			return true;
		}
		if (p.equals("/exhibition/phone/message/getExhibition.do")) {
			List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
			for (Map<String, String> invite : getRecords(EXHIBITION_INVITES)) {
				if (caller != null && caller.equals(invite.get("username"))) {
					messages.add(0, invite);
				}
			}
			messages.addAll(seedLists.getOrDefault(p, Collections.<Map<String, String>>emptyList()));
			sendJson(ex, withSeedReply(p, Replies.build(entityClass(p), messages, null)));
			return true;
		}
		Map<String, String> exhibition = byId(getRecords(EXHIBITIONS), r.params.get("exId"));
		if (!(p.equals(EXHIBITIONS + "/getExDetails.do") || p.equals(EXHIBITIONS + "/getMyBooth.do")) || exhibition == null) {
			return false;
		}
		JsonArray booths = new JsonArray();
		JsonArray mine = new JsonArray();
		List<Map<String, String>> numbered = new ArrayList<Map<String, String>>(getRecords(BOOTHS));
		numbered.sort((a, b) -> Integer.parseInt(a.get("number")) - Integer.parseInt(b.get("number")));
		for (Map<String, String> booth : numbered) {
			if (!exhibition.get("id").equals(booth.get("exId"))) {
				continue;
			}
			Map<String, String> seen = new LinkedHashMap<String, String>(booth);
			int exhibits = 0;
			int valid = 0;
			for (Map<String, String> exhibit : getRecords("/exhibition/phone/exhibit")) {
				if (booth.get("id").equals(exhibit.get("boothId"))) {
					seen.putIfAbsent("title", exhibit.get("name"));
					seen.putIfAbsent("headPic", exhibit.get("primaryPic"));
					exhibits++;
					valid += "1".equals(exhibit.get("status")) ? 1 : 0;
				}
			}
			seen.put("exhibitCount", String.valueOf(exhibits));
			seen.put("validExhCount", String.valueOf(valid));
			JsonObject vo = typed(com.belviro.android.tradecircle.entity.ExhibitionBoothVo.class, seen);
			vo.add("user", tradeUser(booth.get("userName")));
			booths.add(vo);
			if (caller != null && caller.equals(booth.get("userName"))) {
				mine.add(vo);
			}
		}
		JsonObject vo = typed(com.belviro.android.tradecircle.entity.ExhibitionVo.class, exhibitionSeenBy(caller, exhibition));
		vo.add("user", tradeUser(exhibition.get("userName")));
		UserInfo auditor = areaAgentUser(exhibition.get("kqlayer"));
		if (auditor != null) {
			JsonObject auditUser = tradeUser(auditor.getUserid());
			auditUser.addProperty("mobilephone", auditor.getTelephone());
			vo.add("auditUser", auditUser);
		}
		vo.add("boothVos", booths);
		JsonObject resInfo = new JsonObject();
		resInfo.add("exhibitionVo", vo);
		resInfo.add("myBoothVos", mine);
		JsonObject o = Replies.build(entityClass(p), null, null);
		o.add("resInfo", resInfo);
		sendJson(ex, withSeedReply(p, o));
		return true;
	}

	/** An exhibition, kept or seeded (getExhibition.do's list), or null. */
	private Map<String, String> exhibitionOf(String exId) {
		Map<String, String> exhibition = byId(getRecords(EXHIBITIONS), exId);
		return exhibition != null ? exhibition : byId(seedLists.get(EXHIBITIONS + "/getExhibition.do"), exId);
	}

	/**
	 * The caller's newest of a type, the newest first: his kept topics that another user liked (1: like.do's
	 * markid), his kept circles that another user follows or joined (3), his kept exhibitions that another user
	 * follows or has a booth in (2); each with the id and user (username) of that user's record.
	 */
	private JsonArray newest(String caller, String type) {
		List<Map<String, String>> acts = new ArrayList<Map<String, String>>();
		for (String family : "1".equals(type) ? new String[] { "/exhibition/phone/like" } : "3".equals(type)
				? new String[] { CIRCLE_FOLLOWS, CIRCLE_MEMBERS } : "2".equals(type) ? new String[] { EXHIBITIONS + "/follow", BOOTHS }
				: new String[0]) {
			acts.addAll(getRecords(family));
		}
		Collections.sort(acts, (a, b) -> Integer.parseInt(b.get("id")) - Integer.parseInt(a.get("id")));
		JsonArray list = new JsonArray();
		for (Map<String, String> act : acts) {
			String by = act.containsKey("userName") ? act.get("userName") : act.get("username");
			Map<String, String> topic = byId(getRecords("/exhibition/phone/circleSubject"), act.get("markid"));
			Map<String, String> circle = "true".equals(act.get("isFollow")) || act.get("role") != null
					? byId(getRecords(CIRCLES), act.containsKey("circleId") ? act.get("circleId") : act.get("circleid")) : null;
			Map<String, String> exhibition = byId(getRecords(EXHIBITIONS), act.get("exId"));
			Map<String, String> mine = topic != null ? topic : circle != null ? circle : exhibition;
			if (caller == null || mine == null || !caller.equals(mine.get("userName")) || caller.equals(by)) {
				continue;
			}
			JsonObject row = new JsonObject();
			row.addProperty("id", Integer.valueOf(act.get("id")));
			row.addProperty("username", by);
			if (topic != null) {
				Map<String, String> seen = new LinkedHashMap<String, String>(topic);
				seen.put("username", topic.get("userName"));
				row.add("circleSubjectVo", typed(com.belviro.android.tradecircle.entity.myArea.CircleSubjectVo.class, seen));
			} else if (circle != null) {
				row.add("circleVo", typed(com.belviro.android.tradecircle.entity.myArea.CircleVo.class, circleSeenBy(caller, circle)));
			} else {
				row.add("exhibitionVo", typed(com.belviro.android.tradecircle.entity.Exhibation.class, exhibitionSeenBy(caller, exhibition)));
			}
			list.add(row);
		}
		return list;
	}

	/** A user as the trade circle shows one (BeanUser): id, account, nickname, head picture. */
	private JsonObject tradeUser(String userid) {
		UserInfo u = users.find(userid);
		Map<String, String> user = new LinkedHashMap<String, String>();
		user.put("id", u == null ? null : String.valueOf(u.getId()));
		user.put("name", userid);
		user.put("nickname", u == null ? null : u.getNickname());
		user.put("headpic", u == null ? null : u.getHeadpic());
		return typed(com.belviro.android.tradecircle.entity.BeanUser.class, user);
	}

	/**
	 * A kept exhibition as the caller sees it: its creator (username), its area (kqName, from the seeded areas by its
	 * kqlayer), booths taken, how many follow it and whether the caller does, and the server's time (nowDate, for the
	 * countdown to its start).
	 */
	private Map<String, String> exhibitionSeenBy(String caller, Map<String, String> exhibition) {
		Map<String, String> seen = new LinkedHashMap<String, String>(exhibition);
		int booths = 0;
		for (Map<String, String> booth : getRecords(BOOTHS)) {
			booths += exhibition.get("id").equals(booth.get("exId")) ? 1 : 0;
		}
		boolean follows = false;
		int followers = 0;
		for (Map<String, String> follow : getRecords(EXHIBITIONS + "/follow")) {
			followers += exhibition.get("id").equals(follow.get("exId")) ? 1 : 0;
			follows |= exhibition.get("id").equals(follow.get("exId")) && java.util.Objects.equals(caller, follow.get("userName"));
		}
		seen.put("username", exhibition.get("userName"));
		seen.put("kqName", areas.get(exhibition.get("kqlayer")));
		seen.put("validBoothCount", String.valueOf(booths));
		seen.put("follow", String.valueOf(follows));
		seen.put("followCount", String.valueOf(followers));
		seen.put("nowDate", String.valueOf(System.currentTimeMillis()));
		return seen;
	}

	/**
	 * Exhibition lists (getExhibition.do, getMyExhibition.do, getOthersEx.do) show the kept exhibitions as the caller
	 * sees them and the seeded ones as seeded; my exhibitions, kept or seeded, are those of the posted type: the caller
	 * created (MyCreate), follows (MyFollow) or has a booth in (MyJoin); a user's (getOthersEx.do) those userName
	 * created; a search (searchName) keeps those whose name holds the typed text.
	 */
	private List<Map<String, String>> exhibitionsSeen(Request r, List<Map<String, String>> list) {
		if (!r.path.equals(EXHIBITIONS + "/getExhibition.do") && !r.path.equals(EXHIBITIONS + "/getMyExhibition.do")
				&& !r.path.equals(EXHIBITIONS + "/getOthersEx.do")) {
			return list;
		}
		String caller = r.user == null ? null : r.user.getUserid();
		String type = r.path.endsWith("/getMyExhibition.do") ? r.params.get("type") : r.path.endsWith("/getOthersEx.do") ? "MyCreate" : null;
		String user = r.path.endsWith("/getOthersEx.do") ? r.params.get("userName") : caller;
		List<Map<String, String>> seen = new ArrayList<Map<String, String>>();
		for (Map<String, String> exhibition : list) {
			if (!named(exhibition, r.params.get("searchName"))) {
				continue;
			}
			Map<String, String> e = getRecords(EXHIBITIONS).contains(exhibition) ? exhibitionSeenBy(caller, exhibition)
					: exhibition;
			boolean booth = false;
			for (Map<String, String> b : getRecords(BOOTHS)) {
				booth |= java.util.Objects.equals(exhibition.get("id"), b.get("exId"))
						&& java.util.Objects.equals(caller, b.get("userName"));
			}
			if ("MyCreate".equals(type) ? java.util.Objects.equals(user, e.get("username"))
					: "MyFollow".equals(type) ? "true".equals(e.get("follow")) : !"MyJoin".equals(type) || booth) {
				seen.add(e);
			}
		}
		return seen;
	}

	/** auditExhibit.do agrees to (status 1) or rejects (status -1) an exhibit. */
	private static void audited(String path, Map<String, String> record) {
		if (path.equals("/exhibition/phone/exhibit/auditExhibit.do")) {
			record.put("status", "AUDIT_AGREE".equals(record.get("auditType")) ? "1" : "-1");
		}
	}

	/**
	 * getAllAuditExhibit.do lists the exhibits of the exhibition (exId) in the tab's review status (-1, 0, 1);
	 * getExhibit.do those of the booth (boothId), only the agreed ones (status 1) when allValid is 1;
	 * getExhibitBySearch.do those of the exhibition (exId) whose name holds the typed text (searchName).
	 */
	private static List<Map<String, String>> underReview(Request r, List<Map<String, String>> list) {
		boolean booth = r.path.equals("/exhibition/phone/exhibit/getExhibit.do");
		boolean search = r.path.equals("/exhibition/phone/exhibit/getExhibitBySearch.do");
		if (!booth && !search && !r.path.equals("/exhibition/phone/exhibit/getAllAuditExhibit.do")) {
			return list;
		}
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> exhibit : list) {
			if (search ? java.util.Objects.equals(exhibit.get("exId"), r.params.get("exId")) && named(exhibit, r.params.get("searchName"))
					: booth ? java.util.Objects.equals(exhibit.get("boothId"), r.params.get("boothId"))
					&& (!"1".equals(r.params.get("allValid")) || "1".equals(exhibit.get("status")))
					: java.util.Objects.equals(exhibit.get("exId"), r.params.get("exId"))
					&& java.util.Objects.equals(exhibit.get("status"), r.params.get("status"))) {
				found.add(exhibit);
			}
		}
		return found;
	}

	/** The topics posted to circles (circleSubject/create.do), and the caller's favourites among them. */
	private static final String TOPICS = "/exhibition/phone/circleSubject";
	private static final String TOPIC_COLLECTS = "/exhibition/phone/sujbectCollect";
	/** The likes (like/like.do): one a caller and markid. */
	private static final String LIKES = "/exhibition/phone/like";

	/**
	 * Topic lists: a circle's (getByCircle.do, search.do) are those of circleId, a search's those whose title holds
	 * searchValue, my topics (getMy.do) the caller's and a user's (getOther.do) those of userName; my favourites
	 * (getCollect.do) are the kept topics the caller collected, the newest first, each with its favourite's id and the
	 * topic's as subjectId, then the seeded ones. Each kept topic carries its likeCount (the likes of its id, like.do's
	 * markid), and like and collect when the caller liked or collected it.
	 */
	private List<Map<String, String>> topicsSeen(Request r, List<Map<String, String>> list) {
		String caller = r.user == null ? null : r.user.getUserid();
		boolean circle = r.path.equals(TOPICS + "/getByCircle.do") || r.path.equals(TOPICS + "/search.do");
		boolean user = r.path.equals(TOPICS + "/getMy.do") || r.path.equals(TOPICS + "/getOther.do");
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		if (r.path.equals(TOPICS + "/getCollect.do")) {
			for (Map<String, String> collect : getRecords(TOPIC_COLLECTS)) {
				Map<String, String> topic = byId(getRecords(TOPICS), collect.get("subjectid"));
				if (topic != null && java.util.Objects.equals(caller, collect.get("userName"))) {
					Map<String, String> seen = topicSeen(topic, caller);
					seen.put("id", collect.get("id"));
					seen.put("subjectId", topic.get("id"));
					found.add(0, seen);
				}
			}
			for (Map<String, String> seeded : list) {
				if (!getRecords(TOPICS).contains(seeded)) {
					found.add(seeded);
				}
			}
			return found;
		} else if (!r.path.startsWith(TOPICS + "/")) {
			return list;
		}
		String typed = r.params.get("searchValue");
		for (Map<String, String> topic : list) {
			if ((!circle || java.util.Objects.equals(r.params.get("circleId"), topic.get("circleid")))
					&& (!user || mine(topic, r.path.endsWith("/getMy.do") ? caller : r.params.get("userName")))
					&& (typed == null || topic.get("title") != null && topic.get("title").contains(typed))) {
				found.add(getRecords(TOPICS).contains(topic) ? topicSeen(topic, caller) : topic);
			}
		}
		return found;
	}

	/** The kept topic as the caller sees it: its likes counted, liked and collected by him or not. */
	private Map<String, String> topicSeen(Map<String, String> topic, String caller) {
		Map<String, String> seen = new LinkedHashMap<String, String>(topic);
		seen.put("likeCount", String.valueOf(acts(LIKES, "markid", topic.get("id"), null)));
		seen.put("like", String.valueOf(caller != null && acts(LIKES, "markid", topic.get("id"), caller) > 0));
		seen.put("collect", String.valueOf(caller != null && acts(TOPIC_COLLECTS, "subjectid", topic.get("id"), caller) > 0));
		return seen;
	}

	/** How many kept records of a family have this id under key, made by user (null: by anyone). */
	private int acts(String family, String key, String id, String user) {
		int n = 0;
		for (Map<String, String> act : getRecords(family)) {
			if (java.util.Objects.equals(id, act.get(key)) && (user == null || user.equals(act.get("userName")))) {
				n++;
			}
		}
		return n;
	}

	/** Whether a record's name holds the typed text (none typed: any). */
	private static boolean named(Map<String, String> record, String typed) {
		return typed == null || typed.isEmpty() || record.get("name") != null && record.get("name").contains(typed);
	}

	/**
	 * The circles the app created (circle/create.do), the follows of circles (one record a caller and circle),
	 * and the requests to join them (circleMember/applyJoin.do), a member's with its role.
	 */
	private static final String CIRCLES = "/exhibition/phone/circle";
	private static final String CIRCLE_FOLLOWS = "/exhibition/phone/circleFollow";
	private static final String CIRCLE_MEMBERS = "/exhibition/phone/circleMember";
	/** Invitations to join a circle (circleMember/invitJoin.do): one an invitee, with its inviter (prcessor) and status. */
	private static final String CIRCLE_INVITES = "/exhibition/phone/circleMember/invite";
	/** A circle's messages (VerifyMessageActity). */
	private static final String CIRCLE_MESSAGES = "/exhibition/phone/message/getCircle.do";

	/**
	 * Trade circle: a follow (circleFollow/follow.do, cancelFollow.do) is kept a caller and circle with isFollow
	 * true or false. getSingle.do answers a kept circle (ManageCircleEntity) as the caller sees it, with its creator
	 * as its member in the MASTER role and those who joined it as MEMBER, the caller's own role being selfRole; a
	 * circle that is only seeded gets the generic reply. getJoinAuthority.do answers a kept circle's join rule
	 * (without the answer); applyJoin.do makes the caller a member of it, at once (ALLIN) or with the rule's
	 * answer (NEEDANSWER: another answer is refused), and keeps a request that waits for validation
	 * (NEEDVALIDATE, status 0), which the circle's messages (message/getCircle.do) list as circle_apply_join until
	 * acceptApply.do makes the applicant (applyName) a member (status 2) or rejectApply.do drops it. The member
	 * list (circleMember/get.do) answers the circle's members as getSingle.do does. getAuthority.do answers a kept
	 * circle's join and visit rules, which updateAuthority.do (circleJoinAuthority.*, circleVisitAuthority.type)
	 * replaces; circleMember/remove.do drops the members named in userNames (a JSON array), setAdmin.do makes them
	 * ADMINISTRATOR and cancelAdmin.do MEMBER again, whom getAdmin.do and getMember.do list. signOut.do drops the
	 * caller's membership, disMiss.do the circle. invitJoin.do keeps an invitation of each of userNames, which the
	 * invitee's circle messages (message/getCircle.do without circleId) list as circle_invit_join until acceptInvit.do
	 * makes him a member (status 2) or rejectInvite.do refuses it (1). The caller is the
	 * ticket's user; requests without a ticket are all one caller, none.
	 */
	private synchronized boolean circles(HttpExchange ex, Request r) throws IOException {
		String p = r.path;
		String caller = r.user == null ? null : r.user.getUserid();
		if (p.equals(CIRCLE_FOLLOWS + "/follow.do") || p.equals(CIRCLE_FOLLOWS + "/cancelFollow.do")) {
			Map<String, String> follow = circleFollow(caller, r.params.get("circleId"));
			if (follow == null) {
				follow = store(CIRCLE_FOLLOWS, r);
			}
			follow.put("isFollow", String.valueOf(p.equals(CIRCLE_FOLLOWS + "/follow.do")));
			sendJson(ex, withSeedReply(p, Replies.build(entityClass(p), null, null)));
			return true;
		}
		if (p.equals(CIRCLE_MESSAGES) && !r.params.containsKey("circleId")) {
			List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
			for (Map<String, String> invite : getRecords(CIRCLE_INVITES)) {
				Map<String, String> circle = byId(getRecords(CIRCLES), invite.get("circleid"));
				if (circle != null && caller != null && caller.equals(invite.get("username"))) {
					Map<String, String> message = new LinkedHashMap<String, String>(invite);
					UserInfo inviter = users.find(invite.get("prcessor"));
					message.put("subtype", "circle_invit_join");
					message.put("prcessornickname", inviter == null ? null : inviter.getNickname());
					message.put("title", circle.get("name"));
					message.put("headpic", circle.get("headpic"));
					messages.add(0, message);
				}
			}
			sendJson(ex, withSeedReply(p, Replies.build(entityClass(p), messages, null)));
			return true;
		}
		Map<String, String> circle = byId(getRecords(CIRCLES), r.params.containsKey("circleid") ? r.params.get("circleid")
				: r.params.containsKey("circleId") ? r.params.get("circleId") : r.params.get("circleJoinAuthority.circleid"));
		if (circle == null || !java.util.Arrays.asList(CIRCLE_MEMBERS + "/applyJoin.do", CIRCLES + "/getJoinAuthority.do",
				CIRCLES + "/getSingle.do", CIRCLE_MEMBERS + "/acceptApply.do", CIRCLE_MEMBERS + "/rejectApply.do",
				CIRCLE_MEMBERS + "/get.do", CIRCLE_MESSAGES, CIRCLES + "/getAuthority.do", CIRCLES + "/updateAuthority.do",
				CIRCLE_MEMBERS + "/remove.do", CIRCLE_MEMBERS + "/signOut.do", CIRCLES + "/disMiss.do", CIRCLE_MEMBERS + "/getAdmin.do",
				CIRCLE_MEMBERS + "/getMember.do", CIRCLE_MEMBERS + "/setAdmin.do", CIRCLE_MEMBERS + "/cancelAdmin.do",
				CIRCLE_MEMBERS + "/invitJoin.do", CIRCLE_MEMBERS + "/acceptInvit.do", CIRCLE_MEMBERS + "/rejectInvite.do").contains(p)) {
			return false;
		}
		JsonObject o = Replies.build(entityClass(p), null, null);
		JsonObject resInfo = new JsonObject();
		if (p.equals(CIRCLE_MEMBERS + "/signOut.do")) {
			records.getOrDefault(CIRCLE_MEMBERS, new ArrayList<Map<String, String>>()).remove(circleMember(caller, circle));
			sendJson(ex, withSeedReply(p, o));
			return true;
		} else if (p.equals(CIRCLES + "/disMiss.do")) {
			records.get(CIRCLES).remove(circle);
			sendJson(ex, withSeedReply(p, o));
			return true;
		} else if (p.equals(CIRCLE_MEMBERS + "/getAdmin.do") || p.equals(CIRCLE_MEMBERS + "/getMember.do")) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> member : circleMembers(circle)) {
				if (member.get("role").equals(p.endsWith("/getAdmin.do") ? "ADMINISTRATOR" : "MEMBER")) {
					rows.add(member);
				}
			}
			sendJson(ex, withSeedReply(p, Replies.build(entityClass(p), rows, null)));
			return true;
		} else if (p.equals(CIRCLE_MEMBERS + "/invitJoin.do")) {
			for (JsonElement name : JsonParser.parseString(r.params.get("userNames")).getAsJsonArray()) {
				Map<String, String> invite = new LinkedHashMap<String, String>();
				invite.put("id", String.valueOf(nextRecordId()));
				invite.put("circleid", circle.get("id"));
				invite.put("username", name.getAsString());
				invite.put("prcessor", caller);
				invite.put("status", "0");
				invite.put("msgtime", String.valueOf(System.currentTimeMillis()));
				records.computeIfAbsent(CIRCLE_INVITES, k -> new CopyOnWriteArrayList<Map<String, String>>()).add(invite);
			}
			sendJson(ex, withSeedReply(p, o));
			return true;
		} else if (p.equals(CIRCLE_MEMBERS + "/acceptInvit.do") || p.equals(CIRCLE_MEMBERS + "/rejectInvite.do")) {
			for (Map<String, String> invite : getRecords(CIRCLE_INVITES)) {
				if (circle.get("id").equals(invite.get("circleid")) && java.util.Objects.equals(caller, invite.get("username"))
						&& java.util.Objects.equals(r.params.get("processor"), invite.get("prcessor")) && "0".equals(invite.get("status"))) {
					invite.put("status", p.endsWith("/acceptInvit.do") ? "2" : "1");
				}
			}
			if (p.endsWith("/acceptInvit.do") && circleMember(caller, circle) == null) {
				Map<String, String> member = store(CIRCLE_MEMBERS, r);
				member.put("circleid", circle.get("id"));
				member.put("username", caller);
				member.put("role", "MEMBER");
				member.put("jointime", String.valueOf(System.currentTimeMillis()));
			}
			sendJson(ex, withSeedReply(p, o));
			return true;
		} else if (p.equals(CIRCLE_MEMBERS + "/remove.do") || p.equals(CIRCLE_MEMBERS + "/setAdmin.do")
				|| p.equals(CIRCLE_MEMBERS + "/cancelAdmin.do")) {
			List<String> names = new ArrayList<String>();
			for (JsonElement name : JsonParser.parseString(r.params.get("userNames")).getAsJsonArray()) {
				names.add(name.getAsString());
			}
			for (Map<String, String> member : circleMembers(circle)) {
				if (names.contains(member.get("username")) && p.endsWith("/remove.do")) {
					records.get(CIRCLE_MEMBERS).remove(member);
				} else if (names.contains(member.get("username"))) {
					member.put("role", p.endsWith("/setAdmin.do") ? "ADMINISTRATOR" : "MEMBER");
				}
			}
			sendJson(ex, withSeedReply(p, o));
			return true;
		} else if (p.equals(CIRCLES + "/updateAuthority.do")) {
			for (String rule : new String[] { "joinAuthority.type", "joinAuthority.question", "joinAuthority.answer",
					"visitAuthority.type" }) {
				circle.put(rule, r.params.get("circle" + Character.toUpperCase(rule.charAt(0)) + rule.substring(1)));
			}
			sendJson(ex, withSeedReply(p, o));
			return true;
		} else if (p.equals(CIRCLES + "/getAuthority.do")) {
			Map<String, String> join = new LinkedHashMap<String, String>();
			join.put("circleid", circle.get("id"));
			join.put("type", circle.get("joinAuthority.type"));
			join.put("question", circle.get("joinAuthority.question"));
			join.put("answer", circle.get("joinAuthority.answer"));
			Map<String, String> visit = new LinkedHashMap<String, String>();
			visit.put("circleid", circle.get("id"));
			visit.put("type", circle.get("visitAuthority.type"));
			resInfo.add("circleJoinAuthority", typed(com.belviro.android.tradecircle.entity.circle.CircleJoinAuthority.class, join));
			resInfo.add("circleVisitAuthority", typed(com.belviro.android.tradecircle.entity.circle.CircleVisitAuthority.class, visit));
			o.add("resInfo", resInfo);
			sendJson(ex, withSeedReply(p, o));
			return true;
		} else if (p.equals(CIRCLE_MEMBERS + "/applyJoin.do")) {
			String rule = circle.get("joinAuthority.type");
			if ("NEEDANSWER".equals(rule) && !java.util.Objects.equals(circle.get("joinAuthority.answer"), r.params.get("answer"))) {
				o.addProperty("state", 1);
				o.addProperty("stateInfo", "答案错误");
			} else if (circleMember(caller, circle) == null) {
				Map<String, String> member = store(CIRCLE_MEMBERS, r);
				member.put("username", caller);
				member.put("jointime", String.valueOf(System.currentTimeMillis()));
				if (!"NEEDVALIDATE".equals(rule)) {
					member.put("role", "MEMBER");
				} else {
					member.put("status", "0");
				}
			}
			sendJson(ex, withSeedReply(p, o));
			return true;
		} else if (p.equals(CIRCLE_MEMBERS + "/acceptApply.do") || p.equals(CIRCLE_MEMBERS + "/rejectApply.do")) {
			Map<String, String> request = circleMember(r.params.get("applyName"), circle);
			if (request != null && request.get("role") == null && p.endsWith("/acceptApply.do")) {
				request.put("role", "MEMBER");
				request.put("status", "2");
				request.put("jointime", String.valueOf(System.currentTimeMillis()));
			} else if (request != null && request.get("role") == null) {
				records.get(CIRCLE_MEMBERS).remove(request);
			}
			sendJson(ex, withSeedReply(p, o));
			return true;
		} else if (p.equals(CIRCLE_MESSAGES)) {
			List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
			for (Map<String, String> request : getRecords(CIRCLE_MEMBERS)) {
				if (circle.get("id").equals(request.get("circleid")) && request.get("status") != null) {
					Map<String, String> message = new LinkedHashMap<String, String>(request);
					UserInfo applicant = users.find(request.get("username"));
					message.put("subtype", "circle_apply_join");
					message.put("prcessor", request.get("username"));
					message.put("prcessornickname", applicant == null ? null : applicant.getNickname());
					message.put("contend", request.get("answer"));
					message.put("title", circle.get("name"));
					message.put("headpic", circle.get("headpic"));
					message.put("msgtime", request.get("jointime"));
					messages.add(message);
				}
			}
			sendJson(ex, withSeedReply(p, Replies.build(entityClass(p), messages, null)));
			return true;
		} else if (p.equals(CIRCLES + "/getJoinAuthority.do")) {
			Map<String, String> join = new LinkedHashMap<String, String>();
			join.put("circleid", circle.get("id"));
			join.put("type", circle.get("joinAuthority.type"));
			join.put("question", circle.get("joinAuthority.question"));
			resInfo.add("circleJoinAuthority", typed(com.belviro.android.tradecircle.entity.circle.CircleJoinAuthority.class, join));
			o.add("resInfo", resInfo);
			sendJson(ex, withSeedReply(p, o));
			return true;
		}
		Map<String, String> master = new LinkedHashMap<String, String>();
		master.put("circleid", circle.get("id"));
		master.put("username", circle.get("userName"));
		master.put("role", "MASTER");
		master.put("jointime", circle.get("createtime"));
		JsonArray members = new JsonArray();
		members.add(typed(com.belviro.android.tradecircle.entity.circle.CircleMemberVo.class, master));
		int admins = 1;
		for (Map<String, String> member : circleMembers(circle)) {
			members.add(typed(com.belviro.android.tradecircle.entity.circle.CircleMemberVo.class, member));
			admins += "ADMINISTRATOR".equals(member.get("role")) ? 1 : 0;
		}
		if (p.equals(CIRCLE_MEMBERS + "/get.do")) {
			JsonObject returnVo = new JsonObject();
			returnVo.addProperty("memberCount", members.size() - admins);
			returnVo.addProperty("adminCount", admins);
			returnVo.add("members", members);
			resInfo.add("circleMemberReturnVo", returnVo);
			o.add("resInfo", resInfo);
			sendJson(ex, withSeedReply(p, o));
			return true;
		}
		Map<String, String> seen = circleSeenBy(caller, circle);
		resInfo.add("circleVo", typed(com.belviro.android.tradecircle.entity.myArea.CircleVo.class, seen));
		Map<String, String> self = circleMember(caller, circle);
		if (java.util.Objects.equals(caller, circle.get("userName"))) {
			resInfo.addProperty("selfRole", "MASTER");
		} else if (self != null && self.get("role") != null) {
			resInfo.addProperty("selfRole", self.get("role"));
		}
		resInfo.add("members", members);
		o.add("resInfo", resInfo);
		sendJson(ex, withSeedReply(p, o));
		return true;
	}

	/** The caller's request to join a circle (a member's has its role), or null if the caller never asked. */
	private Map<String, String> circleMember(String caller, Map<String, String> circle) {
		for (Map<String, String> member : getRecords(CIRCLE_MEMBERS)) {
			if (caller != null && caller.equals(member.get("username")) && circle.get("id").equals(member.get("circleid"))) {
				return member;
			}
		}
		return null;
	}

	/** Those who joined a circle (its members but the master). */
	private List<Map<String, String>> circleMembers(Map<String, String> circle) {
		List<Map<String, String>> members = new ArrayList<Map<String, String>>();
		for (Map<String, String> member : getRecords(CIRCLE_MEMBERS)) {
			if (circle.get("id").equals(member.get("circleid")) && member.get("role") != null) {
				members.add(member);
			}
		}
		return members;
	}

	/** The caller's follow of a circle, or null if the caller never followed it. */
	private Map<String, String> circleFollow(String caller, String circleId) {
		for (Map<String, String> follow : getRecords(CIRCLE_FOLLOWS)) {
			if (java.util.Objects.equals(caller, follow.get("userName")) && circleId != null
					&& circleId.equals(follow.get("circleId"))) {
				return follow;
			}
		}
		return null;
	}

	/**
	 * A circle as the caller sees it: followed as the caller last chose, with its topics (kept and seeded, as its
	 * page lists them) counted, all and those made yesterday, and its members (its creator and those who joined);
	 * a kept circle also with its creator, its area (kqName, from the seeded areas by its kqlayer), visit rule, its
	 * follows, and joined when the caller created or joined it.
	 */
	private Map<String, String> circleSeenBy(String caller, Map<String, String> circle) {
		Map<String, String> seen = new LinkedHashMap<String, String>(circle);
		List<Map<String, String>> topics = new ArrayList<Map<String, String>>(getRecords(TOPICS));
		topics.addAll(seedLists.getOrDefault(TOPICS + "/getByCircle.do", Collections.<Map<String, String>>emptyList()));
		java.time.LocalDate yesterday = java.time.LocalDate.now().minusDays(1);
		int all = 0;
		int lastDay = 0;
		for (Map<String, String> topic : topics) {
			if (circle.get("id") != null && circle.get("id").equals(topic.get("circleid"))) {
				all++;
				String made = topic.getOrDefault("createtime", "");
				lastDay += made.matches("\\d+") && java.time.Instant.ofEpochMilli(Long.parseLong(made))
						.atZone(java.time.ZoneId.systemDefault()).toLocalDate().equals(yesterday) ? 1 : 0;
			}
		}
		seen.put("subjectNum", String.valueOf(all));
		seen.put("lastDaySubjectNum", String.valueOf(lastDay));
		seen.put("memberCount", String.valueOf(1 + circleMembers(circle).size()));
		Map<String, String> follow = circleFollow(caller, circle.get("id"));
		if (follow != null) {
			seen.put("isFollow", follow.get("isFollow"));
		}
		if (getRecords(CIRCLES).contains(circle)) {
			int follows = 0;
			for (Map<String, String> f : getRecords(CIRCLE_FOLLOWS)) {
				follows += circle.get("id").equals(f.get("circleId")) && "true".equals(f.get("isFollow")) ? 1 : 0;
			}
			seen.put("followNum", String.valueOf(follows));
			seen.put("username", circle.get("userName"));
			seen.put("kqName", areas.get(circle.get("kqlayer")));
			seen.put("visittype", circle.get("visitAuthority.type"));
			Map<String, String> member = circleMember(caller, circle);
			seen.put("ifJoin", String.valueOf(java.util.Objects.equals(caller, circle.get("userName"))
					|| member != null && member.get("role") != null));
		}
		return seen;
	}

	/**
	 * Circle lists as the caller sees them; my followed circles (circleFollow/get.do) are the kept ones the caller follows,
	 * my created (getCreate.do) and joined (getJoin.do) ones those he created or is a member of, a user's (getOther.do)
	 * those userName created; a search (search.do) keeps those whose name holds searchValue, among the caller's created,
	 * joined or followed ones for searchType 1, 2 or 3.
	 */
	private List<Map<String, String>> circlesSeen(Request r, String family, List<Map<String, String>> list) {
		String caller = r.user == null ? null : r.user.getUserid();
		if (r.path.equals(CIRCLE_FOLLOWS + "/get.do")) {
			List<Map<String, String>> followed = new ArrayList<Map<String, String>>();
			for (Map<String, String> circle : getRecords(CIRCLES)) {
				Map<String, String> follow = circleFollow(caller, circle.get("id"));
				if (follow != null && "true".equals(follow.get("isFollow"))) {
					followed.add(0, circle);
				}
			}
			if (seedLists.get(r.path) != null) {
				followed.addAll(seedLists.get(r.path));
			}
			list = followed;
		} else if (!family.equals(CIRCLES)) {
			return list;
		}
		String type = r.path.equals(CIRCLES + "/search.do") ? r.params.get("searchType") : r.path.equals(CIRCLES + "/getCreate.do")
				|| r.path.equals(CIRCLES + "/getOther.do") ? "1" : r.path.equals(CIRCLES + "/getJoin.do") ? "2" : null;
		String user = r.path.equals(CIRCLES + "/getOther.do") ? r.params.get("userName") : caller;
		List<Map<String, String>> seen = new ArrayList<Map<String, String>>();
		for (Map<String, String> circle : list) {
			boolean kept = getRecords(CIRCLES).contains(circle);
			Map<String, String> member = kept ? circleMember(user, circle) : null;
			Map<String, String> follow = kept ? circleFollow(user, circle.get("id")) : null;
			if (named(circle, r.params.get("searchValue")) && (!kept || ("1".equals(type)
					? java.util.Objects.equals(user, circle.get("userName")) : "2".equals(type) ? member != null && member.get("role") != null
					: !"3".equals(type) || follow != null && "true".equals(follow.get("isFollow"))))) {
				seen.add(circleSeenBy(caller, circle));
			}
		}
		return seen;
	}

	/** 搜索路径：每行为一个参数名和记录里要含它的字段（任一含即可），如 spaceName 按站点名称找 */
	private static final Map<String, String[][]> SEARCHES = new LinkedHashMap<String, String[][]>();
	static {
		SEARCHES.put("/search/searchJsonMb.vhtm", new String[][] { { "keyWord", "infoTitle", "infoContent" }, { "chanelId", "tabtype" }, { "cateId", "classId" } });
		SEARCHES.put("/chci/jsonListSpace.vhtm", new String[][] { { "spaceName", "siteName" }, { "kqLayer", "layer", "kqLayer" } });
		SEARCHES.put("/news/backstage/adminNewsList.do", new String[][] { { "title", "title" } });
		SEARCHES.put("/mall/product/searchProduct", new String[][] { { "productName", "name" } });
		SEARCHES.put("/mall/product/areaSearchProduct", new String[][] { { "productName", "name" } });
		SEARCHES.put("/mall/storeAptitude/storeSearch", new String[][] { { "storeName", "storeName" }, { "areaLayer", "areaLayer" } });
		SEARCHES.put("/mall/storeAptitude/areaStoreSearch", new String[][] { { "storeName", "storeName" }, { "areaLayer", "areaLayer" } });
		// 店铺的分类（挂上的平台类目）和店铺某分类下的商品
		SEARCHES.put("/mall/storeCategory/cates", new String[][] { { "storeId", "storeId" } });
		SEARCHES.put("/mall/product/storeCustomProductList", new String[][] { { "storeId", "storeId" }, { "cateLayer", "categoryLayer" } });
		SEARCHES.put("/mall/product/storeProductList", new String[][] { { "storeId", "storeId" } });
		// 资讯频道（type 为新闻的 tabtype）里 kqLayer 及其下级地区的新闻；商城分类页的固定栏目（col）和商品类型（type）
		SEARCHES.put("/info/phone/phoneInfoList.vhtm", new String[][] { { "type", "tabtype" }, { "kqLayer", "kqLayer" } });
		SEARCHES.put("/info/phone/phoneInfoAdList.vhtm", new String[][] { { "type", "tabtype" }, { "kqLayer", "kqLayer" } });
		SEARCHES.put("/mall/product/cateProductList20", new String[][] { { "col", "col" }, { "type", "type" } });
		SEARCHES.put("/mall/product/areaCateProductList", new String[][] { { "col", "col" }, { "type", "type" } });
	}

	/** 关注站点（chci 的站点列表、地图）：myUserName 关注了 atdUserName（站点的层级码） */
	private static final String SITE_FOLLOWS = "/release/attention";

	/** MallBaseData：attention.vhtm 记下这一关注，destroy.vhtm 删掉它（存下的或 myAtds 种子里的） */
	private synchronized JsonObject followSite(Request r) {
		Map<String, String> follow = siteFollow(r.params.get("myUserName"), r.params.get("atdUserName"));
		if (r.path.endsWith("/destroy.vhtm") && follow != null) {
			records.getOrDefault(SITE_FOLLOWS, new ArrayList<Map<String, String>>()).remove(follow);
			seedLists.getOrDefault(SITE_FOLLOWS + "/myAtds.vhtm", new ArrayList<Map<String, String>>()).remove(follow);
		} else if (r.path.endsWith("/attention.vhtm") && follow == null) {
			store(SITE_FOLLOWS, r);
		}
		return Replies.envelope();
	}

	/**
	 * FyUserEntity：chciUser 为 atdUserName 的云站资料（seed 里 chciUserInfo.vhtm 的列表），attented 为 userName 关注了它时的 1
	 * （存下的关注或 myAtds 种子里的）；没登录时 App 问 chciInfo.vhtm，userName 为云站的主人，没有谁关注
	 */
	private synchronized JsonObject siteOwner(Request r) {
		boolean signedOut = r.path.equals(SITE_FOLLOWS + "/chciInfo.vhtm");
		String owner = r.params.get(signedOut ? "userName" : "atdUserName");
		Map<String, String> site = null;
		for (Map<String, String> s : seedLists.getOrDefault(SITE_FOLLOWS + "/chciUserInfo.vhtm", Collections.<Map<String, String>>emptyList())) {
			site = java.util.Objects.equals(owner, s.get("userName")) ? s : site;
		}
		boolean followed = false;
		for (Map<String, String> f : siteFollows()) {
			followed |= !signedOut && java.util.Objects.equals(owner, f.get("atdUserName")) && java.util.Objects.equals(r.params.get("userName"), f.get("myUserName"));
		}
		JsonObject resInfo = new JsonObject();
		resInfo.add("chciUser", typed(com.belviro.android.hmt.entity.FyUserDetail.class, site == null ? new LinkedHashMap<String, String>() : site));
		resInfo.addProperty("attented", followed ? 1 : 0);
		JsonObject o = Replies.envelope();
		o.add("resInfo", resInfo);
		return o;
	}

	/** 关注站点：存下的和 myAtds 种子里的 */
	private List<Map<String, String>> siteFollows() {
		List<Map<String, String>> follows = new ArrayList<Map<String, String>>(getRecords(SITE_FOLLOWS));
		follows.addAll(seedLists.getOrDefault(SITE_FOLLOWS + "/myAtds.vhtm", Collections.<Map<String, String>>emptyList()));
		return follows;
	}

	/** 层级码为 layer 的种子站点的名称；没有时为 null */
	private String siteName(String layer) {
		String name = null;
		for (Map<String, String> site : seedLists.getOrDefault("/chci/jsonListSpace.vhtm", Collections.<Map<String, String>>emptyList())) {
			name = java.util.Objects.equals(site.get("layer"), layer) ? site.get("siteName") : name;
		}
		return name;
	}

	private Map<String, String> siteFollow(String caller, String layer) {
		for (Map<String, String> f : siteFollows()) {
			if (caller != null && caller.equals(f.get("myUserName")) && java.util.Objects.equals(layer, f.get("atdUserName"))) {
				return f;
			}
		}
		return null;
	}

	/**
	 * 云站的帖子，新的在前：发到云站存下的（saveProduct.vhtm 带正文 contend 的记录：标题 title、编号 id、发帖人 userName、
	 * 存下时间）和 myAtdLastInfoList.vhtm 种子列表里的（FengyunPushMsg 的字段，发帖时间 updatedate 为毫秒），发帖人为 site 的
	 */
	private List<Map<String, String>> sitePosts(String site) {
		List<Map<String, String>> posts = new ArrayList<Map<String, String>>();
		for (Map<String, String> kept : getRecords(family("/release/phone/saveProduct.vhtm"))) {
			if (kept.containsKey("contend") && java.util.Objects.equals(site, kept.get("userName"))) {
				Map<String, String> post = new LinkedHashMap<String, String>(kept);
				post.put("infoTitle", kept.get("title"));
				post.put("infoId", kept.get("id"));
				post.put("updatedate", String.valueOf(java.sql.Timestamp.valueOf(kept.get("createTime")).getTime()));
				posts.add(post);
			}
		}
		for (Map<String, String> seeded : seedLists.getOrDefault(SITE_FOLLOWS + "/myAtdLastInfoList.vhtm",
				Collections.<Map<String, String>>emptyList())) {
			if (java.util.Objects.equals(site, seeded.get("userName"))) {
				posts.add(seeded);
			}
		}
		Collections.sort(posts, (a, b) -> Long.compare(Long.parseLong(b.get("updatedate")), Long.parseLong(a.get("updatedate"))));
		return posts;
	}

	/**
	 * FengyunPushEntity：userName 这个云站的帖子都在第 1 页（currentPage）的 myAtdLast 里，之后的页没有帖子；total、infototal
	 * 为这一页的帖子数
	 */
	private synchronized JsonObject sitePostsSeen(Request r) {
		JsonArray posts = new JsonArray();
		for (Map<String, String> post : "1".equals(r.params.getOrDefault("currentPage", "1")) ? sitePosts(r.params.get("userName"))
				: Collections.<Map<String, String>>emptyList()) {
			posts.add(typed(com.belviro.android.hmt.entity.FengyunPushMsg.class, post));
		}
		JsonObject resInfo = new JsonObject();
		resInfo.addProperty("total", posts.size());
		resInfo.addProperty("infototal", posts.size());
		resInfo.add("myAtdLast", posts);
		JsonObject o = Replies.envelope();
		o.add("resInfo", resInfo);
		return o;
	}

	/**
	 * FengyunListEntity：myAtdLastList 为 userName 关注的云站（存下的关注和 myAtds 种子里的），各带站名（按层级码找种子站点）、
	 * 帖子数 newNum，有帖子时带最新一篇的标题 newTitle 和时间 updatedate
	 */
	private synchronized JsonObject latestPosts(Request r) {
		JsonArray sites = new JsonArray();
		for (Map<String, String> f : siteFollows()) {
			if (!java.util.Objects.equals(r.params.get("userName"), f.get("myUserName"))) {
				continue;
			}
			Map<String, String> seen = new LinkedHashMap<String, String>();
			seen.put("spaceName", siteName(f.get("atdUserName")));
			List<Map<String, String>> posts = sitePosts(f.get("atdUserName"));
			seen.put("username", f.get("myUserName"));
			seen.put("attentuserid", f.get("atdUserId"));
			seen.put("attentusername", f.get("atdUserName"));
			seen.put("newNum", String.valueOf(posts.size()));
			if (!posts.isEmpty()) {
				seen.put("newTitle", posts.get(0).get("infoTitle"));
				seen.put("updatedate", posts.get(0).get("updatedate"));
			}
			sites.add(typed(com.belviro.android.hmt.entity.FengyunUserEntity.class, seen));
		}
		JsonObject resInfo = new JsonObject();
		resInfo.add("myAtdLastList", sites);
		JsonObject o = Replies.envelope();
		o.add("resInfo", resInfo);
		return o;
	}

	/**
	 * 站点列表（jsonListSpace.vhtm）里调用者关注了的站点 attented 为 1；我关注的站点（myAtds.vhtm，FengyunUserEntity）
	 * 是调用者存下的和种子里的关注，带上所关注站点（按层级码找种子站点）的名称
	 */
	private List<Map<String, String>> sitesSeen(Request r, List<Map<String, String>> list) {
		if (r.path.equals(SITE_FOLLOWS + "/myAtds.vhtm")) {
			List<Map<String, String>> followed = new ArrayList<Map<String, String>>();
			for (Map<String, String> f : list) {
				if (r.user != null && r.user.getUserid().equals(f.get("myUserName"))) {
					Map<String, String> seen = new LinkedHashMap<String, String>();
					seen.put("spaceName", siteName(f.get("atdUserName")));
					seen.put("userid", f.get("myUserId"));
					seen.put("username", f.get("myUserName"));
					seen.put("attentuserid", f.get("atdUserId"));
					seen.put("attentusername", f.get("atdUserName"));
					followed.add(seen);
				}
			}
			return followed;
		}
		if (!r.path.equals("/chci/jsonListSpace.vhtm") || r.user == null) {
			return list;
		}
		List<Map<String, String>> seen = new ArrayList<Map<String, String>>();
		for (Map<String, String> site : list) {
			seen.add(new LinkedHashMap<String, String>(site));
			if (siteFollow(r.user.getUserid(), site.get("layer")) != null) {
				seen.get(seen.size() - 1).put("attented", "1");
			}
		}
		return seen;
	}

	/** 各条资讯的副本，field 为它的发布时间（pubDate，毫秒）按 App 的说法（DateUtils.fromToday：刚刚、N分钟前、N小时前、昨天 HH:mm、日期）写出的字 */
	private static List<Map<String, String>> worded(List<Map<String, String>> list, String field) {
		List<Map<String, String>> copies = new ArrayList<Map<String, String>>();
		for (Map<String, String> news : list) {
			copies.add(worded(news, field));
		}
		return copies;
	}

	private static Map<String, String> worded(Map<String, String> news, String field) {
		Map<String, String> copy = new LinkedHashMap<String, String>(news);
		if (news.get("pubDate") != null && news.get("pubDate").matches("\\d+")) {
			copy.put(field, com.belviro.android.common.util.DateUtils.fromToday(new java.util.Date(Long.parseLong(news.get("pubDate")))));
		}
		return copy;
	}

	/** 资讯列表按 orderType 排：1 点赞数（praiseNum）、2 阅读数（click）多的在前，3 新的（createTime）在前；别的值不排 */
	private static List<Map<String, String>> newsOrdered(String orderType, List<Map<String, String>> list) {
		String key = "1".equals(orderType) ? "praiseNum" : "2".equals(orderType) ? "click" : "3".equals(orderType) ? "createTime" : null;
		List<Map<String, String>> sorted = new ArrayList<Map<String, String>>(list);
		if (key != null) {
			sorted.sort((a, b) -> key.equals("createTime") ? b.getOrDefault(key, "").compareTo(a.getOrDefault(key, ""))
					: Double.compare(Double.parseDouble(b.getOrDefault(key, "0")), Double.parseDouble(a.getOrDefault(key, "0"))));
		}
		return sorted;
	}

	/** 按搜索路径的参数筛记录；参数为空时不按它筛 */
	private static List<Map<String, String>> searched(String path, Map<String, String> params,
			List<Map<String, String>> list) {
		String[][] searches = SEARCHES.get(path);
		if (searches == null) {
			return list;
		}
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> record : list) {
			boolean all = true;
			for (String[] search : searches) {
				String typed = params.get(search[0]);
				if (typed == null || typed.isEmpty()) {
					continue;
				}
				if ("keyWord".equals(search[0])) {
					// SearchNewsFragment 把关键字的 UTF-8 字节当作 ISO-8859-1 字符发来，照样解回
					typed = new String(typed.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				}
				boolean any = false;
				for (int i = 1; i < search.length; i++) {
					any |= record.get(search[i]) != null && record.get(search[i]).contains(typed);
				}
				all &= any;
			}
			if (all) {
				found.add(record);
			}
		}
		return found;
	}

	/** 路径的回复实体类；routes.json 里写成 Outer.Inner 的内部类也能找到。没有时为 null */
	public Class<?> entityClass(String path) {
		String name = routes.get(path);
		while (name != null) {
			try {
				return Class.forName(name, false, HttpStandIn.class.getClassLoader());
			} catch (ClassNotFoundException | LinkageError e) {
				int dot = name.lastIndexOf('.');
				name = dot < 0 ? null : name.substring(0, dot) + "$" + name.substring(dot + 1);
			}
		}
		return null;
	}

	private static Map<String, String> withoutTicket(Map<String, String> params) {
		Map<String, String> map = new LinkedHashMap<String, String>(params);
		map.remove("SSOID");
		map.remove("wd");
		return map;
	}

	private Map<String, String> store(String family, Request r) {
		Map<String, String> record = withoutTicket(r.params);
		if (!record.containsKey("id")) {
			record.put("id", String.valueOf(nextRecordId()));
		}
		if (r.user != null) {
			record.put("userName", r.user.getUserid());
			if (!record.containsKey("userId")) {
				record.put("userId", r.user.getUserid());
			}
		}
		record.put("createTime", ImActions.now());
		record.put(RECORD_NO, String.valueOf(nextRecordId()));
		for (Map.Entry<String, String> f : r.files.entrySet()) {
			String url = f.getValue();
			record.put("url", url);
			for (String k : new String[] { "imagePath", "imageUrl", "imgUrl", "path", "filePath", "fileUrl", "picUrl" }) {
				if (!record.containsKey(k)) {
					record.put(k, url);
				}
			}
		}
		List<Map<String, String>> list = records.get(family);
		if (list == null) {
			list = new CopyOnWriteArrayList<Map<String, String>>();
			records.put(family, list);
		}
		list.add(record);
		return record;
	}

	/** 记录里的存入序号（排序用） */
	private static final String RECORD_NO = "_no";
	private int recordId = 1;

	private synchronized int nextRecordId() {
		return recordId++;
	}

	/** 按请求里的编号类参数（id、xxxId）找记录 */
	private Map<String, String> find(String family, Map<String, String> params) {
		List<Map<String, String>> list = records.get(family);
		return list == null ? null : findIn(list, params);
	}

	private static Map<String, String> findIn(List<Map<String, String>> list, Map<String, String> params) {
		for (Map.Entry<String, String> p : params.entrySet()) {
			String k = p.getKey();
			if (!(k.equalsIgnoreCase("id") || k.endsWith("Id") || k.endsWith("id")) || p.getValue().isEmpty()) {
				continue;
			}
			for (Map<String, String> record : list) {
				if (p.getValue().equals(record.get(k)) || p.getValue().equals(record.get("id"))) {
					return record;
				}
			}
		}
		return null;
	}

	private void remove(String family, Map<String, String> params) {
		List<Map<String, String>> list = records.get(family);
		if (list != null) {
			Map<String, String> record = findIn(list, params);
			if (record != null) {
				list.remove(record);
			}
		}
	}

	/** 按编号串（如 “3,5,”）删的路径 → 编号参数：求购信息、卖家的品牌 */
	private static final Map<String, String> LIST_DELETES = new java.util.HashMap<String, String>();
	static {
		LIST_DELETES.put("/mall/infoBuy/infoBuyDel", "infoBuyId");
		LIST_DELETES.put("/mall/productBrand/delBrands", "brandIds");
	}

	/** 删掉编号串里列出的、该用户的记录：这一族存下的，和这一族路径的种子列表里的 */
	private void removeListed(String family, String listed, Request r) {
		List<String> ids = ids(listed);
		String user = r.user == null ? null : r.user.getUserid();
		List<List<Map<String, String>>> lists = new ArrayList<List<Map<String, String>>>();
		lists.add(records.get(family));
		for (Map.Entry<String, List<Map<String, String>>> seed : seedLists.entrySet()) {
			if (family(seed.getKey()).equals(family)) {
				lists.add(seed.getValue());
			}
		}
		for (List<Map<String, String>> list : lists) {
			if (list != null) {
				list.removeIf(m -> mine(m, user) && ids.contains(m.get("id")));
			}
		}
	}

	// ------------------------------------------------------------------ 资讯发布（NEW_RELEA_HOST）

	/** 发布的资讯存在这个路径族下 */
	private static final String RELEASES = "/release/phone/info";
	/** 我的发布列表；seed 里这个路径的列表是服务器上已有的我的资讯 */
	private static final String RELEASE_LIST = "/release/phone/phoneInfoListIOS.vhtm";

	/**
	 * 我的发布：发布（addInfoObjIOS，本地生活 addBdshAction）存下资讯（带发布时间、来自移动端），uploadNews 的
	 * result 为 "1"；修改（updateInfoObjIOS、updateBdshInfo）按 id 改存下的资讯，没有这篇时 result 为 "2"；
	 * 列表（NewAdminListEntity）按频道 type 和分类 classId、secondId（为 0 或没有时不筛）列出我的资讯，新的在前（orderType 1 时旧的在前）；
	 * 编辑页（loadPhoneInfoIOS、loadBdshInfoIOS）按 infoId 读回地区、资讯和分类（带 getInfoClass 种子列表里的分类名）；
	 * 封面（agFileUpload）存下图片并回答它的路径；正文的图片、视频、录音（uploadFile）存下并在 listRes 里回答各自的地址；
	 * 删除（deleteIOS 按 ids “1,2,”，delAllByUserIdIOS 按频道 type 及给了的分类 classify、标题 title）删我的资讯，result 0
	 * 为成功；getInfoMaxUserName 回答 userName 这个频道（infoType）最新一篇的编号。其他路径返回 false
	 */
	private synchronized boolean release(HttpExchange ex, Request r) throws IOException {
		String p = r.path.substring("/release/phone".length());
		JsonObject o;
		if (p.equals("/addInfoObjIOS.vhtm") || p.equals("/addBdshAction.vhtm")) {
			Map<String, String> record = store(RELEASES, r);
			record.put("pubDate", String.valueOf(System.currentTimeMillis()));
			record.put("fromType", "1");
			o = new JsonObject();
			o.addProperty("result", "1");
		} else if (p.equals("/updateInfoObjIOS.vhtm") || p.equals("/updateBdshInfo.vhtm")) {
			Map<String, String> record = releaseById(r.params.get("id"));
			if (record != null) {
				record.putAll(withoutTicket(r.params));
			}
			o = new JsonObject();
			o.addProperty("result", record != null ? "1" : "2");
		} else if (p.equals("/agFileUpload.vhtm")) {
			// ImageEntity：封面存下后 result 为 0，url 为它相对图片主机的路径，不带开头的斜杠；没收到文件时 result 1
			String file = r.files.get("imgFile");
			o = new JsonObject();
			o.addProperty("result", file != null ? 0 : 1);
			o.addProperty("message", file != null ? Replies.OK_TEXT : "没有收到图片");
			if (file != null) {
				o.addProperty("url", file.substring(1));
			}
		} else if (p.equals("/uploadFile.vhtm")) {
			// UpLoadImgEntity（state “上传成功”）与 ReleaseUploadEntity（localUrl 原样带回）：每个存下的文件一项，
			// fileResult 为它的完整地址（没登录时 "0"，fileImg 不是图片文件时 "2"），fileType 按参数名（fileVideo 1、fileVoice 2、fileImg 3）
			JsonArray files = new JsonArray();
			for (Map.Entry<String, String> f : r.files.entrySet()) {
				JsonObject file = new JsonObject();
				boolean picture = !f.getKey().equals("fileImg") || f.getValue().toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|gif|bmp|webp)");
				file.addProperty("fileResult", r.user == null ? "0" : !picture ? "2" : "http://" + host + ":" + port + "/release" + f.getValue());
				file.addProperty("fileType", UPLOAD_FILES.indexOf(f.getKey()) + 1);
				files.add(file);
			}
			o = new JsonObject();
			o.addProperty("state", "上传成功");
			o.addProperty("localUrl", r.params.get("localUrl"));
			o.add("listRes", files);
			o = withSeedReply(r.path, o);
		} else if (p.equals("/deleteIOS.vhtm") || p.equals("/delAllByUserIdIOS.vhtm")) {
			List<String> ids = ids(r.params.get("ids"));
			boolean all = p.equals("/delAllByUserIdIOS.vhtm");
			String user = r.user == null ? null : r.user.getUserid();
			for (List<Map<String, String>> kept : java.util.Arrays.asList(records.get(RELEASES), seedLists.get(RELEASE_LIST))) {
				if (kept != null) {
					kept.removeIf(m -> mine(m, user) && (all ? releaseOf(m, r.params) : ids.contains(m.get("id"))));
				}
			}
			o = new JsonObject();
			o.addProperty("result", 0);
		} else if (p.equals("/getInfoMaxUserName.vhtm")) {
			// InfoMaxId：没有时 infoId 为 0
			String type = String.valueOf(INFO_TYPES.indexOf(r.params.get("infoType")) + 1);
			o = Replies.build(entityClass(r.path), null, null);
			for (Map<String, String> record : releases()) {
				if (type.equals(record.get("type")) && mine(record, r.params.get("userName"))) {
					o.addProperty("infoId", Long.parseLong(record.get("id")));
					break;
				}
			}
		} else if (p.equals("/phoneInfoListIOS.vhtm")) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> record : releases()) {
				if (r.user != null && record.get("userName") != null && !record.get("userName").equals(r.user.getUserid())) {
					continue;
				}
				boolean all = true;
				for (String k : new String[] { "type", "classId", "secondId" }) {
					String v = r.params.get(k);
					all &= v == null || v.isEmpty() || v.equals("0") || v.equals(record.get(k));
				}
				if (all) {
					list.add(record);
				}
			}
			if ("1".equals(r.params.get("orderType"))) {
				Collections.reverse(list);
			}
			o = Replies.build(entityClass(r.path), list, null);
		} else if (p.equals("/findSpace.vhtm")) {
			// MyCloudEntity：userid 开通的云站（seed 里这个路径的列表）在 resInfo 里，state 1；没开通时 state 0
			Map<String, String> site = null;
			for (Map<String, String> s : seedLists.getOrDefault(r.path, Collections.<Map<String, String>>emptyList())) {
				site = s.get("userid").equals(r.params.get("userid")) ? s : site;
			}
			o = site == null ? Replies.envelope() : Replies.build(entityClass(r.path), null, site);
			o.addProperty("state", site == null ? 0 : 1);
			o.addProperty("stateInfo", site == null ? "该用户未开通云站" : Replies.OK_STATE_INFO);
		} else if (p.equals("/saveProduct.vhtm")) {
			// MyCloudEntity：发到我云站的帖子存下，state 1 为发布成功
			store(family(r.path), r);
			o = Replies.envelope();
			o.addProperty("state", 1);
			o.addProperty("stateInfo", "发布成功");
		} else if (p.equals("/loadPhoneInfoIOS.vhtm") || p.equals("/loadBdshInfoIOS.vhtm")) {
			Map<String, String> record = releaseById(r.params.get("infoId"));
			o = new JsonObject();
			if (record != null) {
				Map<String, String> area = new LinkedHashMap<String, String>();
				area.put("kqlayer", record.get("kqLayer"));
				area.put("kqname", record.get("kqLayer") == null ? null : areas.get(record.get("kqLayer")));
				o.add("area", typed(com.belviro.android.news.entity.ModifyNews.Area.class, area));
				o.add("info", typed(com.belviro.android.news.entity.ModifyNews.BelviroInfoBdshDto.class, record));
				// 一级分类一项；有二级时再接二级，它的 secondId 为上级
				JsonArray classes = new JsonArray();
				Map<String, String> first = new LinkedHashMap<String, String>();
				first.put("id", record.get("classId"));
				first.put("name", className(record.get("classId")));
				classes.add(typed(com.belviro.android.news.entity.ModifyNews.HmClass.class, first));
				String second = record.get("secondId");
				if (second != null && !second.isEmpty() && !second.equals("null")) {
					Map<String, String> child = new LinkedHashMap<String, String>();
					child.put("id", second);
					child.put("name", className(second));
					child.put("secondId", record.get("classId"));
					classes.add(typed(com.belviro.android.news.entity.ModifyNews.HmClass.class, child));
				}
				o.add("listClass", classes);
			}
		} else {
			return false;
		}
		sendJson(ex, o);
		return true;
	}

	/** 存下的资讯（新的在前），再接 seed 里我的发布列表的记录 */
	private List<Map<String, String>> releases() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>(getRecords(RELEASES));
		Collections.sort(list, (a, b) -> Integer.parseInt(b.get(RECORD_NO)) - Integer.parseInt(a.get(RECORD_NO)));
		if (seedLists.get(RELEASE_LIST) != null) {
			list.addAll(seedLists.get(RELEASE_LIST));
		}
		return list;
	}

	/** 正文上传的文件参数名，序号加一即 fileType */
	private static final List<String> UPLOAD_FILES = java.util.Arrays.asList("fileVideo", "fileVoice", "fileImg");
	/** 发布页的频道代号（infoType），序号加一即频道 type */
	private static final List<String> INFO_TYPES = java.util.Arrays.asList("jqxw", "lxlt", "jtxy", "mlmh", "hmjj", "bdsh");

	/** 资讯属于 delAllByUserIdIOS 要删的：频道 type 相同，给了分类（classify 非 0）时是这个一级或二级分类，给了标题时标题含它 */
	private static boolean releaseOf(Map<String, String> record, Map<String, String> q) {
		String classify = q.get("classify");
		String title = q.get("title");
		return java.util.Objects.equals(q.get("type"), record.get("type"))
				&& (classify == null || classify.isEmpty() || classify.equals("0") || classify.equals(record.get("classId"))
						|| classify.equals(record.get("secondId")))
				&& (title == null || title.isEmpty() || record.get("title") != null && record.get("title").contains(title));
	}

	/** 分类名：getInfoClass 的种子列表里这个编号的分类的 name，没有时为 null */
	private String className(String id) {
		Map<String, String> c = byId(seedLists.get("/release/phone/getInfoClass.vhtm"), id);
		return c == null ? null : c.get("name");
	}

	private Map<String, String> releaseById(String id) {
		for (Map<String, String> record : releases()) {
			if (id != null && id.equals(record.get("id"))) {
				return record;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ 办公（OA_HOST）

	/** 申请、审批列表里各路径族记录的类型：1 请假、2 外出、3 加班、4 补卡 */
	private static final List<String> OA_KINDS = java.util.Arrays.asList("/oa/leave", "/oa/out", "/oa/overtime", "/oa/fill");

	/** 种子里这两个路径的列表也是申请，字段同存下的，另有类型 type */
	private static final List<String> OA_LISTS = java.util.Arrays.asList("/oa/getMyApplicationList.do", "/oa/getMyApprovalList.do");

	/**
	 * ExamineListEntity：getMyApplicationList.do 为本人的申请里状态（0 待审核、1 通过、2 拒绝）是 status 的，
	 * getMyApprovalList.do 为审批链里本人的审批状态（1 轮到本人、2 本人已审）是 status 的，第 currentPage 页（每页
	 * pageSize 条）；再盖上种子回复
	 */
	private synchronized JsonObject applications(Request r) {
		boolean approvals = r.path.equals("/oa/getMyApprovalList.do");
		String me = r.user == null ? null : String.valueOf(r.user.getId());
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : oaApplications()) {
			JsonArray chain = approverChain(a);
			String status = approvals ? null : String.valueOf(oaStatus(chain));
			for (JsonElement vo : chain) {
				if (approvals && vo.getAsJsonObject().get("oaId").getAsString().equals(me)) {
					status = vo.getAsJsonObject().get("approvalState").getAsString();
				}
			}
			boolean mine = r.user != null && r.user.getUserid().equals(a.get("userName"));
			if ((approvals || mine) && String.valueOf(status).equals(r.params.get("status"))) {
				list.add(a);
			}
		}
		JsonObject reply = examineList(pageOf(list, r.params, "currentPage"));
		if (seedReplies.get(r.path) != null) {
			merge(reply, seedReplies.get(r.path));
		}
		return reply;
	}

	/** 所有申请的原记录：各路径族存下的（新的在前，记上类型），再接种子列表里的 */
	private List<Map<String, String>> oaApplications() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String f : OA_KINDS) {
			for (Map<String, String> kept : getRecords(f)) {
				kept.put("type", String.valueOf(OA_KINDS.indexOf(f) + 1));
				list.add(kept);
			}
		}
		Collections.sort(list, (a, b) -> Integer.parseInt(b.get(RECORD_NO)) - Integer.parseInt(a.get(RECORD_NO)));
		for (String path : OA_LISTS) {
			list.addAll(seedLists.getOrDefault(path, Collections.<Map<String, String>>emptyList()));
		}
		return list;
	}

	/** 类型为 type、编号为 id 的申请的原记录；没有时为 null */
	private Map<String, String> oaApplication(String type, String id) {
		for (Map<String, String> a : oaApplications()) {
			if (String.valueOf(type).equals(a.get("type")) && String.valueOf(id).equals(a.get("id"))) {
				return a;
			}
		}
		return null;
	}

	/**
	 * ExamineListEntity：这些申请带上状态、申请人（名字、头像、部门 deptRealName）、毫秒时间（申请时间、起止时间、
	 * 补卡时间）和审批链
	 */
	private JsonObject examineList(List<Map<String, String>> applications) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> kept : applications) {
			Map<String, String> a = new LinkedHashMap<String, String>(kept);
			a.put("status", String.valueOf(oaStatus(approverChain(kept))));
			putMillis(a, "applyTime", kept.get("createTime"), "yyyy-MM-dd HH:mm:ss");
			putMillis(a, "startTime", kept.get("start"), "yyyy-MM-dd HH:mm");
			putMillis(a, "endTime", kept.get("end"), "yyyy-MM-dd HH:mm");
			putMillis(a, "fillClockTime", kept.get("fillClockDate"), "yyyy-MM-dd HH:mm");
			UserInfo applicant = users.find(kept.get("userName"));
			if (applicant != null) {
				a.put("userRealname", applicant.getNickname());
				a.put("userHeadPic", applicant.getHeadpic());
				a.put("userTeamOrg", applicant.getDeptRealName());
			}
			list.add(a);
		}
		JsonObject reply = Replies.build(entityClass(OA_LISTS.get(0)), list, null);
		JsonArray rows = reply.getAsJsonObject("resInfo").getAsJsonArray("applicationList");
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).getAsJsonObject().add("approverVos", approverChain(applications.get(i)));
		}
		return reply;
	}

	/**
	 * 审批链（ApproverVo）：approvers（{"顺序": 编号}，编号是账号的数字编号）按顺序；已审的（记录里 approval.编号 为
	 * 1 同意、0 拒绝，cause.编号 为理由）approvalState 2，其后第一个未审的 1（前面有人拒绝时没有），其余 0
	 */
	private JsonArray approverChain(Map<String, String> a) {
		Map<Integer, String> order = new java.util.TreeMap<Integer, String>();
		if (a.get("approvers") != null) {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(a.get("approvers")).getAsJsonObject().entrySet()) {
				order.put(Integer.parseInt(e.getKey()), e.getValue().getAsString());
			}
		}
		JsonArray chain = new JsonArray();
		boolean blocked = false;
		for (Map.Entry<Integer, String> e : order.entrySet()) {
			UserInfo u = null;
			for (UserInfo each : users.all()) {
				u = String.valueOf(each.getId()).equals(e.getValue()) ? each : u;
			}
			JsonObject vo = new JsonObject();
			vo.addProperty("oaId", Integer.parseInt(e.getValue()));
			vo.addProperty("userName", u == null ? "" : u.getUserid());
			vo.addProperty("realName", u == null ? "" : u.getNickname());
			vo.addProperty("headPic", u == null ? "" : u.getHeadpic());
			vo.addProperty("approvalOrder", e.getKey());
			String result = a.get("approval." + e.getValue());
			vo.addProperty("approvalState", result != null ? 2 : blocked ? 0 : 1);
			if (result != null) {
				vo.addProperty("approvalResult", Integer.parseInt(result));
				vo.addProperty("resultCause", a.get("cause." + e.getValue()));
			}
			blocked |= !"1".equals(result);
			chain.add(vo);
		}
		return chain;
	}

	/** 申请的状态：有人拒绝为 2，都同意了为 1，否则 0 */
	private static int oaStatus(JsonArray chain) {
		int agreed = 0;
		for (JsonElement vo : chain) {
			if (vo.getAsJsonObject().has("approvalResult")) {
				if (vo.getAsJsonObject().get("approvalResult").getAsInt() == 0) {
					return 2;
				}
				agreed++;
			}
		}
		return agreed > 0 && agreed == chain.size() ? 1 : 0;
	}

	/** ExamineInfoEntity：打卡明细里点开的申请（applicationId、type），resInfo.application 带审批链；没有时 state 1 */
	private synchronized JsonObject application(Request r) {
		Map<String, String> a = oaApplication(r.params.get("type"), r.params.get("applicationId"));
		JsonObject o = Replies.envelope();
		if (a == null) {
			o.addProperty("state", 1);
			o.addProperty("stateInfo", "申请不存在");
			return o;
		}
		JsonObject resInfo = new JsonObject();
		resInfo.add("application", examineList(Collections.singletonList(a)).getAsJsonObject("resInfo")
				.getAsJsonArray("applicationList").get(0));
		o.add("resInfo", resInfo);
		return o;
	}

	/**
	 * 审批（auditLeave.do、auditOut.do、auditOvertime.do、auditFillClock.do，申请的编号在 leaveId、outId、overtimeId、
	 * fillClockId）：在申请上记下审批人的 approvalResult 和 resultCause；没有这份申请（已撤销）时 state 1
	 */
	private synchronized JsonObject audit(Request r) {
		String id = null;
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			id = e.getKey().endsWith("Id") ? e.getValue() : id;
		}
		Map<String, String> a = oaApplication(String.valueOf(OA_KINDS.indexOf(family(r.path)) + 1), id);
		JsonObject o = Replies.envelope();
		if (a == null || r.user == null) {
			o.addProperty("state", 1);
			o.addProperty("stateInfo", r.user == null ? "请先登录" : "该申请已被撤销");
		} else {
			a.put("approval." + r.user.getId(), r.params.get("approvalResult"));
			a.put("cause." + r.user.getId(), r.params.get("resultCause"));
		}
		return o;
	}

	/**
	 * resInfo.timeLength：加班（getOverTimeTimeLength.do）为 start 到 end 的小时数；请假、外出（getTimeLength.do）为
	 * startTime 到 endTime 落在他公司打卡规则（seed 的 /oa/team_rule/get.do 列表里 teamName 为他公司的
	 * clockStartTime、clockEndTime）上下班之间的小时数，workHour 为一天上班的小时数；公司没有打卡规则时 state -2
	 */
	private JsonObject timeLength(Request r) {
		JsonObject o = Replies.envelope();
		JsonObject resInfo = new JsonObject();
		java.text.SimpleDateFormat minute = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
		boolean overtime = r.path.endsWith("OverTimeTimeLength.do");
		try {
			long start = minute.parse(r.params.get(overtime ? "start" : "startTime")).getTime();
			long end = minute.parse(r.params.get(overtime ? "end" : "endTime")).getTime();
			if (overtime) {
				resInfo.addProperty("timeLength", (end - start) / 3600000.0);
				o.add("resInfo", resInfo);
				return o;
			}
			Map<String, String> rule = clockRule(r.user);
			if (rule == null) {
				o.addProperty("state", -2);
				o.addProperty("stateInfo", "没有打卡规则");
				return o;
			}
			long minutes = 0;
			String day = minute.format(new java.util.Date(start)).substring(0, 10);
			for (long on = minute.parse(day + " " + rule.get("clockStartTime")).getTime(); on < end; on += 86400000L) {
				String date = minute.format(new java.util.Date(on)).substring(0, 10);
				long off = minute.parse(date + " " + rule.get("clockEndTime")).getTime();
				minutes += Math.max(0, Math.min(off, end) - Math.max(on, start)) / 60000;
			}
			resInfo.addProperty("timeLength", minutes / 60.0);
			resInfo.addProperty("workHour", (minute.parse(day + " " + rule.get("clockEndTime")).getTime()
					- minute.parse(day + " " + rule.get("clockStartTime")).getTime()) / 3600000.0);
		} catch (java.text.ParseException e) {
			o.addProperty("state", 1);
			o.addProperty("stateInfo", "时间不对");
			return o;
		}
		o.add("resInfo", resInfo);
		return o;
	}

	/** 打卡：clock.do 存下的在这个路径族，种子里 clock.do 列表的也是（userName、createTime） */
	private static final String PUNCHES = "/oa/clock_recorder";

	/**
	 * 他公司的打卡规则：seed 的 /oa/team_rule/get.do 列表里 teamName 为他公司的（id、clockStartTime、clockEndTime，
	 * 打卡地点 clockLongitude、clockLatitude 和米数 clockRange，workDays 为上班的星期几，1 周一到 7 周日，逗号隔开，没有时周一到周五）；没有时为 null
	 */
	private Map<String, String> clockRule(UserInfo user) {
		Map<String, String> rule = null;
		String team = user == null ? null : oaTeams.get(user.getUserid());
		for (Map<String, String> t : seedLists.getOrDefault("/oa/team_rule/get.do", Collections.<Map<String, String>>emptyList())) {
			rule = team != null && team.equals(t.get("teamName")) ? t : rule;
		}
		return rule;
	}

	/**
	 * 考勤，按他公司的打卡规则（没有时 state -2）。team_rule/get.do：PunchStartReceiveEntity，规则、现在的时间、今天是不是
	 * 工作日、今天有没有批准了的加班申请、今天的打卡 status（1 没打、2 打了上班卡、3 下班卡也打了）、clockLongitude、clockLatitude
	 * 离打卡地点的米数和在不在范围内（规则没定范围时都在）。clock.do：存下打卡，PunchReceiveEntity 的 clockRecorder 为它：
	 * status 0 范围外、1 当天第一次（上班卡）、2 其后（下班卡），clockType 1 迟到、2 早退、3 正常。get.do：PunchHistoryEntity，
	 * year 年 month 月到今天为止有打卡、补卡或请假外出的日子和没打卡的工作日
	 */
	private synchronized JsonObject attendance(Request r) {
		Map<String, String> rule = clockRule(r.user);
		JsonObject o = Replies.envelope();
		if (rule == null) {
			o.addProperty("state", -2);
			o.addProperty("stateInfo", "您不在考勤组内");
			return o;
		}
		String me = r.user.getUserid();
		java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
		java.util.Calendar now = java.util.Calendar.getInstance();
		String today = day.format(now.getTime());
		double dx = Math.toRadians(Double.parseDouble(r.params.getOrDefault("clockLongitude", "0")) - Double.parseDouble(rule.getOrDefault("clockLongitude", "0")))
				* Math.cos(Math.toRadians(Double.parseDouble(rule.getOrDefault("clockLatitude", "0"))));
		double dy = Math.toRadians(Double.parseDouble(r.params.getOrDefault("clockLatitude", "0")) - Double.parseDouble(rule.getOrDefault("clockLatitude", "0")));
		double distance = 6371000 * Math.sqrt(dx * dx + dy * dy);
		boolean inRange = rule.get("clockRange") == null || distance <= Double.parseDouble(rule.get("clockRange"));
		JsonObject resInfo = new JsonObject();
		if (r.path.endsWith("/team_rule/get.do")) {
			boolean overtime = false;
			for (Map<String, String> a : oaApplications()) {
				overtime |= "3".equals(a.get("type")) && me.equals(a.get("userName")) && String.valueOf(a.get("start")).startsWith(today)
						&& oaStatus(approverChain(a)) == 1;
			}
			resInfo.add("teamRule", typed(com.belviro.android.oa.entity.PunchStartInfoEntity.class, rule));
			resInfo.addProperty("nowDate", now.getTimeInMillis());
			resInfo.addProperty("isWorkDay", workDay(rule, now));
			resInfo.addProperty("haveOverTime", overtime);
			resInfo.addProperty("status", Math.min(3, punches(me, today).size() + 1));
			resInfo.addProperty("distance", distance);
			resInfo.addProperty("ifInRange", inRange);
		} else if (r.path.endsWith("/clock.do")) {
			Map<String, String> punch = store(PUNCHES, r);
			boolean first = punches(me, today).size() == 1;
			long late = secondsAfter(punch.get("createTime"), rule.get(first ? "clockStartTime" : "clockEndTime"));
			JsonObject clock = new JsonObject();
			clock.addProperty("id", Integer.parseInt(punch.get("id")));
			clock.addProperty("status", !inRange ? 0 : first ? 1 : 2);
			clock.addProperty("clockType", away(me, rule, today, first ? 1 : 2) ? 3 : first && late > 0 ? 1 : !first && late < 0 ? 2 : 3);
			clock.addProperty("clockTime", millis(punch.get("createTime")));
			clock.addProperty("clockLocation", punch.get("clockLocation"));
			resInfo.add("clockRecorder", clock);
		} else {
			JsonArray days = new JsonArray();
			java.util.Calendar d = java.util.Calendar.getInstance();
			d.clear();
			d.set(Integer.parseInt(r.params.get("year").trim()), Integer.parseInt(r.params.get("month").trim()) - 1, 1);
			for (; d.get(java.util.Calendar.MONTH) == Integer.parseInt(r.params.get("month").trim()) - 1
					&& day.format(d.getTime()).compareTo(today) <= 0; d.add(java.util.Calendar.DAY_OF_MONTH, 1)) {
				JsonObject record = dayRecord(me, rule, day.format(d.getTime()), workDay(rule, d), today);
				if (record != null) {
					days.add(record);
				}
			}
			resInfo.add("listRecorder", days);
		}
		o.add("resInfo", resInfo);
		return o;
	}

	/** day 是不是规则里上班的星期几 */
	private static boolean workDay(Map<String, String> rule, java.util.Calendar day) {
		String weekday = String.valueOf((day.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
		return java.util.Arrays.asList(rule.getOrDefault("workDays", "1,2,3,4,5").split(",")).contains(weekday);
	}

	/** 他在 day（yyyy-MM-dd）的打卡，先打的在前 */
	private List<Map<String, String>> punches(String user, String day) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>(getRecords(PUNCHES));
		list.addAll(seedLists.getOrDefault(PUNCHES + "/clock.do", Collections.<Map<String, String>>emptyList()));
		list.removeIf(c -> !user.equals(c.get("userName")) || !String.valueOf(c.get("createTime")).startsWith(day));
		list.sort(java.util.Comparator.comparing(c -> c.get("createTime")));
		return list;
	}

	/** time（yyyy-MM-dd HH:mm:ss）比那天的 clock（HH:mm）晚的秒数 */
	private static long secondsAfter(String time, String clock) {
		return (millis(time) - millis(time.substring(0, 10) + " " + clock + ":00")) / 1000;
	}

	private static long millis(String time) {
		try {
			return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(time, e);
		}
	}

	/**
	 * 他一天的考勤（RecorderEntity）：第一次和最后一次打卡（只打了一次时没有最后一次），迟到、早退的秒数，批准了的补卡申请的
	 * 补卡时间（fillClockType 1 上班卡、2 下班卡），没被拒绝的、那天之内的请假外出申请；工作日里迟到、早退或少打了卡（没补）时异常，
	 * 上班、下班的时刻在批准了的请假外出之内的那一边不算迟到、早退或少打，今天还没到时刻的那一边也不算少打。
	 * 这些都没有的日子只有今天以前的工作日算（没打卡），其余为 null
	 */
	private JsonObject dayRecord(String user, Map<String, String> rule, String day, boolean workDay, String today) {
		List<Map<String, String>> punches = punches(user, day);
		String first = punches.isEmpty() ? null : punches.get(0).get("createTime");
		String last = punches.size() < 2 ? null : punches.get(punches.size() - 1).get("createTime");
		String[] fill = new String[3];
		boolean[] away = { false, away(user, rule, day, 1), away(user, rule, day, 2) };
		String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
		boolean[] due = { false, day.compareTo(today) < 0 || secondsAfter(now, rule.get("clockStartTime")) >= 0,
				day.compareTo(today) < 0 || secondsAfter(now, rule.get("clockEndTime")) >= 0 };
		JsonArray applications = new JsonArray();
		for (Map<String, String> a : oaApplications()) {
			int status = oaStatus(approverChain(a));
			if (!user.equals(a.get("userName")) || status == 2) {
				continue;
			}
			if ("4".equals(a.get("type")) && status == 1 && String.valueOf(a.get("fillClockDate")).startsWith(day)) {
				fill[Integer.parseInt(a.get("fillClockType"))] = a.get("fillClockDate") + ":00";
			} else if (("1".equals(a.get("type")) || "2".equals(a.get("type"))) && a.get("start") != null && a.get("end") != null
					&& a.get("start").substring(0, 10).compareTo(day) <= 0 && a.get("end").substring(0, 10).compareTo(day) >= 0) {
				Map<String, String> times = new LinkedHashMap<String, String>();
				putMillis(times, "startTime", a.get("start"), "yyyy-MM-dd HH:mm");
				putMillis(times, "endTime", a.get("end"), "yyyy-MM-dd HH:mm");
				JsonObject vo = new JsonObject();
				vo.addProperty("applicationId", Integer.parseInt(a.get("id")));
				vo.addProperty("applicationType", Integer.parseInt(a.get("type")));
				vo.addProperty("startTime", Long.parseLong(times.get("startTime")));
				vo.addProperty("endTime", Long.parseLong(times.get("endTime")));
				applications.add(vo);
			}
		}
		if (first == null && fill[1] == null && fill[2] == null && applications.size() == 0 && !(workDay && day.compareTo(today) < 0)) {
			return null;
		}
		long late = first == null ? -1 : away[1] ? 0 : Math.max(0, secondsAfter(first, rule.get("clockStartTime")));
		long early = last == null ? -1 : away[2] ? 0 : Math.max(0, -secondsAfter(last, rule.get("clockEndTime")));
		JsonObject o = new JsonObject();
		o.addProperty("yearMonthDay", day);
		o.addProperty("firstClockTime", first);
		o.addProperty("lastClockTime", last);
		o.addProperty("lateMissSeconds", late);
		o.addProperty("leaveEarlyMissSeconds", early);
		o.addProperty("inFillClockTime", fill[1]);
		o.addProperty("outFillClockTime", fill[2]);
		o.addProperty("ifUnusual", workDay && (fill[1] == null && !away[1] && (late > 0 || late < 0 && due[1])
				|| fill[2] == null && !away[2] && (early > 0 || early < 0 && due[2])));
		o.add("applicationResultVos", applications);
		return o;
	}

	/** 规则里 day 那天 side（1 上班、2 下班）的时刻在不在他批准了的请假外出之内：在时那一边不算迟到、早退或少打 */
	private boolean away(String user, Map<String, String> rule, String day, int side) {
		String at = day + " " + rule.get(side == 1 ? "clockStartTime" : "clockEndTime");
		boolean away = false;
		for (Map<String, String> a : oaApplications()) {
			away |= user.equals(a.get("userName")) && ("1".equals(a.get("type")) || "2".equals(a.get("type"))) && a.get("start") != null
					&& a.get("end") != null && a.get("start").compareTo(at) <= 0 && a.get("end").compareTo(at) >= 0 && oaStatus(approverChain(a)) == 1;
		}
		return away;
	}

	/** 按格式把时间文字换成毫秒放进 a；没有或不合格式时不放 */
	private static void putMillis(Map<String, String> a, String key, String text, String pattern) {
		try {
			if (text != null) {
				a.put(key, String.valueOf(new java.text.SimpleDateFormat(pattern).parse(text.trim()).getTime()));
			}
		} catch (java.text.ParseException e) {
			// 不是这个格式：不放
		}
	}

	/**
	 * 工作日志（addRecorder.do 存在 /oa/recorder 族，有 workType 的是日志，其余是评论）。
	 * findRecorder.do：LogDetailEntity，按 id 找；listRecorder.do：LogListEntity，userType 0 为本人发的，
	 * 1 为接收人（receivers “:编号:”，编号是账号的数字编号）里有 oaId 的；getComments.do：LogCommentEntity，
	 * 这篇日志（workId）的评论的第 currentPage 页（每页 pageSize 条）
	 */
	private synchronized JsonObject workLogs(Request r) {
		if (r.path.endsWith("/getComments.do")) {
			List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : getRecords("/oa/recorder")) {
				if (!c.containsKey("workType") && String.valueOf(c.get("workId")).equals(r.params.get("workId"))) {
					Map<String, String> row = new LinkedHashMap<String, String>(c);
					putMillis(row, "workCommentDate", c.get("createTime"), "yyyy-MM-dd HH:mm:ss");
					UserInfo u = users.find(c.get("userName"));
					if (u != null) {
						row.put("userRealname", u.getNickname());
						row.put("userHeadPic", u.getHeadpic());
					}
					comments.add(row);
				}
			}
			return Replies.build(entityClass(r.path), pageOf(comments, r.params, "currentPage"), null);
		}
		JsonObject o = Replies.envelope();
		JsonObject resInfo = new JsonObject();
		if (r.path.endsWith("/findRecorder.do")) {
			Map<String, String> log = workLog(r.params.get("id"));
			if (log == null) {
				o.addProperty("state", 1);
				o.addProperty("stateInfo", "日志不存在");
			} else {
				resInfo.add("recorder", workLogJson(log, true));
			}
		} else {
			JsonArray list = new JsonArray();
			boolean received = "1".equals(r.params.get("userType"));
			List<Map<String, String>> logs = new ArrayList<Map<String, String>>(getRecords("/oa/recorder"));
			Collections.reverse(logs);
			for (Map<String, String> log : logs) {
				boolean mine = r.user != null && r.user.getUserid().equals(log.get("userName"));
				boolean toMe = String.valueOf(log.get("receivers")).contains(":" + r.params.get("oaId") + ":");
				if (log.containsKey("workType") && (received ? toMe : mine) && filtered(log, r.params)) {
					list.add(workLogJson(log, false));
				}
			}
			resInfo.add("listRecorder", list);
		}
		o.add("resInfo", resInfo);
		return o;
	}

	/** 日志筛选：类型 workType、发布日期在 pubDate 到 endDate（yyyy-MM-dd）之间、作者编号在 sendOaIds（“;” 隔开）里；没给的不筛 */
	private boolean filtered(Map<String, String> log, Map<String, String> q) {
		String day = log.get("createTime").substring(0, 10);
		UserInfo author = users.find(log.get("userName"));
		return (q.get("workType") == null || q.get("workType").equals(log.get("workType")))
				&& (q.get("pubDate") == null || day.compareTo(q.get("pubDate")) >= 0)
				&& (q.get("endDate") == null || day.compareTo(q.get("endDate")) <= 0)
				&& (q.get("sendOaIds") == null || author != null
						&& java.util.Arrays.asList(q.get("sendOaIds").split(";")).contains(String.valueOf(author.getId())));
	}

	private Map<String, String> workLog(String id) {
		for (Map<String, String> log : getRecords("/oa/recorder")) {
			if (log.containsKey("workType") && log.get("id").equals(id)) {
				return log;
			}
		}
		return null;
	}

	/** 一篇日志：作者为发日志的账号；详情再带上附带的日志（teamWork “编号;”）和接收人 */
	private JsonObject workLogJson(Map<String, String> log, boolean detail) {
		JsonObject o = new JsonObject();
		o.addProperty("id", Integer.parseInt(log.get("id")));
		o.addProperty("workType", Integer.parseInt(log.get("workType")));
		Map<String, String> time = new LinkedHashMap<String, String>();
		putMillis(time, "pubDate", log.get("createTime"), "yyyy-MM-dd HH:mm:ss");
		if (time.containsKey("pubDate")) {
			o.addProperty("pubDate", Long.parseLong(time.get("pubDate")));
		}
		for (String k : new String[] { "workFinished", "workUnfinishSummery", "workGoal", "workCoordinate", "workAttached" }) {
			if (log.get(k) != null) {
				o.addProperty(k, log.get(k));
			}
		}
		o.add("crtUser", oaUser(users.find(log.get("userName"))));
		if (detail) {
			JsonArray team = new JsonArray();
			for (String id : String.valueOf(log.get("teamWork")).split(";")) {
				if (workLog(id) != null) {
					team.add(workLogJson(workLog(id), false));
				}
			}
			o.add("listTeamWorkBean", team);
			JsonArray receivers = new JsonArray();
			for (String id : String.valueOf(log.get("receivers")).split(":")) {
				for (UserInfo u : users.all()) {
					if (String.valueOf(u.getId()).equals(id)) {
						receivers.add(oaUser(u));
					}
				}
			}
			o.add("listReceiverUsers", receivers);
		}
		return o;
	}

	/**
	 * StructReceiveEntity：公司 team 的组织架构，整个作为新增（status 0）：team 为公司（编号、名称），listOrgIs 为公司的人的部门
	 * （deptRealName，按账号编号的先后编号，都在顶层），listOrgUserIs 为公司的人（开通了这家公司的账号），各在自己的部门里（没有部门的在顶层）
	 */
	private JsonObject companyChart(String team) {
		int teamId = oaTeamIds.get(team);
		List<UserInfo> all = new ArrayList<UserInfo>(users.all());
		all.sort(java.util.Comparator.comparingInt(UserInfo::getId));
		List<String> depts = new ArrayList<String>();
		JsonArray orgs = new JsonArray();
		JsonArray people = new JsonArray();
		for (UserInfo u : all) {
			if (!team.equals(oaTeams.get(u.getUserid()))) {
				continue;
			}
			if (u.getDeptRealName() != null && !depts.contains(u.getDeptRealName())) {
				depts.add(u.getDeptRealName());
				JsonObject org = new JsonObject();
				org.addProperty("id", depts.size());
				org.addProperty("teamId", teamId);
				org.addProperty("name", u.getDeptRealName());
				org.addProperty("sort", depts.size());
				orgs.add(increment(depts.size(), "teamOrganizational", org));
			}
			JsonObject person = oaUser(u);
			person.addProperty("teamId", teamId);
			person.addProperty("teamOrgId", depts.indexOf(u.getDeptRealName()) + 1);
			people.add(increment(u.getId(), "oaUser", person));
		}
		JsonObject company = new JsonObject();
		company.addProperty("id", teamId);
		company.addProperty("name", team);
		JsonObject resInfo = new JsonObject();
		resInfo.add("team", company);
		resInfo.add("listOrgIs", orgs);
		resInfo.add("listOrgUserIs", people);
		JsonObject o = Replies.envelope();
		o.add("resInfo", resInfo);
		return o;
	}

	/** 组织架构的一条增量：新增（status 0）编号为 id 的 item，放在 key 下 */
	private static JsonObject increment(int id, String key, JsonObject item) {
		JsonObject tips = new JsonObject();
		tips.addProperty("status", 0);
		tips.addProperty("relationId", id);
		tips.addProperty("version", 1);
		JsonObject o = new JsonObject();
		o.add("incrementUpdate", tips);
		o.add(key, item);
		return o;
	}

	/** 日志里的人：账号的数字编号、账号、昵称、头像 */
	private static JsonObject oaUser(UserInfo u) {
		JsonObject o = new JsonObject();
		o.addProperty("id", u == null ? 0 : u.getId());
		o.addProperty("username", u == null ? "" : u.getUserid());
		o.addProperty("realname", u == null ? "" : u.getNickname());
		o.addProperty("nickName", u == null ? "" : u.getNickname());
		o.addProperty("headPic", u == null ? "" : u.getHeadpic());
		return o;
	}

	/** 把 overlay 合进 target：对象逐项合并，其余替换 */
	static void merge(JsonObject target, JsonObject overlay) {
		for (Map.Entry<String, JsonElement> e : overlay.entrySet()) {
			JsonElement old = target.get(e.getKey());
			if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
				merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
			} else {
				target.add(e.getKey(), e.getValue().deepCopy());
			}
		}
	}

	// ------------------------------------------------------------------ 卖家后台

	/**
	 * 卖家后台的数据：店铺分类按名称（catename）存、改名，它和挂上的平台类目（带类目名）归卖家的店铺，分类列表只列他店铺的、带各自挂的类目，
	 * 买家看的店铺分类为这家店挂上的平台类目；品牌只列他自己的；
	 * 平台类目（seed 的 listCategory 列表）按上级 cateLayer 列出；发布的商品（JSON 正文）按商品字段存下，只有他自己店铺的商品：
	 * 库存页按状态列出并计数、推荐促销页按列表状态列出，快速编辑改它的名称、价格和库存并回答存下的价格；
	 * 快速编辑、改状态、推荐和促销改存下的商品（发布的或种子列表里的），搜索按名称找，新商品的编号每次新出一个；
	 * 商品图片回答它的完整地址，快速编辑换的是商品的图片；卖家店铺的订单（买家提交的和种子里的）按页签的状态列出（带商品行）、计数，按编号搜，数未支付的和今天、本月、全部成交的，按编号答详情，发货、不接单、确认送达改它的状态；店铺优惠券按列表的字段名（和卖家的店铺）存下，按没过期、
	 * 已过期分页签列出，停止、开始发放改它的状态。
	 * 只补参数、其余交给通用回复时返回 false
	 */
	private synchronized boolean sellerData(HttpExchange ex, Request r) throws IOException {
		String p = r.path;
		Map<String, String> q = r.params;
		Class<?> cls = entityClass(p);
		String user = r.user == null ? null : r.user.getUserid();
		if (p.equals("/mall/storeCategory/addStoreCategory") || p.equals("/mall/storeCategory/editStoreCate")) {
			q.put("name", q.get("catename"));
			withSellerStore(q, user);
		} else if (p.equals("/mall/storeCategoryRelation/addStoreCategoryRelt")) {
			withSellerStore(q, user);
			for (Map<String, String> c : platformCategories()) {
				if (c.get("layer").equals(q.get("categoryLayer"))) {
					q.put("categoryName", c.get("text"));
				}
			}
		} else if (p.equals("/mall/storeCategory/getStoreCategoryList") || p.equals("/mall/storeCategory/cateList")) {
			// 卖家自己店铺的分类：存下的（新的在前）和种子里的；库存页的分类筛选（cateList）也列它们
			List<Map<String, String>> cates = keptThenSeeded(family(p), "/mall/storeCategory/getStoreCategoryList");
			cates.removeIf(c -> !ofOwnStore(c, user));
			JsonObject o = withSeedReply(p, Replies.build(entityClass("/mall/storeCategory/getStoreCategoryList"), cates, null));
			Class<?> relation = entityClass("/mall/storeCategoryRelation/addStoreCategoryRelt");
			// 挂上的类目：存下的，和 seed 里 addStoreCategoryRelt 路径的列表（storeCateId 为所挂的店铺分类）
			List<Map<String, String>> attached = new ArrayList<Map<String, String>>(getRecords(family("/mall/storeCategoryRelation/addStoreCategoryRelt")));
			attached.addAll(seedLists.getOrDefault("/mall/storeCategoryRelation/addStoreCategoryRelt", Collections.<Map<String, String>>emptyList()));
			for (JsonElement c : o.getAsJsonArray("resInfo")) {
				JsonArray relations = new JsonArray();
				for (Map<String, String> rel : attached) {
					if (c.getAsJsonObject().get("id").getAsString().equals(rel.get("storeCateId"))) {
						relations.add(Replies.build(relation, null, rel).get("resInfo"));
					}
				}
				// 没有挂上的类目记录时留着原有的（seed 回复覆盖里的）
				if (relations.size() > 0) {
					c.getAsJsonObject().add("relations", relations);
				}
			}
			sendJson(ex, o);
			return true;
		} else if (p.equals("/mall/storeCategory/cates")) {
			// 买家看的店铺分类：这家店（storeId）的卖家挂上的平台类目（存下的）和种子里的
			List<Map<String, String>> cates = new ArrayList<Map<String, String>>(getRecords(family("/mall/storeCategoryRelation/addStoreCategoryRelt")));
			cates.addAll(seedLists.getOrDefault(p, Collections.<Map<String, String>>emptyList()));
			sendJson(ex, withSeedReply(p, Replies.build(cls, searched(p, q, cates), null)));
			return true;
		} else if (p.equals("/mall/productBrand/getPageBrands")) {
			// 卖家自己的品牌：他加的（新的在前）和种子里的
			List<Map<String, String>> brands = keptThenSeeded(family(p), p);
			brands.removeIf(b -> !mine(b, user));
			sendJson(ex, withSeedReply(p, Replies.build(cls, brands, null)));
			return true;
		} else if (p.equals("/mall/productCategory/listFirstCategory") || p.equals("/mall/productCategory/listCategory")) {
			String parent = q.get("cateLayer") == null ? "" : q.get("cateLayer");
			List<Map<String, String>> children = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : platformCategories()) {
				if (c.get("layer").length() == parent.length() + 2 && c.get("layer").startsWith(parent)) {
					children.add(c);
				}
			}
			sendJson(ex, withSeedReply(p, Replies.build(cls, children, null)));
			return true;
		} else if (p.equals("/mall/product/productPublish")) {
			// ReleaseProEntity（JSON 正文，已拆成参数）：统一价用 price，多规格取各规格价（modePrice）里最低的
			String price = q.get("price");
			if (q.get("modePrice") != null) {
				double min = Double.MAX_VALUE;
				for (JsonElement spec : JsonParser.parseString(q.get("modePrice")).getAsJsonArray()) {
					min = Math.min(min, spec.getAsJsonObject().get("value").getAsDouble());
				}
				price = min == Double.MAX_VALUE ? price : String.valueOf(min);
			}
			q.put("name", q.get("title"));
			q.put("totalCount", q.get("stockCount"));
			q.put("sellPrice", price);
			q.put("marketPrice", price);
			for (Map<String, String> photo : getRecords(family("/mall/fileUpload/proUpload"))) {
				if (q.get("code") != null && q.get("code").equals(photo.get("code")) && !q.containsKey("image")) {
					q.put("image", photo.get("url"));
				}
			}
		} else if (p.equals("/mall/fileUpload/proUpload") || p.equals("/mall/fileUpload/changeProImg")) {
			// SwitchUserEntity、ChageSellPicEntity：商品图片存下后 resInfo 为它的完整地址（App 直接加载它；发布时按商品编号 code 取用，
			// 快速编辑换的即为卖家这件商品 productId 的图片）；没收到文件（不是 multipart 的文件部分）时 state 1
			JsonObject o = Replies.build(cls, null, null);
			if (r.files.get("file") != null) {
				Map<String, String> photo = store(family(p), r);
				photo.put("url", "http://" + host + ":" + port + "/mall" + photo.get("url"));
				for (Map<String, String> product : productsWithId(q.get("productId"), user)) {
					product.put("image", photo.get("url"));
				}
				o.addProperty("resInfo", photo.get("url"));
			} else {
				o.addProperty("state", 1);
				o.addProperty("stateInfo", "没有收到图片");
			}
			sendJson(ex, withSeedReply(p, o));
			return true;
		} else if (p.equals("/mall/product/getCateProList") || p.equals("/mall/businessRecommend/promotionInfo")) {
			// 库存页：state 与分类（cateId 0 为全部）；推荐促销页 listState 1 全部、2 已推荐（col 2）、3 促销中（promotionState 非 0）
			String cate = q.get("cateId") == null ? "0" : q.get("cateId");
			String col = "2".equals(q.get("listState")) ? "2" : null;
			boolean promoted = "3".equals(q.get("listState"));
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			List<Map<String, String>> all = sellerProducts(user, p);
			for (Map<String, String> product : all) {
				if ((q.get("state") == null || q.get("state").equals(product.get("state")))
						&& ("0".equals(cate) || cate.equals(product.get("storeCateId")))
						&& (col == null || col.equals(product.get("col")))
						&& (!promoted || !"0".equals(product.getOrDefault("promotionState", "0")))) {
					Map<String, String> row = new LinkedHashMap<String, String>(product);
					row.putIfAbsent("productId", product.get("id"));
					list.add(row);
				}
			}
			sendJson(ex, withSeedReply(p, Replies.build(cls, list, null)));
			return true;
		} else if (p.equals("/mall/product/statsProCount")) {
			// StateCountEntity：商品总数和各状态（p0 预售、p1 出售中、p2 已下架）的件数
			Map<String, String> counts = new LinkedHashMap<String, String>();
			counts.put("total", String.valueOf(sellerProducts(user, STOCK_LIST).size()));
			for (String state : new String[] { "0", "1", "2" }) {
				int n = 0;
				for (Map<String, String> product : sellerProducts(user, STOCK_LIST)) {
					n += state.equals(product.get("state")) ? 1 : 0;
				}
				counts.put("p" + state, String.valueOf(n));
			}
			sendJson(ex, withSeedReply(p, Replies.build(cls, null, counts)));
			return true;
		} else if (p.equals("/mall/product/getProduct") && !productsWithId(q.get("productId"), user).isEmpty()) {
			// FastEditStockEntity：快速编辑读卖家自己的这件商品（发布的，和他各列表的种子里的）
			sendJson(ex, withSeedReply(p, Replies.build(cls, null, productsWithId(q.get("productId"), user).get(0))));
			return true;
		} else if (p.equals("/mall/product/saveProChanges")) {
			q.put("name", q.get("productName"));
			q.put("totalCount", q.get("stock"));
			q.put("sellPrice", q.get("price"));
			q.put("marketPrice", q.get("price"));
			Map<String, String> product = findIn(sellerProducts(user, SELLER_LISTS), q);
			if (product != null) {
				product.putAll(withoutTicket(q));
				sendJson(ex, withSeedReply(p, Replies.build(cls, null, product)));
				return true;
			}
		} else if (p.equals("/mall/product/changeProductState")) {
			// 库存页的批量操作（ids “1,2”）：toState 为新的状态（0 预售、1 出售中、2 下架），3 为删除
			for (String id : ids(q.get("ids"))) {
				for (Map<String, String> product : productsWithId(id, user)) {
					if ("3".equals(q.get("toState"))) {
						removeProduct(product);
					} else {
						product.put("state", q.get("toState"));
					}
				}
			}
			sendJson(ex, withSeedReply(p, Replies.envelope()));
			return true;
		} else if (p.equals("/mall/businessRecommend/recommendModify")) {
			// col 1 加入推荐、0 取消推荐；商品的 col 2 为已推荐，1 为未推荐
			for (Map<String, String> product : productsWithId(q.get("productId"), user)) {
				product.put("col", "1".equals(q.get("col")) ? "2" : "1");
			}
			sendJson(ex, withSeedReply(p, Replies.build(cls, null, null)));
			return true;
		} else if (p.equals("/mall/businessPromotion/promSave") || p.equals("/mall/businessPromotion/promUpdate")
				|| p.equals("/mall/businessPromotion/promStatusEnd")) {
			// 促销价从原价（marketPrice）算：way 1 立减 promotionVal，2 打折（promotionVal 为折数乘十，85 即八五折）；
			// 停止促销回到原价
			for (Map<String, String> product : productsWithId(q.get("productId"), user)) {
				String market = product.get("marketPrice") != null ? product.get("marketPrice") : product.get("sellPrice");
				if (p.endsWith("/promStatusEnd")) {
					product.put("promotionId", "0");
					product.put("promotionState", "0");
					product.put("sellPrice", market);
					continue;
				}
				double base = Double.parseDouble(market);
				double val = Double.parseDouble(q.get("promotionVal"));
				double price = "2".equals(q.get("way")) ? base * val / 100 : base - val;
				if (p.endsWith("/promSave")) {
					product.put("promotionId", String.valueOf(nextRecordId()));
				}
				product.put("promotionState", "1");
				product.put("promotState", "促销中");
				product.put("startDate", q.get("startDate"));
				product.put("endDate", q.get("endDate"));
				product.put("sellPrice", String.valueOf(Math.round(price * 100) / 100.0));
			}
			sendJson(ex, withSeedReply(p, Replies.build(cls, null, null)));
			return true;
		} else if (p.equals("/mall/product/searchProducts")) {
			// 卖家搜自己的商品（发布的，和库存页、推荐促销页、搜索的种子列表里的）：名称里含所打的字的
			String typed = q.get("keyWord") == null ? "" : q.get("keyWord");
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> product : sellerProducts(user, SELLER_LISTS)) {
				if (product.get("name") != null && product.get("name").contains(typed)) {
					found.add(product);
				}
			}
			sendJson(ex, withSeedReply(p, Replies.build(cls, found, null)));
			return true;
		} else if (p.equals("/mall/product/uniqueCode")) {
			// 新商品的编号（也是新品牌的 uuid）：每次一个新的
			JsonObject o = Replies.build(cls, null, null);
			o.addProperty("resInfo", java.util.UUID.randomUUID().toString().replace("-", ""));
			sendJson(ex, withSeedReply(p, o));
			return true;
		} else if (p.equals("/mall/orders/getOrdersListByState") || p.equals("/mall/orders/searchOrders")) {
			// SellerOrdersEntity：卖家店铺的订单（买家提交的，新的在前，再是种子里的），按页签（state 1 未支付 … 5 已取消，6 全部）的订单状态筛；
			// 搜索（searchOrders）列出编号里含所发的 code 的
			int tab = q.get("state") == null ? 6 : Integer.parseInt(q.get("state"));
			String code = p.endsWith("/searchOrders") ? q.get("code") : null;
			JsonArray list = new JsonArray();
			for (Map<String, String> order : sellerOrders(r)) {
				if (inSellerTab(order, tab) && (code == null || String.valueOf(order.get("code")).contains(code))) {
					Map<String, String> row = new LinkedHashMap<String, String>(order);
					row.put("orderCode", order.get("code"));
					row.put("account", order.get("userName"));
					JsonObject json = typed(com.belviro.android.seller.entity.SellerOrdersEntity.OrderEntity.class, row);
					JsonArray items = new JsonArray();
					for (JsonElement item : JsonParser.parseString(order.get("items") == null ? "[]" : order.get("items")).getAsJsonArray()) {
						items.add(typed(com.belviro.android.seller.entity.SellerOrdersEntity.Item.class, strings(item.getAsJsonObject())));
					}
					json.add("items", items);
					list.add(json);
				}
			}
			JsonObject o = Replies.envelope();
			JsonObject resInfo = new JsonObject();
			resInfo.addProperty("pageNo", q.get("pageNo") == null ? 1 : Integer.parseInt(q.get("pageNo")));
			resInfo.addProperty("isLastPage", -1);
			resInfo.add("list", list);
			o.add("resInfo", resInfo);
			sendJson(ex, withSeedReply(p, o));
			return true;
		} else if (p.equals("/mall/orders/changeOrderState")) {
			// 卖家改他店铺的订单（orderIds）：toState 1 发货（DELIVERED）、2 不接单（REJECTORDER）、3 确认送达（GOODSARRIVE）
			for (Map<String, String> order : sellerOrders(r)) {
				if (!refused(p) && ids(q.get("orderIds")).contains(order.get("orderId"))) {
					order.put("orderState", SELLER_TO_STATES[Integer.parseInt(q.get("toState"))]);
					refundIfUnwanted(order);
				}
			}
			sendJson(ex, withSeedReply(p, Replies.build(cls, null, null)));
			return true;
		} else if (p.equals("/mall/orders/getOrdersCount")) {
			// OrderCount：卖家店铺在所问的页签（status 如 “2,3,4”）里各有几张订单，页签 2 记为 n2…
			JsonObject resInfo = new JsonObject();
			for (String tab : ids(q.get("status"))) {
				int n = 0;
				for (Map<String, String> order : sellerOrders(r)) {
					n += inSellerTab(order, Integer.parseInt(tab)) ? 1 : 0;
				}
				resInfo.addProperty("n" + tab, n);
			}
			JsonObject o = Replies.envelope();
			o.add("resInfo", resInfo);
			sendJson(ex, withSeedReply(p, o));
			return true;
		} else if (p.equals("/mall/orders/statsOrderCount")) {
			// OrderCountEntivity：卖家店铺的订单里未支付的（页签 1）为 newOrder；成交的（页签 2–4：接单确认、已发货、已完成）
			// 按下单时间（createTime）今天的、本月的和全部的为 dayOrder、monthOrder、totalOrder
			String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
			int[] n = new int[4];
			for (Map<String, String> order : sellerOrders(r)) {
				String placed = order.getOrDefault("createTime", "");
				boolean dealt = inSellerTab(order, 2) || inSellerTab(order, 3) || inSellerTab(order, 4);
				n[0] += inSellerTab(order, 1) ? 1 : 0;
				n[1] += dealt && placed.startsWith(today) ? 1 : 0;
				n[2] += dealt && placed.startsWith(today.substring(0, 7)) ? 1 : 0;
				n[3] += dealt ? 1 : 0;
			}
			JsonObject resInfo = new JsonObject();
			resInfo.addProperty("newOrder", n[0]);
			resInfo.addProperty("dayOrder", n[1]);
			resInfo.addProperty("monthOrder", n[2]);
			resInfo.addProperty("totalOrder", n[3]);
			JsonObject o = Replies.envelope();
			o.add("resInfo", resInfo);
			sendJson(ex, withSeedReply(p, o));
			return true;
		} else if (p.equals("/mall/orders/orderDetailBack")) {
			// SellerOrderDetailEntivity：卖家店铺的这张订单（orderId），带状态名、付款方式名、买家名、收货人（订单的 addressId 那条地址）、
			// 商品行和所用的券（没用券时 usePrice 0）
			JsonObject o = Replies.envelope();
			for (Map<String, String> order : sellerOrders(r)) {
				if (order.get("orderId").equals(q.get("orderId"))) {
					JsonObject resInfo = new JsonObject();
					Map<String, String> row = new LinkedHashMap<String, String>(order);
					row.put("account", order.get("userName"));
					JsonArray items = new JsonArray();
					double goods = 0;
					for (JsonElement item : lines(order)) {
						JsonObject line = typed(com.belviro.android.seller.entity.SellerOrderDetailEntivity.Item.class, strings(item.getAsJsonObject()));
						goods += line.get("productPrice").getAsDouble() * line.get("amount").getAsDouble();
						items.add(line);
					}
					row.putIfAbsent("productPrice", String.valueOf(Math.round(goods * 100) / 100.0));
					resInfo.add("orders", typed(com.belviro.android.seller.entity.SellerOrderDetailEntivity.Orders.class, row));
					Map<String, String> address = byId(getRecords("/mall/address"), order.get("addressId"));
					address = address == null ? byId(seedLists.get("/mall/address/addressShow"), order.get("addressId")) : address;
					Map<String, String> contact = new LinkedHashMap<String, String>();
					if (address != null) {
						contact.put("recipients", address.get("recipient"));
						contact.put("mobile", address.get("mobile"));
						contact.put("address", address.get("address") + address.getOrDefault("detailedAddress", ""));
					}
					resInfo.add("ordersContactInfo", typed(com.belviro.android.seller.entity.SellerOrderDetailEntivity.ContactInfo.class, contact));
					resInfo.add("items", items);
					Map<String, String> coupon = byId(coupons(order.get("storeId"), order.get("userName")), order.get("couponId"));
					JsonObject used = new JsonObject();
					used.addProperty("usePrice", coupon == null ? 0 : Double.parseDouble(coupon.get("usePrice")));
					resInfo.add("coupon", used);
					resInfo.addProperty("orderStateName", ORDER_STATE_NAMES.get(order.get("orderState")));
					resInfo.addProperty("paymentWayValue", PAY_WAY_NAMES.get(order.get("payableWay")));
					UserInfo buyer = users.find(order.get("userName"));
					resInfo.addProperty("buyerName", buyer == null ? order.get("userName") : buyer.getNickname());
					o.add("resInfo", resInfo);
				}
			}
			sendJson(ex, withSeedReply(p, o));
			return true;
		} else if (p.equals("/mall/businessCoupon/couponAdd")) {
			// 新的店铺优惠券也记在列表（Coupon）的字段名下，发放中（state 1），归卖家的店铺（种子里 seller 为他的第一家）
			for (Map<String, String> store : seedLists.getOrDefault("/mall/storeAptitude/storeDetail", Collections.<Map<String, String>>emptyList())) {
				if (sells(r.user == null ? null : r.user.getUserid(), store)) {
					q.putIfAbsent("storeId", store.get("id"));
				}
			}
			q.put("topic", q.get("couponName"));
			q.put("usePrice", q.get("price"));
			q.put("count", q.get("amount"));
			q.put("state", "1");
		} else if (p.equals("/mall/businessCoupon/couponStatusModify")) {
			// 开始发放（status 1）、停止发放（0）改这张券的 state
			for (Map<String, String> c : sellerCoupons(r.user)) {
				if (c.get("id").equals(q.get("couponId"))) {
					c.put("state", q.get("status"));
				}
			}
			sendJson(ex, withSeedReply(p, Replies.build(cls, null, null)));
			return true;
		} else if (p.equals("/mall/businessCoupon/storeCouponList")) {
			// 卖家的优惠券：state 1 为没过期的（各带发放状态：1 发放中、0 已停、2 领完了），2 为结束日期已过的；
			// effectUseCount 为买家领走的张数
			String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : sellerCoupons(r.user)) {
				if ("2".equals(q.get("state")) == (c.get("endDate") != null && c.get("endDate").compareTo(today) < 0)) {
					Map<String, String> row = new LinkedHashMap<String, String>(c);
					int taken = 0;
					for (Map<String, String> claim : getRecords(MALL_CLAIMS)) {
						taken += c.get("id").equals(claim.get("couponId")) ? 1 : 0;
					}
					row.put("effectUseCount", String.valueOf(taken));
					if (c.get("count") != null && taken >= Integer.parseInt(c.get("count"))) {
						row.put("state", "2");
					}
					list.add(row);
				}
			}
			sendJson(ex, withSeedReply(p, Replies.build(cls, list, null)));
			return true;
		}
		return false;
	}

	/** 卖家订单页签 1–5（未支付、接单确认、已发货、已完成、已取消）各含的订单状态；6 为全部 */
	private static final String[] SELLER_ORDER_TABS = { "", "NOPAY", "WAITCONFIRM", "DELIVERED,GOODSARRIVE",
			"RECEIVED,COMMENT", "CANCEL,REJECTGOODS,REJECTORDER" };

	/** 卖家店铺的订单：买家提交的（新的在前），再是种子里的（getOrdersListByState 的列表） */
	private List<Map<String, String>> sellerOrders(Request r) {
		List<Map<String, String>> orders = keptThenSeeded("/mall/orders", "/mall/orders/getOrdersListByState");
		List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
		for (Map<String, String> order : orders) {
			if (sells(r.user == null ? null : r.user.getUserid(), mallStore(order.get("storeId")))) {
				mine.add(order);
			}
		}
		return mine;
	}

	private static boolean inSellerTab(Map<String, String> order, int tab) {
		return tab == 6 || inTab(SELLER_ORDER_TABS, tab, order);
	}

	/** 订单的状态在页签 tab 所含的状态里（tabs 为 ORDER_TABS 或 SELLER_ORDER_TABS） */
	private static boolean inTab(String[] tabs, int tab, Map<String, String> order) {
		return java.util.Arrays.asList(tabs[tab].split(",")).contains(order.get("orderState"));
	}

	/** user 是这家店（种子里的店铺）的卖家 */
	private static boolean sells(String user, Map<String, String> store) {
		return store != null && user != null && user.equals(store.get("seller"));
	}

	/** 订单详情里的订单状态名和付款方式名 */
	private static final Map<String, String> ORDER_STATE_NAMES = new java.util.HashMap<String, String>();
	private static final Map<String, String> PAY_WAY_NAMES = new java.util.HashMap<String, String>();
	static {
		String[] names = { "NOPAY", "待付款", "WAITCONFIRM", "待接单", "DELIVERED", "已发货", "GOODSARRIVE", "已送达", "RECEIVED", "已收货",
				"COMMENT", "已评价", "CANCEL", "已取消", "REJECTORDER", "已拒单", "REJECTGOODS", "已拒收", "ALIPAY", "支付宝", "WECHAT", "微信", "COD", "货到付款" };
		for (int i = 0; i < names.length; i += 2) {
			(i < 18 ? ORDER_STATE_NAMES : PAY_WAY_NAMES).put(names[i], names[i + 1]);
		}
	}

	/** 卖家改订单状态的 toState 1–3 各对应的订单状态 */
	private static final String[] SELLER_TO_STATES = { "", "DELIVERED", "REJECTORDER", "GOODSARRIVE" };

	/** 云币付过的订单不接单或取消了：付的云币（paidCoins）退回买家，只退一次 */
	private void refundIfUnwanted(Map<String, String> order) {
		if (order.get("orderState").matches("REJECTORDER|CANCEL") && order.get("paidCoins") != null) {
			users.book(order.get("userName"), Double.parseDouble(order.remove("paidCoins")), "商城退款", "订单退款");
		}
	}

	/** 卖家的店铺优惠券：他加的（couponAdd 存下的），和 storeCouponList 的种子列表里的 */
	private List<Map<String, String>> sellerCoupons(UserInfo seller) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		List<Map<String, String>> all = new ArrayList<Map<String, String>>(getRecords(family("/mall/businessCoupon/couponAdd")));
		all.addAll(seedLists.getOrDefault("/mall/businessCoupon/storeCouponList", Collections.<Map<String, String>>emptyList()));
		for (Map<String, String> c : all) {
			if (c.get("topic") != null && mine(c, seller == null ? null : seller.getUserid())) {
				list.add(c);
			}
		}
		return list;
	}

	/** 回复合上 seed 里这个路径的回复覆盖，同通用回复 */
	private JsonObject withSeedReply(String path, JsonObject reply) {
		JsonObject overlay = seedReplies.get(path);
		if (overlay != null) {
			merge(reply, overlay);
		}
		return reply;
	}

	/** 平台类目：seed 里 listCategory 的列表（layer、text），一级类目的 layer 两个字符，每下一级多两个 */
	private List<Map<String, String>> platformCategories() {
		List<Map<String, String>> list = seedLists.get("/mall/productCategory/listCategory");
		return list == null ? Collections.<Map<String, String>>emptyList() : list;
	}

	/** 库存页的路径；它和推荐促销页、搜索的种子列表里的也是卖家的商品 */
	private static final String STOCK_LIST = "/mall/product/getCateProList";
	private static final String[] SELLER_LISTS = { STOCK_LIST, "/mall/businessRecommend/promotionInfo", "/mall/product/searchProducts" };

	/** 卖家 user 自己店铺的商品：发布的，加上这些路径的种子列表里的 */
	private List<Map<String, String>> sellerProducts(String user, String... paths) {
		List<Map<String, String>> list = publishedProducts();
		for (String path : paths) {
			if (seedLists.get(path) != null) {
				list.addAll(seedLists.get(path));
			}
		}
		list.removeIf(product -> !ofOwnStore(product, user));
		return list;
	}

	/** 带店铺（storeId）的记录是这家店的卖家的，其余的是存下它的人的 */
	private boolean ofOwnStore(Map<String, String> row, String user) {
		return row.get("storeId") != null ? sells(user, mallStore(row.get("storeId"))) : mine(row, user);
	}

	/** 卖家 user 的店铺：种子里 seller 为他的第一家，没有时 null */
	private Map<String, String> sellerStore(String user) {
		for (Map<String, String> store : seedLists.getOrDefault("/mall/storeAptitude/storeDetail", Collections.<Map<String, String>>emptyList())) {
			if (sells(user, store)) {
				return store;
			}
		}
		return null;
	}

	/** 新记录归卖家的店铺（种子里 seller 为他的第一家）：记下它的编号 storeId */
	private void withSellerStore(Map<String, String> q, String user) {
		for (Map<String, String> store : seedLists.getOrDefault("/mall/storeAptitude/storeDetail", Collections.<Map<String, String>>emptyList())) {
			if (sells(user, store)) {
				q.putIfAbsent("storeId", store.get("id"));
			}
		}
	}

	/** 编号（id 或 productId）为 id 的卖家 user 的商品 */
	private List<Map<String, String>> productsWithId(String id, String user) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> product : sellerProducts(user, SELLER_LISTS)) {
			if (id != null && (id.equals(product.get("id")) || id.equals(product.get("productId")))) {
				found.add(product);
			}
		}
		return found;
	}

	/** 删掉卖家的商品：发布的记录或种子列表里的那一行 */
	private void removeProduct(Map<String, String> product) {
		List<Map<String, String>> kept = records.get(family("/mall/product/productPublish"));
		if (kept != null) {
			kept.removeIf(m -> m == product);
		}
		for (String path : SELLER_LISTS) {
			if (seedLists.get(path) != null) {
				seedLists.get(path).removeIf(m -> m == product);
			}
		}
	}

	/** 卖家发布的商品（有 title 的商品记录） */
	private List<Map<String, String>> publishedProducts() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> product : getRecords(family("/mall/product/productPublish"))) {
			if (product.containsKey("title")) {
				list.add(product);
			}
		}
		return list;
	}

	// ------------------------------------------------------------------ 商城（MALL_HOST）

	/**
	 * 商城里要按买家算的回答：商品详情和规格、购物车（加入、商品、勾选、删除、店铺优惠券和是否已领）、
	 * 收藏的商品和店铺、领过的优惠券、改地址、订单报价、提交和重新提交的订单、订单列表和各页签的订单数、合并付款的金额、取消原因、取消和确认收货（订单留着，改状态）、云币付款（核对支付密码，
	 * 从余额扣款）、订单和商品的评价（卖家看他店铺商品的）、邀请的云会员数、卖家的店铺资料、卖家看的求购和它的关注、回复、分页的商品列表、首页的商品栏和店铺、平台类目、买家的地址和求购、远方好物的类目和商品、开店申请页、短信验证码。其余路径走通用回复
	 */
	private synchronized boolean mall(HttpExchange ex, Request r) throws IOException {
		String p = r.path.substring("/mall".length());
		Map<String, String> q = r.params;
		String user = r.user == null ? null : r.user.getUserid();
		JsonObject o = Replies.envelope();
		if (p.equals("/buyCart/showCart21")) {
			o.add("resInfo", cart(user));
		} else if (p.equals("/buyCart/seltCart") || p.equals("/buyCart/deleteCarts") || p.equals("/buyCart/clearLose")) {
			// 清空失效的（clearLose）删掉所发的 buyCartIds 各行
			List<String> ids = ids(q.get(p.endsWith("seltCart") ? "cartIds" : p.endsWith("clearLose") ? "buyCartIds" : "ids"));
			for (Map<String, String> row : cartRows(user)) {
				if (!ids.contains(row.get("id"))) {
					continue;
				}
				if (p.endsWith("seltCart")) {
					row.put("enabled", "1".equals(q.get("enabled")) ? "true" : "false");
				} else {
					removeRow(row);
				}
			}
		} else if (p.equals("/businessCoupon/buycartCouponList")) {
			JsonArray list = new JsonArray();
			for (Map<String, String> c : coupons(q.get("storeId"), user)) {
				list.add(typed(com.belviro.android.mall.entity.shopCar.BusinessCouponDto.class, c));
			}
			o.add("resInfo", list);
		} else if (p.equals("/businessCoupon/coupon")) {
			if (!refused(r.path)) {
				store(MALL_CLAIMS, r);
			}
		} else if (p.equals("/businessCoupon/couponList21")) {
			// MyCouponList：店铺的优惠券；userId 为该买家领过的（他的编号），state 2 为发的张数（amount）已被领完
			JsonArray list = new JsonArray();
			for (Map<String, String> c : coupons(q.get("storeId"), user)) {
				Map<String, String> coupon = new LinkedHashMap<String, String>(c);
				coupon.put("userId", r.user != null && "true".equals(c.get("isUsed")) ? String.valueOf(r.user.getId()) : "0");
				int taken = 0;
				for (Map<String, String> claim : getRecords(MALL_CLAIMS)) {
					taken += c.get("id").equals(claim.get("couponId")) ? 1 : 0;
				}
				if (c.get("amount") != null && taken >= Integer.parseInt(c.get("amount"))) {
					coupon.put("state", "2");
				}
				coupon.putIfAbsent("state", "1");
				coupon.putIfAbsent("formatStartDate", c.get("startDate"));
				coupon.putIfAbsent("formatEndDate", c.get("endDate"));
				list.add(typed(com.belviro.android.mall.entity.Coupon.class, coupon));
			}
			o.add("resInfo", list);
		} else if (p.equals("/buyCart/inCart")) {
			// AddGoodsTocartEntity / CommitResInfo：存下这一行；要的件数超过种子商品（或其规格）的库存时 message 为“库存不足”，不存
			Map<String, String> goods = mallGoods(q.get("productId"));
			int amount = q.get("amount") == null ? 1 : Integer.parseInt(q.get("amount"));
			boolean enough = goods == null || amount <= Integer.parseInt(stock(goods, sku(q)));
			if (enough && !refused(r.path)) {
				store(MALL_CART, r);
			}
			JsonObject resInfo = new JsonObject();
			resInfo.addProperty("message", enough ? "成功添加" : "库存不足");
			resInfo.addProperty("amount", amount);
			o.add("resInfo", resInfo);
		} else if (p.equals("/product/detail20") && mallGoods(q.get("pid")) != null) {
			o.add("resInfo", detail(q.get("pid"), user));
		} else if (p.equals("/productSpec/spec")) {
			o.add("resInfo", specs(q.get("productId")));
		} else if (p.equals("/product/stockDetails")) {
			// DetailStockResInfo：卖家改规格库存时读的同一份规格，各组合的价格记为 marketPrice
			JsonObject specs = specs(q.get("productId"));
			for (JsonElement v : specs.getAsJsonArray("values")) {
				v.getAsJsonObject().add("marketPrice", v.getAsJsonObject().remove("price"));
			}
			o.add("resInfo", specs);
		} else if (p.equals("/product/saveDetailChanges")) {
			// productSpecDto（JSON：productId，values 各组合的 sku、marketPrice、stock）改这件商品各组合的价格和库存
			JsonObject dto = JsonParser.parseString(q.get("productSpecDto")).getAsJsonObject();
			for (JsonElement v : dto.getAsJsonArray("values")) {
				for (Map<String, String> row : specRows(dto.get("productId").getAsString(), "stock")) {
					if (row.get("sku").equals(v.getAsJsonObject().get("sku").getAsString())) {
						row.put("price", v.getAsJsonObject().get("marketPrice").getAsString());
						row.put("stock", v.getAsJsonObject().get("stock").getAsString());
					}
				}
			}
		} else if (p.equals("/orders/confirmOrders20") || p.equals("/orders/confirmOneOrder20")) {
			o.add("resInfo", quote(r));
		} else if (p.equals("/orders/appSubmitOrder") || p.equals("/orders/appFastSubmitOrder")) {
			// 提交：与重新提交一样下单；回答订单编号（逗号分隔）、应付总额和买家的云币余额。
			// 购物车里勾选的商品有送不到收货地址（addressId 那条地址的 areaLayer）的时，state 1，resInfo 为这些商品，不下单
			JsonArray away = p.endsWith("/appSubmitOrder") ? undeliverable(r) : new JsonArray();
			if (away.size() > 0) {
				o.addProperty("state", 1);
				o.add("resInfo", away);
			} else if (!refused(r.path)) {
				JsonObject orders = toSellers(submitAgain(r));
				StringBuilder ids = new StringBuilder();
				for (JsonElement info : orders.getAsJsonArray("orderInfo")) {
					ids.append(ids.length() == 0 ? "" : ",").append(info.getAsJsonObject().getAsJsonObject("order").get("id").getAsString());
				}
				JsonObject resInfo = new JsonObject();
				resInfo.addProperty("orderIds", ids.toString());
				resInfo.addProperty("price", orders.get("totalPrice").getAsDouble());
				resInfo.addProperty("balance", users.balance(user));
				o.add("resInfo", resInfo);
			}
		} else if (p.equals("/orders/orderShow")) {
			// OrderShowEntity：该买家的订单，新的在前，按页签（status 1 待付款 … 5 已取消，0 全部）的订单状态筛
			int tab = q.get("status") == null ? 0 : Integer.parseInt(q.get("status"));
			JsonArray list = new JsonArray();
			for (Map<String, String> order : buyerOrders()) {
				if (mine(order, user) && (tab == 0 || inTab(ORDER_TABS, tab, order))) {
					list.add(order(order));
				}
			}
			JsonObject resInfo = new JsonObject();
			resInfo.addProperty("pageFlag", -1);
			resInfo.addProperty("currentPageNo", q.get("pageNo") == null ? 1 : Integer.parseInt(q.get("pageNo")));
			resInfo.add("list", list);
			o.add("resInfo", resInfo);
		} else if (p.equals("/orders/orderCount")) {
			// OrderCount：该买家在所问的页签（status 如 “1,2,3”）里各有几张订单，依次为 n1、n2…
			JsonObject resInfo = new JsonObject();
			for (String tab : ids(q.get("status"))) {
				int n = 0;
				for (Map<String, String> order : buyerOrders()) {
					n += mine(order, user) && inTab(ORDER_TABS, Integer.parseInt(tab), order) ? 1 : 0;
				}
				resInfo.addProperty("n" + (resInfo.size() + 1), n);
			}
			o.add("resInfo", resInfo);
		} else if (p.equals("/orders/getPayPrice")) {
			// 合并付款前：这些待付款订单（orderIds）的应付总额和买家的云币余额
			double price = 0;
			for (Map<String, String> order : buyerOrders()) {
				if (mine(order, user) && "NOPAY".equals(order.get("orderState")) && ids(q.get("orderIds")).contains(order.get("id"))) {
					price += Double.parseDouble(order.get("payableFee"));
				}
			}
			JsonObject resInfo = new JsonObject();
			resInfo.addProperty("price", price);
			resInfo.addProperty("balance", users.balance(user));
			o.add("resInfo", resInfo);
		} else if (p.equals("/orders/orderDetail") || p.equals("/orders/saleOrderInfo") || p.equals("/orders/orderInfo")) {
			// 一张订单（orderId）：买家自己的，saleOrderInfo 为卖家自己店铺的；带店铺的电话和卖家编号、买家编号（userId）。
			// orderInfo 为 OrderConfirmInfo（付款凭证页），其余为 OrderDetailEntity：订单和商品行、收货地址（订单的 addressId）、付款方式
			Map<String, String> order = keptOrder(q.get("orderId"), user, p.endsWith("saleOrderInfo"));
			if (order != null) {
				Map<String, String> row = new LinkedHashMap<String, String>(order);
				Map<String, String> store = mallStore(order.get("storeId"));
				UserInfo seller = store == null ? null : users.find(store.get("seller"));
				row.put("orderId", order.get("id"));
				row.put("storeMobile", store == null ? "" : store.get("mobile"));
				row.put("storeUserId", seller == null ? "0" : String.valueOf(seller.getId()));
				UserInfo buyer = users.find(order.get("userName"));
				row.put("userId", buyer == null ? null : String.valueOf(buyer.getId()));
				row.put("paymentWayValue", "COD".equals(order.get("payableWay")) ? "货到付款" : "在线支付");
				JsonObject resInfo = typed(p.endsWith("/orderInfo") ? com.belviro.android.mall.entity.Orders.OrderConfirmInfo.ResInfo.class
						: com.belviro.android.mall.entity.Orders.OrderDetailEntity.ResInfo.class, row);
				if (!p.endsWith("/orderInfo")) {
					resInfo.add("orders", order(row));
					resInfo.add("items", resInfo.getAsJsonObject("orders").get("items"));
					Map<String, String> address = byId(getRecords("/mall/address"), order.get("addressId"));
					address = address == null ? byId(seedLists.get("/mall/address/addressShow"), order.get("addressId")) : address;
					JsonObject contact = new JsonObject();
					contact.addProperty("recipients", address == null ? "" : address.get("recipient"));
					contact.addProperty("mobile", address == null ? "" : address.get("mobile"));
					contact.addProperty("address", address == null ? "" : address.get("address") + address.getOrDefault("detailedAddress", ""));
					resInfo.add("ordersContactInfo", contact);
				}
				o.add("resInfo", resInfo);
			}
		} else if (p.equals("/businessCoupon/myCoupons") || p.equals("/businessCoupon/couponStoreList")) {
			// MyCouponList：该买家领过的优惠券（couponStoreList 只要那家店铺的）
			JsonArray list = new JsonArray();
			for (Map<String, String> c : coupons(q.get("storeId"), user)) {
				if ("true".equals(c.get("isUsed"))) {
					list.add(typed(com.belviro.android.mall.entity.Coupon.class, c));
				}
			}
			o.add("resInfo", list);
		} else if (p.equals("/storeAptitude/collect")) {
			store(MALL_STORE_COLLECTS, r);
		} else if (p.equals("/trunkProCollect/collect20") && collected(MALL_PRODUCT_COLLECTS, "productId", user).contains(q.get("productId"))) {
			// AppMessage：该买家收藏过的商品不再记，state 1、stateInfo collected
			o.addProperty("state", 1);
			o.addProperty("stateInfo", "collected");
		} else if (p.equals("/productCategory/areaRemoteCates")) {
			// RemoteCateEntity：平台类目（seed 里 listCategory 的列表）的一级类目，各带它的二级类目
			JsonArray firsts = new JsonArray();
			for (Map<String, String> c : platformCategories()) {
				if (c.get("layer").length() == 2) {
					JsonArray children = new JsonArray();
					for (Map<String, String> child : platformCategories()) {
						if (child.get("layer").length() == 4 && child.get("layer").startsWith(c.get("layer"))) {
							children.add(typed(com.belviro.android.mall.entity.RemoteCateEntity.SecGradleCate.class, child));
						}
					}
					JsonObject first = typed(com.belviro.android.mall.entity.RemoteCateEntity.FirstGradleCate.class, c);
					first.add("childCates", children);
					firsts.add(first);
				}
			}
			o.add("resInfo", firsts);
		} else if (p.equals("/product/remoteProducts")) {
			// MoreProductList：远方好物，种子里的商品中所选类目（cateLayer 及其下级，没选时为全部）的，按页分（RemoteProActivity 读 pageNo、isLastPage）
			List<Map<String, String>> all = new ArrayList<Map<String, String>>(seedLists.getOrDefault(r.path, Collections.<Map<String, String>>emptyList()));
			all.removeIf(g -> !String.valueOf(g.get("categoryLayer")).startsWith(q.getOrDefault("cateLayer", "")));
			o = page(entityClass(r.path), q, all);
			o.getAsJsonObject("resInfo").add("pageNo", o.getAsJsonObject("resInfo").get("currentPageNo"));
			o.getAsJsonObject("resInfo").add("isLastPage", o.getAsJsonObject("resInfo").get("pageFlag"));
			// area：所发地区（areaLayer）的各级，名字取种子里的地区；不认得的地区不答
			o.getAsJsonObject("resInfo").remove("area");
			if (q.get("areaLayer") != null && areas.containsKey(q.get("areaLayer"))) {
				o.getAsJsonObject("resInfo").add("area", navMap(q.get("areaLayer")));
			}
		} else if (p.equals("/storeAptitude/toAptitudePage")) {
			// AppSellerData：新的开店申请（state 0）；version 为调用者云站（findSpace.vhtm 的种子里 userid 为他的）的版本，
			// 2 为创客版（个人申请），其余为单位版；storeAptitude 为他最近提交的申请（aptitudeSubmit 存下的），没有时为空的
			JsonObject resInfo = new JsonObject();
			Map<String, String> applied = Collections.<String, String>emptyMap();
			for (Map<String, String> a : getRecords("/mall/storeAptitude")) {
				applied = user != null && user.equals(a.get("userName")) ? a : applied;
			}
			resInfo.add("storeAptitude", typed(com.belviro.android.seller.entity.ApplyShop.StoreAptitude.class, applied));
			for (Map<String, String> site : seedLists.getOrDefault("/release/phone/findSpace.vhtm", Collections.<Map<String, String>>emptyList())) {
				if (site.get("userid").equals(user) && site.get("version") != null) {
					resInfo.addProperty("version", Integer.parseInt(site.get("version")));
				}
			}
			o.add("resInfo", resInfo);
		} else if (p.equals("/trunkProCollect/collect")) {
			// 商品页读成 SaveGoodsEntity、行情页读成 AppMessage（resInfo 为字符串）：只回外壳，两边都读得了
			store(MALL_PRODUCT_COLLECTS, r);
		} else if (p.equals("/storeAptitude/isStoreCollect")) {
			o.addProperty("resInfo", collected(MALL_STORE_COLLECTS, "storeId", user).contains(q.get("storeId")) ? 1 : 0);
		} else if (p.equals("/storeAptitude/deleteCollectedStore") || p.equals("/product/deleteCollectedProduct")) {
			boolean store = p.startsWith("/storeAptitude");
			List<String> ids = ids(q.get(store ? "storeIds" : "ids"));
			String family = store ? MALL_STORE_COLLECTS : MALL_PRODUCT_COLLECTS;
			for (List<Map<String, String>> kept : java.util.Arrays.asList(records.get(family), seedLists.get(FAVOURITES.get(family)))) {
				if (kept != null) {
					kept.removeIf(c -> mine(c, user) && ids.contains(c.get(store ? "storeId" : "productId")));
				}
			}
		} else if (p.equals("/storeAptitude/showCollectedStore") || p.equals("/product/showCollectedProduct")) {
			boolean store = p.startsWith("/storeAptitude");
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (String id : collected(store ? MALL_STORE_COLLECTS : MALL_PRODUCT_COLLECTS, store ? "storeId" : "productId", user)) {
				Map<String, String> found = store ? mallStore(id) : mallGoods(id);
				if (found != null && !list.contains(found)) {
					list.add(found);
				}
			}
			o = Replies.build(entityClass(r.path), list, null);
		} else if (p.equals("/address/addressSave")) {
			// 按 addressId 改那条地址（存下的或种子里的），回答改后的地址（AddReceiptEntity）
			Map<String, String> address = find(family(r.path), q);
			if (address == null && seedLists.get("/mall/address/addressShow") != null) {
				address = findIn(seedLists.get("/mall/address/addressShow"), q);
			}
			if (address == null) {
				address = store(family(r.path), r);
			} else {
				address.putAll(withoutTicket(q));
			}
			o = Replies.build(entityClass(r.path), null, address);
		} else if (p.equals("/orders/submitOrderAgain") || p.equals("/orders/submitOneOrder20")) {
			o.add("resInfo", toSellers(submitAgain(r)));
		} else if (p.equals("/orders/orderCancel") || p.equals("/orders/goodsReceived")) {
			// 买家取消（CANCEL）、确认收货（RECEIVED）：订单留着，改它的状态
			for (Map<String, String> order : buyerOrders()) {
				if (mine(order, user) && !refused(r.path) && order.get("id").equals(q.get("orderId"))) {
					order.put("orderState", p.endsWith("orderCancel") ? "CANCEL" : "RECEIVED");
					refundIfUnwanted(order);
				}
			}
		} else if (p.equals("/orders/reasonShow")) {
			o = Replies.build(entityClass(r.path), seedLists.get(r.path), null);
		} else if (p.equals("/orders/pay")) {
			// 云币付款：与 /hmt/qrCodePayment.do 一样先核对支付密码；再从买家的云币余额扣去这些待付款订单（orderIds）
			// 的应付额（记在订单的 paidCoins，退款时用），订单转为待确认（等卖家接单）；没有这样的订单或余额不够时 state 1，什么也不改
			if (!payRefused(r, q.get("password"), o)) {
				List<Map<String, String>> paid = new ArrayList<Map<String, String>>();
				double sum = 0;
				for (Map<String, String> order : getRecords("/mall/orders")) {
					if (mine(order, user) && "NOPAY".equals(order.get("orderState")) && ids(q.get("orderIds")).contains(order.get("id"))) {
						paid.add(order);
						sum += Double.parseDouble(order.get("payableFee"));
					}
				}
				String refusal = paid.isEmpty() ? "没有待付款的订单" : users.book(user, -sum, "商城购物", "订单付款") ? null : "云币不足";
				if (refusal == null) {
					paid.forEach(order -> order.put("orderState", "WAITCONFIRM"));
					paid.forEach(order -> order.put("paidCoins", order.get("payableFee")));
				} else {
					o.addProperty("state", 1);
					o.addProperty("stateInfo", refusal);
				}
			}
		} else if (p.equals("/comment/productComments")) {
			// GoodsJudgeEntity：这件商品（productId）的评价，commentCount 为条数，goodRate 为好评的占比
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : productReviews()) {
				if (String.valueOf(c.get("productId")).equals(q.get("productId"))) {
					list.add(c);
				}
			}
			o = Replies.build(entityClass(r.path), list, null);
			o.getAsJsonObject("resInfo").addProperty("currentPageNo", q.get("pageNo") == null ? 1 : Integer.parseInt(q.get("pageNo")));
			o.getAsJsonObject("resInfo").addProperty("pageFlag", -1);
			o.getAsJsonObject("resInfo").addProperty("commentCount", String.valueOf(list.size()));
			o.getAsJsonObject("resInfo").add("goodRate", reviewStats(list).get("goodRate"));
		} else if (p.equals("/comment/productComment")) {
			// JudgeProductEntity：这一行商品（orderItemId）的评价
			Map<String, String> found = null;
			for (Map<String, String> c : productReviews()) {
				found = found == null && String.valueOf(c.get("orderItemId")).equals(q.get("orderItemId")) ? c : found;
			}
			o = Replies.build(entityClass(r.path), null, found);
		} else if (p.equals("/comment/commentDetail")) {
			// JudgeDetailEntity：买家这张订单（orderId）的商品行（编号为行的 id，没有时为“订单号-行号”），评过的 commentStatus 1；
			// comment 为他给这张订单的评分（evaluateOrder 存下的），没评过时为 null
			Map<String, String> order = keptOrder(q.get("orderId"), user, false);
			JsonArray lines = new JsonArray();
			JsonArray items = JsonParser.parseString(order == null || order.get("items") == null ? "[]" : order.get("items")).getAsJsonArray();
			for (int i = 0; i < items.size(); i++) {
				Map<String, String> line = strings(items.get(i).getAsJsonObject());
				line.putIfAbsent("id", order.get("id") + "-" + (i + 1));
				line.put("orderId", order.get("id"));
				line.put("commentStatus", "0");
				for (Map<String, String> c : productReviews()) {
					line.put("commentStatus", line.get("id").equals(c.get("orderItemId")) ? "1" : line.get("commentStatus"));
				}
				lines.add(typed(com.belviro.android.mall.entity.JudgeGoodsEntity.class, line));
			}
			JsonObject resInfo = new JsonObject();
			for (Map<String, String> c : getRecords("/mall/comment")) {
				if (order != null && c.get("realRate") != null && order.get("id").equals(c.get("orderId")) && mine(c, user)) {
					resInfo.add("comment", typed(com.belviro.android.mall.entity.CommentScore.class, c));
				}
			}
			resInfo.add("list", lines);
			o.add("resInfo", resInfo);
		} else if (p.equals("/commentStatistics/getCommentSummary") || p.equals("/comment/getCommentStoreList")) {
			// 卖家店铺的商品收到的评价：getCommentSummary 为条数和好、中、差评数、好评率，getCommentStoreList 为有评价的商品，
			// 各带评价条数和好评率
			List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
			Map<String, List<Map<String, String>>> byProduct = new LinkedHashMap<String, List<Map<String, String>>>();
			for (Map<String, String> c : productReviews()) {
				Map<String, String> goods = mallGoods(c.get("productId"));
				if (goods != null && sells(user, mallStore(goods.get("storeId")))) {
					mine.add(c);
					byProduct.computeIfAbsent(goods.get("id"), k -> new ArrayList<Map<String, String>>()).add(c);
				}
			}
			JsonObject resInfo = reviewStats(mine);
			if (p.endsWith("/getCommentStoreList")) {
				resInfo = new JsonObject();
				JsonArray list = new JsonArray();
				for (Map.Entry<String, List<Map<String, String>>> e : byProduct.entrySet()) {
					JsonObject row = new JsonObject();
					row.addProperty("id", Integer.parseInt(e.getKey()));
					JsonObject product = typed(com.belviro.android.seller.entity.JudgeListProduct.class, mallGoods(e.getKey()));
					product.addProperty("commentCount", e.getValue().size());
					product.add("goodRate", reviewStats(e.getValue()).get("goodRate"));
					row.add("product", product);
					list.add(row);
				}
				resInfo.addProperty("pageNo", q.get("pageNo") == null ? 1 : Integer.parseInt(q.get("pageNo")));
				resInfo.addProperty("isLastPage", -1);
				resInfo.add("list", list);
			}
			o.add("resInfo", resInfo);
		} else if (p.equals("/product/getCommentDto") || p.equals("/comment/getCommentList")) {
			// 一件商品（productId）的评价：getCommentDto 为商品和好、中、差评数与占比，getCommentList 按页签
			// listState（1 全部，2、4、3 为好、中、差评）列出
			JsonArray list = new JsonArray();
			List<Map<String, String>> reviews = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : productReviews()) {
				if (String.valueOf(c.get("productId")).equals(q.get("productId"))) {
					reviews.add(c);
					if ("1".equals(q.get("listState")) || String.valueOf(grade(c)).equals(q.get("listState"))) {
						JsonObject row = typed(com.belviro.android.seller.entity.JudgeEntity.class, c);
						row.add("comment", typed(com.belviro.android.seller.entity.SellerComment.class, c));
						list.add(row);
					}
				}
			}
			JsonObject resInfo = new JsonObject();
			if (p.endsWith("/getCommentDto")) {
				Map<String, String> goods = mallGoods(q.get("productId"));
				resInfo.add("product", typed(com.belviro.android.seller.entity.JudgeListProduct.class,
						goods == null ? Collections.<String, String>emptyMap() : goods));
				resInfo.add("commentStatistics", reviewStats(reviews));
			} else {
				resInfo.addProperty("pageNo", q.get("pageNo") == null ? 1 : Integer.parseInt(q.get("pageNo")));
				resInfo.addProperty("isLastPage", -1);
				resInfo.add("list", list);
			}
			o.add("resInfo", resInfo);
		} else if (p.equals("/storeMemCard/pageList") || p.equals("/storeMemCard/totalRelation")) {
			// 邀请的云会员（pageList 的种子列表，一行一张绑的银行卡，inviter 为邀请他的卖家）：pageList（CloudListEntity）为所发 userName
			// 邀请的各行，totalRelation（CloudInviteCardEntity）为调用者邀请的人数 memCount 和卡数 cardCount
			String inviter = p.endsWith("/pageList") ? q.get("userName") : user;
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			List<String> members = new ArrayList<String>();
			int cards = 0;
			for (Map<String, String> row : seedLists.getOrDefault("/mall/storeMemCard/pageList", Collections.<Map<String, String>>emptyList())) {
				if (inviter == null || !inviter.equals(row.get("inviter"))) {
					continue;
				}
				rows.add(row);
				if (!members.contains(row.get("userName"))) {
					members.add(row.get("userName"));
				}
				cards += row.get("bankCardNum") != null ? 1 : 0;
			}
			if (p.endsWith("/pageList")) {
				o = Replies.build(entityClass(r.path), rows, null);
			} else {
				JsonObject resInfo = new JsonObject();
				resInfo.addProperty("memCount", members.size());
				resInfo.addProperty("cardCount", cards);
				o.add("resInfo", resInfo);
			}
		} else if (p.equals("/storeAptitude/switchCharacter")) {
			// SwitchUserEntity：调用者的店铺（种子里 seller 为他的第一家）state 0、resInfo 为它的编号；没有店铺时 state 1，
			// 他提交过开店申请（aptitudeSubmit 存下的）为 c（审核中），否则为 a（还没申请）
			Map<String, String> store = sellerStore(user);
			boolean applied = false;
			for (Map<String, String> a : getRecords("/mall/storeAptitude")) {
				applied |= user != null && user.equals(a.get("userName"));
			}
			if (store == null) {
				o.addProperty("state", 1);
				o.addProperty("stateInfo", applied ? "审核中" : "您还未申请开店");
			}
			o.addProperty("resInfo", store != null ? store.get("id") : applied ? "c" : "a");
		} else if (p.equals("/storeAptitude/storeDetail") && mallStore(q.get("storeId")) != null) {
			// ShopDetail：种子里的这家店（storeId），带卖家的用户编号（userId），店铺页的联系卖家要用
			Map<String, String> store = new LinkedHashMap<String, String>(mallStore(q.get("storeId")));
			UserInfo seller = users.find(store.get("seller"));
			if (seller != null) {
				store.put("userId", String.valueOf(seller.getId()));
			}
			o = Replies.build(entityClass(r.path), null, store);
			// 店铺页的满减（coupon）：这家店在发的第一张券；没有时不答，App 就不显示满减
			o.getAsJsonObject("resInfo").remove("coupon");
			for (Map<String, String> c : coupons(q.get("storeId"), user)) {
				if (!o.getAsJsonObject("resInfo").has("coupon") && !"0".equals(c.get("state"))) {
					o.getAsJsonObject("resInfo").add("coupon", typed(com.belviro.android.mall.entity.ShopDetailEntity.CouponDetail.class, c));
				}
			}
		} else if (p.equals("/storeAptitude/getStoreInfo") || p.equals("/storeAptitude/changeStoreInfo")) {
			// 卖家的店铺（种子里 seller 为他的第一家）：getStoreInfo 为它的资料（ShopInfos），店铺头像为他最近上传的 storeImage（有时），
			// changeStoreInfo 改它的名称、联系人和邮箱
			Map<String, String> store = sellerStore(user);
			for (Map<String, String> f : getRecords("/mall/fileUpload")) {
				if (store != null && "storeImage".equals(f.get("randomCode")) && java.util.Objects.equals(user, f.get("userName"))) {
					store.put("storeImage", f.get("url"));
				}
			}
			if (store != null && p.endsWith("/changeStoreInfo")) {
				store.putAll(withoutTicket(q));
			}
			o = Replies.build(entityClass(r.path), null, p.endsWith("/getStoreInfo") ? store : null);
		} else if (p.equals("/infoBuy/payAttention") || p.equals("/infoBuy/sendOutInforBuy")) {
			// PayAttentionWishEntity：卖家关注、回复（留言 content）一条求购（buyId），记下；resInfo 为这条求购的编号
			Map<String, String> kept = store(p.endsWith("/payAttention") ? WISH_FOLLOWS : WISH_REPLIES, r);
			kept.put("date", kept.get("createTime"));
			o.addProperty("resInfo", Integer.parseInt(q.get("buyId").trim()));
		} else if (p.equals("/infoBuy/seachInfoBuy")) {
			// WishEntity：求购（买家发布的，和种子里的）在这位卖家看来：回复过的 statues 2，关注了的 3，其余 1；
			// 页签 state 1 列没回复的，2 回复过的，3 关注了还没回复的
			List<Map<String, String>> wishes = new ArrayList<Map<String, String>>();
			for (Map<String, String> w : getRecords("/mall/infoBuy")) {
				if (w.get("title") != null) {
					wishes.add(0, w);
				}
			}
			wishes.addAll(seedLists.getOrDefault(r.path, Collections.<Map<String, String>>emptyList()));
			List<Map<String, String>> seen = new ArrayList<Map<String, String>>();
			for (Map<String, String> w : wishes) {
				boolean replied = false;
				boolean followed = false;
				for (Map<String, String> k : getRecords(WISH_REPLIES)) {
					replied |= String.valueOf(w.get("id")).equals(k.get("buyId")) && java.util.Objects.equals(user, k.get("userName"));
				}
				for (Map<String, String> k : getRecords(WISH_FOLLOWS)) {
					followed |= String.valueOf(w.get("id")).equals(k.get("buyId")) && java.util.Objects.equals(user, k.get("userName"));
				}
				String tab = replied ? "2" : followed ? "3" : "1";
				if (tab.equals(q.get("state")) || "1".equals(q.get("state")) && !replied) {
					Map<String, String> row = new LinkedHashMap<String, String>(w);
					row.put("statues", tab);
					seen.add(row);
				}
			}
			o = Replies.build(com.belviro.android.seller.entity.WishEntity.class, seen, null);
			o.getAsJsonObject("resInfo").addProperty("pageNo", q.get("pageNo") == null ? 1 : Integer.parseInt(q.get("pageNo")));
			o.getAsJsonObject("resInfo").addProperty("isLastPage", -1);
		} else if (p.equals("/infoBuy/infoBuyDetail")) {
			// WishCommentEntity：这条求购（infoBuyId）收到的回复（卖家留的，和种子里的），按页分
			List<Map<String, String>> all = keptThenSeeded(WISH_REPLIES, r.path);
			all.removeIf(reply -> !String.valueOf(reply.get("buyId")).equals(q.get("infoBuyId")));
			o = page(entityClass(r.path), q, all);
		} else if (p.matches("/product/(moreProductList|areaMoreProductList|cateProductList20|areaCateProductList|searchProduct|areaSearchProduct|storeCustomProductList|storeProductList)|/storeAptitude/(storeList|areaStoreList|storeSearch|areaStoreSearch)")) {
			// 种子里的商品、店铺，按搜索的参数和分类（cateLayer 及其下级）筛，问了 areaLayer 的（和搜到的、“更多”的商品）只留在它里的店铺、
			// 店铺在它里的商品，店铺的和“更多”的只留所问栏目（type）的，按页分
			List<Map<String, String>> all = new ArrayList<Map<String, String>>(searched(r.path, q, seedLists.getOrDefault(r.path, Collections.<Map<String, String>>emptyList())));
			all.removeIf(g -> !String.valueOf(g.get("categoryLayer")).startsWith(q.getOrDefault("cateLayer", "")));
			if (q.get("areaLayer") != null || p.toLowerCase(Locale.ROOT).matches(".*(searchproduct|moreproductlist)")) {
				all.removeIf(g -> outside(p.startsWith("/product") ? mallStore(g.get("storeId")) : g, q.getOrDefault("areaLayer", "")));
			}
			if (p.toLowerCase(Locale.ROOT).matches(".*(moreproductlist|storeproductlist)")) {
				all.removeIf(g -> !inBlock(g, q));
			}
			o = page(entityClass(r.path), q, all);
		} else if (p.matches("/product/(productList|areaProductList|guessLike|areaGuessLike)|/storeAptitude/(nearStore|areaNearStore)")) {
			// 首页：店铺在 areaLayer 里的、所问栏目（type）的商品（ProductList），在 areaLayer 里的店铺（NearStoreList）；
			// 猜你喜欢（GuessLikeEntity）：店铺在 areaLayer 里的、所问分类（cateLayer 及其下级）的商品
			List<Map<String, String>> all = new ArrayList<Map<String, String>>(seedLists.getOrDefault(r.path, Collections.<Map<String, String>>emptyList()));
			all.removeIf(g -> outside(p.startsWith("/product") ? mallStore(g.get("storeId")) : g, q.getOrDefault("areaLayer", "")) || !inBlock(g, q));
			all.removeIf(g -> p.toLowerCase(Locale.ROOT).endsWith("guesslike") && !String.valueOf(g.get("categoryLayer")).startsWith(q.getOrDefault("cateLayer", "")));
			o = Replies.build(entityClass(r.path), all, null);
		} else if (p.matches("/productCategory/(listCates|areaListCates|rootCates|areaRootCates)")) {
			// 平台类目（platformCategories）里 cateLayer 的下一级（没给时为一级类目），只列 areaLayer 里的店铺有其下商品的
			String parent = q.getOrDefault("cateLayer", "");
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : platformCategories()) {
				boolean sold = false;
				for (Map<String, String> g : seedLists.getOrDefault("/mall/product/detail20", Collections.<Map<String, String>>emptyList())) {
					sold |= String.valueOf(g.get("categoryLayer")).startsWith(c.get("layer")) && !outside(mallStore(g.get("storeId")), q.getOrDefault("areaLayer", ""));
				}
				if (sold && c.get("layer").length() == parent.length() + 2 && c.get("layer").startsWith(parent)) {
					list.add(c);
				}
			}
			o = Replies.build(entityClass(r.path), list, null);
		} else if (p.equals("/address/addressShow") || p.equals("/infoBuy/infoBuy")) {
			// 该买家的收货地址（ReceiptEntity）、求购（WishListEntity，按页分）：他存下的，新的在前，再是种子里他的
			List<Map<String, String>> all = keptThenSeeded(family(r.path), r.path);
			all.removeIf(m -> !mine(m, user));
			o = p.startsWith("/address") ? Replies.build(entityClass(r.path), all, null) : page(entityClass(r.path), q, all);
		} else if (p.equals("/comment/evaluateOrder") || p.equals("/comment/evaluateProduct")) {
			// 记下评价；买家评过订单（orderId）本身和它的每一行商品后，订单为已评价（COMMENT）
			Map<String, String> kept = store(family(r.path), r);
			Map<String, String> order = keptOrder(q.get("orderId"), user, false);
			if (order != null && "RECEIVED".equals(order.get("orderState")) && reviewed(order, user)) {
				order.put("orderState", "COMMENT");
			}
			o = Replies.build(entityClass(r.path), null, kept);
		} else if (p.equals("/smsSend/send") || p.equals("/smsSend/sendValidateCode")) {
			// PhoneProving：resInfo 为本次短信的编号；开店验证时号码已是别的用户的，resInfo 为 -1
			String phone = q.get("mobile");
			UserInfo owner = users.find(phone);
			if (p.endsWith("sendValidateCode") && owner != null && (user == null || !user.equals(owner.getUserid()))) {
				o.addProperty("resInfo", -1);
			} else {
				Map<String, String> sent = store(MALL_SMS, r);
				sent.put("srand", users.sendSmsCode(phone));
				o.addProperty("resInfo", Integer.parseInt(sent.get("id")));
			}
		} else if (p.equals("/smsSend/check")) {
			// resInfo 1 验证通过，2 验证码不对，3 验证码是发给这个号码的（存下的，和 seed 里 send 路径的列表：mobile、srand、
			// createTime），但发出已超过 SMS_MINUTES 分钟
			List<Map<String, String>> sent = new ArrayList<Map<String, String>>(getRecords(MALL_SMS));
			sent.addAll(seedLists.getOrDefault("/mall/smsSend/send", Collections.<Map<String, String>>emptyList()));
			boolean late = false;
			for (Map<String, String> s : sent) {
				late |= java.util.Objects.equals(s.get("mobile"), q.get("mobile")) && java.util.Objects.equals(s.get("srand"), q.get("srand"))
						&& java.sql.Timestamp.valueOf(s.get("createTime")).getTime() < new java.util.Date().getTime() - SMS_MINUTES * 60000L;
			}
			o.addProperty("resInfo", late ? 3 : users.checkSmsCode(q.get("mobile"), q.get("srand")) ? 1 : 2);
		} else {
			return false;
		}
		JsonObject overlay = seedReplies.get(r.path);
		if (overlay != null) {
			merge(o, overlay);
		}
		sendJson(ex, o);
		return true;
	}

	/** 店铺（没有时算不在）不在 areaLayer 及其下级里 */
	private static boolean outside(Map<String, String> store, String areaLayer) {
		return store == null || !String.valueOf(store.get("areaLayer")).startsWith(areaLayer);
	}

	/** 商品在所问的栏目（type 0 新品上市、1 精打细算、2 精品热卖）里：它的 col（0 普通、1 促销、2 推荐）与之相同；没问栏目时都算 */
	private static boolean inBlock(Map<String, String> goods, Map<String, String> q) {
		return q.get("type") == null || q.get("type").equals(goods.get("col"));
	}

	/** 买家评过这张订单本身（realRate）和它的每一行商品（行的编号同 commentDetail：行的 id，没有时为“订单号-行号”） */
	private boolean reviewed(Map<String, String> order, String user) {
		boolean done = false;
		for (Map<String, String> c : getRecords("/mall/comment")) {
			done |= c.get("realRate") != null && order.get("id").equals(c.get("orderId")) && mine(c, user);
		}
		JsonArray items = JsonParser.parseString(order.get("items") == null ? "[]" : order.get("items")).getAsJsonArray();
		for (int i = 0; i < items.size(); i++) {
			String line = strings(items.get(i).getAsJsonObject()).getOrDefault("id", order.get("id") + "-" + (i + 1));
			boolean judged = false;
			for (Map<String, String> c : productReviews()) {
				judged |= line.equals(c.get("orderItemId"));
			}
			done &= judged;
		}
		return done;
	}

	/** list 的第 pageKey 页（从 1 起，每页 pageSize 条；没给时为第一页、15 条） */
	private static <T> List<T> pageOf(List<T> list, Map<String, String> params, String pageKey) {
		int size = Integer.parseInt(params.getOrDefault("pageSize", "15"));
		int from = Math.min(list.size(), (Integer.parseInt(params.getOrDefault(pageKey, "1")) - 1) * size);
		return list.subList(from, Math.min(list.size(), from + size));
	}

	/** 分页实体 cls 的一页（pageNo、pageSize，没给时为第一页、15 条）：currentPageNo 为这一页，末页 pageFlag -1 */
	private static JsonObject page(Class<?> cls, Map<String, String> q, List<Map<String, String>> all) {
		int pageNo = q.get("pageNo") == null ? 1 : Integer.parseInt(q.get("pageNo"));
		int size = q.get("pageSize") == null ? 15 : Integer.parseInt(q.get("pageSize"));
		int from = Math.min(all.size(), (pageNo - 1) * size);
		JsonObject o = Replies.build(cls, new ArrayList<Map<String, String>>(all.subList(from, Math.min(all.size(), from + size))), null);
		o.getAsJsonObject("resInfo").addProperty("currentPageNo", pageNo);
		o.getAsJsonObject("resInfo").addProperty("pageFlag", from + size >= all.size() ? -1 : 0);
		return o;
	}

	/** 卖家关注的、回复的求购（buyId） */
	private static final String WISH_FOLLOWS = "/mall/infoBuy/attention";
	private static final String WISH_REPLIES = "/mall/infoBuy/reply";

	/** 买家对商品的评价：evaluateProduct 存下的（新的在前，username 为评的人），再是种子里的（productComments 的列表） */
	private List<Map<String, String>> productReviews() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : getRecords("/mall/comment")) {
			if (c.get("orderItemId") != null) {
				Map<String, String> seen = new LinkedHashMap<String, String>(c);
				seen.put("username", c.get("userName"));
				seen.put("commentDate", c.get("createTime"));
				list.add(0, seen);
			}
		}
		list.addAll(seedLists.getOrDefault("/mall/comment/productComments", Collections.<Map<String, String>>emptyList()));
		return list;
	}

	/** 评价的档：4、5 分好评（2），3 分中评（4），余下差评（3），同卖家评价页签的 listState */
	private static int grade(Map<String, String> review) {
		double score = Double.parseDouble(review.getOrDefault("score", "0"));
		return score >= 4 ? 2 : score >= 3 ? 4 : 3;
	}

	/** 一组评价的条数（totalCount）和好、中、差评的条数与占比 */
	private static JsonObject reviewStats(List<Map<String, String>> reviews) {
		JsonObject o = new JsonObject();
		String[] names = { "good", "poor", "medium" };
		for (int g = 2; g <= 4; g++) {
			int n = 0;
			for (Map<String, String> c : reviews) {
				n += grade(c) == g ? 1 : 0;
			}
			o.addProperty(names[g - 2] + "Count", n);
			o.addProperty(names[g - 2] + "Rate", reviews.isEmpty() ? 0 : (double) n / reviews.size());
		}
		o.addProperty("totalCount", reviews.size());
		return o;
	}

	/** 收藏的商品（trunkProCollect/collect、collect20 存下的）、收藏的店铺、领过的店铺优惠券 */
	private static final String MALL_PRODUCT_COLLECTS = "/mall/trunkProCollect";
	private static final String MALL_STORE_COLLECTS = "/mall/storeAptitude/collect";
	private static final String MALL_CLAIMS = "/mall/businessCoupon/claim";
	private static final String MALL_CART = "/mall/buyCart";
	/** 发出的短信验证码（号码 mobile、验证码 srand），和它的有效分钟数 */
	private static final String MALL_SMS = "/mall/smsSend";
	private static final int SMS_MINUTES = 10;
	private static final String[] PAY_WAYS = { "ALIPAY", "WECHAT", "COD" };
	/** 订单列表页签 0–5（全部、待付款、待确认、待收货、已完成、已取消）各含的订单状态 */
	private static final String[] ORDER_TABS = { "", "NOPAY", "WAITCONFIRM,REJECTORDER", "DELIVERED,GOODSARRIVE",
			"RECEIVED,COMMENT", "CANCEL,REJECTGOODS" };

	/** seed 给这个路径的回复是拒绝（state 不是 0，或 stateInfo 不是 success）：照它回答，什么也不记 */
	private boolean refused(String path) {
		JsonObject o = seedReplies.get(path);
		return o != null && (o.has("state") && o.get("state").getAsInt() != 0
				|| o.has("stateInfo") && !Replies.OK_STATE_INFO.equals(o.get("stateInfo").getAsString()));
	}

	/** 买家的订单：提交下的（新的在前），再是种子里的（orderShow 的列表） */
	private List<Map<String, String>> buyerOrders() {
		return keptThenSeeded("/mall/orders", "/mall/orders/orderShow");
	}

	/** 一张订单（编号 id）：该买家的，sale 时为该卖家店铺的（买家的订单，再是卖家订单列表种子里的） */
	private Map<String, String> keptOrder(String id, String user, boolean sale) {
		List<Map<String, String>> orders = buyerOrders();
		orders.addAll(seedLists.getOrDefault("/mall/orders/getOrdersListByState", Collections.<Map<String, String>>emptyList()));
		for (Map<String, String> order : orders) {
			if (order.get("orderState") != null && java.util.Objects.equals(id, order.get("id"))
					&& (sale ? sells(user, mallStore(order.get("storeId"))) : mine(order, user))) {
				return order;
			}
		}
		return null;
	}

	/** 该买家购物车里勾选的、送不到订单（subOrderDto）收货地址的商品：照报价（quote）的 noDeliver 算 */
	private JsonArray undeliverable(Request r) {
		JsonObject dto = JsonParser.parseString(r.params.get("subOrderDto")).getAsJsonObject();
		String id = dto.has("addressId") ? dto.get("addressId").getAsString() : null;
		Map<String, String> address = byId(getRecords("/mall/address"), id);
		address = address == null ? byId(seedLists.get("/mall/address/addressShow"), id) : address;
		StringBuilder checked = new StringBuilder();
		for (Map<String, String> row : cartRows(r.user == null ? null : r.user.getUserid())) {
			checked.append("false".equals(row.get("enabled")) ? "" : row.get("id") + ",");
		}
		Request asked = new Request();
		asked.user = r.user;
		asked.params.put("buyCartIds", checked.toString());
		asked.params.put("areaLayer", address == null ? null : address.get("areaLayer"));
		return quote(asked).getAsJsonArray("noDeliver");
	}

	/** 记录属于该用户（没记用户的记录算大家的） */
	private static boolean mine(Map<String, String> record, String user) {
		return record.get("userName") == null || record.get("userName").equals(user);
	}

	/** “1,2,” 这样的编号串 */
	private static List<String> ids(String text) {
		List<String> list = new ArrayList<String>();
		for (String s : text == null ? new String[0] : text.split(",")) {
			if (!s.trim().isEmpty()) {
				list.add(s.trim());
			}
		}
		return list;
	}

	/** 种子里的收藏和领过的券（收藏列表、myCoupons 路径的记录：storeId、productId 或 couponId，userName 为买家） */
	private static final Map<String, String> FAVOURITES = new java.util.HashMap<String, String>();
	static {
		FAVOURITES.put(MALL_STORE_COLLECTS, "/mall/storeAptitude/showCollectedStore");
		FAVOURITES.put(MALL_PRODUCT_COLLECTS, "/mall/product/showCollectedProduct");
		FAVOURITES.put(MALL_CLAIMS, "/mall/businessCoupon/myCoupons");
	}

	/** 某族里该用户记下的 key 值，如收藏的商品编号（收藏还有种子里的） */
	private List<String> collected(String family, String key, String user) {
		List<String> list = new ArrayList<String>();
		List<Map<String, String>> all = new ArrayList<Map<String, String>>(getRecords(family));
		if (FAVOURITES.containsKey(family) && seedLists.get(FAVOURITES.get(family)) != null) {
			all.addAll(seedLists.get(FAVOURITES.get(family)));
		}
		for (Map<String, String> c : all) {
			if (mine(c, user) && c.get(key) != null) {
				list.add(c.get(key));
			}
		}
		return list;
	}

	/** 种子里的商品、店铺（按编号） */
	private Map<String, String> mallGoods(String id) {
		return byId(seedLists.get("/mall/product/detail20"), id);
	}

	private Map<String, String> mallStore(String id) {
		return byId(seedLists.get("/mall/storeAptitude/storeDetail"), id);
	}

	/** 一类存下的记录（新的在前），再是种子里 seedPath 的列表 */
	private List<Map<String, String>> keptThenSeeded(String family, String seedPath) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>(getRecords(family));
		Collections.reverse(list);
		list.addAll(seedLists.getOrDefault(seedPath, Collections.<Map<String, String>>emptyList()));
		return list;
	}

	private static Map<String, String> byId(List<Map<String, String>> list, String id) {
		for (Map<String, String> m : list == null ? Collections.<Map<String, String>>emptyList() : list) {
			if (id != null && id.equals(m.get("id"))) {
				return m;
			}
		}
		return null;
	}

	/** 购物车的行：inCart 存下的，加上种子里的（showCart21 的列表） */
	private List<Map<String, String>> cartRows(String user) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : getRecords(MALL_CART)) {
			if (row.get("productId") != null && mine(row, user)) {
				rows.add(row);
			}
		}
		List<Map<String, String>> seed = seedLists.get("/mall/buyCart/showCart21");
		for (Map<String, String> row : seed == null ? Collections.<Map<String, String>>emptyList() : seed) {
			if (mine(row, user)) {
				rows.add(row);
			}
		}
		return rows;
	}

	private void removeRow(Map<String, String> row) {
		if (records.get(MALL_CART) != null) {
			records.get(MALL_CART).remove(row);
		}
		if (seedLists.get("/mall/buyCart/showCart21") != null) {
			seedLists.get("/mall/buyCart/showCart21").remove(row);
		}
	}

	/** 店铺的优惠券（种子的：购物车或店铺优惠券列表的，和卖家加的），isUsed 为该用户领过没有；停止发放的（state 0）只列给领过的 */
	private List<Map<String, String>> coupons(String storeId, String user) {
		List<Map<String, String>> all = new ArrayList<Map<String, String>>(getRecords("/mall/businessCoupon"));
		for (String path : new String[] { "/mall/businessCoupon/buycartCouponList", "/mall/businessCoupon/couponList21" }) {
			for (Map<String, String> c : seedLists.getOrDefault(path, Collections.<Map<String, String>>emptyList())) {
				if (byId(all, c.get("id")) == null) {
					all.add(c);
				}
			}
		}
		List<String> claimed = collected(MALL_CLAIMS, "couponId", user);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : all) {
			if ((storeId == null || storeId.equals(c.get("storeId"))) && !("0".equals(c.get("state")) && !claimed.contains(c.get("id")))) {
				Map<String, String> copy = new LinkedHashMap<String, String>(c);
				copy.put("isUsed", String.valueOf(claimed.contains(c.get("id"))));
				list.add(copy);
			}
		}
		return list;
	}

	/** NewShopCar：上架的商品按店铺分在 view，其余在 none；total 为勾选的上架商品的总价 */
	private JsonObject cart(String user) {
		Map<String, JsonObject> view = new LinkedHashMap<String, JsonObject>();
		Map<String, JsonObject> none = new LinkedHashMap<String, JsonObject>();
		double total = 0;
		for (Map<String, String> row : cartRows(user)) {
			Map<String, String> goods = mallGoods(row.get("productId"));
			if (goods == null) {
				continue;
			}
			Map<String, String> item = new LinkedHashMap<String, String>(goods);
			item.put("id", row.get("id"));
			item.put("productName", goods.get("name"));
			item.put("productParams", sku(row));
			item.put("sellPrice", price(goods, sku(row)));
			item.put("amount", row.get("amount") == null ? "1" : row.get("amount"));
			item.put("enabled", row.get("enabled") == null ? "true" : row.get("enabled"));
			boolean onSale = "1".equals(goods.get("state"));
			Map<String, JsonObject> side = onSale ? view : none;
			String storeId = goods.get("storeId");
			JsonObject store = side.get(storeId);
			if (store == null) {
				Map<String, String> s = mallStore(storeId);
				store = typed(com.belviro.android.mall.entity.shopCar.NewShopCarStore.class,
						s == null ? Collections.singletonMap("storeId", storeId) : s);
				JsonArray coupons = new JsonArray();
				for (Map<String, String> c : coupons(storeId, user)) {
					coupons.add(typed(com.belviro.android.mall.entity.shopCar.BusinessCoupon.class, c));
				}
				store.add("couponList", coupons);
				store.add("buyCarts", new JsonArray());
				side.put(storeId, store);
			}
			store.getAsJsonArray("buyCarts").add(typed(com.belviro.android.mall.entity.shopCar.NewShopCarProduct.class, item));
			if (onSale && "true".equals(item.get("enabled"))) {
				total += Double.parseDouble(item.get("sellPrice")) * Integer.parseInt(item.get("amount"));
			}
		}
		JsonObject o = new JsonObject();
		o.add("view", gson.toJsonTree(view.values()));
		o.add("none", gson.toJsonTree(none.values()));
		o.addProperty("total", total);
		return o;
	}

	/**
	 * OrderPayEntity.ResInfo：提交或重新提交（subOrderDto）的每家店铺一张订单（货到付款的待确认，其余待付款），
	 * 商品取自购物车的行（用掉的行从购物车去掉）或立即购买的商品，运费照报价算，减去用上的优惠券；
	 * 订单记在 /mall/orders，orderShow、orderInfo、orderCancel 读得到
	 */
	private JsonObject submitAgain(Request r) {
		JsonObject dto = JsonParser.parseString(r.params.get("subOrderDto")).getAsJsonObject();
		List<JsonObject> stores = new ArrayList<JsonObject>();
		if (dto.has("orderInfos")) {
			for (JsonElement e : dto.getAsJsonArray("orderInfos")) {
				stores.add(e.getAsJsonObject());
			}
		} else {
			stores.add(dto);
		}
		String user = r.user == null ? null : r.user.getUserid();
		JsonArray orderInfo = new JsonArray();
		double total = 0;
		for (JsonObject s : stores) {
			List<Map<String, String>> items = new ArrayList<Map<String, String>>();
			if (s.has("buycartIds")) {
				for (JsonElement id : s.getAsJsonArray("buycartIds")) {
					for (Map<String, String> row : cartRows(user)) {
						if (id.getAsString().equals(row.get("id"))) {
							items.add(item(row.get("productId"), row.get("amount"), sku(row)));
							removeRow(row);
						}
					}
				}
			} else if (s.has("productId")) {
				items.add(item(s.get("productId").getAsString(), s.has("amount") ? s.get("amount").getAsString() : "1",
						s.has("sku") ? s.get("sku").getAsString() : ""));
			}
			String storeId = s.has("storeId") ? s.get("storeId").getAsString() : null;
			Map<String, String> store = mallStore(storeId);
			String way = s.has("payableWay") ? s.get("payableWay").getAsString()
					: dto.has("payWay") ? dto.get("payWay").getAsString() : "";
			if (way.matches("[0-2]")) {
				way = PAY_WAYS[Integer.parseInt(way)];
			}
			double goods = 0;
			for (Map<String, String> item : items) {
				goods += Double.parseDouble(item.get("payableFee"));
			}
			double deliver = deliverFee(store, goods);
			Map<String, String> coupon = s.has("couponId") ? usableCoupons(storeId, user, goods).get(s.get("couponId").getAsString()) : null;
			double fee = Math.round((goods + deliver - (coupon == null ? 0 : Double.parseDouble(coupon.get("usePrice")))) * 100) / 100.0;
			Request kept = new Request();
			kept.user = r.user;
			kept.params.put("storeId", storeId);
			kept.params.put("storeName", store == null ? "" : store.get("storeName"));
			kept.params.put("storeMobile", store == null ? "" : store.get("mobile"));
			kept.params.put("payableWay", way);
			kept.params.put("addressId", dto.has("addressId") ? dto.get("addressId").getAsString() : "");
			kept.params.put("deliverFee", String.valueOf(deliver));
			kept.params.put("couponId", coupon == null ? "" : coupon.get("id"));
			kept.params.put("orderState", "COD".equals(dto.has("payWay") ? dto.get("payWay").getAsString() : way) ? "WAITCONFIRM" : "NOPAY");
			kept.params.put("payableFee", String.valueOf(fee));
			kept.params.put("totalPrice", String.valueOf(fee));
			kept.params.put("expiredDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new java.util.Date(System.currentTimeMillis() + 24L * 3600 * 1000)));
			Map<String, String> order = store("/mall/orders", kept);
			order.put("orderId", order.get("id"));
			order.put("code", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + order.get("id"));
			JsonArray lines = new JsonArray();
			for (Map<String, String> item : items) {
				lines.add(typed(com.belviro.android.mall.entity.Orders.ShowsProductItem.class, item));
			}
			order.put("items", lines.toString());
			JsonObject info = new JsonObject();
			info.add("order", order(order));
			info.addProperty("storeName", order.get("storeName"));
			orderInfo.add(info);
			total += fee;
		}
		JsonObject resInfo = new JsonObject();
		resInfo.add("orderInfo", orderInfo);
		resInfo.addProperty("totalPrice", total);
		return resInfo;
	}

	/**
	 * 新订单告诉店铺的卖家（种子里店铺的 seller）：在线时 IM 推给他的 OrderMessageProcessor.inMessage（ShowsItem）。
	 * 回答下单的结果 resInfo
	 */
	private JsonObject toSellers(JsonObject resInfo) {
		for (JsonElement info : resInfo.getAsJsonArray("orderInfo")) {
			com.belviro.android.mall.entity.Orders.ShowsItem order = gson.fromJson(info.getAsJsonObject().get("order"),
					com.belviro.android.mall.entity.Orders.ShowsItem.class);
			Map<String, String> store = mallStore(String.valueOf(order.getStoreId()));
			if (im != null && store != null && store.get("seller") != null) {
				order.setCreateDate(new java.util.Date());
				im.sendToUser(store.get("seller"), null, false, "OrderMessageProcessor", "inMessage",
						new Class<?>[] { order.getClass() }, order);
			}
		}
		return resInfo;
	}

	/** 订单里的一件商品（ShowsProductItem） */
	private Map<String, String> item(String productId, String amount, String sku) {
		Map<String, String> goods = mallGoods(productId);
		Map<String, String> item = new LinkedHashMap<String, String>();
		item.put("productId", productId);
		item.put("productName", goods == null ? "" : goods.get("name"));
		item.put("productPrice", goods == null ? "0" : price(goods, sku));
		item.put("amount", amount);
		item.put("sku", sku == null ? "" : sku);
		item.put("productParams", sku == null ? "" : sku);
		item.put("payableFee", String.valueOf(Double.parseDouble(item.get("productPrice")) * Integer.parseInt(amount)));
		return item;
	}

	/** ShowsItem：订单记录，带它存下的商品行 */
	private JsonObject order(Map<String, String> order) {
		JsonObject shows = typed(com.belviro.android.mall.entity.Orders.ShowsItem.class, order);
		shows.add("items", lines(order));
		return shows;
	}

	/** 订单存下的商品行，各带其商品（productId）的编号 productCode */
	private JsonArray lines(Map<String, String> order) {
		JsonArray lines = JsonParser.parseString(order.get("items") == null ? "[]" : order.get("items")).getAsJsonArray();
		for (JsonElement e : lines) {
			JsonObject line = e.getAsJsonObject();
			Map<String, String> goods = line.has("productId") ? mallGoods(line.get("productId").getAsString()) : null;
			if (goods != null && !line.has("productCode")) {
				line.addProperty("productCode", goods.get("code"));
			}
		}
		return lines;
	}

	/** 一行（购物车的行或请求）选的规格：颜色在 sku、尺寸在 sku1 时连成 “颜色-尺寸” */
	private static String sku(Map<String, String> row) {
		String c = row.get("sku") == null ? "" : row.get("sku");
		String s = row.get("sku1") == null ? "" : row.get("sku1");
		return s.isEmpty() ? c : c.isEmpty() ? s : c + "-" + s;
	}

	/** 种子里商品的规格行（productSpec/spec 的列表：kind 为 color、size 或 stock） */
	private List<Map<String, String>> specRows(String productId, String kind) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		List<Map<String, String>> seed = seedLists.get("/mall/productSpec/spec");
		for (Map<String, String> row : seed == null ? Collections.<Map<String, String>>emptyList() : seed) {
			if (row.get("productId").equals(productId) && kind.equals(row.get("kind"))) {
				list.add(row);
			}
		}
		return list;
	}

	private Map<String, String> specStock(Map<String, String> goods, String sku) {
		for (Map<String, String> row : specRows(goods.get("id"), "stock")) {
			if (row.get("sku").equals(sku)) {
				return row;
			}
		}
		return null;
	}

	/** 商品某规格的价格、库存；没有这个规格时为商品的 */
	private String price(Map<String, String> goods, String sku) {
		Map<String, String> row = specStock(goods, sku);
		return row == null ? goods.get("sellPrice") : row.get("price");
	}

	private String stock(Map<String, String> goods, String sku) {
		Map<String, String> row = specStock(goods, sku);
		return row == null ? goods.get("currentAmount") : row.get("stock");
	}

	/** 商品的规格（SpecificationInfo，也是 ProDetail 的规格字段）：规格名、可选值、各组合的价格库存、默认组合 */
	private JsonObject specs(String productId) {
		JsonObject o = new JsonObject();
		for (String kind : new String[] { "color", "size" }) {
			JsonArray names = new JsonArray();
			for (Map<String, String> row : specRows(productId, kind)) {
				o.addProperty(kind, row.get("name"));
				names.add(typed(com.belviro.android.mall.entity.GoodsSpec.class, row));
			}
			o.add(kind + "Names", names);
		}
		JsonArray values = new JsonArray();
		for (Map<String, String> row : specRows(productId, "stock")) {
			values.add(typed(com.belviro.android.mall.entity.GoodsSock.class, row));
			if (!o.has("specSku")) {
				o.addProperty("specSku", row.get("sku"));
			}
		}
		o.add("values", values);
		return o;
	}

	/**
	 * GoodsDetailResInfo：种子里的商品（卖家、规格、该买家收藏了没有、促销的结束时间 promotionEndDate），买家购物车里的件数，店铺的配送地区，
	 * 服务器的当前时间（currentDate，促销的倒计时从它算；日期照 App 的格式 yyyy-MM-dd HH:mm:ss）
	 */
	private JsonObject detail(String pid, String user) {
		Map<String, String> goods = mallGoods(pid);
		Map<String, String> store = mallStore(goods.get("storeId"));
		Map<String, String> pro = new LinkedHashMap<String, String>(goods);
		UserInfo seller = store == null ? null : users.find(store.get("seller"));
		if (seller != null) {
			pro.put("userId", String.valueOf(seller.getId()));
		}
		pro.put("isCollect", collected(MALL_PRODUCT_COLLECTS, "productId", user).contains(pid) ? "1" : "0");
		JsonObject specs = specs(pid);
		pro.put("productType", specs.getAsJsonArray("values").size() > 0 ? "1" : "0");
		JsonObject proDetail = typed(com.belviro.android.mall.entity.ProDetail.class, pro);
		merge(proDetail, specs);
		JsonArray images = new JsonArray();
		images.add(goods.get("image"));
		proDetail.add("images", images);
		if (goods.get("promotionEndDate") != null) {
			proDetail.addProperty("promotionEndDate", goods.get("promotionEndDate"));
		}
		int count = 0;
		for (Map<String, String> row : cartRows(user)) {
			count += row.get("amount") == null ? 1 : Integer.parseInt(row.get("amount"));
		}
		JsonArray deliver = new JsonArray();
		if (store != null && store.get("deliverLayer") != null) {
			// DeliverInfo：type 1 免运费，2 按运费（price）满 quota 包邮
			double fee = deliverFee(store, 0);
			JsonObject area = new JsonObject();
			area.addProperty("type", fee > 0 ? 2 : 1);
			area.addProperty("areaLayer", store.get("deliverLayer"));
			area.addProperty("areaName", areas.get(store.get("deliverLayer")));
			area.addProperty("price", fee);
			area.addProperty("quota", Double.parseDouble(store.getOrDefault("freeQuota", "0")));
			deliver.add(area);
		}
		JsonObject o = new JsonObject();
		o.add("proDetail", proDetail);
		o.addProperty("currentDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		o.addProperty("goodsCount", count);
		o.add("deliverInfo", deliver);
		return o;
	}

	/** 店铺的运费：deliverFee，商品满 freeQuota（有时）包邮 */
	private static double deliverFee(Map<String, String> store, double goods) {
		double fee = store == null ? 0 : Double.parseDouble(store.getOrDefault("deliverFee", "0"));
		double quota = store == null ? 0 : Double.parseDouble(store.getOrDefault("freeQuota", "0"));
		return quota > 0 && goods >= quota ? 0 : fee;
	}

	/** 该买家在店铺可用的优惠券（编号 → 券）：领过、没在订单里用过、商品金额够门槛 */
	private Map<String, Map<String, String>> usableCoupons(String storeId, String user, double goods) {
		List<String> used = new ArrayList<String>();
		for (Map<String, String> order : getRecords("/mall/orders")) {
			if (mine(order, user)) {
				used.add(order.get("couponId"));
			}
		}
		Map<String, Map<String, String>> usable = new LinkedHashMap<String, Map<String, String>>();
		for (Map<String, String> c : coupons(storeId, user)) {
			if ("true".equals(c.get("isUsed")) && !used.contains(c.get("id"))
					&& Double.parseDouble(c.getOrDefault("useCondition", "0")) <= goods) {
				usable.put(c.get("id"), c);
			}
		}
		return usable;
	}

	/**
	 * ConfirmOrderEntity.ResInfo：购物车的行（buyCartIds）或立即购买的一件商品（productId、sku、amount），
	 * 按店铺分组，价格照规格取；收货地区（areaLayer）不在店铺配送地区（deliverLayer）里的列在 noDeliver、不计价；
	 * 每家店铺带运费、可用的优惠券和收的付款方式（payWays，0 支付宝、1 微信、2 货到付款），
	 * hasNotCodNum 为不收货到付款的商品行数
	 */
	private JsonObject quote(Request r) {
		Map<String, String> q = r.params;
		String user = r.user == null ? null : r.user.getUserid();
		List<Map<String, String>> lines = new ArrayList<Map<String, String>>();
		if (q.get("buyCartIds") != null) {
			List<String> ids = ids(q.get("buyCartIds"));
			for (Map<String, String> row : cartRows(user)) {
				if (ids.contains(row.get("id"))) {
					lines.add(row);
				}
			}
		} else {
			lines.add(q);
		}
		String area = q.get("areaLayer");
		Map<String, JsonObject> stores = new LinkedHashMap<String, JsonObject>();
		Map<String, Double> sums = new LinkedHashMap<String, Double>();
		JsonArray noDeliver = new JsonArray();
		int notCod = 0;
		for (Map<String, String> line : lines) {
			Map<String, String> goods = mallGoods(line.get("productId"));
			if (goods == null) {
				continue;
			}
			String storeId = goods.get("storeId");
			Map<String, String> store = mallStore(storeId);
			Map<String, String> item = new LinkedHashMap<String, String>(goods);
			item.put("id", line.get("id") == null ? goods.get("id") : line.get("id"));
			item.put("proId", goods.get("id"));
			item.put("productName", goods.get("name"));
			item.put("sku", sku(line));
			item.put("productParams", sku(line));
			item.put("sellPrice", price(goods, sku(line)));
			item.put("amount", line.get("amount") == null || line.get("amount").isEmpty() ? "1" : line.get("amount"));
			JsonObject json = typed(com.belviro.android.mall.entity.Orders.MyShopCarGoods.class, item);
			if (area != null && !area.isEmpty() && store != null && store.get("deliverLayer") != null
					&& !area.startsWith(store.get("deliverLayer"))) {
				noDeliver.add(json);
				continue;
			}
			if (!stores.containsKey(storeId)) {
				Map<String, String> s = new LinkedHashMap<String, String>(store == null ? Collections.singletonMap("storeId", storeId) : store);
				UserInfo seller = users.find(s.get("seller"));
				s.put("storeUserId", seller == null ? "0" : String.valueOf(seller.getId()));
				JsonObject dto = typed(com.belviro.android.mall.entity.ConfirmOrderEntity.Store.class, s);
				dto.add("buyCarts", new JsonArray());
				JsonArray ways = new JsonArray();
				for (String way : ids(s.getOrDefault("payWays", "0,1,2"))) {
					JsonObject w = new JsonObject();
					w.addProperty("type", Integer.parseInt(way));
					ways.add(w);
				}
				dto.add("payManages", ways);
				stores.put(storeId, dto);
				sums.put(storeId, 0.0);
			}
			stores.get(storeId).getAsJsonArray("buyCarts").add(json);
			sums.put(storeId, sums.get(storeId) + Double.parseDouble(item.get("sellPrice")) * Integer.parseInt(item.get("amount")));
			notCod += ids(store == null ? "0,1,2" : store.getOrDefault("payWays", "0,1,2")).contains("2") ? 0 : 1;
		}
		double total = 0;
		double deliver = 0;
		JsonArray dtos = new JsonArray();
		for (Map.Entry<String, JsonObject> e : stores.entrySet()) {
			double fee = deliverFee(mallStore(e.getKey()), sums.get(e.getKey()));
			e.getValue().addProperty("deliverFee", fee);
			JsonArray coupons = new JsonArray();
			for (Map<String, String> c : usableCoupons(e.getKey(), user, sums.get(e.getKey())).values()) {
				coupons.add(typed(com.belviro.android.mall.entity.Coupon.class, c));
			}
			e.getValue().add("couponList", coupons);
			dtos.add(e.getValue());
			total += sums.get(e.getKey());
			deliver += fee;
		}
		JsonObject o = new JsonObject();
		o.add("storeBuyCartDtos", dtos);
		o.add("noDeliver", noDeliver);
		o.addProperty("hasNotCodNum", notCod);
		o.addProperty("totalPrice", Math.round(total * 100) / 100.0);
		o.addProperty("deliverPrice", Math.round(deliver * 100) / 100.0);
		o.addProperty("shouldPrice", Math.round((total + deliver) * 100) / 100.0);
		return o;
	}

	/** 记录按实体类的字段类型写成 JSON（记录里没有的、换不了的字段不写） */
	private static JsonObject typed(Class<?> cls, Map<String, String> record) {
		JsonObject o = new JsonObject();
		for (java.lang.reflect.Field f : Replies.fields(cls)) {
			String name = Replies.jsonName(f);
			String v = record.get(name);
			JsonElement e = v == null ? null : Replies.convert(f.getType(), v);
			if (e != null) {
				o.add(name, e);
			}
		}
		return o;
	}

	// ------------------------------------------------------------------ 账号（LOGIN_HOST）

	private boolean account(HttpExchange ex, Request r) throws IOException {
		String p = r.path.substring("/sso".length());
		Map<String, String> session = sessions.get(r.session);
		Map<String, String> q = r.params;
		if (p.equals("/testUserInfo.do")) {
			// RegegistEntity：result 为 true 表示号码未注册
			boolean exists = users.find(q.get("username")) != null;
			JsonObject o = new JsonObject();
			o.addProperty("result", !exists);
			o.addProperty("validResult", exists ? "该手机号已注册" : "该手机号未注册");
			sendJson(ex, o);
			return true;
		}
		if (p.equals("/valCode.do")) {
			String code = users.newImageCode();
			session.put("imageCode", code);
			sendBytes(ex, 200, "image/png", codeImage(code));
			return true;
		}
		if (p.equals("/sendIdentifyCode.do") || p.equals("/sendIdentifyCodeMs2017.do")) {
			// VertifyCode：result 1 已发送，0 图片验证码错误
			String phone = q.get("phoneNumber");
			String imageCode = session.get("imageCode") != null ? session.get("imageCode") : users.getImageCode();
			JsonObject o = new JsonObject();
			if (p.equals("/sendIdentifyCode.do") && (q.get("code") == null || !q.get("code").equals(imageCode))) {
				o.addProperty("result", 0);
				o.addProperty("resultInfo", "图片验证码错误");
			} else if (phone == null || phone.isEmpty()) {
				o.addProperty("result", 2);
				o.addProperty("resultInfo", "手机号码不能为空");
			} else {
				users.sendSmsCode(phone);
				session.put("smsPhone", phone);
				o.addProperty("result", 1);
				o.addProperty("resultInfo", "验证码已发送");
			}
			sendJson(ex, o);
			return true;
		}
		if (p.equals("/validIdentifyCode.do")) {
			// BindingActivity.ValideCode：result 为 true 表示验证码正确
			boolean ok = users.checkSmsCode(q.get("phoneNumber"), q.get("identifyCode"));
			JsonObject o = new JsonObject();
			o.addProperty("result", ok);
			o.addProperty("validResult", ok ? "验证成功" : "短信验证码错误");
			sendJson(ex, o);
			return true;
		}
		if (p.equals("/modifyPhoneNumber.do")) {
			// BindingActivity.ValideCode：短信验证码对时，新号码记到 username 这个用户
			UserInfo user = users.find(q.get("username"));
			boolean ok = user != null && users.checkSmsCode(q.get("phoneNumber"), q.get("identifyCode"));
			if (ok) {
				user.setTelephone(q.get("phoneNumber"));
			}
			JsonObject o = new JsonObject();
			o.addProperty("result", ok);
			o.addProperty("validResult", ok ? "绑定成功" : "短信验证码错误");
			sendJson(ex, o);
			return true;
		}
		if (p.equals("/phoneRegister.do") || p.equals("/phoneRetrievePassword.do")) {
			// RegegistEntity：result 为 true 时进入下一步
			String phone = q.get("phoneNumber");
			boolean register = p.equals("/phoneRegister.do");
			JsonObject o = new JsonObject();
			UserInfo user = users.find(phone);
			if (!users.checkSmsCode(phone, q.get("identifyCode"))) {
				o.addProperty("result", false);
				o.addProperty("validResult", "短信验证码错误");
			} else if (register && user != null) {
				o.addProperty("result", false);
				o.addProperty("validResult", "该手机号已注册");
			} else if (!register && user == null) {
				o.addProperty("result", false);
				o.addProperty("validResult", "该手机号未注册");
			} else {
				session.put("verifiedPhone", phone);
				verifiedPhones.remove(phone);
				verifiedPhones.add(phone);
				o.addProperty("result", true);
				o.addProperty("validResult", "验证成功");
				if (user != null) {
					o.addProperty("userName", user.getUserid());
				}
			}
			sendJson(ex, o);
			return true;
		}
		if (p.equals("/phoneNumLogin.do")) {
			// TicketUserVo：短信验证码对、号码有账号时 error 为 false，ticketVo 带新票据；否则 msgCode 说明原因
			String phone = q.get("phoneNumber");
			UserInfo user = users.find(phone);
			JsonObject o = new JsonObject();
			if (!users.checkSmsCode(phone, q.get("identifyCode"))) {
				o.addProperty("error", true);
				o.addProperty("msgCode", "短信验证码错误");
			} else if (user == null) {
				o.addProperty("error", true);
				o.addProperty("msgCode", "该手机号未注册");
			} else {
				JsonObject ticketVo = new JsonObject();
				ticketVo.addProperty("username", user.getUserid());
				ticketVo.addProperty("ticketEncryptKey", users.newTicket(user.getUserid()));
				o.addProperty("error", false);
				o.add("ticketVo", ticketVo);
			}
			sendJson(ex, o);
			return true;
		}
		if (p.equals("/phoneRegsiterAction.do") || p.equals("/mobileRegsiterAction.do")) {
			// RegeistResultEntity：success / errorInfo（USER_EXSITS）
			String name = q.get("name");
			String phone = q.get("mobilephone");
			JsonObject o = new JsonObject();
			if (name == null || name.isEmpty() || q.get("password") == null || q.get("password").isEmpty()) {
				o.addProperty("success", false);
				o.addProperty("errorInfo", "PARAM_ERROR");
			} else if (users.find(name) != null || (phone != null && !phone.isEmpty() && users.find(phone) != null)) {
				o.addProperty("success", false);
				o.addProperty("errorInfo", "USER_EXSITS");
			} else if (p.equals("/phoneRegsiterAction.do") && (phone == null || !verifiedPhones.contains(phone))) {
				o.addProperty("success", false);
				o.addProperty("errorInfo", "PHONE_NOT_VERIFIED");
			} else {
				String layer = q.get("kqlayer");
				UserInfo user = users.addUser(name, q.get("password"), q.get("nickname"), phone, layer,
						layer == null ? null : areas.get(layer));
				if (q.get("headpic") != null && !q.get("headpic").isEmpty()) {
					user.setHeadpic(q.get("headpic"));
				}
				verifiedPhones.remove(phone);
				o.addProperty("success", true);
				o.addProperty("errorInfo", "");
			}
			sendJson(ex, o);
			return true;
		}
		if (p.equals("/savePasswordByPhoneNum.do")) {
			// SeekPasswordEntity：success / errorInfo；手机号来自本会话验证过的号码
			String phone = session.get("verifiedPhone") != null ? session.get("verifiedPhone")
					: verifiedPhones.isEmpty() ? null : verifiedPhones.get(verifiedPhones.size() - 1);
			UserInfo user = users.find(phone);
			JsonObject o = new JsonObject();
			String pwd = q.get("newPassword");
			if (user == null || pwd == null || pwd.isEmpty()) {
				o.addProperty("success", false);
				o.addProperty("errorInfo", user == null ? "请先验证手机号" : "密码不能为空");
			} else {
				user.setPassword(pwd);
				verifiedPhones.remove(phone);
				o.addProperty("success", true);
				o.addProperty("errorInfo", "");
			}
			sendJson(ex, o);
			return true;
		}
		if (p.equals("/changePasswordMoblieAction.do")) {
			// MallBaseData：state 0 成功
			JsonObject o = new JsonObject();
			UserInfo user = r.user;
			String old = q.get("oldPassword");
			String pwd = q.get("newPassword");
			if (user == null) {
				o.addProperty("state", 1);
				o.addProperty("stateInfo", "请先登录");
			} else if (old != null && !old.equals(user.getPassword())) {
				o.addProperty("state", 1);
				o.addProperty("stateInfo", "原密码错误");
			} else if (pwd == null || pwd.isEmpty()) {
				o.addProperty("state", 1);
				o.addProperty("stateInfo", "新密码不能为空");
			} else {
				user.setPassword(pwd);
				o.addProperty("state", 0);
				o.addProperty("stateInfo", Replies.OK_STATE_INFO);
			}
			sendJson(ex, o);
			return true;
		}
		if (p.equals("/mobile/scanQRCodeSuccess.do") || p.equals("/mobile/qrCodeAuthorize.do") || p.equals("/mobile/qrCodeloginFail.do")) {
			// 扫码登录：电脑上的二维码（k）授权或取消过一次就失效，之后再扫、再授权时 result 为 false
			boolean fresh = !usedQrKeys.contains(String.valueOf(q.get("k")));
			if (!p.equals("/mobile/scanQRCodeSuccess.do")) {
				usedQrKeys.add(String.valueOf(q.get("k")));
			}
			JsonObject o = Replies.build(entityClass(r.path), null, null);
			o.addProperty("result", fresh);
			sendJson(ex, o);
			return true;
		}
		if (p.equals("/treasure/explore.do")) {
			// TreasureExploreEntity：记下这次探宝，resInfo.integral 为得到的积分
			JsonObject o = Replies.envelope();
			if (r.user == null) {
				o.addProperty("state", 1);
				o.addProperty("stateInfo", "请先登录");
			} else {
				store(family(r.path), r);
				JsonObject resInfo = new JsonObject();
				resInfo.addProperty("integral", EXPLORE_POINTS);
				o.add("resInfo", resInfo);
			}
			sendJson(ex, o);
			return true;
		}
		if (p.equals("/getUser.do")) {
			// ScanAddFirendActivity 发 username；回复的 user 用 name / kqName / signature / sexText
			UserInfo user = users.find(q.get("username"));
			Map<String, String> detail = new LinkedHashMap<String, String>();
			if (user != null) {
				JsonObject u = gson.toJsonTree(UserStore.publicCopy(user)).getAsJsonObject();
				detail.putAll(strings(u));
				String[][] names = { { "name", "userid" }, { "kqName", "areaName" }, { "signature", "remark" },
						{ "sexText", "sex" } };
				for (String[] n : names) {
					if (detail.get(n[1]) != null) {
						detail.put(n[0], detail.get(n[1]));
					}
				}
			}
			Class<?> cls = entityClass(r.path);
			sendJson(ex, cls != null && user != null ? Replies.build(cls, null, detail) : Replies.envelope());
			return true;
		}
		if ((p.equals("/integral/get.do") || p.equals("/getFinanceDetial.do") || p.equals("/getTodayFinanceDetial.do"))
				&& r.user != null) {
			// 钱包余额（PointStatusEntity 的 integral.totalMoney）和收支记录（NewBillListEntity，按页），
			// 即 IM 替身的红包、转账记下的账，今天的只列今天记的、financeType 相同的；todayMoney 为今天记的收入之和；种子回复照常盖在上面
			JsonObject o = Replies.envelope();
			JsonObject resInfo = new JsonObject();
			if (p.startsWith("/integral")) {
				JsonObject integral = new JsonObject();
				integral.addProperty("totalMoney", users.balance(r.user.getUserid()));
				java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd");
				double income = 0;
				for (Map<String, Object> b : users.bills(r.user.getUserid())) {
					boolean today = day.format(new java.util.Date()).equals(day.format(b.get("operateTime")));
					income += today && Integer.valueOf(1).equals(b.get("financeType")) ? (Double) b.get("finance") : 0;
				}
				integral.addProperty("todayMoney", income);
				resInfo.add("integral", integral);
			} else {
				List<Map<String, Object>> bills = users.bills(r.user.getUserid());
				if (p.equals("/getTodayFinanceDetial.do")) {
					String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
					bills.removeIf(b -> !today.equals(new java.text.SimpleDateFormat("yyyyMMdd").format(b.get("operateTime")))
							|| q.get("financeType") != null && !q.get("financeType").equals(String.valueOf(b.get("financeType"))));
				}
				resInfo.add("financeDetailVoList", gson.toJsonTree(pageOf(bills, q, "currentPage")));
			}
			o.add("resInfo", resInfo);
			if (seedReplies.get(r.path) != null) {
				merge(o, seedReplies.get(r.path));
			}
			sendJson(ex, o);
			return true;
		}
		if (p.startsWith("/paypassword/")) {
			sendJson(ex, payPassword(p, r.user, q));
			return true;
		}
		if (p.equals("/sendIdentifyCodeNeedLogin.do")) {
			// BaseResultBeanObj：登录的用户给手机号发短信验证码
			JsonObject o = Replies.envelope();
			String phone = q.get("phoneNumber");
			if (r.user == null || phone == null || phone.isEmpty()) {
				o.addProperty("state", 1);
				o.addProperty("stateInfo", r.user == null ? "请先登录" : "手机号码不能为空");
			} else {
				users.sendSmsCode(phone);
			}
			sendJson(ex, o);
			return true;
		}
		if (p.equals("/bankCard/getBankName.do")) {
			// GetBankNameDto：卡号以种子银行列表里哪家的 bin 开头，resInfo 就是那家的 cardBankName、cardType、bankType；都不是时 state 1
			Map<String, String> bank = bank(q.get("cardNumber"));
			JsonObject o = bank == null ? Replies.envelope() : Replies.build(entityClass(r.path), null, bank);
			if (bank == null) {
				o.addProperty("state", 1);
				o.addProperty("stateInfo", "无法识别该银行卡");
			}
			sendJson(ex, o);
			return true;
		}
		if (p.equals("/bankCard/mobile/bindHandle.do")) {
			// BaseResultBeanObj：预留手机号的短信验证码对时存下银行卡（带上卡号所属的银行），卡号只露后四位
			JsonObject o = Replies.envelope();
			String number = q.get("cardNumber") == null ? "" : q.get("cardNumber");
			if (!users.checkSmsCode(q.get("phoneNumber"), q.get("validateCode"))) {
				o.addProperty("state", 1);
				o.addProperty("stateInfo", "短信验证码错误");
			} else {
				Map<String, String> card = store(family(r.path), r);
				card.put("bankCardNum", "**** **** **** " + number.substring(Math.max(0, number.length() - 4)));
				if (bank(number) != null) {
					card.put("bankName", bank(number).get("cardBankName"));
					card.put("bankType", bank(number).get("bankType"));
				}
			}
			sendJson(ex, o);
			return true;
		}
		if (p.equals("/bankCard/moblie/list.do")) {
			// BankListDto：调用者的银行卡，他绑定的（bindHandle 存下的，新的在前），再是种子里他的
			List<Map<String, String>> cards = keptThenSeeded("/sso/bankCard/mobile", r.path);
			String user = r.user == null ? null : r.user.getUserid();
			cards.removeIf(card -> !mine(card, user));
			sendJson(ex, Replies.build(entityClass(r.path), cards, null));
			return true;
		}
		if (p.equals("/isStoreUser.do")) {
			// IsStoreUser：调用者有店铺（种子里 seller 为他的）时 state 0，否则 state 1
			boolean seller = false;
			for (Map<String, String> s : seedLists.getOrDefault("/mall/storeAptitude/storeDetail", Collections.<Map<String, String>>emptyList())) {
				seller |= sells(r.user == null ? null : r.user.getUserid(), s);
			}
			JsonObject o = Replies.envelope();
			if (!seller) {
				o.addProperty("state", 1);
				o.addProperty("stateInfo", "您还未开店");
			}
			sendJson(ex, o);
			return true;
		}
		if (p.equals("/bankCard/unBind.do")) {
			// 解绑：在调用者的卡（和列表一样，存下的再是种子里的）里找这张，删掉，回答裸的 true（他没有这张卡时 false）
			List<Map<String, String>> cards = keptThenSeeded("/sso/bankCard/mobile", "/sso/bankCard/moblie/list.do");
			String user = r.user == null ? null : r.user.getUserid();
			cards.removeIf(c -> !mine(c, user));
			Map<String, String> card = findIn(cards, q);
			if (card != null) {
				records.getOrDefault("/sso/bankCard/mobile", new ArrayList<Map<String, String>>()).remove(card);
				seedLists.getOrDefault("/sso/bankCard/moblie/list.do", new ArrayList<Map<String, String>>()).remove(card);
			}
			sendBytes(ex, 200, "text/plain; charset=utf-8", String.valueOf(card != null).getBytes(StandardCharsets.UTF_8));
			return true;
		}
		if (p.equals("/bindingThirdParty.do")) {
			// 第三方账号的绑定（uid、thirdParty、userId）存下，getUserThirdParty 读回
			store(THIRD_PARTIES, r);
			sendJson(ex, withSeedReply(r.path, Replies.build(entityClass(r.path), null, null)));
			return true;
		}
		if (p.equals("/getUserThirdParty.do")) {
			// BindListEntity：thirdPartys 为 userId 存下的绑定，再接种子列表里他的
			List<Map<String, String>> bound = new ArrayList<Map<String, String>>();
			List<Map<String, String>> all = new ArrayList<Map<String, String>>(getRecords(THIRD_PARTIES));
			if (seedLists.get(r.path) != null) {
				all.addAll(seedLists.get(r.path));
			}
			for (Map<String, String> b : all) {
				if (q.get("userId") != null && q.get("userId").equals(b.get("userId"))) {
					bound.add(b);
				}
			}
			sendJson(ex, withSeedReply(r.path, Replies.build(entityClass(r.path), bound, null)));
			return true;
		}
		if ((p.equals("/isCheck.do") || p.equals("/checkInfo.do") || p.equals("/bindInfo.do")) && r.user != null) {
			sendJson(ex, realName(p, r.user.getUserid(), q));
			return true;
		}
		if ((p.equals("/getUserDividends.do") || p.equals("/getUserDividendFee.do")) && r.user != null) {
			// 分红（seed 里 getUserDividends.do 的列表，userName 为分到的账号，shareDate 为毫秒）：UserDividendEntity 列出调用者的，
			// 给了 year、month 时只列那个月的，第 currentPage 页（每页 pageSize 条）；TotalDividentEntity 的 userFee 为调用者的 shareMoney 之和
			List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
			double fee = 0;
			java.text.SimpleDateFormat month = new java.text.SimpleDateFormat("yyyy-M");
			for (Map<String, String> d : seedLists.getOrDefault("/sso/getUserDividends.do", Collections.<Map<String, String>>emptyList())) {
				if (r.user.getUserid().equals(d.get("userName"))) {
					fee += Double.parseDouble(d.get("shareMoney"));
					if (q.get("year") == null || month.format(new java.util.Date(Long.parseLong(d.get("shareDate")))).equals(q.get("year") + "-" + q.get("month"))) {
						mine.add(d);
					}
				}
			}
			Map<String, String> total = new LinkedHashMap<String, String>();
			total.put("userFee", String.valueOf(fee));
			sendJson(ex, Replies.build(entityClass(r.path), pageOf(mine, q, "currentPage"), total));
			return true;
		}
		if (p.equals("/invitation.do") || p.equals("/jump.do") || p.endsWith(".html")) {
			sendHtml(ex, "<p>" + (q.get("n") == null ? "" : "邀请人：" + q.get("n")) + "</p>");
			return true;
		}
		return false;
	}

	/** 第三方账号的绑定 */
	private static final String THIRD_PARTIES = "/sso/thirdParty";

	/** 授权或取消过的扫码登录二维码（k） */
	private final List<String> usedQrKeys = new CopyOnWriteArrayList<String>();

	/** 实名登记（seed 里 checkInfo.do 的列表）：name、citizenId、登记的手机 mobile，已实名的带 userName */
	private static final String REAL_NAMES = "/sso/checkInfo.do";

	/**
	 * 实名认证（AlreadyRNBean、PhoneNumBean）：checkInfo 按姓名和身份证号找登记，没有时 state 1001，已被别的账号实名时
	 * 1002，否则给登记的手机发短信验证码并回答它；bindInfo 验过这个验证码后登记归我；isCheck 回答归我的登记，没有时 state 1 未实名
	 */
	private JsonObject realName(String p, String user, Map<String, String> q) {
		JsonObject o = Replies.envelope();
		Map<String, String> found = null;
		for (Map<String, String> rn : seedLists.getOrDefault(REAL_NAMES, Collections.<Map<String, String>>emptyList())) {
			if (p.equals("/checkInfo.do") ? rn.get("citizenId").equals(q.get("idCardNum")) && rn.get("name").equals(q.get("name"))
					: user.equals(rn.get(p.equals("/bindInfo.do") ? "askedBy" : "userName"))) {
				found = rn;
			}
		}
		boolean taken = found != null && found.get("userName") != null && !user.equals(found.get("userName"));
		if (p.equals("/checkInfo.do") && found != null && !taken) {
			found.put("askedBy", user);
			users.sendSmsCode(found.get("mobile"));
			JsonObject resInfo = new JsonObject();
			resInfo.addProperty("phoneNum", found.get("mobile"));
			o.add("resInfo", resInfo);
			return o;
		}
		if (p.equals("/checkInfo.do")) {
			o.addProperty("state", found == null ? 1001 : 1002);
			o.addProperty("stateInfo", found == null ? "认证信息错误" : "已被实名");
			return o;
		}
		if (found == null || p.equals("/bindInfo.do") && !users.checkSmsCode(found.get("mobile"), q.get("code"))) {
			o.addProperty("state", 1);
			o.addProperty("stateInfo", p.equals("/bindInfo.do") ? "验证码错误" : "未实名");
			return o;
		}
		found.remove("askedBy");
		found.put("userName", user);
		JsonObject resInfo = new JsonObject();
		resInfo.add("agentOldDto", typed(com.belviro.android.data.bean.hmt.AlreadyRNBean.ResInfoBean.AgentOldDtoBean.class, found));
		o.add("resInfo", resInfo);
		return o;
	}

	/** 种子银行列表（getBankName.do 的列表）里卡号以其 bin 开头的那家；没有时为 null */
	private Map<String, String> bank(String cardNumber) {
		for (Map<String, String> bank : seedLists.getOrDefault("/sso/bankCard/getBankName.do", Collections.<Map<String, String>>emptyList())) {
			if (cardNumber != null && cardNumber.startsWith(bank.get("bin"))) {
				return bank;
			}
		}
		return null;
	}

	/** 用户设过支付密码，且与 given 相同 */
	/** 没登录或支付密码不对时在回复 o 里写 state 1 和原因（App 认“支付密码不正确”），返回 true */
	private static boolean payRefused(Request r, String given, JsonObject o) {
		if (r.user != null && payPasswordIs(r.user, given)) {
			return false;
		}
		o.addProperty("state", 1);
		o.addProperty("stateInfo", r.user == null ? "请先登录" : "支付密码不正确");
		return true;
	}

	private static boolean payPasswordIs(UserInfo user, String given) {
		return user.getPayPassword() != null && user.getPayPassword().equals(given);
	}

	/**
	 * PayPwdRecieveEntity：state 0 成功；validate 的 resInfo.correct 为 oldPayPassword 是否等于用户的支付密码。
	 * add 只在未设过时、update 只在原密码对时改密码；retrieve（先在绑定手机界面验过短信）直接改
	 */
	private JsonObject payPassword(String p, UserInfo user, Map<String, String> q) {
		JsonObject o = Replies.envelope();
		JsonObject resInfo = new JsonObject();
		String pwd = q.get("payPassword");
		String error = null;
		if (user == null) {
			error = "请先登录";
		} else if (p.equals("/paypassword/validate.do")) {
			resInfo.addProperty("correct", payPasswordIs(user, q.get("oldPayPassword")));
		} else if (pwd == null || pwd.isEmpty()) {
			error = "支付密码不能为空";
		} else if (p.equals("/paypassword/add.do") && user.getPayPassword() != null) {
			error = "已设置过支付密码";
		} else if (p.equals("/paypassword/update.do") && !payPasswordIs(user, q.get("oldPayPassword"))) {
			error = "原支付密码错误";
		} else {
			user.setPayPassword(pwd);
			resInfo.addProperty("encryptPayPassword", Integer.toHexString(pwd.hashCode()));
		}
		if (error != null) {
			o.addProperty("state", 1);
			o.addProperty("stateInfo", error);
		}
		o.add("resInfo", resInfo);
		return o;
	}


	// ------------------------------------------------------------------ 地区

	/** AddressEntity：当前层级、下一级列表和各级上级 */
	private JsonObject areaHost(String layer) {
		if (layer == null || !areas.containsKey(layer)) {
			layer = areas.isEmpty() ? "bbbbbbbb" : areas.keySet().iterator().next();
		}
		JsonObject resInfo = new JsonObject();
		JsonArray children = new JsonArray();
		synchronized (areas) {
			for (Map.Entry<String, String> e : areas.entrySet()) {
				if (e.getKey().length() == layer.length() + 2 && e.getKey().startsWith(layer)) {
					children.add(host(e.getKey()));
				}
			}
		}
		resInfo.add("childHots", children);
		resInfo.add("currentHost", host(layer));
		resInfo.add("navMap", navMap(layer));
		JsonObject o = Replies.envelope();
		o.add("resInfo", resInfo);
		return o;
	}

	/** AddressLinkedMap：地区 layer 及其各级上级，8 位起每两位一级，区县（country）之下 App 先读 town、再读 street */
	private JsonObject navMap(String layer) {
		JsonObject nav = new JsonObject();
		String[] names = { "nation", "province", "city", "country", "town", "street" };
		for (int len = 8, i = 0; len <= layer.length() && i < names.length; len += 2, i++) {
			nav.add(names[i], host(layer.substring(0, len)));
		}
		return nav;
	}

	private JsonObject host(String layer) {
		JsonObject o = new JsonObject();
		o.addProperty("layer", layer);
		o.addProperty("text", areas.get(layer) == null ? layer : areas.get(layer));
		o.addProperty("domain", "");
		o.addProperty("path", "");
		return o;
	}

	/** AreaEntity：按名称（区县、城市、省）找地区，找不到用默认地区 */
	private JsonObject currentArea(Map<String, String> q) {
		String found = null;
		for (String key : new String[] { "town", "county", "city", "provice" }) {
			String name = q.get(key);
			if (name == null || name.isEmpty()) {
				continue;
			}
			synchronized (areas) {
				for (Map.Entry<String, String> e : areas.entrySet()) {
					if (e.getValue().equals(name)) {
						found = e.getKey();
						break;
					}
				}
			}
			if (found != null) {
				break;
			}
		}
		if (found == null) {
			found = defaultArea != null ? defaultArea : areas.isEmpty() ? "bbbbbbbb" : areas.keySet().iterator().next();
		}
		boolean last = true;
		StringBuilder detail = new StringBuilder();
		synchronized (areas) {
			for (String k : areas.keySet()) {
				if (k.length() == found.length() + 2 && k.startsWith(found)) {
					last = false;
				}
			}
		}
		for (int len = 10; len <= found.length(); len += 2) {
			String n = areas.get(found.substring(0, len));
			if (n != null) {
				detail.append(n);
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("layer", found);
		o.addProperty("name", areas.get(found));
		o.addProperty("detailName", detail.toString());
		o.addProperty("fatherLayer", found.length() > 8 ? found.substring(0, found.length() - 2) : "");
		o.addProperty("domain", "");
		o.addProperty("adCode", q.get("adCode") == null ? "" : q.get("adCode"));
		o.addProperty("isLast", last);
		return o;
	}

	/**
	 * AreaResultEntity：地区树里 layer 的下级（status SON，fatherAera 为 layer 自己），或与它同级的地区
	 * （LATERAL，fatherAera 为它的上级）；currentAera 为 layer
	 */
	private JsonObject newsAreas(String layer, boolean lateral) {
		String of = lateral && layer != null && layer.length() > 8 ? layer.substring(0, layer.length() - 2) : layer;
		JsonArray sons = new JsonArray();
		synchronized (areas) {
			for (String k : areas.keySet()) {
				if (of != null && k.length() == of.length() + 2 && k.startsWith(of)) {
					sons.add(newsArea(k));
				}
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("status", lateral ? "LATERAL" : "SON");
		o.add("fatherAera", newsArea(of));
		o.add("currentAera", newsArea(layer));
		o.add("sonList", sons);
		return o;
	}

	private JsonObject newsArea(String layer) {
		JsonObject a = new JsonObject();
		a.addProperty("layer", layer);
		a.addProperty("name", layer == null ? null : areas.get(layer));
		return a;
	}

	/** SearchAddressEntity：名称含 vague 的地区；areaPath 为省起各级名称，用“-”连接 */
	private JsonObject searchArea(String vague) {
		JsonArray beans = new JsonArray();
		synchronized (areas) {
			for (Map.Entry<String, String> e : areas.entrySet()) {
				String layer = e.getKey();
				if (vague == null || vague.isEmpty() || !e.getValue().contains(vague)) {
					continue;
				}
				List<String> names = new ArrayList<String>();
				for (int len = 10; len <= layer.length(); len += 2) {
					names.add(areas.get(layer.substring(0, len)));
				}
				boolean last = true;
				for (String k : areas.keySet()) {
					last &= !(k.length() == layer.length() + 2 && k.startsWith(layer));
				}
				JsonObject a = new JsonObject();
				a.addProperty("kqname", e.getValue());
				a.addProperty("kqlayer", layer);
				a.addProperty("areaPath", names.isEmpty() ? e.getValue() : String.join("-", names));
				a.addProperty("last", last);
				a.addProperty("domain", "");
				beans.add(a);
			}
		}
		JsonObject o = Replies.envelope();
		o.add("kqbeans", beans);
		return o;
	}

	/** 管 layer 或它最近上级地区的服务商（IM 用户库里的用户），没有时 null */
	private UserInfo areaAgentUser(String layer) {
		Map<String, String> agent = null;
		for (Map<String, String> a : seedLists.getOrDefault(AREA_AGENT, Collections.<Map<String, String>>emptyList())) {
			String l = a.get("areaLayer");
			if (layer != null && l != null && layer.startsWith(l) && (agent == null || l.length() > agent.get("areaLayer").length())) {
				agent = a;
			}
		}
		return agent == null ? null : users.find(agent.get("username"));
	}

	/** resInfo.agent（GetAreaAgentBean）：管 layer 或它最近上级地区的服务商，为 IM 用户库里的用户；没有时 state 1 */
	private JsonObject areaAgent(String layer) {
		UserInfo user = areaAgentUser(layer);
		JsonObject o = Replies.envelope();
		if (user == null) {
			o.addProperty("state", 1);
			o.addProperty("stateInfo", "该地区暂无服务商");
			return o;
		}
		Map<String, String> bean = new LinkedHashMap<String, String>();
		bean.put("username", user.getUserid());
		bean.put("nickname", user.getNickname());
		bean.put("mobilephone", user.getTelephone());
		JsonObject resInfo = new JsonObject();
		resInfo.add("agent", typed(com.belviro.android.data.bean.chci.GetAreaAgentBean.class, bean));
		o.add("resInfo", resInfo);
		return o;
	}

	// ------------------------------------------------------------------ 厂商接口和设备

	/** 摄像头云接口：{code:"200", msg, data} */
	private JsonObject cameraApi(String path, Map<String, String> q) {
		JsonObject o = new JsonObject();
		o.addProperty("code", "200");
		o.addProperty("msg", Replies.OK_TEXT);
		if (path.endsWith("/device/list") || path.endsWith("/camera/list")) {
			JsonArray list = new JsonArray();
			for (Map<String, String> c : cameras) {
				JsonObject d = new JsonObject();
				d.addProperty("deviceSerial", c.get("deviceSerial"));
				d.addProperty("deviceName", c.get("deviceName"));
				d.addProperty("deviceType", c.get("deviceType"));
				d.addProperty("deviceVersion", c.get("deviceVersion"));
				d.addProperty("status", 1);
				d.addProperty("isEncrypt", 0);
				d.addProperty("defence", Integer.parseInt(c.getOrDefault("defence", "0")));
				d.addProperty("channelNo", 1);
				d.addProperty("cameraNo", 1);
				d.addProperty("cameraName", c.get("deviceName"));
				JsonArray cams = new JsonArray();
				JsonObject cam = new JsonObject();
				cam.addProperty("cameraNo", 1);
				cam.addProperty("cameraName", c.get("deviceName"));
				cams.add(cam);
				d.add("cameraInfos", cams);
				list.add(d);
			}
			o.add("data", list);
			JsonObject page = new JsonObject();
			page.addProperty("total", cameras.size());
			page.addProperty("page", 0);
			page.addProperty("size", cameras.size());
			o.add("page", page);
		} else if (path.endsWith("/device/add") || path.endsWith("/device/delete")
				|| path.endsWith("/device/name/update")) {
			// 设备的增、删、改名落在 cameras 上，之后的 device/list 照此回答
			String serial = q.get("deviceSerial");
			Map<String, String> found = null;
			for (Map<String, String> c : cameras) {
				if (c.get("deviceSerial") != null && c.get("deviceSerial").equals(serial)) {
					found = c;
				}
			}
			if (path.endsWith("/device/add") && found == null && serial != null && !online.containsKey(serial)) {
				// 新设备要先配好 Wi-Fi、在云端上线才能添加
				o.addProperty("code", "20007");
				o.addProperty("msg", "设备不在线");
			} else if (path.endsWith("/device/add") && found == null && serial != null && !serial.isEmpty()) {
				Map<String, String> c = new LinkedHashMap<String, String>();
				c.put("deviceSerial", serial);
				c.put("deviceName", serial);
				c.put("deviceType", "");
				cameras.add(c);
			} else if (path.endsWith("/device/delete") && found != null) {
				cameras.remove(found);
			} else if (path.endsWith("/device/name/update") && found != null && q.get("deviceName") != null) {
				found.put("deviceName", q.get("deviceName"));
			} else if (found == null || path.endsWith("/device/add")) {
				o.addProperty("code", "20018");
				o.addProperty("msg", found == null ? "该用户不拥有该设备" : "设备已被添加");
			}
			o.add("data", new JsonObject());
		} else if (path.endsWith("/device/defence/set") || path.endsWith("/device/alarm/sound/set")) {
			// 网关的布防模式（isDefence）、告警声音（type）落在它的记录上，之后的 device/list、device/info 照此回答
			boolean defence = path.endsWith("/device/defence/set");
			for (Map<String, String> c : cameras) {
				if (c.get("deviceSerial") != null && c.get("deviceSerial").equals(q.get("deviceSerial")) && q.get(defence ? "isDefence" : "type") != null) {
					c.put(defence ? "defence" : "alarmSoundMode", q.get(defence ? "isDefence" : "type"));
				}
			}
			o.add("data", new JsonObject());
		} else if (path.endsWith("/device/encrypt/on") || path.endsWith("/device/encrypt/off")) {
			// 摄像头的视频加密落在它的记录上，之后的 device/info 照此回答 isEncrypt
			for (Map<String, String> c : cameras) {
				if (c.get("deviceSerial") != null && c.get("deviceSerial").equals(q.get("deviceSerial"))) {
					c.put("isEncrypt", path.endsWith("/on") ? "1" : "0");
				}
			}
			o.add("data", new JsonObject());
		} else if (path.endsWith("/device/wifi/config")) {
			// 设备拿到 Wi-Fi 名称和密码后连上网络、在云端上线（摄像头 SDK 替身代设备来报）
			String serial = q.get("deviceSerial");
			if (serial == null || serial.isEmpty() || q.get("ssid") == null || q.get("ssid").isEmpty()) {
				o.addProperty("code", "10001");
				o.addProperty("msg", "参数错误");
			} else {
				online.put(serial, q.get("ssid"));
			}
			o.add("data", new JsonObject());
		} else if (path.endsWith("/device/info")) {
			// 帐号下的设备和配过 Wi-Fi 的设备在线（status 1）
			String serial = q.get("deviceSerial");
			JsonObject d = new JsonObject();
			d.addProperty("deviceSerial", serial);
			d.addProperty("status", online.containsKey(String.valueOf(serial)) ? 1 : 0);
			for (Map<String, String> c : cameras) {
				if (c.get("deviceSerial") != null && c.get("deviceSerial").equals(serial)) {
					d.addProperty("deviceName", c.get("deviceName"));
					d.addProperty("status", 1);
					d.addProperty("alarmSoundMode", Integer.parseInt(c.getOrDefault("alarmSoundMode", "0")));
					d.addProperty("isEncrypt", Integer.parseInt(c.getOrDefault("isEncrypt", "0")));
				}
			}
			o.add("data", d);
		} else if (path.endsWith("/version/info")) {
			JsonObject d = new JsonObject();
			d.addProperty("currentVersion", "V1.0.0");
			d.addProperty("latestVersion", "V1.0.0");
			d.addProperty("isNeedUpgrade", 0);
			o.add("data", d);
		} else if (path.endsWith("/alarm/list")) {
			o.add("data", alarms(q));
		} else if (path.endsWith("/detector/cancelAlarm")) {
			// 消警：这台设备的告警都成了已读
			for (Map<String, String> a : seedLists.getOrDefault(ALARMS, Collections.<Map<String, String>>emptyList())) {
				if (a.get("deviceSerial").equals(q.get("deviceSerial"))) {
					a.put("isChecked", "1");
				}
			}
			o.add("data", new JsonObject());
		} else if (path.endsWith("/detector/list")) {
			// 网关下的探测器：seed 里此路径的列表中 deviceSerial 为这台网关的
			JsonArray list = new JsonArray();
			for (Map<String, String> d : seedLists.getOrDefault("/ezopen" + path, Collections.<Map<String, String>>emptyList())) {
				if (d.get("deviceSerial").equals(q.get("deviceSerial"))) {
					list.add(typed(com.belviro.android.sensor.ezbean.SensorItemBean.SensorItem.class, d));
				}
			}
			o.add("data", list);
		} else if (path.endsWith("/detector/name/change")) {
			// 探测器改名（newName）落在它的记录上，之后的 detector/list 照此回答
			for (Map<String, String> d : seedLists.getOrDefault("/ezopen/api/lapp/detector/list", Collections.<Map<String, String>>emptyList())) {
				if (d.get("deviceSerial").equals(q.get("deviceSerial")) && d.get("detectorSerial").equals(q.get("detectorSerial")) && q.get("newName") != null) {
					d.put("location", q.get("newName"));
				}
			}
			o.add("data", new JsonObject());
		} else if (path.endsWith("/detector/status/set") || path.endsWith("/detector/delete")) {
			// 探测器的防护计划（safeMode 0/1/2 在家、外出、睡眠，enable）落在它的记录上，删除的探测器从网关下去掉
			String[] modes = {"atHomeEnable", "outerEnable", "sleepEnable"};
			java.util.Iterator<Map<String, String>> it = seedLists.getOrDefault("/ezopen/api/lapp/detector/list", new ArrayList<Map<String, String>>()).iterator();
			while (it.hasNext()) {
				Map<String, String> d = it.next();
				if (d.get("deviceSerial").equals(q.get("deviceSerial")) && d.get("detectorSerial").equals(q.get("detectorSerial"))) {
					if (path.endsWith("/delete")) {
						it.remove();
					} else if (q.get("safeMode") != null && q.get("safeMode").matches("[012]") && q.get("enable") != null) {
						d.put(modes[Integer.parseInt(q.get("safeMode"))], q.get("enable"));
					}
				}
			}
			o.add("data", new JsonObject());
		} else if (path.endsWith("/list")) {
			o.add("data", new JsonArray());
		} else if (path.endsWith("/token/get")) {
			JsonObject d = new JsonObject();
			d.addProperty("accessToken", "standin-" + UUID.randomUUID());
			d.addProperty("expireTime", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
			o.add("data", d);
		} else {
			o.add("data", new JsonObject());
		}
		return o;
	}

	/** 帐号下设备的告警，按 alarmType（-1 全部）和 status（0 未读、1 已读、2 全部）筛，新的在前，按 pageStart、pageSize 分页 */
	private JsonArray alarms(Map<String, String> q) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		String type = q.getOrDefault("alarmType", "-1");
		String status = q.getOrDefault("status", "0");
		for (Map<String, String> a : seedLists.getOrDefault(ALARMS, Collections.<Map<String, String>>emptyList())) {
			boolean mine = false;
			for (Map<String, String> c : cameras) {
				mine |= a.get("deviceSerial").equals(c.get("deviceSerial"));
			}
			if (mine && (type.equals("-1") || type.equals(a.get("alarmType")))
					&& (status.equals("2") || status.equals(a.getOrDefault("isChecked", "0")))) {
				found.add(a);
			}
		}
		found.sort((a, b) -> Long.compare(Long.parseLong(b.get("alarmTime")), Long.parseLong(a.get("alarmTime"))));
		int size = Integer.parseInt(q.getOrDefault("pageSize", "10"));
		int from = Math.min(found.size(), Integer.parseInt(q.getOrDefault("pageStart", "0")) * size);
		JsonArray data = new JsonArray();
		for (Map<String, String> a : found.subList(from, Math.min(found.size(), from + size))) {
			data.add(typed(com.belviro.android.ezsdk.bean.MessageListEntity.EZAlarmInfo.class, a));
		}
		return data;
	}

	/** 地图接口的实况天气（WeatherEntity）：lives 为行政区编码 city 的那一条；不认识的编码 count 为 0 */
	private JsonObject weather(String city) {
		JsonArray lives = new JsonArray();
		for (Map<String, String> w : seedLists.getOrDefault(WEATHER, Collections.<Map<String, String>>emptyList())) {
			if (w.get("adcode").equals(city)) {
				lives.add(typed(com.belviro.android.oa.entity.WeatherEntity.CityWeatherInfo.class, w));
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("status", "1");
		o.addProperty("count", String.valueOf(lives.size()));
		o.addProperty("info", "OK");
		o.addProperty("infocode", "10000");
		o.add("lives", lives);
		return o;
	}

	/** Wi-Fi 视频盒子：首页列出视频，4.html 播放页，ntfs0 下是视频文件 */
	private void videoBox(HttpExchange ex, String path) throws IOException {
		if (path.isEmpty() || path.equals("/") || path.equals("/1.html")) {
			StringBuilder html = new StringBuilder("<ul>");
			for (String v : videos) {
				html.append("<li><a href=\"phone/4.html?path=/ntfs0/").append(v).append("\">").append(v).append("</a></li>");
			}
			sendHtml(ex, html.append("</ul>").toString());
		} else if (path.startsWith("/phone/")) {
			sendHtml(ex, "<video controls src=\"../ntfs0/\"></video>");
		} else if (path.startsWith("/ntfs0/")) {
			sendBytes(ex, 200, "video/mp4", new byte[0]);
		} else {
			sendBytes(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	// ------------------------------------------------------------------ 输出

	private void sendJson(HttpExchange ex, JsonElement json) throws IOException {
		sendBytes(ex, 200, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
	}

	private void sendHtml(HttpExchange ex, String body) throws IOException {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
		sendBytes(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static void sendBytes(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(bytes);
			out.close();
		}
	}

	private static String contentType(String path) {
		String p = path.toLowerCase(Locale.ROOT);
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
		if (p.endsWith(".png")) return "image/png";
		if (p.endsWith(".gif")) return "image/gif";
		if (p.endsWith(".amr")) return "audio/amr";
		if (p.endsWith(".mp4")) return "video/mp4";
		return "application/octet-stream";
	}

	private static byte[] placeholder;

	/** 灰色小图，给所有没有的图片地址 */
	private static synchronized byte[] placeholderImage() throws IOException {
		if (placeholder == null) {
			BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 16; x++) {
				for (int y = 0; y < 16; y++) {
					image.setRGB(x, y, 0xCCCCCC);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			placeholder = out.toByteArray();
		}
		return placeholder;
	}

	/** 七段数码管样式画出验证码（不用字体） */
	static byte[] codeImage(String code) throws IOException {
		int w = 20 + code.length() * 22, h = 40;
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				image.setRGB(x, y, 0xFFFFFF);
			}
		}
		// 段：上、右上、右下、下、左下、左上、中
		int[] segments = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
		for (int i = 0; i < code.length(); i++) {
			int d = code.charAt(i) - '0';
			if (d < 0 || d > 9) {
				continue;
			}
			int x0 = 10 + i * 22, y0 = 6;
			int s = segments[d];
			if ((s & 1) != 0) rect(image, x0 + 2, y0, 12, 2);
			if ((s & 2) != 0) rect(image, x0 + 14, y0 + 2, 2, 12);
			if ((s & 4) != 0) rect(image, x0 + 14, y0 + 16, 2, 12);
			if ((s & 8) != 0) rect(image, x0 + 2, y0 + 28, 12, 2);
			if ((s & 16) != 0) rect(image, x0, y0 + 16, 2, 12);
			if ((s & 32) != 0) rect(image, x0, y0 + 2, 2, 12);
			if ((s & 64) != 0) rect(image, x0 + 2, y0 + 14, 12, 2);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void rect(BufferedImage image, int x, int y, int w, int h) {
		for (int i = x; i < x + w; i++) {
			for (int j = y; j < y + h; j++) {
				image.setRGB(i, j, 0x333333);
			}
		}
	}
}

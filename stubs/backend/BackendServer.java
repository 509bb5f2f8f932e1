// Stand-in for the app's backend, which is not available: a small HTTP/JSON server (com.sun.net.httpserver + gson) for every path the app calls; all of the app's host names stand for it, so it routes by path only.
package backend;

import backend.Data.Career;
import backend.Data.Industry;
import backend.Data.Item;
import backend.Data.Major;
import backend.Data.Mark;
import backend.Data.Result;
import backend.Data.Sms;
import backend.Data.Task;
import backend.Data.User;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {
	static final int PAGE = 30;
	static final String RIASEC = "RIASEC";

	interface Route { Object run(Req r) throws Exception; }

	/** An error reply: {"code":code,"msg":msg}. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** A success reply that also carries a msg (collect / uncollect toast it). */
	static class Said {
		final String msg;

		Said(String msg) {
			this.msg = msg;
		}
	}

	/** One request: form fields from the query and the body (urlencoded or multipart), files, and the user of the rememberMe cookie. */
	class Req {
		final String method, host;
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		String token;
		User user;

		Req(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			String h = ex.getRequestHeaders().getFirst("Host");
			host = h == null ? "127.0.0.1:" + port() : h;
			form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			} else {
				form(new String(body, StandardCharsets.UTF_8));
			}
			List<String> cookies = ex.getRequestHeaders().get("Cookie");
			if (cookies != null) for (String c : cookies) for (String part : c.split(";")) {
				if (part.trim().startsWith("rememberMe=")) token = part.trim().substring(11);
			}
			user = data.user(token);
		}

		void form(String s) {
			if (s != null) for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}

		void multipart(byte[] b, String boundary) {
			byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			for (int i = indexOf(b, sep, 0), next; i >= 0; i = next) {
				int start = i + sep.length + 2;
				next = indexOf(b, sep, start);
				int head = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (next < 0 || head < 0) return;
				String headers = new String(b, start, head - start, StandardCharsets.UTF_8);
				byte[] value = Arrays.copyOfRange(b, head + 4, Math.max(head + 4, next - 2));
				String name = attr(headers, "name");
				if (attr(headers, "filename") != null) files.put(name, value);
				else p.put(name, new String(value, StandardCharsets.UTF_8));
			}
		}

		String s(String key) {
			String v = p.get(key);
			return v == null ? "" : v.trim();
		}

		int i(String key, int def) {
			try {
				return Integer.parseInt(s(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** A page of 30 (the app's page size), page numbers from 1. */
		List<Object> page(List<Object> all) {
			int from = Math.max(0, i("page", 1) - 1) * PAGE;
			return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
		}

		String url(String hash) {
			return "http://" + host + "/front/#/" + hash;
		}
	}

	static int indexOf(byte[] b, byte[] what, int from) {
		outer: for (int i = Math.max(0, from); i <= b.length - what.length; i++) {
			for (int k = 0; k < what.length; k++) if (b[i + k] != what[k]) continue outer;
			return i;
		}
		return -1;
	}

	static String attr(String headers, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
		return map;
	}

	final Data data;
	final HttpServer http;
	final Map<String, Route> routes = new HashMap<>();
	final Set<String> loginOnly = new HashSet<>();
	final Random random = new Random();
	final byte[] png;
	final File apk;

	/** Starts the server on the port (0: a free one) with its state in dataDir. */
	public static BackendServer start(int port, File dataDir) throws IOException {
		return new BackendServer(port, dataDir);
	}

	public static void main(String[] args) throws IOException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File(args.length > 1 ? args[1] : "backend-data"));
		System.out.println("Backend serving on http://127.0.0.1:" + s.port() + " with data in " + s.data.dir);
	}

	BackendServer(int port, File dataDir) throws IOException {
		data = new Data(dataDir);
		System.setProperty("java.awt.headless", "true");
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, new Color(0xCFD8DC).getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		png = out.toByteArray();
		// the release's download: a few bytes under an APK name
		apk = new File(dataDir, "app-" + data.seed.release.get("version_name") + ".apk");
		Files.write(apk.toPath(), ("stand-in package for version " + data.seed.release.get("version_name") + "\n").repeat(32).getBytes(StandardCharsets.UTF_8));
		new File(dataDir, "icons").mkdirs();
		routes();
		http = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code sent to the mobile (the SMS gateway stand-in also prints it), or null. */
	public String lastSmsCode(String mobile) {
		synchronized (data) {
			String code = null;
			for (Sms s : data.state.sms) if (s.mobile.equals(mobile)) code = s.code;
			return code;
		}
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			synchronized (data) {
				serve(ex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, "application/json;charset=UTF-8", Data.GSON.toJson(m("code", 500, "msg", "服务器错误")).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	void serve(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getRawPath();
		if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
		Req r = new Req(ex);
		if (path.equals("/file/getImg") || path.endsWith(".png")) {
			String id = path.endsWith(".png") ? "png" : r.s("img_id");
			File icon = new File(data.dir, "icons/" + id);
			if (id.isEmpty()) {
				ex.sendResponseHeaders(404, -1);
			} else if (id.matches("\\w+") && icon.isFile()) {
				send(ex, "image/jpeg", Files.readAllBytes(icon.toPath()));
			} else {
				send(ex, "image/png", png);
			}
			return;
		}
		if (path.equals("/download/" + apk.getName())) {
			send(ex, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
			return;
		}
		if (path.equals("/front")) {
			// the app sets rememberMe for the page's own path only: give it to the whole site for the page's calls
			if (r.user != null) ex.getResponseHeaders().add("Set-Cookie", "rememberMe=" + r.token + "; Path=/");
			send(ex, "text/html;charset=UTF-8", FRONT.getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (path.equals("/front/page")) {
			String html = page(r, r.s("h").split("/"));
			data.save();
			send(ex, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
			return;
		}
		Route route = routes.get(path);
		Map<String, Object> reply;
		if (route == null) {
			reply = m("code", 404, "msg", "接口不存在");
		} else if (loginOnly.contains(path) && r.user == null) {
			reply = m("code", 903, "msg", "请先登录");
		} else {
			try {
				Object out = route.run(r);
				reply = out instanceof Said ? m("code", 100, "msg", ((Said) out).msg, "data", m()) : m("code", 100, "data", out == null ? m() : out);
			} catch (Fail f) {
				reply = m("code", f.code, "msg", f.getMessage());
			}
			data.save();
		}
		send(ex, "application/json;charset=UTF-8", Data.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
	}

	void on(String path, boolean login, Route route) {
		routes.put(path, route);
		if (login) loginOnly.add(path);
	}

	// ---- the beans the app's screens read ----

	Map<String, Object> careerBean(Req r, Career c) {
		return m("id", c.id, "name", c.name, "img_id", "img_" + c.id, "url", r.url("career/" + c.id),
				"progress", data.progress(r.user, c.id), "recommend_count", data.popularity(c));
	}

	Map<String, Object> infoBean(Req r, Item it) {
		return m("id", it.id, "name", it.name, "img_id", "img_" + it.id, "url", r.url("info/" + it.id), "created_time", it.created_time,
				"isread", r.user != null && r.user.read.contains(it.id));
	}

	Map<String, Object> mediaBean(Req r, Item it) {
		return m("id", it.id, "name", it.name, "img_id", "img_" + it.id, "url", r.url("media/" + it.id), "created_time", it.created_time);
	}

	/** IMDBean: a career, major or industry tile with the user's interest in it. */
	Map<String, Object> imd(Req r, String type, String id, String name, String description) {
		return m("id", id, "name", name, "img_id", "img_" + id, "black_img_id", "black_" + id, "description", description,
				"interest", data.interest(r.user, type, id), "score", "0", "major", "", "career", "", "isShow", 0, "type", type, "url", r.url(type + "/" + id));
	}

	Map<String, Object> imd(Req r, Career c) {
		return imd(r, "career", c.id, c.name, c.description);
	}

	Map<String, Object> imd(Req r, Major j) {
		return imd(r, "major", j.id, j.name, j.description);
	}

	List<Object> careers(Req r, Predicate<Career> which) {
		List<Object> list = new ArrayList<>();
		for (Career c : data.seed.careers) if (which.test(c)) list.add(imd(r, c));
		return list;
	}

	List<Major> majorsOf(List<Career> careers, String type) {
		List<Major> list = new ArrayList<>();
		for (Career c : careers) for (String id : c.majors) {
			Major j = data.major(id);
			if (!list.contains(j) && (type.isEmpty() || j.type.equals(type))) list.add(j);
		}
		return list;
	}

	/** [{type, data:[IMDBean]}] by major category. */
	List<Object> byType(Req r, List<Major> majors) {
		Map<String, List<Object>> groups = new LinkedHashMap<>();
		for (Major j : majors) groups.computeIfAbsent(j.type, k -> new ArrayList<>()).add(imd(r, j));
		List<Object> list = new ArrayList<>();
		groups.forEach((type, items) -> list.add(m("type", type, "data", items)));
		return list;
	}

	List<Object> items(Req r, List<Item> all, Predicate<Item> which) {
		List<Object> list = new ArrayList<>();
		for (Item it : all) if (which.test(it)) list.add(all == data.infos ? infoBean(r, it) : mediaBean(r, it));
		return list;
	}

	Map<String, Object> userBean(User u) {
		return m("id", u.id, "mobile", u.mobile, "nickname", u.nickname, "gender", u.gender, "identity", u.identity, "birth", u.birth,
				"icon_id", u.icon_id, "sds_status", u.results.containsKey("sds") ? 1 : -1, "mbti_status", u.results.containsKey("mbti") ? 1 : -1,
				"identity_info", u.identity_info, "authKey", u.authKey);
	}

	/** The task groups of /task: one per target career that still has items. */
	List<Object> tasks(Req r) {
		List<Object> groups = new ArrayList<>();
		for (Career c : data.targets(r.user)) {
			Map<String, Object> g = m("id", c.id, "title", c.name, "url", r.url("task/" + c.id));
			boolean any = false;
			for (String section : new String[] { "basic", "advance", "other" }) {
				List<Object> arr = new ArrayList<>();
				boolean done = true;
				for (Task t : r.user.tasks) if (t.career.equals(c.id) && t.section.equals(section)) {
					arr.add(m("id", t.id, "name", t.name, "author", t.author, "status", t.status, "url", r.url("task/" + c.id)));
					done &= t.status == 2;
				}
				any |= !arr.isEmpty();
				g.put(section.equals("other") ? "other" : section + "_degree", m("status", done && !arr.isEmpty() ? 2 : 1, "arr", arr));
			}
			if (any) groups.add(g);
		}
		return groups;
	}

	/** Careers whose Holland code and MBTI types match the user's assessment results, best first. */
	List<Object> recommend(Req r) {
		List<Object> list = new ArrayList<>();
		if (r.user == null) return list;
		Result sds = r.user.results.get("sds"), mbti = r.user.results.get("mbti");
		List<Career> ranked = new ArrayList<>(data.seed.careers);
		Map<Career, Integer> score = new HashMap<>();
		for (Career c : ranked) {
			int s = 0;
			if (sds != null) for (int i = 0; i < 3; i++) if (c.holland.indexOf(sds.result_code.charAt(i)) >= 0) s += 3 - i;
			if (mbti != null && c.mbti.contains(mbti.result_code)) s += 3;
			score.put(c, s);
		}
		ranked.sort((a, b) -> score.get(b) - score.get(a));
		for (Career c : ranked) if (score.get(c) > 0 && list.size() < 6) list.add(careerBean(r, c));
		return list;
	}

	Map<String, Object> resultBean(User u, String type) {
		Result res = u.results.get(type);
		return res == null ? m("status", 0, "result_name", "", "result_code", "") : m("status", 1, "result_name", res.result_name, "result_code", res.result_code);
	}

	List<Object> topics(String type, boolean legacy) {
		List<Object> list = new ArrayList<>();
		if (type.equals("sds")) {
			for (int k = 0; k < 10; k++) for (char t : RIASEC.toCharArray()) {
				String a = String.valueOf(t);
				list.add(m("stem", "你喜欢" + data.seed.sds.get(a).get(k) + "吗？", "answer", List.of(answer("是", a, 1), answer("否", a, 0))));
			}
		} else if (type.equals("mbti")) {
			for (int k = 0; k < (legacy ? 12 : 14); k++) for (Map.Entry<String, List<List<String>>> e : data.seed.mbtiPairs.entrySet()) {
				String x = e.getKey().substring(0, 1), y = e.getKey().substring(1);
				String a = e.getValue().get(k).get(0), b = e.getValue().get(k).get(1);
				list.add(legacy ? m("stem", "你更倾向于哪一种？", "answer", List.of(answer(a, x, 0), answer(b, y, 0)))
						: m("stem", "比起“" + b + "”，我更喜欢“" + a + "”", "answer", List.of(answer("非常同意", x, 2), answer("比较同意", x, 1),
								answer("说不清", x, 0), answer("比较不同意", y, 1), answer("非常不同意", y, 2))));
			}
		} else {
			throw new Fail(109, "没有这种测评");
		}
		return list;
	}

	static Map<String, Object> answer(String description, String angle, int score) {
		return m("description", description, "angle", angle, "score", score, "ischoose", false);
	}

	User checkCode(Req r, String type) {
		String mobile = r.s("mobile");
		Sms sms = null;
		for (Sms s : data.state.sms) if (s.mobile.equals(mobile) && s.type.equals(type)) sms = s;
		if (sms == null || !sms.code.equals(r.s("check_code")) || sms.expires < data.now()) throw new Fail(104, "验证码错误或已过期");
		return data.userByMobile(mobile);
	}

	void password(User u, String password) throws Exception {
		if (password.length() < 6) throw new Fail(105, "密码至少6位");
		u.password = Data.hash(password);
		data.state.sessions.values().removeIf(u.id::equals);
		// the code that allowed it is used up only now, so a refused password leaves it valid
		data.state.sms.removeIf(s -> s.mobile.equals(u.mobile));
	}

	String nameOf(String type, String id) {
		Object o = type.equals("career") ? data.career(id) : type.equals("major") ? data.major(id) : type.equals("industry") ? data.industry(id) : null;
		if (o == null) throw new Fail(110, "内容不存在");
		return o instanceof Career ? ((Career) o).name : o instanceof Major ? ((Major) o).name : ((Industry) o).name;
	}

	void routes() {
		// ---- account ----
		on("/other/sendSMS", false, r -> {
			String mobile = r.s("mobile"), type = r.s("type").isEmpty() ? "1" : r.s("type");
			if (!mobile.matches("1\\d{10}")) throw new Fail(101, "请输入正确的手机号");
			if (type.equals("1") && data.userByMobile(mobile) != null) throw new Fail(102, "该手机号已注册，请直接登录");
			if (type.equals("2") && data.userByMobile(mobile) == null) throw new Fail(103, "该手机号尚未注册");
			Sms s = new Sms();
			s.mobile = mobile;
			s.type = type;
			s.code = String.format("%06d", random.nextInt(1000000));
			s.expires = data.now() + 600;
			data.state.sms.removeIf(o -> o.mobile.equals(mobile) && o.type.equals(s.type));
			data.state.sms.add(s);
			System.out.println("[SMS gateway stand-in] to " + mobile + ": 验证码 " + s.code);
			return null;
		});
		on("/user/register", false, r -> {
			if (data.userByMobile(r.s("mobile")) != null) throw new Fail(102, "该手机号已注册，请直接登录");
			checkCode(r, "1");
			User u = new User();
			u.id = data.id("u");
			u.mobile = r.s("mobile");
			u.created_time = data.now();
			password(u, r.s("password"));
			data.state.users.add(u);
			data.log(u, "注册成为新用户");
			data.message(u, "欢迎你的加入", "完善个人资料、设定目标职业并完成职业测评，我们会为你推荐适合的职业。");
			return m("authKey", data.login(u));
		});
		on("/user/login", false, r -> {
			User u = data.userByMobile(r.s("mobile"));
			if (u == null || !u.password.equals(Data.hash(r.s("password")))) throw new Fail(106, "手机号或密码错误");
			data.login(u);
			return userBean(u);
		});
		on("/user/logout", false, r -> {
			if (r.token != null) data.state.sessions.remove(r.token);
			return null;
		});
		on("/user/backPwd", false, r -> {
			User u = checkCode(r, "2");
			if (u == null) throw new Fail(103, "该手机号尚未注册");
			password(u, r.s("password"));
			return m("authKey", data.login(u));
		});
		on("/user/updatePwd", true, r -> {
			if (!r.user.password.equals(Data.hash(r.s("old_password")))) throw new Fail(107, "当前密码错误");
			password(r.user, r.s("new_password"));
			return m("authKey", data.login(r.user));
		});
		on("/user/submitUserInfo", true, r -> {
			User u = r.user;
			if (r.p.containsKey("nickname")) u.nickname = r.s("nickname");
			if (r.p.containsKey("gender")) u.gender = r.s("gender").equals("-1") ? "" : r.s("gender");
			if (r.p.containsKey("birth")) u.birth = r.s("birth");
			if (r.p.containsKey("identity")) u.identity = r.i("identity", u.identity);
			if (r.p.containsKey("identity_info")) u.identity_info = r.s("identity_info");
			if (r.p.containsKey("test_result")) u.test_result = r.s("test_result");
			return null;
		});
		on("/user/submitIcon", true, r -> {
			byte[] icon = r.files.get("user_icon");
			if (icon == null || icon.length == 0) throw new Fail(108, "请选择头像图片");
			String id = data.id("icon");
			Files.write(new File(data.dir, "icons/" + id).toPath(), icon);
			r.user.icon_id = id;
			return m("icon_id", id);
		});
		on("/user/getLastCareer", true, r -> {
			List<Object> list = new ArrayList<>();
			for (Career c : data.targets(r.user)) if (list.size() < 3) list.add(m("id", c.id, "name", c.name));
			return list;
		});
		on("/user/getProgress", true, r -> {
			List<Object> list = new ArrayList<>(r.user.progress);
			Collections.reverse(list);
			return list;
		});

		// ---- home, information, media, search, messages ----
		on("/", false, r -> {
			List<Object> banners = new ArrayList<>(), targets = new ArrayList<>(), hot = new ArrayList<>();
			for (int i = 1; i <= data.seed.banners.size(); i++) banners.add(m("img_id", "banner" + i, "url", r.url("activity/" + i)));
			for (Career c : data.targets(r.user)) targets.add(careerBean(r, c));
			List<Career> ranked = new ArrayList<>(data.seed.careers);
			ranked.sort((a, b) -> data.popularity(b) - data.popularity(a));
			for (Career c : ranked.subList(0, 6)) hot.add(careerBean(r, c));
			return m("activity", banners, "daily_read", infoBean(r, data.item("information", data.seed.dailyRead)), "target_career", targets,
					"hot", hot, "recommend", recommend(r));
		});
		on("/index/getAllTargetCareer", true, r -> {
			List<Object> list = new ArrayList<>();
			for (Career c : data.targets(r.user)) list.add(careerBean(r, c));
			return list;
		});
		on("/index/indexInfo", false, r -> m("daily_read", infoBean(r, data.item("information", data.seed.dailyRead)),
				"infos", items(r, data.infos, it -> it.recommend).subList(0, 4), "medias", items(r, data.medias, it -> it.recommend).subList(0, 6)));
		on("/information/getNewest", false, r -> r.page(items(r, data.infos, it -> true)));
		on("/media/getNewest", false, r -> r.page(items(r, data.medias, it -> true)));
		on("/index/getMoreRecommendInfo", false, r -> r.page(items(r, data.infos, it -> it.recommend)));
		on("/index/getMoreRecommendMedia", false, r -> r.page(items(r, data.medias, it -> it.recommend)));
		on("/whatToStudy/basic_infomation/getMediaForNextPage", false, r -> {
			String type = r.s("type"), id = r.s("id");
			return r.page(items(r, data.medias, it -> type.equals("major") ? it.major.equals(id) : type.equals("career") ? it.career.equals(id)
					: type.equals("industry") && data.career(it.career).industry.equals(id)));
		});
		on("/other/search", false, r -> {
			String type = r.s("type"), q = r.s("str").toLowerCase();
			List<Object> found = new ArrayList<>();
			if (type.equals("career")) {
				for (Career c : data.seed.careers) if ((c.name + " " + String.join(" ", c.aliases)).toLowerCase().contains(q)) found.add(imd(r, c));
			} else if (type.equals("major")) {
				for (Major j : data.seed.majors) if (j.name.toLowerCase().contains(q)) found.add(imd(r, j));
			} else {
				throw new Fail(109, "搜索类型错误");
			}
			return m("count", found.size(), type, r.page(found));
		});
		on("/other/getMessage", false, r -> {
			List<Map<String, Object>> all = new ArrayList<>();
			for (Map<String, Object> g : data.seed.messages) {
				all.add(m("id", g.get("id"), "title", g.get("title"), "content", g.get("content"), "duty", g.get("duty"), "sendBy", g.get("sendBy"),
						"created_time", data.state.epoch - ((Number) g.get("ago")).longValue()));
			}
			for (Map<String, Object> msg : data.state.messages) if (r.user != null && r.user.id.equals(msg.get("userId"))) all.add(msg);
			all.sort((a, b) -> Long.compare(((Number) b.get("created_time")).longValue(), ((Number) a.get("created_time")).longValue()));
			return all;
		});
		on("/other/feedback", false, r -> {
			if (r.s("content").isEmpty()) throw new Fail(112, "请填写反馈内容");
			data.state.feedback.add(m("user", r.user == null ? "" : r.user.id, "content", r.s("content"), "contact", r.s("contact"),
					"from_id", r.s("from_id"), "from_type", r.s("from_type"), "created_time", data.now()));
			return null;
		});

		// ---- learning tasks ----
		on("/task", true, this::tasks);
		on("/task/removeUserTask", true, r -> {
			Set<String> ids = new HashSet<>();
			for (JsonElement e : JsonParser.parseString(r.s("taskArr")).getAsJsonArray()) ids.add(e.getAsString());
			for (Task t : r.user.tasks) if (ids.contains(t.id)) data.log(r.user, "取消了学习任务：" + t.name);
			r.user.tasks.removeIf(t -> ids.contains(t.id));
			return tasks(r);
		});
		on("/task/finishTask", true, r -> {
			for (Task t : r.user.tasks) if (t.id.equals(r.s("id")) && t.status != 2) {
				t.status = 2;
				data.log(r.user, "完成了学习任务：" + t.name);
			}
			return null;
		});

		// ---- interests (a liked career is a target career), collections ----
		on("/userAction/addToInterestList", true, r -> interest(r, 1, 1, "关注了"));
		on("/userAction/removeFromInterestList", true, r -> interest(r, 1, 0, "取消关注了"));
		on("/userAction/addToUnInterestList", true, r -> interest(r, -1, -1, "不喜欢"));
		on("/userAction/removeFromUnInterestList", true, r -> interest(r, -1, 0, "取消不喜欢"));
		on("/userAction/getInterestsForUser", true, r -> {
			List<Object> list = new ArrayList<>();
			for (Mark mk : r.user.marks) if (mk.v == 1 && mk.type.equals(r.s("type")) && !mk.type.equals("industry")) {
				Map<String, Object> bean;
				List<String> related = new ArrayList<>();
				if (mk.type.equals("career")) {
					bean = imd(r, data.career(mk.id));
					for (String j : data.career(mk.id).majors) related.add(data.major(j).name);
				} else {
					bean = imd(r, data.major(mk.id));
					for (Career c : data.seed.careers) if (c.majors.contains(mk.id)) related.add(c.name);
				}
				bean.put(mk.type.equals("career") ? "major" : "career", String.join("、", related));
				list.add(0, bean);
			}
			return list;
		});
		on("/userAction/getCollectList", true, r -> {
			String type = r.s("type").equals("media") ? "media" : "information";
			List<Object> list = new ArrayList<>();
			for (Mark mk : r.user.collects) if (mk.type.equals(type)) {
				Item it = data.item(type, mk.id);
				list.add(0, type.equals("media") ? mediaBean(r, it) : infoBean(r, it));
			}
			return list;
		});
		on("/userAction/collect", true, r -> {
			String type = r.s("type").equals("information") ? "information" : "media", id = r.p.containsKey("id") ? r.s("id") : r.s("media_id");
			Item it = data.item(type, id);
			if (it == null) throw new Fail(110, "内容不存在");
			for (Mark mk : r.user.collects) if (mk.type.equals(type) && mk.id.equals(id)) return new Said("已经收藏过了");
			Mark mk = new Mark();
			mk.type = type;
			mk.id = id;
			mk.t = data.now();
			r.user.collects.add(mk);
			data.log(r.user, "收藏了：" + it.name);
			return new Said("收藏成功");
		});
		on("/userAction/uncollect", true, r -> {
			String type = r.s("type").equals("information") ? "information" : "media", id = r.p.containsKey("id") ? r.s("id") : r.s("media_id");
			r.user.collects.removeIf(mk -> mk.type.equals(type) && mk.id.equals(id));
			return new Said("已取消收藏");
		});

		// ---- careers, majors, industries ----
		on("/career/getOneCareer", false, r -> {
			Career c = data.career(r.s("career_id"));
			if (c == null) throw new Fail(110, "内容不存在");
			Industry ind = data.industry(c.industry);
			List<Major> majors = majorsOf(List.of(c), "");
			List<String> names = new ArrayList<>();
			for (Major j : majors) names.add(j.name);
			return m("description", c.description, "interest", data.interest(r.user, "career", c.id),
					"related_major_desp", "想成为" + c.name + "，可以考虑学习" + String.join("、", names) + "等专业。",
					"industry", imd(r, "industry", ind.id, ind.name, ind.description), "major", byType(r, majors));
		});
		on("/major/getOneMajor", false, r -> {
			Major j = data.major(r.s("major_id"));
			if (j == null) throw new Fail(110, "内容不存在");
			List<Object> subjects = new ArrayList<>(), courses = new ArrayList<>();
			for (List<String> s : j.subjects) subjects.add(m("name", s.get(0), "degree", Integer.parseInt(s.get(1))));
			for (String c : j.courses) courses.add(m("name", c));
			return m("description", j.description, "interest", data.interest(r.user, "major", j.id), "related_subject", subjects, "course", courses,
					"datum", m("book", List.of(m("name", "《" + j.name + "导论》", "author", "编委会"), m("name", "《走进" + j.type + "》", "author", "编委会")),
							"film", List.of(m("name", "纪录片：走近" + j.name))),
					"media", items(r, data.medias, it -> it.major.equals(j.id)), "career", careers(r, c -> c.majors.contains(j.id)));
		});
		on("/industry/getOneIndustry", false, r -> {
			Industry ind = data.industry(r.s("industry_id"));
			if (ind == null) throw new Fail(110, "内容不存在");
			List<Career> in = new ArrayList<>();
			for (Career c : data.seed.careers) if (c.industry.equals(ind.id)) in.add(c);
			return m("description", ind.description, "interest", data.interest(r.user, "industry", ind.id),
					"career", careers(r, c -> c.industry.equals(ind.id)), "major", byType(r, majorsOf(in, "")));
		});
		on("/industry/getCareerForIndustry", false, r -> careers(r, c -> c.industry.equals(r.s("industry_id"))));
		on("/industry/getMajorForIndustry", false, r -> {
			List<Career> in = new ArrayList<>();
			for (Career c : data.seed.careers) if (c.industry.equals(r.s("industry_id"))) in.add(c);
			List<Object> list = new ArrayList<>();
			for (Major j : majorsOf(in, r.s("major_type"))) list.add(imd(r, j));
			return list;
		});
		on("/career/getMajorForCareer", false, r -> {
			Career c = data.career(r.s("career_id"));
			List<Object> list = new ArrayList<>();
			if (c != null) for (Major j : majorsOf(List.of(c), r.s("major_type"))) list.add(imd(r, j));
			return list;
		});
		on("/major/getAllCareerForMajor", false, r -> careers(r, c -> c.majors.contains(r.s("major_id"))));

		// ---- assessments ----
		on("/assess/status", true, r -> m("mbti", resultBean(r.user, "mbti"), "sds", resultBean(r.user, "sds")));
		// the older MBTI screen asks with GET for its 48 two-answer form
		on("/assess/getTopic", false, r -> topics(r.s("type"), r.method.equals("GET")));
		on("/assess/commitAssessResult", true, r -> {
			String type = r.s("type");
			Map<String, Integer> scores = new HashMap<>();
			try {
				// an unanswered question comes as "":0
				JsonParser.parseString(r.s("result")).getAsJsonObject().entrySet().forEach(e -> {
					if (!e.getKey().isEmpty()) scores.merge(e.getKey(), e.getValue().getAsInt(), Integer::sum);
				});
			} catch (RuntimeException e) {
				throw new Fail(111, "测评结果格式错误");
			}
			Result res = new Result();
			res.result = scores;
			res.t = data.now();
			if (type.equals("sds")) {
				List<String> letters = new ArrayList<>(List.of(RIASEC.split("")));
				letters.sort((a, b) -> scores.getOrDefault(b, 0) - scores.getOrDefault(a, 0));
				res.result_code = String.join("", letters.subList(0, 3));
				res.result_name = data.seed.hollandNames.get(letters.get(0));
			} else if (type.equals("mbti")) {
				res.result_code = "";
				for (String pair : data.seed.mbtiPairs.keySet()) {
					String x = pair.substring(0, 1), y = pair.substring(1);
					res.result_code += scores.getOrDefault(x, 0) >= scores.getOrDefault(y, 0) ? x : y;
				}
				res.result_name = data.seed.mbtiNames.get(res.result_code);
			} else {
				throw new Fail(109, "没有这种测评");
			}
			r.user.results.put(type, res);
			String what = (type.equals("sds") ? "职业兴趣测评（SDS）" : "职业性格测评（MBTI）") + "，结果：" + res.result_name + "(" + res.result_code + ")";
			data.log(r.user, "完成了" + what);
			data.message(r.user, "测评结果已生成", "你完成了" + what + "。去首页看看为你推荐的职业吧。");
			return m("result_code", res.result_code, "result_name", res.result_name);
		});

		// ---- version, planners, comments ----
		on("/version/releaseDetect", false, r -> {
			Map<String, Object> rel = data.seed.release;
			if (r.i("version_no", 0) >= ((Number) rel.get("version_code")).intValue()) return m("is_forced", 100);
			return m("is_forced", ((Number) rel.get("is_forced")).intValue(), "version_name", rel.get("version_name"), "description", rel.get("description"),
					"path", "http://" + r.host + "/download/" + apk.getName(), "apk_size", apk.length());
		});
		on("/planner/getList", false, r -> {
			List<Object> list = new ArrayList<>();
			for (Map<String, String> p : data.seed.planners) {
				Map<String, Object> bean = new LinkedHashMap<>(p);
				bean.put("img_id", "img_" + p.get("id"));
				list.add(bean);
			}
			return list;
		});
		on("/planner/appoint", true, r -> {
			if (r.s("contact").isEmpty()) throw new Fail(113, "请填写联系方式");
			data.state.appointments.add(m("user", r.user.id, "planner_id", r.s("planner_id"), "planner_name", r.s("planner_name"),
					"username", r.s("username"), "contact", r.s("contact"), "content", r.s("content"), "created_time", data.now()));
			data.log(r.user, "预约了规划师：" + r.s("planner_name"));
			return null;
		});
		on("/comment/getCommitList", false, r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> c : data.seed.comments) if (c.get("info_id").equals(r.s("info_id"))) {
				list.add(m("id", "", "info_id", c.get("info_id"), "type", c.get("type"), "nickname", c.get("nickname"), "icon_id", "",
						"content", c.get("content"), "created_time", data.state.epoch - ((Number) c.get("ago")).longValue()));
			}
			for (Map<String, Object> c : data.state.comments) if (c.get("info_id").equals(r.s("info_id"))) list.add(c);
			list.sort((a, b) -> Long.compare(((Number) b.get("created_time")).longValue(), ((Number) a.get("created_time")).longValue()));
			return list;
		});
		on("/comment/submitComment", true, r -> {
			if (r.s("content").isEmpty()) throw new Fail(112, "请填写评论内容");
			Map<String, Object> c = m("id", data.id("r"), "info_id", r.s("info_id"), "type", r.s("type"), "nickname", r.user.nickname.isEmpty() ? "无名氏" : r.user.nickname,
					"icon_id", r.user.icon_id, "content", r.s("content"), "created_time", data.now());
			data.state.comments.add(c);
			return c;
		});
	}

	/** Sets the interest to v (1 like, -1 dislike), or with v 0 clears it when it is the list's own kind. */
	Object interest(Req r, int list, int v, String verb) {
		String type = r.s("type"), id = r.s("id"), name = nameOf(type, id);
		int old = data.interest(r.user, type, id);
		if (old == v || v == 0 && old != list) return null;
		data.mark(r.user, type, id, v);
		data.log(r.user, verb + name);
		return null;
	}

	// ---- the web pages the app opens at /front/#/<kind>/<id>: the hash is routed by /front/page ----

	String page(Req r, String[] h) {
		String kind = h[0], id = h.length > 1 ? h[1] : "";
		User u = r.user;
		StringBuilder sb = new StringBuilder();
		if (kind.equals("careerList")) {
			sb.append("<h2>职业库</h2>");
			String cat = h.length > 2 ? h[2] : "";
			for (Career c : data.seed.careers) if (data.industry(cat) == null || c.industry.equals(cat)) sb.append(link("career/" + c.id, c.name));
		} else if (kind.equals("career") && data.career(id) != null) {
			Career c = data.career(id);
			sb.append(guide(u != null && data.interest(u, "career", id) == 1 ? "target_career" : "career_details"));
			sb.append("<h2>").append(c.name).append("</h2><p>").append(c.description).append("</p><p>行业：").append(link("industry/" + c.industry, data.industry(c.industry).name)).append("</p><p>相关专业：</p>");
			for (String j : c.majors) sb.append(link("major/" + j, data.major(j).name));
			if (u == null) sb.append("<button onclick=\"app('login',location.href)\">登录后设为目标职业</button>");
			else if (data.interest(u, "career", id) == 1) sb.append(button("/userAction/removeFromInterestList", "type=career&id=" + id, "取消目标职业")).append(link("task/" + id, "查看学习任务"));
			else sb.append(button("/userAction/addToInterestList", "type=career&id=" + id, "设为目标职业"));
		} else if (kind.equals("major") && data.major(id) != null) {
			Major j = data.major(id);
			sb.append("<h2>").append(j.name).append("</h2><p>").append(j.type).append("：").append(j.description).append("</p><p>相关职业：</p>");
			for (Career c : data.seed.careers) if (c.majors.contains(id)) sb.append(link("career/" + c.id, c.name));
		} else if (kind.equals("industry") && data.industry(id) != null) {
			sb.append("<h2>").append(data.industry(id).name).append("</h2><p>").append(data.industry(id).description).append("</p>");
			for (Career c : data.seed.careers) if (c.industry.equals(id)) sb.append(link("career/" + c.id, c.name));
		} else if ((kind.equals("info") || kind.equals("media")) && data.item(kind.equals("info") ? "information" : "media", id) != null) {
			String type = kind.equals("info") ? "information" : "media";
			Item it = data.item(type, id);
			sb.append("<h2>").append(it.name).append("</h2>");
			sb.append(type.equals("media") ? "<p>[视频] " + it.name + "</p>" : "<p>" + it.name + "：本文从多个角度介绍相关知识，帮助你更好地了解专业与职业。</p>");
			if (u == null) {
				sb.append("<button onclick=\"app('login',location.href)\">登录后收藏</button>");
			} else {
				if (type.equals("information")) u.read.add(id);
				boolean has = false;
				for (Mark mk : u.collects) has |= mk.type.equals(type) && mk.id.equals(id);
				sb.append(has ? button("/userAction/uncollect", "type=" + type + "&id=" + id, "取消收藏") : button("/userAction/collect", "type=" + type + "&id=" + id, "收藏"));
			}
			sb.append(call("评论", "comment", id, type)).append(call("分享", "share", it.name, it.name, "img_" + id, r.url(kind + "/" + id))).append(call("意见反馈", "feedback", id, type));
		} else if (kind.equals("task") && u != null && data.career(id) != null) {
			sb.append(guide("tag_career")).append("<h2>").append(data.career(id).name).append("：学习任务</h2>");
			for (Task t : u.tasks) if (t.career.equals(id)) {
				sb.append("<p>").append(t.name).append(t.status == 2 ? " ✔</p>" : "</p>" + button("/task/finishTask", "id=" + t.id, "完成"));
			}
		} else if (kind.equals("assess") && (id.equals("sds") || id.equals("mbti"))) {
			Result res = u == null ? null : u.results.get(id);
			if (res == null) {
				sb.append("<h2>还没有测评结果</h2><button onclick=\"app('assess','").append(id).append("')\">开始测评</button>");
			} else {
				sb.append("<h2>你的结果：").append(res.result_name).append("(").append(res.result_code).append(")</h2><p>得分：").append(res.result).append("</p><p>推荐职业：</p>");
				for (Object o : recommend(r)) sb.append(link("career/" + ((Map<?, ?>) o).get("id"), (String) ((Map<?, ?>) o).get("name")));
				sb.append(call("预约职业规划师", "planner"));
			}
		} else if (kind.equals("activity") && id.matches("\\d+") && Integer.parseInt(id) >= 1 && Integer.parseInt(id) <= data.seed.banners.size()) {
			Map<String, String> b = data.seed.banners.get(Integer.parseInt(id) - 1);
			sb.append("<h2>").append(b.get("name")).append("</h2><p>").append(b.get("text")).append("</p>");
		} else {
			sb.append(u == null && kind.equals("task") ? "<button onclick=\"app('login',location.href)\">请先登录</button>" : "<p>页面不存在</p>");
		}
		return sb.toString();
	}

	static String link(String hash, String text) {
		return "<a href=\"#/" + hash + "\">" + text + "</a>";
	}

	/** A button that calls the app's bridge method with the given string arguments. */
	static String call(String text, String method, String... args) {
		StringBuilder sb = new StringBuilder("<button onclick=\"app('").append(method).append("'");
		for (String a : args) sb.append(",'").append(a.replace("'", "")).append("'");
		return sb.append(")\">").append(text).append("</button>").toString();
	}

	static String guide(String type) {
		return "<span data-guide=\"" + type + "\"></span>";
	}

	static String button(String path, String body, String text) {
		return "<button onclick=\"act('" + path + "','" + body + "')\">" + text + "</button>";
	}

	/** The single web page: it shows /front/page for its hash and defines the functions the app calls (appBack, closeVideo, exitFullScreen, refreshData). */
	static final String FRONT = """
			<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width,initial-scale=1">
			<style>body{font-family:sans-serif;margin:12px}a{display:block;margin:8px 0}button{margin:6px 0;padding:6px 14px}</style></head>
			<body><div id="v"></div><script>
			function app(f,a,b,c,d){var o=window.innerObj,n=arguments.length;if(!o||!o[f])return;
			if(n==1)o[f]();else if(n==2)o[f](a);else if(n==3)o[f](a,b);else o[f](a,b,c,d);}
			function show(){var x=new XMLHttpRequest();x.open('GET','/front/page?h='+encodeURIComponent(location.hash.replace(/^#\\/?/,'')));
			x.onload=function(){var v=document.getElementById('v');v.innerHTML=x.responseText;
			var g=v.querySelector('[data-guide]');if(g)app('guide',g.getAttribute('data-guide'));};x.send();}
			function act(p,b){var x=new XMLHttpRequest();x.open('POST',p);x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');
			x.onload=function(){var j=JSON.parse(x.responseText);if(j.code==903){app('login',location.href);return;}if(j.msg)app('tips',j.msg);app('isUpdate');show();};x.send(b);}
			function appBack(){if(history.length>1)history.back();else app('back');}
			function closeVideo(){}
			function exitFullScreen(){}
			function refreshData(){show();}
			window.onhashchange=show;show();
			</script></body></html>
			""";
}

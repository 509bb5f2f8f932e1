// Stand-in for the app's backend, which is not available: its catalogue (seed.json plus generated items) and its state, kept in state.json in the data folder.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Data {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	static class Industry { String id, name, description; }
	static class Major { String id, name, type, description; List<List<String>> subjects; List<String> courses; }
	static class Career { String id, name, industry, holland, description; int hot; List<String> aliases = new ArrayList<>(), majors, mbti; }
	/** An information or media item, generated from the seed titles. */
	static class Item { String id, name, major, career; long created_time; boolean recommend; }

	static class Seed {
		List<Industry> industries;
		List<Major> majors;
		List<Career> careers;
		Map<String, List<List<String>>> taskTemplate, mbtiPairs;
		List<String> infoTitles, mediaTitles;
		String dailyRead;
		List<Map<String, String>> users, banners, planners;
		List<Map<String, Object>> messages, comments;
		Map<String, Object> release;
		Map<String, List<String>> sds;
		Map<String, String> hollandNames, mbtiNames;
	}

	static class Mark { String type, id; int v; long t; }
	static class Task { String id, career, section, name, author; int status = 1; }
	static class Result { String result_code, result_name; Map<String, Integer> result; long t; }
	static class Sms { String mobile, type, code; long expires; }

	static class User {
		String id, mobile, password, authKey = "", nickname = "", gender = "", birth = "", identity_info = "", icon_id = "", test_result = "";
		int identity;
		long created_time;
		/** interest 1 (a career's is a target) or -1, per type and id, oldest first */
		List<Mark> marks = new ArrayList<>();
		List<Task> tasks = new ArrayList<>();
		List<Mark> collects = new ArrayList<>();
		Set<String> read = new HashSet<>();
		Map<String, Result> results = new HashMap<>();
		List<Map<String, Object>> progress = new ArrayList<>();
	}

	static class State {
		long epoch = System.currentTimeMillis() / 1000;
		int seq;
		List<User> users = new ArrayList<>();
		Map<String, String> sessions = new HashMap<>();
		List<Sms> sms = new ArrayList<>();
		List<Map<String, Object>> messages = new ArrayList<>(), comments = new ArrayList<>(), appointments = new ArrayList<>(), feedback = new ArrayList<>();
	}

	final File dir, file;
	final Seed seed;
	final State state;
	final List<Item> infos = new ArrayList<>(), medias = new ArrayList<>();

	Data(File dir) throws IOException {
		this.dir = dir;
		dir.mkdirs();
		file = new File(dir, "state.json");
		try (Reader in = new InputStreamReader(Data.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
			seed = GSON.fromJson(JsonParser.parseReader(in), Seed.class);
		}
		state = file.exists() ? GSON.fromJson(Files.readString(file.toPath()), State.class) : new State();
		if (!file.exists()) for (Map<String, String> s : seed.users) {
			User u = new User();
			u.id = id("u");
			u.mobile = s.get("mobile");
			u.password = hash(s.get("password"));
			u.nickname = s.get("nickname");
			u.created_time = state.epoch;
			state.users.add(u);
		}
		// newest first: minutes, hours, days and years ago, so every time format shows
		for (int k = 0; k < 45; k++) {
			Item it = item("i", k, seed.infoTitles);
			it.created_time = state.epoch - (k == 0 ? 300 : k == 1 ? 3 * 3600 : k < 40 ? k * 2 * 86400L : (k - 38) * 366 * 86400L);
			it.recommend = k % 3 == 0;
			infos.add(it);
		}
		for (int k = 0; k < 36; k++) {
			Item it = item("m", k, seed.mediaTitles);
			it.created_time = state.epoch - 600 - k * 43200L;
			it.recommend = k % 2 == 0;
			it.major = seed.majors.get(k % 8).id; // the first 8 majors: 4 or 5 each, so some show the major screen's "more"
			it.career = seed.careers.get(k % seed.careers.size()).id;
			medias.add(it);
		}
	}

	static Item item(String prefix, int k, List<String> titles) {
		Item it = new Item();
		it.id = prefix + (k + 1);
		it.name = titles.get(k % titles.size()) + (k < titles.size() ? "" : "（" + (k / titles.size() + 1) + "）");
		return it;
	}

	static String hash(String password) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	void save() throws IOException {
		File tmp = new File(dir, "state.json.tmp");
		Files.writeString(tmp.toPath(), GSON.toJson(state));
		Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	String id(String prefix) {
		return prefix + (++state.seq);
	}

	long now() {
		return System.currentTimeMillis() / 1000;
	}

	User userByMobile(String mobile) {
		for (User u : state.users) if (u.mobile.equals(mobile)) return u;
		return null;
	}

	User user(String token) {
		String id = token == null ? null : state.sessions.get(token);
		for (User u : state.users) if (u.id.equals(id)) return u;
		return null;
	}

	/** A new session for the user; its token is the authKey the app sends back as rememberMe. */
	String login(User u) {
		u.authKey = UUID.randomUUID().toString().replace("-", "");
		state.sessions.put(u.authKey, u.id);
		return u.authKey;
	}

	Career career(String id) {
		for (Career c : seed.careers) if (c.id.equals(id)) return c;
		return null;
	}

	Major major(String id) {
		for (Major m : seed.majors) if (m.id.equals(id)) return m;
		return null;
	}

	Industry industry(String id) {
		for (Industry i : seed.industries) if (i.id.equals(id)) return i;
		return null;
	}

	Item item(String type, String id) {
		for (Item it : "media".equals(type) ? medias : infos) if (it.id.equals(id)) return it;
		return null;
	}

	int interest(User u, String type, String id) {
		if (u != null) for (Mark m : u.marks) if (m.type.equals(type) && m.id.equals(id)) return m.v;
		return 0;
	}

	/** Sets (v 1 or -1) or clears (v 0) an interest; a liked career is a target and brings its learning tasks. */
	void mark(User u, String type, String id, int v) {
		u.marks.removeIf(m -> m.type.equals(type) && m.id.equals(id));
		if (v != 0) {
			Mark m = new Mark();
			m.type = type;
			m.id = id;
			m.v = v;
			m.t = now();
			u.marks.add(m);
		}
		if (!"career".equals(type)) return;
		u.tasks.removeIf(t -> t.career.equals(id));
		if (v == 1) {
			Career c = career(id);
			for (String section : new String[] { "basic", "advance", "other" }) {
				for (List<String> tpl : seed.taskTemplate.get(section)) {
					Task t = new Task();
					t.id = id("t");
					t.career = id;
					t.section = section;
					t.name = tpl.get(0).replace("{name}", c.name);
					t.author = tpl.get(1);
					u.tasks.add(t);
				}
			}
		}
	}

	/** Target careers, newest first. */
	List<Career> targets(User u) {
		List<Career> list = new ArrayList<>();
		if (u != null) for (Mark m : u.marks) if (m.type.equals("career") && m.v == 1) list.add(0, career(m.id));
		return list;
	}

	int progress(User u, String careerId) {
		int all = 0, done = 0;
		if (u != null) for (Task t : u.tasks) if (t.career.equals(careerId)) { all++; if (t.status == 2) done++; }
		return all == 0 ? 0 : done * 100 / all;
	}

	/** Seeded popularity plus the users who have the career as a target. */
	int popularity(Career c) {
		int n = c.hot;
		for (User u : state.users) if (interest(u, "career", c.id) == 1) n++;
		return n;
	}

	void log(User u, String text) {
		Map<String, Object> p = new HashMap<>();
		p.put("progress", text);
		p.put("created_time", now());
		u.progress.add(p);
	}

	void message(User u, String title, String content) {
		Map<String, Object> m = new HashMap<>();
		m.put("id", id("n"));
		m.put("userId", u.id);
		m.put("title", title);
		m.put("content", content);
		m.put("duty", "系统");
		m.put("sendBy", "系统消息");
		m.put("created_time", now());
		state.messages.add(m);
	}
}

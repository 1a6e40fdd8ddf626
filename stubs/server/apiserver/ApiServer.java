package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

/*
 * Stub of the app's API server (issue 4), JDK only, listening on 127.0.0.1.
 * Start: java stubs/server/apiserver/ApiServer.java 8081 stubs/server/data.txt  (tests: ApiServer.start(0, file)).
 * Data file, UTF-8, one record per line: kind|Key=Value|Key=Value... with the app's JSON keys; blank lines and
 * lines starting with # are skipped; "\n" in a value is a line break; a question's Option list is split on ";".
 * Kinds: version, focus, news (CategoryID), book (TypeId), school (OrganizationCategoryID; Url defaults to
 * School/Show/{ID}), post, comment (PostID), survey, question (SurveyID, Type), complaint (Tel).
 * Forms add opinion, complaint, comment and answer records in memory and print one line each to stdout.
 * POST /api/sxna/{method} (form-encoded UTF-8) answers {"Code":"0","Content":...}; another Code is an error.
 * GET serves each record Path (placeholder PNG), the version path (APK stand-in), /FunctionInfo/Show/{ID},
 * /BookInfo/show/{ID}, /BookInfo/showSchool/{ID} and each school Url (HTML).
 */
public class ApiServer {
	static final int PAGE_SIZE = 10;
	private final List<Map<String, String>> records = new ArrayList<>();
	private HttpServer server;

	public ApiServer(String dataFile) throws IOException {
		load(dataFile);
	}

	/** Replaces all records (those stored by forms too) with the records of dataFile. */
	public synchronized void load(String dataFile) throws IOException {
		records.clear();
		for (String line : Files.readAllLines(Paths.get(dataFile), UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|");
			Map<String, String> r = new LinkedHashMap<>();
			r.put("kind", f[0].trim());
			for (int i = 1; i < f.length; i++) {
				int eq = f[i].indexOf('=');
				if (eq < 1)
					throw new IOException("bad field '" + f[i] + "' in: " + line);
				r.put(f[i].substring(0, eq).trim(), f[i].substring(eq + 1).replace("\\n", "\n"));
			}
			if (r.get("kind").equals("school"))
				r.putIfAbsent("Url", "School/Show/" + r.get("ID"));
			records.add(r);
		}
	}

	/** Loads dataFile and serves it on 127.0.0.1:port (0: any free port). */
	public static ApiServer start(int port, String dataFile) throws IOException {
		ApiServer a = new ApiServer(dataFile);
		a.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		a.server.createContext("/", a::handle);
		a.server.start();
		return a;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Copies of the records of one kind, including those stored by forms (e.g. "opinion", "answer"). */
	public synchronized List<Map<String, String>> records(String kind) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> r : all(kind))
			l.add(new LinkedHashMap<>(r));
		return l;
	}

	public static void main(String[] args) throws IOException {
		ApiServer a = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("ApiServer on http://127.0.0.1:" + a.port() + " data " + args[1]);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String p = ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceAll("/+", "/");
		String type = "text/html; charset=UTF-8", id;
		int status = 200;
		byte[] body;
		Map<String, String> r;
		if (p.startsWith("/api/sxna/")) {
			Object answer;
			try {
				answer = api(p.substring(10), form(ex));
			} catch (RuntimeException e) {
				answer = result("1", String.valueOf(e.getMessage()));
			}
			body = json(answer).getBytes(UTF_8);
			type = "application/json; charset=UTF-8";
		} else if ((id = after(p, "/FunctionInfo/Show/")) != null && (r = find(id, "news", "focus")) != null) {
			body = html(r, "Time", "Details");
		} else if (((id = after(p, "/BookInfo/show/")) != null || (id = after(p, "/BookInfo/showSchool/")) != null)
				&& (r = find(id, "book")) != null) {
			body = html(r, "Author", "Publish", "Time", "Content");
		} else if ((r = first("school", "Url", p.substring(1))) != null) {
			body = html(r, "Address", "Contact", "Tel", "Email", "Content");
		} else if ((r = first("version", "path", p)) != null) {
			body = ("SXNA APK stand-in, version " + r.get("versionsName") + "\n").getBytes(UTF_8);
			type = "application/vnd.android.package-archive";
		} else if (records.stream().anyMatch(x -> p.equals(x.get("Path")))) {
			body = png(p.hashCode());
			type = "image/png";
		} else {
			status = 404;
			body = "not found".getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	private Object api(String method, Map<String, String> q) {
		switch (method) {
		case "Version":
			Map<String, String> v = null;
			for (Map<String, String> r : all("version"))
				if (v == null || Integer.parseInt(r.get("ID")) > Integer.parseInt(v.get("ID")))
					v = r;
			if (v == null)
				throw bad("no version");
			return ok(pick(v, "ID", "path", "versionsName"));
		case "edu_focuslist":
			return ok(rows(all("focus"), "ID", "Title", "Time", "Path"));
		case "edu_alllist":
			return page(q, where("news", "CategoryID", need(q, "CategoryID")), "ID", "Title", "Path", "Time", "Details");
		case "edu_details":
			return ok(pick(found(q, "news", "focus"), "ID", "Title", "Path", "Quarry", "Time", "Details"));
		case "book":
			return page(q, where("book", "TypeId", need(q, "TypeId")), "ID", "Title", "Author", "Content", "Path");
		case "book_detail":
			return ok(pick(found(q, "book"), "Title", "Author", "Content", "Publish", "Time", "Path"));
		case "map":
			return ok(schools(where("school", "OrganizationCategoryID", need(q, "OrganizationCategoryID"))));
		case "map_search":
			String name = need(q, "Name");
			List<Map<String, String>> hits = new ArrayList<>();
			for (Map<String, String> r : all("school"))
				if (r.get("Name").contains(name))
					hits.add(r);
			if (hits.isEmpty())
				throw bad("no school matches " + name);
			return ok(schools(hits));
		case "mapdetail":
			return ok(pick(found(q, "school"), "Tel", "Email", "Content", "Address", "Contact", "Path"));
		case "book_communication":
			List<Map<String, String>> posts = new ArrayList<>();
			for (Map<String, String> r : all("post")) {
				Map<String, String> c = new LinkedHashMap<>(r);
				c.put("Count", String.valueOf(where("comment", "PostID", r.get("ID")).size()));
				posts.add(c);
			}
			return page(q, posts, "ID", "Title", "Content", "Count");
		case "book_communication_detail":
			return page(q, newestFirst(where("comment", "PostID", found(q, "post").get("ID")), "Time"), "ID", "Content",
					"Time");
		case "book_communication_detail_submit":
			String post = found(q, "post").get("ID");
			add("comment", "ID", nextId("comment"), "PostID", post, "Content", need(q, "Content"), "Time", now());
			return stored(method, q);
		case "work_survey_question":
			return page(q, all("survey"), "ID", "Title", "Foreword", "CreateTime", "Founders", "Underway");
		case "work_survey_question_detail":
			List<Object> qs = new ArrayList<>();
			for (Map<String, String> r : where("question", "SurveyID", found(q, "survey").get("ID"))) {
				Map<String, Object> m = pick(r, "ID", "Title", "Type");
				m.put("Option", options(r));
				qs.add(m);
			}
			return ok(qs);
		case "work_survey_question_submit":
			return submitSurvey(q);
		case "work_opinion":
			need(q, "Opinion");
			add("opinion", flat(q));
			return stored(method, q);
		case "user_complaint":
			add("complaint", "Tel", need(q, "Tel"), "content", need(q, "Opinion"), "ctime", now(), "UserName",
					q.get("UserName"), "Email", q.get("Email"), "Address", q.get("Address"), "Theme", q.get("Theme"));
			return stored(method, q);
		case "user_complaintlist":
			return page(q, newestFirst(where("complaint", "Tel", need(q, "Tel")), "ctime"), "content", "ctime",
					"reply", "replytime");
		default:
			throw bad("unknown method " + method);
		}
	}

	/** Answer: JSON array of {QuestionnaireID, Name, Tel, E-mail, Address, QusetionID, AnswerValue}. */
	private Object submitSurvey(Map<String, String> q) {
		List<Map<String, String>> as = new ArrayList<>();
		String sid = null;
		for (Object o : (List<?>) new Json(need(q, "Answer")).parse()) {
			Map<String, String> m = new LinkedHashMap<>();
			((Map<?, ?>) o).forEach((k, x) -> m.put((String) k, x == null ? null : x.toString()));
			if (sid != null && !sid.equals(m.get("QuestionnaireID")))
				throw bad("answers to several surveys");
			sid = m.get("QuestionnaireID");
			as.add(m);
		}
		Map<String, String> survey = find(sid, "survey");
		if (survey == null)
			throw bad("no survey " + sid);
		List<Map<String, String>> questions = where("question", "SurveyID", sid);
		for (Map<String, String> m : as)
			if (questions.stream().noneMatch(x -> x.get("ID").equals(m.get("QusetionID"))))
				throw bad("question " + m.get("QusetionID") + " is not in survey " + sid);
		for (Map<String, String> qu : questions) {
			List<String> vals = new ArrayList<>();
			for (Map<String, String> m : as)
				if (qu.get("ID").equals(m.get("QusetionID")) && m.get("AnswerValue") != null
						&& !m.get("AnswerValue").isBlank())
					vals.add(m.get("AnswerValue"));
			String t = qu.get("Type");
			if (vals.isEmpty() || !t.equals("3") && !options(qu).containsAll(vals) || t.equals("1") && vals.size() > 1)
				throw bad("question " + qu.get("ID") + " is not answered right");
		}
		for (Map<String, String> m : as)
			add("answer", flat(m));
		return stored("work_survey_question_submit", q);
	}

	// ---- records

	private List<Map<String, String>> all(String kind) {
		return where(null, "kind", kind);
	}

	private List<Map<String, String>> where(String kind, String key, String value) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> r : records)
			if ((kind == null || kind.equals(r.get("kind"))) && value.equals(r.get(key)))
				l.add(r);
		return l;
	}

	private Map<String, String> first(String kind, String key, String value) {
		List<Map<String, String>> l = where(kind, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	private Map<String, String> find(String id, String... kinds) {
		for (String k : kinds) {
			Map<String, String> r = id == null ? null : first(k, "ID", id);
			if (r != null)
				return r;
		}
		return null;
	}

	private Map<String, String> found(Map<String, String> q, String... kinds) {
		Map<String, String> r = find(need(q, "ID"), kinds);
		if (r == null)
			throw bad("no " + kinds[0] + " " + q.get("ID"));
		return r;
	}

	private void add(String kind, String... kv) {
		Map<String, String> r = new LinkedHashMap<>();
		r.put("kind", kind);
		for (int i = 0; i < kv.length; i += 2)
			r.put(kv[i], kv[i + 1]);
		records.add(r);
	}

	private String nextId(String kind) {
		int max = 0;
		for (Map<String, String> r : all(kind))
			max = Math.max(max, Integer.parseInt(r.get("ID")));
		return String.valueOf(max + 1);
	}

	private static Object stored(String method, Map<String, String> q) {
		System.out.println("stored " + method + " " + q.toString().replaceAll("[\r\n]+", " "));
		return ok("提交成功");
	}

	private static String[] flat(Map<String, String> m) {
		List<String> l = new ArrayList<>();
		m.forEach((k, v) -> l.addAll(Arrays.asList(k, v)));
		return l.toArray(new String[0]);
	}

	private static List<String> options(Map<String, String> question) {
		String o = question.getOrDefault("Option", "");
		return o.isEmpty() ? new ArrayList<>() : Arrays.asList(o.split(";"));
	}

	private static List<Map<String, String>> newestFirst(List<Map<String, String>> l, String timeKey) {
		List<Map<String, String>> c = new ArrayList<>(l);
		Collections.reverse(c);
		c.sort(Comparator.comparing((Map<String, String> r) -> r.getOrDefault(timeKey, "")).reversed());
		return c;
	}

	private static List<Object> schools(List<Map<String, String>> l) {
		return rows(l, "ID", "Name", "Latitude", "Longitude", "Url", "Address");
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	// ---- requests and answers

	private static Map<String, String> form(HttpExchange ex) {
		String s;
		try {
			s = new String(ex.getRequestBody().readAllBytes(), UTF_8);
		} catch (IOException e) {
			throw bad("unreadable body");
		}
		String query = ex.getRequestURI().getRawQuery();
		Map<String, String> m = new LinkedHashMap<>();
		for (String kv : ((query == null ? "" : query) + "&" + s).split("&")) {
			int eq = kv.indexOf('=');
			if (!kv.isEmpty())
				m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), UTF_8),
						eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), UTF_8));
		}
		return m;
	}

	private static String need(Map<String, String> q, String key) {
		String v = q.get(key);
		if (v == null || v.isBlank())
			throw bad("missing " + key);
		return v.trim();
	}

	private static IllegalArgumentException bad(String message) {
		return new IllegalArgumentException(message);
	}

	private static Map<String, Object> result(String code, Object content) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("Code", code);
		m.put("Content", content);
		return m;
	}

	private static Object ok(Object content) {
		return result("0", content);
	}

	private static Object page(Map<String, String> q, List<Map<String, String>> l, String... keys) {
		int p = Integer.parseInt(q.getOrDefault("Page", "1").trim());
		if (p < 1)
			throw bad("bad Page " + p);
		int from = Math.min(l.size(), (p - 1) * PAGE_SIZE);
		return ok(rows(l.subList(from, Math.min(l.size(), from + PAGE_SIZE)), keys));
	}

	private static Map<String, Object> pick(Map<String, String> r, String... keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys)
			m.put(k, r.get(k));
		return m;
	}

	private static List<Object> rows(List<Map<String, String>> l, String... keys) {
		List<Object> rows = new ArrayList<>();
		for (Map<String, String> r : l)
			rows.add(pick(r, keys));
		return rows;
	}

	static String json(Object o) {
		if (o == null)
			return "null";
		if (o instanceof Map || o instanceof List) {
			boolean map = o instanceof Map;
			StringJoiner j = new StringJoiner(",", map ? "{" : "[", map ? "}" : "]");
			if (map)
				((Map<?, ?>) o).forEach((k, v) -> j.add(json(k) + ":" + json(v)));
			else
				((List<?>) o).forEach(x -> j.add(json(x)));
			return j.toString();
		}
		StringBuilder b = new StringBuilder("\"");
		for (char c : o.toString().toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
		return b.append('"').toString();
	}

	/** Minimal JSON reader for the survey Answer: objects, arrays, strings; other values as text, null as null. */
	private static final class Json {
		final String s;
		int i;

		Json(String s) {
			this.s = s;
		}

		Object parse() {
			Object v = value();
			ws();
			if (i != s.length())
				throw bad("bad JSON");
			return v;
		}

		Object value() {
			ws();
			char c = s.charAt(i);
			if (c == '{' || c == '[') {
				boolean obj = c == '{';
				Map<String, Object> m = new LinkedHashMap<>();
				List<Object> l = new ArrayList<>();
				i++;
				ws();
				if (s.charAt(i) != (obj ? '}' : ']')) {
					do {
						if (obj) {
							String k = (String) value();
							expect(':');
							m.put(k, value());
						} else
							l.add(value());
						ws();
					} while (s.charAt(i) == ',' && ++i > 0);
				}
				expect(obj ? '}' : ']');
				return obj ? m : l;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				i++;
				while ((c = s.charAt(i++)) != '"') {
					if (c == '\\') {
						c = s.charAt(i++);
						if (c == 'u') {
							c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
							i += 4;
						} else if ("bfnrt".indexOf(c) >= 0)
							c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
					}
					b.append(c);
				}
				return b.toString();
			}
			int st = i;
			while (i < s.length() && ",:}] \t\r\n".indexOf(s.charAt(i)) < 0)
				i++;
			if (st == i)
				throw bad("bad JSON");
			String t = s.substring(st, i);
			return t.equals("null") ? null : t;
		}

		void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}

		void expect(char c) {
			ws();
			if (i >= s.length() || s.charAt(i++) != c)
				throw bad("bad JSON");
		}
	}

	// ---- files

	private static String after(String path, String prefix) {
		return path.startsWith(prefix) && path.length() > prefix.length() ? path.substring(prefix.length()) : null;
	}

	private static byte[] html(Map<String, String> r, String... keys) {
		String title = esc(r.getOrDefault("Title", r.get("Name")));
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(title).append("</title></head><body><h1>").append(title).append("</h1>");
		if (r.get("Path") != null && !r.get("Path").isEmpty())
			b.append("<img src=\"").append(esc(r.get("Path"))).append("\">");
		for (String k : keys)
			if (r.get(k) != null)
				b.append("<p>").append(esc(r.get(k)).replace("\n", "<br>")).append("</p>");
		return b.append("</body></html>").toString().getBytes(UTF_8);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A 120x90 PNG of one colour. */
	static byte[] png(int rgb) throws IOException {
		int w = 120, h = 90;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int i = 0; i < raw.length; i++) {
			int x = i % (1 + w * 3);
			raw[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)) | 0x40);
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });
		chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(o, "IDAT", z.toByteArray());
		chunk(o, "IEND", new byte[0]);
		return o.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream o, String type, byte[] data) {
		CRC32 crc = new CRC32();
		byte[] t = type.getBytes(UTF_8);
		crc.update(t);
		crc.update(data);
		o.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		o.writeBytes(t);
		o.writeBytes(data);
		o.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}

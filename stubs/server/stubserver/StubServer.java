// Stand-in for the app's backend (BaseURI.BASEURL), which can't be had: a small in-memory server
// on the JDK's HttpServer, loaded from stubs/server/data.json. Core: routing, bodies, envelope,
// tokens, file store, data. The api modules are the *Module classes beside it.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {
    static final String DATA = "stubs/server/data.json";
    static final Pattern API = Pattern.compile("/api/(\\w+)\\.do");

    final HttpServer http;
    final String base;
    JSONObject db;
    final Map<String, Module> modules = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> tickets = new HashMap<>();
    int nextId = 1000;

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        String text = new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("\"files/([^\"]+)\"").matcher(text);
        while (m.find()) files.put(m.group(1), placeholder(m.group(1)));
        try {
            db = new JSONObject(text.replace("\"files/", "\"" + base + "files/"));
            for (JSONObject c : all("clazzes")) {
                c.put("start", LocalDate.now().plusDays(c.getInt("startDay")).toString());
                c.put("end", LocalDate.now().plusDays(c.getInt("endDay")).toString());
            }
            for (JSONObject e : all("exams")) e.put("date", LocalDate.now().plusDays(e.getInt("day")).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
        for (Module mod : new Module[]{new UserModule(this), new SchoolModule(this), new IndexModule(this),
                new ClazzModule(this), new StudentModule(this), new CourseModule(this), new ExamModule(this),
                new QuestionModule(this), new PostModule(this), new NoticeModule(this), new ResourceModule(this),
                new VideoModule(this), new EvaModule(this), new HelpModule(this), new CoinModule(this),
                new MapModule(this), new AppModule(this)}) {
            modules.put(mod.name, mod);
        }
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    public synchronized void setVersion(int versionId, int forceUpdate) {
        try {
            db.getJSONObject("app").put("versionId", String.valueOf(versionId)).put("forceUpdate", forceUpdate);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    // ---- HTTP ----

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/files/")) {
                byte[] f;
                synchronized (this) {
                    f = files.get(path.substring(7));
                }
                if (f == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    ex.getResponseHeaders().set("Content-Type", type(path));
                    if ("HEAD".equals(ex.getRequestMethod())) {
                        ex.getResponseHeaders().set("Content-Length", String.valueOf(f.length));
                        ex.sendResponseHeaders(200, -1);
                    } else {
                        ex.sendResponseHeaders(200, f.length);
                        ex.getResponseBody().write(f);
                    }
                }
                return;
            }
            Req r = new Req();
            r.form(ex.getRequestURI().getRawQuery());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) r.multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            else r.form(new String(body, StandardCharsets.UTF_8));
            String out;
            synchronized (this) {
                out = dispatch(path, r).toString();
            }
            System.out.println("stub " + path + "?op=" + r.p("op") + " -> " + (out.length() > 160 ? out.substring(0, 160) + "..." : out));
            byte[] b = out.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    JSONObject dispatch(String path, Req r) throws JSONException {
        Matcher m = API.matcher(path);
        Module mod = m.matches() ? modules.get(m.group(1)) : null;
        try {
            JSONObject res = mod == null ? null : mod.handle(r.p("op"), r);
            return res != null ? res : fail(1, "unknown api " + path + " op " + r.p("op"));
        } catch (NoLogin e) {
            return fail(-1, "not login");
        }
    }

    static String type(String name) {
        return name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    static class NoLogin extends RuntimeException {
    }

    /** One request: the query and body params, and the uploaded file parts. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        String p(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        boolean has(String k) {
            return params.containsKey(k);
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(p(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) params.put(dec(kv.substring(0, e)), dec(kv.substring(e + 1)));
            }
        }

        static String dec(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        void multipart(byte[] b, String boundary) {
            byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int i = find(b, d, 0);
            while (i >= 0 && i + d.length + 1 < b.length && b[i + d.length] != '-') {
                int h = i + d.length + 2;
                int he = find(b, crlf2, h);
                int next = find(b, d, he + 4);
                if (he < 0 || next < 0) break;
                String head = new String(b, h, he - h, StandardCharsets.UTF_8);
                byte[] val = Arrays.copyOfRange(b, he + 4, next - 2);
                String name = attr(head, "name"), fn = attr(head, "filename");
                if (fn != null) {
                    files.put(name, val);
                    fileNames.put(name, fn);
                } else if (name != null) {
                    params.put(name, new String(val, StandardCharsets.UTF_8));
                }
                i = next;
            }
        }

        static String attr(String head, String a) {
            Matcher m = Pattern.compile("(?:^|[;\\s])" + a + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        static int find(byte[] b, byte[] d, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= b.length - d.length; i++) {
                for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    /** Base of the api modules: one per api/<name>.do. */
    abstract static class Module {
        final StubServer s;
        final String name;

        Module(StubServer s, String name) {
            this.s = s;
            this.name = name;
        }

        /** Answers op, or null for an op this module does not know. */
        abstract JSONObject handle(String op, Req r) throws JSONException;
    }

    // ---- envelope and JSON helpers ----

    static JSONObject ok(Object data) throws JSONException {
        return o("code", 0, "message", "success", "data", data == null ? new JSONObject() : data);
    }

    static JSONObject fail(int code, String message) throws JSONException {
        return o("code", code, "message", message, "data", new JSONObject());
    }

    static JSONObject list(List<JSONObject> items) throws JSONException {
        return ok(o("list", new JSONArray(items)));
    }

    static JSONObject o(Object... kv) throws JSONException {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    /** The page asked for by pageIndex (1-based) and pageSize; everything if no pageSize. */
    static <T> List<T> page(List<T> all, Req r) {
        int size = r.i("pageSize", 0), index = Math.max(1, r.i("pageIndex", 1));
        if (size <= 0) return all;
        int from = Math.min(all.size(), (index - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static List<JSONObject> sorted(List<JSONObject> l, String key, boolean desc) {
        Comparator<JSONObject> c = Comparator.comparingLong(j -> j.optLong(key));
        l.sort(desc ? c.reversed() : c);
        return l;
    }

    static String now() {
        return String.valueOf(java.time.Instant.now().toEpochMilli());
    }

    /** A date sent as yyyy-MM-dd or unpadded yyyy-M-d. */
    static LocalDate day(String s) {
        String[] p = s.trim().split("-");
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    static String ms(String isoDate) {
        return String.valueOf(LocalDate.parse(isoDate).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    // ---- data ----

    /** The rows of one table of the server's data, as they stand now. */
    public synchronized List<JSONObject> all(String table) {
        JSONArray a = db.optJSONArray(table);
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optJSONObject(i));
        return l;
    }

    List<JSONObject> where(String table, String key, Object val) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject j : all(table)) if (j.optString(key).equals(String.valueOf(val))) l.add(j);
        return l;
    }

    JSONObject one(String table, String key, Object val) {
        List<JSONObject> l = where(table, key, val);
        return l.isEmpty() ? null : l.get(0);
    }

    void add(String table, JSONObject j) {
        JSONArray a = db.optJSONArray(table);
        if (a == null) {
            a = new JSONArray();
            try {
                db.put(table, a);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        a.put(j);
    }

    void remove(String table, JSONObject j) throws JSONException {
        List<JSONObject> l = all(table);
        l.remove(j);
        db.put(table, new JSONArray(l));
    }

    int id() {
        return nextId++;
    }

    JSONObject user(Object userId) {
        JSONObject u = one("users", "userId", userId);
        return u != null ? u : new JSONObject();
    }

    /** The user the request's token was issued to; a token never issued is "not login". */
    JSONObject me(Req r) {
        JSONObject u = r.p("token").isEmpty() ? null : one("users", "token", r.p("token"));
        if (u == null) throw new NoLogin();
        return u;
    }

    String myId(Req r) {
        return me(r).optString("userId");
    }

    /** Stores the file part, if sent, and returns its absolute URL, else "". */
    String store(Req r, String part) {
        byte[] b = r.files.get(part);
        if (b == null) return "";
        String name = "u" + id() + "-" + r.fileNames.get(part).replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, b);
        return base + "files/" + name;
    }

    /** Bytes for a seeded file: a small solid PNG for images, a few placeholder bytes otherwise. */
    static byte[] placeholder(String name) {
        if (!name.endsWith(".png")) {
            byte[] b = new byte[name.endsWith(".apk") ? 4096 : 1024];
            Arrays.fill(b, (byte) 'x');
            return b;
        }
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040, w = 32;
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int y = 0; y < w; y++)
            for (int x = 0; x < w; x++) {
                int p = y * (1 + w * 3) + 1 + x * 3;
                raw[p] = (byte) (rgb >> 16);
                raw[p + 1] = (byte) (rgb >> 8);
                raw[p + 2] = (byte) rgb;
            }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] z = new byte[raw.length + 64];
        int zl = d.deflate(z);
        ByteBuffer out = ByteBuffer.allocate(8 + 25 + 12 + zl + 12);
        out.put(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).put(new byte[3]).array());
        chunk(out, "IDAT", Arrays.copyOf(z, zl));
        chunk(out, "IEND", new byte[0]);
        return out.array();
    }

    static void chunk(ByteBuffer out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        crc.update(t);
        crc.update(data);
        out.putInt(data.length).put(t).put(data).putInt((int) crc.getValue());
    }
}

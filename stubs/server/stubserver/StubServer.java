/*
 * Stand-in for the app's servers: every *.example host the code names (http/Constant.java and the callers).
 * JDK only (com.sun.net.httpserver). Start it from the project root with
 *     java stubs/server/stubserver/StubServer.java <port>
 * or from a test with StubServer.start(0) (port(), url(), stop()). The app reaches it when the system property
 * landelia.stub is set to url(): HttpManager then sends every *.example request here with header X-Stub-Host.
 *
 * Protocols: gateway /v3/<a>/<b> answered in the envelope that bzhttp's ResponseHandler reads
 * ({"public_response":{"code":"20000"},"a_b_response":payload}; errors carry {"sub_msg"}, no more data = 40004);
 * legacy app_inter/, bbsopen, app/index.php answered as {"code":1,"msg":"","data":payload}.
 * Files: /files/apk/game_<id>.apk, /files/apk/app-update.apk (made at start-up, Range supported),
 * /files/img/<name>.png (generated), /files/upload/<name>, /web/<kind>/<id>.html.
 * Seed: stubs/server/data/*.txt (or -Dstub.data=<dir>): "@table col|col" then one "|"-split row per line.
 * What the jobs change (users, comments, subscriptions, gift codes, feedback, counts...) lives in memory only.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Every request goes through handle, which parses it into a Req and picks gateway, legacy, file or
 * web by its path. gateway and legacy look the endpoint up in handlers through call, whose lock
 * makes handlers run one at a time over the shared tables in db. Handlers read and change those
 * tables directly and build answers with the record helpers at the bottom. gateway or legacy then
 * wraps the result, or a Fail, into the JSON envelope.
 */
public class StubServer {
    /**
     * Set only by main; when true, handle prints each request's method, host, path and parameters.
     */
    static boolean log;
    /**
     * Tables by name. t() creates a missing one empty, so a table that no seed file defines reads
     * as an empty list rather than null.
     */
    final Map<String, List<Rec>> db = new HashMap<>();
    final Map<String, Function<Req, Object>> handlers = new HashMap<>();
    /**
     * Bytes served under /files/, keyed by request path. Generated APKs and PNGs are cached here
     * on their first request, and the handlers put uploads here. It is a concurrent map because
     * file() reads and fills it on pool threads outside the lock taken in call.
     */
    final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Search keyword to number of searches; games() counts them and hotWords adds them to the
     * seeded words.
     */
    final Map<String, Integer> searches = new HashMap<>();
    /**
     * Seconds at start-up. Seed "days" offsets, generated dates and kaifu start times are measured
     * from it, while now() reads the clock afresh for new rows and code expiry.
     */
    final long now = System.currentTimeMillis() / 1000;
    final HttpServer http;
    /**
     * Each exchange runs on one of these threads. They are daemon threads, so they do not on their
     * own keep the JVM running.
     */
    final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub"); t.setDaemon(true); return t; });
    final String base;
    /**
     * Where the next hotWords answer starts in the ranked word list; a new search sets it back to
     * 0.
     */
    int hotOffset;

    public static void main(String[] a) throws Exception {
        log = true;
        // The first argument is the port, 8080 when none is given. Port 0 lets the system pick a
        // free one, which port() then reports.
        StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
        System.out.println("stand-in on " + s.url() + "  (run the app with -Dlandelia.stub=" + s.url() + ")");
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return base; }

    /**
     * Stops at once, without waiting for open exchanges, and interrupts the pool's threads.
     */
    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** A table of the in-memory state (seed plus what requests changed), for tests that look at it. */
    public synchronized List<Rec> table(String name) { return t(name); }

    StubServer(int port) throws IOException {
        // The seed must load before the server accepts requests, and base needs port(), which is
        // known only after create. routes() fills handlers before start, so no request finds the
        // map empty. The stub.base property replaces the address written into answers (image, page
        // and download links).
        load(new File(System.getProperty("stub.data", "stubs/server/data")));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = System.getProperty("stub.base", "http://127.0.0.1:" + port());
        routes();
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    // ---------------------------------------------------------------- seed and table helpers

    void load(File dir) throws IOException {
        // listFiles gives null when the folder is missing or unreadable, which ends start-up with
        // an IOException; a folder with no .txt files loads no rows.
        File[] fs = dir.listFiles((d, n) -> n.endsWith(".txt"));
        if (fs == null) throw new IOException("no seed in " + dir.getAbsolutePath());
        for (File f : fs) {
            // Rows go to the table named by the latest @ line in the same file; the columns and
            // the table start over for each file.
            String[] cols = null;
            List<Rec> tb = null;
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                if (line.startsWith("@")) {
                    // "@users uid|username|password" gives table users with columns uid, username
                    // and password. A later @ line for the same name adds rows to the same list,
                    // since t() returns the existing one.
                    String[] p = line.substring(1).split(" ", 2);
                    tb = t(p[0]);
                    cols = p[1].trim().split("\\|");
                    continue;
                }
                // The -1 limit keeps trailing empty fields. A row with fewer fields than columns
                // gets "" for the rest, and extra fields are dropped.
                String[] v = line.split("\\|", -1);
                Rec row = new Rec();
                for (int i = 0; i < cols.length; i++) row.put(cols[i], i < v.length ? v[i].trim() : "");
                // A days column is turned into a time column in seconds: days 1.5 gives now -
                // 129600.
                if (row.containsKey("days")) row.put("time", now - (long) (Double.parseDouble(s(row, "days")) * 86400));
                tb.add(row);
            }
        }
        // This runs after every file is read, so it sees the whole gifts table whatever the file
        // order. Each comma-separated code becomes its own codes row, and uid "" marks it
        // unclaimed, which is what receive_libao and gift() count and claim.
        for (Rec g : t("gifts"))
            for (String c : s(g, "codes").split(","))
                t("codes").add(row("gift_id", s(g, "id"), "code", c, "uid", "", "time", 0L));
    }

    /**
     * Copy-on-write lists let a handler iterate a table (through where and find) while it adds or
     * removes rows. They also let table() callers read it without copying.
     */
    List<Rec> t(String name) { return db.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()); }

    /** One record: a seed row, a state row or an answer object. */
    static class Rec extends LinkedHashMap<String, Object> {
        /**
         * Records are LinkedHashMaps, so json writes their keys in the order they were added.
         */
        Rec add(String k, Object v) { put(k, v); return this; }

        Rec add(Map<String, Object> m) { putAll(m); return this; }
    }

    /**
     * Takes alternating keys and values: row("a", 1, "b", 2) gives {"a":1,"b":2}. Keys must be
     * Strings, and an odd number of arguments throws.
     */
    static Rec row(Object... kv) {
        Rec m = new Rec();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * A null record or a missing key gives "". So results of find can be passed on without null
     * checks, and a missing field compares equal to "".
     */
    static String s(Rec m, String k) { Object o = m == null ? null : m.get(k); return o == null ? "" : o.toString(); }

    /**
     * Anything that doesn't parse, null included, gives 0: n("2.5") is 2.5 and n("") is 0.
     */
    static double n(Object o) { try { return Double.parseDouble(o.toString()); } catch (Exception e) { return 0; } }

    /**
     * Truncates toward zero: "2.9" gives 2 and "-2.9" gives -2.
     */
    static int i(Object o) { return (int) n(o); }

    /**
     * The list is an unmodifiable snapshot; changes must go through t(tb) itself.
     */
    List<Rec> where(String tb, Predicate<Rec> p) { return t(tb).stream().filter(p).toList(); }

    /**
     * Compares the text of both values, so 5 matches "5" but 5.0 (text "5.0") does not. A null
     * value never matches, and the first matching row in table order wins.
     */
    Rec find(String tb, String k, Object v) {
        for (Rec r : t(tb)) if (v != null && s(r, k).equals(v.toString())) return r;
        return null;
    }

    /**
     * One more than the highest value of column k read as an int, and "1" for an empty table;
     * values that don't parse count as 0.
     */
    String next(String tb, String k) { return "" + (t(tb).stream().mapToInt(r -> i(r.get(k))).max().orElse(0) + 1); }

    /**
     * Formats seconds since the epoch in the JVM's default time zone.
     */
    static String tm(Object sec) { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((long) n(sec) * 1000)); }

    static String day(Object sec) { return tm(sec).substring(0, 10); }

    static <T> Comparator<T> by(java.util.function.ToDoubleFunction<T> f) { return Comparator.comparingDouble(f); }

    /**
     * Follows the same text rule as find: a missing field equals "", and a null v is always false.
     */
    static boolean is(Rec m, String k, Object v) { return v != null && s(m, k).equals(v.toString()); }

    List<Rec> where(String tb, String k, Object v) { return where(tb, o -> is(o, k, v)); }

    String img(String name) { return base + "/files/img/" + name + ".png"; }

    static Fail fail(int code, String msg) { return new Fail(code, msg); }

    /**
     * Carries the error code to gateway and legacy, which turn it into an answer instead of a 500.
     */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    /** One request: path, original host, query and form/multipart fields, uploaded files. */
    static class Req {
        /**
         * host is used only by the log.
         */
        String method, path, host;
        /**
         * The page number that means the first page: 1 by default, 0 for the legacy endpoints
         * listed in legacy().
         */
        int first = 1;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        /** The first of the given parameters that is present and not empty, else null. */
        String p(String... keys) {
            for (String k : keys) { String v = p.get(k); if (v != null && !v.isEmpty()) return v; }
            return null;
        }

        /**
         * The error names only the first key, though any of the keys would satisfy it.
         */
        String need(String... keys) { String v = p(keys); if (v == null) throw fail(40002, "缺少参数 " + keys[0]); return v; }

        String or(String k, String def) { String v = p(k); return v == null ? def : v; }

        /**
         * A value that is present but not a number gives 0, not def.
         */
        int num(String k, int def) { String v = p(k); return v == null ? def : i(v); }
    }

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange x) throws IOException {
        try {
            Req r = parse(x);
            String p = r.path;
            if (log) System.out.println(r.method + " " + r.host + p + " " + r.p);
            // /v3/game/l goes to gateway as endpoint "game/l". Any other path that isn't a file, a
            // web page or the SMS peek goes to legacy under its last segment, so
            // /app_inter/get_libao is "get_libao". The order matters: /_stub/sms must be tested
            // before that fallback.
            if (p.startsWith("/v3/")) gateway(x, r, p.substring(4));
            else if (p.startsWith("/files/")) file(x, r);
            else if (p.startsWith("/web/")) send(x, 200, "text/html; charset=utf-8", web(p).getBytes(StandardCharsets.UTF_8));
            else if (p.startsWith("/_stub/sms")) legacy(x, r, "_sms");
            else if (p.equals("/app/index.php")) {
                // index.php endpoints are named "bbs:<mod>:<sub>", where sub is the first of these
                // parameters that is present. mod=space and do=pm give "bbs:space:pm"; no sub
                // leaves a trailing colon, and a missing mod gives the text null.
                String sub = r.p("apiaction", "ac", "do", "view", "action");
                legacy(x, r, "bbs:" + r.p("mod") + ":" + (sub == null ? "" : sub));
            } else legacy(x, r, p.substring(p.lastIndexOf('/') + 1));
        } catch (Throwable e) {
            // Fail is caught inside gateway and legacy, so anything reaching here is some other
            // exception and becomes a plain-text 500.
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    Req parse(HttpExchange x) throws IOException {
        Req r = new Req();
        r.method = x.getRequestMethod();
        r.path = x.getRequestURI().getPath();
        String sh = x.getRequestHeaders().getFirst("X-Stub-Host");
        // The X-Stub-Host header keeps the host the app meant to call; it is used only for the
        // log.
        r.host = sh != null ? sh : x.getRequestHeaders().getFirst("Host");
        // Query parameters are read first, so a body field of the same name replaces them.
        form(r, x.getRequestURI().getRawQuery());
        byte[] body = x.getRequestBody().readAllBytes();
        String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        // Multipart bodies are decoded as ISO-8859-1, where each byte maps to one char, so file
        // bytes survive the string round trip; text fields are decoded again as UTF-8.
        if (ct.startsWith("multipart/form-data")) {
            // The boundary runs from after "boundary=" to the end of the header, with quotes
            // removed; parts are separated by "--" followed by it.
            String b = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(b))) {
                int e = part.indexOf("\r\n\r\n");
                // The text before the first boundary and the closing "--" piece have no blank
                // line, so they are skipped.
                if (e < 0) continue;
                String head = part.substring(0, e), name = attr(head, "name"), fn = attr(head, "filename");
                // The value runs from after the blank line to before the CRLF that ends the part.
                // The max keeps the end from falling before the start on a part shorter than that.
                byte[] v = part.substring(e + 4, Math.max(e + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
                // A part with a filename is stored as a file even if its name is missing; a text
                // part without a name is dropped.
                if (fn != null) r.files.put(name, v);
                else if (name != null) r.p.put(name, new String(v, StandardCharsets.UTF_8));
            }
        } else form(r, new String(body, StandardCharsets.UTF_8));
        return r;
    }

    static String attr(String head, String a) {
        // The leading space or semicolon keeps "name" from matching inside filename="...". The
        // value starts past that character, the name and =" (a.length() + 3): in form-data;
        // name="pic", attr(head, "name") gives pic.
        int i = head.indexOf(" " + a + "=\"");
        if (i < 0) i = head.indexOf(";" + a + "=\"");
        if (i < 0) return null;
        int s = i + a.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    static void form(Req r, String q) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            // Pairs without "=" or with an empty key are skipped; a later pair replaces an earlier
            // one with the same key.
            int e = kv.indexOf('=');
            if (e > 0) r.p.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        // For HttpServer, -1 means no body, while 0 would mean a chunked body of unknown length,
        // so an empty array must map to -1.
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }

    Object call(String name, Req r) {
        // legacy uses the "unknown endpoint" message to tell this case apart from an empty page,
        // since both are 40004.
        Function<Req, Object> f = handlers.get(name);
        if (f == null) throw fail(40004, "unknown endpoint " + name);
        // The lock is on the server, so one handler runs at a time, and read-modify-write steps
        // such as next() ids and inc() counts don't interleave. file() and web() take the same
        // lock.
        synchronized (this) { return f.apply(r); }
    }

    void gateway(HttpExchange x, Req r, String m) throws IOException {
        Object code = "20000", msg = "success", o;
        try {
            // The payload key comes from the endpoint name: m "game/l" gives "game_l_response".
            o = call(m, r);
        } catch (Fail f) {
            // Only Fail becomes an error envelope here: public_response carries its code and
            // message, and the payload becomes sub_code/sub_msg. Other exceptions go on to the 500
            // in handle.
            code = "" + f.code;
            msg = f.getMessage();
            o = row("sub_code", "" + f.code, "sub_msg", f.getMessage());
        }
        json(x, row("public_response", row("code", code, "msg", msg), m.replace('/', '_') + "_response", o, "sign", ""));
    }

    void legacy(HttpExchange x, Req r, String name) throws IOException {
        // These endpoints count pages from 0, so page=0 is their first page (see page()).
        if (Set.of("get_libao", "libaosearch", "get_my_libao", "get_html5").contains(name)) r.first = 0;
        Rec out;
        try {
            out = row("code", 1, "msg", "", "data", call(name, r));
        } catch (Fail f) {
            // A 40004 other than an unknown endpoint, such as an empty page or a missing record,
            // is answered as success with an empty data list. Any other Fail, the unknown endpoint
            // included, puts its own code in code.
            out = f.code == 40004 && !f.getMessage().startsWith("unknown") ? row("code", 1, "msg", "没有更多数据", "data", List.of())
                    : row("code", f.code, "msg", f.getMessage());
        }
        json(x, out);
    }

    void json(HttpExchange x, Object o) throws IOException {
        StringBuilder b = new StringBuilder();
        json(b, o);
        send(x, 200, "application/json; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void json(StringBuilder b, Object o) {
        if (o == null) b.append("null");
        else if (o instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) { b.append(sep); json(b, e.getKey().toString()); b.append(':'); json(b, e.getValue()); sep = ","; }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            String sep = "";
            for (Object e : (Collection<?>) o) { b.append(sep); json(b, e); sep = ","; }
            b.append(']');
        } else if (o instanceof int[]) json(b, Arrays.stream((int[]) o).boxed().toList());
        else if (o instanceof Number || o instanceof Boolean) b.append(o);
        else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    /** Pages a list: page (counted from r.first), list_rows (default 10). An empty page is "no more data". */
    static <T> List<T> page(Req r, List<T> all) {
        // With list_rows 10, page 2 and first 1, pg is 1 and the page holds items 10 to 19. A page
        // below first is taken as the first page, and list_rows below 1 as 1.
        int rows = Math.max(1, r.num("list_rows", 10)), pg = Math.max(0, r.num("page", r.first) - r.first);
        // Both ends are clamped to the list size, so a page past the end is empty and becomes
        // 40004. The copy detaches the answer from the subList view.
        List<T> out = all.subList(Math.min(all.size(), pg * rows), Math.min(all.size(), pg * rows + rows));
        if (out.isEmpty()) throw fail(40004, "暂无数据");
        return new ArrayList<>(out);
    }

    // ---------------------------------------------------------------- files and web pages

    void file(HttpExchange x, Req r) throws IOException {
        String p = r.path, name = p.substring(p.lastIndexOf('/') + 1), range = x.getRequestHeaders().getFirst("Range");
        boolean apk = p.startsWith("/files/apk/");
        // Keeps the digits of the name, so "game_12.apk" gives "12"; only APK paths use g.
        Rec g = name.startsWith("game_") ? find("games", "id", name.replaceAll("\\D", "")) : null;
        // An APK path is served only for app-update.apk or a game that exists. Any other APK path,
        // and an upload that was never stored, gives null and a 404. Every other /files/ path is a
        // PNG drawn from its file name.
        byte[] b = apk && g == null && !name.equals("app-update.apk") ? null : apk ? files.computeIfAbsent(p, k -> {
            // Generated APK bytes depend only on the path, so repeated and ranged requests see the
            // same content: "/files/apk/game_12.apk" has 22 chars and gets 222000 bytes.
            byte[] a = new byte[200_000 + k.length() * 1000];
            for (int i = 0; i < a.length; i++) a[i] = (byte) (i * 31 + k.hashCode());
            return a;
        }) : p.startsWith("/files/upload/") ? files.get(p) : files.computeIfAbsent(p, k -> png(name));
        if (b == null) { send(x, 404, "text/plain", new byte[0]); return; }
        String type = apk ? "application/vnd.android.package-archive" : p.startsWith("/files/upload/") ? "image/jpeg" : "image/png";
        // a transfer from the first byte counts as a download; a resumed one doesn't
        if (apk && g != null && String.valueOf(range).matches("null|bytes=0-\\d*")) synchronized (this) { inc(g, "down_total"); }
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null || !range.startsWith("bytes=")) { send(x, 200, type, b); return; }
        String[] se = range.substring(6).split("-", -1);
        // "bytes=100-" gives byte 100 to the last byte, and "bytes=100-199" gives 100 to 199; an
        // end past the file is clamped to the last byte.
        int st = se[0].isEmpty() ? 0 : Integer.parseInt(se[0]), en = se.length > 1 && !se[1].isEmpty() ? Math.min(b.length - 1, Integer.parseInt(se[1])) : b.length - 1;
        x.getResponseHeaders().set("Content-Range", st >= b.length ? "bytes */" + b.length : "bytes " + st + "-" + en + "/" + b.length);
        send(x, st >= b.length ? 416 : 206, type, st >= b.length ? new byte[0] : Arrays.copyOfRange(b, st, en + 1));
    }

    /**
     * Names starting with banner or splash get a 720x300 image, others 96x96. The oval is inset by
     * height/8 (12 px on 96, 37 on 300) and coloured from the low 24 bits of the name's hash, so
     * one name always gives the same picture.
     */
    static byte[] png(String name) {
        boolean wide = name.startsWith("banner") || name.startsWith("splash");
        BufferedImage im = new BufferedImage(wide ? 720 : 96, wide ? 300 : 96, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = im.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, im.getWidth(), im.getHeight());
        int m = im.getHeight() / 8;
        g.setColor(new Color(name.hashCode() & 0xffffff));
        g.fillOval(m, m, im.getWidth() - 2 * m, im.getHeight() - 2 * m);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try { ImageIO.write(im, "png", o); } catch (IOException e) { throw new RuntimeException(e); }
        return o.toByteArray();
    }

    /**
     * "/web/pan/12.html" splits into "", "web", "pan" and "12.html", giving kind pan and id 12,
     * which is looked up in games. An unknown kind also reads games, and an unknown id becomes the
     * title. Only pan pages add a download link. The method is locked because it reads tables
     * outside call.
     */
    synchronized String web(String p) {
        String[] a = p.split("/");
        String kind = a.length > 2 ? a[2] : "", id = a.length > 3 ? a[3].replace(".html", "") : "";
        Rec m = find(Map.of("pan", "games", "ad", "ads", "news", "news", "pingce", "pingce", "h5", "h5").getOrDefault(kind, "games"), "id", id);
        String title = m == null ? id : s(m, "title"), extra = kind.equals("pan") && m != null ? "<a href=\"" + base + "/files/apk/game_" + id + ".apk\">下载</a>" : "";
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><img src=\"" + img(kind + "_" + id) + "\"/>" + extra + "</body></html>";
    }

    // ---------------------------------------------------------------- routes (one function per endpoint, aliases share it)

    void on(String names, Function<Req, Object> f) { for (String n : names.split(" ")) handlers.put(n, f); }

    /**
     * Each name in a space-separated list maps to the same function. Gateway names contain a "/",
     * and the rest are reached through legacy. Handlers throw Fail through must, some, page and
     * need, and gateway or legacy turns it into an error answer.
     */
    void routes() {
        // games and catalogue
        on("game/l game/gl", r -> page(r, games(r)));
        // A uid makes is_shoucang reflect the user's type-1 subscription; detail adds screenshots
        // and related games.
        on("game/i get_game_info get_tool_info", r -> game(gameOf(r), r.p("uid", "www_uid"), true));
        on("gameShortIntro", r -> pick(game(gameOf(r), null, false), "id intro down_total commentCount"));
        // Lists games with the same class_id, leaving out the requested one by identity.
        on("game/odg", r -> { Rec g = gameOf(r); return page(r, gl(where("games", o -> o != g && is(o, "class_id", g.get("class_id"))))); });
        // Returns the first word_number tags (4 by default); a game without tags gives one empty
        // string.
        on("game/t", r -> { List<String> l = Arrays.asList(s(gameOf(r), "tags").split(",")); return l.subList(0, Math.min(l.size(), r.num("word_number", 4))); });
        on("game/hw", this::hotWords);
        // date_type picks an index from 0 to 3 (today, tomorrow, after, last), which is matched
        // against the text of the daily column, so tomorrow lists games whose daily is 1. An
        // unknown date_type gives -1.
        on("game/acg", r -> page(r, gl(where("games", "daily", List.of("today", "tomorrow", "after", "last").indexOf(r.or("date_type", "today"))))));
        // A top category is one whose ll_idd equals its own id, and its children are the other
        // categories whose ll_idd equals that id.
        on("class/gcc", r -> map(where("categories", c -> is(c, "id", c.get("ll_idd"))),
                c -> cat(c).add("child", map(where("categories", k -> k != c && is(k, "ll_idd", c.get("id"))), this::cat))));
        // Lists only child categories, each with the count of games whose second_id is its id.
        on("get_class_type", r -> map(where("categories", c -> !is(c, "id", c.get("ll_idd"))),
                c -> row("id", c.get("id"), "title", c.get("ll_title"), "icon", img("class_" + s(c, "id")), "total", where("games", "second_id", c.get("id")).size())));
        on("boxset/gl", r -> t("ranktabs"));
        on("topmodel/gtml", r -> map(where("zhuanqu", z -> eq(r, "fid", s(z, "fid"))), z -> pick(z, "id name", "icon", img("zhuanqu_" + s(z, "id")))));
        // With a page parameter the ads are paged; without one the whole list is returned, with
        // 40004 only when it is empty.
        on("banner/gb", r -> { List<Rec> l = map(where("ads", "ad_category", r.or("ad_category", "1")), a -> pick(a, "id title ad_category", "num", i(a.get("num")), "uage", "0",
                "pic", List.of(row("ad_id", i(a.get("ad_id")), "url", base + "/web/ad/" + s(a, "id") + ".html", "path", img("banner_" + s(a, "id"))))));
            return r.p("page") != null ? page(r, l) : some(l); });
        on("topic/tl", r -> page(r, map(t("topics"), o -> topic(o, false))));
        on("topic/ti", r -> topic(must(find("topics", "id", r.need("id"))), true));
        // Lists games with online above 0, soonest first. online_time is that many days after
        // start-up, and is_dingyue tells whether the user holds a type-2 subscription.
        on("trailer/nl", r -> page(r, map(sort(where("games", g -> n(g.get("online")) > 0), g -> n(g.get("online"))), g -> game(g, null, false)
                .add("online_time", day(now + i(g.get("online")) * 86400L)).add("is_dingyue", rss(r.p("uid", "www_uid"), "2", g.get("id")) != null ? "1" : "0"))));
        on("start/ns", this::kaifu);
        on("news/l", r -> page(r, map(where("news", o -> eq(r, "game_id", s(o, "game_id"))), o -> pick(o, "id game_id title", "url", base + "/web/news/" + s(o, "id") + ".html", "date", day(now)))));
        // Without order_column, type picks the sort column: 0 or 1 gives commend, 2 gives
        // ll_retime, and 3 or more gives ll_click. The list is sorted descending on that column of
        // the built answer, so a column not in the answer reads as 0 and keeps table order.
        on("html5/hl get_html5", r -> { String c = r.p("order_column") != null ? r.p("order_column") : new String[]{"commend", "commend", "ll_retime", "ll_click"}[Math.min(3, r.num("type", 1))];
            return page(r, sort(map(t("h5"), o -> pick(o, "id title ll_click commend", "icon", img("h5_" + s(o, "id")), "intro", s(o, "title") + "，点开即玩",
                    "url", base + "/web/h5/" + s(o, "id") + ".html", "ll_retime", o.get("time"))), o -> -n(o.get(c)))); });
        // Returns the new click count.
        on("html5_view", r -> inc(must(find("h5", "id", r.need("id"))), "ll_click"));
        on("openadv/adv", r -> { Rec o = t("splash").get(0); return pick(o, "type gameid", "image", img("splash_" + s(o, "gameid")), "url", base + "/web/ad/splash.html"); });
        on("appupdate/au", r -> { Rec u = t("update").get(0);
            // Fails with 40004 when the seed's versionCode is not above the client's: seed 12 and
            // version_code 12 give no update.
            if (n(u.get("versionCode")) <= r.num("version_code", 0)) throw fail(40004, "已是最新版本");
            return pick(u, "versionName versionCode updateInfo force", "url", base + "/files/apk/app-update.apk"); });
        // Flag letters in the seed's flags column choose the lists: a here, and g and t for the
        // two index_bibei groups.
        on("gameAd", r -> gl(where("games", g -> s(g, "flags").contains("a"))));
        on("index_bibei", r -> List.of(row("title", "必备游戏", "item", gl(where("games", g -> s(g, "flags").contains("g")))),
                row("title", "必备工具", "item", gl(where("games", g -> s(g, "flags").contains("t"))))));
        on("get_pingce", r -> page(r, map(t("pingce"), o -> pick(o, "id title game_id", "icon", img("game_" + s(o, "game_id")), "intro", o.get("title"),
                "url", base + "/web/pingce/" + s(o, "id") + ".html", "date", day(o.get("time"))))));
        // Orders users by credits, highest first.
        on("qiyou", r -> page(r, map(sort(t("users"), (Rec u) -> -n(u.get("credits"))), u -> user(u))));
        // Later game answers use this package instead of the generated com.example.game<id>.
        on("setApkPackName", r -> must(find("games", "id", r.need("id"))).add("apk_pkg", r.need("pkg")).get("id"));
        // Returns the number of download rows recorded so far, from all users.
        on("downloadcount", r -> { t("downloads").add(row("uid", r.or("uid", ""), "game_id", r.need("game_id"), "type", r.p("type"), "time", now())); return t("downloads").size(); });
        on("my_download", r -> { String uid = r.need("uid", "www_uid");
            // Lists games with at least one download row for the uid, in games table order.
            return page(r, gl(where("games", g -> !where("downloads", d -> is(d, "uid", uid) && is(d, "game_id", g.get("id"))).isEmpty()))); });
        on("bbsopen", r -> 1);

        // comments, praise, subscriptions
        on("comment/l", r -> { String gid = r.need("game_id"), uid = r.p("uid", "www_uid");
            // Lists top-level comments (parent_id 0), newest first, optionally of one phone_model.
            // Each carries all its replies, unpaged, and is_good, which is "1" when ",uid," is in
            // its praised list.
            return page(r, map(sort(where("comments", c -> is(c, "game_id", gid) && is(c, "parent_id", "0") && eq(r, "phone_model", s(c, "phone_model"))), NEW),
                    c -> comment(c).add("is_good", s(c, "praised").contains("," + uid + ",") ? "1" : "0").add("reply", map(where("comments", "parent_id", c.get("id")), this::comment)))); });
        on("comment/c save_pin_lun", r -> { Rec u = user(r);
            String gid = gameOf(r).get("id").toString(), text = r.need("content"), pid = r.or("parent_id", "0"), id = next("comments", "id");
            // A reply needs an existing parent, else 40004.
            if (!pid.equals("0")) must(find("comments", "id", pid));
            t("comments").add(row("id", id, "game_id", gid, "uid", u.get("uid"), "parent_id", pid, "ll_text", text, "phone_model", r.or("phone_model", ""), "good", "0", "time", now(), "type", r.or("type", "1")));
            return row("id", id); });
        on("comment/dc", r -> { Rec c = must(find("comments", "id", r.need("id")));
            // Only the author may delete; the comment and its direct replies are removed.
            if (!is(c, "uid", r.need("uid", "www_uid"))) throw fail(40003, "只能删除自己的评论");
            t("comments").removeIf(k -> k == c || is(k, "parent_id", c.get("id")));
            return pick(c, "id"); });
        // Groups the user's top-level comments by game. The map keeps first-seen order, so games
        // come in order of their newest comment, and the page counts games, not comments.
        on("comment/mc", r -> { Map<String, Rec> byGame = new LinkedHashMap<>();
            for (Rec c : sort(where("comments", c -> is(c, "uid", r.need("uid", "www_uid")) && is(c, "parent_id", "0")), NEW))
                ((List<Object>) byGame.computeIfAbsent(s(c, "game_id"), g -> row("id", g, "comment", new ArrayList<>())).get("comment")).add(row("ll_time", tm(c.get("time")), "ll_text", c.get("ll_text")));
            return page(r, new ArrayList<>(byGame.values())); });
        on("comment/mr", r -> { String uid = r.need("uid", "www_uid");
            // Lists replies whose parent was written by uid. A top-level comment's parent_id 0
            // finds no record, and is() on null reads "", which never equals the non-empty uid.
            List<Rec> items = map(sort(where("comments", c -> is(find("comments", "id", c.get("parent_id")), "uid", uid)), NEW), c -> { Rec p = find("comments", "id", c.get("parent_id"));
                return row("id", c.get("game_id"), "comment", row("ll_time", tm(p.get("time")), "ll_text", p.get("ll_text")), "reply", row("username", name(c.get("uid")), "ll_text", c.get("ll_text"))); });
            // Without total_rows the answer is a plain page. With it the answer is an object with
            // counts, where an empty list is returned without paging, so it doesn't become 40004.
            if (r.p("total_rows") == null) return page(r, items);
            return row("total_reply", items.size(), "total_comment", where("comments", "uid", uid).size(), "list", items.isEmpty() ? items : page(r, items)); });
        // praised is a run of ",uid," entries such as ",3,,7,". Searching with the commas keeps
        // uid 3 from matching 13, and a second praise by the same user changes nothing.
        on("setGood", r -> { Rec c = must(find("comments", "id", r.need("id"))); String uid = "," + r.need("uid", "www_uid") + ",";
            if (!s(c, "praised").contains(uid)) c.add("praised", s(c, "praised") + uid).add("good", "" + (i(c.get("good")) + 1));
            return i(c.get("good")); });
        on("game/g", r -> { String gid = gameOf(r).get("id").toString(), uid = r.or("uid", "");
            // A named user keeps one vote per game, because the older vote is removed first; votes
            // without a uid accumulate. Any good_type other than bad counts as good.
            if (!uid.isEmpty()) t("votes").removeIf(o -> is(o, "game_id", gid) && is(o, "uid", uid));
            t("votes").add(row("game_id", gid, "uid", uid, "v", r.or("good_type", "good")));
            return votes(gid); });
        on("game/gt", r -> votes(gameOf(r).get("id").toString()));
        // rss/as adds a subscription only if it is absent; rss/ds removes one that must exist,
        // else 40004. The type tells subscriptions apart: is_shoucang and gift/sgg read type 1,
        // trailer/nl reads type 2.
        on("rss/as rss/ds", r -> { String uid = r.need("uid", "www_uid"), type = r.or("type", "1"), id = r.need("key_id", "id");
            Rec o = rss(uid, type, id);
            if (r.path.endsWith("ds")) t("rss").remove(must(o));
            else if (o == null) t("rss").add(row("uid", uid, "type", type, "id", id));
            return row("id", id); });

        // gifts
        on("gift/gl get_libao libaosearch", r -> { String kw = r.p("key_word", "keyword"), uid = r.p("uid", "www_uid");
            // Filters by game_id when it is sent; a keyword must occur in the gift's title or its
            // game's title.
            List<Rec> l = where("gifts", g -> eq(r, "game_id", s(g, "game_id")) && (kw == null || (s(g, "title") + s(find("games", "id", g.get("game_id")), "title")).contains(kw)));
            // Orders by id, newest first unless order=asc.
            return page(r, map(sort(l, g -> "asc".equals(r.p("order")) ? n(g.get("id")) : -n(g.get("id"))), g -> gift(g, uid))); });
        on("gift/sgg", r -> { String uid = r.p("uid", "www_uid");
            if (uid == null) throw fail(40004, "请先登录");
            // Lists gifts of games the user holds a type-1 subscription for; without a uid the
            // answer is 40004.
            return page(r, map(where("gifts", g -> rss(uid, "1", g.get("game_id")) != null), g -> gift(g, uid))); });
        on("gift/mg get_my_libao", r -> { String uid = r.need("uid", "www_uid");
            // Returns one entry per code the user holds, newest claim first.
            return page(r, map(sort(where("codes", "uid", uid), NEW), c -> gift(find("gifts", "id", c.get("gift_id")), uid))); });
        on("get_libao_info", r -> gift(must(find("gifts", "id", r.need("id"))), r.p("uid", "www_uid")));
        // Counts gifts with at least one unclaimed code.
        on("libaototal", r -> where("gifts", g -> i(gift(g, null).get("residue")) > 0).size());
        on("receive_libao", r -> { Rec g = must(find("gifts", "id", r.need("id"))), u = user(r);
            // A user who already holds a code of this gift gets the same code again, not a second
            // one. Otherwise the first unclaimed code is claimed, and when none is left the answer
            // is 40003.
            Rec c = where("codes", k -> is(k, "gift_id", g.get("id")) && is(k, "uid", u.get("uid"))).stream().findFirst()
                    .orElseGet(() -> where("codes", k -> is(k, "gift_id", g.get("id")) && is(k, "uid", "")).stream().findFirst().orElseThrow(() -> fail(40003, "已领完")));
            if (is(c, "uid", "")) c.add("uid", u.get("uid")).add("time", now());
            // id is the code's 1-based position in the codes table.
            return row("id", t("codes").indexOf(c) + 1, "libao_id", i(g.get("id")), "ll_user", i(c.get("uid")), "ll_time", c.get("time"), "ll_value", c.get("code"), "status", 1); });

        // users and passport
        on("rtkuser/register", r -> { String pw = r.need("password");
            // reset_password is optional, but when it is sent it must equal password.
            if (!pw.equals(r.or("reset_password", pw))) throw fail(40003, "两次密码不一致");
            // The mobile is stored only when a valid type-0 SMS code for it is sent.
            return user(register(r.need("username"), pw, sms(r.p("mobile"), "0", r.p("code")) != null ? r.p("mobile") : null)); });
        on("rtkuser/login", r -> { String name = r.need("username"), pw = r.need("password");
            Rec u = find("users", "username", name);
            // An unknown username with a valid type-0 SMS code is registered on the spot.
            // Otherwise is() on a null user reads "", so the non-empty password fails with 40001.
            if (u == null && sms(r.p("mobile"), "0", r.p("code")) != null) u = register(name, pw, r.p("mobile"));
            if (!is(u, "password", pw)) throw fail(40001, "用户名或密码错误");
            return user(u); });
        on("xyuser/info", r -> user(user(r)));
        on("xyuser/update user/a", r -> user(user(r).add("nickname", r.need("nickname"))));
        on("user/o", r -> { Rec u = user(r);
            // Copies only the PROFILE fields that the request sends.
            for (String k : PROFILE.split(" ")) if (r.p(k) != null) u.put(k, r.p(k));
            return user(u); });
        on("xyuser/upload user/h", r -> { Rec u = user(r);
            if (r.files.isEmpty()) throw fail(40002, "缺少头像");
            // files.size() numbers the path, so every upload gets its own path; only the first
            // uploaded file is used. user/h answers with the icon only.
            String path = "/files/upload/avatar_" + s(u, "uid") + "_" + files.size() + ".jpg";
            files.put(path, r.files.values().iterator().next());
            u.put("icon", base + path);
            return r.path.endsWith("upload") ? user(u) : pick(u, "icon"); });
        on("rtkuser/mp user/d", r -> { Rec u = user(r);
            String np = r.need("new_password", "newpassword");
            // The old password must match; the confirmation is optional, as in register.
            if (!is(u, "password", r.p("old_password", "oldpassword"))) throw fail(40001, "原密码错误");
            if (!np.equals(r.or("reset_password", np))) throw fail(40003, "两次密码不一致");
            return pick(u.add("password", np), "uid"); });
        on("user/s", r -> { String m = r.need("mobile"), type = r.or("type", "0");
            // Types 2 and 3, which user/p and user/n check, need a mobile that already belongs to
            // a user.
            if (type.matches("[23]") && find("users", "mobile", m) == null) throw fail(40001, "手机号未绑定");
            // Keeps one code per mobile and type, so a new request replaces the old code.
            t("sms").removeIf(o -> is(o, "mobile", m) && is(o, "type", type));
            // The stub.sms property fixes the code for tests. Otherwise the code is six random
            // digits, zero-padded (42 gives 000042), and it is valid for 600 seconds.
            t("sms").add(row("mobile", m, "type", type, "code", System.getProperty("stub.sms", String.format("%06d", new Random().nextInt(1000000))), "exp", now() + 600, "verified", ""));
            return row("mobile", m, "expire", 600); });
        // Returns the latest code sent to the mobile, of any type, or "" when none; this lets
        // tests read codes through /_stub/sms.
        on("_sms", r -> where("sms", "mobile", r.p("mobile")).stream().map(o -> o.get("code")).reduce((a, b) -> b).orElse(""));
        on("user/c", r -> { Rec o = sms(r.need("mobile"), r.or("type", "0"), r.need("code"));
            if (o == null) throw fail(40001, "验证码错误");
            // user/b and user/n require this verified flag later; it is not cleared once used.
            o.put("verified", "1");
            return row("verified", 1); });
        on("user/f", r -> pick(must(find("users", "username", r.need("username"))), "uid username mobile"));
        on("user/p", r -> { Rec u = must(find("users", "mobile", r.need("mobile")));
            // A reset needs a valid type-2 code for the same mobile.
            if (sms(r.need("mobile"), "2", r.need("code")) == null) throw fail(40001, "验证码错误");
            return pick(u.add("password", r.need("password")), "uid"); });
        on("user/b user/n", r -> { Rec u = user(r); boolean bind = r.path.endsWith("b"); String m = bind ? r.need("bind", "mobile") : s(u, "mobile");
            // Binding needs a verified type-1 code for the new mobile, and unbinding a verified
            // type-3 code for the current one; unbinding leaves mobile "".
            if (where("sms", o -> is(o, "mobile", m) && is(o, "type", bind ? "1" : "3") && is(o, "verified", "1")).isEmpty()) throw fail(40001, "请先验证手机");
            return pick(u.add("mobile", bind ? m : ""), "uid mobile"); });
        // user/g finds the user by username, the others through user(r). All of them check the
        // password, and user/bp also stores the username sent as bind_username.
        on("user/g user/v user/bp", r -> { Rec u = r.path.endsWith("g") ? find("users", "username", r.p("username")) : user(r);
            if (!is(u, "password", r.p("password"))) throw fail(40001, "用户名或密码错误");
            if (r.path.endsWith("bp")) u.put("bind_username", r.need("username"));
            return pick(u.add("status", "1"), "uid username status"); });

        // forum
        on("bbs/ssf", r -> row("fid", where("forums", "is_default", "1").get(0).get("fid"), "data", ""));
        on("bbs/fi bbs:bbsforumapi:forumdetail", r -> { Rec f = must(find("forums", "fid", r.need("fid", "id")));
            return pick(column(f, null), "hots threads", "moderators", map(Arrays.asList(s(f, "moderators").split(",")), u -> row("uid", u, "avatar", avatar(find("users", "uid", u)))))
                    .add("fid", f.get("fid")).add("icon", img("forum_" + s(f, "fid"))).add(pick(f, "name type description rules")); });
        // Lists the forum's pinned threads (displayorder above 0), with 40004 when there are none.
        on("bbs/dot", r -> some(map(where("threads", o -> is(o, "fid", r.p("fid")) && i(o.get("displayorder")) > 0), this::thread)));
        // Returns the favid, or "0" when the forum is not a favourite, since "^$" matches only the
        // empty string.
        on("bbs/ff", r -> row("data", s(fav(r.need("uid"), r.need("id", "fid")), "favid").replaceAll("^$", "0")));
        on("bbs/ct", r -> { String uid = user(r).get("uid").toString(), fid = must(find("forums", "fid", r.need("id", "fid"))).get("fid").toString();
            Rec f = fav(uid, fid);
            // Adds the favourite only when it is absent, so a repeat returns the same favid.
            if (f == null) t("forumfavs").add(f = row("favid", next("forumfavs", "favid"), "uid", uid, "fid", fid));
            return row("data", f.get("favid")); });
        // Any op other than delete reuses the bbs/ct function directly, because the lock in call
        // is already held.
        on("bbs:spacecp:favorite", r -> { if (!"delete".equals(r.p("op"))) return ((Rec) handlers.get("bbs/ct").apply(r)).get("data");
            t("forumfavs").remove(must(find("forumfavs", "favid", r.need("favid"))));
            return 1; });
        // Lists threads of fid when it is sent, narrowed by filter=digest or recommend and by a
        // keyword in title or message. They are sorted descending on the orderby column of the
        // built thread, where replies means comments.
        on("bbs/tl bbs:forum_guide:newthread bbs:search:", r -> { String f = r.p("filter"), o = r.or("orderby", "lastpost"), kw = r.p("srchtxt", "kw", "keyword");
            return page(r, sort(map(where("threads", th -> eq(r, "fid", s(th, "fid")) && (!"digest".equals(f) || is(th, "digest", "1")) && (!"recommend".equals(f) || is(th, "recommend", "1"))
                    && (kw == null || (s(th, "title") + s(th, "message")).contains(kw))), this::thread), th -> -n(th.get(o.equals("replies") ? "comments" : o)))); });
        on("bbs:bbsforumapi:forumlist", r -> page(r, map(t("forums"), f -> column(f, r.p("uid")))));
        // Lists default forums plus the user's favourites, unpaged.
        on("bbs:bbsforumapi:myforum", r -> map(where("forums", f -> is(f, "is_default", "1") || fav(r.p("uid"), s(f, "fid")) != null), f -> column(f, r.p("uid"))));
        on("bbs/mbc", r -> bbs(user(r).get("uid")));
        on("bbs/mn bbs:space:notice bbs:space:pm", r -> { Rec u = user(r);
            // The gateway path reads post notices. index.php reads pm when do=pm, else the type
            // parameter, which defaults to post.
            String kind = !r.path.contains(".php") ? "post" : "pm".equals(r.p("do")) ? "pm" : r.or("type", "post");
            return map(page(r, sort(where("notices", o -> is(o, "uid", u.get("uid")) && is(o, "kind", kind) && eq(r, "isread", s(o, "isread"))), NEW)), o -> {
                Rec th = find("threads", "tid", o.get("tid")), fo = find("forums", "fid", s(th, "fid"));
                // Marks each notice on the returned page as read in the table itself, so a later
                // request with isread=0 skips them.
                o.put("isread", "1");
                return pick(o, "id note tid", "from", name(o.get("from")), "author", name(o.get("from")), "avatar", avatar(find("users", "uid", o.get("from"))), "dateline", tm(o.get("time")),
                        "isread", "1", "subject", row("forum_icon", img("forum_" + s(fo, "fid")), "intro", s(th, "title"), "fname", s(fo, "name"))); }); });
        on("bbs/mt bbs:forum_guide:my", r -> { Object uid = user(r).get("uid");
            // type=thread lists the user's threads. Anything else lists the user's posts, newest
            // first, each with its forum and the message it replied to: the quoted post, else the
            // thread.
            if ("thread".equals(r.p("type"))) return page(r, map(where("threads", "authorid", uid), this::thread));
            return page(r, map(sort(where("posts", "authorid", uid), NEW), p -> { Rec th = find("threads", "tid", p.get("tid")), fo = find("forums", "fid", s(th, "fid")), q = find("posts", "pid", p.get("parent_pid"));
                return post(p).add("forum_icon", img("forum_" + s(fo, "fid"))).add("fname", s(fo, "name")).add("parent_msg", s(q != null ? q : th, "message")); })); });
        on("bbs/mfi bbs:follow:follower", r -> { Object uid = user(r).get("uid"); boolean fans = "follower".equals(r.p("do"));
            // do=follower lists the user's fans, otherwise the users they follow; is_follow tells
            // whether the user follows each one.
            return page(r, map(where("follows", fans ? "follow_uid" : "uid", uid), o -> { Rec u = find("users", "uid", o.get(fans ? "uid" : "follow_uid"));
                return pick(u, "uid username", "avatar", avatar(u), "is_follow", where("follows", k -> is(k, "uid", uid) && is(k, "follow_uid", u.get("uid"))).isEmpty() ? "0" : "1"); })); });
        on("bbs:viewthread:", r -> { Rec th = must(find("threads", "tid", r.need("tid")));
            // Only the first page counts a view.
            if (r.num("page", 1) <= 1) inc(th, "views");
            // The thread itself becomes the first post, with pid 0, so positions count from 1
            // including it.
            List<Rec> l = new ArrayList<>(List.of(post(pick(th, "tid authorid message time attach", "pid", "0"))));
            l.addAll(map(where("posts", "tid", th.get("tid")), this::post));
            for (Rec p : l) p.put("position", l.indexOf(p) + 1);
            return page(r, l); });
        on("bbs:space:favorite", r -> page(r, map(where("threadfavs", "uid", r.need("uid")), o -> thread(find("threads", "tid", o.get("tid"))))));
        on("bbs:bbsforumapi:userlevel", r -> { Rec u = user(r); int c = i(u.get("credits"));
            List<Rec> lv = t("levels");
            // stars come from the last level in table order whose credits are at most the user's,
            // so levels must be seeded in ascending order; below every level, the first level is
            // used. creditslower is the next higher threshold, or the user's own credits at the
            // top. Levels 0, 100 and 500 with 150 credits give the stars of 100 and creditslower
            // 500.
            Object stars = lv.stream().filter(l -> i(l.get("credits")) <= c).reduce((a, b) -> b).orElse(lv.get(0)).get("stars");
            int up = lv.stream().mapToInt(l -> i(l.get("credits"))).filter(k -> k > c).min().orElse(c);
            return row("level", lv, "user", row("avatar", avatar(u), "username", u.get("username"), "stars", stars, "credits", c, "creditslower", up)); });
        on("bbs:post:newthread", r -> { Rec u = user(r);
            // The forum must exist; uploads are saved and their links stored comma-separated in
            // attach.
            Rec th = row("tid", next("threads", "tid"), "fid", must(find("forums", "fid", r.need("fid"))).get("fid"), "authorid", u.get("uid"), "title", r.need("subject", "title"), "tags", "",
                    "message", r.need("message"), "digest", "0", "recommend", "0", "displayorder", "0", "views", "0", "time", now(), "typeid", r.p("typeid"), "attach", saveAttach(r));
            t("threads").add(th);
            return thread(th); });
        on("bbs:post:reply", r -> { Rec u = user(r), th = must(find("threads", "tid", r.need("tid"))), q = r.p("pid") == null ? null : must(find("posts", "pid", r.p("pid")));
            // The notice goes to the author of the quoted post, else to the thread's author.
            String pid = next("posts", "pid"), to = s(q != null ? q : th, "authorid");
            t("posts").add(row("pid", pid, "tid", th.get("tid"), "authorid", u.get("uid"), "message", r.need("message"), "time", now(), "parent_pid", r.p("pid"), "attach", saveAttach(r)));
            // No notice is made when users reply to themselves.
            if (!is(u, "uid", to))
                t("notices").add(row("id", next("notices", "id"), "uid", to, "from", u.get("uid"), "tid", th.get("tid"), "note", "回复了你：" + r.need("message"), "isread", "0", "kind", "post", "time", now()));
            return row("pid", pid); });

        // feedback
        on("feed/rt", r -> map(where("feedtypes", o -> eq(r, "flag", s(o, "flag"))), o -> row("type", i(o.get("type")), "title", o.get("title"))));
        on("feed/fb", r -> { r.need("content"); r.need("contact");
            Rec fb = row("id", next("feedback", "id"));
            // Stores every request parameter as sent, then the links of the uploaded pictures.
            fb.putAll(r.p);
            List<String> pics = new ArrayList<>();
            r.files.forEach((k, v) -> { String path = "/files/upload/feedback_" + fb.get("id") + "_" + pics.size() + ".jpg"; files.put(path, v); pics.add(base + path); });
            t("feedback").add(fb.add("pics", pics));
            return pick(fb, "id"); });
    }

    // ---------------------------------------------------------------- records as the app's beans read them

    static final String PROFILE = "lookingfor gender age birthyear birthmonth birthday resideprovince residecity residedist";
    /**
     * Orders newest first, by time descending.
     */
    static final Comparator<Rec> NEW = by(c -> -n(c.get("time")));

    long now() { return System.currentTimeMillis() / 1000; }

    /**
     * must and some both turn absence into 40004, which legacy answers as an empty success.
     */
    static Rec must(Rec m) { if (m == null) throw fail(40004, "暂无数据"); return m; }

    static <T> List<T> some(List<T> l) { if (l.isEmpty()) throw fail(40004, "暂无数据"); return l; }

    static <T, R> List<R> map(List<T> l, Function<T, R> f) { return l.stream().map(f).collect(Collectors.toList()); }

    /**
     * Sorting an ordered stream is stable, so rows with equal keys keep table order.
     */
    static <T> List<T> sort(List<T> l, java.util.function.ToDoubleFunction<T> k) { return l.stream().sorted(by(k)).collect(Collectors.toList()); }

    static <T> List<T> sort(List<T> l, Comparator<T> c) { return l.stream().sorted(c).collect(Collectors.toList()); }

    /** The given keys of a record (space separated), then the extra key/value pairs. */
    static Rec pick(Rec src, String keys, Object... kv) {
        Rec o = new Rec();
        // A key the source lacks is written as null. The extra pairs come after and replace picked
        // keys of the same name.
        for (String k : keys.split(" ")) o.put(k, src.get(k));
        return o.add(row(kv));
    }

    /**
     * Stores the count back as a string and returns it; a missing or non-numeric value counts as
     * 0, so it becomes "1".
     */
    static int inc(Rec m, String k) { m.put(k, "" + (i(m.get(k)) + 1)); return i(m.get(k)); }

    Rec gameOf(Req r) { return must(find("games", "id", r.need("game_id", "id"))); }

    List<Rec> gl(List<Rec> l) { return map(l, g -> game(g, null, false)); }

    List<Rec> games(Req r) {
        // order_column maps the names downs, ll_retime and ll_score onto table columns, and
        // anything else sorts by id. The order is descending unless order=asc.
        String kw = r.p("key_word", "keyword"), col = Map.of("downs", "down_total", "ll_retime", "time", "ll_score", "ll_score").getOrDefault(r.or("order_column", ""), "id");
        // Counts the keyword for hot words and restarts their rotation.
        if (kw != null) { searches.merge(kw, 1, Integer::sum); hotOffset = 0; }
        // Searches title, tags, developers and category title, ignoring case. Each other parameter
        // filters only when it is sent, and bt_game is compared with "1" for class_id 337 and "0"
        // otherwise.
        return map(sort(where("games", g -> (kw == null || (s(g, "title") + s(g, "tags") + s(g, "developers") + cat(g.get("second_id"))).toLowerCase().contains(kw.toLowerCase()))
                && eq(r, "vendor_name", s(g, "developers")) && eq(r, "class_id", s(g, "class_id")) && eq(r, "second_id", s(g, "second_id")) && eq(r, "game_type", s(g, "game_type"))
                && eq(r, "lmtype", s(g, "lmtype")) && eq(r, "bt_game", is(g, "class_id", "337") ? "1" : "0")), g -> "asc".equals(r.p("order")) ? n(g.get(col)) : -n(g.get(col))),
                g -> game(g, r.p("uid", "www_uid"), false));
    }

    /** True when the request leaves k out or asks for exactly v. */
    static boolean eq(Req r, String k, String v) { return r.p(k) == null || r.p(k).equals(v); }

    String cat(Object id) { return s(find("categories", "id", id), "ll_title"); }

    /**
     * Builds a game answer from a games row; uid only sets is_shoucang. versionCode is the version
     * without dots ("1.2.3" gives "123"), and apk_pkg falls back to com.example.game<id>. detail
     * adds screenshots, fixed lists and up to six other games of the same class.
     */
    Rec game(Rec g, String uid, boolean detail) {
        String id = s(g, "id"), icon = img("game_" + id), tags = s(g, "tags");
        boolean bt = is(g, "class_id", "337");
        Rec o = pick(g, "id title class_id second_id game_type lmtype size version down_total ll_score developers", "icon", icon, "icons", icon, "url_icons", icon,
                "type", cat(g.get("second_id")), "class_type", cat(g.get("second_id")), "bt_game", bt ? "1" : "0", "versionCode", s(g, "version").replace(".", ""), "rating", g.get("ll_score"),
                "ll_retime", g.get("time"), "date", day(g.get("time")), "intro", "<p>" + g.get("title") + "：" + tags + "类手游，由" + g.get("developers") + "出品。</p>",
                "features", tags.replace(",", " · "), "apk_pkg", s(g, "apk_pkg").isEmpty() ? "com.example.game" + id : g.get("apk_pkg"), "localdownloadUrl", base + "/files/apk/game_" + id + ".apk",
                "webdownloadUrl", base + "/web/pan/" + id + ".html", "lock", "中文", "sys_require", "Android 4.0 以上",
                "commentCount", "" + where("comments", c -> is(c, "game_id", id) && is(c, "parent_id", "0")).size(), "is_shoucang", rss(uid, "1", id) != null ? "1" : "0");
        if (detail) o.add(row("screencap", List.of(img("shot_" + id + "_1"), img("shot_" + id + "_2"), img("shot_" + id + "_3")), "crackInfo", bt ? List.of("上线送VIP", "充值返利") : List.of("无限金币", "去除广告"),
                "game_tag", new int[]{1, 2, 3}, "rebate", bt ? List.of("单笔充值返利 20%", "累计充值送元宝") : null, "kefu", List.of("QQ群 100000" + id), "kefu_status", "1", "kefu_url", "",
                "other", gl(where("games", k -> k != g && is(k, "class_id", g.get("class_id"))).stream().limit(6).toList())));
        return o;
    }

    Rec cat(Rec c) { return row("id", i(c.get("id")), "ll_idd", i(c.get("ll_idd")), "ll_title", c.get("ll_title"), "icon", img("class_" + s(c, "id"))); }

    Rec topic(Rec t, boolean withGames) {
        // games holds a comma list of ids; total counts them all, whether found or not.
        List<String> ids = Arrays.asList(s(t, "games").split(","));
        Rec o = pick(t, "id title intro", "icon", img("topic_" + s(t, "id")), "total", ids.size());
        return withGames ? o.add("game_list", gl(map(ids, id -> find("games", "id", id)))) : o;
    }

    Object kaifu(Req r) {
        String ft = r.p("flag_type");
        // Finds the start of today in the default time zone. At UTC+8 (offset 28800 s) and 10:00
        // local time, (now + 28800) % 86400 is 36000, so day0 is now - 36000.
        long day0 = now - (now + TimeZone.getDefault().getOffset(now * 1000) / 1000) % 86400;
        // With game_id, lists that game's servers. Otherwise an absent flag_type lists past days,
        // 1 lists today, 2 lists later days, and any other value lists every row. Rows are sorted
        // by day*24 + hour, and start_date drops the year ("MM-dd HH:mm").
        return page(r, map(sort(where("kaifu", k -> r.p("game_id") != null ? is(k, "game_id", r.p("game_id")) : ft == null ? i(k.get("day")) < 0 : "1".equals(ft) ? i(k.get("day")) == 0 : !"2".equals(ft) || i(k.get("day")) > 0),
                k -> n(k.get("day")) * 24 + n(k.get("hour"))), k -> {
            long st = day0 + i(k.get("day")) * 86400L + i(k.get("hour")) * 3600L;
            return game(find("games", "id", k.get("game_id")), null, false).add(pick(k, "server_name", "start_time", "" + st, "start_date", tm(st).substring(5))); }));
    }

    Object hotWords(Req r) {
        // Combines live search counts with the seeded counts, highest first.
        Map<String, Integer> c = new HashMap<>(searches);
        t("words").forEach(w -> c.merge(s(w, "word"), i(w.get("count")), Integer::sum));
        List<String> all = sort(new ArrayList<>(c.keySet()), w -> -c.get(w)), out = new ArrayList<>();
        // Starts at hotOffset and wraps, so successive calls walk the list: five words with
        // word_number 3 give words 0 to 2, then 3, 4 and 0. A word_number above the count is
        // capped at the count.
        for (int k = 0; k < Math.min(all.size(), r.num("word_number", 10)); k++) out.add(all.get((hotOffset + k) % all.size()));
        // Math.max(1, ...) keeps the modulus off zero when there are no words.
        hotOffset = (hotOffset + out.size()) % Math.max(1, all.size());
        return out;
    }

    Rec comment(Rec c) { return pick(c, "id game_id uid ll_text phone_model parent_id good", "username", name(c.get("uid")), "icon", avatar(find("users", "uid", c.get("uid"))), "ll_time", tm(c.get("time"))); }

    Rec votes(String gid) {
        // A vote of any kind other than bad counts as good.
        return row("game_id", gid, "good", "" + where("votes", o -> is(o, "game_id", gid) && !is(o, "v", "bad")).size(), "bad", "" + where("votes", o -> is(o, "game_id", gid) && is(o, "v", "bad")).size());
    }

    /**
     * rss rows are subscriptions of a uid to an id, told apart by type; the result is null when
     * absent.
     */
    Rec rss(Object uid, String type, Object id) {
        return where("rss", o -> is(o, "uid", uid) && is(o, "type", type) && is(o, "id", id)).stream().findFirst().orElse(null);
    }

    Rec gift(Rec g, String uid) {
        List<Rec> cs = where("codes", "gift_id", g.get("id"));
        // Finds the code the given user holds of this gift; "" when there is none or uid is null,
        // since is() never matches null.
        String code = cs.stream().filter(c -> is(c, "uid", uid)).map(c -> s(c, "code")).findFirst().orElse("");
        // residue counts codes with uid "", and the dates are the day before start-up and thirty
        // days after it.
        return pick(g, "id game_id title type content", "game_title", s(find("games", "id", g.get("game_id")), "title"), "icon", img("game_" + s(g, "game_id")), "intro", g.get("content"),
                "total", cs.size(), "residue", where("codes", c -> is(c, "gift_id", g.get("id")) && is(c, "uid", "")).size(), "start_time", day(now - 86400), "end_time", day(now + 30 * 86400),
                "status", "1", "is_get", code.isEmpty() ? "0" : "1", "code", code);
    }

    /** The user the request names by uid (any flavour) or username; 40001 when unknown. */
    Rec user(Req r) {
        // A uid of any flavour takes precedence over username.
        String id = r.p("uid", "www_uid", "bbs_uid");
        Rec u = id != null ? find("users", "uid", id) : find("users", "username", r.p("username", "www_username"));
        // Fails with 40002 when the request names no user and 40001 when it names an unknown one.
        if (u == null) throw fail(id == null && r.p("username") == null ? 40002 : 40001, "用户不存在");
        return u;
    }

    Rec register(String name, String pw, String mobile) {
        // A duplicate username gets 40003; the uid is the next free number, and credits start at
        // 0.
        if (find("users", "username", name) != null) throw fail(40003, "用户名已存在");
        Rec u = row("uid", next("users", "uid"), "username", name, "password", pw, "nickname", name, "mobile", mobile == null ? "" : mobile, "credits", "0");
        t("users").add(u);
        return u;
    }

    Rec user(Rec u) {
        Object id = u.get("uid");
        // The uid is repeated under every key the app reads. Null fields become "" before
        // userBBSBean is added, and sign shows lookingfor.
        Rec o = pick(u, "username nickname mobile credits " + PROFILE, "id", id, "uid", id, "www_uid", id, "bbs_uid", id, "bbs_username", u.get("username"), "icon", avatar(u), "sign", u.get("lookingfor"));
        o.replaceAll((k, v) -> v == null ? "" : v);
        return o.add("userBBSBean", bbs(id));
    }

    /** A user's forum counts (bbs/mbc, and userBBSBean in every user answer): unread notices are the box's unread replies. */
    Rec bbs(Object uid) {
        // notice and noticCount both count unread post notices.
        String unread = "" + where("notices", o -> is(o, "uid", uid) && is(o, "isread", "0") && is(o, "kind", "post")).size();
        return row("threads", where("threads", "authorid", uid).size(), "posts", where("posts", "authorid", uid).size(), "favorites", where("threadfavs", "uid", uid).size(),
                "following", where("follows", "uid", uid).size(), "follower", where("follows", "follow_uid", uid).size(), "notice", unread, "noticCount", unread);
    }

    /**
     * Uses an uploaded icon, else a generated picture per uid.
     */
    String avatar(Rec u) { return !s(u, "icon").isEmpty() ? s(u, "icon") : img("avatar_" + s(u, "uid")); }

    /**
     * An unknown uid shows a fixed system name.
     */
    String name(Object uid) { Rec u = find("users", "uid", uid); return u == null ? "系统" : s(u, "username"); }

    Rec sms(String mobile, String type, String code) {
        // A code counts only for its mobile and type, and only before exp, which is compared with
        // the live clock.
        return where("sms", o -> is(o, "mobile", mobile) && is(o, "type", type) && is(o, "code", code) && n(o.get("exp")) > now()).stream().findFirst().orElse(null);
    }

    Rec fav(Object uid, Object fid) { return where("forumfavs", f -> is(f, "uid", uid) && is(f, "fid", fid)).stream().findFirst().orElse(null); }

    Rec column(Rec f, String uid) {
        List<Rec> th = where("threads", "fid", f.get("fid"));
        // hots sums the views of the forum's threads, and HTML tags are stripped from the
        // description. favid is "" when uid has not favourited the forum.
        return row("id", f.get("fid"), "title", f.get("name"), "icon", img("forum_" + s(f, "fid")), "intro", s(f, "description").replaceAll("<[^>]+>", ""),
                "hots", "" + th.stream().mapToInt(o -> i(o.get("views"))).sum(), "threads", "" + th.size(), "favid", s(fav(uid, f.get("fid")), "favid"), "is_default", f.get("is_default"));
    }

    Rec thread(Rec th) {
        List<Rec> ps = where("posts", "tid", th.get("tid"));
        // lastpost is the newest post's time, else the thread's own time, as a double.
        return pick(th, "tid fid title authorid digest recommend", "tags", s(th, "tags").isEmpty() ? List.of() : List.of(s(th, "tags").split(",")), "author", name(th.get("authorid")), "author_avatar", avatar(find("users", "uid", th.get("authorid"))), "intro", th.get("message"),
                "comments", ps.size(), "views", i(th.get("views")), "date", day(th.get("time")), "dateline", th.get("time"),
                "lastpost", ps.stream().mapToDouble(p -> n(p.get("time"))).max().orElse(n(th.get("time"))), "attachments", attach(th));
    }

    Rec post(Rec p) {
        return pick(p, "pid tid authorid message", "author", name(p.get("authorid")), "avatar", avatar(find("users", "uid", p.get("authorid"))), "dateline", tm(p.get("time")), "attachments", attach(p));
    }

    /**
     * Comma-separated links become {"url": ...} objects; an empty attach gives an empty list.
     */
    List<?> attach(Rec m) { return s(m, "attach").isEmpty() ? List.of() : map(Arrays.asList(s(m, "attach").split(",")), u -> row("url", u)); }

    String saveAttach(Req r) {
        List<String> urls = new ArrayList<>();
        // files.size() numbers the paths, so each upload gets its own. No files gives "", which
        // attach() reads as no attachments.
        r.files.forEach((k, v) -> { String p = "/files/upload/attach_" + files.size() + ".jpg"; files.put(p, v); urls.add(base + p); });
        return String.join(",", urls);
    }
}

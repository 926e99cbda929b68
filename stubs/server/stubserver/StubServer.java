/*
 * Stand-in for the fictional outside servers the app talks to (www.media-portal.example API,
 * tvsite/tvservice images, tvportal, streamhost, tvstats, tvupdates): not part of the app.
 * One JDK com.sun.net.httpserver handler, http on 127.0.0.1:80 and https on 127.0.0.1:443, for
 * every host in stubs/hosts (its certificate, target/stub-server.p12, is made with keytool).
 * Answers are computed from stubs/server/data/ (settings.properties, channels.txt, stream/) and
 * the request; what is posted, and the statistics GETs, are kept and listed at /_records.
 * In-process: StubServer s = StubServer.start(projectDir); ... s.stop();
 * By hand (root): java stubs/server/stubserver/StubServer.java [projectDir]
 */
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.joining;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer implements HttpHandler {
    record Stream(int id, int bitrate, String url) {}
    record Prog(int minutes, String title, boolean forbidden) {}
    record Slot(long start, long end, Prog prog) {}
    record Chan(int id, int number, String name, long icon3, long thumbnail, boolean wide, List<Integer> groups,
                List<Stream> streams, boolean maintenance, String message, List<Stream> moved, List<Prog> progs) {
        List<Stream> live() { return moved.isEmpty() ? streams : moved; }   // what the channel check hands out
        boolean has(int streamId) { return streams.stream().anyMatch(s -> s.id() == streamId)
                || moved.stream().anyMatch(s -> s.id() == streamId); }
    }

    static final String JSON = "application/json; charset=utf-8", XML = "text/xml; charset=utf-8",
            TEXT = "text/plain; charset=utf-8", STREAM_HOST = "http://www.streamhost.example";
    private final File project, data;
    private final Properties settings = new Properties();
    private final Map<Integer, String> groups = new LinkedHashMap<>();
    private final Map<Integer, Chan> channels = new LinkedHashMap<>();     // in channel-number order
    private final List<Map<String, Object>> records = Collections.synchronizedList(new ArrayList<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http, https;
    private ExecutorService pool;

    private StubServer(File project) throws IOException {
        this.project = project.getAbsoluteFile();
        this.data = new File(this.project, "stubs/server/data");
        try (Reader r = new InputStreamReader(new FileInputStream(new File(data, "settings.properties")), UTF_8)) {
            settings.load(r);
        }
        System.getProperties().stringPropertyNames().stream().filter(k -> k.startsWith("stub."))
                .forEach(k -> settings.setProperty(k.substring(5), System.getProperty(k)));
        List<Chan> list = new ArrayList<>();
        for (String line : Files.readAllLines(new File(data, "channels.txt").toPath(), UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = Arrays.stream(Arrays.copyOf(line.split("\\|", -1), 13)).map(s -> s == null ? "" : s.trim())
                    .toArray(String[]::new);
            switch (f[0]) {
                case "group" -> groups.put(num(f[1]), f[2]);
                case "channel" -> list.add(new Chan(num(f[1]), num(f[2]), f[3], lng(f[4]), lng(f[5]), !f[6].equals("false"),
                        Arrays.stream(f[7].split(",")).filter(s -> !s.isBlank()).map(StubServer::num).toList(),
                        streams(num(f[1]), f[8]), f[9].equals("true"), f[10], streams(num(f[1]), f[11]), new ArrayList<>()));
                case "program" -> list.stream().filter(c -> c.id() == num(f[1])).findFirst().orElseThrow()
                        .progs().add(new Prog(num(f[2]), f[3], f[4].equals("true")));
                default -> throw new IOException("channels.txt: " + line);
            }
        }
        list.sort(Comparator.comparingInt(Chan::number));
        list.forEach(c -> channels.put(c.id(), c));
    }

    private static List<Stream> streams(int channel, String spec) {
        List<Stream> out = new ArrayList<>();
        for (String s : spec.split(",")) {
            if (s.isBlank()) continue;
            String[] f = s.trim().split(":", 3);
            String base = STREAM_HOST + "/live/" + channel + "/" + f[0];
            String url = f.length < 3 ? base + "/index.m3u8" : f[2].equals("ts") ? base + ".ts" : f[2];
            out.add(new Stream(num(f[0]), num(f[1]), url));
        }
        return out;
    }

    /**
     * Starts http on :80 and https on :443 of the address the hosts file gives the API host
     * (127.0.0.1 in stubs/hosts; another loopback address with another -Djdk.net.hosts.file),
     * making the keystore if needed.
     */
    public static StubServer start(File projectDir) throws Exception {
        StubServer s = new StubServer(projectDir);
        String address = "127.0.0.1";
        try {
            address = java.net.InetAddress.getByName("www.media-portal.example").getHostAddress();
        } catch (java.net.UnknownHostException e) {
            // no hosts file: the default address
        }
        s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        try {
            s.http = HttpServer.create(new InetSocketAddress(address, 80), 0);
            s.https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            ((HttpsServer) s.https).setHttpsConfigurator(new HttpsConfigurator(s.ssl()));
        } catch (Exception e) {
            s.stop();
            throw e;
        }
        for (HttpServer h : List.of(s.http, s.https)) { h.createContext("/", s); h.setExecutor(s.pool); h.start(); }
        return s;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        pool.shutdownNow();
    }

    /** A setting from settings.properties (overridable by -Dstub.key=...), or "" when absent. */
    public String get(String key) { return settings.getProperty(key, "").trim(); }
    public void set(String key, String value) { settings.setProperty(key, value); }
    /** What arrived: every POST and statistics GET, oldest first (time, method, host, path, query, form or body). */
    public List<Map<String, Object>> records() { synchronized (records) { return new ArrayList<>(records); } }
    public void clearRecords() { records.clear(); }
    /** Every request line seen, with its status, oldest first. */
    public List<String> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

    public static void main(String[] args) throws Exception {
        StubServer s = start(new File(args.length > 0 ? args[0] : "."));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("stub server on 127.0.0.1:80 and :443; what arrived: http://www.tvstats.example/_records");
    }

    @Override
    public void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            int code = route(ex, path, form(ex.getRequestURI().getRawQuery()), body);
            requests.add(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI() + " " + code);
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, TEXT, e + "\n"); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    private int route(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws Exception {
        long now = System.currentTimeMillis() / 1000 + lng(get("time_shift"));
        String[] m;
        if (path.equals("/_records") || path.equals("/records"))                 // any host: what arrived
            return send(ex, 200, JSON, records().stream().filter(r -> q.get("path") == null || q.get("path").equals(r.get("path")))
                    .map(StubServer::json).collect(joining(",\n", "[", "]\n")));
        if (path.equals("/_requests")) return send(ex, 200, TEXT, String.join("\n", requests()) + "\n");
        if (ex.getRequestMethod().equals("POST"))     // /feedback2, /branerex_android_api/stats, /ru/report_android, logs
            return send(ex, 200, JSON, "{\"status\":\"ok\",\"record\":" + record(ex, path, q, body) + "}");
        if (path.matches("/\\w+/playerdata\\.json"))                             // media-portal (PlaylistLoader)
            return send(ex, 200, JSON, json(playlist(now, q)));
        if (path.matches("/\\w+/playerdata\\.xml"))                              // tvportal (PlaylistItemManager)
            return send(ex, 200, XML, playlistXml(now));
        // media-portal .json (ChannelChecker), streamhost .xml (CheckChannel)
        if ((m = match("/(\\w+)/channels/(\\d+)/channeldata\\.(json|xml)", path)) != null && channels.containsKey(num(m[2])))
            return check(ex, channels.get(num(m[2])), num(q.get("stream_id")), m[3].equals("xml"));
        if (path.equals("/versiondata.txt"))                                     // older Updater
            return send(ex, 200, TEXT, version("install_ver", q.get("ver")) + "|" + version("player_ver", q.get("ver"))
                    + "|" + lng(get("lib_ver")) + "\n");
        // media-portal (DownloadService), tvportal (Updater): the app's APK, which the build provides
        if (path.equals("/download/android/branerex.apk") || path.equals("/download/android/pult/paromtv.apk"))
            return file(ex, new File(System.getProperty("stubserver.apk", project + "/target/branerex.apk")),
                    "application/vnd.android.package-archive");
        if ((m = match("/download/android/(armeabi|mips)/(\\d+)-LIB-(ICS|GDB)\\.so", path)) != null  // tvportal (Updater)
                && lng(m[2]) == lng(get("lib_ver")))
            return file(ex, library(), "application/octet-stream");
        if ((m = match("/images/3/(\\d+)\\.png", path)) != null && channels.containsKey(num(m[1])))   // tvservice
            return image(ex, num(m[1]), 64, 64, "png");
        if ((m = match("/images/(\\d+)(@2x~ipad)?\\.png", path)) != null && channels.containsKey(num(m[1])))  // tvportal
            return image(ex, num(m[1]), m[2] == null ? 64 : 128, m[2] == null ? 64 : 128, "png");
        if ((m = match("/thumbnails/(\\d+)\\.jpg", path)) != null && channels.containsKey(num(m[1])))
            return image(ex, num(m[1]), 160, 90, "jpg");
        if ((m = match("/groups/(\\d+)\\.png", path)) != null && groups.containsKey(num(m[1])))       // tvsite
            return image(ex, 100 + num(m[1]), 48, 48, "png");
        if ((m = match("/live/(\\d+)/(\\d+)(/index\\.m3u8|/seg\\d+\\.ts|\\.ts)", path)) != null       // streamhost
                && channels.containsKey(num(m[1])) && channels.get(num(m[1])).has(num(m[2])))
            return m[3].equals(".ts") ? file(ex, new File(data, "stream/clip.ts"), "video/mp2t")
                    : file(ex, new File(data, "stream" + m[3]), m[3].endsWith(".ts") ? "video/mp2t" : "application/vnd.apple.mpegurl");
        if (path.equals("/custom_channel") || path.equals("/report") || match("/ru/info_panels/\\d+/click", path) != null) {
            record(ex, path, q, body);                                           // watch and banner statistics
            return send(ex, 200, TEXT, "OK");
        }
        if (path.equals("/ru/info_panels/info"))                                 // older ad config
            return send(ex, 200, XML, "<data>" + t("available", get("ads_available")) + "</data>\n");
        if (path.equals("/") || path.equals("/android"))                         // pages the app opens in a browser
            return send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>" + ex.getRequestHeaders().getFirst("Host")
                    + "</h1><a href=\"https://www.media-portal.example/download/android/branerex.apk\">APK</a></body></html>\n");
        return send(ex, 404, TEXT, "not found: " + path + "\n");
    }

    // --- answers -----------------------------------------------------------------------------

    private Map<String, Object> playlist(long now, Map<String, String> q) {
        return obj("version_code", version("version_code", q.get("av")), "now", now, "interval", lng(get("interval")),
                "alert", get("alert"),
                "channels", channels.values().stream().map(c -> obj("id", c.id(), "name", c.name(), "number", c.number(),
                        "icon3", c.icon3(), "thumbnail", c.thumbnail(), "wide", c.wide(), "streams", streamsJson(c.streams()),
                        "programs", schedule(c, now).stream().map(s -> List.of(s.start(), s.end(), s.prog().title())).toList(),
                        "group_ids", c.groups())).toList(),
                "groups", groups.entrySet().stream().map(g -> List.of(g.getKey(), g.getValue(), "/groups/" + g.getKey() + ".png")).toList());
    }

    private String playlistXml(long now) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<playerdata>");
        x.append(t("hash", t("now", now) + t("interval", lng(get("interval"))) + t("alert", esc(get("alert"))))).append('\n');
        for (Chan c : channels.values()) {
            x.append("<channel>").append(t("id", c.id())).append(t("name", esc(c.name()))).append(t("icon", c.icon3()))
                    .append(t("wide", c.wide())).append('\n').append(streamsXml(c.streams()));
            for (Slot s : schedule(c, now))
                x.append(t("program", t("name", esc(s.prog().title())) + t("starttime", s.start()) + t("stoptime", s.end())
                        + t("forbidden", s.prog().forbidden()))).append('\n');
            x.append("</channel>\n");
        }
        return x.append("</playerdata>\n").toString();
    }

    /** Channel check: nostream when the stream asked for is not among the streams handed out. */
    private int check(HttpExchange ex, Chan c, int streamId, boolean xml) throws IOException {
        boolean nostream = c.live().stream().noneMatch(s -> s.id() == streamId);
        if (xml)
            return send(ex, 200, XML, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<channel>" + t("id", c.id())
                    + t("maintenance", c.maintenance()) + t("message", esc(c.message())) + t("nostream", nostream)
                    + "\n" + streamsXml(c.live()) + "</channel>\n");
        return send(ex, 200, JSON, json(obj("channel", obj("id", c.id(), "maintenance", c.maintenance(),
                "message", c.message(), "nostream", nostream, "streams", streamsJson(c.live())))));
    }

    /** The channel's programmes from the one on air now for program_hours; they repeat in a cycle. */
    private List<Slot> schedule(Chan c, long now) {
        List<Slot> out = new ArrayList<>();
        long cycle = c.progs().stream().mapToLong(p -> p.minutes() * 60L).sum();
        if (cycle <= 0) return out;
        long t = now - Math.floorMod(now, cycle), until = now + lng(get("program_hours")) * 3600;
        for (int i = 0; t < until; i++) {
            Prog p = c.progs().get(i % c.progs().size());
            if (t + p.minutes() * 60L > now) out.add(new Slot(t, t + p.minutes() * 60L, p));
            t += p.minutes() * 60L;
        }
        return out;
    }

    private static List<Map<String, Object>> streamsJson(List<Stream> streams) {
        return streams.stream().map(s -> obj("id", s.id(), "bitrate", s.bitrate(), "url", s.url())).toList();
    }

    /** Older XML streams: the digits of the name are the bitrate; the first one is the default. */
    private static String streamsXml(List<Stream> streams) {
        StringBuilder x = new StringBuilder();
        for (Stream s : streams)
            x.append(t("stream", t("id", s.id()) + t("name", (s.bitrate() >= 1000 ? "HD " : "SD ") + s.bitrate())
                    + t("url", esc(s.url())) + t("default", s == streams.get(0)) + t("interlaced", false))).append('\n');
        return x.toString();
    }

    /** A configured version, or the version the request names when the setting is blank. */
    private long version(String key, String asked) { return get(key).isEmpty() ? lng(asked) : lng(get(key)); }

    private int record(HttpExchange ex, String path, Map<String, String> q, byte[] body) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("time", System.currentTimeMillis() / 1000);
        r.put("method", ex.getRequestMethod());
        r.put("host", ex.getRequestHeaders().getFirst("Host"));
        r.put("path", path);
        r.put("query", q);
        String type = ex.getRequestHeaders().getFirst("Content-Type"), text = new String(body, UTF_8);
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) r.put("form", form(text));
        else if (!text.isEmpty()) r.put("body", text);
        synchronized (records) { records.add(r); return records.size(); }
    }

    private int image(HttpExchange ex, int id, int w, int h, String format) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(Color.getHSBColor((id * 0.618f) % 1f, 0.6f, 0.9f));   // one solid colour per id
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return send(ex, 200, format.equals("png") ? "image/png" : "image/jpeg", out.toByteArray());
    }

    /** The decoder stand-in (stubs/native), built by stubs/native/build.sh when missing. */
    private File library() throws Exception {
        File lib = new File(System.getProperty("stubserver.lib", project + "/target/native/libhwplayer.so"));
        synchronized (this) {
            if (!lib.isFile()) new ProcessBuilder("sh", "stubs/native/build.sh").directory(project).inheritIO().start().waitFor();
        }
        return lib;
    }

    // --- TLS ---------------------------------------------------------------------------------

    /** target/stub-server.p12 (password changeit), made by keytool for every host in stubs/hosts. */
    private SSLContext ssl() throws Exception {
        File p12 = new File(project, "target/stub-server.p12");
        char[] pw = "changeit".toCharArray();
        List<String> hosts = new ArrayList<>();
        for (String line : Files.readAllLines(new File(project, "stubs/hosts").toPath())) {
            String[] f = line.trim().split("\\s+");
            if (!line.startsWith("#") && f.length > 1) hosts.addAll(Arrays.asList(f).subList(1, f.length));
        }
        if (!p12.isFile() || !names(p12, pw).containsAll(hosts)) {
            p12.delete();
            p12.getParentFile().mkdirs();
            File keytool = new File(System.getProperty("java.home"), "bin/keytool");
            Process p = new ProcessBuilder(keytool.canExecute() ? keytool.getPath() : "keytool", "-genkeypair", "-alias", "stub",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=stub-server",
                    "-ext", "SAN=" + hosts.stream().map(h -> "dns:" + h).collect(joining(",")) + ",ip:127.0.0.1",
                    "-keystore", p12.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit")
                    .inheritIO().start();
            if (p.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore ks = load(p12, pw);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static KeyStore load(File p12, char[] pw) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(p12)) { ks.load(in, pw); }
        return ks;
    }

    private static Set<String> names(File p12, char[] pw) {
        try {
            X509Certificate c = (X509Certificate) load(p12, pw).getCertificate("stub");
            Set<String> out = new HashSet<>();
            c.getSubjectAlternativeNames().forEach(n -> out.add(String.valueOf(n.get(1))));
            return out;
        } catch (Exception e) {
            return Set.of();
        }
    }

    // --- helpers -----------------------------------------------------------------------------

    /** Sends text (gzipped when the client accepts it) or bytes. */
    private static int send(HttpExchange ex, int code, String type, Object body) throws IOException {
        byte[] b = body instanceof byte[] a ? a : String.valueOf(body).getBytes(UTF_8);
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (body instanceof String && accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream z = new GZIPOutputStream(out)) { z.write(b); }
            b = out.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, b.length == 0 || head ? -1 : b.length);
        if (b.length > 0 && !head) ex.getResponseBody().write(b);
        return code;
    }

    /** Sends a file with its Content-Length, honouring a simple "Range: bytes=a-[b]". */
    private static int file(HttpExchange ex, File f, String type) throws IOException {
        if (!f.isFile()) return send(ex, 404, TEXT, "missing: " + f + "\n");
        byte[] b = Files.readAllBytes(f.toPath());
        String[] range = match("bytes=(\\d+)-(\\d*)", String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (range == null || lng(range[1]) >= b.length) return send(ex, 200, type, b);
        int from = num(range[1]), to = range[2].isEmpty() ? b.length - 1 : Math.min(num(range[2]), b.length - 1);
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        return send(ex, 206, type, Arrays.copyOfRange(b, from, to + 1));
    }

    private static String[] match(String regex, String s) {
        Matcher m = Pattern.compile(regex).matcher(s);
        if (!m.matches()) return null;
        String[] g = new String[m.groupCount() + 1];
        for (int i = 0; i < g.length; i++) g[i] = m.group(i);
        return g;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s != null && !s.isEmpty())
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                out.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        return out;
    }

    static String json(Object o) {
        if (o instanceof Map<?, ?> m)
            return m.entrySet().stream().map(e -> json(String.valueOf(e.getKey())) + ":" + json(e.getValue())).collect(joining(",", "{", "}"));
        if (o instanceof Collection<?> c) return c.stream().map(StubServer::json).collect(joining(",", "[", "]"));
        if (!(o instanceof String s)) return String.valueOf(o);
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray())
            b.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
        return b.append('"').toString();
    }

    /** A JSON object from key, value, key, value, ... in that order. */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String t(String tag, Object value) { return "<" + tag + ">" + value + "</" + tag + ">"; }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    private static long lng(String s) {
        try { return Long.parseLong(s.trim()); } catch (RuntimeException e) { return 0; }
    }

    private static int num(String s) { return (int) lng(s); }
}

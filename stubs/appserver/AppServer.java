// Stand-in for the app's own server (api/search/file/mall hosts of storyapp.example): a small HTTP server on loopback.
package appserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's server on 127.0.0.1, routed by path only (the app swaps its hosts for {@link #start()}'s URL).
 * Data comes from stubs/appserver/data.json (or the file named by system property qmtt.server.data).
 */
public final class AppServer {

    /** Answers one API request. */
    interface Handler {
        JsonObject handle(Req q);
    }

    /** Path patterns to handlers, tried in the order added. */
    static final class Router {
        private final List<Pattern> patterns = new ArrayList<>();
        private final List<Handler> handlers = new ArrayList<>();

        void on(String regex, Handler h) {
            patterns.add(Pattern.compile(regex));
            handlers.add(h);
        }

        JsonObject route(Req q) {
            for (int i = 0; i < patterns.size(); i++) {
                Matcher m = patterns.get(i).matcher(q.path);
                if (m.matches()) {
                    q.m = m;
                    return handlers.get(i).handle(q);
                }
            }
            return null;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final Pattern IMAGE = Pattern.compile(".*\\.(png|jpg|jpeg|gif|webp)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern AUDIO = Pattern.compile(".*?(\\d*)\\.(wav|mp3|m4a|aac|amr)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern LRC = Pattern.compile("/lrc/(\\d+)\\.lrc");

    private static HttpServer server;
    private static String base;
    private static Store store;
    private static Router router;

    private AppServer() {
    }

    /** Starts the server once (later calls return the same URL) and returns its base URL, "http://127.0.0.1:PORT". */
    public static synchronized String start() {
        if (server != null) {
            return base;
        }
        try {
            reset();
            int port = Integer.getInteger("qmtt.server.port", 0);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", AppServer::exchange);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "appserver");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            for (JsonObject s : store.all("songs")) {
                Media.wav(Store.n(s, "songId"));
            }
            if (System.getProperty("qmtt.server") == null) {
                System.setProperty("qmtt.server", base);
            }
            return base;
        } catch (IOException e) {
            server = null;
            throw new IllegalStateException("app server did not start: " + e, e);
        }
    }

    /** Drops the data changes: the server answers from its data file again, on the same address. */
    public static synchronized void reset() throws IOException {
        Store fresh = Store.load();
        Router routes = new Router();
        UserApi.register(routes, fresh);
        ContentApi.register(routes, fresh);
        TaskMallApi.register(routes, fresh);
        store = fresh;
        router = routes;
    }

    /** Stops the server; its data changes are dropped with it. */
    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        if (base.equals(System.getProperty("qmtt.server"))) {
            System.clearProperty("qmtt.server");
        }
        server = null;
        base = null;
        store = null;
    }

    /** The base URL while running, else null. */
    public static synchronized String baseUrl() {
        return base;
    }

    // ---- HTTP ----

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            path = URLDecoder.decode(path, "UTF-8").replaceAll("/+$", "");
            if (path.isEmpty()) {
                path = "/";
            }
            if (path.startsWith("/upload/")) {
                byte[] file = Media.UPLOADS.get(path.substring(8));
                send(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
                return;
            }
            Matcher lrc = LRC.matcher(path);
            if (lrc.matches()) {
                JsonObject song;
                Store st = store;
                synchronized (st) {
                    song = st.song(Req.num(lrc.group(1)));
                }
                if (song == null) {
                    send(ex, 404, "text/plain", "no lyric".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/plain; charset=utf-8", Media.lrc(song).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Matcher audio = AUDIO.matcher(path);
            if (audio.matches()) {
                send(ex, 200, "audio/wav", Media.wav(Req.num(audio.group(1))));
                return;
            }
            if (IMAGE.matcher(path).matches()) {
                send(ex, 200, "image/png", Media.png(path));
                return;
            }
            if (path.startsWith("/page/") || path.startsWith("/download/")) {
                String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + path + "</h3></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req q = parse(ex, path);
            Store st = store;
            JsonObject reply;
            synchronized (st) {
                reply = router.route(q);
            }
            int code = 200;
            if (reply == null) {
                code = 404;
                reply = Req.fail(404, "没有这个接口: " + path);
            }
            String json = GSON.toJson(reply).replace("{base}", base);
            send(ex, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            String json = GSON.toJson(Req.fail(500, "服务器错误: " + e));
            send(ex, 500, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Req parse(HttpExchange ex, String path) throws IOException {
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = read(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.length > 0) {
            if (type.contains("multipart/form-data")) {
                multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
            } else if (type.contains("json") || body[0] == '{') {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                        JsonElement v = en.getValue();
                        p.put(en.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            } else {
                form(new String(body, StandardCharsets.UTF_8), p);
            }
        }
        return new Req(ex.getRequestMethod(), path, p, files, ex.getRequestHeaders().getFirst("loginToken"));
    }

    private static void form(String text, Map<String, String> p) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String kv : text.split("&")) {
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8");
            p.put(k, v);
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, mark, 0);
        while (pos >= 0) {
            int start = pos + mark.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, mark, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int from = headEnd + 4, to = next - 2;
            String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            byte[] value = java.util.Arrays.copyOfRange(body, from, Math.max(from, to));
            if (head.contains("filename=")) {
                files.put(name, value);
            } else {
                p.put(name, new String(value, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

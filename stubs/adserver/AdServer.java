// Stand-in for the ad SDK's ad server (adapi.adservice.example, which can't be had): a JDK HTTP server on loopback.
package adserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Answers the SDK's form-encoded POSTs to /api/getAd, /api/pv and /api/click in the shape
 * com.dorlavan.adsdk reads ({"code","message","data":[ad...]}), and serves each ad's image as a
 * PNG at /img/ID.png. An ad is made from the request: its id joins the appId, the adType and a
 * serial; the image size follows the adType (1 splash, 2 interstitial, 3 banner). A request
 * without appId is refused with code 1. {@link #start()} sets the system property adsdk.server,
 * which the SDK's AdContentProvider reads for its host.
 */
public final class AdServer {

    public static final String PROPERTY = "adsdk.server";

    private static HttpServer server;
    private static String base;
    private static final AtomicInteger SERIAL = new AtomicInteger();
    private static final List<String> LOG = new ArrayList<>();

    private AdServer() {
    }

    /** Starts once on 127.0.0.1 (a free port) and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", AdServer::exchange);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "adserver");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        System.setProperty(PROPERTY, base);
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(PROPERTY);
        }
    }

    /** The API requests answered so far, e.g. "getAd adType=1 appId=key" or "pv id=key-1-3". */
    public static List<String> requests() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    private static void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                String id = path.substring(5, path.length() - 4);
                send(ex, 200, "image/png", png(id));
                return;
            }
            if (!path.startsWith("/api/")) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            String action = path.substring(5);
            Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JsonObject answer = new JsonObject();
            String appId = form.getOrDefault("appId", "");
            if (appId.isEmpty()) {
                answer.addProperty("code", "1");
                answer.addProperty("message", "unknown appId");
            } else if (action.equals("getAd")) {
                answer.addProperty("code", "0");
                answer.addProperty("message", "ok");
                JsonArray data = new JsonArray();
                data.add(ad(appId, form.getOrDefault("adType", "0"), "http://" + ex.getRequestHeaders().getFirst("Host")));
                answer.add("data", data);
            } else if (action.equals("pv") || action.equals("click")) {
                answer.addProperty("code", "0");
                answer.addProperty("message", action + " of " + form.get("id") + " recorded");
            } else {
                answer.addProperty("code", "404");
                answer.addProperty("message", "no action " + action);
            }
            synchronized (LOG) {
                LOG.add(action + (action.equals("getAd") ? " adType=" + form.get("adType") + " appId=" + appId
                        : " id=" + form.get("id")));
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject ad(String appId, String adType, String host) {
        int n = SERIAL.incrementAndGet();
        String id = appId + "-" + adType + "-" + n;
        int[] size = size(adType);
        long now = System.currentTimeMillis();
        JsonObject ad = new JsonObject();
        ad.addProperty("id", id);
        ad.addProperty("adType", Integer.parseInt(adType));
        ad.addProperty("adTypeId", "type" + adType);
        ad.addProperty("adTitle", "Ad " + n + " for " + appId);
        ad.addProperty("adImgUrl", host + "/img/" + id + ".png");
        ad.addProperty("adUrl", host + "/landing/" + id);
        ad.addProperty("adImgW", size[0]);
        ad.addProperty("adImgH", size[1]);
        ad.addProperty("adTime", 5);
        ad.addProperty("startTime", now - 60_000L);
        ad.addProperty("endTime", now + 3_600_000L);
        ad.addProperty("isshowskip", "1");
        return ad;
    }

    /** width and height of the image for an ad type: splash 72x128, interstitial 300x250, banner 64x10 */
    private static int[] size(String adType) {
        switch (adType) {
            case "1":
                return new int[]{72, 128};
            case "2":
                return new int[]{300, 250};
            default:
                return new int[]{64, 10};
        }
    }

    /** a plain image in a colour taken from the ad id, sized for the id's ad type */
    private static byte[] png(String id) throws IOException {
        String[] parts = id.split("-");
        int[] size = size(parts.length >= 3 ? parts[parts.length - 2] : "3");
        BufferedImage img = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(id.hashCode() & 0xffffff).getRGB();
        for (int y = 0; y < size[1]; y++) {
            for (int x = 0; x < size[0]; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}

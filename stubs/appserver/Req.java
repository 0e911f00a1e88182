// Stand-in for the app's own server (loopback test server): one request, and the reply shapes the app parses.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/** One request: path, method, all parameters (query, form, multipart or JSON body) and the path's groups. */
final class Req {

    static final int PAGE = 10;

    final String method;
    final String path;
    final Map<String, String> p;
    final Map<String, byte[]> files;
    final String token;
    Matcher m;

    Req(String method, String path, Map<String, String> p, Map<String, byte[]> files, String token) {
        this.method = method;
        this.path = path;
        this.p = p;
        this.files = files;
        this.token = token;
    }

    String s(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    boolean has(String k) {
        return !s(k).isEmpty();
    }

    long l(String k) {
        return num(s(k));
    }

    int i(String k) {
        return (int) l(k);
    }

    /** Path group n as a number. */
    long id(int n) {
        return num(m.group(n));
    }

    String g(int n) {
        return m.group(n);
    }

    /** The page asked for: pageNo 0 and 1 both mean the first page. */
    int page() {
        return Math.max(1, i("pageNo"));
    }

    /** The user the request acts for: userId, else the logged-in user the app adds. */
    long me() {
        return has("userId") ? l("userId") : has("loginUserId") ? l("loginUserId") : l("likeUserId");
    }

    static long num(String v) {
        if (v == null) {
            return 0;
        }
        try {
            return (long) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- replies, in the wrapper the app's parsers read: {"state":1,"description":..,"data":..} ----

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("state", 1);
        o.addProperty("description", "成功");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    static JsonObject ok() {
        return ok(null);
    }

    static JsonObject fail(int state, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("description", description);
        return o;
    }

    static JsonObject fail(String description) {
        return fail(0, description);
    }

    /** One field of data: {"data":{key:value}}. */
    static JsonObject okField(String key, JsonElement value) {
        JsonObject d = new JsonObject();
        d.add(key, value);
        return ok(d);
    }

    static JsonArray arr(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    /** A page of a list under data.key, with totalCount and pageNo beside it (and at the top). */
    JsonObject page(String key, List<JsonObject> all) {
        int pageNo = page();
        int from = Math.min(all.size(), (pageNo - 1) * PAGE);
        int to = Math.min(all.size(), from + PAGE);
        return paged(key, all.subList(from, to), all.size(), pageNo);
    }

    /** The items after the one whose idKey equals the cursor (all from the start when the cursor is 0 or unknown). */
    JsonObject after(String key, List<JsonObject> all, String idKey, long cursor) {
        int from = 0;
        for (int n = 0; cursor > 0 && n < all.size(); n++) {
            if (all.get(n).has(idKey) && all.get(n).get(idKey).getAsLong() == cursor) {
                from = n + 1;
                break;
            }
        }
        List<JsonObject> part = all.subList(Math.min(from, all.size()), Math.min(all.size(), from + PAGE));
        return key == null ? list(part, all.size(), from / PAGE + 1) : paged(key, part, all.size(), from / PAGE + 1);
    }

    static JsonObject paged(String key, List<JsonObject> part, int total, int pageNo) {
        JsonObject d = new JsonObject();
        d.add(key, arr(part));
        d.addProperty("totalCount", total);
        d.addProperty("pageNo", pageNo);
        JsonObject o = ok(d);
        o.addProperty("totalCount", total);
        o.addProperty("pageNo", pageNo);
        return o;
    }

    /** A list as data itself, with totalCount and pageNo at the top. */
    static JsonObject list(List<JsonObject> part, int total, int pageNo) {
        JsonObject o = ok(arr(part));
        o.addProperty("totalCount", total);
        o.addProperty("pageNo", pageNo);
        return o;
    }

    static JsonObject list(List<JsonObject> all) {
        return list(all, all.size(), 1);
    }
}

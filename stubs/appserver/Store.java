// Stand-in for the app's own server (loopback test server): its data, read from data.json and changed in memory.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** The server's data: one JSON object of named lists; changes stay in memory. */
final class Store {

    static final String DEFAULT_FILE = "stubs/appserver/data.json";

    final JsonObject root;
    /** Log-in tokens handed out, to the user they belong to. */
    final Map<String, Long> tokens = new HashMap<>();

    Store(JsonObject root) {
        this.root = root;
    }

    static Store load() throws IOException {
        Path file = Paths.get(System.getProperty("qmtt.server.data", DEFAULT_FILE));
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        return new Store(JsonParser.parseString(text).getAsJsonObject());
    }

    // ---- lists ----

    JsonArray arr(String name) {
        if (!root.has(name) || !root.get(name).isJsonArray()) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    JsonObject obj(String name) {
        if (!root.has(name) || !root.get(name).isJsonObject()) {
            root.add(name, new JsonObject());
        }
        return root.getAsJsonObject(name);
    }

    List<JsonObject> all(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(name)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all(name)) {
            if (test.test(o)) {
                list.add(o);
            }
        }
        return list;
    }

    JsonObject get(String name, String idKey, long id) {
        for (JsonObject o : all(name)) {
            if (n(o, idKey) == id) {
                return o;
            }
        }
        return null;
    }

    boolean remove(String name, String idKey, long id) {
        JsonArray a = arr(name);
        for (int i = 0; i < a.size(); i++) {
            if (n(a.get(i).getAsJsonObject(), idKey) == id) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    long nextId(String name, String idKey) {
        long max = 0;
        for (JsonObject o : all(name)) {
            max = Math.max(max, n(o, idKey));
        }
        return max + 1;
    }

    JsonObject add(String name, JsonObject o) {
        arr(name).add(o);
        return o;
    }

    // ---- pairs: follows [follower, followed], likes [user, song], favoriteAlbums [user, album] ----

    boolean pair(String name, long a, long b) {
        for (JsonElement e : arr(name)) {
            JsonArray p = e.getAsJsonArray();
            if (p.get(0).getAsLong() == a && p.get(1).getAsLong() == b) {
                return true;
            }
        }
        return false;
    }

    /** Sets or clears a pair; true when something changed. */
    boolean setPair(String name, long a, long b, boolean on) {
        JsonArray list = arr(name);
        for (int i = 0; i < list.size(); i++) {
            JsonArray p = list.get(i).getAsJsonArray();
            if (p.get(0).getAsLong() == a && p.get(1).getAsLong() == b) {
                if (!on) {
                    list.remove(i);
                }
                return !on;
            }
        }
        if (on) {
            JsonArray p = new JsonArray();
            p.add(a);
            p.add(b);
            list.add(p);
        }
        return on;
    }

    /** Second members of the pairs whose first is a (or first members where second is b, when byFirst is false). */
    List<Long> pairs(String name, long v, boolean byFirst) {
        List<Long> out = new ArrayList<>();
        for (JsonElement e : arr(name)) {
            JsonArray p = e.getAsJsonArray();
            if (p.get(byFirst ? 0 : 1).getAsLong() == v) {
                out.add(p.get(byFirst ? 1 : 0).getAsLong());
            }
        }
        return out;
    }

    int countPairs(String name, long v, boolean byFirst) {
        return pairs(name, v, byFirst).size();
    }

    // ---- values ----

    static long n(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) {
            return 0;
        }
        try {
            return o.get(k).getAsLong();
        } catch (RuntimeException e) {
            return Req.num(o.get(k).getAsString());
        }
    }

    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) {
            return "";
        }
        return o.get(k).getAsString();
    }

    static boolean contains(JsonObject o, String keyword, String... keys) {
        String k = keyword.toLowerCase();
        for (String key : keys) {
            if (s(o, key).toLowerCase().contains(k)) {
                return true;
            }
        }
        return false;
    }

    static List<Long> ids(JsonObject o, String k) {
        List<Long> out = new ArrayList<>();
        if (o != null && o.has(k) && o.get(k).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(k)) {
                out.add(e.getAsLong());
            }
        }
        return out;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static Comparator<JsonObject> desc(String key) {
        return (a, b) -> Long.compare(n(b, key), n(a, key));
    }

    static Comparator<JsonObject> descText(String key) {
        return (a, b) -> s(b, key).compareTo(s(a, key));
    }

    // ---- entities as the app reads them ----

    JsonObject user(long id) {
        return get("users", "userId", id);
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : all("users")) {
            if (s(u, "phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    JsonObject song(long id) {
        return get("songs", "songId", id);
    }

    JsonObject album(long id) {
        return get("albums", "albumId", id);
    }

    JsonObject userOut(JsonObject u, long viewer) {
        if (u == null) {
            return null;
        }
        long id = n(u, "userId");
        JsonObject o = u.deepCopy();
        for (String k : new String[]{"password", "score", "coins", "province", "city", "county", "weixin", "wxcode"}) {
            o.remove(k);
        }
        o.addProperty("songCount", where("songs", sg -> n(sg, "userId") == id).size());
        o.addProperty("followingCount", countPairs("follows", id, true));
        o.addProperty("followerCount", countPairs("follows", id, false));
        o.addProperty("following", viewer > 0 && pair("follows", viewer, id));
        o.addProperty("isImprove", !s(u, "babyName").isEmpty());
        o.addProperty("avatarName", s(u, "avatar"));
        o.addProperty("isFx", n(u, "isFx"));
        JsonObject loc = new JsonObject();
        loc.addProperty("userId", id);
        loc.addProperty("province", s(u, "province"));
        loc.addProperty("city", s(u, "city"));
        loc.addProperty("county", s(u, "county"));
        o.add("loc", loc);
        JsonObject wx = new JsonObject();
        wx.addProperty("weixin", s(u, "weixin"));
        wx.addProperty("wxcode", s(u, "wxcode"));
        o.add("wx", wx);
        return o;
    }

    List<JsonObject> usersOut(List<Long> ids, long viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (long id : ids) {
            JsonObject u = user(id);
            if (u != null) {
                out.add(userOut(u, viewer));
            }
        }
        return out;
    }

    JsonObject songOut(JsonObject s, long viewer) {
        if (s == null) {
            return null;
        }
        long id = n(s, "songId");
        JsonObject o = s.deepCopy();
        o.remove("lyrics");
        // no audio for a song the user may not play (VIP, no try, not bought; nobody here is a member or has bought)
        String audio = n(s, "isVip") == 1 && n(s, "isTry") != 1 && n(s, "userBuyStatus") != 1 ? ""
                : s.has("fileKey") ? "{base}/upload/" + s(s, "fileKey") : "{base}/audio/song" + id + ".wav";
        o.addProperty("songFileUrl", audio);
        o.addProperty("songFileName", audio);
        o.addProperty("songFileSize", s.has("fileKey") && Media.UPLOADS.containsKey(s(s, "fileKey"))
                ? Media.UPLOADS.get(s(s, "fileKey")).length : Media.wav(id).length);
        o.addProperty("songTime", 1000);
        o.addProperty("lrcUrl", "{base}/lrc/" + id + ".lrc");
        o.addProperty("lrcDisplayMode", 1);
        JsonObject album = album(n(s, "albumId"));
        JsonObject owner = user(n(s, "userId"));
        String img = album != null ? s(album, "albumImg") : s(owner, "avatar");
        if (!s.has("songImg")) {
            o.addProperty("songImg", img);
        }
        o.addProperty("smallImg", s(o, "songImg"));
        o.addProperty("middleImg", s(o, "songImg"));
        o.addProperty("largeImg", s(o, "songImg"));
        o.addProperty("realImgPath", s(o, "songImg"));
        o.addProperty("songTypeName", album != null ? s(album, "albumName") : "亲子秀");
        o.addProperty("likeCount", countPairs("likes", id, false));
        o.addProperty("commentCount", where("comments", c -> n(c, "songId") == id).size());
        o.addProperty("favoriteCount", where("folders", f -> ids(f, "songIds").contains(id)).size());
        o.addProperty("isLike", viewer > 0 && pair("likes", viewer, id) ? 1 : 0);
        o.addProperty("favorite", viewer > 0 && favoriteFolder(viewer, false) != null
                && ids(favoriteFolder(viewer, false), "songIds").contains(id) ? 1 : 0);
        for (String k : new String[]{"albumId", "bookId", "isVip", "isTry", "shareCount", "userBuyStatus", "source", "downloadFlag"}) {
            if (!o.has(k)) {
                o.addProperty(k, 0);
            }
        }
        o.addProperty("isBook", n(s, "bookId") > 0 ? 1 : 0);
        o.addProperty("isAnchor", n(owner, "role") == 2 ? 1 : 0);
        if (owner != null) {
            o.add("user", userOut(owner, viewer));
        }
        return o;
    }

    List<JsonObject> songsOut(List<JsonObject> songs, long viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : songs) {
            out.add(songOut(s, viewer));
        }
        return out;
    }

    List<JsonObject> songsByIds(List<Long> ids, long viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (long id : ids) {
            JsonObject s = song(id);
            if (s != null) {
                out.add(songOut(s, viewer));
            }
        }
        return out;
    }

    JsonObject albumOut(JsonObject a, long viewer) {
        if (a == null) {
            return null;
        }
        long id = n(a, "albumId");
        JsonObject o = a.deepCopy();
        List<JsonObject> songs = where("songs", s -> n(s, "albumId") == id);
        long size = 0;
        for (JsonObject s : songs) {
            size += Media.wav(n(s, "songId")).length;
        }
        o.addProperty("albumSongFilesNum", songs.size());
        o.addProperty("albumSongFilesTime", songs.size() * 1000L);
        o.addProperty("albumSongFilesSize", size);
        o.addProperty("userBuyStatus", viewer > 0 && pair("boughtAlbums", viewer, id) ? 1 : 0);
        o.addProperty("isCollected", viewer > 0 && pair("favoriteAlbums", viewer, id));
        o.addProperty("content", s(a, "description"));
        return o;
    }

    List<JsonObject> albumsOut(List<JsonObject> albums, long viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : albums) {
            out.add(albumOut(a, viewer));
        }
        return out;
    }

    JsonObject bookOut(JsonObject b, long viewer) {
        if (b == null) {
            return null;
        }
        long id = n(b, "bookId");
        JsonObject o = b.deepCopy();
        o.addProperty("id", id);
        o.addProperty("url", "{base}/page/book" + id + ".html");
        o.addProperty("bookUrl", "{base}/page/book" + id + ".html");
        o.addProperty("contentUrl", "{base}/page/book" + id + "-content.html");
        o.addProperty("buyUrl", "{base}/page/book" + id + "-buy.html");
        o.addProperty("pageImgUrl", s(b, "pressBookImg"));
        o.addProperty("songCount", where("songs", s -> n(s, "bookId") == id).size());
        o.addProperty("isLike", 0);
        JsonObject song = song(n(b, "songId"));
        if (song != null) {
            o.add("song", songOut(song, viewer));
            o.addProperty("songPath", s(o.getAsJsonObject("song"), "songFileUrl"));
            o.addProperty("nickname", s(user(n(song, "userId")), "nickname"));
            o.addProperty("time", 1000);
        }
        return o;
    }

    List<JsonObject> booksOut(List<JsonObject> books, long viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : books) {
            out.add(bookOut(b, viewer));
        }
        return out;
    }

    /** The user's favourites folder (categoryType 0), made on first use when create is true. */
    JsonObject favoriteFolder(long userId, boolean create) {
        for (JsonObject f : all("folders")) {
            if (n(f, "userId") == userId && n(f, "categoryType") == 0) {
                return f;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject f = new JsonObject();
        f.addProperty("categoryId", nextId("folders", "categoryId"));
        f.addProperty("userId", userId);
        f.addProperty("categoryName", "我喜欢的");
        f.addProperty("categoryImg", "");
        f.addProperty("categoryType", 0);
        f.add("songIds", new JsonArray());
        return add("folders", f);
    }

    JsonObject folderOut(JsonObject f) {
        JsonObject o = new JsonObject();
        o.addProperty("categoryId", n(f, "categoryId"));
        o.addProperty("categoryName", s(f, "categoryName"));
        o.addProperty("categoryImg", s(f, "categoryImg"));
        o.addProperty("categoryType", n(f, "categoryType"));
        o.addProperty("songTotalCount", ids(f, "songIds").size());
        o.addProperty("userId", n(f, "userId"));
        return o;
    }

    JsonObject userAlbumOut(JsonObject a, long viewer) {
        JsonObject o = a.deepCopy();
        o.remove("songIds");
        JsonObject owner = user(n(a, "userId"));
        o.addProperty("userName", s(owner, "nickname"));
        o.addProperty("userImg", s(owner, "avatar"));
        o.addProperty("totalCount", ids(a, "songIds").size());
        o.addProperty("isVip", 0);
        o.addProperty("userBuyStatus", 0);
        o.addProperty("albumType", 2);
        o.addProperty("title", s(a, "albumName"));
        return o;
    }

    /** The user a log-in token belongs to, or 0. */
    long tokenUser(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? 0 : id;
    }
}

// Stand-in for the app's own server (loopback test server): accounts, people, folders, user albums and messages.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import static appserver.Req.fail;
import static appserver.Req.ok;
import static appserver.Req.okField;
import static appserver.Store.n;
import static appserver.Store.s;

/**
 * Account and per-user endpoints. A verification code is printed to the log (the stand-in for the text message);
 * outside sign-in is not there: it never passes.
 */
final class UserApi {

    private static final String BAD_CODE = "验证码错误";
    private static final String NO_OAUTH = "第三方登录服务未接入，请用手机号和密码登录";

    private UserApi() {
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app sends the password as typed or as its MD5; the data holds it as typed. */
    static boolean passwordMatches(JsonObject u, String given) {
        String held = s(u, "password");
        return !given.isEmpty() && (held.equals(given) || md5(held).equalsIgnoreCase(given));
    }

    static void register(AppServer.Router r, Store st) {

        // ---- account ----
        Map<String, String> codes = new HashMap<>();
        r.on("/user/login", q -> {
            if (q.has("openId") || q.has("unionId")) {
                return fail(2, NO_OAUTH);
            }
            JsonObject u = st.userByPhone(q.s("phone"));
            if (u == null) {
                return fail(2, "该手机号还没有注册");
            }
            if (!passwordMatches(u, q.s("password"))) {
                return fail(3, "密码错误");
            }
            return ok(loggedIn(st, u));
        });
        r.on("/sendCode", q -> {
            String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
            codes.put(q.s("phone"), code);
            System.out.println("appserver: text to " + q.s("phone") + ": verification code " + code);
            return ok();
        });
        r.on("/user/register", q -> {
            if (q.has("openId")) {
                return fail(0, NO_OAUTH);
            }
            if (st.userByPhone(q.s("phone")) != null) {
                return fail(2, "该手机号已注册");
            }
            if (!codes.remove(q.s("phone"), q.s("verifyCode"))) {
                return fail(4, BAD_CODE);
            }
            JsonObject u = new JsonObject();
            u.addProperty("userId", st.nextId("users", "userId"));
            u.addProperty("phone", q.s("phone"));
            u.addProperty("password", q.s("password"));
            u.addProperty("title", 1);
            u.addProperty("role", 1);
            return ok(loggedIn(st, st.add("users", u)));
        });
        r.on("/user/updatePassword", q -> {
            JsonObject u = st.userByPhone(q.s("phone"));
            if (u == null) {
                return fail(2, "该手机号还没有注册");
            }
            if (!codes.remove(q.s("phone"), q.s("verifyCode"))) {
                return fail(4, BAD_CODE);
            }
            u.addProperty("password", q.s("password"));
            return ok();
        });
        r.on("/user/check", q -> fail(0, NO_OAUTH));
        r.on("/user/validPhone", q -> {
            JsonObject u = st.user(q.l("userId"));
            if (u == null || !s(u, "phone").equals(q.s("phone"))) {
                return fail(2, "该手机号不是本账号的手机号");
            }
            return codes.remove(q.s("phone"), q.s("verifyCode")) ? ok() : fail(4, BAD_CODE);
        });
        r.on("/user/modifyPhone", q -> {
            JsonObject u = st.user(q.l("userId"));
            if (u == null) {
                return fail(2, "用户不存在");
            }
            if (st.userByPhone(q.s("phone")) != null) {
                return fail(2, "该手机号已注册");
            }
            if (!codes.remove(q.s("phone"), q.s("verifyCode"))) {
                return fail(4, BAD_CODE);
            }
            u.addProperty("phone", q.s("phone"));
            return ok();
        });
        r.on("/user/validPwd", q -> {
            JsonObject u = st.user(q.l("userId"));
            return u != null && passwordMatches(u, q.s("password")) ? ok() : fail(3, "密码错误");
        });
        r.on("/user/getUserWebsites", q -> {
            JsonObject u = st.userByPhone(q.s("phone"));
            return u == null ? fail(2, "该手机号还没有注册") : okField("websiteList", u.has("websites") ? u.get("websites").deepCopy() : new JsonArray());
        });
        r.on("/user/unBinding", q -> {
            JsonObject u = st.userByPhone(q.s("phone"));
            if (u == null || !u.has("websites") || !u.getAsJsonArray("websites").remove(new com.google.gson.JsonPrimitive(q.i("website")))) {
                return fail(0, "该手机号没有绑定这个第三方账号");
            }
            return okField("userId", u.get("userId"));
        });
        r.on("/user/bindSucc", q -> fail(0, NO_OAUTH));
        r.on("/user/update", q -> {
            JsonObject u = st.user(q.l("userId"));
            if (u == null) {
                return fail(2, "用户不存在");
            }
            for (String k : new String[]{"nickname", "babyName", "babyBirthday", "intro", "province", "city", "county"}) {
                if (q.p.containsKey(k)) {
                    u.addProperty(k, q.s(k));
                }
            }
            if (q.has("weiXin")) {
                u.addProperty("weixin", q.s("weiXin"));
            }
            if (q.has("wxCode")) {
                u.addProperty("wxcode", q.s("wxCode"));
            }
            if (q.has("identity")) {
                u.addProperty("identity", q.i("identity"));
            }
            if (q.has("babyGender")) {
                u.addProperty("babyGender", q.i("babyGender"));
            }
            String img = q.has("songImgKey") ? q.s("songImgKey") : q.s("qtKey");
            if (!img.isEmpty()) {
                u.addProperty("avatar", img.startsWith("http") ? img : "{base}/upload/" + img);
            }
            return ok(st.userOut(u, n(u, "userId")));
        });
        r.on("/push/pushBind", q -> {
            st.obj("pushTokens").addProperty(q.s("userId"), q.s("deviceTokens"));
            return ok();
        });
        r.on("/push/pushUnBind", q -> st.obj("pushTokens").remove(q.s("userId")) != null ? ok() : fail("没有绑定推送"));
        r.on("/qmtt/insertChannel", q -> {
            JsonObject c = new JsonObject();
            c.addProperty("userId", q.l("userId"));
            c.addProperty("phone", q.s("phone"));
            c.addProperty("manifestId", q.i("manifestId"));
            st.add("channels", c);
            return ok();
        });

        // ---- counts, shop, level, daily points ----
        r.on("/user/(\\d+)/counts", q -> {
            long id = q.id(1);
            if (st.user(id) == null) {
                return fail(2, "用户不存在");
            }
            JsonObject c = new JsonObject();
            c.addProperty("followingCount", st.countPairs("follows", id, true));
            c.addProperty("followerCount", st.countPairs("follows", id, false));
            c.addProperty("songCount", st.where("songs", s -> n(s, "userId") == id).size());
            c.addProperty("messageCount", st.where("messages", m -> n(m, "userId") == id).size());
            c.addProperty("commentCount", received(st, id).size());
            return ok(c);
        });
        r.on("/user/getQmallSum", q -> {
            JsonObject c = st.obj("mallCounts").has(q.s("userId")) ? st.obj("mallCounts").getAsJsonObject(q.s("userId")).deepCopy() : new JsonObject();
            for (String k : new String[]{"orderCount", "cartCount", "couponCount"}) {
                c.addProperty(k, n(c, k));
            }
            return ok(c);
        });
        r.on("/user/getVipShopInfo", q -> st.obj("shops").has(q.s("userId"))
                ? okField("shopData", st.obj("shops").get(q.s("userId"))) : fail(0, "还没有开通店铺"));
        r.on("/user/getFriendRedStatus", q -> okField("friendRedStatus",
                new com.google.gson.JsonPrimitive(n(st.obj("shops").getAsJsonObject(q.s("userId")), "friendRedStatus"))));
        r.on("/user/(\\d+)/city", q -> {
            JsonObject u = st.user(q.id(1));
            JsonObject f = new JsonObject();
            f.addProperty("flag", u == null || (!s(u, "babyName").isEmpty() && !s(u, "city").isEmpty()) ? 1 : 0);
            return ok(f);
        });
        r.on("/levels", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : st.all("levels")) {
                JsonObject o = l.deepCopy();
                o.addProperty("lvName", "LV" + n(l, "levelId"));
                o.addProperty("levelImg", "{base}/img/level" + n(l, "levelId") + ".png");
                out.add(o);
            }
            return Req.list(out);
        });
        r.on("/user/(\\d+)/getLevel", q -> {
            JsonObject u = st.user(q.id(1));
            return u == null ? fail(2, "用户不存在") : ok(level(st, u));
        });
        r.on("/user/(\\d+)/getTask", q -> {
            long id = q.id(1);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : st.all("dailyTasks")) {
                JsonObject o = t.deepCopy();
                o.addProperty("id", n(t, "integralTypeId"));
                o.addProperty("userId", id);
                o.addProperty("remainTimes", n(t, "maxRewardTimes") - doneToday(st, id, n(t, "integralTypeId")));
                o.addProperty("displayRemainTimes", n(t, "maxRewardTimes") > 1);
                out.add(o);
            }
            return Req.list(out);
        });
        r.on("/user/(\\d+)/insertIntegral", q -> {
            JsonObject u = st.user(q.id(1));
            JsonObject t = st.get("dailyTasks", "integralTypeId", q.l("integralTypeId"));
            if (u == null || t == null) {
                return fail(2, "用户或任务不存在");
            }
            String key = q.id(1) + ":" + n(t, "integralTypeId") + ":" + Store.today();
            long done = n(st.obj("dailyDone"), key);
            if (done >= n(t, "maxRewardTimes")) {
                return fail(0, "今天的次数已用完");
            }
            st.obj("dailyDone").addProperty(key, done + 1);
            u.addProperty("score", n(u, "score") + n(t, "points"));
            return ok(level(st, u));
        });
        r.on("/user/(\\d+)/insertUserAction", q -> {
            JsonObject s = st.song(q.l("songId"));
            if (s == null) {
                return fail(2, "歌曲不存在");
            }
            String k = q.s("action") + "Count";
            s.addProperty(k, n(s, k) + 1);
            return ok();
        });

        // ---- people ----
        r.on("/friendships/show", q -> {
            JsonObject src = new JsonObject();
            src.addProperty("following", st.pair("follows", q.l("userId"), q.l("fuserId")));
            src.addProperty("followed_by", st.pair("follows", q.l("fuserId"), q.l("userId")));
            return okField("source", src);
        });
        r.on("/friendships/create", q -> follow(st, q.l("userId"), q.l("fuserId"), true));
        r.on("/friendships/delete", q -> follow(st, q.l("userId"), q.l("fuserId"), false));
        r.on("/friendships/deleteFollower", q -> st.setPair("follows", q.l("fuserId"), q.l("userId"), false) ? ok() : fail(0, "对方没有关注你"));
        r.on("/friendships/create_batch", q -> {
            int n = 0;
            for (String id : q.s("fuserIds").split("[,;]")) {
                if (st.user(Req.num(id)) != null && Req.num(id) != q.l("userId") && st.user(q.l("userId")) != null) {
                    st.setPair("follows", q.l("userId"), Req.num(id), true);
                    n++;
                }
            }
            return n > 0 ? ok() : fail(0, "没有可关注的用户");
        });
        r.on("/friendships/followings", q -> q.page("userList", st.usersOut(st.pairs("follows", q.l("userId"), true), q.l("userId"))));
        r.on("/friendships/followers", q -> q.page("userList", st.usersOut(st.pairs("follows", q.l("userId"), false), q.l("userId"))));
        r.on("/user/home_recommendUser|/user/getRecommendUserList", q -> {
            long me = q.l("userId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : st.all("users")) {
                if (n(u, "userId") != me && !st.pair("follows", me, n(u, "userId"))) {
                    out.add(st.userOut(u, me));
                }
            }
            out.sort(Store.desc("followerCount"));
            return q.page("userList", out);
        });

        // ---- messages ----
        r.on("/user/(\\d+)/messages", q -> {
            long id = q.id(1);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : st.where("messages", m -> n(m, "userId") == id)) {
                JsonObject o = m.deepCopy();
                JsonObject song = st.song(n(m, "songId"));
                if (song != null) {
                    o.add("song", st.songOut(song, id));
                    o.add("user", st.userOut(st.user(n(song, "userId")), id));
                }
                out.add(o);
            }
            out.sort(Store.descText("createTime"));
            return q.page("messageList", out);
        });
        r.on("/user/(\\d+)/comments", q -> {
            long id = q.id(1);
            return q.page("commentList", commentMessages(st, st.where("comments", c -> n(c, "userId") == id), id));
        });
        r.on("/user/(\\d+)/receive-comments", q -> q.page("commentList", commentMessages(st, received(st, q.id(1)), q.id(1))));

        // ---- folders (playlists) and favourites ----
        r.on("/user/(\\d+)/getSongCategories", q -> {
            long id = q.id(1);
            if (id > 0 && st.user(id) != null) {
                st.favoriteFolder(id, true);
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : st.where("folders", f -> n(f, "userId") == id)) {
                out.add(st.folderOut(f));
            }
            return Req.paged("categoryList", out, out.size(), 1);
        });
        r.on("/user/(\\d+)/getSongCategoriesInfo", q -> {
            JsonObject f = folder(st, q.id(1), q.l("categoryId"));
            return f == null ? fail(2, "歌单不存在") : ok(st.folderOut(f));
        });
        r.on("/user/(\\d+)/insertSongCategory", q -> {
            long id = q.id(1);
            String name = q.s("categoryName");
            if (st.user(id) == null) {
                return fail(2, "请先登录");
            }
            if (name.isEmpty()) {
                return fail(0, "歌单名称不能为空");
            }
            if (!st.where("folders", f -> n(f, "userId") == id && s(f, "categoryName").equals(name)).isEmpty()) {
                return fail(0, "已有同名歌单");
            }
            JsonObject f = new JsonObject();
            f.addProperty("categoryId", st.nextId("folders", "categoryId"));
            f.addProperty("userId", id);
            f.addProperty("categoryName", name);
            f.addProperty("categoryImg", imgUrl(q.s("categoryImg")));
            f.addProperty("categoryType", 1);
            f.add("songIds", new JsonArray());
            st.add("folders", f);
            return ok(st.folderOut(f));
        });
        r.on("/user/(\\d+)/updateSongCategory", q -> {
            JsonObject f = folder(st, q.id(1), q.l("categoryId"));
            if (f == null) {
                return fail(2, "歌单不存在");
            }
            if (q.has("categoryName")) {
                f.addProperty("categoryName", q.s("categoryName"));
            }
            if (q.has("categoryImg")) {
                f.addProperty("categoryImg", imgUrl(q.s("categoryImg")));
            }
            return ok(st.folderOut(f));
        });
        r.on("/user/(\\d+)/deleteSongCategory", q -> {
            JsonObject f = folder(st, q.id(1), q.l("categoryId"));
            if (f == null || n(f, "categoryType") == 0) {
                return fail(2, f == null ? "歌单不存在" : "不能删除我喜欢的");
            }
            st.remove("folders", "categoryId", n(f, "categoryId"));
            return ok(new com.google.gson.JsonPrimitive(n(f, "categoryId")));
        });
        r.on("/user/(\\d+)/getSongCategorySongs", q -> {
            JsonObject f = folder(st, q.id(1), q.l("categoryId"));
            if (f == null) {
                return fail(2, "歌单不存在");
            }
            return q.after("songList", st.songsByIds(Store.ids(f, "songIds"), q.id(1)), "songId", q.l("maxSongCategorySongRelId"));
        });
        r.on("/user/(\\d+)/(insertSongCategorySongRel|insertFavoriteSong)", q -> {
            long id = q.id(1);
            if (st.user(id) == null) {
                return fail(2, "请先登录");
            }
            JsonObject f = q.has("categoryId") ? folder(st, id, q.l("categoryId")) : st.favoriteFolder(id, true);
            if (f == null) {
                return fail(2, "歌单不存在");
            }
            int added = 0;
            for (String sid : q.s("songId").split("[,;]")) {
                long songId = Req.num(sid);
                if (st.song(songId) != null && !Store.ids(f, "songIds").contains(songId)) {
                    f.getAsJsonArray("songIds").add(songId);
                    added++;
                }
            }
            return added > 0 ? ok(st.folderOut(f)) : fail(0, "歌曲已在歌单里");
        });
        r.on("/user/(\\d+)/(deleteSongCategorySongRel|deleteFavoriteSong)", q -> {
            long id = q.id(1);
            JsonObject f = q.has("categoryId") ? folder(st, id, q.l("categoryId")) : st.favoriteFolder(id, false);
            if (f == null) {
                return fail(2, "歌单不存在");
            }
            int removed = 0;
            for (String sid : q.s("songId").split("[,;]")) {
                if (f.getAsJsonArray("songIds").remove(new com.google.gson.JsonPrimitive(Req.num(sid)))) {
                    removed++;
                }
            }
            return removed > 0 ? ok(st.folderOut(f)) : fail(0, "歌曲不在歌单里");
        });
        r.on("/user/(\\d+)/getFavorites", q -> {
            long id = q.id(1);
            JsonObject fav = st.favoriteFolder(id, false);
            JsonObject m = new JsonObject();
            m.addProperty("songTotalCount", fav == null ? 0 : Store.ids(fav, "songIds").size());
            m.addProperty("albumTotalCount", st.countPairs("favoriteAlbums", id, true));
            m.addProperty("recordTotalCount", st.where("songs", s -> n(s, "userId") == id).size());
            return ok(m);
        });
        r.on("/user/(\\d+)/getFavoriteSongs", q -> {
            JsonObject fav = st.favoriteFolder(q.id(1), false);
            List<JsonObject> songs = fav == null ? new ArrayList<>() : st.songsByIds(Store.ids(fav, "songIds"), q.id(1));
            return q.after("songList", songs, "songId", q.l("maxFavoriteId"));
        });
        r.on("/user/(\\d+)/getFavoriteAlbums", q -> {
            List<JsonObject> albums = new ArrayList<>();
            for (long a : st.pairs("favoriteAlbums", q.id(1), true)) {
                if (st.album(a) != null) {
                    albums.add(st.albumOut(st.album(a), q.id(1)));
                }
            }
            return q.after("albumList", albums, "albumId", q.l("maxFavoriteId"));
        });
        r.on("/user/(\\d+)/insertFavoriteAlbum", q -> st.album(q.l("albumId")) == null ? fail(2, "专辑不存在")
                : st.setPair("favoriteAlbums", q.id(1), q.l("albumId"), true) ? ok() : fail(0, "已收藏"));
        r.on("/user/(\\d+)/deleteFavoriteAlbum", q -> st.setPair("favoriteAlbums", q.id(1), q.l("albumId"), false) ? ok() : fail(0, "没有收藏"));

        // ---- the user's own albums and e-books ----
        r.on("/useralbum/getAlbum", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : st.where("userAlbums", a -> n(a, "userId") == q.l("userId"))) {
                out.add(st.userAlbumOut(a, q.l("userId")));
            }
            return Req.list(out);
        });
        r.on("/useralbum/addAlbum", q -> {
            if (st.user(q.l("userId")) == null) {
                return fail(2, "请先登录");
            }
            if (!q.has("albumName")) {
                return fail(0, "专辑名称不能为空");
            }
            JsonObject a = new JsonObject();
            a.addProperty("albumId", st.nextId("userAlbums", "albumId"));
            a.addProperty("userId", q.l("userId"));
            a.addProperty("albumName", q.s("albumName"));
            a.addProperty("albumDesc", q.s("albumDesc"));
            a.addProperty("albumImg", imgUrl(q.s("albumImg")));
            a.add("songIds", new JsonArray());
            st.add("userAlbums", a);
            return ok(st.userAlbumOut(a, q.l("userId")));
        });
        r.on("/useralbum/updateAlbum", q -> {
            JsonObject a = st.get("userAlbums", "albumId", q.l("albumId"));
            if (a == null) {
                return fail(2, "专辑不存在");
            }
            for (String k : new String[]{"albumName", "albumDesc"}) {
                if (q.has(k)) {
                    a.addProperty(k, q.s(k));
                }
            }
            if (q.has("albumImg")) {
                a.addProperty("albumImg", imgUrl(q.s("albumImg")));
            }
            return ok(st.userAlbumOut(a, n(a, "userId")));
        });
        r.on("/useralbum/delAlbum", q -> {
            JsonObject a = st.get("userAlbums", "albumId", q.l("albumId"));
            if (a == null) {
                return fail(2, "专辑不存在");
            }
            st.remove("userAlbums", "albumId", q.l("albumId"));
            return ok(st.userAlbumOut(a, n(a, "userId")));
        });
        r.on("/useralbum/getAlbumSong", q -> {
            JsonObject a = st.get("userAlbums", "albumId", q.l("albumId"));
            if (a == null) {
                return fail(2, "专辑不存在");
            }
            JsonObject o = st.userAlbumOut(a, q.me());
            List<JsonObject> songs = st.songsByIds(Store.ids(a, "songIds"), q.me());
            int from = Math.min(songs.size(), (q.page() - 1) * Req.PAGE);
            o.add("songList", Req.arr(songs.subList(from, Math.min(songs.size(), from + Req.PAGE))));
            JsonObject reply = ok(o);
            reply.addProperty("totalCount", songs.size());
            reply.addProperty("pageNo", q.page());
            return reply;
        });
        r.on("/useralbum/addAlbumSong", q -> {
            JsonObject a = st.get("userAlbums", "albumId", q.l("albumId"));
            if (a == null || st.song(q.l("songId")) == null) {
                return fail(2, "专辑或歌曲不存在");
            }
            if (Store.ids(a, "songIds").contains(q.l("songId"))) {
                return fail(0, "歌曲已在专辑里");
            }
            a.getAsJsonArray("songIds").add(q.l("songId"));
            return ok();
        });
        r.on("/useralbum/delAlbumSong", q -> {
            JsonObject a = st.get("userAlbums", "albumId", q.l("albumId"));
            if (a == null) {
                return fail(2, "专辑不存在");
            }
            int removed = 0;
            for (String sid : q.s("songId").split("[,;]")) {
                if (a.getAsJsonArray("songIds").remove(new com.google.gson.JsonPrimitive(Req.num(sid)))) {
                    removed++;
                }
            }
            return removed > 0 ? ok() : fail(0, "歌曲不在专辑里");
        });
        r.on("/useralbum/genEbook", q -> {
            if (st.user(q.l("userId")) == null) {
                return fail(2, "请先登录");
            }
            List<Long> songIds = new ArrayList<>();
            for (String sid : q.s("songId").split("[,;]")) {
                if (st.song(Req.num(sid)) != null) {
                    songIds.add(Req.num(sid));
                }
            }
            JsonObject ua = st.get("userAlbums", "albumId", q.l("albumId"));
            if (ua != null) {
                songIds.addAll(Store.ids(ua, "songIds"));
            }
            if (songIds.isEmpty()) {
                return fail(0, "请选择录音");
            }
            JsonObject b = new JsonObject();
            b.addProperty("ebookId", st.nextId("ebooks", "ebookId"));
            b.addProperty("userId", q.l("userId"));
            for (String k : new String[]{"bookName", "babyName", "babyBirthday", "babyGender"}) {
                b.addProperty(k, q.s(k));
            }
            b.addProperty("ebookImg", imgUrl(q.s("ebookImg")));
            b.addProperty("createTime", Store.now());
            JsonArray pages = new JsonArray();
            for (long id : songIds) {
                pages.add(s(st.song(id), "songName"));
            }
            b.add("data", pages);
            st.add("ebooks", b);
            return ok(b);
        });
        r.on("/useralbum/getEbookList", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : st.where("ebooks", b -> n(b, "userId") == q.l("userId"))) {
                JsonObject o = b.deepCopy();
                String birth = s(b, "babyBirthday");
                o.addProperty("age", birth.length() >= 4 ? String.valueOf(Integer.parseInt(Store.today().substring(0, 4))
                        - (int) Req.num(birth.substring(0, 4))) : "");
                out.add(o);
            }
            return Req.list(out);
        });
        r.on("/useralbum/delEbook", q -> st.remove("ebooks", "ebookId", q.l("ebookId")) ? ok() : fail(2, "电子书不存在"));
    }

    /** The user as the app reads a log-in: with a new log-in token. */
    private static JsonObject loggedIn(Store st, JsonObject u) {
        long id = n(u, "userId");
        String token = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(token, id);
        JsonObject o = st.userOut(u, id);
        o.addProperty("loginToken", token);
        return o;
    }

    private static JsonObject follow(Store st, long me, long other, boolean on) {
        if (st.user(me) == null || st.user(other) == null) {
            return fail(2, "用户不存在");
        }
        if (me == other) {
            return fail(0, "不能关注自己");
        }
        return st.setPair("follows", me, other, on) ? ok() : fail(0, on ? "已经关注" : "没有关注");
    }

    private static JsonObject folder(Store st, long userId, long categoryId) {
        JsonObject f = st.get("folders", "categoryId", categoryId);
        return f != null && n(f, "userId") == userId ? f : null;
    }

    static String imgUrl(String key) {
        return key.isEmpty() || key.startsWith("http") || key.startsWith("{base}") ? key : "{base}/upload/" + key;
    }

    private static long doneToday(Store st, long userId, long typeId) {
        return n(st.obj("dailyDone"), userId + ":" + typeId + ":" + Store.today());
    }

    static JsonObject level(Store st, JsonObject u) {
        long score = n(u, "score");
        JsonObject cur = null, next = null;
        for (JsonObject l : st.all("levels")) {
            if (n(l, "score") <= score) {
                cur = l;
            } else if (next == null) {
                next = l;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("levelId", n(cur, "levelId"));
        o.addProperty("levelID", n(cur, "levelId"));
        o.addProperty("levelName", "v" + n(cur, "levelId"));
        o.addProperty("levelImg", "{base}/img/level" + n(cur, "levelId") + ".png");
        o.addProperty("userId", n(u, "userId"));
        o.addProperty("userID", n(u, "userId"));
        o.addProperty("score", score);
        o.addProperty("nextLevelName", "v" + n(next == null ? cur : next, "levelId"));
        o.addProperty("nextLevelScore", next == null ? 0 : n(next, "score") - score);
        return o;
    }

    /** Comments others left on the user's songs, or in reply to the user's comments. */
    static List<JsonObject> received(Store st, long userId) {
        return st.where("comments", c -> n(c, "userId") != userId
                && (n(st.song(n(c, "songId")), "userId") == userId
                || n(st.get("comments", "commentId", n(c, "pcommentId")), "userId") == userId));
    }

    static List<JsonObject> commentMessages(Store st, List<JsonObject> comments, long viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) {
            JsonObject o = ContentApi.commentOut(st, c, viewer);
            JsonObject song = st.song(n(c, "songId"));
            if (song != null) {
                o.add("song", st.songOut(song, viewer));
            }
            JsonObject parent = st.get("comments", "commentId", n(c, "pcommentId"));
            if (parent != null) {
                o.add("pComment", ContentApi.commentOut(st, parent, viewer));
            }
            out.add(o);
        }
        out.sort(Store.descText("createTime"));
        return out;
    }
}

// Stand-in for the app's own server (loopback test server): songs, albums, home modules, ranks, radio, books, search.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static appserver.Req.fail;
import static appserver.Req.ok;
import static appserver.Req.okField;
import static appserver.Store.n;
import static appserver.Store.s;

/** Content endpoints, computed from the data file's lists. */
final class ContentApi {

    private ContentApi() {
    }

    static void register(AppServer.Router r, Store st) {

        // ---- start and home ----
        r.on("/splashScreens", q -> {
            String now = Store.now();
            return Req.list(st.where("splashScreens", sp -> s(sp, "beginTime").compareTo(now) <= 0 && s(sp, "endTime").compareTo(now) >= 0));
        });
        r.on("/modules", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : st.where("modules", m -> n(m, "category") == 0)) {
                out.add(moduleOut(st, m, q.me(), true));
            }
            return Req.list(out);
        });
        r.on("/modules/getModuleCategoryList", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : st.where("modules", m -> n(m, "category") == 1)) {
                out.add(moduleOut(st, m, q.me(), true));
            }
            return Req.list(out);
        });
        r.on("/module/(\\d+)/items", q -> {
            JsonObject m = st.get("modules", "moduleId", q.id(1));
            return m == null ? fail(2, "模块不存在") : q.page("moduleItemList", items(st, m, q.me(), 0));
        });
        r.on("/module/(\\d+)/(\\d+)", q -> {
            JsonObject m = st.get("modules", "moduleId", q.id(1));
            if (m == null) {
                return fail(2, "模块不存在");
            }
            List<JsonObject> list = items(st, m, q.me(), (int) q.id(2));
            return q.page("moduleItemList", list.isEmpty() ? items(st, m, q.me(), 0) : list);
        });
        r.on("/icons", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject i : st.all("icons")) {
                JsonObject o = i.deepCopy();
                o.remove("ref");
                o.add("content", ref(st, i.getAsJsonArray("ref"), q.me()));
                out.add(o);
            }
            return Req.list(out);
        });
        r.on("/banners", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : st.where("banners", b -> !q.has("location") || n(b, "location") == q.l("location"))) {
                JsonObject o = b.deepCopy();
                o.remove("ref");
                o.add("bannerContent", ref(st, b.getAsJsonArray("ref"), q.me()));
                out.add(o);
            }
            return Req.list(out);
        });
        r.on("/(banner|moduleItem|book)/(\\d+)/(updateViewCount|updateBookBuyCount)", q -> {
            String key = q.g(1) + ":" + q.id(2) + ":" + q.g(3);
            st.obj("counters").addProperty(key, n(st.obj("counters"), key) + 1);
            return okField("count", st.obj("counters").get(key));
        });
        r.on("/user/getIndexMsg/(.*)", q -> {
            for (JsonObject m : st.all("indexMsgs")) {
                String key = q.g(1) + ":" + n(m, "msgId");
                if (!st.obj("adShown").has(key)) {
                    st.obj("adShown").addProperty(key, Store.now());
                    return ok(m);
                }
            }
            return ok(new JsonObject());
        });
        r.on("/activities", q -> {
            List<JsonObject> out = new ArrayList<>();
            String now = Store.now();
            for (JsonObject a : st.all("activities")) {
                long id = n(a, "activityId");
                JsonObject o = a.deepCopy();
                List<JsonObject> joined = st.where("songs", sg -> n(sg, "activityId") == id);
                o.addProperty("userCount", joined.size());
                o.addProperty("joined", joined.stream().anyMatch(sg -> n(sg, "userId") == q.l("userId")) ? 1 : 0);
                o.addProperty("state", s(a, "endTime").compareTo(now) < 0 ? 2 : s(a, "beginTime").compareTo(now) > 0 ? 0 : 1);
                out.add(o);
            }
            return q.page("activityList", out);
        });
        r.on("/version/upgrade", q -> ok(st.obj("version")));

        // ---- albums and categories ----
        r.on("/category/(\\d+)/albums", q -> q.after("albumList",
                st.albumsOut(st.where("albums", a -> n(a, "categoryId") == q.id(1)), q.me()), "albumId", q.l("maxAlbumId")));
        r.on("/album/(\\d+)", q -> {
            JsonObject a = st.album(q.id(1));
            return a == null ? fail(2, "专辑不存在") : ok(st.albumOut(a, q.me()));
        });
        r.on("/album/(\\d+)/songs", q -> {
            if (st.album(q.id(1)) == null) {
                return fail(2, "专辑不存在");
            }
            return q.after(null, st.songsOut(st.where("songs", s -> n(s, "albumId") == q.id(1)), q.me()), "songId", q.l("maxSongId"));
        });
        r.on("/getVipAlbumList", q -> q.page("vipAlbumList", st.albumsOut(st.where("albums", a -> n(a, "isVip") == 1
                && (!q.has("loc") || n(a, q.s("loc")) == 1)), q.me())));
        r.on("/user/getUserBuyAlbumList", q -> q.page("vipAlbumList", st.albumsOut(st.where("albums",
                a -> st.pair("boughtAlbums", q.l("userId"), n(a, "albumId"))), q.l("userId"))));
        r.on("/getAlbumBookList", q -> q.page("albumBookList", st.albumsOut(st.where("albums",
                a -> !st.where("books", b -> n(b, "albumId") == n(a, "albumId")).isEmpty()), q.me())));
        r.on("/albumBook/(\\d+)", q -> {
            JsonObject a = st.album(q.id(1));
            return a == null ? fail(2, "专辑不存在") : ok(st.albumOut(a, q.me()));
        });
        r.on("/albumBook/(\\d+)/pressBooks", q -> q.page("bookList", st.booksOut(st.where("books", b -> n(b, "albumId") == q.id(1)), q.me())));
        r.on("/getVipAlbumProduct", q -> okField("prodList", Req.arr(st.where("goods", g -> q.has("albumId")
                ? n(g, "albumId") == q.l("albumId") : Store.ids(g, "songIds").contains(q.l("songId"))))));
        r.on("/getXMLYAlbumProduct", q -> okField("prodList", Req.arr(st.where("goods", g -> n(g, "albumId") == q.l("albumId")))));

        // ---- songs ----
        r.on("/song/(\\d+)", q -> {
            JsonObject s = st.song(q.id(1));
            return s == null ? fail(2, "歌曲不存在") : ok(st.songOut(s, q.me()));
        });
        r.on("/song/(\\d+)/(correlation-recommend|similaritySongs)", q -> {
            JsonObject s = st.song(q.id(1));
            if (s == null) {
                return fail(2, "歌曲不存在");
            }
            List<JsonObject> like = st.where("songs", o -> n(o, "songId") != q.id(1) && (n(s, "albumId") > 0 && n(o, "albumId") == n(s, "albumId")
                    || n(o, "songCategoryId") == n(s, "songCategoryId")));
            return q.page("songList", st.songsOut(like, q.me()));
        });
        r.on("/song/(\\d+)/checkIfLike", q -> okField("isLike", new JsonPrimitive(st.pair("likes", q.l("userId"), q.id(1)) ? 1 : 0)));
        r.on("/song/(\\d+)/(insertLike|deleteLike)", q -> {
            if (st.song(q.id(1)) == null || st.user(q.l("userId")) == null) {
                return fail(2, "歌曲或用户不存在");
            }
            boolean on = q.g(2).equals("insertLike");
            return st.setPair("likes", q.l("userId"), q.id(1), on) ? ok(st.songOut(st.song(q.id(1)), q.l("userId"))) : fail(0, on ? "已经赞过" : "没有赞过");
        });
        r.on("/song/(\\d+)/updatePlayCount", q -> {
            JsonObject s = st.song(q.id(1));
            if (s == null) {
                return fail(2, "歌曲不存在");
            }
            s.addProperty("playCount", n(s, "playCount") + 1);
            return okField("playCount", s.get("playCount"));
        });
        r.on("/song/(\\d+)/share", q -> {
            JsonObject s = st.song(q.id(1));
            if (s == null) {
                return fail(2, "歌曲不存在");
            }
            s.addProperty("shareCount", n(s, "shareCount") + 1);
            JsonObject d = new JsonObject();
            d.addProperty("shareUrl", "{base}/page/song" + q.id(1) + ".html");
            d.addProperty("shareTitle", s(s, "songName"));
            d.addProperty("shareCount", n(s, "shareCount"));
            return ok(d);
        });
        r.on("/song/(\\d+)/delete", q -> {
            JsonObject s = st.song(q.id(1));
            if (s == null || n(s, "userId") != q.l("userId")) {
                return fail(2, s == null ? "歌曲不存在" : "只能删除自己的录音");
            }
            st.remove("songs", "songId", q.id(1));
            return ok();
        });
        r.on("/song/updateSong", q -> {
            JsonObject s = st.song(q.l("songId"));
            if (s == null || q.has("loginUserId") && n(s, "userId") != q.l("loginUserId")) {
                return fail(2, s == null ? "歌曲不存在" : "只能修改自己的录音");
            }
            if (q.has("songName")) {
                s.addProperty("songName", q.s("songName"));
            }
            if (q.p.containsKey("description")) {
                s.addProperty("description", q.s("description"));
            }
            if (q.has("songCategoryId")) {
                s.addProperty("songCategoryId", q.i("songCategoryId"));
            }
            if (q.has("showType")) {
                s.addProperty("showType", q.i("showType"));
            }
            return ok(st.songOut(s, n(s, "userId")));
        });
        r.on("/song/(\\d+)/comment-list", q -> {
            long songId = q.id(1);
            List<JsonObject> top = st.where("comments", c -> n(c, "songId") == songId
                    && (q.has("commentId") ? n(c, "commentId") == q.l("commentId") : n(c, "pcommentId") == 0));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : top) {
                JsonObject o = commentOut(st, c, q.me());
                JsonArray children = new JsonArray();
                for (JsonObject ch : st.where("comments", x -> n(x, "pcommentId") == n(c, "commentId"))) {
                    children.add(commentOut(st, ch, q.me()));
                }
                o.add("childCommentList", children);
                out.add(o);
            }
            out.sort(Store.descText("createTime"));
            return q.page("commentList", out);
        });
        r.on("/comment/insert", q -> {
            if (st.user(q.l("userId")) == null || st.song(q.l("songId")) == null) {
                return fail(2, "请先登录");
            }
            if (q.s("content").isEmpty()) {
                return fail(0, "评论内容不能为空");
            }
            JsonObject c = new JsonObject();
            c.addProperty("commentId", st.nextId("comments", "commentId"));
            c.addProperty("songId", q.l("songId"));
            c.addProperty("userId", q.l("userId"));
            c.addProperty("pcommentId", Math.max(0, q.l("pcommentId")));
            c.addProperty("content", q.s("content"));
            c.addProperty("createTime", Store.now());
            st.add("comments", c);
            return okField("commentId", c.get("commentId"));
        });
        r.on("/comment/(\\d+)/delete", q -> {
            JsonObject c = st.get("comments", "commentId", q.id(1));
            if (c == null) {
                return fail(2, "评论不存在");
            }
            if (n(c, "userId") != q.l("userId") && n(st.song(n(c, "songId")), "userId") != q.l("userId")) {
                return fail(0, "只能删除自己的评论");
            }
            st.remove("comments", "commentId", q.id(1));
            for (JsonObject ch : st.where("comments", x -> n(x, "pcommentId") == q.id(1))) {
                st.remove("comments", "commentId", n(ch, "commentId"));
            }
            return ok();
        });
        r.on("/other_anchor/songs", q -> q.page("songList", st.songsOut(st.where("songs",
                s -> q.l("bookId") > 0 && n(s, "bookId") == q.l("bookId") && n(s, "userId") != q.l("userId")), q.me())));
        r.on("/user/songs", q -> q.page("songList", st.songsOut(newest(st.where("songs", s -> n(s, "userId") == q.l("userId"))), q.me())));
        r.on("/user/hot-songs", q -> {
            List<JsonObject> songs = st.where("songs", s -> n(s, "userId") == q.l("userId"));
            songs.sort(Store.desc("playCount"));
            return q.page("songList", st.songsOut(songs, q.me()));
        });
        r.on("/user/home_recommendSong", q -> {
            List<JsonObject> songs = st.where("songs", s -> n(s, "showType") == 2);
            songs.sort(Store.desc("playCount"));
            return q.page("songList", st.songsOut(songs, q.me()));
        });
        r.on("/user/getBothHomeSongList", q -> q.page("songList", st.songsOut(newest(st.where("songs", s -> n(s, "showType") == 2)), q.me())));
        r.on("/user/home_timeline_v2", q -> {
            long me = q.l("userId");
            List<Long> follows = st.pairs("follows", me, true);
            List<JsonObject> songs = newest(st.where("songs", s -> n(s, "userId") == me || follows.contains(n(s, "userId"))));
            return q.after("songList", st.songsOut(songs, me), "songId", q.l("maxSongId"));
        });
        r.on("/user/record_recommendSong", q -> q.page("songList", st.songsOut(st.where("songs", s -> n(s, "bgm") == 1 || n(s, "showType") == 1 && n(s, "isVip") == 0), 0)));

        // ---- ranks and radio ----
        r.on("/playlists", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : st.all("playlists")) {
                out.add(playlistOut(p));
            }
            return Req.list(out);
        });
        r.on("/playlist/(\\d+)", q -> {
            JsonObject p = st.get("playlists", "playlistId", q.id(1));
            return p == null ? fail(2, "榜单不存在") : ok(playlistOut(p));
        });
        r.on("/playlist/(\\d+)/songs", q -> {
            JsonObject p = st.get("playlists", "playlistId", q.id(1));
            return p == null ? fail(2, "榜单不存在") : q.after("songList", st.songsOut(rank(st, p), q.me()), "songId", q.l("maxSongId"));
        });
        r.on("/radios", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject ra : st.all("radios")) {
                out.add(radioOut(st, ra, q.me()));
            }
            return Req.list(out);
        });
        r.on("/radio/(\\d+)", q -> {
            JsonObject ra = st.get("radios", "radioId", q.id(1));
            return ra == null ? fail(2, "电台不存在") : ok(radioOut(st, ra, q.me()));
        });
        r.on("/radio/(\\d+)/songs", q -> {
            JsonObject ra = st.get("radios", "radioId", q.id(1));
            return ra == null ? fail(2, "电台不存在") : Req.list(st.songsOut(radioSongs(st, ra), q.me()));
        });
        r.on("/user/(\\d+)/getGuessFavoriteSongs", q -> {
            long me = q.id(1);
            List<Long> liked = st.pairs("likes", me, true);
            List<JsonObject> songs = st.where("songs", s -> !liked.contains(n(s, "songId"))
                    && liked.stream().anyMatch(id -> n(st.song(id), "songCategoryId") == n(s, "songCategoryId")));
            if (songs.isEmpty()) {
                JsonObject ra = st.get("radios", "radioId", q.l("radioId"));
                songs = ra == null ? st.all("songs") : radioSongs(st, ra);
            }
            songs.sort(Store.desc("playCount"));
            int from = Math.min(songs.size(), (q.page() - 1) * Req.PAGE);
            return Req.list(st.songsOut(songs.subList(from, Math.min(songs.size(), from + Req.PAGE)), me), songs.size(), q.page());
        });

        // ---- books ----
        r.on("/book/categoryList", q -> okField("bookCategoryList", st.arr("bookCategories")));
        r.on("/books", q -> {
            List<Long> cats = bookCats(st, q.l("catIds"));
            return q.page("pressBookList", st.booksOut(st.where("books", b -> q.l("catIds") == 0 || cats.contains(n(b, "catId"))), q.l("likeUserId")));
        });
        r.on("/getBookListByOrder", q -> {
            List<JsonObject> books = st.all("books");
            books.sort(Store.desc("likeCount"));
            return q.page("bookList", st.booksOut(books, 0));
        });
        r.on("/book/search", q -> q.page("bookList", st.booksOut(st.where("books", b -> Store.contains(b, q.s("key"), "bookName", "content")), 0)));
        r.on("/book/(\\d+)", q -> {
            JsonObject b = st.get("books", "bookId", q.id(1));
            return b == null ? fail(2, "绘本不存在") : okField("book", st.bookOut(b, q.me()));
        });
        r.on("/booklist", q -> q.page("bookList", st.booksOut(st.where("books", b -> !q.has("k") || s(b, "k").equals(q.s("k"))), 0)));

        // ---- search: the search host (/v1/qmtt..., JSON body) and the main version's /search/v2 ----
        r.on("/v1/qmtt", q -> {
            String k = q.s("queryText");
            JsonObject d = new JsonObject();
            d.add("songList", Req.arr(first(searchSongs(st, k), 3)));
            d.add("albumList", Req.arr(first(searchAlbums(st, k), 3)));
            d.add("userList", Req.arr(first(searchUsers(st, k), 3)));
            d.add("goodsList", Req.arr(first(searchGoods(st, k), 3)));
            return ok(d);
        });
        // the search host's lists (SearchResult*TabFragment): type 1 hottest (users: most fans), 2 newest (users: most works; the album tab shows it as 最热)
        r.on("/v1/qmtt/song", q -> hits(q, "songList", searchSongs(st, word(q)), q.i("type") == 1 ? Store.desc("playCount") : Store.descText("createTime")));
        r.on("/v1/qmtt/album", q -> hits(q, "albumList", searchAlbums(st, word(q)),
                Comparator.comparingLong(a -> -st.where("songs", s -> n(s, "albumId") == n(a, "albumId")).stream().mapToLong(s -> n(s, "playCount")).sum())));
        r.on("/v1/qmtt/user", q -> hits(q, "userList", searchUsers(st, word(q)), Store.desc(q.i("type") == 1 ? "followerCount" : "songCount")));
        r.on("/v1/qmtt/goods", q -> hits(q, "goodsList", searchGoods(st, word(q)), Store.desc("id")));
        r.on("/search/v2/song", q -> q.page("songList", searchSongs(st, word(q))));
        r.on("/search/v2/album", q -> q.page("albumList", searchAlbums(st, word(q))));
        r.on("/search/v2/user", q -> q.page("userList", searchUsers(st, word(q))));
        r.on("/search/v2/book", q -> q.page("bookList", st.booksOut(st.where("books", b -> Store.contains(b, word(q), "bookName", "content")), 0)));
        r.on("/search/v2", q -> {
            String k = word(q);
            JsonObject d = new JsonObject();
            d.add("songList", Req.arr(first(searchSongs(st, k), 3)));
            d.add("albumList", Req.arr(first(searchAlbums(st, k), 3)));
            d.add("userList", Req.arr(first(searchUsers(st, k), 3)));
            d.add("pressBookList", Req.arr(first(st.booksOut(st.where("books", b -> Store.contains(b, k, "bookName")), 0), 3)));
            for (String sel : new String[]{"songSelection", "albumSelection", "userSelection", "bookSelection"}) {
                d.addProperty(sel, 0);
            }
            return ok(d);
        });
        r.on("/v1/qmtt/hotkeyword", q -> ok(st.arr("hotWords")));
        r.on("/hotKeywords", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (com.google.gson.JsonElement w : st.arr("hotWords")) {
                JsonObject o = new JsonObject();
                o.addProperty("keyword", w.getAsString());
                out.add(o);
            }
            return Req.list(out);
        });
    }

    private static String word(Req q) {
        return q.has("queryText") ? q.s("queryText") : q.s("q");
    }

    /** A page of the search host's hits: pageNo counts from 0, 20 a page; a type other than 0 (relevance) sorts by order. */
    private static JsonObject hits(Req q, String key, List<JsonObject> all, Comparator<JsonObject> order) {
        if (q.i("type") != 0) {
            all.sort(order);
        }
        int from = Math.min(all.size(), q.i("pageNo") * 20);
        return Req.paged(key, all.subList(from, Math.min(all.size(), from + 20)), all.size(), q.i("pageNo"));
    }

    private static List<JsonObject> first(List<JsonObject> list, int n) {
        return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
    }

    private static List<JsonObject> searchSongs(Store st, String k) {
        return k.isEmpty() ? new ArrayList<>() : st.songsOut(st.where("songs", s -> Store.contains(s, k, "songName", "author", "description")), 0);
    }

    private static List<JsonObject> searchAlbums(Store st, String k) {
        return k.isEmpty() ? new ArrayList<>() : st.albumsOut(st.where("albums", a -> Store.contains(a, k, "albumName", "albumSinger", "description")), 0);
    }

    private static List<JsonObject> searchUsers(Store st, String k) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject u : st.all("users")) {
            if (!k.isEmpty() && Store.contains(u, k, "nickname")) {
                ids.add(n(u, "userId"));
            }
        }
        return st.usersOut(ids, 0);
    }

    private static List<JsonObject> searchGoods(Store st, String k) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : st.where("goods", g -> !k.isEmpty() && Store.contains(g, k, "goodsTitle"))) {
            JsonObject o = g.deepCopy();
            o.remove("songIds");
            o.addProperty("formatPrice", String.format("%.2f", n(g, "price") / 100.0));
            out.add(o);
        }
        return out;
    }

    private static List<JsonObject> newest(List<JsonObject> songs) {
        songs.sort(Store.descText("createTime"));
        return songs;
    }

    static JsonObject commentOut(Store st, JsonObject c, long viewer) {
        JsonObject o = c.deepCopy();
        o.add("user", st.userOut(st.user(n(c, "userId")), viewer));
        JsonObject parent = st.get("comments", "commentId", n(c, "pcommentId"));
        if (parent != null) {
            o.add("toUser", st.userOut(st.user(n(parent, "userId")), viewer));
        }
        return o;
    }

    private static JsonObject moduleOut(Store st, JsonObject m, long viewer, boolean withItems) {
        JsonObject o = m.deepCopy();
        o.remove("items");
        o.remove("category");
        o.addProperty("callbacks", "");
        if (withItems) {
            o.add("itemList", Req.arr(first(items(st, m, viewer, 0), 6)));
        }
        return o;
    }

    /** The module's items with their content filled from the lists; type 0 means all types. */
    private static List<JsonObject> items(Store st, JsonObject m, long viewer, int type) {
        List<JsonObject> out = new ArrayList<>();
        for (com.google.gson.JsonElement e : m.getAsJsonArray("items")) {
            JsonArray it = e.getAsJsonArray();
            if (type != 0 && it.get(1).getAsInt() != type) {
                continue;
            }
            JsonArray ref = new JsonArray();
            ref.add(it.get(2));
            ref.add(it.get(3));
            JsonObject content = ref(st, ref, viewer);
            if (content == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("itemId", it.get(0).getAsInt());
            o.addProperty("type", it.get(1).getAsInt());
            String kind = it.get(2).getAsString();
            if (kind.equals("user")) {
                final long uid = it.get(3).getAsLong();
                content.add("songList", Req.arr(st.songsOut(st.where("songs", sg -> n(sg, "userId") == uid), viewer)));
            }
            o.addProperty("title", s(content, kind.equals("user") ? "nickname" : kind.equals("book") ? "bookName" : kind + "Name"));
            o.addProperty("pic", s(content, kind.equals("user") ? "avatar" : kind.equals("song") ? "songImg" : kind.equals("book") ? "pressBookImg" : kind + "Img"));
            o.addProperty("description", s(content, kind.equals("user") ? "intro" : "description"));
            o.add("markList", new JsonArray());
            o.add("content", content);
            out.add(o);
        }
        return out;
    }

    /** ["album", 1] and the like, to the entity as the app reads it. */
    private static JsonObject ref(Store st, JsonArray ref, long viewer) {
        String kind = ref.get(0).getAsString();
        long id = ref.get(1).getAsLong();
        switch (kind) {
            case "album":
                return st.albumOut(st.album(id), viewer);
            case "song":
                return st.songOut(st.song(id), viewer);
            case "user":
                return st.userOut(st.user(id), viewer);
            case "book":
                return st.bookOut(st.get("books", "bookId", id), viewer);
            case "category": {
                JsonObject c = st.get("categories", "categoryId", id);
                return c == null ? null : c.deepCopy();
            }
            case "playlist": {
                JsonObject p = st.get("playlists", "playlistId", id);
                return p == null ? null : playlistOut(p);
            }
            case "radio": {
                JsonObject ra = st.get("radios", "radioId", id);
                return ra == null ? null : radioOut(st, ra, viewer);
            }
            case "module": {
                JsonObject m = st.get("modules", "moduleId", id);
                return m == null ? null : moduleOut(st, m, viewer, false);
            }
            default:
                return null;
        }
    }

    private static JsonObject playlistOut(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.remove("order");
        o.addProperty("callbacks", "");
        return o;
    }

    private static List<JsonObject> rank(Store st, JsonObject p) {
        String order = s(p, "order");
        List<JsonObject> songs = st.where("songs", s -> order.equals("showType2") ? n(s, "showType") == 2 : n(s, "showType") != 2);
        if (order.equals("createTime")) {
            songs.sort(Store.descText("createTime"));
        } else {
            songs.sort(Store.desc("playCount"));
        }
        return songs;
    }

    private static List<JsonObject> radioSongs(Store st, JsonObject ra) {
        List<JsonObject> songs = st.where("songs", s -> n(s, "songCategoryId") == n(ra, "categoryId"));
        Collections.shuffle(songs, new java.util.Random(n(ra, "radioId")));
        return songs;
    }

    private static JsonObject radioOut(Store st, JsonObject ra, long viewer) {
        JsonObject o = ra.deepCopy();
        o.addProperty("totalCount", radioSongs(st, ra).size());
        o.addProperty("pageNo", 1);
        o.addProperty("isFavorite", viewer > 0 && st.pair("favoriteRadios", viewer, n(ra, "radioId")));
        return o;
    }

    private static List<Long> bookCats(Store st, long catId) {
        List<Long> out = new ArrayList<>();
        out.add(catId);
        for (JsonObject c : st.all("bookCategories")) {
            if (n(c, "catId") == catId) {
                for (com.google.gson.JsonElement ch : c.getAsJsonArray("children")) {
                    out.add(n(ch.getAsJsonObject(), "catId"));
                }
            }
        }
        return out;
    }
}

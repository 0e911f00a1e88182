// Stand-in for the app's own server (loopback test server): tasks and medals, trial centre, anchors, feedback, uploads.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static appserver.Req.fail;
import static appserver.Req.ok;
import static appserver.Req.okField;
import static appserver.Store.n;
import static appserver.Store.s;

/** Task, mall, anchor, feedback and upload endpoints; task progress is kept per user in memory. */
final class TaskMallApi {

    private static final long COIN_PER_DAY = 10;

    private TaskMallApi() {
    }

    static void register(AppServer.Router r, Store st) {

        // ---- tasks: a task is a row of days, one song to listen to (type 0) or record (type 1) each day ----
        r.on("/task/getTaskList", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : st.all("tasks")) {
                JsonObject p = progress(st, q.l("userId"), n(t, "taskId"));
                boolean listenDone = done(t, p, 0), recordDone = done(t, p, 1);
                if (q.i("flag") == 1 && !listenDone && !recordDone) {
                    continue;
                }
                JsonObject o = new JsonObject();
                for (String k : new String[]{"taskId", "taskName", "taskImg", "taskDesc"}) {
                    o.add(k, t.get(k));
                }
                o.addProperty("taskType", p == null ? 0 : n(p, "taskType"));
                o.addProperty("listenStatus", listenDone ? 1 : 0);
                o.addProperty("recordStatus", recordDone ? 1 : 0);
                o.addProperty("completeDate", p == null ? "" : s(p, "completeDate"));
                out.add(o);
            }
            return Req.list(out);
        });
        r.on("/task/getTaskDesc", q -> {
            JsonObject t = st.get("tasks", "taskId", q.l("taskId"));
            if (t == null) {
                return fail(2, "任务不存在");
            }
            JsonObject d = new JsonObject();
            d.add("taskListenDesc", t.get("taskListenDesc"));
            d.add("taskRecordDesc", t.get("taskRecordDesc"));
            return ok(d);
        });
        r.on("/task/startTask", q -> {
            JsonObject t = st.get("tasks", "taskId", q.l("taskId"));
            if (t == null || st.user(q.l("userId")) == null) {
                return fail(2, "任务或用户不存在");
            }
            JsonObject cur = current(st, q.l("userId"));
            if (cur != null && n(cur, "taskId") != q.l("taskId")) {
                return fail(0, "你已有进行中的任务");
            }
            JsonObject p = new JsonObject();
            p.addProperty("userId", q.l("userId"));
            p.addProperty("taskId", q.l("taskId"));
            p.addProperty("taskType", q.i("type"));
            p.addProperty("startDate", Store.today());
            p.addProperty("running", true);
            p.add("days", new JsonArray());
            p.addProperty("shared", "");
            st.obj("taskProgress").add(q.l("userId") + ":" + q.l("taskId"), p);
            return ok();
        });
        r.on("/task/cancelTask", q -> {
            JsonObject p = progress(st, q.l("userId"), q.l("taskId"));
            if (p == null || !p.get("running").getAsBoolean()) {
                return fail(0, "没有进行中的这个任务");
            }
            st.obj("taskProgress").remove(q.l("userId") + ":" + q.l("taskId"));
            return ok();
        });
        r.on("/task/(getUserTaskStatus|getTaskStatus|getTaskInfoByUser)", q -> {
            JsonObject cur = current(st, q.l("userId"));
            JsonObject d = new JsonObject();
            d.addProperty("taskId", cur == null ? 0 : n(cur, "taskId"));
            d.addProperty("taskType", cur == null ? 0 : n(cur, "taskType"));
            d.addProperty("day", cur == null ? 0 : cur.getAsJsonArray("days").size() + 1);
            return ok(d);
        });
        r.on("/task/getTaskDayInfo", q -> {
            JsonObject t = st.get("tasks", "taskId", q.l("taskId"));
            if (t == null) {
                return fail(2, "任务不存在");
            }
            JsonObject p = progress(st, q.l("userId"), n(t, "taskId"));
            JsonObject d = taskHead(t, q.i("taskType"));
            d.addProperty("totalCount", Store.ids(t, "songIds").size());
            d.addProperty("succCount", p == null ? 0 : p.getAsJsonArray("days").size());
            d.addProperty("flag", p != null && doneToday(p) ? 1 : 0);
            return ok(d);
        });
        r.on("/task/getTodayTaskStatus", q -> {
            JsonObject t = st.get("tasks", "taskId", q.l("taskId"));
            List<Long> songs = Store.ids(t, "songIds");
            int day = q.i("day");
            if (t == null || day < 1 || day > songs.size()) {
                return fail(2, "任务或天数不存在");
            }
            JsonObject p = progress(st, q.l("userId"), n(t, "taskId"));
            boolean dayDone = p != null && p.getAsJsonArray("days").size() >= day;
            JsonObject d = taskHead(t, q.i("taskType"));
            d.addProperty("day", day);
            d.addProperty("songId", songs.get(day - 1));
            d.addProperty("recordId", 0);
            d.addProperty("songStatus", dayDone ? "1" : "0");
            d.addProperty("shareStatus", p != null && s(p, "shared").equals(Store.today()) ? "1" : "0");
            d.addProperty("shareFlag", dayDone ? 1 : 0);
            d.addProperty("taskShareId", n(t, "taskId"));
            d.addProperty("completePersonCount", countDone(st, n(t, "taskId"), day));
            return ok(d);
        });
        r.on("/task/completeListen", q -> {
            JsonObject p = current(st, q.l("userId"));
            if (p == null) {
                return fail(0, "没有进行中的任务");
            }
            JsonObject t = st.get("tasks", "taskId", n(p, "taskId"));
            List<Long> songs = Store.ids(t, "songIds");
            int next = p.getAsJsonArray("days").size();
            if (doneToday(p)) {
                return fail(0, "今天的任务已完成");
            }
            if (next >= songs.size() || songs.get(next) != q.l("songId")) {
                return fail(0, "这不是今天的任务故事");
            }
            p.getAsJsonArray("days").add(Store.today());
            coin(st, q.l("userId"), COIN_PER_DAY);
            if (p.getAsJsonArray("days").size() == songs.size()) {
                p.addProperty("running", false);
                p.addProperty("completeDate", Store.today());
            }
            return ok();
        });
        r.on("/task/completeShare", q -> {
            JsonObject p = last(st, q.l("userId"));
            if (p == null || p.getAsJsonArray("days").size() == 0) {
                return fail(0, "还没有完成今天的任务");
            }
            JsonObject t = st.get("tasks", "taskId", n(p, "taskId"));
            List<Long> songs = Store.ids(t, "songIds");
            int days = p.getAsJsonArray("days").size();
            boolean complete = days == songs.size();
            boolean first = !s(p, "shared").equals(Store.today());
            p.addProperty("shared", Store.today());
            if (first) {
                coin(st, q.l("userId"), COIN_PER_DAY / 2);
            }
            JsonObject medal = st.get("medals", "medalId", n(t, "medalId"));
            JsonObject d = new JsonObject();
            d.addProperty("bookId", n(st.song(songs.get(days - 1)), "bookId"));
            d.addProperty("recommendSong", songs.get(Math.min(days, songs.size() - 1)));
            d.addProperty("completeFlag", complete ? "1" : "0");
            d.addProperty("coin", first ? COIN_PER_DAY / 2 : 0);
            d.add("taskName", t.get("taskName"));
            d.add("taskImg", t.get("taskImg"));
            d.addProperty("taskType", n(p, "taskType"));
            d.addProperty("medalName", s(medal, "medalName"));
            d.addProperty("medalUrl", s(medal, "imgUrl"));
            d.addProperty("medalShareId", n(medal, "medalShareId"));
            d.addProperty("medalCount", medalCount(st, n(medal, "medalId")));
            return ok(d);
        });
        r.on("/task/getMedal", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : st.all("medals")) {
                if (earned(st, q.l("userId"), n(m, "medalId"))) {
                    JsonObject o = m.deepCopy();
                    o.addProperty("medalCount", medalCount(st, n(m, "medalId")));
                    out.add(o);
                }
            }
            return Req.list(out);
        });
        r.on("/task/getTaskSumInfo", q -> {
            JsonObject p = last(st, q.l("userId"));
            JsonObject d = new JsonObject();
            long completed = 0;
            for (JsonObject t : st.all("tasks")) {
                JsonObject tp = progress(st, q.l("userId"), n(t, "taskId"));
                completed += tp != null && tp.has("completeDate") ? 1 : 0;
            }
            d.addProperty("totalCount", 0);
            d.addProperty("completeSeriCount", completed);
            if (p != null) {
                JsonObject t = st.get("tasks", "taskId", n(p, "taskId"));
                List<Long> songs = Store.ids(t, "songIds");
                int days = p.getAsJsonArray("days").size();
                d.addProperty("totalCount", p.get("running").getAsBoolean() ? songs.size() : 0);
                d.add("taskId", t.get("taskId"));
                d.add("taskName", t.get("taskName"));
                d.addProperty("taskType", n(p, "taskType"));
                d.addProperty("maxDay", songs.size());
                d.addProperty("day", Math.min(days + 1, songs.size()));
                d.addProperty("completeCount", days);
                d.addProperty("flag", p.get("running").getAsBoolean() ? 0 : 1);
                JsonArray done = new JsonArray();
                for (int i = 0; i < days; i++) {
                    JsonObject sg = st.songOut(st.song(songs.get(i)), q.l("userId"));
                    sg.addProperty("orderno", i + 1);
                    sg.add("date", p.getAsJsonArray("days").get(i));
                    sg.add("img", sg.get("songImg"));
                    done.add(sg);
                }
                d.add("song", done);
            }
            return ok(d);
        });
        r.on("/task/getCoinSumInfo", q -> {
            JsonObject u = st.user(q.l("userId"));
            if (u == null) {
                return fail(2, "用户不存在");
            }
            JsonObject d = new JsonObject();
            d.addProperty("totalCoin", n(u, "coins"));
            d.add("coinList", Req.arr(st.where("coinLog", c -> n(c, "userId") == q.l("userId"))));
            return ok(d);
        });

        // ---- trial centre (products) and reports ----
        r.on("/product/list\\.do", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject pr : st.all("products")) {
                out.add(productOut(st, pr, q.l("userId")));
            }
            return q.page("productList", out);
        });
        r.on("/product/(\\d+)/info", q -> {
            JsonObject pr = st.get("products", "productId", q.id(1));
            return pr == null ? fail(2, "商品不存在") : okField("product", productOut(st, pr, q.l("userId")));
        });
        r.on("/product/productApplyInfoList\\.do", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : st.where("applies", a -> n(a, "userId") == q.l("userId"))) {
                JsonObject o = productOut(st, st.get("products", "productId", n(a, "productId")), q.l("userId"));
                o.addProperty("isEditPosition", s(a, "address").isEmpty() ? 0 : 1);
                o.addProperty("applyTime", s(a, "time"));
                out.add(o);
            }
            return q.page("productInfoList", out);
        });
        r.on("/product/applyUserList\\.do", q -> {
            List<Long> ids = new ArrayList<>();
            for (JsonObject a : st.where("applies", a -> n(a, "productId") == q.l("productId") && n(a, "selected") == 1)) {
                ids.add(n(a, "userId"));
            }
            return q.page("userList", st.usersOut(ids, 0));
        });
        r.on("/product/insertProductApplyInfo\\.do", q -> {
            JsonObject pr = st.get("products", "productId", q.l("productId"));
            JsonObject u = st.user(q.l("userId"));
            if (pr == null || u == null) {
                return fail(2, "商品或用户不存在");
            }
            if (s(pr, "endTime").compareTo(Store.now()) < 0) {
                return fail(0, "活动已结束");
            }
            if (applied(st, q.l("userId"), q.l("productId")) != null) {
                return fail(0, "你已经申请过了");
            }
            if (n(u, "coins") < n(pr, "coin")) {
                return fail(0, "金币不足");
            }
            if (q.s("userName").isEmpty() || q.s("phone").isEmpty()) {
                return fail(0, "请填写姓名和电话");
            }
            coin(st, q.l("userId"), -n(pr, "coin"));
            JsonObject a = new JsonObject();
            a.addProperty("userId", q.l("userId"));
            a.addProperty("productId", q.l("productId"));
            for (String k : new String[]{"userName", "phone", "address", "position", "plan", "weixin"}) {
                a.addProperty(k, q.s(k));
            }
            a.addProperty("time", Store.now());
            st.add("applies", a);
            return ok();
        });
        r.on("/product/editPosition\\.do", q -> {
            JsonObject a = applied(st, q.l("userId"), q.l("productId"));
            if (a == null) {
                return fail(0, "还没有申请这个商品");
            }
            for (String k : new String[]{"userName", "phone", "address", "position", "plan", "weixin"}) {
                if (q.has(k)) {
                    a.addProperty(k, q.s(k));
                }
            }
            return ok();
        });
        r.on("/getReportList", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject rep : st.all("reports")) {
                JsonObject o = rep.deepCopy();
                o.add("user", st.userOut(st.user(n(rep, "userId")), 0));
                out.add(o);
            }
            return q.page("reportList", out);
        });

        // ---- anchors: applications wait for review (status 1) ----
        r.on("/(anchor|anchorCompany)/register", q -> {
            if (st.user(q.l("userId")) == null) {
                return fail(2, "请先登录");
            }
            if (q.s("userName").isEmpty() || q.s("intro").isEmpty()) {
                return fail(0, "请填写完整的申请信息");
            }
            String key = q.g(1) + ":" + q.l("userId");
            if (n(st.obj("anchorApply"), key) == 1 || n(st.obj("anchorApply"), key) == 2) {
                return fail(0, "已经提交过申请");
            }
            st.obj("anchorApply").addProperty(key, 1);
            return ok();
        });
        r.on("/anchor/getAnchorStatus", q -> okField("status", new JsonPrimitive(anchorStatus(st, "anchor", q.l("userId")))));
        r.on("/anchorCompany/getAnchorCompanyStatus", q -> okField("status", new JsonPrimitive(anchorStatus(st, "anchorCompany", q.l("userId")))));

        // ---- feedback ----
        r.on("/issue/app/(advise|add)", q -> {
            if (q.s("content").isEmpty()) {
                return fail(0, "请填写反馈内容");
            }
            JsonObject f = new JsonObject();
            f.addProperty("id", st.nextId("feedback", "id"));
            for (String k : new String[]{"userId", "issueType", "content", "phone", "imgNames", "phoneModel"}) {
                f.addProperty(k, q.s(k));
            }
            f.addProperty("time", Store.now());
            st.add("feedback", f);
            return okField("id", f.get("id"));
        });
        r.on("/issue/lrc/add", q -> {
            if (st.song(q.l("songId")) == null) {
                return fail(2, "歌曲不存在");
            }
            JsonObject f = new JsonObject();
            f.addProperty("id", st.nextId("lrcIssues", "id"));
            f.addProperty("songId", q.l("songId"));
            f.addProperty("bookId", q.l("bookId"));
            st.add("lrcIssues", f);
            return ok();
        });

        // ---- uploads: a token, then the storage form upload (POST / with token, key, file and x: values) ----
        r.on("/qiniu/token", q -> {
            // qiniu's form: access key, signature, URL-safe Base64 of the put policy (the SDK reads scope and deadline)
            String policy = "{\"scope\":\"qmtt\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            String token = "local:" + UUID.randomUUID() + ":" + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            st.obj("uploadTokens").addProperty(token, Store.now());
            return okField("token", new JsonPrimitive(token));
        });
        r.on("/", q -> {
            if (!st.obj("uploadTokens").has(q.s("token"))) {
                return fail(401, "上传凭证无效");
            }
            byte[] file = q.files.isEmpty() ? null : q.files.values().iterator().next();
            if (file == null) {
                return fail(0, "没有文件");
            }
            String key = q.has("key") ? q.s("key") : UUID.randomUUID().toString().replace("-", "");
            Media.UPLOADS.put(key, file);
            JsonObject d = new JsonObject();
            d.addProperty("songImgKey", key);
            d.addProperty("key", key);
            if (q.has("x:songName") && st.user(q.l("x:userId")) != null) {
                JsonObject s = new JsonObject();
                long id = st.nextId("songs", "songId");
                s.addProperty("songId", id);
                s.addProperty("songName", q.s("x:songName"));
                s.addProperty("author", s(st.user(q.l("x:userId")), "nickname"));
                s.addProperty("userId", q.l("x:userId"));
                s.addProperty("albumId", 0);
                s.addProperty("songCategoryId", q.i("x:songCategoryId"));
                s.addProperty("showType", q.has("x:showType") ? q.i("x:showType") : 2);
                s.addProperty("description", q.s("x:description"));
                s.addProperty("createTime", Store.now());
                s.addProperty("fileKey", key);
                if (q.has("x:songImgKey")) {
                    s.addProperty("songImg", "{base}/upload/" + q.s("x:songImgKey"));
                }
                for (String k : new String[]{"taskId", "bookId", "activityId"}) {
                    if (q.has("x:" + k)) {
                        s.addProperty(k, q.l("x:" + k));
                    }
                }
                st.add("songs", s);
                JsonObject ua = st.get("userAlbums", "albumId", q.l("x:albumId"));
                if (ua != null && n(ua, "userId") == q.l("x:userId")) {
                    ua.getAsJsonArray("songIds").add(id);
                }
                d.addProperty("songId", id);
            }
            return ok(d);
        });

        // ---- a user by id or phone: last, after every /user/<word> path ----
        r.on("/user/([^/]+)", q -> {
            String key = q.g(1);
            JsonObject u = key.matches("\\d{1,10}") ? st.user(Req.num(key)) : null;
            if (u == null) {
                u = st.userByPhone(key);
            }
            return u == null ? fail(2, "用户不存在") : ok(st.userOut(u, q.me()));
        });
    }

    private static JsonObject progress(Store st, long userId, long taskId) {
        JsonObject all = st.obj("taskProgress");
        String key = userId + ":" + taskId;
        return all.has(key) ? all.getAsJsonObject(key) : null;
    }

    private static JsonObject current(Store st, long userId) {
        for (JsonObject t : st.all("tasks")) {
            JsonObject p = progress(st, userId, n(t, "taskId"));
            if (p != null && p.get("running").getAsBoolean()) {
                return p;
            }
        }
        return null;
    }

    /** The running task, else the one finished last. */
    private static JsonObject last(Store st, long userId) {
        JsonObject cur = current(st, userId);
        if (cur != null) {
            return cur;
        }
        JsonObject best = null;
        for (JsonObject t : st.all("tasks")) {
            JsonObject p = progress(st, userId, n(t, "taskId"));
            if (p != null && (best == null || s(p, "completeDate").compareTo(s(best, "completeDate")) > 0)) {
                best = p;
            }
        }
        return best;
    }

    private static boolean done(JsonObject t, JsonObject p, int type) {
        return p != null && n(p, "taskType") == type && p.getAsJsonArray("days").size() >= Store.ids(t, "songIds").size();
    }

    private static boolean doneToday(JsonObject p) {
        JsonArray days = p.getAsJsonArray("days");
        return days.size() > 0 && days.get(days.size() - 1).getAsString().equals(Store.today());
    }

    private static JsonObject taskHead(JsonObject t, int type) {
        JsonObject d = new JsonObject();
        d.add("taskId", t.get("taskId"));
        d.add("taskName", t.get("taskName"));
        d.add("taskImg", t.get("taskImg"));
        d.addProperty("taskType", type);
        return d;
    }

    private static int countDone(Store st, long taskId, int day) {
        int c = 0;
        for (String key : st.obj("taskProgress").keySet()) {
            JsonObject p = st.obj("taskProgress").getAsJsonObject(key);
            if (n(p, "taskId") == taskId && p.getAsJsonArray("days").size() >= day) {
                c++;
            }
        }
        return c;
    }

    private static boolean earned(Store st, long userId, long medalId) {
        for (JsonObject t : st.where("tasks", t -> n(t, "medalId") == medalId)) {
            JsonObject p = progress(st, userId, n(t, "taskId"));
            if (p != null && p.has("completeDate")) {
                return true;
            }
        }
        return false;
    }

    /** The people who earned the medal: users who finished one of its tasks. */
    private static long medalCount(Store st, long medalId) {
        Set<Long> people = new HashSet<>();
        for (String key : st.obj("taskProgress").keySet()) {
            JsonObject p = st.obj("taskProgress").getAsJsonObject(key);
            if (p.has("completeDate") && n(st.get("tasks", "taskId", n(p, "taskId")), "medalId") == medalId) {
                people.add(n(p, "userId"));
            }
        }
        return people.size();
    }

    private static void coin(Store st, long userId, long amount) {
        JsonObject u = st.user(userId);
        if (u == null) {
            return;
        }
        u.addProperty("coins", n(u, "coins") + amount);
        JsonObject c = new JsonObject();
        c.addProperty("userId", userId);
        c.addProperty("coin", amount);
        c.addProperty("date", Store.today());
        st.add("coinLog", c);
    }

    private static JsonObject applied(Store st, long userId, long productId) {
        List<JsonObject> a = st.where("applies", x -> n(x, "userId") == userId && n(x, "productId") == productId);
        return a.isEmpty() ? null : a.get(0);
    }

    private static JsonObject productOut(Store st, JsonObject pr, long userId) {
        JsonObject o = pr.deepCopy();
        boolean ended = s(pr, "endTime").compareTo(Store.now()) < 0;
        JsonObject a = applied(st, userId, n(pr, "productId"));
        o.addProperty("prodStatus", ended ? 3 : a != null ? 2 : 1);
        // an application is under review while the trial runs; after it, approved when the user was selected
        o.addProperty("status", a == null ? (ended ? 3 : 0) : !ended ? 1 : n(a, "selected") == 1 ? 2 : 3);
        o.addProperty("isEditPosition", a == null || !s(a, "address").isEmpty() ? 1 : 0);
        o.addProperty("applyCount", st.where("applies", x -> n(x, "productId") == n(pr, "productId")).size());
        o.addProperty("price", n(pr, "mprice"));
        return o;
    }

    private static long anchorStatus(Store st, String kind, long userId) {
        JsonObject u = st.user(userId);
        if (u != null && n(u, "role") == 2 && kind.equals("anchor")) {
            return 2;
        }
        return n(st.obj("anchorApply"), kind + ":" + userId);
    }
}

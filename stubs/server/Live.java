// Stand-in for the app's back-end: the live-lesson base (/live) and the course calls of /api/ that
// the live screens make. Lessons, live rooms, replays and trailers are the seed's "liveRecords"
// (type 1 live, 2 replay or recorded lesson, 3 trailer; lessons carry the courseId of
// "liveCourses"); hosts are "liveUsers", follows "liveFollows". The live service knows the user by
// the ids each call sends (selfId, uid, userId), /api/ by the token. Success is errorCode 0 where
// the app checks 0 and 1 where it checks 1, as each caller reads it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer.Req;

class Live {

    private static final String USER = "/live/wap/live/user/";
    /** A trailer's fields: in a record, in createTrailer's request, in getTrailerDetail's reply. */
    private static final String[][] TRAILER_FIELDS = {{"title", "liveName", "title"}, {"speaker", "speaker", "speaker"},
            {"content", "mainContent", "mainContent"}, {"address", "place", "place"}, {"startTimeDesc", "liveDate", "liveDate"}};

    private final Store store;
    /** Uploaded pictures (covers) by file name, served under /live/upload/. */
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

    private Live(Store store) {
        this.store = store;
    }

    static void register(StandInServer s) {
        Live l = new Live(s.store);
        // lists
        s.routes.put(USER + "video/NewplayIndex.do", l::replayIndex);
        s.routes.put(USER + "video/getSuggestVideoList.do", l::suggestVideos);
        s.routes.put(USER + "video/NewgetPlayList3.do", l::categoryVideos);
        s.routes.put(USER + "record/liveList1.do", l::liveList);
        s.routes.put(USER + "record/getBanner.do", s.list("liveBanners", "", ""));
        s.routes.put(USER + "record/share.do", l::share);
        s.routes.put(USER + "liverecord/Newlist.do", l::history);
        s.routes.put(USER + "liverecord/del.do", l::deleteHistory);
        s.routes.put("/api/hgybzt/course/getVideoTypeList", r -> l.mine(r, "liveVideoTypes", "videotype", null, null));
        // watching a lesson
        s.routes.put(USER + "video/getVideoInfo2.do", l::videoInfo);
        s.routes.put(USER + "video/like.do", l::like);
        s.routes.put(USER + "client/beat.do", l::clientBeat);
        s.routes.put("/api/hgybzt/course/getvideowatchtime", r -> l.mine(r, "liveWatchTimes", "liveList", "courseId", r.p("videoId")));
        s.routes.put("/api/hgybzt/course/uploadVideowatchtime", l::uploadWatchTime);
        // publishing and trailers
        s.routes.put("/live/wap/live/common/file/doUpload.do", l::upload);
        s.files.put("/live/upload/", r -> l.uploads.get(r.path.substring("/live/upload/".length())));
        s.routes.put(USER + "record/startByPre.do", l::startByTrailer);
        s.routes.put(USER + "record/startByLive.do", l::startAgain);
        s.routes.put(USER + "record/check.do", r -> l.counts(r, false));
        s.routes.put(USER + "record/end.do", r -> l.counts(r, true));
        s.routes.put(USER + "record/del.do", l::deleteRecord);
        s.routes.put(USER + "prelive/createTrailer.do", l::createTrailer);
        s.routes.put(USER + "prelive/getTrailerDetail.do", l::trailerDetail);
        s.routes.put(USER + "subscriber/update.do", l::reserve);
        s.routes.put(USER + "subscriber/getPreliveStatus.do", l::preliveStatus);
        // hosts and followers
        s.routes.put(USER + "relationship/getUserOtherInfo.do", l::userCounts);
        s.routes.put(USER + "record/liveList.do", l::userLives);
        s.routes.put(USER + "user/getUserAndConcernInfo.do", l::memberInfo);
        s.routes.put(USER + "relationship/uploadConcern.do", l::follow);
        s.routes.put(USER + "relationship/getConcernOrFansData.do", l::followsOrFans);
    }

    // ---- lists ----

    /** The course tab: a first group "-1" of rooms live now, then one group per category with its
     *  lessons: {errorCode:0, data:[{id, name, videoList}]}. */
    private JsonObject replayIndex(Req r) {
        JsonArray groups = new JsonArray();
        JsonArray live = new JsonArray();
        for (JsonObject rec : records())
            if (!rec.has("courseId") && rec.get("type").getAsInt() == 1)
                live.add(item(rec, r.p("selfId")));
        groups.add(group("-1", "正在直播", live));
        for (JsonElement c : store.list("liveCategories")) {
            String id = c.getAsJsonObject().get("id").getAsString();
            groups.add(group(id, c.getAsJsonObject().get("name").getAsString(), lessons(id, "time_order", r.p("selfId"))));
        }
        return data(0, groups);
    }

    /** Banners of the course tab: the first lesson of each course, as BannerJson items. */
    private JsonObject suggestVideos(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement c : store.list("liveCourses")) {
            List<JsonObject> videos = courseVideos(c.getAsJsonObject().get("id").getAsInt());
            if (videos.isEmpty())
                continue;
            JsonObject v = videos.get(0), b = new JsonObject();
            b.addProperty("id", v.get("liveId").getAsString());
            b.add("title", v.get("title"));
            b.add("url", v.get("url"));
            b.add("imgurl", v.get("cover"));
            b.add("videoSource", v.get("videoSource"));
            out.add(b);
        }
        return data(0, out);
    }

    /** The lessons of a category ("0" = all) in the asked order, one page: {data:{recordList}}. */
    private JsonObject categoryVideos(Req r) {
        JsonArray all = lessons(r.p("courseTypeId"), r.p("orderField"), r.p("selfId"));
        return recordList(page(all, r.p("pageIndex"), r.p("pageSize")));
    }

    /** The live tab: trailers (first page only) and the rooms live or replayed, not lessons. */
    private JsonObject liveList(Req r) {
        JsonArray pre = new JsonArray(), rooms = new JsonArray();
        for (JsonObject rec : newestFirst(records())) {
            if (rec.has("courseId"))
                continue;
            if (rec.get("type").getAsInt() == 3)
                pre.add(item(rec, r.p("selfId")));
            else
                rooms.add(item(rec, r.p("selfId")));
        }
        JsonObject out = recordList(page(rooms, r.p("pageIndex"), r.p("pageSize")));
        out.getAsJsonObject("data").add("preList", "1".equals(r.p("pageIndex")) ? pre : new JsonArray());
        return out;
    }

    /** Records a share of a video by a user, answering an invite code for it. */
    private JsonObject share(Req r) {
        JsonObject s = new JsonObject();
        s.addProperty("userId", r.p("userId"));
        s.addProperty("videoId", r.p("videoId"));
        s.addProperty("videoType", r.p("videoType"));
        store.list("liveShares").add(s);
        JsonObject out = StandInServer.reply(1);
        out.addProperty("inviteCode", Store.md5(r.p("userId") + "/" + r.p("videoId")).substring(0, 6));
        return out;
    }

    /** What the user watched, newest first, each with its watch time: {data:{recordList}}. */
    private JsonObject history(Req r) {
        JsonArray watched = new JsonArray();
        List<JsonObject> entries = objects("liveHistory");
        entries.sort(Comparator.comparing((JsonObject h) -> h.get("watchTime").getAsString()).reversed());
        for (JsonObject h : entries) {
            JsonObject rec = record(h.get("liveId").getAsInt());
            if (rec != null && h.get("uid").getAsString().equals(r.p("uid"))) {
                JsonObject it = item(rec, r.p("uid"));
                it.add("watchTime", h.get("watchTime"));
                watched.add(it);
            }
        }
        return recordList(page(watched, r.p("pageIndex"), r.p("pageSize")));
    }

    private JsonObject deleteHistory(Req r) {
        JsonObject h = historyEntry(r.p("uid"), r.p("liveId"));
        if (h == null)
            return StandInServer.reply(2, "no such record");
        store.list("liveHistory").remove(h);
        return StandInServer.reply(0);
    }

    // ---- watching ----

    /** A video with its course (a video outside any course is a course of its own): isLike 1
     *  while the user may still like it, 0 once liked, as the screen reads it. */
    private JsonObject videoInfo(Req r) {
        JsonObject rec = record(parse(r.p("videoId")));
        if (rec == null)
            return StandInServer.reply(2, "no such video");
        JsonObject it = item(rec, r.p("userId")), course = new JsonObject();
        JsonArray list = new JsonArray();
        if (rec.has("courseId")) {
            JsonObject c = course(rec.get("courseId").getAsInt());
            for (String f : new String[] {"id", "admireCount", "watchCount", "summarize", "updateTime"})
                course.add(f, c.get(f));
            for (JsonObject v : courseVideos(c.get("id").getAsInt()))
                list.add(item(v, r.p("userId")));
        } else {
            course.addProperty("id", 0);
            course.add("admireCount", rec.get("admireCount"));
            course.add("watchCount", rec.get("watchCount"));
            course.add("summarize", rec.get("content"));
            list.add(item(rec, r.p("userId")));
        }
        course.addProperty("isLike", like(r.p("userId"), course.get("id").getAsString()) == null ? 1 : 0);
        course.addProperty("videoQuantity", String.valueOf(list.size()));
        course.add("videoList", list);
        it.add("course", course);
        return data(0, it);
    }

    /** A like of a course, once per user: code 1 counted, code 0 liked before. */
    private JsonObject like(Req r) {
        JsonObject out = StandInServer.reply(0);
        if (like(r.p("userId"), r.p("courseId")) != null) {
            out.addProperty("code", 0);
            return out;
        }
        JsonObject l = new JsonObject();
        l.addProperty("userId", r.p("userId"));
        l.addProperty("courseId", r.p("courseId"));
        store.list("liveLikes").add(l);
        JsonObject c = course(parse(r.p("courseId")));
        if (c != null)
            c.addProperty("admireCount", c.get("admireCount").getAsInt() + 1);
        out.addProperty("code", 1);
        return out;
    }

    /** A viewer's beat on leaving a video: the video counts one more view and goes to the
     *  viewer's history. */
    private JsonObject clientBeat(Req r) {
        JsonObject rec = record(parse(r.p("liveId")));
        if (rec == null)
            return StandInServer.reply(2, "no such video");
        rec.addProperty("watchCount", rec.get("watchCount").getAsInt() + 1);
        JsonObject h = historyEntry(r.p("uid"), r.p("liveId"));
        if (h == null) {
            h = new JsonObject();
            h.addProperty("uid", r.p("uid"));
            h.addProperty("liveId", rec.get("liveId").getAsInt());
            store.list("liveHistory").add(h);
        }
        h.addProperty("watchTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return StandInServer.reply(0);
    }

    /** The signed-in user's items of a list, those whose field has the value when one is named:
     *  the courses they may watch (and whether that right is still valid), the watch records of a
     *  course's videos. */
    private JsonObject mine(Req r, String list, String key, String field, String value) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        JsonArray items = new JsonArray();
        for (JsonObject o : objects(list))
            if (o.get("userId").getAsString().equals(u.get("userId").getAsString())
                    && (field == null || o.get(field).getAsString().equals(value)))
                items.add(o);
        JsonObject out = StandInServer.reply(1);
        out.add(key, items);
        return out;
    }

    /** Keeps the furthest time watched of a video and whether it was watched to the end. */
    private JsonObject uploadWatchTime(Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        JsonObject w = null;
        for (JsonObject x : objects("liveWatchTimes"))
            if (x.get("userId").equals(u.get("userId")) && x.get("liveid").getAsString().equals(r.p("liveId")))
                w = x;
        if (w == null) {
            w = new JsonObject();
            w.add("userId", u.get("userId"));
            w.addProperty("liveid", parse(r.p("liveId")));
            store.list("liveWatchTimes").add(w);
        }
        w.addProperty("courseId", r.p("videoId"));
        w.addProperty("title", r.p("liveName"));
        w.addProperty("watchTime", parse(r.p("watchTime")));
        w.addProperty("watchFinish", parse(r.p("watchFinish")));
        return StandInServer.reply(1);
    }

    // ---- publishing and trailers ----

    /** A picture as base64 text; answers where it is served. No picture: 2. */
    private JsonObject upload(Req r) {
        String url = save(r.p("fileStream"), r.p("suffix"));
        if (url == null)
            return StandInServer.reply(2, "no picture");
        JsonObject out = StandInServer.reply(1);
        out.addProperty("imgurl", url);
        return out;
    }

    /** The host starts the live a trailer announced: the trailer becomes a room live now. */
    private JsonObject startByTrailer(Req r) {
        JsonObject rec = record(parse(r.p("preLiveId")));
        if (rec == null || rec.get("type").getAsInt() != 3)
            return StandInServer.reply(2, "no such trailer");
        return start(rec, r.p("chatRoomId"));
    }

    /** The host goes on with a live of theirs. */
    private JsonObject startAgain(Req r) {
        JsonObject rec = record(parse(r.p("liveId")));
        if (rec == null)
            return StandInServer.reply(2, "no such live");
        return start(rec, r.p("chatRoomId"));
    }

    private JsonObject start(JsonObject rec, String chatRoomId) {
        int id = rec.get("liveId").getAsInt();
        rec.addProperty("type", 1);
        rec.addProperty("chatRoomId", chatRoomId);
        rec.addProperty("url", "{origin}/media/live" + id + ".mp4");
        JsonObject host = host(rec.get("hostUid").getAsString(), ""), data = new JsonObject();
        data.addProperty("liveId", id);
        data.addProperty("pushUrl", "{origin}/live/push/" + id);
        for (String f : new String[] {"signature", "concernCount", "fansCount"})
            data.add(f, host.get(f));
        return data(0, data);
    }

    /** The host's counts during a live (heartbeat) and at its end, when it becomes a replay. */
    private JsonObject counts(Req r, boolean end) {
        JsonObject rec = record(parse(r.p("liveId")));
        if (rec == null)
            return StandInServer.reply(2, "no such live");
        if (end)
            rec.addProperty("type", 2);
        for (String f : new String[] {"watchCount", "admireCount", "timeSpan", "commentCount"})
            rec.addProperty(f, parse(r.p(f)));
        return StandInServer.reply(0);
    }

    /** Deletes a live, replay or trailer of the user's own. */
    private JsonObject deleteRecord(Req r) {
        JsonObject rec = record(parse(r.p("liveId")));
        if (rec == null || !rec.get("hostUid").getAsString().equals(r.p("uid")))
            return StandInServer.reply(2, "no such live");
        store.list("liveRecords").remove(rec);
        return StandInServer.reply(0);
    }

    private JsonObject createTrailer(Req r) {
        String cover = save(r.p("photoStream"), r.p("extension"));
        if (r.p("liveName").isEmpty() || r.p("speaker").isEmpty() || cover == null)
            return StandInServer.reply(2, "title, speaker and cover are needed");
        int id = 300;
        for (JsonObject rec : records())
            id = Math.max(id, rec.get("liveId").getAsInt());
        JsonObject t = new JsonObject();
        t.addProperty("liveId", id + 1);
        t.addProperty("preLiveId", String.valueOf(id + 1));
        t.addProperty("type", 3);
        t.addProperty("isCourse", 0);
        t.addProperty("hostUid", r.p("userId"));
        for (String[] f : TRAILER_FIELDS)
            t.addProperty(f[0], r.p(f[1]));
        t.addProperty("cover", cover);
        t.addProperty("createTime", System.currentTimeMillis() / 1000);
        t.addProperty("detailUrl", "{origin}/live/wap/live/trailer.html?id=" + (id + 1));
        store.list("liveRecords").add(t);
        return StandInServer.reply(1);
    }

    /** A trailer, flat, with status 2 when the viewer has signed up for it, else 1. */
    private JsonObject trailerDetail(Req r) {
        JsonObject t = record(parse(r.p("trailerId")));
        if (t == null || t.get("type").getAsInt() != 3)
            return StandInServer.reply(2, "no such trailer");
        JsonObject host = host(t.get("hostUid").getAsString(), r.p("selfId")), out = StandInServer.reply(1);
        out.addProperty("status", reservation(r.p("selfId"), r.p("trailerId")) == null ? 1 : 2);
        for (String[] f : TRAILER_FIELDS)
            out.add(f[2], t.get(f[0]));
        out.add("userId", host.get("uid"));
        out.add("nickName", host.get("username"));
        out.add("headPotraitUrl", host.get("avatar"));
        return out;
    }

    /** Signs a user up for a trailer (isReservation 1) or cancels it (2). */
    private JsonObject reserve(Req r) {
        JsonObject t = record(parse(r.p("trailerId")));
        if (t == null || t.get("type").getAsInt() != 3)
            return StandInServer.reply(2, "no such trailer");
        return toggle(r.p("isReservation"), "liveReservations", "userId", r.p("userId"), "trailerId", r.p("trailerId"));
    }

    /** getPreliveStatus.do (the web page viewer's trailer page): {errorCode 1, status: 1 not
     *  reserved, 2 reserved, needCode}. */
    private JsonObject preliveStatus(Req r) {
        JsonObject t = record(parse(r.p("trailerId")));
        if (t == null || t.get("type").getAsInt() != 3)
            return StandInServer.reply(2, "no such trailer");
        JsonObject out = StandInServer.reply(1);
        out.addProperty("status", reservation(r.p("userId"), r.p("trailerId")) == null ? 1 : 2);
        out.addProperty("needCode", t.has("needCode") ? t.get("needCode").getAsInt() : 0);
        return out;
    }

    // ---- hosts and followers ----

    /** How many lives the host has, whom they follow, who follows them, and whether the viewer
     *  follows them (status 1) or not (2). */
    private JsonObject userCounts(Req r) {
        JsonObject host = host(r.p("userId"), r.p("selfId")), out = StandInServer.reply(1);
        int lives = 0;
        for (JsonObject rec : records())
            if (rec.get("hostUid").getAsString().equals(r.p("userId")))
                lives++;
        out.addProperty("liveCount", lives);
        for (String f : new String[] {"concernCount", "fansCount", "status"})
            out.add(f, host.get(f));
        return out;
    }

    /** A host's lives, replays and trailers, newest first (everyone's lives when no host is named). */
    private JsonObject userLives(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject rec : newestFirst(records())) {
            String host = rec.get("hostUid").getAsString();
            if (r.p("uid").isEmpty() ? rec.get("type").getAsInt() == 1 : host.equals(r.p("uid")) && !rec.has("courseId"))
                list.add(item(rec, r.p("selfId")));
        }
        return recordList(page(list, r.p("pageIndex"), r.p("pageSize")));
    }

    private JsonObject memberInfo(Req r) {
        return data(0, host(r.p("uid"), r.p("selfId")));
    }

    /** selfId follows (concernStatus 1) or no longer follows (2) userId. */
    private JsonObject follow(Req r) {
        if (r.p("selfId").equals(r.p("userId")))
            return StandInServer.reply(2, "nobody follows themselves");
        return toggle(r.p("concernStatus"), "liveFollows", "selfId", r.p("selfId"), "userId", r.p("userId"));
    }

    /** Whom userId follows (dataType 1) or who follows them (2), each with the viewer's status:
     *  0 the viewer, 1 followed by the viewer, 2 not. */
    private JsonObject followsOrFans(Req r) {
        JsonArray people = new JsonArray();
        boolean follows = "1".equals(r.p("dataType"));
        for (JsonObject f : objects("liveFollows")) {
            String a = f.get("selfId").getAsString(), b = f.get("userId").getAsString();
            if ((follows ? a : b).equals(r.p("userId"))) {
                JsonObject h = host(follows ? b : a, r.p("selfId")), p = new JsonObject();
                p.add("userId", h.get("uid"));
                p.add("nickName", h.get("username"));
                p.add("imageUrl", h.get("avatar"));
                p.add("signature", h.get("signature"));
                p.addProperty("status", r.p("selfId").equals(h.get("uid").getAsString()) ? 0 : h.get("status").getAsInt());
                people.add(p);
            }
        }
        JsonObject out = StandInServer.reply(1);
        out.add("datas", page(people, r.p("pageNum"), r.p("pageCount")));
        return out;
    }

    // ---- helpers ----

    /** A record as the app's LiveInfoJson: its fields, its host (as seen by selfId) and place. */
    private JsonObject item(JsonObject rec, String selfId) {
        JsonObject it = rec.deepCopy(), lbs = new JsonObject();
        it.remove("hostUid");
        it.add("host", host(rec.get("hostUid").getAsString(), selfId));
        lbs.addProperty("address", rec.has("address") ? rec.get("address").getAsString() : "");
        it.add("lbs", lbs);
        if (rec.has("courseId"))
            it.add("isFree", course(rec.get("courseId").getAsInt()).get("isFree"));
        if (rec.get("type").getAsInt() == 3)
            it.addProperty("status", reservation(selfId, rec.get("preLiveId").getAsString()) == null ? 1 : 2);
        return it;
    }

    /** A host as the app reads one, named by their live profile, else by their account's display
     *  name; status 1 when selfId follows them, else 2. */
    private JsonObject host(String uid, String selfId) {
        JsonObject lu = store.find("liveUsers", "userId", uid), h = new JsonObject();
        JsonObject account = store.find("users", "userId", uid);
        int fans = 0, follows = 0;
        for (JsonObject f : objects("liveFollows")) {
            fans += f.get("userId").getAsString().equals(uid) ? 1 : 0;
            follows += f.get("selfId").getAsString().equals(uid) ? 1 : 0;
        }
        h.addProperty("uid", uid);
        h.addProperty("username", lu != null ? lu.get("username").getAsString()
                : account != null ? account.get("displayname").getAsString() : uid);
        h.addProperty("avatar", lu == null ? "" : lu.get("avatar").getAsString());
        h.addProperty("signature", lu == null ? "" : lu.get("signature").getAsString());
        h.addProperty("status", following(selfId, uid) == null ? 2 : 1);
        h.addProperty("fansCount", fans);
        h.addProperty("concernCount", follows);
        return h;
    }

    /** The lessons of a category ("0" or empty = all) in the asked order, newest first by default. */
    private JsonArray lessons(String categoryId, String order, String selfId) {
        final String key = "hot_order".equals(order) ? "admireCount" : "watch_order".equals(order) ? "watchCount" : "createTime";
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject rec : records()) {
            if (!rec.has("courseId"))
                continue;
            String cat = course(rec.get("courseId").getAsInt()).get("categoryId").getAsString();
            if (categoryId.isEmpty() || "0".equals(categoryId) || cat.equals(categoryId))
                found.add(rec);
        }
        found.sort(Comparator.comparingLong((JsonObject o) -> o.get(key).getAsLong()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject rec : found)
            out.add(item(rec, selfId));
        return out;
    }

    /** Saves base64 picture text; its URL, or null when there is none. */
    private String save(String base64, String suffix) {
        if (base64.trim().isEmpty())
            return null;
        String name = Store.md5(base64) + "." + (suffix.isEmpty() ? "jpg" : suffix);
        uploads.put(name, Base64.getMimeDecoder().decode(base64));
        return "{origin}/live/upload/" + name;
    }

    private List<JsonObject> records() {
        return objects("liveRecords");
    }

    private List<JsonObject> objects(String list) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : store.list(list))
            out.add(e.getAsJsonObject());
        return out;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> recs) {
        recs.sort(Comparator.comparingLong((JsonObject o) -> o.get("createTime").getAsLong()).reversed());
        return recs;
    }

    private JsonObject record(int liveId) {
        for (JsonObject rec : records())
            if (rec.get("liveId").getAsInt() == liveId)
                return rec;
        return null;
    }

    private JsonObject course(int id) {
        return store.find("liveCourses", "id", String.valueOf(id));
    }

    private List<JsonObject> courseVideos(int courseId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject rec : records())
            if (rec.has("courseId") && rec.get("courseId").getAsInt() == courseId)
                out.add(rec);
        return out;
    }

    private JsonObject historyEntry(String uid, String liveId) {
        for (JsonObject h : objects("liveHistory"))
            if (h.get("uid").getAsString().equals(uid) && h.get("liveId").getAsString().equals(liveId))
                return h;
        return null;
    }

    private JsonObject like(String userId, String courseId) {
        return pair("liveLikes", "userId", userId, "courseId", courseId);
    }

    private JsonObject reservation(String userId, String trailerId) {
        return pair("liveReservations", "userId", userId, "trailerId", trailerId);
    }

    private JsonObject following(String selfId, String userId) {
        return pair("liveFollows", "selfId", selfId, "userId", userId);
    }

    /** Adds the pair to the list (flag "1") or removes it ("2"): errorCode 1, or 2 when that
     *  changes nothing. */
    private JsonObject toggle(String flag, String list, String f1, String v1, String f2, String v2) {
        JsonObject found = pair(list, f1, v1, f2, v2);
        if ("1".equals(flag) && found == null) {
            JsonObject p = new JsonObject();
            p.addProperty(f1, v1);
            p.addProperty(f2, v2);
            store.list(list).add(p);
        } else if ("2".equals(flag) && found != null) {
            store.list(list).remove(found);
        } else {
            return StandInServer.reply(2, "nothing to change");
        }
        return StandInServer.reply(1);
    }

    private JsonObject pair(String list, String f1, String v1, String f2, String v2) {
        for (JsonObject o : objects(list))
            if (o.get(f1).getAsString().equals(v1) && o.get(f2).getAsString().equals(v2))
                return o;
        return null;
    }

    private static JsonObject group(String id, String name, JsonArray videos) {
        JsonObject g = new JsonObject();
        g.addProperty("id", id);
        g.addProperty("name", name);
        g.add("videoList", videos);
        return g;
    }

    private static JsonObject data(int errorCode, JsonElement data) {
        JsonObject out = StandInServer.reply(errorCode);
        out.add("data", data);
        return out;
    }

    private static JsonObject recordList(JsonArray records) {
        JsonObject d = new JsonObject();
        d.add("recordList", records);
        return data(0, d);
    }

    /** One page (numbers from 1) when both are sent, else all. */
    private static JsonArray page(JsonArray all, String pageNum, String pageSize) {
        if (pageNum.isEmpty() || pageSize.isEmpty())
            return all;
        int size = parse(pageSize), from = (parse(pageNum) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++)
            out.add(all.get(i));
        return out;
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}

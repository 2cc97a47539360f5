// Stand-in for the app's back-end: news, their banners, laws and regulations, tech promotions,
// drafts for comment (their chapters and the opinions sent on them) and votes on standards. Lists
// come from seed.json, filtered and paged by the request; an opinion and a vote are stored and
// change what the next request answers (the vote's state). A trailer's reservation is Live's.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import server.StandInServer.Req;

public class News {

    private final StandInServer s;
    private final Store store;

    private News(StandInServer s) {
        this.s = s;
        this.store = s.store;
    }

    static void register(StandInServer s) {
        News n = new News(s);
        s.routes.put("/api/bzt/v2/getArticleNews", n::news);
        s.routes.put("/api/bzt/getBanner", s.list("newsBanners", "pageNum", "pageCount", "catory"));
        s.routes.put("/api/bzt/v1/getlawlist", n::laws);
        s.routes.put("/api/bzt/v1/getTyPromotionList", n::promotions);
        s.routes.put("/api/bzt/getChapterForStandardNews", n::draftChapters);
        s.routes.put("/api/bzt/getChapterContent", n.chapterContent(s.routes.get("/api/bzt/getChapterContent")));
        s.routes.put("/api/bzt/bjdb/uploadStandarNewsFeedback", n::opinion);
        s.routes.put("/api/bzt/getVoteList", n::votes);
        s.routes.put("/api/bzt/getVoteState", n::voteState);
        s.routes.put("/api/bzt/v1/getVoteStandardList", n::voteStandards);
        s.routes.put("/api/bzt/uploadVoteBox", n::voteBox);
    }

    /** What the server stored in one of its lists (opinions, votes), as JSON. */
    public static String stored(StandInServer s, String list) {
        synchronized (s.store) {
            return s.store.list(list).toString();
        }
    }

    /** The signed-in user whose token the request carries, or null. */
    private JsonObject user(Req r) {
        return store.userOf(r.params.get("token"));
    }

    private static JsonObject with(JsonObject reply, String field, int value) {
        reply.addProperty(field, value);
        return reply;
    }

    // ---- lists ----

    /** The items of a list that pass the test, one page of them (page numbers from 1) when the
     *  page parameters are sent, under the given key: {errorCode 1, key:[...]}. */
    private JsonObject page(String list, Req r, String pageParam, String sizeParam, String key,
            Predicate<JsonObject> keep) {
        JsonArray items = new JsonArray();
        for (JsonElement e : store.list(list)) {
            if (keep.test(e.getAsJsonObject()))
                items.add(e);
        }
        int size = r.p(sizeParam).isEmpty() ? items.size() : Integer.parseInt(r.p(sizeParam));
        int from = r.p(pageParam).isEmpty() ? 0 : (Integer.parseInt(r.p(pageParam)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < items.size() && i < from + size; i++)
            page.add(items.get(i));
        JsonObject out = StandInServer.reply(1);
        out.add(key, page);
        return out;
    }

    /** The item's field equals the parameter, or the parameter is empty or one of the "any" values. */
    private static boolean is(JsonObject item, Req r, String field, String... any) {
        String want = r.p(field);
        return want.isEmpty() || Arrays.asList(any).contains(want) || want.equals(text(item, field));
    }

    private static boolean has(JsonObject item, String field, String part) {
        return text(item, field).contains(part);
    }

    private static String text(JsonObject item, String field) {
        return item.has(field) ? item.get(field).getAsString() : "";
    }

    /** bzt/v2/getArticleNews: newsType, articleType (-1 all), areaid (0 all), pageNum, pageCount. */
    private JsonObject news(Req r) {
        return page("news", r, "pageNum", "pageCount", "news",
                n -> is(n, r, "newsType") && is(n, r, "articleType", "-1") && is(n, r, "areaid", "0", "-1"));
    }

    /** bzt/v1/getlawlist: keyWord (in the name), primaryType, secondType, areaid, pageNum, pageCount. */
    private JsonObject laws(Req r) {
        return page("laws", r, "pageNum", "pageCount", "data", l -> has(l, "name", r.p("keyWord"))
                && is(l, r, "primaryType") && is(l, r, "secondType") && is(l, r, "areaid"));
    }

    /** bzt/v1/getTyPromotionList: keyWord or keyword (in the title), t1 (the kind), pageNum, pageCount. */
    private JsonObject promotions(Req r) {
        String keyword = r.p("keyWord") + r.p("keyword");
        return page("promotions", r, "pageNum", "pageCount", "data",
                t -> has(t, "title", keyword) && is(t, r, "t1"));
    }

    // ---- drafts for comment ----

    /** bzt/getChapterForStandardNews: newsId, chapterId (the last one the app holds; empty for the
     *  first page), count. The draft's chapters after that one in order, with the draft's range of
     *  "ordered" values. */
    private JsonObject draftChapters(Req r) {
        List<JsonElement> all = new ArrayList<JsonElement>();
        for (JsonElement e : store.list("draftChapters")) {
            if (text(e.getAsJsonObject(), "newsId").equals(r.p("newsId")))
                all.add(e);
        }
        all.sort((a, b) -> ordered(a) - ordered(b));
        JsonArray chapters = new JsonArray();
        boolean after = r.p("chapterId").isEmpty();
        for (JsonElement e : all) {
            if (after && chapters.size() < Integer.parseInt(r.p("count")))
                chapters.add(e);
            after |= text(e.getAsJsonObject(), "id").equals(r.p("chapterId"));
        }
        JsonObject out = StandInServer.reply(1);
        out.addProperty("minOrdered", all.isEmpty() ? 0 : ordered(all.get(0)));
        out.addProperty("maxOrdered", all.isEmpty() ? 0 : ordered(all.get(all.size() - 1)));
        out.add("chapters", chapters);
        return out;
    }

    private static int ordered(JsonElement chapter) {
        return chapter.getAsJsonObject().get("ordered").getAsInt();
    }

    /** bzt/getChapterContent: chapterId. A draft's chapter: its name, number and the addresses of
     *  its text and caption pages; other chapters go to the route that was there before. */
    private StandInServer.Route chapterContent(StandInServer.Route before) {
        return r -> {
            JsonObject c = store.find("draftChapters", "id", r.p("chapterId"));
            if (c == null)
                return before != null ? before.handle(r) : StandInServer.reply(2, "no such chapter");
            JsonObject out = StandInServer.reply(1);
            out.addProperty("chapterName", text(c, "name"));
            out.addProperty("serialnumber", text(c, "serialnumber"));
            out.addProperty("ContentUrl", "{origin}/Draft/content?id=" + text(c, "id"));
            out.addProperty("CaptionUrl", "{origin}/Draft/caption?id=" + text(c, "id"));
            return out;
        };
    }

    /** bzt/bjdb/uploadStandarNewsFeedback: token, newsId, feedbackType, feedbackDescribe,
     *  chapterNumber. Stored with the sender's user id. */
    private JsonObject opinion(Req r) {
        JsonObject u = user(r);
        if (u == null)
            return StandInServer.tokenExpired();
        return addBy(u, "newsOpinions", r);
    }

    /** Stores the request's parameters in the list, with the sender's user id. */
    private JsonObject addBy(JsonObject user, String list, Req r) {
        JsonObject out = s.add(list).handle(r);
        store.find(list, "id", out.get("id").getAsString()).add("userId", user.get("userId"));
        return out;
    }

    // ---- votes ----

    /** 3 when the vote has ended, 2 when the user has voted in it, else 1. */
    private int state(JsonObject vote, JsonObject user) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (text(vote, "stopDate").compareTo(today) < 0)
            return 3;
        return voted(text(vote, "id"), user) != null ? 2 : 1;
    }

    private JsonObject voted(String voteId, JsonObject user) {
        for (JsonElement e : store.list("votesCast")) {
            JsonObject v = e.getAsJsonObject();
            if (user != null && text(v, "voteId").equals(voteId) && text(v, "userId").equals(text(user, "userId")))
                return v;
        }
        return null;
    }

    /** bzt/getVoteList: token. Every vote with the user's state in it. */
    private JsonObject votes(Req r) {
        JsonObject user = user(r);
        JsonArray data = new JsonArray();
        for (JsonElement e : store.list("votes")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            v.addProperty("state", state(v, user));
            data.add(v);
        }
        JsonObject out = StandInServer.reply(1);
        out.add("data", data);
        return out;
    }

    /** bzt/getVoteState: token, voteId. {errorCode, action: 1 may vote, 2 voted, 3 ended}; one
     *  not signed in has not voted. */
    private JsonObject voteState(Req r) {
        JsonObject vote = store.find("votes", "id", r.p("voteId"));
        return vote == null ? StandInServer.reply(2, "no such vote")
                : with(StandInServer.reply(1), "action", state(vote, user(r)));
    }

    /** bzt/v1/getVoteStandardList: token, voteId, searchKey (in the name or number), standardList
     *  (ids in the app's ballot box, left out), pageIndex, pageSize; votedCount is how many
     *  standards the user voted for. */
    private JsonObject voteStandards(Req r) {
        List<String> inBox = Arrays.asList(r.p("standardList").split(","));
        String key = r.p("searchKey");
        JsonObject out = page("voteStandards", r, "pageIndex", "pageSize", "data",
                v -> is(v, r, "voteId") && !inBox.contains(text(v, "id"))
                        && (has(v, "name", key) || has(v, "serialnumber", key)));
        JsonObject cast = voted(r.p("voteId"), user(r));
        return with(out, "votedCount", cast == null ? 0 : text(cast, "standardList").split(",").length);
    }

    /** bzt/uploadVoteBox: token, voteId, action, standardList. Action 1 casts the user's vote for
     *  the standards listed (the app's ballot box), errorCode 2 when they voted already; action 0
     *  keeps them in the user's box here. */
    private JsonObject voteBox(Req r) {
        JsonObject u = user(r);
        if (u == null)
            return StandInServer.tokenExpired();
        if (store.find("votes", "id", r.p("voteId")) == null)
            return StandInServer.reply(2, "no such vote");
        if ("1".equals(r.p("action")) && voted(r.p("voteId"), u) != null)
            return StandInServer.reply(2, "already voted");
        return addBy(u, "1".equals(r.p("action")) ? "votesCast" : "voteBoxes", r);
    }
}

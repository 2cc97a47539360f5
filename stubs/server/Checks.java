// Stand-in for the app's back-end: what the standard checks read. The forced chapters that
// bear on a record's check items, grouped by standard ("checkChapters", "checkStandards"); a
// chapter's text; and the construction plans of the check items ("constructionPlans"), whose
// documents (plain text) it builds from the plan and serves under /conplans/.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer.Req;

class Checks {

    private final Store store;

    private Checks(Store store) {
        this.store = store;
    }

    static void register(StandInServer s) {
        Checks c = new Checks(s.store);
        s.routes.put("/api/bzt/getChaptersByItemIds", c::chaptersByItems);
        s.routes.put("/api/bzt/getConstructionPlan", c::constructionPlans);
        s.routes.put("/api/bzt/getChapterContent", c.chapterContent(s.routes.get("/api/bzt/getChapterContent")));
        s.files.put("/checkChapters/", c::chapterText);
        s.files.put("/conplans/", c::planDocument);
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** The comma-separated values of a parameter, each without the quotes the app may put round it. */
    private static List<String> ids(String param) {
        List<String> out = new ArrayList<String>();
        for (String id : param.split(",")) {
            id = id.trim().replace("'", "");
            if (!id.isEmpty())
                out.add(id);
        }
        return out;
    }

    private static boolean anyOf(String commaList, List<String> wanted) {
        for (String id : ids(commaList)) {
            if (wanted.contains(id))
                return true;
        }
        return false;
    }

    /** bzt/getChaptersByItemIds: itemIds, standIds (comma-separated; empty = any item, any standard),
     *  pageNum, pageCount. The forced chapters of those standards that bear on any of the items, one
     *  page of them in the order of the data, grouped by standard:
     *  {errorCode, totalCount, contents:[{standardId, standardName, staSerialnumber, chapters:[...]}]}. */
    private JsonObject chaptersByItems(Req r) {
        List<String> items = ids(r.p("itemIds"));
        List<String> standards = ids(r.p("standIds"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : store.list("checkChapters")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("isForced").getAsInt() == 1 && (items.isEmpty() || anyOf(str(c, "itemIds"), items))
                    && (standards.isEmpty() || standards.contains(str(c, "StandardId"))))
                found.add(c);
        }
        int size = r.p("pageCount").isEmpty() ? found.size() : Integer.parseInt(r.p("pageCount"));
        int from = r.p("pageNum").isEmpty() ? 0 : (Integer.parseInt(r.p("pageNum")) - 1) * size;
        JsonArray contents = new JsonArray();
        JsonObject group = null;
        for (int i = Math.max(from, 0); i < found.size() && i < from + size; i++) {
            JsonObject c = found.get(i);
            if (group == null || !str(group, "standardId").equals(str(c, "StandardId"))) {
                JsonObject standard = store.find("checkStandards", "id", str(c, "StandardId"));
                group = new JsonObject();
                group.addProperty("standardId", str(c, "StandardId"));
                group.addProperty("standardName", standard == null ? "" : str(standard, "name"));
                group.addProperty("staSerialnumber", standard == null ? "" : str(standard, "serialnumber"));
                group.add("chapters", new JsonArray());
                contents.add(group);
            }
            group.getAsJsonArray("chapters").add(c);
        }
        JsonObject out = StandInServer.reply(1);
        out.addProperty("totalCount", found.size());
        out.add("contents", contents);
        return out;
    }

    /** bzt/getConstructionPlan: token, itemid (comma-separated item ids). The plans of those items:
     *  {errorCode 1, data:[{id, itemid, name, url}]}; errorCode 2 when there are none. */
    private JsonObject constructionPlans(Req r) {
        if (store.userOf(r.params.get("token")) == null)
            return StandInServer.tokenExpired();
        List<String> items = ids(r.p("itemid"));
        JsonArray data = new JsonArray();
        for (JsonElement e : store.list("constructionPlans")) {
            JsonObject plan = e.getAsJsonObject();
            if (items.contains(str(plan, "itemid"))) {
                JsonObject out = plan.deepCopy();
                out.addProperty("url", "{origin}/conplans/" + str(plan, "id") + ".txt");
                data.add(out);
            }
        }
        if (data.size() == 0)
            return StandInServer.reply(2, "no construction plan");
        JsonObject out = StandInServer.reply(1);
        out.add("data", data);
        return out;
    }

    /** bzt/getChapterContent for the chapters above: {errorCode, chapterName, serialnumber,
     *  ContentUrl, CaptionUrl}; other chapters go to the route registered before this one. */
    private StandInServer.Route chapterContent(final StandInServer.Route before) {
        return r -> {
            JsonObject c = store.find("checkChapters", "id", r.p("chapterId"));
            if (c == null)
                return before != null ? before.handle(r) : StandInServer.reply(2, "no such chapter");
            JsonObject out = StandInServer.reply(1);
            out.addProperty("chapterName", str(c, "name"));
            out.addProperty("serialnumber", str(c, "serialnumber"));
            out.addProperty("ContentUrl", "{origin}/checkChapters/" + str(c, "id") + "/content");
            out.addProperty("CaptionUrl", str(c, "caption").isEmpty() ? "" : "{origin}/checkChapters/" + str(c, "id") + "/caption");
            return out;
        };
    }

    /** /checkChapters/ID/content or /caption: that text of the chapter as a page. */
    private byte[] chapterText(Req r) {
        String[] parts = r.path.substring("/checkChapters/".length()).split("/");
        JsonObject c = store.find("checkChapters", "id", parts[0]);
        if (c == null || parts.length < 2)
            return null;
        String text = str(c, "serialnumber") + " " + str(c, "caption".equals(parts[1]) ? "caption" : "content");
        return ("<html><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** /conplans/ID.txt: the plan's document (its name and item), or 404 for an unknown plan. */
    private byte[] planDocument(Req r) {
        JsonObject plan = store.find("constructionPlans", "id", r.path.substring("/conplans/".length()).replaceFirst("\\.txt$", ""));
        return plan == null ? null : (str(plan, "name") + "\n" + str(plan, "itemid") + "\n").getBytes(StandardCharsets.UTF_8);
    }
}

// Stand-in for the app's back-end: the standards library. Standards, their chapters and
// hot words come from seed.json ("standards", "standardChapters", "hotWords"); the ids are those of
// the bundled jkybzt.db (src/main/sql/jkybzt.sql). Chapter text is kept plain here. A standard's
// "classPath" is its class ids from the root ("1,2,201"): a list asked for by class id (the app's
// standard_level) holds the standards whose path names it. "buyState" is what a user who has not
// bought the standard gets (1 free to read, 2 to be bought), its price that of its entry in
// "products"; a standard in the user's "boughtStandards" (Purchases) or the seed's
// "standardPurchases" is bought and reads as 1. Comments and favourites are stored per user; the
// feedback on a chapter is that in Feedback's "feedbacks".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

class Standards {

    private final Store store;

    private Standards(Store store) {
        this.store = store;
    }

    static void register(StandInServer s) {
        Standards st = new Standards(s.store);
        s.routes.put("/api/hgybzt/standardList", st::standardList);
        s.routes.put("/api/bzt/getHotWord", st::hotWords);
        s.routes.put("/api/bzt/stand/search", st::searchContent);
        s.routes.put("/api/bzt/v3/getstandInfo", st::standardInfo);
        s.routes.put("/api/bzt/standardCollect", st::collect);
        s.routes.put("/api/bzt/standardRead", r -> st.count(r, "readCount"));
        s.routes.put("/api/bzt/standardDownload", r -> st.count(r, "downloadCount"));
        s.routes.put("/api/bzt/getStandardBuystate", st::buyState);
        s.routes.put("/api/bzt/getCatalog", st::catalog);
        s.routes.put("/api/bzt/GetPullChapters", st::chapters);
        s.routes.put("/api/bzt/v1/GetPullChapters", st::chapters);
        s.routes.put("/api/bzt/getChapterContent", st::chapterContent);
        s.routes.put("/api/bzt/GetPullChaptersContent", st::comments);
        s.routes.put("/api/bzt/CreateChaptersContent", st::createComment);
        s.routes.put("/api/bzt/v1/GetPullChaptersReplay", st::chapterFeedback);
        s.routes.put("/api/bzt/stand/v1/getdatabyid", st::pdfInfo);
        s.files.put("/Standard/chapter/", st::chapterHtml);
        s.files.put("/Standard/pdf/", st::pdf);
    }

    // ---- lists and search ----

    /** standardList: by class id (standard_level), language (lang, -1 = any) and searchKey in the
     *  name or number, paged by pageIndex/pageSize. */
    private JsonObject standardList(StandInServer.Req r) {
        String key = r.p("searchKey");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : store.list("standards")) {
            JsonObject s = e.getAsJsonObject();
            if (!r.p("standard_level").isEmpty()
                    && !("," + s.get("classPath").getAsString() + ",").contains("," + r.p("standard_level") + ","))
                continue;
            if (!r.p("lang").isEmpty() && !"-1".equals(r.p("lang")) && !r.p("lang").equals(s.get("lang").getAsString()))
                continue;
            if (!key.isEmpty() && !s.get("name").getAsString().contains(key)
                    && !s.get("serialnumber").getAsString().contains(key))
                continue;
            found.add(s);
        }
        return ok("data", page(found, r.p("pageIndex"), r.p("pageSize")));
    }

    /** {errorCode, hotWord:"a,b,c"} */
    private JsonObject hotWords(StandInServer.Req r) {
        StringBuilder words = new StringBuilder();
        for (JsonElement e : store.list("hotWords"))
            words.append(words.length() == 0 ? "" : ",").append(e.getAsString());
        JsonObject out = StandInServer.reply(1);
        out.addProperty("hotWord", words.toString());
        return out;
    }

    /** Search in the chapter text: the standards whose clauses hold keyWord, each with those
     *  clauses (Content: Id, text), paged by pageNum/pageCount over the standards. */
    private JsonObject searchContent(StandInServer.Req r) {
        String key = r.p("keyWord");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : store.list("standards")) {
            JsonObject s = e.getAsJsonObject();
            JsonArray contents = new JsonArray();
            for (JsonObject c : chaptersOf(s.get("id").getAsString())) {
                String text = c.get("brief").getAsString();
                if (!key.isEmpty() && !text.isEmpty() && text.contains(key)) {
                    JsonObject content = new JsonObject();
                    content.add("Id", c.get("id"));
                    content.addProperty("text", c.get("serialnumber").getAsString() + " " + text);
                    contents.add(content);
                }
            }
            if (contents.size() > 0) {
                JsonObject info = new JsonObject();
                info.add("StandardId", s.get("id"));
                info.add("StandardNumber", s.get("serialnumber"));
                info.add("StandardName", s.get("name"));
                info.add("Content", contents);
                found.add(info);
            }
        }
        JsonObject out = StandInServer.reply(1);
        JsonArray keys = new JsonArray();
        keys.add(key);
        out.add("keylist", keys);
        out.add("data", page(found, r.p("pageNum"), r.p("pageCount")));
        return out;
    }

    // ---- one standard ----

    /** The details screen: labelled rows (the name first), the units, the links and the state. */
    private JsonObject standardInfo(StandInServer.Req r) {
        JsonObject s = store.find("standards", "id", r.p("Id"));
        if (s == null)
            return StandInServer.reply(2, "no such standard");
        JsonArray rows = new JsonArray();
        rows.add(row("标准名称", s.get("name").getAsString()));
        rows.add(row("标准编号", s.get("serialnumber").getAsString()));
        rows.add(row("英文名称", s.get("englishName").getAsString()));
        rows.add(row("标准类别", s.get("levelname").getAsString()));
        rows.add(row("发布日期", s.get("releaseDate").getAsString().substring(0, 10)));
        rows.add(row("阅读次数", s.get("readCount").getAsString()));
        JsonObject units = row("主编单位", "");
        units.add("childItems", s.get("chiefUnits"));
        rows.add(units);
        JsonObject out = StandInServer.reply(1);
        out.add("data", rows);
        out.addProperty("buyState", buyState(store.userOf(r.params.get("token")), s));
        out.addProperty("price", price(s));
        out.add("buyurl", s.get("buyurl"));
        out.add("videourl", s.get("videourl"));
        out.add("goodsId", s.get("goodsId"));
        out.addProperty("shareurl", "/Standard/ShareStandard/?standardId=" + s.get("id").getAsString());
        out.addProperty("otherstandid", "");
        return out;
    }

    /** Adds (isDelete 1) or removes (0) the user's favourites among standardIds (comma-separated)
     *  and keeps each standard's collectCount. */
    private JsonObject collect(StandInServer.Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        String account = u.get("account").getAsString();
        for (String id : r.p("standardIds").split(",")) {
            JsonObject s = store.find("standards", "id", id);
            if (s == null)
                continue;
            JsonObject fav = favourite(account, id);
            if ("1".equals(r.p("isDelete")) && fav == null) {
                fav = new JsonObject();
                fav.addProperty("account", account);
                fav.addProperty("standardId", id);
                store.list("standardFavourites").add(fav);
                s.addProperty("collectCount", s.get("collectCount").getAsInt() + 1);
            } else if ("0".equals(r.p("isDelete")) && fav != null) {
                store.list("standardFavourites").remove(fav);
                s.addProperty("collectCount", s.get("collectCount").getAsInt() - 1);
            }
        }
        return StandInServer.reply(1);
    }

    private JsonObject favourite(String account, String standardId) {
        for (JsonElement e : store.list("standardFavourites")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("account").getAsString().equals(account) && f.get("standardId").getAsString().equals(standardId))
                return f;
        }
        return null;
    }

    /** Counts a read or a download of standardId. */
    private JsonObject count(StandInServer.Req r, String field) {
        JsonObject s = store.find("standards", "id", r.p("standardId"));
        if (s == null)
            return StandInServer.reply(2, "no such standard");
        s.addProperty(field, s.get(field).getAsInt() + 1);
        return StandInServer.reply(1);
    }

    private JsonObject buyState(StandInServer.Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        JsonObject s = store.find("standards", "id", r.p("Id"));
        if (s == null)
            return StandInServer.reply(2, "no such standard");
        JsonObject out = StandInServer.reply(1);
        out.addProperty("buyState", buyState(u, s));
        return out;
    }

    private int buyState(JsonObject user, JsonObject standard) {
        return bought(user, standard) ? 1 : standard.get("buyState").getAsInt();
    }

    /** Bought: in the user's "boughtStandards" (where a paid order puts it, see Purchases) or in
     *  the seed's "standardPurchases". */
    private boolean bought(JsonObject user, JsonObject standard) {
        if (user == null)
            return false;
        if (user.has("boughtStandards") && user.getAsJsonArray("boughtStandards").contains(standard.get("id")))
            return true;
        for (JsonElement e : store.list("standardPurchases")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("account").getAsString().equals(user.get("account").getAsString())
                    && p.get("standardId").getAsString().equals(standard.get("id").getAsString()))
                return true;
        }
        return false;
    }

    /** The price of the standard's product in "products" (what Purchases sells it for), else 0. */
    private int price(JsonObject standard) {
        JsonObject product = store.find("products", "id", standard.get("id").getAsString());
        return product == null ? 0 : product.get("price").getAsInt();
    }

    // ---- reading ----

    /** The section headings (chapters with a name) of standardId: {errorCode, catalogs:[{id, name}]}. */
    private JsonObject catalog(StandInServer.Req r) {
        JsonArray catalogs = new JsonArray();
        for (JsonObject c : chaptersOf(r.p("standardId"))) {
            if (c.get("name").getAsString().isEmpty())
                continue;
            JsonObject item = new JsonObject();
            item.add("id", c.get("id"));
            item.addProperty("name", c.get("serialnumber").getAsString() + " " + c.get("name").getAsString());
            catalogs.add(item);
        }
        if (catalogs.size() == 0)
            return StandInServer.reply(2, "no catalogue");
        return ok("catalogs", catalogs);
    }

    /**
     * A page of count chapters of standardId: isForced 1 the mandatory ones, 3 those the user
     * commented, else all (errorCode 3 while all of a standard to be bought is asked for). The page
     * starts at ChapterId with isCatalog 1, else comes after it (isPullDown 2) or before it (1);
     * an empty ChapterId is the start.
     */
    private JsonObject chapters(StandInServer.Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        JsonObject s = store.find("standards", "id", r.p("standardId"));
        if (s == null)
            return StandInServer.reply(2, "no such standard");
        String forced = r.p("isForced");
        if (!"1".equals(forced) && !"3".equals(forced) && buyState(u, s) == 2)
            return StandInServer.reply(3, "to be bought");
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject c : chaptersOf(s.get("id").getAsString())) {
            if ("1".equals(forced) && c.get("isforced").getAsInt() != 1)
                continue;
            if ("3".equals(forced) && comment(u, c.get("id").getAsString()) == null)
                continue;
            all.add(c);
        }
        int count = r.p("count").isEmpty() ? 20 : Integer.parseInt(r.p("count"));
        int at = -1;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).get("id").getAsString().equals(r.p("ChapterId")))
                at = i;
        }
        int from;
        if (at < 0)
            from = 0;
        else if ("1".equals(r.p("isCatalog")))
            from = at;
        else if ("1".equals(r.p("isPullDown")))
            from = Math.max(0, at - count);
        else
            from = at + 1;
        int to = at >= 0 && "1".equals(r.p("isPullDown")) && !"1".equals(r.p("isCatalog")) ? at : Math.min(all.size(), from + count);
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject c = all.get(i);
            JsonObject out = new JsonObject();
            for (String f : new String[] {"id", "standardId", "serialnumber", "name", "brief", "content", "caption",
                    "isforced", "ordered"})
                out.add(f, c.get(f));
            out.addProperty("encryptState", 0);
            out.addProperty("isFirst", c.get("name").getAsString().isEmpty() ? 0 : 1);
            out.addProperty("isLast", i == to - 1 || !all.get(i + 1).get("name").getAsString().isEmpty() ? 1 : 0);
            out.addProperty("isComent", comment(u, c.get("id").getAsString()) == null ? 1 : 0);
            page.add(out);
        }
        JsonObject out = StandInServer.reply(1);
        out.addProperty("minOrdered", all.isEmpty() ? 0 : all.get(0).get("ordered").getAsInt());
        out.addProperty("maxOrdered", all.isEmpty() ? 0 : all.get(all.size() - 1).get("ordered").getAsInt());
        out.add("chapters", page);
        return out;
    }

    /** Where a chapter's text and explanation are read: pages of this server. */
    private JsonObject chapterContent(StandInServer.Req r) {
        JsonObject c = store.find("standardChapters", "id", r.p("chapterId"));
        if (c == null)
            return StandInServer.reply(2, "no such chapter");
        JsonObject out = StandInServer.reply(1);
        out.add("chapterName", c.get("name"));
        out.add("serialnumber", c.get("serialnumber"));
        out.addProperty("ContentUrl", "{origin}/Standard/chapter/" + c.get("id").getAsString() + "/content");
        out.addProperty("CaptionUrl", c.get("caption").getAsString().isEmpty() ? ""
                : "{origin}/Standard/chapter/" + c.get("id").getAsString() + "/caption");
        return out;
    }

    /** /Standard/chapter/<id>/content or /caption: the HTML page. */
    private byte[] chapterHtml(StandInServer.Req r) {
        String[] parts = r.path.substring("/Standard/chapter/".length()).split("/");
        JsonObject c = store.find("standardChapters", "id", parts[0]);
        if (c == null || parts.length < 2 || !c.has(parts[1]))
            return null;
        return ("<html><head><meta charset=\"utf-8\"></head><body>" + c.get(parts[1]).getAsString()
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    // ---- the user's notes on a chapter ----

    /** The user's comment on ChapterId: {errorCode, contents:[...]} (none when there is none). */
    private JsonObject comments(StandInServer.Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        JsonArray contents = new JsonArray();
        JsonObject c = comment(u, r.p("ChapterId"));
        if (c != null)
            contents.add(c);
        return ok("contents", contents);
    }

    /** Saves the user's comment on ChapterId; an empty Comment deletes it. */
    private JsonObject createComment(StandInServer.Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        JsonObject c = comment(u, r.p("ChapterId"));
        if (c != null)
            store.list("chapterComments").remove(c);
        if (!r.p("Comment").isEmpty()) {
            c = new JsonObject();
            c.addProperty("Id", UUID.randomUUID().toString());
            c.add("UserName", u.get("account"));
            c.addProperty("StandId", r.p("standardId"));
            c.addProperty("ChapterId", r.p("ChapterId"));
            c.addProperty("Comment", r.p("Comment"));
            c.addProperty("IsDelete", 0);
            c.addProperty("CreateDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
            store.list("chapterComments").add(c);
        }
        return StandInServer.reply(1);
    }

    private JsonObject comment(JsonObject user, String chapterId) {
        for (JsonElement e : store.list("chapterComments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("UserName").getAsString().equals(user.get("account").getAsString())
                    && c.get("ChapterId").getAsString().equals(chapterId))
                return c;
        }
        return null;
    }

    /** The feedback on ChapterId of standardId (from the "feedbacks" that Feedback keeps), in the
     *  reader's shape: {errorCode, contents:[{Id, FeedbackDescribe, CreateDate "dateTtime",
     *  SolvedState, FeedBackTo (from 0), feedType...}]} */
    private JsonObject chapterFeedback(StandInServer.Req r) {
        if (store.userOf(r.params.get("token")) == null)
            return StandInServer.tokenExpired();
        JsonArray contents = new JsonArray();
        for (JsonElement e : store.list("feedbacks")) {
            JsonObject f = e.getAsJsonObject();
            if (!r.p("standardId").equals(text(f, "standardId")) || !r.p("ChapterId").equals(text(f, "chapterId")))
                continue;
            JsonObject fb = new JsonObject();
            fb.add("Id", f.get("id"));
            fb.add("UserName", f.get("userName"));
            fb.add("StandId", f.get("standardId"));
            fb.add("ChapterId", f.get("chapterId"));
            fb.add("FeedbackDescribe", f.get("questionDes"));
            fb.addProperty("IsDelete", 0);
            fb.addProperty("CreateDate", text(f, "date").replace(' ', 'T'));
            fb.add("SolvedState", f.get("state"));
            fb.addProperty("FeedBackTo", f.get("feedbackTo").getAsInt() - 1);
            fb.add("feedType", f.get("FeedbackType"));
            contents.add(fb);
        }
        return ok("contents", contents);
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    // ---- PDF standards ----

    /** A PDF standard (id): its page count, price and whether the user bought it; bought, the
     *  file's URL and length, else the URLs of the preview page images. */
    private JsonObject pdfInfo(StandInServer.Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        JsonObject s = store.find("standards", "id", r.p("id"));
        if (s == null || !s.has("pageCount"))
            return StandInServer.reply(2, "no such PDF standard");
        String id = s.get("id").getAsString();
        boolean bought = bought(u, s);
        JsonArray data = new JsonArray();
        JsonObject out = StandInServer.reply(1);
        out.add("pagecount", s.get("pageCount"));
        out.addProperty("isbuy", bought ? 1 : 0);
        out.addProperty("price", price(s));
        if (bought) {
            data.add("{origin}/Standard/pdf/" + id + ".pdf");
            out.addProperty("filelen", pdfOf(s).length);
        } else {
            for (int i = 1; i <= s.get("previewPages").getAsInt(); i++)
                data.add("{origin}/Images/pdf/" + id + "/" + i + ".png");
        }
        out.add("data", data);
        return out;
    }

    /** /Standard/pdf/<id>.pdf */
    private byte[] pdf(StandInServer.Req r) {
        String name = r.path.substring("/Standard/pdf/".length());
        JsonObject s = store.find("standards", "id", name.replace(".pdf", ""));
        return s == null || !s.has("pageCount") ? null : pdfOf(s);
    }

    /** A plain PDF of the standard's pageCount pages, each naming the standard and the page. */
    private static byte[] pdfOf(JsonObject s) {
        int pages = s.get("pageCount").getAsInt();
        List<String> objects = new ArrayList<String>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++)
            kids.append(4 + 2 * i).append(" 0 R ");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 1; i <= pages; i++) {
            String text = "BT /F1 18 Tf 72 720 Td (" + s.get("serialnumber").getAsString() + "  " + i + " / " + pages
                    + ") Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >>"
                    + " /Contents " + (5 + 2 * (i - 1)) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- helpers ----

    /** The chapters of a standard in reading order. */
    private List<JsonObject> chaptersOf(String standardId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : store.list("standardChapters")) {
            if (e.getAsJsonObject().get("standardId").getAsString().equals(standardId))
                out.add(e.getAsJsonObject());
        }
        out.sort((a, b) -> a.get("ordered").getAsInt() - b.get("ordered").getAsInt());
        return out;
    }

    /** {errorCode:1, name: value} */
    private static JsonObject ok(String name, JsonElement value) {
        JsonObject out = StandInServer.reply(1);
        out.add(name, value);
        return out;
    }

    private static JsonObject row(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("lblName", name);
        o.addProperty("lblValue", value);
        return o;
    }

    /** One page (numbered from 1) of items when page and size are sent, else all. */
    private static JsonArray page(List<JsonObject> items, String page, String size) {
        JsonArray out = new JsonArray();
        int from = 0;
        int to = items.size();
        if (!page.isEmpty() && !size.isEmpty()) {
            from = (Integer.parseInt(page) - 1) * Integer.parseInt(size);
            to = Math.min(to, from + Integer.parseInt(size));
        }
        for (int i = Math.max(0, from); i < to; i++)
            out.add(items.get(i));
        return out;
    }
}

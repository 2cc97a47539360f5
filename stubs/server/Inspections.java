// Stand-in for the app's back-end: inspections, the projects part and the standard-check
// upload chain. Projects come from the seed's "projects" (a flat list; a child names its parent in
// parentId, a top-level project has parentId "0" and an "account" it is assigned to, an areaId and
// a position). A search finds the top-level projects of the user's area whose name or construction
// unit holds the keyword, each with its children in "pitem". What the upload chain sends is stored:
// projects (a same-named project under the same parent with another id answers 3), standard check
// records (of a known project), their items, equipment and spot checks (of a known record),
// reviews (of a known spot check); an unknown owner answers 2. The chain's photos go to Feedback's
// uploadPhoto, which keeps them for any record. The seed's "inspectionUsers" are accounts of the
// inspection user types (6 enterprise, 10 supervisor).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StandInServer.Req;

public class Inspections {

    private final Store store;

    private Inspections(Store store) {
        this.store = store;
    }

    static void register(StandInServer s) {
        Inspections i = new Inspections(s.store);
        for (JsonElement e : s.store.list("inspectionUsers")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            u.addProperty("password", Store.md5(u.get("password").getAsString()));
            s.store.list("users").add(u);
        }
        s.routes.put("/api/getProject", i::userProjects);
        s.routes.put("/api/bzt/v1/searchprjresult", i::search);
        s.routes.put("/api/bzt/v1/newsearchprjresult", i::search);
        s.routes.put("/api/bzt/getProjectsPosition", i::positions);
        s.routes.put("/api/bzt/getProjectInfo", i::projectInfo);
        s.routes.put("/api/uploadProject", i::uploadProject);
        s.routes.put("/api/uploadStandardCheckRecord", i::uploadRecord);
        s.routes.put("/api/uploadCheckItem", r -> i.storeEach(r, "items", "checkItems",
                "standardCheckRecords", "standardInspectionRecordsId"));
        s.routes.put("/api/uploadStandardEquip", r -> i.storeEach(r, "standardEquips", "standardEquips",
                "standardCheckRecords", "standardInspectionRecordsId"));
        s.routes.put("/api/bzt/newuploadSpotCheckRecords", r -> i.storeEach(r, "records", "spotCheckRecords",
                "standardCheckRecords", "standardInspectionRecordsId"));
        s.routes.put("/api/uploadReviewRecord", r -> i.storeEach(r, "records", "reviewRecords",
                "spotCheckRecords", null));
    }

    /** A stored list as JSON text (for tests: what the app has uploaded). */
    public static String stored(StandInServer s, String list) {
        synchronized (s.store) {
            return s.store.list(list).toString();
        }
    }

    // ---- projects ----

    /** The signed-in user's top-level projects and their children: {errorCode, projects:[...]}. */
    private JsonObject userProjects(Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        JsonArray projects = new JsonArray();
        for (JsonElement e : store.list("projects")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject top = "0".equals(p.get("parentId").getAsString()) ? p : store.find("projects", "id", p.get("parentId").getAsString());
            if (top != null && top.get("account").getAsString().equals(u.get("account").getAsString()))
                projects.add(p);
        }
        return ok("projects", projects);
    }

    /** key, pagesize (the page number, from 1), pagecount (items a page): the top-level projects of
     *  the user's area whose name or construction unit holds the key, with their children. */
    private JsonObject search(Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        JsonArray matches = new JsonArray();
        for (JsonObject p : areaProjects(u)) {
            if (p.get("projectName").getAsString().contains(r.p("key"))
                    || p.get("constructionUnitsName").getAsString().contains(r.p("key")))
                matches.add(withChildren(p));
        }
        int size = Integer.parseInt(r.p("pagecount"));
        int from = (Integer.parseInt(r.p("pagesize")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < matches.size() && i < from + size; i++)
            page.add(matches.get(i));
        return ok("data", page);
    }

    /** The positions of the user's area's projects that have one: {errorCode, data:[{id,name,state,latitude,longitude}]}. */
    private JsonObject positions(Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        JsonArray data = new JsonArray();
        for (JsonObject p : areaProjects(u)) {
            if (!p.has("latitude"))
                continue;
            JsonObject pos = new JsonObject();
            pos.add("id", p.get("id"));
            pos.add("name", p.get("projectName"));
            pos.add("state", p.get("projectState"));
            pos.add("latitude", p.get("latitude"));
            pos.add("longitude", p.get("longitude"));
            data.add(pos);
        }
        return ok("data", data);
    }

    /** id: {errorCode, info:{the project, pitem:[children]}, data:[{name,value}] to show}; 2 when unknown. */
    private JsonObject projectInfo(Req r) {
        JsonObject p = store.find("projects", "id", r.p("id"));
        if (p == null)
            return StandInServer.reply(2, "没有该工程");
        JsonArray rows = new JsonArray();
        String[][] shown = {{"工程名称", "projectName"}, {"施工单位", "constructionUnitsName"}, {"添加时间", "addTime"}};
        for (String[] f : shown) {
            JsonObject row = new JsonObject();
            row.addProperty("name", f[0]);
            row.add("value", p.get(f[1]));
            rows.add(row);
        }
        JsonObject out = ok("data", rows);
        out.add("info", withChildren(p));
        return out;
    }

    private Iterable<JsonObject> areaProjects(JsonObject u) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : store.list("projects")) {
            JsonObject p = e.getAsJsonObject();
            if ("0".equals(p.get("parentId").getAsString()) && p.get("areaId").getAsString().equals(u.get("areaId").getAsString()))
                found.add(p);
        }
        return found;
    }

    private JsonObject withChildren(JsonObject p) {
        JsonObject copy = p.deepCopy();
        JsonArray children = new JsonArray();
        for (JsonElement e : store.list("projects")) {
            if (e.getAsJsonObject().get("parentId").getAsString().equals(p.get("id").getAsString()))
                children.add(e);
        }
        copy.add("pitem", children);
        return copy;
    }

    // ---- the upload chain ----

    /** A project made or changed on the phone (a top-level one or a unit under one). */
    private JsonObject uploadProject(Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        for (JsonElement e : store.list("projects")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("projectName").getAsString().equals(r.p("projectName"))
                    && p.get("parentId").getAsString().equals(r.p("parentId")) && !p.get("id").getAsString().equals(r.p("id")))
                return StandInServer.reply(3, "存在同名工程");
        }
        JsonObject p = replace("projects", fields(r));
        p.addProperty("account", u.get("account").getAsString());
        return StandInServer.reply(1);
    }

    /** A standard check record (id, projectId, checkTime, score, evaluate) of a known project. */
    private JsonObject uploadRecord(Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        if (store.find("projects", "id", r.p("projectId")) == null)
            return StandInServer.reply(2, "没有该工程");
        replace("standardCheckRecords", fields(r)).addProperty("account", u.get("account").getAsString());
        return StandInServer.reply(1);
    }

    /** The JSON array in the parameter, each item stored in the list with the request's owner id
     *  (ownerParam), or each item's own owner id (spotCheckRecordsId) when ownerParam is null. */
    private JsonObject storeEach(Req r, String param, String list, String ownerList, String ownerParam) {
        JsonArray items;
        try {
            items = JsonParser.parseString(r.p(param)).getAsJsonArray();
        } catch (RuntimeException e) {
            return StandInServer.reply(2, "数据格式错误");
        }
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            String owner = ownerParam == null ? item.get("spotCheckRecordsId").getAsString() : r.p(ownerParam);
            if (store.find(ownerList, "id", owner) == null)
                return StandInServer.reply(2, "没有该记录");
        }
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (ownerParam != null)
                item.addProperty(ownerParam, r.p(ownerParam));
            if (item.has("id"))
                replace(list, item);
            else
                store.list(list).add(item);
        }
        return StandInServer.reply(1);
    }

    private static JsonObject ok(String name, JsonElement value) {
        JsonObject out = StandInServer.reply(1);
        out.add(name, value);
        return out;
    }

    /** The request's parameters, the token left out. */
    private static JsonObject fields(Req r) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> p : r.params.entrySet()) {
            if (!"token".equals(p.getKey()))
                o.addProperty(p.getKey(), p.getValue());
        }
        return o;
    }

    /** Stores the item in the list in place of the one with the same id. */
    private JsonObject replace(String list, JsonObject item) {
        JsonObject old = store.find(list, "id", item.get("id").getAsString());
        if (old != null)
            store.list(list).remove(old);
        store.list(list).add(item);
        return item;
    }
}

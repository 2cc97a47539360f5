// Stand-in for the app's back-end: special checks and enterprise quality evaluation. Special
// checks are set by sponsor units of an area ("specialCheckUnits", each with its checks and the
// project a check is for); a user sees the checks of units in their own area for the project asked
// about, and the items of a check ("specialCheckDetails"). Uploaded special-check results go into
// "specialCheckRecords". Construction units ("conUnits") and their evaluation records
// ("evaluationRecords", with their details) belong to a user; an uploaded record is stored (its unit
// too, when new) and listed back, its counts worked out from its details and the criteria's full
// scores ("evaluationCriteria"). The inspector 13800000015 (in "inspectionUsers") has a valid
// account: isavailable 0, as the app reads 1 as an account no longer valid.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.StandInServer.Req;

class Evaluations {

    private final Store store;

    private Evaluations(Store store) {
        this.store = store;
    }

    static void register(StandInServer s) {
        Evaluations e = new Evaluations(s.store);
        s.routes.put("/api/bzt/getSpecialCheck", e::specialChecks);
        s.routes.put("/api/bzt/v2/getSpecialCheck", e::specialChecks);
        s.routes.put("/api/bzt/v2/getSpecialCheckDetails", e::specialCheckDetails);
        s.routes.put("/api/bzt/V1/uploadSpecialCheckDetail", e::uploadSpecialCheckRecords);
        s.routes.put("/api/getConstructionUnits", e::constructionUnits);
        s.routes.put("/api/getEvaluationRecord", e::evaluationRecords);
        s.routes.put("/api/getEvaluationRecordDetail", e::evaluationRecordDetail);
        s.routes.put("/api/uploadEvaluationRecord", e::uploadEvaluationRecord);
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** The sponsor unit of a check, when it is in the user's area. */
    private JsonObject unitInArea(JsonObject user, String checkId) {
        for (JsonElement u : store.list("specialCheckUnits")) {
            JsonObject unit = u.getAsJsonObject();
            if (!str(unit, "areaId").equals(str(user, "areaId")))
                continue;
            for (JsonElement c : unit.getAsJsonArray("specialChecks")) {
                if (str(c.getAsJsonObject(), "id").equals(checkId))
                    return unit;
            }
        }
        return null;
    }

    /** bzt/(v2/)getSpecialCheck: token, projectId -> {errorCode, sponsorUnits:[{id, unitName,
     *  specialChecks:[...]}]}, the units of the user's area with their checks for that project. */
    private JsonObject specialChecks(Req r) {
        JsonObject me = store.userOf(r.params.get("token"));
        if (me == null)
            return StandInServer.tokenExpired();
        JsonArray units = new JsonArray();
        for (JsonElement u : store.list("specialCheckUnits")) {
            JsonObject unit = u.getAsJsonObject();
            if (!str(unit, "areaId").equals(str(me, "areaId")))
                continue;
            JsonArray checks = new JsonArray();
            for (JsonElement c : unit.getAsJsonArray("specialChecks")) {
                if (str(c.getAsJsonObject(), "projectId").equals(r.p("projectId")))
                    checks.add(c);
            }
            if (checks.size() > 0) {
                JsonObject out = new JsonObject();
                out.add("id", unit.get("id"));
                out.add("unitName", unit.get("unitName"));
                out.add("specialChecks", checks);
                units.add(out);
            }
        }
        JsonObject out = StandInServer.reply(1);
        out.add("sponsorUnits", units);
        return out;
    }

    /** bzt/v2/getSpecialCheckDetails: token, specialCheckId -> {errorCode, specialCheckDetails},
     *  each item with the project of its check. */
    private JsonObject specialCheckDetails(Req r) {
        JsonObject me = store.userOf(r.params.get("token"));
        if (me == null)
            return StandInServer.tokenExpired();
        JsonArray details = new JsonArray();
        JsonObject unit = unitInArea(me, r.p("specialCheckId"));
        if (unit != null) {
            String projectId = "";
            for (JsonElement c : unit.getAsJsonArray("specialChecks")) {
                if (str(c.getAsJsonObject(), "id").equals(r.p("specialCheckId")))
                    projectId = str(c.getAsJsonObject(), "projectId");
            }
            for (JsonElement d : store.list("specialCheckDetails")) {
                if (str(d.getAsJsonObject(), "specialCheckId").equals(r.p("specialCheckId"))) {
                    JsonObject detail = d.getAsJsonObject().deepCopy();
                    detail.addProperty("projectId", projectId);
                    details.add(detail);
                }
            }
        }
        JsonObject out = StandInServer.reply(1);
        out.add("specialCheckDetails", details);
        return out;
    }

    /** bzt/V1/uploadSpecialCheckDetail: specialCheckDetails, a JSON array of results; each names an
     *  item the server knows, or nothing is stored (errorCode 2). A result sent again replaces the
     *  stored one of that user and item. */
    private JsonObject uploadSpecialCheckRecords(Req r) {
        JsonArray records;
        try {
            records = JsonParser.parseString(r.p("specialCheckDetails")).getAsJsonArray();
        } catch (RuntimeException e) {
            return StandInServer.reply(2, "bad records");
        }
        for (JsonElement e : records) {
            if (store.find("specialCheckDetails", "specialCheckDetailId",
                    str(e.getAsJsonObject(), "specialCheckDetailId")) == null)
                return StandInServer.reply(2, "unknown check item");
        }
        JsonArray stored = store.list("specialCheckRecords");
        for (JsonElement e : records) {
            JsonObject rec = e.getAsJsonObject();
            for (int i = stored.size() - 1; i >= 0; i--) {
                JsonObject old = stored.get(i).getAsJsonObject();
                if (str(old, "userId").equals(str(rec, "userId"))
                        && str(old, "specialCheckDetailId").equals(str(rec, "specialCheckDetailId")))
                    stored.remove(i);
            }
            stored.add(rec);
        }
        return StandInServer.reply(1);
    }

    /** getConstructionUnits: token -> {errorCode, details:[{conUnitsId, conUnitsName, addTime}]}. */
    private JsonObject constructionUnits(Req r) {
        JsonObject me = store.userOf(r.params.get("token"));
        if (me == null)
            return StandInServer.tokenExpired();
        JsonArray units = new JsonArray();
        for (JsonElement u : store.list("conUnits")) {
            if (str(u.getAsJsonObject(), "userId").equals(str(me, "userId")))
                units.add(u);
        }
        JsonObject out = StandInServer.reply(1);
        out.add("details", units);
        return out;
    }

    /** getEvaluationRecord: token, constructionUnitsId -> {errorCode, records:[{id, checkTime,
     *  checkedCount, fullScoreCount, totalScore}]}. */
    private JsonObject evaluationRecords(Req r) {
        JsonObject me = store.userOf(r.params.get("token"));
        if (me == null)
            return StandInServer.tokenExpired();
        JsonArray records = new JsonArray();
        for (JsonElement e : store.list("evaluationRecords")) {
            JsonObject rec = e.getAsJsonObject();
            if (!str(rec, "userId").equals(str(me, "userId"))
                    || !str(rec, "constructionUnitsId").equals(r.p("constructionUnitsId")))
                continue;
            int total = 0;
            int full = 0;
            JsonArray details = rec.getAsJsonArray("recordDetails");
            for (JsonElement d : details) {
                int score = d.getAsJsonObject().get("score").getAsInt();
                JsonObject criteria = store.find("evaluationCriteria", "id",
                        str(d.getAsJsonObject(), "evaluationCriteriaId"));
                total += score;
                if (criteria != null && score >= criteria.get("maxScore").getAsInt())
                    full++;
            }
            JsonObject out = new JsonObject();
            out.add("id", rec.get("id"));
            out.add("checkTime", rec.get("checkTime"));
            out.addProperty("checkedCount", details.size());
            out.addProperty("fullScoreCount", full);
            out.addProperty("totalScore", total);
            records.add(out);
        }
        JsonObject out = StandInServer.reply(1);
        out.add("records", records);
        return out;
    }

    /** getEvaluationRecordDetail: evaluationRecordId -> {errorCode, details:[{detailId,
     *  evaluationCriteriaId, score}]}; errorCode 2 for an unknown record. */
    private JsonObject evaluationRecordDetail(Req r) {
        JsonObject rec = store.find("evaluationRecords", "id", r.p("evaluationRecordId"));
        if (rec == null)
            return StandInServer.reply(2, "not found");
        JsonObject out = StandInServer.reply(1);
        out.add("details", rec.get("recordDetails"));
        return out;
    }

    /** uploadEvaluationRecord: token, id, checkTime, constructionUnitsId, constructionUnitsName,
     *  recordDetails (a JSON array of {detailId, evaluationCriteriaId, score}). A record without
     *  scored items is refused (errorCode 2); one sent again replaces the stored one. */
    private JsonObject uploadEvaluationRecord(Req r) {
        JsonObject me = store.userOf(r.params.get("token"));
        if (me == null)
            return StandInServer.tokenExpired();
        JsonArray details;
        try {
            details = JsonParser.parseString(r.p("recordDetails")).getAsJsonArray();
        } catch (RuntimeException e) {
            return StandInServer.reply(2, "bad details");
        }
        if (details.size() == 0 || r.p("constructionUnitsId").isEmpty())
            return StandInServer.reply(2, "nothing to store");
        JsonObject old = store.find("evaluationRecords", "id", r.p("id"));
        if (old != null)
            store.list("evaluationRecords").remove(old);
        JsonObject rec = new JsonObject();
        rec.addProperty("id", r.p("id"));
        rec.addProperty("userId", str(me, "userId"));
        rec.addProperty("checkTime", Integer.parseInt(r.p("checkTime")));
        rec.addProperty("constructionUnitsId", r.p("constructionUnitsId"));
        rec.add("recordDetails", details);
        store.list("evaluationRecords").add(rec);
        if (store.find("conUnits", "conUnitsId", r.p("constructionUnitsId")) == null) {
            JsonObject unit = new JsonObject();
            unit.addProperty("conUnitsId", r.p("constructionUnitsId"));
            unit.addProperty("conUnitsName", r.p("constructionUnitsName"));
            unit.addProperty("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            unit.addProperty("userId", str(me, "userId"));
            store.list("conUnits").add(unit);
        }
        return StandInServer.reply(1);
    }
}

// Stand-in for the app's back-end: downloading standards for offline reading, the offline
// data package and the app's own update file.
// A standard's package ("standardPackages" of the seed: price, points, chapters with their plain
// text, explanation) is a zip built on request: one HTML page per chapter and DB/<id>.db holding
// t_chapter (the 13 columns of the app's jkybzt.db; brief, caption and content as BLOBs, stored
// with util.DecodeUtil's encoding when encryptState is 2) and t_standardInfo (_id, info). A paid
// package is handed out once the user bought it (with balance or points, deducted here and
// written as a spending record of Purchases' "records"); each hand-out is the user's download
// record. The data package
// ("dataPackages") newer than the version the app sends is a zip holding <name>.db with its
// tables. The update file is a zip named after the app's downUrl ("apps").
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.StandInServer.Req;

public class Downloads {

    private static final String[] CHAPTER_COLUMNS = {"_id TEXT", "standard_id TEXT", "serialnumber TEXT",
            "name TEXT", "brief BLOB", "caption BLOB", "content BLOB", "isforced INTEGER", "ordered INTEGER",
            "chapterType INTEGER", "encryptState INTEGER", "isdelete INTEGER", "modified TEXT"};

    private final Store store;

    private Downloads(Store store) {
        this.store = store;
    }

    static void register(StandInServer s) {
        Downloads d = new Downloads(s.store);
        s.routes.put("/api/bzt/getstandDownloadInfo", d::downloadInfo);
        s.routes.put("/api/bzt/getChaptersByStaId", d::download);
        s.routes.put("/api/bzt/v2/getChaptersByStaId", d::buy);
        s.routes.put("/api/bzt/getScoreList", s.list("scoreWays", "", ""));
        s.routes.put("/api/bzt/downloadRecords", d::records);
        s.routes.put("/api/hgybzt/deleteDownloadRecord", d::deleteRecords);
        s.routes.put("/api/initOrUpdate", d::initOrUpdate);
        s.files.put("/DownLoad/Standard/", d::standardZip);
        s.files.put("/DownLoad/Data/", d::dataZip);
        s.files.put("/DownLoad/Version/", d::appFile);
    }

    /** A publisher's upload (for tests): the free package of the standard becomes this archive,
     *  handed out as it is. */
    public static void publish(StandInServer s, String standardId, String name, byte[] archive) {
        synchronized (s.store) {
            JsonObject pkg = s.store.find("standardPackages", "standardId", standardId);
            if (pkg == null) {
                pkg = new JsonObject();
                s.store.list("standardPackages").add(pkg);
            }
            pkg.addProperty("standardId", standardId);
            pkg.addProperty("name", name);
            pkg.addProperty("price", 0);
            pkg.addProperty("integral", 0);
            pkg.addProperty("modified", now());
            pkg.addProperty("archive", Base64.getEncoder().encodeToString(archive));
        }
    }

    // ---- buying and downloading a standard ----

    /** Price, points and whether the user bought it, with the package's details as label rows. */
    private JsonObject downloadInfo(Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        JsonObject pkg = store.find("standardPackages", "standardId", r.p("Id"));
        if (pkg == null)
            return StandInServer.reply(2, "no such standard");
        JsonArray data = new JsonArray();
        data.add(label("标准名称", pkg.get("name").getAsString()));
        data.add(label("标准编号", pkg.has("serialnumber") ? pkg.get("serialnumber").getAsString() : ""));
        data.add(label("文件大小", (zip(pkg).length + 1023) / 1024 + "KB"));
        data.add(label("价格", pkg.get("price").getAsString() + "元 / " + pkg.get("integral").getAsString() + "积分"));
        JsonObject out = StandInServer.reply(1);
        out.add("price", pkg.get("price"));
        out.add("integral", pkg.get("integral"));
        out.addProperty("isBuy", bought(u, pkg) ? 1 : 0);
        out.add("data", data);
        return out;
    }

    /** The package's URL for a free or bought standard (recorded as the user's download);
     *  errorCode 2 for another. */
    private JsonObject download(Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        JsonObject pkg = store.find("standardPackages", "standardId", r.p("standardId"));
        if (pkg == null || !free(pkg) && !bought(u, pkg))
            return StandInServer.reply(2, "not bought");
        String id = pkg.get("standardId").getAsString();
        JsonObject record = mine(u, id);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("account", u.get("account").getAsString());
            record.addProperty("standardId", id);
            store.list("downloads").add(record);
        }
        record.addProperty("time", now());
        JsonObject out = StandInServer.reply(1);
        out.addProperty("url", "{origin}/DownLoad/Standard/" + id + ".zip");
        return out;
    }

    /** Buys the standard with the balance (payType 1) or points (2): errorCode 3 when they fall
     *  short; a free or already bought standard costs nothing. */
    private JsonObject buy(Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        JsonObject pkg = store.find("standardPackages", "standardId", r.p("standardId"));
        if (pkg == null)
            return StandInServer.reply(2, "no such standard");
        if (free(pkg) || bought(u, pkg))
            return StandInServer.reply(1);
        boolean points = "2".equals(r.p("payType"));
        String field = points ? "integral" : "balance";
        BigDecimal cost = pkg.get(points ? "integral" : "price").getAsBigDecimal();
        BigDecimal left = u.get(field).getAsBigDecimal().subtract(cost);
        if (left.signum() < 0)
            return StandInServer.reply(3, points ? "not enough points" : "not enough balance");
        u.addProperty(field, left);
        if (!u.has("boughtStandards"))
            u.add("boughtStandards", new JsonArray());
        u.getAsJsonArray("boughtStandards").add(pkg.get("standardId"));
        JsonObject record = new JsonObject();
        record.addProperty("account", u.get("account").getAsString());
        record.addProperty("type", points ? 4 : 2);
        record.addProperty("name", pkg.get("name").getAsString());
        record.addProperty("balance", points ? BigDecimal.ZERO : cost);
        record.addProperty("integral", points ? cost.intValue() : 0);
        record.addProperty("date", now());
        store.list("records").add(record);
        return StandInServer.reply(1);
    }

    // ---- download records ----

    /** The user's downloads in the order first made, one page ("pageIndex" from 1, "pageSize");
     *  updateType 1 when the package changed after the last download. */
    private JsonObject records(Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonElement e : store.list("downloads")) {
            if (e.getAsJsonObject().get("account").getAsString().equals(u.get("account").getAsString()))
                mine.add(e.getAsJsonObject());
        }
        int size = Integer.parseInt(r.p("pageSize"));
        int from = (Integer.parseInt(r.p("pageIndex")) - 1) * size;
        JsonArray data = new JsonArray();
        for (JsonObject record : mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()))) {
            JsonObject pkg = store.find("standardPackages", "standardId", record.get("standardId").getAsString());
            JsonObject item = new JsonObject();
            item.add("standardId", pkg.get("standardId"));
            item.add("name", pkg.get("name"));
            item.add("standardSerialnumber", pkg.get("serialnumber"));
            item.add("datamode", pkg.get("datamode"));
            item.addProperty("size", zip(pkg).length);
            item.addProperty("updateType", pkg.get("modified").getAsString().compareTo(record.get("time").getAsString()) > 0 ? 1 : 0);
            data.add(item);
        }
        JsonObject out = StandInServer.reply(1);
        out.add("data", data);
        return out;
    }

    /** Removes the user's records of the standards in "id" ("a,b,"); errorCode 2 when none was. */
    private JsonObject deleteRecords(Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        boolean removed = false;
        for (String id : r.p("id").split(",")) {
            JsonObject record = mine(u, id);
            removed |= record != null && store.list("downloads").remove(record);
        }
        return removed ? StandInServer.reply(1) : StandInServer.reply(2, "no such record");
    }

    // ---- the data package ----

    /** errorCode 2 with the URL and tables of the newest data package of the "dataType" above the
     *  app's "version" (none sent: 0); errorCode 1 when the app is up to date. */
    private JsonObject initOrUpdate(Req r) {
        int version = r.p("version").isEmpty() ? 0 : Integer.parseInt(r.p("version"));
        JsonObject newest = null;
        for (JsonElement e : store.list("dataPackages")) {
            JsonObject pkg = e.getAsJsonObject();
            int v = pkg.get("version").getAsInt();
            if (pkg.get("dataType").getAsString().equals(r.p("dataType")) && v > version
                    && (newest == null || v > newest.get("version").getAsInt()))
                newest = pkg;
        }
        if (newest == null)
            return StandInServer.reply(1);
        JsonArray tables = new JsonArray();
        for (String table : newest.getAsJsonObject("tables").keySet())
            tables.add(table);
        JsonObject out = StandInServer.reply(2);
        out.addProperty("url", "{origin}/DownLoad/Data/" + newest.get("name").getAsString() + ".zip");
        out.add("tableName", tables);
        return out;
    }

    // ---- files ----

    private byte[] standardZip(Req r) throws IOException {
        JsonObject pkg = store.find("standardPackages", "standardId", name(r, ".zip"));
        return pkg == null ? null : zip(pkg);
    }

    /** <name>.zip holding <name>.db with the package's tables (columns named after the first row's fields). */
    private byte[] dataZip(Req r) throws IOException {
        JsonObject pkg = store.find("dataPackages", "name", name(r, ".zip"));
        if (pkg == null)
            return null;
        SqliteFile db = new SqliteFile();
        for (Map.Entry<String, JsonElement> table : pkg.getAsJsonObject("tables").entrySet()) {
            JsonArray rows = table.getValue().getAsJsonArray();
            List<String> columns = new ArrayList<String>(rows.get(0).getAsJsonObject().keySet());
            List<Object[]> values = new ArrayList<Object[]>();
            for (JsonElement row : rows) {
                Object[] v = new Object[columns.size()];
                for (int i = 0; i < v.length; i++)
                    v[i] = value(row.getAsJsonObject().get(columns.get(i)));
                values.add(v);
            }
            db.table(table.getKey(), String.join(", ", columns), values);
        }
        return zipOf(new String[] {pkg.get("name").getAsString() + ".db"}, new byte[][] {db.bytes()});
    }

    /** The app's update file: a zip holding its details, at the path its downUrl names. */
    private byte[] appFile(Req r) throws IOException {
        for (JsonElement e : store.list("apps")) {
            JsonObject app = e.getAsJsonObject();
            if (app.has("downUrl") && app.get("downUrl").getAsString().endsWith(r.path))
                return zipOf(new String[] {"version.json"}, new byte[][] {app.toString().getBytes(StandardCharsets.UTF_8)});
        }
        return null;
    }

    /** The package's archive: as published, else built from its chapters and explanation. */
    private static byte[] zip(JsonObject pkg) {
        if (pkg.has("archive"))
            return Base64.getDecoder().decode(pkg.get("archive").getAsString());
        String id = pkg.get("standardId").getAsString();
        JsonArray chapters = pkg.getAsJsonArray("chapters");
        String[] names = new String[chapters.size() + 1];
        byte[][] bodies = new byte[names.length][];
        List<Object[]> rows = new ArrayList<Object[]>();
        for (int i = 0; i < chapters.size(); i++) {
            JsonObject c = chapters.get(i).getAsJsonObject();
            names[i] = c.get("_id").getAsString() + ".html";
            bodies[i] = ("<html><body>" + c.get("content").getAsString() + "</body></html>").getBytes(StandardCharsets.UTF_8);
            boolean encoded = c.get("encryptState").getAsInt() == 2;
            Object[] row = new Object[CHAPTER_COLUMNS.length];
            for (int j = 0; j < row.length; j++) {
                String column = CHAPTER_COLUMNS[j].substring(0, CHAPTER_COLUMNS[j].indexOf(' '));
                row[j] = value(c.get(column));
                if (CHAPTER_COLUMNS[j].endsWith("BLOB"))
                    row[j] = (encoded ? encode(row[j].toString()) : row[j].toString()).getBytes(StandardCharsets.UTF_8);
            }
            rows.add(row);
        }
        names[chapters.size()] = "DB/" + id + ".db";
        bodies[chapters.size()] = new SqliteFile()
                .table("t_chapter", String.join(", ", CHAPTER_COLUMNS), rows)
                .table("t_standardInfo", "_id TEXT, info TEXT",
                        Arrays.<Object[]>asList(new Object[] {id, pkg.get("info").getAsString()}))
                .bytes();
        try {
            return zipOf(names, bodies);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] zipOf(String[] names, byte[][] bodies) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        for (int i = 0; i < names.length; i++) {
            zip.putNextEntry(new ZipEntry(names[i]));
            zip.write(bodies[i]);
            zip.closeEntry();
        }
        zip.close();
        return out.toByteArray();
    }

    // ---- helpers ----

    /** The stored form of protected text (util.DecodeUtil): every UTF-16 char XOR 0x100. */
    private static String encode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] ^= 0x100;
        return new String(chars);
    }

    private static Object value(JsonElement e) {
        if (e == null || e.isJsonNull())
            return null;
        if (e.getAsJsonPrimitive().isNumber())
            return e.getAsBigDecimal();
        return e.getAsString();
    }

    private static boolean free(JsonObject pkg) {
        return pkg.get("price").getAsDouble() == 0 || pkg.get("integral").getAsInt() == 0;
    }

    private static boolean bought(JsonObject u, JsonObject pkg) {
        return u.has("boughtStandards") && u.getAsJsonArray("boughtStandards").contains(pkg.get("standardId"));
    }

    private JsonObject mine(JsonObject u, String standardId) {
        for (JsonElement e : store.list("downloads")) {
            JsonObject record = e.getAsJsonObject();
            if (record.get("account").getAsString().equals(u.get("account").getAsString())
                    && record.get("standardId").getAsString().equals(standardId))
                return record;
        }
        return null;
    }

    /** The last part of the request's path without the given ending. */
    private static String name(Req r, String ending) {
        String last = r.path.substring(r.path.lastIndexOf('/') + 1);
        return last.endsWith(ending) ? last.substring(0, last.length() - ending.length()) : last;
    }

    private static JsonObject label(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("lblName", name);
        o.addProperty("lblValue", value);
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

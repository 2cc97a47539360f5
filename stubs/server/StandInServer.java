// Stand-in for the app's back-end (the /api/, /mall/wap/mall/ and /live bases of
// livinghelper.HttpRequestUrl), one process on 127.0.0.1 and one port for all three.
// Requests are form-encoded POST bodies or GET query strings; replies are JSON in the shapes the
// app parses: errorCode 1 = OK on /api/ and /mall/, 0 on /live, 99 = token unknown or expired.
// Data comes from seed.json beside this file (see Store). "{origin}" in any reply becomes this
// server's own origin, so URLs the app follows point back here.
//
// In a test:   StandInServer server = StandInServer.start(0);  ... server.origin() ...
//              server.lastCode("13800000001");  server.stop();
// As a program: java server.StandInServer 8080   (prints its origin, serves until killed)
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StandInServer implements HttpHandler {

    /** One request: its path and its parameters (query string and form body together). */
    static class Req {
        final String path;
        final Map<String, String> params;

        Req(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        /** The parameter, or "" when absent. */
        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** The OK code of the request's base: 0 on /live, 1 on /api/ and /mall/. */
        int ok() {
            return path.startsWith("/live") ? 0 : 1;
        }
    }

    interface Route {
        JsonObject handle(Req r);
    }

    /** A file the server hands out (a zip, a PDF, an apk), built from its data. */
    interface FileRoute {
        byte[] body(Req r) throws IOException;
    }

    final Store store = new Store();
    private final Accounts accounts = new Accounts(store);
    final Map<String, Route> routes = new HashMap<String, Route>();
    /** Files by path prefix. */
    final Map<String, FileRoute> files = new LinkedHashMap<String, FileRoute>();
    private HttpServer http;
    private ExecutorService executor;
    private String origin;

    private StandInServer() {
        // start-up and home
        routes.put("/api/bzt/standardCountInfo", this::standardCountInfo);
        routes.put("/api/bzt/v1/getBanner", list("banners", "pageNum", "pageCount", "catory"));
        routes.put("/api/bzt/v1/getMsgCount", this::msgCount);
        routes.put("/api/bzt/v1/deviceinit", add("devices"));
        routes.put("/api/bzt/v1/getUserInfo", this::userInfo);
        routes.put("/live/wap/live/user/cos/getSign.do", this::cosSign);
        // accounts
        routes.put("/api/bzt/v1/GetToken", accounts::getToken);
        routes.put("/api/bzt/v3/userLogin", accounts::login);
        routes.put("/api/bzt/v3/userLoginByVerifyCode", accounts::loginSms);
        routes.put("/api/bzt/loginByPlatform", accounts::loginByPlatform);
        routes.put("/api/bzt/connectByPlatform", accounts::connectByPlatform);
        routes.put("/api/bzt/sendVerifyCode", accounts::sendVerifyCode);
        routes.put("/api/bzt/v3/registeredUser", accounts::register);
        routes.put("/api/bzt/changePassword", accounts::forgotPassword);
        routes.put("/api/resetpwd", accounts::changePassword);
        routes.put("/api/setPassword", accounts::setPassword);
        // the app's own details: the update check (and the app market)
        routes.put("/api/bzt/getAppDetails", this::appDetails);
        Purchases.register(this);
        Feedback.register(this);
        Standards.register(this);
        News.register(this);
        Personal.register(this);
        Bookstore.register(this);
        Live.register(this);
        Inspections.register(this);
        Downloads.register(this);
        Evaluations.register(this);
        Checks.register(this);
    }

    // ---- starting and stopping ----

    /** Starts a server on 127.0.0.1 at the port (0 = a free one). */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s);
        s.executor = Executors.newCachedThreadPool();
        s.http.setExecutor(s.executor);
        s.http.start();
        s.origin = "http://127.0.0.1:" + s.http.getAddress().getPort();
        return s;
    }

    /** "http://127.0.0.1:PORT", the value for the app's server setting. */
    public String origin() {
        return origin;
    }

    /** The last SMS code "sent" to the phone, or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.lastCode(phone);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.origin());
    }

    // ---- plain routes: list / get / add / delete on a store list ----

    /** Items of the list whose fields equal the given parameters (when sent), one page of them
     *  when the page parameters are sent (page numbers start at 1): {errorCode, data:[...]}. */
    Route list(final String name, final String pageParam, final String sizeParam, final String... filters) {
        return new Route() {
            public JsonObject handle(Req r) {
                JsonArray matches = new JsonArray();
                for (JsonElement e : store.list(name)) {
                    if (matches(e.getAsJsonObject(), r, filters))
                        matches.add(e);
                }
                JsonArray page = matches;
                if (!r.p(pageParam).isEmpty() && !r.p(sizeParam).isEmpty()) {
                    int size = Integer.parseInt(r.p(sizeParam));
                    int from = (Integer.parseInt(r.p(pageParam)) - 1) * size;
                    page = new JsonArray();
                    for (int i = Math.max(from, 0); i < matches.size() && i < from + size; i++)
                        page.add(matches.get(i));
                }
                JsonObject out = reply(r.ok());
                out.add("data", page);
                return out;
            }
        };
    }

    /** The item whose "id" equals the parameter: {errorCode, data:{...}}, errorCode 2 when none. */
    Route get(final String name, final String idParam) {
        return new Route() {
            public JsonObject handle(Req r) {
                JsonObject item = store.find(name, "id", r.p(idParam));
                if (item == null)
                    return reply(2, "not found");
                JsonObject out = reply(r.ok());
                out.add("data", item);
                return out;
            }
        };
    }

    /** Stores the request's parameters (the token left out) as a new item with a fresh "id". */
    Route add(final String name) {
        return new Route() {
            public JsonObject handle(Req r) {
                JsonObject item = new JsonObject();
                item.addProperty("id", UUID.randomUUID().toString());
                for (Map.Entry<String, String> p : r.params.entrySet()) {
                    if (!"token".equals(p.getKey()))
                        item.addProperty(p.getKey(), p.getValue());
                }
                store.list(name).add(item);
                JsonObject out = reply(r.ok());
                out.addProperty("id", item.get("id").getAsString());
                return out;
            }
        };
    }

    /** Removes the item whose "id" equals the parameter; errorCode 2 when none. */
    Route delete(final String name, final String idParam) {
        return new Route() {
            public JsonObject handle(Req r) {
                JsonObject item = store.find(name, "id", r.p(idParam));
                if (item == null)
                    return reply(2, "not found");
                store.list(name).remove(item);
                return reply(r.ok());
            }
        };
    }

    private static boolean matches(JsonObject item, Req r, String[] fields) {
        for (String f : fields) {
            String want = r.p(f);
            if (!want.isEmpty() && (!item.has(f) || !item.get(f).getAsString().equals(want)))
                return false;
        }
        return true;
    }

    // ---- replies ----

    static JsonObject reply(int errorCode) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", errorCode);
        return o;
    }

    static JsonObject reply(int errorCode, String msg) {
        JsonObject o = reply(errorCode);
        o.addProperty("msg", msg);
        return o;
    }

    /** The answer to a call whose token is missing, unknown or expired. */
    static JsonObject tokenExpired() {
        return reply(99, "token expired");
    }

    // ---- endpoints that compute something ----

    /** Read/download/collect counts changed after the client's lastModified (all when empty),
     *  with the newest change time as the next lastModified. */
    private JsonObject standardCountInfo(Req r) {
        String since = r.p("lastModified");
        String last = since;
        JsonArray data = new JsonArray();
        for (JsonElement e : store.list("standardCounts")) {
            String modified = e.getAsJsonObject().get("modified").getAsString();
            if (modified.compareTo(since) > 0)
                data.add(e);
            if (modified.compareTo(last) > 0)
                last = modified;
        }
        JsonObject out = reply(1);
        out.addProperty("lastModified", last);
        out.add("data", data);
        return out;
    }

    private JsonObject msgCount(Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return tokenExpired();
        JsonObject out = reply(1);
        out.add("msgcount", u.get("msgcount"));
        out.add("spCheckCount", u.get("spCheckCount"));
        return out;
    }

    /** {errorCode, user:{...}} as net.info.UserEntity reads it (userType as a string). */
    private JsonObject userInfo(Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return tokenExpired();
        JsonObject user = new JsonObject();
        for (String f : new String[] {"displayname", "balance", "integral", "applaymsg", "remark", "applyId",
                "signInteral", "companyName", "isSign", "imgurl", "orgrname"})
            user.add(f, u.get(f));
        user.addProperty("userType", u.get("userType").getAsString());
        JsonObject out = reply(1);
        out.add("user", user);
        return out;
    }

    /** {errorCode, versionCode, versionName, description, downUrl} of the app whose appId is sent. */
    private JsonObject appDetails(Req r) {
        JsonObject app = store.find("apps", "appId", r.p("appId"));
        if (app == null)
            return reply(2, "no such app");
        JsonObject out = reply(1);
        for (Map.Entry<String, JsonElement> e : app.entrySet())
            out.add(e.getKey(), e.getValue());
        return out;
    }

    /** Live-lesson (IM) signature for the user whose id is sent as userSig: {errorCode:0, data:{sign}};
     *  an unknown id: 2. The URL's token is not checked: the app builds that URL once, with the token
     *  it had when HttpRequestUrl loaded (none on a first sign-in). */
    private JsonObject cosSign(Req r) {
        JsonObject u = store.find("users", "userId", r.p("userSig"));
        if (u == null)
            return reply(2, "no such user");
        JsonObject data = new JsonObject();
        data.addProperty("sign", "sig-" + Store.md5(u.get("userId").getAsString()));
        JsonObject out = reply(0);
        out.add("data", data);
        return out;
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/Images/") || path.startsWith("/live/Images/")) {
                send(ex, 200, "image/png", png(path));
                return;
            }
            for (Map.Entry<String, FileRoute> f : files.entrySet()) {
                if (path.startsWith(f.getKey())) {
                    byte[] body;
                    synchronized (store) {
                        body = f.getValue().body(new Req(path, params(ex)));
                    }
                    send(ex, body == null ? 404 : 200, "application/octet-stream", body == null ? new byte[0] : body);
                    return;
                }
            }
            Route route = routes.get(path);
            if (route == null) {
                System.out.println("stand-in server: no route for " + path);
                send(ex, 404, "application/json; charset=utf-8", bytes(reply(2, "no such endpoint").toString()));
                return;
            }
            Req req = new Req(path, params(ex));
            JsonObject out;
            synchronized (store) {
                out = route.handle(req);
            }
            send(ex, 200, "application/json; charset=utf-8", bytes(out.toString().replace("{origin}", origin)));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", bytes(String.valueOf(e)));
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        decode(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded"))
            decode(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void decode(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A small plain PNG for any /Images/ path, at the root or under /live (banners, avatars, share
     *  thumbnails), its colour taken from the name so different images look different. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(160, 80, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x406080 + (name.hashCode() & 0x3F3F3F);
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}

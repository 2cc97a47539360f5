// Stand-in for the app's back-end: the personal centre (profile read and changed, the daily
// sign-in, messages, the app market, developer and support contacts by area), company accounts
// (invitation codes, company search, join requests, invitations answered), scan codes and the
// area of a location. Seed lists: messages/messageGroups, apps, devInfos, areaBounds, companies,
// joinRequests, invitations, scanCodes. The companies' areaId follows the app's company search
// list (1 北京 … 10 江苏 … 19 广东 …); areaBounds and devInfos use the app's own area ids.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import server.StandInServer.Req;
import server.StandInServer.Route;

class Personal {

    static void register(final StandInServer s) {
        final Store store = s.store;
        final Map<String, byte[]> photos = new HashMap<String, byte[]>();

        // the daily sign-in: signInteral points once a day; a second one the same day: 3
        s.routes.put("/api/bzt/signIn", signedIn(store, (r, u) -> {
            if (today().equals(str(u, "signDate")))
                return StandInServer.reply(3, "今天已签到");
            u.addProperty("signDate", today());
            u.addProperty("isSign", 1);
            u.addProperty("integral", u.get("integral").getAsInt() + u.get("signInteral").getAsInt());
            JsonObject out = StandInServer.reply(1);
            out.add("integral", u.get("integral"));
            return out;
        }));
        // the profile shows isSign for today (1 signed, 2 not yet)
        final Route userInfo = s.routes.get("/api/bzt/v1/getUserInfo");
        s.routes.put("/api/bzt/v1/getUserInfo", r -> {
            JsonObject u = store.userOf(r.params.get("token"));
            if (u != null)
                u.addProperty("isSign", today().equals(str(u, "signDate")) ? 1 : 2);
            return userInfo.handle(r);
        });

        // the profile for the edit screen, by user id
        s.routes.put("/api/bzt/v1/getLiveUserInfo", r -> {
            JsonObject u = store.find("users", "userId", r.p("userid"));
            if (u == null) // a host of the live lessons without an account here
                u = hostOf(store, r.p("userid"));
            if (u == null)
                return StandInServer.reply(2, "no such user");
            JsonObject user = new JsonObject();
            for (String f : new String[] {"displayname", "imgurl", "userType"})
                user.add(f, u.get(f));
            user.addProperty("sex", u.has("sex") ? u.get("sex").getAsInt() : 0);
            user.addProperty("signinfo", str(u, "signinfo"));
            JsonObject out = StandInServer.reply(1);
            out.add("user", user);
            return out;
        });
        // profile change: name, sex, area, signinfo and a photo (base64 jpg) when one is sent
        Route resetUserInfo = signedIn(store, (r, u) -> {
            u.addProperty("displayname", r.p("name"));
            u.addProperty("sex", Integer.parseInt(r.p("sex")));
            u.addProperty("signinfo", r.p("signinfo"));
            if (r.p("area").matches("[1-9][0-9]*"))
                u.addProperty("areaId", Integer.parseInt(r.p("area")));
            if (!r.p("img").isEmpty()) {
                String name = u.get("userId").getAsString() + "-" + UUID.randomUUID() + "." + r.p("extension");
                photos.put(name, Base64.getMimeDecoder().decode(r.p("img")));
                u.addProperty("imgurl", "{origin}/UserPhotos/" + name);
            }
            JsonObject out = StandInServer.reply(1);
            out.add("imgurl", u.get("imgurl"));
            return out;
        });
        s.routes.put("/api/bzt/user/v1/resetuserinfo", resetUserInfo);
        s.routes.put("/api/bzt/user/v2/resetuserinfo", resetUserInfo);
        s.files.put("/UserPhotos/", r -> photos.get(r.path.substring("/UserPhotos/".length())));

        // messages by group, each group with its unread count
        s.routes.put("/api/bzt/v1/getUserMsg", signedIn(store, (r, u) -> {
            JsonArray data = new JsonArray();
            for (JsonElement g : store.list("messageGroups")) {
                JsonObject group = g.getAsJsonObject().deepCopy();
                JsonArray list = new JsonArray();
                int unread = 0;
                for (JsonElement e : store.list("messages")) {
                    JsonObject m = e.getAsJsonObject();
                    if (str(m, "account").equals(str(u, "account")) && str(m, "group").equals(str(group, "name"))) {
                        list.add(m);
                        if (m.get("state").getAsInt() == 0)
                            unread++;
                    }
                }
                if (list.size() == 0)
                    continue;
                group.addProperty("count", String.valueOf(unread));
                group.add("messageList", list);
                data.add(group);
            }
            JsonObject out = StandInServer.reply(1);
            out.add("data", data);
            return out;
        }));
        // marks the user's message read; the unread count (msgcount) follows
        s.routes.put("/api/bzt/v1/readMsg", signedIn(store, (r, u) -> {
            JsonObject m = store.find("messages", "id", r.p("id"));
            if (m == null || !str(m, "account").equals(str(u, "account")))
                return StandInServer.reply(2, "no such message");
            if (m.get("state").getAsInt() == 0) {
                m.addProperty("state", 1);
                u.addProperty("msgcount", u.get("msgcount").getAsInt() - 1);
            }
            return StandInServer.reply(1);
        }));

        // the app market: one page of the apps list
        final Route apps = s.list("apps", "pageNum", "pageCount");
        s.routes.put("/api/bzt/getSoftwares", r -> {
            JsonObject out = apps.handle(r);
            out.add("softwares", out.remove("data"));
            return out;
        });

        // developer and support contacts of an area; none known for it: 2 (in maintenance)
        s.routes.put("/api/bzt/getDevelopInfo", r -> {
            JsonObject info = store.find("devInfos", "areaId", r.p("areaId"));
            if (info == null)
                return StandInServer.reply(2, "应用系统维护中");
            JsonObject out = info.deepCopy();
            out.addProperty("errorCode", 1);
            return out;
        });
        // the area id of a location (GET lng, lat); 0 outside every known area
        s.routes.put("/api/bzt/getareabylocation", r -> {
            double lng = Double.parseDouble(r.p("lng"));
            double lat = Double.parseDouble(r.p("lat"));
            int areaId = 0;
            for (JsonElement e : store.list("areaBounds")) {
                JsonObject b = e.getAsJsonObject();
                if (lng >= num(b, "lngMin") && lng <= num(b, "lngMax") && lat >= num(b, "latMin") && lat <= num(b, "latMax"))
                    areaId = b.get("areaid").getAsInt();
            }
            JsonObject out = StandInServer.reply(1);
            out.addProperty("areaid", areaId);
            return out;
        });

        // companies by area (empty: all) and a part of their name; a company member: 3 with its company
        s.routes.put("/api/bzt/inviteapply/v1/searchcompany", signedIn(store, (r, u) -> {
            if (!str(u, "orgrname").isEmpty()) {
                JsonObject own = new JsonObject();
                own.addProperty("companyName", str(u, "orgrname"));
                JsonObject out = StandInServer.reply(3);
                out.add("data", new JsonArray());
                out.getAsJsonArray("data").add(own);
                return out;
            }
            JsonArray found = new JsonArray();
            for (JsonElement e : store.list("companies")) {
                JsonObject c = e.getAsJsonObject();
                if ((r.p("areaId").isEmpty() || r.p("areaId").equals(str(c, "areaId")))
                        && str(c, "companyName").contains(r.p("keyword")))
                    found.add(c);
            }
            int size = Integer.parseInt(r.p("pageCount"));
            int from = (Integer.parseInt(r.p("pageNum")) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < found.size() && i < from + size; i++)
                page.add(found.get(i));
            JsonObject out = StandInServer.reply(1);
            out.add("data", page);
            return out;
        }));
        s.routes.put("/api/bzt/inviteapply/v1/joincompany", signedIn(store, (r, u) -> {
            return apply(store, u, store.find("companies", "companyId", r.p("companyid")), r.p("name"), r.p("remark"));
        }));
        // an invitation code (typed or scanned) asks to join its company
        s.routes.put("/api/bzt/inviteapply/v1/add", signedIn(store, (r, u) -> {
            if (!str(u, "orgrname").isEmpty())
                return StandInServer.reply(3, "您已是企业用户，请重新登录");
            JsonObject c = store.find("companies", "inviteCode", r.p("code"));
            if (c == null)
                return StandInServer.reply(2, "邀请码无效");
            JsonObject out = apply(store, u, c, str(u, "displayname"), "邀请码 " + r.p("code"));
            if (out.get("errorCode").getAsInt() == 3)
                return StandInServer.reply(2, "您已经申请过，请耐心等待审核结果");
            out.addProperty("msg", "申请已提交，请等待企业审核");
            return out;
        }));
        // a company's invitation accepted (state 1: the user joins it) or refused (2)
        s.routes.put("/api/bzt/inviteapply/v1/treat", r -> {
            JsonObject inv = store.find("invitations", "id", r.p("applyId"));
            if (inv == null)
                return StandInServer.reply(2, "no such invitation");
            if (inv.get("state").getAsInt() != 0)
                return StandInServer.reply(3, "邀请已处理");
            int state = Integer.parseInt(r.p("state"));
            inv.addProperty("state", state);
            JsonObject u = store.account(str(inv, "account"));
            if (state == 1) {
                u.addProperty("userType", 1);
                u.addProperty("orgrname", str(inv, "companyName"));
            }
            u.addProperty("companyName", state == 1 ? str(inv, "companyName") : "");
            for (String f : new String[] {"applaymsg", "applyId", "remark"})
                u.addProperty(f, "");
            return StandInServer.reply(1);
        });

        // a scanned or typed code: a web page (type 2), certificates (3) or unknown (4)
        s.routes.put("/api/bzt/scancode", r -> {
            JsonObject code = store.find("scanCodes", "code", r.p("code"));
            JsonObject out = StandInServer.reply(1);
            if (code != null && code.has("url")) {
                out.addProperty("type", 2);
                out.add("url", code.get("url"));
            } else if (code != null) {
                out.addProperty("type", 3);
                out.add("data", code.get("data"));
            } else {
                out.addProperty("type", 4);
                out.addProperty("msg", "无法识别");
            }
            return out;
        });
    }

    interface UserRoute {
        JsonObject handle(Req r, JsonObject user);
    }

    /** The route for the user the request's token was issued to; 99 when the token is unknown. */
    private static Route signedIn(final Store store, final UserRoute route) {
        return r -> {
            JsonObject u = store.userOf(r.params.get("token"));
            return u == null ? StandInServer.tokenExpired() : route.handle(r, u);
        };
    }

    /** A join request of the user to the company: 1 stored, 2 no such company, 3 one already waiting. */
    private static JsonObject apply(Store store, JsonObject u, JsonObject company, String name, String remark) {
        if (company == null)
            return StandInServer.reply(2, "申请失败");
        for (JsonElement e : store.list("joinRequests")) {
            JsonObject q = e.getAsJsonObject();
            if (str(q, "account").equals(str(u, "account")) && q.get("state").getAsInt() == 0)
                return StandInServer.reply(3);
        }
        JsonObject q = new JsonObject();
        q.addProperty("id", UUID.randomUUID().toString());
        q.addProperty("account", str(u, "account"));
        q.add("companyId", company.get("companyId"));
        q.addProperty("name", name);
        q.addProperty("remark", remark);
        q.addProperty("state", 0);
        store.list("joinRequests").add(q);
        u.addProperty("applaymsg", "已申请加入" + str(company, "companyName") + "，等待审核");
        return StandInServer.reply(1);
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static double num(JsonObject o, String field) {
        return o.get(field).getAsDouble();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** A live lessons' host (seed "liveUsers") in the shape of an account. */
    private static JsonObject hostOf(Store store, String userId) {
        JsonObject lu = store.find("liveUsers", "userId", userId);
        if (lu == null)
            return null;
        JsonObject u = new JsonObject();
        u.add("displayname", lu.get("username"));
        u.add("imgurl", lu.get("avatar"));
        u.add("signinfo", lu.get("signature"));
        u.add("sex", lu.get("sex"));
        u.addProperty("userType", 2);
        return u;
    }
}

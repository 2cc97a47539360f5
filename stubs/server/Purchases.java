// Stand-in for the app's back-end: buying a standard and recharging balance or points.
// An order is made from the seed's "products" (a standard's price by its standard id, the
// recharge products with the balance or points they give) and stays unpaid: payment is an outside
// service (Alipay, WeChat, UnionPay) whose notice to the back-end never comes here, so only a
// test's own call to pay() marks an order paid. A paid standard order adds the standard to the
// user's "boughtStandards"; a paid recharge adds to the user's balance or points and writes a
// record. Orders, records and the older service records are listed for the signed-in user.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import server.StandInServer.Req;

public class Purchases {

    private final Store store;

    private Purchases(Store store) {
        this.store = store;
    }

    static void register(StandInServer s) {
        Purchases p = new Purchases(s.store);
        s.routes.put("/api/bzt/v2/buyService", p::buyStandard);
        s.routes.put("/api/bzt/v2/buyVipServiceWX", p::buyStandard);
        s.routes.put("/api/bzt/getBalanceProducts", p::balanceProducts);
        s.routes.put("/api/bzt/buyBalanceProduct", p::buyBalance);
        s.routes.put("/api/bzt/v2/orderCheck", p::orderCheck);
        s.routes.put("/api/bzt/v3/orderCheck", p::orderCheck);
        s.routes.put("/api/bzt/v1/getorderlist", p::orderList);
        s.routes.put("/api/bzt/v1/getorderdetail", p::orderDetail);
        s.routes.put("/api/bzt/getRERecord", p::records);
        s.routes.put("/api/getBuyRecord", p::buyRecords);
    }

    /** The payment service's notice that an order is paid (for tests): false when there is no such
     *  unpaid order. */
    public static boolean pay(StandInServer s, String orderNum) {
        synchronized (s.store) {
            return new Purchases(s.store).paid(orderNum);
        }
    }

    // ---- orders ----

    /** An order of "years" years of the standard "stands" (Alipay, or WeChat with its prepay
     *  fields when the path says so), invoiced to "titile" at "address": {errorCode, orderId...}. */
    private JsonObject buyStandard(Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        JsonObject product = store.find("products", "id", r.p("stands"));
        if (product == null || !r.p("years").matches("[1-9][0-9]*"))
            return StandInServer.reply(2, "no such standard");
        int years = Integer.parseInt(r.p("years"));
        JsonObject order = newOrder(u, product, r.path.contains("WX") ? "2" : "1");
        order.addProperty("standardName", product.get("name").getAsString());
        order.addProperty("amount", years);
        order.addProperty("payMoney", product.get("price").getAsBigDecimal().multiply(BigDecimal.valueOf(years)).toPlainString());
        order.addProperty("invoiceTitle", r.p("titile"));
        order.addProperty("postAddress", r.p("address"));
        order.addProperty("hasInvoice", r.p("titile").isEmpty() ? "0" : "1");
        return created(order);
    }

    /** The recharge products of the requested type: {errorCode, data:[{id,name,des,price,originPrice}]}. */
    private JsonObject balanceProducts(Req r) {
        if (store.userOf(r.params.get("token")) == null)
            return StandInServer.tokenExpired();
        JsonArray data = new JsonArray();
        for (JsonElement e : store.list("products")) {
            if (e.getAsJsonObject().get("type").getAsString().equals(r.p("type")))
                data.add(e);
        }
        JsonObject out = StandInServer.reply(1);
        out.add("data", data);
        return out;
    }

    /** A recharge order of "productId", paid by "payType" (1 Alipay, 2 WeChat, 4 UnionPay, whose
     *  transaction number the app reads from "data"). */
    private JsonObject buyBalance(Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        JsonObject product = store.find("products", "id", r.p("productId"));
        if (product == null || "standard".equals(product.get("type").getAsString()))
            return StandInServer.reply(2, "no such product");
        JsonObject order = newOrder(u, product, r.p("payType"));
        order.addProperty("payMoney", product.get("price").getAsString());
        JsonObject out = created(order);
        if ("4".equals(r.p("payType")))
            out.addProperty("data", "tn" + order.get("orderNum").getAsString());
        return out;
    }

    private JsonObject newOrder(JsonObject u, JsonObject product, String payType) {
        JsonObject order = new JsonObject();
        order.addProperty("orderNum", String.valueOf(System.currentTimeMillis()) + store.list("orders").size());
        order.addProperty("account", u.get("account").getAsString());
        order.addProperty("productId", product.get("id").getAsString());
        order.addProperty("price", product.get("price").getAsString());
        order.addProperty("payType", payType);
        order.addProperty("payDateTime", "");
        order.addProperty("paid", false);
        store.list("orders").add(order);
        return order;
    }

    /** {errorCode 1, orderId}, with the prepay fields WeChat's PayReq is filled from when paid by WeChat. */
    private static JsonObject created(JsonObject order) {
        String orderNum = order.get("orderNum").getAsString();
        JsonObject out = StandInServer.reply(1);
        out.addProperty("orderId", orderNum);
        if ("2".equals(order.get("payType").getAsString())) {
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            // In this stub the appid and partnerid are fixed text, the prepay id is made from the
            // order number, and the sign is only an MD5 of that prepay id and the time. With
            // WeChat Pay, the prepay id comes from WeChat's unified order and the sign covers the
            // request's fields with the merchant's key, so the WeChat SDK cannot finish a payment
            // from this reply.
            out.addProperty("appid", "stand-in");
            out.addProperty("partnerid", "stand-in");
            out.addProperty("prepayid", "prepay" + orderNum);
            out.addProperty("noncestr", Store.md5(orderNum + time).substring(0, 16));
            out.addProperty("timestamp", time);
            out.addProperty("package", "Sign=WXPay");
            out.addProperty("sign", Store.md5("prepay" + orderNum + time));
        }
        return out;
    }

    private boolean paid(String orderNum) {
        JsonObject order = store.find("orders", "orderNum", orderNum);
        if (order == null || order.get("paid").getAsBoolean())
            return false;
        order.addProperty("paid", true);
        order.addProperty("payDateTime", now());
        JsonObject u = store.account(order.get("account").getAsString());
        JsonObject product = store.find("products", "id", order.get("productId").getAsString());
        if ("standard".equals(product.get("type").getAsString())) {
            if (!u.has("boughtStandards"))
                u.add("boughtStandards", new JsonArray());
            u.getAsJsonArray("boughtStandards").add(product.get("id"));
            return true;
        }
        BigDecimal balance = product.has("balance") ? product.get("balance").getAsBigDecimal() : BigDecimal.ZERO;
        int integral = product.has("integral") ? product.get("integral").getAsInt() : 0;
        u.addProperty("balance", u.get("balance").getAsBigDecimal().add(balance));
        u.addProperty("integral", u.get("integral").getAsInt() + integral);
        JsonObject record = new JsonObject();
        record.addProperty("account", u.get("account").getAsString());
        record.addProperty("type", integral > 0 ? 3 : 1);
        record.addProperty("name", product.get("name").getAsString());
        record.addProperty("balance", balance);
        record.addProperty("integral", integral);
        record.addProperty("date", order.get("payDateTime").getAsString());
        store.list("records").add(record);
        return true;
    }

    /** errorCode 1 when the user's order "ordernum" is paid, 2 when it is not (or is no order of theirs). */
    private JsonObject orderCheck(Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        JsonObject order = mine(u, "orders", r.p("ordernum"));
        return StandInServer.reply(order != null && order.get("paid").getAsBoolean() ? 1 : 2);
    }

    /** The user's paid standard orders, newest first: {errorCode, data:[...]}. */
    private JsonObject orderList(Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        List<JsonObject> orders = new ArrayList<JsonObject>();
        for (JsonObject o : mine(u, "orders")) {
            if (o.get("paid").getAsBoolean() && o.has("standardName"))
                orders.add(o);
        }
        orders.sort((a, b) -> b.get("payDateTime").getAsString().compareTo(a.get("payDateTime").getAsString()));
        return data("data", orders);
    }

    /** One order of the user's, its fields at the top level; errorCode 2 when none. */
    private JsonObject orderDetail(Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        JsonObject order = mine(u, "orders", r.p("ordernum"));
        if (order == null)
            return StandInServer.reply(2, "no such order");
        JsonObject out = order.deepCopy();
        out.addProperty("errorCode", 1);
        return out;
    }

    // ---- records ----

    /** The user's balance and points records of one kind ("type": 0 all, 1 recharges, 2 spending,
     *  3 points earned), newest first, one page ("pageIndex" from 1, "pageCount" a page). */
    private JsonObject records(Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        String kind = r.p("type");
        List<JsonObject> matches = new ArrayList<JsonObject>();
        for (JsonObject rec : mine(u, "records")) {
            int type = rec.get("type").getAsInt();
            if (kind.equals("0") || kind.equals("1") && type == 1 || kind.equals("2") && (type == 2 || type == 4)
                    || kind.equals("3") && type == 3)
                matches.add(rec);
        }
        matches.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        int size = Integer.parseInt(r.p("pageCount"));
        int from = (Integer.parseInt(r.p("pageIndex")) - 1) * size;
        return data("data", matches.subList(Math.min(from, matches.size()), Math.min(from + size, matches.size())));
    }

    /** The user's service purchases (the older records screen): {errorCode, datas:[...]}. */
    private JsonObject buyRecords(Req r) {
        JsonObject u = store.userOf(r.params.get("token"));
        if (u == null)
            return StandInServer.tokenExpired();
        return data("datas", mine(u, "buyRecords"));
    }

    // ---- helpers ----

    private List<JsonObject> mine(JsonObject u, String list) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : store.list(list)) {
            if (e.getAsJsonObject().get("account").getAsString().equals(u.get("account").getAsString()))
                out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject mine(JsonObject u, String list, String orderNum) {
        for (JsonObject o : mine(u, list)) {
            if (o.get("orderNum").getAsString().equals(orderNum))
                return o;
        }
        return null;
    }

    private static JsonObject data(String name, List<JsonObject> items) {
        JsonArray data = new JsonArray();
        for (JsonObject o : items)
            data.add(o);
        JsonObject out = StandInServer.reply(1);
        out.add(name, data);
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

// Stand-in for the app's back-end: the bookstore endpoints on /mall/wap/mall/ (errorCode 1 = OK).
// Books, categories, banners, freight and areas come from seed.json ("books", "bookCategories",
// "bookBanners", "bookFreight", "areas"); cart, favourites, browse history, addresses, orders and
// order search words are kept per bookstore user (the userId the app sends; synUser ties it to the
// signed-in account). An order's state moves only by the requests that move it (cancel, confirm
// receipt, delete); paying hands out a payment ticket and leaves the order unpaid.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import server.StandInServer.Req;

class Bookstore {

    private static final String BASE = "/mall/wap/mall/";
    /** Order list type -> the order states it shows (0 = all). */
    private static final int[][] ORDER_TYPES = {{}, {1}, {2, 3}, {4}, {5}};

    private final Store store;

    private Bookstore(Store store) {
        this.store = store;
    }

    static void register(StandInServer s) {
        Bookstore b = new Bookstore(s.store);
        s.routes.put(BASE + "common/login/synUser.do", b::synUser);
        s.routes.put(BASE + "common/index/getBanner.do", b::banners);
        s.routes.put(BASE + "common/index/getList.do", b::homeBooks);
        s.routes.put(BASE + "common/index/getCategoryList.do", b::categories);
        s.routes.put(BASE + "common/index/getByWhere.do", b::selection);
        s.routes.put(BASE + "common/search/getResult.do", b::search);
        s.routes.put(BASE + "common/goods/getDetailByBZT.do", b::detail);
        s.routes.put(BASE + "common/goods/recommendGood.do", b::recommend);
        s.routes.put(BASE + "common/goods/addCollet.do", b::collect);
        s.routes.put(BASE + "common/goods/getCollets.do", b::favourites);
        s.routes.put(BASE + "common/goods/goodHistory.do", b::history);
        s.routes.put(BASE + "common/goods/delNotes.do", b::deleteNotes);
        s.routes.put(BASE + "common/cart/getCountByBZT.do", b::cartCount);
        s.routes.put(BASE + "common/cart/getListByBZT.do", b::cart);
        s.routes.put(BASE + "common/cart/addByBZT.do", b::addToCart);
        s.routes.put(BASE + "common/cart/updateByBZT.do", b::updateCart);
        s.routes.put(BASE + "common/cart/delByBZT.do", b::deleteFromCart);
        s.routes.put(BASE + "common/cart/getConfirmByBZT.do", b::confirm);
        s.routes.put(BASE + "user/confirm/addByBZT.do", b::placeOrder);
        s.routes.put(BASE + "user/pay/payByBZT.do", b::pay);
        s.routes.put(BASE + "user/order/listForBZT.do", b::orders);
        s.routes.put(BASE + "user/order/searchOrder.do", b::searchOrders);
        s.routes.put(BASE + "user/order/searchOrderKey.do", b::searchWords);
        s.routes.put(BASE + "user/order/orderDetail.do", b::orderDetail);
        s.routes.put(BASE + "user/order/orderOperation.do", b::orderOperation);
        s.routes.put(BASE + "user/order/expressInfo.do", b::express);
        s.routes.put(BASE + "user/order/orderCount.do", b::orderCount);
        s.routes.put(BASE + "user/addr/getList.do", b::addresses);
        s.routes.put(BASE + "user/addr/getInsert.do", b::addAddress);
        s.routes.put(BASE + "user/addr/getInsert/getUpdate.do", b::editAddress);
        s.routes.put(BASE + "user/addr/getInsert/getDel.do", b::deleteAddress);
        s.routes.put(BASE + "user/addr/setCarAddr.do", b::setCartAddress);
        s.routes.put(BASE + "user/addr/getAreaList.do", b::areaLevels);
    }

    // ---- helpers ----

    private static JsonObject ok(JsonElement data) {
        JsonObject out = StandInServer.reply(1);
        out.add("data", data);
        return out;
    }

    /** Items of the list that belong to the user. */
    private List<JsonObject> mine(String list, String userId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : store.list(list)) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId))
                out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject mineById(String list, String userId, String field, String id) {
        for (JsonObject o : mine(list, userId)) {
            if (o.get(field).getAsString().equals(id))
                return o;
        }
        return null;
    }

    /** Removes the user's items whose field is one of the ids (all of them when ids is null). */
    private JsonObject remove(String list, String userId, String field, List<String> ids) {
        for (JsonObject o : mine(list, userId)) {
            if (ids == null || ids.contains(o.get(field).getAsString()))
                store.list(list).remove(o);
        }
        return StandInServer.reply(1);
    }

    private JsonObject book(String productId) {
        return store.find("books", "productId", productId);
    }

    private static JsonArray page(List<? extends JsonElement> items, String pageIndex, String pageSize) {
        int size = pageSize.isEmpty() ? items.size() : Integer.parseInt(pageSize);
        int from = pageIndex.isEmpty() ? 0 : (Integer.parseInt(pageIndex) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = Math.max(from, 0); i < items.size() && i < from + size; i++)
            out.add(items.get(i));
        return out;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : array)
            out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject o : items)
            out.add(o);
        return out;
    }

    private static List<String> ids(String commaList) {
        List<String> out = new ArrayList<String>();
        for (String id : commaList.split(","))
            if (!id.trim().isEmpty())
                out.add(id.trim());
        return out;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static double number(JsonObject o, String field) {
        return o.get(field).getAsDouble();
    }

    /** The category and its parents, root first ({categoryId, name} each). */
    private List<JsonObject> categoryPath(String categoryId) {
        for (JsonElement top : store.list("bookCategories")) {
            JsonObject t = top.getAsJsonObject();
            for (JsonElement sub : t.getAsJsonArray("items")) {
                if (sub.getAsJsonObject().get("categoryId").getAsString().equals(categoryId))
                    return Arrays.asList(t, sub.getAsJsonObject());
            }
            if (t.get("categoryId").getAsString().equals(categoryId))
                return Collections.singletonList(t);
        }
        return Collections.emptyList();
    }

    private double freight(double total) {
        JsonObject f = store.object("bookFreight");
        return total >= number(f, "freeFrom") ? 0 : number(f, "fee");
    }

    // ---- user ----

    /** synUser: userId, userName (the phone). Ties the bookstore user to the account; 2 when the
     *  account does not have that id. */
    private JsonObject synUser(Req r) {
        JsonObject account = store.account(r.p("userName"));
        if (account == null || !account.get("userId").getAsString().equals(r.p("userId")))
            return StandInServer.reply(2, "用户不存在");
        JsonObject user = store.find("mallUsers", "userId", r.p("userId"));
        if (user == null) {
            user = new JsonObject();
            user.addProperty("userId", r.p("userId"));
            store.list("mallUsers").add(user);
        }
        user.addProperty("userName", r.p("userName"));
        return StandInServer.reply(1);
    }

    // ---- books ----

    private JsonObject banners(Req r) {
        return ok(store.list("bookBanners"));
    }

    /** One page of the books, in sections ({title, products}) as the books' "section" gives. */
    private JsonObject homeBooks(Req r) {
        return ok(group(page(objects(store.list("books")), r.p("pageIndex"), r.p("pageSize")), "section"));
    }

    /** Runs of items with the same value of the field, as [{title: value, products: [items]}]. */
    private static JsonArray group(JsonArray items, String field) {
        JsonArray groups = new JsonArray();
        JsonObject group = null;
        for (JsonElement e : items) {
            String title = e.getAsJsonObject().get(field).getAsString();
            if (group == null || !group.get("title").getAsString().equals(title)) {
                group = new JsonObject();
                group.addProperty("title", title);
                group.add("products", new JsonArray());
                groups.add(group);
            }
            group.getAsJsonArray("products").add(e);
        }
        return groups;
    }

    private JsonObject categories(Req r) {
        return ok(store.list("bookCategories"));
    }

    /** The sub-categories with the number of books in each: {categoryId, name, bookCount}. */
    private JsonObject selection(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement top : store.list("bookCategories")) {
            for (JsonElement sub : top.getAsJsonObject().getAsJsonArray("items")) {
                String id = sub.getAsJsonObject().get("categoryId").getAsString();
                JsonObject item = new JsonObject();
                item.addProperty("categoryId", id);
                item.add("name", sub.getAsJsonObject().get("name"));
                int count = 0;
                for (JsonObject b : objects(store.list("books")))
                    count += b.get("categoryId").getAsString().equals(id) ? 1 : 0;
                item.addProperty("bookCount", count);
                out.add(item);
            }
        }
        return ok(out);
    }

    /** typeId (a category or its parent), searchKey (in name, brief, author or publisher),
     *  order 1 price / 2 sales, asc 1 rising / 0 falling, pageIndex, pageCount. */
    private JsonObject search(Req r) {
        String typeId = r.p("typeId");
        String key = r.p("searchKey");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject b : objects(store.list("books"))) {
            boolean inType = typeId.isEmpty();
            for (JsonObject c : categoryPath(b.get("categoryId").getAsString()))
                inType |= c.get("categoryId").getAsString().equals(typeId);
            String text = b.get("name").getAsString() + b.get("brief").getAsString() + b.get("author").getAsString()
                    + b.get("publishInfo").getAsString();
            if (inType && text.contains(key))
                found.add(b);
        }
        final String field = "2".equals(r.p("order")) ? "sales" : "price";
        Comparator<JsonObject> byField = Comparator.comparingDouble(b -> number(b, field));
        found.sort("0".equals(r.p("asc")) ? byField.reversed() : byField);
        return ok(page(found, r.p("pageIndex"), r.p("pageCount")));
    }

    /** productId, userId. The book with its category path, whether the user collected it and the
     *  address it would be sent to; a signed-in user's visit goes into the browse history. */
    private JsonObject detail(Req r) {
        JsonObject b = book(r.p("productId"));
        if (b == null)
            return StandInServer.reply(2, "商品不存在");
        String userId = r.p("userId");
        JsonObject info = b.deepCopy();
        JsonArray path = new JsonArray();
        for (JsonObject c : categoryPath(b.get("categoryId").getAsString())) {
            JsonObject item = new JsonObject();
            item.add("categoryId", c.get("categoryId"));
            item.add("name", c.get("name"));
            path.add(item);
        }
        info.add("category", path);
        info.addProperty("isCollect", mineById("bookFavourites", userId, "productId", r.p("productId")) == null ? 0 : 1);
        JsonObject f = store.object("bookFreight");
        info.addProperty("freightDes", "运费" + number(f, "fee") + "元，满" + number(f, "freeFrom") + "元包邮");
        JsonObject address = sendTo(userId);
        if (address != null) {
            info.add("addressId", address.get("addressId"));
            info.addProperty("addressDes", areaText(address) + address.get("address").getAsString());
        }
        if (!userId.isEmpty()) {
            JsonObject seen = mineById("bookHistory", userId, "productId", r.p("productId"));
            store.list("bookHistory").remove(seen);
            seen = new JsonObject();
            seen.addProperty("userId", userId);
            seen.add("productId", b.get("productId"));
            seen.addProperty("date", now("yyyy-MM-dd"));
            store.list("bookHistory").add(seen);
        }
        JsonObject out = StandInServer.reply(1);
        out.add("productInfo", info);
        return out;
    }

    /** {title, products}: the other books (type 2, the cart's: those not in the user's cart), paged. */
    private JsonObject recommend(Req r) {
        List<JsonObject> books = new ArrayList<JsonObject>();
        for (JsonObject b : objects(store.list("books"))) {
            String id = b.get("productId").getAsString();
            boolean inCart = "2".equals(r.p("type")) && mineById("bookCarts", r.p("userId"), "productId", id) != null;
            if (!id.equals(r.p("productId")) && !inCart)
                books.add(b);
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", "为你推荐");
        data.add("products", page(books, r.p("pageIndex"), r.p("pageSize")));
        return ok(data);
    }

    // ---- favourites and browse history ----

    /** userId, productIds (comma-separated). */
    private JsonObject collect(Req r) {
        for (String id : ids(r.p("productIds"))) {
            if (book(id) == null)
                return StandInServer.reply(2, "商品不存在");
            if (mineById("bookFavourites", r.p("userId"), "productId", id) == null) {
                JsonObject f = new JsonObject();
                f.addProperty("userId", r.p("userId"));
                f.addProperty("productId", id);
                store.list("bookFavourites").add(f);
            }
        }
        return StandInServer.reply(1);
    }

    /** The user's favourite books, newest first, paged. */
    private JsonObject favourites(Req r) {
        List<JsonObject> books = new ArrayList<JsonObject>();
        for (JsonObject f : mine("bookFavourites", r.p("userId")))
            books.add(0, book(f.get("productId").getAsString()));
        return ok(page(books, r.p("pageIndex"), r.p("pageSize")));
    }

    /** The books the user looked at, newest first, paged, grouped by day: [{title: day, products}]. */
    private JsonObject history(Req r) {
        List<JsonObject> seen = new ArrayList<JsonObject>();
        for (JsonObject e : mine("bookHistory", r.p("userId"))) {
            JsonObject b = book(e.get("productId").getAsString()).deepCopy();
            b.add("date", e.get("date"));
            seen.add(0, b);
        }
        return ok(group(page(seen, r.p("pageIndex"), r.p("pageSize")), "date"));
    }

    /** userId, type (2 browse history, 3 favourites, 4 order search words), ids (empty = all). */
    private JsonObject deleteNotes(Req r) {
        String[][] kinds = {{"2", "bookHistory", "productId"}, {"3", "bookFavourites", "productId"},
                {"4", "bookOrderWords", "id"}};
        for (String[] kind : kinds) {
            if (kind[0].equals(r.p("type"))) {
                List<String> ids = ids(r.p("ids"));
                return remove(kind[1], r.p("userId"), kind[2], ids.isEmpty() ? null : ids);
            }
        }
        return StandInServer.reply(2, "type");
    }

    // ---- cart ----

    private JsonObject cartCount(Req r) {
        int count = 0;
        for (JsonObject c : mine("bookCarts", r.p("userId")))
            count += c.get("count").getAsInt();
        JsonObject out = StandInServer.reply(1);
        out.addProperty("count", count);
        return out;
    }

    /** The cart's books with their count and stock. */
    private JsonObject cart(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : mine("bookCarts", r.p("userId"))) {
            JsonObject item = book(c.get("productId").getAsString()).deepCopy();
            item.add("count", c.get("count"));
            out.add(item);
        }
        return ok(out);
    }

    /** Adds count copies to the cart; more than the stock: 3 with a message. */
    private JsonObject addToCart(Req r) {
        return addToCart(r.p("userId"), r.p("productId"), Integer.parseInt(r.p("count")));
    }

    private JsonObject addToCart(String userId, String productId, int count) {
        JsonObject b = book(productId);
        if (b == null)
            return StandInServer.reply(2, "商品不存在");
        JsonObject c = mineById("bookCarts", userId, "productId", productId);
        int already = c == null ? 0 : c.get("count").getAsInt();
        if (already + count > b.get("stock").getAsInt()) {
            JsonObject out = StandInServer.reply(3);
            out.addProperty("message", "《" + b.get("name").getAsString() + "》库存不足");
            return out;
        }
        if (c == null) {
            c = new JsonObject();
            c.addProperty("userId", userId);
            c.addProperty("productId", productId);
            store.list("bookCarts").add(c);
        }
        c.addProperty("count", already + count);
        return StandInServer.reply(1);
    }

    /** userId, productId, count. More than the stock: 2 with the stock. */
    private JsonObject updateCart(Req r) {
        JsonObject c = mineById("bookCarts", r.p("userId"), "productId", r.p("productId"));
        if (c == null)
            return StandInServer.reply(3, "不在购物车中");
        int stock = book(r.p("productId")).get("stock").getAsInt();
        if (Integer.parseInt(r.p("count")) > stock) {
            JsonObject out = StandInServer.reply(2);
            out.addProperty("stock", stock);
            return out;
        }
        c.addProperty("count", Integer.parseInt(r.p("count")));
        return StandInServer.reply(1);
    }

    /** userId, productIds (comma-separated). */
    private JsonObject deleteFromCart(Req r) {
        return remove("bookCarts", r.p("userId"), "productId", ids(r.p("productIds")));
    }

    // ---- orders ----

    /** The order's lines: count > 0 buys that many of the one product (buy now), count 0 takes
     *  the products' counts from the cart. */
    private List<JsonObject> lines(String userId, String productIds, int count) {
        List<JsonObject> lines = new ArrayList<JsonObject>();
        for (String id : ids(productIds)) {
            JsonObject c = mineById("bookCarts", userId, "productId", id);
            JsonObject line = book(id).deepCopy();
            line.addProperty("count", count > 0 ? count : c == null ? 0 : c.get("count").getAsInt());
            line.addProperty("itemType", 1);
            lines.add(line);
        }
        return lines;
    }

    private static double total(List<JsonObject> lines) {
        double total = 0;
        for (JsonObject line : lines)
            total += number(line, "price") * line.get("count").getAsInt();
        return total;
    }

    /** Where an order or a book would go: the address chosen with setCarAddr, else the default
     *  one, else none. */
    private JsonObject sendTo(String userId) {
        JsonObject user = store.find("mallUsers", "userId", userId);
        JsonObject chosen = user == null || !user.has("cartAddressId") ? null
                : mineById("bookAddresses", userId, "addressId", user.get("cartAddressId").getAsString());
        return chosen != null ? chosen : mineById("bookAddresses", userId, "isDefault", "1");
    }

    private static String areaText(JsonObject address) {
        StringBuilder text = new StringBuilder();
        for (JsonElement a : address.getAsJsonArray("areaIds"))
            text.append(a.getAsJsonObject().get("name").getAsString());
        return text.toString();
    }

    /** userId, productIds, count, addressId (optional): the lines, the freight and the address
     *  (the one asked for, else the one sendTo gives); without any address: 3 with the freight. */
    private JsonObject confirm(Req r) {
        List<JsonObject> lines = lines(r.p("userId"), r.p("productIds"), Integer.parseInt(r.p("count")));
        JsonObject address = r.p("addressId").isEmpty() ? sendTo(r.p("userId"))
                : mineById("bookAddresses", r.p("userId"), "addressId", r.p("addressId"));
        JsonObject out = address == null ? StandInServer.reply(3, "请选择收货地址") : ok(new JsonArray());
        out.addProperty("freight", freight(total(lines)));
        if (address != null) {
            out.add("data", array(lines));
            out.add("receiptAddress", address);
        }
        return out;
    }

    /** userId, productIds, addressId, count: a new order waiting for payment (status 1); the
     *  products bought from the cart leave it. Unknown address: 2; more than the stock: 3. */
    private JsonObject placeOrder(Req r) {
        String userId = r.p("userId");
        int count = Integer.parseInt(r.p("count"));
        JsonObject address = mineById("bookAddresses", userId, "addressId", r.p("addressId"));
        List<JsonObject> lines = lines(userId, r.p("productIds"), count);
        if (address == null || lines.isEmpty())
            return StandInServer.reply(2, "下单失败");
        int allCount = 0;
        for (JsonObject line : lines) {
            if (line.get("count").getAsInt() > line.get("stock").getAsInt()) {
                JsonObject out = StandInServer.reply(3);
                out.addProperty("message", "《" + line.get("name").getAsString() + "》库存不足");
                return out;
            }
            allCount += line.get("count").getAsInt();
        }
        double total = total(lines);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", UUID.randomUUID().toString());
        order.addProperty("userId", userId);
        order.addProperty("orderNumber", "BZT" + now("yyyyMMddHHmmssSSS"));
        order.addProperty("status", 1);
        order.addProperty("createTime", now("yyyy-MM-dd HH:mm:ss"));
        order.addProperty("allCount", allCount);
        order.addProperty("freight", freight(total));
        order.addProperty("amount", total + freight(total));
        order.add("shops", array(lines));
        order.add("receiptAddress", address.deepCopy());
        store.list("bookOrders").add(order);
        if (count == 0) {
            for (JsonObject line : lines)
                store.list("bookCarts").remove(mineById("bookCarts", userId, "productId",
                        line.get("productId").getAsString()));
        }
        JsonObject out = StandInServer.reply(1);
        out.add("orderId", order.get("orderId"));
        return out;
    }

    /** userId, orderId, payPlatform (1 Alipay, 2 WeChat, 3 UnionPay): the ticket the payment
     *  service would take. Payment itself happens outside, so the order stays unpaid. */
    private JsonObject pay(Req r) {
        JsonObject order = mineById("bookOrders", r.p("userId"), "orderId", r.p("orderId"));
        if (order == null || order.get("status").getAsInt() != 1)
            return StandInServer.reply(2, "订单不可支付");
        String ticket = Store.md5(order.get("orderNumber").getAsString() + r.p("payPlatform"));
        JsonObject out = StandInServer.reply(1);
        out.add("orderId", order.get("orderId"));
        out.addProperty("tn", ticket);
        // The WeChat fields are made from the ticket alone: partnerid is a fixed text, prepayid is
        // the ticket, noncestr is its first 16 characters and sign is only the MD5 of the ticket
        // rather than a signature over these fields with a merchant key. WeChat Pay's app SDK
        // would therefore reject them, whereas a working back-end has to return a prepay order
        // that WeChat has issued and signed.
        out.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        out.addProperty("partnerid", "stand-in");
        out.addProperty("prepayid", ticket);
        out.addProperty("noncestr", ticket.substring(0, 16));
        out.addProperty("package", "Sign=WXPay");
        out.addProperty("sign", Store.md5(ticket));
        return out;
    }

    private List<JsonObject> newestFirst(String userId) {
        List<JsonObject> orders = mine("bookOrders", userId);
        Collections.reverse(orders);
        return orders;
    }

    /** userId, type (0 all, 1 to pay, 2 to receive, 3 done, 4 cancelled), pageIndex, pageSize. */
    private JsonObject orders(Req r) {
        int[] states = ORDER_TYPES[Integer.parseInt(r.p("type"))];
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject o : newestFirst(r.p("userId"))) {
            boolean in = states.length == 0;
            for (int s : states)
                in |= o.get("status").getAsInt() == s;
            if (in)
                found.add(o);
        }
        return ok(page(found, r.p("pageIndex"), r.p("pageSize")));
    }

    /** userId, key, pageIndex, pageSize: the orders with a book whose name holds the key, or
     *  whose number does; the key is kept among the user's search words. */
    private JsonObject searchOrders(Req r) {
        String key = r.p("key");
        if (!key.isEmpty() && mineById("bookOrderWords", r.p("userId"), "name", key) == null) {
            JsonObject word = new JsonObject();
            word.addProperty("id", UUID.randomUUID().toString());
            word.addProperty("userId", r.p("userId"));
            word.addProperty("name", key);
            store.list("bookOrderWords").add(word);
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject o : newestFirst(r.p("userId"))) {
            boolean in = o.get("orderNumber").getAsString().contains(key);
            for (JsonElement line : o.getAsJsonArray("shops"))
                in |= line.getAsJsonObject().get("name").getAsString().contains(key);
            if (in)
                found.add(o);
        }
        return ok(page(found, r.p("pageIndex"), r.p("pageSize")));
    }

    private JsonObject searchWords(Req r) {
        List<JsonObject> words = mine("bookOrderWords", r.p("userId"));
        Collections.reverse(words);
        return ok(array(words));
    }

    private JsonObject orderDetail(Req r) {
        JsonObject order = mineById("bookOrders", r.p("userId"), "orderId", r.p("orderId"));
        return order == null ? StandInServer.reply(2, "订单不存在") : ok(order);
    }

    /** userId, orderId, action: 1 cancel (unpaid orders), 2 confirm receipt (shipped orders; not
     *  yet shipped: 4), 3 buy again (the books go into the cart; sold out: 3), 4 delete (done or
     *  cancelled orders). Anything else: 2. */
    private JsonObject orderOperation(Req r) {
        String userId = r.p("userId");
        JsonObject order = mineById("bookOrders", userId, "orderId", r.p("orderId"));
        if (order == null)
            return StandInServer.reply(2, "订单不存在");
        int status = order.get("status").getAsInt();
        switch (r.p("action")) {
            case "1":
                if (status != 1)
                    break;
                order.addProperty("status", 5);
                return StandInServer.reply(1);
            case "2":
                if (status == 2)
                    return StandInServer.reply(4, "未发货");
                if (status != 3)
                    break;
                order.addProperty("status", 4);
                return StandInServer.reply(1);
            case "3":
                for (JsonElement line : order.getAsJsonArray("shops")) {
                    JsonObject l = line.getAsJsonObject();
                    if (addToCart(userId, l.get("productId").getAsString(), l.get("count").getAsInt())
                            .get("errorCode").getAsInt() != 1)
                        return StandInServer.reply(3, "库存不足");
                }
                return StandInServer.reply(1);
            case "4":
                if (status != 4 && status != 5 && status != 7)
                    break;
                store.list("bookOrders").remove(order);
                return StandInServer.reply(1);
            default:
                break;
        }
        return StandInServer.reply(2, "操作失败");
    }

    /** The carrier and its steps for a shipped order; an order not shipped has no number. */
    private JsonObject express(Req r) {
        JsonObject order = mineById("bookOrders", r.p("userId"), "orderId", r.p("orderId"));
        if (order == null)
            return StandInServer.reply(2, "订单不存在");
        JsonObject out = ok(order.has("express") ? order.get("express") : new JsonArray());
        for (String f : new String[] {"distributeName", "distributeNumber", "distributeTel"})
            out.add(f, order.get(f));
        out.addProperty("address", areaText(order.getAsJsonObject("receiptAddress"))
                + order.getAsJsonObject("receiptAddress").get("address").getAsString());
        return out;
    }

    /** {history, waitPay, waitRecive, collect} of the user. */
    private JsonObject orderCount(Req r) {
        String userId = r.p("userId");
        int waitPay = 0;
        int waitReceive = 0;
        for (JsonObject o : mine("bookOrders", userId)) {
            int s = o.get("status").getAsInt();
            waitPay += s == 1 ? 1 : 0;
            waitReceive += s == 2 || s == 3 ? 1 : 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("history", mine("bookHistory", userId).size());
        data.addProperty("waitPay", waitPay);
        data.addProperty("waitRecive", waitReceive);
        data.addProperty("collect", mine("bookFavourites", userId).size());
        return ok(data);
    }

    // ---- addresses and areas ----

    private JsonObject addresses(Req r) {
        return ok(array(mine("bookAddresses", r.p("userId"))));
    }

    /** Sets the request's fields on the address: userName, phone, areaIds (the app's JSON list of
     *  {areaId, name}), address, isDefault (1 makes it the only default one). */
    private JsonObject save(Req r, JsonObject address) {
        if (r.p("userName").isEmpty() || r.p("phone").isEmpty() || r.p("address").isEmpty())
            return StandInServer.reply(2, "地址不完整");
        for (String f : new String[] {"userName", "phone", "address"})
            address.addProperty(f, r.p(f));
        address.add("areaIds", JsonParser.parseString(r.p("areaIds").isEmpty() ? "[]" : r.p("areaIds")));
        if ("1".equals(r.p("isDefault"))) {
            for (JsonObject other : mine("bookAddresses", r.p("userId")))
                other.addProperty("isDefault", 0);
        }
        address.addProperty("isDefault", "1".equals(r.p("isDefault")) ? 1 : 0);
        return StandInServer.reply(1);
    }

    private JsonObject addAddress(Req r) {
        JsonObject address = new JsonObject();
        address.addProperty("addressId", UUID.randomUUID().toString());
        address.addProperty("userId", r.p("userId"));
        JsonObject out = save(r, address);
        if (out.get("errorCode").getAsInt() == 1)
            store.list("bookAddresses").add(address);
        return out;
    }

    private JsonObject editAddress(Req r) {
        JsonObject address = mineById("bookAddresses", r.p("userId"), "addressId", r.p("addressId"));
        return address == null ? StandInServer.reply(2, "地址不存在") : save(r, address);
    }

    /** userId, addressIds (comma-separated). */
    private JsonObject deleteAddress(Req r) {
        return remove("bookAddresses", r.p("userId"), "addressId", ids(r.p("addressIds")));
    }

    /** userId, addressId: the address books and orders go to from now on. */
    private JsonObject setCartAddress(Req r) {
        if (mineById("bookAddresses", r.p("userId"), "addressId", r.p("addressId")) == null)
            return StandInServer.reply(2, "地址不存在");
        JsonObject user = store.find("mallUsers", "userId", r.p("userId"));
        if (user == null)
            return StandInServer.reply(2, "用户不存在");
        user.addProperty("cartAddressId", r.p("addressId"));
        return StandInServer.reply(1);
    }

    /** areaIdstr: ids from the province down (may be empty). The lists to pick from: the
     *  provinces, then the sub-areas of each id given, as far as there are any. */
    private JsonObject areaLevels(Req r) {
        JsonArray levels = new JsonArray();
        levels.add(subAreas("0"));
        for (String id : ids(r.p("areaIdstr"))) {
            JsonArray sub = subAreas(id);
            if (sub.size() == 0)
                break;
            levels.add(sub);
        }
        return ok(levels);
    }

    private JsonArray subAreas(String parentId) {
        JsonArray out = new JsonArray();
        for (JsonObject a : objects(store.list("areas"))) {
            if (a.get("parentId").getAsString().equals(parentId))
                out.add(a);
        }
        return out;
    }
}

/*
 * Drives the bookstore screens end to end under Robolectric. Each test signs in where it needs to,
 * then opens a screen either with buildActivity or by following the intent that the previous
 * screen started. It then waits on the UI until the server's answers appear. Checks read what is
 * shown: toasts through ShadowToast, dialogs through ShadowDialog, and list rows found by their
 * text and climbed up to the row view. Carts, favourites, addresses and orders are kept by the
 * server, so several tests build a screen a second time to confirm that a change was stored.
 */
package com.ixvivel.mobile_hgybzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.activity.bookstore.BookDetailActivity;
import com.ixvivel.mobile_hgybzt.activity.bookstore.BookStoreHomeActivity;
import com.ixvivel.mobile_hgybzt.activity.bookstore.BookStoreOrderActivity;
import com.ixvivel.mobile_hgybzt.activity.bookstore.BookStoreOrderSearchActivity;
import com.ixvivel.mobile_hgybzt.activity.bookstore.BookStoreShoppingCartActivity;
import com.ixvivel.mobile_hgybzt.activity.bookstore.DeliveryAddressActivity;
import com.ixvivel.mobile_hgybzt.activity.bookstore.DeliveryAddressEditOrNewActivity;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.jauker.widget.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The bookstore, against the stand-in server: browse and search, a book's page, the cart,
 * delivery addresses, placing and paying an order (the payment stand-in answers unpaid), orders,
 * logistics, and "my bookstore". 13800000002 buys; 13800000001 has a shipped order in the seed data.
 */
@RunWith(RobolectricTestRunner.class)
public class BookstoreTest extends AppTestSupport {

    @Test
    public void homeTileShowsBooksAndCategoriesAndTheSearchBoxFindsBooks() throws Exception {
        Activity home = launch();
        home.findViewById(R.id.rl_online_bookstore).performClick();
        Activity store = followNext(home);
        assertTrue(store instanceof BookStoreHomeActivity);
        View root = store.getWindow().getDecorView();
        // the home tab: the server's sections and books, and its categories beside them
        waitShows(root, "新书上架");
        waitShows(root, "建筑设计防火规范图示");
        waitShows(root, "工程建设");
        waitShows(root, "建筑设计");
        View category = store.findViewById(R.id.fl_category);
        category.findViewById(R.id.iv_search).performClick();
        // The empty keyword is caught before any search starts, and the same button is tapped
        // again once the box holds text.
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) category.findViewById(R.id.et_search)).setText("规范");
        category.findViewById(R.id.iv_search).performClick();
        Activity results = followNext(store);
        View list = results.findViewById(R.id.plv_book);
        waitShows(list, "钢结构工程施工规范");
        // All text in the results list is gathered into one snapshot, so the titles that must
        // appear and the title that must not appear are checked against the same state.
        String shown = texts(list);
        assertTrue(shown.contains("混凝土结构设计规范") && shown.contains("建筑设计防火规范图示"));
        // A title without the keyword must be absent, so the results are filtered by the word and
        // are not the whole catalogue.
        assertTrue(!shown.contains("消防法规汇编"));
        // the filter drawer: the server's sub-categories with their book counts narrow the search
        click(results, R.id.tv_selection);
        View drawer = results.findViewById(R.id.elv_selection);
        waitShows(drawer, "施工验收(2)");
        ((View) find(drawer, "施工验收(2)").getParent()).performClick();
        // The list refreshes after the drawer choice, so the test waits for a title outside the
        // sub-category to drop out before it checks what remains.
        waitUntil(() -> !texts(list).contains("混凝土结构设计规范"), 20000);
        assertTrue(texts(list).contains("钢结构工程施工规范"));
    }

    @Test
    public void bookPageCollectsAndAddsToTheCartAndASoldOutBookIsRefused() throws Exception {
        signInAs("13800000002", "654321");
        Activity book = book("p3");
        // The category line joins the book's top category and its sub-category with '>'.
        assertEquals("工程建设>施工验收", text(book, R.id.tv_category));
        // Collecting is a server round trip, so the label is polled rather than read right after
        // the click.
        click(book, R.id.ll_favorite_container);
        waitUntil(() -> "已收藏".equals(text(book, R.id.tv_collection)), 20000);
        // the server keeps it: the page opened again shows it collected
        Activity again = book("p3");
        assertEquals("已收藏", text(again, R.id.tv_collection));
        // One increase in the count dialog, then confirm, sets the quantity that the cart row
        // below is expected to show as 2.
        click(again, R.id.ll_count_container);
        View counter = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        counter.findViewById(R.id.tv_increase).performClick();
        counter.findViewById(R.id.tv_confirm).performClick();
        click(again, R.id.tv_add_cart);
        waitUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // A new cart activity is built directly, so it loads its contents afresh rather than
        // reusing a screen already open.
        Activity cart = Robolectric.buildActivity(BookStoreShoppingCartActivity.class).setup().get();
        View added = row(cart.getWindow().getDecorView(), "建筑工程施工质量验收统一标准");
        assertEquals("2", ((TextView) added.findViewById(R.id.tv_count)).getText().toString());

        // For p4, adding to the cart must end in a dialog naming the book, not in the success
        // toast.
        Activity soldOut = book("p4");
        click(soldOut, R.id.tv_add_cart);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "《安全生产法释义》库存不足") != null, 20000);
    }

    @Test
    public void cartChangesCountsDeletesAndSettlesTheChosenBooks() throws Exception {
        signInAs("13800000002", "654321");
        // Two books go into the cart through their own pages; addToCart resets the toast each
        // time, so later toast checks see only new messages.
        addToCart("p1");
        addToCart("p6");
        Activity cart = Robolectric.buildActivity(BookStoreShoppingCartActivity.class).setup().get();
        View root = cart.getWindow().getDecorView();
        View p1 = row(root, "建筑设计防火规范图示");
        // the recommendations' row below the books opens no book
        ListView books = NewsTest.list(cart, R.id.pull_lv);
        // getCount() - 1 is the position after the books, and a null from getNextStartedActivity
        // means the click started no activity at all.
        books.performItemClick(null, books.getCount() - 1, 0);
        assertNull(Shadows.shadowOf(cart).getNextStartedActivity());
        // The count is read rather than assumed, so every later check is relative to what the cart
        // held before the increase.
        int count = Integer.parseInt(((TextView) p1.findViewById(R.id.tv_count)).getText().toString());
        p1.findViewById(R.id.tv_increase).performClick();
        // The row is looked up again inside the condition, because the list may rebuild its rows
        // once the server answers, which would leave the earlier p1 view stale.
        waitUntil(() -> String.valueOf(count + 1).equals(((TextView) row(root, "建筑设计防火规范图示")
                .findViewById(R.id.tv_count)).getText().toString()), 20000);
        // nothing chosen yet: the code's check
        click(cart, R.id.tv_settlement);
        assertEquals("你还没有选择商品", ShadowToast.getTextOfLatestToast());
        row(root, "建筑设计防火规范图示").findViewById(R.id.iv_check).performClick();
        // The button label carries the chosen quantity; for example, a count of 1 becomes 2 after
        // the increase, and the label reads 去结算(2).
        assertEquals("去结算(" + (count + 1) + ")", text(cart, R.id.tv_settlement));
        click(cart, R.id.tv_settlement);
        Intent settle = shadowNext(cart);
        // Only the checked book is passed on: productIds holds p1 alone, even though p6 is also in
        // the cart.
        assertEquals("p1", settle.getStringExtra("productIds"));
        // the server stored the new count: a cart opened again shows it
        Activity again = Robolectric.buildActivity(BookStoreShoppingCartActivity.class).setup().get();
        View root2 = again.getWindow().getDecorView();
        assertEquals(String.valueOf(count + 1),
                ((TextView) row(root2, "建筑设计防火规范图示").findViewById(R.id.tv_count)).getText().toString());
        // In edit mode the delete button removes the checked row, and the wait ends once that
        // title has left the list.
        click(again, R.id.tv_edit);
        row(root2, "钢结构工程施工规范").findViewById(R.id.iv_check).performClick();
        click(again, R.id.tv_delete);
        waitUntil(() -> !texts(again.findViewById(R.id.pull_lv)).contains("钢结构工程施工规范"), 20000);
    }

    @Test
    public void addressesAreAddedWithServerAreasEditedAndDeleted() throws Exception {
        signInAs("13800000002", "654321");
        Activity store = Robolectric.buildActivity(BookStoreHomeActivity.class).setup().get();
        ((RadioButton) store.findViewById(R.id.rb_personal_center)).performClick();
        store.findViewById(R.id.tv_address_manage).performClick();
        Activity list = followNext(store);
        click(list, R.id.tv_new_address);
        Activity edit = followNext(list);
        // the code's checks: a name, then a phone
        save(edit);
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_name, "李四");
        save(edit);
        assertEquals("请填写收货人手机号", ShadowToast.getTextOfLatestToast());
        fill(edit, "13900000000", "天河路1号");
        // After fill picks the three areas, the area field joins their names with no separators.
        assertEquals("广东省广州市天河区", text(edit, R.id.et_area));
        save(edit);
        assertEquals("添加地址成功", ShadowToast.getTextOfLatestToast());
        View root = list.getWindow().getDecorView();
        // The list screen behind the editor now shows the new row; its address line is the area
        // text followed directly by the street.
        View added = row(root, "李四");
        assertEquals("广东省广州市天河区天河路1号", ((TextView) added.findViewById(R.id.tv_address)).getText().toString());

        added.findViewById(R.id.tv_edit).performClick();
        Activity change = followNext(list);
        // The edit screen reopens with the stored area already filled in.
        assertEquals("广东省广州市天河区", text(change, R.id.et_area));
        // the picker opens on the address's own areas, the county list in front
        click(change, R.id.et_area);
        waitUntil(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "荔湾区") != null, 20000);
        ShadowDialog.getLatestDialog().dismiss();
        type(change, R.id.et_name, "王五");
        ((CheckBox) change.findViewById(R.id.cb_set_default_address)).setChecked(true);
        save(change);
        View edited = row(root, "王五");
        // The marker is read from a row found afresh on each poll, since the list reloads after
        // the save.
        waitUntil(() -> row(root, "王五").findViewById(R.id.iv_address_type).getVisibility() == View.VISIBLE, 20000);

        edited.findViewById(R.id.tv_edit).performClick();
        // Deleting is done from the edit screen, and the list screen drops the row once the server
        // confirms.
        click(followNext(list), R.id.tv_delete);
        waitUntil(() -> !texts(root).contains("王五"), 20000);
        // the server no longer has it: a list loaded again shows either its addresses or none
        Activity again = Robolectric.buildActivity(DeliveryAddressActivity.class).setup().get();
        View addresses = again.findViewById(R.id.lv_delivery_address);
        // Once loading ends, exactly one of the list and the no-data view is visible, so their
        // visibilities differ whichever result came back.
        waitUntil(() -> addresses.getVisibility() != again.findViewById(R.id.no_data_view).getVisibility(), 20000);
        assertTrue(!texts(again.getWindow().getDecorView()).contains("王五"));
    }

    @Test
    public void anOrderPlacedAndNotPaidStaysToPayAndCanBeCancelled() throws Exception {
        signInAs("13800000002", "654321");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryAddressEditOrNewActivity.class);
        // The editor is built directly with flag 2, and the toast below shows that it saves the
        // form as a new address.
        Activity edit = Robolectric.buildActivity(DeliveryAddressEditOrNewActivity.class, intent.putExtra("flag", 2))
                .setup().get();
        type(edit, R.id.et_name, "赵六");
        fill(edit, "13900000001", "天河路2号");
        ((CheckBox) edit.findViewById(R.id.cb_set_default_address)).setChecked(true);
        save(edit);
        assertEquals("添加地址成功", ShadowToast.getTextOfLatestToast());

        Activity book = book("p5");
        // the book's page offers to send it to the default address
        assertEquals("广东省广州市天河区天河路2号", text(book, R.id.tv_address));
        click(book, R.id.tv_buy_now);
        Activity settle = followNext(book);
        // The payable total is polled until the server's price arrives, which is ¥74.00 for p5.
        waitUntil(() -> "¥74.00".equals(text(settle, R.id.tv_actual_payment)), 20000);
        assertEquals("赵六", text(settle, R.id.tv_name));
        click(settle, R.id.tv_place_order);
        // Placing the order finishes the settlement screen and starts the payment screen, so the
        // test waits on isFinishing before following the next activity.
        waitUntil(() -> settle.isFinishing(), 20000);
        Activity pay = followNext(settle);
        click(pay, R.id.tv_confirm);
        // the payment stand-in answers unpaid
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付失败！") != null, 20000);

        // The unpaid order is found in the to-pay list; after cancelling it leaves that list and
        // shows up in the full list (flag 0) with the cancelled status.
        Activity toPay = orders(2);
        View order = row(toPay.getWindow().getDecorView(), "消防法规汇编");
        assertEquals("待支付", ((TextView) order.findViewById(R.id.tv_status)).getText().toString());
        order.findViewById(R.id.tv_cancel_order).performClick();
        waitUntil(() -> !texts(toPay.findViewById(R.id.plv_bookstore_order)).contains("消防法规汇编"), 20000);
        View cancelled = row(orders(0).getWindow().getDecorView(), "消防法规汇编");
        assertEquals("已取消", ((TextView) cancelled.findViewById(R.id.tv_status)).getText().toString());

        // a closed book page no longer hears that the addresses were emptied
        ActivityController<BookDetailActivity> closed = Robolectric.buildActivity(BookDetailActivity.class, book.getIntent()).setup();
        // The address must have loaded before the page is destroyed; otherwise an unchanged text
        // after the notification could not be told apart from one that was never filled.
        waitUntil(() -> !text(closed.get(), R.id.tv_address).isEmpty(), 20000);
        closed.pause().stop().destroy();
        MyApplication.getInstance().notifyObserver(MyApplication.ADDRESS_EMPTY, null, null);
        assertEquals("广东省广州市天河区天河路2号", text(closed.get(), R.id.tv_address));
    }

    @Test
    public void aShippedOrderShowsItsLogisticsIsReceivedAndIsFoundBySearch() throws Exception {
        signInAs("13800000001", "123456");
        // no delivery address yet: the code's check before placing an order
        Activity book = book("p1");
        click(book, R.id.tv_buy_now);
        Activity settle = followNext(book);
        // With no address, the settlement screen shows the prompt where the address would go, and
        // placing the order stops at the same prompt as a toast.
        waitUntil(() -> "请选择收货地址".equals(text(settle, R.id.tv_address)), 20000);
        click(settle, R.id.tv_place_order);
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        Activity store = Robolectric.buildActivity(BookStoreHomeActivity.class).setup().get();
        ((RadioButton) store.findViewById(R.id.rb_personal_center)).performClick();
        // The to-be-received list is opened from the personal centre of the store home.
        store.findViewById(R.id.tv_goods_tobe_received).performClick();
        Activity toReceive = followNext(store);
        View root = toReceive.getWindow().getDecorView();
        row(root, "混凝土结构设计规范").findViewById(R.id.tv_look_logistics).performClick();
        Activity logistics = followNext(toReceive);
        // The logistics screen shows both the waybill number and a tracking step taken from the
        // server.
        waitShows(logistics.getWindow().getDecorView(), "SF1234567890");
        waitShows(logistics.getWindow().getDecorView(), "快件已到达北京朝阳营业点");
        row(root, "混凝土结构设计规范").findViewById(R.id.tv_confirm_receipt).performClick();
        // Confirming receipt moves the order out of the to-receive list, and the search below then
        // finds it with the completed status.
        waitUntil(() -> !texts(toReceive.findViewById(R.id.plv_bookstore_order)).contains("混凝土结构设计规范"), 20000);

        click(toReceive, R.id.iv_search);
        Activity search = followNext(toReceive);
        click(search, R.id.tv_search);
        // The order search rejects an empty keyword before starting any search.
        assertEquals("您没有输入关键词", ShadowToast.getTextOfLatestToast());
        type(search, R.id.et_search, "混凝土");
        click(search, R.id.tv_search);
        Activity found = followNext(search);
        View done = row(found.getWindow().getDecorView(), "混凝土结构设计规范");
        assertEquals("已完成", ((TextView) done.findViewById(R.id.tv_status)).getText().toString());
        // the search word is kept
        Activity searchAgain = Robolectric.buildActivity(BookStoreOrderSearchActivity.class).setup().get();
        // A search screen built afresh lists the earlier keyword, so the word is stored beyond the
        // activity that took it.
        waitShows(searchAgain.findViewById(R.id.lv_search_record), "混凝土");
    }

    @Test
    public void myBookstoreCountsAndListsFavouritesAndBrowsedBooks() throws Exception {
        signInAs("13800000001", "123456");
        Activity book = book("p2");
        click(book, R.id.ll_favorite_container);
        waitUntil(() -> "已收藏".equals(text(book, R.id.tv_collection)), 20000);

        Activity store = Robolectric.buildActivity(BookStoreHomeActivity.class).setup().get();
        ((RadioButton) store.findViewById(R.id.rb_personal_center)).performClick();
        View collection = store.findViewById(R.id.tv_my_collection);
        // badge() returns null until a visible BadgeView sits beside the entry, so this wait ends
        // when the count arrives; it is 1 here, for the book collected above.
        waitUntil(() -> badge(collection) != null, 20000);
        assertEquals("1", badge(collection).getText().toString());

        collection.performClick();
        Activity favourites = followNext(store);
        View favourite = row(favourites.getWindow().getDecorView(), "混凝土结构设计规范");
        click(favourites, R.id.tv_edit);
        favourite.findViewById(R.id.ll_select_container).performClick();
        click(favourites, R.id.tv_delete);
        // The no-data view appears once the selected favourite is deleted, so that book was the
        // only one collected.
        waitUntil(() -> favourites.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE, 20000);

        store.findViewById(R.id.tv_browse_record).performClick();
        Activity history = followNext(store);
        View root = history.getWindow().getDecorView();
        // The book page opened above is listed under today's date in yyyy-MM-dd form.
        waitShows(root, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        assertEquals(View.GONE, history.findViewById(R.id.no_data_view).getVisibility());
        View browsed = row(root, "混凝土结构设计规范");
        click(history, R.id.tv_edit);
        browsed.findViewById(R.id.ll_select_container).performClick();
        click(history, R.id.tv_delete);
        waitUntil(() -> !texts(root).contains("混凝土结构设计规范"), 20000);
    }

    // ---- helpers ----

    /** Signs out whoever an earlier test signed in, then in as the account (signIn alone returns
     *  at once while an earlier token is still set). */
    private static void signInAs(String account, String password) throws Exception {
        LoginUtils.clearUserData(RuntimeEnvironment.getApplication());
        signIn(account, password);
    }

    /** Types the phone and street, and picks 广东省 广州市 天河区 in the area picker. */
    private static void fill(Activity edit, String phone, String street) throws Exception {
        type(edit, R.id.et_phone, phone);
        type(edit, R.id.et_detail_address, street);
        // Each pick waits for its level's list to offer the name, because the picker loads
        // provinces, then cities, then counties; the final wait lasts until the area field is
        // filled.
        click(edit, R.id.et_area);
        for (String name : new String[] {"广东省", "广州市", "天河区"}) {
            pick(ShadowDialog.getLatestDialog(), name);
        }
        waitUntil(() -> !text(edit, R.id.et_area).isEmpty(), 20000);
    }

    /** Waits for the area list of the picker to offer the name, and picks it. */
    private static void pick(Dialog dialog, String name) throws Exception {
        // The picker's layout is the first child of the dialog's content, and the list of the
        // current level is taken as that layout's last child.
        ViewGroup picker = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) picker.getChildAt(picker.getChildCount() - 1);
        waitUntil(() -> position(list, name) >= 0, 20000);
        // The index is looked up again after the wait, and the row view built by getView is passed
        // so the item click receives a real row.
        int i = position(list, name);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /**
     * Returns the first adapter position whose row TextView shows exactly the name, or -1 if none
     * does; rows are built with getView, so rows scrolled out of view are found too.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.contentEquals(((TextView) list.getAdapter().getView(i, null, list)).getText())) {
                return i;
            }
        }
        return -1;
    }

    /** Saves the address; a tap within 0.8 s of the last one is taken as a double tap. */
    private static void save(Activity edit) throws Exception {
        // Sleeping 900 ms clears the 0.8 s double-tap window of the previous save, and resetting
        // the toasts makes the wait below end on this save's answer rather than an earlier one.
        Thread.sleep(900);
        ShadowToast.reset();
        click(edit, R.id.tv_save_and_use);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The order list of a type, as "my bookstore" opens it (flag 1 to receive, 2 to pay, 0 all). */
    private static Activity orders(int flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookStoreOrderActivity.class);
        return Robolectric.buildActivity(BookStoreOrderActivity.class, intent.putExtra("flag", flag)).setup().get();
    }

    /**
     * Returns the visible BadgeView among the target's siblings in its parent, or null; the badge
     * is a sibling of the target, not a child of it.
     */
    private static TextView badge(View target) {
        ViewGroup box = (ViewGroup) target.getParent();
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof BadgeView && box.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (TextView) box.getChildAt(i);
            }
        }
        return null;
    }

    private static Activity book(String productId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class);
        intent.putExtra("productId", productId);
        Activity book = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        // The wait on the title means that callers only ever act on a page that has loaded.
        waitUntil(() -> !text(book, R.id.tv_name).isEmpty(), 20000);
        return book;
    }

    private static void addToCart(String productId) throws Exception {
        Activity book = book(productId);
        click(book, R.id.tv_add_cart);
        waitUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // Both addToCart waits look for the same toast text, so without this reset the second
        // call's wait could end on the first call's message.
        ShadowToast.reset();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * On timeout, the AssertionError is replaced by one that lists all text under root, so a
     * failure shows what was actually on screen.
     */
    private static void waitShows(View root, String text) throws Exception {
        try {
            waitUntil(() -> find(root, text) != null, 20000);
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in: " + texts(root));
        }
    }

    /** The list row that shows the text, once it shows. */
    private static View row(View root, String text) throws Exception {
        // Climbs from the matching text view up to the ancestor whose parent is an AbsListView,
        // which is the list row; the text must lie inside a list.
        waitShows(root, text);
        View v = find(root, text);
        while (!(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static Intent shadowNext(Activity a) {
        // Returns the last started intent not yet taken, without building the activity it names.
        return org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
    }
}

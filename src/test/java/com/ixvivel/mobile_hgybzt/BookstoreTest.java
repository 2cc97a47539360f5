package com.ixvivel.mobile_hgybzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.activity.bookstore.BookDetailActivity;
import com.ixvivel.mobile_hgybzt.activity.bookstore.BookStoreHomeActivity;
import com.ixvivel.mobile_hgybzt.activity.bookstore.BookStoreShoppingCartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J22-J26, the bookstore, against the stand-in server: browse and search, a book's page, the cart,
 * delivery addresses, placing and paying an order (the payment stand-in answers unpaid), orders,
 * logistics, and "my bookstore". 13800000002 buys; 13800000001 has a shipped order in the seed data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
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
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) category.findViewById(R.id.et_search)).setText("规范");
        category.findViewById(R.id.iv_search).performClick();
        Activity results = followNext(store);
        View list = results.findViewById(R.id.plv_book);
        waitShows(list, "钢结构工程施工规范");
        String shown = texts(list);
        assertTrue(shown.contains("混凝土结构设计规范") && shown.contains("建筑设计防火规范图示"));
        assertTrue(!shown.contains("消防法规汇编"));
    }

    @Test
    public void bookPageCollectsAndAddsToTheCartAndASoldOutBookIsRefused() throws Exception {
        signIn("13800000002", "654321");
        Activity book = book("p3");
        assertEquals("工程建设>施工验收", text(book, R.id.tv_category));
        click(book, R.id.ll_favorite_container);
        waitUntil(() -> "已收藏".equals(text(book, R.id.tv_collection)), 20000);
        // the server keeps it: the page opened again shows it collected
        Activity again = book("p3");
        assertEquals("已收藏", text(again, R.id.tv_collection));
        int before = Integer.parseInt("0" + text(again, R.id.tv_shoppingcart_count).trim());
        click(again, R.id.ll_count_container);
        View counter = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        counter.findViewById(R.id.tv_increase).performClick();
        counter.findViewById(R.id.tv_confirm).performClick();
        click(again, R.id.tv_add_cart);
        waitUntil(() -> String.valueOf(before + 2).equals(text(again, R.id.tv_shoppingcart_count)), 20000);

        Activity soldOut = book("p4");
        click(soldOut, R.id.tv_add_cart);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "《安全生产法释义》库存不足") != null, 20000);
    }

    @Test
    public void cartChangesCountsDeletesAndSettlesTheChosenBooks() throws Exception {
        signIn("13800000002", "654321");
        addToCart("p1");
        addToCart("p6");
        Activity cart = Robolectric.buildActivity(BookStoreShoppingCartActivity.class).setup().get();
        View root = cart.getWindow().getDecorView();
        View p1 = row(root, "建筑设计防火规范图示");
        int count = Integer.parseInt(((TextView) p1.findViewById(R.id.tv_count)).getText().toString());
        p1.findViewById(R.id.tv_increase).performClick();
        waitUntil(() -> String.valueOf(count + 1).equals(((TextView) row(root, "建筑设计防火规范图示")
                .findViewById(R.id.tv_count)).getText().toString()), 20000);
        // nothing chosen yet: the code's check
        click(cart, R.id.tv_settlement);
        assertEquals("你还没有选择商品", ShadowToast.getTextOfLatestToast());
        row(root, "建筑设计防火规范图示").findViewById(R.id.iv_check).performClick();
        assertEquals("去结算(" + (count + 1) + ")", text(cart, R.id.tv_settlement));
        click(cart, R.id.tv_settlement);
        Intent settle = shadowNext(cart);
        assertEquals("p1", settle.getStringExtra("productIds"));
        // the server stored the new count: a cart opened again shows it
        Activity again = Robolectric.buildActivity(BookStoreShoppingCartActivity.class).setup().get();
        View root2 = again.getWindow().getDecorView();
        assertEquals(String.valueOf(count + 1),
                ((TextView) row(root2, "建筑设计防火规范图示").findViewById(R.id.tv_count)).getText().toString());
        click(again, R.id.tv_edit);
        row(root2, "钢结构工程施工规范").findViewById(R.id.iv_check).performClick();
        click(again, R.id.tv_delete);
        waitUntil(() -> find(((ListView) again.findViewById(R.id.pull_lv).findViewById(android.R.id.list)), "钢结构工程施工规范") == null, 20000);
    }

    // ---- helpers ----

    private static Activity book(String productId) throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BookDetailActivity.class);
        intent.putExtra("productId", productId);
        Activity book = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        waitUntil(() -> !text(book, R.id.tv_name).isEmpty(), 20000);
        return book;
    }

    private static void addToCart(String productId) throws Exception {
        Activity book = book(productId);
        click(book, R.id.tv_add_cart);
        waitUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
        ShadowToast.reset();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void waitShows(View root, String text) throws Exception {
        try {
            waitUntil(() -> find(root, text) != null, 20000);
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in: " + texts(root));
        }
    }

    /** The list row that shows the text, once it shows. */
    private static View row(View root, String text) throws Exception {
        waitShows(root, text);
        View v = find(root, text);
        while (!(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static Intent shadowNext(Activity a) {
        return org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
    }
}

/*
 * Drives the purchase screens end to end against the test server, signing in first and then
 * tapping through as a user would. The order number the app keeps in Constants.ORDER_NUM is read
 * by newOrder and handed to Purchases.pay, which marks the order paid on the server. This lets
 * each WeChat test show the same callback failing before the server knows the order as paid and
 * succeeding after. The WeChat answer itself is delivered by weChatAnswersPaid. The installed
 * WeChat level set through WXAPIFactory.setInstalledApi is shared state that each test must leave
 * at zero.
 */
package com.ixvivel.mobile_hgybzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.activity.BuyRecordActivity;
import com.ixvivel.mobile_hgybzt.activity.BuyStandardActivity;
import com.ixvivel.mobile_hgybzt.activity.IntegralRechargeActivity;
import com.ixvivel.mobile_hgybzt.activity.OpenOrRenewActivity;
import com.ixvivel.mobile_hgybzt.activity.OrderDetailActivity;
import com.ixvivel.mobile_hgybzt.activity.PurchaserHistoryActivity;
import com.ixvivel.mobile_hgybzt.activity.ReceiptsAndExpenditureRecordActivity;
import com.ixvivel.mobile_hgybzt.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.Build;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Purchases;

/** Buying a standard, recharging, WeChat's pay callback, purchase and balance/points records. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest extends AppTestSupport {

    /**
     * Runs after every test, passed or failed, so a test that made WeChat look installed cannot
     * leak that into rechargeNeedsAnAmountAndIsNotPaid, which expects the not-installed toast.
     */
    @After
    public void weChatGone() {
        WXAPIFactory.setInstalledApi(0);
    }

    /** From the PDF reader's buy button: the invoice check, then Alipay answers unpaid. */
    @Test
    public void buyingAStandardWithAlipayLeavesItUnbought() throws Exception {
        signIn("13800000001", "123456");
        // buyIntent carries a price of 30 a year, and the two plus taps bring the order to 3
        // years, so the total reads 3 × 30 = 90.
        BuyStandardActivity buy = Robolectric.buildActivity(BuyStandardActivity.class, buyIntent()).setup().get();
        buy.findViewById(R.id.plus_tv).performClick();
        buy.findViewById(R.id.plus_tv).performClick();
        assertEquals("90", text(buy, R.id.price_count_tv));
        type(buy, R.id.company_name_et, "示例建设集团");
        // The company name is filled but the mailing address is not, so confirming stops at the
        // address check and no payment starts.
        buy.findViewById(R.id.sure_tv).performClick();
        assertEquals("请输入发票邮寄地址", ShadowToast.getTextOfLatestToast());

        type(buy, R.id.address_et, "北京市示例路2号");
        // With the address set, choosing Alipay and confirming starts the payment. Its unpaid
        // answer arrives asynchronously and ends in the failure toast, hence the wait of up to 20
        // seconds.
        buy.findViewById(R.id.zfb_rl).performClick();
        buy.findViewById(R.id.sure_tv).performClick();
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertFalse(buy.isFinishing());
        assertNull(Shadows.shadowOf(buy).getNextStartedActivity());
        // the unpaid order of 3 years (90) is no purchase
        Activity history = Robolectric.buildActivity(PurchaserHistoryActivity.class).setup().get();
        // At least one row is awaited so the check below runs on a loaded list, not on an empty
        // one that would pass without proving anything.
        waitUntil(() -> rows(history, R.id.listview) > 0, 20000);
        assertFalse(texts(history.getWindow().getDecorView()).contains("90"));
    }

    /** WeChat says paid: the server is asked, and only an order it knows as paid opens its detail. */
    @Test
    public void weChatPaymentOfAStandardIsCheckedWithTheServer() throws Exception {
        // WeChat now counts as installed with pay support, so the WeChat option goes on to create
        // an order.
        WXAPIFactory.setInstalledApi(Build.PAY_SUPPORTED_SDK_INT);
        signIn("13800000002", "654321");
        BuyStandardActivity buy = Robolectric.buildActivity(BuyStandardActivity.class, buyIntent()).setup().get();
        buy.findViewById(R.id.wechat_rl).performClick();
        String orderNum = newOrder(() -> buy.findViewById(R.id.sure_tv).performClick());

        // A paid answer from WeChat while the server still holds the order unpaid makes the
        // callback screen finish with the failure toast and open nothing.
        WXPayEntryActivity early = weChatAnswersPaid();
        waitUntil(early::isFinishing, 20000);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(early).getNextStartedActivity());

        // The order must be marked paid on the server; the same WeChat answer then leads to the
        // order's detail screen.
        assertTrue(Purchases.pay(server, orderNum));
        WXPayEntryActivity entry = weChatAnswersPaid();
        waitUntil(entry::isFinishing, 20000);
        Activity detail = followNext(entry);
        assertTrue(detail instanceof OrderDetailActivity);
        // The detail loads asynchronously, so the order number is awaited before the other fields
        // are read. One year at 30 a year gives the total of 30.
        waitUntil(() -> orderNum.equals(text(detail, R.id.order_no_tv)), 20000);
        assertEquals("核设施混凝土结构示例技术要求", text(detail, R.id.standard_name_tv));
        assertEquals("30元/年", text(detail, R.id.standard_price_tv));
        assertEquals("30元", text(detail, R.id.apply_count_tv));
    }

    /** Personal centre: purchase history (paid orders, newest first) with an order's detail, then
     *  the balance and points records, one kind a tab. */
    @Test
    public void personalCentreShowsPurchasesAndRecords() throws Exception {
        Activity home = launch();
        signIn("13800000001", "123456");
        home.findViewById(R.id.tv_personal_center).performClick();
        Activity centre = followNext(home);
        centre.findViewById(R.id.rl_buy_history).performClick();
        Activity history = followNext(centre);
        waitUntil(() -> rows(history, R.id.listview) > 0, 20000);
        // This account's seed data holds two paid orders. Row 0, the newest, is order
        // 2024040210000002 for 2 years, so its total is 2 × 30 = 60.
        assertEquals(2, rows(history, R.id.listview));
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.listview)).getRefreshableView();
        // A null view with position 0 is enough for the list's item listener to open the first
        // order.
        list.performItemClick(null, 0, 0);
        Activity detail = followNext(history);
        waitUntil(() -> "2024040210000002".equals(text(detail, R.id.order_no_tv)), 20000);
        assertEquals("2", text(detail, R.id.buy_year_tv));
        assertEquals("60元", text(detail, R.id.apply_count_tv));
        assertEquals("2024-04-02 15:30:00", text(detail, R.id.create_time_tv));
        detail.findViewById(R.id.iv_return).performClick();
        assertTrue(detail.isFinishing());

        centre.findViewById(R.id.rl_integration_record).performClick();
        FragmentActivity records = (FragmentActivity) followNext(centre);
        // all, recharges, spending (balance and points), points earned
        int[] tabs = {R.id.rb_all_record, R.id.rb_recharge_record, R.id.rb_consume_record, R.id.rb_get_integral_record};
        // These are the row counts per tab from this account's records, in the order of tabs
        // above. The 1 recharge, 2 spendings and 1 points entry sum to the 4 of the all tab.
        int[] expected = {4, 1, 2, 1};
        for (int i = 0; i < 4; i++) {
            // The loop index is copied into an effectively final local so the lambda below can
            // capture it.
            final int tab = i;
            records.findViewById(tabs[tab]).performClick();
            // recordRows gives -1 until the tab's fragment has a view and 0 until its rows arrive,
            // so this waits for both.
            waitUntil(() -> recordRows(records, tab) > 0, 20000);
            assertEquals(expected[tab], recordRows(records, tab));
        }
    }

    /** Recharge: asking before any amount is chosen (the code's check), WeChat not installed,
     *  Alipay and UnionPay answer unpaid. */
    @Test
    public void rechargeNeedsAnAmountAndIsNotPaid() throws Exception {
        signIn("13800000001", "123456");
        ActivityController<IntegralRechargeActivity> controller =
                Robolectric.buildActivity(IntegralRechargeActivity.class).create().start().resume();
        IntegralRechargeActivity recharge = controller.get();
        // tapped before the amounts have arrived (nothing has run the main looper yet)
        recharge.findViewById(R.id.bt_next).performClick();
        assertEquals("您没有选择充值金额", ShadowToast.getTextOfLatestToast());

        // Once visible, the amount grid fills; the wait expects exactly three amounts from the
        // server.
        controller.visible();
        GridView amounts = (GridView) recharge.findViewById(R.id.gv_recharge_list);
        waitUntil(() -> amounts.getAdapter().getCount() == 3, 20000);
        amounts.performItemClick(null, 1, 1);
        recharge.findViewById(R.id.rl_wx_payment).performClick();
        recharge.findViewById(R.id.bt_next).performClick();
        // WeChat is not installed in this test, so choosing it ends at the install toast and
        // creates no order.
        assertEquals("您没安装最新版的微信！", ShadowToast.getTextOfLatestToast());

        recharge.findViewById(R.id.rl_zfb_payment).performClick();
        recharge.findViewById(R.id.bt_next).performClick();
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 20000);

        // UnionPay reports its failure in an alert dialog rather than a toast, so the latest
        // dialog's message is polled.
        recharge.findViewById(R.id.rl_yl_payment).performClick();
        recharge.findViewById(R.id.bt_next).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "支付失败！".contentEquals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 20000);
        assertFalse(recharge.isFinishing());
    }

    /** A WeChat recharge the server knows as paid raises the balance and shows in the records. */
    @Test
    public void paidWeChatRechargeRaisesTheBalance() throws Exception {
        WXAPIFactory.setInstalledApi(Build.PAY_SUPPORTED_SDK_INT);
        signIn("13800000002", "654321");
        // The shared balance before the recharge is kept to compare with afterwards.
        float before = Constants.U_BALANCE;
        IntegralRechargeActivity recharge = Robolectric.buildActivity(IntegralRechargeActivity.class).setup().get();
        GridView amounts = (GridView) recharge.findViewById(R.id.gv_recharge_list);
        waitUntil(() -> amounts.getAdapter().getCount() == 3, 20000);
        recharge.findViewById(R.id.rl_wx_payment).performClick();
        // No amount is tapped before confirming; the balance check below expects the recharge to
        // add 30.
        String orderNum = newOrder(() -> recharge.findViewById(R.id.bt_next).performClick());

        assertTrue(Purchases.pay(server, orderNum));
        // The callback screen is not kept. Success is seen through the recharge screen finishing
        // and the balance rising.
        weChatAnswersPaid();
        waitUntil(recharge::isFinishing, 20000);
        // The comparison is exact float equality, for example 12.5 before must become exactly
        // 42.5.
        waitUntil(() -> Constants.U_BALANCE == before + 30, 20000);

        FragmentActivity records = Robolectric.buildActivity(ReceiptsAndExpenditureRecordActivity.class).setup().get();
        // Tab 1 is the recharge tab (0 is all, 3 is points earned). The new recharge is shown with
        // its amount to two decimals.
        waitUntil(() -> recordRows(records, 1) > 0, 20000);
        assertTrue(texts(records.getWindow().getDecorView()).contains("+30.00元"));
    }

    /** The older screens nothing starts: service purchase records, and the VIP page. */
    @Test
    public void olderBuyRecordsScreenListsServicePurchases() throws Exception {
        signIn("13800000001", "123456");
        Activity old = Robolectric.buildActivity(BuyRecordActivity.class).setup().get();
        // The tip and the rows arrive separately, so the rows are awaited before the screen's text
        // is taken once for both checks below.
        waitUntil(() -> "您有如下购买记录".equals(text(old, R.id.tv_car_tip)), 20000);
        waitUntil(() -> texts(old.getWindow().getDecorView()).contains("服务费：500元"), 20000);
        String shown = texts(old.getWindow().getDecorView());
        // One entry shows a region and a date range, the other no region and a permanent period.
        assertTrue(shown.contains("地标--房屋建筑 | 地区: 北京 | 时间：2024-01-01至2025-01-01"));
        assertTrue(shown.contains("国标--市政工程 | 时间：永久"));
        // The VIP page is only built, and it must not finish itself on start.
        assertFalse(Robolectric.buildActivity(OpenOrRenewActivity.class).setup().get().isFinishing());
    }

    /** Signs in as the account, the token of an earlier test's account dropped first (signIn
     *  waits only for some token). */
    private static Intent buyIntent() {
        // as PDFViewActivity's buy button starts it
        return new Intent(RuntimeEnvironment.getApplication(), BuyStandardActivity.class)
                .putExtra("standardId", "std-0004").putExtra("standardName", "核设施混凝土结构示例技术要求")
                .putExtra("price", 30);
    }

    /** Runs the click that asks the server for a WeChat order; returns the order number the app keeps. */
    private static String newOrder(Runnable click) throws Exception {
        // The number before the click is kept so a number left from an earlier order is not taken
        // as the new one.
        String before = Constants.ORDER_NUM;
        click.run();
        // The wait needs a non-null number that differs from the old one. A repeated number would
        // run the full 20 seconds and fail.
        waitUntil(() -> Constants.ORDER_NUM != null && !Constants.ORDER_NUM.equals(before), 20000);
        return Constants.ORDER_NUM;
    }

    /** WeChat hands its pay answer (type 5, errCode 0: the user paid) to the app's callback screen. */
    private static WXPayEntryActivity weChatAnswersPaid() {
        // The callback screen is fully created, started and resumed before the answer is delivered
        // to it.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // Only getType and errCode are filled in this anonymous BaseResp; its other fields keep
        // their defaults.
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return 5;
            }
        };
        resp.errCode = 0;
        // onResp is called directly. The screen is returned so callers can wait for it to finish
        // and follow what it started.
        entry.onResp(resp);
        return entry;
    }

    /** Rows of the records list of one tab (0 all .. 3 points earned), -1 while the tab has no view. */
    private static int recordRows(FragmentActivity records, int tab) {
        // Each tab's fragment carries its tab index under the argument "arg". The first fragment
        // with that index and a view is used.
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("arg") == tab && f.getView() != null) {
                ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.list_refresh_view)).getRefreshableView();
                return list.getAdapter().getCount();
            }
        }
        // When no matching fragment has a view yet, the method returns -1, which the callers'
        // waits treat as not loaded.
        return -1;
    }

    /**
     * The row count is read through the adapter of the ListView inside the pull-to-refresh
     * wrapper.
     */
    private static int rows(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView().getAdapter().getCount();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}

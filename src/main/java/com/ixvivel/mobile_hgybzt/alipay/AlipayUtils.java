/*
 * Reports the outcome of paying for an order through a PayListener. A caller creates it with a
 * Context, sets the type and the listener, then calls pay. The outcome arrives later, on the main
 * thread.
 */
package com.ixvivel.mobile_hgybzt.alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Alipay payment of an order. Alipay is an outside payment service that is not part of this
 * build, so a payment never completes: pay tells the user it failed and reports "not paid"
 * (payResult(false)) to the listener, on the main thread after the current message, so a listener
 * set right after pay (as the screens do) gets it.
 */
public class AlipayUtils {

    /**
     * Used only to show the failure Toast, so it must be a Context that can show one.
     */
    private final Context context;
    /** What is paid for: 1 a standard, 2 a recharge, 3 a bookstore order. */
    private int type;
    /**
     * Read when the posted Runnable runs, not when pay is called, so a listener set after pay
     * still gets the result. If it is still null at that point, the result is dropped.
     */
    private PayListener payListener;

    public interface PayListener {
        /** success: whether the order was paid. */
        void payResult(boolean success);
    }

    public AlipayUtils(Context context) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    /** Starts paying totalMoney for the order orderId titled subject. */
    public void pay(String subject, String orderId, String totalMoney) {
        // Posting to a Handler on the main looper defers the work, so the Toast and the callback
        // run on the main thread even when pay is called from a worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                if (payListener != null) {
                    payListener.payResult(false);
                }
            }
        });
    }
}

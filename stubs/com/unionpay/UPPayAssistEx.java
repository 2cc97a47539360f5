// Stand-in for the UnionPay payment plugin. There is no payment service here, so every payment
// answers unpaid: the calling activity gets the plugin's result ("pay_result" = "fail") in its
// onActivityResult, as the plugin's screen would hand it back (request code 10), and startPay
// returns that result.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
    private static final int REQUEST_CODE = 10;

    public static String startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        final String payResult = "fail";
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            // The result comes from a direct call on a later turn of the main loop, not from a
            // screen that was started; Method.invoke still runs the activity's own override.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Intent data = new Intent();
                    data.putExtra("pay_result", payResult);
                    try {
                        Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                                int.class, int.class, Intent.class);
                        onActivityResult.setAccessible(true);
                        onActivityResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
        return payResult;
    }
}

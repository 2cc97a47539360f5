/*
 * Shows toasts through one shared Toast, so a new message replaces the text and duration of the
 * current one instead of queuing behind it. Every overload ends in realShow, which ignores a null
 * context.
 */
package com.ixvivel.mobile_hgybzt.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class SingleToast {
	
	/**
	 * Created on first use from the application context, then reused for every later call.
	 */
	private static Toast mToast;
	public static final int LENGTH_SHORT = 0;
	public static final int LENGTH_LONG = 1;
	
	public static void show(Context context, int resId){
		if (context == null) return;
		realShow(context, context.getString(resId), LENGTH_SHORT);
	}
	
	public static void show(Context context, String text){
		if (!TextUtils.isEmpty(text)) {
			realShow(context, text, LENGTH_SHORT);
		}
	}
	
	public static void show(Context context, int resId, int duration){
		if (context == null) return;
		realShow(context, context.getString(resId), duration);
	}
	
	public static void show(Context context, String text, int duration){
		realShow(context, text, duration);
	}

	private static void realShow(Context context, String str, int duration) {
		if (context == null) return;
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), str, duration);
		}else{
			mToast.setDuration(duration);
			mToast.setText(str);
		}
		mToast.show();
	}
	
}

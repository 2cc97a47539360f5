/*
 * Base dialog that puts a layout in a window and takes its theme from the calling context. The
 * window gets a set size and gravity, a move animation and a transparent background, and back or
 * an outside touch cancels it. The shorter constructors chain into the five-argument one, which
 * defaults to WRAP_CONTENT both ways and Gravity.CENTER. The theme constructor skips all window
 * setup and keeps the window's own defaults.
 */
package com.ixvivel.mobile_hgybzt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixvivel.mobile_hgybzt.R;

/**
 * Dialog 基类
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int layout) {
        this(context, layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BaseDialog(Context context, int layout, int width, int height) {
        this(context, layout, width, height, Gravity.CENTER);
    }
    /**
     * @param width dialog 宽度
     * @param height dialog 高度
     * @param gravity dialog 位置，默认Gravity.CENTER
     */
    public BaseDialog(Context context, int layout, int width, int height, int gravity) {
        // The theme comes from a static helper because no instance method can run before super()
        // returns.
        super(context, getTheme(context));
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setWindowAnimations(R.style.DialogMoveAnimation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        // Writing the edited params back applies width, height and gravity together.
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public BaseDialog(Context context, int layout, int theme) {
        super(context, theme);
        setContentView(layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Dialog_Standard is kept only when the context has no theme; otherwise the resource id at
     * index 0 of the styled attributes is returned, which is 0 when it is unset.
     */
    private static int getTheme(Context context) {
        int style = R.style.Dialog_Standard;
        Resources.Theme theme = context.getTheme();
        if (theme != null) {
            TypedArray a = theme.obtainStyledAttributes(R.attr.dialogStyle, R.styleable.AppTheme);
            if (a != null) {
                style = a.getResourceId(0, 0);
            }
        }
        return style;
    }
}

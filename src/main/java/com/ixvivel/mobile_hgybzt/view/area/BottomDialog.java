/*
 * Wraps one AreaSelectorNew in a dialog pinned to the bottom edge, full width and half the display
 * height, and every setter forwards to the selector. Building the dialog builds the selector, so
 * the first server request starts at construction, not when the dialog is shown.
 */
package com.ixvivel.mobile_hgybzt.view.area;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixvivel.mobile_hgybzt.R;

/**
 * Bottom sheet (half the screen high) holding an AreaSelectorNew; the settings are passed on to
 * the selector.
 */
public class BottomDialog extends Dialog {

    private final AreaSelectorNew selector;

    public BottomDialog(Context context) {
        super(context, R.style.bottom_dialog);
        selector = new AreaSelectorNew(context);
        setContentView(selector.getView());

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Point size = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(size);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Half the display height in pixels, using integer division: a height of 1920 gives 960.
        lp.height = size.y / 2;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
    }

    public void setOnAddressSelectedListener(AreaSelectorNew.OnAddressSelectedListener listener) {
        selector.setOnAddressSelectedListener(listener);
    }

    /**
     * The selector's close icon calls only this listener and does not dismiss the dialog, so
     * closing is left to the listener.
     */
    public void setDialogDismisListener(AreaSelectorNew.OnDialogCloseListener listener) {
        selector.setOnDialogCloseListener(listener);
    }

    public void setTextSize(int textSize) {
        selector.setTextSize(textSize);
    }

    public void setIndicatorBackgroundColor(int colorRes) {
        selector.setIndicatorBackgroundColor(colorRes);
    }

    public void setTextSelectedColor(int colorRes) {
        selector.setTextSelectedColor(colorRes);
    }

    public void setTextUnSelectedColor(int colorRes) {
        selector.setTextUnSelectedColor(colorRes);
    }
}

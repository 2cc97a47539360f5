// Stand-in for UnionPay's TSM-service safety keyboard: only what the first commit's
// UPSaftyKeyboard$1 (the keyboard's Handler.Callback) uses. There is no keyboard here.
package com.unionpay.tsmservice.widget;

public class UPSaftyKeyboard {
    OnShowListener onShowListener;
    OnHideListener onHideListener;
    OnEditorChangeListener onEditorChangeListener;
    int editorId;

    /** The keyboard's own step after hiding; with no keyboard there is nothing to do. */
    static void access$11400(UPSaftyKeyboard keyboard) {
    }

    public interface OnShowListener {
        void onShow();
    }

    public interface OnHideListener {
        void onHide();
    }

    public interface OnEditorChangeListener {
        void onEditorChanged(int editorId);
    }
}

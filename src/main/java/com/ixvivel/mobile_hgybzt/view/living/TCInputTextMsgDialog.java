/*
 * The constructor inflates the layout and routes both the keyboard's send action and the send
 * button through send(). dismiss() is overridden so the keyboard closes on every way the dialog
 * goes away, not only after a send. The listener is optional, and only the most recently set one
 * receives messages.
 */
package com.ixvivel.mobile_hgybzt.view.living;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;

/**
 * Bottom input bar for chat messages during a live show. The send button (or the keyboard's send
 * action) hands the trimmed text to the listener, clears the field and closes the dialog.
 */
public class TCInputTextMsgDialog extends Dialog {

    private EditText mMessageEt;
    private OnTextSendListener mOnTextSendListener;

    public TCInputTextMsgDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_input_text_msg);
        mMessageEt = (EditText) findViewById(R.id.et_comment);
        // Makes the keyboard show a send key, so onEditorAction receives IME_ACTION_SEND.
        mMessageEt.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mMessageEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send();
                    return true;
                }
                // Other editor actions return false so their default handling still applies.
                return false;
            }
        });
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // The listener receives the text even when it is empty, and the second argument is always
        // false here.
        String msg = mMessageEt.getText().toString().trim();
        if (mOnTextSendListener != null) {
            mOnTextSendListener.onTextSend(msg, false);
        }
        // The field is cleared before dismissing, so the next show starts with an empty field.
        mMessageEt.setText("");
        dismiss();
    }

    @Override
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the edit field's window token to hide the keyboard before the dialog window goes
        // away.
        imm.hideSoftInputFromWindow(mMessageEt.getWindowToken(), 0);
        super.dismiss();
    }

    /**
     * Only one listener is held: a later call replaces it, and null stops delivery.
     */
    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        mOnTextSendListener = onTextSendListener;
    }

    public interface OnTextSendListener {
        void onTextSend(String msg, boolean tanmuOpen);
    }
}

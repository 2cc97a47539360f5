/*
 * Builds its whole layout in code: a bold centred title, a message in a scroll view that takes the
 * height left over, and a row of two equal-width buttons. Either button first dismisses the dialog
 * and then calls the matching listener method, if a listener is set. The listener field is read at
 * click time, so it may be set at any point before the click. The window is sized last, after the
 * content view, from the display metrics and the two scale factors.
 */
package com.ixvivel.mobile_hgybzt.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A dialog with a title, a scrollable message and a cancel and a confirm button; its size is the
 * given fractions of the screen width and height.
 */
public class SimpleDialog extends Dialog {

    /**
     * Callbacks for the two buttons; each runs after the dialog has already been dismissed.
     */
    public interface OnMySimpleDialogListener {
        void onMyCancel();

        void onMySure();
    }

    private OnMySimpleDialogListener listener;

    public SimpleDialog(Context context, String title, String content, String cancelText, String sureText,
                        boolean cancelable, float widthScale, float heightScale) {
        super(context);
        // Must come before setContentView below, because the platform rejects window feature
        // requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        // One flag drives both the back key and taps outside, so a non-cancelable dialog closes
        // through its buttons or through code.
        setCanceledOnTouchOutside(cancelable);

        int padding = dp(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 0, 0, padding);
        root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(context);
        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextSize(14);
        contentView.setTextColor(0xff333333);
        scrollView.addView(contentView);
        // Height 0 with weight 1 makes the scroll view fill whatever the title and the button row
        // leave, so a long message scrolls instead of pushing the buttons off.
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, padding, 0, 0);
        Button cancelButton = new Button(context);
        cancelButton.setText(cancelText);
        Button sureButton = new Button(context);
        sureButton.setText(sureText);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        buttons.addView(sureButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onMyCancel();
                }
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onMySure();
                }
            }
        });

        setContentView(root);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Fractions of the full display in pixels, truncated. On a 1080 x 1920 screen, widthScale
        // 0.8 and heightScale 0.5 give an 864 x 960 window.
        getWindow().setLayout((int) (metrics.widthPixels * widthScale), (int) (metrics.heightPixels * heightScale));
    }

    /**
     * Replaces any earlier listener. With null the buttons still dismiss the dialog, but nothing
     * else is called.
     */
    public void SetOnMySimpleDialogListener(OnMySimpleDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Converts dp to whole pixels by scaling with the display density and truncating: at density
     * 2.75, 16 dp gives 44 px.
     */
    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}

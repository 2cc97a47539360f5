package com.ixvivel.mobile_hgybzt.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The "get code" button of the sign-in and sign-up screens. After a code is requested,
 * setLenght starts a count-down: the button is disabled and shows the seconds left followed by
 * textAfter ("60秒后重新获取"); at the end it shows textBefore and is enabled again.
 */
public class TimeButton extends Button {

    private String textAfter = "";
    private String textBefore = "";
    private CountDownTimer timer;

    public TimeButton(Context context) {
        super(context);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeButton setTextAfter(String textAfter) {
        this.textAfter = textAfter;
        return this;
    }

    public TimeButton setTextBefore(String textBefore) {
        this.textBefore = textBefore;
        return this;
    }

    /** Starts a count-down of length milliseconds. */
    public void setLenght(long length) {
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        setText(length / 1000 + textAfter);
        timer = new CountDownTimer(length, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + textAfter);
            }

            @Override
            public void onFinish() {
                setText(textBefore);
                setEnabled(true);
                timer = null;
            }
        };
        timer.start();
    }
}

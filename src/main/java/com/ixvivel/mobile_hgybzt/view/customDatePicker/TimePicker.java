/*
 * Two wheels, hours 0 to 23 and minutes 0 to 59, that start at the time of construction and show
 * two-digit values. Every change to either wheel passes both current values to the listener, if
 * one is set.
 */
package com.ixvivel.mobile_hgybzt.view.customDatePicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Hour (0-23) and minute wheels, starting at the current time; every change reports both.
 */
public class TimePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    private final NumberPicker mHourPicker;
    private final NumberPicker mMinutePicker;
    private OnChangeListener mOnChangeListener;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Calendar calendar = Calendar.getInstance();

        mHourPicker = addWheel(context, 23, calendar.get(Calendar.HOUR_OF_DAY));
        mMinutePicker = addWheel(context, 59, calendar.get(Calendar.MINUTE));
    }

    private NumberPicker addWheel(Context context, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        // Keeps the wheel's text field from taking focus, so values are changed by scrolling
        // rather than by typing.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads single digits for display only: 7 shows as 07 and 12 as 12, while the value
                // reported stays a plain integer.
                return value < 10 ? "0" + value : String.valueOf(value);
            }
        });
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Either wheel triggers a report of both values, so the listener always gets a whole time.
        if (mOnChangeListener != null) {
            mOnChangeListener.onChange(mHourPicker.getValue(), mMinutePicker.getValue());
        }
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        mOnChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void onChange(int hh, int mm);
    }
}

/*
 * Three number wheels of equal width side by side. Years run from the current year to ten years
 * on, months from 1 to 12 and days from 1 to the month's length, all starting at today. A change
 * to the year or the month recomputes the day range before the listener receives the values then
 * on the wheels.
 */
package com.ixvivel.mobile_hgybzt.view.customDatePicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Year / month / day wheels, starting at today. Every change reports the date with a 1-based
 * month (March is 3); the day wheel follows the length of the chosen month.
 */
public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    private final NumberPicker mYearPicker;
    private final NumberPicker mMonthPicker;
    private final NumberPicker mDayPicker;
    /**
     * Holds today at construction and is reused afterwards to work out month lengths.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    private OnChangeListener mOnChangeListener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        mYearPicker = addWheel(context);
        mMonthPicker = addWheel(context);
        mDayPicker = addWheel(context);

        int year = mCalendar.get(Calendar.YEAR);
        mYearPicker.setMinValue(year);
        mYearPicker.setMaxValue(year + 10);
        mYearPicker.setValue(year);
        mMonthPicker.setMinValue(1);
        mMonthPicker.setMaxValue(12);
        // Calendar months are 0-based, so one is added for the wheel; onValueChange subtracts it
        // again.
        mMonthPicker.setValue(mCalendar.get(Calendar.MONTH) + 1);
        mDayPicker.setMinValue(1);
        mDayPicker.setMaxValue(mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        mDayPicker.setValue(mCalendar.get(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker addWheel(Context context) {
        NumberPicker picker = new NumberPicker(context);
        // Keeps the wheel's text field from taking focus, so values are changed by scrolling
        // rather than by typing.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker != mDayPicker) {
            mCalendar.clear();
            // clear() drops the time and other fields, and day 1 exists in every month. Year 2024
            // with month 2 gives a maximum of 29; year 2023 with month 2 gives 28.
            mCalendar.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
            int maxDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            mDayPicker.setMaxValue(maxDay);
        }
        if (mOnChangeListener != null) {
            // Day changes skip the range update and are reported at once.
            mOnChangeListener.onChange(getYear(), mMonthPicker.getValue(), mDayPicker.getValue());
        }
    }

    public int getYear() {
        return mYearPicker.getValue();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        mOnChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void onChange(int year, int month, int day);
    }
}

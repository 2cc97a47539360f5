package com.ixvivel.mobile_hgybzt.util;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * Text helpers.
 */
public class TextUtil {

    /**
     * A search word reduced to letters, digits, spaces and the '-', '/' and '.' of standard
     * numbers (e.g. "GB/T 50300-2013"); quotes, '%' and other symbols are removed.
     */
    public static String StringFilter(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("[^\\p{L}\\p{N}\\s\\-/.]", "").trim();
    }

    /** Underlines the text and colours it with the colour resource colorRes. */
    @SuppressWarnings("deprecation")
    public static void setUnderline(TextView textView, Context context, int colorRes) {
        textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        textView.setTextColor(context.getResources().getColor(colorRes));
    }
}

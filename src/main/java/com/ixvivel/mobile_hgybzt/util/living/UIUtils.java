/*
 * Holds two stateless helpers. One renders a bitmap into a new square bitmap as a centred,
 * cover-scaled circle. The other shortens text to a character limit with a trailing ellipsis.
 */
package com.ixvivel.mobile_hgybzt.util.living;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Avatar and text helpers of the live lists.
 */
public class UIUtils {

    /**
     * The bitmap cut to a circle of the given diameter in pixels (scaled to fill it); 0 uses the
     * bitmap's shorter side.
     */
    public static Bitmap createCircleImage(Bitmap source, int diameter) {
        // Example: a 200x100 source with diameter 0 gives size 100.
        int size = diameter > 0 ? diameter : Math.min(source.getWidth(), source.getHeight());
        Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Scaling by the shorter side makes the image cover the square. For a 200x100 source and
        // diameter 50, scale is 0.5, so the image becomes 100x50.
        float scale = (float) size / Math.min(source.getWidth(), source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centres the scaled image. In the 100x50 example the shift is (50-100)/2 = -25 in x and 0
        // in y, so equal strips are cut from the left and right.
        matrix.postTranslate((size - source.getWidth() * scale) / 2f, (size - source.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // Only the circle is painted on the fresh ARGB_8888 bitmap, so the corners stay
        // transparent.
        new Canvas(target).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return target;
    }

    /** The text cut to its first limit characters with "..." added when it is longer. */
    public static String getLimitString(String text, int limit) {
        // Null and short text are returned unchanged. The limit counts UTF-16 chars, so "abcdef"
        // with limit 4 gives "abcd...".
        if (text == null || text.length() <= limit) {
            return text;
        }
        return text.substring(0, limit) + "...";
    }
}

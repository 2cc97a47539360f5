/*
 * Draws the drawable into a private view-sized bitmap on every onDraw. That bitmap backs a
 * BitmapShader on the paint, so the circle painted with it shows the cropped image. The bitmap and
 * its canvas are reused and rebuilt only when the content size changes. super.onDraw is never
 * called, so scale type and image matrix have no effect here, and padding only shrinks and offsets
 * the circle.
 */
package com.ixvivel.mobile_hgybzt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image center-cropped inside a circle (avatars).
 */
public class CircularImageView extends ImageView {

    /**
     * Its shader is rebound whenever source is reallocated. The paint is otherwise never changed.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The image cropped to the view size, redrawn on every draw (the drawable may be fading in). */
    private Bitmap source;
    /**
     * Draws into source. It is created together with source so the two always match.
     */
    private Canvas sourceCanvas;

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Content box inside the padding. Example: a 120px view with 10px padding on each side
        // gives 100.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn without a drawable or with no room inside the padding. The background
        // is still drawn by View, since it comes before onDraw.
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        // The shader keeps the bitmap it was built with, so a new bitmap always needs a new
        // shader. Otherwise the same bitmap is reused frame after frame.
        if (source == null || source.getWidth() != width || source.getHeight() != height) {
            source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            sourceCanvas = new Canvas(source);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // Cleared first so transparent areas of the drawable do not show what the previous frame
        // left behind.
        source.eraseColor(Color.TRANSPARENT);
        drawCropped(drawable, sourceCanvas, width, height);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // The radius uses the shorter side. A 100x60 content box gives a 30px circle centred in
        // it, with the rest left empty.
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        canvas.restore();
    }

    /** Draws the drawable scaled to cover width x height and centred; its bounds are restored. */
    private static void drawCropped(Drawable drawable, Canvas canvas, int width, int height) {
        // ImageView places the drawable through these bounds, so they are copied here and put back
        // after drawing.
        Rect oldBounds = new Rect(drawable.getBounds());
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // A drawable with no intrinsic size is simply stretched over the whole box.
        if (dw <= 0 || dh <= 0) {
            drawable.setBounds(0, 0, width, height);
        } else {
            // Cover scale: a 200x100 drawable in a 100x100 box gives max(0.5, 1) = 1, so 200x100
            // at left -50 and top 0. Fifty pixels are cut from each side.
            float scale = Math.max((float) width / dw, (float) height / dh);
            int sw = Math.round(dw * scale);
            int sh = Math.round(dh * scale);
            int left = (width - sw) / 2;
            int top = (height - sh) / 2;
            drawable.setBounds(left, top, left + sw, top + sh);
        }
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
    }
}

/*
 * scaleBitmap is the base step: it decodes a photo file at a power-of-two sample size so no side
 * exceeds MAX_SIDE. compressBitmap builds on it to reach a size limit. saveBitmap writes JPEGs
 * into PHOTO_DIR under timestamp names. CreateBmpFactory reuses MAX_SIDE and PHOTO_DIR for the
 * same sizing and storage. The remaining methods draw drawables, views and text into new ARGB_8888
 * bitmaps.
 */
package com.ixvivel.mobile_hgybzt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photo decoding, scaling and saving, and drawing on view snapshots.
 */
public class BitmapUtils {

    /** Longest side, in pixels, that scaleBitmap decodes a photo to. */
    static final int MAX_SIDE = 1280;

    /** Folder where saveBitmap writes its JPEG files. */
    static final String PHOTO_DIR = Constants.SDPATH + ".jky/" + Constants.hgybzt_filePath + "/photos/";

    /**
     * The photo at path scaled down (see scaleBitmap) and re-encoded as JPEG with falling quality
     * until it takes at most maxKb kilobytes; null when the file is not an image.
     */
    public static Bitmap compressBitmap(String path, int maxKb) {
        Bitmap bitmap = scaleBitmap(path);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops in steps of 10 and stops at 10 even if the JPEG is still too large.
        // out.size()/1024 rounds down, so any size under maxKb + 1 KB passes. Example with maxKb
        // 200: sizes of 600, 420, 310 and 190 KB at qualities 100, 90, 80 and 70 stop the loop at
        // 70.
        while (out.size() / 1024 > maxKb && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        // The JPEG bytes are decoded back so the returned bitmap carries the compression loss. If
        // that decode fails, the scaled bitmap is returned instead.
        Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The scaled bitmap is recycled only when a different bitmap replaces it, so the caller
        // never gets a recycled bitmap.
        if (result != null && result != bitmap) {
            bitmap.recycle();
        }
        return result == null ? bitmap : result;
    }

    /** The photo at path decoded at a power-of-two reduction so no side exceeds MAX_SIDE. */
    public static Bitmap scaleBitmap(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // This first pass fills only outWidth and outHeight and allocates no pixels.
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // sample doubles until both sides fit. For a 4000x3000 photo, /2 gives 2000x1500, which is
        // too wide, and /4 gives 1000x750, which fits, so sample is 4.
        while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /** Writes the bitmap as JPEG into PHOTO_DIR under a new name and returns its path. */
    public static String saveBitmap(Bitmap bitmap) throws IOException {
        File dir = new File(PHOTO_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is the current time in milliseconds.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality is fixed at 90. The finally block closes the stream even when compress
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    /** A drawable drawn into a bitmap of its intrinsic size. */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        // A BitmapDrawable with a bitmap is returned directly, without drawing.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, and createBitmap rejects sizes below 1.
        // The floor of 1 keeps it working.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** A snapshot of the view as it is drawn now. */
    public static Bitmap createViewBitmap(View view) {
        // A view that has not been laid out has width or height 0, so both are floored at 1 for
        // createBitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A copy of the bitmap with number drawn in red, its baseline starting at (x, y). */
    public static Bitmap drawNumberToBitmap(Bitmap bitmap, String number, int x, int y) {
        // A Canvas needs a mutable bitmap. Copying with mutable set to true gives one and leaves
        // the input untouched.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        // The text size equals y, so the text roughly fills the space between the top edge and the
        // baseline. For example, y = 24 gives 24 px text.
        paint.setTextSize(Math.max(y, 1));
        new Canvas(copy).drawText(number, x, y, paint);
        return copy;
    }
}

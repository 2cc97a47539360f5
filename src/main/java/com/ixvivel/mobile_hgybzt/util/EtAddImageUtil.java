/*
 * Loads an image from a Uri downsampled against the screen size, shrinks it to a 40x40 pixel
 * thumbnail laid over a path string, and inserts that string at an EditText's cursor. The
 * constructor's activity supplies the display size, the content resolver and the context for each
 * ImageSpan; a typical sequence is setUri, getBitmap, getBitmapMime, insertIntoEditText.
 */
package com.ixvivel.mobile_hgybzt.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Display;
import android.widget.EditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class EtAddImageUtil {
        private Activity activity;

        public EtAddImageUtil(Activity activity){
            this.activity = activity;
        }
    /**
     * 根据指定路径返回uri
     * @param path 图片保存的路径
     */
    public Uri setUri(String path){
        return Uri.fromFile(new File(path));
    }
    /**
     * 缩放图片
     *
     * @param uri
     * @return
     */
    public Bitmap getBitmap(Uri uri) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // 先设置inJustDecodeBounds=true 解析图片 不会生成实际的图片对象，只是读取改变了options中的图片信息
        options.inJustDecodeBounds = true;
        Bitmap bitmap = null;
        Display d = activity.getWindowManager().getDefaultDisplay();
        int w = d.getWidth();
        int h = d.getHeight();

        try {
            InputStream inputStream = activity.getContentResolver()
                    .openInputStream(uri);
            // This bounds-only pass fills outWidth and outHeight and returns no bitmap, so the
            // result comes only from the second decode.
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Ratios round up: a 2160x3840 image on a 1080x1920 screen gives 2 and 2, so inSampleSize
        // is their sum, 4. Sampling applies only when both dimensions exceed the screen; otherwise
        // the image decodes at full size.
        int withRatio = (int) Math.ceil(options.outWidth / (float) w);
        int heightRatio = (int) Math.ceil(options.outHeight / (float) h);
        if (withRatio > 1 && heightRatio > 1) {
            options.inSampleSize = withRatio + heightRatio;
        }
        options.inJustDecodeBounds = false;
        // A fresh stream is opened because the first one has been read; if this open fails, the
        // method returns null.
        try {

            bitmap = BitmapFactory.decodeStream(activity.getContentResolver()
                    .openInputStream(uri), null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * 获取带图片的字符串
     * @param bm 图片对象
     * @param uri 图片路径
     * @return
     */
    public SpannableString getBitmapMime(Bitmap bm, Uri uri) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = 1;
        float scaleHeight = 1;
            // The scales differ unless the image is square, so every thumbnail is 40x40 and loses
            // its aspect ratio: a 400x200 image scales by 0.1 and 0.2.
            scaleWidth = ((float) 40) / width;
            scaleHeight = ((float) 40) / height;
        // 按照固定宽高进行缩放
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        String path = uri.getPath();
        // The span covers the whole path, so the EditText shows the thumbnail in its place while
        // the underlying text stays the path.
        SpannableString spannableString = new SpannableString(path);
        spannableString.setSpan(new ImageSpan(activity, newbm), 0, path
                .length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    /**
     * Same as the Uri version, but the given string is the text under the image.
     */
    public SpannableString getBitmapMime(Bitmap bm, String path) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = 1;
        float scaleHeight = 1;
        scaleWidth = ((float) 40) / width;
        scaleHeight = ((float) 40) / height;
        // 按照固定宽高进行缩放
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        SpannableString spannableString = new SpannableString(path);
        spannableString.setSpan(new ImageSpan(activity, newbm), 0, path
                        .length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 向EditText指定光标位置插入图片字符串
     * @param et
     * @param spannableString
     */
    public void insertIntoEditText(EditText et, SpannableString spannableString){
        Editable et_content = et.getText();
        // 先获取光标位置
        int start = et.getSelectionStart();
        // 利用Editable.insert(int, CharSequence)在光标开始处插入文本
        et_content.insert(start, spannableString);
        // The cursor is moved past the inserted text: a 20-character path inserted at 5 leaves it
        // at 25.
        et.setText(et_content);
        // 设置光标位置到插入文本之后
        et.setSelection(start + spannableString.length());
    }

}

/*
 * Gallery thumbnails: each bind decodes the image file at that position, reduced in size, into a
 * square ImageView 80dp wide. Decoding runs on the calling thread at every bind, and nothing is
 * cached between binds.
 */
package com.ixvivel.mobile_hgybzt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/**
 * Thumbnails for the photo gallery: one downscaled image per file path.
 */
public class ImageAdapter extends BaseAdapter {

    private Context context;
    private List<String> imagePaths;
    private int thumbSize;

    public ImageAdapter(Context context, List<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
        // 80dp converted to pixels; for example, 240 at a display density of 3.
        thumbSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new Gallery.LayoutParams(thumbSize, thumbSize));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setImageBitmap(decodeThumbnail(imagePaths.get(position)));
        return imageView;
    }

    /**
     * Decodes with a power-of-two sample size so the bitmap is about the thumbnail size, not the
     * full photo.
     */
    private Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // allocated.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: a 4000x3000 photo with thumbSize 240 doubles sample up to 8, giving 500x375,
        // because at 16 the height 187 would fall below 240. The result therefore keeps both sides
        // at least thumbSize whenever the original allows it.
        while (options.outWidth / (sample * 2) >= thumbSize && options.outHeight / (sample * 2) >= thumbSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}

/*
 * Loads images into an ImageView with Picasso and picks the source from the url. An empty url
 * shows the error drawable, an http prefix loads remotely and a leading slash loads a local file.
 * displayImage sends local files through showUserPhoto, which shrinks wide pictures to three
 * quarters of the screen width. displayImg loads local files unscaled.
 */
package com.ixvivel.mobile_hgybzt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.umeng.socialize.utils.Log;

import java.io.File;

public class PicassoUtil {

	public static void displayImage(Context context, String url, int errorDrawId, ImageView iv){
		if(TextUtils.isEmpty(url)){
			iv.setImageResource(errorDrawId);
			return;
		}
		if(url.startsWith("http")){
			getPicasso(context, url, errorDrawId).into(iv);
		} else if(url.startsWith("/")){
			File file = new File(url);
			showUserPhoto(context, file, errorDrawId, iv);
		}
		else{
			// Any other url leaves the view unchanged, so it keeps whatever image it already had.
			return;
		}
	}
	
	public static RequestCreator getPicasso(Context context, String url, int errorDrawId){
		RequestCreator rc = Picasso.with(context).load(url);
		// Error and placeholder are set only for a positive resource id, so 0 turns both off.
		if(errorDrawId > 0){
			rc = rc.error(errorDrawId).placeholder(errorDrawId);
		}
		return rc;
	}
	
	private static void showUserPhoto(final Context context, File file, int errorDrawId, ImageView view) {
		if(file == null || !file.exists()){
			view.setImageResource(errorDrawId);
			return;
		}
        Transformation transformation = new Transformation() {

            @Override
            public Bitmap transform(Bitmap source) {
                WindowManager wm = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);

                Display display = wm.getDefaultDisplay();

                Point size = new Point();
                display.getSize(size);

                // The integer division runs first: on a 1080-pixel-wide screen, 1080 / 4 * 3 gives
                // 810.
                int desiredWidth = size.x / 4 * 3;
                Log.w("wangbing","source.getHeight()="+source.getHeight()+",source.getWidth()="+source.getWidth()+",targetWidth="+desiredWidth);

                if(source.getWidth()==0){
                    return source;
                }

                // Pictures already narrower than the target are never enlarged.
                if (source.getWidth() < desiredWidth) {
                    return source;
                }

                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                int targetWidth = desiredWidth;
                // Height follows the aspect ratio: a 1620x2160 source has ratio 1.333 and becomes
                // 810x1080.
                int targetHeight = (int) (targetWidth * aspectRatio);
                if(targetHeight != 0  && targetWidth != 0){
                    Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                    // Picasso expects the input recycled when a new bitmap is returned; if
                    // createScaledBitmap hands back the same object, it must stay alive.
                    if (result != source) {
                        source.recycle();
                    }
                    return result;
                }
                return source;
            }

            @Override
            public String key() {
                // The cache key is a fixed string, so it does not change with the computed width.
                return "transformation" + " desiredWidth";
            }
        };

        RequestCreator rc = Picasso.with(context).load(file);
        if(errorDrawId > 0){
            rc = rc.error(errorDrawId).placeholder(errorDrawId);
        }
        rc.transform(transformation)
                .into(view);
	}
	
	public static void displayImg(Context context, String url, int errorDrawId, ImageView iv){
		if(TextUtils.isEmpty(url)){
			iv.setImageResource(errorDrawId);
			return;
		}
		if(url.startsWith("http")){
			getPicasso(context, url, errorDrawId).into(iv);
		} else if(url.startsWith("/")){
			File file = new File(url);
			// Unlike displayImage, the missing-file check happens here, and no scaling transform
			// is applied.
			if(!file.exists()){
				iv.setImageResource(errorDrawId);
				return;
			}
			RequestCreator rc = Picasso.with(context).load(file);
			if(errorDrawId > 0){
				rc = rc.error(errorDrawId).placeholder(errorDrawId);
			}
			rc.into(iv);
		}
	}
}

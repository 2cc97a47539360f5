/*
 * A caller starts OpenCamera or OpenGallery and then passes each onActivityResult to
 * getBitmapFilePath. That method decodes the image with no side over MAX_SIDE, saves it through
 * BitmapUtils.saveBitmap and reports the path to the listener. Between the two steps the camera
 * flow keeps its target file in mFilePath, while the gallery flow keeps nothing. The listener is
 * called once for each camera or gallery result and never for other request codes.
 */
package com.ixvivel.mobile_hgybzt.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a photo with the camera or picks one from the gallery for an activity, and turns the
 * result into a scaled JPEG file (BitmapUtils.saveBitmap) whose path goes to an
 * OnFilishedListener. The activity passes every onActivityResult to getBitmapFilePath; results of
 * other requests are left alone.
 */
public class CreateBmpFactory {

    /**
     * These codes tell this class's results apart from the activity's own, so they must not match
     * any request code the activity uses.
     */
    private static final int REQUEST_CAMERA = 0x1101;
    private static final int REQUEST_GALLERY = 0x1102;

    private final Activity activity;
    /** Where the camera writes the photo being taken; null when no photo is pending. */
    private String mFilePath;

    public interface OnFilishedListener {
        /** path of the saved image, or null when none was produced (cancelled, unreadable). */
        void onFilish(String path);
    }

    public CreateBmpFactory(Activity activity) {
        this.activity = activity;
    }

    /** Starts the camera, writing to a new file under BitmapUtils.PHOTO_DIR. */
    public void OpenCamera() {
        File dir = new File(BitmapUtils.PHOTO_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        // The path is stored before the camera starts because the camera result is read from this
        // file, not from the returned Intent.
        mFilePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** Opens the gallery to pick an image. */
    public void OpenGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** The camera file of the photo being taken, kept across a recreation of the activity. */
    public String getmFilePath() {
        return mFilePath;
    }

    /**
     * Handles the result of OpenCamera/OpenGallery: the image is scaled, saved as a new file and
     * its path reported; the camera's full-size file is deleted.
     */
    public void getBitmapFilePath(int requestCode, int resultCode, Intent data, OnFilishedListener listener) {
        // Results of other requests return without calling the listener.
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        String path = null;
        // A cancelled or failed result still reaches the listener, with a null path.
        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = null;
            if (requestCode == REQUEST_CAMERA) {
                if (mFilePath != null) {
                    // The full-size camera file is scaled first and then deleted, even when
                    // decoding gave null, so only the saved copy remains.
                    bitmap = BitmapUtils.scaleBitmap(mFilePath);
                    new File(mFilePath).delete();
                }
            } else if (data != null && data.getData() != null) {
                bitmap = decodeUri(data.getData());
            }
            if (bitmap != null) {
                try {
                    path = BitmapUtils.saveBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // mFilePath is cleared after every camera result, whether it succeeded or not, so a later
        // result cannot reuse an old path.
        if (requestCode == REQUEST_CAMERA) {
            mFilePath = null;
        }
        listener.onFilish(path);
    }

    /**
     * Uses the same power-of-two sampling as BitmapUtils.scaleBitmap, but reads from a content
     * stream, which cannot be rewound. The stream is therefore opened twice: once for the bounds
     * and once for the pixels.
     */
    private Bitmap decodeUri(Uri uri) {
        InputStream in = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, opts);
            // The bounds stream is closed here before the second open, and finally closes the
            // second stream. Any IOException, including a stream that cannot be opened, gives
            // null.
            in.close();
            int sample = 1;
            while (opts.outWidth / sample > BitmapUtils.MAX_SIDE || opts.outHeight / sample > BitmapUtils.MAX_SIDE) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            in = activity.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

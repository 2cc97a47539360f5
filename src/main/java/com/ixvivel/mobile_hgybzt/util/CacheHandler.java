/*
 * Each key maps to one file in a "json" folder under the app's cache directory, written and read
 * as UTF-8. Both public methods are static synchronized, so a read never overlaps a write within
 * the process. cacheFile creates the folder on demand, so either call may come first.
 */
package com.ixvivel.mobile_hgybzt.util;

import com.ixvivel.mobile_hgybzt.activity.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the last reply of a list (its first page) as a file named by the key in the app's cache
 * folder, so a screen can show it before, or without, the network.
 */
public class CacheHandler {

    private static File cacheFile(String key) {
        File dir = new File(MyApplication.getInstance().getCacheDir(), "json");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, key);
    }

    /** Stores result under key, replacing what was there. */
    public static synchronized void saveResultToCache(String result, String key) {
        // A null result leaves any earlier cache for the key in place.
        if (result == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            // Opening without append truncates the file, so a shorter reply fully replaces a
            // longer one.
            out = new FileOutputStream(cacheFile(key));
            out.write(result.getBytes("UTF-8"));
        } catch (IOException e) {
            // Write failures are only logged, and the caller is not told.
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** What was stored under key, or null when nothing was. */
    public static synchronized String getResultFromCache(String key) {
        File file = cacheFile(key);
        // A missing file, or a directory with that name, reads as no cache.
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // The whole file is gathered in memory in 4 KB reads before being decoded.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Decoded as UTF-8 to match the bytes saveResultToCache wrote.
            return out.toString("UTF-8");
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

package com.ixvivel.mobile_hgybzt.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File operations on the local data folders.
 */
public class FileUtils {

    /**
     * Copies srcPath to destPath, creating the target folder. An existing target is replaced only
     * when overwrite is set; deleteSource turns the copy into a move. Returns false when the
     * source is missing, the target exists and may not be replaced, or the copy fails.
     */
    public static boolean copyFile(String srcPath, String destPath, boolean overwrite, boolean deleteSource) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        File dest = new File(destPath);
        if (dest.exists()) {
            if (!overwrite) {
                return false;
            }
            dest.delete();
        } else if (dest.getParentFile() != null && !dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
        if (deleteSource) {
            src.delete();
        }
        return true;
    }

    /** Deletes the file at path, if there is one. */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /** Renames folder/oldName to folder/newName. */
    public static void renameFile(String folder, String oldName, String newName) {
        if (oldName.equals(newName)) {
            return;
        }
        File oldFile = new File(folder, oldName);
        if (oldFile.exists()) {
            oldFile.renameTo(new File(folder, newName));
        }
    }

    /** True when the external storage has at least size bytes free. */
    public static boolean isAvaiableSpace(long size) {
        return Environment.getExternalStorageDirectory().getUsableSpace() >= size;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

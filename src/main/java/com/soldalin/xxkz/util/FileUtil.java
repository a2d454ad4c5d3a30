/*
 * File helpers. A cache-folder enum is consumed by CacheFiles, getSavePath gives a timestamped PNG
 * path in the public Pictures folder, and the copy methods work file to file or stream to stream.
 * copyFile reports through a callback instead of throwing. copy(File, File) opens and closes both
 * streams itself, and the package-private stream copy is also what Downloader uses.
 */
package com.soldalin.xxkz.util;

import android.os.Environment;

import com.soldalin.xxkz.app.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /** Folders of the app's cache. */
    public enum CacheDir {
        IMAGE_CACHE("image");

        /**
         * Name of the subfolder created under the app's cache directory.
         */
        final String dirName;

        CacheDir(String dirName) {
            this.dirName = dirName;
        }
    }

    public interface CopyCallback {
        void onResult(boolean isSuccess);
    }

    /**
     * A new file in the app's folder of the public pictures.
     */
    public static String getSavePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), App.getInstance().getPackageName());
        dir.mkdirs();
        // The name comes from the current milliseconds, so two calls in the same millisecond give
        // the same path; the file itself is not created here.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".png").getAbsolutePath();
    }

    public static void copyFile(String srcPath, String dstPath, CopyCallback callback) {
        try {
            copy(new File(srcPath), new File(dstPath));
            // The callback runs synchronously on the caller's thread: true after the copy, false
            // after an IOException. Any other exception escapes without a callback.
            callback.onResult(true);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onResult(false);
        }
    }

    public static void copy(File src, File dst) throws IOException {
        // The source opens first, so a missing source throws FileNotFoundException before the
        // destination is created or truncated.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // Each pass writes only the count actually read, so a short last chunk is not padded. The
        // streams are left open for the caller to close.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}

/*
 * Gives a File under a named subfolder of the app's cache directory, creating the folder first;
 * the file itself is not created.
 */
package com.soldalin.xxkz.util;

import com.soldalin.xxkz.app.App;

import java.io.File;

public class CacheFiles {

    /**
     * A file of that name in the cache folder, the folder made when missing.
     */
    public static File create(FileUtil.CacheDir cacheDir, String name) {
        File dir = new File(App.getInstance().getCacheDir(), cacheDir.dirName);
        dir.mkdirs();
        return new File(dir, name);
    }
}

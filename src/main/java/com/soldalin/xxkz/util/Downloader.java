/*
 * Wraps a blocking HTTP download in an RxJava Observable. On subscription the callable runs on the
 * io scheduler, streams the response body into the given file through FileUtil.copy, and emits the
 * file's absolute path on the main thread. Nothing happens until someone subscribes, and each
 * subscription downloads again.
 */
package com.soldalin.xxkz.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class Downloader {

    /**
     * Downloads the url into the file off the main thread, and gives the file's path on the main
     * thread. A failing answer is an error.
     */
    public static Observable<String> download(Context context, String url, File file) {
        return Observable.fromCallable(() -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Integer division groups 200 to 299 together: 204 / 100 is 2 and passes, while
                // 304 or 404 throws, which subscribers receive as onError.
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    FileUtil.copy(in, out);
                }
                return file.getAbsolutePath();
            } finally {
                // Runs whether the copy succeeded or threw, after try-with-resources has already
                // closed both streams.
                connection.disconnect();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

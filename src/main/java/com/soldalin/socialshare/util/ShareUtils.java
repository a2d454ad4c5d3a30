package com.soldalin.socialshare.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class ShareUtils {

    /**
     *  图片的压缩
     */
    public static byte[] compressBitmap(Bitmap image,boolean isRecycle) {
        return compressBitmapToSize(image, 32,isRecycle);
    }

    /**
     * The first try uses quality 90, then 80, 70 … 0 until the output is below maxSizeKb. Because
     * of integer division, 32 means fewer than 32768 bytes. If quality 0 is still too large, that
     * output is returned anyway, after the recycle when one is asked for.
     */
    public static byte[] compressBitmapToSize(Bitmap image,
                                              int maxSizeKb,
                                              boolean isRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        int quality = 80;
        while (baos.toByteArray().length / 1024 >= maxSizeKb) {
            if (quality < 0) break; //没办法了
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        if (isRecycle) image.recycle();
        return baos.toByteArray();
    }

    /**
     *  判断目标应用是否安装在手机上
     * @param context 上下文
     * @param packageName 包名
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if(context == null){
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // Every installed package is scanned with a case-insensitive name comparison. packageName
        // must be non-null whenever the list is non-empty.
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        if (installedPackages != null && !installedPackages.isEmpty()) {
            for (int i = 0; i < installedPackages.size(); i++) {
                if(packageName.equalsIgnoreCase(installedPackages.get(i).packageName)){
                    return true;
                }
            }
        }
        return false;
    }

    public static String nullToEmpty(String str){
        return str == null? "" : str;
    }

}

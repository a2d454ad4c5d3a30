// Stand-in for the GDT ad SDK (an ad service that cannot be had here), written from its caller.
package com.qq.e.ads.cfg;

public class MultiProcessFlag {
    private static boolean multiProcess;

    public static void setMultiProcess(boolean value) {
        multiProcess = value;
    }
}

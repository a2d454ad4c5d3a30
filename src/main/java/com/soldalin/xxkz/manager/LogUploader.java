/*
 * Writes each event with its page to the local AppLogger, then forwards only the event name and
 * content to AppNative.printAliLog. The page never leaves the app log.
 */
package com.soldalin.xxkz.manager;

import com.soldalin.xxkz.AppNative;
import com.soldalin.xxkz.util.log.AppLogger;

/**
 * Sends the app's own events to the game's log channel.
 */
public class LogUploader {

    private static final LogUploader INSTANCE = new LogUploader();

    public static LogUploader getInstance() {
        return INSTANCE;
    }

    public void logEvent(String event, String content, String page) {
        AppLogger.log("logEvent " + event + " on " + page);
        AppNative.printAliLog(event, content);
    }
}

/*
 * Drives the app from a script of native calls under Robolectric. run boots the launcher activity,
 * then for each script line looks up a public AppNative method by name, converts the one text
 * argument to that method's parameter type, and invokes it statically. After the boot and after
 * every call, report idles the main looper for five seconds. It then prints only what arrived
 * since the last report, using the scripts and toasts counters as its place.
 */
package com.soldalin.xxkz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

/**
 * Not a test: the README's start command. Starts the app in Robolectric as Android does (App, then
 * the manifest's launcher activity), then makes the game's calls into AppNative from the file named
 * by -Dcalls, one a line: the method's name, then its argument if it takes one. Prints each script
 * the app sends back to the game and each toast.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    /**
     * Number of bridge log entries already printed. report resumes from this index, so each script
     * prints once across all calls.
     */
    private int scripts;
    /**
     * Toast count at the last report. Only a rise prints, and then only the latest toast's text,
     * so two toasts from one call print as one line.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup takes the activity through create, start and resume, so its start-up runs before
        // the first call is made.
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        report();
        // The script path comes from the calls system property. Without -Dcalls, Paths.get
        // receives null and throws NullPointerException.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped as comments.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // The line is split at the first space only, so the argument keeps later spaces: "name
            // x y" calls name with "x y".
            int space = line.indexOf(' ');
            String name = space < 0 ? line : line.substring(0, space);
            String arg = space < 0 ? null : line.substring(space + 1);
            System.out.println("> " + line);
            // A method with no parameters gets no argument even when the line has one. Otherwise
            // the first parameter's type decides the conversion.
            Method method = find(name);
            Object[] args = method.getParameterCount() == 0
                    ? new Object[0] : new Object[]{convert(arg, method.getParameterTypes()[0])};
            // The target is null, so the named method must be static.
            method.invoke(null, args);
            report();
        }
    }

    private static Method find(String name) {
        for (Method method : AppNative.class.getMethods()) {
            // The first public method with this name and at most one parameter wins. getMethods
            // returns no fixed order, so it is not fixed which of a zero- and a one-parameter
            // overload is taken.
            if (method.getName().equals(name) && method.getParameterCount() <= 1) {
                return method;
            }
        }
        throw new IllegalArgumentException("AppNative has no call " + name);
    }

    /**
     * Only boolean and int are parsed; any other type gets the raw text. A missing argument gives
     * false for boolean, because parseBoolean(null) is false, 0 for int, and null otherwise. "yes"
     * also gives false.
     */
    private static Object convert(String arg, Class<?> type) {
        if (type == boolean.class) {
            return Boolean.parseBoolean(arg);
        } else if (type == int.class) {
            return arg == null ? 0 : Integer.parseInt(arg);
        }
        return arg;
    }

    /** Runs what the call queued (ads' timers included), then prints the new scripts and toasts. */
    private void report() {
        // Moves the paused main looper's clock five seconds, running everything due in that span.
        // Work delayed longer waits for the next report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The log is never cleared here, so this list keeps growing across calls and the scripts
        // index skips what was printed before.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG);
        for (; scripts < logs.size(); scripts++) {
            System.out.println("script: " + logs.get(scripts).msg);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}

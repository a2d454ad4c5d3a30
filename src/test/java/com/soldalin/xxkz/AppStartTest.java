/*
 * Checks the real start-up path. The application is App on the official channel, and launching the
 * manifest's launcher activity makes it AppActivity.instance with its launch, banner and screen-ad
 * views and the two test buttons. With no ad config the splash stays empty and hidden while
 * needPermissionRequest is turned back on.
 */
package com.soldalin.xxkz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.soldalin.xxkz.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheAdOverlayOverTheCocosFrameAndRunsTheSplashFlow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof App);
        assertEquals("official", App.CHANNEL);
        // Cleared first, so the final assertTrue proves the start-up flow set it again.
        AppNative.needPermissionRequest = false;

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs the messages start-up posted to the paused main looper before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(activity, AppActivity.instance);
        for (int id : new int[]{R.id.ivLaunch, R.id.rlBanner, R.id.rlScreenAd}) {
            assertNotNull(activity.findViewById(id));
        }
        assertEquals("插屏广告", ((Button) activity.findViewById(R.id.btnTest1)).getText().toString());
        assertEquals("弹窗插屏", ((Button) activity.findViewById(R.id.btnTest2)).getText().toString());
        // No ad config yet and not the oppo channel: the ads are closed, so no splash, and the
        // permission request may follow.
        FrameLayout splash = activity.findViewById(R.id.flSplash);
        // No children and GONE together show that no splash ad view was ever attached.
        assertEquals(0, splash.getChildCount());
        assertEquals(View.GONE, splash.getVisibility());
        assertTrue(AppNative.needPermissionRequest);
    }
}

/*
 * Robolectric tests on a real built activity. They cover DeviceUtils' preferences across activity
 * and application contexts, the package name and label, permission checks before and after
 * granting, and the display width. They also cover how LayoutSpec's chained setters store their
 * values.
 */
package com.soldalin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.soldalin.sdk.model.LayoutSpec;
import com.soldalin.sdk.util.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    @Test
    public void deviceUtilsGivePreferencesPackagePermissionsAndDisplay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("none", DeviceUtils.getPref(activity, "k", "none"));
        DeviceUtils.putPref(activity, "k", "v");
        // Written through the activity and read back through the application, so both contexts
        // share one store.
        assertEquals("v", DeviceUtils.getPref(activity.getApplication(), "k", "none"));

        assertEquals("com.soldalin.xxkz", DeviceUtils.getPackageName(activity));
        assertEquals("星星小游戏", DeviceUtils.getAppLabel(activity));

        String phone = Manifest.permission.READ_PHONE_STATE;
        // With no permissions asked for, the check passes; phone state fails until the shadow
        // application grants it.
        assertTrue(DeviceUtils.hasPermissions(activity));
        assertFalse(DeviceUtils.hasPermissions(activity, phone));
        shadowOf(activity.getApplication()).grantPermissions(phone);
        assertTrue(DeviceUtils.hasPermissions(activity, phone));

        assertEquals(activity.getResources().getDisplayMetrics().widthPixels,
                DeviceUtils.getDisplayMetrics(activity).widthPixels);
    }

    @Test
    public void layoutSpecBuildsANewBoundsForEachSetterAndChains() {
        LayoutSpec spec = new LayoutSpec("main").setTitle("T").setNote("N")
                .setStart("s", 1, 2).setEnd("e", 3, 4).setLeft("l", 5, 6).setRight("r", 7, 8);
        Layout.Bounds end = spec.getEnd();
        assertEquals("main T N", spec.getName() + " " + spec.getTitle() + " " + spec.getNote());
        assertEquals("e 3 4", end.message + " " + end.x + " " + end.y);
        // setLeft's second number lands in y and setRight's first in x, so each setter stores
        // message, x and y in that order.
        assertEquals("l 6 r 7", spec.getLeft().message + " " + spec.getLeft().y + " "
                + spec.getRight().message + " " + spec.getRight().x);
        // Calling setEnd again with equal values still gives a different Bounds object, so every
        // setter builds a new one instead of updating the old one.
        assertNotSame(end, spec.setEnd("e", 3, 4).getEnd());
    }
}

/*
 * Checks RomUtils against device identities that the tests write into Build's static MANUFACTURER,
 * BRAND and DISPLAY fields. Each test starts from the ordinary device set in the @Before method
 * and may switch to other devices between asserts. The tests cover the ROM name built from those
 * fields and the isOnePlus, isHuawei and isEmotionUi checks. They also check that getEmotionUiName
 * gives an empty string on the ordinary device.
 */
package com.bytedance.sdk.openadsdk.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RomUtilsTest {

    /**
     * ReflectionHelpers overwrites the final static fields, so every later RomUtils call in the
     * same test sees the new values until device is called again.
     */
    private static void device(String manufacturer, String brand, String display) {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", display);
    }

    @Before
    public void ordinaryDevice() {
        device("Google", "google", "AP4A.250105");
    }

    @Test
    public void ordinaryDeviceGivesItsDisplayWithUnreadablePropertiesAsEmpty() {
        long start = System.currentTimeMillis();
        assertEquals("AP4A.250105", RomUtils.getRomName());
        // The name must come back within three seconds, so a lookup that blocks fails the test
        // here.
        assertTrue(System.currentTimeMillis() - start < 3000);
        assertEquals("", RomUtils.getEmotionUiName());
        assertFalse(RomUtils.isOnePlus() || RomUtils.isHuawei() || RomUtils.isEmotionUi(""));
    }

    @Test
    public void romNameFollowsTheBrandChecks() {
        device("OPPO", "OPPO", "CPH2001_11_A.20");
        // This device's name is a fixed prefix, two underscores, then the display, while the next
        // device gets its display unchanged.
        assertEquals("coloros__CPH2001_11_A.20", RomUtils.getRomName());
        device("Meizu", "meizu", "Flyme 8.0.5.0A");
        assertEquals("Flyme 8.0.5.0A", RomUtils.getRomName());
        device("360", "360", "V2.1");
        // Here the result is the display after a single underscore; the next device, with its own
        // manufacturer and brand, gets the same form.
        assertEquals("_V2.1", RomUtils.getRomName());
        device("Xiaomi", "QiKU", "V3.0");
        assertEquals("_V3.0", RomUtils.getRomName());
    }

    @Test
    public void onePlusAndHuaweiAreToldApart() {
        device("OnePlus", "OnePlus", "OxygenOS");
        assertTrue(RomUtils.isOnePlus());
        assertFalse(RomUtils.isHuawei() || RomUtils.isEmotionUi(""));
        // Manufacturer and brand differ here, yet both isHuawei and isEmotionUi must be true.
        device("HUAWEI", "HONOR", "EMUI");
        assertFalse(RomUtils.isOnePlus());
        assertTrue(RomUtils.isHuawei() && RomUtils.isEmotionUi(""));
    }
}

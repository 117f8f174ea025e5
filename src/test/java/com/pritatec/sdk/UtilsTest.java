/*
 * Robolectric tests of the static helpers in Utils against a plain activity. They cover
 * placeholder formatting, view-tree search, window listing, resource strings, runtime permissions
 * and orientation. Each test builds its own views or state on the shared activity and checks each
 * helper's result directly.
 */
package com.pritatec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh activity;
     * setup() takes it through create, start and resume.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void formatReplacesEachPlaceholderLiterally() {
        // Placeholders are replaced literally. The $ and the backslash in {1}'s value stay as
        // written, {0} is filled at both places, and {2}, which has no argument, is left as it is.
        assertEquals("a of $1\\, a {2}", Utils.Format("{0} of {1}, {0} {2}", "a", "$1\\"));
    }

    @Test
    public void viewSearchIsPreOrderAndFiltered() {
        LinearLayout root = new LinearLayout(activity);
        TextView first = new TextView(activity);
        FrameLayout frame = new FrameLayout(activity);
        TextView nested = new TextView(activity);
        Button button = new Button(activity);
        TextView last = new TextView(activity);
        frame.addView(nested);
        frame.addView(button);
        root.addView(first);
        root.addView(frame);
        root.addView(last);

        // The tree is root > first, frame > (nested, button), last. In pre-order the first
        // TextView is first; with first filtered out, the next one met is nested.
        assertEquals(first, Utils.GetView(TextView.class, root));
        assertEquals(nested, Utils.GetView(TextView.class, root, view -> view != first));
        // The filter excludes root, so the only other ViewGroup, frame, is found.
        assertEquals(frame, Utils.GetView(ViewGroup.class, root, view -> view != root));
        // Button extends TextView, so button is among the TextViews, in pre-order between nested
        // and last.
        assertEquals(List.of(first, nested, button, last), Utils.GetViews(TextView.class, root));
        assertEquals(List.of(button), Utils.GetViews(Button.class, root, view -> true));
        assertEquals(List.of(frame), Utils.GetViews(ViewGroup.class, root, view -> view != root));
    }

    @Test
    public void topViewIsTheTopWindowsRoot() {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(new View(activity));
        dialog.show();
        // Both the activity's decor view and the dialog's are window roots. The dialog, shown
        // last, is the top window, so its decor view is what GetTopView returns.
        List<View> views = Utils.GetWindowManagerViews();
        assertTrue(views.contains(activity.getWindow().getDecorView()));
        assertEquals(dialog.getWindow().getDecorView(), Utils.GetTopView());
    }

    @Test
    public void resStringOfAMissingKeyIsEmptyOrTheDefault() {
        // MiliGame is the app_name of the test build. A missing key gives the empty string, or the
        // given default.
        assertEquals("MiliGame", Utils.GetResString(activity, "app_name"));
        assertEquals("", Utils.GetResString(activity, "no_such_key"));
        assertEquals("none", Utils.GetResString(activity, "no_such_key", "none"));
    }

    @Test
    public void onlyMissingPermissionsAreRequested() {
        String[] permissions = {"android.permission.READ_PHONE_STATE", "android.permission.INTERNET"};
        // With INTERNET granted, only READ_PHONE_STATE is missing. NeedRequestPermissions
        // therefore returns true and requests it with code 7, as the shadow records.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.INTERNET");
        assertEquals(List.of("android.permission.READ_PHONE_STATE"), Utils.GetRequestPermissions(activity, permissions));
        assertTrue(Utils.NeedRequestPermissions(activity, 7, permissions));
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to M (API 23), the level where runtime permissions began, and the same
        // single permission is still reported missing. The finally block restores the real level
        // so that later code sees it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            assertEquals(List.of("android.permission.READ_PHONE_STATE"), Utils.GetRequestPermissions(activity, permissions));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        // Once all permissions are granted, nothing is missing, so NeedRequestPermissions returns
        // false for code 8.
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        assertEquals(List.of(), Utils.GetRequestPermissions(activity, permissions));
        assertFalse(Utils.NeedRequestPermissions(activity, 8, permissions));
    }

    @Test
    public void portraitIsOnlyThePortraitRequests() {
        // SENSOR_PORTRAIT also counts as portrait, while LANDSCAPE gives false.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        assertTrue(Utils.IsPortraitOrLandscape(activity));
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertFalse(Utils.IsPortraitOrLandscape(activity));
    }
}

package com.lorsatec.aurorawatchuk.core;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Edge-to-edge helpers that set status and navigation bar icon appearance and pad views by the
 * system bar insets.
 */
public class InsetsHelper {

    // makes the status bar icons and text white
    public static void setWhiteStatusBarIcons(Activity activity) {
        // A null activity is ignored, so a detached fragment's getActivity() can be passed.
        if (activity != null) {
            WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView())
                    .setAppearanceLightStatusBars(false);
        }
    }

    // turns off the light appearance of the navigation bar icons
    public static void setAppearanceLightNavigationBarsToDefault(Activity activity) {
        if (activity != null) {
            WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView())
                    .setAppearanceLightNavigationBars(false);
        }
    }

    /**
     * Pads left, top and right but leaves the bottom at 0, so content scrolls under the navigation
     * bar. Consuming the insets stops child views from receiving them.
     */
    public static void setupInsetsScrollBelowNavBar(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view,
                (v, windowInsets) -> {
                    Insets insets = windowInsets.getInsets(
                            WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout()
                    );

                    // Apply the insets paddings to the view.
                    v.setPadding(insets.left, insets.top, insets.right, 0);

                    // Let the window know that the side effects of the insets are handled.
                    return WindowInsetsCompat.CONSUMED;
                });
    }

    /**
     * Replaces any existing padding with bottom-only padding. The insets are passed on unconsumed,
     * so child views still get them.
     */
    public static void setupInsetsForList(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view,
                (v, windowInsets) -> {
                    Insets insets = windowInsets.getInsets(
                            WindowInsetsCompat.Type.systemBars()
                    );

                    // Apply the insets paddings to the view.
                    v.setPadding(0, 0, 0, insets.bottom);
                    return windowInsets;
                });
    }
}

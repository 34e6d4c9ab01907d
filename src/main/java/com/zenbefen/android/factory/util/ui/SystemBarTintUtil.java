/*
 * Turns the status-bar icons dark by adding the light-status-bar flag to the window's decor view,
 * keeping its other flags; a missing activity or window is ignored.
 */
package com.zenbefen.android.factory.util.ui;

import android.app.Activity;
import android.view.View;

public class SystemBarTintUtil {
    /** Dark status-bar icons, for a light bar. */
    public static void StatusBarDarkMode(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}

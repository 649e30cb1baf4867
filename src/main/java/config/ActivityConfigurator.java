/*
 * Holds no state. configure changes only the window of the activity passed to it, and the mode
 * lasts for that window.
 */
package config;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Window setup for the card editor.
 */
public class ActivityConfigurator {
    public ActivityConfigurator(Context context) {
    }

    /**
     * The soft keyboard pans the window instead of resizing it, so opening the add-text field does
     * not shrink the card faces whose measured size places the template items.
     */
    public void configure(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}

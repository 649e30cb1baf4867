/*
 * Checks that each of the splash screen's four buttons starts its own screen. It also checks that
 * each screen, built from the exact intent that was started, does not finish itself during setup.
 * The buttons and screens arrays are paired by index, so they must keep the same length and order.
 */
package com.brilevik.cardmaker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brilevik.cardmaker.Digital_c_activities.Digital_c_MyTemplateActivity;
import com.brilevik.cardmaker.Digital_c_activities.Digital_c_ProfileActivity;
import com.brilevik.cardmaker.Digital_c_activities.Digital_c_SavedCardsActivity;
import com.brilevik.cardmaker.Digital_c_activities.Digital_c_SetectTemplateActivity;
import com.brilevik.cardmaker.Digital_c_activities.Digital_c_SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void eachButtonStartsItsScreen() {
        Digital_c_SplashActivity splash = Robolectric.buildActivity(Digital_c_SplashActivity.class).setup().get();
        int[] buttons = {R.id.create_card, R.id.my_templates, R.id.saved_cards, R.id.profile};
        Class<?>[] screens = {Digital_c_SetectTemplateActivity.class, Digital_c_MyTemplateActivity.class,
                Digital_c_SavedCardsActivity.class, Digital_c_ProfileActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // start caused by this click.
            splash.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(splash).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The cast is unchecked because the array holds Class<?>, though every entry is an
            // Activity subclass.
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], started).setup().get();
            // Idling the main looper runs work the screen queued during setup, so a screen that
            // finishes itself from posted work is caught too.
            shadowOf(getMainLooper()).idle();
            assertFalse(screen.isFinishing());
        }
    }
}

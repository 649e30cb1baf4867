/*
 * Checks how touches map to colours on a gradient picker laid out at 360 by 200. Across the width,
 * hue runs from red at x 0 through green at 120 to blue at 240. Down the height, shade runs from
 * white at the top through the pure hue in the middle to black at the bottom.
 */
package com.brilevik.cardmaker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brilevik.cardmaker.Digital_c_helpers.Digital_c_GradientView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GradientViewTest {

    @Test
    public void touchPicksHueAcrossAndShadeDown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Digital_c_GradientView picker = new Digital_c_GradientView(activity, null);
        picker.layout(0, 0, 360, 200);
        List<Integer> picked = new ArrayList<>();
        picker.setOnColorChangedListener((view, color) -> picked.add(color));

        // Each point gets one ACTION_DOWN. The point (-50, 100) lies left of the view and is
        // expected to clamp to red. The point (180, 50) is cyan a quarter of the way down, halfway
        // from white, giving rgb(128, 255, 255).
        float[][] points = {{0, 100}, {120, 100}, {240, 100}, {60, 0}, {60, 200}, {-50, 100}, {180, 50}};
        for (float[] point : points) {
            MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, point[0], point[1], 0);
            picker.dispatchTouchEvent(down);
            down.recycle();
        }
        assertEquals(List.of(Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK, Color.RED,
                Color.rgb(128, 255, 255)), picked);
    }
}

/*
 * Checks TouchListener on a bare 100 by 100 view placed in a 400 by 400 Digital_c_PhotoEditorView.
 * A tap is a click, a drag moves without clicking, holding still is a long press, two fingers
 * scale and rotate, and text does not scale when pinch zoom is off. Each test sets the view's tag
 * and installs the listener with recording callbacks. It then sends synthetic MotionEvents that
 * share one down time, and the events list gives the order of the callbacks.
 */
package com.brilevik.cardmaker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.brilevik.cardmaker.Digital_c_editor.Digital_c_PhotoEditorView;
import com.brilevik.cardmaker.Digital_c_editor.EditorListener;
import com.brilevik.cardmaker.Digital_c_editor.TouchListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ja.burhanrashid52.photoeditor.ViewType;

@RunWith(RobolectricTestRunner.class)
public class TouchListenerTest {
    /**
     * Order of callbacks: started on touch down, then click or long click, then changed on lift.
     */
    private final List<String> events = new ArrayList<>();
    private Digital_c_PhotoEditorView face;
    private View item;
    /**
     * Down time shared by every event of one gesture, as Android expects.
     */
    private long downTime;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        face = new Digital_c_PhotoEditorView(activity, null);
        activity.setContentView(face, new FrameLayout.LayoutParams(400, 400));
        item = new View(activity);
        face.addView(item, 100, 100);
        // Runs layout so the item has its size before touches arrive.
        shadowOf(getMainLooper()).idle();
    }

    private void listen(ViewType type, boolean textPinchZoomable) {
        // The listener reports this tag's type in its callbacks, as the started and changed
        // entries show.
        item.setTag(type);
        TouchListener listener = new TouchListener(null, face, face.getSource(), textPinchZoomable, new EditorListener() {
            public void onViewRemoved(int views) {
            }

            public void onViewRemoved(ViewType type, int position) {
            }

            public void onTextEdited(View view, String text, int colorCode) {
            }

            // Only this callback and onViewChangeStarted are recorded; the tests never expect the
            // others.
            public void onViewChanged(View view, ViewType type) {
                events.add("changed " + type);
            }

            public void onViewChangeStarted(ViewType type) {
                events.add("started " + type);
            }

            public void onViewAdded(ViewType type, int views) {
            }
        });
        listener.setTouchCallback(new TouchListener.TouchCallback() {
            public void onClick() {
                events.add("click");
            }

            public void onLongClick() {
                events.add("long click");
            }
        });
        item.setOnTouchListener(listener);
        downTime = SystemClock.uptimeMillis();
    }

    /** Sends an event whose pointers are at the given points of the view (x0, y0, x1, y1...). */
    private void send(int action, float... xy) {
        // Coordinates come in x, y pairs, and an odd last value is dropped by the integer
        // division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Pointer ids are the indices from 0. Meta state, buttons, device, edge flags, source and
        // flags are 0, and precision is 1.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count,
                properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // Reaches the view's OnTouchListener, which is the TouchListener installed by listen.
        item.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int pointerDown(int index) {
        // Index 1 gives ACTION_POINTER_DOWN (5) with 1 shifted left by 8, that is 0x105.
        return MotionEvent.ACTION_POINTER_DOWN | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    @Test
    public void tapClicksAndMoveWithinSlopIsStillATap() {
        listen(ViewType.EMOJI, true);
        send(MotionEvent.ACTION_DOWN, 50, 50);
        // One pixel is within touch slop, so the release still counts as a tap and nothing moves.
        send(MotionEvent.ACTION_MOVE, 51, 51);
        send(MotionEvent.ACTION_UP, 51, 51);
        assertEquals(List.of("started EMOJI", "click", "changed EMOJI"), events);
        assertEquals(0, item.getTranslationX(), 0);
    }

    @Test
    public void dragMovesWithoutClicking() {
        listen(ViewType.IMAGE, true);
        send(MotionEvent.ACTION_DOWN, 50, 50);
        // A move of 30 px right and 10 px up is past slop, so the listener moves the view and no
        // long press follows during the wait.
        send(MotionEvent.ACTION_MOVE, 80, 40);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // In the view's own coordinates: after a move by (30, -10), the finger at (80, 40) sits at
        // (50, 50), so lifting here adds no further move.
        send(MotionEvent.ACTION_UP, 50, 50);
        assertEquals(30, item.getTranslationX(), 0.01);
        assertEquals(-10, item.getTranslationY(), 0.01);
        assertEquals(List.of("started IMAGE", "changed IMAGE"), events);
    }

    @Test
    public void holdingStillIsALongPressNotAClick() {
        listen(ViewType.TEXT, true);
        send(MotionEvent.ACTION_DOWN, 50, 50);
        // A second is longer than the long-press timeout, so the long click fires and no click
        // follows on release.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        send(MotionEvent.ACTION_UP, 50, 50);
        assertEquals(List.of("started TEXT", "long click", "changed TEXT"), events);
    }

    @Test
    public void twoFingersScaleAndRotateAroundTheirMiddle() {
        listen(ViewType.BRUSH_DRAWING, true);
        // Fingers 20 px apart, level, around the view's centre: they end 40 px apart, upright.
        send(MotionEvent.ACTION_DOWN, 40, 50);
        // The second finger's event lists both pointers, as Android sends them.
        send(pointerDown(1), 40, 50, 60, 50);
        send(MotionEvent.ACTION_MOVE, 40, 50, 60, 50);
        // The first two-finger move only sets the starting span and angle.
        assertEquals(1, item.getScaleX(), 0.001);
        // In the view's own (now unscaled, unrotated) coordinates.
        send(MotionEvent.ACTION_MOVE, 50, 30, 50, 70);
        // The span grows from 20 to 40 px, so the scale is 2. The line between the fingers turns
        // from level to upright, so the rotation is 90 degrees. The midpoint stays at (50, 50),
        // the centre, so there is no translation.
        assertEquals(2, item.getScaleX(), 0.001);
        assertEquals(2, item.getScaleY(), 0.001);
        assertEquals(90, item.getRotation(), 0.001);
        assertEquals(0, item.getTranslationX(), 0.001);
        assertEquals(0, item.getTranslationY(), 0.001);
        // There is no changed entry because no finger is lifted, and there is no click.
        assertEquals(List.of("started BRUSH_DRAWING"), events);
    }

    @Test
    public void textIsNotScaledUnlessPinchZoomable() {
        listen(ViewType.TEXT, false);
        send(MotionEvent.ACTION_DOWN, 40, 50);
        send(pointerDown(1), 40, 50, 60, 50);
        // The fingers spread from 20 to 40 px, which would double a view that allows pinch zoom.
        send(MotionEvent.ACTION_MOVE, 30, 50, 70, 50);
        assertEquals(1, item.getScaleX(), 0.001);
    }
}

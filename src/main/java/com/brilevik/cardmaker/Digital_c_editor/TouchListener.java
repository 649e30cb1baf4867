/*
 * Turns touch events on one item view into changes of its translation, scale and rotation, and
 * into tap and long-press callbacks. Every pointer position is first mapped into the parent's
 * coordinates by pointInParent, so moving the view under the finger does not distort the next
 * delta. The fields hold the state of the gesture in progress and are reset on ACTION_DOWN.
 * startPinch must run when a second finger lands, before pinch reads lastSpan and lastAngle.
 */
package com.brilevik.cardmaker.Digital_c_editor;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import ja.burhanrashid52.photoeditor.ViewType;

/**
 * Moves the touched view on its face: one finger drags it, two fingers scale it by their change of
 * distance and rotate it by their change of angle. A touch that stays within the touch slop is a
 * tap (TouchCallback.onClick) or, when held for the long-press timeout, a long press
 * (onLongClick). Every touch is reported to the EditorListener as started and, on release,
 * changed, with the view's ViewType tag.
 */
public class TouchListener implements View.OnTouchListener {

    public interface TouchCallback {
        void onClick();

        void onLongClick();
    }

    /**
     * When false, a pinch on a TEXT view still rotates and moves it but keeps its scale.
     */
    private final boolean isTextPinchZoomable;
    private final EditorListener editorListener;
    /**
     * The distance in pixels a finger must travel from the down point before the touch counts as a
     * drag rather than a tap or long press.
     */
    private final int touchSlop;
    private TouchCallback touchCallback;
    private float downX, downY, lastX, lastY, lastSpan, lastAngle;
    private boolean moved, longPressed;
    /**
     * Posted on ACTION_DOWN and removed as soon as the touch passes the slop, gains a second
     * finger, lifts or is cancelled. If it runs first, longPressed stops the release from also
     * counting as a tap.
     */
    private final Runnable longPress = () -> {
        longPressed = true;
        if (touchCallback != null) touchCallback.onLongClick();
    };

    /**
     * deleteView and photoEditImageView are not used: the editor has no drag-to-delete area.
     */
    public TouchListener(View deleteView, Digital_c_PhotoEditorView parentView, ImageView photoEditImageView,
                         boolean isTextPinchZoomable, EditorListener editorListener) {
        this.isTextPinchZoomable = isTextPinchZoomable;
        this.editorListener = editorListener;
        touchSlop = ViewConfiguration.get(parentView.getContext()).getScaledTouchSlop();
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The view's tag must be a ViewType or null, or the cast throws. It singles out TEXT for
        // scaling and is passed on to the listener.
        ViewType type = (ViewType) view.getTag();
        float[] point = pointInParent(view, event, 0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = point[0];
                downY = lastY = point[1];
                moved = false;
                longPressed = false;
                view.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                editorListener.onViewChangeStarted(type);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                moved = true;
                view.removeCallbacks(longPress);
                startPinch(view, event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    pinch(view, event, type);
                } else {
                    // The slop is measured against the down point. Once it is crossed, moved stays
                    // set and every later one-finger move translates the view.
                    if (!moved && Math.hypot(point[0] - downX, point[1] - downY) > touchSlop) {
                        moved = true;
                        view.removeCallbacks(longPress);
                    }
                    if (moved) {
                        // Adds the finger's movement since the last event: last (100,50) and now
                        // (112,47) shift the view 12 right and 3 up.
                        view.setTranslationX(view.getTranslationX() + point[0] - lastX);
                        view.setTranslationY(view.getTranslationY() + point[1] - lastY);
                        lastX = point[0];
                        lastY = point[1];
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on with a finger that stays down.
                float[] staying = pointInParent(view, event, event.getActionIndex() == 0 ? 1 : 0);
                lastX = staying[0];
                lastY = staying[1];
                break;
            case MotionEvent.ACTION_UP:
                view.removeCallbacks(longPress);
                // A release is a tap only if the finger stayed within the slop, no second finger
                // landed (which sets moved) and the long-press runnable had not run.
                if (!moved && !longPressed && touchCallback != null) {
                    touchCallback.onClick();
                }
                editorListener.onViewChanged(view, type);
                break;
            case MotionEvent.ACTION_CANCEL:
                view.removeCallbacks(longPress);
                break;
        }
        return true;
    }

    private void startPinch(View view, MotionEvent event) {
        float[] first = pointInParent(view, event, 0);
        float[] second = pointInParent(view, event, 1);
        // Seeds span, angle and midpoint from where the two fingers are now, so the first pinch
        // move applies only what changed after the second finger landed.
        lastSpan = (float) Math.hypot(second[0] - first[0], second[1] - first[1]);
        lastAngle = angle(first, second);
        lastX = (first[0] + second[0]) / 2;
        lastY = (first[1] + second[1]) / 2;
    }

    private void pinch(View view, MotionEvent event, ViewType type) {
        float[] first = pointInParent(view, event, 0);
        float[] second = pointInParent(view, event, 1);
        float span = (float) Math.hypot(second[0] - first[0], second[1] - first[1]);
        float angle = angle(first, second);
        float midX = (first[0] + second[0]) / 2;
        float midY = (first[1] + second[1]) / 2;
        // Scale multiplies by the span ratio, so fingers going from 100 px to 150 px apart grow
        // the view by 1.5 on both axes. A last span of 0 is skipped, so there is never a division
        // by zero.
        if (lastSpan > 0 && (isTextPinchZoomable || type != ViewType.TEXT)) {
            view.setScaleX(view.getScaleX() * span / lastSpan);
            view.setScaleY(view.getScaleY() * span / lastSpan);
        }
        // Rotation adds the change of angle. A wrap from 179 to -179 degrees adds -358, which
        // shows the same as +2.
        view.setRotation(view.getRotation() + angle - lastAngle);
        view.setTranslationX(view.getTranslationX() + midX - lastX);
        view.setTranslationY(view.getTranslationY() + midY - lastY);
        lastSpan = span;
        lastAngle = angle;
        lastX = midX;
        lastY = midY;
    }

    private static float angle(float[] first, float[] second) {
        return (float) Math.toDegrees(Math.atan2(second[1] - first[1], second[0] - first[0]));
    }

    /**
     * The pointer's position in the parent's coordinates, which do not move with the view.
     */
    private static float[] pointInParent(View view, MotionEvent event, int pointerIndex) {
        float[] point = {event.getX(pointerIndex), event.getY(pointerIndex)};
        // The view matrix applies the view's translation, scale and rotation to the local point,
        // and adding left and top then places it in the parent, which stays put while the view
        // moves.
        view.getMatrix().mapPoints(point);
        point[0] += view.getLeft();
        point[1] += view.getTop();
        return point;
    }
}

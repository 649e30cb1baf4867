/*
 * Draws a hue gradient across the width with a white-to-transparent-to-black gradient laid over
 * it, and maps touches back to colours by position. colorAt computes the colour in HSV from the
 * point rather than reading drawn pixels. onDraw places the marker by the inverse of that mapping,
 * so a colour given to setColor shows where a touch would have picked it.
 */
package com.brilevik.cardmaker.Digital_c_helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour picker: across the view runs the hue, from red through the spectrum back to red; down
 * it runs from white at the top through the full colour in the middle to black at the bottom. A
 * touch picks the colour under the finger and reports it.
 */
public class Digital_c_GradientView extends View {

    public interface ColorChangeListener {
        void onColorChanged(Digital_c_GradientView picker, int color);
    }

    /**
     * Red at both ends closes the hue circle, so 0 and 360 degrees meet at the two edges.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.RED};

    private final Paint huePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorChangeListener listener;
    private int color = Color.WHITE;

    public Digital_c_GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(3);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setOnColorChangedListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shaders are rebuilt on every size change because their gradients span the view's
        // width and height in pixels.
        huePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        shadePaint.setShader(new LinearGradient(0, 0, 0, h,
                new int[]{Color.WHITE, Color.TRANSPARENT, Color.BLACK}, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
        canvas.drawRect(0, 0, getWidth(), getHeight(), shadePaint);
        // The marker sits where the current colour's hue and shade are.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // This is the inverse of colorAt. A colour with value below 1 lies in the lower half at 1
        // - v/2, and one at full value lies in the upper half at s/2. Pure red (s 1, v 1) lands at
        // 0.5, the middle.
        float shade = hsv[2] < 1 ? 1 - hsv[2] / 2 : hsv[1] / 2;
        // The marker is black on the light upper half and white on the dark lower half.
        markerPaint.setColor(shade < 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(hsv[0] / 360 * getWidth(), shade * getHeight(), 12, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Runs on down and on every move, so a drag updates the colour continuously. The
            // listener receives the value setColor has just stored.
            setColor(colorAt(event.getX(), event.getY()));
            if (listener != null) {
                listener.onColorChanged(this, color);
            }
        }
        return true;
    }

    /**
     * The colour at a point of the view; points outside are taken at the nearest edge.
     */
    private int colorAt(float x, float y) {
        float across = Math.max(0, Math.min(1, x / getWidth()));
        float down = Math.max(0, Math.min(1, y / getHeight()));
        // The modulo turns 360 at the right edge into 0, the same red as the left edge.
        float hue = across * 360 % 360;
        // In the upper half the value is 1 and saturation rises from 0 at the top to 1 at the
        // middle. In the lower half saturation is 1 and the value falls from 1 at the middle to 0
        // at the bottom. So x 0 at half height gives hue 0, s 1, v 1: pure red.
        if (down < 0.5f) {
            return Color.HSVToColor(new float[]{hue, down * 2, 1});
        }
        return Color.HSVToColor(new float[]{hue, 1, (1 - down) * 2});
    }
}

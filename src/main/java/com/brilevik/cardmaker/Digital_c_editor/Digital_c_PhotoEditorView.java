/*
 * A RelativeLayout whose first child is the background ImageView. Items added later lie above it,
 * since children draw in order, and saveAsBitmap renders the whole stack.
 */
package com.brilevik.cardmaker.Digital_c_editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ja.burhanrashid52.photoeditor.OnSaveBitmap;

/**
 * One face of the card: the background image (the source) at the top left, filling the width at
 * the image's own aspect ratio, with the card's items laid over it.
 */
public class Digital_c_PhotoEditorView extends RelativeLayout {
    private final ImageView source;

    public Digital_c_PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        source = new ImageView(context);
        // With adjustViewBounds and a WRAP_CONTENT height, the height follows the image's aspect
        // ratio at full width: a 1000x600 image on a 500 px wide face is 300 px high.
        source.setAdjustViewBounds(true);
        source.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(source, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getSource() {
        return source;
    }

    /**
     * Draws the face as it is now into a new bitmap and hands it to the callback.
     */
    public void saveAsBitmap(OnSaveBitmap callback) {
        // Needs a laid-out face, since a width or height of 0 makes createBitmap throw. The
        // callback runs synchronously on the calling thread.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        callback.onBitmapReady(bitmap);
    }
}

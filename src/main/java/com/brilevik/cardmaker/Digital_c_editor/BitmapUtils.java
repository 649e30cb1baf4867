/*
 * Makes bitmap snapshots of a view's drawing cache that the caller owns. captureDrawingCache does
 * the cache work on the main thread and copies the result through prepareBitmap, so it can be
 * called from any thread.
 */
package com.brilevik.cardmaker.Digital_c_editor;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.FutureTask;

public class BitmapUtils {

    /**
     * A copy of a view's drawing cache, which stays valid when the cache is rebuilt or dropped and
     * may be recycled by whoever shows it.
     */
    public static Bitmap prepareBitmap(Bitmap drawingCache) {
        // false makes the copy immutable, and ARGB_8888 keeps full colour and alpha whatever
        // config the cache has.
        return drawingCache.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Turns the view's drawing cache on and returns prepareBitmap of it. Both run on the main
     * thread, where the view is drawn, and a background caller waits for them. What they throw
     * comes wrapped in an ExecutionException.
     */
    public static Bitmap captureDrawingCache(final View view) throws Exception {
        FutureTask<Bitmap> capture = new FutureTask<>(() -> {
            view.setDrawingCacheEnabled(true);
            return prepareBitmap(view.getDrawingCache());
        });
        // On the main thread the task runs at once, because posting it and then waiting in get
        // would block the only thread that could run it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            capture.run();
        } else {
            new Handler(Looper.getMainLooper()).post(capture);
        }
        return capture.get();
    }
}

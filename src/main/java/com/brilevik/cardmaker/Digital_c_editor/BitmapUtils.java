package com.brilevik.cardmaker.Digital_c_editor;

import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * A copy of a view's drawing cache, which stays valid when the cache is rebuilt or dropped and
     * may be recycled by whoever shows it.
     */
    public static Bitmap prepareBitmap(Bitmap drawingCache) {
        return drawingCache.copy(Bitmap.Config.ARGB_8888, false);
    }
}

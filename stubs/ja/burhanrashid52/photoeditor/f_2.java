package ja.burhanrashid52.photoeditor;

import android.graphics.Bitmap;

/**
 * Stand-in for the photo editor library's "bitmap ready" save callback, under the name the app
 * uses (the published library has no such type). Called with the face's captured bitmap.
 */
public interface f_2 {
    void a(Bitmap bitmap);
}

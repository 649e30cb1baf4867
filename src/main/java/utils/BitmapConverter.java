/*
 * bitmapToString and stringToBitmap are inverse steps: PNG then Base64 one way, Base64 then image
 * decoding the other.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Turns a bitmap into a Base64 PNG string for the preferences store, and back. No bitmap gives
 * "", which the readers take as "no logo".
 */
public class BitmapConverter {

    public static String bitmapToString(Bitmap bitmap) {
        if (bitmap == null) return "";
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        // Base64.DEFAULT breaks lines every 76 characters, and decoding with DEFAULT accepts them.
        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap stringToBitmap(String encoded) {
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}

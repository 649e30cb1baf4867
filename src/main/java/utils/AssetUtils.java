/*
 * Reads text files bundled in the app's assets, such as the template JSON files.
 */
package utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetUtils {

    /**
     * The whole text of an asset, read as UTF-8.
     */
    public static String loadJsonFromAsset(Context context, String path) throws IOException {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding once, after all the bytes are collected, keeps a multi-byte character that
            // is split across two reads intact.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}

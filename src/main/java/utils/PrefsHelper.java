/*
 * Thin static wrappers over one named SharedPreferences file, so every caller reads and writes the
 * same store.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one preferences store for the user's card details: the profile writes them and the card
 * editor's templates read them.
 */
public class PrefsHelper {
    private static final String PREFS_NAME = "card_maker_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a getString right
        // after sees the new value.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }
}

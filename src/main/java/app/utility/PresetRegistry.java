/*
 * Records in the default shared preferences whether the preset from a given TSV file name has been
 * registered, using one boolean key per file.
 */
package app.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class PresetRegistry {
    /**
     * E.g. "abc_x_def.tsv" gives "abc" before the first underscore and "def" between the last
     * underscore and "tsv", so the key is "abc_preset_registered_def"; a name without an
     * underscore or without "tsv" makes substring throw.
     */
    private static String buildPresetKey(String tsvName) {
        return tsvName.substring(0, tsvName.indexOf("_")) + "_preset_registered_"
                + tsvName.substring(tsvName.lastIndexOf("_") + 1, tsvName.lastIndexOf("tsv") - 1);
    }

    public static boolean isPresetRegistered(Context context, String tsvName) {
        // A null context reads as not registered, and in markPresetRegistered it writes nothing.
        if(context != null) {
            String key = buildPresetKey(tsvName);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            return preferences.getBoolean(key, false);
        }
        return false;
    }

    public static void markPresetRegistered(Context context, String tsvName) {
        if(context != null) {
            String key = buildPresetKey(tsvName);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // commit writes synchronously, so the flag is stored before this returns.
            preferences.edit().putBoolean(key, true).commit();
        }
    }
}

/*
 * Wraps reads and writes of the one private "settings" preferences file, choosing the stored type
 * by the overload of the default or value argument. A key has to be read with the type it was
 * written with, because SharedPreferences throws ClassCastException when a stored string is
 * requested as a long or an int. The activities here use only the String pair and parse numbers
 * themselves.
 */
package com.alrivo.fieldhockey.scoreboard.scoreboardfieldhockey;

import android.content.Context;
import android.content.SharedPreferences;

public class Utils {
    public static String LoadKey(Context context, String key, String def) {
        SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        return sp.getString(key, def);
    }

    public static long LoadKey(Context context, String key, long def) {
        SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        return sp.getLong(key, def);
    }

    public static int LoadKey(Context context, String key, int def) {
        SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        return sp.getInt(key, def);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a
     * LoadKey call right afterwards already sees the new value.
     */
    public static void SaveKey(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void SaveKey(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void SaveKey(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }
}

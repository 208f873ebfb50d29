package com.garnotia.sllawer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * All values live in one SharedPreferences file.
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "sllawer";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when the key is absent, so callers may dereference the result.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getSp(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getSp(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getSp(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    /**
     * Builds a new instance and fills each non-static declared field from the String stored under
     * the field's name. Fields with no stored value keep their default.
     */
    public static <T> T getObjectFromSp(Context context, Class<T> clazz) throws InstantiationException, IllegalAccessException {
        T obj = clazz.newInstance();
        SharedPreferences sp = getSp(context);
        for (Field field : clazz.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            String value = sp.getString(field.getName(), null);
            if (value != null) {
                FieldUtils.setValueToField(field, obj, value);
            }
        }
        return obj;
    }

    /**
     * Writes each non-static declared field as its String value under the field's name. A null
     * field removes the key.
     */
    public static void save(Context context, Object obj) throws IllegalAccessException {
        SharedPreferences.Editor editor = getSp(context).edit();
        for (Field field : obj.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(obj);
            if (value == null) {
                editor.remove(field.getName());
            } else {
                editor.putString(field.getName(), String.valueOf(value));
            }
        }
        editor.apply();
    }
}

/*
 * Wraps one SharedPreferences file, FILE_NAME, in typed static helpers. put picks the editor
 * method from the runtime type of the value, and get picks the getter from the type of the
 * default. The typed getters box the default, call get, then parse the result's string form back.
 * Every write goes through SharedPreferencesCompat, which calls apply by reflection when Editor
 * has it and commit otherwise. The locale helpers keep a locale code under one key and map it to a
 * Locale.
 */
package com.prilenex.callcenter.vendor.GAUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;

/**
 * SharedPreference封装
 */

public class SpUtils {

    /**
     * 保存在手机中的文件名
     */
    public static final String FILE_NAME = "wtb_share_data";
    private static final String KEY_LOCALE = "locale";

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     */

    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = getSharedPreference(context);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, ((Integer) object).intValue());
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) object).booleanValue());
        } else if (object instanceof Float) {
            editor.putFloat(key, ((Float) object).floatValue());
        } else if (object instanceof Long) {
            editor.putLong(key, ((Long) object).longValue());
        } else {
            // Any other type, such as Double, is stored as its string form, so it can only be read
            // back with getString.
            editor.putString(key, object.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }

    public static void putString(Context context, String key, String value) {
        // Mapping null to "" keeps put from reaching its toString fallback with a null value.
        put(context, key, value == null ? "" : value);
    }

    public static void putInt(Context context, String key, int value) {
        put(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }

    public static void putFloat(Context context, String key, float value) {
        put(context, key, value);
    }

    public static void putLong(Context context, String key, long value) {
        put(context, key, value);
    }

    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSharedPreference(context);

        // Because the type comes from the default, a null default returns null, which getString
        // turns into the text "null". A stored value of another type makes the SharedPreferences
        // getter throw ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, ((Integer) defaultObject).intValue());
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, ((Boolean) defaultObject).booleanValue());
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, ((Float) defaultObject).floatValue());
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, ((Long) defaultObject).longValue());
        }

        return null;
    }

    public static String getString(Context context, String key,
                                   String defaultValue) {
        return String.valueOf(get(context, key, defaultValue));
    }


    public static boolean getBoolean(Context context, String key,
                                     boolean defaultValue) {
        return Boolean.valueOf(get(context, key, defaultValue).toString());
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // Round trip example: a stored 42 comes back from get as Integer 42, becomes "42", and
        // Integer.valueOf parses it back to 42.
        return Integer.valueOf(get(context, key, defaultValue).toString());
    }

    public static float getFloat(Context context, String key,
                                 float defaultValue) {
        return Float.valueOf(get(context, key, defaultValue).toString());
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return Long.valueOf(get(context, key, defaultValue).toString());
    }

    /**
     * 移除某个key值已经对应的值
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = getSharedPreference(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     */
    public static void clear(Context context) {
        // clear, contains and getAll open the same file and mode as getSharedPreference, so they
        // all see the same data.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否存在
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.contains(key);
    }


    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getAll();
    }

    public static SharedPreferences getSharedPreference(Context context) {
        return context.getSharedPreferences(SpUtils.FILE_NAME,
                Context.MODE_PRIVATE);
    }


    /**
     * 兼容apply() 与 commit()
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class is first loaded; a null value means every write
         * falls back to commit.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    // apply updates memory at once and writes to disk in the background without
                    // reporting a result.
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when apply is absent or the reflective call fails. commit writes
            // synchronously, and its boolean result is ignored.
            editor.commit();
        }
    }

    public static String getLocale(Context paramContext) {
        return getString( paramContext, KEY_LOCALE, "" );
    }

    public static void setLocale( Context paramContext, String paramString ) {
        putString( paramContext, KEY_LOCALE, paramString );
    }

    public static boolean hasLocale( Context paramContext ) {
        // True for any non-empty stored code, even one that getLanguage does not recognise.
        return !TextUtils.isEmpty( getLocale( paramContext ));
    }

    public static Locale getLanguage(Context paramContext) {
        String strLocale = getLocale( paramContext );
        Locale localLocale = null;

        // "zh-rCN" maps to simplified Chinese and "en-rUS" to English; an empty or unknown code
        // also falls back to simplified Chinese.
        if (strLocale.equals("zh-rCN")) {
            localLocale = Locale.SIMPLIFIED_CHINESE;
        } else if (strLocale.equals("en-rUS")) {
            localLocale = Locale.ENGLISH;
        }
        else {
            localLocale = Locale.SIMPLIFIED_CHINESE;
        }

        return localLocale;
    }

    public static boolean isEnglishLanguage( Context paramContext ) {
        String strLocale = getLocale( paramContext );

        if (strLocale.equals( "zh-rCN" )) {
            return false;
        }

        // Only the exact code "en-rUS" counts as English, which matches the fallback in
        // getLanguage.
        return strLocale.equals( "en-rUS" );
    }
}

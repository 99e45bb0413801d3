/*
 * Reads and writes booleans and ints, and stores a drawable as a Base64 JPEG string, all through
 * SharedPreferences. Writes use commit, so they finish on the calling thread and return whether
 * the values reached storage.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Every value lives in the "call_flash_config" preferences file, opened private to the app.
 */
public class PrefsHelper {

    /**
     * A key that was never written reads as false.
     */
    public static boolean getFlag(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key,
                                     boolean defValue) {
        // A key stored with another type makes getBoolean throw ClassCastException.
        return context.getSharedPreferences("call_flash_config",
                Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return context.getSharedPreferences("call_flash_config",
                Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static boolean putBoolean(Context context, String key,
                                     boolean value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("call_flash_config",
                Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        return edit.commit();
    }

    public static boolean putDrawable(Context context, String key,
                                      Drawable drawable) {
        // The drawable must be a BitmapDrawable, or the cast in putBitmap throws
        // ClassCastException.
        return DrawableStore.putBitmap(context, key, drawable);
    }

    public static boolean putInt(Context context, String key, int value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("call_flash_config",
                Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        return edit.commit();
    }

    /**
     * Encodes a bitmap into a single preference string.
     */
    static class DrawableStore {
        private static void checkArgs(SharedPreferences sharedPreferences,
                                      String key) {
            if (sharedPreferences == null) {
                throw new IllegalArgumentException();
            } else if (TextUtils.isEmpty(key)) {
                throw new IllegalArgumentException();
            }
        }

        public static boolean putBitmap(Context context, String key,
                                        Drawable drawable) {
            SharedPreferences sharedPreferences = context
                    .getSharedPreferences("call_flash_config", Context.MODE_PRIVATE);
            // This runs before compressing, so a null or empty key throws IllegalArgumentException
            // without doing any image work.
            checkArgs(sharedPreferences, key);
            // The bitmap is written as JPEG at quality 50, which is lossy and drops any alpha
            // channel, so the stored image does not round-trip exactly.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ((BitmapDrawable) drawable).getBitmap().compress(
                    Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
            // Base64.DEFAULT wraps the output with line breaks. Decode it with a matching flag.
            String asString = new String(Base64.encode(
                    byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // The string replaces any earlier value stored under the same key.
            edit.putString(key, asString);
            return edit.commit();
        }
    }
}

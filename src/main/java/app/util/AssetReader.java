/*
 * Reads a text file from the app's assets into a String, decoding it as UTF-8.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class AssetReader {
    public static String readAsset(Context context, String path) {
        // Returns null for a null context or an empty path.
        if (isInvalidInput(context, path)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        InputStream inputStream = null;
        // An IOException while opening or reading is printed, and the text read so far is
        // returned, which is empty when opening failed. A failed close returns null instead. Any
        // other throwable is rethrown after the stream is closed.
        try {
            inputStream = context.getResources().getAssets().open(path);
            Reader streamReader = new InputStreamReader(inputStream, "UTF-8");
            char[] buffer = new char[1024];
            int read;
            while (true) {
                // read returns -1 at end of stream; each pass appends up to 1024 chars.
                read = streamReader.read(buffer, 0, 1024);
                if (read < 0) {
                    break;
                }
                sb.append(buffer, 0, read);
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                    return null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException ignored) {
                return null;
            }
        } catch (final Throwable throwable) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) {
                return null;
            }
            throw throwable;
        }
        return sb.toString();
    }

    private static boolean isInvalidInput(Context context, String path) {
        return TextUtils.isEmpty(path) || context == null;
    }
}

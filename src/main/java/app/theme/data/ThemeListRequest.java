package app.theme.data;

import android.content.Context;
import android.util.Log;

import com.solvivel.callflashlight.utils.ThemeConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the theme list on a thread of its own and leaves its text in
 * ThemeConstants.themeListJson, where the next load of the list reads it. A failed fetch leaves
 * the last text there.
 */
public class ThemeListRequest {

    public ThemeListRequest(Context context) {
    }

    public void load(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        for (int read; (read = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, read);
                        }
                        ThemeConstants.themeListJson = out.toString("UTF-8");
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    Log.w("themelist", "theme list not fetched from " + url, e);
                }
            }
        }).start();
    }
}

/*
 * Each download() takes a fresh token into current and copies on its own thread into a .part file,
 * renaming it to the target after the last chunk. deliver() posts each callback to the main thread
 * and runs it only if that token is still current, so cancel() or a newer download() silences the
 * old one, including results it has already queued.
 */
package com.solvivel.callflashlight.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Puts a theme's video at FileUtils.getLocalPath(url): a built-in theme's is copied out of the
 * assets ("asset:///..."), a remote one's downloaded. The work runs on its own thread and the
 * callbacks on the main thread. The file gets its name only once it is whole, so a theme counts
 * as downloaded only then.
 */
public class DownloadHelper {
    private static final String ASSET = "asset:///";
    /**
     * Bound to the main looper, so callbacks run on the main thread whichever thread calls
     * download().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The running download's token; another download or cancel() replaces it. */
    private volatile Object current;

    public interface Callback {
        void onSuccess();

        void onFailure(String error);

        void onProgress(int progress);
    }

    public void download(final Context context, final String url, final Callback callback) {
        final Object token = new Object();
        current = token;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(FileUtils.getLocalPath(url));
                File part = new File(file.getPath() + ".part");
                try {
                    file.getParentFile().mkdirs();
                    InputStream input;
                    long total;
                    if (url.startsWith(ASSET)) {
                        input = context.getAssets().open(url.substring(ASSET.length()));
                        total = input.available();
                    } else {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setConnectTimeout(15000);
                        connection.setReadTimeout(15000);
                        // A status of 400 or above makes getInputStream throw, which ends in
                        // onFailure.
                        input = connection.getInputStream();
                        // This is -1 when the server sends no length, and progress then stays at 0
                        // throughout.
                        total = connection.getContentLength();
                    }
                    try (InputStream in = input; OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int read;
                        int reported = -1;
                        while ((read = in.read(buffer)) > 0) {
                            // Checked after each read, so a cancel stops the copy within one
                            // 8192-byte chunk and still runs the cleanup below.
                            if (current != token) {
                                throw new IOException("cancelled");
                            }
                            out.write(buffer, 0, read);
                            done += read;
                            final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            // A percent is reported only when it changes. With total 1 000 000,
                            // the first 8192-byte chunk gives 0, which is reported because
                            // reported starts at -1. The second chunk, at 16 384 bytes, gives 1.
                            if (progress == reported) {
                                continue;
                            }
                            reported = progress;
                            deliver(token, new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(progress);
                                }
                            });
                        }
                    }
                    // A failed rename throws into the same cleanup as a failed copy.
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot write " + file);
                    }
                    deliver(token, new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                } catch (final IOException e) {
                    // A cancelled download's partial file is deleted here too, but its failure is
                    // never reported, because its token is no longer current.
                    part.delete();
                    deliver(token, new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e.toString());
                        }
                    });
                }
            }
        }).start();
    }

    /** Stops the running download; it reports nothing more. */
    public void cancel() {
        current = null;
    }

    private void deliver(final Object token, final Runnable result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it was posted, so results queued just
                // before cancel() are dropped.
                if (current == token) {
                    result.run();
                }
            }
        });
    }
}

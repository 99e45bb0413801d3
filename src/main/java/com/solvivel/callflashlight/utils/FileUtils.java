package com.solvivel.callflashlight.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.solvivel.callflashlight.application.BaseApplication;

import java.io.File;

public class FileUtils {
    /**
     * The file that a theme's video is unpacked or downloaded to: its url's path under the app's
     * files/themes, so "asset:///mp4/a/video.mp4" goes to files/themes/mp4/a/video.mp4. An empty url
     * has no file and gives "".
     */
    public static String getLocalPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        File themes = new File(BaseApplication.getContext().getFilesDir(), "themes");
        return new File(themes, Uri.parse(url).getPath()).getPath();
    }
}

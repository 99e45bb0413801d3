package com.solvivel.callflashlight.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ShareUtils {
    /**
     * Offers the text to the apps that can send it. The app shares text only, so image is not
     * attached.
     */
    public static void share(Activity activity, Uri image, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}

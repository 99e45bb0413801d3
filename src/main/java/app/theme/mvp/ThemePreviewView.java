package app.theme.mvp;

import android.net.Uri;
import android.view.animation.Animation;

/**
 * Preview screen callbacks. Permission hint type 0 is the screen permission and 1 is the
 * notification listener.
 */
public interface ThemePreviewView {
    void showPermissionHint(int type);

    void setPreviewVisible(boolean visible);

    void setVideo(Uri uri);

    void setDownloadProgress(int progress);

    void setApplyText(String text);

    void startAnimation(Animation animation);

    void onApplied();

    void showVoiceDialog();
}

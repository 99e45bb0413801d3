/*
 * Describes one theme as its preview screen sees it: download state, apply state, and the ads tied
 * to downloading and applying.
 */
package app.theme.mvp;

import com.solvivel.callflashlight.utils.ThemesBean;

public interface ThemePreview {
    int getIndex();

    boolean isApplied();

    void download(ThemePreviewModel.DownloadListener callback);

    void showDownloadAd();

    boolean isDefaultTheme();

    void applyTheme();

    ThemesBean getTheme();

    void cancelDownload();

    boolean isFromResult();

    boolean isDownloaded();

    void showAdForApply();
}

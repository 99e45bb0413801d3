/*
 * Backs the preview of one theme. It decides whether the theme is downloaded and applied, runs the
 * download through DownloadHelper, records the applied theme, and shows rate-limited ads around
 * download and apply. The fromResult flag, set through setFromResult, switches the ad placements
 * and events between the call-result page and the regular ones. Applied state lives in
 * BaseApplication as the theme's local file path, so applyTheme and isApplied agree only through
 * FileUtils.getLocalPath.
 */
package app.theme.mvp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvivel.callflashlight.ad.AdHolder;
import com.solvivel.callflashlight.ad.AdManager;
import com.solvivel.callflashlight.application.BaseApplication;
import com.solvivel.callflashlight.utils.AdUtils;
import com.solvivel.callflashlight.utils.DownloadHelper;
import com.solvivel.callflashlight.utils.FileUtils;
import com.solvivel.callflashlight.utils.NetworkUtils;
import com.solvivel.callflashlight.utils.PrefUtils;
import com.solvivel.callflashlight.utils.ThemeConstants;
import com.solvivel.callflashlight.utils.ThemesBean;

import app.tracking.AppTracker;
import app.util.Analytics;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ThemePreviewModel implements ThemePreview {

    private int index;
    private ThemesBean theme;
    /**
     * Each model has its own helper; cancelDownload acts on this same instance.
     */
    private DownloadHelper downloader = new DownloadHelper();
    private Context context;
    /**
     * Stays false until setFromResult is called. ThemeResultPresenter reads it in its constructor,
     * so it must be set before that presenter is built.
     */
    private boolean fromResult;

    public ThemePreviewModel(Context context, ThemesBean theme, int index, AdHolder ad_download, AdHolder ad_apply) {
        this.theme = theme;
        this.index = index;
        this.context = context;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public boolean isApplied() {
        boolean applied = false;
        ThemesBean theme = getTheme();
        if (theme == null) {
            return false;
        } else {
            // Applied needs three things at once: the stored apply switch is on, all permissions
            // are granted, and the globally applied path equals this theme's local path. If any
            // one is missing the theme reports not applied.
            applied = PrefUtils.getBoolean("apply", false) && AdUtils.hasAllPermissions();
            return applied && BaseApplication.getAppliedTheme().equals(FileUtils.getLocalPath(this.theme.getUrl()));
        }
    }

    @Override
    public void download(final DownloadListener listener) {
        // With the older ad style the download ad shows before the download starts. With the new
        // style ThemeResultPresenter shows it after a successful download instead.
        if (!AdManager.getInstance(this.context).isUseNewDownloadAdStyle(this.context, false)) {
            Log.d("ThemePreviewModel", "downOk: 下载前");
            showDownloadAd();
        }
        if (fromResult) {
            AdManager.logEvent(context, "n_result_download_click");
        } else {
            if (BaseApplication.isInApp()) {
                AdManager.logEvent(context, "n_result_inapp_download");
            }
        }

        // The error message from DownloadHelper is dropped, so listeners learn only that the
        // download failed.
        downloader.download(context, theme.getUrl(), new DownloadHelper.Callback() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure(String error) {
                listener.onFailure();
            }

            @Override
            public void onProgress(int progress) {
                listener.onProgress(progress);
            }
        });
    }

    @Override
    public void showDownloadAd() {
        // The first event is logged on every request and the second only when the call-result rate
        // limit lets the ad through. The gap between the two counts is how often the limit held
        // the ad back.
        if (isFromResult()) {
            FirebaseAnalytics.getInstance(context).logEvent("result_download_show_1", null);

            boolean isShow = NetworkUtils.shouldShowAd(context, "call_result_download_first_time", "call_result_download_time", "call_result_download_n");
            if (isShow) {
                FirebaseAnalytics.getInstance(context).logEvent("result_download_show_2", null);
                AdManager.getInstance(context.getApplicationContext()).showAd("resultpage_download");
            }
        } else {
            // Regular download: rate-limited download ad
            boolean isShowAd = NetworkUtils.shouldShowAd(context, "download_ad_first_time", "download_ad_time", "download_ad_rate");
            if (isShowAd) {
                // The rc placement is used only with the new ad style and a non-default theme; a
                // default theme always gets the plain download placement.
                boolean useRcPlacement = AdManager.getInstance(context).isUseNewDownloadAdStyle(context, false) && !isDefaultTheme();

                if (useRcPlacement) {
                    AdManager.getInstance(context).showAd("download_rc_ad_request");
                    AppTracker.trackUsage(BaseApplication.getContext());
                } else {
                    AdManager.getInstance(context).showAd("download_ad_request");
                    AppTracker.trackUsage(BaseApplication.getContext());
                }
            }
        }
    }

    @Override
    public boolean isDefaultTheme() {
        // Compares the URL with four fixed constants. A null URL matches none of them, because
        // String.equals returns false for null.
        return ThemeConstants.firstDefaultTheme.equals(theme.getUrl()) || ThemeConstants.secondDefaultTheme.equals(theme.getUrl()) || ThemeConstants.thirdDefaultTheme.equals(theme.getUrl()) || ThemeConstants.fourthDefaultTheme.equals(theme.getUrl());
    }

    @Override
    public void applyTheme() {
        Map<String, String> map = new HashMap<>();
        map.put("callflash_apply_theme", theme.getName());
        Analytics.logEventWithParams(BaseApplication.getContext(), "CallFlash", map, 1);
        // Stores the theme's local path as the applied theme, the form isApplied compares.
        BaseApplication.setAppliedTheme(FileUtils.getLocalPath(theme.getUrl()));
    }

    @Override
    public ThemesBean getTheme() {
        return theme;
    }

    @Override
    public void cancelDownload() {
        downloader.cancel();
    }

    @Override
    public boolean isFromResult() {
        return fromResult;
    }

    @Override
    public boolean isDownloaded() {
        // There are three cases. No URL and no local path means not downloaded. No URL but a local
        // path equal to the first or second default theme counts as downloaded without checking
        // any file. Otherwise the local file for the URL must exist.
        if (TextUtils.isEmpty(theme.getUrl()) && TextUtils.isEmpty(FileUtils.getLocalPath(theme.getUrl()))) {
            return false;
        }
        if (TextUtils.isEmpty(theme.getUrl())) {
            if (ThemeConstants.firstDefaultTheme.equals(FileUtils.getLocalPath(theme.getUrl()))
                    || ThemeConstants.secondDefaultTheme.equals(FileUtils.getLocalPath(theme.getUrl()))) {
                return true;
            } else {
                return false;
            }
        } else {
            File file = new File(FileUtils.getLocalPath(theme.getUrl()));
            return file.exists();
        }
    }

    @Override
    public void showAdForApply() {
        // On the result page, apply uses its own rate limit and placement. Elsewhere, applying
        // reuses the download-ad logic and that logic's limit.
        if(isFromResult()){
            FirebaseAnalytics.getInstance(context).logEvent("result_apply_show_1", null);
            boolean isShow = NetworkUtils.shouldShowAd(context, "call_result_apply_first_time", "call_result_apply_time", "call_result_apply_n");
            if (isShow) {
                FirebaseAnalytics.getInstance(context).logEvent("result_apply_show_2", null);
                AdManager.getInstance(context.getApplicationContext()).showAd("resultpage_apply");
            }
        }else{
            showDownloadAd();
        }
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public ThemePreviewModel setFromResult(boolean fromResult) {
        this.fromResult = fromResult;
        return this;
    }

    /**
     * Callback the presenter passes to download; progress values arrive unchanged from
     * DownloadHelper.
     */
    interface DownloadListener {
        void onSuccess();

        void onProgress(int progress);

        void onFailure();
    }

}

/*
 * Runs the theme preview screen's apply button. A click on a theme that is not downloaded starts
 * its download and refreshes the view on progress and completion. A click on a downloaded,
 * unapplied theme shows the apply ad, checks permissions and, once they are granted, stores the
 * theme as applied and makes sure the call service runs. The constructor preloads ads chosen by
 * the model's fromResult flag, so that flag must be set before construction. Most view updates
 * cast getView directly and so need an attached view.
 */
package app.theme.mvp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.draletro.ui.FlashLightFragment;
import com.solvivel.callflashlight.activity.MainActivity;
import com.solvivel.callflashlight.ad.AdManager;
import com.solvivel.callflashlight.application.BaseApplication;
import com.solvivel.callflashlight.service.CallSuspensionService;
import com.solvivel.callflashlight.utils.AdUtils;
import com.solvivel.callflashlight.utils.FileUtils;
import com.solvivel.callflashlight.utils.NetworkUtils;
import com.solvivel.callflashlight.utils.PrefUtils;
import com.solvivel.callflashlight.utils.ThemeAnimations;
import com.solvivel.callflashlight.utils.ThemeAssets;

import app.event.EventLogger;
import app.util.InAppPathTracker;

public class ThemeResultPresenter extends Presenter<ThemePreviewView> {
    private ThemePreview model;
    private Context context;

    public ThemeResultPresenter(Context context, ThemePreview model) {
        this.model = model;
        this.context = context;
        initAds();
    }


    /**
     * Acts only while the stored apply flag is off: it turns the flag on and starts the call
     * service with the stored flash and result flags, using the same extras as MainPresenter. When
     * apply is already on, the service is not restarted.
     */
    private void startSuspensionIfNeeded() {
        if (!PrefUtils.getBoolean("apply", false)) {
            Intent intent = new Intent(context, CallSuspensionService.class);
            boolean enableApply = true;
            PrefUtils.putBoolean("apply", enableApply);
            boolean enableFlash = PrefUtils.getBoolean("flash", false);
            boolean enableResult = PrefUtils.getBoolean("result", true);
            intent.putExtra("enableApply", enableApply);
            intent.putExtra("enableFlash", enableFlash);
            intent.putExtra("enableResult", enableResult);
            context.startService(intent);
        }
    }


    /**
     * Shows at most one hint per click, checking screen permission (type 0) before notification
     * access (type 1); notification access is checked only on Lollipop and later. The flow
     * continues only when both are granted. A voice theme then hands over to the view's voice
     * dialog, while a silent theme turns video sound off in prefs and in BaseApplication and
     * applies at once.
     */
    private void checkPermissions() {
        boolean hasScreenPermission = true, hasNotificationPermission = true;
        if (!AdUtils.hasScreenPermission()) {
            ((ThemePreviewView) getView()).showPermissionHint(0);
            hasScreenPermission = false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isNotificationListenerEnabled()) {
            ((ThemePreviewView) getView()).showPermissionHint(1);
            hasNotificationPermission = false;
        }
        if (hasScreenPermission && hasNotificationPermission) {
            if (model.getTheme().getIsVoice() != 0) {
                ((ThemePreviewView) getView()).showVoiceDialog();
            } else {
                PrefUtils.putBoolean("use_video_voice", false);
                BaseApplication.setUseVideoVoice(false);
                applyAndStart();
            }
        }
    }


    /**
     * Preloads the back_ad_show placement; its callbacks only log.
     */
    private void loadBackAd() {
        AdManager.getInstance(context).loadAd("back_ad_show", new AdListener() {

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d("adlog", "backad_onAdFailedToLoad: " + i);
            }

            @Override
            public void onAdLoaded() {
                Log.d("adlog", "backad_onAdLoaded: ");
            }
        });
    }

    private void loadDownloadAd() {
        // Old ad style or a default theme preloads download_ad_request; otherwise
        // download_rc_ad_request is preloaded. Success and failure of each load are logged as
        // separate Firebase Analytics events.
        if (!AdManager.getInstance(context).isUseNewDownloadAdStyle(context, true) || model.isDefaultTheme()) {
            Log.d("adlog", "initAd: !downloadFromCallResultPage");
            AdManager.getInstance(context).loadAd("download_ad_request", new AdListener() {

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    FirebaseAnalytics.getInstance(context).logEvent("download_ad_request_failed", null);
                }

                @Override
                public void onAdLoaded() {
                    FirebaseAnalytics.getInstance(context).logEvent("download_ad_request_succeed", null);
                }
            });
        } else {
            Log.d("adlog", "initAd: getIsUseNewDownloadAdStyle");
            AdManager.getInstance(context).loadAd("download_rc_ad_request", new AdListener() {

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    FirebaseAnalytics.getInstance(context).logEvent("download_rc_ad_request_failed", null);
                }

                @Override
                public void onAdLoaded() {
                    FirebaseAnalytics.getInstance(context).logEvent("download_rc_ad_request_succeed", null);
                }
            });
        }
    }

    /**
     * Preloads both result-page placements and logs an event before each request and on each load
     * result.
     */
    private void loadResultAds() {
        FirebaseAnalytics.getInstance(context).logEvent("result_download_load_inactcreat", null);
        AdManager.getInstance(context).loadAd("resultpage_download", new AdListener() {

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d("adlog", "result_downloadonAdLoadfailed: " + i);
                FirebaseAnalytics.getInstance(context).logEvent("resultpage_dl_failed", null);

            }

            @Override
            public void onAdLoaded() {
                Log.d("adlog", "result_downloadonAdLoaded: ");
                FirebaseAnalytics.getInstance(context).logEvent("resultpage_dl_succeed", null);
            }
        });
        Log.d("adlog", "result_downloadon_to Load ");
        FirebaseAnalytics.getInstance(context).logEvent("result_apply_load_inactcreat", null);
        AdManager.getInstance(context).loadAd("resultpage_apply", new AdListener() {
            @Override
            public void onAdClosed() {
                FirebaseAnalytics.getInstance(context).logEvent("result_apply_load_inadclose", null);
                // Reloading on close with this same listener keeps an apply ad ready for the next
                // apply; the download placement is loaded only once.
                AdManager.getInstance(context).loadAd("resultpage_apply", this);
                Log.d("adlog", "result_applyAdclosed: ");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d("adlog", "result_applyAdLoadfalied: " + i);
                FirebaseAnalytics.getInstance(context).logEvent("resultpage_apply_failed", null);
            }

            @Override
            public void onAdLoaded() {
                Log.d("adlog", "result_applyAdLoaded: ");
                FirebaseAnalytics.getInstance(context).logEvent("resultpage_apply_succeed", null);
            }
        });

        Log.d("adlog", "result_apply_to Load ");
    }


    private void applyThemeNow() {
        // Order matters: the model stores the applied path before updateApplyText reads it, and
        // onApplied comes last, after the text and prefs are updated.
        MainActivity.applyCount++;
        ThemeAssets.setAppliedIndex(model.getIndex());
        model.applyTheme();
        updateApplyText();
        PrefUtils.putBoolean("useTheme", true);
        // Appends to a shared path string; for index 3 it adds -callFlash_applyTheme(3).
        FlashLightFragment.statePath = FlashLightFragment.statePath + "-callFlash_applyTheme(" + model.getIndex() + ")";
        ((ThemePreviewView) getView()).onApplied();
    }

    /**
     * Applies the theme, then starts the call service if the stored apply flag was still off.
     */
    public void applyAndStart() {
        EventLogger.logEvent(context, "theme_apply", "default", model.getTheme().getName());
        applyThemeNow();
        startSuspensionIfNeeded();
    }


    /**
     * A present file means the click applies; otherwise it downloads. An already applied theme
     * only refreshes its text and skips the ad and permission checks.
     */
    public void onApplyClicked() {
        if (model.isDownloaded()) {
            if (model.getTheme() != null) {
                InAppPathTracker.recordPath(context, model.getTheme().getName() + "_apply", false);
            }
            if (model.isFromResult()) {
                AdManager.logEvent(context, "n_result_apply_click");
            } else {
                if (BaseApplication.isInApp()) {
                    AdManager.logEvent(context, "n_result_inapp_apply");
                }
            }
            if (model.isApplied()) {
                updateApplyText();
            } else {
                model.showAdForApply();
                checkPermissions();
            }
        } else {
            // A theme with an empty URL cannot be downloaded, so the click does nothing.
            if (!TextUtils.isEmpty(model.getTheme().getUrl())) {

                InAppPathTracker.recordPath(context, model.getTheme().getName() + "_download", false);
                ThemePreviewModel.DownloadListener downloadCallback = new ThemePreviewModel.DownloadListener() {
                    @Override
                    public void onSuccess() {
                        // With the new ad style the download ad is shown here, after success,
                        // instead of before the download in the model.
                        if (isViewAttached()) {
                            if (AdManager.getInstance(context).isUseNewDownloadAdStyle(context, false)) {
                                model.showDownloadAd();
                                Log.d("ThemePreviewModel", "downOk: 下载后");
                            }
                            // Text first, then preview, so both reflect the file that was just
                            // downloaded.
                            updateApplyText();
                            updatePreview();
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Progress and result updates are dropped once the view is gone, because
                        // the download can outlive it.
                        if (isViewAttached()) {
                            ((ThemePreviewView) getView()).setDownloadProgress(progress);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Refreshing after a failure shows whatever state isDownloaded now
                        // reports.
                        if (isViewAttached()) {
                            updateApplyText();
                        }
                    }
                };

                // Start the download
                model.download(downloadCallback);
                // Logged as soon as the download starts, not when it completes.
                EventLogger.logEvent(context, "theme_download", "default", model.getTheme().getName());
            }
        }
    }

    public void onCancelDownload() {
        model.cancelDownload();
    }

    /**
     * The result page preloads both result placements without a rate check. Any other entry
     * preloads a download ad only when the same limit that gates showing it allows. The back ad
     * has its own limit and is considered in both cases.
     */
    public void initAds() {
        if (model.isFromResult()) {
            loadResultAds();
        } else {
            boolean isShowAd = NetworkUtils.shouldShowAd(context, "download_ad_first_time", "download_ad_time", "download_ad_rate");
            if (isShowAd) {
                loadDownloadAd();
            }
        }


        boolean isShow = NetworkUtils.shouldShowAd(context, "adshow_firsttime_back", "back_ad_time", "back_ad");
        if (isShow) {
            loadBackAd();
        }
    }


    /**
     * Not downloaded gives Unzip. Downloaded and applied gives Applied Successfully. Downloaded
     * but not applied gives Apply It and, on the result page, logs that the apply button was
     * shown.
     */
    public void updateApplyText() {
        if (model.isDownloaded()) {
            if (model.isApplied()) {
                ((ThemePreviewView) getView()).setApplyText("Applied Successfully");
            } else {
                ((ThemePreviewView) getView()).setApplyText("Apply It");
                if (model.isFromResult()) {
                    AdManager.logEvent(context, "n_result_apply_show");
                }
            }
        } else {
            ((ThemePreviewView) getView()).setApplyText("Unzip");
        }
    }

    /**
     * Plays from the theme's local path, the same path isDownloaded checks; a theme that is not
     * downloaded hides the preview instead.
     */
    public void updatePreview() {
        if (model.isDownloaded()) {
            ((ThemePreviewView) getView()).setPreviewVisible(true);
            ((ThemePreviewView) getView()).startAnimation(ThemeAnimations.createSlideAnimation(true));
            ((ThemePreviewView) getView()).setVideo(Uri.parse(FileUtils.getLocalPath(model.getTheme().getUrl())));
        } else {
            ((ThemePreviewView) getView()).setPreviewVisible(false);
        }
    }

    /**
     * Reads the secure setting that lists enabled notification listener components and tests
     * whether this app's package name occurs anywhere in it. A null setting gives false.
     */
    public boolean isNotificationListenerEnabled() {
        String packageName = BaseApplication.getContext().getPackageName();
        String flatString = Settings.Secure.getString(BaseApplication.getContext().getContentResolver(), "enabled_notification_listeners");
        if (flatString != null)
            return flatString.contains(packageName);
        return false;
    }
}

/*
 * Shows a full-screen mock incoming call for one theme and lets the user download, apply or unlock
 * it. getPresenter reads the theme, its list position and the result-page flag from the launching
 * intent, and builds a ThemeResultPresenter over a ThemePreviewModel. initData and onResume depend
 * on the themeBean and position fields that getPresenter sets, so getPresenter must run before
 * them. The presenter then drives the screen through the ThemePreviewView callbacks: setVideo,
 * setApplyText, setDownloadProgress, showPermissionHint, showVoiceDialog and onApplied. The back
 * key and the back button both leave through exitWithBackAd, and every finish call logs which
 * theme is in use.
 */
package com.solvivel.callflashlight.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.Analytics;
import app.permission.dialog.PermissionDialogFragment;
import app.event.EventLogger;
import app.theme.mvp.ThemeListModel;
import app.theme.mvp.ThemePreviewModel;
import app.theme.mvp.ThemePreviewView;
import app.theme.mvp.ThemeResultPresenter;

import com.caller.screen.themes.callflash.color.call.phone.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvivel.callflashlight.ad.AdManager;
import com.solvivel.callflashlight.application.BaseApplication;
import com.solvivel.callflashlight.utils.NetworkUtils;
import com.solvivel.callflashlight.utils.PrefUtils;
import com.solvivel.callflashlight.utils.ThemeAssets;
import com.solvivel.callflashlight.utils.ThemesBean;
import com.solvivel.callflashlight.view.CircleImageView;
import com.solvivel.callflashlight.view.MyVideoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户选择主题后，点击预览显示给用户看的界面
 */
public class CLThemePreviewActivity extends BaseActivity<CLThemePreviewActivity, ThemeResultPresenter>
        implements ThemePreviewView {

    @BindView(R.id.item_overlay_answer)
    ImageView answer;
    @BindView(R.id.back)
    FrameLayout back;
    @BindView(R.id.video_view)
    MyVideoView mVideoView;
    @BindView(R.id.button_theme_preview)
    TextView applyButton;
    @BindView(R.id.button_theme_unlock)
    View button_theme_unlock;
    @BindView(R.id.item_overlay_relative)
    RelativeLayout overlayLayout;
    @BindView(R.id.progressbar_theme_preview)
    ProgressBar progressBar;
    @BindView(R.id.voice_choose_layout)
    View voiceChooseLayout;
    @BindView(R.id.voice_choose_close)
    View voiceChooseClose;
    @BindView(R.id.voice_choose_system)
    View voiceChooseSystem;
    @BindView(R.id.voice_choose_video)
    View voiceChooseVideo;
    @BindView(R.id.overlay_caller_avatar)
    CircleImageView overlay_caller_avatar;
    @BindView(R.id.ly_flag_voice)
    View ly_flag_voice;
    @BindView(R.id.item_overlay_caller_name)
    TextView item_overlay_caller_name;
    @BindView(R.id.frame)
    FrameLayout frameLayout;

    /**
     * Holds the permission dialog built by the latest applyTheme call; each call replaces it.
     */
    private PermissionDialogFragment themeDialog;
    /**
     * Set 500 ms after the notification settings are opened; onResume checks it and then clears
     * it, so the grant is logged at most once per trip to settings.
     */
    private boolean awaitingPermission = false;
    /**
     * Read from the "theme" intent extra in getPresenter.
     */
    private ThemesBean themeBean;
    /**
     * List index from the "position" extra, or -1 when the extra is absent. A value of -1 skips
     * the caller name and avatar setup, and finish() logs the index as it stands.
     */
    private int position;
    /**
     * Registered in every onResume and unregistered in onPause, so it listens only while the
     * screen is in the foreground.
     */
    private HomeWatcherReceiver homeWatcher = null;
    private RewardedVideoAd rewardAd;
    /**
     * True from the start of a reward-ad load until the loaded, rewarded or failed callback clears it. While true, another
     * load is refused and the back key is swallowed.
     */
    private boolean rewardLoading = false;

    /**
     * Fires on ACTION_CLOSE_SYSTEM_DIALOGS. A "reason" extra of "homekey" marks a Home press,
     * which is logged as an exit only when the screen was opened from the result page.
     */
    public class HomeWatcherReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")) {
                    if (fromResultPage)
                        AdManager.logEvent(CLThemePreviewActivity.this, "n_result_download_exit");
                }
            }
        }
    }

    /**
     * Logs the settings visit and opens the notification-listener settings. If no activity handles
     * that action, it falls back to an explicit Settings component, and a failure there is only
     * printed. Whatever the outcome, PermissionGuideActivity is started 500 ms later and
     * awaitingPermission is set, so onResume can check the grant.
     */
    private void openNotificationAccess() {
        Map<String, String> map = new HashMap<>();
        map.put("callflash_open_setting", "notification");
        Analytics.logEventWithParams(BaseApplication.getContext(), "callflash_open_setting", map, 1);
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent i = new Intent();
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                i.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                BaseApplication.getContext().startActivity(i);
            } catch (Exception oe) {
                oe.printStackTrace();
            }
        }
        // Runs on the main thread after 500 ms, which places the guide launch after the settings
        // launch.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                awaitingPermission = true;
                Intent guideIntent = new Intent(CLThemePreviewActivity.this, PermissionGuideActivity.class);
                CLThemePreviewActivity.this.startActivity(guideIntent);
            }
        }, 500);
    }

    /**
     * True when the result-page string extra is present and non-empty; it gates every
     * n_result_download_* event.
     */
    private boolean fromResultPage;

    /**
     * Gets the rewarded-video instance for this activity and installs its listener. Clicking the
     * unlock button only opens showUnlockDialog; the ad is loaded once the user picks the ad
     * option there.
     */
    private void initRewardAd() {
        rewardAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

            // Hides the spinner, clears rewardLoading and shows the ad as soon as it is ready.
            @Override
            public void onRewardedVideoAdLoaded() {
                hideLoading();
                rewardLoading = false;
                showRewardAd();

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoCompleted() {
                // The event name is the prefix joined to the theme name; a theme named "Neon" logs
                // "onRewardedVideoCompletedNeon".
                FirebaseAnalytics.getInstance(CLThemePreviewActivity.this).logEvent("onRewardedVideoCompleted" + themeBean.getName(), null);

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            // The reward hides the unlock button and clears rewardLoading.
            @Override
            public void onRewarded(RewardItem rewardItem) {
                button_theme_unlock.setVisibility(View.GONE);
                FirebaseAnalytics.getInstance(CLThemePreviewActivity.this).logEvent("onRewarded" + themeBean.getName(), null);
                rewardLoading = false;

            }

            // A failed load tells the user, hides the spinner and clears rewardLoading so a retry is
            // allowed.
            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Toast.makeText(CLThemePreviewActivity.this, "RewardedVideoAdFailedToLoad, Please try later", Toast.LENGTH_SHORT).show();
                hideLoading();
                rewardLoading = false;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }
        });
        button_theme_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnlockDialog();
            }
        });
    }

    /**
     * A second request made while a load is running is refused with a toast. Otherwise the method
     * shows the spinner, sets the flag and requests the ad. The loaded callback then shows the ad
     * straight away, so the user sees it as soon as it arrives.
     */
    private void loadRewardAd() {
        if (rewardLoading) {
            Toast.makeText(this, "RewardedVideoAd is loading, Please try later", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        rewardLoading = true;

        rewardAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build());
    }

    /**
     * Logs theme_apply with "default" and "-1", then finishes, which also logs use_theme through
     * the finish override. Because finish() only schedules closing, the back ad can still be
     * requested from this activity when NetworkUtils.shouldShowAd allows it.
     */
    private void exitWithBackAd() {

        EventLogger.logEvent(this, "theme_apply", "default", "-1");
        finish();
        if (NetworkUtils.shouldShowAd(this, "adshow_firsttime_back", "back_ad_time", "back_ad")) {
            AdManager.getInstance(this).showAd("back_ad_show");
        }
    }

    private void registerHomeWatcher() {
        // A new receiver is made on each resume; the previous one was unregistered in onPause, so
        // registrations stay paired while onResume and onPause alternate.
        homeWatcher = new HomeWatcherReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeWatcher, intentFilter);
    }

    /**
     * Offers two choices: watch a reward ad, or switch to another theme. Outside touches do not
     * dismiss the dialog.
     */
    private void showUnlockDialog() {
        final Dialog dialog = new Dialog(CLThemePreviewActivity.this, R.style.preview_permission_dialog);
        View rootView = View.inflate(this, R.layout.dialog_open_lock, null);
        rootView.findViewById(R.id.tv_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRewardAd();
                dialog.cancel();
            }
        });

        rootView.findViewById(R.id.tv_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open another theme from the list instead
                ThemeListModel themeListModel = new ThemeListModel();
                themeListModel.loadThemes(new ThemeListModel.ThemesLoadedListener() {
                    @Override
                    public void onLoaded(List themes) {
                        CLThemePreviewActivity.this.finish();

                        // Takes the second loaded theme and passes position 1 to match, so at
                        // least two themes must be loaded.
                        ThemesBean themesBean = (ThemesBean) themes.get(1);

                        Intent intent = new Intent(CLThemePreviewActivity.this, CLThemePreviewActivity.class);
                        intent.putExtra("theme", themesBean);
                        intent.putExtra("position", 1);

                        CLThemePreviewActivity.this.startActivity(intent);
                    }
                }, CLThemePreviewActivity.this);
                dialog.cancel();
            }
        });
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(false);
        // Showing a dialog for a finishing activity can fail with a bad window token, so the
        // dialog is skipped then.
        if (!isFinishing())
            dialog.show();
    }

    /**
     * Shows the ad only when rewardAd.isLoaded() is true; otherwise nothing happens.
     */
    private void showRewardAd() {
        if (rewardAd.isLoaded()) {
            rewardAd.show();
        }
    }

    @Override
    protected int getLayoutId() {
        // Makes the window fullscreen, so the mock call screen hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_theme_preview;
    }

    /**
     * Fills the caller overlay, loads the preview image and asks the presenter for the initial
     * preview and button text. The name and avatar wrap with modulo: position 7 with 5 names uses
     * index 2.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        if (position != -1) {
            item_overlay_caller_name.setText(ThemeAssets.NAMES[position % ThemeAssets.NAMES.length]);
            RequestBuilder<Drawable> mThumbnailRequest = Glide.with(this)
                    .load(ThemeAssets.AVATARS[position % ThemeAssets.AVATARS.length]);
            mThumbnailRequest.apply(new RequestOptions().placeholder(R.drawable.ic_head_girlfriend));
            mThumbnailRequest.into(overlay_caller_avatar);
        }
        // The preview image is used as the background of overlayLayout, not of an ImageView.
        Glide.with(this).load(themeBean.getPreviewImageUrl()).into(new ViewTarget<View, Drawable>(overlayLayout) {
            @Override
            public void onResourceReady(Drawable loadedDrawable, Transition<? super Drawable> transition) {
                // For a state-based drawable getCurrent() returns the active child; for a plain
                // drawable it returns the drawable itself.
                overlayLayout.setBackground(loadedDrawable.getCurrent());
            }
        });
        presenter.updatePreview();
        presenter.updateApplyText();
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onApplyClicked();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromResultPage) {
                    AdManager.logEvent(CLThemePreviewActivity.this, "n_result_download_back");
                }
                exitWithBackAd();
            }
        });
    }

    /**
     * Binding must come first, because initRewardAd sets a listener on button_theme_unlock.
     */
    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
        initRewardAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (homeWatcher != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException;
                // it is caught here and only printed.
                unregisterReceiver(homeWatcher);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-registers the home receiver and, if the presenter exists, calls initAds. It then reports
     * a granted notification listener once after returning from settings. ly_flag_voice shows only
     * for themes whose getIsVoice() is 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerHomeWatcher();
        if (presenter != null)
            presenter.initAds();
        if (awaitingPermission) {
            if (isNotificationListenerEnabled()) {
                FirebaseAnalytics.getInstance(this).logEvent("permission_old_notification", null);
            }
            awaitingPermission = false;
        }
        if (themeBean != null && themeBean.getIsVoice() == 1) {
            ly_flag_voice.setVisibility(View.VISIBLE);
        } else {
            ly_flag_voice.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels any running download each time the screen stops being visible, including when
        // settings or the permission guide covers it.
        presenter.onCancelDownload();
    }

    @Override
    public void startAnimation(Animation animation) {
        answer.startAnimation(animation);
    }

    @Override
    public void setPreviewVisible(boolean show) {
        if (!show) {
            mVideoView.setVisibility(View.GONE);
        } else {
            mVideoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onApplied() {
        finish();
    }

    /**
     * Once prepared, the video loops. On an error the same player is reset and prepared again with
     * the same URI. Returning true marks the error as handled, so VideoView shows no error dialog
     * of its own.
     */
    @Override
    public void setVideo(final Uri uri) {
        mVideoView.setVideoURI(uri);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        // The background stays in place until the first frame is drawn, then turns
                        // transparent so the video shows; any other info code is left to default
                        // handling.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
                        {
                            mVideoView.setBackground(new ColorDrawable(Color.TRANSPARENT));
                            return true;
                        }
                        return false;
                    }
                });
                mp.setLooping(true);
                mp.start();
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.reset();
                try {
                    mp.setDataSource(CLThemePreviewActivity.this,uri);
                    mp.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * Flushes pending fragment transactions before testing themeDialog.isAdded(). The dialog is shown
     * only when that is false and the activity is not finishing.
     */
    public void applyTheme() {
        themeDialog = new PermissionDialogFragment();
        getFragmentManager().executePendingTransactions();

        if (!themeDialog.isAdded() && !this.isFinishing()) {
            themeDialog.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
        }

        themeDialog.setCallback(new PermissionDialogFragment.DialogCallback() {
        });
    }

    /**
     * Reads the secure setting enabled_notification_listeners, a colon-separated list of component
     * names, and tests it for this package name with a substring match. When the setting is unset,
     * the result is false.
     */
    public boolean isNotificationListenerEnabled() {
        final String thisPackageName = BaseApplication.getContext().getPackageName();
        final String enabledNotificationListeners = Settings.Secure.getString(BaseApplication.getContext().getContentResolver(),
                "enabled_notification_listeners");
        if (enabledNotificationListeners != null) {
            return enabledNotificationListeners.contains(thisPackageName);
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes this screen's listeners from the five AdManager ad slots, so no callbacks for
        // them remain after the activity is destroyed.
        AdManager.getInstance(this).setAdListener("resultpage_apply", null);
        AdManager.getInstance(this).setAdListener("resultpage_download", null);
        AdManager.getInstance(this).setAdListener("download_ad_request", null);
        AdManager.getInstance(this).setAdListener("download_rc_ad_request", null);
        AdManager.getInstance(this).setAdListener("back_ad_show", null);
        // Detaching the prepare and error listeners stops the error handler from re-preparing the
        // video after teardown.
        mVideoView.setOnPreparedListener(null);
        mVideoView.setOnErrorListener(null);
        mVideoView.pause();
        super.onDestroy();
    }

    /**
     * Back is always consumed. While a reward ad loads it only shows a toast; otherwise it logs
     * the event and goes through exitWithBackAd. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rewardAd != null && rewardLoading) {
                Toast.makeText(CLThemePreviewActivity.this, "RewardedVideoAd is loading, Please try later", Toast.LENGTH_SHORT).show();
                return true;
            }
            if (fromResultPage) {
                AdManager.logEvent(this, "n_result_download_back");
            }
            exitWithBackAd();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Logs the current position when the "useTheme" pref is true, so position 3 logs
        // "theme(3)"; otherwise it logs "theme(-1)". Every exit passes through here, including
        // onApplied and the switch to another theme.
        if (PrefUtils.getBoolean("useTheme", false)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("use_theme", "theme(" + position + ")");
            Analytics.logEventWithParams(BaseApplication.getContext(), "use_theme", map, 5);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("use_theme", "theme(-1)");
            Analytics.logEventWithParams(BaseApplication.getContext(), "use_theme", map, 5);
        }
        super.finish();
    }

    /**
     * "Unzip" is the one text that disables the button and resets the progress bar to 0 of 100.
     * The unlock button shows only when the theme's getLockFlag() is 1. Any other text re-enables the
     * button and hides the progress bar and unlock button.
     */
    @Override
    public void setApplyText(String text) {
        applyButton.setText(text);
        if ("Unzip".equals(text)) {
            applyButton.setClickable(false);
            applyButton.setBackground(getResources().getDrawable(R.drawable.shape_bg2));
            progressBar.setMax(100);
            progressBar.setProgress(0);
            if (themeBean.getLockFlag() == 1) {
                button_theme_unlock.setVisibility(View.VISIBLE);
            } else {
                button_theme_unlock.setVisibility(View.GONE);
            }
        } else {
            button_theme_unlock.setVisibility(View.GONE);
            applyButton.setClickable(true);
            applyButton.setBackground(getResources().getDrawable(R.drawable.shape_bg2));
            // Only this branch hides the progress bar; the "Unzip" branch leaves its visibility as
            // it was.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Any value from 1 to 99 counts as in progress: the button is disabled and made transparent,
     * and the progress bar is shown. A value of 0, 100 or anything outside that range restores the
     * button. The text is always set, with two spaces: 45 gives "Loading  45%".
     */
    @Override
    public void setDownloadProgress(int progress) {
        progressBar.setProgress(progress);
        if (progress < 100 && progress > 0) {
            applyButton.setClickable(false);
            applyButton.setBackgroundColor(Color.TRANSPARENT);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            applyButton.setBackground(getResources().getDrawable(R.drawable.shape_bg2));
            progressBar.setVisibility(View.GONE);
            applyButton.setClickable(true);
        }
        applyButton.setText("Loading " + " " + progress + "%");
    }

    /**
     * Besides returning the presenter, this fills themeBean, position and fromResultPage from the
     * intent. It also reports a result-page entry to BaseApplication and logs the show event.
     */
    @Override
    public ThemeResultPresenter getPresenter() {
        FirebaseAnalytics.getInstance(this);
        themeBean = (ThemesBean) getIntent().getSerializableExtra("theme");
        position = getIntent().getIntExtra("position", -1);
        String resultPageExtra = getIntent().getStringExtra("key_download_from_call_reuslt_page");
        fromResultPage = resultPageExtra != null && resultPageExtra.length() > 0;
        if (fromResultPage) {
            BaseApplication.onResultPageDownload();
            AdManager.logEvent(this, "n_result_download_show");
        }
        ThemePreviewModel model = new ThemePreviewModel(this, themeBean, position, null, null);
        model.setFromResult(fromResultPage);
        return new ThemeResultPresenter(this, model);
    }

    /**
     * Type 0 opens the permission dialog at once and records the "apply_theme" pref. Type 1 shows
     * a dialog in which a tap anywhere on the root view opens notification access. Any other type
     * does nothing.
     */
    @Override
    public void showPermissionHint(final int type) {
        if (type == 0) {
            applyTheme();
            PrefUtils.putBoolean("apply_theme", true);
        } else if (type == 1) {
            final Dialog dialog = new Dialog(CLThemePreviewActivity.this, R.style.preview_permission_dialog);
            View rootView = View.inflate(this, R.layout.dialog_open_permission, null);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 0) {
                        applyTheme();
                    } else if (type == 1) {
                        openNotificationAccess();
                    }
                    dialog.cancel();
                }
            });
            dialog.setContentView(rootView);
            dialog.setCanceledOnTouchOutside(false);
            if (!isFinishing())
                dialog.show();
        }
    }

    /**
     * Reveals the in-layout voice chooser and installs its listeners again on each call. Choosing
     * the system or video sound stores the choice in prefs, copies it to BaseApplication, and then
     * asks the presenter to apply the theme; close only hides the chooser.
     */
    @Override
    public void showVoiceDialog() {
        voiceChooseLayout.setVisibility(View.VISIBLE);
        voiceChooseClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceChooseLayout.setVisibility(View.GONE);
            }
        });
        voiceChooseSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils.putBoolean("use_video_voice", false);
                BaseApplication.setUseVideoVoice(false);
                presenter.applyAndStart();
            }
        });
        voiceChooseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils.putBoolean("use_video_voice", true);
                BaseApplication.setUseVideoVoice(true);
                presenter.applyAndStart();
            }
        });
    }
}

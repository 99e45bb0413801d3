/*
 * Runs the settings screen. initViews wires rows and switches to actions that forward changes to
 * MainPresenter, update preferences, and record analytics events and path strings. The three
 * switch listeners ignore changes that do not come from a press, so code can call setChecked (in
 * onResume or when the apply switch is reverted) without triggering presenter calls or logging.
 * The apply switch depends on AdUtils.hasAllPermissions(): onResume sets it from the "apply"
 * preference, and turning it on without permissions opens PermissionDialogFragment instead. A
 * banner ad is added last, and onDestroy reports the final LED state.
 */
package app.permission.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.feedback.FeedbackDialog;
import app.theme.mvp.MainPresenter;
import app.theme.mvp.MvpFragment;
import app.theme.mvp.ThemeListModel;
import app.theme.mvp.ThemeListView;

import app.util.Analytics;
import app.util.InAppPathTracker;

import com.caller.screen.themes.callflash.color.call.phone.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.draletro.ui.FlashLightFragment;
import com.solvivel.callflashlight.activity.PrivacyPolicyActivity;
import com.solvivel.callflashlight.utils.AdUtils;
import com.solvivel.callflashlight.utils.PrefUtils;
import com.solvivel.callflashlight.utils.ShareUtils;

import java.util.HashMap;
import java.util.List;

public class SettingFragment extends MvpFragment<SettingFragment, MainPresenter> implements ThemeListView {

    /**
     * Starts true and changes only when the user presses the flash switch. onDestroy reports it as "open"
     * or "close".
     */
    private boolean ledEnabled = true;
    private TextView recText;
    private View recLine;
    private View recLayout;
    private LinearLayout aboutLayout;
    /**
     * Shows the "result" preference, which reads as true when nothing is stored.
     */
    private ToggleButton resultSwitch;
    /**
     * Shows the "flash" preference, which reads as false when nothing is stored.
     */
    private ToggleButton flashSwitch;
    /**
     * Holds the call-screen switch that both its own listener and onResume set.
     */
    private ToggleButton applySwitch;
    private LinearLayout permissionLayout;
    private LinearLayout moreLayout;
    private TextView versionText;
    private LinearLayout shareLayout;

    /**
     * Holds the most recent dialog created by openPermissionGuide; each call replaces it.
     */
    private PermissionDialogFragment guideDialog;

    /**
     * Each call creates a new AdView, adds it to the activity's fl_banner_s container, sets its
     * size and then starts loading. The ad size must be set before loadAd.
     */
    private void showBannerAd() {
        AdView mAdView = new AdView(getActivity());
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        FrameLayout adContainer = getActivity().findViewById(R.id.fl_banner_s);
        adContainer.addView(mAdView);
        mAdView.setAdSize(AdSize.BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
        });
        mAdView.loadAd(adRequest);
    }

    /**
     * Each call builds a new presenter backed by a fresh ThemeListModel.
     */
    @Override
    public MainPresenter getPresenter() {
        return new MainPresenter(new ThemeListModel());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout is not attached to the container here, and its root layout
        // params are not resolved against the container.
        return inflater.inflate(R.layout.fragment_setting, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Most views are looked up through getActivity().findViewById, so wiring waits until the
        // activity has been created.
        this.initViews();
    }

    /**
     * Builds a new dialog on every call and replaces the previous reference. It is shown only when
     * isAdded() is false and the activity is not finishing. The callback is attached after the show
     * request.
     */
    public void openPermissionGuide() {
        guideDialog = new PermissionDialogFragment();
        // Runs any pending child-fragment transactions before the isAdded check and the new show
        // request.
        getChildFragmentManager().executePendingTransactions();

        if (!guideDialog.isAdded() && !getActivity().isFinishing())
            guideDialog.show(
                    getChildFragmentManager(),
                    PermissionDialogFragment.class.getName()
            );

        guideDialog.setCallback(new PermissionDialogFragment.DialogCallback() {
        });
    }

    public void initViews() {
        // Runs before any switch below reads its stored preference.
        presenter.restoreSettings(getContext());

        moreLayout = getActivity().findViewById(R.id.ll_more);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket();
            }
        });
        versionText = getActivity().findViewById(R.id.text_version);
        // Adds "v" in front of the package versionName, for example "2.0" becomes "v2.0".
        versionText.setText("v" + getAppVersion());

        shareLayout = getActivity().findViewById(R.id.main_share);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp(getActivity());
                logSettingClick("click_share");
                // statePath is shared and static, and each share click appends another
                // "-setting_share" to it.
                FlashLightFragment.statePath += "-setting_share";
                InAppPathTracker.recordPath(getContext(), "setting_share", false);
            }
        });

        aboutLayout = getActivity().findViewById(R.id.main_about);
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                startActivity(intent);
                logSettingClick("click_policy");
                FlashLightFragment.statePath += "-setting_policy";
                InAppPathTracker.recordPath(getContext(), "setting_policy", false);
            }
        });

        resultSwitch = getActivity().findViewById(R.id.switch_enable_call_result);
        // When no value is stored, the result switch starts checked.
        boolean isResultEnabled = PrefUtils.getBoolean("result", true);
        resultSwitch.setChecked(isResultEnabled);
        resultSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reacts only to presses, so the setChecked on the line above does not log an
                // event or call setResult.
                if (!buttonView.isPressed()) return;
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                // Logs the event setting_ResultBtn_on or setting_ResultBtn_off, depending on the
                // new state.
                firebaseAnalytics.logEvent(isChecked ? "setting_ResultBtn_on" : "setting_ResultBtn_off", null);
                presenter.setResult(getActivity(), isChecked);
            }
        });

        flashSwitch = getActivity().findViewById(R.id.switch_enable_flash);
        // When no value is stored, the flash switch starts unchecked.
        boolean isFlashEnabled = PrefUtils.getBoolean("flash", false);
        flashSwitch.setChecked(isFlashEnabled);
        flashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) return;
                presenter.setFlash(getActivity(), isChecked);
                // This is the only place ledEnabled changes, so onDestroy reports the last pressed
                // state.
                ledEnabled = isChecked;
                logSettingClick("click_LED");
                FlashLightFragment.statePath += "-setting_clickLED";
                InAppPathTracker.recordPath(getContext(), "setting_LED", false);
            }
        });

        permissionLayout = getActivity().findViewById(R.id.main_show_permission);
        permissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InAppPathTracker.recordPath(getContext(), "setting_guide", false);
                openPermissionGuide();
                // Sets "click_setting" to true on each tap of the permission row.
                PrefUtils.putBoolean("click_setting", true);
            }
        });

        applySwitch = getActivity().findViewById(R.id.switch_enable_apply);
        // This initial state does not last: onResume sets the switch again from the "apply" preference
        // and call-screen permission.
        applySwitch.setChecked(true);
        applySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) {
                    return;
                }
                // Turning on needs every permission of the guide. Otherwise the guide opens, the
                // switch is forced back off and "click_call_screen" is recorded. Turning off
                // always goes to the presenter.
                if (isChecked) {
                    if (AdUtils.hasAllPermissions()) {
                        presenter.setApply(getActivity(), isChecked);
                    } else {
                        // permissions missing: show the guide and revert the switch
                        openPermissionGuide();
                        applySwitch.setChecked(false);
                        PrefUtils.putBoolean("click_call_screen", true);
                    }
                } else {
                    presenter.setApply(getActivity(), isChecked);
                }
                // Records "setting_call_screen" on every pressed change, whether the change was
                // accepted or reverted.
                InAppPathTracker.recordPath(getContext(), "setting_call_screen", false);
            }
        });
        getActivity().findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while building or showing the feedback dialog is printed instead
                // of crashing the click.
                try {
                    FeedbackDialog feedbackDialog = new FeedbackDialog(getActivity());
                    feedbackDialog.setAppName(getActivity().getString(R.string.app_name));
                    feedbackDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        recLine = getActivity().findViewById(R.id.line_rec);
        // main_rec is found in this fragment's own view, unlike the other lookups, which use the
        // activity.
        recLayout = getView().findViewById(R.id.main_rec);
        recText = getActivity().findViewById(R.id.text_rec);

        // The recommendation line and row are always hidden here; recText is looked up but not
        // changed in this class.
        recLine.setVisibility(View.GONE);
        recLayout.setVisibility(View.GONE);

        showBannerAd();
    }

    /**
     * Opens a store search for the publisher in a new task. If no app handles the market scheme,
     * the ActivityNotFoundException is dropped silently, and any other exception is printed.
     */
    public void openMarket() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://search?q=pub:Example Labs"));
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public void shareApp(Activity activity) {
        // The link ends with this app's package name, so for package "com.example.app" it ends in
        // "details?id=com.example.app".
        ShareUtils.share(activity, null, "Color Phone", ":" + "Bring you most super cool call effects. " + "" + "get it from Google play: " + "https://play.google.com/store/apps/details?id=" + activity.getApplicationInfo().packageName);
    }

    @Override
    public void onThemesLoaded(List themes) {
    }

    @Override
    public void onDestroy() {
        // Records the last LED state seen by this fragment before super.onDestroy() runs.
        HashMap<String, String> params = new HashMap<>();
        if (ledEnabled) {
            params.put("open_LED", "open");
        } else {
            params.put("open_LED", "close");
        }
        // The event has one parameter, "open_LED", whose value is "open" or "close".
        Analytics.logEventWithParams(getContext(), "open_LED", params, 8);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks the switch only when every guide permission is granted and "apply" is true;
        // otherwise it is shown off. The listener ignores this change because it is not a press.
        // applySwitch is already set, because onActivityCreated runs initViews before onResume.
        if (AdUtils.hasAllPermissions() == true) {
            applySwitch.setChecked(PrefUtils.getBoolean("apply", false));
        } else {
            applySwitch.setChecked(false);
        }
    }

    /**
     * Reads versionName from the PackageInfo of this app's own package, requested with flags 0.
     */
    private String getAppVersion() {

        PackageInfo info = null;

        try {
            info = getActivity().getApplicationContext().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionName;

    }

    /**
     * Logs "setting_function_click" with the action name, such as "click_share", as the value of
     * the parameter of the same name.
     */
    private void logSettingClick(String event) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("setting_function_click", event);
        Analytics.logEventWithParams(getContext(), "setting_function_click", params, 6);
    }
}

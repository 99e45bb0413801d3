/*
 * Shows a dialog with three permission rows and keeps their styling in line with the grant state.
 * The phone and storage rows ask for runtime permissions through RxPermissions, and the
 * notification row opens the system notification-listener settings. Grant state is held in static
 * fields and in preferences under "isCamera" (phone), "isScreen" (storage) and "isSetting"
 * (notification). onResume rewrites those keys from the live system state, reloads the fields,
 * restyles the rows and logs analytics. Events are attributed to an entry flag that onCreateView
 * reads from preferences and onDestroy clears, so onCreateView must run before any click or resume
 * handling touches the views.
 */
package app.permission.dialog;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.Analytics;
import app.util.NavBarUtils;
import com.caller.screen.themes.callflash.color.call.phone.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvivel.callflashlight.activity.PermissionGuideActivity;
import com.solvivel.callflashlight.application.BaseApplication;
import com.solvivel.callflashlight.utils.PrefUtils;
import com.rate.main.viewscode.BaseDialogFragment;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionDialogFragment extends BaseDialogFragment
        implements View.OnClickListener {
    /**
     * These are static, so their states are shared by all instances and outlive a single dialog.
     * onResume overwrites them from preferences.
     */
    private static boolean phoneGranted = false;
    private static boolean storageGranted = false;
    private static boolean notificationGranted = false;
    public static String[] phonePermissions;
    /**
     * Trail of dialog actions, extended by one suffix per step; for example, opening from the bar
     * and tapping the first row gives "open-bar_create_dialog-click_first_permission".
     */
    private String pageTag = "open";

    static {
        // ANSWER_PHONE_CALLS exists only from API 26 (O), so older devices request the
        // three-permission group and newer ones request four.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            phonePermissions = new String[]{
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS
                         };
        } else {
            phonePermissions = new String[]{
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_PHONE_STATE
                         };
        }

    }

    /**
     * Single-entry group for the second row, passed whole to requestStoragePermission.
     */
    String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private RelativeLayout phoneRow, storageRow, notificationRow;
    private ImageView closeButton;
    private TextView phoneTitle, phoneDescription, storageTitle, storageDescription,
            notificationTitle, notificationDescription;
    /**
     * Per-instance copies of the entry flags, false until onCreateView loads them; at most one
     * drives each analytics event because every check is an if/else-if chain.
     */
    private boolean applyClicked = false, guideClicked = false, callScreenClicked = false;

    public void setCallback(DialogCallback callback) {
    }

    /**
     * Delegates to EasyPermissions, which reports true only when every permission in the array is
     * granted, so one missing entry makes the whole group false.
     */
    private Boolean hasPermissions(String[] category) {
        if (EasyPermissions.hasPermissions(getContext(), category)) {
            return true;
        }
        return false;
    }

    /**
     * Sends the user to notification-listener access, then half a second later opens the guide
     * activity, and marks the row as pressed before the outcome is known.
     */
    private void openNotificationSettings() {
        Map<String, String> params = new HashMap<>();
        params.put("callflash_open_setting", "notification");
        // Logs which settings screen was opened, with the parameter value "notification" under the
        // event's own name.
        Analytics.logEventWithParams(BaseApplication.getContext(), "callflash_open_setting", params, 1);
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getContext().startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // Fall back to the explicit settings screen for notification access
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                BaseApplication.getContext().startActivity(intent);
            } catch (Exception e1) {
                // If neither settings screen can be started, the error is only printed and the
                // guide activity is still scheduled below.
                e1.printStackTrace();
            }

        }

        // The Handler is bound to the looper of the calling thread, which for a click handler is
        // the main thread, so the delayed Runnable runs there after 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the fragment's context and startActivity, so if the dialog has been
                    // detached during the delay the resulting exception is caught and printed.
                    Intent resultIntent = new Intent(getContext(), PermissionGuideActivity.class);
                    startActivity(resultIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
        // The row is shown as pressed before any result is known. onResume restyles it from the real
        // state.
        notificationRow.setBackgroundResource(R.drawable.permission_background_press);
        notificationTitle.setTextColor(getResources().getColor(R
                .color.white));
        notificationDescription.setTextColor(getResources().getColor(R
                .color.white));
        // This runs right after the settings screen is requested, so it normally records only
        // access that was already enabled. The user's choice is picked up when onResume runs again.
        if (isNotificationListenerEnabled()) {
            notificationGranted = true;
            PrefUtils.putBoolean("isSetting", true);
        }

    }

    /**
     * Requests the given permissions and, for each granted one, logs an entry-specific event,
     * styles the storage row as granted and stores true under "isScreen".
     */
    private void requestStoragePermission(String[] _permissions) {
        try {
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            // requestEach emits one Permission result per requested name, so this callback runs
            // once for each entry in the array.
            rxPermissions.requestEach(_permissions).subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission _permission) {
                    try {
                        if (_permission.granted) {
                            Map<String, String> params = new HashMap<>();
                            // The event name follows the first true flag in the order apply,
                            // guide, call screen. The flags are loaded from preferences when the
                            // view is built in onCreateView.
                            if (applyClicked) {
                                // With the one-element storage array, the only emission is
                                // WRITE_EXTERNAL_STORAGE, so this suffix test matches whenever the
                                // result is granted.
                                if (_permission.name.endsWith(".WRITE_EXTERNAL_STORAGE")) {
                                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_apply_storage", null);
                                }
                            } else if (guideClicked) {
                                if (_permission.name.endsWith(".WRITE_EXTERNAL_STORAGE")) {
                                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_set_guide_storage", null);
                                }
                            } else if (callScreenClicked) {
                                if (_permission.name.endsWith(".WRITE_EXTERNAL_STORAGE")) {
                                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_call_screen_storage", null);
                                }
                            }
                            storageRow.setBackgroundResource(R.drawable.permission_background_press);
                            storageTitle.setTextColor(getResources().getColor(R
                                    .color.white));
                            storageDescription.setTextColor(getResources().getColor(R
                                    .color.white));
                            storageGranted = true;

                            // Unlike the phone path, a single granted result is enough here; there
                            // is no whole-group check before marking the row granted.
                            PrefUtils.putBoolean("isScreen", true);
                        } else if (_permission.shouldShowRequestPermissionRationale) {
                            // Reached only when the permission was denied but may still be asked
                            // again. A denial with the rationale flag false changes nothing here,
                            // and the next onResume rewrites the preference from the system state
                            // anyway.
                            storageGranted = false;
                            PrefUtils.putBoolean("isScreen", false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the phone group. Each emission may log an event, but the row is restyled and
     * "isCamera" set only once the whole group is granted.
     */
    private void requestPhonePermissions(String[] _permissions) {
        try {
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            rxPermissions.requestEach(_permissions).subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission _permission) {
                    try {
                        if (_permission.granted) {
                            if (applyClicked) {
                                // Only CALL_PHONE and READ_CONTACTS grants produce events;
                                // granting READ_PHONE_STATE or ANSWER_PHONE_CALLS logs nothing in
                                // any branch.
                                if (_permission.name.endsWith(".CALL_PHONE")) {
                                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_apply_phone", null);
                                }
                                if (_permission.name.endsWith(".READ_CONTACTS")) {
                                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_apply_contacts", null);
                                }
                            } else if (guideClicked) {
                                if (_permission.name.endsWith(".CALL_PHONE")) {
                                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_set_guide_phone", null);
                                }
                                if (_permission.name.endsWith(".READ_CONTACTS")) {
                                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_set_guide_contacts", null);
                                }
                            } else if (callScreenClicked) {
                                if (_permission.name.endsWith(".CALL_PHONE")) {
                                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_set_call_screen_phone", null);
                                }
                                if (_permission.name.endsWith(".READ_CONTACTS")) {
                                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_call_screen_contacts", null);
                                }
                            }
                            // Re-checks the entire array rather than the single emitted result, so
                            // a partly granted group leaves phoneGranted and the row unchanged.
                            if (hasPermissions(_permissions)) {
                                phoneRow.setBackgroundResource(R.drawable.permission_background_press);
                                phoneTitle.setTextColor(getResources().getColor(R
                                        .color.white));
                                phoneDescription.setTextColor(getResources().getColor(R
                                        .color.white));
                                phoneGranted = true;

                                PrefUtils.putBoolean("isCamera", true);
                            }
                        } else if (_permission.shouldShowRequestPermissionRationale) {
                            // A denial that can still be re-asked clears the phone state; a denial
                            // without a rationale leaves it as it was.
                            phoneGranted = false;
                            PrefUtils.putBoolean("isCamera", false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public interface DialogCallback {

    }

    /**
     * Reads the secure setting that lists enabled notification listeners and tests whether this
     * app's package name appears anywhere in it as a substring.
     */
    public boolean isNotificationListenerEnabled() {
        String pkgName = BaseApplication.getContext().getPackageName();
        final String flat = Settings.Secure.getString(BaseApplication.getContext().getContentResolver(),
                "enabled_notification_listeners");
        if (flat != null) {
            // A null setting, which happens when no listener has been enabled, falls through to
            // false.
            return flat.contains(pkgName);
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Taps outside the dialog do not dismiss it, so the close button is the in-layout way out.
        getDialog().setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout supply its own shape instead of
        // the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.permission_dialog_fragment, container, false);

        // The phone row is bound to the "camera" ids, the storage row to the "screen" ids and the
        // notification row to the "phone" ids; onClick switches on these same ids.
        phoneRow = rootView.findViewById(R.id.permission_camera);
        phoneRow.setOnClickListener(this);

        storageRow = rootView.findViewById(R.id.permission_screen);
        storageRow.setOnClickListener(this);

        notificationRow = rootView.findViewById(R.id.permission_phone);
        notificationRow.setOnClickListener(this);

        closeButton = rootView.findViewById(R.id.close_dialog);
        closeButton.setOnClickListener(this);

        phoneTitle = rootView.findViewById(R.id.camera_1);
        phoneDescription = rootView.findViewById(R.id.camera_2);
        storageTitle = rootView.findViewById(R.id.screen_1);
        storageDescription = rootView.findViewById(R.id.screen_2);
        notificationTitle = rootView.findViewById(R.id.phone_1);
        notificationDescription = rootView.findViewById(R.id.phone_2);

        // The suffix records which screen opened the dialog, chosen by a static flag on
        // HomeFragment.
        if (HomeFragment.isFirst) {
            pageTag = pageTag + "-bar_create_dialog";
        } else {
            pageTag = pageTag + "-theme_create_dialog";
        }
        // Each flag defaults to false when absent, so a dialog opened from another entry logs none
        // of the attributed events.
        applyClicked = PrefUtils.getBoolean("apply_theme", false);
        guideClicked = PrefUtils.getBoolean("click_setting", false);
        callScreenClicked = PrefUtils.getBoolean("click_call_screen", false);


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Re-hides the host activity's navigation bar as the dialog goes away, mirroring the call
        // in onResume.
        if (NavBarUtils.hasNavigationBar(getActivity())) {
            NavBarUtils.hideWindowNavigation(getActivity().getWindow());
        }
        // Clearing the entry flags in preferences does not change the fields already loaded from
        // them in onCreateView. This instance keeps attributing its events to the same entry.
        PrefUtils.putBoolean("apply_theme", false);
        // Together with the line above, this resets the entry flags so that the next dialog
        // instance starts unattributed unless a caller sets one again.
        PrefUtils.putBoolean("click_setting", false);
        PrefUtils.putBoolean("click_call_screen", false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.permission_camera:
                // Each tap appends another suffix, so repeated taps grow pageTag without limit for
                // the life of the instance.
                pageTag = pageTag + "-click_first_permission";
                // This row requests the whole phone group, not a camera permission. Only its layout
                // ids and the "isCamera" key keep the camera name.
                requestPhonePermissions(phonePermissions);
                break;
            case R.id.permission_screen:
                pageTag = pageTag + "-click_second_permission";
                // Results arrive asynchronously through the RxPermissions callback, after this
                // click handler has returned.
                requestStoragePermission(storagePermissions);
                break;
            case R.id.permission_phone:
                pageTag = pageTag + "-click_three_permission";
                // Final styling for this row comes from onResume once the user returns from
                // settings.
                openNotificationSettings();

                break;
            case R.id.close_dialog:
                pageTag = pageTag + "-close_dialog";
                // Dismissing triggers onDestroy, which clears the entry flags in preferences.
                dismiss();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a permission prompt or the settings
        // screen, so the bar is hidden again after those screens.
        if (NavBarUtils.hasNavigationBar(getActivity())) {
            NavBarUtils.hideWindowNavigation(getActivity().getWindow());
        }

        // Store the current system grant state before reading it back
        try {
            // These locals are separate from the static fields of the same name; they only decide
            // which value is written to the preference before the fields are reloaded below.
            boolean phoneGranted = hasPermissions(phonePermissions);
            if (phoneGranted == true) {
                PrefUtils.putBoolean("isCamera", true);
            } else {
                PrefUtils.putBoolean("isCamera", false);
            }
            boolean storageGranted = hasPermissions(storagePermissions);
            if (storageGranted == true) {
                PrefUtils.putBoolean("isScreen", true);
            } else {
                PrefUtils.putBoolean("isScreen", false);
            }
            if (isNotificationListenerEnabled()) {
                PrefUtils.putBoolean("isSetting", true);
            } else {
                PrefUtils.putBoolean("isSetting", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Reloading from the keys just written means the static fields reflect the live system
            // state, overriding anything the request callbacks stored earlier.
            phoneGranted = PrefUtils.getBoolean("isCamera", false);
            storageGranted = PrefUtils.getBoolean("isScreen", false);
            notificationGranted = PrefUtils.getBoolean("isSetting", false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // This event is logged on every pass through onResume while access is enabled, not only when
            // access changes.
            if (notificationGranted) {
                notificationGranted = true;
                PrefUtils.putBoolean("isSetting", true);
                if (applyClicked) {
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_apply_notification", null);
                } else if (guideClicked) {
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_guide_notification", null);
                } else if (callScreenClicked) {
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_screen_notification", null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if (phoneGranted) {
                phoneRow.setBackgroundResource(R.drawable.permission_background_press);
                phoneTitle.setTextColor(getResources().getColor(R.color.white));
                phoneDescription.setTextColor(getResources().getColor(R.color.white));
                // Granted rows stop taking clicks. Rows that are not granted keep the listener set
                // in onCreateView, so the user can ask again.
                phoneRow.setClickable(false);
            } else {
                // Rows that are not granted are explicitly restyled, which undoes the pressed look
                // set optimistically by openNotificationSettings or by the request callbacks.
                phoneRow.setBackgroundResource(R.drawable.permission_background);
                phoneTitle.setTextColor(getResources().getColor(R.color.permisson_color));
                phoneDescription.setTextColor(getResources().getColor(R.color.permisson_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (storageGranted) {
                storageRow.setBackgroundResource(R.drawable.permission_background_press);
                storageTitle.setTextColor(getResources().getColor(R.color.white));
                storageDescription.setTextColor(getResources().getColor(R.color.white));
                storageRow.setClickable(false);
            } else {
                storageRow.setBackgroundResource(R.drawable.permission_background);
                storageTitle.setTextColor(getResources().getColor(R.color.permisson_color));
                storageDescription.setTextColor(getResources().getColor(R.color.permisson_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (notificationGranted) {
                notificationRow.setBackgroundResource(R.drawable.permission_background_press);
                notificationTitle.setTextColor(getResources().getColor(R.color.white));
                notificationDescription.setTextColor(getResources().getColor(R.color.white));
                notificationRow.setClickable(false);

            }
            // Written as a second test rather than an else, but since notificationGranted is not
            // changed in between, exactly one of the two branches applies.
            if (notificationGranted == false) {
                notificationRow.setBackgroundResource(R.drawable.permission_background);
                notificationTitle.setTextColor(getResources().getColor(R.color.permisson_color));
                notificationDescription.setTextColor(getResources().getColor(R.color.permisson_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // This is logged on every pass through onResume once all three states are true.
            if (phoneGranted && storageGranted && notificationGranted) {

                // Attribution follows the same apply, guide, call screen order as the other
                // events; if all three flags are false, the all-granted state logs nothing.
                if (applyClicked) {
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_apply_all", null);
                } else if (guideClicked) {
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_set_guide_all", null);
                } else if (callScreenClicked) {
                    FirebaseAnalytics.getInstance(getContext())
                            .logEvent("permission_set_call_screen_all", null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Sets up and refreshes the remote config instance that NetworkUtils.getRemoteConfig() returns.
 * setupRemoteConfig turns developer mode off and installs in-app defaults from an XML resource.
 * fetchRemoteConfig requests new values and makes them live only after a successful fetch.
 * getInstance hands out one lazily created manager, but neither method uses any state of that
 * manager.
 */
package app.config;

import android.content.Context;

import com.caller.screen.themes.callflash.color.call.phone.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.solvivel.callflashlight.utils.NetworkUtils;

public class RemoteConfigManager {

    /**
     * Holds the single manager that getInstance creates; it stays null until the first getInstance
     * call.
     */
    static RemoteConfigManager instance;

    /**
     * Keeps nothing from the context, so the context passed to getInstance has no effect.
     */
    public RemoteConfigManager(Context context) {
    }

    /**
     * Checks once without the lock and once inside it, so two threads that both see null on first
     * use still create only one instance.
     */
    public static RemoteConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager(context);
                }
            }
        }
        return instance;
    }

    public void fetchRemoteConfig() {
        final FirebaseRemoteConfig config = NetworkUtils.getRemoteConfig();

        // The cache expiration is 0 seconds in developer mode, otherwise 120 seconds. The fetched
        // values are activated only when the fetch task succeeded.
        config.fetch(config.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0 : 60 * 2)
                .addOnCompleteListener(
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    config.activateFetched();
                                }
                            }
                        }
                );
    }

    public void setupRemoteConfig() {
        FirebaseRemoteConfig config = NetworkUtils.getRemoteConfig();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        // With developer mode off, a later fetchRemoteConfig on the same instance uses the
        // 120-second cache expiration rather than 0.
        configSettings.setDeveloperModeEnabled(false);
        config.setConfigSettings(configSettings.build());
        // The defaults from remote_config_defaults apply to every key that has no activated
        // fetched value.
        config.setDefaults(R.xml.remote_config_defaults);
    }
}

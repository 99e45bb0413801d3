package app.core.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * One session of the flashlight's use, from start() to stop(): it pauses when the user leaves
 * for the home screen and ends when the screen goes off.
 */
public class UsageTracker {
    private final Context context;
    private TrackerListener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                listener.onTrackingStopped();
            } else {
                listener.onTrackingPaused();
            }
        }
    };

    public interface TrackerListener {
        void onTrackingStarted();

        void onTrackingPaused();

        void onTrackingStopped();
    }

    /** Told when the user starts using a part of the flashlight screen. */
    public interface Callback {
        void onStart();
    }

    public UsageTracker(Context context) {
        this.context = context;
    }

    public void setTrackerListener(TrackerListener listener) {
        this.listener = listener;
    }

    public void start() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(receiver, filter);
        if (listener != null) {
            listener.onTrackingStarted();
        }
    }

    public void stop() {
        context.unregisterReceiver(receiver);
    }
}

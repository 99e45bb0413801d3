/*
 * Registers a phone-state receiver for the service's whole lifetime and handles each broadcast
 * using the flags from the latest start intent. A ringing state marks a call and, depending on the
 * flags, starts a 200 ms blink and adds a full-screen overlay that plays the theme video. Any
 * later state removes both effects. The idle state also clears the call mark and may open
 * CallResultActivity in a new task. onDestroy unregisters the receiver and removes the effects.
 */
package com.solvivel.callflashlight.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.caller.screen.themes.callflash.color.call.phone.R;
import com.solvivel.callflashlight.activity.CallResultActivity;
import com.solvivel.callflashlight.application.BaseApplication;
import com.solvivel.callflashlight.utils.PrefUtils;
import com.solvivel.callflashlight.view.MyVideoView;

import java.io.File;

import app.core.device.flash.FlashController;

/**
 * Follows the phone's calls with the three features it is started with: while a call rings it
 * blinks the flash (enableFlash) and shows the applied theme over the call with answer and
 * decline buttons (enableApply); both stop once the call is answered or ends. After a call it
 * opens the call result page (enableResult).
 */
public class CallSuspensionService extends Service {
    /**
     * These flags are set from each start intent and stay false until the first onStartCommand, so
     * a ring before then only sets inCall.
     */
    private boolean enableApply;
    private boolean enableFlash;
    private boolean enableResult;
    /** A call has rung since the phone was last idle. */
    private boolean inCall;
    private View overlay;

    private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // Ringing may be broadcast more than once for the same call. Repeats do not stack,
            // because startBlink cancels the running blink and showTheme returns while an overlay
            // is up.
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                inCall = true;
                if (enableFlash) {
                    FlashController flash = FlashController.getInstance(context);
                    // This gives 200 ms on and 200 ms off, about 2.5 flashes a second. The
                    // interval is stored in the shared FlashController, so any later startBlink
                    // uses it until something else sets another value.
                    flash.setInterval(200);
                    flash.startBlink();
                }
                if (enableApply) {
                    showTheme(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
                }
            } else if (inCall) {
                // Offhook (the call was answered) stops the flash and the overlay but keeps inCall
                // set, so the idle state that follows still opens the result page.
                stopRinging();
                if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                    inCall = false;
                    if (enableResult) {
                        // A service has no task of its own, so starting an activity from it needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        startActivity(new Intent(context, CallResultActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(callReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            enableApply = intent.getBooleanExtra("enableApply", false);
            enableFlash = intent.getBooleanExtra("enableFlash", false);
            // The result page is on when the extra is missing, while apply and flash are off.
            enableResult = intent.getBooleanExtra("enableResult", true);
        }
        // If the system kills the service, it restarts it with the last intent redelivered, so
        // these flags are restored.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(callReceiver);
        // stopRinging turns the flash off only while enableFlash is set, and removes the overlay
        // only if one is showing.
        stopRinging();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The applied theme's video, looping over the call screen; a window over other apps needs their permission. */
    private void showTheme(String number) {
        String video = BaseApplication.getAppliedTheme();
        // Three guards: only one overlay at a time, a file must exist at the applied theme's path,
        // and the app must hold the draw-over-other-apps permission.
        if (overlay != null || !new File(video).exists() || !Settings.canDrawOverlays(this)) {
            return;
        }
        // Inflated with no parent because the view goes straight into WindowManager, not into a
        // view hierarchy.
        overlay = LayoutInflater.from(this).inflate(R.layout.layout_call_overlay, null);
        ((TextView) overlay.findViewById(R.id.call_number)).setText(number);
        MyVideoView videoView = overlay.findViewById(R.id.call_video);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The saved preference chooses between full volume (1) and silence (0) for both
                // channels.
                float volume = PrefUtils.getBoolean("use_video_voice", false) ? 1 : 0;
                mp.setVolume(volume, volume);
                // Looping keeps the video playing for as long as the phone rings.
                mp.setLooping(true);
                mp.start();
            }
        });
        videoView.setVideoURI(Uri.parse(video));
        final TelecomManager telecom = (TelecomManager) getSystemService(TELECOM_SERVICE);
        overlay.findViewById(R.id.call_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // acceptRingingCall and endCall need the ANSWER_PHONE_CALLS permission. Answering
                // leads to an offhook broadcast, and the receiver then removes this overlay.
                telecom.acceptRingingCall();
            }
        });
        overlay.findViewById(R.id.call_decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telecom.endCall();
            }
        });
        // From Android O on, apps must use TYPE_APPLICATION_OVERLAY for windows over other apps.
        // FLAG_SHOW_WHEN_LOCKED lets the overlay appear over the lock screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, PixelFormat.TRANSLUCENT);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(overlay, params);
    }

    /**
     * Can run more than once per call: release only cancels the blink and turns the torch off, and
     * the overlay branch runs only while an overlay is up.
     */
    private void stopRinging() {
        if (enableFlash) {
            FlashController.getInstance(this).release();
        }
        if (overlay != null) {
            ((MyVideoView) overlay.findViewById(R.id.call_video)).stopPlayback();
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(overlay);
            // Cleared so that the next ring can show a fresh overlay.
            overlay = null;
        }
    }
}

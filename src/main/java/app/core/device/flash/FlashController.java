package app.core.device.flash;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

/**
 * The camera's torch, through the platform's CameraManager, and the flashing modes that run on
 * the main thread's timers until cancelled.
 */
public class FlashController {
    /** Morse SOS: on and off durations in ms, ending in a pause before it repeats. */
    private static final long[] SOS = {200, 200, 200, 200, 200, 600, 600, 200, 600, 200, 600, 600,
            200, 200, 200, 200, 200, 1400};
    /** Three quick flashes, then a pause. */
    private static final long[] PATTERN = {100, 100, 100, 100, 100, 700};
    private static FlashController instance;
    private final CameraManager cameraManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String cameraId;
    private long interval = 500;
    private Runnable mode;

    private FlashController(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public static synchronized FlashController getInstance(Context context) {
        if (instance == null) {
            instance = new FlashController(context.getApplicationContext());
        }
        return instance;
    }

    /** Finds the camera with a flash unit. */
    public void open() {
        try {
            for (String id : cameraManager.getCameraIdList()) {
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    cameraId = id;
                    return;
                }
            }
        } catch (CameraAccessException e) {
            cameraId = null;
        }
    }

    /** Switches the torch; false when there is no torch or it can't be reached. */
    public boolean setFlash(boolean on) {
        if (cameraId == null) {
            open();
        }
        try {
            cameraManager.setTorchMode(cameraId, on);
            return true;
        } catch (CameraAccessException | RuntimeException e) {
            return false;
        }
    }

    public void turnOn() {
        setFlash(true);
    }

    public void turnOff() {
        setFlash(false);
    }

    public void release() {
        cancelModes();
        turnOff();
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startBlink() {
        run(new long[]{interval, interval});
    }

    public void startSos() {
        run(SOS);
    }

    public void startPattern() {
        run(PATTERN);
    }

    public void cancelModes() {
        if (mode != null) {
            handler.removeCallbacks(mode);
            mode = null;
        }
    }

    /** Lights the torch for the even entries of the durations and darkens it for the odd ones, over and over. */
    private void run(final long[] durations) {
        cancelModes();
        mode = new Runnable() {
            private int step;

            @Override
            public void run() {
                setFlash(step % 2 == 0);
                handler.postDelayed(this, durations[step]);
                step = (step + 1) % durations.length;
            }
        };
        mode.run();
    }
}

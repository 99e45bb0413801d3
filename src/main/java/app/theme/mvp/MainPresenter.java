/*
 * Drives the main screen: it loads the theme list into an attached ThemeListView and turns user
 * toggles into call-service settings. Each of setApply, setFlash and setResult saves its own flag
 * in PrefUtils, reads the other two back, and restarts CallSuspensionService with all three as
 * intent extras, so the service gets a full snapshot on every change. restoreSettings resends the
 * stored snapshot without changing it. When the flash option is turned on, blinkFlash gives a
 * short visual confirmation on a background thread.
 */
package app.theme.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.draletro.ui.FlashLightFragment;
import com.solvivel.callflashlight.application.BaseApplication;
import com.solvivel.callflashlight.service.CallSuspensionService;
import com.solvivel.callflashlight.utils.PrefUtils;

import java.util.List;

import app.core.device.flash.FlashController;

public class MainPresenter extends Presenter<ThemeListView> {

    /**
     * Source of the theme list; supplied by the caller and used only by initRecycle.
     */
    private ThemeListLoader model;


    public MainPresenter(ThemeListLoader model) {
        this.model = model;
    }

    public void blinkFlash() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    boolean flag = true;
                    // Starting with on, each successful switch holds 10 ms when on and 50 ms when
                    // off before flipping, so a fully successful run is on 10, off 50, on 10, off
                    // 50. A failed switch leaves the flag unchanged and sleeps nothing, yet still
                    // uses up one of the four iterations.
                    for (int i = 0; i < 4; i++) {
                        boolean result = FlashController.getInstance(BaseApplication.getContext()).setFlash(flag);
                        if (result) {
                            SystemClock.sleep(flag ? 10 : 50);
                            flag = !flag;
                        }
                    }
                    // The flash is released afterwards and switched back on if the flashlight
                    // screen's flag says it is on, so the blink does not leave a running
                    // flashlight off.
                    FlashController.getInstance(BaseApplication.getContext()).release();
                    if(FlashLightFragment.isFlashOn)
                        FlashController.getInstance(BaseApplication.getContext()).turnOn();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }


    /**
     * Blinks only when enabling; the saved flag and the service restart happen either way.
     */
    private void setFlashWithService(Context context, boolean isChecked) {
        if(isChecked) {
            blinkFlash();
        }

        PrefUtils.putBoolean("flash", isChecked);
        boolean enableApply = PrefUtils.isEnabled("apply");
        boolean enableFlash = isChecked;
        // When never stored, result defaults to true, unlike apply and flash.
        boolean enableResult = PrefUtils.getBoolean("result", true);
        startSuspensionService(context, enableApply, enableFlash, enableResult);
    }

    public void setApply(Context context, boolean isChecked) {
        PrefUtils.putBoolean("apply", isChecked);
        boolean enableApply = isChecked;
        boolean enableFlash = PrefUtils.isEnabled("flash");
        boolean enableResult = PrefUtils.getBoolean("result", true);
        startSuspensionService(context, enableApply, enableFlash, enableResult);
    }


    private void notifyThemes(List themes, Context context) {
        // getView is read twice; if the weak reference clears between the check and the cast, the
        // NullPointerException is swallowed and this update is dropped.
        try {
            if (getView() != null) {
                ((ThemeListView) getView()).onThemesLoaded(themes);
            }
        } catch (NullPointerException ignore) {
        }
    }

    /**
     * The three flags go out as boolean extras named enableApply, enableFlash and enableResult.
     * Starting a service that is already running delivers the new intent to it instead of creating
     * a second instance.
     */
    private void startSuspensionService(final Context context, boolean enableApply, boolean enableFlash, boolean enableResult) {
        Intent intent = new Intent(context, CallSuspensionService.class);
        intent.putExtra("enableApply", enableApply);
        intent.putExtra("enableFlash", enableFlash);
        intent.putExtra("enableResult", enableResult);
        context.startService(intent);
    }

    public void setFlash(Context context, boolean isChecked) {
        setFlashWithService(context, isChecked);
    }

    public void setResult(Context context, boolean isChecked) {
        PrefUtils.putBoolean("result", isChecked);
        boolean enableApply = PrefUtils.isEnabled("apply");
        boolean enableFlash = PrefUtils.isEnabled("flash");
        boolean enableResult = isChecked;
        startSuspensionService(context, enableApply, enableFlash, enableResult);
    }


    /**
     * A null activity returns at once and no callback fires. Otherwise the loader's callback
     * forwards the list, which may be null, to the view through notifyThemes.
     */
    public void initRecycle(final Activity activity) {
        if (activity == null)
            return;
        Log.i("themelist","MainPresenter initRecycle" );
        model.loadThemes(new ThemeListModel.ThemesLoadedListener() {
            @Override
            public void onLoaded(List themes) {
                if(themes !=null){
                    Log.i("themelist","MainPresenter initRecycle initOk list:"+themes.size() );
                }
                notifyThemes(themes, activity);
            }
        }, activity);
    }

    /**
     * Defaults are off, off and on for apply, flash and result.
     */
    public void restoreSettings(Context context) {
        boolean enableApply = PrefUtils.getBoolean("apply", false);
        boolean enableFlash = PrefUtils.getBoolean("flash", false);
        boolean enableResult = PrefUtils.getBoolean("result", true);
        startSuspensionService(context, enableApply, enableFlash, enableResult);
    }
}

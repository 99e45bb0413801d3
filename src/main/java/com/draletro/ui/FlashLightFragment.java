/*
 * Drives a flashlight screen where a horizontal, snapping carousel picks a flash mode, a switch
 * toggles the light, an SOS button runs SOS exclusively, and a skin button opens a popup that
 * swaps the panel background. onCreateView binds the views; onActivityCreated then wires the
 * adapter, snap helper, scroll listener and click handlers, so it depends on those views already
 * being bound. Every mode start goes through FlashController after a cancelModes call, so only one
 * mode runs at a time. Light state sits in static flags shared by all instances, and usePath and
 * statePath collect a trail of actions that is sent to Analytics.
 */
package com.draletro.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.draletro.ui.base.BaseFragment;
import com.draletro.ui.adapter.ModeAdapter;

import app.core.R;
import app.core.device.flash.FlashController;
import app.theme.ThemeConfig;
import app.core.tracking.UsageTracker;
import app.util.Analytics;
import app.util.InAppPathTracker;
import app.util.PrefsHelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class FlashLightFragment extends BaseFragment {
    private ImageView spaceImage,skinButton,
            sosButton,switchButton,headImage;
    private View settingButton;
    private FLRedefineRecyclerView scrollRecycler;
    private View panelView;
    private FrameLayout frameOne,frameTwo,frameThree,
            frameFour,frameFive;
    private LinearSnapHelper snapHelper;
    private ModeAdapter modeAdapter;
    /**
     * Created anew on each skin-button click; its selection callback updates currentSkin and
     * reapplies the skin.
     */
    private FLRedefinePopSelectWindow skinPopup = null;
    /**
     * Null until a skin is picked in the popup; while null, the switch falls back to the default
     * orange drawables.
     */
    private ThemeConfig currentSkin;
    private UsageTracker usageTracker = null;
    /**
     * Set to true when the skin popup is opened.
     */
    private boolean skinPopupOpening;
    /**
     * Holds the time of the last accepted switch click, for the 200 ms debounce.
     */
    private ClickThrottle clickTimer = new ClickThrottle();
    // 频闪控制工具类
    private FlashController flashController;
    /**
     * 当前是否亮着
     */
    private static boolean isLightOn;
    /**
     * 仅在速度为0的模式下为true
     */
    public static boolean isFlashOn;
    /**
     * Binds to the Looper of the thread that constructs the fragment; used to defer setLightMode
     * calls.
     */
    private Handler handler = new Handler();
    /**
     * Trail of user actions, grown by appending "-action" segments; logged and reset to
     * "flashLight" when the tracker stops and in onDestroy.
     */
    public static String usePath = "flashLight";
    /**
     * Parallel trail in a different wording, appended at the same points as usePath.
     */
    public static String statePath = "open";
    /**
     * Gates turnFlashLight: the camera controller is opened only while this is true.
     */
    private boolean visibleToUser = false;
    /**
     * True while the SOS button is active; the carousel and adapter are locked during that time.
     */
    private boolean sosEnabled;
    /**
     * First reads the framework bool config_showNavigationBar, then lets the system property
     * qemu.hw.mainkeys override it through reflection: "1" means hardware keys, so no bar, and "0"
     * forces a bar. Any other value, or any reflection failure, keeps the resource result.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        boolean hasNavBar = false;
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavBar;
    }


    /**
     * Creates a tracker for this context and starts it right away. On stop, it reports the
     * accumulated usePath and the stored usedSkin index (-1 when never set) as two events,
     * resetting usePath between them.
     */
    private void initUsageTracking() {
        usageTracker = new UsageTracker(getContext());

        usageTracker.setTrackerListener(new UsageTracker.TrackerListener() {
            @Override
            public void onTrackingStarted() {

            }

            @Override
            public void onTrackingPaused() {
            }

            @Override
            public void onTrackingStopped() {
                Map<String, String> values = new HashMap<>();
                values.put("flashLight_use_path", usePath);
                Analytics.logEventWithParams(getContext(), "flashLight_use_path", values, 7);
                usePath = "flashLight";
                values.clear();
                // The same values map is reused after clear, so the second event carries only the
                // used_skin entry.
                values.put("used_skin", "usedSkin("+ PrefsHelper.getInt(getContext(), "usedSkin", -1)+")");
                Analytics.logEventWithParams(getContext(), "used_skin", values, 8);
            }
        });

        usageTracker.start();
    }


    /**
     * 控制手电筒开关
     */
    private synchronized void toggleLight(final SmoothLinearLayoutManager manager) {
        // Turning off: restore the idle SOS icon, show the closed switch, stop any running mode
        // and the torch itself, then clear isFlashOn.
        if (isLightOn) {
            statePath += "-flashLight_closeLight";
            usePath += "-closeLight";
            sosButton
                    .setBackgroundResource(R.drawable.ccf_light_sos);
            updateSwitchBackground(false);
            flashController.cancelModes();
            flashController.turnOff();
            isFlashOn = false;
        }else {
            // Turning on ends SOS mode first, so scrolling and item clicks work again before the
            // centred mode starts.
            if (sosEnabled) {
                sosEnabled = false;
                sosButton
                        .setBackgroundResource(R.drawable.ccf_light_sos);
                manager.setScrollEnabled(true);
                modeAdapter.enabled = true;
            }
            turnOnLight();
            updateSwitchBackground(true);
        }
        // Flipped after either branch, so the branches must test the old value; the flag is static
        // and shared by all instances.
        isLightOn = !isLightOn;

    }

    /**
     * Logs the open click, then starts whatever mode sits at the carousel centre through
     * setLightMode.
     */
    private void turnOnLight() {
        statePath += "-flashLight_openLight";
        usePath += "-openLight";
        Map<String, String> values = new HashMap<>();
        values.put("flashlight_function_click", "light");//打开闪光灯
        Analytics.logEventWithParams(getActivity(), "flashlight_function_click", values, 4);
        int position = modeAdapter.getCenterPosition();
        setLightMode(position);
    }

    /**
     * Each listed colour maps to the same orange on/off drawables; a colour outside the five cases
     * leaves the switch background unchanged.
     */
    private void updateSwitchColor(int color, boolean isLightOn) {
        switch (color) {
            case Color.BLUE:
                switchButton.setBackgroundResource(
                        isLightOn ? R.drawable.ccf_orange_switch : R.drawable.ccf_orange_switch_close);
                break;
            case Color.GREEN:
                switchButton.setBackgroundResource(
                        isLightOn ? R.drawable.ccf_orange_switch : R.drawable.ccf_orange_switch_close);
                break;
            case 0xFF9900FF:
                switchButton.setBackgroundResource(
                        isLightOn ? R.drawable.ccf_orange_switch : R.drawable.ccf_orange_switch_close);
                break;
            case Color.RED:
                switchButton.setBackgroundResource(
                        isLightOn ? R.drawable.ccf_orange_switch : R.drawable.ccf_orange_switch_close);
                break;
            case 0xFFFF8000:
                switchButton.setBackgroundResource(
                        isLightOn ? R.drawable.ccf_orange_switch : R.drawable.ccf_orange_switch_close);
                break;
        }
    }


    /**
     * Picks the switch drawable for the given on/off state, going through the skin colour when a
     * skin is set.
     */
    private void updateSwitchBackground(boolean isLightOn) {
        if (currentSkin == null) {
            switchButton.setBackgroundResource(
                    isLightOn ? R.drawable.ccf_orange_switch : R.drawable.ccf_orange_switch_close);
        } else {
            updateSwitchColor(currentSkin.getColor(), isLightOn);
        }
    }

    private void reportLightSettingClick() {
        Map<String,String> values = new HashMap<>();
        values.put("flashlight_function_click", "light_setting");
        Analytics.logEventWithParams(getActivity(), "flashlight_function_click", values, 4);
    }

    /**
     * 根据位置设置闪光灯模式
     *
     * @param position 位置
     */
    private synchronized void setLightMode(int position) {
        statePath += "-flashLight_mode(" + (position) + ")";
        usePath += "-light_mode(" + (position) + ")";
        int speed = modeAdapter.getSpeed(position);
        // Stopping the previous mode first keeps two modes from driving the torch at once.
        flashController.cancelModes();
        if (speed == -2) {
            flashController.startPattern();
            isFlashOn = false;
        } else if (speed == -1) {
            flashController.startSos();
            isFlashOn = false;
        } else if (speed == 0) {
            flashController.turnOn();
            // isFlashOn stays true only for the steady mode; onResume checks the same speed-0
            // case.
            isFlashOn = true;
        } else {
            long interval = 1000 / speed;
            flashController.setInterval(interval);
            flashController.startBlink();
            isFlashOn = false;
        }
    }


    /**
     * Does nothing until a skin has been chosen. The asset image loads asynchronously into
     * panelView and is also saved to prefs under "skin", while the switch drawable is updated
     * right away.
     */
    private void changeSkin() {
        if (currentSkin != null) {
            Glide.with(getActivity())
                    .load("file:///android_asset/" + currentSkin.getSkin())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            Drawable drawable = resource.getCurrent();
                            panelView.setBackground(drawable);
                            PrefsHelper.putDrawable(getContext(), "skin", drawable);
                        }
                    });
            updateSwitchBackground(isLightOn);
            Map<String, String> values = new HashMap<>();
            values.put("flashlight_function_click", "changeSkin");
            Analytics.logEventWithParams(getActivity(), "flashlight_function_click", values, 4);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Re-applies immersive mode when the device shows a navigation bar.
        if (hasNavigationBar(getActivity())) {
            hideSystemUi(getActivity().getWindow());
        }
    }

    /**
     * Scrolls so the view's centre lands on the screen's centre. For example, with a 1080 px
     * screen and a 200 px item, the target left edge is 440; an item at left 700 scrolls by 260
     * px.
     */
    public void scrollToCenter(View centerView, RecyclerView rcv) {
        //获取要置中的view
        int itemWidth = centerView.getWidth();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        int scrollDelta = screenWidth / 2 - (itemWidth / 2);
        int itemLeft = centerView.getLeft();
        int scrollDistance = itemLeft - scrollDelta;
        rcv.smoothScrollBy(scrollDistance, 0);
    }

    /**
     * Safe to call before the controller exists; it releases only when one was obtained.
     */
    public void releaseCamera() {
        if (flashController != null) {
            Log.i("torchlog", "onReleaseCamera mFlashLightController.release()");
            flashController.release();
        }
    }

    /**
     * Notified through onStart when the skin popup is about to open.
     */
    UsageTracker.Callback callback;


    public void setCallback(UsageTracker.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tracker starts before any view wiring, so tracking runs for the whole life of the
        // fragment.
        initUsageTracking();
        // init recyclerView
        modeAdapter = new ModeAdapter(getContext());
        scrollRecycler.setAdapter(modeAdapter);
        final SmoothLinearLayoutManager layoutManager =
                new SmoothLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        scrollRecycler.setLayoutManager(layoutManager);


        // Snapping makes a scroll always end with one item centred, which PageScrollListener then
        // reads as the selected mode.
        snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(scrollRecycler);

        // Restores the mode index that onPause saved under "centerPosition". The adapter's current
        // centre is the fallback.
        int position = PrefsHelper.getInt(getActivity(), "centerPosition",
                modeAdapter.getCenterPosition());
        int speed = modeAdapter.getSpeed(position);
        // The initial scroll target is the mode's speed plus a fixed large offset; select and
        // highlight then use the plain index.
        scrollRecycler.scrollToPosition(speed + 1073741821);
        modeAdapter.select(position);
        modeAdapter.highlight(position);

        // When the light is on, a settled scroll to a new mode cancels SOS and applies that mode.
        // The mode change is posted to the handler instead of run inside the scroll callback.
        PageScrollListener scrollListener = new PageScrollListener(snapHelper);
        scrollListener.setPageListener(new PageScrollListener.PageSelectedListener() {

            @Override
            public void onPageSelected(final int position) {
                if (isLightOn) {
                    if (sosEnabled) {
                        sosEnabled = false;
                        sosButton
                                .setBackgroundResource(R.drawable.ccf_light_sos);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setLightMode(position);
                        }
                    });

                    reportLightSettingClick();
                }
            }
        });
        // A click centres the tapped view; position % 10 turns the adapter position into a mode
        // index for select. Ignored while SOS has disabled the adapter.
        modeAdapter.setOnItemClickListener(new ModeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (modeAdapter.enabled) {
                    scrollToCenter(view, scrollRecycler);
                    modeAdapter.select(position % 10);
                    modeAdapter.highlight(position);

                    reportLightSettingClick();
                }
            }
        });

        scrollRecycler.addOnScrollListener(scrollListener);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InAppPathTracker.recordPath(getContext(), "light_control_switcher", false);
                long currentTime = System.currentTimeMillis();
                // Clicks less than 200 ms after the last accepted one are dropped; only accepted
                // clicks update the timer.
                if ((currentTime - clickTimer.getLastClickTime()) < 200) {

                } else {
                    clickTimer.setLastClickTime(System.currentTimeMillis());
                    toggleLight(layoutManager);
                }

            }
        });
        skinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InAppPathTracker.recordPath(getContext(), "light_control_skin", false);
                if (callback != null) {
                    callback.onStart();
                }
                // The popup gets the button's on-screen Y under "location_y". The later
                // getLocationInWindow call overwrites the array only after screenY has been
                // captured.
                skinPopupOpening = true;
                Bundle bundle = new Bundle();
                int[] position = new int[2];
                view.getLocationOnScreen(position);
                int screenY = position[1];
                view.getLocationInWindow(position);
                bundle.putInt("location_y", screenY);
                skinPopup =
                        new FLRedefinePopSelectWindow();
                skinPopup.setArguments(bundle);
                skinPopup
                        .setSkinSelectListener(new FLRedefinePopSelectWindow.SkinSelectListener() {
                            @Override
                            public void onSkinSelected(ThemeConfig theme) {
                                currentSkin = theme;
                                changeSkin();
                            }
                        });
                skinPopup.show(getActivity().getFragmentManager(),
                        FLRedefinePopSelectWindow.class.getName());
            }
        });
        // When the "open" pref flag is set, the light switches on at startup. If the static flag
        // says it is already on, only the switch drawable is synced.
        if (PrefsHelper.getFlag(getActivity(), "open")) {
            if (!isLightOn) {
                toggleLight(layoutManager);
            } else {
                updateSwitchBackground(true);
            }
        }


        sosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InAppPathTracker.recordPath(getContext(), "light_sos", false);
                // Leaving SOS turns the torch fully off and unlocks the carousel; the main light
                // stays off.
                if (sosEnabled) {
                    statePath += "-flashLight_closeSOS";
                    usePath += "-closeSOS";
                    sosEnabled = false;
                    flashController.cancelModes();
                    flashController.turnOff();

                    sosButton
                            .setBackgroundResource(R.drawable.ccf_light_sos);
                    layoutManager.setScrollEnabled(true);
                    modeAdapter.enabled = true;
                } else {
                    Map<String, String> values = new HashMap<>();
                    values.put("flashlight_function_click", "sos");//打开Sos
                    Analytics.logEventWithParams(getActivity(), "flashlight_function_click", values, 4);
                    statePath += "-flashLight_openSOS";
                    usePath += "-openSOS";
                    sosEnabled = true;
                    // Entering SOS stops every mode and the torch before starting SOS. A lit main
                    // light is marked off without going through toggleLight, and the carousel and
                    // item clicks are locked.
                    flashController.cancelModes();
                    flashController.turnOff();
                    flashController.startSos();
                    if (isLightOn) {
                        isFlashOn = false;
                        isLightOn = false;
                        switchButton.setBackgroundResource(R.drawable.ccf_orange_switch_close);
                    }
                    sosButton
                            .setBackgroundResource(R.drawable.ccf_light_sos_press);
                    layoutManager.setScrollEnabled(false);
                    modeAdapter.enabled = false;
                }
            }
        });

        // Loads the default panel background on every creation; a skin chosen later replaces it
        // through changeSkin.
        Glide.with(getActivity())
                .load("file:///android_asset/flash_light/m/skin.jpg")
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        Drawable drawable = resource.getCurrent();
                        panelView.setBackground(drawable);
                    }
                });


    }


    /**
     * Stores the visibility first because turnFlashLight reads visibleToUser to choose between
     * opening and releasing.
     */
    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
        turnFlashLight(visibleToUser);
        Log.i("torchlog", "FlashLightFragment setUserVisibleHint  :" + visibleToUser);
    }

    /**
     * KitKat and above get sticky immersive mode with a stable layout; older versions fall back to
     * low-profile.
     */
    public void hideSystemUi(Window window) {
        int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOption |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        window.getDecorView().setSystemUiVisibility(uiOption);
    }

    /**
     * Opens the controller only when asked to turn on while visible; every other case releases the
     * camera. Exceptions are swallowed, so a failed open leaves the state as it was.
     */
    public void turnFlashLight(boolean on) {
        try {
            Log.i("torchlog", "FlashLightFragment turnFlashLight  on:" + on);
            if (on) {
                Log.i("torchlog",
                        "FlashLightFragment turnFlashLight  isVisibleToUser:" + visibleToUser);
                if (visibleToUser) {
                    flashController = FlashController.getInstance(getContext());
                    flashController.open();
                } else {
                    releaseCamera();
                }
            } else {
                releaseCamera();
            }
        } catch (Exception e) {

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binds the views and gets the controller; onActivityCreated relies on these fields being
        // set.
        View view = inflater.inflate(R.layout.ccf_layout_flash_light, container, false);
        Log.i("torchlog", "flashlightFrag onCreateView");
        flashController = FlashController.getInstance(getContext());
        frameOne = view.findViewById(R.id.iv_1);
        headImage =view.findViewById(R.id.head);
        settingButton = view.findViewById(R.id.setting);
        frameTwo = view.findViewById(R.id.iv_2);
        spaceImage = view.findViewById(R.id.control_space);
        scrollRecycler = view.findViewById(R.id.control_scroll);
        frameThree = view.findViewById(R.id.iv_3);
        panelView = view.findViewById(R.id.control_panel);
        skinButton = view.findViewById(R.id.control_skin);
        frameFour = view.findViewById(R.id.iv_4);
        switchButton = view.findViewById(R.id.control_switcher);
        sosButton = view.findViewById(R.id.light_sos);
        frameFive = view.findViewById(R.id.iv_5);
        return view;
    }

    @Override
    public void onDestroy() {
        // The static flags are cleared here so a later instance does not start out believing the
        // light is on.
        isLightOn = false;
        isFlashOn = false;
        if (flashController != null) {
            Log.i("torchlog", "onDestroy mFlashLightController.release()");
            flashController.release();
        }
        // Sends the same two events as the tracker's stop listener, resetting usePath between
        // them.
        usageTracker.stop();
        Map<String, String> values = new HashMap<>();
        values.put("flashLight_use_path", usePath);
        Analytics.logEventWithParams(getContext(), "flashLight_use_path", values, 7);
        usePath = "flashLight";
        values.clear();
        values.put("used_skin", "usedSkin("+ PrefsHelper.getInt(getContext(), "usedSkin",-1)+")");
        Analytics.logEventWithParams(getContext(), "used_skin", values, 8);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the light state and the centred mode, and onActivityCreated reads "centerPosition"
        // back on the next creation.
        PrefsHelper.putBoolean(getActivity(), "isLightOpen",
                isLightOn);
        PrefsHelper.putInt(getActivity(), "centerPosition", modeAdapter.getCenterPosition());
        Analytics.onPageEnd("MainActivity");
        if (hasNavigationBar(getActivity())) {
            hideSystemUi(getActivity().getWindow());
        }
    }

    @Override
    public void onResume() {
        Log.i("torchlog", "flashlightfrag  onResume");
        // If the light is on in steady mode, the mode is reapplied after a 200 ms delay so the
        // torch comes back after the pause; blinking modes are not restarted here.
        if (isLightOn) {
            int position = modeAdapter.getCenterPosition();
            if (modeAdapter.getSpeed(position) == 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setLightMode(modeAdapter.getCenterPosition());
                    }
                }, 200);
            }
        }

        super.onResume();
        Analytics.onPageStart("MainActivity");
    }

    /**
     * Reports a mode change only after scrolling stops. It reads the snapped child, reduces its
     * adapter position modulo 10, always highlights it, and selects and notifies only when the
     * index differs from the last one.
     */
    static class PageScrollListener extends RecyclerView.OnScrollListener {

        private LinearSnapHelper snapHelper;
        /**
         * Starts at 10, outside the 0–9 range that % 10 produces, so the first settled scroll
         * always counts as a change.
         */
        private int lastPage = 10;
        private PageSelectedListener pageListener;

        public PageScrollListener(LinearSnapHelper snapHelper) {
            this.snapHelper = snapHelper;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                View view = snapHelper.findSnapView(layoutManager);
                int position = recyclerView.getChildAdapterPosition(view) % 10;

                ModeAdapter mAdapter = (ModeAdapter) recyclerView.getAdapter();
                mAdapter.highlight(position);
                if (position != lastPage) {
                    lastPage = position;
                    // Without a listener, the index is recorded but select is not called.
                    if (pageListener != null) {
                        mAdapter.select(position);
                        pageListener.onPageSelected(lastPage);
                    }
                }
            }

        }

        public void setPageListener(PageSelectedListener listener) {
            pageListener = listener;
        }

        interface PageSelectedListener {
            void onPageSelected(int page);
        }
    }

    /**
     * Scrolling can be switched off for SOS mode. Returning false from canScrollHorizontally
     * blocks both touch drags and RecyclerView.smoothScrollBy.
     */
    class SmoothLinearLayoutManager extends LinearLayoutManager {
        private boolean scrollEnabled = true;

        public SmoothLinearLayoutManager(Context context, int orientation,
                                         boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }

        @Override
        public boolean canScrollHorizontally() {
            return scrollEnabled && super.canScrollHorizontally();
        }
    }

    /**
     * Mutable holder for the last accepted click time; it starts at 0, so the first click always
     * passes the debounce.
     */
    class ClickThrottle {
        private long lastClickTime = 0;

        public long getLastClickTime() {
            return lastClickTime;
        }

        public void setLastClickTime(long ms) {
            this.lastClickTime = ms;
        }
    }
}

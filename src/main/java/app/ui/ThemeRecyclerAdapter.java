/*
 * A RecyclerView adapter for the main grid of theme tiles. onCreateViewHolder gives every tile the
 * same fixed size, worked out in the constructor. onBindViewHolder fills a recycled holder with
 * names, images and badges. For the theme that is currently applied and cached on disk, it plays
 * that video muted and looping through VideoPreparedListener and VideoInfoListener. A tap on a
 * tile's video container logs tracking events, may show an interstitial, and hands a preview
 * intent to the OnThemeClickListener.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import app.event.EventLogger;
import app.tracking.AppTracker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.caller.screen.themes.callflash.color.call.phone.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.draletro.ui.FlashLightFragment;
import com.solvivel.callflashlight.activity.CLThemePreviewActivity;
import com.solvivel.callflashlight.activity.MainActivity;
import com.solvivel.callflashlight.ad.AdManager;
import com.solvivel.callflashlight.application.BaseApplication;
import com.solvivel.callflashlight.utils.AdUtils;
import com.solvivel.callflashlight.utils.FileUtils;
import com.solvivel.callflashlight.utils.PrefUtils;
import com.solvivel.callflashlight.utils.ScreenUtils;
import com.solvivel.callflashlight.utils.ThemeAnimations;
import com.solvivel.callflashlight.utils.ThemeAssets;
import com.solvivel.callflashlight.utils.ThemesBean;

import app.util.Analytics;
import app.util.InAppPathTracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeRecyclerAdapter extends RecyclerView.Adapter<ThemeRecyclerAdapter.ThemeViewHolder> {
    private Context context;
    private List<ThemesBean> themes = new ArrayList();
    /**
     * Four tile placeholder colors, cycled by position modulo 4.
     */
    private ColorDrawable[] placeholderColors = new ColorDrawable[]{new ColorDrawable(0xFFFFC068), new ColorDrawable(0xFF67FFD0), new ColorDrawable(0xFFFE98FE), new ColorDrawable(0xFF80ADFF)};
    private ThemeRecyclerAdapter.OnThemeClickListener listener;
    private int itemHeight;
    private int itemWidth;
    /**
     * A single animation object, built once and started on whichever holder shows the applied
     * theme.
     */
    private TranslateAnimation slideAnimation;

    public interface OnThemeClickListener {
        /**
         * Receives the intent for CLThemePreviewActivity; the implementer decides how to start it.
         */
        void startThemeIntent(Context context, Intent intent);
    }

    public ThemeRecyclerAdapter(Context context, List<ThemesBean> list) {
        this.context = context;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Two columns fill the screen width less 10 dp, and each tile is 1.7 times as tall as it
        // is wide. If dpToPx gives 30 px on a 1080 px screen, the width is (1080 - 30) / 2 = 525
        // and the height is 892.
        this.itemWidth = (displayMetrics.widthPixels - ScreenUtils.dpToPx(context, 10)) / 2;
        this.itemHeight = (int) (this.itemWidth * 1.7d);
        // The caller's list is kept by reference, not copied, so changes to it change what this
        // adapter shows.
        this.themes = list;
        this.slideAnimation = ThemeAnimations.createSlideAnimation(false);
    }

    private boolean isVideoCached(ThemesBean themesBean) {
        // A theme's video counts as cached when a file exists at the local path that FileUtils
        // maps its URL to.
        return new File(FileUtils.getLocalPath(themesBean.getUrl())).exists();
    }

    @Override
    public int getItemCount() {
        return this.themes.size();
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder themeViewHolder, final int position) {
        // An out-of-range position leaves the holder showing whatever it held before.
        if (position >= 0 && position < this.themes.size()) {
            final ThemesBean bean = this.themes.get(position);
            // The caption and avatar cycle through the ThemeAssets arrays by position modulo their
            // lengths, whatever the theme is.
            themeViewHolder.captionName.setText(ThemeAssets.NAMES[position % ThemeAssets.NAMES.length]);
            RequestBuilder<Drawable> request = Glide.with(this.context).load(ThemeAssets.AVATARS[position % ThemeAssets.AVATARS.length]);
            RequestOptions options = (new RequestOptions()).placeholder(R.drawable.ic_head_girlfriend);
            request.apply(options);
            request.into(themeViewHolder.avatar);
            ColorDrawable placeholderColor = this.placeholderColors[position % this.placeholderColors.length];
            // Without an image URL, smallImage is cleared of whatever this recycled holder last
            // showed.
            if (!TextUtils.isEmpty(bean.getImageUrl())) {
                request = Glide.with(this.context).load(bean.getImageUrl());
                options = (new RequestOptions()).placeholder(placeholderColor);
                request.apply(options);
                request.into(themeViewHolder.smallImage);
            } else {
                Glide.with(this.context).clear(themeViewHolder.smallImage);
            }
            // A flag value of 1 shows the badge; any other value hides it.
            themeViewHolder.musicBadge.setVisibility(bean.getMusicFlag() == 1 ? View.VISIBLE : View.GONE);
            themeViewHolder.newBadge.setVisibility(bean.getNewFlag() == 1 ? View.VISIBLE : View.GONE);
            themeViewHolder.hotBadge.setVisibility(bean.getHotFlag() == 1 ? View.VISIBLE : View.GONE);

            // A theme counts as applied only when the "apply" preference is set and every
            // permission is granted.
            boolean applied = PrefUtils.getBoolean("apply", false) && AdUtils.hasAllPermissions();

            // The lock badge follows the lock flag here, but the applied branch below hides it
            // again.
            if (bean.getLockFlag() == 1) {
                themeViewHolder.lockBadge.setVisibility(View.VISIBLE);
            } else {
                themeViewHolder.lockBadge.setVisibility(View.GONE);
            }

            // The tile plays its video only when the theme is applied, its file is on disk, and
            // the app's applied theme equals that file's local path. The use badge then takes the
            // place of the lock badge.
            if (applied && this.isVideoCached(bean) && BaseApplication.getAppliedTheme().equals(FileUtils.getLocalPath(bean.getUrl()))) {
                themeViewHolder.useBadge.setVisibility(View.VISIBLE);
                themeViewHolder.lockBadge.setVisibility(View.GONE);
                if (this.slideAnimation != null) {
                    themeViewHolder.overlayAnswer.startAnimation(this.slideAnimation);
                }

                themeViewHolder.videoView.setVisibility(View.VISIBLE);
                // The theme image is drawn as the video view's background until the first frame
                // renders, when VideoInfoListener clears it.
                request = Glide.with(this.context).load(bean.getImageUrl());
                options = (new RequestOptions()).placeholder(R.drawable.item);
                request.apply(options);
                request.into(new ViewTarget<View, Drawable>(themeViewHolder.videoView) {
                    @Override
                    public void onResourceReady(Drawable placeholder, Transition<? super Drawable> transition) {
                        this.view.setBackground(placeholder.getCurrent());
                    }
                });
                themeViewHolder.videoView.setVideoURI(Uri.parse(FileUtils.getLocalPath(bean.getUrl())));
                // The prepared listener mutes the video, loops it and starts playback.
                themeViewHolder.videoView.setOnPreparedListener(new VideoPreparedListener(this, themeViewHolder));
                themeViewHolder.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        // On a player error, the player is reset and reloaded with the same file,
                        // using the position captured at bind time. Returning true marks the error
                        // as handled, so no completion callback follows.
                        mediaPlayer.reset();

                        try {
                            mediaPlayer.setDataSource(ThemeRecyclerAdapter.this.context, Uri.parse(FileUtils.getLocalPath(ThemeRecyclerAdapter.this.themes.get(position).getUrl())));
                            mediaPlayer.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }

                        return true;
                    }
                });
            } else {
                // This branch undoes what a recycled holder may still show from the applied tile:
                // it pauses any playback, stops the slide animation, and hides the video and the
                // use badge.
                if (themeViewHolder.videoView.isPlaying()) {
                    themeViewHolder.videoView.pause();
                }

                if (this.slideAnimation != null) {
                    themeViewHolder.overlayAnswer.clearAnimation();
                }

                themeViewHolder.videoView.setVisibility(View.GONE);
                themeViewHolder.useBadge.setVisibility(View.GONE);
            }

            if (bean.getNewFlag() == 1) {
                themeViewHolder.newBadge.setVisibility(View.GONE);
            } else {
                themeViewHolder.newBadge.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public ThemeRecyclerAdapter.ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main_recycler, viewGroup, false);
        // Replaces the inflated params with the fixed tile size from the constructor, so every
        // tile gets the same width and height whatever the layout file says.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(this.itemWidth, this.itemHeight));
        return new ThemeRecyclerAdapter.ThemeViewHolder(itemView);
    }

    public void setOnThemeClickListener(ThemeRecyclerAdapter.OnThemeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up every child view once. Only the video container is registered for clicks, with this
     * holder as its listener.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout videoContainer;
        @SuppressLint("ResourceAsColor")
        public ThemeViewHolder(View view) {
            super(view);
            this.videoContainer = view.findViewById(R.id.video_relative);
            this.videoView = view.findViewById(R.id.video_view);
            this.overlayAnswer = view.findViewById(R.id.item_overlay_answer);
            this.hotBadge = view.findViewById(R.id.item_hot);
            this.newBadge = view.findViewById(R.id.item_new);
            this.musicBadge = view.findViewById(R.id.item_music);
            this.videoContainer.setOnClickListener(this);
            this.captionName = view.findViewById(R.id.item_overlay_caller_name);
            this.useBadge = view.findViewById(R.id.item_use);
            this.lockBadge = view.findViewById(R.id.item_lock);
            this.smallImage = view.findViewById(R.id.small_image);
            this.avatar = view.findViewById(R.id.overlay_caller_avatar);
        }

        /**
         * Sends a single "functional_click_rate" parameter with screen value 2 through Analytics.
         */
        private void reportClick() {
            HashMap<String, String> params = new HashMap();
            params.put("functional_click_rate", "callFlash");
            Analytics.logEventWithParams(ThemeRecyclerAdapter.this.context, "functional_click", params, 2);
        }

        @Override
        public void onClick(View view) {
            int itemPosition;
            switch (view.getId()) {
                case R.id.item_overlay_refuse:
                    Toast.makeText(ThemeRecyclerAdapter.this.context, "click", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.video_relative:
                    try {
                        // getAdapterPosition gives the holder's current place in the list, which
                        // can differ from the position used at bind time.
                        itemPosition = this.getAdapterPosition();
                        // Positions at or above the list size return before any tracking or ad is
                        // triggered.
                        if (itemPosition >= ThemeRecyclerAdapter.this.themes.size()) {
                            return;
                        }

                        // Each tap that passes the check logs to Firebase, records usage and
                        // launch, and shows an interstitial when ads are enabled, all before the
                        // theme is looked up.
                        FirebaseAnalytics.getInstance(ThemeRecyclerAdapter.this.context).logEvent("call_flash_theme_click_times", null);
                        AppTracker.trackUsage(ThemeRecyclerAdapter.this.context.getApplicationContext());
                        AppTracker.trackLaunch(ThemeRecyclerAdapter.this.context.getApplicationContext());
                        if (BaseApplication.isAdEnabled()) {
                            AdManager.showInterstitial(ThemeRecyclerAdapter.this.context, "n_result_inapp_click");
                        }

                        ThemesBean theme = ThemeRecyclerAdapter.this.themes.get(itemPosition);
                        InAppPathTracker.recordPath(BaseApplication.getContext(), theme.getName(), false);
                        Intent intent = new Intent(ThemeRecyclerAdapter.this.context, CLThemePreviewActivity.class);
                        intent.putExtra("theme", theme);
                        intent.putExtra("position", itemPosition);
                        this.reportClick();
                        EventLogger.logEvent(ThemeRecyclerAdapter.this.context, "theme_click", "default", theme.getName());
                        // These are static counters shared across the app: each tap raises
                        // MainActivity.themeClickCount and appends to
                        // FlashLightFragment.statePath, so position 3 adds
                        // "-callFlash_clickTheme(3)".
                        ++MainActivity.themeClickCount;
                        FlashLightFragment.statePath += "-callFlash_clickTheme(" + itemPosition + ")";
                        // setOnThemeClickListener must have been called first; with no listener,
                        // this line throws a NullPointerException.
                        ThemeRecyclerAdapter.this.listener.startThemeIntent(ThemeRecyclerAdapter.this.context, intent);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        return;
                    }
            }

        }

        VideoView videoView;
        ImageView overlayAnswer;
        ImageView newBadge;
        ImageView hotBadge;
        ImageView musicBadge;
        TextView captionName;
        ImageView avatar;
        ImageView smallImage;
        ImageView lockBadge;
        ImageView useBadge;
    }
}

package app.ui;

import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * Clears the video view's placeholder background when rendering starts. Other info codes return
 * false so default handling continues.
 */
class VideoInfoListener implements MediaPlayer.OnInfoListener {

    final VideoPreparedListener outer;

    VideoInfoListener(VideoPreparedListener videoPreparedListener) {
        this.outer = videoPreparedListener;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // 3 is MEDIA_INFO_VIDEO_RENDERING_START: drop the placeholder background
        if (what == 3) {
            VideoPreparedListener v = outer;
            ThemeRecyclerAdapter.ThemeViewHolder holder = v.holder;
            // Color 0 is fully transparent, so the video shows through without the placeholder.
            ColorDrawable c = new ColorDrawable(0);
            VideoView vv = holder.videoView;
            vv.setBackground(c);
            return true;
        }
        return false;
    }
}

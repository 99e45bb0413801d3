/*
 * Watches a playing theme video for its first rendered frame, reaching the holder's video view
 * through the VideoPreparedListener that registered it.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;

class VideoInfoListener implements MediaPlayer.OnInfoListener {

    final VideoPreparedListener outer;

    VideoInfoListener(VideoPreparedListener videoPreparedListener) {
        this.outer = videoPreparedListener;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Once frames render, the placeholder background is dropped and the video shows through.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            outer.holder.videoView.setBackground(new ColorDrawable(Color.TRANSPARENT));
            return true;
        }
        // Other info codes return false, leaving them unhandled.
        return false;
    }
}

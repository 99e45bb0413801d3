/*
 * Starts a tile's video once the player is ready. It plays muted and looping, with a
 * VideoInfoListener attached before start so the first-frame event is not missed.
 */
package app.ui;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final ThemeRecyclerAdapter.ThemeViewHolder holder;

    VideoPreparedListener(ThemeRecyclerAdapter themeRecyclerAdapter, ThemeRecyclerAdapter.ThemeViewHolder themeViewHolder) {
        this.holder = themeViewHolder;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setVolume(0.0f, 0.0f);
        mediaPlayer.setOnInfoListener(new VideoInfoListener(this));
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }
}

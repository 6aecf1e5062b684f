/*
 * Holds the player view and two flags behind public getters and setters. Every playback method
 * here has an empty body, so each subclass decides what a command does.
 */
package com.renralin.adapters.items;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renralin.views.KinoPlayerCustom2View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Base of the media blocks: holds the inline player and the playback commands that the page and
 * the containers send; a block without a player ignores them.
 */
public abstract class VideoBaseFlexHolder extends JavaHolder {

    @Nullable private KinoPlayerCustom2View playerView;
    /**
     * Starts true: a new holder counts as paused until something sets it false.
     */
    private boolean isPause = true;
    /**
     * Starts false; neither flag is read anywhere in this class.
     */
    private boolean isPrepare;

    public VideoBaseFlexHolder(@NonNull View view, @NonNull Function1<String, Unit> openUrl,
                               @NonNull Function1<String, Unit> onClick, @NonNull Function1<String, Unit> onScrollEnded) {
        super(view, openUrl, onScrollEnded);
    }

    @Nullable public KinoPlayerCustom2View getPlayerView() { return playerView; }
    public void setPlayerView(@Nullable KinoPlayerCustom2View playerView) { this.playerView = playerView; }
    public boolean isPause() { return isPause; }
    public void setPause(boolean pause) { isPause = pause; }
    public boolean isPrepare() { return isPrepare; }
    public void setPrepare(boolean prepare) { isPrepare = prepare; }

    public void clickPlay() {}
    public void onAutoplay() {}
    public void pauseVideo() {}
    public void hidePlayer() {}
    public void release() {}
    public void setSeenTrailer() {}
    public void seekTo(long seek, boolean isPlay) {}
}

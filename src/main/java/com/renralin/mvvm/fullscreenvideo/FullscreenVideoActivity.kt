/*
 * Builds an ExoPlayer over the app's data source factory and starts it at the seek extra. It
 * finishes through finishWithResult when playback ends or on back. finishWithResult reads the
 * player's position, asks the view model whether the trailer counts as seen and returns RESULT_OK.
 * onPause pauses the player and onDestroy releases it.
 */
package com.renralin.mvvm.fullscreenvideo

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.renralin.R
import com.renralin.RenraLin
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject

/**
 * Plays a page's video full screen from where the page stopped it (extras url, seek, position,
 * isHorizontal) and hands back position, seek, isSeenTrailer and isEnded.
 */
class FullscreenVideoActivity : DaggerAppCompatActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: FullscreenActivityViewModel

    /**
     * Null before onCreate and after onDestroy, so every use goes through a safe call.
     */
    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fullscreen_video)
        viewModel = ViewModelProvider(this, viewModelFactory).get(FullscreenActivityViewModel::class.java)
        // Only a true isHorizontal extra locks the screen to sensor landscape; otherwise the
        // declared orientation stays.
        if (intent.getBooleanExtra("isHorizontal", false)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        val dataSourceFactory = (application as RenraLin).buildDataSourceFactory()
        val player = ExoPlayer.Builder(this).setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory)).build()
        this.player = player
        findViewById<StyledPlayerView>(R.id.playerView).player = player
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                // Reaching the natural end finishes with isEnded true; a back press passes false.
                if (state == Player.STATE_ENDED) finishWithResult(true)
            }
        })
        player.setMediaItem(MediaItem.fromUri(intent.getStringExtra("url") ?: ""))
        // Starts from the seek extra, 0 when absent, and is set before prepare so loading begins
        // there.
        player.seekTo(intent.getLongExtra("seek", 0L))
        player.playWhenReady = true
        player.prepare()
    }

    override fun onBackPressed() {
        finishWithResult(false)
    }

    private fun finishWithResult(isEnded: Boolean) {
        // Read before finish, 0 if the player is already gone. E.g. 16000 ms gives isSeenTrailer
        // true, 14999 gives false.
        val seek = player?.currentPosition ?: 0L
        // position echoes the caller's extra unchanged, -1 if it sent none; both an ended video
        // and a back press report RESULT_OK.
        setResult(
            Activity.RESULT_OK, Intent()
                .putExtra("position", intent.getIntExtra("position", -1))
                .putExtra("seek", seek)
                .putExtra("isSeenTrailer", viewModel.isSeenTrailer(seek))
                .putExtra("isEnded", isEnded)
        )
        finish()
    }

    override fun onPause() {
        super.onPause()
        // Pauses only; the player is released in onDestroy.
        player?.pause()
    }

    override fun onDestroy() {
        // Released before super.onDestroy and nulled so later safe calls skip it.
        player?.release()
        player = null
        super.onDestroy()
    }
}

/*
 * Hosts an ExoPlayer inside an inflated layout, hiding the stock controller and adding a countdown
 * text and a button over the video. After construction, initializePlayer builds the player,
 * attaches the listener and applies the application's sound setting. prepare(url) then picks a
 * media source by inferred content type, and start/pause toggle playWhenReady. The listener drives
 * the countdown from playback state: it starts on READY while playing, pauses on READY while
 * paused, and resets on ENDED. The control methods all use safe calls on player, so before
 * initializePlayer they do nothing.
 */
package com.renralin.views

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.Util
import com.renralin.RenraLin
import com.renralin.R
import com.renralin.extentions.gone
import com.renralin.extentions.visible

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class KinoPlayerCustom2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle)
{
    /**
     * isEnded becomes true only when playback reaches STATE_ENDED; isPlay is cleared on end and on
     * error.
     */
    var isEnded = false
    var isPlay = false
    var isSeek = false
    /**
     * Set as soon as initializePlayer runs past its context check.
     */
    var isInitPlayer = false

    /**
     * Null until initializePlayer; release keeps the reference, so initializePlayer must run again
     * before replaying.
     */
    var player: ExoPlayer? = null
    /**
     * Last duration handed to startCountDown.
     */
    private var duration = 0L
    private var countDownTimer: CountDown? = null
    private var simpleExoPlayerView: PlayerView? = null
    private var durationPanel: ConstraintLayout? = null
    private var rootView: RelativeLayout? = null
    /**
     * Null when the application object is not RenraLin; buildMediaSource then fails on its
     * non-null assertions.
     */
    private var mediaDataSourceFactory: DataSource.Factory? = null
    /**
     * Single flag behind the player's volume; setValume maps it to 1f or 0f.
     */
    private var isValumeOn = false
    /**
     * Pending auto-hide from a tap, kept so the next tap can cancel it and restart the delay.
     */
    var showControlJob: Job? = null

    internal var valumeView: ImageButton? = null
    internal var durationView: TextView? = null

    /**
     * Callbacks default to no-ops so callers overwrite only the ones they need; onDurationVideo
     * alone is nullable and invoked with a safe call.
     */
    var seenTrailer = fun () { }
    var onDurationVideo: ((Long) -> Unit)? = null
    var onPlayerStateEnded = fun () { }
    var onPlayerStateStarted = fun (isReady: Boolean, duration: Long) {  }
    var onPlayerError = fun (error: String) { }
    var onFullVideo = fun () { }
    var changeValume = fun (state: Boolean) {  }
    var onClick = fun () {  }


    /**
     * Inflates the layout into this view and starts with the button hidden. A tap on the root
     * shows the button and the duration text for 2000 ms; taps at 0 ms and 1500 ms cancel the
     * first hide, so both hide at 3500 ms.
     */
    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_player_black, this, true)
        simpleExoPlayerView = findViewById(R.id.player_view)
        durationPanel = findViewById(R.id.durationPanel)
        rootView = findViewById(R.id.rootView)
        simpleExoPlayerView?.useController = false
        mediaDataSourceFactory = buildDataSourceFactory()
        valumeView = findViewById(R.id.volume)
        durationView = findViewById(R.id.duration)
        // The button beside the countdown triggers onFullVideo, not a volume change.
        valumeView?.setOnClickListener { onFullVideo() }
        valumeView?.gone()
        rootView?.setOnClickListener {
            valumeView?.visible()
            durationView?.visible()
            if (showControlJob?.isActive == true)
                showControlJob?.cancel()
            showControlJob = GlobalScope.launch(Dispatchers.Main) {
                delay(2000)
                valumeView?.gone()
                durationView?.gone()
            }
        }
    }

    /**
     * setValume first applies the current flag, then checkVolume overwrites it with the
     * application's setting, so changeValume fires twice here.
     */
    fun initializePlayer() {
        context ?: return

        isInitPlayer = true
        val renderersFactory = DefaultRenderersFactory(context)
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(context, videoTrackSelectionFactory)
        val loadControl = MyLoadControl()

        player = ExoPlayer.Builder(context!!)
                .build()

        // The listener is attached before any prepare, so the first READY and ENDED events reach
        // the countdown logic.
        player?.addListener(listener)
        simpleExoPlayerView?.player = player
        setValume()
        checkVolume()
    }

    val listener = object : Player.Listener {
        override fun onRepeatModeChanged(repeatMode: Int) {

        }

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

        }

        fun onSeekProcessed() {

        }

        // READY is reported again after pause and resume, so the countdown is restarted or paused
        // on each transition. The 2000 ms hide launched here is not stored in showControlJob, so a
        // tap does not cancel it.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playbackState == Player.STATE_READY) {
                val duration = player?.duration ?: 0
                onDurationVideo?.invoke(duration)
                onPlayerStateStarted(playWhenReady, player?.duration ?: 0)
                if (playWhenReady) {
                    // A timer of the same duration is reused by startCountDown, so resuming keeps
                    // its handlers.
                    startCountDown(player?.duration ?: 0)
                    showDuration()
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(2000)
                        hideDuration()
                        valumeView?.gone()
                    }
                }
                else
                    pauseCountDown()
            }

            // On ENDED the countdown is cancelled, then reset, and the text hidden.
            if (playbackState == Player.STATE_ENDED) {
                isEnded = true
                isPlay = false
                onPlayerStateEnded()
                cancelCountDown()
                resetCountDown()
                hideDuration()
            }
        }

        override fun onLoadingChanged(isLoading: Boolean) {

        }

        override fun onPositionDiscontinuity(reason: Int) {
        }

        override fun onPlayerError(error: PlaybackException) {
            // Only the cause's string is passed on, so an error without a cause reports "null".
            this@KinoPlayerCustom2View.onPlayerError("${error.cause}")
            isPlay = false
        }
    }

    fun checkVolume() {
        // Sound is off unless the application is RenraLin and its soundOn is true.
        if ((context.applicationContext as? RenraLin)?.soundOn == true) {
            setValumeOn()
        }
        else {
            setValumeOff()
        }
    }

    fun start() {
        player?.playWhenReady = true
    }

    fun seekTo(position: Long) {
        // The countdown is moved first so its text follows the player's new position.
        countDownTimer?.seekTo(position)
        player?.seekTo(position)
    }

    fun release() {
        // The countdown is stopped before the player is released.
        countDownTimer?.cancel()
        player?.release()
    }

    fun pause() {
        player?.playWhenReady = false
    }

    fun prepare(url: String) {
        val uri = Uri.parse(url)
        // No override extension, so the content type comes from the URI alone.
        val mediaSource = buildMediaSource(uri, null)
        player?.prepare(mediaSource)
    }

    fun getCurrentPosition() = player?.currentPosition ?: 0

    fun cancelCountDown() {
        countDownTimer?.cancel()
    }

    fun resetCountDown() {
        countDownTimer?.reset()
    }

    /**
     * Records the duration and starts the timer.
     */
    fun startCountDown(duration: Long) {
        context ?: return

        this.duration = duration

        // An existing timer keeps its callbacks
        var countDownTimer = this.countDownTimer
        // Callbacks are attached only when a timer is created: first, or for a video of another
        // duration, whose old timer is stopped. Repeated starts of the same video reuse the same
        // handlers and the same instance.
        if (countDownTimer == null || countDownTimer.duration != duration) {
            countDownTimer?.cancel()
            countDownTimer = CountDown(duration, 1000L, 15000L)
            countDownTimer.let {
                // The first tick also reveals the button before writing the time.
                it.onTickFirst = {
                    valumeView?.visible()
                    setDuration(it)
                }
                it.onTick = {
                    setDuration(it)
                }
                // On finish the text is forced to getTime(0), which gives "00:00".
                it.onFinish = {
                    setDuration(getTime(0))
                }
                it.onSeenTrailer = {
                    seenTrailer()
                }
            }
        }

        this.countDownTimer = countDownTimer
        countDownTimer?.start()
    }

    fun pauseCountDown() {
        countDownTimer?.pause()
    }

    fun resumeCountDown() {
        countDownTimer?.resume()
    }

    /**
     * Removes the tap handler and clickability, so taps no longer reveal the button or the
     * duration.
     */
    fun hideDurationPanel() {
        rootView?.setOnClickListener(null)
        rootView?.isClickable = false
        durationPanel?.gone()
        simpleExoPlayerView?.hideController()
    }

    private fun showDuration() {
        durationView?.visible()
    }

    fun hideDuration() {
        durationView?.gone()
    }

    private fun setDuration(text: String) {
        durationView?.text = text
    }

    /**
     * Treats millis as an instant in UTC so the minute and second fields equal the elapsed time,
     * each padded to two digits. 75000 gives "01:15"; hours are dropped, so 3725000 (1 h 2 min 5
     * s) gives "02:05".
     */
    private fun getTime(millis: Long): String {
        val dateTime = DateTime(millis).withZone(DateTimeZone.UTC)
        val min = if (dateTime.minuteOfHour().getAsString().toInt() > 9)
            dateTime.minuteOfHour().getAsString()
        else
            "0"+dateTime.minuteOfHour().getAsString()
        val sec = if (dateTime.secondOfMinute().getAsString().toInt() > 9)
            dateTime.secondOfMinute().getAsString()
        else
            "0"+dateTime.secondOfMinute().getAsString()

        return "$min" + ":" + "$sec"
    }

    private fun buildMediaSource(uri: Uri, overrideExtension: String?): MediaSource {
        // An override extension is turned into a ".ext" name so inference runs on it instead of
        // the URI.
        @C.ContentType val type = if (TextUtils.isEmpty(overrideExtension)) {
            Util.inferContentType(uri)
        } else {
            Util.inferContentType(".$overrideExtension")
        }
        // The non-null assertions throw if the application context is not RenraLin, since the
        // factory is then null. Types none of these factories handle raise IllegalStateException.
        return when (type) {
            C.TYPE_DASH -> DashMediaSource.Factory(mediaDataSourceFactory!!)
                    .createMediaSource(MediaItem.fromUri(uri))
            C.TYPE_OTHER -> ProgressiveMediaSource.Factory(mediaDataSourceFactory!!)
                    .createMediaSource(MediaItem.fromUri(uri))
            C.TYPE_HLS -> HlsMediaSource.Factory(mediaDataSourceFactory!!)
                    .createMediaSource(MediaItem.fromUri(uri))
            C.TYPE_SS -> SsMediaSource.Factory(mediaDataSourceFactory!!)
                    .createMediaSource(MediaItem.fromUri(uri))
            else -> throw IllegalStateException("Unsupported type: $type")
        }
    }

    private fun buildDataSourceFactory(): DataSource.Factory? {
        // Returns null when the application object is not RenraLin.
        context ?: return null
        return (context.applicationContext as? RenraLin)?.buildDataSourceFactory()
    }

    fun setValume() {
        // changeValume is notified even while player is still null.
        player?.volume = if (isValumeOn) 1f else 0f
        changeValume(isValumeOn)
    }

    fun setValumeOn() {
        isValumeOn = true
        setValume()
    }

    fun setValumeOff() {
        isValumeOn = false
        setValume()
    }

    fun isHorizontalVideo(): Boolean {
        // Before a video format is known both sides are 0, so the video counts as horizontal.
        val height = player?.videoFormat?.height ?: 0
        val width = player?.videoFormat?.width ?: 0
        return width >= height
    }
}

package com.renralin.views

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.LoadControl

/**
 * The player's buffering policy: ExoPlayer's default one.
 */
class MyLoadControl : LoadControl by DefaultLoadControl()

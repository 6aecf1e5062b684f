/*
 * Prefetches a list of remote assets into Glide's disk cache, stores each downloaded file in the
 * app's assetsFiles map by asset id, and reports progress through callbacks. update resets a
 * shared counter to the list size and then starts the downloads. Each Glide success or failure
 * callback, and each asset without an http URL, bumps the counter once. The completion callback
 * fires when the count reaches the total. The counter methods are synchronized so that increments
 * from separate callbacks are not lost.
 */
package com.renralin.helpers

import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.renralin.RenraLin
import com.renralin.model.Asset
import com.renralin.model.Assets
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AssetsLoadHelper(val app: RenraLin, val version: Int) {

    var isAssetsCompleted = false
    var assetsCount: Int = 0
    var maxAssetsCount: Int = 0

    fun update(assets: Assets? = null,
               assetsPercentLoaded: (percent: Float) -> Unit = {},
               assetsLoaded: () -> Unit = {}) {
        // Resetting before loading makes a new update restart progress from zero with the new
        // total; a null or empty list gives a total of zero.
        resetCounter(assets?.assets?.size ?: 0)

        if (assets?.assets?.isNotEmpty() == true) {
            loadAssets(assets.assets, assetsPercentLoaded, assetsLoaded)
        } else {
            // With nothing to load, progress jumps to 100 and completion runs at once, so the
            // caller never waits.
            assetsPercentLoaded.invoke(100f)
            assetsLoaded.invoke()
        }
    }

    /**
     * Returns true when the given version differs from the one this helper was built with.
     */
    private fun checkVersion(newVersion: Int): Boolean {
        return version != newVersion
    }

    @Synchronized
    fun incrementAssetsCounter(assetsLoaded: () -> Unit = {},
                               assetsPercentLoaded: (percent: Float) -> Unit = {}) {
        assetsCount++
        val percent = 100f / maxAssetsCount * assetsCount
        assetsPercentLoaded.invoke(if (percent > 100f) 100f else percent)
        // At the last asset, 100 is reported a second time, right after the same value from the
        // line above, and then assetsLoaded runs.
        if (assetsCount >= maxAssetsCount) {
            assetsPercentLoaded.invoke(100f)
            assetsLoaded.invoke()
        }
    }

    @Synchronized
    fun resetCounter(maxCount: Int) {
        maxAssetsCount = maxCount
        assetsCount = 0
        isAssetsCompleted = false
    }

    private fun loadAssets(assets: List<Asset>,
                           assetsPercentLoaded: (percent: Float) -> Unit = {},
                           assetsLoaded: () -> Unit = {}) {
        Log.e("Resources", "All size - ${assets.size}, started...")
        assets.forEach { asset ->
            if (asset.url?.startsWith("http") == true) {
                val target = Glide.with(app)
                        .downloadOnly()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .load(asset.url)
                        .listener(object : RequestListener<File?> {
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<File?>?, isFirstResource: Boolean): Boolean {
                                incrementAssetsCounter(assetsLoaded, assetsPercentLoaded)
                                Log.e("Resources", "$assetsCount FAIL")
                                // Returning false lets Glide go on notifying the target as usual.
                                return false
                            }

                            override fun onResourceReady(resource: File?, model: Any?, target: Target<File?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                resource?.let { file ->
                                    Log.e("Resources", "${file.name} READY")
                                    Log.i("RenraLin", "onResourceReady")
                                    // The file is stored under the asset id; a null resource still
                                    // counts as loaded but adds no map entry.
                                    app.assetsFiles.put(asset.id, file)
                                }
                                incrementAssetsCounter(assetsLoaded, assetsPercentLoaded)
                                Log.e("Resources", "${assetsCount}")
                                return false
                            }
                        }).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                // submit returns a future whose get() blocks until the download ends, so it is
                // awaited on the IO dispatcher; its exception is ignored because the listener has
                // already counted the failure.
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        target.get()
                    } catch (e: Exception) {
                        // failures are counted in onLoadFailed
                    }
                }
            } else {
                // Counting these assets at once lets the total still reach the maximum.
                incrementAssetsCounter(assetsLoaded, assetsPercentLoaded)
            }
        }
    }
}

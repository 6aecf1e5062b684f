/*
 * Routes playback, sound-focus and content-editing commands from callers that hold only a
 * RecyclerView to the row holders of a BaseUniversalAdapter. Each method looks up a row's holder
 * with getBrowseHolderByPosition, switches on its TrendingType and forwards the call to the
 * matching media or container sub-holder, with or without shadow. The call is skipped for a row
 * when the adapter is not a BaseUniversalAdapter, when the lookup gives null, or when the type is
 * none of the four video types. Editing commands go to row 0 or to a row parsed from a deep
 * string, and reach that row's baseFlexHolder only when it implements the matching interface. The
 * class keeps no state, so its methods can be called in any order.
 */
package com.renralin.adapters

import androidx.recyclerview.widget.RecyclerView

import com.renralin.adapters.items.BaseFlexHolder
import com.renralin.adapters.items.Blinkable
import com.renralin.enums.TrendingType
import com.renralin.model.Type
import com.renralin.mvvm.main.base.SoundListener
import com.renralin.mvvm.main.custom.Insertable
import com.renralin.mvvm.main.custom.Removable
import com.renralin.mvvm.main.custom.ReturnableState

class RecyclerDelegate {
    /**
     * Forwards to the javaHolder of the row at position without checking its type; a null rv,
     * holder or javaHolder makes this a no-op.
     */
    fun scrollEnded(rv: RecyclerView?, position: Int) {
        if (rv == null) {
            return
        }
        (rv.adapter as? BaseUniversalAdapter)?.getBrowseHolderByPosition(rv, position)?.javaHolder?.scrollEnded()
    }

    /**
     * Pauses and hides the player in rows 0 until count, except the row at position, which keeps
     * playing. A position outside that range, such as -1, leaves no row excluded, so every row is
     * paused.
     */
    fun pauseVideoWithoutCurrent(rv: RecyclerView, position: Int, count: Int) {
        for (i in 0 until count) {
            if (position != i) {
                val holder = (rv.adapter as? BaseUniversalAdapter)?.getBrowseHolderByPosition(rv, i)
                // holder?.type is null when holder is null, and null matches none of the enum
                // branches, so the !! in each branch never throws.
                when (holder?.type) {
                    TrendingType.MEDIA_142 -> {
                        holder!!.media142Holder.pauseVideo()
                        holder.media142Holder.hidePlayer()
                    }
                    TrendingType.MEDIA_142_WITH_SHADOW -> {
                        holder!!.mediaWithShadow142Holder.pauseVideo()
                        holder.mediaWithShadow142Holder.hidePlayer()
                    }
                    TrendingType.CONTAINER_141 -> {
                        holder!!.container141Holder.pauseVideo()
                        holder.container141Holder.hidePlayer()
                    }
                    TrendingType.CONTAINER_141_WITH_SHADOW -> {
                        holder!!.containerWithShadow141Holder.pauseVideo()
                        holder.containerWithShadow141Holder.hidePlayer()
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Same as pauseVideoWithoutCurrent with no excluded row: rows 0 until count all pause and hide
     * their players.
     */
    fun pauseVideo(rv: RecyclerView, count: Int) {
        for (i in 0 until count) {
            val holder = (rv.adapter as? BaseUniversalAdapter)?.getBrowseHolderByPosition(rv, i)
            when (holder?.type) {
                TrendingType.MEDIA_142 -> {
                    holder!!.media142Holder.pauseVideo()
                    holder.media142Holder.hidePlayer()
                }
                TrendingType.MEDIA_142_WITH_SHADOW -> {
                    holder!!.mediaWithShadow142Holder.pauseVideo()
                    holder.mediaWithShadow142Holder.hidePlayer()
                }
                TrendingType.CONTAINER_141 -> {
                    holder!!.container141Holder.pauseVideo()
                    holder.container141Holder.hidePlayer()
                }
                TrendingType.CONTAINER_141_WITH_SHADOW -> {
                    holder!!.containerWithShadow141Holder.pauseVideo()
                    holder.containerWithShadow141Holder.hidePlayer()
                }
                else -> {}
            }
        }
    }

    /**
     * Calls only release on each video sub-holder, with no pauseVideo or hidePlayer call first.
     */
    fun releaseVideo(rv: RecyclerView, count: Int) {
        for (i in 0 until count) {
            val holder = (rv.adapter as? BaseUniversalAdapter)?.getBrowseHolderByPosition(rv, i)
            when (holder?.type) {
                TrendingType.MEDIA_142 -> {
                    holder!!.media142Holder.release()
                }
                TrendingType.MEDIA_142_WITH_SHADOW -> {
                    holder!!.mediaWithShadow142Holder.release()
                }
                TrendingType.CONTAINER_141 -> {
                    holder!!.container141Holder.release()
                }
                TrendingType.CONTAINER_141_WITH_SHADOW -> {
                    holder!!.containerWithShadow141Holder.release()
                }
                else -> {}
            }
        }
    }

    /**
     * A negative position returns before any holder lookup.
     */
    fun setSeenTrailer(rv: RecyclerView, position: Int) {
        if (position < 0) {
            return
        }

        val holder = (rv.adapter as? BaseUniversalAdapter)?.getBrowseHolderByPosition(rv, position)
        when (holder?.type) {
            TrendingType.MEDIA_142 -> {
                holder!!.media142Holder.setSeenTrailer()
            }
            TrendingType.MEDIA_142_WITH_SHADOW -> {
                holder!!.mediaWithShadow142Holder.setSeenTrailer()
            }
            TrendingType.CONTAINER_141 -> {
                holder!!.container141Holder.setSeenTrailer()
            }
            TrendingType.CONTAINER_141_WITH_SHADOW -> {
                holder!!.containerWithShadow141Holder.setSeenTrailer()
            }
            else -> {}
        }
    }

    /**
     * position > -1 admits 0 and above; seek and isPlay are passed on unchanged to the sub-holder.
     */
    fun seekTo(rv: RecyclerView, position: Int, seek: Long, isPlay: Boolean) {
        if (position > -1) {
            val holder = (rv.adapter as? BaseUniversalAdapter)?.getBrowseHolderByPosition(rv, position)
            when (holder?.type) {
                TrendingType.MEDIA_142 -> {
                    holder!!.media142Holder.seekTo(seek, isPlay)
                }
                TrendingType.MEDIA_142_WITH_SHADOW -> {
                    holder!!.mediaWithShadow142Holder.seekTo(seek, isPlay)
                }
                TrendingType.CONTAINER_141 -> {
                    holder!!.container141Holder.seekTo(seek, isPlay)
                }
                TrendingType.CONTAINER_141_WITH_SHADOW -> {
                    holder!!.containerWithShadow141Holder.seekTo(seek, isPlay)
                }
                else -> {}
            }
        }
    }

    /**
     * Media types call gain directly. Container types call it only when the sub-holder also
     * implements SoundListener, and are skipped otherwise.
     */
    fun gain(rv: RecyclerView?, count: Int) {
        if (rv == null) return

        for (i in 0 until count) {
            val holder = (rv.adapter as? BaseUniversalAdapter)?.getBrowseHolderByPosition(rv, i)
            when (holder?.type) {
                TrendingType.MEDIA_142 -> {
                    holder!!.media142Holder.gain()
                }
                TrendingType.MEDIA_142_WITH_SHADOW -> {
                    holder!!.mediaWithShadow142Holder.gain()
                }
                // The safe cast leaves container holders that are not SoundListeners untouched
                // instead of throwing.
                TrendingType.CONTAINER_141 -> {
                    (holder!!.container141Holder as? SoundListener)?.gain()
                }
                TrendingType.CONTAINER_141_WITH_SHADOW -> {
                    (holder!!.containerWithShadow141Holder as? SoundListener)?.gain()
                }
                else -> {}
            }
        }
    }

    /**
     * Mirrors gain: the same rows and the same SoundListener check for container types, calling
     * loss instead.
     */
    fun loss(rv: RecyclerView?, count: Int) {
        if (rv == null) return

        for (i in 0 until count) {
            val holder = (rv.adapter as? BaseUniversalAdapter)?.getBrowseHolderByPosition(rv, i)
            when (holder?.type) {
                TrendingType.MEDIA_142 -> {
                    holder!!.media142Holder.loss()
                }
                TrendingType.MEDIA_142_WITH_SHADOW -> {
                    holder!!.mediaWithShadow142Holder.loss()
                }
                TrendingType.CONTAINER_141 -> {
                    (holder!!.container141Holder as? SoundListener)?.loss()
                }
                TrendingType.CONTAINER_141_WITH_SHADOW -> {
                    (holder!!.containerWithShadow141Holder as? SoundListener)?.loss()
                }
                else -> {}
            }
        }
    }

    /**
     * Only the holder of row 0 is consulted. The result is whatever that holder's removeItems
     * returns, or 0 when rv is null, the lookup fails or the holder is not Removable.
     */
    fun removeItems(rv: RecyclerView?, groupId: String): Int {
        if (rv == null) return 0
        val holder: BaseFlexHolder? = (rv.adapter as? BaseUniversalAdapter)?.getBrowseHolderByPosition(rv, 0)?.baseFlexHolder

        if (holder is Removable) {
            return holder.removeItems(groupId)
        }
        return 0
    }

    /**
     * Like removeItems, this only reaches row 0 and does nothing unless that holder is Blinkable.
     */
    fun blinkItems(rv: RecyclerView?, groupId: String) {
        if (rv == null) return
        val holder: BaseFlexHolder? = (rv.adapter as? BaseUniversalAdapter)?.getBrowseHolderByPosition(rv, 0)?.baseFlexHolder

        if (holder is Blinkable) {
            return holder.blink(groupId)
        }
    }


    fun insertAfterDeep(rv: RecyclerView?, deep: String, data: List<Type>, removedHeight: Int, addedHeight: Int) {
        if (rv == null) return
        // deep is read as "root-rest". For example "3-2" targets row 3 with path "2". Only the
        // first two segments are used, so "3-2-5" also gives "2". With no dash, the holder gets an
        // empty path. A blank deep is stopped before toInt, as in returnState.
        if (deep.isBlank()) return
        // The text before the first dash is parsed as the row position passed to
        // getBrowseHolderByPosition.
        val rootIndex = deep.split("-").getOrNull(0)?.toInt() ?: return
        val realDeep = deep.split("-").getOrNull(1) ?: ""
        val holder: BaseFlexHolder? = (rv.adapter as? BaseUniversalAdapter)?.getBrowseHolderByPosition(rv, rootIndex)?.baseFlexHolder
        // realDeep, data and both heights are passed through unchanged. A holder that is not
        // Insertable, or a failed lookup, makes the call a no-op.
        if (holder is Insertable) {
            return holder.insertAfterDeep(realDeep, data, removedHeight, addedHeight)
        }
    }

    /**
     * Parses deep exactly as insertAfterDeep does: "3-2" asks the holder of row 3 to restore the
     * state at path "2". It does nothing unless that holder is ReturnableState.
     */
    fun returnState(rv: RecyclerView?, deep: String) {
        if (rv == null) return
        if (deep.isBlank()) return
        val rootIndex = deep.split("-").getOrNull(0)?.toInt() ?: return
        val realDeep = deep.split("-").getOrNull(1) ?: ""
        val holder: BaseFlexHolder? = (rv.adapter as? BaseUniversalAdapter)?.getBrowseHolderByPosition(rv, rootIndex)?.baseFlexHolder
        if (holder is ReturnableState) {
            return holder.returnState(realDeep)
        }
    }
}

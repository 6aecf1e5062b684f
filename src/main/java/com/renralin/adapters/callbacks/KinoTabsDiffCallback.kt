/*
 * Diffs tab rows for DiffUtil: rows match on type, and contents match only when both entries are
 * TrendingItem with equal links.
 */
package com.renralin.adapters.callbacks

import androidx.recyclerview.widget.DiffUtil
import com.renralin.model.TrendingItem
import com.renralin.model.Type

class KinoTabsDiffCallback(
    val mOldList: List<Type>,
    val mNewList: List<Type>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return mOldList.size
    }

    override fun getNewListSize(): Int {
        return mNewList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (mOldList.size < newItemPosition) return false
        if (mNewList.size < newItemPosition) return false
        val oldMovieItem = mOldList[oldItemPosition]
        val newMovieItem = mNewList[newItemPosition]

        return (oldMovieItem.type == newMovieItem.type)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (mOldList.size < newItemPosition) return false
        if (mNewList.size < newItemPosition) return false
        // as? lets entries that are not TrendingItem pass as null instead of throwing.
        val oldMovieItem = mOldList[oldItemPosition] as? TrendingItem
        val newMovieItem = mNewList[newItemPosition] as? TrendingItem

        // The differing defaults make two entries that both lack a link, or are not TrendingItem,
        // compare as changed.
        val link1 = oldMovieItem?.link ?: "1"
        val link2 = newMovieItem?.link ?: "2"

        return link1 == link2
    }
}

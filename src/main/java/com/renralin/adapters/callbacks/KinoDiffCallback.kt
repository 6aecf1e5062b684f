/*
 * Diffs lists of TrendingItem groups. Rows match on type, groupId and child count. Contents match
 * when the first child's title and image URL are the same.
 */
package com.renralin.adapters.callbacks

import androidx.recyclerview.widget.DiffUtil
import com.renralin.model.Type
import com.renralin.model.TrendingItem

class KinoDiffCallback(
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
        // Both lists must hold only TrendingItem; any other Type throws ClassCastException here.
        val oldMovieItem = mOldList[oldItemPosition] as TrendingItem
        val newMovieItem = mNewList[newItemPosition] as TrendingItem

        val size1 = oldMovieItem.items?.size ?: 0
        val size2 = newMovieItem.items?.size ?: 0

        // A changed child count makes the rows different items rather than one changed item.
        return (oldMovieItem.type == newMovieItem.type) && (oldMovieItem.groupId == newMovieItem.groupId)
                && (size1 == size2)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldMovieItem = mOldList[oldItemPosition] as TrendingItem
        val newMovieItem = mNewList[newItemPosition] as TrendingItem

        val size1 = oldMovieItem?.items?.size ?: 0
        val size2 = newMovieItem?.items?.size ?: 0

        // An empty group is always reported as changed.
        if (size1 == 0) return false
        if (size2 == 0) return false

        // Only the first child's first string and its image URL are compared, with missing values
        // read as empty strings.
        val title1 = oldMovieItem?.items?.get(0)?.content?.strings?.firstOrNull()?.text ?: ""
        val title2 = newMovieItem?.items?.get(0)?.content?.strings?.firstOrNull()?.text ?: ""

        val image1 = oldMovieItem?.items?.get(0)?.media?.image?.url ?: ""
        val image2 = newMovieItem?.items?.get(0)?.media?.image?.url ?: ""

        return (title1 == title2) && (image1 == image2)
    }
}

/*
 * Tells DiffUtil how two lists of flex blocks differ: rows match by their type value, and contents
 * count as unchanged only for three container kinds whose item counts agree, with tabs also
 * needing the same tabMode.
 */
package com.renralin.adapters.callbacks

import androidx.recyclerview.widget.DiffUtil
import com.renralin.model.Type
import com.renralin.model.Type141ContainerTyped
import com.renralin.model.Type149FlexTabsTyped
import com.renralin.model.Type161CircleIconsTyped

class FlexDiffCallback(
    val mOldList: List<Type>,
    val mNewList: List<Type>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return mOldList.size
    }

    override fun getNewListSize(): Int {
        return mNewList.size
    }

    /**
     * Identity rests on type alone, so any two blocks sharing a type value are treated as the same
     * row.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldMovieItem = mOldList[oldItemPosition]
        val newMovieItem = mNewList[newItemPosition]
        return (oldMovieItem.type == newMovieItem.type)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldMovieItem = mOldList[oldItemPosition]
        val newMovieItem = mNewList[newItemPosition]

        // The branch follows the new item's class and the old item is cast with as?, so a class
        // mismatch gives a null size read as 0; e.g. an old non-container against a new container
        // with no items compares as unchanged.
        if (newMovieItem is Type141ContainerTyped) {
            val size1 = (oldMovieItem as? Type141ContainerTyped)?.items?.size
            val size2 = (newMovieItem as? Type141ContainerTyped)?.items?.size

            return (size1 ?: 0) == (size2 ?: 0)
        }

        if (newMovieItem is Type149FlexTabsTyped) {
            val size1 = (oldMovieItem as? Type149FlexTabsTyped)?.items?.size ?: 0
            val size2 = (newMovieItem as? Type149FlexTabsTyped)?.items?.size ?: 0

            val mode1 = (oldMovieItem as? Type149FlexTabsTyped)?.tabMode ?: ""
            val mode2 = (newMovieItem as? Type149FlexTabsTyped)?.tabMode ?: ""

            return (size1 == size2) && (mode1 == mode2)
        }

        if (newMovieItem is Type161CircleIconsTyped) {
            val size1 = (oldMovieItem as? Type161CircleIconsTyped)?.items?.size
            val size2 = (newMovieItem as? Type161CircleIconsTyped)?.items?.size

            return (size1 ?: 0) == (size2 ?: 0)
        }

        // Every other block type is always reported as changed, so it is rebound on each diff.
        return false
    }
}

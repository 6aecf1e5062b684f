package com.renralin.model

import com.renralin.mappers.Mapper

/**
 * A page part loaded for the group at deep, to be mapped (with mapper) into the blocks there.
 */
class InsertedObject(
    val deep: String,
    val item: TrendingItem,
    val items: List<TrendingItem>,
    val group: String,
    val mapper: Mapper
)

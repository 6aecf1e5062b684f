/*
 * Pairs a deep string and success flag with mutable preview and holder state.
 */
package com.renralin

import com.renralin.adapters.items.Button144Holder

class PublishState(
    val deep: String,
    val isSuccess: Boolean,
    var isPreviewScreen: Boolean = false,
    var buttonHolder: Button144Holder? = null)

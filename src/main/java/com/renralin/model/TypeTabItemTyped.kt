package com.renralin.model

/**
 * A mapped tab of type 152; type 154 marks a tab whose items are still to be loaded.
 */
class TypeTabItemTyped(
    var title: String? = null,
    var isSelected: Boolean = false,
    var isLoading: Boolean = false,
    var url: String? = null,
    var items: List<Type> = ArrayList()
) : Type()

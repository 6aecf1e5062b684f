/*
 * Form subclass holding tabMode, a FlexTabTyped list and an optional childrenGroupId string.
 */
package com.renralin.model

import java.util.ArrayList

data class Type149FlexTabsTyped(
    var tabMode: String? = null,
    var items: List<FlexTabTyped> = ArrayList(),
    var childrenGroupId: String? = null,
) : Form()

/*
 * Form subclass holding an optional tabMode and a FlexTab list, empty by default.
 */
package com.renralin.model

import java.util.ArrayList

data class Type149FlexTabs(
    var tabMode: String? = null,
    var items: List<FlexTab> = ArrayList(),
) : Form()

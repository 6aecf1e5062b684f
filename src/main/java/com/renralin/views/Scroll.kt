package com.renralin.views

/**
 * A page's scroll container as the dialog pages see it (CustomFragment.scroll, CustomFragmentDialog.scroll).
 */
interface Scroll

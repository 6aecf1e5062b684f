package com.renralin.enums

/**
 * Block types of the server's JSON ("type"). The numbered ones carry their block number; the
 * status rows use the numbers of BaseAdapter.State, and the shadow variants, which the mapper
 * picks for a 141/142/143 whose style has a shadow, 1000 above their block.
 */
enum class TrendingType(val type: Int) {
    NONE(0),
    EMPTY(-6),
    NO_INTERNET(-2),
    TIMEOUT(-3),
    ERROR(-4),
    EXCEPTION(-5),
    VIEW_139(139),
    SCROLLVIEW_140(140),
    CONTAINER_141(141),
    CONTAINER_141_WITH_SHADOW(1141),
    MEDIA_142(142),
    MEDIA_142_WITH_SHADOW(1142),
    CONTENT_143(143),
    CONTENT_143_WITH_SHADOW(1143),
    BUTTON_144(144),
    EDIT_TEXT_146(146),
    SWITCH_147(147),
    SCROLL_LIST_148(148),
    FLEXTABS_149(149),
    FLEX_WEB_VIEW_150(150),
    LOADING_151(151),
    TAB_FLEX_152(152),
    DYNAMIC_CONTAINER_156(156),
    Z_STACK_157(157),
    PROGRESS_158(158),
    SKELETON_LOADER_159(159),
    SLIDES_160(160),
    CIRCLE_ICONS_161(161),
    RATE_CONTROL_162(162),
    RATE_ITEM_163(163),
    PHONE_INPUT_164(164),
    PHONE_CODE_INPUT_165(165),
    INLINE_AD_166(166);

    companion object {
        fun resolve(type: Int): TrendingType = values().firstOrNull { it.type == type } ?: NONE
    }
}

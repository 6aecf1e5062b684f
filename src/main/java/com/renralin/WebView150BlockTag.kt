package com.renralin

import com.renralin.adapters.items.FlexWebView150Holder

/**
 * Tag of a web view block: lets code that only has the block's view reach its holder and web view.
 */
class WebView150BlockTag(val webView: FlexWebView150Holder)

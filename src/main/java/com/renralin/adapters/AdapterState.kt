package com.renralin.adapters

/**
 * What a page adapter currently shows: nothing yet, a load in progress, content, or one of the
 * status rows.
 */
enum class AdapterState {
    None, Loading, PageLoading, Success, Empty, Error, Exception, Timeout, NoInternet
}

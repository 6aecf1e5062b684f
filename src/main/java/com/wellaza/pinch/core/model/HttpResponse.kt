package com.wellaza.pinch.core.model

import com.wellaza.pinch.core.network.ResponseStatus

/** What a request gave; until a response arrives it reads as a failure with code 999. */
class HttpResponse {
    var body: String? = null
    var responseCode: Int = 999
    var responseMessage: String? = null
    var responseStatus: ResponseStatus = ResponseStatus.FAIL
}

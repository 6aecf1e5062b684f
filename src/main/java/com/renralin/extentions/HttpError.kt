/*
 * Carries a failed Retrofit response's status as an exception. Its message reads like "404: Not
 * Found", and a null url is stored as "".
 */
package com.renralin.extentions

import retrofit2.Response

class HttpError(response: Response<*>, url: String?) : RuntimeException() {
    override val message = "${response.code()}: ${response.message()}"
    val errorBody = response.errorBody()
    val code = response.code()
    val url = url ?: ""
}

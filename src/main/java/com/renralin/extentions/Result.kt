/*
 * Models the outcome of a network call, so a when expression over it can be exhaustive. It covers
 * a success, an empty success, three HTTP error kinds that each carry an HttpError and the OkHttp
 * Response, and thrown failures split into timeout, IO and any other throwable.
 */
package com.renralin.extentions

import java.io.IOException
import java.net.SocketTimeoutException

import okhttp3.Response

sealed class Result<T : Any?> {
    class Ok<T : Any?>(val value: T, val response: Response? = null) : Result<T>()
    class NoContent<T : Any?>(val value: T?, val response: Response) : Result<T>()
    class Error<T : Any?>(val error: HttpError, val response: Response) : Result<T>()
    class Exception<T : Any?>(val exception: Throwable) : Result<T>()
    class Timeout<T : Any?>(val exception: SocketTimeoutException) : Result<T>()
    class NoInternet<T : Any?>(val exception: IOException) : Result<T>()
    class Forbidden<T : Any?>(val error: HttpError, val response: Response) : Result<T>()
    class ServerError<T : Any?>(val error: HttpError, val response: Response) : Result<T>()
}

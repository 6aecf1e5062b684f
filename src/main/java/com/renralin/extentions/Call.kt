package com.renralin.extentions

import java.io.IOException
import java.net.SocketTimeoutException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Call

/**
 * Runs the call on the IO dispatcher and maps its outcome: 204 -> NoContent, other 2xx -> Ok,
 * 403 -> Forbidden, 5xx -> ServerError, other codes -> Error; a read or connect timeout ->
 * Timeout, any other I/O failure (no route, refused, no host) -> NoInternet, anything else (such
 * as a body the converter can't read) -> Exception.
 */
suspend fun <T : Any?> Call<T>.awaitResult(): Result<T?> = withContext(Dispatchers.IO) {
    try {
        val response = execute()
        val raw = response.raw()
        val url = raw.request.url.toString()
        when {
            response.code() == 204 -> Result.NoContent<T?>(response.body(), raw)
            response.isSuccessful -> Result.Ok<T?>(response.body(), raw)
            response.code() == 403 -> Result.Forbidden(HttpError(response, url), raw)
            response.code() >= 500 -> Result.ServerError(HttpError(response, url), raw)
            else -> Result.Error(HttpError(response, url), raw)
        }
    } catch (e: SocketTimeoutException) {
        Result.Timeout(e)
    } catch (e: IOException) {
        Result.NoInternet(e)
    } catch (e: Throwable) {
        Result.Exception(e)
    }
}

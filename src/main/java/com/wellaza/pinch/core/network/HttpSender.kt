package com.wellaza.pinch.core.network

import android.util.Base64
import com.wellaza.pinch.core.api.PinchSdk
import com.wellaza.pinch.core.config.ConfigManager
import com.wellaza.pinch.core.config.DatabaseManager
import com.wellaza.pinch.core.logging.Logger
import com.wellaza.pinch.core.model.HttpResponse
import com.wellaza.pinch.core.security.Sha256Hex
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.zip.GZIPOutputStream

/**
 * Send [content] to this [URL].
 * Handles the response inside, where the given callback methods are called.
 * A `511` response triggers a device registration, after which the request is sent again.
 *
 * @receiver [URL] the destination [URL]
 * @param content the given [String] data to be sent
 * @param gzipCompress whether to gzip the data before sending it. Default to `true`
 * @param httpMethod [HttpMethod]. Default to [HttpMethod.POST]
 * @param isInitialRequest passed on unchanged when the request is sent again after registration
 * @param onFailure method to be called when the HTTP call resulted to non-successful response
 * @param onSuccess method to be called when the HTTP call was successful
 * @return response [HttpResponse] containing the following data:
 * [HttpResponse.body], [HttpResponse.responseCode], [HttpResponse.responseMessage],
 * and [HttpResponse.responseStatus]
 */
fun URL.sendText(
    content: String, gzipCompress: Boolean = true, httpMethod: HttpMethod = HttpMethod.POST,
    isInitialRequest: Boolean = false,
    onFailure: (ResponseStatus, Int, String) -> Unit = { status, code, url ->
        Logger.warn("Network", "Failed with responseStatus: $status ($code) to $url")
    },
    onSuccess: () -> Unit = {}
): HttpResponse {
    var response = HttpResponse()
    val connection = getConnection(this, httpMethod)
    try {
        writeData(connection, content, gzipCompress)
        // Reading responseStatus sends the request and waits for the status code. A code outside
        // 100..599 throws IllegalStateException, which is caught below. A failure is reported
        // once, in finally.
        updateResponse(response, connection, true)
    } catch (e: Exception) {
        Logger.error(e, "Network", "Failed connection: ${e.message}, ${e.javaClass.canonicalName}")
        DatabaseManager.get().database.saveLog("NetworkManagear", "POST threw exception", "${e.javaClass.canonicalName}: ${e.message}")
    } finally {
        connection.disconnect()
        // This finally block also runs after a caught exception. The response then keeps its
        // default status and code, so the result depends on what HttpResponse starts with.
        if (response.responseStatus == ResponseStatus.SUCCESS) {
            onSuccess()
        } else if (response.responseCode == 511) {
            /** This is when there is no device registered. This should trigger this event registration.. */
            Logger.log("Network", "Device is not registered - Attempting registration")
            // On a 511 the device is registered first, then the same request is sent again with
            // the same arguments and callbacks. The response is replaced only when the
            // registration success callback runs.
            PinchSdk.sendPrivacyRegistration(true, {
                response = sendText(content, gzipCompress, httpMethod, isInitialRequest, onFailure, onSuccess)
            }) {
                onFailure(response.responseStatus, response.responseCode, this.toString())
            }
        } else {
            onFailure(response.responseStatus, response.responseCode, this.toString())
        }
        // Returning from finally means the caller always gets a response object. Any throwable
        // still pending from the try is discarded.
        return response
    }
}

/**
 * Issue a GET request to this [URL] and read back the response body.
 *
 * @receiver the destination [URL]
 * @param onFailure method to be called when the call errored
 * @return [HttpResponse] containing the response body, status code, message and [ResponseStatus]
 */
fun URL.readHttpResponse(
    onFailure: (ResponseStatus, Int, String) -> Unit = { status, code, url ->
        Logger.warn("Network", "Failed with responseStatus: $status ($code) to $url")
    }
): HttpResponse {
    val response = HttpResponse()
    val connection = getConnection(this, HttpMethod.GET)
    try {
        // The status is read first, since the input stream throws for codes of 400 and above.
        // hasBody is false because the body is read just below.
        updateResponse(response, connection, false)
        val buffer = StringBuffer()
        BufferedReader(InputStreamReader(connection.inputStream)).use { reader ->
            var line: String?
            while (reader.readLine().also { line = it } != null) buffer.append(line)
        }

        val body = buffer.toString()
        // A blank body is stored as null, not as an empty string.
        response.body = if (body.isBlank()) null else body
    } catch (e: Exception) {
        Logger.error(e, "Network", "Failed connection: ${e.message}, ${e.javaClass.canonicalName}")
        DatabaseManager.get().database.saveLog("NetworkManager", "GET threw exception", "${e.javaClass.canonicalName}: ${e.message}")
        // Without an HTTP status the response keeps FAIL and 999 in place of a server code.
        onFailure(response.responseStatus, response.responseCode, this.toString())
    } finally {
        connection.disconnect()
        return response
    }
}

/**
 * Attempt to read the body, `null` if it could not be read
 */
private fun tryReadResponse(connection: HttpURLConnection): String? {
    // HttpURLConnection.getInputStream throws for status codes of 400 and above, so error
    // responses give a null body here.
    return try {
        BufferedReader(InputStreamReader(connection.inputStream)).use { reader ->
            StringBuffer().apply {
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    append(line)
                }
            }.toString()
        }
    } catch (_: Exception) {
        null
    }
}

/**
 * Prepare [HttpURLConnection] connection method
 */
private fun getConnection(url: URL, httpMethod: HttpMethod): HttpURLConnection {
    val connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
    connection.requestMethod = httpMethod.method
    connection.doInput = true
    connection.setRequestProperty("User-Agent", PinchSdk.userAgent)
    connection.setRequestProperty("Content-Type", MediaType.ApplicationJson.mime)
    connection.setRequestProperty("Api-Key", PinchSdk.apiKey)
    if (!PinchSdk.isProductionMode) connection.setRequestProperty("Test-Mode", "true")
    val header = JSONObject()
        .put("iss", PinchSdk.context.packageName)
        .put("aud", PinchSdk.installationId)
        .put("timestamp", System.currentTimeMillis())
        .put("consents", JSONArray(PinchSdk.consents))
        .toString()
    // NO_WRAP keeps the Base64 free of line breaks, which a header value cannot contain.
    val encodedHeader = Base64.encodeToString(header.encodeToByteArray(), Base64.NO_WRAP)
    val signedText = encodedHeader + PinchSdk.privacyId
    // The signature is the SHA-256 hex of the encoded header followed by privacyId. The header
    // value reads "SHA256 <base64>.<64 hex chars>".
    val signature = Sha256Hex.sha256Hex(signedText).lowercase(Locale.getDefault())
    connection.setRequestProperty("Authorization", "SHA256 $encodedHeader.${signature}")
    // deviceId is sent only when privacyConfig allows it. Otherwise installationId is sent in its
    // place.
    connection.setRequestProperty(
        "Device-Id",
        if (ConfigManager.get().configuration.privacyConfig.includeDeviceId) PinchSdk.deviceId else PinchSdk.installationId
    )
    // Only methods with a body enable output. writeData relies on this for outputStream to be
    // usable.
    connection.doOutput = httpMethod.hasBody
    return connection
}

/**
 * Attempt to write the [content] to the given [HttpURLConnection]. If [gzip] was true,
 * the [content] will be gzipped before written as a byte form.
 */
private fun writeData(connection: HttpURLConnection, content: String, gzip: Boolean) {
    if (gzip) {
        // The header has to be set before outputStream is opened, because request properties can
        // no longer change once output starts.
        connection.addRequestProperty("Content-Encoding", "gzip")
        val outputStream = connection.outputStream
        outputStream.write(content.gzip())
        outputStream.flush()
    } else {
        val writer = OutputStreamWriter(connection.outputStream)
        writer.write(content)
        writer.close()
    }
}

/**
 * Attempt to update the [response] with newer data coming from the [connection].
 * If [hasBody] was set as `false`, the [HttpResponse.body] will not be updated.
 */
private fun updateResponse(response: HttpResponse, connection: HttpURLConnection, hasBody: Boolean) {
    response.responseStatus = connection.responseStatus
    response.responseCode = connection.responseCode
    response.responseMessage = connection.responseMessage
    if (hasBody) response.body = tryReadResponse(connection)
}

/**
 * Compute the gzip of the string
 * @receiver [String]
 * @return [ByteArray]
 */
fun String.gzip(): ByteArray {
    val bos = ByteArrayOutputStream()
    // Closing the writer through use closes the GZIPOutputStream, which writes the gzip trailer.
    // toByteArray must come after it, or the output is truncated.
    BufferedWriter(OutputStreamWriter(GZIPOutputStream(bos), Charsets.UTF_8), DEFAULT_BUFFER_SIZE).use { it.write(this) }
    return bos.toByteArray()
}

/**
 * Response status from the regular [HttpURLConnection.getResponseCode] HTTP status code categories.
 * @receiver [HttpURLConnection]
 * @return [ResponseStatus]
 */
val HttpURLConnection.responseStatus: ResponseStatus
    get() = when (responseCode) {
        in 100..399 -> ResponseStatus.SUCCESS
        in 400..499 -> ResponseStatus.ERROR
        in 500..599 -> ResponseStatus.FAIL
        else -> throw IllegalStateException("Invalid HTTP Code: $responseCode")
    }

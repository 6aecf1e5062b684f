/*
 * Decodes a percent-encoded URL, makes sure it carries a query separator, and fetches the response
 * as text through MarsRepo, returning null when no URL is given.
 */
package com.renralin.usecases

import com.renralin.extentions.Result
import com.renralin.extentions.awaitResult
import com.renralin.repositories.MarsRepo

import java.net.URLDecoder

import javax.inject.Inject

class GetStringDataUseCase @Inject constructor(
        private val marsRepo: MarsRepo
) :
        AsyncUseCaseWithoutCorotuines<GetStringDataUseCase.Params?, Result<String?>?>() {

    override suspend fun execute(params: Params?): Result<String?>? {
        val url = params?.url ?: return null
        var decodeUrl = URLDecoder.decode(url, "utf-8")
        // Appends "?" only when absent, so "a%2Fb" decodes to "a/b" and becomes "a/b?".
        decodeUrl = if (decodeUrl.contains("?"))
            decodeUrl
        else decodeUrl + "?"
        return marsRepo.getStringData(decodeUrl).awaitResult()
    }

    inner class Params(val url: String? = null)
}

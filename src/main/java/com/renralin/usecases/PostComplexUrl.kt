/*
 * Decodes a percent-encoded URL and posts a JSON body to it through SuperRepo, awaiting a
 * ComplexCommand result.
 */
package com.renralin.usecases

import com.google.gson.JsonObject
import com.renralin.extentions.Result
import com.renralin.extentions.awaitResult
import com.renralin.model.ComplexCommand
import com.renralin.repositories.SuperRepo

import java.net.URLDecoder

import javax.inject.Inject

class PostComplexUrl @Inject constructor(
        private val superRepo: SuperRepo
) :
        AsyncUseCaseWithoutCorotuines<PostComplexUrl.Params?, Result<ComplexCommand?>?>() {

    override suspend fun execute(params: Params?): Result<ComplexCommand?>? {
        // Null params, URL or body return null before any request.
        val url = params?.url ?: return null
        val body = params.body ?: return null
        // Unlike GetStringDataUseCase, no "?" is appended to the decoded URL.
        val decodeUrl = URLDecoder.decode(url, "utf-8")

        return superRepo.postComplexUrl(decodeUrl, body).awaitResult()
    }

    inner class Params(val url: String? = null, val body: JsonObject? = null)
}

/*
 * Decodes a URL as UTF-8 form-encoded text and requests an app route string for it from SuperRepo,
 * returning what awaitResult gives for that call.
 */
package com.renralin.usecases

import com.renralin.extentions.Result
import com.renralin.extentions.awaitResult
import com.renralin.repositories.SuperRepo

import java.net.URLDecoder

import javax.inject.Inject

class GetAppRoute @Inject constructor(private val superRepo: SuperRepo) :
    AsyncUseCaseWithoutCorotuines<GetAppRoute.Params, Result<String?>>() {
    inner class Params(val url: String? = null)

    override suspend fun execute(params: Params?): Result<String?>? {
        /**
         * A null Params or null url returns null without touching the repository.
         */
        val url = params?.url ?: return null
        return superRepo.getDataAppRoute(URLDecoder.decode(url, "utf-8")).awaitResult()
    }
}

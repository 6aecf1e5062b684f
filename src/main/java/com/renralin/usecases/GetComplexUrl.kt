/*
 * Decodes a URL as UTF-8 form-encoded text and asks SuperRepo.getComplexUrl for a ComplexCommand,
 * returning the awaited Result of that call.
 */
package com.renralin.usecases

import com.renralin.extentions.Result
import com.renralin.extentions.awaitResult
import com.renralin.model.ComplexCommand
import com.renralin.repositories.SuperRepo

import java.net.URLDecoder

import javax.inject.Inject

class GetComplexUrl @Inject constructor(private val superRepo: SuperRepo) :
    AsyncUseCaseWithoutCorotuines<GetComplexUrl.Params, Result<ComplexCommand?>>() {
    inner class Params(val url: String? = null)

    override suspend fun execute(params: Params?): Result<ComplexCommand?>? {
        /**
         * Null Params or a null url short-circuits to null, so callers must handle a null result
         * apart from a failed Result.
         */
        val url = params?.url ?: return null
        return superRepo.getComplexUrl(URLDecoder.decode(url, "utf-8")).awaitResult()
    }
}

/*
 * Decodes a registration URL as UTF-8 form-encoded text and sends it through SuperRepo.getDataFcm,
 * returning the awaited Boolean Result that AppFirebaseMessagingService stores as token validity.
 */
package com.renralin.usecases

import com.renralin.extentions.Result
import com.renralin.extentions.awaitResult
import com.renralin.repositories.SuperRepo

import java.net.URLDecoder

import javax.inject.Inject

class GetFcmTokenUseCase @Inject constructor(private val superRepo: SuperRepo) :
    AsyncUseCaseWithoutCorotuines<GetFcmTokenUseCase.Params, Result<Boolean?>>() {
    inner class Params(val url: String? = null)

    override suspend fun execute(params: Params?): Result<Boolean?>? {
        /**
         * Decoding turns "+" into spaces and "%xx" escapes into characters, so the url should
         * arrive in its encoded form.
         */
        val url = params?.url ?: return null
        return superRepo.getDataFcm(URLDecoder.decode(url, "utf-8")).awaitResult()
    }
}

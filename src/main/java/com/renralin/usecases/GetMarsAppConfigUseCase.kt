/*
 * Fetches a MarsAppConfig from MarsRepo for a URL and returns the awaited Result; unlike the
 * SuperRepo use cases, it passes the url through without URL decoding.
 */
package com.renralin.usecases

import com.renralin.extentions.Result
import com.renralin.extentions.awaitResult
import com.renralin.model.MarsAppConfig
import com.renralin.repositories.MarsRepo

import javax.inject.Inject

class GetMarsAppConfigUseCase @Inject constructor(private val marsRepo: MarsRepo) :
    AsyncUseCaseWithoutCorotuines<GetMarsAppConfigUseCase.Params, Result<MarsAppConfig?>>() {
    inner class Params(val url: String? = null)

    override suspend fun execute(params: Params?): Result<MarsAppConfig?>? {
        /**
         * A null Params or null url returns null instead of a Result.
         */
        val url = params?.url ?: return null
        return marsRepo.getAppConfig(url).awaitResult()
    }
}

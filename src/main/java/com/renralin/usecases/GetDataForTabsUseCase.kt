/*
 * Decodes a URL as UTF-8 form-encoded text and loads a list of TrendingItem from
 * SuperRepo.getDataForTabs, returning the awaited Result of that call.
 */
package com.renralin.usecases

import com.renralin.extentions.Result
import com.renralin.extentions.awaitResult
import com.renralin.model.TrendingItem
import com.renralin.repositories.SuperRepo

import java.net.URLDecoder

import javax.inject.Inject

class GetDataForTabsUseCase @Inject constructor(private val superRepo: SuperRepo) :
    AsyncUseCaseWithoutCorotuines<GetDataForTabsUseCase.Params, Result<List<TrendingItem>?>>() {
    inner class Params(val url: String? = null)

    override suspend fun execute(params: Params?): Result<List<TrendingItem>?>? {
        /**
         * A null Params or null url returns null before any repository call.
         */
        val url = params?.url ?: return null

        return superRepo.getDataForTabs(URLDecoder.decode(url, "utf-8")).awaitResult()
    }
}

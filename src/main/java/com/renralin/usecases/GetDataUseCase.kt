/*
 * Decodes a URL as UTF-8 form-encoded text and loads one TrendingItem from SuperRepo.getData,
 * returning the awaited Result; unlike GetData2UseCase, it adds no "?" to the URL.
 */
package com.renralin.usecases

import com.google.gson.Gson
import com.renralin.extentions.Result
import com.renralin.extentions.awaitResult
import com.renralin.helpers.NetworkHelper
import com.renralin.model.TrendingItem
import com.renralin.repositories.SuperRepo

import java.net.URLDecoder

import javax.inject.Inject

class GetDataUseCase @Inject constructor(
    private val networkHelper: NetworkHelper,
    private val superRepo: SuperRepo,
    val gson: Gson
) :
    AsyncUseCaseWithoutCorotuines<GetDataUseCase.Params, Result<TrendingItem?>>() {
    inner class Params(val url: String? = null, val date: String? = null)

    override suspend fun execute(params: Params?): Result<TrendingItem?>? {

        /**
         * Only url is read from Params; a null Params or url returns null.
         */
        val url = params?.url ?: return null

        return superRepo.getData(URLDecoder.decode(url, "utf-8")).awaitResult()

    }
}

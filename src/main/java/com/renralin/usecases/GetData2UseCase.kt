/*
 * Decodes a URL, makes sure it contains a query marker, then loads a single TrendingItem from
 * SuperRepo.getData and returns the awaited Result.
 */
package com.renralin.usecases

import com.renralin.extentions.Result
import com.renralin.extentions.awaitResult
import com.renralin.helpers.NetworkHelper
import com.renralin.model.TrendingItem
import com.renralin.repositories.SuperRepo

import java.net.URLDecoder

import javax.inject.Inject

class GetData2UseCase @Inject constructor(
    private val networkHelper: NetworkHelper,
    private val superRepo: SuperRepo
) :
    AsyncUseCaseWithoutCorotuines<GetData2UseCase.Params, Result<TrendingItem?>>() {
    inner class Params(val url: String? = null)

    override suspend fun execute(params: Params?): Result<TrendingItem?>? {

        var url = params?.url ?: return null
        /**
         * Decoding comes first, so an encoded "%3F" becomes "?" and counts for the check below.
         */
        url = URLDecoder.decode(url, "utf-8")

        /**
         * Appends "?" only when none is present: "/feed" becomes "/feed?", while "/feed?p=1" is
         * left unchanged.
         */
        url = if (!url.contains("?"))
            url + "?"
        else
            url

        return superRepo.getData(url).awaitResult()

    }
}

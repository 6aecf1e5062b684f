/*
 * Posts a JSON body to a URL through MarsRepo and awaits the result as text, and a missing params
 * object, URL or body makes execute return null without any request.
 */
package com.renralin.usecases

import com.google.gson.JsonObject
import com.renralin.extentions.Result
import com.renralin.extentions.awaitResult
import com.renralin.repositories.MarsRepo

import javax.inject.Inject

class PostBodyUseCase @Inject constructor(
        private val marsRepo: MarsRepo
) :
        AsyncUseCaseWithoutCorotuines<PostBodyUseCase.Params?, Result<String?>?>() {

    override suspend fun execute(params: Params?): Result<String?>? {
        return marsRepo.postData(params?.url ?: return null, params.body ?: return null).awaitResult()
    }

    inner class Params(val url: String? = null, val body: JsonObject? = null)
}

/*
 * Posts to the given URL through SuperRepo, passing only the URL, and awaits a raw JSON element;
 * the URL is not decoded, and missing params or URL yield null.
 */
package com.renralin.usecases

import com.google.gson.JsonElement
import com.renralin.extentions.Result
import com.renralin.extentions.awaitResult
import com.renralin.repositories.SuperRepo

import javax.inject.Inject

class PostDataEmptyUseCase @Inject constructor(
        private val superRepo: SuperRepo
) :
        AsyncUseCaseWithoutCorotuines<PostDataEmptyUseCase.Params?, Result<JsonElement?>?>() {

    override suspend fun execute(params: Params?): Result<JsonElement?>? {
        return superRepo.postDataEmpty(params?.url ?: return null).awaitResult()
    }

    inner class Params(val url: String? = null)
}

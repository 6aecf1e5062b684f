package com.renralin.usecases

/**
 * Base of the use cases: useCase(params) runs execute in the caller's coroutine; null params or
 * a missing url give null.
 */
abstract class AsyncUseCaseWithoutCorotuines<P, R> {
    abstract suspend fun execute(params: P?): R?

    suspend operator fun invoke(params: P?): R? = execute(params)
}

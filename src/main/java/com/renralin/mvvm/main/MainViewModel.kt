package com.renralin.mvvm.main

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.renralin.NavigationController
import com.renralin.PublishState
import com.renralin.R
import com.renralin.extentions.Result
import com.renralin.helpers.NetworkHelper
import com.renralin.model.ComplexCommand
import com.renralin.mvvm.main.base.BaseViewModal
import com.renralin.usecases.GetAppRoute
import com.renralin.usecases.GetComplexUrl
import com.renralin.usecases.GetFcmTokenUseCase
import com.renralin.usecases.PostBodyUseCase
import com.renralin.usecases.PostComplexUrl
import com.renralin.usecases.PostDataEmptyUseCase
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The activity's calls to the server that the deep links start (form posts, complex commands, the
 * app router, the FCM token) and the state that outlives one fragment: whether the app has
 * loaded, a deep link parked until then, and what waits for a permission answer.
 */
class MainViewModel @Inject constructor(
    val navigationController: NavigationController,
    val networkHelper: NetworkHelper,
    private val postDataEmptyUseCase: PostDataEmptyUseCase,
    private val postBodyUseCase: PostBodyUseCase,
    private val getFcmTokenUseCase: GetFcmTokenUseCase,
    private val getAppRoute: GetAppRoute,
    private val getComplexUrl: GetComplexUrl,
    private val postComplexUrl: PostComplexUrl
) : BaseViewModal() {

    /** Button states to hand back to the holders that started a request. */
    val publishRequestState: MutableLiveData<PublishState>? = MutableLiveData()

    var loadedApp = false

    var calendarIntentAfterRequestPermissions: Intent? = null

    private var urlDeepLinkAfterLoading: String? = null

    /** Opened once the permission asked for has been answered. */
    var urlAfterRequest: String? = null
        private set

    fun getUrlDeepLinkAfterLoading(): String? = urlDeepLinkAfterLoading

    fun setUrlDeepLinkAfterLoading(url: String?) {
        urlDeepLinkAfterLoading = url
    }

    /** Set when a parked deep link was opened, so that the next page skips its opening action. */
    var isSkipActionAfterDeeplink = false

    fun setUrlAfterRequest(url: String) {
        urlAfterRequest = url
    }

    /**
     * Posts a form. An answer that is a link is opened; the button of deep gets its success or
     * failure state either way.
     */
    fun postBody(url: String, body: JsonObject, deep: String) = viewModelScope.launch(Dispatchers.IO) {
        val result = postBodyUseCase(postBodyUseCase.Params(url, body))
        val ok = result is Result.Ok
        if (deep.isNotEmpty()) publishRequestState?.postValue(PublishState(deep, ok))
        if (result is Result.Ok) openIfLink(result.value)
    }

    fun postPageComplex(url: String, body: JsonObject) = viewModelScope.launch(Dispatchers.IO) {
        val result = postComplexUrl(postComplexUrl.Params(url, body))
        if (result is Result.Ok) runComplex(result.value)
    }

    fun getPageComplex(url: String) = viewModelScope.launch(Dispatchers.IO) {
        val result = getComplexUrl(getComplexUrl.Params(url))
        if (result is Result.Ok) runComplex(result.value)
    }

    /** Asks the server which app route a web link stands for, and opens it. */
    fun getAppRoute(url: String) = viewModelScope.launch(Dispatchers.IO) {
        val result = getAppRoute(getAppRoute.Params(url))
        if (result is Result.Ok) openIfLink(result.value)
    }

    fun sendFcmToken(url: String) = viewModelScope.launch(Dispatchers.IO) {
        val result = getFcmTokenUseCase(getFcmTokenUseCase.Params(url))
        navigationController.app.sharedPreferencesHelper.saveFCMTokenValidOnServer(
            (result as? Result.Ok)?.value ?: false
        )
    }

    /** The commands of a complex action are links, opened in their order. */
    private suspend fun runComplex(command: ComplexCommand?) {
        command?.urls?.forEach { openIfLink(it) }
    }

    private suspend fun openIfLink(value: String?) {
        val link = value?.trim()?.removeSurrounding("\"") ?: return
        val scheme = navigationController.activity.getString(R.string.deeplink)
        if (link.startsWith("$scheme://") || link.startsWith("http")) {
            withContext(Dispatchers.Main) { navigationController.openURL(link) }
        }
    }
}

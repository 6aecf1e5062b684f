/*
 * Loads screen descriptions from a URL through the injected use cases and publishes each outcome
 * to LiveData fields that the UI observes. Each loader launches a coroutine on Dispatchers.IO,
 * calls one use case and branches on the Result subtype. Successful page responses are pruned to
 * the block types in validBlocksList and passed through mapper.mapToView. Error bodies are reduced
 * to their JSON "message" when there is one, and an error text that Gson can still parse as a
 * TrendingItem is rendered like a page instead of being posted as a string. Page-level outcomes go
 * to itemsState, emptyState and the plain error states, while tab-level outcomes go to
 * tabItemsState or the fields with Tabs in their names.
 */
package com.renralin.mvvm.main.custom

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.renralin.NavigationController
import com.renralin.adapters.TitleTabItemHolder
import com.renralin.enums.TrendingType
import com.renralin.extentions.Result
import com.renralin.helpers.NetworkHelper
import com.renralin.helpers.PureHelper
import com.renralin.helpers.RemoteConfigHelper
import com.renralin.mappers.Mapper
import com.renralin.model.DynamicActionTyped
import com.renralin.model.FlexStyle
import com.renralin.model.InsertedObject
import com.renralin.model.Item
import com.renralin.model.TabsResult
import com.renralin.model.TrendingItem
import com.renralin.model.Type
import com.renralin.mvvm.main.base.ObservableViewModel
import com.renralin.mvvm.main.base.TryAgain
import com.renralin.stores.TabItemResponseHolder
import com.renralin.usecases.GetData2UseCase
import com.renralin.usecases.GetDataForTabsUseCase
import com.renralin.usecases.GetDataUseCase
import com.renralin.usecases.GetStringDataUseCase
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements TryAgain so a retry action can reach run without knowing which loader failed.
 */
class CustomViewModel @Inject constructor(
    val pureHelper: PureHelper,
    val networkHelper: NetworkHelper,
    val remoteConfigHelper: RemoteConfigHelper,
    val navigationController: NavigationController,
    val mapper: Mapper,
    val gson: Gson,
    private val getDataUseCase: GetDataUseCase,
    private val getDataForTabsUseCase: GetDataForTabsUseCase,
    private val getData2UseCase: GetData2UseCase,
    private val getStringDataUseCase: GetStringDataUseCase
) :
    ObservableViewModel(), TryAgain {

    /**
     * Only signals observers of refreshState. No request starts here, and postValue lets this be
     * called from any thread.
     */
    override fun run() {
        refreshState.postValue(true)
    }

    var subtitle = MutableLiveData<String>()

    /**
     * Cached page that refreshDynamicActionTyped re-posts without a network call.
     */
    var mDynamicActionTyped: DynamicActionTyped? = null
    var bg: String? = null
    var isDetail = false
    var isSaveVideoState = false
    var isPlay = true
    var needLoad: Boolean = false
    var needLoadForParent = false
    var rearNeedsTitle = false
    var needReload: Boolean = false
    var position: Int? = null
    val itemsWithSizes = mutableListOf<Item>()
    /**
     * refresh and refreshDynamicActionTyped reset this to 0.
     */
    var lastVisibleItemPosition = 0
    /**
     * refresh and refreshDynamicActionTyped reset this to 0 before content is reloaded.
     */
    var pageCount = 0
    var enablePaging = MutableLiveData<Boolean>()
    var url: String = ""
    var refreshUrl: String = ""
    var fromUrl: String = ""
    var from: String? = null

    /**
     * Only set to true in this class, by refresh and refreshDynamicActionTyped.
     */
    val loadingState = MutableLiveData<Boolean>()
    /**
     * Receives mapped view items from handleResultOk and handleResultError, or the raw cached page
     * from refreshDynamicActionTyped.
     */
    val itemsState = MutableLiveData<List<Type>?>()
    val itemsErrorState = MutableLiveData<List<Type>>()
    val tabItemsState = MutableLiveData<TabItemResponseHolder>()
    val emptyState = MutableLiveData<Boolean>()
    val errorState = MutableLiveData<String?>()
    val timeoutState = MutableLiveData<Boolean>()
    val noInternetState = MutableLiveData<Boolean>()
    val exceptionState = MutableLiveData<Boolean>()
    val exceptionDescription = MutableLiveData<String?>()

    /**
     * Fed by getDataForTabs. getOnlyData and getStringData also report their failures through the
     * error, timeout, no-internet and exception fields below.
     */
    val successTabsState = MutableLiveData<TabsResult>()
    val errorTabsState = MutableLiveData<String>()
    val timeoutTabsState = MutableLiveData<Boolean>()
    val noInternetTabsState = MutableLiveData<Boolean>()
    val exceptionTabsState = MutableLiveData<Boolean>()

    val refreshState = MutableLiveData<Boolean>()
    val pagingState = MutableLiveData<Boolean>()
    val isRefreshingLiveData = MutableLiveData<Boolean>()
    val setDataAfterDeep = MutableLiveData<InsertedObject>()
    val openUrl = MutableLiveData<String>()

    /**
     * Whitelist for getValidItems: a block whose type is missing here is dropped together with all
     * of its children.
     */
    private val validBlocksList = mutableListOf(
        TrendingType.EXCEPTION.type,
        TrendingType.EMPTY.type,
        TrendingType.ERROR.type,
        TrendingType.NO_INTERNET.type,
        TrendingType.TIMEOUT.type,
        TrendingType.NONE.type,
        TrendingType.VIEW_139.type,
        TrendingType.SCROLLVIEW_140.type,
        TrendingType.CONTAINER_141.type,
        TrendingType.CONTAINER_141_WITH_SHADOW.type,
        TrendingType.MEDIA_142.type,
        TrendingType.MEDIA_142_WITH_SHADOW.type,
        TrendingType.CONTENT_143.type,
        TrendingType.CONTENT_143_WITH_SHADOW.type,
        TrendingType.BUTTON_144.type,
        TrendingType.EDIT_TEXT_146.type,
        TrendingType.SWITCH_147.type,
        TrendingType.SCROLL_LIST_148.type,
        TrendingType.FLEXTABS_149.type,
        TrendingType.FLEX_WEB_VIEW_150.type,
        TrendingType.LOADING_151.type,
        TrendingType.TAB_FLEX_152.type,
        TrendingType.DYNAMIC_CONTAINER_156.type,
        TrendingType.Z_STACK_157.type,
        TrendingType.PROGRESS_158.type,
        TrendingType.SKELETON_LOADER_159.type,
        TrendingType.SLIDES_160.type,
        TrendingType.CIRCLE_ICONS_161.type,
        TrendingType.RATE_CONTROL_162.type,
        TrendingType.RATE_ITEM_163.type,
        TrendingType.PHONE_INPUT_164.type,
        TrendingType.PHONE_CODE_INPUT_165.type,
        TrendingType.INLINE_AD_166.type
    )

    val isPerformanceEnable = false

    /**
     * Hands the mapped items to loadedData instead of posting them to itemsState, and the callback
     * runs on the IO thread. Timeouts, lost connectivity and exceptions still go to the page-level
     * states.
     */
    fun getLoadingData(url: String, loadedData: (items: List<Type>) -> Unit = { _ -> Unit }) =
        viewModelScope.launch(Dispatchers.IO) {
            if (url.isEmpty()) return@launch
            val result = getDataUseCase(getDataUseCase.Params(url))
            if (result is Result.Ok) {
                // A null value in an Ok result ends the call without invoking the callback.
                result.value?.let { superResp ->
                    superResp.items = getValidItems(superResp.items!!)
                    loadedData.invoke(mapper.mapToView(mutableListOf(superResp)))
                }
            } else if (result is Result.ServerError) {
                var error = result.error.errorBody?.string() ?: ""
                // For example, {"message":"Not found"} becomes "Not found". Invalid JSON, or a
                // message that is missing or not a string, leaves the body unchanged.
                if (error.startsWith("{")) {
                    val jsonObject: JSONObject? = try { JSONObject(error) } catch (_: JSONException) { null }
                    val message = jsonObject?.opt("message") as? String
                    if (message != null) error = message
                }
                Log.i("Errrrrrror", error)
                // A body that still parses as a TrendingItem is handed to the callback like normal
                // content.
                if (isExistStructure(error)) {
                    val trendingItem = gson.fromJson(error, TrendingItem::class.java)?.apply {
                        items = getValidItems(items!!)
                    }
                    loadedData.invoke(mapper.mapToView(mutableListOf(trendingItem)))
                } else {
                    errorState.postValue(error)
                }
            } else if (result is Result.Error) {
                var error = result.error.errorBody?.string() ?: ""
                if (error.startsWith("{")) {
                    val jsonObject: JSONObject? = try { JSONObject(error) } catch (_: JSONException) { null }
                    val message = jsonObject?.opt("message") as? String
                    if (message != null) error = message
                }
                Log.i("Errrrrrror", error)
                if (isExistStructure(error)) {
                    val trendingItem = gson.fromJson(error, TrendingItem::class.java)?.apply {
                        items = getValidItems(items!!)
                    }
                    loadedData.invoke(mapper.mapToView(mutableListOf(trendingItem)))
                } else {
                    errorState.postValue(error)
                }
            } else if (result is Result.Timeout) {
                timeoutState.postValue(true)
            } else if (result is Result.NoInternet) {
                noInternetState.postValue(true)
            } else if (result is Result.Exception) {
                exceptionState.postValue(true)
                exceptionDescription.postValue(result.exception.message)
            }
        }

    /**
     * Uses handleResult's default tab index of -1, so the outcome lands on the page-level states.
     */
    fun getData(url: String) = viewModelScope.launch(Dispatchers.IO) {
        if (url.isEmpty()) return@launch
        val result = getDataUseCase(getDataUseCase.Params(url))
        handleResult(result)
    }

    /**
     * The result is discarded when deep is empty. On success, the observer of setDataAfterDeep
     * receives the deep key, the group and the mapper together with the model, so it can insert
     * the content itself.
     */
    fun getOnlyData(url: String, deep: String, removedHeight: Int, group: String) =
        viewModelScope.launch(Dispatchers.IO) {
            if (url.isEmpty()) return@launch
            val result = getData2UseCase(getData2UseCase.Params(url))
            if (deep.isEmpty()) return@launch
            if (result is Result.Ok) {
                val model = result.value ?: return@launch
                setDataAfterDeep.postValue(
                    InsertedObject(deep, model, model.items, group, mapper)
                )
            } else if (result is Result.ServerError) {
                var error = result.error.errorBody?.string() ?: ""
                if (error.startsWith("{")) {
                    val jsonObject: JSONObject? = try { JSONObject(error) } catch (_: JSONException) { null }
                    val message = jsonObject?.opt("message") as? String
                    if (message != null) error = message
                }
                Log.i("Errrrrrror", error)
                // Failures are reported on the tab states, unlike getData.
                errorTabsState.postValue(error)
            } else if (result is Result.Error) {
                var error = result.error.errorBody?.string() ?: ""
                if (error.startsWith("{")) {
                    val jsonObject: JSONObject? = try { JSONObject(error) } catch (_: JSONException) { null }
                    val message = jsonObject?.opt("message") as? String
                    if (message != null) error = message
                }
                Log.i("Errrrrrror", error)
                errorTabsState.postValue(error)
            } else if (result is Result.Timeout) {
                timeoutTabsState.postValue(true)
            } else if (result is Result.NoInternet) {
                noInternetTabsState.postValue(true)
            } else if (result is Result.Exception) {
                exceptionTabsState.postValue(true)
            }
        }

    /**
     * On success the returned string is opened through navigationController, and a null value is
     * passed as an empty string.
     */
    fun getStringData(url: String) = viewModelScope.launch(Dispatchers.IO) {
        if (url.isEmpty()) return@launch
        val result = getStringDataUseCase(getStringDataUseCase.Params(url))
        if (result is Result.Ok) {
            navigationController.openURL(result.value ?: "")
        } else if (result is Result.ServerError) {
            var error = result.error.errorBody?.string() ?: ""
            if (error.startsWith("{")) {
                val jsonObject: JSONObject? = try { JSONObject(error) } catch (_: JSONException) { null }
                val message = jsonObject?.opt("message") as? String
                if (message != null) error = message
            }
            Log.i("Errrrrrror", error)
            errorTabsState.postValue(error)
        } else if (result is Result.Error) {
            var error = result.error.errorBody?.string() ?: ""
            if (error.startsWith("{")) {
                val jsonObject: JSONObject? = try { JSONObject(error) } catch (_: JSONException) { null }
                val message = jsonObject?.opt("message") as? String
                if (message != null) error = message
            }
            Log.i("Errrrrrror", error)
            errorTabsState.postValue(error)
        } else if (result is Result.Timeout) {
            timeoutTabsState.postValue(true)
        } else if (result is Result.NoInternet) {
            noInternetTabsState.postValue(true)
        } else if (result is Result.Exception) {
            exceptionTabsState.postValue(true)
        }
    }


    /**
     * There is no empty-URL check here. Passing itemTypeIndex makes handleResult treat the
     * response as tab content.
     */
    fun loadItemTab(itemTypeUrl: String, itemTypeIndex: Int, newWidthForTabs: Int = -1) =
        viewModelScope.launch(Dispatchers.IO) {
            val result = getDataUseCase(getDataUseCase.Params(itemTypeUrl))
            handleResult(result, itemTypeIndex, newWidthForTabs)
        }

    /**
     * The request starts 300 ms after launch. TabsResult carries childrenGroupId and position so
     * the observer can tell which tab group the data belongs to.
     */
    fun getDataForTabs(url: String, childrenGroupId: String, position: Int) =
        viewModelScope.launch(Dispatchers.IO) {
            if (url.isEmpty()) return@launch
            delay(300)
            val result = getDataForTabsUseCase(getDataForTabsUseCase.Params(url))
            if (result is Result.Ok) {
                successTabsState.postValue(TabsResult(result.value, childrenGroupId, position))
            } else if (result is Result.Error) {
                // Unlike the other loaders, the raw error body is posted here, without extracting
                // its message.
                errorTabsState.postValue(result.error.errorBody?.string() ?: "")
            } else if (result is Result.Timeout) {
                timeoutTabsState.postValue(true)
            } else if (result is Result.NoInternet) {
                noInternetTabsState.postValue(true)
            } else if (result is Result.Exception) {
                exceptionTabsState.postValue(true)
            }
        }

    /**
     * tabItemIndex -1 means a page load. An index of 0 or more, or
     * TitleTabItemHolder.INDEX_ITEMS_FOR_TITLE, means a tab load.
     */
    private fun handleResult(
        result: Result<TrendingItem?>?,
        tabItemIndex: Int = -1,
        newWidthForTabs: Int = -1
    ) {
        if (result is Result.Ok) {
            handleResultOk(result.value, tabItemIndex, newWidthForTabs)
        } else if (result is Result.ServerError) {
            var error = result.error.errorBody?.string() ?: ""
            if (error.startsWith("{")) {
                val jsonObject: JSONObject? = try { JSONObject(error) } catch (_: JSONException) { null }
                val message = jsonObject?.opt("message") as? String
                if (message != null) error = message
            }
            Log.i("Errrrrrror", error)
            // A server error body that parses as a TrendingItem is shown as content through
            // handleResultError.
            if (isExistStructure(error)) {
                handleResultError(error)
            } else {
                errorState.postValue(error)
            }
        } else if (result is Result.Error) {
            var error = result.error.errorBody?.string() ?: ""
            if (error.startsWith("{")) {
                val jsonObject: JSONObject? = try { JSONObject(error) } catch (_: JSONException) { null }
                val message = jsonObject?.opt("message") as? String
                if (message != null) error = message
            }
            Log.i("Errrrrrror", error)
            if (isExistStructure(error)) {
                handleResultError(error)
            } else {
                // In this branch, plain error text from a tab load is not posted. The ServerError
                // branch above has no such check.
                if (tabItemIndex >= 0 || tabItemIndex == TitleTabItemHolder.INDEX_ITEMS_FOR_TITLE) return
                errorState.postValue(error)
            }
        } else if (result is Result.Timeout) {
            timeoutState.postValue(true)
        } else if (result is Result.NoInternet) {
            noInternetState.postValue(true)
        } else if (result is Result.Exception) {
            exceptionState.postValue(true)
            exceptionDescription.postValue(result.exception.message)
        }
    }

    /**
     * Returns true whenever Gson yields a non-null TrendingItem, so any JSON object counts. For
     * example, {"code":5} is true even without known fields. A JsonSyntaxException gives false,
     * and other exceptions propagate to the caller.
     */
    fun isExistStructure(text: String): Boolean {
        var structure: TrendingItem? = null
        try {
            structure = gson.fromJson(text, TrendingItem::class.java)
        } catch (_: JsonSyntaxException) {
        }
        return structure != null
    }

    /**
     * Runs on viewModelScope without an explicit dispatcher, and a null response posts nothing.
     */
    fun handleResultOk(superResp: TrendingItem?, tabItemIndex: Int = -1, newWidthForTabs: Int = -1) {
        viewModelScope.launch {
            if (superResp == null) return@launch
            // When the whole response is a tab block, it goes straight to tabItemsState without
            // pruning or tab extraction.
            if (superResp.type == TrendingType.TAB_FLEX_152.type) {
                // The toJson/fromJson round trip gives the mapper a separate object graph built
                // from what Gson serializes.
                val widthTabsRaw = gson.toJson(superResp)
                val widthTabs = gson.fromJson(widthTabsRaw, TrendingItem::class.java)
                val tabItemResponseHolder =
                    TabItemResponseHolder(mapper.mapToView(mutableListOf(widthTabs), newWidthForTabs), tabItemIndex)
                tabItemsState.postValue(tabItemResponseHolder)
            } else {
                var oldItems = superResp.items ?: mutableListOf()
                var isAfterTab = false
                var trendingTab: TrendingItem? = null
                val newItems = mutableListOf<TrendingItem>()
                // Items after the first tab block, up to a type 155 block, belong to the selected tab
                for (item in oldItems) {
                    // Only the first TAB_FLEX_152 block is treated as the tab header. Later tab
                    // blocks are collected like other items. For example, [A, T(152), B, C,
                    // X(155), E] gives trendingTab T and newItems [B, C], while X and E stay in
                    // oldItems.
                    if (!isAfterTab) {
                        if (item.type == TrendingType.TAB_FLEX_152.type) {
                            trendingTab = item
                            isAfterTab = true
                        }
                    } else {
                        if (item.type == 155) break
                        newItems.add(item)
                    }
                }
                val adjustedTabs = trendingTab?.tabs
                if (adjustedTabs != null) {
                    var index = 0
                    for (tab in adjustedTabs) {
                        if (tab.isSelected) break
                        ++index
                    }
                    // If no tab is selected, the loop ends at size and the first tab receives the
                    // items.
                    if (index == adjustedTabs.size) index = 0
                    // The collected blocks move into the selected tab, and its url is cleared.
                    // Removing them keeps them from also rendering at top level, which turns the
                    // example into [A, T, X, E]. The removal only happens when oldItems really is
                    // a MutableList.
                    if (adjustedTabs.isNotEmpty() && newItems.isNotEmpty()) {
                        adjustedTabs[index].items = newItems
                        adjustedTabs[index].url = null
                        (oldItems as? MutableList)?.removeAll(newItems)
                    }
                }

                // The moved blocks now sit in T's tabs, not in its items, so this recursive filter
                // does not pass over them.
                oldItems = getValidItems(oldItems)
                superResp.apply {
                    items = oldItems
                }

                // Tab loads are posted with their index. Page loads report emptyState when nothing
                // survives the filter.
                if (tabItemIndex >= 0 || tabItemIndex == TitleTabItemHolder.INDEX_ITEMS_FOR_TITLE) {
                    val widthTabsRaw = gson.toJson(superResp)
                    val widthTabs = gson.fromJson(widthTabsRaw, TrendingItem::class.java)
                    val tabItemResponseHolder =
                        TabItemResponseHolder(
                            mapper.mapToView(mutableListOf(widthTabs), newWidthForTabs),
                            tabItemIndex
                        )
                    tabItemsState.postValue(tabItemResponseHolder)
                } else {
                    if (oldItems.isEmpty()) {
                        emptyState.postValue(true)
                    } else {
                        val widthTabsRaw = gson.toJson(superResp)
                        val widthTabs = gson.fromJson(widthTabsRaw, TrendingItem::class.java)
                        // Pull-to-refresh is flagged only when the root block is SCROLLVIEW_140.
                        isRefreshingLiveData.postValue(widthTabs.type == TrendingType.SCROLLVIEW_140.type)
                        itemsState.postValue(mapper.mapToView(mutableListOf(widthTabs)))
                    }
                }
            }
        }
    }


    /**
     * Mutates the given blocks in place, because apply replaces each kept block's items with its
     * own filtered children. For example, X(139) with children [Y(unlisted), Z(143)] plus
     * W(unlisted) becomes [X] with children [Z].
     */
    private fun getValidItems(items: List<TrendingItem>): MutableList<TrendingItem> {
        return items.filter {
            validBlocksList.contains(it?.type)
        }.mapNotNull {
            it?.apply {
                this.items?.let { subItems -> this.items = getValidItems(subItems) }
            }
        }.toMutableList()
    }

    /**
     * The error body is mapped as it arrives and is not passed through getValidItems. The resp
     * text is expected to have passed isExistStructure, which guarantees a non-null TrendingItem.
     */
    fun handleResultError(resp: String) {
        val errorItem = gson.fromJson(resp, TrendingItem::class.java)
        isRefreshingLiveData.postValue(errorItem.type == TrendingType.SCROLLVIEW_140.type)
        // A root SCROLLVIEW_140 or VIEW_139 block is shown directly. Any other block is wrapped in
        // a VIEW_139 container whose style has columnWidth 12.
        if (errorItem.type == TrendingType.SCROLLVIEW_140.type || errorItem.type == TrendingType.VIEW_139.type) {
            itemsState.postValue(mapper.mapToView(mutableListOf(errorItem)))
        } else {
            val viewWrapper = TrendingItem()
            viewWrapper.type = TrendingType.VIEW_139.type
            viewWrapper.style = FlexStyle()
            viewWrapper.style!!.columnWidth = 12f
            viewWrapper.items = mutableListOf(errorItem)
            itemsState.postValue(mapper.mapToView(mutableListOf(viewWrapper)))
        }
    }

    /**
     * Re-posts the cached page without mapping it and without a request. When there is no page,
     * only the loading flag and paging counters change.
     */
    fun refreshDynamicActionTyped() {
        loadingState.postValue(true)
        pageCount = 0
        lastVisibleItemPosition = 0
        if (mDynamicActionTyped?.page != null) {
            isRefreshingLiveData.postValue(mDynamicActionTyped!!.page!!.type == TrendingType.SCROLLVIEW_140.type)
            itemsState.postValue(mutableListOf(mDynamicActionTyped!!.page!!))
        }
    }

    /**
     * Resets paging before reloading, so the reloaded content starts from the first page. An empty
     * url makes getData return without posting anything.
     */
    fun refresh(url: String) {
        loadingState.postValue(true)
        pageCount = 0
        lastVisibleItemPosition = 0
        getData(url)
    }

}

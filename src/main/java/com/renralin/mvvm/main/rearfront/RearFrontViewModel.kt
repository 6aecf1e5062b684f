package com.renralin.mvvm.main.rearfront

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renralin.NavigationController
import com.renralin.helpers.NetworkHelper
import javax.inject.Inject

class RearFrontViewModel @Inject constructor(
    val navigationController: NavigationController,
    val networkHelper: NetworkHelper
) : ViewModel() {

    /** True while a rear page shows under the sheet, so the status bar is drawn dark. */
    val blackStatus = MutableLiveData(false)

    fun setBlackStatus(isBlack: Boolean) {
        blackStatus.value = isBlack
    }
}

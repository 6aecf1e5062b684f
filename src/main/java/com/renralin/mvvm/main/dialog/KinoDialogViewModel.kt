/*
 * Holds only the injected navigation controller and network helper. KinoDialogFragment reads the
 * helper's autoplay setting through it.
 */
package com.renralin.mvvm.main.dialog

import androidx.lifecycle.ViewModel
import com.renralin.NavigationController
import com.renralin.helpers.NetworkHelper
import javax.inject.Inject

class KinoDialogViewModel @Inject constructor(
    val navigationController: NavigationController,
    val networkHelper: NetworkHelper
) : ViewModel()

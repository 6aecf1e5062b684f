/*
 * An empty view model with an injectable no-argument constructor; it holds no state.
 */
package com.renralin.mvvm.main.tabs

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class TabsViewModel @Inject constructor() : ViewModel()

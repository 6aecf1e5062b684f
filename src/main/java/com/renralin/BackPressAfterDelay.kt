/*
 * Waits the given animation time on the main thread, then clears isBackPressedBlocked and calls
 * MainActivity's onBackPressedSuper.
 */
package com.renralin

import com.renralin.mvvm.main.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun NavigationController.backPressAfterDelay(animationTime: Long) = GlobalScope.launch(Dispatchers.Main) {
    delay(animationTime)
    isBackPressedBlocked = false
    (activity as MainActivity).onBackPressedSuper()
}

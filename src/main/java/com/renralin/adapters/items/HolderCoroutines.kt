package com.renralin.adapters.items

import android.view.View
import kotlinx.coroutines.delay

/** Pause after the last typed character before the field's onChange action is sent. */
private const val TEXT_CHANGE_DELAY_MS = 500L

/**
 * Runs after each text change of a 146 field, in a job that the next change cancels: once typing
 * has paused, the field's onChange action (if any) is opened.
 */
suspend fun onTextChangedAsync(holder: EditText146Holder, text: String) {
    delay(TEXT_CHANGE_DELAY_MS)
    val action = holder.item?.onChange
    if (!action.isNullOrEmpty() && text.isNotEmpty()) holder.openUrl(action)
}

/** One blink: the view fades to half opacity over half the duration, then back. */
private suspend fun blinkView(view: View, duration: Long) {
    view.animate().alpha(0.5f).setDuration(duration / 2).start()
    delay(duration / 2)
    view.animate().alpha(1f).setDuration(duration / 2).start()
}

suspend fun blink(duration: Int, holder: FlexContainerHolder) = blinkView(holder.binding.wrap, duration.toLong())

suspend fun blink(duration: Long, holder: ZStack157ContainerHolder) = blinkView(holder.binding.wrap, duration)

suspend fun blink(duration: Int, holder: Progress158Holder) = blinkView(holder.binding.wrap, duration.toLong())

suspend fun SkeletonLoader159ContainerHolder.blink(duration: Int) = blinkView(binding.wrap, duration.toLong())

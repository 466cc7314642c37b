/*
 * Launches blocks on one shared scope whose SupervisorJob stops one failed job from cancelling the
 * others; onIO and onNet catch and print failures, onMain does not.
 */
package com.galbenix.ui_cm.core

import kotlinx.coroutines.*

object CoroutineManager {
    private val scope = CoroutineScope(SupervisorJob())

    fun onNet(block: suspend CoroutineScope.() -> Unit) = onIO(block)

    fun onIO(block: suspend CoroutineScope.() -> Unit) = scope.launch(Dispatchers.IO) {
        runCatching { block() }.onFailure { it.printStackTrace() }
    }

    fun onMain(block: suspend CoroutineScope.() -> Unit) = scope.launch(Dispatchers.Main, block = block)
}

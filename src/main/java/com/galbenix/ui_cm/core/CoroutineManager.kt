package com.galbenix.ui_cm.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object CoroutineManager {
    private val scope = CoroutineScope(SupervisorJob())

    fun onNet(block: suspend CoroutineScope.() -> Unit) = onIO(block)

    fun onIO(block: suspend CoroutineScope.() -> Unit) = scope.launch(Dispatchers.IO) {
        try {
            block()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onMain(block: suspend CoroutineScope.() -> Unit) = scope.launch(Dispatchers.Main, block = block)
}

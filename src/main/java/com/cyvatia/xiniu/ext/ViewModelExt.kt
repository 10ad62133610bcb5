package com.cyvatia.xiniu.ext

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Runs block on the main thread; a throwable it ends with goes to onError.
 */
fun ViewModel.launch(block: suspend CoroutineScope.() -> Unit, onError: (Throwable) -> Unit) {
    GlobalScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, e -> onError(e) }) {
        block()
    }
}

// Stand-in for the basiclib library (not served): view and string helpers.
package com.kotlin.basiclib

import android.view.View

fun View.click(block: () -> Unit) = setOnClickListener { block() }

@JvmName("clickOn")
fun click(view: View, block: () -> Unit) = view.click(block)

fun setVisible(view: View, visible: Boolean) {
    view.visibility = if (visible) View.VISIBLE else View.GONE
}

fun String?.isEmpty() = this == null || length == 0

fun String?.isNotEmpty() = !isEmpty()

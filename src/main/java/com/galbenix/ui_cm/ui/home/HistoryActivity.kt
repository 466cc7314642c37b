/*
 * An empty activity, and a Context helper that builds a footer view running onClick on every tap.
 */
package com.galbenix.ui_cm.ui.home

import android.app.Activity
import android.content.Context
import com.kotlin.basiclib.widget.customview.RefreshFooterLayout

class HistoryActivity : Activity()

fun Context.createSimpleFooterView(onClick: () -> Unit) = RefreshFooterLayout(this).apply { setOnClickListener { onClick() } }

// Stand-in for the basiclib library (not served): the list footer view.
package com.kotlin.basiclib.widget.customview

import android.content.Context
import android.widget.FrameLayout

class RefreshFooterLayout(context: Context) : FrameLayout(context)

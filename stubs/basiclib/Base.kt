// Stand-in for the basiclib library (not served): the running Application, set by the app.
package com.kotlin.basiclib.base

import android.app.Application

lateinit var appInstance: Application

fun getApplication() = appInstance

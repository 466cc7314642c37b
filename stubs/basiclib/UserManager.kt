// Stand-in for the basiclib library (not served): the saved user, kept in SharedPreferences.
package com.kotlin.basiclib.user

import com.kotlin.basiclib.base.getApplication
import com.kotlin.basiclib.isEmpty

class UserInfo(var name: String?, var token: String?)

object UserManager {
    private val prefs get() = getApplication().getSharedPreferences("user", 0)
    fun getName(): String? = prefs.getString("name", null)
    fun getToken(): String? = prefs.getString("token", null)
    fun isLogin() = !getToken().isEmpty()
    fun getGlobalUser() = getName()?.let { UserInfo(it, getToken()) }
    fun saveUserInfo(user: UserInfo?) {
        prefs.edit().putString("name", user?.name).putString("token", user?.token).apply()
    }
}

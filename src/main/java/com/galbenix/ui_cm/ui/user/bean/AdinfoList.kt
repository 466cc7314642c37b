/*
 * Data shapes: an ad list with its items, and a menu entry with an icon resource and a title.
 */
package com.galbenix.ui_cm.ui.user.bean

class AdinfoList(val rescont: List<RescontItem>) {
    class RescontItem(val id: Int, val name: String, val imgpath: String, val url: String)
}

class UserMenuBean(val icon: Int, val title: String)

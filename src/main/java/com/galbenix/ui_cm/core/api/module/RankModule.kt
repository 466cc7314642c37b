/*
 * Gson shapes of server replies: each is a Resp of code, msg and rescont, with lists inside Page's
 * data; Gson fills fields by reflection, so a non-null type can still hold null when a field is
 * missing.
 */
package com.galbenix.ui_cm.core.api.module

import com.galbenix.ui_cm.ui.user.bean.AdinfoList

class Resp<T>(val code: Int, val msg: String?, val rescont: T)

class Page<T>(val data: List<T>?)

typealias RankModule = Resp<Page<RankItem>?>

class RankItem(val id: Int, val title: String, val coverbase64: Cover, val playtimes: Int, val pageviews: Int, val updated_at: String)

class Cover(val url: String)

class Notice(val title: String)

class Version(val url: String, val version: String, val notice: String, val force: Boolean)

class AdPlace(val id: Int, val name: String, val ads: List<AdinfoList.RescontItem>)

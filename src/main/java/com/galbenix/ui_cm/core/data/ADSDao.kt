/*
 * In-memory ad stores keyed by place id and by place name; an unknown id gives null, an unknown
 * name throws NoSuchElementException.
 */
package com.galbenix.ui_cm.core.data

import com.galbenix.ui_cm.core.api.module.AdPlace
import com.galbenix.ui_cm.ui.user.bean.AdinfoList

object ADSDao {
    val ads = HashMap<Int, AdinfoList>()

    fun getAdByPlaceId(placeId: Int) = ads[placeId]
}

object AdPlacesDao {
    val places = HashMap<String, AdPlace>()

    fun getAdPlaceByName(name: String) = places.getValue(name)
}

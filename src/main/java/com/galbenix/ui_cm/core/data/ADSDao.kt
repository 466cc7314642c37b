package com.galbenix.ui_cm.core.data

import com.galbenix.ui_cm.core.api.module.AdPlace
import com.galbenix.ui_cm.ui.user.bean.AdinfoList

object ADSDao {
    private val ads = HashMap<Int, AdinfoList>()

    fun save(placeId: Int, list: AdinfoList) {
        ads[placeId] = list
    }

    fun getAdByPlaceId(placeId: Int) = ads[placeId]
}

object AdPlacesDao {
    private val places = HashMap<String, AdPlace>()

    fun save(place: AdPlace) {
        places[place.name] = place
    }

    fun getAdPlaceIdByName(name: String) = places.getValue(name)
}

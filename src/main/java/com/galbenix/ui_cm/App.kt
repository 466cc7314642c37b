package com.galbenix.ui_cm

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.galbenix.ui_cm.core.CoroutineManager
import com.galbenix.ui_cm.core.api.okhttp.CoroutineApi
import com.galbenix.ui_cm.core.data.ADSDao
import com.galbenix.ui_cm.core.data.AdPlacesDao
import com.galbenix.ui_cm.core.data.VideoHistoryDao
import com.galbenix.ui_cm.ui.home.TimeRankFragment
import com.galbenix.ui_cm.ui.user.NewUserHomeFragment
import com.kotlin.basiclib.base.appInstance
import kotlinx.android.synthetic.main.activity_main.*

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        appInstance = this
        VideoHistoryDao.open(this)
    }
}

/** Stores the server's ad places and ads, then shows the ranking and the user centre as two tabs. */
class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        CoroutineManager.onIO {
            for (place in CoroutineApi.getAdPlaces().rescont) {
                AdPlacesDao.save(place)
                ADSDao.save(place.id, CoroutineApi.getAds(place.id))
            }
            CoroutineManager.onMain {
                val rank = TimeRankFragment()
                val user = NewUserHomeFragment()
                supportFragmentManager.beginTransaction().add(R.id.container, rank)
                    .add(R.id.container, user).hide(user).commit()
                tab_rank.setOnClickListener { switch(user, rank) }
                tab_user.setOnClickListener { switch(rank, user) }
            }
        }
    }

    private fun switch(hide: Fragment, show: Fragment) =
        supportFragmentManager.beginTransaction().hide(hide).show(show).commit()
}

/*
 * Sets up the app and its first screen. App publishes itself for getApplication() and opens the
 * like database. MainActivity fetches the ad places on an IO coroutine, then builds its tab
 * fragments on the main thread. If that request throws, onIO catches it before onMain is reached,
 * so no fragment is added and no tab gets a listener.
 */
package com.galbenix.ui_cm

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.*
import com.galbenix.ui_cm.core.CoroutineManager
import com.galbenix.ui_cm.core.api.okhttp.CoroutineApi
import com.galbenix.ui_cm.core.data.*
import com.galbenix.ui_cm.ui.home.TimeRankFragment
import com.galbenix.ui_cm.ui.user.NewUserHomeFragment
import com.galbenix.ui_cm.ui.user.bean.AdinfoList
import com.kotlin.basiclib.base.appInstance
import kotlinx.android.synthetic.main.activity_main.*

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // Set before anything calls getApplication(), which returns this value.
        appInstance = this
        // db is lateinit, so DAO calls made before this line throw.
        VideoHistoryDao.open(this)
    }
}

/** Stores the server's ads, then shows the ranking and the user centre as two tabs. */
class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        CoroutineManager.onIO {
            for (place in CoroutineApi.getAdPlaces().rescont) {
                AdPlacesDao.places[place.name] = place
                ADSDao.ads[place.id] = AdinfoList(place.ads)
            }
            CoroutineManager.onMain {
                val rank = TimeRankFragment()
                val user = NewUserHomeFragment()
                // Rank is added first, so it is fragment 0 and the hidden user centre is fragment
                // 1.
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

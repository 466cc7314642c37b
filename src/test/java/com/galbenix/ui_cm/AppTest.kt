package com.galbenix.ui_cm

import android.app.AlertDialog.BUTTON_NEGATIVE
import android.app.AlertDialog.BUTTON_POSITIVE
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import com.galbenix.ui_cm.core.api.okhttp.CoroutineApi
import com.galbenix.ui_cm.core.data.*
import com.galbenix.ui_cm.ui.SetPatternScreenActivity
import com.galbenix.ui_cm.ui.home.*
import com.galbenix.ui_cm.ui.user.*
import com.galbenix.ui_cm.ui.user.bean.AdinfoList
import com.galbenix.ui_cm.video.bean.VideoSort.RescontItem
import kotlinx.android.synthetic.main.act_favoriate.*
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_new_home.*
import kotlinx.android.synthetic.main.fragment_time_rank.*
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File
import java.time.Duration

val server by lazy { ApiServer() }

/** Runs the main looper and its clock until done() holds, for 10 s at most. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}

fun startMain(): MainActivity = buildActivity(MainActivity::class.java).setup().get()
    .also { waitFor { it.supportFragmentManager.fragments.size == 2 } }

fun rank(act: MainActivity) =
    (act.supportFragmentManager.fragments[0] as TimeRankFragment).also { waitFor { it.mAdapter.data.isNotEmpty() } }

fun user(act: MainActivity) = act.supportFragmentManager.fragments[1] as NewUserHomeFragment

/** The README's start, left out of the test run: runs the app and prints what its two screens show. */
@RunWith(RobolectricTestRunner::class)
class Start {
    private fun texts(v: View): List<Any> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text)

    @Test
    fun run() {
        CoroutineApi.baseUrl = server.url
        val act = startMain()
        println("== Ranking: " + texts(rank(act).view!!).joinToString(" | "))
        act.tab_user.performClick()
        waitFor { user(act).tv_user_notice.text.isNotEmpty() }
        println("== User centre: " + texts(user(act).view!!).joinToString(" | "))
    }
}

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Before
    fun pointAtServer() {
        CoroutineApi.baseUrl = server.url
    }

    private fun started() = shadowOf(getApplication()).nextStartedActivity

    private fun dialogText() = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.toString() }

    private fun tap(list: RecyclerView, position: Int) {
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun like(ids: IntRange) =
        ids.forEach { VideoHistoryDao.db.execSQL("INSERT INTO history VALUES(?, ?, 1)", arrayOf(it, "v$it")) }

    @Test
    fun startStoresAdsAndSwitchesTabs() {
        val act = startMain()
        assertEquals(listOf(7, 2), listOf(AdPlacesDao.getAdPlaceIdByName("USER").id, ADSDao.getAdByPlaceId(6)!!.rescont.size))
        act.tab_user.performClick()
        waitFor { !user(act).isHidden && rank(act).isHidden }
    }

    @Test
    fun rankingListsTodaysVideosByPlaysWithDistinctAds() {
        val rows = rank(startMain()).mAdapter.data
        assertEquals("Ad 1Forest 2Desert 3Canyon 4River 5Glacier Ad 6Harbour",
            rows.joinToString(" ") { if (it.ad == 1) "Ad" else it.zan + it.title })
        assertEquals(2, setOf(rows[0].title, rows[6].title).size)
    }

    @Test
    fun rankingRefreshDrawsAdsFromRefilledPoolAndOpensVideo() {
        val f = rank(startMain())
        for ((ads, rows) in listOf(0 to 6, 1 to 8)) {
            ADSDao.save(6, AdinfoList(List(ads) { AdinfoList.RescontItem(1, "Ad", "img/ad.png", "u") }))
            waitFor { f.refreshLayout_rank.autoRefresh() }
            waitFor { f.mAdapter.data.size == rows }
        }
        tap(f.recyclerView_rank, 1)
        assertEquals(2, started().getIntExtra("id", 0))
    }

    @Test
    fun titlePagerGivesTitlesPagesAndBlankItems() {
        val adapter = TitleMenuAdapter(getApplication())
        assertEquals("", adapter.item(0).name)
        adapter.setData(listOf(RescontItem("News"), RescontItem("Music")))
        assertEquals(listOf(2, "Music", "", ""), listOf(adapter.count, adapter.getPageTitle(1), adapter.item(-1).name, adapter.item(2).name))
        val box = FrameLayout(getApplication())
        val page = adapter.instantiateItem(box, 1)
        assertEquals(true, adapter.isViewFromObject(box.getChildAt(0), page))
        adapter.destroyItem(box, 1, page)
        assertEquals(0, box.childCount)
    }

    @Test
    fun userNameIsLoggedInOnceThenKeptAndOpensSettings() {
        val first = user(startMain())
        waitFor { first.tv_user_name.text.isNotEmpty() }
        val name = first.tv_user_name.text.toString()
        assertEquals(true, server.users.values.any { it["name"] == name })
        val again = user(startMain())
        assertEquals(name, again.tv_user_name.text.toString())
        again.tv_user_center.performClick()
        assertEquals(SettingActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun userAdShowsAndItsTapIsReportedAndOpensUrl() {
        val f = user(startMain())
        waitFor { f.ad_user.drawable != null }
        f.ad_user.performClick()
        waitFor { server.clicks[71] == 1 }
        assertEquals("https://example.com/books", started().dataString)
    }

    @Test
    fun noticesShowNumberedOrEmptyWhenNoneOrTheCallFails() {
        val f = user(startMain())
        waitFor { f.tv_user_notice.text.isNotEmpty() }
        assertEquals("1. Welcome        2. New videos every day        ", f.tv_user_notice.text.toString())
        f.tv_user_notice.performClick()
        assertEquals(NoticeActivity::class.java.name, started().component!!.className)
        val notices = server.data.notices.toList()
        server.data.notices.clear()
        for (url in listOf(server.url, "http://localhost:1/")) {
            CoroutineApi.baseUrl = url
            f.tv_user_notice.text = ""
            f.showLoadingDialog(false)
            f.onHiddenChanged(false)
            waitFor { !ShadowDialog.getLatestDialog().isShowing }
            assertEquals("", f.tv_user_notice.text.toString())
        }
        server.data.notices.addAll(notices)
    }

    @Test
    fun menuOpensItsScreens() {
        val menu = user(startMain()).gridview_menu
        listOf(HistoryActivity::class, DownloadActivity::class, FavoriateActivity::class, SetPatternScreenActivity::class,
            FeedbackActivity::class, NoticeActivity::class, ContactActivity::class).forEachIndexed { i, screen ->
            menu.performItemClick(null, i, 0)
            assertEquals(screen.java.name, started().component!!.className)
        }
    }

    @Test
    fun updateDialogOnlyForNewerServerVersion() {
        val menu = user(startMain()).gridview_menu
        menu.performItemClick(null, 7, 0)
        waitFor { dialogText() == "Faster ranking" }
        server.data.version.addProperty("version", "1.0.0")
        menu.performItemClick(null, 7, 0)
        waitFor { dialogText() == "已安装最新版本:1.0.0" }
        server.data.version.addProperty("version", "1.1.0")
        assertEquals(listOf(true, true, true, false, false),
            listOf("2.0.0", "1.1.0", "1.0.1", "1.0.0", "0.9.9").map { NewUserHomeFragment().parseVersionCode(it) })
    }

    @Test
    fun clearCacheDeletesCacheFilesThenToasts() {
        val act = startMain()
        val files = listOf(File(act.cacheDir, "a"), File(act.getDir("webview", 0), "b")).onEach { it.writeText("x") }
        user(act).gridview_menu.performItemClick(null, 8, 0)
        val loading = ShadowDialog.getLatestDialog()
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(listOf(false, false, false), files.map { it.exists() } + loading.isShowing)
    }

    @Test
    fun favouritesShowEmptyViewThenPagesAndOpen() {
        val act = buildActivity(FavoriateActivity::class.java).setup().get()
        waitFor { act.findViewById<TextView>(R.id.c1)?.text == act.getText(R.string.nolike) }
        like(1..12)
        act.refreshLayout.autoRefresh()
        waitFor { act.mAdapter.data.size == 10 }
        waitFor { act.refreshLayout.autoLoadMore() }
        waitFor { act.mAdapter.data.size == 12 }
        tap(act.recyclerView, 0)
        assertEquals(1, started().getIntExtra("id", 0))
    }

    @Test
    fun favouritesEditSelectAndDelete() {
        like(1..3)
        val act = buildActivity(FavoriateActivity::class.java).setup().get()
        act.findViewById<View>(R.id.tv_right_title).performClick()
        assertEquals(View.VISIBLE, act.controllLayout.visibility)
        for (i in 0..1) tap(act.recyclerView, i)
        assertEquals(listOf("删除(2)", true), listOf(act.del.text, act.del.isEnabled))
        act.del.performClick()
        assertEquals(listOf(3), VideoHistoryDao.getUserLikeList().map { it.id })
        for ((button, left) in listOf(BUTTON_NEGATIVE to 1, BUTTON_POSITIVE to 0)) {
            act.delete_all.performClick()
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
            shadowOf(getMainLooper()).idle()
            assertEquals(left, VideoHistoryDao.getUserLikeList().size)
        }
    }

    @Test
    fun serverDeleteOfLikesToastsItsMessage() {
        buildActivity(FavoriateActivity::class.java).setup().get().deleteImp("1,2")
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(listOf("deleted 2", setOf(3)), listOf(ShadowToast.getTextOfLatestToast(), server.data.likes))
    }
}

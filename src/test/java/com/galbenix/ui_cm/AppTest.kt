/*
 * Robolectric tests that run the real screens against a local ApiServer, with CoroutineApi.baseUrl
 * pointed at it first. Work crosses real threads, so waitFor polls a condition while sleeping and
 * running the paused main looper. startMain waits for both tab fragments and rank waits for
 * ranking rows. A condition may also act, such as starting a refresh, and is called again each
 * round until it returns true.
 */
package com.galbenix.ui_cm

import android.app.AlertDialog.*
import android.os.Looper.getMainLooper
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import com.galbenix.ui_cm.core.api.okhttp.CoroutineApi
import com.galbenix.ui_cm.core.data.*
import com.galbenix.ui_cm.ui.SetPatternScreenActivity
import com.galbenix.ui_cm.ui.home.*
import com.galbenix.ui_cm.ui.user.*
import com.galbenix.ui_cm.ui.user.bean.AdinfoList
import com.galbenix.ui_cm.video.bean.VideoSort.RescontItem
import com.kotlin.basiclib.user.*
import kotlinx.android.synthetic.main.act_favoriate.*
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_new_home.*
import kotlinx.android.synthetic.main.fragment_time_rank.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File
import java.time.Duration
import kotlin.reflect.KClass

/**
 * Created on first access; nothing here resets its data between tests.
 */
val server by lazy { ApiServer() }

/**
 * At most 100 rounds of a 50 ms sleep and 100 ms of main-looper time, then a last check that
 * throws IllegalStateException if done is still false.
 */
fun waitFor(done: () -> Boolean) {
    repeat(100) {
        if (done()) return
        Thread.sleep(50)
        // Runs main-looper tasks due within 100 ms, such as blocks posted by
        // CoroutineManager.onMain.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
    }
    check(done())
}

/**
 * The fragments are added only after the ad places call succeeds, so this needs the server
 * running.
 */
fun startMain(): MainActivity = buildActivity(MainActivity::class.java).setup().get()
    .also { waitFor { it.supportFragmentManager.fragments.size == 2 } }

fun rank(act: MainActivity) =
    (act.supportFragmentManager.fragments[0] as TimeRankFragment).also { waitFor { it.mAdapter.data.isNotEmpty() } }

/**
 * The default argument starts a new MainActivity on each call, which the login test uses to read
 * the name twice.
 */
fun user(act: MainActivity = startMain()) = act.supportFragmentManager.fragments[1] as NewUserHomeFragment

/** The README's start, left out of the test run: runs the app and prints what its two screens show. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        CoroutineApi.baseUrl = server.url
        val act = startMain()
        rank(act).mAdapter.data.forEach { println("${it.zan}\t${it.title}\t${if (it.ad == 1) "" else it.playtimes}") }
        act.tab_user.performClick()
        val f = user(act)
        waitFor { f.tv_user_notice.text.isNotEmpty() }
        println("${f.tv_user_center.text}: ${f.tv_user_name.text}\n${f.tv_user_notice.text}")
    }
}

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Before
    fun pointAtServer() {
        CoroutineApi.baseUrl = server.url
    }

    /**
     * Takes the next started intent off the queue, so successive calls see successive starts; null
     * when none is left.
     */
    private fun started() = shadowOf(getApplication()).nextStartedActivity

    private fun assertOpened(screen: KClass<*>) = assertEquals(screen.java.name, started().component!!.className)

    private fun dialogText() = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.toString() }

    private fun tap(list: RecyclerView, position: Int) {
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Calls the grid's item listener for position item with no view and id 0; a new fragment is
     * started unless one is passed.
     */
    private fun menu(item: Int, f: NewUserHomeFragment = user()) = f.gridview_menu.performItemClick(null, item, 0)

    /**
     * Inserts ids 1 to count, titled v1, v2 and so on, all with zan 1.
     */
    private fun like(count: Int) =
        (1..count).forEach { VideoHistoryDao.db.execSQL("INSERT INTO history VALUES(?, ?, 1)", arrayOf(it, "v$it")) }

    private fun favourites() = buildActivity(FavoriateActivity::class.java).setup().get()

    @Test
    fun startStoresAdsAndSwitchesTabs() {
        val act = startMain()
        assertEquals(2, ADSDao.getAdByPlaceId(AdPlacesDao.getAdPlaceByName("RANK").id)!!.rescont.size)
        act.tab_user.performClick()
        waitFor { !user(act).isHidden && rank(act).isHidden }
    }

    @Test
    fun rankingListsTodaysVideosByPlaysWithDistinctAds() {
        val rows = rank(startMain()).mAdapter.data
        // Ads sit at positions 0 and 6, and each video shows as its zan followed by its title,
        // e.g. 1Forest.
        assertEquals("Ad 1Forest 2Desert 3Canyon 4River 5Glacier Ad 6Harbour",
            rows.joinToString(" ") { if (it.ad == 1) "Ad" else it.zan + it.title })
        assertEquals(2, setOf(rows[0].title, rows[6].title).size)
    }

    @Test
    fun rankingRefreshDrawsAdsFromRefilledPoolAndOpensVideo() {
        val f = rank(startMain())
        // The test expects an empty pool to give the 6 videos alone, and a pool of one ad to give
        // 8 rows, so both ad slots draw from that one ad.
        for ((ads, rows) in listOf(0 to 6, 1 to 8)) {
            ADSDao.ads[6] = AdinfoList(List(ads) { AdinfoList.RescontItem(1, "Ad", "img/ad.png", "u") })
            // autoRefresh is retried until it reports that a refresh started.
            waitFor { f.refreshLayout_rank.autoRefresh() }
            waitFor { f.mAdapter.data.size == rows }
        }
        tap(f.recyclerView_rank, 1)
        assertEquals(2, started().getIntExtra("id", 0))
    }

    @Test
    fun titlePagerGivesTitlesPagesAndBlankItems() {
        val adapter = TitleMenuAdapter(getApplication())
        adapter.setData(listOf(RescontItem("News")))
        val box = FrameLayout(getApplication())
        val page = adapter.instantiateItem(box, 0)
        assertEquals(listOf(1, "News", "", "", true), listOf(adapter.count, adapter.getPageTitle(0), adapter.item(-1).name,
            adapter.item(1).name, adapter.isViewFromObject(box.getChildAt(0), page)))
        adapter.destroyItem(box, 0, page)
        assertEquals(0, box.childCount)
    }

    @Test
    fun userNameIsLoggedInOnceThenKeptAndOpensSettings() {
        // Stores a token without a name; the test then expects a login that replaces the token.
        UserManager.saveUserInfo(UserInfo(null, "old"))
        val first = user()
        waitFor { first.tv_user_name.text.startsWith("user") }
        assertNotEquals("old", UserManager.getToken())
        val again = user()
        assertEquals(first.tv_user_name.text.toString(), again.tv_user_name.text.toString())
        again.tv_user_center.performClick()
        assertOpened(SettingActivity::class)
    }

    @Test
    fun userAdShowsAndItsTapIsReportedAndOpensUrl() {
        val f = user()
        waitFor { f.ad_user.drawable != null }
        f.ad_user.performClick()
        waitFor { server.clicks[71] == 1 }
        assertEquals("https://example.com/books", started().dataString)
        ADSDao.ads[7] = AdinfoList(listOf())
        // No assertion: with an empty ad list this call only has to return without throwing.
        f.showUserAd()
    }

    @Test
    fun noticesShowNumberedOrEmptyWhenTheCallFails() {
        val f = user()
        waitFor { f.tv_user_notice.text.isNotEmpty() }
        assertEquals("1. Welcome        2. New videos every day        ", f.tv_user_notice.text.toString())
        f.tv_user_notice.performClick()
        assertOpened(NoticeActivity::class)
        // Nothing listens on port 1, so the next call fails and reaches its callback with code -1;
        // @Before restores the URL for the next test.
        CoroutineApi.baseUrl = "http://localhost:1/"
        f.tv_user_notice.text = ""
        f.showLoadingDialog(false)
        // Calls the hook a tab switch would run; the test expects it to dismiss the loading dialog
        // shown above and leave the text empty.
        f.onHiddenChanged(false)
        waitFor { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals("", f.tv_user_notice.text.toString())
    }

    @Test
    fun menuOpensItsScreens() {
        listOf(HistoryActivity::class, DownloadActivity::class, FavoriateActivity::class, SetPatternScreenActivity::class,
            FeedbackActivity::class, NoticeActivity::class, ContactActivity::class).forEachIndexed { i, screen ->
            menu(i)
            assertOpened(screen)
        }
    }

    @Test
    fun updateDialogOnlyForNewerServerVersion() {
        val f = user()
        menu(7, f)
        waitFor { dialogText() == "Faster ranking" }
        server.data.version.addProperty("version", "1.0.0")
        menu(7, f)
        waitFor { dialogText() == "已安装最新版本:1.0.0" }
        // The server is shared through the lazy val, so the version is set back for any later
        // test.
        server.data.version.addProperty("version", "1.1.0")
        assertEquals(listOf(true, true, false),
            listOf("2.0.0", "1.0.1", "0.9.9").map { NewUserHomeFragment().isNewerVersion(it) })
    }

    @Test
    fun clearCacheDeletesCacheFilesThenToasts() {
        val files = listOf(File(getApplication().cacheDir, "a"), getApplication().getDir("webview", 0)).onEach { it.mkdir() }
        menu(8)
        val loading = ShadowDialog.getLatestDialog()
        waitFor { ShadowToast.getLatestToast() != null }
        // Both paths are gone, and the loading dialog shown by the menu tap is closed.
        assertEquals(listOf(false, false, false), files.map { it.exists() } + loading.isShowing)
    }

    @Test
    fun favouritesShowEmptyViewThenPagesAndOpen() {
        val act = favourites()
        waitFor { act.findViewById<TextView>(R.id.c1)?.text == act.getText(R.string.nolike) }
        // With rows ordered by id, page 1 gives ids 1 to 10 and page 2 gives ids 11 and 12.
        like(12)
        for (step in "RLDLR") {
            // R refreshes, L loads the next page and D runs applyDelete with nothing selected; the
            // list is expected to hold 10 rows after R and D and 12 after L.
            waitFor { if (step == 'D') act.applyDelete() == Unit else if (step == 'L') act.refreshLayout.autoLoadMore() else act.refreshLayout.autoRefresh() }
            waitFor { act.mAdapter.data.size == if (step == 'L') 12 else 10 }
        }
        tap(act.recyclerView, 0)
        assertEquals(1, started().getIntExtra("id", 0))
    }

    @Test
    fun favouritesEditSelectAndDelete() {
        like(3)
        val act = favourites()
        act.findViewById<View>(R.id.tv_right_title).performClick()
        assertEquals(View.VISIBLE, act.controllLayout.visibility)
        for (i in 0..1) tap(act.recyclerView, i)
        assertEquals(listOf("删除(2)", true), listOf(act.del.text, act.del.isEnabled))
        act.del.performClick()
        assertEquals(listOf(3), VideoHistoryDao.getUserLikeList().map { it.id })
        // Delete all asks first: cancel keeps the last row, OK removes it.
        for ((button, left) in listOf(BUTTON_NEGATIVE to 1, BUTTON_POSITIVE to 0)) {
            act.delete_all.performClick()
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
            // Runs the main-thread work queued by the button before the database is read.
            shadowOf(getMainLooper()).idle()
            assertEquals(left, VideoHistoryDao.getUserLikeList().size)
        }
    }

    @Test
    fun serverDeleteOfLikesToastsItsMessage() {
        // The server removes each listed id from its likes and answers code 201 with the removed
        // count, so the test expects both ids gone and only 3 left.
        favourites().deleteImp("1,2")
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(listOf("deleted 2", setOf(3)), listOf(ShadowToast.getTextOfLatestToast(), server.data.likes))
    }
}
